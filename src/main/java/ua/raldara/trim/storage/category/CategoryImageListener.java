/*
 * Volley callback for one category image. A successful response is taken as the image bytes, saved
 * through the getter's resource manager under the category title, and then reported to the
 * getter's listener. Error callbacks do nothing.
 */
package ua.raldara.trim.storage.category;

import com.android.volley.VolleyError;

import ua.raldara.trim.network.response.category.WorkCategory;
import ua.raldara.trim.network.volley.VolleyListener;

/**
 * Класс обрабатывает результат от volley загрузки изображения.
 */
class CategoryImageListener extends VolleyListener {

    private final WorkCategory category;
    private final CategoryImageGetter categoryImageGetter;


    CategoryImageListener(CategoryImageGetter categoryImageGetter, WorkCategory category){
        this.categoryImageGetter = categoryImageGetter;
        this.category = category;
    }

    @Override
    public void onApiError(Object o) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(Object data) {
        // data must be a byte array, and the getter must have been built with a listener,
        // otherwise this throws.
        categoryImageGetter.getResourceManager().putDataIntoStorage((byte[])data,category.getTitle());

        categoryImageGetter.getLoaderCategoryImages().downloadCategoryImageComplete();
    }
}
