/*
 * Shows a master's contact details: a static map with a pin, a phone list, the address with its
 * comments, a general comment, the e-mail and social links. The fragment is the passive view of
 * ContactMasterPresenter. The host pushes DoerInfo in through showMasterInfo, which the presenter
 * stores. Only onMapReady calls presenter.init(this), so the presenter's setters run only after
 * googleMap is set. The MapView gets each lifecycle callback forwarded from here. Map taps go to
 * the presenter, and a tap on the e-mail row opens a send chooser.
 */
package pro.i_it.trim.ui.masters.show.profile.view.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.base.fragment.BaseFragment;
import pro.i_it.trim.ui.masters.show.profile.view.contacts.interfaces.IContactMasterPresenter;
import pro.i_it.trim.ui.masters.show.profile.view.contacts.interfaces.IContactMasterView;

public class ContactMasterFragment extends BaseFragment implements IContactMasterView, OnMapReadyCallback {
    /**
     * The presenter is created with the fragment but has no view until the map is ready, so data
     * that arrives earlier is only stored.
     */
    private IContactMasterPresenter presenter = new ContactMasterPresenter();
    private PhoneAdapter adapter = new PhoneAdapter();
    @Bind(R.id.view_master_contacts_map)
    protected MapView mapView;
    @Bind(R.id.view_master_contacts_phones_recycle)
    protected RecyclerView recyclerView;
    @Bind(R.id.view_master_contacts_location_text)
    protected TextView address;
    @Bind(R.id.view_master_contacts_address_comments)
    protected TextView addressComments;
    @Bind(R.id.view_master_contacts_email)
    protected TextView email;
    @Bind(R.id.view_master_contacts_facebook)
    protected TextView facebook;
    @Bind(R.id.view_master_contacts_vk)
    protected TextView vk;
    @Bind(R.id.view_master_contacts_instagram)
    protected TextView instagram;
    @Bind(R.id.view_master_contacts_email_layout)
    protected LinearLayout emailLayout;
    @Bind(R.id.view_master_contacts_instagram_layout)
    protected LinearLayout instogramLayout;
    @Bind(R.id.view_master_contacts_facebook_layout)
    protected LinearLayout facebookLayout;
    @Bind(R.id.view_master_contacts_location_text_layout)
    protected LinearLayout locationTextLayout;
    @Bind(R.id.view_master_contacts_vk_layout)
    protected LinearLayout vkLayout;
    @Bind(R.id.view_master_contacts_comments)
    protected TextView comment;
    /**
     * Null until onMapReady. setPosition dereferences it and relies on init being called only
     * after this is assigned.
     */
    private GoogleMap googleMap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Gives the adapter the activity that phone-row taps pass to ShareUtils. Without it, taps
        // do nothing.
        adapter.setActivity(getActivity());
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.view_master_contacts, container, false);
        ButterKnife.bind(this, rootView);
        // Social rows start hidden. The presenter reveals them only for professionals that have a
        // matching provider link.
        vkLayout.setVisibility(View.GONE);
        instogramLayout.setVisibility(View.GONE);
        facebookLayout.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // This manager is the one in effect. Rows stack vertically and canScrollVertically is
        // false, so the list does not scroll itself inside the page.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // MapView must get onCreate with the saved state before getMapAsync and the other
        // forwarded lifecycle calls.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        // Reads the address shown in the TextView. An empty field sends nothing. EXTRA_EMAIL
        // expects an array of recipients, hence the one-element array.
        emailLayout.setOnClickListener(v -> {
            String text = email.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{text});
                startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
            }
        });
        return rootView;
    }

    @Override
    public void showMasterInfo(DoerInfo doerInfo) {
        presenter.showMasterInfo(doerInfo);
    }

    @Override
    public void isSelf(boolean isSelfProfile) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.setOnMapClickListener(latLng -> presenter.mapOnClick());
        googleMap.setOnMapClickListener(latLng -> presenter.mapOnClick());
        // Attaching the view here is what first triggers updateUi, once googleMap is non-null.
        presenter.init(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void setPosition(LatLng latLng) {
        googleMap.clear();
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)).position(latLng));
    }

    @Override
    public void setEmail(String email) {
        if (email != null && !email.isEmpty()) {
            emailLayout.setVisibility(View.VISIBLE);
            this.email.setText(email);
        } else {
            emailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFacebook(String facebook) {
        if (facebook != null && !facebook.isEmpty()) {
            facebookLayout.setVisibility(View.VISIBLE);
            this.facebook.setText(facebook);
        } else {
            facebookLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAddress(String address) {
        this.address.setText(address);
    }

    @Override
    public void setAddressComments(String addressComments) {
        if (!TextUtils.isEmpty(addressComments)) {
            this.addressComments.setVisibility(View.VISIBLE);
            this.addressComments.setText(addressComments);
        }
    }

    @Override
    public void setComment(String comment) {
        this.comment.setText(comment);
    }

    @Override
    public void setVk(String link) {
        if (link != null && !link.isEmpty()) {
            vkLayout.setVisibility(View.VISIBLE);
            vk.setText(link);
        } else {
            vkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setInstogram(String link) {
        if (link != null && !link.isEmpty()) {
            instogramLayout.setVisibility(View.VISIBLE);
            instagram.setText(link);
        } else {
            instogramLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPhones(List<String> additionalPhones) {
        adapter.update(additionalPhones);
    }
}
