package ua.raldara.trim.network.response.reference;

import java.util.LinkedList;

/**
 * Named subclass keeps City as the element type at runtime.
 */
public class CityList extends LinkedList<City> {
}
