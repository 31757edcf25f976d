/*
 * Binds the UserFeedbackFragment views to its fields and connects two views to its click handlers.
 * bind looks up each view by id, casts it to the field type, and stores it on the target; unbind
 * clears those fields again. findRequiredView fails when the id is absent from the layout, and
 * castView fails on a type mismatch. The description strings are only used to name the field or
 * method in such failures.
 */
package ua.raldara.trim.fragments.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class UserFeedbackFragment$$ViewBinder<T extends UserFeedbackFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.img_back, "field 'backButton'");
        target.backButton = (ImageView) finder.castView(view, R.id.img_back, "field 'backButton'");
        view = (View) finder.findRequiredView(source, R.id.type, "field 'typeInput'");
        target.typeInput = (EditText) finder.castView(view, R.id.type, "field 'typeInput'");
        view = (View) finder.findRequiredView(source, R.id.comment_input, "field 'commentInput'");
        target.commentInput = (EditText) finder.castView(view, R.id.comment_input, "field 'commentInput'");
        // This one view fills the send_feedback field and also carries the click listener that
        // calls handleCommentSending, so its description names both.
        view = (View) finder.findRequiredView(source, R.id.send_feedback, "field 'send_feedback' and method 'handleCommentSending'");
        target.send_feedback = (TextView) finder.castView(view, R.id.send_feedback, "field 'send_feedback'");
        // DebouncingOnClickListener drops a rapid second click before it reaches the handler,
        // which keeps one tap from sending the feedback twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.handleCommentSending();
            }
        });
        // client_profilel_back has no field and is used only for its click listener; img_back is
        // kept as backButton but gets no listener here.
        view = (View) finder.findRequiredView(source, R.id.client_profilel_back, "method 'handleBackClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.handleBackClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the view fields are cleared; the click listeners set in bind stay attached to their
        // views.
        target.backButton = null;
        target.typeInput = null;
        target.commentInput = null;
        target.send_feedback = null;
    }
}
