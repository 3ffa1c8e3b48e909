/*
 * A list row that shows one NewsItem as HTML text and keeps a checked flag for the Checkable
 * contract. The check indicator view is looked up after inflation, and setChecked and toggle pass
 * the new state to updateCheck.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.EqModel;
import unnamed.EqView;
import unnamed.NewsItem;

public class AndroidNewsColumnItem extends LinearLayout implements EqView, Checkable {

	/**
	 * 是否被选中
	 */
	private boolean checked;
	/**
	 * 显示是否被选中
	 */
	private View checkView;
	private EqModel eqModel;

	/**
	 * Row number printed before the title. It must be set before setEqModel, which reads it when
	 * building the text.
	 */
	private int position;

	public AndroidNewsColumnItem(Context context) {
		super(context);
	}

	public AndroidNewsColumnItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void updateCheck(boolean isCheck) {
		if (checkView != null) {
		}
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
		return eqModel;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public String getReqStr() {
		return null;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		checkView = findViewById(R.id.news_item_check);
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		updateCheck(checked);
	}

	@Override
	public void setDescription(String desc) {

	}

	/**
	 * Any model is stored, but only a NewsItem changes the text. Position 3 with title T gives
	 * 3.T, followed by the date between the today_update_text and item_text strings; both parts
	 * use the same font colour.
	 */
	@Override
	public void setEqModel(EqModel model) {
		this.eqModel = model;
		if (this.eqModel != null && this.eqModel instanceof NewsItem) {
			NewsItem item = (NewsItem) this.eqModel;
			String b = "<font color=\"16777215\">" + this.position
					+ "." + item.getTitle() + "</font>";
			b = b + "<font color=\"16777215\">"
					+ this.getResources().getString(R.string.today_update_text) + item.getDate()
					+ this.getResources().getString(R.string.item_text) + "</font>";

			((TextView) findViewById(R.id.newscolumn_item_text)).setText(Html
					.fromHtml(b));
		}
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Flips the flag rather than setting it, so two calls restore the original state.
	 */
	@Override
	public void toggle() {
		this.checked = !this.checked;
		updateCheck(checked);
	}

	@Override
	public void updateModel(EqModel model) {

	}

}
