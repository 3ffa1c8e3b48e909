/*
 * Lists the user's funds whose income can be turned into cash and opens the next step for the
 * chosen fund. onCreateView wires the back button and item clicks, then sends the income-funds
 * query. onRequestSuccess parses singleData.incomeRedeemListResult into EnchashBean objects,
 * stores them in records, and posts a RefreshListRunnable to mainHandler when the list is
 * non-empty. Clicking an item passes that record as a Parcelable to SybEnchashmentSecondFragment
 * on the back stack, and a network reconnect resends the query.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RefreshListRunnable;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.EnchashBean;
import unnamed.HttpClient;
import unnamed.ResponseCodes;
import unnamed.AppUtils;
import unnamed.AppConfig;

/**
 * 收益转现（获取基金代码列表）
 */
public class SybEnchashmentFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        ConnectionChangeReceiver.NetWorkConnectListener, RequestCallback {

    private ListView listView = null;// 基金列表
    /**
     * Replaced on every non-null response, with null when parsing fails or the server returns an
     * error, after which item clicks are ignored.
     */
    private List records = null;// 记录表
    private RecordAdapter adapter = null; // 适配器

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The query is sent here, so it repeats whenever the view is recreated.
        View v = inflater.inflate(R.layout.trade_fund_syb_enchashment, container, false);

        /** 初始化控件 **/
        ImageView backView = (ImageView) v.findViewById(R.id.trade_fund_syb_title_back);
        backView.setOnClickListener(this);
        listView = (ListView) v.findViewById(R.id.trade_fund_syb_instructions_list_view);
        listView.setOnItemClickListener(this);
        // 加载数据
        showLoadingDialog();
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 禁用手势
        if (!(getActivity() instanceof FundTradeActivity)) {
            // Gesture mode is turned off only when the host is not FundTradeActivity.
            AppUtils.setGestureMode(View.GONE);
        }
        // 设置网络监听
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    /** 启动加载数据 **/
    private void showLoadingDialog() {
        // Sends the income-funds query; the user id in the path is the only input, and request
        // code 100 tags the request.
        showLoading();

        RequestParams params = new RequestParams();
        String path = "/rs/income/shareincomefunds/" + AppUtils.getUserId(getActivity());
        String reqUrl = null;
        // AppConfig.useTestServer picks the host; the test host uses port 8443.
        if (AppConfig.useTestServer) {
            reqUrl = "https://trade.example:8443" + path;
        } else {
            reqUrl = "https://trade.example" + path;
        }
        params.url = reqUrl;
        params.dataType = 0;
        params.requestCode = 100;
        // 发送请求
        HttpClient.send(params, this, getActivity(), true);
    }

    /** 投递到主线程刷新列表 **/
    private void dismissLoadingDialog() {
        // Posts a RefreshListRunnable bound to this fragment to mainHandler.
        mainHandler.post(new RefreshListRunnable(this));
    }

    /** 网络请求回调 **/
    @Override
    public void onRequestError(Object response, String reason) {
        // The toast is shown only while attached, because getString throws on a detached fragment.
        hideLoading();
        if (isAdded()) {
            showToast(getString(R.string.trade_net_error_tip), false);
        }
    }

