package com.evtanix.exception;

/** The middleware's own failure (a registration refused for another reason than a full queue). */
public class Exception extends RuntimeException {

    public Exception(String message) {
        super(message);
    }
}
