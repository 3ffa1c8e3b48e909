/*
 * Turns raw touch events on an image into three press callbacks using one flag and one delayed
 * runnable. A down event posts the long-press runnable, which marks the gesture pressed. An up, a
 * cancel, or a move outside the view's bounds removes that runnable before it fires. The flag
 * makes each gesture end in at most one of onPressed or onCancel.
 */
package com.evtanix.android.weituo.voicetrans;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * The voice-trading button of the buy and sell pages: touching it tells onTouchDown, holding it
 * (the long-press time) tells onPressed, and letting go before that or sliding off tells onCancel.
 */
public class VoiceTransButton extends ImageView {

    public interface OnPressListener {
        void onTouchDown();

        void onPressed();

        void onCancel();
    }

    private OnPressListener pressListener;
    private boolean pressed;
    /**
     * Setting pressed before the callback means a later release or slide-out calls nothing
     * further.
     */
    private final Runnable longPress = () -> {
        pressed = true;
        if (pressListener != null) {
            pressListener.onPressed();
        }
    };

    public VoiceTransButton(Context context) {
        super(context);
    }

    public VoiceTransButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPressListener(OnPressListener listener) {
        pressListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts unpressed, so a flag left over from the previous gesture
                // cannot block this one's callbacks.
                pressed = false;
                if (pressListener != null) {
                    pressListener.onTouchDown();
                }
                // View.postDelayed runs the runnable on the UI thread, the same thread as these
                // events, so the flag needs no locking.
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                // The flag is still false here only if the timeout has not fired and no slide-out
                // has cancelled.
                if (!pressed && pressListener != null) {
                    pressListener.onCancel();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Coordinates are relative to the view, so with a width of 100, x = 100 already
                // counts as outside.
                if (!pressed && (event.getX() < 0 || event.getY() < 0
                        || event.getX() >= getWidth() || event.getY() >= getHeight())) {
                    removeCallbacks(longPress);
                    // Marking pressed stops a second onCancel on later moves and on release.
                    pressed = true;
                    if (pressListener != null) {
                        pressListener.onCancel();
                    }
                }
                return true;
            default:
                // Returning true for every action keeps the rest of the gesture coming to this
                // view.
                return true;
        }
    }
}
