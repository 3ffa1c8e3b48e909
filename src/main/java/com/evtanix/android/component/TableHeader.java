package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.TitleChangeListener;

/**
 * The titles over a quote list (MarketTableContainer, SelfCodeTableContainer ...): a title whose
 * tag holds "title|alternate title" follows the list's switch between its columns.
 */
public class TableHeader extends LinearLayout implements TitleChangeListener {

    public TableHeader(Context context) {
        super(context);
    }

    public TableHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void titleChange(boolean switched, int sortId) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView && child.getTag() instanceof String) {
                String[] titles = ((String) child.getTag()).split("\\|");
                if (titles.length == 2) {
                    ((TextView) child).setText(switched ? titles[1] : titles[0]);
                }
            }
        }
    }
}
