/*
 * A list row split into a fixed column container and a scrolling column container, whose
 * background switches to a pressed colour while a touch is in progress. Child views such as
 * DragAbleItemColumnLayoutView and DragableScrollView find this row by walking up the hierarchy
 * and forward their MotionEvents to onChildViewOnTouchEvent, so the highlight follows touches on
 * either part. Click and long-click listeners set on the row are attached to both containers, so
 * the containers must be found during inflation before any listener is set.
 */
package com.evtanix.android.fundtrade.view.myfund;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.ChildTouchEventReceiver;
import unnamed.ResourceIds;

public class DragableListViewItem extends LinearLayout implements
        ChildTouchEventReceiver {

    private View fixColumnContainer;
    private View scrollColumnContainer;
    private int pressedBgResId;
    private int normalBgResId;

    /**
     * Both background attributes hold colour resource ids and fall back to the transparent colour
     * when they are absent.
     */
    public DragableListViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                ResourceIds.Styleable.dragAbleItem);
        pressedBgResId = a.getResourceId(
                ResourceIds.Styleable.dragAbleItem_pressedBgResId,
                ResourceIds.ColorRes.transparent);
        normalBgResId = a.getResourceId(
                ResourceIds.Styleable.dragAbleItem_normalBgResId,
                ResourceIds.ColorRes.transparent);
        a.recycle();
    }

    /**
     * Inflation fails at once with IllegalArgumentException if the layout lacks either container
     * id, instead of leaving a null for later calls.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        fixColumnContainer = findViewById(ResourceIds.Id.dragitem_fix_column_container);
        if (fixColumnContainer == null) {
            throw new IllegalArgumentException(
                    "DragableListViewItem need id R.id.dragitem_fix_column_container");
        }
        scrollColumnContainer = findViewById(ResourceIds.Id.dragitem_scroll_column_container);
        if (scrollColumnContainer == null) {
            throw new IllegalArgumentException(
                    "DragableListViewItem need id R.id.dragitem_scroll_column_container");
        }
    }

    /**
     * The listener goes to both containers instead of to the row itself, so a click on either half
     * fires it; calling this before inflation has set both containers throws.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        if (fixColumnContainer == null || scrollColumnContainer == null) {
            throw new IllegalArgumentException(
                    "DragableListViewItem need id R.id.dragitem_fix_column_container and R.id.dragitem_fix_column_container");
        }
        fixColumnContainer.setOnClickListener(l);
        scrollColumnContainer.setOnClickListener(l);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        if (fixColumnContainer == null || scrollColumnContainer == null) {
            throw new IllegalArgumentException(
                    "DragableListViewItem need id R.id.dragitem_fix_column_container and R.id.dragitem_fix_column_container");
        }
        fixColumnContainer.setOnLongClickListener(l);
        scrollColumnContainer.setOnLongClickListener(l);
    }

    /**
     * This constructor reads no attributes and finds no containers unless a layout is later
     * inflated into the row.
     */
    public DragableListViewItem(Context context) {
        super(context);
    }

    @Override
    public void onChildViewOnTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                setBackgroundColor(getResources().getColor(pressedBgResId));
                invalidate();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                setBackgroundColor(getResources().getColor(normalBgResId));
                invalidate();
                break;
            }
        }
    }
}
