package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

/**
 * The marks of a stock's kind beside its name (shown for a kind above 0, hidden for none), and
 * the logos of accounts by URL (see ImageLoader).
 */
public class StockLogoLoader {

    private static final StockLogoLoader INSTANCE = new StockLogoLoader();
    private static final int MARK_COLOR = 0xFF1E6FD9;

    public static StockLogoLoader getInstance() {
        return INSTANCE;
    }

    public interface BitmapCallback extends ImageLoader.ImageLoadListener {
    }

    public Bitmap loadLogo(Context context, String url, BitmapCallback callback) {
        return ImageLoader.getInstance().loadUrl(url, callback);
    }

    /** A mark for a stock of a kind, null for none. */
    public static Drawable getLogo(String type, String hspid) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        GradientDrawable mark = new GradientDrawable();
        mark.setColor(MARK_COLOR);
        mark.setCornerRadius(4);
        mark.setSize(24, 24);
        return mark;
    }

    /** Shows the mark of a kind on a view, or hides the view for kind 0 or less. */
    public static void showLogo(Context context, View view, int kind) {
        if (view == null) {
            return;
        }
        view.setVisibility(kind > 0 ? View.VISIBLE : View.GONE);
        if (kind > 0) {
            view.setBackground(getLogo(String.valueOf(kind), null));
        }
    }

    public static void bindLogo(Context context, View view, int kind) {
        showLogo(context, view, kind);
    }
}
