package unnamed;

/** A label of a page description: text, text colour (0 none) and background resource path. */
public class LabelModel extends EqModel {

    private String text;
    private int textColor;
    private String background;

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

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
