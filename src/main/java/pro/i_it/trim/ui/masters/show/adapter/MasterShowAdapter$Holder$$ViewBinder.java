/*
 * Connects a MasterShowAdapter.Holder to the views of one list row. bind looks up each view id in
 * the source and casts it into the matching holder field. unbind sets those fields back to null,
 * so the holder no longer refers to the row's views. findRequiredView fails when an id is absent
 * from the layout, and the quoted text names the field in that error. The three group icons are
 * collected into one array in id order.
 */
package pro.i_it.trim.ui.masters.show.adapter;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import mobi.lorviro.R;

import pro.i_it.trim.ui.custom.StarsView;

public class MasterShowAdapter$Holder$$ViewBinder<T extends MasterShowAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the row view passed to ButterKnife.bind(this, itemView) in the Holder constructor,
   * and every id below must exist inside it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes two steps: find the view by id, failing if it is missing, then cast it to
    // the field's declared type.
    view = finder.findRequiredView(source, R.id.cell_master_info_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.cell_master_info_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.cell_master_info_name, "field 'name'");
    target.name = finder.castView(view, R.id.cell_master_info_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.cell_master_info_rating, "field 'rating'");
    target.rating = finder.castView(view, R.id.cell_master_info_rating, "field 'rating'");
    view = finder.findRequiredView(source, R.id.cell_master_info_feedback, "field 'feedback'");
    target.feedback = finder.castView(view, R.id.cell_master_info_feedback, "field 'feedback'");
    view = finder.findRequiredView(source, R.id.cell_master_info_range, "field 'range'");
    target.range = finder.castView(view, R.id.cell_master_info_range, "field 'range'");
    // The crown icon fills the field named premium, and the professional icon uses a
    // view_master_header id rather than a cell_master_info one; the row layout must contain both.
    view = finder.findRequiredView(source, R.id.cell_master_info_avatar_crown, "field 'premium'");
    target.premium = finder.castView(view, R.id.cell_master_info_avatar_crown, "field 'premium'");
    view = finder.findRequiredView(source, R.id.view_master_header_professional_ico, "field 'professional'");
    target.professional = finder.castView(view, R.id.view_master_header_professional_ico, "field 'professional'");
    view = finder.findRequiredView(source, R.id.cell_master_info_price, "field 'price'");
    target.price = finder.castView(view, R.id.cell_master_info_price, "field 'price'");
    view = finder.findRequiredView(source, R.id.cell_master_info_currency, "field 'currency'");
    target.currency = finder.castView(view, R.id.cell_master_info_currency, "field 'currency'");
    view = finder.findRequiredView(source, R.id.cell_master_info_data_container, "field 'infoDataContainer'");
    target.infoDataContainer = finder.castView(view, R.id.cell_master_info_data_container, "field 'infoDataContainer'");
    // The array keeps id order, with group_1 at index 0 through group_3 at index 2; setSetCategory
    // matches those slots to category positions.
    target.groups = ButterKnife.Finder.arrayOf(finder.<SimpleDraweeView>findRequiredView(source, R.id.cell_master_info_group_1, "field 'groups'"), finder.<SimpleDraweeView>findRequiredView(source, R.id.cell_master_info_group_2, "field 'groups'"), finder.<SimpleDraweeView>findRequiredView(source, R.id.cell_master_info_group_3, "field 'groups'"));
  }

  /**
   * Only clears the holder's references; it does not touch the views themselves.
   */
  @Override public void unbind(T target) {
    target.avatar = null;
    target.name = null;
    target.rating = null;
    target.feedback = null;
    target.range = null;
    target.premium = null;
    target.professional = null;
    target.price = null;
    target.currency = null;
    target.infoDataContainer = null;
    target.groups = null;
  }
}
