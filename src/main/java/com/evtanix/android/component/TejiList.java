package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.CustomShowTypeList;

/**
 * A special-feature list (DesignpasswordList, SQDBTejiList): its rows are made once the list is
 * inflated, by initItems (whose default is buildItems), and shown by refreshItems.
 */
public class TejiList extends CustomShowTypeList {

    public TejiList(Context context) {
        super(context);
    }

    public TejiList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TejiList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initItems();
    }

    protected void initItems() {
        buildItems();
    }

    protected void buildItems() {
    }

    protected void refreshItems() {
        refreshList();
    }
}
