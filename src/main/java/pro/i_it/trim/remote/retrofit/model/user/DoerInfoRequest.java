/*
 * Holds a doer's profile (rating, category ids, services, work days, tags, arrival option,
 * vacation and rest times, and social links) on top of the UserInfo fields, so it can be sent with
 * Gson and passed between Android components as a Parcel. An instance is built empty, built from a
 * DoerInfo by the copy constructor (which turns SubCategory objects into plain ids), or rebuilt
 * from a Parcel through CREATOR. The Parcel constructor and writeToParcel must handle the same
 * fields in the same order, with the UserInfo part first. Two setters have overloads that differ
 * in whether they copy the list and, for categories, whether they update categoryId.
 */
package pro.i_it.trim.remote.retrofit.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pro.i_it.trim.local.data.model.SocialModel;
import pro.i_it.trim.remote.retrofit.model.category.SubCategory;

import ua.raldara.trim.network.response.graph.WorkDays;
import ua.raldara.trim.network.response.user.Service;
import ua.raldara.trim.network.response.user.UserInfo;

/**
 * Info about doer
 */
public class DoerInfoRequest extends UserInfo implements Serializable, Parcelable {

    @Expose
    private float rating;
    @Expose
    @SerializedName("categories")
    private ArrayList<Long> categoryIds = new ArrayList<>();
    /**
     * Starts at 0L. setCategoryIds(List) sets it to the first id, the copy constructor sets it to
     * the last non-null SubCategory id, and the ArrayList overload of setCategoryIds leaves it
     * alone.
     */
    @Expose
    @SerializedName("categoryId")
    private Long categoryId = 0L;
    @Expose
    private ArrayList<Service> services = new ArrayList<>();
    @Expose
    @SerializedName("workDays")
    private WorkDays workDays;
    @Expose
    @SerializedName("tags")
    private ArrayList<String> tags = new ArrayList<>();
    @Expose
    @SerializedName("selfArrive")
    private boolean selfArrive;
    @Expose
    @SerializedName("selfArriveComment")
    private String selfArriveComment;
    @Expose
    private String vacationDateFrom;
    @Expose
    private String vacationDateTo;
    @Expose
    private String restTimeFrom;
    @Expose
    private String restTimeTo;
    private boolean isPremium;
    private int reviewsCount;
    private int price;
    private int distance;
    /**
     * Kept as an int (1 or 0) and written to the Parcel that way; callers see it only as a boolean
     * through the getter and setter.
     */
    private int clientsCanRegisterByApp;
    @SerializedName("socialNetworks")
    private ArrayList<SocialModel> socials = new ArrayList<>();

    public DoerInfoRequest() {
    }

    /**
     * Reads must follow the exact order and types used in writeToParcel. super(in) goes first
     * because the UserInfo fields were written first; any change on one side must be made on the
     * other.
     */
    protected DoerInfoRequest(Parcel in) {
        super(in);
        this.tags = in.createStringArrayList();
        this.selfArrive = in.readByte() != 0;
        this.selfArriveComment = in.readString();
        this.workDays = (WorkDays) in.readSerializable();
        // readList appends into an existing list, so the list has to be created before the read.
        this.categoryIds = new ArrayList<>();
        in.readList(this.categoryIds, Long.class.getClassLoader());
        // readValue returns a boxed Long, or null if null was written, so categoryId can come back
        // null.
        this.categoryId = (Long) in.readValue(Long.class.getClassLoader());
        this.services = in.createTypedArrayList(Service.CREATOR);
        this.vacationDateFrom = in.readString();
        this.vacationDateTo = in.readString();
        this.restTimeFrom = in.readString();
        this.restTimeTo = in.readString();
        this.rating = in.readFloat();
        this.isPremium = in.readByte() != 0;
        this.reviewsCount = in.readInt();
        this.price = in.readInt();
        this.distance = in.readInt();
        this.clientsCanRegisterByApp = in.readInt();
        this.socials = in.createTypedArrayList(SocialModel.CREATOR);
    }

