/*
 * Logout confirmation dialog with a confirm image and a cancel image. Confirm closes the dialog
 * and then notifies the listener given through setOnLogoutListener. Cancel only closes it.
 */
package ua.raldara.trim.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.interfaces.ILogoutListener;

public class DialogLogout extends BaseDialog {

    /**
     * Optional; if never set, confirming just closes the dialog.
     */
    private ILogoutListener logoutListener;
    @Bind(R.id.img_cancel)
    ImageView img_cancel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.logout_dialog, container, false);

        // Drops the title bar and makes the window background transparent, so the layout's own
        // shape is what shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Must follow inflation: fills img_cancel and wires the click handlers through the
        // generated view binder.
        ButterKnife.bind(this, view);

        return view;
    }

    @OnClick(R.id.img_done)
    public void done() {

        // The dialog is dismissed before the listener runs, so onLogout is called with the dialog
        // already closing.
        dismiss();
        if (this.logoutListener != null)
            logoutListener.onLogout();

    }

    @OnClick(R.id.img_cancel)
    public void cancel() {
        dismiss();
    }

    public void setOnLogoutListener(ILogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }
}
