/*
 * Formats typed digits as a phone number in place. On each change the watcher strips the text to
 * its digits and writes "+(" followed by the first countryCodeLength digits. It then lays the
 * remaining digits into the ") ##-##-..." pattern. If the result differs from the current text,
 * the watcher calls setText, which runs the watcher again with already-formatted text. Only on
 * that stable pass does it move the cursor to the end, record maskedText and hand "+digits" to the
 * optional outside listener.
 */
package pro.i_it.trim.ui.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class MaskedEditText extends ua.raldara.trim.tools.text.MaskedEditText {

    /**
     * openingMask comes before the country-code digits; in phoneNumberMask each '#' takes one
     * digit and every other character is copied as is.
     */
    private String openingMask = "+(";
    private String phoneNumberMask = ") ##-##-##-###-##-#";

    /**
     * The last formatted text that needed no rewrite; it is set only on the stable pass of the
     * watcher.
     */
    private String maskedText;
    /**
     * Optional outside listener; only its afterTextChanged is called, and it gets the plain
     * "+digits" value rather than the masked text.
     */
    private TextWatcher textWatcher;

    /**
     * Count of leading digits placed between "+(" and ")"; init sets 3.
     */
    private int countryCodeLength;


    public MaskedEditText(Context context) {
        super(context);

        init();
    }

    public MaskedEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public MaskedEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        setCountryCodeLength(3);
        // Restricts the keyboard to digits; the mask characters are added by the watcher, not
        // typed.
        setInputType(InputType.TYPE_CLASS_NUMBER);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With code length 3, the digits "380501" become "+(380) 50-1"; a separator is
                // appended only when a digit follows it.
                String formattedText = superimposeMaskOnText(s.toString());

                if (!s.toString().equals(formattedText)) {
                    // setText fires this watcher again, and the formatted text then equals itself,
                    // so that nested pass does the rest; returning here avoids acting twice on the
                    // stale Editable.
                    setText(formattedText);
                    return;
                }

                // The cursor is always put at the end, so an edit in the middle of the number
                // moves the cursor to the end.
                setSelection(formattedText.length());

                maskedText = formattedText;

                if (textWatcher != null) {
                    // The listener gets a fresh Editable, so its changes do not reach the field;
                    // "+(380) 50-1" is passed as "+380501".
                    textWatcher.afterTextChanged(Editable.Factory.getInstance()
                        .newEditable(getValidNumber(formattedText)));
                }
            }
        });
    }

    public void setOnTextChangeListener(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    /**
     * Digits only, with no leading '+', unlike the value sent to the listener.
     */
    public String getTextValue() {
        return getNoMaskedText(getText().toString());
    }

    private int getSelectionPosition(String newText) {
        int position;
        if (maskedText == null) {
            position = newText.length();
        } else {
            char[] arrayCurrent = maskedText.toCharArray();
            char[] arrayNew = newText.toCharArray();
            if (arrayNew.length < arrayCurrent.length
                && arrayNew[arrayNew.length - 1] == arrayCurrent[arrayCurrent.length - 2]) {
                position = arrayCurrent.length;
            } else {
                position = newText.length();
                for (int i = 0; i < arrayNew.length; i++) {
                    if (i < arrayCurrent.length) {
                        if (arrayCurrent[i] != arrayNew[i]) {
                            position = i;
                            break;
                        }
                    }
                }
            }
        }

        return position;
    }

    /**
     * Takes effect only at the next reformat, which is triggered by the next text change.
     */
    public void setCountryCodeLength(int countryCodeLength) {
        this.countryCodeLength = countryCodeLength;
    }

    /**
     * The mask holds 12 '#', so with the default code length at most 3 + 12 = 15 digits are kept,
     * and any further digits are dropped when the loop reaches the end of the mask.
     */
    private String superimposeMaskOnText(String text) {
        // A field without digits stays empty instead of showing "+(".
        if (getNoMaskedText(text).length() == 0) {
            return "";
        }
        StringBuilder formattedText = new StringBuilder();

        String notMaskedTextOne = null;
        String notMaskedTextTwo;
        String notMaskedText = getNoMaskedText(text);
        //Append opening mask
        formattedText.append(openingMask);

        //Append first text and remaining
        if (notMaskedText.length() > countryCodeLength) {
            notMaskedTextOne = notMaskedText.substring(0, countryCodeLength);

            formattedText.append(notMaskedTextOne);

            notMaskedTextTwo = notMaskedText.substring(countryCodeLength, notMaskedText.length());
        } else {
            formattedText.append(notMaskedText);

            notMaskedTextTwo = null;
        }

        //Append second text
        if (notMaskedTextTwo != null) {
            char[] stringArrayInput = notMaskedTextTwo.toCharArray();
            char[] stringArrayMask = phoneNumberMask.toCharArray();

            int i = 0;
            int j = 0;
            while (i < phoneNumberMask.length()) {
                if (j < notMaskedTextTwo.length()) {
                    if (stringArrayMask[i] != '#') {
                        //Append mask character
                        formattedText.append(stringArrayMask[i]);
                        i++;
                    } else {
                        //Append input digit
                        formattedText.append(stringArrayInput[j]);

                        i++;
                        j++;
                    }
                } else {
                    break;
                }
            }
        }

        if (formattedText.length() > 0) {
            text = formattedText.toString();
        }

        return text;
    }

    private String getNoMaskedText(String text) {
        StringBuilder noMaskedText = new StringBuilder();

        // Character.isDigit also accepts non-ASCII Unicode digits, and lowercasing has no effect
        // on digits.
        for (char symbol : text.toLowerCase().toCharArray()) {
            if (Character.isDigit(symbol)) {
                noMaskedText.append(symbol);
            }
        }

        return noMaskedText.toString();
    }

    private String getValidNumber(String text) {
        String digits = getNoMaskedText(text);
        // An empty input yields "" rather than a lone "+".
        return digits.length() == 0 ? "" : '+' + digits;
    }

}
