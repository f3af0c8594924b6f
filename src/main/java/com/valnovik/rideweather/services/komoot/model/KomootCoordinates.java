/*
 * Wraps the list of track points; getItems returns an empty immutable list when the field is null,
 * so loops need no check.
 */
package com.valnovik.rideweather.services.komoot.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class KomootCoordinates {
    private List<KomootCoordinate> items;

    public List<KomootCoordinate> getItems() {
        return MoreObjects.firstNonNull(items, ImmutableList.of());
    }
}
