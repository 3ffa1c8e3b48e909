package unnamed;

/** A broker entry that logs in through the broker's own app (WeituoHelper), not the bound-account list. */
public class ExcludedAccount extends PositionEntry {
}

