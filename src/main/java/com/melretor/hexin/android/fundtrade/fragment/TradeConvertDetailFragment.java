/*
 * Shows the details of one fund conversion order and lets the user cancel it. The order's serial
 * number, a check flag and a navigation origin ("process") come from the fragment arguments.
 * onCreateView starts a list request, and onResponse passes list replies to parseSwitchingList.
 * That fills switchingRecord from "singleData" and convertList from "listData", then posts a
 * refresh. bindRecord fills the header and picks a status layout from the record's confirm flag. A
 * confirmed cancel goes through requestRevoke, and its reply reaches handleRevokeResponse, which
 * on success reloads the list.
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConvertConfirmListener;
import unnamed.ConvertListItem;
import unnamed.ErrorDialogListener3;
import unnamed.HideLoadingRunnable3;
import unnamed.HttpClient;
import unnamed.ListRefreshRunnable;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.ResponseCodes;
import unnamed.RetryDialogListener3;
import unnamed.ShowListLoadingRunnable;
import unnamed.ShowLoadingRunnable2;
import unnamed.SwitchingRecord;
import unnamed.DateUtils;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.PasswordEncryptor;
import unnamed.OperatorUtils;

/**
 * One instance is the click listener, the network listener and the request callback, so list
 * replies and cancel replies both reach onResponse and are told apart there by URL.
 */
