/*
 * Keeps each text as a UTF-8 file named as given in the context's files folder, written whole and
 * read back whole. A null context or a missing or unreadable file reads as null, and writes with a
 * null context or text do nothing.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Texts that the app keeps between runs (the country code list), one file each in its files folder. */
public class FileCache {

    public static String readText(String name, Context context) {
        if (context == null) {
            return null;
        }
        File file = new File(context.getFilesDir(), name);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length, and the loop repeats because one read may
            // return fewer bytes than asked.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Only the bytes actually read are decoded, so a file that shrank mid-read still
            // yields its shorter text.
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    public static void writeText(Context context, String name, String text) {
        if (context == null || text == null) {
            return;
        }
        // FileOutputStream truncates, so each write replaces the file's previous text.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.printStackTrace(e);
        }
    }
}
