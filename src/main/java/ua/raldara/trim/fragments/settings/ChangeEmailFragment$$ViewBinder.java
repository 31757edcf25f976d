/*
 * Attaches a ChangeEmailFragment to its layout. bind fills six view fields in turn, each looked up
 * by id and cast to the field's type, and installs two debounced click listeners: change_mail runs
 * onChangeEmailClick and client_profilel_back runs handleBackClick. unbind nulls the six fields,
 * so the fragment holds no view references once it is unbound.
 */
package ua.raldara.trim.fragments.settings;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class ChangeEmailFragment$$ViewBinder<T extends ChangeEmailFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.img_back, "field 'backButton'");
        target.backButton = finder.castView(view, R.id.img_back, "field 'backButton'");
        view = finder.findRequiredView(source, R.id.email, "field 'emailInput'");
        target.emailInput = finder.castView(view, R.id.email, "field 'emailInput'");
        // change_mail is both a field and a click target, so the one looked-up view is stored and
        // then gets the listener. The description names both uses for the error raised if the id
        // is missing.
        view = finder.findRequiredView(source, R.id.change_mail, "field 'change_mail' and method 'onChangeEmailClick'");
        target.change_mail = finder.castView(view, R.id.change_mail, "field 'change_mail'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangeEmailClick();
            }
        });
        // change_email_password_confirmation is the EditText, while the id ending in _layout is
        // its TextInputLayout wrapper.
        view = finder.findRequiredView(source, R.id.change_email_password_confirmation, "field 'passwordInput'");
        target.passwordInput = finder.castView(view, R.id.change_email_password_confirmation, "field 'passwordInput'");
        view = finder.findRequiredView(source, R.id.change_email_password_confirmation_layout, "field 'passwordConfirmationLayout'");
        target.passwordConfirmationLayout = finder.castView(view, R.id.change_email_password_confirmation_layout, "field 'passwordConfirmationLayout'");
        view = finder.findRequiredView(source, R.id.change_email_input_layout, "field 'changeEmailInputLayout'");
        target.changeEmailInputLayout = finder.castView(view, R.id.change_email_input_layout, "field 'changeEmailInputLayout'");
        // This view is bound only for its click, so no field receives it and unbind has nothing to
        // clear for it.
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
        target.emailInput = null;
        target.change_mail = null;
        target.passwordInput = null;
        target.passwordConfirmationLayout = null;
        target.changeEmailInputLayout = null;
    }
}
