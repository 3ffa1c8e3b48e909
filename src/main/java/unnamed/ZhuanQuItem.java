/*
 * A plain holder for one list row. Each field is set through its own setter and, where a getter
 * exists, read back as stored, with no check or conversion. The only derived value is the row
 * text: getTitle falls back from the title to the tab name, so a row filled only as a tab still
 * has a label. It returns null only when neither was set. Int fields stay 0 and String fields null
 * until their setters run, and callers decide what 0 or null means for an id, a type or a flag.
 */
package unnamed;

/**
 * A row of the personal-area and special-feature lists (MyZhuanQuList, TejiList): its title (or tab
 * name) and hint, the function it opens (functionId, typeCode, url or page url), and its flags.
 */
public class ZhuanQuItem {

    private int flag;
    private int type;
    private String url;
    private int functionId;
    private String title;
    private String hint;
    private int typeFlag;
    private int levelFlag;
    private String pageUrl;
    private String payUrl;
    private String tabName;
    private String productId;
    private int enabledFlag;
    private int visibleFlag;
    private int typeCode;

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    public int getFunctionId() {
        return functionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The row's text: its title, else its tab name. */
    public String getTitle() {
        return title != null ? title : tabName;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }

    public void setTypeFlag(int typeFlag) {
        this.typeFlag = typeFlag;
    }

    public void setLevelFlag(int levelFlag) {
        this.levelFlag = levelFlag;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setEnabledFlag(int enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public void setVisibleFlag(int visibleFlag) {
        this.visibleFlag = visibleFlag;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }
}
