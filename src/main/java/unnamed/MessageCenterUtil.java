package unnamed;

public class MessageCenterUtil {
    public static void saveRead(java.lang.Object arg0, com.evtanix.android.fundtrade.obj.MessageCenterBean arg1) { }
}
