/*
 * Shows a feedback confirmation with agree and dismiss buttons that report to a listener.
 * onCreateView inflates the layout, drops the window title, makes the background transparent and
 * binds the click handlers, then reads the ISBACK flag from the arguments. The two click methods
 * pass the click on to the listener set through setConfirmationListener and do nothing when none
 * is set. Neither method dismisses the dialog itself.
 */
package pro.i_it.trim.ui.dialog.profile.feedback;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.Serializable;

import mobi.lorviro.R;

import ua.raldara.trim.dialogs.BaseDialog;

public class FeedbackConfirmationDialog extends BaseDialog {
	/**
	 * Argument key for a boolean flag; with no arguments, or without this key, isBack stays false.
	 */
	public static final String ISBACK = "isback";

	private Bundle mBundle;
	private Serializable fragmentData;
	private FeedbackConfirmationListener confirmationListener;
	private View parent;
	private boolean isBack;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		parent = inflater.inflate(R.layout.dialog_feedback_confirmation, container, false);

		//Обязательно убираем заголовок
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		ButterKnife.bind(this, parent);

		mBundle = getArguments();

		if (mBundle != null) isBack = mBundle.getBoolean(ISBACK, false);

		return parent;
	}

	@OnClick(R.id.dialog_feedback_confirmation_agree)
	public void onConfirmationAgreeClick() {
		if (confirmationListener != null) confirmationListener.onConfirmationAgree();
	}

	@OnClick(R.id.dialog_feedback_confirmation_dismiss)
	public void onConfirmationDismissClick() {
		if (confirmationListener != null) confirmationListener.onConfirmationDismiss();
	}

	public void setConfirmationListener(FeedbackConfirmationListener confirmationListener) {
		this.confirmationListener = confirmationListener;
	}
}
