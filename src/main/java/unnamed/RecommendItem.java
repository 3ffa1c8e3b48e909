package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A recommended app or fund: id, title, description and download link (the recommended apps), or
 * icon, night-theme icon, value, change, name, code and action link (the recommended funds).
 */
public class RecommendItem {

    protected String id;
    protected String title;
    protected String description;
    protected String downloadUrl;
    protected String icon;
    protected String maskedIcon;
    protected String value;
    protected String change;
    protected String name;
    protected String code;
    protected String action;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getIcon() {
        return icon;
    }

    public String getNightIcon() {
        return maskedIcon;
    }

    public String getValue() {
        return value;
    }

    public String getChange() {
        return change;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getAction() {
        return action;
    }

    /**
     * The recommended funds of the fund first page's "choiceRcmd" module: one item a JSON object of
     * the list (keys as the page's other fund modules name them); null or empty gives an empty list.
     */
    public static List<RecommendItem> parseFunds(JSONArray list) {
        List<RecommendItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.optJSONObject(i);
            if (json == null) {
                continue;
            }
            RecommendItem item = new RecommendItem();
            item.icon = json.optString("image");
            item.maskedIcon = json.optString("image_night");
            item.value = json.optString("value");
            item.change = json.optString("change");
            item.name = json.optString("name");
            item.code = json.optString("code");
            item.action = json.optString("jumpAction");
            items.add(item);
        }
        return items;
    }
}
