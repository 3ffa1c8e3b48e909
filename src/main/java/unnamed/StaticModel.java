package unnamed;

/** A fixed text of a page description, with its background skin name. */
public class StaticModel extends EqModel {

    private String text;
    private String backgroundName;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBackgroundName() {
        return backgroundName;
    }

    public void setBackgroundName(String backgroundName) {
        this.backgroundName = backgroundName;
    }
}
