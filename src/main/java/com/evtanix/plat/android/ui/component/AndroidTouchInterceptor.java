/*
 * Turns a ListView into a list whose rows can be dragged by a handle to reorder them, and
 * optionally removed, while a bitmap of the row floats in a separate window. onInterceptTouchEvent
 * starts a drag when a press lands inside the row's dragger view, and records the grab offsets and
 * the edge scroll zones. onTouchEvent then moves the floating image, tracks the target position,
 * resizes rows to open a gap and scrolls near the edges. On release it calls the drop or remove
 * listener and restores row heights. Dragging needs a drag or drop listener. deleteMode, read from
 * preferences, picks the removal style: in mode 0 the image follows the finger sideways and a
 * gesture detector is added when a remove listener is set; in mode 1 the image fades as it moves
 * right, and release far enough right removes the row.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evtanix.plat.android.R;

import unnamed.DragListener;
import unnamed.DropListener;
import unnamed.InterceptorGestureListener;
import unnamed.RemoveListener;

public class AndroidTouchInterceptor extends ListView {
	/**
	 * Drag-Drop 监听接口
	 */
	private DropListener dropListener;
	private RemoveListener removeListener;

	/**
	 * 拖动监听接口
	 */
	private DragListener dragListener;

	/**
	 * 拖动时使用的控件
	 */
	private ImageView dragView;
	/**
	 * 窗口服务
	 */
	private WindowManager windowManager;
	/**
	 * 窗口参数
	 */
	private WindowManager.LayoutParams windowParams;

	/**
	 * 列表项一半的高度
	 */
	private int halfHeight;

	/**
	 * 删除模式，从偏好设置读取
	 */
	private int deleteMode = -1;

	/**
	 * 拖动控件的图片
	 */
	private Bitmap dragBitmap;

	/**
	 * 拖动的起始位置
	 */
	private int srcPosition;

	/**
	 * 拖动结束位置
	 */
	private int dragPosition;

	/**
	 * 拖动时离开边框的有效距离
	 */
	private int touchSlop;

	/**
	 * 拖动的选择当前项目的顶部和Y之间的偏移量，像素
	 */
	private int itemOffset;

	/**
	 * Difference between the raw screen y and the view y at the press; added so the floating
	 * window follows the finger in screen coordinates.
	 */
	private int screenOffset;
	/**
	 * 各个item的高度数据
	 */
	private int normalHeight;
	/**
	 * Height given to the row at the drop point to open a gap; normalHeight is the height every
	 * row is reset to.
	 */
	private int expandedHeight;

	/**
	 * List的高度
	 */
	private int listHeight;
	/**
	 * 拖动上面的有效边框
	 */
	private int upperBound;

	/**
	 * 拖动下面的有效边框
	 */
	private int lowerBound;

	/**
	 * 手势识别类
	 */
	private GestureDetector gestureDetector;

	/**
	 * ListItem的矩形区信息
	 */
	private Rect hitRect = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public AndroidTouchInterceptor(Context context) {
		super(context);
		initConfig(context);
	}

	public AndroidTouchInterceptor(Context context, AttributeSet attrs) {
		super(context, attrs);
		initConfig(context);
	}

	public AndroidTouchInterceptor(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initConfig(context);
	}

	protected String tag = "AndroidTouchInterceptor";

	/**
	 * These static helpers give code outside the class access to private drag state, and to
	 * stopDrag and restoreItemHeights.
	 */
	public static Rect getHitRect(AndroidTouchInterceptor interceptor) {
		return interceptor.hitRect;
	}

	public static RemoveListener getRemoveListener(AndroidTouchInterceptor interceptor) {

		return interceptor.removeListener;
	}

	public static ImageView getDragView(AndroidTouchInterceptor interceptor) {
		return interceptor.dragView;
	}

	public static int getSrcPosition(AndroidTouchInterceptor interceptor) {
		return interceptor.srcPosition;
	}

	public static void restoreItemHeights(AndroidTouchInterceptor interceptor,
			boolean isDelete) {
		interceptor.restoreItemHeights(isDelete);
	}

	public static void stopDrag(AndroidTouchInterceptor interceptor) {
		interceptor.stopDrag();
	}

	/**
	 * 根据视图位置y坐标获取位置
	 * 
	 * @param y
	 * @return
	 */
	private int getPositionForY(int y) {
		// Shifts y by the grab offset and half a row, so the target changes when the middle of the
		// dragged image crosses a row. For example, with itemOffset 10 and halfHeight 30, y 100
		// checks y 60. A hit at or above the source is moved down by one. Above the first row the
		// result is 0; otherwise -1 is returned when no row matches.
		y = y - itemOffset - halfHeight;
		int position = findItemAt(0, y);
		if (position >= 0) {
			if (position <= srcPosition) {
				++position;
			}
		} else if (y < 0) {
			position = 0;
		}

		return position;
	}

	/**
	 * 查找包含坐标点的子项位置，找不到时返回-1
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private int findItemAt(int x, int y) {
		// A negative y is retried one normal row lower and the row before the hit is returned,
		// e.g. y -20 with normalHeight 60 checks 40. A hit at position 0 falls through to the scan
		// at the original y. The scan uses hitRect as scratch space and checks children from last
		// to first.
		if (y < 0) {
			int position = findItemAt(x, normalHeight + y);
			if (position > 0) {
				return position - 1;
			}
		}
		Rect frame = this.hitRect;
		for (int index = getChildCount() - 1; index >= 0; index--) {
			getChildAt(index).getHitRect(frame);
			if (frame.contains(x, y)) {
				return getFirstVisiblePosition() + index;
			}
		}
		return -1;
	}

	/**
	 * 调整各个子项的高度,以适应当前的拖曳位置
	 */
	private void adjustItemHeights() {
		// position is the child index that gets expanded. It is one further when dragging below
		// the source, because the source row stays in the child list. The source row is hidden
		// while it has not moved and shrunk to height 1 once it has; no row is expanded when
		// dragPosition is the last item.
		int position = dragPosition - getFirstVisiblePosition();
		if (dragPosition > srcPosition) {
			++position;
		}
		View wantedView = getChildAt(srcPosition - getFirstVisiblePosition());
		View nextVisibleChild;
		int childCount = 0;

		while ((nextVisibleChild = getChildAt(childCount)) != null) {
			int height = normalHeight;
			int visibility = View.VISIBLE;
			// 处理拖动的起始位置
			if (nextVisibleChild.equals(wantedView)) {
				if (dragPosition == srcPosition) {
					visibility = View.INVISIBLE;
				} else {
					height = 1;
				}
			} else if (childCount == position && dragPosition < getCount() - 1) {
				height = expandedHeight;
			}
			ViewGroup.LayoutParams lp = nextVisibleChild.getLayoutParams();
			lp.height = height;
			nextVisibleChild.setLayoutParams(lp);
			nextVisibleChild.setVisibility(visibility);
			childCount++;
		}
	}

	/**
	 * 
	 * 初始化时获取ListItem的高度
	 * 
	 * @param context
	 */
	private void initConfig(Context context) {

		// Shared (world-readable) preference files throw from Android 7 on: the file is private.
		SharedPreferences pref = context.getSharedPreferences("Music", Context.MODE_PRIVATE);

		// A missing key gives -1, which matches neither removal mode.
		deleteMode = pref.getInt("deletemode", -1);

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		Resources resources = getResources();
		normalHeight = resources
				.getDimensionPixelSize(R.dimen.touchInterceptor_normal_height);
		// All row heights come from dimension resources, so every row is taken to be normalHeight
		// tall.
		halfHeight = normalHeight / 2;
		expandedHeight = resources
				.getDimensionPixelSize(R.dimen.touchInterceptor_expanded_height);
		this.hitRect = new Rect();
	}

	/**
	 * 
	 * 开始拖动
	 * 
	 * @param mBitmap
	 * @param y
	 */
	private void beginDrag(Bitmap mBitmap, int y) {
		// Any earlier floating image is removed first, so at most one exists. From here the bitmap
		// is held in dragBitmap, and stopDrag recycles it.
		stopDrag();
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP;
		windowParams.x = 0;
		// Finger y minus the grab offset, plus the screen offset, so the image top sits where the
		// row's top was under the finger.
		windowParams.y = y - itemOffset + screenOffset;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;
		Context context = getContext();
		ImageView view = new ImageView(context);
		int backGroundColor = context.getResources().getColor(
				R.color.dragndrop_background);
		view.setBackgroundColor(backGroundColor);
		view.setImageBitmap(mBitmap);
		view.setPadding(3, 3, 3, 3);
		this.dragBitmap = mBitmap;
		this.windowManager = (WindowManager) context.getSystemService("window");
		windowManager.addView(view, windowParams);
		dragView = view;
	}

	/**
	 * 
	 * 停止拖动，停止view
	 * 
	 */
	private void stopDrag() {
		// With no drag active this does nothing; otherwise it removes the floating window and
		// recycles the bitmap.
		if (dragView != null) {
			WindowManager wm = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			wm.removeView(dragView);
			dragView.setImageDrawable(null);
			dragView = null;
		}
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
	}

	/**
	 * 更新上下滚动边界
	 * 
	 * @param y
	 */
	private void updateScrollBounds(int y) {
		// Undoes the narrow edge zones set at the press once the finger moves inward. With
		// listHeight 900, reaching y 350 resets upperBound to 300, and going at or below 600
		// resets lowerBound to 600.
		if (y >= listHeight / 3) {
			upperBound = listHeight / 3;
		}
		if (y <= listHeight * 2 / 3) {
			lowerBound = listHeight * 2 / 3;
		}
	}

	/**
	 * 移动拖动控件
	 * 
	 * @param x
	 * @param y
	 */
	private void moveDragView(int x, int y) {

		// In mode 1 the image stays opaque on the left half, then alpha falls linearly to 0 at the
		// right edge, e.g. width 400 and x 300 give (400 - 300) / 200 = 0.5.
		if (deleteMode == 1) {
			int width = dragView.getWidth();
			float alpha = 1.0f;
			int width2 = width / 2;
			if (x > width2) {
				alpha = (width - x) / (float) width2;
			}
			windowParams.alpha = alpha;
		}
		if (deleteMode == 0) {
			windowParams.x = x;
		}

		windowParams.y = y - itemOffset + screenOffset;
		windowManager.updateViewLayout(dragView, windowParams);
	}

	private void restoreItemHeights(boolean isDelete) {
		// 恢复父控件元素的高度
		int index = 0;
		// Resets every child to normal height and makes it visible. When the children run out
		// after a delete, the adapter is set again and the scroll position restored so the removed
		// row disappears. layoutChildren then runs, and the loop continues only if a child now
		// exists at this index.
		while (true) {
			View child = getChildAt(index);
			if (child == null) {
				if (isDelete) {
					int firstVisPos = getFirstVisiblePosition();
					int offset = getChildAt(0).getTop();
					setAdapter(getAdapter());
					setSelectionFromTop(firstVisPos, offset);
				}
				layoutChildren();
				child = getChildAt(index);
				if (child == null) {
					return;
				}
			}
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			lp.height = normalHeight;
			child.setLayoutParams(lp);
			child.setVisibility(View.VISIBLE);
			index++;
		}
	}

	/**
	 * ListView的拖放事件
	 * 
	 * @param ev
	 * @return
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 在初次使用时判断
		if (removeListener != null && gestureDetector == null) {
			// The gesture detector is created on first intercept only in mode 0 with a remove
			// listener set, and is never recreated.
			if (deleteMode == 0) {
				gestureDetector = new GestureDetector(getContext(),
						new InterceptorGestureListener(this));
			}
		}
		if (dragListener != null || dropListener != null) {
			// 根据触动事件类型来判断
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int x = (int) ev.getX();
				int y = (int) ev.getY();

				// 获取的当前位置
				int itemNumber = pointToPosition(x, y);
				if (itemNumber == AdapterView.INVALID_POSITION) {
					break;
				}
				ViewGroup item = (ViewGroup) getChildAt(itemNumber
						- getFirstVisiblePosition());
				itemOffset = y - item.getTop();
				screenOffset = (int) ev.getRawY() - y;

				View dragHandle = item
						.findViewById(R.id.view_touchinterceptor_dragger);
				dragHandle.getDrawingRect(hitRect);

				// A drag starts only when the press x is strictly between the dragger's left and
				// right edges; otherwise any floating image is cleared and the list handles the
				// touch as usual.
				if (x > dragHandle.getLeft() && x < dragHandle.getRight()) {

					item.setDrawingCacheEnabled(true);
					// Create a copy of the drawing cache
					Bitmap bitmap = Bitmap.createBitmap(item
							.getDrawingCache());

					beginDrag(bitmap, y);
					dragPosition = itemNumber;
					srcPosition = dragPosition;
					listHeight = getHeight();
					int touchSlop = this.touchSlop;
					// Edge zones start at the outer thirds but are pulled to touchSlop beyond the
					// press, so a press near an edge does not scroll at once. For example, height
					// 900, slop 16 and y 100 give upperBound min(84, 300) = 84.
					upperBound = Math.min(y - touchSlop, listHeight / 3);
					lowerBound = Math.max(y + touchSlop, listHeight * 2 / 3);
					return false;
				}
				stopDrag();
				break;

			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		if ((dragListener != null || dropListener != null)
				&& dragView != null) {
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				Rect r = this.hitRect;
				// The image bounds are read before stopDrag clears dragView. Mode 1 removes the
				// row when release x is beyond three quarters of the image width; otherwise a drop
				// is reported only for a position from 0 to count - 1.
				dragView.getDrawingRect(r);
				stopDrag();

				if (deleteMode == 1 && ev.getX() > r.right * 3 / 4) {
					if (removeListener != null) {
						removeListener.remove(srcPosition);
					}
					restoreItemHeights(true);
				}
				else {
					if (dropListener != null && dragPosition >= 0
							&& dragPosition < getCount()) {
						dropListener.drop(srcPosition, dragPosition);
					}
					restoreItemHeights(false);
				}
				break;

			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				moveDragView(x, y);
				int itemNumber = getPositionForY(y);
				if (itemNumber >= 0) {
					// The drag listener gets the old and new positions before dragPosition
					// changes; rows are resized only on a down event or when the target changes.
					if (action == MotionEvent.ACTION_DOWN
							|| itemNumber != dragPosition) {
						if (dragListener != null) {
							dragListener.drag(dragPosition, itemNumber);
						}
						dragPosition = itemNumber;
						adjustItemHeights();
					}
					int speed = 0;
					updateScrollBounds(y);
					if (y > lowerBound) {

						// Scrolls 4 pixels per event inside an edge zone and 16 in its outer half.
						// For example, with listHeight 900 and lowerBound 600, y 700 gives 4 and y
						// 800, beyond 750, gives 16.
						speed = y > (listHeight + lowerBound) / 2 ? 16 : 4;
					} else if (y < upperBound) {

						speed = y < upperBound / 2 ? -16 : -4;
					}
					if (speed != 0) {
						// Scrolls by moving the row at the middle of the list up or down by speed
						// pixels; if the middle falls on a divider, a point a little lower is
						// tried.
						int ref = pointToPosition(0, listHeight / 2);
						if (ref == AdapterView.INVALID_POSITION) {

							ref = pointToPosition(0, listHeight / 2
									+ getDividerHeight() + 64);
						}
						View v = getChildAt(ref - getFirstVisiblePosition());

						if (v != null) {
							int pos = v.getTop();
							setSelectionFromTop(ref, pos - speed);

						}
					}
				}
				break;
			}
			// While a drag is active, every event is consumed here.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void setDragListener(DragListener l) {
		dragListener = l;
	}

	public void setDropListener(DropListener l) {
		dropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		removeListener = l;
	}
}
