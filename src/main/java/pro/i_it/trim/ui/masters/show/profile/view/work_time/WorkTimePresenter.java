/*
 * Presents a master's working days and vacation period to an IWorkTimeView and lets the profile
 * owner set or clear that vacation. init, showMasterInfo and isSelfProfile each store their input
 * and call updateUi, which draws nothing until both a view and a DoerInfo are present, so the
 * first two may arrive in either order. isSelfProfile also calls the view directly, so init must
 * run before it. Turning the holiday switch on opens a date dialog and sends the new range through
 * masterUpdate, while turning it off sends a PUT with null dates. Both paths end by redrawing from
 * doerInfo.
 */
package pro.i_it.trim.ui.masters.show.profile.view.work_time;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.interfaces.IGetContext;
import pro.i_it.trim.local.utils.SessionUtils;
import pro.i_it.trim.local.utils.model.PareModel;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.dialog.HollyDayDialog;
import pro.i_it.trim.ui.masters.show.profile.view.work_time.interfaces.IWorkTimePresenter;
import pro.i_it.trim.ui.masters.show.profile.view.work_time.interfaces.IWorkTimeView;

import ua.raldara.TrimApp;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.listresponse.ErrorValidationList;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.storage.userlayer.NetworkCallBack;
import ua.raldara.trim.tools.text.FormateDate;

public class WorkTimePresenter implements IWorkTimePresenter {

    /**
     * Set by init; updateUi skips drawing while it is null.
     */
    IWorkTimeView view;

    private static final String FALSE = "false";

    /**
     * Shared by every path here: updateUi reads it, and both vacation requests change its dates.
     */
    DoerInfo doerInfo;

    /**
     * Only used to read the day label string arrays.
     */
    private IGetContext context;

    private List<String> dayOfWork;
    /**
     * Controls whether the switch is enabled and whether the holiday and vacation sections are
     * shown.
     */
    private boolean isSelfProfile;

    @Override
    public void init(IWorkTimeView view) {
        this.view = view;
        context = ModuleManager.getDefaultModuleManager().getIContext();
        updateUi();

    }



    @Override
    public void showMasterInfo(DoerInfo doerInfo) {
        this.doerInfo = doerInfo;
        updateUi();
    }

    @Override
    public void isSelfProfile(boolean isSelfProfile) {
        this.isSelfProfile = isSelfProfile;
        updateUi();
        // This touches the view directly, unlike updateUi, so view must already be set.
        view.setHolidayVisible(isSelfProfile);
    }

    @Override
    public void changeHollyDay(boolean isChecked) {
        // Only switching on opens the dialog; switching off clears the dates on the server without
        // asking for a range.
        if (isChecked){
            HollyDayDialog hollyDayDialog = new HollyDayDialog(view.getContext());

            NetworkCallBack<Date[]> networkCallBack = new NetworkCallBack<Date[]>() {
                @Override
                public void execute(Date[] result) {
                    view.showProgressDialog(true);
                    // The dialog result is read as two entries, start then end, so it must hold at
                    // least two dates.
                    String from = FormateDate.getVacationDataFormatter().format(result[0]);
                    String to = FormateDate.getVacationDataFormatter().format(result[1]);
                    // doerInfo is changed before the request; the previous dates are restored if
                    // the request fails.
                    String oldFrom = doerInfo.getVacationDateFrom();
                    String oldTo = doerInfo.getVacationDateTo();
                    doerInfo.setVacationDateFrom(from);
                    doerInfo.setVacationDateTo(to);
                    ModuleManager.getDefaultModuleManager()
                            .getRemoteManagers()
                            .getServerApi()
                            .masterUpdate(doerInfo)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((user, throwable) -> {
                                // On failure the old dates are put back, so updateUi sets the
                                // switch back to its earlier state.
                                if (throwable != null) {
                                    doerInfo.setVacationDateFrom(oldFrom);
                                    doerInfo.setVacationDateTo(oldTo);
                                }
                                // throwable is null when the update succeeded.
                                view.showError(throwable);
                                view.showProgressDialog(false);
                                updateUi();
                            });
                }

                @Override
                public void informAboutError(String error) {
                    // Called with isChecked true, so this turns the switch back off when the
                    // dialog reports an error.
                    view.setHoliday(!isChecked);
                    view.showProgressDialog(false);
                }
            };
            hollyDayDialog.setData(networkCallBack);
            hollyDayDialog.show();
        } else {
            updatDoerInfoNetworkNull();
        }
    }

