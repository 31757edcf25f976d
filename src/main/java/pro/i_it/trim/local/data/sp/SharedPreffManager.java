/*
 * Implements the key-value store on a private SharedPreferences file. The user, the temporary user
 * and the doers list are written as Gson JSON strings and parsed back on read, while the role and
 * the cookie are stored as a plain int and a plain string. Every write goes through apply(), which
 * updates the in-memory copy at once and writes to disk in the background, so a read right after a
 * write already sees the new value.
 */
package pro.i_it.trim.local.data.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

import ua.raldara.trim.network.response.user.User;

public class SharedPreffManager implements IKeyStoreManager {

    private static final String FILE_NAME = "keyValueStore";
    private static final String USER = "user";
    private static final String SHOW_DOERS = "showDoers";

    private static final String TEMP_USER = "tempUser";
    private static final String ROLES = "role";
    private static final String COOKIE = "cookie";

    private Gson gson = new Gson();

    private SharedPreferences preferences;

    public SharedPreffManager(Context mContext) {
        preferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void saveUser(User user) {
        preferences.edit().putString(USER, gson.toJson(user)).apply();
    }

    @Override
    public User getUser() {
        // With no stored user the default is an empty string, and Gson parses empty input to null,
        // so the caller gets null.
        return gson.fromJson(preferences.getString(USER, ""), User.class);
    }

    @Override
    public User getTempUser() {
        return gson.fromJson(preferences.getString(TEMP_USER, ""), User.class);
    }

    @Override
    public void saveTempUser(User user) {
        preferences.edit().putString(TEMP_USER, gson.toJson(user)).apply();
    }

    @Override
    public List<DoerInfo> getLastShowDoers() {
        // The TypeToken tells Gson the ArrayList<DoerInfo> element type. An absent key gives an
        // empty string, which Gson turns into null, so the method falls back to a new empty list
        // and callers never get null.
        List<DoerInfo> doerInfoList = gson.fromJson(preferences.getString(SHOW_DOERS, ""), new TypeToken<ArrayList<DoerInfo>>() {
        }.getType());
        return doerInfoList == null ? new ArrayList<DoerInfo>() : doerInfoList;
    }

    @Override
    public void setLastShowDoers(List<DoerInfo> doersInfo) {
        preferences.edit().putString(SHOW_DOERS, gson.toJson(doersInfo)).apply();
    }

    @Override
    public void setRole(int role) {
        preferences.edit().putInt(ROLES, role).apply();
    }

    @Override
    public int getRole() {
        // -1 comes back when no role has been saved yet.
        int roles = preferences.getInt(ROLES, -1);
        return roles;
    }

    @Override
    public void setCookie(String header) {
        preferences.edit().putString(COOKIE, header).apply();
    }

    @Override
    public String getCookie() {
        // An empty string comes back when no cookie has been saved.
        return preferences.getString(COOKIE, "");
    }
}
