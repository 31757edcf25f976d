/*
 * Static factories that each build a new SimpleDateFormat from a fixed pattern in the device's
 * default locale, plus one helper that turns picker values into a Calendar. Every call returns a
 * fresh formatter, so no instance is shared between callers and one caller's changes to its
 * formatter cannot reach another. Only changeForParseWithT sets a time zone; the other formatters
 * use the device default.
 */
package ua.raldara.trim.tools.text;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class FormateDate {

    /**
     * 'T' and 'Z' are quoted literals, so Z is matched as plain text and not read as a zone
     * offset.
     */
    private static String VACATION_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static String FORMAT_DATE_TIME_WITH_T = "yyyy-MM-dd'T'HH:mm:ss";
    private static String FORMAT_DATE_TIME_WITHOUT_T_AND_MM = "yyyy-MM-dd HH:mm:ss";
    /**
     * MMMM is the full month name in the default locale, so parsed text must spell months in that
     * language.
     */
    private static String FORMAT_DATE_TIME_WITHOUT_T = "yyyy-MMMM-dd HH:mm:ss";
    /**
     * Same pattern string as FORMAT_DATE_TIME_WITHOUT_T_AND_MM.
     */
    private static String FORMAT_DATE_TIME_WITHOUT_T_FINISH = "yyyy-MM-dd HH:mm:ss";
    private static String FORMAT_DATE_DD_MMMM_YYYY = "dd MMMM yyyy";
    private static String FORMAT_DATE_D_MMM_YYYY = "d MMM yyyy";
    private static String FORMAT_DATE_YYYY_MM_DD = "yyyy-MM-dd";
    private static String FORMAT_DATE_YYYY = "yyyy";
    private static String FORMAT_DATE_MMMM = "MMMM";
    private static String FORMAT_DATE_DD = "dd";
    private static String FORMAT_DATE_MM = "MM";
    private static String FORMAT_DATE_M = "M";
    /**
     * Day, short month name and 24-hour time in one string.
     */
    private static String FORMAT_DATE_MMM = "dd MMM HH:mm";
    private static String FORMAT_DATE_HH_mm = "HH:mm";
    private static String FORMAT_DATE_DD_MM = "dd.MM";
    /**
     * LLLL is the stand-alone full month name, which differs from MMMM in languages that inflect
     * month names.
     */
    private static String FORMAT_DATE_MMMM_comma_DD = "LLLL, d";

    public static SimpleDateFormat changeForParseWithT() {
        // Setting GMT makes the clock time in the text read and written as GMT, not device-local
        // time.
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_TIME_WITH_T, Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat;
    }

    public static SimpleDateFormat getVacationDataFormatter() {
        // No zone is set, so times are read and written in the device default zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(VACATION_DATE_TIME_FORMAT, Locale.getDefault());
        return simpleDateFormat;
    }

    public static SimpleDateFormat changeForParseWithoutTMM() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_TIME_WITHOUT_T_AND_MM, Locale.getDefault());
        return dateFormat;
    }

    public static SimpleDateFormat changeForParseWithoutT() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_TIME_WITHOUT_T, Locale.getDefault());
        return dateFormat;
    }

    public static SimpleDateFormat changeFhinishWithoutT() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_TIME_WITHOUT_T_FINISH, Locale.getDefault());
        return dateFormat;
    }

    public static SimpleDateFormat changeFinish() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_DD_MMMM_YYYY, Locale.getDefault());
        return dateFormat;
    }


    public static SimpleDateFormat getFormatMonthMMMM() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_MMMM, Locale.getDefault());
        return dateFormat;
    }

    public static SimpleDateFormat getFormatYearYYYY() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_YYYY, Locale.getDefault());
        return dateFormat;
    }

    public static SimpleDateFormat getFormatMonthMM() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_MM, Locale.getDefault());
        return dateFormat;
    }

    public static SimpleDateFormat getFormatMonthDD() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_DD, Locale.getDefault());
        return dateFormat;
    }

    public static SimpleDateFormat getFormatHHmm() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_HH_mm, Locale.getDefault());
        return dateFormat;
    }

    public static SimpleDateFormat getFormatDDMonthHH() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_MMM, Locale.getDefault());
        return dateFormat;
    }

    public static SimpleDateFormat getFormatDDMM() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_DD_MM, Locale.getDefault());
        return dateFormat;
    }

    public static SimpleDateFormat getFormatMMMMcommaDD() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_MMMM_comma_DD, Locale.getDefault());
        return dateFormat;
    }

    public static SimpleDateFormat getFormatMonthM() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_M, Locale.getDefault());
        return dateFormat;
    }

    public static SimpleDateFormat getFormatYYYYMMDD() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_YYYY_MM_DD, Locale.getDefault());
        return dateFormat;
    }

    public static SimpleDateFormat getFormatDMMMYYYY() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_D_MMM_YYYY, Locale.getDefault());
        return dateFormat;
    }

    /**
     * selectedMounth goes straight into Calendar.MONTH, so it must be 0-based (0 for January);
     * currentMonth is compared with it and needs the same base.
     */
    public static Calendar getCalendarForSelectedValues(final int currentYear, final int currentMonth, final int selectedMounth, final int selectedDay,
                                                        final int hours, final int minutes) {
        int year = currentYear;
        // a month earlier than the current one belongs to the next year
        if (currentMonth - selectedMounth > 0) {
            // For example, currentMonth 10 and selectedMounth 1 give 9 > 0, so year Y becomes Y+1;
            // equal months, or a later selected month, keep Y.
            year += 1;
        }
        Calendar calendar = Calendar.getInstance();
        // clear() resets every field, so seconds and milliseconds stay 0 and only the fields set
        // below carry values.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, selectedMounth);
        // Day 1 is set before the month's maximum is read, so that maximum is taken for the chosen
        // year and month.
        calendar.set(Calendar.DATE, 1);
        // Clamps the day to the month's length: selectedDay 31 with month 1 (February) in a
        // non-leap year gives 28.
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(calendar.getActualMaximum(Calendar.DATE), selectedDay));
        // Under the default lenient Calendar, hours above 23 or minutes above 59 roll into the
        // next day or hour.
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.setTimeZone(TimeZone.getDefault());
        return calendar;
    }


}
