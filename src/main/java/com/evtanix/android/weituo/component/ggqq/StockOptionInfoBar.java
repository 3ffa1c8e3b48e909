/*
 * A clickable header bar that shows one option row as a name, a change text built from two fields,
 * and a price line prefixed with a label from resources. onFinishInflate binds the child views and
 * applies the theme, so setValues, initTheme and showSopArrow work only after inflation. Each
 * click first notifies the optional OptionBarClickListener and then flips the up/down arrow,
 * recording a click event whose name depends on the new direction.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.Statistics;

public class StockOptionInfoBar extends RelativeLayout implements View.OnClickListener
{
	private TextView nameView;
	private TextView changeView;
	private TextView priceView;
	private ImageView arrowView;
	private String priceLabel;
	private OptionBarClickListener optionBarClickListener;
	/**
	 * Arrow toggle state; it starts false, which matches the down drawable that initTheme sets,
	 * and showSopArrow flips it on every call.
	 */
	private boolean arrowUp;
	public StockOptionInfoBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		setOnClickListener(this);
		priceLabel = getResources().getString(R.string.yijialv_text);
		nameView = (TextView) findViewById(R.id.sopName);
		changeView = (TextView) findViewById(R.id.sopzhangdiefu);
		priceView = (TextView) findViewById(R.id.yijia);
		arrowView = (ImageView)findViewById(R.id.sopArrow);
		initTheme();
	}
	public void initTheme()
	{
		setBackgroundColor(ThemeManager.getColor(getContext(),R.color.global_bg));
		arrowView.setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.indexbar_down));
	}
	
	/**
	 * Shows the first row of values with its colors, or "--" when the arrays do not fit.
	 */
	public void setValues(String[][] values, int[][] colors)
	{
		// Example: a first row of five strings with five colors passes, while four strings, or a
		// colors row of a different length, falls to the "--" branch. That branch leaves the text
		// colors unchanged.
		boolean enable = checkValues(values, colors);
		if (enable)
		{
			nameView.setTextColor(transformColor(colors[0][0]));
			nameView.setText(values[0][0]);
			changeView.setTextColor(transformColor(colors[0][2]));
			// Column 4 comes first, then two spaces, then column 2, and the whole text takes
			// column 2's color.
			changeView.setText(values[0][4] + "  " + values[0][2]);
			priceView.setTextColor(transformColor(colors[0][3]));
			priceView.setText(priceLabel + " " + values[0][3]);
		}
		else
		{
			nameView.setText("--");
			changeView.setText("--");
			priceView.setText("--");
		}
	}
	public void showSopArrow()
	{
		int resId ;
		String consumer;
		// The flip happens before the drawable is chosen, so the first call after inflation shows
		// the up arrow.
		arrowUp = !arrowUp;
		if(arrowUp){
			resId= R.drawable.indexbar_up;
			consumer="fenshizhankai.dianji";
			
		}else{
			resId= R.drawable.indexbar_down;
			consumer="fenshisousuo.dianji";
		}
		arrowView.setImageResource(ThemeManager.getDrawableRes(getContext(),resId));
		Statistics.recordClickEvent(consumer);
	}
	@Override
	public void onClick(View view)
	{
		if (optionBarClickListener != null)
			optionBarClickListener.onOptionBarClick();
		showSopArrow();
	}
	private boolean checkValues(String[][] values, int[][] colors)
	{
		// Only the first row of each array is checked, and at least five values are needed because
		// indexes up to 4 are read.
		return values != null
				&& colors != null
				&& values.length > 0
				&& colors.length > 0
				&& values[0].length >= 5
				&& values[0].length == colors[0].length ? true : false;
	}
	private int transformColor(int color)
	{
		return HexinUtils.getTransformedColor(color, getContext());
	}
	public void setOptionBarClickListener(
			OptionBarClickListener optionBarClickListener)
	{
		this.optionBarClickListener = optionBarClickListener;
	}
	
	public interface OptionBarClickListener
	{
		void onOptionBarClick();
	}
}
