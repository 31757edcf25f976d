package ua.raldara.trim.network.response.category;

import java.util.ArrayList;

/**
 * Named subclass keeps WorkCategory as the element type at runtime.
 */
public class CategoryList extends ArrayList<WorkCategory> {
}
