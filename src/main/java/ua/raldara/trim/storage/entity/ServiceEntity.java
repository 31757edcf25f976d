/*
 * Storage copy of one service a doer offers, filled from the network Service model and read back
 * through getters.
 */
package ua.raldara.trim.storage.entity;

import java.util.Date;

import ua.raldara.trim.network.response.user.Service;

/**
 * Row of a doer's service; rows are matched by id and doerInfoId.
 */
public class ServiceEntity extends BaseUserEntity {

    private Integer id;
    private Integer doerInfoId;
    private String title;
    private String comment;
    /**
     * price is kept as text, the same type that Service.getPrice returns.
     */
    private String price;
    private Integer len;
    private Date createdAt;

    public Integer getId() {
        return id;
    }

    public Integer getDoerInfoId() {
        return doerInfoId;
    }

    public String getTitle() {
        return title;
    }

    public String getComment() {
        return comment;
    }

    public String getPrice() {
        return price;
    }

    public Integer getLen() {
        return len;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * Overwrites all seven of its own columns from the service and returns this, so a new row can
     * be built and filled in one expression; the inherited userId is left as it was, and a null
     * service throws.
     */
    public ServiceEntity withServiceEntity(Service service) {
        this.id = service.getId();
        this.doerInfoId = service.getDoerInfoId();
        this.title = service.getTitle();
        this.comment = service.getComment();
        this.price = service.getPrice();
        this.len = service.getLen();
        this.createdAt = service.getCreatedAt();
        return this;
    }
}
