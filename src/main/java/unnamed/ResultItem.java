package unnamed;

/** An entry of a paid stock pick's order list (DBXGTable, OrderList), or its dialog's button: its text and the address it opens. */
public class ResultItem {

    private String href;
    private String text;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
