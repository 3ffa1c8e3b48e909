package unnamed;

/**
 * The style of the first page's entry grid: the new style unless the node configuration asks for
 * the old one (FirstpageNodeCreator then inflates the old grid layout).
 */
public class EntryConfigManager {

    private static final EntryConfigManager INSTANCE = new EntryConfigManager();

    private volatile boolean newStyle = true;

    public static EntryConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isNewStyle() {
        return newStyle;
    }

    public void setNewStyle(boolean newStyle) {
        this.newStyle = newStyle;
    }
}
