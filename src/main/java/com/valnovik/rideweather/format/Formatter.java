/*
 * Wraps one MessageFormat built from the pattern, so the pattern is parsed once and reused. format
 * hands its varargs over as the argument array.
 */
package com.valnovik.rideweather.format;

import java.text.MessageFormat;

public class Formatter {
    /**
     * MessageFormat is not thread-safe, which is why UnitFormat keeps one Formatter per thread in
     * a ThreadLocal.
     */
    private final MessageFormat delegate;

    public Formatter(String pattern) {
        delegate = new MessageFormat(pattern);
    }

    public String format(Object... args) {
        return delegate.format(args);
    }
}
