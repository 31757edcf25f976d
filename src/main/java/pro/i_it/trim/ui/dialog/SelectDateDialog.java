/*
 * Lets the user pick a day and month within a three-month window starting from today and reports
 * it as "day,monthIndex,monthLabel". The month wheel lists the current month and the next two; the
 * day wheel lists the days of the selected month, starting at today when that month is the current
 * one. Each wheel's listener rebuilds calendarSelectedDate, and a month change also refills both
 * lists through initPickerViews. setCalendarSelectedDate must run before show, because onCreate
 * reads the selected calendar, and setNetworkCallBack must run before back or done.
 */
package pro.i_it.trim.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Window;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mobi.lorviro.R;

import ua.raldara.trim.storage.userlayer.NetworkCallBack;
import ua.raldara.trim.tools.text.FormateDate;
import ua.raldara.view.picker.LoopListener;
import ua.raldara.view.picker.LoopView;

public class SelectDateDialog extends Dialog {

    @Bind(R.id.begin_picker)
    LoopView datePicker;
    @Bind(R.id.end_picker)
    LoopView mounthPicker;
    @Bind(R.id.img_back)
    ImageView img_back;

    /**
     * Both lists are created as ArrayList, which makes the (ArrayList) casts in initPickerViews
     * work.
     */
    private List<String> dayList = new ArrayList<>();
    private List<String> mounthList = new ArrayList<>();

    private NetworkCallBack networkCallBack;

    /**
     * Taken once in onCreate; every bound and offset is relative to this moment.
     */
    private Calendar calendarCurrentDate;
    private Calendar calendarSelectedDate;

    public SelectDateDialog(@NonNull Context context) {
        super(context);
    }

    public SelectDateDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected SelectDateDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.select_time);
        ButterKnife.bind(this);

        calendarCurrentDate = Calendar.getInstance();
        initViews();
    }

    private void initViews() {
        datePicker.setNotLoop();
        datePicker.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                // The wheel position becomes a day: in the current month it is today plus the
                // index (today 20, item 3 gives 23), otherwise index + 1. The day list is not
                // rebuilt here, because it depends only on the month.
                calendarSelectedDate = FormateDate.getCalendarForSelectedValues(calendarCurrentDate.get(Calendar.YEAR),
                        calendarCurrentDate.get(Calendar.MONTH),
                        calendarSelectedDate.get(Calendar.MONTH),
                        isCurrentMonth(calendarCurrentDate, calendarSelectedDate) ? calendarCurrentDate.get(Calendar.DAY_OF_MONTH) + item : item + 1,
                        0, 0);

            }
        });

        mounthPicker.setNotLoop();
        mounthPicker.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                // The month becomes the current month plus the wheel index, keeping the selected
                // day; the lists are refilled because the day range changes with the month.
                calendarSelectedDate = FormateDate.getCalendarForSelectedValues(calendarCurrentDate.get(Calendar.YEAR),
                        calendarCurrentDate.get(Calendar.MONTH),
                        calendarCurrentDate.get(Calendar.MONTH) + item, calendarSelectedDate.get(Calendar.DAY_OF_MONTH),
                        0, 0);
                initPickerViews();
            }
        });

        initPickerViews();
    }

    private void initPickerViews() {
        // With today being day 20 of a 30-day current month, the list holds 20..30, which is 11
        // entries; in another month it starts at 1.
        int maxDay = calendarSelectedDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        int minDay = isCurrentMonth(calendarCurrentDate, calendarSelectedDate) ? calendarCurrentDate.get(Calendar.DAY_OF_MONTH) : 1;

        dayList.clear();
        for (int i = minDay; i < maxDay + 1; i++) {
            dayList.add(String.valueOf(i));
        }
        datePicker.setArrayList((ArrayList) dayList);
        // The position is the selected day minus the first listed day. A past day moves to today.
        int current = calendarSelectedDate.get(Calendar.DAY_OF_MONTH) - minDay;
        if (current < 0) {
            current = 0;
            // The calendar is cloned before changing the day, so the instance passed in by the
            // caller is not modified.
            calendarSelectedDate = (Calendar) calendarSelectedDate.clone();
            calendarSelectedDate.set(Calendar.DAY_OF_MONTH, minDay);
        }
        datePicker.setPosition(current);

        mounthList.clear();
        Context activity = getContext();
        if(activity == null){
            return;
        }

        String mstr[] = activity.getResources().getStringArray(R.array.month_label);

        // Three labels from the current month on, wrapping past the end of the array: current
        // month 10 with 12 labels gives indexes 10, 11 and 0. Only the first three characters of
        // each label are kept.
        for (int i = calendarCurrentDate.get(Calendar.MONTH); i <= calendarCurrentDate.get(Calendar.MONTH) + 2; i++) {

            if (i < mstr.length) {
                mounthList.add(mstr[i].substring(0, 3));
            } else {
                mounthList.add(mstr[i - mstr.length].substring(0, 3));
            }
        }
        mounthPicker.setArrayList((ArrayList) mounthList);

        // The offset from the current month gives the wheel index; across a year end it is 12 -
        // current + selected, so current 10 and selected 0 give 2.
        int positionMonthPicker = calendarSelectedDate.get(Calendar.MONTH) - calendarCurrentDate.get(Calendar.MONTH);
        if (positionMonthPicker < 0)
            positionMonthPicker = 12 - calendarCurrentDate.get(Calendar.MONTH) + calendarSelectedDate.get(Calendar
                    .MONTH);
        mounthPicker.setPosition(positionMonthPicker);
    }

    /**
     * True only when the year and month of calendarCurrentDate and calendarSelectedDate both
     * match.
     */
    private boolean isCurrentMonth(Calendar currentDate, Calendar selectedDate) {
        int currentMonth = calendarCurrentDate.get(Calendar.MONTH);
        int currentYear = calendarCurrentDate.get(Calendar.YEAR);

        int selectedMonth = calendarSelectedDate.get(Calendar.MONTH);
        int selectedYear = calendarSelectedDate.get(Calendar.YEAR);

        return currentYear == selectedYear && currentMonth == selectedMonth ? true : false;
    }

    @OnClick(R.id.img_back)
    public void back() {
        // Sending null lets HollyDayDialog's callbacks ignore the cancel.
        networkCallBack.execute(null);
        dismiss();
    }

    @OnClick(R.id.img_done)
    public void done() {
        // The output is day, 0-based month and full month label joined by commas, for example
        // "23,10,<label at index 10>"; the callers read only the first two parts.
        String res = calendarSelectedDate.get(Calendar.DAY_OF_MONTH) + "," + calendarSelectedDate.get(Calendar.MONTH)
                + "," + (getContext().getResources().getStringArray(R.array.month_label))[calendarSelectedDate.get
                (Calendar.MONTH)];
        networkCallBack.execute(res);
        dismiss();
    }

    /**
     * Used as the initial selection; initPickerViews may replace it with a clone, but it never
     * changes the caller's object.
     */
    public void setCalendarSelectedDate(Calendar calendarSelectedDate) {
        this.calendarSelectedDate = calendarSelectedDate;
    }

    public void setNetworkCallBack(NetworkCallBack networkCallBack) {
        this.networkCallBack = networkCallBack;
    }
}
