/*
 * Stored row of one phone number of a user, linked through the inherited userId.
 */
package ua.raldara.trim.storage.entity;

public class UserPhonesEntity extends BaseUserEntity {

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
