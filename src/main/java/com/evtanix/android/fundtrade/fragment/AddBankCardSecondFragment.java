/*
 * Runs the second step of adding a bank card: it shows the bank picked on the previous page,
 * collects the card number, branch city and reserved mobile number, checks them, and posts the
 * data to the trade-account endpoint. onCreate reads the bank data from the arguments before
 * onCreateView builds the views and calls loadBankInfo, which needs that data to fill the page.
 * loadBankInfo also stores the account info that submitOpenAccount later reads. submitOpenAccount
 * sets phoneNumber before sending, and goToThirdStep passes it to the next page once the server
 * reports success.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.AccountInfo;
import com.evtanix.android.fundtrade.obj.AddBankCardInfo;
import com.evtanix.android.fundtrade.obj.City;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.view.FormatEditText;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResponseListener;
import unnamed.ContextHolder;
import unnamed.RequestSender;
import unnamed.UserInfoUtil;
import unnamed.CustomDialog;
import unnamed.ResourceIds;
import unnamed.DensityUtil;
import unnamed.StringUtils;

public class AddBankCardSecondFragment extends BaseFragment implements
		View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * 输入银行卡号
	 */
	private FormatEditText cardNumEdit = null;
	/**
	 * 银行卡号清除按钮
	 */
	private ImageView cardNumCancelImage = null;
	/**
	 * 显示城市名字
	 */
	private TextView cityNameText = null;
	/**
	 * 输入手机号
	 */
	private FormatEditText telEdit = null;
	/**
	 * 电话号码清除按钮
	 */
	private ImageView telCancelImage = null;
	/**
	 * 选择城市布局
	 */
	private LinearLayout chooseCityLayout = null;
	/**
	 * 电话号码问号
	 */
	private ImageView telTipImage = null;
	/**
	 * 验证并下一步
	 */
	private Button nextStepButton = null;
	/**
	 * 显示银行名称的textView
	 */
	private TextView bankNameText = null;

	/**
	 * 选择银行的布局
	 */
	private RelativeLayout bankLayout = null;

	/**
	 * 基金交易用户信息
	 */
	private AccountInfo accountInfo = null;

	/**
	 * Bank chosen on the previous page, read from the fragment arguments; it supplies the
	 * displayed name, the icon key and the bank code, capital method and branch values sent in the
	 * request.
	 */
	private AddBankCardInfo addBankCardInfo = null;

	/**
	 * Unmasked number that was last submitted, forwarded to the third step as
	 * "bundle_phone_number".
	 */
	private String phoneNumber = null;

	/*
	 * 标识是否已清空过带*的默认手机号
	 */
	private boolean hasClearedMaskedPhone = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// The key is spelled "addBankCradInfo", so the previous page must use exactly this
			// spelling or the bank data stays null and the page is left unfilled.
			addBankCardInfo = bundle.getParcelable("addBankCradInfo");
		}
		new ContextHolder(this.getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(ResourceIds.Layout2.ft_add_bankcard_second, container,
				false);
		View leftBtn = rootView.findViewById(ResourceIds.Id.left_btn);
		leftBtn.setOnClickListener(this);
		bankNameText = (TextView) rootView
				.findViewById(ResourceIds.Id.ft_add_bankcard_bankname);
		bankLayout = (RelativeLayout) rootView
				.findViewById(ResourceIds.Id.ft_add_bankcard_bank_layout);
		cardNumEdit = (FormatEditText) rootView
				.findViewById(ResourceIds.Id.ft_add_bankcard_cardnum_edit);
		cardNumCancelImage = (ImageView) rootView
				.findViewById(ResourceIds.Id.ft_add_bankcard_cardnum_cancel_image);
		chooseCityLayout = (LinearLayout) rootView
				.findViewById(ResourceIds.Id.ft_add_bankcard_choose_city);
		cityNameText = (TextView) rootView
				.findViewById(ResourceIds.Id.ft_add_bankcard_city_name);
		telEdit = (FormatEditText) rootView
				.findViewById(ResourceIds.Id.ft_add_bankcard_tel_edit);
		telCancelImage = (ImageView) rootView
				.findViewById(ResourceIds.Id.ft_add_bankcard_tel_cancel_image);
		telTipImage = (ImageView) rootView
				.findViewById(ResourceIds.Id.ft_add_bankcard_tel_tip_image);
		nextStepButton = (Button) rootView
				.findViewById(ResourceIds.Id.ft_add_bankcard_next_step);

		// 设置每个组件的响应事件
		nextStepButton.setOnClickListener(this);
		telTipImage.setOnClickListener(this);
		cardNumCancelImage.setOnClickListener(this);
		telCancelImage.setOnClickListener(this);
		chooseCityLayout.setOnClickListener(this);
		bankLayout.setOnClickListener(this);
		cardNumEdit.setShowType(3);
		cardNumEdit.setOnFocusChangeListener(this);
		telEdit.setOnFocusChangeListener(this);
		telEdit.setShowType(1);
		cardNumEdit.addTextChangedListener(new TextWatcher() {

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
				updateClearButton(cardNumEdit, cardNumCancelImage);
			}
		});

		telEdit.addTextChangedListener(new TextWatcher() {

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
				// Clear-button visibility is refreshed on every edit, so it follows the text while
				// the field has focus.
				updateClearButton(telEdit, telCancelImage);

				String str = s.toString();
				// The field is first filled with the masked account number. The first time its
				// text is 12 characters long and contains '*', it is emptied so the user types a
				// fresh number. The flag stops this from repeating, and the emptied text passes
				// through here again without matching.
				if (str.contains("*") && str.length() == 12
						&& !hasClearedMaskedPhone) {
					telEdit.setText("");
					hasClearedMaskedPhone = true;
				}
			}
		});
		// Runs after every view lookup, because loadBankInfo writes into bankNameText, telEdit and
		// cityNameText.
		loadBankInfo();
		return rootView;
	}

	/**
	 * 根据前个页面传入的数据刷新本页面
	 */
	private void loadBankInfo() {
		// With no bank data the page stays blank and accountInfo stays null.
		if (addBankCardInfo != null) {
			// 设置银行额名称和图标
			bankNameText.setText(addBankCardInfo.getBankName());
			Drawable drawable = getResources().getDrawable(
					getBankIconId(addBankCardInfo.getClassName()));
			// setCompoundDrawables draws nothing unless bounds are set, so the icon is given a
			// 25dp by 25dp box converted to pixels for this screen's density.
			drawable.setBounds(0, 0,
					DensityUtil.dip2px(getActivity(), 25.0F),
					DensityUtil.dip2px(getActivity(), 25.0F));
			bankNameText.setCompoundDrawables(drawable, null, null, null);

			// Prefers the account info held by FundTradeActivity and reads it from UserInfoUtil
			// only when that is null.
			accountInfo = FundTradeActivity.accountInfo;
			if (accountInfo == null) {
				accountInfo = UserInfoUtil.getAccountInfo(getActivity());
			}
			String phoneNum = accountInfo.getMobileNumber();
			// 加*
			phoneNum = StringUtils.maskPhoneNumber(phoneNum);
			// Only the masked form is shown; submitOpenAccount switches back to the full number if
			// the user leaves it unchanged.
			telEdit.setText(phoneNum);
			// Pre-fills the city already selected in RequestSender, if there is one.
			City city = RequestSender.getSelectedCity();
			if (city != null) {
				cityNameText.setText(city.cityName);
			}

		}
	}

	/**
	 * 根据银行英文简写获取相应的银行logo资源ID
	 * 
	 * @param className
	 *            英文简写
	 * @return 银行logo标识
	 */
	private int getBankIconId(String className) {
		// Reads a static int field named "ft_" plus the bank's short code from a class found by
		// name, so short code "abc" looks up field "ft_abc". Any failure, such as a missing class
		// or field, falls back to the default bank icon instead of throwing.
		int bankIcon;
		try {
			Class<?> cls = Class.forName("px$f");
			Field field;
			field = cls.getField("ft_" + className);
			// For a static field the object passed to getInt is ignored, so passing the Field
			// itself still returns the static value.
			bankIcon = field.getInt(field);
		} catch (Exception e) {
			bankIcon = ResourceIds.Drawable2.ft_default_bank;
			e.printStackTrace();
		}

		return bankIcon;
	}

	@Override
	public void onClick(View pView) {
		super.onClick(pView);
		int id = pView.getId();
		if (id == ResourceIds.Id.left_btn) {
			hideKeyboardAndGoBack(pView);
		} else if (id == ResourceIds.Id.ft_add_bankcard_bank_layout) {
			// Choosing a different bank means going back to the previous page, so after logging
			// the event this takes the same path as the back button.
			postEventMethod("add_bankcard_bank_choose_onclick");
			hideKeyboardAndGoBack(pView);
		} else if (id == ResourceIds.Id.ft_add_bankcard_choose_city) {
			// 进入城市选择
			goToChooseCity(pView);
		} else if (id == ResourceIds.Id.ft_add_bankcard_tel_tip_image) {
			postEventMethod("add_bankcard_phone_help_tip_onclick");
			showPhoneTipDialog();
		} else if (id == ResourceIds.Id.ft_add_bankcard_next_step) {
			// 提交开户请求
			submitOpenAccount(pView);
		} else if (id == ResourceIds.Id.ft_add_bankcard_tel_cancel_image) {
			// Clearing the text fires the field's TextWatcher, which hides this button again.
			telEdit.setText("");
		} else if (id == ResourceIds.Id.ft_add_bankcard_cardnum_cancel_image) {
			cardNumEdit.setText("");
		}
	}

	/**
	 * 关闭键盘，回退至上一页
	 */
	private void hideKeyboardAndGoBack(View pView) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(pView.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		getFragmentManager().popBackStack();
	}

	/**
	 * 提交开户请求
	 */
	private void submitOpenAccount(View pView) {
		// 关闭软键盘
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(pView.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		JSONObject requestData = new JSONObject();

		try {
			// The checks run in a fixed order and stop at the first failure, each showing its own
			// toast: empty card, invalid card (also logged with "-5"), empty city, then empty or
			// invalid phone. The request is built only if every check passes.
			String cardNumStr = cardNumEdit.getTextStr().trim();
			// 验证银行卡
			if (StringUtils.isEmpty(cardNumStr)) {
				// 没有输入银行卡
				showToast(
						getString(ResourceIds.Str.ft_open_account_bankcard_empty_str),
						false);
			}else if(!StringUtils.isValidBankCardNumber(cardNumStr)){
				//银行卡号有误
				showToast(getString(ResourceIds.Str.ft_tip_bankcard_number_error),false);
				postEventMethod("trade_openaccount_second_step","","-5");
			} else {
				String city = cityNameText.getText().toString().trim();
				if (city == null || "".equals(city)) {
					showToast(getString(ResourceIds.Str.ft_open_account_no_choose_city_error),
							false);
				} else {

					phoneNumber = telEdit.getTextStr().trim();
					// A '*' means the masked default was kept, so the real number from the account
					// info is validated and sent in its place.
					if (phoneNumber.contains("*")) {
						// 用户没修改默认手机号
						phoneNumber = accountInfo.getMobileNumber();
					}
					if (StringUtils.isEmpty(phoneNumber)) {
						showToast(
								getString(ResourceIds.Str.ft_open_account_tel_empty_str),
								false);
					} else if (!StringUtils.isValidMobileNumber(phoneNumber)){
						showToast(
								getString(ResourceIds.Str.ft_tip_mobile_number_error),
								false);
					}else{
						postEventMethod("add_bankcard_first_step_over_onclick");
						// 验证完毕进入第三步
						requestData.put("individualOrInstitution", "1");// 个人或机构标识
						requestData.put("investorName", accountInfo.getInvestorName());
						requestData.put("certificateType", accountInfo.getCertificateType());
						requestData.put("certificateNo", accountInfo.getCertificateNo());
						requestData.put("mobileTelNo", phoneNumber);
						requestData.put("address", "");
						requestData.put("openAccoSteps", "2");
						
						requestData.put("bankCode", addBankCardInfo.getBankCode());
						requestData.put("bankAccount", cardNumStr);
						requestData.put("bankName",  addBankCardInfo.getBankName());
						requestData.put("capitalMethod",  addBankCardInfo.getCapitalMethod());
						
						requestData.put("operator", StringUtils.getOperator(getActivity()));
						requestData.put("custId", UserInfoUtil.getCustId(getActivity()));
						// The province comes from RequestSender's selected city, while branchCity
						// is taken from the displayed text.
						requestData.put("branchProvince", RequestSender.getSelectedCity().province);
						requestData.put("branchCity", city);
						requestData.put("thsBranchCode", addBankCardInfo.getBranchBank());
						requestData.put("bankMP", phoneNumber);
						
						// 请求提交
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("strRsOpenInfoDTO", requestData.toString());
						
						//将提交的数据保存到缓存
						RequestSender.saveOpenAccountInfo(requestData);
						
						requestOpenAccount(params);
						
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求开户
	 */
	private void requestOpenAccount(HashMap<String, String> params) {
		// Does nothing if the fragment is no longer attached, since getString and the dialog need
		// the activity.
		if (isAdded()) {
			showTradeProcessDialog(
					getString(ResourceIds.Str.ft_check_openaccount_info_str),
					getString(ResourceIds.Str.ft_do_not_close_widow));
			String url = StringUtils
					.buildUrl("/rs/tradeacc/addTradeAcc/init");
			RequestParams requestParams = new RequestParams();
			requestParams.url = url;
			requestParams.requestMethod = 1;
			requestParams.params = params;
			RequestSender.sendRequest(requestParams, new ResponseListener() {

				@Override
				public void onError(Object pError, String pMsg) {
					// The progress dialog is dismissed before the attachment check, so it closes
					// even if the page has been detached.
					dismissTradeProcessDialog();
					if (isAdded()) {
						// 通知处理错误
						showToast(
								getString(ResourceIds.Str.ft_request_error_tip),
								false);
					}
				}

				@Override
				public void onData(byte[] pData, String cookie) {
					dismissTradeProcessDialog();
					if (pData == null) {
						if (isAdded()) {
							showToast(
									getString(ResourceIds.Str.ft_response_error_tip),
									false);
						}
					} else {
						try {
							// 响应码除0000外均为错误返回
							JSONObject jobj = new JSONObject(new String(pData, "utf-8"));
							String strMessage = jobj.optString("message");
							// Only code "0000" counts as success and opens the third step. Any
							// other code shows the server message, or a generic error when the
							// message is empty or reads "null" in any letter case.
							if (jobj.optString("code").equals("0000")) {
								// 提交成功
								goToThirdStep();
							} else {
								// 请求异常显示异常内容
								String tips = (strMessage == null
										|| "".equals(strMessage) || "null"
											.equals(strMessage.toLowerCase(Locale
													.getDefault()))) ? getString(ResourceIds.Str.ft_response_error_tip)
										: strMessage;
								showToast(tips, true);
							}
						} catch (UnsupportedEncodingException e) {
							// An encoding failure is only printed, with no toast. Other failures,
							// such as invalid JSON, fall to the next catch and show the generic
							// response error.
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
							if (isAdded()) {
								showToast(
										getString(ResourceIds.Str.ft_response_error_tip),
										false);
							}
						}
					}
				}

			}, getActivity(), true);

		}
	}

	/**
	 * 进入第三步
	 */
	private void goToThirdStep() {
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		Bundle bundle = new Bundle();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment fragment = new AddBankCardThirdFragment();

		// phoneNumber holds the unmasked number set in submitOpenAccount just before the request.
		bundle.putString("bundle_phone_number", phoneNumber);
		fragment.setArguments(bundle);

		ft.replace(ResourceIds.Id.content, fragment);
		// The transaction is added to the back stack, so pressing back on the third step returns
		// to this page.
		ft.addToBackStack("addBankCardThird");
		ft.commit();

	}

	/**
	 * 进入城市选择
	 */
	private void goToChooseCity(View pView) {
		// 关闭软键盘
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(pView.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		postEventMethod("openaccount_choose_city_onclick");
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();

		Fragment fragment = new OpenAccountCityFragment();
		// Replaces this page in the same container and adds the change to the back stack, so back
		// returns here. The city is then read again from RequestSender when the view is rebuilt.
		ft.replace(ResourceIds.Id.content, fragment);
		ft.addToBackStack("addBankCardChooseCity");
		ft.commit();

	}

	/**
	 * 显示电话提示弹出框
	 */
	private void showPhoneTipDialog() {
		// 判断activity和fragment是不是已经依附
		if (this.isAdded()) {
			createDialog(this.getActivity(), "手机号说明",
					getString(ResourceIds.Str.ft_open_account_yl_tel_tip),
					"知道了", new CustomDialog.DialogButtonListener() {

						@Override
						public void onButtonClick(Context pContext,
								CustomDialog pDialog, Dialog pDialogAtom,
								int pResCode, int pArgCode) {
							// The only button just closes the dialog.
							pDialogAtom.dismiss();
						}

					});
		}

	}

	@Override
	public void onFocusChange(View pView, boolean pHasFocus) {
		int id = pView.getId();
		if (id == ResourceIds.Id.ft_add_bankcard_cardnum_edit) {
			// 进入或离开输入框
			if (!pHasFocus) {
				if (cardNumCancelImage.getVisibility() == View.VISIBLE) {
					cardNumCancelImage.setVisibility(View.GONE);
				}
			} else {
				if (cardNumEdit.getText().toString().length() > 0) {
					cardNumCancelImage.setVisibility(View.VISIBLE);
				}
			}
		} else if (id == ResourceIds.Id.ft_add_bankcard_tel_edit) {
			// 进入或离开输入框
			if (!pHasFocus) {
				if (telCancelImage.getVisibility() == View.VISIBLE) {
					telCancelImage.setVisibility(View.GONE);
				}
			} else {
				if (telEdit.getText().toString().length() > 0) {
					telCancelImage.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// Focus gain on either field is logged as a separate event after visibility is handled.
		if (pHasFocus){
			if (id == ResourceIds.Id.ft_add_bankcard_cardnum_edit){
				postEventMethod("add_bankcard_card_num_input_onclick");
			}else if (id == ResourceIds.Id.ft_add_bankcard_tel_edit){
				postEventMethod("add_bankcard_phone_num_input_onclick");
			}
		}
	}

	/**
	 * 根据焦点状态改变撤销按钮状态
	 */
	private void updateClearButton(EditText pExitText, ImageView pClearImage) {
		// The button is visible only when the field both has focus and holds at least one
		// character. For example, a focused empty field hides it, and a filled field that loses
		// focus hides it.
		if (pExitText.isFocused()) {
			if (pExitText.getText().toString().length() > 0) {
				pClearImage.setVisibility(View.VISIBLE);
			} else {
				pClearImage.setVisibility(View.GONE);
			}
		} else {
			pClearImage.setVisibility(View.GONE);
		}
		
	}

	@Override
	public boolean onBackPressed() {
		// Pops the back stack here and returns true.
		getFragmentManager().popBackStack();
		return true;
	}
}
