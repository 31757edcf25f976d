package ua.raldara.view.listscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list that lays out one row per adapter item. A click on a row reaches the adapter as
 * onClickView(row, null, position); a click on a view the adapter passed to controlClick reaches it
 * as onClickView(row, thatView, position).
 */
public class ListScroll extends LinearLayout {

    private ListScrollAdapter adapter;
    private List<View> listViews = new ArrayList<>();

    View.OnClickListener onClickElement = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View row = v;
            ViewParent parent = v.getParent();
            while (parent != ListScroll.this && parent instanceof View) {
                row = (View) parent;
                parent = parent.getParent();
            }
            int position = listViews.indexOf(row);
            if (position >= 0) adapter.onClickView(row, v, position);
        }
    };

    private View.OnClickListener onClickRow = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = listViews.indexOf(v);
            if (position >= 0) adapter.onClickView(v, null, position);
        }
    };

    public ListScroll(Context context) {
        this(context, null);
    }

    public ListScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Attaches the adapter to this list (it may have been built with another ListScroll or with
     * none) and builds the rows. The flag is accepted as the callers pass it; rows are laid out the
     * same either way.
     */
    public void setAdapter(ListScrollAdapter adapter, boolean isStatic) {
        this.adapter = adapter;
        adapter.listScroll = this;
        formView();
    }

    public void formView() {
        removeAllViews();
        listViews.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i);
            v.setOnClickListener(onClickRow);
            addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            listViews.add(v);
        }
    }

    public List<View> getListViews() {
        return listViews;
    }

    public View getView(int position) {
        return listViews.get(position);
    }
}
