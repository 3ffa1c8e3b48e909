/*
 * Shows an account summary screen: a header of account figures, a position bar with a percentage
 * caption, and a three-tab list held by tabContentView. onPageFinishInflate binds the fixed views
 * and inflates one of two header layouts. onForeground re-themes the screen and checks the login
 * state of account type 119. A title tap or a login response with status 2 or 6 runs clearData,
 * resetValues and refreshData in that order, which blanks the header and requests fresh data.
 * updateRZRQView keeps partial results in string fields across calls and writes the header only
 * once all seven values are known.
 */
package com.evtanix.android.weituo.rzrq;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.DragableListViewItemExt;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ButtonBar;
import com.evtanix.android.weituo.component.ZcfZTabContentView;
import com.evtanix.android.weituo.rzrq.view.RzrqChiCangTitleView;
import com.evtanix.android.weituo.rzrq.view.RzrqListNestedScrollView;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AccountTypeChecker;
import unnamed.ActionRequest;
import unnamed.AccountManager;
import unnamed.PageLifecycle;
import unnamed.ComponentContainer;
import unnamed.TitleStruct;
import unnamed.ResponseInfo;
import unnamed.ListUtils;
import unnamed.TitleStructBuilder;
import unnamed.DialogFactory2;
import unnamed.RzrqManager;
import unnamed.CapitalSwitchHelper;
import unnamed.ViewLifecycleHelper;
import unnamed.ChiCangCallback;
import unnamed.RefreshHandler;
import unnamed.TitleBarListener;
import unnamed.TradeActionHelper;
import unnamed.CreditAccountInfo;
import unnamed.MarginAccountInfo;
import unnamed.AccountInfo;
import unnamed.TitleClickHandler;
import unnamed.AccountFactory;
import unnamed.DataRequester;
import unnamed.IndexedPageRequest;
import unnamed.ReportEvent;
import unnamed.UiThreadHelper2;
import unnamed.PageNavigator;
import unnamed.BaseMessage;
import unnamed.ResourceUtil;
import unnamed.Statistics;
import unnamed.Logger;
import unnamed.FundTextUtils;
import unnamed.NumberStringUtil;
import unnamed.CacheManager;
import unnamed.ColumnModel;
import unnamed.TabInfo;

/**
 * Acts as the callback target for several components: the page host drives the PageLifecycle and
 * ComponentContainer methods, tabContentView calls onModelUpdate, the nested scroll view calls
 * onShowListHeader, and the right title view calls onTitleChange.
 */
