/*
 * ButterKnife binder for StarsView: bind looks up the five star ImageViews by id and stores them
 * as the stars array, and unbind clears it.
 */
package pro.i_it.trim.ui.custom;

import android.widget.ImageView;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class StarsView$$ViewBinder<T extends StarsView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The order of the ids fixes the indices, so stars[i] is star i + 1, which the click
        // listeners in StarsView rely on.
        target.stars = ButterKnife.Finder.arrayOf(new ImageView[]{
                (ImageView) finder.findRequiredView(source, R.id.custom_view_star_1, "field 'stars'"),
                (ImageView) finder.findRequiredView(source, R.id.custom_view_star_2, "field 'stars'"),
                (ImageView) finder.findRequiredView(source, R.id.custom_view_star_3, "field 'stars'"),
                (ImageView) finder.findRequiredView(source, R.id.custom_view_star_4, "field 'stars'"),
                (ImageView) finder.findRequiredView(source, R.id.custom_view_star_5, "field 'stars'")});
    }

    @Override
    public void unbind(T target) {
        target.stars = null;
    }
}
