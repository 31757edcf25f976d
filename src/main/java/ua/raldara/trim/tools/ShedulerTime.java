/*
 * Works out when a booking can be made from schedule items, each holding a "yyyy-MM-dd" day string
 * and a from/to range compared against minutes since midnight. getNextEnableDate sorts the
 * caller's list in place, picks the selected day's items and then either keeps the selected date,
 * jumps to the earliest later scheduled day, or returns midnight of the selected day when its time
 * falls inside a window. getEnableTimeListByStep turns each window of a day into "HH:MM" start
 * times, and getEnableDurationList turns the slots left after a chosen time into duration labels.
 * getShedulerOnDay separately splits an "H:MM-H:MM" working-hours string into half-hour GraphItem
 * slots.
 */
package ua.raldara.trim.tools;

import android.support.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.DateUtils;
import pro.i_it.trim.local.utils.ExceptionUtils;

import ua.raldara.trim.network.response.graph.GraphItem;
import ua.raldara.trim.network.response.graph.ScheduleItem;
import ua.raldara.trim.tools.text.FormateDate;

public class ShedulerTime {

    /**
     * Shared day-key format for the static date helpers; ScheduleItem dates are matched and
     * compared as strings in this same pattern, whose lexicographic order matches calendar order.
     */
    private final static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Returns the date to offer for a booking: selectedDate itself when it is after the current
     * date (per the comparator) and has schedules, otherwise a date found from the schedules,
     * which may throw from findNextEnableDate when nothing lies ahead.
     */
    public static Date getNextEnableDate(Date selectedDate, List<ScheduleItem> scheduleItemList) {
        Calendar currentDateCalendar = Calendar.getInstance();
        Calendar selectedDateCalendar = Calendar.getInstance();
        selectedDateCalendar.setTime(selectedDate);
        // Sorting mutates the caller's list; findNextEnableDate returns the first later day it
        // meets, so this order makes that the earliest one.
        Collections.sort(scheduleItemList, new Comparator<ScheduleItem>() {
            @Override
            public int compare(ScheduleItem scheduleItem1, ScheduleItem scheduleItem2) {
                return scheduleItem1.getDate().compareTo(scheduleItem2.getDate());
            }
        });
        List<ScheduleItem> schedulesForSelectedDate = groupSchedulesAtSameDate(selectedDateCalendar.getTime(), scheduleItemList);
        // A later day without schedules moves on to the next scheduled day; a later day with
        // schedules falls through and is kept as chosen.
        if (attemptToMakeRecordInFuture(selectedDateCalendar, currentDateCalendar)) {
            if (noSchedulesToday(schedulesForSelectedDate)) {
                return findNextEnableDate(selectedDateCalendar, scheduleItemList);
            }
        } else if (noSchedulesToday(schedulesForSelectedDate)) {
            // The selected day is today or earlier and has nothing scheduled, so the search
            // restarts from the current moment.
            return nextDay(scheduleItemList);
        } else if (canCreateRecord(selectedDate, schedulesForSelectedDate)) {
            // The selected time sits strictly inside one of that day's windows, so midnight of
            // that day is returned.
            return closerScheduleAtThisDate(selectedDate, schedulesForSelectedDate);
        } else {
            return nextDay(scheduleItemList);
        }
        // Reached only when the selected day is after the current date and has at least one
        // schedule.
        return selectedDate;
    }

    /**
     * True when DateUtils.calendarDateComparator places the selected calendar after the current
     * one.
     */
    private static boolean attemptToMakeRecordInFuture(Calendar selectedDateCalendar, Calendar currentDateCalendar) {
        return DateUtils.calendarDateComparator.compare(selectedDateCalendar, currentDateCalendar) > 0;
    }

    private static boolean noSchedulesToday(List<ScheduleItem> schedulesForSelectedDate) {
        return schedulesForSelectedDate.isEmpty();
    }


