package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.AbstractWeituoLogin;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.net.http.HttpRequestProcessor;
import com.evtanix.util.HexinUtils;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountInfo2;
import unnamed.AccountManager;
import unnamed.AccountParams;
import unnamed.AccountStats;
import unnamed.AdManager;
import unnamed.AdManager.AdItem;
import unnamed.AccountClickListener;
import unnamed.AdLoadCallback;
import unnamed.BannerClickListener;
import unnamed.BindMobileTask;
import unnamed.CloseClickListener;
import unnamed.CompetitionReceiveTask;
import unnamed.ComponentContainerListener;
import unnamed.ComponentContext;
import unnamed.DateFormatter;
import unnamed.ErrorPopupTask;
import unnamed.LoginCallback;
import unnamed.Message2;
import unnamed.MessageDispatcher;
import unnamed.NameUpdateTask;
import unnamed.NetworkUtil;
import unnamed.NoticeMessage;
import unnamed.NumberFormatter;
import unnamed.PageComponent;
import unnamed.RequestBase;
import unnamed.Request;
import unnamed.RequestParam;
import unnamed.RequestReceiver;
import unnamed.ResponseMessage;
import unnamed.ResponseTask;
import unnamed.RankReceiveTask;
import unnamed.RetryLayoutTask;
import unnamed.RuntimeDataManager;
import unnamed.ShowDialogTask;
import unnamed.StatisticsReporter;
import unnamed.StatsPostTask;
import unnamed.StatsUpdateTask;
import unnamed.ToastMaker;
import unnamed.TitleManager;
import unnamed.TitleStruct;
import unnamed.TradeAccount;
import unnamed.TradeEntity;
import unnamed.TradeLoginRequest;
import unnamed.TradeManager;
import unnamed.TradeQueryParam;
import unnamed.TradeRequestService;
import unnamed.UserInfo;
import unnamed.FunctionRequest;
import unnamed.BrowserParam;
import unnamed.XmlResponse;
import unnamed.AdItemTask;

public class WeituoLoginMoni extends ScrollView implements PageComponent, ComponentContainerListener, View.OnClickListener, View.OnTouchListener, ComponentContext {
    public static final String LOGIN_MONI_YYBID = "0";
    LinearLayout rootLayout;
    RelativeLayout loginLayout;
    private RelativeLayout refreshLayout;
    private ImageView refreshIcon;
    private RotateAnimation refreshAnimation;
    /**
     * Time in milliseconds of the last refresh that the trade manager's refresh timer let through;
     * it starts at 0, so the first check compares against the epoch.
     */
    private long lastRefreshTime = 0;

    /**
     * Latest task of each kind, kept so onRemove can hand it to MessageDispatcher.b; starting a
     * new task replaces the field, so an earlier task of the same kind is no longer reachable
     * here.
     */
    AddUserTask addUserTask;
    LoginCheckTask loginCheckTask;
    BisaiQueryTask bisaiQueryTask;
    AccountStatsTask accountStatsTask;
    RankQueryTask rankQueryTask;
    /**
     * Callback passed to the trade request service with every login request built in
     * requestTradeLogin.
     */
    TradeRequestService.TradeServiceCallback tradeCallback;

    /**
     * Accounts in display order; index 0 is the account loadAccounts logs in with and
     * handleAccountQuery always puts the default account there before storing the list through
     * setMoniAccounts.
     */
    private ArrayList accountList;
    AccountManager accountManager;
    HttpRequestProcessor httpProcessor;

    private Handler handler;
    /**
     * Account the header and action rows work for; while it is null the five trade rows do
     * nothing, and the account popup leaves this account out of its list.
     */
    private AccountInfo2 currentAccount;
    private PopupWindow popupWindow;

    /**
     * Ad lists shown last; showBanner compares each new list against them and skips rebuilding
     * views when nothing changed and the container already has children.
     */
    private ArrayList lastAdItems;
    private ArrayList lastAdGroups;
    /**
     * Views created at run time that applyThemeToLists recolors on theme change and onRemove
     * empties; dividerViews is filled lazily by addDivider.
     */
    private ArrayList bgViews;
    private ArrayList dividerViews;
    private ArrayList primaryTextViews;
    private ArrayList secondaryTextViews;

    private ImageView headerIcon;
    private TextView mainTitleView;
    private TextView subTitleView;

    private TextView valueLabelView1, valueView1;
    private TextView valueLabelView2, valueView2;
    private TextView valueLabelView3, valueView3;
    private TextView valueLabelView4, valueView4;
    private TextView valueLabelView5, valueView5;
    private TextView valueLabelView6, valueView6;

    private LinearLayout buyLayout;
    private ImageView buyIcon;
    private TextView buyText;
    private LinearLayout sellLayout;
    private ImageView sellIcon;
    private TextView sellText;
    private LinearLayout cancelLayout;
    private ImageView cancelIcon;
    private TextView cancelText;
    private LinearLayout positionLayout;
    private ImageView positionIcon;
    private TextView positionText;
    private LinearLayout queryLayout;
    private ImageView queryIcon;
    private TextView queryText;
    
    private RelativeLayout bannerLayout;
    private LinearLayout adContainer;
    private LinearLayout adGroupContainer;
    private TextView bannerText;
    RelativeLayout accountLayout;
    public ImageView accountIcon;

    /**
     * All three constructors set the same state: no accounts, lists or tasks yet, a LoginCallback
     * bound to this view for trade logins, and a Handler bound to the looper of the constructing
     * thread, onto which replies and view updates are posted.
     */
    public WeituoLoginMoni(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        accountManager = null;
        httpProcessor = null;
        currentAccount = null;
        accountList = null;
        addUserTask = null;
        loginCheckTask = null;
        bisaiQueryTask = null;
        accountStatsTask = null;
        rankQueryTask = null;
        tradeCallback = new LoginCallback(this);
        lastAdItems = null;
        lastAdGroups = null;
        bgViews = null;
        dividerViews = null;
        primaryTextViews = null;
        secondaryTextViews = null;
        handler = new Handler();
    }

    /**
     * Two-argument form, the one LayoutInflater calls when the view comes from an XML layout; same
     * setup as the three-argument constructor.
     */
    public WeituoLoginMoni(Context context, AttributeSet attrs) {
        super(context, attrs);
        accountManager = null;
        httpProcessor = null;
        currentAccount = null;
        accountList = null;
        addUserTask = null;
        loginCheckTask = null;
        bisaiQueryTask = null;
        accountStatsTask = null;
        rankQueryTask = null;
        tradeCallback = new LoginCallback(this);
        lastAdItems = null;
        lastAdGroups = null;
        bgViews = null;
        dividerViews = null;
        primaryTextViews = null;
        secondaryTextViews = null;
        handler = new Handler();
    }

