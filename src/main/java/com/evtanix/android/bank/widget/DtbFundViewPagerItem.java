/*
 * Fragment page that lists fund rows fetched page by page from a server url and sorted by a type
 * key. Pulling down reloads from page one, and pulling up loads the next page. Requests go through
 * MiddleProxy with this fragment as callback. receive parses the JSON and reports to mHandler with
 * message 0 (rows), 1 (error) or 2 (no rows), and the handler updates the list on its own thread.
 * Loaded rows are cached in details, so a new sort key redraws without a request, and later pages
 * are appended to that cache. isLoading, curPage, totalPage and reUrl are shared by the request
 * methods and the callbacks to guard and resume paging.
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
import com.evtanix.android.bank.manager.DtbDetail;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DebugLog;
import unnamed.ResourceIds.Id;
import unnamed.ResourceIds.Layout2;
import unnamed.ResourceIds.Str;
import unnamed.RequestCallback;
import unnamed.RequestCache;
import unnamed.ToastUtil;
import unnamed.DrawObserver;

/**
 * <dtb筛选页面的view>
 */
@SuppressLint("HandlerLeak")
public class DtbFundViewPagerItem extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, RequestCallback {

    private LinearLayout mNoDataLayout = null;

    private DtbListView listView = null;

    private View loadingView = null;

    private View networkErrorView = null;

    /**
     * 请求基金详情url
     */
    private String reUrl = "";
    /**
     * 当前页码
     */
    private int curPage = 1;
    /**
     * 总页数
     */
    private int totalPage = 1;

    /**
     * 是否正在加载
     */
    private boolean isLoading = false;
    /**
     * cache list.
     */
    private List<DtbDetail> details = null;

    /**
     * Zero-length array used only as the monitor around the cache update in showDetails.
     */
    private final byte[] detailsLock = new byte[0];

    /**
     * DTB 列表排序的方式
     */
    private String mDtbSortType = "1";

    /**
     * Called when onCreateView has wired the views, if it was set before then.
     */
    private DrawObserver mObserver = null;

    /**
     * Built without a looper argument, so it runs on the looper of the thread that creates the
     * fragment. Message 0 carries a parsed list, 1 is a request error and 2 is an empty result.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showErrorToast();
            } else if (msg.what == 0) {
                handleDetailsMessage(msg);
            } else if (msg.what == 2) {
                handleEmptyMessage();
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
        View v = null;
        // When the fragment is not added, no view is built and null is returned.
        if (isAdded()) {
            v = inflater.inflate(Layout2.dtb_fund_item_layout, null);
            listView = (DtbListView) v.findViewById(Id.content_list);
            mNoDataLayout = (LinearLayout) v.findViewById(Id.filter_no_data_layout);
            loadingView = v.findViewById(Id.view_data_loading);
            networkErrorView = v.findViewById(Id.network_inavailable);
            networkErrorView.setOnClickListener(this);
            loadingView.setOnClickListener(this);
            listView.setOnRefreshListener(this);
            listView.setListOnItemClick(this);
            if (mObserver != null) {
                mObserver.onDrawFinished();
            }
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the cache and releases the list's adapter. Tasks posted later check isAdded before
        // touching listView.
        if (details != null) {
            details.clear();
            details = null;
        }
        if (listView != null) {
            listView.clear();
            listView.recycleAdapter();
            listView = null;
        }
    }

    /**
     * 有缓存的列表时直接按新的排序方式显示，否则请求基金列表详情
     *
     * @param orginalUrl url
     * @param page 页数
     * @param typeKey type key
     */
    public void reloadWithFilter(String orginalUrl, int page, String typeKey) {
        // The key is stored first, so a response still in flight is also shown with it. A
        // non-empty cache is redrawn in the new order without a request; only an empty cache
        // fetches the caller's url and page.
        this.mDtbSortType = typeKey;
        if (details != null && details.size() > 0) {
            showDetails(details, typeKey);
        } else {
            requestDetails(orginalUrl, page);
        }
    }

    public List<DtbDetail> getDetails() {
        return details;
    }


