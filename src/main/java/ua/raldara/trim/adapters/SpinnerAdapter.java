/*
 * Supplies the rows of an Android spinner from a list of strings, inflating each layout through
 * the host fragment's activity. The closed spinner uses the header layout, with its text and
 * indicator tinted and its text resized if setTextSize was given a positive value. The drop-down
 * list marks the row equal to selectedPosition with a visible check icon and dark text, and shows
 * every other row plainly. The adapter never changes that index itself, so callers must keep it
 * current with setSelectedPosition.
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

public class SpinnerAdapter extends BaseAdapter {

    private Fragment fragment;
    private List<String> list;
    private int textSize;

    public SpinnerAdapter(Fragment fragm, List<String> list) {
        fragment = fragm;
        this.list = list;
    }

    public void setList(List<String> list){
        this.list = list;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        // Returns null instead of throwing when the list is null or the position is negative or
        // past the end.
        return list != null && list.size() > position && position >= 0 ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Index of the highlighted drop-down row. It is 0 until setSelectedPosition is called and is
     * not checked against the list size.
     */
    private int selectedPosition;

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.city_spin_drop, parent, false);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.text1);

        tv.setText(list.get(position));
        ImageSVG accept = (ImageSVG) convertView.findViewById(R.id._accepet);
        // Only the selected item shows the check mark and the highlight color.
        if (getSelectedPosition() != position) {
            // Both branches set the visibility and the color because a recycled convertView may
            // still carry the other state from its previous row.
            accept.setVisibility(View.INVISIBLE);
            tv.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.dialog_list));
        } else {
            accept.setVisibility(View.VISIBLE);
            accept.changeColor(R.color._accent, R.color._primary_dark);
            tv.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color._primary_dark));
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.adapter_spinner_header, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.text1);
        tv.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color._primary_dark));
        // The default of 0 keeps the layout's own size. TextView.setTextSize(int) reads the value
        // as sp.
        if (textSize > 0) tv.setTextSize(textSize);
        ImageSVG imageSVG = (ImageSVG) convertView.findViewById(R.id.indicator);
        imageSVG.changeColor(R.color._accent, R.color._primary_dark);
        // A position past the end of the list leaves whatever text the reused view already had.
        if (list.size() > position)
            tv.setText(list.get(position));

        return convertView;
    }


}
