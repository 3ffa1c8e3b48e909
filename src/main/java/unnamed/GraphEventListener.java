package unnamed;

import java.util.HashMap;

/**
 * The chart control as its page and the paid-indicator request see it (CurveCtrl): it follows the
 * user (UserChangeListener), keeps its state when the page leaves (PageStateSaver), and takes the
 * SMS payment's settings that PhoneRequest fetched.
 */
public interface GraphEventListener extends UserChangeListener, PageStateSaver {

    void receiveSMSPayConfigData(HashMap param);
}
