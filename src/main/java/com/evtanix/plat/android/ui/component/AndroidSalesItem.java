/*
 * List row that shows the name of either a SalesItemModel or a SalesSettingItemModel in its
 * sales_item_text child view.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.EqModel;
import unnamed.EqView;
import unnamed.SalesItemModel;
import unnamed.SalesSettingItemModel;

public class AndroidSalesItem extends LinearLayout implements EqView {
	
	public AndroidSalesItem(Context context) {
		super(context);
	}
	
	public AndroidSalesItem(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	

	private EqModel model;
	
	@Override
	public int getClassType() {
		return 0;
	}

	/**
	 * Any model is stored, including null or another type, so getEqModel returns exactly what was
	 * last set. Only the two sales model types update the text; any other type leaves the previous
	 * text on screen.
	 */
	@Override
	public void setEqModel(EqModel eqmodel) {
		this.model = eqmodel;
		if(model!=null && model instanceof SalesItemModel){
			SalesItemModel salesmodel = (SalesItemModel) model;
			String msg = salesmodel.getName();
			TextView tv = (TextView) this.findViewById(R.id.sales_item_text);
			tv.setText(msg);
		}else if(model!=null && model instanceof SalesSettingItemModel){
			SalesSettingItemModel salesmodel = (SalesSettingItemModel) model;
			String name = salesmodel.getName();
			TextView tv = (TextView) this.findViewById(R.id.sales_item_text);
			tv.setText(name);
		}
		
	}

	@Override
	public void updateModel(EqModel eqmodel) {
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public void setDescription(String description) {
	}

	@Override
	public EqModel getEqModel() {
		return model;
	}

	@Override
	public String getReqStr() {
		return null;
	}
}
