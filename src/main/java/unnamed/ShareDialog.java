package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lets the user pick where to share: WeChat friends (1), WeChat moments (2), Weibo (3), QQ
 * friends (4), QQ zone (5) or the link (6). The pick goes to the listener; the social apps'
 * SDKs are not part of this build, so nothing more is sent.
 */
public class ShareDialog extends HexinDialog {

    private static final String[] TARGETS = { "微信好友", "朋友圈", "新浪微博", "QQ好友", "QQ空间", "复制链接" };

    private OnShareItemClickListener listener;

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
                    if (listener == null || !listener.onShareItemClick(shareModel)) {
                        dismiss();
                    }
                }
            });
            list.addView(item);
        }
        fill(this, null, null, list, context.getString(android.R.string.cancel), null, null);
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
