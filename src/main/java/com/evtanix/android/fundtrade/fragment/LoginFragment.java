/*
 * Drives the fund-trading login screen: it reads the entry route (process, fund code, flag,
 * customer id) from the host FundTradeActivity and then from fragment arguments, prefills the
 * account field with a masked saved account or a given customer id, and checks the account, the
 * password and, once two or more password errors are recorded, a six-digit check code generated on
 * the device. doLogin builds a JSON rsLoginDto and sends it through RequestSender with this
 * fragment as listener, and onData parses the reply. On success the account is stored in static
 * FundTradeActivity fields and in preferences, and handleProcess routes to the page chosen by
 * process; an account whose openAccoSteps is "2" is sent toward continuing account opening
 * instead. Failures show a tip and update the stored password error count, which decides whether
 * the check-code row is shown. The processing dialog is shown before the request and dismissed at
 * the start of both response callbacks.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.bank.melretor.activity.MelreTorTabActivity;
import com.evtanix.android.bank.manager.AppInitDate;
import com.evtanix.android.bank.manager.AsyncImageLoader;
import com.evtanix.android.bank.manager.FundInfo;
import com.evtanix.android.bank.manager.LoginAdvBean;
import com.evtanix.android.bank.manager.SynchronizeFundUtil;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.activity.FundTradeApplication;
import com.evtanix.android.fundtrade.obj.AccountInfo;
import com.evtanix.android.fundtrade.obj.BankInfo;
import com.evtanix.android.fundtrade.obj.City;
import com.evtanix.android.fundtrade.obj.CommentInfo;
import com.evtanix.android.fundtrade.obj.FundValueBean;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.view.GesturePwdDrawl;
import com.evtanix.fund.file.MelretorSPConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResponseListener;
import unnamed.LoginUserHelper;
import unnamed.RequestSender;
import unnamed.FundInfoPoster;
import unnamed.FundValueRequester;
import unnamed.UserInfoUtil;
import unnamed.PasswordEncryptor;
import unnamed.ConfigUtils;
import unnamed.CustomDialog;
import unnamed.DebugLog;
import unnamed.GesturePwdHelper;
import unnamed.ResourceIds;
import unnamed.ActionRouter;
import unnamed.DeviceInfoUtil;
import unnamed.StringUtils;
import unnamed.UserInfoProvider;

/**
 * Acts as its own click, focus, text-change and network-response listener, so every widget and the
 * login request report back to the methods of this one instance.
 */
public class LoginFragment extends BaseFragment implements ResponseListener, TextWatcher, View.OnFocusChangeListener {

    /**
     * Widget fields stay null until onCreateView runs; doLogin checks the three edit fields for
     * null and aborts with a tip, because a click handler can run before the view is built.
     */
    private EditText accountEdit = null;
    private EditText passwordEdit = null;
    private RelativeLayout verificationCodeLayout = null;
    private EditText verificationCodeEdit = null;
    private ImageView accountCancelImage = null;
    private ImageView passwordCancelImage = null;
    private ImageView checkCodeCancelImage = null;
    private TextView verificationCodeText = null;
    private ImageView backButton = null;
    private Button loginButton = null;
    private Button registerButton = null;
    private Button forgotPasswordButton = null;
    // 验证码
    private String verificationCode = null;
    private LinearLayout keepLoginLayout = null;
    private ImageView keepLoginImage = null;
    // 保持登录状态
    private boolean keepLogin = false;
    // 保存的账号
    private String savedAccount = null;
    // 特定行为, 执行行为完成后跳转到我的账户
    private String process = "";
    // 基金号
    private String fundCode = "";
    // 标记
    private String flag = null;
    // 账号输入栏左边图片
    private ImageView accountIcon = null;
    // 密码输入栏左边图片
    private ImageView passwordIcon = null;
    // 验证码输入栏左边图片
    private ImageView checkCodeIcon = null;
    // 登录页广告位
    private RelativeLayout loginAdvLayout = null;
    private ImageView loginAdvImage = null;
    private LoginAdvBean loginAdv = null;
    private CommentInfo commentInfo;
    private int type;
    private String registerUrl = null;
    private String privatePlacementUrl = null;

