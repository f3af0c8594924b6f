/*
 * Unchecked exception that carries only a message, with no cause or code.
 */
package com.valnovik.rest;

public class InsufficientEntitlementException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public InsufficientEntitlementException(String message) {
        super(message);
    }
}
