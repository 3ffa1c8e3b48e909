/*
 * Shows one pageable list of fund products for a single day filter in a pull-to-refresh list,
 * loading pages from a URL template and parsing the JSON replies. Requests go out through
 * MiddleProxy with this fragment as the callback. receive decodes the bytes, parseResponse builds
 * LcbDetail rows on whatever thread delivered the reply and hands them to mHandler, and the
 * handler replaces or extends mDetails and pushes it into the LcbListView. mPage, mPageCount and
 * mLoading are shared between the request methods and the callbacks: mLoading blocks pull gestures
 * while a request is out, and mPage decides whether a reply replaces or extends the list. Failure
 * callbacks swap the list for a loading view or a network-error view, and tapping either one
 * resends page 1.
 */
package com.evtanix.android.bank.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.melretor.activity.PersonalFundActivity;
import com.evtanix.android.bank.melretor.fragment.BaseFragment;
import com.evtanix.android.bank.manager.LcbDetail;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DebugLog;
import unnamed.DrawObserver;
import unnamed.RequestCache;
import unnamed.RequestCallback;
import unnamed.ResourceIds;
import unnamed.ToastUtil;

@SuppressLint("HandlerLeak")
public class LcbFundViewPagerItem extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, RequestCallback {

    private LinearLayout mNoDataLayout = null;

    private LcbListView mListView = null;

    private View mLoadingView = null;

    private View mNetErrorView = null;

    /**
     * Current day filter as given to updateFilter or updateFilterCached; postClickEvent uses it to
     * pick the statistics event.
     */
    private String mDays = "";

    /**
     * URL template with a format placeholder that receives the page number. It is kept so that
     * retries and pull gestures can rebuild a request without the caller.
     */
    private String mUrl = "";

    /**
     * Page of the request in flight or last sent, starting at 1. A reply while this is 1 replaces
     * mDetails, and a reply for a later page appends to it.
     */
    private int mPage = 1;

    /**
     * Total number of pages, rounded up from the last reply's count. Pull-up stops asking once
     * mPage reaches it.
     */
    private int mPageCount = 1;

    /**
     * True from the moment a request is sent until receive or a failure callback runs. Pull
     * gestures send nothing while it is set.
     */
    private boolean mLoading = false;

    /**
     * Rows shown so far. The same list object is handed to the list adapter, so changes made here
     * show up there after notifyDataSetChanged.
     */
    private List<LcbDetail> mDetails = null;

    /**
     * Lock object for the replace-or-append step in showDetails.
     */
    private final byte[] mLock = new byte[0];

    /**
     * Notified once the views are inflated, but only if it was set before onCreateView ran.
     */
    private DrawObserver mCallback = null;

    /**
     * Uses the looper of the thread that creates the fragment and maps reply outcomes from
     * parseResponse: 0 carries the parsed rows, 1 is an error, and 2 means the server reported no
     * items.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                showRequestError();
            } else if (msg.what == 0) {
                onDataMessage(msg);
            } else if (msg.what == 2) {
                onNoDataMessage();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = null;

        if (isAdded()) {
            view = inflater.inflate(ResourceIds.Layout2.lcb_fund_item_layout, null);

            mListView = (LcbListView) view.findViewById(ResourceIds.Id.content_list);

            mNoDataLayout = (LinearLayout) view.findViewById(ResourceIds.Id.filter_no_data_layout);
            mLoadingView = view.findViewById(ResourceIds.Id.view_data_loading);
            mNetErrorView = view.findViewById(ResourceIds.Id.network_inavailable);

            mNetErrorView.setOnClickListener(this);
            mLoadingView.setOnClickListener(this);
            mListView.setOnRefreshListener(this);
            mListView.setListOnItemClick(this);
            // Tells the observer the views now exist. Before this point mListView is null, so
            // calls that touch it would fail.
            if (mCallback != null) {
                mCallback.onDrawFinished();
            }
        }
        return view;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Releases the rows and the adapter. After recycleAdapter the list view ignores data
        // updates.
        if (mDetails != null) {
            mDetails.clear();
            mDetails = null;
        }

        if (mListView != null) {
            mListView.clear();
            mListView.recycleAdapter();
            mListView = null;
        }
    }

    // 清空当前数据并按新的筛选条件重新请求
    public void updateFilter(String url, int page, String filter) {

        // mDetails is emptied in place, so the adapter, which holds the same list, shows an empty
        // list until the reply arrives. requestUrl then records url and page.
        mDays = filter;

        if (mDetails != null) {
            mDetails.clear();
            mListView.notifyDataSetChanged();
        }

        requestUrl(url, page);

    }

    /**
     * Shows the rows already held without a network call. Only when no rows are held does it
     * request url.
     */
    public void updateFilterCached(String url, int page, String filter, boolean reload) {

        mDays = filter;

        if (mDetails != null && mDetails.size() > 0) {
            mListView.setLcbDetails(mDetails);
        } else {
            requestUrl(url, page);
        }
    }

