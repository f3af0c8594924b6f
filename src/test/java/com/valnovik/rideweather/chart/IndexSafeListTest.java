package com.valnovik.rideweather.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.common.collect.ImmutableList;

import org.junit.Test;

import java.util.List;

/**
 * The chart code looks up entries past both ends of a data set and appends to it.
 */
public class IndexSafeListTest {

    @Test
    public void outOfRangeGivesNullAndTheCopyStaysMutable() {
        List<String> list = new IndexSafeList<>(ImmutableList.of("a", "b"));
        assertNull(list.get(-1));
        assertNull(list.get(2));
        assertEquals("b", list.get(1));
        list.add("c");
        assertEquals("c", list.get(2));
    }
}
