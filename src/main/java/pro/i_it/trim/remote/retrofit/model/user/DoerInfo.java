/*
 * Holds a service provider's profile on top of the inherited user data: tags, categories, offered
 * services, work days, vacation and rest times, premium and professional status, rating, price,
 * distance and social networks. Gson fills the annotated fields from JSON, and setters adjust them
 * afterwards. The object travels between Android components as a Parcelable, where the Parcel
 * constructor must read fields in exactly the order writeToParcel writes them, each after the
 * superclass part. equals and hashCode use the same subset of fields, so they stay consistent with
 * each other.
 */
package pro.i_it.trim.remote.retrofit.model.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import pro.i_it.trim.local.data.model.SocialModel;
import pro.i_it.trim.remote.retrofit.model.category.SubCategory;
import pro.i_it.trim.remote.retrofit.model.doer.RatingInfoModel;

import ua.raldara.trim.network.response.graph.WorkDays;
import ua.raldara.trim.network.response.user.Service;
import ua.raldara.trim.network.response.user.UserInfo;

public class DoerInfo extends UserInfo implements Serializable, Parcelable {
    @Expose
    @SerializedName("tags")
    private ArrayList<String> tags;
    @Expose
    @SerializedName("selfArrive")
    private boolean selfArrive;
    @Expose
    @SerializedName("selfArriveComment")
    private String selfArriveComment;
    @Expose
    @SerializedName("workDays")
    private WorkDays workDays;
    @Expose
    @SerializedName("categories")
    private ArrayList<SubCategory> categoryIds;
    @Expose
    @SerializedName("categoryId")
    private Long categoryId = 0L;
    @Expose
    private ArrayList<Service> services;
    @Expose
    private String vacationDateFrom;
    @Expose
    private String vacationDateTo;
    @Expose
    private String restTimeFrom;
    @Expose
    private String restTimeTo;
    @Expose
    private String coverPhoto;


    @Expose
    private Long premiumLeft;

    @Expose
    private Date professionalExpiration;

    @Expose
    private RatingInfoModel ratingInfo;

    @Expose
    private float rating;

    private boolean isPremium;

    private boolean isProfessional;

    private int reviewsCount;
    private Integer price;
    private Integer distance;

    /**
     * Kept as an int flag. The boolean accessors map true to 1 and false to 0, and only exactly 1
     * reads back as true.
     */
    private int clientsCanRegisterByApp;

    @SerializedName("socialNetworks")
    private ArrayList<SocialModel> socialNetworks;

