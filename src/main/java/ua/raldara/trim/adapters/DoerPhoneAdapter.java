/*
 * Edits a list of extra phone numbers as rows of masked input fields inside a ListScroll. The
 * constructor and updateDataSet drop the first number of the incoming list, so only the remaining
 * numbers are edited here. savePhones copies the text of every row back into listPhone with a "+"
 * prefix, and the add, delete and read methods call it first so the data matches what is typed.
 * The requstPosition and addPosition flags, set by delete and add, tell the next getView pass
 * which row should take focus and where its cursor goes.
 */
package ua.raldara.trim.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import ua.raldara.trim.tools.text.MaskedEditText;
import ua.raldara.view.listscroll.ListScroll;
import ua.raldara.view.listscroll.ListScrollAdapter;

/**
 * Адаптер редактора номерів телефону. Дозволяє додавати і видаляти номери
 */
public class DoerPhoneAdapter extends ListScrollAdapter {

    /**
     * Holds the numbers behind the rows, without the first number of the source list, and is
     * rebuilt from the views on every savePhones call.
     */
    private List<String> listPhone;
    private Context context;
    private String defaultCode;
    /**
     * Set after a delete and cleared by addField; while it is true, getView requests focus in
     * every row it builds whose position differs from the list size.
     */
    private boolean requstPosition = false;
    /**
     * Set by addField and cleared by getView once the last row has taken focus, so the focus jump
     * happens only once per added field.
     */
    private boolean addPosition = false;


    /**
     * Конструктор класу
     *
     * @param context     конектекст
     * @param listScroll  об'єкт прокрутки
     * @param listPhone   вихідний список номерів телефонів
     */
    public DoerPhoneAdapter(Context context, ListScroll listScroll, List<String> listPhone) {
        super(listScroll);
        this.context = context;
        this.listPhone = listPhone;
        // Перший номер зі списку пропускаємо
        this.listPhone = new ArrayList<>();
        if (listPhone.size() > 1) {
            for (int i = 1; i < listPhone.size(); i++) {
                this.listPhone.add(listPhone.get(i));
            }
        }
    }


    /**
     * Зберігає номери з полів і повертає їх копію
     *
     * @return копія списку номерів телефонів
     */
    public List<String> getListPhone() {
        // Saves first so the copy includes text typed but not yet read from the fields.
        savePhones();
        List<String> temp = new ArrayList<>(listPhone.size());
        for (String phone : listPhone) {
            temp.add(phone);
        }
        return temp;
    }


    @Override
    public void updateDataSet(List list) {
        // Перший номер зі списку пропускаємо
        if (list != null) {
            // A null list keeps the current numbers; otherwise the same first-element skip as the
            // constructor applies.
            listPhone.clear();
            if (list.size() > 1) {
                for (int i = 1; i < list.size(); i++) {
                    listPhone.add((String) list.get(i));
                }
            }
        }
    }


    @Override
    public int getCount() {
        return listPhone.size();
    }

    @Override
    public View getView(final int position) {
        // A new row is inflated on every call; no view is reused.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.phones_item, null);
        MaskedEditText tv = (MaskedEditText) view.findViewById(R.id.phones_item_masked_edit_text);
        tv.setMask(context.getString(R.string.mask_tel));
        // The field starts with the country code and the cursor after it, and a stored non-empty
        // value then replaces the code.
        tv.setText(getCode());
        tv.setSelection(getCode().length());
        String value = listPhone.get(position);
        if (value != null && value.length() > 0) {
            tv.setText(value);
        }
        ImageView delete = (ImageView) view.findViewById(R.id.phones_item_delete);
        controlClick(delete);

        // Дана умова встановлює вказівник вводу на останній номер телефона при видаленні номера телефона
        if (listPhone.size() != position && requstPosition == true) {
            // Compares the text from getText(true) with the code without parentheses. With a code
            // of "38(0)", the stripped code is "380" (length 3), so any longer text puts the
            // cursor at the end, and otherwise the cursor goes right after the code.
            if (tv.getText(true).length() > getCode().replace("(", "").replace(")", "").length()) {
                tv.requestFocus();
                tv.setSelection(tv.getText().length());
            } else {
                tv.requestFocus();
                tv.setSelection(getCode().length());
            }

            // Дана дія встановлює вказівник вводу на останній номер телефона при додавання номера телефона
        } else if (listPhone.size() == position + 1 && addPosition == true) {
            if (tv.getText(true).length() > getCode().replace("(", "").replace(")", "").length()) {
                tv.requestFocus();
                tv.setSelection(tv.getText().length());
            } else {
                tv.requestFocus();
                tv.setSelection(getCode().length());
            }
            addPosition = false;
        }
        return view;
    }

