package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;

/**
 * A TextView whose compound drawables (left, top, right, bottom: 0 to 3) follow the theme: those
 * given by resource (in the layout, or as setBitmap's fallback) are taken again in the current
 * theme by drawableUpdate.
 */
public class ThemeDrawableTextView extends TextView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final String[] ATTRS = { "drawableLeft", "drawableTop", "drawableRight", "drawableBottom" };

    private final int[] drawableRes = new int[4];
    private final Bitmap[] bitmaps = new Bitmap[4];

    public ThemeDrawableTextView(Context context) {
        super(context);
    }

    public ThemeDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < ATTRS.length; i++) {
            drawableRes[i] = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, ATTRS[i], 0);
        }
    }

    /** Shows bitmap at a side, or the drawable fallbackRes when bitmap is null. */
    public void setBitmap(int position, Bitmap bitmap, int fallbackRes) {
        bitmaps[position] = bitmap;
        drawableRes[position] = bitmap == null ? fallbackRes : 0;
        if (bitmap == null && fallbackRes == 0) {
            Drawable[] current = getCompoundDrawables();
            current[position] = null;
            setCompoundDrawables(current[0], current[1], current[2], current[3]);
        }
        drawableUpdate();
    }

    /** Takes the drawables again in the current theme. */
    public void drawableUpdate() {
        Drawable[] current = getCompoundDrawables();
        Drawable[] sides = new Drawable[4];
        for (int i = 0; i < 4; i++) {
            if (bitmaps[i] != null) {
                sides[i] = new BitmapDrawable(getResources(), ThemeManager.getTransformedBitmap(bitmaps[i]));
            } else if (drawableRes[i] != 0) {
                sides[i] = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), drawableRes[i]), null);
            } else {
                sides[i] = current[i];
            }
            if (sides[i] != null && sides[i] != current[i]) {
                sides[i].setBounds(0, 0, sides[i].getIntrinsicWidth(), sides[i].getIntrinsicHeight());
            }
        }
        setCompoundDrawables(sides[0], sides[1], sides[2], sides[3]);
    }
}
