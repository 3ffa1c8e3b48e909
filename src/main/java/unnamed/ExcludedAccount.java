package unnamed;

/** A broker entry that logs in through the broker's own app (WeituoHelper), not the bound-account list. */
public class ExcludedAccount extends PositionEntry {
    private Object info;

    /** The broker (yyb) this entry stands for: a YybInfo, or the broker app's QsAppInfo. */
    @SuppressWarnings("unchecked")
    public <T> T getInfo() {
        return (T) info;
    }
}
