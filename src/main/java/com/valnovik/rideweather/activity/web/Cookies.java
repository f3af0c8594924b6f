/*
 * Clears every WebView cookie, using the callback-based removal where present and otherwise the
 * older synchronous call, then reports true to the callback itself whether or not that older call
 * exists.
 */
package com.valnovik.rideweather.activity.web;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

public class Cookies {
    public static void removeAll(final ValueCallback<Boolean> callback) {
        final CookieManager cookieManager = CookieManager.getInstance();
        try {
            cookieManager.removeAllCookies(callback);
        } catch (NoSuchMethodError e) {
            try {
                cookieManager.removeAllCookie();
            } catch (NoSuchMethodError ignored) {
            }
            callback.onReceiveValue(true);
        }
    }
}
