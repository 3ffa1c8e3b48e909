/*
 * Bottom-bar item that inflates its own layout holding an icon, a name and a check label, colors
 * them from the theme, and swaps the icon between open and closed images. applyTheme runs once
 * from every constructor, resolving both icon resources and picking the one that matches the open
 * state. setSubItemOpenStatus then switches between those two, and setItemSelectStatus shows or
 * hides the check label and recolors the name.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.landevex.theme.CommonThemeManager;

public class LandCurveBottomBarItemView extends RelativeLayout {
	private ImageView icon;
	/**
	 * Index 0 holds the open icon and 1 the closed one; applyTheme fills both in the constructor
	 * before any setter can run.
	 */
	private int[] iconResIds = { 0, 0 };
	private TextView titleView;
	private TextView checkView;
	/**
	 * Starts false, so the closed icon is shown after construction.
	 */
	private boolean subItemOpen = false;

	public LandCurveBottomBarItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public LandCurveBottomBarItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public LandCurveBottomBarItemView(Context context) {
		super(context);
		initView();
	}

	/**
	 * 初始化内部view
	 */
	private void initView() {
		// Inflating with this as root attaches the layout's views directly, so the findViewById
		// calls below find them.
		LayoutInflater.from(getContext()).inflate(R.layout.bottom_bar_item_view,
				this);
		icon = (ImageView) findViewById(R.id.item_logo);
		titleView = (TextView) findViewById(R.id.item_name);
		checkView=(TextView) findViewById(R.id.item_check_tv);
		applyTheme();
	}

	private void applyTheme() {
		int textColor = ThemeManager.getColor(getContext(),
				R.color.my_ths_list_item_text_color);
		int checkTextColor =ThemeManager.getColor(getContext(),
				R.color.red_E93030);
		titleView.setTextColor(textColor);
		checkView.setTextColor(checkTextColor);
		iconResIds[0] = ThemeManager.getDrawableRes(getContext(), R.drawable.item_opend_icon_night);
		iconResIds[1] = ThemeManager.getDrawableRes(getContext(), R.drawable.item_close_icon_night);
		if (subItemOpen) {
			icon.setImageResource(iconResIds[0]);
		} else {
			icon.setImageResource(iconResIds[1]);
		}
	}

	public void setSubItemOpenStatus(boolean openstatus) {
		subItemOpen = openstatus;
		if (subItemOpen) {
			icon.setImageResource(iconResIds[0]);
		} else {
			icon.setImageResource(iconResIds[1]);
		}
	}

	public void setItemName(String name) {
		titleView.setText(name);
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setIvLogoVisiable(int visible) {
		icon.setVisibility(visible);
	}
	
	public void setItemSelectStatus(boolean selected){
		if(selected){
			checkView.setVisibility(View.VISIBLE);	
			int selectTextColor =ThemeManager.getColor(getContext(),
					R.color.red_E93030);
			titleView.setTextColor(selectTextColor);
		}else{
			// INVISIBLE keeps the check label's space, so the name does not shift when selection
			// changes; the unselected color comes from CommonThemeManager's textViewColor, a
			// different resource than the one applyTheme sets first.
			checkView.setVisibility(View.INVISIBLE);
			int normalTextColor= CommonThemeManager.getColor(getContext(),R.color.textViewColor);
			titleView.setTextColor(normalTextColor);
		}
	}
}
