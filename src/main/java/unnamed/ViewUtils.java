package unnamed;

public class ViewUtils {
    public static String buildCommentListUrl(int arg0, int arg1, int arg2) { return null; }
    public static String buildNicknameUrl(java.lang.String arg0, java.lang.String arg1, java.lang.String arg2) { return null; }
    public static String buildSendCommentUrl(java.lang.String arg0, java.lang.Object arg1, java.lang.Object arg2, int arg3, int arg4, unnamed.CommentApi.CommentDraft.the arg5, java.lang.String arg6) { return null; }
    public static com.evtanix.android.bank.lungutang.FundPostView findPostView(android.view.View arg0) { return null; }
    public static android.view.View findTouchedView(com.evtanix.android.bank.lungutang.FundLgtContent arg0, android.view.MotionEvent arg1) { return null; }
    public static String getEncryptUserId() { return null; }
    public static String getLastContent(java.lang.String arg0) { return null; }
    public static java.lang.String getThsId(android.support.v4.app.FragmentActivity arg0) { return null; }
    public static android.graphics.Bitmap loadHeadImage(android.os.Handler arg0, int arg1, java.lang.Object arg2, java.lang.Object arg3, boolean arg4) { return null; }
    public static void toggleSoftInput(boolean arg0, android.view.View arg1) { }
    public static void toggleSoftInput(boolean arg0, com.evtanix.android.bank.lungutang.CommentEditText arg1) { }
}
