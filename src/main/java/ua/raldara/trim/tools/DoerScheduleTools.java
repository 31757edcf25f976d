/*
 * Converts a doer's work schedule between two forms: the server form is a WorkDays object with one
 * string per weekday plus even and odd entries, and the local form is a Schedule holding a
 * seven-entry week list and a two-entry even/odd list of DaySchedule items. workToSchedule first
 * reloads the day labels and default time from app resources into static fields, which remake then
 * reads, so those fields are only set after that call. scheduleToWork reverses the mapping by list
 * position. convertScheduleToList and restoreScheduleFromDb flatten the two lists into nine
 * entries and split them back in the same order.
 */
package ua.raldara.trim.tools;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mobi.lorviro.R;

import ua.raldara.TrimApp;
import ua.raldara.trim.network.response.graph.DaySchedule;
import ua.raldara.trim.network.response.graph.Schedule;
import ua.raldara.trim.network.response.graph.WorkDays;

/**
 * binder for doer work schedule
 */
public class DoerScheduleTools {
    /**
     * Separator between start and end time in server strings; remake turns it into
     * TIME_DIVIDER_LOCAL for display, and the server-format helper turns it back.
     */
    public static final String TIME_DIVIDER_SERVER = "=";
    public static final String TIME_DIVIDER_LOCAL = " - ";
    /**
     * Labels and default time loaded from resources by initDayConstants; shared by all calls and
     * overwritten on each workToSchedule.
     */
    private static String[] dayLabel;
    private static String[] evenLabel;
    private static String defaultWorkTime;

    /**
     * Builds one DaySchedule per weekday in Monday-to-Sunday order, then even followed by odd;
     * each is marked selected when its server value is neither null nor "false".
     */
    public static Schedule workToSchedule(WorkDays wd) {
        // Reloads the labels first, since the code below indexes dayLabel up to 6 and evenLabel up
        // to 1, and remake falls back to defaultWorkTime.
        initDayConstants(TrimApp.getInstance());

        Schedule schedule = new Schedule();
        List<DaySchedule> listSchedule = new ArrayList<>();
        List<DaySchedule> evenSchedule = new ArrayList<>();
        schedule.setListSchedule(listSchedule);
        schedule.setEvenSchedule(evenSchedule);

        // With no server data every day is unselected and shows the default time; each entry gets
        // its own String copy of that default.
        if (wd == null) {
            for(int i = 0;i < 7;i++){
                DaySchedule daySchedule = new DaySchedule(false, dayLabel[i], new String(defaultWorkTime), 0);
                listSchedule.add(daySchedule);
            }
            for(int i = 0;i < 2;i++){
                DaySchedule daySchedule = new DaySchedule(false, evenLabel[i], new String(defaultWorkTime), 0);
                evenSchedule.add(daySchedule);
            }
        } else {
            String time = remake(wd.getMo());
            listSchedule.add(new DaySchedule(determIsSelected(wd.getMo()), dayLabel[0], time, 0));

            time = remake(wd.getTu());
            listSchedule.add(new DaySchedule(determIsSelected(wd.getTu()), dayLabel[1], time, 0));

            time = remake(wd.getWe());
            listSchedule.add(new DaySchedule(determIsSelected(wd.getWe()), dayLabel[2], time, 0));

            time = remake(wd.getTh());
            listSchedule.add(new DaySchedule(determIsSelected(wd.getTh()), dayLabel[3], time, 0));

            time = remake(wd.getFr());
            listSchedule.add(new DaySchedule(determIsSelected(wd.getFr()), dayLabel[4], time, 0));

            time = remake(wd.getSa());
            listSchedule.add(new DaySchedule(determIsSelected(wd.getSa()), dayLabel[5], time, 0));

            time = remake(wd.getSu());
            listSchedule.add(new DaySchedule(determIsSelected(wd.getSu()), dayLabel[6], time, 0));

            time = remake(wd.getEven());
            evenSchedule.add(new DaySchedule(determIsSelected(wd.getEven()), evenLabel[0], time, 0));

            time = remake(wd.getOdd());
            evenSchedule.add(new DaySchedule(determIsSelected(wd.getOdd()), evenLabel[1], time, 0));
        }
        return schedule;
    }

    /**
     * Null and the literal "false" mean the day is off; any other value counts as a working day.
     */
    private static boolean determIsSelected(String param) {
        return param != null && !"false".equals(param);
    }

    /**
     * Example: "09:00=18:00" becomes "09:00 - 18:00"; null or "false" yields the default time from
     * resources.
     */
    private static String remake(String schedule) {
        String ret;
        if(schedule == null){
            ret = defaultWorkTime;
        }else if (schedule.equals("false")){
            ret = defaultWorkTime;
        } else {
            ret =  schedule.replace(TIME_DIVIDER_SERVER, TIME_DIVIDER_LOCAL);
        }
        return ret;
    }

