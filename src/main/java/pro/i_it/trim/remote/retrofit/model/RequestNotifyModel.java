/*
 * Carries two notification counts, one for the client side and one for the doer side, as plain int
 * fields with a constructor and getter/setter pairs.
 */
package pro.i_it.trim.remote.retrofit.model;

public class RequestNotifyModel {

    /**
     * Primitive ints, so a count that is never set reads as 0 rather than null.
     */
    private int newClientNotificationAmount;
    private int newDoerNotificationAmount;

    public RequestNotifyModel(int newClientNotificationAmount, int newDoerNotificationAmount) {
        this.newClientNotificationAmount = newClientNotificationAmount;
        this.newDoerNotificationAmount = newDoerNotificationAmount;
    }

    public int getNewClientNotificationAmount() {
        return newClientNotificationAmount;
    }

    public void setNewClientNotificationAmount(int newClientNotificationAmount) {
        this.newClientNotificationAmount = newClientNotificationAmount;
    }

    public int getNewDoerNotificationAmount() {
        return newDoerNotificationAmount;
    }

    public void setNewDoerNotificationAmount(int newDoerNotificationAmount) {
        this.newDoerNotificationAmount = newDoerNotificationAmount;
    }
}
