/*
 * Tells PaginationController how many pages exist, how to request each page and how to merge
 * pages.
 */
package com.valnovik.rest;

import java.util.Map;

public interface PaginationStrategy<T> {
    int pageCount(T value);

    Map<String, String> pageParameters(int page);

    T accumulate(T accumulator, T value);
}
