/*
 * Lists read-only work days from DaySchedule items in a ListScroll. The constructor keeps only the
 * items whose isSelect is true, while updateDataSet replaces the contents without that filter and
 * without notifying the view. Each row shows the day name with its first letter capitalized and
 * the time with "=" shown as " - ". Rows whose item is not selected are left blank.
 */
package ua.raldara.trim.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import ua.raldara.trim.network.response.graph.DaySchedule;
import ua.raldara.view.listscroll.ListScroll;
import ua.raldara.view.listscroll.ListScrollAdapter;

public class WorkDaysStaticAdapter extends ListScrollAdapter {

    private List<DaySchedule> list;

    private Fragment fragment;

    public WorkDaysStaticAdapter(Fragment fr, ListScroll l, List<DaySchedule> list) {
        super(l);
        this.fragment = fr;
        this.list = new ArrayList<>();
        // A null list leaves the adapter empty. The selected items are copied, so later changes to
        // the caller's list are not seen.
        if (list != null)
            for (int i = 0 ; i< list.size(); i++) {
                if (list.get(i).isSelect()) this.list.add(list.get(i));
            }
    }

    public List<DaySchedule> getTimesList() {
        return list;
    }

    @Override
    public void updateDataSet(List items) {
        // Unlike the constructor, this does not filter by isSelect, so unselected items appear as
        // blank rows.
        if (items != null) {
            list.clear();
            list.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }


    @Override
    public View getView(int position) {
        LayoutInflater li = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.work_day_static_item, null);
        DaySchedule timeItem = list.get(position);

        TextView tv_day = (TextView) v.findViewById(R.id.tv_day);
        TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
        if (timeItem.isSelect()) {
            String dayWeek = list.get(position).getDay();
            String fistLetter = dayWeek.substring(0,1);
            // String.replace changes every occurrence of that letter, not only the first one, so a
            // name like "mom" would become "MoM".
            tv_day.setText(dayWeek.replace(fistLetter, fistLetter.toUpperCase()));
            // For example, "09:00=18:00" is shown as "09:00 - 18:00". A null time, or one without
            // "=", is passed through unchanged.
            if (list.get(position).getTime() != null && list.get(position).getTime().contains("=")){
            tv_time.setText(list.get(position).getTime().replace("=", " - "));
            }else tv_time.setText(list.get(position).getTime());
        } else {
            tv_day.setText("");
            tv_time.setText("");
        }
        return v;
    }

    @Override
    public void onClickView(View view, View viewElrment, int position) {

    }
}
