/*
 * Connects an AddOrderFragment to its inflated layout. bind looks up each required view by
 * resource id in source and casts it into the matching target field. It also attaches debounced
 * click listeners that call the fragment's addOreders, back, btnDate and btnTime. unbind nulls the
 * same fields so the fragment keeps no references to views once its layout is gone. bind must run
 * before any bound field is read, and unbind clears only fields, not listeners.
 */
package ua.raldara.trim.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

import pro.i_it.trim.ui.custom.MaskedEditText;

import ua.raldara.view.wave.WaveOneView;

public class AddOrderFragment$$ViewBinder<T extends AddOrderFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The last argument of each find and cast call is the label used in the error raised when a view
   * is missing or has the wrong type. findRequiredView fails instead of returning null, so every
   * field assigned here is non-null after bind returns.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wave, "field 'mWave'");
    target.mWave = finder.castView(view, R.id.wave, "field 'mWave'");
    view = finder.findRequiredView(source, R.id.sun, "field 'mSun'");
    target.mSun = finder.castView(view, R.id.sun, "field 'mSun'");
    view = finder.findRequiredView(source, R.id.landscape, "field 'mLandscape'");
    target.mLandscape = finder.castView(view, R.id.landscape, "field 'mLandscape'");
    view = finder.findRequiredView(source, R.id.time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.spinner_len, "field 'spinner_len'");
    target.spinner_len = finder.castView(view, R.id.spinner_len, "field 'spinner_len'");
    view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'");
    target.tv_date = finder.castView(view, R.id.tv_date, "field 'tv_date'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_comment, "field 'etComment'");
    target.etComment = finder.castView(view, R.id.et_comment, "field 'etComment'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view = finder.findRequiredView(source, R.id.date_arrow_down, "field 'date_arrow_down'");
    target.date_arrow_down = finder.castView(view, R.id.date_arrow_down, "field 'date_arrow_down'");
    view = finder.findRequiredView(source, R.id.time_arrow_down, "field 'time_arrow_down'");
    target.time_arrow_down = finder.castView(view, R.id.time_arrow_down, "field 'time_arrow_down'");
    // The l_done view is both stored in a field and given a click listener, which is why its label
    // names both the field and the method.
    view = finder.findRequiredView(source, R.id.l_done, "field 'l_done' and method 'addOreders'");
    target.l_done = finder.castView(view, R.id.l_done, "field 'l_done'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a rapid
    // double tap on l_done calls addOreders only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addOreders();
      }
    });
    // client_profilel_back, set_date and set_time only receive listeners and have no field, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.client_profilel_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.set_date, "method 'btnDate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnDate();
      }
    });
    view = finder.findRequiredView(source, R.id.set_time, "method 'btnTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnTime();
      }
    });
  }

  /**
   * Clears exactly the thirteen fields that bind assigned, in the same order.
   */
  @Override public void unbind(T target) {
    target.mWave = null;
    target.mSun = null;
    target.mLandscape = null;
    target.tv_time = null;
    target.spinner_len = null;
    target.etName = null;
    target.tv_date = null;
    target.etPhone = null;
    target.etComment = null;
    target.imgBack = null;
    target.date_arrow_down = null;
    target.time_arrow_down = null;
    target.l_done = null;
  }
}
