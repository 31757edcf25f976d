/*
 * Lets a client choose a date and a start time for booking the selected services with a doer.
 * onCreateView reads the services, doer and category from the arguments, builds the calendar from
 * the doer's work days, starts on the adapter's current day and requests the doer's full schedule.
 * vlDoerTimeFull stores the schedule and busy dates, refreshes the calendar and fills the picker.
 * When today has no schedule entry, it moves the calendar to the date
 * ShedulerTime.findNextEnableDate picks. Day changes update selectData and currentDate and rebuild
 * the times, and ok() passes the choice to BookingConfirmDialog.
 */
package ua.raldara.trim.fragments.client;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.SessionUtils;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

import ua.raldara.trim.adapters.CalendarDateTimeAdapter;
import ua.raldara.trim.adapters.MainCalendarAdapter;
import ua.raldara.trim.dialogs.BookingConfirmDialog;
import ua.raldara.trim.dialogs.DialogError;
import ua.raldara.trim.fragments.BaseFragment;
import ua.raldara.trim.fragments.doer.DoerClientProfileFragment;
import ua.raldara.trim.models.CantDates;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.response.category.WorkCategory;
import ua.raldara.trim.network.response.graph.DoerSchedule;
import ua.raldara.trim.network.response.graph.ScheduleItem;
import ua.raldara.trim.network.response.user.Service;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.storage.userlayer.NetworkCallBack;
import ua.raldara.trim.tools.DoerScheduleTools;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.trim.tools.ShedulerTime;
import ua.raldara.trim.tools.text.FormateDate;
import ua.raldara.view.DrumPicker;
import ua.raldara.view.calendarview.CalendarCallBack;
import ua.raldara.view.calendarview.CalendarView;

public class ClientDateTimeFragment extends BaseFragment {

    public static final String DOER_ID="doer_id";

    public String[] Day_Label;

    private CalendarDateTimeAdapter calendarAdapter;

    @Bind(R.id._picker)
    DrumPicker picker;
    @Bind(R.id.calendar_title)
    TextView calendar_title;
    @Bind(R.id.img_back)
    ImageView img_back;
    @Bind(R.id.calendar)
    CalendarView calendarView;
    private LinearLayout l_sun;



    /**
     * Stays null until the schedule response arrives, and until then setEnableTimeList produces an
     * empty list.
     */
    private List<ScheduleItem> schedule = null;

    private Date currentDate;
    private List<String> mEnableTimeList;
    private WorkCategory selectedCategory;
    private List<Service> selectedServices;
    private DoerInfo selectedDoer;
    private DoerSchedule doerSchedule;
    /**
     * Each busy date is stored as year*12 plus the zero-based month, together with the day, which
     * is the encoding setMarkDay compares against. It is null until the response arrives, so
     * setMarkDay does nothing before then.
     */
    private List<CantDates> cantDates;
    /**
     * The selected day as year-month-day, with a one-based, zero-padded month and day; it is
     * passed to the confirm dialog.
     */
    private String selectData;

    CalendarCallBack calendarCallBack = new CalendarCallBack() {
        @Override
        public void onChangeDay(View _this, int year, int month, int number, int id) {
            // The calendar reports a zero-based month, so month 0 and day 5 become -01-05 in the
            // string.
            selectData = setLeadingZeros(year) + "-" + setLeadingZeros(month + 1) + "-" + setLeadingZeros(number);
            Calendar calendar = Calendar.getInstance();
            // clear() drops the current time of day, so currentDate is midnight of the chosen day,
            // and the time list is computed from that.
            calendar.clear();
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.DATE, number);
            currentDate = calendar.getTime();
            setEnableTimeList();
        }

