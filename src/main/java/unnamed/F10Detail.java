package unnamed;

/** What an F10 list entry of list type 0 hands to its detail page (F10List -> frame 2229, parameter type 32). */
public class F10Detail {

    private String stockName;
    private String title;
    private String updateTime;
    private String url;

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
