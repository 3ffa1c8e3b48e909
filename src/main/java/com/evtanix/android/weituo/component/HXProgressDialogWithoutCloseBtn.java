package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The waiting dialog's view: a spinner beside a line of text, with no close button. The layout
 * that inflates it may hold the text; else the view makes its spinner and text itself.
 */
public class HXProgressDialogWithoutCloseBtn extends LinearLayout {

    protected ProgressBar progressBar;
    protected TextView contentView;

    public HXProgressDialogWithoutCloseBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureViews();
    }

    private void ensureViews() {
        if (contentView != null) {
            return;
        }
        setGravity(Gravity.CENTER_VERTICAL);
        progressBar = new ProgressBar(getContext());
        contentView = new TextView(getContext());
        addView(progressBar, 0);
        addView(contentView, 1);
    }

    public void setDialogContent(String content) {
        ensureViews();
        contentView.setText(content);
    }

    public void showWaitingView() {
        ensureViews();
        progressBar.setVisibility(VISIBLE);
    }

    public void hideDialogView() {
        ensureViews();
        progressBar.setVisibility(GONE);
    }

    /** A dialog without a title that shows the view. */
    public static Dialog createDialog(HXProgressDialogWithoutCloseBtn view) {
        Dialog dialog = new Dialog(view.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return dialog;
    }
}
