/*
 * Cache lifetimes of 15 and 40 minutes and 20 and 60 days. NONE (zero) makes FileCache skip reads
 * and writes, and the names become directory names.
 */
package com.valnovik.rest;

import java.util.concurrent.TimeUnit;

public enum CacheTtl {
    NONE(0), VERY_SHORT(TimeUnit.MINUTES.toMillis(15)), SHORT(TimeUnit.MINUTES.toMillis(40)), LONG(TimeUnit.DAYS
            .toMillis(20)), VERY_LONG(TimeUnit.DAYS.toMillis(60));

    private long ttlInMilliseconds;

    CacheTtl(long ttlInMilliseconds) {
        this.ttlInMilliseconds = ttlInMilliseconds;
    }

    long ttlInMilliseconds() {
        return ttlInMilliseconds;
    }
}
