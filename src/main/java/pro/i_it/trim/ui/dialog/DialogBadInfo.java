/*
 * Borderless message dialog that can lead on to another screen. onCreateView shows the INFOMESSAGE
 * argument in errorView and keeps the argument bundle, the ISBACK flag and the FRAGMENT_ID target.
 * Tapping done closes the dialog. Unless ISBACK was true or no target was given, it then opens
 * OneFragmentActivity for that target with the whole argument bundle.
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

import ua.raldara.trim.dialogs.BaseDialog;
import ua.raldara.trim.fragments.FactoryFragment;

public class DialogBadInfo extends BaseDialog {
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
        parent = inflater.inflate(R.layout.dialog_bad_info, container, false);
        // getDialog() is used, so the fragment must be shown as a dialog. The title bar is removed
        // and the window background made transparent, so only the layout's own shape shows.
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

    @OnClick(R.id.img_done)
    public void done() {
        dismiss();
        // Example: arguments with ISBACK false and a FRAGMENT_ID open the target screen. ISBACK
        // true, or no arguments at all, only close the dialog. The same bundle, INFOMESSAGE
        // included, is passed on.
        if (!isBack && mFragmentID != null) {
            OneFragmentActivity.start(getContext(), mFragmentID, mBundle);
        }
    }
}
