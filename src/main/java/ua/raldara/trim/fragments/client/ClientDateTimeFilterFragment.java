/*
 * Lets a client pick a day on a calendar and a half-hour time slot on a drum picker, then hands
 * both to the target fragment. onCreateView binds the views, restores a saved year-month and day
 * from PreferenceUser, and fills the picker through setTime. Each day change rebuilds the slots,
 * starting from the next half hour only when the day matches the adapter's currentYearMonthDay and
 * from midnight otherwise. ok() sends a date and time map and sets backDone, so onStop skips
 * writing year_day and sel_day to preferences; back() writes them itself.
 */
package ua.raldara.trim.fragments.client;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.lorviro.R;

import ua.raldara.svg.ImageSVG;
import ua.raldara.trim.adapters.CalendarDateTimeFilterAdapter;
import ua.raldara.trim.fragments.BaseFragment;
import ua.raldara.trim.storage.userlayer.NetworkCallBack;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.view.DrumPicker;
import ua.raldara.view.calendarview.CalendarCallBack;
import ua.raldara.view.calendarview.CalendarView;

public class ClientDateTimeFilterFragment extends BaseFragment {

    public static final String DATE = "date";
    public static final String TIME = "time";
    private CalendarDateTimeFilterAdapter calendarAdapter;

    @Bind(R.id._picker)
    DrumPicker picker;
    @Bind(R.id.calendar_title)
    TextView calendar_title;
    @Bind(R.id.img_back)
    ImageSVG img_back;
    @Bind(R.id.calendar)
    CalendarView calendarView;
    private LinearLayout l_sun;
    private List<String> listTime;
    private float w_scroll = -1f;
    private int year_day, sel_day;

    private boolean backDone = false;

    CalendarCallBack calendarCallBack = new CalendarCallBack() {
        @Override
        public void onChangeDay(View _this, int year, int month, int number, int id) {
            // Packs the day as (year*12+month)*100+day, so year 2, month 3, day 14 gives 2714.
            // currentYearMonthDay must use the same encoding for the match to work.
            int sel = (year * 12 + month) * 100 + number;
            setTime(calendarAdapter.currentYearMonthDay == sel);
        }

        @Override
        public void onChangeMonth(int month, int year, int id) {
        }
    };


    DrumPicker.DrumScrollListener drumScrollListener = new DrumPicker.DrumScrollListener() {
        @Override
        public void onChangeScroll(int current, int count) {
            float scroll = ((float) current) / count;

            // The width is measured once, on the first scroll, and then cached; the negative
            // starting value marks it as not yet computed.
            if (w_scroll < 0) w_scroll = l_sun.getWidth() - getResources().getDimension(R.dimen._pad_40);

            int w = (int) (w_scroll * scroll);
            // Lifts the sun along an arc. h is 0 at both ends and 62 at the middle, and scroll
            // 0.25 gives (0.25-0.0625)*250 = 46.
            int h = (int) ((0.25f - (scroll - 0.5f) * (scroll - 0.5f)) * 250);

            l_sun.setPadding(w, 0, 0, h);
        }

        @Override
        public void onChangeSelect(int current) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        parentLayout = inflater.inflate(R.layout.date_time_client, container, false);
        ButterKnife.bind(this, parentLayout);

        img_back.changeColor(R.color._accent, R.color._white);
        calendarAdapter = new CalendarDateTimeFilterAdapter(getActivity(), calendar_title, calendarCallBack);
        calendarView.setAdapter(calendarAdapter);
        year_day = PreferenceUser.getSelectYearMonthClient(getActivity());
        // A value of 0 or less means nothing was saved, so the calendar keeps its default day.
        if (year_day > 0) {
            sel_day = PreferenceUser.getSelectDayClient(getActivity());
            calendarView.setSelectDate(year_day,sel_day);
        }

        l_sun = (LinearLayout) parentLayout.findViewById(R.id.l_sun);

        setTime(true);

        return parentLayout;
    }

    @OnClick(R.id.client_profilel_back)
    public void back() {
        PreferenceUser.setSelectYearMonthClient(getActivity(),year_day);
        PreferenceUser.setSelectDayClient(getActivity(),sel_day);
        getActivity().onBackPressed();
    }

    @Override
    public void onStop() {
        if (!backDone) {
            PreferenceUser.setSelectYearMonthClient(getActivity(), year_day);
            PreferenceUser.setSelectDayClient(getActivity(), sel_day);
        }

        super.onStop();
    }



    @OnClick(R.id.done_button)
    public void ok() {
        String time = listTime.get(picker.getSelectId());
        // The "any time" entry is sent as an empty time string.
        if (time.equals(getResources().getString(R.string.any_time))) time = "";
        Map<String, String> map = new HashMap<>();
        map.put(DATE, calendarAdapter.getSelectDate());
        map.put(TIME, time);

        // The target fragment must be a ClientDoersListFragment, otherwise this cast throws.
        NetworkCallBack networkCallBack = (ClientDoersListFragment) getTargetFragment();

        networkCallBack.execute(map);

        // Set before leaving so that the following onStop does not save again.
        backDone = true;
        getActivity().onBackPressed();
    }

    private void setTime(boolean today) {
        listTime = new ArrayList<>();
        int startTime = 0;

        if (today) {
            Date date = new Date();
            Time time = new Time(date.getTime());

            int h = time.getHours();
            int m = time.getMinutes();

            // Rounds up to the next half hour: 14:10 becomes 14:30, 14:40 becomes 15:00. Exactly
            // :30 stays. After 23:30 it reaches 1440 and the list holds only "any time".
            if (m > 30) {
                m = 0;
                h++;
            } else m = 30;

            startTime = h * 60 + m;
        }

        int maxTime = 1440;
        // The "any time" entry goes before the first slot past the midpoint of the remaining day.
        // From midnight, any is 720, so it lands before 12:30 at index 25. From 14:30 (870), any
        // is 1155, so it lands before 19:30 at index 10.
        int any = (maxTime + startTime) / 2;
        int spec = 0;
        int specEffect = 0;

        for (int i = startTime; i < maxTime; i += 30) {
            if (any < i) {
                listTime.add(getResources().getText(R.string.any_time).toString());
                specEffect = spec;//Set effect on "Any time"
                // Raising any past 1440 keeps the entry from being added twice. If startTime is
                // 1410, no slot passes the midpoint and the list holds only 23:30.
                any = 10000;
            }

            String h = i / 60 + "";
            String m = i % 60 + "";
            String lh = "";
            String lm = "";
            // Pads to two digits, so 570 becomes 09:30 and 0 becomes 00:00; minutes are only ever
            // 0 or 30.
            switch (h.length()) {
                case 1:
                    lh = "0";
                    break;
            }
            switch (m.length()) {
                case 0:
                    lm = "00";
                    break;
                case 1:
                    lm = "0";
                    break;
            }

            listTime.add(lh + h + ":" + lm + m);
            spec++;
        }

        if (listTime.isEmpty()) listTime.add(getResources().getText(R.string.any_time).toString());

        picker.setScrollListener(drumScrollListener);

        // Passes the index of the "any time" entry for both position arguments, or 0 when no such
        // entry was added.
        picker.setValues(listTime, specEffect, specEffect);
    }

}
