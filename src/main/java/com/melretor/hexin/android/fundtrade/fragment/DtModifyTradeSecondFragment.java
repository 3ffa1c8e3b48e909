/*
 * Confirms an edited fund investment plan and sends it to the trade server. The arguments from the
 * first modification page fill a read-only summary. The confirm button checks that a trade
 * password was typed, shows a progress dialog, then posts a JSON body built from the plan fields,
 * new amount, frequency, first date and encrypted password. Replies come back through
 * RequestCallback. Success shows a dialog whose listener pops back to the plan list; a failed
 * trade mentioning an expired session offers re-login; anything else shows an error dialog. The
 * progress dialog is shared with the helper listener classes through the static accessors.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melretor.hexin.android.fundtrade.R;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.ErrorDialogListener;
import unnamed.HideDialogRunnable;
import unnamed.HttpClient;
import unnamed.PasswordEncryptor;
import unnamed.PlanBean;
import unnamed.PopAfterSuccessListener;
import unnamed.ReloginCallback;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.ResponseCodes;
import unnamed.StringUtils;

public class DtModifyTradeSecondFragment extends BaseFragment implements OnClickListener, RequestCallback
{
	private TextView mNameTextView = null;
    private TextView mCodeTextView = null;
    private TextView mDateTextView = null;
    private TextView mAmountTextView = null;
    private TextView mBankTextView = null;
    private EditText mPasswordEditText = null;
    private Button mConfirmButton = null;
    private Dialog mProgressDialog = null;
    /**
     * Read from the "planBean" argument; bindPlan and the request body both use it.
     */
    private PlanBean mPlanBean = null;
    private String mConfirmAmount = null;
    private String mDtDate = null;
    /**
     * First execution date in yyyy-MM-dd form, converted to yyyyMMdd for the request.
     */
    private String mDtFirstDate = null;
    /**
     * Chooses the request's period unit: "1" for weekly, "2" for monthly.
     */
    private boolean mWeekly = false;
    /**
     * The "process" value; popToPlanList uses it to decide how far to unwind the back stack.
     */
    private String mSource = null;
    private TextView mHelpButton =null;

	public DtModifyTradeSecondFragment()
	{
		//empty
	}
	
	// 供对话框监听器访问的方法
	public static Dialog setProgressDialog(DtModifyTradeSecondFragment fragment, Dialog dialog)
	{
		fragment.mProgressDialog = dialog;
		return dialog;
	}
	
	public static EditText getPasswordEditText(DtModifyTradeSecondFragment fragment)
	{
		return fragment.mPasswordEditText;
	}
	
	public static Dialog getProgressDialog(DtModifyTradeSecondFragment fragment)
	{
		return fragment.mProgressDialog;
	}
	
	/**
	 * Called by the success dialog's listener to leave the confirmation flow.
	 */
	public static void returnToPlanList(DtModifyTradeSecondFragment fragment)
	{
		fragment.popToPlanList();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		if(bundle != null){
			mPlanBean = (PlanBean)bundle.get("planBean");
			mConfirmAmount = bundle.getString("confirmAmount");
			mDtDate = bundle.getString("dtDate");
			mDtFirstDate = bundle.getString("dtFirstDate");
			mWeekly = bundle.getBoolean("isWeek");
			mSource = bundle.getString("process");
		}
		if (!(getActivity() instanceof FundTradeActivity)) {
			// Sets page type 8 only when the host activity is not FundTradeActivity.
			AppUtils.setPageType(Integer.valueOf(8));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.dt_set_keyboard, container,
				false);
		
		ImageView mBackBtn = (ImageView) rootView.findViewById(R.id.title_back_btn);    
        mBackBtn.setOnClickListener(this);
        
        mNameTextView = (TextView) rootView.findViewById(R.id.dt_product_name);
        mCodeTextView = (TextView) rootView.findViewById(R.id.dt_product_code);
        mDateTextView = (TextView) rootView.findViewById(R.id.tv_monthly_investment_day);
        mAmountTextView = (TextView) rootView.findViewById(R.id.tv_monthly_investment_amount);
        mBankTextView = (TextView) rootView.findViewById(R.id.dt_pay_card);
        mPasswordEditText = (EditText) rootView.findViewById(R.id.input_trade_password);
        mConfirmButton = (Button) rootView.findViewById(R.id.input_confirm);  
        mHelpButton = (TextView)rootView.findViewById(R.id.help_button);
        mHelpButton.setOnClickListener(this);
        // Runs after the view lookups because it writes into those views.
        bindPlan(mPlanBean);
        
        mConfirmButton.setOnClickListener(this);
        
        return rootView;
		
	}
	
	/**
	 * Converts yyyy-MM-dd to yyyyMMdd by parsing and reformatting; a ParseException gives an empty
	 * string.
	 */
	@SuppressLint("SimpleDateFormat") private String toCompactDate(String date)
	{  
		java.text.SimpleDateFormat mSimpleDateFormat = 
				new java.text.SimpleDateFormat("yyyy-MM-dd");
		java.text.SimpleDateFormat mSimpleDateFormat1 = 
				new java.text.SimpleDateFormat("yyyyMMdd");
		String s = "";
		try {
			s = mSimpleDateFormat1.format(mSimpleDateFormat.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
			return s;
		}
		return s;
	}
	
	private void bindPlan(PlanBean pb){
		String name = pb.getFundName();
		String code = pb.getFundCode();
        mNameTextView.setText(name);
        mCodeTextView.setText(code);
        // Shows the chosen plan date text followed by the amount label.
        mDateTextView.setText(mDtDate + "定投(元)");
        mAmountTextView.setText(mConfirmAmount);
        mBankTextView.setText(insertString(pb.getBankName() + getShowString(pb.getBankCardNo())));
	}
	
	/**
	 * Shows only the last four characters of a card number. Empty input gives "", and text shorter
	 * than four characters is returned unchanged because the substring exception is caught.
	 */
	private String getShowString(String text)
	{	
		String newString = text;
		if (StringUtils.isEmpty(text))
			return "";
		
		try {
			int len = text.length();
			String suffix = text.substring(len - 4, len);
			newString = " (尾号" +  suffix + ")";	
		} catch (Exception e) {
			
		}
		
		return newString;
	}
	
	/**
	 * Prefixes the bank label with "使用" unless it is empty.
	 */
	private String insertString(String bankCardNo)
	{
		String text = bankCardNo;
		
		if (!StringUtils.isEmpty(text)) {
			try {		
				text =  "使用" + text;	
			} catch (Exception e) {	
			}
		}
		
		return text;
	}

	@Override
	public void onClick(View view) 
	{ 
		switch (view.getId()) {      
	        case R.id.title_back_btn:    
	        {
	        	getFragmentManager().popBackStack();
	        	break;	
	        }
	        case R.id.input_confirm:
	        {	
	        	MobclickAgent.onEvent(getActivity(), "dt_plandetail_modify_confirm_onclick");
	        	// The helper's name aside, it only reports whether a password was typed. If one
	        	// was, dismissLoadingDialog builds and sends the request; if not, an error message
	        	// is shown and nothing is sent.
	        	if (showLoadingDialog())
	        		dismissLoadingDialog();
	        	else
	        		showMessageDialog(getActivity(), getString(R.string.dt_plandetail_modify_error_1), getString(R.string.confirm), null);
	        	break;
	        }
	        case R.id.help_button:    
	        {
	        	// 帮助点击事件拉帮助手册
	        	AppUtils.openHelp(getActivity());
	        	break;
	        }	
	    }		
	}
	
	/**
	 * From the "dtThird" flow, pops every entry above the "PlanList" entry and keeps that entry
	 * itself. Otherwise it empties the whole back stack.
	 */
	private void popToPlanList() 
	{
		if ("dtThird".equals(mSource)) {
			getFragmentManager().popBackStack("PlanList", 0);
		}	
		else {
			// The count is read once because popBackStack is asynchronous, so the live entry count
			// would not drop inside this loop.
			int count = getFragmentManager().getBackStackEntryCount();
			while (count > 0) {
				getFragmentManager().popBackStack();
				count--;
			}
		}
	}

	/**
	 * Builds the dialog only when none exists, so the text is applied only on creation. It cannot
	 * be cancelled, which keeps it up until a response or failure dismisses it.
	 */
	private void showProgress(String text){ 
		if (mProgressDialog == null) {
		 	View root = LayoutInflater.from(getActivity()).
		 			inflate(R.layout.alert_dt_save, null);
		 	TextView Textview = (TextView) root.findViewById(R.id.dt_reserve_save);
			Textview.setText(text);
		 	mProgressDialog = new Dialog(getActivity());
		 	mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 	mProgressDialog.setCancelable(false); 
		 	mProgressDialog.setContentView(root);
		 }
		mProgressDialog.show();
	}
	
	private boolean showLoadingDialog()
	{
		String pwd = mPasswordEditText.getText().toString();
		if(pwd.length() != 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Despite its name, it shows the progress dialog and sends the modification request; the reply
	 * arrives in onResponse or onFailure.
	 */
	private void dismissLoadingDialog()
	{
		showProgress(getString(R.string.fixed_datetime_modify_dialog));
		
		String pwd = mPasswordEditText.getText().toString();
		
		JSONObject object = new JSONObject();

		try {
			object.put("transActionAccountId", mPlanBean.getTransActionAccountId());
			object.put("protocolNo",           mPlanBean.getProtocolNo());
			object.put("shareType",            mPlanBean.getShareType());
			object.put("money",                mConfirmAmount);
			object.put("frequencyOfPeSubs",    mPlanBean.getFrequencyOfPeSubs());
			// Maps the weekly flag to the server's period unit, the same "1" for weekly that the
			// first page reads from the plan.
			object.put("periodSubTimeUnit",    mWeekly ? "1" : "2");
			object.put("firstAppDay",          toCompactDate(mDtFirstDate));
			object.put("fundCode",             mPlanBean.getFundCode());
			object.put("endType",              mPlanBean.getEndType());
			object.put("endCounter",           "999");
			// The password is encrypted and upper-cased before sending.
			object.put("tradePassword",        PasswordEncryptor.encrypt(pwd).toUpperCase(Locale.getDefault()));	
			object.put("operator",             StringUtils.getOperator(getActivity()));	
						
			// 日志中不输出交易密码
			JSONObject logObject = new JSONObject(object.toString());
			logObject.remove("tradePassword");
			AppConfig.log("DtModifyTradeSecondFragment", "obj =" + logObject.toString());
			
			HashMap<String, String> urlParams = new HashMap<String, String>();
			// The whole body travels as one parameter named RsPlanModifyDTO.
			urlParams.put("RsPlanModifyDTO", object.toString());
			
			String url = "/rs/tradeplan/planmodify/" 
						+ AppUtils.getUserId(getActivity()) + "/result";
			if(AppConfig.isDebug) {
				url = "https://trade.investhub.example:8443" + url;	
			} else {
				url = "https://trade.investhub.example" + url;
			}
			
			RequestParams params = new RequestParams();
			params.method = 1;
			params.params = urlParams;	
			params.url = url;		
			
			//发送网络请求
			HttpClient.request(params, this, getActivity(), true);
			
		} catch (Exception e) {
			e.printStackTrace();
			dismissTipDialog();
		}
		
	}
	
    private void showErrorDialog(String message)
	{
		showDialogWithButton(getActivity(), getString(R.string.operation_fail),
	                message, getString(R.string.confirm), new ErrorDialogListener(this));
	}
	
	/**
	 * Dialogs must be closed on the main thread; from any other thread the work is posted through
	 * mainHandler as a HideDialogRunnable.
	 */
	private void dismissTipDialog()
	{
		if (Looper.myLooper() == Looper.getMainLooper()) {
		  	if ((mProgressDialog != null && mProgressDialog.isShowing())) {
		   		mProgressDialog.dismiss();
		   		// Cleared so the next showProgress builds a fresh dialog.
		   		mProgressDialog = null;   
		 	}
		} else {
			mainHandler.post(new HideDialogRunnable(this));
		}
	}
	
	/**
	 * Reports the plan as modified, then shows a success dialog filled with the plan date and
	 * first date; its listener returns to the plan list.
	 */
	private void dismissCurrentDialog()
	{
		AppUtils.onPlanModified(); 
		String info = String.format(getString(R.string.fixed_datetime_modify_success_2),
						mDtDate, mDtFirstDate);
		showDialogWithButton(getActivity(), getString(R.string.title_status_request), info,
                getString(R.string.confirm), new PopAfterSuccessListener(this));
	}
	
	/**
	 * Returns early when the activity, input service or focused view is missing, since hiding
	 * needs a window token.
	 */
	private void hideKeyboard()
	{
		if(getActivity() == null)
			return;
        InputMethodManager inputManager = (InputMethodManager) getActivity().
        		getSystemService(Activity.INPUT_METHOD_SERVICE);
		 if(inputManager == null){
			 return;
		 }
		 
		 final View v = getActivity().getCurrentFocus();
		 if(v == null){
			 return;
		 }
		 if(inputManager.isActive()){
			 inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		 }
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Closes any progress dialog still open so it does not outlive this view.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	@Override
	public void onPause() 
	{
	   setPageId("2011");
	   hideKeyboard();
	    
	   super.onPause();
	
	}
	
	@Override
	public void onResume() 
	{ 
	   super.onResume();
	} 

	@Override
	public void onFailure(Object object, String url) 
	{
		dismissTipDialog();
		
		// The callback can arrive after the fragment is detached, when getString and toasts would
		// have no context, so messages are shown only while added.
		if(isAdded()){
			showToast(getString(R.string.network_fail), false);
		}
	}

	@Override
	public void onResponse(byte[] responseBody, String url) 
	{
		dismissTipDialog();
		
		// A reply with no body is reported with the network_success message; only a non-null body
		// is parsed.
		if(responseBody == null){
			if(isAdded()){
				showToast(getString(R.string.network_success), false);
			}
		}else{
			if(responseBody != null){
				parseResponse(responseBody);
			}
		}
		
	}
	
	/**
	 * 解析修改定投的响应
	 * @param response
	 */
	private void parseResponse(byte[] response){
		
		String utf = null;
		JSONObject jsonBody = null;
		try {
			// Both "message" and "code" must be present; a missing key throws JSONException and
			// ends in the network failure toast.
			utf = new String(response, "utf-8");
			jsonBody = new JSONObject(utf);
			String message = jsonBody.getString("message");
			String code = jsonBody.getString("code");
	 
			if(isAdded()){
				if(code.equals(ResponseCodes.TRADE_SUCCESS)){
					dismissCurrentDialog();
				}else if(code.equals(ResponseCodes.TRADE_FAIL)
						&& message.contains(getString(R.string.string_session_over))){
					showDialogWithButton(getActivity(), getString(R.string.dialog_note_message),
							message, getString(R.string.confirm), new ReloginCallback(this));
				}else{
					// Every other code shows the server's message in an error dialog.
					showErrorDialog(message);
				}
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			if(isAdded()){
				showToast(getString(R.string.network_fail), false);
			}
		}
		
	}
}
