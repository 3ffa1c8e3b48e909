package unnamed;

/**
 * Where a recorded user action happened (BehaviorStatistics): its source (the page or URL), the
 * name and code of the stock or function, and a value.
 */
public class StockContext {

    private String source;
    private String name;
    private String code;
    private String value;

    public StockContext() {
    }

    public StockContext(String source) {
        this.source = source;
    }

    public StockContext(String source, String code, String value) {
        this.source = source;
        this.code = code;
        this.value = value;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStockCode(String code) {
        this.code = code;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
