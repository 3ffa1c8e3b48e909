/*
 * A custom-drawn switch view whose only state is toggleOn: the click listener set in the
 * constructor flips it, redraws and notifies, while the setters change it and redraw without
 * notifying. onDraw paints a pill-shaped track and a round knob from that state.
 */
package com.evtanix.android.bank.weight.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A switch: a tap turns it on or off and tells the OnToggleChanged listener; setToggleOn and
 * setToggleOff set it without telling.
 */
public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused at each draw, so onDraw allocates nothing per frame.
     */
    private final RectF track = new RectF();
    private boolean toggleOn = false;
    private OnToggleChanged onToggleChanged;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips and a redraw is queued before the listener runs, so isToggleOn
                // inside onToggle already returns the new value.
                toggleOn = !toggleOn;
                invalidate();
                if (onToggleChanged != null) {
                    onToggleChanged.onToggle(toggleOn);
                }
            }
        });
    }

    public boolean isToggleOn() {
        return toggleOn;
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        this.onToggleChanged = onToggleChanged;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        track.set(0, 0, w, h);
        paint.setColor(toggleOn ? Color.rgb(76, 175, 80) : Color.rgb(200, 200, 200));
        // A corner radius of h/2 gives round ends. The knob's centre sits h/2 from the left edge
        // when off and h/2 from the right when on, with radius h/2 - 2; for w=100 and h=40 that is
        // x=20 off, x=80 on, radius 18.
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(toggleOn ? w - h / 2 : h / 2, h / 2, h / 2 - 2, paint);
    }
}
