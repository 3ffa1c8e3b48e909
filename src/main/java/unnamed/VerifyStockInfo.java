package unnamed;

/**
 * A new share of the timed application (AutoApplyStockQueryPage, AutoApplyStockSelectItem): its
 * code, issue price, the shares to apply for and their money, its application day (yyyyMMdd),
 * whether it can be applied for, and whether it is chosen.
 */
public class VerifyStockInfo {

    private String code;
    private String price;
    private String quantity;
    private String amount;
    private String applyDate;
    private boolean disabled;
    private boolean selected;

    public String getCode() {
        return code;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getAmount() {
        return amount;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
