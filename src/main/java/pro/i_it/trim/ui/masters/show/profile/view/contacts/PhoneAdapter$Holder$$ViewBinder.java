/*
 * Binds and clears the one text field of a PhoneAdapter row holder. bind throws if the row layout
 * lacks the required view, and unbind nulls the field.
 */
package pro.i_it.trim.ui.masters.show.profile.view.contacts;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class PhoneAdapter$Holder$$ViewBinder<T extends PhoneAdapter.Holder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.cell_master_phone_text, "field 'textView'");
        target.textView = (TextView) finder.castView(view, R.id.cell_master_phone_text, "field 'textView'");
    }

    @Override
    public void unbind(T target) {
        target.textView = null;
    }
}
