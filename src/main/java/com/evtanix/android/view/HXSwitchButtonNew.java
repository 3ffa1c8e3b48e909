package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An on/off switch drawn as a track and a thumb (HXSwitchBase). A tap flips it and tells the
 * listener; setChecked and setCheckStatus set it without telling anyone.
 */
public class HXSwitchButtonNew extends HXSwitchBase {

    private OnChangedListener onChangedListener;

    public HXSwitchButtonNew(Context context) {
        this(context, null);
    }

    public HXSwitchButtonNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        onChangedListener = listener;
    }

    public void setCheckStatus(boolean checked) {
        setChecked(checked);
    }

    @Override
    void changed() {
        if (onChangedListener != null) {
            onChangedListener.onChanged(this, isChecked());
        }
    }

    public interface OnChangedListener {
        void onChanged(HXSwitchButtonNew switchButton, boolean checked);
    }
}
