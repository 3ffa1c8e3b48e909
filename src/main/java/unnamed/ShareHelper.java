package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares a page's picture: the page hides what a private share keeps back (Callback.shareStart),
 * the shown view (the list, else the empty view) is drawn into a PNG in the cache, and the picture
 * goes with the title to the share chooser; then the page shows its data again (shareFinish).
 */
public class ShareHelper {

    /** The page around a share. */
    public interface Callback {
        void shareStart(boolean needPrivate);

        void shareFinish(boolean needPrivate);
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void startShare(boolean isPrivate, Context context, String title, View list, View empty) {
        Callback heard = callback;
        if (heard != null) {
            heard.shareStart(isPrivate);
        }
        View shown = list != null && list.getVisibility() == View.VISIBLE && list.getWidth() > 0 ? list : empty;
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, title).setType("text/plain");
        if (shown != null && shown.getWidth() > 0 && shown.getHeight() > 0) {
            Bitmap picture = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
            shown.draw(new Canvas(picture));
            File file = new File(context.getCacheDir(), "share.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                send.setType("image/png").putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(context, "com.evtanix.plat.android.fileprovider", file));
            } catch (IOException e) {
                Logger.logException(e);
            }
        }
        if (heard != null) {
            heard.shareFinish(isPrivate);
        }
        context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void share(boolean isPrivate, Context context, String title, View list, View empty) {
        startShare(isPrivate, context, title, list, empty);
    }
}
