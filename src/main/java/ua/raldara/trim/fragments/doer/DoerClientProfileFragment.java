/*
 * Shows a client's profile to a doer: name, numeric id, avatar, country and city, extra phone
 * numbers and a favourite star, plus a popup menu that opens a complaint screen. The profile comes
 * from a serialized User in the arguments or, failing that, from a GET by the id argument. mUser
 * is the shared state every handler and listener reads. onCreateView must bind the views and load
 * the two star drawables before onResume fills them. Adding a favourite posts directly. Removing
 * one first shows a confirmation, and handleBackAction sends the DELETE. Each success updates
 * mUser, the local favourites table and the star.
 */
package ua.raldara.trim.fragments.doer;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.SessionUtils;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;

import ua.raldara.TrimApp;
import ua.raldara.roundedimageview.RoundedImageView;
import ua.raldara.svg.ImageSVG;
import ua.raldara.trim.fragments.BackActionFragment;
import ua.raldara.trim.fragments.BaseFragment;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.models.MassageConfirmation;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.response.BaseResponse;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.storage.dao.UserFavoritesDao;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.trim.tools.ResizeText;
import ua.raldara.trim.tools.text.StringTools;
import ua.raldara.view.text.TrimSansTextView;

public class DoerClientProfileFragment extends BaseFragment implements BackActionFragment {

    @Bind(R.id.tv_title) TrimSansTextView client_name;
    @Bind(R.id.client_id) TextView client_id;
    @Bind(R.id.avatar) RoundedImageView avatar;
    @Bind(R.id.r_favor) RelativeLayout r_favor;
    @Bind(R.id.img_favor) ImageSVG img_favor;
    @Bind(R.id.country_city) TextView locationInfo;
    @Bind(R.id.img_back) ImageSVG img_back;
    @Bind(R.id.img_delete) ImageSVG img_delete;
    @Bind(R.id.client_profilel_back) LinearLayout backListener;
    @Bind(R.id.l_delete) LinearLayout menuListener;
    @Bind(R.id.client_param) LinearLayout paramsLayout;
    /**
     * Star images loaded once in onCreateView; setImageFavor swaps between them.
     */
    private Drawable  inFavo, notInFavo;
    /**
     * Null until onResume reads the arguments or the user request returns; handleFavoAction and
     * the complaint menu item do nothing while it is null.
     */
    private User mUser;
    private UserFavoritesDao userFavoritesDao = new UserFavoritesDao();
    /**
     * Opened when the fragment object is created, before any view exists, and handed to the
     * favourites DAO for inserts and deletes.
     */
    private SQLiteDatabase database = TrimApp.getInstance().getDatabaseManager().getWritableDatabase();
    /**
     * Argument keys: a serialized User under USER_DATA takes priority; otherwise an int id under
     * USER_ID is used to fetch one.
     */
    public static String USER_DATA = "user_data";
    public static final String USER_ID = "user_id";

