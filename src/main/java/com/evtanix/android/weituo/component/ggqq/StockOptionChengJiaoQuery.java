/*
 * Shows trade query results for a chosen date range. The date bar opens a popup with start and end
 * fields. Tapping a field posts a message to DateHandler, which opens a DatePickerDialog whose
 * listener writes the picked date back into that field. Confirming the popup stores startDate and
 * endDate, redraws the bar text and calls requestData, which asks stockList for today's data when
 * the range is only today and for history otherwise. Every date uses the "yyyy/MM/dd" form, so
 * plain string equality against todayDate, lastWeekDate and lastMonthDate decides the range type.
 * onFinishInflate has to run initViews and then initDates before the lifecycle calls reach the
 * page.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.HexinDateChoiceExpandView;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.ComponentContainer;
import unnamed.ComponentPage;
import unnamed.TitleStruct;
import unnamed.RuntimeParam;
import unnamed.ViewFactory;

public class StockOptionChengJiaoQuery extends LinearLayout implements ComponentPage, ComponentContainer, View.OnClickListener, View.OnTouchListener, PopupWindow.OnDismissListener, HexinDateChoiceExpandView.DateChoiceListener {

	private RelativeLayout dateLayout;
	private TextView queryDateText;
	private ImageView arrowImage;
	private PopupWindow datePopup;
	private HexinDateChoiceExpandView dateChoiceView;
	/**
	 * The two listeners differ only in which popup field they fill.
	 */
	private DatePickerDialog.OnDateSetListener startDateListener;
	private DatePickerDialog.OnDateSetListener endDateListener;
	
	/**
	 * 起始日期*
	 */
	private String startDate;
	
	/**
	 * 结束日期*
	 */
	private String endDate;
	
	/**
	 * These three are computed once in initDates from the clock at inflate time. judgeDateType
	 * compares the chosen dates against these exact strings.
	 */
	private String todayDate;	//今日
	private String lastWeekDate;	//一周前
	private String lastMonthDate;	//一个月前
	
	/**
	 * Created inside onFinishInflate, so it is bound to that thread's looper, and handleMessage
	 * opens the picker there.
	 */
	private DateHandler dateHandler;
	
	private StockOptionQueryStockList stockList;
	
	public StockOptionChengJiaoQuery(Context context) {
		super(context);
	}
	
	public StockOptionChengJiaoQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		initDates();
	}
	
	private void initViews() {
		this.dateHandler = new DateHandler();
		this.dateLayout = (RelativeLayout) findViewById(R.id.weituo_date_layout);
		this.dateLayout.setOnClickListener(this);
		this.dateLayout.setOnTouchListener(this);
		this.queryDateText = (TextView) findViewById(R.id.weituo_query_date);
		this.arrowImage = (ImageView) findViewById(R.id.arrow_image);
		// Inflated with no parent, so it stays detached until a popup takes it as content. The
		// same instance is reused by every popup that showDatePopup creates.
		this.dateChoiceView = (HexinDateChoiceExpandView) LayoutInflater.from(getContext()).inflate(
				R.layout.component_weituo_stock_option_date_choice, null);
		// The picked date only updates the popup's field, in the same "yyyy/MM/dd" form as
		// formatDate. onComfinButtonClick takes both fields from the popup's values.
		this.startDateListener = new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				dateChoiceView.setStartDateEt(formatDate(year, month, dayOfMonth));
			}
		};
		this.endDateListener = new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				dateChoiceView.setEndDateEt(formatDate(year, month, dayOfMonth));
			}
		};
		this.stockList = (StockOptionQueryStockList) findViewById(R.id.chengjiao_stock_list);
	}
	
	private void initDates() {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd");
		Calendar calendar = Calendar.getInstance();
		Date curDate = new Date();
		calendar.setTime(curDate);
		// Both ends start as today, so the first onForeground shows the "今日" label and requests
		// today's data.
		startDate = endDate = formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		
		// SimpleDateFormat with the same pattern produces the same text as formatDate, so the two
		// can be compared with equals.
		this.todayDate = sf.format(calendar.getTime());
		
		// Calendar.add rolls over month and year boundaries when going back seven days.
		calendar.add(Calendar.DAY_OF_MONTH, -7);
		this.lastWeekDate = sf.format(calendar.getTime());
		
		// The calendar is reset to today first, so the month is counted from today and not from
		// the week-old date. A day that does not exist in the earlier month is clamped, for
		// example day 31 lands on the last day of a 30-day month.
		calendar.setTime(curDate);
		calendar.add(Calendar.MONTH, -1);
		this.lastMonthDate = sf.format(calendar.getTime());
	}
	
	/**
	 * Calendar months are 0-based, hence the +1. For example (y, 0, 7) gives "y/01/07".
	 */
	private String formatDate(int dateYear, int dateMonth, int dateDay) {
		return dateYear + "/" + padTwoDigits(dateMonth + 1) + "/" + padTwoDigits(dateDay);
	}
	
	private static String padTwoDigits(int value) {
		return (value >= 10) ? String.valueOf(value) : "0" + String.valueOf(value);
	}
	
	/**
	 * dateStr is expected in "yyyy/MM/dd" form, and the month is turned back to 0-based for the
	 * dialog. If dateStr is null, the dialog opens on today. A string with fewer than three
	 * slash-separated numbers throws.
	 */
	private void showDatePicker(String dateStr, DatePickerDialog.OnDateSetListener listener) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if (dateStr != null) {
			String[] date = dateStr.split("/");
			year = Integer.valueOf(date[0]);
			month = Integer.valueOf(date[1]) - 1;
			day = Integer.valueOf(date[2]);
		}
		DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), listener, year, month, day);
		datePickerDialog.setTitle("选择日期");
		if (datePickerDialog != null) {
			datePickerDialog.show();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == dateLayout) {
			showDatePopup();
		}
	}
	
	/**
	 * Start and end controls, whether the icon or the text field, map to message what 1 and 2. Any
	 * other view id is ignored. Sending through the handler opens the dialog on a later pass of
	 * the message loop rather than inside this callback.
	 */
	@Override
	public void onDateChoiceClick(View startOrEndButton, String currentTimeValue) {
		int viewId = startOrEndButton.getId();
		Message message = Message.obtain();
		switch (viewId) {
		case R.id.start_date_iv:
		case R.id.start_date_et:
			message.what = 1;
			message.obj = currentTimeValue;
			dateHandler.sendMessage(message);
			break;
		case R.id.end_date_iv:
		case R.id.end_date_et:
			message.what = 2;
			message.obj = currentTimeValue;
			dateHandler.sendMessage(message);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returning false leaves the touch unconsumed, so the click listener on dateLayout still
	 * fires.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	/**
	 * When either end is null or both are equal, a single day is shown, with a "今日  " prefix if it
	 * is today. Otherwise the text is "start-end", for example "y/01/01-y/01/07".
	 */
	private void updateDateText() {
		if ((startDate == null) || (endDate == null) || (startDate.equals(endDate))) {
			String day = (startDate != null) ? startDate : endDate;
			this.queryDateText.setText(this.todayDate.equals(day) ? "今日  " + day : day);
		} else {
			this.queryDateText.setText(startDate + "-" + endDate);
		}
	}
	
	/**
	 * A new PopupWindow is built on each open, while the content view is reused. The width is the
	 * bar width plus marginLeft on each side, and showAsDropDown shifts the popup left by
	 * marginLeft, so it overhangs both edges equally, 1 pixel below the bar. A height of -1 is
	 * MATCH_PARENT. The empty BitmapDrawable gives the popup a non-null background to go with
	 * setOutsideTouchable.
	 */
	private void showDatePopup() {
		this.arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.ggqq_jiaoyi_right_arrow_expand));
		this.dateChoiceView.initTheme();
		this.dateChoiceView.setListeners(this);
		this.dateChoiceView.findViewById(R.id.hexindata_content_outside).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ((datePopup != null) && (datePopup.isShowing())) {
					datePopup.dismiss();
				}
			}
		});
		
		this.dateChoiceView.setDate(this.startDate, this.endDate);
		this.datePopup = new PopupWindow(this.dateLayout);
		float marginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
		int  popupWidth = dateLayout.getWidth() + (int)(2 * marginLeft);
		this.datePopup.setWidth(popupWidth);
		this.datePopup.setHeight(-1);
		this.datePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		this.datePopup.setOutsideTouchable(true);
		this.datePopup.setFocusable(true);
		this.datePopup.setContentView(this.dateChoiceView);
		this.datePopup.showAsDropDown(this.dateLayout, -(int)marginLeft, 1);
		// On dismiss, the arrow goes back to the collapsed image and the outer onDismiss clears
		// the popup fields.
		this.datePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.ggqq_jiaoyi_right_arrow));
				StockOptionChengJiaoQuery.this.onDismiss();
			}
		});
	}
	
	@Override
	public void onPageFinishInflate() {
		
	}

	public int OnNotifyProcess(String message) {
		return 0;
	}
	
	@Override
	public void onBackground() {
		// Closes the popup when the page leaves the foreground, so it is not left showing over
		// another page.
		if (datePopup != null && datePopup.isShowing()) {
			datePopup.dismiss();
		}
	}

	
	/**
	 * Type 1 (only today) uses the today request 22058. Types 2, 3 and 4 all use 22059 with the
	 * slashes removed, so "y/01/07" becomes "y0107".
	 */
	private void requestData() {
		int dateType = judgeDateType(startDate, endDate);
		if (dateType == 1) {
			stockList.requestTodayData(22058);
		} else {
			stockList.requestHistoryData(22059, startDate.replace("/", ""), endDate.replace("/", ""));
		}	
	}
	
	/**
	 * The date text is refreshed first. Then the list is themed, reset with setDatas(1) and asked
	 * for data for the current range. The page theme is applied last.
	 */
	@Override
	public void onForeground() {
		updateDateText();
		if (this.stockList != null) {
			this.stockList.initTheme();
			this.stockList.setDatas(1);
			requestData();
		}
		updateTheme();
	}
	
	private void updateTheme() {
		this.arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ggqq_jiaoyi_right_arrow));
		this.dateLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_weituo_date_bg_color));
		this.queryDateText.setTextColor(ThemeManager.getColor(getContext(), R.color.ggqq_data_poup_content_titletext_color));
	}
	
	@Override
	public void onRemove() {
		// After removal stockList is null, so a later onForeground skips list theming and the
		// request.
		if (this.stockList != null) {
			this.stockList.onRemove();
			this.stockList = null;
		}
	}
	
	@Override
	public void onActivity() {
		
	}
	
	@Override
	public void lock() {
		
	}
	
	@Override
	public void unlock() {
		
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
	}
	
	/**
	 * The title bar's refresh icon re-runs requestData with the current range.
	 */
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		View view = ViewFactory.createImageView(getContext(), R.drawable.hk_refresh_img);
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestData();				
			}
		});
		titleStruct.setRightView(view);
		return titleStruct;
	}
	
	@Override
	public boolean getBottomVisiable() {
		return false;
	}
	
	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}
	
	/**
	 * Runs on the looper of the thread that created it and turns message what 1 or 2 into a start
	 * or end date picker.
	 */
	class DateHandler extends Handler {
		
		private DateHandler() {
			
		}
		
		@Override
		public void handleMessage(Message msg) {
			String dateStr;
			switch (msg.what) {
			case 1:
				dateStr = (String) msg.obj;
				showDatePicker(dateStr, startDateListener);
				break;
			case 2:
				dateStr = (String) msg.obj;
				showDatePicker(dateStr, endDateListener);
				break;
			default:
				break;
			}
			
		}
		
	}

	/**
	 * Called from the popup's dismiss listener, and it empties the popup fields so the next open
	 * starts from setDate.
	 */
	@Override
	public void onDismiss() {
		if (this.dateChoiceView != null) {
			this.dateChoiceView.clearData();
		}
	}
	
	@Override
	public void onComponentContainerForeground() {
		
	}
	
	@Override
	public void onComponentContainerBackground() {
		
	}
	
	@Override
	public void onComponentContainerRemove() {
		
	}
	
	/**
	 * The checks run in order. A null end, a null start or an empty start gives 4. Start and end
	 * both equal to today gives 1. A start of lastWeekDate with an end of today gives 2, and a
	 * start of lastMonthDate with an end of today gives 3. Any other range gives 4.
	 */
	@Override
	public int judgeDateType(String startDate, String endDate) {
		if ((startDate == null) || (endDate == null) || ("".equals(startDate))) {
			return 4;
		} else {
			if ((startDate.equals(endDate)) && (startDate.equals(this.todayDate))) {
				return 1; 
			}
			if ((startDate.equals(this.lastWeekDate)) && (endDate.equals(this.todayDate))) {
				return 2;
			}
			if ((startDate.equals(this.lastMonthDate)) && (endDate.equals(this.todayDate))) {
				return 3;
			}
			return 4;
		}
	}
	
	@Override
	public String getStartDateWithType(int type) {
		// Any type other than 1 or 2, including 4, yields lastMonthDate.
		return type == 1 ? this.todayDate : type == 2 ? this.lastWeekDate : this.lastMonthDate;
	}
	
	@Override
	public String getEndDateWithType() {
		return this.todayDate;
	}
	
	@Override
	public void onComfinButtonClick(String selectedStartDate, String selectedEndDate) {
		this.startDate = selectedStartDate;
		this.endDate = selectedEndDate;
		datePopup.dismiss();
		updateDateText();
		requestData();
	}
}
