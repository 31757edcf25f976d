/*
 * Connects a ClientFragment to its inflated layout: bind looks up seven views by id, casts each
 * into the matching field of the target, and attaches click handlers to four container views that
 * call the target's calendar, favor, notif and profile methods. Each lookup is required, so a
 * layout that lacks one of these ids, or holds a view of another type there, stops binding with an
 * exception whose message names the field or method. unbind clears only the seven fields, and the
 * click listeners stay on their views.
 */
package ua.raldara.trim.fragments.client;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

import ua.raldara.svg.ImageSVG;

public class ClientFragment$$ViewBinder<T extends ua.raldara.trim.fragments.client.ClientFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text is used only in the error message, while the view itself is found by id
    // inside source.
    view = (View) finder.findRequiredView(source, R.id.img_main, "field 'img_main'");
    target.img_main = (ImageSVG) finder.castView(view, R.id.img_main, "field 'img_main'");
    view = (View) finder.findRequiredView(source, R.id.img_profile, "field 'img_profile'");
    target.img_profile = (ImageSVG) finder.castView(view, R.id.img_profile, "field 'img_profile'");
    view = (View) finder.findRequiredView(source, R.id.img_notif, "field 'img_notif'");
    target.img_notif = (ImageSVG) finder.castView(view, R.id.img_notif, "field 'img_notif'");
    view = (View) finder.findRequiredView(source, R.id.img_favor, "field 'img_favor'");
    target.img_favor = (ImageSVG) finder.castView(view, R.id.img_favor, "field 'img_favor'");
    view = (View) finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) finder.castView(view, R.id.pager, "field 'pager'");
    // The field is named progressBar but the id is loading_spinner, so an error message names the
    // field, not the id.
    view = (View) finder.findRequiredView(source, R.id.loading_spinner, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.loading_spinner, "field 'progressBar'");
    view = (View) finder.findRequiredView(source, R.id.unread_marker, "field 'unreadMarker'");
    target.unreadMarker = (ImageView) finder.castView(view, R.id.unread_marker, "field 'unreadMarker'");
    view = (View) finder.findRequiredView(source, R.id.l_main, "method 'calendar'");
    // DebouncingOnClickListener drops a click that comes before the previous one is re-enabled, so
    // a fast double tap on a tab calls calendar once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.calendar();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.l_favor, "method 'favor'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.favor();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.l_notif, "method 'notif'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.notif();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.l_profile, "method 'profile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.profile();
      }
    });
  }

  /**
   * Nulls the fields so the fragment keeps no views of a destroyed layout; the tab containers were
   * never stored in fields, so there is nothing of theirs to clear.
   */
  @Override public void unbind(T target) {
    target.img_main = null;
    target.img_profile = null;
    target.img_notif = null;
    target.img_favor = null;
    target.pager = null;
    target.progressBar = null;
    target.unreadMarker = null;
  }
}
