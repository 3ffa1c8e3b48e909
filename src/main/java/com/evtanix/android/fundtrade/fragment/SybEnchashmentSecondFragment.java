/*
 * Runs the second step of a fund cash withdrawal: the user enters an amount and trade password,
 * may choose fast or normal withdrawal, and confirms. The withdrawal details come from a parcel in
 * the arguments or, when that is absent, from an init request whose reply is parsed into a
 * SybEnchaseDetail and drawn by toggleFastCashViews and fillDetail. On confirm, validateAndSubmit
 * checks the amount against the balance and the limits of the chosen mode, then sends a fast or
 * normal redemption request. onData routes each reply by URL to a handler that opens
 * SybEnchashmentThirdFragment on success or shows an error dialog. The fields detail and fastCash
 * are shared by every step, and fillDetail is what attaches the confirm button's click listener.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.obj.SybEnchaseDetail;
import com.evtanix.fund.file.MelretorSPConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResponseListener;
import unnamed.RequestSender;
import unnamed.DateFormatUtil;
import unnamed.UserInfoUtil;
import unnamed.PasswordEncryptor;
import unnamed.NumberFormatUtil;
import unnamed.ConfigUtils;
import unnamed.CustomDialog;
import unnamed.DebugLog;
import unnamed.ResourceIds;
import unnamed.Logger;
import unnamed.StringUtils;

/**
 * 快速取现和普通取现 第二页： 填写取现金额,选择取现方式,点击确认按钮
 */
