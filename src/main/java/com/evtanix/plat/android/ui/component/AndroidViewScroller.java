/*
 * A horizontal pager that lays its ViewGroup children side by side and shows one screen at a time.
 * A drag is detected in onInterceptTouchEvent and moved in onTouchEvent. On release,
 * snapToScreenAnimate starts a Scroller animation, and computeScroll advances it and then commits
 * the new current screen. Dragging past either edge can wrap around by moving the first or last
 * child to the other end, and a saved map keeps reporting each screen's original index.
 * initWorkspace must run before touches, snapping or drawing, because it is the only place
 * mScroller is created.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import java.util.HashMap;
import java.util.TimerTask;

import unnamed.AppContext;
import unnamed.ViewChangeListener;
import unnamed.AppEnvironment;
import unnamed.StyleableAttrs;
import unnamed.CycleShowTask;
import unnamed.SavedState;
import unnamed.Logger;

public class AndroidViewScroller extends ViewGroup {
	private static final String TAG = "AndroidViewScroller";
	/**
	 * Passed to computeCurrentVelocity, so velocities are in pixels per 100 ms, and the ±50 fling
	 * thresholds in onTouchEvent use that unit.
	 */
	private static final int SNAP_VELOCITY = 100;
	private boolean mFirstLayout = true;
	private int mCurrentScreen;
	private int mDefaultScreen;
	private boolean longPressAllowed;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private float mLastMotionX;
	private float mLastMotionY;
	private Paint mPaint;
	/**
	 * Either TOUCH_STATE_REST or TOUCH_STATE_SCROLLING; dispatchDraw compares it against the
	 * literal 1, which is TOUCH_STATE_SCROLLING.
	 */
	private int mTouchState = 0;
	final static int TOUCH_STATE_REST = 0;
	final static int TOUCH_STATE_SCROLLING = 1;
	private int mTouchSlop;
	private int mMinFlingVelocity;
	/**
	 * Screen an animated snap is heading to, or -1 when none is pending; set by
	 * snapToScreenAnimate and consumed by computeScroll once the Scroller finishes.
	 */
	private int mTargetScreen = -1;
	/**
	 * While true, both touch handlers swallow every event, so neither children nor the pager react
	 * to touch.
	 */
	private boolean mLocked;
	private int mFadingEdgeLength;
	private ViewChangeListener mViewChangeListener;
	private boolean mDirty = false;
	private boolean mScrollSettled = true;
	private long mTimeOut = 2000L;
	final Rect mTempRect = new Rect();
	/**
	 * Set on the first wrap-around; from then on the index translations use viewIndexMap.
	 */
	private boolean cycleShow = false;
	final Rect mTempRectDB = new Rect();
	Bitmap bitmap = null;
	/**
	 * Cancelled and cleared by computeScroll on every animation frame.
	 */
	private TimerTask scrollTask;
	private AndroidPageIndex pageIndex = null;

	// original screen index of each child, filled once cyclic paging starts
	private HashMap<Object, Integer> viewIndexMap = new HashMap<Object, Integer>();

	public AndroidViewScroller(Context context) {
		this(context, null);
	}

	public AndroidViewScroller(Context context,
			AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AndroidViewScroller(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 0 of the styled attribute array supplies the default screen; the TypedArray is
		// recycled right after because it is a pooled resource.
		TypedArray attributes = context.obtainStyledAttributes(
				attrs, StyleableAttrs.VIEW_SCROLLER, defStyle, 0);
		this.mDefaultScreen = attributes.getInt(0, 0);
		attributes.recycle();
	}

	public static int getCurrentScreen(AndroidViewScroller scroller) {
		return scroller.mCurrentScreen;
	}

	/**
	 * Jumps without animation. An out-of-range screen is clamped, for example 9 with five children
	 * becomes 4, and with no children min gives -1 and max lifts it to 0. Focus is cleared only if
	 * it sits in the screen being left, and the listener is told the mapped index.
	 */
	private void scrollToScreen(int screen) {
		int target = Math.max(0, Math.min(screen, getChildCount() - 1));
		View focusedChild = getFocusedChild();
		boolean changed = (target != this.mCurrentScreen);
		if ((focusedChild != null) && (changed)
				&& (focusedChild == getChildAt(this.mCurrentScreen)))
			focusedChild.clearFocus();
		this.mCurrentScreen = target;
		// Offsets are multiples of the display width from getScreenWidth, not of this view's
		// width.
		int scrollX = this.mCurrentScreen * getScreenWidth();
		scrollTo(scrollX, 0);
		invalidate();
		notifyViewChanged(mCurrentScreen);
	}

	/**
	 * The indicator is drawn only when there are at least two screens, and it shows the original
	 * index, so the dots do not jump when children are reordered for wrapping.
	 */
	private void drawPageIndex(Canvas canvas) {
		int screenCount = getChildCount();
		if (screenCount > 1) {
			if (pageIndex == null) {
				pageIndex = new AndroidPageIndex(getContext());
			}
			pageIndex.setCount(screenCount);
			pageIndex.setCurrentIndex(getMappedChildIndex(mCurrentScreen));
			int x = getScrollX();
			int y = (int) (getHeight() * 0.9);
			// Shifting by scrollX keeps the indicator fixed in the visible area at 90% of the
			// height; the reverse translate puts the canvas back for anything drawn later.
			canvas.translate(x, y);
			pageIndex.draw(canvas);
			canvas.translate(-x, -y);
		}
	}

	public static void scrollToScreen(AndroidViewScroller scroller, int screen) {
		scroller.scrollToScreen(screen);
	}

	/**
	 * Moves the first child to the end (or the last child to the front) so
	 * that paging past either edge wraps around.
	 */
	private void makeCycleShow(boolean right) {
		// Wraps right only when a rightward drag is already at the far left edge. With A,B,C the
		// order becomes B,C,A, and current becomes 2 with the scroll moved to 2 × width, so A
		// stays on screen and there is now room to drag right.
		if (right && getScrollX() <= 0 && mCurrentScreen == 0) {
			if (!cycleShow) {
				// The map is taken only before the first reorder, so it always records the order
				// the children had before any wrap.
				saveChildIndexMap();
			}
			cycleShow = true;
			View child = getChildAt(0);
			removeView(child);
			addView(child);
			mCurrentScreen = getChildCount() - 1;
			scrollTo(mCurrentScreen * getScreenWidth(), 0);
			requestLayout();
			Logger.info(TAG, "makeCycleShow - right " + mCurrentScreen);
		} else if (!right && getCurrentScreenIndex() == getChildCount() - 1) {
			if (!cycleShow) {
				saveChildIndexMap();
			}
			cycleShow = true;
			View child = getChildAt(getChildCount() - 1);
			removeView(child);
			addView(child, 0);
			mCurrentScreen = 0;
			scrollTo(mCurrentScreen * getScreenWidth(), 0);
			requestLayout();
			Logger.info(TAG, "makeCycleShow - left " + mCurrentScreen);
		}
	}

	/**
	 * Turns a current child position into the child's original index. For example, after B,C,A
	 * with map A→0, B→1, C→2, position 2 holds A and yields 0. The index is returned unchanged
	 * when wrapping has not started or the child is not in the map.
	 */
	private int getMappedChildIndex(int index) {
		if (cycleShow && viewIndexMap.size() > 0) {
			Integer mapped = viewIndexMap.get(getChildAt(index));
			if (mapped != null) {
				index = mapped;
			}
		}
		return index;
	}

	/**
	 * Only reports the state to the listener; it does not change mLocked, which controls touch
	 * handling.
	 */
	private void setViewLocked(boolean locked) {
		Logger.debug(TAG, "viewLocked " + locked);
		if (mViewChangeListener != null) {
			mViewChangeListener.onViewLocked(locked);
		}
	}

	private int getCurrentScreenIndex() {
		return mCurrentScreen;
	}

	/**
	 * Inverse of getMappedChildIndex. It searches for the child whose original index equals
	 * screen, so in B,C,A original screen 0 gives position 2. If no child matches, screen is
	 * returned as given.
	 */
	private int getChildIndexForScreen(int screen) {
		if (cycleShow && viewIndexMap.size() > 0) {
			for (int i = getChildCount() - 1; i >= 0; --i) {
				View view = getChildAt(i);
				Integer screen2 = viewIndexMap.get(view);
				if (screen2 != null && screen == screen2) {
					return i;
				}
			}
		}
		return screen;
	}

	/**
	 * Reads the full width of the activity's default display. It returns 0 when no environment is
	 * available, which makes every computed scroll target 0.
	 */
	private int getScreenWidth() {
		int width = 0;
		DisplayMetrics metrics = new DisplayMetrics();
		AppEnvironment env = (AppEnvironment) AppContext.getInstance().getEnvironment();
		if (env != null) {
			env.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			width = metrics.widthPixels;
		}
		return width;
	}

	private void cancelScrollTask() {
		if (scrollTask != null) {
			scrollTask.cancel();
			scrollTask = null;
		}
	}

	/**
	 * The listener receives the original index. Its exceptions are caught and logged so a paging
	 * step still completes, and the unlock notification is sent whether or not a listener is set.
	 */
	private void notifyViewChanged(int screen) {
		if (mViewChangeListener != null) {
			long startTime = System.currentTimeMillis();
			try {
				mViewChangeListener
						.onViewChanged(getMappedChildIndex(screen));
			} catch (Exception e) {
				Logger.info("Error", Log.getStackTraceString(e));
			}
			Logger.debug(TAG, "viewChanged time" + (System.currentTimeMillis() - startTime));
		}
		setViewLocked(false);
	}

	/**
	 * Keys are the child View objects themselves, so the recorded index follows each child as it
	 * moves between positions.
	 */
	private void saveChildIndexMap() {
		viewIndexMap.clear();
		for (int i = getChildCount() - 1; i >= 0; --i) {
			viewIndexMap.put(getChildAt(i), i);
		}
	}

	/**
	 * Rounds to the nearest screen using the view width. For example, at width 1080, scrollX 1700
	 * gives (1700+540)/1080 = 2 and scrollX 1500 gives 1.
	 */
	private void snapToNearestScreen() {
		int screenWidth = getWidth();
		snapToScreenAnimate((getScrollX() + screenWidth / 2) / screenWidth);
	}

	/**
	 * The casts rely on the addView overrides, which let only ViewGroup children in.
	 */
	void enableChildDrawingCache() {
		int screenCount = getChildCount();
		for (int i = 0; i < screenCount; i++) {
			((ViewGroup) getChildAt(i)).setAlwaysDrawnWithCacheEnabled(true);
			((ViewGroup) getChildAt(i)).setDrawingCacheEnabled(true);
		}
	}

	@Override
	public void addView(View child) {
		// Every addView overload applies the same check, so any child that reaches the drawing
		// cache methods is a ViewGroup.
		if (!(child instanceof ViewGroup)) {
			throw new IllegalArgumentException(
					"A Workspace can only have ViewGroup children.");
		}
		super.addView(child);
	}

	@Override
	public void addView(View child, int index) {
		if (!(child instanceof ViewGroup)) {
			throw new IllegalArgumentException(
					"A Workspace can only have ViewGroup children.");
		}
		super.addView(child, index);
	}

	@Override
	public void addView(View child, int width, int height) {
		if (!(child instanceof ViewGroup)) {
			throw new IllegalArgumentException(
					"A Workspace can only have ViewGroup children.");
		}
		super.addView(child, width, height);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!(child instanceof ViewGroup)) {
			throw new IllegalArgumentException(
					"A Workspace can only have ViewGroup children.");
		}
		super.addView(child, index, params);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		if (!(child instanceof ViewGroup)) {
			throw new IllegalArgumentException(
					"A Workspace can only have ViewGroup children.");
		}
		super.addView(child, params);
	}

	public boolean allowLongPress() {
		return this.longPressAllowed;
	}

	void disableChildDrawingCache() {
		int screenCount = getChildCount();
		for (int i = 0; i < screenCount; i++) {
			((ViewGroup) getChildAt(i)).setAlwaysDrawnWithCacheEnabled(false);
			((ViewGroup) getChildAt(i)).setDrawingCacheEnabled(false);
		}
	}

	/**
	 * Called by the framework while drawing. While the Scroller runs, it moves one step and asks
	 * for another frame. After the Scroller finishes, the pending target is clamped again in case
	 * children changed, becomes the current screen, and triggers a notification only if it
	 * differs.
	 */
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			Logger.debug(TAG, "computeScroll A " + mTouchState);
			cancelScrollTask();
			setViewLocked(true);
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mTargetScreen != -1) {
			Logger.debug(TAG, "computeScroll B " + mTouchState);
			int target = Math.max(0,
					Math.min(mTargetScreen, getChildCount() - 1));
			mTargetScreen = -1;
			if (mCurrentScreen != target) {
				mCurrentScreen = target;
				notifyViewChanged(mCurrentScreen);
			}
			disableChildDrawingCache();
			// Reports locked only if a new drag started during the animation.
			setViewLocked(mTouchState != TOUCH_STATE_REST);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		long startTime = System.currentTimeMillis();
		// At rest with no snap pending, only the current child is drawn, since it is the only one
		// in view.
		boolean useSingleView = (this.mTouchState != 1)
				&& (this.mTargetScreen == -1);
		boolean restoreCanvas = false;
		if (useSingleView) {
			long drawingTime = getDrawingTime();
			View current = getChildAt(this.mCurrentScreen);
			if (current != null) {
				drawChild(canvas, current, drawingTime);
			}
			Logger.debug(TAG, "dispatchDraw time A "
					+ (System.currentTimeMillis() - startTime));
		} else {
			long drawingTime = getDrawingTime();

			// During a one-screen snap, only the two screens that can be visible are drawn; drags
			// and longer jumps draw every child.
			if (mTargetScreen >= 0 && mTargetScreen < getChildCount()
					&& Math.abs(mCurrentScreen - mTargetScreen) == 1) {
				drawChild(canvas, this.getChildAt(mCurrentScreen), drawingTime);
				drawChild(canvas, this.getChildAt(mTargetScreen), drawingTime);
				Logger.debug(TAG, "dispatchDraw time B "
						+ (System.currentTimeMillis() - startTime));
			} else {
				int screenCount = getChildCount();
				for (int i = 0; i < screenCount; i++) {
					long start = System.currentTimeMillis();
					drawChild(canvas, getChildAt(i), drawingTime);
					Logger.debug(
							TAG,
							"dispatchDraw time C" + i + " "
									+ (System.currentTimeMillis() - start));
				}
				Logger.debug(TAG,
						"dispatchDraw time C- "
								+ (System.currentTimeMillis() - startTime));
			}
		}
		drawPageIndex(canvas);
		if (restoreCanvas)
			canvas.restore();
	}

	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		// 17 and 66 are View.FOCUS_LEFT and View.FOCUS_RIGHT. Focus that cannot move further
		// inside a screen pages to the neighbour instead, if one exists.
		if (direction == 17) {
			if (getCurrentScreenIndex() > 0) {
				snapToScreenAnimate(getCurrentScreenIndex() - 1);
				return true;
			}
		} else if ((direction == 66)
				&& (getCurrentScreenIndex() < -1 + getChildCount())) {
			snapToScreenAnimate(1 + getCurrentScreenIndex());
			return true;
		}
		return super.dispatchUnhandledMove(focused, direction);
	}

	/**
	 * Compares the view's direct parent with each screen, so only views exactly one level below a
	 * screen are found; other views and null give -1.
	 */
	public int getScreenForView(View view) {
		int i = -1;
		if (null != view) {
			ViewParent parent = view.getParent();
			int childCount = getChildCount();
			for (int k = 0; k < childCount; k++) {
				if (parent == getChildAt(k))
					return k;
			}
		}
		return i;
	}

	/**
	 * Creates the Scroller that computeScroll, both touch handlers and snapping dereference, and
	 * reads the slop used for drag detection. The listener is notified of the starting screen
	 * right away.
	 */
	public void initWorkspace(int defaultScreen) {
		this.mScroller = new Scroller(getContext());
		this.mDefaultScreen = defaultScreen;
		this.mCurrentScreen = defaultScreen;
		notifyViewChanged(this.mCurrentScreen);
		this.mPaint = new Paint();
		this.mPaint.setDither(false);
		this.mTouchSlop = ViewConfiguration.get(getContext())
				.getScaledTouchSlop();
		this.mMinFlingVelocity = ViewConfiguration.get(getContext())
				.getScaledMinimumFlingVelocity();
		this.mFadingEdgeLength = ViewConfiguration.get(getContext())
				.getScaledFadingEdgeLength();
	}

	public void lock() {
		this.mLocked = true;
	}

	/**
	 * Returning true takes the gesture away from the children. A down during a running animation
	 * starts in the scrolling state, so touching a moving pager grabs it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (this.mLocked) {
			return true;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
			Logger.info(TAG, "onInterceptTouchEvent return");
			return true;
		} else {
			if (null == this.mVelocityTracker)
				this.mVelocityTracker = VelocityTracker.obtain();
			this.mVelocityTracker.addMovement(event);
			float x = event.getX();
			float y = event.getY();
			switch (action) {
			default: {
				return mTouchState != TOUCH_STATE_REST;
			}
			case MotionEvent.ACTION_DOWN: {
				Logger.info(TAG, "onInterceptTouchEvent ACTION_DOWN");
				this.mLastMotionX = x;
				this.mLastMotionY = y;
				this.longPressAllowed = true;
				if (this.mScroller.isFinished()) {
					mTouchState = TOUCH_STATE_REST;
				} else {
					mTouchState = TOUCH_STATE_SCROLLING;
				}
			}
				break;

			case MotionEvent.ACTION_MOVE: {
				Logger.info(TAG, "onInterceptTouchEvent ACTION_MOVE");
				// mLastMotionX is not updated here, so both deltas are measured from the down
				// point.
				int deltaX = (int) Math.abs(x - this.mLastMotionX);
				int deltaY = (int) Math.abs(y - this.mLastMotionY);
				boolean xMoved = deltaX > this.mTouchSlop;
				boolean yMoved = deltaY > this.mTouchSlop;
				if (xMoved || yMoved) {
					// start scrolling only for a clearly horizontal move
					if (xMoved && deltaX > 2 * deltaY) {
						mTouchState = TOUCH_STATE_SCROLLING;
						setViewLocked(true);
						long time = System.currentTimeMillis();
						Logger.info(TAG, "cache create start " + time);
						enableChildDrawingCache();
						Logger.info(
								TAG,
								"cache create end "
										+ (System.currentTimeMillis() - time));
					}
					// Any move past the slop, even a vertical one, cancels the current screen's
					// pending long press.
					if (this.longPressAllowed) {
						this.longPressAllowed = false;
						getChildAt(this.mCurrentScreen).cancelLongPress();
					}
					return mTouchState != TOUCH_STATE_REST;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The tracker is released here because a gesture the pager never took never
				// reaches onTouchEvent's ACTION_UP.
				if (this.mVelocityTracker != null) {
					this.mVelocityTracker.recycle();
					this.mVelocityTracker = null;
				}
				Logger.info(TAG, "onInterceptTouchEvent ACTION_UP");
				this.disableChildDrawingCache();
				mTouchState = TOUCH_STATE_REST;
				this.longPressAllowed = false;
				setViewLocked(false);
			}
			return mTouchState != TOUCH_STATE_REST;
		}
	}

	/**
	 * Children start at x = 0 and are laid out left to right without gaps, using their measured
	 * sizes.
	 */
	@Override
	protected void onLayout(boolean changed, int left,
			int top, int right, int bottom) {
		int childLeft = 0;
		int childCount = getChildCount();
		for (int k = 0;; k++) {
			if (k >= childCount)
				return;
			View child = getChildAt(k);
			// Visible children are placed side by side, each as wide as its
			// measured width.
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		// Both dimensions must be EXACTLY, because each child is measured with the pager's own
		// specs and so gets exactly one screen's size.
		if (View.MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY)
			throw new IllegalStateException(
					"Workspace can only be used in EXACTLY mode.");
		if (View.MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
			throw new IllegalStateException(
					"Workspace can only be used in EXACTLY mode.");
		int childCount = getChildCount();
		for (int k = 0;; k++) {
			if (k >= childCount) {
				// On the first measure, the view jumps to the current screen using the exact width
				// from the spec.
				if (this.mFirstLayout) {
					scrollTo(width * this.mCurrentScreen, 0);
					this.mFirstLayout = false;
				}
				return;
			}
			getChildAt(k).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction,
			Rect previouslyFocusedRect) {
		// Focus goes to the pending target screen if a snap is running, otherwise to the current
		// screen.
		int screen = this.mCurrentScreen;
		if (this.mTargetScreen != -1)
			screen = this.mTargetScreen;
		getChildAt(screen).requestFocus(direction, previouslyFocusedRect);
		return false;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		// -1 means no screen was saved, so the current screen is left alone.
		if (savedState.currentScreen != -1) {
			this.mCurrentScreen = savedState.currentScreen;
			notifyViewChanged(this.mCurrentScreen);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState savedState = new SavedState(super.onSaveInstanceState());
		savedState.currentScreen = this.mCurrentScreen;
		return savedState;
	}

	/**
	 * CycleShowTask is posted to the UI queue, and only when the current screen is not the last
	 * one.
	 */
	public void onScreenChange(int screenIndex) {
		if (mCurrentScreen < getChildCount() - 1) {
			post(new CycleShowTask(this));
		}
	}

	/**
	 * Moves the content with the finger while scrolling, then snaps on release. A down also stops
	 * a running animation so the drag starts from where the content is.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.mLocked)
			return true;
		if (null == this.mVelocityTracker)
			this.mVelocityTracker = VelocityTracker.obtain();
		this.mVelocityTracker.addMovement(event);
		int action = event.getAction();
		float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			Logger.info(TAG, "onTouchEvent ACTION_DOWN");
			if (!this.mScroller.isFinished()) {
				this.mScroller.abortAnimation();
			}
			this.mLastMotionX = x;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			Logger.info(TAG, "onTouchEvent ACTION_MOVE");
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				int deltaX = (int) (this.mLastMotionX - x);
				this.mLastMotionX = x;
				// deltaX = lastX − x, so a negative value means the finger moves right and reveals
				// the screen to the left. At scrollX 30 with deltaX -50, max clamps the step to
				// -30 so the scroll stops at 0.
				if (deltaX < 0) {
					makeCycleShow(true);
					if (this.getScrollX() > 0) {
						this.scrollBy(Math.max(-this.getScrollX(), deltaX), 0);
						setViewLocked(true);
					}
				} else if (deltaX > 0) {
					makeCycleShow(false);
					// scrollRight is the content still hidden to the right. With the last child's
					// right edge at 3240, scrollX 2000 and width 1080 it is 160, so a deltaX of
					// 200 scrolls only 160.
					int scrollRight = getChildAt(getChildCount() - 1).getRight() - getScrollX()
							- getWidth();
					if (scrollRight > 0) {
						this.scrollBy(Math.min(scrollRight, deltaX), 0);
						setViewLocked(true);
					}
				}
			} else {
				setViewLocked(false);
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			Logger.info(TAG, "onTouchEvent ACTION_UP");
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				final VelocityTracker velocityTracker = mVelocityTracker;
				velocityTracker.computeCurrentVelocity(SNAP_VELOCITY);
				int velocityX = (int) velocityTracker.getXVelocity();
				Logger.info(TAG, "onTouchEvent ACTION_UP velocityX "
						+ velocityX);
				// A positive velocity means the finger moved right, so 80 goes to the previous
				// screen and -80 to the next. Anything from -50 to 50, or a fling past the first
				// or last screen, snaps to the nearest screen.
				if (velocityX > 50 && mCurrentScreen > 0) {
					// Fling hard enough to move left
					this.snapToScreenAnimate(mCurrentScreen - 1);
				} else if (velocityX < -50
						&& mCurrentScreen < getChildCount() - 1) {
					// Fling hard enough to move right
					this.snapToScreenAnimate(mCurrentScreen + 1);
				} else {
					this.snapToNearestScreen();
				}
				mScrollSettled = true;

				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
			} else {
				setViewLocked(false);
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			setViewLocked(false);
			Logger.info(TAG, "onTouchEvent ACTION_CANCEL");
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				this.snapToNearestScreen();
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		}
		Logger.info(TAG, "mCurrentScreen=" + mCurrentScreen);
		return true;
	}

	@Override
	public boolean requestChildRectangleOnScreen(View child,
			Rect rectangle, boolean immediate) {
		int index = indexOfChild(child);
		// Returning true reports the request as handled, so ancestors do not scroll for a child
		// that is off screen or while a snap animation runs.
		if ((index != this.mCurrentScreen) || (!this.mScroller.isFinished()))
			return true;
		return false;
	}

	public void scrollLeft() {
		// Ignored while a snap is pending or animating, so repeated calls do not stack up targets.
		if ((this.mTargetScreen == -1) && (this.mCurrentScreen > 0)
				&& (this.mScroller.isFinished()))
			snapToScreenAnimate(-1 + this.mCurrentScreen);
	}

	public void scrollRight() {
		if ((this.mTargetScreen == -1)
				&& (this.mCurrentScreen < -1 + getChildCount())
				&& (this.mScroller.isFinished()))
			snapToScreenAnimate(1 + this.mCurrentScreen);
	}

	public void setAllowLongPress(boolean allowLongPress) {
		this.longPressAllowed = allowLongPress;
	}

	/**
	 * screen is an original index. It is clamped, translated to the child's current position, and
	 * shown at once after any pending target is dropped.
	 */
	public void setCurrentView(int screen) {
		Logger.debug(TAG, "setCurrentView " + screen);
		int index = getChildIndexForScreen(Math.max(0, Math.min(screen, getChildCount() - 1)));
		this.mTargetScreen = -1;
		scrollToScreen(index);
	}

	public void setViewChangeListener(ViewChangeListener listener) {
		this.mViewChangeListener = listener;
	}

	/**
	 * Starts an animated snap; the current screen changes only when computeScroll finishes it. The
	 * duration is 2 ms per pixel, so going from scrollX 1500 to screen 2 at width 1080 moves 660
	 * px over 1320 ms.
	 */
	public void snapToScreenAnimate(int screen) {
		// Drawing caches are enabled for the animation, and computeScroll disables them when it
		// ends.
		enableChildDrawingCache();
		int target = Math.max(0, Math.min(screen, -1 + this.getChildCount()));
		boolean changed = (target != this.mCurrentScreen);
		this.mTargetScreen = target;
		View focusedChild = this.getFocusedChild();
		if ((focusedChild != null) && (changed)
				&& (focusedChild == this.getChildAt(this.mCurrentScreen)))
			focusedChild.clearFocus();
		int delta = target * getScreenWidth() - getScrollX();
		this.mScroller.startScroll(getScrollX(), 0, delta, 0,
				2 * Math.abs(delta));
		this.invalidate();
	}

	public void unlock() {
		this.mLocked = false;
	}
}
