/*
 * Shows the detail of one fixed-investment trade, identified by the serial number passed in the
 * arguments. After the views are bound, dismissLoadingDialog shows a loading indicator and sends
 * the query with this fragment as the callback, so the result arrives in onRequestSuccess or
 * onRequestError. A successful body is decoded as UTF-8: parseDetail stores the first summary row
 * in tradeDetail and parseListData stores the confirmation rows in listItems. dismissCurrentDialog
 * then copies tradeDetail into the header views and picks a status renderer by confirm flag. Each
 * renderer inflates a fresh status view through createStatusView, which rebinds the shared status
 * widget fields. The back key and the back button both leave through showLoadingDialog.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.DateUtils;
import unnamed.HttpClient;
import unnamed.NumberUtils;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.ResponseCodes;
import unnamed.TradeDetailData;
import unnamed.TradeListItem;
import unnamed.UpdateViewTask;

public class TradeDtDetailFragment extends BaseFragment implements View.OnClickListener,
		RequestCallback, ConnectionChangeReceiver.NetWorkConnectListener {

	/**
	 * Serial number read from the arguments and sent as the only query parameter; it stays null
	 * when no arguments were given.
	 */
	private String appSheetSerialNo = null;
	/**
	 * Summary row from the last parse; it is null before any parse and is reset to null when
	 * parsing fails. dismissCurrentDialog and the status renderers read it, so they must run only
	 * after a successful parse.
	 */
	private TradeDetailData tradeDetail = null;
	/**
	 * Raw list of TradeListItem built by parseListData; the renderers only ever read element 0.
	 */
	private List listItems = null;
	private ImageView backButton = null;
	private TextView fundNameText = null;
	private TextView fundCodeText = null;
	private TextView accountText = null;
	private TextView dateTimeText = null;
	private TextView bankText = null;
	private TextView statusText = null;
	private TextView statusHintText = null;
	private LinearLayout topContainer = null;
	/**
	 * These status widgets are bound by createStatusView, not onCreateView, and each call
	 * re-points them at the newest inflated status view, so they are null until the first render.
	 */
	private ImageView statusIcon = null;
	private ImageView stepIcon = null;
	private TextView statusLabel = null;
	private TextView detailText = null;
	private TextView amountText = null;
	private TextView feeText = null;
	private LinearLayout extraLayout = null;
	private ImageView dividerIcon = null;
	private ImageView extraIcon = null;
	private LinearLayout bottomContainer = null;
	private Button customerServiceButton = null;
	/**
	 * Value of the process argument; it selects the exit path in showLoadingDialog.
	 */
	private String processName = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The orientation call is made only when the host is not a FundTradeActivity.
		if (!(getActivity() instanceof FundTradeActivity)) {
			AppUtils.setOrientation(8);
		}
		Bundle bundle = getArguments();
		if (bundle != null) {
			appSheetSerialNo = bundle.getString("appsheetserialno");
			processName = bundle.getString("process");
		}
		// Registers with the receiver singleton so that onNetworkConnected can resend the detail
		// request when connectivity returns.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_trade_booth_query, container, false);
		backButton = (ImageView) view.findViewById(R.id.back_btn);
		customerServiceButton = (Button) view
				.findViewById(R.id.customer_service_btn);
		fundNameText = (TextView) view.findViewById(R.id.trade_fund_name);
		fundCodeText = (TextView) view.findViewById(R.id.trade_fund_code);
		accountText = (TextView) view.findViewById(R.id.trade_account);
		dateTimeText = (TextView) view.findViewById(R.id.trade_date_time);
		statusText = (TextView) view.findViewById(R.id.trade_status);
		bankText = (TextView) view.findViewById(R.id.trade_bank_account);
		statusHintText = (TextView) view.findViewById(R.id.trade_status_hint);
		topContainer = (LinearLayout) view.findViewById(R.id.top_container);
		bottomContainer = (LinearLayout) view.findViewById(R.id.bottom_container);
		backButton.setOnClickListener(this);
		customerServiceButton.setOnClickListener(this);
		// In spite of its name, this shows the loading indicator and sends the detail query as
		// soon as the views are bound.
		dismissLoadingDialog();
		return view;
	}

	@Override
	public boolean onBackPressed() {
		// Returns true so the host treats back as handled; the actual pop or finish is done in
		// showLoadingDialog.
		showLoadingDialog();
		return true;
	}

	@Override
	public void onRequestSuccess(byte[] response, String tag) {
		// The loading indicator is hidden before the body is checked, so it goes away on every
		// outcome.
		hideLoading();
		if (response == null) {
			// isAdded guards getString, which needs the fragment to be attached to a context.
			if (isAdded()) {
				showToast(getString(R.string.network_busy_message),
						false);
			}
		} else if (response != null) {
			String ret = null;
			try {
				// UTF-8 is a charset every Java platform must support, so the catch below is not
				// expected to run.
				ret = new String(response, "utf-8");
				handleResponse(ret);
				// tradeDetail is cleared when the detail cannot be parsed, so only a parsed result
				// passes this check and triggers a redraw. The redraw is posted to the main handler
				// rather than run inline.
				if (tradeDetail != null) {
					dismissTipDialog();
				}
			} catch (UnsupportedEncodingException e) {

			}
		}
	}

	@Override
	public void onRequestError(Object error, String tag) {
		// Any transport error shows a generic toast; the views keep whatever they last displayed.
		hideLoading();
		if (isAdded()) {
			showToast(getString(R.string.network_error_message),
					false);
		}
	}

	@Override
	public void onNetworkConnected() {
		// Resends the detail request when connectivity returns, but only while the fragment is
		// attached.
		if (isAdded()) {
			dismissLoadingDialog();
		}
	}

	@Override
	public void onNetWorkDisConnedted() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// The on-screen back button takes the same exit path as the back key.
		case R.id.back_btn:
			showLoadingDialog();
			break;

		case R.id.customer_service_btn:
			if (isAdded()) {
				// An analytics event is logged before customer service opens. There is no break
				// here, but this is the last case.
				MobclickAgent.onEvent(getActivity(), "trade_convert_detail_to_kfzx_onclick");
				AppUtils.openCustomerService(getActivity());
			}
		}
	}

	private void handleResponse(String data) {
		try {
			// The response must be a JSON object with string code and message fields. If either is
			// missing, getString throws, the exception is only logged, and nothing is redrawn.
			JSONObject js = new JSONObject(data);
			String message = js.getString("message");
			if (!js.getString("code").equals(ResponseCodes.SUCCESS)) {
				// An empty message, or the literal text null in any case (for example "NULL"), is
				// replaced by the busy text before the toast is shown.
				if (message == null || "".equals(message)
						|| "null".equals(message.toLowerCase(Locale.getDefault()))) {
					message = getString(R.string.network_busy_message);
				}
				showToast(message, false);
			} else {
				// parseDetail runs before parseListData. Each method catches its own
				// JSONException, so a failure in one does not stop the other.
				parseDetail(js);
				parseListData(js);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 确认成功
	 */
	private void showSubscribeSuccess(String detail) {
		// Draws nothing when listItems is null or empty, because the confirmed volume, date and
		// fee all come from the first list row.
		if (isAdded() && listItems != null && listItems.size() > 0) {
			TradeListItem listItem = (TradeListItem) listItems.get(0);
			statusText.setText("定投成功");
			// createStatusView must run before the status widgets below are touched, since it
			// binds them to the new view.
			View statusView = createStatusView();
			statusLabel.setText("成功扣款");
			statusLabel.setTextColor(Color.rgb(39, 174, 96));
			detailText.setText(detail);
			statusIcon.setImageResource(R.drawable.trade_icon_green_gouxuanquan_);
			amountText.setText("确认定投份额：" + listItem.getConfirmedVol() + "份");
			amountText.setTextColor(Color.rgb(39, 174, 96));
			// Reformats the confirm date from the yyyy.MM.dd pattern to MM-dd for display under
			// the amount line.
			String transDate = DateUtils.format(listItem.getTransactionCfmDate(),
					"yyyy.MM.dd", "MM-dd");
			String charge = listItem.getCharge();
			// The charge is passed through NumberUtils.normalize and parsed as a double. A value
			// such as 1.50 is appended in parentheses after the date, while 0 leaves only the
			// date. Text that does not parse throws NumberFormatException.
			if (Double.valueOf(NumberUtils.normalize(charge)) > 0) {
				feeText.setText(transDate + "（手续费：" + listItem.getCharge() + "）");
			} else {
				feeText.setText(transDate);
			}
			dividerIcon.setBackgroundResource(R.color.ft_trade_detaill_over_line_color);
			stepIcon.setImageResource(R.drawable.trade_icon_green_gouxuanquan_);
			setTopView(statusView);
			// showTipDialog returns an inflated tip view rather than a dialog; it is placed in the
			// bottom container and also reveals the customer service button.
			addBottomView(showTipDialog(getString(R.string.trade_fixed_investment),
					getString(R.string.trade_fixed_investment_content)));
		}
	}

	/**
	 * 定投失败
	 */
	private void showSubscribeFailed(String detail) {
		// Used for confirm flag 6. checkFlag 0 keeps the deduction line marked successful, and any
		// other value marks it failed. Both branches leave the amount and fee lines with
		// placeholder text.
		if (isAdded()) {
			View statusView = createStatusView();
			statusText.setText("定投失败");
			if ("0".equals(tradeDetail.getCheckFlag())) {
				statusLabel.setText("成功扣款");
				statusLabel.setTextColor(Color.rgb(39, 174, 96));
				detailText.setText(detail);
				statusIcon.setImageResource(R.drawable.trade_icon_green_gouxuanquan_);
				amountText.setText("确认定投份额");
				feeText.setText("无需确认");
			} else {
				statusLabel.setText("扣款失败");
				statusLabel.setTextColor(Color.rgb(244, 53, 49));
				detailText.setText(detail);
				statusIcon.setImageResource(R.drawable.cw);
				amountText.setText("确认定投份额");
				feeText.setText("无需确认");
			}
			setTopView(statusView);
			addBottomView(showTipDialog(
					getString(R.string.trade_subscribe_fail_title),
					getString(R.string.trade_subscribe_fail_content)));
		}
	}

	/**
	 * 确认失败
	 */
	private void showConfirmFailed(String detail) {
		// Used for confirm flag 4. The deduction line follows checkFlag 0, 1 or 2; any other value
		// leaves the status label, detail and icon as inflated from the layout.
		if (isAdded()) {
			statusText.setText("定投失败");
			View statusView = createStatusView();
			if ("0".equals(tradeDetail.getCheckFlag())) {
				statusLabel.setText("成功扣款");
				statusLabel.setTextColor(Color.rgb(39, 174, 96));
				detailText.setText(detail);
				statusIcon.setImageResource(R.drawable.trade_icon_green_gouxuanquan_);
			} else if ("1".equals(tradeDetail.getCheckFlag())) {
				statusLabel.setText("等待扣款");
				statusLabel.setTextColor(Color.rgb(248, 113, 11));
				detailText.setText(detail);
				statusIcon.setImageResource(R.drawable.trade_warn_img);
			} else if ("2".equals(tradeDetail.getCheckFlag())) {
				statusLabel.setText("扣款失败");
				statusLabel.setTextColor(Color.rgb(244, 53, 49));
				detailText.setText(detail);
				statusIcon.setImageResource(R.drawable.cw);
			}
			// With a list row, that row's error message and confirm date in MM-dd form are shown;
			// without one, placeholder text is used. The step icon becomes the failure icon either
			// way.
			if (listItems != null && listItems.size() > 0) {
				TradeListItem listItem = (TradeListItem) listItems.get(0);
				amountText.setText("确认失败：" + listItem.getErrMsg());
				amountText.setTextColor(Color.rgb(244, 53, 49));
				String transDate = DateUtils.format(
						listItem.getTransactionCfmDate(), "yyyy.MM.dd", "MM-dd");
				feeText.setText(transDate);
				stepIcon.setImageResource(R.drawable.cw);
			} else {
				amountText.setText("确认定投份额");
				amountText.setTextColor(Color.rgb(244, 53, 49));
				feeText.setText("无需确认");
				stepIcon.setImageResource(R.drawable.cw);
			}
			setTopView(statusView);
			addBottomView(showTipDialog(
					getString(R.string.trade_subscribe_confirm),
					getString(R.string.trade_waite_confirm_content)));
		}
	}

	/**
	 * 确认中
	 */
	private void showSubscribeStatus(String detail) {
		// Used for confirm flag 0. The amount and fee defaults are set first, so only the
		// checkFlag 0 branch overrides the fee text. checkFlag 1 shows a fixed bank-balance
		// reminder instead of the date, and any other value renders as failed.
		if (isAdded()) {
			View statusView = createStatusView();
			amountText.setText("确认定投份额");
			feeText.setText("无需确认");
			if ("0".equals(tradeDetail.getCheckFlag())) {
				statusText.setText("等待基金公司确认");
				statusLabel.setText("成功扣款");
				detailText.setText(detail);
				statusLabel.setTextColor(Color.rgb(39, 174, 96));
				statusIcon.setImageResource(R.drawable.trade_icon_green_gouxuanquan_);
				amountText.setTextColor(Color.rgb(248, 113, 11));
				feeText.setText("需一个工作日确认");
				stepIcon.setImageResource(R.drawable.trade_warn_img);
				addBottomView(showTipDialog(
						getString(R.string.trade_waite_confirm_title),
						getString(R.string.trade_waite_confirm_content)));
			} else if ("1".equals(tradeDetail.getCheckFlag())) {
				statusText.setText("等待扣款");
				statusLabel.setText("等待扣款");
				statusLabel.setTextColor(Color.rgb(248, 113, 11));
				detailText.setText("请确保银行卡足额");
				statusIcon.setImageResource(R.drawable.trade_warn_img);
				addBottomView(showTipDialog(
						getString(R.string.trade_waite_deduct_title),
						getString(R.string.trade_waite_deduct_content)));
			} else {
				statusText.setText("定投失败");
				statusLabel.setText("扣款失败");
				statusLabel.setTextColor(Color.rgb(244, 53, 49));
				detailText.setText(detail);
				statusIcon.setImageResource(R.drawable.cw);
				addBottomView(showTipDialog(
						getString(R.string.trade_subscribe_fail_title),
						getString(R.string.trade_subscribe_fail_content)));
			}
			// Here the tip view is added inside each branch before the status view is placed,
			// whereas the other renderers add it afterwards.
			setTopView(statusView);
		}
	}

	private void setTopView(View view) {
		// Clears before adding, so repeated renders leave exactly one status view in the
		// container.
		if (topContainer.getChildCount() > 0) {
			topContainer.removeAllViews();
		}
		topContainer.addView(view);
	}

	private void addBottomView(View view) {
		// Same replace-not-append rule as setTopView, applied to the tip area.
		if (bottomContainer.getChildCount() > 0) {
			bottomContainer.removeAllViews();
		}
		bottomContainer.addView(view);
	}

	private View createStatusView() {
		// Inflates with a null parent, so the root's XML layout parameters are not applied; the
		// container supplies defaults on addView.
		View view = LayoutInflater.from(getActivity())
				.inflate(R.layout.trade_parse_status, null);
		statusIcon = (ImageView) view.findViewById(R.id.status_icon);
		stepIcon = (ImageView) view.findViewById(R.id.status_step_icon);
		statusLabel = (TextView) view.findViewById(R.id.status_text);
		detailText = (TextView) view.findViewById(R.id.detail_text);
		amountText = (TextView) view.findViewById(R.id.amount_text);
		feeText = (TextView) view.findViewById(R.id.status_fee_text);
		extraLayout = (LinearLayout) view.findViewById(R.id.extra_layout);
		dividerIcon = (ImageView) view.findViewById(R.id.divider_icon);
		extraIcon = (ImageView) view.findViewById(R.id.extra_status_icon);
		// The extra row and its icon start hidden, and none of the renderers in this class make
		// them visible.
		extraLayout.setVisibility(View.GONE);
		extraIcon.setVisibility(View.GONE);
		return view;
	}

	/**
	 * 查看定投详情刷新页面 进行展示
	 */
	public static void refresh(TradeDtDetailFragment detailFragment) {
		// Renders the header and status from the stored tradeDetail; a successful parse must have
		// happened first.
		detailFragment.dismissCurrentDialog();

	}

	public static TradeDetailData getTradeDetail(
			TradeDtDetailFragment detailFragment) {
		// Returns the last parsed detail, or null before any parse and after a failed one.
		return detailFragment.tradeDetail;
	}

	/**
	 * 提示
	 */
	private View showTipDialog(String title, String msg) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.trade_tip_dialog, null);
		TextView titleText = (TextView) view.findViewById(R.id.tip_title);
		TextView contentText = (TextView) view.findViewById(R.id.tip_content);
		// The title and content are made visible only when non-empty; otherwise they keep the
		// visibility set in the layout.
		if (title != null && !"".equals(title)) {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(title);
		}
		if (msg != null && !"".equals(msg)) {
			contentText.setVisibility(View.VISIBLE);
			contentText.setText(msg);
		}
		customerServiceButton.setVisibility(View.VISIBLE);
		return view;
	}

	private void dismissTipDialog() {
		mainHandler.post(new UpdateViewTask(this));
	} 

	private void dismissCurrentDialog() {
		if (isAdded()) {
			// Fills the header only while attached. tradeDetail is read without a null check, so
			// it must already hold a parsed row.
			fundNameText.setText(tradeDetail.getFundName());
			fundCodeText.setText(tradeDetail.getFundCode());
			accountText.setText(tradeDetail.getAccountId());
			// dateTimeText actually receives the bank name plus the masked card tail; for example,
			// account 1234567890 adds the tail label with 7890 in parentheses. bankText receives
			// the capital method name.
			String cardTail = formatCardTail(tradeDetail.getBankAccount());
			String bankInfo = tradeDetail.getBankName() + cardTail;
			dateTimeText.setText(bankInfo);
			bankText.setText(tradeDetail.getCapitalMethodName());
			statusHintText.setText(getString(R.string.guide_title));
			// The date and time are joined with a space, then reformatted from the yyyy.MM.dd
			// HH:mm pattern to MM-dd HH:mm; the result becomes the status detail line.
			String transactionDate = tradeDetail.getTransactionDate()
					+ " " + tradeDetail.getTransactionTime();
			String detailDate = DateUtils.format(transactionDate, "yyyy.MM.dd HH:mm", "MM-dd HH:mm");
			String confirmFlag = tradeDetail.getConfirmFlag();
			// Flag 0 goes to showSubscribeStatus, flags 2 and 3 to showSubscribeSuccess, 4 to
			// showConfirmFailed and 6 to showSubscribeFailed. Flags 1 and 5 draw no status view,
			// and any other or null flag falls through to showSubscribeSuccess.
			if ("0".equals(confirmFlag)) {
				showSubscribeStatus(detailDate);
			} else if ("1".equals(confirmFlag)) {
				// 该状态不展示状态视图
			} else if ("2".equals(confirmFlag)) {
				showSubscribeSuccess(detailDate);
			} else if ("3".equals(confirmFlag)) {
				showSubscribeSuccess(detailDate);
			} else if ("4".equals(confirmFlag)) {
				showConfirmFailed(detailDate);
			} else if ("5".equals(confirmFlag)) {
				// 该状态不展示状态视图
			} else if ("6".equals(confirmFlag)) {
				showSubscribeFailed(detailDate);
			} else {
				showSubscribeSuccess(detailDate);
			}
		}
	}

	// 尾号
	private String formatCardTail(String account) {
		String cardTail = "";
		// Returns an empty string for null, empty, or accounts of four characters or fewer. For
		// example, 1234 gives an empty string, while 12345 keeps 2345 behind the tail label in
		// parentheses.
		if (account != null && !"".equals(account)) {
			int length = account.length();
			if (length > 4) {
				String tail = "尾号" + account.substring(length - 4, length);
				cardTail = "(" + tail + ")";
			}
		}
		return cardTail;
	}

	/**
	 * 显示加载并请求定投交易详情
	 */
	private void dismissLoadingDialog() {
		// In spite of its name, this shows the loading indicator and sends the query. The session
		// id is appended to the path, and AppConfig.isTestEnv picks which host prefix is used.
		showLoading();
		RequestParams params = new RequestParams();
		String url = "/rs/query/plantradelist/"
				+ AppUtils.getSessionId(getActivity());
		if (AppConfig.isTestEnv) {
			url = "https://trade.broker.example:8443" + url;
		} else {
			url = "https://trade.broker.example" + url;
		}
		params.url = url;
		params.method = 0;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appsheetserialno", appSheetSerialNo);
		params.params = map;
		HttpClient.send(params, this, getActivity(), true);
	}

	private void parseDetail(JSONObject js) {
		try {
			// Only the first row of ov_cursor is used. An empty array or any missing key throws,
			// and tradeDetail is then cleared and the busy message is shown.
			JSONObject jsObject = js.getJSONObject("singleData");
			JSONArray jsArray = jsObject.getJSONArray("ov_cursor");
			JSONObject dataObject = jsArray.getJSONObject(0);
			TradeDetailData detailData = new TradeDetailData();
			detailData.setSeq(dataObject.getString("seq"));
			detailData.setFundCode(dataObject.getString("vc_fundcode"));
			detailData.setFundName(dataObject.getString("vc_fundname"));
			detailData.setNum(dataObject.getString("num"));
			detailData.setCancelFlag(dataObject.getString("cancelflag"));
			detailData.setAccountId(dataObject.getString("vc_transactionaccountid"));
			detailData.setTransactionDate(dataObject.getString("vc_transactiondate"));
			detailData.setTransactionTime(dataObject.getString("vc_transactiontime"));
			detailData.setShareType(dataObject.getString("c_sharetype"));
			detailData.setBusinessCode(dataObject.getString("vc_businesscode"));
			detailData.setApplicationAmount(dataObject.getString("nd_applicationamount"));
			detailData.setConfirmedVol(dataObject.getString("nd_confirmedvol"));
			detailData.setNav(dataObject.getString("nd_nav"));
			detailData.setConfirmFlagName(dataObject.getString("c_confirmflagname"));
			detailData.setCheckFlag(dataObject.getString("c_checkflag"));
			detailData.setBankAccount(dataObject.getString("vc_bankaccount"));
			detailData.setBankName(dataObject.getString("vc_bankname"));
			detailData.setCapitalMethod(dataObject.getString("capitalmethod"));
			detailData.setCapitalMethodName(dataObject.getString("capitalmethodname"));
			detailData.setAppSheetSerialNo(dataObject.getString("vc_appsheetserialno"));
			detailData.setCheckFlagName(dataObject.getString("checkflagname"));
			detailData.setConfirmFlag(dataObject.getString("c_confirmflag"));
			// Assigned only after every key has been read, so a partially read row never replaces
			// the stored detail; on failure the field is cleared instead.
			tradeDetail = detailData;
		} catch (JSONException e) {
			tradeDetail = null;
			if (isAdded()) {
				showToast(getString(R.string.network_busy_message), false);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		setPageId("2040");
		super.onPause();
	}

	private void showLoadingDialog() {
		// In spite of its name, this leaves the screen. process_singleFundDetail always pops the
		// back stack. Otherwise, inside FundTradeActivity it pops when the back stack has entries
		// and finishes the activity when it is empty, and in other hosts it pops. The
		// process_fundTradeActivity branch and the default branch behave identically.
		if("process_singleFundDetail".equals(processName)){
			getFragmentManager().popBackStack();
		}else if("process_fundTradeActivity".equals(processName)){
			if (getActivity() instanceof FundTradeActivity) {
				int backStackCount = getFragmentManager().getBackStackEntryCount();
	            if (backStackCount>0) {
	        		getFragmentManager().popBackStack();	
	            }else{
	            	getActivity().finish();
	            }
	        } else {
	            getFragmentManager().popBackStack();
	        }
		}else{
			
			if (getActivity() instanceof FundTradeActivity) {
				int backStackCount = getFragmentManager().getBackStackEntryCount();
				if (backStackCount>0) {
					getFragmentManager().popBackStack();
				}else{
					getActivity().finish();
				}
	        } else {
	            getFragmentManager().popBackStack();
	        }
		}
	}

	private void parseListData(JSONObject jsObject) {
		try {
			// listData is an array of arrays, and every inner object becomes one item in flattened
			// order; for example, [[a,b],[c]] yields a, b, c.
			JSONArray jsArray = jsObject.getJSONArray("listData");
			// This local list shadows the field, so a parse failure midway never exposes a partial
			// list.
			List listItems = new ArrayList();
			int dataLength = jsArray.length();
			for (int i = 0; i < dataLength; i++) {
				JSONArray dataArray = jsArray.getJSONArray(i);
				for (int j = 0; j < dataArray.length(); j++) {
					TradeListItem listItem = new TradeListItem();
					JSONObject dataObject = dataArray.getJSONObject(j);
					listItem.setFundCode(dataObject.getString("vc_fundcode"));
					listItem.setFundName(dataObject.getString("vc_fundname"));
					listItem.setAccountId(dataObject
							.getString("vc_transactionaccountid"));
					listItem.setShareType(dataObject.getString("c_sharetype"));
					listItem.setBusinessCode(dataObject
							.getString("vc_businesscode"));
					listItem.setBusinessName(dataObject
							.getString("vc_businessname"));
					listItem.setConfirmedVol(dataObject
							.getString("nd_confirmedvol"));
					listItem.setNav(dataObject.getString("nd_nav"));
					listItem.setConfirmedAmount(dataObject
							.getString("nd_confirmedamount"));
					listItem.setTransactionCfmDate(dataObject
							.getString("vc_transactioncfmdate"));
					listItem.setTaSerialNo(dataObject.getString("vc_taserialno"));
					listItem.setReturnCode(dataObject.getString("vc_returncode"));
					listItem.setErrMsg(dataObject.getString("vc_errmsg"));
					listItem.setDefDividendMethod(dataObject
							.getString("c_defdividendmethod"));
					listItem.setCharge(dataObject.getString("nd_charge"));
					listItem.setDiscountRate(dataObject
							.getString("nd_discountrateofcommission"));
					listItems.add(listItem);
				}
			}
			// The field is replaced only after every row has parsed; a missing key keeps the
			// previous list, or null if there was none.
			this.listItems = listItems;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
