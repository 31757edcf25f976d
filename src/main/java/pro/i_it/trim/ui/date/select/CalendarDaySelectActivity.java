/*
 * Date picker screen that is started for a result. start puts a mode (FUTURE or PAST) and an
 * optional preselected time in epoch milliseconds into the intent. onCreate limits the
 * CalendarView to dates from now onward or up to now, and the date-change listener stores the
 * picked day in year, month and dayOfMonth. okOnClick turns that day, or else the preselected
 * time, into milliseconds and returns it under DATE. clear either returns no date or resets the
 * picker, depending on the API level. A selectedDate of 0 means nothing is preselected.
 */
package pro.i_it.trim.ui.date.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.CalendarView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import mobi.lorviro.R;

import pro.i_it.trim.ui.base.activity.BaseActivity;
import pro.i_it.trim.ui.date.select.interfaces.ICalendarDaySelectView;

public class CalendarDaySelectActivity extends BaseActivity implements ICalendarDaySelectView {

    /**
     * Extra key under which okOnClick returns the chosen day as epoch milliseconds.
     */
    public static final String DATE = "data";
    public static final String KEY_SELECTED_DATE = "keySelectedDate";
    public static final String MODE = "mode";
    /**
     * Values for the MODE extra; any value other than FUTURE is handled the same way as PAST.
     */
    public static final int PAST = 2;
    public static final int FUTURE = 1;
    // 32 days in milliseconds
    private static final long MONTH = 60L * 60 * 24 * 32 * 1000;
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd",
            Locale.US);

    /**
     * Last day picked in the calendar, with month zero-based as in Calendar; all three are -1 when
     * nothing has been picked since start or a reset.
     */
    private int year;
    private int month;
    private int dayOfMonth;
    private int mode;
    /**
     * Preselected time from the intent in milliseconds, 0 for none; clear sets it back to 0 on API
     * levels above 21.
     */
    private long selectedDate;

    @Bind(R.id.view_calendar_data_select_calendar) protected CalendarView calendarView;

    public static void start(Activity activity, int requestCode) {
        // Opens the picker in FUTURE mode with no preselected date.
        start(activity, 0, requestCode, CalendarDaySelectActivity.FUTURE);
    }

    public static void start(Activity activity, long selectDate, int requestCode, int mode) {
        Intent intent = new Intent(activity, CalendarDaySelectActivity.class);
        intent.putExtra(MODE, mode);
        intent.putExtra(KEY_SELECTED_DATE, selectDate);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_calendar_data_select);
        ButterKnife.bind(this);
        // Missing extras default to FUTURE mode and no preselected date.
        mode = getIntent().getIntExtra(MODE, FUTURE);
        selectedDate = getIntent().getLongExtra(KEY_SELECTED_DATE, 0);
        resetDate();
        long test3 = Calendar.getInstance().getTimeInMillis();
        if (mode == FUTURE) {
            // The lower bound sits one second before the current moment, so days before today
            // cannot be chosen.
            calendarView.setMinDate(test3 - 1000);
            // On API levels above 21 with no preselected date, the view first jumps 32 days before
            // the minimum; the final setDate below moves it again.
            if(Integer.valueOf(android.os.Build.VERSION.SDK) > 21) {
                if(selectedDate == 0)
                    calendarView.setDate(calendarView.getMinDate() - MONTH , false, false);
            }
        } else {
            // PAST mode caps selection at the current moment, so no later day can be picked.
            calendarView.setMaxDate(test3);
            if(Integer.valueOf(android.os.Build.VERSION.SDK) > 21) {
                if(selectedDate == 0)
                    calendarView.setDate(calendarView.getMaxDate() - 1000, false, false);
            }
        }
        // Below API 21 the in-month and out-of-month date colours are set here from app resources.
        if(android.os.Build.VERSION.SDK_INT < 21) {
            calendarView.setFocusedMonthDateColor(ContextCompat.getColor(this, R.color._white));
            calendarView.setUnfocusedMonthDateColor(ContextCompat.getColor(this, R.color.unfocused_calendar_color));
        }
        // Records each day change; month arrives zero-based, for example 0 for January, which is
        // the form Calendar.set expects in okOnClick.
        calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            this.year = year;
            this.month = month;
            this.dayOfMonth = dayOfMonth;
        });
        // Runs after the mode-specific setDate calls, so the calendar finally shows the preselected
        // date, or the current moment when there is none.
        calendarView.setDate(selectedDate != 0 ? selectedDate : test3);
    }

    /**
     * -1 in all three fields means no day has been picked. okOnClick then falls back to the
     * preselected date, or to the current time when there is none.
     */
    private void resetDate() {
        year = -1;
        month = -1;
        dayOfMonth = -1;
    }

    @OnClick(R.id.view_calendar_data_select_back)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick(R.id.view_calendar_data_select_clear)
    public void clear() {
        // At API 21 and below, clearing finishes at once with RESULT_OK and no data intent, so the
        // caller gets no DATE extra.
        if(Integer.valueOf(android.os.Build.VERSION.SDK ) <= 21) {
            setResult(RESULT_OK);
            finish();
        } else {
            // Above API 21 the picker stays open, and the picked day and preselected time are
            // dropped. A later OK therefore falls back to the current time, and the view jumps the
            // same way it does in onCreate.
            resetDate();
            selectedDate = 0;
            if (mode == FUTURE) {
                calendarView.setDate(calendarView.getMinDate() - MONTH, false, false);
            } else {
                calendarView.setDate(calendarView.getMaxDate() - 1000, false, false);
                Calendar calendar = Calendar.getInstance();
                if (year != -1 && month != -1 && dayOfMonth != -1){
                    calendar.set(year, month, dayOfMonth);
                }
                calendar.set(year, month, dayOfMonth);
                calendar.set(Calendar.MILLISECOND, 0);
            }
        }

    }

    @OnClick(R.id.view_calendar_data_select_ok)
    public void okOnClick() {
        // calendar starts at the current moment and keeps the current time of day even when a
        // picked day replaces its date, because set(year, month, day) leaves hours untouched.
        Calendar calendar = Calendar.getInstance();
        Calendar calendarNow = Calendar.getInstance();
        if (year != -1 && month != -1 && dayOfMonth != -1)
            calendar.set(year, month, dayOfMonth);
        else if (selectedDate != 0)
            calendar.setTimeInMillis(selectedDate);

        // calendarNow becomes midnight at the start of today, the cutoff used for FUTURE mode.
        calendarNow.set(Calendar.HOUR_OF_DAY, 0);
        calendarNow.set(Calendar.MINUTE, 0);
        calendarNow.set(Calendar.SECOND, 0);
        calendarNow.set(Calendar.MILLISECOND, 0);

        long calendarDate = calendar.getTimeInMillis();
        long currentDate = calendarNow.getTimeInMillis();

        // Example: in FUTURE mode, a day before today gives a time below today's midnight, so the
        // result carries no DATE. Today itself passes, because calendarDate keeps the current
        // clock time.
        if(mode == FUTURE && calendarDate < currentDate) {
            setResult(RESULT_OK);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra(DATE, calendarDate);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public Date getSelectDate() {
        // Returns null when the shown date lies before the minimum, for example after the 32-day
        // jump in FUTURE mode; otherwise returns the date the calendar shows.
        return calendarView.getMinDate() > calendarView.getDate() ? null : new Date(calendarView.getDate());
    }
}
