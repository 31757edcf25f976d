/*
 * Connects the profile fragment to its inflated layout. bind looks up each required view by
 * resource ID in the source root, casts it to the field's type and stores it on the target, and
 * gives some views debounced click listeners that call the fragment's handler methods. unbind sets
 * the same view fields back to null so the fragment no longer holds the view hierarchy; the click
 * listeners stay on the views. bind has to run after the layout exists, which is why the fragment
 * calls ButterKnife.bind right after inflating in onCreateView.
 */
package ua.raldara.trim.fragments.doer;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

import ua.raldara.svg.ImageSVG;
import ua.raldara.view.WrapContentHeightViewPager;
import ua.raldara.view.text.TrimSansTextView;

/**
 * The target fields are package-private, so this class must stay in the fragment's package to
 * assign them directly.
 */
public class DoerProfileFragment$$ViewBinder<T extends ua.raldara.trim.fragments.doer.DoerProfileFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with an error naming its description string when the ID is
   * missing from source, so a layout lacking any of these IDs stops binding at that view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, because each view is needed only until it is cast and
    // stored or given a listener.
    View view;
    view = finder.findRequiredView(source, R.id.client_name, "field 'client_name'");
    target.client_name = (TrimSansTextView) finder.castView(view, R.id.client_name, "field 'client_name'");
    view = finder.findRequiredView(source, R.id.client_id, "field 'client_id'");
    target.client_id = (TextView) finder.castView(view, R.id.client_id, "field 'client_id'");
    view = finder.findRequiredView(source, R.id.cantry_city, "field 'cantry_city'");
    target.cantry_city = (TextView) finder.castView(view, R.id.cantry_city, "field 'cantry_city'");
    view = finder.findRequiredView(source, R.id.category, "field 'categoryName'");
    target.categoryName = (TextView) finder.castView(view, R.id.category, "field 'categoryName'");
    view = finder.findRequiredView(source, R.id.img_edit, "field 'img_edit'");
    target.img_edit = (ImageSVG) finder.castView(view, R.id.img_edit, "field 'img_edit'");
    view = finder.findRequiredView(source, R.id.img_setting, "field 'img_setting'");
    target.img_setting = (ImageSVG) finder.castView(view, R.id.img_setting, "field 'img_setting'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = (ImageView) finder.castView(view, R.id.avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (WrapContentHeightViewPager) finder.castView(view, R.id.pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = (TabLayout) finder.castView(view, R.id.tabs, "field 'tabs'");
    // A single lookup serves both a field and a click handler, so the description names both and a
    // missing view reports both.
    view = finder.findRequiredView(source, R.id.l_open_second_profile, "field 'lOpenSecondProfile' and method 'openSecondProfile'");
    target.lOpenSecondProfile = (RelativeLayout) finder.castView(view, R.id.l_open_second_profile, "field 'lOpenSecondProfile'");
    // The debouncing listener ignores a further click until the main thread has posted its reset,
    // so a fast double tap runs openSecondProfile once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openSecondProfile();
      }
    });
    view = finder.findRequiredView(source, R.id.l_allow_second_profile, "field 'l_allow_second_profile' and method 'allowSecondProfile'");
    target.l_allow_second_profile = (RelativeLayout) finder.castView(view, R.id.l_allow_second_profile, "field 'l_allow_second_profile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.allowSecondProfile();
      }
    });
    view = finder.findRequiredView(source, R.id.img_profile, "field 'switchProfileImage'");
    target.switchProfileImage = (ImageSVG) finder.castView(view, R.id.img_profile, "field 'switchProfileImage'");
    view = finder.findRequiredView(source, R.id.scroll, "field 'scrollView'");
    target.scrollView = (ScrollView) finder.castView(view, R.id.scroll, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.bottom_menu_block, "field 'galleryBottomMenu'");
    target.galleryBottomMenu = (RelativeLayout) finder.castView(view, R.id.bottom_menu_block, "field 'galleryBottomMenu'");
    // The done_selection view is stored as the delete button, and its click runs the fragment's
    // deleteImage.
    view = finder.findRequiredView(source, R.id.done_selection, "field 'bottomMenuDeleteBtn' and method 'deleteImage'");
    target.bottomMenuDeleteBtn = (ImageView) finder.castView(view, R.id.done_selection, "field 'bottomMenuDeleteBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.deleteImage();
      }
    });
    view = finder.findRequiredView(source, R.id.selection_counter, "field 'selectionCounter'");
    target.selectionCounter = (TextView) finder.castView(view, R.id.selection_counter, "field 'selectionCounter'");
    // cancel_selection, r_setting and r_edit get only click listeners; no field keeps them, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.cancel_selection, "method 'cancelSelection'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancelSelection();
      }
    });
    view = finder.findRequiredView(source, R.id.r_setting, "method 'switchToSettingsPage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.switchToSettingsPage();
      }
    });
    view = finder.findRequiredView(source, R.id.r_edit, "method 'doerProfileEdit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doerProfileEdit();
      }
    });
  }

  /**
   * Clears the 16 view fields that bind assigned. Fragment code that reads any of them after this
   * gets null, and the listeners set in bind stay attached.
   */
  @Override public void unbind(T target) {
    target.client_name = null;
    target.client_id = null;
    target.cantry_city = null;
    target.categoryName = null;
    target.img_edit = null;
    target.img_setting = null;
    target.avatar = null;
    target.pager = null;
    target.tabs = null;
    target.lOpenSecondProfile = null;
    target.l_allow_second_profile = null;
    target.switchProfileImage = null;
    target.scrollView = null;
    target.galleryBottomMenu = null;
    target.bottomMenuDeleteBtn = null;
    target.selectionCounter = null;
  }
}
