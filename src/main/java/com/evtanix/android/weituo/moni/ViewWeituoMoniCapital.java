package com.evtanix.android.weituo.moni;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.MoniAccountInfo;
import unnamed.MoniAssetInfo;

/**
 * The capital line of a simulated account's home: the account's total assets, shown while its
 * home has the account logged in (the listener tells), else "--".
 */
public class ViewWeituoMoniCapital extends TextView {

    /** Tells whether the simulated account of the home is logged in. */
    public interface MoniLoginStateListener {
        boolean hasLoginMoni();
    }

    private MoniLoginStateListener listener;

    public ViewWeituoMoniCapital(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMoniLoginStateListener(MoniLoginStateListener listener) {
        this.listener = listener;
    }

    public void setTextViewData(MoniAssetInfo assets, MoniAccountInfo account) {
        boolean loggedIn = listener != null && listener.hasLoginMoni();
        setText(loggedIn && assets != null ? assets.totalAsset : "--");
    }

    public void onForeground() {
        setTextColor(ThemeManager.getColor(getContext(), R.color.moni_head_value));
    }

    public void onRemove() {
        listener = null;
    }
}
