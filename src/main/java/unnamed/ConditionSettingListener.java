package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

/** What a condition form (through ConditionContentController) asks of the setting page. */
public interface ConditionSettingListener {

    void reSetFocus(boolean hasFocus);

    /** Opens the list of choices of a form's selector (type 0 to 4) with value chosen. */
    void showConditionQuality(int type, String value);

    EQBasicStockInfo getStockInfo();

    /** The price on show, "--" while there is no quote. */
    String getStockPrice();

    /** A form's input changed: the confirm button is checked again. */
    void checkGoToPlacePage();

    void onClickCancel();
}
