/*
 * Builds a broker row from one gson object of the answer: plain fields by key, the labels array as
 * image urls, and each protocol object as a StatParams. parse sets every field but rank and
 * recommend, which are filled later through their setters.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A broker of the older branch list's answer: its id, name, logo, slogan, label images, tier and
 * the account opening that its row opens ("protocol": type, url, schemeurl, packageName,
 * className, paramstring "a=b&c=d"; "area_protocol" the same for the user's area).
 */
public class SalesItem {

    private String id;
    private String name;
    private String logoUrl;
    private String subTitle;
    private String category;
    private String controlIcon;
    /**
     * Stays empty when labels is missing or not an array.
     */
    private final List<String> tagUrls = new ArrayList<>();
    private String rank;
    private String recommend;
    private StatParams jumpParams;
    private StatParams extraStatParams;

    public static SalesItem parse(JsonObject object) {
        SalesItem item = new SalesItem();
        item.id = text(object, "broker_id");
        item.name = text(object, "broker_name");
        item.logoUrl = text(object, "sj_logo");
        item.subTitle = text(object, "slogan");
        item.category = text(object, "tier");
        item.controlIcon = text(object, "activities");
        JsonElement labels = object.get("labels");
        if (labels != null && labels.isJsonArray()) {
            for (JsonElement label : labels.getAsJsonArray()) {
                item.tagUrls.add(label.getAsString());
            }
        }
        item.jumpParams = params(object.get("protocol"));
        item.extraStatParams = params(object.get("area_protocol"));
        return item;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // A missing key and a JSON null both give null.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static StatParams params(JsonElement element) {
        // No protocol, or a protocol of another JSON kind, gives null rather than an empty
        // StatParams.
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonObject protocol = element.getAsJsonObject();
        StatParams params = new StatParams();
        params.setType(text(protocol, "type"));
        String url = text(protocol, "url");
        // Types 3 and 4 put the url into the web url; every other type, a missing one included,
        // puts it into the app url.
        if ("3".equals(params.getType()) || "4".equals(params.getType())) {
            params.setWebUrl(url);
        } else {
            params.setAppUrl(url);
        }
        params.setSchemeUrl(text(protocol, "schemeurl"));
        params.setPackageName(text(protocol, "packageName"));
        params.setClassName(text(protocol, "className"));
        String queryString = text(protocol, "paramstring");
        if (queryString != null) {
            // Splits paramstring into pairs: "a=b&c=d" maps a to b and c to d; a pair with no "="
            // or with a second one, such as "a=b=c", is skipped, and so is "a=", which split turns
            // into one part.
            for (String pair : queryString.split("&")) {
                String[] keyValue = pair.split("=");
                if (keyValue.length == 2) {
                    params.put(keyValue[0], keyValue[1]);
                }
            }
        }
        return params;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public List<String> getTagUrls() {
        return tagUrls;
    }

    public String getControlIcon() {
        return controlIcon;
    }

    public String getCategory() {
        return category;
    }

    /** The row's place in the answer, counted from 1. */
    public String getSortIndex() {
        // Null until setRank is called, since parse does not read it.
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public StatParams getJumpParams() {
        return jumpParams;
    }

    /**
     * Returns the same object as getJumpParams; the area protocol's params are in
     * getExtraStatParams.
     */
    public StatParams getStatParams() {
        return jumpParams;
    }

    public StatParams getExtraStatParams() {
        return extraStatParams;
    }
}
