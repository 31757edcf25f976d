/*
 * Adds favorite state to the stored user row: a 0/1 favorite flag, and the code for who added the
 * favorite, with meanings as the field comment gives them.
 */
package ua.raldara.trim.storage.entity;

import java.io.Serializable;

import ua.raldara.trim.network.response.user.User;

public class FavoriteUserEntity extends UserEntity implements Serializable {
    private int isFavorite;
    private int whooseFavorite;    //1 - после проведения задания клиент добавил в избранное
    // (детали задания, можно отменять); 2 - исполнитель добавил заказчика в избранное

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getWhooseFavorite() {
        return whooseFavorite;
    }

    public void setWhooseFavorite(int whooseFavorite) {
        this.whooseFavorite = whooseFavorite;
    }

    @Override
    public FavoriteUserEntity withUserData(User user) {
        // The parent copy runs first, then the two favorite fields are set on top. getIsFavorite()
        // true becomes 1 and false becomes 0.
        super.withUserData(user);
        this.isFavorite = user.getIsFavorite() ? 1 : 0;
        this.whooseFavorite = user.getWhooseFavorite();
        return this;
    }

}
