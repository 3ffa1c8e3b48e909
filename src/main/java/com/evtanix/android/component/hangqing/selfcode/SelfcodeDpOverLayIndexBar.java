/*
 * Builds a bar of index switch buttons from parallel arrays of stock codes and names, each button
 * tagged with its position and code. Clicking an unselected button moves the selected styling to
 * it, passes its code to every registered IndexBarStockChangeListener, and records a statistics
 * event chosen by position. The buttons SparseArray, selectedIndex and listener list are shared
 * state between these steps. onRemove releases the buttons and listeners, so initSwitchButtons
 * must run again before clicks can restyle anything. The bar consumes every touch it receives.
 */
package com.evtanix.android.component.hangqing.selfcode;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.StatisticsHelper;

public class SelfcodeDpOverLayIndexBar extends LinearLayout implements View.OnClickListener {

    /**
     * Set by initSwitchButtons without a range check; an out-of-range value finds no button, so
     * none is highlighted.
     */
    private int selectedIndex;

    /**
     * Keyed by position 0..n-1 and rebuilt on each initSwitchButtons call.
     */
    private SparseArray<Button> buttons;

    private List<IndexBarStockChangeListener> listeners;

    /**
     * Stored as each button's tag so onClick can recover the position and code from the clicked
     * view alone.
     */
    static class ButtonTag {
        public int index;

        public String stockCode;

        public ButtonTag(int index, String stockCode) {
            this.index = index;
            this.stockCode = stockCode;
        }
    }

    public interface IndexBarStockChangeListener {
        public void onIndexBarStockChange(String stockCode);
    }

    public SelfcodeDpOverLayIndexBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SelfcodeDpOverLayIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfcodeDpOverLayIndexBar(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void initSwitchButtons(String[] codes, String[] names, int selectedIndex) {
        removeAllViews();
        // Rejects arrays of unequal or zero length; because removeAllViews already ran, a rejected
        // call leaves the bar empty.
        if ((codes == null && names == null) || codes.length != names.length || codes.length <= 0) {
            throw new IllegalArgumentException("IndexBarView_initSwitchButtons():input param is error!");
        }

        buttons = new SparseArray<Button>();

        int buttonCount = codes.length;
        final int buttonHeight = getResources().getDimensionPixelSize(R.dimen.index_bar_height);
        // The same spacing is applied as the top margin of every button.
        int buttonMargin = calculateButtonSpacing(buttonCount, buttonHeight);
        for (int i = 0; i < buttonCount; i++) {
            Button button = new Button(getContext());
            button.setText(names[i]);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.list_item_textSize));
            button.setTag(new ButtonTag(i, codes[i]));
            button.setOnClickListener(this);
            int color = ThemeManager.getColor(getContext(), R.color.theme_dp_sefgcode_indexbar_unselect_text_color);
            button.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.selfcode_dp_index_button_border));
            button.setTextColor(color);

            // Weight is passed as MATCH_PARENT, which is -1, so createButtonLayoutParams leaves
            // the weight unset.
            addView(button, createButtonLayoutParams(LayoutParams.MATCH_PARENT, buttonHeight, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL, buttonMargin));
            buttons.put(i, button);
        }

        this.selectedIndex = selectedIndex;
        // Buttons start in the unselected color, so only this one ends up highlighted.
        updateButtonState(this.selectedIndex, true);
    }

    private int calculateButtonSpacing(int buttonCount, int buttonHeight) {
        if (buttonCount < 0) {
            throw new IllegalArgumentException("the button count must be not less then 0");
        }
        int height = getResources().getDimensionPixelSize(R.dimen.layout_height);
        int indexBarHeight = getResources().getDimensionPixelSize(R.dimen.index_bar_height);
        // With layout_height 300px, index_bar_height 40px and three 40px buttons: (300 - 40 - 120)
        // / 4 = 35px. Integer division drops any remainder, and the result goes negative when the
        // buttons need more room than exists.
        return (height - indexBarHeight - (buttonHeight * buttonCount)) / (buttonCount + 1);
    }

    private LinearLayout.LayoutParams createButtonLayoutParams(int width, int height,
                                                               int weight, int gravity, int margin) {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.gravity = gravity;

        // -1 means keep the default; MATCH_PARENT and WRAP_CONTENT are also negative, and
        // MATCH_PARENT equals -1.
        if (weight != -1) {
            layoutParams.weight = weight;
        }
        if (margin != -1) {
            layoutParams.topMargin = margin;
        }

        return layoutParams;
    }

    private void updateButtonState(int index, boolean isSelected) {
        Button button = buttons.get(index);
        if (button != null) {
            int colorId = isSelected
                    ? ThemeManager.getColor(getContext(), R.color.theme_dp_sefgcode_indexbar_selected_text_color)
                    : ThemeManager.getColor(getContext(), R.color.theme_dp_sefgcode_indexbar_unselect_text_color);
            button.setTextColor(colorId);
            button.setSelected(isSelected);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof ButtonTag) {
            ButtonTag tag = (ButtonTag) v.getTag();
            // A click on the already selected button does nothing, so listeners never hear the
            // same code twice in a row.
            if (tag.index != selectedIndex) {
                updateButtonState(selectedIndex, false);
                selectedIndex = tag.index;
                updateButtonState(selectedIndex, true);

                notifyStockChange(tag.stockCode);
                // Positions above 2 pass a null event name to the tracker.
                StatisticsHelper.track(getIndexCode(tag.index));
            }
        }
    }
    /**
     * Event names depend only on position, not on the codes given to initSwitchButtons.
     */
    private String getIndexCode(int index) {
        String code = null;
        switch (index) {
            case 0:
                code = "shangzhengzhishu";
                break;
            case 1:
                code = "shenzhengzhishu";
                break;
            case 2:
                code = "chuangyeban";
                break;
            default:
                break;
        }
        return code;
    }

    public void addOnIndexBarStockChangeListener(IndexBarStockChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<IndexBarStockChangeListener>();
        }
        // Nulls and duplicates are ignored, so each listener runs once per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnIndexBarStockChangeListener(IndexBarStockChangeListener listener) {
        if (listeners == null) {
            return;
        }
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    private void notifyStockChange(String stockCode) {
        if (listeners == null) {
            return;
        }
        // Listeners run in registration order on the thread that handled the click.
        for (IndexBarStockChangeListener listener : listeners) {
            listener.onIndexBarStockChange(stockCode);
        }
    }

    public void onRemove() {
        if (buttons != null) {
            buttons.clear();
            buttons = null;
        }
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps touches that miss the buttons from reaching the parent.
        return true;
    }
}
