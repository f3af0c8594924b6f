/*
 * Opens an activity summary outside the app. It prefers the mobile URL, but only when canOpen
 * recognizes its scheme and the matching app is installed. Otherwise it views the web URL, and it
 * returns false when neither URL can be used.
 */
package com.valnovik.rideweather.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.valnovik.rideweather.model.ActivitySummary;

public class OpenActivityAction {
    private Activity activity;

    public OpenActivityAction(Activity activity) {
        this.activity = activity;
    }

    public boolean openInExternalApplication(ActivitySummary activitySummary) {
        String mobileUrl = activitySummary.getMobileUrl();
        if (mobileUrl != null && canOpen(mobileUrl)) {
            viewUrl(mobileUrl);
            return true;
        }
        String webUrl = activitySummary.getWebUrl();
        if (webUrl != null) {
            viewUrl(webUrl);
            return true;
        }
        return false;
    }

    private void viewUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starts the viewer in a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(i);
    }

    private boolean canOpen(String mobileUrl) {
        // Only one URL scheme is recognized. Any other mobile URL counts as unopenable, so the
        // caller falls back to the web URL.
        if (mobileUrl.startsWith("komoot:")) {
            return isKomootInstalled();
        }
        return false;
    }

    private boolean isKomootInstalled() {
        return isPackageInstalled("de.komoot.android");
    }

    private boolean isPackageInstalled(String packageName) {
        try {
            // The lookup throws when the package is absent, which is taken to mean the app is not
            // installed.
            activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
