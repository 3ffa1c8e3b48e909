package com.evtanix.android.view.passwordview;

import android.content.Context;
import android.util.AttributeSet;

public class GridPasswordView extends android.widget.LinearLayout {

    public GridPasswordView(Context context) {
        super(context);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnPasswordChangedListener {
    }
}
