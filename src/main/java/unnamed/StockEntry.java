package unnamed;

/** A stock or sector that a page opens, with the code of the list it was picked from (its action code). */
public class StockEntry extends StockInfo {

    private int actionCode;

    public StockEntry(String name, String code, String market) {
        super(name, code, market);
    }

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }
}
