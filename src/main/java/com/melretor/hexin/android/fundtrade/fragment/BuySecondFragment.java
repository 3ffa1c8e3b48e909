/*
 * Runs the amount-entry step of a fund purchase. Each resume shows a tip dialog and sends a GET
 * init request for the fund code; parseBuyInit turns the reply into buyBean, accountInfoList,
 * accountBonusMap and bonusInfoMap. The amount field, account spinner and bonus checkbox then
 * drive recalculation of fee, bonus-point and deduction views through watchers and listeners built
 * with this fragment. A second POST request for the selected account's fee ratio comes back
 * through the non-init branch of onRequestSuccess. Pressing next checks the minimum, maximum and
 * per-account limits, then compares risk levels to either open BuyThirdFragment or show a risk
 * dialog.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.fundtrade.obj.FundTradeAccInfo;
import com.melretor.hexin.android.fundtrade.obj.ParamOpenFundAccBean;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountSelectedListener;
import unnamed.AmountFocusListener;
import unnamed.AmountTextWatcher;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.BuyBean;
import unnamed.DateUtils;
import unnamed.DialogBuilder;
import unnamed.DiscountResultRunnable;
import unnamed.ExpressionUtils;
import unnamed.FeeTextWatcher;
import unnamed.HttpClient;
import unnamed.InitViewRunnable;
import unnamed.MaxBuyDialogListener;
import unnamed.PreferenceHelper;
import unnamed.RateUtils;
import unnamed.RequestCallback;
import unnamed.RequestFailedRunnable;
import unnamed.RequestParams;
import unnamed.ResponseCodes;
import unnamed.RiskContinueListener;
import unnamed.RiskDialogCloseListener;
import unnamed.ShowDialogRunnable;
import unnamed.StringUtils;

/**
 * One instance handles both network replies: onRequestSuccess tells the init reply from the
 * fee-ratio reply by whether the url contains the init path.
 */
