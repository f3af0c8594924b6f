/*
 * Prepares TLS support in the background. start submits initialize to the shared executor, which
 * first looks up TLSv1.2 and TLSv1.3 SSL contexts, skipping any version the platform lacks. It
 * then asks Google Play services' ProviderInstaller to install an updated security provider if
 * needed. A repairable Play services problem is shown as a notification, posted to the UI thread,
 * while an unavailable Play services is only printed.
 */
package com.valnovik.rest;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.common.collect.ImmutableList;
import com.valnovik.async.ExecutorServices;
import com.valnovik.async.UiHandler;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public class SslSecurityInitializer {
    private final Context context;

    public SslSecurityInitializer(Context context) {
        this.context = context;
    }

    public void start() {
        ExecutorServices.instance().submit(this::initialize);
    }

    private void initialize() {
        initializeAlgorithms();
        initializeProviderInstaller();
    }

    private void initializeProviderInstaller() {
        try {
            ProviderInstaller.installIfNeeded(context);
        } catch (GooglePlayServicesRepairableException e) {
            // The install runs on an executor thread, so the notification is posted to the UI
            // handler.
            UiHandler.instance().post(() ->
                                              GoogleApiAvailability.getInstance()
                                                      .showErrorNotification(context, e.getConnectionStatusCode()));
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    private void initializeAlgorithms() {
        for (String algorithm : ImmutableList.of("TLSv1.2", "TLSv1.3")) {
            try {
                // The context is discarded. Only the lookup matters, and a version the platform
                // lacks is skipped.
                SSLContext.getInstance(algorithm);
            } catch (NoSuchAlgorithmException ex) {
                // ignore
            }
        }
    }
}
