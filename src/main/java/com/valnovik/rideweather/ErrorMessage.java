/*
 * Classifies a Throwable as a network, programming or general error, with a numeric code and a
 * user-facing message. The constructor searches the whole cause chain for a network exception
 * first, then for a programming exception, and otherwise falls back to general code 1000. Codes
 * come from two fixed tables of exception types.
 */
package com.valnovik.rideweather;

import com.google.common.collect.ImmutableList;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

public class ErrorMessage {
    public enum Type {
        GENERAL_ERROR, PROGRAMMING_ERROR, NETWORK_ERROR
    }

    static class ErrorCodeMapping {
        final int code;
        final Class<?> exceptionType;

        ErrorCodeMapping(int code, Class<?> exceptionType) {
            this.code = code;
            this.exceptionType = exceptionType;
        }
    }

    static class ErrorCause {
        final int code;
        final Throwable exception;

        ErrorCause(int code, Throwable exception) {
            this.code = code;
            this.exception = exception;
        }
    }

    /**
     * Matching uses isAssignableFrom, so subclasses of these types match too.
     */
    private static List<ErrorCodeMapping> networkDownErrors = ImmutableList.of(//
            new ErrorCodeMapping(1023, UnknownHostException.class) //
            , new ErrorCodeMapping(1024, SSLException.class) //
            , new ErrorCodeMapping(1025, ConnectException.class) //
            , new ErrorCodeMapping(1026, NoRouteToHostException.class) //
    );
    /**
     * Entries are tried in order, so ArrayIndexOutOfBoundsException, itself an
     * IndexOutOfBoundsException, gets 1002 rather than 1003.
     */
    private static List<ErrorCodeMapping> programmingErrors = ImmutableList.of(//
            new ErrorCodeMapping(1001, NullPointerException.class) //
            , new ErrorCodeMapping(1002, ArrayIndexOutOfBoundsException.class) //
            , new ErrorCodeMapping(1003, IndexOutOfBoundsException.class) //
            , new ErrorCodeMapping(1004, ClassCastException.class) //
            , new ErrorCodeMapping(1005, IllegalArgumentException.class) //
            , new ErrorCodeMapping(1006, IllegalStateException.class)//
    );

    public static ErrorMessage create(Throwable exception) {
        return new ErrorMessage(exception);
    }

    private final String message;
    private final int code;
    private final Type type;
    private final Throwable exception;

    private ErrorMessage(Throwable exception) {
        // Network types win even when nested deeper: an IllegalStateException caused by a
        // ConnectException yields NETWORK_ERROR 1025.
        ErrorCause networkError = findErrorCause(networkDownErrors, exception);
        if (networkError != null) {
            type = Type.NETWORK_ERROR;
            code = networkError.code;
            message = createNetworkErrorMessage(code, networkError.exception);
        } else {
            ErrorCause programmingError = findErrorCause(programmingErrors, exception);
            if (programmingError != null) {
                type = Type.PROGRAMMING_ERROR;
                code = programmingError.code;
                // The programming message states only the code and ignores the exception's own
                // text.
                message = createProgrammingErrorMessage(code, exception);
            } else {
                type = Type.GENERAL_ERROR;
                code = 1000;
                message = createGenericErrorMessage(code, exception);
            }
        }
        this.exception = exception;
    }

    public int getCode() {
        return code;
    }

    public Type getType() {
        return type;
    }

    public boolean isNetworkError() {
        return type == Type.NETWORK_ERROR;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getException() {
        return exception;
    }

    private String createProgrammingErrorMessage(int code, Throwable exception) {
        return String.format(
                "An unexpected error has occurred (error code %s). Please contact support for assistance.",
                code);
    }

    private String createNetworkErrorMessage(int code, Throwable exception) {
        // Uses the message of the matched cause, not the outer exception, so a wrapped
        // UnknownHostException's text is what appears.
        return String.format("Network error (error code %s) - %s", code, exception.getMessage());
    }

    private String createGenericErrorMessage(int code, Throwable exception) {
        // Example output: "disk full (IOException error code 1000)", with the exception's message
        // first, then its simple class name and code.
        return String.format("%s (%s error code %s)", exception.getMessage(),
                exception.getClass().getSimpleName(), code);
    }

    private ErrorCause findErrorCause(List<ErrorCodeMapping> candidates, Throwable exception) {
        // avoid circular causes
        List<Throwable> stack = new ArrayList<>(2);
        // Walks getCause() one level at a time, trying every table entry at each level; the
        // visited list stops the loop if a chain points back to an earlier throwable. Returns null
        // when nothing matches.
        while (exception != null && !stack.contains(exception)) {
            for (ErrorCodeMapping mapping : candidates) {
                if (mapping.exceptionType.isAssignableFrom(exception.getClass())) {
                    return new ErrorCause(mapping.code, exception);
                }
            }
            stack.add(exception);
            exception = exception.getCause();
        }
        return null;
    }
}
