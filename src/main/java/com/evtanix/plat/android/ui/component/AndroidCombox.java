/*
 * Shows the selected entry of a ComboModel in its first child TextView, and shows or hides itself
 * from the model's hidden flag. The child is picked up in onFinishInflate, so text is set only for
 * models applied after inflation.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.EqView;
import unnamed.EqModel;
import unnamed.ComboModel;

/**
 * 下拉选择框
 */
public class AndroidCombox extends LinearLayout implements EqView {
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * 显示选中项的控件
	 */
	private TextView textView;
	
	/**
	 * 列表项
	 */
	private String[] items;
	
	/**
	 * 控件模型
	 */
	private ComboModel model;

	public AndroidCombox(Context context) {
		this(context, null);
	}
	
	public AndroidCombox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildAt(0) instanceof TextView) {
			textView = (TextView) getChildAt(0);
		}
	}

	@Override
	public void setEqModel(EqModel model) {
		// The class type is checked before the cast, and the changed flag is cleared, so a later
		// updateModel with the same unchanged model skips it.
		if (model.getClassType() == 1035) {

			this.model = (ComboModel) model;
			model.setChanged(false);
			items = this.model.getItems();
			int pos = this.model.getSelectedIndex();
			
			// The selected index must lie within the items array; otherwise the previous text
			// stays.
			if (items != null && pos >= 0 && pos < items.length && textView != null) {
				textView.setText(items[pos]);
			}
			
			if (this.model.isHidden()) {
				setVisibility(GONE);
			} else {
				setVisibility(VISIBLE);
			}
		}
	}

	@Override
	public int getClassType() {
		return 0;
	}

	@Override
	public String getReqStr() {
		return null;
	}

	@Override
	public EqModel getEqModel() {
		return model;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public void setDescription(String description) {
	}

	/**
	 * 更新数据模型
	 * @param model 数据模型
	 */
	@Override
	public void updateModel(EqModel model) {
		if (model instanceof ComboModel && model.isChanged()) {
			setEqModel(model);
		}
	}
}
