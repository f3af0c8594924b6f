package com.valnovik.async;

/**
 * Receives either a result or a failure. Consumers decides which thread calls accept.
 */
public interface Consumer<T> {

    void accept(T value);

    /*
     * invoked on the UI thread
     */
    void failed(Throwable e);
}
