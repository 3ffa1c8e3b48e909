/*
 * A pull-to-refresh scrolling page for funds whose body is rebuilt from a server layout JSON, with
 * a header that shows either a login prompt or the user's asset total and daily profit. On inflate
 * it loads two persisted flags, binds and themes its views, and renders any cached layout at once.
 * Pull-down and each return to the foreground call refreshData, which fetches the layout and, when
 * MelreTorUtil.isLogoutTrade() is false, the trade totals. Network results reach the views only
 * through post. Views that implement LifecycleModule are kept in modules, and foreground,
 * background, theme and removal events are passed on to them.
 */
package com.evtanix.android.component.firstpage.fund;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.evtanix.android.component.firstpage.FirstpageVerticalScroller;
import com.evtanix.android.component.firstpage.fund.model.FundSupObj;
import com.evtanix.android.component.firstpage.fund.module.FundFirstPageNoLoginView;
import com.evtanix.android.component.firstpage.fund.module.FundNoticeModule;
import com.evtanix.android.component.firstpage.fund.module.FundTradeRecord;
import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.MelreTorUtil;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FirstPageListener;
import unnamed.ActionTracker;
import unnamed.FundCache;
import unnamed.LifecycleModule;
import unnamed.FundModule;
import unnamed.PageLifecycle;
import unnamed.HttpRequest;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.FileUtils;
import unnamed.SpHelper;
import unnamed.VersionUtils;
import unnamed.ThemeChangeListener;
import unnamed.ToastUtils;
import unnamed.Statistics;
import unnamed.ThreadUtils;
import unnamed.ConfigProvider;
import unnamed.Logger;
import unnamed.StringResolver;

/**
 * 首页-基金
 **/
public class FundFirstPage extends PullToRefreshScrollView implements View.OnClickListener, PageLifecycle, PullToRefreshBase.OnRefreshListener2<FirstpageVerticalScroller>, ThemeChangeListener {
    /**
     * SharedPreferences file that holds both keys below, written and read through SpHelper.
     */
    private static final String SP_FILE_NAME = "sp_hexin_new";
    /**
     * Persisted state of the eye toggle; initData reads it with a default of true, so values are
     * shown on a first run.
     */
    private static final String SP_KEY_ASSET_VISIBLE = "fund_first_page_is_visible";
    /**
     * Read in initData and written back in onBackground; nothing else in this class changes the
     * firstIn field.
     */
    private static final String SP_KEY_FIRST_IN = "fund_first_page_if_first_in";
    /**
     * Maps the "type" field of each layout entry to the layout inflated for it; types missing
     * here, other than "notice" and "loginPic", produce no view.
     */
    private static final Map<String, Integer> MODULE_IDS = new HashMap<>();
    
    static {
        // Filled once when the class loads; keys must match the server's "type" strings exactly,
        // case included.
        MODULE_IDS.put("todayRcmd", R.layout.fund_today_rcmd);             // 今日推荐
        MODULE_IDS.put("seriesProduct", R.layout.series_product);         // 系列产品
        MODULE_IDS.put("seriesProductNosy", R.layout.series_product_nosy);    // 系列产品标签
        MODULE_IDS.put("seriesProductPic", R.layout.series_product_pic);     // 系列产品大图
        MODULE_IDS.put("choiceRcmd", R.layout.fund_choice_rcmd);         // 精选推荐
        MODULE_IDS.put("financeTheme", R.layout.financial_label_module);       // 精选主题
        MODULE_IDS.put("banner", R.layout.fund_new_banner);          // banner
        // The view inflated from this layout is cast to FundTradeRecord in parseHomePageData, so
        // the layout's root must be that class.
        MODULE_IDS.put("scrollBar", R.layout.fund_trade_recodrd);       // 交易记录
        MODULE_IDS.put("new", R.layout.fund_new);                      // 基金快报
        MODULE_IDS.put("grid", R.layout.fund_grid);                     // 图标九宫格
        MODULE_IDS.put("hotTopics", R.layout.fund_hot_news);               // 热门话题
        MODULE_IDS.put("hotNews", R.layout.fund_big_news);              // 大事件
        MODULE_IDS.put("financeThemeNew", R.layout.financial_label_brief_module);  //精选主题
        MODULE_IDS.put("aptitudeBanner", R.layout.fund_aptitude_banner);    // 俩banner图片
    }

