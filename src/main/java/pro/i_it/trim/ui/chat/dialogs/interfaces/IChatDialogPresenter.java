/*
 * Presenter contract for the chat dialog list, bound to its view by init and told when the screen
 * pauses.
 */
package pro.i_it.trim.ui.chat.dialogs.interfaces;

public interface IChatDialogPresenter {
    void init(IChatDialogView view);

    void onPause();
}
