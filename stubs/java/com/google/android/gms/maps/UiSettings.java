// Stand-in for Google Play services maps (com.google.android.gms.maps.UiSettings): the real
// library needs Play services on a device, so it is not used here. Written from the app's callers.
package com.google.android.gms.maps;

/**
 * The map's gesture and control switches; the stand-in map takes no gestures, so they change nothing.
 */
public final class UiSettings {
    UiSettings() {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