public class TradeConvertDetailFragment extends BaseFragment implements View.OnClickListener,
		ConnectionChangeReceiver.NetWorkConnectListener, RequestCallback {
	private ImageView closeButton;
	private Button confirmButton;
	/**
	 * Read from the "appsheetserialno" argument and sent as the only body entry of the list
	 * request.
	 */
	private String appSheetSerialNo;
	/**
	 * Read from the "checkflag" argument and copied unchanged into every cancel request.
	 */
	private String checkFlag;
	/**
	 * Set from outside through the static setDialog and dismissed in onDestroyView when non-null.
	 */
	private Dialog dialog;
	/**
	 * Null until a list reply with a successful code contains at least one "ov_cursor" element;
	 * the status views and the confirm dialog read it.
	 */
	private SwitchingRecord switchingRecord;
	/**
	 * Flattened ConvertListItem entries from "listData"; the success and confirm-failed views read
	 * only the first element and draw nothing while it is null or empty.
	 */
	private List convertList;
	private TextView fundNameView;
	private TextView fundCodeView;
	private TextView serialView;
	private TextView timeView;
	private TextView amountView;
	private TextView bankView;
	/**
	 * Reassigned every time showConfirmDialog inflates a dialog, so it always refers to the input
	 * of the latest dialog and is null before the first one.
	 */
	private EditText amountInput;
	/**
	 * Navigation origin from the arguments; it decides where goBack returns and hides the confirm
	 * button for three origins.
	 */
	private String process;
	private TextView statusView;
	/**
	 * Holds at most one child, because setTopView clears it before adding.
	 */
	private LinearLayout topContainer;
	/**
	 * This and the following status fields up to arrowView are rebound by each createStatusView
	 * call, so they point into the most recently inflated status view.
	 */
	private ImageView leftIcon;
	private ImageView rightIcon;
	private TextView typeView;
	private TextView dateView;
	private TextView resultView;
	private TextView detailView;
	private LinearLayout detailLayout;
	private ImageView statusIcon;
	private ImageView arrowView;
	/**
	 * Holds the tip view, replaced whole by setBottomView.
	 */
	private LinearLayout bottomContainer;
	private Button serviceButton;
	/**
	 * Every loading, hide and refresh runnable is posted here rather than run inline.
	 */
	private Handler handler;
	
	/**
	 * The explicit nulls match Java's defaults; the no-argument Handler binds to the looper of the
	 * thread that constructs the fragment.
	 */
	public TradeConvertDetailFragment() {
		closeButton = null;
		confirmButton = null;
		appSheetSerialNo = null;
		checkFlag = null;
		dialog = null;
		switchingRecord = null;
		convertList = null;
		fundNameView = null;
		fundCodeView = null;
		serialView = null;
		timeView = null;
		amountView = null;
		bankView = null;
		amountInput = null;
		process = null;
		statusView = null;
		topContainer = null;
		leftIcon = null;
		rightIcon = null;
		typeView = null;
		dateView = null;
		resultView = null;
		detailView = null;
		detailLayout = null;
		statusIcon = null;
		arrowView = null;
		bottomContainer = null;
		serviceButton = null;
		handler = new Handler();
	}

	/**
	 * Returns the same dialog, so a caller can assign the field and use the value in one
	 * expression.
	 */
	public static Dialog setDialog(TradeConvertDetailFragment fragment, Dialog dialog) {
		fragment.dialog = dialog;
		return dialog;
	}

	public static SwitchingRecord getSwitchingRecord(TradeConvertDetailFragment fragment) {
		return fragment.switchingRecord;
	}

	/**
	 * Static bridge that lets a holder of the fragment start a cancel request with the typed
	 * password.
	 */
	public static void revoke(TradeConvertDetailFragment fragment, SwitchingRecord record, String password) {
		fragment.requestRevoke(record, password);
	}

	public static boolean isInputNotEmpty(TradeConvertDetailFragment fragment, EditText editText) {
		return fragment.checkNotEmpty(editText);
	}

	public static void showRecord(TradeConvertDetailFragment fragment) {
		fragment.bindRecord();
	}

	public static EditText getAmountInput(TradeConvertDetailFragment fragment) {
		return fragment.amountInput;
	}

	public static Dialog getDialog(TradeConvertDetailFragment fragment) {
		return fragment.dialog;
	}

	/**
	 * Precondition: switchingRecord is non-null and the views from onCreateView are bound. The
	 * isAdded check skips all work once the fragment is detached.
	 */
	private void bindRecord() {
		if (isAdded()) {
			fundNameView.setText(switchingRecord.getAppSheetNo());
			fundCodeView.setText(switchingRecord.getFundName());
			serialView.setText(switchingRecord.getSeq());
			
			String capitalMethodName = switchingRecord.getTitle();
			String bankAccount = switchingRecord.getBankAccount();
			// Appends the card tail to the title; for example, a title T and account "6222021234"
			// give T followed by "(尾号1234)", while an account of four characters or fewer adds
			// nothing.
			String desc = capitalMethodName + formatCardTail(bankAccount);
			timeView.setText(desc);
			amountView.setText(switchingRecord.getAmount());
			bankView.setText(switchingRecord.getBankName());
			String confirmFlag = switchingRecord.getConfirmFlag();
			// The confirm button shows only when the cancel flag is "0" and the origin is none of
			// the three listed processes; every other case hides it.
			boolean cancelable = isCancelable(switchingRecord);
			if (cancelable) {
				if (!"process_singlefunddetail_convert".equals(process)
						&& !"process_home_goto_syb_singlefunddetail".equals(process)
						&& !"process_syb_goto_singlefunddetail".equals(process)) {
					confirmButton.setVisibility(View.VISIBLE);
				} else {
					confirmButton.setVisibility(View.GONE);
				}
			} else {
				confirmButton.setVisibility(View.GONE);
			}
			
			// 待确认
			if ("0".equals(confirmFlag)) {
				showPendingStatus();
			} else if ("1".equals(confirmFlag)) {
				showRevokedStatus();
			} else if ("2".equals(confirmFlag)) {
				showSuccessStatus();
			} else if ("3".equals(confirmFlag)) {
				showSuccessStatus();
			} else if ("4".equals(confirmFlag)) {
				showConfirmFailedStatus();
			} else if ("5".equals(confirmFlag)) {
				// no status view for this flag
			} else if ("6".equals(confirmFlag)) {
				showFailedStatus();
			} else {
				showSuccessStatus();
			}
		}
	}

	/**
	 * Only a zero-length text is rejected, so whitespace passes; on rejection a toast explains and
	 * false is returned.
	 */
	private boolean checkNotEmpty(EditText editText) {
		String text = editText.getText().toString();
		if (text.length() == 0) {
			showToast(getString(R.string.convert_amount_tip), false);
			return false;
		}
		return true;
	}

	/**
	 * Must run before a status method sets typeView, dateView and the rest, because it rebinds
	 * those fields to the new view. The detail row and arrow start hidden in every status.
	 */
	private View createStatusView() {
		LayoutInflater factory = LayoutInflater.from(getActivity());
		View view = factory.inflate(R.layout.trade_fund_status_layout, null);
		leftIcon = (ImageView) view.findViewById(R.id.iv_point);
		rightIcon = (ImageView) view.findViewById(R.id.iv_circle);
		typeView = (TextView) view.findViewById(R.id.tv_add_fund);
		dateView = (TextView) view.findViewById(R.id.tv_date);
		resultView = (TextView) view.findViewById(R.id.tv_confirmed_status);
		detailView = (TextView) view.findViewById(R.id.tv_confirmed_result);
		detailLayout = (LinearLayout) view.findViewById(R.id.lay_xline);
		statusIcon = (ImageView) view.findViewById(R.id.iv_dadian);
		arrowView = (ImageView) view.findViewById(R.id.detail_arrow_icon);
		detailLayout.setVisibility(View.GONE);
		arrowView.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Each tip line is made visible and filled only when its text is non-null and non-empty;
	 * otherwise it keeps the visibility from the layout. Every call also reveals the service
	 * button, so any status that builds tips shows it.
	 */
	private View buildTipView(String tips1, String tips2) {
		LayoutInflater factory = LayoutInflater.from(getActivity());
		View view = factory.inflate(R.layout.trade_fund_tips_layout, null);
		TextView tipsView1 = (TextView) view.findViewById(R.id.tv_tips);
		TextView tipsView2 = (TextView) view.findViewById(R.id.tv_tips2);
		if (tips1 != null && !"".equals(tips1)) {
			tipsView1.setVisibility(View.VISIBLE);
			tipsView1.setText(tips1);
		}
		if (tips2 != null && !"".equals(tips2)) {
			tipsView2.setVisibility(View.VISIBLE);
			tipsView2.setText(tips2);
		}
		serviceButton.setVisibility(View.VISIBLE);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The navigation tab is set only when the host activity is not a FundTradeActivity.
		if (!(getActivity() instanceof FundTradeActivity)) {
			AppUtils.setNavigationTab(8);
		}
		Bundle arguments = getArguments();
		if (arguments != null) {
			appSheetSerialNo = arguments.getString("appsheetserialno");
			checkFlag = arguments.getString("checkflag");
			process = arguments.getString("process");
		}
		// Registers with the shared receiver so that onNetworkConnected can reload the list after
		// connectivity returns.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root layout parameters are not applied here.
		View view = inflater.inflate(R.layout.trade_simple_convert_detail_layout, null);
		closeButton = (ImageView) view.findViewById(R.id.btn_leftimg);
		confirmButton = (Button) view.findViewById(R.id.btn_rightimg);
	    serviceButton = (Button) view.findViewById(R.id.btn_service);
		fundNameView = (TextView) view.findViewById(R.id.fund_name);
		fundCodeView = (TextView) view.findViewById(R.id.fund_code);
		serialView = (TextView) view.findViewById(R.id.serial_number);
		timeView = (TextView) view.findViewById(R.id.time);
		statusView = (TextView) view.findViewById(R.id.tv_fund_trade_status);
		amountView = (TextView) view.findViewById(R.id.amount);
		bankView = (TextView) view.findViewById(R.id.bank);
		topContainer = (LinearLayout) view.findViewById(R.id.container_top);
		bottomContainer = (LinearLayout) view.findViewById(R.id.container_bottom);
		
		closeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	    serviceButton.setOnClickListener(this);
		
		// The list is fetched here rather than in onCreate, so every recreation of the view
		// refetches it.
		loadSwitchingList();
		return view;
	}
	
	/**
	 * Only the exact string "0" counts as cancelable; null or any other value gives false.
	 */
	private boolean isCancelable(SwitchingRecord item) {
		String cancelFlag = item.getCancelFlag();
		if ("0".equals(cancelFlag)) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// The dialog field is not cleared after dismissing, so a later call dismisses the same
		// object again.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	@Override
	public void onFailure(Object tag, String errorMsg) {
		postHideLoading();
		if (isAdded()) {
			showToast(getString(R.string.server_inter_nodata), false);
		}
	}

	/**
	 * Loss of connectivity is ignored; only a reconnect has an effect.
	 */
	public void onNetWorkDisConnedted() {
	}

	/**
	 * Reloads only while attached, because the reload uses getActivity().
	 */
	public void onNetworkConnected() {
		if (isAdded()) {
			loadSwitchingList();
		}
	}

	@Override
	public void onPause() {
		setPageId("2039");
		super.onPause();

	}

	@Override
	public void onResponse(byte[] responseBody, String url) {
		postHideLoading();
		if (responseBody == null) {
			if (isAdded()) {
				showToast(getString(R.string.server_return_null), false);
			}
		} else {
			if (responseBody != null) {
				try {
					String content = new String(responseBody, "utf-8");
					if (url.contains("/rs/query/switchingtradelist/")) {
						if (isAdded()) {
							parseSwitchingList(content);
							// The refresh is posted only when a record exists, which may still be
							// one from an earlier load if this reply carried an error code.
							if (switchingRecord != null) {
								refreshList();
							}
						}
					} else {
						if (isAdded()) {
							// Hide-loading is posted a second time here, after the one at the top
							// of onResponse.
							postHideLoading();
							handleRevokeResponse(content);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * "listData" is an array of arrays flattened in order: [[a,b],[c]] becomes [a,b,c]. getString
	 * throws when a key is absent, and because convertList is assigned only at the end, a
	 * JSONException leaves the previous list in place.
	 */
	private void parseListData(JSONObject json) {
		try {
			JSONArray array = json.getJSONArray("listData");
			List list = new ArrayList();
			int groupSize = array.length();
			for (int i = 0; i < groupSize; i++) {
				JSONArray jsonArray = array.getJSONArray(i);
				for (int j = 0; j < jsonArray.length(); j++) {
					ConvertListItem item = new ConvertListItem();
					JSONObject jsObj = jsonArray.getJSONObject(j);
					item.setFundCode(jsObj.getString("vc_fundcode"));
					item.setFundName(jsObj.getString("vc_fundname"));
					item.setTransactionAccountId(jsObj.getString("vc_transactionaccountid"));
					item.setShareType(jsObj.getString("c_sharetype"));
					item.setBusinessCode(jsObj.getString("vc_businesscode"));
					item.setBusinessName(jsObj.getString("vc_businessname"));
					item.setConfirmedVol(jsObj.getString("nd_confirmedvol"));
					item.setNav(jsObj.getString("nd_nav"));
					item.setConfirmedAmount(jsObj.getString("nd_confirmedamount"));
					item.setCfmDate(jsObj.getString("vc_transactioncfmdate"));
					item.setTaSerialNo(jsObj.getString("vc_taserialno"));
					item.setReturnCode(jsObj.getString("vc_returncode"));
					item.setErrMsg(jsObj.getString("vc_errmsg"));
					item.setDefDividendMethod(jsObj.getString("c_defdividendmethod"));
					item.setCharge(jsObj.getString("nd_charge"));
					item.setChangeFee(jsObj.getString("nd_changefee"));
					item.setRecuperateFee(jsObj.getString("nd_recuperatefee"));
					item.setTargetNav(jsObj.getString("nd_targetnav"));
					item.setTargetFundCode(jsObj.getString("vc_codeoftargetfund"));
					item.setTargetFundName(jsObj.getString("vc_codeoftargetfundname"));
					item.setTargetVol(jsObj.getString("nd_cfmvoloftargetfund"));
					item.setDiscountRate(jsObj.getString("nd_discountrateofcommission"));
					list.add(item);
				}
			}
			convertList = list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each cursor element replaces switchingRecord, so the last element wins; an empty cursor
	 * leaves the previous record untouched.
	 */
	private void parseSingleData(JSONObject json) {
		try {
			JSONObject singleData = json.getJSONObject("singleData");
			JSONArray array = singleData.getJSONArray("ov_cursor");
			int groupSize = array.length();
			for (int i = 0; i < groupSize; i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				switchingRecord = new SwitchingRecord();
				switchingRecord.setSeq(jsonObject.getString("seq"));
				switchingRecord.setFundCode(jsonObject.getString("vc_fundcode"));
				switchingRecord.setFundName(jsonObject.getString("vc_fundname"));
				switchingRecord.setNum(jsonObject.getString("num"));
				switchingRecord.setCancelFlag(jsonObject.getString("cancelflag"));
				switchingRecord.setAcceptTime(jsonObject.getString("vc_accepttime"));
				switchingRecord.setTransactionAccountId(jsonObject.getString("vc_transactionaccountid"));
				switchingRecord.setTransactionDate(jsonObject.getString("vc_transactiondate"));
				switchingRecord.setTransactionTime(jsonObject.getString("vc_transactiontime"));
				switchingRecord.setShareType(jsonObject.getString("c_sharetype"));
				switchingRecord.setBusinessCode(jsonObject.getString("vc_businesscode"));
				switchingRecord.setConfirmFlagName(jsonObject.getString("c_confirmflagname"));
				switchingRecord.setBankAccount(jsonObject.getString("vc_bankaccount"));
				switchingRecord.setBankName(jsonObject.getString("vc_bankname"));
				switchingRecord.setCapitalMethod(jsonObject.getString("capitalmethod"));
				switchingRecord.setCapitalMethodName(jsonObject.getString("capitalmethodname"));
				switchingRecord.setAppSheetSerialNo(jsonObject.getString("vc_appsheetserialno"));
				switchingRecord.setConfirmFlag(jsonObject.getString("c_confirmflag"));
				switchingRecord.setApplicationVol(jsonObject.getString("nd_applicationvol"));
				switchingRecord.setTargetFundCode(jsonObject.getString("vc_codeoftargetfund"));
				switchingRecord.setTargetFundName(jsonObject.getString("vc_codeoftargetfundname"));
				switchingRecord.setTargetShareType(jsonObject.getString("c_targetsharetype"));
				switchingRecord.setTargetVol(jsonObject.getString("nd_cfmvoloftargetfund"));
				switchingRecord.setConfirmTime(jsonObject.getString("vc_confirmtime"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both "message" and "code" must exist, or the JSONException ends parsing silently. A
	 * non-success code shows the message, or a fallback text when it is empty or "null" in any
	 * case. On success, the single record is parsed before the list.
	 */
	private void parseSwitchingList(String content) {
		try {
			JSONObject json = new JSONObject(content);
			String msg = json.getString("message");
			String code = json.getString("code");
			
			if (!code.equals(ResponseCodes.SUCCESS)) {
				if (msg == null || "".equals(msg) || "null".equals(msg.toLowerCase(Locale.getDefault()))) {
					msg = getString(R.string.server_return_null);
				}
				showToast(msg, false);
			} else {
				parseSingleData(json);
				parseListData(json); 
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pending requests are cancelled before the reload, so the reload request is issued after the
	 * cancellation and the record's new state is fetched.
	 */
	private void onRevokeSuccess() {
		AppUtils.clearCache();
		showToast("交易已取消", false);
		HttpClient.cancelAll();
		loadSwitchingList();
	}

	/**
	 * Each origin has its own exit: three origins pop the whole back stack, one finishes the
	 * activity, one pops to the "syb" entry, and all others pop one entry.
	 */
	private void goBack() {
		if ("process_fundTradeSuccess".equals(process)) {
			popToRoot();
		} else if ("process_singleFundDetail".equals(process)) {
			getFragmentManager().popBackStack();
		} else if ("process_fundTradeActivity".equals(process)) {
			getActivity().finish();
		} else if ("process_syb_goto_singlefunddetail".equals(process)) {
			getFragmentManager().popBackStack("syb", 0);
		} else if ("process_home_goto_syb_singlefunddetail".equals(process)) {
			popToRoot();
		} else if ("process_singlefunddetail_convert".equals(process)) {
			popToRoot();
		} else {
			getFragmentManager().popBackStack();
		}
	}

	@Override
	public boolean onBackPressed() {
		goBack();
		return true;
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.btn_leftimg) {
			goBack();

		} else if (viewId == R.id.btn_rightimg) {
			showConfirmDialog();

		} else if (viewId == R.id.btn_service) {

			if (isAdded()) {
				MobclickAgent.onEvent(getActivity(), "trade_convert_detail_to_kfzx_onclick");
				AppUtils.openService(getActivity());
			}

		}

	}
	
	/**
	 * The entry count is read once, because popBackStack is asynchronous; with three entries it
	 * schedules three pops, emptying the stack.
	 */
	private void popToRoot() {
		int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
		for (int i = backStackEntryCount; i > 0; i--) {
			getFragmentManager().popBackStack();
		}
	}

	private String formatCardTail(String cardNo) {
		String tail = "";
		if (cardNo == null || "".equals(cardNo)) {
		} else {
			int length = cardNo.length();
			if (length > 4) {
				String cardTail = cardNo.substring(length - 4, length);
				cardTail = "尾号" + cardTail;
				tail = "(" + cardTail + ")";
			}
		}
		return tail;
	}

	/**
	 * Sums two fee strings as doubles; for example, "1.5" and "0.25" give "1.75". An unparsable
	 * value leaves "--".
	 */
	private String sumFee(String f1, String f2) {
		String sum = "--";
		try {
			double fee1 = Double.parseDouble(f1);
			double fee2 = Double.parseDouble(f2);
			sum = "" + (fee1 + fee2);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return sum;
	}

	/**
	 * Keeps the container at a single child by clearing it before adding.
	 */
	private void setBottomView(View view) {
		if (bottomContainer.getChildCount() > 0) {
			bottomContainer.removeAllViews();
		}
		bottomContainer.addView(view);
	}

	private void setTopView(View view) {
		if (topContainer.getChildCount() > 0) {
			topContainer.removeAllViews();
		}
		topContainer.addView(view);
	}

	/**
	 * Does nothing until a record is loaded. The local amountView shadows the header field of the
	 * same name and labels the dialog's share count. The listener receives this fragment so it can
	 * reach the record and the input through the static bridges.
	 */
	private void showConfirmDialog() {
		if (isAdded() && switchingRecord != null) {
			LayoutInflater factory = LayoutInflater.from(getActivity());
			View view = factory.inflate(R.layout.trade_simple_convert_dialog_layout, null);
			amountInput = (EditText) view.findViewById(R.id.edt_amount);
			TextView amountView = (TextView) view.findViewById(R.id.tv_amount);
			TextView titleView = (TextView) view.findViewById(R.id.tv_fund_name);
			String title = "转换 - " + switchingRecord.getFundName();
			titleView.setText(title);
			amountView.setText(switchingRecord.getAmount() + "份");
			
			showViewTwoButtonDialog(getActivity(), getString(R.string.convert_confirm), view,
					getString(R.string.cancel), getString(R.string.confirm), new ConvertConfirmListener(TradeConvertDetailFragment.this),
					true);
		}
	}

	/**
	 * Shows the list spinner first, then builds the path from the customer id; AppConfig.isDebug
	 * chooses between the two base URLs. Method 0 and the serial-number body identify this as the
	 * list request that onResponse routes by its path.
	 */
	private void loadSwitchingList() {
		postShowListLoading();
		RequestParams params = new RequestParams();
		String customerNo = AppUtils.getCustId(getActivity());
		String detailUrl = "/rs/query/switchingtradelist/" + customerNo;
		String url1 = "https://trade.sample-host.example:8443" + detailUrl;
		String url2 = "https://trade.sample-host.example" + detailUrl;
		String url = AppConfig.isDebug ? url1 : url2;
		params.url = url;
		params.method = 0;
		Map body = new HashMap();
		body.put("appsheetserialno", appSheetSerialNo);
		params.body = body;
		HttpClient.request(params, this, getActivity(), true);
	}

	/**
	 * A retry dialog appears only when the code is RETRY and the message contains the
	 * password-error text; any other non-success code gets the plain error dialog.
	 */
	private void handleRevokeResponse(String content) {
		try {
			JSONObject json = new JSONObject(content);
			String msg = json.getString("message");
			String code = json.getString("code");
			if (isAdded()) {
				if (code.equals(ResponseCodes.SUCCESS)) {
					onRevokeSuccess();
				} else if (code.equals(ResponseCodes.RETRY)
						&& msg.contains(getString(R.string.trade_password_error_retry))) {
					showRetryDialog(msg);
				} else {
					showErrorDialog(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void refreshList() {
		// Posting runs the runnable later on the handler's thread instead of inside the response
		// callback.
		handler.post(new ListRefreshRunnable(this));
	}

	private void postShowListLoading() {
		handler.post(new ShowListLoadingRunnable(this));
	}

	private void postShowLoading() {
		handler.post(new ShowLoadingRunnable2(this));
	}
	
	private void postHideLoading() {
	    handler.post(new HideLoadingRunnable3(this));
	}

	/**
	 * The password is encrypted and upper-cased before being placed in the JSON. The JSON is then
	 * sent as the single form field "rsRevokeDTO" with method 1. Any exception during this setup
	 * hides the loading spinner that was just posted.
	 */
	private void requestRevoke(SwitchingRecord record, String password) {
		postShowLoading();
		JSONObject json = new JSONObject();
		try {
			json.put("transActionAccountId", record.getTransactionAccountId());
			json.put("capitalMethod", record.getCapitalMethod());
			json.put("tradePassword", PasswordEncryptor.encrypt(password).toUpperCase(Locale.getDefault()));
			json.put("revokeAppSheetNo", record.getAppSheetNo());
			json.put("businessCode", record.getBusinessCode());
			json.put("checkFlag", checkFlag);
			json.put("operator", OperatorUtils.getOperatorId(getActivity()));
			
			// the logged copy leaves out the password
			JSONObject logJson = new JSONObject(json.toString());
			logJson.remove("tradePassword");
			AppConfig.log("TradeConvertDetailFragment", "obj =" + logJson.toString());
			Map map = new HashMap();
			map.put("rsRevokeDTO", json.toString());
			String customerNo = AppUtils.getCustId(getActivity());
			String detailUrl = "/rs/trade/revoke/" + customerNo + "/result";
			String url1 = "https://trade.sample-host.example:8443" + detailUrl;
			String url2 = "https://trade.sample-host.example" + detailUrl;
			String url = AppConfig.isDebug ? url1 : url2;
			RequestParams params = new RequestParams();
			params.method = 1;
			params.body = map;
			params.url = url;
			HttpClient.request(params, this, getActivity(), true);
		} catch (Exception e) {
			e.printStackTrace();
			postHideLoading();
		}
	}

	/**
	 * Error replies end with a single-button dialog whose listener receives this fragment.
	 */
	private void showErrorDialog(String message) {
	    showDialogWithButton(getActivity(), getString(R.string.hint),
				message, getString(R.string.confirm), new ErrorDialogListener3(this));
    }

	/**
	 * Retry replies use the input-error title with their own listener.
	 */
	private void showRetryDialog(String message) {
	    showDialogWithButton(getActivity(), getString(R.string.input_error), message,
				getString(R.string.confirm), new RetryDialogListener3(this));
    }

	/**
	 * Confirm flag "6". The accept time is parsed with seconds but the confirm time without
	 * seconds; both are shown as month, day and time.
	 */
	private void showFailedStatus() {
		if (isAdded()) {
			statusView.setText("交易失败");
			View statusView = createStatusView();
			typeView.setText("申请转换");
			typeView.setTextColor(Color.rgb(39, 174, 96));
			String acceptTime = switchingRecord.getAcceptTime();
			String dateText = DateUtils.format(acceptTime, "yyyy.MM.dd HH:mm:ss", "MM-dd HH:mm");
			dateView.setText(dateText);
			leftIcon.setImageResource(R.drawable.dingdan_gou);
			resultView.setText("确认失败");
			resultView.setTextColor(Color.rgb(244, 53, 49));
			String cfmDate = switchingRecord.getConfirmTime();
			String date = DateUtils.format(cfmDate, "yyyy.MM.dd HH:mm", "MM-dd HH:mm");
			detailView.setText(date);
			rightIcon.setImageResource(R.drawable.dingdan_cha);
			setTopView(statusView);
			String tips1 = getString(R.string.trade_tip_noapply_convert);
			String tips2 = getString(R.string.trade_tip_noapply_convert2);
			setBottomView(buildTipView(tips1, tips2));
		}
	}
	
	/**
	 * Confirm flag "1". Neither a right icon nor a result colour is set, so both keep the values
	 * from the layout.
	 */
	private void showRevokedStatus() {
		if (isAdded()) {
			statusView.setText("交易已撤销");
			View statusView = createStatusView();
			typeView.setText("申请转换");
			typeView.setTextColor(Color.rgb(39, 174, 96));
			String acceptTime = switchingRecord.getAcceptTime();
			String dateText = DateUtils.format(acceptTime, "yyyy.MM.dd HH:mm:ss", "MM-dd HH:mm");
			dateView.setText(dateText);
			leftIcon.setImageResource(R.drawable.dingdan_gou);
			resultView.setText("确认转入份额");
			detailView.setText("无需确认");
			setTopView(statusView);
			String tips1 = getString(R.string.trade_tip_convert);
			String tips2 = getString(R.string.trade_tip_noapply_convert2);
			setBottomView(buildTipView(tips1, tips2));
		}
	}

	/**
	 * Confirm flag "4". It has no isAdded check of its own and relies on bindRecord's. The error
	 * message and date come from the first list entry, and the date is shown as month and day
	 * only.
	 */
	private void showConfirmFailedStatus() {
		if (convertList != null && convertList.size() > 0) {
			ConvertListItem item = (ConvertListItem) convertList.get(0);
			statusView.setText("交易失败");
			View statusView = createStatusView();
			typeView.setText("申请转换");
			typeView.setTextColor(Color.rgb(39, 174, 96));
			String acceptTime = switchingRecord.getAcceptTime();
			String dateText = DateUtils.format(acceptTime, "yyyy.MM.dd HH:mm:ss", "MM-dd HH:mm");
			dateView.setText(dateText);
			leftIcon.setImageResource(R.drawable.dingdan_gou);
			resultView.setText("确认失败：" + item.getErrMsg());
			resultView.setTextColor(Color.rgb(244, 53, 49));
			String cfmDate = item.getCfmDate();
			String date = DateUtils.format(cfmDate, "yyyy.MM.dd", "MM-dd");
			detailView.setText(date);
			rightIcon.setImageResource(R.drawable.dingdan_cha);
			setTopView(statusView);
			String tips1 = getString(R.string.trade_tip_noapply_convert3);
			String tips2 = getString(R.string.trade_tip_noapply_convert2);
			setBottomView(buildTipView(tips1, tips2));
		}
	}
	
	/**
	 * Confirm flag "0". The detail line shows the record's confirm time as the expected date, and
	 * the right icon marks the step as pending.
	 */
	private void showPendingStatus() {
		if (isAdded()) {
			statusView.setText("待确认");
			View statusView = createStatusView();
			typeView.setText("申请转换");
			typeView.setTextColor(Color.rgb(39, 174, 96));
			String acceptTime = switchingRecord.getAcceptTime();
			String dateText = DateUtils.format(acceptTime, "yyyy.MM.dd HH:mm:ss", "MM-dd HH:mm");
			dateView.setText(dateText);
			leftIcon.setImageResource(R.drawable.dingdan_gou);
			resultView.setText("确认转入份额");
			resultView.setTextColor(Color.rgb(248, 113, 11));
			String date = DateUtils.format(switchingRecord.getConfirmTime(), "yyyy.MM.dd HH:mm", "MM-dd HH:mm");
			detailView.setText("预计 " + date);
			rightIcon.setImageResource(R.drawable.dingdan_dian);
			setTopView(statusView);
			String tips1 = getString(R.string.trade_tip_convert_pending);
			String tips2 = getString(R.string.trade_tip_convert2_pending);
			setBottomView(buildTipView(tips1, tips2));
		}
	}

	/**
	 * Confirm flags "2", "3" and unknown values. The confirmed shares and the confirm date come
	 * from the first list entry, and the shown fee is the charge plus the change fee from sumFee.
	 */
	private void showSuccessStatus() {
		if (convertList != null && convertList.size() > 0) {
			ConvertListItem item = (ConvertListItem) convertList.get(0);
			statusView.setText("交易成功");
			View statusView = createStatusView();
			typeView.setText("申请转换");
			typeView.setTextColor(Color.rgb(39, 174, 96));
			String acceptTime = switchingRecord.getAcceptTime();
			String dateText = DateUtils.format(acceptTime, "yyyy.MM.dd HH:mm:ss", "MM-dd HH:mm");
			dateView.setText(dateText);
			leftIcon.setImageResource(R.drawable.dingdan_gou);
			resultView.setText("确认转入份额：" + item.getConfirmedVol() + "份");
			resultView.setTextColor(Color.rgb(39, 174, 96));
			String chargeFee = item.getCharge();
			String changeFee = item.getChangeFee();
			String date = DateUtils.format(item.getCfmDate(), "yyyy.MM.dd", "MM-dd");
			statusIcon.setBackgroundResource(R.drawable.lingqu_dian);
			detailView.setText(date + "（手续费：" + sumFee(chargeFee, changeFee) + "）");
			rightIcon.setImageResource(R.drawable.dingdan_gou);
			setTopView(statusView);
			String tips1 = getString(R.string.trade_tip);
			String tips2 = getString(R.string.trade_tip2);
			setBottomView(buildTipView(tips1, tips2));
		}
	}

}
