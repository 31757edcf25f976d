/*
 * Actions of a location-picking screen: text search, auto-detection, item choice, activity
 * results, back navigation and teardown, once init has bound the view.
 */
package pro.i_it.trim.ui.autocomplete.location.interfaces;

import android.content.Intent;

import pro.i_it.trim.ui.autocomplete.model.LocationModel;

public interface ILocationSelectPresenter {

    void search(String request);

    void init(ILocationSelectView view);

    void onItemClick(LocationModel location);

    void autoDetectOnClick();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void back();

    void onDestroy();
}
