/*
 * Flat storage form of a notification: text fields, flags held as 0/1 Integers, ids of the linked
 * client and doer user records, and coordinates. withNotificationUser fills it from a
 * NotificationUser in one pass and returns this. isRejected, isActual and isArrivalNeed each have
 * two accessor pairs. The Boolean pair converts to and from 0/1, and the Integer pair reads or
 * writes the raw column value.
 */
package ua.raldara.trim.storage.entity;

import ua.raldara.trim.network.response.notification.NotificationUser;

public class NotificationUserEntity extends BaseUserEntity {
    private Integer id;
    private String comment;
    private String address;
    private String addressComment;
    private String time;
    private Integer isRejected;    //true - отменено, false - не отменено
    private Integer isActual;
    private Integer isArrivalNeed; //  true - требуется, false - не требуется
    /**
     * These two ids link to the client's and the doer's user records. Each is set only when the
     * NotificationUser carries that user.
     */
    private Integer notificationUserDataId;
    private Integer notificationDoerUserId;
    private Integer isClientViewed;
    private Integer isDoerViewed;
    /**
     * These are primitive doubles, so an unset coordinate reads as 0.0, not null.
     */
    private double lat;
    private double lng;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressComment() {
        return addressComment;
    }

    public void setAddressComment(String addressComment) {
        this.addressComment = addressComment;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Boolean getRejected() {
        // Only a stored 1 reads as true. The Boolean setters write only 0 or 1, while
        // setIsRejected, setIsActual and setIsArrivalNeed can store any Integer, which these
        // getters then read as false.
        return isRejected == 1;
    }

    public void setRejected(Boolean rejected) {
        isRejected = rejected ? 1 : 0;
    }

    public Boolean getActual() {
        return isActual == 1;
    }

    public void setActual(Boolean actual) {
        isActual = actual ? 1 : 0;
    }

    public Boolean getArrivalNeed() {
        return isArrivalNeed == 1;
    }

    public void setArrivalNeed(Boolean arrivalNeed) {
        this.isArrivalNeed = arrivalNeed ? 1 : 0;
    }

    public Integer getNotificationUserDataId() {
        return notificationUserDataId;
    }

    public void setNotificationUserDataId(Integer notificationUserDataId) {
        this.notificationUserDataId = notificationUserDataId;
    }

    public Integer getNotificationDoerUserId() {
        return notificationDoerUserId;
    }

    public void setNotificationDoerUserId(Integer notificationDoerUserId) {
        this.notificationDoerUserId = notificationDoerUserId;
    }

    public Integer getIsRejected() {
        return isRejected;
    }

    public void setIsRejected(Integer isRejected) {
        this.isRejected = isRejected;
    }

    public Integer getIsActual() {
        return isActual;
    }

    public void setIsActual(Integer isActual) {
        this.isActual = isActual;
    }

    public Integer getIsArrivalNeed() {
        return isArrivalNeed;
    }

    public void setIsArrivalNeed(Integer isArrivalNeed) {
        this.isArrivalNeed = isArrivalNeed;
    }

    public Integer getIsClientViewed() {
        return isClientViewed;
    }

    public void setIsClientViewed(Integer isClientViewed) {
        this.isClientViewed = isClientViewed;
    }

    public Integer getIsDoerViewed() {
        return isDoerViewed;
    }

    public void setIsDoerViewed(Integer isDoerViewed) {
        this.isDoerViewed = isDoerViewed;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public NotificationUserEntity withNotificationUser(NotificationUser notificationUser) {
        this.setId(notificationUser.getId());
        this.setRejected(notificationUser.getIsRejected());
        this.setArrivalNeed(notificationUser.getIsArrivalNeed());
        this.setActual(notificationUser.getIsActual());
        this.setTime(notificationUser.getTime());
        // When getUser() or getDoerUser() is null, the matching link id is left unchanged, which
        // is null on a fresh entity.
        if (notificationUser.getUser() != null) {
            this.setNotificationUserDataId(notificationUser.getUser().getId());
        }
        if (notificationUser.getDoerUser() != null) {
            this.setNotificationDoerUserId(notificationUser.getDoerUser().getId());
        }
        this.setComment(notificationUser.getComment());
        this.setAddress(notificationUser.getAddress());
        this.setAddressComment(notificationUser.getAddressComment());
        this.setUserId(notificationUser.getUserId());
        // The viewed flags have only Integer accessors, so the Boolean values are turned into 1 or
        // 0 here.
        this.setIsClientViewed(notificationUser.isClientViewed() ? 1 : 0);
        this.setIsDoerViewed(notificationUser.isDoerViewed() ? 1 : 0);
        this.setLat(notificationUser.getLat());
        this.setLng(notificationUser.getLng());
        return this;
    }
}
