/*
 * Gson-mapped notification page: a total count, separate new-notification counts for doers and
 * clients, and the rows of NotificationUser entries. A missing total stays null and missing counts
 * read 0. Missing rows keep the empty list set at construction.
 */
package ua.raldara.trim.network.response.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Notification {

    /**
     * Boxed, so an absent total stays null and can be told apart from zero.
     */
    @Expose
    @SerializedName("total_entries")
    private Integer totalEntries;

    @Expose
    @SerializedName("newDoerNotificationAmount")
    private int newDoerNotificationAmount;

    @Expose
    @SerializedName("newClientNotificationAmount")
    private int newClientNotificationAmount;

    /**
     * getRows returns this same list object, and setRows can replace it with null.
     */
    @Expose
    @SerializedName("rows")
    private List<NotificationUser> rows = new ArrayList<>();

    public Integer getTotalEntries() {
        return totalEntries;
    }

    public void setTotalEntries(Integer totalEntries) {
        this.totalEntries = totalEntries;
    }

    public List<NotificationUser> getRows() {
        return rows;
    }

    public void setRows(List<NotificationUser> rows) {
        this.rows = rows;
    }

    public int getNewDoerNotificationAmount() {
        return newDoerNotificationAmount;
    }

    public void setNewDoerNotificationAmount(int newDoerNotificationAmount) {
        this.newDoerNotificationAmount = newDoerNotificationAmount;
    }

    public int getNewClientNotificationAmount() {
        return newClientNotificationAmount;
    }

    public void setNewClientNotificationAmount(int newClientNotificationAmount) {
        this.newClientNotificationAmount = newClientNotificationAmount;
    }
}
