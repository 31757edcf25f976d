/*
 * Renders a month calendar for a filter, where any day from today on can be picked regardless of
 * busy marks and no working-day schedule applies. Cells are classified by getTypeDay against
 * today's key in the inherited fields and painted by setDay. On click, the previous selection, or
 * the initial today highlight, is restored before the new cell is highlighted, persisted through
 * PreferenceUser and reported to an optional CalendarCallBack. getSelectDate turns the selection,
 * or today when nothing was picked, into a yyyy-MM-dd string.
 */
package ua.raldara.trim.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import mobi.lorviro.R;

import ua.raldara.trim.network.response.graph.ScheduleItem;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.view.calendarview.CalendarAdapter;
import ua.raldara.view.calendarview.CalendarCallBack;

public class CalendarDateTimeFilterAdapter extends CalendarAdapter {
    private LayoutInflater mInflater;
    private String[] dayLabel, monthLabel;
    private CalendarCallBack cbChangeDay;
    private TextView title;
    private Context mContext;
    /**
     * True until the first accepted click; while set, today's free cell is painted as selected.
     */
    private boolean first = true;

    private int selectWeekday;
    /**
     * Today's initially highlighted cell, restored by the first click when there is no earlier
     * selection.
     */
    private View todayView;


    public CalendarDateTimeFilterAdapter(Context contextFragment, TextView titleMonth, CalendarCallBack cbChangeDay) {
        this.mContext = contextFragment;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.title = titleMonth;
        this.cbChangeDay = cbChangeDay;
        dayLabel = mContext.getResources().getStringArray(R.array.day_label);
        monthLabel = mContext.getResources().getStringArray(R.array.month_label);
    }

    @Override
    public View viewTitle(int day, int month, int year) {
        return null;
    }

    @Override
    public View viewWeekday(int numberDay) {
        View v = mInflater.inflate(R.layout.calendar_weekday_item, null);
        TextView tv = (TextView) v.findViewById(R.id.phones_item_masked_edit_text);
        tv.setText(dayLabel[numberDay]);
        return v;
    }

    @Override
    public View viewDay(int year, int month, int numberDay, int weekday) {
        View v = mInflater.inflate(R.layout.calendar_day_item, null);
        setDay(v, year, month, numberDay, weekday);
        return v;
    }

    @Override
    public View viewDayNoMonth(int numberDay, int weekday) {
        View v = mInflater.inflate(R.layout.calendar_day_item, null);
        TextView tv = (TextView) v.findViewById(R.id.phones_item_masked_edit_text);
        tv.setText("" + numberDay);
        tv.setTextColor(ContextCompat.getColor(mContext, R.color._white_10));
        return v;
    }

