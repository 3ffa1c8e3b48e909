package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.view.animation.Interpolator;
import android.widget.NumberPicker;

import unnamed.WheelAdapter;

/**
 * A wheel picker of the adapter's texts: the user turns it to an item; getCurrentItem is that
 * item's index. The platform's NumberPicker does the turning.
 */
public class WheelView extends NumberPicker {

    private WheelAdapter adapter;
    private Interpolator interpolator;
    private int visibleItems = 3;
    private int itemPadding;
    private int[] topShadows;
    private int[] bottomShadows;
    private final Paint centerPaint = new Paint();

    {
        centerPaint.setColor(0);
    }

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the adapter's texts, the first one picked. */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        String[] texts = new String[Math.max(count, 1)];
        for (int i = 0; i < count; i++) {
            texts[i] = adapter.getItem(i);
        }
        if (count == 0) {
            texts[0] = "";
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
        setValue(0);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /** Picks the item at index; an index outside the items is ignored. */
    public void setCurrentItem(int index) {
        if (index >= getMinValue() && index <= getMaxValue()) {
            setValue(index);
        }
    }

    /** Whether the wheel turns on from its last item to its first. */
    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    public int getCurrentItem() {
        return getValue();
    }

    /** The size of the picked item's text; the wheel shows every item at one size. */
    public void setValueTextSize(float size) {
        setTextSize(size);
    }

    /** How the wheel slows down after a fling. */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    /** The colour of the picked item's text; the wheel shows every item in it. */
    public void setValueColor(int color) {
        setTextColor(color);
    }

    /** Whether the items' text is bold. */
    public void setBoldText(boolean bold) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            }
        }
    }

    public void setBackgroundDrawable(int color) {
        setBackgroundColor(color);
    }

    /** How many rows the wheel's height holds: the picked row in the middle, the shades above and below it. */
    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        invalidate();
    }

    /** The space between the picked row and the shades. */
    public void setItemPaddingLine(int padding) {
        itemPadding = padding;
        invalidate();
    }

    /** The colours of the shade above the picked row, top down. */
    public void setTopShadows(int[] colors) {
        topShadows = colors;
        invalidate();
    }

    /** The colours of the shade below the picked row, bottom up. */
    public void setBottomShadow(int[] colors) {
        bottomShadows = colors;
        invalidate();
    }

    /** The colour of the band behind the picked row. */
    public void setCenterDrawable(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int row = getHeight() / visibleItems;
        int top = (getHeight() - row) / 2;
        if (centerPaint.getColor() != 0) {
            canvas.drawRect(0, top, getWidth(), top + row, centerPaint);
        }
        super.onDraw(canvas);
        drawShade(canvas, topShadows, GradientDrawable.Orientation.TOP_BOTTOM, 0, top - itemPadding);
        drawShade(canvas, bottomShadows, GradientDrawable.Orientation.BOTTOM_TOP, top + row + itemPadding, getHeight());
    }

    private void drawShade(Canvas canvas, int[] colors, GradientDrawable.Orientation orientation, int from, int to) {
        if (colors != null && colors.length > 1 && to > from) {
            GradientDrawable shade = new GradientDrawable(orientation, colors);
            shade.setBounds(0, from, getWidth(), to);
            shade.draw(canvas);
        }
    }
}
