package unnamed;

/** Told by NetworkStatusReceiver when the network comes back or goes away. */
public interface SynthConnectionListener {
    void onConnected();

    void onDisconnected();
}
