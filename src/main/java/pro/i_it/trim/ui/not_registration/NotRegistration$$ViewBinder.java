/*
 * Connects a NotRegistration fragment's layout to its fields and click handlers. bind looks up
 * each view by id in the source and stores the two text views on the target. It also attaches
 * click listeners that call the drawer, registration and login methods. unbind clears only the two
 * field references; the listeners stay on the views.
 */
package pro.i_it.trim.ui.not_registration;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class NotRegistration$$ViewBinder<T extends NotRegistration> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the inflated
    // layout, so the layout must contain every id used here.
    view = finder.findRequiredView(source, R.id.view_not_registration, "field 'textView'");
    target.textView = finder.castView(view, R.id.view_not_registration, "field 'textView'");
    view = finder.findRequiredView(source, R.id.view_chat_dialogs_title, "field 'title'");
    target.title = finder.castView(view, R.id.view_chat_dialogs_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.view_chat_dialogs_drawer, "method 'onDrawerButtonClick'");
    // DebouncingOnClickListener drops taps that arrive in quick succession, so a double tap on the
    // drawer button calls onDrawerButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onDrawerButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.view_not_registration_registration, "method 'registration'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.registration();
      }
    });
    view = finder.findRequiredView(source, R.id.view_not_registration_login, "method 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.login();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared, so the fragment stops holding the views; the click
    // listeners set in bind are left on the views.
    target.textView = null;
    target.title = null;
  }
}
