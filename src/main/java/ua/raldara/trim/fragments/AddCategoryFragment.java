/*
 * Screen where a user proposes a new category. The name field must be non-empty; then the name, a
 * proposal type string and the user id are posted to the server while a progress dialog shows. The
 * add button is disabled during the request and re-enabled by the listener on success, API error
 * or network error, while a 401 ends the session instead. Each outcome ends in an info or error
 * dialog from BaseFragment.
 */
package ua.raldara.trim.fragments;

import android.graphics.drawable.ColorDrawable;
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

import ua.raldara.svg.ImageSVG;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.listresponse.ErrorValidationList;
import ua.raldara.trim.network.response.proposal.DataProposal;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.trim.tools.text.HandlerErrors;

public class AddCategoryFragment extends BaseFragment {

    /**
     * Keys of the form data posted by addCategory.
     */
    public static String MESSAGE = "message";
    public static String TYPE = "type";
    public static String USERID = "userId";
    public static String RELATED_USER_ID = "relatedUserId";

    @Bind(R.id.add_category_btn)
    TextView add_category_btn;

    @Bind(R.id.img_back)
    ImageSVG img_back;

    @Bind(R.id.category_name)
    EditText categoryName;

    @Bind(R.id.action_bar)
    RelativeLayout actionBar;

    private HandlerErrors handlerErrors;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs first so that BaseFragment's actionModeCallback exists before initViews hands it to
        // the name field.
        super.onCreateView(inflater, container, savedInstanceState);
        parentLayout = inflater.inflate(R.layout.add_new_category_layout, container, false);
        ButterKnife.bind(this, parentLayout);
        // Doers and other users get different action bar colours.
        if (PreferenceUser.isDoer(getActivity())) {
            actionBar.setBackground(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color._primary)));
        } else {
            actionBar.setBackground(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color._client_primary)));
        }

        initViews();

        return parentLayout;
    }

    private void initViews() {
        // This callback refuses to start an action mode, so no text selection menu appears for the
        // name field.
        categoryName.setCustomSelectionActionModeCallback(actionModeCallback);
        img_back.changeColor(R.color._accent, R.color._white);
        handlerErrors = new HandlerErrors(getContext());
        // Registers the name field so that isValid() fails while it is empty.
        handlerErrors.add(categoryName, HandlerErrors.TYPE_ERROR.EMPTY);
    }

    @OnClick(R.id.client_profilel_back)
    public void back() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.add_category_btn)
    public void addCategory() {
        if (handlerErrors.isValid()) {
            // Stays disabled until a response or error arrives, so a second tap can't post a
            // duplicate proposal.
            add_category_btn.setEnabled(false);
            Map<String, String> data = new HashMap<>();

            data.put(MESSAGE, categoryName.getText().toString());
            data.put(TYPE, getResources().getString(R.string.proposecategory));
            data.put(USERID, String.valueOf(PreferenceUser.getUserId(getActivity())));

            // Results arrive in vl: DataProposal on success, ErrorValidationList for API
            // validation errors.
            NetworkRequests.requestPost(listRequests)
                    .withUrl(UserApi.ADD_CATEGORY)
                    .withData(data)
                    .obtain(DataProposal.class, ErrorValidationList.class, vl);
            // The tag "MyProgressDialog" is looked up in the activity's fragment manager, so a
            // dialog already present under that tag is reused.
            showLoadingProgress("MyProgressDialog");
        }
    }

    VolleyListener vl = new VolleyListener<DataProposal, ErrorValidationList>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // An HTTP 401 ends the session. Other failures, including those without a network
            // response, restore the button and show a generic network message.
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SessionUtils.sessionEnd(getContext());
            } else {
                enableView(add_category_btn);
                dismissLoadingProgress();
                showDialogError(getString(R.string.network_issue_message));
            }
        }

        @Override
        public void onResponse(DataProposal response) {
            enableView(add_category_btn);
            dismissLoadingProgress();
            // true is passed as the info dialog's "isback" argument.
            showDialogInfo(getString(R.string.proposecategory_success), true);
        }

        @Override
        public void onApiError(ErrorValidationList error) {
            enableView(add_category_btn);
            dismissLoadingProgress();
            // Shows only the first validation message from the list.
            showDialogError(error.get(0).getMessage());
        }
    };
}
