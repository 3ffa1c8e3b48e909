package com.evtanix.android.component.firstpage.entry.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evtanix.middleware.HxURLIntent;

import unnamed.ImageUrls;
import unnamed.ReportEvent;
import unnamed.SearchResult;
import unnamed.Statistics;
import unnamed.UrlHelper;

/** The first page's entries (SearchResult.Item): an entry made of a searched app, and an entry opened. */
public final class EntryUtils {

    /** The browser frame that a web address opens in. */
    private static final int FRAME_BROWSER = 2804;

    private EntryUtils() {
    }

    /**
     * The entry of a searched app; localIcon says that its icon names a drawable id (as the grid's
     * built-in entries do) rather than an image address on the server.
     */
    public static SearchResult.Item toEntry(SearchResult.SearchItem app, boolean localIcon) {
        SearchResult.Item entry = new SearchResult.Item();
        entry.setName(app.getName());
        entry.setUrl(app.getUrl());
        entry.setChannelKey(app.getKey());
        entry.setIconRes(localIcon ? app.getIcon() : ImageUrls.toFullUrl(app.getIcon()));
        return entry;
    }

    /**
     * Opens the entry's page (a web address in the browser frame, or the app's page that a
     * client.html link names), logging the click under log; false when it names no page.
     */
    public static boolean openEntry(SearchResult.Item entry, Context context, String log, boolean inApp) {
        if (entry == null || TextUtils.isEmpty(entry.getUrl())) {
            return false;
        }
        Statistics.logEvent(log, new ReportEvent(UrlHelper.addParam(entry.getUrl(), String.valueOf(FRAME_BROWSER)),
                null, entry.getExtra()), false, String.valueOf(19));
        Activity activity = context instanceof Activity ? (Activity) context : null;
        return new HxURLIntent().urlLoading(null, entry.getUrl(), null, null, activity, null, inApp, entry.getName());
    }
}
