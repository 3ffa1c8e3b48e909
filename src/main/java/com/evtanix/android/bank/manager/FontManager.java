/*
 * Applies one custom font, loaded from the app assets, to a view and its descendant text views.
 * changeFonts loads the Typeface once into a static cache. It then either walks a ViewGroup's
 * children or sets the font on a single view, and nested groups recurse back through changeFonts.
 */
package com.evtanix.android.bank.manager;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.Logger;

/**
 * @ClassName: FontManager
 * @Description: 字体处理工具类
 * 
 */
public class FontManager {
    private static final String TAG = "FontManager";
    private static final String FONT = "fund/fonts/AvantGardeTwoBQ-ExtraLight.otf";
    /**
     * Stays null until the asset loads; a failed load leaves it null, so the next changeFonts call
     * tries again.
     */
    private static Typeface mTypeface = null;

    /**
     * @param context
     * @param rootView
     * @Title: changeFonts
     * @Description: 将字体应用到视图及其子视图
     */
    public static void changeFonts(final Context context, final View rootView) {
        try {
            if (mTypeface == null) {
                mTypeface = Typeface.createFromAsset(context.getAssets(), FONT);
            }
            if (rootView instanceof ViewGroup) {
                dealWithViewGroup(context, rootView);
            } else {
                dealWithNotViewGroup(rootView);
            }
        } catch (Exception e) {
            // A failed asset load lands here, is logged, and no fonts are applied.
            Logger.error(TAG, "FONT_TTF CAN NOIT SUPPORT");
        }
    }

    private static void dealWithNotViewGroup(final View rootView) {
        if (rootView instanceof TextView) {
            ((TextView) rootView).setTypeface(mTypeface);
        } else if (rootView instanceof Button) {
            ((Button) rootView).setTypeface(mTypeface);
        } else if (rootView instanceof EditText) {
            ((EditText) rootView).setTypeface(mTypeface);
        } else {
            Logger.debug(TAG, "rootView not TextView or Button or EditText");
        }
    }

    /**
     * @param context
     * @param rootView
     * @Title: dealWithViewGroup
     * @Description: 遍历子视图设置字体
     */
    private static void dealWithViewGroup(final Context context, final View rootView) {
        // Only direct children are handled here: text children get the font, groups recurse, and
        // other leaf views are skipped without a log entry.
        for (int i = 0; i < ((ViewGroup) rootView).getChildCount(); i++) {
            View v = ((ViewGroup) rootView).getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(mTypeface);
            } else if (v instanceof Button) {
                ((Button) v).setTypeface(mTypeface);
            } else if (v instanceof EditText) {
                ((EditText) v).setTypeface(mTypeface);
            } else if (v instanceof ViewGroup) {
                // Recursion depth follows the depth of the view hierarchy; the cached Typeface is
                // reused at each level.
                changeFonts(context, (ViewGroup) v);
            }
        }
    }
}
