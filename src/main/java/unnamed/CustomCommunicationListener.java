package unnamed;

import android.app.Service;

/** The custom-voice session's listener: the service that owns the communication manager. */
public class CustomCommunicationListener extends SynthCommunicationListener {
    public CustomCommunicationListener(Service service) {
        super(service);
    }
}