    /**
     * True only when the selected moment is not before now (per the comparator) and its minute of
     * day lies strictly inside some given window.
     */
    private static boolean canCreateRecord(Date selectedDate, List<ScheduleItem> schedulesAtToday) {
        Calendar currentTime = Calendar.getInstance();
        Calendar selectedTime = Calendar.getInstance();
        selectedTime.setTime(selectedDate);
        //only a selected date not earlier than the current date can get a record
        if (DateUtils.calendarDateComparator.compare(currentTime, selectedTime) <= 0) {
            int hour = selectedTime.get(Calendar.HOUR_OF_DAY);
            int minute = selectedTime.get(Calendar.MINUTE);
            // Minute of day, e.g. 9:45 gives 9 * 60 + 45 = 585.
            int minutesSinceBeginOfDay = hour * 60 + minute;
            for (ScheduleItem scheduleItem : schedulesAtToday) {
                if (inRange(scheduleItem.getFrom(), scheduleItem.getTo(), minutesSinceBeginOfDay)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both ends are exclusive: with a window 540..1080 (9:00 to 18:00), 9:00 itself and 18:00 both
     * return false.
     */
    private static boolean inRange(int rangeFrom, int rangeTo, int value) {
        return rangeFrom < value && rangeTo > value;
    }


    /**
     * Searches from the current moment, using the list as already ordered by the caller.
     */
    private static Date nextDay(List<ScheduleItem> scheduleItemList) {
        return findNextEnableDate(Calendar.getInstance(), scheduleItemList);
    }


    /**
     * First tries the given moment itself, then the first item in list order whose day string is
     * later than the given day; the calendar passed in is read but not changed.
     */
    public static Date findNextEnableDate(Calendar chosenDateWithNoSchedules, List<ScheduleItem> scheduleItems) {
        Calendar chosenDate = chosenDateWithNoSchedules;
        String currentDate = sdf.format(chosenDate.getTime());


        // Succeeds only when the given moment is not in the past and falls strictly inside a
        // window of its own day.
        if (canCreateRecord(chosenDate.getTime(), groupSchedulesAtSameDate(chosenDate.getTime(), scheduleItems))) {
            return chosenDate.getTime();
        }

        // The list is expected sorted by date, otherwise the first later item in list order is
        // returned rather than the earliest.
        for (final ScheduleItem scheduleItem : scheduleItems) {
            if (currentDate.compareTo(scheduleItem.getDate()) < 0) {
                // Parsing a "yyyy-MM-dd" string yields midnight of that day, so the time of day is
                // dropped.
                return (Date) ExceptionUtils.runAndConsumeException(() -> sdf.parse(scheduleItem.getDate()));
            }
        }

        // No window fits now and no later day exists in the list.
        throw new RuntimeException("No schedule after today");
    }


    /**
     * Keeps the items whose day string equals the date formatted with the shared pattern; an empty
     * input gives an empty list.
     */
    private static List<ScheduleItem> groupSchedulesAtSameDate(Date date, List<ScheduleItem> items) {
        List<ScheduleItem> groupedItems = new ArrayList<>();
        String format = sdf.format(date);
        for (ScheduleItem item : items) {
            if (format.equals(item.getDate())) {
                groupedItems.add(item);
            }
        }
        return groupedItems;
    }


    /**
     * Returns midnight of the day of the first window that strictly contains the chosen minute of
     * day.
     */
    private static Date closerScheduleAtThisDate(Date chosenDate, List<ScheduleItem> scheduleForToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(chosenDate);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int minutesSinceBeginOfDay = hour * 60 + minute;
        for (final ScheduleItem scheduleItem : scheduleForToday) {
            if (inRange(scheduleItem.getFrom(), scheduleItem.getTo(), minutesSinceBeginOfDay)) {
                return (Date) ExceptionUtils.runAndConsumeException(() -> sdf.parse(scheduleItem.getDate()));
            }
        }
        // From getNextEnableDate this is not reached, since canCreateRecord has already found a
        // window containing the same minute in the same list.
        throw new IllegalArgumentException("No close schedule today");
    }








    /*
     *
     *   Этот метод возвращает массив расписание на день. заполненное временем
     *
     * -Params
     * 1. date - выбранная дата
     * 2. schedule - расписание
     * 3. duration - duration(services)
     * 4. step
     *
     * */


    public static List<List<String>> getEnableTimeListByStep(Date date, List<ScheduleItem> schedule, int duration, int step) {

        // This local format shadows the static field for the rest of the method.
        SimpleDateFormat sdf = FormateDate.getFormatYYYYMMDD();
        String strDate = sdf.format(date);
        //текщая дата
        Date currentDate = new Date();
        String strCurrentDate = sdf.format(currentDate);
        // массив в массиве
        List<List<String>> listInList = new ArrayList<>();
        // A null schedule gives an empty result; each matching window contributes at most one
        // inner list.
        if (schedule != null) {
            for (ScheduleItem scheduleItem : schedule) {
                if (strDate.equals(scheduleItem.getDate())) {

                    int minutesFrom = scheduleItem.getFrom();
                    int minutesTo = scheduleItem.getTo();
                    /**
                     * Если дата модели равна текущей дате то составляем список времени от текущего с шагом
                     * */
                    if (strDate.equals(strCurrentDate)) {
                        Calendar currentDayCalendar = Calendar.getInstance();
                        currentDayCalendar.setTime(currentDate);
                        int currentDayHours = currentDayCalendar.get(Calendar.HOUR_OF_DAY);
                        int currentDayMinutes = currentDayCalendar.get(Calendar.MINUTE);
                        // For today only, times before now are cut off: the window start is moved
                        // to the first step point after the current minute.
                        int minutesSinceStartOfCurrentDay = currentDayHours * 60 + currentDayMinutes;
                        // Example: window 540..720, step 30, duration 60, now 10:10 = 610; 610 +
                        // 60 = 670 fits, and the first step point above 610 is 630, so the list
                        // becomes "10:30", "11:00".
                        if (minutesSinceStartOfCurrentDay + duration <= minutesTo) {
                            //range of the schedules[from .. to]
                            if (minutesSinceStartOfCurrentDay >= minutesFrom) {
                                //calculate the left edge of the schedule
                                for (int i = minutesFrom; i < minutesTo; i += step) {
                                    //start enable time
                                    if (i > minutesSinceStartOfCurrentDay) {
                                        // If no step point below minutesTo exceeds the current
                                        // minute, minutesFrom keeps its original value.
                                        minutesFrom = i;
                                        break;
                                    }
                                }
                            }
                        } else {
                            //no room left in this schedule
                            continue;
                        }
                    }
                    /**
                     * подготавливаем значение расписания для отпраки в адаптер
                     * */
                    List<String> listTime = new ArrayList<>();
                    // step must be positive, otherwise this loop and the one above never advance;
                    // a time is kept only when the whole duration ends by minutesTo.
                    for (int minutes = minutesFrom; minutes <= minutesTo; minutes += step) {
                        //add to the list enable time
                        if (minutes + duration <= minutesTo) {
                            /*
                             *
                             * Hours
                             */

                            String h = minutes / 60 + "";
                            // Pads hours to two digits, e.g. 540 gives "09"; 1440 would give "24".
                            if (h.length() == 1) h = "0" + h;
                            /*
                             *
                             * minutes
                             */

                            String m = minutes % 60 + "";
                            // Integer.toString never yields an empty string, so only the one-digit
                            // case changes the value.
                            sw:
                            switch (m.length()) {

                                case 0:
                                    m = "00";
                                    break sw;
                                case 1:
                                    m = "0" + m;
                                    break sw;

                                default:
                                    break sw;
                            }

                            listTime.add(h + ":" + m);
                                
                        }
                    }
                    // Windows that leave no start time add no empty inner list.
                    if (listTime.size() > 0) {
                        listInList.add(listTime);
                    }
                }

            }
        }

        return listInList;
    }


    /**
     * формируем массив для адаптера и возвращаем его
     *
     * -Params
     * 1. selectedTime - выбранное время
     * 2. enableTimeListInList
     * 3. durationsList
     * */
    @NonNull
    public static List<String> getEnableDurationList(String selectedTime, List<List<String>> enableTimeListInList, List<String> durationsList) {
        List<String> list = new ArrayList<>();

        // Ends as the count of times from the selected one to the end of the first inner list that
        // contains it, minus three; if no list contains it, it stays -3 and no labels are
        // produced.
        int maxCount = -3;
        boolean timeIsFount = false;
        for (List<String> strings : enableTimeListInList) {
            // Once the time is found, later inner lists are skipped so the count belongs to the
            // matching window only.
            if (!timeIsFount) {
                maxCount = -3;
                for (String time : strings) {
                    if (time.toLowerCase().equals(selectedTime.toLowerCase())) {
                        timeIsFount = true;
                    }
                    if (timeIsFount) maxCount++;
                }
            }

        }

        int duration = 0;

        // Localized unit appended to every label, read through the module manager's context.
        String hoursString = ModuleManager.getDefaultModuleManager().getIContext().getContext().getResources().getString(R.string.hours);

        start:
        while (true) {
            // Labels advance in five-minute steps, the first hour starting at 0:15, and stop as
            // soon as maxCount labels exist.
            for (int minuts = duration == 0 ? 15 : 0; minuts <= 55; minuts += 5) {
                if (maxCount > list.size()) {
                    // Example: times "10:00" .. "12:30" every half hour with "10:30" selected give
                    // 5 - 3 = 2 labels, "0:15" and "0:20" followed by the unit text.
                    list.add(duration + ":" + (((minuts < 10) ? "0" : "") + minuts) + " " + hoursString);
                } else {
                    break start;
                }
            }
            duration++;
        }
        return list;
    }












    /**
     * Returns an empty list for null or empty input; a string without ':' or '-' makes substring
     * or parseInt throw.
     */
    public List<GraphItem> getShedulerOnDay(String timeWork) {

        List<GraphItem> shedulerTime = new ArrayList<>();
        if (timeWork != null && !(timeWork.length() <= 0)) {
            final String TIMEFINISH = "-00:00";
            final String TIMEONREPALCE = "-24:00";
            // An end of "00:00" becomes 24:00, so a day ending at midnight, e.g. "18:00-00:00",
            // keeps a positive span.
            timeWork = timeWork.replace(TIMEFINISH, TIMEONREPALCE);
            // Parsing example "8:00-19:00": beginH 8, beginM 0, finishH 19, finishM 0.
            int beginH = Integer.parseInt(timeWork.substring(0, timeWork.indexOf(":")));
            int beginM = Integer.parseInt(timeWork.substring(timeWork.indexOf(":") + 1, timeWork.indexOf("-")));
            int finishH = Integer.parseInt(timeWork.substring(timeWork.indexOf("-") + 1, timeWork.lastIndexOf(":")));
            int finishM = Integer.parseInt(timeWork.substring(timeWork.lastIndexOf(":") + 1));

            double sum = sumCurrentTime(beginH, beginM, finishH, finishM);
            double sumRes;

            // если обе минуты больше 0 <><> 7:15 - 12:30 шапка
            if (beginM > 0 && finishM > 0) {
                // All three branches compute the same value: the span in hours plus one, which
                // bounds the hourly passes below.
                sumRes = (sum / 60) + 1;
                // если обе минуты равны 0 <><> 7:00 - 12:00 шапка
            } else if (beginM <= 0 && finishM <= 0) {
                sumRes = (sum / 60) + 1;

            } else {
                sumRes = (sum / 60) + 1;

            }


            // Each pass handles one hour from beginH and may add the on-the-hour and the half-hour
            // slot of that hour.
            for (int i = 0, indxSumres = 0; indxSumres < sumRes; indxSumres++) {
                // если начало и конец равны 0 <><> 8:00 - 19:00 шапка
                if (beginM == 0 && finishM == 0) {
                    // Example 8:00-19:00: sum 660, sumRes 12, passes 0..11 add 8:00, 8:30 ...
                    // 18:00, 18:30, 19:00; only the half-hour of the last pass is left out.
                    for (i = 0; i < 2; i++) {
                        GraphItem gi = new GraphItem();
                        if (i == 0 && indxSumres != (int) sumRes) {
                            gi.setMinutesBegin(beginM);
                            gi.setHoursBegin(beginH + indxSumres);
                            shedulerTime.add(gi);
                        } else if (indxSumres != (int) sumRes - 1) { // если начало шапки закончилось то полчаса
                            gi.setMinutesBegin(30);
                            gi.setHoursBegin(beginH + indxSumres);
                            shedulerTime.add(gi);
                        } else if (indxSumres == 0 || indxSumres == (int) sumRes || indxSumres == (int) sumRes - 1) {
                            ;
                        } else { // закончились все полчасы и добавляем последнюю итерациию
                            gi.setMinutesBegin(beginM - 30);
                            gi.setHoursBegin(beginH + indxSumres);
                            shedulerTime.add(gi);
                        }
                    }
                    // если минуты начала равны 00, а минуты конца > 0 <> 7:00 - 12:30 шапка
                } else if (beginM == 0 && finishM > 0) {
                    // Example 7:00-12:30: sum 330, sumRes 6.5, passes 0..5 add both slots, giving
                    // 7:00, 7:30 ... 12:00, 12:30; pass 6 adds nothing.
                    for (i = 0; i < 2; i++) {
                        GraphItem gi = new GraphItem();
                        if (i == 0 && indxSumres != (int) sumRes) {
                            gi.setMinutesBegin(beginM);
                            gi.setHoursBegin(beginH + indxSumres);
                            shedulerTime.add(gi);
                        } else if (indxSumres != (int) sumRes && indxSumres != (int) sumRes + 1) { // если начало шапки закончилось то полчаса
                            gi.setMinutesBegin(30);
                            gi.setHoursBegin(beginH + indxSumres);
                            shedulerTime.add(gi);
                        } else if (indxSumres == 0 || indxSumres == (int) sumRes || indxSumres == (int) sumRes - 1) {
                            ;
                        } else { // закончились все полчасы и добавляем последнюю итерациию
                            gi.setMinutesBegin(beginM - 30);
                            gi.setHoursBegin(beginH + indxSumres);
                            shedulerTime.add(gi);
                        }
                    }
                    // если минуты начала > 0, а минуты конца равны 00 <> 7:30 - 12:00 шапка
                } else if (beginM > 0 && finishM == 0) {
                    // The other slot is half an hour before beginM, which lands on :00 only when
                    // beginM is 30. Example 7:30-12:00: sum 270, sumRes 5.5, passes 0..5 give
                    // 7:30, 8:00 ... 11:30, 12:00. On the last pass the i == 1 slot is added and
                    // then removed again.
                    for (i = 0; i < 2; i++) {

                        GraphItem gi = new GraphItem();
                        if (i != 0 && indxSumres != (int) sumRes) {
                            gi.setMinutesBegin(beginM);
                            gi.setHoursBegin(beginH + indxSumres);
                            shedulerTime.add(gi);
                        } else if (indxSumres != 0) { // если начало шапки закончилось то полчаса
                            gi.setMinutesBegin((beginM + 30) % 60);
                            // When beginM is below 30 the other slot falls in the previous hour,
                            // e.g. 7:15-12:00 on pass 1 gives (15 + 30) % 60 = 45 and hour 7, so
                            // 7:45.
                            gi.setHoursBegin(beginH + indxSumres - (beginM < 30 ? 1 : 0));
                            shedulerTime.add(gi);
                            // Either condition removes the slot whenever i is 1, so this branch
                            // keeps slots only from the i == 0 pass.
                            if (indxSumres == (int) sumRes - 1 && i == 1) shedulerTime.remove(shedulerTime.size() - 1);
                            else if (i == 1) {
                                shedulerTime.remove(shedulerTime.size() - 1);
                            }
                        }
                    }
                    // если минуты начала и конца > 0 <> 7:30 - 12:30 шапка
                } else if (beginM > 0 && finishM > 0) {
                    // Example 7:30-12:30: sum 300, sumRes 6, passes 0..5 give 7:30, then 8:00,
                    // 8:30 up to 12:00, 12:30, in ascending order.
                    for (i = 0; i < 2; i++) {

                        GraphItem gi = new GraphItem();
                        if (i != 0 && indxSumres != (int) sumRes) {
                            gi.setMinutesBegin(beginM);
                            gi.setHoursBegin(beginH + indxSumres);
                            shedulerTime.add(gi);
                            if (indxSumres == (int) sumRes + 1 && i == 1) shedulerTime.remove(shedulerTime.size() - 1);
                        } else if (indxSumres == 0 || indxSumres == (int) sumRes) {
                            ;
                        } else { // если начало шапки закончилось то полчаса
                            gi.setMinutesBegin((beginM + 30) % 60);
                            gi.setHoursBegin(beginH + indxSumres - (beginM < 30 ? 1 : 0));
                            shedulerTime.add(gi);
                        }
                    }
                }
            }
        }
        return shedulerTime;
    }

    /**
     * Span in minutes that ignores the minutes when both ends have them, e.g. 7:15-12:30 gives
     * 300, 7:30-12:00 gives 270 and 7:00-12:30 gives 330.
     */
    private double sumCurrentTime(int startTime, int startMin, int finishTime, int finishMin) {
        int lenCount;
        if(startMin > 0 && finishMin > 0) {
            lenCount = (finishTime - startTime) * 60;
        }
        // если минута начала
        else if(startMin > 0){
            lenCount = ((finishTime - startTime) * 60) - startMin;

            // если минута конца
        } else if(finishMin > 0){
            lenCount = ((finishTime - startTime) * 60) + finishMin;

        } else {
            lenCount =(finishTime - startTime) * 60;
        }
        // Both branches return the same value, so a negative span is returned unchanged.
        if(lenCount < 0) return (double) lenCount;
        else return lenCount;
    }
}
