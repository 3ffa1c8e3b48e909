/*
 * Shows the detail page for one fund purchase or subscription order, identified by an application
 * serial number, and lets the user revoke it. Creating the view sends a query; onRequestSucceeded
 * parses the response into one TradeRecord and a flattened list of TradeConfirmRecord, then posts
 * a UI-update runnable. updateUi fills the header and picks a status layout from the confirm flag.
 * Each status method inflates a fresh status view through inflateStatusView, writes to the widget
 * fields that call rebinds, swaps the view into the content container and sets a footer. Revoking
 * runs from the action button through an optional confirmation and a password dialog to
 * sendRevokeRequest; both requests share one callback, told apart by URL, and a successful revoke
 * re-queries.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertDialogListener;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.DateUtils;
import unnamed.ErrorDialogListener;
import unnamed.HideLoadingProgressRunnable;
import unnamed.HttpClient;
import unnamed.PasswordConfirmListener;
import unnamed.PasswordEncryptor;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.ResponseCodes;
import unnamed.RevokeConfirmListener;
import unnamed.ShowQueryingProgressRunnable;
import unnamed.ShowRevokingProgressRunnable;
import unnamed.StringUtils;
import unnamed.TradeConfirmRecord;
import unnamed.TradeRecord;
import unnamed.UpdateUiRunnable;

/**
 * 类功能说明：申购详情
 */
