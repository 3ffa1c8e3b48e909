/*
 * Shows a user's fund trade records in a pull-to-refresh list with pinned month headers, switching
 * between an in-process list and six record categories picked from a filter panel. Choosing a
 * category stores it in category and sends a request through RequestSender. onData parses the JSON
 * reply, drops it if category has changed since, groups the rows by month into the key list and
 * map for that kind, and posts a fresh adapter through mUiHandler. Pull-down reloads page one,
 * pull-up asks for the next 20-row page until currentPage reaches totalCount, and a restored
 * network connection reloads an empty list. The static FundRefreshState.needRefresh flag, set in
 * onDestroy, decides whether a new view fetches again or rebinds the lists already held, and
 * tapping a row saves the scroll position and opens a detail fragment chosen by record type.
 */
package com.evtanix.android.fundtrade.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.obj.TradeDetail;
import com.evtanix.android.fundtrade.obj.TradingReq;
import com.evtanix.android.fundtrade.view.TradeReqListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionRouter;
import unnamed.DateFormatUtil;
import unnamed.FundRefreshState;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.TradeDetailAdapter;
import unnamed.TradeReqAdapter;
import unnamed.UserInfoUtil;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * 交易记录fragment
 */
public class TradeReqFragment extends BaseFragment implements ResponseListener, AbsListView.OnScrollListener,
        PullToRefreshBase.OnRefreshListener2<PinnedHeaderListView>, ConnectionChangeReceiver.NetWorkConnectListener {
    /**
     * First visible row, updated on every scroll event and saved into RequestSender's scroll state
     * before an item click or a pull, so restoreScroll can return to it after the list is rebound.
     */
    private int scrollPosition = 0;
    /**
     * Selected list: "" is the in-process list and "0" to "5" are the detail categories with the
     * labels set in updateCategoryStyle; replies are checked against this value before they are
     * shown.
     */
    private String category = "";
    // 当前请求页码
    private int currentPage = 1;
    // 总记录数
    private int totalCount = 1;
    /**
     * Set when a request is sent and cleared when its reply or error is handled; pull-down,
     * pull-up and reconnect do nothing while it is true.
     */
    private boolean loading = false;
    // -----------------------------变量声明（finals）start------------------------------
    private static final String IN_PROCESS_TRADE_TIP = "trade_fund_record_tip_onclick";
    /**
     * Event names passed to postEventMethod when the matching button or list row is tapped.
     */
    private static final String IN_PROCESS_BTN_ON_CLICK = "tradereq_inprocess_btn_onclick";
    private static final String CLASSIFY_BTN_ON_CLICK = "tradereq_classify_btn_onclick";
    private static final String ITEM_ON_CLICK = "tradereq_item_onclick";

    /**
     * Event names posted from onTypeButtonClick, one per category button; DT goes with category
     * "1" and REVOKE with category "5".
     */
    private static final String SUBSCRIBE = "trade_req_subscribe";
    private static final String REDEEM = "trade_req_redeem";
    private static final String SWITCH = "trade_req_switch";
    private static final String DIVIDEND = "trade_req_dividend";
    private static final String DT = "trade_req_dt";
    private static final String REVOKE = "trade_req_revoke";
    // -----------------------------变量声明（finals）end-------------------------------

    // -----------------------------变量声明（widgets）start-----------------------------
    private TextView inProcessButton = null;
    private LinearLayout classifyLayout = null;
    private TextView classifyText = null;
    /**
     * Pull-to-refresh wrapper whose inner PinnedHeaderListView holds the month sections and the
     * bottom tip footer.
     */
    private TradeReqListView listView = null;
    /**
     * Shown in place of the list when a load returns no rows.
     */
    private TextView emptyText = null;
    /* 显示分类信息按钮的面板 */ 
    private View classifyPanel = null;
    // -----------------------------变量声明（widgets）end-------------------------------

    // -----------------------------变量声明（data）start--------------------------------
    // 认申购数据
    private List<String> reqDateKeys = new ArrayList<String>();
    /**
     * Month key to in-process requests; reqDateKeys keeps the keys in first-seen order, which
     * becomes the section order handed to TradeReqAdapter.
     */
    private Map<String, List<TradingReq>> reqGroups = new HashMap<String, List<TradingReq>>();
    // 定投等其他数据
    private List<String> detailDateKeys = new ArrayList<String>();
    /**
     * Same pairing for the detail categories, read by TradeDetailAdapter; both pairs are emptied
     * by clearLists and onDestroy.
     */
    private Map<String, List<TradeDetail>> detailGroups = new HashMap<String, List<TradeDetail>>();
    // -----------------------------变量声明（data）end----------------------------------
    private String process = null;
    /**
     * Zero-length array used only as a monitor, so grouping a reply into the lists and posting
     * showList happen under one lock.
     */
    private byte[] lock = new byte[0];
    // 仅在“已撤单”界面显示提示文字
    private FrameLayout bottomTipLayout = null;
    /**
     * Footer text inside bottomTipLayout; showList makes it visible only for category "5", and
     * clearLists and refreshData hide it again.
     */
    private TextView bottomTipText = null;
    // 当前列表是否可见 默认可见
    private boolean reqListVisible = true;
    /**
     * Each flag records whether the last load of its kind had rows; showEmpty sets it false,
     * showList and resetVisibilityFlags set it true, and updateButtonStyle uses it to choose
     * between list and empty text.
     */
    private boolean detailListVisible = true; 

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the host is any activity other than FundTradeActivity, that host is notified
        // through UserInfoUtil.
        if (!(getActivity() instanceof FundTradeActivity)) {
            UserInfoUtil.notifyActivity(8, getActivity());
        }
        // Optional "process" argument; refreshData checks it for "process_fundTradeActivity" to
        // open the dividend category "4" first.
        Bundle arguments = getArguments();
        if (null != arguments) {
            process = arguments.getString("process");
        }
        // Registers for connectivity changes so onNetworkConnected can reload an empty list;
        // onDestroy removes the listener again.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View main = inflater.inflate(ResourceIds.Layout2.ft_tradereq_layout, container, false);
        ImageView leftBtn = (ImageView) main.findViewById(ResourceIds.Id.left_btn);
        leftBtn.setOnClickListener(this);
        ImageView rightBtn = (ImageView) main.findViewById(ResourceIds.Id.right_btn);
        rightBtn.setOnClickListener(this);
        inProcessButton = (TextView) main.findViewById(ResourceIds.Id.ft_tradereq_inprocess_type);
        classifyLayout = (LinearLayout) main.findViewById(ResourceIds.Id.ft_tradereq_classify_type);
        classifyText = (TextView) main.findViewById(ResourceIds.Id.ft_tradereq_classify_type_text);
        listView = (TradeReqListView) main.findViewById(ResourceIds.Id.ft_tradereq_list_view);
        emptyText = (TextView) main.findViewById(ResourceIds.Id.ft_tradereq_none_trade);
        classifyPanel = main.findViewById(ResourceIds.Id.ft_tradereq_title_selector);
        // Inflated without a parent because it is attached below as a list footer, not to the
        // fragment's own layout.
        bottomTipLayout = (FrameLayout) LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout2.ft_tradereq_bottom_tip_layout, null);
        bottomTipText = (TextView) bottomTipLayout.findViewById(ResourceIds.Id.title_text);
        // 监听list ScrollView
        listView.setOnListScrollListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(itemClickListener);
        PinnedHeaderListView innerListView = listView.getRefreshableView();
        innerListView.addFooterView(bottomTipLayout);
        inProcessButton.setOnClickListener(this);
        classifyLayout.setOnClickListener(this);
        // refreshData runs before updateCategoryStyle because loadCategory sets category
        // synchronously; opened with process "process_fundTradeActivity", category is already "4"
        // and the classify tab shows its label highlighted.
        refreshData();
        updateCategoryStyle(category);
        return main;
    }

    private void updateCategoryStyle(String flag) {
        // "" highlights the left in-process tab with a down arrow; any other value highlights the
        // classify tab with an up arrow and the category label, and a value outside "0" to "5"
        // keeps the previous label text.
        if ("".equals(flag)) {
            inProcessButton.setBackgroundResource(ResourceIds.Drawable2.personal_bar_left_pressed);
            inProcessButton.setTextColor(Color.WHITE);
            classifyText.setText("分类");
            classifyLayout.setBackgroundResource(ResourceIds.Drawable2.personal_bar_right_normal);
            classifyText.setTextColor(0xff656572);
            // setBounds is needed because setCompoundDrawables, unlike the WithIntrinsicBounds
            // variant, draws nothing for a drawable whose bounds are empty.
            Drawable drawable = getResources().getDrawable(ResourceIds.Drawable2.ft_down_arrow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            classifyText.setCompoundDrawables(null, null, drawable, null);
        } else {
            if ("0".equals(flag)) {
                classifyText.setText("认申购");
            } else if ("1".equals(flag)) {
                classifyText.setText("定投");
            } else if ("2".equals(flag)) {
                classifyText.setText("赎回");
            } else if ("3".equals(flag)) {
                classifyText.setText("转换");
            } else if ("4".equals(flag)) {
                classifyText.setText("分红");
            } else if ("5".equals(flag)) {
                classifyText.setText("撤单");
            }
            inProcessButton.setBackgroundResource(ResourceIds.Drawable2.personal_bar_left_normal);
            inProcessButton.setTextColor(0xff656572);
            classifyLayout.setBackgroundResource(ResourceIds.Drawable2.personal_bar_right_pressed);
            classifyText.setTextColor(Color.WHITE);
            Drawable drawable = getResources().getDrawable(ResourceIds.Drawable2.ft_up_arrow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            classifyText.setCompoundDrawables(null, null, drawable, null);
        }
    }

    private void refreshData() {
        // needRefresh true means a fresh start: lists are cleared and page one is requested. False
        // means this fragment still holds lists from an earlier view, so they are rebound without
        // a request.
        if (FundRefreshState.needRefresh) {
            clearLists();
            if (process != null && "process_fundTradeActivity".equals(process)) {
                this.loadCategory("4", 1);
            } else {
                this.loadCategory(category, 1);
            }
        } else {
            // When rebinding, the bottom tip is kept only for category "5".
            if (null != bottomTipText && !"5".equals(category)) {
                bottomTipText.setVisibility(View.GONE);
            }
            bindAdapter();
        }
        // Cleared after either path, so later view recreations reuse the held data until onDestroy
        // sets the flag again.
        FundRefreshState.needRefresh = false;
    }

    private void bindAdapter() {
        // The adapter is replaced only when at least one month exists; with empty lists the list
        // keeps the empty adapter that clearLists installed.
        if ("".equals(category)) {
            if (reqDateKeys != null && reqDateKeys.size() > 0) {
                TradeReqAdapter reqAdapter = new TradeReqAdapter(getActivity(), reqDateKeys, reqGroups);
                listView.setAdapter(reqAdapter);
            }
        } else {
            // 类型不为未确认，则代码类型为详情记录
            if (detailDateKeys != null && detailDateKeys.size() > 0) {
                TradeDetailAdapter detailAdapter = new TradeDetailAdapter(getActivity(), detailDateKeys, detailGroups, category);
                listView.setAdapter(detailAdapter);
            }
        }
        // Ends any refresh animation and then returns to the saved scroll row.
        listView.onRefreshComplete();

        restoreScroll(listView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        setPageTag("p_capital_traderecorde");
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first; the view id then picks the action here.
        super.onClick(view);
        if (view.getId() == ResourceIds.Id.left_btn) {
            postEventMethod("trade_fund_back_onclick");
            // With FundTradeActivity as host the whole activity is finished; in any other host the
            // fragment manager's back stack is popped instead.
            if (getActivity() != null && getActivity() instanceof FundTradeActivity) {
                getActivity().finish();
            } else {
                getFragmentManager().popBackStack();
            }
        } else if (view.getId() == ResourceIds.Id.ft_tradereq_inprocess_type) {
            onInProcessClick();
        } else if (view.getId() == ResourceIds.Id.ft_tradereq_classify_type) {
            onClassifyClick();
        } else if (view.getId() == ResourceIds.Id.right_btn) {
            postEventMethod(IN_PROCESS_TRADE_TIP);
            // Opens the trading help page in BrowserActivity through openHelp.
            openHelp("http://help.example/public/help/jybz.html", getActivity());
        }
    }

    /**
     * Called when a new category is picked, so the new list is shown until its reply proves it
     * empty.
     */
    private void resetVisibilityFlags() {
        detailListVisible = true;
        reqListVisible = true;
    }

    private void openHelp(String url, Context context) {
        if (context == null || url == null) {
            return;
        }
        // URLs starting with "action" go to ActionRouter; anything else is loaded in
        // BrowserActivity with a fixed title and the URL passed as the "html" extra.
        if (url.startsWith("action")) {
            ActionRouter.route(url, context);
        } else {
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("title", "交易帮助");
            intent.putExtra("html", url);
            context.startActivity(intent);
        }
    }

    private void onInProcessClick() {
        postEventMethod(IN_PROCESS_BTN_ON_CLICK);
        // Closes the filter panel, restyles the tabs as updateCategoryStyle("") does, then clears
        // and loads the in-process list; unlike onTypeButtonClick it keeps the saved scroll state
        // and visibility flags.
        hideClassifyPanel();
        inProcessButton.setBackgroundResource(ResourceIds.Drawable2.personal_bar_left_pressed);
        inProcessButton.setTextColor(Color.WHITE);
        classifyText.setText("分类");
        classifyLayout.setBackgroundResource(ResourceIds.Drawable2.personal_bar_right_normal);
        classifyText.setTextColor(0xff656572);
        Drawable drawable = getResources().getDrawable(ResourceIds.Drawable2.ft_down_arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        classifyText.setCompoundDrawables(null, null, drawable, null);

        clearLists();

        this.loadCategory("", 1);
    }

    /**
     * 分类按钮点击效果
     */
    private void onClassifyClick() {
        postEventMethod(CLASSIFY_BTN_ON_CLICK);
        // Works as a toggle: an open panel is closed and the tab look is put back for the current
        // category; a closed panel is opened with the classify tab highlighted and an up arrow.
        if (classifyPanel.getVisibility() == View.VISIBLE) {
            if ("".equals(category)) {
                inProcessButton.setBackgroundResource(ResourceIds.Drawable2.personal_bar_left_pressed);
                inProcessButton.setTextColor(Color.WHITE);
                classifyLayout.setBackgroundResource(ResourceIds.Drawable2.personal_bar_right_normal);
                classifyText.setTextColor(0xff656572);
            }
            // On close the arrow points down again, white when a detail category is selected and
            // the plain one for the in-process list.
            Drawable drawable = getArrowDrawable(this.category);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            classifyText.setCompoundDrawables(null, null, drawable, null);
            hideClassifyPanel();
        } else {
            inProcessButton.setBackgroundResource(ResourceIds.Drawable2.personal_bar_left_normal);
            inProcessButton.setTextColor(0xff656572);
            classifyLayout.setBackgroundResource(ResourceIds.Drawable2.personal_bar_right_pressed);
            classifyText.setTextColor(Color.WHITE);
            Drawable drawable = getResources().getDrawable(ResourceIds.Drawable2.ft_up_arrow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            classifyText.setCompoundDrawables(null, null, drawable, null);
            showClassifyPanel();
        }
    }

    private Drawable getArrowDrawable(String category) {
        if (category.equals("")) {
            return getResources().getDrawable(ResourceIds.Drawable2.ft_down_arrow);
        } else {
            return getResources().getDrawable(ResourceIds.Drawable2.ft_down_arrow_white);
        }
    }

    /**
     * Empties both list kinds and installs an empty TradeDetailAdapter over them, so old rows
     * disappear at once while the next request is pending.
     */
    private void clearLists() {
        if (bottomTipText != null) {
            bottomTipText.setVisibility(View.GONE);
        }
        if (detailDateKeys != null) {
            detailDateKeys.clear();
            detailGroups.clear();
        }
        if (reqDateKeys != null) {
            reqDateKeys.clear();
            reqGroups.clear();
        }
        if (listView != null) {
            listView.setRest(true);
            TradeDetailAdapter detailAdapter = new TradeDetailAdapter(getActivity(), detailDateKeys, detailGroups, "");
            listView.setAdapter(detailAdapter);
        }
    }

    /**
     * Stores the category before sending so parseResponse can discard replies for a category
     * already left; "" is fetched in one request, every other value through paged requests.
     */
    private void loadCategory(String category, int page) {
        this.category = category;
        // 如果为交易中
        if ("".equals(category)) {
            requestCurrentList(category);
        } else {
            requestTradeList(category, page);
        }
    }

    private void requestTradeList(String category, int page) {
        // Set before the request goes out, so a pull during the wait is ignored.
        loading = true;
        this.category = category;
        RequestParams params = new RequestParams();
        String url = "/rs/query/tradelist2/" + UserInfoUtil.getAccountId(getActivity());
        params.url = StringUtils.buildRequestUrl(url);
        params.requestMethod = 0;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", category);
        map.put("offer", pageOffset(page));
        // Page size of 20, matching the arithmetic in pageOffset.
        map.put("limit", "20");
        params.params = map;
        // The reply comes back to onData or onError, with this fragment as listener.
        RequestSender.request(params, this, getActivity(), true);
        listView.setRefreshing();
    }

    private void requestCurrentList(String category) {

        listView.setRefreshing();
        loading = true;
        this.category = category;
        RequestParams params = new RequestParams();
        String url = "/rs/query/currentReqList/" + UserInfoUtil.getAccountId(getActivity());
        params.url = StringUtils.buildRequestUrl(url);
        params.requestMethod = 0;
        HashMap<String, String> map = new HashMap<String, String>();
        // Offset 1 with up to 999 rows, so this list is a single request and pull-up on it only
        // reports the last page.
        map.put("offer", "1");
        // 交易中展示 最多999条
        map.put("limit", "999");
        params.params = map;
        RequestSender.request(params, this, getActivity(), true);
    }

    /**
     * Converts a page number to a 1-based row offset: page 1 gives "1", page 2 gives 2*20+1-20 =
     * 21, page 3 gives 41.
     */
    private String pageOffset(int page) {
        if (page == 1) {
            return "1";
        }
        // 每页20条数据，返回当前页起始数据偏移
        return page * 20 + 1 - 20 + "";
    }

    @Override
    public void onData(byte[] data, String requestUrl) {
        hideProgressBarLay();
        if (data == null) {
            // isAdded guards each UI step, since a reply can arrive after the fragment has left
            // its activity.
            if (isAdded()) {
                showToast(getString(ResourceIds.Str.ft_response_error_tip), false);
                loading = false;
                mUiHandler.post(new Runnable() {
                    public void run() {
                        listView.onRefreshComplete();
                    }
                });
            }
        } else {
            if (isAdded()) {
                parseResponse(data, requestUrl);
            }
        }
    }

    /**
     * 检测响应数据类型和list填充类型的一致性
     * 
     * @param respType
     */
    private boolean isCategoryMatch(String respType) {
        // True only when respType is one of "0" to "5" and equals the current category; any other
        // value, including "", gives false. Example: a redeem reply "2" arriving after the user
        // switched to dividend "4" returns false and is dropped.
        boolean isMatch = true;
        if ("0".equals(respType)) {
            if (!"0".equals(category)) {
                isMatch = false;
            }
        } else if ("1".equals(respType)) {
            if (!"1".equals(category)) {
                isMatch = false;
            }
        } else if ("2".equals(respType)) {
            if (!"2".equals(category)) {
                isMatch = false;
            }
        } else if ("3".equals(respType)) {
            if (!"3".equals(category)) {
                isMatch = false;
            }
        } else if ("4".equals(respType)) {
            if (!"4".equals(category)) {
                isMatch = false;
            }
        } else if ("5".equals(respType)) {
            if (!"5".equals(category)) {
                isMatch = false;
            }
        } else {
            isMatch = false;
        }
        return isMatch;
    }

    @Override
    public void onError(Object error, String requestUrl) {
        // loading is cleared even when the fragment is no longer added, so a later pull is not
        // blocked.
        hideProgressBarLay();
        loading = false;
        if (isAdded()) {
            mUiHandler.post(new Runnable() {
                public void run() {
                    showToast(getString(ResourceIds.Str.ft_request_error_tip), false);
                    listView.onRefreshComplete();
                }
            });
        }
    }

    private void parseResponse(byte[] data, final String path) {
        try {
            // The catch below covers only an unsupported charset name; JSON problems are handled
            // in the parse methods.
            String result = new String(data, "utf-8");
            // The request path chooses which parser and which pair of lists the reply goes to.
            if (path.contains("/rs/query/tradelist2/")) {
                List<TradeDetail> details = parseTradeDetails(result);
                // A detail reply's category is read from its message text, not from the request
                // that was sent.
                final String respType = parseMessageType(result);
                // A reply whose type no longer matches category is ignored; loading is still
                // cleared below.
                if (isCategoryMatch(respType)) {
                    // A null list (error code or bad JSON) and an empty list both lead to the
                    // empty text.
                    if (details != null && details.size() > 0) {
                        synchronized (lock) {
                            groupDetailsByDate(details, respType);
                            showList(respType);
                        }
                    } else {
                        showEmpty(respType);
                    }
                }
            } else if (path.contains("/rs/query/currentReqList/")) {
                List<TradingReq> reqs = parseTradingReqs(result);
                // An in-process reply is used only if the in-process list is still selected.
                if ("".equals(category)) {
                    if (reqs != null && reqs.size() > 0) {
                        synchronized (lock) {
                            groupReqsByDate(reqs);
                            showList("");
                        }
                    } else {
                        showEmpty(category);
                    }
                }
            }
            // Reached from every branch, including ignored replies.
            loading = false;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            loading = false;
        }
    }

    /**
     * 获取响应类型数据
     * 
     * @param result
     */
    private String parseMessageType(String result) {
        // Maps the message text to a category flag. "申购撤单" is tested before "申购" because the first
        // contains the second, so such a message gives "5", not "0". With no match, no message or
        // unparsable JSON, "0" is returned.
        try {
            JSONObject json = new JSONObject(result);
            String message = json.optString("message");
            if (message.contains("申购撤单")) {
                return "5";
            } else if (message.contains("申购")) {
                return "0";
            } else if (message.contains("定投")) {
                return "1";
            } else if (message.contains("赎回")) {
                return "2";
            } else if (message.contains("转换")) {
                return "3";
            } else if (message.contains("分红")) {
                return "4";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "0";
    }

    /**
     * Returns null when the JSON cannot be parsed, when code is not "0000" (after a toast), or
     * when a row lacks vc_fundname, which is read with getString; other fields use optString and
     * become "" when absent.
     */
    private List<TradeDetail> parseTradeDetails(String result) {
        List<TradeDetail> tradeDetailList = new ArrayList<TradeDetail>();
        try {
            JSONObject json = new JSONObject(result);
            String code = json.optString("code");
            String msg = json.optString("message");
            if (!code.equals("0000")) {
                // Falls back to the stock error text when the server message is empty or the word
                // null in any letter case.
                if (msg == null || "".equals(msg) || "null".equals(msg.toLowerCase(Locale.getDefault()))) {
                    msg = this.getString(ResourceIds.Str.ft_response_error_tip);
                }
                showToast(msg, false);
                return null;
            }
            JSONObject singleData = json.getJSONObject("singleData");
            // Overwritten by every successful detail reply; onPullUpToRefresh compares currentPage
            // with totalCount to decide whether another page is requested.
            totalCount = StringUtils.parseInt(singleData.optString("ov_sum"));
            // currentPage takes the value of "i_n_rowbegin" as parsed by StringUtils.parseInt.
            currentPage = StringUtils.parseInt(singleData.optString("i_n_rowbegin"));

            JSONArray dataArray = singleData.getJSONArray("ov_cursor");
            for (int i = 0, len = dataArray.length(); i < len; i++) {
                JSONObject jsonObj = dataArray.optJSONObject(i);
                TradeDetail req = new TradeDetail();
                req.setSeq(jsonObj.optString("seq"));
                req.setVc_fundcode(jsonObj.optString("vc_fundcode"));
                req.setVc_fundname(jsonObj.getString("vc_fundname"));
                req.setNum(jsonObj.optString("num"));
                req.setCancelflag(jsonObj.optString("cancelflag"));
                req.setVc_accepttime(jsonObj.optString("vc_accepttime"));
                req.setVc_transactionaccountid(jsonObj.optString("vc_transactionaccountid"));
                req.setVc_transactiondate(jsonObj.optString("vc_transactiondate"));
                req.setVc_transactiontime(jsonObj.optString("vc_transactiontime"));
                req.setC_sharetype(jsonObj.optString("c_sharetype"));
                req.setVc_businesscode(jsonObj.optString("vc_businesscode"));
                req.setNd_applicationvol(jsonObj.optString("nd_applicationvol"));
                req.setNd_applicationamount(jsonObj.optString("nd_applicationamount"));
                req.setNd_confirmedvol(jsonObj.optString("nd_confirmedvol"));
                req.setNd_confirmedamount(jsonObj.optString("nd_confirmedamount"));
                req.setNd_nav(jsonObj.optString("nd_nav"));
                req.setC_confirmflagname(jsonObj.optString("c_confirmflagname"));
                req.setC_checkflag(jsonObj.optString("c_checkflag"));
                req.setVc_bankaccount(jsonObj.optString("vc_bankaccount"));
                req.setVc_bankname(jsonObj.optString("vc_bankname"));
                req.setCapitalmethod(jsonObj.optString("capitalmethod"));
                req.setCapitalmethodname(jsonObj.optString("capitalmethodname"));
                req.setVc_appsheetserialno(jsonObj.optString("vc_appsheetserialno"));
                req.setCheckflagname(jsonObj.optString("checkflagname"));
                req.setC_confirmflag(jsonObj.optString("c_confirmflag"));
                req.setVc_codeoftargetfund(jsonObj.optString("vc_codeoftargetfund"));
                req.setVc_codeoftargetfundname(jsonObj.optString("vc_codeoftargetfundname"));
                req.setVc_transactioncfmdate(jsonObj.optString("vc_transactioncfmdate"));
                req.setNd_volofdividendforreinvest(jsonObj.optString("nd_volofdividendforreinvest"));
                req.setC_dividendorshare(jsonObj.optString("c_dividendorshare"));
                req.setVc_toaccounttime(jsonObj.optString("vc_toaccounttime"));
                req.setVc_confirmtime(jsonObj.optString("vc_confirmtime"));
                req.setVc_canceltime(jsonObj.optString("vc_canceltime"));
                req.setShowIncomeDay(jsonObj.optString("showIncomeDay"));
                req.setSysTime(jsonObj.optString("sysTime"));
                // 将每一条申购信息添加至列表中
                tradeDetailList.add(req);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return tradeDetailList;
    }

    /**
     * Every field except confirmtime uses getString, so one missing field makes the whole reply
     * return null, as does a code other than "0000" after its toast; the catch takes any
     * Exception.
     */
    private List<TradingReq> parseTradingReqs(String result) {
        List<TradingReq> tradingReqsList = new ArrayList<TradingReq>();
        try {
            JSONObject json = new JSONObject(result);
            // message and code are both required here, unlike the optString reads in
            // parseTradeDetails.
            String msg = json.getString("message");
            String code = json.getString("code");
            if (!code.equals("0000")) {
                if (msg == null || "".equals(msg) || "null".equals(msg.toLowerCase(Locale.getDefault()))) {
                    msg = this.getString(ResourceIds.Str.ft_response_error_tip);
                }
                showToast(msg, false);
                return null;
            }
            JSONArray jsonArray = json.getJSONArray("listData");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                TradingReq req = new TradingReq();
                req.setSeq(jsonObj.getString("seq"));
                req.setAppSheetSerialNo(jsonObj.getString("appSheetSerialNo"));
                req.setCheckFlag(jsonObj.getString("checkFlag"));
                req.setFundCode(jsonObj.getString("fundCode"));
                req.setFundName(jsonObj.getString("fundName"));
                req.setBusinessCode(jsonObj.getString("businessCode"));
                req.setApplicationAmountText(jsonObj.getString("applicationAmountText"));
                req.setTransActionDate(jsonObj.getString("transActionDate"));
                req.setTransActionTime(jsonObj.getString("transActionTime"));
                req.setConfirmFlag(jsonObj.getString("confirmFlag"));
                req.setBusinessName(jsonObj.getString("businessName"));
                req.setConfirmFlagName(jsonObj.getString("confirmFlagName"));
                req.setCancelflag(jsonObj.getString("cancelflag"));
                req.setApplicationVolText(jsonObj.getString("applicationVolText"));
                req.setVc_accepttime(jsonObj.getString("vc_accepttime"));
                req.setCheckFlagName(jsonObj.getString("checkFlagName"));
                req.setConfirmtime(jsonObj.optString("confirmtime"));
                // 将每一条申购信息添加至列表中
                tradingReqsList.add(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return tradingReqsList;
    }

    /**
     * Puts each request into the bucket for its accept-time month; a key is added the first time
     * its month appears, so sections follow the reply's order and later rows of that month join
     * the same bucket.
     */
    private void groupReqsByDate(List<TradingReq> reqs) {
        if (reqs == null) {
            return;
        }
        for (TradingReq req : reqs) {
            String date = null;
            date = toMonthKeyByMinute(req.getVc_accepttime());
            if (!reqDateKeys.contains(date)) {
                reqDateKeys.add(date);
                reqGroups.put(date, new ArrayList<TradingReq>());
            }
            if (reqDateKeys.contains(date)) {
                reqGroups.get(date).add(req);
            }
        }
    }

    /**
     * Picks the date by type: regular investment "1" uses the transaction date and dividend "4"
     * the confirm date, both day-only; all others use the accept time. Since lists are only
     * cleared on reload, a month split across two pages stays one section.
     */
    private void groupDetailsByDate(List<TradeDetail> details, String resType) {
        if (details == null)
            return;
        for (TradeDetail req : details) {
            String date = null;
            if ("1".equals(resType)) {
                date = toMonthKeyByDay(req.getVc_transactiondate());
            } else if ("4".equals(resType)) {
                date = toMonthKeyByDay(req.getVc_transactioncfmdate());
            } else {
                date = toMonthKeyByMinute(req.getVc_accepttime());
            }

            if (!detailDateKeys.contains(date)) {
                detailDateKeys.add(date);
                detailGroups.put(date, new ArrayList<TradeDetail>());
            }
            if (detailDateKeys.contains(date)) {
                detailGroups.get(date).add(req);
            }
        }
    }

    /**
     * Reads the position stored by saveScroll and selects that row when it is not beyond the inner
     * list's item count; a null state, as set in onTypeButtonClick, leaves the position unchanged.
     */
    private void restoreScroll(TradeReqListView listView) {
        Map<String, Integer> map = RequestSender.getScrollState();
        if (null != map) {
            int scollPos = map.get("scollPos");
            if (scollPos <= listView.getListView().getCount()) {
                listView.getListView().setSelection(scollPos);
            }
        }
    }

    /**
     * Stores a fresh one-entry map in RequestSender, replacing any earlier state; the key must
     * match the one read in restoreScroll.
     */
    private void saveScroll(int scrollPos) {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("scollPos", scrollPos);

        RequestSender.setScrollState(map);

    }

    /**
     * Section header clicks do nothing; item clicks pass the section index and the row within it,
     * with the current category.
     */
    PinnedHeaderListView.OnItemClickListener itemClickListener = new PinnedHeaderListView.OnItemClickListener() {
        @Override
        public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
            onItemClicked(section, position, category);
        }
    };

    /**
     * clickedIndex is the month section and subIndex the row inside it, both used as indexes into
     * the ordered keys and that month's group.
     */
    private void onItemClicked(int clickedIndex, int subIndex, String tradeType) {
        postEventMethod(ITEM_ON_CLICK);
        saveScroll(scrollPosition);
        // In-process rows carry a business code that mapBusinessCode turns into a category before
        // the detail screen is picked; detail rows use the current category directly. Both pass
        // the serial number and check flag.
        if ("".equals(tradeType)) {
            if (reqDateKeys == null || reqDateKeys.size() == 0)
                return;
            List<TradingReq> group = reqGroups.get(this.reqDateKeys.get(clickedIndex));
            TradingReq req = group.get(subIndex);
            Bundle bd = new Bundle();
            bd.putString("appsheetserialno", req.getAppSheetSerialNo());
            bd.putString("checkFlag", req.getCheckFlag());
            openDetail(mapBusinessCode(req.getBusinessCode()), bd);
        } else {
            if (detailDateKeys == null || detailGroups.size() == 0)
                return;
            TradeDetail detail = detailGroups.get(this.detailDateKeys.get(clickedIndex)).get(subIndex);
            Bundle bd = new Bundle();
            bd.putString("appsheetserialno", detail.getVc_appsheetserialno());
            bd.putString("checkFlag", detail.getC_checkflag());
            openDetail(category, bd);
        }
    }

    /**
     * Runs through mUiHandler: shows the list, builds a new adapter over the shared lists for the
     * reply's kind, marks that kind visible, ends the refresh, restores scroll and reveals the
     * bottom tip for "5".
     */
    private void showList(final String respType) {

        mUiHandler.post(new Runnable() {
            public void run() {
                if (isAdded()) {
                    emptyText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    if ("".equals(respType)) {
                        TradeReqAdapter reqAdapter = new TradeReqAdapter(getActivity(), reqDateKeys, reqGroups);
                        listView.setAdapter(reqAdapter);
                        reqListVisible = true;
                    } else {
                        TradeDetailAdapter detailAdapter = new TradeDetailAdapter(getActivity(), detailDateKeys, detailGroups, respType);
                        listView.setAdapter(detailAdapter);
                        detailListVisible = true;
                    }

                    listView.onRefreshComplete();
                    restoreScroll(listView);

                    if ("5".equals(respType)) {
                        bottomTipText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * "022" or "020" give "0", "039" gives "1", "024" "2", "036" "3" and "029" "4"; any other code
     * falls back to "0" and so opens the subscription detail.
     */
    private String mapBusinessCode(String businessCode) {
        if ("022".equals(businessCode) || "020".equals(businessCode)) {
            return "0";
        } else if ("039".equals(businessCode)) {
            return "1";
        } else if ("024".equals(businessCode)) {
            return "2";
        } else if ("036".equals(businessCode)) {
            return "3";
        } else if ("029".equals(businessCode)) {
            return "4";
        }

        return "0";
    }

    /**
     * "0" and "5" share the subscription detail fragment and "1" to "3" each have their own; "4"
     * or anything else returns before a transaction is committed, so a dividend row opens nothing.
     * The chosen fragment replaces the content container and joins the back stack as
     * "tradeDetail", so back returns here.
     */
    private void openDetail(String typeIdentifier, Bundle extras) {
        BaseFragment detail = null;
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if ("0".equals(typeIdentifier) || "5".equals(typeIdentifier)) {
            detail = new TradeShenBuyDetailFragment();
        } else if ("1".equals(typeIdentifier)) {
            detail = new TradeDtDetailFragment();
        } else if ("2".equals(typeIdentifier)) {
            detail = new TradeRedemptionDetailFragment();
        } else if ("3".equals(typeIdentifier)) {
            detail = new TradeConvertDetailFragment();
        } else {
            return;
        }
        detail.setArguments(extras);
        ft.replace(ResourceIds.Id.content, detail);
        ft.addToBackStack("tradeDetail");
        ft.commit();
    }

    /**
     * Through mUiHandler, swaps the list for the empty text: "" gets the in-process wording and
     * clears reqListVisible, other types get the general wording and clear detailListVisible; a
     * null respType only swaps the views.
     */
    private void showEmpty(final String respType) {
        mUiHandler.post(new Runnable() {
            public void run() {
                if (isAdded()) {
                    listView.onRefreshComplete();
                    listView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    if(null != respType){
                        if ("".equals(respType)) {
                            emptyText.setText("暂无进行中交易");
                            reqListVisible = false;
                        } else {
                            emptyText.setText("无交易记录");
                            detailListVisible = false;
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * 记录list 当前scroll offset
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 记录当前list滚动位置
        scrollPosition = firstVisibleItem;
    }

    /**
     * 显示list上面的分类筛选面板
     */
    private void showClassifyPanel() {
        // Opens only from GONE, binds the button listeners each time it opens, and switches off
        // item clicks while it is open.
        if (classifyPanel != null && classifyPanel.getVisibility() == View.GONE) {
            classifyPanel.setVisibility(View.VISIBLE);
            bindTypeButtons(classifyPanel);
            if (listView != null) {
                listView.setOnItemClickListener(null);
            }
        }
    }

    /**
     * 隐藏list上面的list 筛选面板
     */
    private void hideClassifyPanel() {
        // Closes only from VISIBLE, then puts back the item click listener and pull mode BOTH so
        // both pull directions work again.
        if (classifyPanel != null && classifyPanel.getVisibility() == View.VISIBLE) {
            classifyPanel.setVisibility(View.GONE);
            if (listView != null) {
                // 设置为上拉下拉兼有的刷新模式
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                listView.setOnItemClickListener(itemClickListener);
            }
        }
    }

    /**
     * Wires the six category buttons to buttonClickListener.
     */
    private void bindTypeButtons(View popupWindowView) {
        TextView buyBtn = (TextView) popupWindowView.findViewById(ResourceIds.Id.ft_tradereq_buy_btn);
        TextView dtBtn = (TextView) popupWindowView.findViewById(ResourceIds.Id.ft_tradereq_dt_btn);
        TextView redeemBtn = (TextView) popupWindowView.findViewById(ResourceIds.Id.ft_tradereq_redemption_btn);
        TextView convertBtn = (TextView) popupWindowView.findViewById(ResourceIds.Id.ft_tradereq_convert_btn);
        TextView dividendBtn = (TextView) popupWindowView.findViewById(ResourceIds.Id.ft_tradereq_dividend_btn);
        TextView buyCancelBtn = (TextView) popupWindowView.findViewById(ResourceIds.Id.ft_tradereq_buy_cancel_btn);

        buyBtn.setOnClickListener(buttonClickListener);
        dtBtn.setOnClickListener(buttonClickListener);
        convertBtn.setOnClickListener(buttonClickListener);
        redeemBtn.setOnClickListener(buttonClickListener);
        dividendBtn.setOnClickListener(buttonClickListener);
        buyCancelBtn.setOnClickListener(buttonClickListener);

        // A touch on the panel's empty area closes it through updateButtonStyle and returns true,
        // so the touch goes no further.
        popupWindowView.findViewById(ResourceIds.Id.ft_tradereq_selector_empty_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                updateButtonStyle(category);
                return true;
            }
        });
    }

    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            onTypeButtonClick(id);
        }
    };

    /**
     * Order matters: refresh stopped, saved scroll position dropped, lists cleared, flags reset,
     * new category loaded, and finally the tabs styled from category as loadCategory has just set
     * it.
     */
    private void onTypeButtonClick(int id) {
        listView.onRefreshComplete();
        RequestSender.setScrollState(null);
        // 点击按钮后，需要清空列表
        clearLists();
        resetVisibilityFlags();
        // This id loads the in-process list "" under the label "待确认".
        if (id == ResourceIds.Id.ft_tradereq_inprocess_btn) {
            classifyText.setText("待确认");
            loadCategory("", 1);
        } else {
            // An id matching no button leaves flag as "", which loads the in-process list.
            String flag = "";
            if (id == ResourceIds.Id.ft_tradereq_buy_btn) {
                postEventMethod(SUBSCRIBE);
                classifyText.setText("认申购");
                flag = "0";
            } else if (id == ResourceIds.Id.ft_tradereq_dt_btn) {
                postEventMethod(DT);
                classifyText.setText("定投");
                flag = "1";
            } else if (id == ResourceIds.Id.ft_tradereq_redemption_btn) {
                postEventMethod(REDEEM);
                classifyText.setText("赎回");
                flag = "2";
            } else if (id == ResourceIds.Id.ft_tradereq_convert_btn) {
                postEventMethod(SWITCH);
                classifyText.setText("转换");
                flag = "3";
            } else if (id == ResourceIds.Id.ft_tradereq_dividend_btn) {
                postEventMethod(DIVIDEND);
                classifyText.setText("分红");
                flag = "4";
            } else if (id == ResourceIds.Id.ft_tradereq_buy_cancel_btn) {
                postEventMethod(REVOKE);
                classifyText.setText("撤单");
                flag = "5";
            }

            this.loadCategory(flag, 1);
        }

        updateButtonStyle(category);
    }

    /**
     * Closes the panel if open. For "" it restyles the in-process tab; otherwise only the arrow
     * turns white and down, keeping the highlight set when the panel opened. The stored flag then
     * picks list or empty text.
     */
    private void updateButtonStyle(String category) {
        hideClassifyPanel();
        if ("".equals(category)) {
            inProcessButton.setBackgroundResource(ResourceIds.Drawable2.personal_bar_left_pressed);
            inProcessButton.setTextColor(Color.WHITE);
            classifyLayout.setBackgroundResource(ResourceIds.Drawable2.personal_bar_right_normal);
            classifyText.setTextColor(0xff656572);
            Drawable drawable = getResources().getDrawable(ResourceIds.Drawable2.ft_down_arrow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            classifyText.setCompoundDrawables(null, null, drawable, null);
            setListVisible(reqListVisible);
        } else {
            Drawable drawable = getResources().getDrawable(ResourceIds.Drawable2.ft_down_arrow_white);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            classifyText.setCompoundDrawables(null, null, drawable, null);
            setListVisible(detailListVisible);
        }
    }

    private void setListVisible(boolean visible) {
        if (visible) {
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 认申购列表decode
     * 
     * @param input
     */
    private String toMonthKeyByMinute(String input) {
        // Turns an accept-time string into a year-month key through DateFormatUtil, so every row
        // of the same month shares one section header.
        String inputFormat = "yyyy.MM.dd hh:ss:mm";
        String outputFormat = "yyyy年MM月";
        return DateFormatUtil.convert(input, inputFormat, outputFormat);
    }

    /**
     * Same year-month key, built from a day-only date.
     */
    private String toMonthKeyByDay(String vc_accepttime) {
        String inputFormat = "yyyy.MM.dd";
        String outputFormat = "yyyy年MM月";
        return DateFormatUtil.convert(vc_accepttime, inputFormat, outputFormat);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
        if (isAdded()) {
            saveScroll(scrollPosition);
            // 下拉时候需清空数据
            if (!loading) {
                clearLists();
                currentPage = 1;
                loadCategory(category, currentPage);
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
        if (isAdded()) {

            // The in-process list arrives in one request, so pulling up only reports the last
            // page.
            if ("".equals(category)) {
                showToast("已经是最后一页!", false);
                listView.onFastRefeshComplete();
            } else {
                saveScroll(scrollPosition);
                // Another page is requested only while currentPage is below totalCount, as page
                // currentPage+1; currentPage 1 requests page 2 with offset "21".
                if (currentPage >= totalCount) {
                    // 使用自定义toast，3s显示时长
                    ToastUtil.make(getActivity(), "已经是最后一页!", 3000, 0, 81, 0).show();
                    // Ends the pull-up indicator without loading anything.
                    listView.onFastRefeshComplete();
                } else {
                    if (!loading) {
                        loadCategory(category, currentPage + 1);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideClassifyPanel();
    }

    @Override
    public void onDestroy() {
        // Removes the listener registered in onCreate.
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        super.onDestroy();
        // 销毁末尾将列表数据置空
        FundRefreshState.needRefresh = true;
        if (detailDateKeys != null) {
            detailDateKeys.clear();
            detailGroups.clear();
        }
        if (reqDateKeys != null) {
            reqDateKeys.clear();
            reqGroups.clear();
        }
    }

    @Override
    public void onNetWorkDisConnedted() {

    }

    @Override
    public void onNetworkConnected() {
        // After reconnecting, page one of the current kind is reloaded only when no request is
        // pending and that kind holds no rows, so a list already shown is left alone.
        if (isAdded()) {
            if ("".equals(category)) {
                if (!loading && (reqDateKeys == null || reqDateKeys.size() == 0)) {
                    loadCategory(category, 1);
                }
            } else {
                if (!loading && (detailDateKeys == null || detailDateKeys.size() == 0)) {
                    loadCategory(category, 1);
                }
            }
        }
    }
}
