package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ColorTextItem;
import unnamed.ColorTextModel;

/**
 * A box of values that follows a chart unit's cursor (CurveUnit): the bottom floater moves along
 * x (startScroll), the left floater along the scale's height (startScrollY); its lines are the
 * items of its ColorTextModel, a value's "<br>" breaking it into lines. floaterLocation 1 puts the
 * box below the point (the upper half), 2 above it.
 */
public class CurveFloater extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorTextModel model;
    private int lineCount = 1;
    private int location = 1;
    private int areaHeight;

    public CurveFloater(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(11 * getResources().getDisplayMetrics().density);
    }

    public ColorTextModel getEqModel() {
        return model;
    }

    public void setEqModel(ColorTextModel model) {
        this.model = model;
        invalidate();
    }

    public void updateModel(ColorTextModel model) {
        this.model = model;
        invalidate();
    }

    /** The height of the scale that the left floater moves along. */
    public void setHeight(int height) {
        areaHeight = height;
    }

    public void setTextLineNum(int count) {
        lineCount = Math.max(1, count);
    }

    public void setfloaterLocation(int location) {
        this.location = location;
    }

    /** Moves the box so that it starts at x, kept inside its parent. */
    public void startScroll(int x, int y) {
        View parent = (View) getParent();
        int limit = parent == null ? x : parent.getWidth() - getWidth();
        setTranslationX(Math.max(0, Math.min(x, limit)));
    }

    /** Moves the box to height y of an area max high: below y in the upper half, above it in the lower. */
    public void startScrollY(int y, int x, int max) {
        int height = Math.max(getHeight(), (int) (lineCount * paint.getFontSpacing()));
        int top = location == 1 ? y : y - height;
        setTranslationY(Math.max(0, Math.min(top, (max > 0 ? max : areaHeight) - height)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (model == null) {
            return;
        }
        canvas.drawColor(Color.argb(0xC0, 0x20, 0x20, 0x20));
        float y = -paint.ascent();
        for (int i = 0; i < model.getCount(); i++) {
            ColorTextItem item = model.getItem(i);
            if (item == null || item.getValue() == null) {
                continue;
            }
            paint.setColor(item.getValueColor());
            for (String line : item.getValue().split("<br>")) {
                String text = item.getName() == null ? line : item.getName() + " " + line;
                canvas.drawText(text, getPaddingLeft(), y, paint);
                y += paint.getFontSpacing();
            }
        }
    }
}
