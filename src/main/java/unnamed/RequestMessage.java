package unnamed;

/**
 * A request that a page control sends to its page: the id of the control or page (its model's id,
 * code or frame id), the kind of request, and its data. Kinds that the dispatcher shows itself:
 * 6 (a note, data a String) and 13 (a notice, data a NoticeMessage); the page handles the others
 * (1 the control's request, 3 and 9 with a value, 20 a refresh ...).
 */
public class RequestMessage {

    public static final int TYPE_NOTE = 6;
    public static final int TYPE_NOTICE = 13;

    private final int id;
    private final int type;
    private final Object data;

    public RequestMessage(int id, int type) {
        this(id, type, null);
    }

    public RequestMessage(int id, int type, Object data) {
        this.id = id;
        this.type = type;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    /** The text that a note or notice shows; null for other requests. */
    public String getNoticeText() {
        if (type == TYPE_NOTE && data instanceof String) {
            return (String) data;
        }
        if (type == TYPE_NOTICE && data instanceof NoticeMessage) {
            return ((NoticeMessage) data).getContent();
        }
        return null;
    }

    @Override
    public String toString() {
        return "RequestMessage{id=" + id + ", type=" + type + ", data=" + data + "}";
    }
}
