/*
 * Drives a fund redemption screen: it loads redemption data for one holding, lets the user pick a
 * payout route, checks the amount and password, and submits one of three trade requests. The init
 * request and every submit reply come back through onData, which picks a branch by URL substring,
 * parses the JSON into fundBean and fundDtList, and posts refreshUi to the UI handler. The int
 * field redemptionType is the shared mode switch. The radio buttons, the fund popup and the quick
 * toggle set it, and it decides the arrival date, the all-button label, which panels show and
 * which task RedemptionTaskDispatcher builds on confirm. A task's validate must pass before its
 * execute, because validate stores on fundBean the amount that buildParams then sends.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.weight.togglebutton.ToggleButton;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.FundBean;
import com.evtanix.android.fundtrade.obj.FundDtBean;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.fund.file.MelretorSPConfig;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResponseListener;
import unnamed.RequestSender;
import unnamed.DateFormatUtil;
import unnamed.UserInfoUtil;
import unnamed.PasswordEncryptor;
import unnamed.ConfigUtils;
import unnamed.CustomDialog;
import unnamed.ResourceIds.Drawable2;
import unnamed.ResourceIds.Id;
import unnamed.ResourceIds.Layout2;
import unnamed.ResourceIds.Str;
import unnamed.StringUtils;

/**
 * Listens for network replies, focus changes on the two inputs and connectivity changes. The view
 * tree is inflated once and kept in rootView.
 */
public class RedemptionFragment extends BaseFragment implements ResponseListener,View.OnFocusChangeListener,ConnectionChangeReceiver.NetWorkConnectListener{
	/**
	 * Filled from the fragment arguments in onCreate. fundCode and transActionAccountId must both
	 * be non-blank, or requestFundInit sends nothing.
	 */
	private String fundCode = null;
	private String fundName = null;
	private String transActionAccountId = null;
	/**
	 * Only passed on to the success fragment.
	 */
	private String process = null;
	/**
	 * Parsed from the init reply and null until a reply parses. submitRedemption builds no task
	 * while it is null, and the tasks' validate writes the amount into it.
	 */
	private FundBean fundBean;
	/**
	 * Set when a row in the fund popup is tapped. Only StockToMoneyTask reads it.
	 */
	private FundDtBean selectedFundDt;
	/**
	 * Target funds from the init reply's listData. Popup row positions index straight into this
	 * list.
	 */
	private List<FundDtBean> fundDtList;
	/**
	 * Set around the setText in the amount watcher so that the change it causes is not formatted a
	 * second time.
	 */
	private boolean amountFormatting = false;//是否正在格式化金额
	private TextView forgetPwdText = null;//忘记交易密码
	/**
	 * Holds one of the RedemptionType constants. It starts as common and is later changed by the
	 * toggle, the bank button, the popup and updateQuickState.
	 */
	private int redemptionType = RedemptionType.COMMON_REDEEM;
	/**
	 * True only when both the config flag and the fund's quick flag equal 1, as computed in
	 * updateQuickState.
	 */
	private boolean quickSupported = false;//快速转出是否可用
	/**
	 * StringUtils.getBaseUrl processes this pattern first, then the %s is filled with fundCode.
	 */
	private final static String FUND_DETAIL_HTML_FORMAT = "/mobile/%s/newcpxq.html#jyfy";
	
	private TextView fundNameText = null;
	private TextView fundCodeText = null;
	private TextView bankText = null;
	private TextView usableVolText = null;
	private TextView arriveDateText = null;
	private TextView explainText = null;//查看基金资费
	private TextView warningText  = null;//可能保底基金提示
	private EditText volEdit = null;
	private ImageView zhifuIcon = null;
	private Button allButton = null;
	private EditText passwordEdit = null;
	private Button confirmButton = null;
	/**
	 * Built lazily by showProcessing and reset to null when dismissed, so the next submit builds a
	 * fresh dialog.
	 */
	private Dialog processingDialog = null;
	private RadioGroup typeGroup = null;
	private ImageView helpIcon = null;
	private PopupWindow fundPopup = null;
	private ListView fundListView = null;
	private RelativeLayout bankFundLayout = null;
	/**
	 * Kept across onCreateView calls so the views, listeners and loaded data survive when the
	 * fragment's view is recreated.
	 */
	private View rootView = null;
	//线上快速赎回相关的控件
	private View protocolTouchArea = null;//点击协议前面的文字也会选中协议框
	private RelativeLayout quickRedemptionLayout = null;//快速转出按钮
	private RelativeLayout quickProtocolLayout = null;//快速转出协议勾选框
	private CheckBox protocolCheckBox = null;//线上快速赎回协议勾选框
	private TextView protocolContentText = null;//线上快速赎回协议内容
	private ToggleButton quickToggle = null;//快速转出按钮
	
	 /**
	  * Reads the arguments and registers as the network listener. The matching removal is in
	  * onDestroy.
	  */
	 @Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (!(getActivity() instanceof FundTradeActivity)) {
				UserInfoUtil.notifyActivity(8, getActivity());
			}
			
			Bundle args = getArguments();
			if (args != null) {
				fundCode = args.getString("code");
				fundName = args.getString("name");
				transActionAccountId = args.getString("transActionAccountId");
				process = args.getString("process");
			}
			
