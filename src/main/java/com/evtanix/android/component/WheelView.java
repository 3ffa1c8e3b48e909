package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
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
}