public class TradeShenBuyDetailFragment extends BaseFragment implements
		View.OnClickListener, ConnectionChangeReceiver.NetWorkConnectListener, RequestCallback {
	/**
	 * Title-bar buttons. onClick routes them by view id: the back button calls goBack, and the
	 * action button starts the revoke flow. updateUi shows the action button only for a revocable
	 * order.
	 */
	private ImageView backButton = null;
	private Button actionButton = null;

	/**
	 * Read from the fragment arguments in onCreate and sent as the only query parameter; it stays
	 * null if the arguments lack the key.
	 */
	private String appSheetSerialNo;// 申请单流水号
	/**
	 * Set by parseTradeDetail from the query response and read by almost every display method and
	 * by the revoke request. It stays null until a query response yields at least one row.
	 */
	private TradeRecord tradeDetail = null;
	/**
	 * Confirmation records from the response's listData. The list is replaced as a whole only when
	 * parsing finishes without a JSON error.
	 */
	private List<TradeConfirmRecord> tradeList = null;
	
	private TextView subtitleLabel;
	private TextView serialNoText;
	private TextView fundNameText;
	private TextView fundCodeText;
	private TextView titleLabel;
	private TextView tailNumberText;
	private TextView applyAmountText;
	private TextView titleText;
	private TextView hintText;


	/**
	 * Set from outside through setDialog. onDestroyView dismisses and clears it so it does not
	 * outlive the view.
	 */
	private Dialog dialog = null;
	/**
	 * Reassigned each time showPasswordDialog inflates the password layout, and read by other
	 * classes through getInputEditText.
	 */
	private EditText inputEditText;// 交易密码编辑框
	/**
	 * Entry flow name from the arguments. goBack compares it with fixed flow names to choose how
	 * to leave the page.
	 */
	private String process;

	/**
	 * Holds one status view at a time, because showContent empties it before adding the new one.
	 */
	private LinearLayout contentContainer;
	private ImageView statusIcon;
	private ImageView stepIconOne;
	private ImageView stepIconTwo;
	private TextView payStatusText;
	private TextView timeText;
	private TextView amountText;
	private TextView dateText;
	private TextView arrivalLabel;
	private TextView arrivalText;

	private LinearLayout arrivalContainer;
	private ImageView indicatorOne;
	private ImageView indicatorTwo;

	/**
	 * Holds the view built by buildFooterView and is replaced the same way as contentContainer.
	 */
	private LinearLayout footerContainer;

	private Button customerServiceButton;
	
	/**
	 * When it equals process_fundTradeSuccess, updateUi hides the revoke button even for a
	 * revocable order.
	 */
	private String fromProcess;

	/**
	 * Bound to the looper of the thread that constructs the fragment. Progress and UI changes are
	 * posted through it instead of running directly inside the request callbacks.
	 */
	private Handler handler = new Handler();

		
	/**
	 * Consumes every back press so the flow-specific navigation in goBack replaces the default
	 * behaviour.
	 */
	@Override
	public boolean onBackPressed() {
		goBack();
		return true;
	}

	/**
	 * 初始化控件，设置监听
	 * */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent. The header widgets below are looked up here, and the status
		// area is filled later, once data has arrived.
		View view = inflater.inflate(2130903360, null);

		// 标题栏
		backButton = (ImageView) view.findViewById(2131166848);
		actionButton = (Button) view.findViewById(2131166849);
		customerServiceButton=(Button) view.findViewById(2131166860);

		subtitleLabel=(TextView) view.findViewById(2131166855);

		// 基金详情
		serialNoText = (TextView) view.findViewById(2131166893);
		fundNameText = (TextView) view.findViewById(2131166663);
		fundCodeText = (TextView) view.findViewById(2131166664);
		
		hintText=(TextView) view.findViewById(2131166891);
		titleLabel=(TextView) view.findViewById(2131166889);
		tailNumberText = (TextView) view.findViewById(2131166892);
		applyAmountText = (TextView) view.findViewById(2131166890);
		titleText = (TextView) view.findViewById(2131166854);

		// 内容
		contentContainer = (LinearLayout) view
				.findViewById(2131166857);
		// 底部提示
		footerContainer = (LinearLayout) view
				.findViewById(2131166858);

		// One listener serves all three buttons, and onClick tells them apart by id.
		backButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		customerServiceButton.setOnClickListener(this);
		// The query starts here, so each recreation of the view fetches again; results arrive in
		// onRequestSucceeded or onRequestFailed.
		queryTradeDetail();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Navigation is hidden only when the host is not FundTradeActivity. goBack uses the same
		// host check when the flow is unknown.
		if (!(getActivity() instanceof FundTradeActivity)) {
			AppUtils.setNavigationVisibility(View.GONE);
		}
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Each key must match the one the caller used; a missing key leaves its field null.
			appSheetSerialNo = bundle.getString("appsheetserialno");
			process = bundle.getString("process");
			fromProcess=bundle.getString("process_isTradeSuccess");
		}
		// Registers this fragment with the shared receiver so that onNetworkConnected can run the
		// query again.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);

	}
	
	@Override
	public void onNetworkConnected() {
		// Re-queries only while attached, because the query needs the activity for the account id
		// and for the request.
		if (isAdded()) {
			queryTradeDetail();
		}
	}

	@Override
	public void onNetWorkDisConnedted() {

	}

	/**
	 * 确定按钮和返回按钮被点击时的处理情况
	 * */
	@Override
	public void onClick(View view) {
		// The cases match the ids of the back, action and customer-service buttons looked up in
		// onCreateView.
		switch (view.getId()) {
		case 2131166848:
			goBack();
			break;
		case 2131166849:
			if (isAdded()) {
				showRevokeDialog();
			}
			break;
		case 2131166860:
			if (isAdded()) {
				// 友盟统计
				MobclickAgent.onEvent(getActivity(), "trade_shen_ren_detail_to_kfzx_onclick");
				AppUtils.openCustomerService(getActivity());
			}
			break;
		}
	}

	/**
	 * 详情页，点击撤销：已付款先弹出确认框，否则直接输入交易密码
	 */
	private void showRevokeDialog() {
		// Any check flag other than "0" goes straight to the password dialog. For "0", which the
		// status methods show as paid, a confirmation appears first and its listener receives this
		// fragment. The action button becomes visible only in updateUi, after tradeDetail is set.
		if (!"0".equals(tradeDetail.getCheckFlag())) {
			showPasswordDialog();
		} else {
			showIconDialog(getActivity(),
					getString(2131362188), getString(2131362186),
					3, getString(2131361846),
					getString(2131361843),
					new RevokeConfirmListener(this));
		}
	}

	/** 通过流水号 获取交易实例对象 */
	private void queryTradeDetail() {
		// Posted through the handler, so the indicator appears after this call returns. Both
		// onRequestSucceeded and onRequestFailed hide it again.
		showQueryingProgress();
		RequestParams params = new RequestParams();
		
		// The account id is part of the path. onRequestSucceeded recognises this response by the
		// path prefix, so changing the path means changing that check as well.
		String url = "/rs/query/shenbuytradelist/" + AppUtils.getAccountId(getActivity());

		if (AppConfig.DEBUG) {
			params.url = "https://trade.fundservice.example:8443" + url;
		} else {
			params.url = "https://trade.fundservice.example" + url;
		}
		// The revoke request uses a different method value; HttpClient interprets both.
		params.method = 0;
		HashMap<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("appsheetserialno", appSheetSerialNo);
		params.params = requestParamsMap;
		// This fragment is the callback for this query and for the revoke request.
		HttpClient.sendRequest(params, this, getActivity(), true);
	}

	/** 通过流水号，解析交易实例对象 */
	private void parseTradeDetail(JSONObject jsonObject) {
		// Rows come from singleData.ov_cursor. Each row builds a new TradeRecord and assigns it to
		// tradeDetail, so with several rows the last one is kept, and with none tradeDetail keeps
		// its previous value.
		try {
			JSONArray jsonArray = jsonObject.getJSONObject("singleData").getJSONArray(
					"ov_cursor");
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject itemJsonObject = jsonArray.getJSONObject(i);
				tradeDetail = new TradeRecord();
				tradeDetail.setSeq(itemJsonObject.getString("seq"));
				tradeDetail.setFundType(itemJsonObject.getString("fundType"));
				tradeDetail.setFundCode(itemJsonObject.getString("vc_fundcode"));
				tradeDetail.setFundName(itemJsonObject.getString("vc_fundname"));
				tradeDetail.setNum(itemJsonObject.getString("num"));
				tradeDetail.setCancelFlag(itemJsonObject.getString("cancelflag"));
				tradeDetail.setAcceptTime(itemJsonObject.getString("vc_accepttime"));
				tradeDetail.setTransactionAccountId(itemJsonObject
						.getString("vc_transactionaccountid"));
				tradeDetail.setTransactionDate(itemJsonObject.getString("vc_transactiondate"));
				tradeDetail.setTransactionTime(itemJsonObject.getString("vc_transactiontime"));
				tradeDetail.setShareType(itemJsonObject.getString("c_sharetype"));
				tradeDetail.setBusinessCode(itemJsonObject.getString("vc_businesscode"));
				tradeDetail.setApplicationAmount(itemJsonObject
						.getString("nd_applicationamount"));
				tradeDetail.setConfirmedVol(itemJsonObject.getString("nd_confirmedvol"));
				tradeDetail.setNav(itemJsonObject.getString("nd_nav"));
				tradeDetail.setConfirmFlagName(itemJsonObject
						.getString("c_confirmflagname"));
				tradeDetail.setCheckFlag(itemJsonObject.getString("c_checkflag"));
				tradeDetail.setBankAccount(itemJsonObject.getString("vc_bankaccount"));
				tradeDetail.setBankName(itemJsonObject.getString("vc_bankname"));
				tradeDetail.setCapitalMethod(itemJsonObject
						.getString("capitalmethod"));
				tradeDetail.setCapitalMethodName(itemJsonObject
						.getString("capitalmethodname"));
				tradeDetail.setAppSheetSerialNo(itemJsonObject
						.getString("vc_appsheetserialno"));
				tradeDetail.setCheckFlagName(itemJsonObject
						.getString("checkflagname"));
				tradeDetail.setConfirmFlag(itemJsonObject
						.getString("c_confirmflag"));
				tradeDetail.setConfirmTime(itemJsonObject
						.getString("vc_confirmtime"));
				tradeDetail.setToAccountTime(itemJsonObject
						.getString("vc_toaccounttime"));

				tradeDetail.setShowIncomeDay(itemJsonObject
						.getString("showIncomeDay"));
				tradeDetail.setSysTime(itemJsonObject.getString("sysTime"));
				// The only field read with optString, which does not throw on a missing key. Any
				// getString above that fails throws, skips the remaining fields and leaves
				// tradeDetail partly filled.
				tradeDetail.setCancelTime(itemJsonObject.optString("vc_canceltime"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** 业务代码 022 为申购 */
	private boolean isShenBuyBusiness(){
		// Reads tradeDetail, so it may be called only after parseTradeDetail has produced a
		// record; parseTradeList and every display method depend on this order.
		String businessCode = tradeDetail.getBusinessCode();
		AppConfig.logD(TradeShenBuyDetailFragment.class.getSimpleName(), "businessCode = " + businessCode);
		return "022".equals(businessCode);
	}

	private void parseTradeList(JSONObject jsonObject) {
		try {
			// listData is an array of arrays, and every inner object is flattened in order into
			// one list; for example [[a],[b,c]] gives a, b, c.
			JSONArray jsonArray1 = jsonObject.getJSONArray("listData");
			List<TradeConfirmRecord> detailList = new ArrayList<TradeConfirmRecord>();
			int size = jsonArray1.length();
			for (int i = 0; i < size; i++) {
				JSONArray jsonArray2 = jsonArray1.getJSONArray(i);
				for (int j = 0; j < jsonArray2.length(); j++) {
					TradeConfirmRecord info = new TradeConfirmRecord();
					JSONObject jsonObject1 = jsonArray2.getJSONObject(j);
					info.setFundCode(jsonObject1.getString("vc_fundcode"));
					info.setFundName(jsonObject1.getString("vc_fundname"));
					info.setTransactionAccountId(jsonObject1.getString("vc_transactionaccountid"));
					info.setShareType(jsonObject1.getString("c_sharetype"));
					info.setBusinessCode(jsonObject1.getString("vc_businesscode"));
					info.setBusinessName(jsonObject1.getString("vc_businessname"));
					info.setConfirmedVol(jsonObject1.getString("nd_confirmedvol"));
					info.setNav(jsonObject1.getString("nd_nav"));
					info.setConfirmedAmount(jsonObject1.getString("nd_confirmedamount"));
					info.setTransactionCfmDate(jsonObject1.getString("vc_transactioncfmdate"));
					info.setTaSerialNo(jsonObject1.getString("vc_taserialno"));
					info.setReturnCode(jsonObject1.getString("vc_returncode"));
					info.setErrMsg(jsonObject1.getString("vc_errmsg"));
					info.setDefDividendMethod(jsonObject1.getString("c_defdividendmethod"));
					info.setCharge(jsonObject1.getString("nd_charge"));
					// The commission discount field is read only for business code 022, so rows
					// from other businesses need not carry it.
					if(isShenBuyBusiness()){
						info.setDiscountRateOfCommission(jsonObject1.getString("nd_discountrateofcommission"));
					}
					detailList.add(info);
				}
			}
			// Assigned only after every row has parsed, so a JSON error leaves the previous list
			// in place.
			tradeList = detailList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showContent(View contentView) {
		// Removing first keeps a single status view. The view passed in comes from
		// inflateStatusView, and the show methods have already filled its fields.
		if (contentContainer.getChildCount() > 0) {
			contentContainer.removeAllViews();
		}
		contentContainer.addView(contentView);
	}

	private void showFooter(View footerView) {
		if (footerContainer.getChildCount() > 0) {
			footerContainer.removeAllViews();
		}
		footerContainer.addView(footerView);
	}

	/**
	 * Inflates a new footer. Each label keeps its layout visibility unless it is given non-empty
	 * text, in which case it is made visible and filled.
	 */
	private View buildFooterView(String tipLabelText,
			String customerServiceLabelText) {
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View view = layoutInflater.inflate(
				2130903358, null);
		TextView tipLabel = (TextView) view
				.findViewById(2131166884);
		TextView cusServerLabel = (TextView) view
				.findViewById(2131166885);
		if (tipLabelText != null && !"".equals(tipLabelText)) {
			tipLabel.setVisibility(View.VISIBLE);
			tipLabel.setText(tipLabelText);
		}
		if (customerServiceLabelText != null
				&& !"".equals(customerServiceLabelText)) {
			cusServerLabel.setVisibility(View.VISIBLE);
			cusServerLabel.setText(customerServiceLabelText);
		}
		// A side effect of every footer build: the header's customer-service button becomes
		// visible whenever any status shows a footer.
		customerServiceButton.setVisibility(View.VISIBLE);
		return view;
	}

	/**
	 * 弹出输入交易密码界面
	 */
	private void showPasswordDialog() {
		// Does nothing while detached or before the trade has loaded. The amount line is the raw
		// application amount string with a yuan suffix.
		if (isAdded() && tradeDetail != null) {
			LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
			View view = layoutInflater.inflate(2130903359,
					null);
			inputEditText = (EditText) view
					.findViewById(2131166888);
			TextView amountLabel = (TextView) view
					.findViewById(2131166886);
			TextView fundNameLabel = (TextView) view
					.findViewById(2131166887);
			fundNameLabel
					.setText("申购 - " + tradeDetail.getFundName());
			amountLabel
					.setText(tradeDetail.getApplicationAmount()
							+ "元");

			// PasswordConfirmListener receives this fragment. The static accessors at the end of
			// the class expose the input field, the dialog and the record to other classes.
			showViewTwoButtonDialog(getActivity(), getString(2131362183),
					view, getString(2131361843),
					getString(2131361845), new PasswordConfirmListener(this), true);
		}
	}
	
	/**
	 * Used for confirm failures when the business code is not 022. With a single record, the
	 * subscription failed outright and the share step shows that no arrival is needed. With more
	 * records, record 0 (passed in as trade) is the accepted part and record 1 is the failed part.
	 */
	private void showBuyResult(TradeConfirmRecord trade) {
		if (tradeList.size() == 1) {
			amountText
					.setText("认购失败：" + trade.getErrMsg());
			amountText.setTextColor(Color.rgb(0xf4, 0x35, 0x31));
			String confirmDate = DateUtils.formatDate(trade
					.getTransactionCfmDate(), "yyyy.MM.dd",
					"MM-dd");
			dateText.setText(confirmDate);
			stepIconOne.setImageResource(2130838206);
			arrivalLabel
					.setText("份额到账");
			arrivalText.setText("无需");
		} else {
			// Only indexes 0 and 1 act. Index 0 uses the passed-in trade, which
			// showConfirmFailureState also takes from index 0; later records are ignored.
			for (int i = 0; i < tradeList.size(); i++) {
				if (i == 0) {// 认购接受
					amountText
							.setText("认购接受:" + trade.getConfirmedAmount()
									+ "元");
					amountText.setTextColor(Color.rgb(0x27, 0xae, 0x60));

					String confirmDate = DateUtils.formatDate(trade.getTransactionCfmDate(),
							"yyyy.MM.dd",
							"MM-dd");
					dateText.setText(confirmDate);
					stepIconOne.setImageResource(2130838207);
				} else if (i == 1) {// 认购失败
					TradeConfirmRecord detailInfo = tradeList.get(i);
					arrivalLabel
							.setText("认购失败：" + detailInfo.getErrMsg());
					arrivalLabel.setTextColor(Color.rgb(0xf4, 0x35, 0x31));

					String failureDate = DateUtils.formatDate(detailInfo.getTransactionCfmDate(),
							"yyyy.MM.dd",
							"MM-dd");
					arrivalText.setText(failureDate);
					stepIconTwo.setImageResource(2130838206);
				}
			}

		}
	}
	
	/**
	 * For settled orders whose business code is not 022. One record means the subscription was
	 * accepted but the fund is not yet established; two or more records mean shares have arrived.
	 */
	private void showBuyStatusMulti() {
		if (tradeList.size() == 1) {
			showPendingEstablishment();
		} else {
			showMultiBuyStatus();
		}
	}

	/**
	 * Record 0 fills the payment and acceptance steps, and record 1 fills the share arrival step;
	 * later records are ignored. The footer is set once, after the loop.
	 */
	private void showMultiBuyStatus() {
		for (int i = 0; i < tradeList.size(); i++) {
			TradeConfirmRecord info1 = null;
			if (i == 0) {// 认购接受
				info1 = tradeList.get(i);
				titleText.setText("交易成功");
				payStatusText
						.setText("成功付款");
				payStatusText.setTextColor(Color.rgb(0x27, 0xae, 0x60));
				String invokeTime = DateUtils.formatDate(tradeDetail.getAcceptTime(),
						"yyyy.MM.dd HH:mm:ss",
						"MM-dd HH:mm");

				timeText.setText(invokeTime);
				statusIcon
						.setImageResource(2130838207);

				amountText.setText("认购接受:" + info1.getConfirmedAmount() + "元");
				amountText.setTextColor(Color.rgb(0x27, 0xae, 0x60));

				String confirmDate = DateUtils.formatDate(info1.getTransactionCfmDate(),
						"yyyy.MM.dd",
						"MM-dd");
				dateText.setText(confirmDate);
				stepIconOne.setImageResource(2130838207);
				indicatorOne.setBackgroundResource(2131230793);
			} else if (i == 1) {// 份额到账
				info1 = tradeList.get(i);
				arrivalLabel
						.setText("份额到账：" + info1.getConfirmedVol() + "份");
				arrivalLabel.setTextColor(Color.rgb(0x27, 0xae, 0x60));
				indicatorTwo
						.setBackgroundResource(2131230793);

				String successDate = DateUtils.formatDate(info1.getTransactionCfmDate(),
						"yyyy.MM.dd",
						"MM-dd");
				// For fund type "0" the arrival text is the date alone. Other fund types append
				// record 1's charge in brackets after the formatted date.
				if ("0".equals(tradeDetail.getFundType())) {
					arrivalText.setText(successDate);
				} else {
					arrivalText
							.setText(successDate
									+ "（手续费：" + info1.getCharge()
									+ "）");
				}
				stepIconTwo.setImageResource(2130838207);
			}
		}
		// Fixed footer strings for the shares-arrived case.
		showFooter(buildFooterView(
				getString(2131362490),
				getString(2131362491)));
	}
	
	/**
	 * Confirm failure for business code 022. Fund type "0" keeps the arrival row with a no-income
	 * text. Other types hide the arrival row and its indicator, which leaves only the payment and
	 * confirmation steps.
	 */
	private void showConfirmFailed(TradeConfirmRecord info) {
		amountText
				.setText("确认失败：" + info.getErrMsg());
		amountText.setTextColor(Color.rgb(0xf4, 0x35, 0x31));
		String confirmDate = DateUtils
				.formatDate(info.getTransactionCfmDate(), "yyyy.MM.dd",
						"MM-dd");
		dateText.setText(confirmDate);
		stepIconOne.setImageResource(2130838206);

		// The same fund-type split appears in showConfirmingState, showAwaitingPayment and
		// showUnpaidState.
		if ("0".equals(tradeDetail.getFundType())) {
			arrivalLabel
					.setText("收益到账");
			arrivalText.setText("无收益");// 无收益

			stepIconTwo.setImageResource(2130838205);

		} else {
			arrivalContainer.setVisibility(View.GONE);
			indicatorTwo.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The views are filled only when there is exactly one confirmation record; with any other
	 * count, only the title changes.
	 */
	private void showBuySuccess() {
		titleText.setText("交易成功");
		if (tradeList.size() == 1) {
			TradeConfirmRecord detailInfo = tradeList.get(0);
			payStatusText
					.setText("成功付款");
			payStatusText.setTextColor(Color.rgb(0x27, 0xae, 0x60));

			String invokeTime = DateUtils.formatDate(tradeDetail.getAcceptTime(),
					"yyyy.MM.dd HH:mm:ss",
					"MM-dd HH:mm");
			timeText.setText(invokeTime);
			statusIcon.setImageResource(2130838207);

			amountText.setText("确认购买份额：" + detailInfo.getConfirmedVol() + "份");
			amountText.setTextColor(Color.rgb(0x27, 0xae, 0x60));

			String confirmDate = DateUtils.formatDate(detailInfo.getTransactionCfmDate(),
					"yyyy.MM.dd",
					"MM-dd");
			stepIconOne.setImageResource(2130838207);
			indicatorOne.setBackgroundResource(2131230793);

			// Fund type "0" shows the date alone, followed by an income step. Other types show the
			// fee after the date and hide the arrival row.
			if ("0".equals(tradeDetail.getFundType())) {
				dateText.setText(confirmDate);
				arrivalLabel.setText("收益到账");

				String arrivalDate = tradeDetail.getShowIncomeDay();
				// Compares against the server time carried in the record, not the device clock.
				// isSysTimeAfter returns false for dates it cannot parse, so such a date is shown
				// as still expected.
				boolean isArrivalAlready = isSysTimeAfter(arrivalDate,
						"yyyyMMdd HH:mm:ss");
				if (isArrivalAlready) {// 已经到了收益到账的日期
					arrivalLabel.setTextColor(Color.rgb(0x27, 0xae, 0x60));
					arrivalDate = DateUtils.formatDate(arrivalDate,
							"yyyyMMdd HH:mm:ss",
							"MM-dd HH:mm");

					arrivalText.setText(arrivalDate);
					stepIconTwo.setImageResource(2130838207);
					indicatorTwo.setBackgroundResource(2131230793);
				} else {
					arrivalLabel.setTextColor(Color.rgb(0xf8, 0x71, 0x0b));

					arrivalDate = DateUtils.formatDate(arrivalDate,
							"yyyyMMdd HH:mm:ss",
							"MM-dd HH:mm");

					arrivalText.setText("预计 " + arrivalDate);
					stepIconTwo.setImageResource(2130838208);
				}

				String footerTitle = getString(2131362487);
				String footerPrompt = getString(2131362488);
				showFooter(buildFooterView(footerTitle, footerPrompt));
			} else {
				dateText.setText(confirmDate + "（手续费：" + detailInfo.getCharge() + "）");
				arrivalContainer.setVisibility(View.GONE);
				indicatorTwo.setVisibility(View.GONE);

				String footerTitle = getString(2131362504);
				String footerPrompt = getString(2131362489);
				showFooter(buildFooterView(footerTitle, footerPrompt));
			}
		}

	}
	
	
	/**
	 * Shared header for confirm failures. Check flag "0" shows paid in green, "1" shows unpaid,
	 * and any other value shows payment failed.
	 */
	private void showFailureHeader(){
		titleText.setText("交易失败");
		String invokeTime = DateUtils.formatDate(
				tradeDetail.getAcceptTime(), "yyyy.MM.dd HH:mm:ss",
				"MM-dd HH:mm");

		timeText.setText(invokeTime);

		if ("0".equals(tradeDetail
				.getCheckFlag())) {// 已付款，显示绿色
			payStatusText
					.setText("成功付款");
			payStatusText.setTextColor(Color.rgb(0x27, 0xae, 0x60));

			statusIcon
					.setImageResource(2130838207);
		} else if ("1".equals(tradeDetail
				.getCheckFlag())) {
			payStatusText
					.setText("未付款");
			payStatusText.setTextColor(Color.rgb(0xf8, 0x71, 0x0b));

			statusIcon.setImageResource(2130838208);
		} else {
			payStatusText
					.setText("付款失败");
			payStatusText.setTextColor(Color.rgb(0xf4, 0x35, 0x31));

			statusIcon
					.setImageResource(2130838206);
		}
	}
	
	/**
	 * Handles confirm flags 2, 3 and 5, and any unknown flag. It needs a non-empty confirmation
	 * list; otherwise nothing changes and the earlier content stays. inflateStatusView must run
	 * first, because it rebinds the fields that the branch methods write to.
	 */
	private void showTradeState() {
		if(isAdded() && tradeList != null && tradeList.size() > 0){
			View contentView = inflateStatusView();
			// Business code 022 goes to the single-record success view; any other code goes to the
			// subscription views.
			if(isShenBuyBusiness()){
				showBuySuccess();
			}else{
				showBuyStatusMulti();
			}
			showContent(contentView);	
		}

	}
	
	// 正在确认
	private void showConfirmingState() {// 待确认状态
		// Paid but awaiting confirmation. The confirm time is parsed as yyyy.MM.dd HH:mm, while
		// showIncomeDay uses yyyyMMdd HH:mm:ss, the same format as the server time.
		titleText.setText("等待基金公司确认");
		payStatusText.setText("成功付款");
		payStatusText.setTextColor(Color.rgb(0x27, 0xae, 0x60));
		statusIcon.setImageResource(2130838207);

		amountText.setText("确认购买份额");
		amountText.setTextColor(Color.rgb(0xf8, 0x71, 0x0b));

		String confirmDate = DateUtils
				.formatDate(tradeDetail.getConfirmTime(),
						"yyyy.MM.dd HH:mm",
						"MM-dd HH:mm");
		dateText.setText("预计 " + confirmDate);

		stepIconOne.setImageResource(2130838208);
		if ("0".equals(tradeDetail.getFundType())) {
			arrivalLabel.setText("收益到账");
			String arrivalDate = DateUtils.formatDate(tradeDetail.getShowIncomeDay(),
					"yyyyMMdd HH:mm:ss",
					"MM-dd HH:mm");
			arrivalText.setText("预计 " + arrivalDate);
		} else {
			arrivalContainer.setVisibility(View.GONE);
			indicatorTwo.setVisibility(View.GONE);
		}
	}
	
	// 等待付款结果
	private void showAwaitingPayment(){
		// The outcome of the payment is not yet known. The text matches showUnpaidState except for
		// the title, the payment label and the time line.
		titleText.setText("等待付款结果");
		payStatusText.setText("正在等待付款结果");
		payStatusText.setTextColor(Color.rgb(0xf8, 0x71, 0x0b));
		statusIcon.setImageResource(2130838208);

		amountText.setText("确认购买份额");
		dateText.setText("无需确认");
		
		if ("0".equals(tradeDetail.getFundType())) {
			arrivalLabel.setText("收益到账");
			arrivalText.setText("无收益"); 
		} else {
			arrivalContainer.setVisibility(View.GONE);
			indicatorTwo.setVisibility(View.GONE);
		}

	}
	
	// 未付款
	private void showUnpaidState() {
		// The time line is a fixed text, which overwrites the accept time that showSubscribeState
		// set just before this call.
		titleText.setText("未付款");
		payStatusText.setText("未付款");
		payStatusText.setTextColor(Color.rgb(0xf8, 0x71, 0x0b));
		timeText.setText("需在15:00前付款");
		statusIcon.setImageResource(2130838208);
		amountText.setText("确认购买份额");
		dateText.setText("无需确认");

		if ("0".equals(tradeDetail.getFundType())) {
			arrivalLabel.setText("收益到账");
			arrivalText.setText("无收益");
		} else {
			arrivalContainer.setVisibility(View.GONE);
			indicatorTwo.setVisibility(View.GONE);
		}
	}
	
	//等待基金成立
	private void showPendingEstablishment(){
		// Reads only the first record; it is called when the list for a non-022 order has exactly
		// one entry.
		TradeConfirmRecord info = tradeList.get(0);
		titleText.setText("等待基金成立");
		payStatusText
				.setText("成功付款");
		payStatusText.setTextColor(Color.rgb(0x27, 0xae, 0x60));
		String invokeTime = DateUtils.formatDate(
				tradeDetail.getAcceptTime(), "yyyy.MM.dd HH:mm:ss",
				"MM-dd HH:mm");
		timeText.setText(invokeTime);
		statusIcon.setImageResource(2130838207);

		amountText.setText("认购接受:"
				+ info.getConfirmedAmount() + "元");
		amountText.setTextColor(Color.rgb(0x27, 0xae, 0x60));

		String confirmDate = DateUtils.formatDate(info.getTransactionCfmDate(),
				"yyyy.MM.dd",
				"MM-dd");
		dateText.setText(confirmDate);

		indicatorOne.setBackgroundResource(2131230793);
		stepIconOne.setImageResource(2130838207);

		arrivalLabel.setText("份额到账");
		arrivalLabel.setTextColor(Color.rgb(0xf8, 0x71, 0x0b));
		arrivalText.setText("待基金成立");

		stepIconTwo.setImageResource(2130838208);

		String footerTitle = getString(2131362492);
		String footerPrompt = getString(2131362493);
		showFooter(buildFooterView(footerTitle, footerPrompt));
	}

	
	/**
	 * All three progress helpers post runnables that receive this fragment, so the visible change
	 * happens on the handler's thread after the current call returns.
	 */
	private void showQueryingProgress() {
		handler.post(new ShowQueryingProgressRunnable(this));
	}

	private void showRevokingProgress() {
		handler.post(new ShowRevokingProgressRunnable(this));
	}

	private void hideLoadingProgress() {
		handler.post(new HideLoadingProgressRunnable(this));
	}

	/**
	 * Confirm flag "0": the order is not yet confirmed, and no confirmation list is needed. A new
	 * status view is inflated, filled by the branch method, then swapped in.
	 */
	private void showPendingState() {
		if(isAdded()){
			View contentView = inflateStatusView();
			if (isShenBuyBusiness()) {
				showSubscribeState();
			} else {
				showBuyStatus();
			}
			showContent(contentView);
		}
	}

	/**
	 * Sets the accept time, then branches on check flag: "0" paid and awaiting confirmation, "1"
	 * unpaid, anything else awaiting the payment result. Each branch picks its own footer strings.
	 */
	private void showSubscribeState() {
		String invokeTime = DateUtils.formatDate(
				tradeDetail.getAcceptTime(), "yyyy.MM.dd HH:mm:ss",
				"MM-dd HH:mm");
		timeText.setText(invokeTime);

		if ("0".equals(tradeDetail
				.getCheckFlag())) {// 已付款
			showConfirmingState();

			showFooter(buildFooterView(
					getString(2131362477),
					getString(2131362478)));
		} else if ("1".equals(tradeDetail
				.getCheckFlag())) {// 未支付
			showUnpaidState();

			showFooter(buildFooterView(
					getString(2131362483),
					getString(2131362484)));
		} else {
			showAwaitingPayment();
			showFooter(buildFooterView(
					getString(2131362481),
					getString(2131362482)));
		}
	}

	/**
	 * Counterpart of showSubscribeState for other business codes, with the same three check-flag
	 * branches. The labels set before the branches are shared by all three.
	 */
	private void showBuyStatus() {// 认购状态
		String invokeTime = DateUtils.formatDate(tradeDetail.getAcceptTime(),
				"yyyy.MM.dd HH:mm:ss", "MM-dd HH:mm");
		timeText.setText(invokeTime);
		arrivalLabel.setText("份额到账");
		amountText.setText("认购接受");
		if ("0".equals(tradeDetail.getCheckFlag())) {// 已付款
			titleText.setText("等待募集结束");
			payStatusText.setText("成功付款");
			payStatusText.setTextColor(Color.rgb(0x27, 0xae, 0x60));

			statusIcon.setImageResource(2130838207);

			amountText.setTextColor(Color.rgb(0xf8, 0x71, 0x0b));

			String confirmDate = DateUtils.formatDate(
					tradeDetail.getConfirmTime(), "yyyy.MM.dd HH:mm",
					"MM-dd HH:mm");
			dateText.setText("预计 " + confirmDate);
			stepIconOne.setImageResource(2130838208);

			arrivalText.setText("待基金成立");
			showFooter(buildFooterView(
					getString(2131362477),
					getString(2131362478)));
		} else if ("1".equals(tradeDetail.getCheckFlag())) {// 未付款
			titleText.setText("未付款");
			payStatusText.setText("未付款");
			payStatusText.setTextColor(Color.rgb(0xf8, 0x71, 0x0b));
			timeText.setText("需在15:00前付款");
			statusIcon.setImageResource(2130838208);
			dateText.setText("无需");
			arrivalText.setText("无需");
			showFooter(buildFooterView(
					getString(2131362483),
					getString(2131362484)));
		} else {// 等待付款结果
			titleText.setText("等待付款结果");
			payStatusText.setText("正在等待付款结果");
			payStatusText.setTextColor(Color.rgb(0xf8, 0x71, 0x0b));
			statusIcon.setImageResource(2130838208);
			dateText.setText("无需");
			arrivalText.setText("无需");
			showFooter(buildFooterView(
					getString(2131362481),
					getString(2131362482)));
		}
	}
	
	/** 可撤销时撤销标志为 "0" */
	private boolean isStatusOk(TradeRecord record){
		// Any cancel flag other than "0", including null, counts as not revocable.
		return "0".equals(record.getCancelFlag());
	}

	/**
	 * Confirm flag "4". Record 0 goes to the branch method; the footer title depends on the
	 * business code, while the prompt is shared.
	 */
	private void showConfirmFailureState() {
		if(isAdded() && tradeList != null && tradeList.size() > 0){
			TradeConfirmRecord info = tradeList.get(0);
			View contentView = inflateStatusView();
			showFailureHeader();
			if (isShenBuyBusiness()) {
				showConfirmFailed(info);
			} else {
				showBuyResult(info);
			}
			showContent(contentView);
			// isShenBuyBusiness is evaluated again here and gives the same result as above, since
			// tradeDetail has not changed.
			String footerTitle = (isShenBuyBusiness()) ? getString(2131362485)
					: getString(2131362486);
			String footerPrompt = getString(2131362480);
			showFooter(buildFooterView(footerTitle, footerPrompt));
		}
		
	}
	
	/**
	 * Confirm flag "1". The two steps become cancellation and refund, and each is marked done only
	 * when server time is past its recorded time.
	 */
	private void showRevokedState() {
		if(isAdded()){
			View contentView = inflateStatusView();
			titleText.setText("交易已撤销");
			String invokeTime = DateUtils
					.formatDate(tradeDetail.getAcceptTime(),
							"yyyy.MM.dd HH:mm:ss",
							"MM-dd HH:mm");
			timeText.setText(invokeTime);

			if ("0"
					.equals(tradeDetail.getCheckFlag())) {// 已付款
				payStatusText
						.setText("成功付款");
				payStatusText.setTextColor(Color.rgb(0x27, 0xae, 0x60));

				statusIcon
						.setImageResource(2130838207);
				showFooter(buildFooterView(getString(2131362494), getString(2131362480)));
			} else {
				payStatusText
						.setText("未付款");
				payStatusText.setTextColor(Color.rgb(0xf8, 0x71, 0x0b));

				statusIcon
						.setImageResource(2130838208);

				showFooter(buildFooterView(getString(2131362495), getString(2131362480)));
			}

			// The cancel time is compared and formatted as yyyy.MM.dd HH:mm:ss, while the refund
			// time below uses yyyy.MM.dd HH:mm, without seconds.
			String cancelDate = tradeDetail.getCancelTime();
			if (cancelDate != null) {
				boolean isCancelAlready = isSysTimeAfter(cancelDate,
						"yyyy.MM.dd HH:mm:ss");
				if (isCancelAlready) {
					indicatorOne
							.setBackgroundResource(2131230793);
					stepIconOne.setImageResource(2130838207);
				} else {
					stepIconOne.setImageResource(2130838208);
				}

				amountText.setText("取消交易");

				cancelDate = DateUtils.formatDate(cancelDate,
						"yyyy.MM.dd HH:mm:ss",
						"MM-dd HH:mm");
				dateText.setText(cancelDate);
			}

			// The same variable is reused for the refund arrival time.
			cancelDate = tradeDetail.getToAccountTime();
			if (cancelDate != null) {
				boolean isArrivalAlready = isSysTimeAfter(cancelDate,
						"yyyy.MM.dd HH:mm");
				if (isArrivalAlready) {
					indicatorTwo
							.setBackgroundResource(2131230793);

					cancelDate = DateUtils.formatDate(cancelDate,
							"yyyy.MM.dd HH:mm",
							"MM-dd HH:mm");
					arrivalText.setText(cancelDate);
					stepIconTwo.setImageResource(2130838207);
				} else {
					cancelDate = DateUtils.formatDate(cancelDate,
							"yyyy.MM.dd HH:mm",
							"MM-dd HH:mm");
					arrivalText.setText("预计 " + cancelDate);
					stepIconTwo.setImageResource(2130838205);
				}
				arrivalLabel
						.setText("退款");

			}
			showContent(contentView);
		}
	}

	/** 检查系统时间是否晚于给定格式的时间字符串 */
	private boolean isSysTimeAfter(String theTime, String theDateFormat) {
		// Guard for calls made before any record has been parsed.
		if (tradeDetail == null) {
			AppConfig.logD(TradeShenBuyDetailFragment.class.getSimpleName(),"checkSysTimeIsAfter mShenBuyTradeDetail is null");
			return false;
		}

		// The server time format is fixed at yyyyMMdd HH:mm:ss; theDateFormat applies only to
		// theTime.
		Date systemTime = DateUtils.parseDate(tradeDetail.getSysTime(),
				"yyyyMMdd HH:mm:ss");
		Date theParseTime = DateUtils.parseDate(theTime, theDateFormat);
		// True only when both values parse and the server time is after the given time; a null
		// from either parse gives false.
		if ((systemTime != null) && (theParseTime != null)
				&& (DateUtils.isAfter(systemTime, theParseTime))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Confirm flag "6". For an unpaid order ("1"), this method uses the same colour and icon as
	 * the payment-failed branch, unlike showFailureHeader.
	 */
	private void showTradeFailed() {
		if(isAdded()){
			View contentView = inflateStatusView();
			titleText.setText("交易失败");
			String invokeTime = DateUtils
					.formatDate(tradeDetail.getAcceptTime(),
							"yyyy.MM.dd HH:mm:ss",
							"MM-dd HH:mm");
			timeText.setText(invokeTime);
			if ("0".equals(tradeDetail.getCheckFlag())) {// 已付款，显示绿色
				payStatusText
						.setText("成功付款");
				payStatusText.setTextColor(Color.rgb(0x27, 0xae, 0x60));
				statusIcon.setImageResource(2130838207);
			} else if ("1"
					.equals(tradeDetail.getCheckFlag())) {
				payStatusText
						.setText("未付款");
				payStatusText.setTextColor(Color.rgb(0xf4, 0x35, 0x31));
				statusIcon.setImageResource(2130838206);
			} else {
				payStatusText
						.setText("付款失败");
				payStatusText.setTextColor(Color.rgb(0xf4, 0x35, 0x31));
				statusIcon.setImageResource(2130838206);
			}

			// Business code 022 uses purchase wording, and other codes use subscription wording.
			String amountLabel = isShenBuyBusiness() ? "确认购买份额"
					: "认购接受";
			amountText.setText(amountLabel);
			dateText.setText(isShenBuyBusiness() ? "无需确认" : "无需");

			// Fund type "0" always shows a no-income row. For other fund types, only non-022
			// orders keep a share row, and 022 orders hide it together with its indicator.
			if ("0".equals(tradeDetail.getFundType())) {
				arrivalLabel.setText("收益到账");
				arrivalText.setText("无收益");
				stepIconTwo.setImageResource(2130838205);
			} else {
				if (!isShenBuyBusiness()) {
					arrivalLabel
							.setText("份额到账");
					arrivalText.setText("无需");
					stepIconTwo.setImageResource(2130838205);
				} else {
					arrivalContainer.setVisibility(View.GONE);
					indicatorTwo.setVisibility(View.GONE);
				}
			}
			showContent(contentView);

			// The footer title differs between paid ("0") and every other check flag; the prompt
			// is shared.
			if ("0".equals(tradeDetail.getCheckFlag())) {
				showFooter(buildFooterView(
						getString(2131361794),
						getString(2131362480)));
			} else {
				showFooter(buildFooterView(
						getString(2131362479),
						getString(2131362480)));
			}
		}
		
	}

	/** 初始化内容区域 */
	private View inflateStatusView() {
		// Rebinds every status-area field to the new view, so a show method must run after this
		// call to fill it. These fields are null until the first call.
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View contentView = layoutInflater.inflate(2130903357,
				null);
		statusIcon = (ImageView) contentView
				.findViewById(2131166871);
		stepIconOne = (ImageView) contentView
				.findViewById(2131166876);
		stepIconTwo = (ImageView) contentView
				.findViewById(2131166881);
		payStatusText = (TextView) contentView
				.findViewById(2131166872);
		timeText = (TextView) contentView
				.findViewById(2131166873);
		amountText = (TextView) contentView
				.findViewById(2131166877);

		dateText = (TextView) contentView
				.findViewById(2131166878);
		arrivalLabel = (TextView) contentView
				.findViewById(2131166882);// 储存份额到账或者收益到账
		arrivalText = (TextView) contentView
				.findViewById(2131166883);

		arrivalContainer = (LinearLayout) contentView
				.findViewById(2131166880);
		indicatorOne = (ImageView) contentView
				.findViewById(2131166874);
		indicatorTwo = (ImageView) contentView
				.findViewById(2131166879);
		return contentView;
	}

	/**
	 * Detail is parsed before the list, because parseTradeList calls isShenBuyBusiness, which
	 * reads tradeDetail. A non-success code shows the server message; a stock string replaces it
	 * when the message is empty or reads null in any letter case.
	 */
	private void handleTradeListResponse(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String msg = jsonObject.getString("message");
			String code = jsonObject.getString("code");
			if (code.equals(ResponseCodes.CODE_SUCCESS)) {
				parseTradeDetail(jsonObject);
				parseTradeList(jsonObject);
			} else {
				if (msg == null || "".equals(msg)
						|| "null".equals(msg.toLowerCase(Locale.getDefault()))) {
					msg = getString(2131361806);
				}
				showToast(msg, false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Acts only while attached. Success refreshes the page. A warning code whose message contains
	 * a given resource text gets the alert dialog; every other code, and a warning without that
	 * text, gets the error dialog.
	 */
	private void handleRevokeResponse(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String msg = jsonObject.getString("message");
			String code = jsonObject.getString("code");
			if (isAdded()) {
				if (code.equals(ResponseCodes.CODE_SUCCESS)) {
					handleRevokeSuccess();
				} else if (code.equals(ResponseCodes.CODE_WARNING)
						&& msg.contains(getString(2131361915))) {
					showAlertDialog(msg);
				} else {
					showErrorDialog(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * After a successful revoke: notify through AppUtils, show a toast, clear HttpClient's cache,
	 * then run the detail query again so its response redraws the page.
	 */
	private void handleRevokeSuccess() {
		AppUtils.notifyTradeChanged();
		showToast("交易已取消", false);
		HttpClient.clearCache();
		queryTradeDetail();// 取消交易后,重新调用查询接口
	}

	// 错误状态交易提醒
	private void showErrorDialog(String msg) {
		// Both dialogs use the same button text and pass this fragment to their listener.
		showDialogWithButton(getActivity(),
				getString(2131361859), msg,
				getString(2131361845),
				new ErrorDialogListener(this));
	}
	// 提示状态交易提醒
	private void showAlertDialog(String msg) {
		showDialogWithButton(getActivity(),
				getString(2131361917), msg,
				getString(2131361845),
				new AlertDialogListener(this));
	}

	@Override
	public void onPause() {
		// The page id is set before delegating to BaseFragment.onPause.
		setPageId("2043");
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/** 根据进入流程返回上一页 */
	private void goBack() {
		// Each known flow leaves in its own way: a plain pop, a pop back to a named entry (flag 0
		// keeps that entry on top), finishing the activity, or clearing the back stack.
		if ("process_singleFundDetail".equals(process)) {
			getFragmentManager().popBackStack();
		} else if ("process_singleFundDetail_add".equals(process)) {
			getFragmentManager().popBackStack("singleFundDetail", 0);
		} else if ("fundTradeBuy".equals(process)) {
			getActivity().finish();
		} else if ("process_syb".equals(process)) {
			getFragmentManager().popBackStack("syb", 0);
		} else if ("process_myaccount_goto_recharge".equals(process)) {
			clearBackStack();
		} else if ("process_singleFundDetail_syb_recharge".equals(process)) {
			getFragmentManager().popBackStack("singleFundDetail", 0);
		} else if("process_fundTradeActivity".equals(process)) {
			getActivity().finish();
		} else if ("process_trade_detaill".equals(process)) {
			// With an empty back stack there is nothing to pop, so the activity is finished
			// instead.
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			} else {
				getActivity().finish();
			}
		} else {
			// Unknown or null flows always finish inside FundTradeActivity; in other hosts they
			// pop when an entry exists and finish otherwise.
			if (getActivity() instanceof FundTradeActivity) {
				getActivity().finish();
			} else {
				if (getFragmentManager().getBackStackEntryCount() > 0) {
					getFragmentManager().popBackStack();
				} else {
					getActivity().finish();
				}
			}
		}

	}

	/**
	 * UI work after a response is posted rather than run inside the callback; the runnable
	 * receives this fragment.
	 */
	private void postUpdateUi() {
		handler.post(new UpdateUiRunnable(this));
	}

	/**
	 * Fills the header from tradeDetail and sets revoke-button visibility. It then dispatches on
	 * the confirm flag: "0" pending, "1" revoked, "4" confirm failure, "6" trade failed, and "2",
	 * "3", "5" or any other value to the settled view.
	 */
	private void updateUi() {
		if (!isAdded()) {
			return;
		}
		String title = isShenBuyBusiness() ? getString(2131362167) : getString(2131362168);
		titleLabel.setText(title);
		String subTitle = isShenBuyBusiness() ? getString(2131362165)
				: getString(2131362166);
		subtitleLabel.setText(subTitle);
		serialNoText.setText(tradeDetail.getAppSheetSerialNo());
		fundNameText.setText(tradeDetail.getFundName());
		fundCodeText.setText(tradeDetail.getFundCode());

		// Bank name followed by the masked tail; for example, account 123456789 gives the bank
		// name plus "(尾号6789)".
		String tailPattern=tradeDetail.getBankName()
				+formatTailNumber(tradeDetail.getBankAccount());
		tailNumberText.setText(tailPattern);
		applyAmountText.setText(tradeDetail.getApplicationAmount());
		hintText.setText(getString(2131361909));

		// Visible only when the cancel flag is "0" and the page was not opened from the
		// trade-success flow.
		if(isStatusOk(tradeDetail)){
			if(fromProcess!=null && "process_fundTradeSuccess".equals(fromProcess)){
				actionButton.setVisibility(View.GONE);
			}else{
				actionButton.setVisibility(View.VISIBLE);
			}
		}else{
			actionButton.setVisibility(View.GONE);
		}
		String confirmFlag = tradeDetail.getConfirmFlag();
		if ("0".equals(confirmFlag)) {
			showPendingState();
		} else if ("1".equals(confirmFlag)) {// 已撤单
			showRevokedState();
		} else if ("2".equals(confirmFlag)) {
			showTradeState();
		}else if("3".equals(confirmFlag)){
			showTradeState();
		}else if("4".equals(confirmFlag)){
			showConfirmFailureState();
		}else if("5".equals(confirmFlag)){
			showTradeState();
		}else if("6".equals(confirmFlag)) {
			showTradeFailed();
		}else {
			showTradeState();
		}
	}

	/** 取银行账号后四位，格式为 (尾号xxxx) */
	private String formatTailNumber(String tailNumber) {
		// Returns an empty result for null or empty input and for accounts of four characters or
		// fewer. Longer accounts keep their last four characters; for example, length 10 uses
		// substring(6, 10).
		String tailNumberText = "";
		if(tailNumber==null||"".equals(tailNumber)){
			return tailNumberText;
		}
		int size = tailNumber.length();
		if (size > 4) {
			tailNumber = "尾号"
					+ tailNumber.substring(size - 4, size);
			tailNumberText = "("
					+ tailNumber
					+ ")";
		}
		return tailNumberText;
	}

	/**
	 * popBackStack is asynchronous, so the count is read once at the start and the loop pops that
	 * many times.
	 */
	private void clearBackStack() {
		int fragmentCountInStack = getFragmentManager()
				.getBackStackEntryCount();
		for (int i = fragmentCountInStack; i > 0; i--) {
			getFragmentManager().popBackStack();
		}
	}

	/** 向服务器发送取消交易的请求 */
	private void sendRevokeRequest(TradeRecord detailInfo, String password) {
		// Shows the revoking indicator first. If any exception occurs while building or sending
		// the request, the indicator is hidden again.
		showRevokingProgress();// 遮罩ui

		JSONObject paramsObject = new JSONObject();
		try {
			paramsObject.put("transActionAccountId", detailInfo.getTransactionAccountId());
			paramsObject.put("capitalMethod", detailInfo.getCapitalMethod());
			// Only the encrypted, upper-cased form of the password goes into the payload.
			paramsObject.put("tradePassword",
					PasswordEncryptor.encrypt(password).toUpperCase(
							Locale.getDefault()));
			paramsObject.put("revokeAppSheetNo", detailInfo.getAppSheetSerialNo());// 申购流水号
			paramsObject.put("businessCode", detailInfo.getBusinessCode());// 交易类型，022申购
			paramsObject.put("checkFlag", detailInfo.getCheckFlag());// 交易状态
			paramsObject.put("operator", StringUtils.getOperator(getActivity()));// 操作员信息

			HashMap<String, String> requestParams = new HashMap<String, String>();
			// The whole revoke payload travels as one JSON string under a single form key.
			requestParams.put("rsRevokeDTO", paramsObject.toString());

			String url = "/rs/trade/revoke/" + AppUtils.getAccountId(getActivity()) + "/result";
			if (AppConfig.DEBUG) {
				url = "https://trade.fundservice.example:8443" + url;
			} else {
				url = "https://trade.fundservice.example" + url;
			}

			RequestParams requestParamsInfo = new RequestParams();
			requestParamsInfo.method = 1;
			requestParamsInfo.params = requestParams;
			requestParamsInfo.url = url;
			HttpClient.sendRequest(requestParamsInfo, this, getActivity(), true);

		} catch (Exception exception) {
			exception.printStackTrace();
			hideLoadingProgress();
		}
	}

	/**
	 * Both requests arrive here. A null body shows the generic failure toast. Otherwise the body
	 * is decoded as UTF-8 and routed by URL: the detail query path goes to parsing and a posted UI
	 * update, and any other URL is treated as the revoke response.
	 */
	@Override
	public void onRequestSucceeded(byte[] reqData, String url) {
		hideLoadingProgress();
		if (reqData == null) {
			if (isAdded()) {
				showToast(getString(2131361806),
						false);
			}
			return;
		}
		if (reqData != null) {
			try {
				String res = new String(reqData, "utf-8");
				if (url.contains("/rs/query/shenbuytradelist/")) {
					if (isAdded()) {
						handleTradeListResponse(res);
						// If parsing produced no record, no update is posted and the page keeps
						// its current content.
						if (tradeDetail != null) {
							postUpdateUi();
						}
					}
				} else {
					if (isAdded()) {
						hideLoadingProgress();
						handleRevokeResponse(res);
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRequestFailed(Object errCode, String errDesc) {
		hideLoadingProgress();
		if (isAdded()) {
			showToast(getString(2131361804),
					false);
		}
	}

	/**
	 * Static bridges that let other classes reach this fragment's private methods and fields.
	 */
	public static void revokeTrade(TradeShenBuyDetailFragment fragment, TradeRecord tradeRecord, String password) {
		fragment.sendRevokeRequest(tradeRecord, password);
	}
	
	public static void openPasswordDialog(TradeShenBuyDetailFragment fragment){
		fragment.showPasswordDialog();
	}

	public static Dialog getDialog(TradeShenBuyDetailFragment fragment) {
		return fragment.dialog;
	}

	public static EditText getInputEditText(TradeShenBuyDetailFragment fragment) {
		return fragment.inputEditText;
	}
	
	public static void refreshUi(TradeShenBuyDetailFragment fragment){
		fragment.updateUi();
	}
	
	/**
	 * Returns the dialog it was given, so a caller can store it and keep using it in one
	 * expression.
	 */
	public static Dialog setDialog(
			TradeShenBuyDetailFragment fragment,Dialog dialog){
		fragment.dialog=dialog;
		return dialog;
	}
	
	public static boolean checkInput(
			TradeShenBuyDetailFragment fragment,EditText pwdEditText) {
		return fragment.checkInputNotEmpty(pwdEditText);
	}
	
	/**
	 * Rejects only an empty string, showing a toast; a password made of whitespace passes this
	 * check.
	 */
	private boolean checkInputNotEmpty(EditText pwdEditText) {
		String password = pwdEditText.getText().toString();
		if (password.length() == 0) {
			showToast(
					getString(2131361941),
					false);
			return false;
		}
		return true;
	}

	public static TradeRecord getTradeDetail(TradeShenBuyDetailFragment fragment) {
		return fragment.tradeDetail;
	}

}
