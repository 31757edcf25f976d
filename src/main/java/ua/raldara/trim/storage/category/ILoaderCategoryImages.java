/*
 * Callback invoked by CategoryImageListener after a category image has been saved.
 */
package ua.raldara.trim.storage.category;

public interface ILoaderCategoryImages{
    void downloadCategoryImageComplete();
}
