package pro.i_it.trim.ui.category.view.client.interfaces;

import java.util.List;

import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.interfaces.IBaseView;
import pro.i_it.trim.ui.masters.show.subcategorys.model.SearchDoerInfos;

/**
 * View driven by ICategoryClientPresenter. Top doers arrive as SearchDoerInfos and last doers as
 * DoerInfo, so the two lists are filled separately.
 */
public interface ICategoryClientView extends IBaseView {
    void showCategory(List<WorkCategory> workCategories);
    void showTopDoers(List<SearchDoerInfos> infos);
    void showLastDoer(List<DoerInfo> infos);
    void setLocation(String location);

    void setOnShowDoerListener(IOnItemClickListener<DoerInfo> onShowDoerListener);
}
