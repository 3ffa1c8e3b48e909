package unnamed;

import org.json.JSONObject;

/**
 * An answer of the quote and trading server: the frame, page and instance id of the request that
 * it answers. The server sends each answer as one JSON object (see RequestSender); fromJson makes
 * the struct of its "type": a table, a text, a control set, a binary resource or a curve.
 */
public abstract class Message2 {

    protected int frameId;
    protected int pageId;
    protected int instanceId;

    public int getFrameId() {
        return frameId;
    }

    public int getPageId() {
        return pageId;
    }

    public int getInstanceId() {
        return instanceId;
    }

    /** Reads the address fields of an answer; the subclasses read their own. */
    protected void read(JSONObject json) {
        frameId = json.optInt("frame");
        pageId = json.optInt("page");
        instanceId = json.optInt("instance");
    }

    public static Message2 fromJson(JSONObject json) {
        String type = json.optString("type");
        Message2 message;
        if ("table".equals(type)) {
            message = new DataMessage();
        } else if ("ctrl".equals(type)) {
            message = new StuffCtrlStruct();
        } else if ("resource".equals(type)) {
            message = new ResourceStruct();
        } else if ("json".equals(type)) {
            message = new JsonDataStruct();
        } else if ("curve".equals(type)) {
            message = new StuffCurveStruct();
        } else {
            message = new NoticeMessage();
        }
        message.read(json);
        return message;
    }
}
