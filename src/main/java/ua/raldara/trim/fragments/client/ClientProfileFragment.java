/*
 * Shows the signed-in client's profile. onCreateView inflates the layout and binds its views. Each
 * onResume asks UserDataManager for the client, and the callback then fills in the name, ID,
 * avatar, location and a contact list built at runtime. The fragment also reads the doer record
 * and its category from the local database to show a category icon, and a stored preference
 * decides whether the row that enables a second profile or the row that opens it is shown. The
 * click handlers move to other screens through OneFragmentActivity, or through MainActivity for
 * the switch to the doer screen.
 */
package ua.raldara.trim.fragments.client;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;

import ua.raldara.TrimApp;
import ua.raldara.roundedimageview.RoundedImageView;
import ua.raldara.trim.activity.MainActivity;
import ua.raldara.trim.fragments.BaseAnimationFragment;
import ua.raldara.trim.fragments.BaseFragment;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.response.category.WorkCategory;
import ua.raldara.trim.network.response.user.UserInfo;
import ua.raldara.trim.storage.dao.CategoryDao;
import ua.raldara.trim.storage.dao.DoerEntityDao;
import ua.raldara.trim.storage.userlayer.NetworkCallBack;
import ua.raldara.trim.storage.userlayer.UserDataManager;
import ua.raldara.trim.tools.DeviceTools;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.trim.tools.text.StringTools;
import ua.raldara.view.text.TrimSansTextView;

public class ClientProfileFragment extends BaseAnimationFragment {

