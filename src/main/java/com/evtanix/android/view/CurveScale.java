package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import unnamed.ScaleModel;

/**
 * A chart unit's scale (CurveUnit): the labels of its ScaleModel, spread evenly along the view,
 * top to bottom where the view is taller than wide (a value scale), else right to left (a time
 * scale, whose labels come latest first). Its tag says how it shows: "single" in one colour
 * (getSingleTextColor), "dup" a value scale that also gives the percent.
 */
public class CurveScale extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScaleModel model;
    private int showCount = 5;
    private int totalCount = 5;
    private boolean scaleGraph;

    public CurveScale(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(11 * getResources().getDisplayMetrics().density);
    }

    public ScaleModel getEqModel() {
        return model;
    }

    public void setEqModel(ScaleModel model) {
        this.model = model;
        invalidate();
    }

    public void updateModel(ScaleModel model) {
        setEqModel(model);
    }

    public int getShowSacleCount() {
        return showCount;
    }

    public void setShowSacleCount(int count) {
        showCount = count;
    }

    public void setTotalSacleCount(int count) {
        totalCount = count;
    }

    /** Whether the scale shows pictures in place of numbers (the market weather). */
    public void setScaleGraph(boolean scaleGraph) {
        this.scaleGraph = scaleGraph;
    }

    public boolean isSingleColor() {
        return String.valueOf(getTag()).contains("single");
    }

    public boolean isDupScale() {
        return String.valueOf(getTag()).contains("dup");
    }

    public int getSingleTextColor() {
        return Color.GRAY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (model == null || scaleGraph) {
            return;
        }
        List<ScaleModel.Label> labels = model.getShownLabels();
        int n = labels.size();
        boolean vertical = getHeight() > getWidth();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < n; i++) {
            ScaleModel.Label label = labels.get(i);
            if (label.text == null) {
                continue;
            }
            paint.setColor(label.color);
            float share = n == 1 ? 0 : (float) i / (n - 1);
            if (vertical) {
                float y = -metrics.ascent + share * (getHeight() - getPaddingBottom() + metrics.ascent - metrics.descent);
                canvas.drawText(label.text, getPaddingLeft(), y, paint);
            } else {
                float width = paint.measureText(label.text);
                float x = (getWidth() - width) * (1 - share);
                canvas.drawText(label.text, x, -metrics.ascent, paint);
            }
        }
    }
}
