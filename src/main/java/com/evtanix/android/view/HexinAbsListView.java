/*
 * ListView that calls HexinUtils.setDataChanged before detaching and wraps two accessibility
 * callbacks in a catch for IndexOutOfBoundsException: the item callback only on API level 23 and
 * the whole-list callback only on API level 16, with every other level calling the superclass
 * unguarded.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;

import com.evtanix.util.HexinUtils;

import unnamed.Logger;

/**
 * 
 * 在onDetachedFromWindow()中将数据标记为已改变，<br>
 * 并在部分系统版本上捕获初始化无障碍信息时的IndexOutOfBoundsException.
 */
public class HexinAbsListView extends ListView {

    public HexinAbsListView(Context context) {
        super(context);
    }
    
    public HexinAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HexinAbsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Runs before the superclass detach, while the view is still attached.
        HexinUtils.setDataChanged(this, true);
        super.onDetachedFromWindow();
    }
    
    @Override
    public void onInitializeAccessibilityNodeInfoForItem(View view, int position, AccessibilityNodeInfo nodeInfo) {
        if (Build.VERSION.SDK_INT == 23) {
            try {
                super.onInitializeAccessibilityNodeInfoForItem(view, position, nodeInfo);
            } catch (IndexOutOfBoundsException e) {
                Logger.printStackTrace(e);
            }
        } else {
            super.onInitializeAccessibilityNodeInfoForItem(view, position, nodeInfo);
        }
    }
    
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        if (Build.VERSION.SDK_INT == 16) {
            try {
                super.onInitializeAccessibilityNodeInfo(info);
            } catch (IndexOutOfBoundsException e) {
                Logger.printStackTrace(e);
            }
        } else {
            super.onInitializeAccessibilityNodeInfo(info);
        }
    }
}
