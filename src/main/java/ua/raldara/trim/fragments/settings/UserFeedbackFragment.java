/*
 * Sends user feedback: a type and a comment, both required to be non-empty, posted to the
 * UserApi.ADD_CATEGORY endpoint. onCreateView inflates and binds the layout and registers both
 * inputs with HandlerErrors, which handleCommentSending needs, so it must run first.
 * handleCommentSending disables the send button, posts the data and shows a progress dialog.
 * responseListener then re-enables the button on failures, ends the session on HTTP 401, or
 * finishes the host activity once the success dialog is confirmed. onSelectItem lets a dialog fill
 * the type field from outside.
 */
package ua.raldara.trim.fragments.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.Map;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.SessionUtils;

import ua.raldara.trim.dialogs.DialogFragmentOkListener;
import ua.raldara.trim.fragments.AddCategoryFragment;
import ua.raldara.trim.fragments.BaseFragment;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.listresponse.ErrorValidationList;
import ua.raldara.trim.network.response.proposal.DataProposal;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.trim.tools.text.HandlerErrors;

public class UserFeedbackFragment extends BaseFragment implements DialogFragmentOkListener {
    @Bind(R.id.img_back)
    ImageView backButton;
    @Bind(R.id.type)
    EditText typeInput;
    @Bind(R.id.comment_input) EditText commentInput;
    @Bind(R.id.send_feedback) TextView send_feedback;
    private HandlerErrors handlerErrors;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // parentLayout is inherited from BaseFragment and is the view returned to the framework.
        parentLayout = inflater.inflate(R.layout.user_feedback_layout, container, false);
        ButterKnife.bind(this, parentLayout);

        typeInput.setCustomSelectionActionModeCallback(actionModeCallback);
        commentInput.setCustomSelectionActionModeCallback(actionModeCallback);
        handlerErrors = new HandlerErrors(getContext());
        // Both fields are registered with the EMPTY rule, and handleCommentSending later checks
        // all of them at once through isValid.
        handlerErrors.add(typeInput, HandlerErrors.TYPE_ERROR.EMPTY);
        handlerErrors.add(commentInput, HandlerErrors.TYPE_ERROR.EMPTY);

        return parentLayout;
    }

    @OnClick(R.id.client_profilel_back)
    protected void handleBackClick() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.send_feedback)
    protected void handleCommentSending() {
        if (handlerErrors.isValid()) {
            // The button stays disabled while the request is in flight. Only onErrorResponse
            // (non-401) and onApiError enable it again.
            send_feedback.setEnabled(false);
            Map<String, String> data = new HashMap<>();
            // Type and comment are joined with a newline, so "Bug" and "Crash on start" become
            // "Bug\nCrash on start". The keys come from AddCategoryFragment, and the TYPE value is
            // the only thing that marks this post as feedback.
            data.put(AddCategoryFragment.MESSAGE, typeInput.getText().toString() + "\n" + commentInput.getText().toString());
            data.put(AddCategoryFragment.TYPE, getResources().getString(R.string.propose_user_feedback));
            data.put(AddCategoryFragment.USERID, String.valueOf(PreferenceUser.getUserId(getActivity())));
            NetworkRequests.requestPost(listRequests)
                    .withUrl(UserApi.ADD_CATEGORY)
                    .withData(data)
                    .obtain(DataProposal.class, ErrorValidationList.class, responseListener);
            // The progress dialog is opened after the request is queued and is closed by the
            // listener callbacks.
            showLoadingProgress("MyProgressDialog");
        }
    }

    VolleyListener<DataProposal, ErrorValidationList> responseListener = new VolleyListener<DataProposal, ErrorValidationList>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // On a 401 the session is ended, and the button and progress dialog are left as they
            // are. An error with no network response, such as a timeout, falls into the else
            // branch.
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SessionUtils.sessionEnd(getContext());
            } else {
                enableView(send_feedback);
                dismissLoadingProgress();
                showDialogError(getString(R.string.network_issue_message));
            }
        }

        @Override
        public void onResponse(DataProposal response) {
            dismissLoadingProgress();
            // The host activity is finished only after the user acknowledges the success dialog.
            showDialogInfo(getString(R.string.proposecategory_success), () -> getActivity().finish());
        }

        @Override
        public void onApiError(ErrorValidationList error) {
            enableView(send_feedback);
            // Only the first validation message is shown. A null or empty list re-enables the
            // button but shows no dialog.
            if (error != null && error.size() > 0) {
                dismissLoadingProgress();
                showDialogError(error.get(0).getMessage());
            }
        }
    };

    /**
     * Fills the type field with the chosen value and clears any error mark set on it earlier.
     */
    @Override
    public void onSelectItem(String category) {
        typeInput.setText(category);
        handlerErrors.resetError(typeInput);
    }
}
