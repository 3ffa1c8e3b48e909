/*
 * Trading index page for the rzrq section. It shows the account header, capital figures in
 * RzrqCapitalView, a function grid, and buy, sell, cancel and query entries that each send a page
 * action through MiddlewareProxy. The container drives it in order: onFinishInflate wires views,
 * onPageFinishInflate creates the DefaultDataRequestManager, and onForeground resolves
 * currentAccount, themes the views, registers listeners, then loads data or starts a login.
 * onBackground and onRemove undo that setup. Capital data and login results arrive through
 * callbacks that post their work to the UI thread, and each successful login reruns refreshPage.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.YYWConstant;
import com.evtanix.android.weituo.component.SimpleWeituoLogin;
import com.evtanix.android.weituo.rzrq.view.RzrqCapitalView;
import com.evtanix.android.weituo.view.WeiTuoYunyingNotice;
import com.evtanix.android.weituo.view.WeiTuoYunyingText;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.List;
import java.util.Map;

import unnamed.AnimationUtils2;
import unnamed.AccountUtils;
import unnamed.PageLifecycle;
import unnamed.ComponentContainer;
import unnamed.TitleStruct;
import unnamed.UiManager;
import unnamed.DataRequestManager;
import unnamed.CapitalDataListener;
import unnamed.DefaultDataRequestManager;
import unnamed.LoginEventArgs;
import unnamed.ListUtils;
import unnamed.TitleManager;
import unnamed.StockLogoLoader;
import unnamed.TradeDataWatcher;
import unnamed.RiskCheckHelper;
import unnamed.RzrqModeHelper;
import unnamed.RzrqSupportListener;
import unnamed.AutoApplyManager;
import unnamed.AccountDataStore;
import unnamed.RzrqManager;
import unnamed.CapitalSwitchHelper;
import unnamed.AppLogger;
import unnamed.BindLayoutHelper;
import unnamed.StockAccountHelper;
import unnamed.QuoteTimer;
import unnamed.LoginManager;
import unnamed.LoginParam;
import unnamed.MoniTradeInfo;
import unnamed.AccountStatsManager;
import unnamed.RzrqPageTracker;
import unnamed.SupportApplyRouter;
import unnamed.TradeCallback;
import unnamed.LoginHelper;
import unnamed.TradeActionHelper;
import unnamed.AccountInfo;
import unnamed.SimulatedAccount;
import unnamed.CreditAccountInfo;
import unnamed.CreditAccountDetail;
import unnamed.TradeStateCleaner;
import unnamed.TradeRequestHelper;
import unnamed.TradeDataManager;
import unnamed.AccountFactory;
import unnamed.TradeSessionManager;
import unnamed.RuntimeDataManager;
import unnamed.ActionRequest;
import unnamed.IndexedPageRequest;
import unnamed.ReportEvent;
import unnamed.SpHelper;
import unnamed.BaseMessage;
import unnamed.DataMessage;
import unnamed.ErrorMessage;
import unnamed.ResourceUtil;
import unnamed.Statistics;
import unnamed.Logger;
import unnamed.DialogBuilder;
import unnamed.NumberStringUtil;
import unnamed.PageStateManager;
import unnamed.PageRefreshManager;
import unnamed.JumpId;
import unnamed.SupportApplyInfo;

/**
 * Most callbacks from the data, login and logo components hand their work to post(...), so views
 * are only touched on the UI thread. Shared fields such as currentAccount, isForeground,
 * stockAccountPending and pendingRiskCheck carry state from one callback to the next.
 */
