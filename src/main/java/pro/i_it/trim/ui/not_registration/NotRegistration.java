/*
 * Shows a title and a message, with buttons that open AuthActivity in registration or login mode
 * and a drawer button. Text may be supplied before or after the view exists. The setters store the
 * value and also update the view once it is bound, and onCreateView applies the stored values, so
 * the order of setter calls and view creation does not matter. The drawer button opens the host's
 * drawer when the host implements IShowDrawer and otherwise goes back.
 */
package pro.i_it.trim.ui.not_registration;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.interfaces.IFontsUtils;
import pro.i_it.trim.ui.auth.AuthActivity;
import pro.i_it.trim.ui.base.fragment.BaseFragment;
import pro.i_it.trim.ui.interfaces.IShowDrawer;

public class NotRegistration extends BaseFragment {
    @Bind(R.id.view_not_registration)
    protected TextView textView;
    @Bind(R.id.view_chat_dialogs_title)
    protected TextView title;
    private String message;
    private String titleMessage;

    /**
     * The public no-argument constructor lets the framework re-instantiate the fragment; content
     * is supplied through the setters rather than constructor arguments.
     */
    public NotRegistration() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.view_not_registration, container, false);
        // Binding must come before setText, since textView and title stay null until ButterKnife
        // fills them.
        ButterKnife.bind(this, view);

        textView.setText(message);
        title.setText(titleMessage);

        final IFontsUtils fontsUtils = ModuleManager.getDefaultModuleManager().getLocalManagers().getFontsUtils();
        // Only the message gets the font change; the title keeps the font set in the layout.
        fontsUtils.changeFont(textView, Typeface.NORMAL);

        return view;
    }


    /**
     * Returns this so calls can be chained, e.g. new NotRegistration().setTitle(a).setMessage(b).
     */
    public NotRegistration setMessage(final String message) {
        this.message = message;

        // Before onCreateView the field is null and the text is only stored for onCreateView to
        // apply.
        if (textView != null) {
            textView.setText(message);
        }
        return this;
    }

    /**
     * Despite the parameter name, the value is the title text and is kept in titleMessage.
     */
    public NotRegistration setTitle(final String message) {
        this.titleMessage = message;

        if (title != null) {
            title.setText(message);
        }
        return this;
    }

    @OnClick(R.id.view_chat_dialogs_drawer)
    public void onDrawerButtonClick() {
        // A host implementing IShowDrawer handles the button itself; any other host treats it as a
        // back press.
        if (getActivity() instanceof IShowDrawer) {
            ((IShowDrawer) getActivity()).setShowDrawer();
        } else {
            getActivity().onBackPressed();
        }
    }

    @OnClick(R.id.view_not_registration_registration)
    public void registration() {
        AuthActivity.startRegistrationMod(getContext());
    }

    @OnClick(R.id.view_not_registration_login)
    public void login() {
        AuthActivity.startLoginMod(getContext());
    }
}
