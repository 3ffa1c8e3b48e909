package unnamed;

public class PopupUtils {
    public static android.widget.PopupWindow createHintPopup(android.support.v4.app.FragmentActivity arg0) { return null; }
}
