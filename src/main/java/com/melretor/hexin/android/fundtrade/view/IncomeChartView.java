/*
 * Draws a paged weekly income chart from a list of maps that hold "yesterdayIncome" and "date"
 * strings, seven items to a page. The current page is drawn as a filled curve over a two-band
 * background, with date labels in a strip at the bottom. setData stores the list, derives the page
 * count and the y scale, and selects slot 0. onDraw reads currentPage and selectedIndex to place
 * the points and highlight one of them. A tap in onTouchEvent picks an index, redraws, and moves
 * the attached ViewPager to that index.
 */
package com.melretor.hexin.android.fundtrade.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BitmapDecoder;
import unnamed.DateUtils;
import unnamed.PageChangeListener;
import unnamed.DensityUtil;

public class IncomeChartView extends View {
	/**
	 * The width is split into 8 columns, so a page's 7 points sit on columns 1 to 7, leaving the
	 * edges at 0 and 8 columns for the lines that join neighbouring pages.
	 */
	private final int columnCount = 8;
	/**
	 * Items per page; page p holds list items p*7 up to p*7+6.
	 */
	private final int daysPerWeek = 7;
	/**
	 * These sizes are dp values, each passed through DensityUtil.dipToPx before use.
	 */
	private final int largeTextSize = 14;
	private final int smallTextSize = 12;
	private final int labelPadding = 10;
	private final int pointRadius = 3;
	private final int selectedRadius = 7;
	private final int iconWidth = 38;
	private final int iconHeight = 54;

	/**
	 * Null until setViewPager; a tap only moves a pager once one is set.
	 */
	private ViewPager viewPager = null;
	/**
	 * Maps with string values under "yesterdayIncome" and "date"; while this is null, onDraw and
	 * onTouchEvent do nothing.
	 */
	private List dataList = null;
	/**
	 * Set to size / 7, so 15 items give 2 and page 2 holds only item 14; 14 items also give 2, and
	 * that page is empty.
	 */
	private int lastPageIndex = 0;
	/**
	 * Largest absolute income, used to scale the y axis; 0 leaves every point on the zero line.
	 */
	private float maxAbsIncome = 0;
	private int currentPage = 0;
	/**
	 * Counted from the end of the list: numOfColumn turns it into a slot on the page, and setData
	 * starts it at size - 1, which is slot 0.
	 */
	private int selectedIndex = 0;

	private Paint labelPaint = null;
	private Paint gridPaint = null;
	private Paint curvePaint = null;
	private Paint fillPaint = null;
	private Paint upperFillPaint = null;
	private Paint lowerFillPaint = null;
	private Paint bottomPaint = null;
	private Paint pointPaint = null;
	private Paint selectedPointPaint = null;
	private Paint valuePaint = null;
	private Paint dashPaint = null;

	public IncomeChartView(Context context) {
		super(context);
		initPaints();
	}

	public IncomeChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	/**
	 * Gives the y where the curve meets the right edge. Page 0 starts on the zero line. Any other
	 * page starts at the income of item pageIndex * 7; for example, page 2 reads item 14. An empty
	 * last page (a list length that is a multiple of 7) starts on the zero line, where the page
	 * before it ends.
	 */
	private float calcStartY(List list, int pageIndex, float yPerUnit,
			float zeroY) {
		int startItemIndex = pageIndex * daysPerWeek;
		if (startItemIndex != 0 && startItemIndex < list.size()) {
			Map startItem = (Map) list.get(startItemIndex);
			String income = (String) startItem.get("yesterdayIncome");
			return zeroY - parseIncome(income) * yPerUnit;
		} else {
			return zeroY;
		}
	}

	/**
	 * Snaps the tap to the nearest column: the width is cut into 16 half columns, and the ceiling
	 * of the half-column count, halved by integer division, gives column k. For an 800 px display
	 * each half is 50, so x = 330 gives ceil(6.6) = 7 and k = 3. With 15 items on page 0 the
	 * result is 3 + 14 - 7 = 10. The y value is not used.
	 */
	private int pickIndex(float x, float y) {
		if (dataList == null) {
			return 0;
		}
		// This divides the display width while onDraw divides the view width, so taps line up with
		// the drawn columns when the view is as wide as the display.
		float xPerColumn = getScreenWidth() / (columnCount * 2.0f);
		return (int) Math.ceil(x / xPerColumn) / 2 + dataList.size() - 1
				- (currentPage + 1) * daysPerWeek;
	}

