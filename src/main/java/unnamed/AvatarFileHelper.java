package unnamed;

import android.app.ActivityThread;
import android.graphics.Bitmap;

import java.io.File;

/**
 * The user's picture files: the working file that the camera and the clip page write
 * (avatar_temp.jpg in the app's files), and the kept picture of each user (avatars/USERID.png).
 */
public class AvatarFileHelper {

    /** Set once the user changed the picture, for the pages that show it. */
    public static boolean avatarChanged;

    /** Hears how a change of the user's information ended (see UserInfoManager). */
    public interface NotifyListener {
        void onNotifyUpdate(String action, int state, String message);
    }

    /** Hears the downloaded picture; isFailed when none came. */
    public interface DownloadListener {
        void onBitmapDownloadComplete(Bitmap bitmap, String bitmapUrl, boolean isFailed);
    }

    public static File getAvatarFile() {
        return new File(ActivityThread.currentApplication().getFilesDir(), "avatar_temp.jpg");
    }

    /** The kept picture's name for the signed-in user. */
    public static String getAvatarName() {
        String id = UserInfo.currentUserId();
        return (id == null ? "" : id) + ".png";
    }

    public static String getAvatarPath(String name) {
        File dir = new File(ActivityThread.currentApplication().getFilesDir(), "avatars");
        dir.mkdirs();
        return new File(dir, name).getPath();
    }

    /** The settings key of name for the signed-in user. */
    public static String getPrefKey(String name) {
        String id = UserInfo.currentUserId();
        return name + "_" + (id == null ? "" : id);
    }
}
