/*
 * Shows the simulated-trading front page as a scrolling view. On each foreground it themes the
 * widgets, loads the user's simulated accounts and their statistics, and subscribes to a headline
 * banner. request() checks the account, account list and stats cached in the RuntimeDataManager
 * and either reuses them or sends network requests. Each request is an inner DataReceiver2 that
 * registers with InstanceManager for a handle, sends a text body through MiddlewareProxy and
 * unregisters itself when its reply arrives. Replies update that shared cache, start account
 * verification through MoniManager, or post view updates to the handler. onRemove unregisters
 * pending requests, detaches the title-bar refresh button and releases MoniManager.
 */
package com.evtanix.android.weituo.moni;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import unnamed.CbasNames;
import unnamed.UrlConfig;
import unnamed.ComponentPage;
import unnamed.ComponentContainer;
import unnamed.DataReceiver2;
import unnamed.TitleStruct;
import unnamed.CustomToast;
import unnamed.ArrayUtils;
import unnamed.TitleManager;
import unnamed.DialogFactory;
import unnamed.TradeRuleManager;
import unnamed.MoniAccount;
import unnamed.MoniStats;
import unnamed.MoniManager;
import unnamed.Account;
import unnamed.AccountRepository;
import unnamed.LoginYyb;
import unnamed.RuntimeDataManager;
import unnamed.UserInfo;
import unnamed.Request;
import unnamed.RequestWithId;
import unnamed.IndexedPageRequest;
import unnamed.ActionRequest;
import unnamed.ActionParam;
import unnamed.RuntimeParam;
import unnamed.AccountInfo;
import unnamed.FeatureGate;
import unnamed.InstanceManager;
import unnamed.DataStruct;
import unnamed.ResourceMessage;
import unnamed.NoticeMessage;
import unnamed.PageLifecycle;
import unnamed.Statistics;
import unnamed.Logger;
import unnamed.ResponseData;
import unnamed.NumberFormatter;
import unnamed.NetworkUtils;
import unnamed.HeadlineManager;
import unnamed.AccountUtils;
import unnamed.UserChangeListener;

/**
 * 模拟炒股首页
 *
 */
