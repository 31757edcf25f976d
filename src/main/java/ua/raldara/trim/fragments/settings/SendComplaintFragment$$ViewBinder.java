/*
 * Connects SendComplaintFragment to its layout. bind finds each required view by id, casts it into
 * the fragment's field, and hooks debounced listeners so that send_btn calls handleSendingButton
 * and client_profilel_back calls handleGoBack. unbind nulls the five fields that bind assigned,
 * and the listeners themselves are left on the views. Any absent id makes findRequiredView throw
 * with the quoted field or method description.
 */
package ua.raldara.trim.fragments.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class SendComplaintFragment$$ViewBinder<T extends ua.raldara.trim.fragments.settings.SendComplaintFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment_input, "field 'commentInput'");
    target.commentInput = finder.castView(view, R.id.comment_input, "field 'commentInput'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.img_back, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.action_bar, "field 'actionBar'");
    target.actionBar = finder.castView(view, R.id.action_bar, "field 'actionBar'");
    view = finder.findRequiredView(source, R.id.send_btn, "field 'send_btn' and method 'handleSendingButton'");
    target.send_btn = finder.castView(view, R.id.send_btn, "field 'send_btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleSendingButton();
      }
    });
    // complaintInputLayout wraps the comment field and is where validation errors are displayed.
    view = finder.findRequiredView(source, R.id.input_layout_comment, "field 'complaintInputLayout'");
    target.complaintInputLayout = finder.castView(view, R.id.input_layout_comment, "field 'complaintInputLayout'");
    // Only a click handler is attached here and no field is set, so unbind has nothing to clear
    // for this id.
    view = finder.findRequiredView(source, R.id.client_profilel_back, "method 'handleGoBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleGoBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.commentInput = null;
    target.backButton = null;
    target.actionBar = null;
    target.send_btn = null;
    target.complaintInputLayout = null;
  }
}
