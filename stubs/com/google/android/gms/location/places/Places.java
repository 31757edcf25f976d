/*
 * Imitates the legacy Places API so that a GoogleApiClient can connect and run place queries
 * without Google Play services or any network access; unlike the real API, every result is built
 * locally and handed back already complete.
 */
package com.google.android.gms.location.places;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/*
 * Stand-in for the legacy Places API entry point (not served by the registry; Google's place
 * service is not rebuilt). GEO_DATA_API connects inside a GoogleApiClient without any remote
 * service. GeoDataApi answers at once from the places in places.json beside this class: an
 * autocomplete query gives the places whose address line holds each comma-separated part of the
 * typed text, case ignored, as "Kyiv, Khreshchatyk" (cities only for TYPE_FILTER_CITIES, addresses
 * only for filter 2, both otherwise; bounds are ignored), and a lookup gives the places of the
 * given ids.
 */
public class Places {
    private static final Api.ClientKey<LocalClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = new Api<>("Places.GEO_DATA_API",
            new Api.AbstractClientBuilder<LocalClient, Api.ApiOptions.NoOptions>() {
                @Override
                public LocalClient buildClient(Context context, Looper looper, ClientSettings clientSettings,
                                               Api.ApiOptions.NoOptions options,
                                               GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                               GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
                    return new LocalClient(looper, connectionCallbacks);
                }
            }, CLIENT_KEY);

    public static final GeoDataApi GeoDataApi = new GeoDataApi() {
        @Override
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                      LatLngBounds bounds, AutocompleteFilter filter) {
            int typeFilter = filter == null ? 0 : filter.typeFilter;
            List<SeededPlace> found = new ArrayList<>();
            for (SeededPlace place : seeded()) {
                boolean kindShown = typeFilter == AutocompleteFilter.TYPE_FILTER_CITIES ? place.city
                        : typeFilter != 2 || !place.city;
                if (kindShown && place.matches(query)) {
                    found.add(place);
                }
            }
            // The status is always success here, even when nothing matches, whereas the real
            // service fetches predictions from Google's servers and can complete later or with an
            // error status.
            return PendingResults.immediatePendingResult(new AutocompletePredictionBuffer(Status.RESULT_SUCCESS, found), client);
        }

        @Override
        public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
            List<SeededPlace> found = new ArrayList<>();
            for (SeededPlace place : seeded()) {
                if (Arrays.asList(placeIds).contains(place.id)) {
                    found.add(place);
                }
            }
            // Like the autocomplete query, the lookup never fails; an id with no place in
            // places.json is simply left out of the buffer.
            return PendingResults.immediatePendingResult(new PlaceBuffer(Status.RESULT_SUCCESS, found), client);
        }
    };

    private static List<SeededPlace> seeded;

    /** The places of places.json, read once. */
    private static synchronized List<SeededPlace> seeded() {
        if (seeded == null) {
            InputStream in = Places.class.getResourceAsStream("places.json");
            if (in == null) throw new IllegalStateException("places.json is not on the class path beside Places");
            List<SeededPlace> places = new ArrayList<>();
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                for (JsonElement e : new JsonParser().parse(reader).getAsJsonArray()) {
                    JsonObject place = e.getAsJsonObject();
                    places.add(new SeededPlace(place.get("id").getAsString(), "city".equals(place.get("type").getAsString()),
                            place.get("name").getAsString(), place.get("address").getAsString(),
                            new LatLng(place.get("lat").getAsDouble(), place.get("lng").getAsDouble())));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            seeded = places;
        }
        return seeded;
    }

    /**
     * Reports the service binding when connected and onConnected once the client asks for the
     * remote service, on the client's looper, as a bound Google service would.
     */
    static class LocalClient implements Api.Client {
        private final Handler handler;
        private final GoogleApiClient.ConnectionCallbacks connectionCallbacks;
        private volatile boolean connecting;
        private volatile boolean connected;

        LocalClient(Looper looper, GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
            this.handler = new Handler(looper);
            this.connectionCallbacks = connectionCallbacks;
        }

        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            connecting = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                }
            });
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (connecting) {
                        connecting = false;
                        connected = true;
                        connectionCallbacks.onConnected(null);
                    }
                }
            });
        }

        @Override
        public void disconnect() {
            connecting = false;
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return connecting;
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            // False here, so no Google Play services check applies, unlike the real Places client,
            // which is served by Google Play services.
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return "";
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }
}