    /**
     * Builds a request from a DoerInfo. Tags and services are wrapped in new ArrayLists, so
     * changes here don't reach doerInfo's lists. The other fields are assigned whatever doerInfo's
     * getters return. getTags and getServices must not return null, because new ArrayList<>(null)
     * throws.
     */
    public DoerInfoRequest(DoerInfo doerInfo) {
        this.tags = new ArrayList<>(doerInfo.getTags());
        this.selfArrive = doerInfo.getSelfArrive();
        this.selfArriveComment = doerInfo.getSelfArriveComment();
        this.services = new ArrayList<>(doerInfo.getServices());
        this.vacationDateFrom = doerInfo.getVacationDateFrom();
        this.vacationDateTo = doerInfo.getVacationDateTo();
        this.restTimeFrom = doerInfo.getRestTimeFrom();
        this.restTimeTo = doerInfo.getRestTimeTo();
        this.rating = doerInfo.getRating();
        this.isPremium = doerInfo.getSelfArrive();
        this.additionalPhones = doerInfo.getAdditionalPhones();
        // Goes through the setter so the boolean is stored as 1 or 0.
        this.setClientsCanRegisterByApp(doerInfo.getClientsCanRegisterByApp());
        this.reviewsCount = doerInfo.getReviewsCount();
        this.price = doerInfo.getPrice();
        this.distance = doerInfo.getDistance();
        this.workDays = doerInfo.getWorkDays();
        this.email = doerInfo.getEmail();
        this.socials = doerInfo.getSocials();
        this.lat = doerInfo.getLat();
        this.lng = doerInfo.getLng();
        this.name = doerInfo.getName();
        this.cityText = doerInfo.getCityText();
        this.countryText = doerInfo.getCountryText();
        this.address = doerInfo.getAddress();
        this.addressComment = doerInfo.getAddressComment();
        this.comment = doerInfo.getComment();
        this.city = doerInfo.getCity();
        this.tags = new ArrayList<>(doerInfo.getTags());
        // For SubCategory ids 4, null, 9 this gives categoryIds [4, 9] and categoryId 9. A null or
        // empty source leaves categoryIds empty and categoryId at its default of 0L.
        this.categoryIds = new ArrayList<>();
        if (doerInfo.getCategoryIds() != null && !doerInfo.getCategoryIds().isEmpty()) {
            for (SubCategory subCategory : doerInfo.getCategoryIds()) {
                if (subCategory != null) {
                    categoryIds.add(subCategory.getId());
                    this.categoryId = subCategory.getId();
                }
            }
        }
        this.services = new ArrayList<>(doerInfo.getServices());
    }

    /**
     * True only when the stored int is exactly 1, so a value such as 2 read from a Parcel reads as
     * false.
     */
    public boolean getClientsCanRegisterByApp() {
        return clientsCanRegisterByApp == 1;
    }

    public void setClientsCanRegisterByApp(boolean switchFour) {
        clientsCanRegisterByApp = switchFour ? 1 : 0;
    }

