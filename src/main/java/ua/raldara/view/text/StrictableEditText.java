/*
 * EditText that undoes any edit leaving the text longer than a character limit (default 50) or
 * over a line limit (default 1). A TextWatcher, added once inflation finishes, snapshots the text
 * and the change start before each edit. After the edit, if a limit is exceeded, it restores that
 * snapshot and moves the cursor back to the change start. The limits are read at check time, so
 * the setters apply from the next edit on.
 */
package ua.raldara.view.text;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.EditText;

public class StrictableEditText extends EditText{
    private int maxCharactersAmount = 50;
    private int maxLinesAmount = 1;
    private String restrictionErrorText;

    public StrictableEditText(Context context) {
        super(context);
    }

    public StrictableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrictableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StrictableEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The watcher is added only here, so only views inflated from a layout enforce the limits.
        addTextChangedListener(linesAndCharactersWatcher);
    }

    private TextWatcher linesAndCharactersWatcher = new TextWatcher() {
        private int beforeCursorPosition = 0;
        private String text;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            text = s.toString();
            // start is where the change begins, so restoring the cursor here puts it just before
            // the rejected input.
            beforeCursorPosition = start;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            // The watcher detaches while calling setText so that restoring the snapshot does not
            // re-trigger it, and it reattaches at the end.
            removeTextChangedListener(this);
            if(getLineCount() > maxLinesAmount){
                setText(text);
                setSelection(beforeCursorPosition);
            }
            // With the limit at 50, typing into 50-character text gives 51 characters, so the
            // 50-character snapshot is restored.
            if(s.toString().length() > maxCharactersAmount){
                setText(text);
                setSelection(beforeCursorPosition);
            }
            addTextChangedListener(this);
        }
    };

    public int getMaxCharactersAmount() {
        return maxCharactersAmount;
    }

    public void setMaxCharactersAmount(int maxCharactersAmount) {
        this.maxCharactersAmount = maxCharactersAmount;
    }

    public int getMaxLinesAmount() {
        return maxLinesAmount;
    }

    public void setMaxLinesAmount(int maxLinesAmount) {
        // This also sets the widget's own max lines, not only the limit used by the watcher.
        setMaxLines(maxLinesAmount);
        this.maxLinesAmount = maxLinesAmount;
    }

    public String getRestrictionErrorText() {
        return restrictionErrorText;
    }

    public void setRestrictionErrorText(String restrictionErrorText) {
        this.restrictionErrorText = restrictionErrorText;
    }

    /**
     * Sets the error only when the parent is a TextInputLayout and an error text is set, and
     * otherwise does nothing.
     */
    private void showErrorText() {
        ViewParent parent = getParent();
        if(parent != null && parent instanceof TextInputLayout && restrictionErrorText != null)
            ((TextInputLayout) parent).setError(restrictionErrorText);
    }

    private void hideErrorText(){
        ViewParent parent = getParent();
        if(parent != null && parent instanceof TextInputLayout && restrictionErrorText != null)
            ((TextInputLayout) parent).setError(null);
    }

}
