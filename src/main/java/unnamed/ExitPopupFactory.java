package unnamed;

/** The side menu's "sign out?" sheet: the action sheet of PopupHelper. */
public class ExitPopupFactory {
    public static android.widget.PopupWindow createExitPopup(android.content.Context context) {
        return PopupHelper.createActionPopup(context);
    }
}
