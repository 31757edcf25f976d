/*
 * Key-value persistence contract for the signed-in user, a temporary user, the last shown doers
 * list, a numeric role and a cookie string.
 */
package pro.i_it.trim.local.data.interfaces;

import java.util.List;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

import ua.raldara.trim.network.response.user.User;

public interface IKeyStoreManager {

    void saveUser(User user);

    User getUser();

    User getTempUser();

    void saveTempUser(User user);

    List<DoerInfo> getLastShowDoers();

    void setLastShowDoers(List<DoerInfo> doersInfo);

    void setRole(int role);

    int getRole();

    void setCookie(String cookie);

    String getCookie();
}