    @Bind(R.id.tv_title)
    TrimSansTextView client_name;
    @Bind(R.id.client_id)
    TextView client_id;
    @Bind(R.id.cantry_city)
    TextView cantry_city;
    @Bind(R.id.img_edit)
    ImageView img_edit;
    @Bind(R.id.img_setting)
    ImageView img_setting;
    @Bind(R.id.avatar)
    RoundedImageView avatar;
    /**
     * Only one of these two rows is visible at a time. setupUserFields picks it from the
     * second-profile preference.
     */
    @Bind(R.id.l_open_second_profile)
    RelativeLayout l_open_second_profile;
    @Bind(R.id.l_allow_second_profile)
    RelativeLayout l_allow_second_profile;
    @Bind(R.id.img_category)
    ImageView img_category;
    @Bind(R.id.client_details_layout)
    LinearLayout clientDetails;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // parentLayout is assigned before binding, and the callback in getCurrentUserData tests it
        // to know that the views exist.
        parentLayout         = inflater.inflate(R.layout.client_profile, container, false);
        ButterKnife.bind(this, parentLayout);
        return parentLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded on every resume, so returning from the edit or second-profile screens
        // shows fresh values.
        getCurrentUserData(this);
    }

    private void getCurrentUserData(BaseFragment fragment){
        // The result can arrive after the view has gone, so execute fills the fields only while
        // parentLayout is non-null. An error with a null message is ignored, and any other error
        // is shown in a dialog.
        UserDataManager.readClient(fragment, new NetworkCallBack<UserInfo>() {
            @Override
            public void execute(UserInfo result) {
                if(parentLayout != null) {
                    setupUserFields(result);
                }
            }

            @Override
            public void informAboutError(String error) {
                if(error != null) showDialogError(error);
            }
        });
    }

    /**
     * Checks has user second profile or not and hides appropriate views
     * @param user
     */
    private void setupUserFields(UserInfo user) {
        if(user != null) {

            UserInfo clientInfo = user;
            if(clientInfo != null){
                // While the second profile is in use, the open row and the category icon are shown
                // and the allow row is hidden; otherwise it is the reverse.
                if(PreferenceUser.isUsedSecondProfile(getActivity())){
                    l_allow_second_profile.setVisibility(View.GONE);
                    l_open_second_profile.setVisibility(View.VISIBLE);
                    img_category.setVisibility(View.VISIBLE);
                }else{
                    l_allow_second_profile.setVisibility(View.VISIBLE);
                    l_open_second_profile.setVisibility(View.GONE);
                    img_category.setVisibility(View.GONE);
                }

                // Runs whichever branch was taken above, so the category icon may be loaded into a
                // view that stays hidden.
                checkForDoerData(user);

                //=============== USER NAME =====================//
                String st = clientInfo.getName();
                // A null name leaves the text that was already there, for example the text set on
                // an earlier resume.
                if(st != null){
                    client_name.setText(st.toUpperCase());
                }
                client_id.setText("ID " + user.getUserId());

                //=============== AVATAR =====================//
                String photo = clientInfo.getPhoto();
                if (StringTools.isNotEmptyString(photo)) {
                    // A photo value that starts with the base URL is loaded as it is; any other
                    // value gets the base URL prepended, e.g. "/img/a.jpg" becomes BASE_URL +
                    // "/img/a.jpg". A null or empty value loads the bundled drawable instead.
                    if (photo.startsWith(UserApi.BASE_URL)) {
                        Glide.with(getActivity()).load(photo).into(avatar);
                    } else {
                        Glide.with(getActivity()).load(UserApi.BASE_URL + photo).into(avatar);
                    }
                } else {
                    Glide.with(getActivity()).load(R.drawable.mister_doer).into(avatar);
                }

                //=============== APRESS =====================//
                st = "";
                if (clientInfo.getCountry() != null) {
                    st = clientInfo.getCountry().getTitle();
                }
                if(clientInfo.getCity() != null) {
                    st = (StringTools.isNotEmptyString(st) ? st + ", " : "") + clientInfo.getCity().getTitle();
                }
                cantry_city.setText(st);

                fillUserPhoneSection(clientInfo);

            }
        }
    }

    /**
     * Queries the local doer table with a template object that carries only the user id. A record
     * with at least one category id makes the icon show the parent of the first category, loaded
     * from the base URL plus that category's icon path.
     */
    private void checkForDoerData(UserInfo user){
        DoerEntityDao dao = new DoerEntityDao();
        DoerInfo doerInfo = new DoerInfo();
        doerInfo.setUserId(user.getUserId());
        doerInfo = dao.readByParam(doerInfo, TrimApp.getInstance().getDatabaseManager().getReadableDatabase());
        if(doerInfo != null && doerInfo.getCategoryIds().size() != 0) {
            img_category.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            WorkCategory searcCat = new WorkCategory();
            // The doer's category: the parent of his first sub-category.
            searcCat.setId((long) doerInfo.getCategoryIds().get(0).getParentId());

            CategoryDao categoryDao = new CategoryDao();
            searcCat = categoryDao.readByParam(searcCat, TrimApp.getInstance().getDatabaseManager().getReadableDatabase());
            // When the parent category is not in the local table or has no icon, the view keeps
            // whatever image it already had.
            if(searcCat != null && searcCat.getIcoPng() != null) {
                Glide.with(this).load(UserApi.BASE_URL + searcCat.getIcoPng()).into(img_category);
            }
        }
    }

    /**
     * Just fill section views with user phones, addresses..
     * @param clientInfo
     */
    private void fillUserPhoneSection(UserInfo clientInfo) {
        // Removes earlier rows first. This runs on every resume and would otherwise append the
        // same phones and address again.
        clientDetails.removeAllViewsInLayout();
        List<String> phones = clientInfo.getAdditionalPhones();

        TextView phoneItem;
        TextView addressItem;
        TextView commentItem;

        if(phones != null && phones.size() > 0) {
            for(int i = 0; i < phones.size(); i++) {
                // Each phone gets its own inflated TextView with the same left indent. Only the
                // first row also gets a top margin, which sets the whole group apart from the
                // views above while the phones stack tightly.
                phoneItem = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.client_phone_item, null);
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if(i == 0) {
                    lParams.setMargins(getResources().getDimensionPixelSize(R.dimen._pad_72), getResources().getDimensionPixelSize(R.dimen._pad_32), 0, 0);
                } else {
                    lParams.setMargins(getResources().getDimensionPixelSize(R.dimen._pad_72), 0, 0, 0);
                }
                phoneItem.setTextAppearance(getActivity(), R.style.st_18_black_50);
                clientDetails.addView(phoneItem, lParams);
                phoneItem.setText(phones.get(i));
            }
        }

        String address = clientInfo.getAddress();
        // A non-null address adds a row with left and right margins and a top gap, even when the
        // address is empty.
        if(address != null) {
            addressItem = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.client_addres_item, null);
            LinearLayout.LayoutParams lAddParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lAddParam.setMargins(getResources().getDimensionPixelSize(R.dimen._pad_72), getResources().getDimensionPixelSize(R.dimen._pad_36), getResources().getDimensionPixelSize(R.dimen._pad_72), 0);
            addressItem.setLayoutParams(lAddParam);
            addressItem.setTextAppearance(getActivity(), R.style.st_16_black_50);
            clientDetails.addView(addressItem);
            addressItem.setText(address);
        }

        String addressComment = clientInfo.getAddressComment();
        if(address != null) {
            // This row is added after the address row and closes the list with a bottom margin.
            commentItem = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.client_comment_item, null);
            LinearLayout.LayoutParams lCommParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lCommParam.setMargins(getResources().getDimensionPixelSize(R.dimen._pad_72), getResources().getDimensionPixelSize(R.dimen._pad_12),
                                  getResources().getDimensionPixelSize(R.dimen._pad_72), getResources().getDimensionPixelSize(R.dimen._pad_24));
            commentItem.setLayoutParams(lCommParam);
            clientDetails.addView(commentItem);
            // When the comment is null or empty, the visible_address string is shown in its place.
            if(addressComment != null && addressComment.length() > 0) {
                commentItem.setText(addressComment);
            } else {
              commentItem.setText(getString(R.string.visible_address));
            }
        }
    }

    @OnClick(R.id.r_setting)
    protected void switchToSettingsPage(){
        // Settings and profile editing open in a separate OneFragmentActivity, chosen by the
        // FactoryFragment id.
        OneFragmentActivity.start(getContext(), FactoryFragment.ID.SETTINGS);
    }

    @OnClick(R.id.r_edit)
    public void editClientProfile(){
        OneFragmentActivity.start(getContext(), FactoryFragment.ID.CLIENT_PROFILE_EDIT);
    }

    @OnClick(R.id.l_allow_second_profile)
    public void allowSecondProfile(){

        // Opens the screen that sets up the second profile. The preference it changes is read back
        // when this fragment resumes.
        OneFragmentActivity.start(getContext(), FactoryFragment.ID.TWO_PROFILE);

    }

    @OnClick(R.id.l_open_second_profile)
    public void openSecondProfile(){
        // Without a connection, the switch is refused and an error dialog is shown, and the doer
        // flag is left unchanged.
        if(DeviceTools.checkInternetConnection(getActivity())) {

            // The doer flag is stored before the fragment switch is requested. Another host than
            // MainActivity (OneFragmentActivity) gives way to the doer screen in its own one.
            Activity activity = getActivity();
            PreferenceUser.setIsDoer(activity, true);
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).handleFragmentSwitching(FactoryFragment.ID.DOER, FactoryFragment.ANIM.BOTTOM_TOP);
            } else {
                // OneFragmentActivity is started with the activity itself as the context, before
                // that activity is finished.
                OneFragmentActivity.start(activity, FactoryFragment.ID.DOER);
                activity.finish();
            }

        } else {
            showDialogError(getString(R.string.network_issue_message));
        }
    }

}
