/*
 * Presenter contract for the category picker: bound with init, then driven by button clicks.
 */
package pro.i_it.trim.ui.category.select.interfaces;

public interface ICategoryViewPresenter {
    void init(ICategoryView view);
    void doneOnClick();

    void backOnClick();

    void onDestroy();
}
