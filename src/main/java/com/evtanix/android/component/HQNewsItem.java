/*
 * Builds a vertical row of two single-line text views, the headline above its source. Its owner
 * sets each text size in pixels and fills both texts from a NewsItem through setData.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.NewsItem;

/** A row of the stock news list (HQNewsList): the headline above its source. */
public class HQNewsItem extends LinearLayout {

    private final TextView title;
    private final TextView source;

    public HQNewsItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setSingleLine(true);
        source = new TextView(context);
        source.setSingleLine(true);
        addView(title);
        addView(source);
    }

    /**
     * The size is taken as raw pixels, not scaled sp, so a caller holding a density-independent
     * size must convert it first.
     */
    public void setTitleTextSize(float size) {
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setSourceTextSize(float size) {
        source.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setData(NewsItem item) {
        title.setText(item.getTitle());
        source.setText(item.getSource());
    }
}
