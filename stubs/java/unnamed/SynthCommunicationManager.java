package unnamed;

import android.util.SparseArray;

/**
 * Stand-in for the speech synthesis session's link to the speech cloud, which can't be had here.
 * It keeps what the service hands it (listener, data manager, state, callbacks) and says so in the
 * log; connect() finds no cloud, so the session stays unconnected and audio sent to it is dropped.
 */
public class SynthCommunicationManager {
    private SynthCommunicationListener listener;
    private SynthDataManager dataManager;
    private final SparseArray<SynthCallback> callbacks = new SparseArray<>();
    private int state;
    private boolean connected;

    public void setListener(SynthCommunicationListener listener) {
        this.listener = listener;
    }

    public void setDataManager(SynthDataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void connect(int type) {
        connected = false;
        SynthLogger.warn("connect " + type + ": no speech cloud in this build, the session stays unconnected");
    }

    public void sendAudio(byte[] head, byte[] body, int bodyLength) {
        if (!connected) {
            SynthLogger.warn("sendAudio: not connected, " + bodyLength + " bytes dropped");
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    public void addCallback(int type, SynthCallback callback) {
        callbacks.put(type, callback);
    }
}