        @Override
        public void onChangeMonth(int year, int month, int number) {
            setMarkDay(month, year);
        }
    };


    //region------------------ListenersAndCallbacks

    NetworkCallBack networkCallBack = new NetworkCallBack<String>() {
        @Override
        public void execute(String message) {

            // A null or empty message shows nothing; any other text appears in a non-cancelable
            // error dialog.
            if(message!=null&&message.length()>0){
                Bundle args = new Bundle();
                DialogError dlg = new DialogError();
                args.putString("errormessage", message);
                dlg.setArguments(args);
                dlg.setCancelable(false);
                dlg.show(getFragmentManager(), "ErrorDialog");
            }


        }

        @Override
        public void informAboutError(String error) {
            if (error != null) {
                showDialogError(error);
            }

        }
    };
    private float w_scroll = -1f;

    DrumPicker.DrumScrollListener drumScrollListener = new DrumPicker.DrumScrollListener() {
        @Override
        public void onChangeScroll(int current, int count) {
            // Moves the sun view along the same arc as in the filter fragment: across by the
            // scroll fraction and up by a parabola that peaks at the middle.
            float scroll = ((float) current) / count;

            if (w_scroll < 0) w_scroll = l_sun.getWidth() - getResources().getDimension(R.dimen._pad_40);

            int w = (int) (w_scroll * scroll);
            int h = (int) ((0.25f - (scroll - 0.5f) * (scroll - 0.5f)) * 250);

            l_sun.setPadding(w, 0, 0, h);
        }

        @Override
        public void onChangeSelect(int current) {

        }
    };
    VolleyListener vlDoerTimeFull = new VolleyListener<DoerSchedule, String>() {
        @Override
        public void onResponse(DoerSchedule response) {
            List<String> cantDatesList = new ArrayList<>();
            if (response != null) {
                cantDatesList.addAll(response.getCantDates());

                doerSchedule = response;
                schedule = doerSchedule.getSchedule();
                cantDates = new ArrayList<>();
                // Each string is split on '-' into year, month and day, so year Y, month 3, day 9
                // becomes (Y*12+2, 9). A part that is not a number throws NumberFormatException,
                // and fewer than three parts throw ArrayIndexOutOfBoundsException.
                for (String s : cantDatesList) {
                    String[] ar = s.split("-");
                    int y = Integer.valueOf(ar[0]);
                    int m = Integer.valueOf(ar[1]);
                    cantDates.add(new CantDates(y * 12 + m - 1, Integer.valueOf(ar[2])));
                }
                // The calendar redraws with the new data before the time list is rebuilt from the
                // stored schedule.
                calendarAdapter.notifyDataSetChanged();

                setEnableTimeList();
            }

            // The saved selection is restored even when the response is null. Below, it is
            // replaced if today has no schedule entry.
            int year_day = PreferenceUser.getSelectYearMonthClient(getActivity());
            if (year_day > 0)
                calendarView.setSelectDate(year_day, PreferenceUser.getSelectDayClient(getActivity()));

            if (response != null) {
                if (!canCreateRecordToday(schedule)) {
                    currentDate = findCloserDate(schedule);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(currentDate.getTime());
                    // setSelectDate takes year*12 plus the zero-based Calendar month, followed by
                    // the day.
                    calendarView.setSelectDate(calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A 401 ends the session. Other errors are shown to the user.
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SessionUtils.sessionEnd(getContext());
            } else {
                showDialogError(getString(R.string.network_issue_message));
            }
        }

        @Override
        public void onApiError(String e) {
            if (e != null) {
                showDialogError(e);
            }
        }
    };
    //endregion-----------------------------------------------------


    private Date findCloserDate(List<ScheduleItem> schedule) {
        Calendar calendar = Calendar.getInstance();
        return ShedulerTime.findNextEnableDate(calendar, schedule);
    }


    /**
     * Formats today with the shared year-month-day formatter and returns true as soon as a
     * schedule item has that exact date string. An empty schedule returns false, so the calendar
     * jumps to another date.
     */
    private boolean canCreateRecordToday(List<ScheduleItem> schedule) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = FormateDate.getFormatYYYYMMDD();
        String dateString = sdf.format(calendar.getTime());
        for (ScheduleItem scheduleItem : schedule) {
            if (dateString.equals(scheduleItem.getDate()))
                return true;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        parentLayout = inflater.inflate(R.layout.date_time_client, container, false);
        Day_Label = getResources().getStringArray(R.array.day_label);
        // Must run before the adapter is built, because selectedDoer's work days feed it.
        // Arguments without the doer entry lead to a NullPointerException there.
        extractImportantData(getArguments());

        ButterKnife.bind(this, parentLayout);
        calendarAdapter = new CalendarDateTimeAdapter(getActivity(), calendar_title, calendarCallBack,
                DoerScheduleTools.workToSchedule(selectedDoer.getWorkDays()));
        calendarView.setAdapter(calendarAdapter);

        l_sun = (LinearLayout) parentLayout.findViewById(R.id.l_sun);

        // Defaults to the adapter's current day, adding one to its zero-based month; a value
        // already set by a day change is kept.
        if (selectData == null)
            selectData = setLeadingZeros(calendarAdapter.currentYear) + "-" + setLeadingZeros(calendarAdapter.currentMonth + 1) + "-" + setLeadingZeros(calendarAdapter.currentDay);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, calendarAdapter.currentYear);
        calendar.set(Calendar.MONTH, calendarAdapter.currentMonth);
        calendar.set(Calendar.DATE, calendarAdapter.currentDay);
        currentDate = calendar.getTime();


        // The request is asynchronous, so the time list is first filled when vlDoerTimeFull or a
        // day change calls setEnableTimeList.
        NetworkRequests.requestGet(listRequests).withUrl(UserApi.DOER_TIME_FULL + selectedDoer.getId()).
                obtain(DoerSchedule.class, String.class, vlDoerTimeFull);

        return parentLayout;
    }

    private void extractImportantData(Bundle arg) {
        // The services list is cast unchecked, and setEnableTimeList sums its lengths, so it must
        // be present.
        selectedServices = (List<Service>) arg.getSerializable("services");
        selectedDoer = (DoerInfo) arg.getSerializable(DoerClientProfileFragment.USER_DATA);
        selectedCategory = (WorkCategory) arg.getSerializable("category");
    }

    @OnClick(R.id.client_profilel_back)
    public void back() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.done_button)
    public void ok() {
        // Needs both a picked time and a date; otherwise only the error_time notice is shown.
        if (picker.getSelectTime() != null && selectData!=null) {
            BookingConfirmDialog dlg = new BookingConfirmDialog();
            Bundle args = new Bundle();
            args.putSerializable("services", (Serializable) selectedServices);
            args.putSerializable(DoerClientProfileFragment.USER_DATA, selectedDoer);
            args.putSerializable("category", selectedCategory);
            // count is the number of offered times, and finish is the index of the chosen one in
            // that list.
            args.putInt("count", mEnableTimeList.size());
            args.putInt("finish", picker.getSelectId());
            args.putString("date", selectData);
            args.putString("time", picker.getSelectTime());
            dlg.setArguments(args);
            dlg.setCancelable(false);
            // The dialog gets this fragment as its target and networkCallBack for reporting back.
            dlg.setTargetFragment(this, 0);
            dlg.setNetworkCallBack(networkCallBack);
            dlg.show(getFragmentManager(), getClass().getName());
        } else showDialogInfo(getString(R.string.error_time), false);
    }


    /**
     * Greys out and tags the busy days of the shown month. ym uses the same year*12+month encoding
     * as cantDates, and beginDay-1 offsets the day into the cell array, so beginDay 3 and day 1
     * give cell 3. The adapter's current day keeps its colour but is still tagged busy.
     */
    public void setMarkDay(int month, int year) {
        if (cantDates != null) {
            CalendarView.DaysMonth days = calendarView.getInformDay();
            CalendarView.InformDay[] id = days.informDays;
            int ym = year * 12 + month;
            int st = days.beginDay - 1;
            for (CantDates cd : cantDates) {
                if (cd.getYearMonth() == ym) {
                    int d = cd.getDay();
                    TextView tv = (TextView) id[st + d].cell.findViewById(R.id.phones_item_masked_edit_text);
                    if (!(calendarAdapter.currentDay == d && calendarAdapter.currentMonth == month && calendarAdapter.currentYear == year))
                        tv.setTextColor(ContextCompat.getColor(getActivity(), R.color._white_25));
                    tv.setTag(MainCalendarAdapter.MARK_BUSY_DAY);
                }
            }
        }
    }

    //region------------------------------------------------------------------------------------------HELPERS
    public String setLeadingZeros(int s) {
        // Pads one-digit values with a leading zero, so 7 gives 07; longer values, such as a year,
        // are returned unchanged.
        String st = s + "";
        switch (st.length()) {
            case 0:
                st = "00";
                break;
            case 1:
                st = "0" + st;
                break;
        }
        return st;
    }


    /**
     * Rebuilds the times for currentDate. The needed length is the sum of all selected services'
     * lengths, ShedulerTime returns lists of times for that length with 5 passed as the step, and
     * the lists are joined into one. With no schedule yet, the list stays empty.
     */
    private void setEnableTimeList() {
        mEnableTimeList = new ArrayList<>();
        if (schedule != null) {

            int sumlen = 0;
            for (Service service : selectedServices) {
                sumlen += service.getLen();
            }

            List<List<String>> enableTimeListInList = ShedulerTime.getEnableTimeListByStep(currentDate,
                    doerSchedule.getSchedule(), sumlen, 5);
            for (List<String> list : enableTimeListInList) {
                mEnableTimeList.addAll(list);
            }
        }
        picker.setScrollListener(drumScrollListener);
        // Passes 0 and -1 as the two position arguments, whereas the filter fragment passes its
        // "any time" index for both.
        picker.setValues(mEnableTimeList, 0, -1);
    }

    //endregion----------------------------------------------------------------------------------------------
}
