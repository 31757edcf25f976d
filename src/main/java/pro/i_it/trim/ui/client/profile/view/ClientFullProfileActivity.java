/*
 * Shows a user's profile screen: avatar, name, id, location, address with a comment, and a list of
 * phone numbers, plus controls for editing, switching role and setting up a master profile.
 * onCreate inflates the layout, binds the views and prepares the phone list, and only then hands
 * itself to the presenter, which calls back into the show and set methods here. Taps on the edit
 * icon go to the presenter, which may open a popup of more options whose item clicks also return
 * to the presenter. The role and master-setup taps read the locally stored user directly and route
 * to other screens.
 */
package pro.i_it.trim.ui.client.profile.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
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
import pro.i_it.trim.local.utils.StringUtils;
import pro.i_it.trim.ui.base.activity.BaseActivity;
import pro.i_it.trim.ui.client.profile.view.interfaces.IClientFullProfilePresenter;
import pro.i_it.trim.ui.client.profile.view.interfaces.IClientFullProfileView;
import pro.i_it.trim.ui.masters.edit.MasterEditProfileActivity;
import pro.i_it.trim.ui.masters.show.profile.view.MasterFullProfileInfoActivity;
import pro.i_it.trim.ui.masters.show.profile.view.contacts.PhoneAdapter;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import pro.i_it.trim.ui.role.interfaces.Roles;

import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.network.response.user.User;

public class ClientFullProfileActivity extends BaseActivity implements IClientFullProfileView {

    private IClientFullProfilePresenter presenter = new ClientFullProfilePresenter();

    /**
     * Fields are protected rather than private because the generated binder in this package
     * assigns them directly.
     */
    @Bind(R.id.view_client_header_avatar)
    protected SimpleDraweeView avatar;
    @Bind(R.id.view_client_full_profile_info_name)
    protected TextView name;
    @Bind(R.id.view_client_header_id)
    protected TextView id;
    @Bind(R.id.view_client_full_profile_info_location)
    protected TextView location;
    @Bind(R.id.view_client_full_profile_info_address)
    protected TextView address;
    @Bind(R.id.view_client_full_profile_info_address_comment)
    protected TextView addressComment;
    @Bind(R.id.view_client_full_profile_info_phones)
    protected RecyclerView recyclerView;
    @Bind(R.id.view_client_full_profile_info_edit)
    protected ImageView edit;
    @Bind(R.id.view_client_full_profile_info_change_profile_type)
    protected Button changeProfile;
    @Bind(R.id.view_client_full_profile_info_setup_master_full_layout)
    protected LinearLayout setupMasterLayout;
    @Bind(R.id.view_client_full_profile_info_address_layout)
    protected LinearLayout addressLayout;
    @Bind(R.id.view_client_header_id_layout)
    protected LinearLayout idLayout;

    @Bind(R.id.view_client_full_profile_info_back)
    protected ImageView backButton;

    /**
     * Created in initView; showPhones replaces its contents, so phones cannot be pushed before
     * onCreate has run.
     */
    private PhoneAdapter adapter;

