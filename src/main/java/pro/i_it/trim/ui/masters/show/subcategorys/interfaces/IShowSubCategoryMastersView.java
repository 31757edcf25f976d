/*
 * Contract that a subcategory masters screen fulfils for its presenter. It exposes the launching
 * intent, the current query and whether map mode is on, and it accepts data to render as a list,
 * as a map camera position or as currency and location text. Item-click, map-move and pager
 * listeners are registered on it so that callers receive those events.
 */
package pro.i_it.trim.ui.masters.show.subcategorys.interfaces;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.interfaces.IBaseView;
import pro.i_it.trim.ui.map.show.masters.interfaces.IMapMoveListener;
import pro.i_it.trim.ui.masters.show.interfaces.IPagerListener;
import pro.i_it.trim.ui.masters.show.subcategorys.model.SearchDoerInfos;

public interface IShowSubCategoryMastersView extends IBaseView {

    Intent getIntent();

    String getQuery();

    boolean isMapView();

    void setCategoryText(final String text);

    void showKeyBoard();

    void updateDoer(final ArrayList<SearchDoerInfos> data);

    void updateCurrency(final String currency);

    void setLocation(final String address);

    void clearList();

    void setOnItemClickListener(final IOnItemClickListener<DoerInfo> ololo);

    void setOnShowUserListener(final IOnItemClickListener<DoerInfo> listener);

    void updateCamera(final List<DoerInfo> data);

    void updateCameraSelf();

    void setMapMoveListener(IMapMoveListener listener);

    void setPagerListener(IPagerListener listener);

    /**
     * Interface fields are implicitly public static final, so these string keys are constants
     * shared by every implementer and caller.
     */
    static final String CATEGORY_ID = "categoryId";

    static final String CURRENT_LOCATION = "currentLocation";

    static final String SEARCH_LOCATION = "searchLocation";
}