    /**
     * Fills the routing state before any view exists. Values from the host FundTradeActivity are
     * applied first, and non-empty fragment arguments then override them, so arguments win
     * whenever both are present.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = getActivity();
        if (hostActivity instanceof FundTradeActivity) {
            FundTradeActivity fundTradeActivity = (FundTradeActivity) hostActivity;
            process = fundTradeActivity.process;
            fundCode = fundTradeActivity.code;
            flag = fundTradeActivity.flag;
            custId = fundTradeActivity.custId;
        } else {
            // Any host other than FundTradeActivity is notified with 0 here, and again on every
            // onResume.
            UserInfoUtil.notifyActivity(Integer.valueOf(0), getActivity());
        }
        if (getActivity() instanceof MelreTorTabActivity) {
            ((MelreTorTabActivity) getActivity()).closeMenu();
        }

        // A missing "flag" argument replaces the value taken from the host with null. A null
        // "process" argument leaves the host value unchanged, and an empty "code" keeps the host
        // fund code.
        Bundle bundle = getArguments();
        if (bundle != null) {
            flag = bundle.getString("flag");
            String code = bundle.getString("code");
            if (!TextUtils.isEmpty(code)) {
                fundCode = code;
            }
            String processArg = bundle.getString("process");
            if (processArg != null) {
                process = processArg;
            }
            // For "login_myaccount" the custId argument is taken even when empty; the later
            // non-empty check then only replaces it with a real value.
            if ("login_myaccount".equals(processArg)) {
                custId = bundle.getString("custId");
            } else if ("introduction_syb".equals(processArg)) {
                process = processArg;
            }

            // A non-empty custId argument is applied for every process, so it ends up prefilled in
            // the account field by refreshAccountInfo.
            String custIdIntent = bundle.getString("custId");
            if (!TextUtils.isEmpty(custIdIntent)) {
                custId = custIdIntent;
            }

            // These extras are only consumed later by handleProcess: strategy data for
            // "strategy_login", the comment data and type for "post_process", and the two URLs for
            // the private placement and register routes.
            strategyData = bundle.getString("strategy_data");
            commentInfo = (CommentInfo) bundle.getSerializable("commentInfo");
            type = bundle.getInt("type");

            registerUrl = bundle.getString("registerUrl");
            privatePlacementUrl = bundle.getString("privatePlacementUrl");
        }

        hideProgressBarLay();

        // Pan mode moves the window rather than resizing it, so the login form is not squeezed
        // when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Inflates the form, wires every clickable view to this fragment, restores the keep-login
     * toggle from preferences and, for the "auto_login" flag, runs the post-login routing at once
     * without showing a login attempt.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.layout.ft_fund_trade_login, null);
        // 返回按钮
        backButton = (ImageView) view.findViewById(ResourceIds.id.back_btn);
        // The back arrow is hidden for routes where this page is itself the destination, including
        // any process containing "login_myaccount"; a null process also hides it and is logged.
        if (process != null) {
            if (process.contains("login_myaccount") || "biglogin_login".equals(process)
                    || "from_openacount_second_tab_activity".equals(process)) {
                backButton.setVisibility(View.GONE);
            } else {
                backButton.setVisibility(View.VISIBLE);
            }
        } else {
            DebugLog.log("LoginFragment onCreateView process is null");
            backButton.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(this);
        // 账号编辑框
        accountEdit = (EditText) view.findViewById(ResourceIds.id.edit_identify_card);
        // 密码编辑框
        passwordEdit = (EditText) view.findViewById(ResourceIds.id.edit_password);
        // 验证码样式
        verificationCodeLayout = (RelativeLayout) view.findViewById(ResourceIds.id.layout_verification_code);
        // 验证码编辑框
        verificationCodeEdit = (EditText) view.findViewById(ResourceIds.id.edit_verification_code);
        // 验证码
        verificationCodeText = (TextView) view.findViewById(ResourceIds.id.text_verification_code);

        accountIcon = (ImageView) view.findViewById(ResourceIds.id.ft_fund_trade_login_name_img);
        passwordIcon = (ImageView) view.findViewById(ResourceIds.id.ft_fund_trade_pwd_img);
        checkCodeIcon = (ImageView) view.findViewById(ResourceIds.id.ft_fund_trade_checkcode_img);

        verificationCodeText.setOnClickListener(this);
        // The check-code row appears once RequestSender holds an error count of 2 or more, so a
        // count stored by an earlier failed login still applies when the page is recreated.
        if (RequestSender.getPasswordErrorCount() >= 2) {
            verificationCodeLayout.setVisibility(View.VISIBLE);
            refreshVerificationCode();
        } else {
            verificationCodeLayout.setVisibility(View.GONE);
        }
        // 登录按钮
        loginButton = (Button) view.findViewById(ResourceIds.id.login);
        loginButton.setOnClickListener(this);
        registerButton = (Button) view.findViewById(ResourceIds.id.register_btn);
        registerButton.setOnClickListener(this);
        forgotPasswordButton = (Button) view.findViewById(ResourceIds.id.ft_login_forgotpassword);
        forgotPasswordButton.setOnClickListener(this);
        // 保持登录
        keepLoginLayout = (LinearLayout) view.findViewById(ResourceIds.id.keep_login);
        keepLoginImage = (ImageView) view.findViewById(ResourceIds.id.ft_login_keep_login_img);
        keepLoginLayout.setOnClickListener(this);
        // The stored keep-login flag is read only while attached; otherwise the field keeps its
        // default of false and the toggle draws as off.
        if (getActivity() != null) {
            keepLogin = MelretorSPConfig.getBooleanValue("login_new", "keep_live_state");
        }

        if (keepLogin) {
            keepLoginImage.setBackgroundDrawable(getResources().getDrawable(
                    ResourceIds.drawable.ft_login_keep_login_click_img));
            keepLoginLayout.setBackgroundDrawable(getResources().getDrawable(
                    ResourceIds.drawable.ft_keep_login_pickon));
        } else {
            keepLoginImage.setBackgroundDrawable(getResources().getDrawable(
                    ResourceIds.drawable.ft_login_keep_login_unclick_img));
            keepLoginLayout.setBackgroundDrawable(getResources().getDrawable(
                    ResourceIds.drawable.ft_keep_login_normal));
        }

        accountCancelImage = (ImageView) view.findViewById(ResourceIds.id.account_cancel_image);
        passwordCancelImage = (ImageView) view.findViewById(ResourceIds.id.password_cancel_image);
        checkCodeCancelImage = (ImageView) view.findViewById(ResourceIds.id.checkcode_cancel_image);

        loginAdvLayout = (RelativeLayout) view.findViewById(ResourceIds.id.login_adv_layout);
        loginAdvImage = (ImageView) view.findViewById(ResourceIds.id.login_adv_image);

        // In SDK mode the password hint uses a separate string resource.
        if(ConfigUtils.isSdkMode()){
            passwordEdit.setHint(getString(ResourceIds.string.ft_open_account_pwd_str_sdk));
        }else{
            passwordEdit.setHint(getString(ResourceIds.string.ft_open_account_pwd_str));
        }

        // Focus changes switch the icons and cancel buttons; only the account and password fields
        // get a text watcher here, and the check-code field gets one the first time it gains
        // focus.
        accountEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        verificationCodeEdit.setOnFocusChangeListener(this);
        accountCancelImage.setOnClickListener(this);
        passwordCancelImage.setOnClickListener(this);
        checkCodeCancelImage.setOnClickListener(this);

        accountEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        loginAdvImage.setOnClickListener(this);

        // With "auto_login" the user is treated as already logged in and routed straight away,
        // using whatever account data is held in FundTradeActivity.
        if("auto_login".equals(flag)){
            handleProcess();
        }

        // pageName prefixes every analytics event posted from this page, so it must be set before
        // the first click.
        updatePageName();

        return view;
    }

    /**
     * Picks the analytics page name by host: "func_login" inside FundTradeActivity, "jiaoyi_login"
     * elsewhere.
     */
    private void updatePageName() {
        if (hostActivity instanceof FundTradeActivity) {
            pageName = "func_login";
        } else {
            pageName = "jiaoyi_login";
        }
    }

    /**
     * Routes to the page the user came for, keyed on process; it runs after a successful login in
     * onData, or at view creation for "auto_login". Most branches replace the content fragment or
     * finish the activity, and an unknown process falls through to the pending fund detail or to
     * My Account.
     */
    private void handleProcess() {
        // For "login_myaccount" nothing happens unless onData or an earlier login has set
        // FundTradeActivity.accountInfo.
        if ("login_myaccount".equals(process)) {
            AccountInfo accountInfo = FundTradeActivity.accountInfo;
            if (accountInfo != null) {
                goToMyAccount(accountInfo.getInvestorName(), accountInfo.getCustId());
            }
        } else if ("login_buy".equals(process)) {
            // The buy and fixed-investment pages read the fund code from RequestSender, so it has
            // to be set before their fragments are created.
            RequestSender.setFundCode(fundCode);
            showBuySecond();
        } else if ("login_dt".equals(process)) {
            RequestSender.setFundCode(fundCode);
            showDtSecond();
        } else if ("introduction_syb".equals(process)) {
            showSyb();
        } else if ("login_syb".equals(process)) {
            showSyb();
        } else if ("login_fundvalue".equals(process)) {
            showFundValueDetail();
        } else if ("login_fundtradehome".equals(process)) {
            showMyAccountFragment();
        } else if ("login_login".equals(process) || "biglogin_login".equals(process)) {
            finishLoginSuccess();
        } else if ("login_sybrecharge".equals(process)) {
            UserInfoUtil.gotoSybRecharge(getContext(), fundCode);
            getActivity().finish();
        } else if ("login_searchfundbuy".equals(process)) {
            showBuyFragment();
        } else if ("openAccount".equals(process)) {
            finishLoginSuccess();
        } else if ("fill_pwd_process".equals(process)) {
            popFillPassword();
        } else if ("strategy_login".equals(process)) {
            startStrategyBuy(strategyData);
        } else if ("syb_goto_login".equals(process) || "syb_gesture_login".equals(process)) {
            checkFundValues();
        } else if ("syb_goto_openaccount".equals(process)) {
            closeSybOpenAccount();
        } else if ("from_openacount_second".equals(process)) {
            getActivity().finish();
        } else if ("post_process".equals(process)) {
            // The activity is finished before the comment page is opened, so the comment page does
            // not return to this login screen.
            getActivity().finish();
            GesturePwdHelper.gotoPostComment(getContext(), commentInfo, type);
        } else if ("from_openacount_second_tab_activity".equals(process)) {
            AccountInfo accountInfo = FundTradeActivity.accountInfo;
            if (accountInfo != null) {
                goToMyAccount(accountInfo.getInvestorName(), accountInfo.getCustId());
            }
        } else if ("PrivatePlacementToLogin".equals(process) || "RegisterBackToLogin".equals(process)) {
            GesturePwdHelper.openPrivatePlacement(getActivity(), null, privatePlacementUrl);
            getActivity().finish();
        } else {
            //获取登录后跳转目标
            FundInfoPoster fip = FundInfoPoster.getInstance();
            if (fip != null) {
                FundInfo fundInfo = fip.getPendingFundInfo();
                if (fundInfo != null) {
                    UserInfoUtil.gotoFundDetail(getActivity(), fundInfo.getFundName(), fundInfo.getId());
                    fip.setPendingFundInfo(null);
                    return;
                }
            }
            showMyAccount(getActivity());
            // 处理完特定行为后, 跳转到我的账户
        }
    }