    @Override
    public void onClickView(View p, View view, int position) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.phones_item_delete:
                    // Saves first so positions in listPhone line up with the views and no typed
                    // text is lost when a row is removed.
                    savePhones();

                    // Дана умова відповідає тільки для порожнього номера телефона щоб він видалявся
                    if (listPhone.size() < listScroll.getListViews().size()) {
                        if (listPhone.size() != position && listPhone.get(position).length() > 0) {
                            listPhone.remove(position);
                        } else {
                            listScroll.getListViews().remove(position);
                        }
                    } else {
                        listPhone.remove(position);
                    }
                    // Makes the rebuild triggered below move focus into the rows again.
                    requstPosition = true;
                    break;
            }
            // Runs for any non-null clicked view, not only the delete button.
            notifyDataSetChanged();
        }
    }

    public List<View> getListView() {
        return listScroll.getListViews();
    }

    /**
     * Додавання нового номера телефона
     * але дана умова покидає вийти з поля не заповнивши його
     */
    public void addPhone() {
        // An empty field is saved as "+" (length 1) by getValidPhone, so no new field is added
        // while the last one is still empty.
        savePhones();
        if (listPhone.size() > 0) {
            if (listPhone.get(listPhone.size() - 1).length() <= 1) {
                return;
            }
        }
        addField();
    }

    /**
     * Отримання відображуваного списку
     *
     * @return список номерів телефонів
     */
    public List<String> savePhones() {
        List<View> lv;
        // With no listScroll, listPhone is returned unchanged.
        if (listScroll != null) {
            lv = listScroll.getListViews();
            listPhone.clear();
            for (int i = 0; i < lv.size(); i++) {
                MaskedEditText tv = (MaskedEditText) lv.get(i).findViewById(R.id.phones_item_masked_edit_text);
                String validPhone = getValidPhone(tv);
                listPhone.add(validPhone);
            }
        }
        // Returns the adapter's own list, not a copy as getListPhone does.
        return listPhone;
    }

    private String getValidPhone(MaskedEditText tv) {
        // Unmasked, trimmed text with a "+" in front; an empty field yields just "+".
        String value = tv.getText(true).toString().trim();
        return "+" + value;
    }

    /**
     * Додавання нового поля
     */
    private void addField() {
        requstPosition = false;
        addPosition = true;
        // The new entry is the country code, so the new row shows the code as its value.
        listPhone.add(getCode());
        notifyDataSetChanged();

        // Встановлюємо вказівник вводу в полі
        final List<View> lv = listScroll.getListViews();
        MaskedEditText tv = (MaskedEditText) lv.get(lv.size() - 1).findViewById(R.id.phones_item_masked_edit_text);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
        imm.showSoftInput(tv, 1);
    }

    public void setDefaultCode(String defaultCode) {
        this.defaultCode = defaultCode;
    }

    /**
     * Отримання коду країни
     *
     * @return код країни
     */
    public String getCode() {
        // A null defaultCode falls back to the default code string resource.
        return (defaultCode == null) ? context.getString(R.string.defult_code_contry) : defaultCode;
    }
}
