/*
 * Builds an AlertDialog around an inflated custom layout. The constructor installs it with setView
 * and keeps its title, divider and message views, and the overridden setters write into those
 * views instead of the standard dialog title and message. Every setter here returns this builder,
 * so calls chain as with AlertDialog.Builder.
 */
package ua.raldara.trim.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import mobi.lorviro.R;

/**
 * AlertDialog.Builder whose title, divider and message come from a custom view, so the title and
 * divider colours can be set.
 */
public class QustomDialogBuilder extends AlertDialog.Builder {

    private final TextView title;
    private final View divider;
    private final TextView message;

    public QustomDialogBuilder(Context context) {
        super(context);
        // Inflated with a null parent because the dialog attaches the view itself.
        View dialogView = View.inflate(context, R.layout.dialog_qustom, null);
        setView(dialogView);

        title = (TextView) dialogView.findViewById(R.id.qustom_dialog_title);
        divider = dialogView.findViewById(R.id.qustom_dialog_divider);
        message = (TextView) dialogView.findViewById(R.id.qustom_dialog_message);
    }

    /**
     * Takes a colour string such as "#00897B".
     */
    public QustomDialogBuilder setTitleColor(String colorString) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // value fails here and no default colour is used.
        title.setTextColor(Color.parseColor(colorString));
        return this;
    }

    public QustomDialogBuilder setDividerColor(String colorString) {
        divider.setBackgroundColor(Color.parseColor(colorString));
        return this;
    }

    /**
     * Only the CharSequence overloads of setTitle and setMessage are overridden in this class.
     */
    @Override
    public QustomDialogBuilder setTitle(CharSequence text) {
        title.setText(text);
        return this;
    }

    @Override
    public QustomDialogBuilder setMessage(CharSequence text) {
        message.setText(text);
        return this;
    }
}
