/*
 * Holds two order lists read by Gson. The "manualRequests" key fills the AddOrderList and the
 * "requests" key fills the OrderInfoList. Neither field has a default, so a key missing from the
 * JSON leaves its field null.
 */
package ua.raldara.trim.network.listresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderObject {

    @Expose
    @SerializedName("manualRequests")
    private AddOrderList addOrderList;
    @Expose
    @SerializedName("requests")
    private OrderInfoList orderInfoList;

    public OrderInfoList getOrderInfoList() {
        return orderInfoList;
    }

    public void setOrderInfoList(OrderInfoList orderInfoList) {
        this.orderInfoList = orderInfoList;
    }

    public AddOrderList getAddOrderList() {
        return addOrderList;
    }

    public void setAddOrderList(AddOrderList addOrderList) {
        this.addOrderList = addOrderList;
    }
}
