/*
 * Lists upcoming new funds and opens a fund's detail page when a row is tapped. Requests are sent
 * on a pull-down refresh, on a tap of the network-unavailable view, and on network reconnection
 * while no fund list is held. MiddleProxy returns raw bytes to dealWithReceiveData, which decodes
 * them as UTF-8 and passes them to parseJson. The result then goes to one of four handlers: list,
 * empty, data error or network failure. Each handler posts its view changes to the main-thread
 * handler and does nothing if the fragment is no longer added. The fragment registers with the
 * ConnectionChangeReceiver singleton in onCreate and unregisters in onDestroy.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.melretor.activity.PersonalFundActivity;
import com.evtanix.android.bank.manager.NewFundObj;
import com.evtanix.android.bank.widget.NewFundForeCastListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RequestCallback;
import unnamed.ResourceIds;
import unnamed.StatisticsTracker;
import unnamed.StringUtils;

/**
 * 新发基金预告
 *
 */
public class NewFundForecastFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, ConnectionChangeReceiver.NetWorkConnectListener {

    /**
     * %s is filled with newjjfx after StringUtils.getRealUrl has processed the template.
     */
    private static final String NEW_FUND_REQUEST_URL = "/interface/Net/new/?newtype=%s";
    // 返回按钮
    private ImageView mBackBtn = null;
    // 新基预告容器
    private NewFundForeCastListView mNewFundForeCastListView = null;

