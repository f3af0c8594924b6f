/*
 * Holds the history list as the one object serialized to and read from the compressed index file.
 */
package com.valnovik.rideweather.services.recents;

import java.util.List;

class ActivityHistoryModel {
    private final List<ActivityHistoryItem> items;

    ActivityHistoryModel(List<ActivityHistoryItem> items) {
        this.items = items;
    }

    public List<ActivityHistoryItem> getItems() {
        return items;
    }
}
