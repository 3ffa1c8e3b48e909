package unnamed;

public class DialogUtil {
    public static android.app.Dialog createCustomViewDialog(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, android.view.View arg2, java.lang.String arg3, unnamed.CustomDialog.DialogButtonListener arg4) { return null; }
    public static android.app.Dialog createMessageDialog(android.app.Activity arg0, Object arg1, java.lang.String arg2, int arg3, java.lang.String arg4, unnamed.CustomDialog.DialogButtonListener arg5) { return null; }
    public static android.app.Dialog createMessageDialog(android.app.Activity arg0, java.lang.String arg1, java.lang.String arg2, int arg3, java.lang.String arg4, unnamed.CustomDialog.DialogButtonListener arg5) { return null; }
    public static android.app.Dialog createMessageDialog(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2, int arg3, java.lang.String arg4, unnamed.CustomDialog.DialogButtonListener arg5) { return null; }
    public static android.app.Dialog createProgressDialog(android.support.v4.app.FragmentActivity arg0) { return null; }
    public static android.app.Dialog createTradeProcessDialog(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2) { return null; }
    public static android.app.Dialog createTwoButtonCustomViewDialog(android.app.Activity arg0, java.lang.String arg1, android.view.View arg2, java.lang.String arg3, java.lang.String arg4, unnamed.CustomDialog.DialogButtonListener arg5) { return null; }
    public static android.app.Dialog createTwoButtonDialog(android.app.Activity arg0, Object arg1, java.lang.String arg2, int arg3, java.lang.String arg4, java.lang.String arg5, unnamed.CustomDialog.DialogButtonListener arg6) { return null; }
    public static android.app.Dialog createTwoButtonDialog(android.app.Activity arg0, java.lang.String arg1, java.lang.String arg2, int arg3, java.lang.String arg4, java.lang.String arg5, unnamed.CustomDialog.DialogButtonListener arg6) { return null; }
}
