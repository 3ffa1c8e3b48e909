package unnamed;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A curve answer of the quote server (type "curve", see RequestSender): the curve's table (id 1
 * the time or date, 10 the price; a K line's 7, 8, 9, 11 open, high, low, close and 13 volume)
 * and its values under "ext": 4 the stock code, 55 its name, 6 the previous close, 32769 the
 * period. "update" marks an answer that adds to the curve already sent, "tech" one that carries
 * only a technical indicator's series. getBytes() gives the answer's bytes, which DataCache keeps and
 * reads back through Message2.fromJson.
 */
public class StuffCurveStruct extends DataStruct {

    private final Map<Integer, Object> values = new HashMap<>();
    private StuffTableStruct table = new StuffTableStruct();
    private boolean update;
    private boolean tech;
    private byte[] bytes;

    @Override
    protected void read(JSONObject json) {
        super.read(json);
        bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        update = json.optBoolean("update");
        tech = json.optBoolean("tech");
        JSONObject ext = json.optJSONObject("ext");
        for (Iterator<String> keys = ext == null ? null : ext.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            Object value = ext.opt(key);
            values.put(Integer.parseInt(key), value instanceof Number && !(value instanceof Integer)
                    ? (Object) ((Number) value).doubleValue() : value);
        }
        try {
            table = (StuffTableStruct) Message2.fromJson(new JSONObject(json.toString()).put("type", "table"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The value under key, null where the answer has none. */
    public Object getExtData(int key) {
        return values.get(key);
    }

    public boolean hasExtData(int key) {
        return values.containsKey(key);
    }

    /** Whether the answer adds to the curve already sent. */
    public boolean isUpdate() {
        return update;
    }

    /** Whether the answer carries a technical indicator only. */
    public boolean isTechOnly() {
        return tech;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int[] getColumnIds() {
        return table.getColumnIds();
    }

    public boolean hasColumn(int id) {
        return table.hasData(id);
    }

    public String[] getColumn(int id) {
        return table.getData(id);
    }

    public int[] getColors(int id) {
        return table.getDataColor(id);
    }

    public int getRowCount() {
        return table.getRowCount();
    }
}
