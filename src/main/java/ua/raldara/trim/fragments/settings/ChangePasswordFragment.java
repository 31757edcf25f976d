/*
 * Lets a signed-in user change their password. onCreateView inflates and binds the layout,
 * registers both fields with HandlerErrors as must-not-be-empty, and shows the hidden-state eye
 * icon. Each eye icon flips its field between masked and plain text. Submitting checks the fields
 * and rejects identical old and new values, then disables the button, shows a progress dialog and
 * sends a PUT with email, name and both passwords. The Volley callbacks re-enable the button, hide
 * the progress and report the outcome.
 */
package ua.raldara.trim.fragments.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;

import java.util.HashMap;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.SessionUtils;

import ua.raldara.TrimApp;
import ua.raldara.trim.fragments.BaseFragment;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.storage.userlayer.UserDataManager;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.trim.tools.text.HandlerErrors;

public class ChangePasswordFragment extends BaseFragment {

	@Bind(R.id.img_back)
	ImageView backButton;

	@Bind(R.id.old_password)
	EditText oldPassword;
	@Bind(R.id.new_password)
	EditText newPassword;

	@Bind(R.id.old_pass_img_eye)
	ImageView oldPassFieldSwitcher;
	@Bind(R.id.new_pass_img_eye)
	ImageView newPassFieldSwitcher;

	@Bind(R.id.change_password)
	TextView change_password;

	/**
	 * Holds the empty-field rules that handlePasswordChange checks through isValid.
	 */
	private HandlerErrors handlerErrors;
	/**
	 * Whether each field currently shows plain text. Both start false, matching the notVisible
	 * icon set in onCreateView.
	 */
	private boolean viewOldPassword;
	private boolean viewNewPassword;

	private Drawable notVisible;
	private Drawable visible;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		parentLayout = inflater.inflate(R.layout.change_password_layout, container, false);
		ButterKnife.bind(this, parentLayout);

		oldPassword.setCustomSelectionActionModeCallback(actionModeCallback);
		newPassword.setCustomSelectionActionModeCallback(actionModeCallback);
		oldPassFieldSwitcher.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		newPassFieldSwitcher.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		notVisible = ContextCompat.getDrawable(getActivity(), R.drawable.select_01);
		visible = ContextCompat.getDrawable(getActivity(), R.drawable.select_01_active);

		handlerErrors = new HandlerErrors(getContext());
		handlerErrors.add(oldPassword, HandlerErrors.TYPE_ERROR.EMPTY);
		handlerErrors.add(newPassword, HandlerErrors.TYPE_ERROR.EMPTY);

		// The icon is only set when the drawable loaded. The toggle methods likewise do nothing
		// unless both drawables are present.
		if (notVisible != null) {
			oldPassFieldSwitcher.setImageDrawable(notVisible);
			newPassFieldSwitcher.setImageDrawable(notVisible);
		}

		return parentLayout;
	}

	@OnClick(R.id.old_pass_img_eye)
	protected void changeOldPasswordVisibility() {
		if (notVisible != null && visible != null) {
			// Example: viewOldPassword starts false, so the first tap shows plain text with the
			// active icon and sets it true. The second tap masks the text again.
			if (viewOldPassword) {
				oldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				oldPassFieldSwitcher.setImageDrawable(notVisible);
				viewOldPassword = false;
			} else {
				oldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				oldPassFieldSwitcher.setImageDrawable(visible);
				viewOldPassword = true;
			}
		}
	}

	@OnClick(R.id.new_pass_img_eye)
	protected void changeNewPasswordVisibility() {
		if (notVisible != null && visible != null) {
			if (viewNewPassword) {
				newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				newPassFieldSwitcher.setImageDrawable(notVisible);
				viewNewPassword = false;
			} else {
				newPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				newPassFieldSwitcher.setImageDrawable(visible);
				viewNewPassword = true;
			}
		}
	}

	@OnClick(R.id.client_profilel_back)
	protected void handleBackClick() {
		getActivity().onBackPressed();
	}

	@OnClick(R.id.change_password)
	protected void handlePasswordChange() {

		if (handlerErrors.isValid()) {
			// This runs after validation, so both strings are non-empty here. Identical values
			// stop the request with an error dialog.
			if (oldPassword.getText().toString().equals(newPassword.getText().toString())) {
				showDialogError(getString(R.string.change_pass_equality_error));
			} else {
				// The button stays disabled until a callback calls enableView, so a second tap
				// cannot send a parallel request.
				change_password.setEnabled(false);
				showLoadingProgress("passwordChangeDialog");

				User user = TrimApp.getInstance().getSelfUser();

				HashMap<String, String> data = new HashMap<>();
				data.put("email", user.getEmail());
				// The name comes from the doer or client profile, depending on the stored role.
				data.put("name", (PreferenceUser.isDoer(getActivity()) ? user.getDoerInfo() : user.getClientInfo()).getName());
				data.put("currentPassword", oldPassword.getText().toString());
				data.put("newPassword", newPassword.getText().toString());

				// PUTs to the user URL formatted with the stored user id. The response is parsed
				// as User, while API errors arrive as a String in onApiError.
				NetworkRequests
						.requestPut(listRequests)
						.withUrl(String.format(UserApi.USER_DATA_MANAGE_URL, PreferenceUser.getUserId(getActivity())))
						.withData(data)
						.obtain(User.class, String.class, new VolleyListener<User, String>() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// networkResponse is null when no HTTP response was received
								if (error.networkResponse != null && error.networkResponse.statusCode == 401)
									SessionUtils.sessionEnd(getContext());
								else {
									enableView(change_password);
									dismissLoadingProgress();
									showDialogError(getString(R.string.network_issue_message));
								}
							}

							@Override
							public void onResponse(User response) {
								if (response != null) {
									enableView(change_password);
									dismissLoadingProgress();
									// The success dialog is given the activity's finish as its
									// callback.
									showDialogInfo(getString(R.string.password_change_success), true, getActivity()::finish);

									// The new password is stored locally only after the server
									// accepted it. The client data is then written through
									// UserDataManager.
									PreferenceUser.setUserPassword(getActivity(), newPassword.getText().toString());
									UserDataManager.writeClient(ChangePasswordFragment.this, null);
								}
							}

							@Override
							public void onApiError(String message) {
								enableView(change_password);
								dismissLoadingProgress();
								showDialogError(message);
							}
						});
			}
		}
	}
}
