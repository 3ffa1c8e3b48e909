package unnamed;

/**
 * A row of the system settings list (SystemConfig): its title, the line under it, the id that
 * a click dispatches on (-1 for a title label row) and how the row is shown
 * (SystemConfig.ITEM_SHOW_TYPE_...).
 */
public class ConfigItem {

    public final String title;
    public final String description;
    public final int itemId;
    public final int showType;

    public ConfigItem(Object owner, String title, String description, int itemId, int showType) {
        this.title = title;
        this.description = description;
        this.itemId = itemId;
        this.showType = showType;
    }

    /** The row's text: the title, and the line under it when there is one. */
    @Override
    public String toString() {
        return description == null || description.isEmpty() ? title : title + "\n" + description;
    }
}
