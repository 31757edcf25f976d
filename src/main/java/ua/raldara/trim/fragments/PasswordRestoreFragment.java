/*
 * Lets a user request a password reset by email. onCreateView inflates the layout, colours the
 * header by role and registers the email field with HandlerErrors for validation. restorePassword
 * posts the email only when validation passes, disables the send button and shows a loading
 * dialog. restoreListener then re-enables the button, hides the dialog and either shows an error
 * or opens DialogRestorePassword with the email.
 */
package ua.raldara.trim.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.SessionUtils;

import ua.raldara.trim.dialogs.DialogRestorePassword;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.listresponse.ErrorValidationList;
import ua.raldara.trim.network.response.user.RestorePasswordResponseList;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.trim.tools.text.HandlerErrors;

public class PasswordRestoreFragment extends BaseFragment {

    @Bind(R.id.l_header)
    RelativeLayout l_header;
    @Bind(R.id.email)
    EditText email;
    @Bind(R.id.send_btn)
    TextView send_btn;

    private HandlerErrors handlerErrors;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept in parentLayout, a field inherited from BaseFragment.
        parentLayout = inflater.inflate(R.layout.restore_password_layout, container, false);

        ButterKnife.bind(this, parentLayout);
        // The email field gets the inherited text-selection callback.
        email.setCustomSelectionActionModeCallback(actionModeCallback);

        if (PreferenceUser.isDoer(getActivity())) {
            l_header.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color._primary));
        } else {
            l_header.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color._client_primary));
        }

        handlerErrors = new HandlerErrors(getContext());
        // Email validation rules are applied when isValid is checked before sending.
        handlerErrors.add(email, HandlerErrors.TYPE_ERROR.EMAIL);

        return parentLayout;
    }

    @OnClick(R.id.client_profilel_back)
    public void back() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.send_btn)
    public void restorePassword() {
        if (handlerErrors.isValid()) {
            // Disabled so a second tap cannot send a duplicate request while this one is pending.
            send_btn.setEnabled(false);
            Map<String, String> data = new HashMap<>();
            // The request body holds a single email field.
            data.put("email", email.getText().toString());

            NetworkRequests.
                    requestPost(listRequests).
                    withUrl(UserApi.USER_PASSWORD_RESET_URL).
                    withData(data).
                    obtain(RestorePasswordResponseList.class, ErrorValidationList.class, restoreListener);
            // The progress dialog is shown after the request is queued and dismissed on every
            // listener path except the 401 path.
            showLoadingProgress("MyProgressDialog");
        }
    }

    VolleyListener<RestorePasswordResponseList, ErrorValidationList> restoreListener =
            new VolleyListener<RestorePasswordResponseList, ErrorValidationList>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A 401 ends the session and returns, leaving the button disabled and the
                    // loading dialog shown.
                    if(error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        SessionUtils.sessionEnd(getContext());
                        return;
                    }
                    enableView(send_btn);
                    dismissLoadingProgress();
                    showDialogError(getString(R.string.network_issue_message));
                }

                @Override
                public void onResponse(RestorePasswordResponseList response) {
                    send_btn.setEnabled(true);
                    dismissLoadingProgress();
                    if (response != null) {
                        // The dialog is shown only for a non-null response.
                        dialogRestorePassword();
                    }
                }
                @Override
                public void onApiError(ErrorValidationList error) {
                    enableView(send_btn);
                    dismissLoadingProgress();
                    // Only the first validation error's message is shown.
                    showDialogError(error.get(0).getMessage());
                }
            };

    private void dialogRestorePassword() {
        Bundle bundle = new Bundle();

        String emailText = email.getText().toString();
        // The dialog opens only when the email field is not empty, and it receives the email text
        // as its argument.
        if (email.length() > 0) {
            DialogRestorePassword dlg = new DialogRestorePassword();
            bundle.putString("email", emailText);
            dlg.setArguments(bundle);
            dlg.show(getChildFragmentManager(), "DialogRestorePassword");
        }
    }
}