    public List<LcbDetail> getDetails() {

        return mDetails;
    }

    public void setCallback(DrawObserver callback) {

        this.mCallback = callback;
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        // Both the network-error view and the loading view act as retry buttons. They resend the
        // stored url from page 1.
        int i = v.getId();

        // 当点击无网络
        if (i == ResourceIds.Id.network_inavailable) {
            requestFirstPage(mUrl, 1);
        }

        // 网络请求错误
        else if (i == ResourceIds.Id.view_data_loading) {
            requestFirstPage(mUrl, 1);
        }
    }

    /**
     * Empties the held rows before asking for url, so the reply is shown as a fresh list.
     */
    private void requestFirstPage(String url, int page) {

        if (mDetails != null) {
            mDetails.clear();
        }

        requestUrl(url, page);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Subtracts one from position, so adapter position 1 maps to the first row. The size check
        // keeps positions beyond the data from reaching get.
        if (mDetails != null && mDetails.size() > (position - 1)) {
            LcbDetail detail = mDetails.get(position - 1);
            Intent intent = new Intent(getActivity(), PersonalFundActivity.class);
            intent.putExtra("code", detail.getFundCode());
            intent.putExtra("name", detail.getFundName());

            startActivity(intent);

            // Records a statistics event for the active day filter after the detail screen is
            // launched.
            postClickEvent(mDays, detail);
        }
    }

