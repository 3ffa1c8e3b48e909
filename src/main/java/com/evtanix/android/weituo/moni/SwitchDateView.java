/*
 * Lets the user pick a year and month on two wheels that start at the current year and month.
 * onFinishInflate sets things up in the order views, then lists, then wheels. getSwitchDateInfo
 * maps the wheel positions back to strings and returns them as a DateInfo.
 */
package com.evtanix.android.weituo.moni;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.moni.gold.DateSelectorWheelView;
import com.evtanix.android.weituo.moni.gold.MoniGoldHistoryTable;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.WheelAdapter;
import unnamed.NumberStringUtil;

/**
 * 年月时间选择
 */
public class SwitchDateView extends LinearLayout {
	
	public static final int START_YEAR = 1970;
	/**
	 * END_YEAR is exclusive, so the years run from 1970 through 2099, 130 entries.
	 */
	public static final int END_YEAR = 2100;
	public static final int MONTH_TOTAL = 12;
	
	private DateSelectorWheelView yearWheel;
	private DateSelectorWheelView monthWheel;

	private List<String> years = new ArrayList<String>();
	private List<String> months = new ArrayList<String>();

	/**
	 * Filled with one entry per year and month, 130 × 12 = 1560 in all.
	 */
	private List<DateInfo> dateInfos = new ArrayList<DateInfo>();

	public SwitchDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void initData() {
		for (int month = 1; month <= MONTH_TOTAL; month++) {
			months.add(String.valueOf(month));
		}
		
		for (int year = START_YEAR; year < END_YEAR; year++) {
			years.add(String.valueOf(year));
			for (int month = 1; month <= MONTH_TOTAL; month++) {
				DateInfo dateInfo = new DateInfo(String.valueOf(year),String.valueOf(month));
				dateInfos.add(dateInfo);
			}
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setBackgroundColor(ThemeManager.getColor(getContext(),R.color.transparent));
		// The order matters: setupWheels needs both wheels found and both lists filled.
		initViews();
		initData();
		setupWheels();
	}
	

	private void initViews() {
		yearWheel = (DateSelectorWheelView) findViewById(R.id.year);
		monthWheel = (DateSelectorWheelView) findViewById(R.id.month);	
		((TextView)findViewById(R.id.tv_one)).setTextColor(
				ThemeManager.getColor(getContext(),R.color.new_blue));
		((TextView)findViewById(R.id.tv_two)).setTextColor(
				ThemeManager.getColor(getContext(),R.color.new_blue));	
		findViewById(R.id.sep).setBackgroundColor(
				ThemeManager.getColor(getContext(),R.color.hx_diagram_hq_index_color));	
	}
	
	private void setupWheels() {
		int yearIndex = 0,monthIndex = 0;
		String curYear = String.valueOf(MoniGoldHistoryTable.getCurrentYear());
		String curMonth = String.valueOf(MoniGoldHistoryTable.getCurrentMonth());
		// Linear scan, so the index is the current year minus 1970. If that year is not in the
		// list, the index ends at 130, the list size.
		for (String year : years) {
			if(curYear.equals(year)){
				break;
			}
			yearIndex ++;
		}
		for (String month : months) {
			// == compares Integer objects, and it matches here because Integer.valueOf returns
			// cached instances for 1 to 12. A non-numeric month leaves the index at 12.
			if(NumberStringUtil.isNumber(curMonth) && Integer.valueOf(curMonth) == Integer.valueOf(month)){
				break;
			}
			monthIndex ++;
		}
		float textSize = getContext().getResources().getDimension(R.dimen.text_size_13);
		yearWheel.setAdapter(new WheelAdapter(years));
		yearWheel.setTextSize(textSize);
		yearWheel.setValueTextSize(textSize);
		yearWheel.setTextColor(ThemeManager.getColor(getContext(),R.color.dark_gray));
		yearWheel.setValueColor(ThemeManager.getColor(getContext(),R.color.new_blue));
		yearWheel.setCurrentItem(yearIndex);
		yearWheel.setInterpolator(new AnticipateOvershootInterpolator());
		monthWheel.setAdapter(new WheelAdapter(months));
		monthWheel.setCurrentItem(monthIndex);
		monthWheel.setTextSize(textSize);
		monthWheel.setValueTextSize(textSize);
		monthWheel.setTextColor(ThemeManager.getColor(getContext(),R.color.dark_gray));
		monthWheel.setValueColor(ThemeManager.getColor(getContext(),R.color.new_blue));
		monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
	}
	
	/**
	 * 获取时间选择的时间
	 */
	public DateInfo getSwitchDateInfo () {
		// Wheel positions index straight into the lists. Example: positions 5 and 2 give year
		// "1975" and month "3".
		int currentYearIndex = yearWheel.getCurrentItem();
		int currentMonthIndex = monthWheel.getCurrentItem(); 
		
		return new DateInfo(years.get(currentYearIndex), months.get(currentMonthIndex));
	}
	
	/**
	 * Non-static inner class holding year and month as unpadded strings, such as "3" rather than
	 * "03".
	 */
	public class DateInfo {


		public DateInfo(String year,String month){
			this.year = year;
			this.month = month;
		}
		public String year  ;//年份

		public String month  ;//月份
	}

	
}
