package unnamed;

/** A page as the browsing statistics record it: name, tag, id, and whether it was entered from another app's page. */
public class BrowsePage {

    private String pageName;
    private String pageTag;
    private String pageId;
    public boolean fromOtherPage;

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
