/*
 * Shows a list of newly issued funds above which sits one recommended-fund slot. On view creation
 * it fills the slot from locally stored operation config and either redraws the cached list or
 * puts the list view into its refreshing state. Pull-down, network reconnection and taps on the
 * network-unavailable view call request, which loads the web operation config and then sends the
 * list request through MiddleProxy. Raw responses enter through dealWithReceiveData, are parsed
 * into NewFundObj items kept in mNewFundList, and every UI change is posted to a main-looper
 * Handler. When the slot is filled, its fund is removed from the shared list.
 */
package com.melretor.hexin.android.bank.melretor.fragment;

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
import android.widget.TextView;

import com.handmark.pulltorefresh.library2.PullToRefreshBase;
import com.melretor.hexin.android.bank.R;
import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.bank.melretor.activity.PersonalFundActivity;
import com.melretor.hexin.android.bank.widget.NewFundListView;
import com.melretor.hexin.android.communication.middle.MiddleProxy;
import com.melretor.hexin.android.manager.NewFundObj;
import com.melretor.hexin.android.manager.NewFundOperation;
import com.melretor.hexin.android.manager.NewFundOperation.NewFundOperationBean;
import com.wbtech.ums.UmsAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NewFundOperationListener;
import unnamed.NewFundListCallback;
import unnamed.RefreshOperationTask;
import unnamed.OperationClickListener;
import unnamed.EmptyDataTask;
import unnamed.ErrorDataTask;
import unnamed.ListDataTask;
import unnamed.FailTask;
import unnamed.DateUtils;
import unnamed.AppUtils;
import unnamed.StringUtils;

public class NewFundFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.d, ConnectionChangeReceiver.NetWorkConnectListener {
    private static final String TAG = "NewFundFragment";
    /**
     * StringUtils.buildUrl turns this path into a full URL, and requestNewFundList appends a query
     * containing "zzfx", which parseJson later checks to choose the empty state.
     */
    private static final String NEW_FUND_REQUEST_URL = "/interface/Net/new/";
    private ImageView mBackBtn = null;
    // 新基金预告按钮
    private TextView mForecastBtn = null;
    /**
     * Hidden when the context or bean is null, or when the bean lacks a fund name or code; shown
     * otherwise.
     */
    public View mOperationView = null;
    private TextView mOperationFundName = null;
    private TextView mOperationFundType = null;
    private TextView mOperationFundContent = null;
    private TextView mOperationFundEndDate = null;
    private TextView mOperationFundMinBuy = null;
    private Button mOperationFundBuyBtn = null;

    public NewFundListView mNewFundListView = null;

    public LinearLayout mNewFundEmptyLayout = null;

    public TextView mNewFundEmptyText = null;
    private Button mNewFundEmptyBtn = null;

    public View mNetworkInavailable = null;

    /**
     * Bound to the main looper, so tasks posted from any thread touch views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Empty until a bean with both name and code is shown; gotoRecommendBuy ignores an empty code.
     */
    public String mRecommendCode = "";
    /**
     * Last successfully parsed list; it outlives view recreation, so refreshNewFundList can redraw
     * it without a network call.
     */
    private List mNewFundList = null;

    private void dealWithDataEmpty() {
        handler.post(new EmptyDataTask(this));

    }

    private void dealWithDataError() {
        handler.post(new ErrorDataTask(this));

    }

    public final void dealWithFail() {
        handler.post(new FailTask(this));
    }

    private void dealWithListData(List list) {
        handler.post(new ListDataTask(this, list));
    }

