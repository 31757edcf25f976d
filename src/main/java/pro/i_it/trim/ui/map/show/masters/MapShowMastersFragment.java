/*
 * Shows masters as clustered markers on a Google map, with a horizontal, snapping strip of cards
 * for the masters picked from it. onCreateView binds the views and builds the adapter, then waits
 * for the map asynchronously before it wires up the cluster manager, the renderer and the click
 * and camera listeners, and only then hands itself to the presenter through init. The presenter
 * drives the screen through showMasters, showDetailInfo, hideDetailInfo and updateCamera, while
 * outside callers reach the presenter through updateDoers and setCameraMove. googleMap,
 * clusterManager and clustaerRender stay null until the map callback has run.
 */
package pro.i_it.trim.ui.map.show.masters;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.ClusterManager;

import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.LocationUtils;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.base.fragment.BaseFragment;
import pro.i_it.trim.ui.dialog.guest.RegistrationDialog;
import pro.i_it.trim.ui.map.show.masters.interfaces.IMapMoveListener;
import pro.i_it.trim.ui.map.show.masters.interfaces.IMapShowMasterPresenter;
import pro.i_it.trim.ui.map.show.masters.interfaces.IMapShowMasterPresenterView;
import pro.i_it.trim.ui.map.show.masters.interfaces.IMapShowMasterView;
import pro.i_it.trim.ui.map.show.masters.model.MasterClusterItem;
import pro.i_it.trim.ui.map.show.masters.modul.ClustaerRender;
import pro.i_it.trim.ui.masters.show.adapter.MasterShowAdapter;
import pro.i_it.trim.ui.masters.show.profile.view.MasterFullProfileInfoActivity;

public class MapShowMastersFragment extends BaseFragment implements IMapShowMasterView, IMapShowMasterPresenterView {

    private static final String TAG = MapShowMastersFragment.class.getSimpleName();

    @Bind(R.id.view_map_google_map)
    protected MapView mapView;


    @Bind(R.id.view_map_recycle_info)
    protected RecyclerView recyclerView;

    @Bind(R.id.view_map_recycle_info_dot)
    protected LinearLayout linearLayoutDot;

