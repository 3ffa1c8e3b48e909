package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.TabClickListener;

/**
 * The time-share page's tab bar: its tabs (the child views, each a BaseTabItem's), the chosen one,
 * and the listeners told of a tap (the chosen tab again: onTabClick; another: onTabChange). A tab
 * may show a red tip; a tap on it hides the tip and tells the red-tip listener the tab's type (its
 * index).
 */
public class TabBar extends LinearLayout {

    public interface OnRedTipClickListener {
        void onRedTipClick(int type);
    }

    private final List<BaseTabItem> tabItems = new ArrayList<>();
    private final List<TabClickListener> tabClickListeners = new ArrayList<>();
    private OnRedTipClickListener redTipClickListener;
    private int selectedIndex;

    public TabBar(Context context) {
        super(context);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            tabItems.add(new BaseTabItem(0));
            getChildAt(i).setOnClickListener(v -> onTap(index));
        }
        select(selectedIndex);
    }

    private void onTap(int index) {
        View tab = getChildAt(index);
        if (tab.isActivated()) {
            setItemRedTipsHide(index);
            if (redTipClickListener != null) {
                redTipClickListener.onRedTipClick(index);
            }
        }
        int last = selectedIndex;
        select(index);
        for (TabClickListener listener : new ArrayList<>(tabClickListeners)) {
            if (last == index) {
                listener.onTabClick(this, index);
            } else {
                listener.onTabChange(this, last, index);
            }
        }
    }

    private void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    public void setNotifyRedTipClickListener(OnRedTipClickListener listener) {
        redTipClickListener = listener;
    }

    /** The red tip of the tab of that type (its index; an activated tab shows it) goes. */
    public void setItemRedTipsHide(int type) {
        if (type >= 0 && type < getChildCount()) {
            getChildAt(type).setActivated(false);
        }
    }

    public void addTabClickListener(TabClickListener listener) {
        if (!tabClickListeners.contains(listener)) {
            tabClickListeners.add(listener);
        }
    }

    public void removeTabClickListener(TabClickListener listener) {
        tabClickListeners.remove(listener);
    }

    public List<BaseTabItem> getTabItems() {
        return tabItems;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Chooses the tab as another bar did (no listener is told). */
    void setSelectedIndex(int index) {
        if (index >= 0 && index < getChildCount()) {
            select(index);
        }
    }

    public void initTheme() {
        setBackgroundColor(unnamed.ResourceUtil.getColor(getContext(), R.color.PageBackGroundColor));
    }
}
