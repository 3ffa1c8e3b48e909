package unnamed;

import java.util.HashMap;

/** Takes the SMS payment's settings that an SmsPayRequest fetched (StockSDMMAndCJTJContainer, DBXGTable). */
public interface SmsPayConfigListener {

    void receiveSMSPayConfigData(HashMap configData);
}
