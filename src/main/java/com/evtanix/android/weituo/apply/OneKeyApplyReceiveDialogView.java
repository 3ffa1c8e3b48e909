/*
 * Shows one text message in a dialog body, centering it horizontally only when it fits on a single
 * line, and limits the view's own height when the content is tall. setContent relies on
 * contentView from onFinishInflate, and multi-line text returns to the gravity captured there.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 一键申购领取dialog view
 *
 */
public class OneKeyApplyReceiveDialogView extends LinearLayout {
    private TextView contentView;
    private int defaultGravity;

    public OneKeyApplyReceiveDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OneKeyApplyReceiveDialogView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = (TextView) findViewById(R.id.content_view);
        defaultGravity = contentView.getGravity();
        contentView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    public void setContent(String content) {
        contentView.setText(content);
        // The line count is known only after layout, so a one-shot pre-draw listener picks the
        // gravity. It removes itself first, so each setContent call decides once.
        contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (contentView.getLineCount() == 1) {
                    contentView.setGravity(Gravity.CENTER_HORIZONTAL);
                } else {
                    contentView.setGravity(defaultGravity);
                }
                return true;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        DisplayMetrics dm;
        dm = getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        // At half the display height or more, the view is set to 40% of it: a 1800 px display
        // gives a 900 px threshold and a 720 px height. The cast needs LinearLayout layout params
        // from the parent.
        if (height * 0.5 <= getMeasuredHeight()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
            layoutParams.height = (int) (height * 0.4);
            setLayoutParams(layoutParams);
        }
    }
}
