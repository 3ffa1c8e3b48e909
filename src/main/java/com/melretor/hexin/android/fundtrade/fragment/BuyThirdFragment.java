/*
 * Shows the confirmation step of a fund purchase and sends the order, then for some orders a
 * second payment request. onCreate reads a BuyBean, process flags, credit flags and a server time
 * from the arguments, and onCreateView fills in the fund name, code, amount and payment method.
 * The payment area is shown only when the server time falls between 14:50 and 15:01 on the
 * device's current date. A confirm click checks the bean and password, shows a loading dialog and
 * posts the encrypted order to one of two endpoints picked by the bean's buy URL. Replies to the
 * order and to the follow-up payment request both return through onResponse or onRequestError, and
 * payInitiated tells the two stages apart. Success opens a result fragment, or shows a status
 * dialog when the buy type is not "0".
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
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

import com.melretor.hexin.android.bank.melretor.activity.Browser;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.fundtrade.obj.ParamOpenFundAccBean;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PasswordFocusListener;
import unnamed.PayStatusDialogListener;
import unnamed.PayErrorHelpListener;
import unnamed.BuyFailDialogListener;
import unnamed.HideLoadingRunnable2;
import unnamed.CreditErrorDialogListener;
import unnamed.RequestCallback;
import unnamed.BuyBean;
import unnamed.RequestParams;
import unnamed.HttpClient;
import unnamed.ResponseCodes;
import unnamed.DateUtils;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.PasswordEncryptor;
import unnamed.StringUtils;
import unnamed.ErrorLog;

/**
 * 交易申购确认页面
 *
 */
