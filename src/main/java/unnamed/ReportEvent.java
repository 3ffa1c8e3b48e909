package unnamed;

/** Where a reported event leads: the page it opens, the stock and the object it concerns. */
public class ReportEvent {

    private String toPage;
    private String stockCode;
    private String objectName;
    private boolean needRecord = true;
    private String tag;

    public ReportEvent() {
    }

    public ReportEvent(String toPage) {
        this.toPage = toPage;
    }

    public ReportEvent(String toPage, String stockCode, String objectName) {
        this.toPage = toPage;
        this.stockCode = stockCode;
        this.objectName = objectName;
    }

    public String getToPage() {
        return toPage;
    }

    public void setToPage(String toPage) {
        this.toPage = toPage;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    /** The stock code under its short name. */
    public void setCode(String code) {
        this.stockCode = code;
    }

    /** A tag that the record carries (the condition order's kind, "tj_" + its name). */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isNeedRecord() {
        return needRecord;
    }

    public void setNeedRecord(boolean needRecord) {
        this.needRecord = needRecord;
    }

    @Override
    public String toString() {
        return "to=" + toPage + (stockCode != null ? " stock=" + stockCode : "")
                + (objectName != null ? " object=" + objectName : "") + (tag != null ? " tag=" + tag : "");
    }
}
