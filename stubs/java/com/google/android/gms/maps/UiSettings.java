// Stand-in for the Google Maps Android API's UiSettings: no map controls are drawn, so the flags have no effect.
package com.google.android.gms.maps;

public final class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
