/*
 * LinearLayout for a dialog body that caps its scrollable content. When the measured height
 * reaches 80% of the current activity's screen height, the view with id content_scroll is set to
 * 70% of that height and the layout is measured again.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

public class HXTwoBtnDialog extends LinearLayout {
    private ScrollView contentScroll;

    public HXTwoBtnDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXTwoBtnDialog(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up after inflation, so onMeasure relies on the layout XML holding a ScrollView
        // with this id directly inside a LinearLayout.
        contentScroll = (ScrollView) findViewById(R.id.content_scroll);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getCurrentActivity() != null) {

            DisplayMetrics metric = new DisplayMetrics();
            MiddlewareProxy.getUiManager().getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
            int height = metric.heightPixels;   // 屏幕高度（像素）

            // For example, on a 2000px screen a measure of 1600px or more sets the scroll to
            // 1400px, and the second super.onMeasure then uses that height.
            if (height * 0.8 <= getMeasuredHeight()) {
                LayoutParams params = (LayoutParams) contentScroll.getLayoutParams();
                params.height = (int) (height * 0.7);
                contentScroll.setLayoutParams(params);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
