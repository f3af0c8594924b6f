/*
 * Wraps an embedded list of workouts; getWorkouts returns an empty immutable list rather than null
 * when no list was set.
 */
package com.valnovik.rideweather.services.underarmour.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class EmbeddedUnderarmourWorkouts {
    private List<UnderarmourWorkout> workouts;

    public List<UnderarmourWorkout> getWorkouts() {
        return MoreObjects.firstNonNull(workouts, ImmutableList.of());
    }

}
