/*
 * A horizontal scroll view that hands its scroll offsets to one registered listener and forwards
 * every touch event to the nearest ancestor implementing ChildTouchEventReceiver, so a row can
 * highlight while its scrolling columns are dragged.
 */
package com.evtanix.android.fundtrade.view.myfund;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import unnamed.ChildTouchEventReceiver;

public class DragableScrollView extends HorizontalScrollView {
	/**
	 * Set through init; while it is null, scrolling behaves as in a plain HorizontalScrollView.
	 */
	private OnScrollChangedListener scrollListener = null;

	public interface OnScrollChangedListener {

		void onScrollChanged(DragableScrollView scrollView, int x, int y,
				int oldx, int oldy);

	}

	public DragableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public DragableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public DragableScrollView(Context context) {
		super(context);

	}

	public void init(OnScrollChangedListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (scrollListener != null) {
			scrollListener.onScrollChanged(this, l, t, oldl, oldt);
		} else {
			super.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		ChildTouchEventReceiver parent = findDragParent(this);
		if (parent != null) {
			parent.onChildViewOnTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}

	// Walks up the view hierarchy to the nearest ChildTouchEventReceiver.
	private ChildTouchEventReceiver findDragParent(View view) {
		ChildTouchEventReceiver ret = null;
		// Both the current view and its parent must be ViewGroups; if either check fails, the walk
		// ends with null.
		if (view instanceof ViewGroup
				&& (view.getParent() instanceof ViewGroup)) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent instanceof ChildTouchEventReceiver) {
				ret = (ChildTouchEventReceiver) parent;
			} else if (parent != null) {
				ret = findDragParent(parent);
			}
		}
		return ret;
	}
}
