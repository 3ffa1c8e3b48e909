package unnamed;

import android.app.Service;

/** The session's listener: the service that owns the communication manager. */
public class SynthCommunicationListener {
    private final Service service;

    public SynthCommunicationListener(Service service) {
        this.service = service;
    }
}
