/*
 * Declares the callbacks a master search filter screen implements so a presenter can push state
 * into it. These cover distance, sort type, categories, currency, and price and rating ranges,
 * both as drawn values and as seekbar percentages. The finished SearchRequestModel arrives through
 * setOnResult. It extends IBaseView, so the base view contract applies too.
 */
package pro.i_it.trim.ui.search.master.filter.interfaces;

import java.util.ArrayList;

import pro.i_it.trim.remote.retrofit.model.search.SearchRequestModel;
import pro.i_it.trim.ui.interfaces.IBaseView;
import pro.i_it.trim.ui.search.master.select.sort_type.model.SortedTypeModel;

public interface IMasterSearchFilterView extends IBaseView {

    void updateDistance(long value);

    void updatePreSearch(Integer index);

    void setCurrency(String  value);

    void drawMinMoneyValue(long minValue);

    void drawMaxMoneyValue(long maxValue);

    void setRating(float minValue, float maxValue);

    void clearPrice();

    void clearRating();

    void drawMoneyValues(long minMoney, long maxMoney);

    void updateCategory(ArrayList<Long> value);

    void updateSortedType(SortedTypeModel value);

    void setData(String value);

    void setOnResult(SearchRequestModel model);

    void setRatingSeekbarPercentage(double minRating, double maxRating);

    void drawMaxRating(float maxRating);

    void drawMinRating(float minRating);

    void setMoneySeekbarPercentage(double minMoney, double maxMoney);
}
