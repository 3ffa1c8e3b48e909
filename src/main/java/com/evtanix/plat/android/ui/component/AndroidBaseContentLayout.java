/*
 * A relative layout that takes every touch away from its children while the global
 * AppContext.interceptTouchEvents flag is set, and behaves normally otherwise.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import unnamed.AppContext;

public class AndroidBaseContentLayout extends RelativeLayout {


    public AndroidBaseContentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AndroidBaseContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AndroidBaseContentLayout(Context context) {
        super(context);
    }

    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag is read on every event; returning true makes this layout take the gesture, so
        // children get no further touches until the flag is cleared.
        if(AppContext.interceptTouchEvents){
            return true;
        }else{        
            return super.onInterceptTouchEvent(ev);
        }

    }

}
