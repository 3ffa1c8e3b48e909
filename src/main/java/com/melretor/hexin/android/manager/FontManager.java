/*
 * Applies one font, loaded from the app's assets, to a single view or to every text view in a view
 * tree. The typeface is created on the first call and kept in a static field for all later calls,
 * and any exception during loading or applying is caught and only logged.
 */
package com.melretor.hexin.android.manager;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.AppConfig;

public class FontManager {

	private static final String TAG = "FontManager";

	private static final String FONT = "fund/fonts/AvantGardeTwoBQ-ExtraLight.otf";
	
	/**
	 * Shared by all calls; stays null until an asset load succeeds, so a failed load is retried on
	 * the next call.
	 */
	private static Typeface mTypeface = null;

	public static void changeFonts(Context context, View root) {
		try {
			if(mTypeface == null){
				mTypeface = Typeface.createFromAsset(context.getAssets(), FONT);
			}
			// A ViewGroup goes through its children, and any other view gets the font directly if
			// it is a text view.
			if (root instanceof ViewGroup) {
				dealWithViewGroup(context, root);
			} else {
				dealWithNotViewGroup(root);
			}
		} catch (Exception e) {
			AppConfig.error(TAG, "FONT_TTF CAN NOIT SUPPORT");
		}
	}

	private static void dealWithNotViewGroup(View root) {
		if (root instanceof TextView) {
			((TextView) root).setTypeface(mTypeface);
		} else if (root instanceof Button) {
			((Button) root).setTypeface(mTypeface);
		} else if (root instanceof EditText) {
			((EditText) root).setTypeface(mTypeface);
		} else {
			AppConfig.warn(TAG, "rootView not TextView or Button or EditText");
		}
	}

	private static void dealWithViewGroup(Context context, View root) {
		// Walks only the direct children; nested ViewGroups re-enter changeFonts, so the whole
		// tree is covered, and non-text leaf views are skipped without a warning.
		for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
			View v = ((ViewGroup) root).getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTypeface(mTypeface);
			} else if (v instanceof Button) {
				((Button) v).setTypeface(mTypeface);
			} else if (v instanceof EditText) {
				((EditText) v).setTypeface(mTypeface);
			} else if (v instanceof ViewGroup) {
				changeFonts(context, (ViewGroup) v);
			}

		}
	}
}
