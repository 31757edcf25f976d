/*
 * Shows a map centred on a location passed in by the caller, marks it with a pin and puts its text
 * in the title field. The done button returns the location model to the caller as the activity
 * result, and the back button leaves without one. Each lifecycle callback is forwarded to the
 * MapView, which needs them to create, draw, pause and release the map.
 */
package pro.i_it.trim.ui.map.select;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.LocationUtils;
import pro.i_it.trim.ui.autocomplete.model.LocationModel;
import pro.i_it.trim.ui.base.activity.BaseActivity;
import pro.i_it.trim.ui.map.select.interfaces.ISelectPinMapView;

public class SelectPinMapActivity extends BaseActivity implements ISelectPinMapView {

    /**
     * Intent extra key used both for the location passed in and for the location returned by done.
     */
    public static final String LOCATION = "location";

    /**
     * These fields are protected rather than private so the ButterKnife binder in this package can
     * assign them.
     */
    @Bind(R.id.view_select_address_map_view)
    protected MapView mapView;

    @Bind(R.id.view_select_address_map_text)
    protected EditText title;

    private LocationModel locationModel;

    private GoogleMap googleMap;

    public static void start(Context context, LocationModel locationModel) {
        Intent intent = new Intent(context, SelectPinMapActivity.class);
        intent.putExtra(LOCATION, locationModel);
        context.startActivity(intent);
    }

    /**
     * Use this overload to get a result: onActivityResult then receives RESULT_OK with the
     * LOCATION extra when done is pressed.
     */
    public static void start(Activity activity, LocationModel locationModel, int requestCode) {
        Intent intent = new Intent(activity, SelectPinMapActivity.class);
        intent.putExtra(LOCATION, locationModel);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_select_address_map);
        // Binding must follow setContentView, since the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        // The LOCATION extra is required: both start methods put it, and without it locationModel
        // is null when getLocation is called.
        locationModel = getIntent().getParcelableExtra(LOCATION);
        title.setText(locationModel.getLocation());
        // MapView.onCreate must run before getMapAsync, and it receives the saved state so the map
        // can restore itself.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(map -> {
            googleMap = map;
            LocationUtils.allowGoogleMapToSetMyLocation(googleMap, this);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationModel.getLatLng(), 15.0F));
            googleMap.addMarker(new MarkerOptions()
                    .position(locationModel.getLatLng()));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    @OnClick(R.id.view_select_address_map_back)
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick(R.id.view_select_address_map_done)
    public void done() {
        Intent intent = new Intent();
        intent.putExtra(LOCATION, locationModel);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState, final PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
