/*
 * Shows an error message from the arguments in a titleless dialog with a transparent window. Done
 * dismisses it and, when ISFINISH was true, also finishes the host activity.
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

import mobi.lorviro.R;

public class DialogError extends BaseDialog {

	public static final String ERRORMESSAGE = "errormessage";
	public static final String ISFINISH = "isFinish";

	private boolean isFinishActivity;

	@Bind(R.id.tv_content)
	TextView errorView;

	View view;
	private View parent;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		parent = inflater.inflate(R.layout.error_dialog, container, false);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));

		ButterKnife.bind(this, parent);

		// Arguments must be set before the dialog is shown; a missing ERRORMESSAGE just leaves the
		// text empty.
		String error = getArguments().getString(ERRORMESSAGE);
		isFinishActivity = getArguments().getBoolean(ISFINISH, false);
		
		errorView.setText(error);

		return parent;
	}

	@OnClick(R.id.img_done)
	public void done() {
		dismiss();
		// isFinishActivity defaults to false, so only an explicit ISFINISH of true closes the
		// activity.
		if (isFinishActivity)
			getActivity().finish();
	}
}
