/*
 * Mutable slot of the day graph, with no parsing or checks. It holds the start and end split into
 * hour and minute ints, the client name, the arrival flag and services, and optional links to a
 * manual order response or to order info.
 */
package ua.raldara.trim.network.response.graph;

import java.util.List;

import ua.raldara.trim.network.response.orders.AddOrderResponse;
import ua.raldara.trim.network.response.user.OrderInfo;
import ua.raldara.trim.network.response.user.Service;

/**
 * One slot of the doer's day graph: a free time or a booking, with its start and end.
 */
public class GraphItem {

    private int id;
    /**
     * A length in minutes comes from (hoursEnd*60+minutesEnd)-(hoursBegin*60+minutesBegin), so
     * 9:30 to 11:00 gives 660-570 = 90.
     */
    private int hoursBegin;
    private int minutesBegin;
    private int hoursEnd;
    private int minutesEnd;
    private String clientName;
    private boolean isArrivalNeed;
    private List<Service> services;
    /**
     * Both start null. Nothing here ties them to each other or to id, so callers null-check each
     * one.
     */
    private AddOrderResponse addOrderResponse;
    private OrderInfo orderInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHoursBegin() {
        return hoursBegin;
    }

    /**
     * Setters store values as given, so hours outside 0-23 or minutes outside 0-59 are not
     * rejected here.
     */
    public void setHoursBegin(int hoursBegin) {
        this.hoursBegin = hoursBegin;
    }

    public int getMinutesBegin() {
        return minutesBegin;
    }

    public void setMinutesBegin(int minutesBegin) {
        this.minutesBegin = minutesBegin;
    }

    public int getHoursEnd() {
        return hoursEnd;
    }

    public void setHoursEnd(int hoursEnd) {
        this.hoursEnd = hoursEnd;
    }

    public int getMinutesEnd() {
        return minutesEnd;
    }

    public void setMinutesEnd(int minutesEnd) {
        this.minutesEnd = minutesEnd;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public boolean getIsArrivalNeed() {
        return isArrivalNeed;
    }

    public void setIsArrivalNeed(boolean isArrivalNeed) {
        this.isArrivalNeed = isArrivalNeed;
    }

    public List<Service> getServices() {
        return services;
    }

    public void setServices(List<Service> services) {
        this.services = services;
    }

    public AddOrderResponse getAddOrderResponse() {
        return addOrderResponse;
    }

    public void setAddOrderResponse(AddOrderResponse addOrderResponse) {
        this.addOrderResponse = addOrderResponse;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
