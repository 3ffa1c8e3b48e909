package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/** Helpers of the simulated-trading pages: accounts, and the pictures of their items (kept in the files folder moni). */
public final class MoniUtils {

    private static final String DIR = "moni";

    private MoniUtils() {
    }

    /** A trade account that has logged in. */
    public static boolean isValid(AccountInfo account) {
        return TradeActionHelper.INSTANCE.isLoggedIn(account);
    }

    /** The name that a picture's file is kept under. */
    public static String getFileName(String url) {
        return BitmapUtils.getFileName(url);
    }

    /**
     * The picture kept under fileName, null where it is not there yet; with download it is then
     * fetched in the background, and once kept the handler is sent what with the url.
     */
    public static Bitmap loadBitmap(final Handler handler, final int what, String fileName, final String url, boolean download) {
        Context context = ResourceUtil.appContext();
        Bitmap bitmap = context == null ? null : BitmapUtils.loadFromFile(context, DIR + "/" + fileName);
        if (bitmap == null && download) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (BitmapUtils.downloadBitmap(url, DIR) != null) {
                        handler.sendMessage(Message.obtain(handler, what, url));
                    }
                }
            });
        }
        return bitmap;
    }
}