    @Override
    public void onRequestSuccess(byte[] response, String url) {
        // A null body is reported as a data error.
        hideLoading();
        if (response == null) {
            if (isAdded()) {
                showToast(getString(R.string.trade_data_error_tip), false);
            }
            return;
        }
        if (response != null) {
            try {
                String result = new String(response, "utf-8");
                // records is assigned even when detached. Nothing is posted for a null or empty
                // result.
                records = parseRecords(result);
                if (isAdded()) {
                    // 显示列表
                    if (records != null && records.size() > 0) {
                        dismissLoadingDialog();
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.trade_fund_syb_title_back: // 后退按钮
            // Pops only the top entry of this fragment manager's back stack.
            getFragmentManager().popBackStack();
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /** 解析数据 **/
    private List parseRecords(String result) {
        // Returns the parsed list on success, possibly empty for an empty array; returns null on
        // an error code or a JSON failure. An error toast appears only while attached.
        List parsedList = null;
        List recordsList = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(result);
            String message = jsonObject.getString("message");// 异常错误信息
            String error = jsonObject.getString("code");// 错误id
            String notError = ResponseCodes.SUCCESS;
            if (!error.equals(notError)) {
                // getString and showToast need an attached fragment, so a detached one returns
                // null without a message.
                if (!isAdded()) {
                    return parsedList;
                }
                if (message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale
                        .getDefault()))) {
                    message = getString(R.string.trade_data_error_tip);
                }

                showToast(message, false);
            } else {// 没错情况下解析接收到的数据
                // Every key except toAccountTime is required. If the second of three entries lacks
                // fundName, the whole list is discarded and the data-error toast is shown.
                JSONArray dataArray = jsonObject.getJSONObject("singleData").getJSONArray("incomeRedeemListResult");
                int length = dataArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject eachBean = dataArray.getJSONObject(i);

                    EnchashBean bean = new EnchashBean();
                    bean.setFundCode(eachBean.getString("fundCode"));// 基金代码
                    bean.setFundName(eachBean.getString("fundName"));// 基金名称
                    bean.setShareType(eachBean.getString("shareType"));// 收费方式
                    bean.setMinRedemptionVol(eachBean.getString("minRedemptionVol"));// 最小赎回份额
                    bean.setTransactionAccountId(eachBean.getString("transactionAccountId"));// 交易账号
                    bean.setIncome(eachBean.getString("income"));// 可收益转现
                    bean.setFastcash(eachBean.getString("fastcash"));// 快速变现
                    bean.setAvailableVol(eachBean.getString("availableVol"));// 可用份额
                    bean.setBankInfo(eachBean.getString("bankInfo"));// 实际划款银行
                    bean.setMinAmount(eachBean.getString("minAmount"));// 最小申请金额
                    bean.setMaxAmount(eachBean.getString("maxAmount"));// 最大申请金额
                    bean.setAllAmount(eachBean.getString("allAmount"));// --额度
                    // optString yields an empty string when toAccountTime is missing, instead of
                    // throwing.
                    bean.setToAccountTime(eachBean.optString("toAccountTime"));
                    recordsList.add(bean);
                }
                parsedList = recordsList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (isAdded()) {
                showToast(getString(R.string.trade_data_error_tip), false);
            }
        }
        return parsedList;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // position is used directly as an index into records.
        if (records != null && records.size() > 0) {
            EnchashBean bean = (EnchashBean) records.get(position);
            openDetail(bean);
        }
    }

    @Override
    public void onNetWorkDisConnedted() {
    }

    @Override
    public void onNetworkConnected() {
        if (isAdded()) {
            showLoadingDialog();
        }
    }

    @Override
    public void onPause() {
        // The page id is set before the superclass pause handling runs.
        setPageId("2028");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /** 打开已选基金的明细页面 **/
    private void openDetail(EnchashBean bean) {
        // The bean travels as a Parcelable under "syb_enchase" with process "process_syb"; the
        // entry is added as enchashmentSecond, so back returns to this list.
        Bundle arguments = new Bundle();
        arguments.putParcelable("syb_enchase", bean);
        arguments.putString("process", "process_syb");
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        SybEnchashmentSecondFragment fragment = new SybEnchashmentSecondFragment();
        fragment.setArguments(arguments);
        transaction.replace(R.id.base_frame_content, fragment);
        transaction.addToBackStack("enchashmentSecond");
        transaction.commit();
    }

    /** 列表适配器 **/
    public class RecordAdapter extends BaseAdapter {

        /**
         * Holds the list it was given; getCount calls size() directly, so the list must be
         * non-null.
         */
        private List items = null;

        public RecordAdapter(List list) {
            super();
            items = list;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when no recycled view is offered; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.trade_fund_syb_enchashment_item,
                        null);
                holder.nameView = (TextView) convertView.findViewById(R.id.trade_fund_syb_item_name);
                holder.codeView = (TextView) convertView.findViewById(R.id.trade_fund_syb_item_code);
                holder.amountView = (TextView) convertView.findViewById(R.id.trade_fund_syb_item_amount);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            /** 开始填充数据 **/
            if (items != null && items.size() > 0) {
                EnchashBean bean = (EnchashBean) items.get(position);
                holder.nameView.setText(bean.getFundName());
                holder.codeView.setText(bean.getFundCode());
                holder.amountView.setText(bean.getAmount());
            } else {
                convertView = null;
            }

            return convertView;
        }

    }

    /**
     * Caches the three row TextViews so findViewById runs once per inflated row.
     */
    class ViewHolder {
        TextView codeView;
        TextView nameView;
        TextView amountView;
    }
}
