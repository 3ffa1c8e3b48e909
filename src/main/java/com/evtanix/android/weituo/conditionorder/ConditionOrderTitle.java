/*
 * A two-tab title strip that switches between the new tab (position 0) and the my tab (position
 * 1). After inflation, onFinishInflate finds both tab TextViews, resets position and the frame
 * ids, and registers itself as their click listener; every other method assumes those views exist.
 * The position field is the shared state. updateTabColors paints the selected tab with one color
 * and the other tab with a theme color. onClick, changeTitle and setSelect all change position and
 * repaint, but only a user click notifies the TitleTabChangeListener.
 */
package com.evtanix.android.weituo.conditionorder;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;

import unnamed.TitleTabChangeListener;
import unnamed.DimensionHelper;

public class ConditionOrderTitle extends LinearLayout implements View.OnClickListener {

    public static final int CONDITIONORDER_POSITION_NEW = 0;

    public static final int CONDITIONORDER_POSITION_MY = 1;

    private TextView newTab;

    private TextView myTab;

    /**
     * Selected tab index. updateTabColors does nothing for a value other than the two
     * CONDITIONORDER_POSITION constants.
     */
    private int position;

    /**
     * frameId and lastFrameId start equal after inflation; this class only stores and returns
     * them.
     */
    private int frameId;

    private int lastFrameId;

    private TitleTabChangeListener titleTabChangeListener;

    public ConditionOrderTitle(Context context) {
        super(context);
    }

    public ConditionOrderTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public int getFrameId() {
        return frameId;
    }

    public void setLastFrameId(int lastFrameId) {
        this.lastFrameId = lastFrameId;
    }

    public int getLastFrameId() {
        return lastFrameId;
    }

    private void initViews() {
        newTab = findViewById(2131303772);
        myTab = findViewById(2131303771);
    }

    /**
     * Runs on each inflation, so the strip always starts on the new tab with frameId and
     * lastFrameId both 3026.
     */
    private void initDefaults() {
        position = CONDITIONORDER_POSITION_NEW;
        frameId = 3026;
        lastFrameId = frameId;
    }

    /**
     * Repaints the colors for the current position, gives both tabs one text size, and sets a
     * right margin on the new tab. The cast assumes the new tab's parent is a LinearLayout.
     */
    public void setTheme() {
        updateTabColors();
        myTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.instance.getPixelSize(2131167796));
        newTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.instance.getPixelSize(2131167796));

        LinearLayout.LayoutParams layoutParams = (LayoutParams) newTab.getLayoutParams();
        layoutParams.rightMargin = DimensionHelper.instance.getPixelSize(2131165763);
        newTab.setLayoutParams(layoutParams);
    }

    private void updateTabColors() {
        switch (position) {
            case CONDITIONORDER_POSITION_NEW:
                newTab.setTextColor(getResources().getColor(2131101099));
                myTab.setTextColor(ThemeManager.getColor(getContext(), 2131101931));
                break;
            case CONDITIONORDER_POSITION_MY:
                newTab.setTextColor(ThemeManager.getColor(getContext(), 2131101931));
                myTab.setTextColor(getResources().getColor(2131101099));
                break;
            default:
                break;
        }
    }

    /**
     * Returns early when the position is unchanged, so repeated calls do not repaint. The listener
     * is not called from here.
     */
    public void changeTitle(int newPos) {
        if (newPos == position) {
            return;
        }
        position = newPos;
        updateTabColors();
    }

    public void initEvent() {
        newTab.setOnClickListener(this);
        myTab.setOnClickListener(this);
    }

    public void removeEvent() {
        newTab.setOnClickListener(null);
        myTab.setOnClickListener(null);
    }

    public void setOnTitleTabChangeListener(TitleTabChangeListener listener) {
        this.titleTabChangeListener = listener;
    }

    /**
     * Unlike changeTitle, this always repaints, and through setTheme it also reapplies the text
     * sizes and the margin.
     */
    public void setSelect(int pos) {
        position = pos;
        setTheme();
    }

    /**
     * Maps a tab position to a suffix: 1 gives ".my", 0 gives ".tiaojian", and any other value
     * gives the empty string.
     */
    public static String getCBASObj(int position) {
        String str = "";
        switch (position) {
            case CONDITIONORDER_POSITION_MY:
                str = ".my";
                break;
            case CONDITIONORDER_POSITION_NEW:
                str = ".tiaojian";
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * Order matters: the views must be found before initEvent sets listeners on them, and
     * initDefaults sets position before any click compares against it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        initDefaults();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        int pos = -1;
        switch (v.getId()) {
            case 2131303771:
                pos = CONDITIONORDER_POSITION_MY;
                break;
            case 2131303772:
                pos = CONDITIONORDER_POSITION_NEW;
                break;
            default:
                break;
        }

        // A click on the tab that is already selected is ignored, so the listener fires only on a
        // real change. For example, tapping the my tab while position is 1 returns here.
        if (pos == position) {
            return;
        }

        position = pos;
        updateTabColors();
        if (titleTabChangeListener != null) {
            titleTabChangeListener.onTitileTabChanged(position);
        }
    }
}
