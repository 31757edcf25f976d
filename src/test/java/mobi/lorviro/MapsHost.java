/*
 * Plays the Maps service in-process, answering its binder interfaces with proxies built by stub.
 * The constructor wraps a proxy map delegate in a GoogleMap. Camera queries read the host's area
 * and zoom, camera and other void calls go to calls, markers go to markers, and each setOn
 * listener is stored under its setter's name. answer installs proxy factories and hands the map to
 * the MapView's queued callbacks, so the view must have asked for a map first. After that, settle,
 * tapMarker and tapMap play events through the stored listeners.
 */
package mobi.lorviro;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Google's map service, which Play services brings to a device, played for the tests: it answers
 * the map a MapView has asked for and records what the app does with it (camera moves, markers,
 * listeners), and can tap a marker, tap the map or let the camera settle on an area.
 */
final class MapsHost {

    /** Camera moves and other calls, as "moveCamera newLatLngZoom [lat/lng: (..), 15.0]". */
    final List<String> calls = new ArrayList<>();
    /** The markers on the map, in the order they were added; removed ones leave. */
    final Map<Object, MarkerOptions> markers = new LinkedHashMap<>();
    /**
     * One listener per setter name; a later call to the same setter replaces it, null included.
     */
    private final Map<String, Object> listeners = new HashMap<>();
    private final GoogleMap map;
    private LatLngBounds area = new LatLngBounds(new LatLng(50.3, 30.3), new LatLng(50.6, 30.7));
    private float zoom = 12;

    private MapsHost() {
        map = new GoogleMap((IGoogleMapDelegate) stub(IGoogleMapDelegate.class, (method, args) -> {
            switch (method.getName()) {
                case "getCameraPosition":
                    // Centre of the current area, for example (50.45, 30.5) at zoom 12 before any
                    // settle.
                    return CameraPosition.fromLatLngZoom(area.getCenter(), zoom);
                case "getProjection":
                    // Only getVisibleRegion is answered: near-left at the southwest corner,
                    // near-right at (south, east), far-left at (north, west) and far-right at the
                    // northeast corner; other calls get the stub's defaults.
                    return stub(method.getReturnType(), (m, a) -> "getVisibleRegion".equals(m.getName())
                            ? new VisibleRegion(area.southwest, new LatLng(area.southwest.latitude, area.northeast.longitude),
                            new LatLng(area.northeast.latitude, area.southwest.longitude), area.northeast, area) : NONE);
                case "addMarker":
                    return marker((MarkerOptions) args[0]);
                case "moveCamera":
                case "animateCamera":
                case "animateCameraWithCallback":
                case "animateCameraWithDurationAndCallback":
                    // Unwrapping gives the text made by the camera-update factory stub in answer,
                    // so a line reads as this method's name followed by the factory call and its
                    // arguments.
                    calls.add(method.getName() + " " + ObjectWrapper.unwrap((IObjectWrapper) args[0]));
                    return null;
                default:
                    if (method.getName().startsWith("setOn")) {
                        listeners.put(method.getName(), args[0]);
                        return null;
                    }
                    if (method.getReturnType() == void.class) calls.add(method.getName() + " " + Arrays.toString(args));
                    return NONE;
            }
        }));
    }

