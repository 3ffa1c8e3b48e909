/*
 * Runs the final confirm step of a fund purchase: it shows the order held in a BuyBean, reads the
 * trade password, sends one of three purchase requests and routes the reply to a success screen or
 * an error dialog. A click on the confirm button chooses the request: money-fund-to-stock when pay
 * mode is "9", the "shen" builder when the fund's buy URL is "shen", otherwise the "ren" builder.
 * Every reply comes back through onData or onError, with this fragment as the listener. For pay
 * mode "0", a success reply starts a second request to the withhold endpoint, and the serial
 * number saved from the first reply is passed on when that second one succeeds. The fields
 * processingDialog, appSheetSerialNo and payErrorPending carry state between the send, the reply
 * callbacks and the lifecycle methods.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.BuyBean;
import com.evtanix.android.fundtrade.obj.ParamOpenFundAccBean;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResponseListener;
import unnamed.RequestSender;
import unnamed.DateFormatUtil;
import unnamed.UserInfoUtil;
import unnamed.PasswordEncryptor;
import unnamed.ConfigUtils;
import unnamed.CustomDialog;
import unnamed.DebugLog;
import unnamed.ResourceIds;
import unnamed.Logger;
import unnamed.StringUtils;

/**
 * Acts as its own click listener and its own network ResponseListener, so every request it sends
 * reports back to onData or onError here.
 */
public class BuyThirdFragment extends BaseFragment implements ResponseListener, View.OnClickListener {

    /**
     * View references are filled in onCreateView, and initUI only writes to them after they are
     * set.
     */
    private TextView fundNameView = null, fundCodeView = null, confirmVolView = null, bankNameView = null;
    private EditText passwordEdit = null;
    private Button confirmButton = null;
    /**
     * Created lazily by showProcessingDialog and set back to null when dismissed, so the next show
     * builds a new dialog with a new text.
     */
    private Dialog processingDialog = null;
    private BuyBean buyBean = null;
    /**
     * appSheetSerialNo is saved from the first success reply so that the later withhold reply can
     * hand it on to onBuySuccess. The credit fields are read from the arguments and may become
     * null there.
     */
    private String appSheetSerialNo = null, processName = null, isCredit = "", creditType = "";
    private View tradeTimeTipLayout = null;//提示信息
    /**
     * Server time string passed in by the previous step. It is compared against today's cutoff
     * window to decide whether the trade-time tip is shown.
     */
    private String serverTime = null;//服务器时间
    /**
     * True only after the withhold request has been sent. It makes onError show the payment help
     * dialog instead of the generic toast. Each confirm click resets it.
     */
    private boolean payErrorPending = false;
    private TextView forgetPwdView = null;//忘记密码
    /**
     * These three flags are not used here. They are only forwarded unchanged to the success
     * fragment's arguments.
     */
    private boolean addBankCardFlag = false;
    private boolean showRiskFlag = false;
    private boolean buyAgainFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default, and buyBean stays null, which
        // checkBuyBean in onResume then rejects.
        Bundle bundle = getArguments();
        if (bundle != null) {
            processName = bundle.getString("process");
            buyBean = (BuyBean) bundle.get("BuyBean");
            isCredit = bundle.getString("isCredit");
            creditType = bundle.getString("creditType");
            serverTime = bundle.getString("serverTime");
            addBankCardFlag = bundle.getBoolean("isAddBankCard");
            showRiskFlag = bundle.getBoolean("isShowRisk");
            buyAgainFlag = bundle.getBoolean("isBuyAgain");
        }
        // The activity notification with value 8 is sent only when this fragment is hosted outside
        // FundTradeActivity.
        if (!(getActivity() instanceof FundTradeActivity)) {
            UserInfoUtil.notifyActivity(Integer.valueOf(8), getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup aContainer, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.Layout2.ft_buy_third_layout, aContainer, false);
        ImageView backview = (ImageView) view.findViewById(ResourceIds.Id.left_btn);
        backview.setOnClickListener(this);

        fundNameView = (TextView) view.findViewById(ResourceIds.Id.ft_buy_title_fund_name);
        fundCodeView = (TextView) view.findViewById(ResourceIds.Id.ft_buy_title_fund_code);

        confirmVolView = (TextView) view.findViewById(ResourceIds.Id.ft_buy_confirm_vol_text);
        bankNameView = (TextView) view.findViewById(ResourceIds.Id.ft_buy_confirm_bank_text);

        passwordEdit = (EditText) view.findViewById(ResourceIds.Id.ft_buy_confirm_password_edit);

        confirmButton = (Button) view.findViewById(ResourceIds.Id.ft_confirm_buy);

        tradeTimeTipLayout = view.findViewById(ResourceIds.Id.tip_tradetime_layout) ;
        forgetPwdView = (TextView) view.findViewById(ResourceIds.Id.ft_trade_forget_pwd_text);
        forgetPwdView.setOnClickListener(this);
        // initUI must run after all views are looked up, because it writes to the views and to
        // passwordEdit.
        initUI(buyBean);

        confirmButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus and forced soft input are applied on every resume so the password field is ready
        // for typing. checkBuyBean runs afterwards and may hide the keyboard again and leave the
        // screen.
        passwordEdit.setFocusableInTouchMode(true);
        passwordEdit.setFocusable(true);
        passwordEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(passwordEdit, InputMethodManager.SHOW_FORCED);
        checkBuyBean(buyBean);
    }

