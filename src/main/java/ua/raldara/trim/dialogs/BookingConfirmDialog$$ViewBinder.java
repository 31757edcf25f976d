/*
 * Binds the booking dialog's views. For each view id it finds the view inside the given source,
 * casts it to the field's type and stores it on the target dialog. The back and done images also
 * get click listeners that call the dialog's back() and done() methods. unbind clears every field
 * that bind set, so the dialog stops holding references to the views. bind must run before any
 * code that reads those fields, because until then they stay null.
 */
package ua.raldara.trim.dialogs;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

import ua.raldara.view.wave.WaveOneView;

/**
 * The type bound T lets the same binder serve BookingConfirmDialog and its subclasses; the fields
 * are written directly, so they must stay at least package-visible in that package.
 */
public class BookingConfirmDialog$$ViewBinder<T extends ua.raldara.trim.dialogs.BookingConfirmDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The view variable is reused for every lookup, so each castView call and each listener
        // works on the view found just before it.
        view = finder.findRequiredView(source, R.id.l_header, "field 'l_header'");
        target.l_header = finder.castView(view, R.id.l_header, "field 'l_header'");
        view = finder.findRequiredView(source, R.id.l_scroll, "field 'l_scroll'");
        target.l_scroll = finder.castView(view, R.id.l_scroll, "field 'l_scroll'");
        view = finder.findRequiredView(source, R.id.tv_date, "field 'date'");
        target.date = finder.castView(view, R.id.tv_date, "field 'date'");
        view = finder.findRequiredView(source, R.id.time, "field 'time'");
        target.time = finder.castView(view, R.id.time, "field 'time'");
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = finder.castView(view, R.id.name, "field 'name'");
        view = finder.findRequiredView(source, R.id.cost, "field 'cost'");
        target.cost = finder.castView(view, R.id.cost, "field 'cost'");
        view = finder.findRequiredView(source, R.id.sun, "field 'mSun'");
        target.mSun = finder.castView(view, R.id.sun, "field 'mSun'");
        view = finder.findRequiredView(source, R.id.landscape, "field 'mLandscape'");
        target.mLandscape = finder.castView(view, R.id.landscape, "field 'mLandscape'");
        view = finder.findRequiredView(source, R.id.wave, "field 'mWave'");
        target.mWave = finder.castView(view, R.id.wave, "field 'mWave'");
        view = finder.findRequiredView(source, R.id.ll_adress, "field 'llAdress'");
        target.llAdress = finder.castView(view, R.id.ll_adress, "field 'llAdress'");
        view = finder.findRequiredView(source, R.id.adress, "field 'adress'");
        target.adress = finder.castView(view, R.id.adress, "field 'adress'");
        view = finder.findRequiredView(source, R.id.comment, "field 'comment'");
        target.comment = finder.castView(view, R.id.comment, "field 'comment'");
        view = finder.findRequiredView(source, R.id.l_leaving_at, "field 'l_leaving_at'");
        target.l_leaving_at = finder.castView(view, R.id.l_leaving_at, "field 'l_leaving_at'");
        view = finder.findRequiredView(source, R.id.l_click_leaving_at, "field 'l_click_leaving_at'");
        target.l_click_leaving_at = finder.castView(view, R.id.l_click_leaving_at, "field 'l_click_leaving_at'");
        view = finder.findRequiredView(source, R.id.l_swich_leaving_at, "field 'l_swich_leaving_at'");
        target.l_swich_leaving_at = finder.castView(view, R.id.l_swich_leaving_at, "field 'l_swich_leaving_at'");
        view = finder.findRequiredView(source, R.id.swich_leaving_at, "field 'swich_leaving_at'");
        target.swich_leaving_at = finder.castView(view, R.id.swich_leaving_at, "field 'swich_leaving_at'");
        // The description names both the field and the method because this one view fills img_back
        // and also carries the click that calls back().
        view = finder.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'back'");
        target.img_back = finder.castView(view, R.id.img_back, "field 'img_back'");
        // A debouncing listener drops taps that arrive before it re-arms after a click, so a fast
        // double tap does not run back() twice.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.back();
                    }
                });
        // Together with done() disabling img_done until the server answers, the debouncing keeps
        // one tap from sending the booking request twice.
        view = finder.findRequiredView(source, R.id.img_done, "field 'img_done' and method 'done'");
        target.img_done = finder.castView(view, R.id.img_done, "field 'img_done'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.done();
                    }
                });
    }

    @Override
    public void unbind(T target) {
        target.l_header = null;
        target.l_scroll = null;
        target.date = null;
        target.time = null;
        target.name = null;
        target.cost = null;
        target.mSun = null;
        target.mLandscape = null;
        target.mWave = null;
        target.llAdress = null;
        target.adress = null;
        target.comment = null;
        target.l_leaving_at = null;
        target.l_click_leaving_at = null;
        target.l_swich_leaving_at = null;
        target.swich_leaving_at = null;
        target.img_back = null;
        target.img_done = null;
    }
}
