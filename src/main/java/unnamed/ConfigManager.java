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
}
