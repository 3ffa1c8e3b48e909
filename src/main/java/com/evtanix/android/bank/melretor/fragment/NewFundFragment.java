/*
 * Shows the new-fund screen: a recommended-fund slot at the top, a pull-to-refresh list of funds
 * on offer, an empty view and a network-failure view. On view creation it draws the cached
 * recommendation, then either replays the last parsed list or puts the list into its refreshing
 * state. A pull-down, a tap on the failure view, or a reconnect with no list yet sends two
 * independent requests, one for the recommendation config and one for the fund list. Their
 * callbacks may arrive off the main thread, so every view update is posted to a main-looper
 * handler and first checks isAdded(). Both paths share mRecommendCode and mNewFundList, and each
 * filters the recommended fund out of the list, so whichever response lands last still leaves it
 * out.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.melretor.activity.PersonalFundActivity;
import com.evtanix.android.bank.manager.NewFundObj;
import com.evtanix.android.bank.manager.NewFundOperation;
import com.evtanix.android.bank.widget.NewFundListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionRouter;
import unnamed.DateFormatUtil;
import unnamed.RequestCallback;
import unnamed.ResourceIds;
import unnamed.StatisticsTracker;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

/**
 * Acts as its own click, list-item, pull-to-refresh and network-state listener, so one instance
 * receives all events from its views and from the shared ConnectionChangeReceiver.
 */
public class NewFundFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, ConnectionChangeReceiver.NetWorkConnectListener {

    private final static String TAG = "NewFundFragment";
    /**
     * Resolved through StringUtils.getRequestUrl; the list query string is appended in
     * requestNewFundList.
     */
    private static final String NEW_FUND_REQUEST_URL = "/interface/Net/new/";

    private ImageView mBackBtn = null;
    private TextView mForecastBtn = null;

    private View mOperationView = null;
    private TextView mOperationFundName = null;
    private TextView mOperationFundType = null;
    private TextView mOperationFundContent = null;
    private TextView mOperationFundEndDate = null;
    private TextView mOperationFundMinBuy = null;
    private Button mOperationFundBuyBtn = null;

    private NewFundListView mNewFundListView = null;
    private LinearLayout mNewFundEmptyLayout = null;
    private TextView mNewFundEmptyText = null;
    private Button mNewFundEmptyBtn = null;
    private View mNetworkInavailable = null;
    /**
     * Bound to the main looper so results arriving on network threads can be posted back to the
     * thread that may touch views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Code of the fund shown in the recommendation slot. It starts empty, so the buy button does
     * nothing until a recommendation with a code has been drawn, and until then only list entries
     * with an empty id match it.
     */
    private String mRecommendCode = "";
    /**
     * Last successfully parsed list, null until the first good response. notifyNoRecommendFundList
     * trims this same object in place, so once filtered it no longer holds the recommended fund.
     */
    private List<NewFundObj> mNewFundList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so reconnect events arrive for the fragment's
        // whole life, even when its view is gone; onNetworkConnected guards with isAdded().
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(ResourceIds.Layout2.new_fund_layout, container, false);
        // title
        mBackBtn = (ImageView) layout.findViewById(ResourceIds.Id.back_btn);
        mForecastBtn = (TextView) layout.findViewById(ResourceIds.Id.newfund_forecast_text);
        // 运营位
        mOperationView = layout.findViewById(ResourceIds.Id.newfund_recommend_layout);
        mOperationFundContent = (TextView) layout.findViewById(ResourceIds.Id.newfund_recommend_fund_content);
        mOperationFundEndDate = (TextView) layout.findViewById(ResourceIds.Id.newfund_recommend_fund_enddate);
        mOperationFundMinBuy = (TextView) layout.findViewById(ResourceIds.Id.newfund_recommend_fund_minbuy);
        mOperationFundName = (TextView) layout.findViewById(ResourceIds.Id.newfund_recommend_fund_name);
        mOperationFundType = (TextView) layout.findViewById(ResourceIds.Id.newfund_recommend_fund_type);
        mOperationFundBuyBtn = (Button) layout.findViewById(ResourceIds.Id.newfund_recommend_fund_buybtn);
        // list
        mNewFundListView = (NewFundListView) layout.findViewById(ResourceIds.Id.newfund_list_view);
        // empty
        mNewFundEmptyLayout = (LinearLayout) layout.findViewById(ResourceIds.Id.newfund_empty_view);
        mNewFundEmptyText = (TextView) layout.findViewById(ResourceIds.Id.newfund_empty_text_view);
        mNewFundEmptyBtn = (Button) layout.findViewById(ResourceIds.Id.newfund_empty_btn_view);
        //newtwork failed
        mNetworkInavailable = layout.findViewById(ResourceIds.Id.network_inavailable);

