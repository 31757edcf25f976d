/*
 * Lets a user file a complaint with free text. onCreateView binds the layout and colours the
 * action bar by the stored role. Tapping send checks that the trimmed comment is not blank, maps
 * the key-store role to a server role string, and sends a ComplaintModel through the remote server
 * API with RxJava. Guests get a registration dialog instead. A successful send finishes the
 * activity, and a failure is passed to showError.
 */
package ua.raldara.trim.fragments.settings;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.remote.interfaces.IServerApi;
import pro.i_it.trim.remote.retrofit.model.user.complaint.ComplaintModel;
import pro.i_it.trim.ui.base.fragment.BaseFragment;
import pro.i_it.trim.ui.dialog.guest.RegistrationDialog;
import pro.i_it.trim.ui.role.interfaces.Roles;

import ua.raldara.trim.tools.PreferenceUser;

public class SendComplaintFragment extends BaseFragment {
    public static final String USER_ID = "user_id";

    @Bind(R.id.comment_input)
    EditText commentInput;

    @Bind(R.id.img_back)
    ImageView backButton;

    @Bind(R.id.action_bar)
    RelativeLayout actionBar;

    @Bind(R.id.send_btn)
    TextView send_btn;

    @Bind(R.id.input_layout_comment)
    TextInputLayout complaintInputLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.complaint_layout, container, false);

        ButterKnife.bind(this, view);

        // Doers get the _primary colour, and everyone else gets the _client_primary colour.
        if (PreferenceUser.isDoer(getActivity())) {
            actionBar.setBackground(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color._primary)));
        } else {
            actionBar.setBackground(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color._client_primary)));
        }

        return view;
    }

    @OnClick(R.id.client_profilel_back)
    protected void handleGoBack() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.send_btn)
    protected void handleSendingButton() {
        processComplaintSend();
    }

    private void processComplaintSend() {
        if (validateComplaintMessage()) {
            // The target id comes from the KEY_CLIENT_ID argument and is -1 when that key is
            // absent.
            long userId = getArguments().getLong("KEY_CLIENT_ID", -1L);
            String role;

            // 1 = doer, 2 = client; any other role is a guest who has to register first
            switch (ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getRole()) {
                case Roles.MASTER:
                    role = "doer";
                    break;
                case Roles.CLIENT:
                    role = "client";
                    break;
                default:
                    // No request is sent for guests: the dialog is shown and the method returns.
                    new RegistrationDialog().show(getChildFragmentManager(), null);
                    return;
            }

            ComplaintModel complaintModel = new ComplaintModel(
                    userId,
                    commentInput.getText().toString().trim(),
                    role
            );

            IServerApi serverApi = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();

            // Results are handled on the main thread. The progress dialog shows on subscribe and
            // hides on terminate, which covers both success and error, and only after that does
            // the activity finish or the error show.
            serverApi.sendComplaint(complaintModel)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> showProgressDialog(true))
                    .doOnTerminate(() -> showProgressDialog(false))
                    .subscribe(() -> getActivity().finish(), throwable -> showError(throwable));
        }
    }

    private boolean validateComplaintMessage() {
        boolean valid = true;
        // Whitespace-only text counts as empty. For example, "  " trims to "" and shows the
        // no_empty error, while a valid message clears the error by setting an empty string.
        if (commentInput.getText().toString().trim().isEmpty()) {
            complaintInputLayout.setError(getString(R.string.no_empty));
            valid = false;
        } else complaintInputLayout.setError("");
        return valid;
    }
}
