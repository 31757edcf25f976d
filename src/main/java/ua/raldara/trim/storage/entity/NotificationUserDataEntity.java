package ua.raldara.trim.storage.entity;

/**
 * Row for a user carried by a notification: its id, linked through the inherited userId.
 */
public class NotificationUserDataEntity extends BaseUserEntity {

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
