package unnamed;

/** A request that a control posts to the app (MessageHub): its type, then the id it asks for. */
public class UiMessage extends RequestMessage {

    public UiMessage(int type, int id) {
        super(id, type);
    }
}