    /**
     * A bean is usable only when it exists and has a non-empty confirm amount. Otherwise a network
     * error toast is shown, the keyboard is hidden and the back stack is popped, so the screen is
     * left without a request being sent.
     */
    private boolean checkBuyBean(BuyBean bean){
        boolean result = false;
        if(bean == null || StringUtils.isEmpty(bean.getConfirmAmount())){
            showToast("网络连接出错，请重试！",false);
            hideKeyboard();
            getFragmentManager().popBackStack();
        } else{
            result = true;
        }
        return result;
    }

    @Override
    public void onPause() {
        // The page tag is set before the superclass pause runs.
        setPageTag("p_trade_buy_sure");
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == ResourceIds.Id.left_btn) {
            hideKeyboard();
            getFragmentManager().popBackStack();
            return;
        } else if (viewId == ResourceIds.Id.ft_confirm_buy) {
            StringUtils.hideSoftInput((Context) getActivity(), (View) passwordEdit);
            // The analytics event is posted before the bean check, using the fund code from the
            // bean.
            postEventMethod("trade_buy_fund", buyBean.getParamOpenFundAccBean().getFundCode());
            // Resetting here means a network error on this new attempt shows the generic toast
            // unless the flow reaches the withhold step again.
            payErrorPending = false;
            if(checkBuyBean(buyBean)){
                if (isPasswordEntered()) {
                    // The order of checks matters: pay mode "9" wins over the buy URL, so a
                    // money-fund payment never reaches the shen or ren builders, even when the buy
                    // URL is "shen".
                    if(isMoneyFundPay()){
                        confirmMoneyToStock();
                    } else if ("shen".equals(buyBean.getParamOpenFundAccBean().getBuyUrl())) {
                        confirmBuyForShen();
                    } else {
                        confirmBuyForRen();
                    }
                } else {
                    // An empty password field only shows a prompt dialog, and no request is sent.
                    createNoTitleDialog(getActivity(), getString(ResourceIds.Str.ft_input_password), getString(ResourceIds.Str.ft_confirm), null);
                }
            }
        }else if(viewId == ResourceIds.Id.ft_trade_forget_pwd_text){
            // The forgot-password link hands control to UserInfoUtil with the host activity.
            UserInfoUtil.openForgetPassword(getActivity());
        }
    }

    /**
     * Fills the header and the payment line from the bean. For pay mode "9" it shows the money
     * fund name with its icon, otherwise the bank name with a card icon. It also decides whether
     * the cutoff tip is visible.
     */
    private void initUI(BuyBean buyBean) {
        if (buyBean == null) {
            Log.e("BuyThirdFragment", "initUI buyBean is NULL");
            return;
        }
        ParamOpenFundAccBean pofb = buyBean.getParamOpenFundAccBean();
        String fundName = pofb.getFundName();
        String fundCode = pofb.getFundCode();
        fundNameView.setText(fundName);
        fundCodeView.setText(fundCode);
        confirmVolView.setText(buyBean.getConfirmAmount());
        if(isMoneyFundPay()){
            // Reads the money fund name from the buyBean field, not from the parameter, which
            // holds the same object when called from onCreateView.
            bankNameView.setText(formatMoneyFundName(this.buyBean.getFundName()));
            bankNameView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(ResourceIds.Drawable2.shouyibao), null, null, null);
        } else {
            bankNameView.setText(formatBankName(buyBean.getBankName()));
            bankNameView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(ResourceIds.Drawable2.ft_buy_bank_card), null, null, null);
        }
        if (ConfigUtils.isIjijin()) {
            passwordEdit.setHint(getString(ResourceIds.Str.ijijin_passwd));
        }else {
            passwordEdit.setHint(getString(ResourceIds.Str.ft_confirm_password_edit));
        }

        setTipVisible(isInCutoffWindow());
    }

    private boolean isMoneyFundPay(){
        // String.valueOf(9) gives "9", so only a pay mode of exactly "9" counts. A null bean gives
        // false, so callers are safe to call it before any check.
        return (buyBean != null && String.valueOf(9).equals(buyBean.getPayMode()));
    }

    /*
    *  设置提示信息显示隐藏
    * */
    private void setTipVisible(boolean show){
        // The tip view may be missing from the layout, so a null view is simply skipped.
        if(null != tradeTimeTipLayout){
            tradeTimeTipLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /*
    *  判断服务器时间是否处于当天 14:50:00 至 15:01:00 之间
    *  服务器时间为空时返回 false
    * */
    private boolean isInCutoffWindow(){
        // Stays false when serverTime is null or empty, when any of the three parse calls throws,
        // or when any of them returns null.
        boolean result = false;
        if(null != serverTime){
            if(!DateFormatUtil.isEmpty(serverTime)){
                Date startTime = null, endTime = null, serverTimeObj = null;
                try {
                    String today = DateFormatUtil.getToday();
                    // Both bounds are built from today's date string plus a fixed clock time. For
                    // example, a server time of 14:55 on that same day lies between 14:50:00 and
                    // 15:01:00, so the tip shows, while 15:30 does not.
                    String start = today+" 14:50:00";
                    String end = today+" 15:01:00";
                    startTime = DateFormatUtil.parse(start);
                    endTime = DateFormatUtil.parse(end);
                    serverTimeObj = DateFormatUtil.parse(serverTime);
                    if(null != startTime && null != endTime && null != serverTimeObj){
                        result = DateFormatUtil.isBetween(startTime, endTime, serverTimeObj);
                    }
                }catch(ParseException e){
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    // 在银行名称前拼接“使用”
    private String formatBankName(String bankName){
        // Empty or null names are returned as they are. A name "X" becomes "使用X".
        if(!StringUtils.isEmpty(bankName)) {
            try {
                bankName = "使用" + bankName;
            } catch (Exception e) {

            }
        }
        return bankName;
    }

    private String formatMoneyFundName(String fundName){
        // Result is the resource text, then four spaces, then the fund name. An empty or null name
        // is returned unchanged, without the prefix.
        return !StringUtils.isEmpty(fundName) ? getResources().getString(ResourceIds.Str.fund_use_money_fund_to_pay)+"    "+fundName : fundName;
    }

    /**
     * Sends the guide object built in onData as the "rsPayDTO" form value to the withhold
     * endpoint. Its reply comes back to onData, which tells it apart by the URL.
     */
    private void payForQuickPay(JSONObject jsonObj) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // The logged form of the object comes from StringUtils.payRequestForLog, not from the
            // raw JSON.
            Logger.debug("BuyThirdFragment", "jsonObj = " + StringUtils.payRequestForLog(jsonObj));
            params.put("rsPayDTO", jsonObj.toString());
            String url = StringUtils.buildUrl("/rs/pay/allinpay/withhold");
            RequestParams rp = new RequestParams();
            rp.requestMethod = 1;
            rp.params = params;
            rp.url = url;
            // Any exception here is only logged. The processing dialog opened by the first request
            // stays as it is.
            RequestSender.send(rp, this, getActivity(), true);
        } catch (Exception e) {
            DebugLog.log("payForQuickPay error, Exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void confirmBuyForShen() {
        // Pay mode "0" gets the buy wait text and any other mode gets the trade wait text. Because
        // the dialog is reused while it is non-null, the text only changes after a dismiss.
        if (buyBean.getPayMode().equals("0")) {
            showProcessingDialog(getString(ResourceIds.Str.ft_buy_wait_tips));
        } else {
            showProcessingDialog(getString(ResourceIds.Str.ft_trade_wait_tips));
        }
        String resultUrl;
        HashMap<String, String> params;
        JSONObject obj ;
        String transPasswordPlain = passwordEdit.getText().toString();
        obj = new JSONObject();
        ParamOpenFundAccBean pofb = buyBean.getParamOpenFundAccBean();
        try {
            obj.put("fundCode", pofb.getFundCode());
            obj.put("fundName", pofb.getFundName());
            obj.put("registrar", pofb.getRegistrar());
            obj.put("supportShareType", pofb.getSupportShareType());
            obj.put("taCode", pofb.getTaCode());
            obj.put("transActionAccountId", buyBean.getTransActionAccountId());
            // The password is sent encrypted by PasswordEncryptor and upper-cased with the default
            // locale. The plain text is never put into the request.
            obj.put("tradePassword", PasswordEncryptor.encrypt(transPasswordPlain).toUpperCase(Locale.getDefault()));
            // A null confirm amount is sent as "0".
            obj.put("money", buyBean.getConfirmAmount() == null?"0":buyBean.getConfirmAmount());
            obj.put("userName", UserInfoUtil.getUserId(getActivity()));
            // The credit pair is added only when both values are non-null and non-empty, because
            // either can be null after being read from the arguments.
            if (isCredit != null && creditType != null && !"".equals(isCredit) && !"".equals(creditType)) {
                obj.put("isCredit", isCredit);
                obj.put("creditType", creditType);
            }
            obj.put("operator", StringUtils.getOperator(getActivity()));
            // 日志中不输出交易密码
            JSONObject logObj = new JSONObject(obj.toString());
            logObj.remove("tradePassword");
            Logger.debug("BuyThirdFragment", "obj =" + logObj.toString());
            params = new HashMap<String, String>();
            params.put("rsBuyDTO", obj.toString());
            // The user id is put into the URL path as well as into the "userName" field.
            resultUrl = StringUtils.buildUrl("/rs/trade/ren/" + UserInfoUtil.getUserId(getActivity()) + "/result");
            RequestParams rp = new RequestParams();
            rp.requestMethod = 1;
            rp.params = params;
            rp.url = resultUrl;
            RequestSender.send(rp, this, getActivity(), true);
        } catch (Exception e) {
            DebugLog.log("confirmBuyForShen error, Exception = " + e.getMessage());
            e.printStackTrace();
            // Closing the dialog on failure lets the user press confirm again. Otherwise the
            // non-cancelable dialog would stay up with no reply coming.
            dismissProcessingDialog();
        }

    }

    /**
     * Builds the same request as confirmBuyForShen, except that no credit fields are added. It
     * posts it as "rsBuyDTO" to the same result URL.
     */
    private void confirmBuyForRen() {
        if (buyBean.getPayMode().equals("0")) {
            showProcessingDialog(getString(ResourceIds.Str.ft_buy_wait_tips));
        } else {
            showProcessingDialog(getString(ResourceIds.Str.ft_trade_wait_tips));
        }
        String resultUrl;
        HashMap<String, String> params;
        JSONObject obj;
        String transPasswordPlain = passwordEdit.getText().toString();
        obj = new JSONObject();
        ParamOpenFundAccBean pofb = buyBean.getParamOpenFundAccBean();
        try {
            obj.put("fundCode", pofb.getFundCode());
            obj.put("fundName", pofb.getFundName());
            obj.put("registrar", pofb.getRegistrar());
            obj.put("supportShareType", pofb.getSupportShareType());
            obj.put("taCode", pofb.getTaCode());
            obj.put("transActionAccountId", buyBean.getTransActionAccountId());
            obj.put("tradePassword", PasswordEncryptor.encrypt(transPasswordPlain).toUpperCase(Locale.getDefault()));
            obj.put("money", buyBean.getConfirmAmount() == null?"0":buyBean.getConfirmAmount());
            obj.put("userName", UserInfoUtil.getUserId(getActivity()));
            obj.put("operator", StringUtils.getOperator(getActivity()));
            // 日志中不输出交易密码
            JSONObject logObj = new JSONObject(obj.toString());
            logObj.remove("tradePassword");
            Logger.debug("BuyThirdFragment", "obj =" + logObj.toString());
            params = new HashMap<String, String>();
            params.put("rsBuyDTO", obj.toString());
            resultUrl = StringUtils.buildUrl("/rs/trade/ren/" + UserInfoUtil.getUserId(getActivity()) + "/result");
            RequestParams rp = new RequestParams();
            rp.requestMethod = 1;
            rp.params = params;
            rp.url = resultUrl;
            RequestSender.send(rp, this, getActivity(), true);
        } catch (Exception e) {
            DebugLog.log("confirmBuyForRen error, Exception = " + e.getMessage());
            e.printStackTrace();
            dismissProcessingDialog();
        }

    }

    /**
     * Unlike the other two builders, this one opens no processing dialog before sending. It posts
     * "rsTransDTO" to the money-to-stock endpoint.
     */
    private void confirmMoneyToStock(){
        String resultUrl;
        HashMap<String, String> params;
        JSONObject obj ;
        String transPasswordPlain = passwordEdit.getText().toString();
        obj = new JSONObject();
        ParamOpenFundAccBean pofb = buyBean.getParamOpenFundAccBean();
        try {
            // Field mapping: the target fund code and target share type come from the
            // ParamOpenFundAccBean, while "fundCode" and "supportShareType" come from the
            // BuyBean's own fund code and target share type.
            obj.put("codeOfTargetFund", pofb.getFundCode());
            obj.put("fundName", pofb.getFundName());
            obj.put("taCode", pofb.getTaCode());
            obj.put("transactionAccountId", buyBean.getTransActionAccountId());
            obj.put("tradePassword", PasswordEncryptor.encrypt(transPasswordPlain).toUpperCase(Locale.getDefault()));
            obj.put("money", buyBean.getConfirmAmount() == null?"0":buyBean.getConfirmAmount());
            obj.put("userName", UserInfoUtil.getUserId(getActivity()));
            obj.put("fundCode",buyBean.getFundCode());
            obj.put("targetShareType",pofb.getSupportShareType());
            obj.put("fundType",pofb.getFundType());
            obj.put("supportShareType",buyBean.getTargetShareType());
            obj.put("operator", StringUtils.getOperator(getActivity()));
            if (isCredit != null && creditType != null && !"".equals(isCredit) && !"".equals(creditType)) {
                obj.put("isCredit", isCredit);
                obj.put("creditType", creditType);
            }
            params = new HashMap<String, String>();
            // The literal "userId" in the path is replaced by the real id, so an id "u1" gives
            // "/rs/trade/moneytostock/u1/result".
            resultUrl = StringUtils.buildUrl("/rs/trade/moneytostock/userId/result".replace("userId",UserInfoUtil.getUserId(getActivity())));
            params.put("rsTransDTO",obj.toString());
            RequestParams rp = new RequestParams();
            rp.requestMethod = 1;
            rp.params = params;
            rp.url = resultUrl;
            RequestSender.send(rp, this, getActivity(), true);
        } catch (Exception e) {
            DebugLog.log("confirmBuyForRen error, Exception = " + e.getMessage());
            e.printStackTrace();
            dismissProcessingDialog();
        }
    }

    @Override
    public void onData(byte[] resultObj, String url) {
        // A null body is treated like a failed response, but the UI is touched only while the
        // fragment is still attached.
        if(resultObj == null) {
            if (this.isAdded()) {
                dismissProcessingDialog();
                showToast(getString(ResourceIds.Str.ft_response_error_tip), false);
            }
        } else if (resultObj != null) {
            try {
                // The reply must be UTF-8 JSON with string "message" and "code". A missing key
                // throws JSONException, which closes the dialog and shows an error toast.
                String resultStr = new String(resultObj, "utf-8");
                JSONObject resultObject = new JSONObject(resultStr);
                String msg = resultObject.getString("message");
                String code = resultObject.getString("code");
                // When the fragment is detached, a parsed reply is dropped without touching the
                // UI, and the processing dialog is left for onDestroyView to close.
                if (this.isAdded()) {
                    // Replies from the withhold endpoint are told apart by URL, because every
                    // request here shares this one listener.
                    if(!url.contains("/rs/pay/allinpay/withhold")){
                        if (code.equals("0000")) {
                            // For pay mode "0", a success here is not final. The dialog stays open
                            // and a withhold request is built from "singleData", so any missing
                            // key throws JSONException, which goes to the error toast.
                            if (buyBean.getPayMode().equals("0")) {
                                JSONObject singleData = resultObject.getJSONObject("singleData");
                                appSheetSerialNo = singleData.getString("appSheetSerialNo");
                                JSONObject jsonGuideObj = new JSONObject();
                                // A null confirm amount is sent as the integer 0 here, unlike the
                                // string "0" used in the purchase requests.
                                jsonGuideObj.put("txAmount", buyBean.getConfirmAmount() == null?0:buyBean.getConfirmAmount());
                                jsonGuideObj.put("appSheetSerialNo", appSheetSerialNo);
                                jsonGuideObj.put("bankID", singleData.getString("bankID"));
                                jsonGuideObj.put("capitalAcc", singleData.getString("capitalAcc"));
                                jsonGuideObj.put("certificateNo", singleData.getString("certificateNo"));
                                jsonGuideObj.put("cardNo", singleData.getString("cardNo"));
                                jsonGuideObj.put("certificateTypeID", singleData.getString("certificateTypeID"));
                                jsonGuideObj.put("fundNo", singleData.getString("fundNo"));
                                jsonGuideObj.put("billNo",singleData.getString("billNo"));
                                // Set just before sending, so a network failure of the withhold
                                // call shows the payment help dialog.
                                payErrorPending = true;
                                payForQuickPay(jsonGuideObj);
                            } else {
                                // Only the money fund path reads a serial number from this reply.
                                // Other modes pass null to onBuySuccess.
                                if(isMoneyFundPay()){
                                    JSONObject singleData = resultObject.getJSONObject("singleData");
                                    appSheetSerialNo = singleData.getString("appSheetSerialNo");
                                    dismissProcessingDialog();
                                    onBuySuccess(appSheetSerialNo);
                                } else {
                                    dismissProcessingDialog();
                                    onBuySuccess(null);
                                }
                            }
                        } else if (code.equals("2000")
                                && msg.contains(getString(ResourceIds.Str.ft_password_error))) {
                            dismissProcessingDialog();
                            showPasswordErrorDialog(msg);
                        } else {
                            dismissProcessingDialog();
                            showBuyFailDialog(msg, code);
                        }

                    }else{
                        // Success of the withhold call completes the purchase using the serial
                        // number saved from the first reply.
                        if (code.equals("0000")) {
                            dismissProcessingDialog();
                            onBuySuccess(appSheetSerialNo);
                        } else if (code.equals("2000")
                                && msg.contains(getString(ResourceIds.Str.ft_password_error))) {
                            dismissProcessingDialog();
                            showPasswordErrorDialog(msg);
                        } else {
                            dismissProcessingDialog();
                            showBuyFailDialog(msg, code);
                        }
                    }
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                dismissProcessingDialog();
                if (this.isAdded()) {
                    showToast(getString(ResourceIds.Str.ft_response_error_tip), false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dismissProcessingDialog();
                if (this.isAdded()) {
                    showToast(getString(ResourceIds.Str.ft_response_error_tip), false);
                }
            }

        }
    }

    /**
     * Marks the trade as successful, posts the event, then picks a destination. Pay mode "9" and
     * pay mode "0" replace the content with a success fragment. Any other mode shows a dialog and
     * then calls navigateAfterBuy.
     */
    private void onBuySuccess(String appSheetSerialNo){
        UserInfoUtil.onTradeSuccess();
        postEventMethod("buy_confirm_success", buyBean.getParamOpenFundAccBean().getFundCode());
        if(isMoneyFundPay()){
            Bundle monetFundBundle = new Bundle();
            // Only the process value "process_singleFundDetail_add" is passed through, and every
            // other value becomes "process_fundtradebuy".
            if ("process_singleFundDetail_add".equals(processName)) {
                monetFundBundle.putString("process", "process_singleFundDetail_add");
            } else {
                monetFundBundle.putString("process", "process_fundtradebuy");
            }
            monetFundBundle.putString("appsheetserialno", appSheetSerialNo);
            monetFundBundle.putBoolean("isAddBankCard", addBankCardFlag);
            monetFundBundle.putBoolean("isShowRisk", showRiskFlag);
            monetFundBundle.putBoolean("isBuyAgain", buyAgainFlag);
            FragmentTransaction ftransaction = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment fragment = new ShenBuySuccessFragment();
            fragment.setArguments(monetFundBundle);
            // The success screen is added under the back stack name "fundTradeBuy", so back
            // navigation returns past this transaction.
            ftransaction.addToBackStack("fundTradeBuy");
            ftransaction.replace(ResourceIds.Id.content, fragment);
            ftransaction.commit();
        } else if (buyBean.getPayMode().equals("0")) {
            Bundle quickBuyBundle = new Bundle();
            if ("process_singleFundDetail_add".equals(processName)) {
                quickBuyBundle.putString("process", "process_singleFundDetail_add");
            } else {
                quickBuyBundle.putString("process", "process_fundtradebuy");
            }
            quickBuyBundle.putString("bank_card_name", buyBean.getBankName());
            quickBuyBundle.putString("bank_buy_money", buyBean.getConfirmAmount());
            quickBuyBundle.putString("appsheetserialno", appSheetSerialNo);
            quickBuyBundle.putBoolean("isAddBankCard", addBankCardFlag);
            quickBuyBundle.putBoolean("isShowRisk", showRiskFlag);
            quickBuyBundle.putBoolean("isBuyAgain",buyAgainFlag);
            // The buy URL "shen" picks ShenBuySuccessFragment and any other value picks
            // RenBuySuccessFragment. Both get the same arguments.
            if ("shen".equals(buyBean.getParamOpenFundAccBean().getBuyUrl())) {
                FragmentTransaction ftransaction = getActivity().getSupportFragmentManager().beginTransaction();
                Fragment fragment = new ShenBuySuccessFragment();
                fragment.setArguments(quickBuyBundle);
                ftransaction.addToBackStack("fundTradeBuy");
                ftransaction.replace(ResourceIds.Id.content, fragment);
                ftransaction.commit();
            } else {
                FragmentTransaction ftransaction = getActivity().getSupportFragmentManager().beginTransaction();
                Fragment fragment = new RenBuySuccessFragment();
                fragment.setArguments(quickBuyBundle);
                ftransaction.addToBackStack("fundTradeBuy");
                ftransaction.replace(ResourceIds.Id.content, fragment);
                ftransaction.commit();
            }
        } else {
            createDialog(getActivity(), getString(ResourceIds.Str.ft_buy_net_fundtrade_success),
                    getString(ResourceIds.Str.ft_buy_net_fundtade_success_message),
                    getString(ResourceIds.Str.ft_confirm), new CustomDialog.DialogButtonListener() {

                        @Override
                        public void onButtonClick(Context context,
                                                  CustomDialog dialog, Dialog dialoger, int id, int index) {
                            dialoger.dismiss();
                            // Navigation happens only after the user dismisses the success dialog.
                            navigateAfterBuy();
                        }
                    });
        }
    }

    @Override
    public void onError(Object errorCode, String url) {
        // The dialog is always closed, even when detached, while the dialog or toast is shown only
        // while the fragment is attached.
        dismissProcessingDialog();
        if (this.isAdded()) {
            if (payErrorPending) {
                showPayErrorDialog(getString(ResourceIds.Str.ft_buy_error_tip_str));
            } else {
                showToast(getString(ResourceIds.Str.ft_request_error_tip), false);
            }
        }
    }

    private void showPayErrorDialog(String msg) {
        postEventMethod("trade_buy_payerror_appear_onclick");
        // Button index 0 is the "如何解决" button, which opens the help page. Any other index only
        // records the cancel event.
        createNoTitleDialog(getActivity(), msg, "如何解决", "知道了",
                new CustomDialog.DialogButtonListener() {

                    @Override
                    public void onButtonClick(Context context,
                                              CustomDialog dialog, Dialog dialoger, int id, int index) {
                        dialoger.dismiss();
                        if (index == 0) {
                            postEventMethod("trade_buy_payerror_go_help_onclick");
                            openHelpPage("http://fund.example/public/help/zflc.html");
                        } else {
                            postEventMethod("trade_buy_payerror_cancel_onclick");
                        }
                    }
                });
    }

    private void openHelpPage(String strUrl) {
        // Does nothing when the fragment is detached, the activity is gone or the URL is null. The
        // URL goes in the "html" extra with a fixed title.
        if(isAdded()&&getActivity()!=null){
            if(strUrl!=null){
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("title","支付帮助");
                intent.putExtra("html",strUrl);
                getActivity().startActivity(intent);
            }
        }
    }

    private void navigateAfterBuy() {
        if ("process_singleFundDetail_add".equals(processName)) {
            // Flag 0 pops the entries above "singleFundDetail" and keeps that entry itself, so the
            // user lands back on the fund detail.
            getFragmentManager().popBackStack("singleFundDetail", 0);
        } else if (getFragmentManager().getBackStackEntryCount() == 0) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment fragment = new MyAccountFragment();
            transaction.replace(ResourceIds.Id.content, fragment);
            transaction.commit();
        } else {
            // Inside FundTradeActivity the whole activity is closed. Elsewhere the back stack is
            // popped back to the "myAccount" entry.
            if (getActivity() instanceof FundTradeActivity)
                getActivity().finish();
            else
                getFragmentManager().popBackStack("myAccount", 0);
        }
    }

    private void showBuyFailDialog(String msg, String code) {

        // The server's failure code is passed on to the analytics event with the fund code.
        postEventMethod("buy_confirm_fail", buyBean.getParamOpenFundAccBean().getFundCode(), code);

        createDialog(getActivity(), getString(ResourceIds.Str.ft_fundtade_fail), msg, getString(ResourceIds.Str.ft_confirm),
                new CustomDialog.DialogButtonListener() {

                    @Override
                    public void onButtonClick(Context context,
                                              CustomDialog dialog, Dialog dialoger, int id, int index) {
                        dialoger.dismiss();

                    }
                });
    }

    private void showProcessingDialog(String infoStr) {
        // An existing dialog is reused as it is, so its text stays the text from when it was
        // built. It is non-cancelable so that it cannot be dismissed while a request is in flight.
        if (processingDialog == null) {
            View content = LayoutInflater.from(getActivity()).inflate(
                    ResourceIds.Layout2.ft_trade_processing_item, null);
            TextView textTip = (TextView) content
                    .findViewById(ResourceIds.Id.text_doing);
            textTip.setText(infoStr);
            processingDialog = new Dialog(getActivity());
            processingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            processingDialog.setCancelable(false);
            processingDialog.setContentView(content);
        }

        processingDialog.show();
    }

    private void dismissProcessingDialog() {
        // Dismissal is posted to mUiHandler, so it can be called from the network callbacks. The
        // null and showing checks run later, when the runnable executes.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (processingDialog != null && processingDialog.isShowing()) {
                    processingDialog.dismiss();
                    // Clearing the field makes the next showProcessingDialog build a new dialog
                    // with its own text.
                    processingDialog = null;
                }
            }
        });
    }

    /**
     * 判断密码是否已输入
     */
    private boolean isPasswordEntered() {

        // Only the length is checked, so a password of a single space counts as entered.
        int length = passwordEdit.getText().toString().length();
        if (length == 0) {
            return false;
        } else {
            return true;
        }

    }

    private void showPasswordErrorDialog(String msg) {

        // Password errors are reported with the fixed code "-1000" instead of the server's code.
        postEventMethod("buy_confirm_fail", buyBean.getParamOpenFundAccBean().getFundCode(), "-1000");

        createDialog(getActivity(), getString(ResourceIds.Str.ft_dialog_password_error),
                msg, getString(ResourceIds.Str.ft_confirm),
                new CustomDialog.DialogButtonListener() {

                    @Override
                    public void onButtonClick(Context context,
                                              CustomDialog dialog, Dialog dialoger, int id, int index) {
                        // The password field is cleared before the dialog closes, so the user must
                        // type it again before the next confirm.
                        passwordEdit.setText("");
                        dialoger.dismiss();

                    }
                });

    }

    private void hideKeyboard() {
        // Only the view that currently has focus can be used to hide the keyboard. With no focused
        // view nothing happens.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is closed directly rather than through the handler, so a non-cancelable
        // dialog does not stay showing after this view is destroyed.
        if (processingDialog != null) {
            processingDialog.dismiss();
            processingDialog = null;
        }

    }
}
