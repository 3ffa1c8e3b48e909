package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.EqView;
import unnamed.EqModel;
import unnamed.EqStyle;
import unnamed.LabelModel;
import unnamed.LabelStyle;
import unnamed.StyleableAttrs;

/**
 * Label组件类。
 * 派生自android的TextView标签类，实现EqView接口。
 */
public class AndroidExpandLabel extends TextView implements EqView {
  
  protected String  description = "AndroidLabel";
  private LabelModel model;     // Label介质对象
  private EqStyle   style;      // Label样式对象
  
  protected Paint    paint;     // 画笔
  private boolean  border;      // 是否存在边线
  private int      borderColor; // 边线颜色
  private boolean  marquee;     // 是否跑马灯效果
  private int      ascentLeft;  // 左方向退格
  private int      ascentTop;   // 上方向退格
  private int      ascentRight; // 右方向退格
  private int      ascentBottom;// 下方向退格
  
  /**
   * 构造函数。
   * @param context 程序上下文
   */
  public AndroidExpandLabel(Context context) {
    // Passes null attrs so the paint is still created; attribute reading is then skipped.
    this(context, null);
  }
  
  /**
   * 构造函数。
   * @param context 程序上下文
   * @param attrs 属性集对象
   */
  public AndroidExpandLabel(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyAttributes(context, attrs);
  }
  
  /**
   * 构造函数。
   * @param context 程序上下文
   * @param attrs 属性集对象
   * @param defStyleAttr 默认风格属性
   */
    public AndroidExpandLabel(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyAttributes(context, attrs);
  }
  
