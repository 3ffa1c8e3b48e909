/*
 * Lets the user edit an existing fund investment plan's frequency, day and amount before handing
 * off to a confirmation page. The PlanBean from the arguments fills the header views and seeds
 * both spinners through bindPlan. The spinner listeners then write the chosen frequency, day
 * index, plan date and first date back through the static accessors. goNextStep checks the typed
 * amount against the plan minimum and passes the plan, amount, dates, weekly flag and source on to
 * DtModifyTradeSecondFragment. Field state survives view re-creation, so a return from the next
 * page restores the user's last choices rather than the plan's stored ones.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melretor.hexin.android.fundtrade.R;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.AppConfig;
import unnamed.DateUtils;
import unnamed.DaySelectListener;
import unnamed.PlanBean;
import unnamed.PlanTypeSelectListener;
import unnamed.ResponseCodes;
import unnamed.StringUtils;

public class DtModifyTradeFragment extends BaseFragment implements OnClickListener 
{
    private TextView mNameTextView = null;
    private TextView mCodeTextView = null;
    private TextView mBankTextView = null;
    private Spinner mFreqSpinner   = null;
    private Spinner mDateSpinner   = null;
    private EditText mAmountEditText = null;
    private Button mNextButton = null;
    /**
     * True when the weekly frequency is active; it is set by bindPlan or through setWeekly and is
     * forwarded as "isWeek".
     */
    private boolean mbWeekly = false;
    /**
     * False until the first bindPlan; afterwards bindPlan trusts mFreqSelectType and
     * mDateSelectContent instead of re-deriving them from the plan.
     */
    private boolean mSelected = false;
    private String mDtDate = null;
    private String mDtFirstDate = null;
    private PlanBean mPlanBean = null;
    /**
     * Position in the frequency spinner: 0 is monthly and 1 is weekly.
     */
    private int mFreqSelectType = 0;
    /**
     * Position in the day spinner: a weekday index 0–4 or a day-of-month index 0–27.
     */
    private int mDateSelectContent = 0;
    private String mSource = null;

    @Override
    public void onClick(View view) 
    {
        switch (view.getId()) {
        case R.id.title_back_btn:    
            // Hides the soft keyboard before leaving so it does not stay over the previous screen.
            InputMethodManager imm2 = (InputMethodManager) getActivity().getSystemService("input_method");  
            imm2.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            // With nothing on the back stack this page is the activity's root, so the activity is
            // finished rather than popping an empty stack.
            if (getFragmentManager().getBackStackEntryCount() == 0)
            	getActivity().finish();
            else
            	getFragmentManager().popBackStack();
            break;
            
        case R.id.right_tip_btn:    
            openTip(view);
            break;
            
        case R.id.step_next_btn:
         //下一步按钮点击统计
        	MobclickAgent.onEvent(getActivity(), "dt_plandetail_modify_nextstep_onclick");
            goNextStep(view);
            break;
        }
    }    

    private void openTip(View view){
    	InputMethodManager imm2 = (InputMethodManager) getActivity().getSystemService("input_method");  
        imm2.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        Bundle bundle = new Bundle();
        // Asks the tip page to hide its title bar and selects which help content it shows.
        bundle.putInt(ResponseCodes.TITLE_MODEL, ResponseCodes.TITLE_MLDEL_GONE);
        bundle.putInt("help_tip", 7);
        FragmentManager fragment = getActivity().getSupportFragmentManager();
        FragmentTransaction transition = fragment.beginTransaction();
        TipFragment tipFragment = new TipFragment();
        tipFragment.setArguments(bundle);
        transition.replace(R.id.content_container, tipFragment);
        // Adding to the back stack lets the back action return to this form with its fields
        // intact.
        transition.addToBackStack("dtTip");
        transition.commit();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
        	// May stay null when no arguments are given; onCreateView passes it straight to
        	// bindPlan.
        	mPlanBean = (PlanBean)bundle.getParcelable("planBean");
        	mSource = bundle.getString("process");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            					Bundle savedInstanceState) 
    {
        View rootView = inflater.inflate(R.layout.dt_plandetail_modify, container, false);
        ImageView mBackBtn = (ImageView) rootView.findViewById(R.id.title_back_btn); 
        ImageView mTipBtn = (ImageView) rootView.findViewById(R.id.right_tip_btn);
        mBackBtn.setOnClickListener(this);
        
        //帮助按钮设置点击事件
        mTipBtn.setOnClickListener(this);
        
        mNameTextView = (TextView) rootView.findViewById(R.id.dt_product_name);
        mCodeTextView = (TextView) rootView.findViewById(R.id.dt_product_code);
        mBankTextView = (TextView) rootView.findViewById(R.id.dt_user_card);
        mFreqSpinner = (Spinner) rootView.findViewById(R.id.dt_product_set);
        mDateSpinner = (Spinner) rootView.findViewById(R.id.dt_pro_content);
                
        mAmountEditText = (EditText) rootView.findViewById(R.id.dt_input);
        mNextButton = (Button) rootView.findViewById(R.id.step_next_btn);

        // Must run after every view lookup above, because bindPlan writes into those views and
        // spinners.
        bindPlan(mPlanBean);
        
        mNextButton.setOnClickListener(this);

        return rootView;
    }
    
    
    
    /**
     * Turns the plan's stored day text into a spinner position; null, empty or unreadable input
     * gives 0.
     */
    private int getDateIndex(boolean bWeek, String date)
    {
    	int idx = 0;
    	if (date == null || "".equals(date))
    		return 0;
    	int len = date.length();
    	if (len <= 0)
    		return 0;
    	if (bWeek) {
    		if (len >= 1) {
    			// Weekly plan dates end in a single weekday character, which chineseNumber2Int
    			// maps to 0–4.
    			String s = date.substring(len - 1, len);
    			idx = chineseNumber2Int(s);
    		}
    	} else {
        	if (len >= 3) {
        		// Reads the two characters before the final one; a date text ending in "15" plus
        		// one trailing character yields 15 and so index 14.
        		String s = date.substring(len - 3, len - 1);
        		try {
					int n = Integer.parseInt(s);
					// Values of 28 or more are clamped to 27, the last of the 28 monthly options
					// built in getOptions.
					if (n >= 28)
						idx =  27;
					else 
						idx = n - 1;	
				} catch (NumberFormatException e) {
					return 0;
				}
        	}
    	}
    	return idx;
    }

    @SuppressLint("SimpleDateFormat") private Date parseDate(String date)  
    {  
        // Expects compact dates such as the plan date form yyyyMMdd; any parse failure returns
        // null, and computeFirstDate then returns null too.
        SimpleDateFormat  format = new SimpleDateFormat("yyyyMMdd");  
        Date postDate = null;
        try {
			postDate = format.parse(date);
		} catch (ParseException e1) {
			e1.printStackTrace();
			return null;
		}  
        return postDate;  
    }  
    
    /**
     * Works out the first execution date on or after the base date dtDate for the chosen weekday
     * or day of month, formatted as yyyy-MM-dd.
     */
    @SuppressLint("SimpleDateFormat") private String computeFirstDate(String dtDate, int selectedDate, boolean bWeek)
    {
    	if (dtDate == null 
    		|| "".equals(dtDate)
    		|| dtDate == null) {
    		return null;
    	}
    	Date postDate = parseDate(dtDate); 
    	if (postDate == null)
    		return null;
    	Date dtFirstDate = new Date();
    	// Sets the day to 1 before changing year and month, so a large current day such as 31
    	// cannot roll the date into the following month.
    	dtFirstDate.setDate(1);
    	dtFirstDate.setYear(postDate.getYear());
    	dtFirstDate.setMonth(postDate.getMonth());
        if (bWeek) {
        	int day = getWeekDay(postDate);
        	// Weekday numbers count Monday as 1, so selectedDate + 1 is the target weekday. From a
        	// Wednesday (3), index 4 gives base + 2 days; index 0 gives base + 1 - 3 + 7 = base +
        	// 5. The same weekday also takes the +7 branch and moves to the next week.
        	if (selectedDate + 1 > day) {	
        		// Days past the end of the month roll into the next month through Date's lenient
        		// fields.
        		dtFirstDate.setDate(postDate.getDate() + selectedDate + 1 - day);
        	} else {
        		dtFirstDate.setDate(postDate.getDate() + selectedDate + 1 - day + 7);
        	}
        } else {
        	// Monthly plans run on day selectedDate + 1 of the base month unless that day is not
        	// after the base date.
        	dtFirstDate.setDate(selectedDate + 1);
        	// A base date on the 15th with index 9 (day 10) moves to the 10th of the next month.
        	// With index 19 (day 20) it stays on the 20th of the same month. A December base rolls
        	// into January of the next year.
        	if (selectedDate + 1 == postDate.getDate()) {
        		dtFirstDate.setMonth(postDate.getMonth() + 1);
        	} else if (DateUtils.isAfter(postDate, dtFirstDate)){
        		dtFirstDate.setMonth(postDate.getMonth() + 1);
        	}
        }
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(dtFirstDate);
    }
    
    /**
     * Maps the weekday characters two through five to 1–4; the character one, null and any other
     * text all give 0.
     */
    private int chineseNumber2Int(String Day){
        int result = 0;
        if(Day != null && !"一".equals(Day)) {
            if ("二".equals(Day)) {
                result = 1;
            } else if ("三".equals(Day)) {
                result = 2;
            } else if ("四".equals(Day)) {
                result = 3;
            } else if ("五".equals(Day)) {
                result = 4;
            }
        }
         
        return result;
     }
    
    private int getWeekDay(Date date)
    {
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(date);
    	// Calendar counts Sunday as 1, so this gives Sunday 0, Monday 1 up to Saturday 6.
    	int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
    	if (w < 0)
    		w = 0;
    	return w;
    }
    
    /**
     * Returns the labels for the day spinner: the weekly resource array, or 28 monthly labels
     * built from a prefix, the day number and a suffix.
     */
    private List getOptions(boolean bWeekly)
    {
    	List<String> weekNumList = new ArrayList<String>();
    	if (bWeekly) {
        	String[] mWeekNum = getResources().getStringArray(R.array.week_num);
			for (String s : mWeekNum) {
				weekNumList.add(s);
			}
    	} else {
    		// Only days 1 to 28 are offered, so every label exists in every month; label i sits at
    		// index i - 1.
    		for (int i = 1; i <= 28; i++) {
    			StringBuilder sbdate = new StringBuilder();
    			sbdate.append(this.getString(R.string.fixed_datetime_days_1));
    			sbdate.append(i);
    			sbdate.append(this.getString(R.string.fixed_datetime_days_2));
    			weekNumList.add(sbdate.toString());
    		}	
    	}
    	return weekNumList;
    }
    
    /**
     * 设置日期类型下拉列表
     * @param bWeekly 是否为按周定投
     */
    private void setupDateSpinner(boolean bWeekly, final PlanBean pb, int idx) 
    {
    	List weekNumList = getOptions(bWeekly);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
        (getActivity(), R.layout.sp_adapter,weekNumList);
        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        mDateSpinner.setAdapter(adapter);  
        mDateSpinner.setClickable(true);  
        // The selection is set before the listener is attached.
        mDateSpinner.setSelection(idx);  
        // DaySelectListener gets the same list and plan so it can read the picked label and store
        // dates through the static accessors below.
        mDateSpinner.setOnItemSelectedListener(new DaySelectListener(this, weekNumList, pb, bWeekly)); 
    }

        
    private void setupFreqSpinner(final PlanBean planBean)
    {
        // Position 0 is monthly and position 1 is weekly, matching mFreqSelectType and the checks
        // in bindPlan.
        String mFreqSelectors[] = new String[] {"按月定投", "按周定投"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
        (getActivity(), R.layout.sp_adapter, mFreqSelectors);
        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        mFreqSpinner.setAdapter(adapter);  
        mFreqSpinner.setClickable(true);  
        mFreqSpinner.setSelection(mFreqSelectType);  
        // PlanTypeSelectListener changes frequency through setWeekly, setFreqSelectType and
        // resetDateSpinner.
        mFreqSpinner.setOnItemSelectedListener(new PlanTypeSelectListener(this, planBean)); 
    }
    
    /**
     * 供下拉框监听器访问的方法
     */
    
    public static boolean setWeekly(DtModifyTradeFragment fragment, boolean weekly) {
		fragment.mbWeekly = weekly;
		return weekly;
	}
    
    public static boolean getWeekly(DtModifyTradeFragment fragment) {
		return fragment.mbWeekly;
	}
    
    public static int setFreqSelectType(DtModifyTradeFragment fragment, int selectType) {
		fragment.mFreqSelectType = selectType;
		return selectType;
	}
    
    public static int getFreqSelectType(DtModifyTradeFragment fragment) {
		return fragment.mFreqSelectType;
	}
    
    public static int setDateSelectContent(DtModifyTradeFragment fragment, int content) {
		fragment.mDateSelectContent = content;
		return content;
	}
    
    public static int getDateSelectContent(DtModifyTradeFragment fragment) {
		return fragment.mDateSelectContent;
	}
    
    public static String setDtDate(DtModifyTradeFragment fragment, String date) {
		fragment.mDtDate = date;
		return date;
	}
    
    public static String setFirstDate(DtModifyTradeFragment fragment, String date) {
		fragment.mDtFirstDate = date;
		return date;
	}
    
    /**
     * Exposes computeFirstDate to the listeners; it returns null when dtDate is null, empty or not
     * in yyyyMMdd form.
     */
    public static String getFirstDate(DtModifyTradeFragment fragment, String dtDate, int selectedDate, boolean bWeek) {
		return fragment.computeFirstDate(dtDate, selectedDate, bWeek);
	}
    
    /**
     * Rebuilds the day spinner with a new option list and selection when the frequency changes.
     */
    public static void resetDateSpinner(DtModifyTradeFragment fragment, boolean bWeekly, PlanBean pb, int idx) {
		fragment.setupDateSpinner(bWeekly, pb, idx);
	}
    
	/**
	 * Shows only the last four characters of a card number, so a number ending 1234 becomes "
	 * (尾号1234)". Empty input gives "". Text shorter than four characters makes substring throw,
	 * and the original text is returned unchanged.
	 */
	private String getShowString(String text)
	{	
		String newString = text;
		if (StringUtils.isEmpty(text)) {
			return "";
		}
		
		try {
			int len = text.length();
			String suffix = text.substring(len - 4, len);
			newString = " (尾号" +  suffix + ")";	
		} catch (Exception e) {
			
		}
		
		return newString;
	}
	
	/**
	 * Fills the header and spinners from the plan and picks the frequency branch, then fills the
	 * amount field and minimum hint.
	 */
	private void bindPlan(PlanBean pb)
	{
		String name = pb.getFundName();
		String code = pb.getFundCode();
        mNameTextView.setText(name);
        mCodeTextView.setText(code);
        mBankTextView.setText(pb.getBankName() + getShowString(pb.getBankCardNo()));
          
        setupFreqSpinner(mPlanBean);
        // On the first bind the plan's period unit "1" means weekly. Later binds follow the
        // frequency the user picked, so the user's choice is not overwritten by the stored plan.
        if (mSelected ? mFreqSelectType == 1 : "1".equals(pb.getPeriodUnit())) {
        	if (!mSelected) {
        		mDateSelectContent = getDateIndex(true, pb.getPlanDate());
        		mFreqSelectType = 1;
        	}
        	mFreqSpinner.setSelection(1);
        	mbWeekly = true;
        	// Uses the stored or just-derived day index as the initial spinner selection.
        	setupDateSpinner(true, pb, mDateSelectContent);
        	
        } else {
        	if (!mSelected) {
        		mFreqSelectType = 0;
        		mDateSelectContent = getDateIndex(false, pb.getPlanDate());
        	}
        	mFreqSpinner.setSelection(0);
        	mbWeekly = false;
        	setupDateSpinner(false, pb, mDateSelectContent);
        }
        // Set after both branches so any later re-creation of the view keeps the user's
        // selections.
        mSelected = true;
        // Always resets the amount field to the plan's stored amount.
        mAmountEditText.setText(pb.getAmount());
        mAmountEditText.setHint(this.getString(R.string.fixed_datetime_money_le) +mPlanBean.getMinAmount() + this.getString(R.string.yuan));
	}

	private void goNextStep(View view) 
    {
    	InputMethodManager imm2 = (InputMethodManager) 
    			getActivity().getSystemService("input_method");  
        imm2.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

        // Without a plan there is nothing to submit, so the step only logs and stays on the page.
        if (mPlanBean == null) {
        	AppConfig.log("DtModifyTradeFragment", "mPlanBean is null");
        	return;
        }
             
        String inputAmount = mAmountEditText.getText().toString();
        
        String minString = getString(R.string.fixed_datetime_money_min) +mPlanBean.getMinAmount() + this.getString(R.string.yuan);
        // Read before any checks; all three failed cases below show a dialog and stay on the page.
        double min = Double.parseDouble(mPlanBean.getMinAmount());
        // Empty input gets its own message instead of reaching the number parse.
        if ("".equals(inputAmount)) {
        	showMessageDialog(getActivity(), getString(R.string.fixed_datetime_money_empty), getString(R.string.confirm), null);
        	return;	
        } 
        
        try {
        	// Amounts equal to the minimum pass; only strictly smaller ones are rejected.
        	double num = Double.parseDouble(inputAmount);
        	if(num < min) {
        		showMessageDialog(getActivity(), minString, getString(R.string.confirm), null);
        		return;
        	} 
		} catch (NumberFormatException e) {
			showMessageDialog(getActivity(), getString(R.string.fixed_datetime_money_wrong_1), getString(R.string.confirm), null);
			return;
		}
        
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction transition = fm.beginTransaction();
        
		DtModifyTradeSecondFragment DtDetailModifyFragment = new DtModifyTradeSecondFragment();
		
		Bundle bundle = new Bundle();
		bundle.putParcelable("planBean", mPlanBean);
		bundle.putString("confirmAmount", inputAmount);
		// mDtDate and mDtFirstDate are set only through setDtDate and setFirstDate, so they carry
		// whatever the listeners last stored.
		bundle.putString("dtDate", mDtDate);
		bundle.putString("dtFirstDate", mDtFirstDate);
		bundle.putString("process", mSource);
		bundle.putBoolean("isWeek", mbWeekly);
		DtDetailModifyFragment.setArguments(bundle);
		
		transition.replace(R.id.content_container, DtDetailModifyFragment);
		transition.addToBackStack("dt_detail_modify_second");
		transition.commit();
	}
    
    @Override
    public void onPause() 
    {
       // Records this page's id before the base class pause handling runs.
       setPageId("2010");
        
        super.onPause();
    }
    
    @Override
    public void onResume() 
    {  
        super.onResume();
    }
}
