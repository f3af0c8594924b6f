// Stand-in for Google Play services maps (com.google.android.gms.maps.model.BitmapDescriptor):
// the real library needs Play services on a device, so it is not used here. Written from the app's callers.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker image: either a bitmap or a drawable resource id. Made by {@link BitmapDescriptorFactory}.
 */
public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /**
     * The bitmap, or null when this descriptor names a resource.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The drawable resource id, or 0 when this descriptor holds a bitmap.
     */
    public int getResourceId() {
        return resourceId;
    }
}
