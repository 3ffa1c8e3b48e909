package unnamed;

/** A stock whose holding an order just changed: the holdings list shows its row's change. */
public class PendingQuote {

    private final String code;
    private final String name;

    public PendingQuote(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
