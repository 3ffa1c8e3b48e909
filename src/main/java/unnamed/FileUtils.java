package unnamed;

import java.io.File;
import android.content.Context;

public class FileUtils {
    private static String avatarFilePath;

    public static void b(File file, String text) {
    }

    public static String getAvatarFilePath() {
        return avatarFilePath;
    }

    public static String readFile(File file) {
        return null;
    }

    public static String readFile(String text, Context context) {
        return null;
    }

    public static void writeFile(File file, String text) {
    }
}
