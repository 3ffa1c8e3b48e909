/*
 * Builds the fund account home screen. When UserInfoUtil.needLogin reports true, it shows a login
 * panel over blanked figures; otherwise it shows the investor's daily income, total value, fund
 * income and ratio, balances, plan count, pending trade requests, bonus points and message badge.
 * On each resume, refreshAccount picks one of these two states, and the logged-in state applies
 * data from the loadAccount calls. Pull-to-refresh and network reconnects fire fresh requests
 * whose callbacks may arrive off the main thread, so every view update goes through a Looper check
 * or mUiHandler. State is shared with other screens through the host activity's ResideMenu, the
 * static guidePopup, RequestSender flags, FundRefreshState.needRefresh and preference keys in the
 * sp_hexin_new file. Those preference keys decide whether the gesture prompt, the new-user guide
 * and the trade guide appear.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.handmark.pulltorefresh.lib2.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.lib2.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.lib2.PullToRefreshScrollView;
import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver.NetWorkConnectListener;
import com.evtanix.android.bank.melretor.activity.MelreTorTabActivity;
import com.evtanix.android.bank.manager.AppInitDate;
import com.evtanix.android.bank.manager.AppInitDate.NewUserGuideBean;
import com.evtanix.android.bank.manager.AppInitDate.onRequestNewUserGuideListener;
import com.evtanix.android.bank.manager.FontManager;
import com.evtanix.android.bank.manager.TradeRecordFactory;
import com.evtanix.android.bank.residemenu.ResideMenu;
import com.evtanix.android.bank.widget.Browser;
import com.evtanix.android.bank.widget.PersonalCenterLeftMenuView;
import com.evtanix.android.bank.widget.Switch;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.activity.InvestmentStyleActivity;
import com.evtanix.android.fundtrade.obj.AccountInfo;
import com.evtanix.android.fundtrade.obj.MessageCenterBean;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.obj.TradeRecord;
import com.evtanix.android.fundtrade.obj.TradeRecordPurchase;
import com.evtanix.android.fundtrade.view.GesturePwdDrawl.PasswordListener;
import com.evtanix.android.fundtrade.view.RunnerTextView;
import com.evtanix.fund.file.MelretorSPConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionRouter;
import unnamed.ConfigUtils;
import unnamed.DateFormatUtil;
import unnamed.FundRatioData;
import unnamed.FundRatioData.FundRatioItem;
import unnamed.FundRatioData.HomeParam;
import unnamed.FundRatioData.HomeResponse;
import unnamed.FundRatioData.TradeReqItem;
import unnamed.FundRatioData.UpdateListener;
import unnamed.FundRefreshState;
import unnamed.GesturePwdHelper;
import unnamed.GestureGuideHelper;
import unnamed.Logger;

import unnamed.MessageRequester;
import unnamed.NumberFormatUtil;
import unnamed.R;
import unnamed.RequestSender;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.UserInfoUtil;
import unnamed.ViewUtils;

/**
 * 我的帳戶fragment
 */
