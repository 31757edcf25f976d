/*
 * Holds the file resource manager and an optional completion listener, which CategoryImageListener
 * reaches through the package-private getters to store downloaded category icons and report
 * completion. The no-argument constructor leaves the listener null, so only the listener
 * constructor suits use with CategoryImageListener.
 */
package ua.raldara.trim.storage.category;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import ua.raldara.trim.network.response.category.WorkCategory;
import ua.raldara.trim.storage.resources.FileResourceManager;

/**
 * Класс обеспечивает получение иконки категорий
 */
@Deprecated
public class CategoryImageGetter {

    private FileResourceManager resourceManager = new FileResourceManager();
    private ILoaderCategoryImages iLoaderCategoryImages;

    public CategoryImageGetter(){}

    public CategoryImageGetter(ILoaderCategoryImages listener){
        this.iLoaderCategoryImages = listener;
    }

    public Drawable getImageIntoView(ImageView imageView, WorkCategory category){

        //Проверяем, есть ли иконка в категории
        if (category.getIco() != null && category.getIco().length() > 0 && imageView != null){
        }

        return null;
    }

    FileResourceManager getResourceManager() {
        return resourceManager;
    }

    ILoaderCategoryImages getLoaderCategoryImages() {
        return iLoaderCategoryImages;
    }

}
