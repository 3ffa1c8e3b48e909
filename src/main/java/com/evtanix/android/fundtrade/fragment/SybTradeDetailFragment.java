/*
 * Shows a user's trade records in three tabs (recharge, enchashment, dividend) as a paged
 * pull-to-refresh list grouped under month headers. Choosing a tab, tapping the right button,
 * pulling down or regaining the network resets to page 1 and calls requestTradeList, which sends a
 * request for the tab's list path plus the user id with this fragment as listener. onData keeps
 * only responses whose URL matches the current tab; parseResponse turns the JSON into SybTradeReq
 * records, groupByDate files them into keys and data by month, and showRecords or showEmpty
 * updates the views through mUiHandler. The type, page, countNum, isloading, keys and data fields
 * are shared by all these callbacks, and pulling up asks for the next page until page reaches
 * countNum.
 */
package com.evtanix.android.fundtrade.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.obj.SybTradeReq;
import com.evtanix.android.fundtrade.view.SybTradeDetailListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ResponseListener;
import unnamed.RequestSender;
import unnamed.DateFormatUtil;
import unnamed.UserInfoUtil;
import unnamed.ResourceIds;
import unnamed.StringUtils;
import unnamed.ToastUtil;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class SybTradeDetailFragment extends BaseFragment implements ResponseListener, RadioGroup.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener2<PinnedHeaderListView>, ConnectionChangeReceiver.NetWorkConnectListener {
    private RadioGroup tabGroup = null;
    private RadioButton rechargeTab = null;
    private RadioButton enchashmentTab = null;
    private RadioButton dividendTab = null;
    private SybTradeDetailListView listView = null;
    private TextView emptyView = null;
    /**
     * Selected tab and list kind: 0 recharge, 1 enchashment, 2 dividend; getListPath and onData
     * map each value to one server path.
     */
    private int type = 0;
    /**
     * Page to load next; parseResponse overwrites it with the server's i_n_rowbegin, and
     * groupByDate only clears old groups when it is 1.
     */
    private int page = 1;
    /**
     * Server's ov_sum; onPullUpToRefresh stops paging once page reaches this value.
     */
    private int countNum = 1;
    /**
     * True from requestTradeList until onData or onError; pull-down, pull-up and reconnect reloads
     * are skipped while it is set, but tab switches and the right button are not.
     */
    private boolean isloading = false;
    /**
     * Monitor held while one response is grouped and handed to the list, so two responses cannot
     * rebuild keys and data at the same time.
     */
    private byte[] lock = new byte[0];
    /**
     * Month keys in the order they were first met, which is the header order passed to the list.
     */
    private List<String> keys = new ArrayList<String>();
    /**
     * Records of each month key; every key in keys has a list here.
     */
    private Map<String, List<SybTradeReq>> data = new HashMap<String, List<SybTradeReq>>();

    @Override
    public void onCreate(Bundle bundle) {
        // Activities other than FundTradeActivity are notified with code 8 before the fragment
        // registers for network changes; the listener is removed again in onDestroy.
        super.onCreate(bundle);
        if (!(getActivity() instanceof FundTradeActivity)) {
            UserInfoUtil.notifyActivity(Integer.valueOf(8), getActivity());
        }
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View trade_req_syb_layout = layoutInflater.inflate(ResourceIds.Layout2.ft_syb_tradereq_layout, container, false);
        ImageView leftBtn = (ImageView) trade_req_syb_layout.findViewById(ResourceIds.Id.left_btn);
        ImageView rightBtn = (ImageView) trade_req_syb_layout.findViewById(ResourceIds.Id.right_btn);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        this.tabGroup = (RadioGroup) trade_req_syb_layout.findViewById(ResourceIds.Id.ft_syb_tradereq_tab_layout);
        this.rechargeTab = (RadioButton) trade_req_syb_layout.findViewById(ResourceIds.Id.ft_syb_tradereq_recharge_tab);
        this.enchashmentTab = (RadioButton) trade_req_syb_layout.findViewById(ResourceIds.Id.ft_syb_tradereq_enchashment_tab);
        this.dividendTab = (RadioButton) trade_req_syb_layout.findViewById(ResourceIds.Id.ft_syb_tradereq_dividend_tab);
        this.listView = (SybTradeDetailListView) trade_req_syb_layout.findViewById(ResourceIds.Id.ft_tradereq_syb_list_view);
        this.emptyView = (TextView) trade_req_syb_layout.findViewById(ResourceIds.Id.ft_tradereq_none_trade);
        // The listener is set before the recharge tab is checked, so checking it runs selectTab,
        // which colours the tabs and starts the type 0 load.
        this.tabGroup.setOnCheckedChangeListener(this);
        this.rechargeTab.setChecked(true);
        this.listView.setOnRefreshListener(this);
        // Both tab labels come from StringUtils at runtime instead of from the layout.
        this.enchashmentTab.setText(StringUtils.getEnchashmentName((Context) getActivity()));
        this.rechargeTab.setText(StringUtils.getRechargeName((Context) getActivity()));
        // Loads page 1 of the current type (0 on first creation) so the list fills without a pull
        // gesture.
        requestTradeList(this.type, this.page);
        return trade_req_syb_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        setPageTag("2049");
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceIds.Id.left_btn) {
            getFragmentManager().popBackStack();
        } else if (id == ResourceIds.Id.right_btn) {
            // The right button acts as a manual reload of the current tab from its first page.
            this.page = 1;
            requestTradeList(this.type, this.page);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        selectTab(checkedId);
    }

    private void selectTab(int checkId) {
        if (checkId == ResourceIds.Id.ft_syb_tradereq_recharge_tab) {
            postEventMethod("syb_tradereq_recharge_btn_onclick");
            // White for the selected tab. The other two tabs share the other colour.
            this.rechargeTab.setTextColor(Color.WHITE);
            // Same colour value is used for every unselected tab in all three branches.
            this.enchashmentTab.setTextColor(-10132110);
            this.dividendTab.setTextColor(-10132110);
            // Old records are dropped before the new type loads, so months from one tab never mix
            // with another's.
            resetList();
            this.page = 1;
            this.type = 0;
            requestTradeList(this.type, this.page);
            // Shows the refresh indicator; onData, onError and showRecords end it with
            // onRefreshComplete.
            this.listView.setRefreshing();
        } else if (checkId == ResourceIds.Id.ft_syb_tradereq_enchashment_tab) {
            postEventMethod("syb_tradereq_enchash_btn_onclick");
            this.rechargeTab.setTextColor(-10132110);
            this.enchashmentTab.setTextColor(Color.WHITE);
            this.dividendTab.setTextColor(-10132110);
            resetList();
            this.page = 1;
            this.type = 1;
            requestTradeList(this.type, this.page);
            this.listView.setRefreshing();
        } else if (checkId == ResourceIds.Id.ft_syb_tradereq_dividend_tab) {
            postEventMethod("syb_tradereq_dividend_btn_onclick");
            this.rechargeTab.setTextColor(-10132110);
            this.enchashmentTab.setTextColor(-10132110);
            this.dividendTab.setTextColor(Color.WHITE);
            resetList();
            this.page = 1;
            this.type = 2;
            requestTradeList(this.type, this.page);
            this.listView.setRefreshing();
        }
    }

    private void resetList() {
        // Ends any pending refresh and brings the list back in case showEmpty hid it for the
        // previous tab.
        this.listView.onRefreshComplete();
        this.listView.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
        if (this.keys != null) {
            this.keys.clear();
            this.data.clear();
            this.listView.notifyDataSetChanged();
            this.listView.setRest(true);
        }
    }

    private void requestTradeList(int ndorsale, int myPage) {
        this.isloading = true;
        // Writing type here as well keeps onData's URL check in line with the request just sent.
        this.type = ndorsale;
        RequestParams params = new RequestParams();
        HashMap<String, String> paramas = new HashMap<String, String>();
        // Path and user id together form the URL; an unknown type gives an empty path, and onData
        // then rejects the response.
        params.url = StringUtils.buildUrl(getListPath(this.type) + UserInfoUtil.getUserId(getActivity()));
        params.requestMethod = 0;
        // 20 records per page, offset is 1-based
        paramas.put("offer", "" + (((myPage - 1) * 20) + 1));
        paramas.put("limit", "20");
        params.params = paramas;
        RequestSender.send(params, this, getActivity(), true);
    }

    private String getListPath(int ndorsale) {
        String url = "";
        if (ndorsale == 0) {
            return "/rs/income/shenBuyTradeList/";
        }
        if (ndorsale == 1) {
            return "/rs/income/redemptionTradeList/";
        }
        if (ndorsale == 2) {
            return "/rs/income/bounsTradeList/";
        }
        return url;
    }

    @Override
    public void onData(byte[] data, String requestUrl) {
        this.isloading = false;
        // A null body is shown as a response error; isloading was already cleared so a new load
        // can start.
        if (data == null) {
            showResponseError();
        } else if (data != null) {
            try {
                String listStr = new String(data, "utf-8");
                if (isAdded()) {
                    // only accept the response belonging to the currently selected tab
                    boolean iscorrect = true;
                    if (requestUrl.contains("/rs/income/shenBuyTradeList/")) {
                        iscorrect = this.type == 0;
                    } else if (requestUrl.contains("/rs/income/redemptionTradeList/")) {
                        iscorrect = this.type == 1;
                    } else if (requestUrl.contains("/rs/income/bounsTradeList/")) {
                        iscorrect = this.type == 2;
                    } else {
                        iscorrect = false;
                    }
                    if (iscorrect) {
                        parseResponse(listStr);
                    }
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Transport failure: isloading is cleared, then on the UI handler a toast is shown and the
     * refresh indicator is stopped, only while the fragment is still added.
     */
    @Override
    public void onError(Object data, String requestUrl) {
        this.isloading = false;
        this.mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (SybTradeDetailFragment.this.isAdded()) {
                    SybTradeDetailFragment.this.showToast(SybTradeDetailFragment.this.getString(ResourceIds.Str.ft_request_error_tip), false);
                    SybTradeDetailFragment.this.listView.onRefreshComplete();
                }
            }
        });
    }

    private void parseResponse(String jsonStr) {
        List<SybTradeReq> reqList = new ArrayList();
        try {
            JSONObject jsonItem = new JSONObject(jsonStr);
            // getString throws when "message" or "code" is missing, so such a body ends in the
            // catch below and showResponseError.
            String errmsg = jsonItem.getString("message");
            // A code other than "0000" shows the server message (or the default error text when it
            // is empty or "null") yet parsing goes on with singleData.
            if (!jsonItem.getString("code").equals("0000")) {
                if (errmsg == null || "".equals(errmsg) || "null".equals(errmsg.toLowerCase(Locale.getDefault()))) {
                    errmsg = getString(ResourceIds.Str.ft_response_error_tip);
                }
                showToast(errmsg, false);
            }
            JSONObject singleData = jsonItem.getJSONObject("singleData");
            // Both paging values come back from the server: ov_sum into countNum and i_n_rowbegin
            // into page, which onPullUpToRefresh compares.
            this.countNum = StringUtils.parseInt(singleData.optString("ov_sum"));
            this.page = StringUtils.parseInt(singleData.optString("i_n_rowbegin"));
            JSONArray ovCursorArray = singleData.getJSONArray("ov_cursor");
            int jsonArraySize = ovCursorArray.length();
            // Every item field is read with optString, so a missing field becomes an empty string
            // instead of an error.
            for (int i = 0; i < jsonArraySize; i++) {
                JSONObject item = ovCursorArray.getJSONObject(i);
                SybTradeReq req = new SybTradeReq();
                req.setSeq(item.optString("seq"));
                req.setVc_fundcode(item.optString("vc_fundcode"));
                req.setVc_fundname(item.optString("vc_fundname"));
                req.setNum(item.optString("num"));
                req.setCancelflag(item.optString("cancelflag"));
                req.setVc_accepttime(item.optString("vc_accepttime"));
                req.setVc_transactionaccountid(item.optString("vc_transactionaccountid"));
                req.setVc_transactiontime(item.optString("vc_transactiontime"));
                req.setC_sharetype(item.optString("c_sharetype"));
                req.setVc_businesscode(item.optString("vc_businesscode"));
                req.setVc_businessname(item.optString("vc_businessname"));
                req.setNd_applicationamount(item.optString("nd_applicationamount"));
                req.setNd_nav(item.optString("nd_nav"));
                req.setC_confirmflagname(item.optString("c_confirmflagname"));
                req.setC_checkflag(item.optString("c_checkflag"));
                req.setVc_bankaccount(item.optString("vc_bankaccount"));
                req.setVc_bankname(item.optString("vc_bankname"));
                req.setCapitalmethod(item.optString("capitalmethod"));
                req.setCapitalmethodname(item.optString("capitalmethodname"));
                req.setVc_appsheetserialno(item.optString("vc_appsheetserialno"));
                req.setCheckflagname(item.optString("checkflagname"));
                req.setC_confirmflag(item.optString("c_confirmflag"));
                req.setVc_transactiondate(item.optString("vc_transactiondate"));
                req.setNd_applicationvol(item.optString("nd_applicationvol"));
                req.setC_dividendorshare(item.optString("c_dividendorshare"));
                req.setNd_confirmedamount(item.optString("nd_confirmedamount"));
                req.setVc_transactioncfmdate(item.optString("vc_transactioncfmdate"));
                req.setNd_volofdividendforreinvest(item.optString("nd_volofdividendforreinvest"));
                req.setStockflag(item.optString("stockflag"));
                reqList.add(req);
            }
            // An empty ov_cursor array hides the list and shows emptyView, leaving keys and data
            // as they were.
            if (reqList == null || reqList.size() <= 0) {
                showEmpty();
            } else {
                synchronized (this.lock) {
                    // Grouping and publishing happen under the same lock so the list is handed a
                    // complete grouping.
                    groupByDate(reqList, "" + this.type);
                    showRecords();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showResponseError();
        }
    }

    /**
     * Shows the generic response error toast and stops the refresh indicator, only if the fragment
     * is still added when the runnable runs.
     */
    private void showResponseError() {
        this.mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (SybTradeDetailFragment.this.isAdded()) {
                    SybTradeDetailFragment.this.showToast(SybTradeDetailFragment.this.getString(ResourceIds.Str.ft_response_error_tip), false);
                    SybTradeDetailFragment.this.listView.onRefreshComplete();
                }
            }
        });
    }

    // Groups records by month; dividends use the confirm date, the others the accept time
    private void groupByDate(List<SybTradeReq> typeReqs, String rsptype) {
        if (typeReqs != null) {
            // On page 1 the month groups are rebuilt from scratch; on later pages new records are
            // appended to existing months or to new month keys at the end.
            if (this.keys != null && this.page == 1) {
                this.keys.clear();
                this.data.clear();
            }
            for (SybTradeReq req : typeReqs) {
                String key;
                List<SybTradeReq> contents;
                // rsptype "2" (dividend) groups by the confirm date; types "0" and "1" group by
                // the accept time.
                if ("2".equals(rsptype)) {
                    key = formatConfirmMonth(req.getVc_transactioncfmdate());
                } else {
                    key = formatAcceptMonth(req.getVc_accepttime());
                }
                // The first record of a month creates its key and an empty list, so keys keeps
                // first-seen order; a record of an already seen month is only appended to that
                // month's list.
                if (!this.keys.contains(key)) {
                    this.keys.add(key);
                    this.data.put(key, new ArrayList());
                }
                if (this.keys.contains(key)) {
                    contents = this.data.get(key);
                    contents.add(req);
                }
            }
        }
    }

    /**
     * Hands the shared keys and data to the list on the UI handler, with the type as a string, and
     * makes the list visible in place of emptyView.
     */
    private void showRecords() {
        this.mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (SybTradeDetailFragment.this.isAdded()) {
                    SybTradeDetailFragment.this.listView.onRefreshComplete();
                    SybTradeDetailFragment.this.emptyView.setVisibility(View.GONE);
                    SybTradeDetailFragment.this.listView.setVisibility(View.VISIBLE);
                    SybTradeDetailFragment.this.listView.setSybTradeReq(SybTradeDetailFragment.this.keys, SybTradeDetailFragment.this.data, SybTradeDetailFragment.this.type + "");
                }
            }
        });
    }

    private void showEmpty() {
        this.mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (SybTradeDetailFragment.this.isAdded()) {
                    SybTradeDetailFragment.this.listView.setVisibility(View.GONE);
                    SybTradeDetailFragment.this.emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
        // Skipped while a load is running, so repeated pulls send one request at a time.
        if (isAdded() && !this.isloading) {
            if (this.keys != null) {
                this.keys.clear();
                this.data.clear();
                this.listView.notifyDataSetChanged();
            }
            this.page = 1;
            requestTradeList(this.type, this.page);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
        if (isAdded()) {
            // When the current page has reached countNum a toast is shown for 3000 ms at the
            // bottom centre and the footer is closed without a request.
            if (this.page >= this.countNum) {
                ToastUtil.makeText(getActivity(), "已经是最后一页!", 3000, 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0).show();
                this.listView.onFastRefeshComplete();
            } else if (!this.isloading) {
                // Asks for the next page; after the answer page holds the server's i_n_rowbegin
                // rather than this incremented value.
                requestTradeList(this.type, this.page + 1);
            }
        }
    }

    /**
     * Turns an accept time in "yyyy.MM.dd hh:mm:ss" form into a year and month key, so all records
     * of one month share one header.
     */
    private String formatAcceptMonth(String myDate) {
        return DateFormatUtil.format(myDate, "yyyy.MM.dd hh:mm:ss", "yyyy年MM月");
    }

    /**
     * Same month key as formatAcceptMonth, but the input is a date only, "yyyy.MM.dd", as used for
     * dividend confirm dates.
     */
    private String formatConfirmMonth(String myDate) {
        return DateFormatUtil.format(myDate, "yyyy.MM.dd", "yyyy年MM月");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the groups with the view means a recreated view starts empty and reloads from
        // its own onCreateView request.
        if (this.keys != null) {
            this.keys.clear();
            this.data.clear();
        }
    }

    @Override
    public void onDestroy() {
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        super.onDestroy();
    }

    @Override
    public void onNetworkConnected() {
        // After reconnecting, page 1 is reloaded only when nothing is shown and no request is
        // running, so existing records are kept.
        if (isAdded() && !this.isloading && (this.keys == null || this.keys.size() == 0)) {
            this.page = 1;
            requestTradeList(this.type, this.page);
        }
    }

    @Override
    public void onNetWorkDisConnedted() {
    }
}
