/*
 * Keeps two registries of input fields, plain EditTexts and MaskedEditText phone fields, each
 * tagged with a TYPE_ERROR. Errors are shown on the TextInputLayout two levels above each field.
 * Registering a field installs a shared editor-action listener, so the keyboard action validates
 * just that field. isValid and isValidPhone check every registered field and focus the earliest
 * failing one. Check helpers return "" for valid input or a resource message, and "" is also what
 * clears a shown error. The phone-list methods work on caller-supplied row views.
 */
package ua.raldara.trim.tools.text;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

public class HandlerErrors {
    /**
     * Used to read the error strings from resources.
     */
    private Context context;
    /**
     * Plain fields in registration order; that order decides which failing field isValid focuses.
     */
    private List<ItemEdit> listEdit;
    private List<ItemEditPhone> listEditPhone;
    /**
     * Text that isEmpty also counts as empty.
     */
    public static final String SPACE_CONST = " ";

    public HandlerErrors(Context context) {
        this.context = context;
        this.listEdit = new ArrayList<>();
        this.listEditPhone = new ArrayList<>();
    }

    /**
     * Chooses the check for a field: EMAIL, PASSWORD and EMPTY apply to plain fields, EMPTYPHONE
     * to phone fields; any other pairing falls to a switch default, so the field always passes.
     */
    public enum TYPE_ERROR {
        EMAIL,
        PASSWORD,
        EMPTY,
        EMPTYPHONE
    }

