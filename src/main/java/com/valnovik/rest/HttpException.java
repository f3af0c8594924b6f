/*
 * Unchecked exception carrying an HTTP response code, which is also appended to the message.
 */
package com.valnovik.rest;

import java.text.MessageFormat;

public class HttpException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private static String createDefaultMessage(String message, int responseCode) {
        // For example, code 404 with "Not Found" gives "Not Found (HTTP 404)", while the code-only
        // constructor gives "HTTP 404".
        return MessageFormat.format("{0} (HTTP {1})", message, responseCode);
    }

    private static String createDefaultMessage(int responseCode) {
        return "HTTP " + responseCode;
    }

    private int responseCode;

    public HttpException(int responseCode) {
        super(createDefaultMessage(responseCode));
        this.responseCode = responseCode;
    }

    public HttpException(int responseCode, String message) {
        super(createDefaultMessage(message, responseCode));
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

}
