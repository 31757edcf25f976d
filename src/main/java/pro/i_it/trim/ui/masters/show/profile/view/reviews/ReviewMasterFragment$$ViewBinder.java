/*
 * Binds the views of ReviewMasterFragment's review layout into its fields and clears them again,
 * following ButterKnife's ViewBinder interface. bind looks up each id in the source through the
 * Finder. It casts the single views and packs the five rating rows into arrays, and unbind nulls
 * every field that bind set. The ids and field names here must match the @Bind annotations on the
 * fragment. Those fields are protected, so this class in the same package can assign them.
 */
package pro.i_it.trim.ui.masters.show.profile.view.reviews;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import mobi.lorviro.R;

import pro.i_it.trim.ui.custom.StarsView;

public class ReviewMasterFragment$$ViewBinder<T extends ReviewMasterFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws an error naming the field when the id is absent, so a layout
        // that lacks any of these views fails at bind time rather than later with a null field.
        view = finder.findRequiredView(source, R.id.view_master_reviews_all_reviews, "field 'all'");
        target.all = finder.castView(view, R.id.view_master_reviews_all_reviews, "field 'all'");
        view = finder.findRequiredView(source, R.id.view_master_reviews_stars, "field 'starsView'");
        target.starsView = finder.castView(view, R.id.view_master_reviews_stars, "field 'starsView'");
        view = finder.findRequiredView(source, R.id.view_master_reviews_text, "field 'reviewText'");
        target.reviewText = finder.castView(view, R.id.view_master_reviews_text, "field 'reviewText'");
        target.texts = ButterKnife.Finder.arrayOf(
                finder.<TextView>findRequiredView(source, R.id.view_master_reviews_rating_text_1, "field 'texts'") ,
                finder.<TextView>findRequiredView(source, R.id.view_master_reviews_rating_text_2, "field 'texts'") ,
                finder.<TextView>findRequiredView(source, R.id.view_master_reviews_rating_text_3, "field 'texts'") ,
                finder.<TextView>findRequiredView(source, R.id.view_master_reviews_rating_text_4, "field 'texts'") ,
                finder.<TextView>findRequiredView(source, R.id.view_master_reviews_rating_text_5, "field 'texts'")
                );
        // The fragment indexes progress and counts in parallel, so these arrays must both keep the
        // order of rows 1 to 5.
        target.progress = ButterKnife.Finder.arrayOf(
                finder.<ProgressBar>findRequiredView(source, R.id.view_master_reviews_rating_progress_1, "field 'progress'") ,
                finder.<ProgressBar>findRequiredView(source, R.id.view_master_reviews_rating_progress_2, "field 'progress'") ,
                finder.<ProgressBar>findRequiredView(source, R.id.view_master_reviews_rating_progress_3, "field 'progress'") ,
                finder.<ProgressBar>findRequiredView(source, R.id.view_master_reviews_rating_progress_4, "field 'progress'") ,
                finder.<ProgressBar>findRequiredView(source, R.id.view_master_reviews_rating_progress_5, "field 'progress'")
                );
        target.counts = ButterKnife.Finder.arrayOf(
                finder.<TextView>findRequiredView(source, R.id.view_master_reviews_rating_count_1, "field 'counts'") ,
                finder.<TextView>findRequiredView(source, R.id.view_master_reviews_rating_count_2, "field 'counts'") ,
                finder.<TextView>findRequiredView(source, R.id.view_master_reviews_rating_count_3, "field 'counts'") ,
                finder.<TextView>findRequiredView(source, R.id.view_master_reviews_rating_count_4, "field 'counts'") ,
                finder.<TextView>findRequiredView(source, R.id.view_master_reviews_rating_count_5, "field 'counts'")
                );
    }

    @Override
    public void unbind(T target) {
        // Dropping the view references once the fragment's view is gone keeps the fragment from
        // holding on to a detached layout.
        target.all = null;
        target.starsView = null;
        target.reviewText = null;
        target.texts = null;
        target.progress = null;
        target.counts = null;
    }
}