    /**
     * Throws ClassCastException if obj is not a byte[]. A null parse result leaves the previous
     * mNewFundList untouched, because the error or empty state was already posted inside
     * parseJson.
     */
    public final void dealWithReceiveData(String requestUrl, Object obj) {
        byte[] bytes = (byte[]) obj;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch below does not
            // trigger in practice.
            String str = new String(bytes, "utf-8");
            // 解析json
            List list = parseJson(str, requestUrl);
            if (list != null) {
                mNewFundList = list;
                dealWithListData(list);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 前往新基金预告页面
     */
    private void gotoForecast() {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        BaseFragment f = new NewFundForecastFragment();
        // Swaps the hosting activity's fragment container for the forecast page.
        ft.replace(R.id.personalfund_info_ft_fragcontainer, f);
        // Adding to the back stack lets Back return to this list.
        ft.addToBackStack("newfund");
        // Allows committing after state has been saved without an IllegalStateException, at the
        // cost that the transaction may be lost if the activity is restored.
        ft.commitAllowingStateLoss();

    }

    /**
     * 购买推荐新基金
     */
    private void gotoRecommendBuy(String code) {
        if (!StringUtils.isEmpty(code)) {
            AppUtils.goToBuy(getActivity(), code);
        }

    }

    /**
     * 从新基金列表中移除推荐新基金并刷新列表
     */
    public final void notifyNoRecommendFundList(List list, String objId) {
        // With a null or empty list nothing runs and the list view is not redrawn.
        if (list != null && list.size() > 0) {
            // 移除list中的推荐新基金
            for (int i = 0; i < list.size(); i++) {
                // Matches the NewFundObj id, which parseJson fills from TRADECODE, against the
                // recommended fund code; objId must not be null.
                if (objId.equals(((NewFundObj) list.get(i)).getId())) {
                    list.remove(i);
                }

            }
            // When called from refreshNewFundOperation this list is mNewFundList itself, so the
            // removal also changes the cached list.
            mNewFundListView.setNewFundObjs(list);
            mNewFundListView.notifyDataSetChanged();

        }

    }

    /**
     * Returns a list, possibly empty, only when error.id is 0; on any other id or a JSONException
     * it returns null. For example,
     * {"error":{"id":"0","msg":""},"data":[{"TRADECODE":"A","F001":"B"}]} yields one NewFundObj
     * with id A and name B.
     */
    private List parseJson(String jsonStr, String requestUrl) {

        List list = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONObject error = json.getJSONObject("error");
            // The id arrives as a string and is converted before comparing it with 0.
            int errorId = Integer.valueOf(error.getString("id"));
            String msg = error.getString("msg");
            if (errorId == 0) {
                JSONArray ja = json.optJSONArray("data");
                // 全部解析成功后才返回列表
                List parsed = new ArrayList();
                for (int i = 0, len = ja.length(); i < len; i++) {
                    NewFundObj fund = new NewFundObj();
                    JSONObject obj = ja.getJSONObject(i);
                    // optString gives an empty string for missing keys, so absent fields become ""
                    // and not null.
                    fund.setId(obj.optString("TRADECODE"));
                    fund.setName(obj.optString("F001"));
                    fund.setType(obj.optString("F013"));
                    fund.setRgbTime(obj.optString("RGBTIME"));
                    fund.setRgeTime(obj.optString("RGETIME"));
                    fund.setBuy(obj.optString("buy"));
                    fund.setZtsg(obj.optString("ztsg"));
                    fund.setZdje(obj.optString("zdje"));
                    fund.setDesc(obj.optString("intro"));
                    parsed.add(fund);
                }
                list = parsed;
            } else {
                // A message containing the requestFailed resource text counts as "no data" and
                // shows the empty state only for the zzfx list request; any other message shows
                // the error state.
                if (msg.contains(getString(R.string.requestFailed))) {
                    if (requestUrl.contains("zzfx")) {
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
        return list;
    }

    /**
     * 从本地读取显示推荐新基金
     */
    private void refreshLocalUI(Context context) {
        // With a null context it only logs, and the operation view keeps its inflated visibility.
        if (context == null) {
            Log.e(TAG, "refreshLocalUI context is null");
        } else {
            // 配置文件有数据则显示推荐新基金
            NewFundOperation newFundOperation = new NewFundOperation();
            newFundOperation.readLocalConfig(context);
            NewFundOperationBean newFundOperationBean = newFundOperation
                    .getNewFundOperationBean();
            if (newFundOperationBean != null) {
                // onCreateView runs on the main thread, so this call applies the bean directly
                // instead of posting.
                refreshNewFundOperation(getActivity(), newFundOperationBean,
                        false);

            } else {
                mOperationView.setVisibility(View.GONE);

            }

        }

    }

    private void refreshNewFundList() {
        // Cached data is redrawn straight away; otherwise the list view is asked to enter its
        // refreshing state.
        if (mNewFundList != null && mNewFundList.size() > 0) {
            dealWithListData(mNewFundList);
        } else {
            mNewFundListView.setRefreshing();
        }

    }

    /**
     * 更新新基金推荐运营位
     */
    public final void refreshNewFundOperation(Context context,
                                              NewFundOperationBean operation) {
        // Skips all work once the fragment is detached from its activity.
        if (isAdded()) {
            if (context == null || operation == null) {
                mOperationView.setVisibility(View.GONE);
                return;
            }
            // 显示推荐新基金view
            mOperationView.setVisibility(View.VISIBLE);
            // A name and a code are both required; missing either hides the whole slot.
            if (!StringUtils.isEmpty(operation.fundName)
                    && !StringUtils.isEmpty(operation.fundCode)) {
                mRecommendCode = operation.fundCode;
                mOperationFundName.setText(operation.fundName);
                mOperationFundContent.setText(operation.content);
                String type = operation.fundType;
                if (StringUtils.isEmpty(type)) {
                    mOperationFundType.setVisibility(View.GONE);
                } else {
                    mOperationFundType.setVisibility(View.VISIBLE);
                    mOperationFundType.setText(type);
                }

                if (!StringUtils.isEmpty(operation.endDate)) {
                    mOperationFundEndDate.setVisibility(View.VISIBLE);
                    // Reformats the end date into a short "until" label; this label and the
                    // minimum-purchase label are each hidden when their field is empty.
                    mOperationFundEndDate.setText(DateUtils.formatDate(
                            operation.endDate, "yyyy-mm-dd", "mm月dd日止"));
                } else {
                    mOperationFundEndDate.setVisibility(View.GONE);
                }

                if (!StringUtils.isEmpty(operation.minBuy)) {
                    mOperationFundMinBuy.setVisibility(View.VISIBLE);
                    // Appends the 起购 (minimum purchase) suffix, e.g. "1000" becomes "1000起购".
                    mOperationFundMinBuy.setText(operation.minBuy + "起购");
                } else {
                    mOperationFundMinBuy.setVisibility(View.GONE);

                }
                // The whole slot is clickable, with the operation bean and context handed to the
                // listener.
                mOperationView.setOnClickListener(new OperationClickListener(
                        this, operation, context));
                // Runs last, after mRecommendCode is set, so the filter uses this bean's code; a
                // null cached list is skipped.
                notifyNoRecommendFundList(mNewFundList, mRecommendCode);

            } else {
                mOperationView.setVisibility(View.GONE);

            }
        }

    }

    /**
     * 更新新基金运营位，非主线程时转到主线程执行
     */
    public final void refreshNewFundOperation(Context context,
                                              NewFundOperationBean operation, boolean mainthread) {
        // Runs inline on the main looper and otherwise posts a RefreshOperationTask; a bean
        // delivered on a worker thread is therefore applied later on the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            refreshNewFundOperation(context, operation);
        } else {
            handler.post(new RefreshOperationTask(this, context, operation));
        }

    }

    /**
     * Both requests run on every refresh trigger: the operation config first, then the fund list.
     */
    private void request(Context context) {
        if (context == null) {
            Log.e(TAG, "request context is null");
        } else {
            // 请求运营位配置
            requestOperation(context);
            // 请求新基金列表
            requestNewFundList(context);

        }

    }

    /**
     * 请求新基金列表
     */
    private void requestNewFundList(Context context) {
        // Needs the fragment attached because the reply updates its views.
        if (context != null && isAdded()) {
            String requestUrl = StringUtils.buildUrl(NEW_FUND_REQUEST_URL);
            String param = "?newtype=zzfx&ifbuy=1";
            requestUrl += param;
            MiddleProxy.sendRequest(new NewFundListCallback(this), requestUrl);
        }

    }

    /**
     * 请求新基金运营位配置
     */
    private void requestOperation(Context context) {
        if (context != null) {
            NewFundOperation operation = new NewFundOperation();
            // The listener is set before readWebConfig, so it is in place before the config is
            // read.
            operation.setNewFundOperationListener(new NewFundOperationListener(
                    this, context));
            operation.readWebConfig(context);

        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views are dispatched by id, because the fragment is the click listener for several of
        // them.
        int id = v.getId();
        if (id == R.id.header_back) {
            // Back closes the whole activity rather than popping the fragment back stack.
            getActivity().finish();
        } else if (id == R.id.newfund_header_forecast
                || id == R.id.newfund_content_empty_btn) {
            //UMS统计
            UmsAgent.onEvent(getActivity(), "1214");
            // The header forecast link and the empty-state button both open the forecast page.
            gotoForecast();
        } else if (id == R.id.newfund_operation_buy_btn) {
            UmsAgent.onEvent(getActivity(), "1216");
            gotoRecommendBuy(mRecommendCode);
        } else if (id == R.id.network_inavailable_layout) {
            // Tapping the network-unavailable view retries both requests.
            request(getActivity());

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置網絡狀態監听器
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.newfund_main_layout, container,
                false);
        mBackBtn = (ImageView) view.findViewById(R.id.header_back);
        mForecastBtn = (TextView) view.findViewById(R.id.newfund_header_forecast);
        mOperationView = view.findViewById(R.id.newfund_operation);
        mOperationFundContent = (TextView) view
                .findViewById(R.id.newfund_operation_content);
        mOperationFundEndDate = (TextView) view
                .findViewById(R.id.newfund_operation_enddate);
        mOperationFundMinBuy = (TextView) view
                .findViewById(R.id.newfund_operation_minbuy);
        mOperationFundName = (TextView) view
                .findViewById(R.id.newfund_operation_fundname);
        mOperationFundType = (TextView) view
                .findViewById(R.id.newfund_operation_fundtype);
        mOperationFundBuyBtn = (Button) view
                .findViewById(R.id.newfund_operation_buy_btn);
        mNewFundListView = (NewFundListView) view
                .findViewById(R.id.newfund_listview);
        mNewFundEmptyLayout = (LinearLayout) view
                .findViewById(R.id.newfund_content_empty_layout);
        mNewFundEmptyText = (TextView) view
                .findViewById(R.id.newfund_content_empty_textview);
        mNewFundEmptyBtn = (Button) view
                .findViewById(R.id.newfund_content_empty_btn);
        mNetworkInavailable = view
                .findViewById(R.id.network_inavailable_layout);

        // The fragment itself handles clicks, pull-to-refresh and item clicks.
        mBackBtn.setOnClickListener(this);
        mForecastBtn.setOnClickListener(this);
        mOperationFundBuyBtn.setOnClickListener(this);
        mNewFundListView.setOnRefreshListener(this);
        mNewFundListView.setOnItemClickListener(this);
        mNewFundEmptyBtn.setOnClickListener(this);
        mNetworkInavailable.setOnClickListener(this);
        //从本地配置中读取运营位信息
        refreshLocalUI(getActivity());
        refreshNewFundList();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (mNewFundListView != null && getActivity() != null) {
            // The clicked position minus one is used as the data index; only a non-null result
            // opens the fund page.
            NewFundObj newFundObj = mNewFundListView.getDetailNewfund(position - 1);
            // 前往新基金单品页面
            if (newFundObj != null) {
                //UMS统计
                UmsAgent.onEvent(getActivity(), "1213");
                Intent intent = new Intent(getActivity(), PersonalFundActivity.class);
                // Passes the fund id, which holds TRADECODE, and the fund name to the detail
                // activity.
                intent.putExtra("code", newFundObj.getId());
                intent.putExtra("name", newFundObj.getName());
                startActivity(intent);
            }

        }

    }

    @Override
    public void onNetWorkDisConnedted() {
        // do nothing
    }

    @Override
    public void onNetworkConnected() {
        if (isAdded()) {
            // Reloads only when nothing has been loaded yet, so existing data is not fetched again
            // after every reconnection.
            if (mNewFundList == null || mNewFundList.size() == 0) {
                request(getActivity());
            }

        }

    }

    @Override
    public void onPause() {
        // The page tag is set before the superclass pause runs.
        setPageTag("1012");
        super.onPause();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The isAdded check keeps getActivity from being null when request is called.
        if (isAdded()) {
            request(getActivity());
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // do nothing

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
