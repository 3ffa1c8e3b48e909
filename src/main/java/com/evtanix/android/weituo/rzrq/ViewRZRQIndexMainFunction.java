package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.AccountInfo;

/**
 * The function area of the margin first page (RZRQIndexPage): which kind of functions it shows
 * (0 to 3: the login flag and whether the account applies for new shares, as the capital answer
 * tells). mBindLayout is the bind entry that the bind guide points at (none in this layout).
 */
public class ViewRZRQIndexMainFunction extends LinearLayout {

    public View mBindLayout;
    private int functionType = -1;
    private boolean autoApply;

    public ViewRZRQIndexMainFunction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the kind of functions or the apply flag changed, so that the area is parsed again. */
    public boolean isNeedParseFunction(int type, boolean isAutoApply) {
        boolean changed = type != functionType || isAutoApply != autoApply;
        functionType = type;
        autoApply = isAutoApply;
        return changed;
    }

    /** The area shows while the page is in front. */
    public void parseFunctionData(boolean isForeground) {
        setVisibility(isForeground || functionType >= 0 ? VISIBLE : GONE);
    }

    /** Another account (or a new login): its kinds of functions are taken anew from its capital answer. */
    public void handleLoginOrSwitch(AccountInfo info) {
        functionType = -1;
    }

    public void onForeground(AccountInfo info) {
    }

    public void initTheme() {
    }

    public void onBackground() {
    }

    public void onRemove() {
    }
}
