/*
 * Binds the five fields of SearchAdapter.ViewHolder to the views with matching ids in the row
 * layout, and clears them again on unbind. Each lookup is optional, so a view missing from the
 * layout leaves its field null instead of failing. castView casts the found view to the type of
 * the field it is stored in. unbind sets all five fields back to null.
 */
package ua.raldara.trim.adapters;

import android.view.View;

import butterknife.ButterKnife;

import mobi.lorviro.R;

// Generated code from Butter Knife. Do not modify!
public class SearchAdapter$ViewHolder$$ViewBinder<T extends SearchAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.img_user, null);
    target.imageUser = finder.castView(view, R.id.img_user, "field 'imageUser'");
    view = finder.findOptionalView(source, R.id.favorite, null);
    target.favorite = finder.castView(view, R.id.favorite, "field 'favorite'");
    view = finder.findOptionalView(source, R.id.name_user, null);
    target.textName = finder.castView(view, R.id.name_user, "field 'textName'");
    view = finder.findOptionalView(source, R.id.text_id, null);
    target.textId = finder.castView(view, R.id.text_id, "field 'textId'");
    view = finder.findOptionalView(source, R.id.item_search, null);
    target.itemSearch = finder.castView(view, R.id.item_search, "field 'itemSearch'");
  }

  @Override public void unbind(T target) {
    target.imageUser = null;
    target.favorite = null;
    target.textName = null;
    target.textId = null;
    target.itemSearch = null;
  }
}
