/*
 * Serializable schedule payload mapped by Gson: a flag for whether work is allowed, a list of
 * ScheduleItem entries and a list of dates kept as plain strings. A missing canWork reads false,
 * and missing lists stay null.
 */
package ua.raldara.trim.network.response.graph;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DoerSchedule implements Serializable {

    @SerializedName("canWork")
    private boolean canWork;

    @SerializedName("schedule")
    private List<ScheduleItem> schedule;

    public List<ScheduleItem> getSchedule() {
        return schedule;
    }

    public void setSchedule(List<ScheduleItem> schedule) {
        this.schedule = schedule;
    }

    /**
     * Dates are not parsed here, so their format is left to callers.
     */
    @SerializedName("cantDates")
    private List<String> cantDates;

    public List<String> getCantDates() {
        return cantDates;
    }

    public void setCantDates(List<String> cantDates) {
        this.cantDates = cantDates;
    }

    public boolean isCanWork() {
        return canWork;
    }

    public void setCanWork(boolean canWork) {
        this.canWork = canWork;
    }

}
