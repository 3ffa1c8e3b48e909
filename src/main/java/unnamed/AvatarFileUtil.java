package unnamed;

public class AvatarFileUtil {
    public static boolean copyFile(java.lang.Object arg0, java.lang.Object arg1) { return false; }
}
