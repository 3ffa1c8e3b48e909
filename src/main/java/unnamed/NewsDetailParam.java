package unnamed;

/** What the news detail page (1569) shows: the item's address, seq and title, under its column's title. */
public class NewsDetailParam {
    private String url;
    private String seq;
    private String title;
    private String columnTitle;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setColumnTitle(String columnTitle) {
        this.columnTitle = columnTitle;
    }
}
