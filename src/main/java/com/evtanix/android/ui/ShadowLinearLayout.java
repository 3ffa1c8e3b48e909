package com.evtanix.android.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;

/** A card: its children on a rounded plate with a thin shadow edge, in the theme's colours. */
public class ShadowLinearLayout extends LinearLayout {

    private static final int DAY_PLATE = 0xFFFFFFFF;
    private static final int NIGHT_PLATE = 0xFF26262B;
    private static final int DAY_SHADOW = 0x1F000000;
    private static final int NIGHT_SHADOW = 0x3F000000;

    public ShadowLinearLayout(Context context) {
        super(context);
        updateDefaultShadowTheme();
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateDefaultShadowTheme();
    }

    /** Paints the plate and its shadow edge in the colours of the current theme. */
    public void updateDefaultShadowTheme() {
        paintPlate(this, ThemeManager.getCurrentTheme() == ThemeManager.NIGHT);
    }

    static void paintPlate(android.view.View view, boolean night) {
        GradientDrawable plate = new GradientDrawable();
        float density = view.getResources().getDisplayMetrics().density;
        plate.setCornerRadius(6 * density);
        plate.setColor(night ? NIGHT_PLATE : DAY_PLATE);
        plate.setStroke(Math.max(1, (int) density), night ? NIGHT_SHADOW : DAY_SHADOW);
        view.setBackground(plate);
    }
}
