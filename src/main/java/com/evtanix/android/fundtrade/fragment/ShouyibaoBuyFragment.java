/*
 * Shows a fund purchase screen with the fund name, available balance and bank taken from the
 * arguments, and lets the user pick a target fund either by keyword search or from a two-tab list
 * at the bottom. Typing schedules a search on a Timer 500 ms later, which requests a keyword URL
 * through MiddleProxy. receive checks each reply against the current input, parses it into
 * code/name maps and sends a message to handler, which then fills the search list or shows the
 * no-result text. Tab 1 lists funds read from the local database or fetched by a sync call, and
 * tab 0 lists funds from SingleFundCache. Picking any fund opens BuySecondFragment or calls
 * UserInfoUtil.jumpToFund, depending on StringUtils.isEmpty(getActivity()).
 */
package com.evtanix.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.manager.FundInfo;
import com.evtanix.android.bank.manager.SingleFundCache;
import com.evtanix.android.bank.manager.SynchronizeFundUtil;
import com.evtanix.android.bank.widget.TopBarScollView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.ResourceIds;
import unnamed.RequestCallback;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

public class ShouyibaoBuyFragment extends BaseFragment implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener,
        ConnectionChangeReceiver.NetWorkConnectListener, RequestCallback {
    /**
     * Message codes for handler. CODE_DOWNLOAD_SUCCESS carries the parsed result list in obj;
     * CODE_DOWNLOAD_FAIL means there is no usable result.
     */
    private static final int CODE_DOWNLOAD_SUCCESS = 0;
    private static final int CODE_DOWNLOAD_FAIL = 101;

    /**
     * Prefix of every search request. requestSearch appends the encoded keyword and
     * "_fund_20_json.html"; receive uses the prefix to recognise search replies, and
     * isResultMatching uses it to cut the keyword back out.
     */
    private static final String URL_SEARCHT = "http://news.example/public/index_keyboard_";

    private TopBarScollView scrollView;

    private EditText searchEditText;

    private LinearLayout fundInfoContainer;

    /**
     * 删除按钮
     */
    private ImageView clearImage;

    /**
     * 查询不到基金
     */
    private TextView noResultText;

    /**
     * 搜索结果列表
     */
    private ListView fundListView;

    private SearchResultAdapter searchAdapter;

    /**
     * The list most recently shown by showSearchResults. It is the same object handed to
     * searchAdapter, so clearing it here empties the adapter too. onNetworkConnected retries when
     * it is null or empty.
     */
    private List<Map<String, String>> searchResults = null;

    private TextView fundNameText;

    private TextView remainderMoneyText;

    private TextView bankNameText;

    /**
     * 用于搜索
     */
    private String searchKeyword = "";

    /**
     * Pending delayed search. While it is non-null, scheduleSearch schedules nothing.
     * cancelSearchTimer resets it to null, and requestSearch calls cancelSearchTimer.
     */
    private Timer searchTimer;

    /**
     * 背景空白区域
     */
    private LinearLayout cancelView;

    // fragment Argument&&ExtraData
    /**
     * 待购买的货币基金名称
     */
    private String shouyibaoBuyFundName;
    /**
     * 可用金额
     */
    private String availableBalance;
    /**
     * 银行名称
     */
    private String bankName;
    /**
     * 银行码
     */
    private String bankCode;
    /**
     * 货币基金ID
     */
    private String sourceFundCode;

    private LinearLayout bottomContainer;

    private TextView myRecordTab;

    private TextView myChoiceTab;

    private ListView bottomListView;

    private TextView noRecordText;

    /**
     * Filled from fundInfos or cachedFundInfos in the same order, so a row position in
     * bottomListView indexes the list of the current tab.
     */
    private ArrayAdapter<String> resultAdapter;

    /**
     * Kept across view recreation, so returning to this fragment reuses the inflated layout with
     * its text and list state.
     */
    private View rootView;

    /**
     * fundInfos backs tab 1 and comes from the database or the sync callback. cachedFundInfos
     * backs tab 0 and comes from SingleFundCache.
     */
    private List<FundInfo> fundInfos = null;
    private List<FundInfo> cachedFundInfos = null;

    /**
     * 1 selects the my_choice_tv tab and 0 the my_record_tv tab. The default of 1 matches the
     * highlighting set in initViews.
     */
    private int tabType = 1;

    /**
     * 软键盘是否显示
     */
    private boolean keyboardVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before any view exists, so initViews can replace missing values with
        // "--".
        readArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the cached rootView is detached from its old parent first, because a view
        // can have only one parent. Only the first call loads the fund lists and wires the views.
        // loadFundInfos runs before initViews, so a sync reply can arrive before resultAdapter
        // exists.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(ResourceIds.layout.fragment_shouyibao_buy_fund, null);
            loadFundInfos();
            initViews(rootView);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        setPageTag("p_trade_buy_sybbuyfund");
        // Cancels a pending delayed search so that its Timer task does not fire while the fragment
        // is paused.
        cancelSearchTimer();
        super.onPause();
    }

    @Override
    @SuppressLint("NewApi")
    public void onDestroy() {
        // Drops pending result messages and posted scroll or refresh runnables, then unregisters
        // the layout listener added at the end of initViews. API 16 and later use the newer
        // removal method; older versions use the deprecated one.
        handler.removeCallbacksAndMessages(null);
        if (getActivity() != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        StringUtils.hideKeyboard(getActivity(), searchEditText);
        return super.onBackPressed();
    }

    /**
     * A null bundle leaves all five fields null. The "code" key is stored as sourceFundCode, which
     * openBuyFragment later forwards.
     */
    private void readArguments(Bundle extra) {
        if (extra != null) {
            shouyibaoBuyFundName = extra.getString("shouyibaoBuyFundName");
            availableBalance = extra.getString("availableBalance");
            bankName = extra.getString("bankName");
            bankCode = extra.getString("bankCode");
            sourceFundCode = extra.getString("code");
        }
    }

    private void initViews(View view) {
        ImageView backButton = (ImageView) view.findViewById(ResourceIds.id.left_btn);
        ImageView helpButton = (ImageView) view.findViewById(ResourceIds.id.right_btn);

        searchEditText = (EditText) view.findViewById(ResourceIds.id.scan_fund_info);
        fundNameText = (TextView) view.findViewById(ResourceIds.id.fund_name);
        remainderMoneyText = (TextView) view.findViewById(ResourceIds.id.remainder_money);
        bankNameText = (TextView) view.findViewById(ResourceIds.id.ft_buy_confirm_bank_text);
        fundListView = (ListView) view.findViewById(ResourceIds.id.fund_list);
        clearImage = (ImageView) view.findViewById(ResourceIds.id.search_clear_image);
        fundInfoContainer = (LinearLayout) view.findViewById(ResourceIds.id.fund_info_container);
        scrollView = (TopBarScollView) view.findViewById(ResourceIds.id.srollview);
        noResultText = (TextView) view.findViewById(ResourceIds.id.seartch_none_history_find_text);
        cancelView = (LinearLayout) view.findViewById(ResourceIds.id.cancel_view);
        bottomContainer = (LinearLayout) view.findViewById(ResourceIds.id.bottom_container);
        myRecordTab = (TextView) view.findViewById(ResourceIds.id.my_record_tv);
        myChoiceTab = (TextView) view.findViewById(ResourceIds.id.my_choice_tv);
        bottomListView = (ListView) view.findViewById(ResourceIds.id.bottom_listview);
        noRecordText = (TextView) view.findViewById(ResourceIds.id.no_record);

        searchAdapter = new SearchResultAdapter();
        fundListView.setAdapter(searchAdapter);

        // 默认选中我的自选
        myChoiceTab.setBackgroundDrawable(getResources().getDrawable(ResourceIds.drawable.base_tabpager_indicator_selected));
        // Grey background for the unselected tab; switchTab uses the same colour.
        myRecordTab.setBackgroundColor(0xffeeeeee);

        // 滚动视图不拦截触摸事件
        scrollView.setIsNeedInterceptTouchEvent(false);

        // Missing argument values are shown as "--" rather than left blank.
        if (TextUtils.isEmpty(shouyibaoBuyFundName)) {
            shouyibaoBuyFundName = "--";
        }

        if (TextUtils.isEmpty(availableBalance)) {
            availableBalance = "--";
        }

        if (TextUtils.isEmpty(bankName)) {
            bankName = "--";
        }
        // 输入区域下边的空白区域高度设为屏幕高度
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Making the blank area below the input as tall as the display gives the scroll view
        // enough content to scroll by fundInfoContainer's height in scrollToInput.
        int height = wm.getDefaultDisplay().getHeight();
        ViewGroup.LayoutParams params = cancelView.getLayoutParams();
        params.height = height;
        cancelView.setLayoutParams(params);

        fundNameText.setText(shouyibaoBuyFundName);
        remainderMoneyText.setText(availableBalance);
        bankNameText.setText(bankName);

        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        clearImage.setOnClickListener(this);
        fundListView.setOnItemClickListener(this);
        cancelView.setOnClickListener(this);
        myRecordTab.setOnClickListener(this);
        myChoiceTab.setOnClickListener(this);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done and Next only hide the keyboard and consume the action; any other action is
                // left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    StringUtils.hideKeyboard(getActivity(), searchEditText);
                    return true;
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text hides the bottom tabs, shows the blank cancel area and scrolls
                // the input up. Empty text reverses all three. afterTextChanged then runs
                // refreshSearchState, so each edit may schedule a search.
                if (searchEditText.getText().toString().length() > 0) {
                    bottomContainer.setVisibility(View.GONE);
                    cancelView.setVisibility(View.VISIBLE);
                    scrollToInput();
                } else {
                    bottomContainer.setVisibility(View.VISIBLE);
                    cancelView.setVisibility(View.GONE);
                    scrollToTop();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshSearchState();
            }
        });

        fundListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard when the result list is touched. Returning false lets
                // scrolling and item clicks proceed.
                StringUtils.hideKeyboard(getActivity(), searchEditText);
                return false;
            }
        });

        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // On ACTION_DOWN the event is logged and focus is cleared and requested again.
                // showKeyboard receives the keyboardVisible value last measured in onGlobalLayout.
                // Returning false keeps the EditText's own touch handling, such as cursor
                // placement.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    postEventMethod("trade_buy_sybbuyfund_maishenme");
                    searchEditText.clearFocus();
                    searchEditText.requestFocus();
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.performClick();
                    StringUtils.showKeyboard(keyboardVisible, searchEditText);
                }
                return false;
            }
        });

        bottomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StringUtils.hideKeyboard(getActivity(), searchEditText);
                String name = "";
                String code = "";
                // position indexes fundInfos on tab 1 and cachedFundInfos on tab 0, the same list
                // that filled resultAdapter.
                if (1 == tabType) {
                    name = fundInfos.get(position).getFundName();
                    code = fundInfos.get(position).getId();
                } else {
                    name = cachedFundInfos.get(position).getFundName();
                    code = cachedFundInfos.get(position).getId();
                }

                // When StringUtils.isEmpty(getActivity()) is false, the chosen fund opens
                // BuySecondFragment in this activity; otherwise its code goes to
                // UserInfoUtil.jumpToFund.
                if (!StringUtils.isEmpty(getActivity())) {
                    openBuyFragment(name, code);
                } else {
                    UserInfoUtil.jumpToFund(getActivity(), code);
                }
            }
        });

        // Created with only a row layout; refreshListVisibility fills it for the current tab.
        resultAdapter = new ArrayAdapter<String>(getActivity(), ResourceIds.layout.bottom_listview_item);
        bottomListView.setAdapter(resultAdapter);
        refreshListVisibility(tabType);

        // Registered on the decor view so that every layout pass, including one caused by the
        // keyboard opening or closing, refreshes keyboardVisible. It is removed in onDestroy.
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void loadFundInfos() {
        // There are three cases. Not logged in with no synced funds fetches the list remotely, so
        // fundInfos arrives later. Synced funds enabled reads the "financing" rows where
        // fundType='0'. Logged in without synced funds leaves fundInfos null, so tab 1 shows the
        // no-record text.
        if (!UserInfoUtil.isUserLogin(getActivity()) // 用户未登录并且本地不存在同步过的基金列表
                && !SynchronizeFundUtil.isOpenSynchronizedFund(getActivity())) {
            synchronizeFunds();
        } else {
            if (SynchronizeFundUtil.isOpenSynchronizedFund(getActivity())) {
                fundInfos = MiddleProxy.fundDataBase.getFundInfos(getContext(), "financing", "fundType='0'");
            }
        }

        // Tab 0 data is read in every case, whatever the login or sync state.
        cachedFundInfos = SingleFundCache.getInstance().getFundsInfo(getActivity());
    }

    private void synchronizeFunds() {
        // The sync request is keyed by the id from SynchronizeFundUtil.getThsUserId and the type
        // "0".
        SynchronizeFundUtil.synchronizeFundGet(SynchronizeFundUtil.getThsUserId(getActivity()), "0",
                new SynchronizeFundUtil.SynchronizeFundGetListener() {
                    @Override
                    public void getSynchronizeFundSuccess(List<FundInfo> data) {
                        fundInfos = data;
                        // If views are not built yet, the refresh is skipped, because initViews
                        // later calls refreshListVisibility and picks up the stored data.
                        // Otherwise the refresh is posted through handler so view changes run on
                        // the handler's thread.
                        if (resultAdapter != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshListVisibility(tabType);
                                }
                            });
                        }
                    }

                    @Override
                    public void getSynchronizeFundFail() {

                    }
                });
    }

    /**
     * A null input gives null, which fillResultAdapter ignores. Otherwise the output has one
     * string per FundInfo in the same order.
     */
    private List<String> toDisplayStrings(List<FundInfo> fundInfos) {
        List<String> result = null;

        if (fundInfos == null) {
            result = null;
        } else {
            result = new ArrayList<String>();

            for (int i = 0; i < fundInfos.size(); i++) {
                result.add(formatFundName(fundInfos.get(i)));
            }
        }

        return result;
    }

    /**
     * Builds the fund name, the left bracket resource string, the fund id and the right bracket
     * resource string. For a fund named X with id 123 this gives X, the left bracket string, 123,
     * then the right bracket string. A null entry becomes "" so list positions stay aligned.
     */
    private String formatFundName(FundInfo fundInfo) {
        if (fundInfo == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(fundInfo.getFundName()).append(getString(ResourceIds.string.fund_left_bracket)).append(fundInfo.getId()).append(getString(ResourceIds.string.fund_right_bracket));

        return sb.toString();
    }

    private void openHelpPage() {
        // BrowserActivity receives the page title and page address as the "title" and "html"
        // extras.
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        intent.putExtra("title", getString(ResourceIds.string.fund_shouyibao_buy_help));
        intent.putExtra("html", "http://fund.example/public/help/index4.html");
        getActivity().startActivity(intent);
    }

    /**
     * Bound to the thread that creates the fragment. It forwards every message to dispatchMessage,
     * so results produced on the Timer or network side reach the views on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ShouyibaoBuyFragment.this.dispatchMessage(msg);
        }
    };

    private void refreshSearchState() {
        String keyword = searchEditText.getText().toString();

        // The result list is hidden on every edit and only reappears when showSearchResults gets a
        // result for non-empty text.
        fundListView.setVisibility(View.GONE);

        if (keyword.length() == 0) {
            noResultText.setVisibility(View.GONE);
            // 输入框为空时清空搜索结果
            clearImage.setVisibility(View.GONE);

            if (searchResults != null) {
                searchResults.clear();
                searchAdapter.notifyDataSetChanged();
            }
        } else {
            // 输入框不为空显示清除
            clearImage.setVisibility(View.VISIBLE);
            noResultText.setVisibility(View.GONE);

            // Keywords containing & or # are never requested. For example, "ab#" shows the
            // no-result text at once and schedules nothing.
            if ((keyword.contains("&") || keyword.contains("#"))) {
                noResultText.setVisibility(View.VISIBLE);
            } else {
                // Clearing the shared list empties the adapter, so stale rows for the previous
                // keyword disappear before the new request.
                if (searchResults != null) {
                    searchResults.clear();
                    searchAdapter.setResults(searchResults);
                    searchAdapter.notifyDataSetChanged();
                }

                scheduleSearch();
            }
        }
    }

    private void scheduleSearch() {
        // At most one task is pending, and later keystrokes do not reschedule it. The task reads
        // the text when it fires, so the request uses the newest text. For example, typing "a" and
        // then "ab" within 500 ms gives one request for "ab", sent 500 ms after "a".
        if (searchTimer == null) {
            searchTimer = new Timer();
            searchTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    String keyword = searchEditText.getText().toString();
                    // The text is checked again because it may have changed since scheduling. The
                    // timer is cancelled and the fail code is posted instead of a request.
                    if ((keyword.contains("&") || keyword.contains("#"))) {
                        cancelSearchTimer();
                        Message m = new Message();
                        m.what = CODE_DOWNLOAD_FAIL;
                        handler.sendMessage(m);
                    } else {
                        // Remembered so that onNetworkConnected can repeat the request.
                        searchKeyword = keyword;
                        requestSearch(keyword);
                    }
                }
            }, 500);
        }
    }

    private void fillResultAdapter(List<String> result) {
        // A null or empty list leaves the adapter unchanged. refreshListVisibility only calls this
        // with a non-empty list, and hides the list otherwise.
        if (result == null || result.size() == 0) {
            return;
        }

        resultAdapter.clear();

        for (int i = 0; i < result.size(); i++) {
            resultAdapter.add(result.get(i));
        }

        resultAdapter.notifyDataSetChanged();
    }

    /**
     * 切换tap
     * 
     * @param viewId
     */
    private void switchTab(int viewId) {
        // my_choice_tv selects tab 1; any other id, in practice my_record_tv, selects tab 0. The
        // selected tab gets the indicator drawable and the other turns grey.
        if (ResourceIds.id.my_choice_tv == viewId) {
            tabType = 1;
            myChoiceTab.setBackgroundDrawable(getResources().getDrawable(ResourceIds.drawable.base_tabpager_indicator_selected));
            // 需要设为灰色
            myRecordTab.setBackgroundColor(0xffeeeeee);
        } else {
            tabType = 0;
            myRecordTab.setBackgroundDrawable(getResources().getDrawable(ResourceIds.drawable.base_tabpager_indicator_selected));
            // 需要设为灰色
            myChoiceTab.setBackgroundColor(0xffeeeeee);
        }

        refreshListVisibility(tabType);
    }

    /**
     * 根据当前tab刷新底部列表
     * 
     * @param tabType
     */
    private void refreshListVisibility(int tabType) {
        // Does nothing while the fragment is detached, which covers a sync reply that arrives
        // after the fragment has left its activity.
        if (isAdded()) {
            if (tabType == 1) {
                // 如果返回为空则显示无数据提示
                if (fundInfos == null || fundInfos.size() == 0) {
                    noRecordText.setVisibility(View.VISIBLE);
                    bottomListView.setVisibility(View.GONE);
                    return;
                }

                fillResultAdapter(toDisplayStrings(fundInfos));
                noRecordText.setVisibility(View.GONE);
                bottomListView.setVisibility(View.VISIBLE);
            } else {
                if (cachedFundInfos != null && cachedFundInfos.size() != 0) {
                    fillResultAdapter(toDisplayStrings(cachedFundInfos));
                    noRecordText.setVisibility(View.GONE);
                    bottomListView.setVisibility(View.VISIBLE);
                } else {
                    noRecordText.setVisibility(View.VISIBLE);
                    bottomListView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void requestSearch(String keyword) {
        // A detached fragment sends no request, and the timer stays as it is.
        if (!isAdded()) {
            return;
        }

        // Clearing the timer here lets the next keystroke schedule a fresh search.
        cancelSearchTimer();

        // 只请求二十条
        String url = "";
        try {
            // For example, the keyword "abc" becomes URL_SEARCHT + "abc" + "_fund_20_json.html".
            // Non-ASCII and reserved characters are percent-encoded, and isResultMatching decodes
            // them back.
            url = URL_SEARCHT + URLEncoder.encode(keyword, "UTF-8") + "_fund_20_json.html";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MiddleProxy.request(this, url);
    }

    private void cancelSearchTimer() {
        if (null != searchTimer) {
            searchTimer.cancel();
            searchTimer = null;
        }
    }

    /**
     * 验证请求和输入框的值是否一致，解析失败时视为一致
     * 
     * @param searchStock
     * @param url
     * 
     * @return true: 一致false :不一致
     */
    private boolean isResultMatching(String searchStock, String url) {
        // Returns false when either side is empty. Returns true when the URL cannot be parsed: if
        // "_fund_20_json.html" is missing, indexOf gives -1 and substring throws, so an unparsable
        // URL is treated as matching. For example, URL_SEARCHT + "abc_fund_20_json.html" decodes
        // to "abc" and matches only the input "abc".
        if (StringUtils.isEmpty(searchStock) || StringUtils.isEmpty(url)) {
            return false;
        }
        String start = URL_SEARCHT;
        try {
            int startIndex = url.indexOf(start);
            url = url.substring(startIndex + start.length(), url.indexOf("_fund_20_json.html"));
            String text = URLDecoder.decode(url, "utf-8");
            // The comparison is exact and case-sensitive. receive drops replies whose keyword
            // differs from the current input, so a late reply for "a" is ignored once the box
            // reads "ab".
            if (searchStock.equals(text)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void handleSearchResponse(String url, String content) {
        List<Map<String, String>> results = parseSearchResults(content);

        // A non-empty parse travels in obj with the success code. A null or empty parse sends the
        // fail code, which shows the no-result text.
        if (results != null && results.size() > 0) {
            Message m = new Message();
            m.obj = results;
            m.what = CODE_DOWNLOAD_SUCCESS;
            handler.sendMessage(m);
        } else if (results == null || results.size() == 0) {
            Message m = new Message();
            m.what = CODE_DOWNLOAD_FAIL;
            handler.sendMessage(m);
        }
    }

    /**
     * 解析搜索结果 [["519150||150015 A基金 A基金", "兴全合润混合(LOF)||161903 兴全合润混合(LOF) XQHR"......]]
     */
    private List<Map<String, String>> parseSearchResults(String content) {
        // Returns null for invalid JSON, an empty array, or any non-empty entry without "||" or
        // with fewer than three space-separated words after it. One malformed entry discards the
        // whole list. An array of only empty strings gives an empty, non-null list.
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        JSONArray arr = null;

        try {
            arr = new JSONArray(content);
        } catch (JSONException e) {
            e.printStackTrace();
            arr = null;
        }

        if (arr == null || arr.length() == 0) {
            list = null;
        } else {
            for (int i = 0; i < arr.length(); i++) {
                String data = arr.optString(i);
                if (TextUtils.isEmpty(data)) {
                    continue;
                }

                // split takes a regular expression, so each | is escaped. For example,
                // "Foo||123456 FooFund FF" splits into "Foo" and "123456 FooFund FF".
                String[] fields = data.split("\\|\\|");

                if (fields.length < 2) {
                    return null;
                }

                String rest = fields[1];

                // The part after "||" is split on single spaces. For the example above this gives
                // code "123456" and name "FooFund". The name is only the second word, and any
                // further words are ignored.
                fields = rest.split(" ");
                if (fields == null || fields.length < 3) {
                    return null;
                }

                Map<String, String> map = new HashMap<String, String>();
                map.put("code", fields[0]); // 基金代码
                map.put("name", fields[1]); // 基金名称
                list.add(map);
            }
        }

        return list;
    }

    private void dispatchMessage(Message msg) {
        // Any other message code is ignored.
        if (msg.what == CODE_DOWNLOAD_SUCCESS) {
            showSearchResults(msg);
        } else if (msg.what == CODE_DOWNLOAD_FAIL) {
            hideResultList();
        }
    }

    /**
     * Shows the code/name maps produced by parseSearchResults. It holds the same list reference as
     * searchResults rather than a copy.
     */
    class SearchResultAdapter extends BaseAdapter {
        List<Map<String, String>> results = null;

        public void setResults(List<Map<String, String>> results) {
            this.results = results;
        }

        @Override
        public int getCount() {
            return results != null ? results.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return results != null ? results.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return results != null ? position : 0;
        }

        /**
         * Reuses convertView through the ViewHolder stored in its tag, so findViewById runs only
         * for newly inflated rows. The code is shown in parentheses, for example "(123456)".
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(ResourceIds.layout.item_fund_search, null);
                holder.codeView = (TextView) convertView.findViewById(ResourceIds.id.fund_code);
                holder.nameView = (TextView) convertView.findViewById(ResourceIds.id.fund_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Map<String, String> item = results.get(position);
            String name = item.get("name");
            String code = item.get("code");

            holder.nameView.setText(name);
            holder.codeView.setText("(" + code + ")");

            return convertView;
        }

        class ViewHolder {
            TextView nameView;
            TextView codeView;
        }
    }

    private void showSearchResults(Message msg) {
        if (!isAdded()) {
            return;
        }

        // A reply that arrives after the box was emptied is dropped, so results do not reappear
        // over the restored empty state.
        if ("".equals(searchEditText.getText().toString())) {
            return;
        }

        // show fund hint list
        if (fundListView.getVisibility() == View.GONE) {
            fundListView.setVisibility(View.VISIBLE);
            noResultText.setVisibility(View.INVISIBLE);
        }

        // The cast matches what handleSearchResponse puts in obj, the non-empty list from
        // parseSearchResults.
        searchResults = (List<Map<String, String>>) msg.obj;

        searchAdapter.setResults(searchResults);
        searchAdapter.notifyDataSetChanged();

        // Restores the normal list height, undoing setListHeightMini after the cancel area was
        // tapped.
        setListHeightNormal();
    }

    private void openBuyFragment(String sourceFundName, String sourceFundCode) {
        // The parameter sourceFundCode shadows the field. The picked fund goes under "name" and
        // "code", while this fragment's argument code goes under "sourceFundCode".
        Fragment nextFragment = new BuySecondFragment();

        Bundle data = new Bundle();
        data.putString("name", sourceFundName);
        data.putString("code", sourceFundCode);
        data.putString("sourceFundCode", this.sourceFundCode);
        data.putString("shouyibao_buy", "shouyibao_buy");
        data.putString("bankCode", bankCode);
        data.putString("process", "process_singleFundDetail_add");

        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
        nextFragment.setArguments(data);
        // Replaces the content container and adds the change to the back stack as
        // "singleFundDetail_add", so Back returns here and onCreateView reuses rootView.
        trans.replace(ResourceIds.id.content, nextFragment);
        trans.addToBackStack("singleFundDetail_add");
        trans.commit();
    }

    private void hideResultList() {
        // Used for the fail code: the search list hides and the no-result text shows.
        fundListView.setVisibility(View.GONE);
        noResultText.setVisibility(View.VISIBLE);
    }

    private void setListHeightNormal() {
        // Only the layout params are changed here; the new height shows on the list's next layout
        // pass.
        int height = getResources().getDimensionPixelSize(ResourceIds.dimen.fund_listview_height);
        ViewGroup.LayoutParams lp = fundListView.getLayoutParams();
        lp.height = height;
    }

    /**
     * 将搜索结果列表设为较小高度
     */
    private void setListHeightMini() {
        // Called when the blank cancel area is tapped; requestLayout applies the smaller height at
        // once.
        int height = getResources().getDimensionPixelSize(ResourceIds.dimen.fund_listview_mini_height);
        ViewGroup.LayoutParams lp = fundListView.getLayoutParams();
        lp.height = height;
        fundListView.requestLayout();
    }

    private void scrollToTop() {
        // Posted rather than run at once, so the scroll runs after the current text callback and
        // its visibility changes have returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        });
    }

    private void scrollToInput() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Scrolls by fundInfoContainer's height, which moves the fund details off screen
                // and puts the search input near the top.
                scrollView.smoothScrollTo(0, fundInfoContainer.getHeight());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.id.right_btn) { // 帮助
            openHelpPage();
        } else if (id == ResourceIds.id.left_btn) { // 返回
            StringUtils.hideKeyboard(getActivity(), searchEditText);
            getFragmentManager().popBackStack();
        } else if (id == ResourceIds.id.search_clear_image) { // 清空
            // Setting empty text fires the TextWatcher, which restores the bottom tabs, hides the
            // cancel area and clears the results.
            searchEditText.setText("");
            StringUtils.hideKeyboard(getActivity(), searchEditText);
        } else if (id == ResourceIds.id.cancel_view) {// 取消搜索
            StringUtils.hideKeyboard(getActivity(), searchEditText);
            setListHeightMini();
            scrollToTop();
        } else if (id == ResourceIds.id.my_choice_tv || id == ResourceIds.id.my_record_tv) {
            StringUtils.hideKeyboard(getActivity(), searchEditText);
            // switchTab receives the clicked view's id to tell the two tabs apart.
            switchTab(v.getId());
        }
    }

    @Override
    public void receive(String url, Object obj) {
        // The reply body is expected as bytes. It is decoded as UTF-8 and then passed through
        // StringUtils.decodeText before parsing.
        byte[] b = (byte[]) obj;
        String content = null;
        try {
            content = new String(b, "utf-8");
            content = StringUtils.decodeText(content);

            // Only search replies whose keyword still equals the current input are handled; every
            // other reply is ignored here.
            if (url.contains(URL_SEARCHT) && searchEditText != null && isResultMatching(searchEditText.getText().toString(), url)) {
                handleSearchResponse(url, content);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showWatingDialog() {

    }

    @Override
    public void notifyRequestSuccess(String fromUrl) {

    }

    @Override
    public void notifyRequestFail(String fromUrl) {

    }

    @Override
    public void notifyRequestTimeout(String fromUrl) {

    }

    @Override
    public void onNetworkConnected() {
        if (isAdded()) {
            // 如果没有针对当前searchKeyword请求过，或者当前searchKeyword的数据为空时，重新请求
            if (searchKeyword != null && searchKeyword.length() > 0 && (searchResults == null || searchResults.size() == 0)) {
                requestSearch(searchKeyword);
            }
        }
    }

    @Override
    public void onNetWorkDisConnedted() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is a code/name map from SearchResultAdapter; a null item is ignored.
        Object obj = parent.getItemAtPosition(position);
        if (obj != null) {
            StringUtils.hideKeyboard(getActivity(), searchEditText);
            Map<String, String> res = (Map<String, String>) obj;
            String name = res.get("name");
            String code = res.get("code");

            // Uses the same branch as the bottom list: BuySecondFragment when
            // StringUtils.isEmpty(getActivity()) is false, UserInfoUtil.jumpToFund otherwise.
            if (!StringUtils.isEmpty(getActivity())) {
                openBuyFragment(name, code);
            } else {
                UserInfoUtil.jumpToFund(getActivity(), code);
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        // Runs on every layout pass of the decor view, so keyboardVisible follows the keyboard for
        // the searchEditText touch handler.
        keyboardVisible = StringUtils.isKeyboardShown(getActivity());
    }
}