    /**
     * Joins the strings with no separator: ["a", "b"] gives "ab", and an empty list gives "". A
     * null element is appended as "null".
     */
    private String listToString(List<String> rubbish) {
        String result = "";
        for (int i = 0; i < rubbish.size(); i++) {
            result += rubbish.get(i);
        }
        return result;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Copies the list. When the argument's static type is ArrayList, the more specific overload
     * further down is chosen instead, and it stores the caller's list without copying.
     */
    public void setTags(List<String> tags) {
        this.tags = new ArrayList<>(tags);
    }

    public boolean getSelfArrive() {
        return selfArrive;
    }

    public void setSelfArrive(boolean doerGoesToClient) {
        this.selfArrive = doerGoesToClient;
    }

    public String getSelfArriveComment() {
        return selfArriveComment;
    }

    public void setSelfArriveComment(String doerArrivalNote) {
        this.selfArriveComment = doerArrivalNote;
    }

    public WorkDays getWorkDays() {
        return workDays;
    }

    public void setWorkDays(WorkDays workDays) {
        this.workDays = workDays;
    }

    /**
     * Never returns null. When the field is null, a new empty list is returned and not stored, so
     * adding to it has no effect on this object.
     */
    public List<Long> getCategoryIds() {
        return categoryIds == null ? new ArrayList<>() : categoryIds;
    }

    /**
     * For [7, 3], categoryId becomes 7 and categoryIds becomes a copy of [7, 3]. An empty list
     * leaves categoryId unchanged. Null sets categoryIds to null but keeps the old categoryId.
     */
    public void setCategoryIds(List<Long> categoriesIds) {
        if (categoriesIds != null && categoriesIds.size() > 0) {
            categoryId = categoriesIds.get(0);
        }
        if (categoriesIds != null) {
            this.categoryIds = new ArrayList<>(categoriesIds);
        } else {
            categoryIds = null;
        }
    }

    public String getVacationDateFrom() {
        return vacationDateFrom;
    }

    public void setVacationDateFrom(String vacationsDateFrom) {
        this.vacationDateFrom = vacationsDateFrom;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public boolean isSelfArrive() {
        return selfArrive;
    }

    /**
     * Chosen over the List overload for ArrayList arguments. It stores the caller's list as is and
     * does not update categoryId, so categoryId can then differ from the first id.
     */
    public void setCategoryIds(ArrayList<Long> categoriesIds) {
        this.categoryIds = categoriesIds;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * ArrayList overload: stores the caller's list without the copy that setServices(List) makes.
     */
    public void setServices(ArrayList<Service> services) {
        this.services = services;
    }

    public boolean isPremium() {
        return isPremium;
    }

    public void setPremium(boolean premium) {
        isPremium = premium;
    }

    public int getReviewsCount() {
        return reviewsCount;
    }

    public void setReviewsCount(int reviewsCount) {
        this.reviewsCount = reviewsCount;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * Can return null if null was set. getSocialNetworks gives a null-safe view of the same field.
     */
    public ArrayList<SocialModel> getSocials() {
        return socials;
    }

    public void setSocials(ArrayList<SocialModel> socialModels) {
        this.socials = socialModels;
    }

    public String getVacationDateTo() {
        return vacationDateTo;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setVacationDateTo(String vacationsDateTo) {
        this.vacationDateTo = vacationsDateTo;
    }

    public String getRestTimeFrom() {
        return restTimeFrom;
    }

    public void setRestTimeFrom(String breakTimeFrom) {
        this.restTimeFrom = breakTimeFrom;
    }

    public String getRestTimeTo() {
        return restTimeTo;
    }

    public void setRestTimeTo(String breakTimeTo) {
        this.restTimeTo = breakTimeTo;
    }

    public List<Service> getServices() {
        return services;
    }

    public void setServices(List<Service> services) {
        this.services = new ArrayList<>(services);
    }

    /**
     * email is a field inherited from UserInfo and is read and written directly here.
     */
    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        return "DoerInfo{" +
                "tags=" + tags +
                ", selfArrive=" + selfArrive +
                ", selfArriveComment='" + selfArriveComment + '\'' +
                ", workDays=" + workDays +
                ", categoryIds=" + categoryIds +
                ", services=" + services +
                ", vacationDateFrom='" + vacationDateFrom + '\'' +
                ", vacationDateTo='" + vacationDateTo + '\'' +
                ", restTimeFrom='" + restTimeFrom + '\'' +
                ", restTimeTo='" + restTimeTo + '\'' +
                '}';
    }

    /**
     * Replaces a null field with an empty list and stores it, so the list the caller gets is the
     * one this object keeps.
     */
    public ArrayList<SocialModel> getSocialNetworks() {
        if (socials == null) {
            socials = new ArrayList<>();
        }
        return socials;
    }

    public void setSocialNetworks(ArrayList<SocialModel> socialNetworks) {
        this.socials = socialNetworks;
    }

    /**
     * Objects are equal only when their runtime classes match and UserInfo.equals holds. Every
     * field check after that is null-safe. Float.compare treats NaN as equal to NaN but 0.0f and
     * -0.0f as different.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        DoerInfoRequest that = (DoerInfoRequest) o;

        if (selfArrive != that.selfArrive) return false;
        if (Float.compare(that.rating, rating) != 0) return false;
        if (isPremium != that.isPremium) return false;
        if (reviewsCount != that.reviewsCount) return false;
        if (price != that.price) return false;
        if (distance != that.distance) return false;
        if (tags != null ? !tags.equals(that.tags) : that.tags != null) return false;
        if (selfArriveComment != null ? !selfArriveComment.equals(that.selfArriveComment) : that.selfArriveComment != null)
            return false;
        if (workDays != null ? !workDays.equals(that.workDays) : that.workDays != null)
            return false;
        if (categoryIds != null ? !categoryIds.equals(that.categoryIds) : that.categoryIds != null)
            return false;
        if (categoryId != null ? !categoryId.equals(that.categoryId) : that.categoryId != null)
            return false;
        if (services != null ? !services.equals(that.services) : that.services != null)
            return false;
        if (vacationDateFrom != null ? !vacationDateFrom.equals(that.vacationDateFrom) : that.vacationDateFrom != null)
            return false;
        if (vacationDateTo != null ? !vacationDateTo.equals(that.vacationDateTo) : that.vacationDateTo != null)
            return false;
        if (restTimeFrom != null ? !restTimeFrom.equals(that.restTimeFrom) : that.restTimeFrom != null)
            return false;
        if (restTimeTo != null ? !restTimeTo.equals(that.restTimeTo) : that.restTimeTo != null)
            return false;
        return socials != null ? socials.equals(that.socials) : that.socials == null;
    }

    @Override
    public int hashCode() {
        // Starts from UserInfo's hash and folds in each field with the usual 31 multiplier. Null
        // fields and false flags add 0.
        int result = super.hashCode();
        result = 31 * result + (tags != null ? tags.hashCode() : 0);
        result = 31 * result + (selfArrive ? 1 : 0);
        result = 31 * result + (selfArriveComment != null ? selfArriveComment.hashCode() : 0);
        result = 31 * result + (workDays != null ? workDays.hashCode() : 0);
        result = 31 * result + (categoryIds != null ? categoryIds.hashCode() : 0);
        result = 31 * result + (categoryId != null ? categoryId.hashCode() : 0);
        result = 31 * result + (services != null ? services.hashCode() : 0);
        result = 31 * result + (vacationDateFrom != null ? vacationDateFrom.hashCode() : 0);
        result = 31 * result + (vacationDateTo != null ? vacationDateTo.hashCode() : 0);
        result = 31 * result + (restTimeFrom != null ? restTimeFrom.hashCode() : 0);
        result = 31 * result + (restTimeTo != null ? restTimeTo.hashCode() : 0);
        // -0.0f == +0.0f is true in Java, so both zeros add 0 here. Any other value, NaN included,
        // adds its bit pattern.
        result = 31 * result + (rating != +0.0f ? Float.floatToIntBits(rating) : 0);
        result = 31 * result + (isPremium ? 1 : 0);
        result = 31 * result + reviewsCount;
        result = 31 * result + price;
        result = 31 * result + distance;
        result = 31 * result + (socials != null ? socials.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The UserInfo fields go first, and the Parcel constructor reads them back first through
        // super(in).
        super.writeToParcel(dest, flags);
        dest.writeStringList(this.tags);
        dest.writeByte(this.selfArrive ? (byte) 1 : (byte) 0);
        dest.writeString(this.selfArriveComment);
        dest.writeSerializable(this.workDays);
        // Written as a generic list of Long values, which readList in the constructor reads back
        // with Long's class loader.
        dest.writeList(this.categoryIds);
        dest.writeValue(this.categoryId);
        // A null list is written as a marker that createTypedArrayList turns back into null, so
        // services and socials can come back null.
        dest.writeTypedList(this.services);
        dest.writeString(this.vacationDateFrom);
        dest.writeString(this.vacationDateTo);
        dest.writeString(this.restTimeFrom);
        dest.writeString(this.restTimeTo);
        dest.writeFloat(this.rating);
        dest.writeByte(this.isPremium ? (byte) 1 : (byte) 0);
        dest.writeInt(this.reviewsCount);
        dest.writeInt(this.price);
        dest.writeInt(this.distance);
        // The raw int is written, not the boolean, so the getter's "equals 1" rule still applies
        // after reading it back.
        dest.writeInt(this.clientsCanRegisterByApp);
        dest.writeTypedList(this.socials);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances. createFromParcel hands the
     * Parcel to the protected constructor, and newArray gives typed arrays for parceled arrays.
     */
    public static final Parcelable.Creator<DoerInfoRequest> CREATOR = new Parcelable.Creator<DoerInfoRequest>() {
        @Override
        public DoerInfoRequest createFromParcel(Parcel source) {
            return new DoerInfoRequest(source);
        }

        @Override
        public DoerInfoRequest[] newArray(int size) {
            return new DoerInfoRequest[size];
        }
    };
}
