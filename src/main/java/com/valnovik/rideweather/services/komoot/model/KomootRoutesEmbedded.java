/*
 * Holds the tour list nested in a routes reply; getTours substitutes an empty immutable list for a
 * missing one.
 */
package com.valnovik.rideweather.services.komoot.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class KomootRoutesEmbedded {

    private List<KomootRouteSummary> tours;

    public List<KomootRouteSummary> getTours() {
        return MoreObjects.firstNonNull(tours, ImmutableList.of());
    }
}