    /**
     * Phrases shown in place of the asset value while values are hidden.
     */
    private static final String[] HIDDEN_TEXTS = new String[] {"家财万贯", "财源滚滚", "生财有道", "富可敌国", "金玉满堂",};
    /**
     * Upper bound for Random.nextInt, giving an index from 0 to 4.
     */
    private static final int HIDDEN_TEXT_BOUND = HIDDEN_TEXTS.length;

    private TextView searchText;
    private Button loginButton;
    private ImageView eyeButton;
    private TextView labelView;
    private DigitalTextView assetValueView;
    private DigitalTextView profitView;
    private RelativeLayout headerLayout;
    private TextView helpView;
    private TextView detailView;
    /**
     * Parent of all inflated body modules; emptied and refilled on every layout that differs from
     * the last one.
     */
    private LinearLayout moduleContainer;

    private TextView assetTitleView;
    private FundFirstPageNoLoginView noLoginView;
    private LinearLayout myAccountLayout;

    private LinearLayout optionalLayout;
    private ImageView titleIcon;
    private LinearLayout searchLayout;
    private ImageView sectionIcon;
    private View divider1;
    private View divider2;
    private View divider3;

    /**
     * Last "scrollBar" module inflated; refreshTradeRecord uses it when a fresh layout matches the
     * previous one.
     */
    private FundTradeRecord tradeRecord;
    /**
     * Holds the notice module, which is inflated once, inserted at index 0 and reused on later
     * layouts.
     */
    private LinearLayout noticeContainer;
    private FundNoticeModule noticeModule;

    /**
     * Raw JSON of the last layout that had a "data" array; a new response equal to it skips the
     * rebuild.
     */
    private String lastHomePageData;
    /**
     * Decides between the "trade" and "notrade" user types sent with the next layout request.
     */
    private boolean hasTradeAsset = false;
    /**
     * totalValue and dayProfit keep the latest trade figures so showAssetValues can display them
     * when the user unhides, without a new request.
     */
    private String totalValue;
    private String dayProfit;
    private boolean assetVisible = true;
    private boolean firstIn = false;

    /**
     * Taken from "logid_temp" of each parsed layout and passed to modules and action tracking;
     * unset until a layout has been parsed.
     */
    private String logId; // 日志id

    /**
     * Receives every lifecycle and theme event; after each rebuild noLoginView is always its first
     * entry.
     */
    private List<LifecycleModule> modules = new ArrayList<>();

    private FirstPageListener pageListener; // 首页各模块添加完成监听

    public FundFirstPage(Context context) {
        super(context);
    }

