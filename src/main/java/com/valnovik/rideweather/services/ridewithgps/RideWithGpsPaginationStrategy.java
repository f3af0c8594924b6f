/*
 * Tells the REST client how to page RideWithGps lists: offset and limit parameters in steps of
 * 200, a page count taken from the total reported in a response, and merging of each page into the
 * running result.
 */
package com.valnovik.rideweather.services.ridewithgps;

import com.google.common.collect.ImmutableMap;
import com.valnovik.rest.PaginationStrategy;
import com.valnovik.rideweather.services.ridewithgps.model.RideWithGpsPaginatedResponse;

import java.util.Map;

public class RideWithGpsPaginationStrategy<T extends RideWithGpsPaginatedResponse<T>> implements PaginationStrategy<T> {
    private static final int PAGE_SIZE = 200;
    private static final int MAX_UNITS = 3000;
    private static final int MAX_PAGE_COUNT = MAX_UNITS / PAGE_SIZE;

    @Override
    public Map<String, String> pageParameters(int pageIndex) {
        return ImmutableMap.of(
                "offset", Integer.toString(pageIndex * PAGE_SIZE),
                "limit", Integer.toString(PAGE_SIZE)
        );
    }

    @Override
    public int pageCount(T response) {
        if (response == null) {
            return 0;
        }
        // For 450 results, 2 full pages plus 1 partial page gives 3 pages at offsets 0, 200 and
        // 400; totals above 3000 are capped at 15 pages.
        int resultsCount = response.getResultsCount();
        int fullPages = resultsCount / PAGE_SIZE;
        fullPages += (resultsCount % PAGE_SIZE) > 0 ? 1 : 0;
        return Math.min(fullPages, MAX_PAGE_COUNT);
    }

    @Override
    public T accumulate(T accumulator, T response) {
        if (response == null) {
            return accumulator;
        } else if (accumulator == null) {
            return response;
        } else {
            return accumulator.copyWithAdditionalPage(response);
        }
    }
}
