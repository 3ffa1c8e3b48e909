/*
 * Drives the amount-entry step of a recurring fund purchase plan. On view creation it requests
 * plan data for the current fund and customer, parses a fund bean and a bank card list from the
 * JSON reply, and then fills the title, the bank, period and date spinners, and the fee display on
 * the UI handler. Spinner listeners store the chosen card, period type, date index, date label and
 * computed first date in fields. The next-step path checks the amount against the fund minimum,
 * compares risk levels, and then opens DtThirdFragment with those fields as arguments.
 */
package com.evtanix.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.AccountInfo;
import com.evtanix.android.fundtrade.obj.FundDtBean;
import com.evtanix.android.fundtrade.obj.FundTradeAccInfo;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CustomDialog;
import unnamed.DateFormatUtil;
import unnamed.DebugLog;
import unnamed.FundRefreshState;
import unnamed.Logger;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

/**
 * 定投-金额输入
 * 
 */
public class DtSecondFragment extends BaseFragment implements
	ResponseListener, View.OnClickListener, View.OnFocusChangeListener,
	ConnectionChangeReceiver.NetWorkConnectListener {

    private TextView fundNameText = null;
    private TextView fundCodeText = null;

    private Spinner bankSpinner = null; // 银行选取

    private Spinner periodSpinner = null; // 周期选择

    private Spinner dateSpinner = null; // 定投日期

    private EditText volEdit = null; // 金额输入框

    private TextView chargeOldText = null;

    private TextView chargeNewText = null;

    private Button nextStepButton = null;

    private TextView chargeLabelText = null;

    private TextView behindChargeTipText = null;

    /**
     * Set only by the bank spinner listener and passed on unchanged, so it stays null until a
     * selection event has fired.
     */
    private FundTradeAccInfo selectedAccInfo = null;

    /**
     * Label text of the selected date entry, exactly as buildDateList produced it.
     */
    private String dtDate = null;

    /**
     * A yyyy-MM-dd string from calcFirstDate, or null when no first date could be computed.
     */
    private String dtFirstDate = null;

    /**
     * 0 means monthly and 1 means weekly; it is sent to the next step as isWeek and kept across
     * spinner rebuilds.
     */
    private int periodType = 0; // 周期的位置

    /**
     * Restored with setSelection whenever a later plan response rebuilds the bank spinner.
     */
    private int bankIndex = 0;// 银行选取是位置

    /**
     * Reset to 0 on a period change because the monthly list and the weekly list have different
     * entries and lengths.
     */
    private int dateIndex = 0; // 定投日期是位置

    /**
     * Sent as the fundCode parameter of the plan request and shown in the title until the reply
     * replaces it.
     */
    private String fundCode = null;

    /**
     * Replaced only after a reply's whole card list parses; the bank listener indexes it by
     * spinner position.
     */
    private List<FundTradeAccInfo> accInfoList = null;

    /**
     * A non-null value gates both the UI update in onData and the whole of validateAndNext.
     */
    private FundDtBean fundDtBean = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// Inside FundTradeActivity the fund code is shared through RequestSender; any other host must
	// supply it as the "code" argument.
	if (getActivity() instanceof FundTradeActivity) {
	    fundCode = RequestSender.getFundCode();
	} else {
	    fundCode = getArguments().getString("code");
	}

	if (!(getActivity() instanceof FundTradeActivity))
	    UserInfoUtil.notifyActivity(8, getActivity());

	// Paired with the removal in onDestroy, so reconnect callbacks only reach this fragment while
	// it exists.
	ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	final View fundTradeRootView = inflater.inflate(
		ResourceIds.layout.ft_dt_second_layout, container, false);
	final ImageView left = (ImageView) fundTradeRootView
		.findViewById(ResourceIds.id.left_btn);
	final ImageView right = (ImageView) fundTradeRootView
		.findViewById(ResourceIds.id.right_btn);
	left.setOnClickListener(this);
	right.setOnClickListener(this);
	fundNameText = (TextView) fundTradeRootView
		.findViewById(ResourceIds.id.ft_dt_title_fund_name);
	fundCodeText = (TextView) fundTradeRootView
		.findViewById(ResourceIds.id.ft_dt_title_fund_code);
	bankSpinner = (Spinner) fundTradeRootView
		.findViewById(ResourceIds.id.ft_dt_select_bank_item);
	periodSpinner = (Spinner) fundTradeRootView
		.findViewById(ResourceIds.id.ft_dt_method_selector);
	dateSpinner = (Spinner) fundTradeRootView
		.findViewById(ResourceIds.id.ft_dt_date_selector);
	volEdit = (EditText) fundTradeRootView
		.findViewById(ResourceIds.id.ft_dt_vol_edit);
	chargeOldText = (TextView) fundTradeRootView
		.findViewById(ResourceIds.id.ft_dt_charge_old_text);
	chargeNewText = (TextView) fundTradeRootView
		.findViewById(ResourceIds.id.ft_dt_charge_new_text);
	nextStepButton = (Button) fundTradeRootView
		.findViewById(ResourceIds.id.ft_dt_next_step);
	chargeLabelText = (TextView) fundTradeRootView
		.findViewById(ResourceIds.id.ft_dt_charge_text);
	behindChargeTipText = (TextView) fundTradeRootView
		.findViewById(ResourceIds.id.ft_dt_behind_charge_tip);
	// The focus listener only posts an analytics event when the amount field gains focus.
	volEdit.setOnFocusChangeListener(this);
	fundCodeText.setText(fundCode);
	nextStepButton.setOnClickListener(this);
	nextStepButton.setBackgroundResource(ResourceIds.drawable.ft_red_btn_selector);
	// Views are bound before the plan request goes out, because updateFundUi writes into them when
	// the reply arrives.
	nextStepButton.setClickable(true);

	// 请求定投计划数据接口
	requestPlanInit();
	return fundTradeRootView;
    }

    @Override
    public void onResume() {
	super.onResume();
    }

    @Override
    public void onPause() {
	setPageTag("p_trade_dingtou");
	super.onPause();
    }

    @Override
    public void onDestroy() {
	ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
	super.onDestroy();
    }

    @Override
    public void onClick(View v) {
	int viewId = v.getId();
	// Hides the keyboard first, then pops one back-stack entry, or finishes the activity when this
	// screen is the stack's only content.
	if (viewId == ResourceIds.id.left_btn) {
	    // 隐藏输入键盘
	    InputMethodManager imm = (InputMethodManager) getActivity()
		    .getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(v.getWindowToken(),
		    InputMethodManager.HIDE_NOT_ALWAYS);
	    if (getFragmentManager().getBackStackEntryCount() == 0) {
		getActivity().finish();
	    } else {
		getFragmentManager().popBackStack();
	    }
	} else if (viewId == ResourceIds.id.right_btn) {
	    postEventMethod("trade_dt_help_onclick");
	    showHelpTip(v);
	} else if (viewId == ResourceIds.id.ft_dt_next_step) {
	    // The event is posted before validation, so it is logged even when validation rejects the
	    // amount.
	    postEventMethod("trade_dt_nextstep", fundCode);
	    validateAndNext(v);
	}
    }

    /**
     * The customer id goes into the URL path and the fund code goes into the parameter map; the
     * progress bar shown here is hidden by onData or onError, whichever fires.
     */
    private void requestPlanInit() {
	displayProgressBarLay();

	RequestParams rParams = new RequestParams();
	String url = StringUtils
		.buildUrl("/rs/tradeplan/planInit/"
			+ UserInfoUtil
				.getCustId(getActivity()));
	rParams.url = url;
	rParams.requestMethod = 0;
	HashMap<String, String> params = new HashMap<String, String>();
	params.put("fundCode", fundCode);
	rParams.params = params;
	RequestSender.sendRequest(
	    rParams, this, getActivity(), true);
    }

    /**
     * 数据回调
     */
    @Override
    public void onData(byte[] data, String flag) {
	// The progress bar is hidden for every reply, including null data.
	hideProgressBarLay();

	if (data == null) {
	    // isAdded guards getString and showToast, since the reply can arrive after the fragment
	    // has been detached.
	    if (isAdded()) {
		showToast(getString(ResourceIds.string.ft_response_error_tip), false);
	    }
	} else {

	    if (data != null) {
		String planString;
		try {
		    // The body is decoded as UTF-8 before JSON parsing; the UI is refreshed only if
		    // parsing leaves a bean in place.
		    planString = new String(data, "utf-8");
		    // 解析返回数据
		    parsePlanResponse(planString);
		    if (fundDtBean != null) {
			updateFundUi();
		    }
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		}
	    }
	}
    }

    /**
     * 返回错误回调
     */
    @Override
    public void onError(Object error, String flag) {
	// Any request error only hides the progress bar and shows a generic toast; the fields keep
	// their previous values.
	hideProgressBarLay();

	if (isAdded()) {
	    showToast(getString(ResourceIds.string.ft_request_error_tip), false);
	}
    }

    /**
     * Replaces the content area with TipFragment under the back-stack name "dtTip", so Back
     * returns to this screen with its field values still set.
     */
    private void showHelpTip(View v) {
	InputMethodManager imm = (InputMethodManager) getActivity()
		.getSystemService(Context.INPUT_METHOD_SERVICE);
	imm.hideSoftInputFromWindow(v.getWindowToken(),
		InputMethodManager.HIDE_NOT_ALWAYS);
	Bundle bundle = new Bundle();
	bundle.putInt(FundRefreshState.ARG_TRADE_TYPE,
		FundRefreshState.TYPE_NORMAL_A);
	bundle.putInt("help_tip", 7);
	FragmentTransaction transaction = getActivity()
		.getSupportFragmentManager().beginTransaction();
	Fragment fragment = new TipFragment();
	fragment.setArguments(bundle);
	transaction.replace(ResourceIds.id.content, fragment);
	transaction.addToBackStack("dtTip");
	transaction.commit();
    }

    private void parsePlanResponse(String response) {
	try {
	    JSONObject jsonObject = new JSONObject(response);
	    String message = jsonObject.getString("message");
	    String code = jsonObject.getString("code");
	    // "0000" is the only success code. Otherwise the server message is shown unless it is
	    // empty or the literal "null" in any case; for example, "NULL" falls back to the generic
	    // error text.
	    if (!code.equals("0000")) {
		if (isAdded()) {
		    showToast(message != null
			    && !"".equals(message)
			    && !"null".equals(message.toLowerCase(Locale
					    .getDefault())) ? message
			    : getString(ResourceIds.string.ft_response_error_tip), false);
		}
	    } else {

		// Only element 0 of singleData is used. fundDtBean is assigned before listData is read, so
		// a JSONException in the card list leaves a new bean with the old accInfoList, or no bean
		// while there is no list yet.
		JSONArray singleArray = jsonObject.getJSONArray("singleData");
		JSONObject fundDtInfoJSON = singleArray.getJSONObject(0);

		// 基金定投信息
		fundDtBean = FundDtBean.parserFundDtBean(fundDtInfoJSON);

		// 银行卡列表
		List<FundTradeAccInfo> list = new ArrayList<FundTradeAccInfo>();
		JSONArray dataArray = jsonObject.getJSONArray("listData");
		// Every card object must carry all 13 keys. A missing key makes getString throw, which
		// abandons the new list and leaves the previous accInfoList in place.
		for (int i = 0; i < dataArray.length(); i++) {
		    JSONObject listObj = dataArray.getJSONObject(i);
		    FundTradeAccInfo info = new FundTradeAccInfo();
		    info.setCapitalMethod(listObj.getString("capitalMethod"));
		    info.setBankName(listObj.getString("bankName"));
		    info.setBranchBank(listObj.getString("branchBank"));
		    info.setBankCode(listObj.getString("bankCode"));
		    info.setCapitalAcco(listObj.getString("capitalAcco"));
		    info.setIdentityTypeInBank(listObj
			    .getString("identityTypeInBank"));
		    info.setIdentityNoInBank(listObj.getString("identityNoInBank"));
		    info.setBankAccount(listObj.getString("bankAccount"));
		    info.setTransActionAccountId(listObj
			    .getString("transActionAccountId"));
		    info.setPayMode(listObj.getString("payMode"));
		    info.setBranchBankName(listObj.getString("branchBankName"));
		    info.setIdentityTypeInBankName(listObj
			    .getString("identityTypeInBankName"));
		    info.setCapitalMethodName(listObj
			    .getString("capitalMethodName"));
		    list.add(info);
		}
		// Assigned only after the loop finishes, so the field never holds a partial list.
		accInfoList = list;
	    }
	} catch (JSONException e) {
	    e.printStackTrace();
	    // The bean is cleared only when no card list has ever loaded, so onData then skips
	    // updateFundUi instead of building the bank spinner from a null list.
	    if (accInfoList == null) {
		fundDtBean = null;
	    }
	}
    }

    private void updateFundUi() {
	// The work runs through mUiHandler, and isAdded is checked again when the runnable runs,
	// because the fragment may detach between post and run.
	mUiHandler.post(new Runnable() {
	    @Override
	    public void run() {
		if (isAdded()) {
		    // 基金名称
		    String fundName = fundDtBean.getFundName();

		    // 基金编号
		    String fundCode = fundDtBean.getFundCode();

		    fundNameText.setText(fundName);
		    // The fund code from the reply overwrites the one shown when the view was created.
		    fundCodeText.setText(fundCode);

		    // 设置银行列表
		    setupBankSpinner();

		    // 设置周期
		    setupPeriodSpinner();

		    // 设置费用
		    showChargeInfo(fundDtBean);

		    // 设置最小限定金额
		    volEdit.setHint(getString(ResourceIds.string.ft_at_least)
			    + "" + fundDtBean.getMinText()
			    + getString(ResourceIds.string.ft_yuan));
		}
	    }
	});
    }

    /**
     * Each item is the bank name followed by the masked card tail, in accInfoList order, so a
     * spinner position is also a list index.
     */
    private void setupBankSpinner() {
	// 初始化银行选择
	List<String> itemList = new ArrayList<String>();
	for (FundTradeAccInfo info : accInfoList) {
	    itemList.add(info.getBankName()
		    + maskCardNo(info.getBankAccount()));
	}
	ArrayAdapter<String> adapter = new ArrayAdapter<String>(
		getActivity(), ResourceIds.layout.ft_spinner_item, itemList);
	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	bankSpinner.setAdapter(adapter);
	bankSpinner.setClickable(true);
	bankSpinner.setSelection(bankIndex);
	bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view,
		    int position, long id) {
		postEventMethod("trade_dt_bank_selected_onclick");
		bankIndex = position;
		// Selection events are the only place selectedAccInfo changes.
		selectedAccInfo = accInfoList.get(position);
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {
	    }
	});
    }

    /**
     * 取卡号后四位作为尾号显示
     * 
     * @param bankNum
     */
    private String maskCardNo(String bankNum) {
	// Empty input gives "". An input shorter than four characters makes substring throw, and the
	// whole number is shown instead. For example, a 16-digit number ending in 5678 gives "5678"
	// inside the parenthesised label.
	String result = "";
	if (StringUtils.isEmpty(bankNum)) {
	    return result;
	}

	try {
	    String lastNum = bankNum.substring(bankNum.length() - 4,
		    bankNum.length());
	    result = " (\u5c3e\u53f7"
		    + lastNum + ")";
	} catch (Exception e) {
	    result = bankNum;
	}
	return result;
    }

    private void setupPeriodSpinner() {
	// Two entries; the listener treats position 1 as weekly and every other position as monthly.
	String[] periodArray = new String[] {
		"\u6309\u6708\u5b9a\u6295", "\u6309\u5468\u5b9a\u6295" };

	ArrayAdapter<String> adapter = new ArrayAdapter<String>(
		getActivity(), ResourceIds.layout.ft_dt_date_spinner_item,
		periodArray);
	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	periodSpinner.setAdapter(adapter);
	periodSpinner.setClickable(true);
	periodSpinner.setSelection(periodType);
	periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view,
		    int position, long id) {
		// The date index survives reselecting the same period, such as the rebuild after a reload,
		// but restarts at the first entry when the period changes.
		if (periodType != position) {
		    dateIndex = 0;
		}
		postEventMethod("trade_dt_period_time_onclick");
		periodType = position;
		// The date spinner is only ever built from here, so its list always matches the period
		// just chosen.
		setupDateSpinner(position == 1 ? true : false);
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {
	    }

	});
    }

    /**
     * The guard keeps an old dateIndex from selecting past the end of a shorter list.
     */
    private void setupDateSpinner(final boolean isWeek) {
	final List<String> dateList = buildDateList(isWeek);
	ArrayAdapter<String> adapter = new ArrayAdapter<String>(
		getActivity(), ResourceIds.layout.ft_dt_date_spinner_item,
		dateList);
	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	dateSpinner.setAdapter(adapter);
	dateSpinner.setClickable(true);
	if (dateIndex < dateList.size()) {
	    dateSpinner.setSelection(dateIndex);
	}
	dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view,
		    int position, long id) {
		dateIndex = position;
		dtDate = dateList.get(position);
		// The bean's appDay is used as the current date (yyyyMMdd) and position as the list index;
		// both dtDate and dtFirstDate are refreshed on each selection.
		dtFirstDate = calcFirstDate(fundDtBean.getAppDay(),
			position, isWeek);
		postEventMethod("trade_dt_date_time_onclick");
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {
	    }
	});
    }

    /**
     * The monthly list has 28 entries, one for each day from 1 to 28, so position p means day p +
     * 1. The weekly labels come from a resource array whose positions calcFirstDate reads the same
     * way, as p + 1.
     */
    private List<String> buildDateList(boolean isWeek) {
	List<String> dateList = new ArrayList<String>();
	if (isWeek) {
	    String[] dtDatesArray = getResources().getStringArray(
		    ResourceIds.array.ft_dt_week_date);
	    for (String s : dtDatesArray) {
		dateList.add(s);
	    }
	} else {
	    for (int i = 1; i <= 28; i++) {
		StringBuilder sb = new StringBuilder();
		sb.append(getString(ResourceIds.string.ft_month)).append(i)
			.append(getString(ResourceIds.string.ft_day));
		dateList.add(sb.toString());
	    }
	}
	return dateList;
    }

    /**
     * The span covers the whole text, from index 0 to its length.
     */
    private SpannableString strikeThrough(String str) {
	SpannableString spannableString = new SpannableString(str);
	spannableString.setSpan(new StrikethroughSpan(), 0, str.length(),
		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	return spannableString;
    }

    /**
     * A shareType of "1" shows the extra tip and one label text; any other value hides the tip and
     * uses the other label.
     */
    private void showChargeInfo(FundDtBean fundDtBean) {
	String shareType = fundDtBean.getShareType();
	if ("1".equals(shareType)) {// 后端收费
	    behindChargeTipText.setVisibility(View.VISIBLE);
	    chargeLabelText.setText("\u540e\u7aef\u6536\u8d39");
	} else {// 优惠费率
	    behindChargeTipText.setVisibility(View.GONE);
	    chargeLabelText.setText("\u4f18\u60e0\u8d39\u7387");
	}

	String charge = fundDtBean.getTradeFeeRatioText();
	String chargedesc = fundDtBean.getTradeFeeRatioByDiscountText();
	// The free case needs both ratio texts to equal exactly "0.00". It replaces the label, hides
	// the old rate and shows the no-charge text. For example, "1.50" and "0.15" give a
	// struck-through "1.50%" and a plain "0.15%".
	if ("0.00".equals(charge) && "0.00".equals(chargedesc)) {
	    chargeLabelText.setText("\u4ea4\u6613\u8d39\u7528");
	    chargeOldText.setVisibility(View.GONE);
	    chargeNewText.setText(getString(ResourceIds.string.ft_buy_nocharge));
	} else {
	    // For shareType "1", only the discounted rate is written, and chargeOldText keeps whatever
	    // it held before.
	    if ("1".equals(shareType)) {// 后端收费 只显示优惠费率
		chargeNewText.setText(chargedesc + "%");
	    } else {// 原费率划线显示，并显示优惠费率
		chargeOldText.setText(strikeThrough(charge + "%"));
		chargeNewText.setText(chargedesc + "%");
	    }
	}
    }

    private void validateAndNext(View v) {
	InputMethodManager imm = (InputMethodManager) getActivity()
		.getSystemService(Context.INPUT_METHOD_SERVICE);
	imm.hideSoftInputFromWindow(v.getWindowToken(),
		InputMethodManager.HIDE_NOT_ALWAYS);
	if (fundDtBean == null) {
	    Logger.debug(
		"DtSecondFragment", "FundDtBean is null");
	    return;
	}

	String vol = volEdit.getText().toString();
	String minVol = getString(ResourceIds.string.ft_buy_at_least)
		+ fundDtBean.getMinText()
		+ getString(ResourceIds.string.ft_yuan);
	// The minimum is parsed before the amount is looked at, and the same minText also builds the
	// dialog message.
	double minVal = Double.parseDouble(fundDtBean.getMinText());
	if ("".equals(vol)) {
	    createNoTitleDialog(getActivity(),
		    getString(ResourceIds.string.ft_dt_input),
		    getString(ResourceIds.string.ft_confirm), null);
	    return;
	} else {
	    try {
		double volValue = Double.parseDouble(vol);
		// The comparison is strict. With a minimum of "100", an input of "50" shows the minimum
		// dialog, while "100" passes.
		if (volValue < minVal) {
		    createNoTitleDialog(getActivity(), minVol,
			    getString(ResourceIds.string.ft_confirm), null);
		    return;
		} else {
		    // The account held statically on FundTradeActivity is tried first, then UserInfoUtil;
		    // if neither yields one, only a report is sent and the user sees nothing.
		    AccountInfo userInfo = FundTradeActivity.accountInfo;
		    if (userInfo == null) {
			userInfo = UserInfoUtil
				.getAccountInfo(getActivity());
		    }

		    if (userInfo != null) {
			checkRiskAndProceed(fundDtBean,
				userInfo.getClientRiskRate(), vol);
		    } else {
			DebugLog
				.report(
					"dt secondFragment error, Exception = FundTradeActivity.accountInfo == null  version = "
						+ StringUtils
							.getVersionName(getActivity()));
		    }
		}
	    } catch (NumberFormatException e) {
		// Input Double cannot parse, such as "1..2", shows the enter-a-valid-amount dialog.
		createNoTitleDialog(getActivity(),
			getString(ResourceIds.string.ft_buy_input_right),
			getString(ResourceIds.string.ft_confirm), null);
	    }
	}

    }

    /**
     * 比较基金风险等级与客户风险等级，客户等级不低于基金等级时进入下一步，否则弹出风险提示
     * 
     * @param fundDtBean
     * @param clinetRiskText
     * @param vol
     */
    private void checkRiskAndProceed(FundDtBean fundDtBean,
	    String clinetRiskText, final String vol) {
	// Both levels start at 0 and empty strings leave them at 0. A parse failure keeps whatever was
	// set before it. For example, fund "3" with client "2" shows the risk dialog, and two empty
	// levels proceed.
	int riskVol = 0;
	int clinetRisk = 0;
	try {
	    String rishLevel = fundDtBean.getFundRiskLevel();
	    if (!StringUtils.isEmpty(rishLevel)) {
		// 获取当前基金风险等级
		riskVol = Integer.parseInt(rishLevel);
	    }
	    if (!StringUtils.isEmpty(clinetRiskText)) {
		clinetRisk = Integer.parseInt(clinetRiskText);
	    }
	    Logger.debug(
		"DtSecondFragment", "riskVol = " + riskVol
			+ ",clinetRisk =" + clinetRisk);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	// An equal level proceeds; only a client level strictly below the fund level asks for
	// confirmation.
	if (clinetRisk >= riskVol) {
	    goToThirdFragment(vol);
	} else {
	    showRiskDialog(vol);
	}
    }

    /**
     * Bundles the bean, the selected card, the raw amount text, the date label, the first date and
     * the weekly flag for DtThirdFragment. Back then returns here through the "dtThird" entry.
     */
    private void goToThirdFragment(String confirmAmount) {
	FragmentTransaction transaction = getActivity()
		.getSupportFragmentManager().beginTransaction();
	Fragment fragment = new DtThirdFragment();
	Bundle bundle = new Bundle();
	bundle.putParcelable("fundDT", fundDtBean);
	bundle.putParcelable("fundTradeAccInfo", selectedAccInfo);
	bundle.putString("confirmAmount", confirmAmount);
	bundle.putString("dtDate", dtDate);
	bundle.putString("dtFirstDate", dtFirstDate);
	bundle.putBoolean("isWeek", periodType == 1);
	fragment.setArguments(bundle);
	transaction.replace(ResourceIds.id.content, fragment);
	transaction.addToBackStack("dtThird");
	transaction.commit();
    }

    /**
     * The close icon only dismisses the dialog; the confirm button dismisses it and proceeds with
     * the amount already validated.
     */
    private void showRiskDialog(final String vol) {
	if (isAdded()) {
	    postEventMethod("trade_risk_continue_dt_show_onclick");

	    View view = LayoutInflater.from(getActivity()).inflate(
		    ResourceIds.layout.ft_trade_shenbuy_showrisk_layout, null);
	    ImageView close = (ImageView) view
		    .findViewById(ResourceIds.id.ft_trade_showrisk_close);

	    close.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    dissmissNormalDialog();
		    postEventMethod("trade_risk_continue_dt_cancel_onclick");
		}
	    });
	    createDialg(
		    getActivity(), null, view,
		    getResources().getString(
			    ResourceIds.string.ft_trade_risk_continuedt_str),
		    new CustomDialog.DialogButtonListener() {
			@Override
			public void onButtonClick(Context context,
			    CustomDialog customDialog, Dialog bDialog,
			    int buttonId, int which) {
			    bDialog.dismiss();
			    postEventMethod("trade_risk_continue_dt_onclick");
			    goToThirdFragment(vol);
			}
		    });
	}
    }

    /**
     * 根据选择计算出第一次定投日期
     * <ul>
     * <li>周定投：取所选周几在当前日期之后的最近一天；所选周几不晚于当天时顺延到下一周</li>
     * <li>月定投：取所选日；所选日即为当天，或按日期比较结果已过时，顺延到下个月</li>
     * </ul>
     * 
     * @param date 当前日期，格式 yyyyMMdd
     * @param dateIndex 所选定投日期的位置
     * @param isWeek 是否按周定投
     * @return 第一次定投日期，格式 yyyy-MM-dd；无法计算时返回 null
     */
    @SuppressLint("SimpleDateFormat")
    private String calcFirstDate(String date, int dateIndex, boolean isWeek) {
	String firstDate = null;
	if (date == null || date == null || "".equals(date))
	    return firstDate;
	Date current = parseDate(date);
	if (current != null) {
	    // d starts as the current wall-clock moment on day 1, so that it takes current's year and
	    // month without rolling over. The day is set afterwards, so any overflow of the day rolls
	    // forward from current's month.
	    Date d = new Date();
	    d.setDate(1);
	    d.setYear(current.getYear());
	    d.setMonth(current.getMonth());
	    if (isWeek) {
		// Weekday indexes run from 0 for Sunday to 6 for Saturday, and the list position plus one
		// is compared against them.
		int currentWeekdayIndex = getWeekdayIndex(current);
		// For example, if current has index 3 and position 4 (target 5) is chosen, the result is
		// two days later. If position 1 (target 2) is chosen, the result is 2 − 3 + 7 = 6 days
		// later. A target equal to today also adds 7.
		if ((dateIndex + 1) > currentWeekdayIndex) {
		    // The sum can exceed the month's length, and Date rolls it into the following month;
		    // for example, day 30 plus 2 in a 30-day month gives the 2nd of the next month.
		    d.setDate(current.getDate() + (dateIndex + 1)
			    - currentWeekdayIndex);
		} else {
		    d.setDate(current.getDate() + (dateIndex + 1)
			    - currentWeekdayIndex + 7);
		}
	    } else {
		// The day is the chosen day in current's month. For example, if current is the 15th,
		// position 14 (day 15) matches today, and position 9 (day 10) is after current per
		// DateFormatUtil.isAfter; both move to the next month.
		d.setDate(dateIndex + 1);
		if ((dateIndex + 1) == current.getDate()) {
		    // Setting the month to one past December rolls the year forward through Date's month
		    // overflow.
		    d.setMonth(current.getMonth() + 1);
		} else if (DateFormatUtil.isAfter(current, d)) {
		    d.setMonth(current.getMonth() + 1);
		}
	    }
	    firstDate = new SimpleDateFormat(
		    "yyyy-MM-dd").format(d);
	}

	return firstDate;
    }

    @SuppressLint("SimpleDateFormat")
    private Date parseDate(String date) {
	// A string that does not match yyyyMMdd is logged and gives null, which makes calcFirstDate
	// return null.
	SimpleDateFormat dateFormat = new SimpleDateFormat(
		"yyyyMMdd");
	Date d = null;
	try {
	    d = dateFormat.parse(date);
	} catch (ParseException e) {
	    e.printStackTrace();
	}
	return d;
    }

    private int getWeekdayIndex(Date date) {
	Calendar c = Calendar.getInstance();
	c.setTime(date);
	// Calendar gives 1 for Sunday up to 7 for Saturday, so subtracting one gives the 0-to-6 range
	// used in calcFirstDate.
	int weekday = c.get(Calendar.DAY_OF_WEEK) - 1;
	weekday = weekday < 0 ? 0 : weekday;
	return weekday;
    }

    @Override
    public void onNetworkConnected() {
	// A reconnect reloads the plan only while the fragment is added; bankIndex, periodType and
	// dateIndex carry the user's choices into the rebuilt spinners.
	if (isAdded()) {
	    requestPlanInit();
	}
    }

    @Override
    public void onNetWorkDisConnedted() {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
	if (hasFocus)
	    postEventMethod("trade_dt_input_onclick");
    }

}
