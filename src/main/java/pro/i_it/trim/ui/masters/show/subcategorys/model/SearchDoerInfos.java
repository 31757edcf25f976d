package pro.i_it.trim.ui.masters.show.subcategorys.model;

import android.os.Parcel;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

/**
 * A DoerInfo found by a search, carrying the search token that its impressions are reported with.
 */
public class SearchDoerInfos extends DoerInfo {

    private String token;

    protected SearchDoerInfos(Parcel in) {
        super(in);
    }

    public static SearchDoerInfos wrap(DoerInfo doerInfo) {
        Parcel parcel = Parcel.obtain();
        try {
            doerInfo.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return new SearchDoerInfos(parcel);
        } finally {
            parcel.recycle();
        }
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
