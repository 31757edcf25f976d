/*
 * Lets the user pick a day and one of three months, starting at the current month, and reports the
 * choice through a NetworkCallBack. The caller must set calendarSelectedDate before the view is
 * created, because onCreateView runs initViews and then initPickerViews, and both read it at once.
 * A month pick rebuilds both picker lists. A day pick only replaces calendarSelectedDate. done()
 * sends "day,month,label", and back() sends null.
 */
package ua.raldara.trim.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.DateUtils;

import ua.raldara.trim.storage.userlayer.NetworkCallBack;
import ua.raldara.trim.tools.text.FormateDate;
import ua.raldara.view.picker.LoopListener;
import ua.raldara.view.picker.LoopView;

public class SelectDateDialog extends BaseDialog {

    /**
     * The day picker sits on the begin_picker id and the month picker on end_picker;
     * ButterKnife.bind fills both fields.
     */
    @Bind(R.id.begin_picker)
    LoopView datePicker;
    @Bind(R.id.end_picker)
    LoopView mounthPicker;
    @Bind(R.id.img_back)
    ImageView img_back;

    private NetworkCallBack networkCallBack;

    /**
     * Set once in onCreateView. It supplies the year and the first month offered, and every month
     * index is measured from it.
     */
    private Calendar calendarCurrentDate;
    /**
     * The date being edited. Each pick reassigns it through getCalendarForSelectedValues, and
     * done() reads it.
     */
    private Calendar calendarSelectedDate;
    private List<String> dayList = new ArrayList<>();
    private List<String> mounthList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View parent = inflater.inflate(R.layout.select_time, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Binding must come before initViews, which calls methods on the bound pickers.
        ButterKnife.bind(this, parent);

        calendarCurrentDate = Calendar.getInstance();

        initViews();
        return parent;
    }

