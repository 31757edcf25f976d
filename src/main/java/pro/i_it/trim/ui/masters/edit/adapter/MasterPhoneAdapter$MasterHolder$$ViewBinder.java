/*
 * ButterKnife binder for the phone row holder. bind looks up the delete icon, the input layout and
 * the masked edit text by id in the source view and casts each into the holder's field. The
 * description strings are used in the error raised when a view is missing or has the wrong type.
 * unbind sets the same three fields to null so the holder no longer references the views.
 */
package pro.i_it.trim.ui.masters.edit.adapter;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import mobi.lorviro.R;

import pro.i_it.trim.ui.custom.MaskedEditText;

public class MasterPhoneAdapter$MasterHolder$$ViewBinder<T extends MasterPhoneAdapter.MasterHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.phones_item_delete, "field 'delete'");
        target.delete = finder.castView(view, R.id.phones_item_delete, "field 'delete'");
        view = finder.findRequiredView(source, R.id.phones_item_input_layout, "field 'inputLayout'");
        target.inputLayout = finder.castView(view, R.id.phones_item_input_layout, "field 'inputLayout'");
        view = finder.findRequiredView(source, R.id.phones_item_masked_edit_text, "field 'maskedEditText'");
        target.maskedEditText = finder.castView(view, R.id.phones_item_masked_edit_text, "field 'maskedEditText'");
    }

    @Override
    public void unbind(T target) {
        target.delete = null;
        target.inputLayout = null;
        target.maskedEditText = null;
    }
}
