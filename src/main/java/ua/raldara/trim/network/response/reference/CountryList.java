package ua.raldara.trim.network.response.reference;

import java.util.LinkedList;

/**
 * Named subclass keeps Country as the element type at runtime.
 */
public class CountryList extends LinkedList<Country> {
}
