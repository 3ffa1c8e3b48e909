package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

/** What a condition form asks of its controller: a selector's list, the stock, a changed input, the price. */
public interface ConditionViewEventListener {

    void showSelector(int type, String value);

    EQBasicStockInfo getStockInfo();

    void onInputChanged();

    /** The price on show, "--" while there is no quote. */
    String getStockPrice();
}
