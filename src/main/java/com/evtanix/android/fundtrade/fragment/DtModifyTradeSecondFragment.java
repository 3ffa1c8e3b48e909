/*
 * Confirms an edited periodic investment plan: it shows the values passed from
 * DtModifyTradeFragment, asks for the trade password and posts the change as JSON. onCreate
 * unpacks the arguments, onCreateView binds the views and fillPlan displays them. The confirm
 * button runs submitModify, which opens a progress dialog and sends the request with this fragment
 * as the ResponseListener. onData or onError closes the dialog, and handleResponse picks a
 * success, password-error or failure dialog from the response code. After success the user is
 * returned to the "PlanList" back-stack entry.
 */
package com.evtanix.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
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

import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.PlanBean;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CustomDialog;
import unnamed.Logger;
import unnamed.PasswordEncryptor;
import unnamed.R;
import unnamed.RequestSender;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;
import unnamed.ConfigUtils;

public class DtModifyTradeSecondFragment extends BaseFragment implements ResponseListener, OnClickListener {
	private TextView fundNameView = null;
	private TextView fundCodeView = null;
	private TextView dateView = null;
	private TextView volumeView = null;
	private TextView bankNameView = null;
	private EditText passwordEdit = null;
	private Button confirmButton = null;
	/**
	 * Created lazily by showProgress and set back to null whenever it is dismissed, so the next
	 * showProgress builds a fresh dialog with its own tip.
	 */
	private Dialog progressDialog = null;
	
