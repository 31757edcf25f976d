/*
 * Copies a category cell's text and image views into a ViewCategoryAdapter.Holder's fields,
 * finding each by resource id in the inflated cell, and nulls both fields on unbind.
 * findRequiredView fails the binding if either id is missing from the layout, and castView gives
 * each view its field's type.
 */
package pro.i_it.trim.ui.category.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import mobi.lorviro.R;

public class ViewCategoryAdapter$Holder$$ViewBinder<T extends ViewCategoryAdapter.Holder> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.cell_category_view_text, "field 'textView'");
        target.textView = finder.castView(view, R.id.cell_category_view_text, "field 'textView'");
        view = finder.findRequiredView(source, R.id.cell_category_view_image, "field 'imageView'");
        target.imageView = finder.castView(view, R.id.cell_category_view_image, "field 'imageView'");
    }

    @Override
    public void unbind(T target)
    {
        target.textView = null;
        target.imageView = null;
    }
}
