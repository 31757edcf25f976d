/*
 * Base adapter that supplies every view a CalendarView page is made of and receives its month
 * changes, clicks and long clicks. CalendarView fills the public fields itself: setAdapter sets
 * calendarView and the current-date fields, and building today's cell sets the select fields.
 */
package ua.raldara.view.calendarview;

import android.view.View;

import java.util.Calendar;
import java.util.List;

import ua.raldara.trim.network.response.graph.ScheduleItem;

public abstract class CalendarAdapter {

    public CalendarView calendarView;
    public int currentDay, currentMonth, currentYear, currentYearMonthDay, currentWeekday;
    public int selectDay, selectMonth, selectYear, selectWeekday;
    public View selectView;

    public void setCurrentDate(Calendar date) {
    }

    public void notifyDataSetChanged() {
        // Rebuilds the whole calendar; it does nothing until setAdapter has linked a view.
        if (calendarView != null) calendarView.reView();
    }

    public abstract void onChangeMonth(int day, int month, int year);

    public abstract void onClickDay(View view, int year, int month, int day, int weekday);

    public abstract View viewDay(int year, int month, int day, int weekday);

    public abstract View viewDayNoMonth(int day, int weekday);

    public abstract View viewTitle(int day, int month, int year);

    public abstract View viewWeekday(int weekday);

    public abstract void onLongClickDay(View view, int year, int month, int day, int weekday);

    public abstract void setWorkDay(List<ScheduleItem> scheduleItems);


}
