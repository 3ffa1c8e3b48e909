package unnamed;

public class ExitPopupFactory {
    public static android.widget.PopupWindow createExitPopup(android.content.Context arg0) { return null; }
}
