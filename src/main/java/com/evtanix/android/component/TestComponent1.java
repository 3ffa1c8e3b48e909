/*
 * A LinearLayout that meets the Component interface with no behaviour: each lifecycle callback has
 * an empty body, neither constructor sets anything up, and OnNotifyProcess ignores its argument
 * and returns 0.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.Component;
import unnamed.RuntimeParam;

public class TestComponent1 extends LinearLayout implements Component {

    /**
     * Only the one- and two-argument View constructors exist, so the view can be built in code or
     * inflated from XML, but not with a style argument.
     */
    public TestComponent1(Context context) {
        super(context);

    }

    public TestComponent1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public int OnNotifyProcess(String message) {
        return 0;
    }

    /* 实现Component接口 */
    @Override
    public void lock() {
        
    }

    @Override
    public void onActivity() {
        
    }

    @Override
    public void onBackground() {
        
    }

    @Override
    public void onForeground() {
        
    }

    @Override
    public void onPageFinishInflate() {
        
    }

    @Override
    public void onRemove() {
        
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        
    }

    @Override
    public void unlock() {
        
    }
}
