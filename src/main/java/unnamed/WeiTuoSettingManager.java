/*
 * Reads and writes both trading types' settings as one comma-separated string each. Loading
 * decodes the two stored strings into models; saving encodes both, compares them with what is
 * stored, writes them, and notifies only when either one differs.
 */
package unnamed;

/**
 * Keeps the order settings (WeiTuoSettingData) in the preferences "sp_weituo_setting"; saving
 * them tells PriceStepManager's listeners (the buy and sell pages) that they changed.
 */
public class WeiTuoSettingManager {

    static final String SP_NAME = "sp_weituo_setting";
    static final String KEY_BUY_PAGE = "buy_page_model";
    static final String KEY_SELL_PAGE = "sell_page_model";

    private static final WeiTuoSettingManager INSTANCE = new WeiTuoSettingManager();

    public static WeiTuoSettingManager getInstance() {
        return INSTANCE;
    }

    /**
     * Text that is absent, or does not split into six integers, decodes to the all -1 defaults.
     */
    public WeiTuoSettingData loadSettingData() {
        WeiTuoSettingData data = new WeiTuoSettingData();
        data.setBuyPageModel(WeiTuoSettingModel.decode(SpHelper.getString(SP_NAME, KEY_BUY_PAGE)));
        data.setSellPageModel(WeiTuoSettingModel.decode(SpHelper.getString(SP_NAME, KEY_SELL_PAGE)));
        return data;
    }

    public void saveSettingData(WeiTuoSettingData data) {
        if (data == null) {
            return;
        }
        String buy = data.getBuyPageModel().encode();
        String sell = data.getSellPageModel().encode();
        // This is compared before the writes below; after them the values would always match and
        // no change would be reported.
        boolean changed = !buy.equals(SpHelper.getString(SP_NAME, KEY_BUY_PAGE))
                || !sell.equals(SpHelper.getString(SP_NAME, KEY_SELL_PAGE));
        SpHelper.putString(SP_NAME, KEY_BUY_PAGE, buy);
        SpHelper.putString(SP_NAME, KEY_SELL_PAGE, sell);
        if (changed) {
            PriceStepManager.getInstance().notifySettingChanged();
        }
    }
}
