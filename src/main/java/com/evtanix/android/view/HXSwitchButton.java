package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * An on/off switch drawn as a track and a thumb (HXSwitchBase), with 开 or 关 on the track in the
 * text colour. A tap flips it and tells the listener; setChecked sets it without telling anyone.
 */
public class HXSwitchButton extends HXSwitchBase {

    private int textColor = 0xFFFFFFFF;
    private OnChangedListener onChangedListener;

    public HXSwitchButton(Context context) {
        this(context, null);
    }

    public HXSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setOnChangedListener(OnChangedListener listener) {
        onChangedListener = listener;
    }

    /** Lets go of the listener (when the page goes). */
    public void clear() {
        onChangedListener = null;
    }

    @Override
    void changed() {
        if (onChangedListener != null) {
            onChangedListener.onChanged(this, isChecked());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        paint.setColor(textColor);
        paint.setTextSize(h / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        float tx = isChecked() ? h / 2 + 2 : getWidth() - h / 2 - 2;
        canvas.drawText(isChecked() ? "开" : "关", tx, h / 2 - (paint.descent() + paint.ascent()) / 2, paint);
    }

    public interface OnChangedListener {
        void onChanged(HXSwitchButton switchButton, boolean checked);
    }
}
