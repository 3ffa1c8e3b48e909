package com.evtanix.exception;

/** Thrown when a registration queue (the request instance ids) has no free place left. */
public class QueueFullException extends Exception {

    public QueueFullException() {
        super();
    }

    public QueueFullException(String message) {
        super(message);
    }
}

