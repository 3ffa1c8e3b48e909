/*
 * Fund purchase screen: while the search box is empty it shows a web page, and once the user types
 * it shows the fund list, filtered by name or pinyin. The list of funds is fetched in onCreateView
 * and fetched again when the network comes back. onData stores it in allFunds, and the text
 * watcher filters it into filteredFunds, which the adapter displays. Tapping a fund sends its code
 * either to an external buy page or to a BuySecondFragment pushed onto the back stack. The
 * fragment registers as a network listener in onCreate and removes itself in onDestroy.
 */
package com.evtanix.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ResponseListener;
import unnamed.RequestSender;
import unnamed.UserInfoUtil;
import unnamed.ResourceIds.Id;
import unnamed.ResourceIds.Layout2;
import unnamed.ResourceIds.Strings;
import unnamed.ActionRouter;
import unnamed.Logger;
import unnamed.StringUtils;

/**
 * 买入
 */
@SuppressLint("SetJavaScriptEnabled")
public class BuyFragment extends BaseFragment implements ResponseListener, View.OnClickListener,
        ConnectionChangeReceiver.NetWorkConnectListener {
    private ImageView searchCancelImage = null;
    private TextView noResultText = null;
    private EditText searchEditText;
    private ListView fundList;
    private WebView webView;
    /**
     * Full list from the last response that parsed; stays null until the first one arrives, so
     * typing does no filtering before then.
     */
    private List<FundItem> allFunds;
    /**
     * Current search result, which is also the list the adapter shows; item clicks index into it
     * by position.
     */
    private List<FundItem> filteredFunds;
    /**
     * Last text read from the search box; empty means the web page is shown instead of the list.
     */
    private String keyword = null;
    private FundListAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside FundTradeActivity the host is notified through UserInfoUtil before the network
        // listener is registered.
        if(!(getActivity() instanceof FundTradeActivity)){
            UserInfoUtil.notifyActivity(8, getActivity());
        }
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(Layout2.ft_buy_layout, container, false);
        ((ImageView) root.findViewById(Id.left_btn)).setOnClickListener(this);
        searchEditText = (EditText) root.findViewById(Id.fundEditText);
        fundList = (ListView) root.findViewById(Id.fundList);
        webView = (WebView) root.findViewById(Id.ft_buy_web);
        searchCancelImage = (ImageView) root.findViewById(Id.search_cancel_image);
        noResultText = (TextView)root.findViewById(Id.seartch_none_find_text);
        progressBarLay = (RelativeLayout) root.findViewById(Id.center_lay);
        initWebView();
        // The list is created only when null, so a result from an earlier view of this fragment
        // instance is kept when the view is recreated.
        if (filteredFunds == null) {
            filteredFunds = new ArrayList<FundItem>();
        }
        // The adapter holds the same list object as filteredFunds, so list positions match indexes
        // in filteredFunds.
        adapter = new FundListAdapter(filteredFunds);
        fundList.setAdapter(adapter);
        // A new request is sent every time the view is created, not only the first time.
        requestFundList();
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = searchEditText.getText().toString();
                // Which view is visible depends only on whether the text is empty; this is decided
                // before the fund-list check below, so it still switches while the list is not
                // loaded.
                if (keyword.length() == 0) {
                    searchCancelImage.setVisibility(View.GONE);
                    fundList.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    searchCancelImage.setVisibility(View.VISIBLE);
                    fundList.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
                // With no funds loaded the adapter is left as it was.
                if (allFunds == null || allFunds.size() <= 0) {
                    return;
                }
                // filterFunds returns null for an empty keyword, which is why the null branch
                // checks for "" and resets the adapter to an empty list.
                filteredFunds = filterFunds(allFunds, keyword);
                if (filteredFunds == null || filteredFunds.size() <= 0) {
                    // A non-empty keyword with no match hides the list and shows the no-result
                    // text instead.
                    if (keyword.equals("")) {
                        noResultText.setVisibility(View.GONE);
                        fundList.setVisibility(View.VISIBLE);
                        filteredFunds = new ArrayList<FundItem>();
                        adapter.setItems(filteredFunds);
                        adapter.notifyDataSetChanged();
                    } else {
                        fundList.setVisibility(View.GONE);
                        noResultText.setVisibility(View.VISIBLE);
                    }
                } else {
                    fundList.setVisibility(View.VISIBLE);
                    noResultText.setVisibility(View.GONE);
                    adapter.setItems(filteredFunds);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        fundList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //隐藏输入法
                InputMethodManager imManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // receives item clicks after the keyboard is hidden.
                return false;
            }
        });
        fundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every setItems call passes the current filteredFunds, so this lookup gives the
                // tapped row's fund.
                FundItem item = filteredFunds.get(position);
                String code = item.code;
                postEventMethod("fundtrade_buy_item_onclick",code);
                gotoBuyDetail(code);
            }

        });
        searchCancelImage.setOnClickListener(this);
        return root;
    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(StringUtils.buildUrl("/mInterface/2969.html"));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // URLs the router accepts are handled by the app and not loaded; any other URL
                // falls through to the default WebView handling.
                if (ActionRouter.route(url, BuyFragment.this.getActivity())) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        super.onDestroy();
    }

    private void gotoBuyDetail(String code) {
        if (getActivity() instanceof FundTradeActivity) {
            // The code is recorded only inside FundTradeActivity, and this happens before either
            // kind of navigation.
            RequestSender.recordFundCode(code);
        }
        if (StringUtils.useExternalBuyPage(getActivity())) {
            UserInfoUtil.openBuyPage(getActivity(), code);
        } else {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            BuySecondFragment bsf = new BuySecondFragment();
            Bundle b = new Bundle();
            b.putString("code", code);
            bsf.setArguments(b);
            ft.replace(Id.content, bsf);
            // Adding to the back stack lets the left button's popBackStack return to this
            // fragment.
            ft.addToBackStack("buySecond");
            ft.commit();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Id.left_btn) {
            // 隐藏输入法
            InputMethodManager imManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // With nothing on the back stack the left button closes the activity; otherwise it
            // only pops the top fragment.
            if (getFragmentManager().getBackStackEntryCount() == 0) {
                getActivity().finish();
            } else {
                getFragmentManager().popBackStack();
            }
        }else if (id == Id.search_cancel_image) {
            // setText runs the text watcher before the next line, so filteredFunds and the list's
            // visibility may already have been reset when the checks below run.
            searchEditText.setText("");
            if (filteredFunds != null && filteredFunds.size() > 0) {
                filteredFunds.clear();
            } else if (noResultText.getVisibility() == View.VISIBLE) {
                noResultText.setVisibility(View.GONE);
                fundList.setVisibility(View.VISIBLE);
                filteredFunds = new ArrayList<FundItem>();
            }
            searchCancelImage.setVisibility(View.GONE);
        }
    }

    private void requestFundList() {
        displayProgressBarLay();
        RequestParams params = new RequestParams();
        String url;
        // The endpoint depends on Logger's environment flag.
        if (Logger.isOnlineEnvironment()) {
            url = "https://trade.fundservice.example:8443" + "/fundInfo/fundInfo_otherFundQueryForMobile.action";
        } else {
            url = "http://data.fundservice.example/jjjy.txt";
        }
        params.url = url;
        params.isNeedToken = false;
        params.requestType = 101;
        params.requestMethod = 0;
        params.params = new HashMap<>();
        // The response comes back through onData, and a failed request through onError; both hide
        // the progress layout shown above.
        RequestSender.sendRequest(params, this, getActivity(), true);
    }

    @Override
    public void onData(byte[] responseData, String requestParams) {
    	hideProgressBarLay();
        if (responseData == null) {
        	// getString needs an attached fragment, so the tip is shown only while added.
        	if(isAdded()){
        		showToast(getString(Strings.ft_response_error_tip), false);
        	}
        } else if (responseData != null) {
            try {
                // The parsed list is only used on the next text change; the list on screen is not
                // refreshed here. A list that fails to parse keeps the previous one and shows a tip.
                List<FundItem> parsed = parseFundList(new String(responseData, "utf-8"));
                if (parsed != null) {
                    allFunds = parsed;
                } else if (isAdded()) {
                    showToast(getString(Strings.ft_response_error_tip), false);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onError(Object e, String requestParams) {
    	hideProgressBarLay();
    	if(isAdded()){
    		showToast(getString(Strings.ft_request_error_tip), false);
    	}
    }

    private List<FundItem> parseFundList(String json) {
        List<FundItem> funds = new ArrayList<FundItem>();
        // A JSON error or an entry without "label" ends the loop, and null is returned.
        try {
            // The input must be a top-level array of objects; getString throws when "label" is
            // absent, while optString gives "" for a missing "pinyin" or "value".
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                FundItem item = new FundItem();
                String name = o.getString("label");
                String pinyin = o.optString("pinyin");
                String code = o.optString("value") ;
                if (name == null) name = "";
                item.name = name;
                if (pinyin == null) pinyin = "";
                item.pinyin = pinyin;
                if (code == null) code = "";
                item.code = code;
                funds.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returning null rather than a partial list lets onData keep the previous allFunds.
            return null;
        }
        return funds;
    }

    private List<FundItem> filterFunds(List<FundItem> funds, String filter) {
        // An empty filter or an empty list returns null, not an empty list, and callers treat both
        // the same way.
        if (filter == null || "".equals(filter) || funds == null || funds.size() == 0) {
            return null;
        }
        // The filter, name and pinyin are lowercased with the same locale for a case-insensitive
        // substring match, e.g. "Ab" becomes "ab" and matches an item with pinyin "ABCD" but not
        // one with name "xyz" and no pinyin.
        filter = filter.toLowerCase(Locale.getDefault());
        List<FundItem> filteredFunds = new ArrayList<FundItem>();
        for (FundItem item : funds) {
            String name = item.name;
            if (name == null) name = "";
            name = name.toLowerCase(Locale.getDefault());
            String pinyin = item.pinyin;
            if (pinyin == null) pinyin = "";
            pinyin = pinyin.toLowerCase(Locale.getDefault());
            if (name.indexOf(filter) >= 0 || pinyin.indexOf(filter) >= 0) {
                filteredFunds.add(item);
            }
        }
        return filteredFunds;
    }

    class FundListAdapter extends BaseAdapter {

        /**
         * Always the list passed in, not a copy, so changes to that list show after
         * notifyDataSetChanged.
         */
        private List<FundItem> items = null;

        public FundListAdapter(List<FundItem> funds) {
            items = funds;
        }

        public void setItems(List<FundItem> funds) {
            items = funds;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids; the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused as it is; only its text is replaced below.
                convertView = LayoutInflater.from(getActivity()).inflate(Layout2.ft_search_list_item, null);
            }
            if (items != null && items.size() != 0 && items.size() >= position) {
            	TextView textView = (TextView) convertView.findViewById(Id.search_item_text);
            	FundItem fundItem = items.get(position);
            	textView.setText(fundItem.name);
            }
            return convertView;
        }

    }

    /**
     * Plain holder for one parsed entry: name is what each row shows, name and pinyin are what
     * search matches, and code is what a tap passes on.
     */
    public class FundItem {
        public String name;
        public String pinyin;
        public String code;
    }
    @Override
    public void onNetworkConnected() {
        // The list is fetched again on reconnect only while the fragment is attached, because
        // requestFundList uses the activity.
        if(isAdded()){
            requestFundList();
        }
    }

    @Override
    public void onNetWorkDisConnedted() {
    }
}
