/*
 * Connects TermsAndConditionsFragment to its layout. bind finds the web view and the img_back
 * icon, casts them into the fragment's webView and burger fields, and makes client_profilel_back
 * call handleBackClick through a debounced listener. unbind nulls the two fields, and
 * findRequiredView throws if any id is absent.
 */
package ua.raldara.trim.fragments.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class TermsAndConditionsFragment$$ViewBinder<T extends ua.raldara.trim.fragments.settings.TermsAndConditionsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.web_view, "field 'webView'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'burger'");
    target.burger = finder.castView(view, R.id.img_back, "field 'burger'");
    view = finder.findRequiredView(source, R.id.client_profilel_back, "method 'handleBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleBackClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.webView = null;
    target.burger = null;
  }
}
