package unnamed;

public class PermissionHelper {
    public static unnamed.PermissionHelper getInstance() { return null; }
    public static void requestPermission(java.lang.String arg0, unnamed.PermissionHelper.Callback arg1) { }
    public static void requestPermissions(java.lang.String[] arg0, unnamed.PermissionHelper.Callback arg1) { }
    public interface Callback {
    }
}
