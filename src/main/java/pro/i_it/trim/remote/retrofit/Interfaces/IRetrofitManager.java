/*
 * Gives callers the IServerApi instance through which server requests go.
 */
package pro.i_it.trim.remote.retrofit.Interfaces;

import pro.i_it.trim.remote.interfaces.IServerApi;

public interface IRetrofitManager {


    IServerApi getServerApi();
}
