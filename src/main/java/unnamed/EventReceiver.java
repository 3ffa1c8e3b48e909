package unnamed;

/** A view that sends its own request and takes the answer to it. */
public interface EventReceiver {

    void receive(BaseMessage message);

    void request();
}