    // 下拉
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        // The isAdded check skips gestures that arrive once the fragment is detached.
        if (isAdded()) {
            reloadFirstPage(mLoading);
        }
    }

    // 上拉
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        if (isAdded()) {
            requestNextPage(mPage, mPageCount, mLoading);
        }
    }

    /**
     * Example: with mPage 3 and mPageCount 3, the last-page toast shows and the refresh indicator
     * closes at once. With mPage 2 it asks for page 3, unless a request is already out.
     */
    private void requestNextPage(int page, int pageCount, boolean loading) {

        if (page >= pageCount) {
            ToastUtil.makeText(getActivity(), "已经是最后一页!", 3000, 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0).show();
            mListView.onFastRefeshComplete();
        } else {
            if (!loading) {
                requestPage(page + 1);
            }
        }
    }

    private void reloadFirstPage(boolean loading) {

        // Ignored while a request is out. Otherwise it empties the shown rows, clears RequestCache
        // and asks for page 1 with the stored mUrl.
        if (!loading) {
            if (mDetails != null) {
                mDetails.clear();
                mListView.notifyDataSetChanged();
            }
            RequestCache.clear();
            requestPage(1);
        }
    }

    /**
     * Records url and page before sending, so later pages, retries and the replace rule in
     * showDetails use them. A null url is only logged and nothing is sent. Example: a template
     * ending in page=%s with page 1 becomes page=1.
     */
    private void requestUrl(String url, int page) {

        if (url == null) {
            DebugLog.log("LcbFundViewPagerItem request url is null");
        } else {
            mLoading = true;
            mPage = page;
            mUrl = url;
            MiddleProxy.request(this, String.format(url, "" + page));
            // Starts the pull-to-refresh spinner for requests that were not begun by a pull
            // gesture.
            setRefreshingOnUi();
        }

    }

    /**
     * Works like requestUrl but reuses mUrl and does not call setRefreshingOnUi.
     */
    private void requestPage(int page) {

        mLoading = true;
        mPage = page;
        MiddleProxy.request(this, String.format(mUrl, "" + page));
    }

    /**
     * Expects an object whose error.id is 0 and whose data holds info.count plus a data array of
     * fund objects; each array entry becomes one LcbDetail with string fields. Results leave only
     * through mHandler or a posted Runnable, because this runs inside receive.
     */
    private void parseResponse(String json) {
        ArrayList<LcbDetail> details = new ArrayList<LcbDetail>();
        try {

            JSONObject jsonObject = new JSONObject(json);
            int error = Integer.valueOf(jsonObject.getJSONObject("error").getString("id"));
            // A non-zero error id sends message 1 and ends parsing with no rows.
            if (error != 0) {
                mHandler.sendEmptyMessage(1);
                return;
            }
            JSONObject jObject = jsonObject.getJSONObject("data");

            JSONObject object = jObject.getJSONObject("info");

            int count = Integer.valueOf(object.getString("count"));
            // A total of zero sends message 2, which drops mDetails and shows the no-data layout.
            if (count == 0) {
                mHandler.sendEmptyMessage(2);
                return;
            } else {
                // count is the total across all pages. Dividing it by the page size from
                // request_counts and rounding up gives mPageCount. Example: count 45 with page
                // size 20 gives 2 remainder 5, so 3 pages.
                int pageCount = Integer.valueOf(getString(ResourceIds.Str.request_counts));
                mPageCount = count / pageCount;
                if (count % pageCount != 0) {
                    mPageCount++;
                }
            }

            JSONArray array = jObject.getJSONArray("data");

            for (int i = 0; i < array.length(); i++) {

                object = array.getJSONObject(i);
                LcbDetail detail = new LcbDetail();

                detail.setFundCode(object.getString("fundCode"));
                detail.setFundName(object.getString("fundName"));

                detail.setFinancialDays(object.getString("financialDays"));
                detail.setMinBidsAmountByIndi(object.getString("minBidsAmountByIndi"));
                detail.setFundIncome(object.getString("fundIncome"));
                detail.setFundManager(object.getString("fundManager"));
                detail.setYield(object.getString("yield"));
                detail.setAlterNationDate(object.getString("alterNationDate"));

                details.add(detail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(1);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(1);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // Rows go to the handler as message 0. With no rows, the posted task ends the refresh. On
        // a later page with rows already shown it keeps them; otherwise it swaps the list for the
        // loading view, which acts as a retry button.
        if (details != null && details.size() > 0) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = details;
            mHandler.sendMessage(msg);

        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        mListView.onRefreshComplete();
                        if (mPage > 1 && mDetails != null && mDetails.size() > 0) {
                            return;
                        }
                        mListView.setVisibility(View.GONE);
                        mLoadingView.setVisibility(View.VISIBLE);
                        mNetErrorView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Shows a toast and stops the refresh indicator, leaving the current rows and views as they
     * are.
     */
    private void showRequestError() {
        if (isAdded()) {
            Toast.makeText(getActivity(), getString(ResourceIds.Str.error_request_tips),
                    Toast.LENGTH_LONG).show();
            mListView.onRefreshComplete();
        }
    }

    private void onDataMessage(Message msg) {

        if (isAdded()) {
            showDetails((ArrayList<LcbDetail>) msg.obj);
        }
    }

    /**
     * Forgets the held rows before showing the empty layout, so the next reply starts a new list.
     */
    private void onNoDataMessage() {

        mDetails = null;
        if (isAdded()) {
            showNoDataLayout();
        }

    }

    @Override
    public void showWatingDialog() {

        // non-implementation
    }

    private void setRefreshingOnUi() {

        // setRefreshing 必须在主线程调用
        if (Looper.getMainLooper() == Looper.myLooper()) {
            mListView.setRefreshing();
        } else {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (isAdded()) {
                        mListView.setRefreshing();
                    }

                }
            });
        }
    }

    /**
     * Reply bodies arrive as bytes and are decoded as UTF-8 before parsing. mLoading is cleared
     * first, so pull gestures can send again even when parsing fails.
     */
    @Override
    public void receive(String key, Object value) {

        super.receive(key, value);

        mLoading = false;

        byte[] bytes = (byte[]) value;

        try {
            parseResponse(new String(bytes, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Separates a request failure from lost connectivity. With a connection, the loading view is
     * shown as a retry target; without one, handling passes to notifyNetworkInavailable, which
     * shows the network-error view.
     */
    @Override
    public void notifyRequestFail(String key) {

        super.notifyRequestFail(key);
        mLoading = false;
        if (isNetAvailable(getActivity())) {
            // Created here on the first failure if it has not been set yet.
            if (mUiHandler == null) {
                mUiHandler = new UIHandler();
            }
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        mListView.onRefreshComplete();
                        mListView.setVisibility(View.GONE);
                        mNetErrorView.setVisibility(View.GONE);
                        mLoadingView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            notifyNetworkInavailable(key);
        }
    }

    /**
     * Hides the list and shows the network-error view, whose click resends page 1.
     */
    @Override
    public void notifyNetworkInavailable(String key) {

        super.notifyNetworkInavailable(key);
        mLoading = false;
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    ToastUtil.cancel();
                    mListView.onRefreshComplete();
                    mListView.setVisibility(View.GONE);
                    mNetErrorView.setVisibility(View.VISIBLE);
                    mLoadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Timeouts are handled like failures: the loading view when connected and the network-error
     * view otherwise. Any pending toast is cancelled first.
     */
    @Override
    public void notifyRequestTimeout(String key) {

        super.notifyRequestTimeout(key);
        mLoading = false;

        if (isNetAvailable(getActivity())) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        ToastUtil.cancel();
                        mListView.onRefreshComplete();
                        mListView.setVisibility(View.GONE);
                        mNetErrorView.setVisibility(View.GONE);
                        mLoadingView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            notifyNetworkInavailable(key);
        }
    }

	/* private methods */

    private void showDetails(List<LcbDetail> details) { //注意 detail 是异步线程 传递的

        mNoDataLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mNetErrorView.setVisibility(View.GONE);

        // Page 1, or having no rows held, replaces mDetails with the incoming list; later pages
        // append to it. Example: after page 1 with 20 rows, a page 2 reply of 20 makes 40, and all
        // of them are handed to the adapter again.
        synchronized (mLock) {
            if (mDetails == null || mDetails.size() <= 0 || mPage == 1) {
                mDetails = details; //刷新 存放 新的异步数据
            } else {
                mDetails.addAll(details);
            }
            mListView.setLcbDetails((ArrayList<LcbDetail>) mDetails);
            mListView.onRefreshComplete();
        }
    }

    /**
     * Ends the refresh and leaves only the no-data layout visible.
     */
    private void showNoDataLayout() {

        mListView.onRefreshComplete();
        mListView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mNetErrorView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the day filter to an event id, which is sent with the fund code. A filter outside the
     * listed values posts no event.
     */
    private void postClickEvent(String days, LcbDetail detail) { //点击统计

        if ("".equals(days)) {
            postEventMethod("2107", detail.getFundCode());
        } else if ("7".equals(days)) {
            postEventMethod("2108", detail.getFundCode());
        } else if ("14".equals(days)) {
            postEventMethod("2109", detail.getFundCode());
        } else if ("21".equals(days)) {
            postEventMethod("2110", detail.getFundCode());
        } else if ("30".equals(days)) {
            postEventMethod("2111", detail.getFundCode());
        } else if ("60".equals(days)) {
            postEventMethod("2112", detail.getFundCode());
        }

    }
}
