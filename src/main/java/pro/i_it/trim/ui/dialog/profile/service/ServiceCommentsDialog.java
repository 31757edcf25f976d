/*
 * Shows a service name and its comment text in a borderless dialog, taking both strings from the
 * fragment arguments. onCreateView inflates the layout, removes the title bar and window
 * background, binds the two text views and then fills them. The arguments must therefore be set
 * before the dialog is shown.
 */
package pro.i_it.trim.ui.dialog.profile.service;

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

import java.io.Serializable;

import mobi.lorviro.R;

import ua.raldara.trim.dialogs.BaseDialog;

public class ServiceCommentsDialog extends BaseDialog {

    public static final String FRAGMENT_ID = "mFragmentID";
    public static final String FRAGMENT_DATA = "fragmentData";
    private Serializable fragmentData;
    public static final String SERVICE_REQUEST = "mServiceRequest";
    /**
     * These are the argument keys read in onCreateView; the caller puts the service name and the
     * comment message under them.
     */
    public static final String SERVICE_NAME = "service_name";
    public static final String SERVICE_COMMENT_MESSAGE = "comment_message";

    public static final String ISBACK = "isback";

    @Bind(R.id.dialog_service_comments_service_name)
    TextView  serviceName;

    @Bind(R.id.dialog_service_comments_comment_message)
    TextView  serviceCommentMessage;

    private View parent;

    private Bundle mBundle;
    private boolean isBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        parent = inflater.inflate(R.layout.dialog_service_comments, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout's own shape and margins define
        // what is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Binding must come before the setText calls below, because both text fields stay null
        // until it runs.
        ButterKnife.bind(this, parent);
        mBundle = getArguments();
        // Without arguments the text views keep what the layout declares, and isBack stays false.
        if (mBundle != null) {
            isBack = mBundle.getBoolean(ISBACK, false);
            String name = mBundle.getString(SERVICE_NAME);
            String cm = mBundle.getString(SERVICE_COMMENT_MESSAGE);
            serviceName.setText(name);
            serviceCommentMessage.setText(cm);
        }
        return parent;
    }
}
