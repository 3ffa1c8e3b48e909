/*
 * A TextView that applies one process-wide Typeface loaded from the asset fonts/digital.ttf. If
 * loading fails, the view keeps its default typeface.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView for figures: it shows them in the app's digital font (assets/fonts/digital.ttf). */
public class DigitalTextView extends TextView {

    static final String FONT = "fonts/digital.ttf";
    private static Typeface digitalTypeface;

    public DigitalTextView(Context context) {
        this(context, null);
    }

    public DigitalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = digitalTypeface(context);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    /**
     * Synchronized so that views created at the same time load the font only once. On failure the
     * method returns null and leaves the cache empty, so the next view tries again.
     */
    static synchronized Typeface digitalTypeface(Context context) {
        if (digitalTypeface == null) {
            try {
                digitalTypeface = Typeface.createFromAsset(context.getAssets(), FONT);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return digitalTypeface;
    }
}
