package ua.raldara.trim.storage.entity;

/**
 * Each row holds one phone of a user carried by a notification, linked through the inherited
 * userId.
 */
public class NotificationUserDataPhoneEntity extends BaseUserEntity {

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
