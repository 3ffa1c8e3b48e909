package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * The search box's recommendation that the first page's node configuration brings: the hot word
 * shown in the search box (getWord, JSON text that JsonUtils.extractText reads), and the channel
 * entries of the grid node (Item: parsed from a node's data, by field name), and the app's pages
 * that the app search finds by name (getApps, "apps").
 */
public class SearchResult {

    private String word;

    private List<SearchItem> apps;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /** The searchable apps; none when the configuration lists none. */
    public List<SearchItem> getApps() {
        return apps == null ? Collections.<SearchItem>emptyList() : apps;
    }

    /** An app of the app search: the address it opens, its statistics key, name and icon. */
    public static class SearchItem {
        private String url;
        private String key;
        private String name;
        private String icon;

        public String getUrl() {
            return url;
        }

        public String getKey() {
            return key;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public String getIcon() {
            return icon;
        }
    }

    /** A channel entry of the first page's grid (GridPlusNode): icon, name, badge and the page it opens. */
    public static class Item {
        @SerializedName(value = "icon", alternate = {"iconRes"})
        private String iconRes;
        private String name;
        private String url;
        private String channelKey;
        private String pageId;
        private String maxVersion;
        private String minVersion;
        private String extra;
        private String trackingKey;
        private String tagText;

        public String getIconRes() {
            return iconRes;
        }

        public void setIconRes(String iconRes) {
            this.iconRes = iconRes;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getChannelKey() {
            return channelKey;
        }

        public void setChannelKey(String channelKey) {
            this.channelKey = channelKey;
        }

        public String getPageId() {
            return pageId;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }

        public String getMaxVersion() {
            return maxVersion;
        }

        public String getMinVersion() {
            return minVersion;
        }

        public String getExtra() {
            return extra;
        }

        public String getTrackingKey() {
            return trackingKey;
        }

        /** The badge text over the entry's icon; null for none. */
        public String getTagText() {
            return tagText;
        }
    }
}
