package unnamed;

/** A reported event's destination under the name the product pages use: a {@link ReportEvent}. */
public class ProductStatInfo extends ReportEvent {

    public ProductStatInfo(String toPage) {
        super(toPage);
    }

    public ProductStatInfo(String toPage, String stockCode, String objectName) {
        super(toPage, stockCode, objectName);
    }
}