    /**
     * The lists start empty, so a freshly built doer returns non-null lists from its list getters.
     * Gson uses this no-arg constructor, so list keys missing from the JSON stay empty. Keys
     * present with a JSON null still set the field to null.
     */
    public DoerInfo() {
        tags = new ArrayList<>();
        categoryIds = new ArrayList<>();
        services = new ArrayList<>();
        socialNetworks = new ArrayList<>();
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    /**
     * Joins the strings with no separator, so ["a", "b"] gives "ab" and an empty list gives "".
     */
    private String listToString(List<String> ls) {
        String st = "";
        for (int i = 0; i < ls.size(); i++) st += ls.get(i);
        return st;
    }


    public boolean isProfessional() {
        return isProfessional;
    }

    public void setProfessional(boolean professional) {
        isProfessional = professional;
    }

    public Long getPremiumLeft() {
        return premiumLeft;
    }

    public void setPremiumLeft(Long premiumLeft) {
        this.premiumLeft = premiumLeft;
    }

    public Date getProfessionalExpiration() {
        return professionalExpiration;
    }

    public void setProfessionalExpiration(Date professionalExpiration) {
        this.professionalExpiration = professionalExpiration;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Copies the argument, so later edits to the caller's list do not reach this object. A null
     * argument throws from the ArrayList copy constructor.
     */
    public void setTags(List<String> tags) {
        this.tags = new ArrayList<>(tags);
    }

    public RatingInfoModel getRatingInfo() {
        return ratingInfo;
    }

    public void setRatingInfo(RatingInfoModel ratingInfo) {
        this.ratingInfo = ratingInfo;
    }

    public boolean getSelfArrive() {
        return selfArrive;
    }

    public void setSelfArrive(boolean selfArrive) {
        this.selfArrive = selfArrive;
    }

    public String getSelfArriveComment() {
        return selfArriveComment;
    }

    public void setSelfArriveComment(String location) {
        selfArriveComment = location;
    }

    public WorkDays getWorkDays() {
        return workDays;
    }

    public void setWorkDays(WorkDays workDays) {
        this.workDays = workDays;
    }

    /**
     * A null field yields a new empty list each call. Items added to that returned list are not
     * stored in this object.
     */
    public List<SubCategory> getCategoryIds() {
        return categoryIds == null ? new ArrayList<>() : categoryIds;
    }

    /**
     * This overload takes effect when the argument's static type is List rather than ArrayList. It
     * removes null entries from the caller's own list and takes the first remaining entry's id as
     * categoryId. It then stores a copy. For example, [null, A(id 5), B(id 7)] leaves categoryIds
     * = [A, B] and categoryId = 5. An empty list keeps the previous categoryId, and null clears
     * categoryIds.
     */
    public void setCategoryIds(List<SubCategory> categoryIds) {
        if (categoryIds != null) categoryIds.removeAll(Collections.singleton(null));
        if (categoryIds != null && categoryIds.size() > 0) this.categoryId = categoryIds.get(0).getId().longValue();
        if (categoryIds != null) this.categoryIds = new ArrayList<>(categoryIds);
        else this.categoryIds = null;
    }

    public boolean getClientsCanRegisterByApp() {
        // Any stored value other than 1 reads as false; for example, 2 gives false.
        return clientsCanRegisterByApp == 1 ? true : false;
    }

    public void setClientsCanRegisterByApp(boolean clientsCanRegisterByApp) {
        this.clientsCanRegisterByApp = clientsCanRegisterByApp ? 1 : 0;
    }

    public String getVacationDateFrom() { return vacationDateFrom; }

    public void setVacationDateFrom(String vacationDateFrom) { this.vacationDateFrom = vacationDateFrom; }

    /**
     * Chosen when the argument's static type is ArrayList. It keeps the caller's list itself, so
     * the caller and this object share it.
     */
    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public boolean isSelfArrive() {
        return selfArrive;
    }

    /**
     * Stores the reference as-is. Unlike the List overload, it neither drops nulls nor updates
     * categoryId.
     */
    public void setCategoryIds(ArrayList<SubCategory> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Shares the caller's list, whereas the List overload makes a copy.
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

    /**
     * A missing price is logged together with the inherited id and reported as -1, so callers
     * cannot tell a null price from a real -1.
     */
    public int getPrice() {
        if (price == null) {
                Log.e("#0012991", "doer with id " + id + " has null-value price");
            return -1;
        } else return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getDistance() {
        // A missing distance is reported as 0.
        return distance == null ? 0 : distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * Returns the field directly and can return null, unlike getSocialNetworks, which fills in an
     * empty list.
     */
    public ArrayList<SocialModel> getSocials() {
        return socialNetworks;
    }

    public void setSocials(ArrayList<SocialModel> socials) {
        this.socialNetworks = socials;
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

    public void setVacationDateTo(String vacationDateTo) { this.vacationDateTo = vacationDateTo; }

    public String getRestTimeFrom() { return restTimeFrom; }

    public void setRestTimeFrom(String restTimeFrom) {
        this.restTimeFrom = restTimeFrom;
    }

    public String getRestTimeTo() {
        return restTimeTo;
    }

    public void setRestTimeTo(String restTimeTo) {
        this.restTimeTo = restTimeTo;
    }

    public List<Service> getServices() { return services; }

    public void setServices(List<Service> services) {
        // Copies the argument. A null argument throws.
        this.services = new ArrayList<>(services);
    }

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
        // Covers only the schedule, category and service fields. Price, rating, status flags and
        // socials are left out.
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

    public ArrayList<SocialModel> getSocialNetworks() {
        if (this.socialNetworks == null) {
            this.socialNetworks = new ArrayList<>();
        }
        return (this.socialNetworks);
    }

    public void setSocialNetworks(ArrayList<SocialModel> socialNetworks) {
        this.socialNetworks = socialNetworks;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        DoerInfo doerInfo = (DoerInfo) o;

        if (selfArrive != doerInfo.selfArrive) return false;
        if (tags != null ? !tags.equals(doerInfo.tags) : doerInfo.tags != null) return false;
        if (selfArriveComment != null ? !selfArriveComment.equals(doerInfo.selfArriveComment) : doerInfo.selfArriveComment != null)
            return false;
        if (workDays != null ? !workDays.equals(doerInfo.workDays) : doerInfo.workDays != null)
            return false;
        if (categoryIds != null ? !categoryIds.equals(doerInfo.categoryIds) : doerInfo.categoryIds != null)
            return false;
        if (categoryId != null ? !categoryId.equals(doerInfo.categoryId) : doerInfo.categoryId != null)
            return false;
        if (services != null ? !services.equals(doerInfo.services) : doerInfo.services != null)
            return false;
        if (vacationDateFrom != null ? !vacationDateFrom.equals(doerInfo.vacationDateFrom) : doerInfo.vacationDateFrom != null)
            return false;
        if (vacationDateTo != null ? !vacationDateTo.equals(doerInfo.vacationDateTo) : doerInfo.vacationDateTo != null)
            return false;
        if (restTimeFrom != null ? !restTimeFrom.equals(doerInfo.restTimeFrom) : doerInfo.restTimeFrom != null)
            return false;
        if (restTimeTo != null ? !restTimeTo.equals(doerInfo.restTimeTo) : doerInfo.restTimeTo != null)
            return false;
        // Both socialNetworks fields being null counts as equal; one null and one non-null does
        // not.
        return socialNetworks != null ? socialNetworks.equals(doerInfo.socialNetworks) : doerInfo.socialNetworks == null;
    }

    @Override
    public int hashCode() {
        // Mixes in the same fields equals checks, each with the usual 31 multiplier and 0 for
        // null, so equal doers hash alike.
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
        result = 31 * result + (socialNetworks != null ? socialNetworks.hashCode() : 0);
        return result;
    }

    /**
     * Replaces an equal entry, as judged by SocialModel.equals, and moves it to the end. Otherwise
     * it appends. It needs socialNetworks to be non-null, which setSocials(null) or
     * setSocialNetworks(null) would break. Only the first matching entry is removed.
     */
    public void putSocial(SocialModel socialModel) {
        if (socialNetworks.contains(socialModel)) {
            socialNetworks.remove(socialModel);
        }
        socialNetworks.add(socialModel);
    }

    /**
     * Reads values in the same order writeToParcel writes them; adding or reordering a field on
     * one side requires the same change on the other.
     */
    protected DoerInfo(Parcel in) {
        super(in);
        this.categoryId = 0L;
        // Reads back the tags list written with writeStringList.
        this.tags = in.createStringArrayList();
        this.selfArrive = in.readByte() != 0;
        this.selfArriveComment = in.readString();
        // WorkDays goes through Java serialization rather than Parcelable, so its class must stay
        // Serializable-compatible.
        this.workDays = (WorkDays) in.readSerializable();
        this.categoryIds = new ArrayList<SubCategory>();
        // Fills a fresh list, resolving SubCategory elements with their own class loader.
        in.readList(this.categoryIds, SubCategory.class.getClassLoader());
        // readValue restores a null categoryId as null, matching writeValue.
        this.categoryId = (Long) in.readValue(Long.class.getClassLoader());
        this.services = in.createTypedArrayList(Service.CREATOR);
        this.vacationDateFrom = in.readString();
        this.vacationDateTo = in.readString();
        this.restTimeFrom = in.readString();
        this.restTimeTo = in.readString();
        this.coverPhoto = in.readString();
        this.premiumLeft = (Long) in.readValue(Long.class.getClassLoader());
        // -1 marks a missing expiration date; any other value is milliseconds since the epoch.
        long tmpProfessionalExpiration = in.readLong();
        this.professionalExpiration = tmpProfessionalExpiration == -1 ? null : new Date(tmpProfessionalExpiration);
        this.ratingInfo = in.readParcelable(RatingInfoModel.class.getClassLoader());
        this.rating = in.readFloat();
        this.isPremium = in.readByte() != 0;
        this.isProfessional = in.readByte() != 0;
        this.reviewsCount = in.readInt();
        // readValue keeps a null price or distance as null, so getPrice and getDistance still
        // apply their fallbacks after unparcelling.
        this.price = (Integer) in.readValue(Integer.class.getClassLoader());
        this.distance = (Integer) in.readValue(Integer.class.getClassLoader());
        // The int flag is copied raw, without conversion through the boolean accessors.
        this.clientsCanRegisterByApp = in.readInt();
        // Uses SocialModel.CREATOR, matching writeTypedList below.
        this.socialNetworks = in.createTypedArrayList(SocialModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first because the Parcel constructor calls super(in) before
        // reading anything here.
        super.writeToParcel(dest, flags);
        dest.writeStringList(this.tags);
        dest.writeByte(this.selfArrive ? (byte) 1 : (byte) 0);
        dest.writeString(this.selfArriveComment);
        dest.writeSerializable(this.workDays);
        dest.writeList(this.categoryIds);
        // Written as a value, so a null categoryId survives the round trip.
        dest.writeValue(this.categoryId);
        dest.writeTypedList(this.services);
        dest.writeString(this.vacationDateFrom);
        dest.writeString(this.vacationDateTo);
        dest.writeString(this.restTimeFrom);
        dest.writeString(this.restTimeTo);
        dest.writeString(this.coverPhoto);
        dest.writeValue(this.premiumLeft);
        // A null date is written as the -1 marker that the constructor turns back into null.
        dest.writeLong(this.professionalExpiration != null ? this.professionalExpiration.getTime() : -1);
        dest.writeParcelable(this.ratingInfo, flags);
        dest.writeFloat(this.rating);
        dest.writeByte(this.isPremium ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isProfessional ? (byte) 1 : (byte) 0);
        dest.writeInt(this.reviewsCount);
        dest.writeValue(this.price);
        dest.writeValue(this.distance);
        dest.writeInt(this.clientsCanRegisterByApp);
        dest.writeTypedList(this.socialNetworks);
    }

    /**
     * Android needs this static CREATOR to rebuild a DoerInfo from a Parcel. It delegates to the
     * protected constructor, and newArray supplies a typed array of the given size.
     */
    public static final Creator<DoerInfo> CREATOR = new Creator<DoerInfo>() {
        @Override
        public DoerInfo createFromParcel(Parcel source) {
            return new DoerInfo(source);
        }

        @Override
        public DoerInfo[] newArray(int size) {
            return new DoerInfo[size];
        }
    };
}
