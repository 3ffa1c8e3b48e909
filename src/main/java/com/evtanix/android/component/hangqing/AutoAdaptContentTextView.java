package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView whose text shrinks to fit its width: the text size set is the largest, and
 * a text too wide for the view is drawn smaller (down to MIN_SCALE of it) rather than cut.
 */
public class AutoAdaptContentTextView extends TextView {

    static final float MIN_SCALE = 0.5f;

    private final Paint measurePaint = new Paint();
    private float maxTextSize;

    public AutoAdaptContentTextView(Context context) {
        this(context, null);
    }

    public AutoAdaptContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSize = getTextSize();
        fit(getWidth());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit(w);
    }

    /** Draws the text at the largest size up to the set one at which it fits width. */
    private void fit(int width) {
        int room = width - getPaddingLeft() - getPaddingRight();
        if (room <= 0 || maxTextSize <= 0) {
            return;
        }
        float size = fittingSize(getText().toString(), room, maxTextSize, measurePaint, getPaint());
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /** The largest text size, at most maxSize and at least MIN_SCALE of it, at which text fits room pixels. */
    static float fittingSize(String text, float room, float maxSize, Paint measurePaint, Paint textPaint) {
        measurePaint.set(textPaint);
        float size = maxSize;
        measurePaint.setTextSize(size);
        float width = measurePaint.measureText(text);
        if (width > room) {
            size = Math.max(maxSize * MIN_SCALE, maxSize * room / width);
        }
        return size;
    }
}
