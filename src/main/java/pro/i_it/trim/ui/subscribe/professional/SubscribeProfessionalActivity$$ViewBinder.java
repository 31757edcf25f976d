/*
 * Connects the professional subscription activity to its layout through ButterKnife. bind looks up
 * three required views by id, casts them into the activity's fields and wires the back control to
 * onBackPressed; unbind clears those fields again.
 */
package pro.i_it.trim.ui.subscribe.professional;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class SubscribeProfessionalActivity$$ViewBinder<T extends SubscribeProfessionalActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field if the id is missing from the
    // inflated layout.
    view = finder.findRequiredView(source, R.id.view_subscribe_professional_info_recycle, "field 'infoRecycleView'");
    target.infoRecycleView = finder.castView(view, R.id.view_subscribe_professional_info_recycle, "field 'infoRecycleView'");
    view = finder.findRequiredView(source, R.id.view_subscribe_professional_buy_recycle, "field 'buyRecycleView'");
    target.buyRecycleView = finder.castView(view, R.id.view_subscribe_professional_buy_recycle, "field 'buyRecycleView'");
    view = finder.findRequiredView(source, R.id.view_subscribe_professional_status, "field 'statsView'");
    target.statsView = finder.castView(view, R.id.view_subscribe_professional_status, "field 'statsView'");
    view = finder.findRequiredView(source, R.id.view_subscribe_professional_back, "method 'onBackPressed'");
    // The debouncing listener ignores repeat clicks that arrive before the previous click is
    // handled, so rapid taps do not call onBackPressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onBackPressed();
      }
    });
  }

  /**
   * Only the three view fields are cleared; the back control keeps its click listener.
   */
  @Override public void unbind(T target) {
    target.infoRecycleView = null;
    target.buyRecycleView = null;
    target.statsView = null;
  }
}
