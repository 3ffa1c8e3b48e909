package unnamed;

/** A game's latest figure in MoniPriceCache: the account's return as a fraction. */
public class MoniPriceEntry {

    public final String rate;

    public MoniPriceEntry(String rate) {
        this.rate = rate;
    }
}
