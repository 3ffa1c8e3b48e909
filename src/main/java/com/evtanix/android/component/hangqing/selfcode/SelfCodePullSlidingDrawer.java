/*
 * Wraps MultiDirectionSlidingDrawer so it can be driven through the PageLifecycle calls, but every
 * lifecycle hook here is empty, so all visible behavior comes from the superclass.
 */
package com.evtanix.android.component.hangqing.selfcode;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.MultiDirectionSlidingDrawer;

import unnamed.PageLifecycle;
import unnamed.RuntimeParam;

public class SelfCodePullSlidingDrawer extends MultiDirectionSlidingDrawer implements PageLifecycle {

    public SelfCodePullSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SelfCodePullSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the text and always returns 0.
     */
    public int OnNotifyProcess(String text) {
        return 0;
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
}
