package ua.raldara.trim.storage.entity;

import ua.raldara.trim.network.response.graph.DaySchedule;

/**
 * Row of one schedule day of a doer; a row is identified by day and the inherited userId.
 */
public class DoerWorkDayEntity extends BaseUserEntity {

    private boolean selected;
    private String day;
    private String time;

    public boolean isSelect() {
        return selected;
    }

    public String getDay() {
        return day;
    }

    public String getTime() {
        return time;
    }

    public DoerWorkDayEntity withDaySchedule(DaySchedule daySchedule) {
        this.selected = daySchedule.isSelect();
        this.day = daySchedule.getDay();
        this.time = daySchedule.getTime();
        this.userId = daySchedule.getUserId();
        return this;
    }
}
