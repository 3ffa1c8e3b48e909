package com.hxlogin.exception;

/**
 * Stand-in for the third-party sign-in library's exception (the library is not rebuilt here): a
 * sign-in request that lacks what the service needs (the app's key).
 */
public class IllegalArgumentException extends java.lang.IllegalArgumentException {

    public IllegalArgumentException(String message) {
        super(message);
    }
}
