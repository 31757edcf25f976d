/*
 * Copies the two text views of the service-comments layout into the dialog's fields and clears
 * them again. ButterKnife.bind(this, parent) in the dialog's onCreateView is what reaches bind
 * here.
 */
package pro.i_it.trim.ui.dialog.profile.service;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class ServiceCommentsDialog$$ViewBinder<T extends ServiceCommentsDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id in source and cast to the field's type. The quoted string names
   * the field in the failure raised when the id is missing or the view has another type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_service_comments_service_name, "field 'serviceName'");
    target.serviceName = finder.castView(view, R.id.dialog_service_comments_service_name, "field 'serviceName'");
    view = finder.findRequiredView(source, R.id.dialog_service_comments_comment_message, "field 'serviceCommentMessage'");
    target.serviceCommentMessage = finder.castView(view, R.id.dialog_service_comments_comment_message, "field 'serviceCommentMessage'");
  }

  @Override public void unbind(T target) {
    target.serviceName = null;
    target.serviceCommentMessage = null;
  }
}
