/*
 * Butter Knife binder for DoerTabGallery. bind looks up the grid and the empty-state layout in the
 * inflated source and stores them in the fragment's package-visible fields, then wires the add
 * button to handleNewItemAddFromStub. unbind clears only the two view fields.
 */
package ua.raldara.trim.fragments.doer.portfoliotab;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class DoerTabGallery$$ViewBinder<T extends DoerTabGallery> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.portfolio_list, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.portfolio_list, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.portfolio_stub, "field 'portfolioStub'");
    target.portfolioStub = finder.castView(view, R.id.portfolio_stub, "field 'portfolioStub'");
    // findRequiredView fails with an error naming the member when the id is absent, so the layout
    // must hold all three ids.
    view = finder.findRequiredView(source, R.id.btn_add_gallery, "method 'handleNewItemAddFromStub'");
    // The debouncing listener ignores a tap that comes before the previous click is re-enabled, so
    // a quick double tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.handleNewItemAddFromStub();
      }
    });
  }

  /**
   * The button's click listener is left in place; only the field references are dropped.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.portfolioStub = null;
  }
}
