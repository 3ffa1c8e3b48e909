// Stand-in for the wearable companion SDK (com.torsazo.android.common), which no registry serves:
// thrown when neither wearable service (GMS nor MMS) can serve the app.
package com.torsazo.android.common;

public class NoAvailableServiceException extends Exception {

    public NoAvailableServiceException(String message) {
        super(message);
    }
}
