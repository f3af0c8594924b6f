/*
 * Unchecked base for GPX activity errors; the package-private constructor keeps subclasses inside
 * this package.
 */
package com.valnovik.rideweather.exceptions;

public abstract class GpxActivityException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    GpxActivityException(String message) {
        super(message);
    }
}
