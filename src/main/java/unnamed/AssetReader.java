package unnamed;

import android.content.Context;

import com.evtanix.android.bank.BankFinancingApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The fund app's files: a file that ships in its assets, and the pages' last answers kept as
 * objects (serialized) in the app's cache folder under a key, to show before the next answer.
 */
public class AssetReader {

    /** The bytes of the asset name, or null when the app doesn't ship it. */
    public static byte[] readBytes(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** The text (UTF-8) of the asset name, or null when the app doesn't ship it. */
    public static String readAsset(Context context, String name) {
        byte[] bytes = readBytes(context, name);
        return bytes == null ? null : new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    private static File file(String key) {
        return new File(BankFinancingApplication.getContext().getCacheDir(), "object_" + key);
    }

    /** Keeps value under key; a value that can't be serialized is not kept. */
    public static synchronized void saveObject(Object value, String key) {
        if (!(value instanceof Serializable)) {
            return;
        }
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
            try {
                out.writeObject(value);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file(key).delete();
        }
    }

    /** What is kept under key, or null. */
    public static synchronized Object readObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
