/*
 * Callback that a FeedbackConfirmationDialog calls on agree or dismiss clicks.
 */
package pro.i_it.trim.ui.dialog.profile.feedback;

public interface FeedbackConfirmationListener {
	void onConfirmationAgree();
	void onConfirmationDismiss();
}
