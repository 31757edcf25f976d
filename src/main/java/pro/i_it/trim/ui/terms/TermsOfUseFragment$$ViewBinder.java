/*
 * Connects TermsOfUseFragment to its inflated view by finding the web view, the swipe-to-refresh
 * container and the back button. It stores the first two in the fragment's fields and sends
 * debounced back-button taps to handleBackClick. bind needs the fragment's root view as source,
 * and unbind nulls both fields so views are not held after teardown.
 */
package pro.i_it.trim.ui.terms;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class TermsOfUseFragment$$ViewBinder<T extends TermsOfUseFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.web_view, "field 'webView'");
    view = finder.findRequiredView(source, R.id.terms_and_conditions_swipe_refresh, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.terms_and_conditions_swipe_refresh, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.client_profilel_back, "method 'handleBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.handleBackClick();
      }
    });
  }

  /**
   * Clears both view fields; the back button's listener is not removed here.
   */
  @Override public void unbind(T target) {
    target.webView = null;
    target.swipeRefreshLayout = null;
  }
}
