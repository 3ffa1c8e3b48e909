package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/** The pictures of the account header: the broker's logo and the account's picture (see ImageLoader). */
public class HeaderImageLoader {

    private static final HeaderImageLoader INSTANCE = new HeaderImageLoader();

    public static HeaderImageLoader getInstance() {
        return INSTANCE;
    }

    public interface OnBitmapDownloadCompleteListener extends ImageLoader.ImageLoadListener {
    }

    public interface DownloadListener extends ImageLoader.ImageLoadListener {
    }

    /** The picture of an image key (a URL), or null while it is fetched. */
    public Bitmap loadBitmap(Context context, String imageKey, ImageLoader.ImageLoadListener listener) {
        return ImageLoader.getInstance().loadUrl(imageKey, listener);
    }

    /** The logo of a broker code, or null while it is fetched. */
    public Bitmap loadLogo(Context context, String code, ImageLoader.ImageLoadListener listener) {
        return ImageLoader.getInstance().load(context, code, listener);
    }

    /** The header picture of an account (its broker's logo), or null while it is fetched. */
    public Bitmap getHeaderBitmap(Context context, String accountId, ImageLoader.ImageLoadListener listener) {
        return ImageLoader.getInstance().load(context, accountId, listener);
    }
}
