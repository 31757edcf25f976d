/*
 * Borderless confirmation dialog. onCreateView inflates the layout on a transparent, untitled
 * window, binds the views and shows the INFOMESSAGE argument as the header text. The agree tap
 * only notifies the listener and leaves the dialog open, while the dismiss tap notifies the
 * listener and then closes the dialog. The listener set through setConfirmationListener is
 * optional; without one, agree does nothing and dismiss only closes.
 */
package pro.i_it.trim.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.Serializable;

import mobi.lorviro.R;

import pro.i_it.trim.ui.dialog.profile.feedback.FeedbackConfirmationListener;

import ua.raldara.trim.dialogs.BaseDialog;
import ua.raldara.trim.fragments.FactoryFragment;

public class DeleteConfirmationDialog extends BaseDialog {

    @Bind(R.id.tv_header)       TextView title;

    private View parent;
    private FeedbackConfirmationListener confirmationListener;

    public static final String INFOMESSAGE = "infomessage";
    public static final String ISBACK = "isback";
    public static final String FRAGMENT_ID = "mFragmentID";
    public static final String FRAGMENT_DATA = "fragmentData";

    private boolean isBack;
    private Bundle mBundle;
    private FactoryFragment.ID mFragmentID;
    private Serializable fragmentData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        parent = inflater.inflate(R.layout.dialog_delete_confirmation, container, false);
        // getDialog() is used here, so the fragment must be shown as a dialog rather than embedded
        // in a layout.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ButterKnife.bind(this, parent);
        mBundle = getArguments();
        // Without arguments, the header keeps the text defined in the layout.
        if (mBundle != null) {
            String messageText = mBundle.getString(INFOMESSAGE);
            isBack = mBundle.getBoolean(ISBACK, false);
            // This cast fails if FRAGMENT_ID holds a Serializable of another type.
            mFragmentID = (FactoryFragment.ID) mBundle.getSerializable(FRAGMENT_ID);
            fragmentData = mBundle.getSerializable(FRAGMENT_DATA);
            title.setText(messageText);
        }
        return parent;
    }

    @OnClick(R.id.img_done)
    protected void onConfirmationAgreeClick() {
        if (confirmationListener != null) {
            confirmationListener.onConfirmationAgree();
        }
    }

    @OnClick(R.id.img_cancel)
    protected void onConfirmationDismissClick() {
        if(confirmationListener != null) {
            confirmationListener.onConfirmationDismiss();
        }
        // dismiss runs after the callback, so the listener is called while the dialog is still
        // showing.
        dismiss();
    }

    public void setConfirmationListener(FeedbackConfirmationListener confirmationListener) {
        this.confirmationListener = confirmationListener;
    }
}
