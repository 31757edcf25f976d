/*
 * A service row with an extra int column, forNotifications, exposed through plain accessors.
 */
package ua.raldara.trim.storage.entity;

public class NotificationServiceEntity extends ServiceEntity {

    protected int forNotifications;

    public int getForNotifications() {
        return forNotifications;
    }

    public void setForNotifications(int forNotifications) {
        this.forNotifications = forNotifications;
    }
}
