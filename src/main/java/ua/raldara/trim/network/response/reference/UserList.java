package ua.raldara.trim.network.response.reference;

import java.util.LinkedList;

import ua.raldara.trim.network.response.user.User;

/**
 * Named subclass keeps User as the element type at runtime.
 */
public class UserList extends LinkedList<User> {
}
