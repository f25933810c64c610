// Stand-in for Android Maps Extensions' Marker: a marker the map holds until remove() or clear().
package pl.mg6.android.maps.extensions;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Marker {
    private final List<Marker> markers;
    private final LatLng position;
    private final Object data;

    Marker(List<Marker> markers, MarkerOptions options) {
        this.markers = markers;
        position = options.position;
        data = options.data;
    }

    public LatLng getPosition() {
        return position;
    }

    public Object getData() {
        return data;
    }

    // Nothing is drawn, so the marker's icon turn and anchor have no effect here.
    public void setRotation(float rotation) {
    }

    public void setAnchor(float anchorU, float anchorV) {
    }

    public void remove() {
        markers.remove(this);
    }
}
