package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The fund app's files: texts kept as UTF-8 (null when the file can't be read), and images kept
 * under the application's cache folder by name.
 */
public class FileIo {
    public static String read(File file) { return readFile(file); }

    public static String readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** The cache folder's file of that name, or null when there is none. */
    public static InputStream readStream(String name) {
        File file = new File(com.evtanix.android.bank.BankFinancingApplication.getContext().getCacheDir(), name);
        try {
            return file.isFile() ? new FileInputStream(file) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static String readString(File file) { return readFile(file); }

    public static void write(File file, String text) { writeFile(file, text); }

    /** Writes bytes to the cache folder's file of that name (folders made as needed). */
    public static boolean writeBytes(android.content.Context context, String name, byte[] bytes) {
        return writeBytes(new File(context.getCacheDir(), name), bytes);
    }

    public static boolean writeBytes(String name, byte[] bytes) {
        return writeBytes(com.evtanix.android.bank.BankFinancingApplication.getContext(), name, bytes);
    }

    public static void writeFile(File file, String text) {
        if (file != null && text != null) {
            writeBytes(file, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static boolean writeString(File file, String text) {
        return file != null && text != null && writeBytes(file, text.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean writeBytes(File file, byte[] bytes) {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
