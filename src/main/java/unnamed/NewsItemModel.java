package unnamed;

/** A news entry of the quote news lists: title, source, sub text and time. */
public class NewsItemModel extends EqModel {

    private String title;
    private String source;
    private String subText;
    private String time;

    /** The item id that a click sends (the model id). */
    public int getDataId() {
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

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
