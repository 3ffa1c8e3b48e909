/*
 * Draws financial chart series from a CurveModel2 onto an Android view: polylines, candlesticks,
 * volume bars, red-green bars, histograms, filled histogram outlines, up/down markers and bitmap
 * markers. setEqModel and the first size change call prepareData, which has the model's CurveObj
 * compute x positions for the measured size and sets the model's start/end window. onDraw then
 * calls drawAll, which sends each visible GraphItem, by its draw type, to one drawing method. Each
 * drawing method reads the positions for the current zoom index, the item's MaxMin range and its
 * data series, and maps values into the padded height. The inherited paint is shared and restyled
 * by every drawing method, and the needRecal flag decides whether positions are computed again.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.evtanix.plat.android.R;

import unnamed.ChartView;
import unnamed.CqData;
import unnamed.CurveGraphHandler;
import unnamed.CurveListener;
import unnamed.CurveModel2;
import unnamed.CurveObj;
import unnamed.DataSeries;
import unnamed.EqModel;
import unnamed.GraphItem;
import unnamed.Logger;
import unnamed.MaxMin;
import unnamed.OnRecalAxisPosListener;
import unnamed.OnWidthChangeListener;
import unnamed.StyleableAttrs;

/**
 * 时分图、K线
 */
public class AndroidCurveGraph extends AndroidComponent implements ChartView {

	/**
	 * Applied to the paint only when positive; see setTextSize.
	 */
	private float textSize;
	private int textColor;
	/**
	 * Stroke width used only while drawing line series (draw type 100); it defaults to the paint's
	 * width when no attribute is given.
	 */
	private float strokeWidth;
	/**
	 * One Path reused by drawHistogramPath, which resets it on each call.
	 */
	private Path path;
	/**
	 * Set at construction and by reset(), cleared by prepareData once positions are computed;
	 * updateAxisPos runs only while it is false.
	 */
	private boolean needRecal;	//是否需要重新计算绘图使用的坐标，默认为true
	/**
	 * When true, onMeasure sizes the view from the last x position, and width changes go to
	 * widthChangeListener instead of updateAxisPos.
	 */
	private boolean scrollable;	//自身宽度是否可以宽于画布,默认值为false
	
	/**
	 * When true, onTouchEvent bypasses the position listener and leaves the result from super
	 * unchanged.
	 */
	private boolean forQueue;
	private OnRecalAxisPosListener recalAxisPosListener;
	private CurveListener positionListener;
	private OnWidthChangeListener widthChangeListener;
	
