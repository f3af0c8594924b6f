// Stand-in for Google Play services maps (com.google.android.gms.maps.OnMapReadyCallback): the
// real library needs Play services on a device, so it is not used here. Written from the app's callers.
package com.google.android.gms.maps;

/**
 * Told when a {@link SupportMapFragment}'s map can be used.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