    @Override
    public void onClickDay(View v, int year, int month, int numberDay, int weekday) {
        TextView tv = (TextView) v.findViewById(R.id.phones_item_masked_edit_text);
        LinearLayout ll = (LinearLayout) v.findViewById(R.id.back_layout);
        // Same encoding as elsewhere, (year*12+month)*100+day: month 3, day 7 of year 5 is 6307,
        // and earlier days compare smaller.
        int yearMonthDay = (year * 12 + month) * 100 + numberDay; //Число представляющее дату
        // Busy days are still selectable here; only the date decides.
        if (yearMonthDay >= currentYearMonthDay) { //прошедшие дни не выбираются
            // Cleared first so that repainting today below shows the accent colour instead of the
            // selected highlight.
            first = false;
            title.setText(monthLabel[month] + ", " + numberDay);
            // Stored as year*12+month plus day through the setters without the S suffix, unlike
            // CalendarDateTimeAdapter.
            PreferenceUser.setSelectYearMonthClient(mContext, year * 12 + month);
            PreferenceUser.setSelectDayClient(mContext, numberDay);
            if (selectView != null) {
                ((LinearLayout) selectView.findViewById(R.id.back_layout)).setVisibility(View.GONE);
                // Must run before the select fields are replaced, since it repaints the cell with
                // their old values.
                setDay(selectView, selectYear, selectMonth, selectDay, selectWeekday);
            } else if (todayView != null) {
                ((LinearLayout) todayView.findViewById(R.id.back_layout)).setVisibility(View.GONE);
                // Weekday 0 is passed because getTypeDay here never reads the weekday.
                setDay(todayView, currentYear, currentMonth, currentDay, 0);
            }
            selectView = v;
            tv.setTextColor(ContextCompat.getColor(mContext, R.color._primary));
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.scale_select_day);
            ll.startAnimation(anim);
            ll.setVisibility(View.VISIBLE);
            selectDay = numberDay;
            selectMonth = month;
            selectYear = year;
            selectWeekday = weekday;

            // The callback is optional in this adapter, so both notifications check it for null.
            if (cbChangeDay != null)
                cbChangeDay.onChangeDay(v, year, month, numberDay, weekday);
        }
    }

    @Override
    public void onLongClickDay(View v, int year, int month, int numberDay, int weekday) {
    }

    @Override
    public void onChangeMonth(int currentDay, int month, int year) {
        int dd = currentDay;
        // Day, month and year must all match today, since the passed currentDay is compared with
        // the field it shadows.
        if (currentDay == this.currentDay && currentMonth == month && currentYear == year) {
            // In either branch, an existing selection in the shown month puts its day in the
            // title; otherwise the passed day appears only for today's month.
            if (selectView != null && selectYear == year && selectMonth == month)
                title.setText(monthLabel[month] + ", " + selectDay);
            else
                title.setText(monthLabel[month] + ", " + dd);
        } else {
            if (selectView != null && selectYear == year && selectMonth == month)
                title.setText(monthLabel[month] + ", " + selectDay);
            else
                title.setText(monthLabel[month]);
        }
        if (cbChangeDay != null)
            cbChangeDay.onChangeMonth(year, month, currentDay);
    }

    private void setDay(View v, int year, int month, int numberDay, int weekday) {
        int typeDay = getTypeDay(v, year, month, numberDay, weekday);
        TextView tv = (TextView) v.findViewById(R.id.phones_item_masked_edit_text);
        tv.setText("" + numberDay);
        switch (typeDay) {
            case 2:                                                   // этот день заблокирован
                tv.setTextColor(ContextCompat.getColor(mContext, R.color._white_25));
                break;
            case 3:                                                   // этот день бронирован
                tv.setTextColor(ContextCompat.getColor(mContext, R.color._white_25));
                break;
            case 0:                                                   // этот день свободный
                tv.setTextColor(ContextCompat.getColor(mContext, R.color._white));
                break;
            case 1:                                                   // этот день прошлый и занят
                tv.setTextColor(ContextCompat.getColor(mContext, R.color._white_25));
                break;
            case 4:                                                   // этот день как раз сегодняшний и свободный
                if (first) {
                    todayView = v;
                    ((LinearLayout) v.findViewById(R.id.back_layout)).setVisibility(View.VISIBLE);
                    tv.setTextColor(ContextCompat.getColor(mContext, R.color._primary));
                } else tv.setTextColor(ContextCompat.getColor(mContext, R.color._accent));
                break;
            case 5:
                tv.setTextColor(ContextCompat.getColor(mContext, R.color._accent_50)); // этот день как раз сегодняшний но занят
                break;
            case 6:
                tv.setTextColor(ContextCompat.getColor(mContext, R.color._white_25)); // этот день был но не забронирован
                break;
        }
    }

    @Override
    public void setWorkDay(List<ScheduleItem> calendarSchedule) {
    }

    private int getTypeDay(View v, int year, int month, int numberDay, int weekday) {
        int typeDay = 0; //свободный
        int yearMonthDay = (year * 12 + month) * 100 + numberDay; //Число представляющее дату
        TextView tv = (TextView) v.findViewById(R.id.phones_item_masked_edit_text);
        // Without a schedule, only the busy tag on the day text can mark a future day as taken.
        if (tv.getTag() != null) {
            String st = tv.getTag().toString();
            if (st.contains(MainCalendarAdapter.MARK_BUSY_DAY))
                typeDay = 3;       //видимо бронирован
        }
        // Past days become 6 or 1 and today becomes 4 or 5; later days keep 0 or 3.
        if (yearMonthDay < currentYearMonthDay) {   //прошедший день
            if (typeDay == 0) typeDay = 6;    // прошлый и свободный
            else typeDay = 1;                 // прошлый и занят
        } else if (yearMonthDay == currentYearMonthDay) {
            if (typeDay == 0) typeDay = 4;                      // сегодняшний и свободный
            else typeDay = 5;
        }
        return typeDay;
    }

    /**
     * Pads single-digit numbers with a leading zero: 7 gives 07, while 12 stays 12.
     */
    private String lider2(int i){  // 2 цифры
        String s = ""+i;
        if (s.length()==1)
            s="0" + s;
        return s;
    }

    /**
     * Falls back to today's fields when no cell has been clicked.
     */
    public String getSelectDate(){
        // yyyy-MM-dd
        StringBuilder st = new StringBuilder();
        // Months are zero-based, hence the +1: selected month 2 and day 7 produce -03-07 after the
        // year.
        if (selectView == null)
            st.append(currentYear).append("-").append(lider2(currentMonth+1)).append("-").append(lider2(currentDay));
        else
            st.append(selectYear).append("-").append(lider2(selectMonth+1)).append("-").append(lider2(selectDay));
        return st.toString();
    }

}
