/*
 * Keeps imported GPX activities as deflate-compressed JSON files in a private app directory,
 * together with one compressed index of their summaries, and serves them through ActivitiesService
 * callbacks. list and retrieve hand their results to a Consumer, reading from disk on the shared
 * executor. The index is cached in an atomic reference after its first load and replaced whenever
 * an import or delete saves it. When a history service is given, a second "recent" category lists
 * history items and retrieves each one from the provider that first supplied it. On first load, an
 * uncompressed legacy index and its sibling files are compressed in place and the originals
 * removed.
 */
package com.valnovik.rideweather.services.file;

import android.content.Context;
import android.util.Log;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.io.ByteStreams;
import com.valnovik.async.Consumer;
import com.valnovik.async.Consumers;
import com.valnovik.async.ExecutorServices;
import com.valnovik.rideweather.Settings;
import com.valnovik.rideweather.activity.open.RouteLocation;
import com.valnovik.rideweather.exceptions.EmptyGpxActivityException;
import com.valnovik.rideweather.exceptions.GpxActivityException;
import com.valnovik.rideweather.model.Activity;
import com.valnovik.rideweather.model.ActivityCategory;
import com.valnovik.rideweather.model.ActivitySummaries;
import com.valnovik.rideweather.model.ActivitySummary;
import com.valnovik.rideweather.services.ActivitiesService;
import com.valnovik.rideweather.services.Behaviour;
import com.valnovik.rideweather.services.DefaultActivitySummaries;
import com.valnovik.rideweather.services.RouteProviderService;
import com.valnovik.rideweather.services.RouteProviderServiceLocator;
import com.valnovik.rideweather.services.file.model.GpxActivity;
import com.valnovik.rideweather.services.file.model.GpxActivitySummaries;
import com.valnovik.rideweather.services.file.model.GpxActivitySummary;
import com.valnovik.rideweather.services.recents.ActivityHistoryItem;
import com.valnovik.rideweather.services.recents.ActivityHistoryService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.DeflaterOutputStream;

public class FileActivitiesService extends ActivitiesService {

    /**
     * list compares categories by identity, so only this exact instance selects the history
     * listing.
     */
    static final ActivityCategory RECENT_CATEGORY = new ActivityCategory("recent", "Recent");
    private static final ActivityCategory DEFAULT_CATEGORY = new ActivityCategory("routes", "Routes");
    private static final String COMPRESSED_SUFFIX = ".z";
    private final Context context;
    private final FileRouteProviderService routeProviderService;
    private final Optional<ActivityHistoryService> historyService;
    /**
     * Null until the first load; compareAndSet keeps whichever value was stored first if two loads
     * race.
     */
    private final AtomicReference<GpxActivitySummaries> index = new AtomicReference<>();

    public FileActivitiesService(Context context, FileRouteProviderService routeProviderService,
                                 Optional<ActivityHistoryService> historyService) {
        this.context = context;
        this.routeProviderService = routeProviderService;
        this.historyService = historyService;
    }

    @Override
    public List<ActivityCategory> getCategories() {
        // The recent category is offered only with a history service, because listRecent and
        // retrieveRecent call get() on the Optional.
        if (historyService.isPresent()) {
            return ImmutableList.of(DEFAULT_CATEGORY, RECENT_CATEGORY);
        } else {
            return ImmutableList.of(DEFAULT_CATEGORY);
        }
    }

    @Override
    protected String toActivityUri(ActivityCategory category, RouteLocation activityLocation) {
        return null;
    }

    @Override
    protected Settings getSettings() {
        return Settings.instance(context);
    }

    @Override
    public void list(ActivityCategory category, Behaviour behaviour, final Consumer<ActivitySummaries> consumer) {
        // A category that is equal by value but is a different instance falls through to the file
        // listing.
        if (category == RECENT_CATEGORY) {
            listRecent(consumer);
        } else {
            GpxActivitySummaries activitySummaries = index.get();
            if (activitySummaries == null) {
                // Loading runs off the calling thread; if another thread filled the index first,
                // its value is delivered instead of this one, and load failures such as a wrapped
                // IOException reach the consumer through fail.
                ExecutorServices.instance().submit(() -> {
                    try {
                        index.compareAndSet(null, loadSummaries());
                        Consumers.accept(consumer, index.get());
                    } catch (Exception e) {
                        Consumers.fail(consumer, e);
                    }
                });
            } else {
                Consumers.accept(consumer, activitySummaries);
            }
        }
    }

