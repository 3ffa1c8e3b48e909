/*
 * Shows one pageable list of fund rank rows fetched from a URL template through MiddleProxy and
 * merges the pages into revenueRanks. A call to reload or a retry click runs startRequest.
 * Pull-down restarts at page 1 and pull-up asks for the next page, and each of these fills the
 * page number into the stored requestUrl. Responses arrive in receive and are dropped unless their
 * URL key matches requestUrl's; parseResponse then builds rows and hands them to handler, whose
 * message codes 0, 1 and 2 mean rows, error toast and empty result. The failure callbacks swap the
 * list for a retry view or a network view, and the loading flag blocks overlapping page requests.
 */
package com.evtanix.android.bank.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.evtanix.android.bank.manager.RevenueRank;
import com.evtanix.fund.file.MelretorSPConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DrawObserver;
import unnamed.RequestCache;
import unnamed.RequestCallback;
import unnamed.ResourceIds;
import unnamed.ToastUtil;

/**
 * 基金净值列表item
 */
@SuppressLint("HandlerLeak")
public class RevenueRankViewPagerItem extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>, RequestCallback {


    private LinearLayout filterNoDataLayout = null;
    private RevenueRankListView listView = null;
    private View loadingView = null;
    private View networkUnavailableView = null;
    /**
     * URL template set by the last startRequest; requestPage formats page numbers into it, and
     * receive compares response URLs against its key.
     */
    private String requestUrl="";
    /**
     * Page last requested, not last received; showRanks reads it to choose between appending and
     * replacing rows.
     */
    private int currentPage = 1;
    /**
     * Ceiling of count over page size from the last non-empty response; it starts at 1, so a
     * pull-up before any response shows the last-page toast.
     */
    private int totalPages = 1;
    /**
     * True from each request until receive or a failure callback runs; pull-down and pull-up start
     * no new request while it is set.
     */
    private boolean loading = false;
    private List<RevenueRank> revenueRanks = null;
    /**
     * Monitor shared by reload and showRanks, so clearing the rows and replacing or appending to
     * them don't interleave.
     */
    private final byte[] lock = new byte[0];
    /**
     * Notified once the views are bound in onCreateView, so it must be set before that call to be
     * told anything.
     */
    private DrawObserver listener = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceIds.layout.revenue_rank_item_layout, null);
        listView = (RevenueRankListView) rootView.findViewById(ResourceIds.id.content_list);
        filterNoDataLayout = (LinearLayout) rootView.findViewById(ResourceIds.id.filter_no_data_layout);
        loadingView = rootView.findViewById(ResourceIds.id.view_data_loading);
        networkUnavailableView = rootView.findViewById(ResourceIds.id.network_inavailable);
        // Both the network view and the loading view act as retry buttons: onClick reloads
        // requestUrl at currentPage.
        networkUnavailableView.setOnClickListener(this);
        loadingView.setOnClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setListOnItemClick(this);
        if(listener!=null){
            listener.onDrawFinished();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, listView is null, so methods that use it directly must not run until
        // onCreateView binds a new one.
        if(revenueRanks!=null){
            revenueRanks.clear();
            revenueRanks = null;
        }
        if(listView!=null){
            listView.clear();
            listView.recycleAdapter();
            listView = null;
        }
    }

    /**
     * Pushes the rows already held back into the list view; does nothing before the first page has
     * arrived.
     */
    public void updateList(){
        if(revenueRanks!=null){
            listView.setRevenueRanks((ArrayList<RevenueRank>) revenueRanks);
        }
    }


    /**
     * Starts over with a new template at page, first emptying the shown rows and resetting the
     * list view's mode; holding lock keeps this from interleaving with showRanks merging a page.
     */
    public void reload(String url, int page) {
        synchronized (lock){
            if(this.revenueRanks!=null){
                revenueRanks.clear();
                listView.setDefaultMode();
                listView.notifyDataSetChanged();
            }
            startRequest(url,page);
        }
    }

    public List<RevenueRank> getRevenueRanks() {
        return revenueRanks;
    }

    public void setListener(DrawObserver listener) {
        this.listener = listener;

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceIds.id.network_inavailable || id == ResourceIds.id.view_data_loading) {
            restartLoad(requestUrl, currentPage);
        }
    }

    /**
     * Only a page-1 retry discards the held rows; a retry of a later page keeps them, so its
     * result is appended.
     */
    private void restartLoad(String url, int page) {
        if(revenueRanks!=null && page==1){
            revenueRanks.clear();
        }
        startRequest(url,page);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Data rows start at position 1, so the row index is position minus 1; for example,
        // position 3 opens row 2.
        if(revenueRanks!= null && revenueRanks.size()> (position -1)){
            RevenueRank revenueRank;
            // Under filter plan "2" one more leading row sits above the data: position 1 is
            // ignored and position 3 maps to row 1.
            if("2".equals(MelretorSPConfig.getStringValue("sp_hexin_new", "revenuerank_filter_plan"))){
                if (position ==1)
                    return;
                revenueRank = revenueRanks.get(position-2);
            }else{
                revenueRank=  revenueRanks.get(position -1);
            }
            // Reports event "1005" with the fund code, then opens PersonalFundActivity with the
            // code and name as extras.
            postEventMethod("1005", revenueRank.getId());
            Intent gzintent = new Intent(getActivity(), PersonalFundActivity.class);
            gzintent.putExtra("code",  revenueRank.getId());
            gzintent.putExtra("name",  revenueRank.getName());
            startActivity(gzintent);
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // isAdded skips gestures that arrive after the fragment has left its activity.
        if (isAdded()) {
            // The header stays hidden until showRanks shows it again for the new page 1.
            hideHeader();
            handleRefresh(loading);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (isAdded()) {
            handleNextPage(currentPage,totalPages,loading);
        }
    }

    /**
     * Parameters shadow the fields with snapshot values. With 3 total pages, currentPage 3 shows
     * the last-page toast and stops the pull indicator, while currentPage 2 requests page 3 unless
     * a request is in flight.
     */
    private void handleNextPage(int currentPage,int totalPages,boolean loading){
        if (currentPage >= totalPages) {
            ToastUtil.makeToast(getActivity(), "已经是最后一页!",
                    3000, 0, 81, 0).show();
            listView.onFastRefeshComplete();
        }else{
            if(!loading){
                requestPage(currentPage+1);
            }
        }
    }

    /**
     * Ignored while a request is in flight; otherwise it empties the rows, clears RequestCache,
     * then asks for page 1 of the stored template.
     */
    private void handleRefresh(boolean loading){
        if(!loading){
            if (revenueRanks != null) {
                revenueRanks.clear();
                listView.notifyDataSetChanged();
            }
            RequestCache.clear();
            requestPage(1);

        }
    }


    /**
     * Unlike requestPage, it records url as the new template and shows the refresh indicator.
     * String.format puts the page into url's placeholder; for example, "...p=%s" with page 2 gives
     * "...p=2".
     */
    private void startRequest(String url,int pageNo){
        loading = true;
        this.requestUrl=url;
        this.currentPage = pageNo;
        String newUrl = String.format(url,  "" + pageNo);
        MiddleProxy.request(this, newUrl);
        showRefreshing();
    }

    /**
     * Reuses requestUrl as the template, so startRequest must have run first; it does not call
     * showRefreshing.
     */
    private void requestPage(final int pageNo){
        loading = true;
        currentPage = pageNo;
        String newUrl = String.format(requestUrl,  "" + pageNo);
        MiddleProxy.request(this, newUrl);
    }

      /**
       * Runs on whatever thread calls receive and touches no view itself: results go to handler as
       * a message or a posted Runnable.
       */
      private void parseResponse(String response) {
        List<RevenueRank> revenueRanks = new ArrayList<RevenueRank>();
          try {
            JSONObject rootObject = new JSONObject(response);
            // A nonzero or non-numeric error.id is handled like malformed JSON, and both end in
            // message 1.
            String errorId =  rootObject.getJSONObject("error").getString("id");
            int errIdValue = Integer.valueOf(errorId);
             if(errIdValue!=0){
                 throw new JSONException("error id " + errorId);
             }

              JSONObject dataArrayObj = rootObject.getJSONObject("data");
              int totalNum = Integer.valueOf(dataArrayObj.getString("count"));
              // Page size comes from a string resource, and getString throws IllegalStateException
              // once the fragment is detached.
              int numPerPage = Integer.valueOf(getString(ResourceIds.string.request_counts));
              // A zero count shows the no-data layout through message 2 and leaves totalPages
              // unchanged.
              if(totalNum==0){
                  handler.sendEmptyMessage(2);
                  return;
              }
              // Ceiling division: count 45 with 20 per page gives 2 remainder 5, so 3 pages.
              int totalPages = totalNum / numPerPage;
              if (totalNum % numPerPage != 0) {
                  totalPages++;
              }
              this.totalPages = totalPages;
              JSONArray fundArray = dataArrayObj.getJSONArray("data");
              for (int i =0;i<fundArray.length();i++){
                  JSONObject newObj = fundArray.getJSONObject(i);
                  RevenueRank revenueRank = new RevenueRank();
                  // optString yields an empty string for a missing key, so absent fields don't
                  // abort the page.
                  revenueRank.setId(newObj.optString("code"));
                  revenueRank.setName(newObj.optString("name"));
                  revenueRank.setMonth(newObj.optString("month"));
                  revenueRank.setTmonth(newObj.optString("tmonth"));
                  revenueRank.setHyear( newObj.optString("hyear"));
                  revenueRank.setYear(newObj.optString("year"));
                  revenueRank.setNowyear(newObj.optString("nowyear"));
                  revenueRank.setWeek(newObj.optString("week"));
                  revenueRank.setTwoyear(newObj.optString("twoyear"));
                  revenueRank.setTyear(newObj.optString("tyear"));
                  revenueRank.setNow(newObj.optString("now"));
                  revenueRank.setBuy(newObj.optString("buy"));
                  revenueRank.setZtsg(newObj.optString("ztsg"));
                  revenueRank.setEnddate(newObj.optString("syenddate"));
                  revenueRank.setType(newObj.optString("type"));
                  revenueRank.setNet(newObj.optString("net"));
                  revenueRank.setTotalnet(newObj.optString("totalnet"));
                  revenueRank.setRanges(newObj.optString("ranges"));
                  revenueRank.setRate(newObj.optString("rate"));
                  revenueRank.setUpdatetime(newObj.optString("updatetime"));
                  revenueRanks.add(revenueRank);
              }

          }catch (JSONException e){
              e.printStackTrace();
              handler.sendEmptyMessage(1);
          } catch (NumberFormatException e) {
              e.printStackTrace();
              handler.sendEmptyMessage(1);
          } catch (IllegalStateException e) {
              // 界面已分离时忽略结果
              return;
          }
        // The first two catches fall through to here as well: a list still empty after the error
        // toast shows the loading view as a retry target, and rows parsed before a failure are
        // still delivered.
        if (revenueRanks != null && revenueRanks.size() > 0) {
            Message msg = new Message();
            msg.obj = revenueRanks;
            msg.what = 0;
            handler.sendMessage(msg);
        }else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(isAdded()){
                        listView.onRefreshComplete();
                        listView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                        networkUnavailableView.setVisibility(View.GONE);
                        filterNoDataLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void showErrorToast() {
        if(isAdded()){
            Toast.makeText(getActivity(), getString(ResourceIds.string.error_request_tips), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs on the handler's thread; the cast holds because parseResponse always sends an
     * ArrayList.
     */
    private void handleData(Message msg) {
        if(isAdded()){
            showRanks((ArrayList<RevenueRank>) msg.obj);
        }
    }

    private void showEmptyState() {
        if(isAdded()){
            showNoData();
        }
    }

    @Override
    public void showWatingDialog() {
    }

    /**
     * Views may only be changed on the main thread, so other callers post through handler, and the
     * posted code checks isAdded because the fragment may be gone by then.
     */
    private void showRefreshing(){
        if(Looper.getMainLooper() == Looper.myLooper()){
            listView.setRefreshing();
        }else{
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(isAdded()){
                        listView.setRefreshing();
                    }

                }
            });

        }

    }

    /**
     * Clears loading even for stale responses. The byte array is decoded as UTF-8 and parsed only
     * when the part of its URL before the first underscore matches that of requestUrl, so an
     * answer for an earlier template is dropped.
     */
    @Override
    public void receive(String url, Object data) {
        super.receive(url, data);
        loading = false;
        byte[] content = (byte[]) data;
        try {
            String response = new String(content, "utf-8");
            String currentUrlKey = getUrlKey(requestUrl);
            String requestUrlKey = getUrlKey(url);
            if(!"".equals(currentUrlKey) && currentUrlKey.equals(requestUrlKey)){
                parseResponse(response);
            }
        } catch (UnsupportedEncodingException e) {
           e.printStackTrace();
        }
    }

    /**
     * Returns the text before the first underscore, or the whole URL if it has none: "a_b_c" gives
     * "a", while both null and "" give "", which receive treats as no match.
     */
    private String getUrlKey(String url){
        String result = "";
        if(url!=null){
            String[] reqArray = url.split("_");
            if(reqArray!=null && reqArray.length>0){
                result = reqArray[0];
            }
        }
        return result;
    }

    /**
     * With a network present, the loading view is shown as a retry button; without one,
     * notifyNetworkInavailable shows the network-unavailable view instead.
     */
    @Override
    public void notifyRequestFail(String url) {
        super.notifyRequestFail(url);
        loading = false;
        boolean isAvailable = isNetAvailable(getActivity());
        if(isAvailable){
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(isAdded()){
                        listView.onRefreshComplete();
                        listView.setVisibility(View.GONE);
                        networkUnavailableView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                        filterNoDataLayout.setVisibility(View.GONE);
                    }
                }
            });
        }else{
            notifyNetworkInavailable(url);
        }
    }

    @Override
    public void notifyNetworkInavailable(String url) {
        super.notifyNetworkInavailable(url);
        loading = false;
        // mUiHandler may still be null here, so one is created before posting.
        if(mUiHandler==null){
            mUiHandler=new UIHandler();
        }
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if(isAdded()){
                    // Dismisses any ToastUtil toast, such as the last-page notice, before the
                    // network view appears.
                    ToastUtil.cancel();
                    listView.onRefreshComplete();
                    listView.setVisibility(View.GONE);
                    networkUnavailableView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    filterNoDataLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Chooses views the same way as notifyRequestFail and also dismisses any ToastUtil toast.
     */
    @Override
    public void notifyRequestTimeout(String url) {
        super.notifyRequestTimeout(url);
        loading = false;
        boolean isAvailable = isNetAvailable(getActivity());
        if (isAvailable) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(isAdded()){
                        ToastUtil.cancel();
                        listView.onRefreshComplete();
                        listView.setVisibility(View.GONE);
                        networkUnavailableView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                        filterNoDataLayout.setVisibility(View.GONE);
                    }
                }
            });
        }else {
            notifyNetworkInavailable(url);
        }
    }


     /**
      * Called on the handler's thread with a freshly parsed page. It appends only when rows are
      * held and currentPage is past 1; otherwise the page replaces the rows, so pages 1 then 2 of
      * 20 rows each leave 40.
      */
     private void showRanks(List<RevenueRank> list) {
         showHeader();
         filterNoDataLayout.setVisibility(View.GONE);
         listView.setVisibility(View.VISIBLE);
         loadingView.setVisibility(View.GONE);
         networkUnavailableView.setVisibility(View.GONE);
        synchronized (lock) {
            if (this.revenueRanks != null && this.revenueRanks.size() > 0 && currentPage != 1) {
                this.revenueRanks.addAll(list);
            } else {
                this.revenueRanks = list;
            }

            // Stops the pull indicator before handing the merged rows to the list view.
            listView.onRefreshComplete();
            listView.setRevenueRanks((ArrayList<RevenueRank>) this.revenueRanks);
        }
    }

    public void showHeader(){
        if (listView!=null){
            View headerView = listView.getHeaderView();
            if (headerView!=null)
                headerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects listView to be bound; it is called only from pull-down while the fragment is
     * attached.
     */
    public void hideHeader(){
        View headerView = listView.getHeaderView();
        if (headerView!=null)
           headerView.setVisibility(View.GONE);
    }

    /**
     * Leaves only filterNoDataLayout visible.
     */
    private void showNoData() {
        loadingView.setVisibility(View.GONE);
        networkUnavailableView.setVisibility(View.GONE);
        filterNoDataLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Built without a Looper, so it dispatches on the looper of the thread that constructs the
     * fragment. Code 0 carries a row list in obj, 1 shows the error toast, 2 shows the no-data
     * layout, and any other code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what ==1){
                showErrorToast();
            }else if (msg.what ==0){
                handleData(msg);
            }else if (msg.what == 2){
                showEmptyState();
            }
        }
    } ;
}
