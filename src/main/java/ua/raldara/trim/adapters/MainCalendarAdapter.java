/*
 * Fills a month calendar with day views and handles day selection on the main screen. getTypeDay
 * sorts each day into one of the type constants: a holiday comes from the doer's work schedule in
 * TrimApp, a busy day from a marker in the day text's tag, and each is then shifted to a past or
 * today variant by comparing a (year*12+month)*100+day key with currentYearMonthDay. setDay turns
 * the type into a text color and shows a red dot for dates in scheduleWorkDay. A click on a
 * selectable day saves it in PreferenceUser, moves the highlight from selectView to the new view,
 * updates the title and reports to the callback and the owning DoerMainFragment.
 */
package ua.raldara.trim.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

import ua.raldara.TrimApp;
import ua.raldara.trim.fragments.doer.DoerMainFragment;
import ua.raldara.trim.network.response.graph.DaySchedule;
import ua.raldara.trim.network.response.graph.Schedule;
import ua.raldara.trim.network.response.graph.ScheduleItem;
import ua.raldara.trim.tools.DoerScheduleTools;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.view.calendarview.CalendarAdapter;
import ua.raldara.view.calendarview.CalendarCallBack;

/**
 * Адаптер відображення календаря на головному  екрані
 */
public class MainCalendarAdapter extends CalendarAdapter {

    /** Плейс холдер який позначає зайнятий день*/
    public static String MARK_BUSY_DAY = "BUSY_DAY";

    /** Типи днів які може зустрічати календар */
    public static final int WORK_DAY = 0;           // Робочий день
    /**
     * getTypeDay first picks WORK_DAY, HOLI_DAY or BUSY_DAY, then turns past days into
     * LAST_WORK_DAY or LAST_DAY and today into TO_DAY or TO_DAY_BUSY.
     */
    public static final int LAST_DAY = 1;           // Пройдений день (в минулому)
    public static final int HOLI_DAY = 2;           // Вихідний день
    public static final int BUSY_DAY = 3;           // Завантажений день
    public static final int TO_DAY = 4;             // Сьогоднішній день
    public static final int TO_DAY_BUSY = 5;        // Сьогоднішній день (зайнятий)
    public static final int LAST_WORK_DAY = 6;      // Минулий робочий день
    public static final int SELECT_DAY = 7;         // Обраний день (виділений)

    private String[] dayLabel;
    private String[] monthLabel;
    /**
     * True until the user picks a day; while true, setDay highlights today and fires onChangeDay
     * each time it builds today's view.
     */
    public boolean first = true;
    /**
     * Dates of schedule items that are not free; setDay compares them with a zero-padded
     * year-month-day string, so only entries in that exact form show a dot.
     */
    private List<String> scheduleWorkDay = new ArrayList<>();
    private Fragment fragment;
    private CalendarCallBack cbChangeDay;
    private TextView title;
    /**
     * Rebuilt from the user's work days on every scheduleHoliday call.
     */
    private Schedule schedule;

    /**
     * Конструктор для календаря на головному екрані
     *
     * @param fr    фрагмент в якому розполагається календар
     * @param title заголовок календаря
     */
    public MainCalendarAdapter(Fragment fr, TextView title) {
        this.fragment = fr;
        this.title = title;
        dayLabel = fragment.getResources().getStringArray(R.array.day_label);
        monthLabel = fragment.getResources().getStringArray(R.array.month_label);
        // Null means no day view is highlighted yet.
        selectView = null;
    }

    /**
     * Конструктор для календаря на головному екрані
     * (призначений для юзерів які використовують обробку даних календаря)
     *
     * @param fr    фрагмент в якому розполагається календар
     * @param title заголовок календаря
     * @param cb    отримувач і обробник подій календаря
     */
    public MainCalendarAdapter(Fragment fr, TextView title, CalendarCallBack cb) {
        this.fragment = fr;
        this.title = title;
        this.cbChangeDay = cb;
        dayLabel = fragment.getResources().getStringArray(R.array.day_label);
        monthLabel = fragment.getResources().getStringArray(R.array.month_label);
        selectView = null;
    }


    @Override
    public void setWorkDay(List<ScheduleItem> workDaysList) {
        // Перетворення списку всіх днів на список робочих днів
        scheduleWorkDay.clear();
        // The list is cleared first, so a null argument removes every dot.
        if (workDaysList != null) {
            for (ScheduleItem scheduleItem : workDaysList) {
                if (!scheduleItem.isFree()) {
                    scheduleWorkDay.add(scheduleItem.getDate());
                }
            }
        }
    }

    @Override
    public View viewTitle(int day, int month, int year) {
        // Returns no separate title view; the title TextView passed in is updated by onClickDay
        // and onChangeMonth instead.
        return null;
    }

