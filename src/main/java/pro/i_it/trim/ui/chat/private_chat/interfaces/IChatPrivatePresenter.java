/*
 * Declares the calls a private-chat screen makes into its presenter: setup with the view,
 * lifecycle events, sending, title taps, attachment picking and removal, and activity results.
 */
package pro.i_it.trim.ui.chat.private_chat.interfaces;

import android.content.Intent;

public interface IChatPrivatePresenter {

    void init(IChatPrivateView iChatPrivateView);

    void onClickSendMessage();

    void onResume();

    void onPause();

    void onDestroy();

    void onTitleClick();

    void removePhotoByPosition(int position);

    void fileAttacheOnClick();

    void onActivityResult(int requestCode, int resultCode, Intent data);


}
