/*
 * Fetches a paged resource and hands the merged result to the caller's consumer. start requests
 * page 0 alone, asks the strategy for the page count from that reply, then requests pages 1 to n-1
 * without waiting between them. Each reply is stored in its own slot, and the callback that
 * finishes the last request folds the slots, in page order, into the first page, or reports the
 * first recorded error. The callbacks of one run share value, the accumulator, the error list and
 * the latch.
 */
package com.valnovik.rest;

import com.google.common.base.Preconditions;
import com.valnovik.async.Consumer;
import com.valnovik.rideweather.services.Behaviour;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

class PaginationController<T> {

    private Behaviour behaviour;
    private String uri;
    private Consumer<T> consumer;
    private PaginationStrategy<T> paginationStrategy;
    private T value;
    private Class<T> responseType;
    private Map<String, String> headers;
    private CacheTtl cacheTtl;

    public PaginationController(String uri, Map<String, String> headers,
                                PaginationStrategy<T> paginationStrategy, Class<T> responseType,
                                Consumer<T> consumer, Behaviour behaviour, CacheTtl cacheTtl) {
        this.uri = Preconditions.checkNotNull(uri);
        this.headers = headers;
        this.paginationStrategy = Preconditions.checkNotNull(paginationStrategy);
        this.responseType = Preconditions.checkNotNull(responseType);
        this.consumer = Preconditions.checkNotNull(consumer);
        this.behaviour = Preconditions.checkNotNull(behaviour);
        this.cacheTtl = Preconditions.checkNotNull(cacheTtl);
    }

    public void start() {
        getFirstPage();
    }

    private void getFirstPage() {
        // Page numbers start at 0. Page 0 is fetched on its own because its reply decides how many
        // pages exist.
        Map<String, String> parameters = paginationStrategy.pageParameters(0);
        RestClient.instance(behaviour).get(uri, headers,
                                           parameters, responseType,
                                           new Consumer<T>() {
                                               @Override
                                               public void accept(T response) {
                                                   // The first page becomes the base that every later
                                                   // page is folded into.
                                                   value = response;
                                                   getSubsequentPages();
                                               }

                                               @Override
                                               public void failed(Throwable throwable) {
                                                   // If the first page fails, the caller gets that
                                                   // error and no further pages are requested.
                                                   consumer.failed(throwable);
                                               }
                                           }
                        , cacheTtl);
    }

    private void getSubsequentPages() {
        int pages = paginationStrategy.pageCount(value);
        final List<T> accumulator = new CopyOnWriteArrayList<>();
        final List<Throwable> errors = new CopyOnWriteArrayList<>();
        // With a count of 0 or 1, complete gets empty lists and passes the first page on
        // unchanged.
        if (pages <= 1) {
            complete(accumulator, errors);
            return;
        }
        RestClient restClient = RestClient.instance(behaviour);
        // Counts outstanding page requests, one decrement per success or failure; for pages = 4 it
        // starts at 3.
        AtomicInteger latch = new AtomicInteger(pages - 1);
        for (int ix = 1; ix < pages; ++ix) {
            // The slot is added before the request starts because off the UI thread the request
            // runs synchronously and its callback may set this index before get returns.
            accumulator.add(null);
            final int thisPageNumber = ix;
            Map<String, String> parameters = paginationStrategy.pageParameters(thisPageNumber);
            restClient.get(uri, headers,
                           parameters, responseType,
                           new Consumer<T>() {
                               @Override
                               public void accept(T response) {
                                   // Page ix goes to index ix - 1, so page 1 is at index 0 and the
                                   // folding keeps page order.
                                   accumulator.set(thisPageNumber - 1, response);
                                   // Only the callback that brings the latch to 0 calls
                                   // complete, so it runs once per controller.
                                   if (latch.decrementAndGet() == 0) {
                                       PaginationController.this.complete(accumulator, errors);
                                   }
                               }

                               @Override
                               public void failed(Throwable throwable) {
                                   // Failures are only collected here; the caller learns of them
                                   // once every page has answered.
                                   errors.add(throwable);
                                   if (latch.decrementAndGet() == 0) {
                                       PaginationController.this.complete(accumulator, errors);
                                   }
                               }
                           }, cacheTtl);
        }
    }

    /**
     * Reports only the first error to arrive. Otherwise it folds the pages onto value in index
     * order; for pages 0 to 3 this gives accumulate(accumulate(accumulate(p0, p1), p2), p3).
     */
    protected void complete(List<T> accumulator, List<Throwable> errors) {
        if (!errors.isEmpty()) {
            consumer.failed(errors.get(0));
        } else {
            for (T page : accumulator) {
                // Slots that still hold the null placeholder are skipped.
                if (page != null) {
                    value = paginationStrategy.accumulate(value, page);
                }
            }
            consumer.accept(value);
        }
    }
}
