/*
 * Connects an AboutAppFragment to its inflated layout: bind stores the text_content WebView in the
 * fragment's field and gives client_profilel_back a debounced click listener that calls
 * handleBackClick, while unbind clears the stored view.
 */
package ua.raldara.trim.fragments.settings;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class AboutAppFragment$$ViewBinder<T extends AboutAppFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails instead of returning null when the id is absent, so a layout
        // without text_content breaks bind.
        view = finder.findRequiredView(source, R.id.text_content, "field 'textContentView'");
        target.textContentView = finder.castView(view, R.id.text_content, "field 'textContentView'");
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
        target.textContentView = null;
    }
}
