/*
 * Shows a user's client profile and lets them move to the master role. getInstance stores the user
 * id in the arguments. onCreateView inflates and binds the layout. onViewCreated colours the
 * status bar, prepares the phone list and back button, then calls presenter.init, after which the
 * presenter fills the screen through the IClientFullProfileView methods here and receives onStart.
 * The setup-master and change-role clicks read the stored user from the key store manager and,
 * depending on its doer info and the host activity, open another screen, switch the stored role to
 * MASTER or open the master profile. The edit icon also anchors a popup menu whose item clicks go
 * back to the presenter.
 */
package pro.i_it.trim.ui.client.profile.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.reflect.Field;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.local.utils.StringUtils;
import pro.i_it.trim.ui.base.fragment.BaseFragment;
import pro.i_it.trim.ui.client.profile.edit.ClientRegistrationActivity;
import pro.i_it.trim.ui.client.profile.view.interfaces.IClientFullProfilePresenter;
import pro.i_it.trim.ui.client.profile.view.interfaces.IClientFullProfileView;
import pro.i_it.trim.ui.interfaces.IShowDrawer;
import pro.i_it.trim.ui.main.activity.interfaces.IRoleViewUpdater;
import pro.i_it.trim.ui.masters.edit.MasterEditProfileActivity;
import pro.i_it.trim.ui.masters.show.profile.view.MasterFullProfileInfoActivity;
import pro.i_it.trim.ui.masters.show.profile.view.contacts.PhoneAdapter;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import pro.i_it.trim.ui.role.interfaces.Roles;

import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.network.response.user.User;

public class ClientFullProfileFragment extends BaseFragment implements IClientFullProfileView {


    /**
     * Argument key written by getInstance and read back by getUserID.
     */
    private static final String USER_ID = "userId";

    // region Views

    @Bind(R.id.view_client_header_avatar)                                protected SimpleDraweeView        avatar;
    @Bind(R.id.view_client_full_profile_info_name)                       protected TextView                name;
    @Bind(R.id.view_client_header_id)                                    protected TextView                id;
    @Bind(R.id.view_client_full_profile_info_location)                   protected TextView                location;
    @Bind(R.id.view_client_full_profile_info_address)                    protected TextView                address;
    @Bind(R.id.view_client_full_profile_info_address_comment)            protected TextView                addressComment;
    @Bind(R.id.view_client_full_profile_info_phones)                     protected RecyclerView            recyclerView;
    @Bind(R.id.view_client_full_profile_info_edit)                       protected ImageView               edit;
    @Bind(R.id.view_client_full_profile_info_change_profile_type)        protected Button                  changeProfile;
    @Bind(R.id.view_client_full_profile_info_setup_master_full_layout)   protected LinearLayout            setupMasterLayout;
    @Bind(R.id.view_client_full_profile_info_address_layout)             protected LinearLayout            addressLayout;
    @Bind(R.id.view_client_header_id_layout)                             protected LinearLayout            idLayout;
    @Bind(R.id.view_client_full_profile_info_back)                       protected ImageView               backButton;

    // endregion

    private PhoneAdapter               adapter;
    /**
     * Created with the fragment but given its view only in onViewCreated; Android runs onStart
     * after onViewCreated, so init precedes presenter.onStart.
     */
    private IClientFullProfilePresenter  presenter = new ClientFullProfilePresenter();

    /**
     * The id goes into the arguments bundle rather than a field so that it is restored with the
     * fragment when the system recreates it; getUserID depends on this.
     */
    public static ClientFullProfileFragment getInstance(long userId) {
        Bundle args = new Bundle();
        args.putLong(USER_ID, userId);
        ClientFullProfileFragment clientFullProfileFragment = new ClientFullProfileFragment();
        clientFullProfileFragment.setArguments(args);
        return clientFullProfileFragment;
    }

