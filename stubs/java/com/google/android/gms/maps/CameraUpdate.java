// Stand-in for Google Play services maps (com.google.android.gms.maps.CameraUpdate): the real
// library needs Play services on a device, so it is not used here. Written from the app's callers.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move made by {@link CameraUpdateFactory}: show these bounds with this padding.
 */
public final class CameraUpdate {
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}
