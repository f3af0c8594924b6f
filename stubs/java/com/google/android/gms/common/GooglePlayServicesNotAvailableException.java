// Stand-in for Google Play services base (com.google.android.gms.common): the real library needs
// Play services on a device and is not served here. Written from the app's callers.
package com.google.android.gms.common;

/**
 * Play services are missing and cannot be repaired.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