	private PlanBean planBean = null;
	private String amount = null;
	private String dtDate = null;
	/**
	 * Either yyyy-MM-dd from calcFirstDate or null. It is shown in the success text and converted
	 * to yyyyMMdd for firstAppDay.
	 */
	private String firstDate = null;
	private boolean isWeek = false;
	private TextView forgetPwdView = null;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			planBean =  (PlanBean)bundle.get("planBean");
			amount = bundle.getString("confirmAmount");
			dtDate = bundle.getString("dtDate");
			firstDate = bundle.getString("dtFirstDate");
			isWeek = bundle.getBoolean("isWeek");
		}
		if(!(getActivity() instanceof FundTradeActivity)){
			UserInfoUtil.notifyActivity(Integer.valueOf(8), getActivity());
		}
		
		
	}
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.ft_dt_detail_modify_second_layout, container,false);
		ImageView leftButton = (ImageView) mainView.findViewById(R.id.left_btn);
		leftButton.setOnClickListener(this);
		fundNameView = (TextView) mainView.findViewById(R.id.ft_dt_title_fund_name);
		fundCodeView = (TextView) mainView.findViewById(R.id.ft_dt_title_fund_code);
		dateView = (TextView) mainView.findViewById(R.id.ft_dt_confirm_date);
		volumeView = (TextView) mainView.findViewById(R.id.ft_dt_confirm_vol_text);
		bankNameView = (TextView) mainView.findViewById(R.id.ft_dt_confirm_bank_text);
		passwordEdit = (EditText) mainView.findViewById(R.id.ft_dt_confirm_password_edit);
		confirmButton = (Button) mainView.findViewById(R.id.ft_confirm_dt);
		forgetPwdView = (TextView) mainView.findViewById(R.id.ft_trade_forget_pwd_text);
		forgetPwdView.setOnClickListener(this);

		fillPlan(planBean);
		
		confirmButton.setOnClickListener(this);
		return mainView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		setPageTag("2011");
		//close input soft 
		hideKeyboard();
		super.onPause();
	}
	
	public void onClick(View v){
		int id = v.getId();
		if(id == R.id.left_btn){
			// Returns to DtModifyTradeFragment, which restores its kept selections.
			getFragmentManager().popBackStack();
		}else if(id == R.id.ft_confirm_dt){
			postEventMethod("dt_plandetail_modify_confirm_onclick");
			// Only an empty password is rejected here; the server checks correctness, and
			// handleResponse reacts to that.
			if(isPasswordEntered()){
				submitModify();
			}else{
				createNoTitleDialog(getActivity(), getString(R.string.ft_input_password), getString(R.string.ft_confirm),null);
			}
		}else if(id == R.id.ft_trade_forget_pwd_text){
			UserInfoUtil.gotoForgetPassword(getActivity());
		}
		
		
	}
	
	private void fillPlan(PlanBean bean){
		String fundName = bean.getFundName();
		String fundCode = bean.getFundCode();
		fundNameView.setText(fundName);
		fundCodeView.setText(fundCode);
		// dtDate is the day label chosen on the first screen.
		dateView.setText(dtDate+"定投(元)");
		volumeView.setText(amount);
		// E.g. bank name X with an account ending 6789 shows "使用X (尾号6789)".
		bankNameView.setText(withUsePrefix(bean.getBankName()+formatTailNumber(bean.getBankAccount())));
		if(ConfigUtils.isIjijin()){
			passwordEdit.setHint(getString(R.string.ijijin_passwd));
		}else{
			passwordEdit.setHint(getString(R.string.ft_confirm_password_edit));
		}
	}
	
	/**
	 * Prefixes non-empty names; null or empty names are returned as they are.
	 */
	private String withUsePrefix(String bankName){
		if(!StringUtils.isEmpty(bankName)){
			try{
				bankName = "使用"+bankName;
			}catch(Exception e){}
		}
		return bankName;
	}
	
	/**
	 * Same tail-number rule as DtModifyTradeFragment: the last four characters, the raw account if
	 * it is shorter, and "" if it is empty.
	 */
	private String formatTailNumber(String bankAccount){
		String result ="";
		if(StringUtils.isEmpty(bankAccount)){
			bankAccount = result;
		}else{
			try {
				bankAccount = " (尾号"+bankAccount.substring(bankAccount.length()-4, bankAccount.length())+")";
			} catch (Exception e) {}
		}
		return bankAccount;
	}
	
	private boolean isPasswordEntered(){
		String password = passwordEdit.getText().toString();
		if(password.length() == 0){
			return false;
		}
		return true;
	}
	
	private void submitModify(){
		showProgress(getString(R.string.ft_trade_wait_tips));
		String password = passwordEdit.getText().toString();
		JSONObject obj = new JSONObject();
		try {
			obj.put("transActionAccountId", planBean.getTransActionAccountId());
			obj.put("protocolNo", planBean.getProtocolNo());
			obj.put("shareType", planBean.getShareType());
			obj.put("money", amount);
			obj.put("frequencyOfPeSubs", planBean.getFrequencyOfPeSubs());
			// Weekly is sent as "1" and monthly as "2"; "1" is also the value
			// DtModifyTradeFragment treats as weekly.
			obj.put("periodSubTimeUnit",isWeek ? "1" :"2");
			obj.put("firstAppDay",toCompactDate(firstDate));
			obj.put("fundCode",planBean.getFundCode());
			obj.put("endType",planBean.getEndType());
			// endCounter is fixed, while the other plan fields are echoed from the bean unchanged.
			obj.put("endCounter","999");
			// Only the encrypted, upper-cased form of the typed password goes into the payload.
			obj.put("tradePassword", PasswordEncryptor.encrypt(password).toUpperCase(Locale.getDefault()));
			obj.put("operator",StringUtils.getOperator(getActivity()));
			// log without the trade password
			JSONObject logObj = new JSONObject(obj.toString());
			// The copy is parsed from the string, so removing the key leaves obj intact.
			logObj.remove("tradePassword");
			Logger.debug("DtModifyTradeSecondFragment", "obj ="+logObj.toString());
			
			String url = obj.toString();
			HashMap<String, String> map = new HashMap<String, String>();
			// The whole JSON string travels as one parameter value under this key, to a path built
			// from the user id.
			map.put("RsPlanModifyDTO", url);
			
			String requestUrl = StringUtils.buildUrl("/rs/tradeplan/planmodify/"
					+ UserInfoUtil.getUserId(getActivity()) + "/result");
			
			 RequestParams mParams = new RequestParams();
			 mParams.requestMethod = 1;
			 mParams.params = map;
			 mParams.url = requestUrl;
			// The reply arrives through onData or onError, and both close the progress dialog.
			RequestSender.send(mParams, this, getActivity(), true);
		} catch (Exception e) {
			e.printStackTrace();
			dismissProgress();
		}
		
	}
	
	@SuppressLint("SimpleDateFormat")
	private String toCompactDate(String normalDate){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat formatter2 = new SimpleDateFormat("yyyyMMdd");
		String result = "";
		try {
			// Converts yyyy-MM-dd to yyyyMMdd; text that does not parse gives "" after the stack
			// trace is printed.
			result = formatter2.format(formatter.parse(normalDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	@Override
	public void onData(byte[] data, String url) {
		dismissProgress();
		// A null body counts as a response error. The toast is shown only while the fragment is
		// added, since getString needs the activity.
		if(data == null){
			if(isAdded()){
				showToast(getString(R.string.ft_response_error_tip), false);
			}
		}else if(data != null){
			handleResponse(data);
		}
	}
	@Override
	public void onError(Object code, String message) {
		dismissProgress();
		if(isAdded()){
			showToast(getString(R.string.ft_request_error_tip), false);
		}
		
	}
	
	private void handleResponse(byte[] data){
		try {
			String json = new String(data,"utf-8");
			JSONObject obj = new JSONObject(json);
			// A response without "message" or "code" throws JSONException, which shows the response
			// error tip while added; the progress dialog is already closed.
			String msg = obj.getString("message");
			String code = obj.getString("code");
			if(isAdded()){
				// "0000" is success. "2000" with a message containing the password-error text
				// opens a dialog whose button clears the password field. Any other code shows the
				// server's message in a fail dialog.
				if (code.equals("0000")) {
					showSuccessDialog();
				
				} else {
					if (code.equals("2000")&& msg.contains(getString(R.string.ft_password_error))) {
						CustomDialog.OnButtonClickListener listener =  new CustomDialog.OnButtonClickListener() {
							
							@Override
							public void onClick(Context context, CustomDialog customDialog, Dialog dialog, int button, int index) {
								passwordEdit.setText("");
							}
						};
						createDialog(getActivity(),getString(R.string.ft_dialog_password_error),msg, getString(R.string.ft_confirm),listener);
					}else{
						showFailDialog(msg);
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			if(isAdded()){
				showToast(getString(R.string.ft_response_error_tip), false);
			}
		}
	}
	
	/**
	 * A dialog that already exists is shown again without updating its tip.
	 */
	private void showProgress(String tip) {
		if (progressDialog == null) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View view = inflater.inflate(
					R.layout.ft_trade_processing_item, null);
			TextView textView = (TextView) view
					.findViewById(R.id.text_doing);
			textView.setText(tip);
			progressDialog = new Dialog(getActivity());
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setCancelable(false);
			progressDialog.setContentView(view);
		}
		progressDialog.show();
	}
	
	private void dismissProgress() {
		// Dialogs must be touched on the main thread, so off that thread the dismissal is posted
		// to mUiHandler and runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} else {
			mUiHandler.post(new Runnable() {
				public void run() {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			});
		}
	}
	
	private void showSuccessDialog(){
		UserInfoUtil.markNeedRefresh();
		// The success text is formatted with the day label and then the first deduction date.
		String msg = String.format(getString(R.string.ft_dt_start_success_msg), dtDate,firstDate);
		CustomDialog.OnButtonClickListener listener = new CustomDialog.OnButtonClickListener() {
			
			@Override
			public void onClick(Context context, CustomDialog customDialog, Dialog dialog, int button, int index) {
				postEventMethod("dt_plandetail_modify_success_dialog_confirm");
				dialog.dismiss();
				// popToPlanList leaves both this screen and the first edit screen.
				popToPlanList();
			}
		};
		createDialog(getActivity(), getString(R.string.ft_dt_modify_success),msg,getString(R.string.ft_confirm),listener);
	}
	
	private void showFailDialog(String msg){
		CustomDialog.OnButtonClickListener listener = new CustomDialog.OnButtonClickListener() {
			
			@Override
			public void onClick(Context context, CustomDialog customDialog, Dialog dialog, int button, int index) {
				dialog.dismiss();
			}
		};
		createDialog(getActivity(), getString(R.string.ft_dt_modify_fail),msg,getString(R.string.ft_confirm),listener);
	}
	
	private void popToPlanList(){
		FragmentManager fm = getFragmentManager();
		// Flag 0 pops every entry above the one named "PlanList" and keeps that entry, so the plan
		// list is on top again. If no entry has that name, nothing is popped.
		fm.popBackStack("PlanList", 0);
	}
	
	private void hideKeyboard(){
		if(getActivity() != null){
			InputMethodManager inImm = (InputMethodManager)getActivity()
			        .getSystemService(Context.INPUT_METHOD_SERVICE);
				if(inImm != null){
					View view = getActivity().getCurrentFocus();
					if (view != null) {
						if (inImm.isActive()) {
							inImm.hideSoftInputFromWindow(view.getWindowToken(),
									0);
						}
					}
				}
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismissing here keeps the dialog from outliving the view when the screen is left before
		// a reply arrives.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
