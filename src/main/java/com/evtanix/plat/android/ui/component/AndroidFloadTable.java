/*
 * A custom Android view that draws a grid of text cells from a TableModel. It can show a header
 * row and border lines, and it highlights a cursor row or cell that moves with D-pad keys or with
 * coordinates passed to pointerPressed. Assigning a model registers the view as a listener, and
 * recalculateLayout then takes the row and column counts and each column's width from measured
 * text. onDraw, drawCellCursor, drawValues, drawTableLines and getItemIndexAt all read that layout
 * together with firstVisibleRow and firstVisibleColumn. Setters that change padding, border width
 * or value font size rerun the size and layout steps before repainting.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

import unnamed.EqModel;
import unnamed.EqView;
import unnamed.Logger;
import unnamed.StyleableAttrs;
import unnamed.TableModel;
import unnamed.TableModelListener;
import unnamed.TextUtil;

public class AndroidFloadTable extends View implements
		View.OnTouchListener, EqView, TableModelListener
{
	// 单元格文本对齐方式
	private static final int CELL_TEXT_ALIGNMENT_LEFTMOST_SIDE = 0;
	private static final int CELL_TEXT_ALIGNMENT_CENTER = 1;
	private static final int CELL_TEXT_ALIGNMENT_RIGHTMOST_SIDE = 2;

	protected String description = "AndroidFloadTable";
	/**
	 * Holds the leading border plus each column's width and trailing border. recalculateLayout
	 * sets it, and onDraw compares it with the view width to set tableFitsHorizontally.
	 */
	private int totalColWidth;//列表总宽度
	/**
	 * Added only to widths measured from cell values, not to widths measured from headers.
	 */
	private final int defaultPadding = 10;

	/**
	 * The starting width of every column: colPaddingTotal plus the width of "X" in valuesPaint.
	 */
	private int defaultColWidth;
	private int headerHeight;

	/**
	 * setModel rejects null, but recalculateLayout and moveSelection still handle a null model.
	 */
	TableModel model; // may be null

	// 以下参数都是从styleable中获取的--------------------------------
	int colWidths[];//字段列的宽度
	int defaultCellHeight;
	int colPadding = 2;//列内边距
	/**
	 * Field initializers run in order, so this starts at 4. setColPadding keeps it at twice
	 * colPadding.
	 */
	int colPaddingTotal = colPadding * 2;
	int rowPadding = 10;//行内边距
	int rowPaddingTotal = rowPadding * 2;
	int borderLineWidth = 1;//边框线的宽度
	private int rowCount = 0; //行数
	private int columnCount = 0;//列数
	boolean showHeaders = false;//是否显示表头
	boolean showHorizontalTableLines = false;//是否显示边框横线
	private boolean showVerticalTableLines = false;//是否显示边框竖线
	Paint headersPaint = null;//表头画笔
	Paint valuesPaint = null;//单元格文本画笔
	Paint linePaint = null;//分割线画笔
	Paint cursorPaint = null;//高亮行画笔
	/**
	 * An absolute model row index. selectedRowOffset subtracts firstVisibleRow to get the
	 * on-screen position.
	 */
	int selectedCellRow;//选中行索引
	int selectedCellColumn;//选中列索引
	/**
	 * The constructor overwrites this from a styled attribute (default false), and onFocusChanged
	 * sets it to the focus state.
	 */
	boolean cursorOn = true;

	private boolean wrapCursor = false;
	boolean cellCursorEnable = false;//是否支持单元格同时加亮
	int firstVisibleColumn = 0;
	/**
	 * The last column index that drawHeaders or drawValues visited.
	 */
	private int drawnColumn = 0;
	int firstVisibleRow = 0;
	/**
	 * Set by drawValues to the last row it started drawing. moveSelection uses it to decide when
	 * to scroll, and drawTableLines uses it to size the lines.
	 */
	private int lastVisibleRow = 0;
	boolean tableFitsHorizontally = true;

	// 以下成员是滚动用的变量--------------------------------------------
	// 当前激活画框
	private boolean drawCursorRect = true;
	private boolean canScrollVertical = false;
	private int maxScrollAmountVertical = 0;
	private boolean canScrollHorizontal = false;
	private int maxScrollAmountHorizontal = 0;
	private Vector switchView = new Vector();

	/**
	 * Offsets that onAnimationEnd undoes by scrolling the opposite way.
	 */
	public int distanceX;

	public int distanceY;

	public AndroidFloadTable(Context context)
	{
		this(context, null);
	}

	public AndroidFloadTable(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public AndroidFloadTable(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// 获取配置项
		initPaints();
		// Each index selects an entry of StyleableAttrs.AndroidFloadTable, and the setter it feeds
		// shows its role. initPaints must run first because these setters change the paints.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				StyleableAttrs.AndroidFloadTable);
		setCursorOn(ta.getBoolean(0, false));
		setHeadersColor(ta.getColor(3, 0xFFFFFFFF));
		setValuesColor(ta.getColor(11, 0xFFFFFFFF));
		setBorderLineColor(ta.getColor(5, 0xFF333333));
		setCursorColor(ta.getColor(1, 0xFFFFFFFF));
		setCellCursorEnable(ta.getBoolean(2, false));
		setShowHorizontalTableLines(ta.getBoolean(8, true));
		setShowVerticalTableLines(ta.getBoolean(7, true));
		// These padding setters also run updateDefaultSizes and recalculateLayout. With no model
		// yet, the layout comes out as zero rows and zero columns.
		setColPadding(ta.getInteger(13, colPadding));
		setRowPadding(ta.getInteger(14, rowPadding));
		setBorderLineWidth(ta.getInteger(6, borderLineWidth));
		// A font size of 0, or an absent attribute, keeps the 16 px size set in initPaints.
		int headersFontSize = ta.getDimensionPixelOffset(4, 0);
		if (headersFontSize > 0)
		{
			setHeadersFontSize(headersFontSize);
		}
		int valuesFontSize = ta.getDimensionPixelOffset(12, 0);
		if (valuesFontSize > 0)
		{
			setValuesFontSize(valuesFontSize);
		}
		ta.recycle();
		// Called again so defaultColWidth and defaultCellHeight match the final paint state even
		// when setValuesFontSize skipped an unchanged size.
		updateDefaultSizes();
		this.setHorizontalFadingEdgeEnabled(true);
		this.setVerticalFadingEdgeEnabled(true);
		this.setFadingEdgeLength(5);
	}

	/**
	 * The line stroke width is taken from borderLineWidth's initializer value of 1.
	 * setBorderLineWidth updates it later.
	 */
	private void initPaints()
	{
		valuesPaint = new Paint();
		valuesPaint.setAntiAlias(true);
		valuesPaint.setTextSize(16);
		valuesPaint.setColor(0xFFFFFFFF);
		headersPaint = new Paint();
		headersPaint.setAntiAlias(true);
		headersPaint.setTextSize(16);
		headersPaint.setColor(0xFFFFFFFF);
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(borderLineWidth);
		linePaint.setAntiAlias(true);
		linePaint.setColor(0xFF333333);
		cursorPaint = new Paint();
		cursorPaint.setStyle(Paint.Style.FILL);
		cursorPaint.setColor(0xFF333333);
		setPadding(1, 1, 1, 1);

	}

	// -----------坐标计算相关处理开始-----------------------------
	/**
	 * 计算选择列偏移，用于计算单元格框
	 * 
	 * @return
	 */
	private int selectedColumnOffset()
	{
		// Widths 50 and 60, border 1, first visible column 0, selected column 2: 1 + 51 + 61 =
		// 113. If the selected column is at or before the first visible one, the result is just
		// the border width.
		int accumPx = borderLineWidth;
		final int c = selectedCellColumn;
		for (int i = firstVisibleColumn; i < c; ++i)
		{
			accumPx += colWidths[i] + borderLineWidth;
		}
		return accumPx;
	}

	/**
	 * 计算选择行偏移，用于计算单元格框
	 * 
	 * @return
	 */
	private int selectedRowOffset()
	{
		// Selected row 5, first visible row 3, cell height 30, border 1: 2 * 31 = 62. The result
		// is negative when the selection is above the window.
		return (selectedCellRow - firstVisibleRow)
				* (defaultCellHeight + borderLineWidth);
	}

	/**
	 * 计算表格高度
	 * 
	 * @return
	 */
	protected int computeTableHeight()
	{
		// Three rows of height 30 with border 1 give 1 + 3 * 31 = 94. A header row adds text
		// height, both row paddings and one more border.
		int accumPx = borderLineWidth + rowCount
				* (defaultCellHeight + borderLineWidth);
		if (showHeaders)
		{
			accumPx += TextUtil.getTextHeight(headersPaint) + rowPaddingTotal
					+ borderLineWidth;
		}
		return accumPx;
	}

	/**
	 * 调整文本左右偏移
	 * 
	 * @param i
	 * @param currentColumn
	 * @param paint
	 * @param alignment
	 * @return
	 */
	int alignTextX(int i, int currentColumn, Paint paint, int alignment)
	{
		// The incoming x already includes the left border and colPadding. For a column 80 wide
		// with border 1 and padding 2, center adds 81/2 - 3 = 37 and right adds 80 - 3 = 77. The
		// chosen alignment stays set on the paint.
		switch (alignment)
		{
		case CELL_TEXT_ALIGNMENT_LEFTMOST_SIDE:
		{
			paint.setTextAlign(Paint.Align.LEFT);
			break;
		}
		case CELL_TEXT_ALIGNMENT_CENTER:
		{
			paint.setTextAlign(Paint.Align.CENTER);
			i += (colWidths[currentColumn] + borderLineWidth) / 2
					- (borderLineWidth + colPadding);
			break;
		}
		case CELL_TEXT_ALIGNMENT_RIGHTMOST_SIDE:
		{
			paint.setTextAlign(Paint.Align.RIGHT);
			i += colWidths[currentColumn] - (borderLineWidth + colPadding);
			break;
		}
		default:
			break;
		}
		return i;
	}

	// -----------坐标计算相关处理结束-----------------------------

	// -----------滚动相关处理开始-----------------------------
	void drawCellCursor(Canvas g, int top, int containerWidth)
	{
		// top is the header band height. In row mode the fill starts at borderLineWidth and spans
		// the container width minus two borders and the horizontal padding. Cell mode uses the
		// selected column's offset and width. Row 2 with the first visible row 0, cell height 30,
		// border 1 and a 24 px header gives y = 62 + 1 + 1 + 24 = 88.
		Logger.log("AndroidFloadTable", selectedCellColumn + " "
				+ selectedCellRow);
		if (cursorOn && drawCursorRect)
		{
			int x = 0, y = 0, width = 0, height = 0;

			x = cellCursorEnable ? selectedColumnOffset() : borderLineWidth;
			y = selectedRowOffset() + borderLineWidth;
			if (showHeaders)
			{
				y += borderLineWidth + top;
			}

			width = cellCursorEnable ? colWidths[selectedCellColumn]
					: containerWidth - 2 * borderLineWidth - getPaddingLeft()
							- getPaddingRight();
			height = defaultCellHeight;
			Logger.log("AndroidFloadTable", x + " " + y + " " + width + " "
					+ height);
			g.drawRect(new Rect(x, y, x + width, y + height), cursorPaint);
		}
	}

	// -----------事件处理开始---------------------------------
	protected boolean moveSelection(int direction)
	{
		// Only the four D-pad arrow codes are handled; any other key returns false. The returned
		// flag says whether the key was consumed.
		if (model == null)
			return false;
		boolean eventHandled = false;
		boolean repaint = false;
		// With the cursor on, up and down move the row by one and scroll the window by one row
		// when the row leaves firstVisibleRow..lastVisibleRow. Left and right move the column,
		// clamped to the column range.
		if (cursorOn)
		{
			if (direction == KeyEvent.KEYCODE_DPAD_UP
					|| direction == KeyEvent.KEYCODE_DPAD_DOWN
					|| direction == KeyEvent.KEYCODE_DPAD_LEFT
					|| direction == KeyEvent.KEYCODE_DPAD_RIGHT)
			{
				int sign = direction == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1;
				if (direction == KeyEvent.KEYCODE_DPAD_UP
						|| direction == KeyEvent.KEYCODE_DPAD_DOWN)
				{
					sign = direction == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1;
					selectedCellRow += sign;
					if (selectedCellRow < firstVisibleRow
							|| selectedCellRow > lastVisibleRow)
					{ // 需要滚动
						// With 10 rows and lastVisibleRow 7, pressing down from row 7 gives 8, so
						// firstVisibleRow increments and the view repaints. Pressing down from row
						// 9 gives 10, which clamps back to 9 and returns false without a repaint.
						if (selectedCellRow >= 0)
						{
							if (selectedCellRow < firstVisibleRow)
							{
								firstVisibleRow--;
								repaint = eventHandled = true;
							}
							else if (selectedCellRow >= rowCount)
							{
								selectedCellRow = rowCount - 1;
								lastVisibleRow = rowCount - 1;
							}
							else if (selectedCellRow > lastVisibleRow)
							{
								firstVisibleRow++;
								repaint = eventHandled = true;
							}
						}
						else if (selectedCellRow < 0)
						{
							// Moving above row 0 pins both the selection and the window to the top
							// and leaves the key unconsumed.
							selectedCellRow = firstVisibleRow = 0;
						}
						else
						{
							eventHandled = true;
							repaint = true;
						}

					}
					else
					{
						eventHandled = true;
						repaint = true;
					}
				}
				else
				{
					if (direction == KeyEvent.KEYCODE_DPAD_LEFT
							|| direction == KeyEvent.KEYCODE_DPAD_RIGHT)
					{
						// The column changes without moving firstVisibleColumn. At the left edge
						// the key is not consumed. At the right edge the column is clamped and the
						// key is reported handled, but there is no repaint.
						selectedCellColumn += sign;
						if (selectedCellColumn < 0)
						{
							selectedCellColumn = 0;
						}
						else if (selectedCellColumn >= columnCount)
						{
							selectedCellColumn = columnCount - 1;
							eventHandled = true;
						}
						else
						{
							eventHandled = repaint = true;
						}
					}
					else
					{
						eventHandled = repaint = true;
					}
				}
			}
		}
		else
		{
			// With the cursor off, any arrow key turns it on and places the selection. With
			// wrapCursor, up and left jump to the last row (left also to the last column), and
			// down and right jump to (0,0). Without wrapCursor the selection always goes to (0,0).
			if (direction == KeyEvent.KEYCODE_DPAD_UP
					|| direction == KeyEvent.KEYCODE_DPAD_DOWN
					|| direction == KeyEvent.KEYCODE_DPAD_LEFT
					|| direction == KeyEvent.KEYCODE_DPAD_RIGHT)
			{
				if (wrapCursor)
				{
					if (direction == KeyEvent.KEYCODE_DPAD_UP)
					{
						selectedCellRow = rowCount - 1;
					}
					else if (direction == KeyEvent.KEYCODE_DPAD_DOWN)
					{
						selectedCellRow = 0;
					}
					else if (direction == KeyEvent.KEYCODE_DPAD_LEFT)
					{
						selectedCellRow = rowCount - 1;
						selectedCellColumn = columnCount - 1;
						drawnColumn = selectedCellColumn;
					}
					else if (direction == KeyEvent.KEYCODE_DPAD_RIGHT)
					{
						selectedCellRow = 0;
						selectedCellColumn = 0;
					}
				}
				else
				{
					selectedCellRow = 0;
					selectedCellColumn = 0;
				}
				eventHandled = true;
				repaint = true;
				cursorOn = true;
			}
		}

		if (repaint)
		{
			invalidateTable();
		}
		Logger.log("AndroidFloadTable", "traverse " + eventHandled);
		return eventHandled;
	}

	// -----------单元格绘制处理开始-----------------------------

	/**
	 * 绘制表头
	 * 
	 * @param canvas
	 * @param top
	 * @param containerWidth
	 * @param indicatorSpace
	 * @return
	 */
	boolean drawHeaders(Canvas canvas, int top, int containerWidth,
			int indicatorSpace)
	{
		// Each header is centered in its column, starting at firstVisibleColumn, until x passes
		// containerWidth. The method returns false in every case, and onDraw passes that on to
		// drawValues as wholeLineVisible.
		if (showHeaders)
		{
			int textHeight = TextUtil.getTextHeight(headersPaint);
			// ascent is negative, so negating it gives the distance from the text top to the
			// baseline. Text drawn at y + offset has its top at y.
			int offset = (int) -headersPaint.ascent();
			int x = borderLineWidth;
			int y = top + rowPadding + borderLineWidth;
			int width;
			String str;
			for (int i = firstVisibleColumn; i < model.getColumnCount(); ++i)
			{
				drawnColumn = i;
				str = model.getHeader(i);
				width = colWidths[i];
				if (str != null)
				{
					headersPaint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(str.toString(), width / 2 + x, y + offset,
							headersPaint);
				}
				x += width + borderLineWidth;

				if (x > containerWidth)
				{
					break;
				}
			}
			indicatorSpace += borderLineWidth;
			top += rowPadding + textHeight + borderLineWidth + rowPadding
					+ borderLineWidth;
		}
		return false;
	}

	/**
	 * 绘制单元格数字
	 * 
	 * @param g
	 * @param top
	 * @param bottom
	 * @param textX
	 * @param containerWidth
	 * @param wholeLineVisible
	 * @param indicatorSpace
	 * @return
	 */
	boolean drawValues(Canvas g, int top, int bottom, boolean textX,
			int containerWidth, boolean wholeLineVisible, int indicatorSpace)
	{
		int x;
		int y;
		int textHeight = TextUtil.getTextHeight(valuesPaint);
		int offset = (int) -valuesPaint.ascent();
		// Rows are drawn from firstVisibleRow, with top stepping by the cell height plus the
		// border, until top passes bottom. Each cell's color comes from the model and overwrites
		// valuesPaint's color.
		for (int i = firstVisibleRow; i < model.getRowCount(); i++)
		{
			lastVisibleRow = i;
			x = borderLineWidth + colPadding;
			y = top + rowPadding + borderLineWidth;
			for (int j = firstVisibleColumn; j < model.getColumnCount(); j++)
			{
				drawnColumn = j;
				int color = model.getColor(j, i);
				String str = model.getText(j, i);
				int alignment = model.getAlign(j, i);
				int tempX = alignTextX(x, j, valuesPaint, alignment);
				if (str != null)
				{
					if (cursorOn && cellCursorEnable && j == selectedCellColumn
							&& i == selectedCellRow)
					{
						valuesPaint.setColor(color);
						g.drawText(str.toString(), tempX, y + offset,
								valuesPaint);
					}
					else
					{
						valuesPaint.setColor(color);
						g.drawText(str.toString(), tempX, y + offset,
								valuesPaint);
					}
				}
				x += colWidths[j] + borderLineWidth;
				// A column that crosses the right edge marks the row as not wholly visible.
				// Landing exactly on the edge just ends the row.
				if (x > containerWidth)
				{
					wholeLineVisible = false;
					break;
				}
				if (x == containerWidth)
				{
					break;
				}
			}
			top += defaultCellHeight + borderLineWidth;
			if (top > bottom)
			{
				break;
			}
		}
		return wholeLineVisible;
	}

	// -----------绘制处理结束-----------------------------

	void recalculateLayout()
	{
		if (model != null)
		{
			// A null model clears the counts and hides the headers, so onDraw draws nothing.
			rowCount = model.getRowCount();
			columnCount = model.getColumnCount();
		}
		else
		{
			// 没有数据
			columnCount = 0;
			rowCount = 0;
			showHeaders = false;
		}

		if (columnCount == 0)
		{
			colWidths = null;
		}
		else
		{
			int i, j;
			// Each column starts at defaultColWidth and grows to fit its widest value and header.
			// A value 40 px wide with padding 2 needs 4 + 40 + 10 = 54.
			colWidths = new int[columnCount];
			for (i = 0; i < columnCount; i++)
				colWidths[i] = defaultColWidth;
			if (model != null)
			{
				int columnCount = model.getColumnCount();
				int rowCount = model.getRowCount();
				for (i = 0; i < columnCount; ++i)
					for (j = 0; j < rowCount; ++j)
					{
						String str = model.getText(i, j);
						if (str != null)
						{
							// 数值列额外加上10的宽度
							int neededWidth = colPaddingTotal
									+ TextUtil.getTextWidth(valuesPaint,
											str.toString()) + defaultPadding;
							if (neededWidth > colWidths[i])
							{
								colWidths[i] = neededWidth;
							}
						}
					}
				showHeaders = model.hasHeaders();
				if (model.hasHeaders())
				{
					for (i = 0; i < columnCount; ++i)
					{
						String str = model.getHeader(i);
						if (str != null)
						{
							int neededWidth = colPaddingTotal
									+ TextUtil.getTextWidth(headersPaint,
											str.toString());
							if (neededWidth > colWidths[i])
							{
								colWidths[i] = neededWidth;
							}
						}
					}
				}
			}
			// 加上边框线宽度
			totalColWidth = borderLineWidth;
			for (int k = 0; k < colWidths.length; k++)
			{
				totalColWidth = totalColWidth + colWidths[k] + borderLineWidth;
			}
			// 总宽度不足时把剩余宽度平均分给所有列，使表格充满整个宽度
			if (totalColWidth < this.getWidth())
			{
				int colNumber = (getWidth() - totalColWidth) / columnCount;
				for (int k = 0; k < (colWidths.length); k++)
				{
					colWidths[k] = colWidths[k] + colNumber;
				}
				totalColWidth = this.getWidth();
			}
		}
	}

	// -----------表格线处理开始-----------------------------
	void drawTableLines(Canvas g, int indicatorSpace, int containerWidth,
			int x)
	{
		// The x parameter is overwritten by the vertical-line loop. When vertical lines are off, x
		// keeps the caller's value and the horizontal lines run to it. The table height covers the
		// visible rows plus the header band.
		int y = 0, x2, i;
		if (!(isShowHorizontalTableLines() || isShowVerticalTableLines()))
			return;

		int tableHeight = getCellHeight()
				* (lastVisibleRow - firstVisibleRow + 1);
		if (showHeaders)
		{
			tableHeight += borderLineWidth + indicatorSpace;
		}

		// 竖线画在每列右侧，x记录最后一条竖线的位置
		if (isShowVerticalTableLines())
		{

			y = 0;
			x2 = y;
			// Each vertical line sits at the right edge of a column, counted from 0. Widths 50 and
			// 60 with border 1 put lines at 51 and 112. The loop stops once it reaches
			// containerWidth.
			for (i = firstVisibleColumn; i < columnCount && x2 < containerWidth; i++, x2 = x)
			{
				x = x2 + colWidths[i] + borderLineWidth;
				g.drawLine(x, y, x, tableHeight, linePaint);
			}
		}

		// 横线，有表头时从表头下方开始
		if (this.isShowHorizontalTableLines())
		{
			// y is still 0 here. Horizontal lines start below the header band when headers show,
			// and the loop draws at most rowCount + 1 lines and stops below tableHeight.
			y = showHeaders ? y + indicatorSpace + borderLineWidth : y;
			for (int row = 0; row <= rowCount && y <= tableHeight; row++, y += defaultCellHeight
					+ borderLineWidth)
			{
				g.drawLine(0, y, x, y, linePaint);
			}
		}
		// 绘制边框线，在getPaddingLeft()与getPaddingTop()处画直线
		if (this.isShowHorizontalTableLines() && this.isShowVerticalTableLines())
		{
			g.drawLine(getPaddingLeft(), 0, getPaddingLeft(), tableHeight,
					linePaint);
			g.drawLine(0, getPaddingTop(), x, getPaddingTop(), linePaint);
		}
	}

	// 更新默认的列宽和行高
	void updateDefaultSizes()
	{
		// The cell height only grows, because Math.max keeps the current value. A text height of
		// 19 with a row padding total of 20 gives 39 unless the height is already larger.
		defaultColWidth = colPaddingTotal
				+ TextUtil.getTextWidth(valuesPaint, "X");
		defaultCellHeight = Math.max(
				TextUtil.getTextHeight(valuesPaint) + rowPaddingTotal,
				defaultCellHeight);
	}

	// -----------表格线处理结束-----------------------------

	// get and set方法
	public int getBorderLineWidth()
	{
		return borderLineWidth;
	}

	public int getCellHeight()
	{
		// Includes one border line, which is the per-row step used in drawing and hit testing.
		return defaultCellHeight + borderLineWidth;
	}

	@Override
	public int getClassType()
	{
		return 0;
	}

	public int getColPadding()
	{
		return colPadding;
	}

	public int[] getColWidths()
	{
		return colWidths;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	@Override
	public EqModel getEqModel()
	{
		return model;
	}

	/**
	 * Returns {column, row} for a hit, or {-1, -1}. The column is resolved only when
	 * cellCursorEnable is set; otherwise it stays -1. The model must be non-null.
	 */
	public int[] getItemIndexAt(int x, int y)
	{
		int[] itemIndex =
		{ -1, -1 };
		int top = 0;
		if (showHeaders)
		{
			int textHeight = TextUtil.getTextHeight(headersPaint);
			top = top + rowPaddingTotal + textHeight + borderLineWidth;
		}
		top += borderLineWidth;

		boolean clickRow = true;
		for (int i = firstVisibleRow; i < model.getRowCount(); ++i)
		{
			// A row that would extend past the view's bottom ends the search with no hit.
			if (top + defaultCellHeight + borderLineWidth > getHeight())
			{
				clickRow = false;
				break;
			}
			int x1 = borderLineWidth + colPadding;
			int y1 = top + rowPadding + borderLineWidth;
			// The test is strict on both sides, so a point exactly on a row boundary matches no
			// row.
			if (top < y && top + defaultCellHeight > y)// 先确定哪一行
			{
				itemIndex[1] = i;
				if (cellCursorEnable)
				{// 标记焦点框或者焦点元素的条件
					for (int j = firstVisibleColumn; j < model
							.getColumnCount(); ++j)
					{
						if ((x1 < x && x1 + colWidths[j] > x))
						{// 得到该点击行具体的坐标
							itemIndex[0] = j;
							itemIndex[1] = i;
							break;
						}
						x1 += colWidths[j] + borderLineWidth;
						if (x1 > this.getWidth())
						{
							clickRow = true;
							break;
						}
					}
					break;
				}
				else
				{
					clickRow = true;
					break;
				}
			}
			top += defaultCellHeight + borderLineWidth;
			if (top > this.getHeight())// 如果行数点过了超过一个画布的高度
			{
				clickRow = false;
				break;
			}
		}
		if (clickRow)
		{
			return itemIndex;
		}
		return new int[]
		{ -1, -1 };
	}

	public int getMaxScrollAmountHorizontal()
	{
		return maxScrollAmountHorizontal;
	}

	public int getMaxScrollAmountVertical()
	{
		return maxScrollAmountVertical;
	}

	@Override
	public String getReqStr()
	{
		return "";
	}

	public int getRowPadding()
	{
		return rowPadding;
	}

	public int getSelectedCellColumn()
	{
		return selectedCellColumn;
	}

	public int getSelectedCellRow()
	{
		return selectedCellRow;
	}

	public Vector getSwitchView()
	{
		return switchView;
	}

	public TableModel getTableModel()
	{
		return this.model;
	}

	public int getTotalColWidth()
	{
		return this.totalColWidth;
	}

	public void invalidateTable()
	{
		// Skips invalidate while the view has no size, as it does during the constructor's
		// setters.
		if (getWidth() > 0 && getHeight() > 0)
		{
			invalidate();
		}
	}

	public boolean isCanScrollHorizontal()
	{
		return canScrollHorizontal;
	}

	public boolean isCanScrollVertical()
	{
		return canScrollVertical;
	}

	public boolean isCellCursorEnable()
	{
		return cellCursorEnable;
	}

	public boolean isCursorOn()
	{
		return cursorOn;
	}

	public boolean isShowHorizontalTableLines()
	{
		return showHorizontalTableLines;
	}

	public boolean isShowVerticalTableLines()
	{
		return showVerticalTableLines;
	}

	public boolean isTableFitsHorizontally()
	{
		return tableFitsHorizontally;
	}

	public int measureHeight(int measureSpec)
	{
		// Ignores the spec and always requests the full table height.
		return computeTableHeight();
	}

	/**
	 * 测量表格实际占用的宽度
	 * 
	 * @param measureSpec
	 * @return
	 */
	public int measureWidth(int measureSpec)
	{
		// Adds the column widths, one border per column plus one, and the horizontal padding.
		// Widths 50 and 60 with border 1 and padding 1 on each side give 3 + 2 + 110 = 115.
		// Returns 0 when there are no columns.
		int visibleWidth = this.getWidth();
		int columnsTotalWidth = 0;
		// 在列宽已知的情况下直接计算宽度
		if (colWidths == null)
		{
			columnsTotalWidth = 0;
		}
		else
		{
			columnsTotalWidth += borderLineWidth * (colWidths.length + 1)
					+ this.getPaddingLeft() + this.getPaddingRight();
			for (int i = 0; i < colWidths.length; i++)
			{
				columnsTotalWidth += colWidths[i];
			}
		}
		return columnsTotalWidth;
	}

	/**
	 * 触屏返回
	 * 
	 * @return
	 */

	public boolean moveAction(MotionEvent event)
	{
		return false;
	}

	@Override
	public void onAnimationEnd()
	{
		System.out.println("movex:" + distanceX);
		System.out.println("movey:" + distanceY);
		// Each offset is undone once and then reset, so a second end event does not scroll again.
		if (distanceX != 0)
		{
			scrollBy(-distanceX, 0);
			distanceX = 0;
		}
		if (distanceY != 0)
		{
			scrollBy(0, -distanceY);
			distanceY = 0;
		}
		super.onAnimationEnd();
	}

	@Override
	public void onAnimationStart()
	{
		super.onAnimationStart();

	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// indicatorSpace holds the header band height. The cursor fill is painted first so that
		// headers, values and lines draw over it. Nothing is drawn without a model or when rows or
		// columns are zero.
		int indicatorSpace = 0, top = 0;
		int width = this.getWidth();
		int height = this.getHeight();
		boolean wholeLineVisible;
		tableFitsHorizontally = totalColWidth <= width ? true : false;
		int bottom = height - 1;
		int containerWidth = width - 1;

		if (showHeaders)
		{
			indicatorSpace += Math.max(headerHeight,
					TextUtil.getTextHeight(headersPaint) + rowPaddingTotal);
		}
		if (this.model != null && rowCount != 0 && columnCount != 0)
		{
			if (drawnColumn >= columnCount - 1)
			{
				int sumWidth = 0;
				for (int i = firstVisibleColumn; i <= drawnColumn
						&& i < columnCount; i++)
				{
					sumWidth += colWidths[i];
				}
			}
			drawCellCursor(canvas, indicatorSpace, getWidth());
			wholeLineVisible = drawHeaders(canvas, top, width, indicatorSpace);
			// Values start one border below the header band.
			drawValues(canvas,
					indicatorSpace + borderLineWidth, height,
					true, width, wholeLineVisible, indicatorSpace);
			drawTableLines(canvas, indicatorSpace, getWidth(), width);
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect)
	{
		this.cursorOn = gainFocus;
		invalidateTable();
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Logger.log("AndroidFloadTable", "onKeyDown");
		// Every key is routed to moveSelection, which returns false for any key that is not an
		// arrow.
		return moveSelection(keyCode);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		Logger.log("AndroidFloadTable", "onKeyUp");
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom)
	{

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Both measure helpers ignore their spec argument, so the view always asks for the table's
		// full size.
		setMeasuredDimension(measureWidth(heightMeasureSpec),
				measureHeight(widthMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		invalidateTable();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches are not consumed here. Selection by position goes through pointerPressed, which
		// takes x and y directly.
		return false;
	}

	/**
	 * Selects the hit row and, in cell mode, the hit column. The cursor turns on only for a row
	 * hit. The method always repaints and returns true, and the model must be non-null.
	 */
	public boolean pointerPressed(int x, int y)
	{

		// 用点去除下标
		int[] itemIndex = this.getItemIndexAt(x, y);

		// 行选择
		if (itemIndex[1] >= 0 && itemIndex[1] < model.getRowCount())
		{
			cursorOn = true;
			selectedCellRow = itemIndex[1];
		}

		// 单元格选择
		if (cellCursorEnable
				&& (itemIndex[0] >= 0 && itemIndex[0] < model.getColumnCount()))
		{
			selectedCellColumn = itemIndex[0];
		}

		invalidateTable();
		return true;
	}

	public boolean pointerReleased(int x, int y)
	{
		int[] itemIndex = this.getItemIndexAt(x, y);
		if (itemIndex[1] >= 0 && itemIndex[1] < model.getRowCount())
		{
			if (selectedCellRow >= 0)
			{
			}
		}
		invalidateTable();
		return true;
	}

	// -----------属性set-----------------------------

	public void setBorderLineColor(int color)
	{
		linePaint.setColor(color);
	}

	public void setBorderLineWidth(int borderLineWidth)
	{
		// The column widths include the border, so the layout is rebuilt. The default sizes are
		// not recomputed.
		this.borderLineWidth = borderLineWidth;
		linePaint.setStrokeWidth(borderLineWidth);
		recalculateLayout();
		invalidateTable();
	}

	public void setCanScrollHorizontal(boolean canScrollHorizontal)
	{
		this.canScrollHorizontal = canScrollHorizontal;
	}

	public void setCanScrollVertical(boolean canScrollVertical)
	{
		this.canScrollVertical = canScrollVertical;
	}

	public void setCellCursorEnable(boolean cellCursorEnable)
	{
		this.cellCursorEnable = cellCursorEnable;
	}

	public void setColPadding(int padding)
	{
		this.colPadding = padding;
		this.colPaddingTotal = padding * 2;
		updateDefaultSizes();
		recalculateLayout();
		invalidateTable();
	}

	/**
	 * Replaces the array without updating totalColWidth. The next recalculateLayout overwrites it.
	 */
	public void setColWidths(int[] colWidths)
	{
		this.colWidths = colWidths;
	}

	public void setCursorColor(int color)
	{
		cursorPaint.setColor(color);
	}

	public void setCursorOn(boolean cursorOn)
	{
		this.cursorOn = cursorOn;
	}

	/**
	 * updateDefaultSizes may raise the new value to the text height plus the row padding.
	 */
	public void setDefaultCellHeight(int defaultCellHeight)
	{
		this.defaultCellHeight = defaultCellHeight;
		updateDefaultSizes();
	}

	@Override
	public void setDescription(String description)
	{
		this.description = description;
	}

	@Override
	public void setEqModel(EqModel eqModel)
	{
		// Models that are not TableModels are ignored.
		if (eqModel != null && eqModel instanceof TableModel)
		{
			this.setModel((TableModel) eqModel);
		}
	}

	public void setHeadersColor(int headersColor)
	{
		headersPaint.setColor(headersColor);
	}

	/**
	 * Only repaints. Header-based column widths are not remeasured until the next
	 * recalculateLayout.
	 */
	public void setHeadersFontSize(float headersFontSize)
	{
		if (headersFontSize > 0
				&& headersPaint.getTextSize() != headersFontSize)
		{
			headersPaint.setTextSize(headersFontSize);
			invalidateTable();
		}

	}

	public void setMaxScrollAmountHorizontal(int maxScrollAmountHorizontal)
	{
		// Negative amounts are stored as 0.
		if (maxScrollAmountHorizontal > 0)
		{
			this.maxScrollAmountHorizontal = maxScrollAmountHorizontal;
		}
		else
		{
			this.maxScrollAmountHorizontal = 0;
		}
	}

	public void setMaxScrollAmountVertical(int maxScrollAmountVertical)
	{
		if (maxScrollAmountVertical > 0)
		{
			this.maxScrollAmountVertical = maxScrollAmountVertical;
		}
		else
		{
			this.maxScrollAmountVertical = 0;
		}
	}

	public void setModel(TableModel model)
	{
		// The previous model is detached before validation. If an exception is then thrown,
		// this.model keeps the old reference even though the view no longer listens to it.
		if (this.model != null)
			this.model.removeListener(this);
		if (model == null)
		{
			throw new IllegalArgumentException();
		}
		if (model != null)
		{
			if (model.getRowCount() < 0)
				throw new IllegalArgumentException();
			if (model.getColumnCount() < 0)
				throw new IllegalArgumentException();
			model.addListener(this);
		}
		this.model = model;
		recalculateLayout();
		invalidateTable();
	}

	public void setRowPadding(int rowPadding)
	{
		this.rowPadding = rowPadding;
		this.rowPaddingTotal = rowPadding * 2;
		updateDefaultSizes();
		recalculateLayout();
		invalidateTable();
	}

	public void setShowHorizontalTableLines(boolean showHorizontalTableLines)
	{
		if (this.showHorizontalTableLines != showHorizontalTableLines)
		{
			this.showHorizontalTableLines = showHorizontalTableLines;
			invalidateTable();
		}
	}

	public void setShowVerticalTableLines(boolean showVerticalTableLines)
	{
		if (this.showVerticalTableLines != showVerticalTableLines)
		{
			this.showVerticalTableLines = showVerticalTableLines;
			invalidateTable();
		}
	}

	public void setSwitchView(Vector v)
	{
		switchView = v;
	}

	public void setValuesColor(int valuesColor)
	{
		valuesPaint.setColor(valuesColor);
	}

	public void setValuesFontSize(float valuesFontSize)
	{
		// Changing the value font resizes the default cells and column widths before the repaint.
		if (valuesFontSize > 0 && valuesPaint.getTextSize() != valuesFontSize)
		{
			valuesPaint.setTextSize(valuesFontSize);
			updateDefaultSizes();
			recalculateLayout();
			invalidateTable(); // 调整table
		}
	}

	@Override
	public void tableModelChanged(TableModel model)
	{
		// Notifications from any model other than the current one are ignored.
		if (model == this.model)
		{
			recalculateLayout();
			invalidateTable();
		}
	}

	@Override
	public void updateModel(EqModel eqModel)
	{
		// The model is applied only once it reports ready.
		if (eqModel.isReady())
		{
			this.setEqModel(eqModel);
		}
	}

}
