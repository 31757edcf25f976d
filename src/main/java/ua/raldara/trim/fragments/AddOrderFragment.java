/*
 * Screen that creates an order for the logged-in doer. It loads the doer's schedule, moves the
 * selected date to the next date the schedule allows, and builds the free start times in 5-minute
 * steps. It then fills a duration spinner based on the chosen start. The date and time dialogs
 * report back through cbdate and cbtime, which update the shared calendarSelectedDate and then
 * refetch the schedule or recompute the durations. A one-shot layout listener computes three
 * points passed to Drawing.drawSun with the start hour. addOreders validates the form, builds an
 * AddOrderRequest from calendarSelectedDate and the spinner selection, and posts it, closing the
 * screen when the server reports an actual order.
 */
package ua.raldara.trim.fragments;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.remote.interfaces.IServerApi;
import pro.i_it.trim.ui.base.fragment.BaseFragment;
import pro.i_it.trim.ui.custom.MaskedEditText;

import ua.raldara.trim.adapters.SpinnerAdapter;
import ua.raldara.trim.dialogs.SelectDateDialog;
import ua.raldara.trim.dialogs.SelectTimeDialog;
import ua.raldara.trim.network.response.graph.DoerSchedule;
import ua.raldara.trim.network.response.orders.AddOrderRequest;
import ua.raldara.trim.storage.userlayer.NetworkCallBack;
import ua.raldara.trim.tools.ShedulerTime;
import ua.raldara.trim.tools.text.FormateDate;
import ua.raldara.trim.tools.text.HandlerErrors;
import ua.raldara.view.Drawing;
import ua.raldara.view.wave.WaveOneView;

public class AddOrderFragment extends BaseFragment {
    /**
     * SELECTED_DATE is the argument key for the start date in epoch milliseconds, and PHONE_CODE
     * is the key for an optional phone prefix. TIME_EMPTY is shown when no start time is free, and
     * addOreders compares tv_time against it to refuse submission.
     */
    public static final String SELECTED_DATE = "SelectedDate";
    public static final String PHONE_CODE = "phoneCode";
    public static final String TIME_EMPTY = "- - : - -";

    @Bind(R.id.wave) WaveOneView mWave;
    @Bind(R.id.sun) ImageView mSun;
    @Bind(R.id.landscape) FrameLayout mLandscape;
    @Bind(R.id.time) TextView tv_time;
    @Bind(R.id.spinner_len) Spinner spinner_len;
    @Bind(R.id.et_name) EditText etName;
    @Bind(R.id.tv_date) TextView tv_date;
    @Bind(R.id.et_phone) MaskedEditText etPhone;
    @Bind(R.id.et_comment) EditText etComment;
    @Bind(R.id.img_back) ImageView imgBack;
    @Bind(R.id.date_arrow_down) ImageView date_arrow_down;
    @Bind(R.id.time_arrow_down) ImageView time_arrow_down;
    @Bind(R.id.l_done) LinearLayout l_done;

    /**
     * calendarCurrentdDate supplies the year and current month for date picks.
     * calendarSelectedDate is the date and start time sent with the order; the schedule result,
     * both dialogs and the order request all read or change it.
     */
    Calendar calendarCurrentdDate;
    Calendar calendarSelectedDate;
    HandlerErrors handlerErrors;

    /**
     * Set by the layout listener and passed together with COUNTPOSITIONS and an hour to
     * Drawing.drawSun.
     */
    private Point point1, point2, point3;
    private int COUNTPOSITIONS = 23;
    private SpinnerAdapter mSpinnerAdapter;
    /**
     * mEnableTimeListInList holds the free times grouped as ShedulerTime returns them.
     * mEnableTimeList is the flattened copy, trimmed to upcoming times for today and shortened by
     * three entries; it feeds the time dialog.
     */
    private List<String> mEnableTimeList;
    private List<List<String>> mEnableTimeListInList;


    /**
     * The date dialog returns "day,month,label". The year comes from today's calendar and the time
     * of day resets to 00:00, so for "12,3,X" tv_date reads "X, 12". The schedule is then
     * refetched so that the free times and durations follow the new date.
     */
    NetworkCallBack cbdate = new NetworkCallBack() {
        @Override
        public void execute(Object object) {
            if (object != null) {
                String[] res = ((String) object).split(",");
                int selectedDay = Integer.parseInt(res[0]);
                int selectedMonth = Integer.parseInt(res[1]);
                calendarSelectedDate = FormateDate.getCalendarForSelectedValues(calendarCurrentdDate.get(Calendar.YEAR),
                        calendarCurrentdDate.get(Calendar.MONTH),
                        selectedMonth,
                        selectedDay,
                        0,
                        0);
                tv_date.setText(res[2] + ", " + res[0]);
                fetchSchedule();
            }
        }

        @Override
        public void informAboutError(String errorMsg) {
            if (errorMsg != null) {
                showInfoBadDialog(errorMsg);
            }
        }
    };