    public FundFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * The order matters: initData must run before findViews, which reads assetVisible to mask
     * values, and findViews must run before bindListeners and applyTheme, which use the fields it
     * sets.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        Logger.d("AM_FIRSTPAGE", "FundFirstPage__onFinishInflate: ...");
        initData();
        findViews();
        bindListeners();
        applyTheme();
        // Paired with removeThemeChangeListener in onRemove.
        ThemeManager.addThemeChangeListener(this);
        // Renders the cached layout before any request; because parsing stores it in
        // lastHomePageData, an identical network response later skips the rebuild.
        if (!TextUtils.isEmpty(FundCache.readCache())) {
            parseHomePageData(FundCache.readCache());
        }
    }

    /**
     * Repaints this page's own views first, then lets each registered module restyle itself.
     */
    @Override
    public void notifyThemeChanged() {
        Logger.d("AM_FIRSTPAGE", "FundFirstPage_notifyThemeChanged: ...");
        applyTheme();
        for (LifecycleModule module: modules) {
            module.onThemeChanged();
        }
    }

    /**
     * When a finger lifts while logged out, the no-login view's scrolling restarts; the event is
     * still passed to the superclass either way.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && MelreTorUtil.isLogoutTrade()) {
            noLoginView.startScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

	/**
	 * The refresh indicator is ended by onRefreshDone, which only the layout request's callbacks
	 * call; the trade request never ends it.
	 */
	@Override
    public void onPullDownToRefresh(PullToRefreshBase<FirstpageVerticalScroller> refreshView) {
        refreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<FirstpageVerticalScroller> refreshView) {
        // ignore
    }

    /**
     * Search, login, optional-fund and account taps send a tracking action tagged with logId and
     * then navigate; the eye, detail and help cases hand off to local methods. The header layout
     * has its own listener that opens help.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_layout:
            case R.id.search_text:
                ActionTracker.forAction(logId, "sousuo").send();
                MelreTorUtil.gotoIjijinWithAction(getContext(), "client.html?action=ijijin^action=searchfundbuy", Statistics.getJumpSource(getContext()), Statistics.getJumpChannel());
                break;
            case R.id.login_button:
                ActionTracker.forAction(logId, "login").send();
                MelreTorUtil.gotoIjijinWithAction(getContext(), "client.html?action=ijijin^action=tradepage", Statistics.getJumpSource(getContext()), Statistics.getJumpChannel());
                break;
            case R.id.eye_layout:
                toggleAssetVisibility();
                break;
            case R.id.works_layout:
                ActionTracker.forAction(logId, "zixuan").send();
                MelreTorUtil.gotoIjijinWithAction(getContext(), "client.html?action=ijijin^action=optionalFund", Statistics.getJumpSource(getContext()), Statistics.getJumpChannel());
                break;
            case R.id.detail_layout:
                openDetail();
                break;
            case R.id.help_layout:
                openHelp();
                break;
            case R.id.account_layout:
                ActionTracker.forAction(logId, "xiangqing").send();
                MelreTorUtil.gotoIjijinWithAction(getContext(), "client.html?action=ijijin^action=tradepage", Statistics.getJumpSource(getContext()), Statistics.getJumpChannel());
                break;
            default: break;
        }
    }

    /**
     * Returns 0 whatever the argument.
     */
    public int OnNotifyProcess(String arg) {
        return 0;
    }

    @Override
    public void onPageFinishInflate() {
        // ignore
    }

    /**
     * Pauses every module and stops the notice only while it is visible, then saves firstIn.
     */
    @Override
    public void onBackground() {
        Logger.d("AM_FIRSTPAGE", "FundFirstPage_onBackground: ...");
        for (LifecycleModule module: modules) {
            module.onBackground();
        }
        // INVISIBLE rather than GONE is used because onForeground checks for exactly INVISIBLE
        // before restarting the notice, so a notice hidden any other way stays hidden.
        if (noticeModule != null && noticeModule.getVisibility() == View.VISIBLE) {
            noticeModule.setVisibility(View.INVISIBLE);
            noticeModule.stopRolling();
        }
        noLoginView.stopScroll();
        SpHelper.putBoolean(SP_FILE_NAME, SP_KEY_FIRST_IN, firstIn);
    }

    /**
     * Login state may have changed while in the background, so the header choice between the
     * account block and the no-login view is remade before the modules resume.
     */
    @Override
    public void onForeground() {
        Logger.d("AM_FIRSTPAGE", "FundFirstPage_onForeground: ...");
        if (!MelreTorUtil.isLogoutTrade()) {
            noLoginView.setVisibility(View.GONE);
            noLoginView.stopScroll();
            myAccountLayout.setVisibility(View.VISIBLE);
        } else {
            noLoginView.setVisibility(View.VISIBLE);
            myAccountLayout.setVisibility(View.GONE);
            noLoginView.startScroll();
        }
        for (LifecycleModule module: modules) {
            module.onForeground();
        }
        if (noticeModule != null && noticeModule.getVisibility() == View.INVISIBLE) {
            noticeModule.setVisibility(View.VISIBLE);
            noticeModule.startRolling();
        }
        // Every return to the foreground triggers both requests again.
        refreshData();
    }

    @Override
    public void onActivity() {
        // ignore
    }

    /**
     * Unregisters from theme changes and forwards removal; the modules list itself is not cleared
     * here.
     */
    @Override
    public void onRemove() {
        Logger.d("AM_FIRSTPAGE", "FundFirstPage_onRemove: ...");
        ThemeManager.removeThemeChangeListener(this);
        for (LifecycleModule module: modules) {
            module.onRemove();
        }
    }

    @Override
    public void lock() {
        // ignore
    }

    @Override
    public void unlock() {
        // ignore
    }

    @Override
    public void parseRuntimeParam(EQParam param) {
        // ignore
    }

    /**
     * 覆盖getTag()，返回action跟踪相关信息
     */
    @Override
    public Object getTag() {
        // Returns tracking information for the current logId in place of any stored tag, so the
        // result changes once a layout sets logId.
        return ActionTracker.forPage(logId);
    }

    /**
     * Both flags default to true when the preferences file lacks the key.
     */
    public void initData() {
        assetVisible = SpHelper.getBoolean(SP_FILE_NAME, SP_KEY_ASSET_VISIBLE, true);
        firstIn = SpHelper.getBoolean(SP_FILE_NAME, SP_KEY_FIRST_IN, true);
    }

    /**
     * Besides looking up views, sets the refresh mode and the first header state; findViewById
     * results are used without null checks, so every id must exist in the inflated layout.
     */
    private void findViews() {
        searchText = (TextView) findViewById(R.id.search_text);
        loginButton = (Button) findViewById(R.id.login_button);
        eyeButton = (ImageView) findViewById(R.id.eye_layout);
        labelView = (TextView) findViewById(R.id.works_label);
        assetValueView = (DigitalTextView) findViewById(R.id.asset_value);
        profitView = (DigitalTextView) findViewById(R.id.day_profit);
        headerLayout = (RelativeLayout) findViewById(R.id.fund_first_layout);
        helpView = (TextView) findViewById(R.id.help_layout);
        detailView = (TextView) findViewById(R.id.detail_layout);

        moduleContainer = (LinearLayout) findViewById(R.id.mongolia);

        assetTitleView = (TextView) findViewById(R.id.calendar_label);
        noLoginView = (FundFirstPageNoLoginView)findViewById(R.id.no_login_view);

        myAccountLayout = (LinearLayout) findViewById(R.id.account_layout);

        optionalLayout = (LinearLayout) findViewById(R.id.works_layout);
        titleIcon = (ImageView) findViewById(R.id.calendar_icon);
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        sectionIcon = (ImageView) findViewById(R.id.my_position_icon);
        divider1 = findViewById(R.id.fenge_1);
        divider3 = findViewById(R.id.fenge_3);
        divider2 = findViewById(R.id.transport_background);
        
        noticeContainer = (LinearLayout) findViewById(R.id.iv_no_login_view);
        // Only pull-from-start is enabled, which is why onPullUpToRefresh does nothing.
        setMode(Mode.PULL_FROM_START);
        // Masking is applied only in the logged-in branch, since asset values appear only inside
        // the account block.
        if (!MelreTorUtil.isLogoutTrade()) {
            noLoginView.setVisibility(View.GONE);
            myAccountLayout.setVisibility(View.VISIBLE);
            if (!assetVisible) {
                hideAssetValues();
            }
        } else {
            noLoginView.setVisibility(View.VISIBLE);
            myAccountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after findViews; the page registers itself as its own refresh listener.
     */
    private void bindListeners() {
        searchText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        eyeButton.setOnClickListener(this);
        optionalLayout.setOnClickListener(this);
        // Tapping anywhere on the header opens the help page directly, bypassing onClick.
        headerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openHelp();
            }
        });
        myAccountLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        detailView.setOnClickListener(this);

        setOnRefreshListener(this);
        // Lets the user scroll and keep seeing content while a refresh is in progress.
        setScrollingWhileRefreshingEnabled(true);
        setShowViewWhileRefreshing(true);
    }

    /**
     * Colors and drawables are resolved through ThemeManager on each call, so calling it again
     * after a theme change repaints. profitView colors are not set here; the show and hide methods
     * set them.
     */
    private void applyTheme() {
        setBackgroundColor(getThemeColor(R.color.top_background));

        loginButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.new_round_button_bg));
        loginButton.setTextColor(getThemeColor(R.color.login_text));

        headerLayout.setBackgroundColor(getThemeColor(R.color.top_background));
        helpView.setTextColor(getThemeColor(R.color.dog_pic_common_color));
        detailView.setTextColor(getThemeColor(R.color.dog_pic_common_color));

        assetTitleView.setTextColor(getThemeColor(R.color.text_dark_color));
        assetValueView.setTextColor(getThemeColor(R.color.text_dark_color));
        searchText.setTextColor(getThemeColor(R.color.text_sub_color));
        labelView.setTextColor(getThemeColor(R.color.text_sub_color));

        myAccountLayout.setBackgroundColor(getThemeColor(R.color.background_color));
        noLoginView.setBackgroundColor(getThemeColor(R.color.background_color));

        titleIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.no_login_view_label));
        sectionIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.fund_work_icon));
        divider1.setBackgroundColor(getThemeColor(R.color.dog_pic_product_pic_color));
        divider2.setBackgroundColor(getThemeColor(R.color.dog_pic_product_pic_color));
        divider3.setBackgroundColor(getThemeColor(R.color.dog_pic_product_pic_color));
    }

    /**
     * Resolves a base color resource to the active theme's value.
     */
    private int getThemeColor(int modelColor) {
        return ThemeManager.getColor(getContext(), modelColor);
    }

    /**
     * The layout request's user type comes from hasTradeAsset as left by the previous trade
     * response, so a change in holdings affects the layout only on the following refresh.
     */
    private void refreshData() {
        requestHomePageData();
        if (!MelreTorUtil.isLogoutTrade()) {
            requestTradeInfo();
        }
    }

    /**
     * onRefreshComplete is posted to the view's queue rather than called inside the HTTP callback.
     */
    private void onRefreshDone(final Boolean isSuccess) {
        post(new Runnable() {
            @Override
            public void run() {
                onRefreshComplete(isSuccess);
            }
        });
    }

    /**
     * Formats the URL template resource with the user type: for example, a logged-in user whose
     * last sumValue was "0" sends "notrade", and a logged-out user sends "nologin".
     */
    private void requestHomePageData() {
        String type = getUserType();
        String requestUrl = String.format(StringResolver.getInstance().getString(R.string.url_series_product_model), type);
        HttpRequest request = new HttpRequest(requestUrl);
        new HttpClient(ConfigProvider.getConfig()).get(request, new HttpCallback() {
            @Override
            public void onSuccess(byte[] data, String mimeType, String origin) {
                // The indicator ends as soon as bytes arrive, before decoding or parsing.
                onRefreshDone(true);
                String jsonString = null;
                try {
                    jsonString = new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Logger.d("AM_FIRSTPAGE", "FundFirstPage_requestHomePageData: UnsupportedEncodingException");
                    ToastUtils.makeText(getContext(), getContext().getResources().getString(R.string.get_series_product_failed_using_cache), 2000, 4).show();
                }

                // A failed decode leaves jsonString null and reaches this branch too; the toast
                // appears and the current layout stays.
                if (TextUtils.isEmpty(jsonString)) {
                    ToastUtils.makeText(getContext(), getContext().getResources().getString(R.string.get_series_product_failed_using_cache), 2000, 4).show();
                } else {
                    // Copied into a final local so the posted Runnable can capture it.
                    final String jsonString_ = jsonString;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // An unchanged layout keeps the current views and only reloads the
                            // trade record; a changed one is rebuilt and then written to the cache
                            // file.
                            if (!jsonString_.equals(lastHomePageData)) {
                                parseHomePageData(jsonString_);
                                saveFile("fundFirstPageCache.txt", jsonString_);
                            } else {
                                refreshTradeRecord();
                            }
                        }
                    });
                }
            }

            @Override
            public void onResponse(HttpResponse response) {}

            // The toast depends on isConnected, so a missing network is reported apart from a
            // server failure.
            @Override
            public void onError(Object origin, String field) {
                onRefreshDone(false);
                if (isConnected(getContext())) {
                    ToastUtils.makeText(getContext(), getContext().getResources().getString(R.string
                        .get_series_product_failed_using_cache), 2000, 4).show();
                } else {
                    ToastUtils.makeText(getContext(), getContext().getResources().getString(R.string.no_network_using_cache),
                        2000, 4).show();
                }
            }

            @Override
            public void onTimeout(Object origin, String field) {
                onRefreshDone(false);
                if (isConnected(getContext())) {
                    ToastUtils.makeText(getContext(), getContext().getResources().getString(R.string.connect_timeout_using_cache), 2000, 4).show();
                } else {
                    ToastUtils.makeText(getContext(), getContext().getResources().getString(R.string.no_network_using_cache),
                        2000, 4).show();
                }
            }
        });
    }

    /**
     * The URL is the resource string with the customer id appended, passed through
     * MelreTorUtil.appendKeys. On error or timeout only the profit shows "--" in grey; the asset
     * value keeps what it had.
     */
    private void requestTradeInfo() {
        String url = StringResolver.getInstance().getString(R.string.single_trade_info_new);
        String requestUrl = MelreTorUtil.appendKeys(url + MelreTorUtil.getCustId());
        HttpRequest request = new HttpRequest(requestUrl);
        new HttpClient(ConfigProvider.getConfig()).get(request, new HttpCallback() {
            @Override
            public void onSuccess(byte[] data, String mimeType, String origin) {
                String jsonString = null;
                try {
                    jsonString = new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Logger.d("AM_FIRSTPAGE", "FundFirstPage_requestTradeInfo: UnsupportedEncodingException");
                }

                // May be null when decoding failed; parseTradeInfo ignores empty input, so the
                // header is left unchanged.
                final String jsonString_ = jsonString;
                post(new Runnable() {
                    @Override
                    public void run() {
                        parseTradeInfo(jsonString_);
                    }
                });
            }

            @Override
            public void onResponse(HttpResponse response) {}

            @Override
            public void onError(Object origin, String field) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        profitView.setText("--");
                        profitView.setTextColor(getResources().getColor(R.color.hangqing_more_foot_background));
                    }
                });
            }

            @Override
            public void onTimeout(Object origin, String field) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        profitView.setText("--");
                        profitView.setTextColor(getResources().getColor(R.color.hangqing_more_foot_background));
                    }
                });
            }
        });
    }

    /**
     * Runs on the shared executor; nothing is written when the cache directory path is null or the
     * content is empty.
     */
    private void saveFile(final String name, final String content) {
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (FileUtils.getCacheDirPath(HexinApplication.getAppContext()) != null && !TextUtils.isEmpty(content)){
                    FileUtils.writeFile(
                        new File(FileUtils.getCacheDirPath(HexinApplication.getAppContext()) + File.separator + name),
                        content);
                }
            }
        });
    }

    /**
     * The page is rebuilt only when the string parses as JSON and has a "data" array; otherwise
     * the current modules stay. logId is updated before that check, so it changes even when no
     * rebuild happens.
     */
    private void parseHomePageData(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonString);
            } catch (JSONException e) {
                Logger.d("AM_FIRSTPAGE", "FundFirstPage_dealWithHomePageData: JSONException");
            }
            
            if (jsonObject != null) {
                logId = jsonObject.optString("logid_temp"); //日志id

                JSONArray data = jsonObject.optJSONArray("data");
                if (data != null) {
                    // Each old module gets its removal callback before its view is dropped and the
                    // list is cleared.
                    for (LifecycleModule module: modules) {
                        module.onRemove();
                    }
                    moduleContainer.removeAllViews();
                    modules.clear();
                    lastHomePageData = jsonString;
                    // noLoginView is registered so it gets lifecycle events, but its view lives in
                    // the header, so it is never added to moduleContainer.
                    modules.add(noLoginView); // 登录view需要滚动，要通知，所以也当一个模块添加，但view添加不能在这里。
                    int size = data.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject module = data.optJSONObject(i);
                        // Null entries and entries whose version range excludes the running app
                        // are skipped without a view.
                        if (module != null && isVersionMatch(module)) {
                            String type = module.optString("type");
                            // "notice" and "loginPic" are not keys of MODULE_IDS; they configure
                            // views outside moduleContainer.
                            if ("notice".equals(type)) {
                                addNoticeModule(module);
                            } else if ("loginPic".equals(type)) {
                                initLoginPic(module);
                            } else if (!TextUtils.isEmpty(type) && MODULE_IDS.containsKey(type)) {
                                int layoutId = MODULE_IDS.get(type);
                                View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
                                // A FundModule is added only if it is still VISIBLE after
                                // initModule, so a module can hide itself from its own JSON.
                                if (view instanceof FundModule && !"scrollBar".equals(type)) {
                                    FundModule fundModule = (FundModule) view;
                                    fundModule.initModule(module, logId);
                                    if (view.getVisibility() == View.VISIBLE) {
                                        moduleContainer.addView(view);

                                        // The check uses the JSON index, not the number of views
                                        // added. For example, with data [notice, banner], the
                                        // banner at i=1 gets the top margin even though it is the
                                        // first view in the container.
                                        if (i != 0) {
                                            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                                            // Top margin is twice the dp20 dimension; left, right
                                            // and bottom are set to 0.
                                            marginParams.setMargins(0, (int)getResources().getDimension(R.dimen.dp20) * 2, 0, 0);
                                            view.setLayoutParams(marginParams);
                                            view.requestLayout();
                                        }
                                    }
                                } else if ("scrollBar".equals(type)) {
                                    tradeRecord = (FundTradeRecord) view;
                                    FundSupObj cbasInfo = new FundSupObj();
                                    cbasInfo.initFromJson(module);
                                    tradeRecord.setCBASInfo(cbasInfo);
                                    tradeRecord.setLogId(logId);
                                    moduleContainer.addView(tradeRecord);
                                }
                                // Lifecycle modules are started at once with onForeground so they
                                // run without waiting for the next page-level onForeground.
                                if (view instanceof LifecycleModule) {
                                    modules.add((LifecycleModule) view);
                                    ((LifecycleModule) view).onForeground();
                                }
                            }
                        }
                    }
                    // Called after every rebuild, including one from the cached layout during
                    // inflate.
                    if (pageListener != null) {
                        pageListener.notifyNodeCreateCompleted();
                    }
                }
            }
        }
    }

    /**
     * 设置监听器，作为通知
     * @param listener 模块添加完成监听
     */
    public void setFirstPageNodeCreateCompletedListener(FirstPageListener listener) {
        this.pageListener = listener;
    }

    /**
     * Only a "singleData" object updates the stored figures; bad JSON or a missing object leaves
     * the header and the stored values as they were.
     */
    private void parseTradeInfo(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonString);
            } catch (JSONException e) {
                Logger.d("AM_FIRSTPAGE", "FundFirstPage_dealWithTradeInfo: JSONException");
            }
            if (jsonObject != null) {
                JSONObject singleData = jsonObject.optJSONObject("singleData");
                if (singleData != null) {
                    String assetValue = singleData.optString("sumValue");
                    String profit = singleData.optString("sumDayprofitlossWithRealTime");
                    this.totalValue = assetValue;
                    // An empty profit is stored as "--", while the raw profit is still what gets
                    // passed to showTradeInfo.
                    this.dayProfit = TextUtils.isEmpty(profit) ? "--" : profit;
                    try {
                        // True only for a sumValue that parses to more than zero: "12.5" gives
                        // true, "0" gives false, and "abc" throws and is caught as false.
                        hasTradeAsset = MelreTorUtil.isTextEmpty(assetValue) ? false : Double.valueOf(assetValue) > 0;
                    } catch (NumberFormatException e) {
                        hasTradeAsset = false;
                    }
                    // While hidden, the figures are stored but not shown; showAssetValues displays
                    // them when the user unhides.
                    if (assetVisible) {
                        showTradeInfo(assetValue, profit);
                    }
                }
            }
        }
    }
    
    /**
     * The tracked action is chosen from the state before the flip ("blind" when hiding), then the
     * new state is saved.
     */
    private void toggleAssetVisibility() {
        if (assetVisible) {
            ActionTracker.forAction(logId, "blind").send();
            hideAssetValues();
        } else {
            ActionTracker.forAction(logId, "see").send();
            showAssetValues();
        }
        assetVisible = !assetVisible;
        SpHelper.putBoolean(SP_FILE_NAME, SP_KEY_ASSET_VISIBLE, assetVisible);
    }

    /**
     * The profit sign is tested with contains("-"), so any string with a minus anywhere is shown
     * unchanged in green; others get a "+" prefix in red, for example "3.2" becomes "+3.2".
     */
    private void showAssetValues() {
        eyeButton.setImageResource(R.drawable.first_page_eye_open);
        if (MelreTorUtil.isTextEmpty(totalValue)) {
            assetValueView.setText("--");
        } else {
            assetValueView.setText(totalValue);
        }
        if (MelreTorUtil.isTextEmpty(dayProfit)) {
            profitView.setText("--");
            profitView.setTextColor(getResources().getColor(R.color.hangqing_more_foot_background));
        } else if (dayProfit.contains("-")) {
            profitView.setText(dayProfit);
            profitView.setTextColor(getThemeColor(R.color.financial_text_green));
        } else {
            profitView.setText("+" + dayProfit);
            profitView.setTextColor(getThemeColor(R.color.text_red_color));
        }
    }

    /**
     * The profit becomes a fixed mask in red, and the asset value gets a new random phrase each
     * call, so it can differ from one hide to the next.
     */
    private void hideAssetValues() {
        eyeButton.setImageResource(R.drawable.first_page_eye_close);
        profitView.setText("****");
        profitView.setTextColor(getThemeColor(R.color.text_red_color));
        int index = new Random().nextInt(HIDDEN_TEXT_BOUND);
        assetValueView.setText(HIDDEN_TEXTS[index]);
    }

    /**
     * Same display rules as showAssetValues, but it takes the raw response values and resolves the
     * green and red colors through getResources instead of the theme.
     */
    private void showTradeInfo(String assetValue, String profit) {
        if (MelreTorUtil.isTextEmpty(assetValue)) {
            assetValueView.setText("--");
        } else {
            assetValueView.setText(assetValue);
        }

        if (MelreTorUtil.isTextEmpty(profit)) {
            profitView.setText("--");
            profitView.setTextColor(getResources().getColor(R.color.hangqing_more_foot_background));
        } else if (profit.contains("-")) {
            profitView.setText(profit);
            profitView.setTextColor(getResources().getColor(R.color.financial_text_green));
        } else {
            profitView.setText("+" + profit);
            profitView.setTextColor(getResources().getColor(R.color.text_red_color));
        }
    }

    /**
     * Both bounds are inclusive. For example, with VersionUtils.getVersionNumber() returning 105,
     * start "xx1.0.0" gives 100 and passes, while end "xx1.0.4" gives 104 and excludes the entry.
     */
    private boolean isVersionMatch(JSONObject object) {
        if (object != null) {
            String start = object.optString("startVersion");
            String end = object.optString("endVersion");
            int currentVersion = VersionUtils.getVersionNumber();
            // The first two characters are dropped and dots removed before comparing. For example,
            // "xx1.2.3" compares as 123 against VersionUtils.getVersionNumber(). An empty bound,
            // or one of three characters or fewer, counts as open.
            return (TextUtils.isEmpty(start) || start.length() <= 3 || currentVersion >= Integer.valueOf(start.substring(2).replace(".", ""))) &&
                (TextUtils.isEmpty(end) || end.length() <= 3 || currentVersion <= Integer.valueOf(end.substring(2).replace(".", "")));
        }
        // A null entry never matches.
        return false;
    }

    /**
     * Reloads only a trade record that is still VISIBLE.
     */
    private void refreshTradeRecord() {
        if (tradeRecord != null && tradeRecord.getVisibility() == VISIBLE) {
            tradeRecord.requestTradeRecord();
        }
    }

    /**
     * Three values: "nologin" when logged out, otherwise "trade" or "notrade" from the last trade
     * response.
     */
    private String getUserType() {
        return MelreTorUtil.isLogoutTrade() ? "nologin" : (hasTradeAsset ? "trade" : "notrade");
    }

    /**
     * Both the help and detail pages go through openWebPage with a URL and title taken from string
     * resources.
     */
    private void openHelp() {
        openWebPage(getContext().getString(R.string.leittchengdaote_apply), getContext().getString(R.string.faq_about));
    }

    private void openDetail() {
        openWebPage(getContext().getString(R.string.asset_detail_url), getContext().getString(R.string.asset_detail));
    }

    /**
     * The title and URL are inserted into the action string as they are, with no encoding.
     */
    private void openWebPage(String url, String title) {
        MelreTorUtil.gotoIjijinWithAction(
            getContext(),
            String.format("client.html?action=ijijin^action=webpage,title=%s,url=%s", title, url),
            Statistics.getJumpSource(getContext()),
            Statistics.getJumpChannel()
        );
    }

    /**
     * Returns false when the service or active network is missing; a network that is still
     * connecting counts as connected.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isConnectedOrConnecting();
            }
        }
        return false;
    }

    /**
     * Only the first notice entry inflates a view; later layouts reinitialise the same module and
     * add it again to the freshly cleared modules list.
     */
    private void addNoticeModule(JSONObject noticeModuleJson) {
        if (noticeModuleJson != null) {
            if (noticeModule == null) {
                noticeModule = (FundNoticeModule) LayoutInflater
                    .from(getContext()).inflate(R.layout.fund_no_login, null);
                noticeContainer.addView(noticeModule, 0);
            }
            noticeModule.initModule(noticeModuleJson, logId);
            modules.add(noticeModule);
        }
    }

    /**
     * "loginPic" entries configure the header no-login view instead of adding a view to the body.
     */
    private void initLoginPic(JSONObject loginPicJsonObj) {
        if (loginPicJsonObj != null) {
            noLoginView.initModule(loginPicJsonObj, logId);
        }
    }
}
