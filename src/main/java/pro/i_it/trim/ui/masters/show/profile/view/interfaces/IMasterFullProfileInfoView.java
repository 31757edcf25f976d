/*
 * View contract for the full master profile screen. It combines IBaseView and IShowMasterInfo with
 * setters for role, currency, distance, share models, similar masters and the bottom button.
 * changeFragmentView places a section fragment under a MasterFragmentType code. Its type parameter
 * requires that fragment to be both a support Fragment and an IShowMasterInfo, so master data can
 * be pushed into each section.
 */
package pro.i_it.trim.ui.masters.show.profile.view.interfaces;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.List;

import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.autocomplete.model.LocationModel;
import pro.i_it.trim.ui.dialog.profile.social_share.SocialModel;
import pro.i_it.trim.ui.interfaces.IBaseView;
import pro.i_it.trim.ui.masters.show.interfaces.IShowMasterInfo;

public interface IMasterFullProfileInfoView extends IBaseView, IShowMasterInfo {

    String LOCATION_KEY = "location-key";
    String DOER_ID = "doerInfo";

    void setRole(int role);

    void setSocialShareModels(List<SocialModel> services);

    void showSocialShareDialog();

    void setCurrency(String currency);

    void setDistance(float distance);

    <IFragment extends Fragment & IShowMasterInfo> void changeFragmentView(@MasterFragmentType int fragment_type,
                                                                           IFragment fragment);

    void clearStartView();

    void setCanOrderInApp(boolean orderInApp);

    void setBottomButtonText(String text);

    void setOnSimilarClickListener(IOnItemClickListener<DoerInfo> orders);

    void showAddReviewBlock(boolean showAddReviewBlock);

    Bundle getArguments();

    void updateSimilar(ArrayList<DoerInfo> doerInfos);

    void setCreateUserProfileVisible(boolean showProfilCreationButton);

    void showClientMoreOptionsMenu(boolean show);

    /**
     * May return null, so callers must handle a screen opened without a search location.
     */
    @Nullable
    LocationModel getSearchLocation();

    long getUserId_2();

    @DrawableRes
    int getMenuIcon();

    /**
     * Takes two RxJava Action callbacks, so the caller decides what runs after each outcome of the
     * dialog.
     */
    void showRegistrationDialog(Action onSuccessOrderListener, Action onCancel);

    void setBottomButtonVisible(boolean showBottomButton);

    void hideSimilarMastersPanel();
}
