package unnamed;

import android.app.ActivityThread;
import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Text files of the app: by name in its files folder, by path, or in its assets. */
public class FileUtils {

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The file's text, null when it can't be read. */
    public static String readFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return read(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes text to file (its folder made); true when written. */
    public static boolean writeFile(File file, String text) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Logger.e("FileUtils", "not written: " + file + " " + e);
            return false;
        }
    }

    /** The file name in the app's files folder (a path stays as it is). */
    private static File named(Context context, String name) {
        File f = new File(name);
        return f.isAbsolute() ? f : new File(context.getFilesDir(), name);
    }

    public static String readFile(String name, Context context) {
        return readFile(named(context, name));
    }

    public static boolean writeFile(Context context, String name, String text) {
        return writeFile(named(context, name), text);
    }

    public static boolean isFileExist(Context context, String name) {
        return named(context, name).exists();
    }

    public static boolean deleteFile(Context context, String name) {
        return named(context, name).delete();
    }

    /** The app's cache folder. */
    public static String getCacheDirPath(Context context) {
        return context.getCacheDir().getPath();
    }

    /** The text of an asset, null when there is none. */
    public static String readAssetFile(AssetManager assets, String path) {
        try (InputStream in = assets.open(path)) {
            return read(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** Where the user's picture is kept. */
    public static String getAvatarFilePath() {
        return new File(ActivityThread.currentApplication().getFilesDir(), "avatar.png").getPath();
    }
}