    @OnClick(R.id.client_profilel_back)
    public void back() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.l_delete)
    public void handleMenu() {
        // Anchored to the l_delete layout so the menu opens beside it. Only the complaint item is
        // handled, and any other item returns false.
        PopupMenu popupMenu = new PopupMenu(getActivity(), menuListener);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.complaint_item: {
                        // mUser is read when the menu item is tapped, so a complaint before the
                        // user has loaded has no id to send and is ignored.
                        if (mUser == null) {
                            return true;
                        }
                        Bundle data = new Bundle();
                        // The complaint screen reads the id as a long under "KEY_CLIENT_ID".
                        data.putLong("KEY_CLIENT_ID", mUser.getId());
                        OneFragmentActivity.start(getContext(), FactoryFragment.ID.SEND_COMPLAINT,data);
                        return true;
                    }
                }

                return false;
            }
        });
        popupMenu.inflate(R.menu.complaint_menu);
        popupMenu.show();
    }

    @OnClick(R.id.r_favor)
    protected void handleFavoAction() {
        if(mUser != null){
            // A current favourite is not removed at once. The confirmation shows the client's name
            // and receives this fragment, whose handleBackAction sends the delete request.
            if (mUser.getIsFavorite()) {
                MassageConfirmation confirmation = new MassageConfirmation();
                confirmation.setTextHeader(getString(R.string.favo_delete_confirm_msg));
                confirmation.setTextContent(mUser.getClientInfo().getName());
                showDialogConfirmation(confirmation, this);
            } else {
                // When the client is not yet a favourite, this POSTs to the favourites URL built
                // from the stored user id, the client's id and the doer-favourites type. The
                // outcome goes to favoAddListener.
                NetworkRequests.requestPost(listRequests)
                        .withUrl(String.format(UserApi.FAVORITES_ADD_OR_DEL_URL,
                                PreferenceUser.getUserId(getActivity()),
                                mUser.getId(), UserApi.FAVORITE_TYPE_DOER_FAVORITES))
                        .obtain(BaseResponse.class, String.class, favoAddListener);
            }
        }

    }

    /**
     * Handles the profile fetch. A 401 ends the session without dismissing the progress dialog;
     * other transport errors and API errors dismiss it and show an error dialog.
     */
    VolleyListener<User,String> userDataListener = new VolleyListener<User, String>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if(error.networkResponse != null && error.networkResponse.statusCode == 401){
                SessionUtils.sessionEnd(getContext());
            }else {
                dismissLoadingProgress();
                showDialogError(getString(R.string.network_issue_message));
            }
        }

        @Override
        public void onResponse(User response) {
            dismissLoadingProgress();
            // Stored before initViews because every view update reads mUser.
            mUser = response;
            initViews();
        }

        @Override
        public void onApiError(String error) {
            dismissLoadingProgress();
            showDialogError(error);
        }
    };

    /**
     * Result of the add request. On success the favourite flag, the local favourites row and the
     * star are updated in that order, so the star reflects the stored state.
     */
    VolleyListener<BaseResponse,String> favoAddListener = new VolleyListener<BaseResponse, String>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if(error.networkResponse != null && error.networkResponse.statusCode == 401){
                SessionUtils.sessionEnd(getContext());
            }else {
                showDialogError(getString(R.string.network_issue_message));
            }
        }

        @Override
        public void onResponse(BaseResponse response) {
            mUser.setIsFavorite(true);
            mUser.setWhooseFavorite(1);

            userFavoritesDao.createEntity(mUser,database);
            setImageFavor();
        }

        @Override
        public void onApiError(String error) {
            // A null API error message shows nothing.
            if(error != null){
                showDialogError(error);
            }
        }
    };

    /**
     * Result of the delete request. It mirrors favoAddListener but clears the flag, removes the
     * local row and confirms with a toast.
     */
    VolleyListener<BaseResponse,String> favoDeleteListener = new VolleyListener<BaseResponse, String>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if(error.networkResponse != null && error.networkResponse.statusCode == 401){
                SessionUtils.sessionEnd(getContext());
            }else {
                showDialogError(getString(R.string.network_issue_message));
            }
        }

        @Override
        public void onResponse(BaseResponse response) {
            mUser.setIsFavorite(false);
            mUser.setWhooseFavorite(1);

            userFavoritesDao.deleteEntity(mUser,database);
            setImageFavor();

            Toast.makeText(getActivity(), getString(R.string.favo_removed_msg),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onApiError(String error) {
            if(error != null){
                showDialogError(error);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        parentLayout = inflater.inflate(R.layout.doer_client_profile, container, false);
        // Binding has to come first: the changeColor calls below dereference the bound ImageSVG
        // fields.
        ButterKnife.bind(this, parentLayout);

        img_back.changeColor(R.color._accent,R.color._white);
        img_delete.changeColor(R.color._accent,R.color._white);
        inFavo = ContextCompat.getDrawable(getActivity(), R.drawable.star_full_01);
        notInFavo = ContextCompat.getDrawable(getActivity(), R.drawable.star_empty_01);
        return parentLayout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Arguments are read again on every resume, so a user fetched earlier is replaced by the
        // argument value and, when that is absent, fetched again.
        mUser = (User) getArguments().getSerializable(USER_DATA);

        if(mUser == null){
            showLoadingProgress("");

            // Bundle.getInt returns 0 when USER_ID was never put, so the request is then made for
            // id 0.
            NetworkRequests.requestGet(listRequests).withUrl(String.format(UserApi.USER_DATA_MANAGE_URL, getArguments().getInt(USER_ID)))
                    .obtain(User.class, String.class, userDataListener);
        }else {
            initViews();
        }
    }

    private void initViews(){
        // The favourite state shown comes from the local favourites table and overrides whatever
        // the User carried. The 1 is the same value the listeners pass to setWhooseFavorite.
        boolean isUserFavorite = userFavoritesDao.isUserFavorite(mUser.getId(), 1);
        mUser.setIsFavorite(isUserFavorite);

        if(mUser.getClientInfo() != null) {
            String name = mUser.getClientInfo().getName();
            if (name != null && name.length() > 0) {
                client_name.setText(mUser.getClientInfo().getName().toUpperCase());

                // ResizeText is registered as a global-layout listener, so it runs once the title
                // has been laid out with the new text.
                client_name.getViewTreeObserver().addOnGlobalLayoutListener(new ResizeText(getActivity(),client_name));

            }
        }



        // For a user with id 42 the label reads "ID 42".
        client_id.setText("ID " + mUser.getId());

        if(mUser.getClientInfo() != null && mUser.getClientInfo().getPhoto() !=null){
            // Photo paths may be absolute or relative. One starting with BASE_URL loads as is;
            // otherwise BASE_URL is prefixed, so "img/a.png" becomes BASE_URL + "img/a.png".
            if (mUser.getClientInfo().getPhoto().startsWith(UserApi.BASE_URL)) {
                Glide.with(getActivity())
                        .load(mUser.getClientInfo().getPhoto())
                        .into(avatar);
            }else {
                Glide.with(getActivity())
                        .load(UserApi.BASE_URL + mUser.getClientInfo().getPhoto())
                        .into(avatar);
            }
        }else {
            // Without client info or a photo, the bundled placeholder image is shown.
            Glide.with(getActivity()).load(R.drawable.mister_doer).into(avatar);
        }

        setImageFavor();

        // Country "X" and city "Y" give "X, Y"; a city with no country gives "Y"; neither gives
        // an empty label.
        String location = "";
        if(mUser.getClientInfo() != null && mUser.getClientInfo().getCountry() != null) {
            location += mUser.getClientInfo().getCountry().getTitle();
        }

        if(mUser.getClientInfo() != null && mUser.getClientInfo().getCity() != null)
            location = (StringTools.isNotEmptyString(location) ? location + ", " : "") + mUser.getClientInfo().getCity().getTitle();

        locationInfo.setText(location);

        addUserPhones(mUser);

    }

    private void addUserPhones(User user){
        // Rows are rebuilt only when there is at least one extra phone; a null or empty list
        // leaves paramsLayout as it was.
        if(mUser.getClientInfo() != null && user.getClientInfo().getAdditionalPhones() != null && user.getClientInfo().getAdditionalPhones().size() > 0){
            paramsLayout.removeAllViews();
            for(final String phone: user.getClientInfo().getAdditionalPhones()){
                // Inflated with no parent, so the layout params below decide its size and bottom
                // spacing when it is added.
                View phoneLayout = LayoutInflater.from(getActivity()).inflate(R.layout.phone_item_layout, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

                params.setMargins(0,0,0,getResources().getDimensionPixelSize(R.dimen._pad_28));

                TextView phoneView = (TextView) phoneLayout.findViewById(R.id.phone);
                phoneView.setText(phone);
                phoneLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user.
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        startActivity(dialIntent);
                    }
                });

                paramsLayout.addView(phoneLayout, params);
            }
        }

    }

    /**
     * Recolours the round button behind the star by multiplying a fresh circle drawable with the
     * accent colour for a favourite or the dark colour otherwise. It then shows the full or empty
     * star to match mUser.
     */
    private void setImageFavor() {
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.circle_button_item_details_orders);

        img_favor.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (mUser.getIsFavorite()) {
            drawable.setColorFilter(ContextCompat.getColor(getActivity(), R.color._accent), PorterDuff.Mode.MULTIPLY);
            r_favor.setBackground(drawable);
            img_favor.setImageDrawable(inFavo);
        } else {
            drawable.setColorFilter(ContextCompat.getColor(getActivity(), R.color._details_item_black), PorterDuff.Mode.MULTIPLY);
            r_favor.setBackground(drawable);
            img_favor.setImageDrawable(notInFavo);
        }
    }

    @Override
    public void handleBackAction(Object listener) {
        // Removes the client from favourites with a DELETE to the same URL the add request uses;
        // favoDeleteListener handles the result.
        NetworkRequests.requestDelete(listRequests)
                .withUrl(String.format(UserApi.FAVORITES_ADD_OR_DEL_URL,
                        PreferenceUser.getUserId(getActivity()),
                        mUser.getId(), UserApi.FAVORITE_TYPE_DOER_FAVORITES))
                .obtain(BaseResponse.class, String.class, favoDeleteListener);
    }
}
