package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.plat.android.ui.component.AndroidTouchInterceptor;

/** The list whose rows are dragged to a new place (plat's AndroidTouchInterceptor) under the holdings settings' name (ChicangSetTable). */
public class TouchInterceptor extends AndroidTouchInterceptor {

    public interface DragListener extends unnamed.DragListener {
    }

    public interface DropListener extends unnamed.DropListener {
    }

    public interface RemoveListener extends unnamed.RemoveListener {
    }

    public TouchInterceptor(Context context) {
        super(context);
    }

    public TouchInterceptor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
