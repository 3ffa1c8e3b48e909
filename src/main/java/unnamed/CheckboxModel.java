package unnamed;

/** A check box of a page description: its label. */
public class CheckboxModel extends EqModel {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
