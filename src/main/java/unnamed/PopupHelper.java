package unnamed;

public class PopupHelper {
    public static android.widget.PopupWindow createActionPopup(android.support.v4.app.FragmentActivity arg0) { return null; }
    public static android.widget.PopupWindow createHintPopup(android.support.v4.app.FragmentActivity arg0) { return null; }
    public static android.widget.PopupWindow createLoadingPopup(android.support.v4.app.FragmentActivity arg0) { return null; }
}
