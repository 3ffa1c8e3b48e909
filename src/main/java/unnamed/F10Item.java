package unnamed;

/** An entry of a company's F10 data: its title, value and the url of its page. */
public class F10Item extends EqModel {

    private String title;
    private String value;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
