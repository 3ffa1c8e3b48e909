package unnamed;

public class DeviceInfoUtil {
    public static Object getDeviceIds(android.content.Context arg0) { return null; }
    public static String getDeviceIds(android.support.v4.app.FragmentActivity arg0) { return null; }
    public static Object getDeviceInfo(com.evtanix.android.bank.melretor.activity.FeedBackActivity arg0) { return null; }
    public static String[] getDeviceKeys(android.content.Context arg0) { return null; }
    public static Object getIpAddress() { return null; }
    public static String getMacAddress(android.support.v4.app.FragmentActivity arg0) { return null; }
}
