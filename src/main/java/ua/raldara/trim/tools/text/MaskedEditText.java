package ua.raldara.trim.tools.text;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * EditText that can carry an input mask, where '#' stands for one digit and every other character
 * is part of the mask. The phone fields are pro.i_it.trim.ui.custom.MaskedEditText, which extends
 * this class and lays its text out as "+(ccc) ##-##-##-###-##-#"; a field of this class with no
 * mask (e-mail) is a plain EditText.
 */
public class MaskedEditText extends AppCompatEditText {

    private String mask;

    public MaskedEditText(Context context) {
        super(context);
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    /**
     * With removeMask and a mask set, returns only the characters typed into the mask's '#'
     * places (the digits), e.g. "+(380) 50-12-34-567" gives "380501234567". Otherwise returns the
     * text as shown.
     */
    public CharSequence getText(boolean removeMask) {
        CharSequence text = getText();
        if (!removeMask || mask == null) return text;
        StringBuilder raw = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) raw.append(text.charAt(i));
        }
        return raw;
    }
}