    /**
     * The id travels under the "userId" extra, the same key getUserID reads back.
     */
    public static void start(Context context, long userID) {
        Intent intent = new Intent(context, ClientFullProfileActivity.class);
        intent.putExtra("userId", userID);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_client_full_profile);
        // Binding has to come before initView, which dereferences backButton and recyclerView.
        ButterKnife.bind(this);
        initView();
        // The presenter is initialised last so that any view callback it makes at once finds the
        // adapter and views ready.
        presenter.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forwarded on every start, including a return from screens this activity opens, so the
        // presenter gets a chance to refresh.
        presenter.onStart();
    }

    @Override
    public void showMenuButton() {
        edit.setVisibility(View.VISIBLE);
    }

    private void initView() {

        backButton.setImageResource(getBackIcon());
        adapter = new PhoneAdapter();
        adapter.setActivity(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public long getUserID() {
        // Falls back to 0 when the activity was started without the extra, so callers get 0 rather
        // than an error.
        return getIntent().getLongExtra("userId", 0L);
    }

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
        id.setText(userId);
    }

    @Override
    public void showCreateProfileMaster(boolean isShow) {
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

        // The text is set first, but the whole address row is hidden when the value is null or
        // empty; a value of only spaces is not empty and stays visible.
        addressLayout.setVisibility(address != null && !address.isEmpty() ? View.VISIBLE : View.GONE);

    }

    @Override
    public void showAddressComment(String addressComment) {
        this.addressComment.setText(addressComment);
        // Unlike the address, only the comment view itself is hidden, not an enclosing row.
        this.addressComment.setVisibility(addressComment != null && !addressComment.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMenuButtonType(boolean isClient) {
        // A client gets the edit icon; otherwise the dots icon is shown on the same view that
        // anchors the more-options popup.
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

    /**
     * Both an override and a click target, so the on-screen back arrow and the system back key
     * take the same path.
     */
    @Override
    @OnClick(R.id.view_client_full_profile_info_back)
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick(R.id.view_client_full_profile_info_setup_master_layout)
    public void setUpMaster(){

        // Checks the locally stored user, not the profile on screen: without doer info it opens
        // the profile-setup fragment for this id, otherwise the master profile screen; both
        // branches finish this activity so back does not return to it.
        if (ModuleManager.getDefaultModuleManager()
                .getLocalManagers()
                .getDataManager()
                .getKeyStoreManager()
                .getUser().getDoerInfo() == null) {
            Bundle bundle = new Bundle();
            bundle.putLong("KEY_CLIENT_ID", getUserID());
            OneFragmentActivity.start(ClientFullProfileActivity.this, FactoryFragment.ID.TWO_PROFILE, bundle);

            finish();
        }else {

            MasterFullProfileInfoActivity.start(this, getUserID());
            finish();
        }
    }



    @OnClick(R.id.view_client_full_profile_info_edit)
    public void edit() {
        // The activity takes no action itself; the presenter chooses the response, for example the
        // popup shown by showMasterMoreOptionsMenu.
        presenter.onClickEditProfile();
    }

    @Override
    public void showMasterMoreOptionsMenu(boolean isInFavorite) {
        // The edit icon is the popup's anchor, so the menu opens next to it.
        PopupMenu clientMenu = createMasterMoreOptionsMenu(this, edit, isInFavorite);
        clientMenu.show();
    }

    public PopupMenu createMasterMoreOptionsMenu(Context context, View anchorView, boolean isFavoritesNow) {
        PopupMenu clientMenu = new PopupMenu(context, anchorView);
        clientMenu.inflate(R.menu.menu_master_more_options);
        clientMenu = appendMasterMenuIcons(clientMenu, isFavoritesNow);
        // The presenter's boolean result tells the popup whether the click was handled.
        clientMenu.setOnMenuItemClickListener(item -> presenter.onClientMoreOptionsMenuItemClick(item));
        return clientMenu;
    }

    private PopupMenu appendMasterMenuIcons(PopupMenu popupMenu, boolean isFavoritesNow) {
        // Both icons are tinted the same gray before they are attached to their items.
        Drawable complainIcon = getTintedDrawable(R.drawable.complain_01, R.color.icon_gray);
        Drawable favoriteIcon = getTintedDrawable(R.drawable.ic_star_border_black_24dp, R.color.icon_gray);
        popupMenu.getMenu().findItem(R.id.action_complain).setIcon(complainIcon);
        // The title follows the state: when isFavoritesNow is false the item offers adding, when
        // true it offers removal.
        popupMenu.getMenu().findItem(R.id.action_add_to_favorite).setIcon(favoriteIcon).setTitle(!isFavoritesNow ?
                getString(R.string.add_to_favorite) : getString(R.string.remove_from_favorite));

        // Force the popup helper to show item icons via reflection
        try {
            // Relies on the support PopupMenu keeping a private field named mPopup whose object
            // has a setForceShowIcon(boolean) method; if either lookup fails, the exception is
            // caught below.
            Field fMenuHelper = PopupMenu.class.getDeclaredField("mPopup");
            fMenuHelper.setAccessible(true);
            Object menuHelper = fMenuHelper.get(popupMenu);
            Class[] argTypes = {boolean.class};
            menuHelper.getClass().getDeclaredMethod("setForceShowIcon", argTypes).invoke(menuHelper, true);
        } catch (Exception e) {
            // Failure is only logged; the menu is still returned and shown, possibly without its
            // icons.
            Log.w(MasterFullProfileInfoActivity.class.getSimpleName(), "error forcing menu icons to show", e);
        }

        return popupMenu;
    }

    private Drawable getTintedDrawable(@DrawableRes int resId, @ColorRes int tintColorId) {
        Drawable drawable = ContextCompat.getDrawable(this, resId);
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource; SRC_IN keeps the shape's alpha and replaces its
        // colour.
        drawable.mutate().setColorFilter(ContextCompat.getColor(this, tintColorId), PorterDuff.Mode.SRC_IN);
        return drawable;
    }


    @OnClick(R.id.view_client_full_profile_info_change_profile_type)
    public void changeRole() {
        User user = ModuleManager.getDefaultModuleManager()
                .getLocalManagers()
                .getDataManager()
                .getKeyStoreManager()
                .getUser();
        // When the stored user has doer info, the master profile opens, MASTER is saved as the
        // active role and this activity finishes; otherwise the master edit screen opens and this
        // activity stays on the back stack.
        if (user.getDoerInfo() != null) {

            if (ModuleManager.getDefaultModuleManager()
                    .getLocalManagers()
                    .getDataManager()
                    .getKeyStoreManager()
                    .getUser().getDoerInfo() == null) {
                Bundle bundle = new Bundle();
                bundle.putLong("KEY_CLIENT_ID", getUserID());
                OneFragmentActivity.start(this, FactoryFragment.ID.TWO_PROFILE, bundle);

                finish();
            }else {

                MasterFullProfileInfoActivity.start(this, getUserID());

                    // The started activity is created asynchronously after this method returns, so
                    // saving the role after the start call still takes effect before that screen
                    // loads.
                    ModuleManager.getDefaultModuleManager()
                            .getLocalManagers()
                            .getDataManager()
                            .getKeyStoreManager()
                            .setRole(Roles.MASTER);

                finish();
            }

        } else {
            MasterEditProfileActivity.start(getContext());
        }
    }

    @Override
    public int getBackIcon() {
        return R.drawable.ic_back;
    }

    @Override
    public Bundle getArguments() {
        return getIntent().getExtras();
    }
}
