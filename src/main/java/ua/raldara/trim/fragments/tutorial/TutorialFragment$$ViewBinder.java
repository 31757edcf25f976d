/*
 * Binds the TutorialFragment views to its fields: four indicator dots, the skip label and the
 * pager. bind looks up each required id and casts it to the field type; a missing id or a wrong
 * type fails with the description string. It also attaches a debounced click listener to the skip
 * label, and unbind later clears every field it set.
 */
package ua.raldara.trim.fragments.tutorial;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

import ua.raldara.view.circle.CircleIIMG;

public class TutorialFragment$$ViewBinder<T extends TutorialFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.indicator_0, "field 'indicator_0'");
        target.indicator_0 = (CircleIIMG) finder.castView(view, R.id.indicator_0, "field 'indicator_0'");
        view = (View) finder.findRequiredView(source, R.id.indicator_1, "field 'indicator_1'");
        target.indicator_1 = (CircleIIMG) finder.castView(view, R.id.indicator_1, "field 'indicator_1'");
        view = (View) finder.findRequiredView(source, R.id.indicator_2, "field 'indicator_2'");
        target.indicator_2 = (CircleIIMG) finder.castView(view, R.id.indicator_2, "field 'indicator_2'");
        view = (View) finder.findRequiredView(source, R.id.indicator_3, "field 'indicator_3'");
        target.indicator_3 = (CircleIIMG) finder.castView(view, R.id.indicator_3, "field 'indicator_3'");
        // The skip label is both a field and the click target for skipTutorial, so one lookup
        // serves both.
        view = (View) finder.findRequiredView(source, R.id.txt_skip, "field 'skipText' and method 'skipTutorial'");
        target.skipText = (TextView) finder.castView(view, R.id.txt_skip, "field 'skipText'");
        // The debounced listener drops a quick second tap, which keeps the next screen from
        // starting twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.skipTutorial();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.pager, "field 'pager'");
        target.pager = (ViewPager) finder.castView(view, R.id.pager, "field 'pager'");
    }

    @Override
    public void unbind(T target) {
        // All six fields are cleared, but the skip listener stays on its view.
        target.indicator_0 = null;
        target.indicator_1 = null;
        target.indicator_2 = null;
        target.indicator_3 = null;
        target.skipText = null;
        target.pager = null;
    }
}
