/*
 * Keeps an editable list of phone numbers, shown as masked input rows inside a ListScroll.
 * listPhone holds the numbers, but the text in the rows is the live copy. savePhones rebuilds
 * listPhone from every row before a read, an add or a delete, so typed input survives each
 * notifyDataSetChanged. getView fills each row with the mask, the country code and any stored
 * number. It uses the requstPosition and addPosition flags, which delete and add set, to decide
 * which row takes focus and where the cursor goes.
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

public class PhoneAdapter extends ListScrollAdapter {

  private List<String> listPhone;
  private Context context;
  /**
   * Set after a delete so the next getView pass puts focus back into the rebuilt rows; addField
   * clears it.
   */
  private boolean requstPosition = false;
  /**
   * Set by addField so the new last row takes focus; getView clears it once that row has been
   * drawn.
   */
  private boolean addPosition = false;
  private String phoneCode;
  /**
   * Scratch reference that savePhones reuses for each row's input field.
   */
  MaskedEditText tv;

  public PhoneAdapter(Context context, ListScroll listScroll, List<String> l) {
    super(listScroll);
    this.context = context;
    listPhone = new ArrayList<>();
    // The first entry of l is skipped and rows are made from index 1 on, so a list of size 0 or 1
    // gives no rows.
    if (l != null && l.size() > 1) {
      for (int i = 1; i < l.size(); i++) {
        listPhone.add(l.get(i));
      }
    }
  }

  public List<String> getListPhone() {

    // Syncs from the rows and then returns a copy, so callers see what is typed and cannot change
    // listPhone.
    savePhones();

    List<String> data = new ArrayList<>();

    for (String str : listPhone) data.add(str);

    return data;
  }

  @Override
  public int getCount() {
    return listPhone.size();
  }

  public List<View> getListView() {
    return listScroll.getListViews();
  }

  @Override
  public View getView(int position) {

    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    View v = inflater.inflate(R.layout.phones_item, null);

    // ADD MASK
    MaskedEditText rv = (MaskedEditText) v.findViewById(R.id.phones_item_masked_edit_text);

    // Each row starts with the country code and the cursor after it; a stored non-empty number
    // then replaces that text.
    rv.setMask(context.getString(R.string.mask_tel));
    rv.setText(getPhoneCode());
    rv.setSelection(getPhoneCode().length());


    if (listPhone.get(position) != null && listPhone.get(position).length() > 0)
      rv.setText(listPhone.get(position));


    ImageView img = (ImageView) v.findViewById(R.id.phones_item_delete);
    controlClick(img);

    if (listPhone.size() != position && requstPosition) {
      // The raw text from getText(true) is compared with the code stripped of parentheses: if the
      // user typed more than the code, the cursor goes to the end, otherwise right after the code.
      // For example, a code "(12)" gives a threshold of 2 characters.
      if (rv.getText(true).length() > getPhoneCode().replace("(", "").replace(")", "").length()){
        rv.requestFocus();
        rv.setSelection(rv.getText().length());
      }else {
        rv.requestFocus();
        rv.setSelection(getPhoneCode().length());
      }
    } else if (listPhone.size() == (position + 1) && addPosition) {
      if (rv.getText(true).length() > getPhoneCode().replace("(", "").replace(")", "").length()){
        rv.requestFocus();
        rv.setSelection(rv.getText().length());
      }else {
        rv.requestFocus();
        rv.setSelection(getPhoneCode().length());
      }
      addPosition = false;
    }

    return v;
  }

  @Override
  public void onClickView(View view, View viewElrment, int position) {
    if (viewElrment != null) {

      switch (viewElrment.getId()) {

        case R.id.phones_item_delete:

          // Syncs from the rows first so that edits in the other rows are kept when the list is
          // redrawn.
          savePhones();

          if (listPhone.size() < listScroll.getListViews().size()) {

            if (listPhone.size() != position && listPhone.get(position).length() > 0)
              listPhone.remove(position);
            else // else remove EditText
              listScroll.getListViews().remove(position);

          } else
            listPhone.remove(position); // else remove EditText

          // Makes the next getView pass move focus into the remaining rows.
          requstPosition = true;

          break;
      }

      notifyDataSetChanged();
    }
  }

  @Override
  public void updateDataSet(List items) {

    if (items != null) {
      listPhone.clear();
      if (items.size() > 1) {
        for (int i = 1; i < items.size(); i++) {
          listPhone.add((String) items.get(i));
        }
      }
    }
  }


  public void addPhone() {

    savePhones();

    // Adds a row only when there are no rows or the last stored entry holds more than the "+" prefix.
    if (listPhone.size() <= 0 || listPhone.get(listPhone.size() - 1).length() > 1) {
      addField();
    }
  }

  public List<String> savePhones() {

    // Without a ListScroll, listPhone is returned unchanged.
    if (listScroll != null) {

      List<View> lv = listScroll.getListViews();

      listPhone.clear();

      // One entry per row view, in row order, each being the raw input prefixed with "+", so an
      // empty row is stored as "+".
      for (int i = 0; i < lv.size(); i++) {

        tv = (MaskedEditText) lv.get(i).findViewById(R.id.phones_item_masked_edit_text);

        listPhone.add(getValidPhoneNumber(tv));
      }
    }

    return listPhone;
  }


  private String getValidPhoneNumber(MaskedEditText editText) {

    return "+" + editText.getText(true).toString().trim();
  }

  private void addField() {

    requstPosition = false;
    addPosition = true;
    // A new row starts out holding the country code as its stored value.
    listPhone.add(getPhoneCode());
    notifyDataSetChanged();

    // The soft keyboard is shown for the last row view that listScroll holds after the refresh.
    List<View> lv = listScroll.getListViews();

    MaskedEditText tv = (MaskedEditText) lv.get(lv.size() - 1).findViewById(R.id.phones_item_masked_edit_text);
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(tv, InputMethodManager.SHOW_IMPLICIT);
  }

  public void setPhoneCode(String phoneCode){
    this.phoneCode = phoneCode;
  }

  private String getPhoneCode(){
    // Until setPhoneCode is called, the country code comes from a string resource.
    return phoneCode == null ? context.getString(R.string.defult_code_contry) : phoneCode;
  }
}
