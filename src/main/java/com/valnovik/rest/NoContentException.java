/*
 * Unchecked exception holding only a message string.
 */
package com.valnovik.rest;

public class NoContentException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public NoContentException(String message) {
        super(message);
    }

}
