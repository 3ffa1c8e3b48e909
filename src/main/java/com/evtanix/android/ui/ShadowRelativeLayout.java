package com.evtanix.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;

/** A card laid out relatively: its children on the same rounded plate as ShadowLinearLayout. */
public class ShadowRelativeLayout extends RelativeLayout {

    public ShadowRelativeLayout(Context context) {
        super(context);
        updateDefaultShadowTheme();
    }

    public ShadowRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateDefaultShadowTheme();
    }

    /** Paints the plate and its shadow edge in the colours of the current theme. */
    public void updateDefaultShadowTheme() {
        ShadowLinearLayout.paintPlate(this, ThemeManager.getCurrentTheme() == ThemeManager.NIGHT);
    }
}
