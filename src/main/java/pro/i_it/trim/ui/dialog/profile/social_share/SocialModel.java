/*
 * Holds a drawable resource next to a message; the message goes to the parent constructor with a
 * null second argument and is read back through the parent's getProvider.
 */
package pro.i_it.trim.ui.dialog.profile.social_share;

import android.support.annotation.DrawableRes;

public class SocialModel extends pro.i_it.trim.local.data.model.SocialModel {

    @DrawableRes
    private int imageResource;

    public SocialModel(String message, @DrawableRes int imageResource) {
        super(message, null);
        this.imageResource = imageResource;
    }

    public String getMessage() {
        return getProvider();
    }

    @DrawableRes
    public int getImageResource() {
        return imageResource;
    }
}
