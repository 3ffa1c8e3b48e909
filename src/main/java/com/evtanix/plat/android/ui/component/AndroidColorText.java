/*
 * Renders a ColorTextModel as colored text. setEqModel stores the model, and buildHtml turns each
 * segment's key and value into font-colored HTML in a reused StringBuffer. The result is parsed
 * with Html.fromHtml and set as the TextView text. layoutMode picks how segments are separated:
 * mode 1 pads with non-breaking spaces and mode 2 breaks lines. In mode 2, cellSpacing and
 * lineFactor also set the line spacing, and onMeasure removes one line's extra spacing from a
 * non-exact height. initAttributes runs on every constructor path because buildHtml depends on the
 * buffer it creates.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.EqTextView;
import unnamed.ColorTextModel;
import unnamed.ColorSegment;
import unnamed.EqModel;
import unnamed.StyleableAttrs;

/**
 * Android多段颜色文本框
 */
public class AndroidColorText extends TextView implements EqTextView {
	protected ColorTextModel model;
	
	// 布局方式
	protected int layoutMode;
	
	// 单元格间距
	protected int cellSpacing;
	
	// 行距参数
	protected float lineFactor;
	
	// 描述信息
	protected String description;
	
	// Html缓存
	protected StringBuffer buffer;	

	/**
	 * Android多段颜色文本框构造函数
	 * @param context 应用上下文
	 */
	public AndroidColorText(Context context) {
		this(context, null);
	}

	/**
	 * Android多段颜色文本框构造函数
	 * @param context 应用上下文
	 * @param attrs 布局属性
	 */
	public AndroidColorText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	/**
	 * Android多段颜色文本框构造函数
	 * @param context 应用上下文
	 * @param attrs 布局属性
	 * @param defaultStyle 默认布局格式
	 */
	public AndroidColorText(Context context, AttributeSet attrs,
			int defaultStyle) {
		super(context, attrs, defaultStyle);
		initAttributes(context, attrs);
	}

	/**
	 * Drops the alpha byte and forces exactly six hex digits: ORing in 0x1000000 keeps the leading
	 * zeros, then substring(1) removes the extra 1, so 0x0000FF becomes 10000ff and then #0000ff.
	 */
	static String toHtmlColor(int color) {
		return "#" + Integer.toHexString(0x1000000 | (color & 0xFFFFFF)).substring(1);
	}

	/**
	 * 生成HTML代码
	 * buildHtml
	 * @return 构建Html显示信息
	 */
	private String buildHtml() {
		// Returns null when the model has no segments, so setEqModel leaves the current text
		// alone. Otherwise the shared buffer is cleared and refilled, and the result is empty if
		// no segment has a key or a value.
		int total = model.getSegmentCount();
		String html = null;
		
		if (total  > 0) {
			buffer.setLength(0);
			int last = total - 1;
			
			for (int i = 0; i < total; i++) {
				ColorSegment segment = model.getSegment(i);
				if (segment != null) {
					String key = segment.getKey();
					String value = segment.getValue();
					int keyColor = segment.getKeyColor();
					int valueColor = segment.getValueColor();
					
					// 如果键值颜色相同，就不要区分了
					if (keyColor == valueColor && (key != null || value != null)) {
						buffer.append("<font color=\"");
						buffer.append(toHtmlColor(keyColor));
						buffer.append("\">");
						
						// 键
						if (key != null) {
							// Escaping makes characters such as < or & show literally instead of
							// being parsed as markup.
							buffer.append(TextUtils.htmlEncode(key));
						}
						
						// 值
						if (value != null) {
							buffer.append(TextUtils.htmlEncode(value));
						}
						buffer.append("</font>");
					} else {
						// With different colors, each non-null part gets its own font tag, and a
						// segment with neither part appends nothing.
						if (key != null) {
							buffer.append("<font color=\"");
							buffer.append(toHtmlColor(keyColor));
							buffer.append("\">");
							buffer.append(TextUtils.htmlEncode(key));
							buffer.append("</font>");
						}
						
						if (value != null) {
							buffer.append("<font color=\"");
							buffer.append(toHtmlColor(valueColor));
							buffer.append("\">");
							buffer.append(TextUtils.htmlEncode(value));
							buffer.append("</font>");
						}
					}
					
					// 插入间隔空格
					if (i != last && buffer.length() > 0) {
						// A separator goes only between segments and only once the buffer holds
						// something, so no gap follows the last segment.
						switch (layoutMode) {
						case 1:
							if (lineFactor > 0) {
								// Inserting at length minus 7 puts the spaces just inside the
								// closing </font> tag, which is seven characters long; a
								// lineFactor of 2.7 gives two spaces.
								int num = (int)lineFactor;
								for (int k = 0; k < num; k++) {
									buffer.insert(buffer.length() - 7, "&nbsp;");
								}
							}
							break;
						case 2:
							// 使用默认换行符
							buffer.append("<br>");
							break;
						default:
							break;
						}
					}
				}
			}
			
			// 生成最终的Html
			html = buffer.toString();
		}
		
		return html;
	}
	
