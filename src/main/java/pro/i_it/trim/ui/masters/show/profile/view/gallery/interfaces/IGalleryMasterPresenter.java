/*
 * Defines the presenter contract for a master's profile gallery: bind a view, receive the profile
 * data, and handle a "look all" click.
 */
package pro.i_it.trim.ui.masters.show.profile.view.gallery.interfaces;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

public interface IGalleryMasterPresenter {
    void init(IGalleryMasterView view);

    void showMasterInfo(DoerInfo model);

    void lookAllOnClick();
}