public class MyAccountFragment extends BaseFragment implements
        ResponseListener, OnClickListener, OnCheckedChangeListener,
        OnRefreshListener2<ScrollView>, NetWorkConnectListener {

    /**
     * Log tag used by most warnings in this class; requestMessageCount and
     * updateFundValueClickable log under their own literal tags instead.
     */
    private static final String TAG = "MyAccountFragment";

    /**
     * myaccount_guide.key
     */
    private static final String MYACCOUNT_GUIDE = "myaccount_guide";
    /**
     * SharedPreferences 文件名
     */
    private static final String SP_HEXIN_NEW = "sp_hexin_new";

    /**
     * 交易指引
     */
    private static final String MY_ACCOUNT_TRADE_GUIDE = "myAccount_trade_guide";
    /**
     * Static so the static showTradeGuidePopup can store the window it creates and any instance's
     * onStop can dismiss it; it holds only the most recently created popup, and earlier ones are
     * no longer reachable from here.
     */
    public static PopupWindow guidePopup = null;
    /**
     * Left view of the shared ResideMenu. It stays null in SDK mode or when the host is not a
     * MelreTorTabActivity, which is why resume, pause, refresh and the click handlers test it
     * before use.
     */
    private PersonalCenterLeftMenuView personalCenterMenuView;

    /**
     * 登录模块 父容器
     */
    private RelativeLayout mLoginLayout = null;

    /**
     * 登录模块 视图容器
     */
    private RelativeLayout mLoginContainer = null;

    /**
     * sdk login layout
     */
    private RelativeLayout mSdkLoginLayout = null;

    /**
     * 下拉刷新
     */
    private PullToRefreshScrollView mRefreshScrollView = null;

    /**
     * 实盈宝
     */
    private RelativeLayout mSybItemLayout = null;

    /**
     * 实盈宝总额
     */
    private TextView mSybBalanceText = null;

    /**
     * 定投计划
     */
    private RelativeLayout mDtPlanLayout = null;

    /**
     * 定投计划数量
     */
    private TextView mDtPlanText = null;

    /**
     * 基金总额详情
     */
    private LinearLayout mFundValueDetailLayout = null;

    /**
     * 持仓基金数量
     */
    private TextView mFundValueSumText = null;

    /**
     * 基金总额详情盈利
     */
    private TextView mFundValueIncomeText = null;

    /**
     * 基金总额比率
     */
    private TextView mFundValueRatioText = null;

    /**
     * 基金比率的List集合
     */
    private volatile List<FundRatioItem> mFundRatioList = null;

    /**
     * 比率字符
     */
    private volatile String mRatio = null;

    /**
     * 交易请求
     */
    private RelativeLayout mTradeReqLayout = null;

    /**
     * "查看全部"字段 含有个数
     */
    private TextView mTradeReqCountText = null;

    /**
     * 交易请求底部的allView view容器
     */
    private LinearLayout mTradeReqContainer = null;

    /**
     * 交易请求 查看全部的父容器
     */
    private RelativeLayout mTradeReqMoreLayout = null;

    /**
     * 累计分红layout
     */
    private RelativeLayout mTotalBonusLayout = null;

    /**
     * 累计分红text
     */
    private TextView mTotalBonusText = null;
    /**
     * Shows the date of the displayed figures followed by the income label; resetAccountViews puts
     * today's date here, while refreshHomeData converts the date sent with the home data.
     */
    private TextView mDateText = null;
    /**
     * 更新日期显示的盈亏
     */
    private RunnerTextView mDailyIncomeText = null;

    /**
     * 更新日期显示的盈亏百分比
     */
    private RunnerTextView mDailyRateText = null;
    /**
     * Total asset value; refreshHomeData picks its text size from the length of the value string
     * so long totals still fit.
     */
    private TextView mTotalValueText = null;
    /**
     * Daily income area; it starts unclickable and becomes clickable only once refreshHomeData has
     * real data to open a detail page with.
     */
    private LinearLayout mAccountLayout = null;
    /**
     * Message center entry whose background switches between a plain and a badge drawable in
     * setMessageBadge.
     */
    private LinearLayout mMessageLayout = null;
    private TextView mMessageSumText = null;
    /**
     * Last home data applied to the views. openAccountDetail reads totalBonus from it, and
     * onDestroyView clears it, so after a view rebuild it is null until new data arrives.
     */
    private HomeParam mHomeParam = null;

    /**
     * Monitor for applyHomeData, so the two view updates from one result (summary fields and trade
     * request rows) are run or posted as a pair without interleaving with those of another
     * callback thread.
     */
    private byte[] mRefreshLock = new byte[0];
    /**
     * Last count returned by the message center; -1 means no response yet, and showMessageCount
     * ignores negatives so the badge is not cleared before the first answer.
     */
    private int mMessageCount = -1; // 消息中心消息数量

    /**
     * Non-null only while the gesture prompt dialog exists; showGuideDialog checks it so a second
     * dialog is not stacked on the first, and onDestroyView dismisses and clears it.
     */
    private Dialog mGestureDialog = null;

    private ImageView mSettingButton = null;
    private RelativeLayout mAccountAnalyzeLayout = null;
    private RelativeLayout mVirtualMoneyLayout = null;
    private RelativeLayout mSettingLayout = null;
    private TextView mMoneyManagerText = null;

    private RelativeLayout mUserGuideLayout = null;
    private RelativeLayout mGuideOneLayout = null;
    private TextView mGuideOneTitle = null;
    private ImageView mGuideOneGifImage = null;
    private TextView mGuideOneCancelButton = null;
    private RelativeLayout mGuideTwoLayout = null;
    private TextView mGuideTwoContent = null;
    private TextView mGuideTwoCancelButton = null;
    private TextView mGuideTwoTitle = null;
    /**
     * Parsed from hp.tradeReqCount in refreshHomeData and passed to both detail pages opened from
     * the fund value and daily income areas.
     */
    private int mTradeReqCount = 0;

    /**
     * True while the gesture prompt dialog is up; volatile because network callbacks read it when
     * deciding whether to show the trade guide, and a true value holds the trade guide back.
     */
    private volatile boolean mGuideShowing = false;
    /**
     * 账户分析的url
     */
    private String mAnalyzeUrl = null;
    /**
     * Container for the public fund content; onCheckedChanged shows either it or mPrivateBrowser.
     */
    private View mPublicBrowserView;
    private Browser mPrivateBrowser;

    /**
     * Kept across onCreateView calls so that returning from a back stack entry reuses the inflated
     * hierarchy and its field bindings instead of inflating and binding again.
     */
    private View rootView = null;
    private ViewStub mSdkLoginStub;
    private ResideMenu mResideMenu;
    /**
     * Marks the first resume after creation, which skips the gesture unlock check in onResume.
     */
    private boolean isFirstIn = true;

    /**
     * Registers with the singleton connectivity receiver so reconnects trigger a reload; onDestroy
     * removes the registration so the receiver stops calling into a destroyed fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectionChangeReceiver.getInstance()
                .setNetworkConnectListener(this);
    }

    /**
     * Inflates and binds the layout once, then returns the same root on later calls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A View can have only one parent, so a reused root must be detached from the container it
        // was last added to before the fragment manager adds it again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // First creation: inflate without attaching, bind all fields, then choose which
            // navigation controls appear for the host.
            rootView = inflater.inflate(R.layout2.ft_my_account, container, false);
            ImageView left_btn = rootView.findViewById(R.id.left_btn);
            left_btn.setOnClickListener(this);
            initViews(rootView);
            // Inside FundTradeActivity or in SDK mode there is a back button and an inline
            // settings row; otherwise the back button is hidden and the settings button opens the
            // side menu instead.
            if (getActivity() instanceof FundTradeActivity) {
                left_btn.setVisibility(View.VISIBLE);
                mSettingButton.setVisibility(View.GONE);
                mSettingLayout.setVisibility(View.VISIBLE);
            } else if (ConfigUtils.isSdkMode()) {
                left_btn.setVisibility(View.VISIBLE);
                mSettingButton.setVisibility(View.GONE);
                mSettingLayout.setVisibility(View.VISIBLE);
            } else {
                left_btn.setVisibility(View.GONE);
                mSettingButton.setVisibility(View.VISIBLE);
                mSettingLayout.setVisibility(View.GONE);
            }
            UserInfoUtil.notifyActivity(0, getActivity());
        }
        return rootView;
    }

    /**
     * Binds every view field and installs listeners. It must run before any refresh path, because
     * the other methods use these fields without null checks, and it runs once per rootView, which
     * matters because each ViewStub below can be inflated only once.
     */
    private void initViews(View view) {
        mSettingButton = view.findViewById(R.id.ft_myaccount_setting_btn);
        mRefreshScrollView = view
                .findViewById(R.id.ft_myaccount_scrollview);
        mMessageLayout = view
                .findViewById(R.id.ft_myaccount_message_layout);
        mMessageSumText = view
                .findViewById(R.id.ft_myaccount_message_sum_text);
        mAccountLayout = view
                .findViewById(R.id.ft_myaccount_account_layout);
        mDateText = view.findViewById(R.id.ft_myaccount_date_text);
        mDailyIncomeText = view
                .findViewById(R.id.ft_myaccount_daily_income_text);
        mDailyRateText = view
                .findViewById(R.id.ft_myaccount_daily_rate_text);
        mTotalValueText = view
                .findViewById(R.id.ft_myaccount_total_value_text);
        mSybItemLayout = view
                .findViewById(R.id.ft_myaccount_syb_item_layout);
        mSybBalanceText = view
                .findViewById(R.id.ft_myaccount_syb_balance_text);
        mDtPlanLayout = view
                .findViewById(R.id.ft_myaccount_dt_plan_layout);
        mDtPlanText = view.findViewById(R.id.ft_myaccount_dt_plan_text);
        mFundValueDetailLayout = view
                .findViewById(R.id.ft_myaccount_fund_value_detail_layout);
        mFundValueIncomeText = view
                .findViewById(R.id.ft_myaccount_fund_value_income_text);
        mFundValueRatioText = view
                .findViewById(R.id.ft_myaccount_fund_value_ratio_text);
        mFundValueSumText = view
                .findViewById(R.id.ft_myaccount_fund_value_sum_text);
        mTradeReqLayout = view
                .findViewById(R.id.ft_myaccount_trade_req_layout);
        mTradeReqContainer = view
                .findViewById(R.id.ft_myaccount_trade_req_addview_layout);
        mTradeReqMoreLayout = view
                .findViewById(R.id.ft_myaccount_trade_req_more_layout);

        mTradeReqCountText = view
                .findViewById(R.id.ft_myaccount_tradereq_count_text);
        mTotalBonusLayout = view
                .findViewById(R.id.ft_myaccount_totalbonus_layout);
        mTotalBonusText = view
                .findViewById(R.id.ft_myaccount_totalbonus_text);
        mAccountAnalyzeLayout = (RelativeLayout) view.findViewById(R.id.ft_myaccount_account_analyze_layout);

        mVirtualMoneyLayout = (RelativeLayout) view.findViewById(R.id.ft_myaccount_my_virtual_money_layout);

        mMoneyManagerText = (TextView) view.findViewById(R.id.ft_myaccouny_my_money_manager_str);

        mPrivateBrowser = view.findViewById(R.id.ft_myaccount_private_browser_layout);
        mPublicBrowserView = view.findViewById(R.id.ft_myaccount_public_browser_layout);

        mUserGuideLayout = (RelativeLayout) view.findViewById(R.id.ft_user_guide_layout);
        mGuideOneLayout = (RelativeLayout) view.findViewById(R.id.ft_user_guide_one_layout);
        mGuideOneTitle = (TextView) view.findViewById(R.id.guide_one_title);
        mGuideOneGifImage = view.findViewById(R.id.guide_one_gif_img);
        mGuideOneCancelButton = (TextView) view.findViewById(R.id.guide_one_cancel_btn);
        mGuideTwoLayout = (RelativeLayout) view.findViewById(R.id.ft_user_guide_two_layout);
        mGuideTwoContent = (TextView) view.findViewById(R.id.guide_two_content);
        mGuideTwoCancelButton = (TextView) view.findViewById(R.id.guide_two_cancel_btn);
        mGuideTwoTitle = (TextView) view.findViewById(R.id.guide_two_title);
        mHelpImageView = view.findViewById(R.id.ft_myaccount_help_imageview);
        mPublicPrivateSwitch = view.findViewById(R.id.ft_public_private_switch);
        mSettingLayout = (RelativeLayout) view.findViewById(R.id.ft_myaccount_setting_layout);
        mTitleText = view.findViewById(R.id.title_name);
        mSdkLoginStub = view.findViewById(R.id.sdk_account_login);
        mAppLoginStub = view.findViewById(R.id.app_account_login);

        // The side menu is stored on the hosting MelreTorTabActivity. Only the first fragment creates
        // and attaches it; later instances reuse the activity's menu so it is not attached twice.
        // In SDK mode there is no side menu, and personalCenterMenuView stays null.
        if (!ConfigUtils.isSdkMode()) {
            if (getActivity() instanceof MelreTorTabActivity && ((MelreTorTabActivity) getActivity()).getResideMenu() == null) {
                // Builds the side menu from its own layout, hands it to the activity first so
                // later fragments find it, attaches it and sets its look: no 3D effect, a fixed
                // background and a 0.9 scale.
                mResideMenu = new ResideMenu(getActivity(), R.layout2.my_account_personal_center, -1);
                ((MelreTorTabActivity) getActivity()).setResideMenu(mResideMenu);
                mResideMenu.attachToActivity(getActivity());
                mResideMenu.setUse3D(false);
                mResideMenu.setBackground(R.drawable2.personal_info_background);
                mResideMenu.setScaleValue(0.9f);
            } else if (getActivity() instanceof MelreTorTabActivity) {
                mResideMenu = ((MelreTorTabActivity) getActivity()).getResideMenu();
            }
            // Wires the left menu view whichever way the menu was obtained: its clicks come back
            // to onClick, and the open and close callbacks switch its touch interception.
            if (mResideMenu != null) {
                personalCenterMenuView = (PersonalCenterLeftMenuView) mResideMenu.getLeftMenuView();
                personalCenterMenuView.setOnclickListener(this);
                mResideMenu.setMenuListener(new ResideMenu.OnMenuListener() {
                    @Override
                    public void onMenuOpened() {
                        // When the menu opens without an id set, the id is filled in on the UI
                        // handler, then user info and the gesture setting are requested so the
                        // menu shows current values.
                        if (TextUtils.isEmpty(personalCenterMenuView.getThsId())) {
                            mUiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    personalCenterMenuView.setThsId(ViewUtils.getThsId(getActivity()));
                                }
                            });
                        }
                        personalCenterMenuView.setIntercept(false);
                        personalCenterMenuView.requestUserInfo();
                        personalCenterMenuView.protocolGesturePwd();

                    }

                    @Override
                    public void onMenuClosed() {
                        personalCenterMenuView.setIntercept(true);
                    }
                });
                FragmentActivity activity = getActivity();
                if (activity instanceof MelreTorTabActivity) {
                    ((MelreTorTabActivity) activity).setResideMenu(mResideMenu);
                }
                // Starts as not clickable and intercepting touches, matching a closed menu;
                // onMenuOpened and onMenuClosed flip interception from then on.
                personalCenterMenuView.setClickable(false);
                personalCenterMenuView.setFocusable(false);
                personalCenterMenuView.setIntercept(true);
            }
        }
        // All entries route to onClick except the switch, which uses onCheckedChanged;
        // mTradeReqLayout's listener is later replaced in refreshHomeData by one that captures the
        // latest data.
        mPublicPrivateSwitch.setOnCheckedChangeListener(this);
        mSybItemLayout.setOnClickListener(this);
        mDtPlanLayout.setOnClickListener(this);
        mTradeReqLayout.setOnClickListener(this);
        mTotalBonusLayout.setOnClickListener(this);
        mFundValueDetailLayout.setOnClickListener(this);
        mMessageLayout.setOnClickListener(this);
        mAccountLayout.setOnClickListener(this);
        mSettingButton.setOnClickListener(this);
        mSettingLayout.setOnClickListener(this);

        mAccountAnalyzeLayout.setOnClickListener(this);
        mVirtualMoneyLayout.setOnClickListener(this);

        mHelpImageView.setOnClickListener(this);

        // The account, fund detail and plan areas start unclickable; refreshHomeData and
        // updateFundValueClickable enable them once there is data behind them.
        mAccountLayout.setClickable(false);
        mFundValueDetailLayout.setClickable(false);

        mDtPlanLayout.setClickable(false);

        // Only pull-down is enabled, matching the empty onPullUpToRefresh; scrolling stays allowed
        // while the refresh header is visible.
        mRefreshScrollView.setMode(Mode.PULL_FROM_START);
        mRefreshScrollView.setOnRefreshListener(this);
        mRefreshScrollView.setScrollingWhileRefreshingEnabled(true);
        mRefreshScrollView.setShowViewWhileRefreshing(true);
        mRefreshScrollView.setCustomPaddingTop(true);

        // In SDK mode the message entry is hidden and the SDK login panel with login and register
        // buttons is inflated; otherwise the app panel with login and about buttons is. Both
        // panels use the same login_btn id, so one branch in onClick serves either.
        if (ConfigUtils.isSdkMode()) {
            mMessageLayout.setVisibility(View.GONE);
            mSdkLoginStub.inflate();
            Button loginBtn = (Button) view.findViewById(R.id.login_btn);
            Button registBtn = (Button) view.findViewById(R.id.register_btn);
            mSdkLoginLayout = (RelativeLayout) view
                    .findViewById(R.id.ft_my_account_sdk_login_layout);

            loginBtn.setOnClickListener(this);
            registBtn.setOnClickListener(this);
        } else {
            mAppLoginStub.inflate();
            ImageView aboutMelretorBtn = (ImageView) view
                    .findViewById(R.id.ft_myaccount_about_melretor_btn);
            Button loginBtn = (Button) view.findViewById(R.id.login_btn);
            mLoginLayout = (RelativeLayout) view
                    .findViewById(R.id.ft_my_account_login_layout);
            mLoginContainer = (RelativeLayout) view
                    .findViewById(R.id.ft_my_account_login_container);
            loginBtn.setOnClickListener(this);
            aboutMelretorBtn.setOnClickListener(this);
        }
        FontManager.changeFonts(getActivity(), mDailyIncomeText);
        // 读取账户分析入口配置
        String accountAnalyze = null;
        // The account analysis entry appears only when the stored flag is exactly "1"; both the
        // flag and the URL are read once here, so a changed preference takes effect only when the
        // view is built again.
        accountAnalyze = MelretorSPConfig.getStringValue(SP_HEXIN_NEW,
                "sp_key_account_analyze_ifshow");
        mAnalyzeUrl = MelretorSPConfig.getStringValue(SP_HEXIN_NEW,
                "sp_key_account_analyze_url");
        if (TextUtils.isEmpty(accountAnalyze) || !accountAnalyze.equals("1")) {
            mAccountAnalyzeLayout.setVisibility(View.GONE);
        } else {
            mAccountAnalyzeLayout.setVisibility(View.VISIBLE);

        }

        // The virtual money entry follows the sp_key_virtual_switch flag in the same way.
        updateVirtualMoneyVisibility();

    }

    /**
     * resume手势
     */
    private void checkGesturePwd() {
        // Runs only when RequestSender.needGestureCheck is set, the stored gesture preference is 1
        // and the app is not in SDK mode; the unlock screen is keyed by the investor name, or an
        // empty string when there is no account info.
        int hasPwd = MelretorSPConfig.getIntValue(SP_HEXIN_NEW,
                "use_gesture_pwd");
        if (RequestSender.needGestureCheck && hasPwd == 1 && !ConfigUtils.isSdkMode()) {
            AccountInfo accountInfo = UserInfoUtil.getAccountInfo(getContext());
            String inverstryCode = accountInfo == null ? "" : accountInfo.getInvestorName();
            GesturePwdHelper.showGestureUnlock(getActivity(),
                    inverstryCode, 0, new PasswordListener() {
                        @Override
                        public void onPasswordMatched(String password) {
                            // After a match the gesture state is cleared and a new instance of
                            // this fragment replaces the content on the back stack;
                            // commitAllowingStateLoss avoids the exception a plain commit throws
                            // if the activity state has already been saved.
                            RequestSender.setGestureState(getContext(), false);
                            Bundle bundle = new Bundle();
                            bundle.putString("process", "myaccount");
                            FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
                            FragmentTransaction ft = manager.beginTransaction();
                            MyAccountFragment accountFragment = new MyAccountFragment();
                            accountFragment.setArguments(bundle);
                            ft.replace(R.id.content, accountFragment);
                            ft.addToBackStack("myAccount");
                            ft.commitAllowingStateLoss();
                            // Clearing the static flag stops the next resume from asking to unlock
                            // again.
                            RequestSender.needGestureCheck = false;

                        }

                        @Override
                        public void onPasswordMismatched(String password) {

                        }
                    }, "goto_myaccount");
        }
    }

    /**
     * Every resume redoes the login check, so logging in or out on another page is reflected here
     * without extra signalling.
     */
    public void onResume() {
        super.onResume();

        if (!(getActivity() instanceof FundTradeActivity)) {
            UserInfoUtil.notifyActivity(0, getActivity());
        }
        refreshAccount(getActivity());

        if (!ConfigUtils.isSdkMode() && personalCenterMenuView != null) {
            // Each resume lets the side menu open again (an account page shown before kept the
            // activity's menu shut while paused). The first resume after creation skips the
            // gesture check; only later resumes, such as coming back from another page, may show
            // the unlock screen.
            mResideMenu.setIsShouldOpen(true);
            if (isFirstIn) {
                isFirstIn = false;
            } else {
                personalCenterMenuView.setIntercept(false);
                checkGesturePwd();
            }
        }


    }

    /**
     * Only forwards to the base class; kept for the Activity overload of onAttach.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Dismisses the full-screen trade guide popup when the page stops, so it does not stay above
     * whatever screen comes next.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (guidePopup != null) {
            guidePopup.dismiss();
        }
    }

    /**
     * 刷新数据
     *
     * @param context
     */
    public void refreshAccount(Context context) {
        // A missing activity is only logged; the code below still runs and passes the context
        // argument and a possibly null activity to the helpers.
        if (getActivity() == null) {
            Log.e(TAG, "getActivity is null");
        }
        // When UserInfoUtil.needLogin is true, showLoggedInView clears the stored login and shows
        // the login panel; otherwise showUnloggedView hides the panel and loads data, and the side
        // menu gets its id if it has none yet.
        if (UserInfoUtil.needLogin(context)) {
            showLoggedInView();
        } else {
            showUnloggedView();
            if (!ConfigUtils.isSdkMode() && personalCenterMenuView != null) {
                if (TextUtils.isEmpty(personalCenterMenuView.getThsId())) {
                    personalCenterMenuView.setThsId(ViewUtils.getThsId(getActivity()));
                }
            }
        }
    }

    /**
     * 更新虚拟货币控件可见性
     */
    private void updateVirtualMoneyVisibility() {
        // Shows or hides the virtual money row from the same preference that requestUsableMoney
        // checks.
        if (isVirtualMoneyEnabled()) {
            mVirtualMoneyLayout.setVisibility(View.VISIBLE);
        } else {
            mVirtualMoneyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 虚拟货币是否开启
     */
    private boolean isVirtualMoneyEnabled() {
        // Only the exact value "1" enables the feature; a missing, empty or any other value leaves
        // it off.
        String switchFlag = MelretorSPConfig.getStringValue(SP_HEXIN_NEW, "sp_key_virtual_switch");

        if (!TextUtils.isEmpty(switchFlag) && "1".equals(switchFlag)) {
            return true;
        }

        return false;
    }

    /**
     * 显示登录界面
     */
    private void showLoggedInView() {
        // Clears the stored login state and account first, so later requests in this session see a
        // logged-out user.
        UserInfoUtil.clearLoginState(getActivity());
        UserInfoUtil.clearAccount();
        // Shows whichever login panel was inflated in initViews; a panel that was not inflated
        // leaves its field null and that branch is skipped.
        if (!ConfigUtils.isSdkMode() && mLoginLayout != null
                && mLoginContainer != null) {
            mLoginLayout.setVisibility(View.VISIBLE);
            mLoginContainer.setVisibility(View.VISIBLE);

            startSlideInAnimation(mLoginContainer);
        } else if (ConfigUtils.isSdkMode() && mSdkLoginLayout != null) {
            mSdkLoginLayout.setVisibility(View.VISIBLE);

            startSlideInAnimation(mSdkLoginLayout);
        }

        // Blocks scrolling and taps under the panel and puts every figure back to zero, so no data
        // from an earlier session stays visible.
        setContentClickable(false);
        resetAccountViews();
    }

    /**
     * 开启登录界面滑入
     *
     * @param view 需要执行动画效果的视图
     */
    private void startSlideInAnimation(View view) {
        // Slides the view up from one full height below its place to its final position over 500
        // ms, using offsets relative to the view's own size.
        if (view != null) {
            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0);
            animation.setDuration(500);
            animationSet.addAnimation(animation);
            view.startAnimation(animationSet);
        }
    }

    /**
     * 重置账户数据显示
     */
    private void resetAccountViews() {
        // Scrolls to the top and writes placeholder values: today's date with the income label,
        // 0.00 amounts, 0 counts, no message number and no trade request rows.
        mRefreshScrollView.getRefreshableView().scrollTo(0, 0);
        mFundValueIncomeText.setTextColor(getResources().getColor(
                R.color.black));
        mFundValueRatioText.setTextColor(getResources().getColor(
                R.color.black));
        String formatDate = DateFormatUtil.format(DateFormatUtil.now(),
                "MM\u6708dd\u65e5");
        mDateText.setText(formatDate + "盈亏");
        mDailyIncomeText.setText("0.00");

        mDailyRateText.setVisibility(View.GONE);
        mFundValueIncomeText.setText("0.00");
        mTotalValueText.setText("0.00");

        mFundValueSumText.setText("");
        mSybBalanceText.setText("0.00");
        mDtPlanText.setText("0");
        mTradeReqCountText.setText("");
        mTotalBonusText.setText("0");

        mMessageLayout.setBackgroundResource(R.drawable2.ft_myaccount_message_selector);
        mMessageSumText.setText("");

        if (mTradeReqContainer.getChildCount() > 0) {
            mTradeReqContainer.removeAllViews();
        }
        mTradeReqMoreLayout.setVisibility(View.GONE);
    }

    /**
     * One switch for the whole content: it turns scrolling, touch handling on the scroll view and
     * the click state of each entry area on or off together.
     */
    private void setContentClickable(boolean clickable) {
        mRefreshScrollView.setScrollAble(clickable);
        setScrollTouchEnabled(clickable);
        mSettingButton.setClickable(clickable);
        mMessageLayout.setClickable(clickable);
        mFundValueDetailLayout.setClickable(clickable);
        mAccountLayout.setClickable(clickable);
        mDtPlanLayout.setClickable(clickable);
        mSybItemLayout.setClickable(clickable);
        mTradeReqLayout.setClickable(clickable);
        mTotalBonusLayout.setClickable(clickable);
    }

    /**
     * Installs a new touch listener on every call; when disabled it consumes every touch on the
     * scroll view, and when enabled it lets touches pass through to normal handling.
     */
    private void setScrollTouchEnabled(final boolean enable) {
        if (mRefreshScrollView != null) {
            mRefreshScrollView.getRefreshableView().setOnTouchListener
                    (new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (enable) {
                                return false;
                            } else {
                                return true;
                            }
                        }
                    });
        }
    }

    /**
     * Hides whichever login panel exists; in SDK mode the app panel fields are null, so the second
     * branch handles the SDK panel.
     */
    private void showUnloggedView() {
        if (mLoginLayout != null && mLoginContainer != null) {
            mLoginLayout.setVisibility(View.GONE);
            mLoginContainer.setVisibility(View.GONE);
        } else if (ConfigUtils.isSdkMode() && mSdkLoginLayout != null) {
            mSdkLoginLayout.setVisibility(View.GONE);
        }

        setContentClickable(true);
        // Loads data, then shows the message count already held, so the badge reappears right away
        // from the last response instead of waiting for a new one.
        refreshAllData();
        showMessageCount(mMessageCount);
    }

    /**
     * Applies the results of the loadAccount calls, shows the ratio cached from the last
     * requestAccountHome and, when another screen asked for it, starts the pull-to-refresh state
     * once.
     */
    private void refreshAllData() {
        preloadAccountData();
        refreshRatioText();

        if (FundRefreshState.needRefresh) {
            mRefreshScrollView.setRefreshing();
            // The flag is cleared right after use, so a single request from openTradeReqList
            // triggers only one refresh on return.
            FundRefreshState.needRefresh = false;
        }
    }

    /**
     * mRatio is filled only by cacheHomeData, so before the first successful home request nothing
     * is shown.
     */
    private void refreshRatioText() {
        if (!TextUtils.isEmpty(mRatio)) {
            showRatio(mRatio);
        }
    }

    /**
     * Fetches the income ratio and per-fund ratio list; success updates the ratio text and caches
     * both for the detail pages, while failure leaves the previous values in place.
     */
    private void requestAccountHome() {
        if (!isAdded() || UserInfoUtil.needLogin(getActivity())) {
            Logger.w(TAG, "requestMyAccount isAdd is false");
            return;
        }

        final FundRatioData ratioData = new FundRatioData();
        ratioData.requestRatio(getActivity(), new FundRatioData.HomeResponseListener() {

            @Override
            public void onSuccess(HomeResponse home, List<FundRatioItem> ratioList) {
                showRatio(home.getRatio());
                cacheHomeData(home.getRatio(), ratioList);
            }



            @Override
            public void onFailure(String message) {

            }
        });

    }

    /**
     * Fetches only the account status, which may reveal the public/private switch; unlike the
     * other requests it runs only on pull-to-refresh.
     */
    private void requestAccountSummary() {
        if (!isAdded() || UserInfoUtil.needLogin(getActivity())) {
            Logger.w(TAG, "requestMyAccount isAdd is false");
            return;
        }

        final FundRatioData ratioData = new FundRatioData();
        ratioData.requestAccountStatus(getActivity(), new UpdateListener() {

            @Override
            public void onUpdate(String accountStatus, String scrollBulletin) {
                updatePublicSwitch(accountStatus);
            }
        });
    }

    /**
     * Only status "0" shows the switch and hides the title; any other value leaves both as they
     * are, so once shown the switch stays visible for the life of this view.
     */
    private void updatePublicSwitch(final String accountStatus) {
        if ("0".equals(accountStatus)) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPublicPrivateSwitch.setVisibility(View.VISIBLE);
                    mTitleText.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The fields are written on the main thread, the same thread that reads them when opening
     * detail pages; if mUiHandler is null, nothing is cached.
     */
    private void cacheHomeData(final String ratio, final List<FundRatioItem> ratioList) {
        if (mUiHandler != null) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mFundRatioList = ratioList;
                    mRatio = ratio;
                }
            });
        }

    }

    /**
     * Formats directly when already on the main thread, otherwise posts the same work to the UI
     * handler.
     */
    private void showRatio(final String ratio) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            formatRatio(ratio, mFundValueRatioText);
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    formatRatio(ratio, mFundValueRatioText);
                }
            });
        }
    }

    /**
     * StringUtils.formatRatio also receives the TextView and the activity. A result such as 1.25
     * is shown as +1.25%, -0.50 stays -0.50%, and an empty result leaves the previous text
     * untouched.
     */
    private void formatRatio(String ratio, TextView textView) {
        ratio = StringUtils.formatRatio(ratio, textView, getActivity());
        if (!TextUtils.isEmpty(ratio)) {
            if (ratio.contains("-")) {
                textView.setText(ratio + "%");
            } else {
                textView.setText("+" + ratio + "%");
            }
        }
    }

    /**
     * Asks for the usable money only when the virtual money flag is on and the static account info
     * carries a customer id; the reply arrives in onData because this fragment is passed as the
     * listener.
     */
    private void requestUsableMoney() {
        if (isVirtualMoneyEnabled()) {
            AccountInfo accountInfo = FundTradeActivity.accountInfo;
            if (accountInfo != null) {

                String custid = accountInfo.getCustId();
                if (!TextUtils.isEmpty(custid)) {
                    // A random number from 0 to 5999 goes into the query string.
                    int wellid = (int) (6000 * Math.random());

                    // The text of two string resources is replaced in the template, one by the
                    // customer id and one by the random number, before the path becomes a full
                    // URL.
                    String URL = "/ia/mobi_getdata.php?func=fund_book&page=fund&item=usableMoney&custid=%&userid=%&id=#&noubase=1"
                            .replace(getString(R.string.rate_unit), custid)
                            .replace(getString(R.string.well_number), String.valueOf(wellid));

                    URL = StringUtils.getTradeUrl(URL);

                    RequestParams requestParams = new RequestParams();
                    requestParams.url = URL;
                    requestParams.requestMethod = 0;
                    RequestSender.send(requestParams, this, getActivity(), true);
                }
            }
        }

    }

    /**
     * 请求我的资产信息
     */
    private boolean requestAccountData() {
        // Returns true when the request is skipped because the fragment is detached or login is
        // needed; otherwise it returns what requestAccount returns. A false result in app mode
        // opens the gesture prompt dialog.
        boolean isLogined = true;
        if (!isAdded() || UserInfoUtil.needLogin(getActivity())) {
            Logger.w(TAG, "requestMyAccount isAdd is false");
            isLogined = true;
        } else {

            isLogined = new FundRatioData().requestAccount(getActivity(),
                    new FundRatioData.HomeListener() {
                        @Override
                        public void onSuccess(HomeParam hp,
                                              List<TradeReqItem> tradeReqList) {
                            // On success the refresh header is closed, the virtual money check is
                            // started, and the data is applied with needRefresh true, which passes
                            // animation to the number views and allows the new-user guide.
                            completeRefresh();
                            // request usable money
                            requestUsableMoney();
                            applyHomeData(hp, tradeReqList, true);
                        }

                        @Override
                        public void onFailure(final String message) {
                            completeRefresh();

                            // A failure message containing LT99 logs the user out, resets the side
                            // menu's user info and opens the login page; any other failure shows
                            // the message as a toast and may show the trade guide.
                            if (!TextUtils.isEmpty(message) && message.contains("LT99")) {
                                RequestSender.logout(getActivity());
                                if (personalCenterMenuView != null) {
                                    mUiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            personalCenterMenuView.setUserInfoDefault();
                                        }
                                    });
                                }
                                gotoLogin();
                            } else {
                                showErrorToast(message);
                                if (!mGuideShowing) {
                                    showTradeGuide();
                                }
                            }

                        }
                    });

            if (!isLogined && !ConfigUtils.isSdkMode()) {
                showGuideDialog();
            }
        }

        return isLogined;

    }

    /**
     * 预加载我的资产数据
     */
    private void preloadAccountData() {
        // Checks only that the fragment is attached, because its caller has already made the login
        // decision; both results are applied as a non-fresh load.
        if (!isAdded()) {
            Logger.w(TAG, "requestMyAccount isAdd is false");
            return;
        }

        final FundRatioData ratioData = new FundRatioData();
        ratioData.loadAccount(getActivity(), new FundRatioData.HomeListener() {
            @Override
            public void onSuccess(HomeParam hp, List<TradeReqItem> tradeReqList) {
                applyHomeData(hp, tradeReqList, false);
            }

            @Override
            public void onFailure(String message) {

            }
        });

        ratioData.loadAccountStatus(getActivity(), new UpdateListener() {

            @Override
            public void onUpdate(String accountStatus, String scrollBulletin) {
                updatePublicSwitch(accountStatus);
            }
        });
    }

    /**
     * 请求消息中心
     */
    private void requestMessageCount() {
        // Skipped when detached, when login is needed, or in SDK mode, where the message entry is
        // hidden.
        if (!isAdded() || UserInfoUtil.needLogin(getActivity())) {
            Logger.w("MyAccountFragmet", "requestMessageCenter isAdd is false");
            return;
        }
        if (!ConfigUtils.isSdkMode()) {
            MessageRequester messageCenterRequester = new MessageRequester();
            messageCenterRequester.request(getActivity(), new MessageRequester.Callback() {
                @Override
                public void onSuccess(final int count, List<MessageCenterBean> datas) {
                    // Checked again because the response can arrive after the fragment has been
                    // detached.
                    if (!isAdded()) {
                        return;
                    }
                    mMessageCount = count;
                    showMessageCount(mMessageCount);
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    /**
     * Negative counts mean no response yet and are ignored; otherwise the badge is set directly on
     * the main thread or posted from elsewhere.
     */
    private void showMessageCount(final int count) {
        if (count < 0) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            setMessageBadge(count);
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    setMessageBadge(count);
                }
            });
        }
    }

    /**
     * A count of 0 shows the plain background with no number; any other count switches to the
     * badge background and prints the number, for example 3.
     */
    private void setMessageBadge(int count) {
        if (!isAdded()) {
            return;
        }
        if (count == 0) {
            mMessageLayout.setBackgroundResource(R.drawable2.ft_myaccount_message_selector);
            mMessageSumText.setText(""); // 隐藏数量
        } else {
            mMessageLayout.setBackgroundResource(R.drawable2.ft_myaccount_has_message);
            mMessageSumText.setText(count + "");
        }
    }

    /**
     * Besides the toast, it also closes the refresh header, so a failed pull does not leave the
     * spinner running.
     */
    private void showErrorToast(final String message) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (!isAdded()) {
                return;
            }
            ToastUtil.makeText(getActivity(), message,
                    3000, 4).show();
            completeRefresh();

        } else {
            mUiHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    ToastUtil.makeText(getActivity(), message,
                            3000, 4).show();
                    completeRefresh();
                }
            });
        }
    }

    /**
     * Holds mRefreshLock while scheduling both updates, so the summary and the trade request rows
     * from one result are queued together.
     */
    private void applyHomeData(final HomeParam hp,
                               final List<TradeReqItem> reqList, final boolean needRefresh) {
        synchronized (mRefreshLock) {
            applyHomeDataOnUi(hp, needRefresh);
            showTradeReqList(reqList);
        }
    }

    /**
     * Applies the summary directly on the main thread, otherwise posts it with the same arguments.
     */
    private void applyHomeDataOnUi(final HomeParam hp, final boolean needRefresh) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            refreshHomeData(hp, needRefresh);
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshHomeData(hp, needRefresh);
                }
            });
        }
    }

    /**
     * 刷新我的帐户
     *
     * @param hp
     * @param needRefresh
     */
    private void refreshHomeData(final HomeParam hp, final boolean needRefresh) {
        // Ignores results that arrive after detachment or that carry no data, so a late or empty
        // callback cannot overwrite the views.
        if (!isAdded()) {
            return;
        }
        if (hp == null) {
            Logger.w(TAG, "refreshData homeParam is null");
            return;
        }
        mHomeParam = hp;

        // Feeds the bonus points to the side menu and has it refresh its bank count and user info
        // from the same response.
        if (!ConfigUtils.isSdkMode() && personalCenterMenuView != null) {
            personalCenterMenuView.setPoints(mHomeParam.totalBonus);
            personalCenterMenuView.setBankCount();
            personalCenterMenuView.initUserInfo();
        }

        mTradeReqCount = NumberFormatUtil.toInt(hp.tradeReqCount);

        // Closes the refresh header here as well, since this runs for both pull requests and
        // background loads.
        mRefreshScrollView.onRefreshComplete(); // 更新请求

        // The date comes in as yyyy-MM-dd and is converted to the same display pattern
        // resetAccountViews uses.
        String formatDate = DateFormatUtil.convert(hp.date, "yyyy-MM-dd",
                "MM\u6708dd\u65e5");
        mDateText.setText(formatDate + "盈亏");

        mDateText.setTextColor(getResources().getColor(
                R.color.prime_price_textcolor));
        setDailyIncome(hp.dailyIncome, hp.dailyRate, needRefresh);
        String tValue = hp.totalValue;
        // Text size drops as the value gets longer: 1234567.89 has 10 characters and gets 20dip,
        // 123456789.00 has 12 and gets 18dip, and 12345.67 has 8 and keeps 24dip.
        if (tValue != null && tValue.length() >= 10 && tValue.length() < 12) {
            mTotalValueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else if (tValue != null && tValue.length() >= 12) {
            mTotalValueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        } else {
            mTotalValueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        }
        mTotalValueText.setText(StringUtils.isEmpty(tValue) ? "0.00"
                : tValue);
        setColoredValue(hp.fundIncome, mFundValueIncomeText);
        mFundValueSumText.setText("持仓基金交易("
                + hp.fundCount + "只)");

        // Real data now backs these areas, so they are made clickable again after initViews or the
        // login panel disabled them.
        mFundValueDetailLayout.setClickable(true);
        mAccountLayout.setClickable(true);
        mSybBalanceText.setText(StringUtils.isEmpty(hp.sybBalance) ? "0.00元"
                : hp.sybBalance + "元");
        mDtPlanText.setText(StringUtils.isEmpty(hp.planCount) ? "0份"
                : hp.planCount + "份");

        // 设置定投计划是否可以点击
        updateFundValueClickable(hp.planCount);

        // Replaces the listener set in initViews with one that captures this hp, so the confirming
        // count passed to the trade request page is always from the latest applied data.
        mTradeReqLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openTradeReqList(hp.confirmingCount);
            }
        });

        // 根据待确认和待回款数量更新交易请求文字
        updateTradeReqState(hp);

        // 如果待确认和待回款数量超过5条，显示查看更多
        updateTradeReqMore(hp);

        mTotalBonusText.setText(StringUtils.isEmpty(hp.totalBonus) ? "0分"
                : hp.totalBonus + "分");
        // The trade count is read as a number; zero means the account has no trades and is one of
        // the conditions for the new-user guide.
        double daily_syl = NumberFormatUtil.toDouble(hp.tradeCount);

        boolean showguide = MelretorSPConfig.getBooleanValue(SP_HEXIN_NEW,
                MYACCOUNT_GUIDE);

        int hasPwd = MelretorSPConfig.getIntValue(SP_HEXIN_NEW,
                "use_gesture_pwd");

        // The new-user guide loads only when it has not been dismissed before, the trade count is
        // zero, the data came from a fresh request, and the gesture preference is no longer -1,
        // the value at which showGuideDialog still offers its prompt. Otherwise both guide layers
        // are hidden and the one-time trade guide may show.
        if (!showguide && daily_syl == 0 && needRefresh && hasPwd != -1) {
            loadNewUserGuide();
        } else {
            mGuideOneLayout.setVisibility(View.GONE);
            mGuideTwoLayout.setVisibility(View.GONE);
            mUserGuideLayout.setVisibility(View.GONE);
            // 弹出交易指引
            if (!mGuideShowing) {
                showTradeGuide();
            }
        }
    }

    /**
     * Picks the label from the confirming and returning counts, where empty or "0" counts as none.
     * With both none, a trade count of 7 gives a clickable view-all label with 7, while an empty
     * or "0" trade count gives an unclickable zero label. With confirming 2 and returning 3 the
     * label has two lines; with only one nonzero count, only that count is shown.
     */
    private void updateTradeReqState(HomeParam hp) {
        boolean isDqrNone = isEmptyOrZero(hp.confirmingCount);
        boolean isDfkNone = isEmptyOrZero(hp.returningCount);
        if (isDqrNone && isDfkNone) {
            if (!StringUtils.isEmpty(hp.tradeCount) && !"0".equals(hp.tradeCount)) {
                mTradeReqLayout.setClickable(true);
                mTradeReqCountText.setText("查看全部("
                        + hp.tradeCount + "笔)");
            } else {
                mTradeReqLayout.setClickable(false);
                mTradeReqCountText.setText("0笔");
            }

        } else if (!isDqrNone && !isDfkNone) {
            mTradeReqLayout.setClickable(true);
            mTradeReqCountText.setText(hp.confirmingCount + "笔待确认\n"
                    + hp.returningCount + "笔待回款");
        } else if (!isDqrNone && isDfkNone) {
            mTradeReqLayout.setClickable(true);
            mTradeReqCountText.setText(hp.confirmingCount + "笔待确认");
        } else if (isDqrNone && !isDfkNone) {
            mTradeReqLayout.setClickable(true);
            mTradeReqCountText.setText(hp.returningCount + "笔待回款");
        }
    }

    /**
     * Only an empty value or the exact string "0" counts as zero; a value such as "00" counts as
     * nonzero.
     */
    private boolean isEmptyOrZero(String value) {
        return StringUtils.isEmpty(value) || "0".equals(value);
    }

    /**
     * An empty plan count leaves the plan area's clickability and the noDtPlan flag unchanged. Any
     * other value enables the area; a count above 0 clears RequestSender.noDtPlan, 0 or below sets
     * it, and a non-numeric value leaves it as it was. openPlanPage reads this flag.
     */
    private void updateFundValueClickable(String value) {
        if (!StringUtils.isNotEmpty(value)) {
            Logger.w("MyAccountFramgment", "setFundValueDetailClickable sum is null");
        } else {
            mDtPlanLayout.setClickable(true);
            try {
                int d = Integer.parseInt(value);
                if (d > 0) {
                    RequestSender.noDtPlan = false;
                } else {
                    RequestSender.noDtPlan = true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the confirming and returning counts. A sum of 0 clears the rows and hides the more
     * entry; 1 to 5 hides it, since fillTradeReqList shows up to five rows; 6 shows the more
     * entry, wired to the latest confirming count.
     */
    private void updateTradeReqMore(HomeParam hp) {
        try {
            int order_s_sum = Integer.parseInt(hp.confirmingCount)
                    + Integer.parseInt(hp.returningCount);

            if (order_s_sum == 0) {
                if (mTradeReqContainer.getChildCount() > 0) {
                    mTradeReqContainer.removeAllViews();
                }
                mTradeReqMoreLayout.setVisibility(View.GONE);
            } else if (order_s_sum > 0 && order_s_sum <= 5) {
                mTradeReqMoreLayout.setVisibility(View.GONE);
            } else {
                mTradeReqMoreLayout.setVisibility(View.VISIBLE);
                mTradeReqMoreLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTradeReqList(hp.confirmingCount);
                    }
                });
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Logger.w(TAG, "refreshData ov_sum error");
            mTradeReqMoreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置每日收益显示数字
     *
     * @param value
     * @param bool
     */
    private void setDailyIncome(String value, String ratio, boolean bool) {
        // A null value or the literal text null shows -- in the neutral color. The rate is a
        // fraction scaled by 100, so 0.0123 becomes 1.23 before formatting; a formatted result
        // equal to 0.00 hides the rate.
        if (value != null && !"null".equals(value)) {
            if (!StringUtils.isEmpty(ratio)) {
                double ratioNumber = NumberFormatUtil.toDouble(ratio) * 100;
                String formatedRatio = NumberFormatUtil.format(ratioNumber);
                if (!"0.00".equals(formatedRatio)) {
                    mDailyRateText.setText(formatedRatio, bool,"1");
                    mDailyRateText.setVisibility(View.VISIBLE);
                } else {
                    mDailyRateText.setText("");
                    mDailyRateText.setVisibility(View.GONE);
                }

            } else {
                mDailyRateText.setText("");
                mDailyRateText.setVisibility(View.GONE);
            }

            // A negative income colors both the income and the rate green, and anything else uses
            // the neutral value color; the needRefresh flag is passed to RunnerTextView with each
            // value.
            if (value.startsWith("-")) {
                mDailyIncomeText.setText(value, bool, "0");
                mDailyIncomeText.setTextColor(Color.rgb(46, 204, 113));
                mDailyRateText.setTextColor(Color.rgb(46, 204, 113));
            } else {
                mDailyRateText.setTextColor(getResources().getColor(
                        R.color.personal_center_value_backgroud));
                mDailyIncomeText.setTextColor(getResources().getColor(
                        R.color.personal_center_value_backgroud));
                mDailyIncomeText.setText(value, bool, "0");

            }
        } else {
            mDailyRateText.setTextColor(getResources().getColor(
                    R.color.personal_center_value_backgroud));
            mDailyIncomeText.setTextColor(getResources().getColor(
                    R.color.personal_center_value_backgroud));
            mDailyIncomeText.setText("--");
        }
    }

    /**
     * Negative values keep their sign in green, others get a plus sign in red, so 12.50 is shown
     * as +12.50; empty, null or the literal text null shows 0.00 in black.
     */
    private void setColoredValue(String value, TextView textView) {
        if (value != null && value.length() > 0 && !"null".equals(value)) {
            if (value.startsWith("-")) {
                textView.setTextColor(getResources().getColor(
                        R.color.text_green));
                textView.setText(value);
            } else {
                textView.setTextColor(getResources()
                        .getColor(R.color.text_red));
                textView.setText("+" + value);
            }

        } else {
            textView.setText("0.00");
            textView.setTextColor(getResources().getColor(
                    R.color.black));
        }
    }

    /**
     * 切换到主线程执行
     *
     * @param reqList
     */
    private void showTradeReqList(final List<TradeReqItem> reqList) {
        // Builds the rows directly on the main thread, otherwise posts the same work.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            fillTradeReqList(reqList);
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    fillTradeReqList(reqList);
                }
            });
        }
    }

    /**
     * 将交易请求添加到容器中，最多5条
     *
     * @param reqList
     */
    private void fillTradeReqList(final List<TradeReqItem> reqList) {
        // A null or empty list returns early without clearing the old rows; updateTradeReqMore
        // clears them when both counts are zero.
        if (!isAdded() || reqList == null || reqList.size() <= 0) {
            return;
        }
        mRefreshScrollView.onRefreshComplete();

        // At most five rows are built, for example 8 items give 5 rows, and old rows are removed
        // first so repeated refreshes do not stack them.
        int size = (reqList.size() > 5 ? 5 : reqList.size());
        if (mTradeReqContainer.getChildCount() > 0) {
            mTradeReqContainer.removeAllViews();
        }
        for (int i = 0; i < size; i++) {
            View view = createTradeReqItem(reqList.get(i));
            mTradeReqContainer.addView(view);
        }
    }

    /**
     * 创建一条交易请求视图
     *
     * @param item 参数
     * @return View 返回类型
     */
    private View createTradeReqItem(final TradeReqItem item) {

        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout2.ft_myaccount_tradereq_item_layout,
                null);

        TextView tradereqFundnameText = (TextView) view
                .findViewById(R.id.ft_myaccount_trade_req_item_fundname);

        TextView tradereqDateText = (TextView) view
                .findViewById(R.id.ft_myaccount_trade_req_item_date);

        TextView tradereqConfirmValueText = (TextView) view
                .findViewById(R.id.ft_myaccount_trade_req_item_confirm_value);

        TextView tradereqConfirmDateText = (TextView) view
                .findViewById(R.id.ft_myaccount_trade_req_item_confirm_date);
        final String businessType = item.businessType;
        final String businessCode = item.businessCode;
        // The factory picks a record type from the business code, fund code, business type and
        // confirm flag; that record supplies the display name, the trading time text and the
        // detail page.
        final TradeRecord record = TradeRecordFactory.getTradeRecord(businessCode, item.fundCode,
                businessType, item.confirmFlag);

        setTradeReqName(record, tradereqFundnameText, item.fundName);
        setTradeReqDate(item, tradereqDateText);
        tradereqConfirmDateText.setText(record.getTradingTimeDesc());
        // For these two business codes the row shows a share count with its unit; every other code
        // shows an amount with its currency unit.
        if ("024".equals(businessCode)
                || "036".equals(businessCode)) {
            tradereqConfirmValueText.setText(item.shares + "份");
        } else {
            tradereqConfirmValueText.setText(item.amount + "元");
        }

        // Tapping a row logs an event and opens the detail page for that request's serial number.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                postEventMethod("myaccount_trade_detail_onclick");

                openTradingDetail(item.serialNo, record);
            }
        });

        return view;
    }

    /**
     * Compares the trade day with today: 0 days gives the today label with HH:mm, 1 day gives the
     * yesterday label, and older trades show MM-dd HH:mm.
     */
    private void setTradeReqDate(final TradeReqItem item, TextView tradeDateText) {
        int day = DateFormatUtil.daysFromToday(DateFormatUtil.parseDate(item.tradeTime,
                "yyyy.MM.dd HH:mm:ss"));
        if (day == 0) {
            tradeDateText.setText("今天" + " "
                    + DateFormatUtil.convert(item.tradeTime, "yyyy.MM.dd HH:mm:ss", "HH:mm"));
        } else if (day == 1) {
            tradeDateText.setText("昨天" + " "
                    + DateFormatUtil.convert(item.tradeTime, "yyyy.MM.dd HH:mm:ss", "HH:mm"));
        } else {
            tradeDateText.setText(DateFormatUtil.convert(item.tradeTime,
                    "yyyy.MM.dd HH:mm:ss", "MM-dd HH:mm"));
        }
    }

    private void setTradeReqName(TradeRecord record, TextView textView, String fundName) {
        if (record instanceof TradeRecordPurchase) { // 确认标志为"1"时显示申购(撤)
            String confirmFlag = ((TradeRecordPurchase) record).getConfirmFlag();
            String shenEqualStr = "1";
            if (shenEqualStr.equals(confirmFlag)) {
                // The styled label is set first and the fund name appended after it, so the span
                // styles cover only the label.
                setShenCheSpan(textView, "申购(撤)");
                textView.append("-" + fundName);
            } else {
                textView.setText(record.getTypeName() + "-" + fundName);
            }
        } else {
            textView.setText(record.getTypeName() + "-" + fundName);
        }
    }

    /**
     * Styles characters 0 to 2 and 2 to 5 with two text appearances; the label must be at least
     * five characters long, or setSpan throws an index exception.
     */
    private void setShenCheSpan(TextView shenCheText, String shenChe) {
        SpannableString spannableString = new SpannableString(shenChe);
        // 为span重点标注
        spannableString.setSpan(new TextAppearanceSpan(
                        getActivity(), R.styleable2.ft_my_account_record_shen), 0, 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(
                        getActivity(), R.styleable2.ft_my_account_record_che), 2, 5,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        shenCheText.setText(spannableString, TextView.BufferType.NORMAL);
    }

    /**
     * 开启交易详情
     *
     * @param serialNo     appsheetserialno
     * @param tradeRecord
     */
    private void openTradingDetail(final String serialNo, final TradeRecord tradeRecord) {
        // Does nothing for an empty serial number, a missing record, a detached fragment or a
        // record without a detail page.
        if (serialNo == null || "".equals(serialNo) || tradeRecord == null) {
            Log.e(TAG, "appsheetserialno or businessCode is null ");
            return;
        }

        if (!isAdded()) {
            return;
        }

        Fragment detailFragment = tradeRecord.getTradingDetailFragment();
        if (detailFragment == null) {
            return;
        }

        // The detail page replaces the content on the back stack with the serial number and a
        // myaccount process tag, so Back returns here and onCreateView reuses rootView.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        Bundle bundle = new Bundle();
        bundle.putString("appsheetserialno", serialNo);
        bundle.putString("process", "myaccount");
        detailFragment.setArguments(bundle);

        ft.replace(R.id.content, detailFragment);

        ft.addToBackStack("myaccount");
        ft.commit();
    }

    @Override
    public void onPause() {
        // While paused the shared side menu cannot open and its left view intercepts touches;
        // onResume opens it again.
        setPageTag("p_capital");
        if (!ConfigUtils.isSdkMode() && personalCenterMenuView != null) {
            mResideMenu.setIsShouldOpen(false);
            personalCenterMenuView.setIntercept(true);
        }

        super.onPause();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // One dispatcher handles this layout, both login panels, and the side menu's left view,
        // which routes its item and exit-popup clicks here through setOnclickListener.
        if (id == R.id.left_btn) {
            finishOrBack();
        } else if (id == R.id.ft_myaccount_message_layout) {
            postEventMethod("myaccount_messagecenter_onclick"); // 消息中心点击
            openMessageCenter();
        } else if (id == R.id.ft_myaccount_syb_item_layout) {// 实盈宝
            postEventMethod("myaccount_syb_onclick"); // 实盈宝点击
            openSybPage();
        } else if (id == R.id.ft_myaccount_dt_plan_layout) {// 点击定投
            postEventMethod("myaccount_planlist_onclick"); // 定投点击
            openPlanPage();
        } else if (id == R.id.ft_myaccount_fund_value_detail_layout) {// 基金总额详情
            postEventMethod("myaccount_fundvalue_detail_onclick");
            openFundValueDetail();
        } else if (id == R.id.ft_myaccount_account_layout) {// 每日收益详情
            postEventMethod("myaccount_fundvalue_dailyincome_onclick");
            openDailyIncomeDetail();
        } else if (id == R.id.ft_myaccount_totalbonus_layout) {// 累积奖励详情
            postEventMethod("myaccount_bonus_detail_onclick");
            openBonusDetail();
        } else if (id == R.id.ft_myaccount_setting_layout) {
            postEventMethod("myaccount_detail_onclick");
            // 我的资产详情
            openAccountDetail();
        } else if (id == R.id.login_btn || id == R.id.login_btn) {
            postEventMethod("myaccount_unlogin_login_onclick");
            gotoLogin();
            // The slide-up transition is applied only after the login replacement has been queued,
            // so it plays as the login page appears.
            getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold);
        } else if (id == R.id.ft_myaccount_about_melretor_btn) {
            postEventMethod("myaccount_unlogin_about_melretor_onclick");
            openAboutMelretor();
        } else if (id == R.id.ft_myaccount_account_analyze_layout) {
            postEventMethod("zx_shouye_account_anaylze_onclick");
            openAccountAnalyze();
        } else if (id == R.id.ft_myaccount_help_imageview) {
            openHelp();
        } else if (id == R.id.ft_myaccount_my_virtual_money_layout) {
            postEventMethod("capital_licaijin");

            // Hides the money manager text before opening the browser page for the stored virtual
            // money URL.
            String virtualUrl = MelretorSPConfig.getStringValue(SP_HEXIN_NEW, "sp_key_virtual_url");
            mMoneyManagerText.setVisibility(View.GONE);
            openVirtualMoney(virtualUrl);
        } else if (id == R.id.register_btn) {
            // 弹出注册窗口
            UserInfoUtil.openRegister(getActivity());
            getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold);
        } else if (id == R.id.change_pwd) {
            postEventMethod("update_password_onclick");
            // 弹出修改密码窗口
            GesturePwdHelper.openChangePassword(getActivity());
        } else if (id == R.id.change_phone_num) {
            postEventMethod("myaccount_mobile");
            GesturePwdHelper.openChangePhone(getActivity());
        } else if (id == R.id.points) {
            postEventMethod("myaccount_jf_onclick");
            UserInfoUtil.openPoints(getActivity());
        } else if (id == R.id.bank_card_manager) {
            postEventMethod("myaccount_yhk_onclick");
            openBankCardManager();
        } else if (id == R.id.inverstment_style) {
            postEventMethod("myaccountdetail_investmentstyle_onclick");
            if (personalCenterMenuView != null) {
                openInvestmentStyle(personalCenterMenuView.getInvertmentStyle());
            }
        } else if (id == R.id.ft_my_account_ssmm_item) {// 设置手势密码
            // The side menu is closed before the gesture dialog opens, so the dialog is not shown
            // over an open menu.
            mResideMenu.closeMenu();
            if (personalCenterMenuView != null && !personalCenterMenuView.isUseGesturePwd()) {
                // 不存在手势密码，则展示设置手势密码
                postEventMethod("setting_gesture_open_onclick");
                openGestureSetup();
            } else {
                // 已经存在手势密码，则展示 关闭手势密码页面
                postEventMethod("setting_gesture_close_onclick");
                closeGesture();
            }
        } else if (id == R.id.ft_my_account_xgssmm_item) {
            mResideMenu.closeMenu();
            postEventMethod("setting_gesture_modify_onclick");
            modifyGesture();
        } else if (id == R.id.quit) {
            if (personalCenterMenuView != null) {
                personalCenterMenuView.openExitPop();
            }
        } else if (id == R.id.ft_myaccount_setting_btn) {
            if (mResideMenu != null) {
                mResideMenu.openMenu(0);
            }
        } else if (id == R.id.user_avatar) {
            GesturePwdHelper.openUserAvatar(getActivity());
        } else if (id == R.id.top_btn_two) {//确定退出
            // Confirming exit dismisses the popup, logs out, resets the menu's user info, opens
            // the login page and closes the menu, all only when the menu view exists.
            postEventMethod("myaccount_exitdialog_confirm_onclick");

            if (personalCenterMenuView != null) {
                personalCenterMenuView.dissmissExitPop();
                RequestSender.logout(getActivity());
                personalCenterMenuView.setUserInfoDefault();
                gotoLogin();
                mResideMenu.closeMenu();
            }


        } else if (id == R.id.bottom_btn) {//取消退出
            postEventMethod("myaccount_exitdialog_cancel_onclick");
            if (personalCenterMenuView != null) {
                personalCenterMenuView.dissmissExitPop();
            }

        }
    }

    /**
     * 银行卡管理
     */
    private void openBankCardManager() {
        // Opens the bank card page in a new FundTradeActivity chosen by the process extra, with a
        // push transition.
        Bundle b = new Bundle();
        b.putString("process", "bank_card_manager");
        Intent intent = new Intent(getActivity(), FundTradeActivity.class);
        intent.putExtras(b);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_right_in,
                R.anim.push_left_out);
    }

    /**
     * 开启手势密码
     */
    private void openGestureSetup() {
        // Opens the gesture setup; a match marks success in the side menu and clears
        // needGestureCheck for this session, while a mismatch resets the menu's gesture item.
        GesturePwdHelper.showGesturePwd(getActivity(), "", "",
                1, new PasswordListener() {
                    @Override
                    public void onPasswordMatched(String password) {
                        if (personalCenterMenuView != null) {
                            personalCenterMenuView.setGestureSuccess();
                        }
                        RequestSender.needGestureCheck = false;
                    }

                    @Override
                    public void onPasswordMismatched(String password) {
                        if (personalCenterMenuView != null) {
                            personalCenterMenuView.closeGesture();
                        }
                    }
                });
    }

    /**
     * Opens the gesture screen with argument 2; only a match turns the menu's gesture item off.
     */
    private void closeGesture() {
        GesturePwdHelper.showGesturePwd(getActivity(), "", "",
                2, new PasswordListener() {

                    @Override
                    public void onPasswordMatched(String password) {
                        if (personalCenterMenuView != null) {
                            personalCenterMenuView.closeGesture();
                        }
                    }

                    @Override
                    public void onPasswordMismatched(String password) {

                    }

                });
    }

    /**
     * 修改手势密码
     */
    private void modifyGesture() {
        // Opens the gesture screen with argument 3; both callbacks are empty, so nothing here
        // changes after it closes.
        GesturePwdHelper.showGesturePwd(getActivity(), "", "",
                3, new PasswordListener() {

                    @Override
                    public void onPasswordMatched(String password) {
                    }

                    @Override
                    public void onPasswordMismatched(String password) {
                    }

                });
    }

    /**
     * Finishes the activity when hosted by FundTradeActivity or in SDK mode; in any other host,
     * nothing happens.
     */
    private void finishOrBack() {
        if (getActivity() instanceof FundTradeActivity) {
            getActivity().finish();
        } else {
            if (ConfigUtils.isSdkMode()) {
                getActivity().finish();
            }
        }
    }

    /**
     * Always reports Back as handled, so in a host where finishOrBack does nothing the key has no
     * effect on this page.
     */
    @Override
    public boolean onBackPressed() {
        finishOrBack();
        return true;
    }

    /**
     * 帮助的webview方法
     */
    private void openHelp() {
        // Opens the help page in BrowserActivity, building the full address from a fixed path with
        // StringUtils.getFundUrl.
        Intent toBrowser = new Intent(getActivity(), BrowserActivity.class);
        toBrowser.putExtra("title",
                getResources().getString(R.string.trade_help));

        String url = StringUtils.getFundUrl("/public/help/index2.html");
        toBrowser.putExtra("html", url);
        getActivity().startActivity(toBrowser);
    }

    /**
     * 虚拟货币入口
     */
    private void openVirtualMoney(String url) {
        // Opens BrowserActivity on the address stored under sp_key_virtual_url, read from
        // preferences at click time.
        String virtualUrl = MelretorSPConfig.getStringValue(SP_HEXIN_NEW, "sp_key_virtual_url");
        Intent toBrowser = new Intent(getActivity(), BrowserActivity.class);
        toBrowser.putExtra("title", getString(R.string.ft_myaccouny_my_money_manager_str));
        toBrowser.putExtra("html", virtualUrl);
        getActivity().startActivity(toBrowser);
    }

    /**
     * 账户分析入口
     */
    private void openAccountAnalyze() {
        // Uses the analysis URL read once in initViews.
        Intent toBrowser = new Intent(getActivity(), BrowserActivity.class);
        toBrowser.putExtra("title",
                getString(R.string.account_analyze));
        toBrowser.putExtra("html", mAnalyzeUrl);
        getActivity().startActivity(toBrowser);
    }

    /**
     * 转到登录界面
     */
    private void gotoLogin() {
        // Clears both the stored account and the login state and nulls the static account info,
        // which also stops requestUsableMoney, before putting the login page on the back stack.
        UserInfoUtil.clearAccount();
        UserInfoUtil.clearLoginState(getActivity());

        FundTradeActivity.accountInfo = null;
        FundTradeActivity.accountInfo = null;

        Bundle bundle = new Bundle();
        bundle.putString("process", "login_myaccount");

        FragmentManager manager = getActivity().getSupportFragmentManager();

        FragmentTransaction ft = manager.beginTransaction();
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(bundle);
        ft.replace(R.id.content, loginFragment);
        ft.addToBackStack("login");
        ft.commit();
    }

    /**
     * 关于ifund的点击事件
     */
    private void openAboutMelretor() {
        // Tells the activity with code 8 and opens the trade tip page with the same value as its
        // tradetip argument.
        UserInfoUtil.notifyActivity(8, getActivity());

        Bundle bundle = new Bundle();
        bundle.putInt("tradetip", 8);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        TradeTipFragment tradeTipFragment = new TradeTipFragment();
        tradeTipFragment.setArguments(bundle);
        ft.replace(R.id.content, tradeTipFragment);
        ft.addToBackStack("myaccount_aboutifund");
        ft.commit();
    }

    /**
     * 投资风格点击事件
     */
    private void openInvestmentStyle(String investmentStyle) {
        // Maps the menu's style text to a flag by substring: the first matching keyword wins, text
        // with none of the three gets the assessment flag, and a null style opens nothing.
        if (investmentStyle != null) {
            Intent intent = new Intent(getActivity(), InvestmentStyleActivity.class);
            if (investmentStyle.contains("保守型")) {
                intent.putExtra("investmentstyleflag", "flag_conservative");
            } else if (investmentStyle.contains("稳健型")) {
                intent.putExtra("investmentstyleflag", "flag_steady");
            } else if (investmentStyle.contains("积极型")) {
                intent.putExtra("investmentstyleflag", "flag_aggressive");
            } else {
                intent.putExtra("investmentstyleflag", "flag_assess");
            }
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    }

    private void openMessageCenter() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        MessageCenterFragment messageCenterFragment = new MessageCenterFragment();
        ft.replace(R.id.content, messageCenterFragment);
        ft.addToBackStack("messagecenter");
        ft.commit();
    }

    /**
     * 基金总额详情
     */
    private void openFundValueDetail() {
        // Passes the cached ratio list and trade request count; the cast needs the cached list to
        // be an ArrayList or null, and before requestAccountHome succeeds it is null.
        Bundle bundle = new Bundle();
        bundle.putInt("tradeReqCount", mTradeReqCount);
        bundle.putParcelableArrayList("fundRatioList",
                (ArrayList<? extends Parcelable>) mFundRatioList);

        FragmentManager manager = getActivity()
                .getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.addToBackStack("FundValueDetail");

        Fragment fundRatioFragment = new FundValueDetailFragment();
        fundRatioFragment.setArguments(bundle);

        ft.replace(R.id.content, fundRatioFragment);
        ft.commit();

    }

    /**
     * Opens the same detail fragment as the fund value area, but marked with type daily_income so
     * it can tell which entry was used.
     */
    private void openDailyIncomeDetail() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "daily_income");
        bundle.putParcelableArrayList("fundRatioList",
                (ArrayList<? extends Parcelable>) mFundRatioList);
        bundle.putInt("tradeReqCount", mTradeReqCount);

        FragmentManager manager = getActivity()
                .getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        Fragment fundRatioFragment = new FundValueDetailFragment();
        fundRatioFragment.setArguments(bundle);
        ft.replace(R.id.content, fundRatioFragment);
        ft.addToBackStack("FundValueDetail");
        ft.commit();
    }

    /**
     * 定投计划
     */
    private void openPlanList() {
        // Tells the plan list it was opened from this page through the fromMyAccountFragment
        // argument.
        FragmentManager manager = getActivity()
                .getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.addToBackStack("PlanList");

        PlanListFragment planListFragment = new PlanListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromMyAccountFragment", true);
        planListFragment.setArguments(bundle);

        ft.replace(R.id.content, planListFragment);
        ft.commit();
    }

    /**
     * 跳转到无定投界面
     */
    private void openNoPlanList() {
        FragmentManager manager = getActivity()
                .getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        Fragment fragment = new DtNoPlanFragment();
        ft.addToBackStack("noPlanList");
        ft.replace(R.id.content, fragment);
        ft.commit();
    }

    /**
     * 交易请求列表
     */
    private void openTradeReqList(String tradingReqCount) {
        // Sets FundRefreshState.needRefresh so that returning here triggers one refresh in
        // refreshAllData, and clears any filter left in RequestSender before opening the list.
        if (!isAdded()) {
            return;
        }
        postEventMethod("myaccount_totaltrade_onclick");
        FundRefreshState.needRefresh = true;
        Bundle bundle = new Bundle();
        bundle.putString("tradingReqCount", tradingReqCount);
        RequestSender.setFilterParams((Map) null);
        FragmentManager manager = getActivity()
                .getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        Fragment tradeReqFragment = new TradeReqFragment();
        tradeReqFragment.setArguments(bundle);
        ft.replace(R.id.content, tradeReqFragment);
        ft.addToBackStack("TradeReq");
        ft.commit();
    }

    private void openBonusDetail() {
        FragmentManager manager = getActivity()
                .getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.content, new BonusDeatilFragment());
        ft.addToBackStack("bonusDeatil");
        ft.commit();
    }


    /**
     * 我的资产详情
     */
    private void openAccountDetail() {
        // Hides the progress layer, then passes the last known bonus points when home data has
        // been applied; otherwise the argument bundle is empty.
        hideProgressBarLay();

        FragmentManager manager = getActivity()
                .getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        Bundle bundle = new Bundle();
        if (mHomeParam != null) {

            bundle.putString("totalBonus",
                    mHomeParam.totalBonus);
        }

        Fragment myAccountDetailFragment = new MyAccountDetailFragment();
        myAccountDetailFragment.setArguments(bundle);
        ft.replace(R.id.content, myAccountDetailFragment);
        ft.addToBackStack("myaccountDetail");
        ft.commit();
    }

    /**
     * 实盈宝
     */
    private void openSybPage() {
        // Hides the progress layer and hands opening the balance page to GesturePwdHelper.
        hideProgressBarLay();

        GesturePwdHelper.openSyb(getActivity());
    }

    /**
     * Saves the login state for the gesture guide, then offers the prompt only while the gesture
     * preference is -1 and no prompt dialog exists.
     */
    private void showGuideDialog() {
        GestureGuideHelper.saveLoginState(getActivity(),
                UserInfoUtil.getUserKey(getActivity()));

        int hasPwd = MelretorSPConfig.getIntValue(SP_HEXIN_NEW,
                "use_gesture_pwd");
        if (hasPwd == -1 && mGestureDialog == null) {
            mGuideShowing = true;
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                    getActivity());
            dialogBuilder.setTitle("开启手势密码，登录更安全")
                    .setMessage("也可在“我的资产-设置-开启手势密码”进行设置")
                    .setNegativeButton("下次再说",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Declining stores 0, so the prompt is not offered again,
                                    // records the gesture state and then allows the trade guide.
                                    postEventMethod("gesture_home_cancel_onclick");
                                    MelretorSPConfig.saveValue(
                                            getActivity(),
                                            "use_gesture_pwd",
                                            0, SP_HEXIN_NEW);
                                    GestureGuideHelper
                                            .saveGestureState(getActivity());
                                    dialog.dismiss();

                                    showTradeGuide();
                                    mGuideShowing = false;
                                }
                            }).setPositiveButton("马上设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Accepting opens the gesture setup with empty callbacks; the preference is
                    // then left to that flow or to the dismiss handler.
                    postEventMethod("gesture_home_set_onclick");
                    GesturePwdHelper
                            .showGesturePwd(
                                    getActivity(),
                                    "",
                                    "",
                                    0,
                                    new PasswordListener() {

                                        @Override
                                        public void onPasswordMatched(String password) {
                                        }

                                        @Override
                                        public void onPasswordMismatched(String password) {
                                        }
                                    });
                    dialog.dismiss();
                    mGuideShowing = false;
                }
            }).create();
            mGestureDialog = dialogBuilder.create();
            // The prompt can be closed only through its buttons or Back, not by touching outside
            // it.
            mGestureDialog.setCanceledOnTouchOutside(false);
            mGestureDialog.show();
            // Any dismissal clears mGuideShowing and, if the preference is still -1, stores 0 just
            // as declining does, so the prompt appears at most once.
            mGestureDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mGuideShowing = false;
                    int hasPwd = MelretorSPConfig.getIntValue(
                            SP_HEXIN_NEW,
                            "use_gesture_pwd");
                    if (hasPwd == -1) {
                        MelretorSPConfig.saveValue(
                                getActivity(),
                                "use_gesture_pwd",
                                0, SP_HEXIN_NEW);
                        GestureGuideHelper
                                .saveGestureState(getActivity());
                    }

                }
            });

        }
    }

    /**
     * Frees per-view state while rootView itself is kept: home data, the refresh header, pending
     * RunnerTextView callbacks, the gesture dialog, and the side menu's user info.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHomeParam != null) {
            mHomeParam = null;
        }
        if (mRefreshScrollView != null) {
            completeRefresh();
        }
        if (mDailyIncomeText != null) {
            mDailyIncomeText.removeCallbacksAndMessages();
        }

        if (mGestureDialog != null) {
            mGestureDialog.dismiss();
            mGestureDialog = null;
        }
        if (personalCenterMenuView != null ) {
            personalCenterMenuView.setUserInfoDefault();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
    }

    /**
     * A reconnect reloads account data, messages and the ratio, but not the account status that
     * requestAccountSummary fetches.
     */
    @Override
    public void onNetworkConnected() {
        if (isAdded()) {
            requestAccountData();
            requestMessageCount();
            requestAccountHome();
        }
    }

    @Override
    public void onNetWorkDisConnedted() {
    }

    /**
     * Starts four independent requests; the refresh header is closed by completeRefresh in the
     * requestAccountData callbacks and by refreshHomeData.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        if (isAdded()) {
            postEventMethod("myaccount_pull_to_refresh_onclick");
            requestAccountData();
            requestMessageCount();
            requestAccountHome();
            requestAccountSummary();
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }

    /**
     * onRefreshComplete must run on the main thread, so calls from other threads are posted to the
     * UI handler.
     */
    private void completeRefresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mRefreshScrollView.onRefreshComplete();
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshScrollView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * 加载新手指导单
     */
    private void loadNewUserGuide() {
        // Shows the new-user guide only if data comes back with a jump URL and a title that are
        // not empty strings.
        if (!isAdded()) {
            return;
        }
        AppInitDate.readNewUserGuideData(getActivity(), new onRequestNewUserGuideListener() {
            @Override
            public void onRequestSuccess(NewUserGuideBean newUserGuideBean) {

                if (newUserGuideBean != null && !"".equals(newUserGuideBean.getJumpurl())
                        && !"".equals(newUserGuideBean.getTitle())) {
                    showNewUserGuide(newUserGuideBean);
                }

            }
        });
    }

    /**
     * 显示新手指导信息
     *
     * @param guideBean 参数
     */
    private void showNewUserGuide(final NewUserGuideBean guideBean) {
        // 新用户引导显示事件
        postEventMethod("new_account_guide_show_onclick");

        // The show event is logged before this null check, so it is recorded even when nothing is
        // shown.
        if (null == guideBean) {
            return;
        }

        // 引导显示的时候禁止底部按钮点击和阻断事件响应
        setContentClickable(false);

        // Type "1" selects the image layout; any other type, including null, selects the text
        // layout.
        if ("1".equals(guideBean.getType())) {
            showGuideOne(guideBean);

        } else {
            showGuideTwo(guideBean);

        }

    }

    /**
     * 显示样式一
     *
     * @param guideBean 参数
     */
    private void showGuideOne(final NewUserGuideBean guideBean) {
        // Shows the image guide over the content. Cancel stores MYACCOUNT_GUIDE so it never
        // returns, hides the overlay, restores clicks and may show the trade guide.
        mUserGuideLayout.setVisibility(View.VISIBLE);
        mGuideOneLayout.setVisibility(View.VISIBLE);
        mGuideTwoLayout.setVisibility(View.GONE);

        // 标题
        mGuideOneTitle.setText(guideBean.getTitle());

        mGuideOneCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MelretorSPConfig.saveValue(getActivity(), MYACCOUNT_GUIDE,
                        true, SP_HEXIN_NEW);
                postEventMethod("new_account_guide_hide_onclick");
                mGuideOneLayout.setVisibility(View.GONE);
                mUserGuideLayout.setVisibility(View.GONE);
                setContentClickable(true);

                // 弹出交易指引
                if (!mGuideShowing) {
                    showTradeGuide();
                }
            }
        });

        // Tapping the image also stores the dismissal and follows the jump, but leaves the overlay
        // and the blocked content as they are.
        mGuideOneGifImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MelretorSPConfig.saveValue(getActivity(), MYACCOUNT_GUIDE,
                        true, SP_HEXIN_NEW);
                postEventMethod("new_account_guide_button1_onclick");

                handleGuideJump(guideBean, getActivity());
            }
        });

    }

    /**
     * 显示样式二
     *
     * @param guideBean 参数
     */
    private void showGuideTwo(final NewUserGuideBean guideBean) {
        // 标题
        mGuideTwoTitle.setText(guideBean.getTitle());

        // 内容
        mGuideTwoContent.setText(guideBean.getContent());
        // Shows the text guide layer and hides the image layer; cancel and content taps behave
        // like the image guide's cancel and image taps.
        mUserGuideLayout.setVisibility(View.VISIBLE);
        mGuideOneLayout.setVisibility(View.GONE);
        mGuideTwoLayout.setVisibility(View.VISIBLE);

        mGuideTwoCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MelretorSPConfig.saveValue(getActivity(), MYACCOUNT_GUIDE,
                        true, SP_HEXIN_NEW);
                postEventMethod("new_account_guide_hide_onclick");

                mGuideTwoLayout.setVisibility(View.GONE);
                mUserGuideLayout.setVisibility(View.GONE);
                setContentClickable(true);

                // 弹出交易指引
                if (!mGuideShowing) {
                    showTradeGuide();
                }
            }
        });

        mGuideTwoContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MelretorSPConfig.saveValue(getActivity(), MYACCOUNT_GUIDE,
                        true, SP_HEXIN_NEW);
                postEventMethod("new_account_guide_button2_onclick");
                handleGuideJump(guideBean, getActivity());

            }
        });
    }

    /**
     * 引导图点击处理方法
     */
    private void handleGuideJump(NewUserGuideBean guideBean, Context context) {
        // Jump URLs starting with action go to ActionRouter; any other URL opens in
        // BrowserActivity with the guide content as the page title.
        if (guideBean != null && guideBean.getJumpurl() != null) {
            if (guideBean.getJumpurl().startsWith("action")) {
                // 一个跳转的Aciton指令，路由处理
                ActionRouter.route(guideBean.getJumpurl(),
                        context);
            } else {
                // 普通链接，调用浏览器
                Intent intent = new Intent(context,
                        BrowserActivity.class);
                intent.putExtra("title", guideBean.getContent());
                intent.putExtra("html", guideBean.getJumpurl());
                context.startActivity(intent);
            }
        }
    }

    /**
     * Chooses the page from RequestSender.noDtPlan, which updateFundValueClickable sets from the
     * latest plan count.
     */
    private void openPlanPage() {
        if (RequestSender.noDtPlan) {
            openNoPlanList();
        } else {
            openPlanList();
        }
    }

    /**
     * 显示交易指引
     */
    private void showTradeGuide() {
        // The popup must be created on the main thread, so calls from network callbacks are posted
        // to the UI handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showTradeGuideOnce(getActivity(),
                    getView(),
                    R.layout2.ft_my_account_trade_guide_layout,
                    MY_ACCOUNT_TRADE_GUIDE);
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showTradeGuideOnce(getActivity(),
                            getView(),
                            R.layout2.ft_my_account_trade_guide_layout,
                            MY_ACCOUNT_TRADE_GUIDE);
                }
            });
        }
    }

    /**
     * 显示了就不再显示
     *
     * @param context        上下文
     * @param rootView       跟布局
     * @param layout         guide的布局
     * @param sharedPreKey 需要判断的sharepreky
     */
    public static void showTradeGuideOnce(Context context, View rootView, int layout,
                                          String sharedPreKey) {
        // Shows the popup only while the preference key is false and then stores true, so each key
        // produces the guide once per install; being static, other screens can use it with their
        // own keys.
        if (context == null) {
            return;
        }
        boolean showguide = MelretorSPConfig.getBooleanValue(SP_HEXIN_NEW,
                sharedPreKey);
        if (!showguide) {
            showTradeGuidePopup(context, layout, rootView);
            MelretorSPConfig.saveValue(context,
                    sharedPreKey, true, SP_HEXIN_NEW);
        }
    }

    public static void showTradeGuidePopup(Context context,
                                           int resourceId, final View rootView) {
        // The popup covers the whole window and a tap anywhere on it dismisses it. The background
        // drawable lets outside touches reach the window; showAtLocation needs rootView to be
        // attached to a window.
        View popupView = LayoutInflater.from(context)
                .inflate(resourceId, null);
        guidePopup = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        guidePopup.setFocusable(true);
        guidePopup.setBackgroundDrawable(new BitmapDrawable());
        guidePopup.setTouchable(true);
        guidePopup.setOutsideTouchable(true);

        popupView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                guidePopup.dismiss();
            }
        });
        guidePopup.update();
        guidePopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Errors from the usable money request are ignored, leaving the money manager text as it was.
     */
    @Override
    public void onError(Object handler, String message) {
    }

    /**
     * Receives the usable money response; null data shows the error toast when attached, and other
     * data is decoded as UTF-8 before it is checked.
     */
    @Override
    public void onData(byte[] data, String message) {
        if (data == null) {
            if (isAdded()) {
                showToast(getString(R.string.ft_response_error_tip), false);
            }
        } else {
            if (isAdded()) {
                String response = null;
                try {
                    response = new String(data, "utf-8");
                    showVirtualMoneyEntry(response);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only an ov_retcode of 0000 shows the money manager text, posted to the main thread; other
     * codes change nothing, and a body that is not JSON is only logged.
     */
    private void showVirtualMoneyEntry(String data) {

        try {
            JSONObject jsonObject = new JSONObject(data);
            String status = jsonObject.optString("ov_retcode");
            if ("0000".equals(status)) {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mMoneyManagerText.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Checked shows the private browser and loads its fixed page again on each switch; unchecked
     * goes back to the public view without unloading the private page.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) { // true:私募

            postEventMethod("myaccount_simu");
            mPublicBrowserView.setVisibility(View.GONE);
            mPrivateBrowser.setVisibility(View.VISIBLE);
            mPrivateBrowser.loadUrl("", "http://fund.example/public/gdlc/");
        } else { // false:公募
            mPublicBrowserView.setVisibility(View.VISIBLE);
            mPrivateBrowser.setVisibility(View.GONE);
        }
    }

    /**
     * Declared here but bound in initViews like the fields above.
     */
    private Switch mPublicPrivateSwitch;

    private ImageView mHelpImageView;

    private TextView mTitleText;

    private ViewStub mAppLoginStub;

}