	/**
	 * 初始化布局属性
	 * initAttributes
	 * @param context 上下文
	 * @param attrs 属性
	 */
	private final void initAttributes(Context context, AttributeSet attrs) {
		// Defaults come first, so a view built without attrs still gets mode 1 and a buffer for
		// buildHtml.
		description = "AndroidColorText";
		layoutMode = 1;
		buffer = new StringBuffer();
		
		if (context != null && attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, 
					StyleableAttrs.COLOR_TEXT_ATTRS);
			
			layoutMode = typedArray.getInt(0, 1);
			cellSpacing = typedArray.getDimensionPixelSize(1, 0);
			lineFactor = typedArray.getFloat(2, 0);
			typedArray.recycle();
			
			if (layoutMode == 2) {
				// Line spacing is set only in mode 2, and a lineFactor of 0 or less falls back to
				// a 1.0 multiplier.
				setLineSpacing(cellSpacing, lineFactor > 0 ? lineFactor : 1.0f);
			}
		}
	}
	
	/**
	 * 获取控件类型
	 * @return 控件类型
	 */
	@Override
	public int getClassType() {
		return 29;
	}

	/**
	 * 获取请求描述
	 * @return 空字符串
	 */
	@Override
	public String getReqStr() {
		return "";
	}

	/**
	 * 获取属性描述
	 * @return 属性描述
	 */
	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * 绘制Html
	 * @param canvas 要绘制到画布
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Throwable ex) {
		}

	}
	
	/**
	 * 调整大小
	 * @param widthMeasureSpec 宽度
	 * @param heightMeasureSpec 高度
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// 如果高度不是精确的，就根据高度调整
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// This applies only to a non-exact height in mode 2 with a positive lineFactor; for
		// example, a measured 100 px with line height 30 and font height 24 becomes 94 px.
		if (heightMode != MeasureSpec.EXACTLY) {
			// 竖向布局时去掉多余的行距
			if (layoutMode == 2 && lineFactor > 0) {
				// Removes the extra spacing of one line, the line height minus the font height.
				int height = getMeasuredHeight() - (getLineHeight() - getPaint().getFontMetricsInt(null));
				setMeasuredDimension(getMeasuredWidth(), height);
			}
		}
	}

	/**
	 * 设置单元格间距
	 * @param cellSpacing 间距
	 * @param lineFactor 行间距
	 */
	public void setCellSpacing(int cellSpacing, float lineFactor) {
		this.cellSpacing = cellSpacing;
		this.lineFactor = lineFactor;
		if (layoutMode == 2) {
			// Takes effect immediately only in mode 2, and passes lineFactor as given, without the
			// 1.0 fallback that initAttributes uses.
			setLineSpacing(cellSpacing, lineFactor);
		}
	}

	/**
	 * 设置描述信息
	 * @param description 描述信息
	 */
	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 设置数据模型
	 * @param model 对应模型
	 */
	@Override
	public void setEqModel(EqModel model) {
		if (model instanceof ColorTextModel) {
			this.model = (ColorTextModel)model;

			// Other model types are ignored. A null html keeps the old text and skips the redraw,
			// and an empty one clears the text.
			String html = buildHtml();
			if (html != null) {
				if (html.length() > 0) {
					Spanned spanned = Html.fromHtml(html);
					setText(spanned);
				} else {
					setText("");
				}
				
				postInvalidate();
			}
		}
	}

	/**
	 * 设置布局格式
	 * @param orientation 方向
	 */
	public void setOrientation(int orientation) {
		// Only stores the mode: text is rebuilt with it on the next setEqModel, and line spacing
		// is not reapplied here.
		layoutMode = orientation;
	}
	
	@Override
	public ColorTextModel getEqModel() {
		return model;
	}
	
	/**
	 * 更新模型
	 * updateModel
	 * @param model 界面模型
	 */
	@Override
	public void updateModel(EqModel model) {
		if (model.isChanged()) {
			setEqModel(model);
		}
	}
}
