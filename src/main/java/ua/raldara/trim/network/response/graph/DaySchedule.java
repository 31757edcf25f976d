/*
 * Mutable, Serializable entry of a weekly schedule that holds a selected flag, a day label, a time
 * text and a user id, with cloneItem making an independent copy.
 */
package ua.raldara.trim.network.response.graph;

import java.io.Serializable;

/**
 * One day of a doer's weekly schedule: whether it is a working day and its hours.
 */
public class DaySchedule implements Serializable {

    private boolean select;
    private String day;
    private String time;
    private Integer userId;

    public DaySchedule(boolean select, String day, String time, Integer userId) {
        this.select = select;
        this.day = day;
        this.time = time;
        this.userId = userId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * Copies all four fields into a new object. The strings and the Integer are immutable, so this
     * shallow copy is enough for setters on the copy to leave the source unchanged.
     */
    public DaySchedule cloneItem() {
        return new DaySchedule(select, day, time, userId);
    }
}
