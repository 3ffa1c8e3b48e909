/*
 * Holds a ColorTextModel and draws its items in one row from left to right, each item's name and
 * then its value in the item's own colours. setEqModel always redraws; updateModel redraws only
 * when the model reports a change. The cursor flag is only stored and read back here.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ColorTextItem;
import unnamed.ColorTextModel;

/** A chart unit's indicator texts (CurveUnit): each line of its ColorTextModel as "name value", one after the other, in the line's colours. */
public class CurveColorText extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorTextModel model;
    private boolean cursorAtLast = true;

    public CurveColorText(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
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
        if (model != null && model.isChanged()) {
            invalidate();
        }
    }

    /** Whether the texts show the last item (no cursor) rather than the cursor's. */
    public void setCurCursorAtLast(boolean atLast) {
        cursorAtLast = atLast;
    }

    public boolean isCurCursorAtLast() {
        return cursorAtLast;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (model == null) {
            return;
        }
        float x = getPaddingLeft();
        // The baseline sits one ascent below the top padding (ascent is negative), so the tops of
        // the letters line up with the padding.
        float y = getPaddingTop() - paint.ascent();
        for (int i = 0; i < model.getCount(); i++) {
            ColorTextItem item = model.getItem(i);
            if (item == null) {
                continue;
            }
            if (item.getName() != null) {
                paint.setColor(item.getNameColor());
                canvas.drawText(item.getName(), x, y, paint);
                // Advancing by the name plus one space leaves a gap before the value, and the
                // value adds two spaces before the next item. A null item, name or value is
                // skipped and takes no room.
                x += paint.measureText(item.getName() + " ");
            }
            if (item.getValue() != null) {
                paint.setColor(item.getValueColor());
                canvas.drawText(item.getValue(), x, y, paint);
                x += paint.measureText(item.getValue() + "  ");
            }
        }
    }
}
