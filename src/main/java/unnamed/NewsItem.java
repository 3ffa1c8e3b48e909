/*
 * Holds four texts as plain fields; setLink stores the value that getUrl returns.
 */
package unnamed;

/** A news headline: its title, source, date and link. */
public class NewsItem extends EqModel {

    private String title;
    private String source;
    private String date;
    private String url;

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

    public String getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }

    public void setLink(String url) {
        this.url = url;
    }
}
