package unnamed;

/** A stock handed to a chart page with the indicator to show (runtime parameter 21). */
public class TechIdParam extends StockInfo {

    private final int techId;

    public TechIdParam(String name, String code, int techId) {
        super(name, code);
        this.techId = techId;
    }

    public int getTechId() {
        return techId;
    }
}
