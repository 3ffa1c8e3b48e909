package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A button-like text that darkens while it is pressed (the coin header's buttons, the simulated
 * trading pages).
 */
public class TextViewWithMask extends TextView {

    private static final int MASK_COLOR = 0x33000000;

    private boolean needMask = true;

    public TextViewWithMask(Context context) {
        super(context);
    }

    public TextViewWithMask(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithMask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Whether it darkens while pressed (a disabled button does not). */
    public void setNeedMask(boolean needMask) {
        this.needMask = needMask;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needMask && isPressed()) {
            canvas.drawColor(MASK_COLOR);
        }
    }
}
