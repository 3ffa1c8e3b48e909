package com.evtanix.exception;

/**
 * Thrown when a registration queue (the request instance ids) has no free place left. Unchecked:
 * the pages catch it around registrations that declare nothing, and call others where no
 * exception may leave (DataReceiver.request()).
 */
public class QueueFullException extends RuntimeException {

    public QueueFullException() {
        super();
    }

    public QueueFullException(String message) {
        super(message);
    }
}

