/*
 * Manages a "share" subdirectory under a given data directory, where outgoing files are written. A
 * single process-wide instance lives in an AtomicReference; setInstance must run before
 * getInstance, which throws on null. newFile turns the requested name into a safe file name,
 * creates the directory if needed and returns the first unused name. clean removes the whole
 * subdirectory recursively.
 */
package com.valnovik.rideweather.sharing;

import com.google.common.base.Preconditions;

import java.io.File;
import java.text.MessageFormat;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

public class ShareStorage {

    public static final String HYPHEN = "-";
    private static final int MAX_FILENAME_LENGTH_IN_CHARS = 127;
    private static final String SHARE_NAME = "share";

    private static final AtomicReference<ShareStorage> instance = new AtomicReference<ShareStorage>();
    private File dataDir;

    public ShareStorage(File dataDir) {
        this.dataDir = dataDir;
    }

    public static ShareStorage getInstance() {
        return Preconditions.checkNotNull(instance.get());
    }

    public static void setInstance(ShareStorage shareStorage) {
        instance.set(shareStorage);
    }

    public void clean() {
        delete(dataDir());
    }

    public File newFile(String fileName, String fileExtension) {
        fileName = createFileSafeName(fileName);
        File dataDir = dataDir();
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        return createUniqueFilename(fileName, fileExtension, dataDir);
    }

    private String createFileSafeName(String fileName) {
        // Every character outside letters, digits, underscore and hyphen becomes a hyphen, and
        // runs of hyphens collapse to one. For example, "Ride: Alps/2" becomes "Ride-Alps-2".
        fileName = fileName.replaceAll("[^a-zA-Z0-9_-]", "-").replaceAll("-{2,}", HYPHEN);
        if (fileName.length() > 1 && fileName.startsWith(HYPHEN)) {
            fileName = fileName.substring(1);
        }
        // The name is cut to 126 characters, and only after that is a trailing hyphen stripped, so
        // a cut that ends on a hyphen is also cleaned.
        if (fileName.length() > MAX_FILENAME_LENGTH_IN_CHARS - 1) {
            fileName = fileName.substring(0, MAX_FILENAME_LENGTH_IN_CHARS - 1);
        }
        if (fileName.length() > 1 && fileName.endsWith(HYPHEN)) {
            fileName = fileName.substring(0, fileName.length() - 1);
        }
        // Names shorter than four characters, including empty ones, are replaced by a random UUID.
        if (fileName.isEmpty() || fileName.length() < 4) {
            fileName = UUID.randomUUID().toString();
        }
        return fileName;
    }

    private File createUniqueFilename(String fileName, String fileExtension, File dataDir) {
        String prospectiveFile;
        // Tries "name.ext", then "name-1.ext" up to "name-99.ext". If all of them exist, a UUID
        // name is used instead.
        for (int i = 0; i < 100; ++i) {
            if (i > 0) {
                prospectiveFile = fileName + HYPHEN + i;
            } else {
                prospectiveFile = fileName;
            }
            File file = new File(dataDir, MessageFormat.format("{0}.{1}", prospectiveFile, fileExtension));
            if (!file.exists()) {
                return file;
            }
        }
        return new File(dataDir, MessageFormat.format("{0}.{1}", UUID.randomUUID().toString(), fileExtension));
    }

    private void delete(File file) {
        if (file.exists()) {
            // Children are deleted first, because File.delete does not remove a non-empty
            // directory. listFiles returns null for plain files.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
            file.delete();
        }
    }

    private File dataDir() {
        return new File(dataDir, SHARE_NAME);
    }

}
