package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;

public class HexinSpinnerExpandView extends android.widget.LinearLayout {

    public HexinSpinnerExpandView(Context context) {
        super(context);
    }

    public HexinSpinnerExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnSpinnerItemClickListener {
    }

    public interface SpinnerItemClickListener {
    }
}
