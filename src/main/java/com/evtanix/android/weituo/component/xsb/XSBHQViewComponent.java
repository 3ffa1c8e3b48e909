/*
 * Hosts two interchangeable quote panels, a PricingHQComponent and a StockWDMMTwoLine, under a
 * header with two clickable tab layouts, and keeps one panel visible at a time. onFinishInflate
 * binds every child view and must run before any other method, since the fields stay null until
 * then. Clicking a tab swaps panel visibility, swaps the two tab backgrounds between the selected
 * and plain drawables, and requests data for the panel now shown. Stock info, listeners and
 * teardown go to both panels, while request and onForeground act only on the visible one.
 */
package com.evtanix.android.weituo.component.xsb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMTwoLine;
import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.StockInfo;
import unnamed.Logger;

public class XSBHQViewComponent extends LinearLayout implements View.OnClickListener {

	private StockWDMMTwoLine wdmmTwoLine;
	private PricingHQComponent pricingHQ;
	private TextView pricingHqText;
	private TextView wdHqText;
	private View pricingHqLayout;
	private View wdHqLayout;

	public XSBHQViewComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XSBHQViewComponent(Context context){
	    super(context);	
    }

	/**
	 * Both panels get the same stock even while hidden, so a later tab switch can request data
	 * without being given the stock again.
	 */
	public void setStockInfo(StockInfo stockInfo) {
		pricingHQ.setStockInfo(stockInfo);
		wdmmTwoLine.setStockInfo(stockInfo);
	}

	public void setBuyState(boolean isBuy) {
		pricingHQ.setBuyState(isBuy);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The starting state is the pricing tab: its panel is visible and the two-line panel is
		// gone. Tab backgrounds are not set here and keep whatever the layout gives them until a
		// click or onForeground.
		wdmmTwoLine = (StockWDMMTwoLine) findViewById(R.id.wdmm_toline);
		wdmmTwoLine.setVisibility(View.GONE);
		pricingHQ = (PricingHQComponent) findViewById(R.id.pricing_view);
		pricingHQ.setVisibility(View.VISIBLE);
		pricingHqText = (TextView) findViewById(R.id.pricing_hq_textview);
		wdHqText = (TextView) findViewById(R.id.wd_hq_textview);
		pricingHqLayout = findViewById(R.id.pricing_hq_layout);
		wdHqLayout = findViewById(R.id.wd_hq_layout);
		pricingHqLayout.setOnClickListener(this);
		wdHqLayout.setOnClickListener(this);
	}

	/**
	 * Checks the pricing panel first. If neither panel is visible, nothing is requested.
	 */
	public void request() {
		if (pricingHQ.getVisibility() == View.VISIBLE) {
			pricingHQ.request();
		} else if (wdmmTwoLine.getVisibility() == View.VISIBLE) {
			wdmmTwoLine.request();
		}
	}

	@Override
	public void onClick(View v) {
		// Compares the view by reference against the two tab layouts. A click from any other view
		// falls through both branches and changes nothing.
		if (pricingHqLayout == v) {
			wdmmTwoLine.setVisibility(View.GONE);
			pricingHQ.setVisibility(View.VISIBLE);
			pricingHqLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.xsb_arrow_select_bg));
			wdHqLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.xsb_red_line_bg));
			pricingHQ.request();
		} else if (v == wdHqLayout) {
			pricingHQ.setVisibility(View.GONE);
			wdmmTwoLine.setVisibility(View.VISIBLE);
			pricingHqLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.xsb_red_line_bg));
			wdHqLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.xsb_arrow_select_bg));
			wdmmTwoLine.request();
		}
	}

	public void addStockWDMMSelectChangeListner(StockWDMMView.SelectChangeListener listener) {
		wdmmTwoLine.addStockWDMMSelectChangeListner(listener);
	}

	public void addPricingItemClickListener(PricingHQComponent.PricingItemClickListener listener) {
		pricingHQ.addPricingItemClickListener(listener);
	}

	/**
	 * Tears down both panels first, then passes null to each listener setter to drop the listeners
	 * added through this class.
	 */
	public void onRemove() {
		pricingHQ.onRemove();
		wdmmTwoLine.onRemove();
		wdmmTwoLine.addStockWDMMSelectChangeListner(null);
		pricingHQ.addPricingItemClickListener(null);
	}

	public void clearData() {
		Logger.d("wt_xsb", "clearData hqdata");
		wdmmTwoLine.clearData();
		pricingHQ.clearData();
	}

	/**
	 * Unlike clearData, this also sets the stock to null on both panels. Only the two-line panel
	 * gets an explicit stop call; the pricing panel is just cleared.
	 */
	public void stopRealTimeData() {
		wdmmTwoLine.setStockInfo(null);
		wdmmTwoLine.requestStopRealTimeData();

		pricingHQ.setStockInfo(null);
		pricingHQ.clearData();
	}

	/**
	 * Re-themes and lets the pricing panel run its own foreground step. It then restores the tab
	 * backgrounds for whichever panel is visible and requests that panel again. The two-line panel
	 * is checked first here, the reverse of request; this only matters if both panels were
	 * visible.
	 */
	public void onForeground() {
		applyTheme();
		pricingHQ.onForeground();
		if(wdmmTwoLine != null && wdmmTwoLine.getVisibility() == VISIBLE){
			pricingHqLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.xsb_red_line_bg));
			wdHqLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.xsb_arrow_select_bg));
			wdmmTwoLine.request();
		}else if(pricingHQ != null && pricingHQ.getVisibility() == VISIBLE){
			pricingHQ.request();
			pricingHqLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.xsb_arrow_select_bg));
			wdHqLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.xsb_red_line_bg));
		}
	}
	
	/**
	 * Looks up the divider and title views by id on every call instead of keeping them in fields.
	 */
	private void applyTheme(){
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.wt_xsb_title_bg));
		int text_color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		pricingHqText.setTextColor(text_color);
		wdHqText.setTextColor(text_color);
		findViewById(R.id.title_split_view).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		findViewById(R.id.title_top_split_view).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		findViewById(R.id.title_content_layout).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.wt_xsb_title_bg));
	}
}
