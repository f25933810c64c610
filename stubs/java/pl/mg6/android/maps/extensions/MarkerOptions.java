// Stand-in for Android Maps Extensions' MarkerOptions: a marker's position and data before it is added.
package pl.mg6.android.maps.extensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public class MarkerOptions {
    LatLng position;
    Object data;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    // Nothing is drawn, so the icon and its turn are not kept.
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions data(Object data) {
        this.data = data;
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public Object getData() {
        return data;
    }
}
