package unnamed;

/** A view that sends its own request and takes the answer to it. */
public interface EventReceiver {

    /** Takes the answer to the view's request; a view that sends none takes none. */
    default void receive(BaseMessage message) {
    }

    /** Sends the view's request; a view that only takes answers sends none. */
    default void request() {
    }
}
