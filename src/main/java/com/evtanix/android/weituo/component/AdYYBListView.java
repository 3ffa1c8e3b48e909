/*
 * Rebuilds a vertical list of tappable ad titles from a JSON object each time initData is called,
 * and hides itself when there is nothing to show. The click handlers read the shared foreground
 * flag, so taps do nothing until onForeground has been called, and again after onBackground.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.middleware.MiddlewareProxy;

import org.json.JSONObject;

import java.util.Iterator;

import unnamed.ActionParam;
import unnamed.ActionRequest;

/**
 * The branch list's picture-and-text ads (HxAdManager's "j_yyblist" entries under "ad"): one row
 * for each ad, its title; a tap opens the ad's page in the common browser (2804).
 */
public class AdYYBListView extends LinearLayout {

    /**
     * Starts false, so rows ignore taps until onForeground.
     */
    private boolean foreground;

    public AdYYBListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public AdYYBListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initData(JSONObject adList) {
        // Clearing first makes repeated calls replace the rows instead of appending; a null list,
        // or one without an "ad" object, leaves the view empty and GONE.
        removeAllViews();
        JSONObject ads = adList == null ? null : adList.optJSONObject("ad");
        if (ads == null) {
            setVisibility(GONE);
            return;
        }
        // Only values under "ad" that are JSON objects become rows; other values are skipped.
        for (Iterator<String> keys = ads.keys(); keys.hasNext(); ) {
            JSONObject ad = ads.optJSONObject(keys.next());
            if (ad == null) {
                continue;
            }
            final String url = ad.optString("jumpurl");
            TextView row = new TextView(getContext());
            // Falls back to the "alert" text, and to an empty string when neither key exists.
            row.setText(ad.optString("title", ad.optString("alert")));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An ad without "jumpurl" gets "" from optString, so its row does nothing when
                    // tapped.
                    if (foreground && !url.isEmpty()) {
                        ActionRequest request = new ActionRequest(1, 2804);
                        request.setActionParam(new ActionParam(19, CommonBrowserLayout.createCommonBrowserEnity("", url)));
                        MiddlewareProxy.executorAction(request);
                    }
                }
            });
            addView(row);
        }
        // An "ad" object with no usable entries hides the view too.
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }

    /** The rows open their pages only while the page shows. */
    public void onForeground() {
        foreground = true;
    }

    public void onBackground() {
        foreground = false;
    }
}