    /**
     * Clears the vacation on the server and, only after the server accepts, clears the local copy
     * as well.
     */
    private void updatDoerInfoNetworkNull() {

        HashMap<String, String> vacationDoer = new HashMap<>();
        vacationDoer.put("vacationDateFrom", null);
        vacationDoer.put("vacationDateTo", null);

        // nulls must be serialized so the server clears the vacation dates
        Gson gsonWithNuuls = new GsonBuilder().serializeNulls().create();
        String changeWhithNull = gsonWithNuuls.toJson(vacationDoer);

        view.showProgressDialog(true);

        // The URL takes the signed-in user's id, not an id from doerInfo, so this always updates
        // the caller's own record.
        NetworkRequests.requestPut(new ArrayList<>())
                .withUrl(String.format(UserApi.DOER_DATA_MANAGER_URL, TrimApp.getInstance().getSelfUser().getId()))
                .withRawData(changeWhithNull.getBytes())
                .obtain(DoerInfo.class, ErrorValidationList.class, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A 401 ends the session instead of showing an error; the progress dialog
                        // is not hidden in that branch.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            SessionUtils.sessionEnd(view.getContext());
                        } else {
                            view.showError(error);
                            view.showProgressDialog(false);
                        }
                    }

                    @Override
                    public void onResponse(Object response) {
                        // The local dates change only here, so a failed request leaves doerInfo
                        // and the switch as they were.
                        doerInfo.setVacationDateFrom(null);
                        doerInfo.setVacationDateTo(null);
                        updateUi();
                        view.showProgressDialog(false);
                    }

                    @Override
                    public void onApiError(Object error) {
                        // The API error body is wrapped as a VolleyError so showError gets one
                        // type, and updateUi sets the switch back on from the unchanged dates.
                        view.showError(new VolleyError(String.valueOf(error)));
                        updateUi();
                        view.showProgressDialog(false);
                    }
                });
    }

    /**
     * A vacation counts as set when vacationDateFrom is non-null and non-empty. For example, from
     * "" gives holiday off, setFromTo(null, null) and setVacationVisible(isSelfProfile).
     * setVacationVisible is called only in that empty case.
     */
    final void updateUi() {
        if (view != null && doerInfo != null) {
            view.setHoliday(doerInfo.getVacationDateFrom() != null && !doerInfo.getVacationDateFrom().isEmpty());
            view.setDays(getDayOfWork());
            view.setEnableSwitch(isSelfProfile);
            if (doerInfo.getVacationDateFrom() != null && !doerInfo.getVacationDateFrom().isEmpty()) {
                view.setFromTo(doerInfo.getVacationDateFrom(), doerInfo.getVacationDateTo());
            } else {
                view.setFromTo(null, null);
                view.setVacationVisible(isSelfProfile);
            }
        }
    }

    /**
     * Builds label/hours pairs in a fixed order: even then odd days, then Monday to Sunday.
     * Entries that are null or "false" are skipped. For example, mo "10-18", tu "FALSE" and the
     * others null give one pair, (day_label[0], "10-18"). It needs doerInfo and its work days to
     * be non-null.
     */
    public List<PareModel<String, String>> getDayOfWork() {
        List<PareModel<String, String>> pareModels = new ArrayList<>();
        if (isShowWorkTime(doerInfo.getWorkDays().getEven())) {
            pareModels.add(new PareModel<>(getPareDay(0), doerInfo.getWorkDays().getEven()));
        }

        if (isShowWorkTime(doerInfo.getWorkDays().getOdd())) {
            pareModels.add(new PareModel<>(getPareDay(1), doerInfo.getWorkDays().getOdd()));
        }

        if (isShowWorkTime(doerInfo.getWorkDays().getMo())) {
            pareModels.add(new PareModel<>(getLocaleDay(0), doerInfo.getWorkDays().getMo()));
        }

        if (isShowWorkTime(doerInfo.getWorkDays().getTu())) {
            pareModels.add(new PareModel<>(getLocaleDay(1), doerInfo.getWorkDays().getTu()));
        }

        if (isShowWorkTime(doerInfo.getWorkDays().getWe())) {
            pareModels.add(new PareModel<>(getLocaleDay(2), doerInfo.getWorkDays().getWe()));
        }

        if (isShowWorkTime(doerInfo.getWorkDays().getTh())) {
            pareModels.add(new PareModel<>(getLocaleDay(3), doerInfo.getWorkDays().getTh()));
        }

        if (isShowWorkTime(doerInfo.getWorkDays().getFr())) {
            pareModels.add(new PareModel<>(getLocaleDay(4), doerInfo.getWorkDays().getFr()));
        }

        if (isShowWorkTime(doerInfo.getWorkDays().getSa())) {
            pareModels.add(new PareModel<>(getLocaleDay(5), doerInfo.getWorkDays().getSa()));
        }

        if (isShowWorkTime(doerInfo.getWorkDays().getSu())) {
            pareModels.add(new PareModel<>(getLocaleDay(6), doerInfo.getWorkDays().getSu()));
        }

        return pareModels;
    }

    private String getLocaleDay(int dayposition) {
        // day_label needs at least seven entries, indexed 0 for Monday through 6 for Sunday.
        return context.getContext().getResources().getStringArray(R.array.day_label)[dayposition];
    }

    private String getPareDay(int pare) {
        // even_label needs at least two entries: index 0 for even days and 1 for odd days.
        return context.getContext().getResources().getStringArray(R.array.even_label)[pare];
    }

    private boolean isShowWorkTime(String workData) {
        // The value is lowercased before it is compared, so "False" is hidden too, while "" and
        // any other text are shown.
        return workData != null && !FALSE.equals(workData.toLowerCase());
    }

}
