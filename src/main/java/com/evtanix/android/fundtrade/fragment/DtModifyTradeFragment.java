/*
 * Shows an existing periodic investment plan for editing and hands the edited values to
 * DtModifyTradeSecondFragment. The screen has the fund name, code and bank tail number, a
 * monthly/weekly method spinner, a day spinner and an amount field. onCreate reads the plan from
 * the arguments, and onCreateView binds the views and calls fillPlan. The first time, fillPlan
 * seeds the spinners from the plan; when the view is rebuilt after returning from the back stack,
 * it uses the kept methodIndex and dateIndex instead. The spinner listeners keep isWeek,
 * dateIndex, selectedDate and firstDate current, and submitNext validates the amount before
 * passing those fields on.
 */
package com.evtanix.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.fundtrade.obj.PlanBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.DateFormatUtil;
import unnamed.R;
import unnamed.FundRefreshState;
import unnamed.Logger;
import unnamed.StringUtils;

public class DtModifyTradeFragment extends BaseFragment implements OnClickListener {
	private TextView fundNameView = null;
	private TextView fundCodeView = null;
	private TextView bankNameView = null;
	private Spinner methodSpinner = null;
	private Spinner dateSpinner = null;
	private EditText volumeEdit = null;
	private Button nextButton = null;
	/**
	 * Mirrors the method spinner: true when position 1, the weekly option, is selected. It is sent
	 * on as "isWeek".
	 */
	private boolean isWeek = false;
	/**
	 * Stays false until fillPlan has run once. After that, fillPlan restores methodIndex and
	 * dateIndex instead of recomputing them from the plan, so the user's choices survive the view
	 * being recreated.
	 */
	private boolean hasInitialized=false;
	/**
	 * Label of the selected day option and its first deduction date in yyyy-MM-dd. Both stay null
	 * until the date spinner reports a selection.
	 */
	private String selectedDate = null;
	private String firstDate = null;
	private PlanBean planBean = null;
	/**
	 * Last selected positions of the method and date spinners. The method listener compares
	 * against methodIndex to tell a real switch from a re-report of the same item.
	 */
	private int methodIndex=0;
	private int dateIndex=0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			planBean = bundle.getParcelable("planBean");
		}
	}
	
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		View mainView = inflater.inflate(R.layout.ft_dt_detail_modify_layout, container,false);
		ImageView leftButton = (ImageView) mainView.findViewById(R.id.left_btn);
		ImageView rightButton = (ImageView) mainView.findViewById(R.id.right_btn);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		fundNameView = (TextView) mainView.findViewById(R.id.ft_dt_title_fund_name);
		
		fundCodeView = (TextView) mainView.findViewById(R.id.ft_dt_title_fund_code);
		bankNameView = (TextView) mainView.findViewById(R.id.ft_dt_select_bank_text);
		methodSpinner = (Spinner) mainView.findViewById(R.id.ft_dt_method_selector);
		dateSpinner = (Spinner) mainView.findViewById(R.id.ft_dt_date_selector);
		volumeEdit = (EditText) mainView.findViewById(R.id.ft_dt_vol_edit);
		nextButton = (Button) mainView.findViewById(R.id.ft_dt_next_step);
		
		// fillPlan dereferences the plan directly, so this needs the "planBean" argument to have
		// been supplied.
		fillPlan(planBean);
		
		nextButton.setOnClickListener(this);
		
		return mainView;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		setPageTag("2010");
		super.onPause();
	}
	public void onClick(View v){
		int id = v.getId();
		if(id == R.id.left_btn){
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			// With nothing on the back stack, back closes the activity; otherwise it returns to
			// the previous fragment.
			if(getFragmentManager().getBackStackEntryCount() == 0){
				getActivity().finish();
			}else{
				getFragmentManager().popBackStack();
			}
		}else if(id == R.id.right_btn){
			openTip(v);
		}else if(id == R.id.ft_dt_next_step){
			postEventMethod("dt_plandetail_modify_nextstep_onclick");
			submitNext(v);
		}
	}
	
	private void fillPlan(PlanBean bean){
		String fundName = bean.getFundName();
		String fundCode = bean.getFundCode();
		fundNameView.setText(fundName);
		fundCodeView.setText(fundCode);
		bankNameView.setText(bean.getBankName() + formatTailNumber(bean.getBankAccount()));
		
		setupMethodSpinner(planBean);
		
		// On the first pass the plan is weekly when its period unit is "1", the same code
		// submitModify sends for weekly. On later passes it is weekly when the kept methodIndex is
		// 1.
		if(hasInitialized ? methodIndex == 1 : "1".equals(bean.getPeriodSubTimeUnit())){
			if(!hasInitialized){
				// The plan's stored day text gives the initial day index; see calcDateIndex.
				dateIndex = calcDateIndex(true, bean.getPlanSubTimeUnit());
				methodIndex = 1;
			}
			// methodIndex already holds 1 here, so the listener's later callback for this position
			// keeps dateIndex instead of resetting it to 0.
			methodSpinner.setSelection(1);
			isWeek = true;
			setupDateSpinner(true, bean,dateIndex);
		}else{
			if(!hasInitialized){
				methodIndex = 0;
				dateIndex = calcDateIndex(false, bean.getPlanSubTimeUnit());
			}
			methodSpinner.setSelection(0);
			isWeek = false;
			setupDateSpinner(false, bean,dateIndex);
		}
		hasInitialized = true;
		volumeEdit.setText(bean.getApplicationAmountText());
		volumeEdit.setHint(getString(R.string.ft_at_least)
				+ planBean.getMinText()+ getString(R.string.ft_yuan));
	}
	
	private void setupMethodSpinner(final PlanBean bean){
		// Position 0 is monthly and 1 is weekly, matching the isWeek test in the listener below.
		String[] methods = new String[]{"按月定投", "按周定投"};
		ArrayAdapter<String>  methodsAdapter = new ArrayAdapter<String>(getActivity(),R.layout.ft_dt_date_spinner_item , methods);
		methodsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		methodSpinner.setAdapter(methodsAdapter);
		methodSpinner.setClickable(true);
		methodSpinner.setSelection(methodIndex);
		methodSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				isWeek = (position == 1);
				// Switching method starts the new day list at its first entry, since the old index
				// belongs to the other list. Re-reporting the same method keeps dateIndex.
				if(methodIndex !=position){
					setupDateSpinner(isWeek, bean,0);
				}else{
					setupDateSpinner(isWeek, bean,dateIndex);
				}
				methodIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	/**
	 * Replaces the adapter on each call. The new listener captures this list and the week flag, so
	 * firstDate is computed against the list currently shown.
	 */
	private void setupDateSpinner(boolean isWeek,final PlanBean bean,int defaultSelection){
		final List<String> dates = buildDateOptions(isWeek);
		final boolean week = isWeek;
		ArrayAdapter<String> datesAdapter = new ArrayAdapter<String>(getActivity(), R.layout.ft_dt_date_spinner_item , dates);
		datesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dateSpinner.setAdapter(datesAdapter);
		dateSpinner.setClickable(true);
		dateSpinner.setSelection(defaultSelection);
		dateSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				dateIndex = position;
				selectedDate = dates.get(position);
				// Recomputes firstDate on every selection from the plan's appday, so it tracks the
				// current choice.
				firstDate = calcFirstDate(bean.getAppday(),position,week);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	private void submitNext(View view){
		//close input mode
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		if (planBean == null) {
			Logger.debug("DtModifyTradeFragment", "mPlanBean is null");
			return;
		}
		String volume = volumeEdit.getText().toString();
		String minTip = getString(R.string.ft_buy_at_least)
				+ planBean.getMinText()+ getString(R.string.ft_yuan);
		// The minimum is parsed outside the try, so only format errors in the entered amount reach
		// the NumberFormatException branch.
		double min = Double.parseDouble(planBean.getMinText());

		// Empty, non-numeric and below-minimum amounts each end in a dialog, and only a valid
		// amount moves on. It is passed on as the typed text, not the parsed number.
		if ("".equals(volume)) {
			createNoTitleDialog(getActivity(), getString(R.string.ft_dt_input), getString(R.string.ft_confirm),
					null);
		} else {
			try {
				double confirmVolume = Double.parseDouble(volume);
				if (confirmVolume < min) {
					createNoTitleDialog(getActivity(), minTip, getString(R.string.ft_confirm),
							null);
				} else {
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					Fragment fragment = new DtModifyTradeSecondFragment();
					Bundle bundle = new Bundle();
					// These keys are the ones DtModifyTradeSecondFragment.onCreate reads back.
					bundle.putParcelable("planBean", planBean);
					bundle.putString("confirmAmount", volume);
					bundle.putString("dtDate", selectedDate);
					bundle.putString("dtFirstDate", firstDate);
					bundle.putBoolean("isWeek", isWeek);
					fragment.setArguments(bundle);
					ft.replace(R.id.content, fragment);
					// Back-stacked, so the second screen's back button returns here with this
					// fragment's fields intact.
					ft.addToBackStack("dt_detail_modify_second");
					ft.commit();
					
				}

			} catch (NumberFormatException e) {
				createNoTitleDialog(getActivity(),getString(R.string.ft_buy_input_right),
						getString(R.string.ft_confirm), null);
			}
		}

	}
	
	private List<String> buildDateOptions(boolean isWeek){
		final List<String> result = new ArrayList<String>();
		if(isWeek){
			String[] dates = getResources().getStringArray(R.array.ft_dt_week_date);
			for(String date : dates){
				result.add(date);
			}
		}else{
			// Monthly options are fixed at days 1 to 28, so position i stands for day i+1.
			// calcFirstDate and calcDateIndex read it the same way.
			for(int i=1;i<=28;i++){
				StringBuilder sb = new StringBuilder();
				sb.append(getString(R.string.ft_month)).append(i).append(getString(R.string.ft_day));
				result.add(sb.toString());
			}
		}
		return result;
	}
	
	private void openTip(View view){
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		Bundle bundle = new Bundle();
		bundle.putInt(FundRefreshState.ARG_TRADE_TYPE,FundRefreshState.TYPE_NORMAL_B);
		bundle.putInt("help_tip",7);
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		Fragment fragment = new TipFragment();
		fragment.setArguments(bundle);
		ft.replace(R.id.content, fragment);
		ft.addToBackStack("dtTip");
		ft.commit();
	}
	
	/**
	 * Empty input gives "". Otherwise the result is " (尾号" plus the last four characters plus ")",
	 * e.g. an account ending 6789 gives " (尾号6789)". An account shorter than four characters makes
	 * substring throw, and the catch returns it unchanged.
	 */
	private String formatTailNumber(String bankAccount) {
		String result = "";
		if (StringUtils.isEmpty(bankAccount)) {
			bankAccount = result;
		}else{
			try {
				bankAccount = " (尾号"
						+ bankAccount.substring(bankAccount.length() - 4,
								bankAccount.length()) + ")";
			} catch (Exception e) {
			}
		}
		return bankAccount;
	}
	
	// First deduction date after appday (yyyyMMdd) for the chosen week day or month day
	@SuppressLint("SimpleDateFormat")
	private String calcFirstDate(String appday,int selection,boolean isWeek){
		// A null, empty or unparseable appday yields null, which submitNext passes on as
		// "dtFirstDate".
		if( appday==null || appday == null || "".equals(appday)){
			return null;
		}
		Date date = parseDate(appday);
		if(date == null){
			return null;
		}
		Date newDate = new Date();
		// The day is set to 1 before the year and month, so today's day-of-month cannot roll the
		// month over, e.g. a 31st moved into a 30-day month. The time of day left from now does
		// not show in the yyyy-MM-dd output.
		newDate.setDate(1);
		newDate.setYear(date.getYear());
		newDate.setMonth(date.getMonth());
		
		if(isWeek){
			// Selection s stands for weekday s+1 on getWeekdayIndex's Sunday=0 scale. If that
			// weekday is later in the week than appday, the gap is added; otherwise gap+7, so the
			// same weekday goes to the next week. Example: appday is a Wednesday (3) and selection
			// 0 is Monday (1), so 1-3+7 = 5 days later. Selection 4 (Friday) gives 2 days later.
			// Days past the month end roll into the next month through Date's lenient fields.
			int weekIndex = getWeekdayIndex(date);
			if(selection+1 > weekIndex){
				newDate.setDate(date.getDate()+ selection+1-weekIndex);
			}else{
				newDate.setDate(date.getDate()+ selection +1-weekIndex +7 );
			}
		}else{
			// Picks the chosen day in appday's month. If it equals appday's day it moves a month
			// on, e.g. appday on the 15th with selection 14 gives the 15th of the next month.
			// Other days move a month when DateFormatUtil.isAfter(date, newDate) holds, and month
			// 12 rolls into January of the next year.
			newDate.setDate(selection+1);
			if(selection+1 == date.getDate()){
				newDate.setMonth(date.getMonth()+1);
			}else{
				if(DateFormatUtil.isAfter(date, newDate)){
					newDate.setMonth(date.getMonth()+1);
				}
			}
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(newDate);
	}
	
	@SuppressLint("SimpleDateFormat")
	private Date parseDate(String dateString){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date result = null;
		try {
			result = formatter.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private int getWeekdayIndex(Date date){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so this gives 0 for Sunday up to 6 for
		// Saturday.
		int weekday = cal.get(Calendar.DAY_OF_WEEK) - 1;
		return weekday < 0 ? 0 : weekday;
	}
	
	// Spinner index from the plan's period text: last char for weeks, two digits before the last char for months
	private int calcDateIndex(boolean isWeek,String date){
		// 28 is the fallback for monthly values of 28 or more, giving index 27, the last option.
		int result = 28;
		if(date == null || "".equals(date)){
			return 0;
		}
		int length = date.length();
		if( !(length > 0)){
			return 0;
		}
		if(isWeek){
			if(length >=1){
				// For weekly plans only the last character is read, mapped by chineseToIndex.
				return chineseToIndex(date.substring(length -1, length));
			}
		}else{
			if(length >=3){
				// For monthly plans the two characters before the last one are read. E.g. "09"
				// gives 8 and "31" gives 27; non-numeric text gives 0, and text shorter than three
				// characters gives 0.
				String val = date.substring(length-3, length - 1);
				try{
					if(Integer.parseInt(val) < 28){
						result = Integer.parseInt(val);
					}
					return result-1;
				}catch(NumberFormatException e){
					return 0;
				}
			}
		}
		return 0;
	}
	
	/**
	 * Maps the Chinese numerals one to five to indices 0 to 4. Null and anything else fall back to
	 * 0, the same as one.
	 */
	private int chineseToIndex(String date){
		if(date == null || "一".equals(date)){
			return 0;
		}
		if("二".equals(date)){
			return 1;
		}
		if("三".equals(date)){
			return 2;
		}
		if("四".equals(date)){
			return 3;
		}
		if("五".equals(date)){
			return 4;
		}
		return 0;
	}
}
