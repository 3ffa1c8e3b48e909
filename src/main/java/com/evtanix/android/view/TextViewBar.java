package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text items (the curve's periods or indicators), one selected at a time. A click selects
 * the item and tells the listener, with the bar's id, the index selected before and the new one.
 */
public class TextViewBar extends LinearLayout implements View.OnClickListener {

    public interface SelectedChangeListener {
        void onSelectedChange(int id, int firstIndex, int selectIndex);

        void onSelectedIdChange(int id);

        void onSelectedChangeClicked(int id, int firstIndex, int selectIndex);
    }

    private static final int COLOR_NORMAL = 0xFFFFFFFF;
    private static final int COLOR_SELECTED = 0xFFFFFF00;

    private SelectedChangeListener listener;
    private int selectedIndex = -1;

    public TextViewBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TextViewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setSelectedChangeListener(SelectedChangeListener listener) {
        this.listener = listener;
    }

    /** One item for each text, none selected. */
    public void setItems(String[] items) {
        removeAllViews();
        selectedIndex = -1;
        if (items == null) {
            return;
        }
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        for (String item : items) {
            TextView text = new TextView(getContext());
            text.setText(item);
            text.setGravity(Gravity.CENTER);
            text.setPadding(pad, 0, pad, 0);
            text.setTextColor(COLOR_NORMAL);
            text.setOnClickListener(this);
            addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Selects the item at index (none when out of range) without telling the listener. */
    public void setSelectIndex(int index) {
        selectedIndex = index >= 0 && index < getChildCount() ? index : -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == selectedIndex);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == selectedIndex ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
    }

    /** Selects the item at index and gives it the focus look. */
    public void setButtonFocusByIndex(int index) {
        setSelectIndex(index);
    }

    /** No item is selected any more. */
    public void lostFocus() {
        setSelectIndex(-1);
    }

    public void removeChildView() {
        removeAllViews();
        selectedIndex = -1;
    }

    /** How far the item at index reaches from the bar's left edge (0 when there is none). */
    public int getChildWidth(int index) {
        return index >= 0 && index < getChildCount() ? getChildAt(index).getRight() : 0;
    }

    @Override
    public void onClick(View v) {
        int index = indexOfChild(v);
        if (index < 0) {
            return;
        }
        int old = selectedIndex;
        setSelectIndex(index);
        if (listener != null) {
            listener.onSelectedChange(getId(), old, index);
            listener.onSelectedChangeClicked(getId(), old, index);
        }
    }
}
