package unnamed;

public class ConfigManager {

    public static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    private String countryCodeMd5;

    public String getCountryCodeMd5() {
        return countryCodeMd5;
    }

    /** Whether the holdings detail offers the "reduce position" entry for the account (on unless turned off). */
    public boolean isJianCangEntranceEnabled(String accountId) {
        return SpHelper.getBoolean("sp_weituo_setting", "jiancang_" + accountId, true);
    }

    /** Whether the holdings detail offers sharing for the account (on unless turned off). */
    public boolean isShareEnabled(String accountId) {
        return SpHelper.getBoolean("sp_weituo_setting", "share_" + accountId, true);
    }
}
