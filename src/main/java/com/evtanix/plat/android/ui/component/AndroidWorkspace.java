/*
 * Horizontally paged container that lays its children side by side, each at full width, and shows
 * one at a time through its scroll offset. Drags move the offset directly; on release, a fling
 * faster than 1000 px/s or else the nearest page decides the target. snapToScreen then starts a
 * Scroller animation that computeScroll advances frame by frame, and only when it ends is
 * targetScreen copied into currentScreen and reset to -1. dispatchDraw uses touchState and
 * targetScreen to limit drawing. lock and unlock stop and resume touch handling, and the current
 * page is kept across instance state saving.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import unnamed.SavedState;

public class AndroidWorkspace extends ViewGroup {
	private boolean allowLongPress;

	/**
	 * True until the first measure pass, which jumps straight to currentScreen without animating.
	 */
	private boolean firstLayout = true;

	private int touchSlop;

	private Scroller scroller;

	private int currentScreen;

	private int initialScreen;

	/**
	 * -1 while no page change is pending; otherwise the page a running or just-finished animation
	 * is heading to.
	 */
	private int targetScreen = -1;

	/**
	 * X of the previous touch event, used to turn each move into a scroll delta.
	 */
	private float lastTouchX;

	private static final int TOUCH_STATE_REST = 0;

	private static final int TOUCH_STATE_SCROLLING = 1;

	private VelocityTracker velocityTracker;

	private View.OnLongClickListener longClickListener;

	/**
	 * While true, onTouchEvent ignores events but still consumes them.
	 */
	private boolean locked;

	public AndroidWorkspace(Context context) {
		this(context, null);
	}

	public AndroidWorkspace(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AndroidWorkspace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWorkspace();
	}

	/**
	 * Set to scrolling by any move event and back to rest on up or cancel; dispatchDraw reads it.
	 */
	private int touchState = TOUCH_STATE_REST;

	private Paint paint;

	private void initWorkspace() {
		scroller = new Scroller(getContext());
		currentScreen = initialScreen;
		paint = new Paint();
		paint.setDither(false);
		final ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
	}

	/**
	 * Picks the page whose half-width band contains the scroll offset. Example: width 480, scrollX
	 * 300 gives (300 + 240) / 480 = 1, so page 1; scrollX 200 gives 0.
	 */
	private void snapToDestination() {
		final int screenWidth = getWidth();
		final int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
		snapToScreen(whichScreen);
	}

	int getCurrentScreen() {
		return currentScreen;
	}

	/**
	 * Clamps the index to the child range, drops focus held by the page being left, and animates
	 * from the current offset to index * width over twice the distance in ms: from scrollX 0 to
	 * page 1 at width 480 takes 960 ms. currentScreen changes only later, in computeScroll.
	 */
	void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		final boolean changingScreens = whichScreen != currentScreen;
		targetScreen = whichScreen;
		View focusedChild = getFocusedChild();
		if (focusedChild != null && changingScreens
				&& focusedChild == getChildAt(currentScreen)) {
			focusedChild.clearFocus();
		}
		final int newX = whichScreen * getWidth();
		final int delta = newX - getScrollX();
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	@Override
	public void addView(View child) {
		super.addView(child);
	}
	@Override
	public void addView(View child, int index) {
		super.addView(child, index);
	}
	@Override
	public void addView(View child, int width, int height) {
		super.addView(child, width, height);
	}
	@Override
	public void addView(View child, int index, LayoutParams lp) {
		super.addView(child, index, lp);
	}
	
	@Override
	public void addView(View child, LayoutParams lp) {
		super.addView(child, lp);
	}

	public boolean allowLongPress() {
		return allowLongPress;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (targetScreen != -1) {
			currentScreen = Math.max(0,
					Math.min(targetScreen, getChildCount() - 1));
			targetScreen = -1;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		boolean restore = false;
		if (touchState == TOUCH_STATE_REST && targetScreen == -1) {
			final View current = getChildAt(currentScreen);
			if (current != null) {
				drawChild(canvas, current, getDrawingTime());
			}
		} else {
			restore = true;
			canvas.save();
			final long drawingTime = getDrawingTime();
			if (targetScreen >= 0 && targetScreen < getChildCount()
					&& Math.abs(currentScreen - targetScreen) == 1) {
				drawChild(canvas, getChildAt(currentScreen), drawingTime);
				drawChild(canvas, getChildAt(targetScreen), drawingTime);
			} else {
				final int count = getChildCount();
				for (int i = 0; i < count; i++) {
					drawChild(canvas, getChildAt(i), drawingTime);
				}
			}
		}

		if (restore) {
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		if (direction == View.FOCUS_LEFT) {
			if (getCurrentScreen() > 0) {
				snapToScreen(getCurrentScreen() - 1);
				return true;
			}
		} else if (direction == View.FOCUS_RIGHT) {
			if (getCurrentScreen() < getChildCount() - 1) {
				snapToScreen(getCurrentScreen() + 1);
				return true;
			}
		}
		return super.dispatchUnhandledMove(focused, direction);
	}

	/**
	 * Returns the index of the page that is the view's direct parent, or -1 for null or for views
	 * not sitting directly in a page.
	 */
	public int getScreenForView(View v) {
		int result = -1;
		if (v != null) {
			ViewParent vp = v.getParent();
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				if (vp == getChildAt(i)) {
					return i;
				}
			}
		}
		return result;
	}

	/**
	 * Searches one level inside each page for a child whose tag is the same object (identity, not
	 * equals); pages are cast to ViewGroup, so every child here must be one.
	 */
	public View getViewForTag(Object tag) {
		int screenCount = getChildCount();
		for (int screen = 0; screen < screenCount; screen++) {
			ViewGroup vg = (ViewGroup) getChildAt(screen);
			int childCount = vg.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = vg.getChildAt(i);
				if (child.getTag() == tag) {
					return child;
				}
			}
		}
		return null;
	}

	public void lock() {
		locked = true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child
						.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"Workspace can only be used in EXACTLY mode.");
		}

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"Workspace can only be used in EXACTLY mode.");
		}

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		if (firstLayout) {
			scrollTo(currentScreen * width, 0);
			firstLayout = false;
		}
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		// A saved value of -1 keeps the current page.
		if (savedState.currentScreen != -1) {
			currentScreen = savedState.currentScreen;
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final SavedState state = new SavedState(super.onSaveInstanceState());
		state.currentScreen = currentScreen;
		return state;
	}

	private int tempLocation[] = new int[2];

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		System.out.println("action:" + ev.getAction());
		if (!locked) {
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(ev);

			final int action = ev.getAction();
			final float x = ev.getX();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Touching down stops a running animation, so the drag starts from the current
				// offset.
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				lastTouchX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				touchState = TOUCH_STATE_SCROLLING;
				// A positive delta means the finger moved left, which scrolls toward later pages.
				// Leftward scrolling stops at offset 0; rightward scrolling stops where the last
				// child's right edge meets the view's right edge.
				int deltaX = (int) (lastTouchX - x);
				lastTouchX = x;
				if (deltaX < 0) {
					if (getScrollX() > 0) {
						scrollBy(Math.max(-getScrollX(), deltaX), 0);
					}
				} else if (deltaX > 0) {
					final int availableToScroll = getChildAt(getChildCount() - 1)
							.getRight()
							- getScrollX() - getWidth();
					if (availableToScroll > 0) {
						scrollBy(Math.min(availableToScroll, deltaX), 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				final VelocityTracker velocityTracker = this.velocityTracker;
				// Velocity is in px per second, and a positive value is a rightward fling toward
				// the previous page. Example: velocityX 1500 on page 2 snaps to page 1, while 600
				// falls back to the nearest page.
				velocityTracker.computeCurrentVelocity(1000);
				final int velocityX = (int) velocityTracker.getXVelocity();
				if (velocityX > 1000 && currentScreen > 0) {
					snapToScreen(currentScreen - 1);
				} else if (velocityX < -1000
						&& currentScreen < getChildCount() - 1) {
					snapToScreen(currentScreen + 1);
				} else {
					snapToDestination();
				}
				// The tracker is released after each gesture, so the next gesture obtains a new
				// one.
				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
				touchState = TOUCH_STATE_REST;
				break;
			case MotionEvent.ACTION_CANCEL:
				// Cancel ignores velocity and settles on the nearest page.
				snapToDestination();
				touchState = TOUCH_STATE_REST;
				break;
			}
		}
		return true;
	}

	public void scrollLeft() {
		// Acts only when no page change is pending and the scroller is idle, so repeated calls
		// during an animation do not queue extra pages.
		if (targetScreen == -1) {
			if (currentScreen > 0 && scroller.isFinished()) {
				snapToScreen(currentScreen - 1);
			}
		}
	}

	public void scrollRight() {
		if (targetScreen == -1) {
			if (currentScreen < getChildCount() - 1 && scroller.isFinished()) {
				snapToScreen(currentScreen + 1);
			}
		}
	}

	public void setAllowLongPress(boolean allowLongPress) {
		this.allowLongPress = allowLongPress;
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		longClickListener = l;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).setOnLongClickListener(l);
		}
	}

	public void unlock() {
		locked = false;
	}

	final Rect visibleRect = new Rect();

	final Rect childRect = new Rect();

}
