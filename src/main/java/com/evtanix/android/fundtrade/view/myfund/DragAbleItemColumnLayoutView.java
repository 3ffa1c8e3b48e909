/*
 * A column layout that reports its touch events to the nearest ancestor implementing
 * ChildTouchEventReceiver, such as a DragableListViewItem, so that ancestor can react to presses
 * on any column while this layout keeps its normal touch handling.
 */
package com.evtanix.android.fundtrade.view.myfund;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import unnamed.ChildTouchEventReceiver;
import unnamed.ResourceIds;

public class DragAbleItemColumnLayoutView extends LinearLayout {

	/**
	 * Read from the columnScrollContainer style attribute; when true, cancel events are not
	 * forwarded.
	 */
	private boolean columnScrollContainer = false;

	public DragAbleItemColumnLayoutView(Context context) {
		super(context);
	}

	public DragAbleItemColumnLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				ResourceIds.Styleable.dragAbleItem);
		columnScrollContainer = a.getBoolean(
				ResourceIds.Styleable.dragAbleItem_columnScrollContainer, false);
		a.recycle();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every action except ACTION_CANCEL on a scroll-container column is forwarded, and
		// forwarding never changes the value the super call returns.
		if (!(columnScrollContainer && event.getAction() == MotionEvent.ACTION_CANCEL)) {
			ChildTouchEventReceiver parent = findDragParent(this);
			if (parent != null) {
				parent.onChildViewOnTouchEvent(event);
			}
		}
		return super.onTouchEvent(event);
	}

	// Walks up the view hierarchy to the nearest ChildTouchEventReceiver.
	private ChildTouchEventReceiver findDragParent(View view) {
		ChildTouchEventReceiver ret = null;
		if (view != null) {
			// The search ends with null once a parent is missing or is not a ViewGroup, so a
			// column with no receiver above it forwards nothing.
			ViewGroup parent = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
			if (parent instanceof ChildTouchEventReceiver) {
				ret = (ChildTouchEventReceiver) parent;
			} else if (parent != null) {
				ret = findDragParent(parent);
			}
		}
		return ret;
	}
}
