/*
 * Contract for the presenter behind a subcategory masters screen, which receives its view through
 * init along with user actions, activity results, query changes and paging requests.
 */
package pro.i_it.trim.ui.masters.show.subcategorys.interfaces;

import android.content.Intent;

public interface IShowSubCategoryMastersPresenter {

    void init(IShowSubCategoryMastersView view);

    void onActivityResult(final int requestCode, final int resultCode, final Intent data);

    void onFinishActivity();

    void queryChange(final String query);

    void locationOnClick();

    void filterOnClick();

    void subCategoryOnCLick();

    boolean loadNextPage();

    void changeView();

}
