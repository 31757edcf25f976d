package ua.raldara.trim.tools.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Rejects any edit that pushes the attached EditText past the line limit by restoring the text and
 * cursor from before that edit.
 */
public class EditTextLineLimiter implements TextWatcher {

    private int maxLineAmount;
    private String input;
    private EditText targetEditor;
    private int beforeCursorPosition;

    /**
     * @param lineCount maximum line count in EditText
     */
    public EditTextLineLimiter(int lineCount) {
        maxLineAmount = lineCount;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // remember text and cursor position before the change
        input = s.toString();
        // The edit starts here, so this becomes the cursor position on rollback.
        beforeCursorPosition = start;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Does nothing until catchTarget has set a target.
        if (targetEditor != null) {
            // disable TextChangedListener for prevent endless cycle back
            targetEditor.removeTextChangedListener(this);
            if (targetEditor.getLineCount() > maxLineAmount) {
                // return field text in state before typing
                targetEditor.setText(input);
                // return cursor position before typing
                targetEditor.setSelection(beforeCursorPosition);
            }
            // Re-added only after setText, so the rollback itself is not checked again.
            targetEditor.addTextChangedListener(this);
        }
    }

    /**
     * Set catching target for prevent lines of text
     * @param target
     */
    public void catchTarget(EditText target) {
        // A null target is ignored and the previous target is kept.
        if (target != null) {
            targetEditor = target;
            target.addTextChangedListener(this);
        }
    }

    /**
     * Lose catching target
     */
    public void releaseTarget() {
        if (targetEditor != null) {
            targetEditor.removeTextChangedListener(this);
        }
    }
}
