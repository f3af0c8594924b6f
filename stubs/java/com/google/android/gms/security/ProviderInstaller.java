// Stand-in for Google Play services security (com.google.android.gms.security): the real library
// needs Play services on a device and is not served here. Written from the app's callers.
package com.google.android.gms.security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

/**
 * Would update the security provider from Play services; here the platform's provider stays.
 */
public class ProviderInstaller {
    private ProviderInstaller() {
    }

    /**
     * Does nothing.
     */
    public static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
    }
}