    /**
     * The time dialog returns a comma-separated string whose second field is HH:mm. For "x,09:35"
     * the selected calendar moves to 09:35, the durations are recomputed for that start against
     * the grouped free times, and the spinner resets to the first duration.
     */
    NetworkCallBack cbtime = new NetworkCallBack() {
        @Override
        public void execute(Object object) {
            if (object != null) {
                String selectedTime = ((String) object).split(",")[1];
                int startHour = Integer.valueOf(selectedTime.split(":")[0]);
                int startMinutes = Integer.valueOf(selectedTime.split(":")[1]);
                calendarSelectedDate.set(Calendar.HOUR_OF_DAY, startHour);
                calendarSelectedDate.set(Calendar.MINUTE, startMinutes);
                tv_time.setText(selectedTime);
                List<String> list = ShedulerTime.getEnableDurationList(tv_time.getText().toString(), mEnableTimeListInList,
                        Arrays.asList(getResources().getStringArray(R.array.len_label)));
                mSpinnerAdapter.setList(list);
                spinner_len.setSelection(0);
                Drawing.drawSun(mSun, point1, point2, point3, COUNTPOSITIONS, startHour);
            }
        }

        @Override
        public void informAboutError(String errorMsg) {
            if (errorMsg != null) {
                showInfoBadDialog(errorMsg);
            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ButterKnife.bind fills the @Bind fields from the inflated layout; until it runs they are
        // all null.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.add_orders, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists so that initViews can use the bound views.
        initViews();
    }

    private void initViews() {
        etName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        handlerErrors = new HandlerErrors(getContext());
        calendarCurrentdDate = Calendar.getInstance();
        calendarSelectedDate = Calendar.getInstance();
        // getArguments must be non-null here; if SELECTED_DATE is absent, getLong yields 0.
        calendarSelectedDate.setTimeInMillis(getArguments().getLong(SELECTED_DATE));
        // The schedule arrives through the main-thread scheduler after this method returns, and
        // setDoerSchedule writes into mSpinnerAdapter. For that reason the adapter created on the
        // next line must already exist by then.
        fetchSchedule();
        setSpinnerAdapter(new ArrayList());
        String code = getArguments().getString(PHONE_CODE);
        etPhone.setText(code == null ? getString(R.string.defult_code_contry) : code);
        // Places the cursor after the prefilled code so that typing appends the number.
        etPhone.setSelection(code == null ? getString(R.string.defult_code_contry).length() : code.length());
        ViewTreeObserver vto = mLandscape.getViewTreeObserver();
        // Point computation needs measured sizes, so it waits for the first global layout.
        vto.addOnGlobalLayoutListener(listener);
        // Registers the name field with an EMPTY check, which handlerErrors.isValid applies in
        // addOreders.
        handlerErrors.add(etName, HandlerErrors.TYPE_ERROR.EMPTY);
    }

    /**
     * Requests the schedule of the stored user's doer and registers the subscription through
     * addDisposable. A progress dialog stays visible until the request ends either way, and the
     * result or error is handled on the main thread.
     */
    private void fetchSchedule() {
        IServerApi api = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();
        IKeyStoreManager keyStoreManager = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager()
                .getKeyStoreManager();
        int id = keyStoreManager.getUser().getDoerInfo().getId();
        api.getDoerSchedule(id)
                .doOnSubscribe(disposable -> addDisposable(disposable))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(skip -> showProgressDialog(true))
                .doFinally(() -> showProgressDialog(false))
                .subscribe(doerSchedule -> setDoerSchedule(doerSchedule),
                        error -> showError(error));
    }

    private void setSpinnerAdapter(List list) {
        mSpinnerAdapter = new SpinnerAdapter(this, list);
        // A SpinnerAdapter built on the given list, set to text size 18 and attached to
        // spinner_len.
        mSpinnerAdapter.setTextSize(18);
        spinner_len.setAdapter(mSpinnerAdapter);
    }

    final void setDoerSchedule(DoerSchedule doerSchedule) {
        if (doerSchedule != null) {
            try {
                // Moves the selected date forward to the next date the schedule permits. An
                // IllegalArgumentException thrown by any step inside this try is shown in a
                // dialog, and the remaining updates are skipped.
                calendarSelectedDate.setTime(ShedulerTime.getNextEnableDate(calendarSelectedDate.getTime(), doerSchedule.getSchedule()));
                String date = FormateDate.getFormatMMMMcommaDD().format(calendarSelectedDate.getTime());
                // Upper-cases only the first letter, so "march, 12" becomes "March, 12".
                tv_date.setText(date.substring(0, 1).toUpperCase() + date.substring(1).toLowerCase());
                // Free start times for the selected date in 5-minute steps, grouped in lists.
                mEnableTimeListInList = ShedulerTime.getEnableTimeListByStep(calendarSelectedDate.getTime(),
                        doerSchedule.getSchedule(),
                        0, 5);
                mEnableTimeList = new ArrayList<>();
                // Flattens the groups. When the selected date is now or earlier, the list is cut
                // after each group so that it starts at the next slot after the current moment.
                for (List<String> list : mEnableTimeListInList) {
                    mEnableTimeList.addAll(list);
                    Calendar calendar = Calendar.getInstance();
                    if (calendarSelectedDate.getTime().compareTo(calendar.getTime()) <= 0) {
                        mEnableTimeList = trimTimeList(calendar, mEnableTimeList);
                    }
                }
                // Drops the last three times, or all of them when three or fewer exist. With 5
                // times, 2 remain; with 2 times, none remain, and the first group is removed as
                // well.
                if (mEnableTimeList.size() > 0) {
                    int count = 3;
                    if (mEnableTimeList.size() <= 3) {
                        count = mEnableTimeList.size();
                    }
                    for (int i = 0; i < count; i++) {
                        mEnableTimeList.remove(mEnableTimeList.size() - 1);
                    }
                    if (mEnableTimeList.size() == 0) {
                        mEnableTimeListInList.remove(0);
                    }
                }

                // Defaults the start to the earliest remaining time and positions the sun by its
                // hour.
                if (mEnableTimeListInList.size() > 0 && mEnableTimeList.size() > 0) {
                    String selectedTime = mEnableTimeList.get(0);
                    int startHour = Integer.valueOf(selectedTime.split(":")[0]);
                    int startMinutes = Integer.valueOf(selectedTime.split(":")[1]);
                    calendarSelectedDate.set(Calendar.HOUR_OF_DAY, startHour);
                    calendarSelectedDate.set(Calendar.MINUTE, startMinutes);
                    tv_time.setText(selectedTime);
                    Drawing.drawSun(mSun, point1, point2, point3, COUNTPOSITIONS, startHour);
                } else {
                    tv_time.setText(TIME_EMPTY);
                }
                // The durations depend on the start time in tv_time, so this runs after tv_time is
                // set, including when it shows TIME_EMPTY.
                List<String> list = ShedulerTime.getEnableDurationList(tv_time.getText().toString(), mEnableTimeListInList,
                        Arrays.asList(getResources().getStringArray(R.array.len_label)));

                mSpinnerAdapter.setList(list);

                mSpinnerAdapter.notifyDataSetChanged();
                // Resets the spinner to the first duration, because the previous position may not
                // exist in the new list.
                spinner_len.setSelection(0);
            } catch (IllegalArgumentException e) {
                showInfoBadDialog(e.getMessage());
            }
        }
    }

    @OnClick(R.id.client_profilel_back)
    protected void back() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.set_date)
    protected void btnDate() {
        SelectDateDialog selectDateDialog = new SelectDateDialog();
        // The dialog opens on the current selection, and the pick returns through cbdate.
        selectDateDialog.setCalendarSelectedDate(calendarSelectedDate);
        selectDateDialog.setNetworkCallBack(cbdate);
        selectDateDialog.show(getChildFragmentManager(), "data");
    }

    @OnClick(R.id.set_time)
    protected void btnTime() {
        // The dialog opens only when there are free times. The ArrayList cast holds because
        // mEnableTimeList is built as an ArrayList and trimTimeList returns either that list or a
        // new ArrayList.
        if (mEnableTimeList != null && mEnableTimeList.size() > 0) {
            SelectTimeDialog selectTimeDialog = new SelectTimeDialog();
            Bundle args = new Bundle();
            args.putStringArrayList("timeList", (ArrayList<String>) mEnableTimeList);
            args.putInt("mode", 1);
            args.putBoolean("beginPickerNotLoop", true);
            selectTimeDialog.setArguments(args);
            selectTimeDialog.setNetworkCallBack(cbtime);
            selectTimeDialog.setInitialTime(FormateDate.getFormatHHmm().format(calendarSelectedDate.getTime()));
            selectTimeDialog.show(getChildFragmentManager(), "tv_time");
        }
    }

    /**
     * Derives the first acceptable slot from the clock: 14:03 gives "14:05", 14:20 gives "15:00",
     * and 23:40 gives "00:00". The slot is looked up in mEnableTimeList; if it is absent, that
     * list is returned unchanged, otherwise a copy of timeList from that position onward is
     * returned. At the only call site both arguments are the same list.
     */
    private List<String> trimTimeList(Calendar today, List<String> timeList) {
        int minutesStep = 5;
        int midnightHour = 0;
        int hour = today.get(Calendar.HOUR_OF_DAY);
        int minute = today.get(Calendar.MINUTE);
        if (minute > minutesStep) {
            minute = 0;
            if (hour < 23) {
                hour = hour + 1;
            } else {
                hour = midnightHour;
            }
        } else {
            minute = minutesStep;
        }
        String time = String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
        int startTimePosition = mEnableTimeList.indexOf(time);
        if (startTimePosition == -1) {
            return mEnableTimeList;
        } else {
            return new ArrayList<>(timeList.subList(startTimePosition, timeList.size()));
        }
    }

    /**
     * A start time must be chosen and the name must pass validation before anything is sent.
     * l_done stays disabled while the request runs so the order cannot be sent twice. It is
     * re-enabled on a null order, on a response and on an error, and the screen closes only when
     * the response is non-null and reports getIsActual.
     */
    @OnClick(R.id.l_done)
            // обмен данными с сервером
    protected void addOreders() {
        if (TIME_EMPTY.equals(tv_time.getText().toString())) {
            showInfoBadDialog(getResources().getString(R.string.error_time));
        } else if (handlerErrors.isValid()) {
            l_done.setEnabled(false);
            AddOrderRequest order = createOrders();
            if (order == null) {
                showError(getString(R.string.no_empty));
                l_done.setEnabled(true);
            } else {
                ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi()
                        .createOrder(order)
                        .doOnSubscribe(disposable -> addDisposable(disposable))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(skip -> showProgressDialog(true))
                        .doFinally(() -> showProgressDialog(false))
                        .subscribe(data -> {
                                    l_done.setEnabled(true);
                                    if (data != null && data.getIsActual()) {
                                        getActivity().onBackPressed();
                                    }
                                },
                                error -> {
                                    l_done.setEnabled(true);
                                    showError(error);
                                });
            }
        }
    }

    /**
     * Returns null when the spinner has no selected duration, and addOreders then shows
     * R.string.no_empty.
     */
    @Nullable
    private AddOrderRequest createOrders() {
        AddOrderRequest addOrderRequest = new AddOrderRequest();
        addOrderRequest.setName(etName.getText().toString());
        // Sends the date and start time held in calendarSelectedDate, formatted by
        // FormateDate.changeFhinishWithoutT.
        addOrderRequest.setTime(FormateDate.changeFhinishWithoutT().format(calendarSelectedDate.getTime()));
        String time = (String) spinner_len.getAdapter().getItem(spinner_len.getSelectedItemPosition());
        if (time == null) {
            addOrderRequest = null;
        } else {
            // Reads the hour from the first character and the minutes from characters 2 and 3, so
            // a label beginning "1:30" gives 1*60+30 = 90 minutes.
            int len = (Integer.parseInt(time.substring(0, 1)) * 60) + (Integer.parseInt(time.substring(2, 4)));
            addOrderRequest.setLen(len);
            // When getTextValue has fewer than 5 characters, the phone is sent as null; otherwise
            // the full field text is sent.
            if (etPhone.getTextValue().length() < 5) {
                addOrderRequest.setPhone(null);
            } else {
                addOrderRequest.setPhone(etPhone.getText().toString());
            }
            addOrderRequest.setComment(etComment.getText().toString());
        }
        return addOrderRequest;
    }

    /**
     * Places the first point half a sun width left of the landscape and the third so the sun is
     * centred on the right edge. Both sit 0.7 sun heights above the wave top, and the middle point
     * is centred and two wave heights higher. With a sun 100 wide and a landscape 1000 wide, the x
     * values are -50, 450 and 950.
     */
    ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int startX, startY;
            startX = -mSun.getWidth() / 2;
            startY = mWave.getTop() - (int) (mSun.getHeight() * .7);
            point1 = new Point(startX, startY);
            point2 = new Point((mLandscape.getMeasuredWidth() - mSun.getWidth()) / 2, startY - mWave.getHeight() * 2);
            point3 = new Point(mLandscape.getMeasuredWidth() - mSun.getWidth() / 2, startY);
            // The listener removes itself so that the points are computed only once;
            // removeGlobalOnLayoutListener is the method name used before Jelly Bean.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                mLandscape.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                mLandscape.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            // The first draw uses hour 0 until a start time is chosen.
            Drawing.drawSun(mSun, point1, point2, point3, COUNTPOSITIONS, 0);
        }
    };
}
