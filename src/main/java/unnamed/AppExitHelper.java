package unnamed;

import com.evtanix.plat.android.HexinApplication;

import java.io.File;

/** Clears what a failed start leaves behind: the files of the app's cache folder. */
public final class AppExitHelper {

    private AppExitHelper() {
    }

    public static void cleanUp() {
        File cache = HexinApplication.getInstance().getCacheDir();
        delete(cache, false);
    }

    private static void delete(File file, boolean self) {
        File[] children = file == null ? null : file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self && !file.delete()) {
            Logger.info("AppExitHelper", "cannot delete " + file);
        }
    }
}
