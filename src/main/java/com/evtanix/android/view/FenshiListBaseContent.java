/*
 * Lays out a list by filling contentLayout with views from an Adapter, reusing children by
 * position and capping the list at MAX_ITEM_NUM entries. notifyAllDataChanged rebuilds the whole
 * list, notifyDataChangedWidthPosition refreshes one existing child, and
 * updateDataWidthPositonOrAll picks between the two. contentLayout is never assigned here, so a
 * subclass must set it before any refresh. onFinishInflate also inflates two pull views from one
 * layout and tints them with a ThemeManager color.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;

import unnamed.Logger;

public abstract class FenshiListBaseContent extends RelativeLayout {
    public static final int MODE_PULL_DOWN_FRESHING = 1;
    public static final int MODE_PULL_UP_RRESHING = 2;
    public static final int MODE_INIT = 0;
    public static final int MAX_ITEM_NUM = 200;
    public static final String TAG = "FenshiListBaseContent";
    protected LinearLayout contentLayout;
    protected boolean pullEnabled = true;
    private int mode = MODE_INIT;
    private View pullUpView;
    private View pullDownView;
    private Adapter adapter;
    private ItemClickListener onItemClickListener;

    public interface Adapter {
        int getCount();

        View getView(int position, View convertView);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public FenshiListBaseContent(Context context) {
        super(context);
    }

    public FenshiListBaseContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenshiListBaseContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * init runs here, after the XML children exist, and not in the constructors, so a view built
     * in code without inflation never gets its pull views.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void initPullViews() {
        // Both views come from the same layout resource and are not attached to any parent here.
        this.pullDownView = inflate(getContext(), 2131495003, null);
        this.pullUpView = inflate(getContext(), 2131495003, null);
        applyThemeColor();
    }

    protected void init() {
        initPullViews();
    }

    private void applyThemeColor() {
        int color = ThemeManager.getColor(getContext(), 2131102013);
        if (this.pullUpView != null) {
            setViewColor(this.pullUpView, color);
        }
        if (this.pullDownView != null) {
            setViewColor(this.pullDownView, color);
        }
    }

    /**
     * Expects the layout to hold two TextViews and a ProgressBar under these ids. The progress
     * drawable is a ClipDrawable with Gravity.LEFT (3) and HORIZONTAL (1), so the color fills from
     * the left as progress rises.
     */
    private void setViewColor(View v, int c) {
        ((TextView) v.findViewById(2131301469)).setTextColor(c);
        ((TextView) v.findViewById(2131301470)).setTextColor(c);
        ((ProgressBar) v.findViewById(2131301467)).setProgressDrawable(new ClipDrawable(new ColorDrawable(c), 3, 1));
    }

    public Adapter getAdapter() {
        return this.adapter;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public ItemClickListener getOnItemClickListener() {
        return this.onItemClickListener;
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Example: with 250 items and 5 existing children, the count is capped to 200, positions 0 to
     * 4 pass their child as convertView and are not added again, and 5 to 199 are appended. With
     * 300 children and 200 items, the loop updates all 200 and then removes the last 100.
     */
    public void notifyAllDataChanged() {
        if (this.contentLayout == null) {
            throw new IllegalArgumentException("mContentListViewLayout is null");
        } else if (this.adapter != null) {
            int datacount = this.adapter.getCount();
            if (datacount > 200) {
                datacount = 200;
            }
            int viewcount = this.contentLayout.getChildCount();
            if (datacount > 0) {
                int pos = 0;
                while (pos < datacount) {
                    // A child at this position is offered to the adapter for reuse; past the
                    // current child count the adapter gets null.
                    View linshiView = null;
                    if (viewcount > pos) {
                        linshiView = this.contentLayout.getChildAt(pos);
                    }
                    View view = this.adapter.getView(pos, linshiView);
                    if (view != null) {
                        final int position = pos;
                        // A click listener is attached only if one is set now, so one set later
                        // takes effect after the next refresh. Clearing it stops callbacks at once
                        // because onClick re-reads the field.
                        if (this.onItemClickListener != null) {
                            view.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (FenshiListBaseContent.this.onItemClickListener != null) {
                                        FenshiListBaseContent.this.onItemClickListener.onItemClick(v, position);
                                    }
                                }
                            });
                        }
                        // For a reused position the returned view is not added; the existing child
                        // stays in the layout.
                        if (viewcount <= pos) {
                            this.contentLayout.addView(view);
                        } else {
                            Logger.d("FenshiListBaseContent", "view is already exist! only update ui");
                        }
                    }
                    pos++;
                }
                if (viewcount > 0 && viewcount > datacount) {
                    Logger.log("FenshiListBaseContent", "old content list count is large then new content count :datacount:" + datacount + "contentchildCount:" + viewcount);
                    this.contentLayout.removeViews(datacount, viewcount - datacount);
                }
            } else {
                this.contentLayout.removeAllViews();
            }
        } else {
            this.contentLayout.removeAllViews();
        }
    }

    /**
     * Returns true only when a child exists at position and the adapter has been asked to update
     * it; the view returned by getView is ignored. A position equal to the child count passes the
     * range test, but getChildAt gives null, so it returns false.
     */
    public boolean notifyDataChangedWidthPosition(int position) {
        if (position < 0 || this.contentLayout == null || this.adapter == null || position > this.contentLayout.getChildCount() || position >= this.adapter.getCount()) {
            return false;
        }
        View view = this.contentLayout.getChildAt(position);
        if (view == null) {
            return false;
        }
        this.adapter.getView(position, view);
        return true;
    }

    /**
     * A negative pos means refresh everything. Otherwise it tries the one child and falls back to
     * a full refresh: pos 3 with 3 children and 4 items fails the single update, and the full pass
     * appends the new child.
     */
    public void updateDataWidthPositonOrAll(int pos) {
        if (pos < 0) {
            notifyAllDataChanged();
        } else if (!notifyDataChangedWidthPosition(pos)) {
            notifyAllDataChanged();
        }
    }
}
