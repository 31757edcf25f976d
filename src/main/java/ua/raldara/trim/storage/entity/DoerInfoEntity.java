/*
 * Flat storage form of a doer's profile: address, comments, categories, vacation and rest windows,
 * coordinates, and the inherited userId. withDoerInfo fills every field from a DoerInfo in one
 * pass and returns this for chaining. The self-arrive flag is kept as an Integer column and
 * converted to and from Boolean by its accessors.
 */
package ua.raldara.trim.storage.entity;

import java.util.List;

import pro.i_it.trim.remote.retrofit.model.category.SubCategory;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

public class DoerInfoEntity extends BaseUserEntity {

    private String address;

    private String comment;
    private Integer selfArrive;  //0 - false; 1 - true;
    private String selfArriveComment;
    private String addressComment;
    private List<SubCategory> categoryId;
    private String categoryName;

    private String vacationDateFrom;
    private String vacationDateTo;
    private String restTimeFrom;
    private String restTimeTo;
    private Double lat;
    private Double lng;

    /**
     * This separate id comes from DoerInfo.getId(). It is distinct from the inherited _id and
     * userId.
     */
    private Integer id;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Only a stored 1 reads as true. A stored 0, or any other number, reads as false.
     */
    public Boolean getSelfArrive() {
        return selfArrive == 1;
    }

    public void setSelfArrive(Boolean selfArrive) {
        // A null Boolean is stored as 0, so it reads back as false.
        this.selfArrive = selfArrive != null && selfArrive ? 1 : 0;
    }

    public String getSelfArriveComment() {
        return selfArriveComment;
    }

    public void setSelfArriveComment(String selfArriveComment) {
        this.selfArriveComment = selfArriveComment;
    }

    public String getAddressComment() {
        return addressComment;
    }

    public void setAddressComment(String addressComment) {
        this.addressComment = addressComment;
    }

    public List<SubCategory> getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(List<SubCategory> categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * This Integer overload stores the raw value unchanged, so numbers other than 0 and 1 can be
     * kept, and getSelfArrive reads them as false.
     */
    public void setSelfArrive(Integer selfArrive) {
        this.selfArrive = selfArrive;
    }

    public String getVacationDateFrom() {
        return vacationDateFrom;
    }

    public void setVacationDateFrom(String vacationDateFrom) {
        this.vacationDateFrom = vacationDateFrom;
    }

    public String getVacationDateTo() {
        return vacationDateTo;
    }

    public void setVacationDateTo(String vacationDateTo) {
        this.vacationDateTo = vacationDateTo;
    }

    public String getRestTimeFrom() {
        return restTimeFrom;
    }

    public void setRestTimeFrom(String restTimeFrom) {
        this.restTimeFrom = restTimeFrom;
    }

    public String getRestTimeTo() {
        return restTimeTo;
    }

    public void setRestTimeTo(String restTimeTo) {
        this.restTimeTo = restTimeTo;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Every field is overwritten from info, nulls included, so a reused entity keeps nothing from
     * its earlier contents. userId is set through the base class setter.
     */
    public DoerInfoEntity withDoerInfo(DoerInfo info) {
        setUserId(info.getUserId());
        this.setAddress(info.getAddress());
        // Java picks the setSelfArrive overload from the declared return type of
        // info.getSelfArrive(). A Boolean is mapped to 0 or 1, while an Integer is copied as is.
        this.setSelfArrive(info.getSelfArrive());
        this.setSelfArriveComment(info.getSelfArriveComment());
        this.setComment(info.getComment());
        this.setCategoryId(info.getCategoryIds());
        this.setAddressComment(info.getAddressComment());
        this.setVacationDateFrom(info.getVacationDateFrom());
        this.setVacationDateTo(info.getVacationDateTo());
        this.setRestTimeFrom(info.getRestTimeFrom());
        this.setRestTimeTo(info.getRestTimeTo());
        this.setLat(info.getLat());
        this.setLng(info.getLng());
        this.setId(info.getId());

        return this;
    }
}
