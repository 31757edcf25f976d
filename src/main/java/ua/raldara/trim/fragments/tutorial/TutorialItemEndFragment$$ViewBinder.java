/*
 * Binds the two role icons of TutorialItemEndFragment and connects the two role rows to its doer
 * and client handlers. Each required id is looked up and, for fields, cast to ImageSVG; a missing
 * view or wrong type fails with the description string. unbind clears the two icon fields.
 */
package ua.raldara.trim.fragments.tutorial;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

import ua.raldara.svg.ImageSVG;

public class TutorialItemEndFragment$$ViewBinder<T extends TutorialItemEndFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.img_client, "field 'img_client'");
        target.img_client = (ImageSVG) finder.castView(view, R.id.img_client, "field 'img_client'");
        view = (View) finder.findRequiredView(source, R.id.img_doer, "field 'img_doer'");
        target.img_doer = (ImageSVG) finder.castView(view, R.id.img_doer, "field 'img_doer'");
        // r_doer and r_client are click targets only and get no fields.
        view = (View) finder.findRequiredView(source, R.id.r_doer, "method 'doer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.doer();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.r_client, "method 'client'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.client();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the icon fields are cleared; both listeners stay on their views.
        target.img_client = null;
        target.img_doer = null;
    }
}
