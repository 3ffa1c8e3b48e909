/*
 * Draws a news list item by hand: a title on one line shortened with an ellipsis, the first line
 * of the summary, the source right-aligned on the next row, and the rest of the summary on that
 * same row, cut to fit left of the source. setData stores the three strings and requests a redraw.
 * onDraw finds each overflow point by adding up per-character widths against the view width. Text
 * sizes are raw pixel values; the setters update both the field and the matching paints.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DensityUtil;
import unnamed.ResourceIds;

/**
 * 行情新闻ITEM
 * 
 */
public class HQNewsItem extends View {

	/**
	 * 标题文字内容
	 */
	private String title;

	/**
	 * 摘要内容
	 */
	private String summary;

	/**
	 * 新闻来源
	 */
	private String source;

	/**
	 * 标题文字画笔
	 */
	private Paint titlePaint;

	/**
	 * 摘要/新闻来源画笔
	 */
	private Paint sourcePaint;

	/**
	 * 更新时间画笔
	 */
	private Paint timePaint;

	/**
	 * 文字大小
	 */
	private float titleTextSize = 18;

	/**
	 * 摘要文字大小
	 */
	private float sourceTextSize = 11;

	/**
	 * 顶部空间
	 */
	private int topPadding = 8;

	/**
	 * 左右边表空间
	 */
	private int horizontalPadding = 5;

	/**
	 * 右边空间
	 */
	private int rightPadding = 10;

	/**
	 * 标题内容与新闻的边空间
	 */
	private int lineSpacing = 8;

	/**
	 * The only constructor that creates the paints; the other two chain here, so the paints exist
	 * before any size setter is called.
	 */
	public HQNewsItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public HQNewsItem(Context context) {
		this(context, null);
	}

	public HQNewsItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Sizes come from the getters so the paints start at the fields' default values.
	 */
	private void initPaints() {
		titlePaint = new Paint();
		titlePaint.setAntiAlias(true);
		titlePaint.setTextSize(getTitleTextSize());
		titlePaint.setColor(this.getContext().getResources().getColor(ResourceIds.Color.black));

		sourcePaint = new Paint();
		sourcePaint.setAntiAlias(true);
		sourcePaint.setTextSize(getSourceTextSize());
		sourcePaint.setColor(0xff484848);

		timePaint = new Paint();
		timePaint.setAntiAlias(true);
		timePaint.setTextSize(getSourceTextSize());
		timePaint.setColor(0xffB5B0B0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until setData supplies title and summary; source must also be non-null
		// because it is measured below.
		if (title == null || summary == null) {
			return;
		}
		// title文字的StartY坐标
		int startY = 0, x = horizontalPadding, y = topPadding;
		// 获取实际的开始位置
		startY = (int) (getHeight() / 3 - titlePaint.getTextSize());
		// y轴方向字体的位置, 因为坐标轴y轴方向指向左上所以这里取负
		int baseLineY = -(int) titlePaint.ascent();
		// The shortened text goes into a local copy, so title keeps the full string for later
		// draws. On overflow at character i, both i and i - 1 are dropped to make room
		// for the ellipsis.
		char[] title_ch = title.toCharArray();
		String shownTitle = title;
		// 一行能显示的最大宽度，超出部分以省略号结尾
		int maxCharWidth = getWidth() - horizontalPadding;
		int currWidth = 0;
		int len = title_ch.length;
		// Widths add into an int, so each character's fractional width is truncated as it is
		// added.
		for (int i = 0; i < len; ++i) {
			currWidth += titlePaint.measureText(String.valueOf(title_ch[i]));
			if (currWidth <= maxCharWidth) {
				continue;
			}
			shownTitle = title.substring(0, i - 1) + "…";
			break;
		}

		// The title sits 10 px further right than the summary lines.
		canvas.drawText(shownTitle, x + 10, startY + baseLineY, titlePaint);
		// 开始y值后移
		y = (int) (startY + sourcePaint.getTextSize() + lineSpacing + 5.0f);
		baseLineY = -(int) sourcePaint.ascent();

		char[] sum_chs = summary.toCharArray();
		String firstLine = this.summary;
		String other = null;
		currWidth = 0;
		len = sum_chs.length;
		maxCharWidth = getWidth() - horizontalPadding;
		for (int i = 0; i < len; ++i) {
			currWidth += sourcePaint.measureText(String.valueOf(sum_chs[i]));
			if (currWidth <= maxCharWidth) {
				continue;
			}
			// The character before the overflowing one also moves to the remainder, so the first
			// line ends two characters before overflow.
			firstLine = this.summary.substring(0, i - 1);
			other = this.summary.substring(i - 1);
			break;
		}
		canvas.drawText(firstLine, x, y + baseLineY + DensityUtil.dpToPx(getContext(), 6),
				sourcePaint);
		y = (int) (y + timePaint.getTextSize() + lineSpacing);
		baseLineY = -(int) sourcePaint.ascent();
		int width = (int) timePaint.measureText(source);
		// The source ends rightPadding px before the right edge.
		canvas.drawText(source, getWidth() - width - rightPadding, y + baseLineY + DensityUtil.dpToPx(getContext(), 6), timePaint);
		// The whole summary fitted on the first line, so only the source row is drawn.
		if (other == null || "".equals(other)) {
			return;
		}
		char[] others = other.toCharArray();
		currWidth = 0;
		len = others.length;
		// The remainder must fit left of the source, leaving two right paddings as a gap.
		int addchars = getWidth() - width - rightPadding * 2;
		for (int i = 0; i < len; ++i) {
			currWidth += sourcePaint.measureText(String.valueOf(others[i]));
			if (currWidth <= addchars) {
				continue;
			}
			// Math.max keeps the cut index at least 0 when the first character already overflows.
			other = other.substring(0, Math.max(i - 1, 0)) + "…";
			break;
		}
		canvas.drawText(other, x, y + baseLineY + DensityUtil.dpToPx(getContext(), 6), sourcePaint);
	}

	/**
	 * The second argument is stored as the summary.
	 */
	public void setData(String title, String sources, String source) {
		this.title = title;
		this.summary = sources;
		this.source = source;
		postInvalidate();
	}

	public float getTitleTextSize() {
		return titleTextSize;
	}

	/**
	 * The size setters do not request a redraw.
	 */
	public void setTitleTextSize(float titleTextSize) {
		this.titleTextSize = titleTextSize;
		titlePaint.setTextSize(titleTextSize);
	}

	public float getSourceTextSize() {
		return sourceTextSize;
	}

	public void setSourceTextSize(float sourceTextSize) {
		this.sourceTextSize = sourceTextSize;
		sourcePaint.setTextSize(sourceTextSize);
		timePaint.setTextSize(sourceTextSize);
	}

}
