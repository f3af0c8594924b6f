/*
 * Unchecked exception that carries only a message.
 */
package com.valnovik.rideweather.services.file;

public class EmptyGpxException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public EmptyGpxException(String message) {
        super(message);
    }

}
