/*
 * Top of a routes listing; getTours gives an empty list when the nested block is absent.
 */
package com.valnovik.rideweather.services.komoot.model;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class KomootRoutesResponse {

    private KomootRoutesEmbedded _embedded;

    public List<KomootRouteSummary> getTours() {
        return _embedded == null ? ImmutableList.of() : _embedded.getTours();
    }
}
