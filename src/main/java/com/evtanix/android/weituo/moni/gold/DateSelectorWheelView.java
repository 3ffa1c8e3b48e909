package com.evtanix.android.weituo.moni.gold;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.WheelView;

/** The gold history's date wheel (a year or a month): the app's wheel picker. */
public class DateSelectorWheelView extends WheelView {

    public DateSelectorWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
