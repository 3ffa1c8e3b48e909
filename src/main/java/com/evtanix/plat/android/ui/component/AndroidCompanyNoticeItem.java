/*
 * Row view for one notice that copies a NoticeItem's title, digest and formatted time into its
 * child TextViews. Each bind looks the children up again, and a null model or a model of another
 * type leaves the row unchanged.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.EqModel;
import unnamed.ModelView;
import unnamed.NoticeItem;

public class AndroidCompanyNoticeItem extends RelativeLayout implements
		ModelView {

	private NoticeItem noticeItem;

	public AndroidCompanyNoticeItem(Context context) {
		this(context, null);
	}

	public AndroidCompanyNoticeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getClassType() {
		return 0;
	}

	@Override
	public EqModel getEqModel() {
		return noticeItem;
	}

	@Override
	public void setEqModel(EqModel model) {
		if (model != null && model instanceof NoticeItem) {
			this.noticeItem = (NoticeItem) model;
			TextView itemTitle = (TextView) findViewById(R.id.view_item_title);
			itemTitle.setText(noticeItem.getTitle());
			TextView itemSubtitle = (TextView) findViewById(R.id.view_item_digest);
			itemSubtitle.setText(noticeItem.getDigest());
			TextView  upTime = (TextView) findViewById(R.id.view_uptime);
			// The raw time is converted to display text by AndroidNewsGroup.getRefreshShowTime,
			// using this view's context.
			upTime.setText(AndroidNewsGroup.getRefreshShowTime(getContext(), noticeItem.getTime()));
		}
	}

	@Override
	public void setDescription(String description) {

	}

	@Override
	public String getDescription() {
		return null;
	}

	/**
	 * Rebinds only when the model reports isUpdateNeeded. Otherwise the current texts stay.
	 */
	@Override
	public void updateModel(EqModel model) {
		if (model.isUpdateNeeded()) {
			setEqModel(model);
		}
	}

	@Override
	public String getReqStr() {
		return null;
	}

}
