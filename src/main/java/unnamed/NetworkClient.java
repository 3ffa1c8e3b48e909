package unnamed;

/**
 * An object that sends requests and receives the answers sent to its instance id (DataReceiver),
 * told when it leaves (onRemove) and when a line of a streamed answer came (onDataReceived).
 */
public interface NetworkClient extends DataReceiver {

    default void onRemove() {
    }

    default void onDataReceived(int lineIndex) {
    }
}
