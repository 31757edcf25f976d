package ua.raldara.trim.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mobi.lorviro.R;

/**
 * SimpleDialogListAdapter whose last row (the empty string DialogTools appends) is the
 * "suggest a category" entry, shown without a check mark.
 */
public class DialogListAdapter extends SimpleDialogListAdapter {

    public DialogListAdapter(Context context, ArrayList<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (position == getCount() - 1) {
            ((TextView) view.findViewById(R.id.text1)).setText(R.string.dialog_list_add_category);
            view.findViewById(R.id._accepet).setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
