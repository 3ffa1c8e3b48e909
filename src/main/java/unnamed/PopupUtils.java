package unnamed;

public class PopupUtils {
    public static Object createHintPopup(android.support.v4.app.FragmentActivity arg0) { return null; }
}
