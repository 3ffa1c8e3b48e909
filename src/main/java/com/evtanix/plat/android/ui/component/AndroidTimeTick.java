/*
 * Shows a time as hours and minutes on a 24-hour clock, e.g. 14:05. The text is set only when a
 * TimeModel is applied, so it shows the clock at that moment rather than ticking on its own;
 * updateModel reapplies only models that report needUpdate.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.EqModel;
import unnamed.EqView;
import unnamed.TimeModel;

/**
 * <b>说明:</b><br>
 * 时间 <br>
 */
public class AndroidTimeTick extends TextView implements EqView {
	private TimeModel model;
	private String description = "AndroidTimeTick";

	public AndroidTimeTick(Context context) {
		super(context);
	}

	public AndroidTimeTick(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AndroidTimeTick(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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
		return this.model;

	}

	@Override
	public String getReqStr() {
		return null;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public void setEqModel(EqModel model) {
		// Models that are not a TimeModel are ignored. The text comes from the system clock, not
		// from the model's content.
		if (model instanceof TimeModel) {
			this.model = (TimeModel) model;
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm",
					Locale.CHINA);
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			setText(formatter.format(curDate));
		}
	}

	@Override
	public void updateModel(EqModel model) {
		if (model.needUpdate()) {
			setEqModel(model);
		}
	}
}
