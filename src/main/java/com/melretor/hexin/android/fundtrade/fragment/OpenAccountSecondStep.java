/*
 * Runs the second step of opening an account. It collects the name, ID card, phone number and
 * bank, plus a card number and branch city for some banks. It checks them in a fixed order and
 * posts them as one JSON string to the open-account endpoint. The bank list comes from AppUtils'
 * cached list or from a built-in default, and is shown in a dialog. The chosen AccountTypeItem's
 * capital method decides which extra fields appear and where a successful reply goes:
 * OpenAccountThirdStep or OpenAccountUnSupportSuccessFragment. The customer number is kept in
 * HttpClient statics and in the previousIdCard/custIdCache pair, and outside listener classes
 * reach the private members through the static call* accessors.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.activity.Browser;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.fundtrade.view.FormatEditText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PhoneHelpDialogListener2;
import unnamed.LinkSpanListener;
import unnamed.MainThreadRunnable;
import unnamed.ExitDialogListener;
import unnamed.DuplicateIdDialogListener;
import unnamed.ErrorDialogListener2;
import unnamed.CancelDialogListener;
import unnamed.BankClickListener;
import unnamed.RequestCallback;
import unnamed.AccountTypeItem;
import unnamed.AccountOpenResult;
import unnamed.RequestParams;
import unnamed.AccountOpenSession;
import unnamed.HttpClient;
import unnamed.ResponseCodes;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.StringUtils;
import unnamed.DensityUtil;

/**
 * One instance serves as its own click, focus, text-change and request listener, so every input
 * event and the submit reply pass through this fragment's methods.
 */
public class OpenAccountSecondStep extends BaseFragment implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, RequestCallback{
	
	private ImageView backButton = null;
	private ImageView helpButton = null;
	private EditText nameEdit = null;
	private EditText idCardEdit = null;
	private FormatEditText bankCardEdit = null;
	private ImageView nameClearButton = null;
	private ImageView idCardClearButton = null;
	private ImageView bankCardClearButton = null;
	private LinearLayout bankSelectLayout = null;
	private LinearLayout bankCardLayout = null;
	private LinearLayout cityLayout = null;
	private LinearLayout branchLayout = null;
	private FormatEditText phoneEdit = null;
	private ImageView phoneClearButton = null;
	private ImageView phoneHelpButton = null;
	private ImageView tipIconOne = null;
	private ImageView tipIconTwo = null;
	private TextView bankNameText = null;
	private TextView branchNameText = null;
	private CheckBox agreeCheckBox = null;
	private TextView agreementText = null;
	private Button nextButton = null;
	/**
	 * Created on the first showBankDialog call and reused after that; dismissBankDialog clears it
	 * only if it was showing at that moment.
	 */
	private Dialog bankDialog = null;
	
	/**
	 * 用户姓名
	 */
	private String userName = null;
	/**
	 * 手机号
	 */
	private String phoneNumber = null;
	/**
	 * 交易密码
	 */
	private String tradePassword = null;
	/**
	 * 身份证号
	 */
	private String idCard = null;
	/**
	 * 开户和交易区分标记
	 * "open_account"：开户
	 */
	private String sourceFlag =null;
	/**
	 * 银行列表
	 */
	private List bankList = null;
	/**
	 * 选择银行信息的单个Bean
	 */
	private AccountTypeItem selectedBank = null;
	/**
	 * 上次返回客户号时对应的身份证
	 */
	private String previousIdCard=null;
	/**
	 * 本次提交的身份证
	 */
	private String idCardInput ="";
	/**
	 * 上次返回的客户号
	 */
	private String custIdCache=null;
	
	/*
	 * 供回调类使用的访问方法
	 */
	public static AccountTypeItem setSelectedBank(OpenAccountSecondStep step, AccountTypeItem bank) {
		// Returns the bank it stores, so a listener can set the field and use the value in one
		// expression.
		step.selectedBank = bank;
		return bank;
	}
	
	public static AccountTypeItem getSelectedBank(OpenAccountSecondStep step) {
		return step.selectedBank;
	}
	
	/**
	 * These static call* methods let separate listener and runnable classes reach this fragment's
	 * private methods without widening their visibility.
	 */
	public static void callRelogin(OpenAccountSecondStep step) {
		step.relogin();
	}
	
	public static void callShowTradeTip(OpenAccountSecondStep step, int tradeType, View view) {
		step.showTradeTip(tradeType, view);
	}
	
	public static void callOpenBrowser(OpenAccountSecondStep step, String url) {
		step.openBrowser(url);
	}
	
	public static void callRouteByBankType(OpenAccountSecondStep step, JSONObject response, AccountTypeItem bank) {
		step.routeByBankType(response, bank);
	}
	
	public static void callShowBankInfo(OpenAccountSecondStep step, AccountTypeItem bank) {
		step.showBankInfo(bank);
	}
	
	public static void callTrackBankClick(OpenAccountSecondStep step, String code) {
		step.trackBankClick(code);
	}
	
	public static void callDismissBankDialog(OpenAccountSecondStep step) {
		step.dismissBankDialog();
	}
	
	@Override
	public boolean onBackPressed() {
		// Returning true keeps the host from handling back itself; confirmExit either asks the
		// user first or pops the back stack.
		confirmExit();
		return true;
	}
	
