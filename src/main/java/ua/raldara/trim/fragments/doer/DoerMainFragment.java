/*
 * Shows a doer's month calendar and the schedule of the selected day, and opens order creation or
 * order details from it. On each resume networkCallBackUser runs with the stored doer info; it
 * installs calendarCallBack and requests the full schedule, and vlDoerTimeFull then feeds work
 * days to the adapter, parses blocked dates into cantDates and reselects the saved day. Picking a
 * day or a month reaches selectdDay, whose vlOrders response chooses the work-time rule for that
 * day and draws the slots into scrollLayout through DoerSchedulerGrafics. The selection state in
 * numberDay, numDayWeek and isOrderThisDay is shared by these callbacks, and setMarkMonth and
 * setMarkYear hold a month to mark until cantDates has loaded.
 */
package ua.raldara.trim.fragments.doer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.SessionUtils;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.interfaces.IShowDrawer;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;

import ua.raldara.TrimApp;
import ua.raldara.trim.adapters.MainCalendarAdapter;
import ua.raldara.trim.fragments.BaseAnimationFragment;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.fragments.doer.doerscheduletools.DoerSchedulerGrafics;
import ua.raldara.trim.fragments.doer.doerscheduletools.DoerSchedulerTime;
import ua.raldara.trim.models.CantDates;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.listresponse.ErrorValidationList;
import ua.raldara.trim.network.listresponse.OrderObject;
import ua.raldara.trim.network.response.graph.DoerSchedule;
import ua.raldara.trim.network.response.graph.GraphItem;
import ua.raldara.trim.network.response.graph.WorkDays;
import ua.raldara.trim.network.response.notification.NotificationClientInfo;
import ua.raldara.trim.network.response.notification.NotificationService;
import ua.raldara.trim.network.response.notification.NotificationUser;
import ua.raldara.trim.network.response.orders.AddOrderResponse;
import ua.raldara.trim.network.response.user.OrderInfo;
import ua.raldara.trim.network.response.user.Service;
import ua.raldara.trim.network.response.user.UserInfo;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.service.pushnotification.GcmService;
import ua.raldara.trim.storage.userlayer.NetworkCallBack;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.view.calendarview.CalendarCallBack;
import ua.raldara.view.calendarview.CalendarView;
import ua.raldara.view.wave.WaveView;

/**
 * Year-month values here are packed as year * 12 + month with a 0-based month, the same form
 * onChangeMonth compares against PreferenceUser.getSelectYearMonth and setDate unpacks.
 */
public class DoerMainFragment extends BaseAnimationFragment {
    @Bind(R.id.calendar_title)
    TextView calendar_title;
    @Bind(R.id.calendar)
    CalendarView calendarView;
    @Bind(R.id.calendar_layout)
    LinearLayout calendarLayout;
    @Bind(R.id.wave)
    WaveView waveView;
    @Bind(R.id.scroll)
    ScrollView scroll;
    @Bind(R.id.scroll_layout)
    LinearLayout scrollLayout;
    @Bind(R.id.add_client)
    FloatingActionButton add_client;

    /**
     * Month names indexed by 0-based month, used for the title when a saved day is restored.
     */
    private String[] monthLabel;
    /**
     * Weekday index of the selected day as given by the calendar; vlOrders matches 0 against the
     * Monday entry through 6 against the Sunday entry.
     */
    private int numDayWeek = 0;
    /**
     * Day of month of the selected day; its parity decides whether the even or the odd work-day
     * rule can apply.
     */
    private int numberDay = 1;
    /**
     * True only after vlOrders found a work-time rule for the selected day; addClient refuses to
     * open order creation otherwise.
     */
    private boolean isOrderThisDay = false;
    /**
     * Lets the host turn off the add button's action through setIsAddClient while the button stays
     * on screen.
     */
    private boolean isAddClient = true;

