/*
 * Sets up process-wide state when the app starts: the package name, unit formats from settings,
 * two file caches, activity history, share storage, then a one-time deletion of a Google Maps
 * cache file. Slow work such as cache expiry, history initialization, share cleanup and legacy
 * cache removal is handed to the shared executor. The global instances are installed at once on
 * the calling thread, so they can be used before their background work finishes.
 */
package com.valnovik.rideweather;

import android.content.SharedPreferences;

import com.valnovik.async.ExecutorServices;
import com.valnovik.rest.FileCache;
import com.valnovik.rideweather.services.recents.ActivityHistoryService;
import com.valnovik.rideweather.sharing.ShareStorage;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public class Application extends android.app.Application {
    /**
     * Static so packageName() works without a Context; it holds null until onCreate has run.
     */
    private static final AtomicReference<String> packageName = new AtomicReference<>();

    public static String packageName() {
        return packageName.get();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initializePackageName();
        initializeSettings();
        initializeCache();
        initializeActivityHistory();
        initializeShareStorage();
        applyGoogleMapsCrashWorkaround();
    }

    /**
     * Deletes the Google Maps zoom tables cache file once, recording in preferences that it has
     * been done.
     */
    private void applyGoogleMapsCrashWorkaround() {
        try {
            SharedPreferences prefs = getSharedPreferences("google_bug_154855417", MODE_PRIVATE);
            if (!prefs.contains("fixed")) {
                File brokenCacheFile = new File(getFilesDir(), "ZoomTables.data");
                brokenCacheFile.delete();
                prefs.edit().putBoolean("fixed", true).apply();
            }
        } catch (Exception e) {
            // best effort only
        }

    }

    private void initializeActivityHistory() {
        ActivityHistoryService activityHistory = ActivityHistoryService.instance(this);
        // initialize runs in the background, so callers can reach the service before it has
        // finished.
        ExecutorServices.instance().submit(activityHistory::initialize);
    }

    private void initializeShareStorage() {
        ShareStorage shareStorage = new ShareStorage(getCacheDir());
        ExecutorServices.instance().submit(shareStorage::clean);
        ShareStorage.setInstance(shareStorage);
    }

    private void initializePackageName() {
        packageName.set(getPackageName());
    }

    private void initializeCache() {
        removeLegacyCache();
        // The false-flag cache is registered through setUncompressing and the true-flag cache
        // through setInstance, each in its own subdirectory of the cache directory.
        FileCache uncompressing = new FileCache(new File(getCacheDir(), "FileCache1"), false);
        ExecutorServices.instance().submit(uncompressing::expireOldEntries);

        FileCache compressing = new FileCache(new File(getCacheDir(), "FileCache2"), true);
        ExecutorServices.instance().submit(compressing::expireOldEntries);

        FileCache.setUncompressing(uncompressing);
        FileCache.setInstance(compressing);
    }

    private void removeLegacyCache() {
        // Builds a FileCache rooted at the cache directory itself, not a subdirectory, and calls
        // remove on it in the background.
        ExecutorServices.instance().submit(() -> new FileCache(getCacheDir(), false).remove());
    }

    private void initializeSettings() {
        Settings settings = Settings.instance(this);
        settings.initializeFormats();
    }
}
