/*
 * Binds the add-more row's text view, found by R.id.add_more_text and cast to TextView, into the
 * holder's stubText field. On unbind it clears that field so the holder no longer references the
 * view.
 */
package ua.raldara.trim.adapters.gallery;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class UserGalleryListAdapter$AddMoreItemViewHolder$$ViewBinder<T extends UserGalleryListAdapter.AddMoreItemViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.add_more_text, "field 'stubText'");
        target.stubText = (TextView) finder.castView(view, R.id.add_more_text, "field 'stubText'");
    }

    @Override public void unbind(T target) {
        target.stubText = null;
    }
}
