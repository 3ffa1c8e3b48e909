/*
 * Shows a stock price model's values in child TextViews found by tag. setEqModel keeps a
 * StockPriceModel and, when the value, color and item-id arrays have equal length, writes entry i
 * to the view tagged "stockprice_" followed by i. A click sends a request with the model's page id
 * and click info once a model is set.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.AppContext;
import unnamed.CellClickInfo;
import unnamed.RequestMessage;
import unnamed.EqView;
import unnamed.EqModel;
import unnamed.StockPriceModel;

public class AndroidStockPrice extends RelativeLayout implements
		View.OnClickListener, EqView {
	private StockPriceModel model;

	protected String description = "AndroidStockPrice";

	public AndroidStockPrice(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public AndroidStockPrice(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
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
		return model;
	}

	@Override
	public String getReqStr() {
		return "";
	}

	@Override
	public void onClick(View v) {
		// Unlike the brief view, this sends the request even when the click info is null.
		if (model == null) {
			return;
		}
		CellClickInfo clickinfo = model.getClickInfo();
		RequestMessage rm = new RequestMessage(model.getPageId(),
				1, clickinfo);
		AppContext.getUiManager().getMessageDispatcher().sendMessage(rm);
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public void setEqModel(EqModel model) {
		if (model != null && model instanceof StockPriceModel) {
			this.model = (StockPriceModel) model;
		} else {
			return;
		}

		String[][] value = this.model.getValues();
		int[][] color = this.model.getColors();
		// The item ids are used only for their length, and the array must not be null.
		int count = this.model.getItemIds().length;

		// As in the brief view, any length mismatch skips every update, and a null row leaves its
		// view unchanged.
		if (value != null && color != null && value.length == count
				&& color.length == count) {
			for (int i = 0; i < count; i++) {
				if (value[i] != null) {
					setItemText(i, value[i][0], color[i][0]);
				}
			}
		}
	}

	/**
	 * The view is chosen by position, not by item id: row 0 goes to the view tagged
	 * "stockprice_0". A missing tag or a view that is not a TextView is skipped.
	 */
	private void setItemText(int index, String text, int color) {
		View view = findViewWithTag("stockprice_" + index);
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			textView.setText(text);
			textView.setTextColor(color);
		}

	}

	public void updateModel(EqModel model) {
		if (model.isValid()) {
			setEqModel(model);
		}
	}

}
