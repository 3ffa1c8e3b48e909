package unnamed;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A data answer: a table (see StuffTableStruct) with its headers, and controls. On the wire, beside
 * the table: "headers": [column names], "flags": {id: int} (a column's extra flags, as 34055's),
 * "ctrls": {ctrl id: content}, "ctrlFlags": {ctrl id: int}, "sort": sort id, "static": the
 * number of fixed columns, "extra": [strings], "changed": whether the columns changed.
 */
public class DataMessage extends StuffTableStruct implements QueryResponse {

    protected String[] headers = new String[0];
    protected String[] extra = new String[0];
    protected final Map<Integer, Integer> flags = new HashMap<>();
    protected final Map<Integer, String> ctrls = new HashMap<>();
    protected final Map<Integer, Integer> ctrlFlags = new HashMap<>();
    protected int sortId = -1;
    protected int staticColumn;
    protected boolean columnChanged;
    protected int type;
    protected String raw = "";

    @Override
    protected void read(JSONObject json) {
        super.read(json);
        // An answer of bytes (kind 4: the mail password reset's XML) carries them Base64 in "data".
        raw = json.has("data") ? new String(android.util.Base64.decode(json.optString("data"),
                android.util.Base64.NO_WRAP), StandardCharsets.UTF_8) : json.toString();
        headers = strings(json.optJSONArray("headers"));
        extra = strings(json.optJSONArray("extra"));
        readInts(json.optJSONObject("flags"), flags);
        readInts(json.optJSONObject("ctrlFlags"), ctrlFlags);
        JSONObject ctrlJson = json.optJSONObject("ctrls");
        if (ctrlJson != null) {
            for (java.util.Iterator<String> keys = ctrlJson.keys(); keys.hasNext(); ) {
                String key = keys.next();
                ctrls.put(Integer.parseInt(key), ctrlJson.optString(key));
            }
        }
        sortId = json.optInt("sort", -1);
        staticColumn = json.optInt("static", 0);
        columnChanged = json.optBoolean("changed", false);
        type = json.optInt("kind", 0);
    }

    private static String[] strings(JSONArray array) {
        String[] result = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.optString(i);
        }
        return result;
    }

    private static void readInts(JSONObject json, Map<Integer, Integer> into) {
        if (json == null) {
            return;
        }
        for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(Integer.parseInt(key), json.optInt(key));
        }
    }

    // Controls.

    @Override
    public String getCtrlContent(int ctrlId) {
        return ctrls.get(ctrlId);
    }

    @Override
    public int getCtrlFlag(int ctrlId) {
        Integer flag = ctrlFlags.get(ctrlId);
        return flag == null ? 0 : flag;
    }

    public int getCtrlCount() {
        return ctrls.size();
    }

    // Columns under their other names.

    public int getColCount() {
        return getColumnCount();
    }

    public String[] getIds() {
        String[] result = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            result[i] = String.valueOf(ids[i]);
        }
        return result;
    }

    public String[] getColIds() {
        return getIds();
    }

    public String[] getColumnNames() {
        return headers;
    }

    public String[] getHeaders() {
        return headers;
    }

    public String[] getTitles() {
        return headers;
    }

    public String[] getComments() {
        return extra;
    }

    public String[] getExtraData() {
        return extra;
    }

    public int[] getColors(int id) {
        return getDataColor(id);
    }

    public int[] getColumnColors(int id) {
        return getDataColor(id);
    }

    public int[] getColumnMasks(int id) {
        return getDataColor(id);
    }

    public int[] getIntColumn(int index) {
        return index >= 0 && index < colors.length ? colors[index] : null;
    }

    public String[] getStringColumn(int index) {
        return index >= 0 && index < columns.length ? columns[index] : null;
    }

    public int[] getNumbers(int id) {
        return getDataColor(id);
    }

    public String[] getColumnValues(int id) {
        return getData(id);
    }

    public String[] getStrings(int id) {
        return getData(id);
    }

    /** The column's colour codes (the older trading tables' name of getDataColor). */
    public int[] getColumnCodes(int id) {
        return getDataColor(id);
    }

    /** The first cell of the column, as the one-value columns of a quote hold it. */
    public String getValue(int id) {
        String[] column = getData(id);
        return column == null || column.length == 0 ? null : column[0];
    }

    // A column's extra value and flags (34055: the table's download flag).

    public int getFlags(int id) {
        Integer flag = flags.get(id);
        return flag == null ? 0 : flag;
    }

    public int getFlag(int id) {
        return getFlags(id);
    }

    public int getColumnAttr(int id) {
        return getFlags(id);
    }

    public int getDataType(int id) {
        return getFlags(id);
    }

    public int getExtDataMask(int id) {
        return getFlags(id);
    }

    public int getExtraFlags(int id) {
        return getFlags(id);
    }

    public int getExtraType(int id) {
        return getFlags(id);
    }

    public int getFieldType(int id) {
        return getFlags(id);
    }

    public int getPairFlags(int id) {
        return getFlags(id);
    }

    public int getValueType(int id) {
        return getFlags(id);
    }

    /** A pair's value: an Integer where its flags give the integer type (0x2000 under 0x7000), else its text. */
    @Override
    public Object getExtData(int id) {
        Object value = super.getExtData(id);
        if (value instanceof String && (getFlags(id) & 0x7000) == 8192) {
            try {
                return Integer.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return value;
            }
        }
        return value;
    }

    /** A column's extra value: a number where it is one, else its text. */
    public Object getObject(int id) {
        Object value = getExtData(id);
        if (value instanceof String) {
            try {
                return Integer.valueOf((String) value);
            } catch (NumberFormatException e) {
                return value;
            }
        }
        return value;
    }

    public Object getColumnValue(int id) {
        return getObject(id);
    }

    public Object getDataValue(int id) {
        return getObject(id);
    }

    /** The extra value as it came (a number only where its flags say so: a stock code keeps its zeros). */
    public Object getExtraData(int id) {
        return getExtData(id);
    }

    public Object getExtraValue(int id) {
        return getObject(id);
    }

    public Object getPairValue(int id) {
        return getObject(id);
    }

    public Object getPropertyValue(int id) {
        return getObject(id);
    }

    // Paging.

    public int getTotal() {
        return getTotalCount();
    }

    public int getTotalRowCount() {
        return getTotalCount();
    }

    public int getTotalRows() {
        return getTotalCount();
    }

    public int getRowIndex() {
        return getStartRow();
    }

    public int getSortId() {
        return sortId;
    }

    public int getStaticColumn() {
        return staticColumn;
    }

    public boolean isColumnChanged() {
        return columnChanged;
    }

    public int getType() {
        return type;
    }

    /** The answer as it came, to cache and read again. */
    public byte[] getData() {
        return raw.getBytes(StandardCharsets.UTF_8);
    }

    public byte[] getRawData() {
        return getData();
    }

    public void beginRead() {
    }
}
