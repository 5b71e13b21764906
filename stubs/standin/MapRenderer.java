/*
 * Stand-in for Google Play services' map renderer, which is not on this machine (the real
 * SupportMapFragment only shows its "needs Google Play services" text and never calls back). It
 * builds a real GoogleMap over proxies of the renderer's delegate interfaces, records the markers
 * and the camera that the app sets, and hands the map to the screen's onMapReady.
 */
package standin;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class MapRenderer implements InvocationHandler {

    /** A marker as the app placed it. */
    public static class PlacedMarker {
        public final LatLng position;
        public final int icon;
        public final String title;

        PlacedMarker(LatLng position, int icon, String title) {
            this.position = position;
            this.icon = icon;
            this.title = title;
        }
    }

    public final List<PlacedMarker> markers = new ArrayList<>();
    public LatLng cameraTarget;
    public float cameraZoom;

    public MapRenderer() {
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza(proxy(zze.class));
    }

    /** Plays the renderer's callback: the map is ready. */
    public GoogleMap render(OnMapReadyCallback callback) {
        GoogleMap map = new GoogleMap(proxy(IGoogleMapDelegate.class));
        callback.onMapReady(map);
        return map;
    }

    private <T> T proxy(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return "MapRenderer proxy";
            case "addMarker":
                MarkerOptions options = (MarkerOptions) args[0];
                Object[] icon = ObjectWrapper.unwrap(options.getIcon().zzb());
                markers.add(new PlacedMarker(options.getPosition(), (Integer) icon[0], options.getTitle()));
                break;
            case "moveCamera":
            case "animateCamera":
                Object[] camera = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                cameraTarget = (LatLng) camera[0];
                cameraZoom = camera.length > 1 ? (Float) camera[1] : cameraZoom;
                break;
        }
        Class<?> type = method.getReturnType();
        if (type == IObjectWrapper.class) {
            // A factory call (a camera update, a bitmap descriptor) keeps its arguments.
            return ObjectWrapper.wrap(args);
        }
        if (type.isInterface()) {
            return proxy(type);
        }
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }
}
