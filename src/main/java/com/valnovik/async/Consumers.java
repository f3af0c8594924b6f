/*
 * Static helpers that deliver results to Consumer callbacks on the right thread. Values and
 * failures go through UiHandler and the shared pool from ExecutorServices. Plain consumers get
 * every accept posted to the UI thread, and every error that fail reports is posted there too.
 * BackgroundConsumer ones are kept off the UI thread.
 */
package com.valnovik.async;

import com.google.common.base.Function;

public class Consumers {

    /**
     * The function runs on the caller's thread, and any exception it throws reaches the caller
     * instead of failed.
     */
    public static <T,V> Consumer<V> adapt(final Consumer<T> consumer, final Function<V, T> function) {
        return new Consumer<V>() {

            @Override
            public void accept(V value) {
                consumer.accept(function.apply(value));
            }

            @Override
            public void failed(Throwable e) {
                consumer.failed(e);
            }

        };
    }

    public static <T, V> Consumer<V> adaptAsync(final Consumer<T> consumer, final Function<V, T> function) {
        return new BackgroundConsumer<V>() {

            @Override
            public void accept(final V value) {
                // On the UI thread the transform is moved to the pool; on any other thread it runs
                // inline.
                if (UiHandler.instance().isUiThread()) {
                    ExecutorServices.instance().submit(() -> {
                        transformAndAcceptOnUiThread(consumer, function, value);
                    });
                } else {
                    transformAndAcceptOnUiThread(consumer, function, value);
                }
            }

            private void transformAndAcceptOnUiThread(final Consumer<T> consumer, final Function<V, T> function,
                    final V value) {
                T t;
                try {
                    t = function.apply(value);
                } catch (RuntimeException e) {
                    fail(consumer, e);
                    return;
                }
                Consumers.accept(consumer, t);
            }

            @Override
            public void failed(Throwable e) {
                consumer.failed(e);
            }

        };
    }

    public static void fail(final Consumer<?> consumer, final Exception e) {
        UiHandler.instance().post(() -> consumer.failed(e));
    }

    public static <V> void accept(final Consumer<V> consumer, final V value) {
        // A BackgroundConsumer is never run on the UI thread. A plain one is always posted, even
        // when called from the UI thread, so it runs later.
        if (consumer instanceof BackgroundConsumer) {
            if (UiHandler.instance().isUiThread()) {
                ExecutorServices.instance().submit(() -> consumer.accept(value));
            } else {
                consumer.accept(value);
            }
        } else {
            UiHandler.instance().post(() -> consumer.accept(value));
        }
    }

    private Consumers() {
    }
}
