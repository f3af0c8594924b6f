/*
 * Parses and formats ISO-style timestamps in UTC. parse first normalises the zone suffix: a
 * trailing Z becomes +0000, and a ±H:MM or ±HH:MM offset becomes ±HHMM. It then tries four
 * SimpleDateFormat patterns in order and returns the first result, throwing if none parses. Each
 * pattern is held in a ThreadLocal because SimpleDateFormat is not thread-safe. Plain dates use a
 * separate yyyy-MM-dd pattern that returns null on failure instead of throwing.
 */
package com.valnovik.rideweather.format;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IsoDate {
	/**
	 * matches() anchors the whole string, so the captured sign is the one before the trailing
	 * offset, not a hyphen inside the date.
	 */
	private static final Pattern TIMEZONE_PATTERN = Pattern.compile("(.*?\\d)(-|\\+)(\\d{1,2}):(\\d{2})");

	private static ThreadLocal<SimpleDateFormat> zoneOffsetFormat = new ThreadLocal<SimpleDateFormat>() {
		protected SimpleDateFormat initialValue() {
			return IsoDate.create("yyyy-MM-dd'T'HH:mm:ssZ");
		}
	};
	private static ThreadLocal<SimpleDateFormat> zoneNameFormat = new ThreadLocal<SimpleDateFormat>() {
		protected SimpleDateFormat initialValue() {
			return IsoDate.create("yyyy-MM-dd'T'HH:mm:ssz");
		}
	};
	private static ThreadLocal<SimpleDateFormat> millisZoneNameFormat = new ThreadLocal<SimpleDateFormat>() {
		protected SimpleDateFormat initialValue() {
			return IsoDate.create("yyyy-MM-dd'T'HH:mm:ss.SSSz");
		}
	};
	private static ThreadLocal<SimpleDateFormat> zonelessFormat = new ThreadLocal<SimpleDateFormat>() {
		protected SimpleDateFormat initialValue() {
			return IsoDate.create("yyyy-MM-dd'T'HH:mm:ss");
		}
	};

	/**
	 * Order matters because parse(String) accepts a prefix and ignores trailing text. If
	 * zonelessFormat came earlier, it would read an offset string as UTC and silently drop the
	 * offset.
	 */
	private static final List<ThreadLocal<SimpleDateFormat>> formats = ImmutableList.of(zoneOffsetFormat, zoneNameFormat,
			millisZoneNameFormat, zonelessFormat);

	private static ThreadLocal<SimpleDateFormat> localDatePattern = new ThreadLocal<SimpleDateFormat>() {
		protected SimpleDateFormat initialValue() {
			return IsoDate.create("yyyy-MM-dd");
		}
	};

	private IsoDate() {

	}

	static SimpleDateFormat create(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// With UTC on every pattern, zoneless input is read as UTC and all formatted output is in
		// UTC.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	/**
	 * Parses an ISO date
	 */
	public static Date parse(String date) {
		// Example: "2020-01-01T10:00:00Z" becomes "2020-01-01T10:00:00+0000", which
		// zoneOffsetFormat accepts.
		if (date.endsWith("Z")) {
			date = date.substring(0, date.length() - 1) + "+0000";
		}
		Matcher matcher = TIMEZONE_PATTERN.matcher(date);
		if (matcher.matches()) {
			// The colon is removed and the hour padded, so that "-07:00" and "-7:00" become "-0700".
			date = matcher.group(1) + matcher.group(2) + Strings.padStart(matcher.group(3), 2, '0') + matcher.group(4);
		}
		// Each get() returns this thread's own instance, created on first use.
		for (ThreadLocal<SimpleDateFormat> format : formats) {
			try {
				return format.get().parse(date);
			} catch (ParseException e) {
				// try the next format
			}
		}
		// The message shows the normalised string, not the caller's original input.
		throw new RuntimeException(MessageFormat.format("Unexpected date: {0}", date));
	}
	
	/**
	 * A failed parse returns null, so callers must check. Trailing text is ignored, so a full
	 * timestamp parses as midnight UTC of its date.
	 */
	public static Date parseLocalDate(String date) {
		try {
			return localDatePattern.get().parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
	
	public static String formatLocalDate(Date date) {
		return localDatePattern.get().format(date);
	}

	public static String format(Date date) {
		// Output always carries +0000, for example "2020-01-01T10:00:00+0000", which parse reads
		// back.
		return zoneOffsetFormat.get().format(date);
	}
}
