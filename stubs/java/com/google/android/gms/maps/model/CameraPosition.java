// Stand-in for Google Play services maps (com.google.android.gms.maps.model.CameraPosition): the
// real library needs Play services on a device, so it is not used here. Written from the app's callers.
package com.google.android.gms.maps.model;

/**
 * Where the map camera looks and how far it is zoomed in.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
