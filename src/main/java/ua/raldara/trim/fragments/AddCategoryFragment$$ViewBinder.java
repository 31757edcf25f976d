/*
 * Connects AddCategoryFragment to its layout. bind fills the name field, back icon, action bar and
 * add button fields, sends add button clicks to addCategory() and sends clicks on the
 * client_profilel_back view to back(). unbind clears the four fields, but the click listeners stay
 * on the views.
 */
package ua.raldara.trim.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class AddCategoryFragment$$ViewBinder<T extends ua.raldara.trim.fragments.AddCategoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.category_name, "field 'categoryName'");
    target.categoryName = finder.castView(view, R.id.category_name, "field 'categoryName'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'img_back'");
    target.img_back = finder.castView(view, R.id.img_back, "field 'img_back'");
    view = finder.findRequiredView(source, R.id.action_bar, "field 'actionBar'");
    target.actionBar = finder.castView(view, R.id.action_bar, "field 'actionBar'");
    // One lookup serves both the field and the click handler. findRequiredView fails with the
    // quoted description when the id is absent, and the debouncing listener drops rapid repeat
    // clicks.
    view = finder.findRequiredView(source, R.id.add_category_btn, "field 'add_category_btn' and method 'addCategory'");
    target.add_category_btn = finder.castView(view, R.id.add_category_btn, "field 'add_category_btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addCategory();
      }
    });
    view = finder.findRequiredView(source, R.id.client_profilel_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override public void unbind(T target) {
    target.categoryName = null;
    target.img_back = null;
    target.actionBar = null;
    target.add_category_btn = null;
  }
}
