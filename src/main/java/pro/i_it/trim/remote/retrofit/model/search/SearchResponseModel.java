/*
 * Holds one page of doer search results with its paging data and a token.
 */
package pro.i_it.trim.remote.retrofit.model.search;

import java.util.ArrayList;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

public class SearchResponseModel {

    private ArrayList<DoerInfo> doerInfos;
    private PagerModel pager;
    private String token;

    /**
     * Creates and stores an empty list on the first call when none was set, so this getter never
     * returns null.
     */
    public ArrayList<DoerInfo> getDoerInfos() {
        if (doerInfos == null) {
            doerInfos = new ArrayList<>();
        }

        return doerInfos;
    }

    public void setDoerInfos(ArrayList<DoerInfo> doerInfos) {
        this.doerInfos = doerInfos;
    }

    public PagerModel getPager() {
        return pager;
    }

    public void setPager(PagerModel pager) {
        this.pager = pager;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
