package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.SelectionListener;

/**
 * A bar of buttons (its children), one selected at a time. Each button's tag is its command
 * value (e.g. a stock code or a period). A click selects the button and tells the listener the
 * old and new index, then the new button's id.
 */
public class ButtonBar extends LinearLayout implements View.OnClickListener {

    private int selectedIndex = -1;
    private SelectionListener selectedChangeListener;

    public ButtonBar(Context context) {
        super(context);
    }

    public ButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
        if (getChildCount() > 0 && selectedIndex < 0) {
            setButtonFocus(0);
        }
    }

    public void setSelectedChangeListener(SelectionListener listener) {
        selectedChangeListener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Marks a button selected without telling the listener. */
    public void setButtonFocus(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        selectedIndex = index;
    }

    public int getButtonId(int index) {
        return index >= 0 && index < getChildCount() ? getChildAt(index).getId() : View.NO_ID;
    }

    public String getCommandValue(int index) {
        Object tag = index >= 0 && index < getChildCount() ? getChildAt(index).getTag() : null;
        return tag == null ? null : tag.toString();
    }

    /** The index of the button whose command value is value, -1 when none is. */
    public int getIndexWithCommandValue(String value) {
        for (int i = 0; i < getChildCount(); i++) {
            if (value != null && value.equals(getCommandValue(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        int index = indexOfChild(v);
        if (index < 0 || index == selectedIndex) {
            return;
        }
        int old = selectedIndex;
        setButtonFocus(index);
        if (selectedChangeListener != null) {
            selectedChangeListener.onSelectedChange(old, index);
            selectedChangeListener.onSelectedIdChange(v.getId());
        }
    }
}
