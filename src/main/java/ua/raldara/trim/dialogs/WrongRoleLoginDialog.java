/*
 * Shows an error message passed in the arguments. The cancel icon only closes the dialog, while
 * the done icon closes it and then reports to the target fragment through
 * DialogFragmentOkListener. onCreateView must run before any click, since it binds the views and
 * reads the listener from the target fragment.
 */
package ua.raldara.trim.dialogs;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import mobi.lorviro.R;

import ua.raldara.svg.ImageSVG;

public class WrongRoleLoginDialog extends BaseDialog{

    @Bind(R.id.tv_content)
    TextView errorText;

    @Bind(R.id.img_cancel)
    ImageSVG img_cancel;

    private DialogFragmentOkListener dialogFragmentOkListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.wrong_role_login_layout, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ButterKnife.bind(this, parent);
        img_cancel.changeColor(R.color._accent, R.color.black_35);
        String text = getArguments().getString("errormessage");
        errorText.setText(text);

        try {
            // A null target fragment casts to null, so done() then reports nothing; a target of
            // any other type fails here with a clearer message.
            dialogFragmentOkListener = (DialogFragmentOkListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement DialogFragmentOkListener");
        }

        return parent;
    }

    @OnClick(R.id.img_done)
    public void done() {
        dismiss();

        if (dialogFragmentOkListener != null) {
            dialogFragmentOkListener.onSelectItem("");
        }
    }

    @OnClick(R.id.img_cancel)
    public void cancel() {
        dismiss();
    }
}
