/*
 * Shows a dialog with a header, an optional message, an optional image and done and cancel
 * buttons; each button runs its stored action and then dismisses the dialog. The nested Builder
 * collects the text, image and actions, resolving string resources through its context, and create
 * copies them into a new dialog through the setters. onCreateView inflates the layout without a
 * window title and with a transparent background, then binds the views. onViewCreated then wires
 * the buttons and fills the views from the stored fields, so setter calls made after that point do
 * not reach the screen.
 */
package pro.i_it.trim.ui.dialog.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.ExceptionUtils;

public class TrimDialog extends DialogFragment {

	/**
	 * Header, message and image resource wait in these fields until onViewCreated writes them into
	 * the views.
	 */
	private String header;
	private String message;
	@DrawableRes
	private int drawableRes;

	@Bind(R.id.dialog_header)
	TextView dialogHeader;

	@Bind(R.id.dialog_message)
	TextView dialogMessage;

	@Bind(R.id.dialog_button_done)
	View dialogButtonDone;

	@Bind(R.id.dialog_button_cancel)
	View dialogButtonCancel;

	@Bind(R.id.dialog_img)
	ImageView dialogImage;

	/**
	 * Each action receives this dialog, and the click handlers dismiss right after it runs, so an
	 * action never needs to dismiss the dialog itself.
	 */
	private Consumer<TrimDialog> positiveAction;
	private Consumer<TrimDialog> negativeAction;

	@Override
	@Nullable
	public View onCreateView(
			LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		View parent = inflater.inflate(R.layout.dialog_trim_base, container, false); //Обязательно false

		//Обязательно убираем заголовок
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Binding fills the @Bind fields, and onViewCreated reads them right after; without this
		// call they would still be null there.
		ButterKnife.bind(this, parent);
		return parent;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		dialogButtonDone.setOnClickListener(button ->
		{
			ExceptionUtils.runAndConsumeException(() -> positiveAction.accept(TrimDialog.this));
			this.dismiss();
		});

		dialogButtonCancel.setOnClickListener(button ->
		{
			ExceptionUtils.runAndConsumeException(() -> negativeAction.accept(TrimDialog.this));
			this.dismiss();
		});

		// A null message hides the view with GONE so it takes no space, while an empty string
		// still shows the view with no text.
		if (message == null) dialogMessage.setVisibility(View.GONE);
		else {
			dialogMessage.setVisibility(View.VISIBLE);
			dialogMessage.setText(message);
		}

		// drawableRes stays 0 when never set, and 0 names no resource, so the image is then left empty.
		dialogImage.setImageDrawable(drawableRes == 0 ? null : ContextCompat.getDrawable(getContext(), drawableRes));
		dialogHeader.setText(header);
	}

	public void setPositiveAction(Consumer<TrimDialog> positiveAction) {
		this.positiveAction = positiveAction;
	}

	public void setNegativeAction(Consumer<TrimDialog> negativeAction) {
		this.negativeAction = negativeAction;
	}

	public void setMessage(@Nullable String message) {
		this.message = message;
	}

	public void setDrawableRes(@DrawableRes int drawableRes) {
		this.drawableRes = drawableRes;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public static class Builder {

		private String header;
		private String message;
		@DrawableRes
		private int drawableRes;

		/**
		 * The context is held weakly and read only by the string-resource overloads of setMessage
		 * and setHeader, which resolve the text at once, so those calls belong where the context
		 * is still reachable.
		 */
		private WeakReference<Context> contextRef;

		private Consumer<TrimDialog> positiveAction;
		private Consumer<TrimDialog> negativeAction;

		public Builder(Context context) {

			this.contextRef = new WeakReference<>(context);
		}

		public Builder setPositiveAction(Consumer<TrimDialog> action) {
			positiveAction = action;
			return this;
		}

		public Builder setNegativeAction(Consumer<TrimDialog> action) {
			negativeAction = action;
			return this;
		}

		public Builder setDrawableRes(@DrawableRes int drawableRes) {
			this.drawableRes = drawableRes;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Both setMessage overloads write the same field, so whichever one is called last decides
		 * the message; the same holds for the two setHeader overloads.
		 */
		public Builder setMessage(@StringRes int messageRes) {
			this.message = contextRef.get().getString(messageRes);
			return this;
		}

		public Builder setHeader(String header) {
			this.header = header;
			return this;
		}

		public Builder setHeader(@StringRes int headerRes) {
			this.header = contextRef.get().getString(headerRes);
			return this;
		}

		/**
		 * Each call builds a fresh dialog from the builder's current values, so one builder can
		 * create several dialogs; an unset drawableRes passes 0, which onViewCreated shows as no
		 * image.
		 */
		public TrimDialog create() {

			TrimDialog trimDialog = new TrimDialog();

			trimDialog.setPositiveAction(positiveAction);
			trimDialog.setNegativeAction(negativeAction);
			trimDialog.setMessage(message);
			trimDialog.setDrawableRes(drawableRes);
			trimDialog.setHeader(header);

			return trimDialog;
		}

	}
}
