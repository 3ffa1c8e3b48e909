/*
 * This fragment runs the first step of converting a fund holding into another fund. When its view
 * is built, it requests the holding's details from the convertByOne init endpoint and parses them
 * into fundInfo. A list request, issued from applyFund, fetches the target funds and binds them to
 * the spinner. Both responses return through onRequestResult, which routes each one by the
 * endpoint path found in customParams. The submit button checks the entered volume against
 * fundInfo and compares risk levels. It then either pushes ConvertSecondFragment with the bean or
 * shows a risk dialog, and a restored network connection sends the init request again.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AmountWatcher;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.BindTargetFundsRunnable;
import unnamed.CloseRiskClickListener;
import unnamed.ConvertTargetFund;
import unnamed.DialogBuilder;
import unnamed.DismissCurrentDialogRunnable;
import unnamed.FundBean;
import unnamed.HttpClient;
import unnamed.NoTargetFundsRunnable;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.ResponseCodes;
import unnamed.RiskContinueListener;
import unnamed.ShowDialogRunnable;
import unnamed.SubmitClickListener;
import unnamed.TargetFundSelectedListener;

/**
 * The fragment is its own click listener, network listener and HTTP callback, so every button,
 * reconnection and response enters through the methods below.
 */
@SuppressLint("ClickableViewAccessibility")
public class ConvertFragment extends BaseFragment
		implements View.OnClickListener, ConnectionChangeReceiver.NetWorkConnectListener, RequestCallback {
	private TextView mTitle = null;
	private TextView mFundCode = null;
	private TextView mFundValue = null;
	private EditText mVolume = null;
	private Button mConfirm = null;
	private Spinner mSpinner = null;
	private Button mSubmit = null;
	private RelativeLayout layout = null;
	private TextView textView = null;
	/**
	 * Set by each convertByOne init response and left null until a response parses. While it is
	 * null, the submit validation does nothing.
	 */
	private FundBean fundInfo = null;
	/**
	 * Holds ConvertTargetFund elements in server order, so spinner positions index straight into
	 * this list.
	 */
	private List mTargetFundInfo = null;
	/**
	 * Index selected again each time the spinner adapter is rebuilt; it starts at 0, the first
	 * target fund.
	 */
	private int mPosition = 0;
	private String code = null;
	private String zhName = null;
	private String custAccountId = null;
	private String process = null;
	private boolean isPressed = false;
	private Dialog loadingDialog = null;
	public ConvertFragment() {
	}
	private void showDialog(Context context, View view, String positiveButtonText,
			DialogBuilder.DialogButtonListener listener) {
		// A dialog built on the main looper is shown at once; from any other thread the same
		// arguments are posted through mainHandler.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// loadingDialog keeps only the most recently built dialog; each call replaces the
			// reference.
			loadingDialog = new DialogBuilder(getActivity()).setView(view).setPositiveButton(positiveButtonText, listener)
					.build();
			loadingDialog.show();
		} else {
			mainHandler.post(new ShowDialogRunnable(this, view, positiveButtonText, listener));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(v.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		int id = v.getId();

		switch (id) {
		case R.id.my_back:
			getFragmentManager().popBackStack();
			break;
		case R.id.my_help:
			// The help icon reports an event, and showLoadingDialog then opens TipFragment.
			reportClickEvent("convert_help_onclick");
			showLoadingDialog();
			break;
		case R.id.convert_submit:
			// The submit button runs volume validation and the risk check, both found in
			// dismissLoadingDialog.
			dismissLoadingDialog();
			break;
		// convert_confirm has no case here, so while this fragment is its listener a click only
		// hides the keyboard and runs the base handler.
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Under any host activity other than FundTradeActivity, the shared trade type is set to 8.
		if (!(this.getActivity() instanceof FundTradeActivity)) 
			AppUtils.setTradeType(8);
		Bundle bundle = getArguments();
		// Without arguments, code and custAccountId stay null; string concatenation then puts the
		// text "null" into the init URL path.
		if (bundle != null) {
			code = bundle.getString("code");
			zhName = bundle.getString("name");
			custAccountId = bundle.getString("transActionAccountId");
			process = bundle.getString("process");
		}
		// Registers with the receiver singleton so that onNetworkConnected re-sends the init
		// request.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_convert,
				container, false);
		ImageView back = (ImageView) contentView.findViewById(R.id.my_back);
		ImageView help = (ImageView) contentView.findViewById(R.id.my_help);
		back.setOnClickListener(this);
		help.setOnClickListener(this);
		mTitle = (TextView) contentView.findViewById(R.id.convert_title);
		mFundCode = (TextView) contentView.findViewById(R.id.convert_fundcode);
		mFundValue = (TextView) contentView.findViewById(R.id.convert_fundvalue);
		mConfirm = (Button) contentView.findViewById(R.id.convert_confirm);
		mVolume = (EditText) contentView.findViewById(R.id.convert_volume);
		mSpinner = (Spinner) contentView.findViewById(R.id.convert_spinner);
		mSubmit = (Button) contentView.findViewById(R.id.convert_submit);
		layout = (RelativeLayout) contentView.findViewById(R.id.convert_layout);
		textView = (TextView) contentView.findViewById(R.id.convert_notify);
		addAmountWatcher(mVolume);
		mFundCode.setText(code);
		// A null or empty name leaves the title text from the layout.
		if (zhName != null && !"".equals(zhName))
			mTitle.setText(zhName);
		mSubmit.setOnClickListener(this);
		mSubmit.setBackgroundResource(R.drawable.shape_corner_blue1);
		mSubmit.setClickable(true);
		mConfirm.setOnClickListener(this);
		// The init request starts as soon as the view exists; its reply fills fundInfo in
		// onRequestResult.
		showTipDialog(code, custAccountId);
		return contentView;
	}

	private void addAmountWatcher(EditText et) {
		et.addTextChangedListener(new AmountWatcher(this, et));
	}

	/**
	 * Passes the bean and process on to ConvertSecondFragment. Adding the transaction to the back
	 * stack as "convertSecond" lets back navigation return here.
	 */
	private void showSecondPage(FundBean info) {
		FragmentTransaction fragmentTransaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		ConvertSecondFragment secondFragment = new ConvertSecondFragment();
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("FundBean", info);
		mBundle.putString("process", process);
		secondFragment.setArguments(mBundle);
		fragmentTransaction.replace(R.id.fundtrade_container, secondFragment);
		fragmentTransaction.addToBackStack("convertSecond");
		fragmentTransaction.commit();
	}

	/**
	 * Both levels are parsed as integers. For example, fund level "3" with client level "4" gives
	 * 4 >= 3 and moves on to the second page with fundInfo, while client level "2" opens the risk
	 * dialog. A non-numeric level throws, and the catch below swallows it, so nothing is shown.
	 */
	private void checkRisk(FundBean fundBean, String clinetRisk) {
		try {
			int riskVol = Integer.parseInt(fundBean.getFundRiskLevel());
			int clientVol = Integer.parseInt(clinetRisk);
			AppConfig.logDebug("ConvertFragment", "riskVol = " + riskVol + ",clinetRisk =" + clientVol);
			if (clientVol >= riskVol) {
				showSecondPage(fundInfo);
			} else {
				dismissTipDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private void postBindTargetFunds(List infos) {
		// Binding is posted through mainHandler rather than done inside the response callback.
		mainHandler.post(new BindTargetFundsRunnable(this, infos));
	}

	/**
	 * The selection listener gets the same list the labels came from, so each spinner position
	 * maps to the same element.
	 */
	private void bindTargetFunds(final List infos) {
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.item_convert_target_fund,
				buildFundLabels(infos));
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(spinnerAdapter);
		mSpinner.setSelection(mPosition);
		mSpinner.setOnItemSelectedListener(new TargetFundSelectedListener(this, infos));
	}

	private void requestConvertList(FundBean fundInfo) {
		showLoading();
		RequestParams params = new RequestParams();
		String param = "/mydwr/dwr_queryFundConvertAllListAjax.action";
		// Debug builds use port 8443 on the same host; the list endpoint receives the fund code
		// and share type of the given bean.
		params.url = (AppConfig.isDebug ? "https://funds.example:8443"
				+ param : "https://funds.example"
				+ param);
		params.method = 0;
		HashMap maps = new HashMap<>();
		maps.put("fundCode",fundInfo.getFundCode());
		maps.put("shareType",fundInfo.getShareType());
		params.params = maps;
		HttpClient.request(params, this,getActivity(), true);
	}

	/**
	 * Builds labels as name(code); for example, name "A Fund" with code "000001" gives "A
	 * Fund(000001)". Any element that is not a ConvertTargetFund throws ClassCastException.
	 */
	private List buildFundLabels(List infos) {
		List spname = new ArrayList();
		for (Object object : infos) {
			ConvertTargetFund fundBean = (ConvertTargetFund)object;
			spname.add(fundBean.getFundName() + "(" + fundBean.getFundCode()
					+ ")");
		}
		return spname;
	}

	/**
	 * Starts the target-list request, shows the held value, and builds the volume hint from the
	 * remaining-value text plus nav. It then replaces the confirm listener with a
	 * SubmitClickListener that carries the value.
	 */
	private void applyFund(FundBean fundBean) {// not judge null
		requestConvertList(fundBean);
		String fundValue = fundBean.getFundValue();
		mFundValue.setText(fundValue);
		mVolume.setHint(getString(R.string.fund_trade_surplus_remain_value)
				+ fundBean.getNav() + getString(R.string.fund_trade_Share));
		mConfirm.setOnClickListener(new SubmitClickListener(this, fundValue));
	}

	private void showTipDialog(String code, String custAccountId) {
		showLoading();
		RequestParams params = new RequestParams();
		// For example, cust id 123, code 000001 and account 9 give
		// /rs/trade/convertByOne/123/init/000001/9; the request carries no parameters.
		String param = "/rs/trade/convertByOne/" + AppUtils.getCustId(getActivity()) + "/init/"
				+ code + "/" + custAccountId;
		params.url = (AppConfig.isDebug ? "https://funds.example:8443"
				+ param : "https://funds.example"
				+ param);
		params.method = 0;
		HttpClient.request(params, this,getActivity(), true);
	}

	/**
	 * Returns a bean only for the success code. A missing key makes getString throw, which the
	 * catch turns into a null result with no toast.
	 */
	private FundBean analyseFundDate(String date) {
		FundBean fundBean = null;
		try {
			JSONObject obj = new JSONObject(date);

			String message = obj.getString("message");
			String code = obj.getString("code");
			if (code.equals(ResponseCodes.CODE_SUCCESS)) {
				JSONObject jb = obj.getJSONObject("singleData");
				FundBean parsed = new FundBean();
				parsed.setBankName(jb.getString("bankName"));
				parsed.setTransActionAccountId(jb.getString("transActionAccountId"));
				parsed.setFundValue(jb.getString("fundValue"));
				parsed.setFundCode(jb.getString("fundCode"));
				parsed.setFundStatus(jb.getString("fundStatus"));
				parsed.setFundName(jb.getString("fundName"));
				parsed.setShareType(jb.getString("shareType"));
				parsed.setDefDividendMethod(jb.getString("defDividendMethod"));
				parsed.setFundRiskLevel(jb.getString("fundRiskLevel"));
				parsed.setNav(jb.getString("nav"));
				parsed.setMaxRedemptionVol(jb.getString("maxRedemptionVol"));
				String minVolume = jb.getString("minInterconvertVol");
				// an empty, zero or unparsable minimum falls back to 0.01
				if ("".equals(minVolume)) {
					parsed.setMinInterconvertVol("0.01");
					parsed.setMinInterconvertVolText("0.01");
				} else {
					try {
						if (Double.parseDouble(minVolume) == 0.0) {
							parsed.setMinInterconvertVol("0.01");
							parsed.setMinInterconvertVolText("0.01");
						} else {
							parsed.setMinInterconvertVol(minVolume);
							// The server's minimum text is used only when the numeric minimum is
							// nonzero; every fallback path shows "0.01" instead.
							parsed.setMinInterconvertVolText(jb.getString("minInterconvertVolText"));
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
						parsed.setMinInterconvertVol("0.01");
						parsed.setMinInterconvertVolText("0.01");
					}
				}
				parsed.setNavText(jb.getString("navText"));
				parsed.setTotalFrozenVol(jb.getString("totalFrozenVol"));
				parsed.setBankAccountSummary(jb.getString("bankAccountSummary"));
				parsed.setTotalVol(jb.getString("totalVol"));
				parsed.setTotalVolText(jb.getString("totalVolText"));
				parsed.setTotalFrozenVolText(jb.getString("totalFrozenVolText"));
				parsed.setTradeFrozenVol(jb.getString("tradeFrozenVol"));
				parsed.setFundSelectText(jb.getString("fundSelectText"));
				parsed.setMaxRedemptionVolText(jb.getString("maxRedemptionVolText"));
				parsed.setMinRedemptionVolText(jb.getString("minRedemptionVolText"));
				parsed.setTotalUsableVolText(jb.getString("totalUsableVolText"));
				fundBean = parsed;
			} else {
				// A message that is empty or reads "null" in any letter case is replaced by the
				// generic failure text.
				if (message != null && !"".equals(message)
						&& !"null".equals(message.toLowerCase(Locale.getDefault()))) {
					showToast(message, false);
				} else {
					showToast(getString(R.string.error_webservey_failure),
							false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fundBean;
	}

	/**
	 * Returns null for a non-success code or any parse error. An empty listData array returns an
	 * empty list, which the caller treats like null.
	 */
	private List parseTargetFunds(String data) {
		List infos = null;
		List parsed = new ArrayList();
		try {
			JSONObject obj = new JSONObject(data);

			String message = obj.getString("message");
			String code = obj.getString("code");
			if (!code.equals(ResponseCodes.CODE_SUCCESS)) {
				if (message != null && !"".equals(message)
						&& !"null".equals(message.toLowerCase(Locale.getDefault()))) {
					showToast(message, false);
				} else {
					showToast(getString(R.string.error_webservey_failure),
							false);
				}
			} else {
				JSONArray array = obj.getJSONArray("listData");
				int len = array.length();
				JSONObject jb = null;
				ConvertTargetFund fundBean = null;
				for (int i = 0; i < len; i++) {
					fundBean = new ConvertTargetFund();
					jb = array.getJSONObject(i);
					fundBean.setFundCode(jb.getString("fundCode"));
					fundBean.setFundName(jb.getString("fundName"));
					fundBean.setShareType(jb.getString("shareType"));
					fundBean.setShareTypeOfTargetFund(jb
							.getString("shareTypeOfTargetFund"));
					fundBean.setFundCodeOfTargetFund(jb
							.getString("fundCodeOfTargetFund"));
					fundBean.setFundNameOfTargetFund(jb
							.getString("fundNameOfTargetFund"));
					fundBean.setRiskLevelOfTargetFund(jb
							.getString("riskLevelOfTargetFund"));
					parsed.add(fundBean);
				}
				// infos is assigned only after the whole loop succeeds, so one bad element
				// discards the entire list.
				infos = parsed;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infos;
	}

	/**
	 * Opens TipFragment with help_tip 3 in the trade container, on the back stack as "convertTip".
	 */
	private void showLoadingDialog() {
		reportClickEvent("trade_switch_nextstep");
		Bundle bundle = new Bundle();
		bundle.putInt("help_tip", 3);
		FragmentTransaction ft = getActivity()
				.getSupportFragmentManager().beginTransaction();
		TipFragment tf = new TipFragment();
		tf.setArguments(bundle);
		ft.replace(R.id.fundtrade_container, tf);
		ft.addToBackStack("convertTip");
		ft.commit();
	}

	/**
	 * Checks run in this order: empty input, then below the minimum, then above the held value,
	 * and only then the risk check. With minimum 0.01 and value 100: "0.005" shows the minimum
	 * message, "150" shows the over-value message, and "50" is stored and goes on to the risk
	 * check.
	 */
	private void dismissLoadingDialog() {
		if (fundInfo != null) {
			String minVolume = fundInfo.getMinInterconvertVol();
			String des = getString(R.string.fund_convert1) + minVolume
					+ getString(R.string.fund_trade_Share);
			double minV = Double.parseDouble(minVolume);
			String volume = mVolume.getText().toString();
			if ("".equals(volume)) {
				showMessageDialog(getActivity(),
						getString(R.string.fund_trade_enter_convert_num),
						getString(R.string.fund_trade_confirm), null);
			} else {
				try {
					double value1 = Double.parseDouble(volume);
					double value2 = Double.parseDouble(fundInfo
							.getFundValue());
					String des1 = getString(R.string.fund_convert2);
					if (value1 < minV) {
						showMessageDialog(getActivity(), des,
								getString(R.string.fund_trade_confirm), null);
					} else if (value1 > value2 && value2 != 0) {
						showMessageDialog(getActivity(), des1,
								getString(R.string.fund_trade_confirm), null);
					} else {
						// The volume is stored on the bean before the zero-value branch, so it is
						// saved even when no next step follows.
						fundInfo.setVolume(mVolume.getText().toString());
						if (value2 == 0)
							showMessageDialog(
									getActivity(),
									"您的份额已全部赎回或转换，等待基金公司确认(划款)",
									getString(R.string.fund_trade_confirm), null);
						else if (FundTradeActivity.accountInfo != null) {
							checkRisk(fundInfo, FundTradeActivity.accountInfo.getClientRisk());
						}
					}
				} catch (NumberFormatException e) {
					showMessageDialog(getActivity(),
							getString(R.string.fund_trade_input_convert_num_tip),
							getString(R.string.fund_trade_confirm), null);
				}
			}
		}
	}

	@SuppressLint("InflateParams")
	private void dismissTipDialog() {
		// Shows the risk dialog only while attached. The close icon and the continue button each
		// get their own listener from this fragment.
		if (isAdded()) {
			reportClickEvent("trade_risk_continue_convert_show_onclick");
			View mView = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_risk, null);
			ImageView close = (ImageView) mView.findViewById(R.id.risk_close);
			close.setOnClickListener(new CloseRiskClickListener(this));
			showDialog(getActivity(), mView, getResources().getString(
					R.string.trade_risk_continue), new RiskContinueListener(this));
		}
	}

	private void dismissCurrentDialog() {
		// Posted through mainHandler; this runs after each init response that parses successfully.
		mainHandler.post(new DismissCurrentDialogRunnable(this));
	}

	private void postNoTargetFunds() {
		mainHandler.post(new NoTargetFundsRunnable(this));
	}

	@Override
	public void onNetWorkDisConnedted() {

	}

	/**
	 * Re-sends the init request only while attached; a detached fragment ignores reconnection.
	 */
	@Override
	public void onNetworkConnected() {
		if (isAdded()) {
			showTipDialog(code, custAccountId);
		}
	}

	@Override
	public void onPause() {
		// The page id is set before the base onPause runs.
		setPageId("2004");
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRequestError(Object errorObj, String customParams) {
		// The loading indicator is hidden even when detached; the toast appears only while
		// attached.
		hideLoading();
		if (isAdded()) {
			showToast(getString(R.string.error_connect_failure), false);
		}
	}

	/**
	 * Decodes the reply as UTF-8 and ignores it entirely while detached.
	 */
	@Override
	public void onRequestResult(byte[] serverData, String customParams) {
		hideLoading();
		if (serverData == null) {
			if (isAdded()) {
				showToast(getString(R.string.error_webservey_failure), false);
			}
		} else {
			if (serverData != null) {
				try {
					String str = new String(serverData, "utf-8");
					if (isAdded()) {
						if (customParams.contains("/rs/trade/convertByOne/")) {
							// fundInfo is overwritten even by a null result, so a failed init
							// reply clears earlier fund data.
							fundInfo = analyseFundDate(str);
							if (fundInfo != null) {
								dismissCurrentDialog();
							}
						} else if (customParams.contains("/mydwr/dwr_queryFundConvertAllListAjax.action")) {
							mTargetFundInfo = parseTargetFunds(str);
							// A null or empty target list takes the no-target path instead of
							// binding.
							if (mTargetFundInfo != null && mTargetFundInfo.size() != 0) {
								postBindTargetFunds(mTargetFundInfo);
							} else {
								postNoTargetFunds();
							}
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
