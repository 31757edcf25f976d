/*
 * Connects each bound field of a ContactMasterFragment to its view in the inflated layout, and
 * clears them again. bind looks up every id through the Finder. Each lookup is required, so a
 * layout that lacks any of these ids makes bind throw instead of leaving a null field. It then
 * casts the view to the field's declared type. unbind nulls the same fourteen fields, so the
 * fragment keeps no references to views that have been torn down.
 */
package pro.i_it.trim.ui.masters.show.profile.view.contacts;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.maps.MapView;

import mobi.lorviro.R;

public class ContactMasterFragment$$ViewBinder<T extends ContactMasterFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.view_master_contacts_map, "field 'mapView'");
        // castView checks the found view against the field type, here MapView. A layout whose id
        // points at another widget type fails here with the field label.
        target.mapView = (MapView) finder.castView(view, R.id.view_master_contacts_map, "field 'mapView'");
        view = (View) finder.findRequiredView(source, R.id.view_master_contacts_phones_recycle, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) finder.castView(view, R.id.view_master_contacts_phones_recycle, "field 'recyclerView'");
        view = (View) finder.findRequiredView(source, R.id.view_master_contacts_location_text, "field 'address'");
        target.address = (TextView) finder.castView(view, R.id.view_master_contacts_location_text, "field 'address'");
        view = (View) finder.findRequiredView(source, R.id.view_master_contacts_address_comments, "field 'addressComments'");
        target.addressComments = (TextView) finder.castView(view, R.id.view_master_contacts_address_comments, "field 'addressComments'");
        view = (View) finder.findRequiredView(source, R.id.view_master_contacts_email, "field 'email'");
        target.email = (TextView) finder.castView(view, R.id.view_master_contacts_email, "field 'email'");
        view = (View) finder.findRequiredView(source, R.id.view_master_contacts_facebook, "field 'facebook'");
        target.facebook = (TextView) finder.castView(view, R.id.view_master_contacts_facebook, "field 'facebook'");
        view = (View) finder.findRequiredView(source, R.id.view_master_contacts_vk, "field 'vk'");
        target.vk = (TextView) finder.castView(view, R.id.view_master_contacts_vk, "field 'vk'");
        view = (View) finder.findRequiredView(source, R.id.view_master_contacts_instagram, "field 'instagram'");
        target.instagram = (TextView) finder.castView(view, R.id.view_master_contacts_instagram, "field 'instagram'");
        view = (View) finder.findRequiredView(source, R.id.view_master_contacts_email_layout, "field 'emailLayout'");
        target.emailLayout = (LinearLayout) finder.castView(view, R.id.view_master_contacts_email_layout, "field 'emailLayout'");
        // The field name is spelled instogramLayout, matching the fragment's field; renaming one
        // without the other breaks the assignment.
        view = (View) finder.findRequiredView(source, R.id.view_master_contacts_instagram_layout, "field 'instogramLayout'");
        target.instogramLayout = (LinearLayout) finder.castView(view, R.id.view_master_contacts_instagram_layout, "field 'instogramLayout'");
        view = (View) finder.findRequiredView(source, R.id.view_master_contacts_facebook_layout, "field 'facebookLayout'");
        target.facebookLayout = (LinearLayout) finder.castView(view, R.id.view_master_contacts_facebook_layout, "field 'facebookLayout'");
        view = (View) finder.findRequiredView(source, R.id.view_master_contacts_location_text_layout, "field 'locationTextLayout'");
        target.locationTextLayout = (LinearLayout) finder.castView(view, R.id.view_master_contacts_location_text_layout, "field 'locationTextLayout'");
        view = (View) finder.findRequiredView(source, R.id.view_master_contacts_vk_layout, "field 'vkLayout'");
        target.vkLayout = (LinearLayout) finder.castView(view, R.id.view_master_contacts_vk_layout, "field 'vkLayout'");
        // comment is the free-text note, separate from addressComments bound above.
        view = (View) finder.findRequiredView(source, R.id.view_master_contacts_comments, "field 'comment'");
        target.comment = (TextView) finder.castView(view, R.id.view_master_contacts_comments, "field 'comment'");
    }

    /**
     * Must null exactly the fields bind assigned; a field added to bind but not here would keep
     * its view alive after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.mapView = null;
        target.recyclerView = null;
        target.address = null;
        target.addressComments = null;
        target.email = null;
        target.facebook = null;
        target.vk = null;
        target.instagram = null;
        target.emailLayout = null;
        target.instogramLayout = null;
        target.facebookLayout = null;
        target.locationTextLayout = null;
        target.vkLayout = null;
        target.comment = null;
    }
}
