/*
 * Runs the SMS verification step of account opening. It shows the phone number passed in its
 * arguments, runs a 60-second resend countdown on a main-thread Handler, and enables the next
 * button once a code is typed. On next, capitalMethod "2" first polls a pay-connect query once a
 * second through a Timer whose ticks are re-posted to the main thread, and only a success there
 * submits the bank card with the returned capitalAcco; other methods submit the card at once. The
 * fragment itself listens for the query and submit responses and tells them apart by URL, while
 * resend requests use their own anonymous listeners.
 */
package com.evtanix.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.bank.ParentFragment;
import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CustomDialog;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

@SuppressLint("HandlerLeak")
public class OpenAccountThirdStep extends BaseFragment implements ResponseListener, View.OnClickListener {

    private ImageView leftButton = null;

    private ImageView rightButton = null;

    private TextView telText = null;

    private EditText checkCodeEdit = null;

    private TextView resendText = null;

    private Button nextButton = null;

    private TextView notReceiveText = null;

    private String tel = null;

    private String custId = null;

    private String seq = null;

    private String branchBank = null;

    private String mobup = null;

    private String capitalMethod = null;

    /**
     * Non-null only while pay-connect polling runs; startQyPolling and handlePayConnectResult both
     * test it to tell whether polling is active.
     */
    private Timer timer = null;

    /**
     * Seconds left before resend is allowed; each countdown tick takes one off before showing it,
     * so the first label read is 59.
     */
    private int countdown = 60;

    /**
     * Polling ticks done so far; stopPolling sets it back to 0, so each new polling run gets a
     * fresh budget of 30 queries.
     */
    private int pollCount = 0;

    /**
     * Failed pay-connect query requests in the current polling run; only the first one shows a
     * toast.
     */
    private int queryFailCount = 0;

    /**
     * Non-success pay-connect answers in the current polling run; only the first one shows the tip
     * and leaves the page.
     */
    private int checkFailCount = 0;

    private String bankCode = null;

    private String password = null;

    private String process = null;

    /**
     * Bound to the main looper, so runnables posted from the Timer thread and the countdown ticks
     * all run on the UI thread and may touch views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());;

    private View rootView;

    /**
     * Countdown tick that reposts itself every second while time remains. At zero it makes the
     * resend label clickable again and removes any pending copy of itself.
     */
    Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            countdown--;
            // Example: with countdown at 1 the decrement gives 0, so this branch is skipped and
            // the label resets; the same happens at -1 when an error path sets countdown to 0
            // before restarting.
            if (countdown > 0) {
                resendText.setClickable(false);
                resendText.setText(countdown + "秒后重发");
                resendText.setTextColor(Color.LTGRAY);
                handler.postDelayed(this, 1000);
            } else {
                resendText.setClickable(true);
                resendText.setText("未收到验证码");
                resendText.setTextColor(0xff666666);
                stopCountdown();
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any host other than FundTradeActivity is notified through UserInfoUtil; the meaning of
        // the argument is not known here.
        if (!(getActivity() instanceof FundTradeActivity)) {
            UserInfoUtil.notifyActivity(Integer.valueOf(8), getActivity());
        }
        // Arguments are read before any view exists, so updateTelText in onCreateView already sees
        // tel and capitalMethod.
        readArguments(getArguments());
        initPageName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation. A reused view must be detached from
        // its old parent first, because Android throws when adding a view that already has a
        // parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
        	 rootView = inflater.inflate(ResourceIds.Layout2.ft_open_account_third, container, false);
 	        leftButton = (ImageView) rootView.findViewById(ResourceIds.Id.left_btn);
 	        rightButton = (ImageView) rootView.findViewById(ResourceIds.Id.right_btn);

 	        telText = (TextView) rootView.findViewById(ResourceIds.Id.ft_open_account_tel_content);

 	        checkCodeEdit = (EditText) rootView.findViewById(ResourceIds.Id.ft_open_account_checkcode_edit);
 	        resendText = (TextView) rootView.findViewById(ResourceIds.Id.ft_open_account_resend_checkcode);
 	        nextButton = (Button) rootView.findViewById(ResourceIds.Id.ft_open_account_next_step);
 	        notReceiveText = (TextView) rootView.findViewById(ResourceIds.Id.ft_open_account_third_notreceive_checkcode);

 	        // Called after notReceiveText is found because it sets that view's visibility; it also
 	        // starts the countdown, so the countdown starts only on the first inflation.
 	        updateTelText();

 	        leftButton.setOnClickListener(this);
 	        rightButton.setOnClickListener(this);
 	        checkCodeEdit.setOnClickListener(this);
 	        resendText.setOnClickListener(this);
 	        nextButton.setOnClickListener(this);
 	        notReceiveText.setOnClickListener(this);

 	        checkCodeEdit.addTextChangedListener(new TextWatcher() {

 	            @Override
 	            public void onTextChanged(CharSequence s, int start, int before, int count) {

 	            }

 	            @Override
 	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

 	            }

 	            @Override
 	            public void afterTextChanged(Editable s) {
 	                updateNextButton();
 	            }
 	        });