    /**
     * Returning true consumes the editor action, so the keyboard's action (such as moving to the
     * next field) is held back while the field shows an error.
     */
    private TextView.OnEditorActionListener enterEditText = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            return validateView(v);
        }
    };

    /**
     * Replaces any editor-action listener the field had. Adding the same field twice stores two
     * entries, which isValid then checks separately.
     */
    public void add(EditText et, TYPE_ERROR tr) {
        listEdit.add(new ItemEdit(et, tr));
        et.setOnEditorActionListener(enterEditText);
    }

    /**
     * Phone counterpart of add; the field enters listEditPhone and gets the same shared listener.
     */
    public void addPhone(MaskedEditText et, TYPE_ERROR tr) {
        listEditPhone.add(new ItemEditPhone(et, tr));
        et.setOnEditorActionListener(enterEditText);
    }

    /**
     * Looks up v by identity in both registries, keeping the first match in each.
     */
    private boolean validateView(View v) {
        // true: an error is shown, false: the field is valid
        ItemEdit itemEdit = null;
        ItemEditPhone itemEditPhone = null;
        String textError = "";
        String textErrorPhone = "";
        for (int i = 0, size = listEdit.size(); i < size; i++) {
            if (listEdit.get(i).editText == v) {
                itemEdit = listEdit.get(i);
                break;
            }
        }
        for (int i = 0, size = listEditPhone.size(); i < size; i++) {
            if (listEditPhone.get(i).editText == v) {
                itemEditPhone = listEditPhone.get(i);
                break;
            }
        }
        // A phone field is checked only when tagged EMPTYPHONE.
        if (itemEditPhone != null && itemEditPhone.type_error == TYPE_ERROR.EMPTYPHONE) {
            textErrorPhone = isEmptyPhone(itemEditPhone.editText);
        }

        if (itemEdit != null) {

            String st = itemEdit.editText.getText().toString();
            switch (itemEdit.type_error) {
                case EMAIL:
                    textError = isEmail(st);
                    break;
                case PASSWORD:
                    textError = isPassword(st);
                    break;
                case EMPTY:
                    textError = isEmpty(itemEdit.editText);
                    break;
                default:
                    break;
            }
        }
        // A plain-field error takes precedence: when one is shown, the phone entry's error is
        // neither set nor cleared.
        if (textError.length() > 0) {
            assert itemEdit != null;
            if (itemEdit.textInputLayout != null) {
                itemEdit.textInputLayout.setError(textError);
            }
        } else {
            if (textErrorPhone != null && textErrorPhone.length() > 0) {
                assert itemEditPhone != null;
                if (itemEditPhone.textInputLayout != null) {
                    itemEditPhone.textInputLayout.setError(textErrorPhone);
                }
            } else {
                // Both checks passed, so errors are cleared on whichever entries were found; a
                // view registered in neither list just returns false.
                if (itemEditPhone != null) {
                    if (itemEditPhone.textInputLayout != null) {
                        itemEditPhone.textInputLayout.setError("");
                    }
                }
                if (itemEdit != null) {
                    if (itemEdit.textInputLayout != null) {
                        itemEdit.textInputLayout.setError("");
                    }
                }
                return false;
            }
        }

        return true;
    }

    /**
     * Checks every registered field, setting or clearing each one's error, and returns true only
     * when all pass.
     */
    public boolean isValid() {
        ItemEdit itemEdit;
        EditText focusEdit = null;
        MaskedEditText maskedFocusEdit = null;

        // Walking backwards leaves focusEdit on the failing field registered first: with fields A,
        // B, C where B and C fail, C is stored and then overwritten by B.
        for (int i = listEdit.size() - 1; i > -1; i--) {
            itemEdit = listEdit.get(i);
            String textError = "";
            switch (itemEdit.type_error) {
                case EMAIL:
                    textError = isEmail(itemEdit.editText.getText().toString());
                    break;
                case PASSWORD:
                    textError = isPassword(itemEdit.editText.getText().toString());

                    break;
                case EMPTY:
                    textError = isEmpty(itemEdit.editText);


                    break;
                default:
                    break;
            }
            if (textError.length() > 0) {
                if (itemEdit.textInputLayout != null) {
                    itemEdit.textInputLayout.setError(textError);
                }
                focusEdit = itemEdit.editText;
            } else {
                if (itemEdit.textInputLayout != null)
                    itemEdit.textInputLayout.setError("");
            }
        }
        ItemEditPhone itemEditPhone;
        // Same backward walk for phone fields, so maskedFocusEdit ends on the earliest failing
        // one.
        for (int i = listEditPhone.size() - 1; i > -1; i--) {
            itemEditPhone = listEditPhone.get(i);
            String textErrorPhone = "";
            switch (itemEditPhone.type_error) {
                case EMPTYPHONE:
                    textErrorPhone = isEmptyPhone(itemEditPhone.editText);
                    break;
                default:
                    break;
            }
            if (textErrorPhone.length() > 0) {
                if (itemEditPhone.textInputLayout != null) {
                    itemEditPhone.textInputLayout.setError(textErrorPhone);
                }
                maskedFocusEdit = itemEditPhone.editText;
            } else {
                if (itemEditPhone.textInputLayout != null)
                    itemEditPhone.textInputLayout.setError("");
            }
        }
        // A failing plain field gets focus before any phone field.
        if (focusEdit != null) {
            focusEdit.requestFocusFromTouch();
            return false;
        } else {
            if (maskedFocusEdit != null) {
                maskedFocusEdit.requestFocusFromTouch();
                return false;
            }
        }
        return true;
    }

    // без проверки почты и пароля в смартфоне
    public boolean isValidPhone() {
        // Unlike isValid, setError is called here without a null check, so every registered phone
        // field needs a TextInputLayout grandparent.
        MaskedEditText maskedFocusEdit = null;
        ItemEditPhone itemEditPhone;
        for (int i = listEditPhone.size() - 1; i > -1; i--) {
            itemEditPhone = listEditPhone.get(i);
            String textErrorPhone = "";
            switch (itemEditPhone.type_error) {
                case EMPTYPHONE:
                    textErrorPhone = isEmptyPhone(itemEditPhone.editText);
                    break;
                default:
                    break;
            }
            if (textErrorPhone.length() > 0) {
                itemEditPhone.textInputLayout.setError(textErrorPhone);
                maskedFocusEdit = itemEditPhone.editText;
            } else {
                itemEditPhone.textInputLayout.setError("");
            }
        }
        if (maskedFocusEdit != null) {
            maskedFocusEdit.requestFocusFromTouch();
            return false;
        }
        return true;
    }

    /**
     * Sets the no_empty message on every entry holding this field without reading its text; each
     * matching entry needs a non-null layout.
     */
    public void isCategory(EditText category) {

        for (int i = 0; i < listEdit.size(); i++) {
            if (category == listEdit.get(i).editText) {
                listEdit.get(i).textInputLayout.setError(context.getResources().getString(R.string.no_empty));

            }
        }
    }

    /**
     * Clears the error of the first entry holding et; nothing happens when et is not registered.
     */
    public void resetError(EditText et) {
        ItemEdit itemEdit;
        for (int i = 0, size = listEdit.size(); i < size; i++) {
            itemEdit = listEdit.get(i);
            if (itemEdit.editText == et) {
                itemEdit.textInputLayout.setError("");
                break;
            }
        }
    }

    /**
     * The whole string must match Android's Patterns.EMAIL_ADDRESS; a partial match yields the
     * no_email message.
     */
    public String isEmail(String email) {
        String text = email;
        String textError = "";
        if (!Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
            textError = context.getResources().getString(R.string.no_email);
        }
        return textError;
    }

    /**
     * Anything under five characters fails: "abcd" (4) gets no_password, "abcde" (5) passes, the
     * same threshold as InputsValidators.isInputPassword.
     */
    public String isPassword(String password) {
        String textError = "";
        if (password.length() < 5) {
            textError = context.getResources().getString(R.string.no_password);
        }
        return textError;
    }

    public String isEmpty(EditText ed) {
        // Trimming first makes input of only spaces, tabs or newlines count as empty.
        String st1 = ed.getText().toString().trim();
        String textError;
        textError = st1.length() == 0 || SPACE_CONST.equals(st1) ? context.getResources().getString(R.string.no_empty) : "";

        return textError;
    }

    public String isEmptyPhone(MaskedEditText ed) {
        // The length of getText(true) decides: any value below 12, zero included, returns
        // no_empty; 11 fails and 12 passes.
        int st1 = ed.getText(true).length();

        return st1 == 0 || st1 < 12 ? context.getResources().getString(R.string.no_empty) : "";
    }


    /**
     * Pairs a plain field with its check type and the layout that shows its error.
     */
    private class ItemEdit {
        private final String TAG = ItemEdit.class.getSimpleName();
        TYPE_ERROR type_error;
        EditText editText;
        TextInputLayout textInputLayout;


        ItemEdit(EditText et, TYPE_ERROR tr) {
            this.editText = et;
            // et must already have a parent, since getParent() is dereferenced here and below.
            Log.d(TAG, "ItemEdit: " + et.getParent().getClass().getSimpleName());
            try {
                // When the grandparent is not a TextInputLayout the cast fails and the layout
                // stays null, which validateView and isValid skip.
                this.textInputLayout = (TextInputLayout) et.getParent().getParent();
            } catch (ClassCastException e) {
                this.textInputLayout = null;
            }
            this.type_error = tr;
        }
    }

    /**
     * Phone counterpart of ItemEdit, with the same two-level layout lookup.
     */
    private class ItemEditPhone {
        TYPE_ERROR type_error;
        MaskedEditText editText;
        TextInputLayout textInputLayout;


        ItemEditPhone(MaskedEditText et, TYPE_ERROR tr) {
            this.editText = et;
            try {
                this.textInputLayout = (TextInputLayout) (et.getParent().getParent());
            } catch (ClassCastException e) {
                this.textInputLayout = null;
            }
            this.type_error = tr;
        }
    }

    /**
     * Shows no_vacation_date on the first entry holding et, regardless of its text.
     */
    public void chekingFieldVacation(EditText et) {
        ItemEdit itemEdit;
        for (int i = 0, size = listEdit.size(); i < size; i++) {
            itemEdit = listEdit.get(i);
            if (itemEdit.editText == et) {
                itemEdit.textInputLayout.setError(context.getResources().getString(R.string.no_vacation_date));
                break;
            }
        }

    }

    /**
     * Resets the phone registry to its first entry, then registers the field found by id in each
     * row, which also installs the shared listener on it.
     */
    public void addAllView(List<View> list) {
        clearErrorItemPhone();
        for (int i = 0; i < list.size(); i++) {
            addPhone((MaskedEditText) list.get(i).findViewById(R.id.phones_item_masked_edit_text), TYPE_ERROR.EMPTYPHONE);
        }

    }

    /**
     * Returns false at the first row whose field is shorter than 12 characters; that field alone
     * gets the error, focus and cursor, and the loop stops. statusOk then clears errors on every
     * passing row, and the result is true only when all rows pass.
     */
    public boolean isEmptyPhoneError(List<View> lists) {
        boolean isEmpty = true;
        for (int i = 0; i < lists.size(); i++) {
            MaskedEditText maskedEditText = (MaskedEditText) lists.get(i).findViewById(R.id.phones_item_masked_edit_text);
            // A row without a child of that id must itself be the MaskedEditText, or the cast
            // throws.
            if (maskedEditText == null) {
                maskedEditText = (MaskedEditText) lists.get(i);
            }
            int st1 = maskedEditText.getText(true).toString().trim().length();

            if (st1 == 0 || st1 < 12) {
                isEmpty = false;
                // This cast has no ClassCastException handling, so the grandparent must be a
                // TextInputLayout.
                TextInputLayout textInputLayout = (TextInputLayout) maskedEditText.getParent().getParent();
                textInputLayout.setError(context.getResources().getString(R.string.no_empty));
                maskedEditText.requestFocus();
                maskedEditText.setSelection(maskedEditText.length()); // перем курсор в позицию ввода

                break;
            }
        }
        statusOk(lists);
        return isEmpty;
    }

    /**
     * Clears the error on each row whose field has at least 12 characters; failing rows keep
     * whatever error they already show.
     */
    public void statusOk(List<View> lists) {
        for (int i = 0; i < lists.size(); i++) {
            MaskedEditText maskedEditText = (MaskedEditText) lists.get(i).findViewById(R.id.phones_item_masked_edit_text);
            if (maskedEditText == null) {
                maskedEditText = (MaskedEditText) lists.get(i);
            }
            int st1 = maskedEditText.getText(true).length();

            if (st1 != 0 && st1 >= 12) {
                TextInputLayout textInputLayout = (TextInputLayout) maskedEditText.getParent().getParent();
                textInputLayout.setError("");
            }
        }
    }

    // Keep only the first phone field, drop the rest
    public void clearErrorItemPhone() {
        // Needs at least one registered phone field; get(0) throws IndexOutOfBoundsException on an
        // empty list.
        ItemEditPhone itemEditPhoneNew = listEditPhone.get(0);
        listEditPhone.clear();
        listEditPhone.add(itemEditPhoneNew);

    }
}
