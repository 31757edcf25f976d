package ua.raldara.trim.models;

/**
 * A date the doer cannot work: yearMonth key of the calendar month and the day in it.
 */
public class CantDates {

    private int yearMonth;
    private int day;

    public CantDates(int yearMonth, int day) {
        this.yearMonth = yearMonth;
        this.day = day;
    }

    public int getYearMonth() {
        return yearMonth;
    }

    public int getDay() {
        return day;
    }
}