        // 点击事件
        mBackBtn.setOnClickListener(this);
        mForecastBtn.setOnClickListener(this);
        mOperationFundBuyBtn.setOnClickListener(this);
        mNewFundListView.setOnRefreshListener(this);
        mNewFundListView.setOnItemClickListener(this);
        mNewFundEmptyBtn.setOnClickListener(this);
        mNetworkInavailable.setOnClickListener(this);
        // Draws the recommendation from the local cache before any request, so the slot is filled
        // while loading.
        refreshLocalUI(getActivity());
        // On a recreated view with a cached list this redraws it without a request; otherwise it
        // only puts the list into its refreshing state.
        refreshNewFundList();
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        setPageTag("p_newfundlist");
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceIds.Id.back_btn) {
            getActivity().finish();
        } else if (id == ResourceIds.Id.newfund_forecast_text
                || id == ResourceIds.Id.newfund_empty_btn_view) {
            // The forecast text and the empty-view button lead to the same reservation page and
            // log the same event.
            StatisticsTracker.trackEvent(getActivity(), "1214");
            gotoForecast();
        } else if (id == ResourceIds.Id.newfund_recommend_fund_buybtn) {
            gotoRecommendBuy(mRecommendCode);
        } else if (id == ResourceIds.Id.network_inavailable) {
            // Tapping the network-failure view retries both the recommendation request and the
            // list request.
            request(getActivity());
        }
    }

    /**
     * 去预约
     */
    private void gotoForecast() {
        FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        NewFundForecastFragment subscribe = new NewFundForecastFragment();
        transaction.replace(ResourceIds.Id.content, subscribe);
        // The back-stack entry lets Back return to this list. commitAllowingStateLoss lets the
        // switch happen even after the activity state was saved, though that state may then be
        // lost.
        transaction.addToBackStack("newfund");
        transaction.commitAllowingStateLoss();
    }

    /**
     * 推荐基金点买
     */
    private void gotoRecommendBuy(String code) {
        // Ignores taps made before a recommendation code was loaded.
        if (StringUtils.isEmpty(code)) {
            return;
        }
        StatisticsTracker.trackEvent(getActivity(), "1216", code);
        UserInfoUtil.buyRecommendFund(getActivity(), code);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mNewFundListView == null || getActivity() == null) {
            return;
        }

        // Shifts the clicked position down by one before the lookup, so ListView position 1 maps
        // to the first fund; a null result is ignored.
        NewFundObj resultBean = mNewFundListView.getDetailNewfund(position - 1);
        if (resultBean != null) {
            StatisticsTracker.trackEvent(getActivity(), "1213", resultBean.getId());
            Intent intent = new Intent(getActivity(), PersonalFundActivity.class);
            intent.putExtra("code", resultBean.getId());
            intent.putExtra("name", resultBean.getName());
            startActivity(intent);
        }
    }

    /**
     * 请求公共入口
     *
     * @param context
     */
    private void request(final Context context) {
        if (context == null) {
            Log.e(TAG, "request context is null");
            return;
        }
        // The two requests run independently and neither waits for the other, so their callbacks
        // can arrive in either order.
        requestOperation(context);
        requestNewFundList(context);
    }

    /**
     * 请求运营位
     */
    private void requestOperation(final Context context) {
        if (context == null) {
            return;
        }
        NewFundOperation op = new NewFundOperation();
        // A failed config read is ignored, which leaves the slot as the local cache drew it.
        op.setNewFundOperationListener(new NewFundOperation.NewFundOperationListener() {

            @Override
            public void readWebSuccess(NewFundOperation.NewFundOperationBean bean) {
                if (null != bean) {
                    // Passes isFromWeb as true; the three-argument overload switches to the main
                    // thread itself when needed.
                    refreshNewFundOperation(context, bean, true);
                }
            }

            @Override
            public void readWebFail() {

            }
        });
        op.readWebConfig(context);
    }

    /**
     * 请求新基金列表
     */
    private void requestNewFundList(final Context context) {
        // Also skips the request when the fragment is detached, since the callbacks would have no
        // views to update.
        if (context == null || !isAdded()) {
            return;
        }
        String url = StringUtils.getRequestUrl(NEW_FUND_REQUEST_URL);
        // The final URL is the resolved path plus "?newtype=zzfx&ifbuy=1"; parseJson later checks
        // the url for "zzfx" to decide whether an empty-data error shows the empty view.
        String newparams = url + "?newtype=zzfx&ifbuy=1";
        RequestCallback requestCallBack = new RequestCallback() {

            @Override
            public void showWatingDialog() {

            }

            @Override
            public void receive(String currentUrl, Object object) {
                dealWithReceiveData(currentUrl, object);
            }

            @Override
            public void notifyRequestTimeout(String currentUrl) {
                // Timeouts and failures both end in the network-failure view.
                dealWithFail();
            }

            @Override
            public void notifyRequestSuccess(String currentUrl) {
            }

            @Override
            public void notifyRequestFail(String currentUrl) {
                dealWithFail();
            }
        };
        MiddleProxy.request(requestCallBack, newparams);
    }

    /**
     * 如果有缓存就直接显示
     */
    private void refreshLocalUI(Context context) {
        if (context == null) {
            Log.e(TAG, "refreshLocalUI context is null");
            return;
        }
        NewFundOperation op = new NewFundOperation();
        // Reads the cached config synchronously; a null bean means nothing is cached, so the slot
        // is hidden.
        op.readLocalConfig(context);
        NewFundOperation.NewFundOperationBean bean = op.getNewFundOperationBean();
        if (bean != null) {
            refreshNewFundOperation(getActivity(), bean, false);
        } else {
            mOperationView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新新基金列表
     */
    private void refreshNewFundList() {
        // A non-empty stored list is shown straight away without a request; otherwise
        // setRefreshing puts the pull-to-refresh list into its refreshing state.
        if (mNewFundList != null && mNewFundList.size() > 0) {
            dealWithListData(mNewFundList);
        } else {
            mNewFundListView.setRefreshing();
        }
    }

    /**
     * 刷新运营位UI（切换到主线程）
     */
    private void refreshNewFundOperation(final Context context,
                                         final NewFundOperation.NewFundOperationBean bean, final boolean isFromWeb) {
        // A call from the main thread draws at once; a call from any other thread is posted to the
        // main-looper handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            refreshNewFundOperation(context, bean);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshNewFundOperation(context, bean);
                }
            });
        }
    }

    /**
     * 刷新运营位UI
     */
    private void refreshNewFundOperation(final Context context,
                                         final NewFundOperation.NewFundOperationBean bean) {
        // A posted draw can run after the fragment has left its activity, so it returns then.
        if (!isAdded()) {
            return;
        }
        if (context == null || bean == null) {
            mOperationView.setVisibility(View.GONE);
            return;
        }
        // The slot is shown first, then hidden again if the name or the code is empty, since it
        // cannot show or buy a fund without both.
        mOperationView.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(bean.fundName)
                || StringUtils.isEmpty(bean.fundCode)) {
            mOperationView.setVisibility(View.GONE);
            return;
        }
        // Stored before the list is filtered at the end of this method, which reads it.
        mRecommendCode = bean.fundCode;
        mOperationFundName.setText(bean.fundName);
        mOperationFundContent.setText(bean.content);

        String typeInfo = bean.fundType;
        if (StringUtils.isEmpty(typeInfo)) {
            mOperationFundType.setVisibility(View.GONE);
        } else {
            mOperationFundType.setVisibility(View.VISIBLE);
            mOperationFundType.setText(typeInfo);
        }

        if (!StringUtils.isEmpty(bean.endDate)) {
            mOperationFundEndDate.setVisibility(View.VISIBLE);
            // Reformats the end date from the server pattern into a month-day "until" label; an
            // empty date hides the field.
            mOperationFundEndDate.setText(DateFormatUtil.formatDate(bean.endDate,
                    "yyyy-mm-dd", "mm月dd日止"));
        } else {
            mOperationFundEndDate.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(bean.minBuy)) {
            mOperationFundMinBuy.setVisibility(View.VISIBLE);
            // Appends a suffix so the minimum reads as a starting purchase amount.
            mOperationFundMinBuy.setText(bean.minBuy + "起购");
        } else {
            mOperationFundMinBuy.setVisibility(View.GONE);
        }

        mOperationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTracker.trackEvent(getActivity(), "1212");
                // A non-empty action string from the config takes precedence. Otherwise the tap
                // opens the fund detail page with the same name and code extras that list clicks
                // use.
                if (!StringUtils.isEmpty(bean.action)) {
                    ActionRouter.route(bean.action, context);
                } else {
                    Intent intent = new Intent(context, PersonalFundActivity.class);
                    intent.putExtra("name", bean.fundName);
                    intent.putExtra("code", bean.fundCode);
                    context.startActivity(intent);
                }
            }
        });
        // Filters the recommended fund out of the stored list in case the list response arrived
        // before this recommendation.
        notifyNoRecommendFundList(mNewFundList, mRecommendCode);
    }

    /**
     * 通知不加入推荐基金后的列表
     */
    private void notifyNoRecommendFundList(List<NewFundObj> list, String recommendfundcode) {
        if (list != null && list.size() > 0) {
            // Walks the list in place and removes entries whose id equals the recommended code.
            // The lists passed here are the ones stored in mNewFundList, so the stored list
            // shrinks too.
            for (int i = 0; i < list.size(); i++) {
                if (recommendfundcode.equals(list.get(i).getId())) {
                    list.remove(i);
                }
            }
            // A null or empty list leaves the adapter untouched, so a successful response with no
            // entries keeps the previous rows on screen.
            mNewFundListView.setNewFundObjs(list);
            mNewFundListView.notifyDataSetChanged();
        }
    }

    //网络回调UI
    private void dealWithReceiveData(String url, Object object) {
        byte[] bytes = (byte[]) object;
        String result;
        try {
            result = new String(bytes, "utf-8");
            List<NewFundObj> newFundObjs = parseJson(result, url);
            if (newFundObjs != null) {
                // Only a parsed list replaces the stored one. Error paths return null and keep the
                // previous list, and onNetworkConnected and refreshNewFundList read that list.
                mNewFundList = newFundObjs;
                dealWithListData(newFundObjs);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    //解析新基金列表数据
    private List<NewFundObj> parseJson(String result, String url) {
        List<NewFundObj> newFundObjs = null;
        try {
            JSONObject json = new JSONObject(result);
            JSONObject errorObj = json.getJSONObject("error");
            // The error id arrives as a string; any non-zero value means no list is returned.
            int id = Integer.valueOf(errorObj.getString("id"));
            String msg = errorObj.getString("msg");
            if (id != 0) {
                // A message that contains the localized data-empty text shows the empty view, but
                // only for the zzfx query; other queries with that message change nothing. Any
                // other non-zero error, or one seen while detached, goes to dealWithDataError,
                // whose posted runnable returns if the fragment is still detached.
                if (isAdded() && msg.contains(getString(ResourceIds.Str.fund_data_empty))) {
                    if (url.contains("zzfx")) {
                        dealWithDataEmpty();
                    }
                } else {
                    dealWithDataError();
                }
            } else {
                // Example: {"error":{"id":"0","msg":""},"data":[{"TRADECODE":"X","F001":"Name"}]}
                // yields one NewFundObj with id "X" and name "Name", and its other fields are ""
                // because optString returns an empty string for missing keys.
                JSONArray dataArray = json.optJSONArray("data");
                newFundObjs = new ArrayList<NewFundObj>();
                for (int i = 0; i < dataArray.length(); i++) {
                    NewFundObj newFundObj = new NewFundObj();
                    JSONObject object = dataArray.getJSONObject(i);
                    newFundObj.setId(object.optString("TRADECODE"));
                    newFundObj.setName(object.optString("F001"));
                    newFundObj.setType(object.optString("F013"));
                    newFundObj.setRgbTime(object.optString("RGBTIME"));
                    newFundObj.setRgeTime(object.optString("RGETIME"));
                    newFundObj.setBuy(object.optString("buy"));
                    newFundObj.setZtsg(object.optString("ztsg"));
                    newFundObj.setZdje(object.optString("zdje"));
                    newFundObj.setDesc(object.optString("intro"));
                    newFundObjs.add(newFundObj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dealWithDataError();
        }
        // Null on every error path, and a list, possibly empty, on success.
        return newFundObjs;
    }

    //空列表
    private void dealWithDataEmpty() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                mNewFundListView.setVisibility(View.GONE);
                mNewFundEmptyLayout.setVisibility(View.VISIBLE);
                mNewFundListView.onRefreshComplete();
                // When the recommendation slot is showing, the empty text says there is nothing
                // more; without the slot it says no new funds are on sale.
                if (mOperationView.getVisibility() == View.VISIBLE) {
                    mNewFundEmptyText.setText("没有更多了");
                } else {
                    mNewFundEmptyText.setText("暂无新基金发售中");
                }
            }
        });
    }

    //返回异常
    private void dealWithDataError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                mNewFundListView.setVisibility(View.VISIBLE);
                mNewFundEmptyLayout.setVisibility(View.GONE);
                mNewFundListView.onRefreshComplete();
                showToast("请求数据异常！", false);
            }
        });
    }

    //处理正常
    private void dealWithListData(final List<NewFundObj> newFundObjs) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                mNewFundListView.setVisibility(View.VISIBLE);
                mNewFundEmptyLayout.setVisibility(View.GONE);
                // Also hides the network-failure view, which the error and empty paths leave
                // unchanged.
                mNetworkInavailable.setVisibility(View.GONE);
                // The filter runs on the main thread when the post executes, so it uses whatever
                // mRecommendCode holds at that moment.
                notifyNoRecommendFundList(newFundObjs, mRecommendCode);
                mNewFundListView.onRefreshComplete();
            }
        });
    }

    //暂无网络
    private void dealWithFail() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                mNewFundListView.setVisibility(View.GONE);
                mNewFundEmptyLayout.setVisibility(View.GONE);
                // The recommendation slot is hidden as well and becomes visible again only when
                // refreshNewFundOperation draws a valid bean.
                mOperationView.setVisibility(View.GONE);
                mNetworkInavailable.setVisibility(View.VISIBLE);
                mNewFundListView.onRefreshComplete();
                showToast("网络连接失败，请重试！", false);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down runs both requests, while a pull-up does nothing.
        if (isAdded()) {
            request(getActivity());
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onDestroy() {
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        super.onDestroy();
    }

    @Override
    public void onNetworkConnected() {
        if (isAdded()) {
            // A reconnect fetches again only when no list has been parsed yet, so a screen that
            // already shows data is not reloaded.
            if (mNewFundList == null || mNewFundList.size() == 0) {
                request(getActivity());
            }
        }
    }

    @Override
    public void onNetWorkDisConnedted() {
    }

}
