/*
 * Wires the category screen's views to CategoryActivity: the expandable list goes into listView,
 * and the back and done views call backOnClick and doneOnClick.
 */
package pro.i_it.trim.ui.category.select;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class CategoryActivity$$ViewBinder<T extends CategoryActivity> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.view_categorys_expandable, "field 'listView'");
        target.listView = finder.castView(view, R.id.view_categorys_expandable, "field 'listView'");
        view = finder.findRequiredView(source, R.id.view_categorys_back, "method 'backOnClick'");
        // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession, so a
        // fast double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backOnClick();
            }
        });
        view = finder.findRequiredView(source, R.id.view_categorys_done, "method 'doneOnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doneOnClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.listView = null;
    }
}
