/*
 * Provides comparators that order Calendar values by day or by month, and a helper that formats a
 * millisecond timestamp with a given pattern.
 */
package pro.i_it.trim.local.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class DateUtils {
    /**
     * Compares by day, month and year only, dropping the time of day: 5 March 2020 at 08:00 and at
     * 22:00 compare as equal.
     */
    public static final Comparator<Calendar> calendarDateComparator = (o1, o2) -> {
        final int day = o1.get(Calendar.DAY_OF_MONTH);
        final int month = o1.get(Calendar.MONTH);
        int year = o1.get(Calendar.YEAR);
        final int day2 = o2.get(Calendar.DAY_OF_MONTH);
        final int month2 = o2.get(Calendar.MONTH);
        int year2 = o2.get(Calendar.YEAR);
        // Date's constructor counts years from 1900, so 2020 becomes 120; years of 1900 or less
        // pass through unchanged.
        year = year > 1900 ? year - 1900 : year;
        year2 = year2 > 1900 ? year2 - 1900 : year2;
        final Date date = new Date(year, month, day);
        final Date date2 = new Date(year2, month2, day2);
        return date.compareTo(date2);
    };

    /**
     * Orders by year first, then month, ignoring the day: January 2021 sorts after December 2020,
     * and any two days of one month compare as 0.
     */
    public static final Comparator<Calendar> calendarMonthComparator = (o1, o2) -> {
        final int month = o1.get(Calendar.MONTH);
        final int month2 = o2.get(Calendar.MONTH);
        final int year = o1.get(Calendar.YEAR);
        final int year2 = o2.get(Calendar.YEAR);
        if (year < year2) {
            return -1;
        }
        if (year > year2) {
            return 1;
        }
        if (month < month2) {
            return -1;
        }
        return month > month2 ? 1 : 0;
    };

    public static String getFormattedDate(long mSeconds, String format) {
        // A new formatter per call means no SimpleDateFormat, which is not thread-safe, is shared
        // between callers; it uses the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Create a DateFormatter object for displaying date in specified format.

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mSeconds);
        return sdf.format(calendar.getTime());
    }
}
