package unnamed;

/** An input field of a page description: the data id it edits, its caption (the text shown), hint and the value the user typed. */
public class InputModel extends EqModel {

    private int dataId;
    private String caption;
    private String hint;
    private String value;

    public int getDataId() {
        return dataId;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
