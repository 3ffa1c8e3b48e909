/*
 * Applies the icon and theme colors to a history row inflated from XML, on top of HXMoniSlideView.
 * All styling happens once in onFinishInflate, so this class does not reapply colors after a later
 * theme change.
 */
package com.evtanix.android.weituo.moni;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class MoniHistoryItemView extends HXMoniSlideView {

	private TextView titleView;
	private LinearLayout container;

	public MoniHistoryItemView(Context context) {
		super(context);
	}

	public MoniHistoryItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		ImageView iconView = (ImageView) findViewById(R.id.moni_icon);
		iconView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_moni));

		((TextView) findViewById(R.id.moni_money)).setTextColor(ThemeManager.getColor(getContext(), R.color.moni_money_color));
		((TextView) findViewById(R.id.moni_risk_rate)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));

		findViewById(R.id.stock_name_split).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.moni_hhb_split_view_color));
		findViewById(R.id.stock_bond_declare_line).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.moni_hhb_split_view_color));

		titleView = (TextView) findViewById(R.id.moni_money_tv);
		// This color is read directly from resources, not through ThemeManager, so it does not
		// change with the theme.
		titleView.setTextColor(getResources().getColor(R.color.moni_hhb_tv_color));
		container = (LinearLayout) findViewById(R.id.root);
		container.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.slide_view_color));
	}
}
