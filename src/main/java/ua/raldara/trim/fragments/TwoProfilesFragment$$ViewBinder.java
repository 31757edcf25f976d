/*
 * Attaches TwoProfilesFragment to its layout. The tv_become view is stored in becomeButtonText and
 * also calls become() on click, while tv_reg_another_email calls tv_reg_another_email(); both
 * clicks go through debouncing listeners. unbind clears only the stored field.
 */
package ua.raldara.trim.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class TwoProfilesFragment$$ViewBinder<T extends TwoProfilesFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_become, "field 'becomeButtonText' and method 'become'");
    target.becomeButtonText = finder.castView(view, R.id.tv_become, "field 'becomeButtonText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.become();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_reg_another_email, "method 'tv_reg_another_email'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.tv_reg_another_email();
      }
    });
  }

  @Override public void unbind(T target) {
    target.becomeButtonText = null;
  }
}