public class BuyThirdFragment extends BaseFragment implements
		OnClickListener, RequestCallback {
	private TextView fundNameView = null;// 基金名称
	private TextView fundCodeView = null;// 基金代码
	private TextView amountView = null;// 购买金额
	private TextView payMethodView = null;// 支付方式
	private EditText passwordInput = null;// 密码键盘
	private Button buyButton = null;// 购买按钮
	/**
	 * Built lazily by showLoadingDialog and reused on later submissions; onDestroyView dismisses
	 * it and sets it back to null.
	 */
	private Dialog loadingDialog2 = null;
	
	private BuyBean buyBean = null;// 基金基础信息、交易信息bean
	/**
	 * Taken from the order response's singleData, copied into the payment request, and handed to
	 * onBuySuccess once payment succeeds.
	 */
	private String appSheetSerialNo = null;
	/**
	 * The value "process_singleFundDetail_add" changes where navigateBack returns to and which
	 * process value the success page receives.
	 */
	private String process = null;
	/**
	 * Added to the order body only on the "shen" route, and only when both this and creditType are
	 * non-null and non-empty.
	 */
	private String isCredit = "";// 是否是信用账户购买申请
	private String creditType = "";// 信用账户操作
	private View container = null;
	/**
	 * Must be parseable by DateUtils.parseDate; when it is null or blank, isInPayWindow returns
	 * false and the payment area stays hidden.
	 */
	private String serverTime = null;
	private TextView helpView = null;
	/**
	 * Cleared on every confirm click and set just before the payment request is sent, so a network
	 * error is reported according to the stage that failed.
	 */
	private boolean payInitiated = false;// 快捷支付请求是否已发出

	private void navigateBack() {
		// When entered from the single fund detail page, the back stack is popped to the
		// "singleFundDetail" entry; flag 0 leaves that entry itself on top.
		if("process_singleFundDetail_add".equals(BuyThirdFragment.this.process)){
			FragmentManager fragmentManager = BuyThirdFragment.this.getFragmentManager();
			// 从singleFundDetail页面跳转进来的
			fragmentManager.popBackStack("singleFundDetail", 0);
		}else{
			FragmentManager fm  = BuyThirdFragment.this.getFragmentManager();
			// An empty back stack puts the account fragment in the frame. Otherwise the activity
			// is finished only when it is a FundTradeActivity, and in any other host nothing
			// happens.
			if(fm.getBackStackEntryCount() == 0){
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				MyAccountFragment accountFragment = new MyAccountFragment();
				fragmentTransaction.replace(R.id.frame_lay_id, accountFragment);
				fragmentTransaction.commit();
			}else if(BuyThirdFragment.this.getActivity()  instanceof FundTradeActivity){
				BuyThirdFragment.this.getActivity().finish();
			}
		}
	}

	/**
	 * 是否在前置交易窗口时间
	 *
	 * @return
	 */
	private boolean isInPayWindow() {
		boolean ret = false;
		// The window is built from the device's date plus fixed clock times, but the instant
		// tested is the server's time. For example, if getCurrentDate gives D, a server time of "D
		// 14:55:00" is tested against "D 14:50:00" and "D 15:01:00".
		if(this.serverTime != null && !DateUtils.isBlankDate(this.serverTime)){
			try {
				String currentDate = DateUtils.getCurrentDate();// 获取系统时间
				String startLimitDate = currentDate + " 14:50:00";
				String endLimitDate = currentDate + " 15:01:00";
				Date startDate = DateUtils.parseDate(startLimitDate);// 前置交易开始时间
				Date endDate = DateUtils.parseDate(endLimitDate);// 前置交易结束时间
				Date payDate = DateUtils.parseDate(this.serverTime);
				if(startDate != null && endDate != null && payDate != null){
					ret = DateUtils.isBetween(startDate, endDate, payDate);// 是否在14:50到15:01之间
				}
			} catch (ParseException e) {
				// If any date fails to parse, ret stays false and the payment area is hidden.
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 显示欠款消息
	 *
	 * @param message
	 *            错误提示
	 */
	private void onCreditError(String message) {
		// Logs the fixed fail code rather than the server's code, which showTipDialog logs
		// instead.
		this.logEventWithCode("buy_confirm_fail", this.buyBean.getFundAccBean().getFundCode(), ResponseCodes.FAIL_CODE);
		this.showDialogWithButton(
				this.getActivity(),
				this.getString(R.string.credit_error_title),
				message,
				this.getString(R.string.know_button),
				new CreditErrorDialogListener(this));
	}

	// 显示loading dialog

	private void showLoadingDialog(String message) {
		// The message text is set only when the dialog is first built. Later calls reuse it, so
		// they show the first text, for example the buy text after an earlier subscribe text.
		if (this.loadingDialog2 == null) {
			LayoutInflater inflater = LayoutInflater.from(this.getActivity());
			View view = inflater.inflate(R.layout.progress, null);
	        TextView textView = (TextView) view.findViewById(R.id.prog_text_id);
	        textView.setText(message);
	        
	        this.loadingDialog2 = new Dialog(this.getActivity());
	        this.loadingDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        // Not cancelable, so the user cannot close it while a request is pending. It closes
	        // only through hideLoading2 or onDestroyView.
	        this.loadingDialog2.setCancelable(false);
	        this.loadingDialog2.setContentView(view);
		}
		this.loadingDialog2.show();
	}

	/**
	 * 确认申购-人行
	 *
	 */
	private void confirmBuyForRen() {
		//loading
		if(this.buyBean.getBuyType().equals("0")){
			this.showLoadingDialog(this.getString(R.string.tip_buy_wait));
		}else{
			this.showLoadingDialog(this.getString(R.string.tip_subscribe_wait));
		}

		// The raw password is encrypted and then upper-cased with the default locale before it is
		// sent, and it is never kept in a field.
		String password = passwordInput.getText().toString();
		JSONObject obj = new JSONObject();

		ParamOpenFundAccBean fundAccBean = buyBean.getFundAccBean();
		try {
			obj.put("fundCode", fundAccBean.getFundCode());//基金代码
			obj.put("fundName", fundAccBean.getFundName());//基金名称
			obj.put("registrar", fundAccBean.getRegistrar());//TA注册号
			obj.put("supportShareType", fundAccBean.getSupportShareType());//收费方式
			obj.put("taCode", fundAccBean.getTaCode());//TA代码
			obj.put("transActionAccountId", buyBean.getTransActionAccountId());//交易帐户ID
			obj.put("tradePassword", PasswordEncryptor.encrypt(password).toUpperCase(Locale.getDefault()));//交易密码
			// A null amount is sent as "0".
			obj.put("money", buyBean.getAmount() == null ? "0" : buyBean.getAmount() );//申购金额
			obj.put("userName", AppUtils.getUserName(this.getActivity()));//用户名
			obj.put("operator", StringUtils.getOperator(this.getActivity()));

			// 日志中不输出交易密码
			JSONObject logObj = new JSONObject(obj.toString());
			logObj.remove("tradePassword");
			AppConfig.logDebug("BuyThirdFragment",  "obj =" + logObj.toString());

			Map<String, String> params = new HashMap<String, String>();
			// The whole order travels as one form field, rsBuyDTO, holding the JSON text.
			params.put("rsBuyDTO", obj.toString());
			
			// 发送http请求
			String urlStr = "/rs/trade/ren/"
					+ AppUtils.getUserName(this.getActivity()) + "/result";
			// Debug builds reach the same host on port 8443; the user name is part of the path.
			String url = AppConfig.isDebug ? "https://trade.company.example:8443" + urlStr : "https://trade.company.example" + urlStr;
			RequestParams httpPost = new RequestParams();
			httpPost.method = 1;
			httpPost.params = params;
			httpPost.url = url;
			// This fragment is the callback, so the result arrives in onResponse or
			// onRequestError.
			HttpClient.send(httpPost, this, this.getActivity(), true);

		} catch (Exception e) {
			// Any failure while building the body happens before the send, so the loading dialog
			// is hidden here.
			ErrorLog.logError("confirmBuyForRen error, Exception = " + e.getMessage());
			e.printStackTrace();
			this.hideLoading2();
		}
	}

	/*************************** 申购-深交所 *******************************/

	private void confirmBuyForShen() {
		//loading
		if(this.buyBean.getBuyType().equals("0")){
			this.showLoadingDialog(this.getString(R.string.tip_buy_wait));
		}else{
			this.showLoadingDialog(this.getString(R.string.tip_subscribe_wait));
		}

		String password = passwordInput.getText().toString();
		JSONObject obj = new JSONObject();

		ParamOpenFundAccBean fundAccBean = buyBean.getFundAccBean();
		try {
			obj.put("fundCode", fundAccBean.getFundCode());// 基金代码
			obj.put("fundName", fundAccBean.getFundName());// 基金名称
			obj.put("registrar", fundAccBean.getRegistrar());// TA注册号
			obj.put("supportShareType", fundAccBean.getSupportShareType());// 收费方式
			obj.put("taCode", fundAccBean.getTaCode());// TA代码
			obj.put("transActionAccountId", buyBean.getTransActionAccountId());// 交易帐户Id
			obj.put("tradePassword", PasswordEncryptor.encrypt(password).toUpperCase(Locale.getDefault()));// 交易密码
			obj.put("money", buyBean.getAmount() == null ? "0" : buyBean.getAmount());// 申购金额
			obj.put("userName", AppUtils.getUserName(this.getActivity()));// 用户名
			// Credit fields are added only on the "shen" route; the "ren" body never carries them.
			if(isCredit != null && creditType != null && !"".equals(isCredit) && !"".equals(creditType)){
				obj.put("isCredit", isCredit);// 是否信用交易
				obj.put("creditType", creditType);// 信用交易类型
			}
			obj.put("operator", StringUtils.getOperator(this.getActivity()));

			// 日志中不输出交易密码
			JSONObject logObj = new JSONObject(obj.toString());
			logObj.remove("tradePassword");
			AppConfig.logDebug("BuyThirdFragment", "obj =" + logObj.toString());

			Map<String, String> params = new HashMap<String, String>();
			params.put("rsBuyDTO", obj.toString());

			// 发送http请求
			String urlStr = "/rs/trade/shen/"
					+ AppUtils.getUserName(this.getActivity()) + "/result";
			// Same host choice as the other route; only the path segment "shen" differs.
			String url = AppConfig.isDebug ? "https://trade.company.example:8443" + urlStr : "https://trade.company.example" + urlStr;
			RequestParams httpPost = new RequestParams();
			httpPost.method = 1;
			httpPost.params = params;
			httpPost.url = url;
			HttpClient.send(httpPost, this, this.getActivity(), true);

		} catch (Exception e) {
			ErrorLog.logError("confirmBuyForShen error, Exception = " + e.getMessage());
			e.printStackTrace();

			// Hidden the same way as on the other route, because no callback will arrive for a
			// request that was never sent.
			this.hideLoading2();
		}
	}

	private void hideLoading2() {
		// The hide runs later through mainHandler rather than inline, so it can be called from the
		// request callbacks.
		mainHandler.post(new HideLoadingRunnable2(this));
	}

	private boolean isPasswordEntered() {
		// Only an empty field counts as not entered; spaces pass this check.
		return this.passwordInput.getText().toString().length() != 0;
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		// Uses whichever view holds focus. With no focused view, the keyboard is left as it is.
		View view = BuyThirdFragment.this.getActivity().getCurrentFocus();
		if(view != null){
			InputMethodManager inputManager = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, buyBean stays null. onCreateView then only logs, and onResume's
		// validity check leaves the page.
		Bundle args = this.getArguments();
		if (args != null) {
			this.process = args.getString("process");
			this.buyBean = (BuyBean) args.get("BuyBean");
			this.isCredit = args.getString("isCredit");// 是否是信用账户
			this.creditType = args.getString("creditType");// 信用操作类型
			this.serverTime = args.getString("serverTime");// 系统时间
		}

		// The bottom bar is hidden only when hosted outside FundTradeActivity.
		if(!(getActivity() instanceof FundTradeActivity))AppUtils.setBottomBarVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_buy_third, container,
				false);

		// 后退按钮
		ImageView backView = (ImageView) view.findViewById(R.id.back_view_id);
		backView.setOnClickListener(this);

		this.fundNameView = (TextView) view
				.findViewById(R.id.fund_name_text_id);
		this.fundCodeView = (TextView) view
				.findViewById(R.id.fund_code_text_id);
		this.amountView = (TextView) view
				.findViewById(R.id.buy_amount_text_id);
		this.payMethodView = (TextView) view
				.findViewById(R.id.buy_pay_method_text_id);
		this.passwordInput = (EditText) view.findViewById(R.id.passwd_id);
		this.buyButton = (Button) view.findViewById(R.id.affirm_buy_btn_id);
		this.container = view.findViewById(R.id.container);
		this.helpView = (TextView) view.findViewById(R.id.how_to_pay_id);
		this.helpView.setOnClickListener(this);
		
		// With a null bean, the labels stay empty and the payment area keeps its layout
		// visibility.
		if (this.buyBean == null) {
			Log.e("BuyThirdFragment", "initUI buyBean is NULL");
		} else {
			ParamOpenFundAccBean fundAccBean = buyBean.getFundAccBean();
			String fundName = fundAccBean.getFundName();
			String fundCode = fundAccBean.getFundCode();

			this.fundNameView.setText(fundName);
			this.fundCodeView.setText(fundCode);
			this.amountView.setText(buyBean.getAmount());
			this.payMethodView.setText(this.formatPayMethod(buyBean.getPayMethod()));
			// The payment area is decided once, when the view is created, and is not updated as
			// time passes.
			this.setContainerVisible(this.isInPayWindow());
		}

		// The focus listener gets this fragment. The confirm and back clicks and the help click
		// all go to onClick.
		this.passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));
		this.buyButton.setOnClickListener(this);

		return view;
	}

	private String formatPayMethod(String payMethodStr) {
		// Adds the "使用" prefix to non-empty values, so "card" becomes "使用card". Empty input is
		// returned unchanged.
		if (!StringUtils.isEmpty(payMethodStr)) {
			try {
				payMethodStr = "使用" + payMethodStr;
			} catch (Exception e) {
			}
		}
		return payMethodStr;
	}

	/**
	 * 显示失败提示
	 * @param message
	 */
	private void showTipDialog(String message, String code) {
		// Logs the server's code with the fund code, then shows a dialog whose listener handles
		// the dismissal.
		this.logEventWithCode("buy_confirm_fail", this.buyBean.getFundAccBean().getFundCode(), code);
		this.showDialogWithButton(this.getActivity(), this.getString(R.string.buy_error_title), message, this.getString(R.string.know_button), new BuyFailDialogListener(this));
	}

	private void onBuySuccess(String appSheetSerialNo){
		// Closes the progress kept by AppUtils. The local loading dialog was already hidden by the
		// caller.
		AppUtils.dismissProgress();

		this.logEvent("buy_confirm_success", this.buyBean.getFundAccBean().getFundCode());

		// Buy type "0" opens a result page. Every other type gets a status dialog, and its serial
		// number is null.
		if(this.buyBean.getBuyType().equals("0")){//申购成功
			FragmentTransaction transaction;
			// 购买成功页面
			Bundle args = new Bundle();
			// The process value is passed on so the result page knows which flow started the
			// purchase.
			if ("process_singleFundDetail_add".equals(
					BuyThirdFragment.this.process)) {
				args.putString("process",
						"process_singleFundDetail_add");
			} else {
				args.putString("process",
						"process_fundtradebuy");
			}
			args.putString("appsheetserialno",
					appSheetSerialNo);

			// Picks the result fragment with the same "shen" test that chose the order endpoint.
			if ("shen".equals(BuyThirdFragment.this.buyBean
					.getFundAccBean().getBuyUrl())) {// 深交所
				transaction = BuyThirdFragment.this
						.getActivity()
						.getSupportFragmentManager()
						.beginTransaction();
				Fragment fragment = new ShenBuySuccessFragment();
				fragment.setArguments(args);
				// 在back stack中添加一个
				transaction.addToBackStack("fundTradeBuy");
				transaction.replace(
						R.id.frame_lay_id, fragment);
				transaction.commit();
			} else {// 人行
				transaction = BuyThirdFragment.this
						.getActivity()
						.getSupportFragmentManager()
						.beginTransaction();
				Fragment fragment = new RenBuySuccessFragment();
				fragment.setArguments(args);
				// 在back stack中添加一个
				transaction.addToBackStack("fundTradeBuy");
				transaction.replace(
						R.id.frame_lay_id, fragment);
				transaction.commit();
			}
		}else{//预约申购提示
			this.showDialogWithButton(this.getActivity(), this.getString(R.string.highdlg_title),
					this.getString(R.string.pay_with_bank),
					this.getString(R.string.know_button),
					new PayStatusDialogListener(this));
		}
	}

	private void showPayErrorDialog(String message){
		// The confirm dialog offers a help action through PayErrorHelpListener.
		this.showConfirmDialog(this.getActivity(), message,
				"如何解决", "知道了",
				new PayErrorHelpListener(this));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.affirm_buy_btn_id:// 确认购买

				//隐藏键盘
				this.hideKeyboard();

				// Logged before validation, so it counts taps even when the bean or password check
				// fails.
				this.logEvent("trade_buy_fund", this.buyBean.getFundAccBean().getFundCode());

				// Reset first, so an error on this new order request shows the timeout toast
				// rather than the bank-card dialog.
				this.payInitiated = false;

				// On an invalid bean, isBuyBeanValid has already shown a toast and popped the
				// page, so no other message is shown here.
				if (this.isBuyBeanValid(this.buyBean)) {//基金信息有效
					if (this.isPasswordEntered()) {	//输入交易密码
						// Only "shen" picks that route. Any other value, including null, goes to
						// the "ren" route, since equals is called on the literal.
						if ("shen".equals(this.buyBean.getFundAccBean().getBuyUrl())) {
							this.confirmBuyForShen();
						} else {
							this.confirmBuyForRen();
						}
					}else{
						this.showMessageDialog(this.getActivity(), this.getString(R.string.alert_input_password),
								this.getString(R.string.know_button), null);
					}
				}

				break;

			case R.id.back_view_id:// 后退按钮
				InputMethodManager inputManager = (InputMethodManager) this
						.getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// A keyboard opened explicitly by the user is not hidden.
				inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Pops one entry. navigateBack is not used on this path.
				this.getFragmentManager().popBackStack();
				break;

			case R.id.how_to_pay_id:

				// Help opens through AppUtils here; openHelpPage is a separate route that needs a
				// link.
				AppUtils.openHelp(this.getActivity());

				break;

			default:
				break;
		}
	}

	/**
	 * 更新支付区域
	 *
	 * @param visible
	 */
	private void setContainerVisible(boolean visible) {
		if (this.container != null) {
			this.container.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 买入信息合法性检查
	 *
	 * @param bean
	 * @return
	 */
	private boolean isBuyBeanValid(BuyBean bean) {
		boolean ret = true;
		// A missing bean or an empty amount shows a toast, hides the keyboard and pops the page.
		// onResume calls this too, so returning to the page without purchase data leaves it at
		// once.
		if (bean == null || StringUtils.isEmpty(bean.getAmount())) {// 网络连接出现异常
			ret = false;
			this.showToast("网络连接出错，请重试！", false);
			this.hideKeyboard();
			this.getFragmentManager().popBackStack();
		}
		return ret;
	}

	/**
	 * 请求快捷支付
	 * @param obj
	 */
	private void requestQuickPay(JSONObject obj) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			// The payment body carries bank, card and certificate details, and it is logged whole.
			AppConfig.logDebug("BuyThirdFragment", "jsonObj = " + obj.toString());
			// The payment data travels as the single form field rsPayDTO.
			params.put("rsPayDTO", obj.toString());

			String urlStr = "/rs/pay/allinpay/withhold";
			String url = AppConfig.isDebug ? "https://trade.company.example:8443" + urlStr : "https://trade.company.example" + urlStr;

			RequestParams httpPost = new RequestParams();
			httpPost.method = 1;
			httpPost.params = params;
			httpPost.url = url;
			// The reply also returns through onResponse, where its URL path marks it as the
			// payment result.
			HttpClient.send(httpPost, this, this.getActivity(), true);

		} catch (Exception e) {

			ErrorLog.logError("payForQuickPay error, Exception = " + e.getMessage());

			e.printStackTrace();
		}
	}

	private void openHelpPage(String link){
		// Does nothing when detached or given no link. Otherwise it opens Browser with the link as
		// the "html" extra.
		if(this.isAdded() && this.getActivity() != null && link != null){
			Intent intent = new Intent(this.getActivity(), Browser.class);
			intent.putExtra("title","支付帮助");
			intent.putExtra("html",link);
			this.getActivity().startActivity(intent);
		}
	}

	@Override
	public void onRequestError(Object ex, String url) {
		// Shared by the order and payment requests. payInitiated picks which message is shown, and
		// only while the fragment is attached.
		this.hideLoading2();
		if(this.isAdded()){
			if(this.payInitiated){
				this.showPayErrorDialog(getString(R.string.check_bank_card));
			}else {
				this.showToast(this.getString(R.string.network_timeout), false);
			}
		}
	}

	@Override
	public void onResponse(byte[] data, String url) {
		// A null body hides loading and shows a data error, but only while the fragment is
		// attached.
		if(data == null){
			if(this.isAdded()){
				this.hideLoading2();
				this.showToast(this.getString(R.string.data_error), false);
			}
		}else if (data != null) {
			try {
				// The reply must be UTF-8 JSON with "message" and "code". A missing key throws a
				// JSONException, which ends in the data-error toast below.
				String jsonStr = new String(data, "utf-8");
				JSONObject object = new JSONObject(jsonStr);

				String message = object.getString("message");

				String code = object.getString("code");

				if(this.isAdded()){
					// The URL path separates the payment reply from the order reply. Any URL
					// without the payment path is treated as an order result.
					if(!url.contains("/rs/pay/allinpay/withhold")){//申购请求结果
						if (code.equals(ResponseCodes.SUCCESS_CODE)) {//已收单
							// For buy type "0", the loading dialog is not hidden here; it stays up
							// across both requests.
							if(this.buyBean.getBuyType().equals("0")){
								// singleData must hold every key read below. If one is missing,
								// the JSONException skips the payment request.
								JSONObject object3 = object.getJSONObject("singleData");
								this.appSheetSerialNo = object3.getString("appSheetSerialNo");

								JSONObject obj = new JSONObject();
								obj.put("txAmount",this.buyBean.getAmount() == null ? "0" : this.buyBean.getAmount());// 交易金额
								obj.put("appSheetSerialNo", appSheetSerialNo);// 交易流水号
								obj.put("bankID", object3.getString("bankID"));// 银行ID
								obj.put("capitalAcc",object3.getString("capitalAcc"));// 账号
								obj.put("certificateNo",object3.getString("certificateNo"));// 证件号
								obj.put("cardNo", object3.getString("cardNo"));// 银行卡号
								obj.put("certificateTypeID",object3.getString("certificateTypeID"));// 证件类型
								obj.put("fundNo", object3 .getString("fundNo"));// 基金序号
								obj.put("billNo", object3 .getString("billNo"));// 账单号
								// Set before sending, so a network failure on the payment request
								// shows the bank-card dialog.
								this.payInitiated = true;
								this.requestQuickPay(obj);
							}else {//预约申购
								// 不发起支付，直接显示买入成功结果
								this.hideLoading2();
								// Other buy types finish without payment, so no serial number is
								// passed on.
								this.onBuySuccess(null);
							}
						}else if(code.equals(ResponseCodes.CREDIT_ERROR_CODE) && message.contains(BuyThirdFragment.this.getString(R.string.credit_uncleared_prompt))){
							this.hideLoading2();
							this.onCreditError(message);
						} else {//提示失败信息
							this.hideLoading2();
							this.showTipDialog(message, code);
						}

					} else {//快捷支付结果
						// A successful payment completes the purchase, using the serial number
						// stored from the order reply.
						if (code.equals(ResponseCodes.SUCCESS_CODE)) {//申购成功
							this.hideLoading2();
							this.onBuySuccess(this.appSheetSerialNo);
						}else if(code.equals(ResponseCodes.CREDIT_ERROR_CODE) && message.contains(this.getString(R.string.credit_uncleared_prompt))){
							this.hideLoading2();
							this.onCreditError(message);
						}else{//购买失败
							this.hideLoading2();
							this.showTipDialog(message, code);
						}
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
				// The dialog is hidden even when detached, but the toast is shown only while the
				// fragment is attached.
				this.hideLoading2();
				if(this.isAdded()){
					this.showToast(this.getString(R.string.data_error), false);
				}
			}
		}
	}

	@Override
	public void onPause() {
		// The page id is set before super.onPause runs.
		this.setPageId("2003");
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The result is ignored; the call runs only to leave the page when the purchase data is
		// invalid.
		this.isBuyBeanValid(this.buyBean);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Dismissing here keeps the dialog from outliving the view. Clearing the field makes the
		// next showLoadingDialog build a fresh dialog.
		if(BuyThirdFragment.this.loadingDialog2 != null){
			this.loadingDialog2.dismiss();
			this.loadingDialog2 = null;
		}
	}
}
