/*
 * Extends AndroidTable with touch-driven scrolling. The view listens to its own touches,
 * recomputes on each event how far the content overflows the visible area, and hands the event to
 * a GestureDetector built around a MotionGestureListener. When an animation ends, any pending
 * distanceX or distanceY is undone with an opposite scrollBy and then cleared.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import unnamed.Logger;
import unnamed.MotionGestureListener;

public class AndroidMotionTable extends AndroidTable implements View.OnTouchListener {

	/**
	 * Public; this class only reads and clears it, and onAnimationEnd scrolls back by this amount.
	 */
	public int distanceX;

	public int distanceY;

	private boolean canScrollVertical = false;

	private int maxScrollAmountVertical = 0;

	private boolean canScrollHorizontal = false;

	private int maxScrollAmountHorizontal = 0;

	private GestureDetector gestureDetector = new GestureDetector(
			new MotionGestureListener(this));

	public AndroidMotionTable(Context context) {
		this(context, null);
	}

	public AndroidMotionTable(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AndroidMotionTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnTouchListener(this);
	}

	public int getMaxScrollAmountHorizontal() {
		return maxScrollAmountHorizontal;
	}

	public int getMaxScrollAmountVertical() {
		return maxScrollAmountVertical;
	}

	@Override
	public int getTotalColWidth() {
		return totalColWidth;
	}

	public boolean isCanScrollHorizontal() {
		return canScrollHorizontal;
	}

	public boolean isCanScrollVertical() {
		return canScrollVertical;
	}

	/**
	 * Overflow is content size minus visible size, e.g. a 900-pixel default offset in a 600-pixel
	 * visible width gives 300. These assignments bypass the clamping setters, so a result can be
	 * negative. Any nonzero vertical value enables vertical scrolling, and this method never
	 * disables it.
	 */
	@Override
	public boolean moveAction(MotionEvent event) {
		boolean ret = false;
		Rect rect = new Rect();
		getGlobalVisibleRect(rect);
		Logger.info("height:", "" + this.computeHeight());
		Logger.info("visible-height", "" + rect.height());
		this.maxScrollAmountHorizontal = this.getDefaultOffset()
				- rect.width();
		this.maxScrollAmountVertical = computeHeight()
				- rect.height();
		if (this.maxScrollAmountVertical != 0) {
			this.setCanScrollVertical(true);
		}
		ret = gestureDetector.onTouchEvent(event);
		return ret;
	}

	/**
	 * Scrolls by the negated distance, so a distanceX of 20 becomes scrollBy(-20, 0), then zeroes
	 * it so it is not applied twice.
	 */
	@Override
	public void onAnimationEnd() {
		System.out.println("movex:" + distanceX);

		System.out.println("movey:" + distanceY);

		if (distanceX != 0) {
			this.scrollBy(-distanceX, 0);
			distanceX = 0;
		}
		if (distanceY != 0) {
			this.scrollBy(0, -distanceY);
			distanceY = 0;
		}
		super.onAnimationEnd();
	}

	@Override
	public void onAnimationStart() {
		super.onAnimationStart();
	}

	/**
	 * Registered on the view itself, so v is normally this table; other views are left unhandled.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;
		if (v != null && v instanceof AndroidMotionTable) {
			ret = ((AndroidMotionTable) v).moveAction(event);
		}
		return ret;
	}

	public void setCanScrollHorizontal(boolean canScrollHorizontal) {
		this.canScrollHorizontal = canScrollHorizontal;
	}

	public void setCanScrollVertical(boolean canScrollVertical) {
		this.canScrollVertical = canScrollVertical;
	}

	/**
	 * Clamps at zero: zero or negative input stores 0.
	 */
	public void setMaxScrollAmountHorizontal(int maxScrollAmountHorizontal) {
		if (maxScrollAmountHorizontal > 0) {
			this.maxScrollAmountHorizontal = maxScrollAmountHorizontal;
		} else {
			this.maxScrollAmountHorizontal = 0;
		}
	}

	public void setMaxScrollAmountVertical(int maxScrollAmountVertical) {
		if (maxScrollAmountVertical > 0) {
			this.maxScrollAmountVertical = maxScrollAmountVertical;
		} else {
			this.maxScrollAmountVertical = 0;
		}
	}

}
