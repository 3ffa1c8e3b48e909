/*
 * Renders the simulated-trading home page: the account title and logo, total assets, the capital
 * view, and an optional game panel. onForeground either shows a one-time login tip or reveals the
 * page and calls request(). request() can fetch IPO data and yyb details before requestMoniData
 * asks moniDataManager for the account of getRequestYYBId(). Replies come back through the Handler
 * passed to moniDataManager, which stops the pull-to-refresh spinner and then loads the account,
 * redraws, or shows a toast or dialog. parseRuntimeParam stores yybIdParam and pendingAction for
 * the next onForeground, and onBackground clears yybIdParam.
 */
package com.evtanix.android.weituo.moni;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.moni.niuren.WeituoNiuRenLayout;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.util.Map;

import unnamed.MoniUtils;
import unnamed.PageLifecycle;
import unnamed.ComponentContainer;
import unnamed.TitleStruct;
import unnamed.Component;
import unnamed.LoginStateManager;
import unnamed.TitleManager;
import unnamed.DialogFactory2;
import unnamed.MoniAccountInfo;
import unnamed.MoniAssetInfo;
import unnamed.MoniAccountStore;
import unnamed.MoniHoldingCache;
import unnamed.MoniPriceCache;
import unnamed.MoniAccountManager;
import unnamed.MoniDataManager;
import unnamed.MoniDataService;
import unnamed.MoniRequester;
import unnamed.AccountFactory;
import unnamed.MoniYybDetailManager;
import unnamed.MoniYybDetailRequester;
import unnamed.ActionRequest;
import unnamed.ReportEvent;
import unnamed.SpHelper;
import unnamed.UiThreadHelper2;
import unnamed.LoadingController;
import unnamed.UserChangeManager;
import unnamed.UserChangeListener;
import unnamed.AccountSession;
import unnamed.ToastUtils;
import unnamed.Statistics;
import unnamed.CommonDialog;
import unnamed.ProtocolResult;

