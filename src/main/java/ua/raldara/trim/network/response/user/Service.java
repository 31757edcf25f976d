/*
 * Represents one offered service and moves it between layers. Gson fills it from JSON, and
 * withServiceData copies values in from a stored ServiceEntity or a NotificationService. Both
 * overloads return this, so a caller can write new Service().withServiceData(entity). Parcelable
 * and Serializable let the object travel between Android components. The parcel methods write and
 * read the eight fields in one fixed order, and equals and hashCode cover those same fields.
 */
package ua.raldara.trim.network.response.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

import ua.raldara.trim.network.response.notification.NotificationService;
import ua.raldara.trim.storage.entity.ServiceEntity;

/**
 * A service a doer offers: title, price and length in minutes.
 */
public class Service implements Serializable, Parcelable {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("doerInfoId")
    private Integer doerInfoId;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("comment")
    private String comment;
    /**
     * Price is kept as the String sent, not a number, and nothing here parses it.
     */
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("len")
    private int len;
    /**
     * Has no getter, and neither withServiceData overload touches it, so it keeps whatever Gson or
     * setMemberLimit gave.
     */
    @Expose
    @SerializedName("memberLimit")
    private MemberLimit memberLimit;
    @Expose
    @SerializedName("createdAt")
    private Date createdAt;

    public Service() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getDoerInfoId() {
        return doerInfoId;
    }

    public void setDoerInfoId(Integer doerInfoId) {
        this.doerInfoId = doerInfoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public void setMemberLimit(MemberLimit memberLimit) {
        this.memberLimit = memberLimit;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * A null entity leaves this service unchanged.
     */
    public Service withServiceData(ServiceEntity entity) {
        // Copies every field except memberLimit from the entity, overwriting any values set
        // earlier by Gson or the setters.
        if (entity != null) {
            this.id = entity.getId();
            this.doerInfoId = entity.getDoerInfoId();
            this.title = entity.getTitle();
            this.comment = entity.getComment();
            this.price = entity.getPrice();
            this.len = entity.getLen();
            this.createdAt = entity.getCreatedAt();
        }
        return this;
    }

    public Service withServiceData(NotificationService notificationService) {
        // Unlike the entity overload, this one has no null guard, so the argument must be
        // non-null. It copies only id, title, comment, price and len, and leaves doerInfoId,
        // memberLimit and createdAt as they were.
        this.id = notificationService.getId();
        this.title = notificationService.getTitle();
        this.comment = notificationService.getComment();
        this.price = notificationService.getPrice();
        this.len = notificationService.getLen();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Service service = (Service) o;

        // Primitives compare with !=, and boxed and object fields use a null-safe equals in which
        // two nulls match. Using getClass rather than instanceof means an instance of a subclass
        // never equals a Service.
        if (id != service.id) return false;
        if (len != service.len) return false;
        if (doerInfoId != null ? !doerInfoId.equals(service.doerInfoId) : service.doerInfoId != null)
            return false;
        if (title != null ? !title.equals(service.title) : service.title != null) return false;
        if (comment != null ? !comment.equals(service.comment) : service.comment != null) return false;
        if (price != null ? !price.equals(service.price) : service.price != null) return false;
        if (memberLimit != null ? !memberLimit.equals(service.memberLimit) : service.memberLimit != null)
            return false;
        return createdAt != null ? createdAt.equals(service.createdAt) : service.createdAt == null;
    }

    @Override
    public int hashCode() {
        // Folds in the same fields as equals with the 31-multiplier pattern, counting null as 0,
        // so equal services share a hash. For example, id 7 with a null doerInfoId gives 217 after
        // the second step. Later steps may overflow and wrap, which only changes the hash value.
        int result = id;
        result = 31 * result + (doerInfoId != null ? doerInfoId.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (comment != null ? comment.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + len;
        result = 31 * result + (memberLimit != null ? memberLimit.hashCode() : 0);
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Leaves out comment, memberLimit and createdAt.
        return "Service{" +
                "id=" + id +
                ", doerInfoId=" + doerInfoId +
                ", title='" + title + '\'' +
                ", price='" + price + '\'' +
                ", len=" + len +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields in exactly this order and with matching types.
        // Changing one side without the other shifts every later read.
        dest.writeInt(this.id);
        dest.writeValue(this.doerInfoId);
        dest.writeString(this.title);
        dest.writeString(this.comment);
        dest.writeString(this.price);
        dest.writeInt(this.len);
        dest.writeSerializable(this.memberLimit);
        // writeLong cannot carry null, so a null date is written as -1 and read back as null.
        dest.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1);
    }

    protected Service(Parcel in) {
        this.id = in.readInt();
        // readValue restores the boxed doerInfoId, including null, that writeValue stored.
        this.doerInfoId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.title = in.readString();
        this.comment = in.readString();
        this.price = in.readString();
        this.len = in.readInt();
        this.memberLimit = (MemberLimit) in.readSerializable();
        long tmpCreatedAt = in.readLong();
        this.createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
    }

    public static final Creator<Service> CREATOR = new Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel source) {
            return new Service(source);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };
}
