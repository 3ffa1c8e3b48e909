/*
 * A recommended fund's name, code, rate label and rate, each read through a getter; the static
 * getGroupTitle always returns null.
 */
package unnamed;

public class RecommendFundItem {
    private String fundName;
    private String fundCode;
    private String rateLabel;
    private String rate;
    public String getFundCode() { return fundCode; }
    public String getFundName() { return fundName; }
    public static String getGroupTitle() { return null; }
    public String getRate() { return rate; }
    public String getRateLabel() { return rateLabel; }
}