    private void initViews() {
        datePicker.setNotLoop();
        datePicker.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                // The day list starts at today's day when calendarMonthComparator returns 0 for
                // the two calendars, and at 1 otherwise. The item is therefore an offset: with
                // today the 14th, item 3 gives day 17.
                int day = DateUtils.calendarMonthComparator.compare(calendarCurrentDate, calendarSelectedDate) == 0 ? calendarCurrentDate.get(Calendar.DAY_OF_MONTH) : 1;
                int selectedDay = day + item;
                calendarSelectedDate = FormateDate.getCalendarForSelectedValues(calendarCurrentDate.get(Calendar.YEAR),
                        calendarCurrentDate.get(Calendar.MONTH),
                        calendarSelectedDate.get(Calendar.MONTH),
                        selectedDay, 0, 0);
            }
        });
        mounthPicker.setNotLoop();
        mounthPicker.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                // The day already chosen is carried into the newly picked month.
                int day = calendarSelectedDate.get(Calendar.DAY_OF_MONTH);
                // The month argument is the current month plus the picked offset. For example,
                // current month 10 with item 2 passes 12.
                calendarSelectedDate = FormateDate.getCalendarForSelectedValues(calendarCurrentDate.get(Calendar.YEAR),
                        calendarCurrentDate.get(Calendar.MONTH),
                        calendarCurrentDate.get(Calendar.MONTH) + item,
                        day, 0, 0);
                // Rebuilds the lists so the days match the new month's length and its lowest
                // allowed day.
                initPickerViews();
            }
        });
        initPickerViews();
    }

    /**
     * Fills the day list from minDay to the month's last day and positions the day picker on the
     * selected day. It then fills three month labels and positions the month picker, which is
     * skipped when there is no activity.
     */
    private void initPickerViews() {
        // The last day of the selected month, for example 30 for a 30-day month.
        int actualMax = calendarSelectedDate.getActualMaximum(Calendar.DAY_OF_MONTH);

        Calendar currentDate = Calendar.getInstance();
        // Compares against a fresh "now" rather than calendarCurrentDate.
        boolean sameMonth = DateUtils.calendarMonthComparator.compare(currentDate, calendarSelectedDate) == 0;
        int minDay = 1;
        if (sameMonth) {
            minDay = currentDate.get(Calendar.DAY_OF_MONTH);
            // In the current month, a selected day earlier than today is moved up to today, so the
            // position computed below is not negative.
            if (calendarSelectedDate.get(Calendar.DAY_OF_MONTH) < minDay) {
                calendarSelectedDate = FormateDate.getCalendarForSelectedValues(calendarCurrentDate.get(Calendar.YEAR),
                        calendarCurrentDate.get(Calendar.MONTH),
                        calendarSelectedDate.get(Calendar.MONTH),
                        minDay, 0, 0);
            }
        }

        dayList.clear();
        // The bound is inclusive of actualMax. With minDay 14 and a 30-day month, the list holds
        // 17 entries, 14 through 30.
        for (int dayOfmounth = minDay; dayOfmounth < actualMax + 1; dayOfmounth++) {
            dayList.add(String.valueOf(dayOfmounth));
        }
        datePicker.setArrayList((ArrayList) dayList);
        int positionCurrentDate = 0;
        if (sameMonth) {
            // The list starts at today, so the index is the distance from today. A selected day of
            // 20 with today the 14th gives index 6.
            positionCurrentDate = calendarSelectedDate.get(Calendar.DAY_OF_MONTH) - currentDate.get(Calendar.DAY_OF_MONTH);
        } else {
            // The list starts at 1, so day 1 is index 0.
            positionCurrentDate = calendarSelectedDate.get(Calendar.DAY_OF_MONTH) - 1;
        }

        datePicker.setPosition(positionCurrentDate);

        mounthList.clear();
        // When there is no activity, the month list stays empty and the month picker is not
        // refreshed.
        Activity activity = getActivity();
        if (activity != null) {
            String[] arrayMounth = activity.getResources().getStringArray(R.array.month_label);
            // Three labels are built: the current month and the next two.
            for (int i = calendarCurrentDate.get(Calendar.MONTH); i <= calendarCurrentDate.get(Calendar.MONTH)+2; i++ ) {
                // Indexes past the end of the array wrap to its start. With current month 11 and
                // 12 labels, i values 12 and 13 map to labels 0 and 1.
                if (i < arrayMounth.length) {
                    // Only the first three characters are kept, so every label must be at least
                    // three characters long.
                    mounthList.add(arrayMounth[i].substring(0, 3));
                } else {
                    mounthList.add(arrayMounth[i - arrayMounth.length].substring(0, 3));
                }
            }
            mounthPicker.setArrayList((ArrayList) mounthList);
            // The selected month's offset from the current month. A move from 11 to 1 gives -10,
            // which the branch below turns into 12 - 11 + 1 = 2.
            int mounthPos = calendarSelectedDate.get(Calendar.MONTH) - calendarCurrentDate.get(Calendar.MONTH);
            if (mounthPos < 0) { // go to nex year
                mounthPos = 12 - calendarCurrentDate.get(Calendar.MONTH) + calendarSelectedDate.get(Calendar.MONTH);
            }
            mounthPicker.setPosition(mounthPos);
        }

    }

    @OnClick(R.id.img_back)
    public void back() {
        // networkCallBack must be set before either button is pressed. A null result means the
        // user cancelled.
        networkCallBack.execute(null);
        dismiss();
    }

    @OnClick(R.id.img_done)
    public void done() {
        // The month is zero-based as Calendar returns it and also indexes month_label. For
        // example, day 5 in month 0 gives "5,0," followed by label 0 in full.
        String res = calendarSelectedDate.get(Calendar.DAY_OF_MONTH) + "," + calendarSelectedDate.get(Calendar.MONTH) + "," + getResources().getStringArray(R.array.month_label)[calendarSelectedDate.get(Calendar.MONTH)];
        networkCallBack.execute(res);
        dismiss();
    }

    /**
     * Must be called before the view is created. initPickerViews reads this value during
     * onCreateView.
     */
    public void setCalendarSelectedDate(Calendar calendarSelectedDate) {
        this.calendarSelectedDate = calendarSelectedDate;
    }

    public void setNetworkCallBack(NetworkCallBack networkCallBack) {
        this.networkCallBack = networkCallBack;
    }
}
