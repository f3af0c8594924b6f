/*
 * Marker type: Consumers.accept runs such consumers off the UI thread.
 */
package com.valnovik.async;

public interface BackgroundConsumer<T> extends Consumer<T> {
    // marker interface
}
