/*
 * Holds begin and end date fields and a search button for history queries. When inflation
 * finishes, it finds the children, fills the dates in yyyyMMdd form (end is today, begin is seven
 * days earlier) and listens for button clicks. A click dispatches a request for the button model's
 * frame id and then hides the soft keyboard.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.AppContext;
import unnamed.Logger;
import unnamed.RequestMessage;

/**
 * 历史委托查询控件，包含日期输入框，查询按钮
 */
public class AndroidWeituoHistoryQueryLayout extends LinearLayout implements View.OnClickListener
{
	/**
	 * Saved by both constructors and used only to reach the input method service in onClick.
	 */
	private Context context;

	public AndroidWeituoHistoryQueryLayout(Context context)
	{
		super(context);
		this.context = context;
	}

	public AndroidWeituoHistoryQueryLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	private AndroidEdit beginEdit;
	private AndroidEdit endEdit;
	private boolean initialized = false;
	private AndroidButton searchButton;

	/**
	 * Called from onFinishInflate, so the three child ids must exist in this layout by then.
	 */
	private void initViews()
	{
		if (!initialized)
		{
			beginEdit = (AndroidEdit)findViewById(R.id.history_begin);
			endEdit = (AndroidEdit)findViewById(R.id.history_end);
			searchButton = (AndroidButton)findViewById(R.id.search_button);
			searchButton.setOnClickListener(this);
			setDefaultDates();
		}

	}

	private void setDefaultDates()
	{
		Date today = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(today);
		// Calendar handles month and year rollover, so on the 3rd of a month the begin date falls
		// in the previous month.
		calendar.add(Calendar.DAY_OF_MONTH, -7);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		String lastdate = dateFormat.format(today);
		String lastweekdate = dateFormat.format(calendar.getTime());
		endEdit.setText(lastdate);
		beginEdit.setText(lastweekdate);
	}

	@Override
	public void onClick(View v)
	{
		//点击将会去查询
		Logger.debug("kop", "onClick");
		// Clicks from views that are not AndroidButton are ignored.
		if (v != null && (v instanceof AndroidButton))
		{
			Logger.debug("kop", "onClick1");
			AndroidButton button = (AndroidButton)v;
			//发送查询消息
			RequestMessage reqMsg = new RequestMessage(button.getEqModel().getFrameId(), 1);
			AppContext.getInstance().getRequestDispatcher().dispatch(reqMsg);

			if (context != null)
			{
				Logger.debug("kop", "hide");
				// Uses the button's window token, because the button is the view that received the
				// click.
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(button.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		initViews();
	}
}
