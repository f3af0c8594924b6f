/*
 * Routes links tapped in the app's web pages: two URL prefixes open in-app legal screens, one
 * fixed mailto link opens a support email, and any other URL goes to whichever installed app can
 * view it. Every URL is claimed by returning true, so the WebView never navigates away itself.
 * Both override variants share the single string-based path.
 */
package com.valnovik.rideweather.activity.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.common.base.Preconditions;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.activity.Support;
import com.valnovik.rideweather.activity.legal.DisplayPrivacyPolicyActivity;
import com.valnovik.rideweather.activity.legal.DisplayTermsOfServiceActivity;

public class DefaultWebViewClient extends WebViewClient {
    private Activity activity;

    /**
     * Required non-null, since it launches every intent and hosts the error dialog.
     */
    public DefaultWebViewClient(Activity activity) {
        this.activity = Preconditions.checkNotNull(activity);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Reduces the newer request-based callback to its URL string so both variants follow the
        // same rules.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://terms-of-service")) {
            activity.startActivity(new Intent(activity, DisplayTermsOfServiceActivity.class));
            return true;
        }
        if (url.startsWith("http://privacy-policy")) {
            activity.startActivity(new Intent(activity, DisplayPrivacyPolicyActivity.class));
            return true;
        }
        // Exact match only; if no email app is installed, an error dialog appears instead of the
        // launch failing.
        if (url.equals("mailto:support")) {
            Intent intent = new Support(activity).createEmailIntent();
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                alertNoEmail();
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app opens this link, so the tap does nothing.
            }
        }
        return true;
    }

    /**
     * Built with only a title, message and icon and no buttons, so it informs without offering a
     * retry.
     */
    private void alertNoEmail() {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(R.string.title_error)
                .setMessage(R.string.support_requires_email)
                .setIcon(android.R.drawable.ic_dialog_alert).create()
                .show();
    }

    /**
     * Writes the message with its source line and file to the debug log under the tag
     * "WebViewClient".
     */
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        Log.d("WebViewClient", message + " -- From line "
                + lineNumber + " of "
                + sourceID);
    }


}
