/*
 * Wires a DoerFragment to its inflated layout. bind looks up seven required views by id, casts
 * each to the type of the target field and stores it there. It then puts debounced click listeners
 * on four views that call the fragment's calendar, favor, notif and profile methods. unbind nulls
 * the seven view fields and leaves the click listeners on their views.
 */
package ua.raldara.trim.fragments.doer;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

import ua.raldara.svg.ImageSVG;

public class DoerFragment$$ViewBinder<T extends ua.raldara.trim.fragments.doer.DoerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, and the quoted text names the
    // field in that failure message.
    view = finder.findRequiredView(source, R.id.img_calendar, "field 'img_calendar'");
    target.img_calendar = finder.castView(view, R.id.img_calendar, "field 'img_calendar'");
    view = finder.findRequiredView(source, R.id.img_profile, "field 'img_profile'");
    target.img_profile = finder.castView(view, R.id.img_profile, "field 'img_profile'");
    view = finder.findRequiredView(source, R.id.img_notif, "field 'img_notif'");
    target.img_notif = finder.castView(view, R.id.img_notif, "field 'img_notif'");
    view = finder.findRequiredView(source, R.id.img_favor, "field 'img_favor'");
    target.img_favor = finder.castView(view, R.id.img_favor, "field 'img_favor'");
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager, "field 'pager'");
    // Here the field names differ from the ids: loading_spinner fills progressBar and
    // unread_marker fills unreadMarker.
    view = finder.findRequiredView(source, R.id.loading_spinner, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.loading_spinner, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.unread_marker, "field 'unreadMarker'");
    target.unreadMarker = finder.castView(view, R.id.unread_marker, "field 'unreadMarker'");
    // The listeners go on the l_ views rather than on the img_ icons bound above, so the l_ ids
    // must exist in the layout too.
    view = finder.findRequiredView(source, R.id.l_calendar, "method 'calendar'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a fast
      // double tap runs the fragment method once.
      @Override
      public void doClick(View p0) {
        target.calendar();
      }
    });
    view = finder.findRequiredView(source, R.id.l_favor, "method 'favor'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.favor();
      }
    });
    view = finder.findRequiredView(source, R.id.l_notif, "method 'notif'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notif();
      }
    });
    view = finder.findRequiredView(source, R.id.l_profile, "method 'profile'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.profile();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // From here on the view fields are null, so fragment code that touches them must not run until
    // bind is called again.
    target.img_calendar = null;
    target.img_profile = null;
    target.img_notif = null;
    target.img_favor = null;
    target.pager = null;
    target.progressBar = null;
    target.unreadMarker = null;
  }
}
