// Stand-in for the Google Maps Android API's BitmapDescriptor: a marker image; nothing is drawn, so it holds none.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