    DoerSchedulerGrafics doerSchedulerGrafics;
    private MainCalendarAdapter mainCalendarAdapter;
    /**
     * Null until the first schedule response arrives; setMarkDay treats null as not loaded and
     * defers marking.
     */
    private List<CantDates> cantDates;

    /**
     * Month and year waiting to be marked once cantDates loads; a null setMarkYear means nothing
     * is pending.
     */
    private Integer setMarkMonth;
    private Integer setMarkYear;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        parentLayout = inflater.inflate(R.layout.doer_main, container, false);
        // Views are bound here, so the view fields are usable only after this call.
        ButterKnife.bind(this, parentLayout);
        // Drops any mark left pending from an earlier view so an old month is not marked on the
        // next schedule response.
        setMarkYear = null;

        scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);

        monthLabel = getResources().getStringArray(R.array.month_label);
        mainCalendarAdapter = new MainCalendarAdapter(this, calendar_title);
        calendarView.setAdapter(mainCalendarAdapter);
        // WaveView is given the calendar layout to transform and the scroll view to follow;
        // stickView and the title touch listener drive it later.
        waveView.setTransform(calendarLayout);
        waveView.setScrolling(scroll);

        // The title has both this touch listener and the click listener that calls stickView;
        // since the touch listener returns false, taps still reach stickView.
        calendar_title.setOnTouchListener(calendarTitleListener);
        // clickClient is handed to the schedule drawer, so a drawn order item opens its details
        // when tapped.
        doerSchedulerGrafics = new DoerSchedulerGrafics(getActivity(), clickClient);

        return parentLayout;
    }

    @OnClick(R.id.back)
    public void back() {
        // Hosts that implement IShowDrawer open their drawer instead of going back.
        if (getActivity() instanceof IShowDrawer)
            ((IShowDrawer) getActivity()).setShowDrawer();
        else
            getActivity().onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the user callback directly with the locally stored doer info, so the calendar and
        // schedule reload on every resume without first fetching the user.
        networkCallBackUser.execute(ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().
                getKeyStoreManager().getUser().getDoerInfo());
    }

    /**
     * Restores the saved selection when one exists, else falls back to the adapter's current
     * month; either way that month is recorded as pending to mark. Example: a stored value of y *
     * 12 + 2 gives setMarkMonth 2 and setMarkYear y.
     */
    public void setDate() {
        int year_day = PreferenceUser.getSelectYearMonth(getActivity());
        // A stored value of 0 or less means no day has been saved.
        if (year_day > 0) {
            setMarkMonth = year_day % 12;
            setMarkYear = year_day / 12;
            calendarView.setAdapter(mainCalendarAdapter);
            calendarView.setSelectDate(year_day, PreferenceUser.getSelectDay(getActivity()));
        } else {
            setMarkMonth = mainCalendarAdapter.currentMonth;
            setMarkYear = mainCalendarAdapter.currentYear;
            mainCalendarAdapter.first = true;
            calendarView.setAdapter(mainCalendarAdapter);
        }
    }


    public void setIsAddClient(boolean isAddClient) {
        this.isAddClient = isAddClient;
    }

    @OnClick(R.id.add_client)
    protected void addClient() {
        if (isAddClient) {
            Bundle bundle = new Bundle();
            // Calendar.getInstance keeps the current time of day, so only the year, month and day
            // come from the adapter's selection.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, mainCalendarAdapter.selectYear);
            calendar.set(Calendar.MONTH, mainCalendarAdapter.selectMonth);
            calendar.set(Calendar.DAY_OF_MONTH, mainCalendarAdapter.selectDay);
            Date date = calendar.getTime();
            // isOrderThisDay is reset on every day change and set only when the day has working
            // hours, so an order can be added only for a working day whose schedule has loaded.
            if (isOrderThisDay) {
                bundle.putLong("SelectedDate", date.getTime());
                // The phone code comes from the stored doer's city and country, and the date
                // travels as epoch milliseconds.
                bundle.putString("phoneCode", ModuleManager.getDefaultModuleManager().getLocalManagers().
                        getDataManager().getKeyStoreManager().getUser().getDoerInfo().
                        getCity().getCountry().getPhoneCode());
                OneFragmentActivity.start(getContext(), FactoryFragment.ID.ADDORDERS, bundle);
            } else
                showDialogInfo(getString(R.string.error_add_order_day), false);
        }
    }

    @OnClick(R.id.calendar_title)
    public void stickView() {
        waveView.StickView();
    }

    public NetworkCallBack<DoerInfo> networkCallBackUser = new NetworkCallBack<DoerInfo>() {
        @Override
        public void execute(DoerInfo result) {
            // Skips all work when the callback fires while no view is bound.
            if (calendarView != null) {
                calendarView.setAdapter(mainCalendarAdapter);
                // Registers for day and month changes so they load orders and busy marks.
                mainCalendarAdapter.setCbChangeDay(calendarCallBack);

                // The URL ends with the stored doer's id, not the id of the result passed in.
                NetworkRequests.requestGet(listRequests)
                    .withUrl(UserApi.DOER_TIME_FULL +
                             ModuleManager.getDefaultModuleManager().getLocalManagers().
                             getDataManager().getKeyStoreManager().getUser().getDoerInfo().getId()).
                             obtain(DoerSchedule.class, String.class, vlDoerTimeFull);
            }
        }

        @Override
        public void informAboutError(String error) {
            if (error != null)
                showDialogError(error);
        }
    };

    VolleyListener<DoerSchedule, String> vlDoerTimeFull = new VolleyListener<DoerSchedule, String>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A 401 status ends the session; any other failure, including one with no network
            // response, only shows its message as a toast.
            if (error.networkResponse != null && error.networkResponse.statusCode == 401)
                SessionUtils.sessionEnd(getContext());
            else {
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResponse(DoerSchedule response) {
            // With a null response the work days are left unchanged and dates stays an empty list.
            if (response != null)
                mainCalendarAdapter.setWorkDay(response.getSchedule());

            List<String> dates = new ArrayList<>();
            if (response != null)
                dates = response.getCantDates();

            // cantDates becomes non-null even when empty, which tells setMarkDay the schedule has
            // loaded. Each entry is split as year-month-day with a 1-based month and stored as
            // year * 12 + month - 1; for example month 3, day 15 of year y becomes y * 12 + 2 with
            // day 15.
            cantDates = new ArrayList<>();
            for (String s:dates) {
                String [] ar = s.split("-");
                int y = Integer.valueOf(ar[0]);
                int m = Integer.valueOf(ar[1]);
                cantDates.add(new CantDates(y * 12 + m - 1, Integer.valueOf(ar[2])));
            }

            // The adapter is set again after the work days change and before marking, because
            // setMarkDay reads the calendar's current cells.
            calendarView.setAdapter(mainCalendarAdapter);

            // A month requested before the schedule loaded is marked now and then cleared, so it
            // is marked only once.
            if (setMarkYear != null) {
                setMarkDay(setMarkMonth, setMarkYear);
                setMarkYear = null;
            }

            // Reselects the saved day, if there is one, after the adapter reset.
            int year_day = PreferenceUser.getSelectYearMonth(getActivity());

            if (year_day > 0)
                calendarView.setSelectDate(year_day, PreferenceUser.getSelectDay(getActivity()));
        }

        @Override
        public void onApiError(String error) {
            showDialogError(error);
        }
    };


    /** Цепляем к CalendarView*/
    CalendarCallBack calendarCallBack = new CalendarCallBack() {
        @Override
        public void onChangeDay(View v, int year, int month, int number, int weekday) {
            // Builds the day key with a 1-based month; year y, month 0, day 5 gives "y-1-5".
            String day = year + "-" + (month + 1) + "-" + number;

            // Stored before the request so vlOrders can check this day's parity and weekday when
            // the response arrives.
            numDayWeek = weekday;
            numberDay  = number;

            selectdDay(day);
        }

        @Override
        public void onChangeMonth(int year, int month, int number) {
            // Marks the blocked days of the newly shown month and clears the schedule of the
            // previous day.
            setMarkDay(month, year);
            scrollLayout.removeAllViews();

            int year_day = PreferenceUser.getSelectYearMonth(getActivity());

            // The saved day is reselected only when the saved selection lies in this month;
            // otherwise no orders load until a day is tapped.
            if (year_day == year * 12 + month) {
                int dd = PreferenceUser.getSelectDay(getActivity());

                calendar_title.setText(monthLabel[month] + ", " + dd);

                CalendarView.DaysMonth daysMonth = calendarView.getInformDay();
                CalendarView.InformDay[] informDays = daysMonth.informDays;

                // Cells are indexed from the month's start offset, so with beginDay 3, day 1 sits
                // at index 3; setMarkDay uses the same indexing.
                int beginDay = daysMonth.beginDay - 1;

                int week = informDays[beginDay + dd].weekDay;

                String day = year + "-" + (month + 1) + "-" + dd;
                numDayWeek = week;
                numberDay  = dd;

                selectdDay(day);
            }
        }
    };


    /**
     * Marks each blocked day of the given month as busy, or records the month as pending when the
     * schedule has not loaded yet.
     */
    public void setMarkDay(int month, int year) {
        if (cantDates == null) {
            setMarkYear = year;
            setMarkMonth = month;
        } else {
            CalendarView.DaysMonth daysMonth = calendarView.getInformDay();
            CalendarView.InformDay[] informDays = daysMonth.informDays;

            int ym = year * 12 + month;

            int beginDay = daysMonth.beginDay - 1;

            for (CantDates cd:cantDates) {
                if (cd.getYearMonth() == ym) {
                    int day = cd.getDay();
                    // Uses the same beginDay - 1 + day index as onChangeMonth; cells with no view
                    // are skipped.
                    View v = informDays[beginDay + day].cell;

                    if (v != null) {
                        TextView tv = (TextView) v.findViewById(R.id.phones_item_masked_edit_text);

                        // Today keeps its own color while other blocked days are dimmed, but every
                        // blocked cell gets the busy tag.
                        if (mainCalendarAdapter.currentDay != day || mainCalendarAdapter.currentMonth != month ||
                                mainCalendarAdapter.currentYear != year)
                            tv.setTextColor(ContextCompat.getColor(getActivity(), R.color._white_25));

                        tv.setTag(MainCalendarAdapter.MARK_BUSY_DAY);
                    }
                }
            }
        }
    }

    /** Дейтствие при выборе дня*/
    private void selectdDay(String day) {
        // The flag and the old schedule are cleared first, so until the response arrives addClient
        // refuses and no stale slots stay on screen.
        isOrderThisDay = false;
        scrollLayout.removeAllViews();

        // The day string fills the placeholder in the detail URL, and vlOrders handles the reply.
        NetworkRequests.requestGet(listRequests)
                .withUrl(String.format(UserApi.DETAIL_INFORMATION_ON_DAY_URL, day))
                .obtain(OrderObject.class, ErrorValidationList.class, vlOrders);
    }

    VolleyListener<OrderObject, ErrorValidationList> vlOrders = new VolleyListener<OrderObject, ErrorValidationList>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A 401 status ends the session; other failures show a generic network message.
            if (error.networkResponse != null && error.networkResponse.statusCode == 401)
                SessionUtils.sessionEnd(getContext());
            else {
                showDialogError(getString(R.string.network_issue_message));
            }
        }

        @Override
        public void onResponse(OrderObject response) {
            // Nothing happens unless the app's own user, its doer info and the response are all
            // present, and isOrderThisDay then stays false from selectdDay.
            if (TrimApp.getInstance().getSelfUser() != null && TrimApp.getInstance().getSelfUser().getDoerInfo() != null &&
                response != null) {
                WorkDays workDays = TrimApp.getInstance().getSelfUser().getDoerInfo().getWorkDays();

                if (workDays != null && response != null && response.getAddOrderList() != null) {
                    // Rules are tried in a fixed order: even days, odd days, then the weekday
                    // entries for numDayWeek 6, 0, 1, 2, 3, 4 and 5. An entry counts when it is
                    // not null and not the string "false", and the first match wins, so a parity
                    // rule overrides any weekday rule. Example: day 14 with a usable even entry
                    // takes that entry's hours whatever its weekday.
                    if (workDays.getEven() != null && !workDays.getEven().equals("false") && (0 == numberDay % 2)) {
                        isOrderThisDay = true;
                        likeVolley(response, workDays.getEven());
                    } else {
                        if (workDays.getOdd() != null && !workDays.getOdd().equals("false") && !(0 == numberDay % 2)) {
                            isOrderThisDay = true;
                            likeVolley(response, workDays.getOdd());
                        } else {
                            if (workDays.getSu() != null && !workDays.getSu().equals("false") && (6 == numDayWeek)) {
                                isOrderThisDay = true;
                                likeVolley(response, workDays.getSu());
                            } else {
                                if (workDays.getMo() != null && !workDays.getMo().equals("false") && (0 == numDayWeek)) {
                                    isOrderThisDay = true;
                                    likeVolley(response, workDays.getMo());
                                } else {
                                    if (workDays.getTu() != null && !workDays.getTu().equals("false") && (1 == numDayWeek)) {
                                        isOrderThisDay = true;
                                        likeVolley(response, workDays.getTu());
                                    } else {
                                        if (workDays.getWe() != null && !workDays.getWe().equals("false") && (2 == numDayWeek)) {
                                            isOrderThisDay = true;
                                            likeVolley(response, workDays.getWe());
                                        } else {
                                            if (workDays.getTh() != null && !workDays.getTh().equals("false") && (3 == numDayWeek)) {
                                                isOrderThisDay = true;
                                                likeVolley(response, workDays.getTh());
                                            } else {
                                                if (workDays.getFr() != null && !workDays.getFr().equals("false") && (4 == numDayWeek)) {
                                                    isOrderThisDay = true;
                                                    likeVolley(response, workDays.getFr());
                                                } else {
                                                    if (workDays.getSa() != null && !workDays.getSa().equals("false") && (5 == numDayWeek)) {
                                                        isOrderThisDay = true;
                                                        likeVolley(response, workDays.getSa());
                                                    } else {
                                                        // No rule matched, so the day is treated as
                                                        // non-working and its schedule stays empty.
                                                        isOrderThisDay = false;
                                                        scrollLayout.removeAllViews();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onApiError(ErrorValidationList error) {
            // Only the first validation message is shown.
            showDialogError(error.get(0).getMessage());
        }
    };

    /**
     * Turns the chosen time string and the day's orders into slots through DoerSchedulerTime and
     * draws them into scrollLayout.
     */
    private void likeVolley(OrderObject response, String time) {
        doerSchedulerGrafics.setDateOnGrafics(scrollLayout, DoerSchedulerTime.getSchedulerTime(time, response));
    }



    /**
     Сработает при нажатии на кнопку для перехода на детали изхода клиента для доера
     */
    View.OnClickListener clickClient = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();

            // Only views tagged with a GraphItem open details; such an item carries either an
            // AddOrderResponse or an OrderInfo.
            if (v.getTag() instanceof GraphItem) {
                AddOrderResponse addOrderResponse = ((GraphItem)v.getTag()).getAddOrderResponse();

                if (addOrderResponse != null) {

                    // An AddOrderResponse passes only its basic fields, with notification code 1;
                    // its string id is parsed into an integer.
                    NotificationUser notificationUser = new NotificationUser();
                    notificationUser.setId(Integer.parseInt(addOrderResponse.getId()));
                    notificationUser.setName(addOrderResponse.getName());
                    notificationUser.setPhone(addOrderResponse.getPhone());
                    notificationUser.setLen(addOrderResponse.getLen());
                    notificationUser.setTime(addOrderResponse.getTime());
                    notificationUser.setComment(addOrderResponse.getComment());
                    bundle.putParcelable("notificationUser", notificationUser);
                    bundle.putInt (GcmService.CODE_NOTIFICATION, 1);
                } else {
                    // Otherwise the OrderInfo supplies fuller data, including services and client
                    // details, sent with notification code 2.
                    OrderInfo orderInfo = ((GraphItem)v.getTag()).getOrderInfo();

                    if (orderInfo != null) {
                        NotificationUser notificationUser = new NotificationUser();

                        notificationUser.setIsRejected(false);
                        notificationUser.setId(orderInfo.getOrderId());
                        notificationUser.setLen(orderInfo.getLen());
                        notificationUser.setTime(orderInfo.getTime());
                        notificationUser.setArrivalNeed(orderInfo.getIsArrivalNeed());
                        notificationUser.setAddress(orderInfo.getAddress());
                        notificationUser.setAddressComment(orderInfo.getAddressComment());
                        notificationUser.setComment(orderInfo.getComment());
                        notificationUser.setLat(orderInfo.getLat());
                        notificationUser.setLng(orderInfo.getLng());

                        List<NotificationService> notificationServices = new ArrayList<>();
                        // Each service is wrapped in a NotificationService before being attached
                        // to the notification.
                        for (Service service:orderInfo.getServices()) {
                            NotificationService notificationService = new NotificationService();
                            notificationService.withServiceData(service);
                            notificationServices.add(notificationService);
                        }
                        notificationUser.setServices(notificationServices);

                        // The client info object is attached to notificationClientInfo before its
                        // fields are filled, and both objects get the order user's id.
                        NotificationClientInfo notificationClientInfo = new NotificationClientInfo();
                        UserInfo notificationUserData = new UserInfo();

                        notificationClientInfo.setClientInfo(notificationUserData);
                        notificationClientInfo.setId(orderInfo.getUser().getId());
                        notificationUserData.setName(orderInfo.getUser().getClientInfo().getName());
                        notificationUserData.setId(orderInfo.getUser().getId());
                        notificationUserData.setPhoto(orderInfo.getUser().getClientInfo().getPhoto());
                        notificationUserData.setAdditionalPhones(orderInfo.getUser().getClientInfo().getAdditionalPhones());
                        notificationUserData.setCountry(orderInfo.getUser().getClientInfo().getCountry());
                        notificationUserData.setCity(orderInfo.getUser().getClientInfo().getCity());

                        notificationUser.setUser(notificationClientInfo);

                        bundle.putParcelable("notificationUser", notificationUser);
                        bundle.putInt(GcmService.CODE_NOTIFICATION, 2);
                    }
                }

                // These extras are added in every tagged case, so the details screen opens even
                // when neither order object is present, only without notificationUser.
                bundle.putString ("infomessage", getString(R.string.proposecategory_success));
                bundle.putSerializable("fragmentData", TrimApp.getInstance().getSelfUser());
                OneFragmentActivity.start(getContext(), FactoryFragment.ID.DETAILS_ORDER, bundle);
            }
        }
    };

    /**
     * Turns a vertical drag on the title into a single stick direction per gesture.
     */
    View.OnTouchListener calendarTitleListener = new View.OnTouchListener() {
        boolean stop;
        float oldY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Records where the press started and re-arms the listener for a new gesture.
                    oldY = event.getY();
                    stop = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (!stop) {
                        // The first move whose Y differs from the press Y sends the direction
                        // once, and stop blocks further moves until the next ACTION_DOWN;
                        // direction is true when the finger moved down the screen.
                        if (oldY != event.getY()) {
                            boolean direction = (oldY < event.getY());
                            waveView.StickViewDirect(direction);
                            stop = true;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    break;
                }
            }

            // Returning false leaves the event unconsumed, so the title's click listener still
            // fires.
            return false;
        }
    };
}
