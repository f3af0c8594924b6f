// Stand-in for Google Play services base (com.google.android.gms.common): the real library needs
// Play services on a device and is not served here. Written from the app's callers.
package com.google.android.gms.common;

/**
 * Play services are present but need the user to fix them (update, enable).
 */
public class GooglePlayServicesRepairableException extends Exception {
    private final int connectionStatusCode;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String message) {
        super(message);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
