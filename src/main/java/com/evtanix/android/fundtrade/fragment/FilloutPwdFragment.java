/*
 * Asks the user for the trade password and checks it with the server before the add-bank-card flow
 * starts. submitPassword checks the length, encrypts the password and sends it. onData then checks
 * the reply, and on success stores the encrypted password on FundTradeActivity.accountInfo and
 * moves to AddBankCardFristFragment. The forgot-password button leads to
 * ForgetPasswordUserInfoFragment instead. The isNextStep flag, together with the retained
 * rootView, decides whether this screen pops itself when its view is rebuilt after coming back
 * from the back stack.
 */
package com.evtanix.android.fundtrade.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PasswordEncryptor;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

public class FilloutPwdFragment extends BaseFragment implements ResponseListener,OnClickListener {
	
	private EditText pwdEdit;
	private ImageView clearImage;
	private Button forgotPwdButton,nextButton;
	private View rootView;
	/**
	 * Holds the encrypted, upper-cased password after submitPassword has run, not the clear text.
	 * That is why saveTradePassword stores the encrypted form.
	 */
	private String pwdInput;
	private static String KEY_PASSWORD = "password";
	private static String SUCCESS_CODE = "0000";
	private static String KEY_CODE = "code";
	private static String KEY_MESSAGE = "message";
	/**
	 * Starts as true. It is set to false only by the forgot-password button and back to true by
	 * the next button.
	 */
	private boolean isNextStep = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When the view is rebuilt after an earlier one existed and isNextStep is true, the screen
		// pops itself, so backing out of the add-card step skips this screen. After
		// forgot-password, isNextStep is false and the screen is shown again.
		if(rootView!=null && isNextStep){
			getFragmentManager().popBackStack();
		}
		
		rootView = inflater.inflate(ResourceIds.Layout2.ft_fillout_password, null);
		pwdEdit = (EditText) rootView.findViewById(ResourceIds.Id.fillout_pwd);
		forgotPwdButton = (Button) rootView.findViewById(ResourceIds.Id.ft_login_forgotpassword);
		nextButton = (Button) rootView.findViewById(ResourceIds.Id.ft_add_bankcard_next_step);
		clearImage = (ImageView) rootView.findViewById(ResourceIds.Id.search_clear_image);
		ImageView backBtn = (ImageView) rootView.findViewById(ResourceIds.Id.left_btn);
		
		clearImage.setOnClickListener(this);
		forgotPwdButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		backBtn.setOnClickListener(this);

		pwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is shown only while the field has text.
				if(!TextUtils.isEmpty(pwdEdit.getText().toString())){
					clearImage.setVisibility(View.VISIBLE);
				}else{
					clearImage.setVisibility(View.GONE);
				}
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super .onPause();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The soft keyboard is hidden before any button is handled, including back.
		StringUtils.hideSoftInput(getActivity(), pwdEdit);
		int id = v.getId();
		if(id == ResourceIds.Id.ft_login_forgotpassword){
			postEventMethod("trade_forgotpassword_onclick");
			isNextStep = false;
			goToForgetPassword();
		}else if(id == ResourceIds.Id.ft_add_bankcard_next_step){
			postEventMethod("add_bankcard_manager_pwd");
			isNextStep = true;
			submitPassword();
		}else if(id == ResourceIds.Id.left_btn){
			getFragmentManager().popBackStack();
		}else if(id == ResourceIds.Id.search_clear_image){
			pwdEdit.setText("");
			StringUtils.hideSoftInput(getActivity(), pwdEdit);
		}
	}

    @Override
	public void onData(byte[] data, String url) {
        if(data == null){
        	if(isAdded()){
				showToast(getString(ResourceIds.Str.ft_response_error_tip),false);
			}
        }else{
        	try {
				String str = new String(data, "UTF-8");
				if(isAdded()){
					JSONObject obj = new JSONObject(str);
					// optString returns "" for missing keys, so a reply without a message shows
					// the generic error, even when its code is "0000".
					String status = obj.optString(KEY_CODE);
					String msg = obj.optString(KEY_MESSAGE);
					
					if(TextUtils.isEmpty(msg)){
						showToast(getString(ResourceIds.Str.ft_response_error_tip),false);
					}else{
						if(SUCCESS_CODE.equals(status)){
							// The password is stored only after the server confirms it, and before
							// the next step opens.
							saveTradePassword(pwdInput);
							goToAddBankCard();
						}else{
							showToast(msg,true);
						}
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				// Unlike the other branches, this toast is shown without checking isAdded.
				e.printStackTrace();
				showToast(getString(ResourceIds.Str.ft_response_error_tip),false);
			}
        }
        
	}

	@Override
	public void onError(Object error, String url) {		
	}
	
	/**
	 * 验证交易密码
	 */
	private void submitPassword(){
		postEventMethod("fill_pwd_next_step");
		pwdInput = pwdEdit.getText().toString();
		// A password shorter than six characters is refused on the device and sends no request.
		if(!TextUtils.isEmpty(pwdInput) && pwdInput.length()>=6){
			pwdInput = PasswordEncryptor.encrypt(pwdInput).toUpperCase();
			String accountNumber = UserInfoUtil.getAccountId(getActivity());
			// The second emptiness check covers an encryptor result that is empty.
			if(TextUtils.isEmpty(pwdInput)){
				showToast(getString(ResourceIds.Str.ft_trade_pwd_error2), true);
			}else{
				String verifyPwdURL = "/rs/tradeacc/checkpassword/"+accountNumber;
				verifyPwdURL = StringUtils.buildUrl(verifyPwdURL);
				// requestMethod is left at the RequestParams default here. The only form field is
				// "password", holding the encrypted value.
				RequestParams params = new RequestParams();
				params.url=verifyPwdURL;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(KEY_PASSWORD, pwdInput);
				params.params=map;
				RequestSender.send(params, this, getActivity(), true);
				
			}
		}else{
			showToast(getString(ResourceIds.Str.ft_trade_pwd_error2), false);
		}
	}
	
	/**
	 * 密码验证成功后，进入添加银行卡流程
	 */
	private void goToAddBankCard(){
		postEventMethod("add_bankcard_manager_content_add_onclick");
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();  
		FragmentTransaction transaction = fragmentManager.beginTransaction();  
		AddBankCardFristFragment cardFristFragment = new AddBankCardFristFragment();
		// The fragment removes itself and replaces the content in the same transaction. The back
		// stack entry "fill" brings it back, and onCreateView then pops it again because
		// isNextStep is true.
		transaction.remove(this);
		transaction.replace(ResourceIds.Id.content, cardFristFragment);
		transaction.addToBackStack("fill");
		transaction.commit();	
	}
	
	/**
	 * 跳转至忘记密码页面
	 */
	private void goToForgetPassword(){
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();  
		FragmentTransaction transaction = fragmentManager.beginTransaction();  
		ForgetPasswordUserInfoFragment fragment = new ForgetPasswordUserInfoFragment();
		Bundle bundle = new Bundle();
		// "fill_pwd_process" tells ForgetPasswordUserInfoFragment which flow opened it. The
		// arguments are set before commit, so the new fragment sees them when it is created.
		bundle.putString("process", "fill_pwd_process");
		transaction.replace(ResourceIds.Id.content, fragment);
		fragment.setArguments(bundle);
		transaction.addToBackStack("fillpassword");
		transaction.commit();
	}
	
	/**
	 * 交易密码保存
	 */
	private void saveTradePassword(String password){
		FundTradeActivity.accountInfo.setTradePassword(password);
	}
	
}
