/*
 * Shows one news-group row: given a NewsItemModel, it writes the title into one TextView and the
 * source, a resource label and the time into another.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.EqModel;
import unnamed.EqView;
import unnamed.NewsItemModel;

public class AndroidNewsGroupItem extends LinearLayout implements
		EqView {
	
	private NewsItemModel newsItemModel;
	
	public AndroidNewsGroupItem(Context context){
		this(context,null);
	}
	
	public AndroidNewsGroupItem(Context context,final AttributeSet attrs){
		super(context,attrs);
	}
	
	@Override
	public int getClassType() {
		return 0;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public EqModel getEqModel() {
		return this.newsItemModel;
	}

	@Override
	public String getReqStr() {
		return null;
	}

	@Override
	public void setDescription(String description) {
		
	}

	@Override
	public void setEqModel(EqModel eqModel) {
		// Null and non-NewsItemModel values leave both the row and its stored model as they were.
		// Both TextView ids must exist in the row's layout for the casts and setText calls to
		// succeed.
		if(eqModel == null)
			return;
		if(eqModel instanceof NewsItemModel){
			this.newsItemModel = (NewsItemModel)eqModel;
			((TextView)findViewById(R.id.view_newsgroup_item_title)).setText(newsItemModel.getTitle());
			((TextView)findViewById(R.id.view_newsgroup_item_source)).setText(
					newsItemModel.getSource() 
					+" "+
					getResources().getString(R.string.source_text)
					+
					newsItemModel.getTime());
		}		
	}

	@Override
	public void updateModel(EqModel eqModel) {
		// Models that report no change are skipped, so the row keeps its current text.
		if(eqModel.isChanged()){
			setEqModel(eqModel);
		}		
	}

}