	private void showTradeTip(int tradeType, View view) {
		// The keyboard is hidden first so it does not stay open over the next fragment.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		Bundle bundle = new Bundle();
		// The trade type reaches TradeTipFragment only through this argument bundle.
		bundle.putInt("tradetip",  tradeType);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment fragment = new TradeTipFragment();
		fragment.setArguments(bundle);
		fragmentTransaction.replace(R.id.center_root, fragment);
		// Putting this step on the back stack lets back navigation return here with the fragment's
		// fields intact.
		fragmentTransaction.addToBackStack("second");
		fragmentTransaction.commit();
	}
	
	private void readArguments(Bundle bundle) {
		// With a null bundle every field stays null, and fillInputs then leaves all three inputs
		// empty.
		if(bundle!=null){
			userName = bundle.getString("name");
			// The phone number is taken from HttpClient's shared state, not from the bundle, so a
			// number saved by an earlier submit is the one prefilled.
			phoneNumber = HttpClient.getPhoneNumber();
			tradePassword = bundle.getString("password");
			idCard = bundle.getString("idcard");
			sourceFlag = bundle.getString("flag");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Activity activity = getActivity();
		// The source type is set only when the host is not FundTradeActivity.
		if(!(activity instanceof FundTradeActivity)){
			AppUtils.setSourceType(Integer.valueOf(8));
		}
		@SuppressWarnings("unused")
		AccountOpenSession session = new AccountOpenSession(getActivity());		
		// Loaded in onCreate so the list exists before the user can open the bank dialog.
		loadBankList();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_openaccount_second, container, false);
		backButton = (ImageView) rootView.findViewById(R.id.iv_back);
		helpButton = (ImageView) rootView.findViewById(R.id.iv_help);
		nameEdit = (EditText) rootView.findViewById(R.id.et_name);
		idCardEdit = (EditText) rootView.findViewById(R.id.et_idcard);
		bankCardEdit = (FormatEditText) rootView.findViewById(R.id.et_bankcard);
		nameClearButton = (ImageView) rootView.findViewById(R.id.iv_clear_name);
		idCardClearButton = (ImageView) rootView.findViewById(R.id.iv_clear_idcard);
		bankCardClearButton = (ImageView) rootView.findViewById(R.id.iv_clear_bankcard);
		bankSelectLayout = (LinearLayout) rootView.findViewById(R.id.choose_bank_layout);
		bankCardLayout = (LinearLayout) rootView.findViewById(R.id.linear_bankcard);
		cityLayout = (LinearLayout) rootView.findViewById(R.id.choose_city_layout);
		tipIconOne = (ImageView) rootView.findViewById(R.id.tip_icon_one);
		tipIconTwo = (ImageView) rootView.findViewById(R.id.tip_icon_two);
		bankNameText = (TextView) rootView.findViewById(R.id.tv_bankname);
		branchNameText = (TextView) rootView.findViewById(R.id.tv_city);
		agreeCheckBox = (CheckBox) rootView.findViewById(R.id.chkbox);
		agreementText = (TextView) rootView.findViewById(R.id.tv_agreement);
		nextButton = (Button) rootView.findViewById(R.id.btn_next);
		branchLayout = (LinearLayout) rootView.findViewById(R.id.city_layout);
		phoneEdit = (FormatEditText) rootView.findViewById(R.id.et_phone);
		phoneClearButton = (ImageView) rootView.findViewById(R.id.iv_clear_phone);
		phoneHelpButton = (ImageView) rootView.findViewById(R.id.iv_help_phone);
		// readArguments must run before fillInputs because fillInputs reads the fields it sets.
		// When the view is rebuilt after a fragment pushed on top is popped, selectedBank still
		// holds the earlier choice, and fillInputs restores the bank-dependent layout from it.
		readArguments(getArguments());
		fillInputs(userName,idCard,phoneNumber);
		// Replaces the agreement text's URL spans with LinkSpanListener spans, so link taps come
		// back to this fragment.
		makeLinksClickable(agreementText);
		backButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		phoneHelpButton.setOnClickListener(this);
		nameClearButton.setOnClickListener(this);
		idCardClearButton.setOnClickListener(this);
		bankCardClearButton.setOnClickListener(this);
		phoneClearButton.setOnClickListener(this);
		bankSelectLayout.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		bankCardEdit.setShowType(3);
		// A text watcher is attached when a field gains focus, not here. Until then, typing in
		// that field does not update the clear icons.
		nameEdit.setOnFocusChangeListener(this);
		idCardEdit.setOnFocusChangeListener(this);
		bankCardEdit.setOnFocusChangeListener(this);
		phoneEdit.setOnFocusChangeListener(this);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The dialog is dismissed together with the view, so it does not outlive the layout it
		// belongs to.
		dismissBankDialog();
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click before the id-based dispatch below.
		super.onClick(v);
		int id = v.getId();
		if (id ==R.id.iv_back) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			confirmExit();

		}else if (id ==R.id.iv_help) {
			openHelpFragment(v);

		}else if (id ==R.id.btn_next) {
			submitForm(v);

		}else if (id ==R.id.iv_clear_name) {
			nameEdit.setText("");

		}else if (id ==R.id.iv_clear_idcard) {
			idCardEdit.setText("");

		}else if (id ==R.id.iv_clear_bankcard) {
			bankCardEdit.setText("");

		}else if (id ==R.id.choose_bank_layout) {
			showBankDialog(bankList);

		}else if (id ==R.id.choose_city_layout) {
			openCityFragment(v);

		}else if (id ==R.id.iv_clear_phone) {
			phoneEdit.setText("");

		}else if (id ==R.id.iv_help_phone) {
			showPhoneHelpDialog();		
		}

	}
	
	/**
	 * On focus gain, the field's clear icon appears only if it already holds text, a click event
	 * is reported (not for the phone field), and this fragment is registered as the field's text
	 * watcher. On focus loss the icon is hidden.
	 */
	private void onFieldFocus(View view, boolean focused){
		int vid = view.getId();
		if (vid ==R.id.et_name) {
			if (focused) {
				if (nameEdit.getText().toString().length()>0) {
					nameClearButton.setVisibility(View.VISIBLE);
				}
				
				reportClickEvent("openaccount_name_onclick");
				nameEdit.addTextChangedListener(this);
			} else {
				if (nameClearButton.getVisibility()==View.VISIBLE) {
					nameClearButton.setVisibility(View.GONE);
				}
			}
		} else if (vid ==R.id.et_idcard) {
			if (focused) {
				if (idCardEdit.getText().toString().length()>0) {
					idCardClearButton.setVisibility(View.VISIBLE);
				}
				reportClickEvent("openaccount_id_onclick");
				idCardEdit.addTextChangedListener(this);
			} else {
				if (idCardClearButton.getVisibility()==View.VISIBLE) {
					idCardClearButton.setVisibility(View.GONE);
				}
			}

		} else if (vid ==R.id.et_bankcard) {
			if (focused) {
				if (bankCardEdit.getText().toString().length()>0) {
					bankCardClearButton.setVisibility(View.VISIBLE);
				}
				reportClickEvent("openaccount_bankcard_onclick");
				bankCardEdit.addTextChangedListener(this);
			} else {
				if (bankCardClearButton.getVisibility()==View.VISIBLE) {
					bankCardClearButton.setVisibility(View.GONE);
				}
			}
		} else if (vid ==R.id.et_phone) {
			if (focused) {
				if (phoneEdit.getText().toString().length()>0) {
					phoneClearButton.setVisibility(View.VISIBLE);
				}
				phoneEdit.addTextChangedListener(this);
			} else {
				if (phoneClearButton.getVisibility()==View.VISIBLE) {
					phoneClearButton.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		onFieldFocus(view, hasFocus);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		// The page id is set before the base class's onPause runs.
		setPageId("2021");
		super.onPause();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The watcher cannot tell which field changed, so all four icons are refreshed. Only the
		// focused field with text keeps its icon: typing "a" into the ID field shows the ID icon
		// and hides the other three.
		updateClearIcon(nameEdit, nameClearButton);
		updateClearIcon(idCardEdit, idCardClearButton);
		updateClearIcon(bankCardEdit, bankCardClearButton);
		updateClearIcon(phoneEdit, phoneClearButton);
		
	}
	
	/**
	 * A clear icon is visible only when its field both has focus and holds at least one character;
	 * otherwise it is GONE.
	 */
	private void updateClearIcon(EditText edit, ImageView clearIcon){
		if (edit.isFocused()) {
			if (edit.getText().toString().length()>0) {
				clearIcon.setVisibility(View.VISIBLE);
			} else {
				clearIcon.setVisibility(View.GONE);
			}
		} else {
			clearIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * If the text is not Spannable, only the movement method changes. Otherwise the text is
	 * copied, clearSpans removes every span including the original URLSpans, and a
	 * LinkSpanListener is put over each old link's exact start and end. Without the clear, the
	 * default URL handling would also fire.
	 */
	private void makeLinksClickable(TextView textView) {
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = textView.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable s = (Spannable) text;
			URLSpan[] urls = s.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans();// should clear old spans
			for (URLSpan url : urls) {
				LinkSpanListener listener = new LinkSpanListener(this, url, textView);
				style.setSpan(listener, s.getSpanStart(url), s.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textView.setText(style);
		}
	}

	/**
	 * Opens the help page in the browser
	 */
	private void openBrowser(String url) {
		// Nothing opens if the fragment is detached or the URL is null.
		if (isAdded() && getActivity() != null && url != null) {
			Intent intent = new Intent(getActivity(), Browser.class);
			intent.putExtra("title", "开户认证帮助");
			intent.putExtra("html", url);
			getActivity().startActivity(intent);
		}
	}
	
	private void showPhoneHelpDialog(){
		if (isAdded()) {
			// A one-button dialog explaining the reserved phone number; PhoneHelpDialogListener2
			// handles its button.
			showDialogWithButton(getActivity(), "手机号说明", "银行预留手机号码是办理银行卡时所填写的手机号码。没有预留、手机号忘记或已停用，请联系银行客服更新处理。", "知道了", new PhoneHelpDialogListener2(this));
		}
	}

	/**
	 * record bank click event
	 * 
	 * @param code bank code
	 */
	private void trackBankClick(String code) {
		// Only the eight codes listed report an event. Null and any other code, for example "pa",
		// report nothing.
		if (code!=null) {
			if ("zggs".equals(code)) {
				reportClickEvent("openaccount_bank_zggs_onclick");
			} else if("zgny".equals(code)){
				reportClickEvent("openaccount_bank_zgny_onclick");
			} else if ("zgjs".equals(code)) {
				reportClickEvent("openaccount_bank_zgjs_onclick");
			} else if ("zg".equals(code)) {
				reportClickEvent("openaccount_bank_zg_onclick");
			} else if ("jt".equals(code)) {
				reportClickEvent("openaccount_bank_jt_onclick");
			} else if ("pf".equals(code)) {
				reportClickEvent("openaccount_bank_pf_onclick");
			} else if ("zgyzcx".equals(code)) {
				reportClickEvent("openaccount_bank_zgyzcx_onclick");
			} else if ("zgms".equals(code)) {
				reportClickEvent("openaccount_bank_zgms_onclick");
			}
		}
	}

	private void loadBankList() {
		// The cached AppUtils list wins whenever it is non-null; the built-in default is used only
		// when there is none.
		if (AppUtils.getBankList() == null) {
			bankList = buildBankList();
		} else {
			bankList = AppUtils.getBankList();
		}
	}

	/**
	 * 默认银行列表
	 * @return
	 */
	private List buildBankList() {
		// Ten fixed entries, added in the order they appear in the dialog. What each constructor
		// argument holds is defined by AccountTypeItem.
		List list =new ArrayList();
		AccountTypeItem zggs = new AccountTypeItem("001", "zggs", "工商银行", "102", "0", "1", "1", "0");
		AccountTypeItem zgny = new AccountTypeItem("002","zgny","农业银行","103","2","1","1","1");
		AccountTypeItem zgjs = new AccountTypeItem("004","zgjs","建设银行","105","1","1","1","0");
		AccountTypeItem zg = new AccountTypeItem("003","zg","中国银行","104","1","1","1","0");
		AccountTypeItem pa = new AccountTypeItem("017","pa","平安银行","3130","1","1","1","0");
		AccountTypeItem hx = new AccountTypeItem("022","hx","华夏银行","301","1","1","1","0");
		AccountTypeItem zxyh = new AccountTypeItem("008","zxyh","中信银行","302","0","1","1","0");
		AccountTypeItem pf = new AccountTypeItem("013","pf","浦发银行","310","0","1","1","0");
		AccountTypeItem gfyh = new AccountTypeItem("020","gfyh","广发银行","306","0","1","1","0");
		AccountTypeItem xyyh = new AccountTypeItem("021","xyyh","兴业银行","309","0","1","1","0");
		list.add(zggs);
		list.add(zgny);
		list.add(zgjs);
		list.add(zg);
		list.add(pa);
		list.add(hx);
		list.add(zxyh);
		list.add(pf);
		list.add(gfyh);
		list.add(xyyh);		
		return list;
	}

	/**
	 * show bank allow select dialog
	 * 
	 * @param bankinfos 银行列表
	 */
	private void showBankDialog(List bankinfos) {
		reportClickEvent("openaccount_selectbank_onclick");
		// The content view is built only the first time, from the list passed then. Later calls
		// reuse that dialog even if bankList has changed, until dismissBankDialog clears it.
		if (bankDialog == null) {
			bankDialog = new Dialog(getActivity());
			bankDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			bankDialog.setContentView(createBankListView(bankinfos));
		}
		bankDialog.show();
		// The size is set after show and again on each show. It is the screen width minus 40dp and
		// the screen height minus 120dp. For example, a 1080px-wide screen at density 3 gives 1080
		// - 120 = 960px wide.
		Window dialogWindow = bankDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = DensityUtil.getScreenWidth(getActivity()) - DensityUtil.dip2px(getActivity(), 40.0F);
		lp.height = DensityUtil.getScreenHeight(getActivity()) - DensityUtil.dip2px(getActivity(), 120.0F);
		dialogWindow.setAttributes(lp);
	}

	@SuppressLint("DefaultLocale")
	private void submitForm(View view) {
		// getActivity and getString need an attached fragment, so a detached fragment does
		// nothing.
		if (!isAdded()) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		// The checks run in a fixed order: name, ID card, phone, bank, card and branch, then
		// agreement. The first failure shows its toast and returns, so nothing is sent until every
		// check passes.
		JSONObject ofjson = new JSONObject();
		try {
			String investorName = nameEdit.getText().toString().trim();
			if (StringUtils.isEmpty(investorName)) {
				showToast(getString(R.string.tips_input_name), true);
				return;
			}
			// Names that StringUtils.exceedsLength judges longer than 15 are rejected before the
			// character check.
			if (StringUtils.exceedsLength(investorName,15)){
				showToast(getString(R.string.name_more_than_five), true);
				return;
			}
			if (!StringUtils.isValidName(investorName)) {
				showToast(getString(R.string.tips_name_illegal), true);
				reportMobclickEvent("trade_openaccount_second_step", "", "-1");
				return;
			}
			ofjson.put("investorName", investorName);

			String certificateNo = idCardEdit.getText().toString().trim();
			if (StringUtils.isEmpty(certificateNo)) {
				showToast(getString(R.string.pls_input_idcard), true);
				return;
			}
			if (!StringUtils.isValidIdCard(certificateNo)) {
				showToast(getString(R.string.tips_idcard_illegal), true);
				reportMobclickEvent("trade_openaccount_second_step", "", "-2");
				return;
			}
			// An ID number of exactly 15 characters is rejected with the old-ID message even
			// though it passed isValidIdCard. Any other valid length, for example 18, goes on.
			if(15 != certificateNo.length()){

			}else {
				showToast(getString(R.string.tips_old_idcard_illegal), true);
				reportMobclickEvent("trade_openaccount_second_step", "", "-2");
				return;
			}
			
			// previousIdCard is set only after a reply carried a customer number. If this ID
			// differs from the one that got it, the shared custId is cleared so it is not sent for
			// a different person; if it is the same ID, the cached number is restored. Before any
			// such reply, the shared value is left alone.
			if(previousIdCard !=null){
				if(!previousIdCard.equals(certificateNo)){
					HttpClient.setCustId(null);
				}else{
					HttpClient.setCustId(custIdCache);
				}
			}
			// Kept so handleSubmitResponse can pair a returned customer number with the ID that
			// was actually sent.
			idCardInput = certificateNo;
			String phoneStr = phoneEdit.getTextStr().trim();
			if (StringUtils.isEmpty(phoneStr)) {
				showToast(getString(R.string.tips_input_mobilehnum), true);
				return;
			}
			if (!StringUtils.isValidPhone(phoneStr)) {
				showToast(getString(R.string.tips_mobilehnum_illegal), true);
				return;
			}
			// Stored both in the field and in HttpClient. goToThirdStep and goToUnsupportedSuccess
			// read this field later, and the next onCreateView prefills the number from
			// HttpClient.
			phoneNumber = phoneStr;
			HttpClient.setPhoneNumber(phoneStr);
			ofjson.put("certificateType", "0");
			// Uppercasing makes an ID ending in a lowercase x get sent as X.
			ofjson.put("certificateNo", certificateNo.toUpperCase());

			if (null == selectedBank) {
				showToast(getString(R.string.bank_name_not_null), true);
				return;
			} else {
				ofjson.put("bankCode", selectedBank.getBankCode());
				ofjson.put("bankName", selectedBank.getBankName());
				ofjson.put("capitalMethod", selectedBank.getCapitalMethod());
				ofjson.put("thsBranchCode", selectedBank.getThsBranchCode());
				ofjson.put("version", selectedBank.getVersion());
				
				// The card number and branch are checked and sent only while the card area is
				// visible. showBankInfo and fillInputs make it visible for capital method "1" or
				// "2", so other banks skip both checks.
				if (bankCardLayout.getVisibility() == View.VISIBLE) { //如果银行卡输入区域可见
					String bankAccount = bankCardEdit.getTextStr().trim();
					if (StringUtils.isEmpty(bankAccount)) {
						showToast(getString(R.string.tips_bankcardnum_can_not_nullll), true);
						return;
					}
					if (!StringUtils.isValidBankCard(bankAccount)) {
						showToast(getString(R.string.tips_bankcardnum_illegal), true);
						reportMobclickEvent("trade_openaccount_second_step", "", "-5");
						return;
					}
					
					String branchBank = branchNameText.getText().toString().trim(); //获取选择银行分行名称
					if (null == branchBank || "".equals(branchBank)) {
						showToast(getString(R.string.pls_choose_branchbank), true);
						return;
					}
					ofjson.put("bankAccount", bankAccount);
					// The province comes from HttpClient's shared branch info, while the city is
					// whatever text the branch label shows.
					ofjson.put("branchProvince", HttpClient.getBranchInfo().province);
					ofjson.put("branchCity", branchBank);
				}

				// The agreement box is checked last, so the user sees field errors before the
				// agreement reminder.
				if (!agreeCheckBox.isChecked()) {
					showCancelTip();
					return;
				}
				
				ofjson.put("individualOrInstitution", "1");
				ofjson.put("address", "");
				ofjson.put("mobileTelNo", phoneNumber);
				ofjson.put("bankMP", phoneNumber);
				ofjson.put("emailAddress", "");
				ofjson.put("postCode", "");
				// An empty customer number is put as null. With org.json this removes the key, so
				// the request then carries no custId at all.
				ofjson.put("custId", (StringUtils.isEmpty(HttpClient.getCustId())) ? null : HttpClient.getCustId());
				ofjson.put("openAccoSteps", "2");
				ofjson.put("tradePassword", tradePassword);
				ofjson.put("operator", StringUtils.getOperator(getActivity()));
				
				// 日志中不输出交易密码
				JSONObject logJson = new JSONObject(ofjson.toString());
				logJson.remove("tradePassword");
				AppConfig.log("OpenAccountSecondFragment", logJson.toString());

				HashMap paramsMap = new HashMap();
				// The server receives the whole form as one JSON string under this single
				// parameter.
				paramsMap.put("strRsOpenInfoDTO", ofjson.toString());

				// The form is saved in HttpClient before the request starts, whatever the reply
				// turns out to be.
				HttpClient.saveOpenInfo(ofjson);
				requestOpenAccount(paramsMap);
				reportClickEvent("trade_openaccount_second_step");
				
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 提交接口的返回结果Listener
	 */
	@Override
	public void onRequestSuccess(byte[] response, String url) {
		// The progress dialog from requestOpenAccount is closed first on both the success and
		// failure paths.
		hideTipDialog();
		// An empty reply counts as a server error, not a network failure.
		if(response == null){
			showDefaultError();
		} else {
			handleSubmitResponse(response, url);
		}
	}

	@Override
	public void onRequestFailed(Object ex, String url) {
		hideTipDialog();
		if (isAdded()) {
			showToast(getString(R.string.tips_http_request_fail), true);
		}
	}
	
	
	private void showDefaultError() {
		if (isAdded()) {
			showToast(getString(R.string.tips_http_error), true);
		}
	}
	
	/**
	 * 发送数据之后返回数据的处理方法
	 * @param result
	 */
	private void handleSubmitResponse(byte[] result, String url) {
		// The bytes are decoded with the platform default charset.
		String json = new String(result);
		if (json != null) {
			try {
				JSONObject objResult = new JSONObject(json);
				String code = objResult.getString("code");
				String msg = objResult.getString("message");
				// Any reply whose custId is non-empty and not the text "null" updates the cache,
				// whatever its code. A "3001" or error reply that carries a customer number
				// therefore still pairs it with idCardInput.
				String custId = objResult.optString("custId");
				if(!(custId ==null || "".equals(custId) || "null".equals(custId))){
					
					previousIdCard = idCardInput;
					custIdCache = custId;
				}
				
				// On success the result is routed onward, "3001" shows the duplicate-ID dialog,
				// and every other code shows the server message in an error dialog. Each branch
				// does nothing if the fragment has been detached.
				if (ResponseCodes.SUCCESS.equals(code)) {
					if (isAdded()) {
						routeResult(objResult);
					}
				} else if ("3001".equals(code)) {
					if (isAdded()) {
						reportClickEvent("open_account_idcard_already_onclick");
						// 弹出重复身份证提示的Dialog
						showDuplicateIdDialog(msg);
					}
				} else {
					if (isAdded()) {
						showErrorDialog(msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showDefaultError();
			}
		}
	}
	
	
	private void showErrorDialog(String msg) {
		// ErrorDialogListener2 receives the "如何解决" and "知道了" button actions.
		showConfirmDialog( getActivity(),msg, "如何解决", "知道了", new ErrorDialogListener2(this));
	}
	
	private void showCancelTip() {
		// Shown when the agreement box is unchecked; CancelDialogListener handles its button.
		showDialogWithButton(getActivity(),getString(R.string.open_account_title), getString(R.string.warning_contract), getString(R.string.cancel), new CancelDialogListener(this));
	}
	
	/**
	 * 开户流程未完成时退出前提示
	 */
	private void confirmExit() {
		// While HttpClient.openAccountFinished is false, the user must confirm leaving through
		// ExitDialogListener. Otherwise the back stack is popped at once.
		if (isAdded()) {
			if (!HttpClient.openAccountFinished) {
				reportClickEvent("open_account_process_not_over_onclick");
				showTitledConfirmDialog(getActivity(), getString(2131362602), getString(2131362603), "继续验证", "退出", new ExitDialogListener(this));
			} else {
				getFragmentManager().popBackStack();
			}
		}
	}
	
	/**
	 * 处理开户返回的流程的方法
	 * @param response
	 */
	private void routeResult(JSONObject response) {
		// The current selectedBank is captured here and passed along, so a later change to the
		// field does not affect this routing.
		dispatchResult(response, selectedBank);
	}
	
	private void dispatchResult(JSONObject result, AccountTypeItem bank){
		// The request callback may arrive off the main thread. In that case routing is posted to
		// mainHandler, because it commits fragment transactions and touches views.
		if(Looper.getMainLooper() != Looper.myLooper()){
			mainHandler.post(new MainThreadRunnable(this, result, bank));
		}else{
			routeByBankType(result, bank);
		}
	}
	
	/**
	 * Capital method "1" goes to the third step with the boolean set to true and "2" with it
	 * false. Any other value, or a null bank, goes to the unsupported-bank success page.
	 */
	private void routeByBankType(JSONObject response, AccountTypeItem bank) {
		if(bank != null){
			String capitalMethod = bank.getCapitalMethod();
			if ("1".equals(capitalMethod)) {
				goToThirdStep(response, true);
			} else if ("2".equals(capitalMethod)) {
				goToThirdStep(response, false);
			} else {
				goToUnsupportedSuccess(response);
			}
		}else{
			goToUnsupportedSuccess(response);
		}
		
	}
	
	private void goToThirdStep(JSONObject response, boolean account ) {
		String tel = this.phoneNumber;
		// Without a phone number this returns silently: no navigation and no message.
		if (tel == null || "".equals(tel)) {
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putString("tel", this.phoneNumber);

		String custId = response.optString("custId");
		JSONObject singleData = response.optJSONObject("singleData");
		String seq = singleData.optString("seq");
		String branchBank = singleData.optString("branchBank");
		// The customer number from the reply replaces the shared value before the third step
		// starts.
		HttpClient.setCustId(custId);

		// The finished flag is reset only for the open-account source, so confirmExit will ask
		// before leaving from that flow.
		if ("open_account".equals(sourceFlag)) {
			HttpClient.openAccountFinished = false;
		}

		bundle.putString("custid", custId);
		bundle.putString("seq", seq);
		bundle.putString("password", this.tradePassword);
		bundle.putString("branchbank", branchBank);
		bundle.putBoolean("isallInpay", account);
		// These three values come from the selectedBank field, not from the bank passed to
		// routeByBankType.
		bundle.putString("mobup", selectedBank.getMobUp());
		bundle.putString("capitalmethod", selectedBank.getCapitalMethod());
		bundle.putString("bankcode", selectedBank.getBankCode());

		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment fragment = new OpenAccountThirdStep();
		fragment.setArguments(bundle);
		fragmentTransaction.replace(R.id.center_root, fragment);
		fragmentTransaction.addToBackStack("second");
		fragmentTransaction.commit();

	}
	
	/**
	 * return choosing bank allow view
	 * 
	 * @param bankInfos bank list
	 * @return
	 */
	private View createBankListView(List bankInfos) {
		// A null list produces no view and only a log line.
		if (bankInfos == null) {
			AppConfig.log("OpenAccountSecondStep",
					"OpenAccountSecondStep createChooseBankView bankInfos is null");
			return null;
		} else {
			View view = null;
			final LayoutInflater inflater = LayoutInflater.from(getActivity());
			view = inflater.inflate(R.layout.dialog_choose_bank2, null);

			final ScrollView scrollView1 = (ScrollView) view.findViewById(R.id.scroll_view1);
			final ScrollView scrollView2 = (ScrollView) view.findViewById(R.id.scroll_view2);

			final LinearLayout listContainer1 = (LinearLayout) view.findViewById(R.id.bank_list_container1);
			final LinearLayout listContainer2 = (LinearLayout) view.findViewById(R.id.bank_list_container2);
			TextView topTextView = (TextView) view.findViewById(R.id.list_text_top);
			TextView bottomTextView = (TextView) view.findViewById(R.id.list_text_bottom);

			if (bankInfos != null) {
				int count1 = 0;
				int count2 = 0;
				// Entries with display group "1" go into the first list and "0" into the second;
				// any other value is skipped. The visibility of both sections is recalculated on
				// every pass, so after the last entry a section shows only if it received at least
				// one bank. For an empty list the loop never runs and the layout's own visibility
				// stays.
				for (int i = 0; i < bankInfos.size(); i++) {
					final AccountTypeItem bankInfo = (AccountTypeItem)bankInfos.get(i);
					if ("1".equals(bankInfo.getDisplayGroup())) {
						count1++;
						View child1 = inflater.inflate(R.layout.dialog_bank_open_item, null);
						LinearLayout layoutBankOpenItem = (LinearLayout) child1.findViewById(R.id.layout_bank_open_item);
						ImageView bankLogo1 = (ImageView) child1.findViewById(R.id.img_bank_logo);
						TextView bankName1 = (TextView) child1.findViewById(R.id.bank_name);
						loadBankIcon(bankInfo.getIconName(), bankLogo1);
						bankName1.setText(bankInfo.getBankName());
						listContainer1.addView(child1);
						bindBankClick(bankInfo,layoutBankOpenItem);
					}

					else if ("0".equals(bankInfo.getDisplayGroup())) {
						count2++;
						View child2 = inflater.inflate(R.layout.dialog_bank_open_item, null);
						LinearLayout layoutBankOpenItem = (LinearLayout) child2.findViewById(R.id.layout_bank_open_item);
						
						ImageView bankLogo2 = (ImageView) child2.findViewById(R.id.img_bank_logo);
						TextView bankName2 = (TextView) child2.findViewById(R.id.bank_name);
						loadBankIcon(bankInfo.getIconName(), bankLogo2);
						bankName2.setText(bankInfo.getBankName());
						listContainer2.addView(child2);
						bindBankClick(bankInfo,layoutBankOpenItem);
					}
					if (count1 != 0) {
						topTextView.setVisibility(View.VISIBLE);
						scrollView1.setVisibility(View.VISIBLE);
					} else {
						topTextView.setVisibility(View.GONE);
						scrollView1.setVisibility(View.GONE);
					}
					if (count2 != 0) {
						bottomTextView.setVisibility(View.VISIBLE);
						scrollView2.setVisibility(View.VISIBLE);
					} else {
						bottomTextView.setVisibility(View.GONE);
						scrollView2.setVisibility(View.GONE);
					}
				}
			}
			return view;
		}

	}
	
	
	private void bindBankClick(AccountTypeItem bank, LinearLayout bankItemLayout){
		// Each row gets its own BankClickListener bound to that bank, which can then set, show and
		// track the choice through the static accessors.
		bankItemLayout.setOnClickListener(new BankClickListener(this, bank));
	}
	
	/**
	 * 动态加载对应的分类icon
	 */
	private void loadBankIcon(String iconName, ImageView view) {
		try {
			// The resource id is looked up by reflection as a static int field named "ft_" plus
			// the icon name; an icon name x looks up field ft_x. Because the field is static, the
			// argument to getInt is ignored. Any failure, such as a missing class or field, falls
			// back to the default drawable.
			Class class1 = Class.forName("af$a"); //按名称反射查找图标资源
			String typeName = "ft_" + iconName;
			Field field = class1.getField(typeName);
			int resId = field.getInt(field);
			view.setImageResource(resId);
		} catch (Exception e) {
			view.setImageResource(R.drawable.ic_fix_boutique);
			e.printStackTrace();
		}
	}

	private void dismissBankDialog(){
		// A dialog that exists but is not showing is neither dismissed nor cleared, so it is
		// reused on the next showBankDialog.
		if(bankDialog != null && bankDialog.isShowing()){
			bankDialog.dismiss();
			bankDialog = null;
		}
	}
	
	/**
	 * Uses the same capital-method rule as fillInputs: "1" or "2" shows the card, city, tip and
	 * branch views, and any other value hides them. The two need to stay in step.
	 */
	private void showBankInfo(AccountTypeItem bank) {
		bankNameText.setText(bank.getBankName());
		if(bank!=null){
			if("2".equals(bank.getCapitalMethod())||"1".equals(bank.getCapitalMethod())){
				bankCardLayout.setVisibility(View.VISIBLE);
				cityLayout.setVisibility(View.VISIBLE);
				tipIconOne.setVisibility(View.VISIBLE);
				tipIconTwo.setVisibility(View.VISIBLE);
				branchLayout.setVisibility(View.VISIBLE);
			}else{
				bankCardLayout.setVisibility(View.GONE);
				cityLayout.setVisibility(View.GONE);
				tipIconOne.setVisibility(View.GONE);
				tipIconTwo.setVisibility(View.GONE);
				branchLayout.setVisibility(View.GONE);
			}
		}
	}
	
	private void openHelpFragment(View view){
		// The keyboard is hidden before the help fragment replaces this one on the shared
		// container.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.center_root, new OpenAccountHelpFragment());
		fragmentTransaction.addToBackStack("second");
		fragmentTransaction.commit();
	}

	private void openCityFragment(View view){
		
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		// The city picker replaces this fragment on the back stack. When it is popped, fillInputs
		// shows the branch city again from HttpClient's branch info.
		reportClickEvent("openaccount_choose_city_onclick");
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment fragment = new OpenAccountCityFragment();
		fragmentTransaction.replace(R.id.center_root, fragment);
		fragmentTransaction.addToBackStack("second");
		fragmentTransaction.commit();
	}

	/**
	 * 跳转至开户成功界面（资金方式不支持后续步骤的银行）。
	 */
	private void goToUnsupportedSuccess(JSONObject resultObj) {
		// A missing customer number, or the text "null", only shows the generic error toast.
		// Otherwise the number is stored and the success page gets it, the bank name and the
		// phone.
		if(isAdded()){
			String custId = resultObj.optString("custId");
			if(custId == null || "".equals(custId) || "null".equals(custId)){
				showToast(getString(R.string.tips_http_error), true);
			}else{
				HttpClient.setCustId(custId);
				Bundle bundle = new Bundle();
				bundle.putString("cust_id", custId);
				bundle.putString("bank_name", selectedBank.getBankName());
				bundle.putString("tel", this.phoneNumber);
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				Fragment fragment = new OpenAccountUnSupportSuccessFragment();
				fragment.setArguments(bundle);
				fragmentTransaction.replace(R.id.center_root, fragment);
				fragmentTransaction.addToBackStack("second");
				fragmentTransaction.commit();
			}
		}
	}
	
	
	
	/**
	 * 请求第二步开户的网络请求
	 * @param params
	 */
	private void requestOpenAccount(HashMap params) {

		// The progress dialog is shown before the request; onRequestSuccess and onRequestFailed
		// both hide it.
		showTipDialogSafe(getString(R.string.open_account_tips), getString(R.string.httprequest_tips_message2));
		String url = null;
		// AppConfig.useTestServer picks between the two hosts; the path is the same for both.
		if(AppConfig.useTestServer){
			url = "https://trade.openacct.example:8443" + "/rs/reg/open2/pay/connect/init";
		}else{
			url = "https://trade.openacct.example" + "/rs/reg/open2/pay/connect/init";
		}
		RequestParams requestParams = new RequestParams();
		requestParams.url = url;
		requestParams.method = 1;
		requestParams.params = params;
		// This fragment is passed as the callback, so the reply arrives in onRequestSuccess or
		// onRequestFailed.
		HttpClient.request(requestParams, this, getActivity(), false);
	}
	
	
	private void showDuplicateIdDialog(String msg) {
		// The dialog text is a fixed string resource; DuplicateIdDialogListener handles the "关闭"
		// and "登录" buttons.
		showConfirmDialog(getActivity(), getString(R.string.idcard_already_registered), "关闭", "登录", new DuplicateIdDialogListener(this));
	}

	
	/**
	 * 用于Dialog中的回调
	 */
	private void relogin() {
		// The trimmed ID from the form is passed to the login screen. All of this happens only
		// when the host is FundTradeActivity: login state, account cache and the shared account
		// and address statics are cleared, then login opens and the current activity finishes.
		String userCode = idCardEdit.getText().toString().trim();
		if (getActivity() instanceof FundTradeActivity) {
			AppUtils.resetLoginState();
			AppUtils.clearAccountCache(getActivity());
			FundTradeActivity.accountInfo = null;
			FundTradeActivity.ipAddress = null;
			AppUtils.openLogin(getActivity(), userCode);
			getActivity().finish();
		}
	}
	
	private void fillInputs(String userName, String idCard,
			String phoneNumber) {
		// Null or empty values leave their field unchanged, so anything the layout already shows
		// stays.
		if (userName != null && !"".equals(userName)) {
			nameEdit.setText(userName);
		}
		if (idCard != null && !"".equals(idCard)) {
			idCardEdit.setText(idCard);
		}
		if (phoneNumber != null && !"".equals(phoneNumber)) {
			phoneEdit.setText(phoneNumber);
		}
		if (selectedBank != null) {
			bankNameText.setText(selectedBank.getBankName());
			String capitalMethod = selectedBank.getCapitalMethod();
			if ("1".equals(capitalMethod) || "2".equals(capitalMethod)) {
				bankCardLayout.setVisibility(View.VISIBLE);
				cityLayout.setVisibility(View.VISIBLE);
				tipIconOne.setVisibility(View.VISIBLE);
				tipIconTwo.setVisibility(View.VISIBLE);
				branchLayout.setVisibility(View.VISIBLE);
			} else {
				bankCardLayout.setVisibility(View.GONE);
				cityLayout.setVisibility(View.GONE);
				tipIconOne.setVisibility(View.GONE);
				tipIconTwo.setVisibility(View.GONE);
				branchLayout.setVisibility(View.GONE);
			}
		}
		
		// The branch city is set again from HttpClient's shared info each time the view is built.
		// A city stored there while this view was away therefore appears on return.
		AccountOpenResult account = HttpClient.getBranchInfo();
		if (account != null){
			branchNameText.setText(account.city);
		}
	}
}