    @Override
    public View viewWeekday(int weekday) {
        LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.calendar_weekday_item, null);
        TextView tv = (TextView) view.findViewById(R.id.phones_item_masked_edit_text);
        tv.setText(dayLabel[weekday]);
        return view;
    }

    @Override
    public View viewDay(int year, int month, int day, int weekday) {
        LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.calendar_day_item, null);
        setDay(view, year, month, day, weekday);
        return view;
    }

    @Override
    public View viewDayNoMonth(int day, int weekday) {
        LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.calendar_day_item, null);
        TextView tv = (TextView) view.findViewById(R.id.phones_item_masked_edit_text);
        // Days outside the shown month only get dim text, with no type, dot or click handling
        // here.
        tv.setText("" + day);
        tv.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color._white_10));
        return view;
    }

    @Override
    public void onClickDay(View view, int year, int month, int day, int weekday) {
        if (view != null) {
            TextView tv = (TextView) view.findViewById(R.id.phones_item_masked_edit_text);
            LinearLayout back_layout = (LinearLayout) view.findViewById(R.id.back_layout);
            // With month zero-based and day below 100, this key sorts in date order; year 1, month
            // 0, day 31 gives (12+0)*100+31 = 1231.
            int temp = (year * 12 + month) * 100 + day;
            int select_day = getTypeDay(view, year, month, day, weekday);
            // Only these four types react to a click; holidays, past non-work days and a busy
            // today are ignored.
            if (select_day == WORK_DAY || select_day == LAST_WORK_DAY || select_day == TO_DAY || select_day == BUSY_DAY) {
                // Stores year*12+month and the day so that onChangeMonth can show the chosen day
                // in the title later.
                PreferenceUser.setSelectYearMonth(fragment.getActivity(), year * 12 + month);
                PreferenceUser.setSelectDay(fragment.getActivity(), day);
                first = false;
                title.setText(monthLabel[month] + ", " + day);

                // The old view is hidden and recolored through setDay using the previous select
                // fields, and since first is now false an old today view gets the accent color
                // instead of the highlight.
                if (selectView != null) { // Очистка позначеного дня
                    LinearLayout linear = (LinearLayout) selectView.findViewById(R.id.back_layout);
                    linear.setVisibility(View.GONE);
                    setDay(selectView, selectYear, selectMonth, selectDay, selectWeekday);
                }
                // Assigned only after the old view is restored, because the restore needs the old
                // view and its saved coordinates.
                selectView = view; // Перезапис позначення

                tv.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color._primary));
                Animation anim = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.scale_select_day);
                back_layout.startAnimation(anim);
                back_layout.setVisibility(View.VISIBLE);
                selectDay = day;
                selectMonth = month;
                selectYear = year;
                selectWeekday = weekday;

                // After the callback, the cast below requires the fragment to be a
                // DoerMainFragment and enables adding clients only for today or a later day.
                if (cbChangeDay != null) {
                    cbChangeDay.onChangeDay(view, year, month, day, weekday);
                }

                ((DoerMainFragment)fragment).setIsAddClient(temp >= currentYearMonthDay);
            }
        }
    }

    @Override
    public void onLongClickDay(View v, int year, int month, int day, int weekday) {
    }

    @Override
    public void onChangeMonth(int day, int month, int year) {
        // In the current month, the title shows the stored day when the stored selection is in
        // this month, and the day passed in otherwise.
        if (currentMonth == month && currentYear == year) {
            int select_day = PreferenceUser.getSelectYearMonth(fragment.getActivity());
            if (select_day == currentYear * 12 + currentMonth) {
                day = PreferenceUser.getSelectDay(fragment.getActivity());
            }
            title.setText(monthLabel[month] + ", " + day);
        } else {
            title.setText(monthLabel[month]);
        }

        if (cbChangeDay != null) {
            // The callback takes (year, month, day), the reverse of this method's parameter order.
            cbChangeDay.onChangeMonth(year, month, day);
        }

        if (selectView != null) {
            // If the selected day is not today, its text is set back to the primary color when the
            // month changes.
            int temp = (selectYear * 12 + selectMonth) * 100 + selectDay;
            if (currentYearMonthDay != temp) {
                TextView tv = (TextView) selectView.findViewById(R.id.phones_item_masked_edit_text);
                tv.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color._primary));
            }
        }
    }

    /**
     * Встановлення відображення типу дня в вигляді
     *
     * @param view    вигляд для обробки
     * @param year    рік вигляду
     * @param month   місяць вигляду
     * @param day     день вигляду
     * @param weekday тиждень вигляду
     */
    private void setDay(View view, int year, int month, int day, int weekday) {
        int select_day = getTypeDay(view, year, month, day, weekday);
        TextView tv = (TextView) view.findViewById(R.id.phones_item_masked_edit_text);
        ImageView red_dot = (ImageView) view.findViewById(R.id.red_dot);
        tv.setText("" + day);
        // Month is zero-based, hence month+1; month 0, day 7 gives "-01-07" after the year.
        String date = "" + year + "-" + ((month + 1 < 10) ? "0" : "") + (month + 1) + "-" + ((day < 10) ? "0" : "") + day;
        red_dot.setVisibility(scheduleWorkDay.contains(date) ? View.VISIBLE : View.INVISIBLE);
        switch (select_day) {

            case LAST_DAY:
            case HOLI_DAY:
            case BUSY_DAY:
            case LAST_WORK_DAY:
                tv.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color._white_25));
                break;

            case WORK_DAY:
                tv.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color._white));
                break;

            case TO_DAY_BUSY:
                tv.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color._accent_50));
                break;

            case TO_DAY:
                // Runs on every rebuild of today's view until a day is clicked, so the callback
                // may fire more than once.
                if (first) {
                    LinearLayout linear = (LinearLayout) view.findViewById(R.id.back_layout);
                    linear.setVisibility(View.VISIBLE);
                    tv.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color._primary));
                    if (cbChangeDay != null) {
                        cbChangeDay.onChangeDay(view, year, month, day, weekday);
                    }
                } else {
                    tv.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color._accent));
                }
                break;
        }
    }

    /**
     * Метод визиначення типу дня
     *
     * @param view    вигляд для аналізу
     * @param year    рік вигляду
     * @param month   місяць вигляду
     * @param day     день вигляду
     * @param weekday тиждень вигляду
     * @return тип дня, WORK_DAY - 0, LAST_DAY - 1, HOLI_DAY - 2, BUSY_DAY - 3, TO_DAY - 4, TO_DAY_BUSY - 5, LAST_WORK_DAY - 6
     */
    private int getTypeDay(View view, int year, int month, int day, int weekday) {
        int select_day = WORK_DAY;
        int temp = (year * 12 + month) * 100 + day;
        // A holiday takes priority, so the busy tag is only checked on days that are not holidays.
        if (scheduleHoliday(day, weekday)) {
            select_day = HOLI_DAY;
        } else {
            TextView tv = (TextView) view.findViewById(R.id.phones_item_masked_edit_text);
            if (tv.getTag() != null) {
                String v = tv.getTag().toString();
                if (v.contains(MARK_BUSY_DAY)) {
                    select_day = BUSY_DAY;
                }
            }
        }
        // Past days keep the split between work and non-work, and today splits into available or
        // busy; future days keep the type found above.
        if (temp < currentYearMonthDay) {
            // Минулий день
            if (select_day == WORK_DAY) {
                select_day = LAST_WORK_DAY; // Минулий Робочий день
            } else {
                select_day = LAST_DAY; // Минулий неробочий день
            }
        } else if (temp == currentYearMonthDay) {

            // Поточний день
            if (select_day == WORK_DAY) {
                select_day = TO_DAY; // Доступний день
            } else {
                select_day = TO_DAY_BUSY; // Зайнятий день
            }
        }
        return select_day;
    }


    /**
     * Метод перевірки дня на робочість
     *
     * @param day     число
     * @param weekday тиждень
     * @return true якщо день вихідний
     */
    private boolean scheduleHoliday(int day, int weekday) {
        boolean temp = false;
        // Without the app instance, a user or doer info, no day counts as a holiday.
        if (TrimApp.getInstance() != null && TrimApp.getInstance().getSelfUser() != null) {
            DoerInfo doerInfo = TrimApp.getInstance().getSelfUser().getDoerInfo();
            if (doerInfo != null) {
                schedule = DoerScheduleTools.workToSchedule(doerInfo.getWorkDays());
                if (schedule != null) {
                    // Entries 0 and 1 of the even schedule mark work on even and odd days. If
                    // either is set, parity decides, so with only even set, day 4 is a work day
                    // and day 5 a holiday; otherwise the weekday entry of the list schedule
                    // decides.
                    boolean even = ((DaySchedule) schedule.getEvenSchedule().get(0)).isSelect();        // робота в парні дні
                    boolean odd = ((DaySchedule) schedule.getEvenSchedule().get(1)).isSelect();         // робота в непарні дні
                    if (even || odd) {
                        if (!even && day % 2 == 0) {    // парні
                            temp = true;
                        }
                        if (!odd && day % 2 > 0) {      // непарні
                            temp = true;
                        }
                    } else {
                        if (!((DaySchedule) schedule.getListSchedule().get(weekday)).isSelect()) {
                            temp = true;
                        }
                    }
                }
            }

        }
        return temp;
    }

    public void setCbChangeDay(CalendarCallBack cbChangeDay) {
        this.cbChangeDay = cbChangeDay;
    }
}
