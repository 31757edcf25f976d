/*
 * Binds ServiceMasterFragment's recyclerView field to the view with id
 * view_master_services_recycle inside source, and clears that field on unbind.
 */
package pro.i_it.trim.ui.masters.show.profile.view.services;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class ServiceMasterFragment$$ViewBinder<T extends pro.i_it.trim.ui.masters.show.profile.view.services.ServiceMasterFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent, so the layout must contain this view; the
        // quoted text only names the field in that error.
        view = finder.findRequiredView(source, R.id.view_master_services_recycle, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.view_master_services_recycle, "field 'recyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.recyclerView = null;
    }
}
