/*
 * Connects the fields of TopMasterAdapter.Holder to the views of a top-master cell by id. bind
 * looks up each required view in source, failing with the quoted field name if one is missing, and
 * casts it to the field's type. The three group icons are gathered into one array. unbind sets
 * every field back to null so the holder drops its view references.
 */
package pro.i_it.trim.ui.category.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import mobi.lorviro.R;

public class TopMasterAdapter$Holder$$ViewBinder<T extends TopMasterAdapter.Holder> implements ButterKnife.ViewBinder<T> {
    /**
     * The finder decides how source is searched, so the same code can bind against a view or
     * another container.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.cell_top_master_avatar, "field 'imageView'");
        target.imageView = finder.castView(view, R.id.cell_top_master_avatar, "field 'imageView'");
        view = finder.findRequiredView(source, R.id.cell_top_master_name, "field 'name'");
        target.name = finder.castView(view, R.id.cell_top_master_name, "field 'name'");
        view = finder.findRequiredView(source, R.id.cell_top_master_avatar_crown, "field 'isPremium'");
        target.isPremium = finder.castView(view, R.id.cell_top_master_avatar_crown, "field 'isPremium'");
        view = finder.findRequiredView(source, R.id.cell_top_master_avatar_professional, "field 'isProfessional'");
        target.isProfessional = finder.castView(view, R.id.cell_top_master_avatar_professional, "field 'isProfessional'");
        view = finder.findRequiredView(source, R.id.cell_top_master_avatar_crown_count, "field 'starCount'");
        target.starCount = finder.castView(view, R.id.cell_top_master_avatar_crown_count, "field 'starCount'");
        view = finder.findRequiredView(source, R.id.cell_top_master_reedback, "field 'reviews'");
        target.reviews = finder.castView(view, R.id.cell_top_master_reedback, "field 'reviews'");
        // The array order matches the ids, so groups[0] is the first icon slot that setSetCategory
        // fills.
        target.groups = ButterKnife.Finder.arrayOf(
                finder.<SimpleDraweeView>findRequiredView(source, R.id.cell_top_master_group_1, "field 'groups'"),
                finder.<SimpleDraweeView>findRequiredView(source, R.id.cell_top_master_group_2, "field 'groups'"),
                finder.<SimpleDraweeView>findRequiredView(source, R.id.cell_top_master_group_3, "field 'groups'")
        );
    }

    /**
     * After this call the holder's view fields are null and must not be used to update the cell.
     */
    @Override public void unbind(T target) {
        target.imageView = null;
        target.name = null;
        target.isPremium = null;
        target.isProfessional = null;
        target.starCount = null;
        target.reviews = null;
        target.groups = null;
    }
}
