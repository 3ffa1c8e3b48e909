package unnamed;

/** Hears that a share of the timed application was chosen or left (AutoApplyStockSelectItem). */
public interface SelectChangeListener {
    void onSelectChange(VerifyStockInfo stock);
}
