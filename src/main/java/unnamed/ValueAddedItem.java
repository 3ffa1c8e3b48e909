package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * One of the user's value-added services on the first page (ValueAddedServiceNode): its title, icon
 * and page, its expiry (seconds, as DateUtils.now()) and the texts that show around it. Parsed from
 * the node's data (JSON, by field name).
 */
public class ValueAddedItem {

    /** The order in which the services' types show. */
    private static final List<String> ORDER = Arrays.asList("l2", "vip", "zntg", "course", "other");
    /** How long after its expiry a service still shows its expiry: 7 days, in seconds. */
    private static final long EXPIRE_SHOW_DURATION = 7L * 86400L;

    private String type;
    private String title;
    private String iconUrl;
    private String jumpUrl;
    private String statName;
    private long expireTime;
    private String tagText;
    private String tagExpiredText;
    private String validText;
    private String expiredText;
    private String displayText;

    public static List<String> getOrderList() {
        return ORDER;
    }

    public static long getExpireShowDuration() {
        return EXPIRE_SHOW_DURATION;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getStatName() {
        return statName;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getTagText() {
        return tagText;
    }

    public String getTagExpiredText() {
        return tagExpiredText;
    }

    public String getValidText() {
        return validText;
    }

    public String getExpiredText() {
        return expiredText;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    @Override
    public String toString() {
        return "ValueAddedItem{" + type + ", " + title + ", " + expireTime + "}";
    }
}
