/*
 * Shows one news article row, writing a NewsArticle's title and source into two TextViews, and
 * keeps a settable description string for the EqView interface.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.EqModel;
import unnamed.EqView;
import unnamed.NewsArticle;

public class AndroidNewsItem extends LinearLayout implements EqView {
	
	protected String description ="AndroidNewsItem";
	private NewsArticle newsModel;
	private String itemName = "news_item";

	public AndroidNewsItem(Context context) {
		super(context, null);
		
	}
	
	public AndroidNewsItem(Context context, AttributeSet attrs){
		super(context,attrs);
	}

	@Override
	public int getClassType() {
		return 0;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public EqModel getEqModel() {
		return newsModel;
	}

	@Override
	public String getReqStr() {
		return "";
	}

	@Override
	public void setDescription(String desc) {
		description = desc;
	}

	@Override
	public void setEqModel(EqModel model) {
		// Other model types leave the view and its stored model unchanged. Both TextView ids must
		// exist in the inflated layout for the casts and setText calls to succeed.
		if(model != null && model instanceof NewsArticle){
			newsModel = (NewsArticle)model;
			((TextView)findViewById(R.id.view_news_item_title)).setText(
					newsModel.getTitle());
			((TextView)findViewById(R.id.view_news_item_source)).setText(
					newsModel.getSource());
		}
	}

	@Override
	public void updateModel(EqModel model) {
		// Rebinds only when the model reports a change.
		if(model.isChanged()){
			setEqModel(model);
		}
	}
	

}
