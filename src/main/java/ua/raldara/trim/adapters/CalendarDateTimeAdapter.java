/*
 * Renders a month calendar for picking a free day. Each cell is classified by a weekly or
 * even/odd-day Schedule, by a busy mark in the cell's text tag, and by its position relative to
 * today. setCurrentDate stores today as a numeric key that getTypeDay compares against, so it must
 * run before cells are built; viewDay then colours each cell through setDay. onClickDay accepts
 * only free days from today on: it restores the previous selection's look, highlights the new
 * cell, saves it in PreferenceUser and notifies the CalendarCallBack. The first flag keeps today
 * highlighted until the first accepted click, and onChangeMonth rebuilds the title for whichever
 * month is shown.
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

import java.util.Calendar;
import java.util.List;

import mobi.lorviro.R;

import ua.raldara.trim.network.response.graph.Schedule;
import ua.raldara.trim.network.response.graph.ScheduleItem;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.view.calendarview.CalendarAdapter;
import ua.raldara.view.calendarview.CalendarCallBack;

public class CalendarDateTimeAdapter extends CalendarAdapter {

    private LayoutInflater mInflater;
    private String[] dayLabel, monthLabel;
    private CalendarCallBack cbChangeDay;
    private TextView title;
    private Context mContext;
    /**
     * Stays true until the first accepted click; while it is true, setDay paints today's free cell
     * as selected and remembers it in todayView.
     */
    private boolean first = true;
    /**
     * Supplies the working-day rules; when null, no day is treated as blocked.
     */
    private Schedule schedule;
    /**
     * Weekday of the selected cell, kept so setDay can restyle that cell when a different one is
     * picked.
     */
    private int selectWeekday;
    /**
     * Today's cell as painted by setDay while first was true, so the first accepted click can
     * clear its highlight.
     */
    private View todayView;


    public CalendarDateTimeAdapter(Context contextFragment, TextView titleMonth, CalendarCallBack cbChangeDay, Schedule scheduleDay) {
        this.mContext = contextFragment;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.title = titleMonth;
        this.cbChangeDay = cbChangeDay;
        // Both arrays are indexed directly: dayLabel by the weekday number and monthLabel by the
        // zero-based month passed in.
        dayLabel = mContext.getResources().getStringArray(R.array.day_label);
        monthLabel = mContext.getResources().getStringArray(R.array.month_label);
        this.schedule = scheduleDay;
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

    /**
     * Cells from neighbouring months get only the number in the faintest colour and skip day
     * classification entirely.
     */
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
        // Month and year are folded into one int so dates compare as plain numbers; day stays
        // below 100, so year 5, month 3, day 7 gives (5*12+3)*100+7 = 6307, and any later day
        // yields a larger value.
        int yearMonthDay = (year * 12 + month) * 100 + numberDay; //Число представляющее дату
        int typeDay = getTypeDay(v, year, month, numberDay, weekday);
        // Only free future days (type 0) and today when free (type 4) react; blocked, busy and
        // past cells ignore the click.
        if (typeDay == 0 || typeDay == 4) {
            // The selection is persisted as year*12+month plus the day, the same encoding
            // onChangeMonth reads back.
            PreferenceUser.setSelectYearMonthClientS(mContext, year * 12 + month);
            PreferenceUser.setSelectDayClientS(mContext, numberDay);
            // On the first accepted click the initial highlight on today is removed, unless
            // today's cell is already the selected view.
            if (first && todayView != null && todayView != selectView) {
                ((LinearLayout) todayView.findViewById(R.id.back_layout)).setVisibility(View.GONE);
                ((TextView) todayView.findViewById(R.id.phones_item_masked_edit_text)).setTextColor(ContextCompat.getColor(mContext, R.color._accent));
            }
            // Cleared before the previous selection is repainted, so setDay no longer
            // re-highlights today's cell.
            first = false;
            title.setText(monthLabel[month] + ", " + numberDay);
            if (selectView != null) {
                ((LinearLayout) selectView.findViewById(R.id.back_layout)).setVisibility(View.GONE);
                // The repaint uses the stored select fields, so it must run before they are
                // overwritten below.
                setDay(selectView, selectYear, selectMonth, selectDay, selectWeekday);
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
            // Notifies the listener only for dates from today onwards.
            if (yearMonthDay >= currentYearMonthDay)
                cbChangeDay.onChangeDay(v, year, month, numberDay, weekday);
        }
    }


    @Override
    public void onLongClickDay(View v, int year, int month, int numberDay, int weekday) {
    }

    @Override
    public void onChangeMonth(int currentDay, int month, int year) {
        // The parameter currentDay shadows the inherited field; dd starts as the passed value.
        int dd = currentDay;
        if (currentMonth == month && currentYear == year) {
            // When the stored selection lies in the current month, its day replaces the passed day
            // in the title.
            int year_day = PreferenceUser.getSelectYearMonthClientS(mContext);
            if (year_day == currentYear * 12 + currentMonth)
                dd = PreferenceUser.getSelectDayClientS(mContext);
            title.setText(monthLabel[month] + ", " + dd);
        } else title.setText(monthLabel[month]);
        // A live selection in the shown month takes precedence over either title set above.
        if (selectView != null && selectYear == year && selectMonth == month)
            title.setText(monthLabel[month] + ", " + selectDay);
        cbChangeDay.onChangeMonth(year, month, currentDay);
    }

    private void setDay(View v, int year, int month, int numberDay, int weekday) {
        int typeDay = getTypeDay(v, year, month, numberDay, weekday);
        TextView tv = (TextView) v.findViewById(R.id.phones_item_masked_edit_text);
        tv.setText("" + numberDay);
        // Blocked, busy, past busy and past free days all share the dim colour; free future days
        // are white and busy today is half accent.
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
                // Only while no day has been picked is today drawn as selected; afterwards it is
                // marked just by the accent text colour.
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

    @Override
    public void setCurrentDate(Calendar cal) {
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        currentYear = year;
        currentMonth = month;
        currentDay = day;
        // getTypeDay and onClickDay compare against this key, so it must be set before day cells
        // are built.
        currentYearMonthDay = (year * 12 + month) * 100 + day;
    }

    private int getTypeDay(View v, int year, int month, int numberDay, int weekday) {
        int typeDay = 0; //свободный
        int yearMonthDay = (year * 12 + month) * 100 + numberDay; //Число представляющее дату
        // A schedule block wins over the busy tag; the tag is read only for days the schedule
        // allows.
        if (scheduleHoliday(numberDay, weekday)) {
            typeDay = 2; //заблокирован
        } else {
            TextView tv = (TextView) v.findViewById(R.id.phones_item_masked_edit_text);
            // The busy mark travels in the day text's tag; any tag whose string contains
            // MARK_BUSY_DAY counts.
            if (tv.getTag() != null) {
                String st = tv.getTag().toString();
                if (st.contains(MainCalendarAdapter.MARK_BUSY_DAY))
                    typeDay = 3;       //видимо бронирован
            }
        }
        // Past days and today are reclassified: free becomes 6 or 4, while blocked and busy both
        // collapse to 1 or 5, so only later days keep 0, 2 or 3.
        if (yearMonthDay < currentYearMonthDay) {   //прошедший день
            if (typeDay == 0) typeDay = 6;    // прошлый и свободный
            else typeDay = 1;                 // прошлый и занят
        } else if (yearMonthDay == currentYearMonthDay) {
            if (typeDay == 0) typeDay = 4;                      // сегодняшний и свободный
            else typeDay = 5;
        }
        return typeDay;
    }

    private boolean scheduleHoliday(int numberDay, int weekday) {

        boolean holiday = false;
        if (schedule != null) {
            // Entries 0 and 1 of the even schedule flag whether even and odd dates are working
            // days.
            boolean evenDay = schedule.getEvenSchedule().get(0).isSelect();
            boolean oddDay = schedule.getEvenSchedule().get(1).isSelect();
            // With neither flag set, the weekly list decides, indexed by weekday.
            if (!evenDay && !oddDay) {
                if (!schedule.getListSchedule().get(weekday).isSelect()) holiday = true;
            } else {
                // Otherwise parity decides: with only the even flag set, day 7 gives 7 % 2 = 1 and
                // is blocked, while day 8 stays open.
                if (!evenDay && numberDay % 2 == 0) holiday = true;
                if (!oddDay && numberDay % 2 > 0) holiday = true;
            }
        }
        return holiday;
    }


}
