package com.evtanix.android.weituo.view;

import android.content.Context;
import android.util.AttributeSet;

public class ChiCangFunctionButton extends android.widget.LinearLayout {

    public ChiCangFunctionButton(Context context) {
        super(context);
    }

    public ChiCangFunctionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface FunctionClickListener {
    }

    public interface OnChicangFunctionClickListener {
    }
}
