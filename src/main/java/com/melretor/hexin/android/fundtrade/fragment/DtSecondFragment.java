/*
 * Drives the second step of setting up a recurring fund investment plan (定投), where the user picks
 * a bank account, a monthly or weekly period, a day and an amount. Each resume, and each network
 * reconnect while attached, requests the plan's initial data. The reply is parsed into fundDt and
 * accountList, and then a RefreshRunnable3 is posted to the main handler. The next button checks
 * the amount against the fund minimum and compares risk levels, then shows a risk dialog or
 * replaces this page with DtThirdFragment. The static accessors at the end let the separate
 * listener and runnable classes read and write this fragment's private state.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.fundtrade.obj.FundTradeAccInfo;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountSelectListener;
import unnamed.DaySelectListener2;
import unnamed.DateUtils;
import unnamed.DialogBuilder;
import unnamed.FundDtBean;
import unnamed.HttpClient;
import unnamed.PeriodSelectListener;
import unnamed.PreferenceHelper;
import unnamed.RefreshRunnable3;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.ResponseCodes;
import unnamed.RiskConfirmListener;
import unnamed.RiskDialogCloseListener;
import unnamed.ShowDialogRunnable;
import unnamed.AppConfig;
import unnamed.StringUtils;
import unnamed.AppUtils;

/**
 * 基金定投第二个页面
 */
