/*
 * Connects the views of an inflated client profile edit layout to the fields of a
 * ClientProfileEditFragment and attaches its click handlers, then clears those fields again on
 * unbind. bind looks up each view by id, casts it into the matching field and, for clickable
 * views, installs a listener that calls a fragment method; both location and img_location lead to
 * city(). unbind sets all twelve bound fields back to null. bind must run before the fragment
 * touches any of these fields.
 */
package ua.raldara.trim.fragments.client;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class ClientProfileEditFragment$$ViewBinder<T extends ClientProfileEditFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not present under source, and the quoted description
    // is what that error reports, so each string names the field or method that needed the view.
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = finder.castView(view, R.id.phone, "field 'phone'");
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = finder.castView(view, R.id.address, "field 'address'");
    view = finder.findRequiredView(source, R.id.comment, "field 'comment'");
    target.comment = finder.castView(view, R.id.comment, "field 'comment'");
    // This view fills a field and also gets a click handler, so its description names both the
    // field and the method.
    view = finder.findRequiredView(source, R.id.location, "field 'location' and method 'city'");
    target.location = finder.castView(view, R.id.location, "field 'location'");
    // The debouncing listener drops further clicks that arrive before the current one has been
    // handled, so a quick double tap calls city() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.city();
      }
    });
    view = finder.findRequiredView(source, R.id.img_back, "field 'img_back'");
    target.img_back = finder.castView(view, R.id.img_back, "field 'img_back'");
    // img_location gets the same city() handler as the location text field, so tapping either the
    // icon or the text opens the same selection screen.
    view = finder.findRequiredView(source, R.id.img_location, "field 'img_location' and method 'city'");
    target.img_location = finder.castView(view, R.id.img_location, "field 'img_location'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.city();
      }
    });
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'selectPicture'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectPicture();
      }
    });
    view = finder.findRequiredView(source, R.id.list_phones, "field 'scrollPhones'");
    target.scrollPhones = finder.castView(view, R.id.list_phones, "field 'scrollPhones'");
    view = finder.findRequiredView(source, R.id.l_comment, "field 'l_comment'");
    target.l_comment = finder.castView(view, R.id.l_comment, "field 'l_comment'");
    view = finder.findRequiredView(source, R.id.add_comment, "field 'add_comment' and method 'addComment'");
    target.add_comment = finder.castView(view, R.id.add_comment, "field 'add_comment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addComment();
      }
    });
    view = finder.findRequiredView(source, R.id.l_done, "field 'doneActionLayout' and method 'ok'");
    target.doneActionLayout = finder.castView(view, R.id.l_done, "field 'doneActionLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ok();
      }
    });
    // The back and add-phone views are bound only for their click handlers and have no field,
    // which is why unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.client_profilel_back, "method 'onBackPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.add_phone, "method 'addPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addPhone();
      }
    });
  }

  /**
   * Clearing the fields stops the fragment from holding views after its view is gone. The click
   * listeners set in bind are left on the views themselves.
   */
  @Override public void unbind(T target) {
    target.name = null;
    target.phone = null;
    target.address = null;
    target.comment = null;
    target.location = null;
    target.img_back = null;
    target.img_location = null;
    target.avatar = null;
    target.scrollPhones = null;
    target.l_comment = null;
    target.add_comment = null;
    target.doneActionLayout = null;
  }
}
