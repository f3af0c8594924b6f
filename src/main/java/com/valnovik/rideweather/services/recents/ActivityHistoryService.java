/*
 * Keeps a most-recent-first list of opened activities, loaded lazily from a compressed JSON file
 * in the app's private "history" directory and written back a short delay after each change. The
 * in-memory list is guarded by locking on the list itself, while file reads and writes are
 * serialized on a separate lock, so disk access never happens while the list is locked. Adding and
 * listing trigger the one-time load first, so earlier additions are never replaced by file
 * contents.
 */
package com.valnovik.rideweather.services.recents;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.gson.JsonSyntaxException;
import com.valnovik.async.Consumer;
import com.valnovik.async.ExecutorServices;
import com.valnovik.async.UiHandler;
import com.valnovik.rideweather.model.ActivitySummary;
import com.valnovik.rideweather.services.RouteProviderService;
import com.valnovik.rideweather.services.file.JsonIo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class ActivityHistoryService {

    private static final AtomicReference<ActivityHistoryService> instance = new AtomicReference<>();

    private static final int MAX_ITEMS = 50;
    private static final int FLUSH_DELAY = 2;

    private final List<ActivityHistoryItem> items = new ArrayList<>();
    private final Context context;
    private boolean flushRequired = false;
    private boolean loaded = false;
    private final Object ioLock = new Object();

    /**
     * If two threads race here, compareAndSet keeps whichever service was stored first and the
     * other new one is discarded, so both callers get the same object.
     */
    public static ActivityHistoryService instance(Context context) {
        if (null == instance.get()) {
            instance.compareAndSet(null, new ActivityHistoryService(context));
        }
        return Preconditions.checkNotNull(instance.get());
    }

    public ActivityHistoryService(Context context) {
        this.context = Preconditions.checkNotNull(context);
    }

    public void initialize() {
        loadIfNeeded();
    }

    public boolean hasItems() {
        // Load failures are swallowed, so the answer reflects whatever the list holds, which is
        // empty if no load has succeeded yet.
        try {
            loadIfNeeded();
        } catch (Exception e) {
            // ignore errors
        }
        synchronized (items) {
            return !items.isEmpty();
        }
    }

    public void add(ActivitySummary summary, RouteProviderService providerService) {
        loadIfNeeded();
        synchronized (items) {
            // A URI already carrying the history prefix came from this list, so the existing entry
            // is moved to the top instead of being wrapped again; an unmatched prefixed URI leaves
            // the list as it was.
            if (summary.getUri().startsWith(ActivityHistoryItem.prefix)) {
                moveTop(summary.getUri());
            } else {
                insertTop(new ActivityHistoryItem(providerService.getId(), summary));
            }
            scheduleFlush();
        }
    }

    public void list(Consumer<List<ActivityHistoryItem>> delegate) {
        ExecutorServices.instance().submit(() -> listItems(delegate));
    }

    public void listItems(Consumer<List<ActivityHistoryItem>> delegate) {
        loadIfNeeded();
        final List<ActivityHistoryItem> imList;
        synchronized (items) {
            imList = ImmutableList.copyOf(items);
        }
        UiHandler.instance().post(() -> delegate.accept(imList));
    }

    /**
     * Every change schedules its own flush two seconds later; the flag lets the first flush write
     * all pending changes and makes later ones return without writing.
     */
    private void scheduleFlush() {
        flushRequired = true;
        ExecutorServices.scheduled()
                .schedule(this::flush, FLUSH_DELAY, TimeUnit.SECONDS);
    }

    private void flush() {
        final ImmutableList<ActivityHistoryItem> imList;
        synchronized (items) {
            if (!flushRequired) {
                return;
            }
            imList = ImmutableList.copyOf(items);
            flushRequired = false;
        }
        // The snapshot was taken under the list lock but is written outside it, so adds are not
        // blocked by file I/O.
        write(imList);
    }

    private void loadIfNeeded() {
        synchronized (items) {
            if (loaded) {
                return;
            }
        }
        // The file is read without the list lock, so two threads may both read; the recheck below
        // keeps only the first result.
        final List<ActivityHistoryItem> imList = read();
        synchronized (items) {
            if (loaded) {
                return;
            }
            items.clear();
            items.addAll(imList);

            loaded = true;
        }
    }

    private List<ActivityHistoryItem> read() {
        synchronized (ioLock) {
            final ActivityHistoryModel model;
            try {
                model = JsonIo.readCompressed(indexFile(), ActivityHistoryModel.class);
            } catch (JsonSyntaxException ex) {
                return ImmutableList.of();
            }
            if (null != model) {
                return model.getItems();
            } else {
                return ImmutableList.of();
            }
        }
    }

    private void write(List<ActivityHistoryItem> items) {
        synchronized (ioLock) {
            JsonIo.writeCompressed(indexFile(),
                    new ActivityHistoryModel(items));
        }
    }

    private void moveTop(String uri) {
        final Optional<ActivityHistoryItem> found = FluentIterable.from(items)
                .filter(item -> item.getSummary().getUri().equals(uri))
                .first();
        if (found.isPresent()) {
            items.remove(found.get());
            items.add(0, found.get());
        }
    }

    private void insertTop(ActivityHistoryItem item) {
        // Entries with the same provider and URI are removed first, so re-adding an activity moves
        // it to the top instead of duplicating it.
        items.removeAll(FluentIterable.from(items)
                .filter(each -> each.getProviderId().equals(item.getProviderId())
                        && each.getSummary().getUri().equals(item.getSummary().getUri()))
                .toList());

        items.add(0, item);
        // One insert adds at most one entry, so dropping the single last item keeps the list at
        // 50.
        if (items.size() > MAX_ITEMS) {
            items.remove(items.size() - 1);
        }
    }

    private File indexFile() {
        return new File(dataDir(), "_index2");
    }

    private File dataDir() {
        return context.getDir("history", Context.MODE_PRIVATE);
    }

}
