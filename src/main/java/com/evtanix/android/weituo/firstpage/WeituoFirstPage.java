/*
 * Shows the current account, its capital figures, the operations panels and a list of action
 * items, and refreshes them across the page lifecycle. onFinishInflate binds child views and
 * listeners and starts a browser-backed JS engine, and onAttachedToWindow creates the holdings
 * requester in drykManager. onForeground loads the current account and may start an auto-login.
 * Unless the ForegroundManager intercepts the call, it then refreshes every child view and runs
 * queryAccountStatus, which either requests data or opens a login flow. Login results come back
 * through the RequestCallback and LoginManager callbacks, which post refreshAfterLogin to the UI
 * thread; capital data arrives through updateCapitalView. onBackground and onRemove stop requests,
 * dismiss popups and release shared managers, and a main-looper Handler shows and hides the short
 * refresh popup.
 */
package com.evtanix.android.weituo.firstpage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.loader.R;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.webjs.NotifyWebHandleEvent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.WeituoYunYingViewPager;
import com.evtanix.android.weituo.component.SimpleWeituoLogin;
import com.evtanix.android.weituo.view.WeiTuoYunyingCells;
import com.evtanix.android.weituo.view.WeiTuoYunyingNotice;
import com.evtanix.android.weituo.view.WeiTuoYunyingText;
import com.evtanix.android.weituo.ykfx.duizhangdan.view.DuiZhangDanTEntryView;
import com.evtanix.android.weituo.ykfx.localcalculate.WeituoBridgeWebView;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.bubblelayout.ArrowDirection;
import com.evtanix.util.bubblelayout.BubbleLayout;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AnimationGuard;
import unnamed.PageLifecycle;
import unnamed.ComponentContainer;
import unnamed.TitleStruct;
import unnamed.DataRequestManager;
import unnamed.ColumnKeyTable;
import unnamed.PopupManager;
import unnamed.ChiCangRequester;
import unnamed.PageComponent;
import unnamed.LoginEventArgs;
import unnamed.ListUtils;
import unnamed.SwitchConfig;
import unnamed.FrameSource;
import unnamed.RiskManager;
import unnamed.ReminderManager;
import unnamed.ApplyOrderCache;
import unnamed.NewStockApplyManager;
import unnamed.AccountDataStore;
import unnamed.CapitalSwitchHelper;
import unnamed.AppLogger;
import unnamed.ForegroundListener;
import unnamed.BindingGuideManager;
import unnamed.WeituoPageCallback;
import unnamed.CapitalCache;
import unnamed.CapitalFlagManager;
import unnamed.AccountFlagUtil;
import unnamed.JsonCallback;
import unnamed.BillsDataManager;
import unnamed.JsCalcManager;
import unnamed.TradeActionHelper;
import unnamed.AccountInfo;
import unnamed.TradeDataManager;
import unnamed.AccountFactory;
import unnamed.DataCacheManager;
import unnamed.LoginDialogHelper;
import unnamed.ResourceManager;
import unnamed.AppStateUtils;
import unnamed.ForegroundManager;
import unnamed.ActionParam;
import unnamed.ActionRequest;
import unnamed.ReportEvent;
import unnamed.SpHelper;
import unnamed.UiThreadHelper2;
import unnamed.JumpId;
import unnamed.BaseMessage;
import unnamed.ErrorMessage;
import unnamed.ResourceUtil;
import unnamed.Statistics;
import unnamed.Logger;
import unnamed.DialogBuilder;
import unnamed.FundTextUtils;
import unnamed.NumberStringUtil;
import unnamed.DeviceUtils;
import unnamed.StringResolver;
import unnamed.ViewPoolManager;
import unnamed.RequestCallback;
import unnamed.LoginRequester;
import unnamed.BrowserInitializer;
import unnamed.CommonDialogHelperHolder;
import unnamed.FeatureManager;
import unnamed.FeatureFlagManager;
import unnamed.StatusManager;
import unnamed.AccountActionHelper;
import unnamed.LoginManager;
import unnamed.LoginParam;
import unnamed.SimulationAccount;
import unnamed.AccountLoginHelper;
import unnamed.AccountTypeManager;
import unnamed.TitleStructManager;

