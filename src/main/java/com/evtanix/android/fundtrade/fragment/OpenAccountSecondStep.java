/*
 * Collects the second page of a fund account opening: name, ID card number, phone and a bank. For
 * banks whose capitalMethod is not "0" it also collects a card number and a branch city. It checks
 * these fields and posts them as one JSON string with openAccoSteps "2". The bank list loads
 * asynchronously in onCreate, and the user picks from a dialog that is built once. The chosen bank
 * decides which rows are shown and, after a "0000" response, whether the flow goes to
 * OpenAccountThirdStep or OpenAccountUnSupportSuccessFragment. One TextWatcher and one focus
 * listener serve every input, keeping cancel icons, field icons and the next button in step with
 * the text. Fields such as selectedBank and custId outlive view rebuilds while the fragment sits
 * on the back stack. RequestSender's saved phone, city, custId and isOpenAccountOver carry state
 * to the neighbouring pages.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.bank.melretor.activity.MelreTorTabActivity;
import com.evtanix.android.bank.manager.AppInitDate;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.BankInfo;
import com.evtanix.android.fundtrade.obj.City;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.view.FormatEditText;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityHelper;
import unnamed.CustomDialog;
import unnamed.DensityUtil;
import unnamed.Logger;
import unnamed.NumberFormatUtil;
import unnamed.RequestSender;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;
import unnamed.px;

/**
 * The fragment is itself the response, text, click and focus listener, so every input and button
 * reports back to the same instance, and each handler branches on the view or the state it reads.
 */
