/*
 * Borderless limit notice with two ways out. onCreateView shows the INFOMESSAGE argument and keeps
 * the ISBACK flag, the FRAGMENT_ID target and the argument bundle. The dismiss tap closes the
 * dialog and opens OneFragmentActivity for that target, unless ISBACK is true or no target was
 * given. Either of the two premium views closes the dialog and opens SubscribePremiumActivity
 * instead.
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

import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import pro.i_it.trim.ui.subscribe.premium.SubscribePremiumActivity;

import ua.raldara.trim.dialogs.BaseDialog;
import ua.raldara.trim.fragments.FactoryFragment;

public class GalleryLimitDialog extends BaseDialog {
    @Bind(R.id.tv_content)
    TextView errorView;

    public static final String INFOMESSAGE = "infomessage";
    public static final String ISBACK = "isback";
    public static final String FRAGMENT_ID = "mFragmentID";
    public static final String FRAGMENT_DATA = "fragmentData";
    public static final String SERVICE_REQUEST = "mServiceRequest";
    private boolean isBack;
    private Bundle mBundle;
    private FactoryFragment.ID mFragmentID;
    private Serializable fragmentData;
    private View parent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        parent = inflater.inflate(R.layout.dialog_gallery_limit, container, false);
        // getDialog() is used, so the fragment must be shown as a dialog. The window loses its
        // title bar and gets a transparent background, so only the layout's own shape shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ButterKnife.bind(this, parent);
        mBundle = getArguments();
        if (mBundle != null) {
            String messageText = mBundle.getString(INFOMESSAGE);
            isBack = mBundle.getBoolean(ISBACK, false);
            // This cast fails if FRAGMENT_ID holds a Serializable of another type.
            mFragmentID = (FactoryFragment.ID) mBundle.getSerializable(FRAGMENT_ID);
            fragmentData = mBundle.getSerializable(FRAGMENT_DATA);
            errorView.setText(messageText);
        }
        return parent;
    }

    @OnClick(R.id.dialog_feedback_confirmation_dismiss)
    public void done() {
        dismiss();
        // Example: with no arguments, mFragmentID stays null and isBack false, so this tap only
        // closes the dialog.
        if (!isBack && mFragmentID != null) {
            OneFragmentActivity.start(getContext(), mFragmentID, mBundle);
        }
    }

    @OnClick({R.id.button, R.id.dialog_feedback_confirmation_agree})
    public void moveToPremium() {
        // Leads to the premium screen whatever the arguments hold.
        dismiss();
        SubscribePremiumActivity.start(getContext());
    }
}
