/*
 * Named LinkedList subclass whose element type, AddOrderResponse, stays visible to reflection at
 * runtime.
 */
package ua.raldara.trim.network.listresponse;

import java.util.LinkedList;

import ua.raldara.trim.network.response.orders.AddOrderResponse;

public class AddOrderList extends LinkedList<AddOrderResponse> {
}
