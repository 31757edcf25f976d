/*
 * Listener for month changes and day picks, with the adapter's callback parameters.
 */
package ua.raldara.view.calendarview;

import android.view.View;

public interface CalendarCallBack {
    void onChangeMonth(int day, int month, int year);
    void onChangeDay(View v, int year, int month, int day, int weekday);

}
