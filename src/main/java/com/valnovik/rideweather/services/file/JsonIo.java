/*
 * Writes values as UTF-8 JSON through a deflate stream and reads them back through an inflate
 * stream. Gson is built with HTML escaping disabled and a custom Date adapter, and each call
 * creates a new instance. I/O failures surface as unchecked exceptions.
 */
package com.valnovik.rideweather.services.file;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class JsonIo {

    public static void writeCompressed(File file, Object value) {
        File dir = file.getParentFile();
        // Missing parent directories are created, and the write fails unchecked if the directory
        // still does not exist.
        if (!dir.exists()) {
            dir.mkdirs();
            if (!dir.exists()) {
                throw new RuntimeException("Cannot create " + file);
            }
        }
        // Closing the writer finishes the deflate stream; an existing file is overwritten.
        try (Writer writer = new OutputStreamWriter(new DeflaterOutputStream(new BufferedOutputStream(new FileOutputStream(file))),
                StandardCharsets.UTF_8)) {
            createGson().toJson(value, writer);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static Gson createGson() {
        return createGsonBuilder().create();
    }

    public static GsonBuilder createGsonBuilder() {
        return new GsonBuilder().disableHtmlEscaping()
                .registerTypeAdapter(Date.class, new DateTypeAdapter());
    }

    public static <T> T readCompressed(File file, Class<T> clazz) {
        // A missing file yields null rather than an exception, which callers treat as "not found".
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new InflaterInputStream(new BufferedInputStream(new FileInputStream(file))),
                    StandardCharsets.UTF_8)) {
                return createGson().fromJson(reader, clazz);
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        } else {
            return null;
        }
    }

    private JsonIo() {
        // hiding
    }
}