			//开启监听网络状态
			ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
		}
		
		/**
		 * Inflates and wires the layout only on the first call. Later calls reuse rootView after
		 * detaching it from its previous parent, because a view that still has a parent cannot be
		 * added to another one.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			if(rootView != null) {
				ViewGroup parent = (ViewGroup) rootView.getParent();
				if(parent != null) {
					parent.removeView(rootView);
				}
			} else {
				rootView =  inflater.inflate(Layout2.ft_redemption_layout, container, false);
				
				ImageView leftBtn = (ImageView) rootView.findViewById(Id.left_btn);
				ImageView rightBtn = (ImageView) rootView.findViewById(Id.right_btn);
				progressBarLay = rootView.findViewById(Id.center_lay);
				leftBtn.setOnClickListener(this);
				rightBtn.setOnClickListener(this);
				zhifuIcon = (ImageView) rootView.findViewById(Id.zhifu_icon);
				fundNameText = (TextView) rootView.findViewById(Id.ft_redemption_title_fund_name);
				fundCodeText = (TextView) rootView.findViewById(Id.ft_redemption_title_fund_code);
				bankText = (TextView) rootView.findViewById(Id.ft_redemption_bank_text);
				usableVolText = (TextView) rootView.findViewById(Id.ft_redempton_usable_vol_text);
				arriveDateText  = (TextView) rootView.findViewById(Id.ft_redemption_arrive_date);
				warningText = (TextView) rootView.findViewById(Id.redemption_warning);
				volEdit = (EditText) rootView.findViewById(Id.ft_redemption_vol_edit);
				allButton = (Button) rootView.findViewById(Id.ft_redemption_all_btn);
				passwordEdit = (EditText) rootView.findViewById(Id.ft_redemption_confirm_password_edit);
				confirmButton = (Button) rootView.findViewById(Id.ft_confirm_redemption);
				forgetPwdText = (TextView) rootView.findViewById(Id.ft_trade_forget_pwd_text);
				explainText = (TextView) rootView.findViewById(Id.redemption_explain);
				typeGroup = (RadioGroup) rootView.findViewById(Id.select_redemption_type);
				helpIcon = (ImageView) rootView.findViewById(Id.redemption_help);
				bankFundLayout = (RelativeLayout) rootView.findViewById(Id.select_bank_fund);
				quickRedemptionLayout = (RelativeLayout) rootView.findViewById(Id.quick_redemption);
				quickProtocolLayout =  (RelativeLayout) rootView.findViewById(Id.quick_redemption_protocol);
				protocolCheckBox = (CheckBox)rootView.findViewById(Id.protocol_checkbox);
				protocolContentText  = (TextView) rootView.findViewById(Id.protocol_content);
				quickToggle = (ToggleButton) rootView.findViewById(Id.quick_redemption_button);
				protocolTouchArea = rootView.findViewById(Id.protocol_touch_area);
				
				if(ConfigUtils.isIjijin()){
					passwordEdit.setHint(getString(Str.ijijin_passwd));
				}else{
					passwordEdit.setHint(getString(Str.ft_confirm_password_edit));
				}
				
				// Bank is the starting route. The popup's dismiss override also resets the group
				// to it.
				typeGroup.check(Id.select_bank);
				
				rootView.findViewById(Id.select_bank).setOnClickListener(this);
				rootView.findViewById(Id.select_fund).setOnClickListener(this);
				forgetPwdText.setOnClickListener(this);
				confirmButton.setOnClickListener(this);
				explainText.setOnClickListener(this);
				helpIcon.setOnClickListener(this);
				protocolContentText.setOnClickListener(this);
				protocolTouchArea.setOnClickListener(this);
				
				// Must run before any fund list arrives, because setSpinnerAdapter and showSpinner
				// use the list view and popup built here.
				initFundSpinner();
				
				addAmountFormatter(volEdit);
				volEdit.setOnFocusChangeListener(this);
				passwordEdit.setOnFocusChangeListener(this);
				
				// These argument values show only until the init reply replaces them in
				// bindFundBean.
				fundCodeText.setText(fundCode);
				if (fundName != null && !"".equals(fundName)) {
					fundNameText.setText(fundName);
					
					showBreakEvenWarning(fundName);
				}
				
				//快速转出开关默认打开
				quickToggle.setToggleOn();
				// Flipping the toggle switches between quick and common mode. It takes the arrival
				// time from getQuickTime or getToAccountTime to match, and shows the protocol row
				// only in quick mode.
				quickToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
					public void onToggle(boolean on) {
						if(on){
							//增加统计事件
							postEventMethod("shuhui_t_1_select_onclick");
							quickProtocolLayout.setVisibility(View.VISIBLE);
							redemptionType = RedemptionType.QUICK_REDEEM;
							arriveDateText.setText(String.format(getString(Str.fund_predict), 
									formatArriveDate(fundBean.getQuickTime())));
						}else{
							//增加统计事件
							postEventMethod("shuhui_t_1_select_onclick");
							quickProtocolLayout.setVisibility(View.GONE);
							redemptionType = RedemptionType.COMMON_REDEEM;
							arriveDateText.setText(String.format(getString(Str.fund_predict), 
									formatArriveDate(fundBean.getToAccountTime())));
						}
						updateAllButtonText();
					}
				});
				
				// Sends the init request once per created view. onNetworkConnected repeats it when
				// connectivity returns.
				requestFundInit(fundCode,transActionAccountId);
				
				// Only logs analytics events. The actual route changes happen in onClick, for the
				// same radio button ids.
				typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == Id.select_fund) {
							postEventMethod("trade_redemp_selectsyb");
						}else if (checkedId == Id.select_bank) {
							postEventMethod("trade_redemp_selectbank");
						}
					}
				});
			}
			return rootView;
			
		}



		@Override
		public void onResume() {
			super.onResume();
		}
		
		@Override
		public void onPause() {
			setPageTag("p_trade_sale");
			super.onPause();
		}

		/**
		 * Dispatches every click by view id, after the base class's onClick has run.
		 */
		@Override
		public void onClick(View v) {
			super.onClick(v);
			int id = v.getId();
			if (id == Id.left_btn) {
				InputMethodManager imm= (InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// With an empty back stack this fragment is the root, so back closes the activity.
				// Otherwise the previous fragment is restored.
				if (getFragmentManager().getBackStackEntryCount() < 1) {
					getActivity().finish();
				} else {
					getFragmentManager().popBackStack();
				}
				
			} else if (id == Id.right_btn) {
				//增加统计事件
				postEventMethod("redemption_help_onclick");
				showTipFragment(v);
			} else if (id == Id.ft_confirm_redemption) {
				//增加统计事件
				postEventMethod("redemption_fund_confirm_onclick");
				// An empty password stops here with a dialog. Amount checks come later, in the
				// task's validate.
				if(isPasswordEntered()) {
					submitRedemption(v);
				} else {
					this.createNoTitleDialog(getActivity(),getString(Str.ft_input_password),
							getString(Str.ft_confirm),null);
				}
			} else if (id == Id.ft_trade_forget_pwd_text) {
				UserInfoUtil.openForgetPassword(getActivity());
			} else if (id == Id.redemption_explain) {
				if(!TextUtils.isEmpty(fundCode)){
					// Example: with fundCode 000001, the %s turns the path's tail into
					// /mobile/000001/newcpxq.html#jyfy on the base URL. An empty code shows an
					// error toast instead.
					String url = String.format(StringUtils.getBaseUrl(FUND_DETAIL_HTML_FORMAT), fundCode);
					openBrowser(url);
				}else{
					showToast(getString(Str.response_error_tip),false);
				}
			} else if (id == Id.select_bank) {
				// onBankSelected picks quick or common mode. Afterwards the quick toggle row shows
				// only if the fund supports quick redemption.
				hideKeyboard();
				onBankSelected();
				setQuickVisibility(quickSupported);
			} else if (id == Id.select_fund) {
				hideKeyboard();
				// The popup opens 250 ms later on the UI handler, after the keyboard has been
				// asked to hide.
				mUiHandler.postDelayed(new Runnable() {
					public void run() {
						showSpinner();
					}
				}, 250);
			} else if(id == Id.redemption_help) {
				//增加统计事件
				postEventMethod("trade_redemp_sybhelp");
				openSybHelp();
			} else if(id == Id.protocol_content) {
				//增加统计事件
				postEventMethod("t_1_protocol_onclick");
				openProtocolPage();
			} else if(id ==  Id.protocol_touch_area){
				// Tapping the text beside the checkbox flips it, so the whole row acts as the
				// checkbox.
				protocolCheckBox.setChecked(!protocolCheckBox.isChecked());
				//增加统计事件
				postEventMethod("t_1_protocol_disagree");
			}
		}
		
		/**
		 * 显示保底基金提示
		 * @param fundName
		 */
		private void showBreakEvenWarning(String fundName){
			// A missing name hides the warning. Otherwise the warning shows only when the name
			// contains the break_even string resource.
			if(TextUtils.isEmpty(fundName)){
				warningText.setVisibility(View.GONE);
			}else{
				if(!fundName.contains(getString(Str.break_even))){
					warningText.setVisibility(View.GONE);
				}else{
					warningText.setVisibility(View.VISIBLE);
				}
			}
		}
		
		/**
		 * 隐藏键盘
		 */
		private void hideKeyboard(){
			// Only the focused field's keyboard is hidden. If neither input has focus, nothing
			// happens.
			if(volEdit.isFocused()){
				StringUtils.hideInputMethod(getActivity(),volEdit);//隐藏键盘
			}else if(passwordEdit.isFocused()){
				StringUtils.hideInputMethod(getActivity(),passwordEdit);
			}
		}
		
		/**
		 * Switches to the bank route: quick mode if quickSupported and the toggle is on, else
		 * common. The label, date and button updates are skipped until fundBean has loaded.
		 */
		private void onBankSelected(){
			if(!isAdded())return;
			
			if (quickSupported && quickToggle.isToggleOn()) {
				redemptionType = RedemptionType.QUICK_REDEEM;
			}else{
				redemptionType = RedemptionType.COMMON_REDEEM;
			}
			// redemptionType is already quick or common here, so the popup's dismiss override
			// checks the bank radio button.
			dismissSpinner();
			zhifuIcon.setImageResource(Drawable2.ft_redemption_bank_card);
			if(fundBean != null){
				bankText.setText(formatBankText(fundBean.getFundSelectText()));
				updateArriveDate();
				updateAllButtonText();
			}
		}
		
		/**
		 * 打开说明页面
		 */
		private void openSybHelp() {
			Intent intent = new Intent(this.getActivity(), BrowserActivity.class);
			intent.putExtra("title", getString(Str.ft_fund_redemption_advantage));
			intent.putExtra("html",
					"http://fundsite.example/public/help/sh.html");
			this.getActivity().startActivity(intent);
		}
		
		/**
		 * 打开协议内容页面
		 */
		private void openProtocolPage() {
			Intent intent = new Intent(this.getActivity(), BrowserActivity.class);
			intent.putExtra("title", getString(Str.quick_redemption_protocol2));
			intent.putExtra("html",
					"http://fundsite.example/public/help/protocolT1.html");
			this.getActivity().startActivity(intent);
		}
		
		


		/**
		 * Builds the full-screen popup that holds the target-fund list. Choosing a row switches to
		 * fund-exchange mode, and closing the popup any other way returns the radio group to bank.
		 * The adapter is attached later by setSpinnerAdapter, once fundDtList arrives.
		 */
		private void initFundSpinner() {
			LinearLayout fundLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(Layout2.ft_spinner_content, null);
			fundListView = (ListView) fundLayout.findViewById(Id.spinner_content);
			fundListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			
			fundPopup = new PopupWindow(fundLayout, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT){

				@Override
				public void dismiss() {
					// A row tap sets FUND_EXCHANGE before dismissing, so only that path keeps the
					// fund radio checked. A back press or an outside tap resets it to bank.
					if(redemptionType != RedemptionType.FUND_EXCHANGE){
						typeGroup.check(Id.select_bank);
					}
					super.dismiss();
				}

			};
			// A non-null background, together with the focusable and outside-touchable flags, lets
			// taps outside the popup and the back key close it.
			fundPopup.setBackgroundDrawable(new BitmapDrawable());
			fundPopup.setFocusable(true);
			fundPopup.setOutsideTouchable(true);
			fundPopup.setTouchable(true);
			
			fundListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Mode and selection are set before dismissSpinner so that the dismiss
					// override sees FUND_EXCHANGE. The quick views are hidden for this route.
					redemptionType = RedemptionType.FUND_EXCHANGE;
					selectedFundDt = fundDtList.get(position);
					//显示预计到账时间
					arriveDateText.setText(String.format(getString(Str.fund_predict), 
							formatArriveDate(fundBean.getToMoneyTime())));
					bankText.setText(buildFundTitle(selectedFundDt));
					zhifuIcon.setImageResource(Drawable2.shouyibao);
					dismissSpinner();
					updateAllButtonText();
					setQuickVisibility(false);
				}
			});
			fundPopup.update();
		}
		
		/**
		 * Row texts come from toFundNameList in list order, so a clicked position maps straight
		 * back to fundDtList.
		 */
		private void setSpinnerAdapter(List<FundDtBean> fundBeanList) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), Layout2.convert_fund_spinner_item,
					toFundNameList(fundBeanList));
			this.fundListView.setAdapter(adapter);
		}

		private List<String> toFundNameList(List<FundDtBean> objList) {
			List<String> stringList = new ArrayList<String>();
			for (FundDtBean obj : objList) {
				stringList.add(formatFundName(obj));
			}
			return stringList;
		}
		/**
		 * Gives the name followed by the code in brackets. For example, name X with code 123456
		 * becomes X(123456).
		 */
		private String formatFundName(FundDtBean obj){
			return obj.getFundName() + "(" + obj.getFundCode() + ")";
		}
		
		/**
		 * Prefixes the fund_redemption string to the formatted name, giving the label shown for
		 * the exchange route.
		 */
		private String buildFundTitle(FundDtBean obj) {
			StringBuilder textBuilder = new StringBuilder();
			textBuilder.append(getString(Str.fund_redemption)).append(formatFundName(obj));
			return textBuilder.toString();
		}
		
		public void dismissSpinner() {
			// Guarded by isAdded, so it does nothing once the fragment is detached.
			if (isAdded() && fundPopup.isShowing()) {
				fundPopup.dismiss();
			}

		}

		public void showSpinner() {
			// Anchors the popup below the radio group. A call while it is already showing is
			// ignored.
			if (fundPopup != null && !fundPopup.isShowing()) {
				fundPopup.showAsDropDown(typeGroup);
			}
		}
		

		private void openBrowser(String url){
			Intent intent = new Intent(this.getActivity(), BrowserActivity.class);
			intent.putExtra("title", getString(Str.ft_trade_warning));
			intent.putExtra("html",url);
			this.getActivity().startActivity(intent);
		}
		

		/**
		 * Rewrites the text after each change so it keeps at most one decimal point and at most
		 * two digits after it.
		 */
		private void addAmountFormatter(final EditText editText) {
			editText.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					// The setText below fires this watcher again. The flag makes that nested call
					// skip all work.
					if (!amountFormatting) {
						String str = s.toString();
						amountFormatting = true;
						int endIndex = editText.getSelectionEnd();
						// With more than one point, everything from the last point onward is
						// dropped, so 12.3.4 becomes 12.3.
						if (str.contains(".")) {
							int start = str.indexOf(".");
							int last = str.lastIndexOf(".");
							if (start != last) {
								str = str.substring(0, last);
							}
						}
						// split drops trailing empty parts, so 12. gives one part and stays as
						// typed. 1.2345 gives 1 and 2345, and is cut to 1.23.
						String[] array = str.split("[.]");
						if (array.length > 1) {
							String end = array[1].length() > 2 ? array[1].substring(0, 2) : array[1];
							str = array[0] + "." + end;
						}

						// The cursor goes back where it was, clamped to the new length when text
						// was removed. For example, a cursor at 6 in 1.2345 lands at 4 in 1.23.
						int index = endIndex > str.length() ? str.length() : endIndex;
						editText.setText(str);
						editText.setSelection(index);
						amountFormatting = false;
					}
				}
			});
		}

		/**
		 * 跳转至help页面
		 * @param v
		 */
		private void showTipFragment(View v) {
			InputMethodManager imm = (InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			Bundle args = new Bundle();
			args.putInt("help_tip", 2);
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			TipFragment fragment = new TipFragment();
			fragment.setArguments(args);
			// Replaces the content container with a TipFragment (help_tip 2) and adds the
			// transaction to the back stack, so back returns to this screen.
			ft.replace(Id.content, fragment);
			ft.addToBackStack("redemptionTip");
			ft.commit();
		}
		
		/**
		 * 确定赎回操作
		 * @param v
		 */
		private void submitRedemption(View v) {
			InputMethodManager imm = (InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//关闭软键盘
			if(fundBean == null){
				showToast(getString(Str.ft_response_error_tip),false);
			}else{
				// The task is chosen from redemptionType at the moment of the click, so the mode
				// set last decides the request URL.
				RedemptionTaskDispatcher dispatcher = new RedemptionTaskDispatcher(redemptionType, fundBean, this);
				
				// validate also stores the amount on fundBean, where execute's buildParams reads
				// it, so validate must run first.
				if(dispatcher.validate()){//校验参数
					dispatcher.execute();//处理逻辑
				}
			}
			
		}
		
		/**
		 * Loads the holding and the target-fund list. The path joins the user id, fund code and
		 * trade account id, and the page progress bar stays up until hideLoading runs in onData or
		 * onError.
		 */
		private void requestFundInit(String fundCode,String tradeAccountId){
			
			if(StringUtils.isBlank(fundCode) || StringUtils.isBlank(tradeAccountId)){
				Log.e("RedemptionFragment", "requestDataWithCode fundcode or transActionAccountId is null");
				return;
			}
			displayProgressBarLay();
			RequestParams requestParams = new RequestParams();
			requestParams.url = StringUtils.toRequestUrl("/rs/trade/shareRedemptionByOne/"+  UserInfoUtil.getUserId(getActivity()) 
					+ "/init/" + fundCode +"/" + tradeAccountId);
			requestParams.requestMethod = 0;
			RequestSender.send(requestParams,this,getActivity(),true);
			
		}
		

		/**
		 * Handles every reply sent with this fragment as listener. The init path fills both
		 * fundBean and fundDtList from the same body, and the three submit paths go to
		 * handleSubmitResponse.
		 */
		@Override
		public void onData(byte[] data, String url) {
			// Runs first, so the matching loading indicator closes whatever the outcome.
			hideLoading(url);
			if(data == null){
				if(isAdded()){
					showToast(getString(Str.ft_response_error_tip),false);
				}
			}else if(data != null){
				try {
					String response = new String(data, "utf-8");
					if(url.contains("/rs/trade/shareRedemptionByOne/")){
						fundBean = parseFundResponse(response);
						fundDtList = parseDtResponse(response);
						// The UI refresh is skipped when the fragment is detached or when the fund
						// part did not parse.
						if (isAdded() && fundBean != null) {
							refreshUi();
						}
					}
					if(url.contains("/rs/trade/stocktomoney/")){
						postEventMethod("gpchanghb_fundredem_success");
						handleSubmitResponse(response);
					}else if(url.contains("/rs/trade/redemption/")||url.contains("/rs/trade/redemptionquick/")){
						handleSubmitResponse(response);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onError(Object error, String url) {
			// Closes the loader for the failed URL and, if still attached, shows a generic error
			// toast. Only the exchange path records a failure event.
			hideLoading(url);
			if(url.contains("/rs/trade/stocktomoney/")){
				postEventMethod("gpchanghb_fundredem_fail");
			}
			if(isAdded()){
				showToast(getString(Str.ft_request_error_tip),false);
			}
		}
		
		/**
		 * 刷新货币转基金的按钮
		 */
		private void refreshMoneySwitch(){
			String switchText = MelretorSPConfig.getStringValue("sp_hexin_new", "sp_key_money_to_fund_switch");
			// The fund route is offered only when the reply listed at least one target fund and
			// the stored switch value is exactly "1". Otherwise its layout is hidden.
			if(fundDtList != null && fundDtList.size() != 0 && "1".equals(switchText) ){
				setSpinnerAdapter(fundDtList);
				bankFundLayout.setVisibility(View.VISIBLE);
			}else{
				bankFundLayout.setVisibility(View.GONE);
			}
		}
		
		/**
		 * 刷新快速转出状态
		 */
		private void updateQuickState(){
			//配置支持快速转出且基金支持快速转出时才显示快速转出
			int supportQuentFlag = MelretorSPConfig.getIntValue("sp_hexin_new", "sp_key_is_support_quick_redemption");
			int quickFlag = fundBean.getQuickFlag();
			boolean isSupportQuick = (supportQuentFlag == 1);
			boolean isInQuickList = (quickFlag == 1);
			// Example: config 1 and fund flag 1 give true. Either one at 0 gives false, which
			// hides the quick row.
			quickSupported = isSupportQuick &&isInQuickList;
			
			// An exchange already chosen is not overridden. Otherwise a supported quick mode with
			// the toggle on becomes the current mode.
			if (quickSupported && quickToggle.isToggleOn()) {
				if (redemptionType != RedemptionType.FUND_EXCHANGE) {
					redemptionType = RedemptionType.QUICK_REDEEM;
				}
			}
			setQuickVisibility(quickSupported && (redemptionType != RedemptionType.FUND_EXCHANGE));
		}
		
		/**
		 * The argument only controls the toggle row. The protocol row shows exactly when the mode
		 * is quick.
		 */
		private void setQuickVisibility(boolean visible){
			if(visible){
				quickRedemptionLayout.setVisibility(View.VISIBLE);
			}else{
				quickRedemptionLayout.setVisibility(View.GONE);
			}
			//当处于快速转出状态时，显示快速转出协议页面
			if(redemptionType == RedemptionType.QUICK_REDEEM){
				quickProtocolLayout.setVisibility(View.VISIBLE);
			}else{
				quickProtocolLayout.setVisibility(View.GONE);
			}
		}
		
		/**
		 * 解析基金信息
		 * @param response 返回结果
		 * @return
		 */
		private FundBean parseFundResponse(String response){
			
			// Returns the parsed singleData only when code is 0000. Any other code shows the
			// server message and returns null, and a missing key or bad JSON is caught and also
			// gives null.
			FundBean fundBean = null;
			try {
					JSONObject json = new JSONObject(response);
					String message = json.getString("message");
					String code = json.getString("code");
					if (code.equals("0000")) {
						JSONObject object = json.getJSONObject("singleData");
						fundBean = FundBean.parseFundBean(object);
					} else {
						// An empty message, or one that reads null in any letter case, falls back
						// to the generic toast. A message containing the fund_convert_error text
						// gets the dialog with the stored hint instead.
						if (message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault()))) {//服务返回message为null
							showToast(getString(Str.ft_response_error_tip),false);
						}else if(message.contains(getResources().getString(Str.fund_convert_error))){
							showConvertError(message);
						}else{
							showToast(message,false);
						}
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return fundBean;
		}
		
		/**
		 * 解析货币转基金信息
		 * @param response 返回结果
		 * @return
		 */
		private List<FundDtBean> parseDtResponse(String response){
			// Reads listData from the same body. Returns null for any code other than 0000 or on a
			// parse error, and leaves server messages to parseFundResponse.
			List<FundDtBean> fundList = null;
			try {
					JSONObject json = new JSONObject(response);
					json.getString("message");
					String code = json.getString("code");
					if (code.equals("0000")) {
						JSONArray array = json.getJSONArray("listData");
						if(array == null){
							showToast(getString(Str.ft_response_error_tip),false);
						}else{
							fundList = FundDtBean.parseDtFundDtList(array);
						}
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return fundList;
		}
		
		/**
		 * 显示错误信息
		 * @param message
		 */
		private void showConvertError(String message){
			// Shows the message together with the hint stored under sp_key_redemption_hint. The
			// dialog's button only closes it.
			String hint  = MelretorSPConfig.getStringValue("sp_hexin_new", "sp_key_redemption_hint");
			this.createDialog(getActivity(), message, hint, getString(Str.ft_confirm),new CustomDialog.DialogButtonListener() {
				public void onButtonClick(Context context, CustomDialog dialog, Dialog loadingDialog,int dialogId, int buttonId) {
					loadingDialog.dismiss();
				}
			});
			
		}
		
		/**
		 * Posts the binding to the UI handler and checks isAdded again when it runs. Order
		 * matters: refreshMoneySwitch and updateQuickState settle the mode and panels before
		 * bindFundDetail reads redemptionType for the arrival date and the all-button text.
		 */
		private void refreshUi() {
			mUiHandler.post(new Runnable() {

				@Override
				public void run() {
					if(isAdded()){
						bindFundBean(fundBean);
						refreshMoneySwitch();
						updateQuickState();
						bindFundDetail(fundBean);
					}
				}
				
			});
			
		}

		/**
		 * 绑定基金信息到界面
		 * @param fundBean
		 */
		private void bindFundBean(FundBean fundBean) {
			if(fundBean != null){
				String bankText = fundBean.getFundSelectText();
				fundNameText.setText(fundBean.getFundName());
				fundCodeText.setText(fundBean.getFundCode());
				
				// In exchange mode the label already shows the chosen target fund from
				// buildFundTitle, so it is left alone.
				if (RedemptionType.FUND_EXCHANGE == redemptionType) {//货币转基金不需要设置
					
				} else {
					this.bankText.setText(formatBankText(bankText));
				}
				showBreakEvenWarning(fundBean.getFundName());

			}
		}
		
		/**
		 * Expects at least four dash-separated parts: the third is the bank name and the fourth
		 * holds the account code. Example: a-b-BANK-6222001234567 gives 到账银行： BANK (尾号3456),
		 * taking the four characters before the code's last one. Blank input is returned as is.
		 * Too few parts, or a code shorter than five characters, throws inside the try and leaves
		 * the text unchanged.
		 */
		private String formatBankText(String original){
			if (!StringUtils.isBlank(original)) {
				try {
					String[] array = original.split("-");
					StringBuilder textBuilder = new StringBuilder();
					textBuilder.append("到账银行： ").append(array[2]).append(" ");
					String bankCode = array[3];
					String suffix = "(尾号" + bankCode.substring(bankCode.length() - 5, bankCode.length() - 1) + ")";
					textBuilder.append(suffix);
					original = textBuilder.toString();
				} catch (Exception e) {

				}
			}
			return original;
		}
		

		/**
		 * 绑定基金详细信息到界面
		 * @param fundBean
		 */
		private void bindFundDetail(final FundBean fundBean) {
			if (fundBean != null) {
				final String totalUsableText = fundBean.getTotalUsableVolText();
				usableVolText.setText(totalUsableText);// 总共可用金额
				volEdit.setHint(getString(Str.ft_at_least) + fundBean.getMinRedemptionVolText() + getString(Str.ft_part));
				//全部赎回
				allButton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						//增加统计事件
						postEventMethod("syb_enchash_all_btn_onclick");
						// Quick mode fills in the smaller of the quick maximum and the usable
						// total. A maximum of 3000.5 with usable 5000.00 gives 3000.50, while a
						// maximum of 8000 gives the usable text unchanged. Other modes fill in the
						// usable text.
						DecimalFormat format = new DecimalFormat("######0.00");
						if (redemptionType == RedemptionType.QUICK_REDEEM) {
							double doubleVol = fundBean.getMaxQuickVol();
							String volDefualt = doubleVol < Double.valueOf(totalUsableText) ?
									format.format(doubleVol) : totalUsableText;
							volEdit.setText(volDefualt);
						}else{
							volEdit.setText(totalUsableText);
						}
						
						// Moves the cursor to the end, so further typing appends.
						volEdit.setSelection(volEdit.getText().toString().length());
					}
				});

				if (!TextUtils.isEmpty(fundBean.getToAccountTime())) {
					updateArriveDate();
					arriveDateText.setVisibility(View.VISIBLE);
				}
				updateAllButtonText();
			}
		}
		
		/**
		 * 更新预计到账的时间
		 */
		private void updateArriveDate(){
			
			// Quick mode shows the quick payout time and any other mode the to-account time. Both
			// go through formatArriveDate into the fund_predict template.
			if(redemptionType == RedemptionType.QUICK_REDEEM){
				arriveDateText.setText(String.format(getString(Str.fund_predict),
						formatArriveDate(fundBean.getQuickTime())));
			}else{
				arriveDateText.setText(String.format(getString(Str.fund_predict), 
						formatArriveDate(fundBean.getToAccountTime())));
			}
		}
		
		/**
		 * 更新“全部赎回”按钮的文字
		 */
		private void updateAllButtonText(){
			// Quick mode labels the button with the max_value text, because the all-button then
			// fills in the quick maximum rather than the whole usable amount.
			if(redemptionType == RedemptionType.QUICK_REDEEM){
				allButton.setText(getString(Str.max_value));
			}else{
				allButton.setText(getString(Str.ft_all_redemption));
			}
		}
		
		private String formatArriveDate(String toBankTime){
			// Converts the server time string from the first pattern to the second through
			// DateFormatUtil.
			return DateFormatUtil.formatDate(toBankTime,"yyyy.MM.dd HH:ss",
					"MM月dd日 HH:ss");
		}

		
		/**
		 * 校验返回结果如何处理
		 * @param response
		 */
		private void handleSubmitResponse(String response) {
			// Code 0000 opens the success page with singleData as the serial number. Code 2000
			// with a password-error message shows a dialog whose button clears the password, and
			// any other result goes to showSubmitFailure. Nothing is shown once the fragment is
			// detached, and bad JSON is only logged.
			try {
				JSONObject json = new JSONObject(response);
				String message = json.getString("message");
				String code = json.getString("code");
				if(isAdded()){
					if ("0000".equals(code)) {
						showSubmitSuccess(json.getString("singleData"));
					} else if ("2000".equals(code) && message.contains(getString(Str.ft_password_error))) {
						//-1000:代表交易密码错误
						postEventMethod("redemption_confirm_fail",fundBean.getFundCode(),"-1000");
						this.createDialog(getActivity(),getString(Str.ft_dialog_password_error), message,
								getString(Str.ft_confirm),new CustomDialog.DialogButtonListener() {
									public void onButtonClick(Context context, CustomDialog dialog, Dialog loadingDialog,int dialogId, int buttonId) {
										passwordEdit.setText("");
									}
								});
					} else {
						showSubmitFailure(message,code);
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	

		/**
		 * Passes the serial number, process and numeric mode to RedemptionSuccessFragment and
		 * replaces the content container, keeping this screen on the back stack.
		 */
		private void showSubmitSuccess(String appSheetSerialNo) {
			//增加统计事件
			postEventMethod("redemption_confirm_success",fundBean.getFundCode());
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			RedemptionSuccessFragment successFragment = new RedemptionSuccessFragment();
			Bundle bundle = new Bundle();
			bundle.putString("appsheetserialno", appSheetSerialNo);
			bundle.putString("process", process);
			bundle.putInt("redemptionType", redemptionType);
			successFragment.setArguments(bundle);
			ft.addToBackStack("fundTradeRedemption");
			ft.replace(Id.content, successFragment);
			// commitAllowingStateLoss does not throw when the reply lands after the activity has
			// saved its state, where commit would.
			ft.commitAllowingStateLoss();
		}
		
		private void showSubmitFailure(String message,String code) {
			// Records the server code with the fund code in the failure event, then shows the
			// message in a dialog that its button closes.
			postEventMethod("redemption_confirm_fail",fundBean.getFundCode(),code);
			this.createDialog(getActivity(), getString(Str.ft_fundtade_fail), message, getString(Str.ft_confirm),
					new CustomDialog.DialogButtonListener() {
						public void onButtonClick(Context context, CustomDialog dialog, Dialog loadingDialog,int dialogId, int buttonId) {
							loadingDialog.dismiss();
						}
					});
		}

		/**
		 * Builds the non-cancelable wait dialog on first use and shows it. It stays up until
		 * dismissProcessing runs for a submit reply or error.
		 */
		private void showProcessing() {
			if (processingDialog == null) {
				View view = LayoutInflater.from(getActivity()).inflate(Layout2.ft_trade_processing_item, null);
				TextView textDoing = (TextView) view.findViewById(Id.text_doing);
				textDoing.setText(getString(Str.ft_trade_wait_tips));

				processingDialog = new Dialog(getActivity());
				processingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				processingDialog.setCancelable(false);
				processingDialog.setContentView(view);
			}
			processingDialog.show();
		}
		
		private void dismissProcessing() {
			// The dismissal is posted to the UI handler. Clearing the field makes the next
			// showProcessing build a fresh dialog.
			mUiHandler.post(new Runnable() {
				public void run() {
					if (processingDialog != null && processingDialog.isShowing()) {
						processingDialog.dismiss();
						processingDialog = null;
					}
				}
			});
		}
		
		/**
		 * 隐藏加载框
		 * @param url
		 */
		private void hideLoading(String url){
			// Submits use the blocking dialog and everything else uses the page progress bar, so
			// the URL decides which one to hide.
			if (url.contains("/rs/trade/redemption/")||url.contains("/rs/trade/stocktomoney/")||url.contains("/rs/trade/redemptionquick/")) {
				dismissProcessing();
			} else {
				hideProgressBarLay();
			}
		}

		/**
		 * 交易密码是否为空
		 * @return
		 */
		private boolean isPasswordEntered(){
			// Any non-empty text passes here. The text is encrypted later, in buildParams.
			return passwordEdit.getText().toString().length() != 0;
		}


		@Override
		public void onDestroyView() {
			// Closes the dialog and the popup and drops pending handler posts, so queued refreshUi
			// or dismiss runnables do not touch views after this point. rootView itself is kept
			// for the next onCreateView.
			super.onDestroyView();
			if (processingDialog != null) {
				processingDialog.dismiss();
				processingDialog = null;
			}
			// 清楚所有与消息相关的任务
			mUiHandler.removeCallbacksAndMessages(null);
			fundPopup.dismiss();
		}

		@Override
		public void onDestroy() {
			// Unregisters the listener set in onCreate.
			ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
			super.onDestroy();
		}

		/**
		 * 网络状态监听
		 */
		@Override
		public void onNetworkConnected() {
			// On reconnect, the init data is requested again if the fragment is still attached.
			if (isAdded()) {
				requestFundInit(fundCode, transActionAccountId);
			}
		}


		@Override
		public void onNetWorkDisConnedted() {			
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only gaining focus is logged, with a separate event for each input.
			if (hasFocus) {
				if (v.getId() == Id.ft_redemption_vol_edit) {
					postEventMethod("trade_redemp_input_onclick");
				} else if (v.getId() == Id.ft_redemption_confirm_password_edit) {
					postEventMethod("trade_redemp_password_onclick");
				}
			}
		}
		
		/**
		 * Maps a mode to its task: 1 to StockToMoneyTask, 2 to RedemptionTask, 3 to
		 * QuickRedemptionTask. Any other value leaves task null, and execute then does nothing.
		 */
		class RedemptionTaskDispatcher{
			
			private BaseRedemptionTask task = null;
			
			public RedemptionTaskDispatcher(int redemptionType ,FundBean fundBean,ResponseListener listener){
				switch (redemptionType) {
				case RedemptionType.FUND_EXCHANGE:
					task = new StockToMoneyTask(fundBean, listener);
					break;

				case RedemptionType.COMMON_REDEEM:
					task = new RedemptionTask(fundBean, listener);
					break;
				case RedemptionType.QUICK_REDEEM:
					task = new QuickRedemptionTask(fundBean, listener);
					break;
				default:
					break;
				}
			}
			
			public void execute(){
				if(task != null){
					task.execute();
				}
			}
			
			public boolean validate(){
				return task.validate();
			}
		}
		
		/**
		 * 执行赎回任务的基类
		 */
		abstract class BaseRedemptionTask{
			
			/**
			 * The same object as the fragment's fundBean field. validate writes the amount into
			 * it.
			 */
			protected FundBean fundBean;
			
			protected ResponseListener callback;//回调
			
			public BaseRedemptionTask(FundBean fundBean,ResponseListener callback){
				this.fundBean = fundBean;
				this.callback = callback;
			}
			
			public abstract boolean validate();//校验参数
			
			public abstract void execute(); //执行任务
			
			protected abstract HashMap<String,String> buildParams();//构建参数
		}
		
		//货币转基金任务
		class StockToMoneyTask extends BaseRedemptionTask{
			
			/**
			 * Exchanges the held fund into the fund picked in the popup, which is read from
			 * selectedFundDt.
			 */
			public StockToMoneyTask(FundBean fundBean,ResponseListener callback){
				super(fundBean, callback);
			}
			
			@Override
			protected HashMap<String,String> buildParams(){
				// Packs target-fund fields from selectedFundDt and source fields from fundBean
				// into one JSON string under rsTransDTO. The password is encrypted and
				// upper-cased, and money is the value that validate stored.
				HashMap<String, String> params = new HashMap<String, String>();
				String password = passwordEdit.getText().toString();
				JSONObject object = new JSONObject();
				try {
					object.put("fundName", selectedFundDt.getFundName());
					object.put("codeOfTargetFund", selectedFundDt.getFundCode());
					object.put("targetShareType", selectedFundDt.getShareType());
					object.put("fundType", selectedFundDt.getFundType());
					object.put("taCode", selectedFundDt.getTaCode());
					object.put("supportShareType", fundBean.getShareType());
					object.put("fundCode", fundBean.getFundCode());
					object.put("transactionAccountId", fundBean.getTransActionAccountId());
					object.put("tradePassword", PasswordEncryptor.encrypt(password).toUpperCase(Locale.getDefault()));
					object.put("money", fundBean.getMoney());
					object.put("largeRedemptionFlag", "0");
					object.put("operator", StringUtils.getOperator(getActivity()));
					params.put("rsTransDTO", object.toString());
				} catch (Exception e) {
					e.printStackTrace();
					dismissProcessing();
				}
				return params;
			}
			
			public void execute(){
				// Needs a picked target fund in addition to fundBean and callback, otherwise it
				// only shows a toast. The wait dialog shows before sending, and the reply reaches
				// onData through the stocktomoney path.
				if(fundBean != null && callback != null && selectedFundDt != null){
					//增加统计事件
					postEventMethod("syb_enchash_comfirm_onclick");
					showProcessing();
					String url = StringUtils.toRequestUrl("/rs/trade/stocktomoney/" + UserInfoUtil.getUserId(getActivity()) + "/result");
					RequestParams requestParams = new RequestParams();
					requestParams.requestMethod = 1;
					requestParams.params = buildParams();
					requestParams.url = url;
					RequestSender.send(requestParams,callback,getActivity(),true);
				}else{
					showToast(getString(Str.ft_response_error_tip),false);
				}
			}
			
			public boolean validate(){
				// Checks in order: empty input or a lone point, below the minimum, above the
				// usable total. Example with minimum 100: usable 500 and input 50 asks for at
				// least 100; usable 50 and input 30 shows min_warning; usable 50 and input 50
				// passes as the whole holding; usable 0 and input 0 reports already redeemed;
				// input 600 against usable 500 is too much. Passing stores the typed text as
				// money.
				boolean passValidate = false;
				String minText = RedemptionFragment.this.fundBean.getMinRedemptionVolText();//最小申请份额
				double minVol = Double.parseDouble(minText);
				
				String volText = volEdit.getText().toString();//输入赎回份额
				
				if(TextUtils.isEmpty(volText) || ".".equals(volText)){
					createNoTitleDialog(getActivity(), getString(Str.ft_redemption_input),
							getString(Str.ft_confirm), null);
				}else{
					double currentVol = Double.parseDouble(volText);
					
					String usableText = RedemptionFragment.this.fundBean.getTotalUsableVolText();
					double totalVol = Double.parseDouble(usableText);
					if(currentVol < minVol){
						if(totalVol > minVol){
							String msg = getString(Str.ft_redemption_at_least) + minText + getString(Str.ft_part);
							createNoTitleDialog(getActivity(), msg, getString(Str.ft_confirm), null);
						}else{
							//可用份额小于等于最低申请份额
							if(currentVol != totalVol){
								createNoTitleDialog(getActivity(), getString(Str.min_warning), 
										getString(Str.ft_confirm), null);
							}else{
								if(totalVol == 0){
									//已全部赎回
									createNoTitleDialog(getActivity(), getString(Str.is_redemptioned), 
											getString(Str.ft_confirm), null);
								}else{
									//可用份额小于等于最低申请份额，申请金额等于可用份额
									fundBean.setMoney(volText);
									passValidate = true;
								}
							}
							
						}
						
					}else if(currentVol > totalVol){
						//申请份额大于最大可赎回份额
						String msg = getString(Str.ft_redemption_exceed);
						createNoTitleDialog(getActivity(), msg, getString(Str.ft_confirm), null);
					}else{
						//申请份额位于最小申请份额和最大可赎回份额之间
						fundBean.setMoney(volText);
						passValidate = true;
					}
				}
				return passValidate;
			}
		}
		
		//普通赎回任务
		class RedemptionTask extends BaseRedemptionTask{
			/**
			 * Common payout to the bank. The request body matches the quick task's, without
			 * quickFlag.
			 */
			public  RedemptionTask(FundBean fundBean, ResponseListener callback) {
				super(fundBean, callback);
			}
			
			@Override
			protected HashMap<String,String> buildParams(){
				HashMap<String, String> params = new HashMap<String, String>();
				String password = passwordEdit.getText().toString();
				JSONObject object = new JSONObject();
				try {
					object.put("fundCode", fundBean.getFundCode());
					object.put("shareType", fundBean.getShareType());
					object.put("transActionAccountId", fundBean.getTransActionAccountId());
					object.put("tradePassword", PasswordEncryptor.encrypt(password).toUpperCase(Locale.getDefault()));
					object.put("money", fundBean.getMoney());
					object.put("largeRedemptionSelect", "0");
					object.put("operator", StringUtils.getOperator(getActivity()));
					params.put("rsShareDTO", object.toString());
				} catch (Exception e) {
					e.printStackTrace();
					dismissProcessing();
				}
				return params;
			}
			
			public void execute(){
				// Sends to the redemption path. onData routes the reply to handleSubmitResponse.
				if(fundBean != null && callback != null){
					//增加统计事件
					postEventMethod("syb_enchash_comfirm_onclick");
					showProcessing();
					String url = StringUtils.toRequestUrl("/rs/trade/redemption/" + UserInfoUtil.getUserId(getActivity()) + "/result");
					RequestParams requestParams = new RequestParams();
					requestParams.requestMethod = 1;
					requestParams.params = buildParams();
					requestParams.url = url;
					RequestSender.send(requestParams,callback,getActivity(),true);
				}else{
					showToast(getString(Str.ft_response_error_tip),false);
				}

			}
			
			public boolean validate(){
				// Same rules as StockToMoneyTask.validate: the amount must lie between the minimum
				// and the usable total. The one exception is a holding at or below the minimum,
				// which may only be redeemed whole.
				boolean passValidate = false;
				String minText = RedemptionFragment.this.fundBean.getMinRedemptionVolText();//最小申请份额
				double minVol = Double.parseDouble(minText);
				
				String volText = volEdit.getText().toString();//输入赎回份额
				
				if(TextUtils.isEmpty(volText) || ".".equals(volText)){
					createNoTitleDialog(getActivity(), getString(Str.ft_redemption_input),
							getString(Str.ft_confirm), null);
				}else{
					double currentVol = Double.parseDouble(volText);
					
					String usableText = RedemptionFragment.this.fundBean.getTotalUsableVolText();
					double totalVol = Double.parseDouble(usableText);
					if(currentVol < minVol){
						if(totalVol > minVol){
							String msg = getString(Str.ft_redemption_at_least) + minText + getString(Str.ft_part);
							createNoTitleDialog(getActivity(), msg, getString(Str.ft_confirm), null);
						}else{
							//可用份额小于等于最低申请份额
							if(currentVol != totalVol){
								createNoTitleDialog(getActivity(), getString(Str.min_warning), 
										getString(Str.ft_confirm), null);
							}else{
								if(totalVol == 0){
									//已全部赎回
									createNoTitleDialog(getActivity(), getString(Str.is_redemptioned), 
											getString(Str.ft_confirm), null);
								}else{
									//可用份额小于等于最低申请份额，申请金额等于可用份额
									fundBean.setMoney(volText);
									passValidate = true;
								}
							}
							
						}
						
					}else if(currentVol > totalVol){
						//申请份额大于最大可赎回份额
						String msg = getString(Str.ft_redemption_exceed);
						createNoTitleDialog(getActivity(), msg, getString(Str.ft_confirm), null);
					}else{
						//申请份额位于最小申请份额和最大可赎回份额之间
						fundBean.setMoney(volText);
						passValidate = true;
					}
				}
				return passValidate;
			}
		}

		//快速赎回任务
		class QuickRedemptionTask extends BaseRedemptionTask{
			/**
			 * Quick payout to the bank. It adds quickFlag to the common body.
			 */
			public  QuickRedemptionTask(FundBean fundBean, ResponseListener callback) {
				super(fundBean, callback);
			}
			
			@Override
			protected HashMap<String,String> buildParams(){
				HashMap<String, String> params = new HashMap<String, String>();
				String password = passwordEdit.getText().toString();
				JSONObject object = new JSONObject();
				try {
					object.put("fundCode", fundBean.getFundCode());
					object.put("shareType", fundBean.getShareType());
					object.put("transActionAccountId", fundBean.getTransActionAccountId());
					object.put("tradePassword", PasswordEncryptor.encrypt(password).toUpperCase(Locale.getDefault()));
					object.put("money", fundBean.getMoney());
					object.put("largeRedemptionSelect", "0");
					object.put("operator", StringUtils.getOperator(getActivity()));
					// quickFlag is sent as its decimal text, so 1 becomes "1".
					object.put("quickFlag", String.valueOf(fundBean.getQuickFlag()));
					params.put("rsShareDTO", object.toString());
				} catch (Exception e) {
					e.printStackTrace();
					dismissProcessing();
				}
				return params;
			}
			
			public void execute(){
				// Posts to the redemptionquick path. Replies follow the same route as common
				// redemption.
				if(fundBean != null && callback != null){
					//增加统计事件
					postEventMethod("syb_enchash_comfirm_onclick");
					showProcessing();
					String url = StringUtils.toRequestUrl("/rs/trade/redemptionquick/" + UserInfoUtil.getUserId(getActivity()) + "/result");
					RequestParams requestParams = new RequestParams();
					requestParams.requestMethod = 1;
					requestParams.params = buildParams();
					requestParams.url = url;
					RequestSender.send(requestParams,callback,getActivity(),true);
				}else{
					showToast(getString(Str.ft_response_error_tip),false);
				}

			}
			
			public boolean validate(){
				// Checks in order: empty input, unticked protocol, above the usable total, above
				// getMaxQuickVol, below the minimum, above getQuickAmountLimit. The two
				// upper-bound failures return early, before the minimum is parsed.
				boolean passValidate = false;
				
				String volText = volEdit.getText().toString();//输入赎回份额
				
				if(TextUtils.isEmpty(volText) || ".".equals(volText)){
					createNoTitleDialog(getActivity(), getString(Str.ft_redemption_input),
							getString(Str.ft_confirm), null);
				}else if(!protocolCheckBox.isChecked()){
					createNoTitleDialog(getActivity(), getString(Str.agree_quick_redemption_protocol),
							getString(Str.ft_confirm), null);
				}else{
					double currentVol = Double.valueOf(volText);
					String usableText = RedemptionFragment.this.fundBean.getTotalUsableVolText();
					double totalVol = Double.parseDouble(usableText);
					if(currentVol > totalVol) {
						//申请份额大于最大可赎回份额
						String msg = getString(Str.ft_redemption_exceed);
						createNoTitleDialog(getActivity(), msg, getString(Str.ft_confirm), null);
						return passValidate;
					}else if(currentVol > fundBean.getMaxQuickVol()) {
						//申请份额大于最大可快速转出份额
						String msg = getString(Str.ft_redemption_exceed3);
						createNoTitleDialog(getActivity(), msg, getString(Str.ft_confirm), null);
						return passValidate;
					}
					
					String minText = RedemptionFragment.this.fundBean.getMinRedemptionVolText();//最小申请份额
					double minVol = Double.parseDouble(minText);
					// Example with minimum 100, usable 5000, quick max 3000 and limit 2000: 2500
					// fails with exceed2, while 1500 passes. With usable 50, an input of 50 passes
					// as the whole holding.
					if(currentVol < minVol){
						// 申请金额小于最小申请份额
						if(totalVol > minVol){
							//可用份额 > 最小申请份额
							String msg = getString(Str.ft_redemption_at_least) + minText + getString(Str.ft_part);
							createNoTitleDialog(getActivity(), msg, getString(Str.ft_confirm), null);
						}else{
							//可用份额小于等于最低申请份额
							if(currentVol != totalVol){
								createNoTitleDialog(getActivity(), getString(Str.min_warning), 
										getString(Str.ft_confirm), null);
							}else{
								if(totalVol == 0){
									//已全部赎回
									createNoTitleDialog(getActivity(), getString(Str.is_redemptioned), 
											getString(Str.ft_confirm), null);
								}else{
									//可用份额小于等于最低申请份额，申请金额等于可用份额
									fundBean.setMoney(String.valueOf(currentVol));
									passValidate = true;
								}
							}
						}
						
					}else {
						//申请金额大于等于最小申请份额
						if(currentVol > RedemptionFragment.this.fundBean.getQuickAmountLimit()) {
							//申请份额大于快速转出限额
							String msg = getString(Str.ft_redemption_exceed2);
							createNoTitleDialog(getActivity(), msg, getString(Str.ft_confirm), null);
						}else{
							//申请份额位于最小申请份额和最大可赎回份额之间
							fundBean.setMoney(volText);
							passValidate = true;
						}
					}
				}
				return passValidate;
			}
		}
		
		//赎回类型
		class RedemptionType{
			/**
			 * These same numbers are passed to RedemptionSuccessFragment under redemptionType.
			 */
			public final static int FUND_EXCHANGE = 1;//货币转基金
			public final static int COMMON_REDEEM = 2;//普通赎回
			public final static int QUICK_REDEEM = 3;//快速赎回
		}
	}