    /**
     * Created with the fragment, before any view exists; it receives this fragment only later,
     * through init in the map callback.
     */
    private IMapShowMasterPresenter presenter = new MapShowMasterPresenter();
    private MasterShowAdapter adapter;
    private ClusterManager<MasterClusterItem> clusterManager;
    private GoogleMap googleMap;
    private ClustaerRender clustaerRender;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.view_map, container, false);
        ButterKnife.bind(this, view);


        adapter = new MasterShowAdapter(getContext());
        // A card tap opens the full profile of that master by user id; the cast holds because the
        // adapter is only filled with DoerInfo lists here.
        adapter.setOnItemClickListener((data, position) -> MasterFullProfileInfoActivity.start(getContext(), ((DoerInfo) data).getUserId()));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        PagerSnapHelper snapHelper = new PagerSnapHelper();

        recyclerView.setLayoutManager(layoutManager);
        // A horizontal layout manager combined with PagerSnapHelper makes each fling settle on a
        // single card, so the strip pages one master at a time.
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);

        mapView.getMapAsync(map -> {
            googleMap = map;
            LocationUtils.allowGoogleMapToSetMyLocation(map, getActivity());

            clusterManager = new ClusterManager<>(getContext(), map);

            clustaerRender = new ClustaerRender(getContext(), map, clusterManager);

            // A cluster tap first clears the cards and the selection. Below zoom 21 the camera
            // fits the cluster's members, which usually splits the cluster. At exactly zoom 21 the
            // members are shown as cards instead; for example, three members give three cards and
            // a visible dot row.
            clusterManager.setOnClusterClickListener(cluster -> {
                hideDetailInfo();
                if (map.getCameraPosition().zoom != 21) {

                    ArrayList<DoerInfo> doerInfos = new ArrayList<DoerInfo>();
                    for (MasterClusterItem masterClusterItem : cluster.getItems()) {
                        doerInfos.add(masterClusterItem.getDoerInfo());
                    }

                    updateCamera(doerInfos);
                } else {

                    ArrayList<DoerInfo> doerInfos = new ArrayList<DoerInfo>();
                    for (MasterClusterItem masterClusterItem : cluster.getItems()) {
                        doerInfos.add(masterClusterItem.getDoerInfo());
                    }

                    adapter.update(doerInfos);
                    linearLayoutDot.setVisibility(doerInfos.size() > 1 ? View.VISIBLE : View.GONE);


                }
                // Returning true marks the tap as handled, so the map's default marker behaviour
                // does not run for clusters.
                return true;
            });

            // A single marker tap marks that master as selected in the renderer and sends its
            // position and its data to the presenter. Returning false lets the default behaviour
            // run as well, so the map centres on the marker.
            clusterManager.setOnClusterItemClickListener(item -> {
                MasterClusterItem masterClusterItem = (MasterClusterItem) item;
                clustaerRender.setIdSelected(masterClusterItem.getDoerInfo().getUserId());
                presenter.updateCurrency(new LatLng(masterClusterItem.getDoerInfo().getLat(), masterClusterItem.getDoerInfo().getLng()));
                presenter.doerMarkerOnClick(masterClusterItem.getDoerInfo());
                return false;
            });

            clusterManager.setRenderer(clustaerRender);
            // This listener replaces any other camera idle listener, so it must forward
            // onCameraIdle itself for markers to recluster after zooming. It then reports the
            // visible region's northeast and southwest corners to the presenter.
            map.setOnCameraIdleListener(() -> {
                clusterManager.onCameraIdle();
                presenter.movedCameraToPositionBounds(map.getProjection().getVisibleRegion().latLngBounds.northeast,
                        map.getProjection().getVisibleRegion().latLngBounds.southwest);
            });

            // Sends marker taps to the cluster manager so that its cluster and item listeners
            // above are the ones that fire.
            map.setOnMarkerClickListener(clusterManager);
            map.setOnMapClickListener(latLng -> presenter.onMapClick(latLng));
            // Called last, after every listener is in place, so that anything the presenter shows
            // at init time is already rendered and clickable.
            presenter.init(this);
        });

        // MapView needs onCreate, with the saved bundle, before it draws anything; the getMapAsync
        // callback above arrives later on the main thread.
        mapView.onCreate(savedInstanceState);

        return view;

    }

    @Override
    public void updateDoers(List<DoerInfo> data) {
        presenter.updateDoers(data);
    }

    /**
     * Each lifecycle override forwards to MapView after super, as MapView requires; without these
     * calls the map does not draw, pause or release its resources.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the map's own state in the bundle, which onCreate at start-up passes back to
        // MapView.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void setCurrency(String currency) {
        adapter.setCurrency(currency);
    }

    @Override
    public void showRegistrationDialog(final Action action) {
        RegistrationDialog registrationDialog = new RegistrationDialog();
        // When action is null, the dialog keeps its default confirm handling.
        if (action != null)
            registrationDialog.setConfirmAction(action);
        // Shown with the child fragment manager, so the dialog is tied to this fragment rather
        // than to the activity.
        registrationDialog.show(getChildFragmentManager(), "REgistration dialog");
    }

    @Override
    public void showMasters(List<DoerInfo> data) {

        // When the map is not ready or the data is empty, it returns early, so an empty list
        // leaves the existing markers on screen.
        if (googleMap == null || data == null || data.size() == 0) return;

        // Clearing before adding replaces the whole marker set, and cluster() then re-renders it
        // for the current zoom.
        clusterManager.clearItems();

        ArrayList<MasterClusterItem> masterClusterItems = new ArrayList<>();
        for (DoerInfo doerInfo : data) {
            masterClusterItems.add(new MasterClusterItem(doerInfo));
        }

        clusterManager.addItems(masterClusterItems);

        clusterManager.cluster();
    }


    @Override
    public void updateCamera(List<DoerInfo> data) {
        // A detached fragment has no activity or resources to size the camera move with, so the
        // move is skipped.
        if (getActivity() != null) {
            moveCameraToPins(data);
        }
    }

    /**
     * Builds a bounding box from the lowest and highest latitude and longitude, starting from the
     * first entry. Latitude and longitude are updated separately, so the corners need not be real
     * points: (10,20), (12,18) and (11,25) give a left-bottom corner of (10,18) and a right-top
     * corner of (12,25).
     */
    private void moveCameraToPins(List<DoerInfo> data) {
        if (data == null || data.size() == 0) return;

        LatLng leftBottomBounce;
        LatLng rightTopBounce;
        leftBottomBounce = new LatLng(data.get(0).getLat(), data.get(0).getLng());
        rightTopBounce = new LatLng(data.get(0).getLat(), data.get(0).getLng());

        for (DoerInfo doerInfo : data) {

            if (doerInfo.getLat() < leftBottomBounce.latitude) {
                leftBottomBounce = new LatLng(doerInfo.getLat(), leftBottomBounce.longitude);
            }
            if (doerInfo.getLng() < leftBottomBounce.longitude) {
                leftBottomBounce = new LatLng(leftBottomBounce.latitude, doerInfo.getLng());
            }

            if (doerInfo.getLat() > rightTopBounce.latitude) {
                rightTopBounce = new LatLng(doerInfo.getLat(), rightTopBounce.longitude);
            }
            if (doerInfo.getLng() > rightTopBounce.longitude) {
                rightTopBounce = new LatLng(rightTopBounce.latitude, doerInfo.getLng());
            }
        }

        zoomToBounce(leftBottomBounce, rightTopBounce);
    }

    @Override
    public void clearAllInMap() {
        googleMap.clear();
    }

    @Override
    public void showDetailInfo(DoerInfo doerInfo) {
        ArrayList<DoerInfo> doerInfos = new ArrayList<DoerInfo>();
        doerInfos.add(doerInfo);
        adapter.update(doerInfos);
        // With exactly one entry, the dot row is always hidden here.
        linearLayoutDot.setVisibility(doerInfos.size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCameraMove(IMapMoveListener moveListener) {
        presenter.setCameraMove(moveListener);
    }

    @Override
    public void hideDetailInfo() {
        // Passing null to the adapter empties the card strip, and -1 is sent to the renderer as
        // the selected id.
        adapter.update(null);
        linearLayoutDot.setVisibility(View.GONE);
        clustaerRender.setIdSelected(-1L);
        // Zooming in by 0.001 over 100 ms is too small to see, but it ends in a camera idle event,
        // so the idle listener reclusters the markers and reports the bounds to the presenter
        // again.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(googleMap.getCameraPosition().target, googleMap.getCameraPosition().zoom + (float) 0.001);
        googleMap.animateCamera(cameraUpdate, 100, null);
    }

    private void zoomToBounce(LatLng leftBottomBounce, LatLng rightTopBounce) {

        if (googleMap == null || leftBottomBounce == null || rightTopBounce == null || getActivity() == null) return;

        // Camera calls must run on the main thread; runOnUiThread runs the block at once when
        // already on it and posts it otherwise.
        getActivity().runOnUiThread(() -> {
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            // The padding is 20% of the screen width on each edge; on a screen 1080 px wide that
            // is 216 px. The screen's width and height are used here, not the map view's size.
            int padding = (int) (width * 0.20);

            //construct bounds for the list of results
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(leftBottomBounce);
            builder.include(rightTopBounce);
            LatLngBounds bounds = builder.build();

            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
            googleMap.animateCamera(cameraUpdate);
        });

    }

}
