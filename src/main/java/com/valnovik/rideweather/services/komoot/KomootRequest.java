/*
 * Templates for the tour API endpoints, each stored with the base URI already prefixed.
 * absoluteUri escapes every argument as a URL path segment before filling {0}, so a username "a b"
 * becomes a%20b. Arguments must not be null, since toString is called on each one.
 */
package com.valnovik.rideweather.services.komoot;

import com.google.common.net.UrlEscapers;

import java.text.MessageFormat;

public enum KomootRequest {
	LIST_ROUTES("/users/{0}/tours/?type=tour_planned&limit=1000&page=0&only_unlocked=true"),
	LIST_ACTIVITIES("/users/{0}/tours/?type=tour_recorded&limit=1000&page=0&only_unlocked=true"),
	RETRIEVE_TOUR("/tours/{0}?_embedded=coordinates");

	private final String absoluteUri;

	private KomootRequest(String path) {
		this.absoluteUri = Komoot.BASE_URI + path;
	}

	public String absoluteUri(Object... args) {
		Object[] escaped = new Object[args.length];
		for (int i = 0; i < args.length; ++i) {
			escaped[i] = UrlEscapers.urlPathSegmentEscaper().escape(args[i].toString());
		}
		return MessageFormat.format(absoluteUri, escaped);
	}
}
