/*
 * Shows a short notice that animates in, stays for SHOW_TIME milliseconds, then animates out and
 * turns GONE. A status field, set only from the animation callbacks, decides how show() reacts.
 * From hidden it starts the show animation, during a hide it restarts the show, and while fully
 * shown it pushes back the pending hide. The animations are loaded in onFinishInflate, so the
 * layout must be inflated before show is called.
 */
package com.evtanix.android.bank.lungutang;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.ResourceIds;

/**
 * 刷新完成后的信息提示
 */
public class ReFreshCompleteInfoLayout extends FrameLayout implements
        Handler.Callback, Animation.AnimationListener {
    public static final int STATUS_SHOWING = 1;
    public static final int STATUS_HIDING = 2;
    public static final int STATUS_SHOW = 3;
    public static final int STATUS_HIDE = 4;
    public static final int WHAT_SHOW = 1;
    public static final int WHAT_HIDE = 2;
    public static final int SHOW_TIME = 2000;
    private Animation showAnimation;
    private Animation hideAnimation;
    private TextView infoText;
    /**
     * The handler binds to the looper of the thread that builds the view, normally the UI thread,
     * so the delayed hide runs there.
     */
    private Handler handler = new Handler(this);

    private int status = STATUS_HIDE;

    public ReFreshCompleteInfoLayout(Context context) {
        super(context);
    }

    public ReFreshCompleteInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_HIDE: {
                // The hide animation's start callback switches status to STATUS_HIDING.
                startAnimation(hideAnimation);
            }
                break;

            default:
                break;
        }

        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        infoText = (TextView)this.findViewById(ResourceIds.Id.show_info_txt);
        showAnimation = AnimationUtils.loadAnimation(this.getContext(),
            ResourceIds.AnimResIds.lgt_view_showinfo_in);
        hideAnimation = AnimationUtils.loadAnimation(this.getContext(),
            ResourceIds.AnimResIds.lgt_view_showinfo_out);
        hideAnimation.setAnimationListener(this);
        showAnimation.setAnimationListener(this);
    }

    /**
     * Show info.
     * 
     * @param info the info
     */
    public boolean show(String info) {
        // The text is replaced in every status. During STATUS_SHOWING no other branch applies, and
        // the running show animation schedules the hide when it ends.
        if (infoText != null) {
            infoText.setText(info);
        }
        if (status == STATUS_HIDE) {
            setVisibility(View.VISIBLE);
            startAnimation(showAnimation);
        } else if (status == STATUS_HIDING) {
            // Cancels the running hide and starts the show again from the beginning.
            clearAnimation();
            setVisibility(View.VISIBLE);
            startAnimation(showAnimation);
        } else if (status == STATUS_SHOW) {
            if (handler != null) {
                // Removing the pending hide before re-sending restarts the 2000 ms delay. For
                // example, show() called 1500 ms into display moves the hide to 3500 ms.
                handler.removeMessages(WHAT_HIDE);
                Message msg = Message.obtain();
                msg.what = WHAT_HIDE;
                handler.sendMessageDelayed(msg, SHOW_TIME);
            }
        }
        return true;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (animation == showAnimation) {
            status = STATUS_SHOWING;
        } else if (animation == hideAnimation) {
            status = STATUS_HIDING;
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == showAnimation) {
            status = STATUS_SHOW;
            if (handler != null) {
                Message msg = Message.obtain();
                msg.what = WHAT_HIDE;
                // The hide is scheduled only once the show animation has finished, so the message
                // stays fully shown for SHOW_TIME.
                handler.sendMessageDelayed(msg, SHOW_TIME);
            }
        } else if (animation == hideAnimation) {
            // GONE rather than INVISIBLE, so the hidden notice takes no space in the layout.
            setVisibility(View.GONE);
            status = STATUS_HIDE;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
