package unnamed;

/**
 * An object that requests data and receives the answers sent to its instance id. It takes an answer
 * at the level that it overrides: RequestSender.deliver calls receive(DataStruct), whose default
 * hands it on to receive(BaseMessage) and then to receive(Message2).
 */
public interface DataReceiver {

    default void receive(DataStruct data) {
        receive((BaseMessage) data);
    }

    default void receive(BaseMessage message) {
        receive((Message2) message);
    }

    default void receive(Message2 message) {
    }

    /** Sends the receiver's request. */
    default void request() {
    }
}