public class DtSecondFragment extends BaseFragment implements View.OnClickListener,
		ConnectionChangeReceiver.NetWorkConnectListener, RequestCallback {

	private TextView fundNameView = null, fundCodeView = null;
	private Spinner accountSpinner = null, periodSpinner = null, dateSpinner = null;
	private EditText amountEdit = null;
	private TextView feeValueView = null, rateView = null;
	private Button nextButton = null;
	
	/**
	 * Set from outside through setSelectedAccount and passed to the third page under
	 * "fundTradeAccInfo".
	 */
	private FundTradeAccInfo selectedAccount = null;
	/**
	 * Both are written only through the static setters and forwarded to the third page as "dtDate"
	 * and "dtFirstDate".
	 */
	private String selectedDate = null, firstDate = null;
	/**
	 * Period type: 0 is monthly and 1 is weekly, matching the order of the period spinner items
	 * and the isWeek flag built in openThirdPage.
	 */
	private int dtType = 0;
	// 记录账户索引和日期索引(重新进来时恢复之前的状态)
	private int accountIndex = 0, dateIndex = 0;
	private String fundCode = null;
	private TextView feeLabelView = null, backFeeView = null;
	/**
	 * Raw list of FundTradeAccInfo filled by parseFundInfo; it must be non-null before
	 * setupAccountSpinner iterates it.
	 */
	private List accountList = null;
	/**
	 * Stays null until a successful parse; onNextStep does nothing while it is null.
	 */
	private FundDtBean fundDt = null;
	/**
	 * Holds the last dialog built by showDialog, or one stored through setDialog.
	 */
	private Dialog dialog = null;
	/**
	 * Taken from the arguments; the value "autologin_dt" turns on the account tip check in
	 * onResume.
	 */
	private String process = null;
	private LinearLayout tipLayout = null;
	private TextView tipText = null;
	private TextView serviceView = null;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The fund code from HttpClient is only a default, because a non-null arguments bundle
		// replaces it below, and Bundle.getString yields null when "code" is absent.
		if (getActivity() instanceof FundTradeActivity) {
			this.fundCode = HttpClient.getFundCode();
		}
		Bundle arguments = getArguments();
		if (arguments != null) {
			fundCode = arguments.getString("code");
			process = arguments.getString("process");
		}
		if (!(getActivity() instanceof FundTradeActivity)) {
			AppUtils.setVisibility(Integer.valueOf(View.GONE));
		}
		// Registers this fragment so that onNetworkConnected can reload the plan data after
		// connectivity returns.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
		// Inflated without attaching to the container, since the fragment manager attaches the
		// returned view.
		View view = arg0.inflate(R.layout.frag_dt_second, arg1, false); // 将创建的View注册点击事件
		ImageView backView = (ImageView) view.findViewById(R.id.dt_back);
		ImageView helpView = (ImageView) view.findViewById(R.id.dt_help);
		backView.setOnClickListener(this);
		helpView.setOnClickListener(this);
		
		fundNameView = (TextView) view.findViewById(R.id.dt_fund_name);
		fundCodeView = (TextView) view.findViewById(R.id.dt_fund_code);
		accountSpinner = (Spinner) view.findViewById(R.id.dt_account);
		periodSpinner = (Spinner) view.findViewById(R.id.dt_period_selector);
		dateSpinner = (Spinner) view.findViewById(R.id.dt_date_selector);
		amountEdit = (EditText) view.findViewById(R.id.dt_invest_amount);
		feeValueView = (TextView) view.findViewById(R.id.dt_fee);
		rateView = (TextView) view.findViewById(R.id.dt_rate);
		nextButton = (Button) view.findViewById(R.id.dt_buy_next);
		feeLabelView = (TextView) view.findViewById(R.id.dt_fee_label);
		backFeeView = (TextView) view.findViewById(R.id.dt_back_fee);
		tipLayout = (LinearLayout) view.findViewById(R.id.dt_tip_layout);
		tipText = (TextView) view.findViewById(R.id.dt_tip_text);
		serviceView = (TextView) view.findViewById(R.id.fund_top_upright);
		
		// Only the code is shown at this point; the other fields are filled after the network
		// reply is handled.
		fundCodeView.setText(fundCode);
		nextButton.setOnClickListener(this);
		nextButton.setBackgroundResource(R.drawable.real_btn_bg);
		nextButton.setClickable(true);
		
		serviceView.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.dt_back:
			((InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					arg0.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// With an empty back stack this is the activity's first page, so the activity is
			// closed instead of popping.
			if (getFragmentManager().getBackStackEntryCount() == 0) {
				getActivity().finish();
			} else {
				getFragmentManager().popBackStack();
			}
			break;
		case R.id.dt_help:
			showTipPage(arg0);
			break;
		case R.id.dt_buy_next:
			reportEvent("trade_dt_nextstep", fundCode);
			onNextStep(arg0);
			break;
		case R.id.fund_top_upright:
			AppUtils.onTopRightClick(getActivity());
			break;
		default:
			break;
		}
	}

	private void showTipPage(View view) {
		((InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		Bundle bundle = new Bundle();
		// The extra "help_tip" value 7 tells TipFragment which screen opened it.
		bundle.putInt(ResponseCodes.TIP_KEY, ResponseCodes.TIP_VALUE);
		// 从哪个界面进入提示界面的标识
		bundle.putInt("help_tip", 7);
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		Fragment fragment = new TipFragment();
		fragment.setArguments(bundle);
		transaction.replace(R.id.fund_main_content, fragment);
		// Added to the back stack as "dtTip" so that back returns to this page, whose onResume
		// then reloads the data.
		transaction.addToBackStack("dtTip");
		transaction.commit();
	}

	private void onNextStep(View view) {
		((InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// Validation runs in this order: no data loaded, then empty input, then non-numeric input,
		// then below minimum; only input that passes all of them reaches the risk check.
		if (fundDt == null) {
			AppConfig.debug("DtSecondFragment", "FundDtBean is null");
			return;
		}
		String amountString = amountEdit.getText().toString();
		String minAmount = getString(R.string.min_fund_amount1)
				+ fundDt.getMinAmount() + getString(R.string.min_fund_amount2);
		// The minimum is parsed before the try block, so the NumberFormatException handler below
		// only covers the user's input. For example, with a minimum of "100", input "50" shows the
		// minimum message and "abc" shows the invalid amount message.
		double lowerAmount = Double.parseDouble(fundDt.getMinAmount());
		if ("".equals(amountString)) {
			// 输入的定投金额为空
			showMessageDialog(getActivity(),
					getString(R.string.input_positive_fund_amount),
					getString(R.string.btn_known), null);
			return;
		}
		try {
			if (Double.parseDouble(amountString) < lowerAmount) {
				showMessageDialog(getActivity(), minAmount,
						getString(R.string.btn_known), null);
				return;
			} else {
				// When no logged-in account info is present, a valid amount leads to no action and
				// no message.
				if (FundTradeActivity.accountInfo != null) {
					checkRisk(fundDt,
							FundTradeActivity.accountInfo.getRiskLevel(),
							amountString);
				}
			}
		} catch (NumberFormatException e) {
			// 如果格式化金额时抛出此异常，说明输入的不是数值
			showMessageDialog(getActivity(),
					getString(R.string.input_valid_fund_amount),
					getString(R.string.btn_known), null);
		}
	}

	/**
	 * Builds the day spinner entries. Weekly mode copies the week_dates array; monthly mode makes
	 * 28 entries for days 1 through 28. An entry's index is therefore one less than the day it
	 * names, which is why calcNextDate works with dated + 1.
	 */
	private List buildDayList(boolean isWeek) {
		List dates = new ArrayList();
		if (isWeek) {
			String[] weeks = getResources().getStringArray(R.array.week_dates);
			for (String elem : weeks) {
				dates.add(elem);
			}
		} else {
			// 生成1-28号的数字
			for (int i = 1; i <= 28; ++i) {
				StringBuilder sb = new StringBuilder();
				sb.append(getString(R.string.month_day_prefix)).append(i)
						.append(getString(R.string.month_day_suffix));
				dates.add(sb.toString());
			}
		}

		return dates;
	}

	private void checkRisk(FundDtBean data, String clientRiskCode,
			String confirmAmount) {
		// A non-numeric risk level from either side lands in the catch block, which only prints
		// the trace, so neither the dialog nor the next page opens. For example, fund level 4
		// against client level 3 opens the risk dialog, and 3 against 3 goes straight on.
		try {
			int fundRisk = Integer.parseInt(data.getRiskLevel());
			int clinetRisk = Integer.parseInt(clientRiskCode);
			AppConfig.debug("DtSecondFragment", "riskVol = " + fundRisk
					+ ",clinetRisk =" + clinetRisk);
			// 基金风险高于投资者风险承受力
			if (clinetRisk < fundRisk) {
				showRiskDialog(confirmAmount);
			} else {
				// 基金风险不高于投资者风险承受力，直接跳转至购买确认页面
				openThirdPage(confirmAmount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// In the auto-login flow, a tip naming the masked account id is shown when the account id
		// is non-empty and the stored binding preference equals "0".
		if ("autologin_dt".equals(this.process)) {
			if (null != FundTradeActivity.accountInfo) {
				if (null != FundTradeActivity.accountInfo.getAccountId()) {
					String threeWayAccountId = PreferenceHelper
							.getString(getActivity(),
									"sp_hexin_new",
									"key_use_thsid_binding");
					String threeWayAccountId2 = FundTradeActivity.accountInfo
							.getAccountId();
					if (!StringUtils.isEmpty(threeWayAccountId2)
							&& ("0".equals(threeWayAccountId))) {
						tipLayout.setVisibility(View.VISIBLE);
						tipText.setText(getActivity().getString(
								R.string.tip_to_change_account,
								StringUtils.mask(threeWayAccountId2)));
					} else {
						tipLayout.setVisibility(View.GONE);
					}
				}
			}
		}
		// Runs on every resume, including a return from the tip or third page, so the plan data is
		// fetched again each time.
		showLoadingDialog();
	}

	@Override
	public void onPause() {
		// Reports the page end before the superclass pause.
		reportPageEnd("2012");
		super.onPause();
	}

	private void showRiskDialog(final String confirmAmount) {
		// Skipped when the fragment is detached, because the inflater and the resources below need
		// the activity.
		if (isAdded()) {
			reportClickEvent("trade_risk_continue_dt_show_onclick");
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View layout = inflater.inflate(R.layout.trade_risk_dialog, null);
			ImageView closeView = (ImageView) layout
					.findViewById(R.id.risk_tip_close);
			// The close and confirm handlers are separate classes; the confirm listener receives
			// the amount.
			closeView.setOnClickListener(new RiskDialogCloseListener(this));
			showDialog(
					getActivity(),
					layout,
					getResources().getString(R.string.ok_tip),
					new RiskConfirmListener(this, confirmAmount));
		}
	}

	private void openThirdPage(String confirmAmount) {
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		Fragment fragment = new DtThirdFragment();
		Bundle bundle = new Bundle();
		// fundDt and selectedAccount are passed as Parcelables, and isWeek is derived from dtType,
		// where 1 means weekly.
		bundle.putParcelable("fundDT", fundDt);
		bundle.putParcelable("fundTradeAccInfo", selectedAccount);
		bundle.putString("confirmAmount", confirmAmount);
		bundle.putString("dtDate", selectedDate);
		bundle.putString("dtFirstDate", firstDate);
		bundle.putBoolean("isWeek", dtType == 1);
		fragment.setArguments(bundle);
		transaction.replace(R.id.fund_main_content, fragment);
		// The "dtThird" back stack entry lets back return here, where onResume then reloads the
		// data.
		transaction.addToBackStack("dtThird");
		transaction.commit();
	}

	@SuppressLint("SimpleDateFormat")
	private String calcNextDate(String date, int dated, boolean isWeek) {
		if (null == date || null == date || "".equals(date)) {
			return null;
		}
		Date tranDate = parseDate(date);
		if (null == tranDate) {
			return null;
		}
		Date nextDate = new Date();
		// The day is set to 1 before the year and month, so today's day number cannot push the
		// month forward; for example, day 31 in a 30-day target month would otherwise roll over.
		nextDate.setDate(1);
		nextDate.setYear(tranDate.getYear());
		nextDate.setMonth(tranDate.getMonth());
		if (isWeek) {
			// Weekdays run from Sunday 0 to Saturday 6, compared with index + 1. For example, from
			// a Wednesday the 10th (weekday 3), index 4 gives 5 > 3 and day 10 + 5 - 3 = 12; index
			// 1 gives 2 ≤ 3 and day 10 + 2 - 3 + 7 = 16. Days past the month end roll over
			// leniently in Date.
			int weekDay = getWeekday(tranDate);
			if (dated + 1 > weekDay) {
				// 选择日在本周内尚未到达，取本周的该天
				nextDate.setDate(tranDate.getDate() + (dated + 1) - weekDay);
			} else {
				// 选择日不晚于当天，取下周的该天
				nextDate.setDate(tranDate.getDate() + (dated + 1) - weekDay
						+ 7);
			}
		} else {
			// Monthly mode uses day index + 1 in the transaction's month. For example, index 14
			// against transaction day 15 is the same day, so the month moves forward one;
			// otherwise the month moves only when DateUtils.isAfter reports the transaction date
			// after the candidate.
			nextDate.setDate(dated + 1);
			// 选择日与初始日是同一天时顺延到下个月
			if (dated + 1 == tranDate.getDate()) {
				nextDate.setMonth(tranDate.getMonth() + 1);
			} else {
				if (DateUtils.isAfter(tranDate, nextDate)) {
					nextDate.setMonth(tranDate.getMonth() + 1);
				}
			}
		}
		// The formatter drops the current time of day that nextDate kept from new Date().
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); // 精确到天
		return formatter.format(nextDate);
	}

	@SuppressLint("SimpleDateFormat")
	private Date parseDate(String date) {
		Date tranDate = null;
		// A pattern mismatch only prints the trace, so callers receive null and must check for it.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		try {
			tranDate = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return tranDate;
	}

	private int getWeekday(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this yields 0 through
		// 6.
		int weekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (weekDay < 0) {
			weekDay = 0;
		}
		return weekDay;
	}

	private void showDialog(Context context, View container, String title,
			DialogBuilder.DialogButtonListener listener) {
		// A dialog must be created on the main thread, so calls from other threads are posted to
		// mainHandler through ShowDialogRunnable.
		final boolean isMain = Looper.myLooper() == Looper.getMainLooper();
		if (isMain) {
			dialog = new DialogBuilder(getActivity()).setContainerView(
					container).setPositiveButton(title, listener).create();
			dialog.show();
		} else {
			mainHandler.post(new ShowDialogRunnable(this, container, title,
					listener));
		}
	}

	@Override
	public void onNetWorkDisConnedted() {

	}

	@Override
	public void onNetworkConnected() {
		// Reloads only while the fragment is attached, because getString and getActivity need the
		// host.
		if (isAdded()) {
			showLoadingDialog();
		}
	}

	private void showLoadingDialog() {
		showTipDialogSafe(getString(R.string.loading),
				getString(R.string.fund_request));
		RequestParams param = new RequestParams();
		// The path ends with the current user id, and the host is chosen by
		// AppConfig.isTestServer; the fund code is sent as the only parameter.
		String url = "/rs/tradeplan/planInit/"
				+ AppUtils.getUserId(getActivity());
		url = AppConfig.isTestServer ? ("https://trade.invest.example:8443" + url)
				: ("https://trade.invest.example" + url);
		param.url = url;
		param.method = 0;
		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("fundCode", fundCode);
		param.params = requestData;
		// The reply comes back through onRequestSuccess or onRequestFailed on this fragment.
		HttpClient.request(param, this, getActivity(), true);
	}

	@Override
	public void onRequestFailed(Object tag, String process) {
		// The progress tip is hidden even when the fragment has been detached; only the toast
		// needs it to be attached.
		hideTipDialog();
		if (isAdded()) {
			showToast(getString(R.string.fund_dt_failure), false);
		}
	}

	@Override
	public void onRequestSuccess(byte[] response, String process) {
		hideTipDialog();
		if (response == null) {
			if (isAdded()) {
				showToast(getString(R.string.prompt_network_error), false);
			}
			return;
		}
		if (null != response) {
			try {
				parseFundInfo(new String(response, "utf-8"));
				// fundDt is not cleared before parsing, so a value kept from an earlier load also
				// satisfies this check and posts the refresh.
				if (null != fundDt) {
					dismissLoadingDialog();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	private void dismissLoadingDialog() {
		// The refresh is posted to mainHandler because the network callback may arrive off the
		// main thread.
		mainHandler.post(new RefreshRunnable3(this));
	}

	private void parseFundInfo(String result) {
		try {
			JSONObject object = new JSONObject(result);
			// A missing "message" or "code" key throws JSONException, which is only printed,
			// leaving fundDt and accountList as they were.
			String message = object.getString("message");
			String code = object.getString("code");
			if (code.equals(ResponseCodes.SUCCESS_CODE)) {
				ArrayList accounts = new ArrayList();
				FundDtBean fundDtBean = new FundDtBean();
				// Only the first element of "singleData" is read.
				JSONObject dataObj = object.getJSONArray("singleData")
						.getJSONObject(0);
				fundDtBean.setTaCode(dataObj.getString("taCode"));
				fundDtBean.setFundCode(dataObj.getString("fundCode"));
				fundDtBean.setFundStatus(dataObj.getString("fundStatus"));
				fundDtBean.setFundName(dataObj.getString("fundName"));
				fundDtBean.setFundType(dataObj.getString("fundType"));
				fundDtBean.setShareType(dataObj.getString("shareType"));
				fundDtBean.setDefDividendMethod(dataObj.getString("defDividendMethod"));
				fundDtBean.setFundRiskLevel(dataObj.getString("fundRiskLevel"));
				fundDtBean.setRegistrar(dataObj.getString("registrar"));
				fundDtBean.setAppDay(dataObj.getString("appDay"));
				fundDtBean.setTradeFeeRatioText(dataObj.getString("tradeFeeRatioText"));
				fundDtBean.setMaxPeriod(dataObj.getString("maxPeriod"));
				fundDtBean.setPlanStatus(dataObj.getString("planStatus"));
				fundDtBean.setMinText(dataObj.getString("minText"));
				fundDtBean.setMaxText(dataObj.getString("maxText"));
				fundDtBean.setFundTypeName(dataObj.getString("fundTypeName"));
				fundDtBean.setTradeFeeRatioByDiscountText(dataObj
						.getString("tradeFeeRatioByDiscountText"));
				// fundDt is replaced before the accounts are parsed, so a failure inside
				// "listData" leaves the new fund with the previous accountList.
				fundDt = fundDtBean;

				JSONArray accArray = object.getJSONArray("listData");
				for (int i = 0; i < accArray.length(); i++) {
					JSONObject accObject = accArray.getJSONObject(i);
					FundTradeAccInfo accInfo = new FundTradeAccInfo();
					accInfo.setCapitalMethod(accObject.getString("capitalMethod"));
					accInfo.setBankName(accObject.getString("bankName"));
					accInfo.setBranchBank(accObject.getString("branchBank"));
					accInfo.setBankCode(accObject.getString("bankCode"));
					accInfo.setCapitalAcco(accObject.getString("capitalAcco"));
					accInfo.setIdentityTypeInBank(accObject.getString("identityTypeInBank"));
					accInfo.setIdentityNoInBank(accObject.getString("identityNoInBank"));
					accInfo.setBankAccount(accObject.getString("bankAccount"));
					accInfo.setTransActionAccountId(accObject
							.getString("transActionAccountId"));
					accInfo.setPayMode(accObject.getString("payMode"));
					accInfo.setBranchBankName(accObject
							.getString("branchBankName"));
					accInfo.setIdentityTypeInBankName(accObject
							.getString("identityTypeInBankName"));
					accInfo.setCapitalMethodName(accObject
							.getString("capitalMethodName"));

					accounts.add(accInfo);
				}
				this.accountList = accounts;
			} else {
				String finalMessage;
				// The server message is shown unless it is empty or reads "null" in any letter
				// case; in that case the generic network error text is used.
				if (null != message && !"".equals(message)
						&& !"null".equals(message.toLowerCase(Locale.getDefault()))) {
					finalMessage = message;
				} else {
					finalMessage = getString(R.string.prompt_network_error);
				}
				showToast(finalMessage, false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showFundInfo(FundDtBean fund) {
		// The charge type comes from the argument, but both fee ratios are read from the field
		// fundDt.
		String bfee = fund.getChargeType();
		if ("1".equals(bfee)) {
			// 基金支持后端收费，显示后端收费标志
			backFeeView.setVisibility(View.VISIBLE);
			feeLabelView.setText("后端收费");
		} else {
			backFeeView.setVisibility(View.GONE);
			feeLabelView.setText("优惠费率");
		}
		String fundDtCommonFee = fundDt.getTradeFeeRatio();
		String fundDtDiscountFee = fundDt.getDiscountFeeRatio();
		// The exact strings "0.00" are compared, so "0" or "0.0" would not count as fee-free.
		if ("0.00".equals(fundDtCommonFee)
				&& "0.00".equals(fundDtDiscountFee)) {
			// 基金没有费率，不显示费率和优惠费率，显示说明
			feeLabelView.setText("交易费用");
			feeValueView.setVisibility(View.GONE);
			rateView.setText(getString(R.string.fund_fee_no_rate));
		} else {
			// For back-end charging, only the discounted rate is shown and the common fee view
			// keeps its previous text. For front-end charging, common "1.50" and discount "0.15"
			// show "1.50%" struck through next to "0.15%".
			if ("1".equals(bfee)) {
				rateView.setText(fundDtDiscountFee + "%");
				return;
			}
			feeValueView.setText(strikeText(fundDtCommonFee + "%"));
			rateView.setText(fundDtDiscountFee + "%");
		}
	}

	private SpannableString strikeText(String fee) {
		SpannableString dptFee = new SpannableString(fee);
		// The span covers the whole text, from 0 to its length.
		dptFee.setSpan(new StrikethroughSpan(), 0, fee.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return dptFee;
	}

	private void setupPeriodSpinner() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getActivity(),
				R.layout.custom_spinner_item_layout,
				new String[] {
						"按月定投",
						"按周定投" });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		periodSpinner.setAdapter(adapter);
		periodSpinner.setClickable(true);
		// The position is restored from dtType, so index 0 is monthly and index 1 is weekly.
		periodSpinner.setSelection(dtType);
		periodSpinner.setOnItemSelectedListener(new PeriodSelectListener(this));
	}

	private void setupDateSpinner(boolean isWeek) {
		final List dates = buildDayList(isWeek);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.custom_spinner_item_layout, dates);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dateSpinner.setAdapter(adapter);
		dateSpinner.setClickable(true);
		// The restored index is applied only when it fits the new list. The monthly list has 28
		// entries, and an index kept from it may exceed the weekly list's length.
		if (dateIndex < dates.size()) {
			dateSpinner.setSelection(dateIndex);
		}
		dateSpinner.setOnItemSelectedListener(new DaySelectListener2(this,
				dates, isWeek));
	}

	private void setupAccountSpinner() {
		List listItems = new ArrayList();
		for (Iterator iterator = accountList.iterator(); iterator.hasNext();) {
			FundTradeAccInfo item = (FundTradeAccInfo) iterator
					.next();
			// Each label is the bank name followed by the masked account tail, in the same order
			// as accountList, so spinner positions match list indexes.
			listItems.add(item.getBankName()
					+ maskAccountTail(item.getAccountNo()));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.custom_add_card_spinner_item_layout, listItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setAdapter(adapter);
		accountSpinner.setClickable(true);
		// Restores the account chosen before the page was left.
		accountSpinner.setSelection(accountIndex);
		accountSpinner.setOnItemSelectedListener(new AccountSelectListener(this));
	}

	/**
	 * Returns "" for an empty number and " (尾号" plus the last four characters plus ")" otherwise.
	 * For example, "6222001234" gives " (尾号1234)". A number shorter than four characters makes
	 * substring throw, and the number itself is returned unchanged, as in "123" giving "123".
	 */
	private String maskAccountTail(String accountNo) {
		String maskedAccountNo = accountNo;
		if (StringUtils.isEmpty(accountNo)) {
			return "";
		} else {
			try {
				maskedAccountNo = " (尾号"
						+ accountNo.substring(accountNo.length() - 4, accountNo.length())
						+ ")";
			} catch (Exception e) {
				return maskedAccountNo;
			}
		}
		return maskedAccountNo;
	}

	// 供外部监听器读写页面状态
	public static int setAccountIndex(DtSecondFragment fragment, int accountIndex) {
		// Each setter returns the value it stores, so a caller can assign and use the value in one
		// expression.
		fragment.accountIndex = accountIndex;
		return accountIndex;
	}

	public static Dialog setDialog(DtSecondFragment fragment, Dialog dialog) {
		fragment.dialog = dialog;
		return dialog;
	}

	public static FundTradeAccInfo setSelectedAccount(DtSecondFragment fragment,
			FundTradeAccInfo selectedAccount) {
		fragment.selectedAccount = selectedAccount;
		return selectedAccount;
	}

	public static FundDtBean getFundDt(DtSecondFragment fragment) {
		return fragment.fundDt;
	}

	public static String setSelectedDate(DtSecondFragment fragment, String selectedDate) {
		fragment.selectedDate = selectedDate;
		return selectedDate;
	}

	public static String getNextDate(DtSecondFragment fragment, String date,
			int dated, boolean isWeek) {
		// Expects a yyyyMMdd date and the zero-based index of the date spinner.
		return fragment.calcNextDate(date, dated, isWeek);
	}

	public static void updateFundInfo(DtSecondFragment fragment, FundDtBean fund) {
		// The fee figures still come from this fragment's fundDt, whatever bean is passed in.
		fragment.showFundInfo(fund);
	}

	public static void updateDateSpinner(DtSecondFragment fragment, boolean isWeek) {
		fragment.setupDateSpinner(isWeek);
	}

	public static int setDateIndex(DtSecondFragment fragment, int dateIndex) {
		fragment.dateIndex = dateIndex;
		return dateIndex;
	}

	public static TextView getFundNameView(DtSecondFragment fragment) {
		return fragment.fundNameView;
	}

	public static String setFirstDate(DtSecondFragment fragment, String firstDate) {
		fragment.firstDate = firstDate;
		return firstDate;
	}

	public static int setDtType(DtSecondFragment fragment, int dtType) {
		fragment.dtType = dtType;
		return dtType;
	}

	public static TextView getFundCodeView(DtSecondFragment fragment) {
		return fragment.fundCodeView;
	}

	public static void goToThirdPage(DtSecondFragment fragment, String confirmAmount) {
		// Opens the third page directly, without the amount and risk checks of onNextStep.
		fragment.openThirdPage(confirmAmount);
	}

	public static void updateAccountSpinner(DtSecondFragment fragment) {
		// accountList must already be filled, or iterating it fails.
		fragment.setupAccountSpinner();
	}

	public static void updatePeriodSpinner(DtSecondFragment fragment) {
		fragment.setupPeriodSpinner();
	}

	public static EditText getAmountEdit(DtSecondFragment fragment) {
		return fragment.amountEdit;
	}

	public static List getAccountList(DtSecondFragment fragment) {
		// Returns the list itself, not a copy, so changes made by the caller are seen by
		// setupAccountSpinner.
		return fragment.accountList;
	}

	public static int getDtType(DtSecondFragment fragment) {
		return fragment.dtType;
	}

	public static Dialog getDialog(DtSecondFragment fragment) {
		return fragment.dialog;
	}

}