    // region Overrides
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.view_client_full_profile, container, false);
        // Binding here fills every @Bind field, so none of the view setters below may run before
        // this.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void showMenuButton() {
        edit.setVisibility(View.VISIBLE);
    }

    @Override
    public int getBackIcon() {
        // Used by onViewCreated as the back button's image; that button opens the drawer rather
        // than going back.
        return R.drawable.ic_burger_black_24dp;
    }

    @Override public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /**
         * adding statusbar color
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21, hence the version check.
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.client_color_statusbar));
        }

        // The adapter must exist before presenter.init, because the presenter may call showPhones,
        // which uses it.
        initView();
        backButton.setImageResource(getBackIcon());
        backButton.setColorFilter(ContextCompat.getColor(getContext(), R.color._white));
        backButton.setOnClickListener(v -> {
            // If the host activity does not implement IShowDrawer, the click does nothing.
            if (getActivity() instanceof IShowDrawer) ((IShowDrawer) getActivity()).setShowDrawer();
        });
        presenter.init(this);
    }

    private void initView() {
        adapter = new PhoneAdapter();
        adapter.setActivity(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    // endregion

    // region Getters and setters

    @Override
    public long getUserID() {
        // Precondition: the fragment was made by getInstance; otherwise getArguments() returns
        // null and this call throws.
        return getArguments().getLong(USER_ID);
    }

    // endregion

    // region Public methods

    @Override
    public void setAvatarUrl(String url) {
        avatar.setImageURI(url);
    }

    @Override
    public void setName(String name) {
        this.name.setText(StringUtils.getCapitalizedName(name));
    }

    @Override
    public void setUserId(String userId) {
        this.id.setText(userId);
    }

    @Override
    public void showCreateProfileMaster(boolean isShow) {
        // GONE rather than INVISIBLE, so a hidden section takes no space in the layout.
        setupMasterLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showChangeProfileType(boolean isShow) {
        changeProfile.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPhones(List<String> additionalPhones) {
        adapter.update(additionalPhones);
    }

    @Override
    public void showAddress(String address) {
        this.address.setText(address);
        // The text is set even when hidden; the whole address row goes GONE for null or an empty
        // string and is shown for any non-empty address.
        addressLayout.setVisibility(address == null || address.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showAddressComment(String addressComment) {
        this.addressComment.setText(addressComment);
        // Unlike showAddress, this hides only the comment view itself, not a surrounding layout,
        // using the same null-or-empty rule.
        this.addressComment.setVisibility(addressComment == null || addressComment.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setMenuButtonType(boolean isClient){
        // true shows the edit icon, false the more-dots icon; the same view anchors the popup
        // built in showMasterMoreOptionsMenu.
        edit.setImageDrawable(isClient ? ContextCompat.getDrawable(getContext(), R.drawable.ic_edit) :
                ContextCompat.getDrawable(getContext(), R.drawable.ic_more_dots));
    }

    @Override
    public void showLocation(String location) {
        this.location.setText(location);
    }

    @Override
    public void showUserId(boolean isShow) {
        idLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.view_client_full_profile_info_setup_master_layout)
    public void setUpMaster() {
        // Three outcomes: a stored user without doer info opens the TWO_PROFILE screen with this
        // profile's id as KEY_CLIENT_ID and finishes; otherwise a host implementing
        // IRoleViewUpdater gets the stored role set to MASTER and refreshes in place; any other
        // host opens the master profile for getUserID() and finishes, leaving the stored role
        // unchanged.
        if (ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getUser().getDoerInfo() == null) {
            Bundle args = new Bundle();
            args.putLong("KEY_CLIENT_ID", getUserID());
            OneFragmentActivity.start(getContext(), FactoryFragment.ID.TWO_PROFILE, args);
            finish();
        } else {
            if (getActivity() instanceof IRoleViewUpdater) {
                // The role is saved first, and updateView is then passed the value read back from
                // the key store.
                IKeyStoreManager keyStoreManager = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
                // switch to the master role
                keyStoreManager.setRole(Roles.MASTER);
                ((IRoleViewUpdater) getActivity()).updateView(keyStoreManager.getRole());
            } else {
                MasterFullProfileInfoActivity.start(getContext(), getUserID());
                finish();
            }
        }
    }

    @OnClick(R.id.view_client_full_profile_info_edit)
    public void edit() {
        ClientRegistrationActivity.start(getContext());
    }

    @OnClick(R.id.view_client_full_profile_info_change_profile_type)
    public void changeRole() {
        // A stored user with doer info is switched to the master role; a user without it is sent
        // to MasterEditProfileActivity instead.
        User user = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getUser();
        if (user.getDoerInfo() != null) {
            if (ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getUser().getDoerInfo() == null) {
                Bundle args = new Bundle();
                args.putLong("KEY_CLIENT_ID", getUserID());
                OneFragmentActivity.start(getContext(), FactoryFragment.ID.TWO_PROFILE, args);
                finish();
            } else {
                // Unlike setUpMaster, the role is set to MASTER before the host check, so it is
                // saved even when the master profile activity is opened instead.
                IKeyStoreManager keyStoreManager = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
                // switch to the master role
                keyStoreManager.setRole(Roles.MASTER);
                if (getActivity() instanceof IRoleViewUpdater) {
                    ((IRoleViewUpdater) getActivity()).updateView(keyStoreManager.getRole());
                } else {
                    // Here the master profile opens for the stored user's id, narrowed with
                    // intValue, not for getUserID().
                    MasterFullProfileInfoActivity.start(getContext(),keyStoreManager.getUser().getId().intValue());
                    finish();
                }
            }
        } else {
            MasterEditProfileActivity.start(getContext());
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void showMasterMoreOptionsMenu(boolean isInFavorite) {
        // The flag is negated into isNotFavoritesNow: true sets the "add to favorite" title and
        // false the "remove" one.
        PopupMenu clientMenu = createMasterMoreOptionsMenu(getContext(), edit, !isInFavorite);
        clientMenu.show();
    }

    /**
     * Builds the menu without showing it, so the caller must call show() on the result.
     */
    public PopupMenu createMasterMoreOptionsMenu(Context context, final View anchorView, boolean isNotFavoritesNow) {
        PopupMenu clientMenu = new PopupMenu(context, anchorView);
        clientMenu.inflate(R.menu.menu_master_more_options);
        // appendClientMenuIcons returns the same PopupMenu it was given, so the reassignment keeps
        // the same object.
        clientMenu = appendClientMenuIcons(clientMenu, isNotFavoritesNow);
        clientMenu.setOnMenuItemClickListener(item -> {
            // Returning the presenter's boolean tells PopupMenu whether the click was handled.
            return presenter.onClientMoreOptionsMenuItemClick(item);
        });
        return clientMenu;
    }

    /**
     * Tints all three icons gray, picks the favourite item's title, then forces icons to be
     * visible, which PopupMenu does not do by default.
     */
    private PopupMenu appendClientMenuIcons(PopupMenu popupMenu, boolean isNotFavoritesNow) {
        Drawable shareIcon = getTintedDrawable(R.drawable.ic_share_24dp, R.color.icon_gray);
        Drawable complainIcon = getTintedDrawable(R.drawable.complain_01, R.color.icon_gray);
        Drawable favoriteIcon = getTintedDrawable(R.drawable.ic_star_border_black_24dp, R.color.icon_gray);

        popupMenu.getMenu().findItem(R.id.action_share).setIcon(shareIcon);
        popupMenu.getMenu().findItem(R.id.action_complain).setIcon(complainIcon);
        popupMenu.getMenu().findItem(R.id.action_add_to_favorite).setIcon(favoriteIcon)
                .setTitle(isNotFavoritesNow ? getString(R.string.add_to_favorite) : getString(R.string.remove_from_favorite));

        try {
            // mPopup and setForceShowIcon are non-public members reached by reflection; if either
            // is missing or inaccessible, the exception is only logged and the menu still works,
            // just without icons.
            Field fMenuHelper = PopupMenu.class.getDeclaredField("mPopup");
            fMenuHelper.setAccessible(true);
            Object menuHelper = fMenuHelper.get(popupMenu);
            Class[] argTypes = new Class[] { boolean.class };
            menuHelper.getClass().getDeclaredMethod("setForceShowIcon", argTypes).invoke(menuHelper, true);
        } catch (Exception e) {
            // The log tag borrows MasterFullProfileInfoActivity's simple name.
            Log.w(MasterFullProfileInfoActivity.class.getSimpleName(), "error forcing menu icons to show", e);
        }

        return popupMenu;
    } private Drawable getTintedDrawable(@DrawableRes int resId, @ColorRes int tintColorId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        // mutate() gives this drawable its own state, so the SRC_IN filter, which paints the
        // colour over the icon's opaque pixels and keeps its alpha, does not recolour other uses
        // of the same resource.
        drawable.mutate().setColorFilter(ContextCompat.getColor(getContext(), tintColorId),
                PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    // endregion

}
