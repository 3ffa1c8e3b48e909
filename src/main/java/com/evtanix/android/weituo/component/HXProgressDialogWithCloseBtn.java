package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The waiting dialog's view with a close button: the spinner and text of
 * HXProgressDialogWithoutCloseBtn, and a close button that shows while it waits and tells its
 * listener when tapped.
 */
public class HXProgressDialogWithCloseBtn extends HXProgressDialogWithoutCloseBtn {

    /** Told when the close button is tapped. */
    public interface WaitingListener {
        void onClose();
    }

    private TextView closeButton;
    private boolean closable;

    public HXProgressDialogWithCloseBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text, and whether the close button shows. */
    public void setDialogContent(String content, boolean closable) {
        setDialogContent(content);
        this.closable = closable;
    }

    public void showWaitingView(final WaitingListener listener) {
        showWaitingView();
        if (closeButton == null) {
            closeButton = new TextView(getContext());
            closeButton.setText("\u00d7");
            addView(closeButton);
        }
        closeButton.setVisibility(closable ? VISIBLE : GONE);
        closeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
    }
}
