package unnamed;

/** The value that a statistics event carries (CbasUtil), e.g. the stock's level. */
public class CbasParam {

    public final String value;

    public CbasParam(String value) {
        this.value = value;
    }
}
