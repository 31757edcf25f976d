package ua.raldara.trim.network.response.user;

import java.util.LinkedList;

/**
 * Named subclass keeps User as the element type at runtime.
 */
public class SearchList extends LinkedList<User> {
}
