package com.evtanix.android.component.firstpage.bkmodel;

/** One live stock-talk room of the first page's list (read from the server's JSON by Gson); equal when its address is. */
public class BKItem {
    public int position;
    public String iconUrl;
    /** Seconds. */
    public long time;
    public String joinNum;
    public String content;
    public String joinUrl;
    public String url;

    @Override
    public boolean equals(Object o) {
        return o instanceof BKItem && (url == null ? ((BKItem) o).url == null : url.equals(((BKItem) o).url));
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
