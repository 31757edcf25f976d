/*
 * Fills the fourteen view fields of a ShowFeedbackAdapter.Holder from its cell layout, and clears
 * them again on unbind. The ButterKnife.bind call in the Holder constructor reaches this class.
 * bind looks up each view by resource id in the source and casts it to the type of the matching
 * field. unbind nulls exactly the same fields, so that a released holder keeps no views alive.
 */
package pro.i_it.trim.ui.feedback.show;

import android.view.View;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class ShowFeedbackAdapter$Holder$$ViewBinder<T extends ShowFeedbackAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cell_review_full_message_border, "field 'messageBorder'");
    target.messageBorder = finder.castView(view, R.id.cell_review_full_message_border, "field 'messageBorder'");
    view = finder.findRequiredView(source, R.id.cell_review_full_comment_edit, "field 'comment'");
    target.comment = finder.castView(view, R.id.cell_review_full_comment_edit, "field 'comment'");
    view = finder.findRequiredView(source, R.id.cell_review_full_message, "field 'message'");
    target.message = finder.castView(view, R.id.cell_review_full_message, "field 'message'");
    view = finder.findRequiredView(source, R.id.cell_review_full_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.cell_review_full_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.cell_review_full_title, "field 'title'");
    target.title = finder.castView(view, R.id.cell_review_full_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.cell_review_full_star, "field 'starsView'");
    target.starsView = finder.castView(view, R.id.cell_review_full_star, "field 'starsView'");
    view = finder.findRequiredView(source, R.id.cell_review_full_date, "field 'date'");
    target.date = finder.castView(view, R.id.cell_review_full_date, "field 'date'");
    view = finder.findRequiredView(source, R.id.cell_review_full_give_comment_img, "field 'giveImg'");
    target.giveImg = finder.castView(view, R.id.cell_review_full_give_comment_img, "field 'giveImg'");
    view = finder.findRequiredView(source, R.id.cell_review_full_give_comment_text, "field 'giveText'");
    target.giveText = finder.castView(view, R.id.cell_review_full_give_comment_text, "field 'giveText'");
    view = finder.findRequiredView(source, R.id.cell_review_pin, "field 'pin'");
    target.pin = finder.castView(view, R.id.cell_review_pin, "field 'pin'");
    view = finder.findRequiredView(source, R.id.cell_review_full_comment_show_date, "field 'dateComment'");
    target.dateComment = finder.castView(view, R.id.cell_review_full_comment_show_date, "field 'dateComment'");
    view = finder.findRequiredView(source, R.id.cell_review_full_comment_show_comment, "field 'reviewComment'");
    target.reviewComment = finder.castView(view, R.id.cell_review_full_comment_show_comment, "field 'reviewComment'");
    view = finder.findRequiredView(source, R.id.cell_review_full_comment_show_more, "field 'moreComment'");
    target.moreComment = finder.castView(view, R.id.cell_review_full_comment_show_more, "field 'moreComment'");
    view = finder.findRequiredView(source, R.id.cell_review_full_comment_show_layout, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.cell_review_full_comment_show_layout, "field 'linearLayout'");
  }

  @Override
  public void unbind(T target) {
    // Nulls the same fourteen fields that bind assigned. A field added to bind also needs a
    // matching line here.
    target.messageBorder = null;
    target.comment = null;
    target.message = null;
    target.avatar = null;
    target.title = null;
    target.starsView = null;
    target.date = null;
    target.giveImg = null;
    target.giveText = null;
    target.pin = null;
    target.dateComment = null;
    target.reviewComment = null;
    target.moreComment = null;
    target.linearLayout = null;
  }
}
