package unnamed;

/** A row of the holdings list that waits to show its change: its stock and its position. */
public class PendingItem {

    private final String code;
    private final String name;
    private final int position;

    public PendingItem(int position, String code, String name) {
        this.position = position;
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }
}
