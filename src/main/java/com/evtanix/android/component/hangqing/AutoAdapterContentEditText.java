/*
 * An EditText that refits its text size whenever the text, the view size or the minimum scale
 * changes. The size taken at construction is the upper bound, and the text is shrunk in proportion
 * to its overflow, but never below that size times minScale.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * An input whose text shrinks to fit its width (down to minScale of its size), so long prices
 * and volumes stay whole.
 */
public class AutoAdapterContentEditText extends EditText {

    /**
     * Captured once from the inflated size. fitText always measures against this value rather than
     * the current, possibly shrunk, size.
     */
    private float baseTextSize;
    private float minScale = 0.5f;

    public AutoAdapterContentEditText(Context context) {
        super(context);
        baseTextSize = getTextSize();
    }

    public AutoAdapterContentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseTextSize = getTextSize();
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    private void fitText() {
        if (baseTextSize <= 0) {
            return;
        }
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        CharSequence text = getText();
        float size = baseTextSize;
        if (available > 0 && text != null && text.length() > 0) {
            // Measures with a copy of the paint so that trying the base size leaves the view's own
            // paint alone.
            Paint paint = new Paint(getPaint());
            paint.setTextSize(size);
            float width = paint.measureText(text.toString());
            if (width > available) {
                // For example, with a base of 40px and 200px of room: a 250px text gets 40*200/250
                // = 32px. A 500px text would get 16px, but it is held at 0.5*40 = 20px.
                size = Math.max(baseTextSize * minScale, size * available / width);
            }
        }
        // The size is set only when it differs, so repeated calls at the same size change nothing.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
