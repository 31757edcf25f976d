/*
 * Replaces only the exit animation used while the parent fragment is being removed, using a
 * fixed-opacity animation lasting DEFAULT_CHILD_ANIMATION_DURATION. All other cases fall back to
 * the inherited animation.
 */
package ua.raldara.trim.fragments;

import android.support.v4.app.Fragment;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class BaseAnimationFragment extends BaseFragment {
    /**
     * Milliseconds, as passed to setDuration.
     */
    public static final int DEFAULT_CHILD_ANIMATION_DURATION = 500;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        final Fragment parent = getParentFragment();

        Animation animation;

        // Keep the child visible while its parent fragment is being removed
        if (!enter && parent != null && parent.isRemoving()) {
            animation = new AlphaAnimation(1, 1);

            animation.setDuration(DEFAULT_CHILD_ANIMATION_DURATION);
        } else {
            animation = super.onCreateAnimation(transit, enter, nextAnim);
        }

        return animation;
    }

}
