/*
 * Binds a LocationSelectActivity's four view fields and two click handlers to the inflated layout;
 * findRequiredView fails if any of these ids is absent. Clicks go through
 * DebouncingOnClickListener, which drops rapid repeat clicks, and call back into the activity's
 * package-private methods. unbind clears only the four view fields; the click listeners stay
 * attached to their views.
 */
package pro.i_it.trim.ui.autocomplete.location.location;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class LocationSelectActivity$$ViewBinder<T extends LocationSelectActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.view_auto_complete_location_recycle, "field 'recycler'");
        target.recycler = finder.castView(view, R.id.view_auto_complete_location_recycle, "field 'recycler'");
        view = finder.findRequiredView(source, R.id.view_auto_complete_location_edit_text, "field 'editText'");
        target.editText = finder.castView(view, R.id.view_auto_complete_location_edit_text, "field 'editText'");
        view = finder.findRequiredView(source, R.id.view_auto_complete_location_auto_detect_text, "field 'autoDetect'");
        target.autoDetect = finder.castView(view, R.id.view_auto_complete_location_auto_detect_text, "field 'autoDetect'");
        view = finder.findRequiredView(source, R.id.view_auto_complete_location_not_fount_layout, "field 'notFoundLayout'");
        target.notFoundLayout = finder.castView(view, R.id.view_auto_complete_location_not_fount_layout, "field 'notFoundLayout'");
        // The two click targets have no matching field, so unbind has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.view_auto_complete_location_auto_detect_click, "method 'autoDetectOnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.autoDetectOnClick();
            }
        });
        view = finder.findRequiredView(source, R.id.view_auto_complete_location_back, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.recycler = null;
        target.editText = null;
        target.autoDetect = null;
        target.notFoundLayout = null;
    }
}
