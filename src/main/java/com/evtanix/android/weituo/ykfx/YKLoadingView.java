/*
 * Shows a refresh-time line and turns an icon step by step while data loads, using a
 * self-reposting Runnable instead of a view animation. showLoadingTipView fills in the time and
 * starts the chain, and hideLoadingTipView stops it.
 */
package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class YKLoadingView extends RelativeLayout {
    private TextView refreshTimeText;
    private ImageView iconImage;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view.
     */
    private Handler handler = new Handler();
    /**
     * Each run turns the matrix returned by getImageMatrix by -20 degrees around the view centre,
     * redraws, and reposts itself 80 ms later. That gives about 12.5 steps per second, or about
     * 250 degrees per second counter-clockwise. It keeps going until the callback is removed.
     */
    private Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            if (iconImage != null) {
                iconImage.getImageMatrix().postRotate(-20.0f,
                        iconImage.getWidth() * 1.0f / 2,
                        iconImage.getHeight() * 1.0f / 2);
                iconImage.invalidate();
                handler.postDelayed(rotateRunnable, 80);
            }
        }
    };

    public YKLoadingView(Context context) {
        super(context);
    }

    public YKLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        this.refreshTimeText = (TextView) findViewById(R.id.data_refresh_time);
        this.refreshTimeText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        this.iconImage = (ImageView) findViewById(R.id.icon);
    }

    /**
     * Puts dateTime into the refresh-time format string from resources before starting the
     * rotation.
     */
    public void showLoadingTipView(String dateTime) {
        String format = getResources().getString(R.string.wtyk_loading_refresh_time);
        this.refreshTimeText.setText(String.format(format, dateTime));
        if (this.iconImage != null) {
            // Each call restarts the single repost chain. hideLoadingTipView removes every pending
            // post of rotateRunnable at once.
            this.handler.removeCallbacks(this.rotateRunnable);
            this.handler.postDelayed(this.rotateRunnable, 80);
        }
    }

    /**
     * Stopping does not reset the matrix, so the icon stays at whatever angle it last reached.
     */
    public void hideLoadingTipView() {
        if (this.iconImage != null) {
            this.handler.removeCallbacks(this.rotateRunnable);
        }
    }
}
