package unnamed;

/** A server answer as the receivers of DataReceiver take it. */
public abstract class BaseMessage extends Message2 {

    /** The answer's id: a text's code, else the page id that it answers. */
    public int getId() {
        return pageId;
    }
}
