/*
 * Shows a service provider's profile in one pager tab: service comment, self-arrival note, tags,
 * extra phones, email, address, map point and weekly schedule, and in fragment_mode 1 it also
 * offers a vacation switch. onCreateView inflates and binds the layout, then initViews reads the
 * category and DoerInfo from the arguments, and setupUi fills each section, hiding it when its
 * data is empty. In mode 1 each onResume redraws the tab from TrimApp's self user through
 * updateContent. Tapping the vacation row either opens DialogVacation, whose chosen dates are
 * written through UserDataManager, or sends a PUT with null dates and then clears them in the
 * local database and key store. Both paths show a loading indicator that their response listeners
 * dismiss.
 */
package ua.raldara.trim.fragments.doer;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.SessionUtils;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

import ua.raldara.TrimApp;
import ua.raldara.svg.ImageSVG;
import ua.raldara.trim.adapters.DoerPhoneStaticAdapter;
import ua.raldara.trim.adapters.TagsAdapter;
import ua.raldara.trim.adapters.WorkDaysStaticAdapter;
import ua.raldara.trim.dialogs.DialogVacation;
import ua.raldara.trim.fragments.BaseAnimationFragment;
import ua.raldara.trim.fragments.PagerTabUpdater;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.listresponse.ErrorValidationList;
import ua.raldara.trim.network.response.category.WorkCategory;
import ua.raldara.trim.network.response.graph.DaySchedule;
import ua.raldara.trim.network.response.graph.WorkDays;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.service.location.LocationStaticMethods;
import ua.raldara.trim.storage.dao.DoerEntityDao;
import ua.raldara.trim.storage.userlayer.NetworkCallBack;
import ua.raldara.trim.storage.userlayer.UserDataManager;
import ua.raldara.trim.tools.DeviceTools;
import ua.raldara.trim.tools.DoerScheduleTools;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.trim.tools.text.FormateDate;
import ua.raldara.trim.tools.text.StringTools;
import ua.raldara.view.listscroll.ListScroll;

/**
 * Implementing PagerTabUpdater lets the pager trigger updateContent; the List it passes is not
 * read.
 */
public class DoerTabInform extends BaseAnimationFragment implements PagerTabUpdater<List> {

    @Bind(R.id.list_tags)
    ListScroll listTags;

    @Bind(R.id.list_phones)
    ListScroll listPhones;

    @Bind(R.id.list_work_days)
    ListScroll listWorkDays;

    @Bind(R.id.tv_email)
    TextView tv_email;

    @Bind(R.id.tv_address)
    TextView tv_adress;

    @Bind(R.id.tv_address_comment)
    TextView tv_adress_comment;

    @Bind(R.id.tv_desc_service)
    TextView tv_desc_service;

    @Bind(R.id.img_email)
    ImageView img_email;

    @Bind(R.id.img_location)
    ImageSVG img_location;

    @Bind(R.id.tv_desc_arrived)
    TextView tvDescArrived;

    @Bind(R.id.tv_work_days)
    TextView tv_work_days;

    @Bind(R.id.tv_title_service)
    TextView tv_title_service;

    @Bind(R.id.rl_email)
    RelativeLayout rl_email;

    @Bind(R.id.rl_locatin_address)
    RelativeLayout locationAddress;

    @Bind(R.id.tv_title_phone)
    TextView tv_title_phone;

    @Bind(R.id.tv_title_tag)
    TextView tv_title_tag;

    @Bind(R.id.tv_title_self_arrived)
    TextView tvTitleSelfArrived;

    @Bind(R.id.tv_holiday)
    TextView tvHoliday;

    @Bind(R.id.tv_holiday_period)
    TextView tvHolidayPeriod;

    @Bind(R.id.swich_holiday)
    SeekBar swich_holiday;

    @Bind(R.id.l_holiday)
    FrameLayout l_holiday;

    @Bind(R.id.l_swich_holiday)
    FrameLayout l_swich_holiday;

    @Bind(R.id.l_click_holiday)
    View l_click_holiday;

    /**
     * Set from the "category" argument; setupUi reads its background only in mode 0, so it must be
     * non-null there.
     */
    private WorkCategory workCategory;

