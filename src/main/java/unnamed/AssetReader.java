package unnamed;

public class AssetReader {
    public static void a(com.evtanix.android.fundtrade.obj.NewsListInfo arg0, java.lang.String arg1) { }
    public static Object a(java.lang.String arg0) { return null; }
    public static java.lang.String readAsset(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1) { return null; }
    public static byte[] readBytes(android.content.Context arg0, java.lang.String arg1) { return null; }
    public static Object readCache(java.lang.String arg0) { return null; }
    public static byte[] readFile(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1) { return null; }
    public static Object readObject(java.lang.String arg0) { return null; }
    public static void saveObject(java.lang.Object arg0, java.lang.String arg1) { }
    public static Object writeCache(java.lang.String arg0, java.lang.String arg1) { return null; }
}
