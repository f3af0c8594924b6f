// Stand-in for Google Play services maps (com.google.android.gms.maps.CameraUpdateFactory): the
// real library needs Play services on a device, so it is not used here. Written from the app's callers.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Makes {@link CameraUpdate}s for {@link GoogleMap#moveCamera}.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /**
     * Centres the bounds and zooms so that they fit inside the map less padding pixels per side.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds, padding);
    }
}
