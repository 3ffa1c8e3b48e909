package unnamed;

public class HintPopupHelper {
    public static android.widget.PopupWindow createHintPopup(com.evtanix.android.bank.melretor.activity.PostActivity arg0) { return null; }
}
