/*
 * A base activity for gallery screens that offers two stateless helpers. One shows a confirmation
 * dialog carrying a serialized message, a target fragment and a listener. The other, on Lollipop
 * and later, lets the window draw under the status bar and pushes a given top view down by a
 * margin so it stays visible.
 */
package ua.raldara.trim.gallery;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import mobi.lorviro.R;

import ua.raldara.trim.dialogs.DialogConfirmation;
import ua.raldara.trim.dialogs.IDialogConfirmListener;
import ua.raldara.trim.models.MassageConfirmation;
import ua.raldara.trim.simplecore.BaseActivity;

/**
 * Basic activity that provides methods to manage gallery
 */

public abstract class BaseGalleryActivity extends BaseActivity implements IDialogConfirmListener {

    /**
     * Tag under which the confirmation dialog is added to the support fragment manager.
     */
    public static final String CONFIRMATION_DIALOG_TAG = "ConfirmationDialog" ;

    /**
     * A null message shows nothing; otherwise the dialog gets the message under
     * "confirmationmessage", the target fragment with request code 0, and the listener passed in.
     */
    public void showGalleryItemDeleteConfirmation(MassageConfirmation message, Fragment target, IDialogConfirmListener listener) {
        if (message != null) {
            Bundle data = new Bundle();
            DialogConfirmation dialog = new DialogConfirmation();
            dialog.setTargetFragment(target, 0);
            data.putSerializable("confirmationmessage", message);
            dialog.setArguments(data);
            dialog.setListener(listener);
            dialog.show(getSupportFragmentManager(), CONFIRMATION_DIALOG_TAG);
        }
    }

    /**
     * topMargin is in dp; below Lollipop, or with a null topView, the method changes nothing, not
     * even the window flags.
     */
    protected void setFullScreen(View topView,Float topMargin) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            if (topView!=null) {
                Float _topMargin;
                if (topMargin!=null) _topMargin = topMargin;
                else _topMargin = getResources().getDimension(R.dimen._pad_5) / getResources().getDisplayMetrics().density;
                int pxTopMargin = Math.round(TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, _topMargin,
                        getResources().getDisplayMetrics()));
                // These flags let content run under the status bar, which is why the top view
                // needs the margin.
                w.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                // Only width and height carry over from the old params; the left, right and bottom
                // margins become 0, and the view's parent is expected to be a RelativeLayout.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(topView.getLayoutParams());
                params.setMargins(0, pxTopMargin, 0, 0);
                topView.setLayoutParams(params);
            }
        }
    }

}