 	        // Must come after setOnClickListener, which makes a view clickable again; this keeps
 	        // resend disabled until the countdown ends.
 	        resendText.setClickable(false);
        }
        return rootView;
    }
    
    private void initPageName() {
        this.pageName = "kaihu_yzcode";
    }

    /**
     * The button counts as enabled only when the trimmed input is non-empty, so spaces alone keep
     * it grey and unclickable.
     */
    private void updateNextButton() {
        if (checkCodeEdit != null && checkCodeEdit.getText().toString().trim().length() > 0) {
            nextButton.setClickable(true);
            nextButton.setTextColor(Color.WHITE);
            nextButton.setBackgroundDrawable(getResources().getDrawable(ResourceIds.Drawable2.ft_red_btn_selector));
        } else {
            nextButton.setClickable(false);
            nextButton.setTextColor(Color.LTGRAY);
            nextButton.setBackgroundDrawable(getResources().getDrawable(ResourceIds.Drawable2.ft_btn_unclickable));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the button state on return to the page, since the text watcher only fires on
        // edits.
        updateNextButton();
    }

    @Override
    public void onPause() {
    	this.setPageTag("p_openaccount3");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending countdown tick and cancels the polling Timer, so neither keeps
        // running or touches views after the fragment is gone.
        stopCountdown();
        stopPolling();
    }

    @Override
    public void onClick(View v) {
    	super.onClick(v);
        int id = v.getId();

        if (id == ResourceIds.Id.left_btn) {// 返回
            // The keyboard is hidden before leaving so it does not stay open over the previous
            // page.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            onBackPressed();

        } else if (id == ResourceIds.Id.right_btn) {// 帮助
            openHelp(v);
            this.postEvent(pageName + ".help");
        } else if (id == ResourceIds.Id.ft_open_account_resend_checkcode) {
        	this.postEventMethod("openaccount_checkcode_onclick");
            // With mobup "1" the user picks between resending and switching to phone verification;
            // otherwise a tap resends at once.
            if ("1".equals(mobup)) {
                showResendMenu();
            } else {
            	this.postEvent(pageName + ".recode");
                resendCode();
            }
        } else if (id == ResourceIds.Id.ft_open_account_next_step) {
            onNextClicked(v);
        } else if (id == ResourceIds.Id.ft_open_account_checkcode_edit) {
        	this.postEventMethod("openaccount_checkcode_onclick");
        } else if(id == ResourceIds.Id.ft_open_account_third_notreceive_checkcode){
        	this.postEvent(pageName + ".des");
        	showNotReceiveDialog();
        }
    }
    
    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        // Always pops this step off the fragment back stack and reports the back press as handled.
        getFragmentManager().popBackStack();
        return true;
    }

	private void showNotReceiveDialog() {
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(ResourceIds.Layout2.ft_open_account_third_notreceive_checkcode_layout, null);
		TextView notReceiveTipText = (TextView) view.findViewById(ResourceIds.Id.ft_open_account_third_notreceive_checkcode_tip);
		// Must run before the view goes into the dialog so its link spans are already replaced
		// when shown.
		makeLinksClickable(notReceiveTipText);
		createDialg(getActivity(), "无法收到验证码", view, "知道了", new CustomDialog.DialogButtonListener() {
			
			// The single button needs no extra action here, so the callback is left empty.
			@Override
			public void onDialogButtonClick(Context context, CustomDialog ownerDialog,
					Dialog dialog, int which, int buttonID) {
				
			}
		});
		
	}

	// Replaces the URL spans of the tip text with spans that open the SMS composer for "send_msg" links
	private void makeLinksClickable(TextView textView) {
		// A ClickableSpan only gets taps when the TextView uses LinkMovementMethod.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence currentText = textView.getText();
		// Plain text without spans is left as it is; only styled text carries URL spans to
		// rewrite.
		if (currentText instanceof Spannable) {
		  int end = currentText.length();
		  Spannable spannable = (Spannable) currentText;
		  URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
		  SpannableStringBuilder style = new SpannableStringBuilder(currentText);
		  // Removes every span from the copy, styling included, so only the new click spans set
		  // below remain.
		  style.clearSpans();
		  for (final URLSpan urlSpan : urlSpans) {
		    ClickableSpan clickableSpan = new ClickableSpan() {					
				@Override
				public void onClick(View widget) {
					// URLs that do not contain "send_msg" keep their clickable area but do nothing
					// when tapped.
					if(urlSpan.getURL().contains("send_msg")){
						sendSmsMessage();
					}
				}
			};	
		    style.setSpan(clickableSpan, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		  }
		  textView.setText(style);
		}
	}
	
	private void sendSmsMessage(){
		// Opens the SMS composer with a fixed recipient and a prefilled body; nothing is sent
		// without the user.
		Uri smsToUri = Uri.parse("smsto:10690000000");  
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);  
        intent.putExtra("sms_body", "DG");  
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
	}
	
    private void showResendMenu() {
        showListItemMenu(getActivity(), "未收到验证码", new String[] { "重新发送", "切换验证方式" }, new ParentFragment.ItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Position 0 is the first menu entry (resend) and 1 the second (switch
                // verification method), matching the order of the array above.
                if (position == 0) {
                    resendCode();
                } else if (position == 1) {
                    gotoPhoneCheck();
                }
            }
        });
    }

    private void gotoPhoneCheck() {
    	this.postEventMethod("openaccount_third_goto_phonecheck_onclick");

        // Passes on the same identifiers this step received, so the phone-check page can carry on
        // the same application.
        Bundle params = new Bundle();
        params.putString("tel", tel);
        params.putString("custid", custId);
        params.putString("seq", seq);
        params.putString("branchbank", branchBank);
        params.putString("capitalmethod", capitalMethod);

        FragmentTransaction transactions = getActivity().getSupportFragmentManager().beginTransaction();
        OpenAccountPhoneCheckFragment fragment = new OpenAccountPhoneCheckFragment();
        fragment.setArguments(params);
        transactions.replace(ResourceIds.Id.content, fragment);
        // Named "phonecheck" on the back stack, so back from that page returns here.
        transactions.addToBackStack("phonecheck");
        transactions.commit();
    }

    private void readArguments(Bundle args) {
        // With no arguments every field stays null; tel then shows as "null" in the formatted
        // number text.
        if (args != null) {
            tel = args.getString("tel");
            custId = args.getString("custid");
            seq = args.getString("seq");
            branchBank = args.getString("branchbank");
            mobup = args.getString("mobup");
            capitalMethod = args.getString("capitalmethod");
            password = args.getString("password");
            bankCode = args.getString("bankcode");
            process = args.getString("process");
        }
    }

    private void updateTelText() {
        // Guards getString, which needs the fragment attached to an activity.
        if (isAdded()) {
            String string = getString(ResourceIds.Str.ft_open_account_tel_content);
            String text = String.format(string, tel);
            telText.setText(text);
            // The "not received" link is shown only for capitalMethod "1", the same case in which
            // resend goes through pay-connect.
            notReceiveText.setVisibility("1".equals(capitalMethod) ? View.VISIBLE : View.GONE);
            startCountdown();
        }
    }

    private void startCountdown() {
        // The first tick runs one second later, so the label shows 59 first.
        handler.postDelayed(countdownRunnable, 1000);
    }

    private void stopCountdown() {
        handler.removeCallbacks(countdownRunnable);
    }

    private void openHelp(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // The help page takes no arguments; it is added under "third" so back returns here.
        Bundle params = new Bundle();
        FragmentTransaction transactions = getActivity().getSupportFragmentManager().beginTransaction();
        OpenAccountHelpFragment fragment = new OpenAccountHelpFragment();
        fragment.setArguments(params);
        transactions.replace(ResourceIds.Id.content, fragment);
        transactions.addToBackStack("third");
        transactions.commit();
    }

    private void resendCode() {
        // The offline toast shows only while attached; offline and detached, the else branch still
        // resends.
        if (!StringUtils.isNetworkAvailable((Context) getActivity()) && isAdded()) {
            showToast(getString(ResourceIds.Str.ft_request_error_tip), true);
        } else {
        	this.postEventMethod("openaccount_resend_checkcode_onclick");
            
            // The countdown is reset and started before the request is sent, so resend is locked
            // while it is pending.
            countdown = 60;
            startCountdown();
            if("1".equals(capitalMethod)){
            	resendCodeByPayConnect();
            }else{
            	resendSms();
            }
        }
    }
    
    private void resendCodeByPayConnect(){
    	// The shared open-account info is loaded, tagged with custId, and saved back before use,
    	// so later readers of that store see the same custId.
    	JSONObject jsonParams = RequestSender.getOpenAccountInfo();
    	try{
    		jsonParams.put("custId", custId);
    	}catch(JSONException e){
    		e.printStackTrace();
    	}
    	

    	RequestSender.saveOpenAccountInfo(jsonParams);
    	HashMap<String, String> httpParams = new HashMap<String, String>();
    	httpParams.put("strRsOpenInfoDTO", jsonParams.toString());
    	
    	String url = StringUtils.buildTradeUrl("/rs/reg/open2/pay/connect/init");
        
        RequestParams params = new RequestParams();
        params.url = url;
        params.requestMethod = 1;
        params.requestType = 100;
        params.params = httpParams;
        RequestSender.sendRequest(params, new ResponseListener(){

			@Override
			public void onError(Object error, String url) {
				// On failure, countdown is set to 0 so the next tick takes it to -1, and the
				// resend label becomes clickable again after about a second.
				if(isAdded()){
					showToast(getString(ResourceIds.Str.ft_request_error_tip), true);
					countdown = 0;
					startCountdown();
				}
			}

			@Override
			public void onData(byte[] data, String url) {
				String strData = new String(data);
    			if(strData != null){
    				try {
						JSONObject jsonObj = new JSONObject(strData);
						
						String code = jsonObj.getString("code");
                        String message = jsonObj.getString("message");
                        // Only code "0000" counts as resent; any other code shows the server's
                        // message.
                        if ("0000".equals(code)) {
                            if (isAdded()) showToast("√验证码已重新发送", true);
                        } else {
                            if (isAdded()) showToast(message, true);
                        }
					} catch (JSONException e) {
						e.printStackTrace();
					}
    			}
			}
        	
        }, getActivity(), false);
    }

    private void resendSms() {
        HashMap<String, String> httpParams = new HashMap<String, String>();
       
        // Unlike the pay-connect path, this request sends only the phone number.
        httpParams.put("mobileTelNo", tel);
        String url = StringUtils.buildTradeUrl("/rs/reg/open2/get/sms");

        RequestParams params = new RequestParams();
        params.url = url;
        params.requestMethod = 0;
        params.requestType = 100;
        params.params = httpParams;
        RequestSender.sendRequest(params, new ResponseListener(){

			@Override
			public void onError(Object error, String url) {
				// Same recovery as the pay-connect resend: countdown 0 makes the next tick unlock
				// the resend label.
				if(isAdded()){
					showToast(getString(ResourceIds.Str.ft_request_error_tip), true);
					countdown = 0;
					startCountdown();
				}
			}

			@Override
			public void onData(byte[] data, String url) {
				String strData = new String(data);
    			if(strData != null){
    				try {
						JSONObject jsonObj = new JSONObject(strData);
						
						String code = jsonObj.getString("code");
                        String message = jsonObj.getString("message");
                        // Same result handling as the pay-connect resend: "0000" confirms, other
                        // codes show the server message.
                        if ("0000".equals(code)) {
                            if (isAdded()) showToast("√验证码已重新发送", true);
                        } else {
                            if (isAdded()) showToast(message, true);
                        }
					} catch (JSONException e) {
						e.printStackTrace();
					}
    			}
			}
        	
        }, getActivity(), false);
    }

    private void onNextClicked(View v) {
        InputMethodManager imm = null;
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // 短信验证码
        if ("".equals(checkCodeEdit.getText().toString()) && isAdded()) {
            showToast(getString(ResourceIds.Str.ft_check_checkcode_empty_str), true);
            this.postEvent(pageName + ".error");
        } else if ("2".equals(capitalMethod)) {
            startQyPolling();
        } else {
            // Other methods submit right away with the trimmed code and an empty capitalAcco.
            submitBankCard(getCardResultUrl(capitalMethod), checkCodeEdit.getText().toString().trim(), "");
        }
    }

    private String getCardResultUrl(String capitalMethod) {
        // Returns the same endpoint for every capital method; handleResponse recognises it by its
        // "/rs/reg/open2/card/result" prefix.
        return StringUtils.buildTradeUrl("/rs/reg/open2/card/result/allchannel");
    }

    private void openSuccessPage(String custId) {
        
    	this.postEvent(pageName + ".next", "kaihu_succ");
    	
        Bundle params = new Bundle();
        // Passes the custId received with the arguments, plus password and process, to the success
        // page.
        params.putString("cust_id", custId);
        params.putString("password", password);
        params.putString("process", process);

        FragmentTransaction transactions = getActivity().getSupportFragmentManager().beginTransaction();
        OpenAccountSuccessFragment fragment = new OpenAccountSuccessFragment();
        fragment.setArguments(params);
        transactions.replace(ResourceIds.Id.content, fragment);
        transactions.addToBackStack("third");
        transactions.commit();
    }

    // Queries the pay-connect status once a second, giving up after 30 attempts
    private void startQyPolling() {
        // A second tap while polling is active does nothing, because a timer already exists; the
        // failure counters reset only for a new run.
        if (timer == null) {
            queryFailCount = 0;
            checkFailCount = 0;
            timer = new Timer("requestQY");
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the work is posted to the
                    // main-thread handler before it touches views or sends requests.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Queries are sent every tick whether or not the previous one has
                            // answered. After 30 ticks, about 30 seconds from the first, polling
                            // stops with a response-error toast.
                            if (pollCount < 30) {
                                queryPayConnect();
                                pollCount++;
                            } else {
                                dismissTradeProcessDialog();
                                stopPolling();
                                if (isAdded()) {
                                	postEvent(pageName + ".error");
                                    showToast(getString(ResourceIds.Str.ft_response_error_tip), true);
                                }
                            }
                        }
                    });
                }
            };
            // First run one second after the start, then once a second.
            timer.schedule(task, 1000, 1000);
        }
    }

    public void stopPolling() {
        // Resets the tick budget even when no timer exists; the null check lets this be called
        // more than once, as the error and result paths do.
        pollCount = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void queryPayConnect() {
        if (isAdded()) {
            // The progress dialog is shown on every poll; onData leaves it open for query
            // responses so it stays up across the whole polling run.
            showTradeProcessDialog(getString(ResourceIds.Str.ft_failopen_account_check_qybank),
                    getString(ResourceIds.Str.ft_do_not_close_widow));
           
            String url = StringUtils.buildTradeUrl("/rs/reg/pay/connect/query");
            HashMap<String, String> params = new HashMap<String, String>();
            JSONObject param = new JSONObject();
            try {
                // Identifies the application by seq, which came from this fragment's arguments.
                param.put("seq", seq);
                param.put("operator", StringUtils.getOperator(getActivity()));
                params.put("rsPayConnectDTO", param.toString());
                RequestParams requestParams = new RequestParams();
                requestParams.url = url;
                requestParams.requestMethod = 1;
                requestParams.requestType = 100;
                requestParams.params = params;
                // Responses come back to this fragment's onData or onError, which tell the query
                // apart by its URL.
                RequestSender.sendRequest(requestParams, OpenAccountThirdStep.this, getActivity(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void submitBankCard(String url, String smsRandom, String capitalAcco) {
        if (isAdded()){
        	showTradeProcessDialog(getString(ResourceIds.Str.ft_check_checkcode_str),getString(ResourceIds.Str.ft_do_not_close_widow));
        }
            
        JSONObject loginParamObj = RequestSender.getOpenAccountInfo();
        JSONObject objOfGetData = new JSONObject();
        try {
            // Most fields come from the stored open-account info via optString, which gives an
            // empty string for a missing key.
            objOfGetData.put("identityTypeInBank", "0");
            objOfGetData.put("identityNoInBank", loginParamObj.optString("certificateNo"));
            objOfGetData.put("bankCode", loginParamObj.optString("bankCode"));
            objOfGetData.put("bankName", loginParamObj.optString("bankName"));
            objOfGetData.put("bankAccount", loginParamObj.optString("bankAccount"));
            objOfGetData.put("branchProvince", loginParamObj.optString("branchProvince"));
            objOfGetData.put("branchCity", loginParamObj.optString("branchCity"));
            objOfGetData.put("branchBank", branchBank == null ? "" : branchBank);
            objOfGetData.put("capitalMethod", loginParamObj.optString("capitalMethod"));
            objOfGetData.put("bankAccountName", loginParamObj.optString("investorName"));
            objOfGetData.put("telNo", "");
            // get, unlike optString, throws when a key is missing; the catch then leaves every
            // later key unset, and the request is still sent.
            objOfGetData.put("bankMP", loginParamObj.get("bankMP"));
            objOfGetData.put("tradePassword", loginParamObj.get("tradePassword"));
            objOfGetData.put("clientRiskRate", "1");
            objOfGetData.put("capitalAcco", capitalAcco);
            objOfGetData.put("operator", StringUtils.getOperator(getActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> params = new HashMap<String, String>();
        // The typed SMS code travels as a separate form field beside the JSON body.
        params.put("SMSRandom", smsRandom);
        params.put("rsPayConnectDTO", objOfGetData.toString());

        RequestParams requestParams = new RequestParams();
        requestParams.url = url;
        requestParams.requestMethod = 1;
        requestParams.requestType = 100;
        requestParams.params = params;
        RequestSender.sendRequest(requestParams, this, getActivity(), false);
    }

    @Override
    public void onData(byte[] data, String url) {
        // A null body counts as a failed response: the dialog is closed and an error toast shown.
        if (data == null) {
        	this.postEvent(pageName + ".error");
            dismissTradeProcessDialog();
            showResponseError();
        } else {
            // Query responses keep the dialog open because polling may go on; handleResponse or
            // the result path closes it when polling ends.
            if (!url.contains("/rs/reg/pay/connect/query")) {
                dismissTradeProcessDialog();
            }
            handleResponse(data, url);
        }
    }

    @Override
    public void onError(Object error, String url) {
        dismissTradeProcessDialog();
        this.postEvent(pageName + ".error");

        // A failed query stops polling at once, so later failures cannot repeat the toast;
        // queryFailCount == 1 guards the first one.
        if (url.contains("/rs/reg/pay/connect/query")) {
            queryFailCount++;
            stopPolling();
            if (queryFailCount == 1 && isAdded()) {
                showToast(getString(ResourceIds.Str.ft_request_error_tip), true);
            }
        } else {
            if (isAdded()) {
                showToast(getString(ResourceIds.Str.ft_request_error_tip), true);
            }
        }
    }

    private void showResponseError() {
        if (isAdded()) showToast(getString(ResourceIds.Str.ft_response_error_tip), true);
    }

    private void handleResponse(byte[] data, String url) {
        // new String never returns null, so the following check always passes; parse errors are
        // caught below instead.
        String rawData = new String(data);
        if (rawData != null) {
            try {
                JSONObject jsonObj = new JSONObject(rawData);
                String code = jsonObj.getString("code");
                String message = jsonObj.getString("message");
                
                // Order matters: success first, then the two card-result codes with their own
                // texts, then a generic branch for every other code on either endpoint.
                if ("0000".equals(code)) {
                    if (isAdded()) handleResult(jsonObj, url);
                } else if (url.contains("/rs/reg/open2/card/result") && "8997".equals(code)) {
                    if (isAdded()) {
                        
                        showErrorToast(getString(ResourceIds.Str.ft_check_checkcode_error_str), true);
                        this.postEvent(pageName + ".error");
                    }
                } else if (url.contains("/rs/reg/open2/card/result") && "8996".equals(code)) {
                    if (isAdded()) {
                        showErrorToast(getString(ResourceIds.Str.ft_check_checkcode_timeout_str), true);
                        this.postEvent(pageName + ".error");
                    }
                } else {
                    
                    this.postEvent(pageName + ".error");
                    // A failed query code ends polling and closes the dialog that queryPayConnect
                    // kept open.
                    if (url.contains("/rs/reg/pay/connect/query")) {
                        dismissTradeProcessDialog();
                        stopPolling();
                    }
                    // A card-result failure with a known bankCode shows a dialog that links to
                    // bank-specific help; any other failure gets a toast.
                    if (url.contains("/rs/reg/open2/card/result") && bankCode != null)
                        showCodeErrorDialog(message, bankCode);
                    else
                        showErrorToast(message, true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON or a missing code or message field ends in the generic
                // response-error toast.
                showResponseError();
            }
        }
    }

    private void showErrorToast(String message, boolean isShowImg) {
        this.postEventMethod("openacc_third_error_appear");
        showToast(message, isShowImg);
    }

    private void showCodeErrorDialog(String message, final String helpCode) {
    	this.postEventMethod("open_account_code_appear_onclick");
        String origin = "知道了";
        createNoTitleDialog(getActivity(), message, "如何解决", origin, new CustomDialog.DialogButtonListener() {

            @Override
            public void onDialogButtonClick(Context context, CustomDialog ownerDialog, Dialog dialog,
                    int which, int buttonID) {
                dialog.dismiss();
                // Button 0 opens the help page; any other button only logs the cancel event.
                if (buttonID == 0) {
                    if (helpCode != null) {
                    	postEventMethod("open_account_code_go_help_onclick");
                    	// Example: bankCode "B" turns the %s into "B", giving a page path ending
                    	// in /public/help/identifyingcode/B.html; the %s must survive
                    	// buildPublicUrl for this to work.
                    	openBrowser(String.format(StringUtils.buildPublicUrl("/public/help/identifyingcode/%s.html"), helpCode));
                    }
                    	
                } else {
                	postEventMethod("open_account_code_cancel_onclick");
                }
            }
        });
    }

    private void openBrowser(String url) {
        // A detached fragment, missing activity, or null URL silently skips opening the browser.
        if (!isAdded() || getActivity() == null || url == null) {
            return;
        }
        Intent destIntent = new Intent(getActivity(), BrowserActivity.class);
        destIntent.putExtra("title", "验证码帮助");
        destIntent.putExtra("html", url);
        getActivity().startActivity(destIntent);
    }

    private void handleResult(JSONObject jsonObj, String url) {
        // Routing is by URL substring: a successful query goes on to the pay-connect check, and a
        // successful card submit opens the success page.
        if (url.contains("/rs/reg/pay/connect/query")) handlePayConnectResult(jsonObj);
        else if (url.contains("/rs/reg/open2/card/result")) openSuccessPage(custId);
    }

    private void handlePayConnectResult(JSONObject jsonObj) {
        try {
            // Only the first entry of singleData.hfywResult is read; a missing path throws and
            // lands in the catch below.
            final JSONObject result = jsonObj.getJSONObject("singleData").getJSONArray("hfywResult").getJSONObject(0);
            String respCode = result.getString("respCode");
            if (isAdded()) {
                // An empty or "null" respCode only logs an error and lets polling go on, so the
                // next tick queries again.
                if (respCode == null || "".equals(respCode) || "null".equals(respCode)) {
                	this.postEvent(pageName + ".error");
                } else if ("000".equals(respCode)) {
                    // Polls can overlap, so a second "000" may arrive after polling stopped; the
                    // null timer check makes sure the card is submitted only once.
                    if (timer == null) return;
                    stopPolling();
                    String capitalAcco = result.getString("capitalAcco");
                    // The submit reuses the code still in the edit box and adds the capitalAcco
                    // from the query result.
                    submitBankCard(getCardResultUrl(capitalMethod), checkCodeEdit.getText().toString().trim(), capitalAcco);
                } else {
                	this.postEvent(pageName + ".error");
                    dismissTradeProcessDialog();
                    checkFailCount++;

                    stopPolling();
                    // Only the first non-success answer of a run shows the tip and goes back,
                    // since later in-flight responses also arrive after polling stopped.
                    if (checkFailCount == 1) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    if (isAdded()) {
                                        String respDesc = result.getString("respDesc");
                                        String tip = getString(ResourceIds.Str.ft_check_bank_qy_tip);
                                        showToast(respDesc + "\n" + tip, true);
                                        // Pops back to the entry named "second" and keeps it,
                                        // returning the user to that step.
                                        getFragmentManager().popBackStack("second", 0);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.postEvent(pageName + ".error");
        }
    }
}
