/*
 * HttpException subtype that RestClient raises for status 401 or 403, or for a 400 with an
 * invalid-grant message.
 */
package com.valnovik.rest;

public class UnauthorizedException extends HttpException {
    private static final long serialVersionUID = 1L;

    public UnauthorizedException(int statusCode, String message) {
        super(statusCode, message);
    }

    public UnauthorizedException(int statusCode) {
        super(statusCode);
    }

}
