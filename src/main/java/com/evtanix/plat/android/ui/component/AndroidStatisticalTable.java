/*
 * Draws a fixed eight-row grid split into two halves of four rows. Each half has a stacked
 * four-character label on the left and three data columns per row. Index 0 of each row parses to
 * the color of a small square, index 1 is the text after the square, and indexes 2 and 3 are
 * right-aligned values. setEqModel rebuilds the rows from a CjtjModel through setCell and requests
 * a redraw, and onMeasure sizes the view to the eight rows that onDraw paints.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.evtanix.plat.android.R;

import unnamed.CjtjModel;
import unnamed.EqModel;
import unnamed.EqView;

public class AndroidStatisticalTable extends View implements EqView {
	private static final String[] orderLevelNames = {
			"特大",
			"大单",
			"中单",
			"小单",
			"特大",
			"大单",
			"中单",
			"小单" };
	private static final int[] levelColors = {
			0xFFFF0000,
			0xFF970208,
			0xFF750000,
			0xFF320101,
			0xFF00FF05,
			0xFF04BD05,
			0xFF007501,
			0xFF043401, };
	private String[][] tableData;
	private String[][] defaultTableData = { { "0", "0%" }, // 特大 
			{ "2521", "%9" },// 大
			{ "6456", "23%" },// 中
			{ "2453", "15%" },// 小
			{ "447", "2%" },// 特大 
			{ "3251", "12%" },// 大
			{ "6723", "24%" },// 中
			{ "8926", "16%" }// 小

	};
	private Paint textPaint;
	private Paint linePaint;

	public AndroidStatisticalTable(Context context) {
		this(context, null);
	}

	/**
	 * Placeholder rows are set after delegating, so views made through either shorter constructor
	 * can draw; calling the three-argument constructor directly leaves tableData null, and onDraw
	 * then draws nothing.
	 */
	public AndroidStatisticalTable(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		// put default rows
		tableData = new String[][] { { "-1", "", "--", "--" },
				{ "-1", "", "--", "--" }, { "-1", "", "--", "--" },
				{ "-1", "", "--", "--" }, { "-1", "", "--", "--" },
				{ "-1", "", "--", "--" }, { "-1", "", "--", "--" },
				{ "-1", "", "--", "--" } };
	}

	public AndroidStatisticalTable(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(getResources().getDimension(
				R.dimen.font_smaller));
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(0.8f); // 描边宽度
		linePaint.setAntiAlias(true);
		linePaint.setColor(0xFF3D3D3D);
		intTable = new int[8][2];
	}

	private int getTextHeight(Paint paint) {
		FontMetrics fm = paint.getFontMetrics();
		// Height from the top of the tallest glyph down to the descent, rounded up; rowHeight,
		// onMeasure and the label stacking all use it.
		return (int) Math.ceil(fm.descent - fm.top);
	}

	private void setCell(int row, int column, String data) {
		// Maps the model's column keys 3265 to 3268 onto row indexes 0 to 3; any other key is
		// dropped.
		switch (column) {
		case 3265:
			tableData[row][0] = data;
			Log.d("color = ", data);
			break;
		case 3266:
			tableData[row][1] = data;
			break;
		case 3267:
			tableData[row][2] = data;
			break;
		case 3268:
			tableData[row][3] = data;
			break;
		default:
			break;
		}
	}

	private int[][] intTable;

	@Override
	public int getClassType() {
		return 0;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public EqModel getEqModel() {
		return null;
	}

	@Override
	public String getReqStr() {
		return null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Read the rows once, so a model set from another thread cannot swap them mid-draw.
		String[][] tableData = this.tableData;

		int mainWidth = (int) textPaint.measureText("主");
		int rectWidth = (int) textPaint.measureText("主") * 3 / 4;
		int rectSpaceWidth = (int) textPaint.measureText("主") / 2;
		int tableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int rowHeight = getTextHeight(textPaint) + 4;

		// An empty array, which setEqModel makes for a model with zero rows, is replaced by a
		// default eight-row set for this draw only.
		if (tableData == null) {
			return;
		} else if (tableData.length == 0) { // 增加默认数据
			tableData = new String[][] { { "16711680", "特大 ", "--", "--" },
					{ "12124160", "大单", "--", "--" },
					{ "9502720", "中单", "--", "--" },
					{ "6225920", "小单", "--", "--" },
					{ "65280", "特大 ", "--", "--" }, { "47360", "大单", "--", "--" },
					{ "37120", "中单", "--", "--" }, { "24320", "小单", "--", "--" } };
		}

		int x = getPaddingLeft();
		int y = getPaddingTop();
		// The label column is two character widths wide and the rest is split into three equal
		// data columns; a 300-pixel table with 20-pixel characters gives (300 - 40) / 3 = 86
		// pixels per column.
		int colWidth0 = (int) ((tableWidth - textPaint.measureText("主") - mainWidth) / 3F);
		// Reset here because the squares drawn below leave linePaint holding the last row's color.
		linePaint.setColor(0xFF3D3D3D);
		/* 画竖线 */
		for (int i = 0; i < 5; i++) {
			// Five vertical lines: the left edge, the label column's edge, and the right edges of
			// the three data columns.
			canvas.drawLine(0.5f + x, y, 0.5f + x, y + rowHeight * 8, linePaint);
			if (i == 0) {
				x += (int) (textPaint.measureText("主") + mainWidth);
			} else {
				x += colWidth0;
			}
		}

		x = getPaddingLeft();
		y = getPaddingTop();
		for (int i = 0; i < 9; i++) {
			// Horizontal lines with index 0, 4 and 8 span the full width to frame the two halves;
			// the row lines in between start after the label column.
			if (i == 0 || i == 4 || i == 8) {
				canvas.drawLine(x, 0.5f + y, x + tableWidth, 0.5f + y,
						linePaint);
			} else {
				canvas.drawLine(x + (textPaint.measureText("主") + mainWidth),
						0.5f + y, x + tableWidth, 0.5f + y, linePaint);
			}
			y += rowHeight;
		}

		/* 画"主动买入出 */
		textPaint.setTextAlign(Paint.Align.CENTER);
		x = getPaddingLeft()
				+ (int) (textPaint.measureText("主") + mainWidth) / 2;
		// Centers a stack of four characters in a four-row half; the same stack is repeated
		// rowHeight * 4 lower for the second half, which differs only in its last two characters.
		y = getPaddingTop()
				+ (rowHeight * 4 - getTextHeight(textPaint) * 4) / 2
				+ getTextHeight(textPaint) / 2;
		canvas.drawText("主", x, y, textPaint);
		canvas.drawText("主", x, y + rowHeight * 4, textPaint);
		y = y + getTextHeight(textPaint);
		canvas.drawText("动", x, y, textPaint);
		canvas.drawText("动", x, y + rowHeight * 4, textPaint);
		y = y + getTextHeight(textPaint);
		canvas.drawText("买", x, y, textPaint);
		canvas.drawText("卖", x, y + rowHeight * 4, textPaint);
		y = y + getTextHeight(textPaint);
		canvas.drawText("入", x, y, textPaint);
		canvas.drawText("出", x, y + rowHeight * 4, textPaint);

		x = getPaddingLeft() + (int) (textPaint.measureText("主") + mainWidth);
		y = getPaddingTop();
		textPaint.setTextAlign(Paint.Align.RIGHT);
		if (tableData != null) {
			for (int i = 0; i < 8; i++) {
				int cw = getPaddingLeft() + (int) textPaint.measureText("主")
						+ mainWidth;
				for (int j = 0; j < 3; j++) {
					if (j == 0) { // +特大
						// 画色块
						x = cw + (colWidth0 - (int) textPaint.measureText("特大")
								- rectWidth - rectSpaceWidth) / 2;
						// Column 0 must parse as an int or Integer.parseInt throws; the 0xFF alpha
						// byte makes the color opaque. The label is right-aligned to end one 特大
						// width past the gap after the square.
						int cColor = Integer.parseInt(tableData[i][0]);
						linePaint.setColor((0xFF << 24) | cColor);
						linePaint.setStyle(Paint.Style.FILL);
						canvas.drawRect(new Rect(x, (rowHeight - rectWidth) / 2
								+ y, x + rectWidth,
								(rowHeight - rectWidth) / 2 + y + rectWidth),
								linePaint);
						// 画特大
						canvas.drawText(tableData[i][1],
								x + rectWidth + rectSpaceWidth
										+ textPaint.measureText("特大"), y
										+ (rowHeight + getTextHeight(textPaint))
										/ 2 - 4, textPaint);
						cw += colWidth0;
					} else {
						// Values at indexes 2 and 3 are right-aligned half a text height inside
						// each column's right edge.
						canvas.drawText(tableData[i][j + 1], cw + colWidth0
								- getTextHeight(textPaint) / 2, y
								+ (rowHeight + getTextHeight(textPaint)) / 2
								- 4, textPaint);
						cw += colWidth0;
					}
				}
				y += rowHeight;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width is the spec size whatever its mode; the height is eight rows of text height plus
		// 4, plus 1 so that the bottom line at y = 8 * rowHeight + 0.5 stays inside the view.
		setMeasuredDimension(
				MeasureSpec.getSize(widthMeasureSpec),
				(getTextHeight(textPaint) + 4) * 8 + 1);
	}

	@Override
	public void setDescription(String k) {

	}

	@Override
	public void setEqModel(EqModel model) {
		if (model != null && model instanceof CjtjModel) {
			CjtjModel result = (CjtjModel) model;
			int[] keys = result.getKeys();
			String[][] table = result.getTable();
			if (tableData != null) {
				tableData = null;
			}
			int rows = result.getRowCount();
			// Zero rows gives an empty array, which onDraw swaps for default rows; otherwise at
			// least eight placeholder rows are made for onDraw's fixed loop, so 3 model rows give
			// 8 rows of which 3 are filled.
			String[][] data = new String[rows == 0 ? 0 : Math.max(rows, 8)][];
			for (int i = 0; i < data.length; i++) {
				data[i] = new String[] { "-1", "", "--", "--" };
			}
			tableData = data;
			// Model row i writes table[i][j] under column key keys[j], so the table needs
			// getRowCount rows, each with keys.length entries.
			for (int i = 0; i < result.getRowCount(); i++) {
				for (int j = 0; j < keys.length; j++) {
					setCell(i, keys[j], table[i][j]);
				}
			}
			// postInvalidate can be called off the UI thread, so a model set from another thread
			// still schedules a redraw.
			postInvalidate();
		}
	}

	@Override
	public void updateModel(EqModel model) {
		if (model.needsUpdate()) {
			setEqModel(model);
		}
	}
}
