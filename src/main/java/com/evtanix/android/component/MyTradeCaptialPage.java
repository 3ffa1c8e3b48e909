/*
 * Shows one trading account as an Android page: an earnings panel, a capital panel, a stock list,
 * a bottom header bar and a settings popup. parseRuntimeParam runs first. It picks either a real
 * account or a virtual one (a String value of "-1"), builds the header and, for real accounts
 * only, wires a CapitalTable back to this page. onForeground then calls refreshAccountData, which
 * uses a cached data table, a server load or one of several login flows (session-key request,
 * binding login, or a prompt). Results come back through the CapitalTable callbacks
 * updateCaptialView and updateStockListView, and through HangqingRequest for quotes. The flags
 * account, virtualAccount, loginPending, needSendZCInfo and lastUpdateTime link these steps, and
 * onBackground and onRemove undo the registrations.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.chicang.MytradeCaptialFrameLayout;
import com.evtanix.android.weituo.component.SimpleWeituoLogin;
import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plugininterface.StockListModel;
import com.evtanix.util.HexinUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import unnamed.ZcInfoRequest;
import unnamed.BindCallback;
import unnamed.StringResolver;
import unnamed.PageLifecycle;
import unnamed.PageRuntime;
import unnamed.DataReceiver;
import unnamed.TitleStruct;
import unnamed.ToastMaker;
import unnamed.ThemeIds;
import unnamed.RequestInfo;
import unnamed.CapitalTable;
import unnamed.DialogFactory;
import unnamed.YingkuiManager;
import unnamed.AccountSettings;
import unnamed.ZcfxState;
import unnamed.ZcfxManager;
import unnamed.BindingManager;
import unnamed.PageSyncManager;
import unnamed.QiquanAccount;
import unnamed.ActiveComponent;
import unnamed.AccountManager;
import unnamed.BindingCallbackManager;
import unnamed.LoginFlow;
import unnamed.RzrqDetail;
import unnamed.RuntimeDataManager;
import unnamed.RequestAction;
import unnamed.ActionBack;
import unnamed.ActionRequest;
import unnamed.RuntimeParam;
import unnamed.RuntimeParam2;
import unnamed.InstanceRegistry;
import unnamed.Message2;
import unnamed.ResponseMessage;
import unnamed.StatReporter;
import unnamed.AppLog;
import unnamed.RzrqUtils;
import unnamed.PkManager;
import unnamed.AnimationUtils2;

/**
 * This class represents a page in the application that displays a trading account view, typically used for
 * managing and viewing financial accounts.  It handles the layout, user interactions, and data refreshing
 * for the account. This page implements several interfaces for lifecycle management, theme updates,
 * and data handling.
 */
