package ua.raldara.trim.network.response.notification;

import ua.raldara.trim.storage.entity.BaseUserEntity;

/**
 * Row for the doer of a notification, keyed by the inherited userId.
 */
public class NotificationsDoerInfo extends BaseUserEntity {

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