public class WeituoMoniHome extends ScrollView
        implements View.OnClickListener, View.OnTouchListener, PageLifecycle, ComponentContainer, Component, ViewWeituoMoniCapital.MoniLoginStateListener, UserChangeListener {

    /**
     * Reply code for a full redraw (title, game panel, assets). The handler acts on it only when
     * the account's yybId matches getRequestYYBId().
     */
    public static final int HANDLER_EVENT_KEY_REFRESH_VIEW = 4;

    public static final int HANDLER_EVENT_KEY_SHOW_TOAST = 3;

    /**
     * Equals the literal case 5 in the reply handler, which opens the bind-phone dialog with a
     * fixed message.
     */
    public static final int HANDLER_EVENT_KEY_SHOW_DIALOG = 5;

    private ImageView moniImage;

    private TextView assetText;
    private View switchButton;

    private TextView moniTitleView;
    private TextView smallYywValueView;

    private ViewWeituoMoniCapital capitalView;

    /**
     * Trimmed, non-blank yyb id from parseRuntimeParam. It takes precedence in getRequestYYBId
     * until onBackground sets it to null.
     */
    private String yybIdParam;
    private LinearLayout loginLayout;
    private WeituoNiuRenLayout niuRenLayout;
    private MoniHHBGameShow gameShow;
    private View parentView;

    /**
     * Page id taken from an Integer runtime param. handlePendingAction acts only on 2804 and then
     * resets this to 0 and pendingUrl to "".
     */
    private int pendingAction = 0;
    private String pendingUrl = "";

    /**
     * Set when the login button of the login tip is tapped, so the tip's dismiss listener does not
     * re-run onForeground.
     */
    private boolean loginTipConfirmed = false;

    public WeituoMoniHome(Context context) {
        super(context);
    }

    public WeituoMoniHome(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    public WeituoMoniHome(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
    }

    /**
     * The Handler is bound to the looper of the thread that builds this view. Every reply first
     * calls finishRefresh, so the spinner stops whatever the message code is. Codes 2 and 4 are
     * dropped unless the account belongs to the current yyb id. For example, a late reply for "1"
     * after switching to "27515" is ignored. Code 1 loads the account without that check.
     */
    private MoniDataManager moniDataManager = new MoniDataManager(new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finishRefresh();
            switch (msg.what) {
                case 1:
                    MoniAccountInfo account = (MoniAccountInfo) msg.obj;
                    loadAccount(account);
                    break;
                case 2:
                    account = (MoniAccountInfo) msg.obj;

                    if (isCurrentYybAccount(account)) {
                        setDefaultMoniView(account);
                    }
                    break;
                case HANDLER_EVENT_KEY_SHOW_TOAST:
                    // A String payload is shown as is. Any other payload falls back to the generic
                    // download-error text.
                    if (msg.obj instanceof String) {
                        ToastUtils.makeText(getContext(), (String) msg.obj, 2000, 0).show();
                    } else {
                        ToastUtils.makeText(getContext(), getResources().getString(R.string.moni_error_download_request), 2000, 0).show();
                    }
                    break;
                case HANDLER_EVENT_KEY_REFRESH_VIEW:
                    account = (MoniAccountInfo) msg.obj;
                    if (isCurrentYybAccount(account)) {
                        refreshMoniView(account);
                    }
                    break;
                case 5:
                    MiddlewareProxy.getmRuntimeDataManager();
                    String context = getContext().getResources().getString(R.string.weituo_need_phonenumber_for_moni);
                    createBindMobileDialog(context);
                    break;
            }
        }
    });

    /**
     * The listener registered here is removed in onRemove. Only switchButton gets this class as
     * its click listener.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        UserChangeManager.INSTANCE.addUserChangeListener(this);
        moniImage = (ImageView) findViewById(R.id.moni_image);
        moniTitleView = (TextView) findViewById(R.id.moni_fund_name);
        assetText = (TextView) findViewById(R.id.asset_head_text);
        smallYywValueView = (TextView) findViewById(R.id.small_yyw_text);
        switchButton = findViewById(R.id.btn_switch);
        switchButton.setOnClickListener(this);

        capitalView = (ViewWeituoMoniCapital) findViewById(R.id.view_weituo_moni_capital);
    }

    /**
     * Called on every onForeground, so theme colors are re-read each time the page returns. The
     * divider and its two bottom lines are recolored only while the divider is visible.
     */
    private void applyThemeColors() {
        assetText.setTextColor(ThemeManager.getColor(getContext(), R.color.moni_head_value));
        moniTitleView.setTextColor(ThemeManager.getColor(getContext(), R.color.moni_title_yy_color));
        TextView v = (TextView) findViewById(R.id.small_yyw_text_tip);
        v.setTextColor(ThemeManager.getColor(getContext(), R.color.moni_title_yy_color));
        smallYywValueView.setTextColor(ThemeManager.getColor(getContext(), R.color.red_E93030));
        View commonNoticeLayout = findViewById(R.id.moni_common_notice_title);
        commonNoticeLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_bright_color));
        capitalView.onForeground();
        View dividerView = findViewById(R.id.moni_guide_view);
        if (dividerView != null && dividerView.getVisibility() == View.VISIBLE) {
            dividerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.gray_DDDDDD));
            dividerView.findViewById(R.id.divider_bottom_first).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.gray_DDDDDD));
            dividerView.findViewById(R.id.divider_bottom_second).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.gray_DDDDDD));
        }
    }

    /**
     * Null, empty and whitespace-only values all show the placeholder string. Other values are
     * shown untrimmed, so " 12 " keeps its spaces.
     */
    public void setSmallYYWValue(String smallYywValue) {
        if (TextUtils.isEmpty(smallYywValue) || TextUtils.isEmpty(smallYywValue.trim())) {
            smallYywValueView.setText(getResources().getString(R.string.small_yyw_empty));
        } else {
            smallYywValueView.setText(smallYywValue);
        }
    }

    public void setLoginLayout(LinearLayout loginLayout) {
        this.loginLayout = loginLayout;
    }

    public void setParentView(View view) {
        parentView = view;
    }

    public void setMoniHHBGameShow(MoniHHBGameShow gameShow) {
        this.gameShow = gameShow;
    }

    public void onClick(View v) {
        if (v == switchButton) {
            // The same id, 2946, is both reported with the click and passed as the page to open.
            Statistics.reportClick("qiehuan", new ReportEvent(String.valueOf(2946)));
            MiddlewareProxy.executorAction(new ActionRequest(1, 2946));
        }
    }

    /**
     * On ACTION_DOWN by a guest, canOperate opens the login page and this returns true, consuming
     * the touch. Every other action, and any DOWN by a non-guest, passes through with false.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (canOperate()) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 判断非游客是否可以操作
     */
    private boolean canOperate() {
        return !interceptGuest();
    }

    /**
     * 判断没有登陆的游客是否可以操作
     */
    private boolean interceptGuest() {
        // Not a pure check: for a guest it also launches the login activity.
        if (AccountSession.INSTANCE.isGuest()) {
            MiddlewareProxy.gotoLoginActivity();
            return true;
        }
        return false;
    }

    /**
     * 帐号就绪事件
     */
    private void loadAccount(MoniAccountInfo account) {
        // A fresh callback is built for each load. Event 3 re-enters this method with the
        // re-parsed account, so loading can repeat.
        MoniAccountManager.EventCallback callback = createEventCallback();
        MoniAccountManager.getInstance().loadAccount(account, callback);
    }

    private MoniAccountManager.EventCallback createEventCallback() {
        return new MoniAccountManager.EventCallback() {
            @Override
            public void onShowDialog(String title, String content) {
                showDialog(title, content);
            }

            @Override
            public void onEvent(int eventId, ProtocolResult data) {
                // Event ids: 2 toasts the result message; 3 re-parses and reloads; 4 re-requests
                // data for the current yyb id; 5 resets the data manager and shows loading state
                // (2, 16) on the UI thread; 6 asks for a bound phone. Other ids are ignored.
                switch (eventId) {
                    case 2:
                        ToastUtils.makeText(getContext(), data.message, 2000, 0).show();
                        break;
                    case 3:
                        // 必须重新解析和重新设置
                        MoniAccountInfo account = MoniAccountManager.getInstance().parseAccount(data);
                        loadAccount(account);
                        break;
                    case 4:
                        moniDataManager.requestData(getRequestYYBId());
                        break;
                    case 5:
                        UiThreadHelper2.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                moniDataManager.reset();
                                LoadingController.getInstance().showState(2, 16);
                            }
                        });
                        break;
                    case 6:
                        createBindMobileDialog(getContext().getResources().getString(R.string.weituo_need_phonenumber_for_moni));
                        break;
                }
            }
        };
    }

    /**
     * The parameter named context is the dialog's message text. The work is posted to the view's
     * queue, and getContext() is cast to Activity, so the view must live in an Activity. Nothing
     * is shown once that Activity is finishing.
     */
    public void createBindMobileDialog(final String context) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!((Activity) getContext()).isFinishing()) {
                    String title = getResources().getString(R.string.string_tixing);
                    String okBtnTxt = getResources().getString(R.string.drawmoney_bind_phone);
                    String cancelBtnTxt = getResources().getString(R.string.button_know);
                    final Dialog dialog = DialogFactory2.createTwoBtnDialog(getContext(), context, title, okBtnTxt, cancelBtnTxt);
                    dialog.findViewById(R.id.positive_btn).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The positive button closes the dialog before jumping, so the dialog
                            // does not remain when the bind page returns.
                            dialog.cancel();
                            HexinUtils.jumpToBindMobilePage(getContext());
                        }
                    });
                    dialog.findViewById(R.id.negative_btn).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Posted through the view, so the one-button dialog is built on the UI thread even when the
     * account callback calls this elsewhere.
     */
    public void showDialog(final String title, final String content) {
        post(new Runnable() {
            @Override
            public void run() {
                String btnTxt = getResources().getString(R.string.button_know);
                final Dialog dialog = DialogFactory2.createOneBtnDialog(getContext(), title, content, btnTxt);
                Button okBtn = (Button) dialog.findViewById(R.id.positive_btn);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * A null account never matches. The ids are compared with TextUtils.equals against the same
     * resolution order that data requests use.
     */
    private boolean isCurrentYybAccount(MoniAccountInfo account) {
        return account != null && TextUtils.equals(getRequestYYBId(), account.yybId);
    }

    /**
     * The title, logo and game panel are always updated. The asset text and capital view change
     * only when MoniDataManager returns asset info; otherwise the previous totals stay on screen.
     */
    private void refreshMoniView(MoniAccountInfo account) {
        setDefaultMoniView(account);
        updateGameShow(account);
        MoniAssetInfo assets = MoniDataManager.getAssetInfo(account);
        if (assets != null) {
            assetText.setText(String.format(getResources().getString(R.string.assets_unit_wan), assets.totalAsset));
            capitalView.setTextViewData(assets, account);
        }
    }

    private void finishRefresh() {
        // Looked up from the root view rather than from this view. When no pull-to-refresh view
        // with that id exists, this does nothing.
        PullToRefreshScrollView pullToRefreshScrollView = (PullToRefreshScrollView) getRootView().findViewById(R.id.moni_pulltorefreshscrollview);
        if (pullToRefreshScrollView != null) {
            pullToRefreshScrollView.onRefreshComplete();
        }
    }

    private void setDefaultMoniView(MoniAccountInfo account) {
        if (account != null) {
            String yybId = account.yybId;

            // Only ids "1" and "27515" get fixed titles and logos. Any other id shows the
            // account's own name with the generic icon.
            if ("1".equals(yybId)) {
                moniTitleView.setText(getResources().getString(R.string.moni_ly_jiemeng));
                this.moniImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.moni_logo_jmkh));
            } else if ("27515".equals(yybId)) {
                moniTitleView.setText(getResources().getString(R.string.moni_yy));
                this.moniImage.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.moni_yy_icon));
            } else {
                moniTitleView.setText(account.name);
                this.moniImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.moni_yyw_icon));
            }
        }
    }

    private void updateGameShow(MoniAccountInfo account) {
        if (account != null) {
            // The game panel is shown only when cpi equals "300033". Its callback re-reads the
            // stored asset info for this yyb id and refreshes the head asset text. Other cpi
            // values hide the panel, and a null account leaves it as it is.
            if (TextUtils.equals(account.cpi, "300033")) {
                if (gameShow != null) {
                    gameShow.setMoniAccount(account);
                    // 更新headView顶部现金
                    gameShow.show(new MoniHHBGameShow.Callback2() {
                        @Override
                        public void onDataUpdated() {
                            MoniAssetInfo itemData = MoniAccountStore.getInstance().getAssetInfo(account.yybId);
                            if (itemData != null) {
                                String fundText = String.format(getResources().getString(R.string.assets_unit_wan), itemData.totalAsset);
                                assetText.setText(fundText);
                            }
                        }
                    });

                    gameShow.setVisibility(View.VISIBLE);
                }
            } else {
                if (gameShow != null) {
                    gameShow.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only 2804 does anything: it opens the common browser page on pendingUrl. Both fields are
     * reset afterwards in every case, so an action runs at most once.
     */
    private void handlePendingAction() {
        ActionRequest req;
        switch (pendingAction) {
            case 2804:
                req = new ActionRequest(1, 2804);
                req.setGotoParam(new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity("", pendingUrl)));
                MiddlewareProxy.executorAction(req);
                break;
            default:
                break;
        }
        pendingAction = 0;
        pendingUrl = "";
    }

    public void onPageFinishInflate() {

    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    /**
     * Pauses the game panel and marks the data manager as in the background before the yyb id is
     * dropped.
     */
    public void onBackground() {
        if (gameShow != null) {
            gameShow.onBackground();
        }
        moniDataManager.setForeground(false);
        // A yyb id from parseRuntimeParam lasts while the page shows, so the replies that arrive
        // after onForeground still match it. Once the page leaves, getRequestYYBId falls back to
        // the stored current account.
        yybIdParam = null;
    }

    public void onForeground() {
        // The login-tip flag defaults to true and showLoginTip writes false. So a temporary user
        // sees the tip once, and later visits take the else branch.
        boolean checkLoginTip = SpHelper.getBoolean("sp_name_moni", "sp_key_login_tip", true);
        if (MiddlewareProxy.isUserInfoTemp() && checkLoginTip) { // 第一次需要弹窗未登录
            showLoginTip();
        } else {
            // When account 119 is valid and the loading controller accepts state (2, 16), the
            // method returns here. The view stays hidden, no data is requested, and pendingAction
            // and yybIdParam are kept for the next call (yybIdParam until the page leaves).
            if (MoniUtils.isValid(AccountFactory.getAccount(119)) && LoadingController.getInstance().showState(2, 16)) {
                // 加载错误
                return;
            } else {
                if (loginLayout != null) {
                    loginLayout.setVisibility(View.GONE);
                }
                parentView.setVisibility(View.VISIBLE);
            }
            if (niuRenLayout != null) {
                niuRenLayout.onForeground(yybIdParam);
            }
            applyThemeColors();

            if (capitalView != null) {
                capitalView.setMoniLoginStateListener(this);
            }
            if (gameShow != null) {
                gameShow.onForeground();
            }
            request();
        }
        // Runs after both branches, so a pending page opens even behind the login tip. It does not
        // run when the load-error state made onForeground return early.
        if (pendingAction != 0) {
            handlePendingAction();
        }
    }

    private void showLoginTip() {
        // The flag is written before the dialog is built, so the tip is not offered again even if
        // building the dialog fails.
        SpHelper.putBoolean("sp_name_moni", "sp_key_login_tip", false);
        UiThreadHelper2.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                CommonDialog dialog = createLoginTipDialog();
                if (dialog != null) {
                    logCbasEvent("logintip.show");
                    dialog.show();
                }
            }
        });
    }

    private void logCbasEvent(String pageId) {
        Statistics.reportCbas(1, pageId, true, null, null);
    }

    /**
     * Returns null when there is no context or Resources, and showLoginTip then shows nothing.
     */
    private CommonDialog createLoginTipDialog() {
        CommonDialog dialog = null;
        if (getContext() == null) {
            return dialog;
        }

        Resources resources = getResources();
        if (resources != null) {
            String title = resources.getString(R.string.local_syncdata_title);
            String content = resources.getString(R.string.moni_login_first);
            String cancelButton = resources.getString(R.string.moni_web_cancel);
            String okButton = resources.getString(R.string.moni_not_login);
            dialog = DialogFactory2.createTwoBtnDialog(getContext(), title, content, okButton, cancelButton);
            if (dialog != null) {
                final CommonDialog tipDialog = dialog;
                dialog.findViewById(R.id.positive_btn).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        logCbasEvent("logintip.login");
                        // Set before dismiss() so the dismiss listener, which fires during that
                        // call, sees that the user chose to log in.
                        loginTipConfirmed = true;
                        gotoLogin();
                        tipDialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.negative_btn).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Closing by the cancel button, or any other dismissal without choosing
                        // login, re-runs onForeground. The flag is now false, so that second pass
                        // loads the page instead of showing the tip again.
                        if (!loginTipConfirmed) {
                            logCbasEvent("logintip.close");
                            onForeground();
                        }
                    }
                });
            }
        }
        return dialog;
    }

    private void gotoLogin() {
        // Marks the login as started from this page before the login activity opens.
        LoginStateManager.getInstance().setLoginFromMoni(true);
        MiddlewareProxy.gotoLoginActivity();
    }

    /**
     * There are three paths. If no IPO request is needed, data is requested at once. If requestIpo
     * starts a request, the listener set just before it later runs requestMoniYybDetail. If
     * requestIpo returns false, details are requested now. Both IPO paths end in requestMoniData
     * through the detail callback.
     */
    public void request() {
        boolean shoudGetIpo = MoniDataService.getInstance().needRequestIpo();
        boolean ipoRequesting = false;
        if (shoudGetIpo) {
            MoniDataService.getInstance().setIpoListener(() -> requestMoniYybDetail());

            ipoRequesting = MoniDataService.getInstance().requestIpo(null, false);
            if (!ipoRequesting) {
                requestMoniYybDetail();
                return;
            }
        }

        if (!ipoRequesting) {
            requestMoniData();
        }
    }


    private void requestMoniYybDetail() {
        MoniYybDetailManager.getInstance().request(getMoniYybDetailRequestListener());
    }

    private MoniYybDetailRequester.Callback getMoniYybDetailRequestListener() {
        // The detail result is stored before data is requested, so each data request comes after
        // the detail update.
        return result -> {
            MoniYybDetailManager.getInstance().updateDetail(result);
            requestMoniData();
        };
    }

    /**
     * 真正获取数据的请求
     */
    private void requestMoniData() {
        // The data manager is marked foreground before either branch, matching
        // setForeground(false) in onBackground.
        moniDataManager.setForeground(true);
        MoniRequester.Callback callback = createMoniRequestCallback();
        String moniUserId = MoniDataService.getInstance().getConfig("56", "555");
        boolean isNeedReInitAccount = TextUtils.isEmpty(moniUserId);
        // An empty user id from config ("56", "555") means the account must be initialised first.
        // Its onSuccess then requests data, and onFail does nothing, so a failure ends the chain
        // there.
        if (isNeedReInitAccount) {
            MoniDataService.getInstance().initAccount(MoniDataService.getInstance().getInitParam(), callback, true);

        } else {
            moniDataManager.requestData(getRequestYYBId());
        }
    }

    private MoniRequester.Callback createMoniRequestCallback() {
        return new MoniRequester.Callback() {

            @Override
            public void onSuccess(Map<String, String> result) {
                moniDataManager.requestData(getRequestYYBId());
            }

            @Override
            public void onFail() {
            }
        };
    }

    /**
     * Resolution order: yybIdParam, then the stored current account's yybId, then "1" when there
     * is no current account. For example, with no param and no account the result is "1".
     */
    private String getRequestYYBId() {
        String requestYYBId = yybIdParam;
        if (TextUtils.isEmpty(requestYYBId)) {
            MoniAccountInfo account = MoniAccountStore.getInstance().getCurrentAccount();
            requestYYBId = "1";
            if (account != null) {
                requestYYBId = account.yybId;
            }
        }
        return requestYYBId;
    }

    /**
     * Undoes the registration from onFinishInflate, then tears down the child views, the data
     * manager and the shared account manager.
     */
    public void onRemove() {
        UserChangeManager.INSTANCE.removeUserChangeListener(this);
        if (gameShow != null) {
            gameShow.onRemove();
        }
        if (capitalView != null) {
            capitalView.onRemove();
        }
        moniDataManager.destroy();
        MoniAccountManager.getInstance().release();
    }

    public void onActivity() {

    }

    public void lock() {

    }

    public void unlock() {

    }

    /**
     * Only value type 0 is handled. A String becomes the yyb id after trimming, so " 27515 " gives
     * "27515", while a blank string keeps the previous id. An Integer becomes pendingAction, with
     * the "url" extra as pendingUrl.
     */
    public void parseRuntimeParam(EQParam param) {
        if (param != null && param.getValueType() == 0) {
            if (param.getValue() instanceof String) {
                String value = (String) param.getValue();
                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(value.trim())) {
                    yybIdParam = value.trim();
                }
            } else if (param.getValue() instanceof Integer) {
                pendingAction = (Integer) param.getValue();
                pendingUrl = (String) param.getExtraValue("url");
            }
        }
    }

    public TitleStruct getTitleStruct() {
        return TitleManager.getInstance().createTitleStruct(2, 0);
    }

    public boolean getBottomVisiable() {
        return true;
    }

    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    public void onComponentContainerForeground() {

    }

    public void onComponentContainerBackground() {

    }

    public void onComponentContainerRemove() {

    }

    public void onNameChanged(String pageName, String pageNameAndTextName) {
        // The price and holding caches are cleared only when the new page name is non-empty and
        // differs from the combined name.
        if (!TextUtils.isEmpty(pageName) && !pageName.equals(pageNameAndTextName)) {
            MoniPriceCache.getInstance().clear();
            MoniHoldingCache.getInstance().clear();
        }
    }

    public void onSidChanged(String beforeSessionId, String nowSessionId) {

    }

    public String onComponentCreateCbasId(String name) {
        // The id follows the resolved yyb id; for example, "1" gives "monijiaoyi_agu_zichan_1".
        StringBuilder builder = new StringBuilder();
        builder.append("monijiaoyi_agu_zichan_").append(getRequestYYBId());
        return builder.toString();
    }

    public void setNiuRenLayout(WeituoNiuRenLayout niuRenLayout) {
        this.niuRenLayout = niuRenLayout;
    }

    public boolean hasLoginMoni() {
        // The login state is checked for the same yyb id that data requests use.
        return moniDataManager != null && moniDataManager.isLoggedIn(getRequestYYBId());

    }
}