public class BuySecondFragment extends BaseFragment implements View.OnClickListener, //
		CompoundButton.OnCheckedChangeListener, ConnectionChangeReceiver.NetWorkConnectListener, RequestCallback {

	private TextView fundNameView = null;
	private TextView fundCodeView = null;
	private Spinner accountSpinner = null;
	private EditText amountInput = null;
	private RelativeLayout feeLayout = null;
	private TextView discountOriginalView = null;
	private TextView discountRateView = null;
	private TextView feeLabelView = null;
	private TextView feeOriginalView = null;
	private TextView feeRateView = null;
	private TextView feeNoticeView = null;
	private LinearLayout bonusLayout = null;
	private TextView bonusValueView = null;
	private TextView bonusTotalView = null;
	private CheckBox useBonusCheckBox = null;
	private LinearLayout deductLayout = null;
	private TextView deductValueView = null;
	private Button nextButton = null;

	/**
	 * Null until an init reply parses; a failed parse writes null back, and submitBuy returns
	 * early while it is null.
	 */
	private BuyBean buyBean = null;
	/**
	 * Raw list of FundTradeAccInfo, replaced only when parseBuyInit succeeds; dismissLoadingDialog
	 * indexes it with selectedIndex, so that index must stay within its size.
	 */
	private List accountInfoList = null;
	/**
	 * Written from outside through setSelectedIndex; used both as the spinner's initial selection
	 * and to pick the account for the fee-ratio request.
	 */
	private int selectedIndex = 0;
	/**
	 * Taken from the "process" argument; "autologin_buy" enables the key tip in onResume, and the
	 * value is forwarded unchanged to BuyThirdFragment.
	 */
	private String process = null;
	private String code = null;
	private String name = null;
	/**
	 * Maps transActionAccountId to its deduction expression; rebuilt on each successful parse and
	 * holds only entries whose own code equals ResponseCodes.SUCCESS.
	 */
	private HashMap accountBonusMap = null;
	/**
	 * Deduction expression of the current account, in which the text "_$m" is replaced by the
	 * entered amount before evaluation.
	 */
	private String selectedAccountAlg = null;
	/**
	 * Holds the keys discount, typeValue, exchangeRate, bonusType and totalBonus; stays null
	 * unless the first bonusTypeInfoList entry has bonusType "3122".
	 */
	private Map bonusInfoMap = null;
	/**
	 * Set from outside through setExchangeRate; while either this or bonusTypeValue is empty,
	 * updateDeductValue shows the raw expression result without scaling.
	 */
	private String exchangeRate = "";
	private String bonusTypeValue = "";
	/**
	 * 使用积分进行抵扣
	 */
	private boolean useBonusFlag = false;
	/**
	 * Re-entry guard: formatAmountInput calls setText, which fires the text watchers again, and
	 * the nested call must return at once instead of reformatting.
	 */
	private boolean amountWatcherBusy = false;
	/**
	 * Holds the last custom dialog built by showCustomDialog or stored through setDialog.
	 */
	private Dialog dialog = null;
	private LinearLayout keyTipLayout = null;
	private TextView keyTipView = null;
	private TextView changeAccountView = null;

	private TextView limitView = null;
	private RelativeLayout limitLayout = null;
	/**
	 * Kept so addRateWatcher can detach the previous watcher before attaching a new one.
	 */
	private FeeTextWatcher feeTextWatcher = null;
	/**
	 * serverTime is the server date captured at parse time and serverTimeBase the local clock at
	 * that moment; openBuyThird adds the seconds elapsed between them.
	 */
	private String serverTime = null;
	private long serverTimeBase = 0;

	/**
	 * A FundTradeActivity host first supplies code from HttpClient, but any argument bundle then
	 * overrides it, and Bundle.getString gives null for a missing key, so a bundle without "code"
	 * clears it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() instanceof FundTradeActivity) {
			code = HttpClient.getCode();
		}

		Bundle arguments = getArguments();
		if (arguments != null) {
			name = arguments.getString("name");
			code = arguments.getString("code");
			process = arguments.getString("process");
		}
		if (!(getActivity() instanceof FundTradeActivity)) {
			AppUtils.setEntryType(Integer.valueOf(8));
		}
		// Registers this fragment on the shared receiver so onNetworkConnected can resend the init
		// request.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	/**
	 * Binds every view, wires the click, focus, text and checkbox listeners, and shows the code
	 * from the arguments until showFundNames replaces it with server values.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(2130903252, container, false);
		ImageView backView = (ImageView) rootView.findViewById(2131166202);
		ImageView helpView = (ImageView) rootView.findViewById(2131166206);

		backView.setOnClickListener(this);
		helpView.setOnClickListener(this);

		// layout initialize
		fundNameView = (TextView) rootView.findViewById(2131166245);
		fundCodeView = (TextView) rootView.findViewById(2131166246);
		accountSpinner = (Spinner) rootView.findViewById(2131166247);
		amountInput = (EditText) rootView.findViewById(2131166249);
		feeLayout = (RelativeLayout) rootView.findViewById(2131166252);
		discountOriginalView = (TextView) rootView.findViewById(2131166254);
		discountRateView = (TextView) rootView.findViewById(2131166255);
		feeLabelView = (TextView) rootView.findViewById(2131166258);
		feeOriginalView = (TextView) rootView.findViewById(2131166260);
		feeRateView = (TextView) rootView.findViewById(2131166261);
		feeNoticeView = (TextView) rootView.findViewById(2131166259);
		bonusLayout = (LinearLayout) rootView.findViewById(2131166262);
		bonusValueView = (TextView) rootView.findViewById(2131166264);
		bonusTotalView = (TextView) rootView.findViewById(2131166265);
		useBonusCheckBox = (CheckBox) rootView.findViewById(2131166266);
		deductLayout = (LinearLayout) rootView.findViewById(2131166267);
		deductValueView = (TextView) rootView.findViewById(2131166268);
		nextButton = (Button) rootView.findViewById(2131166269);
		keyTipLayout = (LinearLayout) rootView.findViewById(2131166270);
		keyTipView = (TextView) rootView.findViewById(2131166271);
		changeAccountView = (TextView) rootView.findViewById(2131166272);
		limitView = (TextView) rootView.findViewById(2131166251);
		limitLayout = (RelativeLayout) rootView.findViewById(2131166250);

		fundCodeView.setText(code);
		if (name != null) {
			fundNameView.setText(name);
		}

		// This AmountTextWatcher is attached once; the FeeTextWatcher is added later and swapped
		// by addRateWatcher, so the input ends up with two watchers.
		addAmountWatcher(amountInput);
		amountInput.setOnFocusChangeListener(new AmountFocusListener(this));
		nextButton.setOnClickListener(this);
		changeAccountView.setOnClickListener(this);

		nextButton.setBackgroundResource(2130838145);
		nextButton.setClickable(true);

		useBonusCheckBox.setOnCheckedChangeListener(this);
		return rootView;
	}

	/**
	 * Each resume resends the init request; updateBonusView runs with the current bonusInfoMap,
	 * which is null on the first resume and so hides the bonus layout.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 重新获取绑定显示key提示
		if ("autologin_buy".equals(process) && FundTradeActivity.accountInfo != null
				&& FundTradeActivity.accountInfo.getThsId() != null) {
			String useThsidBinding = PreferenceHelper.getString(getActivity(), "sp_hexin_new", "key_use_thsid_binding");
			String bankName = FundTradeActivity.accountInfo.getThsId();
			// The tip appears only when the preference value is exactly "0" and the id is
			// non-empty; otherwise the layout is hidden.
			if (!StringUtils.isEmpty(bankName) && "0".equals(useThsidBinding)) {
				keyTipLayout.setVisibility(View.VISIBLE);
				keyTipView.setText(getActivity().getString(2131362616, StringUtils.mask(bankName)));
			} else {
				keyTipLayout.setVisibility(View.GONE);
			}
		}

		showLoadingDialog();
		updateBonusView(amountInput.getText().toString(), bonusInfoMap);
	}

	/**
	 * 0：可以购买，1：账户不可用，2：超过单笔限额
	 */
	private int checkPurchaseLimit(BuyBean bean, double value) {
		int state = 0;
		FundTradeAccInfo accInfo = bean.getAccInfo();
		String onceMoney = accInfo.getIndiMaxPurchase();
		String availableState = accInfo.getValid();
		if (!isBlank(availableState)) {
			if ("1".equals(availableState)) {
				if (!isBlank(onceMoney)) {
					double once = parseSafe(onceMoney);
					if (once != 0 && !(value <= once)) {
						state = 2;
					}
				}
			} else {
				state = 1;
			}
		}
		return state;
	}

	/**
	 * For type 2 both limits go through formatWan, so "50000" shows as "5万" while "5000" stays
	 * "5000" because its integer ten-thousands part is 0.
	 */
	private void showLimitMessage(int type, BuyBean bean) {
		FundTradeAccInfo accInfo = bean.getAccInfo();
		String onceMoney = accInfo.getIndiMaxPurchase();
		String dayMoney = accInfo.getIndiDayMaxSumBuy();
		if (type == 1) {
			showMessageDialog(getActivity(), getString(2131362293), getString(2131361845), null);
		} else if (type == 2) {
			String once = formatWan(onceMoney);
			String day = formatWan(dayMoney);
			String info = String.format(getString(2131362292), once, day);
			showMessageDialog(getActivity(), info, getString(2131361845), null);
		} else {
			showMessageDialog(getActivity(), getString(2131361805), getString(2131361845), null);
		}
	}

	/**
	 * Dialogs must be built on the main thread; from any other thread the work is posted as a
	 * ShowDialogRunnable, and this method itself then leaves dialog unchanged.
	 */
	private void showCustomDialog(Context context, View view, String buttonText,
			DialogBuilder.OnButtonClickListener listener) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dialog = new DialogBuilder(getActivity()).setContentView(view).setButton(buttonText, listener).create();
			dialog.show();
		} else {
			mainHandler.post(new ShowDialogRunnable(this, view, buttonText, listener));
		}
	}

	/**
	 * The isAdded check comes first because inflating the layout and reading resources need an
	 * attached activity.
	 */
	private void showRiskDialog(BuyBean bean) {
		if (isAdded()) {
			reportClickEvent("trade_risk_continue_buy_show_onclick");
			View view = LayoutInflater.from(getActivity()).inflate(2130903365, null);
			((ImageView) view.findViewById(2131166912)).setOnClickListener(new RiskDialogCloseListener(this));
			showCustomDialog(getActivity(), view, getResources().getString(2131362608),
					new RiskContinueListener(this, bean));
		}
	}

	/**
	 * 客户风险等级不低于基金风险等级时进入下一步，否则弹出风险提示
	 */
	private void checkRiskLevel(BuyBean bean, String clientRiskLevel) {
		try {
			int riskVol = Integer.parseInt(bean.getRiskLevel());
			int clientRisk = Integer.parseInt(clientRiskLevel);
			AppConfig.log("BuySecondFragment", "riskVol = " + riskVol + ",clinetRisk =" + clientRisk);
			if (clientRisk >= riskVol) {
				openBuyThird(bean, code, bonusInfoMap, process);
			} else {
				showRiskDialog(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Integer division into ten-thousands: once "50000" and day "200000" give "单笔5万，单日20万", and
	 * "5000" gives "单笔0万".
	 */
	private String formatLimitText(String onceLimit, String dayLimit) {
		if (TextUtils.isDigitsOnly(onceLimit) && TextUtils.isDigitsOnly(dayLimit)) {
			int once = Integer.valueOf(onceLimit);
			int day = Integer.valueOf(dayLimit);
			return "单笔" + once / 10000 + "万，单日" + day / 10000 + "万";
		} else {
			return "";
		}
	}

	/**
	 * The limit row is shown only when maxBuy is numeric and at most 10,000,000; a null bean, a
	 * non-numeric value or a larger value hides it.
	 */
	private void updateLimitView(BuyBean buyBean) {
		boolean b = true;
		if (null != buyBean) {
			String max = buyBean.getMaxBuy();
			if (StringUtils.isNumeric(max)) {
				double maxMoney = Double.valueOf(max);
				if (maxMoney <= 10000000) {
					limitView.setText("购买上限:" + formatAmount(maxMoney));
					limitLayout.setVisibility(View.VISIBLE);
					b = false;
				}
			}
		}

		if (b) {
			limitLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 以元或万元显示金额，最多保留一位小数
	 */
	private String formatAmount(double value) {
		String out;
		if (value < 10000) {
			String s = String.valueOf(value);
			int i = s.indexOf(".");
			if (i != -1) {
				if (s.charAt(i + 1) == '0') {
					out = s.substring(0, i) + "元";
				} else {
					out = s.substring(0, i + 2) + "元";
				}
			} else {
				out = s + "元";
			}
		} else if (value <= 10000000) {
			String s = String.valueOf(value / 10000);
			int i = s.indexOf(".");
			if (i != -1) {
				if (s.charAt(i + 1) == '0') {
					out = s.substring(0, i) + "万元";
				} else {
					out = s.substring(0, i + 2) + "万元";
				}
			} else {
				out = s + "万元";
			}
		} else {
			out = value + "元";
		}
		return out;
	}

	/**
	 * An empty amount shows zero in both views; an amount that fails to parse leaves both views as
	 * they were.
	 */
	private void updateFeeViews(String money, double rate1, double rate2, TextView feeOriginalView,
			TextView feeRateView) {
		if (money.length() == 0) {
			feeOriginalView.setText(strikeText(0 + getString(2131361909)));
			feeRateView.setText(0 + getString(2131361909));
		} else {
			try {
				Double moneyE = Double.parseDouble(money);
				double feeOriginal = calcFeeAmount(moneyE, rate1);
				double feeRate = calcFeeAmount(moneyE, rate2);

				feeOriginalView.setText(strikeText(feeOriginal + getString(2131361909)));
				feeRateView.setText(feeRate + getString(2131361909));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	private void addAmountWatcher(EditText amountInput) {
		amountInput.addTextChangedListener(new AmountTextWatcher(this));
	}

	private void formatAmountInput(String source, EditText agmountInput) {
		if (amountWatcherBusy || source == null || agmountInput == null) {
			return;
		}
		String result = source;
		amountWatcherBusy = true;

		int position = agmountInput.getSelectionEnd();
		String[] parts;
		if (result.contains(".")) {
			int first = result.indexOf(".");
			int last = result.lastIndexOf(".");
			if (first != last) {
				result = result.substring(0, last);
			}
		}
		parts = result.split("[.]");
		if (parts.length > 1) {
			String decimalPart = parts[1];
			if (decimalPart.length() > 2) {
				decimalPart = decimalPart.substring(0, 2);
			}
			result = parts[0] + "." + decimalPart;
		}

		// The caret is clamped because the text may have become shorter than the old selection
		// end, and setSelection past the end would throw.
		if (position > result.length()) {
			position = result.length();
		}
		agmountInput.setText(result);
		agmountInput.setSelection(position);

		amountWatcherBusy = false;
	}

	/**
	 * 普通抵扣的计算
	 * 
	 * @param money
	 * @param selectedAlg
	 */
	private void updateDeductValue(String money, String selectedAlg) {
		String discount = "1";
		if (useBonusCheckBox.isChecked() && bonusInfoMap != null) {
			discount = (String) bonusInfoMap.get("discount");
		}
		try {
			if (money != null && selectedAlg != null && !("").equals(selectedAlg) && !("").equals(money)) {
				String expression = selectedAlg.replace("_$m", money);
				if (expression != null && !("").equals(expression)) {
					int result = (int) Double.parseDouble(ExpressionUtils.evaluate(expression));

					if (!("").equals(bonusTypeValue) && !("").equals(exchangeRate) && !("1").equals(discount)) {
						try {
							double discountValue = Double.parseDouble(discount);
							// Example: bonusTypeValue "0.5" and exchangeRate "1" give 50 / 10 = 5.
							// With discount "0.25" the divisor is (int)(5 / 2.5) = 2, so a result
							// of 300 shows 150. With discount "0.9", (int)(5 / 9) is 0, so the raw
							// 300 is shown.
							double realRate = Double.parseDouble(bonusTypeValue) * 100;
							double standardRate = Double.parseDouble(exchangeRate) * 10;
							double tempDiscount = realRate / standardRate;
							if (tempDiscount >= 10) {
								Log.e("BuySecondFragment", "the discount is more than one");
								deductValueView.setText(result + "");
								deductLayout.setVisibility(View.VISIBLE);
							} else {
								int deductValue = (int) (tempDiscount / (discountValue * 10));
								if (deductValue != 0) {
									deductValueView.setText((result / deductValue) + "");
									deductLayout.setVisibility(View.VISIBLE);
								} else {
									deductValueView.setText(result + "");
									deductLayout.setVisibility(View.VISIBLE);
								}
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
							deductValueView.setText(result + "");
							deductLayout.setVisibility(View.VISIBLE);
						}
					} else {
						deductValueView.setText(result + "");
						deductLayout.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// An empty amount or a missing expression hides the deduction row; a missing map
				// entry from refreshBonusForAccount reaches this branch too.
				deductLayout.setVisibility(View.GONE);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			deductLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Runs on every checkbox change. bonusTypeValue and exchangeRate are passed as the original
	 * and current rates, and an empty amount only resets the deduction text to "0" without
	 * changing its visibility.
	 */
	private void refreshFeeAndBonus() {
		updateDiscountView(buyBean, bonusTypeValue, exchangeRate);
		String money = amountInput.getText().toString();
		if (money != null && !("").equals(money)) {
			updateDeductValue(money, selectedAccountAlg);
		} else {
			deductValueView.setText("0");
		}
	}

	/**
	 * 根据money计算fee
	 * 
	 * @param money
	 */
	private double calcFeeAmount(double money, double rate) {
		double fee = money - (money / (1 + rate * 0.01));
		return (new BigDecimal(fee)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * The strike covers the whole string, so callers pass only the value that should appear
	 * crossed out.
	 */
	private SpannableString strikeText(String text) {
		SpannableString ss = new SpannableString(text);
		StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
		ss.setSpan(strikethroughSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * 刷新下拉单
	 */
	private void refreshAccountSpinner() {
		List infoList = accountInfoList;
		List infoListStrList = new ArrayList();
		for (FundTradeAccInfo accInfo : (List<FundTradeAccInfo>) infoList) {
			infoListStrList.add(accInfo.getBankName() + formatAccountTail(accInfo.getBankAccount()));
		}
		ArrayAdapter adapter = new ArrayAdapter(getActivity(), 2130903328, infoListStrList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setAdapter(adapter);
		accountSpinner.setClickable(true);
		accountSpinner.setSelection(selectedIndex);
		// The listener gets both the labels and the account objects, so a selection can be mapped
		// back to its FundTradeAccInfo.
		accountSpinner.setOnItemSelectedListener(new AccountSelectedListener(this, infoListStrList, infoList));
	}

	/**
	 * 扣款账号和限额
	 * 
	 * @param span
	 * @param accInfo
	 */
	private void setAccountSpanText(View span, FundTradeAccInfo accInfo) {
		if (span instanceof TextView) {
			TextView spanTextView = (TextView) span;
			String dropStr = spanTextView.getText().toString();
			String limitStr = formatLimitText(accInfo.getIndiMaxPurchase(), accInfo.getIndiDayMaxSumBuy());
			StringBuilder viewStr = new StringBuilder(dropStr);
			viewStr.append(limitStr);
			SpannableString ss = new SpannableString(viewStr);
			TextAppearanceSpan dropSpan = new TextAppearanceSpan(getActivity(), 2131492899);
			TextAppearanceSpan limitSpan = new TextAppearanceSpan(getActivity(), 2131492900);
			ss.setSpan(dropSpan, 0, dropStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(limitSpan, dropStr.length(), viewStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanTextView.setText(ss, TextView.BufferType.NORMAL);
		}
	}

	/**
	 * "6222021234567890" gives " (尾号7890)". A value shorter than four characters makes substring
	 * throw, so it is returned unchanged; an empty one gives "".
	 */
	private String formatAccountTail(String acco) {
		if (StringUtils.isEmpty(acco)) {
			return "";
		}
		try {
			int len = acco.length();
			return " (" + "尾号" + acco.substring(len - 4, len) + ")";
		} catch (Exception e) {
			return acco;
		}
	}

	/**
	 * With an empty or missing map the previous expression is kept; an account id with no entry
	 * yields null, and updateDeductValue then hides the row.
	 */
	private void refreshBonusForAccount(FundTradeAccInfo accInfo) {
		if (accountBonusMap != null && accountBonusMap.size() > 0) {
			selectedAccountAlg = (String) accountBonusMap.get(accInfo.getTransActionAccountId());
		}
		updateDeductValue(amountInput.getText().toString(), selectedAccountAlg);
	}

	/**
	 * With the bonus checked, the rate shown is discount times discountRate, for example 0.5 × 1.2
	 * giving "0.6"; otherwise discountOriginal is used. Subscriptions ("ren") and shareType "1"
	 * show only that rate. Exact "0.00" for both hides the fee row, and every other case shows
	 * both rates and installs the fee watcher.
	 */
	private void updateDiscountView(final BuyBean buyBean, final String discountOriginal, final String discountRate) {

		if (buyBean == null) {
			Log.d("BuySecondFragment", "the buyBean is null");
		} else {
			/**
			 * 真实折扣率
			 */
			String valid_discountRate;
			if (useBonusCheckBox.isChecked() && bonusInfoMap != null) {
				valid_discountRate = "" + Double.parseDouble((String) bonusInfoMap.get("discount"))
						* Double.parseDouble(discountRate);
			} else {
				valid_discountRate = discountOriginal;
			}
			if ("ren".equals(buyBean.getParamOpenFundAccBean().getTradeType())) {
				feeRateView.setText(valid_discountRate + "%");
			} else if ("0.00".equals(discountRate) && "0.00".equals(valid_discountRate)) {
				feeLayout.setVisibility(View.GONE);
				feeRateView.setText(getString(2131362176));
			} else if ("1".equals(buyBean.getParamOpenFundAccBean().getShareType())) {
				feeRateView.setText(valid_discountRate + "%");
			} else {
				updateRateViews(discountRate, valid_discountRate, feeOriginalView, feeRateView);
				addRateWatcher(discountRate, valid_discountRate, feeOriginalView, feeRateView, amountInput);
			}
		}
	}

	/**
	 * Every call replaces the FeeTextWatcher attached by the previous call, so repeated refreshes
	 * leave one watcher on the input.
	 */
	private void addRateWatcher(final String discountOriginal, final String discountRate,
			final TextView discountOriginalView, final TextView discountRateView, EditText amountInput) {
		// If either rate fails to parse, the exception is caught and the previously attached
		// watcher stays in place.
		if (!isAdded()) {
			return;
		}
		try {
			if ("0.00".equals(discountOriginal) && "0.00".equals(discountRate)) {
				discountOriginalView.setText(getString(2131362176));
			} else {
				final double rate1 = Double.parseDouble(discountOriginal);
				final double rate2 = Double.parseDouble(discountRate);
				if (amountInput != null) {
					if (feeTextWatcher != null) {
						amountInput.removeTextChangedListener(feeTextWatcher);
					}
					feeTextWatcher = new FeeTextWatcher(this, rate1, rate2, discountOriginalView, discountRateView);
					amountInput.addTextChangedListener(feeTextWatcher);
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The rate texts always go to the fields this.discountOriginalView and this.discountRateView,
	 * while the parameters of the same names receive the fee amounts, because they shadow the
	 * fields.
	 */
	private void updateRateViews(String discountOriginal, String discountRate, TextView discountOriginalView,
			TextView discountRateView) {
		if ("0.00".equals(discountOriginal) && "0.00".equals(discountRate)) {
			this.discountOriginalView.setText(discountOriginal + "%");
		} else {
			this.discountOriginalView.setText(strikeText(discountOriginal + "%"));
			this.discountRateView.setText(RateUtils.formatRate(discountRate) + "%");

			try {
				double rate1 = Double.parseDouble(discountOriginal);
				double rate2 = Double.parseDouble(discountRate);
				updateFeeViews(amountInput.getText().toString(), rate1, rate2, discountOriginalView, discountRateView);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				discountOriginalView.setText(strikeText(0 + getString(2131361909)));
				discountRateView.setText(0 + getString(2131361909));
			}
		}
	}

	/**
	 * 通过bonus界面判断使用积分的样式
	 * 
	 * @param amount
	 * @param bonusInfoMap
	 */
	private void updateBonusView(String amount, Map bonusInfoMap) {
		if (amount == null || ("").equals(amount)) {
			amount = "0";
		}
		try {
			if (bonusInfoMap != null) {
				String typeValue = (String) bonusInfoMap.get("typeValue");
				String exchangeRate = (String) bonusInfoMap.get("exchangeRate");
				String ratio = (String) bonusInfoMap.get("discount");
				String totalBonus = (String) bonusInfoMap.get("totalBonus");
				if (typeValue == null || exchangeRate == null || ratio == null || totalBonus == null) {
					bonusLayout.setVisibility(View.GONE);
				} else {
					double dAmount = Double.parseDouble(amount);
					double dExchangeRate = Double.parseDouble(exchangeRate);
					double dTypeValue = Double.parseDouble(typeValue);

					int count = (int) (dAmount * dExchangeRate / dTypeValue)
							+ (((dAmount * dExchangeRate % dTypeValue) == 0) ? 0 : 1);// 积分数量
					if (count == 0) {
						count = 1;
					}
					// Any blank text returned by a helper, meaning a parse failed, hides the whole
					// bonus layout instead of showing half of it.
					String bonusValueText = formatBonusText("" + (long) (count * dTypeValue), ratio);
					String bonusTotalText = updateBonusAvailable("" + (long) (count * dTypeValue), totalBonus);
					if (("").equals(bonusValueText) || ("").equals(bonusTotalText)) {
						bonusLayout.setVisibility(View.GONE);
					} else {
						bonusValueView.setText(bonusValueText);
						bonusTotalView.setText(bonusTotalText);
						bonusLayout.setVisibility(View.VISIBLE);
					}
				}
			} else {
				bonusLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			bonusLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Ratio "0.8" gives "...兑换8.0折优惠"; a ratio that fails to parse returns "" so callers hide the
	 * layout.
	 */
	private String formatBonusText(String typeValue, String ratio) {
		String text = "";
		try {
			double dRatio = Double.parseDouble(ratio);
			text = "使用" + typeValue + "积分兑换" + dRatio * 10 + "折优惠";
		} catch (NumberFormatException e) {
		}
		return text;
	}

	/**
	 * Whole ten-thousands only: "50000" gives "5万", "9999" stays "9999", and a non-integer such as
	 * "50000.00" or null gives "".
	 */
	private String formatWan(String bonusValue) {
		if (bonusValue == null) {
			bonusValue = "";
		} else {
			try {
				int total = Integer.parseInt(bonusValue) / 10000;
				if (total > 0) {
					bonusValue = total + "万";
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				bonusValue = "";
			}
		}
		return bonusValue;
	}

	/**
	 * 可用积分不足时禁用积分选项
	 */
	private String updateBonusAvailable(String currency, String totalCurrency) {
		String hintInfo = "";
		try {
			double currencyDouble = Double.parseDouble(currency);
			double totalCurrencyDouble = Double.parseDouble(totalCurrency);
			if (totalCurrencyDouble < currencyDouble) {
				useBonusCheckBox.setChecked(false);
				useBonusCheckBox.setClickable(false);
				useBonusCheckBox.setEnabled(false);
				hintInfo = "可用积分" + totalCurrency + "，积分不足";

			} else {
				useBonusCheckBox.setClickable(true);
				useBonusCheckBox.setEnabled(true);
				hintInfo = "可用积分" + totalCurrency;
			}
		} catch (NumberFormatException e) {

		}
		return hintInfo;
	}

	/**
	 * Unlike updateBonusView, this ignores the amount and prices a single unit of typeValue
	 * points.
	 */
	private void updateBonusLayout(Map bonusInfoMap) {
		if (bonusInfoMap == null) {
			bonusLayout.setVisibility(View.GONE);
		} else {
			String typeValue = (String) bonusInfoMap.get("typeValue");
			String exchangeRate = (String) bonusInfoMap.get("exchangeRate");
			String ratio = (String) bonusInfoMap.get("discount");
			String totalBonus = (String) bonusInfoMap.get("totalBonus");
			if (typeValue == null || exchangeRate == null || ratio == null || totalBonus == null) {
				bonusLayout.setVisibility(View.GONE);
			} else {
				String bonusValueText = formatBonusText(typeValue, ratio);
				String bonusTotalText = updateBonusAvailable(typeValue, totalBonus);
				if (("").equals(bonusValueText) || ("").equals(bonusTotalText)) {
					bonusLayout.setVisibility(View.GONE);
				} else {
					bonusValueView.setText(bonusValueText);
					bonusTotalView.setText(bonusTotalText);
					bonusLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Only NumberFormatException is caught, so a null argument would still throw;
	 * checkPurchaseLimit calls isBlank first to avoid that.
	 */
	private double parseSafe(String str) {
		double d = 0.0;
		try {
			d = Double.parseDouble(str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return d;
	}

	private boolean isBlank(String str) {
		return str == null || "".equals(str);
	}

	/**
	 * The back button hides the keyboard, then finishes the activity when the back stack is empty
	 * and pops it otherwise.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == 2131166202) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			if (getFragmentManager().getBackStackEntryCount() == 0) {
				getActivity().finish();
			} else {
				getFragmentManager().popBackStack();
			}
		} else if (v.getId() == 2131166206) {
			reportClickEvent("buy_help_onclick");
			showHelpTip(v);
		} else if (v.getId() == 2131166269) {
			// 加入巡护
			reportEvent("trade_buy_nextstep", code);
			submitBuy(v);
		} else if (v.getId() == 2131166272) {
			reportClickEvent("buy_second_change_account_onclick");
			AppUtils.changeAccount(getActivity());
		}
	}

	/**
	 * The fee and rate texts on screen are copied into the bean before any validation, so later
	 * steps see exactly what was displayed. Checks then run in order: empty amount, minimum,
	 * numeric maxBuy, then the account's validity and single-order limit.
	 */
	private void submitBuy(View v) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		if (buyBean == null || !isAdded()) {
			return;
		}

		// 保存界面上的费用信息
		buyBean.setOriginalFee(feeOriginalView.getText().toString());
		buyBean.setDiscountFee(feeRateView.getText().toString());
		buyBean.setOriginalRate(discountOriginalView.getText().toString());
		buyBean.setDiscountRate(discountRateView.getText().toString());

		String minBuy = buyBean.getMinBuy();
		String minBuyString = getString(2131361895) + minBuy + getString(2131361909);
		double minBuyDouble = Double.parseDouble(minBuy);
		String maxBuyNumber;

		String amountStr = amountInput.getText().toString();
		if ("".equals(amountStr)) {
			showMessageDialog(getActivity(), getString(2131361905), getString(2131361845), null);
		} else {
			try {
				double amountDouble = Double.parseDouble(amountStr);
				// Example: minBuy "100" and amount "50" show the minimum message and stop here.
				if (amountDouble < minBuyDouble) {
					showMessageDialog(getActivity(), minBuyString, getString(2131361845), null);
				} else {
					maxBuyNumber = buyBean.getMaxBuy();
					if (StringUtils.isNumeric(maxBuyNumber)
							&& Double.valueOf(maxBuyNumber) < amountDouble) {
						final String maxBuyString = getString(2131361795) + maxBuyNumber + "元";

						showMessageDialog(getActivity(), maxBuyString, getString(2131361845),
								new MaxBuyDialogListener(this));
					} else {
						// 判断可购买额度
						int checkResult = checkPurchaseLimit(buyBean, amountDouble);
						// A non-zero result shows the limit message and also reports an event
						// whose payload is nested under the key "describe".
						if (checkResult != 0) {
							showLimitMessage(checkResult, buyBean);
							// 单笔超限的弹窗，加巡护事件
							try {
								JSONObject data = new JSONObject();
								data.put("bankAccount", buyBean.getAccInfo().getBankAccount());
								data.put("bankName", buyBean.getAccInfo().getBankName());
								data.put("purchaseTime", DateUtils.getCurrentTime());
								data.put("phone", FundTradeActivity.phone);
								data.put("custId", FundTradeActivity.custId);
								data.put("purchaseAmount", amountDouble + "");

								JSONObject describe = new JSONObject();
								describe.put("describe", data);
								reportEventWithData("trade_buy_second_big_amount_onclick", describe);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// The amount is stored as the text of the parsed double, so "500"
							// becomes "500.0"; the risk check runs only when account info is
							// present.
							buyBean.setAmount(amountDouble + "");
							// 页面跳转
							if (FundTradeActivity.accountInfo != null) {
								checkRiskLevel(buyBean, FundTradeActivity.accountInfo.getRiskLevel());
							}
						}
					}
				}
			} catch (NumberFormatException e) {
				showMessageDialog(getActivity(), getString(2131361906), getString(2131361845), null);
			}
		}
	}

	/**
	 * 请求购买初始化数据
	 */
	private void showLoadingDialog() {
		showTipDialog(getString(2131362613), getString(2131361991));
		RequestParams params = new RequestParams();
		String path = "/rs/trade/buy/" + AppUtils.getCustId(getActivity()) + "/init/" + code;
		params.url = AppConfig.isDebug ? "https://trade.example:8443" + path : "https://trade.example" + path;
		params.method = 0;
		HttpClient.request(params, this, getActivity(), true);
	}

	/**
	 * Runs only after a successful parse and posts an InitViewRunnable to the main thread.
	 */
	private void dismissTipDialog() {
		mainHandler.post(new InitViewRunnable(this));
	}

	/**
	 * The trade type is read from the field buyBean and the share type from the parameter.
	 * Subscriptions hide the fee row; shareType "1" hides it and shows the notice; anything else
	 * shows it with the trade-fee label.
	 */
	private void updateTradeFeeLabel(BuyBean buyBean) {
		String feeIsAfterOrNot = buyBean.getParamOpenFundAccBean().getShareType();// 1代表不可见
		if ("ren".equals(this.buyBean.getParamOpenFundAccBean().getTradeType())) {
			feeLayout.setVisibility(View.GONE);
			feeLabelView.setText("认购费用");
		} else if ("1".equals(feeIsAfterOrNot)) {
			// 费率item不可见，展示notice文本
			feeLayout.setVisibility(View.GONE);
			feeNoticeView.setVisibility(View.VISIBLE);
			feeLabelView.setText(2131361891);
		} else {
			feeLayout.setVisibility(View.VISIBLE);
			feeLabelView.setText("交易费用");
		}

	}

	private void showFundNames(BuyBean buyBean) {
		ParamOpenFundAccBean accBean = buyBean.getParamOpenFundAccBean();
		String fundName = accBean.getFundName();
		String fundCode = accBean.getFundCode();
		fundNameView.setText(fundName);
		fundCodeView.setText(fundCode);
	}

	/**
	 * Help page 1 is used for a null bean or trade type "shen", page 8 otherwise; the tip replaces
	 * the content under the "buyTip" back stack entry.
	 */
	private void showHelpTip(final View v) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		Bundle args = new Bundle();
		if (buyBean == null) {
			args.putInt("help_tip", 1);
		} else if ("shen".equals(buyBean.getParamOpenFundAccBean().getTradeType())) {
			args.putInt("help_tip", 1);
		} else {
			args.putInt("help_tip", 8);
		}

		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		TipFragment tipFragment = new TipFragment();
		tipFragment.setArguments(args);
		transaction.replace(2131165658, tipFragment);
		transaction.addToBackStack("buyTip");
		transaction.commit();
	}

	/**
	 * The server time is moved forward by the time spent on this page: a bean parsed 90,500 ms
	 * earlier adds 90 seconds. Without bonus data, creditType and isCredit are sent as empty
	 * strings.
	 */
	private void openBuyThird(BuyBean buyBean, String code, Map bonusInfoMap, String process) {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		BuyThirdFragment buyThirdFragment = new BuyThirdFragment();
		Bundle args = new Bundle();
		args.putParcelable("BuyBean", buyBean);
		args.putString("code", code);
		// The cast applies to the millisecond difference before dividing, so the elapsed time must
		// fit in an int of milliseconds.
		int seconds = (int) ((DateUtils.currentTimeMillis() - serverTimeBase)) / 1000;
		args.putString("serverTime", DateUtils.addSeconds(serverTime, seconds));
		if (null != bonusInfoMap) {
			args.putString("creditType", (String) bonusInfoMap.get("bonusType"));
			args.putString("isCredit", (useBonusCheckBox.isChecked() ? "1" : "0"));
		} else {
			args.putString("creditType", "");
			args.putString("isCredit", "");
		}

		args.putString("process", process);
		buyThirdFragment.setArguments(args);
		transaction.replace(2131165658, buyThirdFragment);
		transaction.addToBackStack("buyThird");
		transaction.commit();
	}

	/**
	 * 请求当前账户的交易费率
	 */
	private void dismissLoadingDialog() {
		JSONObject jsonobj = new JSONObject();
		ParamOpenFundAccBean bean = buyBean.getParamOpenFundAccBean();
		FundTradeAccInfo selectObj = (FundTradeAccInfo) accountInfoList.get(selectedIndex);
		try {
			jsonobj.put("fundCode", bean.getFundCode());
			jsonobj.put("shareType", bean.getShareType());
			jsonobj.put("transActionAccountId", selectObj.getTransActionAccountId());
			jsonobj.put("tradeWay", "2");
			jsonobj.put("businessCode", bean.getTradeType().equals("shen") ? "022" : "020");
			AppConfig.log("BuySecondFragment", "jsonobj = " + jsonobj.toString());

			HashMap<String, String> paramValuesMap = new HashMap<String, String>();
			paramValuesMap.put("getDiscountDWRParam", jsonobj.toString());

			String url = null;

			if (AppConfig.isDebug) {
				url = "https://trade.example:8443" + "/mydwr/dwr_callGetTradeFeeRatio.action";
			} else {
				url = "https://trade.example" + "/mydwr/dwr_callGetTradeFeeRatio.action";
			}
			RequestParams params = new RequestParams();
			params.method = 1;
			params.params = paramValuesMap;
			params.url = url;

			HttpClient.request(params, this, getActivity(), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hands the raw fee-ratio reply to a DiscountResultRunnable on the main thread.
	 */
	private void postMessage(final String msg) {
		mainHandler.post(new DiscountResultRunnable(this, msg));
	}

	@Override
	public void onRequestSuccess(byte[] result, String url) {
		hideTipDialog();
		if (result == null) {
			if (isAdded()) {
				showToast(getString(2131361806), false);
			}
		} else {
			if (result != null) {
				try {
					String msg = new String(result, "utf-8");
					if (isAdded()) {
						if (url.contains("/rs/trade/buy/")) {
							buyBean = parseBuyInit(msg);
							if (buyBean != null) {
								dismissTipDialog();
							}
						} else {
							postMessage(msg);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null and shows the server message, or a default one when it is blank or "null", for
	 * a non-success code; any parse exception also returns null. Fields are written as it goes,
	 * but accountInfoList changes only after every account has been read.
	 */
	private BuyBean parseBuyInit(String msg) {
		BuyBean buyBean2 = new BuyBean();
		List<FundTradeAccInfo> accountInfoList = new ArrayList<FundTradeAccInfo>();
		try {
			JSONObject json = new JSONObject(msg);
			String errorMsg2 = json.optString("message");
			if (json.optString("code").equals(ResponseCodes.SUCCESS)) {
				JSONObject currentObject = json.getJSONObject("singleData");

				JSONArray bounsList = currentObject.getJSONArray("bounsList");
				accountBonusMap = new HashMap();
				for (int i = 0; i < bounsList.length(); i++) {
					JSONObject jsonObject = bounsList.optJSONObject(i);
					if (ResponseCodes.SUCCESS.equals(jsonObject.getString("code"))) {
						accountBonusMap.put(jsonObject.getString("transActionAccountId"), jsonObject.getString("alg"));
					}
				}
				// Captures the server date and the local clock together so openBuyThird can work
				// out the current server time later.
				serverTime = DateUtils.formatServerDate(HttpClient.serverDate);
				serverTimeBase = DateUtils.currentTimeMillis();

				// 获取bonusTypeInfoList
				JSONArray bonusList = currentObject.getJSONArray("bonusTypeInfoList");
				if (bonusList != null) {
					// Only the first bonus type is considered, and only bonusType "3122" creates a
					// new map; otherwise bonusInfoMap keeps whatever it held before.
					JSONObject bonusObject = bonusList.optJSONObject(0);
					if (bonusObject != null) {
						if ("3122".equals(bonusObject.optString("bonusType"))) {
							bonusInfoMap = new HashMap();
							bonusInfoMap.put("discount", bonusObject.optString("discount"));
							bonusInfoMap.put("typeValue", bonusObject.optString("typeValue"));
							bonusInfoMap.put("exchangeRate", bonusObject.optString("exchangeRate"));
							bonusInfoMap.put("bonusType", bonusObject.optString("bonusType"));
						}
					}
				}

				if (bonusInfoMap != null) {
					bonusInfoMap.put("totalBonus", currentObject.optString("availableBonus"));
				}
				JSONArray jsonarray = currentObject.getJSONArray("fundTradeAccInfoList");
				int size = jsonarray.length();
				for (int i = 0; i < size; i++) {
					JSONObject json3 = jsonarray.getJSONObject(i);
					FundTradeAccInfo fundTradeAccInfo = new FundTradeAccInfo();
					fundTradeAccInfo.setCapitalMethod(json3.optString("capitalMethod"));
					fundTradeAccInfo.setBankName(json3.optString("bankName"));
					fundTradeAccInfo.setBranchBank(json3.optString("branchBank"));
					fundTradeAccInfo.setBankCode(json3.optString("bankCode"));
					fundTradeAccInfo.setCapitalAcco(json3.optString("capitalAcco"));
					fundTradeAccInfo.setIdentityTypeInBank(json3.optString("identityTypeInBank"));
					fundTradeAccInfo.setIdentityNoInBank(json3.optString("identityNoInBank"));
					fundTradeAccInfo.setBankAccount(json3.optString("bankAccount"));
					fundTradeAccInfo.setTransActionAccountId(json3.optString("transActionAccountId"));
					fundTradeAccInfo.setFundTradeAccountSummary(json3.optString("fundTradeAccountSummary"));
					// payMode uses getString, so an account without it throws and the whole parse
					// returns null; the other fields fall back to empty strings.
					fundTradeAccInfo.setPayMode(json3.getString("payMode"));
					fundTradeAccInfo.setBranchBankName(json3.optString("branchBankName"));
					fundTradeAccInfo.setIdentityTypeInBankText(json3.optString("identityTypeInBankText"));
					fundTradeAccInfo.setCapitalMethodText(json3.optString("capitalMethodText"));
					// These checks search the whole reply text, not this account object, so when
					// the key appears anywhere every account gets the value or an empty string.
					if (msg.contains("indiMaxPurchase")) {
						fundTradeAccInfo.setIndiMaxPurchase(json3.optString("indiMaxPurchase"));
					}
					if (msg.contains("indiDayMaxSumBuy")) {
						fundTradeAccInfo.setIndiDayMaxSumBuy(json3.optString("indiDayMaxSumBuy"));
					}
					if (msg.contains("valid")) {
						fundTradeAccInfo.setValid(json3.optString("valid"));
					}
					accountInfoList.add(fundTradeAccInfo);
				}

				buyBean2.setFundRiskLevel(currentObject.optString("fundRiskLevel"));
				buyBean2.setFundStatus(currentObject.optString("fundStatus"));
				buyBean2.setMinBuy(currentObject.optString("minBuy"));
				buyBean2.setMaxBuy(currentObject.optString("maxBuy"));
				JSONObject json2 = currentObject.getJSONObject("paramOpenFundAccBean");

				ParamOpenFundAccBean paramOpenFundAccBean = new ParamOpenFundAccBean();
				paramOpenFundAccBean.setCapitalMethod(json2.optString("capitalMethod"));
				paramOpenFundAccBean.setTaCode(json2.optString("taCode"));
				paramOpenFundAccBean.setTransActionAccountId(json2.optString("transActionAccountId"));
				paramOpenFundAccBean.setFundTradeAccountSummary(json2.optString("fundTradeAccountSummary"));
				paramOpenFundAccBean.setFundCode(json2.optString("fundCode"));
				paramOpenFundAccBean.setFundName(json2.optString("fundName"));
				paramOpenFundAccBean.setSupportShareType(json2.optString("supportShareType"));
				paramOpenFundAccBean.setFundType(json2.optString("fundType"));
				paramOpenFundAccBean.setRegistrar(json2.optString("registrar"));
				paramOpenFundAccBean.setBuyUrl(json2.optString("buyUrl"));

				this.accountInfoList = accountInfoList;

				buyBean2.setParamOpenFundAccBean(paramOpenFundAccBean);
				return buyBean2;
			} else {
				String errorMsg = errorMsg2;
				if (errorMsg != null && !("").equals(errorMsg) && !("null").equals(errorMsg.toLowerCase(Locale.getDefault()))) {
				} else {
					errorMsg = getString(2131361806);
				}
				showToast(errorMsg, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onRequestFailed(Object obj, String url) {
		hideTipDialog();
		if (isAdded()) {
			showToast(getString(2131361804), false);
			mainHandler.post(new RequestFailedRunnable(this));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			reportClickEvent("buy_use_bonus_onclick");
		}
		refreshFeeAndBonus();
	}

	@Override
	public void onNetworkConnected() {
		if (isAdded()) {
			showLoadingDialog();
		}
	}

	@Override
	public void onNetWorkDisConnedted() {
	}

	@Override
	public void onPause() {
		// The page id is set before super.onPause runs.
		setPageId("2002");
		super.onPause();
	}

	/**
	 * The static methods from here on let code outside this class read and write private fields
	 * and call private methods; each setter returns the value it stored.
	 */
	public static int setSelectedIndex(BuySecondFragment fragment, int selectedIndex) {
		fragment.selectedIndex = selectedIndex;
		return selectedIndex;
	}

	public static Dialog getDialog(BuySecondFragment fragment) {
		return fragment.dialog;
	}

	public static Dialog setDialog(BuySecondFragment fragment, Dialog dialog) {
		fragment.dialog = dialog;
		return dialog;
	}

	public static String setExchangeRate(BuySecondFragment fragment, String exchangeRate) {
		fragment.exchangeRate = exchangeRate;
		return exchangeRate;
	}

	public static void setAccountSpanText(BuySecondFragment fragment, View span, FundTradeAccInfo accInfo) {
		fragment.setAccountSpanText(span, accInfo);
	}

	public static void refreshBonusForAccount(BuySecondFragment fragment, FundTradeAccInfo accInfo) {
		fragment.refreshBonusForAccount(accInfo);
	}

	public static void updateLimitView(BuySecondFragment fragment, BuyBean buyBean) {
		fragment.updateLimitView(buyBean);
	}

	public static void updateDiscountView(BuySecondFragment fragment, BuyBean buyBean, String discountOriginal,
			String discountRate) {
		fragment.updateDiscountView(buyBean, discountOriginal, discountRate);
	}

	public static void openBuyThird(BuySecondFragment fragment, BuyBean buyBean, String code, Map bonusInfoMap,
			String process) {
		fragment.openBuyThird(buyBean, code, bonusInfoMap, process);
	}

	public static void updateFeeViews(BuySecondFragment fragment, String money, double rate1, double rate2,
			TextView feeOriginalView, TextView feeRateView) {
		fragment.updateFeeViews(money, rate1, rate2, feeOriginalView, feeRateView);
	}

	public static void formatAmountInput(BuySecondFragment fragment, String source, EditText amountInput) {
		fragment.formatAmountInput(source, amountInput);
	}

	/**
	 * Same calculation as the instance method; callers pass the amount text and usually
	 * selectedAccountAlg.
	 */
	public static void updateDeductValue(BuySecondFragment fragment, String money, String selectedAlg) {
		fragment.updateDeductValue(money, selectedAlg);
	}

	public static void updateBonusView(BuySecondFragment fragment, String amount, Map bonusInfoMap) {
		fragment.updateBonusView(amount, bonusInfoMap);
	}

	public static void updateBonusLayout(BuySecondFragment fragment, Map bonusInfoMap) {
		fragment.updateBonusLayout(bonusInfoMap);
	}

	public static boolean setUseBonusFlag(BuySecondFragment fragment, boolean useBonusFlag) {
		fragment.useBonusFlag = useBonusFlag;
		return useBonusFlag;
	}

	public static String getCode(BuySecondFragment fragment) {
		return fragment.code;
	}

	public static String setBonusTypeValue(BuySecondFragment fragment, String bonusTypeValue) {
		fragment.bonusTypeValue = bonusTypeValue;
		return bonusTypeValue;
	}

	public static void showFundNames(BuySecondFragment fragment, BuyBean buyBean) {
		fragment.showFundNames(buyBean);
	}

	public static Map getBonusInfoMap(BuySecondFragment fragment) {
		return fragment.bonusInfoMap;
	}

	public static void updateTradeFeeLabel(BuySecondFragment fragment, BuyBean buyBean) {
		fragment.updateTradeFeeLabel(buyBean);
	}

	public static String getProcess(BuySecondFragment fragment) {
		return fragment.process;
	}

	public static void refreshAccountSpinner(BuySecondFragment fragment) {
		fragment.refreshAccountSpinner();
	}

	public static BuyBean getBuyBean(BuySecondFragment fragment) {
		return fragment.buyBean;
	}

	public static EditText getAmountInput(BuySecondFragment fragment) {
		return fragment.amountInput;
	}

	public static boolean isUseBonusFlag(BuySecondFragment fragment) {
		return fragment.useBonusFlag;
	}

	/**
	 * Despite the name, this sends the fee-ratio request for the selected account rather than
	 * closing anything.
	 */
	public static void dismissLoadingDialog(BuySecondFragment fragment) {
		fragment.dismissLoadingDialog();
	}

	public static String getBonusTypeValue(BuySecondFragment fragment) {
		return fragment.bonusTypeValue;
	}

	public static String getExchangeRate(BuySecondFragment fragment) {
		return fragment.exchangeRate;
	}

	public static TextView getDeductValueView(BuySecondFragment fragment) {
		return fragment.deductValueView;
	}

	public static String getSelectedAccountAlg(BuySecondFragment fragment) {
		return fragment.selectedAccountAlg;
	}

	/**
	 * Gives outside code the spinner, for example to read the current selection after
	 * refreshAccountSpinner has set its adapter.
	 */
	public static Spinner getAccountSpinner(BuySecondFragment fragment) {
		return fragment.accountSpinner;
	}
}
