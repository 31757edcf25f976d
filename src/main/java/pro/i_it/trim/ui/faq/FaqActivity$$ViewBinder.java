/*
 * Connects FaqActivity's web view field and back control to the inflated layout. bind looks up
 * each required view by id, casts it into the target's field and attaches a debouncing click
 * listener that forwards to the activity's back handler. unbind later clears the field.
 */
package pro.i_it.trim.ui.faq;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class FaqActivity$$ViewBinder<T extends pro.i_it.trim.ui.faq.FaqActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.web_view, "field 'webView'");
    view = finder.findRequiredView(source, R.id.l_back, "method 'handleBackClick'");
    // The debouncing listener drops taps that arrive in quick succession, so one tap runs the back
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleBackClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field is cleared; the click listener stays attached to the view.
    target.webView = null;
  }
}
