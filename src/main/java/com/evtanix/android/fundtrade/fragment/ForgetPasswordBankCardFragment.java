/*
 * Runs one step of a password reset: the user enters a bank card number, the server checks that it
 * belongs to the customer passed in, and on success the phone-check step opens. onCreate reads the
 * customer details from the arguments, and the view is inflated once and reused. A text watcher
 * turns the Next button on and off while the user types. A click on Next validates the input and
 * sends the request. The answer arrives in onData or onError, and a "0000" code leads through
 * proceedToCheckPhone to a fragment transaction that carries the same details forward.
 */
package com.evtanix.android.fundtrade.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.view.FormatEditText;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RequestSender;
import unnamed.R;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;
import unnamed.Logger;

/**
 * 重置密码 验证银行卡
 */
public class ForgetPasswordBankCardFragment extends BaseFragment implements ResponseListener, TextWatcher, View.OnFocusChangeListener  {
    
    private FormatEditText mBankCardEdit = null; /* 银行卡号 */
    private ImageView mBankCardCleanImage = null; /* 银行卡号清除按钮 */
    private Button mNextStepBtn = null; /* 下一步（验证）*/
    
    private View mView = null;
    
    private String mPhoneNumber = null; /* 接收bundle传值 */
    private String mCustId = null;
    private String mUserName = null;
    private String mIdCard = null;
    
    //流程类型
    private String mProcess = null;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the host is not the trade activity, the host is told through UserInfoUtil so it can
        // adapt to this page.
        if(!(getActivity() instanceof FundTradeActivity)){  //不在交易Activity中时通知宿主界面
			UserInfoUtil.notifyActivity(Integer.valueOf(8), getActivity());
		}
        // Arguments are read here rather than in onCreateView, so the fields are set before any
        // view or click handler can use them.
        getArgument(getArguments());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, for example when the page returns from the back stack. It
        // must be detached from its old parent before being returned, because Android throws if a
        // view that already has a parent is added again.
        if(mView != null){
            ViewGroup mViewGroup = (ViewGroup) mView.getParent();  
            if(mViewGroup != null){  
                mViewGroup.removeView(mView);  
            }  
            return mView;  
        }
        mView = inflater.inflate(R.layout.ft_forget_password_bankcard, container, false);
        ImageView mBackBtn = (ImageView) mView.findViewById(R.id.left_btn); /* 返回 */
        mBackBtn.setOnClickListener(this);
        
        mBankCardEdit = (FormatEditText) mView.findViewById(R.id.ft_forget_password_bankcard_edit);
        mBankCardCleanImage = (ImageView) mView.findViewById(R.id.ft_forget_password_bankcard_cancel_image);
        mNextStepBtn = (Button) mView.findViewById(R.id.ft_forget_password_next_step);
        
        // The card field's display type is set before the listeners are attached.
        mBankCardEdit.setShowType(3);
        
        mBankCardCleanImage.setOnClickListener(this);
        
        mBankCardEdit.setOnFocusChangeListener(this);
        mBankCardEdit.addTextChangedListener(this);
        