	/**
	 * Maps a selectedIndex to slot i, which onDraw places at x = (7 - i) columns; with 15 items,
	 * index 10 gives (14 - 10) % 7 = 4, drawn at column 3, the column pickIndex read. Only the
	 * remainder is kept, so the slot is lit on whatever page is shown, and -1 matches no slot.
	 */
	private int numOfColumn(int itemIndex) {
		if (itemIndex == -1) {
			return -1;
		} else {
			return (dataList.size() - 1 - itemIndex) % daysPerWeek;
		}
	}

	/**
	 * Changes the field without calling invalidate, so the view shows it only on its next redraw.
	 */
	public static int setSelectedIndex(IncomeChartView view, int index) {
		view.selectedIndex = index;
		return index;
	}

	/**
	 * Integer division, the same value setData stores as lastPageIndex.
	 */
	private int pageCount(List list) {
		return list.size() / daysPerWeek;
	}

	private String formatDate(String date) {
		return DateUtils.convertFormat(date, "yyyyMMdd", "MM-dd");
	}

	public static List getDataList(IncomeChartView view) {
		return view.dataList;
	}

	/**
	 * Builds each paint once, from both constructors. onDraw later adds gradient shaders to the
	 * two fill paints and restyles labelPaint for each label.
	 */
	private void initPaints() {
		labelPaint = new Paint();
		labelPaint.setStyle(Paint.Style.FILL);
		labelPaint.setAntiAlias(true);
		labelPaint.setColor(0xff323232);
		labelPaint.setTextSize(DensityUtil.dipToPx(getContext(), smallTextSize));

		gridPaint = new Paint();
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setAntiAlias(true);
		gridPaint.setColor(0xfffffffe);
		gridPaint.setStrokeWidth(1.0f);

		curvePaint = new Paint();
		curvePaint.setStyle(Paint.Style.STROKE);
		curvePaint.setAntiAlias(true);
		curvePaint.setColor(0xfffffffe);
		curvePaint.setStrokeWidth(1.0f);

		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(0x55fffffe);
		fillPaint.setStrokeWidth(1.0f);

		upperFillPaint = new Paint();
		upperFillPaint.setStyle(Paint.Style.FILL);
		upperFillPaint.setAntiAlias(true);
		upperFillPaint.setColor(0xfff76f93);
		
		lowerFillPaint = new Paint();
		lowerFillPaint.setStyle(Paint.Style.FILL);
		lowerFillPaint.setAntiAlias(true);
		lowerFillPaint.setColor(0xff8c9bd2);
		
		bottomPaint = new Paint();
		bottomPaint.setStyle(Paint.Style.FILL);
		bottomPaint.setAntiAlias(true);
		bottomPaint.setColor(0xfffffffe);

		pointPaint = new Paint();
		pointPaint.setStyle(Paint.Style.FILL);
		pointPaint.setAntiAlias(true);
		pointPaint.setColor(0xfffffffe);
		pointPaint.setStrokeWidth(1.0f);

		selectedPointPaint = new Paint();
		selectedPointPaint.setStyle(Paint.Style.FILL);
		selectedPointPaint.setAntiAlias(true);
		selectedPointPaint.setColor(0x77FFFFFE);
		selectedPointPaint.setStrokeWidth(1.0f);

		valuePaint = new Paint();
		valuePaint.setStyle(Paint.Style.FILL);
		valuePaint.setAntiAlias(true);
		valuePaint.setColor(0xfffffffe);
		valuePaint.setStrokeWidth(1.0f);
		valuePaint.setTextSize(DensityUtil.dipToPx(getContext(), largeTextSize));
		
		dashPaint = new Paint();
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setAntiAlias(true);
		dashPaint.setColor(0xaaFFFFFE);
		// Dashes of 5 on and 5 off, used for the vertical guides of unselected points.
		DashPathEffect pe = new DashPathEffect(new float[]{5, 5, 5, 5}, 0);
		dashPaint.setPathEffect(pe);
		dashPaint.setStrokeWidth(1.0f);
	}

