package unnamed;

/** A link entry of a settings list (its id is the EqModel id): name, hint and the url it opens. */
public class ConfigHintItem extends EqModel {

    private String name;
    private String hint;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The id that a click on the item sends (the model id). */
    public int getControllerId() {
        return id;
    }

    /** The shown text (the name). */
    public void setText(String text) {
        name = text;
    }

    /** The value shown beside the text (the hint). */
    public void setValue(String value) {
        hint = value;
    }

    /** What the item opens (its url). */
    public void setAction(String action) {
        url = action;
    }
}
