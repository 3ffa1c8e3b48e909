package com.evtanix.android.multiplesearch;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.SearchManager;
import unnamed.SearchResult;

/**
 * The app search of the multiple search: the apps of the first page's search configuration
 * (SearchManager, "search" "apps") whose name holds the query.
 */
public class MultipleSearchAppPresenter {

    private MultipleSearchAppPresenter() {
    }

    /** The apps whose name contains query, in the configuration's order; none for a blank query. */
    public static List<SearchResult.SearchItem> searchApps(String query) {
        List<SearchResult.SearchItem> found = new ArrayList<>();
        SearchResult config = SearchManager.getInstance().getResult();
        if (config == null || query == null || TextUtils.isEmpty(query.trim())) {
            return found;
        }
        for (SearchResult.SearchItem app : config.getApps()) {
            if (app != null && app.getName().contains(query)) {
                found.add(app);
            }
        }
        return found;
    }
}