    /** Answers the maps the view has asked for (getMapAsync) with this host's map. */
    static MapsHost answer(MapView view) throws Exception {
        MapsHost host = new MapsHost();
        // The delegate given to CameraUpdateFactory.zza answers every factory call with a wrapped
        // string of its method name and arguments, which the map delegate later unwraps into
        // calls.
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) stub(ICameraUpdateFactoryDelegate.class,
                (method, args) -> ObjectWrapper.wrap(method.getName() + " " + Arrays.toString(args))));
        // The bitmap-descriptor factory's zza is found by reflection as the one taking a single
        // interface, and given a stub whose calls return the wrapped argument text.
        for (Method m : BitmapDescriptorFactory.class.getMethods()) {
            if (m.getName().equals("zza") && m.getParameterTypes().length == 1 && m.getParameterTypes()[0].isInterface()) {
                m.invoke(null, stub(m.getParameterTypes()[0], (method, args) -> ObjectWrapper.wrap(Arrays.toString(args))));
            }
        }
        for (OnMapReadyCallback callback : pending(view)) callback.onMapReady(host.map);
        return host;
    }

    /** The callbacks a MapView queues until Play services hands it a map. */
    @SuppressWarnings("unchecked")
    private static List<OnMapReadyCallback> pending(MapView view) throws Exception {
        // Looks for the MapView field whose type extends a class named DeferredLifecycleHelper,
        // then takes that helper's first List field as the queue.
        for (Field helper : MapView.class.getDeclaredFields()) {
            if (helper.getType().getSuperclass() == null || !helper.getType().getSuperclass().getSimpleName().equals("DeferredLifecycleHelper")) continue;
            helper.setAccessible(true);
            Object lifecycle = helper.get(view);
            for (Field field : helper.getType().getDeclaredFields()) {
                if (field.getType() == List.class) {
                    field.setAccessible(true);
                    // The callbacks are copied before the clear so they survive it; a second
                    // answer on the same view finds the queue empty and delivers nothing.
                    List<OnMapReadyCallback> callbacks = new ArrayList<>((List<OnMapReadyCallback>) field.get(lifecycle));
                    ((List<?>) field.get(lifecycle)).clear();
                    return callbacks;
                }
            }
        }
        throw new AssertionError("no map asked for");
    }

    /** The camera settles on an area, as after a person's pan or zoom. */
    void settle(LatLngBounds area, float zoom) throws Exception {
        // Area and zoom are set before the idle listener runs, so anything it reads from the
        // camera or projection already shows the new area.
        this.area = area;
        this.zoom = zoom;
        call("setOnCameraIdleListener");
    }

    void tapMarker(MarkerOptions options) throws Exception {
        for (Map.Entry<Object, MarkerOptions> e : markers.entrySet()) {
            // Markers match by identity, so options must be the very object the app passed to
            // addMarker, such as one taken from markers; with no match nothing is called.
            if (e.getValue() == options) call("setOnMarkerClickListener", e.getKey());
        }
    }

    void tapMap(LatLng point) throws Exception {
        call("setOnMapClickListener", point);
    }

    /** Calls the app's listener that the map was given through the named setter. */
    private void call(String setter, Object... args) throws Exception {
        Object listener = listeners.get(setter);
        // Walks the listener's class and superclasses for an interface in the maps internal
        // package and invokes its first declared method with as many parameters as arguments: none
        // for the idle listener, one for a click.
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> type : c.getInterfaces()) {
                if (!type.getName().startsWith("com.google.android.gms.maps.internal.")) continue;
                for (Method m : type.getDeclaredMethods()) {
                    if (m.getParameterTypes().length == args.length) {
                        m.invoke(listener, args);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no " + setter + " listener on the map");
    }

    private Object marker(MarkerOptions options) {
        // A one-slot array lets the proxy's handler refer to the proxy itself, which exists only
        // once stub returns.
        Object[] self = new Object[1];
        self[0] = stub(method(IGoogleMapDelegate.class, "addMarker").getReturnType(), (method, args) -> {
            switch (method.getName()) {
                case "getPosition":
                    // Position reads and writes go to the stored options, so tests see marker
                    // moves in markers.
                    return markers.get(self[0]).getPosition();
                case "setPosition":
                    markers.get(self[0]).position((LatLng) args[0]);
                    return null;
                case "remove":
                    markers.remove(self[0]);
                    return null;
                case "getId":
                    return "m" + System.identityHashCode(self[0]);
                default:
                    return NONE;
            }
        });
        markers.put(self[0], options);
        return self[0];
    }

    private static Method method(Class<?> type, String name) {
        for (Method m : type.getMethods()) if (m.getName().equals(name)) return m;
        throw new AssertionError(name);
    }

    /**
     * A sentinel distinct from null, so an answer can return null as a real result and NONE to ask
     * for the default.
     */
    private static final Object NONE = new Object();

    interface Answer {
        Object answer(Method method, Object[] args) throws Exception;
    }

    /**
     * A binder interface answered in-process: the given answer first, then identity for the
     * remote equals/hashCode pair, stubs for interfaces and zero values for the rest.
     */
    private static Object stub(Class<?> type, Answer answer) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object[] a = args == null ? new Object[0] : args;
            // Object's own methods are answered by identity: equals holds only for the same proxy,
            // hashCode is its identity hash, and toString is the interface's simple name, an at
            // sign and that hash.
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == a[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return type.getSimpleName() + "@" + System.identityHashCode(proxy);
                }
            }
            Object value = answer.answer(method, a);
            if (value != NONE) return value;
            Class<?> r = method.getReturnType();
            // A boolean result is true only when the single argument is this same proxy, and int
            // no-argument methods named zz return the identity hash. Together these make the
            // remote equals and hashCode pair follow identity; other ints are 0.
            if (r == boolean.class) return a.length == 1 && a[0] != null && type.isInstance(a[0]) && proxy == a[0];
            if (r == int.class) return a.length == 0 && method.getName().startsWith("zz") ? System.identityHashCode(proxy) : 0;
            if (r == float.class) return 0f;
            if (r == double.class) return 0d;
            if (r == long.class) return 0L;
            // Interface results get a new defaults-only stub on each call, while IBinder results
            // are null.
            if (r.isInterface() && !r.getName().equals("android.os.IBinder")) return stub(r, (m, x) -> NONE);
            return null;
        });
    }
}
