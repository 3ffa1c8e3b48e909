/*
 * Draws a two-row sell/buy quote panel for one stock. The values come from a StuffTableStruct
 * column for each entry in fieldIds. request queues a query built from the StockInfo set through
 * parseRuntimeParam, keyed by frame id, 1267 and this view's instance id. receive copies the first
 * value and color of each field and asks for a redraw. state records visibility: 1 in the
 * foreground and 3 in the background. A clear received in the background sets 2, and the cells are
 * then reset to "--" on the next onForeground.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ComponentPage;
import unnamed.DataReceiver2;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.InstanceManager;
import unnamed.DataStruct;
import unnamed.Logger;
import unnamed.LandFrameListener;

public class StockBSMM extends View implements ComponentPage, DataReceiver2,
		LandFrameListener {

	/** 页面状态 */
	private int state;
	/** 行高 */
	private float rowHeight;
	/**
	 * Set once, when the paint is first created in onDraw, from the landscape or portrait
	 * dimension current at that time. Each row resets the paint to it after a value text may have
	 * been shrunk.
	 */
	private float textSize;
	/** 文字画笔 */
	private Paint paint;
	/**
	 * Row i holds the values of fieldIds[i]; onDraw shows only element 0 of each row, next to
	 * sideLabels[i].
	 */
	private String[][] cellTexts;
	/** 文字颜色  **/
	private int[][] cellColors;

	/** 业务变量  **/
	private static final int[] fieldIds = { 0x15, 0x14 };
	/**
	 * Row order matches fieldIds: row 0 is drawn as sell and row 1 as buy.
	 */
	private static final String[] sideLabels = { "卖出", "买入" };
	private StockInfo stockInfo;
	/**
	 * Marks that no landscape frame id has been set through setmCurLandFrameid.
	 */
	private static int noFrameId = -1;
	private int curLandFrameId = noFrameId;

	public StockBSMM(Context context) {
		super(context);
	}

	public StockBSMM(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StockBSMM(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Falls back to 0 when InstanceManager throws QueueFullException, so requests then go out with
	 * instance id 0.
	 */
	private int getInstanceid() {
		int intanceId = 0;
		try {
			intanceId = InstanceManager.getInstanceId(this);
		} catch (QueueFullException e) {
			Logger.printStackTrace(e);
		}
		return intanceId;
	}

	/**
	 * Each table replaces both arrays completely; data of any other type is ignored.
	 * postInvalidate is used because it may be called from any thread.
	 */
	@Override
	public void receive(DataStruct dataStruct) {
		if (dataStruct instanceof StuffTableStruct) {
			StuffTableStruct table = (StuffTableStruct) dataStruct;
			int rowCount = fieldIds.length;
			if (cellTexts != null) {
				cellTexts = null;
			}
			if (cellColors != null) {
				cellColors = null;
			}
			cellTexts = new String[rowCount][];
			cellColors = new int[rowCount][];
			for (int i = 0; i < rowCount; i++) {
				cellTexts[i] = table.getData(fieldIds[i]);
				cellColors[i] = table.getDataColor(fieldIds[i]);
			}
			postInvalidate();
		}
	}

	/**
	 * Landscape with a recorded frame id uses that id. Otherwise the current page's frame id is
	 * used, and 2205 is returned when no UI manager or page is available. request and
	 * removeRequestStruct must resolve the same id to match.
	 */
	private int getFrameId() {
		if (HexinUtils.isLandscape() && curLandFrameId != noFrameId) {
			return curLandFrameId;
		} else if (MiddlewareProxy.getUiManager() != null
				&& MiddlewareProxy.getUiManager().getCurrentPage() != null) {

			return MiddlewareProxy.getUiManager().getCurrentPage().getFrameId();
		}
		
		return 2205;
	}

	@Override
	public void request() {
		// Hidden panels send nothing; without a stock code nothing is queued either.
		if (this.getVisibility() != View.VISIBLE) {
			return;
		}
		if (stockInfo != null) {
			String stockCode = stockInfo.stockCode;
			String marketCode = stockInfo.marketCode;
			if (!TextUtils.isEmpty(stockCode)) {
				// For example, stock code 000001 with an empty market code gives
				// "\r\nstockcode=000001"; a non-empty market code adds a second "\r\nmarketcode="
				// line.
				String requestStr = "\r\nstockcode=" + stockCode;
				if (!TextUtils.isEmpty(marketCode)) {
					requestStr += "\r\nmarketcode=" + marketCode;
				}
				MiddlewareProxy.addRequestToBuffer(getFrameId(), 1267,
						getInstanceid(), requestStr);
			}
		}
	}

	public void removeRequestStruct() {
		MiddlewareProxy.removeRequestStruct(getFrameId(), 1267, getInstanceid());
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void lock() {

	}

	public int OnNotifyProcess(String dataStr) {
		return 0;
	}

	@Override
	public void onBackground() {
		this.state = 3;
	}

	@Override
	public void onForeground() {
		// A value of 2 means clear arrived while in the background, so the reset it skipped is
		// done now.
		if (state == 2) {
			resetCells();
		}
		state = 1;
		setTheme();

	}

	/**
	 * 设置皮肤
	 */
	public void setTheme() {

		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.us_mmyd_bg));
		updateBorderColors();
	}

	/**
	 * The middle and bottom borders are looked up in the parent, and the left border in the
	 * grandparent; any link that is not a ViewGroup stops the walk.
	 */
	private void updateBorderColors() {
		if (!(getParent() instanceof ViewGroup)) {
			return;
		}
		View view = null;
		ViewGroup parent = (ViewGroup) getParent();
		if (parent == null) {
			return;
		}
		view = parent.findViewById(R.id.middle_border);
		if (view != null) {
			view.setBackgroundColor(ThemeManager.getColor(getContext(),
					R.color.wd_divider));
		}
		view = parent.findViewById(R.id.bottom_border);
		if (view != null) {
			view.setBackgroundColor(ThemeManager.getColor(getContext(),
					R.color.wd_divider));
		}
		if (!(parent.getParent() instanceof ViewGroup)) {
			return;
		}
		parent = (ViewGroup) parent.getParent();
		if (parent == null) {
			return;
		}
		view = parent.findViewById(R.id.left_border);
		if (view != null) {
			view.setBackgroundColor(ThemeManager.getColor(getContext(),
					R.color.wd_divider));
		}
	}

	@Override
	public void onRemove() {
		InstanceManager.removeInstance(this);
	}

	@Override
	public void onActivity() {
		// Forces state 1 just for clear so the cells are reset at once whatever the page state,
		// then restores the previous state.
		int tmpState = state;
		state = 1;
		clear();
		state = tmpState;
	}

	@Override
	public void unlock() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null) {
			Object obj = param.getValue();
			if (obj instanceof StockInfo) {
				stockInfo = (StockInfo) obj;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// Nothing is drawn until receive or resetCells has filled both arrays.
			if (this.cellTexts == null || this.cellColors == null) {
				return;
			}
			int borderLeft = getPaddingLeft();
			int borderTop = getPaddingTop();
			int borderRight = getPaddingRight();
			int borderBottom = getPaddingBottom();
			// 内容宽高
			int contentWidth = getWidth() - borderLeft - borderRight;
			int contentHeight = getHeight() - borderTop - borderBottom;

			if (paint == null) {
				paint = new Paint();
				paint.setAntiAlias(true);
				int textSizeId = HexinUtils.isLandscape() ? R.dimen.land_stock_wd_mx_tj_textsize
						: R.dimen.stock_wd_mx_tj_textsize;
				textSize = getResources().getDimension(textSizeId);
				paint.setTextSize(textSize);
			}
			// 内容右边界横坐标
			int crossLineX = borderLeft + contentWidth;
			// 格子的宽和高
			int widthBS = contentWidth - 2;
			int heightBS = contentHeight - 2;
			borderLeft += 1;
			borderTop += 1;

			// Integer division happens before the float store: with heightBS 81 and two labels,
			// rowHeight is 40.0.
			rowHeight = heightBS / sideLabels.length;
			if (cellTexts == null || cellTexts.length < 2 || cellColors == null
					|| cellColors.length < 2) {
				return;
			}
			// Maximum width for a value: half of what is left after the label and 10 pixels. With
			// widthBS 300 and a 40-pixel label, the result is 125.
			int textWidth = (int) ((widthBS - paint.measureText(sideLabels[0]) - 10) / 2);
			// Centers text in the first row: half the row height plus half of (descent minus top),
			// minus descent.
			float baseline = rowHeight / 2 + getTextHeight(paint) / 2 - paint
					.getFontMetrics().descent;
			int defaultColor = ThemeManager.getColor(getContext(),
					R.color.text_dark_color);
			for (int i = 0; i < sideLabels.length; i++) {
				paint.setColor(defaultColor);
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setTextSize(textSize);
				canvas.drawText(sideLabels[i], borderLeft + 15, baseline, paint);
				paint.setTextAlign(Paint.Align.RIGHT);
				String[] texts = cellTexts[i];
				int[] colors = cellColors[i];
				if (texts != null && texts.length > 0 && colors != null
						&& colors.length > 0) {
					int color = colors[0];
					// A color of -1, which resetCells stores, means the default text color; other
					// values go through HexinUtils.getTransformedColor.
					color = color == -1 ? defaultColor : HexinUtils
							.getTransformedColor(color, getContext());
					paint.setColor(color);
					paint.setTextSize(HexinUtils.getFitTextSize(textWidth,
							texts[0], textSize, paint));
					canvas.drawText(texts[0], widthBS - 15, baseline, paint);
				}
				// Only the gap between the two rows gets a divider, one pixel below the first row,
				// and the second baseline is moved down one extra pixel to clear it.
				if (i == 0) {
					Paint linePaint = createDividerPaint();
					float startY = rowHeight * (i + 1) + 1;
					canvas.drawLine(borderLeft - 1, startY, crossLineX + 4,
							startY, linePaint);
					baseline += rowHeight + 1;
				} else {
					baseline += rowHeight;
				}
			}
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
			Logger.error("StockBSMM", "onDraw():" + ex.getMessage());
		}

	}

	private Paint createDividerPaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(getResources().getDimension(R.dimen.font_large));
		paint.setColor(ThemeManager.getColor(getContext(), R.color.wd_divider));
		paint.setFakeBoldText(true);
		return paint;
	}

	private float getTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.descent - fm.top;
	}

	public void clear() {
        // The queued request is always dropped. Cells are reset at once only in the foreground; in
        // the background, state 2 defers the reset to onForeground.
        removeRequestStruct();
        if (state == 1) {
            resetCells();
        } else if (state == 3) {
            state = 2;
        }
    }

	/**
	 * 设为默认状态
	 */
	private void resetCells() {
		// Builds one-element rows holding "--" with color -1, which onDraw draws in the default
		// color.
		int rowCount = fieldIds.length;
		cellTexts = new String[rowCount][1];
		cellColors = new int[rowCount][1];
		for (int i = 0; i < rowCount; i++) {
			cellTexts[i][0] = "--";
			cellColors[i][0] = -1;
		}
		postInvalidate();
	}

	/**
	 * Lets the landscape frame pass its id, which getFrameId then prefers while the screen is in
	 * landscape.
	 */
	@Override
	public void setmCurLandFrameid(int curLandFrameId) {
		this.curLandFrameId = curLandFrameId;
	}
}
