/*
 * A single eagerly created instance passes broker-logo requests, keyed by broker code, to the
 * shared ImageLoader.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/** The logos of the brokers (see ImageLoader). */
public class LogoLoader {

    private static final LogoLoader INSTANCE = new LogoLoader();

    public static LogoLoader getInstance() {
        return INSTANCE;
    }

    public interface LogoCallback extends ImageLoader.ImageLoadListener {
    }

    public Bitmap loadLogo(Context context, String qsCode, LogoCallback callback) {
        // The result is whatever ImageLoader.load gives, and the callback goes through unchanged.
        return ImageLoader.getInstance().load(context, qsCode, callback);
    }

    public Bitmap getLogo(Context context, String qsCode, LogoCallback callback) {
        return loadLogo(context, qsCode, callback);
    }

    public boolean isLogoLoaded(Context context, String qsCode) {
        // The context is ignored; only the code is asked about.
        return ImageLoader.getInstance().isLoaded(qsCode);
    }
}
