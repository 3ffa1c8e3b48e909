package unnamed;

/** The margin pages' shown state (RzrqManager's status tip): reset when the margin first page goes to the back. */
public class PageStateManager {

    private static final PageStateManager INSTANCE = new PageStateManager();

    public static PageStateManager getInstance() {
        return INSTANCE;
    }

    public void reset() {
        RzrqManager.getInstance().dismissTip();
    }
}
