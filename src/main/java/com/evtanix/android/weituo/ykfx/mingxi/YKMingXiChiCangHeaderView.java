package com.evtanix.android.weituo.ykfx.mingxi;

import android.content.Context;
import android.util.AttributeSet;

/** The holding detail's header (mingxi_header_view_chicang): the profit, its rate and the fees. */
public class YKMingXiChiCangHeaderView extends YKMingXiHeaderView {

    public YKMingXiChiCangHeaderView(Context context) {
        super(context);
    }

    public YKMingXiChiCangHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
