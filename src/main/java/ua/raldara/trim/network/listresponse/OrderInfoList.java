/*
 * Named LinkedList subclass whose element type, OrderInfo, stays visible to reflection at runtime.
 */
package ua.raldara.trim.network.listresponse;

import java.util.LinkedList;

import ua.raldara.trim.network.response.user.OrderInfo;

public class OrderInfoList extends LinkedList<OrderInfo> {
}
