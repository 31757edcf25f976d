/*
 * Shows a fixed list of phone numbers in a ListScroll, one text row per number, and opens the
 * phone dialer with a number when its row is clicked.
 */
package ua.raldara.trim.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import mobi.lorviro.R;

import ua.raldara.view.listscroll.ListScroll;
import ua.raldara.view.listscroll.ListScrollAdapter;

/**
 * Адаптер відображення списку телефонів.
 * Дозволяє телефонувати з списку контактів
 */
public class DoerPhoneStaticAdapter extends ListScrollAdapter {

    private List<String> listPhone;
    private Fragment fragment;

    /**
     * Конструктор класу
     *
     * @param fr         фрагмент
     * @param listScroll об'єкт прокручування
     * @param lp         список телефонів
     */
    public DoerPhoneStaticAdapter(Fragment fr, ListScroll listScroll, List<String> lp) {
        super(listScroll);
        this.fragment = fr;
        // Keeps the given list itself, so changes the caller makes to it show up in later
        // rebuilds.
        this.listPhone = lp;
    }

    @Override
    public void updateDataSet(List list) {
    }

    @Override
    public int getCount() {
        return listPhone.size();
    }

    @Override
    public View getView(int position) {
        // Needs the fragment to be attached, since getActivity returns null otherwise.
        LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.phones_static_item, null);
        TextView tv = (TextView) view.findViewById(R.id.phones_item_masked_edit_text);
        tv.setText(listPhone.get(position));
        return view;
    }

    @Override
    public void onClickView(View p, View view, int position) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        Intent call_intent = new Intent(Intent.ACTION_DIAL);
        String phone = listPhone.get(position);
        call_intent.setData(Uri.parse("tel:" + phone));
        fragment.getActivity().startActivity(call_intent);
    }
}