public class MyTradeCaptialPage extends MytradeCaptialFrameLayout implements PageLifecycle, PageRuntime,
        ThemeIds.Listener, CapitalTable.Callback, PageSyncManager.Listener,
        BindingCallbackManager.Callback, TitleBar.OnBackActionOnTopListener {
    public static final int[] STOCKLIST_IDS = {
            2103, 2147, 3616, 34818, 2124, 34318, 2122, 2117, 2125, 2102,
            2121, 10001, 10002 };

    /**
     * Tag passed to AppLog when a refresh starts without an account.
     */
    public static final String TAG = "MyTradeCaptialPage";

    /**
     * The {@link MyTradeCapitalYK} is used to display the earnings view.
     */
    private MyTradeCapitalYK captialYKView;

    /**
     * The {@link MyTradeCaptial} is used to display the captial and stcok views.
     */
    private MyTradeCaptial captialView;
    /**
     * Kept from the constructor and used for theme lookups, dialogs and PageSyncManager checks.
     */
    private Context context;
    /**
     * Created only in parseRuntimeParam for a real account, with its callback set to this page.
     * onRemove pauses, destroys and nulls it. onForeground and the refresh paths call it without a
     * null check, so they rely on parseRuntimeParam having run for a real account.
     */
    private CapitalTable capitalTable;
    /**
     * Created lazily by requestHangqing and reused for later stock codes. onRemove drops its
     * InstanceRegistry entry.
     */
    private HangqingRequest hangqingRequest;

    /**
     * Replaced by a new PopupWindow whenever showSettingsPopup runs while no popup is showing.
     * onComponentContainerBackground dismisses it.
     */
    private PopupWindow settingsPopup;
    /**
     * Sums the absolute pointer travel on each axis since the last ACTION_DOWN, so
     * dispatchTouchEvent can tell whether a gesture is mostly vertical.
     */
    private float accumulatedDx, accumulatedDy;

    /**
     * Set by parseRuntimeParam from the runtime param or the current account. If it is still null,
     * onForeground falls back to AccountManager's last account.
     */
    private ActiveComponent account;
    /**
     * The single tip dialog built by showTipDialog. onBackground dismisses it and sets it to null,
     * so the next call builds a fresh one.
     */
    private Dialog dialog;
    /**
     * True only between onForeground and onBackground. requestHangqing ignores calls while it is
     * false.
     */
    private boolean isForeground = false;
    /**
     * Indicates whether the current account is a virtual account.
     */
    private boolean virtualAccount = false;

    /**
     * Time of the last manual refresh that YingkuiManager allowed. onForeground resets it to 0 so
     * the interval check starts over on each visit.
     */
    private long lastUpdateTime = 0L;

    /**
     * Latest capital block from updateCaptialView, keyed by integer field id. getPkData reads it.
     */
    private Hashtable<Integer, String> captialData;
    /**
     * Replaced with a new map by each getPkData call. resetPkData and computeStockRank write into
     * it, so they must run after that assignment.
     */
    private HashMap<String, String> pkData;
    /**
     * Formats the jryk ratio with exactly two decimals; for example 10 becomes "10.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Set when a quote request goes out for a real account. It is cleared after a ZcInfoRequest is
     * sent or when the page goes to background. It ensures at most one upload per quote request,
     * and formatYkRatio checks it.
     */
    private boolean needSendZCInfo = false;
    /**
     * Inflated by initHeaderView and pinned to the bottom of this frame. dispatchTouchEvent hides
     * it during vertical drags.
     */
    private FrameLayout headerLayout;

    /**
     * Previous pointer position, used to compute per-move deltas.
     */
    private float lastX = 0, lastY = 0;
    /**
     * True while a login or bind request started by this page is outstanding. The sync menu item
     * refuses to refresh while it is set. onDialogDismiss, the login dialog's first button and
     * onBackground clear it.
     */
    private boolean loginPending = false;

    /**
     * Receives results of the requests this page passes to BindingCallbackManager. Each result is
     * posted to the UI thread with View.post before touching views. Success triggers a refresh,
     * failure is ignored, and ResponseMessage payloads go to handleLoginError.
     */
    BindingCallbackManager.PageEventListener tradeListener = new BindingCallbackManager.PageEventListener() {
        @Override
        public void onSuccess(String result, String message, RequestInfo info) {
            post(new Runnable() {
                @Override
                public void run() {
                    refreshAfterLogin();
                }
            });
        }

        @Override
        public void onFail(String result, String message, RequestInfo info) {
        }

        @Override
        public void onMessage(final Message2 message, RequestInfo info) {
            if (message instanceof ResponseMessage) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        handleLoginError((ResponseMessage) message);
                    }
                });
            }
        }
    };

    /**
     * Owned copy of the last stock list. updateStockListView refills this same instance, so the
     * list view and getPkData always see the latest rows.
     */
    private ArrayList<StockListModel> stockList = new ArrayList<>();

    /**
     * Both constructors only keep the context; child views are bound later in onFinishInflate.
     */
    public MyTradeCaptialPage(Context context) {
        super(context);
        this.context = context;
    }

    public MyTradeCaptialPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Posted 300 ms after onForeground. It takes focus so key events reach onKeyDown, and scrolls
     * the inherited scrollView back to the top.
     */
    private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            setFocusableInTouchMode(true);
            setFocusable(true);
            requestFocus();
            scrollView.smoothScrollTo(0, 0);
        }

    };

    /**
     * Error code 3054 starts a confirmed relogin through BindingManager, using the server's error
     * message as the prompt. Any other code shows the three-button dialog from showLoginDialog.
     */
    private void handleLoginError(ResponseMessage message) {
        int errorCode = message.getErrorCode();
        String errorMessage = message.getErrorMessage();

        if (errorCode == 3054) {
            SimpleWeituoLogin.LoginParams params = new SimpleWeituoLogin.LoginParams();
            params.loginType = 2;
            params.message = errorMessage;
            params.needConfirm = true;
            BindingManager.getInstance().login(account, true, 2940, params, false);
        } else {
            showLoginDialog(errorMessage);
        }
    }

    /**
     * Builds a three-button dialog. The button under 2131624115 clears loginPending and starts
     * LoginFlow. The button under 2131624790 runs RzrqUtils.checkAccount. The button under
     * 2131624792 retries loginAccount.
     */
    private void showLoginDialog(String message) {

        String title = getResources().getString(2131233489);
        final String cancelTxt = getResources().getString(2131231019);
        final String loginTxt = getResources().getString(2131233490);
        String ok = getResources().getString(2131230725);
        final Dialog loginDialog = DialogFactory.createDialog(getContext(), title, message, ok, loginTxt, cancelTxt);
        View okView = loginDialog.findViewById(2131624115);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginDialog != null) {
                    loginDialog.dismiss();
                    loginPending = false;
                }
                // Runs whether or not the dismiss branch ran, so the login flow always starts on
                // this button.
                LoginFlow.getInstance().login(false, false);
            }
        });
        View cancelButton = loginDialog.findViewById(2131624790);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loginDialog != null) {
                    loginDialog.dismiss();
                }
                RzrqUtils.checkAccount(account, true, true);
            }
        });
        View rightButton = loginDialog.findViewById(2131624792);

        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loginDialog != null) {
                    loginDialog.dismiss();
                }
                // Passes false for isNotReportError, so if neither a session key nor a binding
                // login works, the retry falls back to checkAccount instead of the tip dialog.
                loginAccount(account, false);
            }
        });

        loginDialog.show();
    }

    // Refreshes the data after the account has logged in.
    private void refreshAfterLogin() {
        // A null account is only logged. The logined test below then treats it as not logged in
        // and routes it to checkAccount.
        if (account == null) {
            AppLog.log(TAG, " mAccount is null ");
        }

        // When offline, only a toast is shown and no request is made.
        if (!AnimationUtils2.isNetworkAvailable()) {
            ToastMaker.makeText(getContext(), getResources().getString(2131233691), 2000, 3).show();
        } else {
            // An account counts as logged in only if its login time is positive.
            boolean logined = account != null && account.getLoginTime() > 0L;
            if (logined) {
                // Passing true sends the refresh through refreshWithCheck, so YingkuiManager's
                // refresh interval check still applies.
                refreshAccountData(true);
            } else {
                RzrqUtils.checkAccount(account, true, true);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        // initViews runs after the superclass finishes inflation, because it looks up child views
        // by id.
        super.onFinishInflate();

        initViews();
    }

    @Override
    public void initTheme() {
        // Both panels drop their displayed data before re-theming. Because onForeground calls
        // this, old values are wiped before new data arrives. applyHeaderTheme needs headerLayout,
        // so parseRuntimeParam must have run first.
        super.initTheme();
        int color = ThemeManager.getColor(context, 2131558824);
        setBackgroundColor(color);
        applyHeaderTheme();
        captialYKView.clearUIData();
        captialView.clearUIData();
        captialYKView.initTheme();
        captialView.initTheme();
    }

    // Applies theme colors to the header view based on the program's theme.
    private void applyHeaderTheme() {

        // Header children are looked up by id on every call. This runs both when the header is
        // built and on each initTheme, so theme changes reach the header too.
        headerLayout.setBackgroundColor(ThemeManager.getColor(getContext(), 2131559151));
        TextView pkView = (TextView) headerLayout.findViewById(2131627202);
        pkView.setTextColor(ThemeManager.getColor(getContext(), 2131559456));
        pkView.setBackgroundResource(ThemeManager.getDrawableRes(context, 2130840263));

        TextView icon_hand = (TextView) headerLayout.findViewById(2131629016);
        icon_hand.setTextColor(ThemeManager.getColor(getContext(), 2131559456));
        icon_hand.setBackgroundResource(ThemeManager.getDrawableRes(context, 2130840263));
        View sepline = headerLayout.findViewById(2131625050);
        sepline.setBackgroundColor(ThemeManager.getColor(getContext(), 2131559155));
        View rightButton = headerLayout.findViewById(2131627203);
        rightButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2130840452));
    }

    // Inits all the view components on the page.
    private void initViews() {
        // Binds the two panels. A click on the earnings panel stores this account and page index 0
        // in the RuntimeDataManager before running action 2804, so the opened page can read them.
        captialYKView = (MyTradeCapitalYK) findViewById(2131627596);
        captialView = (MyTradeCaptial) findViewById(2131627597);
        captialYKView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (runtimeDataManager != null) {
                    runtimeDataManager.setAccount(account);
                    runtimeDataManager.setPageIndex(0);
                }
                StatReporter.report("yingkuifenxi");
                RequestAction requestAction = new ActionRequest(1, 2804);
                requestAction.setParam(new RuntimeParam(19,
                        StringResolver.getInstance().getString(2131235002)));
                MiddlewareProxy.executorAction(requestAction);
            }
        });
        // Taking focus here lets the back key reach onKeyDown.
        this.setFocusableInTouchMode(true);
        this.setFocusable(true);
        this.requestFocus();

        // Loads AccountSettings once if it has not been loaded yet. Later time-mode and validity
        // checks read from it.
        AccountSettings settings = AccountSettings.getInstance();
        if (!settings.isLoaded()) {
            settings.load();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only watches the gesture and always passes the event to super, so children still get
        // every touch. Example: moves of (3,10) then (2,1) give accumulatedDx 5 and accumulatedDy
        // 11, so the header is hidden. It comes back on ACTION_UP or ACTION_CANCEL.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                lastX = event.getX();
                lastY = event.getY();
                // Resetting on each ACTION_DOWN makes every gesture count its direction on its
                // own.
                accumulatedDy = 0;
                accumulatedDx = 0;
            }
                break;
            case MotionEvent.ACTION_MOVE: {
                float currentX = event.getX();
                float currentY = event.getY();
                // Absolute values make back-and-forth motion add up instead of cancelling out.
                accumulatedDx += Math.abs(currentX - lastX);
                accumulatedDy += Math.abs(currentY - lastY);
                lastX = currentX;
                lastY = currentY;

                // Hide the header while scrolling vertically
                if (accumulatedDx < accumulatedDy && headerLayout != null) {
                    headerLayout.setVisibility(View.INVISIBLE);
                }
            }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (headerLayout != null) {
                    headerLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    // Displays a tip dialog with the given title and content.
    private void showTipDialog(String title, String content) {
        // Builds a new dialog only when none is showing, so repeated calls never stack dialogs.
        // The button under 2131624115 only dismisses. The button under 2131624792 dismisses and
        // then runs RzrqUtils.checkAccount.
        if (dialog == null || !dialog.isShowing()) {
            String cancelButtonText = getResources().getString(2131230768);
            String okButtonText = getResources().getString(2131230725);
            dialog = DialogFactory.createDialog(context, title, content, okButtonText, cancelButtonText);

            Button cancelButton = (Button) dialog.findViewById(2131624792);

            Button okButton = (Button) dialog.findViewById(2131624115);
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    RzrqUtils.checkAccount(account, true, true);

                }
            });

            if (dialog != null) {
                dialog.show();
            }
        }

    }

    // Retrieves the pk data for current account.
    private HashMap<String, String> getPkData() {
        // Starts from a fresh map filled with defaults, so the returned map always holds the four
        // keys pkzyk, pkjrykb, pkStockName and pkstockYkb, even when nothing is computed.
        pkData = new HashMap<String, String>();
        resetPkData();
        String jrykRatio = "0.00";

        // Ranking happens only when both the capital block and the stock list are non-empty.
        // Otherwise the defaults are returned.
        if (captialData != null && stockList != null && !captialData.isEmpty() && !stockList.isEmpty()) {
            // yk is the capital value under FIELD_IDS[1]; a non-numeric value is treated as
            // "0.00".
            String yk = captialData.get(ThemeIds.FIELD_IDS[1]);

            if (!HexinUtils.isNumerical(yk)) {
                yk = "0.00";
            }
            // Takes the ratio stored by formatYkRatio when it is numeric, so a "--" ratio stays
            // "0.00" here.
            if (HexinUtils.isNumerical(capitalTable.jrykRatio)) {
                jrykRatio = capitalTable.jrykRatio;
            }
            int size = stockList.size();
            // A positive yk ranks the stock with the highest ratio and a negative yk the lowest.
            // For example, "-12.5" calls computeStockRank(0). A zero yk with a non-zero ratio also
            // ranks the highest.
            if (Double.valueOf(yk) > 0) {
                computeStockRank(1);
            } else if (Double.valueOf(yk) < 0) {
                computeStockRank(0);
            } else if (Double.parseDouble(jrykRatio) != 0 && size != 0) {
                computeStockRank(1);
            } else if (Double.parseDouble(jrykRatio) == 0 && size == 0) {
                return pkData;
            }
            // Written after ranking, because a non-numeric ratio inside computeStockRank resets
            // all four keys, including these two.
            pkData.put("pkzyk", yk);
            pkData.put("pkjrykb", jrykRatio);
        }

        return pkData;
    }

    // 计算股票排名: style 1 picks the stock with the highest profit ratio, 0 the lowest
    private void computeStockRank(final int style) {
        // The running pick starts at "0", so with style 1 only ratios above 0 can win, and with
        // style 0 only ratios below 0. Example: "5%", "-3%", "8%" with style 1 picks 5 and then 8,
        // giving the third stock and "8". With style 0 it gives the second stock and "-3".
        int size = 0;
        if (stockList != null) {
            size = stockList.size();
        }
        int i = 0;
        String stockName = "null";
        String yingkuibi = "0";
        for (i = 0; i < size; i++) {
            String yingkuibi1 = yingkuibi;
            String yingkuibi2 = stockList.get(i).yingkuibi;
            // Strips % so values such as "5%" can be checked as numbers.
            yingkuibi1 = yingkuibi1.replace("%", "");

            yingkuibi2 = yingkuibi2.replace("%", "");
            // One non-numeric ratio anywhere in the list resets the pk data to defaults and stops
            // the ranking.
            if (!HexinUtils.isNumerical(yingkuibi1) || !HexinUtils.isNumerical(yingkuibi2)) {
                resetPkData();
                return;
            }
            // The comparison is strict, so on a tie the earlier stock keeps the pick.
            if (style == 1 && Double.valueOf(yingkuibi2) > Double.valueOf(yingkuibi1)
                    || style == 0 && Double.valueOf(yingkuibi2) < Double.valueOf(yingkuibi1)) {
                stockName = stockList.get(i).stockname;
                yingkuibi = stockList.get(i).yingkuibi;
            }
        }
        // The stored ratio still carries its % until here.
        yingkuibi = yingkuibi.replace("%", "");

        // The fallback is the literal text "null", matching the default that resetPkData writes.
        if (TextUtils.isEmpty(stockName)) {
            stockName = "null";
        }
        if (TextUtils.isEmpty(yingkuibi)) {
            yingkuibi = "0";
        }

        pkData.put("pkStockName", stockName);
        pkData.put("pkstockYkb", yingkuibi);
    }

    // Resets the pk data to default values.
    private void resetPkData() {
        // Default pk values. pkData must already be assigned.
        pkData.put("pkzyk", "0.00");
        pkData.put("pkjrykb", "0.00");
        pkData.put("pkStockName", "null");
        pkData.put("pkstockYkb", "0");
    }

    // Inits the header view with the PK entry and the asset analysis entry
    private void initHeaderView() {
        FrameLayout.LayoutParams params;
        // Inflates a new header with no parent; it is added to this frame at the end of the
        // method.
        headerLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(2130904347, null);

        TextView icon_account = (TextView) headerLayout.findViewById(2131627202);

        TextView icon_hand = (TextView) headerLayout.findViewById(2131629016);

        View headerDivider = headerLayout.findViewById(2131625050);

        View headerTitleView = headerLayout.findViewById(2131627203);

        // For a virtual account the whole header opens the pk page, and the divider and hand icon
        // are hidden. For a real account the account icon opens the pk page and the hand icon
        // opens asset analysis.
        if (virtualAccount) {
            icon_account.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            headerDivider.setVisibility(View.GONE);
            icon_hand.setVisibility(View.GONE);

            headerTitleView.setVisibility(View.VISIBLE);
            headerLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openPkPage();
                }
            });
        } else {
            headerDivider.setVisibility(View.VISIBLE);
            icon_account.setVisibility(View.VISIBLE);

            headerTitleView.setVisibility(View.GONE);

            icon_account.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openPkPage();
                }
            });
            icon_hand.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openAssetAnalysis();
                }
            });
        }

        // The theme is applied before the header is attached, so it never shows unthemed.
        applyHeaderTheme();
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 0;
        params.rightMargin = 0;
        // Full width and anchored to the bottom-left with zero margins.
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;

        this.addView(headerLayout, params);
    }

    private void openAssetAnalysis() {
        // The page opens only if PageSyncManager allows the account's ZcfxState. prepare receives
        // the account before action 2932 runs.
        StatReporter.report("zichanfenxi");
        ZcfxState state = ZcfxManager.getInstance().getState(account);
        if (PageSyncManager.getInstance().canOpen(context, state)) {
            PageSyncManager.getInstance().prepare(account);
            ActionRequest requestAction = new ActionRequest(1, 2932);
            requestAction.setParam(new RuntimeParam2(19,
                    StringResolver.getInstance().getString(2131235209)));
            MiddlewareProxy.executorAction(requestAction);
        }
    }

    // Opens the PK page and reports the event to statistics.
    private void openPkPage() {
        // A virtual account runs action 2253 with no parameter. A real account needs capitalTable
        // and passes the getPkData map as runtime param 0 to action 2261.
        if (virtualAccount) {
            StatReporter.report("shougongji");
            MiddlewareProxy.executorAction(new ActionRequest(1, 2253));
        } else {
            StatReporter.report("pk");
            if (capitalTable != null) {
                String ratio = capitalTable.jrykRatio;
                if (ratio != null && !HexinUtils.isNumerical(ratio)) {
                }

                ActionRequest requestAction = new ActionRequest(1, 2261);
                requestAction.setParam(new RuntimeParam(0, getPkData()));

                MiddlewareProxy.executorAction(requestAction);
            }
        }

    }

    // Shows the settings popup menu.
    private void showSettingsPopup(View anchorView) {
        // A fresh popup is built only when none is showing. It is focusable and outside-touchable
        // with an empty bitmap drawable as background, so touches outside it close it.
        if (settingsPopup == null || !settingsPopup.isShowing()) {
            View popView = createSettingsMenuView();
            settingsPopup = new PopupWindow(popView, getResources().getDimensionPixelSize(2131166911),
                    LayoutParams.WRAP_CONTENT, true);
            settingsPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            settingsPopup.setOutsideTouchable(true);
            settingsPopup.setAnimationStyle(android.R.style.Animation_Dialog);
            settingsPopup.setFocusable(true);
            settingsPopup.setTouchable(true);
            try {
                // showAsDropDown throws BadTokenException when the anchor's window token is not
                // valid. The exception is only printed and the popup stays hidden.
                settingsPopup.showAsDropDown(anchorView, 0, 0);
                // Touches that no menu item handles close the popup, and the listener consumes
                // them.
                settingsPopup.getContentView().setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (settingsPopup != null) {
                            settingsPopup.dismiss();
                        }
                        return true;
                    }
                });
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    // Creates the settings menu view with the delete, help and sync items.
    private View createSettingsMenuView() {
        // Builds three items: delete calls captialView.deleteAccount, help runs action 2804 with a
        // browser entity made from a title and URL string, and sync refreshes. Virtual accounts
        // hide the sync item and one divider.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(2130904244, null);
        View deleteView = view.findViewById(2131628992);
        deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatReporter.report("shezhi.shanchu");
                captialView.deleteAccount();

                if (settingsPopup != null) {
                    settingsPopup.dismiss();
                }
            }
        });
        View helpView = view.findViewById(2131628988);
        helpView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (settingsPopup != null) {
                    settingsPopup.dismiss();
                }
                StatReporter.report("shezhi.bangzhu");

                ActionRequest requestAction = new ActionRequest(1, 2804);
                String url = StringResolver.getInstance().getString(2131234953);
                String help = getResources().getString(2131234868);
                requestAction
                        .setParam(new RuntimeParam(19, CommonBrowserLayout.createCommonBrowserEnity(help, url)));
                MiddlewareProxy.executorAction(requestAction);
            }
        });
        View refresh = view.findViewById(2131628996);
        if (virtualAccount) {
            refresh.setVisibility(View.GONE);
            view.findViewById(2131624394).setVisibility(View.GONE);
        } else {
            refresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (settingsPopup != null) {
                        settingsPopup.dismiss();
                    }
                    StatReporter.report("tongbu");
                    // While a login started here is still pending, the sync tap only shows a toast
                    // instead of starting a second refresh.
                    if (loginPending == true) {
                        ToastMaker.makeText(MyTradeCaptialPage.this.getContext(),
                                MyTradeCaptialPage.this.getResources().getString(2131233668),
                                2000, 1).show();

                    } else {

                        // A forced refresh, so it still passes through the interval check in
                        // refreshWithCheck.
                        refreshAccountData(true);
                    }
                }
            });
        }

        // Icons are themed even for the hidden sync item, so the lookups below never run on a
        // missing view.
        ImageView view_help_icon = (ImageView) helpView.findViewById(2131628990);
        view_help_icon.setImageResource(ThemeManager.getDrawableRes(getContext(), 2130837782));

        ImageView view_refresh_icon = (ImageView) refresh.findViewById(2131628998);
        view_refresh_icon.setImageResource(ThemeManager.getDrawableRes(getContext(), 2130837796));
        ImageView view_del_icon = (ImageView) deleteView.findViewById(2131628994);
        view_del_icon.setImageResource(ThemeManager.getDrawableRes(getContext(), 2130837793));

        // Sets the theme color for the menu items
        int color = ThemeManager.getColor(getContext(), 2131559383);
        // Every item label uses the same themed color.
        TextView textView = (TextView) helpView.findViewById(2131628991);
        textView.setText(getResources().getString(2131234868));
        textView.setTextColor(color);

        TextView textView_del = (TextView) deleteView.findViewById(2131628995);
        textView_del.setText(getResources().getString(2131233987));
        textView_del.setTextColor(color);

        TextView textView_refresh = (TextView) refresh.findViewById(2131628999);
        textView_refresh.setText(getResources().getString(2131234645));
        textView_refresh.setTextColor(color);

        int color_line = ThemeManager.getColor(getContext(), 2131559432);
        // Both divider views get the themed line color.
        view.findViewById(2131624571).setBackgroundColor(color_line);
        view.findViewById(2131624394).setBackgroundColor(color_line);

        view.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2130839638));
        return view;
    }

    /**
     * Dismisses the given {@link PopupWindow} if it's showing.
     *
     * @param p The {@link PopupWindow} to dismiss.
     */
    private void dismissPopup(PopupWindow p) {
        if (p != null && p.isShowing()) {
            p.dismiss();
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Builds a new settings icon for the title bar on each call.
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setRightView(getRightSheZhiView());
        return titleStruct;
    }

    private View getRightSheZhiView() {
        Context context = getContext();
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new LinearLayout.LayoutParams(context.getResources()
                .getDimensionPixelSize(2131166596), context.getResources()
                .getDimensionPixelSize(2131167292)));
        // Sized from two dimension resources. A click reports the event and anchors the settings
        // popup to this icon.
        imageView.setBackgroundResource(ThemeManager.getDrawableRes(context, 2130840263));
        imageView.setImageResource(ThemeManager.getDrawableRes(context, 2130840362));
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatReporter.report("shezhi");
                showSettingsPopup(v);
            }
        });
        return imageView;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
        // Dismisses the popup when the container goes to the background, so it is not left
        // showing.
        dismissPopup(settingsPopup);
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void updateCaptialView(Hashtable<Integer, String> data) {
        // A null map is ignored, keeping the previous data. Otherwise the map is stored for
        // getPkData, pushed to the capital panel and used to recompute jryk.
        if (data != null) {
            captialData = data;
            if (captialView != null) {
                captialView.notifySetData(data);
            }
            updateJryk(data);
        }
    }

    // Updates the jryk value and ui view.
    private void updateJryk(Hashtable<Integer, String> hashtable) {
        if (captialYKView != null) {
            AccountSettings accountSettings = AccountSettings.getInstance();
            // When the settings time is valid and the time mode is 2, both jryk fields show "--"
            // without any calculation.
            if (accountSettings.isValidTime(true)
                    && accountSettings.getTimeMode(true) == 2) {
                captialYKView.notifySetJRYKData("--", "--");
            } else {
                String total = hashtable.get(1000000);
                String zyk = hashtable.get(ThemeIds.FIELD_IDS[0]);
                String jryk = "--";
                // The view is updated only when both the value under key 1000000 and zyk parse as
                // numbers. Otherwise it keeps its old values.
                if (HexinUtils.isNumerical(total) && HexinUtils.isNumerical(zyk)) {
                    double yk = Double.parseDouble(zyk);
                    double jzc = Double.parseDouble(total);

                    // Example: zyk 1100 and total 100 give deltaJZC 1000. formatYkRatio then
                    // returns "+10.00". A deltaJZC of zero or less leaves jryk as "--".
                    double deltaJZC = yk - jzc;
                    if (deltaJZC > 0) {
                        jryk = formatYkRatio(hashtable, zyk, jzc, deltaJZC);
                    }
                    captialYKView.notifySetJRYKData(total, jryk);
                }
            }
        }
    }

    /**
     * Formats the yield rate (今日盈亏比例) as a signed percentage.
     *
     * @param hashtable the hashtable for other info of capital block
     * @param zyk       总盈亏
     * @param jzc       the value read from the capital block under key 1000000
     * @param deltaJZC  zyk minus jzc, always positive here
     * @return The formatted jryk string, or "--" if the ratio exceeds 20.
     */
    private String formatYkRatio(Hashtable<Integer, String> hashtable, String zyk, double jzc, double deltaJZC) {
        String jryk = "--";
        double jrykRatio;

        // With jzc 100 and deltaJZC 1000, the ratio is 10000/1000 = 10. With deltaJZC 50, it is
        // 200, which is above 20 and gives "--".
        jrykRatio = Math.abs(100 * jzc) / deltaJZC;
        if (jrykRatio <= 20) {
            // The yield ratio is within 20% scope
            String tmp = decimalFormat.format(jrykRatio);
            // The sign comes only from jzc; the ratio itself is an absolute value.
            if (jzc > 0) {
                tmp = "+" + tmp;
            } else {
                tmp = "-" + tmp;
            }
            jryk = tmp;
            // Only a real account with a pending quote request sends the upload, using the assets
            // under FIELD_IDS[3] and cangwei under FIELD_IDS[2].
            if (!virtualAccount && needSendZCInfo) {
                String assets = hashtable.get(ThemeIds.FIELD_IDS[3]);
                String cangwei = hashtable.get(ThemeIds.FIELD_IDS[2]);
                sendZCInfoToServer(zyk, assets, cangwei, jryk);
            }
        }
        // Stores the result even when it is "--", so getPkData and openPkPage read the latest
        // ratio.
        if (!virtualAccount && capitalTable != null) {
            capitalTable.jrykRatio = jryk;
        }
        return jryk;
    }

    @Override
    public void updateStockListView(ArrayList<StockListModel> data) {
        // When stockListView is missing, the incoming data is dropped and stockList keeps its old
        // rows.
        if (stockListView != null) {
            stockList.clear();
            stockList.addAll(data);
            stockListView.notifySetData(stockList);
        }

    }

    /**
     * Sends the ZCInfo to server.
     *
     * @param yk        The yk value
     * @param assetStr  The asset amount
     * @param cangwei   The position value
     * @param jryk      The daily profit ratio (日间盈亏)
     */
    public void sendZCInfoToServer(String yk, String assetStr, String cangwei, String jryk) {
        // All seven values must be non-empty and not "--" before a ZcInfoRequest is sent. If any
        // fails, needSendZCInfo stays true and the next ratio update tries again. A null account
        // leaves fundType and brokerId null, which blocks the send.
        String userId = MiddlewareProxy.getUserId();
        String fundType = null;
        if (account != null) {
            fundType = account.getAccountKey();
        }
        String brokerId = null;
        if (account != null) {
            brokerId = account.getBranchCode();
        }
        if (isValidValue(userId) &&
                isValidValue(fundType) && isValidValue(brokerId) &&
                isValidValue(jryk) && isValidValue(yk) && isValidValue(assetStr) && isValidValue(cangwei)) {

            ZcInfoRequest zcInfoRequest = new ZcInfoRequest(userId, fundType, brokerId, jryk, yk, assetStr, cangwei);
            zcInfoRequest.request();
            needSendZCInfo = false;
        }
    }

    // Validates the input string, make sure the string is not empty and not "--".
    private boolean isValidValue(String string) {
        // The value is trimmed before comparing, so " -- " is also rejected.
        if (TextUtils.isEmpty(string) || "--".equals(string.trim())) {
            return false;
        }
        return true;
    }

    @Override
    public void requestHangqing(String stockCode) {
        // Ignored while the page is in the background or for a null or empty code. The
        // HangqingRequest instance is reused and only its stockCode changes.
        if (isForeground == true && stockCode != null && !"".equals(stockCode)) {
            if (hangqingRequest == null) {
                hangqingRequest = new HangqingRequest();
            }
            hangqingRequest.stockCode = stockCode;
            hangqingRequest.request();
            // Marks that the next ratio computed after these quotes should be uploaded once.
            if (!this.virtualAccount) {
                needSendZCInfo = true;
            }
        }

    }

    @Override
    public boolean isNeedUpdateStockListView() {
        return true;
    }

    @Override
    public void notifyDRCJDataArrive(Message2 msg) {
        // Passes the message on only while a CapitalTable exists, which means a real account that
        // has not been removed.
        if (capitalTable != null) {
            capitalTable.onDrcjData(msg);
        }
    }

    @Override
    public void onDialogDismiss() {
        // Dismissing the login dialog ends the pending state, so sync is allowed again.
        loginPending = false;
    }

    @Override
    public void onPageFinishInflate() {
    }

    public int OnNotifyProcess(String SN) {
        return 0;
    }

    @Override
    public void onBackground() {
        // Order matters here. Real-time data for page 2250 stops first, then the back listener and
        // dialog go. The flags are cleared, pending binding requests are cancelled, and finally
        // this page drops out of PageSyncManager and BindingCallbackManager.
        isForeground = false;
        loginPending = false;
        MiddlewareProxy.requestStopRealTimeData(2250);
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        needSendZCInfo = false;
        BindingCallbackManager.getInstance().cancelAll();
        stockListView.onBackground();
        PageSyncManager.getInstance().unregister(this);
        BindingCallbackManager.getInstance().setCallback((BindingCallbackManager.Callback) null);
    }

    @Override
    public void onForeground() {
        // lastUpdateTime is reset and the theme is reapplied before any data load, so the first
        // refresh starts from cleared panels.
        stockListView.onForeground();

        lastUpdateTime = 0L;

        initTheme();
        isForeground = true;
        // A real account is refreshed, or taken from AccountManager when none is set. The table is
        // then unpaused and the cached-data path runs. A virtual account only activates PkManager.
        if (!virtualAccount) {
            if (account == null) {
                account = AccountManager.getInstance().getLastAccount();
            } else if (!virtualAccount) {
                account.refresh();
            }
            captialView.setAccount(account);
            capitalTable.setPaused(false);
            refreshAccountData(false);


        } else {
            PkManager.getInstance().activate();
        }
        captialView.setIsVirtualAccount(virtualAccount);

        captialYKView.notifyHiddleByAccountShowTime(virtualAccount);

        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
        }

        // Removing any queued focus task first keeps only one pending when the page returns
        // quickly.
        this.removeCallbacks(focusRunnable);
        this.postDelayed(focusRunnable, 300L);

        // Registers here and unregisters in onBackground and onRemove, so sync callbacks arrive
        // only while the page is visible.
        PageSyncManager.getInstance().register(this);
    }

    @Override
    public void onRemove() {
        // Removing the registry entry stops any further quote responses from reaching this page.
        if (hangqingRequest != null) {
            InstanceRegistry.unregister(hangqingRequest);
        }
        // A virtual account deactivates PkManager. A real account pauses, destroys and detaches
        // its table, and the null check protects against a second removal.
        if (virtualAccount) {
            PkManager.getInstance().deactivate(true);
        } else if (capitalTable != null) {
            capitalTable.setPaused(true);
            capitalTable.destroy();
            capitalTable.callback = null;
            capitalTable = null;
        }
        this.removeScrollableListItemListener();
        stockListView.onRemove();
        PageSyncManager.getInstance().unregister(this);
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

    @Override
    public void parseRuntimeParam(RuntimeParam2 param) {
        // Only value type 51 is read. A QiquanAccount selects that real account, and the String
        // "-1" selects virtual mode. Any other type-51 value leaves account and virtualAccount
        // unchanged. A null or other param selects the current account as real.
        if (param != null && param.getValueType() == 51) {
            Object value = param.getValue();
            if (value instanceof QiquanAccount) {
                account = (QiquanAccount) value;
                virtualAccount = false;
            } else if (value instanceof String && value.equals("-1")) {
                virtualAccount = true;
            }
        } else {
            virtualAccount = false;
            account = AccountManager.getInstance().getCurrentAccount();
        }
        // Must run after virtualAccount is decided, because initHeaderView branches on it. The tip
        // text is looked up in the new header right after.
        initHeaderView();

        String zzc = "--";
        String accountType = null;
        TextView tipView = (TextView) headerLayout.findViewById(2131627202);

        if (!virtualAccount) {
            // The table is wired to this page, both as page and callback, before any load can
            // reach it.
            capitalTable = new CapitalTable();
            capitalTable.page = this;
            capitalTable.callback = this;
            capitalTable.syncEnabled = true;

            // zzc and accountType stay "--" and null when no RzrqDetail exists for the account.
            // accountType also decides whether the earnings panel supports ykfx.
            RzrqDetail rzrqDetail = RzrqUtils.getRzrqDetail(account);
            if (rzrqDetail != null) {
                zzc = RzrqUtils.formatValue(rzrqDetail.displayName);
                accountType = rzrqDetail.code;
            }
            capitalTable.inited = true;
            String pkTips = getResources().getString(2131233636);
            tipView.setText(pkTips);

            captialYKView.updateAccountInfo(zzc, accountType, account == null ? "--" : QiquanAccount.maskAccount(account.getAccountKey()));
            boolean isSurportYKFX =
                    YingkuiManager.getInstance().isSupportYkfx(accountType);
            captialYKView.updateIsSurportYKFX(isSurportYKFX);
        } else {
            // In virtual mode PkManager receives all three views and this page, so it can fill
            // them itself.
            PkManager.getInstance().ykView = captialYKView;
            PkManager.getInstance().captialView = captialView;
            PkManager.getInstance().stockListView = stockListView;
            PkManager.getInstance().page = this;
            String virtualAccount = getResources().getString(2131233663);
            tipView.setText(virtualAccount);
            captialYKView.updateAccountInfo(virtualAccount, null, "");
            captialYKView.updateIsSurportYKFX(false);
        }

        // The list is cleared in both modes, and the account is set only when one is known.
        stockListView.clearData();
        if (account != null) {
            stockListView.setAccount(account);
        }
    }

    /**
     * Refreshes the account data.
     *
     * @param tryAll true to request the data from the server, false to use the cached data first.
     */
    private void refreshAccountData(boolean tryAll) {
        // With tryAll, refreshWithCheck applies the interval check. Without it, a cached data
        // table is used first. If there is no cache, a logged-in account loads from the server and
        // gets the current time stamp, and a logged-out account goes to login.
        if (account == null) {
            AppLog.log(TAG, " mAccount is null ");
        }

        if (!AnimationUtils2.isNetworkAvailable()) {
            ToastMaker.makeText(getContext(), getResources().getString(2131233691), 2000, 3).show();
        } else {
            boolean logined = account != null && account.getLoginTime() > 0L;

            if (tryAll) {
                refreshWithCheck(tryAll, logined);
            } else {
                Hashtable<Integer, AbsWTDataItem> datas = RzrqUtils.getDataTable(account);
                if (datas != null) {
                    onAccountDataReady(logined, datas);
                } else {
                    if (logined) {
                        capitalTable.loadData(logined, account);
                        captialYKView.notifyUpdateTimeChange(AccountSettings.getInstance().getCurrentTime());
                    } else {
                        loadAccount();
                    }
                }
            }

        }
    }

    /**
     * Refreshes the account data from the cached data table.
     *
     * @param tryAll whether the account has logged in, so that the data can be requested from the server.
     * @param datas  the cached data table of the account.
     */
    private void onAccountDataReady(boolean tryAll, Hashtable<Integer, AbsWTDataItem> datas) {
        // The cache entries under keys 4 and 2 are used only when the first is non-empty and the
        // second holds a StuffTableStruct.
        AbsWTDataItem noticeData = datas
                .get(4);
        AbsWTDataItem sessionData = datas
                .get(2);
        if (noticeData != null && !noticeData.isEmpty() && sessionData != null
                && sessionData.getData() instanceof StuffTableStruct) {
            AccountSettings accSet = AccountSettings.getInstance();
            boolean isAcquireStuffTable = accSet.getTimeMode(true) == 1;

            // The stuff data is cleared when the settings time is valid, the notice item's time is
            // not allowed, and the time mode is not 1. Otherwise the notice item's data is kept.
            if (accSet.isValidTime(true) && !accSet.isAllowed(noticeData.getTime(), true)
                    && !isAcquireStuffTable) {
                capitalTable.setStuffData(null);
            } else {
                capitalTable.setStuffData(noticeData.getData());
            }
            capitalTable.loadData(sessionData.getData(), true);
            // The panel shows the time the cached session data was made, not the current time.
            captialYKView.notifyUpdateTimeChange(sessionData.getTime());
        } else if (tryAll) {
            capitalTable.loadData(tryAll, account);
            captialYKView.notifyUpdateTimeChange(AccountSettings.getInstance().getCurrentTime());
        } else {
            loadAccount();
        }

    }

    /**
     * Refreshes the data with a check for login status.
     *
     * @param tryAll   passed on to the data request.
     * @param loginIng whether the account has logged in.
     */
    private void refreshWithCheck(boolean tryAll, boolean loginIng) {
        // For a logged-in account the refresh runs only if YingkuiManager allows it given the last
        // accepted time. lastUpdateTime moves only when a refresh is accepted, and a refused one
        // shows a toast. A logged-out account goes to login.
        if (loginIng) {
            long currTime = AccountSettings.getInstance().getCurrentTime();
            if (YingkuiManager.getInstance().isRefreshAllowed(currTime, lastUpdateTime)) {
                lastUpdateTime = currTime;
                captialYKView.notifyUpdateTimeChange(currTime);
                capitalTable.loadData(tryAll, account);
            } else {
                ToastMaker.makeText(getContext(), getResources().getString(2131233638), 2000, 3).show();
            }
        } else {
            loadAccount();
        }
    }

    // Logs in the current account.
    private void loadAccount() {
        // Passes true so that when login cannot start, the user sees the tip dialog.
        loginAccount(account, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when handleBackKey moved back in the in-page history.
        // Otherwise the default handling runs.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            flag = handleBackKey();
        }
        return flag || super.onKeyDown(keyCode, event);
    }

    // Handles the BACK_KEY press event. When there is history on this page, it goes back in that history instead.
    private boolean handleBackKey() {
        boolean flag = false;
        int pageId = MiddlewareProxy.getCurrentPageId();
        // Only applies while the current page id is 2250. Example: one record, empty history and
        // an empty tag return false, so the caller performs a normal back.
        if (pageId == 2250) {
            int size = RzrqUtils.getRecords().size();
            if (size > 1
                    ||
                    size == 1 && RzrqUtils.getHistory().size() > 0
                    ||
                    size == 1 && !TextUtils.isEmpty(RzrqUtils.getCurrentTag())) {
                RzrqUtils.popHistory();
                flag = true;
            }

        }
        return flag;
    }

    private void loginAccount(ActiveComponent account, boolean isNotReportError) {
        RzrqDetail rzrqDetail = RzrqUtils.getRzrqDetail(account);
        // Needs both an RzrqDetail and an account. With a session key, a RequestInfo request
        // starts with tradeListener and loginPending is set. Without one, a binding login is
        // tried.
        if (rzrqDetail != null && account != null) {
            String sessionKey = account.getSessionKey();
            if (!TextUtils.isEmpty(sessionKey)) {
                String extra = RequestInfo.build(rzrqDetail);
                RequestInfo requestInfo =
                        new RequestInfo(account.getAccountKey(), account.getSessionKey(), account.getServer(),
                                "0", account.getBranch(), account.getUserName(), extra, null,
                                account.getToken(), "1", account.getSubType());
                BindingCallbackManager.getInstance().startRequest(tradeListener, requestInfo, 0,
                        account.getAccountType(), 1, 1, this);
                loginPending = true;
            } else if (!tryBindingLogin(rzrqDetail, account)) {
                // This fallback runs when no binding login started. It uses the account field for
                // checkAccount rather than the parameter.
                if (isNotReportError) {
                    showTipDialog(getResources().getString(2131233639),
                            getResources().getString(2131233640));
                } else {
                    RzrqUtils.checkAccount(this.account, true, true);
                }
            }
        }

    }

    /**
     * Login with the binding info for this account.
     *
     * @return true if a binding login has been started
     */
    private boolean tryBindingLogin(final RzrqDetail detail, final ActiveComponent account) {
        // With no binding found for this user and account, it returns false. A non-empty broker id
        // from the detail overwrites the binding's yybId when the two differ.
        boolean success = true;
        final BindingWTInfo bindInfo = BindingManager.getInstance()
                .findBinding(MiddlewareProxy.getUserId(), account);
        if (bindInfo != null) {
            if (detail != null && !TextUtils.isEmpty(detail.brokerId) && !TextUtils.equals(detail.brokerId,
                    bindInfo.yybId)) {
                bindInfo.yybId = detail.brokerId;

            }
            boolean isBound = BindingManager.getInstance().isBound(MiddlewareProxy.getUserId());
            Hexin hexin = MiddlewareProxy.getHexin();
            // For an unbound user with a Hexin instance, bindLogin runs asynchronously and this
            // method returns true at once. On success the bind key is saved and login continues
            // with request type 4; on failure checkAccount runs.
            if (!isBound && hexin != null) {
                BindingManager.getInstance().bindLogin(hexin, new BindCallback() {
                    @Override
                    public void onFailed() {
                        RzrqUtils.checkAccount(MyTradeCaptialPage.this.account, true, true);
                    }

                    @Override
                    public void onSuccess(String checkKey) {
                        BindingManager.getInstance().saveBindKey(MiddlewareProxy.getUserId(), checkKey);
                        loginAccountByBindKey(bindInfo, tradeListener, 4, 1, 1);
                    }

                    @Override
                    public void onFinish(boolean success) {
                    }

                });
            } else {
                // Otherwise the binding login runs directly with request type 6, and its result is
                // returned.
                success = loginAccountByBindKey(bindInfo, tradeListener, 6, 1, 1);
            }
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Login with the binding info.
     *
     * @param requestType the request type passed on to the binding request.
     * @return true if the binding login request has been sent.
     */
    public boolean loginAccountByBindKey(BindingWTInfo bindInfo, BindingCallbackManager.PageEventListener tradeListener, int requestType, int rightless, int msgId) {
        // A null binding returns false. When isValid() is false, a bind request starts with a
        // command chosen by account type (2 gives 2650, 6 gives 2652, any other gives 2648),
        // loginPending is set, and it returns true.
        if (bindInfo != null) {
            if (!bindInfo.isValid()) {
                int cmdId = 2648;
                if (bindInfo.accountType == 2) {
                    cmdId = 2650;
                } else if (bindInfo.accountType == 6) {
                    cmdId = 2652;
                }
                BindingCallbackManager.getInstance().startBind(tradeListener, bindInfo, BindingManager.getBindTag(),
                        cmdId, requestType, false, true, rightless, msgId, this);
                loginPending = true;
                return true;
            }
            // When the binding is valid, the trade login prompt opens and false is returned.
            // loginAccount then also runs its own fallback.
            showTradeLogin(account);
        }
        return false;
    }

    private void showTradeLogin(ActiveComponent account) {
        // A confirmed login of type 2 with a fixed message, started through BindingManager.login.
        SimpleWeituoLogin.LoginParams params = new SimpleWeituoLogin.LoginParams();
        params.loginType = 2;
        params.needConfirm = true;
        params.message = HexinApplication.getInstance().getString(2131230983);
        BindingManager.getInstance().login(account, false, 2940, params, false);
    }

    @Override
    public void onBackAction() {
        // The title bar's back button first tries the in-page history pop, and only if nothing was
        // popped runs ActionBack.
        StatReporter.reportEvent("fanhui");
        if (!handleBackKey()) {
            MiddlewareProxy.executorAction(new ActionBack(1));
        }
    }

    @Override
    public void notifySyncSucc() {
        // Passes the sync result to the stock list when it exists.
        if (stockListView != null)
            stockListView.notifySyncSucc();
    }

    /**
     * Receives the quote data requested for the given stock codes and hands it to the capital table.
     */
    class HangqingRequest implements DataReceiver {
        /**
         * An empty code means request() sends nothing.
         */
        public String stockCode = "";

        /**
         * Only StuffTableStruct messages are used. virtualAccount is read when each message
         * arrives, and decides whether the data goes to the CapitalTable or to PkManager.
         */
        @Override
        public void receive(Message2 msg) {
            if (msg instanceof StuffTableStruct) {
                if (!virtualAccount) {
                    if (capitalTable != null) {
                        capitalTable.onStuffData(msg);
                    }
                } else {
                    PkManager.getInstance().onData(msg);
                }
            }

        }

        /**
         * Registers this receiver in InstanceRegistry to get a handle for the request on page
         * 2250. If the queue is full, the exception is printed and that request is dropped.
         */
        @Override
        public void request() {
            if (!"".equals(stockCode)) {
                try {
                    MiddlewareProxy.request(2250, 1307,
                            InstanceRegistry.register(this), stockCode,
                            true, false);
                } catch (QueueFullException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