    /**
     * Turns a display interval back into server form by splitting on the local divider and joining
     * the first two parts with "=": "09:00 - 18:00" gives "09:00=18:00", and "a - b - c" gives
     * "a=b". Null, blank text, text already holding "=", and text without the divider come back
     * unchanged.
     */
    private static String makeFuckingServerTimeFormat(String timeInterval) {
        String timeForServer;
        if ((timeInterval != null)
                && !timeInterval.contains(TIME_DIVIDER_SERVER)
                && (timeInterval.trim().length() != 0)) {
            String[] time = timeInterval.split(TIME_DIVIDER_LOCAL);
            if (time.length >= 2) {
                timeForServer = time[0] + TIME_DIVIDER_SERVER + time[1];
            } else {
                timeForServer = timeInterval;
            }
        } else {
            timeForServer = timeInterval;
        }
        return timeForServer;
    }

    /**
     * Returns null for a null schedule. Unselected days get a null field, and selected days get
     * their time in server form. Positions must match workToSchedule: even-list index 0 is even
     * and 1 is odd, and week-list indexes 0 to 6 are Monday to Sunday.
     */
    public static WorkDays scheduleToWork(Schedule schedule) {
        WorkDays work = null;

        if (schedule != null) {
            work = new WorkDays();
            List<DaySchedule> list = schedule.getEvenSchedule();
            DaySchedule ds;
            // A non-empty even list is read at indexes 0 and 1, and a non-empty week list at 0
            // through 6, so those lists need at least two and seven entries respectively.
            if ((list != null) && (list.size() > 0)) {
                ds = list.get(0);
                if (!ds.isSelect()) {
                    work.setEven(null);
                } else {
                    work.setEven(makeFuckingServerTimeFormat(ds.getTime()));
                }
                ds = list.get(1);
                if (!ds.isSelect()) {
                    work.setOdd(null);
                } else {
                    work.setOdd(makeFuckingServerTimeFormat(ds.getTime()));
                }
            }

            list = schedule.getListSchedule();
            if ((list != null) && (list.size() > 0)) {
                ds = list.get(0);
                if (!ds.isSelect()) {
                    work.setMo(null);
                } else {
                    work.setMo(makeFuckingServerTimeFormat(ds.getTime()));
                }

                ds = list.get(1);
                if (!ds.isSelect()) {
                    work.setTu(null);
                } else {
                    work.setTu(makeFuckingServerTimeFormat(ds.getTime()));
                }

                ds = list.get(2);
                if (!ds.isSelect()) {
                    work.setWe(null);
                } else {
                    work.setWe(makeFuckingServerTimeFormat(ds.getTime()));
                }

                ds = list.get(3);
                if (!ds.isSelect()) {
                    work.setTh(null);
                } else {
                    work.setTh(makeFuckingServerTimeFormat(ds.getTime()));
                }

                ds = list.get(4);
                if (!ds.isSelect()) {
                    work.setFr(null);
                } else {
                    work.setFr(makeFuckingServerTimeFormat(ds.getTime()));
                }

                ds = list.get(5);
                if (!ds.isSelect()) {
                    work.setSa(null);
                } else {
                    work.setSa(makeFuckingServerTimeFormat(ds.getTime()));
                }

                ds = list.get(6);
                if (!ds.isSelect()) {
                    work.setSu(null);
                } else {
                    work.setSu(makeFuckingServerTimeFormat(ds.getTime()));
                }
            }
        }
        return work;
    }

    /**
     * method restores schedule from a list of workDay entities
     *
     * @param workDays list of workDay entities from DB
     * @return restored data source for outcome
     */
    public static Schedule restoreScheduleFromDb(List<DaySchedule> workDays) {
        Schedule dataSource = new Schedule();
        List<DaySchedule> outcomeWeekSchedule = new ArrayList<>();
        List<DaySchedule> outcomeEvenSchedule = new ArrayList<>();

        dataSource.setListSchedule(outcomeWeekSchedule);
        dataSource.setEvenSchedule(outcomeEvenSchedule);

        // Only a list of exactly nine entries is split, as seven weekdays followed by even and
        // odd; any other size leaves both lists empty, while the user id is still set.
        if (workDays.size() == 9) {
            for (int i = 0; i < 7; i++) {
                outcomeWeekSchedule.add(workDays.get(i));
            }

            for (int i = 7; i < 9; i++) {
                outcomeEvenSchedule.add(workDays.get(i));
            }
        }

        // The user id comes from stored preferences, not from the entries.
        dataSource.setUserId(PreferenceUser.getUserId(TrimApp.getInstance()));

        return dataSource;
    }

    /**
     * Flattens week entries followed by even/odd entries, the nine-item order that
     * restoreScheduleFromDb splits back. Returns null for a null schedule.
     */
    public static List<DaySchedule> convertScheduleToList(Schedule schedule) {
        List<DaySchedule> data = null;
        if (schedule != null) {
            data = new LinkedList<>();
            for (DaySchedule work : schedule.getListSchedule()) {
                data.add(work);
            }

            for (DaySchedule work : schedule.getEvenSchedule()) {
                data.add(work);
            }
        }
        return data;
    }

    /**
     * Reads the labels and default time through the given context's resources into the shared
     * static fields.
     */
    private static void initDayConstants(Context context) {
        dayLabel = context.getResources().getStringArray(R.array.day_label);
        evenLabel = context.getResources().getStringArray(R.array.even_label);
        defaultWorkTime = context.getResources().getString(R.string.default_work_time);
    }
}