    /**
     * Refreshes the prefilled account every time the page returns, which also clears the password
     * and issues a new check code.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshAccountInfo();
        if (!(hostActivity instanceof FundTradeActivity)) {
            UserInfoUtil.notifyActivity(Integer.valueOf(0), getActivity());
        }
    }

    /**
     * 刷新登录账号
     */
    public void refreshAccountInfo() {
        // Reads the saved account straight away but changes the widgets inside a posted runnable,
        // so the view updates run on the UI thread after onCreateView has built them.
        savedAccount = MelretorSPConfig.getStringValue("login_new", "login_account");
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (passwordEdit != null) {
                    passwordEdit.setText("");
                }
                refreshVerificationCode();
                // The saved account is shown masked; doLogin spots the masked text and swaps the
                // real account back in before sending.
                if (savedAccount != null && !"".equals(savedAccount)) {
                    accountEdit.setText(maskAccount(savedAccount));
                }
                // A known custId overrides the saved account, is written to preferences as the new
                // login account and is shown unmasked.
                if (custId != null && !"".equals(custId) && getActivity() != null) {
                    MelretorSPConfig.saveValue(getActivity(), "login_account", custId, "login_new");
                    accountEdit.setText(custId);
                }

                // The ad row is hidden first and only turned back on by loadLoginAdv, which runs
                // only when no account or custId is known.
                loginAdvLayout.setVisibility(View.GONE);
                // Focus goes to the password field when an account is prefilled, otherwise to the
                // account field.
                if ((savedAccount != null && !"".equals(savedAccount)) || (custId != null && !"".equals(custId))) {
                    if (passwordEdit != null) {
                        passwordEdit.setFocusableInTouchMode(true);
                        passwordEdit.setFocusable(true);
                        passwordEdit.requestFocus();
                    }
                } else {
                    accountEdit.setFocusableInTouchMode(true);
                    accountEdit.setFocusable(true);
                    accountEdit.requestFocus();
                    // 当账号等信息都没有时, 请求登录页广告
                    loadLoginAdv();
                }
            }
        });
    }

    /**
     * Shows the login-page ad only when the listener gets a bean with a non-null URL and
     * AsyncImageLoader returns a bitmap for the image URL; in every other case the row stays
     * hidden.
     */
    private void loadLoginAdv() {
        AppInitDate.readLoginAdvData(getActivity(), new AppInitDate.onRequestLoginAdvListener() {
            @Override
            public void onRequestSuccess(LoginAdvBean loginAdvBean) {
                // The bean is kept even when it is not shown, and openLoginAdv checks it again on
                // click.
                loginAdv = loginAdvBean;
                if (loginAdv == null || loginAdv.getUrl() == null) {
                    return;
                }
                Bitmap bitmap = AsyncImageLoader.obtainImage("login_adv", loginAdv.getImgUrl());
                if (bitmap != null) {
                    loginAdvLayout.setVisibility(View.VISIBLE);
                    loginAdvImage.setImageBitmap(bitmap);
                }
            }
        });
    }

    @Override
    public void onPause() {
        // The page tag is set before super.onPause so that the base class sees it during its pause
        // handling.
        setPageTag("p_login");
        super.onPause();
    }

    /** 刷新验证码 */
    private void refreshVerificationCode() {
        Random random = new Random();
        int verificationInt = 0;

        // 取六位数
        while (verificationInt < 100000) {
            verificationInt = random.nextInt(1000000);
        }
        verificationCode = String.valueOf(verificationInt);
        verificationCodeText.setText(verificationCode);
        verificationCodeEdit.setText("");
    }

    /**
     * Customer id from the host or the arguments; refreshAccountInfo puts it in the account field
     * unmasked.
     */
    private String custId = null;
    /**
     * Plain password kept after doLogin so that a login needing continued account opening can pass
     * it on through showCertificationDialog.
     */
    private String password = "";
    private String strategyData = "";

    /** 登陆 */
    private void doLogin() {
        if (null == accountEdit || null == passwordEdit || null == verificationCodeEdit) {
            showLoginTip(getString(ResourceIds.string.ft_software_error_tip), false);
            postEvent(pageName + ".login.error");
            return;
        }
        // 获取并保存账号
        savedAccount = accountEdit.getText().toString();
        String tempAccount = MelretorSPConfig.getStringValue("login_new", "login_account");

        // 如果账号输入栏内容还是一连串星号, 则说明账号没有重新输入取之前保存的账号
        String newP = maskAccount(tempAccount);
        if (savedAccount.equals(newP)) {
            savedAccount = tempAccount;
        }
        // Accounts shorter than 12 characters are rejected, so 12 is the shortest length that can
        // be sent.
        if (savedAccount == null || "".equals(savedAccount) || savedAccount.length() < 12) {
            showLoginTip(getString(ResourceIds.string.ft_account_error), false);
            postEvent(pageName + ".login.error");
            return;
        }
        // Lengths 15 and 18 must pass StringUtils.isIdCardNumber; other lengths of 12 or more skip
        // this check.
        if ((savedAccount.length() == 15 || savedAccount.length() == 18) && !StringUtils.isIdCardNumber(savedAccount)) {
            showLoginTip(getString(ResourceIds.string.ft_account_error), false);
            postEvent(pageName + ".login.error");
            return;
        }
        // 获取密码
        password = passwordEdit.getText().toString();
        if (password == null || "".equals(password)) {
            showLoginTip(getString(ResourceIds.string.ft_passward_error), false);
            postEvent(pageName + ".login.error");
            return;
        }
        // 验证验证码
        if (verificationCodeLayout.getVisibility() == View.VISIBLE) {
            String verificationEditCode = verificationCodeEdit.getText().toString();
            if (verificationEditCode == null || "".equals(verificationEditCode)
                    || !verificationEditCode.equals(verificationCode)) {
                showLoginTip(getString(ResourceIds.string.ft_check_code_error), false);
                postEvent(pageName + ".login.error");
                return;
            }
        }
        JSONObject rsLoginDto = new JSONObject();
        try {
            // "serviceId" and "dataSource" are sent as the literal text "null", not as JSON null.
            rsLoginDto.put("serviceId", "null");
            rsLoginDto.put("operator", StringUtils.getOperator(getActivity()));
            rsLoginDto.put("dataSource", "null");
            // A 12-character account is sent with certificate type "T", any other length with "0".
            rsLoginDto.put("certificateType", savedAccount.length() == 12 ? "T" : "0");
            // The account is upper-cased with the default locale before sending, and the encrypted
            // password is upper-cased the same way.
            rsLoginDto.put("certificateNo", savedAccount.toUpperCase(Locale.getDefault()));
            rsLoginDto.put("tradePassword", PasswordEncryptor.encrypt(password).toUpperCase(Locale.getDefault()));
            rsLoginDto.put("ipAddress", DeviceInfoUtil.getIpAddress());
            String mac = DeviceInfoUtil.getMacAddress(getActivity());
            // A missing MAC address is sent as the text "null" so the field is always present.
            if (mac == null) {
                mac = "null";
            }
            rsLoginDto.put("macAddress", mac);
            rsLoginDto.put("rsConType", "ANDROID");
            // Only in SDK mode does the request carry the host user id.
            if(ConfigUtils.isSdkMode()){
                rsLoginDto.put("thsUserId", UserInfoUtil.getThsUserId(getActivity()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showLoginTip(getString(ResourceIds.string.ft_software_error_tip), false);
            postEvent(pageName + ".login.error");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("rsLoginDto", rsLoginDto.toString());
        String url = StringUtils.buildUrl("/rs/loginservice/login/withoutmobile");
        RequestParams requestParams = new RequestParams();
        requestParams.url = url;
        // requestMethod 1 and requestType 100 are passed through to RequestSender as they are.
        requestParams.requestMethod = 1;
        requestParams.requestType = 100;
        requestParams.params = params;
        // The dialog is not cancelable, so the user cannot submit again until onData or onError
        // dismisses it.
        showProcessingDialog();

        // 登录请求前,隐藏键盘
        hideKeyboard();
        // Cached user info is cleared before the request so the previous user's data is not kept
        // once a new login starts.
        UserInfoProvider.clearUserInfo();
        // The response comes back through onData or onError on this fragment.
        RequestSender.send(requestParams, this, getActivity(), false);
    }

    /**
     * 登录提示
     *
     * @param toastMsg            提示文案
     * @param showLoginTipOrToast 展示提示语还是Toast
     */
    private void showLoginTip(String toastMsg, boolean showLoginTipOrToast) {
        // Every tip is also counted as an analytics event before it is shown.
        postEventMethod("login_login_toast_tip");
        showToast(toastMsg, showLoginTipOrToast);
    }

    /**
     * Does nothing when no view in the activity has focus, because there is then no window token
     * to hide the keyboard from.
     */
    private void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Starts a fresh FundTradeActivity with process "strategy_buy" and the strategy data; the
     * current activity is finished first, and getActivity still returns it for the start call.
     */
    private void startStrategyBuy(String strategyData) {
        Bundle bundle = new Bundle();
        bundle.putString("process", "strategy_buy");
        bundle.putString("strategyData", strategyData);
        Intent intent = new Intent(getActivity(), FundTradeActivity.class);
        intent.putExtras(bundle);
        getActivity().finish();
        getActivity().startActivity(intent);
    }

    /**
     * After a wallet login, a non-empty fund value list opens the position page and closes this
     * activity; an empty or null list, or a failed request, returns to the wallet page instead.
     */
    private void checkFundValues() {
        FundValueRequester.getInstance().requestFundValues(getActivity(), new FundValueRequester.Callback() {
            @Override
            public void onSuccess(FundValueRequester.Request request, List<FundValueBean> fundValues) {
                if (fundValues != null && fundValues.size() > 0) {
                    startSybLoginPosition();
                    getActivity().finish();
                } else {
                    backToSybFragment();
                }
            }

            @Override
            public void onFailure(String errMsg) {
                backToSybFragment();
            }
        });
    }

    /**
     * 回到秀持仓界面, 并通知其从登录返回
     */
    private void backToSybFragment() {
        // The fragment list is only checked for null; the wallet entry itself is found by tag.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        List<Fragment> fragmentList = manager.getFragments();
        if (fragmentList != null) {
            // The wallet page, replaced by this login: support 28's getFragments() lists only the added pages.
            Fragment f = manager.findFragmentByTag("new_syb");
            if (f != null) {
                // Marks the wallet fragment's existing arguments with a "recharge" bundle holding
                // "from_login", which the wallet page reads when it resumes.
                Bundle bundle = new Bundle();
                bundle.putString("from_login", "from_login");
                f.getArguments().putBundle("recharge", bundle);
            }
            // Flag 0 pops everything above the "new_syb" entry but keeps that entry, so the wallet
            // page is shown again.
            getActivity().getSupportFragmentManager().popBackStack("new_syb", 0);
        }
    }

    /**
     * Opens a new FundTradeActivity with process "syb_login_position" and a right-to-left slide;
     * the caller finishes this activity afterwards.
     */
    private void startSybLoginPosition() {
        Intent intent = new Intent(getActivity(), FundTradeActivity.class);
        intent.putExtra("process", "syb_login_position");
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(ResourceIds.anim.push_right_in,
                ResourceIds.anim.push_left_out);
    }

    /**
     * Runs the login-success steps, which finish the activity when the host is FundTradeActivity,
     * closes the open-account pages, then pops one back stack entry.
     */
    private void closeSybOpenAccount() {
        finishLoginSuccess();
        GesturePwdHelper.closeOpenAccountPages(getActivity());
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Chooses the back target by process and host type and always returns true; the keyboard is
     * hidden in every case.
     */
    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        hideKeyboard();
        // A wallet gesture login closes this activity and returns to the gesture flow; evaluation
        // still continues into the checks below.
        if ("syb_gesture_login".equals(process)) {
            getActivity().finish();
            GesturePwdHelper.backFromGestureLogin(getActivity());
        }

        if ("PrivatePlacementToLogin".equals(process) || "RegisterBackToLogin".equals(process)) {
            GesturePwdHelper.openPrivatePlacement(getActivity(), null, privatePlacementUrl);
            getActivity().finish();
            getActivity().overridePendingTransition(ResourceIds.anim.activity_in_alpha, ResourceIds.anim.activity_out_alpha);
        } else if ("syb_goto_openaccount".equals(process)) {
            // Inclusive pop removes the "new_syb" entry as well as everything above it.
            getFragmentManager().popBackStack("new_syb", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            if ("from_openacount_second".equals(process)) {
                getActivity().finish();
            }
            // Inside the standalone fund-trade application any back press closes the activity.
            // Inside FundTradeActivity it pops the back stack, or finishes the activity when the
            // stack is empty; in SDK mode a tab activity host is finished.
            if (getActivity().getApplicationContext() instanceof FundTradeApplication) {
                getActivity().finish();
            } else if (getActivity() instanceof FundTradeActivity) {
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    getFragmentManager().popBackStack();
                }
            } else if (ConfigUtils.isSdkMode() && getActivity() instanceof MelreTorTabActivity) {
                getActivity().finish();
            }
        }

        return true;
    }

    /**
     * Replaces the content with the first open-account step, handing on the current process so
     * that step knows where to return, and adds it to the back stack as "openAccount".
     */
    private void gotoOpenAccount(View view) {
        postEvent(pageName + ".kaihu", "kaihu_setpwd");
        hideKeyboard();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        OpenAccountFirstStep openAccountFirstStep = new OpenAccountFirstStep();
        bundle.putString("process", process);
        openAccountFirstStep.setArguments(bundle);
        transaction.replace(ResourceIds.id.content, openAccountFirstStep);
        transaction.addToBackStack("openAccount");
        transaction.commit();
    }

    /**
     * Saves the user as the logged-in user, then opens My Account directly unless the stored
     * gesture setting is -1, in which case a gesture check must be passed first. SDK mode forces
     * the setting to 0, so the gesture check is never shown there.
     */
    private void goToMyAccount(String userName, String custId) {
        LoginUserHelper.saveLoginUser(getActivity(), custId);
        int type = MelretorSPConfig.getIntValue("sp_hexin_new", "use_gesture_pwd");

        if(ConfigUtils.isSdkMode()){
            type = 0;
        }

        if (type != -1) {
            showMyAccount(getActivity());
        } else {
            GesturePwdDrawl.PasswordListener pl = new GesturePwdDrawl.PasswordListener() {
                // A mismatch does nothing here, so the user stays on the gesture check.
                @Override
                public void onPasswordMismatched(String password) {

                }

                @Override
                public void onPasswordMatched(String password) {
                    showMyAccount(getActivity());
                }
            };

            GesturePwdHelper.showGesturePwdCheck(getActivity(), userName, 0, pl, "goto_myaccount");
        }
    }

    /**
     * Commits immediately on the main thread and otherwise posts the same work to the UI handler,
     * because fragment transactions must be made on the main thread.
     */
    private void showMyAccount(final FragmentActivity activity) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            MyAccountFragment myAccountFragment = new MyAccountFragment();
            // The new fragment is also published in a static FundTradeActivity field for code that
            // needs the current account page.
            FundTradeActivity.myAccountFragment = myAccountFragment;
            transaction.replace(ResourceIds.id.content, myAccountFragment);
            transaction.addToBackStack("myAccount");

            // commitAllowingStateLoss lets this run after the activity has saved its state, for
            // example when a network callback arrives late, instead of throwing.
            transaction.commitAllowingStateLoss();
        } else {
            mUiHandler.post(new Runnable() {
                public void run() {
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    MyAccountFragment myAccountFragment = new MyAccountFragment();
                    FundTradeActivity.myAccountFragment = myAccountFragment;
                    transaction.replace(ResourceIds.id.content, myAccountFragment);
                    transaction.addToBackStack("myAccount");

                    transaction.commitAllowingStateLoss();
                }
            });
        }
    }

    /**
     * Unlike showMyAccount this adds no back stack entry and uses a plain commit, so the login
     * page is replaced rather than kept behind My Account.
     */
    private void showMyAccountFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        MyAccountFragment myAccountFragment = new MyAccountFragment();
        FundTradeActivity.myAccountFragment = myAccountFragment;
        transaction.replace(ResourceIds.id.content, myAccountFragment);
        transaction.commit();
    }

    private void showBuyFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        BuyFragment fragment = new BuyFragment();
        transaction.replace(ResourceIds.id.content, fragment);
        transaction.commit();
    }

    /**
     * Flag 0 pops back to the "fillpassword" entry and keeps it on screen.
     */
    private void popFillPassword() {
        getActivity().getSupportFragmentManager().popBackStack("fillpassword", 0);
    }

    // 登录成功
    private void finishLoginSuccess() {
        if (hostActivity instanceof FundTradeActivity) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The toast runs later on the UI thread, so it checks isAdded again because
                    // the fragment may already be detached once the activity finishes.
                    if (isAdded()) {
                        Toast.makeText(getActivity(),
                                getString(ResourceIds.string.ft_login_success_str), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            if (UserInfoUtil.loginCallback != null) {
                UserInfoUtil.loginCallback.onLogin();
            }
            getActivity().finish();
        }
    }

    /**
     * When StringUtils.isDirectBuyEnabled allows it, buying happens outside this activity, which
     * is then closed; otherwise the second buy step replaces the login page in place.
     */
    private void showBuySecond() {
        if (StringUtils.isDirectBuyEnabled(getActivity())) {
            UserInfoUtil.gotoBuy(getActivity(), fundCode);
            getActivity().finish();
        } else {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            BuySecondFragment buySecondFragment = new BuySecondFragment();
            transaction.replace(ResourceIds.id.content, buySecondFragment);
            transaction.commit();
        }
    }

    private void showDtSecond() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        DtSecondFragment dtSecondFragment = new DtSecondFragment();
        transaction.replace(ResourceIds.id.content, dtSecondFragment);
        transaction.commit();
    }

    private void showSyb() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        SybFragment sybFragment = new SybFragment();
        transaction.replace(ResourceIds.id.content, sybFragment);
        transaction.commit();
    }

    private void showFundValueDetail() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        FundValueDetailFragment fundValueDetailFragment = new FundValueDetailFragment();
        transaction.replace(ResourceIds.id.content, fundValueDetailFragment);
        transaction.commit();
    }

    /**
     * The forgot-password page goes on the back stack so that back returns to this login page.
     */
    private void showForgetPassword() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        ForgetPasswordUserInfoFragment forgetPasswordUserInfoFragment = new ForgetPasswordUserInfoFragment();
        transaction.replace(ResourceIds.id.content, forgetPasswordUserInfoFragment);
        transaction.addToBackStack("forgetpassword");
        transaction.commit();
    }

    /**
     * Dispatches by view id; the base class handler runs first for every click.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view.getId() == ResourceIds.id.back_btn) {
            onBackPressed();
        } else if (view.getId() == ResourceIds.id.register_btn) {
            // For private placement and register-return routes the register button opens the
            // register page with a JSON payload carrying both URLs and action "from_login", so
            // that page can bring the user back here, and this activity is closed with a fade.
            if ("PrivatePlacementToLogin".equals(process) || "RegisterBackToLogin".equals(process)) {
                JSONObject json = new JSONObject();
                try {
                    json.put("action", "from_login");
                    json.put("privatePlacementUrl", privatePlacementUrl);
                    json.put("registerUrl", registerUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GesturePwdHelper.openRegister(getActivity(), registerUrl, json);
                getActivity().finish();
                getActivity().overridePendingTransition(ResourceIds.anim.activity_in_alpha, ResourceIds.anim.activity_out_alpha);
            } else {
                gotoOpenAccount(view);
            }
        } else if (view.getId() == ResourceIds.id.text_verification_code) {
            refreshVerificationCode();
        } else if (view.getId() == ResourceIds.id.login) {
            doLogin();
        } else if (view.getId() == ResourceIds.id.keep_login) {
            // Flips the toggle and redraws it, and the new state is written to preferences below
            // so onCreateView restores it next time.
            if (keepLogin) {
                postEventMethod("login_keep_login_off");
                keepLogin = false;
                keepLoginImage.setBackgroundDrawable(getResources().getDrawable(ResourceIds.drawable.ft_login_keep_login_unclick_img));
                keepLoginLayout.setBackgroundResource(ResourceIds.drawable.ft_keep_login_normal);
            } else {
                postEventMethod("login_keep_login_on");
                keepLogin = true;
                keepLoginImage.setBackgroundDrawable(getResources().getDrawable(ResourceIds.drawable.ft_login_keep_login_click_img));
                keepLoginLayout.setBackgroundResource(ResourceIds.drawable.ft_keep_login_pickon);
            }
            // Saved under "keep_live_state" in "login_new", the same key onCreateView reads.
            MelretorSPConfig.saveValue(getActivity(), "keep_live_state", Boolean.valueOf(keepLogin), "login_new");

        } else if (view.getId() == ResourceIds.id.account_cancel_image) {
            accountEdit.setText("");
        } else if (view.getId() == ResourceIds.id.password_cancel_image) {
            passwordEdit.setText("");
        } else if (view.getId() == ResourceIds.id.checkcode_cancel_image) {
            verificationCodeEdit.setText("");
        } else if (view.getId() == ResourceIds.id.ft_login_forgotpassword) {
            postEvent(pageName + ".resetpwd", "resetpwd_identity");
            hideKeyboard();
            showForgetPassword();
        } else if (view.getId() == ResourceIds.id.login_adv_image) {
            openLoginAdv(loginAdv, getActivity());
        }
    }

    // 打开登录页广告位
    private void openLoginAdv(LoginAdvBean loginAdv, Context context) {
        if (loginAdv == null || loginAdv.getUrl() == null || context == null) {// 不打开无效url
            return;
        }
        postEventMethod("trade_login_adv_onclick");
        if (loginAdv.getUrl().startsWith("action")) {
            ActionRouter.route(loginAdv.getUrl(), context);
        } else {
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("title", loginAdv.getTitle() == null ? "开户" : loginAdv.getTitle());
            intent.putExtra("html", loginAdv.getUrl());
            context.startActivity(intent);
        }
    }

    // 同步用户信息
    private void syncUserData() {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                UserInfoProvider.syncUserInfo(getActivity(), null);
            }
        });
    }

    /**
     * Handles the login reply. The processing dialog is dismissed first in every case; a null body
     * or unparseable JSON gives an error tip, and a non-"0000" code shows the server message and
     * may update the password error count.
     */
    @Override
    public void onData(byte[] data, String tag) {// 登录成功后根据不同的操作进入不同分支
        dismissProcessingDialog();
        if (data == null) {
            if (isAdded()) {
                showLoginTip(getString(ResourceIds.string.ft_response_error_tip), false);
            }
            postEvent(pageName + ".login.error");
            return;
        }
        // Decodes the bytes with the platform default charset.
        String json = new String(data);
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String resultCode = jsonObject.getString("code");
            if (("0000").equals(resultCode)) {
                final AccountInfo accountInfo = new AccountInfo();
                JSONObject singleData = jsonObject.getJSONObject("singleData");
                if (singleData != null) {
                    // Missing key3 to key5 values are stored as empty strings, so any earlier
                    // values are overwritten.
                    String key3 = singleData.optString("key3", "");
                    String key4 = singleData.optString("key4", "");
                    String key5 = singleData.optString("key5", "");
                    MelretorSPConfig.saveValue(getActivity(), "login_key3", key3, "sp_hexin_new");
                    MelretorSPConfig.saveValue(getActivity(), "login_key4", key4, "sp_hexin_new");
                    MelretorSPConfig.saveValue(getActivity(), "login_key5", key5, "sp_hexin_new");

                    // An empty accountInfo array ends the login with an error tip; only the first
                    // entry is used. A missing field in that entry throws JSONException and lands
                    // in the catch below.
                    JSONArray accountInfoJSONArray = singleData.getJSONArray("accountInfo");
                    if (accountInfoJSONArray.length() <= 0) {
                        showLoginTip(getString(ResourceIds.string.ft_response_error_tip), false);
                        return;
                    }
                    JSONObject object = accountInfoJSONArray.getJSONObject(0);
                    String certificateNo = object.getString("certificateNo");
                    String certificateType = object.getString("certificateType");
                    String clientRiskRate = object.getString("clientRiskRate");
                    String clientRiskRateText = object.getString("clientRiskRateText");
                    String custId = object.getString("custId");
                    String investorName = object.getString("investorName");
                    String ipAddress = object.getString("ipAddress");
                    String lastLogTime = object.getString("lastLogTime");
                    String macAddress = object.getString("macAddress");
                    String openAccoSteps = object.getString("openAccoSteps");
                    String verifyInfo = object.getString("verifyInfo");
                    String mobileTelNo = object.getString("mobileTelNo");
                    String tradePassword = object.getString("tradePassword");

                    accountInfo.setCertificateNo(certificateNo);
                    accountInfo.setCertificateType(certificateType);
                    accountInfo.setClientRiskRate(clientRiskRate);
                    accountInfo.setClientRiskRateText(clientRiskRateText);
                    accountInfo.setCustId(custId);
                    accountInfo.setInvestorName(investorName);
                    accountInfo.setIpAddress(ipAddress);
                    accountInfo.setLastLogTime(lastLogTime);
                    accountInfo.setMacAddress(macAddress);
                    accountInfo.setOpenAccoSteps(openAccoSteps);
                    accountInfo.setVerifyInfo(verifyInfo);
                    accountInfo.setMobileNumber(mobileTelNo);
                    accountInfo.setTradePassword(tradePassword);
                    // These static fields are what handleProcess and other pages read as the
                    // current login, so they must be set before routing.
                    FundTradeActivity.accountInfo = accountInfo;
                    FundTradeActivity.custId = accountInfo.getCustId();
                    FundTradeActivity.mobileNumber = accountInfo.getMobileNumber();
                    SynchronizeFundUtil.synchronizeFundGetUserId(getActivity(), accountInfo.getMobileNumber(), accountInfo.getCertificateNo(), null);
                    syncUserData();
                    // For openAccoSteps "2" the bank card list is fetched and, depending on
                    // whether any card has a usable capital method, either the
                    // continue-account-opening prompt or the failed-account dialog is shown. In
                    // this branch the login is not saved and handleProcess is not called.
                    if ("2".equals(accountInfo.getOpenAccoSteps())) {
                        AppInitDate.readOpenAccountBankCardData(getActivity(), new AppInitDate.onRequestOpenAccountBankCardListener() {
                            @Override
                            public void onRequestSuccess(List<BankInfo> bankInfoList) {
                                // A null or empty bank list is handled the same as a list with no
                                // usable capital method.
                                if (bankInfoList != null && bankInfoList.size() > 0) {
                                    if (hasValidCapitalMethod(bankInfoList)) {
                                        showCertificationDialog(accountInfo.getCertificateNo(), accountInfo.getInvestorName(), accountInfo.getMobileNumber(), password, accountInfo.getCustId());
                                    } else {
                                        showFadeAccountDialog();
                                    }
                                } else {
                                    showFadeAccountDialog();
                                }
                            }
                        });
                    } else {
                        String tempAccount = accountEdit.getText().toString();
                        // The masked account form contains ten asterisks, so a field the user did
                        // not retype is not saved over the real account.
                        if (!tempAccount.contains("**")) {
                            MelretorSPConfig.saveValue(getActivity(), "login_account", tempAccount, "login_new");//保存账号
                        }
                        // The raw reply JSON is kept both in RequestSender and in preferences as
                        // the stored account info.
                        RequestSender.setAccountInfoJson(json);
                        MelretorSPConfig.saveValue(getActivity(), "account_info", json, "login_new");//保存账户信息
                        MelretorSPConfig.saveValue(getActivity(), "user_name", accountInfo.getCustId(), "login_new");//保存用户id
                        MelretorSPConfig.saveValue(getActivity(), "mobile_num", accountInfo.getMobileNumber(), "login_new");

                        // The login time is stored only when keep-login is on.
                        if (keepLogin) {// 保存最后登录时间
                            MelretorSPConfig.saveValue(getActivity(), "keep_login_date", Long.valueOf(System.currentTimeMillis()), "login_new");
                        }
                        // Login is marked as no longer required both through the setter and on the
                        // static field before routing on.
                        RequestSender.setLoginRequired(getActivity(), false);
                        RequestSender.loginRequired = false;
                        if (keepLogin) {
                            postEvent(pageName + ".login.during", "seat_null");
                        } else {
                            postEvent(pageName + ".login", "seat_null");
                        }
                        // Routing runs only after everything above is stored, because the target
                        // pages read that state.
                        handleProcess();
                    }
                }
            } else {
                postEvent(pageName + ".login.error");
                String msg = jsonObject.getString("message");
                // A null, empty or "null" message in any letter case is replaced by the generic
                // response error text.
                if (msg == null || "".equals(msg)
                        || "null".equals(msg.toLowerCase(Locale.getDefault()))) {
                    msg = getString(ResourceIds.string.ft_response_error_tip);
                } else if (isAdded() && msg.contains(getString(ResourceIds.string.ft_password_error))) {
                    // 密码错误时根据返回的信息获取当前错误次数 并根据错误次数判断是否显示验证码
                    int length = msg.length();
                    int errorTime = 0;
                    try {
                        // Takes the single character three places from the end of the message as
                        // the error count; for example a message of length 20 yields the character
                        // at index 17. A non-digit or a message shorter than three characters
                        // throws and is caught, leaving the stored count unchanged.
                        String errorTimeStr = msg.substring(length - 3, length - 2);
                        errorTime = Integer.parseInt(errorTimeStr);
                        RequestSender.setPasswordErrorCount(errorTime);
                        // At 2 or more errors the check-code row is shown with a fresh code; below
                        // that it is hidden. The password field is cleared in both cases.
                        if (errorTime >= 2) {
                            mUiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    verificationCodeLayout.setVisibility(View.VISIBLE);
                                    refreshVerificationCode();
                                    passwordEdit.setText("");
                                }
                            });
                        } else {
                            mUiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    verificationCodeLayout.setVisibility(View.GONE);
                                    passwordEdit.setText("");
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                showLoginTip(msg, false);
            }
        } catch (JSONException e) {
            postEvent(pageName + ".login.error");
            e.printStackTrace();
            if (isAdded()) {
                showLoginTip(getString(ResourceIds.string.ft_response_error_tip), false);
            }
        }
    }

    /**
     * Shows a single-button dialog, only while attached; its button continues account opening with
     * the identity, name, phone, password and custId captured from the login.
     */
    private void showCertificationDialog(final String id, final String userName, final String tel, final String password, final String custId) {
        if(getActivity() != null) {
            createDialog(getActivity().getResources().getString(ResourceIds.string.login_certification_title), getActivity().getResources().getString(ResourceIds.string.login_certification_content), 0,
                    getActivity().getResources().getString(ResourceIds.string.ok_str),
                    new CustomDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(Context context, CustomDialog dialog, Dialog mDialog, int mDialogId, int actionId) {
                            gotoOpenAccountSecond(id, userName, tel, password, custId);
                        }
                    });
        }
    }

    @Override
    public void onError(Object msg, String tag) {
        dismissProcessingDialog();
        if (isAdded()) {
            postEvent(pageName + ".login.error");
            showToast(getString(ResourceIds.string.ft_request_error_tip), false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (accountEdit.isFocused()) {
            if (accountEdit.getText().toString().length() > 0) {
                accountCancelImage.setVisibility(View.VISIBLE);
            } else {
                accountCancelImage.setVisibility(View.GONE);
            }
        } else {
            accountCancelImage.setVisibility(View.GONE);
        }

        if (passwordEdit.isFocused()) {
            if (passwordEdit.getText().toString().length() > 0) {
                passwordCancelImage.setVisibility(View.VISIBLE);
            } else {
                passwordCancelImage.setVisibility(View.GONE);
            }
        } else {
            passwordCancelImage.setVisibility(View.GONE);
        }

        if (verificationCodeEdit.isFocused()) {
            if (verificationCodeEdit.getText().toString().length() > 0) {
                checkCodeCancelImage.setVisibility(View.VISIBLE);
            } else {
                checkCodeCancelImage.setVisibility(View.GONE);
            }
        } else {
            checkCodeCancelImage.setVisibility(View.GONE);
        }

        updateLoginButton();
    }

    /**
     * 更新登录按钮状态
     */
    private void updateLoginButton() {
        if (hasText(accountEdit) && hasText(passwordEdit)) {

            if (verificationCodeLayout.getVisibility() == View.VISIBLE && !hasText(verificationCodeEdit)) {
                loginButton.setTextColor(getResources().getColor(ResourceIds.color.ft_white));
                loginButton.setClickable(false);
            } else {
                // The clickable state uses 0xffffffff, an opaque white ARGB value, while the
                // disabled state uses the ft_white resource.
                loginButton.setTextColor(0xffffffff);
                loginButton.setClickable(true);
            }

        } else {
            loginButton.setTextColor(getResources().getColor(ResourceIds.color.ft_white));
            loginButton.setClickable(false);
        }
    }

    private boolean hasText(EditText editText) {
        return editText.getText().toString().trim().length() > 0;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        resetIconBackgrounds();
        int id = view.getId();
        if (id == ResourceIds.id.edit_identify_card) {
            if (hasFocus) {
                postEventMethod("login_account_focus");
            }

            if (!hasFocus) {
                if (accountCancelImage.getVisibility() == View.VISIBLE) {
                    accountCancelImage.setVisibility(View.GONE);
                }
            } else {
                accountIcon.setBackgroundDrawable(getResources().getDrawable(ResourceIds.drawable.ft_open_account_account_pressed));
                if (accountEdit.getText().toString().length() > 0) {
                    accountCancelImage.setVisibility(View.VISIBLE);
                }
                // Adding the watcher on focus is what brings the check-code field into
                // afterTextChanged, since it had no watcher at creation.
                accountEdit.addTextChangedListener(this);
            }
        } else if (id == ResourceIds.id.edit_password) {
            if (hasFocus) {
                postEventMethod("login_password_focus");
            }

            if (!hasFocus) {
                if (passwordCancelImage.getVisibility() == View.VISIBLE) {
                    passwordCancelImage.setVisibility(View.GONE);
                }
            } else {
                passwordIcon.setBackgroundDrawable(getResources().getDrawable(ResourceIds.drawable.ft_open_account_pwd_pressed));
                if (passwordEdit.getText().toString().length() > 0) {
                    passwordCancelImage.setVisibility(View.VISIBLE);
                }
                passwordEdit.addTextChangedListener(this);
            }

        } else if (id == ResourceIds.id.edit_verification_code) {
            if (!hasFocus) {
                if (checkCodeCancelImage.getVisibility() == View.VISIBLE) {
                    checkCodeCancelImage.setVisibility(View.GONE);
                }
            } else {
                checkCodeIcon.setBackgroundDrawable(getResources().getDrawable(ResourceIds.drawable.ft_login_checkcode_img_pressed));
                if (verificationCodeEdit.getText().toString().length() > 0) {
                    checkCodeCancelImage.setVisibility(View.VISIBLE);
                }
                verificationCodeEdit.addTextChangedListener(this);
            }
        }
    }

    /**
     * 恢复输入框左侧icon为默认状态
     */
    private void resetIconBackgrounds() {
        accountIcon.setBackgroundDrawable(getResources().getDrawable(ResourceIds.drawable.ft_open_account_account_normal));
        passwordIcon.setBackgroundDrawable(getResources().getDrawable(ResourceIds.drawable.ft_open_account_pwd_normal));
        checkCodeIcon.setBackgroundDrawable(getResources().getDrawable(ResourceIds.drawable.ft_login_checkcode_img_normal));
    }

    /**
     * Created on first show and reused until dismissed; setting it to null on dismiss makes the
     * next show build a new one.
     */
    private Dialog processingDialog = null;

    private void showProcessingDialog() {
        if (processingDialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(ResourceIds.layout.ft_trade_processing_item, null);
            TextView waitTextView = (TextView) view.findViewById(ResourceIds.id.text_doing);
            waitTextView.setText(getString(ResourceIds.string.ft_login_wait_tips));
            processingDialog = new Dialog(getActivity());
            processingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so back cannot close it while the login request is in flight.
            processingDialog.setCancelable(false);
            processingDialog.setContentView(view);
        }
        processingDialog.show();
    }

    private void dismissProcessingDialog() {
        // Dismisses directly on the main thread and otherwise posts the dismissal, because
        // response callbacks may arrive off the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (processingDialog != null && processingDialog.isShowing()) {
                processingDialog.dismiss();
                processingDialog = null;
            }
        } else {
            mUiHandler.post(new Runnable() {
                public void run() {
                    if (processingDialog != null && processingDialog.isShowing()) {
                        processingDialog.dismiss();
                        processingDialog = null;
                    }
                }
            });
        }
    }

    /**
     * 匿名账户号
     */
    private String maskAccount(String fundCode) {
        if (StringUtils.isIdCardNumber(fundCode)) {
            if (fundCode.length() > 4) {
                int length = fundCode.length();
                StringBuffer buffer = new StringBuffer();
                fundCode = buffer.append(fundCode.substring(0, 4)).append("**********").append(
                        fundCode.substring(length - 4, length)).toString();
            }
        }
        return fundCode;
    }

    private Dialog fadeAccountDialog = null;
    /**
     * Activity captured in onCreate; it decides the page name, the onResume notification and
     * whether finishLoginSuccess does anything.
     */
    private Activity hostActivity = null;

    /**
     * 显示开户不成功的对话框
     */
    private void showFadeAccountDialog() {
        postEventMethod("login_fade_open_account_dialog");
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fadeAccountDialog == null) {
                    View view = LayoutInflater.from(getActivity()).inflate(ResourceIds.layout.ft_fade_account_login, null);
                    ImageView closeCardBankImage = (ImageView) view.findViewById(ResourceIds.id.ft_fade_account_login_close);
                    closeCardBankImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            postEventMethod("login_fade_open_account_dialog_close");
                            if (fadeAccountDialog != null) {
                                fadeAccountDialog.dismiss();
                                // Clearing the field makes the next call build a new dialog.
                                fadeAccountDialog = null;
                            }
                        }
                    });

                    fadeAccountDialog = new Dialog(getActivity(), ResourceIds.style.Dialog);
                    fadeAccountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    fadeAccountDialog.setCancelable(false);
                    fadeAccountDialog.setCanceledOnTouchOutside(false);
                    fadeAccountDialog.setContentView(view);
                }
                fadeAccountDialog.show();
                postEventMethod("login_login_dialog_tip");
            }
        });
    }

    /**
     * Returns true as soon as any bank entry has capital method "1", "2" or "9", and false for an
     * empty list.
     */
    private boolean hasValidCapitalMethod(List<BankInfo> bankInfoList) {
        boolean hasValidCapitalMethod = false;
        for (BankInfo bankinfo : bankInfoList) {
            String capitalMethod = bankinfo.getCapitalMethod();
            if ("1".equals(capitalMethod) || "2".equals(capitalMethod) || "9".equals(capitalMethod)) {
                hasValidCapitalMethod = true;
                break;
            }
        }

        return hasValidCapitalMethod;
    }

    /**
     * 弹出框后去连续开户的流程
     */
    private void gotoOpenAccountSecond(String idcard, String userName, String tel, String password, String userAccount) {
        postEventMethod("login_fade_open_account");
        RequestSender.setCity((City) null);
        RequestSender.setOpenAccountCustId(userAccount);
        RequestSender.setOpenAccountMobile(tel);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        OpenAccountSecondStep openAccountSecondStep = new OpenAccountSecondStep();
        Bundle bundle = new Bundle();
        bundle.putString("idcard", idcard);
        bundle.putString("name", userName);
        bundle.putString("tel", tel);
        bundle.putString("password", password);
        bundle.putString("process", "from_login");
        openAccountSecondStep.setArguments(bundle);
        transaction.replace(ResourceIds.id.content, openAccountSecondStep);
        transaction.addToBackStack("openaccount_second");
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (fadeAccountDialog != null) {
            fadeAccountDialog.dismiss();
            fadeAccountDialog = null;
        }

        if (processingDialog != null) {
            processingDialog.dismiss();
            processingDialog = null;
        }

        accountEdit.setOnFocusChangeListener(null);
        passwordEdit.setOnFocusChangeListener(null);
        verificationCodeEdit.setOnFocusChangeListener(null);
    }
}
