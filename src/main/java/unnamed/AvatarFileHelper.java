package unnamed;

public class AvatarFileHelper {
    public static boolean avatarChanged;
    public static java.io.File getAvatarFile() { return null; }
    public static Object getAvatarName() { return null; }
    public static Object getAvatarPath(java.lang.Object arg0) { return null; }
    public static String getPrefKey(java.lang.String arg0) { return null; }
    public interface NotifyListener {
    }
    public interface DownloadListener {
    }
}
