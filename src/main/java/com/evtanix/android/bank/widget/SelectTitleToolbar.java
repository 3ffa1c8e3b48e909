/*
 * Lays out a row of equal-width tab titles across the screen width and paints an indicator bitmap
 * under the selected one. initValue stores the titles and builds or reuses one TextView child per
 * title. changeViewPager and tab clicks move selectedIndex, recolor the titles and invalidate so
 * that onDraw redraws the indicator. A click reports the tab's index, taken from the child's id,
 * to the OnTitleSelectedListener.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.BitmapUtils;
import unnamed.ResourceIds;

/**
 * 选择tab的控件
 */
public class SelectTitleToolbar extends LinearLayout implements View.OnClickListener {

	private Paint paint;
	private OnTitleSelectedListener listener;
	public static String mVer;
	public static String mPara;
	/**
	 * This toolbar's own titles, set by initValue.
	 */
	private String[] titles = new String[] {};
	/**
	 * Index of the highlighted tab: its title is drawn red and the indicator sits under it.
	 */
	private int selectedIndex = 0;
	private Bitmap indicatorBitmap = null;
	private TextView lastTextView;
	/**
	 * Screen width divided by the title count; for example, 1080 px over 4 titles gives 270.
	 */
	private int itemWidth;
	private int measuredHeight;
	/**
	 * Canvas stored by the last onDraw, which updateIndicator draws on.
	 */
	private Canvas canvas;

	public SelectTitleToolbar(Context context) {
		super(context);
	}

	public SelectTitleToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		measuredHeight = getMeasuredHeight();
		this.canvas = canvas;
		updateIndicator();
	}

	public void updateIndicator() {
		measuredHeight = getMeasuredHeight();
		if (titles != null && titles.length > 0) {
			// Loaded and resized once for each set of titles, to their itemWidth.
			if (indicatorBitmap == null) {
				indicatorBitmap = BitmapUtils.loadBitmap(getResources(), ResourceIds.drawable.base_tabpager_indicator_selected, 0, 0, true);
				indicatorBitmap = BitmapUtils.resizeBitmap(indicatorBitmap, indicatorBitmap.getHeight(), itemWidth, true);
			}
			// x is the selected tab's left edge, so index 2 at width 270 gives 540, and the
			// bitmap's bottom meets the view's bottom.
			canvas.drawBitmap(indicatorBitmap, selectedIndex * itemWidth, measuredHeight - indicatorBitmap.getHeight(), paint);
		}
	}

	/**
	 * Binds one child per title, then removes surplus children left from a longer earlier title
	 * set; 5 children and 3 titles removes the last 2.
	 */
	public void drawText() {
		for (int i = 0; i < titles.length; i++) {
			bindTitleView(this, i, titles[i], itemWidth);
		}
		if (getChildCount() > titles.length) {
			removeViews(titles.length, getChildCount() - titles.length);
		}
	}

	/**
	 * Needs titles from initValue first, because updateItemWidth divides by their count.
	 */
	public void changeViewPager(int cur) {
		selectedIndex = cur;
		updateItemWidth();
		invalidate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		measuredHeight = getMeasuredHeight();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(210, 88, 88));
		canvas = new Canvas();
	}

	private void updateItemWidth() {
		int width = getScreenWidth();
		itemWidth = width / titles.length;
		drawText();
	}

	private int getScreenWidth() {
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displaymetrics);
		return displaymetrics.widthPixels;
	}

	/**
	 * Reuses the existing child at index when there is one and gives it the new width. A new
	 * child's id is its tab index, which onClick() reads back.
	 */
	private void bindTitleView(ViewGroup parent, int index, String title, int width) {
		TextView textView;
		if (parent.getChildCount() > index) {
			textView = (TextView) parent.getChildAt(index);
			textView.setLayoutParams(new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			textView = (TextView) LayoutInflater.from(getContext()).inflate(ResourceIds.layout.news_title_item_cell, null);
			textView.setGravity(Gravity.CENTER);
			textView.setId(index);
			textView.setOnClickListener(this);
			LayoutParams params = new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
			parent.addView(textView, params);
			lastTextView = textView;
		}

		if (index == selectedIndex) {
			textView.setTextColor(Color.rgb(210, 88, 88));
		} else {
			textView.setTextColor(Color.rgb(30, 30, 30));
		}
		textView.setText(title);
	}

	@Override
	public void onClick(View v) {
		// The id of a title child equals its tab index, as set by bindTitleView.
		if (v instanceof TextView) {
			int index = v.getId();
			v.requestFocus();
			selectedIndex = index;
			invalidate();
			drawText();

			// listener must be set through addListener before any click.
			listener.onTitleSelected(index);
		}
	}

	public void addListener(OnTitleSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * A null or empty argument is ignored, which keeps the divide in updateItemWidth away from
	 * zero. indicatorBitmap is reset so it is reloaded at the new width.
	 */
	public void initValue(String... arg) {
		if (arg != null && arg.length > 0) {
			titles = arg;
			indicatorBitmap = null;
			updateItemWidth();
		}
	}

	public interface OnTitleSelectedListener {
		void onTitleSelected(int index);
	}

}