    /**
     * Built by setupUi only when both coordinates are positive; otherwise it keeps its previous
     * value, which starts as null.
     */
    private String readyMapsAction = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching to container; the base class field parentLayout is what is
        // returned.
        parentLayout = inflater.inflate(R.layout.doer_tab_inform, container, false);
        // Binding must come before initViews, because setupUi writes straight into the bound
        // fields.
        ButterKnife.bind(this, parentLayout);
        initViews();
        return parentLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mode 1 rebuilds from the self user on every resume, replacing what initViews drew from
        // the "doer_info" argument.
        if (getArguments().getInt("fragment_mode", 0) == 1)
            updateContent(null);
    }

    public void initViews() {
        Bundle bundle = getArguments();
        workCategory = (WorkCategory) bundle.getSerializable("category");
        // A missing "doer_info" entry yields null, and setupUi then leaves every view as inflated.
        DoerInfo doerInfo = (DoerInfo) bundle.getSerializable("doer_info");
        setupUi(doerInfo);
    }

    /**
     * Treats the doer as on vacation only when both date strings are non-empty; the SeekBar serves
     * as a two-state switch, with 1 for on and 0 for off.
     */
    final void showHolidays(final DoerInfo doerInfo) {
        String vacationFrom = doerInfo.getVacationDateFrom();
        String vacationTo = doerInfo.getVacationDateTo();
        if (StringTools.isNotEmptyString(vacationFrom) && StringTools.isNotEmptyString(vacationTo)) {
            swich_holiday.setProgress(1);
            tvHoliday.setTextColor(ContextCompat.getColor(getActivity(), R.color._accent));
            l_swich_holiday.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_swich_accent));
            Date dateFrom = null;
            Date dateTo = null;
            try {
                dateFrom = FormateDate.changeForParseWithT().parse(vacationFrom);
                dateTo = FormateDate.changeForParseWithT().parse(vacationTo);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (dateFrom != null && dateTo != null) {
                String dateVacationFrom = FormateDate.getFormatDDMM().format(dateFrom);
                String dateVacationTo = FormateDate.getFormatDDMM().format(dateTo);
                tvHolidayPeriod.setTextColor(ContextCompat.getColor(getActivity(), R.color.vacation_text_vacation_date));
                // Joins the localized from and to words with both dates formatted by
                // getFormatDDMM, giving "<from> <start> <to> <end>".
                tvHolidayPeriod.setText(getResources().getString(R.string.from) + " "
                        + dateVacationFrom + " " + getResources().getString(R.string.to) + " "
                        + dateVacationTo);
            }
        } else {
            swich_holiday.setProgress(0);
            tvHoliday.setTextColor(ContextCompat.getColor(getActivity(), R.color._black_35));
            l_swich_holiday.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_swich_gray));
            // The off branch clears the period text but leaves its colour as the on branch last
            // set it.
            tvHolidayPeriod.setText("");
        }
    }

    private void setupUi(DoerInfo user) {
        final DoerInfo doerInfo = user;

        if (doerInfo != null) {

            int fragmentMode = getArguments().getInt("fragment_mode", 0);

            // Mode 1 is the variant refreshed from the self user and gets the clickable vacation
            // row; any other mode hides the row and its period text.
            if (fragmentMode == 1) {
                // setOnClickListener replaces the earlier listener, so repeated setupUi calls from
                // updateContent do not stack handlers.
                l_click_holiday.setOnClickListener(onClickHolidayListener);
                showHolidays(doerInfo);
            } else {
                l_holiday.setVisibility(View.GONE);
                tvHolidayPeriod.setVisibility(View.GONE);
            }

            // Текст об обслуживании
            String comment = doerInfo.getComment();
            // A null or empty comment hides the title together with the body.
            if (comment != null && comment.length() > 0) {
                tv_desc_service.setVisibility(View.VISIBLE);
                tv_title_service.setVisibility(View.VISIBLE);
                tv_desc_service.setText(comment);
            } else {
                tv_desc_service.setVisibility(View.GONE);
                tv_title_service.setVisibility(View.GONE);
            }

            // Заголовок самовывоза
            String selfArriveComment = doerInfo.getSelfArriveComment();
            // The note shows only when the self-arrive flag is set and its comment is non-empty;
            // either condition failing hides both views.
            if (doerInfo.getSelfArrive()) {
                if (selfArriveComment != null && selfArriveComment.length() > 0) {
                    tvDescArrived.setVisibility(View.VISIBLE);
                    tvTitleSelfArrived.setVisibility(View.VISIBLE);
                    tvDescArrived.setText(selfArriveComment);
                } else {
                    tvDescArrived.setVisibility(View.GONE);
                    tvTitleSelfArrived.setVisibility(View.GONE);
                }
            } else {
                tvDescArrived.setVisibility(View.GONE);
                tvTitleSelfArrived.setVisibility(View.GONE);
            }

            // Заголовок тегов
            final List<String> listTags = new ArrayList<>();
            // Copying into a fresh list turns null tags into an empty list, which the next check
            // hides.
            if (doerInfo.getTags() != null) {
                listTags.addAll(doerInfo.getTags());
            }

            if (listTags.size() == 0) {
                tv_title_tag.setVisibility(View.GONE);
                this.listTags.setVisibility(View.GONE);
            } else {
                this.listTags.setVisibility(View.VISIBLE);
                tv_title_tag.setVisibility(View.VISIBLE);
                TagsAdapter tagsAdapter = new TagsAdapter(getContext(), this.listTags, listTags);
                tagsAdapter.setIsStatic(true);
                this.listTags.setAdapter(tagsAdapter, true);
            }

            final List<String> listPhones = doerInfo.getAdditionalPhones();
            // Unlike the tags, this list is used without a null check, so getAdditionalPhones must
            // return a list here; the phone title is not hidden with it.
            if (listPhones.size() == 0) {
                this.listPhones.setVisibility(View.GONE);
            } else {
                this.listPhones.setVisibility(View.VISIBLE);
                DoerPhoneStaticAdapter phonesAdapter = new DoerPhoneStaticAdapter(this, this.listPhones, listPhones);
                this.listPhones.setAdapter(phonesAdapter, true);
            }

            // Валидный e-mail
            if (StringTools.isNotEmptyString(doerInfo.getEmail())) {
                rl_email.setVisibility(View.VISIBLE);
                tv_email.setText(doerInfo.getEmail());
                // The address is captured now, so a later tap mails the address shown at setup
                // time.
                img_email.setOnClickListener(getListenerForMail(doerInfo.getEmail()));
            } else {
                rl_email.setVisibility(View.GONE);
            }

            // Валидный адрес
            if (StringTools.isNotEmptyString(doerInfo.getAddress())) {
                locationAddress.setVisibility(View.VISIBLE);
                tv_adress.setText(doerInfo.getAddress());
            } else {
                locationAddress.setVisibility(View.GONE);
            }

            // Валидный еомментарий к адресу
            if (StringTools.isNotEmptyString(doerInfo.getAddressComment())) {
                tv_adress_comment.setVisibility(View.VISIBLE);
                tv_adress_comment.setText(doerInfo.getAddressComment());
            } else {
                tv_adress_comment.setVisibility(View.GONE);
            }

            // Точка на карте
            if (doerInfo.getLat() > 0 & doerInfo.getLng() > 0) {
                String phone = "";
                if (doerInfo.getAdditionalPhones() != null & doerInfo.getAdditionalPhones().size() > 0) {
                    // The first extra phone goes into the maps action; with none, an empty string
                    // is passed.
                    phone = doerInfo.getAdditionalPhones().get(0);
                }
                // user and doerInfo are the same object, so the name comes from the same DoerInfo.
                readyMapsAction = LocationStaticMethods.getUserCaseMapAction(user.getName(), phone, doerInfo.getLat(), doerInfo.getLng());
            } else {
                img_location.changeColor(R.color._accent, R.color.settings_action_bar_grey);
            }

            // Время работы(список по дням)
            tv_work_days.setText(getString(R.string.time_work).toUpperCase());

            int mode = getArguments().getInt("fragment_mode", 0);

            // Only mode 0 tints the titles, and only with a background. That must be a string
            // Color.parseColor accepts, such as "#FF5722"; otherwise it throws IllegalArgumentException.
            if (mode == 0 && StringTools.isNotEmptyString(workCategory.getBackground())) {
                // A background that Color.parseColor rejects throws here, before the schedule
                // section is filled.
                int color = Color.parseColor(workCategory.getBackground());
                tv_title_service.setTextColor(color);
                tvTitleSelfArrived.setTextColor(color);
                tv_title_phone.setTextColor(color);
                tv_title_tag.setTextColor(color);
                tv_work_days.setTextColor(color);
            }

            WorkDays workDays = doerInfo.getWorkDays();
            // With null workDays the schedule list keeps its current visibility and adapter.
            if (workDays != null) {
                // Converts WorkDays into a schedule and then into per-day entries; an empty result
                // hides the list.
                List<DaySchedule> daySchedules = DoerScheduleTools.convertScheduleToList(DoerScheduleTools.workToSchedule(workDays));
                if (daySchedules.size() == 0) {
                    this.listWorkDays.setVisibility(View.GONE);
                } else {
                    this.listWorkDays.setVisibility(View.VISIBLE);
                    WorkDaysStaticAdapter workDaysAdapter = new WorkDaysStaticAdapter(this, this.listWorkDays, daySchedules);
                    this.listWorkDays.setAdapter(workDaysAdapter, true);
                }
            }
        }
    }

    private View.OnClickListener getListenerForMail(final String mailAddress) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Action type, URI prefix and chooser title come from string resources; the data
                // URI is that prefix followed by the address.
                Intent i = new Intent(Intent.ACTION_SENDTO);
                i.setType(getString(R.string.mail_send_action_type));
                i.setData(Uri.parse(getString(R.string.mail_send_uri_prefix) + mailAddress));
                startActivity(Intent.createChooser(i, getString(R.string.mail_send_chooser_title)));
            }
        };
    }

    /**
     * readyMapsAction may be null here. Any host activity will do (MainActivity or
     * OneFragmentActivity).
     */
    @OnClick(R.id.img_location)
    protected void showUserOnGoogleMaps() {
        // Hands the action prepared in setupUi to LocationStaticMethods together with the current
        // host activity.
        LocationStaticMethods.goToGoogleMaps(getActivity(), readyMapsAction);
    }

    View.OnClickListener onClickHolidayListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (DeviceTools.checkInternetConnection(getActivity())) {
                // The next state is the inverse of the current progress: 0 leads to the date
                // dialog, and 1 clears the vacation at once. Without a connection only an error
                // dialog appears and the switch stays as it is.
                int nextVacationProgress = swich_holiday.getProgress() == 0 ? 1 : 0;
                if (nextVacationProgress == 1) {
                    showDialogVaction();
                } else {
                    createVacation(null, null);
                }
            } else {
                showDialogError(getString(R.string.network_issue_message));
            }
        }
    };

    NetworkCallBack cbVacation = new NetworkCallBack() {
        @Override
        public void execute(Object result) {
            // A null result redraws the row from a freshly constructed DoerInfo rather than the
            // doer's own. Otherwise result must be a Date array with the start at index 0 and the
            // end at index 1. Errors are ignored.
            if (result == null) {
                showHolidays(new DoerInfo());
            } else {
                Date[] array = (Date[]) result;
                createVacation(array[0], array[1]);
            }
        }

        @Override
        public void informAboutError(String error) {
        }
    };

    private void createVacation(Date vacationFrom, Date vacationTo) {
        // The indicator is shown here and dismissed by vlVacation or vlVacationNull. A null start
        // selects the clearing path; the end date is not checked.
        showLoadingProgress("Vacation");
        if (vacationFrom != null) {
            updateDoerInfo(vacationFrom, vacationTo);
        } else {
            updatDoerInfoNetworkNull();
        }
    }

    private void updateDoerInfo(Date vacationFrom, Date vacationTo) {
        // The self user is a fresh copy of the key store's, so it is saved back for the write.
        User selfUser = TrimApp.getInstance().getSelfUser();
        DoerInfo doerInfo = selfUser.getDoerInfo();
        // Both dates are formatted with the vacation formatter into the self user's DoerInfo,
        // which is saved to the key store before UserDataManager writes it and reports to
        // vlVacation.
        doerInfo.setVacationDateFrom(FormateDate.getVacationDataFormatter().format(vacationFrom));
        doerInfo.setVacationDateTo(FormateDate.getVacationDataFormatter().format(vacationTo));
        ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().saveUser(selfUser);
        UserDataManager.writeDoer(this, vlVacation);
    }

    private void updatDoerInfoNetworkNull() {
        HashMap<String, String> vacationDoer = new HashMap<>();
        // serializeNulls is needed for the body to be
        // {"vacationDateFrom":null,"vacationDateTo":null}; a default Gson drops null map values
        // and would send {}.
        vacationDoer.put("vacationDateFrom", null);
        vacationDoer.put("vacationDateTo", null);
        Gson gsonWithNuuls = new GsonBuilder().serializeNulls().create();
        String changeWhithNull = gsonWithNuuls.toJson(vacationDoer);

        // The PUT goes through the base class's listRequests to the doer URL formatted with the
        // self user's id. It parses success as DoerInfo and errors as ErrorValidationList, and
        // reports to vlVacationNull.
        NetworkRequests.requestPut(listRequests)
                .withUrl(String.format(UserApi.DOER_DATA_MANAGER_URL, TrimApp.getInstance().getSelfUser().getId()))
                .withRawData(changeWhithNull.getBytes())
                .obtain(DoerInfo.class, ErrorValidationList.class, vlVacationNull);
    }

    /**
     * Runs only after the null PUT succeeds: it clears both dates on the self user, updates its
     * doer row in the database, then saves the user to the key store.
     */
    private void updateDoerInfoDbNull() {
        User selfUser = TrimApp.getInstance().getSelfUser();
        DoerEntityDao doerEntityDao = new DoerEntityDao();
        selfUser.getDoerInfo().setVacationDateFrom(null);
        selfUser.getDoerInfo().setVacationDateTo(null);
        doerEntityDao.updateEntity(selfUser.getDoerInfo(),
                TrimApp.getInstance().getDatabaseManager().getWritableDatabase());
        ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().saveUser(selfUser);
    }

    public void showDialogVaction() {
        Bundle bundle = new Bundle();
        DialogVacation dlg = new DialogVacation();
        dlg.setData(cbVacation);
        dlg.setArguments(bundle);
        // Not cancelable, so the dialog closes only through its own controls, which report back
        // through cbVacation. The child fragment manager ties it to this fragment.
        dlg.setCancelable(false);
        dlg.show(getChildFragmentManager(), "InfoDialog");
    }

    @Override
    public void updateContent(List newData) {
        // Only a doer redraws, always from the self user; for other users the tab stays as it was.
        if (PreferenceUser.isDoer(getActivity())) {
            User user = TrimApp.getInstance().getSelfUser();
            setupUi(user.getDoerInfo());
        }
    }

    NetworkCallBack vlVacation = new NetworkCallBack<DoerInfo>() {
        @Override
        public void execute(DoerInfo result) {
            // A null result only dismisses the indicator; a non-null one redraws the switch and
            // reminds the doer to check the schedule.
            dismissLoadingProgress();
            if (result != null) {
                showHolidays(result);
                showDialogInfo(getString(R.string.before_vacation_schedule_check_alert), false);
            }
        }

        @Override
        public void informAboutError(String error) {
            dismissLoadingProgress();
            showDialogError(error);
        }
    };

    VolleyListener vlVacationNull = new VolleyListener<DoerInfo, ErrorValidationList>() {

        @Override
        public void onErrorResponse(VolleyError error) {
            dismissLoadingProgress();
            // A 401 ends the session instead of showing a dialog; any other failure shows the
            // Volley message.
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SessionUtils.sessionEnd(getContext());
            } else {
                showDialogError(error.getMessage());
            }
        }

        @Override
        public void onResponse(DoerInfo doerInfo) {
            dismissLoadingProgress();
            // The row is redrawn from the server's DoerInfo before the local copies are cleared.
            showHolidays(doerInfo);
            updateDoerInfoDbNull();
        }

        @Override
        public void onApiError(ErrorValidationList error) {
            dismissLoadingProgress();
            // Only the first validation message is shown.
            showDialogError(error.get(0).getMessage());
        }
    };
}