    /**
     * 数据Observer
     *
     * @param mObserver observer
     */
    public void setDataListener(DrawObserver mObserver) {
        this.mObserver = mObserver;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Tapping the error or loading view retries the last url and page; only a retried first
        // page clears the cached list, so a later page keeps the rows before it.
        if (id == Id.network_inavailable || id == Id.view_data_loading) {
            // 点击没网或加载View
            resetAndRequest(reUrl, curPage);
        }
    }

    /**
     * For example, a retry at page 1 empties the cache before requesting, while a retry at page 3
     * keeps it so the response is appended.
     */
    private void resetAndRequest(String url, int page) {
        if (details != null && page == 1) {
            details.clear();
        }
        requestDetails(url, page);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is one above the cache index, so position 1 opens row 0. The size check keeps
        // that index inside the cache.
        if (details != null && details.size() > position - 1) {
            DtbDetail detail = listView.getDtbDetail(position - 1);
            postEventMethod("2400", detail.getFundCode());
            Intent intent = new Intent(getActivity(), PersonalFundActivity.class);
            intent.putExtra("code", detail.getFundCode());
            intent.putExtra("name", detail.getFundName());
            startActivity(intent);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Both pulls are ignored when the fragment is not added, since the handlers use
        // getActivity and listView.
        if (isAdded()) {
            refreshFirstPage(isLoading);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (isAdded()) {
            handlePageEnd(curPage, totalPage, isLoading);
        }
    }

    private void handlePageEnd(int page, int total, boolean loading) {
        // 加载更多
        if (page >= total) {
            ToastUtil.makeText(getActivity(), "已经是最后一页!", 3000, 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0).show();
            listView.onFastRefeshComplete();
        } else if (!loading) {
            requestPage(page + 1);
        }
    }

    private void refreshFirstPage(boolean loading) {
        // 刷新
        if (!loading) {
            if (details != null) {
                details.clear();
            }
            RequestCache.clear();
            requestPage(1);
        }
    }

    /**
     * 请求Dtb列表
     *
     * @param url url
     * @param page 页数
     */
    private void requestDetails(String url, int page) {
        // url must hold one format slot for the page number, which String.format fills. For
        // example, a url ending in page=%s with page 2 requests page=2. A null url is only logged.
        if (url == null) {
            DebugLog.log("DtbFundViewPagerItem request url is null");
            return;
        }
        isLoading = true;
        curPage = page;
        // The url is kept so that later pages, pull-down and retries reuse it.
        this.reUrl = url;
        MiddleProxy.request(this, String.format(url, "" + page));
        showRefreshing();
    }

    /**
     * Uses the url saved by requestDetails and does not call showRefreshing.
     */
    private void requestPage(int page) {
        isLoading = true;
        curPage = page;
        MiddleProxy.request(this, String.format(reUrl, "" + page));
    }

    /**
     * parse data from server with json , if error then send empty msg to hander
     *
     * @param json json
     */
    private void parseDetails(String json) {
        // This local list shadows the field; the field is changed only in showDetails on the
        // handler thread.
        List<DtbDetail> details = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(json);
            // A missing error object or a non-numeric id throws, and the catch below sends message
            // 1.
            JSONObject error = root.getJSONObject("error");
            int errId = Integer.valueOf(error.getString("id"));
            // A non-zero id sends 1 and returns without sending 0 or 2.
            if (errId != 0) {
                mHandler.sendEmptyMessage(1);
                return;
            }
            JSONArray dataArr = root.getJSONArray("data");
            for (int i = 0; i < dataArr.length(); i++) {
                JSONObject jsonObj = dataArr.getJSONObject(i);
                DtbDetail detail = new DtbDetail();
                detail.setFundCode(jsonObj.optString("code"));
                detail.setFundName(jsonObj.optString("name"));
                detail.setNet(jsonObj.optString("net"));
                detail.setEnddate(jsonObj.optString("enddate"));
                // The keys 1, 2, 3 and 5 fill the one-, two-, three- and five-year fields.
                detail.setOneYear(jsonObj.optString("1"));
                detail.setTowYear(jsonObj.optString("2"));
                detail.setThreeYear(jsonObj.optString("3"));
                detail.setFiveYear(jsonObj.optString("5"));
                details.add(detail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(1);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(1);
        }

        if (details != null && details.size() > 0) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = details;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(2);
        }

    }

    /**
     * 弹出请求出错的Toast
     */
    private void showErrorToast() {
        if (isAdded()) {
            Toast.makeText(getActivity(), getString(Str.error_request_tips),
                    Toast.LENGTH_LONG).show();
            listView.onRefreshComplete();
        }
    }

    /**
     * Example: if the request count were 20, 20 rows on page 2 set totalPage to 3 so pull-up asks
     * for page 3. Seven rows set it to 2, so pull-up shows the last-page toast.
     */
    private void handleDetailsMessage(Message msg) {
        if (!isAdded()) {
            return;
        }
        // A full page (the request's count of rows) may have another after it; a shorter one is the last.
        totalPage = ((List<DtbDetail>) msg.obj).size() < Integer.valueOf(getString(Str.request_counts)) ? curPage : curPage + 1;
        showDetails((ArrayList<DtbDetail>) msg.obj, mDtbSortType);
    }

    private void handleEmptyMessage() {
        if (!isAdded()) {
            return;
        }
        // An empty later page keeps the rows already shown and only ends the indicator. An empty
        // first page, or an empty cache, shows the no-data view.
        if (curPage > 1 && details != null && details.size() > 0) {
            listView.onRefreshComplete();
            return;
        }
        showEmptyState();
    }

    @Override
    public void showWatingDialog() {
    }

    private void showRefreshing() {
        // listView may only be touched on the main thread. From another thread the call is posted,
        // and it is skipped if the fragment is no longer added by then.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            listView.setRefreshing();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    listView.setRefreshing();
                }
            });
        }
    }

    @Override
    public void receive(String key, Object response) {
        super.receive(key, response);
        // Cleared before parsing, so a new pull is allowed once any response arrives, whatever it
        // holds.
        isLoading = false;
        byte[] resBytes = (byte[]) response;
        String jsonStr;
        try {
            // UTF-8 is a charset every Java runtime must support, so this decode does not throw
            // for that reason.
            jsonStr = new String(resBytes, "utf-8");
            parseDetails(jsonStr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyRequestFail(String req) {
        super.notifyRequestFail(req);
        isLoading = false;
        // With a network present, failure shows loadingView, which retries on tap. Without one,
        // the no-network view is shown instead.
        if (isNetAvailable(getActivity())) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    listView.onRefreshComplete();
                    listView.setVisibility(View.GONE);
                    networkErrorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            notifyNetworkInavailable(req);
        }
    }

    @Override
    public void notifyNetworkInavailable(String req) {
        super.notifyNetworkInavailable(req);
        isLoading = false;
        // Posted because callbacks may arrive off the main thread. The error view shown here also
        // retries on tap through onClick.
        mUiHandler.post(new Runnable() {

            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                ToastUtil.dismiss();
                listView.onRefreshComplete();
                listView.setVisibility(View.GONE);
                networkErrorView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void notifyRequestTimeout(String req) {
        // Behaves like notifyRequestFail, except that any ToastUtil toast is dismissed first.
        super.notifyRequestTimeout(req);
        isLoading = false;
        if (isNetAvailable(getActivity())) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    ToastUtil.dismiss();
                    listView.onRefreshComplete();
                    listView.setVisibility(View.GONE);
                    networkErrorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            notifyNetworkInavailable(req);
        }
    }

    private void showDetails(List<DtbDetail> details, String typeKey) {
        mNoDataLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        synchronized (detailsLock) {
            // Replaces the cache on first load, on page 1, or when called with the cache itself,
            // as reloadWithFilter does; that last case avoids appending a list to itself. Any
            // other page is appended, so 20 cached rows plus a 20-row page 2 give 40.
            if (this.details == null || this.details.size() <= 0 || curPage == 1 || this.details == details) {
                this.details = details;
            } else {
                this.details.addAll(details);
            }
            // The cast requires the cache to be an ArrayList, which parseDetails builds.
            // setSelection(0) scrolls back to the top even after a page is appended.
            listView.setDtbDetails((ArrayList<DtbDetail>) this.details, typeKey);
            listView.onRefreshComplete();
            listView.setSelection(0);
        }
    }

    private void showEmptyState() {
        listView.onRefreshComplete();
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
    }

}
