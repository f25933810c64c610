// Stand-in for Android Maps Extensions' ClusteringSettings: how markers are grouped; nothing is drawn, so none are.
package pl.mg6.android.maps.extensions;

public class ClusteringSettings {

    public interface IconDataProvider {
        MarkerOptions getIconData(int markersCount);
    }

    public ClusteringSettings addMarkersDynamically(boolean addMarkersDynamically) {
        return this;
    }

    public ClusteringSettings iconDataProvider(IconDataProvider iconDataProvider) {
        return this;
    }
}