public class WeituoLoginMoni extends ScrollView implements
        ComponentPage, ComponentContainer, View.OnClickListener, View.OnTouchListener, PageLifecycle,
        UserChangeListener {

    /**
     * Prefix for the behavior id recorded when a headline is tapped; the headline's id is appended
     * to it.
     */
    private static final String pageUrl = UrlConfig.PREFIX + "page_yunying";

    /**
     * Supplied through setLoginLayout. onForeground shows it when this page is hidden and hides it
     * when this page is shown; every use checks for null.
     */
    RelativeLayout loginLayout;

    LinearLayout contentLayout;

    RelativeLayout moniLayout;

    ImageView logoImage;

    private RelativeLayout headContainer; // 头条

    private RelativeLayout titleSearchLayout;

    private RotateAnimation refreshAnimation;

    private ImageView refreshImage;

    private View clickZone;

    private TextView divisionNameText;

    private TextView rankText;

    private TextView capitalTitleText;

    private TextView capitalValueText;

    private TextView monthTradesTitleText;

    private TextView monthTradesValueText;

    private TextView successRateTitleText;

    private TextView successRateValueText;

    private TextView totalIncomeTitleText;

    private TextView totalIncomeValueText;

    private TextView monthIncomeTitleText;

    private TextView monthIncomeValueText;

    private TextView weekIncomeTitleText;

    private TextView weekIncomeValueText;

    private TextView headOperatingText;

    private TextView matchManagerText;

    /**
     * Time in milliseconds of the last refresh that actually sent requests. It starts at 0 and is
     * handed to TradeRuleManager.canRefresh to decide whether a new refresh is allowed.
     */
    private long lastRefreshTime = 0L;

    /**
     * Account that the five trade menus act on; onClick ignores menu taps while it is null.
     * request(), applyDefaultAccount and a successful add_user reply set it, and applyAccountList
     * clears it when called with refreshOnEmpty.
     */
    private MoniAccount currentAccount = null;

    /**
     * loadAccountList replaces this reference with the list held by the RuntimeDataManager, so
     * both can be the same object. The clear() in applyAccountList then also empties the cached
     * list until setMoniAccounts stores the rebuilt one.
     */
    private List<MoniAccount> accountList = new ArrayList<MoniAccount>();

    // request
    AddUserRequest addUserRequest = null;

    /**
     * Only the latest instance of each request type is kept, so that onRemove can unregister it
     * from InstanceManager. Creating a new instance drops the reference to the previous one, which
     * then unregisters only itself when its reply arrives.
     */
    QueryAccountRequest queryAccountRequest = null;

    MatchListRequest matchListRequest = null;

    RankStatRequest rankStatRequest = null;

    CapitalRequest capitalRequest = null;

    /**
     * Each of the five trade shortcuts is a container, an icon and a label. onFinishInflate wires
     * the containers to onClick, and applyTheme recolors all three parts.
     */
    private LinearLayout buyMenu;
    private ImageView buyImage;
    private TextView buyText;

    private LinearLayout saleMenu;
    private ImageView saleImage;
    private TextView saleText;

    private LinearLayout withdrawalMenu;
    private ImageView withdrawalImage;
    private TextView withdrawalText;

    private LinearLayout holdingsMenu;
    private ImageView holdingsImage;
    private TextView holdingsText;

    private LinearLayout searchMenu;
    private ImageView searchImage;
    private TextView searchText;

    /**
     * Created on the thread that constructs the view. Replies and headline callbacks post their
     * view work through it.
     */
    private Handler handler = new Handler();

    public WeituoLoginMoni(Context context) {
        super(context);
    }

    public WeituoLoginMoni(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoLoginMoni(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Registers this page for user name changes, so that onNameChanged can drop cached
        // simulated data when the account switches; onRemove unregisters it.
        if (MiddlewareProxy.getUserInfo() != null) {
            MiddlewareProxy.getUserInfo().addUserChangeListener(this);
        }

        contentLayout = (LinearLayout) findViewById(R.id.content_layout);

        moniLayout = (RelativeLayout) findViewById(R.id.moni_layout);
        logoImage = (ImageView) findViewById(R.id.moni_logo_image);
        // The click listener here has no matching case in onClick. Taps on this layout are
        // filtered by the touch listener that applyAccountList installs.
        moniLayout.setOnClickListener(this);

        divisionNameText = (TextView) findViewById(R.id.division_name_text);
        rankText = (TextView) findViewById(R.id.moni_rank_text);
        capitalTitleText = (TextView) findViewById(R.id.capital_title_text);
        capitalValueText = (TextView) findViewById(R.id.capital_value_text);
        monthTradesTitleText = (TextView) findViewById(R.id.month_trades_title_text);
        monthTradesValueText = (TextView) findViewById(R.id.month_trades_value_text);
        successRateTitleText = (TextView) findViewById(R.id.success_rate_title_text);
        successRateValueText = (TextView) findViewById(R.id.success_rate_value_text);
        totalIncomeTitleText = (TextView) findViewById(R.id.total_income_title_text);
        totalIncomeValueText = (TextView) findViewById(R.id.total_income_value_text);
        monthIncomeTitleText = (TextView) findViewById(R.id.month_income_title_text);
        monthIncomeValueText = (TextView) findViewById(R.id.month_income_value_text);
        weekIncomeTitleText = (TextView) findViewById(R.id.week_income_title_text);
        weekIncomeValueText = (TextView) findViewById(R.id.week_income_value_text);

        buyMenu = (LinearLayout) findViewById(R.id.menu_buy);
        buyImage = (ImageView) findViewById(R.id.menu_buy_image);
        buyText = (TextView) findViewById(R.id.menu_buy_text);
        saleMenu = (LinearLayout) findViewById(R.id.menu_sale);
        saleImage = (ImageView) findViewById(R.id.menu_sale_image);
        saleText = (TextView) findViewById(R.id.menu_sale_text);
        withdrawalMenu = (LinearLayout) findViewById(R.id.menu_withdrawal);
        withdrawalImage = (ImageView) findViewById(R.id.menu_withdrawal_image);
        withdrawalText = (TextView) findViewById(R.id.menu_withdrawal_text);
        holdingsMenu = (LinearLayout) findViewById(R.id.menu_holdings);
        holdingsImage = (ImageView) findViewById(R.id.menu_holdings_image);
        holdingsText = (TextView) findViewById(R.id.menu_holdings_text);
        searchMenu = (LinearLayout) findViewById(R.id.menu_search);
        searchImage = (ImageView) findViewById(R.id.menu_search_image);
        searchText = (TextView) findViewById(R.id.menu_search_text);

        headContainer = (RelativeLayout) findViewById(R.id.head_container_layout);// 头条
        headOperatingText = (TextView) findViewById(R.id.head_operating_text);
        matchManagerText = (TextView) findViewById(R.id.match_manager);
        clickZone = findViewById(R.id.img_click_zone);

        // onClick matches these containers by view id, clickZone by reference and the title button
        // by reference.
        buyMenu.setOnClickListener(this);
        saleMenu.setOnClickListener(this);
        withdrawalMenu.setOnClickListener(this);
        holdingsMenu.setOnClickListener(this);
        searchMenu.setOnClickListener(this);
        clickZone.setOnClickListener(this);

        // 初始化刷新动画
        refreshAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The view rotates from 0 to 180 degrees around its center. Each run lasts 250 ms and
        // restarts 80 times, so 81 runs take at most about 20.25 s. A reply or a blocked refresh
        // normally clears it sooner. Fill-after keeps the last rotation applied once it ends.
        refreshAnimation.setInterpolator(new LinearInterpolator());
        refreshAnimation.setDuration(250);
        refreshAnimation.setRepeatCount(80);
        refreshAnimation.setRepeatMode(Animation.RESTART);
        refreshAnimation.setFillAfter(true);
    }

    // 根据用户选择的主题切换颜色
    private void applyTheme() {
        // Theme colors are read fresh on every call, and onForeground calls this each time, so a
        // theme switched elsewhere shows up when the page returns.
        int textDark = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textLight = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_light_color);
        int menuItemBg = ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_firstpage_menu_item_seletor);

        int lineDivider = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        setBackgroundColor(ThemeManager
                .getColor(getContext(), R.color.global_bg));

        rankText.setTextColor(textLight); // 排名:
        divisionNameText.setTextColor(textDark); // 分公司名称

        capitalTitleText.setTextColor(textLight); // 总资产:
        capitalValueText.setTextColor(textDark); // 总资产值
        monthTradesTitleText.setTextColor(textLight); // 本月成交:
        monthTradesValueText.setTextColor(textDark); // 本月成交笔数
        successRateTitleText.setTextColor(textLight); // 胜率:
        successRateValueText.setTextColor(textDark); // 胜率（N%）

        totalIncomeTitleText.setTextColor(textLight); // 总收益率:
        totalIncomeValueText.setTextColor(textDark); // NN.NN%
        monthIncomeTitleText.setTextColor(textLight); // 月收益率:
        monthIncomeValueText.setTextColor(textDark); // NN.NN%
        weekIncomeTitleText.setTextColor(textLight); // 周收益率:
        weekIncomeValueText.setTextColor(textDark); // NN.NN%

        // With keepOriginal true, setPercentText reformats the text each view already shows. For
        // example, "12.5%" has its sign stripped, is recolored by sign and is rewritten with a %
        // suffix. Non-numeric text such as "--" is left unchanged in the normal color.
        setPercentText(totalIncomeValueText, null, true);
        setPercentText(monthIncomeValueText, null, true);
        setPercentText(weekIncomeValueText, null, true);

        moniLayout.setBackgroundResource(menuItemBg);
        buyMenu.setBackgroundResource(menuItemBg);
        saleMenu.setBackgroundResource(menuItemBg);
        withdrawalMenu.setBackgroundResource(menuItemBg);
        holdingsMenu.setBackgroundResource(menuItemBg);
        searchMenu.setBackgroundResource(menuItemBg);

        buyText.setTextColor(textLight); // 买入
        buyImage.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_firstpage_icon_buy));
        saleText.setTextColor(textLight); // 卖出
        saleImage.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_firstpage_icon_sale));
        withdrawalText.setTextColor(textLight); // 撤单
        withdrawalImage.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_firstpage_icon_withdrawal));
        holdingsText.setTextColor(textLight); // 持仓
        holdingsImage.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_firstpage_icon_holdings));
        searchText.setTextColor(textLight); // 查询
        searchImage.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_firstpage_icon_search));

        // The seven divider views are looked up on each call rather than kept in fields.
        findViewById(R.id.line1).setBackgroundColor(lineDivider);
        findViewById(R.id.line2).setBackgroundColor(lineDivider);
        findViewById(R.id.line3).setBackgroundColor(lineDivider);
        findViewById(R.id.line4).setBackgroundColor(lineDivider);
        findViewById(R.id.line5).setBackgroundColor(lineDivider);
        findViewById(R.id.line6).setBackgroundColor(lineDivider);
        findViewById(R.id.line7).setBackgroundColor(lineDivider);

        matchManagerText.setTextColor(ThemeManager.getColor(getContext(), R.color.feedback_reply_content_color));
    }

    /**
     * Must be called before onForeground if the login layout is to be toggled; otherwise the null
     * checks there skip it.
     */
    public void setLoginLayout(RelativeLayout rl) {
        loginLayout = rl;
    }

    /**
     * Loads data for the page. If there is no login branch, the branch has moniEnabled false, or
     * nothing is cached, loadAccountList(true) fetches or reuses the list and verifies its first
     * account. Otherwise the cached account is reused only when its yybName equals the login
     * branch's yybName. In that case its stats are shown from the cache or fetched, and the list
     * is refreshed without verifying. On a name mismatch the path is the same as having no cache.
     */
    public void request() {
        LoginYyb loginYYB = getCurrentLoginYYB();

        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (loginYYB == null ||
                !loginYYB.moniEnabled ||
                mRuntimeDataManager == null ||
                mRuntimeDataManager.getMoniAccount() == null) {
            loadAccountList(true);
        } else {
            MoniAccount account = mRuntimeDataManager.getMoniAccount();
            // Both variables hold yybName values, not ids. TextUtils.equals treats two nulls as
            // equal, so two unnamed branches count as a match.
            String curYybid = account.yybName;
            HashMap<String, MoniStats> stats = mRuntimeDataManager.getMoniStats();
            String currentYybid = loginYYB.yybName;
            if (TextUtils.equals(curYybid, currentYybid)) {
                currentAccount = account;
                // The stats map is keyed by yybId. A missing map or a missing entry triggers both
                // the rank and the capital request.
                if (stats == null || stats.get(account.yybId) == null) {
                    rankStatRequest = new RankStatRequest(currentAccount);
                    rankStatRequest.request();
                    capitalRequest = new CapitalRequest();
                    capitalRequest.request();
                } else {
                    showAccountStats(stats.get(account.yybId), account, true);
                }
                loadAccountList(false);
            } else {
                loadAccountList(true);
            }
        }
    }

    /**
     * Prefers the LoginYyb held by the current account and otherwise looks it up by broker and
     * branch id. Returns null when there is no current account.
     */
    private LoginYyb getCurrentLoginYYB() {
        Account account = AccountRepository.getInstance().getCurrentAccount();
        LoginYyb loginYYB = null;
        if (account != null) {
            loginYYB = account.getLoginYyb();
            if (loginYYB == null) {
                loginYYB = AccountRepository.getInstance().findLoginYyb(account.getBrokerId(),
                        account.getBranchId());
            }
        }
        return loginYYB;
    }

    // 头条
    private void subscribeHeadline() {
        // onForeground calls this on every return, so a new listener is handed over each time.
        // Only the single headline argument is used; the list and group arguments are ignored.
        HeadlineManager.getInstance().requestHeadline(new HeadlineManager.HeadlineListener() {

            @Override
            public void onHeadlineReceived(final HeadlineManager.Headline headline,
                    ArrayList<HeadlineManager.Headline> headlineList,
                    ArrayList<ArrayList<HeadlineManager.Headline>> headlineGroupList) {
                // The callback thread is not fixed by this code, so the view update is posted to
                // the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showHeadline(headline);
                    }
                });

            }
        });
    }

    // 头条
    private void showHeadline(final HeadlineManager.Headline headline) {
        // Text that is null, empty or the literal "null" leaves the banner as it was. A click
        // listener is installed only for a usable url. Type "1" opens the url in a browser page
        // titled with the headline text, and any other type opens it as an app page. Both record
        // pageUrl followed by the headline id.
        if (headline != null) {
            final String text = headline.text;
            if (text != null && !"".equals(text) && !"null".equals(text)) {
                headContainer.requestFocus();
                headOperatingText.setText(text);
                final String url = headline.url;
                final String type = headline.type;
                if (url != null && !"".equals(url) && !"null".equals(url)) {
                    headContainer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("1".equals(type)) {
                                openBrowser(url, text);
                            } else {
                                openPage(url);
                            }

                            MiddlewareProxy.saveBehaviorStr(pageUrl + headline.id);
                        }
                    });
                }
                headContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A non-empty cached list is reused, and with startFirst its element 0 is verified;
     * applyAccountList always puts the default account there. With no cached list,
     * MatchListRequest fetches one and passes startFirst to applyAccountList as refreshOnEmpty.
     */
    private void loadAccountList(boolean startFirst) {
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRuntimeDataManager != null && mRuntimeDataManager.getMoniAccounts() != null
                && mRuntimeDataManager.getMoniAccounts().size() > 0) {
            accountList = mRuntimeDataManager.getMoniAccounts();
            if (startFirst) {
                startVerify(accountList.get(0));
            }
        } else {
            matchListRequest = new MatchListRequest(startFirst);
            matchListRequest.request();
        }
    }

    /**
     * Rebuilds the account list from reply rows keyed by "yybid". Rows with "1" are merged into
     * one account and set as MoniManager's main account. Rows with "27515" are merged into
     * another, and every other row becomes its own entry. The "27515" account, or else the "1"
     * account, goes in front. For example, rows 1, 27515 and 900 give [27515, 900]. Rows 1 and 900
     * give [1, 900]. Rows holding only 900, or no rows, send an AddUserRequest.
     */
    private void applyAccountList(List<HashMap<String, String>> data,
                                  boolean refreshOnEmpty) {
        if (refreshOnEmpty) {
            // Dropping the current account makes menu taps do nothing until an account is set
            // again, for example by applyDefaultAccount after verification.
            currentAccount = null;
        }
        accountList.clear();

        // From now on, a press on the simulated layout is consumed when the user is not logged in;
        // see onTouch.
        moniLayout.setOnTouchListener(WeituoLoginMoni.this);

        boolean reload = false;
        if (ArrayUtils.getSize(data) <= 0) {
            reload = true;
        } else {
            MoniAccount firTmp = null;
            MoniAccount sedTmp = null;

            for (int index = 0, layerSize = data.size(); index < layerSize; ++index) {
                HashMap<String, String> map = data.get(index);
                String yybid = map.get("yybid");
                if ("1".equals(yybid)) // 一公司模拟
                {
                    // The previous merged value is passed back in, so several rows with the same
                    // yybid all feed one account object.
                    firTmp = MoniManager.parseAccount(firTmp, map);

                    MoniManager manager = MoniManager.getInstance();
                    manager.setMainAccount(firTmp);
                } else if ("27515".equals(yybid)) {
                    sedTmp = MoniManager.parseAccount(sedTmp, map);
                } else {
                    MoniAccount account = MoniManager.parseAccount(new MoniAccount(), map);
                    accountList.add(account);
                }
            }

            if (sedTmp == null) {
                sedTmp = firTmp;
            }

            if (sedTmp == null) {
                reload = true;
            } else {
                // Index 0 holds the default account that loadAccountList(true) verifies on later
                // calls.
                accountList.add(0, sedTmp);

                RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (mRuntimeDataManager != null) {
                    mRuntimeDataManager.setMoniAccounts(accountList);
                }

                // Verification and the default-behavior record happen only on refreshOnEmpty. The
                // title and logo are set in every case.
                if (refreshOnEmpty) {
                    startVerify(sedTmp);
                    saveDefaultBehavior(sedTmp);
                }

                setDefaultMoniView(sedTmp);
            }
        }

        // 数据为0时，重新开户
        if (reload) {
            addUserRequest = new AddUserRequest();
            addUserRequest.request();
        }
    }

    /**
     * The three checks are independent rather than else-if. The title button refreshes, and
     * clickZone records a statistic and fires its action. The menus act only with a current
     * account. Each menu id maps to a request index for buildTradeRequest and a behavior suffix;
     * for example, menu_sale gives 2604 and "maichu". Any other view gives a null request, so
     * nothing is dispatched.
     */
    @Override
    public void onClick(View v) {
        if (v == titleSearchLayout) {
            refresh();
        }

        if (v == clickZone) {
            Statistics.record(CbasNames.MONI_PAGE_CLICK);
            MiddlewareProxy.executorAction(new RequestWithId(1, 2945));
        }

        if (currentAccount != null) {
            int reqid;
            ActionRequest request = null;
            switch (v.getId()) {
                case R.id.menu_buy:
                    reqid = 2682;
                    request = buildTradeRequest(reqid);
                    saveMenuBehavior(currentAccount, "mairu");
                    break;
                case R.id.menu_sale:
                    reqid = 2604;
                    request = buildTradeRequest(reqid);
                    saveMenuBehavior(currentAccount, "maichu");
                    break;
                case R.id.menu_holdings:
                    reqid = 2605;
                    request = buildTradeRequest(reqid);
                    saveMenuBehavior(currentAccount, "chicang");
                    break;
                case R.id.menu_withdrawal:
                    reqid = 2683;
                    request = buildTradeRequest(reqid);
                    saveMenuBehavior(currentAccount, "chedan");
                    break;
                case R.id.menu_search:
                    reqid = 2698;
                    request = buildTradeRequest(reqid);
                    saveMenuBehavior(currentAccount, "chaxun");
                    break;
                default:

                    break;
            }
            if (request != null) {
                MiddlewareProxy.executorAction(request);
            }
        }
    }

    /**
     * Records the tap and restarts the spinner only when the network is available. It empties the
     * cached list and stats but keeps the cached account, so request() fetches both again. The
     * caches are cleared before the rate check, so even a blocked tap leaves them empty for the
     * next request().
     */
    private void refresh() {
        MiddlewareProxy.saveBehaviorStr("page_moni_refresh");

        // Clearing first makes a running rotation start again from 0 degrees instead of
        // continuing.
        refreshImage.clearAnimation();
        if (NetworkUtils.isNetworkAvailable()) // 网络断开时无需添加动画
        {
            refreshImage.startAnimation(refreshAnimation);
        }

        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRuntimeDataManager != null) {
            mRuntimeDataManager.setMoniAccounts((List<MoniAccount>) null);
            mRuntimeDataManager.setMoniStats((HashMap<String, MoniStats>) null);
        }

        // TradeRuleManager decides from the previous timestamp. lastRefreshTime advances only when a
        // request was actually sent, so a blocked tap does not push the next allowed refresh
        // further away.
        if (TradeRuleManager.getInstance().canRefresh(lastRefreshTime)) {
            request();
            lastRefreshTime = System.currentTimeMillis();
        } else {
            refreshImage.clearAnimation();
        }
    }

    /**
     * Picks a behavior prefix by yybId first and then by matchFlag, and appends the menu suffix.
     * For example, yybId "1" with "mairu" records "page_moni_mmairu", and another yybId with
     * matchFlag "1" and "chicang" records "page_moni_bsz_chicang". A null account records nothing.
     */
    private void saveMenuBehavior(MoniAccount account, String source) {
        if (account != null) {
            String source_str;
            if ("1".equals(account.yybId)) // 一公司模拟
            {
                source_str = "page_moni_m" + source;
                MiddlewareProxy.saveBehaviorStr(source_str);
            } else if ("27515".equals(account.yybId)) {
                source_str = "page_moni_T" + source;
                MiddlewareProxy.saveBehaviorStr(source_str);
            } else if ("1".equals(account.matchFlag)) {
                source_str = "page_moni_bsz_" + source;
                MiddlewareProxy.saveBehaviorStr(source_str);
            } else {
                source_str = "page_moni_wks_" + source; // 外开
                MiddlewareProxy.saveBehaviorStr(source_str);
            }
        }
    }

    /**
     * Uses the same branch order as saveMenuBehavior but with fixed tags. It runs only when
     * applyAccountList picks a default account with refreshOnEmpty set.
     */
    private void saveDefaultBehavior(MoniAccount account) {
        if (account != null) {
            String source_str;
            if ("1".equals(account.yybId)) // 一公司模拟
            {
                source_str = "page_moni_lxq";
                MiddlewareProxy.saveBehaviorStr(source_str);
            } else if ("27515".equals(account.yybId)) {
                source_str = "page_moni_Tcl";
                MiddlewareProxy.saveBehaviorStr(source_str);
            } else if ("1".equals(account.matchFlag)) {
                source_str = "page_moni_bsz";
                MiddlewareProxy.saveBehaviorStr(source_str);
            } else {
                source_str = "page_moni_wks"; // 外开
                MiddlewareProxy.saveBehaviorStr(source_str);
            }
        }
    }

    /**
     * Wraps the url in a RuntimeParam and dispatches it through MiddlewareProxy; used for
     * headlines whose type is not "1".
     */
    private void openPage(String url) {
        RequestWithId request = new RequestWithId(1, 2808);
        RuntimeParam param = new RuntimeParam(19, url);
        request.setParam(param);
        MiddlewareProxy.executorAction(request);
    }

    /**
     * Marks the request as a new page and carries a browser entity built from the headline text as
     * title and the url.
     */
    private void openBrowser(final String url, final String text) {
        RequestWithId request = new RequestWithId(1, 2804);
        request.setNewPage(true);
        ActionParam param = new ActionParam(19, CommonBrowserLayout.createCommonBrowserEnity(text, url));
        request.setParam(param);
        MiddlewareProxy.executorAction(request);
    }

    /**
     * Every menu uses the same outer ids 1 and 2607; only the index passed in differs. The param
     * carries an AccountInfo built from two empty strings.
     */
    private ActionRequest buildTradeRequest(int reqid) {
        IndexedPageRequest request = new IndexedPageRequest(1, 2607, reqid);
        AccountInfo info = new AccountInfo("", "");
        RuntimeParam param = new RuntimeParam(21, info);
        request.setParam(param);
        return request;
    }

    /**
     * Only ACTION_DOWN is examined. Returning true there consumes the press, so no click follows,
     * and isLoggedIn opens the login page as a side effect. Every other event returns false and
     * passes through.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return !isLoggedIn();
        }
        return false;
    }

    /**
     * A null UserInfo returns false without redirecting, because the && stops before
     * redirectToLoginIfNeeded. A temporary user is redirected and also gets false.
     */
    private boolean isLoggedIn() {
        final UserInfo userInfo = MiddlewareProxy.getUserInfo();
        return userInfo != null && !redirectToLoginIfNeeded(userInfo);
    }

    /**
     * Returns true after opening the login activity when the user is null or temporary; otherwise
     * returns false with no side effect.
     */
    private boolean redirectToLoginIfNeeded(UserInfo userInfo) {
        if (userInfo == null || userInfo.isTemp()) {
            MiddlewareProxy.gotoLoginActivity();
            return true;
        }
        return false;
    }

    /**
     * Builds two CRLF-separated lines, a host line and a url line. The user id is appended as
     * given, without URL encoding. For example, "abc" ends the second line with "userid=abc".
     */
    private String buildQueryAccountBody(String userid) {
        StringBuilder builder = new StringBuilder();
        builder.append("host=auth")
                .append("\r\n")
                .append("url=verify?reqtype=query_account&fieldid=110&notcheck=1&userid=")
                .append(userid);
        return builder.toString();
    }

    /**
     * Does nothing unless the account, its accountId and its yybId are all non-null. Each call
     * hands MoniManager a new listener before verify. Result codes: 0, 1 and any unlisted code are
     * ignored. 2 shows the message as a toast, and 3 verifies the account built from the reply. 4
     * reruns request(), 5 applies the cached default account on the handler, and 6 asks the user
     * to bind a mobile number.
     */
    private void startVerify(final MoniAccount account) {
        if (account != null && account.accountId != null && account.yybId != null) {
            MoniManager.getInstance().setVerifyListener(new MoniManager.VerifyListener() {
                @Override
                public void onShowDialog(String title, String content) {
                    showDialog(title, content);
                }

                @Override
                public void onVerifyResult(int resultCode, final ResponseData resultData) {
                    switch (resultCode) {
                        // Listing default together with case 0 makes any unlisted result code fall
                        // into the no-op.
                        default:
                        case 0: {
                            // do nothing
                            break;
                        }
                        case 1: {
                            // do nothing
                            break;
                        }
                        case 2: {
                            CustomToast.makeText(getContext(), resultData.message, 2000, 0).show();
                            break;
                        }
                        case 3: {
                            MoniAccount data = MoniManager.getInstance().getAccount(resultData);
                            // This recursive call installs a fresh listener. A null account from
                            // the reply ends the chain because of the checks at the top.
                            startVerify(data);
                            break;
                        }
                        case 4: {
                            // A full reload can reach loadAccountList(true) and therefore start
                            // another verification.
                            request();
                            break;
                        }
                        case 5: {
                            // Posted because applyDefaultAccount updates views. The result of the
                            // isEnabled call is not used.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    applyDefaultAccount();

                                    FeatureGate.getInstance().isEnabled(2, 16);
                                }
                            });

                            break;
                        }
                        case 6: {
                            String title = getContext().getResources().getString(R.string.mobile_bind_title);
                            createBindMobileDialog(title);
                            break;
                        }
                    }
                }
            });

            MoniManager manager = MoniManager.getInstance();
            manager.verify(account);
        }
    }

    /**
     * 用户未绑定手机号码时，引导用户绑定手机号
     *
     * @param cont 标题
     */
    public void createBindMobileDialog(final String cont) {
        // Posted to the view's queue. The context must be an Activity because of the cast, and
        // nothing is shown while it is finishing. The cancel text and the ok text are passed as
        // the first and second button labels. The ok button cancels the dialog and then jumps to
        // the bind-mobile page; the cancel button only cancels.
        post(new Runnable() {
            @Override
            public void run() {
                if (!((Activity) getContext()).isFinishing()) {
                    int problem_submit_click = R.string.button_cancel;
                    String botton1 = getResources().getString(
                            problem_submit_click);
                    int feedback_types_welcome = R.string.button_ok;
                    String botton2 = getResources().getString(
                            feedback_types_welcome);
                    final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), cont,
                            getResources().getString(
                                    R.string.bind_mobile_benifits_weituo),
                            botton1, botton2);

                    dialog
                            .findViewById(R.id.ok_btn)
                            .setOnClickListener(
                                    new Button.OnClickListener() {
                                        public void onClick(View v) {
                                            dialog.cancel();
                                            HexinUtils
                                                    .jumpToBindMobilePage(getContext());
                                        }
                                    });
                    dialog.findViewById(R.id.cancel_btn).setOnClickListener(
                            new Button.OnClickListener() {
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
     * Posted to the view's queue so callers on any thread can use it. The single button dismisses
     * the dialog.
     */
    public void showDialog(final String title, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                String btnText = getResources().getString(R.string.button_ok);
                final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), title, message,
                        btnText);
                Button btnOk = (Button) dialog.findViewById(R.id.ok_btn);
                btnOk.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Reads the cached account and does nothing without one. With no stats map at all, it first
     * stores a map holding an empty MoniStats for the account. applyCapitalStruct only writes into
     * an existing entry, so this gives the capital reply a place to land before the rank reply
     * arrives. With a map that lacks the key, the requests go out without a placeholder. Cached
     * stats are shown directly.
     */
    private void applyDefaultAccount() {
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy
                .getmRuntimeDataManager();
        if (mRuntimeDataManager != null) {
            MoniAccount account = mRuntimeDataManager.getMoniAccount();
            if (account != null) {
                HashMap<String, MoniStats> stats = mRuntimeDataManager.getMoniStats();
                if (stats == null || stats.get(account.yybId) == null) {
                    if (stats == null) {
                        stats = new HashMap<String, MoniStats>();
                        MoniStats stat = new MoniStats();
                        stats.put(account.yybId, stat);
                        mRuntimeDataManager.setMoniStats(stats);
                    }
                    rankStatRequest = new RankStatRequest(account);
                    rankStatRequest.request();
                    capitalRequest = new CapitalRequest();
                    capitalRequest.request();
                } else {
                    showAccountStats(stats.get(account.yybId), account, true);
                }

                setDefaultMoniView(account);
                currentAccount = account;
            }
        }
    }

    /**
     * Sets the title and logo by yybId: "1" and "27515" use fixed titles and the standard logo,
     * and any other id shows its yybName with the contest logo. showAccountStats repeats the same
     * mapping on the handler.
     */
    private void setDefaultMoniView(MoniAccount account) {
        if (account != null) {
            String yybid = account.yybId;
            if ("1".equals(yybid)) // 一公司模拟
            {
                divisionNameText.setText(getResources().getString(
                        R.string.weituo_login_moni_title_text));
                logoImage.setImageResource(R.drawable.moni_logo_image);
            } else if ("27515".equals(yybid)) {
                divisionNameText.setText(getResources().getString(
                        R.string.moni_first_divison_trace));
                logoImage.setImageResource(R.drawable.moni_logo_image);
            } else {
                divisionNameText.setText(account.yybName);
                logoImage.setImageResource(R.drawable.monidasai_logo_image);
            }
        }
    }

    /**
     * Dispatches by message type: 1 resets MoniManager and 4 parses an account reply; other types
     * are ignored. Only AddUserRequest and QueryAccountRequest route replies here.
     */
    private void handleResponse(ResourceMessage response) {
        switch (response.getType()) {
            case 1: {
                onComponentShow(response);
                break;
            }
            case 4: {
                handleAccountResponse(response);
                break;
            }
            default:
                break;
        }
    }

    private void onComponentShow(ResourceMessage response) {
        MoniManager manager = MoniManager.getInstance();
        manager.reset();
        Logger.trace(2602, 1803, response.getId(), 10,
                "COMPONENT_SHOW_ENTILY");
    }

    /**
     * Parses the XML body into ResponseData and branches on reqType. For query_account it reads
     * "ckmobile" from the first row and stores it as the user's mobile, even when empty. An empty
     * mobile shows an informational dialog if the runtime data is verified, otherwise the bind
     * dialog. For add_user, code "0" creates and verifies a new account. Code "-100" also resets
     * the stats view, and every other code shows the message as a toast.
     */
    private void handleAccountResponse(ResourceMessage resp) {
        ResponseData data = new ResponseData();
        HexinUtils.stuffXml(new ByteArrayInputStream(resp.getData()), data);
        if (TextUtils.equals("query_account", data.reqType)) {
            final String key = "ckmobile";
            Vector<HashMap<String, String>> d = data.dataList;
            if (ArrayUtils.getSize(d) > 0) {
                String mobile = d.get(0).get(key);

                MiddlewareProxy.setUserMobile(mobile);

                if (TextUtils.isEmpty(mobile)) {

                    RuntimeDataManager mRuntimeDataManager = MiddlewareProxy
                            .getmRuntimeDataManager();
                    if (mRuntimeDataManager != null
                            && mRuntimeDataManager.isVerified()) {
                        // 提示已验证，未绑定手机
                        String title = getResources().getString(
                                R.string.mobile_bind_title);
                        String content = getResources().getString(
                                R.string.mobile_bind_content);
                        showDialog(title, content);
                    } else {
                        String title = getContext().getResources().getString(
                                R.string.mobile_bind_title);
                        createBindMobileDialog(title);
                    }
                }
            }
        } else if (TextUtils.equals("add_user", data.reqType)) {
            final String AddSuccess = "0"; // 开户成功
            final String IDTaken1 = "-100";
            final String IDTaken2 = "-10001";
            if (AddSuccess.equals(data.code)) {
                MiddlewareProxy.saveBehaviorStr("moni_open");

                // The new account gets yybId "1", an empty yybName and initial capital "200000",
                // and its accountId is taken from the reply message.
                currentAccount = new MoniAccount();
                currentAccount.yybId = "1";
                currentAccount.yybName = "";
                currentAccount.accountId = data.message;
                currentAccount.initialCapital = "200000";

                startVerify(currentAccount);
            } else if (IDTaken1.equals(data.code)) {
                clearStats();
                CustomToast.makeText(getContext(), data.message, 2000, 0).show();
            } else if (IDTaken2.equals(data.code)) {
                CustomToast.makeText(getContext(), data.message, 2000, 0).show();
            } else {
                CustomToast.makeText(getContext(), data.message, 2000, 0).show();
            }
        }
    }

    /**
     * Posts the view update to the handler. Capital is written only when it is non-empty or
     * refreshCapital is true. RankStatRequest passes false, so a capital already shown from
     * CapitalRequest stays when the stats carry none. Income fields go through setPercentText and
     * the success rate through setRatioText, which scales it by 100. Rank fills the string
     * template from resources.
     */
    private void showAccountStats(final MoniStats stats,
                                  final MoniAccount account, final boolean refreshCapital) {
        if (stats != null && account != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String oubid = account.yybId;
                    if ("1".equals(oubid)) // 一公司模拟
                    {
                        divisionNameText.setText(getResources().getString(
                                R.string.weituo_login_moni_title_text));
                        logoImage
                                .setImageResource(R.drawable.moni_logo_image);
                    } else if ("27515".equals(oubid)) {
                        divisionNameText.setText(getResources().getString(
                                R.string.moni_first_divison_trace));
                        logoImage
                                .setImageResource(R.drawable.moni_logo_image);
                    } else {
                        divisionNameText.setText(account.yybName);
                        logoImage
                                .setImageResource(R.drawable.monidasai_logo_image);
                    }

                    if (!TextUtils.isEmpty(stats.capital) || refreshCapital) {
                        capitalValueText.setText(stats.capital);
                    }
                    monthTradesValueText.setText(stats.monthTrades);

                    setPercentText(totalIncomeValueText, stats.totalIncome, false);
                    setPercentText(monthIncomeValueText, stats.monthIncome, false);
                    setPercentText(weekIncomeValueText, stats.weekIncome, false);

                    setRatioText(successRateValueText, stats.successRate, false);

                    String fenshu = getResources().getString(
                            R.string.moni_first_rank_text);
                    rankText.setText(String.format(fenshu, stats.rank));
                }
            });
        }
    }

    /**
     * Resets the title and logo to the yybId "1" style and shows "--" in six value fields. The
     * rank text is not touched.
     */
    private void clearStats() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                divisionNameText.setText(getResources().getString(
                        R.string.weituo_login_moni_title_text));
                logoImage.setImageResource(R.drawable.moni_logo_image);

                capitalValueText.setText("--");
                monthTradesValueText.setText("--");
                totalIncomeValueText.setText("--");
                monthIncomeValueText.setText("--");
                weekIncomeValueText.setText("--");
                successRateValueText.setText("--");
            }
        });
    }

    /**
     * A null value becomes "0", but keepOriginal replaces the value with the text already shown.
     * The color is reset to normal first. A "%" is detected anywhere, but only the last character
     * is dropped. A numeric value turns new_red above 0 and new_blue below 0, keeps the normal
     * color at 0, and is rewritten with two-place formatting plus "%". For example, "-3.2%"
     * becomes -3.2 in new_blue. Non-numeric input leaves the text unchanged.
     */
    private void setPercentText(TextView text, String percent, boolean keepOriginal) {
        if (text != null) {
            if (percent == null) {
                percent = "0";
            }

            if (keepOriginal) {
                percent = text.getText()
                        .toString();
            }

            int normalColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            int greenColor = ThemeManager.getColor(getContext(), R.color.new_blue);
            int redColor = ThemeManager.getColor(getContext(), R.color.new_red);
            text.setTextColor(normalColor);

            if (percent.contains("%")) {
                // 带百分号时去掉“%”，重新设置文本识别颜色
                percent = percent.substring(0, percent.length() - 1);
            }

            if (HexinUtils.isNumerical(percent)) {
                Double temp = Double.parseDouble(percent);
                if (temp > 0) {
                    text.setTextColor(redColor);
                } else if (temp < 0) {
                    text.setTextColor(greenColor);
                } // 当收益率为0时颜色不变

                text.setText(formatNumber(temp) + "%");
            }
        }
    }

    /**
     * A null ratio or view changes nothing, and non-numeric input changes only the color back to
     * normal. Numbers are multiplied by 100; for example, "0.25" becomes 25.0 and is shown
     * formatted with a "%". Colors by sign are applied only when scalable is true, and the single
     * caller passes false.
     */
    private void setRatioText(TextView text, String ratio, boolean scalable) {
        if (text != null && ratio != null) {
            int normalColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            int greenColor = ThemeManager.getColor(getContext(), R.color.new_blue);
            int redColor = ThemeManager.getColor(getContext(), R.color.new_red);
            text.setTextColor(normalColor);

            if (HexinUtils.isNumerical(ratio)) {
                Double temp = Double.parseDouble(ratio);

                if (scalable) {
                    if (temp > 0) {
                        text.setTextColor(redColor);
                    } else if (temp < 0) {
                        text.setTextColor(greenColor);
                    } // 当收益率为0时颜色不变
                }

                temp = temp * 100.0;
                text.setText(formatNumber(temp) + "%");
            }
        }
    }

    /**
     * Passes the value with the arguments 2 and true to NumberFormatter and returns what it
     * appended to a fresh buffer.
     */
    private String formatNumber(double value) {
        StringBuffer buffer = new StringBuffer();
        NumberFormatter.format(value, 2, true, buffer);
        return buffer.toString();
    }

    /**
     * Reads field 36628 from the table and uses the first element as the capital. The value is
     * stored only into an existing stats entry for the cached account; no entry is created here.
     * The capital text is posted to the view queue only when it is non-empty.
     */
    private void applyCapitalStruct(StuffTableStruct struct) {
        if (struct != null) {
            final int captial = 36628;
            String[][] data = {struct.getData(captial)};

            if (data[0] != null) {
                final String capital = data[0][0];

                RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.
                        getmRuntimeDataManager();
                if (mRuntimeDataManager != null) {
                    HashMap<String, MoniStats> stats = mRuntimeDataManager.getMoniStats();
                    MoniAccount account = mRuntimeDataManager.getMoniAccount();
                    if (stats != null && account != null) {
                        MoniStats target = stats.get(account.yybId);
                        if (target != null) {
                            target.capital = capital;
                        }
                    }
                }

                if (!TextUtils.isEmpty(capital)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (capitalValueText != null) {
                                capitalValueText.setText(capital);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onPageFinishInflate() {

    }

    /**
     * Always returns 0 and ignores the message.
     */
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {
        // Hides the title-bar refresh button while another page is in front; onForeground shows it
        // again.
        hideTitleButton();
    }

    /**
     * A temporary user gets the login layout and this page hidden. For a non-temporary user, the
     * page is shown and loaded only when the current account fails AccountUtils.isValid or
     * FeatureGate.isEnabled(2, 16) is false. Otherwise visibility and data stay as they were.
     */
    @Override
    public void onForeground() {
        if (MiddlewareProxy.isUserInfoTemp()) {
            setVisibility(View.GONE);
            if (loginLayout != null) {
                loginLayout.setVisibility(View.VISIBLE);
            }
        } else if (!AccountUtils.isValid(AccountRepository
                .getInstance().getCurrentAccount())
                || !FeatureGate.getInstance().isEnabled(2, 16)) {
            if (loginLayout != null) {
                loginLayout.setVisibility(View.GONE);
            }
            setVisibility(View.VISIBLE);
            // The first foreground creates the button, and later ones only re-show it. The icon is
            // set again each time so it follows the current theme.
            if (titleSearchLayout == null) {
                createTitleButton();
            } else {
                titleSearchLayout.setVisibility(View.VISIBLE);
            }
            refreshImage
                    .setImageResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.hk_refresh_img));
            applyTheme();
            request();
            subscribeHeadline(); // 订阅头条消息
        }
    }

    /**
     * Creates the button container and its image, wires the container to onClick, and defers
     * placement to attachTitleButton.
     */
    private void createTitleButton() {
        titleSearchLayout = new RelativeLayout(getContext());
        refreshImage = new ImageView(getContext());
        titleSearchLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.title_bar_search));
        titleSearchLayout.setOnClickListener(this);
        attachTitleButton();
    }

    // 等到挂载到父布局后，再把刷新按钮加到标题栏右侧
    private void attachTitleButton() {
        // Until the view has a parent it retries every 200 ms, with no limit. Once attached, it
        // climbs two more levels above the parent. Only when that ancestor is a RelativeLayout
        // does it add a square button, sized to the title-bar height and aligned right, holding
        // the refresh image. Any other ancestor type adds nothing and does not retry.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    attachTitleButton();
                }
            }, 200);
        } else {
            ViewGroup titleContainer = (ViewGroup) parent.getParent();
            if (titleContainer != null) {
                titleContainer = (ViewGroup) titleContainer.getParent();
            }
            if (titleContainer instanceof RelativeLayout) {
                RelativeLayout layout = (RelativeLayout) titleContainer;
                int titleHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(titleHeight,
                        titleHeight);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                titleSearchLayout.setGravity(Gravity.CENTER);
                layout.addView(titleSearchLayout, params);

                int imageWidth = getResources()
                        .getDimensionPixelSize(R.dimen.stock_add_warning_condition_edit_height);
                int imageHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageWidth,
                        imageHeight);
                imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
                titleSearchLayout.addView(refreshImage, imageParams);
            }
        }
    }

    /**
     * Only hides the button; it stays attached until onRemove.
     */
    private void hideTitleButton() {
        if (titleSearchLayout != null) {
            titleSearchLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * Unregisters each stored request, whether or not it has already unregistered itself. The
     * title button is removed and the fields are nulled only when it still has a parent, so the
     * next onForeground builds a new one. Finally the user listener is removed and MoniManager is
     * released.
     */
    @Override
    public void onRemove() {

        if (addUserRequest != null) {
            InstanceManager.unregister(addUserRequest);
        }

        if (queryAccountRequest != null) {
            InstanceManager.unregister(queryAccountRequest);
        }

        if (matchListRequest != null) {
            InstanceManager.unregister(matchListRequest);
        }

        if (rankStatRequest != null) {
            InstanceManager.unregister(rankStatRequest);
        }

        if (capitalRequest != null) {
            InstanceManager.unregister(capitalRequest);
        }

        if (titleSearchLayout != null) {
            ViewGroup vp = (ViewGroup) titleSearchLayout.getParent();
            if (vp != null) {
                vp.removeView(titleSearchLayout);
                // Nulling refreshImage is why the posted reply handlers check it before clearing
                // the animation.
                titleSearchLayout = null;
                refreshImage = null;
            }

        }
        if (MiddlewareProxy.getUserInfo() != null) {
            MiddlewareProxy.getUserInfo().removeUserChangeListener(this);
        }

        MoniManager manager = MoniManager.getInstance();
        manager.release();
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

    /**
     * Clears the cached account, list and stats only when a non-empty old name differs from the
     * new one. "" to "bob" keeps the cache; "alice" to "bob" clears it, so the next request()
     * fetches everything for the new user.
     */
    @Override
    public void onNameChanged(String oldName, String newName) {
        if (!TextUtils.isEmpty(oldName) && !oldName.equals(newName)) // 切换帐户
        {
            RuntimeDataManager mRuntimeDataManager = MiddlewareProxy
                    .getmRuntimeDataManager();
            if (mRuntimeDataManager != null) {
                mRuntimeDataManager.setMoniAccount((MoniAccount) null);
                mRuntimeDataManager.setMoniAccounts((List<MoniAccount>) null);
                mRuntimeDataManager.setMoniStats((HashMap<String, MoniStats>) null);
            }
        }
    }

    @Override
    public void onSidChanged(String oldSid, String newSid) {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public TitleStruct getTitleStruct() {
        // The title comes from TitleManager using the fixed arguments 2 and 0.
        return TitleManager.getInstance().getTitleStruct(2, 0);
    }

    @Override
    public String getUserLicense() {
        // Returns a fixed tag equal to the class name.
        return "WeituoLoginMoni";
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    // 开户请求
    public class AddUserRequest implements DataReceiver2 {
        /**
         * Parsing runs on the calling thread through handleResponse. The instance unregisters
         * after any reply type, so its handle is released once.
         */
        @Override
        public void receive(DataStruct data) {
            if (data instanceof ResourceMessage) {
                handleResponse((ResourceMessage) data);
            }

            InstanceManager.unregister(this);
        }

        @Override
        public void request() {
            // No body, because there is no user info or no user name, means nothing is registered
            // or sent. Otherwise the handle from registerHandler goes with the request, along with
            // the fixed false and true flags.
            String body = buildRequestBody();
            if (body != null) {
                MiddlewareProxy.request(4206, 1101, registerHandler(), body, false, true);
            }
        }

        /**
         * Returns -1 when InstanceManager's queue is full. The exception is only logged, and the
         * caller still sends with -1.
         */
        public int registerHandler() {
            int instance = -1;

            try {
                instance = InstanceManager.register(this);
            } catch (QueueFullException e) {
                Logger.printStackTrace(e);
            }

            return instance;
        }

        /**
         * The user name is trimmed and URL-encoded as UTF-8; if encoding throws, the original name
         * is kept. The body has three CRLF-separated lines: host, a url line ending with "&pwd=",
         * and "add_md5pwd=1".
         */
        private String buildRequestBody() {
            String body = null;
            UserInfo ui = MiddlewareProxy.getUserInfo();
            if (ui == null) {
                return body;
            }

            String name = ui.getUserName();
            if (name != null) {
                try {
                    name = URLEncoder.encode(name.trim(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    Logger.printStackTrace(e);
                }

                StringBuilder builder = new StringBuilder();
                builder.append("host=trade")
                        .append("\r\n")
                        .append(
                                "url=verify?reqtype=add_user&usrname=")
                        .append(name)
                        .append("&pwd=")
                        .append("\r\n")
                        .append("add_md5pwd=1");
                body = builder.toString();
            }

            return body;
        }
    }

    // query_account
    public class QueryAccountRequest implements DataReceiver2 {
        @Override
        public void receive(DataStruct data) {
            // Uses the same dispatch and single unregister as AddUserRequest.
            if (data instanceof ResourceMessage) {
                handleResponse((ResourceMessage) data);
            }

            InstanceManager.unregister(this);
        }

        @Override
        public void request() {
            // Sends only for a non-temporary user with a non-empty user id. In any other case
            // nothing is registered.
            UserInfo info = MiddlewareProxy.getUserInfo();
            if (info != null && !info.isTemp()
                    && !TextUtils.isEmpty(MiddlewareProxy.getUserId())) {
                String body = buildQueryAccountBody(MiddlewareProxy.getUserId());
                MiddlewareProxy.request(2016, 1002,
                        registerHandler(), body);
            }
        }

        /**
         * Same contract as the other registerHandler methods: -1 on a full queue, and the
         * exception is logged.
         */
        public int registerHandler() {
            int instance = -1;

            try {
                instance = InstanceManager.register(this);
            } catch (QueueFullException e) {
                Logger.printStackTrace(e);
            }

            return instance;
        }
    }

    // 比赛列表请求
    public class MatchListRequest implements DataReceiver2 {
        /**
         * Captured at construction and passed to applyAccountList as its refreshOnEmpty flag.
         */
        private boolean refreshOnEmpty;

        public MatchListRequest(boolean refreshOnEmpty) {
            this.refreshOnEmpty = refreshOnEmpty;
        }

        @Override
        public void receive(final DataStruct data) {
            if (data instanceof ResourceMessage) {
                // Parsing and all UI work happen on the handler thread. A response that is not a
                // ResourceMessage is only unregistered.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshImage != null)
                            refreshImage.clearAnimation();

                        ResponseData resultData = new ResponseData();
                        HexinUtils.stuffXml(new ByteArrayInputStream(((ResourceMessage) data).getData()),
                                resultData);
                        // Any code other than "0" shows the server message, or the generic
                        // data-error text when the message is exactly empty. Only "0" rebuilds the
                        // account list.
                        if (!"0".equals(resultData.code)) // 数据请求失败
                        {
                            if (!"".equals(resultData.message)) {
                                CustomToast
                                        .makeText(getContext(), resultData.message, 2000,
                                                0).show();
                            } else {
                                String tips_string = getResources()
                                        .getString(R.string.data_error_tips);
                                CustomToast.makeText(getContext(),
                                        tips_string, 2000, 0).show();
                            }
                        } else {
                            applyAccountList(resultData.dataList, refreshOnEmpty);
                        }
                    }
                });
            }
            // Unregistered right away on the receiving thread, before the posted parsing runs.
            InstanceManager.unregister(this);
        }

        @Override
        public void request() {
            String body = buildRequestBody();
            if (body != null) {
                MiddlewareProxy.request(2110, 1101, registerHandler(), body);
            }
        }

        public int registerHandler() {
            int instance = -1;
            try {
                instance = InstanceManager.register(this);
            } catch (QueueFullException e) {
                Logger.printStackTrace(e);
            }
            return instance;
        }

        /**
         * The name is trimmed and UTF-8 URL-encoded into a two-line body of host and url. It
         * returns null without user info or a user name.
         */
        private String buildRequestBody() {
            String body = null;
            UserInfo ui = MiddlewareProxy.getUserInfo();
            if (ui == null) {
                return body;
            }

            String name = ui.getUserName();
            if (name != null) {
                try {
                    name = URLEncoder.encode(name.trim(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    Logger.printStackTrace(e);
                }

                StringBuilder builder = new StringBuilder();
                builder.append("host=trade")
                        .append("\r\n")
                        .append(
                                "url=verify?reqtype=qry_usr_bisai_mobile&name=")
                        .append(name);
                body = builder.toString();
            }

            return body;
        }
    }

    public class RankStatRequest implements DataReceiver2 {
        /**
         * The account whose rank and income are requested. It is fixed at construction, so a reply
         * always updates the stats entry under this account's yybId.
         */
        private MoniAccount account;

        public RankStatRequest(MoniAccount account) {
            this.account = account;
        }

        @Override
        public void receive(final DataStruct data) {
            // Unregistered before the posted work is queued. Non-ResourceMessage replies only stop
            // the spinner.
            InstanceManager.unregister(this);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (refreshImage != null)
                        refreshImage.clearAnimation();

                    if (data instanceof ResourceMessage) {
                        ResponseData respData = new ResponseData();
                        HexinUtils.stuffXml(new ByteArrayInputStream(((ResourceMessage) data).getData()),
                                respData);
                        if (!"0".equals(respData.code)) // 数据请求失败,当代码非0时模拟接口报错
                        {
                            if (!"".equals(respData.message)) {
                                CustomToast.makeText(getContext(), respData.message, 2000, 0).show();
                            } else {
                                String tips_string = getResources().getString(R.string.data_error_tips);
                                CustomToast.makeText(getContext(), tips_string, 2000, 0).show();
                            }
                        } else if ("0".equals(respData.code)) {
                            applyAccountStats(respData, account);
                        }
                    }
                }
            });
        }

        /**
         * Uses only the first row. It creates and stores the stats map when missing and reuses an
         * existing entry, so a capital already filled in is kept. Rank is the share of
         * participants ranked below, truncated. For example, id 25 of num 200 gives (200 - 25) /
         * 200 * 100 = 87.5, shown as "87%". An id above num or non-numeric input gives "0%". With
         * 0 of 0, NaN casts to 0, so that is also "0%".
         */
        private void applyAccountStats(ResponseData response, MoniAccount account) {
            Vector<HashMap<String, String>> valueList = response.dataList;
            if (valueList == null || valueList.size() == 0) {
                return;
            }

            HashMap<String, String> valueMap = valueList.get(0);
            RuntimeDataManager mRuntimeDataManager = MiddlewareProxy
                    .getmRuntimeDataManager();
            if (mRuntimeDataManager != null) {
                HashMap<String, MoniStats> stats = mRuntimeDataManager.getMoniStats();
                if (stats == null) {
                    stats = new HashMap<String, MoniStats>();
                    mRuntimeDataManager.setMoniStats(stats);
                }

                MoniStats stat = stats.get(account.yybId);
                if (stat == null) {
                    stat = new MoniStats();
                }

                if (valueMap != null) {
                    double zylv = 0.0d;
                    double cpcl_cur = 0.0d;
                    double cpcl_max = 0.0d;

                    stat.successRate = valueMap.get("xgcgl");
                    stat.totalIncome = valueMap.get("syl");
                    stat.monthIncome = valueMap.get("syl2");
                    stat.weekIncome = valueMap.get("syl1");
                    stat.monthTrades = valueMap.get("byczcs");

                    String myRank = valueMap.get("id");
                    String rankTot = valueMap.get("num");
                    if (HexinUtils.isNumerical(myRank)
                            && HexinUtils.isNumerical(rankTot)) {
                        cpcl_cur = Double.parseDouble(myRank);
                        cpcl_max = Double.parseDouble(rankTot);
                        if (cpcl_max >= cpcl_cur) {
                            zylv = (cpcl_max - cpcl_cur) / cpcl_max * 100;
                        }
                    }
                    stat.rank = (int) zylv + "%";

                    // Putting the entry back matters when it was newly created above.
                    stats.put(account.yybId, stat);
                    Logger.debug("WeituoLoginMoni",
                            "yybid=" + account.yybId + "  xgcgl=" + stat.successRate
                                    + "  zylv=" + stat.totalIncome + "\r\n  yylv=" + stat.monthIncome
                                    + "  weekylv=" + stat.weekIncome
                                    + "  cpcs=" + stat.monthTrades + "  id=" + myRank + "  num=" + rankTot
                                    + "  rank=" + zylv);
                }

                // Passes false so a capital already shown is not blanked when these stats carry
                // none. A reply whose first row is null still shows the entry unchanged.
                showAccountStats(stat, account, false);
            }
        }

        @Override
        public void request() {
            String body = buildRequestBody();
            if (body != null) { // qry_userinfo_mobile
                MiddlewareProxy.request(2110, 1101, registerHandler(), body);
            }
        }

        /**
         * The account's own userName, when non-empty, overrides the logged-in name. The name is
         * encoded as GB2312, unlike the UTF-8 used by the other bodies, and yybId is appended
         * without encoding. A null account, null user info or empty name gives null, so nothing is
         * sent.
         */
        private String buildRequestBody() {
            String body = null;
            if (account == null) {
                return body;
            }

            UserInfo ui = MiddlewareProxy.getUserInfo();
            if (ui == null) {
                return body;
            }

            String name = ui.getUserName();
            if (!TextUtils.isEmpty(account.userName)) {
                name = account.userName;
            }

            if (!TextUtils.isEmpty(name)) {
                try {
                    name = URLEncoder.encode(name.trim(), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    Logger.printStackTrace(e);
                }

                StringBuilder builder = new StringBuilder();
                builder.append("host=trade").append("\r\n")
                        .append("url=verify?reqtype=qry_userinfo_mobile&p_yybid=")
                        .append(account.yybId).append("&p_name=").append(name);
                body = builder.toString();
            }

            return body;
        }

        /**
         * Same contract as the other registerHandler methods: -1 on a full queue, and the
         * exception is logged.
         */
        public int registerHandler() {
            int instance = -1;
            try {
                instance = InstanceManager.register(this);
            } catch (QueueFullException e) {
                Logger.printStackTrace(e);
            }
            return instance;
        }
    }

    public class CapitalRequest implements DataReceiver2 {
        @Override
        public void receive(final DataStruct data) {
            // Only a table reply updates the capital; other reply types are ignored apart from
            // unregistering.
            if (data instanceof StuffTableStruct) {
                applyCapitalStruct((StuffTableStruct) data);
            } else if (data instanceof NoticeMessage) {
            }
            InstanceManager.unregister(this);
        }

        @Override
        public void request() {
            // The body is a fixed string, so this request is always sent, unlike the others, which
            // can skip sending.
            String reqBody = "reqctrl=2012";
            MiddlewareProxy.request(2696, 1807,
                    registerHandler(), reqBody);
        }

        /**
         * Catches any Exception, not only QueueFullException, and returns -1 in that case.
         */
        private int registerHandler() {
            int instance = -1;
            try {
                instance = InstanceManager.register(this);
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }

            return instance;
        }
    }
}
