package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.evtanix.util.HexinUtils;

import java.io.File;

/**
 * The signed-in user's nickname and picture, kept on the device (nickname in stored settings,
 * file sp_user_info; picture in FileUtils.getAvatarFilePath()). Each change is told to the
 * listeners as onNotifyUpdate(action, state, message): "modifynick" (0 is success), "loadnick"
 * and "modifyavatar" (1 is success). A downloaded picture reaches its listener's
 * onBitmapDownloadComplete(Bitmap).
 */
public class UserInfoManager {

    /** Told how a change of the user's information ended. */
    public interface OnUserInfoUpdateListener {
        void onNotifyUpdate(String action, int state, String message);
    }

    static final String SP_USER = "sp_user_info";

    private static UserInfoManager sInstance;

    public static synchronized UserInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserInfoManager();
        }
        return sInstance;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnUserInfoUpdateListener listener;
    private Object downloadListener;

    public void setOnUserInfoUpdateListener(OnUserInfoUpdateListener listener) {
        this.listener = listener;
    }

    /** The page that hears of downloads and changes (it has onNotifyUpdate / onBitmapDownloadComplete). */
    public void setDownloadListener(Object listener) {
        this.downloadListener = listener;
    }

    private static void call(Object target, String method, Class<?>[] types, Object... args) {
        if (target == null) {
            return;
        }
        try {
            target.getClass().getMethod(method, types).invoke(target, args);
        } catch (NoSuchMethodException e) {
            // The listener doesn't hear this.
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void notifyUpdate(String action, int state, String message) {
        main.post(() -> {
            if (listener != null) {
                listener.onNotifyUpdate(action, state, message);
            }
            if (downloadListener != null && downloadListener != listener) {
                call(downloadListener, "onNotifyUpdate", new Class<?>[] {String.class, int.class, String.class},
                        action, state, message);
            }
        });
    }

    private static String key() {
        String id = UserInfo.currentUserId();
        return "nick_" + (id == null ? "" : id);
    }

    /** The user's nickname, "" when none is kept. */
    public String getNickName() {
        return SpHelper.getString(null, SP_USER, key(), "");
    }

    /**
     * Tells the listeners the nickname ("loadnick"): the kept one, else the user's name, which is
     * kept as the nickname from then on (the page shows what getNickName gives after the load).
     */
    public void requestNickName() {
        String nick = getNickName();
        if (nick.isEmpty() && UserInfo.getInstance().getUserName() != null) {
            nick = UserInfo.getInstance().getUserName();
            SpHelper.putString(null, SP_USER, key(), nick);
        }
        notifyUpdate("loadnick", 1, nick);
    }

    public void modifyNickName(String nick) {
        if (nick == null || nick.trim().isEmpty()) {
            notifyUpdate("modifynick", -1, "");
            return;
        }
        SpHelper.putString(null, SP_USER, key(), nick.trim());
        notifyUpdate("modifynick", 0, "");
    }

    public void modifyNickname(String nick) {
        modifyNickName(nick);
    }

    public void refresh() {
        requestNickName();
    }

    /** The kept picture, null when there is none. */
    public Bitmap getAvatarBitmap() {
        File f = new File(FileUtils.getAvatarFilePath());
        return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
    }

    /** Keeps bitmap as the user's picture (a third party's sign-in gives its own). */
    public void saveAvatar(Bitmap bitmap, String url, boolean third, String thirdAvatar, boolean notify) {
        HexinUtils.saveImageToCache(bitmap, new File(FileUtils.getAvatarFilePath()));
        if (notify) {
            notifyUpdate("modifyavatar", 1, "");
        }
    }

    /** Makes the picture file at path the user's picture. */
    public void uploadAvatar(String path, boolean quiet) {
        File target = new File(FileUtils.getAvatarFilePath());
        boolean ok = false;
        if (path != null && !new File(path).equals(target)) {
            ok = AvatarFileUtil.copyFile(new File(path), target.getPath());
            if (!ok) {
                Logger.e("UserInfoManager", "picture not kept: " + path);
            }
        } else {
            ok = target.exists();
        }
        if (!quiet) {
            notifyUpdate("modifyavatar", ok ? 1 : -1, "");
        }
    }

    /** Downloads the picture at url, keeps it, and hands it to listener's onBitmapDownloadComplete. */
    public void downloadAvatar(Object listener, String url) {
        new Thread(() -> {
            Bitmap bitmap = url == null ? null : HexinUtils.downLoadImage(url);
            if (bitmap != null) {
                HexinUtils.saveImageToCache(bitmap, new File(FileUtils.getAvatarFilePath()));
            }
            main.post(() -> call(listener, "onBitmapDownloadComplete", new Class<?>[] {Bitmap.class}, bitmap));
        }, "avatar").start();
    }
}