public class RZRQIndexPage extends ScrollView implements View.OnClickListener, PageLifecycle, ComponentContainer, DataRequestManager.Listener, CapitalDataListener,
        StockLogoLoader.BitmapCallback, RiskCheckHelper.Callback, RzrqSupportListener, AutoApplyManager.Listener, PageRefreshManager.Listener {
    /**
     * The refresh icon turns 0 to 360 degrees around its own centre. Each turn takes 250 ms and
     * repeats 80 times, so there are 81 turns in all. One spin therefore lasts at most 81 × 250 =
     * 20,250 ms unless updateCapitalView or another click clears it first.
     */
    public static final int REFRESH_ANIMATION_FROM_DEGREE_VALUE = 0;
    public static final int REFRESH_ANIMATION_TO_DEGREE_VALUE = 360;
    public static final int REFRESH_ANIMATION_DURATION_TIME = 250;
    public static final int REFRESH_ANIMATION_REPEAT_COUNT = 80;
    public static final float REFRESH_ANIMATION_POIVO_VALUE = 0.5f;
    /**
     * 上次刷新时间
     */
    private long lastDryTime;

    /**
     * Holds the capital figures. Clicking it sends the "status" page action, and refreshPage
     * resets its data each time an account is reloaded.
     */
    private RzrqCapitalView capitalView;
    /**
     * In this class the nine value fields are only looked up in initView and recoloured in
     * applyTheme; nothing here writes their text.
     */
    private TextView valueTextOne;
    private TextView valueTextTwo;
    private TextView valueTextThree;
    private TextView valueTextFour;

    private TextView valueTextFive;
    private TextView valueTextSix;
    private TextView valueTextSeven;
    private TextView valueTextEight;
    private TextView valueTextNine;
    /**
     * Function grid below the header. It gets parseFunctionData with the current isForeground flag
     * and is told about every foreground, background, remove and account change.
     */
    private ViewRZRQIndexMainFunction mainFunctionView;

    /**
     * Set true at the start of onForeground and false at the start of onBackground. Every
     * parseFunctionData call passes it along, so a parse during initView runs with false.
     */
    private boolean isForeground = false;

    /**
     * True while StockAccountHelper.login runs for the last known account. While it is set,
     * loadAccountIfNeeded does not open the account page. Both outcomes of accountCallback clear
     * it.
     */
    private boolean stockAccountPending = false;

    /**
     * Filled by refreshAccountState from AccountFactory.getAccount(68). It stays null when no such
     * account exists, and most account work below is skipped in that case.
     */
    private AccountInfo currentAccount;
    /**
     * Created by createRefreshIcon on the first showRefreshIcon call and set back to null in
     * onRemove, so it is null before the page first comes to the foreground.
     */
    private ImageView refreshIcon;
    private ImageView accountLogo;
    private TextView accountNameText;
    private TextView accountSubText;
    private TextView summaryTextOne;
    private TextView accountNumberText;

    private RelativeLayout switchAccountLayout;
    private RelativeLayout loggedInLayout;
    private RelativeLayout loggedOutLayout;
    private ImageView loginIconView;
    private View loginArea;
    private TextView loginText;
    private Button exitButton;

    private View buyEntry;
    private View sellEntry;
    private View buyEntryOne;
    private View sellEntryOne;
    private View buyEntryTwo;
    private View sellEntryTwo;
    private View cancelEntry;
    private View queryEntry;

    private View dividerTop;
    private View dividerBottom;
    /**
     * Exists only between onPageFinishInflate and onRemove. requestDryKData logs and does nothing
     * while it is null.
     */
    private DataRequestManager dataRequestManager = null;

    /**
     * Created in onFinishInflate and so available to every later lifecycle call. It is started by
     * onForeground and refreshPage and stopped by onBackground.
     */
    private QuoteTimer quoteTimer;

    private WeiTuoYunyingNotice noticeView;
    private WeiTuoYunyingText noticeText;

    private PopupWindow popupWindow;

    /**
     * Set from a runtime parameter of value type 57. showRiskCheck reads it once and clears it, so
     * each parameter triggers at most one risk check.
     */
    private boolean pendingRiskCheck;

    /**
     * Account number shown in the header; updateAccountInfo works it out from the account's
     * subtype.
     */
    private String accountId;
    /**
     * The same listener object is registered per account in registerStockListener and unregistered
     * in onBackground. It ignores the isZeroData flag and only reparses the function grid.
     */
    private TradeDataWatcher.Listener refreshListener = new TradeDataWatcher.Listener() {

        @Override
        public void onDataChanged(boolean isZeroData) {
            refreshFunctionData();
        }
    };
    /**
     * Created in code rather than inflated, so it has no view id; onClick recognises it by
     * reference.
     */
    private RelativeLayout refreshContainer;
    private RotateAnimation refreshAnimation;

    /**
     * Used when the page is inflated from XML. Views are looked up later, in onFinishInflate, once
     * the children exist.
     */
    public RZRQIndexPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RZRQIndexPage(Context context) {
        super(context);
    }

    /**
     * Pushes this page's title struct into the shared title bar. getTitleStruct returns null when
     * AccountFactory.hasLogin() is false, and in that case the title bar is left as it is.
     */
    private void updateTitleBar() {
        UiManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null) {
            TitleBar titleBar = uiManager.getTitleBar();
            if (titleBar != null) {
                TitleStruct ts = getTitleStruct();
                if (ts != null) {
                    titleBar.setTitleBarStruct(getTitleStruct(), "");
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initView has to run before anything touches the child views. The quote timer is created
        // here so onForeground can start it without a null check.
        initView();
        quoteTimer = new QuoteTimer();
    }

    /**
     * Full reload after a login, a login retry or an account switch. Without any login it leaves
     * for the home page instead. refreshAccountState runs first so that the header, the capital
     * flags and the function grid all use the newly chosen account.
     */
    private void refreshPage() {
        if (AccountFactory.hasLogin()) {
            quoteTimer.start();
            
            refreshAccountState();
            if (dataRequestManager != null) {
                // reset(false) clears the manager's pending request state while keeping it usable;
                // onRemove alone uses reset(true) followed by release().
                dataRequestManager.reset(false);
            }
            updateAccountInfo();
            if (capitalView != null) {
                capitalView.setDefaultText();
                capitalView.onForeground();
                if (currentAccount != null) {
                    capitalView.initCapitalShowFlag(currentAccount);
                    capitalView.initEyeImageView();
                }
            }
            // 更新页面显示

            resetCapitalData();
            // When the trade login is missing, a login is requested with loginCallback, whose
            // success posts refreshPage again. Otherwise the capital data is forced to refresh.
            // This call passes false as its last flag, while loadAccountIfNeeded passes true.
            if (!TradeActionHelper.INSTANCE.isLoggedIn(currentAccount)) {
                TradeRequestHelper.requestLogin(true, false, loginCallback, 1, false);
            }
             else {
                requestDryKData(true);
            }
            if (mainFunctionView != null) {
                mainFunctionView.handleLoginOrSwitch(currentAccount);
            }
        } else {
            openHomePage();
        }
    }


    private void resetCapitalData() {
        if (capitalView != null) {
            capitalView.resetDataAndView();

        }
    }

    /**
     * Fills the header from currentAccount. The shown account number depends on the subtype:
     * CreditAccountInfo uses its detail's account or "" without a detail, SimulatedAccount and
     * MoniTradeInfo use getAccount(), and any other type shows "". MoniTradeInfo also replaces the
     * name with the practice label.
     */
    private void updateAccountInfo() {
        if (currentAccount != null) {
            accountNameText.setText(currentAccount.getAccountName());
            // The subtitle is replaced only when the description is non-empty, so an empty
            // description leaves the previous text in place.
            if (!TextUtils.isEmpty(ListUtils.getAccountDesc(currentAccount))) {
            	accountSubText.setText(ListUtils.getAccountDesc(currentAccount));

            }
            // This page is passed as the download callback, so a logo that arrives later is themed
            // and set by onBitmapDownloadComplete.
            Bitmap bmp = StockLogoLoader.getInstance().loadLogo(getContext(), currentAccount.getLogoUrl(), this);
            bmp = ThemeManager.getTransformedBitmap(bmp);
            accountLogo.setImageBitmap(bmp);
            accountId = "";
            if (currentAccount instanceof CreditAccountInfo) {
                CreditAccountDetail detail = ((CreditAccountInfo) currentAccount).getDetail();
                accountId = detail != null ? detail.getAccount() : "";
            } else if (currentAccount instanceof SimulatedAccount) {
                accountId = currentAccount.getAccount();
            } else if (currentAccount instanceof MoniTradeInfo) {
                accountNameText.setText(getContext().getString(R.string.rzrq_practice));
                accountId = currentAccount.getAccount();
            }
        }
        accountNumberText.setText(AccountFactory.formatAccount(accountId));
    }

    /**
     * Looks up every child view, attaches this page as the click listener for the trade entries,
     * shows the notice widgets, and builds the refresh animation once for reuse. The click
     * handlers are only dispatched in onClick by view id.
     */
    private void initView() {
        // 融资融券信息
        capitalView = (RzrqCapitalView) findViewById(R.id.haveCoiningOne);
        capitalView.setOnClickListener(this);
        accountLogo = (ImageView) findViewById(R.id.stock_icon);
        accountNameText = (TextView) findViewById(R.id.account_text);
        accountSubText = (TextView) findViewById(R.id.old_account_text);
        summaryTextOne = (TextView) findViewById(R.id.already_number);
        accountNumberText = (TextView) findViewById(R.id.already_number_account_text);

        dividerTop = findViewById(R.id.rzrq_func_line);
        dividerBottom = findViewById(R.id.rzrq_func_line2);

        mainFunctionView = (ViewRZRQIndexMainFunction) findViewById(R.id.rzrq_MainFunction);
        switchAccountLayout = (RelativeLayout) findViewById(R.id.logout_mode);
        // Runs before any onForeground, so this first grid parse always sees isForeground as
        // false.
        refreshFunctionData();

        loggedInLayout = (RelativeLayout) findViewById(R.id.login_mode);
        loginIconView = (ImageView) findViewById(R.id.login_icon);
        loggedOutLayout = (RelativeLayout) findViewById(R.id.logintwo_mode);
        loginArea = findViewById(R.id.rzrqlogin);
        loginText = (TextView) findViewById(R.id.loginTV);

        exitButton = (Button) findViewById(R.id.exit_bt);
        exitButton.setOnClickListener(this);
        RelativeLayout chiCangLayout = (RelativeLayout) findViewById(R.id.hold_on);
        chiCangLayout.setOnClickListener(this);

        buyEntry = findViewById(R.id.typical_in_stack);
        buyEntry.setOnClickListener(this);
        sellEntry = findViewById(R.id.margin_out);
        sellEntry.setOnClickListener(this);
        buyEntryOne = findViewById(R.id.typical_in_stack_one);
        buyEntryOne.setOnClickListener(this);
        sellEntryOne = findViewById(R.id.typical_out_stack_one);
        sellEntryOne.setOnClickListener(this);
        buyEntryTwo = findViewById(R.id.typical_in_stack_two);
        buyEntryTwo.setOnClickListener(this);
        sellEntryTwo = findViewById(R.id.typical_out_stack_two);
        sellEntryTwo.setOnClickListener(this);
        
        cancelEntry = findViewById(R.id.cancel_list);
        cancelEntry.setOnClickListener(this);

        queryEntry = findViewById(R.id.dapei_enquiry_warehouse);
        queryEntry.setOnClickListener(this);

        valueTextOne = (TextView) findViewById(R.id.typical_sum_value);
        valueTextTwo = (TextView) findViewById(R.id.typical_enable_value);
        valueTextThree = (TextView) findViewById(R.id.margin_sum_value);
        valueTextFour = (TextView) findViewById(R.id.margin_enable_value);
        valueTextFive = (TextView) findViewById(R.id.should_push);
        valueTextSix = (TextView) findViewById(R.id.capital_balance);
        valueTextSeven = (TextView) findViewById(R.id.securities_api);
        valueTextEight = (TextView) findViewById(R.id.maintain_and_secure_ratio_value);
        valueTextNine = (TextView) findViewById(R.id.maintain_and_secure_ratio_proportion);
        // 运营系统
        noticeView = (WeiTuoYunyingNotice) findViewById(R.id.weituo_yunying_notice);
        noticeText = (WeiTuoYunyingText) findViewById(R.id.weituo_yunying_text);
        // Both notice widgets start showing here, and onForeground, onBackground and onRemove
        // drive them afterwards.
        noticeView.showAt(YYWConstant.PageShowNotice.RZRQ_INDEX_PAGE);
        noticeText.showAt(2);
        
        refreshAnimation = new RotateAnimation(REFRESH_ANIMATION_FROM_DEGREE_VALUE, REFRESH_ANIMATION_TO_DEGREE_VALUE,
                Animation.RELATIVE_TO_SELF, REFRESH_ANIMATION_POIVO_VALUE, Animation.RELATIVE_TO_SELF, REFRESH_ANIMATION_POIVO_VALUE);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        refreshAnimation.setDuration(REFRESH_ANIMATION_DURATION_TIME);// 设置动画持续时间
        refreshAnimation.setRepeatCount(REFRESH_ANIMATION_REPEAT_COUNT); // 设置重复次数
        // RESTART makes every repeat begin again at 0 degrees, so the 81 turns look like one
        // continuous spin.
        refreshAnimation.setRepeatMode(Animation.RESTART);
    }
    private void refreshFunctionData() {
        if (mainFunctionView!= null) {
            mainFunctionView.parseFunctionData(isForeground);
        }
    }
    /**
     * Can be reached both from onForeground (mode 1) and from notifyCapitalDataArrive when the
     * flag arrives as "1". onBackground removes the listener.
     */
    private void initAutoApplyStock() {
        Logger.debug("NewStockApply", "RZRQIndexPage initAutoApplyStock:  ");
        AutoApplyManager.getInstance().addListener(this);
        AutoApplyManager.getInstance().start();
    }

    /**
     * One-shot: the flag is cleared whether or not the check runs, so the risk check appears at
     * most once per runtime parameter and only for an account that AccountFactory says needs it.
     */
    private void showRiskCheck(AccountInfo ainfo) {
        if (pendingRiskCheck) {
            pendingRiskCheck = false;
            if (ainfo != null && AccountFactory.needRiskCheck(ainfo)) {
                RiskCheckHelper.check(getContext());
            }
        }
    }

    /**
     * A true argument marks the finger guide as shown and false marks the bind guide as shown. The
     * mark is set even when the bind layout is missing and no guide is actually displayed.
     */
    @Override
    public void showBindingManageGuide(boolean show) {
        if(mainFunctionView != null) {
            Logger.info("wt_login_", "RZRQIndexPage showBindingManageGuide isFinger=" + show);
            if(show) {
                LoginHelper.getInstance().setFingerGuideShown(true);
            } else {
                LoginHelper.getInstance().setBindGuideShown(true);
            }
            if(mainFunctionView.mBindLayout != null) {
                BindLayoutHelper.getInstance().showGuide(mainFunctionView.mBindLayout, this, show);
            }
        }
    }

    /**
     * Called on every onForeground, so a theme change made while the page was hidden takes effect
     * when it returns. The trade entries and the switch-account row share the
     * btn_bottom_background resource.
     */
    private void applyTheme() {
        int color = ThemeManager.getColor(getContext(), R.color.window_bk_color);
        int dra = ThemeManager.getDrawableRes(getContext(), R.drawable.btn_bottom_background);
        int textColor = ResourceUtil.getColor(getContext(), R.color.text_dark_color);
        setBackgroundColor(color);
        switchAccountLayout.setBackgroundResource(dra);

        buyEntry.setBackgroundResource(dra);
        sellEntry.setBackgroundResource(dra);
        buyEntryOne.setBackgroundResource(dra);
        sellEntryOne.setBackgroundResource(dra);
        buyEntryTwo.setBackgroundResource(dra);
        sellEntryTwo.setBackgroundResource(dra);
        cancelEntry.setBackgroundResource(dra);
        queryEntry.setBackgroundResource(dra);

        int lineColor = ThemeManager.getColor(getContext(), R.color.new_blue);
        dividerTop.setBackgroundColor(lineColor);
        dividerBottom.setBackgroundColor(lineColor);

        findViewById(R.id.fenge).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.separatorline_bg));
        int loginTextColor = ThemeManager.getColor(getContext(), R.color.DarkGray);
        accountSubText.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_FF777777));
        summaryTextOne.setTextColor(ResourceUtil.getColor(getContext(), R.color.gray_969696));
        accountNumberText.setTextColor(ResourceUtil.getColor(getContext(), R.color.gray_969696));
        accountNameText.setTextColor(ResourceUtil.getColor(getContext(), R.color.account_name_text_color));
        ImageView componentInfoIv = (ImageView) findViewById(R.id.component_info_iv);
        componentInfoIv.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.icon_summary));
        mainFunctionView.initTheme();
        /****************** 未登录 *************************/

        loginIconView.setImageResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.weituo_login_icon));
        loginArea.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_login_mode));
        loginText.setTextColor(loginTextColor);
        exitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_button));

        /***************** 操作栏 **********************/

        findViewById(R.id.weituo_mode_operator).setBackgroundResource(dra);
        findViewById(R.id.hold_on).setBackgroundResource(dra);
        findViewById(R.id.lace_s2).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.separatorline_bg));

        findViewById(R.id.two_purchase_login).setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.selector_edit_button));
        /****************** 操作Item *****************/

        findViewById(R.id.capital_operator_item_1).setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.selector_common_header_first_item_bg));

        findViewById(R.id.capital_operator_item_2).setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.selector_common_header_second_item_bg));
        findViewById(R.id.capital_operator_item_3).setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.selector_capital_operator_item_3_bg));
        findViewById(R.id.capital_operator_item_4).setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.selector_capital_operator_item_4_bg));
        findViewById(R.id.capital_operator_item_5).setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.selector_capital_operator_item_5_bg));
        findViewById(R.id.capital_operator_item_6).setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.selector_capital_operator_item_6_bg));
        findViewById(R.id.capital_operator_item_7).setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.selector_capital_operator_item_7_bg));
        findViewById(R.id.capital_operator_item_8).setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.selector_capital_operator_item_8_bg));
        findViewById(R.id.capital_operator_item_9).setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.selector_capital_operator_item_9_bg));
        findViewById(R.id.margin_capital_value).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.new_blue));

        findViewById(R.id.margin_header_delsec).setBackgroundColor(color);
        findViewById(R.id.margin_header_innerline).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.new_blue));

        valueTextTwo.setTextColor(textColor);
        valueTextOne.setTextColor(textColor);
        valueTextThree.setTextColor(textColor);
        valueTextFour.setTextColor(textColor);
        valueTextFive.setTextColor(textColor);
        valueTextSix.setTextColor(textColor);
        valueTextSeven.setTextColor(textColor);
        valueTextEight.setTextColor(textColor);
        valueTextNine.setTextColor(textColor);
       
    }

    /**
     * Builds an IndexedPageRequest for the target frame and id and reports the statistics id first
     * when one is given. For example, clicking typical_in_stack_one calls this with 2897, 2843, 1
     * and "mairu": "mairu" is reported with event "2843", and the index 1 is stored in the param.
     * Frame 2897 matches none of the later frame cases, so that param is kept.
     */
    private void sendPageAction(int framid, int findId, int indexId, String statisticsId) {
        if (!TextUtils.isEmpty(statisticsId)) {
            Statistics.report(statisticsId, new ReportEvent(String.valueOf(findId)), true);
        }
        IndexedPageRequest actionrequest = new IndexedPageRequest(1, framid, findId);
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // When a stock is currently selected, it travels with the request as the page parameter.
        if (mRuntimeDataManager != null && mRuntimeDataManager.getStockInfo() != null) {
            EQBasicStockInfo eqBasicStockInfo = mRuntimeDataManager.getStockInfo();
            actionrequest.setParam(new EQParam(1, eqBasicStockInfo));
        }
        if (indexId != -1) {

            // Only ids 2843 and 2844 carry an index. If no stock param exists yet, an empty
            // EQParam(0, "") is created to hold the "rzrq_multiple_index" extra.
            if (findId == 2844 || findId == 2843) {
                EQParam eqParam = actionrequest.getParam();
                if (eqParam == null) {
                    eqParam = new EQParam(0, "");
                    actionrequest.setParam(eqParam);
                }
                eqParam.putExtraKeyValue("rzrq_multiple_index", indexId);
            }
        }
        // For frames 2876, 2877 and 2841 the param is replaced outright with EQParam(67, 1), (67,
        // 2) or (67, 3). Any stock or index attached above is dropped.
        if ( framid == 2876) {
            actionrequest.setParam(new EQParam(67, 1));
        } else if(framid == 2877) {
            actionrequest.setParam(new EQParam(67, 2));
        } else if(framid == 2841) {
            actionrequest.setParam(new EQParam(67, 3));
        }
        MiddlewareProxy.executorAction(actionrequest);
    }

    /**
     * Parsing happens in a posted Runnable so it runs on the UI thread. Each field is read as
     * newline-separated text whose second line decides the flag. An ErrorMessage with code 3051
     * starts a reconnect, and any other error shows a tips dialog.
     */
    @Override
    public void notifyCapitalDataArrive(BaseMessage baseMessage) {
        if (baseMessage instanceof DataMessage) {
            final DataMessage dataMessage = (DataMessage) baseMessage;
            post(new Runnable() {

                @Override
                public void run() {
                    // 解析标志位，为 1 时设置模式并启动自动申购
                    boolean isWyh = false;
                    String wyh = dataMessage.getValue(36885);
                    if (null != wyh) {
                        // Example: "x\n1" splits into two parts whose second is "1", so isWyh is
                        // true; "1" alone has one part and leaves it false. When true, mode 1 is
                        // stored for account 119 and auto-apply starts.
                        String[] wyhArr = wyh.split("\n");
                        if (wyhArr.length > 1) {
                            isWyh = TextUtils.equals(wyhArr[1], "1");
                            if (isWyh) {
                                RzrqModeHelper.setMode(AccountFactory.getAccount(119),1);
                                initAutoApplyStock();
                            }
                        }
                    }
                    
                    String loginFlag = dataMessage.getValue(36878);
                    int loginStatus =parseLoginFlag(loginFlag);
                    String funcList = dataMessage.getValue(36879);
                    int resultType = resolveFunctionType(loginStatus,funcList);
                    
                    // The grid is reparsed only when it reports that the resolved type or the
                    // isWyh flag calls for it.
                    if(mainFunctionView != null &&  mainFunctionView.isNeedParseFunction(resultType,isWyh)){
                        mainFunctionView.parseFunctionData(isForeground);
                    }
                }
            });
        } else if (baseMessage instanceof ErrorMessage) {
            ErrorMessage errorMessage = (ErrorMessage) baseMessage;
            final String title = errorMessage.getTitle();
            final String message = errorMessage.getMessage();
            final int cnt = errorMessage.getErrorCode();
            post(new Runnable() {
                @Override
                public void run() {
                    if (3051 == cnt) {
                        MiddlewareProxy.rzrqTryToReconnect(getContext(), message);
                    } else {
                        showTipsDialog(title, message);
                    }
                }
            });
        }
    }




    /**
     * Called with fresh capital data. The Runnable stops the spinning refresh icon before the data
     * is set, so the spin ends even when the map is null.
     */
    @Override
    public void updateCapitalView(final Map<Integer, String> capitalDataMap) {
        AppLogger.log("RZRQIndexPage ","updateCapitalView:");
        post(new Runnable() {
            @Override
            public void run() {
            	AppLogger.log("RZRQIndexPage ","updateCapitalView:run");
                if (refreshIcon != null) {
                    refreshIcon.clearAnimation();
                }
                if (null != capitalDataMap && capitalView != null) {
                    capitalView.setCapitalDataTable(capitalDataMap);
                    capitalView.handleCapitalViewShowEvent();
                }
            }
        });
    }

    /**
     * This page has no stock list, so the list and quote hooks of DataRequestManager.Listener do
     * nothing and return false.
     */
    @Override
    public <T> void updateStockListView(List<T> list) {
    }

    @Override
    public boolean isNeedUpdateStockListView() {
        return false;
    }

    @Override
    public boolean requestHangqing(String code) {
        return false;
    }

    @Override
    public boolean needRefreshStockListBeforeRequestHQ() {
        return false;
    }
    
    /**
     * Starts from the login status (0 or 1). If the second line of the function list is "1", the
     * result becomes 3 for status 1 and 2 for status 0; otherwise the status is returned as is.
     * Example: status 1 with "b\n1" gives 3, and status 1 with "b\n0" gives 1.
     */
    private int  resolveFunctionType(int wyh,String rzrqFunctionListStr) {
        int type = wyh;
        if (null != rzrqFunctionListStr) {
            String[] funcListArr = rzrqFunctionListStr.split("\n");
            if (funcListArr.length > 1) {
                boolean hasWyhFunction = TextUtils.equals(funcListArr[1], "1");
                if(hasWyhFunction){
                    type =wyh == 1? 3:2;
                }
            }
        }
        return type;
    }
    
    /**
     * Returns 1 only when the text has at least two newline-separated parts and the second is
     * exactly "1". Null or single-line text gives 0.
     */
    private int  parseLoginFlag(String loginFlagStr) {
        int flag=0;
        if (null != loginFlagStr) {
            String[] loginFlgArrs = loginFlagStr.split("\n");
            if (loginFlgArrs.length > 1) {
                flag = TextUtils.equals(loginFlgArrs[1], "1") ? 1:0;
            }
        }
        return flag;
    }

    /**
     * At most one tips dialog is kept. showTipsDialog dismisses a visible one before creating the
     * next.
     */
    private Dialog dialog;

    public void showTipsDialog(String title, String message) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The dialog's confirm view is looked up by id and only dismisses it. If the builder
        // returns null, no dialog is shown.
        dialog = DialogBuilder.createTipsDialog(getContext(), title, (CharSequence) message, getResources().getString(R.string.tips_confim));
        if (null != dialog) {
            View tv_confimbut = dialog.findViewById(R.id.tv_confimbut);
            tv_confimbut.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * The data manager must exist before any requestDryKData call. This page is its listener for
     * both stock-list hooks and capital data.
     */
    @Override
    public void onPageFinishInflate() {
        dataRequestManager = new DefaultDataRequestManager();
        dataRequestManager.setListener(this);
        dataRequestManager.setCapitalDataListener(this);

    }

    /**
     * Always returns 0 and uses nothing from the message.
     */
    public int OnNotifyProcess(String message) {
        return 0;
    }

    /**
     * Clears the runtime stock info so a later sendPageAction does not carry a stale stock. It
     * also stops the quote timer and removes the auto-apply listener that initAutoApplyStock
     * added and the holdings listener that onForeground registered.
     */
    @Override
    public void onBackground() {
        // Cleared first so that any grid parse triggered during teardown runs in background mode.
        isForeground = false;

        hideRefreshIcon();
        RuntimeDataManager rdm = MiddlewareProxy.getmRuntimeDataManager();
        if (rdm != null) {
            rdm.setStockInfo(null);
        }
        quoteTimer.stop();
        AutoApplyManager.getInstance().removeListener(this);
        TradeDataWatcher.getInstance().unregister(refreshListener);

        // After the listener cleanup, the shared trade state, the popup and each child widget are
        // told the page is hidden, and PageStateManager is reset last.
        TradeStateCleaner.getInstance().clear();

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        if (noticeView != null) {
            noticeView.onBackground();
        }
        if (noticeText != null) {
            noticeText.onBackground();
        }
        if(mainFunctionView != null) {
            mainFunctionView.onBackground();
        }
        PageStateManager.getInstance().reset();
    }

    /**
     * Loads currentAccount from AccountFactory.getAccount(68) and compares it with getAccount(119)
     * by account id, branch and code. When both exist and differ, the login state of
     * currentAccount is reset, so later isLoggedIn checks will ask for a new login.
     */
    private void refreshAccountState() {
        currentAccount = AccountFactory.getAccount(68);
        AccountInfo stockAccount = AccountFactory.getAccount(119);
        if (currentAccount != null && stockAccount != null) {
            boolean created = AccountFactory.isSameAccount(currentAccount, stockAccount.getAccountId(), stockAccount.getBranch(), stockAccount.getCode());
            if (!created) {
                TradeActionHelper.INSTANCE.resetLoginState(currentAccount);
            }
        }
    }

    /**
     * Four outcomes. With no account, the account page opens unless a last-account login is still
     * pending. An account whose key-4 request time is recent and that is logged in gets a forced
     * data refresh (true). A logged-in account whose time is not recent gets
     * requestDryKData(false). An account that is not logged in starts a login with the last flag
     * true.
     */
    private void loadAccountIfNeeded() {

        boolean needLoad = false;
        if (currentAccount != null) {
            long lastTime = AccountDataStore.getInstance().getLastRequestTime(currentAccount, 4);
            if (AccountDataStore.getInstance().isRecent(lastTime) && TradeActionHelper.INSTANCE.isLoggedIn(currentAccount)) {
                needLoad = false;
                requestDryKData(true);
            } else {
                needLoad = true;
            }
        } else {
            needLoad = true;
        }

        if (needLoad) {
            if (currentAccount == null) {
                if (!stockAccountPending) {
                    openAccountPage();
                }
            } else {
                if (!TradeActionHelper.INSTANCE.isLoggedIn(currentAccount)) {
                    TradeRequestHelper.requestLogin(true, false, loginCallback, 1, true);
                } else {

                    requestDryKData(false);
                }
            }
        }
    }

    /**
     * open account page
     */
    private void openAccountPage() {
        // Clearing history makes the account page the root, so back does not return here without
        // an account.
        ActionRequest request = new ActionRequest(0, 2602);
        request.setClearHistory(true);
        MiddlewareProxy.executorAction(request);
    }

    /**
     * Runs each time the page becomes visible. The order matters: refreshAccountState runs before
     * the capital flags, the stock listener and the data manager use currentAccount. When
     * PageRefreshManager.checkRefresh returns true, everything from the header update onward is
     * skipped on this pass.
     */
    @Override
    public void onForeground() {
        isForeground = true;
        ListUtils.setCheckMode(5);
        refreshAccountState();
        if (capitalView != null) {
            capitalView.onForeground();
            if (currentAccount != null) {
                capitalView.initCapitalShowFlag(currentAccount);
                capitalView.initEyeImageView();
            }
        }
        applyTheme();
        // 监听持仓变化
        registerStockListener();

        quoteTimer.start();
        // 更新，帐号信息。
        if (currentAccount != null) {
            TradeDataManager.getInstance().setCurrentAccount(currentAccount);
        } else {
            // 从数据管家获取可能存在的未登录帐号
            AccountInfo accountInfo = TradeDataManager.getInstance().getLastAccount();
            // With no current account, a last account that StockAccountHelper reports as invested
            // but not logged in is logged in quietly. stockAccountPending keeps
            // loadAccountIfNeeded from opening the account page in the meantime.
            boolean isInvested = StockAccountHelper.isInvested(accountInfo);
            if (isInvested && !TradeActionHelper.INSTANCE.isLoggedIn(accountInfo)) {
                stockAccountPending = true;
                StockAccountHelper.login(accountInfo, accountCallback);
            }
        }
        boolean creditAccount = AccountUtils.isCreditAccount(currentAccount);
        // Credit accounts pass 32 and all others pass 2 as the second argument;
        // onRZRQSupportApplyReceived always passes 2.
        boolean isFresh =PageRefreshManager.getInstance().checkRefresh(0, creditAccount ? 32 : 2, this);
        if(!isFresh){
            updateAccountInfo();
            updateLoginViews();
            // 风险测评检查
            showRiskCheck(currentAccount);
            // 显示刷新按钮
            showRefreshIcon();
            // 加载当前帐号数据
            loadAccountIfNeeded();
            //第一次进入页面
            if(SpHelper.getBoolean(getContext(),"sp_jaoyi_rzrq_buyandsell","first_use_buyandsell",true)){
                SpHelper.putBoolean(getContext(),"sp_jaoyi_rzrq_buyandsell","first_use_buyandsell",false);
            }
            if(mainFunctionView != null) {
                mainFunctionView.onForeground(currentAccount);
            }
            if(noticeView !=null){
                noticeView.setPageStatus(true);
                noticeView.onForeground();
            }
            if(noticeText !=null){
                noticeText.setPageStatus(true);
                noticeText.onForeground();
            }
            // Mode 1 starts auto-apply; any other mode sets the status "0" on AccountStatsManager
            // instead.
            if(RzrqModeHelper.getMode() == 1){
                initAutoApplyStock();
            }else{
                AccountStatsManager.getInstance().setStatus("0");
            }
            
            RzrqPageTracker.getInstance().onPageShow();
        }
    }

    /**
     * The container is created once and then only shown again. The icon drawable is set on every
     * call so it follows the current theme.
     */
    private void showRefreshIcon() {
        if (refreshContainer == null) {
            createRefreshIcon();
        } else {
            refreshContainer.setVisibility(VISIBLE);
        }
        int dra = ThemeManager.getDrawableRes(getContext(), R.drawable.icon_refresh);
        refreshIcon.setImageResource(dra);
    }

    private void createRefreshIcon() {
        refreshContainer = new RelativeLayout(getContext());
        refreshIcon = new ImageView(getContext());
        int drawable = ThemeManager.getDrawableRes(getContext(), R.drawable.dry_btn_selector);
        refreshContainer.setBackgroundResource(drawable);
        refreshContainer.setOnClickListener(this);
        attachRefreshIcon();
    }

    /**
     * Until this page has a parent, the attach is retried every 200 ms. The button is placed in
     * the grandparent, right-aligned and above the parent, and only when the grandparent is a
     * RelativeLayout; otherwise the button is never added.
     */
    private void attachRefreshIcon() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    attachRefreshIcon();
                }
            }, 200);
        } else {
            ViewGroup group = (ViewGroup) parent.getParent();
            if (group != null && group instanceof RelativeLayout) {
                RelativeLayout chartContainer = (RelativeLayout) group;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dry_btn_size),
                        getResources().getDimensionPixelSize(R.dimen.dry_btn_size));
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // ABOVE is resolved through parent.getId(), so the placement depends on the parent
                // having a view id.
                params.addRule(RelativeLayout.ABOVE, parent.getId());
                chartContainer.addView(refreshContainer, params);

                int imgSize = getResources().getDimensionPixelSize(R.dimen.dry_refresh_size);
                int wrapSize = getResources().getDimensionPixelSize(R.dimen.dry_btn_size);
                params = new RelativeLayout.LayoutParams(imgSize, wrapSize);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                refreshContainer.addView(refreshIcon, params);
            }
        }
    }

    /**
     * Any running spin is stopped first. A new request goes out only when RzrqManager accepts the
     * time since lastDryTime. The spin starts only once the request is sent and animations are
     * enabled, and lastDryTime is updated only when a request is issued, so a rejected click does
     * not restart the interval.
     */
    private void requestDryRefresh() {
        refreshIcon.clearAnimation();

        if (RzrqManager.getInstance().checkRefreshInterval(lastDryTime)) {
            // 点击刷新时，网络请求结果相应之前需要有旋转动画。
            requestDryKData(true,new DataRequestManager.Callback() {
                @Override
                public void onRequestSent() {
                    if (AnimationUtils2.isAnimationEnabled()) {
                        refreshIcon.startAnimation(refreshAnimation);
                    }
                }
            });
            lastDryTime = CapitalSwitchHelper.getInstance().getCurrentTime();
        }
    }

    private void hideRefreshIcon() {
        if (refreshContainer != null) {
            refreshContainer.setVisibility(GONE);
        }
    }

    /**
     * Registers the shared listener for the current account, then asks for a refresh at once so
     * holding changes made while the page was hidden still reach the grid.
     */
    private void registerStockListener() {
        if (currentAccount != null) {
            // 注册持仓变化时的页面更新回调
            TradeDataWatcher.getInstance().register(currentAccount, refreshListener);
            TradeDataWatcher.getInstance().refresh(currentAccount);
        }
    }

    /**
     * Final teardown. The manager is reset, released and detached before being set to null. The
     * refresh button is removed from the view it was added to, and both references are cleared so
     * the next showRefreshIcon builds new ones.
     */
    @Override
    public void onRemove() {
    	
        if (dataRequestManager != null) {
            dataRequestManager.reset(true);
            dataRequestManager.release();
            dataRequestManager.setListener(null);
            dataRequestManager = null;
        }
        if (noticeText != null) {
            noticeText.onRemove();
        }
        if (noticeView != null) {
            noticeView.onRemove();
        }
        if (refreshContainer != null) {
            ViewGroup parent = (ViewGroup) refreshContainer.getParent();
            if (parent != null) {
                parent.removeView(refreshContainer);
                // The references are cleared only when the container has a parent; a container
                // that was never attached keeps them.
                refreshIcon = null;
                refreshContainer = null;
            }
        }
        if(mainFunctionView !=null){
            mainFunctionView.onRemove();
        }
        
        TradeSessionManager.getInstance().clear();
        RiskCheckHelper.clear();
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    /**
     * Accepts only a value type of 57 with a Boolean value; any other param leaves
     * pendingRiskCheck unchanged.
     */
    @Override
    public void parseRuntimeParam(EQParam param) {
        if (param != null && param.getValueType() == 57 && param.getValue() instanceof Boolean) {
            pendingRiskCheck = (Boolean) param.getValue();
        }
    }

    /**
     * The refresh container is matched by reference before the id switch. Every trade entry sends
     * frame 2897, and the entries ending in _one and _two add the index 1 or 2 to the plain buy
     * and sell ids.
     */
    @Override
    public void onClick(View v) {
        if (v == refreshContainer) {
            requestDryRefresh();
        } else {
            switch (v.getId()) {
                case R.id.exit_bt:
                    exitPage();
                    break;
                case R.id.cancel_list:
                    sendPageAction(2897, 2845, -1, "chedan");
                    break;
                case R.id.typical_in_stack:
                    sendPageAction(2897, 2843, -1, "mairu");
                	break;
                case R.id.margin_out:
                    sendPageAction(2897, 2844, -1, "maichu");

                	break;
                case R.id.haveCoiningOne:
                    sendPageAction(2897, 2831, -1, "status");
                    break;
                // The not-logged-in login area opens the page from openQueryPage rather than a
                // trade frame.
                case R.id.rzrqlogin:
                    openQueryPage();
                    break;
                case R.id.hold_on:
                    sendPageAction(2897, 2831, -1, "chicang");
                    break;
                case R.id.dapei_enquiry_warehouse:
                    sendPageAction(2897, 2846, -1, "chaxun");
                	break;
                // The switch-account row reports "qiehuan" and starts the login flow without a
                // preset account.
                case R.id.logout_mode:
                    Statistics.reportClick(1, "qiehuan", null);
                    startLoginFlow(null);
                    break;
                case R.id.typical_in_stack_one:
                	sendPageAction(2897, 2843, 1, "mairu");
                	break;
                case R.id.typical_out_stack_one:
                	sendPageAction(2897,2844, 1, "maichu");
                	break;
                case R.id.typical_in_stack_two:
                	sendPageAction(2897,2843, 2, "mairu");
                	break;
                case R.id.typical_out_stack_two:
                	sendPageAction(2897,2844, 2, "maichu");
                	break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a default login request, fills in the account when one is given, and installs a
     * listener on the shared LoginManager. Both a successful login and picking an account that is
     * already logged in post refreshPage; adding an account does nothing here.
     */
    private void startLoginFlow(AccountInfo info) {
        LoginParam request = LoginParam.Builder.create(getContext());
        if (info != null) {
            request.account = info;
        }
        LoginManager.getInstance().setLoginParam(request);
        LoginManager.getInstance().setListener(new LoginManager.Listener() {
            @Override
            public void onLoginSuccess(BaseMessage msg, boolean showModifyType, LoginEventArgs result) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        refreshPage();
                    }
                });
            }

            @Override
            public void onAddAccount(boolean validAccount) {
            }

            @Override
            public void onSelectedLoginedAccount() {
                post(new Runnable() {

                    @Override
                    public void run() {
                        refreshPage();
                    }
                });
            }
        });

    }

    /**
     * Sends request 2012 with EQParam(0, -1) and leaves the history in place.
     */
    private void openQueryPage() {
        ActionRequest request = new ActionRequest(0, 2012);
        request.setParam(new EQParam(0, -1));
        MiddlewareProxy.executorAction(request);
    }

    /**
     * Three states. When account 119 is a credit account, both login layouts and the exit button
     * are hidden and the clicks removed. Otherwise, with a logged-in account the logged-in layout
     * shows and switching is enabled. With none, the logged-out layout shows and the login area
     * takes the click. The exit button is visible in both of the last two states.
     */
    private void updateLoginViews() {
        boolean isAllowRefresh = TradeDataManager.getInstance().hasLoggedInAccount();
        if (AccountUtils.isCreditAccount(AccountFactory.getAccount(119))) {
         
            loginArea.setOnClickListener(null);
            loggedOutLayout.setVisibility(GONE);
            loggedInLayout.setVisibility(GONE);
            switchAccountLayout.setOnClickListener(null);
            exitButton.setVisibility(GONE);

        } else {
            if (isAllowRefresh) {
                loginArea.setOnClickListener(null);
                switchAccountLayout.setOnClickListener(this);
                loggedInLayout.setVisibility(VISIBLE);
                loggedOutLayout.setVisibility(GONE);
            } else {
                switchAccountLayout.setOnClickListener(null);
                loginArea.setOnClickListener(this);
                loggedInLayout.setVisibility(GONE);
                loggedOutLayout.setVisibility(VISIBLE);
                loggedOutLayout.setOnClickListener(this);
            }
            exitButton.setVisibility(VISIBLE);
        }
        
        
    }

    /**
     * pendingAccount links two calls: onFailure records it for event types 4, 5 and 6, and
     * onMessage uses it. If the error message arrives before the failure, or after the dialog has
     * used it, the retry dialog is not shown.
     */
    TradeCallback loginCallback = new TradeCallback() {
        private AccountInfo pendingAccount;

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String clientPwd, String operatorPwd, LoginEventArgs result) {
            post(new Runnable() {
                @Override
                public void run() {
                    refreshPage();
                }
            });
        }

        @Override
        public void onFailure(String clientPwd, String operatorPwd, LoginEventArgs result) {
            if (result != null && (result.eventType == 5 || result.eventType == 6 || result.eventType == 4)) {
                int requestLoginMode = 0;
                // A non-numeric result.value leaves the login mode at 0. For example, "2" gives 2
                // and "x" gives 0.
                if (NumberStringUtil.isNumber(result.value)) {
                    requestLoginMode = Integer.valueOf(result.value);
                }
                pendingAccount = AccountFactory.createAccount(result.accountId, result.accountType, requestLoginMode);
            }
        }

        @Override
        public void onMessage(BaseMessage msg, LoginEventArgs result) {
            if (msg instanceof ErrorMessage && (result.eventType == 5 || result.eventType == 6 || result.eventType == 4)) {
                int cnt = ((ErrorMessage) msg).getErrorCode();
                final String message = ((ErrorMessage) msg).getMessage();
                // Error codes 3054 and 3055 open the login page with the message as type-1 tips.
                // Any other error shows the retry dialog on the UI thread, and pendingAccount is
                // cleared so each failure shows it only once.
                if (cnt == 3054 || cnt == 3055) {
                    SimpleWeituoLogin.TipsData tipsData = new SimpleWeituoLogin.TipsData();
                    tipsData.type = 1;
                    tipsData.message = message;
                    LoginHelper.getInstance().showLoginPage(pendingAccount, false, 2940, tipsData, false);
                } else {
                    post(new Runnable() {

                        @Override
                        public void run() {
                            if (pendingAccount != null) {
                                showLoginErrorDialog(pendingAccount, message);
                                pendingAccount = null;
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Result of the quiet login started in onForeground. Either outcome clears
     * stockAccountPending. Success reloads the page and the title, and failure sends the user to
     * the account page.
     */
    private TradeCallback accountCallback = new TradeCallback() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String clientPwd, String operatorPwd, LoginEventArgs result) {
            post(new Runnable() {
                @Override
                public void run() {
                    stockAccountPending = false;
                    refreshPage();
                    updateTitleBar();
                }
            });
        }

        @Override
        public void onFailure(String clientPwd, String operatorPwd, LoginEventArgs result) {
            post(new Runnable() {
                @Override
                public void run() {
                    stockAccountPending = false;
                    openAccountPage();
                }
            });
        }

        @Override
        public void onMessage(BaseMessage msg, LoginEventArgs result) {
        }
    };

    /**
     * Reached from refreshPage when AccountFactory reports no login.
     */
    protected void openHomePage() {

        ActionRequest request = new ActionRequest(0, 2635);
        MiddlewareProxy.executorAction(request);
    }

    /**
     * Reports the "exit" click before asking ListUtils to log out.
     */
    private void exitPage() {
        Statistics.reportClick(1, "exit", null);
        ListUtils.logout(true);
    }

    /**
     * 显示登录错误提示框
     * 
     * @param accountInfo
     *            当前登录帐号
     * @param message
     *            提示语
     */
    private void showLoginErrorDialog(final AccountInfo accountInfo, String message) {
        String title = getResources().getString(R.string.common_warn);
        String retryStr = getResources().getString(R.string.trade_login_secondary);
        String exitStr = getResources().getString(R.string.exit);
        String changeAccount = getResources().getString(R.string.menuMenuItemChange);
        // Handlers are bound by view id: loginout goes to the login page, change restarts the
        // login flow with this account, and tv_confimbut retries through LoginHelper.relogin with
        // loginCallback. An id the view does not contain simply gets no handler.
        View view = DialogBuilder.createThreeButtonView(getContext(), title, message, changeAccount, exitStr, retryStr);
        final Dialog loginErrorDialog = DialogBuilder.createDialog(view);
        TextView operationOne = (TextView) loginErrorDialog.findViewById(R.id.loginout);
        if (null != operationOne) {
            operationOne.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    loginErrorDialog.dismiss();
                    TradeRequestHelper.goToLoginPage();
                }
            });
        }
        TextView operationPwd = (TextView) loginErrorDialog.findViewById(R.id.change);
        if (null != operationPwd) {
            operationPwd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginErrorDialog.dismiss();
                    reloginAccount(accountInfo);
                }
            });
        }
        // 重试操作
        TextView operationTwo = (TextView) loginErrorDialog.findViewById(R.id.tv_confimbut);
        if (null != operationTwo) {
            operationTwo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginErrorDialog.dismiss();
                    LoginHelper.getInstance().relogin(accountInfo, loginCallback, 1, 2, 2);
                }
            });
        }
        // The dialog cannot be cancelled by touching outside it or by pressing back, so the user
        // has to pick one of the three actions.
        loginErrorDialog.setCanceledOnTouchOutside(false);
        loginErrorDialog.setCancelable(false);
        loginErrorDialog.show();
    }

    private void reloginAccount(AccountInfo accountInfo) {
        startLoginFlow(accountInfo);
    }

    /**
     * Returns the title for keys 0 and 1 only while AccountFactory reports a login; otherwise it
     * returns null and updateTitleBar leaves the bar unchanged.
     */
    @Override
    public TitleStruct getTitleStruct() {
        if (AccountFactory.hasLogin()) {
            return TitleManager.getInstance().getTitleStruct(0, 1);
        }
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * The download may finish off the UI thread, so the bitmap is themed and set in a posted
     * Runnable. A null bitmap keeps the current logo.
     */
    @Override
    public void onBitmapDownloadComplete(final Bitmap a) {
        post(new Runnable() {

            @Override
            public void run() {
                if (a != null) {
                    Bitmap bmp = ThemeManager.getTransformedBitmap(a);
                    accountLogo.setImageBitmap(bmp);
                }
            }
        });
    }
    /**
     * Auto-apply updates reparse the function grid with the current foreground flag.
     */
    @Override
    public void notifyTodayApplyStockInfoUpdate() {
        Logger.debug("NewStockApply", "RZRQIndexPage notifyTodayApplyStockInfoUpdate");
        refreshFunctionData();
    }
    /**
     * Works on a copy, keyed by pageId, or by frameId when pageId is -1. For 2882, mode 1 gives
     * frame 2884 and page 2882, and mode 0 gives frame 2897 and page 2682. For 2883, mode 1 gives
     * frame 2884 and page 2883, and mode 0 gives null. Mode -1 requests support and returns null.
     * Other ids and other modes return the unchanged copy, and a null jumpId gives null.
     */
    @Override
    public JumpId createJumpIdBySpecialFrameId(JumpId jumpId, SupportApplyInfo info) {
        JumpId result = null;
        if (jumpId != null) {
            JumpId target = jumpId.copy();
            int frameId = target.pageId;
            if (frameId == -1) {
                frameId = target.frameId;
            }
            switch (frameId) {
            case 2882:
                if(RzrqModeHelper.getMode()==1){
                    target.frameId = 2884;
                    target.pageId= 2882;
                }else if(RzrqModeHelper.getMode()==0){
                    target.frameId = 2897;
                    target.pageId= 2682;
                }else if(RzrqModeHelper.getMode() == -1){
                    SupportApplyRouter.getInstance().requestSupport(this,info);
                    return null;
                }
               
                break;
            case 2883:
                if(RzrqModeHelper.getMode()==1){
                    target.frameId = 2884;
                    target.pageId= 2883;
                }else if(RzrqModeHelper.getMode()==0){
                    target = null;
                }else if(RzrqModeHelper.getMode() == -1){
                    SupportApplyRouter.getInstance().requestSupport(this,info);
                    return null;
                }
                break;
            default:
                break;
            }
            result = target;
        }
        return result;
    }

    @Override
    public void onRZRQSupportApplyReceived(SupportApplyInfo info) {
       // A null info is ignored. Otherwise it is stored on the runtime data manager, and the page
       // refresh check runs on the UI thread with the same keys (0, 2) that onForeground uses for
       // non-credit accounts.
       if(info != null) {
           RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
           if(manager != null) {
               manager.setSupportApplyInfo(info);
           }
           post(new Runnable() {
               @Override
               public void run() {
                   PageRefreshManager.getInstance().checkRefresh(0, 2, RZRQIndexPage.this);
               }
           });
       }
    }

    /**
     * Requests capital data for AccountFactory.getAccount(116), not for currentAccount. The
     * optional callback is told when the request is sent, which requestDryRefresh uses to start
     * the spin.
     */
    private void requestDryKData(boolean refresh, DataRequestManager.Callback callback) {
        if(dataRequestManager !=null){
            AppLogger.log("RZRQIndexPage ","requestDRYKData:"+refresh);
            dataRequestManager.requestDrykData(refresh, AccountFactory.getAccount(116), callback);
        }else{
            AppLogger.log("RZRQIndexPage ","requestDRYKData:manager is null");
        }
    }
    /**
     * Shorthand for requests that do not need to know when the request is sent.
     */
    private void requestDryKData(boolean refresh) {
        requestDryKData(refresh, null);
    }



}
