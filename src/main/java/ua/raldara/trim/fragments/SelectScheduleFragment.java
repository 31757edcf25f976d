/*
 * Lets a user choose working hours in one of two forms that exclude each other: a weekday list or
 * a two-entry alternating list, where each entry has a select flag and a time range. onCreateView
 * fills local working lists from the Schedule passed in the arguments, or builds a default one,
 * and hands them to two ListScroll adapters. Tapping a day toggles it and clears the other list,
 * while tapping a time opens SelectTimeLoopDialog, whose result comes back through cb or cbEven.
 * ok() validates the choice, writes the working lists back into schedule, stores the derived work
 * days on the saved user and then leaves the screen.
 */
package ua.raldara.trim.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

import ua.raldara.trim.dialogs.SelectTimeLoopDialog;
import ua.raldara.trim.network.response.graph.DaySchedule;
import ua.raldara.trim.network.response.graph.Schedule;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.storage.userlayer.NetworkCallBack;
import ua.raldara.trim.tools.DoerScheduleTools;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.view.listscroll.ListScroll;
import ua.raldara.view.listscroll.ListScrollAdapter;

public class SelectScheduleFragment extends BaseFragment {

    public final static String SCHEDULE_DATA = "schedule";
    @Bind(R.id.list_schedule)
    ListScroll list_schedule;
    @Bind(R.id.even_schedule)
    ListScroll even_schedule;
    @Bind(R.id.img_back)
    ImageView imgBack;
    /**
     * These are the working copies the adapters show and edit. When a schedule is passed in, its
     * own entries change only in saveSchedule.
     */
    private List<DaySchedule> listSchedule = new ArrayList<DaySchedule>();
    private List<DaySchedule> evenSchedule = new ArrayList<DaySchedule>();
    /**
     * Tracks which form is active: true means the weekday list and false means the alternating
     * list. It starts true and is flipped only by setEvenNoSelect and setScheduleNoSelect, so each
     * of them clears its list once per switch, not on every tap.
     */
    private boolean selectSchedule = true;
    private Schedule schedule;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        parentLayout = inflater.inflate(R.layout.select_schedule, container, false);
        // Binding has to come before the setAdapter calls below, because they use list_schedule
        // and even_schedule.
        ButterKnife.bind(this, parentLayout);
        Bundle arguments = getArguments();
        if (arguments != null) {
            schedule = (Schedule) arguments.getSerializable(SCHEDULE_DATA);
        }
        // Each entry is copied field by field, so toggles and time edits land on the local lists
        // and not on the entries of the passed schedule.
        if (schedule != null) {
            for (DaySchedule ds: schedule.getListSchedule()) {
                DaySchedule newOne = new DaySchedule(ds.isSelect(),ds.getDay(),ds.getTime(),ds.getUserId());
                listSchedule.add(newOne);
            }
            for (DaySchedule ds : schedule.getEvenSchedule() ) {
                DaySchedule newOne = new DaySchedule(ds.isSelect(),ds.getDay(),ds.getTime(),ds.getUserId());
                evenSchedule.add(newOne);
            }
        } else {
            // When no schedule is given, a default one is built, and the local lists then hold the
            // very same entry objects, so edits reach schedule directly.
            createSchedule();
            schedule.setUserId(PreferenceUser.getUserId(getActivity()));
            evenSchedule.addAll(schedule.getEvenSchedule());
            listSchedule.addAll(schedule.getListSchedule());
        }
        list_schedule.setAdapter(scheduleAdapter, false);
        even_schedule.setAdapter(evenAdapter, false);
        return parentLayout;
    }

    @OnClick(R.id.client_profilel_back)
    public void back() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.l_done)
    public void ok() {
        // When validation fails, an error dialog has already been shown and the screen stays open.
        if (validateTimeData()) {
            saveSchedule();
            back();
        }
    }

    /**
     * Copies select flags and times index by index from the local lists into schedule's entries,
     * so each pair must line up in order. DoerScheduleTools.scheduleToWork then converts the
     * schedule into work days, which are stored on the key store user's DoerInfo (created if the
     * user has none). The user is saved before any target fragment is told.
     */
    private void saveSchedule() {
        int i = 0;
        DaySchedule ds = null;
        DaySchedule local = null;
        for (i = 0; i < schedule.getListSchedule().size(); i++) {
            ds =  schedule.getListSchedule().get(i);
            local = listSchedule.get(i);
            ds.setSelect(local.isSelect());
            ds.setTime(local.getTime());
        }
        for (i = 0; i < evenSchedule.size(); i++) {
            ds =  schedule.getEvenSchedule().get(i);
            local = evenSchedule.get(i);
            ds.setTime(local.getTime());
            ds.setSelect(local.isSelect());
        }

        IKeyStoreManager keyStore = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
        User user = keyStore.getUser();
        if (user.getDoerInfo() == null)
            user.setDoerInfo(new DoerInfo());
        user.getDoerInfo().setWorkDays(DoerScheduleTools.scheduleToWork(schedule));
        keyStore.saveUser(user);
        // An editor that opened this screen as its target (DoerProfileEditFragment) takes it too.
        if (getTargetFragment() instanceof ScheduleSaveListener)
            ((ScheduleSaveListener) getTargetFragment()).saveUserSchedule(schedule);
    }

    /**
     * Returns true when some alternating entry is selected and every selected alternating entry
     * has a non-blank time, or, when no alternating entry is selected, when the same holds for the
     * weekday list. A null or blank time on a selected entry fails with the selection error. For
     * example, Monday selected with a time and nothing alternating passes, while an alternating
     * entry selected with time "  " fails in the first loop.
     */
    private boolean validateTimeData() {
        boolean evenUsed = false;
        boolean daysUsed = false;
        for (DaySchedule ds: evenSchedule) {
            if(!evenUsed)
                evenUsed = ds.isSelect();
            if (ds.isSelect() && (ds.getTime() == null || ds.getTime().trim().length() == 0)) {
                showDialogError(getString(R.string.work_days_selection_error));
                return false;
            }
        }
        if (!evenUsed)
         for (DaySchedule ds: listSchedule) {
            if(!daysUsed)
                daysUsed = ds.isSelect();
            if (ds.isSelect() && (ds.getTime() == null || ds.getTime().trim().length() == 0)) {
                showDialogError(getString(R.string.work_days_selection_error));
                return false;
            }
        }

        if ((evenUsed) && daysUsed) {
            showDialogError(getString(R.string.work_days_two_variants_err));
            return false;
        }
        if (!evenUsed && !daysUsed) {
            showDialogError(getString(R.string.work_days_no_variants_err));
            return false;
        }
        return true;
    }

    /**
     * Switches to the weekday form. If the alternating form was active, it unselects every
     * alternating entry and its row view. Row views are indexed like evenSchedule, so getListViews
     * must hold one view per entry.
     */
    private void setEvenNoSelect() {
        if (!selectSchedule) {
            selectSchedule = true;
            List<View> lv = even_schedule.getListViews();
            for (int i = 0, ik = evenSchedule.size(); i < ik; i++) {
                evenSchedule.get(i).setSelect(false);
                lv.get(i).setSelected(false);
            }
        }
    }

    /**
     * Does the same for a switch to the alternating form, clearing every weekday entry and its
     * row.
     */
    private void setScheduleNoSelect() {
        if (selectSchedule) {
            selectSchedule = false;
            List<View> lv = list_schedule.getListViews();
            for (int i = 0, ik = listSchedule.size(); i < ik; i++) {
                listSchedule.get(i).setSelect(false);
                lv.get(i).setSelected(false);
            }
        }
    }

    /**
     * Renders listSchedule rows from schedule_item and routes row clicks: the day area toggles
     * selection, and the time area opens the time dialog, whose result returns through cb.
     */
    ListScrollAdapter scheduleAdapter = new ListScrollAdapter(list_schedule) {

        @Override
        public void updateDataSet(List items) {
        }

        @Override
        public int getCount() {
            return listSchedule.size();
        }

        @Override
        public View getView(int position) {
            LayoutInflater infalInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            View v = infalInflater.inflate(R.layout.schedule_item, null);
            final DaySchedule ds = listSchedule.get(position);
            ((TextView)v.findViewById(R.id.day)).setText(ds.getDay());
            // Stored times may use "=" between start and end, and only the label is changed. For
            // example, "09:00=18:00" is shown as "09:00 - 18:00" while ds keeps its value.
            if(ds.getTime().contains("=")){
                ((TextView)v.findViewById(R.id.time)).setText(ds.getTime().replace("="," - "));
            }else{
                ((TextView)v.findViewById(R.id.time)).setText(ds.getTime());
            }
            RelativeLayout timeLayout = (RelativeLayout) v.findViewById(R.id.r_select_time);
            RelativeLayout dayLayout = (RelativeLayout) v.findViewById(R.id.r_select_day);
            TextView timeView = (TextView) v.findViewById(R.id.time);
            if (ds.isSelect()) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
            // The three parts passed to controlClick carry the ids that onClickView switches on.
            controlClick(dayLayout);
            controlClick(timeLayout);
            controlClick(timeView);
            return v;
        }

        @Override
        public void onClickView(View view, View viewElement, int position) {
            DaySchedule ds = listSchedule.get(position);
            if (viewElement != null) {
                switch (viewElement.getId()) {
                    case R.id.r_select_day:
                        // Selecting a weekday switches the active form and clears all alternating
                        // selections; unselecting one leaves the other list alone.
                        ds.setSelect(!ds.isSelect());
                        if (ds.isSelect()) {
                            view.setSelected(true);
                            setEvenNoSelect();
                        } else {
                            view.setSelected(false);
                        }
                        break;
                    case R.id.time:
                    case R.id.r_select_time:
                        // The dialog gets mode 2, the row position and the current time, and
                        // reports back through cb, which uses the position to find the row again.
                        SelectTimeLoopDialog dlg = new SelectTimeLoopDialog();
                        Bundle bundle = new Bundle();
                        bundle.putInt("mode", 2);
                        dlg.setArguments(bundle);
                        dlg.setPosition(position);
                        dlg.setNetworkCallBack(cb);
                        dlg.setInitialTime(ds.getTime());
                        dlg.show(getFragmentManager(), "SelectTimeLoopDialog");
                        break;
                }
            }
        }
    };

    /**
     * Works like scheduleAdapter for the alternating list, using even_item rows and cbEven.
     */
    ListScrollAdapter evenAdapter = new ListScrollAdapter(even_schedule) {

        @Override
        public void updateDataSet(List items) {
        }

        @Override
        public int getCount() {
            return evenSchedule.size();
        }

        @Override
        public View getView(int position) {
            LayoutInflater infalInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            View v = infalInflater.inflate(R.layout.even_item, null);
            final DaySchedule ds = evenSchedule.get(position);
            if(ds.getTime().contains("=")){
                ((TextView)v.findViewById(R.id.time)).setText(ds.getTime().replace("="," - "));
            }else{
                ((TextView)v.findViewById(R.id.time)).setText(ds.getTime());
            }
            ((TextView) v.findViewById(R.id.day)).setText(ds.getDay());
            RelativeLayout timeLayout = (RelativeLayout) v.findViewById(R.id.r_select_time);
            RelativeLayout dayLayout = (RelativeLayout) v.findViewById(R.id.r_select_day);
            TextView time = (TextView) v.findViewById(R.id.time);
            // Rendering a selected alternating entry also switches the active form and clears
            // every weekday selection. This is how a loaded schedule with an alternating entry
            // selected opens in that form.
            if (ds.isSelect()) {
                v.setSelected(true);
                setScheduleNoSelect();
            } else {
                v.setSelected(false);
            }
            controlClick(dayLayout);
            controlClick(timeLayout);
            controlClick(time);
            return v;
        }

        @Override
        public void onClickView(View view, View viewElement, int position) {
            DaySchedule ds = evenSchedule.get(position);
            if (viewElement != null) {
                switch (viewElement.getId()) {
                    case R.id.r_select_day:
                        ds.setSelect(!ds.isSelect());
                        if (ds.isSelect()) {
                            view.setSelected(true);
                            setScheduleNoSelect();
                        } else {
                            view.setSelected(false);
                        }
                        break;
                    case R.id.time:
                    case R.id.r_select_time:
                        SelectTimeLoopDialog dlg = new SelectTimeLoopDialog();
                        Bundle bundle = new Bundle();
                        bundle.putInt("mode", 2);
                        dlg.setArguments(bundle);
                        dlg.setPosition(position);
                        dlg.setNetworkCallBack(cbEven);
                        dlg.setInitialTime(ds.getTime());
                        dlg.show(getFragmentManager(), "SelectTimeLoopDialog");

                        break;
                }
            }
        }
    };

    /**
     * Receives the dialog result as a comma-separated "position,from,to" string. For example,
     * "0,09:00,18:00" gives row 0 the time "09:00 - 18:00". Setting a time also selects that
     * weekday and switches away from the alternating form.
     */
    NetworkCallBack cb = new NetworkCallBack() {
        @Override
        public void execute(Object result) {
            if (result != null) {
                String[] res = ((String) result).split(",");
                int pos = Integer.valueOf(res[0]);
                DaySchedule ds = listSchedule.get(pos);
                String t = res[1] + " - " + res[2];
                ds.setTime(t);
                View v = list_schedule.getView(pos);
                ((TextView)v.findViewById(R.id.time)).setText(t);
                ds.setSelect(true);
                v.setSelected(true);
                setEvenNoSelect();
                // A time chosen for the first row is copied to those of rows 1 to 6 that are not
                // selected, so listSchedule needs at least seven entries; selected rows keep their
                // own times.
                if (pos == 0) { //установить по дням
                        for (int i = 1; i < 7; i++) {
                            ds = listSchedule.get(i);
                            if (!ds.isSelect()) {
                            ds.setTime(t);
                            ((TextView)list_schedule.getView(i).findViewById(R.id.time)).setText(t);
                            }
                        }
                    }
            }
        }

        @Override
        public void informAboutError(String error) {
            if (error != null) {
                showDialogError(error);
            }
        }
    };

    /**
     * Works like cb for the alternating list, without copying to other rows. Picking a time
     * selects the entry and clears the weekday form.
     */
    NetworkCallBack cbEven = new NetworkCallBack() {
        @Override
        public void execute(Object result) {
            if (result != null) {
                String[] res = ((String) result).split(",");
                int pos = Integer.valueOf(res[0]);
                DaySchedule ds = evenSchedule.get(pos);
                String t = res[1] + " - " + res[2];
                ds.setTime(t);
                View v = even_schedule.getView(pos);
                ((TextView)v.findViewById(R.id.time)).setText(t);
                ds.setSelect(true);
                v.setSelected(true);
                setScheduleNoSelect();
            }
        }

        @Override
        public void informAboutError(String error) {
            if (error != null) {
                showDialogError(error);
            }
        }
    };

    /**
     * Builds a fresh Schedule with seven weekday entries labelled from day_label and two entries
     * labelled from even_label, so those arrays need at least seven and two items. Every entry
     * starts unselected, with the default work time and the key store user's id. The lists are set
     * on schedule before they are filled, so schedule holds the entries added afterwards.
     */
    private void createSchedule() {
        int userId = (int) ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getUser().getId();
        String[] dayLabel = getResources().getStringArray(R.array.day_label);
        String[] evenLabel = getResources().getStringArray(R.array.even_label);

        schedule = new Schedule();
        List<DaySchedule> list = new ArrayList<DaySchedule>();
        List<DaySchedule> even = new ArrayList<DaySchedule>();
        schedule.setListSchedule(list);
        schedule.setEvenSchedule(even);
        int i = 0;
        for (i = 0; i < 7; i++) {
            list.add(new DaySchedule(false, dayLabel[i], getString(R.string.default_work_time), userId));
        }
        for (i = 0; i < 2; i++) {
            even.add(new DaySchedule(false, evenLabel[i], getString(R.string.default_work_time), userId));
        }
    }
}
