package unnamed;

/** An edit box of a page description (plat's AndroidExpandEdit): its text and hint, and the texts before and after the box. */
public class EditModel extends EqModel {

    private String prefix;
    private String suffix;
    private String text;
    private String hint;

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getText() {
        return text;
    }

    public String getHint() {
        return hint;
    }
}
