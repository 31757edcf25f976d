package ua.raldara.trim.network.response.user;

import java.util.ArrayList;

/**
 * Named subclass keeps Service as the element type at runtime.
 */
public class ServiceList extends ArrayList<Service> {
}
