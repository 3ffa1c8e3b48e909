package unnamed;

public class HintPopupHelper {
    public static Object createHintPopup(com.evtanix.android.bank.melretor.activity.PostActivity arg0) { return null; }
}
