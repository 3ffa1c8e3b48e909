/*
 * Second step of adding a bank card: shows the bank chosen in step one, collects card number, city
 * and phone, and submits them as an open-account request. onCreate takes the BankCardInfo from the
 * arguments, and onCreateView binds the views and calls showLoadingDialog to fill in bank name,
 * icon, masked phone and city. submitFirstStep validates the input, stores phoneNumber and sends
 * the JSON through submitOpenAccount to an OpenAccountCallback. openThirdStepFor then pushes
 * AddBankCardThirdFragment carrying that stored phoneNumber, so it must come after a submission.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.fundtrade.obj.AccountInfo;
import com.melretor.hexin.android.fundtrade.view.FormatEditText;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountOpenResult;
import unnamed.AccountOpenSession;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.BankCardInfo;
import unnamed.CardNumberWatcher;
import unnamed.DensityUtil;
import unnamed.HttpClient;
import unnamed.OpenAccountCallback;
import unnamed.PhoneHelpDialogListener;
import unnamed.PhoneNumberWatcher;
import unnamed.RequestParams;
import unnamed.StringUtils;

public class AddBankCardSecondFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * 进入开户第三步界面
	 */
	public static void openThirdStepFor(AddBankCardSecondFragment fragment) {
        fragment.dismissLoadingDialog();
	}

    /**
     * Does no dialog work: it replaces the container with AddBankCardThirdFragment, puts the
     * phoneNumber field under bundle_phone_number and adds a back-stack entry.
     */
    private void dismissLoadingDialog(){
        FragmentManager manager = getActivity().getSupportFragmentManager();
        Bundle args = new Bundle();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment third = new AddBankCardThirdFragment();
        args.putString("bundle_phone_number", phoneNumber);
        third.setArguments(args);
        transaction.replace(2131165658, third);
        transaction.addToBackStack("addBankCardThird");
        transaction.commit();
    }

	/**
	 * Checks run in this order: card empty, card format, city, phone empty, phone format. The
	 * first failure shows its toast and ends the submit, and only a card-format failure also
	 * reports an analytics event with -5. The keyboard is hidden first, whatever the outcome.
	 */
	private void submitFirstStep(View v){
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		 imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		JSONObject json = new JSONObject();
		try{
            String cardNumber = cardNumberEdit.getTextStr().trim();
            if(StringUtils.isEmpty(cardNumber)){
                showToast(getString(2131362404), false);
            }else if(!StringUtils.isBankCardNumber(cardNumber)){
                showToast(getString(2131361989), false);
                reportMobclickEvent("trade_openaccount_second_step", "", "-5");
            }else{
                String cityStr = cityText.getText().toString().trim();
                // toString().trim() never returns null, so this is in effect a blank check.
                if(cityStr == null || "".equals(cityStr)){
                    showToast(getString(2131362357), false);
                }else{
                    // The phoneNumber field is written here even when the phone checks below fail.
                    phoneNumber = phoneEdit.getTextStr().trim();
                    // a masked number means the stored one was kept
                    if(phoneNumber.contains("*"))
                        phoneNumber = accountInfo.getMobileTelNo();
                    if(StringUtils.isEmpty(phoneNumber))
                        showToast(getString(2131362401), false);
                    else if(!StringUtils.isPhoneNumber(phoneNumber))
                        showToast(getString(2131361984), false);
                    else{
                    reportClickEvent("add_bankcard_first_step_over_onclick");
                    // Fixed values are individualOrInstitution 1, openAccoSteps 2 and an empty
                    // address. The same phone goes into both mobileTelNo and bankMP, and the
                    // province comes from the stored location while the city comes from the form.
                    json.put("individualOrInstitution", "1");
                    json.put("investorName", accountInfo.getInvestorName());
                    json.put("certificateType", accountInfo.getCertificateType());
                    json.put("certificateNo", accountInfo.getCertificateNo());
                    json.put("mobileTelNo", phoneNumber);
                    json.put("address", "");
                    json.put("openAccoSteps", "2");
                    json.put("bankCode", bankCardInfo.getBankCode());
                    json.put("bankAccount", cardNumber);
                    json.put("bankName", bankCardInfo.getBankName());
                    json.put("capitalMethod", bankCardInfo.getCapitalMethod());
                    json.put("operator", StringUtils.getOperator(getActivity()));
                    json.put("custId", AppUtils.getCustId(getActivity()));
                    json.put("branchProvince", HttpClient.getLocation().province);
                    json.put("branchCity", cityStr);
                    json.put("thsBranchCode", bankCardInfo.getBranchBank());
                    json.put("bankMP", phoneNumber);
                    // The whole JSON travels as a single string parameter, strRsOpenInfoDTO, and
                    // is also handed to HttpClient.setOpenAccountInfo before the request is sent.
                    HashMap hashMap = new HashMap<>();
                    hashMap.put("strRsOpenInfoDTO", json.toString());
                    HttpClient.setOpenAccountInfo(json);
                    submitOpenAccount(hashMap);
                    }
                }
            }
			}catch(JSONException ex){
				// A JSONException while building the request abandons the submit without any
				// message to the user.
				ex.printStackTrace();
			}
	}
	
	/**
	 * Runs only while the fragment is attached: it shows a tip dialog, then sends the request with
	 * method 1 to the addTradeAcc/init path, and the result goes to an OpenAccountCallback.
	 */
	private void submitOpenAccount(HashMap params){
		if(isAdded()){

            showTipDialogSafe(getString(2131362395),
                    getString(2131361991));
			String url;
			if(AppConfig.useCustomPort)
				url = "https://trade.fundapp.example:8443" + "/rs/tradeacc/addTradeAcc/init";
			else
				url = "https://trade.fundapp.example" + "/rs/tradeacc/addTradeAcc/init";
			RequestParams reqParam = new RequestParams();
			reqParam.url = url;
			reqParam.method = 1;
			reqParam.params = params;
			HttpClient.sendRequest(reqParam, new OpenAccountCallback(this), getActivity(), true);
		}
	}
	
	private TextView bankNameText = null;
	private RelativeLayout bankLayout = null;
    private FormatEditText cardNumberEdit = null;
    private ImageView clearCardButton = null;
	private LinearLayout cityLayout = null;
	private TextView cityText = null;

    private FormatEditText phoneEdit = null;
    private ImageView clearPhoneButton = null;
    private ImageView phoneHelpButton = null;

	private Button nextButton = null;

    private AccountInfo accountInfo = null;
	private BankCardInfo bankCardInfo = null;
	
	/**
	 * Set by submitFirstStep and read by dismissLoadingDialog for the third step.
	 */
	private String phoneNumber = null;

    /**
     * Read and written only through the static setPhoneChanged and isPhoneChanged accessors.
     */
    private boolean phoneChanged = false;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The back button and the bank row both pop the back stack, so tapping the bank returns to
		// the list to choose another; the bank row also reports an event. The help icon opens the
		// phone explanation dialog, and each clear button empties its own field.
		int id = v.getId();
        if(id == 2131166202){
            hideKeyboardAndBack(v);
        }else if(id == 2131166207){
            reportClickEvent("add_bankcard_bank_choose_onclick");
            hideKeyboardAndBack(v);
        }else if(id == 2131166213){
            openCityChooser(v);
        }else if(id == 2131166217){
            reportClickEvent("add_bankcard_phone_help_tip_onclick");
            dismissTipDialog();
        }else if(id == 2131166218){
            submitFirstStep(v);
        }else if(id == 2131166216){
            phoneEdit.setText("");
        }else if(id == 2131166211){
			cardNumberEdit.setText("");
		}
	}

    /**
     * Hides the keyboard, then pushes OpenAccountCityFragment into the same container and onto the
     * back stack.
     */
    private void openCityChooser(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        reportClickEvent("openaccount_choose_city_onclick");
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment second = new OpenAccountCityFragment();
        transaction.replace(2131165658, second);
        transaction.addToBackStack("addBankCardChooseCity");
        transaction.commit();
    }

    /**
     * 隐藏键盘并返回上一层
     */
	private void hideKeyboardAndBack(View v) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		FragmentManager manager = getFragmentManager();
		manager.popBackStack();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bankCardInfo stays null when there are no arguments, and showLoadingDialog dereferences
		// it. This fragment must therefore be created with addBankCradInfo set, as gotoSecondStep
		// does in the first step.
		Bundle args = getArguments();
		if(args != null)
			bankCardInfo = (BankCardInfo) args.getParcelable("addBankCradInfo");
        // The new instance is not kept; constructing it is its only effect here.
        new AccountOpenSession(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(2130903247, container, false);
		ImageView backBtn = (ImageView) view.findViewById(2131166202);
		backBtn.setOnClickListener(this);
		bankNameText = (TextView) view.findViewById(2131166208);
		bankLayout = (RelativeLayout) view.findViewById(2131166207);
		cardNumberEdit = (FormatEditText) view.findViewById(2131166210);
        clearCardButton = (ImageView) view.findViewById(2131166211);
		cityLayout = (LinearLayout) view.findViewById(2131166213);
		cityText = (TextView) view.findViewById(2131166214);
        phoneEdit = (FormatEditText) view.findViewById(2131166215);
        clearPhoneButton = (ImageView) view.findViewById(2131166216);
		phoneHelpButton = (ImageView) view.findViewById(2131166217);
		nextButton = (Button) view.findViewById(2131166218);
		nextButton.setOnClickListener(this);
		phoneHelpButton.setOnClickListener(this);
		bankLayout.setOnClickListener(this);
        clearCardButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
        cardNumberEdit.setShowType(3);
		cardNumberEdit.setOnFocusChangeListener(this);
        phoneEdit.setOnFocusChangeListener(this);
        phoneEdit.setShowType(1);
        // Each watcher is given this fragment, whose private views and phoneChanged flag can be
        // reached from outside only through the static accessors below.
        cardNumberEdit.addTextChangedListener(new CardNumberWatcher(this));
        phoneEdit.addTextChangedListener(new PhoneNumberWatcher(this));
		// Must run after the views above are bound, since it writes into them.
		showLoadingDialog();
		return view;
	}

    /**
     * 更新手机号和银行卡号的清除按钮的显示状态
     */
    private void updateClearButton(EditText editText, ImageView clearButton){
        // The button is visible only when the field is focused and non-empty: focused with one
        // digit shows it, while focused and empty, or unfocused, hides it.
        if(editText.isFocused()){
            if(editText.getText().toString().length() > 0)
                clearButton.setVisibility(View.VISIBLE);
            else
                clearButton.setVisibility(View.GONE);
        }else{
            clearButton.setVisibility(View.GONE);
        }
    }

	/**
	 * Fills in the form rather than showing a dialog. Account info comes from
	 * FundTradeActivity.accountInfo, or from AppUtils when that is null.
	 */
	private void showLoadingDialog() {
		bankNameText.setText(bankCardInfo.getBankName());
		int resId = getIconResId(bankCardInfo.getClassName());
		Drawable drawable = getResources().getDrawable(resId);
		drawable.setBounds(0, 0, DensityUtil.dip2px(getActivity(), 25.0F), DensityUtil.dip2px(getActivity(), 25.0F));
		bankNameText.setCompoundDrawables(drawable, null, null, null);
		accountInfo = FundTradeActivity.accountInfo;
		if(accountInfo == null){
			accountInfo = AppUtils.getAccountInfo(getActivity());
		}
		// The phone is shown masked, which is why submitFirstStep treats a number containing * as
		// the stored one. This local variable shadows the phoneNumber field, which stays
		// unchanged.
		String phoneNumber = StringUtils.maskPhoneNumber(accountInfo.getMobileTelNo());
		phoneEdit.setText(phoneNumber);
		AccountOpenResult result = HttpClient.getLocation();
		// The city is filled in only when a location is known; otherwise the user must choose one.
		if(result != null){
			cityText.setText(result.city);
		}
	}
	
	// looks up the bank icon among the drawable resources by the bank's class name
	private int getIconResId(String className){
        int res;
        try {
            // Same lookup as in the first step: the field ft_ plus the class name from af$a,
            // falling back to the default drawable id on any failure.
            Field field = Class.forName("af$a").getField("ft_" + className);
            res = field.getInt(field);
        }catch (Exception ex){
            ex.printStackTrace();
            res = 2130838042;
        }
        return res;
    }

    /**
     * Despite the name, shows the phone help dialog, only while attached, with a
     * PhoneHelpDialogListener handling its button.
     */
    private void dismissTipDialog(){
        if(isAdded()){
            showDialogWithButton(getActivity(), "手机号说明", getString(2131362331), "知道了",
                    new PhoneHelpDialogListener(this));
        }
    }

    /**
     * Returns the value just set so callers can use the call inside an expression.
     */
    public static boolean setPhoneChanged(AddBankCardSecondFragment fragemnt, boolean changed){
        fragemnt.phoneChanged = changed;
        return  changed;
    }

    public static boolean isPhoneChanged(AddBankCardSecondFragment fragment){
        return fragment.phoneChanged;
    }

    public static FormatEditText getPhoneEdit(AddBankCardSecondFragment fragment) {
        return fragment.phoneEdit;
    }

    public static ImageView getClearPhoneButton(AddBankCardSecondFragment fragment) {
        return fragment.clearPhoneButton;
    }

    public static FormatEditText getCardNumberEdit(AddBankCardSecondFragment fragment) {
        return fragment.cardNumberEdit;
    }

    public static ImageView getClearCardButton(AddBankCardSecondFragment fragment) {
        return fragment.clearCardButton;
    }

    public static void updateClearButtonFor(AddBankCardSecondFragment fragment, EditText editText, ImageView clearButton){
        fragment.updateClearButton(editText, clearButton);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Unlike updateClearButton, gaining focus with empty text leaves the clear button's
        // visibility as it was; losing focus hides a visible button.
        int id = view.getId();
        if(id == 2131166210){
            if(!hasFocus){
                if(clearCardButton.getVisibility() == View.VISIBLE)
                    clearCardButton.setVisibility(View.GONE);
            }else{
                if(cardNumberEdit.getText().toString().length() > 0)
                    clearCardButton.setVisibility(View.VISIBLE);
            }
        }else if(id == 2131166215){
            if(!hasFocus){
                if(clearPhoneButton.getVisibility() == View.VISIBLE)
                    clearPhoneButton.setVisibility(View.GONE);
            }else{
                if(phoneEdit.getText().toString().length() > 0)
                    clearPhoneButton.setVisibility(View.VISIBLE);
            }
        }
        // The analytics event fires only when a field gains focus.
        if(hasFocus){
            if(id == 2131166210){
                reportClickEvent("add_bankcard_card_num_input_onclick");
            }else if(id == 2131166215){
                reportClickEvent("add_bankcard_phone_num_input_onclick");
            }
        }
    }
}