public class WeituoFirstPage extends ScrollView
        implements View.OnClickListener,
        PageLifecycle,
        ComponentContainer,
        PageComponent,
        ReminderManager.Callback,
        NewStockApplyManager.Callback,
        WeituoPageCallback,
        ForegroundListener,
        ForegroundManager.Listener {
    /**
     * The refresh icon spins from 0 to 360 degrees about its own centre every 250 ms and repeats
     * 80 more times. One run therefore lasts at most 81 × 250 = 20250 ms, unless updateCapitalView
     * or onRefreshClick clears it earlier.
     */
    public static final int   REFRESH_ANIMATION_REPEAT_COUNT     = 80;
    public static final int   REFRESH_ANIMATION_DURATION_TIME    = 250;
    public static final int   REFRESH_ANIMATION_FROM_DEGREE_VALUE = 0;
    public static final int   REFRESH_ANIMATION_TO_DEGREE_VALUE   = 360;
    public static final float REFRESH_ANIMATION_POIVO_VALUE       = 0.5f;

    public static final String ACCOUNT   = "account";
    public static final String DATE      = "date";
    public static final String FILE_NAME = "rzrqtipcount.txt";

    /**
     * Both are created lazily by showRefreshPopup. popupImage is the ImageView tagged 0 inside the
     * popup, and rotateTask keeps spinning it only while it is non-null; onRemove nulls both.
     */
    private PopupWindow popupWindow;
    private ImageView   popupImage;

    /**
     * Created in onAttachedToWindow as a ChiCangRequester attached to this page, then released and
     * nulled in onRemove. Every request path checks it for null, so a request made before attach
     * or after removal is only logged.
     */
    private DataRequestManager drykManager = null;

    /**
     * Holds the last AppStateUtils.isInterrupted() result from onBackground. While it is true,
     * onForeground does nothing, just as onBackground skipped its teardown.
     */
    private boolean inBackground            = false;
    /**
     * Set by parseRuntimeParam from a Boolean parameter of value type 57. handleDeferredRefresh
     * consumes it once, and onBackground clears it.
     */
    private boolean hasPendingRefresh       = false;
    /**
     * True when the current account has a non-empty token, as set through updateAccountInfo. It
     * picks which frame the modify-password item opens: 2675 with a goto parameter, or 2613.
     */
    private boolean modifyPwdMode           = false;
    /**
     * Time of the last manual refresh that canRefresh accepted, used to throttle onRefreshClick;
     * it starts at 0.
     */
    private long    lastRefreshTime         = 0;
    /**
     * Per-account flag loaded from CapitalFlagManager in loadCurrentAccount and flipped by the
     * asset toggle icon.
     */
    private boolean assetsVisible           = true;
    /**
     * Set when onForeground starts an auto-login for the default account, so that
     * queryAccountStatus does not also open the login page while currentAccount is still null.
     */
    private boolean autoLoginPending        = false;

    private StatusManager statusManager;

    /**
     * These child views are looked up by id in bindViews, and many of them are used later without
     * null checks, so the inflated layout has to contain them.
     */
    private ViewWeituoFirstPageAccoutLayout accountLayout;
    private ViewWeituoFirstPageCapital      capitalView;
    private ViewWeituoFirstPageMainFunction mainFunction;
    private WeituoYunYingViewPager          yunyingViewPager;
    private ViewWeituoFirstPageItem transferItem;
    private ViewWeituoFirstPageItem riskItem;
    private ViewWeituoFirstPageItem modifyPwdItem;
    private ViewWeituoFirstPageItem tradeSetItem;
    private ViewWeituoFirstPageItem feedbackItem;
    private ViewWeituoFirstPageBindItem bindItem;
    private WeituoBridgeWebView       bridgeWebView;
    private DuiZhangDanTEntryView     duiZhangDanEntry;
    /**
     * Stays null until showYzzzGuide looks it up. showGuideIfNeeded only proceeds while it is
     * null, so the guide is set up at most once for each page instance.
     */
    private ViewStub guideStub;

    private WeiTuoYunyingCells      yunyingCells;
    private TextView                exitView;
    private ImageView               refreshIcon;
    private RelativeLayout          refreshLayout;
    private RotateAnimation         refreshAnimation;
    private WeiTuoYunyingText       yunyingText;
    private WeiTuoYunyingNotice     yunyingNotice;
    private Browser                 browser;
    private AccountInfo             currentAccount;
    /**
     * Remembered by updateAccountInfo. When the account id changes to a different value, the
     * capital and profit views are cleared before the new account's data arrives.
     */
    private String                  lastAccountId;
    private ImageView               assetToggleIcon;

    /**
     * Capital column ids; updateProfitAndLoss reads IDS[0] as the total asset value.
     */
    public static final int[] IDS = ColumnKeyTable.CAPITAL_IDS;

    /**
     * Rotates the popup image's matrix by -20 degrees about its centre and re-posts itself every
     * 80 ms, which makes one full turn every 18 steps, or 1440 ms. It stops once popupImage is
     * null or onBackground clears all handler callbacks.
     */
    private Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            if (popupImage != null) {
                popupImage.getImageMatrix().postRotate(-20.0f, popupImage.getWidth() * 1.0f / 2,
                        popupImage.getHeight() * 1.0f / 2);
                popupImage.invalidate();
                handler.postDelayed(rotateTask, 80);
            }
        }
    };

    /**
     * Used for the auto-login of the default account in onForeground. Success reruns
     * refreshAfterLogin and failure opens the login page, both posted so they run on the view's UI
     * thread.
     */
    private RequestCallback accountCallback = new RequestCallback() {
        @Override
        public void onStart() {}

        @Override
        public void onSuccess(String screenId, String accountId, LoginEventArgs loginEventArgs) {
            post(() -> refreshAfterLogin());
        }

        @Override
        public void onFail(String screenId, String accountId, LoginEventArgs loginEventArgs) {
            post(() -> openLoginPage());
        }

        @Override
        public void onError(BaseMessage baseMessage, LoginEventArgs loginEventArgs) {}
    };

    /**
     * Passed to yunyingViewPager.setInterval in bindViews.
     */
    public static final int VIEWPAGER_CHANGE_TIME = 6000;

    /**
     * Message protocol: 0 shows the refresh popup and schedules 1 after 800 ms, and 1 dismisses
     * it, so each refreshChiCang shows the spinner for about 800 ms. If showing fails with
     * BadTokenException, no dismiss message is scheduled.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        showRefreshPopup();
                        handler.sendEmptyMessageDelayed(1, 800);
                    } catch (WindowManager.BadTokenException e) {
                        Logger.printStackTrace(e);
                    }
                    break;
                case 1:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Passed to mainFunction, LoginDialogHelper.showLogin and requestOp. onFail stores the account
     * built from an event of type 5 or 6 in accountInfo, and the onError handling for the same
     * event types uses it. If no such failure came first, accountInfo is still null and
     * showConfirmDialogLater shows nothing.
     */
    private RequestCallback loginCallback = new RequestCallback() {
        private AccountInfo accountInfo;

        @Override
        public void onStart() {}

        @Override
        public void onSuccess(String screenId, String accountId, LoginEventArgs loginEventArgs) {
            post(new Runnable() {
                @Override
                public void run() {
                    refreshAfterLogin();
                }
            });
        }

        @Override
        public void onFail(String screenId, String accountId, LoginEventArgs loginEventArgs) {
            // The event value becomes the account id number only when it is an integer string, so
            // "12" gives 12 and "abc" leaves 0.
            if (loginEventArgs != null && (loginEventArgs.eventType == 5 || loginEventArgs.eventType == 6)) {
                int id = 0;
                if (NumberStringUtil.isInteger(loginEventArgs.value)) {
                    id = Integer.valueOf(loginEventArgs.value);
                }
                accountInfo = AccountFactory.createAccount(loginEventArgs.accountId,
                        loginEventArgs.accountType, id);
            }
        }

        @Override
        public void onError(BaseMessage baseMessage, LoginEventArgs loginEventArgs) {
            // Messages that are not an ErrorMessage are ignored entirely.
            if (baseMessage instanceof ErrorMessage) {
                if (loginEventArgs.eventType == 5 || loginEventArgs.eventType == 6) {
                    int errorCode = ((ErrorMessage) baseMessage).getErrorCode();
                    String message = ((ErrorMessage) baseMessage).getMessage();
                    // For codes 3054 and 3055, a login already known to LoginRequester for this
                    // user and account is restarted for frame 2940 with loginType 1 and the error
                    // text as the account field. Otherwise the text is shown in a message dialog.
                    if (errorCode == 3054 || errorCode == 3055) {
                        if (LoginRequester.getInstance().findLogin(MiddlewareProxy.getUserId(),
                                accountInfo) != null) {
                            SimpleWeituoLogin.LoginParams params = new SimpleWeituoLogin.LoginParams();
                            params.loginType = 1;
                            params.account = message;
                            LoginRequester.getInstance()
                                    .startLogin(accountInfo, false, 2940,
                                            params, false);
                        } else {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    showMessageDialog(getContext().getString(
                                            2131824920), message);
                                }
                            });
                        }
                    } else if (errorCode == 3045) {
                        // Code 3045 opens a confirm dialog whose switch button resets the password
                        // (showReset true), and any other code opens one whose switch button
                        // switches account.
                        showConfirmDialogLater(accountInfo, message, getResources()
                                .getString(2131826462), true);
                    } else {
                        showConfirmDialogLater(accountInfo, message, getResources()
                                .getString(2131823684), false);
                    }
                } else {
                    // For other event types, only account type 6 produces a dialog, never for code
                    // 3044, and only when both the title and the message are non-empty.
                    if (loginEventArgs.accountType == 6) {
                        int errorCode = ((ErrorMessage) baseMessage).getErrorCode();
                        if (errorCode != 3044) {
                            final String title = ((ErrorMessage) baseMessage).getTitle();
                            final String message = ((ErrorMessage) baseMessage).getMessage();
                            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessageDialog(title, message);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Registered for each account in registerRiskListener. It ignores shouldShow and recomputes
     * the tip from RiskManager.
     */
    private RiskManager.Listener riskCallback = new RiskManager.Listener() {
        @Override
        public void onStatusChanged(boolean shouldShow) {
            updateRiskItemTip();
        }
    };

    public WeituoFirstPage(Context context) {
        super(context);
    }

    public WeituoFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoFirstPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Views are bound before listeners because bindListeners dereferences the view fields.
     * statusManager is created here because onForeground and onBackground call start and stop on
     * it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
        bindListeners();
        statusManager = new StatusManager();
        mainFunction.setWeituoLoginStatusCallBack(loginCallback);
        mainFunction.setLocationCallBack(this);
        startJS(false);
    }

    /**
     * The first block runs on every foreground while not interrupted. The rest runs only when
     * ForegroundManager.interceptForeground(0, 1, this) returns false.
     */
    @Override
    public void onForeground() {
        if (!inBackground) {
            updateBottomBar();
            loadCurrentAccount();
            applyTheme();
            statusManager.start();
            // A loaded account becomes TradeDataManager's current account. Without one, the
            // default account is auto-logged-in when allowed and not yet logged in, and
            // autoLoginPending then stops queryAccountStatus below from opening the login page.
            if (currentAccount != null) {
                TradeDataManager.getInstance().setCurrentAccount(currentAccount);
            } else {
                AccountInfo defaultAccount = TradeDataManager.getInstance().getDefaultAccount();
                if (AccountLoginHelper.canAutoLogin(defaultAccount) &&
                        !TradeActionHelper.Companion.isLoggedIn(defaultAccount)) {
                    autoLoginPending = true;
                    AccountLoginHelper.autoLogin(defaultAccount, accountCallback);
                }
            }

            // Registered before updateRiskItemTip runs further down, so the risk request is
            // already under way when the tip is first drawn.
            registerRiskListener();
            if (!ForegroundManager.getInstance().interceptForeground(0, 1, this)) {
                initStockApply();
                updateBindItem();
                handleDeferredRefresh();
                if (drykManager != null) {
                    drykManager.setForeground(true);
                }
                updateAccountInfo();
                showRefreshView();
                queryAccountStatus();
                updateQuickCounter();
                accountLayout.switchFuntionBtn(this);
                capitalView.onForeground();
                mainFunction.onForeground();
                duiZhangDanEntry.onForeground();
                refreshYingkuiViews();
                updateRiskItemTip();
                ListUtils.checkTradeState(getContext());
                updateFunctionItems();
                updateApplyTip();
                // The transfer guide waits 500 ms so the item layout is in place before
                // showYzzzGuide positions the bubble and scrolls.
                UiThreadHelper2.postDelayed(() -> showGuideIfNeeded(), 500);
            }
        }
    }

    /**
     * Uses the same text choice as the initial tip config built in bindViews, so the tip follows
     * the feature flag on every foreground.
     */
    private void updateApplyTip() {
        if (tradeSetItem != null) {
            if (FeatureManager.getInstance().isApplyEnabled()) {
                tradeSetItem.setTipTextValue(getResources().getString(2131826260));
            } else {
                tradeSetItem.setTipTextValue(getResources().getString(2131826259));
            }
        }
    }

    /**
     * Inflates the guide stub, aligns it with the bottom of the transfer item (id 2131304995),
     * fills in its text and points the bubble's arrow down. Tapping the bubble hides it again.
     */
    private void showYzzzGuide() {
        guideStub = findViewById(2131304994);
        if (guideStub != null) {
            guideStub.inflate();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideStub.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 2131304995);
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(2131165896);
            guideStub.setLayoutParams(layoutParams);
            TextView text = findViewById(2131301378);
            if (text != null) {
                text.setText(getResources().getString(2131826533));
            }
            BubbleLayout bubbleLayout = findViewById(2131296959);
            bubbleLayout.setOnClickListener(v -> hideYzzzGuide());
            bubbleLayout.setArrowDirection(ArrowDirection.BOTTOM);
            bubbleLayout.setArrowPosition(getResources().getDimensionPixelSize(2131166019));
            bubbleLayout.setArrowWidth(getResources().getDimensionPixelSize(2131165563));
            bubbleLayout.setArrowHeight(getResources().getDimensionPixelSize(2131165997));
            bubbleLayout.requestLayout();
        }
    }

    /**
     * Persists the shown flag, so showGuideIfNeeded never shows this guide again on later pages.
     */
    private void hideYzzzGuide() {
        if (guideStub != null) {
            SpHelper.putBoolean("sp_weituo", "sp_key_weituo_yzzz_guide", true);
            guideStub.setVisibility(GONE);
        }
    }

    /**
     * Account type "56" shows the modify-password item, hides trade settings and draws the risk
     * item's bottom line. Every other type, and a null account, does the reverse.
     */
    private void updateFunctionItems() {
        if (currentAccount != null &&
                "56".equals(currentAccount.getType())) {
            modifyPwdItem.setVisibility(VISIBLE);
            tradeSetItem.setVisibility(GONE);
            if (riskItem != null) {
                riskItem.setBottomLineVisible(true);
            }
        } else {
            modifyPwdItem.setVisibility(GONE);
            tradeSetItem.setVisibility(VISIBLE);
            if (riskItem != null) {
                riskItem.setBottomLineVisible(false);
            }
        }
    }

    /**
     * A valid account in slot 119 hides the bottom bar with GONE; otherwise it becomes INVISIBLE
     * and keeps its space.
     */
    private void updateBottomBar() {
        AccountInfo accountInfo = AccountFactory.getAccount(119);
        if (AccountFactory.isValid(accountInfo)) {
            ListUtils.setBottomBarVisibility(View.GONE);
        } else {
            ListUtils.setBottomBarVisibility(View.INVISIBLE);
        }
    }

    /**
     * Simulation accounts never show the bind item; other accounts show it only when
     * AccountFactory reports them active.
     */
    private void updateBindItem() {
        if (currentAccount instanceof SimulationAccount) {
            bindItem.setVisibility(View.GONE);
        } else {
            if (currentAccount != null && AccountFactory.isAccountActive(currentAccount)) {
                bindItem.setVisibility(View.VISIBLE);
                bindItem.onForeground(true);
            } else {
                bindItem.setVisibility(View.GONE);
            }
        }
    }

    /**
     * capitalView receives the pager's profit views before the pager's own onForeground runs. The
     * notice and text views are marked as on-page before their onForeground.
     */
    private void refreshYingkuiViews() {
        if (yunyingViewPager != null && capitalView != null) {
            capitalView.setCurrentMonthYingKuiView(yunyingViewPager.getProficAndLossViews());
            yunyingViewPager.onForeground();
        }
        if (yunyingNotice != null) {
            yunyingNotice.setPageStatus(true);
            yunyingNotice.onForeground();
        }
        if (yunyingText != null) {
            yunyingText.setPageStatus(true);
            yunyingText.onForeground();
        }
        if (yunyingCells != null) {
            yunyingCells.onForeground();
        }
    }

    /**
     * Registers the listener before requesting, so the risk result can reach riskCallback. Nothing
     * happens without an account.
     */
    private void registerRiskListener() {
        if (currentAccount != null) {
            RiskManager.getInstance().addListener(currentAccount, riskCallback);
            RiskManager.getInstance().requestRiskInfo(currentAccount);
        }
    }

    /**
     * Adds this page as a callback before starting the manager; onBackground removes it. The
     * result of shouldShowApplyTips is not used here.
     */
    private void initStockApply() {
        shouldShowApplyTips();
        Logger.debug("NewStockApply", "WeituoFirstPage initAutoApplyStock  ");
        NewStockApplyManager.getInstance().addCallback(this);
        NewStockApplyManager.getInstance().start();
        ApplyOrderCache.getInstance().refresh();
    }

    /**
     * With risk tips supported and the flag enabled, the tip text comes from RiskManager, and a
     * null text dismisses the tip. Otherwise a fixed text and icon are shown. In both cases the
     * user cannot dismiss the tip.
     */
    private void updateRiskItemTip() {
        if (RiskManager.getInstance().isRiskTipSupported() &&
                FeatureFlagManager.getInstance().isEnabled("risk_support_qs_list")) {
            String text = RiskManager.getInstance().getRiskTip(getContext(), currentAccount);
            if (text != null) {
                ViewWeituoFirstPageItem.TipConfig config =
                        new ViewWeituoFirstPageItem.TipConfig();
                config.setTipText(text);
                config.setDismissable(false);
                riskItem.setTipConfig(config);
            } else {
                riskItem.dismissTip();
            }
        } else {
            ViewWeituoFirstPageItem.TipConfig config =
                    new ViewWeituoFirstPageItem.TipConfig();
            config.setTipText(getResources().getString(2131826087));
            config.setIconResource(2131102265);
            config.setDismissable(false);
            riskItem.setTipConfig(config);
        }
    }

    /**
     * Read for currentAccount even when it is null, so the flag always matches the loaded account.
     */
    private void loadAssetsVisibility() {
        assetsVisible = CapitalFlagManager.getInstance().isCapitalVisible(currentAccount);
    }

    /**
     * The "grzchide" flag hides the toggle icon entirely. Otherwise the icon is chosen by
     * assetsVisible and resolved through the theme.
     */
    private void updateAssetToggleIcon() {
        if (FeatureFlagManager.getInstance().isEnabled("grzchide")) {
            assetToggleIcon.setVisibility(View.GONE);
        } else {
            int iconId = assetsVisible ? 2131234841 : 2131234839;
            assetToggleIcon.setVisibility(View.VISIBLE);
            assetToggleIcon.setImageResource(
                    ThemeManager.getDrawableRes(getContext(), iconId));
        }
    }

    /**
     * Flips and persists the flag, with false as the third argument, then redraws the icon. It
     * shows or hides the capital and profit values using the same hide flag from buildHideFlag(0,
     * 4), and reports "grzcshow" or "grzchide".
     */
    private void toggleAssetsVisibility() {
        String mark;
        assetsVisible = !assetsVisible;
        CapitalFlagManager.getInstance().setCapitalVisible(currentAccount, assetsVisible, false);
        updateAssetToggleIcon();

        int cacheFlag = FundTextUtils.buildHideFlag(0, 4);

        if (assetsVisible) {
            capitalView.handleCapitalViewShowEvent();
            mark = "grzcshow";
        } else {
            capitalView.hideCapitalData(cacheFlag);
            mark = "grzchide";
        }

        yunyingViewPager.handleProfitAndLossClickEvent(cacheFlag);
        accountLayout.showQSAccountData();
        Statistics.reportClick(1, mark, null, true);
    }

    /**
     * When the app counts as interrupted, teardown is skipped and inBackground stays true, which
     * also makes the next onForeground a no-op. Removing all handler messages stops rotateTask and
     * any pending dismiss, so a showing popup is dismissed directly just below.
     */
    @Override
    public void onBackground() {
        inBackground = AppStateUtils.isInterrupted();
        if (!inBackground) {
            hasPendingRefresh = false;
            statusManager.stop();
            NewStockApplyManager.getInstance().removeCallback(this);
            hideRefreshView();
            dismissNotices();
            DataCacheManager.getInstance().clear();
            if (drykManager != null) {
                drykManager.setForeground(false);
                drykManager.stopRequest();
                drykManager.clearData();
            }
            yunyingViewPager.onBackground();
            mainFunction.onBackground();
            if (yunyingNotice != null) {
                yunyingNotice.onBackground();
            }
            if (yunyingText != null) {
                yunyingText.onBackground();
            }
            handler.removeCallbacksAndMessages(null);

            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            bindItem.onBackground();
            if (yunyingCells != null) {
                yunyingCells.onBackground();
            }
            ViewPoolManager.getInstance().clear();
            if (duiZhangDanEntry != null) {
                duiZhangDanEntry.onBackground();
            }
        }
    }

    /**
     * Releases the requester and detaches the refresh button, which lives in a grandparent layout
     * outside this view. The button references are nulled only when it had a parent. Shared
     * managers are then released and popups dismissed.
     */
    @Override
    public void onRemove() {
        if (drykManager != null) {
            drykManager.setDestroyed(true);
            drykManager.clearData();
            drykManager.release();
            drykManager = null;
        }
        if (refreshLayout != null) {
            ViewGroup parent = (ViewGroup) refreshLayout.getParent();
            if (parent != null) {
                parent.removeView(refreshLayout);
                refreshLayout = null;
                refreshIcon = null;
            }
        }
        if (yunyingNotice != null) {
            yunyingNotice.onRemove();
        }
        if (yunyingText != null) {
            yunyingText.onRemove();
        }
        yunyingViewPager.onRemove();
        mainFunction.onRemove();
        ResourceManager.getInstance().release();
        RiskManager.getInstance().release();
        PopupManager.getInstance().dismissAll();
        popupImage = null;
        popupWindow = null;
        ReminderManager.release();
        if (yunyingCells != null) {
            yunyingCells.onRemove();
        }
        if (browser != null) {
            browser.onRemove();
        }

        BillsDataManager.getInstance().clearCache("current_month_profit");
    }

    @Override
    public void onActivity() {}

    @Override
    public void lock() {}

    @Override
    public void unlock() {}

    /**
     * The refresh button, the account layout (which opens login with no preset account so the user
     * can switch) and the exit view are handled here. Any other view goes to the pager first and
     * reaches handleItemClick only if the pager does not consume it.
     */
    @Override
    public void onClick(View v) {
        if (v == refreshLayout) {
            onRefreshClick();
        } else if (v == accountLayout) {
            dismissNotices();
            Statistics.reportClick(1, "qiehuan", null, true);
            openLogin((AccountInfo) null);
        } else if (v == exitView) {
            Statistics.reportClick(1, "exit", null, true);
            ListUtils.exitTrade(true);
        } else if (!yunyingViewPager.handleClickEvent(v)) {
            handleItemClick(v);
        }
    }

    /**
     * Only value type 57 with a Boolean value is accepted; it marks a deferred reminder for
     * handleDeferredRefresh.
     */
    @Override
    public void parseRuntimeParam(EQParam param) {
        if (param != null && param.getValueType() == 57) {
            if (param.getValue() instanceof Boolean) {
                hasPendingRefresh = (Boolean) param.getValue();
            }
        }
    }

    /**
     * The browser is looked up once and reused; each call re-runs BrowserInitializer with the
     * given cache flag.
     */
    public void startJS(boolean isCleanCache) {
        Logger.info("ykfx_", "WeituoFirstPage startJS()");
        if (browser == null) {
            browser = findViewById(2131304952);
        }
        BrowserInitializer.init(browser, isCleanCache);
    }

    /**
     * Forwards the key list and parameters to the bridge web view, which answers through callback.
     */
    public void getDataFromJS(String keyArr, JSONObject params, JsonCallback callback) {
        bridgeWebView.getDataFromJS(keyArr, params, callback);
    }

    public void removeCallBackFunction(String event) {
        Logger.info("LocalCalJS", "BridgeWebView remove callbacks of " + event);
        bridgeWebView.removeCallBackFunction(event);
    }

    /**
     * Stores the login parameters, with the given account when non-null, and sets the callback. A
     * successful login or picking an already logged-in account posts refreshAfterLogin to the UI
     * thread, while adding an account does nothing here.
     */
    private void openLogin(AccountInfo accountInfo) {
        LoginParam loginParam = ((LoginParam.Builder) null).create(getContext());
        if (accountInfo != null) {
            loginParam.account = accountInfo;
        }
        LoginManager.getInstance().setLoginParam(loginParam);
        LoginManager.getInstance().setCallback(new LoginManager.Callback() {
            @Override
            public void onLoginSuccess(BaseMessage message, boolean ghHangqing,
                                       LoginEventArgs eventArgs) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        refreshAfterLogin();
                    }
                });
            }

            @Override
            public void onSelectedLoginedAccount() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        refreshAfterLogin();
                    }
                });
            }

            @Override
            public void onAddAccount(final boolean success) {}
        });
    }

    /**
     * Builds an ActionRequest for the clicked item and runs it at the end only when one was built;
     * the toggle and risk items build none. Statistics.report is called on every path except the
     * early return for the modify-password risk check.
     */
    private void handleItemClick(View v) {
        ActionParam param = null;
        switch (v.getId()) {
            case 2131298810:
                if (RiskManager.getInstance().isRiskTipSupported() &&
                        FeatureFlagManager.getInstance().isEnabled("risk_support_qs_list")) {
                    RiskManager.getInstance().startRiskTest();
                } else {
                    Statistics.reportEvent("risktesting", true);
                }
                break;
            // When the flag is enabled and RiskManager intercepts for the current account, nothing
            // opens. Otherwise modifyPwdMode picks frame 2675 with goto parameter 67 set to true,
            // or frame 2613.
            case 2131304873:
                boolean hideOnAnonymous =
                        FeatureFlagManager.getInstance().isEnabled("modify_pwd_judge_risk_qs_list");
                if (hideOnAnonymous && RiskManager.getInstance().interceptByRisk(currentAccount)) {
                    return;
                }
                if (modifyPwdMode) {
                    Statistics.reportJump(1, "modifypwd", true, null, null,
                            new ReportEvent(String.valueOf(2675)));
                    param = new ActionRequest(1, 2675);
                    param.setParam(new EQGotoParam(67,
                            Boolean.valueOf(true)));
                } else {
                    Statistics.reportJump(1, "modifypwdjy", true, null, null,
                            new ReportEvent(String.valueOf(2613)));
                    param = new ActionRequest(1, 2613);
                }
                break;
            case 2131299939:
                Statistics.reportJump(1, "tradeset", true, null, null,
                        new ReportEvent(String.valueOf(3048)));
                // The trade settings frame receives the current account wrapped as parameter type
                // 0, which may be null.
                EQParam eqParam = new EQParam(0, currentAccount);
                param = new ActionRequest(1, 3048);
                param.setParam(eqParam);
                break;
            case 2131298398:
                Statistics.reportJump(1, "fankui", true, null, null,
                        new ReportEvent(String.valueOf(2804)));
                // Feedback opens frame 2804 in a common browser with the resolved URL and an empty
                // title, after setting the global web handle type to "jyxg".
                NotifyWebHandleEvent.type = "jyxg";
                param = new ActionRequest(1, 2804);
                String url = StringResolver.getInstance().getString(2131825703);
                EQGotoParam eqGotoParam = new EQGotoParam(19,
                        CommonBrowserLayout.createCommonBrowserEnity("", url));
                param.setParam(eqGotoParam);
                break;
            case 2131298375:
                toggleAssetsVisibility();
                break;
            // Opening the transfer frame also dismisses the first-time guide and records it as
            // shown.
            case 2131304995:
                hideYzzzGuide();
                Statistics.reportJump(1, "zhuanzhang", true, null, null,
                        new ReportEvent(String.valueOf(1827)));
                param = new ActionRequest(1, 1827);
                break;
            default:
                break;
        }
        Statistics.report("");
        if (param != null) {
            MiddlewareProxy.executorAction(param);
        }
    }

    @Override
    public boolean requestHangqing(String s) {
        return false;
    }

    /**
     * May be called off the UI thread, so all the work is posted. The refresh icon stops spinning
     * once data arrives.
     */
    @Override
    public void updateCapitalView(final Map<Integer, String> map) {
        AppLogger.log("WeituoFirstPage", "updateCapitalView:");
        post(new Runnable() {
            @Override
            public void run() {
                AppLogger.log("WeituoFirstPage", "updateCapitalView:run");
                if (refreshIcon != null) {
                    refreshIcon.clearAnimation();
                }

                capitalView.setCapitalData(map);
                // Data is stored first. A value of "1" under key 1000002 then clears the displayed
                // figures; any other value shows them.
                if ("1".equals(map.get(1000002))) {
                    capitalView.clearCapitalData();
                } else {
                    capitalView.handleCapitalViewShowEvent();
                }

                // Profit views are updated and the map is cached together with the account it
                // belongs to.
                updateProfitAndLoss(map);
                CapitalCache.getInstance().setAccount(currentAccount);
                CapitalCache.getInstance().setCapitalData(map);
            }
        });
    }

    /**
     * specialFrameId -1 falls back to frameId. Frame 2635 is always blocked (null), 2932 is
     * blocked unless AccountFlagUtil supports it for the current account, and any other frame
     * passes through unchanged. Null input gives null.
     */
    @Override
    public JumpId createJumpIdBySpecialFrameId(JumpId frameData, FrameSource fSource) {
        JumpId tmpFrameData = null;
        if (frameData != null) {
            int specialFrameId = frameData.specialFrameId;
            if (specialFrameId == -1) {
                specialFrameId = frameData.frameId;
            }
            switch (specialFrameId) {
                case 2635:
                    tmpFrameData = null;
                    break;
                case 2932:
                    if (!AccountFlagUtil.isFrameSupported(currentAccount)) {
                        tmpFrameData = null;
                    } else {
                        tmpFrameData = frameData;
                    }
                    break;
                default:
                    tmpFrameData = frameData;
                    break;
            }
        }
        return tmpFrameData;
    }

    @Override
    public boolean isNeedUpdateStockListView() {
        return false;
    }

    @Override
    public boolean needRefreshStockListBeforeRequestHQ() {
        return false;
    }

    @Override
    public void notifyTodayApplyStockInfoUpdate() {
        shouldShowApplyTips();
    }

    @Override
    public <T> void updateStockListView(List<T> list) {}

    /**
     * Shows the short spinner popup, then requests holdings data with needIfz true and no
     * callback.
     */
    @Override
    public void refreshChiCang() {
        showRefreshPopupIfNeeded();
        requestDrykDataWithoutCallback(true);
    }

    /**
     * The JS engine is reset first in both branches. In apply-only mode the new-stock page opens
     * instead of refreshing; updateFunctionItems runs either way.
     */
    private void refreshAfterLogin() {
        resetJsState();
        if (AccountFactory.isApplyOnlyMode()) {
            openNewStockPage();
        } else {
            loadCurrentAccount();
            updateAccountInfo();
            accountLayout.setQsLogoTheme();
            updateQuickCounter();
            // Real-time data is stopped and the requester is un-destroyed and cleared before the
            // fresh request, so data from the previous account is not shown.
            MiddlewareProxy.requestStopRealTimeData(2250);
            if (drykManager != null) {
                drykManager.clearData();
                drykManager.setDestroyed(false);
            }
            mainFunction.resumeRequestGuoZhaiTopYield();
            requestDrykDataWithoutCallback(true);
            yunyingViewPager.handleLoginOrSwitch();
            mainFunction.onForeground();
            shouldShowApplyTips();
            updateBindItem();
            registerRiskListener();
            updateRiskItemTip();
            duiZhangDanEntry.handleLoginOrSwitch();
        }
        updateFunctionItems();
    }

    /**
     * Resets the calculation state, then re-initialises the browser without clearing its cache.
     */
    private void resetJsState() {
        JsCalcManager.getInstance().reset();
        startJS(false);
    }

    private void updateQuickCounter() {
        accountLayout.updateQuickCounterIcon();
    }

    /**
     * Records which guide was shown before displaying it anchored on the bind item.
     */
    @Override
    public void showBindingManageGuide(boolean isFinger) {
        Logger.info("wt_login_", "WeituoFirstPage showBindingManageGuide isFinger=" + isFinger);
        if (isFinger) {
            LoginRequester.getInstance().setFingerGuideShown(true);
        } else {
            LoginRequester.getInstance().setBindGuideShown(true);
        }
        BindingGuideManager.getInstance().showGuide(bindItem, this, isFinger);
    }

    /**
     * Items get their labels here. The trade settings tip starts with the same text choice
     * updateApplyTip uses, and the refresh animation is built once from the class constants.
     */
    private void bindViews() {
        yunyingNotice = findViewById(2131304848);
        accountLayout = findViewById(2131296301);
        capitalView = findViewById(2131304648);
        transferItem = findViewById(2131304995);
        transferItem.setTextValue(getResources().getText(2131826466));
        riskItem = findViewById(2131298810);
        riskItem.setTextValue(getResources().getString(2131826451));
        riskItem.setBottomLineVisible(true);
        modifyPwdItem = findViewById(2131304873);
        modifyPwdItem.setTextValue(getResources().getText(2131826460));
        tradeSetItem = findViewById(2131299939);
        tradeSetItem.setTextValue(getResources().getText(2131826254));
        ViewWeituoFirstPageItem.TipConfig config =
                new ViewWeituoFirstPageItem.TipConfig();
        if (FeatureManager.getInstance().isApplyEnabled()) {
            config.setTipText(getResources().getString(2131826260));
        } else {
            config.setTipText(getResources().getString(2131826259));
        }
        config.setIconResource(2131102265);
        config.setDismissable(false);
        tradeSetItem.setTipConfig(config);
        feedbackItem = findViewById(2131298398);
        feedbackItem.setTextValue(getResources().getString(2131822118));
        bindItem = findViewById(2131296747);
        yunyingText = findViewById(2131304849);

        yunyingViewPager = findViewById(2131304620);
        yunyingViewPager.setSlideBorderMode(1);
        yunyingViewPager.setInterval(VIEWPAGER_CHANGE_TIME);
        yunyingViewPager.setEntrustAdapter();
        mainFunction = findViewById(2131300577);
        exitView = findViewById(2131298359);
        refreshAnimation = new RotateAnimation(REFRESH_ANIMATION_FROM_DEGREE_VALUE,
                REFRESH_ANIMATION_TO_DEGREE_VALUE, Animation.RELATIVE_TO_SELF,
                REFRESH_ANIMATION_POIVO_VALUE, Animation.RELATIVE_TO_SELF,
                REFRESH_ANIMATION_POIVO_VALUE);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        refreshAnimation.setDuration(REFRESH_ANIMATION_DURATION_TIME);
        refreshAnimation.setRepeatCount(REFRESH_ANIMATION_REPEAT_COUNT);
        refreshAnimation.setRepeatMode(Animation.RESTART);
        assetToggleIcon = findViewById(2131298375);
        yunyingCells = findViewById(2131304987);
        bridgeWebView = findViewById(2131304863);
        duiZhangDanEntry = findViewById(2131298177);
    }

    private void bindListeners() {
        transferItem.setOnWeituoItemClickListener(this);
        riskItem.setOnWeituoItemClickListener(this);
        modifyPwdItem.setOnWeituoItemClickListener(this);
        tradeSetItem.setOnWeituoItemClickListener(this);
        feedbackItem.setOnWeituoItemClickListener(this);
        exitView.setOnClickListener(this);
        yunyingViewPager.setAllViewOnClickListener(this);
        assetToggleIcon.setOnClickListener(this);
    }

    /**
     * Called on every foreground so colours and drawables follow the current theme.
     */
    private void applyTheme() {
        setBackgroundColor(ResourceUtil.getColor(getContext(), 2131102283));
        transferItem.initTheme();
        riskItem.initTheme();
        modifyPwdItem.initTheme();
        tradeSetItem.initTheme();
        feedbackItem.initTheme();
        accountLayout.initTheme();
        accountLayout.setQsLogoTheme();
        exitView.setBackgroundResource(
                ResourceUtil.getDrawableRes(getContext(), 2131235292));
        findViewById(2131297968).setBackgroundColor(
                ResourceUtil.getColor(getContext(), 2131102244));
        findViewById(R.id.line1).setBackgroundColor(
                ResourceUtil.getColor(getContext(), 2131102285));
    }

    /**
     * Used when the account id changes, so the old account's capital and profit do not stay
     * visible.
     */
    private void clearCapitalState() {
        capitalView.clearCapitalData();
        yunyingViewPager.setProfitAndLossDefault();
    }

    /**
     * Sets the mode flag and the matching label; handleItemClick reads the flag to choose the
     * target frame.
     */
    private void setModifyPwdMode(boolean isQS) {
        modifyPwdMode = isQS;
        if (modifyPwdMode) {
            modifyPwdItem.setTextValue(getResources().getText(2131826448));
        } else {
            modifyPwdItem.setTextValue(getResources().getText(2131826460));
        }
    }

    /**
     * With no requester, the request is dropped and only logged; the callback, when given, is
     * handed to the requester.
     */
    private void requestDrykData(boolean needIfz,
                                 DataRequestManager.Callback callback) {
        if (drykManager != null) {
            AppLogger.log("WeituoFirstPage", "requestDRYKData:" + needIfz);
            drykManager.request(needIfz, currentAccount, callback);
        } else {
            AppLogger.log("WeituoFirstPage", "requestDRYKData:manager is null");
        }
    }

    private void requestDrykDataWithoutCallback(boolean needIfz) {
        requestDrykData(needIfz, null);
    }

    /**
     * A new requester is created on every attach and released in onRemove.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        drykManager = new ChiCangRequester();
        drykManager.attach(this);
    }

    /**
     * Runs only when the account has login data. With lastAccountId "A" and a current id "B", the
     * capital state is cleared; on the first call lastAccountId is null, so nothing is cleared. A
     * non-null, non-empty token turns modify-password mode on.
     */
    private void updateAccountInfo() {
        if (currentAccount != null && currentAccount.getLoginData() != null) {
            if (lastAccountId != null && !TextUtils.equals(lastAccountId,
                    currentAccount.getAccountId())) {
                clearCapitalState();
            }
            lastAccountId = currentAccount.getAccountId();

            accountLayout.showQSAccountData();
            if (currentAccount.getToken() != null && !"".equals(currentAccount.getToken())) {
                setModifyPwdMode(true);
            } else {
                setModifyPwdMode(false);
            }
        }
    }

    /**
     * Passes the account to the child views. If slot 119 holds an account that differs from the
     * current one by id, branch and code, the current account is logged out. Asset visibility is
     * reloaded even when no account is found.
     */
    private void loadCurrentAccount() {
        currentAccount = getCurAccount();
        if (currentAccount != null) {
            yunyingViewPager.setProfitAndLossAccount(currentAccount);
            mainFunction.setCurrentHSAccount(currentAccount);
            accountLayout.setCurrentHSAccount(currentAccount);
            capitalView.setCurrentHSAccount(currentAccount);
            AccountInfo closedAccount =
                    AccountFactory.getAccount(119);
            if (closedAccount != null &&
                    !AccountFactory.isSameAccount(currentAccount, closedAccount.getAccountId(),
                            closedAccount.getBranch(), closedAccount.getCode())) {
                TradeActionHelper.Companion.logout(currentAccount);
            }
        }
        loadAssetsVisibility();
        updateAssetToggleIcon();
    }

    /**
     * Type 1 reads the account from slot 16; any other type reads slot 32.
     */
    private AccountInfo getCurAccount() {
        final int account_type;
        if (AccountTypeManager.getInstance().getCurrentType() == 1) {
            account_type = 16;
        } else {
            account_type = 32;
        }
        return AccountFactory.getAccount(account_type);
    }

    /**
     * Builds the floating refresh button; its icon image is set by showRefreshView.
     */
    private void createRefreshView() {
        refreshLayout = new RelativeLayout(getContext());
        refreshIcon = new ImageView(getContext());
        refreshLayout.
                setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        2131234758));
        refreshLayout.setOnClickListener(this);
        attachRefreshView();
    }

    /**
     * Retries every 200 ms until this view has a parent. The button is then added to the
     * grandparent, only if that is a RelativeLayout, at the right edge above the parent. It is
     * square, and the icon inside is vertically centred.
     */
    private void attachRefreshView() {
        final ViewGroup weituoChicangpage = (ViewGroup) getParent();
        if (weituoChicangpage == null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    attachRefreshView();
                }
            }, 200);
            return;
        }

        ViewGroup container = (ViewGroup) weituoChicangpage.getParent();
        if (container != null && container instanceof RelativeLayout) {
            RelativeLayout layout = (RelativeLayout) container;
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(
                            getResources().getDimensionPixelSize(2131167573),
                            getResources().getDimensionPixelSize(2131167573));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ABOVE, weituoChicangpage.getId());
            layout.addView(refreshLayout, layoutParams);
            layoutParams = new RelativeLayout.LayoutParams(getResources()
                    .getDimensionPixelSize(2131167459), getResources()
                    .getDimensionPixelSize(2131167573));
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            refreshLayout.addView(refreshIcon, layoutParams);
        }
    }

    private void hideRefreshView() {
        if (refreshLayout != null) {
            refreshLayout.setVisibility(GONE);
        }
    }

    /**
     * Creates the button on first use and shows it again afterwards. The icon is set on every call
     * so it follows the theme.
     */
    private void showRefreshView() {
        if (refreshLayout == null) {
            createRefreshView();
        } else {
            refreshLayout.setVisibility(VISIBLE);
        }
        refreshIcon.setImageResource(
                ThemeManager.getDrawableRes(getContext(), 2131232550));
    }

    /**
     * A valid cached query time of kind 4 for a logged-in account requests data with needIfz true
     * and skips the login checks. Otherwise: with no account the login page opens unless an
     * auto-login is pending, a logged-out account gets the login dialog, and a logged-in account
     * with stale cache requests with needIfz false.
     */
    private void queryAccountStatus() {
        boolean checkLogin = true;
        if (currentAccount != null) {
            long lastCheckTime =
                    AccountDataStore.getInstance().getLastQueryTime(currentAccount, 4);
            if (AccountDataStore.getInstance().isCacheValid(lastCheckTime) &&
                    TradeActionHelper.Companion.isLoggedIn(currentAccount)) {
                requestDrykDataWithoutCallback(true);
                checkLogin = false;
            }
        }
        if (checkLogin) {
            if (currentAccount == null) {
                if (!autoLoginPending) {
                    openLoginPage();
                }
            } else if (!TradeActionHelper.Companion.isLoggedIn(currentAccount)) {
                LoginDialogHelper.showLogin(true, false, loginCallback,
                        1, true);
            } else {
                requestDrykDataWithoutCallback(false);
            }
        }
    }

    /**
     * Replaces the current page with login frame 2602 rather than stacking on it.
     */
    private void openLoginPage() {
        ActionRequest actionRequest = new ActionRequest(0, 2602);
        actionRequest.setReplaceCurrent(true);
        MiddlewareProxy.executorAction(actionRequest);
    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    /**
     * One-shot: the flag is cleared even when the account is inactive and no reminder is shown.
     */
    private void handleDeferredRefresh() {
        if (hasPendingRefresh) {
            hasPendingRefresh = false;
            if (currentAccount != null && AccountFactory.isAccountActive(currentAccount)) {
                ReminderManager.show(getContext());
            }
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        return TitleStructManager.getInstance().createTitleStruct(0, 1);
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {}

    @Override
    public void onComponentContainerBackground() {}

    @Override
    public void onComponentContainerRemove() {}

    @Override
    public void onPageFinishInflate() {}

    /**
     * Returns the account layout's top on the screen, read from index 1 of getLocationOnScreen.
     */
    @Override
    public int getAccountLayoutLocationY() {
        int[] location = new int[2];
        accountLayout.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * Derives the cash share from total value and available cash. For total 10000 and cash 2000,
     * the other assets are 8000 and the rate 2000 / 8000 = 0.25. Equal values skip the rate to
     * avoid dividing by zero, and non-numeric values skip it too, but the views are still redrawn.
     */
    private void updateProfitAndLoss(Map<Integer, String> datas) {
        if (datas != null && yunyingViewPager != null) {
            String zcjz_show = datas.get(IDS[0]);
            String kyzj_show = datas.get(1000000);
            if (NumberStringUtil.isNumber(zcjz_show) &&
                    NumberStringUtil.isNumber(kyzj_show)) {
                double zcjz = Double.parseDouble(zcjz_show);
                double kyzj = Double.parseDouble(kyzj_show);
                double kczc = zcjz - kyzj;
                if (kczc != 0) {
                    double fraction = kyzj / kczc;
                    yunyingViewPager.setProficAndLossCurrentRate(fraction);
                }
            }
            yunyingViewPager.undateProficAndLossViews();
        }
    }

    /**
     * Any running spin is cleared first. When canRefresh allows it, the request starts, the icon
     * spins in onDone if animations are enabled, and lastRefreshTime is updated right away rather
     * than when the request finishes.
     */
    private void onRefreshClick() {
        Statistics.report("weituoshouyeshuaxin");
        refreshIcon.clearAnimation();
        if (FeatureFlagManager.getInstance().canRefresh(lastRefreshTime)) {
            requestDrykData(true, new DataRequestManager.Callback() {
                @Override
                public void onDone() {
                    if (AnimationGuard.isEnabled()) {
                        refreshIcon.startAnimation(refreshAnimation);
                    }
                }
            });
            lastRefreshTime = CapitalSwitchHelper.getInstance().getCurrentTime();
        }
    }

    private void dismissNotices() {
        CommonDialogHelperHolder.getInstance().dismiss();
    }

    /**
     * The close view dismisses the dialog, and a failure in show is logged instead of thrown.
     */
    private void showMessageDialog(final String title, final String promptmessage) {
        Dialog alertDialog = DialogBuilder.createMessageDialog(getContext(), title,
                (CharSequence) promptmessage, getResources().getString(2131820957));
        if (alertDialog != null) {
            View closeText = alertDialog.findViewById(2131301068);
            closeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            try {
                alertDialog.show();
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
        }
    }

    /**
     * Pushes the new-stock frame 2890 on top of the current page.
     */
    protected void openNewStockPage() {
        ActionRequest actionRequest = new ActionRequest(0, 2890);
        actionRequest.setReplaceCurrent(false);
        MiddlewareProxy.executorAction(actionRequest);
    }

    /**
     * The return value tells whether mainFunction showed the apply tips.
     */
    private boolean shouldShowApplyTips() {
        return mainFunction.showApplyStockTips();
    }

    /**
     * Posted so it can run from login callbacks on any thread; a null account shows nothing.
     */
    private void showConfirmDialogLater(final AccountInfo accountInfo, final String message,
                                        final String yesButton, final boolean showReset) {
        if (accountInfo != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    buildConfirmDialog(accountInfo, message, yesButton, showReset);
                }
            });
        }
    }

    /**
     * Continue resumes the login. The switch button either resets the password or opens login for
     * this account, depending on showReset. The third button re-requests the login operation
     * through loginCallback. The dialog can only be closed through these buttons.
     */
    private void buildConfirmDialog(final AccountInfo accountInfo, String message,
                                    String yesButton, final boolean showReset) {
        String title = getResources().getString(2131823683);
        String cancel = getResources().getString(2131820932);
        String ok = getResources().getString(2131820949);

        final Dialog dialog = DialogBuilder.create(
                DialogBuilder.newBuilder(getContext(), title, message, ok, yesButton, cancel));
        TextView continueLable = dialog.findViewById(2131297018);
        if (continueLable != null) {
            continueLable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    LoginDialogHelper.continueLogin();
                }
            });
        }
        TextView switchLable = dialog.findViewById(2131300675);
        if (switchLable != null) {
            switchLable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (showReset) {
                        AccountActionHelper.resetPassword(accountInfo);
                    } else {
                        switchAccount(accountInfo);
                    }
                }
            });
        }
        TextView resetLable = dialog.findViewById(2131301068);
        if (resetLable != null) {
            resetLable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    LoginRequester.getInstance().requestOp(accountInfo, loginCallback,
                            6, 1, 2, 2);
                }
            });
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void switchAccount(AccountInfo accountInfo) {
        openLogin(accountInfo);
    }

    /**
     * Only queues a show when no popup is currently showing, so repeated refreshes do not stack
     * popups.
     */
    private void showRefreshPopupIfNeeded() {
        if (popupWindow == null || !popupWindow.isShowing()) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * The popup is centred on the root view, shifted down by half of 20 dp; at density 3.0 that is
     * 30 px. The spin starts 80 ms after the popup appears.
     */
    private void showRefreshPopup() {
        if (popupWindow == null) {
            popupWindow = createRefreshPopup();
        }
        View view = popupWindow.getContentView().findViewWithTag(0);
        if (view instanceof ImageView) {
            popupImage = (ImageView) view;
            int offset = ((int) (20.0f * getResources().getDisplayMetrics().density / 2));
            popupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, offset);
            handler.postDelayed(rotateTask, 80);
        }
    }

    /**
     * The popup does not take touches, so taps reach the page underneath while it spins.
     */
    private PopupWindow createRefreshPopup() {
        ImageView imageView = new ImageView(getContext());
        imageView.setTag(0);
        imageView.setImageResource(2131235054);
        PopupWindow popupWindow = new PopupWindow(imageView,
                LayoutParams.WRAP_CONTENT,
                (int) getResources().getDimension(2131165652));
        popupWindow.setTouchable(false);
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    /**
     * Shown only when bank transfer is supported, the account exists and is not type "56", the
     * guide was never dismissed, and this page has not set it up yet.
     */
    private void showGuideIfNeeded() {
        boolean isShowedYzzzGuide = SpHelper.getBoolean("sp_weituo",
                "sp_key_weituo_yzzz_guide", false);
        boolean isSupportBankTransfer = SwitchConfig.Companion.getInstance().isBankTransferSupported();
        if (isSupportBankTransfer && currentAccount != null &&
                !TextUtils.equals(currentAccount.getType(),
                        "56") &&
                !isShowedYzzzGuide &&
                guideStub == null) {
            showYzzzGuide();
            scrollToTransferItemIfNeeded();
        }
    }

    /**
     * The scroll flag defaults to true and is cleared on first use, so the page scrolls toward the
     * transfer item only once. It scrolls only when the item is not visible; with frame.top 2400
     * and a screen height of 1920, it scrolls to y 2400 - 960 = 1440.
     */
    private void scrollToTransferItemIfNeeded() {
        boolean showedYzzzGuide = SpHelper.getBoolean("sp_weituo",
                "sp_key_weituo_yzzz_scroll", true);
        if (transferItem != null && showedYzzzGuide) {
            SpHelper.putBoolean("sp_weituo", "sp_key_weituo_yzzz_scroll", false);
            Rect frame = new Rect();
            if (!transferItem.getGlobalVisibleRect(frame)) {
                smoothScrollTo(0, frame.top - DeviceUtils.getScreenHeight(getContext()) / 2);
            }
        }
    }
}
