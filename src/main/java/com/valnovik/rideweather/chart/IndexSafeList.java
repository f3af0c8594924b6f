package com.valnovik.rideweather.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * A mutable copy of a list whose get returns null for an index out of range instead of throwing,
 * because the chart code looks up entries past both ends of a data set.
 */
public class IndexSafeList<T> extends ArrayList<T> {

    public IndexSafeList(List<T> values) {
        super(values);
    }

    @Override
    public T get(int index) {
        if (index < 0 || index >= size()) {
            return null;
        }
        return super.get(index);
    }
}
