package unnamed;

/** An object that requests data and receives the structs answered to its instance id. */
public interface DataReceiver2 {

    default void receive(DataStruct data) {
    }

    default void request() {
    }

    /** An answer with the way it came (ReceiveMode). */
    default void receiveData(DataStruct data, ReceiveMode mode) {
    }
}