    /**
     * Shown only by dealWithFail; tapping it sends the request again.
     */
    private View mNetworkInavailable = null;
    // 新基预告容器空View
    private TextView mNewFundForeCastEmptyView = null;
    // 新基列表数据
    private List<NewFundObj> mNewFundForeCastList = null;
    // 主线程Handler
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeNetworkConnectListener in onDestroy, so the singleton holds this
        // fragment only during its lifetime.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mRootView = inflater.inflate(
                ResourceIds.Layout2.new_fund_forecast_layout, container, false);
        mBackBtn = (ImageView) mRootView.findViewById(ResourceIds.Id.back_btn);
        mNewFundForeCastListView = (NewFundForeCastListView) mRootView
                .findViewById(ResourceIds.Id.newfund_forecast_list_view);
        mNewFundForeCastEmptyView = (TextView) mRootView.findViewById(
                ResourceIds.Id.newfund_forecast_empty_view);
        mNetworkInavailable = mRootView.findViewById(ResourceIds.Id.network_inavailable);
        mBackBtn.setOnClickListener(this);
        mNewFundForeCastListView.setOnRefreshListener(this);
        mNewFundForeCastListView.setOnItemClickListener(this);
        mNetworkInavailable.setOnClickListener(this);
        // Puts the list in its refreshing state. Each outcome handler ends that state with
        // onRefreshComplete.
        mNewFundForeCastListView.setRefreshing();
        return mRootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        setPageTag("p_newfundlist_yugao");
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // Base click handling runs first, then the back and retry ids are handled here.
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == ResourceIds.Id.back_btn) {
            getFragmentManager().popBackStack();
        } else if (viewId == ResourceIds.Id.network_inavailable) {// 重新请求数据
            requestNewFundList(getActivity());
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (mNewFundForeCastListView == null || getActivity() == null) {
            return;
        }
        // The row position is shifted down by one before lookup, so a tap arriving as position 1
        // reads fund index 0. A null result, such as a tap on the leading item, opens nothing.
        NewFundObj mNewfund = mNewFundForeCastListView.getDetailNewfund(position - 1);
        if (mNewfund != null) {
            StatisticsTracker.trackEvent(getActivity(), "1215");
            Intent intent = new Intent(getActivity(),
                    PersonalFundActivity.class);
            // The detail activity receives the fund's TRADECODE as code and its F001 value as
            // name.
            intent.putExtra("code", mNewfund.getId());

            intent.putExtra("name", mNewfund.getName());
            startActivity(intent);
        }
    }

    /**
     * 请求新发基金列表
     */
    private void requestNewFundList(final Context ctx) {
        // Skipped when there is no context or the fragment is detached, because every response
        // path needs the fragment attached.
        if (ctx == null || !isAdded()) {
            return;
        }
        String newFundRquestUrl = StringUtils.getRealUrl(NEW_FUND_REQUEST_URL);
        // newjjfx is the same marker that parseJson looks for in the callback's info string to
        // recognise the empty case.
        final String url = String.format(newFundRquestUrl, "newjjfx");
        // Callbacks may come from any thread, so all UI work goes through the handler posts below.
        // Timeout and failure share dealWithFail, and notifyRequestSuccess does nothing because
        // the data arrives through receive.
        MiddleProxy.request(new RequestCallback() {

            @Override
            public void showWatingDialog() {
            }


            @Override
            public void receive(String info, Object result) {
                dealWithReceiveData(info, result);
            }

            @Override
            public void notifyRequestTimeout(String request) {
                dealWithFail();
            }

            @Override
            public void notifyRequestSuccess(String request) {
            }


            @Override
            public void notifyRequestFail(String request) {
                dealWithFail();
            }
        }, url);
    }

    /**
     * 处理接口回调的数据
     *
     * @param request 请求码
     * @param result  返回数据的字节码
     */
    private void dealWithReceiveData(String request, Object result) {
        // result is cast to bytes and decoded as UTF-8. mNewFundForeCastList is replaced only when
        // parsing returns a list; on null the error or empty handler has already been posted.
        byte[] contentRequested = (byte[]) result;
        try {
            String str = new String(contentRequested, "utf-8");
            List<NewFundObj> mNewFundForeCastList2 = parseJson(str, request);
            if (mNewFundForeCastList2 != null) {
                mNewFundForeCastList = mNewFundForeCastList2;
                dealWithListData(mNewFundForeCastList2);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a list only when error.id is 0, and null otherwise. A JSONException, for example a
     * missing error object, posts the data-error state and returns null.
     */
    private List<NewFundObj> parseJson(String str, String request) {
        List<NewFundObj> newfundlist = null;
        try {
            JSONObject jsonObj = new JSONObject(str);
            JSONObject errorObj = jsonObj.getJSONObject("error");
            int errorId = Integer.valueOf(errorObj.getString("id"));
            String msg = errorObj.getString("msg");
            if (errorId == 0) {
                // Each data entry becomes one NewFundObj. Missing keys give empty strings through
                // optString.
                JSONArray jArray = jsonObj.optJSONArray("data");
                newfundlist = new ArrayList<NewFundObj>();
                for (int i = 0; i < jArray.length(); i++) {
                    NewFundObj mNewfund = new NewFundObj();
                    JSONObject obj = jArray.getJSONObject(i);
                    mNewfund.setId(obj.optString("TRADECODE"));
                    mNewfund.setName(obj.optString("F001"));
                    mNewfund.setType(obj.optString("F013"));
                    mNewfund.setRgbTime(obj.optString("RGBTIME"));
                    mNewfund.setRgeTime(obj.optString("RGETIME"));
                    mNewfund.setBuy(obj.optString("buy"));
                    mNewfund.setZtsg(obj.optString("ztsg"));
                    mNewfund.setZdje(obj.optString("zdje"));
                    newfundlist.add(mNewfund);
                }
            } else {
                // With a non-zero id, a message containing the fund_data_empty string on a newjjfx
                // request shows the empty view. The same message on another request changes no
                // view. Any other message, or a detached fragment, goes to dealWithDataError,
                // whose runnable then exits early if the fragment is detached.
                if (isAdded() && msg.contains(getString(ResourceIds.Str.fund_data_empty))) {
                    if (request.contains("newjjfx")) {// 新基预告下没有数据
                        dealWithDataEmpty();
                    }
                } else {
                    dealWithDataError();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dealWithDataError();
        }
        return newfundlist;
    }

    /**
     * 处理数据为空情况
     */
    private void dealWithDataEmpty() {
        // Hides the list and shows the empty text; the network-unavailable view keeps its current
        // visibility.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (!isAdded())
                    return;
                mNewFundForeCastListView.setVisibility(View.GONE);
                mNewFundForeCastEmptyView.setVisibility(View.VISIBLE);
                mNewFundForeCastListView.onRefreshComplete();
            }

        });
    }

    /**
     * 处理数据异常情况
     */
    private void dealWithDataError() {
        // Keeps the list visible so any rows already loaded stay on screen, then shows an error
        // toast.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (!isAdded())
                    return;
                mNewFundForeCastListView.setVisibility(View.VISIBLE);
                mNewFundForeCastEmptyView.setVisibility(View.GONE);
                mNewFundForeCastListView.onRefreshComplete();
                showToast("请求数据异常！", false);
            }

        });
    }

    /**
     * 存储新页面列表数据，并填充list
     */
    private void dealWithListData(final List<NewFundObj> list) {
        // The list is shown and both the empty and network-unavailable views are hidden before the
        // new rows are bound and redrawn.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (!isAdded())
                    return;
                mNewFundForeCastListView.setVisibility(View.VISIBLE);
                mNewFundForeCastEmptyView.setVisibility(View.GONE);
                mNetworkInavailable.setVisibility(View.GONE);
                mNewFundForeCastListView.setNewFundObjs(list);
                mNewFundForeCastListView.notifyDataSetChanged();
                mNewFundForeCastListView.onRefreshComplete();
            }

        });
    }

    /**
     * 访问网络失败
     */
    private void dealWithFail() {
        // Only the network-unavailable view stays visible, even when a list was already loaded,
        // and the user is told to retry.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (!isAdded())
                    return;
                mNewFundForeCastListView.setVisibility(View.GONE);
                mNewFundForeCastEmptyView.setVisibility(View.GONE);
                mNetworkInavailable.setVisibility(View.VISIBLE);
                mNewFundForeCastListView.onRefreshComplete();
                showToast("网络连接失败，请重试！", false);
            }

        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down refresh is the path that sends the request; pull-up does nothing.
        if (isAdded()) {
            requestNewFundList(getActivity());
        }
    }

    /**
     * 上拉刷新
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onDestroy() {
        // Unregisters first so no reconnect callback reaches a fragment being destroyed.
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        super.onDestroy();
    }

    @Override
    public void onNetworkConnected() {
        // Refetches only when nothing useful is held. A null list or an empty list, for example
        // error id 0 with empty data, triggers a request; a loaded list of three funds does not.
        boolean shouldRequest = isAdded() && (mNewFundForeCastList == null || mNewFundForeCastList.size() == 0);
        if (shouldRequest) {
            requestNewFundList(getActivity());
        }
    }

    @Override
    public void onNetWorkDisConnedted() {

    }

}