public class RZRQZcfzTable extends RelativeLayout implements View.OnClickListener, PageLifecycle, ComponentContainer, RzrqChiCangTitleView.OnTitleChangeListener,
        RzrqListNestedScrollView.HeaderVisibilityListener,ChiCangCallback {
    private LinearLayout tabBarLayout;
    private RelativeLayout feedbackButton;
    private RelativeLayout titleBarContainer;
    private RelativeLayout titleBarView;
    private TextView titleView1;
    private TextView titleView2;
    private TextView availableValueView;
    private TextView financingBalanceValueView;
    private TextView financingRepayValueView;
    private TextView shortBalanceValueView;
    private TextView shortRepayValueView;
    private TextView marketValueSecondView;
    private TextView marketValueView;
    private TextView shortMarketValueView;
    private TextView netDebtValueView;
    private TextView financingBalanceView;
    private TextView financingRepayLabelView;
    private TextView shortBalanceLabelView;
    private TextView shortRepayLabelView;
    private TextView marketValueLabelView;
    private TextView shortMarketValueLabelView;
    private TextView netDebtLabelView;
    private TextView labelView1;
    private TextView netDebtLabelSecondView;
    private View dividerView;
    private View contentView;
    /**
     * Built lazily by getCommonRefreshClickHandler and destroyed in onRemove.
     */
    protected RefreshHandler refreshHandler;
    private ZcfZTabContentView tabContentView;
    private DragableListViewItemExt listItemView;
    private RzrqChiCangTitleView chiCangTitleLeft;
    private RzrqChiCangTitleView chiCangTitleRight;
    private LinearLayout selectedTitleBar;
    private RzrqListNestedScrollView listNestedScrollView;
    private RelativeLayout cangweiBarContainer;
    private View cangweiBar;
    private TextView cangweiText;
    private ViewLifecycleHelper lifecycleHelper;
    /**
     * These cached strings keep their values between updateRZRQView calls, so a map that lacks
     * some keys can still complete the set. resetValues sets them all back to null.
     */
    private String financingBalance;
    private String financingRepay;
    private String shortBalance;
    private String shortRepay;
    private String netDebt;
    private String shortMarketValue = null;
    private String marketValue = null;
    private TitleStructBuilder titleStructBuilder = new TitleStructBuilder();

    /**
     * Passed to checkRefreshInterval to throttle manual refreshes, and set only after a refresh is
     * allowed. It starts at 0 before any refresh.
     */
    private long lastRefreshTime = 0;
    /**
     * Only entries 3 (2125) and 5 (2147) are read, as map keys in updateRZRQView.
     */
    final int[] columnIds = {2103, 2102, 2117, 2125, 2124, 2147, 2121, 3616};
    /**
     * Negative means no value. In that case the caption shows "--" and the bar is zero width. The
     * value is set through updateTotalCangwei and reset to -1 by clearData.
     */
    private double cangweiPercent = -1;
    /**
     * Records which header layout is currently inflated. Callers compare it with RzrqManager's
     * mode and re-inflate only when the two differ.
     */
    private boolean isSimpleLayout = false;

    public RZRQZcfzTable(Context context) {
        super(context);
    }

    public RZRQZcfzTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RZRQZcfzTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // The title is cleared before each build, so the struct is rebuilt from scratch on every
        // call.
        titleStructBuilder.setTitle((String) null);
        return titleStructBuilder.build(getContext(), titleBarListener, titleClickHandler, getCommonRefreshClickHandler());
    }

    /**
     * Creates the handler once and reuses it afterwards. A click does nothing unless the interval
     * check passes. canRefresh returns true whenever tabContentView reports that it can refresh,
     * and otherwise falls back to the base class.
     */
    private RefreshHandler getCommonRefreshClickHandler() {
        if (refreshHandler == null) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (RzrqManager.getInstance().checkRefreshInterval(lastRefreshTime)) {
                        Statistics.reportClick(1, "refresh", null);
                        if (tabContentView != null) {
                            // The dryk data request always runs, but the selected tab is refreshed
                            // only when it is not tab 0.
                            tabContentView.startRequestDrykData();
                        }
                        if (tabContentView != null && tabContentView.getSelectIndex() != 0) {
                            tabContentView.refresh();
                        }
                        lastRefreshTime = CapitalSwitchHelper.getInstance().getCurrentTime();
                    }
                }
            };
            refreshHandler = new RefreshHandler(listener) {
                @Override
                public boolean canRefresh() {
                    if (tabContentView != null && tabContentView.canRefresh()) {
                        return true;
                    }

                    return super.canRefresh();
                }
            };
        }

        return refreshHandler;
    }

    /**
     * Looks up account type 119. If it is a credit account, a margin account, or another supported
     * type, the handler blanks and reloads the screen, rebuilds the title bar, and then makes that
     * account current. Any other result, including null, opens the login page.
     */
    TitleClickHandler titleClickHandler = new TitleClickHandler() {
        @Override
        public void onClick() {
            final AccountInfo accountInfo = AccountFactory.getAccount(119);
            if (accountInfo instanceof CreditAccountInfo || accountInfo instanceof MarginAccountInfo || AccountTypeChecker.isSupportedAccount(accountInfo)) {
                // clearData also empties the tab content and the position bar. resetValues nulls
                // the cached strings so that stale values cannot complete the next set.
                // refreshData requests new data. Both resets are needed because each covers views
                // the other leaves alone.
                clearData();
                resetValues();
                refreshData();
                if (tabContentView != null && tabContentView.getSelectIndex() != 0) {
                    tabContentView.refresh();
                }
                //设置标题栏
                if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBarHost() != null) {
                    MiddlewareProxy.getUiManager().getTitleBarHost().setTitleBarStruct(getTitleStruct(), null);
                }
                AccountManager.getInstance().setCurrentAccount(accountInfo);
            } else {
                jumpToLogin();
            }
        }
    };

    /**
     * Passed to the title struct and to the login request in checkRzrqState. It reacts only in
     * onResponse: status 2 or 6 reloads the screen on the UI thread, while any other status or a
     * null responseInfo opens the login page.
     */
    private TitleBarListener titleBarListener = new TitleBarListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResponse(String code, String message, ResponseInfo responseInfo) {
            if (responseInfo != null && (responseInfo.status == 2 || responseInfo.status == 6)) {
                UiThreadHelper2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearData();
                        resetValues();
                        refreshData();
                        if (tabContentView != null && tabContentView.getSelectIndex() != 0) {
                            tabContentView.refresh();
                        }
                        //设置标题栏
                        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBarHost() != null) {
                            MiddlewareProxy.getUiManager().getTitleBarHost().setTitleBarStruct(getTitleStruct(), null);
                        }

                    }
                });
            } else {
                // Posting to the main looper keeps jumpToLogin on the main thread whatever thread
                // delivered the response.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        jumpToLogin();
                    }
                });
            }
        }

        @Override
        public void onError(String code, String message, ResponseInfo responseInfo) {

        }

        @Override
        public void onMessage(BaseMessage message, ResponseInfo responseInfo) {

        }
    };

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
        // Only the root and content backgrounds are themed here. The full theme pass is
        // applyTheme, called from onForeground.
        setBackgroundColor(ThemeManager.getColor(getContext(), 2131102283));
        if (contentView != null) {
            contentView.setBackgroundColor(ThemeManager.getColor(getContext(), 2131100020));
        }
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    /**
     * initView must run first because refreshLayout needs titleBarContainer and inflates the
     * header into it. lifecycleHelper is created here and later used by onBackground and
     * onForeground.
     */
    @Override
    public void onPageFinishInflate() {
        initView();
        lifecycleHelper = new ViewLifecycleHelper();
        isSimpleLayout = RzrqManager.getInstance().isSimpleMode();
        refreshLayout();
    }

    /**
     * Replaces the header. It removes the old one, inflates one of two layouts according to
     * isSimpleLayout, adds it at full width, and rebinds every header field to the new views. The
     * new views show the layout's own text until resetValues or updateRZRQView writes to them.
     */
    private void refreshLayout() {
        if (titleBarContainer != null) {
            titleBarContainer.removeAllViews();
            titleBarView = isSimpleLayout ? (RelativeLayout) LayoutInflater.from(getContext()).inflate(2131495027, null) :
                    (RelativeLayout) LayoutInflater.from(getContext()).inflate(2131495028, null);
            titleBarContainer.addView(titleBarView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bindViews();
        }
    }

    /**
     * Ignores repeated equal values. The bar and caption update is posted, so it runs on the
     * view's thread after pending layout, when cangweiBarContainer has a measured width.
     */
    public void updateTotalCangwei(double value) {
        if (cangweiPercent != value) {
            cangweiPercent = value;
            post(new Runnable() {
                @Override
                public void run() {
                    updateCangweiBar();
                    updateCangweiText();
                }
            });
        }
    }

    private void updateCangweiBar() {
        if (cangweiBar != null && cangweiBarContainer != null) {
            cangweiBar.setBackgroundColor(ThemeManager.getColor(getContext(), 2131100807));
            ViewGroup.LayoutParams layoutParams = cangweiBar.getLayoutParams();
            if (cangweiPercent >= 0) {
                // Example: a container 400 px wide with cangweiPercent 37.5 gives (int)(400 * 37.5
                // / 100) = 150 px. The cast truncates toward zero.
                layoutParams.width = (int)(cangweiBarContainer.getWidth() * cangweiPercent / 100.0);
            } else {
                layoutParams.width = 0;
            }
            cangweiBar.setLayoutParams(layoutParams);
        }
    }

    /**
     * Colours the first two characters with one theme colour and characters 3 to the end with
     * another, leaving the character at index 2 in the default colour. The formatted string must
     * be at least three characters long, because setSpan rejects an end past the length.
     */
    private void updateCangweiText() {
        if (cangweiText != null) {
            String textString = getTotalCangweiString();
            SpannableString sp = new SpannableString(textString);
            ForegroundColorSpan span1 = new ForegroundColorSpan(
                    ThemeManager.getColor(getContext(), 2131100787));
            ForegroundColorSpan span2 = new ForegroundColorSpan(
                    ThemeManager.getColor(getContext(), 2131100774));
            sp.setSpan(span1, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(span2, 3, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            cangweiText.setText(sp);
        }
    }

    /**
     * A negative value fills the format with "--". Exactly 0 or 100 is printed as an integer, so
     * 100.0 becomes "100%". Every other value uses Java's double text, so 37.5 gives "37.5%" and
     * 50.0 gives "50.0%".
     */
    private String getTotalCangweiString() {
        String format = getResources().getString(2131826272);
        if (cangweiPercent < 0) {
            return String.format(format, "--");
        } else {
            return (cangweiPercent == 0 || cangweiPercent == 100) ? String.format(format, ((int)cangweiPercent) + "%") : String.format(format, cangweiPercent + "%");
        }
    }

    public int OnNotifyProcess(String value) {

        return 0;
    }

    /**
     * Forwards the pause to the tab content and lifecycle helper. It then saves the selected index
     * of the ButtonBar found in the parent, so that tab can be restored, and clears the shared
     * CacheManager.
     */
    @Override
    public void onBackground() {
        if (tabContentView != null) {
            tabContentView.onBackground();
        }

        lifecycleHelper.onBackground();

        if (getParent() != null) {
            ButtonBar bar = (ButtonBar) ((ViewGroup) getParent()).findViewById(2131300913);
            if (MiddlewareProxy.getmRuntimeDataManager() != null && bar != null) {
                MiddlewareProxy.getmRuntimeDataManager().setSelectedTabIndex(bar.getSelectedIndex());
            }
        }
        CacheManager.getInstance().clear();
    }

    /**
     * The layout is re-inflated before applyTheme because applyTheme colours the header views that
     * refreshLayout rebinds. The bar and caption are redrawn from the stored percent, and the
     * login state is checked again on every foreground.
     */
    @Override
    public void onForeground() {
        boolean isSimpleModel = RzrqManager.getInstance().isSimpleMode();
        if (isSimpleLayout != isSimpleModel) {
            isSimpleLayout = isSimpleModel;
            refreshLayout();
        }
        applyTheme();
        updateCangweiBar();
        updateCangweiText();
        checkRzrqState();
        if (chiCangTitleLeft != null && chiCangTitleRight != null) {
            chiCangTitleLeft.onForeground();
            chiCangTitleLeft.initTheme();
            chiCangTitleRight.initTheme();
        }


        lifecycleHelper.onForeground();
    }

    /**
     * With no account of type 119, it fires action 2602 with its flag set. With an account that is
     * not logged in, it requests a login whose response is handled by titleBarListener and can
     * trigger a reload.
     */
    private void checkRzrqState() {
        AccountInfo accountInfo = AccountFactory.getAccount(119);
        if (accountInfo == null) {
            ActionRequest  request = new ActionRequest(0, 2602);
            request.setFlag(true);
            MiddlewareProxy.executorAction(request);
        } else {
            if (!TradeActionHelper.INSTANCE.isLoggedIn(accountInfo)) {
                DataRequester.requestLogin(true, false, titleBarListener, 1, true);
            }
        }
    }



    /**
     * Nulls every cached value so updateRZRQView must collect a complete set again. It writes "--"
     * in the default colour to the header views, including availableValueView and
     * shortMarketValueView, which clearData does not touch.
     */
    private void resetValues() {
        netDebt = null;
        financingBalance = null;
        financingRepay = null;
        shortBalance = null;
        shortRepay = null;
        marketValue = null;
        shortMarketValue = null;
        availableValueView.setText("--");
        availableValueView.setTextColor(ThemeManager.getColor(getContext(), 2131102013));
        netDebtValueView.setText("--");
        netDebtValueView.setTextColor(ThemeManager.getColor(getContext(), 2131102013));
        financingBalanceValueView.setText("--");
        financingBalanceValueView.setTextColor(ThemeManager.getColor(getContext(), 2131102013));
        financingRepayValueView.setText("--");
        financingRepayValueView.setTextColor(ThemeManager.getColor(getContext(), 2131102013));
        shortBalanceValueView.setText("--");
        shortBalanceValueView.setTextColor(ThemeManager.getColor(getContext(), 2131102013));
        shortRepayValueView.setText("--");
        shortRepayValueView.setTextColor(ThemeManager.getColor(getContext(), 2131102013));
        marketValueSecondView.setText("--");
        marketValueSecondView.setTextColor(ThemeManager.getColor(getContext(), 2131102013));
        marketValueView.setText("--");
        marketValueView.setTextColor(ThemeManager.getColor(getContext(), 2131102013));
        shortMarketValueView.setText("--");
        shortMarketValueView.setTextColor(ThemeManager.getColor(getContext(), 2131102013));
    }

    /**
     * Drops the tab content's extra view and dryk item and requests dryk data again. It then
     * re-inflates the header if the mode changed, and re-themes.
     */
    private void refreshData() {
        if (tabContentView != null) {
            tabContentView.removeExDataView();
            tabContentView.resetDrykItem();
            tabContentView.startRequestDrykData();
        }
        boolean isSimplaModel = RzrqManager.getInstance().isSimpleMode();
        if (isSimpleLayout != isSimplaModel) {
            isSimpleLayout = isSimplaModel;
            refreshLayout();
        }
        applyTheme();
    }

    /**
     * Tears down the tab content, releases the title builder, and destroys the refresh handler if
     * one was ever created.
     */
    @Override
    public void onRemove() {
        if (tabContentView != null) {
            tabContentView.onRemove();
            tabContentView.clearAll();
        }

        titleStructBuilder.release();
        if (refreshHandler != null) {
            refreshHandler.destroy();
        }
    }

    @Override
    public void onActivity() {
        if (chiCangTitleLeft != null) {
            chiCangTitleLeft.onActivity();
        }
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(EQParam param) {

    }

    /**
     * Handles three views. The feedback button reports a jump and opens page 2834. The two header
     * views whose listeners bindViews attaches either open a browser page or show a dialog. The
     * header views are compared by id because refreshLayout replaces them.
     */
    @Override
    public void onClick(View v) {
        if (feedbackButton == v) {
            Statistics.reportPageJump("fuzhai", new ReportEvent(String.valueOf(2834)));
            IndexedPageRequest request = new IndexedPageRequest(1, 2834, 0);
            MiddlewareProxy.executorAction(request);
        } else if (2131299056 == v.getId()) {
            AccountInfo crAccountInfo = AccountFactory.getAccount(119);
            String infoStr = "";
            if (null != crAccountInfo) {
                infoStr = crAccountInfo.getAccountId();
            }

            // The format's placeholder is filled with the account id, or with an empty id when no
            // account of type 119 exists. The result is opened through action 2833.
            String url = String.format(getResources().getString(2131824960), infoStr);
            ActionRequest actionRequest = new ActionRequest(1, 2833);
            actionRequest.setParam(new EQParam(19, CommonBrowserLayout.createCommonBrowserEnity(getResources().getString(2131824964), url)));
            MiddlewareProxy.executorAction(actionRequest);
        } else if (2131299932 == v.getId()) {
            Statistics.reportClickEvent(1, "dryk", null, true);
            showDialog(getResources().getString(2131826107), getResources().getString(2131826108));
        }
    }

    /**
     * Builds a dialog with one button text and wires the close view to dismiss it. Any exception
     * from show is logged rather than thrown.
     */
    private void showDialog(String title, String content) {
        final Dialog dialog = DialogFactory2.createDialog(getContext(), title, content, null, null, getResources().getString(2131820957));
        if (dialog != null) {
            View closeButton = dialog.findViewById(2131301068);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            try {
                dialog.show();
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
        }
    }

    /**
     * Must run after every inflation in refreshLayout, because all these fields point into the
     * current titleBarView. It also reattaches the click listeners for the two header views that
     * onClick checks by id.
     */
    private void bindViews() {
        financingBalanceView = (TextView) titleBarView.findViewById(2131297277);
        financingBalanceValueView = (TextView) titleBarView.findViewById(2131297279);
        marketValueLabelView = (TextView) titleBarView.findViewById(2131303354);
        marketValueView = (TextView) titleBarView.findViewById(2131303355);
        shortMarketValueLabelView = (TextView) titleBarView.findViewById(2131303265);
        shortMarketValueView = (TextView) titleBarView.findViewById(2131303266);
        shortBalanceLabelView = (TextView) titleBarView.findViewById(2131303335);
        shortBalanceValueView = (TextView) titleBarView.findViewById(2131303337);
        netDebtLabelView = (TextView) titleBarView.findViewById(2131303350);
        marketValueSecondView = (TextView) titleBarView.findViewById(2131303351);
        netDebtLabelSecondView = (TextView) titleBarView.findViewById(2131300927);
        netDebtValueView = (TextView) titleBarView.findViewById(2131300928);
        labelView1 = (TextView) titleBarView.findViewById(2131296565);
        availableValueView = (TextView) titleBarView.findViewById(2131296572);
        financingRepayLabelView = (TextView) titleBarView.findViewById(2131296566);
        financingRepayValueView = (TextView) titleBarView.findViewById(2131296567);
        shortRepayLabelView = (TextView) titleBarView.findViewById(2131303345);
        shortRepayValueView = (TextView) titleBarView.findViewById(2131303349);
        titleBarView.findViewById(2131299056).setOnClickListener(this);
        titleBarView.findViewById(2131299932).setOnClickListener(this);
    }

    /**
     * Needs initView and bindViews to have run first, since it dereferences their fields. Label
     * views get one colour and value views another. marketValueView and shortMarketValueView are
     * recoloured only while they show "--".
     */
    private void applyTheme() {
        final int feedbackImgId = ThemeManager.getDrawableRes(getContext(), 2131234119);
        setBackgroundColor(ThemeManager.getColor(getContext(), 2131102244));
        findViewById(2131302531).setBackgroundColor(ThemeManager.getColor(getContext(), 2131102283));
        findViewById(2131298015).setBackgroundColor(ThemeManager.getColor(getContext(), 2131102143));
        findViewById(2131298010).setBackgroundColor(ThemeManager.getColor(getContext(), 2131102143));
        findViewById(2131297961).setBackgroundColor(ThemeManager.getColor(getContext(), 2131102143));
        findViewById(2131300101).setBackgroundColor(ThemeManager.getColor(getContext(), 2131102244));
        feedbackButton.setBackgroundResource(feedbackImgId);
        tabBarLayout.setBackgroundColor(ResourceUtil.getColor(getContext(), 2131102244));
        final int labelTextColor = ThemeManager.getColor(getContext(), 2131102024);
        final int textColor = ThemeManager.getColor(getContext(), 2131102013);
        financingBalanceView.setTextColor(labelTextColor);
        financingRepayLabelView.setTextColor(labelTextColor);
        shortBalanceLabelView.setTextColor(labelTextColor);
        shortRepayLabelView.setTextColor(labelTextColor);
        marketValueLabelView.setTextColor(labelTextColor);
        shortMarketValueLabelView.setTextColor(labelTextColor);
        netDebtLabelSecondView.setTextColor(labelTextColor);
        netDebtLabelView.setTextColor(labelTextColor);
        financingRepayValueView.setTextColor(textColor);
        availableValueView.setTextColor(textColor);
        netDebtValueView.setTextColor(textColor);
        shortBalanceValueView.setTextColor(textColor);
        shortRepayValueView.setTextColor(textColor);
        marketValueSecondView.setTextColor(textColor);
        // values that are already filled keep their own colour
        if ("--".equals(shortMarketValueView.getText().toString())) {
            shortMarketValueView.setTextColor(textColor);
        }
        if ("--".equals(marketValueView.getText().toString())) {
            marketValueView.setTextColor(textColor);
        }
        financingBalanceValueView.setTextColor(textColor);

        labelView1.setTextColor(labelTextColor);
        titleView1.setTextColor(labelTextColor);
        titleView2.setTextColor(labelTextColor);
        int dividerColor = ThemeManager.getColor(getContext(), 2131102285);
        dividerView.setBackgroundColor(dividerColor);
        findViewById(2131297896).setBackgroundColor(ResourceUtil.getColor(getContext(), 2131099699));
        cangweiBarContainer.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131235090));
        if (listItemView != null) {
            listItemView.setBackgroundColorResId(2131102244);
            listItemView.initTheme();
            listItemView.setBottomDividerColor(2131102143);
            listItemView.seTopDividerColor(2131102143);
        }
        selectedTitleBar.setBackgroundColor(ThemeManager.getColor(getContext(), 2131102244));
    }

    public void initView() {
        // Binds the views that do not change with the header layout. The header views are bound
        // later, by bindViews.
        tabBarLayout = (LinearLayout) findViewById(2131296801);
        feedbackButton = (RelativeLayout) findViewById(2131300197);
        feedbackButton.setOnClickListener(this);
        titleBarContainer = (RelativeLayout) findViewById(2131300101);
        titleView1 = (TextView) findViewById(2131303034);
        titleView2 = (TextView) findViewById(2131303048);
        dividerView = findViewById(2131297891);
        contentView = findViewById(com.evtanix.busannocore.R.id.content);
        selectedTitleBar = (LinearLayout) findViewById(2131303292);
        // Stays hidden until onShowListHeader reports a sticky header on a tab other than 0.
        selectedTitleBar.setVisibility(INVISIBLE);
        chiCangTitleLeft = (RzrqChiCangTitleView) findViewById(2131302857);
        chiCangTitleRight = (RzrqChiCangTitleView) findViewById(2131303300);
        tabContentView = (ZcfZTabContentView) findViewById(2131302909);
        tabContentView.setOnModelUpdateListener(this);
        listNestedScrollView = (RzrqListNestedScrollView) findViewById(2131302114);
        // The scroll view receives tabBarLayout and reports header visibility back to
        // onShowListHeader.
        listNestedScrollView.setOnShowListHeaderListener(tabBarLayout, this);
        listItemView = (DragableListViewItemExt) findViewById(2131299009);
        if (listItemView != null) {
            listItemView.setFontType(5);
            listItemView.setSortable(false);
        }
        // setupTabs passes tabContentView and listNestedScrollView on, so it must come after both
        // are found. The listeners on the title views are set only after the tabs exist.
        setupTabs();
        chiCangTitleRight.setTabClickListener(tabContentView);
        chiCangTitleRight.setTitleChangeListener(this);
        chiCangTitleLeft.setTabClickListener(tabContentView);
        cangweiBarContainer = (RelativeLayout) findViewById(2131303333);
        cangweiBar = findViewById(2131303332);
        cangweiText = (TextView) findViewById(2131303334);
    }

    /**
     * Registers three tabs keyed xy, rz and rq, in that order, with 0 as the starting index.
     */
    private void setupTabs() {
        List<TabInfo> tabInfos = new ArrayList<TabInfo>();
        TabInfo xy = new TabInfo();
        xy.setKey("xy");
        TabInfo rz = new TabInfo();
        rz.setKey("rz");
        TabInfo rq = new TabInfo();
        rq.setKey("rq");
        tabInfos.add(xy);
        tabInfos.add(rz);
        tabInfos.add(rq);
        // Uses the same id as tabBarLayout, so the divider passed on is that same layout.
        View divider = findViewById(2131296801);
        RelativeLayout container = (RelativeLayout) findViewById(2131297047);
        tabContentView.initView(this, container, listNestedScrollView, 0, divider, tabInfos);
    }

    private void jumpToLogin() {
        PageNavigator.getInstance().showLoginPage(getContext(), 3, null, 1, "");
    }

    /**
     * Returns the text after the first newline and before any second one. Example:
     * "label\n1,234.50" gives "1,234.50", and "a\nb\nc" gives "b". Null input, or text without a
     * newline, gives null.
     */
    private String extractSecondLine(String text) {
        if (text != null) {
            String[] strArray = text.split("\n");
            if (strArray.length > 1) {
                return strArray[1];
            }
        }

        return null;
    }

    /**
     * Writes "--" to the header values without recolouring them and without clearing the cached
     * strings, which is why callers follow it with resetValues. It also empties the tab content
     * and redraws the bar and caption with -1.
     */
    private void clearData() {
        financingBalanceValueView.setText("--");
        financingRepayValueView.setText("--");
        marketValueView.setText("--");
        shortBalanceValueView.setText("--");
        shortRepayValueView.setText("--");
        marketValueSecondView.setText("--");
        netDebtValueView.setText("--");
        tabContentView.clear();

        cangweiPercent = -1;
        updateCangweiBar();
        updateCangweiText();
    }

    @Override
    public void onModelUpdate(ColumnModel model, final ColumnDragableListView listView, int offsetX) {
        if (model != null && listView != null) {
            listItemView.setFixColumnVisisble(true);
            listItemView.setModel(model);
            listItemView.setValues(model.getHeaderNames(), model.getHeaderColors());
            listItemView.getScrollableView().scrollTo(offsetX, listItemView.getScrollY());
            listView.addScrollableListItems(listItemView);
        }
    }

    /**
     * Copies the right title view's selection onto the left one so both highlight the same tab.
     */
    @Override
    public void onTitleChange(int index) {
        if (chiCangTitleLeft != null) {
            chiCangTitleLeft.setSelectedItemColor(index);
        }
    }

    /**
     * The duplicate title bar is shown only when the header is sticky and a tab other than 0 is
     * selected. Its highlight is synced to that tab before it becomes visible.
     */
    @Override
    public void onShowListHeader(boolean isSticky) {
        if (isSticky && tabContentView.getSelectIndex() != 0) {
            chiCangTitleRight.setSelectedItemColor(tabContentView.getSelectIndex());
            selectedTitleBar.setVisibility(VISIBLE);
        } else {
            selectedTitleBar.setVisibility(INVISIBLE);
        }
    }

    /**
     * Values under keys 36883 and 36874 through 36881 arrive as multi-line text, and only the
     * second line is kept. The values under columnIds[3] and columnIds[5] are taken whole. A key
     * that is missing or single-line leaves the earlier cached value unchanged.
     */
    public void updateRZRQView(Map<Integer, String> dataMap) {
        if (dataMap != null) {
            String availableValue = dataMap.get(36883);
            if (availableValue != null) {
                Logger.debug("availableValue", availableValue);
            }
            // The available value is written as soon as it arrives, independently of the
            // complete-set check below.
            String availValue = extractSecondLine(availableValue);
            if (availValue != null) {
                int colorAvail = ThemeManager.getColor(getContext(), 2131102013);
                availableValueView.setText(availValue);
                availableValueView.setTextColor(colorAvail);
            }

            String value = extractSecondLine(dataMap.get(36874));
            if (value != null) {
                this.financingBalance = value;
            }

            String value2 = extractSecondLine(dataMap.get(36875));
            if (value2 != null) {
                this.financingRepay = value2;
            }

            String value3 = extractSecondLine(dataMap.get(36876));
            if (value3 != null) {
                this.shortBalance = value3;
            }

            String  value4 = extractSecondLine(dataMap.get(36877));
            if (value4 != null) {
                this.shortRepay = value4;
            }

            String value5 = extractSecondLine(dataMap.get(36881));
            if (value5 != null) {
                this.shortMarketValue = value5;
            }

            // difference of the two amounts, thousands separators removed
            if (this.shortBalance != null && this.shortRepay != null) {
                String value_1 = this.shortBalance.replace(",", "");
                String value_2 = this.shortRepay.replace(",", "");
                // Example: "1,200.50" and "200.25" give 1000.25, printed as "1000.25". 1000.5
                // minus 0.5 prints as "1000", because the pattern drops trailing zeros and has no
                // grouping. A non-numeric value such as "--" makes parseDouble throw
                // NumberFormatException.
                this.netDebt = new DecimalFormat("###.##").format(Double.parseDouble(value_1) - Double.parseDouble(value_2));
            }

            String value6 = dataMap.get(this.columnIds[3]);
            if (value6 != null) {
                this.marketValue = value6;
            }

            // When key 2147 is present, it overrides the shortMarketValue taken from key 36881
            // above.
            String value7 = dataMap.get(this.columnIds[5]);
            if (value7 != null) {
                this.shortMarketValue = value7;
            }

            // All seven values must be known before any of these views is written, so a partial
            // update leaves them all as they were.
            if (this.netDebt != null && this.financingBalance != null
                    && this.financingRepay != null && this.shortBalance != null
                    && this.shortRepay != null && this.marketValue != null
                    && this.shortMarketValue != null) {
                netDebtValueView.setText(FundTextUtils.formatAmount(this.netDebt));
                financingBalanceValueView.setText(this.financingBalance);
                financingRepayValueView.setText(this.financingRepay);
                shortBalanceValueView.setText(this.shortBalance);
                shortRepayValueView.setText(this.shortRepay);
                // marketValueSecondView shows marketValue, while marketValueView shows
                // shortMarketValue through setColoredValue, which picks its colour.
                marketValueSecondView.setText(this.marketValue);
                ListUtils.setColoredValue(this.marketValueView, this.shortMarketValue, this.getContext());
            }
        }

        // This runs outside the null check above. updateYValue also accepts a null map.
        updateYValue(dataMap);

    }

    /**
     * When the capital switch is enabled in mode 2, the view shows "--". Otherwise it shows the
     * value under key 1000000 if present, or a placeholder when the map or the key is missing.
     */
    private void updateYValue(Map<Integer, String> dataMap) {
        CapitalSwitchHelper capitalSwitchHelper = CapitalSwitchHelper.getInstance();
        if (capitalSwitchHelper.isEnabled(true) && capitalSwitchHelper.getMode(true) == 2) {
            shortMarketValueView.setText("--");
            shortMarketValueView.setTextColor(ThemeManager.getColor(getContext(), 2131102013));
        } else {
            final String value = dataMap != null ? dataMap.get(1000000) : null;
            if (value != null) {
                showYText(value);
            } else {
                shortMarketValueView.setText(ListUtils.getPlaceholderText());
                shortMarketValueView.setTextColor(ThemeManager.getColor(this
                        .getContext(), 2131102013));
            }
        }
    }


    /**
     * Only numeric text is shown, and the update is posted to the view's thread. Non-numeric text
     * leaves the previous content unchanged.
     */
    private void showYText(final String value) {
        if (value != null &&
                NumberStringUtil.isNumber(value)) {
            post(new Runnable() {
                @Override
                public void run() {
                    ListUtils.setColoredValue(shortMarketValueView,
                            value, getContext());
                }
            });
        }

    }
}
