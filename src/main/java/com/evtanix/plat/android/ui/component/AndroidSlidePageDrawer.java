/*
 * Extends the sliding drawer so its handle carries a marquee and an icon. Opening pauses the
 * marquee, sends a request for the marquee's current stock through the app-wide request manager,
 * gives that code to the listener and shows the close icon. Closing notifies the listener, shows
 * the open icon and restarts flipping. These overrides do not call super, so the parent's padding
 * and handle-background updates do not run for this class. The marquee and icon are found in
 * onLayout, so callbacks before the first layout skip them.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.RequestMessage;
import unnamed.EventData;
import unnamed.SlideDrawerListener;
import unnamed.Logger;

public class AndroidSlidePageDrawer extends AndroidSlidingDrawer {
    private static final String TAG = "AndroidIndexPageSlidingDrawer";
    private SlideDrawerListener slideDrawerListener;
    private int slideState;
    private int touchSlop2;
    private AndroidMarquee marquee;
    private ImageView handleIcon;

    public AndroidSlidePageDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.slideState = 0;
    }

    public AndroidSlidePageDrawer(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        this.slideState = 0;
    }

    @Override
    public void onDrawerClosed() {
        Logger.i(TAG, "onDrawerClosed()");
        if (this.slideDrawerListener != null) {
            this.slideDrawerListener.onSlideClosed();
        }

        if (handleIcon != null) {
            Drawable drawable = getContent().getResources().getDrawable(
                    R.drawable.indexbar_open);
            handleIcon.setImageDrawable(drawable);
        }
        if (this.marquee != null) {
            // Flipping restarts only here, after a close, and not when a scroll ends.
            this.marquee.setFlipping(true);
        }
    }

    @Override
    public void onDrawerOpened() {
        Logger.i(TAG, "onDrawerOpened()");
        // Stays null when there is no marquee, so the listener then receives a null code.
        String stockCode = null;
        if (this.marquee != null) {
            this.marquee.setFlipping(false);
            int marketId = marquee.getEqModel().getMarketId();
            stockCode = marquee.currentStockCode();
            Logger.d("AndroidSlidePageDrawer", "onDrawerOpened " + stockCode);
            EventData eventData = new EventData(6, stockCode);
            AppContext appContext = AppContext.getInstance();
            // The request uses the market id from the marquee's model and the stock code it is
            // currently showing.
            RequestMessage requestMessage = new RequestMessage(marketId, 1, eventData);
            appContext.getRequestManager().send(requestMessage);
        }

        // The listener is told only after the request has been sent.
        if (this.slideDrawerListener != null) {
            this.slideDrawerListener.onSlideOpened(stockCode);
        }

        if (handleIcon != null) {
            Drawable drawable = getContent().getResources().getDrawable(
                    R.drawable.indexbar_close);
            handleIcon.setImageDrawable(drawable);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Caches the device's density-scaled touch slop in pixels once the view is inflated.
        this.touchSlop2 = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The lookups repeat on every layout pass, so the references follow whatever the current
        // handle contains.
        View handle = getHandle();
        if (handle != null) {
            handleIcon = (ImageView) handle.findViewById(R.id.index_bar_handle_icon);
            marquee = (AndroidMarquee) handle.findViewById(R.id.marquee);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onScrollEnded() {
        Logger.d(TAG, "onScrollEnded");
    }

    @Override
    public void onScrollStarted() {
        Logger.d(TAG, "onScrollStarted");
        if (this.marquee == null) return;
        // A drag pauses the marquee so it does not flip while the drawer moves.
        this.marquee.setFlipping(false);
    }

    public void setSlideDrawerListener(SlideDrawerListener listener) {
        this.slideDrawerListener = listener;
    }
}
