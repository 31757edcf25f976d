/*
 * Feeds a spinner with Country titles, inflating a collapsed header layout for the chosen row and
 * a drop-down row layout that marks one position. The marked position is set from outside through
 * setSelectedPosition and is not tied to the spinner's own selection; it starts at 0.
 */
package ua.raldara.trim.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mobi.lorviro.R;

import ua.raldara.svg.ImageSVG;
import ua.raldara.trim.network.response.reference.Country;

public class CitySpinnerAdapter extends BaseAdapter {

    public List<Country> list;
    /**
     * Changed only by callers through setSelectedPosition; nothing inside the adapter updates it.
     */
    private int selectedPosition;
    public Fragment fragment;

    public CitySpinnerAdapter(Fragment fragment, List<Country> cs) {
        this.fragment = fragment;
        this.list = cs;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Country getItem(int i) {
        return list == null ? null : list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id.
        return i;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        View mView;
        TextView t1;
        ImageSVG img;
        // Rows are recycled, so both branches below must reset the icon visibility and text
        // colour.
        if (cnvtView == null) mView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.city_spin_drop, prnt, false);
        else mView = cnvtView;
        t1 = (TextView) mView.findViewById(R.id.text1);
        t1.setText(list.get(position).getTitle());
        img = (ImageSVG) mView.findViewById(R.id._accepet);

        // Only the row at the stored position shows the check icon; INVISIBLE keeps the icon's
        // space in the layout.
        if (getSelectedPosition()!= position) {
            img.setVisibility(View.INVISIBLE);
            t1.setTextColor(ContextCompat.getColor(fragment.getActivity(),R.color.dialog_list));
        } else {
            img.setVisibility(View.VISIBLE);
           t1.setTextColor(ContextCompat.getColor(fragment.getActivity(),R.color._accent));
        }
        return mView;
    }

    @Override
    public View getView(int position, View cnvtView, ViewGroup prnt) {
        View mView;
        TextView t1;
        if (cnvtView == null) mView= LayoutInflater.from(fragment.getActivity()).inflate(R.layout.city_spin_hider, prnt, false);
        else mView=cnvtView;
        t1 = (TextView) mView.findViewById(R.id.text1);
        ImageSVG img = (ImageSVG) mView.findViewById(R.id.indicator);
        // Recolours the indicator on every bind, using the accent and white colour resources.
        img.changeColor(R.color._accent,R.color._white);
        t1.setText(list.get(position).getTitle());
        return mView;
    }

}
