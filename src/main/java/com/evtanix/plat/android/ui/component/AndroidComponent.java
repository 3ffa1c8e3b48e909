package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.EqView;
import unnamed.EqModel;
import unnamed.ComponentStyle;

/**
 * 界面组件基类
 */
public abstract class AndroidComponent extends View implements EqView {   
	// 描述信息
	protected String description;
	
	// 画笔
	protected Paint paint;
	
	// 界面模型
	protected EqModel model;
	
	// 组件风格
	protected ComponentStyle style;
	
	/**
	 * 界面组件
	 * @param context 应用上下文
	 */
	public AndroidComponent(Context context) {
		this(context, null);
	}

	/**
	 * 界面组件
	 * @param context 应用上下文
	 * @param attrs 布局信息
	 */
	public AndroidComponent(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * 界面组件
	 * @param context 应用上下文
	 * @param attrs 布局信息
	 * @param defaultStyle 布局风格
	 */
	public AndroidComponent(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		// The other constructors chain here, so paint and style always exist after construction.
		initPaint(context, attrs);
	}
	
	/**
	 * 初始化画笔
	 * initPaint
	 * @param context 应用上下文
	 * @param attrs 布局信息
	 */
	private final void initPaint(Context context, AttributeSet attrs) {
		description = "EQComponent";
		paint = new Paint();
		paint.setAntiAlias(true);
		// Shapes drawn with this paint are outlined, not filled, unless a subclass changes the
		// style.
		paint.setStyle(Paint.Style.STROKE);
		style = ComponentStyle.createDefault();
	}
	
	/**
	 * 获取控件类型
	 * @return 控件类型
	 */
	@Override
	public int getClassType() {
		return 0;
	}

	/**
	 * 获取描述信息
	 * @return 描述信息
	 */
	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public EqModel getEqModel() {
		return model;
	}

	/**
	 * 设置描述
	 * @param description 字符串
	 */
	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public void setEqModel(EqModel model) {
		// Only stores the reference and does not redraw.
		this.model = model;
	}
	
	/**
	 * 更新数据模型
	 * @param model 数据模型
	 */
	@Override
	public void updateModel(EqModel model) {
		// Stores the model only when it reports a change. model must not be null.
		if (model.isChanged()) {
			setEqModel(model);
		}
	}
}
