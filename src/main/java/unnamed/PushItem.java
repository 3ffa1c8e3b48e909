package unnamed;

/** A row of the push settings page: its name and the hint under it. */
public class PushItem {

    private final String name;
    private final String hint;

    public PushItem(String name, String hint) {
        this.name = name;
        this.hint = hint;
    }

    public String getName() {
        return name;
    }

    public String getHint() {
        return hint;
    }
}