public class OpenAccountSecondStep extends BaseFragment implements ResponseListener, TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

	private ImageView leftButton = null;
	private ImageView rightButton = null;

	/**
	 * 姓名
	 */
	private EditText nameEdit = null;
	/**
	 * 身份证号
	 */
	private FormatEditText idCardEdit = null;
	/**
	 * 银行卡号
	 */
	private FormatEditText cardNumEdit = null;


	private ImageView nameCancelImage = null;
	private ImageView idCardCancelImage = null;
	private ImageView cardNumCancelImage = null;

	private LinearLayout chooseBankLayout = null;
	private LinearLayout cardNumLayout = null;
	private LinearLayout chooseCityLayout = null;

	private FormatEditText telEdit = null;

	private ImageView telCancelImage = null;
	private ImageView telTipImage = null;

	private ImageView bankDivideLine = null;
	private ImageView cityDivideLine = null;


	private TextView bankNameText = null;
	private TextView cityNameText = null;


	private TextView protocolText = null;

	private Button nextStepButton = null;

	/**
	 * Built on the first bank click and reused after that, so its rows reflect the bankInfoList
	 * that existed when it was first built. dismissChooseBankDialog sets it back to null only when
	 * it was showing at that moment.
	 */
	private Dialog chooseBankDialog = null;

	private Drawable nameIconNormal;
	private Drawable nameIconPressed;
	private Drawable idCardIconNormal;
	private Drawable idCardIconPressed;
	private Drawable bankIconNormal;
	private Drawable bankCardNumIconNormal;
	private Drawable bankCardNumIconPressed;
	private Drawable phoneIconNormal;
	private Drawable phoneIconPressed;
	private Drawable openCityIconNormal;

	private ImageView nameIconView = null;
	private ImageView idCardIconView = null;
	private ImageView bankIconView = null;
	private ImageView bankCardNumIconView = null;
	private ImageView openCityIconView = null;
	private ImageView phoneIconView = null;

	/**
	 * Snapshots of each field's text, taken when the field gains focus. updateFocusState compares
	 * against them on focus loss and posts an edit event only when the text differs.
	 */
	private String savedNameText;
	private String savedIdCardText;
	private String savedCardNumText;
	private String savedPhoneText;

	/**
	 * Filled by readArguments. telNo is then overwritten by submitForm with the phone that passed
	 * validation, and goToThirdStep and goToUnsupportedSuccess forward it.
	 */
	private String userName = null;
	private String telNo = null;
	private String password = null;
	private String argIdCard = null;		//上一步输入的身份证号
	private String flag = null;
	private String process = null;

	/**
	 * Stays null until loadBankList's callback receives a non-empty list, and showChooseBankDialog
	 * only shows a toast while it is null.
	 */
	private List<BankInfo> bankInfoList = null;

	/**
	 * Set only by a bank row click. Because the field survives while the view is rebuilt,
	 * fillInputs uses it to restore the bank label and the card and city rows.
	 */
	private BankInfo selectedBank = null;				//选中的银行信息
	/**
	 * previousIdCard and custId are written together in handleResponse whenever a response carries
	 * a usable custId. submitForm reuses that custId only if the same ID card number is submitted
	 * again.
	 */
	private String previousIdCard = null;			//上一次输入的身份证号
	/**
	 * Recorded in submitForm once the ID card number passes its checks, then copied into
	 * previousIdCard if the response brings a custId.
	 */
	private String currentIdCard = "";			//当前输入的身份证号
	private String custId = null;						//用户customId

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Outside FundTradeActivity, the host is notified through UserInfoUtil before the rest of
		// the setup runs.
		if(!(getActivity() instanceof FundTradeActivity)) {
			UserInfoUtil.notifyActivity(8, getActivity());
		}
		new ActivityHelper(getActivity());
		// Loading starts before any view exists. The callback only stores the list or shows a
		// toast and never touches views, so it can finish before or after onCreateView.
		loadBankList();
		initPageName();
		// Icons are loaded once per fragment instance, and onFocusChange swaps them onto the icon
		// views.
		initDrawables();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int resId = px.Layout2.ft_open_account_second;

		View view = inflater.inflate(resId, container, false);

		leftButton = (ImageView) view.findViewById(px.Id.left_btn);
		rightButton = (ImageView) view.findViewById(px.Id.right_btn);
		
		nameEdit = (EditText) view.findViewById(px.Id.ft_open_account_name_edit);
		idCardEdit = (FormatEditText) view.findViewById(px.Id.ft_open_account_idcard_edit);
		cardNumEdit = (FormatEditText) view.findViewById(px.Id.ft_open_account_cardnum_edit);
		
		
		nameCancelImage = (ImageView) view.findViewById(px.Id.ft_open_account_name_cancel_image);
		idCardCancelImage = (ImageView) view.findViewById(px.Id.ft_open_account_idcard_cancel_image);
		cardNumCancelImage = (ImageView) view.findViewById(px.Id.ft_open_account_cardnum_cancel_image);
		
		chooseBankLayout = (LinearLayout) view.findViewById(px.Id.ft_open_account_choose_bank);
		cardNumLayout = (LinearLayout) view.findViewById(px.Id.ft_open_account_cardnum_layout);
		chooseCityLayout = (LinearLayout) view.findViewById(px.Id.ft_open_account_choose_city);
		
		bankDivideLine = (ImageView) view.findViewById(px.Id.ft_open_account_bank_divideline);
		cityDivideLine = (ImageView) view.findViewById(px.Id.ft_open_account_city_divideline);
		bankNameText = (TextView) view.findViewById(px.Id.ft_open_account_bank_name);
		cityNameText = (TextView) view.findViewById(px.Id.ft_open_account_city_name);
		
		protocolText = (TextView) view.findViewById(px.Id.ft_open_account_protocol);
		
		nextStepButton = (Button) view.findViewById(px.Id.ft_open_account_next_step);

		telEdit = (FormatEditText) view.findViewById(px.Id.ft_open_account_tel_edit);
		telCancelImage = (ImageView) view.findViewById(px.Id.ft_open_account_tel_cancel_image);

		telTipImage = (ImageView) view.findViewById(px.Id.ft_open_account_tel_tip_image);


		nameIconView = (ImageView) view.findViewById(px.Id.ft_open_account_name_img);
		idCardIconView = (ImageView) view.findViewById(px.Id.ft_open_account_idcard_img);
		bankIconView = (ImageView) view.findViewById(px.Id.ft_open_account_bank_img);
		bankCardNumIconView = (ImageView) view.findViewById(px.Id.ft_open_account_bank_num_img);
		openCityIconView = (ImageView) view.findViewById(px.Id.ft_open_account_open_city_img);
		phoneIconView = (ImageView) view.findViewById(px.Id.ft_open_account_phone_img);
		
		
		// Must run before fillInputs, which reads userName and argIdCard from the fields this call
		// sets.
		readArguments(getArguments());
		
		// Besides the argument values, this restores the selected bank, the visibility of the card
		// and city rows, and the city label, so a view rebuilt after a pushed fragment is popped
		// matches the saved state.
		fillInputs(userName, argIdCard);
		
		setupProtocolLinks(protocolText);
		
		//为控件添加事件监听
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		nextStepButton.setOnClickListener(this);
		telTipImage.setOnClickListener(this);
		
		nameCancelImage.setOnClickListener(this);
		idCardCancelImage.setOnClickListener(this);
		cardNumCancelImage.setOnClickListener(this);
		telCancelImage.setOnClickListener(this);
		
		chooseBankLayout.setOnClickListener(this);
		chooseCityLayout.setOnClickListener(this);
		
		cardNumEdit.setShowType(3);
		telEdit.setShowType(1);
		idCardEdit.setShowType(2);
		
		nameEdit.setOnFocusChangeListener(this);
		idCardEdit.setOnFocusChangeListener(this);
		cardNumEdit.setOnFocusChangeListener(this);
		telEdit.setOnFocusChangeListener(this);

		// The same watcher goes on the bank and city labels as well as the edits, so choosing a
		// bank or a city reruns updateNextButton just as typing does.
		nameEdit.addTextChangedListener(this);
		idCardEdit.addTextChangedListener(this);
		telEdit.addTextChangedListener(this);
		cardNumEdit.addTextChangedListener(this);
		
		bankNameText.addTextChangedListener(this);
		cityNameText.addTextChangedListener(this);
		
		return view;
	}


	private void initPageName() {
		// Every postEvent key in this class is built from this prefix, for example
		// kaihu_realname.next or kaihu_realname.error.
		this.pageName  = "kaihu_realname";
	}

	private void initDrawables() {
		// Bank and city have only a normal icon, because those rows are chosen by tapping and
		// never take focus.
		nameIconNormal = getResources().getDrawable(px.f.ft_open_account_account_normal);
		nameIconPressed = getResources().getDrawable(px.f.ft_open_account_account_pressed);

		idCardIconNormal = getResources().getDrawable(px.f.ft_open_account_idcard_normal);
		idCardIconPressed = getResources().getDrawable(px.f.ft_open_account_idcard_pressed);

		bankIconNormal = getResources().getDrawable(px.f.ft_open_account_bank_normal);

		bankCardNumIconNormal = getResources().getDrawable(px.f.ft_open_account_bank_num_normal);
		bankCardNumIconPressed = getResources().getDrawable(px.f.ft_open_account_bank_num_pressed);

		phoneIconNormal = getResources().getDrawable(px.f.ft_open_account_phone_normal);
		phoneIconPressed = getResources().getDrawable(px.f.ft_open_account_phone_pressed);

		openCityIconNormal = getResources().getDrawable(px.f.ft_open_account_open_city_normal);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The button state is recomputed because the view may have just been rebuilt with restored
		// text. Requesting focus on the ID field then fires onFocusChange, which highlights its
		// icon and takes its text snapshot.
		updateNextButton();
		idCardEdit.setFocusable(true);
		idCardEdit.setFocusableInTouchMode(true);
		idCardEdit.requestFocus();
	}

	@Override
	public boolean onBackPressed() {
		super.onBackPressed();
		// The method returns true whether or not the fragment is attached. A detached fragment
		// does nothing beyond the base call.
		if (isAdded()) {
			postEventMethod("openacc_second_back_onclick");
			// The flag is false after goToThirdStep ran with flag "open_account", and then the
			// user must confirm before leaving. Otherwise the page simply pops.
			if (!RequestSender.isOpenAccountOver) {
				postEventMethod("open_account_process_not_over_onclick");
				createDialog(getActivity(), getString(px.Str.ft_openaccount_notover_dialog_title),
						getString(px.Str.ft_openaccount_notover_dialog_content), "继续验证", "退出", new CustomDialog.DialogButtonListener() {
							@Override
							public void onButtonClick(Context context, CustomDialog dialog, Dialog popupDialog, int whichButton, int which) {
								popupDialog.dismiss();
								if (which == 1) {
									// Setting the flag before popping means any later back press
									// that checks it no longer asks for confirmation.
									RequestSender.isOpenAccountOver = true;
									getFragmentManager().popBackStack();
								}
							}
						});
			} else {
				getFragmentManager().popBackStack();
			}
		}
		return true;
	}

	/**
	 * 访问上报
	 */
	@Override
	public void onPause() {
		setPageTag("p_openaccount2");
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The bank dialog belongs to the activity window, so it is closed here to keep it from
		// staying on screen after this view is gone.
		dismissChooseBankDialog();
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == px.Id.left_btn) {
			// The keyboard is hidden first. Then the press takes the same route as a system back
			// press, including the unfinished-process confirmation.
			InputMethodManager systemService = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			systemService.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			onBackPressed();
		} else if (id == px.Id.right_btn) {
			openHelpFragment(v);
			postEvent(pageName + ".help");
		} else if (id == px.Id.ft_open_account_next_step) {
			submitForm(v);
		} else if (id == px.Id.ft_open_account_name_cancel_image) {
//			清除输入的姓名
			nameEdit.setText("");
		} else if (id == px.Id.ft_open_account_idcard_cancel_image) {
//			清空输入的身份证号
			idCardEdit.setText("");
		} else if (id == px.Id.ft_open_account_cardnum_cancel_image) {
//			清空输入的银行卡卡号
			cardNumEdit.setText("");
		} else if (id == px.Id.ft_open_account_choose_bank) {
//			选择银行弹框
			showChooseBankDialog(bankInfoList);
		} else if (id == px.Id.ft_open_account_choose_city) {
//			选城市Fragment
			openChooseCityFragment(v);
		} else if (id == px.Id.ft_open_account_tel_cancel_image) {
//			清除输入的手机号
			telEdit.setText("");
		} else if (id == px.Id.ft_open_account_tel_tip_image) {
//			解释预留手机号码
			showPhoneTipDialog();
			postEvent(pageName + ".phone.des");
		}
	}

	/**
	 * The dialog has a single button, which only dismisses it.
	 */
	private void showPhoneTipDialog() {
		if(isAdded()) {
			createDialog(getActivity(), "手机号说明",
					getString(px.Str.ft_open_account_yl_tel_tip),
					"知道了",
					new CustomDialog.DialogButtonListener() {
						@Override
						public void onButtonClick(Context context, CustomDialog dialog, Dialog popupDialog, int whichButton, int which) {
							popupDialog.dismiss();
						}
					});
		}
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// All six icons go back to normal first, so after updateFocusState only the field that
		// just gained focus shows its pressed icon.
		resetInputIcons();
		updateFocusState(v, hasFocus);
	}

	private void resetInputIcons() {
		nameIconView.setBackgroundDrawable(nameIconNormal);
		idCardIconView.setBackgroundDrawable(idCardIconNormal);
		bankIconView.setBackgroundDrawable(bankIconNormal);
		bankCardNumIconView.setBackgroundDrawable(bankCardNumIconNormal);
		openCityIconView.setBackgroundDrawable(openCityIconNormal);
		phoneIconView.setBackgroundDrawable(phoneIconNormal);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}


	@Override
	public void afterTextChanged(Editable s) {
		// The same callback serves all six watched views. It recomputes every cancel icon and the
		// button without checking which view changed, and it skips the work once the fragment is
		// detached.
		if(isAdded()) {
			updateCancelImage(nameEdit, nameCancelImage);
			updateCancelImage(idCardEdit, idCardCancelImage);
			updateCancelImage(cardNumEdit, cardNumCancelImage);
			updateCancelImage(telEdit, telCancelImage);
			updateNextButton();
		}
	}


	/**
	 * 在没输入任何文字 或者 没有填写开户城市的时候，不能点击下一步
	 */
	private void updateNextButton() {
		// The four base fields must all be non-blank. For example, with name, ID card and phone
		// filled but no bank label, the button stays grey and unclickable.
		if (!hasText(nameEdit) || !hasText(idCardEdit) || !hasText(bankNameText) || !hasText(telEdit)) {
			nextStepButton.setClickable(false);
			nextStepButton.setTextColor(Color.LTGRAY);
			nextStepButton.setBackgroundDrawable(getResources().getDrawable(px.f.ft_btn_unclickable));
		} else if (cardNumLayout.getVisibility() == View.VISIBLE) {
			if (!hasText(cardNumEdit) || !hasText (cityNameText)) {
				nextStepButton.setClickable(false);
				nextStepButton.setTextColor(Color.LTGRAY);
				nextStepButton.setBackgroundDrawable(getResources().getDrawable(px.f.ft_btn_unclickable));
			} else {
				// Only clickability and colours change here. submitForm still checks every field,
				// since it can also run on values that pass this check but are invalid.
				nextStepButton.setClickable(true);
				nextStepButton.setTextColor(Color.WHITE);
				nextStepButton.setBackgroundDrawable(getResources().getDrawable(px.f.ft_red_btn_selector));
			}
		} else {
			nextStepButton.setClickable(true);
			nextStepButton.setTextColor(Color.WHITE);
			nextStepButton.setBackgroundDrawable(getResources().getDrawable(px.f.ft_red_btn_selector));
		}
	}

	/**
	 * 判断一个输入框是否有输入
	 *
	 * @param textview 需要测试的输入框
	 * @return 测试结果，输入值长度>0，返回true，否则返回false
	 */
	private boolean hasText(TextView textview) {
		// Text is trimmed before the length check, so a field holding only spaces counts as empty,
		// and a null view also yields false.
		return textview != null && textview.getText().toString().trim().length() > 0;
	}
	
	/**
	 * 读取Bundle中的参数
	 */
	private void readArguments(Bundle bundle) {
		// With no bundle every value stays null. The phone comes from RequestSender rather than
		// the bundle, so it holds whatever number was last saved through setSavedTel.
		if (bundle != null) {
			userName = bundle.getString("name");
			telNo = RequestSender.getSavedTel();
			password = bundle.getString("password");
			argIdCard = bundle.getString("idcard");
			flag = bundle.getString("flag");
			process = bundle.getString("process");
		}
	}
	
	/**
	 * 填充输入框信息
	 */
	private void fillInputs(String userName, String idCard) {
		// Null or empty values are skipped, so existing field text is left alone instead of being
		// blanked.
		if(userName != null && !"".equals(userName)) {
			nameEdit.setText(userName);
		}

		if(idCard != null && !"".equals(idCard)) {
			idCardEdit.setText(idCard);
		}

		// Same visibility rule as updateSelectedBank: the card and city rows appear only for a
		// chosen bank whose capitalMethod is not "0". With no bank, both rows and their divider
		// lines are hidden.
		if (selectedBank != null) {
			bankNameText.setText(selectedBank.getBankName());
			if(hasCapitalMethod(selectedBank.getCapitalMethod())) {
				cardNumLayout.setVisibility(View.VISIBLE);
				chooseCityLayout.setVisibility(View.VISIBLE);

				bankDivideLine.setVisibility(View.VISIBLE);
				cityDivideLine.setVisibility(View.VISIBLE);
			} else {
				cardNumLayout.setVisibility(View.GONE);
				chooseCityLayout.setVisibility(View.GONE);

				bankDivideLine.setVisibility(View.GONE);
				cityDivideLine.setVisibility(View.GONE);
			}
		} else {
			cardNumLayout.setVisibility(View.GONE);
			chooseCityLayout.setVisibility(View.GONE);

			bankDivideLine.setVisibility(View.GONE);
			cityDivideLine.setVisibility(View.GONE);
		}

		// The city is read from RequestSender rather than a field, so a city stored there while
		// this view was gone shows up when the view is rebuilt.
		City city = RequestSender.getCity();

		if (city != null) {
			cityNameText.setText(city.cityName);
		}
	}


	/**
	 * 加载银行列表
	 */
	private void loadBankList() {
		AppInitDate.readOpenAccountBankCardData(getActivity(), new AppInitDate.onRequestOpenAccountBankCardListener() {
			@Override
			public void onRequestSuccess(List<BankInfo> bankInfos) {
				// Attached, not yet added: the support library creates a fragment that a transaction adds before it adds it.
				if(getActivity() != null) {
					// On a null or empty list, bankInfoList stays null, and every later tap on the
					// bank row shows the request-error toast instead of a dialog.
					if (bankInfos == null || bankInfos.size() == 0) {
						showToast(getString(px.Str.ft_request_error_tip), true);
					} else {
						bankInfoList = bankInfos;
					}
				}
			}
		});
	}

	
	private void setupProtocolLinks(final TextView protocolText) {
		// LinkMovementMethod is what delivers taps on the text to ClickableSpan.onClick. Without
		// it the spans set below would not react.
		protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence charSequence = protocolText.getText();
        // Only text that already carries spans is rewritten. Plain text keeps its existing form
        // and gets no click handling.
        if (charSequence instanceof Spannable) {
            int end = charSequence.length();
            final Spannable spannable = (Spannable)charSequence;
            URLSpan[] urls = spannable.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder sub_span = new SpannableStringBuilder(charSequence);
            // The copy keeps the characters but loses every span, including the original URLSpans.
            // So the only clickable areas left are the ClickableSpans added below, and no URL is
            // opened directly.
            sub_span.clearSpans();

            for (URLSpan span : urls) {
            	// Each span gets its own final reference, so every ClickableSpan reads the URL of
            	// the link it replaces.
            	final URLSpan current = span;
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        String urlstring = current.getURL();
                        
                        // A URL containing openaccount_plan opens tradetip 0, and one containing
                        // investor_right opens tradetip 1. A link matching neither does nothing
                        // when tapped.
                        if (urlstring.contains("openaccount_plan")) {
                        	postEventMethod("openacc_second_khxy_onclick");
                			int tradeTip = 0;
                    		openProtocolFragment(tradeTip, protocolText);
                		} else if (urlstring.contains("investor_right")) {
                			postEventMethod("openacc_second_qyxz_onclick");
                			int tradeTip = 1;
                    		openProtocolFragment(tradeTip, protocolText);
                		}
                    }
                };

                // The new span covers the same character range as the link it replaces, so the
                // tappable area does not move.
                int spanStart = spannable.getSpanStart(span);
                int spanEnd = spannable.getSpanEnd(span);
                sub_span.setSpan(clickableSpan, spanStart, spanEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            protocolText.setText(sub_span);
        }
	}


    private void openProtocolFragment(int tradeTip, View view) {
		postEvent(pageName + ".xieyi");
        InputMethodManager systemService = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		systemService.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		Bundle bundle = new Bundle();
		bundle.putInt("tradetip", tradeTip);
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		TradeTipFragment fragment = new TradeTipFragment();

		fragment.setArguments(bundle);
		// Replacing the content view destroys this fragment's view but keeps the instance on the
		// back stack under "second". Popping back calls onCreateView again, which is why
		// fillInputs restores from fields.
		fragmentTransaction.replace(px.Id.content, fragment);
		fragmentTransaction.addToBackStack("second");
		fragmentTransaction.commit();
	}


	private void openHelpFragment(View view) {
		InputMethodManager systemService = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		systemService.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

		OpenAccountHelpFragment fragment = new OpenAccountHelpFragment();
		fragmentTransaction.replace(px.Id.content, fragment);
		fragmentTransaction.addToBackStack("second");
		fragmentTransaction.commit();
	}


	/**
	 * 进入选择城市Fragment
	 */
	private void openChooseCityFragment(View v) {

		InputMethodManager systemService = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		systemService.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		postEventMethod("openaccount_choose_city_onclick");

		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

		OpenAccountCityFragment fragment = new OpenAccountCityFragment();
		fragmentTransaction.replace(px.Id.content, fragment);
		fragmentTransaction.addToBackStack("second");
		fragmentTransaction.commit();
	}


	private void submitForm(View v) {
		// A detached fragment only records an error event, because toasts and strings need the
		// activity.
		if(!isAdded()) {
			postEvent(pageName + ".error");
		} else {
			InputMethodManager systemService = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			systemService.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			JSONObject input = new JSONObject();
			try {
				String name = nameEdit.getText().toString().trim();
				// Checks run in a fixed order: name, ID card, phone, bank, then card and city. The
				// first failure shows its own toast, posts an error event and returns without
				// sending anything.
				if (StringUtils.isEmpty(name)) {
					showToast(getString(px.Str.ft_open_account_name_empty_str), true);
					postEvent(pageName + ".error");
					return;
				} else if (StringUtils.isLengthOver(name, 15)) {
					showToast(getString(px.Str.ft_open_account_name_outoflength_str), true);
					postEvent(pageName + ".error");
					return;
				}  else if (!StringUtils.isValidName(name)) {
					showToast(getString(px.Str.ft_tip_realname_error), true);
					postEvent(pageName + ".error");
					return;
				}

				input.put("investorName", name);

				String idCard = idCardEdit.getTextStr().toString().trim();
				if (StringUtils.isEmpty(idCard)) {
					showToast(getString(px.Str.ft_open_account_idcard_empty_str), true);
					postEvent(pageName + ".error");
					return;
				} else if (!StringUtils.isValidIdCard(idCard)) {
					showToast(getString(px.Str.ft_tip_id_number_error), true);
					postEvent(pageName + ".error");
					return;
				} else if (idCard.length() == 15) {
					showToast(getString(px.Str.ft_tip_id_number_fifteen_error), true);
					postEvent(pageName + ".error");
					return;
				}

				// If the same ID card comes back after a response gave a custId, that custId is
				// reused. A different number clears it. Before any such response, RequestSender's
				// custId is left untouched.
				if (previousIdCard != null) {
					if (previousIdCard.equals(idCard)) {
						RequestSender.setCustId(custId);
					} else {
						RequestSender.setCustId(null);
					}
				}

				// This and the custId choice above happen before the phone and bank checks, so
				// they stay in effect even if a later check rejects the form.
				currentIdCard = idCard;

				String tel = telEdit.getTextStr().trim();
				if (StringUtils.isEmpty(tel)) {
					showToast(getString(px.Str.ft_open_account_tel_empty_str), true);
					postEvent(pageName + ".error");
					return;
				} else if (!StringUtils.isValidMobile(tel)) {
					showToast(getString(px.Str.ft_tip_mobile_number_error), true);
					postEvent(pageName + ".error");
					return;
				}

				// The phone is saved to RequestSender before the bank check, so a valid number is
				// kept for later pre-filling even when no bank is chosen yet.
				telNo = tel;
				RequestSender.setSavedTel(tel);
				
				input.put("certificateType", "0");
				// Upper-casing sends a trailing lower-case x as X.
				input.put("certificateNo", idCard.toUpperCase());

				
				if (selectedBank == null) {
					showToast(getString(px.Str.ft_open_account_no_choose_bank_error), true);
					postEvent(pageName + ".error");
					return;
				} else {
					input.put("bankCode", selectedBank.getBankCode());
					input.put("bankName", selectedBank.getBankName());
					input.put("capitalMethod", selectedBank.getCapitalMethod());
				}
				
				// selectedBank is non-null here because the null case returned just above.
				input.put("thsBranchCode", selectedBank.getBankPre());
				input.put("version", selectedBank.getVersion());

				// The card number and city are checked and sent only while the card row is
				// visible, that is, for banks whose capitalMethod is not "0".
				if(cardNumLayout.getVisibility() == View.VISIBLE) {
					String cardNum = cardNumEdit.getTextStr().trim();
					if (StringUtils.isEmpty(cardNum)) {
						showToast(getString(px.Str.ft_open_account_bankcard_empty_str), true);
						postEvent(pageName + ".error");
						return;
					} else if (!StringUtils.isValidBankCard(cardNum)) {
						showToast(getString(px.Str.ft_tip_bankcard_number_error), true);
						postEvent(pageName + ".error");
						return;
					}

					String city = cityNameText.getText().toString().trim();

					if (city == null || "".equals(city)) {
						showToast(getString(px.Str.ft_open_account_no_choose_city_error), true);
						postEvent(pageName + ".error");
						return;
					}

					input.put("bankAccount", cardNum);
					// The province comes from the City object in RequestSender, while the city
					// name is taken from the label text.
					input.put("branchProvince", RequestSender.getCity().province);
					input.put("branchCity", city);
				}
				

				input.put("individualOrInstitution", "1");
				input.put("address", "");
				input.put("mobileTelNo", telNo);
				input.put("bankMP", telNo);
				input.put("emailAddress", "");
				input.put("postCode", "");
				// An empty custId becomes null, and org.json's put removes the key for a null
				// value, so the request then carries no custId at all.
				input.put("custId", (StringUtils.isEmpty(RequestSender.getCustId()) ? null : RequestSender.getCustId()));
				input.put("openAccoSteps", "2");
				input.put("tradePassword", password);
				input.put("operator", StringUtils.getOperator(getActivity()));

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("strRsOpenInfoDTO", input.toString());

				// The assembled JSON is stored in RequestSender before the request is sent,
				// whatever the server later answers.
				RequestSender.saveOpenAccountInfo(input);
				requestOpenAccount(params);
			} catch (JSONException e) {
				e.printStackTrace();
				postEvent(pageName + ".error");
			}			
		}
	}
	
	/**
	 * 提交开户第二步信息
	 */
	private void requestOpenAccount(HashMap<String, String> params) {
		if(isAdded()) {
			// The progress dialog shown here is dismissed first thing in both onData and onError.
			showTradeProcessDialog(getString(px.Str.ft_add_bankcard_check_user_bankinfo), getString(px.Str.ft_do_not_close_widow));
			String urlString = StringUtils.getTradeUrl("/rs/reg/open2/pay/connect/init");
			RequestParams reqParams = new RequestParams();
			reqParams.url = urlString;
			reqParams.requestMethod = 1;
			reqParams.params = params;
			// This fragment is passed as the listener, so the answer arrives in onData or onError.
			RequestSender.sendRequest(reqParams, this, getActivity(), false);
		}
	}
	
	@Override
	public void onData(byte[] data, String tag) {
		// The progress dialog is dismissed before anything else, so it closes even when the
		// fragment is already detached.
		dismissTradeProcessDialog();
		if (data == null) {
			showResponseError();
			postEvent(pageName + ".error");
		} else {
			handleResponse(data, tag);
		}
	}

	@Override
	public void onError(Object error, String url) {
		dismissTradeProcessDialog();
		if(isAdded()) {
			postEvent(pageName + ".error");
			showToast(getString(px.Str.ft_request_error_tip), true);
		}
	}

	private void showResponseError() {
		if(isAdded()) {
			showToast(getString(px.Str.ft_response_error_tip), true);
		}
	}

	/**
	 * 开户2  响应处理
	 */
	private void handleResponse(byte[] data, String tag) {
		// The bytes are decoded with the platform default charset.
		String result = new String(data);
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				// getString throws if "code" or "message" is missing. That lands in the catch
				// below, which posts an error event and shows the response-error toast.
				String code = json.getString("code");
				// The custId is recorded before the code is checked, so any response carrying one,
				// successful or not, pairs it with the ID card just submitted. optString yields ""
				// when the key is missing, and "null" is excluded as well.
				String tempCustID = json.optString("custId");
				if (tempCustID!= null && !"".equals(tempCustID) && !"null".equals(tempCustID)) {
					previousIdCard = currentIdCard;
					custId = tempCustID;
				}
				String message = json.getString("message");
				// Code "0000" goes to onOpenAccountSuccess, and code "3001" offers a login dialog.
				// Any other code posts an error event and shows the server message with a help
				// option. All three branches are skipped once the fragment is detached.
				if ("0000".equals(code)) {
					if(isAdded()) {
						onOpenAccountSuccess(json);
					}
				} else if ("3001".equals(code)) {
					if(isAdded()) {
						showAlreadyRegisteredDialog(message);
					}
				}  else {
					if(isAdded()) {
						postEvent(pageName + ".error");
						showErrorHelpDialog(message);
					}
				}
			} catch (JSONException e) {
				postEvent(pageName + ".error");
				e.printStackTrace();
				showResponseError();
			}
		}
	}

	private void onOpenAccountSuccess(final JSONObject json) {
		dispatchOpenResult(json, selectedBank);
	}

	private void dispatchOpenResult(final JSONObject json, final BankInfo bankInfo) {
		// Off the main thread, the work is posted to mUiHandler, because the next steps touch
		// views and commit fragment transactions. On the main thread it runs immediately.
		if(Looper.getMainLooper() != Looper.myLooper()) {
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					handleResultByCapital(json, bankInfo);
				}
			});
		} else {
			handleResultByCapital(json, bankInfo);
		}
	}

	private void handleResultByCapital(JSONObject json, BankInfo bankInfo) {
		// A bank whose capitalMethod is "0", or no bank at all, leads to the page without the
		// third step. Any other capitalMethod, including null, goes to OpenAccountThirdStep.
		if (bankInfo != null) {
			if(hasCapitalMethod(bankInfo.getCapitalMethod())) {
				goToThirdStep(json, true);
			} else {
				goToUnsupportedSuccess(json);
			}
		} else {
			goToUnsupportedSuccess(json);
		}
	}

	/**
	 * 能成功完成开户，跳转到开户三
	 */
	private void goToThirdStep(JSONObject json, boolean needCapital) {
		// telNo is set by submitForm before the request, so this check fails only if it was
		// emptied afterwards. A missing singleData object is treated as a bad response.
		if(telNo != null && !"".equals(telNo)) {
			String custID = json.optString("custId");
			JSONObject singleData = json.optJSONObject("singleData");
			if(singleData ==  null) {
				showToast(getString(px.Str.ft_response_error_tip), true);
				postEvent(pageName + ".error");
				return;
			}
			postEvent(pageName + ".next", "kaihu_yzcode");
			
			String seq = singleData.optString("seq");
			String branchBank = singleData.optString("branchBank");

			// The custId from this response replaces the one kept in RequestSender, even when
			// optString returned an empty string.
			RequestSender.setCustId(custID);

			// Only the "open_account" flow marks the process as unfinished, and that is what makes
			// onBackPressed ask for confirmation later.
			if ("open_account".equals(flag)) {
				RequestSender.isOpenAccountOver = false;
			}

			Bundle bundle = new Bundle();
			bundle.putString("tel", telNo);
			bundle.putString("custid", custID);
			bundle.putString("seq", seq);
			bundle.putString("password", password);
			bundle.putString("branchbank", branchBank);
			// Bank details come from the selectedBank field, the same bank that chose this branch
			// in handleResultByCapital.
			bundle.putString("mobup", selectedBank.getMob_up());
			bundle.putString("capitalmethod", selectedBank.getCapitalMethod());
			bundle.putString("bankcode", selectedBank.getBankCode());
			bundle.putString("process", process);

			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			OpenAccountThirdStep fragement = new OpenAccountThirdStep();
			fragement.setArguments(bundle);
			fragmentTransaction.replace(px.Id.content, fragement);
			fragmentTransaction.addToBackStack("second");
			fragmentTransaction.commit();
		} else {
			postEvent(pageName + ".error");
		}
	}

	/**
	 * 不需要填写银行卡号的银行开户成功后，跳转到对应的成功页面
	 */
	private void goToUnsupportedSuccess(JSONObject json) {
		if(isAdded()) {
			String custID = json.optString("custId");
			// Empty or "null" custIds stop here with a toast, and the fragment stays on this page.
			if (custID == null || "".equals(custID) || "null".equals(custID)) {
				showToast(getString(px.Str.ft_response_error_tip), true);
				return;
			}
			postEvent(pageName + ".next", "kaihu_yzcode_ushield");
			RequestSender.setCustId(custID);
			Bundle bundle = new Bundle();
			bundle.putString("cust_id", custID);
			bundle.putString("bank_name", selectedBank.getBankName());
			bundle.putString("tel", telNo);
			bundle.putString("process", process);
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			Fragment fragment = new OpenAccountUnSupportSuccessFragment();
			fragment.setArguments(bundle);
			fragmentTransaction.replace(px.Id.content, fragment);
			fragmentTransaction.addToBackStack("second");
			fragmentTransaction.commit();
		}
	}

	private void showAlreadyRegisteredDialog(String message) {
		createNoTitleDialog(getActivity(),
				getString(px.Str.ft_openaccount_alreadyregister), "关闭", "登录",
				new CustomDialog.DialogButtonListener() {

					@Override
					public void onButtonClick(Context context, CustomDialog dialog, Dialog popupDialog, int whichButton, int which) {
						popupDialog.dismiss();
						// which == 1 clears the login state and opens LoginFragment. Any other
						// button only closes the dialog.
						if (which == 1) {
							goToLogin();
						}
					}

				});
	}

	/**
	 * 显示开户失败信息，可打开对应银行的帮助页面
	 */
	private void showErrorHelpDialog(String message) {
		createNoTitleDialog(getActivity(), message, "如何解决", "知道了",
				new CustomDialog.DialogButtonListener() {

					@Override
					public void onButtonClick(Context context, CustomDialog dialog, Dialog popupDialog, int whichButton, int which) {
						popupDialog.dismiss();
						// which == 0 opens a help page whose %s is filled with the selected bank's
						// code, so each bank has its own page. Nothing opens without a bank code.
						if (0 == which) {
							if (selectedBank != null && selectedBank.getBankCode() != null) {
								String urlFormat = StringUtils.getHelpUrl("/public/help/card/%s.html");
								openBrowser(String.format(urlFormat, selectedBank.getBankCode()));
							}
						}
					}
				});
	}

	/**
	 * 使用浏览器打开开户失败帮助页面
	 * @param url url
	 */
	private void openBrowser(String url) {
		// url is null when getHelpUrl returns null or String.format produced nothing usable. The
		// page opens only with an attached activity and a non-null url.
		if(isAdded() && getActivity() != null && url != null) {
			Intent intent = new Intent(getActivity(), BrowserActivity.class);
			intent.putExtra("title", "开户认证帮助");
			intent.putExtra("html", url);
			getActivity().startActivity(intent);
		}
	}

	private void goToLogin() {
		// Stored user data and the login cache are cleared before LoginFragment is shown, so the
		// login starts without the previous account.
		UserInfoUtil.clearUserInfo();
		UserInfoUtil.clearLoginCache(getActivity());
		FundTradeActivity.accountInfo = null;
		FundTradeActivity.accountInfo = null;

		// The ID card text is what goes into the bundle under the key custId.
		String custId = idCardEdit.getTextStr();
		//跳转到登录页面
		FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
		Fragment fragment = new LoginFragment();
		Bundle bundle = new Bundle();
		// The process value handed to LoginFragment depends on how this page was reached:
		// "syb_goto_openaccount" is passed on unchanged, a MelreTorTabActivity host gets its own
		// value, and everything else gets from_openacount_second.
		if ("syb_goto_openaccount".equals(process)) {
			bundle.putString("process", process);
			postEvent(pageName + ".login", "func_login");
		} else if(getActivity() instanceof MelreTorTabActivity) {
			postEvent(pageName + ".login", "jiaoyi_login");
			bundle.putString("process", "from_openacount_second_tab_activity");
		} else {
			postEvent(pageName + ".login", "func_login");
			bundle.putString("process", "from_openacount_second");
		}
		bundle.putString("custId", custId);
		fragment.setArguments(bundle);
		beginTransaction.replace(px.Id.content, fragment);
		beginTransaction.addToBackStack("login");
		beginTransaction.commit();
	}

	private void updateFocusState(View v, boolean hasFocus) {
		int id = v.getId();
		// Each edit follows the same pattern. Gaining focus shows the pressed icon, shows the
		// cancel image if there is text, and takes a snapshot. Losing focus hides the cancel image
		// and posts an event only if the text changed: focus with "abc" and leave with "abc", and
		// nothing is posted.
		if(id == px.Id.ft_open_account_name_edit) {
			if (!hasFocus) {
				if(nameCancelImage.getVisibility() == View.VISIBLE) {
					nameCancelImage.setVisibility(View.GONE);
				}
				if(!nameEdit.getText().toString().equals(savedNameText)) {
					postEvent(pageName + ".name");
				}
			} else {
				nameIconView.setBackgroundDrawable(nameIconPressed);
				if (nameEdit.getText().toString().length() > 0) {
					nameCancelImage.setVisibility(View.VISIBLE);
				}
				savedNameText = nameEdit.getText().toString();
			}
		} else if(id == px.Id.ft_open_account_idcard_edit) {
			if (!hasFocus) {
				if(idCardCancelImage.getVisibility() == View.VISIBLE) {
					idCardCancelImage.setVisibility(View.GONE);
				}
				if(!idCardEdit.getText().toString().equals(savedIdCardText)) {
					postEvent(pageName + ".idnum");
				}
			} else {
				idCardIconView.setBackgroundDrawable(idCardIconPressed);
				if (idCardEdit.getText().toString().length() > 0) {
					idCardCancelImage.setVisibility(View.VISIBLE);
				}
				savedIdCardText = idCardEdit.getText().toString();
			}
		} else if(id == px.Id.ft_open_account_cardnum_edit) {
			if (!hasFocus) {
				if(cardNumCancelImage.getVisibility() == View.VISIBLE) {
					cardNumCancelImage.setVisibility(View.GONE);
				}
				if(!cardNumEdit.getText().toString().equals(savedCardNumText)) {
					postEvent(pageName + ".cardnum");
				}
			} else {
				bankCardNumIconView.setBackgroundDrawable(bankCardNumIconPressed);
				if (cardNumEdit.getText().toString().length() > 0) {
					cardNumCancelImage.setVisibility(View.VISIBLE);
				}
				savedCardNumText = cardNumEdit.getText().toString();
			}
		} else if(id == px.Id.ft_open_account_tel_edit) {
			if (!hasFocus) {
				if(telCancelImage.getVisibility() == View.VISIBLE) {
					telCancelImage.setVisibility(View.GONE);
				}
				// The phone field uses getTextStr for both the snapshot and the comparison, so
				// both sides are read the same way.
				if(!telEdit.getTextStr().equals(savedPhoneText)) {
					postEvent(pageName + ".phone");
				}
			} else {
				phoneIconView.setBackgroundDrawable(phoneIconPressed);
				if (telEdit.getText().toString().length() > 0) {
					telCancelImage.setVisibility(View.VISIBLE);
				}
				savedPhoneText = telEdit.getTextStr();
			}
		}
	}

	/**
	 * 根据焦点情况显示一个输入框的取消按钮
	 *
	 * @param editText 当前输入框
	 * @param cancelImage 输入框对应的取消按钮
	 */
	private void updateCancelImage(EditText editText, ImageView cancelImage) {
		// The cancel image shows only for a focused field with text, so clearing a field, or
		// leaving it, hides the image.
		if (editText.isFocused()) {
			if (editText.getText().toString().length() > 0) {
				cancelImage.setVisibility(View.VISIBLE);
			} else {
				cancelImage.setVisibility(View.GONE);
			}
		} else {
			cancelImage.setVisibility(View.GONE);
		}
	}

	private void dismissChooseBankDialog() {
		if (chooseBankDialog != null) {
			if(chooseBankDialog.isShowing()) {
				chooseBankDialog.dismiss();
				chooseBankDialog = null;
			}
		}
	}

	/**
	 * 选择银行弹框
	 * @param bankInfoList 银行列表
	 */
	private void showChooseBankDialog(List<BankInfo> bankInfoList) {
		// A null list means loading failed or has not finished, and the user gets a toast instead
		// of a dialog.
		if(bankInfoList == null) {
			if(isAdded()) {
				showToast(getString(px.Str.ft_request_error_tip), true);
			}
		} else {
			postEventMethod("openaccount_selectbank_onclick");
			// The content view is built only on the first call, and later calls reshow the same
			// dialog.
			if(chooseBankDialog == null) {
				chooseBankDialog = new Dialog(getActivity());
				chooseBankDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				chooseBankDialog.setContentView(createChooseBankView(bankInfoList));
			}

			// The window size is set after show on every call, based on the screen size at that
			// moment.
			chooseBankDialog.show();
			Window win = chooseBankDialog.getWindow();
			WindowManager.LayoutParams lp = win.getAttributes();
			win.setGravity(Gravity.CENTER);
			// Width is the screen width minus dip2px(40), and height is the screen height minus
			// dip2px(120). For example, if dip2px(40f) gives 120 on a 1080-px-wide screen, the
			// dialog is 960 px wide.
			lp.width = DensityUtil.getScreenWidth(getActivity()) - DensityUtil.dip2px(getActivity(), 40f);
			lp.height = DensityUtil.getScreenHeight(getActivity()) - DensityUtil.dip2px(getActivity(), 120f);
			win.setAttributes(lp);
		}
	}

	private View createChooseBankView(List<BankInfo> bankInfos) {
		// With a null list no view is built and null is returned. showChooseBankDialog never
		// reaches this call with null.
		if (bankInfos == null) {
			Logger.debug("OpenAccountSecondStep", "OpenAccountSecondStep createChooseBankView bankInfos is null");
			return null;
		}

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(px.Layout2.ft_choose_bank, null);

		LinearLayout container = (LinearLayout) view.findViewById(px.Id.bank_item_container);
		LinearLayout bankLayout;
		ImageView bankImage;
		TextView bankNameText;
		TextView limitText;
		if (bankInfos != null) {
			BankInfo info = null;
			for (int i = 0; i < bankInfos.size(); i++) {
				info = bankInfos.get(i);
				View item = inflater.inflate(px.Layout2.ft_bank_item, null);
				bankLayout = (LinearLayout) item.findViewById(px.Id.bank_item_layout);

				bankImage = (ImageView) item.findViewById(px.Id.bank_image);
				bankNameText = (TextView) item.findViewById(px.Id.bank_name_text);
				limitText = (TextView) item.findViewById(px.Id.bank_limit);

				setBankIcon(info.getClassName(), bankImage);
				bankNameText.setText(info.getBankName());
				setLimitText(limitText, info.getSingle_limit(), info.getDay_limit());

				container.addView(item);

				// Each row's click handler captures its own BankInfo, so tapping a row selects
				// exactly the bank shown on it.
				bindBankItemClick(info, bankLayout);
			}
		}

		return view;
	}

	private void setLimitText(TextView textview, String single_limit, String day_limit) {
		// The limit line appears only when both limits are present, and a missing value hides it.
		if(StringUtils.isEmpty(single_limit) || StringUtils.isEmpty(day_limit)) {
			textview.setVisibility(View.GONE);
		} else {
			textview.setVisibility(View.VISIBLE);
			int single = NumberFormatUtil.parseInt(single_limit);
			int day = NumberFormatUtil.parseInt(day_limit);
			// Values above 10000 are divided by 10000 using integer division and marked 万. So
			// "50000" shows 5万, "15000" shows 1万, and "10000" is not above the limit and shows
			// unchanged as 10000.
			String singleText = single > 10000 ? ((single / 10000) + "万") : single_limit;
			String dayText = day > 10000 ? ((day / 10000) + "万") : day_limit;
			textview.setText("单笔" + singleText + "，日累计" + dayText);
		}
	}


	private void setBankIcon(String key, ImageView view) {
		try {
			// The icon id is read by reflection from a static field named ft_ followed by the
			// bank's class name.
			Class clazz = Class.forName("px$f");
			Field field = clazz.getField("ft_" + key);
			int color = field.getInt(field);
			view.setImageResource(color);
		} catch (Exception e) {
			// Any lookup failure, such as a key with no matching field, falls back to the default
			// bank icon.
			view.setImageResource(px.f.ft_default_bank);
			e.printStackTrace();
		}
	}

	/**
	 * 绑定银行
	 */
	private void bindBankItemClick(final BankInfo info, LinearLayout layout) {
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedBank = info;
				// Setting the bank label fires the watcher while the card row still has its old
				// visibility. The explicit updateNextButton after updateSelectedBank recomputes
				// the button with the new visibility.
				updateSelectedBank(info);
				updateNextButton();
				//不为null表示用户输入过手机号码.
				if (!StringUtils.isEmpty(telNo) && !hasText(telEdit)) {
					telEdit.setText(telNo);
				}
				reportBankClick(info.getClassName());
				dismissChooseBankDialog();
			}
		});
	}

	private void updateSelectedBank(BankInfo bankInfo) {
		// The label changes before the rows' visibility. Callers that need the button to reflect
		// the new rows must call updateNextButton afterwards.
		bankNameText.setText(bankInfo.getBankName());
		if(bankInfo != null && hasCapitalMethod(bankInfo.getCapitalMethod())) {
			cardNumLayout.setVisibility(View.VISIBLE);
			chooseCityLayout.setVisibility(View.VISIBLE);

			bankDivideLine.setVisibility(View.VISIBLE);
			cityDivideLine.setVisibility(View.VISIBLE);
		} else {
			cardNumLayout.setVisibility(View.GONE);
			chooseCityLayout.setVisibility(View.GONE);

			bankDivideLine.setVisibility(View.GONE);
			cityDivideLine.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据银行的capitalMethod判断是否需要填写银行卡号和选择开户地
	 * @param capitalMethod "0"表示不需要填写银行卡号和选择开户地，其他值表示需要
	 * @return 需要返回true，否则返回false
	 */
	private boolean hasCapitalMethod(String capitalMethod) {
		// Anything but "0" counts as needing a card, including null. So a bank with no
		// capitalMethod shows the card and city rows.
		return !"0".equals(capitalMethod);
	}


	/**
	 * 上报各银行点击量
	 * @param key key
	 */
	private void reportBankClick(String key) {
		// Only the eight listed class names post a click event, and any other key, or null, posts
		// nothing.
		if (key != null) {
			if ("zggs".equals(key)) {
				postEventMethod("openaccount_bank_zggs_onclick");
			} else if ("zgny".equals(key)) {
				postEventMethod("openaccount_bank_zgny_onclick");
			} else if ("zgjs".equals(key)) {
				postEventMethod("openaccount_bank_zgjs_onclick");
			} else if ("zg".equals(key)) {
				postEventMethod("openaccount_bank_zg_onclick");
			} else if ("jt".equals(key)) {
				postEventMethod("openaccount_bank_jt_onclick");
			} else if ("pf".equals(key)) {
				postEventMethod("openaccount_bank_pf_onclick");
			} else if ("zgyzcx".equals(key)) {
				postEventMethod("openaccount_bank_zgyzcx_onclick");
			} else if ("zgms".equals(key)) {
				postEventMethod("openaccount_bank_zgms_onclick");
			}
		}
	}
}
