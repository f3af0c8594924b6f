package com.valnovik.rideweather.services.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valnovik.rideweather.model.DefaultActivitySummary;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Date;
import java.util.TimeZone;

/**
 * Dates in the stored recents and favourites indexes go through DateTypeAdapter: the same instant,
 * to the millisecond, whatever the time zone when read back; a null date stays null.
 */
public class JsonIoDateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void storedDatesReadBackTheSameInstant() {
        TimeZone zone = TimeZone.getDefault();
        File file = new File(folder.getRoot(), "index/summary.z");
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/Denver"));
            JsonIo.writeCompressed(file, new DefaultActivitySummary("uri", "Ride", null, null, false, true,
                    new Date(1577934245123L), null, 1000, 10, 5, 200, null, null, null, null));
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            DefaultActivitySummary read = JsonIo.readCompressed(file, DefaultActivitySummary.class);
            assertEquals(1577934245123L, read.getDate().getTime());
            assertNull(read.getLocalDate());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
