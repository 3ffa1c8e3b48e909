/*
 * Draws one line of quote data: the label "现" with the latest price, then name and value pairs
 * from field 3 on until the width runs out, ending with three dots. setPSFenShiHeadLineData is the
 * entry point, computing a flag from field 34393, notifying both listener lists and scheduling a
 * redraw. Rows 0, 1 and 2 of the values are read as latest price, change amount and change percent
 * by the sharing and listener helpers, while onDraw skips rows 1 and 2. Listener lists are
 * copy-on-write so they can be iterated while others register.
 */
package com.galdabex.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.HeadLineData;
import unnamed.DataListener;
import unnamed.ArriveListener;
import unnamed.Logger;
import unnamed.NumberStringUtil;
import unnamed.ThemeColors;
import unnamed.ColorResolver;

/**
 * 分支走势头部数据显示,如最新，涨跌，涨跌幅
 */
public class PSFenShiHeadLineView extends View {
	/** 标签间距 **/
	protected float labelGap = 15;
	/** 数据间距 **/
	protected float valueGap = 15;

	protected HeadLineData data;

	protected CopyOnWriteArrayList<DataListener> dataListeners = new CopyOnWriteArrayList<DataListener>();

	protected CopyOnWriteArrayList<ArriveListener> arriveListeners = new CopyOnWriteArrayList<ArriveListener>();

	/** 是否需要通知张跌数据改变 **/
	protected boolean needNotifyDataChanged = false;

	/**
	 * Set by checkVolumeFlag on each new data and cleared by clearData.
	 */
	protected boolean hasVolumeFlag = false;

	protected int firstIndex = 0;
	protected int secondIndex = 0;
	protected int thirdIndex = 0;
	
	private boolean hasPankouPopWin = true;
	
	/**
	 * Set only by the two-argument constructor; with the one-argument constructor it stays null,
	 * which Paint treats as the default typeface.
	 */
	protected Typeface numberTypeface;

