/*
 * Connects MainActivity to its layout: bind finds the drawer_layout view by id and casts it onto
 * drawerLayout, and unbind sets that field back to null.
 */
package pro.i_it.trim.ui.main.activity;

import android.view.View;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class MainActivity$$ViewBinder<T extends pro.i_it.trim.ui.main.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
        target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    }

    @Override
    public void unbind(T target) {
        target.drawerLayout = null;
    }
}
