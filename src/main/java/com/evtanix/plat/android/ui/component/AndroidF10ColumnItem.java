/*
 * Row view for one F10 column entry. It shows the item's title and, below it, the localized
 * "update" prefix followed by the item's value. onFinishInflate must run before setEqModel because
 * setEqModel writes into the two TextViews found there.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.EqModel;
import unnamed.F10Item;
import unnamed.ModelView;

public class AndroidF10ColumnItem extends LinearLayout 
	implements ModelView {
	private TextView titleView,subTitleView;
	
	/**
	 * Holds whatever model was last set, even one that is not an F10Item.
	 */
	private EqModel itemModel;
	//项目在列表中的位置
	private int position;
	
	public AndroidF10ColumnItem(Context context) {
		super(context);
	}

	public AndroidF10ColumnItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getClassType() {
		return 0;
	}

	@Override
	public EqModel getEqModel() {
		return itemModel;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		titleView = (TextView)findViewById(R.id.f10_item);
		subTitleView = (TextView)findViewById(R.id.f10_subitem);
	}
	
	@Override
	public void setEqModel(EqModel model) {
		// Stored before the type check, so getEqModel returns even a non-F10Item model while the
		// texts stay as they were.
		itemModel = model;
		if (itemModel != null && itemModel instanceof F10Item) {
			F10Item f10Item = ((F10Item)itemModel);
			titleView.setText(f10Item.getTitle());
			// The subtitle is the R.string.update text concatenated with the value, for example
			// prefix "Update:" and value "2" give "Update:2".
			subTitleView.setText(getResources().getString(R.string.update) + f10Item.getValue());
		}
	}

	@Override
	public void setDescription(String description) {
	
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public void updateModel(EqModel model) {
	}

	@Override
	public String getReqStr() {
		return null;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
