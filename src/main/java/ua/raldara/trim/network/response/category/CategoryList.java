package ua.raldara.trim.network.response.category;

import java.util.ArrayList;

import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;

/**
 * Named subclass keeps WorkCategory as the element type at runtime: the entity Cupboard stores,
 * with its sub-categories.
 */
public class CategoryList extends ArrayList<WorkCategory> {
}