public class SybEnchashmentSecondFragment extends BaseFragment implements
		ResponseListener, View.OnFocusChangeListener {

	/**
	 * Source of the limits, the balance and the bank text. Set from the arguments in onCreate or
	 * by handleInitResult once the init reply parses; null until one of them succeeds.
	 */
	private SybEnchaseDetail detail = null;

	/**
	 * True only when the detail's fastcash value equals "0". It decides whether the mode chooser
	 * and the protocol rows appear, and whether fast limits can apply on confirm.
	 */
	private boolean fastCash = false;

	private String name = null;// 基金名称

	private String code = null;// 基金代码

	private String transActionAccountId = null;// 交易账号

	/**
	 * Unpaid income string taken from the arguments; updateUnpayTip shows its tip only when this
	 * parses to a positive amount.
	 */
	private String unPayIncome=null;

	private String process = null;

	// control

	private TextView fundNameText = null;

	private TextView fundCodeText = null;


	private TextView availableVolText = null;// 可用余额

	private TextView bankText = null;// 银行信息

	private Button allEnchashButton = null;// 全部取现按钮

	private EditText amountEdit = null;// 金额输入框

	private EditText passwordEdit = null;// 交易密码输入框

	private TextView arriveDateText = null;// 到账日期

	private Button confirmButton = null;// 确认按钮

	private CheckBox protocolCheckBox = null;// 协议勾选

	private TextView protocolText = null;// 显示快速取现协议

	private RadioGroup cashTypeGroup = null;// 快速取现选择方式 RatioGroup

	private RadioButton fastCashRadio = null;// 快速取现选择方式 fastCash RatioButton

	private RadioButton normalCashRadio = null;// 快速取现选择方式 normalCash RatioButton

	private LinearLayout protocolLayout = null;// 快速取现协议显示部分

	private LinearLayout methodLayout = null;// 快速取现选择部分

	private TextView unpayTipText = null;// 未付收益提示文字
	
	/**
	 * Set while afterTextChanged rewrites the amount field, so the nested callback fired by its
	 * own setText does nothing.
	 */
	private boolean amountFormatting = false; // 是否正在格式化输入金额
	
	/**
	 * Built lazily by showProgressDialog2 and reused. dismissProgressDialog nulls it after closing
	 * it, so the next submit builds a fresh one.
	 */
	private Dialog progressDialog = null;// 提交时显示的dialog

	// 忘记密码
	private TextView forgetPwdText = null;

	/**
	 * onCreate方法
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取Bundle
		Bundle bundle = getArguments();
		// Without arguments all of these stay null, so onCreateView takes the branch that shows
		// name and code and requests the detail from the server.
		if (bundle != null) {
			// 取现信息初始化
			detail = (SybEnchaseDetail) bundle.getParcelable("syb_enchase");

			if (detail != null) {
				// Any value other than the exact string "0", including null, leaves fast cash off.
				fastCash = "0".equals(detail.getFastcash());
			}
			name = bundle.getString("name");
			code = bundle.getString("code");
			transActionAccountId = bundle.getString("transActionAccountId");
			unPayIncome = bundle.getString("unPayIncome");
			process = bundle.getString("process");
		}
		// 不在FundTradeActivity中时进行初始化
		if (!(getActivity() instanceof FundTradeActivity)) {
			// Runs only when the host is some activity other than FundTradeActivity.
			UserInfoUtil.notifyActivity(8, getActivity());
		}
	}

	/**
	 * onCreateView方法
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获取界面布局layout
		View view = inflater.inflate(
				ResourceIds.Layout2.ft_syb_enchashment_second_layout, null);
		ImageView leftButton = (ImageView) view
				.findViewById(ResourceIds.Id.left_btn);
		ImageView rightButton = (ImageView) view
				.findViewById(ResourceIds.Id.right_btn);
		// Both title buttons are handled in onClick, which dispatches on the view id.
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		fundNameText = (TextView) view
				.findViewById(ResourceIds.Id.ft_syb_enchash_second_fundname);
		fundCodeText = (TextView) view
				.findViewById(ResourceIds.Id.ft_syb_enchash_second_fundcode);
		availableVolText = (TextView) view
				.findViewById(ResourceIds.Id.ft_syb_enchash_second_availableVol);
		bankText = (TextView) view
				.findViewById(ResourceIds.Id.ft_syb_enchash_second_bank_text);
		allEnchashButton = (Button) view
				.findViewById(ResourceIds.Id.ft_syb_enchash_all_enchash_btn);
		amountEdit = (EditText) view
				.findViewById(ResourceIds.Id.ft_syb_enchash_ammount_edit);
		passwordEdit = (EditText) view
				.findViewById(ResourceIds.Id.ft_syb_enchash_pwd_edit);
		arriveDateText = (TextView) view
				.findViewById(ResourceIds.Id.ft_syb_enchashment_arrive_date);
		confirmButton = (Button) view
				.findViewById(ResourceIds.Id.ft_syb_enchash_conifrm_btn);
		protocolCheckBox = (CheckBox) view
				.findViewById(ResourceIds.Id.ft_syb_enchash_protocol_checkbox);
		protocolText = (TextView) view
				.findViewById(ResourceIds.Id.ft_syb_enchash_protocol);

		cashTypeGroup = (RadioGroup) view
				.findViewById(ResourceIds.Id.ft_syb_fastcash_change_tab);

		fastCashRadio = (RadioButton) view
				.findViewById(ResourceIds.Id.ft_syb_selecte_fastcash);
		normalCashRadio = (RadioButton) view
				.findViewById(ResourceIds.Id.ft_syb_selecte_normalcash);

		protocolLayout = (LinearLayout) view
				.findViewById(ResourceIds.Id.ft_syb_enchash_protocol_layout);
		methodLayout = (LinearLayout) view
				.findViewById(ResourceIds.Id.ft_syb_enchash_method_layout);

		unpayTipText = (TextView) view
				.findViewById(ResourceIds.Id.ft_syb_enchash_unpay_tip_text);

		forgetPwdText = (TextView) view
				.findViewById(ResourceIds.Id.ft_trade_forget_pwd_text);
		forgetPwdText.setOnClickListener(this);

		TextView redemptionVol = (TextView) view
				.findViewById(ResourceIds.Id.ft_redemption_vol_text);
		// The label prefix comes from StringUtils.getEnchashmentName, the same source the
		// validation dialogs use, so the wording stays consistent.
		redemptionVol.setText(StringUtils.getEnchashmentName(getActivity()) + "金额");

		// Focus gains on either field are reported as events by onFocusChange.
		amountEdit.setOnFocusChangeListener(this);
		passwordEdit.setOnFocusChangeListener(this);

		protocolCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Reports an event on every change, whether the box is checked or
						// unchecked. The submit path reads isChecked on its own.
						postEventMethod("syb_enchash_fast_xieyi_checked_onclick");
					}
				});
		// 输入框显示
		if (ConfigUtils.useIjijinPassword()) {
			passwordEdit.setHint(getString(ResourceIds.Str.ijijin_passwd));
		} else {
			passwordEdit
					.setHint(getString(ResourceIds.Str.ft_confirm_password_edit));
		}
		// There are two ways to fill the screen. A detail passed in the arguments is drawn at
		// once. Otherwise only name and code are shown while the detail is fetched, and the rest
		// is drawn when the reply arrives.
		if (detail != null) {
			toggleFastCashViews(fastCash);
			fillDetail(detail);

		} else {
			fundNameText.setText(name);
			fundCodeText.setText(code);
			// This listener only recolours the buttons and reports events. A RadioGroup keeps a
			// single listener, so fillDetail later replaces it with one that also calls
			// updateCashMode.
			setupCashTypeListener();

			// The reply comes back through onData and is handled in handleInitResult.
			requestRedemptionInit(code, transActionAccountId);
		}

		// 协议内容在TextView中实现点击跳转页面
		linkifyProtocol(protocolText);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		// Sets the page tag on every pause, before the base class runs its own onPause.
		setPageTag("p_trade_sale");
		super.onPause();
	}

	/**
	 * onDestroyView方法
	 */
	@Override
	public void onDestroyView() {
		// Closes a submit dialog that is still open so it does not outlive this fragment's view.
		dismissProgressDialog();
		super.onDestroyView();
	}

	/**
	 * onDestroy方法
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Handles the title buttons, the confirm button and the forgot-password text. Everything
		// else is left to the base class call above.
		int id = view.getId();
		if (id == ResourceIds.Id.left_btn) {
			// 键盘隐藏
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard before popping the back stack so it does not stay open over
			// the previous screen.
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// 返回
			getFragmentManager().popBackStack();
		} else if (id == ResourceIds.Id.right_btn) {
			// 取现说明
			postEventMethod("redemption_help_onclick");
			// Opens tip type 2 and passes the clicked view so showTradeTip can hide the keyboard
			// first.
			showTradeTip(2, view);
		} else if (id == ResourceIds.Id.ft_syb_enchash_conifrm_btn) {
			// 确认按钮 验证 并进入第三界面
			postEventMethod("enchashment_confirm_onclick");
			// Fast limits apply only when fastCash from the detail and the fast radio are both
			// true. detail is read here, and this listener is attached only inside fillDetail, so
			// a click can reach this point only after fillDetail has run.
			validateAndSubmit(fastCash, fastCashRadio.isChecked(),
					detail.getAvailableVol(), amountEdit.getText().toString(),
					passwordEdit.getText().toString());
		} else if (id == ResourceIds.Id.ft_trade_forget_pwd_text) {
			UserInfoUtil.gotoForgetPassword(getActivity());
		}
	}

	/**
	 * Turns every URLSpan in the protocol text into a ClickableSpan that opens tip type 3 inside
	 * the app instead of following the URL. The copy keeps the characters, but clearSpans drops
	 * all of its original spans, so only the new clickable ranges remain. LinkMovementMethod is
	 * needed for the spans to receive taps. Text that is not Spannable is left unchanged.
	 */
	private void linkifyProtocol(TextView textView) {
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = textView.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable spannable = (Spannable) textView.getText();
			URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans();
			for (URLSpan urlSpan : urlSpans) {
				ClickableSpan clickableSpan = new ClickableSpan() {
					public void onClick(View view) {
						postEventMethod("syb_enchash_fast_xieyi_show_onclick");
						showTradeTip(3, textView);
					}
				};
				// Each new span takes its start and end from the URLSpan it replaces. They are
				// read from the original spannable because the copy's spans were cleared.
				style.setSpan(clickableSpan, spannable
						.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textView.setText(style);
		}
	}

	/**
	 * 跳转到TradeTipFragment页面
	 * 
	 * @param tradeTipType
	 */
	private void showTradeTip(int tradeTipType, View view) {
		// 先隐藏键盘
		if (view != null) {
			// The keyboard is hidden only when a view is given, because its window token is
			// needed.
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("tradetip", tradeTipType);
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		Fragment fragment = new TradeTipFragment();
		fragment.setArguments(bundle);
		// Replaces the shared content container and puts the transaction on the back stack under
		// "third", so pressing back returns to this screen.
		ft.replace(ResourceIds.Id.content, fragment);
		ft.addToBackStack("third");
		ft.commit();
	}

	/**
	 * 请求取现初始化数据
	 */
	private void requestRedemptionInit(String code, String transActionAccountId) {
		// Shows the page-level loading bar. dismissProgressFor hides it when a reply or error
		// arrives for this URL.
		displayProgressBarLay();
		RequestParams params = new RequestParams();
		// The URL carries the user id, fund code and account id. onData recognises the reply by
		// the "/rs/trade/shareRedemptionByOne/" segment.
		String url = StringUtils.buildUrl("/rs/trade/shareRedemptionByOne/"
				+ UserInfoUtil.getUserId(getActivity()) + "/init/" + code
				+ "/" + transActionAccountId);
		params.url = url;
		params.requestMethod = 0;
		RequestSender.send(params, this, getActivity(), true);
	}

	/**
	 * 给快速取现的RadioGroup设置onCheckListener事件监听 选择上方的RadioButton按钮后设置对应的文字颜色 并往底层报点
	 */
	private void setupCashTypeListener() {
		// Installed only on the path where the detail is fetched later. Until fillDetail replaces
		// it, choosing a mode changes only the colours and sends an event.
		cashTypeGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						// The chosen button gets white text and the other gets a fixed RGB colour,
						// and one event is reported per mode.
						if (checkId == ResourceIds.Id.ft_syb_selecte_fastcash) {
							fastCashRadio.setTextColor(Color.WHITE);
							normalCashRadio.setTextColor(Color.rgb(83, 92, 102));
							postEventMethod("syb_enchash_fast_cash_onclick");
						} else if (checkId == ResourceIds.Id.ft_syb_selecte_normalcash) {
							fastCashRadio.setTextColor(Color.rgb(83, 92, 102));
							normalCashRadio.setTextColor(Color.WHITE);
							postEventMethod("syb_enchash_normal_cash_onclick");
						}
					}
				});
	}

	/**
	 * 根据快速取现传入标识，布局是否显示取现方式选择、快速取现协议；
	 * 
	 * @param fastCash
	 */
	private void toggleFastCashViews(boolean fastCash) {
		// When fast cash is available, both the mode chooser and the protocol rows show and a
		// fast-cash event is reported immediately. Otherwise both are hidden and only normal
		// withdrawal remains.
		if (fastCash) {
			methodLayout.setVisibility(View.VISIBLE);
			protocolLayout.setVisibility(View.VISIBLE);
			postEventMethod("syb_enchash_fast_cash_onclick");
		} else {
			methodLayout.setVisibility(View.GONE);
			protocolLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据获取到的取现对象实体数据填充至对应控件
	 * 
	 * @param detail
	 *            取现对象实体数据
	 */
	private void fillDetail(final SybEnchaseDetail detail) {
		// With a null detail it only logs. No watchers or listeners are attached, and the confirm
		// button keeps no click handler from here.
		if (detail == null) {
			Logger.log("SybEnchashmentSecondFragment",
					"SybEnchashment initUI sybEnchaseDetail is null");
			return;
		}
		fundNameText.setText(detail.getFundName());
		fundCodeText.setText(detail.getFundCode());
		availableVolText.setText(detail.getAvailableVol());
		bankText.setText(formatBankInfo(detail.getBankInfo()));

		// 如果是快速取现显示到达时间
		if (fastCash) {
			// Fast mode shows fixed five-minute arrival text and puts the fast minimum and maximum
			// into the hint. The maximum goes through formatWanAmount, so "50000" appears as
			// "5.0万".
			arriveDateText.setVisibility(View.VISIBLE);
			arriveDateText.setText("预计5分钟内到账");
			amountEdit.setHint("最低" + detail.getMinAmount() + "，单笔最高"
					+ formatWanAmount(detail.getMaxAmount()));
		} else {
			// 显示预计到账时间
			String toAccountTime = detail.getToAccountTime();
			// The arrival row shows only when toAccountTime is non-empty. parseDetail reads it
			// with optString, so a missing key gives an empty string and hides the row.
			if (!StringUtils.isEmpty(toAccountTime)) {
				arriveDateText.setText("预计 " + formatArriveDate(toAccountTime)
						+ " 到账");
				arriveDateText.setVisibility(View.VISIBLE);
			} else {
				arriveDateText.setVisibility(View.GONE);
			}

			amountEdit.setHint("最低" + detail.getMinRedemptionVol() + "元");
		}

		// Limits the amount to at most two decimals on every edit, then updates the unpaid-income
		// tip.
		amountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Because of the guard, the nested afterTextChanged caused by setText below
				// returns without doing anything.
				if (!amountFormatting) {
					String temps = s.toString();
					amountFormatting = true;
					// When more than one dot is typed, everything from the last dot onward is
					// dropped, so "1.2.3" becomes "1.2".
					if (temps.contains(".")) {
						int firstIndex = temps.indexOf(".");

						int secondIndex = temps.lastIndexOf(".");
						if (firstIndex != secondIndex) {
							temps = temps.substring(0, secondIndex);
						}
					}

					// Keeps at most two decimals. "12.345" splits into "12" and "345", diff is 1,
					// and the result is "12.34". A trailing dot as in "12." survives, because
					// split discards the trailing empty part and leaves one element.
					String[] splitArray = temps.split("[.]");
					if (splitArray.length > 1) {
						String dotValue = splitArray[1];
						int diff = dotValue.length() - 2;
						String finalValue = diff > 0 ? dotValue.substring(0,
								dotValue.length() - diff) : dotValue;
						temps = splitArray[0] + "." + finalValue;
					}
					// Writing the text back moves the cursor, so setSelection returns it to the
					// end. The flag is cleared only after both calls.
					amountEdit.setText(temps);
					amountEdit.setSelection(amountEdit.length());
					amountFormatting = false;
					// Compares the cleaned amount with the balance text shown on screen, not with
					// the detail's value.
					updateUnpayTip(
							temps,
							availableVolText.getText().toString().trim(),
							unPayIncome);
				}
			}
		});

		// 全部取现--取现可用余额
		allEnchashButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				postEventMethod("syb_enchash_all_btn_onclick");
				// Puts the full balance string into the field. The watcher then trims it to two
				// decimals and can show the unpaid-income tip.
				amountEdit.setText(detail.getAvailableVol());
				amountEdit.setSelection(detail.getAvailableVol().length());
			}
		});
		// Order matters here. setOnClickListener makes a view clickable, so setClickable(false)
		// must come after it to keep the button inactive until a password is typed.
		confirmButton.setOnClickListener(this);
		confirmButton
				.setBackgroundResource(ResourceIds.Drawable2.ft_gray_btn_normal);
		confirmButton.setClickable(false);

		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only a non-empty password enables the button. The amount is not checked here;
				// validateAndSubmit checks it on click.
				String pwd = passwordEdit.getText().toString();
				if (pwd.length() > 0) {
					confirmButton
							.setBackgroundResource(ResourceIds.Drawable2.ft_red_btn_selector);
					confirmButton.setClickable(true);
				} else {
					confirmButton
							.setBackgroundResource(ResourceIds.Drawable2.ft_gray_btn_normal);
					confirmButton.setClickable(false);
				}
			}
		});
		// Replaces any listener set by setupCashTypeListener. Besides recolouring, it switches the
		// arrival text, the protocol row and the amount hint through updateCashMode.
		cashTypeGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						if (checkId == ResourceIds.Id.ft_syb_selecte_fastcash) {
							fastCashRadio.setTextColor(Color.WHITE);
							normalCashRadio.setTextColor(Color.rgb(83, 92, 102));
							postEventMethod("syb_enchash_fast_cash_onclick");
						} else if (checkId == ResourceIds.Id.ft_syb_selecte_normalcash) {
							fastCashRadio.setTextColor(Color.rgb(83, 92, 102));
							normalCashRadio.setTextColor(Color.WHITE);
							postEventMethod("syb_enchash_normal_cash_onclick");
						}
						updateCashMode(fastCashRadio.isChecked(), detail);
					}
				});

		// 改名计划处理
		String str = MelretorSPConfig.getStringValue("sp_hexin_new", "syb_name_plan");
		confirmButton.setText("0".equals(str) ? getString(ResourceIds.Str.ft_syb_enchashment_confirm)
				: getString(ResourceIds.Str.ft_confirm_redemption));
		normalCashRadio.setText("0".equals(str) ? getString(ResourceIds.Str.ft_syb_redemption)
				: getString(ResourceIds.Str.ft_syb_normalcash));
	}

	/**
	 * Shows the unpaid-income tip when the amount reaches or exceeds the balance. If the balance
	 * or the unpaid income parses to zero or less, it returns without touching the tip, so its
	 * previous visibility stays. Example: balance 100, unpaid "0.52", amount 100 shows the tip
	 * with "0.52"; amount 99.99 hides it. isAdded guards the getString call.
	 */
	private void updateUnpayTip(String amount, String availableVol,
			String unPayIncomeStr) {
		if (isAdded()) {
			double dAmount = NumberFormatUtil.parseDouble(amount);
			double dAvailableVol = NumberFormatUtil.parseDouble(availableVol);
			double dUnPayIncome = NumberFormatUtil.parseDouble(unPayIncomeStr);
			if (dAvailableVol <= 0 || dUnPayIncome <= 0) {
				return;
			}
			if (dAmount >= dAvailableVol) {
				unpayTipText.setVisibility(View.VISIBLE);
				unpayTipText.setText(String.format(
						getString(ResourceIds.Str.ft_enchash_unpay_tip), unPayIncomeStr));
			} else {
				unpayTipText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Repeats fillDetail's per-mode setup when the radio changes. Fast shows five-minute text, the
	 * protocol row and the fast hint. Normal shows the arrival date if there is one, hides the
	 * protocol row and shows the normal minimum. Nothing happens when detail is null or the
	 * fragment is detached.
	 */
	private void updateCashMode(boolean isChecked, SybEnchaseDetail detail) {
		if (detail != null) {
			if (isChecked) {
				if (isAdded()) {
					arriveDateText.setVisibility(View.VISIBLE);
					arriveDateText.setText("预计5分钟内到账");
					protocolLayout.setVisibility(View.VISIBLE);
					amountEdit.setHint("最低" + detail.getMinAmount() + "，单笔最高"
							+ formatWanAmount(detail.getMaxAmount()));
				}
			} else {
				if (isAdded()) {
					String toAccountTime = detail.getToAccountTime();
					if (!StringUtils.isEmpty(toAccountTime)) {
						arriveDateText.setText("预计 "
								+ formatArriveDate(toAccountTime) + " 到账");
						arriveDateText.setVisibility(View.VISIBLE);
					} else {
						arriveDateText.setVisibility(View.GONE);
					}
					protocolLayout.setVisibility(View.GONE);
					amountEdit.setHint("最低" + detail.getMinRedemptionVol() + "元");
				}
			}
		}
	}

	/**
	 * 提交前的验证
	 */
	private void validateAndSubmit(boolean fastCash, boolean fastCashSelect,
			String avaliableVol, String amount, String pwd) {
		// Checks run in order: empty amount, non-numeric or non-positive amount, amount over the
		// balance, then the mode limits. Each failure shows a no-title dialog and stops; only a
		// passing amount reaches a submit call. The balance string from detail must be numeric.
		double dAvailableVol = Double.parseDouble(avaliableVol);
		// 验证金额
		if ("".equals(amount)) {
			createNoTitleDialog(getActivity(),
					getString(ResourceIds.Str.ft_syb_enchashment_input),
					getString(ResourceIds.Str.ft_confirm), null);
		} else {
			// Reported for any non-empty input, before the amount is validated.
			postEventMethod("syb_enchash_comfirm_onclick");
			// 防止输入.和空的异常
			try {

				// 输入金额不为空，且为数字，>0
				double dAmount = Double.parseDouble(amount);

				// Zero or a negative amount gets the zero-input dialog. Input such as "." throws
				// NumberFormatException, which the catch below turns into the correct-input
				// dialog.
				if (dAmount > 0) {
					// 输入金额应小于可用余额
					if (dAmount > dAvailableVol) {
						createNoTitleDialog(getActivity(),
								getString(ResourceIds.Str.ft_syb_enchashment_input_error),
								getString(ResourceIds.Str.ft_confirm), null);
					} else {
						// 如果是快速取现 或者用户选择取现方式是快速取现 判断是否符合快速取现条件
						// 否：继续是普通的取现操作

						if (fastCash && fastCashSelect) {
							// 输入金额应大于快速取现最小可赎套现范围
							double dMinAmount = Double.parseDouble(detail
									.getMinAmount());
							// 输入金额应小于快速取现最大可赎套现范围
							double dMaxAmount = Double.parseDouble(detail
									.getMaxAmount());

							// Below the fast minimum, the message depends on whether the balance
							// could reach it. With minimum 10, balance 500 and amount 5, the user
							// is asked for at least 10. With balance 8, the user is told to use
							// normal withdrawal.
							if (dAmount < dMinAmount) {
								if (dAvailableVol > dMinAmount) {
									createNoTitleDialog(
											getActivity(),
											"最低"
													+ StringUtils
															.getEnchashmentName(getActivity())
													+ "金额不得少于"
													+ dMinAmount + "元",
											getString(ResourceIds.Str.ft_confirm), null);
								} else {
									createNoTitleDialog(
											getActivity(),
											"可用余额少于" + dMinAmount
													+ "元，请使用普通"
													+ StringUtils
															.getEnchashmentName(getActivity()),
											getString(ResourceIds.Str.ft_confirm), null);
								}
							}

							else if (dAmount > dMaxAmount) {
								// 最大可赎套现范围
								createNoTitleDialog(getActivity(), "单笔快速取现金额不能超过"
										+ formatWanAmount(detail.getMaxAmount())
										+ "元", getString(ResourceIds.Str.ft_confirm), null);
							} else {
								// 验证快速取现协议的CheckBox的状态
								// 未勾选-弹出dialog界面 已经勾选-提交
								if (protocolCheckBox.isChecked()) {
									// 提交快速取现
									submitFastRedemption(amount, pwd,
											getTradeAccount());
								} else {
									// 用户没有勾选快速取现协议 弹出快速取现提示界面
									showEnchashTip();
								}
							}
						} else {
							// In normal mode, an amount under the minimum passes only when the
							// balance itself is not above the minimum and the amount equals the
							// whole balance. With minimum 100 and balance 50, entering 50 submits
							// and entering 30 asks for a full withdrawal. With balance 500,
							// entering 30 asks for at least 100.
							double dMinRedemptionVol = Double.parseDouble(detail
									.getMinRedemptionVol());
							if (dAmount < dMinRedemptionVol) {
								if(dAvailableVol > dMinRedemptionVol){
									createNoTitleDialog(
											getActivity(),
											"最低"
													+ StringUtils
															.getEnchashmentName(getActivity())
													+ "金额不得少于"
													+ detail.getMinRedemptionVol()
													+ "元",
											getString(ResourceIds.Str.ft_confirm), null);
									return;
								}else if(dAmount != dAvailableVol){
									createNoTitleDialog(
											getActivity(),
                                            "可用余额小于最低"
                                                    + StringUtils
                                                    .getEnchashmentName(getActivity())
                                                    + "金额，请全部取现",
											getString(ResourceIds.Str.ft_confirm), null);
									return;
								}
									
							}
							// Reached when the amount meets the minimum or the full-balance
							// exception applies.
							submitRedemption(amount, pwd);

						}
					}
				} else {
					createNoTitleDialog(
							getActivity(),
                            getString(ResourceIds.Str.ft_syb_enchashment_input_zero_error),
							getString(ResourceIds.Str.ft_confirm), null);
				}
			} catch (NumberFormatException e) {
				createNoTitleDialog(
						getActivity(),
                        getString(ResourceIds.Str.ft_syb_enchashment_input_right),
						getString(ResourceIds.Str.ft_confirm), null);
			}
		}

	}

	/**
	 * 提交快速取现
	 * 
	 * @param money
	 *            取现金额
	 * @param pwd
	 *            交易密码
	 * @param phone
	 *            手机号
	 */
	private void submitFastRedemption(String money, String pwd, String phone) {
		// 显示提交中...布局
		showProgressDialog2(getString(ResourceIds.Str.ft_syb_enchashment_wait_tips));

		// Builds the fast redemption body from detail and the typed values. The password is run
		// through PasswordEncryptor and upper-cased, and the whole JSON is sent as a single form
		// field named rsFastRedemptionDTO. onData recognises the reply by
		// "/rs/trade/fastredemption/".
		JSONObject obj = new JSONObject();
		try {
			obj.put("transActionAccountId", detail.getTransactionAccountId());
			obj.put("shareType", detail.getShareType());
			obj.put("fundCode", detail.getFundCode());
			obj.put("tradePassword",
					PasswordEncryptor.encrypt(pwd).toUpperCase(Locale.getDefault()));
			obj.put("money", money);
			// Both submit paths send the fixed value "0" for this key.
			obj.put("largeRedemptionSelect", "0");
			// The phone number comes from the static FundTradeActivity.mobileNumber, not from this
			// screen.
			obj.put("mobileTelNo", phone);
			obj.put("operator", StringUtils.getOperator(getActivity()));

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("rsFastRedemptionDTO", obj.toString());
			String mURLTemp = "/rs/trade/fastredemption/"
					+ UserInfoUtil.getUserId(getActivity()) + "/result";
			String url = StringUtils.buildUrl(mURLTemp);

			RequestParams params = new RequestParams();
			params.requestMethod = 1;
			params.params = map;
			params.url = url;

			// The submit dialog shown above stays open until dismissProgressFor handles the reply
			// or error for this URL.
			RequestSender.send(params, this, getActivity(), true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交普通取现
	 * 
	 * @param money
	 *            取现金额
	 * @param password
	 *            交易密码
	 */
	private void submitRedemption(String money, String password) {
		// 显示提交中...布局
		showProgressDialog2(getString(ResourceIds.Str.ft_syb_enchashment_wait_tips));
		// Same body shape as the fast path, without the phone number. It is sent under rsShareDTO
		// to "/rs/trade/redemption/", the segment onData uses to route the reply to
		// handleRedemptionResult.
		JSONObject obj = new JSONObject();
		try {
			obj.put("fundCode", detail.getFundCode());
			obj.put("shareType", detail.getShareType());
			obj.put("transActionAccountId", detail.getTransactionAccountId());
			obj.put("tradePassword", PasswordEncryptor.encrypt(password)
					.toUpperCase(Locale.getDefault()));
			obj.put("money", money);
			obj.put("largeRedemptionSelect", "0");
			obj.put("operator", StringUtils.getOperator(getActivity()));

			// 日志中不输出交易密码
			JSONObject logObj = new JSONObject(obj.toString());
			logObj.remove("tradePassword");
			Logger.log("SybEnchashmentSecondFragment", "obj =" + logObj.toString());
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("rsShareDTO", obj.toString());
			String mURLTemp = "/rs/trade/redemption/"
					+ UserInfoUtil.getUserId(getActivity()) + "/result";
			String url = StringUtils.buildUrl(mURLTemp);

			RequestParams params = new RequestParams();
			params.requestMethod = 1;
			params.params = map;
			params.url = url;
			RequestSender.send(params, this, getActivity(), true);
		} catch (JSONException e) {
			DebugLog.log("confirmCash error,Exception = " + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * 点击确认之后显示加载界面，快速取现或者普通取现的提交界面
	 */
	private void showProgressDialog2(String text) {

		// The text is set only when the dialog is first built, so later calls reuse the earlier
		// text. The dialog is not cancelable, so only dismissProgressDialog closes it.
		if (progressDialog == null) {
			View view = LayoutInflater.from(getActivity()).inflate(
					ResourceIds.Layout2.ft_trade_processing_item, null);
			TextView textView = (TextView) view
					.findViewById(ResourceIds.Id.text_doing);
			textView.setText(text);

			progressDialog = new Dialog(getActivity());
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setCancelable(false);
			progressDialog.setContentView(view);

		}
		progressDialog.show();
	}
	
	/**
	 * 接收消息
	 */
	@Override
	public void onData(byte[] data, String url) {
		// Closes the loading indicator that matches the URL before anything else, so it goes away
		// even on a null body or a detached fragment.
		dismissProgressFor(url);
		if (data == null) {
			if (isAdded()) {
				String tips = getString(ResourceIds.Str.ft_response_error_tip);
				showToast(tips, false);
			}
			return;
		}

		// Routes by URL segment. Each branch stops if the fragment is no longer added, because the
		// handlers use getString and the views.
		if (data != null) {
			if (url.contains("/rs/trade/redemption/")) {
				if (!isAdded()) {
					return;
				}

				// 取现提交处理
				handleRedemptionResult(data);
			} else if (url.contains("/rs/trade/fastredemption/")) {
				if (!isAdded()) {
					return;
				}

				// 快速取现提交处理
				handleFastRedemptionResult(data);
			} else if (url.contains("/rs/trade/shareRedemptionByOne/")) {
				if (!isAdded()) {
					return;
				}
				// 处理init返回的数据 生成SybEnchaseDetail对象 填充界面
				handleInitResult(data);
			}

		}
	}



	/**
	 * 显示取现提示
	 */
	private void showRedemptionHint(String str) {
		// Shows the server message as the first text and a stored hint as the second; the button
		// only dismisses the dialog.
		String tips = MelretorSPConfig
				.getStringValue("sp_hexin_new","sp_key_redemption_hint");
		createDialog(getActivity(), str, tips,
				getString(ResourceIds.Str.ft_confirm), new CustomDialog.DialogButtonListener() {
					@Override
					public void onButtonClick(Context ctx, CustomDialog dlg, Dialog vDialog,
							int btnId, int keyCode) {
						vDialog.dismiss();
					}

				});
	}

	/**
	 * 根据请求地址关闭对应的加载界面
	 */
	private void dismissProgressFor(String url) {
		// Init requests use the page loading bar and submit requests use the dialog. Any other URL
		// also goes to the dialog branch.
		if (url.contains("/rs/trade/shareRedemptionByOne/")) {
			// 初始化界面的加载布局
			hideProgressBarLay();
		} else {
			// 提交时的加载dialog
			dismissProgressDialog();
		}
	}

	/**
	 * 接收失败回掉
	 */
	@Override
	public void onError(Object obj, String url) {
		// Clears the same loading indicator as onData, then shows a generic toast if the fragment
		// is still added.
		dismissProgressFor(url);
		if (isAdded()) {
			String tips = getString(ResourceIds.Str.ft_request_error_tip);
			showToast(tips, false);
		}

	}

	// 处理取现提交结果
	private void handleRedemptionResult(byte[] data) {
		try {
			// The reply must contain code, message and singleData; a missing key throws
			// JSONException and ends in the generic error toast. Code "0000" counts as success,
			// and singleData is passed on as the application serial number.
			JSONObject jsData = new JSONObject(new String(data, "utf-8"));
			String code = jsData.getString("code");
			String message = jsData.getString("message");
			String singleData = jsData.getString("singleData");
			if (code.equals("0000")) {
				// 处理成功
				goToThirdPage(false, singleData);
			} else {
				// 处理失败
				if (message.contains(getString(ResourceIds.Str.ft_password_error))) {
					// 密码错误
					showPasswordError(message);
				} else {
					// Password errors are recognised by a substring match against a resource
					// string. Every other failure reports its code and shows the server message in
					// a fail dialog.
					postEventMethod("syb_enchasment_confirm_fail", "", code);
					String tips = getString(ResourceIds.Str.ft_fundtade_fail);
					createDialog(getActivity(), tips, message,
							getString(ResourceIds.Str.ft_confirm), null);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			showToast(getString(ResourceIds.Str.ft_response_error_tip), false);
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(getString(ResourceIds.Str.ft_response_error_tip), false);
		}
	}

	// 处理快速取现提交结果
	private void handleFastRedemptionResult(byte[] data) {
		try {
			String result = new String(data, "utf-8");

			// Unlike the normal path, singleData is not read, and success passes a null serial
			// number. Failures split three ways by message substring: password error, a
			// fast-cash-specific error shown in a plain dialog, and everything else, which also
			// clears the trade state and leaves this screen when the dialog button is pressed.
			JSONObject jsData = new JSONObject(result);
			String code = jsData.getString("code");

			String message = jsData.getString("message");
			if (code.equals("0000")) {
				// 处理成功 跳转到第三界面
				goToThirdPage(true, null);
			} else {
				// 处理失败
				if (message.contains(getString(ResourceIds.Str.ft_password_error))) {
					// 密码错误
					showPasswordError(message);
				}else if(message.contains(getString(ResourceIds.Str.ft_enchash_error_tip))){
					//快速取现失败弹框
					showFailDialog(message);
				}
				else {
					UserInfoUtil.clearTradeState();
					postEventMethod("syb_enchasment_confirm_fail", "", code);
					String tips = getString(ResourceIds.Str.ft_fundtade_fail);
					createDialog(getActivity(), tips, message,
							getString(ResourceIds.Str.ft_confirm),
							new CustomDialog.DialogButtonListener() {

								@Override
								public void onButtonClick(Context ctx,
										CustomDialog dlg, Dialog vDialog,
										int btnId, int keyCode) {
									// Pops back to the previous screen, then closes the dialog.
									getFragmentManager().popBackStack();
									vDialog.dismiss();
								}
							});
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(getString(ResourceIds.Str.ft_response_error_tip), false);
		}
	}

	/**
	 * 快速取现失败弹框
	 * 
	 * @param message
	 */
	private void showFailDialog(String message) {
		String tips = getString(ResourceIds.Str.ft_fundtade_fail);
		createDialog(getActivity(), tips, message,
				getString(ResourceIds.Str.ft_confirm), new CustomDialog.DialogButtonListener() {

					@Override
					public void onButtonClick(Context ctx, CustomDialog dlg,
							Dialog vDialog, int btnId, int keyCode) {
						vDialog.dismiss();
					}
				});
	}

	/**
	 * 显示密码错误提示信息
	 * 
	 * @param message
	 */
	private void showPasswordError(String message) {
		// Reports the fixed code "-1000" for password failures. The dialog button clears the
		// password field, and the watcher then turns the confirm button grey and inactive again.
		postEventMethod("syb_enchasment_confirm_fail", "", "-1000");
		String tips = getString(ResourceIds.Str.ft_dialog_password_error);
		createDialog(getActivity(), tips, message,
				getString(ResourceIds.Str.ft_confirm), new CustomDialog.DialogButtonListener() {

					@Override
					public void onButtonClick(Context ctx, CustomDialog dlg,
							Dialog vDialog, int btnId, int keyCode) {
						passwordEdit.setText("");
					}
				});
	}

	/**
	 * 跳转到取现第三界面
	 * 
	 * @param fastCash
	 *            是否快速取现
	 * @param appSheetSerialNo
	 *            申请单号
	 */
	private void goToThirdPage(boolean fastCash, String appSheetSerialNo) {
		// Clears the trade state, then replaces the content with the third page. Only the fast
		// path adds the trimmed amount and the name and code taken from the arguments; the serial
		// number is null on that path.
		UserInfoUtil.clearTradeState();
		Bundle bundle = new Bundle();
		bundle.putBoolean("fastCash", fastCash);
		if (fastCash) {
			bundle.putString("money_count", amountEdit.getText().toString()
					.trim());
			bundle.putString("fund_name", name);
			bundle.putString("fund_code", code);
		}
		bundle.putString("appsheetserialno", appSheetSerialNo);
		bundle.putString("process", "process_singleFundDetail_syb_enchashment");
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		Fragment fragment = new SybEnchashmentThirdFragment();
		fragment.setArguments(bundle);
		ft.replace(ResourceIds.Id.content, fragment);
		ft.addToBackStack("enchashmentThird");
		ft.commit();
	}

	/**
	 * 获取快速取现提交的手机号
	 * 
	 * @return
	 */
	private String getTradeAccount() {
		return FundTradeActivity.mobileNumber;
	}

	/**
	 * 将e+的数值转换为“万”显示
	 * 
	 * @param max
	 * @return
	 */
	private String formatWanAmount(String max) {
		// Divides by 10000 and appends 万, using Double.toString. "200000" gives "20.0万" and "1e5"
		// gives "10.0万". Zero or negative values come back unchanged, while null and unparsable
		// input give an empty string.
		if (max == null) {
			max = "";
		} else {
			try {
				Double maxNumber = Double.valueOf(Double.parseDouble(max));
				double maxNumberW = maxNumber / 10000;
				if (maxNumberW > 0) {
					String maxNumberSValue = Double.toString(maxNumberW);
					max = maxNumberSValue + "万";
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				max = "";
			}
		}
		return max;
	}

	/**
	 * 当用户没有选择快速取现协议 弹出该提示界面
	 */
	private void showEnchashTip() {
		// Shown when a fast withdrawal passes every limit but the protocol box is unchecked. The
		// button only closes the dialog, and nothing is submitted.
		String title = getString(ResourceIds.Str.ft_enchash_tip);
		String content = getString(ResourceIds.Str.ft_enchash_tip_str);
		String confirmText = getString(ResourceIds.Str.ft_syb_confirm_text);
		createDialog(getActivity(), title, content, confirmText,
				new CustomDialog.DialogButtonListener() {

					@Override
					public void onButtonClick(Context ctx, CustomDialog dlg,
							Dialog vDialog, int btnId, int keyCode) {
						vDialog.dismiss();
					}
				});
	}

	private void dismissProgressDialog() {
		// Dialog calls must run on the main thread, so they run directly there and are otherwise
		// posted to mUiHandler. The field is nulled only when the dialog was showing, so a dialog
		// that was built but is hidden is kept for reuse.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		} else {
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}
					}
				}
			});
		}
	}

	private void handleInitResult(byte[] data) {
		try {
			// Parses on the calling thread, then posts the view work to mUiHandler. If parsing
			// yields no detail, the screen keeps only name and code; for a non-success code,
			// parseDetail has already shown a toast or hint.
			String dataStr = new String(data, "utf-8");
			detail = parseDetail(dataStr);
			if (detail != null) {
				fastCash = "0".equals(detail.getFastcash());
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						toggleFastCashViews(fastCash);
						fillDetail(detail);
					}
				});
			}
		} catch (UnsupportedEncodingException e) {

		}
	}

	private SybEnchaseDetail parseDetail(String data) {
		SybEnchaseDetail detail = null;
		try {
			JSONObject jsData = new JSONObject(data);

			String message = jsData.getString("message");
			String code = jsData.getString("code");
			// Success needs code "0000" and every singleData key read here except toAccountTime. A
			// missing key throws, the catch prints it, and null is returned. The balance comes
			// from totalUsableVolText and the bank text from fundSelectText.
			if (code.equals("0000")) {
				JSONObject singleData = jsData.getJSONObject("singleData");
				SybEnchaseDetail parsed = new SybEnchaseDetail();
				parsed.setFundCode(singleData.getString("fundCode"));
				parsed.setFundName(singleData.getString("fundName"));
				parsed.setShareType(singleData.getString("shareType"));
				parsed.setMinRedemptionVol(singleData
						.getString("minRedemptionVol"));
				parsed.setTransactionAccountId(singleData
						.getString("transActionAccountId"));
				parsed.setFastcash(singleData.getString("fastcash"));

				parsed.setAvailableVol(singleData.getString("totalUsableVolText"));
				parsed.setBankInfo(singleData.getString("fundSelectText"));
				parsed.setMinAmount(singleData.getString("minAmount"));
				parsed.setMaxAmount(singleData.getString("maxAmount"));
				parsed.setAllAmount(singleData.getString("allAmount"));
				parsed.setToAccountTime(singleData.optString("toAccountTime"));
				detail = parsed;
			} else {
				// An empty, null or literal "null" message becomes the generic error toast. A
				// message containing the fund_convert_error text goes to the showRedemptionHint
				// dialog, and any other message becomes a toast.
				if (message == null || "".equals(message)
						|| "null".equals(message.toLowerCase(Locale.getDefault()))) {
					message = getString(ResourceIds.Str.ft_response_error_tip);
					showToast(message, false);
				} else {
					// 温馨提示
					String name = getResources().getString(
							ResourceIds.Str.fund_convert_error);
					if (message.contains(name)) {
						showRedemptionHint(message);
					} else {
						showToast(message, false);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}

	/**
	 * 格式化到账银行信息
	 * 
	 * @param bankInfo
	 * @return
	 */
	private String formatBankInfo(String bankInfo) {
		// Handles two input shapes. Without "-", it splits on "|" with the name first and the tail
		// second, so "Bank|1234" gives "到账银行： Bank (尾号1234)". With "-", the third part is the
		// name, and from the fourth part it takes the four characters before the last one, so
		// "a-b-Bank-123456" shows "2345". Any exception, such as too few parts, returns the input
		// unchanged.
		if (!StringUtils.isEmpty(bankInfo)) {
			try {
				StringBuilder sb = new StringBuilder();
				String tempBankName = "";
				if (!bankInfo.contains("-")) {
					String[] afterSplit = bankInfo.split("\\|");
					tempBankName = "到账银行： " + afterSplit[0] + " ";
					sb.append(tempBankName);
					String tempBankCode = "(尾号" + afterSplit[1] + ")";
					sb.append(tempBankCode);
					bankInfo = sb.toString();
				} else {
					String[] afterSplit = bankInfo.split("-");
					tempBankName = "到账银行： " + afterSplit[2] + " ";
					sb.append(tempBankName);
					String allBankCode = afterSplit[3];
					String tempBankCode = "(尾号"
							+ allBankCode.substring(
									allBankCode.length() - 5,
									allBankCode.length() - 1)
							+ ")";
					sb.append(tempBankCode);
					bankInfo = sb.toString();
				}
			} catch (Exception e) {
			}
		}

		return bankInfo;
	}

	/**
	 * 格式化预计到账时间
	 * 
	 * @param priTime
	 *            预计到账时间
	 * @return
	 */
	private String formatArriveDate(String priTime) {
		// Reformats the year-first dotted pattern into the month-day pattern shown in the arrival
		// text, using DateFormatUtil.
		return DateFormatUtil.format(priTime,
				"yyyy.MM.dd HH:ss", "MM月dd日 HH:ss");
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Reports an event only when a field gains focus, with one event for the amount field and
		// one for the password field.
		if (hasFocus) {
			if (v.getId() == ResourceIds.Id.ft_syb_enchash_ammount_edit) {
				postEventMethod("trade_redemp_input_onclick");
			} else if (v.getId() == ResourceIds.Id.ft_syb_enchash_pwd_edit) {
				postEventMethod("trade_redemp_password_onclick");
			}

		}
	}

}
