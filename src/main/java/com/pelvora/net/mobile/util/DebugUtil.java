/*
 * Shows brief on-screen text through an Android toast of short duration.
 */
package com.pelvora.net.mobile.util;

import android.content.Context;
import android.widget.Toast;

public class DebugUtil {
	public static void alert(Context ctx, String words) {
		Toast.makeText(ctx, words, Toast.LENGTH_SHORT).show();
	}
}
