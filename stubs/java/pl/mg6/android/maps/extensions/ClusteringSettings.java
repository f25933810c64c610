// Stand-in for Android Maps Extensions' ClusteringSettings: how markers are grouped and which icon a group gets.
package pl.mg6.android.maps.extensions;

public class ClusteringSettings {
    boolean addMarkersDynamically;
    IconDataProvider iconDataProvider;

    public interface IconDataProvider {
        MarkerOptions getIconData(int markersCount);
    }

    public ClusteringSettings addMarkersDynamically(boolean addMarkersDynamically) {
        this.addMarkersDynamically = addMarkersDynamically;
        return this;
    }

    public ClusteringSettings iconDataProvider(IconDataProvider iconDataProvider) {
        this.iconDataProvider = iconDataProvider;
        return this;
    }
}