	public PSFenShiHeadLineView(Context context) {
		super(context);
		initDimensions();
	}

	
	public PSFenShiHeadLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDimensions();
		// The digital font is shared through the application; the first view loads it from assets
		// and caches it, while a failed load falls back to the default typeface without caching,
		// so the next view tries again.
		numberTypeface = ((HexinApplication)getContext().getApplicationContext()).getDigitalTypeface();
		if (numberTypeface == null) {
			try {
				numberTypeface  = Typeface.createFromAsset(getContext().getAssets(), "fonts/digital.ttf");
				((HexinApplication)getContext().getApplicationContext()).setDigitalTypeface(numberTypeface);
			} catch (Exception e) {
				Logger.log(" FenshiHeadLineView ", "FONT_TTF CAN NOIT SUPPORT");
				numberTypeface = Typeface.DEFAULT;
			}
		}
		setFocusable(true);
	}

	public void removeOnPSFenShiDataArriveListener(ArriveListener listener) {
		arriveListeners.remove(listener);
	}

	public void setOnPSFenShiDataArriveListener(ArriveListener listener) {
		// The contains check keeps a listener from being registered twice and so notified twice.
		if (!arriveListeners.contains(listener)) {
			arriveListeners.add(listener);
		}
	}

	public void notifyGetNewStockPrice() {
		notifyZuiXinJia();
	}

	/**
	 * 设置是否需要通知张跌数据改变
	 * 
	 * @param needNotifyDataChanged
	 */
	public void setIsNeedNotifyDataChanged(boolean needNotifyDataChanged) {
		this.needNotifyDataChanged = needNotifyDataChanged;
	}

	private void initDimensions(){
		Resources r = getResources();
		labelGap = r.getDimensionPixelSize(2131166220);
		valueGap = r.getDimensionPixelSize(2131167727);
	}
	
	/**
	 * postInvalidate lets this be called off the UI thread; listeners are told before the redraw
	 * is scheduled.
	 */
	public void setPSFenShiHeadLineData(HeadLineData data) {
		this.data = data;
		this.hasVolumeFlag = checkVolumeFlag(data);
		notifyZhangDie();
		notifyZuiXinJia();
		notifyArriveListeners();
		postInvalidate();
	}

	/**
	 * Uses the last position whose field id is 34393 and tests bit 1024 of its first cell, e.g.
	 * "1025" gives true and "3" false; a missing field or invalid text gives false.
	 */
	private boolean checkVolumeFlag(HeadLineData data) {
		boolean flag = false;
		int volumeDone = -1;
		int[] ids = data.getFieldIds();
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == 34393) {
				volumeDone = i;
			}
		}
		String[][] values = data.getValues();
		if (values.length > volumeDone && volumeDone >= 0) {
			String str = NumberStringUtil.valueOrDefault(values[volumeDone], "");
			if (HexinUtils.isValidStockFlag(str)) {
				int freeFlag = Integer.valueOf(str.trim());
				if ((freeFlag & 1024) == 1024) {
					flag = true;
				}
			}
		}
		return flag;
	}

	private void notifyArriveListeners() {
		if (data != null) {
			for (ArriveListener listener : arriveListeners) {
				if (listener != null) {
					listener.onArriveData(data);
				}
			}
		}
	}

	/**
	 * @return the data
	 */
	public HeadLineData getmFenShiHeadLineData() {
		return data;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Takes the spec sizes as given whatever the measure mode, so the parent's bounds decide
		// the size.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(widthSize, heightSize);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		String contentDes="";
		// Without data, or with fewer value or flag rows than names, nothing is drawn and the
		// content description is left unchanged.
		if (data == null) {
			return;
		}
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		int contentWidth = getWidth() - paddingLeft - paddingRight;
		int contentHeight = getHeight() - paddingTop - paddingBottom;
		float offsetX = paddingLeft;
		String[][] values = data.getValues();
		int[][] flags = data.getFlags();
		String[] fieldNames = data.getNames();
		int length = fieldNames.length;
		if (length > values.length || length > flags.length) {
			return;
		}
		int defaultColor = ThemeColors.textColor;
		Paint paint = getPaint();
		Typeface tf = paint.getTypeface();
		Paint.FontMetrics fmtr = paint.getFontMetrics();
		// Half the text height minus the descent; added to the centre line it centres the glyphs,
		// e.g. ascent -30 and descent 8 give 19 - 8 = 11.
		float fontheight = (fmtr.descent - fmtr.ascent) / 2 - fmtr.descent;
		// The 1000 width plays no part; the rectangle only supplies the vertical centre.
		Rect draw_rect = new Rect(0, paddingTop, 1000, paddingTop + contentHeight);
		float baseline = draw_rect.centerY() + fontheight;
		
		String nowText = "现";
		String priceText;
		float offset;
		offsetX = paddingLeft;
		paint.setColor(defaultColor);
		paint.setTypeface(tf);
		canvas.drawText(nowText, offsetX, baseline, paint);
		offsetX += measureText(paint, nowText) + labelGap;
		// The latest price is coloured by the first flag of row 0 through HexinUtils.
		priceText = trimPrice(getCellText(values,0));
		int trimPriceFlag = flags[0][0];
		int priceColor = HexinUtils.getTransformedColor(trimPriceFlag, this.getContext());
		paint.setColor(priceColor);
		canvas.drawText(priceText, offsetX, baseline, paint);
		offsetX += measureText(paint, priceText) + valueGap;
		int succIndex = -1;
		// A null flag row uses the default text colour value as its flag for ColorResolver.
		for (int i = 3; i < length; i++) {
			int[] flag = flags[i]; 
			if (flag == null) {
				flag = new int[] { defaultColor };
			}
			succIndex = i + 1;
			priceText = trimPrice(getCellText(values,i));
			paint.setTypeface(tf);
			offset = measureText(paint, fieldNames[i]);
			int curTrimPriceFlag = flag[0];
			paint.setColor(defaultColor);
			canvas.drawText(fieldNames[i], offsetX, baseline, paint);
			paint.setColor(ColorResolver.forFlag(curTrimPriceFlag));
			paint.setTypeface(numberTypeface);
			canvas.drawText(priceText, offsetX + labelGap + offset, baseline, paint);
			contentDes+=fieldNames[i]+priceText;
			offsetX = offsetX + offset + labelGap + measureText(paint, priceText) + valueGap;		
			// After the last field the loop ends; otherwise the next pair is measured, and if it
			// would pass the right padding the trailing gap is taken back and three white points 5
			// pixels apart are drawn instead.
			if (succIndex >= length) {
				break;
			}
			String nextName = fieldNames[i + 1];
			String nextValueString = trimPrice(getCellText(values,i + 1));
			if (measureText(paint, nextName) + labelGap + measureText(paint, nextValueString) + offsetX > paddingLeft + contentWidth) {
 				offsetX -= valueGap;
				paint.setStrokeWidth(2.0f);
				paint.setColor(Color.WHITE);
				for (int j = 0; j < 3; j++) {
					offsetX = offsetX + 5;
					canvas.drawPoint(offsetX, draw_rect.centerY(), paint);
				}
				break;
			}
		}
		// Accessibility text is each drawn name followed by its value, without the leading price.
		setContentDescription(contentDes);
	}

	/**
	 * Nine characters ending in "." lose the dot; longer strings keep 8 characters and drop a
	 * trailing dot, e.g. "1234567.89" gives "1234567"; anything else is returned unchanged.
	 */
	protected String trimPrice(String original) {
		String modified = original;
		int len = original.length();
		if (len == 9 && modified.endsWith(".")) {
			modified = modified.substring(0, 8);
		} else if (len > 9) {
			modified = modified.substring(0, 8);
			if (modified.endsWith(".")) {
				modified = modified.substring(0, 7);
			}
		} else if (len > 9) {
			modified = modified.substring(0, 9);
			if (modified.endsWith(".")) {
				modified = modified.substring(0, 8);
			}
		}
		return modified;
	}

	/**
	 * A null row or null first cell reads as "--"; the index is not bounds-checked, so callers
	 * must stay within the rows.
	 */
	protected String getCellText(String[][] values,int index){
		String[]  cells =  values[index];
		if(null == cells){
			cells = new String[]{"--"};
		}
		return null == cells[0]?"--":cells[0];
	}
	/**
	 * A new anti-aliased paint per call, sized by the same dimension as valueGap.
	 */
	protected Paint getPaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(getContext().getResources().getDimensionPixelSize(2131167727));
		return paint;
	}

	protected float measureText(Paint paint, String text) {
		return paint.measureText(text);
	}

	/**
	 * Empties the existing data object rather than replacing it, and does nothing when no data was
	 * ever set.
	 */
	public void clearData(){
		if(this.data!=null){
			this.data.clear();
			this.hasVolumeFlag = false;
			postInvalidate();
		}
	}
	/**
	 * 微信分享用的最新价、涨跌幅、涨跌额文本
	 */
	public String getWeiXinData() {
		StringBuffer sb = new StringBuffer();
		String zuixin = "--";
		String zhangdiefu = "--";
		String zhangdiee = "--";
		if (data != null) {
			String[][] values = data.getValues();
			if (values != null && values.length >= 3) {
				String[] temp = values[0];
				if (temp != null && temp[0] != null) {
					zuixin = temp[0];
				}
				temp = values[1];
				if (temp != null && temp[0] != null) {
					zhangdiee = temp[0];
				}
				temp = values[2];
				if (temp != null && temp[0] != null) {
					zhangdiefu = temp[0];
				}
			}
		}
		sb.append("最新价  " + zuixin);
		sb.append("\n涨跌幅  " + zhangdiefu);
		sb.append("\n涨跌额  " + zhangdiee);
		return sb.toString();
	}

	/**
	 * Returns the price and percent text plus the colour as a decimal string, -1 when
	 * getChangeColor finds no colour.
	 */
	public String[] getZhangDieData() {
		StringBuffer sb = new StringBuffer();
		String zuixin = "--";
		String zhangdiefu = "--";
		if (data != null) {
			String[][] values = data.getValues();
			if (values != null && values.length >= 3) {
				String[] temp = values[0];
				if (temp != null && temp[0] != null) {
					zuixin = temp[0];
				}
				temp = values[2];
				if (temp != null && temp[0] != null) {
					zhangdiefu = temp[0];
				}
			}
		}
		int color = getChangeColor(zuixin, zhangdiefu);
		sb.append(zuixin + "  ");
		sb.append(zhangdiefu);
		return new String[] { sb.toString(), String.valueOf(color) };
	}

	public String getZuiXinJia() {
		String zuixin = "--";
		if (data != null) {
			String[][] values = data.getValues();
			if (values != null && values.length >= 3) {
				String[] temp = values[0];
				if (temp != null && temp[0] != null) {
					zuixin = temp[0];
				}
			}
		}
		return zuixin;
	}

	/**
	 * Any "-" in the percent counts as a fall; a colour is chosen only for theme 1 when neither
	 * value is "--", otherwise -1.
	 */
	private int getChangeColor(String zuixin, String zhangdiefu) {
		int color = -1;
		if (!zuixin.contains("--") && !zhangdiefu.contains("--")) {
			int currentTheme = ThemeManager.getCurrentTheme();
			if (zhangdiefu.contains("-")) {
				if (currentTheme == 1) {
					color = ThemeManager.getColor(getContext(), 2131101436);
				}
			} else {
				if (currentTheme == 1) {
					color = ThemeManager.getColor(getContext(), 2131101438);
				}
			}
		}
		return color;
	}

	private void notifyZhangDie() {
		if (needNotifyDataChanged) {
			for (DataListener l : dataListeners) {
				l.notifyZhangDieChanged(getZhangDieData());
			}
		}
	}

	private void notifyZuiXinJia() {
		for (DataListener l : dataListeners) {
			l.notifyZuiXinJiaChaned(getZuiXinJia());
		}
	}
	
	/**
	 * Invalidates only while visible; a hidden view picks up the value on its next draw.
	 */
	public void setHasPankouPopWin(boolean hasPankouPopWin) {
		this.hasPankouPopWin = hasPankouPopWin;
		if (this.getVisibility() == View.VISIBLE) {
			invalidate();
		}
	}
}
