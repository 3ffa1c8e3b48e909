/*
 * Reads the asset through the given AssetManager into a growing byte buffer and decodes all of it
 * in one step.
 */
package unnamed;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** An asset's text (UTF-8); null when the app has no such asset. */
public class AssetUtils {
    public static String readAssetFile(AssetManager assets, String path) {
        try (InputStream in = assets.open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Stops at the first read that returns 0 or -1; the bytes are decoded only after the
            // loop, so a multi-byte character split across two reads stays whole.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