        //下一步（验证按钮）
        mNextStepBtn.setOnClickListener(this); 
        // The button starts disabled and only the text watcher enables it.
        setNextStepBtnStatus(false);
        return mView;
    }
    
    //接收Bundle传值
    private void getArgument(Bundle bundle){
        if(bundle != null){
            // These keys must match the ones openCheckPhoneFragment writes, including the spelling
            // "bundler_cust_id", because the next step reads the same names. A missing key leaves
            // the field null.
            mPhoneNumber = bundle.getString("bundle_phone_number");
            mCustId = bundle.getString("bundler_cust_id");
            mUserName = bundle.getString("bundle_user_name");
            mIdCard = bundle.getString("bundle_id_card");
            mProcess = bundle.getString("process");
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onPause() {
        // The tag is set before super.onPause, so the base class sees this page's tag when it
        // handles the pause.
        this.setPageTag("p_pwfind2");
        super.onPause();
    }
    
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId= view.getId();
        if(viewId == R.id.left_btn){
            postEventMethod("pwd_find_second_back_onclick");
            //隐藏键盘
            InputMethodManager inputMethod = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before popping the back stack, so it does not stay open over
            // the previous page.
            inputMethod.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            getFragmentManager().popBackStack();
        }else if(viewId == R.id.ft_forget_password_bankcard_cancel_image){ /* 清空银行卡号 */
            // Clearing the text triggers afterTextChanged, which hides this icon and disables Next
            // again.
            mBankCardEdit.setText("");
        }else if(viewId == R.id.ft_forget_password_next_step){ /* 下一步（校验银行卡）*/
            submitBankCard();
        }
    }
    
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        updateClearIconOnFocus(view, hasFocus);
        if(hasFocus){
            postEventMethod("forgetpassword_bank_card_onclick");
        }
        
    }
    
    // 焦点变化时显示或隐藏清空按钮的处理
    private void updateClearIconOnFocus(View view, boolean hasFocus) {
        // On gaining focus the icon appears only if the field has text; an empty field leaves its
        // current state. On losing focus it hides only while the field itself is visible.
        switch (view.getId()) {
        
        case R.id.ft_forget_password_bankcard_edit:
            if (hasFocus) {
                String strEditName = mBankCardEdit.getText().toString();
                int len = strEditName.length();
                if (len > 0) {
                    mBankCardCleanImage.setVisibility(View.VISIBLE);
                }
            }

            else {
                if(mBankCardEdit.getVisibility() == View.VISIBLE){
                    mBankCardCleanImage.setVisibility(View.GONE);
                }
            }
            break;
        default:
            break;
        }
    }
    
    // 在文本改变时显示或隐藏清空按钮的处理
    private void updateClearIcon(EditText et, ImageView clearIcon) {
        // The icon shows only while the field has focus and is non-empty; every other case hides
        // it.
        if (et.isFocused()) {
            String str = et.getText().toString();
            int len = str.length();
            if (len > 0) {
                clearIcon.setVisibility(View.VISIBLE);
            } else {
                clearIcon.setVisibility(View.GONE);
            }
        }else{
            clearIcon.setVisibility(View.GONE);
        }
    }
    
    //下一步（提交按钮）
    private void setNextStepBtnStatus(boolean isOpen){
        // The null check covers calls from the text watcher before the views exist. A
        // non-clickable button never reaches onClick, so submitBankCard cannot run while disabled.
        if(mNextStepBtn != null) {
            if(isOpen){
                mNextStepBtn.setClickable(true);
                mNextStepBtn.setBackgroundResource(R.drawable.ft_red_btn_selector);
            }else{
                mNextStepBtn.setClickable(false);
                mNextStepBtn.setBackgroundResource(R.drawable.ft_gray_btn_normal);
            }
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }
    
    @Override
    public void afterTextChanged(Editable s) {
        if(mBankCardEdit != null) {
            updateClearIcon(mBankCardEdit, mBankCardCleanImage);
            
            String bankCardStr = mBankCardEdit.getText().toString().trim();
            // Only trimmed text longer than 18 characters enables Next: 19 characters turn it on,
            // 18 keep it off. The fuller check happens later in submitBankCard.
            if(!StringUtils.isEmpty(bankCardStr) && bankCardStr.length() > 18){
                setNextStepBtnStatus(true);
            }else{
                setNextStepBtnStatus(false);
            }
        }
    }
    
    //提交
    private void submitBankCard(){
        // getString needs an attached fragment, so a detached fragment returns before any toast or
        // request.
        if(!isAdded()){
            return;
        }
        if(!isNetworkAvailable(getActivity())){
            showToast(getString(R.string.ft_request_error_tip), false);
        } else{
            // The checks run in order: network, empty input, then card format. Only the first
            // failure shows a toast, and only input that passes all three is sent.
            String bankCardNumber = mBankCardEdit.getTextStr().trim();
            if (StringUtils.isEmpty(bankCardNumber)) {
                showToast(getString(R.string.ft_open_account_bankcard_empty_str), false);
              } else if (!StringUtils.isBankCardNumber(bankCardNumber)) {
                  showToast(getString(R.string.ft_tip_bankcard_number_error), false);
              } else {
                  postEventMethod("forgetpassword_bank_card_second_step_onclick");
                  verifyBankAccount(mCustId, bankCardNumber);
            }
        }
    }
    
    /**
     * 校验银行卡号是否属于当前证件用户
     * 
     * @param cusId 客户号 
     * @param bankCardNo 银行卡号 
     * 
     */
    private void verifyBankAccount(String cusId, String bankCardNo){
        // If either value is empty, nothing is sent and no dialog or toast appears, so the user
        // gets no feedback.
        if (!StringUtils.isEmpty(bankCardNo) && !StringUtils.isEmpty(cusId)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("bankAccount", bankCardNo);
            requestBankAccountCheck(cusId, params);
        }
    }
    
    /**
     * 是否有网络连接
     * @param context 上下文
     * @return true ：有网络连接 反之没有网络链接
     */
    private boolean isNetworkAvailable(Context context) {
        // Debug builds always count as online, skipping the connectivity check.
        if(Logger.isDebug()){
            return true;
        }
        final ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo currentNetworkInfo = cm.getActiveNetworkInfo();
        boolean isNetworkAvaiable = false;
        // With no active network, getActiveNetworkInfo returns null, which counts as offline.
        if (currentNetworkInfo != null) {
            isNetworkAvaiable = currentNetworkInfo.isAvailable();
        }
        return isNetworkAvaiable;
    }
    
    //校验银行卡参数
    private void requestBankAccountCheck(String cusId, HashMap<String, String> params){
        // The progress dialog opened here is closed in both onData and onError, so every reply
        // ends it.
        showTradeProcessDialog(getString(R.string.ft_forget_password_check_bankcard_str), getString(R.string.ft_do_not_close_widow));
        String tradeUrl = "/rs/tradeacc/resetpwd/verifyBankacco/";
        // The customer number becomes the last path segment: customer "123" gives
        // "/rs/tradeacc/resetpwd/verifyBankacco/123" before buildUrl. The card number goes in the
        // params map.
        String url = tradeUrl + cusId;
        url = StringUtils.buildUrl(url);
        RequestParams requestParams = new RequestParams();
        requestParams.url = url;
        requestParams.requestMethod = 0;
        requestParams.params = params;
        RequestSender.send(requestParams, this, getActivity(), false);
    }
    
    @Override
    public void onData(byte[] data, String url) {
        dismissTradeProcessDialog();
        if(data == null){
            // An empty reply is shown as a card error, not a network error.
            showBankCardError();
        } else{
            handleCheckResponse(data, url);
        }
    }
    
    @Override
    public void onError(Object msg, String url) {
        dismissTradeProcessDialog();
        if(isAdded()){
            showToast(getString(R.string.ft_request_error_tip), false);
        }
    }
    
    //银行卡号校验返回错误
    private void showBankCardError(){
        if(isAdded()){
            showToast(getString(R.string.ft_forget_password_check_bank_error_str), false);
        }
    }
    
    private void handleCheckResponse(byte[] data, String url){
        // The bytes are decoded with the platform default charset.
        String responeMsg = new String (data);
        if(responeMsg != null){
            try {
                JSONObject responeJson = new JSONObject(responeMsg);
                // getString throws when "code" is missing, which falls into the catch below and
                // shows the same card error as a non-"0000" code. A missing "singleData" only
                // leaves capitalMethod empty.
                String code = responeJson.getString("code");
                JSONObject singleDataObj = responeJson.optJSONObject("singleData");
                if ("0000".equals(code)) {
                    if(isAdded()){
                        String capitalMethod = singleDataObj != null ? singleDataObj.optString("capitalMethod") : "";
                        // The number sent forward is re-read from the field with all spaces
                        // removed. Example: "6222 0200 1234 5678" becomes "6222020012345678".
                        String bankCardNumber = mBankCardEdit.getText().toString().trim().replace(" ", "");
                        proceedToCheckPhone(mCustId, mPhoneNumber, mUserName, mIdCard, capitalMethod, bankCardNumber);
                    }
                } else{
                    if(isAdded()){
                        showToast("银行卡号有误！", false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if(isAdded()){
                    showToast("银行卡号有误！", false);
                }
            }
        }
    }
    
    //进入校验手机号码界面
    private void proceedToCheckPhone(final String cusId, final String phoneNumber, final String userName, final String idCard, 
            final String capitalMethod, final String bankCardNumber){
        // Any empty field except capitalMethod stops the flow with no message. For example,
        // missing phone arguments mean a successful check never leaves this page.
        if(StringUtils.isEmpty(cusId) || StringUtils.isEmpty(phoneNumber) || StringUtils.isEmpty(userName) || StringUtils.isEmpty(idCard) || StringUtils.isEmpty(bankCardNumber)){
            return;
        }
        
        // Network callbacks may arrive on a worker thread, and fragment transactions must run on
        // the main thread. So the call is posted to the UI handler when needed and run directly
        // otherwise.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    openCheckPhoneFragment(cusId, phoneNumber, userName, idCard, capitalMethod, bankCardNumber);
                }
            });
        } else{
            openCheckPhoneFragment(cusId, phoneNumber, userName, idCard, capitalMethod, bankCardNumber);
        }
    }
    
    private void openCheckPhoneFragment(String cusId, String phoneNumber, String userName, 
            String idCard, String capitalMethod, String bankCardNumber){
        // 传值Bundle
        Bundle bundle = new Bundle();
        bundle.putString("bundle_phone_number", phoneNumber); // 手机号码
        bundle.putString("bundler_cust_id", cusId); //客户号
        bundle.putString("bundle_user_name", userName); // 姓名
        bundle.putString("bundle_id_card", idCard); // idcard
        bundle.putString("bundle_bank_account", bankCardNumber); // 银行卡号
        bundle.putString("bundle_bank_capitalmethod", capitalMethod); // 银行capitalMethod
        
        if(!TextUtils.isEmpty(mProcess)){
            bundle.putString("process", mProcess); // 流程类型
        }
        
        // A posted call may run after the user has left or backgrounded the page.
        if(!isAdded()){
            return;
        }
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = new ForgetPasswordCheckPhoneFragment();
        fragment.setArguments(bundle);
        // The new step replaces this page in the content container. The back stack entry lets the
        // back button return here, where the cached view is reused.
        transaction.replace(R.id.content, fragment);
        transaction.addToBackStack("forgetpasswrod_phoneNumber");
        // commitAllowingStateLoss allows the commit even after the activity has saved its state,
        // avoiding an IllegalStateException when the reply arrives late. In that case the
        // transaction may be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }
    
}
