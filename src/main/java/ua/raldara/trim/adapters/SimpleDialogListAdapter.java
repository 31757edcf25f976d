/*
 * Binds a caller-owned list of strings to check-mark rows in a list dialog and keeps one selected
 * index. setSelectedPosition only stores the index and does not redraw, so the caller must refresh
 * the list, or set the index before it is shown, for the mark to move. getView compares each row's
 * position with that index.
 */
package ua.raldara.trim.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mobi.lorviro.R;

import ua.raldara.svg.ImageSVG;

/**
 * Strings for a list dialog. The row at selectedPosition shows the check mark in the accent
 * colour, as in the spinners' drop-down (SpinnerAdapter).
 */
public class SimpleDialogListAdapter extends BaseAdapter {

    protected Context context;
    /**
     * Protected and held by reference, so subclasses and the caller work on the same list.
     */
    protected ArrayList<String> list;
    /**
     * Defaults to 0, so the first row is marked until a position is set; a value outside the list,
     * such as -1, marks no row.
     */
    private int selectedPosition;

    public SimpleDialogListAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Uses the spinners' drop-down row, whose text1 and _accepet ids DialogListAdapter
            // also reads.
            convertView = LayoutInflater.from(context).inflate(R.layout.city_spin_drop, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.text1);
        ImageSVG accept = (ImageSVG) convertView.findViewById(R.id._accepet);
        tv.setText(getItem(position));

        // Both branches set the mark and the colour, because a recycled row keeps its old state.
        if (selectedPosition != position) {
            accept.setVisibility(View.INVISIBLE);
            tv.setTextColor(ContextCompat.getColor(context, R.color.dialog_list));
        } else {
            accept.setVisibility(View.VISIBLE);
            tv.setTextColor(ContextCompat.getColor(context, R.color._accent));
        }
        return convertView;
    }
}
