package unnamed;

/** The button of a paid stock pick's answer (DBXGTable): its text and the address it opens. */
public class ButtonInfo {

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
