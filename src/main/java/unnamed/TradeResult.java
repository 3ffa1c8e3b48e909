package unnamed;

import java.util.HashMap;

/**
 * One answer of a trading request, as OrderRequester hands it to the page's TradeCallback:
 * type 1 is quote data (request type 2 carries only the could-buy count), 2 is a tip (keys
 * "tipid", "title", "content"), 3 is an interaction prompt (keys "key_interact_*") and 4 a binary
 * reply (getStruct).
 */
public class TradeResult {

    public static final int TYPE_DATA = 1;
    public static final int TYPE_TIP = 2;
    public static final int TYPE_INTERACT = 3;
    public static final int TYPE_BINARY = 4;

    private final int type;
    private final int requestType;
    private final HashMap<String, String> data;
    private final BinaryResponseMessage struct;
    private boolean handled;

    public TradeResult(int type, int requestType, HashMap<String, String> data) {
        this(type, requestType, data, null);
    }

    public TradeResult(int type, int requestType, HashMap<String, String> data, BinaryResponseMessage struct) {
        this.type = type;
        this.requestType = requestType;
        this.data = data;
        this.struct = struct;
    }

    /** A tip: the server's code (tip id), title and content. */
    public static TradeResult tip(int requestType, int tipId, String title, String content) {
        HashMap<String, String> data = new HashMap<>();
        data.put("tipid", String.valueOf(tipId));
        data.put("title", title);
        data.put("content", content);
        return new TradeResult(TYPE_TIP, requestType, data);
    }

    public int getType() {
        return type;
    }

    public int getRequestType() {
        return requestType;
    }

    public HashMap<String, String> getData() {
        return data;
    }

    public BinaryResponseMessage getStruct() {
        return struct;
    }

    /** True once a receiver before the page has acted on the answer. */
    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
