package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/** JSON text to objects, through gson; text that does not parse gives null (or an empty list). */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    /** A parsed JSON element as an object (null for none). */
    public static <T> T fromJson(JsonElement json, Class<T> type) {
        return json == null ? null : GSON.fromJson(json, type);
    }

    /** The objects of a JSON array. */
    public static <T> List<T> parseList(String json, Class<T> type) {
        List<T> list = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return list;
        }
        try {
            JsonElement root = JsonParser.parseString(json);
            if (root.isJsonArray()) {
                for (JsonElement e : root.getAsJsonArray()) {
                    list.add(GSON.fromJson(e, type));
                }
            }
        } catch (RuntimeException e) {
            Logger.printStackTrace(e);
        }
        return list;
    }

    /** The text a JSON string value holds (its quotes taken off), or the text itself. */
    public static String extractText(String value) {
        if (value == null) {
            return null;
        }
        try {
            JsonElement e = JsonParser.parseString(value);
            return e.isJsonPrimitive() ? e.getAsString() : value;
        } catch (RuntimeException e) {
            return value;
        }
    }
}
