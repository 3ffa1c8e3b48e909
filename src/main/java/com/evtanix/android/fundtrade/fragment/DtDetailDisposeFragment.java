/*
 * Lets the user pause, resume or stop one fixed-investment plan after entering the trade password.
 * onCreate reads the plan and the action type (0 pause, 1 resume, 2 stop) from the arguments, and
 * onCreateView shows the plan and labels the confirm button. A confirm click logs an analytics
 * event, then either asks for the password or posts the encrypted password with the plan fields to
 * a path chosen by the action. The reply closes the shared progress dialog and opens a success,
 * password-error or failure dialog; confirming success pops back to the "PlanList" back-stack
 * entry. The action type also picks the JSON key, help tip range and dialog texts.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.fundtrade.obj.PlanBean;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CustomDialog;
import unnamed.FundRefreshState;
import unnamed.PasswordEncryptor;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;
import unnamed.ConfigUtils;

/**
 * 定投设置（暂停／恢复／终止）fragment
 */
public class DtDetailDisposeFragment extends BaseFragment implements
                                                          ResponseListener,
                                                          View.OnClickListener
{
    /**
     * 基金名称
     */
    private TextView fundNameText = null;

    /**
     * 基金代码
     */
    private TextView fundCodeText = null;

    /**
     * 定投周期
     */
    private TextView confirmDateText = null;

    /**
     * 定投金额
     */
    private TextView confirmVolText = null;

    /**
     * 定投银行账户
     */
    private TextView confirmBankText = null;

    /**
     * 交易密码
     */
    private EditText passwordEdit = null;

    /**
     * 确认设置按钮
     */
    private Button confirmButton = null;

    /**
     * 进度框
     */
    private Dialog processingDialog = null;

    /**
     * 定投计划对象
     */
    private PlanBean planBean = null;

    /**
     * 所要处理的类型：0 暂停，1 恢复，2 终止
     */
    private int disposeType = 0;
    
    /**
     * 忘记交易密码
     */
    private TextView forgetPwdText = null;
    
    /**
     * The arguments must carry "planBean", because onCreateView binds it straight away with no
     * null check; a missing "dispose" reads as 0, which is pause.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            planBean = (PlanBean) bundle.getParcelable("planBean");
            disposeType = bundle.getInt("dispose");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,
        Bundle savedInstanceState){
        View rootview =
            inflater.inflate(ResourceIds.Layout2.ft_dt_detail_dispose_layout,container,false);
        // The left title button goes back and the right one opens the help tip page; both go
        // through onClick.
        ImageView leftbtn = (ImageView) rootview.findViewById(ResourceIds.Id.left_btn);
        ImageView rightbtn = (ImageView) rootview.findViewById(ResourceIds.Id.right_btn);
        leftbtn.setOnClickListener(this);
        rightbtn.setOnClickListener(this);
        
        // 初始化设置定投窗口控件
        fundNameText = (TextView) rootview.findViewById(ResourceIds.Id.ft_dt_title_fund_name);
        fundCodeText = (TextView) rootview.findViewById(ResourceIds.Id.ft_dt_title_fund_code);
        confirmDateText = (TextView) rootview.findViewById(ResourceIds.Id.ft_dt_confirm_date);
        confirmVolText = (TextView) rootview.findViewById(ResourceIds.Id.ft_dt_confirm_vol_text);
        confirmBankText = (TextView) rootview.findViewById(ResourceIds.Id.ft_dt_confirm_bank_text);
        passwordEdit =
            (EditText) rootview.findViewById(ResourceIds.Id.ft_dt_confirm_password_edit);
        confirmButton = (Button) rootview.findViewById(ResourceIds.Id.ft_confirm_dt);
        forgetPwdText = (TextView) rootview.findViewById(ResourceIds.Id.ft_trade_forget_pwd_text);
        forgetPwdText.setOnClickListener(this);
        
        // 绑定数据
        bindPlan(planBean);
        
        // 确认设置按钮点击
        confirmButton.setOnClickListener(this);
        
        return rootview;
    }
    
    @Override
    public void onResume(){
        super.onResume();
    }
    
    @Override
    public void onPause(){
        setPageTag("2007");
        super.onPause();
    }
    
    @Override
    public void onClick(View v){
        
        // Clicks are sorted by view id: the two title buttons, the confirm button and the
        // forgot-password link.
        int id = v.getId();
        if(id == ResourceIds.Id.left_btn){ // 点击左上角返回
            //收起输入法
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is closed before popping so it does not stay open over the previous page.
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            getFragmentManager().popBackStack();
            
        } else if(id == ResourceIds.Id.right_btn){ // 帮助页面
            openTipPage(v);
            
        } else if(id == ResourceIds.Id.ft_confirm_dt){ // 确认设置
            // The analytics event is posted on every confirm click, before the password check, so
            // clicks with an empty field are counted too.
            postDisposeEvent(disposeType);
            
            // Only emptiness is checked here; a wrong password is found later from the server's
            // "2000" reply in parseResponse.
            if(isPasswordFilled()){
                // 提交设置请求
                submitDispose();
            } else{
                // 提示输入密码
                createNoTitleDialog(getActivity(),getString(ResourceIds.Str.ft_input_password),
                    getString(ResourceIds.Str.ft_confirm),null);
            }
            
        } else if(id == ResourceIds.Id.ft_trade_forget_pwd_text){ //忘记交易密码
            UserInfoUtil.gotoForgetPassword(getActivity());
        }
    }
    
    /**
     * Fills the views from the plan; the amount shown is getApplicationAmountText, the same text
     * later sent as "money" in submitDispose.
     */
    private void bindPlan(PlanBean planbean){
        // 绑定数据
        String fundname = planbean.getFundName();
        String fundcode = planbean.getFundCode();
        fundNameText.setText(fundname);
        fundCodeText.setText(fundcode);
        
        // Only the password hint depends on the ConfigUtils.isIjijin flag; the rest of the page is
        // the same either way.
        if(ConfigUtils.isIjijin()){
            passwordEdit.setHint(getString(ResourceIds.Str.ijijin_passwd));
        } else{
            passwordEdit
                .setHint(getString(ResourceIds.Str.ft_confirm_password_edit));
        }
        
        // The period label is the plan's time unit followed by "定投(元)".
        confirmDateText.setText(planbean.getPlanSubTimeUnit() + "定投(元)");
        confirmVolText.setText(planbean.getApplicationAmountText());
        // The account tail is appended to the bank name before formatBankName runs, so the "使用"
        // prefix goes on the combined text, e.g. bank "X" with account "6222001234" gives "使用X
        // (尾号1234)".
        confirmBankText.setText(formatBankName(planbean.getBankName()
                + formatAccountTail(planbean.getBankAccount())));
        updateConfirmButton(confirmButton, disposeType);
    }
    
    /**
     * Empty input comes back unchanged with no prefix; any other text gets "使用" put in front.
     */
    private String formatBankName(String bankname){
        if(StringUtils.isEmpty(bankname)){
            return bankname;
        } else{
            try{
                bankname = "使用" + bankname;
            } catch(Exception ex){
            }
            return bankname;
        }
    }
    
    /**
     * Keeps the last four characters as " (尾号1234)", and empty input gives "". If the account is
     * shorter than four characters, substring gets a negative start and throws; the catch keeps
     * the raw text, so "12" comes back as "12".
     */
    private String formatAccountTail(String account){
    	if(StringUtils.isEmpty(account)){
    		account = "";
    	} else{
    		try{
    			account = " (尾号"
    					+ account.substring(account.length() - 4,
    							account.length()) + ")";
    		} catch(Exception e){
    		}
    	}
    	return account;
    }
    
    /**
     * 根据当前定投状态更新“确认设置”按钮的文字
     */
    private void updateConfirmButton(Button button, int status){
        // Values outside 0 to 2 leave the button with its layout text.
        if(status == 0){
            button.setText("暂停定投");
        } else if(status == 1){
            button.setText("恢复定投");
        } else if(status == 2){
            button.setText("终止定投");
        }
    }
    
    /**
     * Hides the keyboard, then replaces the content container with a TipFragment on the "dtTip"
     * back-stack entry, so back returns to this page.
     */
    private void openTipPage(View v){
    	//收起输入法
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        Bundle bundle = new Bundle();
        // rangeList放入范围数据
        int start = FundRefreshState.TYPE_STOP_A;
        // Maps the action to the tip range start: pause gives TYPE_STOP_A, resume TYPE_STOP_B and
        // stop TYPE_STOP_C; any other value keeps TYPE_STOP_A.
        if(disposeType == 0){
            start = FundRefreshState.TYPE_STOP_A;
        } else if(disposeType == 1){
            start = FundRefreshState.TYPE_STOP_B;
        } else if(disposeType == 2){
            start = FundRefreshState.TYPE_STOP_C;
        }
        bundle.putInt(FundRefreshState.ARG_TRADE_TYPE,start);
        // 通知TipFragment帮助类型为定投帮助
        bundle.putInt("help_tip", 7);
        FragmentTransaction transaction =
            getActivity().getSupportFragmentManager().beginTransaction();
        Fragment StopDetailTipFragment = new TipFragment();
        StopDetailTipFragment.setArguments(bundle);
        transaction.replace(ResourceIds.Id.content,StopDetailTipFragment);
        transaction.addToBackStack("dtTip");
        transaction.commit();
    }
    
    /**
     * 判断是否输入密码
     */
    private boolean isPasswordFilled(){
        // Any non-empty text passes, spaces included.
        return passwordEdit.getText().toString().length() != 0;
    }
    
    /**
     * 提交请求
     */
    private void submitDispose(){
        // 进度框显示
        showProcessingDialog(getString(ResourceIds.Str.ft_trade_wait_tips));
        
        // The progress dialog is already showing here. The request is either handed to
        // RequestSender, whose onData or onError closes the dialog, or the catch below closes it.
        String password = passwordEdit.getText().toString();
        
        JSONObject obj = new JSONObject();
        try{
            obj.put("transActionAccountId",planBean.getTransActionAccountId());
            obj.put("protocolNo",planBean.getProtocolNo());
            obj.put("shareType",planBean.getShareType());
            obj.put("money",planBean.getApplicationAmountText());
            obj.put("fundCode",planBean.getFundCode());
            // Only the encrypted form of the password goes into the JSON, upper-cased with the
            // default locale.
            obj.put("tradePassword",PasswordEncryptor.encrypt(
                password).toUpperCase(Locale.getDefault()));
            obj.put("operator",StringUtils.getOperator(getActivity()));
            HashMap<String,String> map = new HashMap<String,String>();
            // The whole JSON goes as one string value under the action's DTO key, e.g. resume
            // sends RsPlanRegainDTO with the JSON text.
            map.put(getRequestKey(disposeType),obj.toString());
            String url = StringUtils.buildUrl(getRequestPath(disposeType));
            RequestParams params = new RequestParams();
            // requestMethod is 1 here, while the payment list query in DtDetailListFragment uses
            // 0.
            params.requestMethod = 1;
            params.params = map;
            params.url = url;
            RequestSender.send(params,this,getActivity(),true);
        } catch(Exception e){
            // Any exception thrown while building the request closes the progress dialog so the
            // page is not left blocked; no message is shown to the user.
            e.printStackTrace();
            dismissProcessingDialog();
        }
    }
    
    /**
     * Types other than 0 to 2 post no event.
     */
    private void postDisposeEvent(int disposeType) {
        // 根据定投状态相应资金投顾统计接口
        switch (disposeType) {
            case 0:
                postEventMethod("dt_plandetail_pause_confirm_onclick");
                break;
            case 1:
                postEventMethod("dt_plandetail_regain_confirm_onclick");
                break;
            case 2:
                postEventMethod("dt_plandetail_stop_confirm_onclick");
                break;
            default:
                break;
        }
    }
    
    /**
     * Adds the user id and "/result" to the action path, e.g. resume for user id "u1" gives
     * "/rs/tradeplan/planregain/u1/result"; unknown types fall back to the pause path.
     */
    private String getRequestPath(int disposeType){
        String path = "/rs/tradeplan/planpause/";
        if(disposeType == 0){
            path = "/rs/tradeplan/planpause/";
        } else if(disposeType == 1){
            path = "/rs/tradeplan/planregain/";
        } else if(disposeType == 2){
            path = "/rs/tradeplan/planstop/";
        }
        
        return path + UserInfoUtil.getUserId(getActivity()) + "/result";
    }
    
    /**
     * Unknown types fall back to the pause key, the same fallback as getRequestPath.
     */
    private String getRequestKey(int disposeType){
        String key = "RsPlanPauseDTO";
        if(disposeType == 0){
            key = "RsPlanPauseDTO";
        } else if(disposeType == 1){
            key = "RsPlanRegainDTO";
        } else if(disposeType == 2){
            key = "RsPlanStopDTO";
        }
        return key;
    }
    
    @Override
    public void onData(byte[] data,String tag){
        // The dialog is closed first on every reply, before any check; dismissProcessingDialog
        // works from the main thread or any other thread.
        dismissProcessingDialog();
        
        if(data == null){
            
            // isAdded guards getString and the toast once the fragment has left its activity.
            if(isAdded()){
                showToast(getString(ResourceIds.Str.ft_response_error_tip),
                    false);
            }
        } else if(data != null){
            parseResponse(data);
        }
    }
    
    @Override
    public void onError(Object error,String tag){
        // A failed request shows the request-error text, which differs from the response-error
        // text used for empty or unreadable replies.
        dismissProcessingDialog();
        
        if(isAdded()){
            showToast(getString(ResourceIds.Str.ft_request_error_tip),false);
        }
    }
    
    /**
     * 解析定投设置结果
     */
    private void parseResponse(byte[] data){
        // "0000" is success. "2000" whose message contains the password-error text opens the
        // password dialog. Every other code shows the failure dialog with the server message. Bad
        // encoding or JSON, including a missing "message" or "code", is logged and shows the
        // response-error toast.
        try{
            String response = new String(data,"utf-8");
            
            JSONObject obj = new JSONObject(response);
            String message = obj.getString("message");
            String code = obj.getString("code");
            
            // If the fragment is detached, a parsed reply is dropped and no dialog opens.
            if(isAdded()){
                if(code.equals("0000")){
                    // 设置成功
                    showSuccessDialog();
                } else if(code.equals("2000")
                    && message
                        .contains(getString(ResourceIds.Str.ft_password_error))){
                    // 交易密码错误
                    createDialog(getActivity(),
                        getString(ResourceIds.Str.ft_dialog_password_error),
                        message,getString(ResourceIds.Str.ft_confirm),
                        new CustomDialog.DialogButtonListener(){
                            @Override
                            public void onButtonClick(Context context,
                                CustomDialog dialog,Dialog dialog0,int which,
                                int extra){
                                // Clearing the field makes the user retype, since isPasswordFilled
                                // fails on the next confirm until they do.
                                passwordEdit.setText("");
                            }
                        });
                } else{
                    showFailureDialog(message);
                }
            }
        } catch(UnsupportedEncodingException e){
            e.printStackTrace();
            showResponseErrorTip();
        } catch(JSONException e){
            e.printStackTrace();
            showResponseErrorTip();
        }
    }
    
    private void showResponseErrorTip(){
        if(isAdded()){
            showToast(getString(ResourceIds.Str.ft_response_error_tip),false);
        }
    }
    
    /**
     * 显示进度框
     */
    private void showProcessingDialog(String msg){
        // 显示进度框
        if(processingDialog == null){
            
            // The dialog is built once and reused while the field is non-null, and its text is set
            // only when it is built. Back and outside touches cannot cancel it.
            View processingView =
                LayoutInflater.from(getActivity()).inflate(
                    ResourceIds.Layout2.ft_trade_processing_item,null);
            TextView tipsText =
                (TextView) processingView.findViewById(ResourceIds.Id.text_doing);
            tipsText.setText(msg);
            processingDialog = new Dialog(getActivity());
            processingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            processingDialog.setCancelable(false);
            processingDialog.setContentView(processingView);
        }
        processingDialog.show();
    }
    
    /**
     * 销毁进度框
     */
    private void dismissProcessingDialog(){
        
        // On the main thread the dialog is closed at once; from any other thread the same steps
        // are posted to mUiHandler. Setting the field to null makes the next showProcessingDialog
        // build a new dialog with its own message.
        if(Looper.myLooper() == Looper.getMainLooper()){
            if(processingDialog != null && processingDialog.isShowing()){
                processingDialog.dismiss();
                processingDialog = null;
            }
        } else{
            mUiHandler.post(new Runnable(){
                @Override
                public void run(){
                    if(processingDialog != null && processingDialog.isShowing()){
                        processingDialog.dismiss();
                        processingDialog = null;
                    }
                }
            });
        }
    }
    
    /**
     * The account is marked as changed before the dialog appears, so this is recorded even if the
     * user never taps confirm.
     */
    private void showSuccessDialog(){
        // 标志去重新请求账户回来数据
        UserInfoUtil.setAccountChanged();
        createDialog(getActivity(),getSuccessTitle(disposeType),
            getSuccessMessage(disposeType),getString(ResourceIds.Str.ft_confirm),
            new CustomDialog.DialogButtonListener(){
                @Override
                public void onButtonClick(Context context,CustomDialog dialog,
                    Dialog dialog0,int which,int extra){
                    // 资金投顾统计
                    switch (disposeType) {
                        case 0:
                            postEventMethod("dt_plandetail_pause_success_dialog_confirm");
                            break;
                        case 1:
                            postEventMethod("dt_plandetail_regain_success_dialog_confirm");
                            break;
                        case 2:
                            postEventMethod("dt_plandetail_stop_success_dialog_confirm");
                            break;
                        default:
                            break;
                        }
                    // The dialog is dismissed before the pop, so it is gone before this page's
                    // view is taken down.
                    dialog0.dismiss();
                    popToPlanList();
                }
            });
    }
    
    private void showFailureDialog(String message){
        createDialog(getActivity(),getFailureTitle(disposeType),message,
            getString(ResourceIds.Str.ft_confirm),new CustomDialog.DialogButtonListener(){
                @Override
                public void onButtonClick(Context context,CustomDialog dialog,
                    Dialog dialog0,int which,int extra){
                    dialog0.dismiss();
                }
            });
    }
    
    private void popToPlanList(){
        // Flag 0 pops the entries above "PlanList" and leaves that entry showing; if no entry has
        // that name, nothing is popped.
        getFragmentManager().popBackStack(
            "PlanList",0);
    }
    
    /**
     * 设置成功时显示的内容（正文）
     */
    private String getSuccessMessage(int type){
        // Unknown types fall back to the generic buy-success string for the body.
        String msg = "";
        switch(type){
            case 0:
                msg = getString(ResourceIds.Str.ft_dt_pause_success_msg);
                break;
            case 1:
                msg = getString(ResourceIds.Str.ft_dt_regain_success_msg);
                break;
            case 2:
                msg = getString(ResourceIds.Str.ft_dt_stop_success_msg);
                break;
            default:
                msg = getString(ResourceIds.Str.ft_buy_net_fundtrade_success);
                break;
        }
        return msg;
    }
    
    /**
     * 设置成功时显示的标题
     */
    private String getSuccessTitle(int type){
        // The title starts as the generic buy-success string, and unknown types keep it.
        String title = getString(ResourceIds.Str.ft_buy_net_fundtrade_success);
        switch(type){
            case 0:
                title = getString(ResourceIds.Str.ft_dt_pause_success);
                break;
            case 1:
                title = getString(ResourceIds.Str.ft_dt_regain_success);
                break;
            case 2:
                title = getString(ResourceIds.Str.ft_dt_stop_success);
                break;
            default:
                
                break;
        }
        return title;
    }
    
    /**
     * 定投设置失败的dialog的标题
     */
    private String getFailureTitle(int disposeType){
        // The default title is the generic trade-fail string; the body is the server message
        // passed in from parseResponse.
        String title = getString(ResourceIds.Str.ft_fundtade_fail);
        switch(disposeType){
            case 0:
                title = getString(ResourceIds.Str.ft_dt_pause_fail);
                break;
            case 1:
                title = getString(ResourceIds.Str.ft_dt_regain_fail);
                break;
            case 2:
                title = getString(ResourceIds.Str.ft_dt_stop_fail);
                break;
            default:
                title = getString(ResourceIds.Str.ft_fundtade_fail);
                break;
        }
        return title;
    }
    
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // The progress dialog is closed here so it does not outlive the view it was shown over.
        if(processingDialog != null){
            processingDialog.dismiss();
            processingDialog = null;
        }
    }
}
