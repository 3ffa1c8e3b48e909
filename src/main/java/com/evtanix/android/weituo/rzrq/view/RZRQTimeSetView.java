/*
 * Shows a titled row whose value text is a period or date range, drawn between two divider lines
 * and coloured from the current theme once the layout is inflated. handleParam turns an incoming
 * parameter into that text and returns the value for the caller to keep.
 */
package com.evtanix.android.weituo.rzrq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.R;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.param.EQParam;

import unnamed.DateRange;

public class RZRQTimeSetView extends LinearLayout {

	private TextView titleText; // 区间／期限
	private TextView dateText; // 需要显示的日期

	private View topLine;
	private View bottomLine;

	public RZRQTimeSetView(Context context) {
		super(context);
	}

	public RZRQTimeSetView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children exist only after inflation, so they are looked up here; initTheme
		// dereferences all four and must run after this.
		topLine = findViewById(R.id.line1);
		bottomLine = findViewById(R.id.line2);
		titleText = (TextView) findViewById(R.id.time_content_name);
		dateText = (TextView) findViewById(R.id.time_content);
		initTheme();
	}

	public void initTheme() {
		
		titleText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		dateText.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_666666));
		int lineColor = ThemeManager.getColor(getContext(), R.color.search_diff_line);
		topLine.setBackgroundColor(lineColor);
		bottomLine.setBackgroundColor(lineColor);
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.gray_bg_cc_1val));
		
	}

	/**
	 * A null date is ignored, so the previously shown text stays.
	 */
	public void setDateText(String date) {
		if (date != null) {
			dateText.setText(date);
		}
	}

	public Object handleParam(EQParam eqParam) {
		if (eqParam != null) {
			Object obj = eqParam.getValue();
			// Positions other than 1 or 2 leave the text unchanged, but the Integer is still
			// returned.
			if (obj instanceof Integer) {
				obj = Integer.valueOf((Integer) obj);
				int position = ((Integer) obj).intValue();
				if (position == 1) {
					setDateText(getContext().getString(
							R.string.dialog_rzrq_canpurchase_list_item));
				} else if (position == 2) {
					setDateText(getContext().getString(
							R.string.dialog_rzrq_canpurchase_list_item1));
				}
			} else if (obj instanceof DateRange) {
				obj = (DateRange) obj;
				String startStamp = ((DateRange) obj).getStart();
				String endStamp = ((DateRange) obj).getEnd();
				// If either end is null, the text is left unchanged but the range is still
				// returned; with start "A" and end "B" the row shows "A~B".
				if (startStamp != null && endStamp != null) {
					String timeText = startStamp + "~" + endStamp;
					setDateText(timeText);
				}
			} else {
				// Any other value type, like a null param, makes the caller receive Integer 1.
				obj = Integer.valueOf(1);
			}
			return obj;
		} else {
			return Integer.valueOf(1);
		}
	}

}
