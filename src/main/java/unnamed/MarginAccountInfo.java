package unnamed;

/** A margin account of the trading login that is not a credit account of type 2 (the assets page reloads for both). */
public class MarginAccountInfo extends AccountInfo {

    public MarginAccountInfo(String qsId, String account) {
        super(qsId, account);
    }
}
