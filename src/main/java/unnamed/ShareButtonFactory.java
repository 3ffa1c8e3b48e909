package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** The share button of a title bar, and the dialog that asks for a plain or a private share. */
public final class ShareButtonFactory {

    /** Hears the share that the user chose. */
    public interface OnShareListener {
        void onShare(boolean isPrivate);
    }

    private ShareButtonFactory() {
    }

    public static View create(Context context, OnShareListener listener) {
        TextView button = new TextView(context);
        button.setText("分享");
        button.setOnClickListener(v -> showShareDialog(context, listener));
        return button;
    }

    public static void showShareDialog(Context context, OnShareListener listener) {
        new AlertDialog.Builder(context)
                .setItems(new CharSequence[]{"分享", "隐私分享"}, (dialog, which) -> listener.onShare(which == 1))
                .show();
    }
}
