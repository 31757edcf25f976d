/*
 * Collects every search filter (text query, search and current coordinates, category ids, sort
 * type, radius, price and rating bounds, a map bounding box, a date window and paging) and moves
 * it in two ways. toMap flattens the filters into string parameters and drops the unset ones,
 * while writeToParcel and the Parcel constructor copy all fields, category ids included, between
 * Android components. The two Parcel methods must handle the same fields in the same order,
 * because each value is read back by position. Dates are kept as yyyy-MM-dd text and become Date
 * objects only in their accessors.
 */
package pro.i_it.trim.remote.retrofit.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class SearchRequestModel implements Parcelable {

    /**
     * One pattern serves both formatting and parsing, in the default time zone, so a Date with a
     * time of day is stored as its day only and read back as midnight of that day.
     */
    @Expose(serialize = false, deserialize = false)
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Android rebuilds instances from a Parcel through this static CREATOR, which hands the Parcel
     * to the protected constructor.
     */
    public static final Parcelable.Creator<SearchRequestModel> CREATOR = new Parcelable.Creator<SearchRequestModel>() {
        @Override
        public SearchRequestModel createFromParcel(Parcel source) {
            return new SearchRequestModel(source);
        }

        @Override
        public SearchRequestModel[] newArray(int size) {
            return new SearchRequestModel[size];
        }
    };
    private String query;
    private Double searchLat;
    private Double searchLng;
    private Double currentLat;
    private Double currentLng;
    private List<Long> categoryIds;
    private String sortType;
    /**
     * The public constructor sets this to -1; toMap drops only null values, so -1 is sent as "-1"
     * and is not left out.
     */
    private Long radius;
    private Integer priceMin;
    private Integer priceMax;
    /**
     * Primitive floats with defaults 0 and 5, so both rating bounds always reach toMap, as "0.0"
     * and "5.0" when untouched.
     */
    private float ratingMin = 0f;
    private float ratingMax = 5f;
    @SerializedName("bounds_southwest_lat")
    private Double boundsSouthwestLat;
    @SerializedName("bounds_northeast_lat")
    private Double boundsNortheastLat;
    @SerializedName("bounds_southwest_lng")
    private Double boundsSouthwestLng;
    @SerializedName("bounds_northeast_lng")
    private Double boundsNortheastLng;
    /**
     * Kept as yyyy-MM-dd strings, so toMap and the Parcel pass the text along as it is.
     */
    private String dateFrom;
    private String dateTo;
    private Long page;
    private Integer pageSize;

    /**
     * Starts with an empty category list and a radius of -1; every other boxed field stays null
     * until set.
     */
    public SearchRequestModel() {
        categoryIds = new ArrayList<>();
        radius = -1L;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; adding or moving a field on one
     * side only shifts every later value.
     */
    protected SearchRequestModel(Parcel in) {
        query = in.readString();
        searchLat = (Double) in.readValue(Double.class.getClassLoader());
        searchLng = (Double) in.readValue(Double.class.getClassLoader());
        currentLat = (Double) in.readValue(Double.class.getClassLoader());
        currentLng = (Double) in.readValue(Double.class.getClassLoader());
        // readList fills an existing list, so one is created first.
        categoryIds = new ArrayList<>();
        in.readList(this.categoryIds, Long.class.getClassLoader());
        sortType = in.readString();
        radius = (Long) in.readValue(Long.class.getClassLoader());
        priceMin = (Integer) in.readValue(Integer.class.getClassLoader());
        priceMax = (Integer) in.readValue(Integer.class.getClassLoader());
        // The casts unbox into primitive floats; writeToParcel always writes these two as boxed
        // non-null values, so the unboxing has a value to work on.
        ratingMin = (Float) in.readValue(Float.class.getClassLoader());
        ratingMax = (Float) in.readValue(Float.class.getClassLoader());
        boundsSouthwestLat = (Double) in.readValue(Double.class.getClassLoader());
        boundsNortheastLat = (Double) in.readValue(Double.class.getClassLoader());
        boundsSouthwestLng = (Double) in.readValue(Double.class.getClassLoader());
        boundsNortheastLng = (Double) in.readValue(Double.class.getClassLoader());
        dateFrom = in.readString();
        dateTo = in.readString();
        page = (Long) in.readValue(Long.class.getClassLoader());
        pageSize = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public Double getSearchLat() {
        return searchLat;
    }

    public void setSearchLat(Double searchLat) {
        this.searchLat = searchLat;
    }

    public Double getSearchLng() {
        return searchLng;
    }

    public void setSearchLng(Double searchLng) {
        this.searchLng = searchLng;
    }

    /**
     * Returns 0 in place of null, so callers get a number before any location is known; toMap
     * reads the field itself and still leaves an unset value out.
     */
    public Double getCurrentLat() {
        return currentLat == null ? 0 : currentLat;
    }

    public void setCurrentLat(Double currentLat) {
        this.currentLat = currentLat;
    }

    public Double getCurrentLng() {
        return currentLng == null ? 0 : currentLng;
    }

    public void setCurrentLng(Double currentLng) {
        this.currentLng = currentLng;
    }

    public List<Long> getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(List<Long> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public Long getRadius() {
        return radius;
    }

    public void setRadius(Long radius) {
        this.radius = radius;
    }

    public Integer getPriceMin() {
        return priceMin;
    }

    public void setPriceMin(Integer priceMin) {
        this.priceMin = priceMin;
    }

    public Integer getPriceMax() {
        return priceMax;
    }

    public void setPriceMax(Integer priceMax) {
        this.priceMax = priceMax;
    }

    public float getRatingMin() {
        return ratingMin;
    }

    /**
     * A null argument resets the lower bound to its default of 0.
     */
    public void setRatingMin(Float ratingMin) {
        this.ratingMin = ratingMin == null ? 0 : ratingMin;
    }

    public Float getRatingMax() {
        return ratingMax;
    }

    /**
     * A null argument resets the upper bound to its default of 5.
     */
    public void setRatingMax(Float ratingMax) {
        this.ratingMax = ratingMax == null ? 5f : ratingMax;
    }

    public Double getBoundsSouthwestLat() {
        return boundsSouthwestLat;
    }

    public void setBoundsSouthwestLat(Double boundsSouthwestLat) {
        this.boundsSouthwestLat = boundsSouthwestLat;
    }

    public Double getBoundsNortheastLat() {
        return boundsNortheastLat;
    }

    public void setBoundsNortheastLat(Double boundsNortheastLat) {
        this.boundsNortheastLat = boundsNortheastLat;
    }

    public Double getBoundsSouthwestLng() {
        return boundsSouthwestLng;
    }

    public void setBoundsSouthwestLng(Double boundsSouthwestLng) {
        this.boundsSouthwestLng = boundsSouthwestLng;
    }

    public Double getBoundsNortheastLng() {
        return boundsNortheastLng;
    }

    public void setBoundsNortheastLng(Double boundsNortheastLng) {
        this.boundsNortheastLng = boundsNortheastLng;
    }

    /**
     * Parses the stored text with the shared pattern; if parsing throws, for instance on text not
     * in yyyy-MM-dd form, the exception is swallowed and null is returned.
     */
    public Date getDateFrom() {
        Date date = null;

        try {
            date = format.parse(dateFrom);
        } catch (Exception ignored) {
        }

        return date;
    }

    /**
     * Null clears the value so toMap leaves dateFrom out; otherwise only the day part of the Date
     * is kept.
     */
    public void setDateFrom(Date dateFrom) {
        if (dateFrom == null) {
            this.dateFrom = null;
        } else {
            this.dateFrom = format.format(dateFrom);
        }
    }

    public Date getDateTo() {
        Date date = null;

        try {
            date = format.parse(dateTo);
        } catch (Exception ignored) {
        }

        return date;
    }

    public void setDateTo(Date dateTo) {
        if (dateTo == null) {
            this.dateTo = null;
        } else {
            this.dateTo = format.format(dateTo);
        }
    }

    public Long getPage() {
        return page;
    }

    public void setPage(Long page) {
        this.page = page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }


    /**
     * Builds request parameters from every filter except categoryIds. Boxed values go through "" +
     * value, which turns null into the text "null", so the second pass drops entries that are null
     * or exactly "null". For example, with only the query "cut" set on a new instance, the result
     * holds query, radius "-1", ratingMin "0.0" and ratingMax "5.0".
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("query", this.query);
        map.put("searchLat", "" + this.searchLat);
        map.put("searchLng", "" + this.searchLng);
        map.put("currentLat", "" + this.currentLat);
        map.put("currentLng", "" + this.currentLng);
        map.put("sortType", this.sortType);
        map.put("radius", "" + this.radius);
        map.put("priceMin", "" + this.priceMin);
        map.put("priceMax", "" + this.priceMax);
        map.put("ratingMin", "" + this.ratingMin);
        map.put("ratingMax", "" + this.ratingMax);
        map.put("dateFrom", this.dateFrom);
        map.put("dateTo", this.dateTo);
        map.put("page", "" + this.page);
        map.put("pageSize", "" + this.pageSize);
        map.put("bounds_southwest_lat", "" + this.boundsSouthwestLat);
        map.put("bounds_northeast_lat", "" + this.boundsNortheastLat);
        map.put("bounds_southwest_lng", "" + this.boundsSouthwestLng);
        map.put("bounds_northeast_lng", "" + this.boundsNortheastLng);

        // Leave out parameters that are not set
        Map<String, String> mapResult = new HashMap<>();
        for (Map.Entry<String, String> stringStringEntry : map.entrySet()) {
            if (stringStringEntry.getValue() != null && !"null".equals(stringStringEntry.getValue())) {
                mapResult.put(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }

        return mapResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(query);
        dest.writeValue(searchLat);
        dest.writeValue(searchLng);
        dest.writeValue(currentLat);
        dest.writeValue(currentLng);
        dest.writeList(categoryIds);
        dest.writeString(sortType);
        dest.writeValue(radius);
        dest.writeValue(priceMin);
        dest.writeValue(priceMax);
        dest.writeValue(ratingMin);
        dest.writeValue(ratingMax);
        dest.writeValue(boundsSouthwestLat);
        dest.writeValue(boundsNortheastLat);
        dest.writeValue(boundsSouthwestLng);
        dest.writeValue(boundsNortheastLng);
        dest.writeString(dateFrom);
        dest.writeString(dateTo);
        dest.writeValue(page);
        dest.writeValue(pageSize);
    }

}
