/*
 * Disk cache of response bodies keyed by a SHA-256 over the URL, post data, headers and params.
 * Entries are stored as cacheDir/<TTL name>/<host>/<hex hash>.17, deflate-compressed when the
 * instance is built with compressing. Two process-wide slots, one normal and one uncompressing,
 * must be filled by their setters before the getters are used, since the getters throw
 * NullPointerException while empty. File reads, writes, expiry and removal all hold the
 * per-instance lock, and expiry goes by file modification time.
 */
package com.valnovik.rest;

import android.util.Log;

import com.google.common.base.Preconditions;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;
import com.google.common.io.ByteSink;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class FileCache {
    /**
     * Files whose names lack this suffix count as expired and as removable.
     */
    private static final String VERSION_SUFFIX = ".17";
    private static AtomicReference<FileCache> instance = new AtomicReference<>();
    private static AtomicReference<FileCache> uncompressing = new AtomicReference<>();
    /**
     * Per-instance monitor: two FileCache objects over one directory do not exclude each other.
     */
    private Object lock = new Object();
    private File cacheDir;
    /**
     * Selects deflate streams for both reading and writing, so a file must be read by an instance
     * with the same setting as the one that wrote it.
     */
    private boolean compressing;

    public static FileCache getInstance() {
        return Preconditions.checkNotNull(instance.get());
    }

    public static FileCache getUncompressing() {
        return Preconditions.checkNotNull(uncompressing.get());
    }

    public static void setInstance(FileCache cache) {
        instance.set(cache);
    }

    public static void setUncompressing(FileCache cache) {
        uncompressing.set(cache);
    }

    public FileCache(File cacheDir, boolean compressing) {
        this.cacheDir = cacheDir;
        this.compressing = compressing;
    }

    /**
     * Deletes every TTL subdirectory with its contents; cacheDir itself is kept.
     */
    public void remove() {
        synchronized (lock) {
            for (CacheTtl ttl : CacheTtl.values()) {
                File ttlCache = ttlCacheDir(ttl);
                deleteRecursive(ttlCache);
            }
        }
    }

    /**
     * Depth-first: children go before their directory, since File.delete fails on a non-empty
     * directory. A null listFiles skips the children, and delete results are ignored.
     */
    private void deleteRecursive(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        deleteRecursive(f);
                    }
                }
            }
            file.delete();
        }
    }

    /**
     * Walks each TTL directory, deleting files per expiredForRemoval and then subdirectories left
     * empty. The TTL directories themselves stay.
     */
    public void expireOldEntries() {
        synchronized (lock) {
            for (CacheTtl ttl : CacheTtl.values()) {

                File ttlCache = ttlCacheDir(ttl);
                if (ttlCache.exists()) {
                    expireOldEntries(ttlCache, ttl);
                }
            }
        }
    }

    private void expireOldEntries(File dir, CacheTtl ttl) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                expireOldEntries(file, ttl);
                // Checked after the recursive pass, so a directory emptied just now is removed
                // too.
                if (isEmpty(file)) {
                    file.delete();
                }
                continue;
            }
            if (file.isFile()) {
                if (expiredForRemoval(file, ttl)) {
                    log("deleting old cache entry", file.getPath());
                    file.delete();
                }
            }
        }
    }

    private boolean isEmpty(File directory) {
        String[] names = directory.list();
        // A null listing, from an I/O error or a non-directory, counts as empty.
        return names == null || names.length == 0;
    }

    /**
     * Returns null unless the sink was opened. That happens only after the whole entry has been
     * read, so a failed read returns null.
     */
    public String get(URL url, String postData, Map<String, String> requestHeaders, Map<String, String> params,
            CacheTtl ttl, boolean logExpired) {
        if (ttl == CacheTtl.NONE) {
            return null;
        }
        // The sink records its stream here, so a null reference afterwards means nothing was
        // delivered.
        AtomicReference<ByteArrayOutputStream> outputRef = new AtomicReference<>();
        get(url, postData, requestHeaders, params, ttl, logExpired, new ByteSink() {

            @Override
            public OutputStream openStream() throws IOException {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                outputRef.set(output);
                return output;
            }
        });

        if (outputRef.get() == null) {
            return null;
        }

        // Bytes are decoded as UTF-8, matching how put encodes strings.
        return new String(outputRef.get().toByteArray(), StandardCharsets.UTF_8);
    }

    public void get(URL url, String postData, Map<String, String> requestHeaders, Map<String, String> params,
            CacheTtl ttl, boolean logExpired, ByteSink byteSink) {
        if (ttl == CacheTtl.NONE) {
            return;
        }

        File file = fileOf(url, postData, requestHeaders, params, ttl);
        synchronized (lock) {
            if (file.exists()) {
                boolean expired = false;
                // Age is checked only when logExpired is set; otherwise any existing file is
                // served however old it is.
                if (logExpired && expired(file, ttl)) {
                    expired = true;
                    // Example: a SHORT entry one hour old is past its 40 minutes but not removable
                    // until 20 days old. It stays on disk and still counts as a miss here.
                    if (expiredForRemoval(file, ttl)) {
                        file.delete();
                    }
                    log("expired", url);
                }
                if (!expired) {
                    log("cache hit", url);
                    try (InputStream fis = createInputStream(file)) {
                        byteSink.write(ByteStreams.toByteArray(fis));
                        return;
                    } catch (IOException e) {
                        // A failed read, or a sink that throws IOException on write, deletes the
                        // entry and falls through to the miss path.
                        file.delete();
                        Log.e(FileCache.class.getSimpleName(),
                                MessageFormat.format("Cannot read file {0}: {1}", file, e.getMessage()), e);
                    }
                }
            }
            log("cache miss", url);
        }
    }

    /**
     * Must mirror createOutputStream: compressed files read without inflation come back as raw
     * deflate bytes.
     */
    protected InputStream createInputStream(File file) throws FileNotFoundException {
        if (compressing) {
            return new InflaterInputStream(new FileInputStream(file));
        } else {
            return new FileInputStream(file);
        }

    }

    /**
     * Removable only when older than both its own TTL and LONG (20 days). For example, a
     * VERY_SHORT file one day old is past 15 minutes but kept, while a VERY_LONG file needs 60
     * days.
     */
    private boolean expiredForRemoval(File file, CacheTtl ttl) {
        if (!file.getName().endsWith(VERSION_SUFFIX)) {
            return true;
        }
        long lastModified = file.lastModified();
        boolean ttlExpired = expired(ttl.ttlInMilliseconds(), lastModified);
        if (ttlExpired) {
            return expired(CacheTtl.LONG.ttlInMilliseconds(), lastModified);
        }

        return false;
    }

    private boolean expired(File file, CacheTtl ttl) {
        if (!file.getName().endsWith(VERSION_SUFFIX)) {
            return true;
        }
        return expired(ttl.ttlInMilliseconds(), file.lastModified());
    }

    /**
     * True once the age reaches ttl: with ttl 900000 (15 minutes), a file 900000 ms old is
     * expired. A future modification time gives a negative age and stays fresh for any positive
     * ttl.
     */
    boolean expired(long ttl, long lastModified) {
        return ttl <= System.currentTimeMillis() - lastModified;
    }

    public void put(URL url, String postData, Map<String, String> requestHeaders, Map<String, String> params,
            CacheTtl ttl, String output) {
        if (ttl == CacheTtl.NONE) {
            return;
        }
        // The string is stored as UTF-8 bytes; this method creates and closes its own stream.
        try (InputStream in = new ByteArrayInputStream(output.getBytes(StandardCharsets.UTF_8));) {
            put(url, postData, requestHeaders, params, ttl, in);
        } catch (IOException e) {
            Log.e(FileCache.class.getSimpleName(), MessageFormat.format("Cannot write file: {0}", e.getMessage()), e);
        }
    }

    public void put(URL url, String postData, Map<String, String> requestHeaders, Map<String, String> params,
            CacheTtl ttl, InputStream input) {
        if (ttl == CacheTtl.NONE) {
            return;
        }

        File file = fileOf(url, postData, requestHeaders, params, ttl);
        File folder = file.getParentFile();
        synchronized (lock) {
            if (!folder.exists()) {
                // If mkdirs fails, opening the file throws FileNotFoundException, which is logged
                // below like any write error.
                folder.mkdirs();
            }
            log("caching", url);
            // The caller's input stream is read to its end but not closed here.
            try (OutputStream fos = createOutputStream(file)) {
                ByteStreams.copy(input, fos);
            } catch (IOException e) {
                // Write errors are only logged, so callers get no signal that the entry was not
                // stored.
                Log.e(FileCache.class.getSimpleName(),
                        MessageFormat.format("Cannot write file {0}: {1}", file, e.getMessage()), e);
            }
        }
    }

    protected OutputStream createOutputStream(File file) throws FileNotFoundException {
        if (compressing) {
            // BEST_SPEED trades file size for write speed. The deflater is ended on close, since
            // the stream ends only a deflater of its own.
            Deflater deflater = new Deflater(Deflater.BEST_SPEED);
            return new DeflaterOutputStream(new FileOutputStream(file), deflater) {
                @Override
                public void close() throws IOException {
                    try {
                        super.close();
                    } finally {
                        deflater.end();
                    }
                }
            };
        } else {
            return new FileOutputStream(file);
        }
    }

    private File fileOf(URL url, String postData, Map<String, String> requestHeaders, Map<String, String> params,
            CacheTtl ttl) {
        URI uri;
        try {
            // A URL that is not a valid URI makes get and put throw RuntimeException from here,
            // outside their own catch blocks.
            uri = url.toURI();
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
        // A URI without a host gives a null child name, for which the File constructor throws
        // NullPointerException.
        File hostCacheDir = new File(ttlCacheDir(ttl), uri.getHost());
        Hasher hash = Hashing.sha256().newHasher();
        // The full URI string, query included, starts the hash, so differing query strings get
        // separate files.
        hash.putString(uri.toString(), StandardCharsets.UTF_8);
        if (postData != null) {
            hash.putString(postData, StandardCharsets.UTF_8);
        }
        // Null and empty maps both hash as the same marker, so they share an entry.
        put(hash, requestHeaders);
        put(hash, params);
        // The same request under a different TTL lands in a different directory, so get must be
        // passed the TTL that put used.
        return new File(hostCacheDir, hash.hash().toString() + VERSION_SUFFIX);
    }

    private void put(Hasher hash, Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) {
            putNullMarker(hash);
            return;
        }
        List<String> keys = new ArrayList<>(headers.size());
        keys.addAll(headers.keySet());
        // Sorting makes the key independent of the map's iteration order: {b=2, a=1} and {a=1,
        // b=2} hash alike.
        Collections.sort(keys);
        for (String key : keys) {
            // Matching ignores case, so requests that differ only in their authorization value
            // share one cache file.
            if (key.toLowerCase(Locale.ENGLISH).equals("authorization")) {
                // authorization is excluded from the cache key
                continue;
            }
            hash.putString(key, StandardCharsets.UTF_8);
            String value = headers.get(key);
            if (value != null) {
                hash.putString(value, StandardCharsets.UTF_8);
            }
        }
    }

    private void putNullMarker(Hasher hash) {
        hash.putString("null-marker", StandardCharsets.UTF_8);
    }

    private File ttlCacheDir(CacheTtl ttl) {
        return new File(cacheDir, ttl.name());
    }

    /**
     * Every log call, including hit and miss reporting, does nothing; errors still go to Log.e.
     */
    private void log(String message, Object data) {
        // no-op
    }

}