	/**
	 * Walks the model's items in index order, so a later item paints over earlier ones. Draw types
	 * that no case matches are skipped without drawing. Locking on the CurveObj keeps the pass
	 * from interleaving with other code that synchronizes on the same object.
	 */
	private void drawAll(Canvas canvas) {
		if(model != null) {
			CurveModel2 modelS = (CurveModel2) this.model;
			CurveObj dataObj = modelS.getCurveObj();
			if(dataObj != null) {
				synchronized (dataObj) {
					int num = modelS.getItemCount();
					for(int i = 0; i < num; i++) {
						GraphItem seriesItem = modelS.getItem(i);
						if (seriesItem != null && seriesItem.isVisible()) {
							switch(seriesItem.getDrawType()) {
							case 100:// 画线
								// Only line series use the configured strokeWidth. The paint's
								// previous width is restored afterwards so the other draw types
								// keep it.
								float tempW = paint.getStrokeWidth();
								if (strokeWidth != tempW) {
									paint.setStrokeWidth(strokeWidth);
									drawLineSeries(canvas, seriesItem, dataObj);
									paint.setStrokeWidth(tempW);
								} else {
									drawLineSeries(canvas, seriesItem, dataObj);
								}

								break;
							case 105:// K线
								drawKLine(canvas, seriesItem, dataObj);
								break;
							case 101:// 红绿柱
								drawRedGreen(canvas, seriesItem, dataObj);
								break;
							case 104:// 柱状图
								drawHistogram(canvas, seriesItem, dataObj);
								break;
							// 空方块
							case 107:
								drawPlaceholder(canvas, seriesItem, dataObj);
								break;
							case 102:// 除权除息
								drawCQ(canvas, seriesItem, dataObj);
								break;
							case 103:// 画量
								drawVolume(canvas, seriesItem, dataObj);
								break;
							case 106:// 柱状路径图
								drawHistogramPath(canvas, seriesItem, dataObj);
								break;
							case 108:// 绘制柱状图
								drawBar(canvas, seriesItem, dataObj);
								break;
							case 109: // 绘制涨跌对比曲线
								drawSQDB(canvas, seriesItem, dataObj);
								break;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 画空心方框,边线向内收缩半个像素
	 * @param canvas 画布
	 * @param left 左边界
	 * @param top 上边界
	 * @param right 右边界
	 * @param bottom 下边界
	 */
	private void drawStrokeRect(Canvas canvas,int left, int top, int right, int bottom) {
		// Leaves the shared paint in STROKE style; drawFillRect and the other fill paths set the
		// style again before filling.
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(left+0.5f,top+0.5f,right-0.5f,bottom-0.5f,paint);
	}
	
	/** 绘制折线数据
	 * @param canvas
	 * @param seriesItem
	 * @param dataObj
	 */
	private void drawLineSeries(Canvas canvas, GraphItem seriesItem, CurveObj dataObj) {
		// Each guard below logs and returns without drawing anything, so a bad item only loses its
		// own series.
		if (seriesItem == null || dataObj == null) {
			Logger.debug("AndroidCurveGraph", "param is null when drawLine");
			return;
		}
		
		CurveModel2 modelS = (CurveModel2) this.model;
		int index = modelS.getZoomIndex();
		
		// The zoom index selects both the bar width in KLINE_WIDTH and the position array, so it
		// must be a valid KLINE_WIDTH index.
		if (index < 0 || index >= CurveObj.KLINE_WIDTH.length) {
			Logger.debug("AndroidCurveGraph", "zoomIndex is error when drawLine");
			return;
		}
		
		// pos[j] is the x of the j-th visible point, with j counted from start, so pos is indexed
		// by window offset and data by absolute index.
		int[] pos = dataObj.getPositions(index);
		if(pos == null) {
			Logger.debug("AndroidCurveGraph", "pos is null when drawLine");
			return;
		}
		
		// Integer.MIN_VALUE from getColor is treated as "no color configured".
		int color = seriesItem.getColor(0);
		if(color == Integer.MIN_VALUE) {
			Logger.debug("AndroidCurveGraph", "color is error value when drawLine");
			return ;
		}
		
		int[] dataId = seriesItem.getDataIds();
		if(dataId == null || dataId.length == 0) {
			Logger.debug("AndroidCurveGraph", "dataId is null when drawLine");
			return ;
		}
		
		MaxMin maxMin = dataObj.getMaxMin(seriesItem.getMaxMinId());
		if (maxMin == null) {
			Logger.debug("AndroidCurveGraph", "maxMin is null when drawLine");
			return;
		}
		
		double max = maxMin.getMax();
		double min = maxMin.getMin();
		// baseChdVal is the divisor of every y mapping below, so a zero range must stop here.
		double baseChdVal = max - min;
		if (baseChdVal == 0 || max == -2.147483647E09 || min == 2.147483647E09) {
			Logger.debug("AndroidCurveGraph", "maxMin is invalid when drawLine");
			return;
		}
		
		DataSeries ds = dataObj.getDataSeries(dataId[0]);
		double[] data = null;
		if(ds != null) {
			data = ds.getValues();
		}
		if(data == null) {
			Logger.debug("AndroidCurveGraph", "data is null when drawLine");
			return ;
		}
		
		int start = modelS.getStart();
		int end = modelS.getEnd();
		// end is exclusive, so it may equal data.length.
		if (start >= data.length || end > data.length) {
			Logger.debug("AndroidCurveGraph", "start or end is error when drawLine");
			return;
		}
		
		paint.setColor(color);
		
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		
		int left = getPaddingLeft();
		int right = width - getPaddingRight();
		int top = getPaddingTop();
		int bottom = height - getPaddingBottom();

		// The clamp bounds lie one pixel inside the padded area; yMax is the smaller pixel value
		// because y grows downward.
		int yMax = top + 1;
		int yMin = bottom - 1;

		// tempY is the pixel y of the previous point on the current line; -1 means no line is
		// open, so no segment is drawn to the next point.
		int y = 0, tempY = -1;
		
		for (int i = start, j = 0; i < end; i++, j++) {	// 绘制每个点数据
			double v = data[i];
			// A value equal to this marker breaks the line: the next valid point starts a new
			// segment instead of joining across the gap.
			if (v == 2.147483647E09)
				tempY = -1;
			else {
				// For the other marker, the point takes the previous value if any later point in
				// the window differs from the marker. Example: [5, M, M, 7] draws a flat run at 5
				// and then rises to 7, while a trailing [5, M, M] stops the line at 5.
				if (v == -2.147483648E09) {
					boolean hasEffectivePixel = false;	//是否存在有效数据点
					for (int n = i; n < end; n++) {
						if (data[n] != -2.147483648E09) {
							hasEffectivePixel = true;
							break;
						}
					}
					// i - 1 < 0 means the first array element, which has no previous value to
					// copy.
					if (!hasEffectivePixel || i - 1 < 0) {// 后续数据皆为空或没有前一点
						tempY = -1;
						continue;
					}

					// 空数据点沿用前一点的值
					data[i] = data[i - 1];
					v = data[i];
				}
				int x = pos[j];
				// The point is inside the horizontal bounds and is not the first array element.
				if (x + 0.5f >= left && x + 0.5f <= right && i > 0) {
					// The scale uses the padded height bottom - top. Example: height 200,
					// padding 10 and 10, v == max gives y = 190 - 180 = 10, which is then clamped
					// to yMax = 11.
					y = (int) (bottom - (v - min) * (bottom - top) / baseChdVal);

					// j > 0 guarantees pos[j - 1] exists, and the previous value must not be the
					// break marker.
					if (j > 0 && data[i - 1] != 2.147483647E09) {	//该值与前一点有效
						// When no y was carried over, the previous point's y is computed from
						// data[i - 1] with the same mapping.
						if (tempY < 0)
							tempY = (int) (bottom - (data[i - 1] - min)
									* (bottom - top) / baseChdVal);
						// The segment is skipped only when both ends lie beyond the same vertical
						// edge. Its ends are clamped into [yMax, yMin] and shifted up half a
						// pixel, and tempY advances only when a segment was actually drawn.
						if ((y >= top || tempY >= top)
								&& (y <= bottom || tempY <= bottom)) {
							canvas.drawLine(
									pos[j - 1] + 0.5f,
									Math.max(Math.min(tempY, yMin), yMax) - 0.5f,
									x + 0.5f,
									Math.max(Math.min(y, yMin), yMax) - 0.5f,
									paint);
							tempY = y;
						}
					} else
						tempY = y;
				} else if (tempY >= 0) {
					y = (int) (bottom - (v - min) * (bottom - top) / baseChdVal);
					if ((y >= top || tempY >= top)
							&& (y <= bottom || tempY <= bottom)) {
						canvas.drawLine(
								pos[j - 1] + 0.5f,
								Math.max(Math.min(tempY, yMin), yMax) - 0.5f,
								x + 0.5f,
								Math.max(Math.min(y, yMin), yMax) - 0.5f,
								paint);
						tempY = -1;
					}
				} else
					tempY = -1;
			}
		}
	}
	
	private void drawFillRect(Canvas canvas,int left, int top, int right, int bottom) {
		// Unlike drawStrokeRect there is no half-pixel inset, so the fill covers the full integer
		// rectangle.
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(left,top,right,bottom,paint);
	}
	
	/**
	 * 绘制K线
	 * @param canvas
	 * @param seriesItem
	 * @param dataObj
	 */
	private void drawKLine(Canvas canvas, GraphItem seriesItem, CurveObj dataObj) {
		if (seriesItem == null || dataObj == null) {
			Logger.debug("AndroidCurveGraph", "param is null when drawKLine");
			return;
		}
		
		CurveModel2 modelS = (CurveModel2) this.model;
		int index = modelS.getZoomIndex();
		
		if (index < 0 || index >= CurveObj.KLINE_WIDTH.length) {
			Logger.debug("AndroidCurveGraph", "zoomIndex is error when drawKLine");
			return;
		}
		
		int[] pos = dataObj.getPositions(index);
		if (pos == null) {
			Logger.debug("AndroidCurveGraph", "pos is null when drawKLine");
			return;
		}
		
		// Index 0 is the rising color and index 1 the falling color.
		int riseColor = seriesItem.getColor(0); // 上涨颜色
		int fallColor = seriesItem.getColor(1); // 下跌颜色
		
		if (riseColor == Integer.MIN_VALUE
				|| fallColor == Integer.MIN_VALUE) {
			Logger.debug("AndroidCurveGraph", "color is error value when drawKLine");
			return;
		}
		
		int[] dataId = seriesItem.getDataIds();
		// The first four data ids must name the open, high, low and close series, in that order.
		if (dataId == null || dataId.length < 4) {
			Logger.debug("AndroidCurveGraph", "dataId is null when drawKLine");
			return ;
		}
		
		MaxMin maxMin = dataObj.getMaxMin(seriesItem.getMaxMinId());
		if (maxMin == null) {
			Logger.debug("AndroidCurveGraph", "maxMin is null when drawKLine");
			return;
		}
		
		double max = maxMin.getMax();
		double min = maxMin.getMin();
		if (max == min || max == -2.147483647E09 || min == 2.147483647E09) {
			Logger.debug("AndroidCurveGraph", "maxMin is invalid when drawKLine");
			return;
		}
		
		// 小数位数
		int decimal = seriesItem.useCurveDecimal() ? dataObj.getDecimal() : seriesItem.getDecimal();
		// A negative decimal count stops drawing; the value is not otherwise used in this method.
		if(decimal < 0) {
			Logger.debug("AndroidCurveGraph", "decimal is invalid when drawKLine");
			return;
		}
		
		DataSeries dsOpen = dataObj.getDataSeries(dataId[0]);
		DataSeries dsHigh = dataObj.getDataSeries(dataId[1]);
		DataSeries dsLow = dataObj.getDataSeries(dataId[2]);
		DataSeries dsClose  = dataObj.getDataSeries(dataId[3]);
		double[] open = null, high = null, low = null, close = null;
		if(dsOpen != null) open = dsOpen.getValues();
		if(dsHigh != null) high = dsHigh.getValues();
		if(dsLow != null) low = dsLow.getValues();
		if(dsClose != null) close = dsClose.getValues();
		if(open == null || high == null || low == null || close == null) {
			Logger.debug("AndroidCurveGraph", "data is null when drawKLine");
			return;
		}
		
		int start = modelS.getStart();
		int end = modelS.getEnd();
		// Only the open array's length is checked against start and end.
		if (start >= open.length || end > open.length) {
			Logger.debug("AndroidCurveGraph", "start or end is error when drawKLine");
			return;
		}
		
		// k线宽度
		int width = CurveObj.KLINE_WIDTH[index];
		
		//宽度大于2时绘制矩形框
		boolean hollow = width > 2;
		
		final int top = getPaddingTop();
		final int bottom = getMeasuredHeight() - getPaddingBottom();
		for (int i = start, j = 0; i < end; i++, j++) {
			// 坐标值, 左上角
			int x = pos[j];
			// valueToPixelY clamps each price into the padded area. A higher price gives a smaller
			// y, so y2 (high) <= y3 (low) on screen.
			int y1 = valueToPixelY(open[i], max, min, top, bottom);
			int y2 = valueToPixelY(high[i], max, min, top, bottom);
			int y3 = valueToPixelY(low[i], max, min, top, bottom);
			int y4 = valueToPixelY(close[i], max, min, top, bottom);
			
			//k线中线x坐标
			float centerX = x + width / 2f;
			
			// 上涨，或平盘且收盘不低于前一根
			if (open[i] < close[i]
					|| (i > 0 && open[i] == close[i] && close[i] >= close[i - 1])) {
				paint.setColor(riseColor);
				
				//空心矩形框，开收相等时画实体
				if(hollow){
					// A flat body is filled one pixel tall so it stays visible, and the wick spans
					// the full high-to-low range.
					if(y1 == y4){
						drawFillRect(canvas,x, y4, x + width, y1+1);
						canvas.drawLine(centerX, y3, centerX, y2, paint);
					}else{
						// A hollow rising body runs from the close (top) to the open. The wick is
						// split into a part above the body and a part below it, so it does not
						// cross the empty interior, and the ±0.5 offsets meet the stroke's
						// half-pixel inset.
						drawStrokeRect(canvas,x, y4, x+width, y1);
						canvas.drawLine(centerX,y2,centerX,y4+0.5f,paint);
						canvas.drawLine(centerX,y3,centerX,y1-0.5f,paint);
					}
				}else {
					canvas.drawLine(centerX, y3, centerX, y2, paint);
				}
				
			} else { // 下跌或其余平盘
				paint.setColor(fallColor);
				
				//实体矩形框
				if(hollow){
					// A falling body is filled from the open (upper) down to the close, with a
					// one-pixel-tall fill when open equals close; the full wick is drawn over it
					// afterwards.
					if(y1 == y4){
						drawFillRect(canvas,x, y1, x + width , y4 + 1);
					}else{
						drawFillRect(canvas,x, y1, x+width, y4);
					}
				}
				
				//最高价到最低价竖线
				canvas.drawLine(centerX, y3, centerX, y2, paint);
				
			}
		}
		
	}
	
	/**
	 * Maps min to bottom and max to top linearly, truncating the pixel offset toward the bottom.
	 * Example: top 10, bottom 110, min 0, max 50, value 25 gives 110 - 50 = 60, and value 60 gives
	 * -10, which is clamped to 11. Results equal to top or bottom are kept; only values strictly
	 * outside are moved one pixel inside. The method returns 0 when max equals min.
	 */
	private int valueToPixelY(double value,double max,double min,int top,int bottom) {
		int result;
		if ((max == min)) {
            return 0;
        }
		result = bottom - (int) ((bottom - top) * ((value - min) / (max - min)));
		
		if (result < top) {
            result = top + 1;
        }
		else if (result > bottom) {
            result = bottom - 1;
        }
		return result;
	}
	
	/**
	 * Returns the offset from start, not the array index, of the first element equal to value, or
	 * of the first element where value lies strictly between the previous element and this one; it
	 * returns -1 when neither occurs. Example: [100, 200, 300] from start 0 with value 250 returns
	 * 2. When start > 0, the first step compares against result[start - 1], which lies before the
	 * window.
	 */
	private int indexOfValue(int start, int end, double[] result, int value) {
		int index = 0;
		for(int i = start;i<end;i++,index++) {
			double z = result[i];
			if(z == value) {
	            return index;
	        }
			else if(i>0 && value > result[i-1] && value<z) {
	            return index;
	        }
		}
		return -1;
	}
	
	private void drawCQ(Canvas canvas, GraphItem seriesItem, CurveObj dataObj) {
		if (seriesItem == null || dataObj == null) {
			Logger.debug("AndroidCurveGraph", "param is null when drawCQ");
			return;
		}
		
		CurveModel2 modelS = (CurveModel2) this.model;
		int index = modelS.getZoomIndex();
		
		if (index < 0 || index >= CurveObj.KLINE_WIDTH.length) {
			Logger.debug("AndroidCurveGraph", "zoomIndex is error when drawCQ");
			return;
		}
		
		int[] pos = dataObj.getPositions(index);
		if (pos == null) {
			Logger.debug("AndroidCurveGraph", "pos is null when drawCQ");
			return;
		}
		
		int[] dataId = seriesItem.getDataIds();
		if (dataId == null || dataId.length == 0) {
			Logger.debug("AndroidCurveGraph", "dataId is null when drawCQ");
			return;
		}
		
		int start = modelS.getStart();
		int end = modelS.getEnd();
		
		// The first series holds one value per bar that the marker dates are matched against, and
		// the second carries CqData as extra data.
		DataSeries dsDate = dataObj.getDataSeries(dataId[0]);
		DataSeries dsCQ = dataObj.getDataSeries(dataId[1]);
		if(dsDate == null || dsCQ == null) {
			Logger.error("AndroidCurveGraph", "item is null when drawCQ");
			return;
		}
		
		double[] result = dsDate.getValues();
		Object cqObj = dsCQ.getExtraData();
		if(!(cqObj instanceof CqData) || result == null) {
			Logger.error("AndroidCurveGraph", "data is null when drawCQ");
			return;
		}
		
		if (start >= result.length || end > result.length || start < 0 || end < 0) {
			Logger.error("AndroidCurveGraph", "start or end is invalid when drawCQ");
			return;
		}

		int[] date = ((CqData) cqObj).getDates();
		// The window's range is taken from its first and last entries.
		double min = result[start];
		double max = result[end - 1];
		
		//范围超出则不画
		if (date[0] > max || date[date.length - 1] < min) {
			return;
		}
		
		Bitmap bitmap = getIndicatorBitmap();
		
		//除息标记的目标y坐标
		float iy = getMeasuredHeight() - getPaddingBottom()-2-bitmap.getHeight();
		
		//位图需要绘制的左起位置
		int width = bitmap.getWidth();
		int w = CurveObj.KLINE_WIDTH[index];
		// k is relative to the current start, so both n (the offset into pos) and start advance by
		// k, and each later search resumes at the last match. Example: start 10 with matches at k
		// = 3 and then k = 2 draws at pos[3] and pos[5].
		int n = 0;
		for(int i = 0;i< date.length;i++){
			int s = date[i];
			
			//日期超出范围则跳过
			if(s>max) continue;
			if(s<min) continue;
			int k = indexOfValue(start,end,result,s);
			if(k<0) continue;
			n += k;
			start += k;
			// Centers the bitmap on the bar: bar left edge + half the bar width - half the bitmap
			// width.
			float x = pos[n] + w/2.0f - width/2.0f;
			canvas.drawBitmap(bitmap, x, iy, paint);
		}
	}
	
	/**
	 * Decodes each marker bitmap on first use and keeps it in its field, so switching setCQ back
	 * and forth does not decode again.
	 */
	private Bitmap getIndicatorBitmap() {
		Bitmap bitmap = null;
		if(cqMode){
			if(cqBitmap == null) {
				cqBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stock_cq);
			}
			bitmap = cqBitmap;
		}else{
			if(fqBitmap == null) {
				fqBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stock_fq);
			}
			bitmap = fqBitmap;
		}
		return bitmap;
	}
	
	private void drawPlaceholder(Canvas canvas, GraphItem seriesItem, CurveObj dataObj) {
	}
	
	private void drawRedGreen(Canvas canvas, GraphItem seriesItem, CurveObj dataObj) {
		if (seriesItem == null || dataObj == null) {
			Logger.debug("AndroidCurveGraph", "param is null when drawRedGreen");
			return;
		}
		
		CurveModel2 modelS = (CurveModel2) this.model;
		int index = modelS.getZoomIndex();
		
		if (index < 0 || index >= CurveObj.KLINE_WIDTH.length) {
			Logger.debug("AndroidCurveGraph", "zoomIndex is error when drawRedGreen");
			return;
		}
		
		int[] pos = dataObj.getPositions(index);
		if (pos == null) {
			Logger.debug("AndroidCurveGraph", "pos is null when drawRedGreen");
			return;
		}
		
		int[] dataId = seriesItem.getDataIds();
		if (dataId == null || dataId.length == 0) {
			Logger.debug("AndroidCurveGraph", "dataId is null when drawRedGreen");
			return;
		}
		
		MaxMin maxMin = dataObj.getMaxMin(seriesItem.getMaxMinId());
		if (maxMin == null) {
			Logger.debug("AndroidCurveGraph", "maxMin is null when drawRedGreen");
			return;
		}
		
		double max = maxMin.getMax();
		double min = maxMin.getMin();
		double baseChdVal = max - min;
		if (baseChdVal == 0 || max == -2.147483647E09 || min == 2.147483647E09) {
			Logger.debug("AndroidCurveGraph", "maxMin is invalid when drawRedGreen");
			return;
		}
		
		DataSeries ds = dataObj.getDataSeries(dataId[0]);
		double[] data = null;
		// color is indexed by absolute data index (color[i]), not by window offset.
		int[] color = null;
		if(ds != null) {
			data = ds.getValues();
			color = ds.getColors();
		}
		if(data == null || color == null) {
			Logger.debug("AndroidCurveGraph", "data is null when drawRedGreen");
			return;
		}
		
		int start = modelS.getStart();
		int end = modelS.getEnd();
		if(start >= data.length || end > data.length) {
			Logger.debug("AndroidCurveGraph", "start or end is error when drawRedGreen");
			return;
		}
		
		final int top = getPaddingTop();
		final int bottom = getMeasuredHeight() - getPaddingBottom();
		
		//定义柱状图的高度,在m2线下的为正值
		int nh = bottom - top;
		int yMax = top + 1;
		int yMin = bottom - 1;
		final float y;
		
		// For graph type 8005 the baseline is the vertical middle and bar lengths are scaled to a
		// third of the height. Otherwise the baseline sits where zero falls: with top 0, bottom
		// 200, min -50 and max 150, y = 200 - 200 * 50 / 200 = 150.
		if(seriesItem.getGraphType() == 8005) {	//波动图
			//基点
			y = (top + bottom) / 2;
			nh /= 3;
		} else {
			//象限等位线
			y = bottom - (int)(nh * Math.abs(min) / baseChdVal);
		}
		
		// The half-pixel offset places one-pixel lines on pixel centers.
		final float m2Value = y + 0.5f;
		
		for(int i = start, n = 0; i < end; i++,n++) {
			double v = data[i];
			// Invalid and zero values draw nothing but still use up their x slot, because n
			// advances in the loop header.
			if(CurveObj.isInvalidValue(v) || v==0) continue;
			
			float x = pos[n] + 0.5f;
			// cha is the signed bar length in pixels, and positive values grow upward. Example: v
			// = 10, nh = 200 and range 200 give a 10-pixel bar. A nonzero length under one pixel
			// becomes ±1 so small values stay visible.
			float cha = (float)(v*nh/baseChdVal);
			 //小于一个像素的绘制一个像素
            if (Math.abs(cha) < 1f) {
                if (cha > 0.0f) {
                    cha = 1f;
                } else {
                    cha = -1f;
                }
            }
			
			float y1 = m2Value - cha;
			
			//防止图像越界
			if(y1<=top) y1 = yMax;
			else if(y1>=bottom) y1 = yMin;
			
			paint.setColor(color[i]);
			canvas.drawLine(x, m2Value, x, y1, paint);
		}
		
	}

	/**
	 * Draws one vertical line per point from the bottom up, with a height proportional to |v -
	 * min|. Example: min 0, max 1000, a 100-pixel height and v = 250 give a line from bottom - 25
	 * to bottom. Points equal to min or zero are skipped, and nonzero heights under one pixel
	 * become 1.5.
	 */
	private void drawHistogram(Canvas canvas, GraphItem seriesItem, CurveObj dataObj) {
		if (seriesItem == null || dataObj == null) {
			Logger.debug("AndroidCurveGraph", "param is null when drawHistogram");
			return;
		}
		
		CurveModel2 modelS = (CurveModel2) this.model;
		int index = modelS.getZoomIndex();
		
		if (index < 0 || index >= CurveObj.KLINE_WIDTH.length) {
			Logger.debug("AndroidCurveGraph", "zoomIndex is error when drawHistogram");
			return;
		}
		
		int[] pos = dataObj.getPositions(index);
		if (pos == null) {
			Logger.debug("AndroidCurveGraph", "pos is null when drawHistogram");
			return;
		}
		
		int[] dataId = seriesItem.getDataIds();
		if (dataId == null || dataId.length == 0) {
			Logger.debug("AndroidCurveGraph", "dataId is null when drawHistogram");
			return;
		}
		
		MaxMin maxMin = dataObj.getMaxMin(seriesItem.getMaxMinId());
		if (maxMin == null) {
			Logger.debug("AndroidCurveGraph", "maxMin is null when drawHistogram");
			return;
		}
		
		double max = maxMin.getMax();
		double min = maxMin.getMin();
		double baseChdVal = max - min;
		if (baseChdVal == 0 || max == -2.147483647E09 || min == 2.147483647E09) {
			Logger.debug("AndroidCurveGraph", "maxMin is invalid when drawHistogram");
			return;
		}
		
		DataSeries ds = dataObj.getDataSeries(dataId[0]);
		double[] data = null;
		int[] color = null;
		if(ds != null) {
			data = ds.getValues();
			color = ds.getColors();
		}
		if(data == null || color == null) {
			Logger.debug("AndroidCurveGraph", "data is null when drawHistogram");
			return;
		}
		
		int start = modelS.getStart();
		int end = modelS.getEnd();
		if(start >= data.length || end > data.length) {
			Logger.debug("AndroidCurveGraph", "start or end is error when drawHistogram");
			return;
		}
		
		final int top = getPaddingTop();
		final int bottom = getMeasuredHeight() - getPaddingBottom();
		
		final int nh = bottom - top;
		
		double v;
		float y0;
		for(int i = start, n = 0; i < end; i++,n++) {
			v = data[i];
			if(v == min || v ==0) continue;
			
			float x = pos[n] + 0.5f;
			
			float cha = (float)(Math.abs(v-min)*nh/baseChdVal);
			if(cha<1) cha = 1.5f;
			y0 = bottom -cha;
			
			paint.setColor(color[i]);
			canvas.drawLine(x, y0, x, bottom, paint);
		}
	}
	
	/**
	 * Builds one filled polygon. It starts at (0, bottom), rises to the first included point's
	 * height at x = 0, runs through the top of each included point, and drops to bottom at the
	 * last included x before closing. Points equal to min or zero are left out, so the outline
	 * joins their neighbors directly.
	 */
	private void drawHistogramPath(Canvas canvas, GraphItem seriesItem, CurveObj dataObj){
		if (seriesItem == null || dataObj == null) {
			Logger.debug("AndroidCurveGraph", "param is null when drawHistogramPath");
			return;
		}
		
		CurveModel2 modelS = (CurveModel2) this.model;
		int index = modelS.getZoomIndex();
		
		if (index < 0 || index >= CurveObj.KLINE_WIDTH.length) {
			Logger.debug("AndroidCurveGraph", "zoomIndex is error when drawHistogramPath");
			return;
		}
		
		int[] pos = dataObj.getPositions(index);
		if (pos == null) {
			Logger.debug("AndroidCurveGraph", "pos is null when drawHistogramPath");
			return;
		}
		
		int color = seriesItem.getColor(0);
		if(color == Integer.MIN_VALUE) {
			Logger.debug("AndroidCurveGraph", "color is error value when drawHistogramPath");
			return ;
		}
		
		int[] dataId = seriesItem.getDataIds();
		if (dataId == null || dataId.length == 0) {
			Logger.debug("AndroidCurveGraph", "dataId is null when drawHistogramPath");
			return;
		}
		
		MaxMin maxMin = dataObj.getMaxMin(seriesItem.getMaxMinId());
		if (maxMin == null) {
			Logger.debug("AndroidCurveGraph", "maxMin is null when drawHistogramPath");
			return;
		}
		
		double max = maxMin.getMax();
		double min = maxMin.getMin();
		double baseChdVal = max - min;
		if (baseChdVal == 0 || max == -2.147483647E09 || min == 2.147483647E09) {
			Logger.debug("AndroidCurveGraph", "maxMin is invalid when drawHistogramPath");
			return;
		}
		
		DataSeries ds = dataObj.getDataSeries(dataId[0]);
		double[] data = null;
		if(ds != null) {
			data = ds.getValues();
		}
		if(data == null || data.length == 0) {
			Logger.debug("AndroidCurveGraph", "data is null when drawHistogramPath");
			return;
		}
		
		int start = modelS.getStart();
		int end = modelS.getEnd();
		if(start >= data.length || end > data.length) {
			Logger.debug("AndroidCurveGraph", "start or end is error when drawHistogramPath");
			return;
		}
		
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		
		path.reset();
		double v;
		int x ,lastX= 0;
		int nh;
		float y, y1;
		final int top = getPaddingTop();
		final int bottom = getMeasuredHeight() - getPaddingBottom();
		
		nh = bottom - top;
		// Stays false until the first included point, which opens the outline at x = 0 rather than
		// at the left padding.
		boolean checkStartPoint=false;
		for (int i = start, n=0; i < end; i++,n++) {
			v = data[i];
			if (v != min && v != 0) {
				x = pos[n];
				float cha = (float) (Math.abs(v - min) * nh / baseChdVal);
				if(cha < 1f) cha = 1.5f;
				y1 = bottom - cha;
				
				if (checkStartPoint) {
					path.lineTo(x + 0.5f, y1);
				}
				else
				{
					path.moveTo(0f, bottom);
					path.lineTo(0f, y1);
					path.lineTo(x + 0.5f, y1);
					checkStartPoint = true;
				}

				// lastX stores the window offset of the last included point, which is used below
				// to index pos.
				lastX = n;
			}
		}
		
		// With no included point the path stays empty after reset, so drawPath paints nothing.
		if (checkStartPoint) {
			x = pos[lastX];
			// y is reused here to hold the closing x coordinate.
			y = x + 0.5f;

			path.lineTo(y, bottom);
		}
		
		path.close();
		
		canvas.drawPath(path, paint);
	}
	
	/**
	 *绘制柱状图
	 * @param canvas
	 * @param seriesItem
	 * @param dataObj
	 */
	private void drawBar(Canvas canvas, GraphItem seriesItem, CurveObj dataObj) {
		if (seriesItem == null || dataObj == null) {
			Logger.debug("AndroidCurveGraph", "param is null when drawBar");
			return;
		}
		
		CurveModel2 modelS = (CurveModel2) this.model;
		int index = modelS.getZoomIndex();
		
		if (index < 0 || index >= CurveObj.KLINE_WIDTH.length) {
			Logger.debug("AndroidCurveGraph", "zoomIndex is error when drawBar");
			return;
		}
		
		// Bars are drawn as rectangles from each position to position + width, not centered on it.
		int width = CurveObj.KLINE_WIDTH[index];
		
		int[] pos = dataObj.getPositions(index);
		if (pos == null) {
			Logger.debug("AndroidCurveGraph", "pos is null when drawBar");
			return;
		}
		
		int[] dataId = seriesItem.getDataIds();
		if (dataId == null || dataId.length == 0) {
			Logger.debug("AndroidCurveGraph", "dataId is null when drawBar");
			return;
		}
		
		MaxMin maxMin = dataObj.getMaxMin(seriesItem.getMaxMinId());
		if (maxMin == null) {
			Logger.debug("AndroidCurveGraph", "maxMin is null when drawBar");
			return;
		}
		
		double max = maxMin.getMax();
		double min = maxMin.getMin();
		double baseChdVal = max - min;
		if (baseChdVal == 0 || max == -2.147483647E09 || min == 2.147483647E09) {
			Logger.debug("AndroidCurveGraph", "maxMin is invalid when drawBar");
			return;
		}
		
		DataSeries ds = dataObj.getDataSeries(dataId[0]);
		double[] data = null;
		int[] color = null;
		if(ds != null) {
			data = ds.getValues();
			color = ds.getColors();
		}
		if(data == null) {
			Logger.debug("AndroidCurveGraph", "data is null when drawBar");
			return;
		}
		
		// Per-point colors from the series take priority over this single item color, and one of
		// the two must exist.
		int singleColor = seriesItem.getColor(0);
		
		if(singleColor == Integer.MIN_VALUE && color == null) {
			Logger.debug("AndroidCurveGraph", "singleColor is invalid when drawBar");
			return;
		}
		
		int start = modelS.getStart();
		int end = modelS.getEnd();
		if(start >= data.length || end > data.length) {
			Logger.debug("AndroidCurveGraph", "start or end is error when drawBar");
			return;
		}
		
		final int top = getPaddingTop();
		final int bottom = getMeasuredHeight() - getPaddingBottom();
		
		//定义柱状图的高度,在m2线下的为正值
		int nh = bottom - top;
		
		int yMax = top + 1;
		int yMin = bottom - 1;
		final float y;
		
		// Graph types 8216 and 8218 use the zero baseline over the full height, as drawRedGreen
		// does. Other types put the baseline at the middle and halve both nh and the range, so
		// pixels per unit barely change. Example: nh 201 → 100 and range 1000 → 500 give 0.2
		// pixels per unit instead of 0.201.
		if (seriesItem.getGraphType() == 8216 || seriesItem.getGraphType() == 8218) {
			y = bottom - (int)(nh * Math.abs(min)/baseChdVal);
		} else {
			//基点
			nh /= 2;
			y = (top + bottom) / 2;
			baseChdVal /= 2;
		}
		
		final float m2Value = y + 0.5f;
		
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(singleColor);

		for(int i = start, n=0; i < end; i++,n++) {
			double v = data[i];
			if(CurveObj.isInvalidValue(v) || v == 0) continue;
			
			int x = pos[n];
			float cha = (float)(v*nh/baseChdVal);
			 //小于一个像素的绘制一个像素
            if (Math.abs(cha) < 1f) {
                if (cha > 0.0f) {
                    cha = 1f;
                } else {
                    cha = -1f;
                }
            }
			// The bar's far end is clamped one pixel inside the padded area, as in drawRedGreen.
			float y1 = m2Value - cha;
			
			if(y1<=top) y1 = yMax;
			else if(y1>=bottom) y1 = yMin;
			
			if(color!=null) paint.setColor(color[i]);
			// A positive length gives a bar above the baseline (top = y1); otherwise the rectangle
			// runs from the baseline down to y1.
			if(cha>0) {
				canvas.drawRect(x, y1, x+width, m2Value, paint);
			}else{
				canvas.drawRect(x, m2Value, x+width, y1, paint);
			}
		}
	}
	
	/**
	 * 画涨跌对比曲线
	 * @param canvas
	 * @param seriesItem
	 * @param dataObj
	 */
	private void drawSQDB(Canvas canvas, GraphItem seriesItem, CurveObj dataObj) {
		 Logger.debug("sqdb","start draw sqdb");
		if (seriesItem == null || dataObj == null) {
			Logger.debug("AndroidCurveGraph", "param is null when drawSQDB");
			return;
		}
		
		CurveModel2 modelS = (CurveModel2) this.model;
		int index = modelS.getZoomIndex();
		
		if (index < 0 || index >= CurveObj.KLINE_WIDTH.length) {
			Logger.debug("AndroidCurveGraph", "zoomIndex is error when drawSQDB");
			return;
		}
		
		int width = CurveObj.KLINE_WIDTH[index];
		//在x轴方向移动half大小
		float half = (float)width/2;
		
		int[] pos = dataObj.getPositions(index);
		if (pos == null) {
			Logger.debug("AndroidCurveGraph", "pos is null when drawSQDB");
			return;
		}
		
		int[] dataId = seriesItem.getDataIds();
		if (dataId == null || dataId.length == 0) {
			Logger.debug("AndroidCurveGraph", "dataId is null when drawSQDB");
			return;
		}
		
		DataSeries ds = dataObj.getDataSeries(dataId[0]);
		double[] result = null;
		int[] color = null;
		if(ds != null) {
			result = ds.getValues();
			color = ds.getColors();
		}
		if(result == null || color == null) {
			Logger.debug("AndroidCurveGraph", "data is null when drawSQDB");
			return;
		}
		
		int start = modelS.getStart();
		int end = modelS.getEnd();
		
		if(start >= result.length || end > result.length) {
			Logger.debug("AndroidCurveGraph", "start or end is error when drawSQDB");
			return;
		}

		final int left = getPaddingLeft();
		// right becomes the x of the last visible position plus one cell width. Example: a
		// 50-point window with 40 positions uses pos1[39] + cell width. Without positions it stays
		// at the padded right edge.
		final int index1=modelS.getZoomIndex();
		final int[] pos1 = dataObj.getPositions(index1);
		int right = getMeasuredWidth() - getPaddingRight();
		
		if(pos1!=null){
			int n = end-start;
			n = n>pos1.length?pos1.length:n;
			right = pos1[n-1]+CurveObj.KLINE_HORICELL_WIDTH[index1];
			Logger.debug("drawSQDB", "right="+right+",pos.length="+pos1.length+
					",value="+pos1[pos1.length - 1]
					+"CurveObj.KLINE_HORICELL_WIDTH[index]"+CurveObj.KLINE_HORICELL_WIDTH[index1]);
			
		}
		
		final int top = getPaddingTop();
		final int bottom = getMeasuredHeight() - getPaddingBottom();
		
		//定义柱状图的高度
		int nh = bottom - top;
		
		//在平盘的上下预留8%
		int cha = (int)(nh*0.08);
		int s = nh/6;
		int up = top + cha;
		int down = bottom - cha;
		float y = 0.5f + getMeasuredHeight()/2;
		int dy=0;
		for(int i = start, n = 0; i < end; i++,n++) {
			float x0 = (float)(pos[n]);//左起横坐标
			int v = (int) result[i];
			if(CurveObj.isInvalidValue(v)) continue;
			float y1=0;
			switch(v){
			case 1://下跌
				paint.setColor(color[i]);
				y1 = down;
				// dy is signed toward the baseline: a falling mark ends below it, so shortening
				// moves the tip up.
				dy = -s;
				break;
			case 2://上涨
				paint.setColor(color[i]);
				y1 = up;
				dy = s;
				break;
			default:
				continue;
			}

			switch (index)
			{
			case 0:
				x0 += half;
				canvas.drawLine(x0, y, x0, y1, paint);
				break;
			case 1:
				x0 += 1+half;
				canvas.drawLine(x0, y, x0, y1, paint);
				x0 -= 1;
				canvas.drawLine(x0, y, x0, y1+dy, paint);
				x0 -= 1;
				canvas.drawLine(x0, y, x0, y1+dy+dy, paint);
				break;
			default:
				canvas.drawLine(x0, y, x0+half, y1, paint);
				canvas.drawLine(x0+width, y, x0+half, y1, paint);
				break;
			}

		}
		
		// The baseline is drawn last so it lies over the marks, running from the left padding to
		// the computed right.
		int lineColor = getResources().getColor(R.color.sqdb_line_color);
		paint.setColor(lineColor);

		Logger.debug("sqdb","sqdb,left="+left+",right="+right);
		canvas.drawLine(left, y, right, y, paint);
	}
	
	/**
	 * Draws one volume bar per point from its mapped value down to the bottom. Wide bars are
	 * hollow when the point's color equals the item's first color and filled otherwise, and narrow
	 * bars become a center line. The item's second color is only checked for presence.
	 */
	private void drawVolume(Canvas canvas, GraphItem seriesItem, CurveObj dataObj) {
		if (seriesItem == null || dataObj == null) {
			Logger.debug("AndroidCurveGraph", "param is null when drawVolume");
			return;
		}
		
		CurveModel2 modelS = (CurveModel2) this.model;
		int index = modelS.getZoomIndex();
		
		if (index < 0 || index >= CurveObj.KLINE_WIDTH.length) {
			Logger.debug("AndroidCurveGraph", "zoomIndex is error when drawVolume");
			return;
		}
		
		int[] pos = dataObj.getPositions(index);
		if (pos == null) {
			Logger.debug("AndroidCurveGraph", "pos is null when drawVolume");
			return;
		}
		
		int color1 = seriesItem.getColor(0);
		int color2 = seriesItem.getColor(1);
		if(color1 == Integer.MIN_VALUE 
				|| color2 == Integer.MIN_VALUE) {
			Logger.debug("AndroidCurveGraph", "color is error value when drawVolume");
			return ;
		}
		
		int[] dataId = seriesItem.getDataIds();
		if (dataId == null || dataId.length == 0) {
			Logger.debug("AndroidCurveGraph", "dataId is null when drawVolume");
			return;
		}
		
		MaxMin maxMin = dataObj.getMaxMin(seriesItem.getMaxMinId());
		if (maxMin == null) {
			Logger.debug("AndroidCurveGraph", "maxMin is null when drawVolume");
			return;
		}
		
		double max = maxMin.getMax();
		double min = maxMin.getMin();
		double baseChdVal = max - min;
		if (baseChdVal == 0 || max == -2.147483647E09 || min == 2.147483647E09) {
			Logger.debug("AndroidCurveGraph", "maxMin is invalid when drawVolume");
			return;
		}
		
		DataSeries ds = dataObj.getDataSeries(dataId[0]);
		int[] color = null;
		double[] data = null;
		if(ds != null) {
			data = ds.getValues();
			color = ds.getColors();
		}

		if(data == null || color == null) {
			Logger.debug("AndroidCurveGraph", "data is null when drawVolume");
			return;
		}
		
		int start = modelS.getStart();
		int end = modelS.getEnd();
		if (start >= data.length || end > data.length) {
			Logger.debug("AndroidCurveGraph", "start or end is error when drawVolume");
			return;
		}
		
		//k线宽度
		int width = CurveObj.KLINE_WIDTH[index];
		
		//是否画矩形量柱
		boolean hollow = width>2;
		
		final int left = getPaddingLeft();
		final int top = getPaddingTop();
		final int bottom = getMeasuredHeight() - getPaddingBottom();
			
		float x; 
		for(int i = start, n=0; i < end; i++,n++) {
			// 坐标值, 左上角
			x = pos[n];
			// valueToPixelY keeps the bar top inside the padded area.
			int y = valueToPixelY(data[i], max, min, top, bottom);
			
			paint.setColor(color[i]);
			
			//颜色与第一种颜色相同时画空心框，否则画实体
			if(hollow){
				if(color[i] == color1) {
					drawStrokeRect(canvas,(int) x, y, (int)x + width, bottom);
				} else {
					drawFillRect(canvas,(int) x, y, (int)x + width, bottom);
				}
			}else{
				float xx = (float)(x+(width/2.0f));
				canvas.drawLine(xx, y, xx, bottom, paint);
			}
		}
		
	}
	
	@Override
	public CurveModel2 getEqModel() {
		// Returns null instead of throwing when the inherited model is of another type.
		if(this.model instanceof CurveModel2) {
			return (CurveModel2) this.model;
		}
		return null;
	}
	
	/**
	 * @param mode 为true时显示除权标记，否则显示复权标记
	 */
	public void setCQ(boolean mode) {
		// Takes effect at the next drawCQ; no redraw is requested here.
		this.cqMode = mode;
	}
	
	private boolean cqMode;
	/**
	 * Cached marker bitmaps, decoded lazily by getIndicatorBitmap.
	 */
	private Bitmap cqBitmap;
	private Bitmap fqBitmap;
	
	/**
	 * Last touch point from ACTION_DOWN or ACTION_UP, in view coordinates.
	 */
	private int touchX;
	private int touchY;
	
	private int touchSlop;

	/**
	 * Returns false with no model or no data, and true at once when positions are already
	 * computed. Otherwise it computes positions for the measured size and shows the newest points.
	 * Example: 300 points with 120 positions gives start 180 and end 300, while 80 points give
	 * start 0. Because hasData needs a measured size, a call before layout returns false and
	 * leaves needRecal set.
	 */
	private boolean prepareData() {
		//没有数据返回false，无需重新计算坐标直接返回true
		if (model == null) {
            return false;
        }
		else if(!needRecal) {
            return true;
        }
		//没有数据
		else if(!hasData()) {
            return false;
        }
		
		CurveModel2 modelS = (CurveModel2) this.model;
		CurveObj obj = modelS.getCurveObj();
		int width = getMeasuredWidth();	//获取画布可见宽度
		int height = getMeasuredHeight();
		obj.calcAxisPos(width,height,scrollable,false);

		final int zoomIndex = modelS.getZoomIndex();
		final int[] pos=obj.getPositions(zoomIndex);
		final int len = obj.getDataLength();
		int start = 0;
		if(len>pos.length){
            start = len - pos.length;
        }
		
		int num = modelS.getItemCount();
		// Each item's range is updated for the new window before the model's start and end change.
		for(int i = 0;i< num;i++){
			GraphItem seriesItem = modelS.getItem(i);
			obj.updateItemRange(start, len, seriesItem, true);
		}
		
		//设置起始和末尾的索引
		modelS.setStart(start);
		modelS.setEnd(len);
		
		// Cleared only after the window is stored, so a later call returns early with the same
		// window.
		needRecal = false;
		//重新计算轴坐标完毕回调
		if(recalAxisPosListener != null) {
			recalAxisPosListener.onFinishRecalAxisPos();
		}
		return true;
	}
	
	public AndroidCurveGraph(Context context) {
		this(context, null);
	}

	public AndroidCurveGraph(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every constructor ends here, and the inherited paint must already exist because initPaint
	 * reads its stroke width.
	 */
	public AndroidCurveGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initPaint(context, attrs);
	}

	/**
	 * Sets needRecal so the first prepareData call computes positions. It then reads four styled
	 * attributes by index: text size (ignored unless positive), text color (default -1), stroke
	 * width (default the paint's) and scrollable (default false).
	 */
	private final void initPaint(Context context, AttributeSet attrs) {
		description = "AndroidCurveGraph";
		path = new Path();
		
		needRecal = true;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		
		if(context != null && attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.CURVE_GRAPH);
			setTextSize(a.getDimension(0, 0));
			textColor = a.getColor(1, -1);
			strokeWidth = a.getFloat(2, paint.getStrokeWidth());
			scrollable = a.getBoolean(3, false);
			a.recycle();
		} else {
			strokeWidth = paint.getStrokeWidth();
		}
		
		setDrawingCacheEnabled(true);
	}
	
	public void setTextSize(float textSize) {
		// Non-positive sizes are ignored, so the attribute's default of 0 leaves the paint's text
		// size as it is.
		if(textSize > 0) {
            this.textSize = textSize;
            paint.setTextSize(this.textSize);
        }
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	
	public boolean isForQueue() {
		return forQueue;
	}
	
	public void setForQueue(boolean forQueue) {
		this.forQueue = forQueue;
	}
	
	public void setOnRecalAxisPosListener(
			OnRecalAxisPosListener recalAxisPosListener) {
		this.recalAxisPosListener = recalAxisPosListener;
	}
	
	public void setOnPositionListener(CurveListener l) {
		this.positionListener = l;
	}
	
	public void reset() {
		// Only sets the flag; positions are recomputed the next time prepareData runs, and no
		// redraw is requested.
		needRecal = true;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// In scrollable mode the width is forced to the last position plus one cell width.
		// Example: a last position of 1180 and a cell width of 10 measure exactly 1190. OR-ing
		// EXACTLY into w builds the same spec as MeasureSpec.makeMeasureSpec while w fits in the
		// size bits.
		if(scrollable && model!=null){
			CurveModel2 modelS = (CurveModel2) this.model;
			CurveObj obj = modelS.getCurveObj();
			
			if(obj!=null){
				final int zoomIndex = modelS.getZoomIndex();
				final int[] pos=obj.getPositions(zoomIndex);
				if(pos!=null){
					int w = pos[pos.length - 1]+CurveObj.KLINE_HORICELL_WIDTH[zoomIndex];
					super.onMeasure(w|MeasureSpec.EXACTLY, heightMeasureSpec);
					return;
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		//没有数据的第一次尺寸改变
		if(oldw==0 && oldh==0){
			if (model != null) {
				CurveModel2 modelS = (CurveModel2) this.model;
				if(modelS.getStart()==-1 && modelS.getEnd()==-1){
					boolean r = prepareData();
					if(scrollable&&r){
						CurveObj obj = modelS.getCurveObj();
						final int zoomIndex = modelS.getZoomIndex();
						final int[] pos=obj.getPositions(zoomIndex);
						if(w!=pos[pos.length-1]) handler.sendEmptyMessage(1);
					}
				}
			}
			return ;
		}
		if(scrollable){
			// Scrollable views only report growth; shrinking is ignored.
			if(w>oldw && widthChangeListener!=null){
				widthChangeListener.onWidthChange(oldw,w);
			}
		}
		else{
			updateAxisPos(oldw,w);
		}
	}

	/**
	 * Created in the field initializer, so each view gets its own handler before the constructor
	 * body runs.
	 */
	Handler handler = new CurveGraphHandler(this);

	/**
	 * 幅宽改变后更新坐标
	 * @param oldW 原幅宽度
	 * @param newW 新幅宽度
	 */
	private void updateAxisPos(int oldW,int newW) {
		// Recomputes only after prepareData has run and while data is present. It uses the same
		// newest-points window as prepareData but with the new width, leaves needRecal unchanged,
		// queues a redraw and then notifies the listener.
		if(!needRecal&&hasData()){
			final CurveModel2 modelS = (CurveModel2) this.model;
			CurveObj obj = modelS.getCurveObj();
			obj.calcAxisPos(newW,getMeasuredHeight(),scrollable,true);
			final int zoomIndex = modelS.getZoomIndex();
			final int[] pos=obj.getPositions(zoomIndex);
			final int len = obj.getDataLength();
			int start = 0;
			if(len>pos.length) {
                start = len - pos.length;
            }
			int num = modelS.getItemCount();
			for(int i = 0;i< num;i++){
				GraphItem seriesItem = modelS.getItem(i);
				obj.updateItemRange(start, len, seriesItem, true);
			}
			modelS.setStart(start);
			modelS.setEnd(len);

			postInvalidate();
			//更新轴坐标完毕
			if(recalAxisPosListener!=null){
				recalAxisPosListener.onFinishRecalAxisPos();
			}
		}
	}
	
	/**
	 * Data counts as present only with a model, a positive measured width and height, and a
	 * CurveObj holding at least one point.
	 */
	private boolean hasData() {
		boolean hasData =false;
		if(model==null) {
            return false;
        }
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if(width>0 && height>0){
			CurveModel2 modelS = (CurveModel2) this.model;
			CurveObj dataObj = modelS.getCurveObj();
			if (dataObj != null && dataObj.getDataLength() > 0) {
				hasData = true;
			}
		}
		return hasData;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super runs first. With a listener set and forQueue off, every event is consumed so the
		// rest of the gesture arrives here. getAction is compared unmasked, so only plain DOWN and
		// UP match. Only UP reports, passing 1 along with the view and raw screen coordinates.
		boolean result = super.onTouchEvent(event);
		if (!forQueue && positionListener != null) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			
			int rawx = (int) event.getRawX();
			int rawy= (int) event.getRawY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchX = x;
				touchY = y;
				break;
			case MotionEvent.ACTION_UP:
				touchX = x;
				touchY = y;
				positionListener.onPosition(touchX, touchY, 1,rawx,rawy);
				break;
			}
			result = true;
		}

		return result;
	}
	
	@Override
	public int getClassType() {
		return 31;
	}

	@Override
	public String getReqStr() {
		return "";
	}

	public void drawCache() {

	}

	public void setOnWidthChangeListener(OnWidthChangeListener widthChange) {
		this.widthChangeListener = widthChange;
	}

	public boolean isScrollable() {
		return scrollable;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawing uses the model's current window as it stands; positions come only from
		// prepareData or updateAxisPos.
		drawAll(canvas);
	}

	@Override
	public void setEqModel(EqModel m) {
		// Models of any other type are ignored and the current model is kept.
		if (!(m instanceof CurveModel2)) {
			return ;
		}
		CurveModel2 eqModel = (CurveModel2)m;
		super.setEqModel(eqModel);
		boolean ready = true;
		if(eqModel.getStart()==-1 && eqModel.getEnd()==-1)
		{
			// The & runs prepareData even when needRecal is false, and prepareData then returns
			// true at once. In that case ready is false & true = false, so nothing below runs.
			ready = needRecal & prepareData();
		}
		if(ready)
		{
	 		// In scrollable mode a measured width different from the last position requests a
	 		// layout, so onMeasure can size the view from the positions again.
	 		if(scrollable){
				int[] pos = eqModel.getCurveObj().getPositions(eqModel.getZoomIndex());
				if(getMeasuredWidth() != pos[pos.length-1]){
					requestLayout();
				}
			}	
	 		postInvalidate();
		}
	}
}
