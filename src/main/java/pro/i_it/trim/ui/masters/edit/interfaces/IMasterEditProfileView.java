/*
 * Declares what a profile-editing screen offers its presenter. Setters push loaded values into the
 * screen: name, phones, address, avatar, social links, schedule, self-arrive options, services and
 * tags. Getters read the edited values back. Adapters for phones, subcategories, services, tags
 * and address suggestions are built elsewhere and handed in, so the screen only displays them. The
 * screen also exposes its fragment manager, scroll containers, a list child and the avatar
 * ImageView for callers that need the widgets themselves.
 */
package pro.i_it.trim.ui.masters.edit.interfaces;

import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListAdapter;

import io.reactivex.Observable;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.category.adapters.SubcategoryListAdapter;
import pro.i_it.trim.ui.interfaces.IBaseView;
import pro.i_it.trim.ui.masters.edit.adapter.MasterPhoneAdapter;

import ua.raldara.trim.adapters.ServiceAdapter;
import ua.raldara.trim.adapters.TagsAdapter;
import ua.raldara.trim.network.response.graph.WorkDays;
import ua.raldara.view.listscroll.ListScroll;

public interface IMasterEditProfileView extends IBaseView {
    void setName(String name);

    void setPhone(String phone);

    void setDefaultCode(String code);

    void setAddress(String address);

    void updatePrimaryPhone(String primaryPhone);

    void setAddressComment(String addressComment);

    void showLocation(String location);

    void showAddress(String address);

    void setAvatarImageUrl(String avatarImageUrl);

    /**
     * Overload of the URL form, for an avatar given as a Uri instead of a string.
     */
    void setAvatarImageUrl(Uri imageUri);

    void setEmail(String email);

    void updateSubcategory(SubcategoryListAdapter subAdapter);

    void setVk(String vk);

    void setInstagram(String instagram);

    void setFacebook(String facebook);

    void setComment_service(String comment_service);

    /**
     * Returns nothing; the implementation receives the schedule and shows it.
     */
    void scheduleToString(WorkDays schedule);

    void setPhoneAdapter(MasterPhoneAdapter adapter);

    FragmentManager getSupportFragmentManager();

    boolean getLivingAt();

    String getPhone();

    String getName();

    String getAddress();

    String getLocation();

    String getAddressComment();

    String getVk();

    String getInstogram();

    String getFacebook();

    String getComment();

    String getEmail();

    boolean getCanRegistration();

    /**
     * Gives the profile record as an RxJava Observable, so callers subscribe to it rather than
     * read a value at once.
     */
    Observable<DoerInfo> getDoer();

    String getCommentService();

    boolean getIsTerm();

    ListScroll getScrollView();

    ListScroll getScrollServices();

    View getRecyclerChildAt(int i);

    <T extends ListAdapter & Filterable> void updateAutoComplete(T autoCompleteAdapter);

    ImageView getAvatarView();

    void setSelfArrive(boolean selfAdrrive);

    void setSelfArriveComment(String selfArriveComment);

    void setWriteInApp(boolean writeInApp);

    void setServicesAdapter(ServiceAdapter servicesAdapter);

    String getSelfArriveComment();

    void setTagsAdapter(TagsAdapter tagsAdapter);

    ListScroll getScrollTags();
}
