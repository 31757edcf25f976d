/*
 * Shows an informational message from the arguments in a titleless, transparent dialog. Done
 * dismisses and then runs the Action from setOnDoneClickListener through
 * ExceptionUtils.runAndConsumeException. With no action set, it opens the FRAGMENT_ID screen in
 * OneFragmentActivity, handing over the full argument bundle.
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

import io.reactivex.functions.Action;

import java.io.Serializable;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.ExceptionUtils;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;

import ua.raldara.trim.fragments.FactoryFragment;

public class DialogInfo extends BaseDialog {

    public static final String INFOMESSAGE = "infomessage";
    public static final String FRAGMENT_ID = "mFragmentID";
    public static final String SERVICE_REQUEST = "mServiceRequest";
    public static final String ISBACK = "isback";
    public static final String FRAGMENT_DATA = "fragmentData";

    private View parent;
    private FactoryFragment.ID mFragmentID;
    private boolean isBack;

    @Bind(R.id.tv_content)
    TextView errorView;

    private Serializable fragmentData;
    private Bundle mBundle;

    private io.reactivex.functions.Action action;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        parent = inflater.inflate(R.layout.info_dialog, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ButterKnife.bind(this, parent);

        mBundle = getArguments();
        // Without arguments the text stays as inflated and mFragmentID stays null, so done only
        // dismisses unless an action was set.
        if (mBundle != null) {
            String error = mBundle.getString(INFOMESSAGE);
            isBack = mBundle.getBoolean(ISBACK, false);
            mFragmentID = (FactoryFragment.ID) mBundle.getSerializable(FRAGMENT_ID);
            fragmentData = (Serializable) mBundle.getSerializable(FRAGMENT_DATA);
            errorView.setText(error);
        }

        return parent;
    }

    public void setOnDoneClickListener(Action action) {
        this.action = action;
    }

    @OnClick(R.id.img_done)
    public void done() {
        dismiss();
        // A set action takes priority: the FRAGMENT_ID screen opens only when no action was given.
        if (action != null) {
            // Action.run declares a checked Exception, so it is wrapped in a lambda and handed to
            // ExceptionUtils rather than called directly.
            ExceptionUtils.runAndConsumeException(() -> {
                action.run();
            });
        } else if (mFragmentID != null) {
            OneFragmentActivity.start(getContext(), mFragmentID, mBundle);
        }
    }
}
