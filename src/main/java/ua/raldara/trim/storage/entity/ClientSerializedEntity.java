/*
 * Turns a UserInfo into a serialized row. The user id goes into id, the runtime class name into
 * className, and its JSON from the app-wide Gson into serializedData.
 */
package ua.raldara.trim.storage.entity;

import com.google.gson.Gson;

import ua.raldara.TrimApp;
import ua.raldara.trim.network.response.user.UserInfo;

public class ClientSerializedEntity extends SerializedEntity {

    public ClientSerializedEntity withClientUserData(UserInfo userInfo) {
        Gson serializer = TrimApp.getInstance().getSerializer();
        this.id = userInfo.getUserId();
        this.className = userInfo.getClass().getName();
        this.serializedData = serializer.toJson(userInfo);
        return this;
    }
}
