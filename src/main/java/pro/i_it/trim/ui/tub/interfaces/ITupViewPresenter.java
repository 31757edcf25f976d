/*
 * Presenter contract that gets its view in init and is then told the current page position.
 */
package pro.i_it.trim.ui.tub.interfaces;

public interface ITupViewPresenter {
    void init(ITupView view);
    void currentPosition(int position);
}
