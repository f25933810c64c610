// Stand-in for Android Maps Extensions' Marker: a marker the map holds until remove() or clear().
package pl.mg6.android.maps.extensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Marker {
    private final List<Marker> markers;
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final Object data;
    private float rotation, anchorU = 0.5f, anchorV = 1.0f;

    Marker(List<Marker> markers, MarkerOptions options) {
        this.markers = markers;
        position = options.position;
        icon = options.icon;
        data = options.data;
        rotation = options.rotation;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public Object getData() {
        return data;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    public void remove() {
        markers.remove(this);
    }
}