    private void listRecent(Consumer<ActivitySummaries> consumer) {
        // The consumer is wrapped so the history list is turned into a DefaultActivitySummaries
        // holding each item's summary, in list order.
        historyService.get().list(Consumers.adapt(consumer,
                items -> { // NOSONAR
                    List<ActivitySummary> summaries = new ArrayList<>();
                    for (ActivityHistoryItem item : items) {
                        summaries.add(item.getSummary());
                    }
                    return new DefaultActivitySummaries(summaries);
                }));
    }

    private File gpxFileDir() {
        // The directory name comes from the provider, for example "gpx-files" for the default
        // provider, and Android creates the directory if it is missing.
        return context.getDir(routeProviderService.getDataDir(), Context.MODE_PRIVATE);
    }

    @Override
    public void retrieve(String activityUri, Behaviour behaviour, Consumer<Activity> consumer) {
        // URIs with the history prefix are recents entries; any other URI is taken as the name of
        // a stored activity file.
        if (activityUri.startsWith("erw-history:")) {
            retrieveRecent(activityUri, behaviour, consumer);
        } else {
            retrieveFavourite(activityUri, consumer);
        }
    }

    @Override
    public String resolveProviderId(String routeUri) {
        if (routeUri.startsWith("erw-history:")) {
            // History URIs resolve to the provider recorded in the item; every other URI belongs
            // to this file provider.
            return ActivityHistoryItem.getProviderId(routeUri);
        } else {
            return routeProviderService.getId();
        }
    }

    private void retrieveRecent(final String activityUri, final Behaviour behaviour, final Consumer<Activity> consumer) {
        historyService.get().list(new Consumer<List<ActivityHistoryItem>>() {
            @Override
            public void accept(List<ActivityHistoryItem> items) {
                // The first item whose URI matches and whose provider is still found is retrieved
                // from that provider under its original URI; no match, or only matches whose
                // provider lookup returns null, ends in the "no longer available" failure.
                for (ActivityHistoryItem item : items) {
                    if (item.getSummary().getUri().equals(activityUri)) {
                        RouteProviderService service = RouteProviderServiceLocator.service(context, item.getProviderId());
                        if (service != null) {
                            service.activitiesService()
                                    .retrieve(item.getOriginalActivityUri(), behaviour, consumer);
                            return;
                        }
                    }
                }
                consumer.failed(new Exception("Item is no longer available."));
            }

            @Override
            public void failed(Throwable error) {
                consumer.failed(error);
            }
        });
    }

    private void retrieveFavourite(final String activityUri, final Consumer<Activity> consumer) {
        ExecutorServices.instance().submit(() -> {
            // The URI is used directly as the file name plus ".z", so "abc.gpx" is read from
            // "abc.gpx.z" in the data directory.
            File gpxFile = compressedFile(activityUri);
            try {
                GpxActivity activity = JsonIo.readCompressed(gpxFile, GpxActivity.class);
                // readCompressed returns null for a missing file, which is reported here as an
                // unknown activity.
                if (activity == null) {
                    throw new Exception(MessageFormat.format("No such activity: {0}", activityUri));
                }
                Consumers.accept(consumer, activity);
            } catch (Exception e) {
                Consumers.fail(consumer, e);
            }
        });
    }

    private GpxActivitySummaries loadSummaries() {
        File compressed = compressedIndexFile();
        if (compressed.exists()) {
            return loadSummariesUnconditionally(compressed);
        } else {
            compressIfNeeded();
            // Without a legacy index nothing was compressed, so a fresh empty summaries object is
            // returned and nothing is written.
            return compressed.exists() ? loadSummariesUnconditionally(compressed) : new GpxActivitySummaries();
        }
    }

    private GpxActivitySummaries loadSummariesUnconditionally(File compressed) {
        Log.d(FileActivitiesService.class.getSimpleName(), MessageFormat.format("Reading from {0}", compressed));
        return JsonIo.readCompressed(compressed, GpxActivitySummaries.class);
    }

    private File compressedIndexFile() {
        File dir = gpxFileDir();
        return new File(dir, "index.json" + COMPRESSED_SUFFIX);
    }

    private File legacyIndexFile() {
        File dir = gpxFileDir();
        return new File(dir, "index.json");
    }

