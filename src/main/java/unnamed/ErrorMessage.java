package unnamed;

import org.json.JSONObject;

/**
 * A text answer of the server, an error or a notice: on the wire "type": "text", "id": its code,
 * "title", "content", and "kind" (how to show it) and "url" (a link) where it has them.
 */
public class ErrorMessage extends DataStruct implements ResponseMessage {

    protected int code;
    protected String title = "";
    protected String content = "";
    protected int kind;
    protected String url = "";

    @Override
    protected void read(JSONObject json) {
        super.read(json);
        code = json.optInt("id");
        title = json.optString("title");
        content = json.optString("content");
        kind = json.optInt("kind");
        url = json.optString("url");
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public int getId() {
        return code;
    }

    public int getErrorId() {
        return code;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getContent() {
        return content;
    }

    public String getCaption() {
        return title;
    }

    public int getResultCode() {
        return code;
    }

    public int getKind() {
        return kind;
    }
}
