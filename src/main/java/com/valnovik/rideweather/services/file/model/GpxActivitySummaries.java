/*
 * Holds a list of GPX summaries that adding and removing never change: each builds a fresh
 * immutable list and returns a new GpxActivitySummaries, leaving the receiver as it was.
 */
package com.valnovik.rideweather.services.file.model;

import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.model.ActivitySummaries;
import com.valnovik.rideweather.model.ActivitySummary;

import java.util.Collections;
import java.util.List;

public class GpxActivitySummaries implements ActivitySummaries {

	private List<GpxActivitySummary> activities;

	public GpxActivitySummaries() {
	}

	private GpxActivitySummaries(List<GpxActivitySummary> activities) {
		this.activities = activities;
	}

	@Override
	public List<GpxActivitySummary> getActivitySummaries() {
		// A null list, as after the public no-argument constructor, reads as empty, so both
		// builders below can start from it.
		return this.activities == null ? Collections.emptyList() : activities;
	}

	public GpxActivitySummaries withActivitySummary(GpxActivitySummary gpxActivityRef) {
		ImmutableList.Builder<GpxActivitySummary> builder = ImmutableList.builder();
		builder.addAll(getActivitySummaries());
		// There is no duplicate check, so adding a summary whose URI is already present leaves two
		// entries.
		builder.add(gpxActivityRef);
		return new GpxActivitySummaries(builder.build());
	}

	public GpxActivitySummaries removeActivitySummary(ActivitySummary gpxActivity) {
		ImmutableList.Builder<GpxActivitySummary> builder = ImmutableList.builder();
		for (GpxActivitySummary summary : getActivitySummaries()) {
			// Matching is by URI, which for GPX summaries is the file name, so every entry with
			// that name is dropped; if nothing matches, an equal copy comes back.
			if (!summary.getUri().equals(gpxActivity.getUri())) {
				builder.add(summary);
			}
		}
		return new GpxActivitySummaries(builder.build());
	}

}