    /**
     * Code-only form with the same setup as the constructors above.
     */
    public WeituoLoginMoni(Context context) {
        super(context);
        accountManager = null;
        httpProcessor = null;
        currentAccount = null;
        accountList = null;
        addUserTask = null;
        loginCheckTask = null;
        bisaiQueryTask = null;
        accountStatsTask = null;
        rankQueryTask = null;
        tradeCallback = new LoginCallback(this);
        lastAdItems = null;
        lastAdGroups = null;
        bgViews = null;
        dividerViews = null;
        primaryTextViews = null;
        secondaryTextViews = null;
        handler = new Handler();
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    protected void onFinishInflate() {
        // Runs once the layout children exist, so the findViewById lookups below find them;
        // registering as a user-info listener lets onNameChanged reset the cached accounts when
        // the user changes.
        super.onFinishInflate();
        if (MiddlewareProxy.getUserInfo() != null)
            MiddlewareProxy.getUserInfo().addListener(this);
        rootLayout = (LinearLayout)findViewById(2131165365);
        accountLayout = (RelativeLayout)findViewById(2131168263);
        accountIcon = (ImageView)findViewById(2131168264);
        // A tap on the account row toggles the account popup and requeries competition accounts;
        // handleAccountQuery later also puts a touch listener on this row that blocks taps until
        // the user is logged in.
        accountLayout.setOnClickListener(this);
        headerIcon = (ImageView)findViewById(2131167831);
        mainTitleView = (TextView)findViewById(2131168265);
        subTitleView = (TextView)findViewById(2131168266);
        valueLabelView1 = (TextView)findViewById(2131169338);
        valueView1 = (TextView)findViewById(2131169339);
        valueLabelView2 = (TextView)findViewById(2131169363);
        valueView2 = (TextView)findViewById(2131169362);
        valueLabelView3 = (TextView)findViewById(2131169365);
        valueView3 = (TextView)findViewById(2131169364);
        valueLabelView4 = (TextView)findViewById(2131169367);
        valueView4 = (TextView)findViewById(2131169366);
        valueLabelView5 = (TextView)findViewById(2131169369);
        valueView5 = (TextView)findViewById(2131169368);
        valueLabelView6 = (TextView)findViewById(2131169371);
        valueView6 = (TextView)findViewById(2131169370);
        buyLayout = (LinearLayout)findViewById(2131168144);
        buyIcon = (ImageView)findViewById(2131168145);
        buyText = (TextView)findViewById(2131168146);
        sellLayout = (LinearLayout)findViewById(2131168147);
        sellIcon = (ImageView)findViewById(2131168148);
        sellText = (TextView)findViewById(2131168149);
        cancelLayout = (LinearLayout)findViewById(2131169349);
        cancelIcon = (ImageView)findViewById(2131169350);
        cancelText = (TextView)findViewById(2131169351);
        positionLayout = (LinearLayout)findViewById(2131168150);
        positionIcon = (ImageView)findViewById(2131168151);
        positionText = (TextView)findViewById(2131168152);
        queryLayout = (LinearLayout)findViewById(2131169352);
        queryIcon = (ImageView)findViewById(2131169353);
        queryText = (TextView)findViewById(2131169355);
        bannerLayout = (RelativeLayout)findViewById(2131168260);
        adContainer = (LinearLayout)findViewById(2131168267);
        adGroupContainer = (LinearLayout)findViewById(2131168268);
        bannerText = (TextView)findViewById(2131168262);
        // All five action rows share onClick, which maps their view ids to function requests and
        // behavior keys.
        buyLayout.setOnClickListener(this);
        sellLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        positionLayout.setOnClickListener(this);
        queryLayout.setOnClickListener(this);
        // Refresh spinner: a half turn from 0 to 180 degrees about the icon centre (pivot type 1
        // is relative to the view itself), 250 ms per run and restarted 80 more times, so about 81
        // × 250 ms ≈ 20 s unless cleared earlier; fill-after keeps the last angle shown.
        refreshAnimation = new RotateAnimation(0.0F, 180F, 1, 0.5F, 1, 0.5F);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        refreshAnimation.setDuration(250L);
        refreshAnimation.setRepeatCount(80);
        refreshAnimation.setRepeatMode(1);
        refreshAnimation.setFillAfter(true);
    }

    /**
     * Pulls colors and drawables for the current theme from ThemeManager and applies them to every
     * view found in onFinishInflate: values take one color, labels and action texts another, rows
     * share one list background.
     */
    private void applyTheme() {
        headerIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), 2130839390));
        int valueColor = ThemeManager.getColor(getContext(), 2131230911);
        int labelColor = ThemeManager.getColor(getContext(), 2131231119);
        int listBgRes = ThemeManager.getDrawableRes(getContext(), 2130839398);
        int dividerColor = ThemeManager.getColor(getContext(), 2131230905);
        setBackgroundColor(ThemeManager.getColor(getContext(), 2131230869));
        int subTitleColor = labelColor;
        int mainTitleColor = valueColor;
        subTitleView.setTextColor(subTitleColor);
        mainTitleView.setTextColor(mainTitleColor);
        valueLabelView1.setTextColor(labelColor);
        valueView1.setTextColor(valueColor);
        valueLabelView2.setTextColor(labelColor);
        valueView2.setTextColor(valueColor);
        valueLabelView3.setTextColor(labelColor);
        valueView3.setTextColor(valueColor);
        valueLabelView4.setTextColor(labelColor);
        valueView4.setTextColor(valueColor);
        valueLabelView5.setTextColor(labelColor);
        valueView5.setTextColor(valueColor);
        valueLabelView6.setTextColor(labelColor);
        valueView6.setTextColor(valueColor);
        // Passing true makes setPercentText re-read the text already in each view and ignore the
        // null, so the sign-based up or down color survives the theme change; views 1 to 3 keep
        // the plain value color.
        setPercentText(valueView4, null, true);
        setPercentText(valueView5, null, true);
        setPercentText(valueView6, null, true);
        accountLayout.setBackgroundResource(listBgRes);
        buyLayout.setBackgroundResource(listBgRes);
        sellLayout.setBackgroundResource(listBgRes);
        cancelLayout.setBackgroundResource(listBgRes);
        positionLayout.setBackgroundResource(listBgRes);
        queryLayout.setBackgroundResource(listBgRes);
        buyText.setTextColor(labelColor);
        buyIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2130839386));
        sellText.setTextColor(labelColor);
        sellIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2130839392));
        cancelText.setTextColor(labelColor);
        cancelIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2130839396));
        positionText.setTextColor(labelColor);
        positionIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2130839388));
        queryText.setTextColor(labelColor);
        queryIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2130839394));
        // Fixed divider views, looked up here by id only to take the divider color.
        findViewById(2131165339).setBackgroundColor(dividerColor);
        findViewById(2131165324).setBackgroundColor(dividerColor);
        findViewById(2131165750).setBackgroundColor(dividerColor);
        findViewById(2131168079).setBackgroundColor(dividerColor);
        findViewById(2131168080).setBackgroundColor(dividerColor);
        findViewById(2131168084).setBackgroundColor(dividerColor);
        findViewById(2131165383).setBackgroundColor(dividerColor);
        // Views created at run time are not in the inflated layout, so they are recolored from the
        // stored lists.
        applyThemeToLists();
    }

    /**
     * Must be called before onForeground runs, because onForeground toggles the visibility of this
     * layout against the page itself.
     */
    public void setLoginLayout(RelativeLayout layout) {
        loginLayout = layout;
    }

    /**
     * Decides whether cached data can be reused. When the trade account, the runtime data manager
     * or its R() account is missing, or R()'s yybname (field d) differs from the trade account's a
     * field, it reloads accounts and logs in with the first. Otherwise it adopts R() as current,
     * shows cached stats or starts stats and rank queries, and reloads accounts without a new
     * login. syncTradeAccount writes that same d value into the trade account's a field, which is
     * what makes the names match.
     */
    public void request() {
        TradeManager tradeManager = TradeManager.getInstance();
        TradeAccount tradeAccount = tradeManager.getTradeAccount();
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (tradeAccount == null || runtimeDataManager == null || runtimeDataManager.R() == null) {
            loadAccounts(true);
        } else {
            AccountInfo2 currentAccount = runtimeDataManager.R();
            String curName = currentAccount.d;
            HashMap mapStats = runtimeDataManager.S();
            // A null yybname always counts as a mismatch, so a fresh login follows.
            if (curName == null || !curName.equals(tradeAccount.a)) {
                loadAccounts(true);
            } else {
                this.currentAccount = currentAccount;
                // Stats are cached per yybid (field b); passing true to updateStats also refreshes
                // the header values.
                if (mapStats != null && mapStats.get(currentAccount.b) != null) {
                    updateStats((AccountStats)mapStats.get(currentAccount.b), currentAccount, true);
                } else {
                    accountStatsTask = new AccountStatsTask(this.currentAccount);
                    accountStatsTask.request();
                    rankQueryTask = new RankQueryTask();
                    rankQueryTask.request();
                }
                // false keeps the account just adopted: the list is refreshed but no second login
                // is sent.
                loadAccounts(false);
            }
        }

    }

    /**
     * Starts loading ads through AdManager with a callback bound to this view; nothing is shown
     * until that callback runs.
     */
    private void loadAds() {
        AdManager adManager = AdManager.a();
        adManager.a(new AdLoadCallback(this));
    }

    /**
     * Shows the banner and rebuilds the flat and grouped ad lists only when they differ from the
     * last ones shown or their container is empty. Example: the same two items as last time with
     * children already present skip the rebuild, yet the container is still made visible. The
     * given lists are stored as the last ones even when null or empty.
     */
    private void showBanner(AdItem banner, ArrayList arrayList, ArrayList listAdGroup) {
        label0:
        {
            if (banner != null) {
                String content = (banner).b;
                // Null, empty or the literal text "null" leaves the banner untouched, neither
                // shown nor hidden.
                if (content == null || "".equals(content) || "null".equals(content))
                    break label0;
                bannerLayout.requestFocus();
                bannerText.setText(content);
                String jumpUrl = banner.f;
                String title = banner.e;
                // The banner only gets a new click listener when a usable jump URL exists;
                // otherwise any earlier listener stays in place.
                if (jumpUrl != null && !"".equals(jumpUrl) && !"null".equals(jumpUrl))
                    bannerLayout.setOnClickListener(new BannerClickListener(this, title, jumpUrl, content, banner));
                bannerLayout.setVisibility(0);
            }
        }
        if (arrayList != null && (arrayList).size() > 0) {
            if (adItemsChanged(arrayList, lastAdItems) || adContainer != null && adContainer.getChildCount() == 0) {
                if (adContainer != null && adContainer.getChildCount() > 0)
                    adContainer.removeAllViews();
                // One divider heads the list; each item is then posted to the handler, so item
                // views appear after this method returns and in list order.
                addDivider(adContainer);
                for (int idx = 0; idx < arrayList.size(); idx++) {
                    AdItem adItem = (AdItem)arrayList.get(idx);
                    postAdItem(adContainer, adItem);
                }

            }
            adContainer.setVisibility(0);
        }
        if (listAdGroup != null && listAdGroup.size() > 0) {
            if (adGroupsChanged(listAdGroup, lastAdGroups) || adGroupContainer != null && adGroupContainer.getChildCount() == 0) {
                if (adGroupContainer != null && adGroupContainer.getChildCount() > 0)
                    adGroupContainer.removeAllViews();
                // Each non-empty group gets its own vertical layout, already attached with a
                // leading divider before its items are posted; null or empty groups add nothing.
                for (int groupIdx = 0; groupIdx < listAdGroup.size(); groupIdx++) {
                    ArrayList arAdGroup = (ArrayList)listAdGroup.get(groupIdx);
                    if (arAdGroup != null && arAdGroup.size() > 0) {
                        LinearLayout groupLayout = createAdGroupLayout();
                        int idx3 = 0;
                        while (idx3 < arAdGroup.size()) {
                            AdItem adItem3 = (AdItem)arAdGroup.get(idx3);
                            postAdItem(groupLayout, adItem3);
                            idx3++;
                        }
                    }
                }

            }
            adGroupContainer.setVisibility(0);
        }
        lastAdItems = arrayList;
        lastAdGroups = listAdGroup;
    }

    /**
     * Recolors the run-time views and skips null entries; each list may be null before anything
     * was created or after onRemove.
     */
    private void applyThemeToLists() {
        int idx;
        if (dividerViews != null) {
            for (idx = 0; idx < dividerViews.size(); idx++) {
                View view = (View)dividerViews.get(idx);
                if (view != null)
                    view.setBackgroundColor(ThemeManager.getColor(getContext(), 2131230905));
            }

        }
        if (bgViews != null) {
            for (idx = 0; idx < bgViews.size(); idx++) {
                View bgView = (View)bgViews.get(idx);
                if (bgView != null)
                    bgView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2130839398));
            }

        }
        if (primaryTextViews != null) {
            for (idx = 0; idx < primaryTextViews.size(); idx++) {
                TextView primaryTextView = (TextView)primaryTextViews.get(idx);
                if (primaryTextView != null)
                    primaryTextView.setTextColor(ThemeManager.getColor(getContext(), 2131230911));
            }

        }
        if (secondaryTextViews != null) {
            for (int idx3 = 0; idx3 < secondaryTextViews.size(); idx3++) {
                TextView secondaryTextView = (TextView)secondaryTextViews.get(idx3);
                if (secondaryTextView != null)
                    secondaryTextView.setTextColor(ThemeManager.getColor(getContext(), 2131230923));
            }

        }
    }

    /**
     * Returns true when either list is null, the group counts differ, a group is null or differs
     * in size, or item.a(other) returns true for any pair at the same position; otherwise false.
     * Example: old [[A,B]] against new [[A,B,C]] returns true from the size check before a is
     * called.
     */
    private boolean adGroupsChanged(ArrayList listAdGroup, ArrayList lastAdGroup) {
        boolean bug = false;
        if (listAdGroup != null && lastAdGroup != null) {
            if ((listAdGroup).size() != (lastAdGroup).size()) {
                return true;
            }
            for (int groupIdx = 0; groupIdx < (listAdGroup).size(); groupIdx++) {
                ArrayList group3 = (ArrayList)listAdGroup.get(groupIdx);
                ArrayList group4 = (ArrayList)lastAdGroup.get(groupIdx);
                if (group3 == null || group4 == null || (group3).size() != (group4).size()) {
                    return true;
                }
                for (int idx = 0; idx < (group3).size(); idx++) {
                    AdItem item3 = (AdItem)group3.get(idx);
                    AdItem item4 = (AdItem)group4.get(idx);
                    if (item3.a(item4)) {
                        return true;
                    }
                }

            }

        } else {
            bug = true;
        }
        return bug;
    }

    /**
     * Flat-list form of the check above: a null list on either side or a size difference counts as
     * changed, then items are compared pairwise by position through a, so the same items in
     * another order are compared against different partners.
     */
    private boolean adItemsChanged(ArrayList arAdItems, ArrayList lstAdItems) {
        boolean bug = false;
        if (arAdItems != null && lstAdItems != null) {
            if ((arAdItems).size() != (lstAdItems).size()) {
                return true;
            }
            for (int idx = 0; idx < (arAdItems).size(); idx++) {
                AdItem item3 = (AdItem)arAdItems.get(idx);
                AdItem item4 = (AdItem)lstAdItems.get(idx);
                if (item3.a(item4)) {
                    return true;
                }
            }

        } else {
            bug = true;
        }
        return bug;
    }

    /**
     * Uses the account list cached by the runtime data manager (T()) when it is non-empty and,
     * with needRequest, logs in with its first entry; otherwise it queries competition accounts
     * from the server, and the query task keeps needRequest for handling the reply.
     */
    private void loadAccounts(boolean needRequest) {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null && runtimeDataManager.T() != null && runtimeDataManager.T().size() > 0) {
            accountList = runtimeDataManager.T();
            if (needRequest)
                requestTradeLogin((AccountInfo2)accountList.get(0));
        } else {
            bisaiQueryTask = new BisaiQueryTask(needRequest);
            bisaiQueryTask.request();
        }
    }

    /**
     * Building the ad view is deferred to the handler, so it runs on the handler's looper after
     * the current call returns.
     */
    private void postAdItem(LinearLayout layout, AdItem item) {
        handler.post(new AdItemTask(this, item, layout));
    }

    /**
     * Full-width, wrap-height layout with vertical orientation (1) that starts with a divider and
     * is already inside adGroupContainer when returned, so callers only add items.
     */
    private LinearLayout createAdGroupLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -2));
        layout.setOrientation(1);
        addDivider(layout);
        adGroupContainer.addView(layout);
        return layout;
    }

    /**
     * Adds a 1-pixel, full-width line with a top margin from a dimension resource and records it
     * in dividerViews so later theme changes recolor it; the list is created on first use.
     */
    private void addDivider(LinearLayout ll) {
        if (dividerViews == null)
            dividerViews = new ArrayList();
        View divider = new View(getContext());
        divider.setBackgroundColor(ThemeManager.getColor(getContext(), 2131230905));
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, 1);
        dividerParams.setMargins(0, getResources().getDimensionPixelSize(2131297150), 0, 0);
        divider.setLayoutParams(dividerParams);
        ll.addView(divider);
        dividerViews.add(divider);
    }

    /**
     * Rebuilds accountList from a competition-account XML reply: a row with yybid "27515", or
     * failing that "1", becomes the default account at index 0, and every other row is appended in
     * reply order. Example: rows with yybid 5, 1 and 27515 give [27515-account, 5-account], and
     * the "1" row is left out. With no default row an account is created through AddUserTask; with
     * needRequest the default account is logged in. A null reply changes nothing.
     */
    private void handleAccountQuery(XmlResponse xmlResponse, boolean needRequest) {
        if (xmlResponse != null) {
            // Clearing the current account lets the login below make the new default current.
            if (needRequest)
                currentAccount = null;
            // Snapshot of the old list, compared at the end to decide whether an open popup must
            // be rebound.
            ArrayList copyList = null;
            if (accountList != null) {
                copyList = (ArrayList)accountList.clone();
                accountList.clear();
                accountList = null;
            }
            // From here on, touches on the account row go through onTouch, which blocks them for
            // users who must log in first.
            accountLayout.setOnTouchListener(this);
            Vector dataVector = xmlResponse.e;
            // A reply with no rows means the user has no account yet, so one is created.
            if (dataVector == null || dataVector.size() == 0) {
                addUserTask = new AddUserTask();
                addUserTask.request();
            } else {
                int size = dataVector.size();
                AccountInfo2 tempAccount = null;
                AccountInfo2 loginAccount = null;
                for (int acctIdx = 0; acctIdx < size; acctIdx++) {
                    HashMap tempMap = (HashMap)dataVector.get(acctIdx);
                    String yybId = (String)tempMap.get("yybid");
                    if("1".equals(yybId)) {
                        // Several rows with the same yybid "1" or "27515" write into one object
                        // through fillAccount, so the last such row wins.
                        loginAccount = fillAccount(loginAccount, tempMap);
                    } else if("27515".equals(yybId)) {
                        tempAccount = fillAccount(tempAccount, tempMap);
                    } else {
                        // 其他比赛账号添加到列表
                        AccountInfo2 accountinfo3 = new AccountInfo2();
                        accountinfo3 = fillAccount(accountinfo3, tempMap);
                        if(accountList == null)
                            accountList = new ArrayList();
                        accountList.add(accountinfo3);
                    }
                }

                // The yybid "1" account is the fallback only when no "27515" account came back.
                if (tempAccount == null) {
                    tempAccount = loginAccount;
                }
                if (tempAccount == null) {
                    // Rows existed but none could be the default, so an account is created even
                    // though other competition accounts may already be in accountList.
                    addUserTask = new AddUserTask();
                    addUserTask.request();
                } else {
                    if (accountList == null) {
                        accountList = new ArrayList();
                    }
                    accountList.add(0, tempAccount);
                    RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                    if (runtimeDataManager != null) {
                        runtimeDataManager.setMoniAccounts(accountList);      //全局保存accountlist
                    }
                    if (needRequest) {
                        requestTradeLogin(tempAccount);         //交易系统登入
                        logAccountShow(tempAccount);
                    }
                }
                // The open popup is rebound only when the account set really changed; a clone is
                // compared so refreshPopup's own clone is unaffected.
                if (popupWindow != null && popupWindow.isShowing() && (accountList != null && accountsChanged(copyList, (List) accountList.clone()))) {
                    refreshPopup();
                }
            }
        }
    }

    // Every account of the new list (list2) needs a match in the old list (list1), else the list has changed.
    private boolean accountsChanged(List list1, List list2) {
        // Starts as changed, so a null list on either side or a size difference is reported as a
        // change; accounts are matched through toString(), not by reference.
        boolean isChanged = true;
        if (list1 != null && list2 != null) {
            if(list1.size() == list2.size()) {
                isChanged = false;
                for( AccountInfo2 tempAcc : (List<AccountInfo2>) list2 ){
                    String tempStr = tempAcc.toString();
                    boolean found = false;
                    for( AccountInfo2 acc1 : (List<AccountInfo2>) list1 ){
                        if( tempStr.equals(acc1.toString())){
                            found = true;
                            break;
                        }
                    }
                    if(!found){
                        isChanged = true;
                        break;
                    }
                }
            }
        }
        return isChanged;
    }

    /**
     * Copies the eight reply keys into fields a to h, creating the account when null; a key absent
     * from the map leaves null in its field. The same object is returned, so callers may pass null
     * and keep the result.
     */
    private AccountInfo2 fillAccount(AccountInfo2 t, HashMap accountMap) {
        if (t == null) {
            t = new AccountInfo2();
        }
        String tempStr = (String)accountMap.get("usrid");
        String yybId = (String)accountMap.get("yybid");
        String khzjStr = (String)accountMap.get("khzj");
        String yybName = (String) accountMap.get("yybname");
        String flagEnd = (String) accountMap.get("flagend");
        String opendate = (String) accountMap.get("opendate");
        String jssj = (String) accountMap.get("jssj");
        String falgStart = (String) accountMap.get("flagstart");

        t.a = tempStr;
        t.b = yybId;
        t.c = khzjStr;
        t.d = yybName;
        t.e = flagEnd;
        t.f = opendate;
        t.g = jssj;
        t.h = falgStart;
        return t;
    }

    @Override
    public void onClick(View v) {
        // The account row and the refresh button do not return early: after them the switch below
        // runs too, where their ids match no case.
        if (v == accountLayout) {
            showAccountPopup();
            // false requeries the competition accounts to refresh the list and popup without
            // logging in again.
            bisaiQueryTask = new BisaiQueryTask(false);
            bisaiQueryTask.request();
        }
        if (v == refreshLayout) {
            MiddlewareProxy.saveBehaviorStr("page_moni_refresh");
            refreshIcon.clearAnimation();
            // The spinner only starts when NetworkUtil.a() returns true; the refresh itself still
            // proceeds either way.
            if (NetworkUtil.a())
                refreshIcon.startAnimation(refreshAnimation);
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            // Drops the cached accounts and stats through their setters before asking again.
            if (runtimeDataManager != null) {
                runtimeDataManager.setMoniAccounts((ArrayList)null);
                runtimeDataManager.setMoniStats((HashMap)null);
            }
            TradeManager tradeManager = TradeManager.getInstance();
            // request() runs only when TradeManager's getRefreshTimer().isRefreshDue(now, lastRefreshTime) returns true,
            // and only then is lastRefreshTime moved. Otherwise the spin just started is stopped
            // at once.
            if (tradeManager.getRefreshTimer().isRefreshDue(System.currentTimeMillis(), lastRefreshTime)) {
                request();
                lastRefreshTime = System.currentTimeMillis();
            } else if (refreshIcon != null) {
                refreshIcon.clearAnimation();
            }
        }
        // Without a current account the five trade rows do nothing.
        if (currentAccount == null) {
            return;
        }
        RequestBase request = null;
        // Case ids are the ones onFinishInflate looks up for the buy, sell, position, cancel and
        // query rows; each maps to a function id and a behavior key, and sendAccountCommand uses
        // the same function ids.
        switch (v.getId())   {
            case 2131168144:
                request = createFunctionRequest(2682);
                saveAccountBehavior(currentAccount, "mairu");
                break;
            case 2131168147:
                request = createFunctionRequest(2604);
                saveAccountBehavior(currentAccount, "maichu");
                break;
            case 2131168150:
                request = createFunctionRequest(2605);
                saveAccountBehavior(currentAccount, "chicang");
                break;
            case 2131169349:
                request = createFunctionRequest(2683);
                saveAccountBehavior(currentAccount, "chedan");
                break;
            case 2131169352:
                request = createFunctionRequest(2698);
                saveAccountBehavior(currentAccount, "chaxun");
                break;
        }
        if (request != null) {
            MiddlewareProxy.executorAction(request);
        }
    }

    /**
     * Builds the behavior key from the account kind and the action. Example with "mairu": yybid
     * "1" gives "page_moni_mmairu", yybid "27515" gives "page_moni_Tmairu", another account with
     * flagstart "1" gives "page_moni_bsz_mairu", and the rest "page_moni_wks_mairu". The yybid
     * checks come before flagstart. A null account records nothing.
     */
    private void saveAccountBehavior(AccountInfo2 account, String action) {
        if (account == null) {
            return;
        }
        if ("1".equals(account.b)) {
            MiddlewareProxy.saveBehaviorStr("page_moni_m" + action);
        } else if ("27515".equals(account.b)) {
            MiddlewareProxy.saveBehaviorStr("page_moni_T" + action);
        } else if ("1".equals(account.h)) {
            MiddlewareProxy.saveBehaviorStr("page_moni_bsz_" + action);
        } else {
            MiddlewareProxy.saveBehaviorStr("page_moni_wks_" + action);
        }
    }

    /**
     * Toggles a drop-down below the account row listing every account except the current one,
     * matched by yybid. Nothing happens with fewer than two accounts or no current account; a tap
     * while the popup shows only dismisses it.
     */
    private void showAccountPopup() {
        label0:
        {
            if (accountList != null && (accountList).size() > 1 && currentAccount != null) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    break label0;
                }
                // The loop runs over a clone, so replacing or changing accountList during
                // inflation does not affect it.
                ArrayList copyList = (ArrayList)accountList.clone();
                View layoutPopup = LayoutInflater.from(getContext()).inflate(2130903975, null);
                layoutPopup.setBackgroundColor(ThemeManager.getColor(getContext(), 2131230997));
                LinearLayout listLayout = (LinearLayout)layoutPopup.findViewById(2131169079);
                listLayout.setBackgroundColor(ThemeManager.getColor(getContext(), 2131230869));
                int popupItemHeight = getResources().getDimensionPixelSize(2131297151);
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-1, popupItemHeight);
                for (int idx = 0; idx < (copyList).size(); idx++) {
                    AccountInfo2 tAccount = (AccountInfo2)copyList.get(idx);
                    if (currentAccount.b.equals(tAccount.b)) {
                        continue;
                    }
                    View layoutItem = LayoutInflater.from(getContext()).inflate(2130903976, null);
                    bindAccountView(itemParams, tAccount, layoutItem);
                    listLayout.addView(layoutItem);
                }

                bindPopupClose(layoutPopup);
                // The height fills the space from the account row's bottom to this view's bottom,
                // and focusable true lets the popup take key events.
                popupWindow = new PopupWindow(layoutPopup, -1, getPopupHeight(), true);
                // Gives the popup a non-null background drawable that holds no bitmap, so nothing
                // extra is drawn behind the content.
                popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
                // showAsDropDown throws BadTokenException when the anchor's window token is no
                // longer valid; the exception is printed and update() still runs.
                try {
                    popupWindow.showAsDropDown(accountLayout);
                } catch(WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
                popupWindow.update();
            }
        }
    }

    /**
     * Pixel distance between the bottoms of the visible rectangles of this view and the account
     * row. Example: this view ends at 1800 and the row at 400, giving a popup 1400 pixels high.
     */
    private int getPopupHeight() {
        Rect parentRect = new Rect();
        getGlobalVisibleRect(parentRect);
        int height = parentRect.bottom;
        accountLayout.getGlobalVisibleRect(parentRect);
        height -= parentRect.bottom;
        return height;
    }

    /**
     * Rebinds the open popup to the current accountList without recreating it: the current account
     * is removed from a clone, existing rows are reused in order, missing rows are inflated and
     * extra rows removed. Example: 3 rows and 2 accounts rebind two rows and drop one; 1 row and 3
     * accounts rebind one and add two. With at most one account, or none left after removing the
     * current one, the popup is dismissed.
     */
    private void refreshPopup() {
        label0:
        {
            if (popupWindow != null && popupWindow.isShowing() && accountList != null) {
                ArrayList<AccountInfo2> copyList = (ArrayList)accountList.clone();
                if (copyList == null || (copyList).size() <= 1) {
                    dismissPopup();
                    break label0;
                }
                if (currentAccount != null) {
                    AccountInfo2 toRemove = null;
                    // Only the first entry with the current yybid is removed; a second entry with
                    // the same yybid would stay.
                    for (AccountInfo2 tAccount: copyList) {
                        if (!currentAccount.b.equals(tAccount.b)) {
                            continue;
                        }
                        toRemove = tAccount;
                        break;
                    }
                    if (toRemove != null)
                        copyList.remove(toRemove);
                }
                if ((copyList).size() <= 0) {
                    dismissPopup();
                    break label0;
                }
                int itemHeight = getResources().getDimensionPixelSize(2131297151);
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-1, itemHeight);
                View layoutPopup = popupWindow.getContentView();
                if (layoutPopup != null) {
                    View targetView = layoutPopup.findViewById(2131169079);
                    if (targetView != null && targetView instanceof LinearLayout) {
                        LinearLayout listLayout = (LinearLayout)targetView;
                        int linearCount = listLayout.getChildCount();
                        int listCount = copyList.size();
                        int idx = 0;
                        while (idx < listCount) {
                            View view = null;
                            AccountInfo2 currentInfo = (AccountInfo2)copyList.get(idx);
                            if (idx >= linearCount || listCount == 0) {
                                view = LayoutInflater.from(getContext()).inflate(2130903976, null);
                            } else {
                                view = listLayout.getChildAt(idx);
                            }
                            bindAccountView(itemParams, currentInfo, view);
                            if (linearCount <= idx)
                                listLayout.addView(view);
                            idx++;
                        }
                        if (linearCount > 0 && linearCount > listCount)
                            listLayout.removeViews(listCount, linearCount - listCount);
                    }
                }
                popupWindow.update();
                break label0;
            }
        }
    }

    /**
     * Fills one popup row. The title suffix and subtitle come from the flags, with flagend "1"
     * taking precedence over flagstart "1"; afterwards yybid "1" and "27515" replace the title
     * with a fixed string and the subtitle with the initial funds, e.g. khzj "200000" shows as
     * "20W". Every row gets a click listener bound to its account.
     */
    private void bindAccountView(LinearLayout.LayoutParams itemParams, AccountInfo2 accountInfo, View targetView) {
        targetView.setLayoutParams(itemParams);
        ImageView accountIcon = (ImageView)targetView.findViewById(2131168264);
        TextView mainTitle = (TextView)targetView.findViewById(2131168265);
        TextView subTitle = (TextView)targetView.findViewById(2131169080);
        TextView actionTitle = (TextView)targetView.findViewById(2131169081);
        applyAccountItemColors(targetView, mainTitle, subTitle, actionTitle);
        String yybId = accountInfo.b;
        String opendate = accountInfo.f;
        String jssj = accountInfo.g;
        String flagend = accountInfo.e;
        String flagstart = accountInfo.h;
        String keHuZiJin = accountInfo.c;
        // Ended: end date from jssj through DateFormatter.b, and the action text is shown.
        if ("1".equals(flagend)) {
            mainTitle.setText(accountInfo.d + "（已结束）");
            subTitle.setText("结束时间：" + DateFormatter.b(jssj, "yyyy-MM-dd"));
            actionTitle.setVisibility(0);
            actionTitle.setText("查看比赛结果");
        } else if ("1".equals(flagstart)) {// 已开赛
            mainTitle.setText(accountInfo.d + "（进行中）");
            subTitle.setText("结束时间：" + (jssj == null || "".equals(jssj) ? "待定" : DateFormatter.b(jssj, "yyyy-MM-dd")));
            actionTitle.setVisibility(8);
        } else {
            mainTitle.setText(accountInfo.d + "（未开赛）");
            subTitle.setText("开赛时间：" + DateFormatter.b(opendate, "yyyy-MM-dd"));
            actionTitle.setVisibility(0);
            actionTitle.setText("马上热身");
        }
        // These yybid checks run last, so they override the flag-based title and subtitle but keep
        // the action text chosen above.
        if ("1".equals(yybId)) {
            mainTitle.setText(getResources().getString(2131364012));
            accountIcon.setImageResource(2130838758);
            subTitle.setText("初始资金" + formatAmount(keHuZiJin));
        } else if ("27515".equals(yybId)) {
            mainTitle.setText(getResources().getString(2131363879));
            accountIcon.setImageResource(2130838758);
            subTitle.setText("初始资金" + formatAmount(keHuZiJin));
         } else {
            accountIcon.setImageResource(2130838759);
        }
        setAccountClickListener(accountInfo, targetView);
    }

    /**
     * Returns non-numeric input unchanged; otherwise divides by 10000 and truncates toward zero,
     * e.g. "200000" gives "20W", "15000" gives "1W" and "9999" gives "0W". The double-to-int cast
     * clamps values beyond int range to the int limits.
     */
    private String formatAmount(String amount) {
        int value = 0;
        if (!HexinUtils.isNumerical(amount))
            return amount;
        value = (int)(Double.parseDouble(amount) / 10000D);
        return value + "W";
    }

    private void setAccountClickListener(AccountInfo2 account, View targetView) {
        targetView.setOnClickListener(new AccountClickListener(this, account));
    }

    /**
     * Records which kind of account was shown after a login, using the same yybid-then-flagstart
     * order as saveAccountBehavior; a null account records nothing.
     */
    private void logAccountShow(AccountInfo2 account) {
        if (account == null) {
            return;
        }
        if ("1".equals(account.b)) {
            MiddlewareProxy.saveBehaviorStr("page_moni_lxq");
        } else if ("27515".equals(account.b)) {
            MiddlewareProxy.saveBehaviorStr("page_moni_Tcl");
        } else if ("1".equals(account.h)) {
            MiddlewareProxy.saveBehaviorStr("page_moni_bsz");
        } else {
            MiddlewareProxy.saveBehaviorStr("page_moni_wks");
        }
    }

    /**
     * Opens the page for request 2808 with the given URL as parameter 19 through the middleware.
     */
    private void openTradePage(String weituoUrl) {
        Request request = new Request(1, 2808);
        request.setParam(new RequestParam(19, weituoUrl));
        MiddlewareProxy.executorAction(request);
    }

    /**
     * Opens the common browser with the given title and URL and adds the page to navigation
     * history.
     */
    private void openBrowserPage(String jumpUrl, String title) {
        Request request = new Request(1, 2804);
        request.setAddToHistory(true);
        request.setParam(new BrowserParam(19, CommonBrowserLayout.createCommonBrowserEnity(title, jumpUrl)));
        MiddlewareProxy.executorAction(request);
    }

    /**
     * The close view inside the popup layout gets a CloseClickListener bound to this view.
     */
    private void bindPopupClose(View targetView) {
        View clickView;
        clickView = targetView.findViewById(2131168579);
        clickView.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Applies theme colors to a popup row: the divider inside it, the title, the subtitle and the
     * action text each take their own color.
     */
    private void applyAccountItemColors(View targetView, TextView mainTitle, TextView subTitle, TextView actionTitle) {
        int dividerColor = ThemeManager.getColor(getContext(), 2131230905);
        int mainColor = ThemeManager.getColor(getContext(), 2131230911);
        int subColor = ThemeManager.getColor(getContext(), 2131231119);
        int actionColor = ThemeManager.getColor(getContext(), 2131230929);
        targetView.findViewById(2131165647).setBackgroundColor(dividerColor);
        mainTitle.setTextColor(mainColor);
        subTitle.setTextColor(subColor);
        actionTitle.setTextColor(actionColor);
    }

    /**
     * Dismisses and forgets the popup only when it is showing; a popup that is not showing keeps
     * its reference.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Builds a 2607 function request for the given function id, carrying an empty TradeEntity as
     * parameter 21.
     */
    private RequestBase createFunctionRequest(int functionId) {
        RequestBase request = new FunctionRequest(1, 2607, functionId);
        TradeEntity tradeEntity = new TradeEntity("", "");
        RequestParam requestParam = new RequestParam(21, tradeEntity);
        request.a(requestParam);
        return request;
    }

    /**
     * Consumes only ACTION_DOWN (0) and only when the user is not logged in, so the row's click
     * never fires; isLoggedIn may open the login screen as a side effect. Other actions and
     * logged-in users pass through to the click listener.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return event.getAction() == 0 && !isLoggedIn();
    }

    /**
     * A null user info counts as not logged in without opening the login screen; otherwise the
     * login screen opens whenever userInfo.f() returns true.
     */
    private boolean isLoggedIn() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        return userInfo != null && !redirectToLoginIfNeeded(userInfo);
    }

    private boolean redirectToLoginIfNeeded(UserInfo userInfo) {
        boolean needLogin = false;
        if (userInfo == null || userInfo.f()) {
            needLogin = true;
            MiddlewareProxy.gotoLoginActivity();
        }
        return needLogin;
    }

    /**
     * Two-line request text: the host line, then the query_account URL ending in the trimmed,
     * GB2312 URL-encoded name. If encoding throws, the untrimmed raw name is appended instead.
     * userName must not be null, since trim() is called on it.
     */
    private String buildQueryAccountRequest(String userName) {
        try {
            userName = URLEncoder.encode(userName.trim(), "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder request = new StringBuilder();
        request.append("host=auth\r\n");
        request.append("url=verify?reqtype=query_account&fieldid=110&notcheck=1&account=");
        request.append(userName);
        return request.toString();
    }

    /**
     * Logs in to the trade service with the account's usrid (field a). Nothing happens, and
     * currentAccount stays as it was, when the account, its usrid or yybid, or
     * TradeRequestService.a() is null. Otherwise the account is handed to the runtime data manager
     * and made current before the request is sent.
     */
    private void requestTradeLogin(AccountInfo2 info) {
        if (null != info) {
            if( info.a!= null && info.b != null && TradeRequestService.a()!=null){
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                if( runtimeDataManager!=null) {
                    runtimeDataManager.a(info);
                }
                currentAccount = info;
                StringBuilder sb = new StringBuilder();
                // Fixed "#"-separated field string passed into the login request.
                sb.append("555").append("#").append("56").append("#").append("1").append("#").append("0");
                TradeLoginRequest tradeLoginRequest = new TradeLoginRequest(info.a, "", "", "0", "0", "", sb.toString(), "0", false, "1", false);
                TradeRequestService.a().a(tradeCallback, tradeLoginRequest, null, 0, 5);

            }
        }
    }

    /**
     * Both dialogs are posted to this view's message queue, so callers on any thread can request
     * them.
     */
    public void createBindMobileDialog(String type) {
        post(new BindMobileTask(this, type));
    }

    public void showDialog(String title, String msg) {
        post(new ShowDialogTask(this, title, msg));
    }

    /**
     * Handles a login reply. A null reply, or one without data, shows an error dialog and records
     * exception code 4 with -1. With data, the runtime data manager's R() account becomes current:
     * its cached stats are shown, or stats and rank queries start, and the header title and icon
     * follow its yybid.
     */
    private void handleAccountMessage(ResponseMessage response) {
        if( response==null ){
            showDialog(getContext().getResources().getString(2131363445), getContext().getResources().getString(2131363662));
            MiddlewareProxy.recordWeituoException(4,-1);
            return;
        }
        byte[] data = response.i();
        if (data != null) {
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager != null) {
                AccountInfo2 currentAccount = runtimeDataManager.R();
                if (currentAccount != null) {
                    HashMap mapStats = runtimeDataManager.S();
                    if (mapStats != null && mapStats.get(currentAccount.b) != null) {
                        updateStats((AccountStats)mapStats.get(currentAccount.b), currentAccount, true);
                    } else {
                        // A placeholder map holding empty stats for this yybid is stored only when
                        // no map exists yet; an existing map without this key is left as it is.
                        if (mapStats == null) {
                            mapStats = new HashMap();
                            AccountStats accountStats = new AccountStats();
                            mapStats.put(currentAccount.b, accountStats);
                            runtimeDataManager.setMoniStats(mapStats);
                        }
                        accountStatsTask = new AccountStatsTask(currentAccount);
                        accountStatsTask.request();
                        rankQueryTask = new RankQueryTask();
                        rankQueryTask.request();
                    }
                    String yybId = currentAccount.b;
                    if ("1".equals(yybId)) {
                        mainTitleView.setText(getResources().getString(2131364012));
                        accountIcon.setImageResource(2130838758);
                    } else if ("27515".equals(yybId)) {
                        mainTitleView.setText(getResources().getString(2131363879));
                        accountIcon.setImageResource(2130838758);
                    } else {
                        mainTitleView.setText(currentAccount.d);
                        accountIcon.setImageResource(2130838759);
                    }
                    this.currentAccount = currentAccount;
                }
            }
        } else {
            showDialog(getContext().getResources().getString(2131363445), getContext().getResources().getString(2131363662));
            MiddlewareProxy.recordWeituoException(4,-1);
        }
    }

    /**
     * Builds a TradeAccount for R()'s usrid and passes it to TradeManager.d. The p flag set here
     * is what sendAccountCommand checks, and the a field set from yybname is what request()
     * compares with R(). Nothing happens without R() or its usrid.
     */
    public void syncTradeAccount() {
        TradeManager tradeManager = TradeManager.getInstance();
        TradeAccount tradeAccount = new TradeAccount();
        TradeQueryParam tradeQueryParam = new TradeQueryParam();
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            AccountInfo2 accountInfo = runtimeDataManager.R();
            if ((null != accountInfo) && accountInfo.a != null) {
                tradeQueryParam.c(accountInfo.a);
                tradeQueryParam.e();
                tradeAccount.b(tradeQueryParam);
                tradeAccount.p = true;
                tradeAccount.a = accountInfo.d;
                tradeAccount.i = accountInfo.d;
                tradeManager.d(tradeAccount);
            }
        }
    }

    private void handleAccountResponse(ResponseMessage response) {
        // Dispatches on response.k(): 1 posts a ResponseTask and reports a show event, 4 parses
        // the XML body and branches on its reqtype (field c); other values are ignored.
        switch (response.k()) {
            case 1:
                handler.post(new ResponseTask(this, response));
                StatisticsReporter.reportEvent(2602, 1803, response.e(), 10, "COMPONENT_SHOW_ENTILY");
                break;
            case 4:
                XmlResponse xmlResponse = new XmlResponse();
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(response.i());
                HexinUtils.stuffXml(byteArrayInputStream, xmlResponse);
                // query_account: the first row's ckmobile is stored on the user info; a null or
                // empty mobile leads to a dialog, a plain one when runtimeDataManager.E() is true,
                // otherwise the bind-mobile dialog.
                if ((xmlResponse.c) != null && ((xmlResponse.c)).equals("query_account")) {
                    Vector tempList = xmlResponse.e;
                    if (tempList != null && tempList.size() > 0) {
                        HashMap userInfoMap = (HashMap)tempList.get(0);
                        String ckMobile = (String)userInfoMap.get("ckmobile");
                        UserInfo userInfo = MiddlewareProxy.getUserInfo();
                        if (userInfo != null) {
                            userInfo.setMobile(ckMobile);
                        }
                        boolean feedback = (ckMobile == null || ckMobile.length() == 0);
                        if (feedback) {
                            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                            if(runtimeDataManager!=null && runtimeDataManager.E()){
                                showDialog(getResources().getString(2131363475), getResources().getString(2131363474));
                            }else{
                                createBindMobileDialog(getContext().getResources().getString(2131363475));
                            }
                        }
                    }
                } else if ((xmlResponse.c) != null && ((xmlResponse.c)).equals("add_user")) {
                    if ("0".equals(xmlResponse.b)) {
                        MiddlewareProxy.saveBehaviorStr("moni_open");
                        currentAccount = new AccountInfo2();
                        currentAccount.b = "1";
                        currentAccount.d = "";
                        currentAccount.a = xmlResponse.a;
                        currentAccount.c = "200000";
                        requestTradeLogin(currentAccount);
                    } else if ("-100".equals(xmlResponse.b))
                        handler.post(new ErrorPopupTask(this));
                    else
                        ToastMaker.makeText(getContext(), xmlResponse.a, 2000, 0).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only message code 0 with both texts present shows a dialog, with the getUrl() text as its body.
     */
    private void handleNoticeMessage(NoticeMessage noticeMessage) {
        // A null notice shows nothing.
        if (noticeMessage != null) {
            int msgCode = noticeMessage.getCode();
            String title = noticeMessage.getTitle();
            String jumpUrl = noticeMessage.getUrl();
            if (msgCode == 0 && title != null && jumpUrl != null)
                showDialog(title, jumpUrl);
        }
    }

    /**
     * Posts the stats to the handler and passes needUpdateUI on to StatsUpdateTask; a null stats
     * object or account posts nothing.
     */
    private void updateStats(AccountStats stats, AccountInfo2 account, boolean needUpdateUI) {
        if (stats == null || account == null) {
            return;
        }
        handler.post(new StatsUpdateTask(this, account, stats, needUpdateUI));
    }

    /**
     * Posts the stats to the handler as a StatsPostTask; null posts nothing.
     */
    private void postStats(AccountStats stats) {
        if (stats == null) {
            return;
        }
        handler.post(new StatsPostTask(this, stats));
    }

    /**
     * Writes a signed percentage and colors it: up color above zero, down color below, normal
     * color at zero or for non-numeric text. With needParse the view's current text is used and
     * percentValue is ignored; otherwise null counts as "0". Example: "-3.2%" becomes -3.2, takes
     * the down color and shows formatNumber(-3.2) plus "%".
     */
    private void setPercentText(TextView targetView, String percentValue, boolean needParse) {
        if (targetView == null) {
            return;
        }
        String finalValue = null;
        finalValue = percentValue == null ? "0" : percentValue;
        if (needParse)
            finalValue = targetView.getText().toString();
        int normalColor = ThemeManager.getColor(getContext(), 2131230911);
        int downColor = ThemeManager.getColor(getContext(), 2131230929);
        int upColor = ThemeManager.getColor(getContext(), 2131230923);
        targetView.setTextColor(normalColor);
        // A "%" anywhere in the text drops the last character, so the sign test and parsing see
        // only the number.
        if (finalValue.contains("%"))
            finalValue = finalValue.substring(0, finalValue.length() - 1);
        // Non-numeric text keeps its content but has already been reset to the normal color.
        if (HexinUtils.isNumerical(finalValue)) {
            Double tempD = Double.parseDouble(finalValue);
            if (tempD > 0)
                targetView.setTextColor(upColor);
            else if (tempD < 0)
                targetView.setTextColor(downColor);
            targetView.setText(formatNumber(tempD) + "%");
        }
    }

    /**
     * Treats the value as a fraction: "0.1234" becomes 12.34 before formatting, shown as
     * formatNumber(12.34) plus "%". The color follows the sign only when hasColor is true;
     * non-numeric values keep their text but get the normal color, and a null value changes
     * nothing.
     */
    private void setRateText(TextView targetView, String percentValue, boolean hasColor) {
        if (targetView == null || percentValue == null) {
            return;
        }
        int normalColor = ThemeManager.getColor(getContext(), 2131230911);
        int downColor = ThemeManager.getColor(getContext(), 2131230929);
        int upColor = ThemeManager.getColor(getContext(), 2131230923);
        targetView.setTextColor(normalColor);
        if (HexinUtils.isNumerical(percentValue)) {
            Double tempD = Double.parseDouble(percentValue);
            if (hasColor) {
                if (tempD > 0)
                    targetView.setTextColor(upColor);
                else if (tempD < 0)
                    targetView.setTextColor(downColor);
            }
            tempD = Double.valueOf(tempD * 100D);
            targetView.setText(formatNumber(tempD) + "%");
        }
    }

    /**
     * Formats through NumberFormatter.format with arguments 2 and true into a fresh buffer.
     */
    private String formatNumber(double value) {
        StringBuffer sb = new StringBuffer();
        NumberFormatter.format(value, 2, true, sb);
        return sb.toString();
    }

    public int OnNotifyProcess(String s) {
        return 0;
    }

    /**
     * Takes the first value of column 36628 from a table reply as a name, stores it as field b of
     * the current account's cached stats when the map, the account and the stats all exist, and
     * posts a NameUpdateTask when the name is not empty. A null table or column changes nothing.
     */
    private void handleRankStruct(StuffTableStruct stuffTableStruct) {
        if (null == stuffTableStruct) {
            return;
        }
        String[][] datas = new String[1][];
        datas[0] = stuffTableStruct.getData(36628);
        if (datas[0] != null) {
            String name = (datas[0])[0];
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager != null) {
                HashMap mapStats = runtimeDataManager.S();
                AccountInfo2 currentAccount = runtimeDataManager.R();
                if (mapStats != null && currentAccount != null) {
                    AccountStats accountStats = (AccountStats)mapStats.get(currentAccount.b);
                    if (accountStats != null)
                        accountStats.b = name;
                }
            }
            if (!TextUtils.isEmpty(name))
                post(new NameUpdateTask(this, name));
        }
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
        // The refresh button sits in an ancestor layout and the popup in its own window, so both
        // are hidden by hand when the page leaves the foreground; the shared AbstractWeituoLogin
        // flag is reset as well.
        AbstractWeituoLogin.jumpToMyTradeCaptialPage = false;
        hideRefreshLayout();
        dismissPopup();
    }

    @Override
    public void onForeground() {
        // Temporary user info hides this page in favour of the login layout from setLoginLayout.
        // Otherwise the page and refresh button are shown, then theme, data, ads and any pending
        // trade command follow in that order.
        if (MiddlewareProxy.isUserInfoTemp()) {
            setVisibility(8);
            loginLayout.setVisibility(0);
        } else {
            loginLayout.setVisibility(8);
            setVisibility(0);
            // The refresh button is created before the icon's image is set below, because
            // createRefreshLayout is what creates refreshIcon.
            if (refreshLayout == null)
                createRefreshLayout();
            else
                refreshLayout.setVisibility(0);
            refreshIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), 2130838369));
            applyTheme();
            request();
            loadAds();
            sendAccountCommand();
        }
    }

    // Opens the trade page chosen by runtimeDataManager.C() for the logged-in simulated account.
    private void sendAccountCommand(){
        // Replays only when the trade account's p flag is set, as syncTradeAccount does, and
        // parameters B() exist. C() values 0, 1, 2 and 8 map to the same function ids as the buy,
        // sell, cancel and position rows in onClick, 7 to a plain 2626 request, and any other
        // value keeps the function id 0 request.
        TradeAccount tradeAccount = TradeManager.getInstance().getTradeAccount();
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if(runtimeDataManager != null && (runtimeDataManager).B() != null && tradeAccount!= null && ((tradeAccount).p)) {
            AccountParams accountParams = (runtimeDataManager).B();
            Request request = new FunctionRequest(1, 2607, 0);
            TradeEntity tradeEntity = new TradeEntity(accountParams.l, accountParams.m);
            if( (runtimeDataManager).C() == 0) {
                request = new FunctionRequest(1, 2607, 2682);
            }else if( (runtimeDataManager).C() == 1) {
                request = new FunctionRequest(1, 2607, 2604);
            }else if((runtimeDataManager).C() == 2) {
                request = new FunctionRequest(1, 2607, 2683);
            }else if((runtimeDataManager).C() == 7) {
                request = new Request(0, 2626);
            }else if((runtimeDataManager).C() == 8) {
                request = new FunctionRequest(1, 2607, 2605);
            }
            // Whatever branch was taken, a TradeEntity built from B()'s l and m fields is attached
            // as parameter 21.
            request.setParam(new BrowserParam(21, tradeEntity));
            MiddlewareProxy.executorAction(request);
        }
    }

    /**
     * Creates the refresh button and its icon and attaches them outside this view; the icon image
     * is set later by onForeground.
     */
    private void createRefreshLayout() {
        refreshLayout = new RelativeLayout(getContext());
        refreshIcon = new ImageView(getContext());
        refreshLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2130839298));
        refreshLayout.setOnClickListener(this);
        attachRefreshLayout();
    }

    /**
     * Attaches the button to this view's great-grandparent when that is a RelativeLayout,
     * square-sized from one dimension resource, aligned to the parent's right (rule 11), with the
     * icon vertically centred (rule 15). Without a parent yet, a RetryLayoutTask is posted after
     * 200 ms; if the great-grandparent is missing or not a RelativeLayout, the button stays
     * detached and nothing is posted.
     */
    private void attachRefreshLayout() {
        ViewGroup parentLayout = (ViewGroup)getParent();
        if (parentLayout == null) {
            postDelayed(new RetryLayoutTask(this), 200L);
        } else {
            parentLayout = (ViewGroup)parentLayout.getParent();
            if (parentLayout != null) {
                parentLayout = (ViewGroup)parentLayout.getParent();
            }
            if (parentLayout != null && parentLayout instanceof RelativeLayout) {
                RelativeLayout mainLayout = (RelativeLayout)parentLayout;
                RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(2131296364), getResources().getDimensionPixelSize(2131296364));
                mainParams.addRule(11);
                // Gravity 17 centres the icon inside the button.
                refreshLayout.setGravity(17);
                mainLayout.addView(refreshLayout, mainParams);
                int iconWidth = getResources().getDimensionPixelSize(2131297088);
                int iconHeight = getResources().getDimensionPixelSize(2131296364);
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
                iconParams.addRule(15);
                refreshLayout.addView(refreshIcon, iconParams);
            }
        }
    }

    private void hideRefreshLayout() {
        if (refreshLayout != null)
            refreshLayout.setVisibility(8);
    }

    /**
     * Passes the add-user, login-check, competition and rank tasks to MessageDispatcher.b, closes
     * the popup, empties the run-time view lists and detaches the refresh button. The refresh
     * fields are nulled only when the button had a parent, so an unattached button is kept and
     * shown again by onForeground.
     */
    @Override
    public void onRemove() {
        if (addUserTask != null)
            MessageDispatcher.b(addUserTask);
        if (loginCheckTask != null)
            MessageDispatcher.b(loginCheckTask);
        if (bisaiQueryTask != null)
            MessageDispatcher.b(bisaiQueryTask);
        if (rankQueryTask != null)
            MessageDispatcher.b(rankQueryTask);
        dismissPopup();
        if (dividerViews != null) {
            dividerViews.clear();
            dividerViews = null;
        }
        if (bgViews != null) {
            bgViews.clear();
            bgViews = null;
        }
        if (primaryTextViews != null) {
            primaryTextViews.clear();
            primaryTextViews = null;
        }
        if (secondaryTextViews != null) {
            secondaryTextViews.clear();
            secondaryTextViews = null;
        }
        if (refreshLayout != null) {
            ViewGroup refreshParentLayout = (ViewGroup)refreshLayout.getParent();
            if (refreshParentLayout != null) {
                refreshParentLayout.removeView(refreshLayout);
                refreshLayout = null;
                refreshIcon = null;
            }
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RequestParam requestParam) {
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Title bar layout taken from TitleManager with arguments 2 and 0.
        return TitleManager.getInstance().createTitleStruct(2, 0);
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
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onNameChanged(String oldName, String newName) {
        // Only a change from a non-empty old name passes null to runtimeDataManager.a and clears
        // the cached account list and stats; a first name or the same name keeps the cache.
        if (!TextUtils.isEmpty(oldName) && !oldName.equals(newName)) {
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager != null) {
                runtimeDataManager.a((AccountInfo2)null);
                runtimeDataManager.setMoniAccounts((ArrayList)null);
                runtimeDataManager.setMoniStats((HashMap)null);
            }
        }
     }

    @Override
    public void onSidChanged(String oldSid, String newSid) {
    }

    @Override
    public String getUserLicense() {
        return "WeituoLoginMoni";
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    /**
     * Requests statistics for one account and posts each reply to the handler as a
     * RankReceiveTask. Two parsers fill the same AccountStats fields: parseAccountQuery from an
     * XML reply and parseStats from a JSON one, both storing the result under the account's yybid.
     */
    public class AccountStatsTask implements RequestReceiver {

        private AccountInfo2 account;

        public AccountStatsTask(AccountInfo2 account){
            this.account = account;
        }

        @Override
        public void receive(Message2 message){
            handler.post(new RankReceiveTask(this, message));
        }

        @Override
        public void request(){
            // The yybid "27515" account uses the trace request built from the user id, every other
            // account the user-info request.
            String paramString = null;
            if("27515".equals(account.b)){
                paramString = buildTraceRequest();
            }else{
                paramString = buildAccountRequest();
            }
            // registerReceiver() runs inside this call, so a receiver id is only taken when a
            // request text exists.
            if(paramString != null)
                MiddlewareProxy.request(2110, 1101, registerReceiver(), paramString);
        }

        /**
         * Needs user info and a non-null userInfo.h(); otherwise returns null and no request is
         * sent.
         */
        private String buildTraceRequest(){
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if(userInfo == null)
                return null;
            String userId = userInfo.h();
            if(userId == null)
                return null;
            StringBuilder request = new StringBuilder();
            request.append("host=ace\r\n");
            request.append("url=trace_stat_").append(userId).append(".js");
            return request.toString();
        }

        /**
         * Returns null without an account, user info or user name; the name is trimmed and GB2312
         * URL-encoded, or left raw when encoding throws.
         */
        private String buildAccountRequest(){
            if(account == null)
                return null;
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if(userInfo == null)
                return null;
            String userName = userInfo.getUserName();
            if(userName == null)
                return null;
            try{
                userName = URLEncoder.encode(userName.trim(), "GB2312");
            }catch(UnsupportedEncodingException e){
                e.printStackTrace();
            }
            StringBuilder request = new StringBuilder();
            request.append("host=trade\r\n");
            request.append("url=verify?reqtype=qry_userinfo_mobile&p_yybid=").append(account.b).append("&p_name=").append(userName);
            return request.toString();
        }

        /**
         * Passes this task to MessageDispatcher.a and returns the int it gives; on
         * QueueFullException it returns -1, which the caller still sends.
         */
        public int registerReceiver() {
            int receiverId = -1;
            try{
                receiverId = MessageDispatcher.a(this);
            }catch(QueueFullException e){
                e.printStackTrace();
            }
            return receiverId;
        }

        /**
         * Reads the first row into this account's cached stats, creating the map and the stats
         * object when absent, stores them under the yybid and posts them with false, so the header
         * is not fully refreshed. An empty reply changes nothing.
         */
        private void parseAccountQuery(XmlResponse xmlResponse, AccountInfo2 account){
            Vector responseList = xmlResponse.e;
            if(responseList == null || responseList.size() == 0)
                return;
            HashMap tempMap = (HashMap)responseList.get(0);
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if(runtimeDataManager != null){
                HashMap mapStats = runtimeDataManager.S();
                if(mapStats == null){
                    mapStats = new HashMap();
                    runtimeDataManager.setMoniStats(mapStats);
                }
                AccountStats accountStats = (AccountStats)mapStats.get(account.b);
                if(accountStats == null)
                    accountStats = new AccountStats();
                if(tempMap != null){
                    accountStats.c = (String)tempMap.get("xgcgl");
                    accountStats.d = (String)tempMap.get("syl");
                    accountStats.e = (String)tempMap.get("syl2");
                    accountStats.f = (String)tempMap.get("syl1");
                    accountStats.g = (String)tempMap.get("byczcs");
                    String id = (String)tempMap.get("id");
                    String num = (String)tempMap.get("num");
                    // share of all participants ranked behind this account
                    double rankValue = 0;
                    // Example: id 25 of num 100 gives (100 - 25) / 100 * 100 = 75, stored as
                    // "75%". Non-numeric values or id above num leave 0, giving "0%"; id and num
                    // both 0 give NaN, and (int) of NaN is 0, so also "0%". The cast truncates, so
                    // 74.9 becomes 74.
                    if(HexinUtils.isNumerical(id) && HexinUtils.isNumerical(num)){
                        double idValue = Double.parseDouble(id);
                        double numValue = Double.parseDouble(num);
                        if(numValue >= idValue){
                            rankValue = (numValue - idValue) / numValue * 100;
                        }
                    }
                    accountStats.a = (int)rankValue + "%";
                }
                mapStats.put(account.b, accountStats);
                updateStats(accountStats, account, false);
            }
        }

        /**
         * Expects a JSON object with an errorcode; any value but "0" shows errormsg as a toast. On
         * success it copies rank, xgcgl, zylv, yylv, weekylv and cpcs from result into this
         * account's cached stats and posts them. A missing key throws JSONException, which is
         * printed; on a cached stats object the fields set before that key stay changed.
         */
        private void parseStats(String responseString){
            try {
                JSONObject rootJson = new JSONObject(responseString);
                String errorCode = rootJson.getString("errorcode");
                if ( !("0".equals(errorCode)) ){
                    String errorMsg = rootJson.getString("errormsg");
                    ToastMaker.makeText(getContext(), errorMsg, 2000, 0).show();
                } else {
                    RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                    if(runtimeDataManager != null){
                        HashMap statsMap = runtimeDataManager.S();
                        if(statsMap == null){
                            statsMap = new HashMap();
                            runtimeDataManager.setMoniStats(statsMap);
                        }
                        AccountStats accountStats = (AccountStats)statsMap.get(account.b);
                        if(accountStats == null)
                            accountStats = new AccountStats();
                        JSONObject resultJson = rootJson.getJSONObject("result");
                        accountStats.a = resultJson.getString("rank");
                        accountStats.c = resultJson.getString("xgcgl");
                        accountStats.d = resultJson.getString("zylv");
                        accountStats.e = resultJson.getString("yylv");
                        accountStats.f = resultJson.getString("weekylv");
                        accountStats.g = resultJson.getString("cpcs");
                        statsMap.put(account.b, accountStats);
                        postStats(accountStats);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    } // class AccountStatsTask implements RequestReceiver

    /**
     * Runs one query with the control text "reqctrl=2012"; a table reply goes to handleRankStruct
     * on the receiving thread, notices are ignored, and the task passes itself to
     * MessageDispatcher.b after any reply.
     */
    public class RankQueryTask implements RequestReceiver {

        @Override
        public void receive(Message2 message) {
            if( message instanceof StuffTableStruct ){
                StuffTableStruct structuredData = (StuffTableStruct)message;
                handleRankStruct(structuredData);
            }else if(message instanceof NoticeMessage){

            }
            MessageDispatcher.b(this);
        }

        @Override
        public void request() {
            String paramString = "reqctrl=2012";
            MiddlewareProxy.request(2605, 1807, registerReceiver(), paramString);
        }

        /**
         * Unlike the other tasks this catches any Exception, returning -1 when one occurs.
         */
        private int registerReceiver(){
            int receiverId = -1;
            try{
                receiverId = MessageDispatcher.a(this);
            }catch(Exception e){
                e.printStackTrace();
            }
            return receiverId;
        }
    }

    /**
     * Queries the user's competition accounts; needRequest is kept for the reply, which is posted
     * to the handler as a CompetitionReceiveTask. Replies of another type are dropped, and in
     * every case the task passes itself to MessageDispatcher.b.
     */
    public class BisaiQueryTask implements RequestReceiver {
        private boolean needRequest;

        public BisaiQueryTask(boolean needRequest) {
            this.needRequest = needRequest;
        }

        @Override
        public void receive(Message2 message) {
            if (message instanceof ResponseMessage)
                handler.post(new CompetitionReceiveTask(this, message));
            MessageDispatcher.b(this);
        }

        @Override
        public void request() {
            String buildRequest = buildRequest();
            if (buildRequest != null)
                MiddlewareProxy.request(2110, 1101, registerReceiver(), buildRequest);
        }

        public int registerReceiver() {
            int receiverId = -1;
            try {
                receiverId = MessageDispatcher.a(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return receiverId;
        }

        /**
         * Returns null without user info or user name, so no request is sent; the name is trimmed
         * and GB2312 URL-encoded, or left raw when encoding throws.
         */
        private String buildRequest() {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo == null)
                return null;
            String userName = userInfo.getUserName();
            if (userName == null)
                return null;
            try {
                userName = URLEncoder.encode(userName.trim(), "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            StringBuilder request = new StringBuilder();
            request.append("host=trade\r\n");
            request.append("url=verify?reqtype=qry_usr_bisai&name=").append(userName);
            return request.toString();
        }

    } // class BisaiQueryTask implements RequestReceiver


    /**
     * Creates an account for the user; the reply goes straight to handleAccountResponse on the
     * receiving thread, whose add_user branch logs in with the new account.
     */
    public class AddUserTask implements RequestReceiver {

        @Override
        public void receive(Message2 message) {
            if (message instanceof ResponseMessage)
                handleAccountResponse((ResponseMessage)message);
            MessageDispatcher.b(this);
        }

        @Override
        public void request() {
            String buildRequest = buildRequest();
            if (buildRequest != null)
                MiddlewareProxy.request(4206, 1101, registerReceiver(), buildRequest, false, true );
        }

        public int registerReceiver() {
            int receiverId = -1;
            try {
                receiverId = MessageDispatcher.a(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return receiverId;
        }

        private String buildRequest() {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo == null)
                return null;
            String userName = userInfo.getUserName();
            if (userName == null)
                return null;
            try {
                userName = URLEncoder.encode(userName.trim(), "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            StringBuilder request = new StringBuilder();
            request.append("host=trade\r\n");
            // The URL ends with an empty pwd value and is followed by a separate add_md5pwd=1
            // line.
            request.append("url=verify?reqtype=add_user&usrname=").append(userName).append("&pwd=\r\nadd_md5pwd=1");
            return request.toString();
        }

    } // class AddUserTask implements RequestReceiver


    /**
     * Queries the bound mobile through query_account for a logged-in user; nothing is sent when
     * user info is missing or userInfo.f() returns true. The reply goes to handleAccountResponse,
     * which offers to bind a mobile when none is set.
     */
    public class LoginCheckTask implements RequestReceiver {
        @Override
        public void receive(Message2 message) {
            if (message instanceof ResponseMessage) {
                handleAccountResponse((ResponseMessage) message);
            }
            MessageDispatcher.b(this);
        }

        @Override
        public void request() {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo == null || userInfo.f())
                return;
            String userId = userInfo.getUserName();
            String buildRequest = buildQueryAccountRequest(userId);
            MiddlewareProxy.request(2016, 1002, registerReceiver(), buildRequest);
        }

        public int registerReceiver() {
            int receiverId = -1;
            try {
                receiverId = MessageDispatcher.a(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return receiverId;
        }
    }
} // class WeituoLoginMoni extends ScrollView
