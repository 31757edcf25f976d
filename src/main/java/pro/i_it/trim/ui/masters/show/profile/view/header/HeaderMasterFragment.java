/*
 * Shows the header of a master's profile: id, avatar, background, premium and professional badges,
 * up to three category icons, and the cover and message buttons. The fragment inflates and binds
 * its layout, then hands itself to a HeaderMasterPresenter. Profile data passed to showMasterInfo
 * goes to the presenter, which calls back the IHeaderMasterView setters to fill the views. Button
 * clicks and activity results are also forwarded to the presenter. isSelf stores a flag that the
 * two status setters read, so it has to be called before them for the cover icon to show.
 */
package pro.i_it.trim.ui.masters.show.profile.view.header;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.remote.retrofit.model.category.SubCategory;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.base.fragment.BaseFragment;
import pro.i_it.trim.ui.masters.show.profile.view.header.interfaces.IHeaderMasterPresenter;
import pro.i_it.trim.ui.masters.show.profile.view.header.interfaces.IHeaderMasterView;
import pro.i_it.trim.ui.role.interfaces.Roles;

import ua.raldara.trim.tools.image.ImageUtils;

public class HeaderMasterFragment extends BaseFragment implements IHeaderMasterView {
    @Bind(R.id.view_master_header_id)
    protected TextView userId;
    @Bind(R.id.view_master_header_id_layout)
    protected LinearLayout userIdLayout;
    @Bind(R.id.view_master_header_avatar)
    protected SimpleDraweeView avatar;
    @Bind(R.id.view_master_header_background)
    protected SimpleDraweeView background;
    @Bind(R.id.view_master_header_avatar_crown)
    protected ImageView premiumIco;
    @Bind(R.id.view_master_header_professional_ico)
    protected ImageView professionalIco;
    @Bind(R.id.view_master_header_cover_ico)
    protected ImageView coverIco;
    @Bind(R.id.view_master_header_message_icon)
    protected ImageView messageIco;
    @Bind({R.id.view_master_header_avatar_group_1, R.id.view_master_header_avatar_group_2, R.id.view_master_header_avatar_group_3})
    protected SimpleDraweeView[] group;

    private IKeyStoreManager keyStore;
    /**
     * Created together with the fragment but only given its view in onCreateView, so no presenter
     * callback may reach the view before then.
     */
    private IHeaderMasterPresenter presenter = new HeaderMasterPresenter();
    /**
     * Defaults to false. Until isSelf sets it, the cover icon stays hidden.
     */
    private boolean isSelfProfile;
    private boolean premium;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.view_header_master, container, false);
        // Fields must be bound before presenter.init, since the presenter may call the setters
        // straight away.
        ButterKnife.bind(this, rootView);
        keyStore = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
        presenter.init(this);
        return rootView;
    }

    @Override
    public void showMasterInfo(DoerInfo model) {
        presenter.updateDoer(model);
    }

    @Override
    public void isSelf(boolean isSelfProfile) {
        this.isSelfProfile = isSelfProfile;
        // The id row is shown only when the profile belongs to the current user.
        userIdLayout.setVisibility(isSelfProfile ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.view_master_header_cover_ico)
    public void coverOnClick() {
        presenter.coverOnClick();
    }

    @OnClick(R.id.view_master_header_message_icon)
    public void messageOnClick() {
        presenter.messageOnClick();
    }

    @Override
    public void setId(String id) {
        userId.setText(id);
    }

    @Override
    public void setAvatar(Uri uri) {
        avatar.setImageURI(uri);
    }

    /**
     * Collects one icon per distinct parent id, in first-seen order, and shows at most
     * group.length of them. For example, parents 3,3,7,9,4 give icons for 3,7,9 in the three
     * slots, and 4 is dropped. With parents 5,5 only slot 0 shows and the other two are hidden. A
     * null list hides every slot.
     */
    @Override
    public void setCategory(List<SubCategory> category) {
        final ArrayList<Integer> workCategories = new ArrayList<>();
        final ArrayList<String> workCategoriesIco = new ArrayList<>();
        if (category != null) {
            // one icon per distinct parent category
            for (SubCategory subCategory : category) {
                if (!workCategories.contains(subCategory.getParentId())) {
                    workCategories.add(subCategory.getParentId());
                    workCategoriesIco.add(subCategory.getIcoPng());
                }
            }
        }
        for (int i = 0; i < group.length; i++) {
            if (category != null && workCategories.size() > i) {
                group[i].setVisibility(View.VISIBLE);
                group[i].setImageURI(ImageUtils.buildAbsolutePhotoUrl(workCategoriesIco.get(i)));
            } else {
                group[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setPremiumStatus(boolean premium) {
        // The cover icon needs three things: the flag is true, the profile is the user's own, and
        // the stored role is MASTER. setProfessionalStatus writes the same visibility with its own
        // flag, so whichever setter runs last decides it.
        coverIco.setVisibility(premium && isSelfProfile && keyStore.getRole() == Roles.MASTER ? View.VISIBLE : View.GONE);
        premiumIco.setVisibility(premium ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setProfessionalStatus(boolean premium) {
        this.premium = premium;
        professionalIco.setVisibility(premium ? View.VISIBLE : View.GONE);
        coverIco.setVisibility(premium && isSelfProfile && keyStore.getRole() == Roles.MASTER ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRootBackground(Uri path) {
        // Fresco decodes the image down to roughly 500x500, so a large background photo does not
        // fill memory at full resolution.
        int smallDimens = 500;
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(path)
                .setResizeOptions(new ResizeOptions(smallDimens, smallDimens))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(background.getController())
                .setImageRequest(imageRequest)
                .build();
        background.setController(controller);
    }

    @Override
    public FragmentManager getSFragmentManager() {
        // Returns the child manager, so any fragments the presenter shows through it are nested
        // inside this fragment.
        return getChildFragmentManager();
    }

    @Override
    public void showMessage(boolean isVisible) {
        messageIco.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded after the base handling, leaving the presenter to act on request
        // codes it started.
        presenter.onActivityResult(requestCode, resultCode, data);
    }
}
