/*
 * Shows an email verification notice whose message and address come from the arguments. A resend
 * link calls the listener from setOnClickListener and then dismisses. Done dismisses and, unless
 * ISBACK was true, opens the fragment named by FRAGMENT_ID in OneFragmentActivity, passing the
 * whole argument bundle on. The arguments are read only in onCreateView, so done depends on the
 * view having been created.
 */
package ua.raldara.trim.dialogs;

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

import pro.i_it.trim.ui.onefragment.OneFragmentActivity;

import ua.raldara.trim.fragments.FactoryFragment;

public class DialogEmailVerifyInfo extends BaseDialog {

    public static final String INFOMESSAGE = "infomessage";
    public static final String EMAIL = "email";
    public static final String FRAGMENT_ID = "mFragmentID";
    public static final String SERVICE_REQUEST = "mServiceRequest";
    public static final String ISBACK = "isback";
    public static final String FRAGMENT_DATA = "fragmentData";

    private View parent;
    private static final String TAG = DialogEmailVerifyInfo.class.getSimpleName();
    private FactoryFragment.ID mFragmentID;
    private boolean isBack;

    @Bind(R.id.tv_resend)
    TextView resendView;
    @Bind(R.id.tv_email)
    TextView emailView;
    @Bind(R.id.tv_content)
    TextView errorView;

    private Serializable fragmentData;
    private Bundle mBundle;

    private View.OnClickListener onClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        parent = inflater.inflate(R.layout.info_dialog_email_verify, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ButterKnife.bind(this, parent);

        mBundle = getArguments();
        // Without arguments the views keep their layout text and the resend link gets no handler.
        // done then opens nothing, because mFragmentID stays null.
        if (mBundle != null) {
            String error = mBundle.getString(INFOMESSAGE);
            String email = mBundle.getString(EMAIL);
            isBack = mBundle.getBoolean(ISBACK, false);
            mFragmentID = (FactoryFragment.ID) mBundle.getSerializable(FRAGMENT_ID);
            fragmentData = (Serializable) mBundle.getSerializable(FRAGMENT_DATA);

            errorView.setText(error);
            emailView.setText(email);
            resendView.setText(R.string.resend_email);
            resendView.setClickable(true);
            // Without a listener set through setOnClickListener, tapping resend only dismisses.
            resendView.setOnClickListener(v -> {
                if (onClickListener != null)
                    onClickListener.onClick(v);
                dismiss();
            });
        }
        return parent;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
       this.onClickListener = onClickListener;
    }

    @OnClick(R.id.img_done)
    public void done() {
        dismiss();
        // Example: with ISBACK false and FRAGMENT_ID set, that screen opens with mBundle, so EMAIL
        // and the other keys reach it too. With ISBACK true or no id, done only closes the dialog.
        if (!isBack && mFragmentID != null)
            OneFragmentActivity.start(getContext(), mFragmentID, mBundle);
    }
}
