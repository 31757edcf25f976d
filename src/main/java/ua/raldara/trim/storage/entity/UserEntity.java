package ua.raldara.trim.storage.entity;

import ua.raldara.trim.network.response.user.User;

/**
 * Account columns of a user. Both id and the inherited userId hold the user's id; lookups use
 * userId.
 */
public class UserEntity extends BaseUserEntity {

    private Integer id;
    private String email;
    private String name;
    private String photo;

    public Integer getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public UserEntity withUserData(User user) {
        this.id = user.getId();
        this.userId = user.getId();
        this.email = user.getEmail();
        this.name = user.getName();
        this.photo = user.getPhoto();
        return this;
    }
}