    private final void applyAttributes(Context context, AttributeSet attrs)
    {
	// The paint is created before any attributes are read, because onDraw uses it whenever a
	// border is set.
	paint = new Paint();
	paint.setAntiAlias(true);
	paint.setStyle(Paint.Style.STROKE);
	paint.setStrokeWidth(1);
	if (context != null && attrs != null) {
	    TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.EXPAND_LABEL);
	    // 依次读取各项属性
	    setEqBorder(ta.getBoolean(0, false));
	    setBorderColor(ta.getColor(1, 0xffff0000));
	    setEqMarquee(ta.getBoolean(2, false));
	    // Index 3 sets all four insets, and indexes 4 to 7 then override single sides, using the
	    // shared value as their default. With 3 = 4px and 5 = 10px, the insets are left 4, top 10,
	    // right 4, bottom 4.
	    int sysFac = ta.getDimensionPixelOffset(3, 0);
	    setEqAscent(sysFac, sysFac, sysFac, sysFac);
	    setEqAscentLeft(ta.getDimensionPixelOffset(4, ascentLeft));
	    setEqAscentTop(ta.getDimensionPixelOffset(5, ascentTop));
	    setEqAscentRight(ta.getDimensionPixelOffset(6, ascentRight));
	    setEqAscentBottom(ta.getDimensionPixelOffset(7, ascentBottom));
	    // Recycled only after every read, since the TypedArray must not be used afterwards.
	    ta.recycle();
	}
    }
  
  /**
   * 获取边线颜色。
   * @return 返回表示边线颜色的32位整数
   */
  public int getBorderColor() {
    return borderColor;
  }
  
  /**
   * 获取此类的ID。
   * @return 返回标签的类ID
   */
  @Override
  public int getClassType() {
    return 1;
  }
  
  /**
   * 获取对象描述。
   */
  @Override
  public String getDescription() {
    return description;
  }
  
  /**
   * 获取在Y轴方向下方所退缩的像素值。
   * @return 返回在Y轴方向下方所退缩的像素值
   */
  public int getEqAscentBottom() {
    return ascentBottom;
  }
  
  /**
   * 获取在X轴方向所退缩的像素值。
   * @return 返回在X轴方向所退缩的像素值
   */
  public int getEqAscentLeft() {
    return ascentLeft;
  }
  
  /**
   * 获取在X轴方向所退缩的像素值。
   * @return 返回在X轴方向所退缩的像素值
   */
  public int getEqAscentRight() {
    return ascentRight;
  }
  
  /**
   * 获取在Y轴方向所退缩的像素值。
   * @return 返回在Y轴方向所退缩的像素值
   */
  public int getEqAscentTop() {
    return ascentTop;
  }
  
  /**
   * 获取Label数据介质对象。
   * @return 返回Label数据介质对象
   */
  @Override
  public EqModel getEqModel() {
    return model;
  }
  
  /**
   * 获取EqStyle样式对象。
   * @return 返回此Label标签原始定义的样式
   */
  public EqStyle getEqStyle() {
    return style;
  }
  
  /**
   * 获取标签的显示内容。
   * @return 返回标签的显示内容字符串
   */
  public String getEqText() {
    CharSequence text = getText();
    return text != null ? text.toString() : null;
  }
  
  /**
   * 获取请求策略字符串。
   * @return 空字符串
   */
  @Override
  public String getReqStr() {
    return "";
  }
  
  /**
   * 获取是否存在边线。
   * @return 存在返回true
   */
  public boolean hasEqBorder() {
    return border;
  }
  
  /**
   * 获取是否跑马灯效果。
   * @return 是返回true
   */
  public boolean isEqMarquee() {
    return marquee;
  }
  
  /**
   * The border is drawn after the text, so it sits on top of it.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (hasEqBorder()) {
      paint.setColor(borderColor);
      // Every inset moves its edge inward, so right and bottom values are subtracted. For example,
      // width 100 with left 4 and right 4 gives a rectangle from 4 to 96. Negative values push the
      // edge outward.
      Rect rect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
      rect.left += ascentLeft;
      rect.top += ascentTop;
      rect.right -= ascentRight;
      rect.bottom -= ascentBottom;
      canvas.drawRect(rect, paint);
    }
  }
  
  /**
   * 设置边线颜色。
   * @param color 要设置的边线颜色(32位整数)
   */
  public void setBorderColor(int color) {
    // None of these setters call invalidate, so changes appear on the next redraw.
    borderColor = color;
  }
  
  /**
   * 设置对象描述。
   */
  @Override
  public void setDescription(String description) {
    this.description = description;
  }
  
  /**
   * 设置四个方向所退缩的像素值。
   * @param left 左方向退缩的像素值
   * @param top 上方向退缩的像素值
   * @param right 右方向退缩的像素值
   * @param bottom 下方向退缩的像素值
   */
  public void setEqAscent(int left, int top, int right, int bottom) {
    this.ascentLeft = left;
    this.ascentTop = top;
    this.ascentRight = right;
    this.ascentBottom = bottom;
  }
  
  public void setEqAscentBottom(int value) {
	  ascentBottom = value;
  }
  
  public void setEqAscentLeft(int value) {
	  ascentLeft = value;
  }
  
  public void setEqAscentRight(int value) {
	  ascentRight = value;
  }
  
  public void setEqAscentTop(int value) {
	  ascentTop = value;
  }
  
  /**
   * 设置是否存在边线。
   * @param has 要设置的边线状态
   */
  public void setEqBorder(boolean has) {
    border = has;
  }
  
  /**
   * 设置是否跑马灯效果。
   * @param marquee 要设置的效果状态
   */
  public void setEqMarquee(boolean marquee) {
    this.marquee = marquee;
  }
  
  /**
   * 设置新的Label介质对象，同时切换显示内容。
   * @param model 新的Label介质对象
   */
  @Override
  public void setEqModel(EqModel model) {
    if(model instanceof LabelModel) {
      this.model = (LabelModel) model;
      String text = this.model.getText();
      // A null text keeps the current display; an empty string clears it.
      if (text != null)
        setEqText(text);
    }
  }
  
  /**
   * 设置Label标签样式对象。
   * @param style 表示标签样式的LabelStyle对象
   */
  public void setEqStyle(EqStyle style) {
    // Styles that are not LabelStyle are ignored, and the previous style is kept.
    if(style instanceof LabelStyle) {
      this.style = style;
    }
  }
  
  /**
   * 更新Label标签显示内容。
   * @param text 要显示的字符串
   */
  public void setEqText(String text) {
    setText(text);
  }
  
  /**
   * 根据表达式刷新介质对象，此后更新视图。
   */
  @Override
  public void updateModel(EqModel model) {
    if(model.isUpdated())
      setEqModel(model);
  }
}
