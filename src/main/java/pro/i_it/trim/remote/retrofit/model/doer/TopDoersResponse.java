/*
 * Holds a token together with a list of top doers.
 */
package pro.i_it.trim.remote.retrofit.model.doer;

import java.util.ArrayList;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

@SuppressWarnings("unused")
public class TopDoersResponse {

    private String token;

    private ArrayList<DoerInfo> topDoers;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The doerInfos accessors read and write the topDoers field.
     */
    public ArrayList<DoerInfo> getDoerInfos() {
        return topDoers;
    }

    public void setDoerInfos(ArrayList<DoerInfo> doerInfos) {
        this.topDoers = doerInfos;
    }
}
