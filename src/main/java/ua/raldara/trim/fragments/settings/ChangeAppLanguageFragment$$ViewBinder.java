/*
 * Wires a ChangeAppLanguageFragment to its layout: bind stores the img_back view in backButton and
 * makes client_profilel_back call handleBackClick through a debounced click listener; unbind drops
 * backButton.
 */
package ua.raldara.trim.fragments.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

import ua.raldara.svg.ImageSVG;

public class ChangeAppLanguageFragment$$ViewBinder<T extends ChangeAppLanguageFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.img_back, "field 'backButton'");
        // castView casts to the field's declared ImageSVG type, so the view with id img_back in
        // the layout must be that type for the assignment to work.
        target.backButton = finder.castView(view, R.id.img_back, "field 'backButton'");
        view = finder.findRequiredView(source, R.id.client_profilel_back, "method 'handleBackClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleBackClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.backButton = null;
    }
}
