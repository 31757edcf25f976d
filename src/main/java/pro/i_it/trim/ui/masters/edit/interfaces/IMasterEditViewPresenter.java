/*
 * Lists the actions a profile-editing screen forwards to its presenter: clicks, adding phones,
 * services and tags, saving or leaving. init hands over the view to drive, onActivityResult relays
 * activity results, and the presenter also serves as the DoerAddServiceDialog callback.
 */
package pro.i_it.trim.ui.masters.edit.interfaces;

import android.content.Intent;

import ua.raldara.trim.dialogs.DoerAddServiceDialog;

public interface IMasterEditViewPresenter extends DoerAddServiceDialog.CallBack {
    void avatarOnClick();

    void addPhone();

    boolean isPhoneValid(String paragraphOfText);

    void done();

    void back();

    void termOnClick();

    void selectSchedule();

    void categoryOnClick();

    void init(IMasterEditProfileView view);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void addressAutoCompliteOnClick(int position);

    void addService();

    void addTag(String string);

    void locationOnClick();
}
