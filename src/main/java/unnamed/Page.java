package unnamed;

/** The page that the frame manager shows now (AppContext.getCurrentPage): its node and id. */
public class Page {

    private final int pageId;

    public Page(int pageId) {
        this.pageId = pageId;
    }

    public Page getPageNode() {
        return this;
    }

    public int getPageId() {
        return pageId;
    }
}
