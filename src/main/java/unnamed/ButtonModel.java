package unnamed;

/** What a button of a page description shows: text, text colour (0 none) and background skin name. */
public class ButtonModel extends EqModel {

    private String text;
    private int textColor;
    private String backgroundName;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getBackgroundName() {
        return backgroundName;
    }

    public void setBackgroundName(String backgroundName) {
        this.backgroundName = backgroundName;
    }
}
