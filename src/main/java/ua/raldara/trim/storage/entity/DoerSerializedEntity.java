/*
 * Packs a DoerInfo into one serialized row. The row is keyed by its user id, tagged with its
 * runtime class name, and holds the JSON made by the app-wide Gson.
 */
package ua.raldara.trim.storage.entity;

import com.google.gson.Gson;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

import ua.raldara.TrimApp;

public class DoerSerializedEntity extends SerializedEntity {

    public DoerSerializedEntity withDoerUserData(DoerInfo doerInfo) {
        Gson serializer = TrimApp.getInstance().getSerializer();
        this.id = doerInfo.getUserId();
        this.className = doerInfo.getClass().getName();
        this.serializedData = serializer.toJson(doerInfo);
        return this;
    }
}
