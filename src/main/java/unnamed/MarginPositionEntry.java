package unnamed;

/** A margin account's entry, with the credit account that goes with it (null without one). */
public class MarginPositionEntry extends PositionEntry {

    private PositionEntry creditAccount;

    public PositionEntry getCreditAccount() {
        return creditAccount;
    }
}
