/*
 * Binds the two text views and the image of TutorialItemFragment by id, casting each to its field
 * type, and clears them in unbind. A missing id or a wrong view type fails with the description
 * string.
 */
package ua.raldara.trim.fragments.tutorial;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import mobi.lorviro.R;

import ua.raldara.view.text.TrimSansTextView;

public class TutorialItemFragment$$ViewBinder<T extends TutorialItemFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.txt1, "field 'txt1'");
        target.txt1 = (TrimSansTextView) finder.castView(view, R.id.txt1, "field 'txt1'");
        view = (View) finder.findRequiredView(source, R.id.txt2, "field 'txt2'");
        target.txt2 = (TextView) finder.castView(view, R.id.txt2, "field 'txt2'");
        view = (View) finder.findRequiredView(source, R.id.img_tutorial, "field 'img_tutorial'");
        target.img_tutorial = (ImageView) finder.castView(view, R.id.img_tutorial, "field 'img_tutorial'");
    }

    @Override
    public void unbind(T target) {
        target.txt1 = null;
        target.txt2 = null;
        target.img_tutorial = null;
    }
}
