package com.evtanix.android.component.firstpage.fund.transform;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** The fund page's banner: the pages beside the current one are drawn smaller and fainter. */
public class ZoomOutTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
