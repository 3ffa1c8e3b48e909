/*
 * Shows the name and optional hint of a ConfigItemModel or ConfigHintItem in two TextViews looked
 * up by id in onFinishInflate. setEqModel must come after inflation, because both branches write
 * to those views.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.EqView;
import unnamed.EqModel;
import unnamed.ConfigHintItem;
import unnamed.ConfigItemModel;

/**
 * 配置项目
 */
public class AndroidConfigItem extends LinearLayout implements EqView {

	private TextView nameView;

	private TextView hintView;

	private EqModel model;
	
	/**
	 * getDescription returns this value, and setDescription replaces it.
	 */
	protected String label = "AndroidConfigLabel";

	/**
	 * 构造函数Android配置项目
	 *
	 * @param context 上下文
	 */
	public AndroidConfigItem(Context context) {
		super(context);
	}

	/**
	 * 构造函数Android配置项目
	 *
	 * @param context 上下文
	 * @param attrs   属性
	 */
	public AndroidConfigItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 获取分类类型
	 *
	 * @return 控制类型
	 */
	@Override
	public int getClassType() {
		return 0;
	}

	/**
	 * 获取请求字符串
	 *
	 * @return 空
	 */
	@Override
	public String getReqStr() {
		return null;
	}

	/**
	 * 获取标签
	 * 
	 * @return 配置项目标签
	 */
	@Override
	public String getDescription() {
		return label;
	}

	@Override
	public EqModel getEqModel() {
		return model;
	}


	@Override
	protected void onFinishInflate() {
		nameView = (TextView) findViewById(R.id.system_config_name);
		hintView = (TextView) findViewById(R.id.system_config_hint);
		super.onFinishInflate();
	}

	/**
	 * 设置标签
	 * @param description 配置项目标签
	 */
	@Override
	public void setDescription(String description) {
		label = description;
	}
	
	@Override
	public void setEqModel(EqModel model) {
		// Any model is stored, but only the two known types update the views. A null name keeps
		// the old name text. The hint view is only made visible here and never hidden, so an
		// earlier hint stays shown when a later model has none.
		this.model = model;
		if (this.model instanceof ConfigItemModel) {
			ConfigItemModel itemModel = (ConfigItemModel) this.model;
			String name = itemModel.getName();

			// 设置名称
			if (name != null) {
				nameView.setText(name);
			}

			// 获取提示
			String hint = itemModel.getHint();
			if (hint != null && hint.length() > 0) {
				hintView.setVisibility(VISIBLE);
				hintView.setText(hint);
			}
		} else if (model instanceof ConfigHintItem) {
			ConfigHintItem hintItem = (ConfigHintItem) this.model;
			String name = hintItem.getName();

			if (name != null) {
				nameView.setText(name);
			}

			// 获取提示
			String hint = hintItem.getHint();
			if (hint != null && hint.length() > 0) {
				hintView.setVisibility(VISIBLE);
				hintView.setText(hint);
			}
		}
	}
	

	/**
	 * 更新模型数据
	 *
	 * @param model 模型数据
	 */
	@Override
	public void updateModel(EqModel model) {
		// Unchanged models are skipped, so the views keep their current text.
		if (model.isChanged()) {
			// 设置模型
			setEqModel(model);
		}
	}

}