	/**
	 * Sets the page that onDraw shows without redrawing; it must not pass lastPageIndex, since
	 * getPageItems reads items from this page.
	 */
	public static int setCurrentPage(IncomeChartView view, int page) {
		view.currentPage = page;
		return page;
	}

	/**
	 * For pages before lastPageIndex, (pageIndex + 1) * 7 is at most size, so the fixed 7-item
	 * loop stays in range; the last page takes what is left, 0 to 6 items.
	 */
	private List getPageItems(int pageIndex) {
		List list = new ArrayList();
		if(pageIndex == lastPageIndex) {
			for (int i = pageIndex * daysPerWeek; i < dataList.size(); i++) {
				list.add(dataList.get(i));
			}
		}else{
			for (int i = pageIndex * daysPerWeek; i < (pageIndex + 1) * daysPerWeek; i++) {
				list.add(dataList.get(i));
			}
		}
		
		return list;
	}

	/**
	 * Width of the default display in pixels, not this view's width.
	 */
	private float getScreenWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		float width = dm.widthPixels;
		return width;
	}

	/**
	 * Text that fails to parse as a float counts as 0.
	 */
	private float parseIncome(String income) {
		float incomeFloat = 0;
		try {
			incomeFloat = Float.parseFloat(income);
		} catch (NumberFormatException e) {
		}
		return incomeFloat;
	}

	/**
	 * Gives the y where the curve meets the left edge, from the first item of the next page. The
	 * last page ends on the zero line. If the next index is past the list, y is also the zero
	 * line.
	 */
	private float calcEndY(List list, int pageIndex, float yPerUnit,
			float zeroY) {
		float endY = 0;
		if(pageIndex != lastPageIndex){
			int endItemIndex = (pageIndex + 1) * daysPerWeek;
			if (endItemIndex != 0) {
				if (endItemIndex < list.size()) {
					Map endItem = (Map) list.get(endItemIndex);
					String income = (String) endItem.get("yesterdayIncome");
					endY = zeroY - parseIncome(income) * yPerUnit;
				} else {
					endY = zeroY;
				}
			} else {
				endY = zeroY;
			}
		}else{
			endY = zeroY;
		}
		return endY;
	}

	/**
	 * An empty list gives 0; otherwise the result is the largest absolute income, with unparseable
	 * values counted as 0, so incomes 2, -5 and 3 give 5.
	 */
	private float findMaxAbsIncome(List list) {
		float maxAbs = 0;
		if (list != null && list.size() == 0) {
			return maxAbs;
		}
		Map startItem = (Map) list.get(0);
		String incomeStr = (String) startItem.get("yesterdayIncome");
		maxAbs = Math.abs(parseIncome(incomeStr));

		for (int i = 0; i < list.size(); i++) {
			Map item = (Map) list.get(i);
			incomeStr = (String) item.get("yesterdayIncome");
			float income = parseIncome(incomeStr);

			if (Math.abs(income) > maxAbs) {
				maxAbs = Math.abs(income);
			}
		}
		return maxAbs;
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(dataList == null){
			return;
		}
		canvas.drawColor(0xfffffffe);

		int viewHeight = this.getHeight();
		int viewWidth = this.getWidth();
		// The bottom 20 dp holds the labels, and the chart area runs from 0 to height with the
		// zero line at its middle. Taking 20 dp as 40 px in a 220 px view, height is 180 and
		// middle is 90; upperHeight keeps 5 dp clear, giving 80. With maxAbsIncome 4, each unit is
		// 20 px, so an income of 2 lands at y 50 and -2 at 130.
		float height = viewHeight - DensityUtil.dipToPx(getContext(), 20.0f);
		float middle = height / 2f;
		float upperHeight = middle
				- DensityUtil.dipToPx(getContext(), labelPadding / 2);
		float yPerUnit = 0;
		// Guards the division; with a maximum of 0, yPerUnit stays 0 and every point sits on the
		// zero line.
		if (maxAbsIncome != 0) {
			yPerUnit = upperHeight / maxAbsIncome;
		}

		// The gradients depend on middle and height, so they are rebuilt on each draw rather than
		// in initPaints.
		LinearGradient upperFillGradient = new LinearGradient(
				0,
				0,
				0,
				(int)middle, 
				0xfff76f93,	
				0xc0f76f93,	
				Shader.TileMode.REPEAT);
		upperFillPaint.setShader(upperFillGradient);
		LinearGradient lowerFillGradient = new LinearGradient(
				0, 
				(int)middle,	
				0, 
				(int)height,
				0xc0f76f93,
				0xcc8c9bd2,
				Shader.TileMode.REPEAT);
		lowerFillPaint.setShader(lowerFillGradient);
		
		// Three bands: the upper gradient above the zero line, the lower gradient below it, and a
		// plain strip behind the labels.
		Rect upperRectangle = new Rect(0,0,viewWidth, (int)middle);
		canvas.drawRect(upperRectangle, upperFillPaint);
		Rect lowerRectangle = new Rect(0,(int)middle,viewWidth, (int)height);
		canvas.drawRect(lowerRectangle, lowerFillPaint);
		Rect bottomRectangle = new Rect(0,(int)height,viewWidth,viewHeight);
		canvas.drawRect(bottomRectangle, bottomPaint);

		// Grid lines at the zero line and at the bottom of the chart area.
		canvas.drawLine(0, middle, viewWidth, middle, gridPaint);
		canvas.drawLine(0, height, viewWidth, height, gridPaint);

		// viewWidth / columnCount is integer division, so a 1000 px view gives 125 px columns;
		// item 0 is drawn at 875 and item 6 at 125.
		float xPerColumn = viewWidth / columnCount;

		List items = getPageItems(currentPage);

		// The fill outline runs from the bottom left, up to the left-edge y, through the items
		// from last to first (left to right), to the right-edge y, and down to the bottom right.
		// drawPath closes the fill along the bottom.
		Path areaPath = new Path();
		areaPath.moveTo(0, height);
		areaPath.lineTo(0, calcEndY(dataList, currentPage, yPerUnit, middle));
		for (int i = items.size() - 1; i >= 0; i--) {
			Map item = (Map) items.get(i);
			String income = (String) item.get("yesterdayIncome");
			float y = parseIncome(income);
			areaPath.lineTo((daysPerWeek - i % daysPerWeek) * xPerColumn,
					middle - y * yPerUnit);
		}
		areaPath.lineTo(viewWidth,
				calcStartY(dataList, currentPage, yPerUnit, middle));
		areaPath.lineTo(viewWidth, height);
		canvas.drawPath(areaPath, fillPaint);

		// The curve walks the same points in the other direction, from the right edge to the left
		// edge, so it traces the top of the filled area.
		Path linePath = new Path();
		linePath.moveTo(viewWidth,
				calcStartY(dataList, currentPage, yPerUnit, middle));

		for (int i = 0; i < items.size(); i++) {
			Map item = (Map) items.get(i);
			String label = (String) item.get("date");
			label = formatDate(label);
			String income = (String) item.get("yesterdayIncome");
			float y = parseIncome(income);
			float x = (daysPerWeek - i % daysPerWeek) * xPerColumn;
			float pointY = middle - y * yPerUnit;

			linePath.lineTo(x, pointY);

			// Only the slot from numOfColumn gets the large dark label, halo, marker, value text
			// and a solid full-height line; every other slot gets a small grey label and a dashed
			// line.
			if (i == numOfColumn(selectedIndex)) {
				// labelPaint is shared, so its size and colour are set on each pass; otherwise the
				// previous label's style would carry over.
				labelPaint.setTextSize(DensityUtil.dipToPx(getContext(),
						largeTextSize));
				labelPaint.setColor(0xff323232);
				float labelWidth = labelPaint.measureText(label);
				canvas.drawText(label, x - labelWidth / 2f, viewHeight
						- DensityUtil.dipToPx(getContext(), labelPadding / 2),
						labelPaint);
				canvas.drawCircle(
						x,
						pointY,
						DensityUtil.dipToPx(getContext(), selectedRadius),
						selectedPointPaint);
				
				// Zero and gains put the marker and a "+" value below the point; losses put them
				// above, and the value carries its own minus sign.
				if (y >= 0) {
					// Flip the marker so it hangs below the point
					Matrix matrix = new Matrix();
					matrix.postRotate(-180);
					Bitmap bitMap = BitmapDecoder.decodeScaled(getResources(),
							2130838041, 
							DensityUtil.dipToPx(getContext(), iconWidth),
							DensityUtil.dipToPx(getContext(), iconHeight));
					Bitmap resizeBitMap = Bitmap.createBitmap(bitMap, 0, 0,
							bitMap.getWidth(), bitMap.getHeight(), matrix, true);
					canvas.drawBitmap(resizeBitMap, 
							x - resizeBitMap.getWidth() / 2,
							pointY + DensityUtil.dipToPx(getContext(), selectedRadius),
							valuePaint);

					float xPadding = DensityUtil.dipToPx(getContext(), selectedRadius) * 2;
					float width = valuePaint.measureText("+" + y);
					// The text comes from the parsed float, so an income of "2.50" shows as +2.5.
					canvas.drawText("+" + y, 
							x - width / 2,
							pointY + xPadding + resizeBitMap.getHeight() / 2, 
							valuePaint);
				} else {
					Bitmap bitMap = BitmapDecoder.decodeScaled(getResources(),
											2130838041, 
											DensityUtil.dipToPx(getContext(), iconWidth),
											DensityUtil.dipToPx(getContext(), iconHeight));
					canvas.drawBitmap(
							bitMap,
							x - bitMap.getWidth() / 2,
							pointY - bitMap.getHeight() - DensityUtil.dipToPx(getContext(), selectedRadius),
							valuePaint);

					float xPadding = DensityUtil.dipToPx(getContext(), selectedRadius);
					float width = valuePaint.measureText("" + y);
					canvas.drawText("" + y, 
							x - width / 2,
							pointY - xPadding - bitMap.getHeight() / 2, 
							valuePaint);
				}
				canvas.drawLine(x, 0, x, height, gridPaint);
			} else {
				labelPaint.setTextSize(DensityUtil.dipToPx(getContext(),
						smallTextSize));
				labelPaint.setColor(0xff888888);
				float labelWidth = labelPaint.measureText(label);
				canvas.drawText(label, x - labelWidth / 2f, viewHeight
						- DensityUtil.dipToPx(getContext(), labelPadding / 2),
						labelPaint);
				
				Path dashLinePath = new Path();
				dashLinePath.moveTo(x, 0);
				dashLinePath.lineTo(x, height);
				canvas.drawPath(dashLinePath, dashPaint);
			}

			// Every item gets a small point, drawn after the halo so it sits on top.
			canvas.drawCircle(x, pointY, DensityUtil.dipToPx(getContext(), pointRadius), pointPaint);

			
		}
		// Ends the curve at the left edge, at the height calcEndY reads from the next page's first
		// item.
		linePath.lineTo(0, calcEndY(dataList, currentPage, yPerUnit, middle));
		canvas.drawPath(linePath, curvePaint);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true even without data, so the view keeps the whole gesture.
		if(dataList == null){
			return true;
		}
		float x = 0;
		float y = 0;
		// Only ACTION_DOWN sets the coordinates; every other action leaves them at 0 and returns
		// at the check below, so one tap selects once. A touch at exactly x 0 or y 0 is dropped
		// the same way.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			y = event.getY();

			break;
		default:
			break;
		}
		
		if(x == 0 || y == 0){
			return true;
		}
		
		int selected = pickIndex(x, y);
		// Picks outside 0 to size - 1 are ignored; a valid one is stored, redrawn and passed to
		// the pager as its item index.
		if (selected <= dataList.size()-1 && selected >= 0) {
			selectedIndex = selected;
			invalidate();
			if(viewPager != null){
				viewPager.setCurrentItem(selectedIndex, true);
			}
		}
		
		return true;
	}

	/**
	 * The list must not be null, since its size is read at once. Selection restarts at size - 1
	 * (slot 0), while currentPage keeps its value.
	 */
	public void setData(List list) {
		dataList = list;
		lastPageIndex = pageCount(dataList);
		selectedIndex = list.size() - 1;
		maxAbsIncome = findMaxAbsIncome(list);
		invalidate();
	}
	
	/**
	 * Links the pager both ways: taps move it through setCurrentItem, and its page changes go to a
	 * PageChangeListener built from this view and showView. This replaces any listener the pager
	 * already had.
	 */
	public void setViewPager(ViewPager pager, TextView showView){
		viewPager = pager;
		pager.setOnPageChangeListener(new PageChangeListener(this, showView));
	}
}
