package unnamed;

/** A news article of a news list: title and source. */
public class NewsArticle extends EqModel {

    private String title;
    private String source;

    /** The article id that a click sends (the model id). */
    public int getArticleId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
