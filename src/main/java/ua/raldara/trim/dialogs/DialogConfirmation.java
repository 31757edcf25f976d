/*
 * Shows a confirmation built from a MassageConfirmation passed in the arguments under MESSAGE. The
 * header is rendered as HTML and the content as plain text, and the date and time rows appear only
 * when non-empty. Done dismisses and then reports either to a BackActionFragment target, with the
 * message's param, or else to the listener from setListener. Cancel only dismisses.
 */
package ua.raldara.trim.dialogs;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import mobi.lorviro.R;

import ua.raldara.trim.fragments.BackActionFragment;
import ua.raldara.trim.models.MassageConfirmation;
import ua.raldara.trim.tools.text.StringTools;
import ua.raldara.view.text.TrimSansTextView;

public class DialogConfirmation extends BaseDialog {

    /**
     * The value under this key must be a Serializable MassageConfirmation, because onCreateView
     * casts it and reads it without a null check.
     */
    public static final String MESSAGE = "confirmationmessage";

    MassageConfirmation confirmation;

    private IDialogConfirmListener listener;

    @Bind(R.id.tv_header)
    TrimSansTextView tv_header;

    @Bind(R.id.tv_content)
    TrimSansTextView tv_content;

    @Bind(R.id.tv_date)
    TextView tv_date;

    @Bind(R.id.tv_time)
    TextView tv_time;

    @Bind(R.id.img_cancel)
    ImageView img_cancel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View parent = inflater.inflate(R.layout.confirmation_dialog, container, false);
        // Removes the title bar; the transparent window background lets the layout's own
        // background show instead of the default dialog frame.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ButterKnife.bind(this, parent);

        // Arguments must be set before the dialog is shown, since getArguments() is dereferenced
        // directly.
        confirmation = (MassageConfirmation) getArguments().getSerializable(MESSAGE);

        // A message without a date gets its content text in the _black_35 colour.
        if (confirmation.getDate() == null) {
            tv_content.setTextColor(ContextCompat.getColor(getActivity(), R.color._black_35));
        }
        tv_header.setText(Html.fromHtml(confirmation.getTextHeader()));
        tv_content.setText(confirmation.getTextContent());
        if (StringTools.isNotEmptyString(confirmation.getDate())) {
            tv_date.setText(confirmation.getDate());
            tv_date.setVisibility(View.VISIBLE);
        } else {
            tv_date.setVisibility(View.GONE);
        }
        if (StringTools.isNotEmptyString(confirmation.getTime())) {
            tv_time.setText(confirmation.getTime());
            tv_time.setVisibility(View.VISIBLE);
        } else {
            tv_time.setVisibility(View.GONE);
        }

        // When content, date and time are all null, only the header stays visible. Empty date and
        // time rows are already hidden above, but the content row is hidden only here.
        if (confirmation.getTextContent() == null && confirmation.getDate() == null && confirmation.getTime() == null) visibleGone();

        return parent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Puts an empty system UI visibility listener on the activity's decor view; onDestroyView
        // removes it again.
        final View decorView = getActivity().getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {

                    }
                });
    }


    @Override
    public void onDestroyView() {
        // The activity may already be detached at this point, so the listener is cleared only when
        // there is one.
        if (getActivity() != null) {
            getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        }
        super.onDestroyView();
    }

    private void hideSystemUI(View decorView) {
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide the nav bar and status bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        );
    }

    private void visibleGone() {
        tv_content.setVisibility(View.GONE);
        tv_date.setVisibility(View.GONE);
        tv_time.setVisibility(View.GONE);
    }

    @OnClick(R.id.img_done)
    public void done() {
        dismiss();
        // dismiss() runs first, but the target fragment and fields stay readable afterwards. A
        // BackActionFragment target takes precedence, so a listener set on the same dialog is not
        // called in that case.
        if (getTargetFragment() instanceof BackActionFragment) {
            // Falls back to 0 when onCreateView has not stored a message yet.
            int param = confirmation == null ? 0 : confirmation.getParam();
            ((BackActionFragment) getTargetFragment()).handleBackAction(param);
        } else if (listener != null) {
            listener.onClickDone();
        }
    }

    @OnClick(R.id.img_cancel)
    public void cancel() {
        dismiss();
    }

    public void setListener(IDialogConfirmListener listener) {
        this.listener = listener;
    }
}
