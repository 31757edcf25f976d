/*
 * Pairs a token with a list of doer ids.
 */
package pro.i_it.trim.remote.retrofit.model.premium;

import java.util.ArrayList;

public class PremiumShowDoersModel {

    /**
     * Starts as an empty list so callers can add ids at once; setDoerIds can replace it, even with
     * null.
     */
    private ArrayList<Integer> doerIds = new ArrayList<>();
    private String token;

    public ArrayList<Integer> getDoerIds() {
        return doerIds;
    }

    public void setDoerIds(ArrayList<Integer> doerIds) {
        this.doerIds = doerIds;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
