// Stand-in for Google Play services maps (com.google.android.gms.maps.model.Marker): the real
// library needs Play services on a device, so it is not used here. Written from the app's callers.
package com.google.android.gms.maps.model;

/**
 * A marker on a map; {@link #remove()} takes it off the map it was added to.
 */
public final class Marker {
    private final MarkerOptions options;
    private final Runnable onRemove;
    private LatLng position;
    private boolean removed;

    /**
     * Made by GoogleMap.addMarker; onRemove takes it off that map.
     */
    public Marker(MarkerOptions options, Runnable onRemove) {
        this.options = options;
        this.onRemove = onRemove;
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public float getRotation() {
        return options.getRotation();
    }

    /**
     * The options this marker was added with.
     */
    public MarkerOptions getOptions() {
        return options;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            onRemove.run();
        }
    }
}
