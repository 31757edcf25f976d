/*
 * Connects TermsOfUseActivity to its layout by finding the required web view and the back button
 * in the inflated content. It stores the web view in the activity's field and routes back-button
 * clicks to handleBackClick. bind must run after the content view is set, and unbind clears the
 * stored field again.
 */
package pro.i_it.trim.ui.terms;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class TermsOfUseActivity$$ViewBinder<T extends TermsOfUseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.web_view, "field 'webView'");
    view = finder.findRequiredView(source, R.id.client_profilel_back, "method 'handleBackClick'");
    // The debouncing listener drops rapid repeat taps, so one quick double tap triggers
    // handleBackClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.handleBackClick();
      }
    });
  }

  /**
   * Only the field is cleared here; the click listener stays on the back view.
   */
  @Override public void unbind(T target) {
    target.webView = null;
  }
}
