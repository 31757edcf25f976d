/*
 * Declares what the master search filter presenter must handle. A view is attached through init.
 * UI events then reach it: price and rating ranges, the category, calendar, sort and distance
 * pickers, clear, done and activity results.
 */
package pro.i_it.trim.ui.search.master.filter.interfaces;

import android.content.Intent;

public interface IMasterSearchFilterPresenter {

    void init(IMasterSearchFilterView view);

    void done();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void categoryOnClick();

    void setMinPrice(double value);

    void setMaxPrice(double value);

    long calculateMaxMoney(double percent);

    long calculateMinMoney(double percent);

    void setMinRating(double percent);

    void setMaxRating(double percent);

    void calendarOnClick();

    void sortTypeOnClick();

    void distanceOnClick();

    void clear();
}
