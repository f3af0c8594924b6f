/*
 * Deque used as a stack: offer inserts at the head, and poll, take and remove also read from the
 * head, so the newest element comes out first.
 */
package com.valnovik.async;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * LinkedBlockingDeque extended to have LIFO behavior
 */
public class LifoBlockingQueue<T> extends LinkedBlockingDeque<T> {

    private static final long serialVersionUID = 1L;

    @Override
    public T poll() {
        return pollFirst();
    }

    @Override
    public T poll(long timeout, TimeUnit unit) throws InterruptedException {
        return pollFirst(timeout, unit);
    }

    @Override
    public T remove() {
        return removeFirst();
    }

    @Override
    public boolean offer(T e) {
        // ThreadPoolExecutor submits through offer, and its workers fetch with take or a timed
        // poll, so these overrides decide task order.
        return super.offerFirst(e);
    }

    @Override
    public boolean offer(T e, long timeout, TimeUnit unit)
            throws InterruptedException {
        return super.offerFirst(e, timeout, unit);
    }

    @Override
    public T take() throws InterruptedException {
        return takeFirst();
    }
}
