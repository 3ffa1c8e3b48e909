package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A finance theme of the fund first page: its day and night pictures and link. */
public class ThemeItem {

    private String dayImage;
    private String nightImage;
    private String jumpAction;

    /** The themes of the list; null without one. */
    public static List<ThemeItem> parseList(JSONArray list) {
        if (list == null) {
            return null;
        }
        List<ThemeItem> items = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject theme = list.optJSONObject(i);
            if (theme != null) {
                ThemeItem item = new ThemeItem();
                item.dayImage = theme.optString("image");
                item.nightImage = theme.optString("image_night");
                item.jumpAction = theme.optString("jumpAction");
                items.add(item);
            }
        }
        return items;
    }

    public String getDayImage() {
        return dayImage;
    }

    public String getNightImage() {
        return nightImage;
    }

    public String getJumpAction() {
        return jumpAction;
    }
}