    /**
     * Compressing the legacy index last means the compressed index appears only after every
     * activity file was compressed, so an interrupted migration leaves no compressed index and
     * runs again on the next load.
     */
    private void compressIfNeeded() {
        File legacy = legacyIndexFile();
        if (legacy.exists()) {
            File[] files = gpxFileDir().listFiles();
            if (files != null) {
                for (File file : files) {
                    // The legacy index is skipped here so it is compressed exactly once, after the
                    // activity files.
                    if (!hasCompressionSuffix(file) && !file.getName().equals(legacy.getName())) {
                        compress(file);
                    }
                }
                compress(legacy);
                // Deletion uses the listing taken before compression, so the newly written ".z"
                // files are not in it, and the legacy index is removed along with the other
                // uncompressed files.
                for (File file : files) {
                    if (!hasCompressionSuffix(file)) {
                        file.delete();
                    }
                }
            }
        }
    }

    private boolean hasCompressionSuffix(File file) {
        return file.getName().endsWith(COMPRESSED_SUFFIX);
    }

    private void compress(File file) {
        // For example "route.gpx" becomes "route.gpx.z"; an existing target is overwritten.
        File target = new File(file.getParentFile(), file.getName() + COMPRESSED_SUFFIX);
        try (InputStream in = new BufferedInputStream(new FileInputStream(file)); // NOSONAR
             OutputStream out = new DeflaterOutputStream(new BufferedOutputStream(new FileOutputStream(target)))) {
            ByteStreams.copy(in, out);
        } catch (IOException ex) {
            // The wrapped exception propagates out of loadSummaries into the caller, where list
            // passes it to the consumer.
            throw new RuntimeException(ex);
        }
    }

    /**
     * The cache is updated only after the write returns, so a failed write leaves the cached index
     * unchanged.
     */
    private void saveSummaries(GpxActivitySummaries value) {
        JsonIo.writeCompressed(compressedIndexFile(), value);
        index.set(value);
    }

    /**
     * Each import gets a new random UUID plus ".gpx" as its URI, so it never overwrites an earlier
     * import; the activity file is written before its summary is added, so a failed write leaves
     * no index entry.
     */
    public GpxActivity importActivity(GpxActivity activity) throws GpxActivityException {
        checkActivity(activity);
        GpxActivity imported = new GpxActivity(activity.getTitle(), UUID.randomUUID()
                .toString() + ".gpx", activity.getRouteIdentifier(), activity.isSponsoredForecasts(),
                activity.getMapType(), activity.getDistance(),
                activity.getElevationGain(), activity.getDuration(), activity.getDate().getTime(),
                activity.getWebUrl(), activity.getMobileUrl(),
                activity.getGpxPath());
        save(imported);
        add(imported.toSummary());
        return imported;

    }

    private void checkActivity(GpxActivity activity) { // NOSONAR
        // A path with fewer than two points, including an empty one, is rejected before anything
        // is written.
        if (activity.getGpxPath().size() < 2) {
            throw new EmptyGpxActivityException(activity);
        }
    }

    private void add(GpxActivitySummary summary) {
        // The index is re-read from disk here rather than taken from the cache, then saved and
        // cached again.
        GpxActivitySummaries values = loadSummaries();
        values = values.withActivitySummary(summary);
        saveSummaries(values);
    }

    private void save(GpxActivity activity) {
        JsonIo.writeCompressed(compressedFile(activity), activity);
    }

    /**
     * The summary leaves the index before its file is deleted; a missing file is skipped without
     * error.
     */
    public void delete(ActivitySummary summary) {
        GpxActivitySummaries values = loadSummaries();
        values = values.removeActivitySummary(summary);
        saveSummaries(values);
        File file = compressedFile(summary);
        if (file.exists()) {
            file.delete();
        }
    }

    private File compressedFile(ActivitySummary summary) {
        return compressedFile(summary.getUri());
    }

    private File compressedFile(String uri) {
        File dir = gpxFileDir();
        return new File(dir, uri + COMPRESSED_SUFFIX);
    }

    /**
     * Reports true when history has items, or when the file index holds at least one summary; the
     * index may be loaded synchronously on the calling thread, and a load failure counts as having
     * no routes.
     */
    public boolean hasRoutes() {
        if (historyService.isPresent()) {
            if (historyService.get().hasItems()) {
                return true;
            }
        }
        if (index.get() == null) {
            try {
                index.compareAndSet(null, loadSummaries());
            } catch (RuntimeException e) { // NOSONAR
                // ignored: treated as having no routes
            }
        }
        GpxActivitySummaries summaries = index.get();
        return summaries != null && !summaries.getActivitySummaries().isEmpty();
    }
}
