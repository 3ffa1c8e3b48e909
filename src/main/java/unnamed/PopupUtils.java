package unnamed;

/** The hint popup of the nickname page (see PopupHelper). */
public class PopupUtils {
    public static android.widget.PopupWindow createHintPopup(android.support.v4.app.FragmentActivity activity) {
        return PopupHelper.createHintPopup(activity);
    }
}
