/*
 * Holds one phone number string per row, tied to the user id it inherits from BaseUserEntity.
 */
package ua.raldara.trim.storage.entity;

public class DoerPhonesEntity extends BaseUserEntity   {
    private String phoneDoer;

    public String getPhoneDoer() {
        return phoneDoer;
    }

    public void setPhoneDoer(String phoneDoer) {
        this.phoneDoer = phoneDoer;
    }
}
