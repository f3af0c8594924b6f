/*
 * Package-visible string constants for two error codes.
 */
package com.valnovik.rest;

class ErrorCodes {
    static final String INVALID_GRANT = "invalid_grant";

    static final String INSUFFICIENT_ENTITLEMENT_EXCEPTION = "InsufficientEntitlementException";
}
