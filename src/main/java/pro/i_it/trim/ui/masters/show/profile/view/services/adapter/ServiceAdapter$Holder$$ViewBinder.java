/*
 * Binds the six view fields of ServiceAdapter.Holder (description, price, time, childLayout,
 * selectIcon and commentIcon) to their cell_master_service ids inside the row view passed as
 * source. It nulls the same six fields on unbind. Each lookup uses findRequiredView, which fails
 * when the id is missing from the row layout, and then castView, which casts the found view to the
 * field's declared type, TextView, LinearLayout or ImageView.
 */
package pro.i_it.trim.ui.masters.show.profile.view.services.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class ServiceAdapter$Holder$$ViewBinder<T extends pro.i_it.trim.ui.masters.show.profile.view.services.adapter.ServiceAdapter.Holder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field text is used only in the error raised when a view cannot be found or
        // cast.
        view = finder.findRequiredView(source, R.id.cell_master_service_description, "field 'description'");
        target.description = finder.castView(view, R.id.cell_master_service_description, "field 'description'");
        view = finder.findRequiredView(source, R.id.cell_master_service_price, "field 'price'");
        target.price = finder.castView(view, R.id.cell_master_service_price, "field 'price'");
        view = finder.findRequiredView(source, R.id.cell_master_service_time, "field 'time'");
        target.time = finder.castView(view, R.id.cell_master_service_time, "field 'time'");
        view = finder.findRequiredView(source, R.id.cell_master_service_child_layout, "field 'childLayout'");
        target.childLayout = finder.castView(view, R.id.cell_master_service_child_layout, "field 'childLayout'");
        view = finder.findRequiredView(source, R.id.cell_master_service_select_icon, "field 'selectIcon'");
        target.selectIcon = finder.castView(view, R.id.cell_master_service_select_icon, "field 'selectIcon'");
        view = finder.findRequiredView(source, R.id.cell_master_service_comment_icon, "field 'commentIcon'");
        target.commentIcon = finder.castView(view, R.id.cell_master_service_comment_icon, "field 'commentIcon'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every reference means the holder no longer holds on to the row's views after
        // unbind.
        target.description = null;
        target.price = null;
        target.time = null;
        target.childLayout = null;
        target.selectIcon = null;
        target.commentIcon = null;
    }
}
