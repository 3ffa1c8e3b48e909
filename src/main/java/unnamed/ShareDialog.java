package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.bank.manager.ShareContent;

/**
 * Lets the user pick where to share: WeChat friends (1), WeChat moments (2), Weibo (3), QQ
 * friends (4), QQ zone (5) or the link (6). The pick goes to the listener; without one, the link
 * pick copies the shared content's title and URL to the clipboard. The social apps' SDKs are not
 * part of this build, so nothing is sent to them.
 */
public class ShareDialog extends HexinDialog {

    private static final String[] TARGETS = { "微信好友", "朋友圈", "新浪微博", "QQ好友", "QQ空间", "复制链接" };

    public static final int SHARE_LINK = 6;

    private OnShareItemClickListener listener;
    private ShareContent shareContent;

    public ShareDialog(Context context, int shareType) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < TARGETS.length; i++) {
            final int shareModel = i + 1;
            TextView item = new TextView(context);
            item.setText(TARGETS[i]);
            item.setTextSize(16);
            int pad = DensityUtil.dip2px(context, 10);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && listener.onShareItemClick(shareModel)) {
                        return;
                    }
                    if (shareModel == SHARE_LINK && shareContent != null) {
                        copyLink(context, shareContent);
                    }
                    dismiss();
                }
            });
            list.addView(item);
        }
        fill(this, null, null, list, context.getString(android.R.string.cancel), null, null);
    }

    public void setShareContent(ShareContent content) {
        shareContent = content;
    }

    private static void copyLink(Context context, ShareContent content) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            String text = content.title == null ? content.url : content.title + " " + content.url;
            clipboard.setPrimaryClip(ClipData.newPlainText(content.title, text));
        }
    }

    public void setOnShareItemClickListener(OnShareItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the dialog; cancelable tells whether a touch outside closes it. */
    public void show(Context context, boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        show();
    }

    public interface OnShareItemClickListener {
        /** True when the listener handled the pick itself (the dialog stays). */
        boolean onShareItemClick(int shareModel);
    }
}
