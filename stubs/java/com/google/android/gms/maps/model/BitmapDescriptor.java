// Stand-in for the Google Maps Android API's BitmapDescriptor: a marker image, from a drawable id or a bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import java.util.Objects;

public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BitmapDescriptor && resourceId == ((BitmapDescriptor) o).resourceId
                && bitmap == ((BitmapDescriptor) o).bitmap;
    }

    @Override
    public int hashCode() {
        return Objects.hash(resourceId, bitmap);
    }
}
