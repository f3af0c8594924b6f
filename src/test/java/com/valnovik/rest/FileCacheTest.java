package com.valnovik.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * A cached answer counts as missing once older than its TTL (RestClient then asks the server),
 * while a read that skips the age check still gets it; the sweep deletes it only once the LONG
 * TTL has passed as well. The Authorization header is not part of the key, so a refreshed token
 * still finds the entries.
 */
public class FileCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void expiredEntriesMissButStayUntilTheLongTtl() throws Exception {
        FileCache cache = new FileCache(folder.getRoot(), true);
        URL url = new URL("https://api.example/routes?page=1");
        Map<String, String> headers = ImmutableMap.of("Authorization", "Bearer a");
        cache.put(url, null, headers, null, CacheTtl.SHORT, "[1]");
        File entry = onlyFile();
        assertEquals("[1]", cache.get(url, null, ImmutableMap.of("Authorization", "Bearer b"), null, CacheTtl.SHORT, true));

        age(entry, TimeUnit.MINUTES.toMillis(41));
        assertNull(cache.get(url, null, headers, null, CacheTtl.SHORT, true));
        assertEquals("[1]", cache.get(url, null, headers, null, CacheTtl.SHORT, false));
        cache.expireOldEntries();
        assertTrue(entry.exists());

        age(entry, TimeUnit.DAYS.toMillis(21));
        cache.expireOldEntries();
        assertFalse(entry.exists());
        assertNull(cache.get(url, null, headers, null, CacheTtl.SHORT, false));
    }

    private File onlyFile() throws Exception {
        try (Stream<java.nio.file.Path> files = Files.walk(folder.getRoot().toPath())) {
            return files.filter(Files::isRegularFile).findFirst().get().toFile();
        }
    }

    private static void age(File file, long millis) {
        assertTrue(file.setLastModified(System.currentTimeMillis() - millis));
    }
}
