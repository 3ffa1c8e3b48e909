/*
 * Shows one fund's announcements as a paged pull-to-refresh list, above a bottom bar for buying
 * the fund or starting a regular-investment plan. Fund code, name and basic data come from the
 * arguments. The bar is built from that data, and the list then starts refreshing, which asks the
 * refresh listener for the first page. request fetches one page through MiddleProxy, and its
 * callback parses the JSON into FundReportBean items. It then posts either refreshUI, which
 * appends or replaces the shared list, or dealWithFail, which swaps in a retry view. The fields
 * isRequest, mCurrentPage and mTotalCount are shared by the pull handlers, the click handler and
 * the network listener, so that only one request runs at a time and paging stops at the last page.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.handmark.pulltorefresh.lib2.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.lib2.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.lib2.PullToRefreshListView;
import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver.NetWorkConnectListener;
import com.evtanix.android.bank.melretor.activity.PersonalFundActivity;
import com.evtanix.android.bank.manager.FundReportBean;
import com.evtanix.android.bank.manager.PersonalBasicData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DateFormatUtil;
import unnamed.UserInfoUtil;
import unnamed.NumberFormatUtil;
import unnamed.ResourceIds;
import unnamed.RequestCallback;
import unnamed.RequestCache;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * 基金公告列表
 * 
 */
public class FundReportFragment extends BaseFragment implements OnClickListener,
        OnItemClickListener, OnRefreshListener2<ListView>, NetWorkConnectListener {

    private PullToRefreshListView mFundReportListView = null;
    /**
     * Announcements loaded so far across pages, null until the first successful parse. refreshUI
     * hands this same list object to the adapter, so later appends show after
     * notifyDataSetChanged.
     */
    private List<FundReportBean> mListData = null;
    private ReportListAdapter mListAdapter = null;
    /**
     * Retry view shown after a failed load. Clicking it, or a network reconnect while it is
     * visible, re-requests mCurrentPage.
     */
    private View mNetworkInavailable = null;

    private TextView mSgOldFlText = null;
    private TextView mSgflText = null;
    private LinearLayout mDtBtn = null;
    private Button mBuyBtn = null;

    /**
     * refreshUI and dealWithFail change views only through runnables posted to this handler, not
     * directly inside the request callback.
     */
    private Handler mHandler = new Handler();

    // 翻页时使用
    private int mCurrentPage = 1;
    /**
     * Announcement count from the server's "total" field. Starting at 1 means a pull-up before any
     * response sees 1 * 20 < 1 as false and reports the last page.
     */
    private int mTotalCount = 1;
    /**
     * The first %s is the fund code and the second is the page number. The fixed 20 is the same
     * page size that onPullUpToRefresh multiplies by.
     */
    private static final String FUND_ANNOUNCEMENT_REQUEST_URL = "/interface/net/pubnote/0_%s_%s_20";
    private static final int REQUEST_DEFAULT_PAGE = 1;
    private PersonalFundActivity mPersonalFundActivity;

    private String mFundCode = "";
    private String mFundName = "";

    private PersonalBasicData mPersonalBasicData = null;
    /**
     * Set by request and cleared when a response arrives or the posted failure handler runs. The
     * pull handlers and onNetworkConnected do nothing while it is set.
     */
    private boolean isRequest = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so reconnect events reach only a live
        // fragment.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
        Bundle bundle = this.getArguments();
        if (null != bundle) {
            // Without arguments the code stays "", but a bundle lacking the key can yield null
            // here.
            mFundCode = bundle.getString("fundCode");
            mFundName = bundle.getString("fundName");
            mPersonalBasicData = bundle.getParcelable("personal_basic");
        }
        // The host must be a PersonalFundActivity, because initActionName calls into it right
        // away.
        mPersonalFundActivity = (PersonalFundActivity) getActivity();
        initActionName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(ResourceIds.Layout2.fund_report_layout,
                container, false);
        mNetworkInavailable = layout.findViewById(ResourceIds.Id.network_inavailable);
        mFundReportListView = (PullToRefreshListView) layout
                .findViewById(ResourceIds.Id.fund_announcement_listview);
        mSgOldFlText = (TextView) layout.findViewById(ResourceIds.Id.personal_sgoldfl_text);
        mSgflText = (TextView) layout.findViewById(ResourceIds.Id.personal_sgfl_text);
        mBuyBtn = (Button) layout.findViewById(ResourceIds.Id.personal_comfirm_buy_btn);
        mDtBtn = (LinearLayout) layout.findViewById(ResourceIds.Id.personal_comfirm_dt_btn);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        mFundReportListView.setMode(Mode.BOTH);
        mFundReportListView.setOnRefreshListener(this);
        mListAdapter = new ReportListAdapter();
        mFundReportListView.setAdapter(mListAdapter);
        // initBottomBarUI reads fields of the data directly, so the "personal_basic" argument must
        // be present before the view is built.
        initBottomBarUI(layout,mPersonalBasicData);
        mNetworkInavailable.setOnClickListener(this);
        mFundReportListView.setOnItemClickListener(this);
        // Starting the refresh state here is what triggers the first page request through the
        // refresh listener.
        mFundReportListView.setRefreshing();
        return layout;
    }

    private void initActionName(){
        // The resulting action name is copied into pageName, the prefix of every postEvent key
        // sent by this fragment.
        mPersonalFundActivity.setAction_name("list_gonggao_fund_");
        pageName=mPersonalFundActivity.getAction_name();
    }

    private void initBottomBarUI(View layout,PersonalBasicData data){
        // Buy "1" with ztsg "1" shows the paused bar, buy "1" otherwise shows the normal bar, and
        // any other buy value shows the not-supported bar.
        if("1".equals(data.getBuy())){
            if("1".equals(data.getZtsg())){
                refreshPauseBuyUI(data);
            }else{
                refreshBuyUI(data);
            }
        }else {
            refreshNotBuyUI();
        }
        // The plan button appears only when dt is "1". The buy button stays clickable in all three
        // states, and gotoBuyActivity re-checks the flags.
        if("1".equals(data.getDt())){
            mDtBtn.setVisibility(View.VISIBLE);
        }else {
            mDtBtn.setVisibility(View.GONE);
        }
        mBuyBtn.setOnClickListener(this);
        mDtBtn.setOnClickListener(this);
    }

    /***
     *
     * 刷新费率信息，购买按钮，包括费率异常的处理
     */
    private void refreshBuyUI(PersonalBasicData data) {
        // sgoldfl is the struck-through fee and sgfl the current fee. Both must be non-null,
        // because the later branches call equals on them.
        String sgoldfl = data.getSgoldfl();
        String sgfl = data.getSgfl();
        // Both empty or both "999" show the default text. Both "0" shows the free-fee text. Any
        // other pair, including mixed values such as "0" and "0.15", strikes through the old fee
        // with "%" appended, e.g. "1.5%" struck beside "0.15%".
        if ("".equals(sgoldfl) && "".equals(sgfl)) {
            mSgOldFlText.setText(getString(ResourceIds.Str.default_str));
            mSgflText.setText("");
        } else if (sgoldfl.equals("0") && sgfl.equals("0")) {
            mSgOldFlText.setText("");
            mSgflText.setText(getString(ResourceIds.Str.fund_personal_free_sale));
        } else if (sgoldfl.equals("999") && sgfl.equals("999")){
            mSgOldFlText.setText(getString(ResourceIds.Str.default_str));
            mSgflText.setText("");
        }else {
            String originalSgoldfl = sgoldfl + "%";
            SpannableString styleSpan = new SpannableString(originalSgoldfl);
            styleSpan.setSpan(new StrikethroughSpan(), 0, originalSgoldfl.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSgOldFlText.setText(styleSpan);
            mSgflText.setText(sgfl + "%");
        }
        mBuyBtn.setBackgroundResource(ResourceIds.Drawable2.personal_comfirm_buy_btn_selector);
        mBuyBtn.setTextColor(Color.rgb(255, 255, 255));
    }

    /**
     * Same fee display rules as refreshBuyUI, but the button gets the inactive background and
     * colour and the text "暂停购买".
     */
    private void refreshPauseBuyUI(PersonalBasicData data) {
        String sgoldfl = data.getSgoldfl();
        String sgfl = data.getSgfl();
        if ("".equals(sgoldfl) && "".equals(sgfl)) {
            mSgOldFlText.setText(getString(ResourceIds.Str.default_str));
            mSgflText.setText("");
        } else if (sgoldfl.equals("0") && sgfl.equals("0")) {
            mSgOldFlText.setText("");
            mSgflText.setText(getString(ResourceIds.Str.fund_personal_free_sale));
        } else if (sgoldfl.equals("999") && sgfl.equals("999")){
            mSgOldFlText.setText(getString(ResourceIds.Str.default_str));
            mSgflText.setText("");
        }else {
            String originalSgoldfl = sgoldfl + "%";
            SpannableString styleSpan = new SpannableString(originalSgoldfl);
            styleSpan.setSpan(new StrikethroughSpan(), 0, originalSgoldfl.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSgOldFlText.setText(styleSpan);
            mSgflText.setText(sgfl + "%");
        }
        mBuyBtn.setBackgroundDrawable(getResources().getDrawable(
                ResourceIds.Drawable2.single_fund_bottom));
        mBuyBtn.setTextColor(
                getResources().getColor(ResourceIds.ColorRes.open_rate_text_color));
        mBuyBtn.setText("暂停购买");
    }

    /***
     *
     * 刷新不支持购买的情况
     */
    private void refreshNotBuyUI() {
        // The new-fee view is hidden, and the old-fee view is reused in grey at size 14 for the
        // not-open message.
        mSgflText.setVisibility(View.GONE);
        mSgOldFlText.setText(getString(ResourceIds.Str.fund_personal_no_open_buy));
        mSgOldFlText.setTextSize(14);
        mSgOldFlText.setTextColor(Color.rgb(119, 119, 119));
        mBuyBtn.setBackgroundDrawable(getResources().getDrawable(
                ResourceIds.Drawable2.single_fund_bottom));
        mBuyBtn.setTextColor(
                getResources().getColor(ResourceIds.ColorRes.open_rate_text_color));
        mBuyBtn.setText("暂不支持交易");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // back_btn has no listener set in this fragment. The retry view re-requests the current
        // page, not page 1.
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceIds.Id.back_btn) {
            getActivity().finish();
        } else if (id == ResourceIds.Id.network_inavailable) {
            request(mCurrentPage);
        } else if (id == ResourceIds.Id.personal_comfirm_buy_btn) {
            gotoBuyActivity(mFundCode);
        } else if(id==ResourceIds.Id.personal_comfirm_dt_btn)
        {
            gotoDtActivity(mFundCode);
        }
    }

    private void gotoBuyActivity(String fundCode) {
        // Repeats the bar's rules at click time. Paused posts ".buy.lull" and shows a toast.
        // Buyable opens the buy flow with tracking keys built from the fund code. Anything else,
        // including missing data, posts ".buy.lull" and shows the no-buy message.
        if(mPersonalBasicData!=null&&mPersonalBasicData.getBuy().equals("1")) {
            if ("1".equals(mPersonalBasicData.getZtsg())) {
                postEvent(pageName + ".buy.lull");
                ToastUtil.makeToast(getActivity()
                        , "该基金暂停购买", 3000, 1, Gravity.CENTER, 0).show();
            } else {
                UserInfoUtil.gotoFundBuy(getActivity(), fundCode,
                        pageName + ".buy", "buy_botht_fillin_" + fundCode,
                        "func_login");
            }
        }else{
            postEvent(pageName + ".buy.lull");
           showToast( getActivity().getResources().getString(ResourceIds.Str.fund_personal_no_buy),false);
        }
    }

    private void gotoDtActivity(String fundCode){
        // Opens the plan flow only when dt is "1"; otherwise the click does nothing.
        if(mPersonalBasicData!=null&&"1".equals(mPersonalBasicData.getDt())) {
            UserInfoUtil.gotoFundDt(getActivity(), fundCode,
                    pageName + ".autoplan", "trade_autoplan_fillin_" + fundCode,
                    "func_login");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is shifted down by one to index the adapter, so row 0 is never an
        // announcement: position 1 maps to item 0. The event suffix is id + 1, and the value after
        // "gg_" is the item's UID.
        if (null != mListAdapter && mListAdapter.getCount() > position - 1 && isAdded()) {
            FundReportBean data = (FundReportBean) mListAdapter.getItem(position - 1);
            gotoReportDownloadFragment(data);
            postEvent(pageName + ".gonggao." + (id + 1), null, null, null, "gg_"+data.getUid());
        }
    }

    /**
     * 跳到公告下载界面
     * 
     * @param data
     */
    private void gotoReportDownloadFragment(FundReportBean data) {
        if (getActivity() != null && data != null && isAdded()) {
            UserInfoUtil.gotoFundReportDownload(getActivity(), data, mFundName);
        }
    }

    private void request(int page) {
        // Does nothing when detached, leaving isRequest and mCurrentPage unchanged.
        if (isAdded()) {
            isRequest = true;
            mCurrentPage = page;
            // toFullUrl is applied to the template before formatting, so page 3 fills
            // "0_<fundCode>_3_20".
            String requestURL = String.format(
                    StringUtils.toFullUrl(FUND_ANNOUNCEMENT_REQUEST_URL), mFundCode,
                    mCurrentPage + "");
            RequestCallback callBack = new RequestCallback() {

                @Override
                public void receive(String requestUrlIsTemp, Object content) {
                    // Cleared on receipt, before parsing, so a decoding exception does not leave
                    // further requests blocked.
                    isRequest = false;
                    byte[] transContent = (byte[]) content;
                    String result;
                    try {
                        result = new String(transContent, "utf-8");
                        List<FundReportBean> listData = parseData(result);
                        // A null list (bad JSON) or an empty list both count as a failure and show
                        // the retry view.
                        if (null != listData && listData.size() > 0) {
                            refreshUI(listData);
                        } else
                        {
                            dealWithFail();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void notifyRequestFail(String requestUrlIsTemp) {
                    dealWithFail();
                }

                @Override
                public void notifyRequestTimeout(String requestUrlIsTemp) {
                    dealWithFail();
                }

                // These two hooks are left empty; the outcome is handled in receive and the
                // fail/timeout methods.
                @Override
                public void notifyRequestSuccess(String requestUrlIsTemp) {
                }

                @Override
                public void showWatingDialog() {
                }
            };

            MiddleProxy.request(callBack, requestURL);
        }
    }

    // 解析公告数据
    private List<FundReportBean> parseData(String content) {
        // Returns null if the JSON is invalid or lacks "total" or "info", because getString and
        // getJSONArray throw. Returns an empty list when "info" is empty.
        List<FundReportBean> listData = null;
        try {
            JSONObject json = new JSONObject(content);
            listData = new ArrayList<FundReportBean>();
            String total = json.getString("total");
            // Side effect: mTotalCount is updated on every parse, even if later parsing fails.
            mTotalCount = NumberFormatUtil.parseInt(total);
            JSONArray array = json.getJSONArray("info");
            for (int i = 0; i < array.length(); i++) {
                FundReportBean fundReportBean = new FundReportBean();
                JSONObject jsObject = array.getJSONObject(i);

                // optString turns missing item fields into "". Note the upper-case "UID" key.
                String title = jsObject.optString("title");
                String rawURL = jsObject.optString("rawURL");
                String pubtime = jsObject.optString("pubtime");
                String filesize = jsObject.optString("filesize");
                String uid = jsObject.optString("UID");
                fundReportBean.setTitle(title);
                fundReportBean.setRawURL(rawURL);
                fundReportBean.setPubtime(pubtime);
                fundReportBean.setFilesize(filesize);
                fundReportBean.setUid(uid);
                listData.add(fundReportBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            listData = null;
        }

        return listData;
    }

    // 刷新UI
    private void refreshUI(final List<FundReportBean> listData) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mNetworkInavailable.setVisibility(View.GONE);
                mFundReportListView.setVisibility(View.VISIBLE);
                mFundReportListView.onRefreshComplete();
                // A non-empty existing list means a later page, which is appended. After a
                // pull-down has cleared the list, or on first load, the new page replaces it and
                // is handed to the adapter.
                if (null != mListData && mListData.size() > 0) {
                    mListData.addAll(listData);
                    mListAdapter.notifyDataSetChanged();
                } else {
                    mListData = listData;
                    mListAdapter.setItems(mListData);
                }
            }
        });

    }

    private void dealWithFail() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The runnable may run after detach, so the check skips view changes and the
                // toast; in that case isRequest is left as it was.
                if (isAdded()) {
                    isRequest = false;
                    mNetworkInavailable.setVisibility(View.VISIBLE);
                    mFundReportListView.setVisibility(View.GONE);
                    mFundReportListView.onRefreshComplete();
                    showToast("网络连接失败，请重试！",false);
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Ignored while a request is running. Otherwise the shown list is emptied in place before
        // page 1 is fetched, so refreshUI then replaces it.
        if(!isRequest) {
            if (null != mListData) {
                mListData.clear();
                mListAdapter.notifyDataSetChanged();
            }
            RequestCache.clear();
            mCurrentPage = REQUEST_DEFAULT_PAGE;
            request(mCurrentPage);
        }
    }

    /**
     * Makes the ".bottom" event fire only once per fragment instance.
     */
    private boolean mIsFristScrollBottom = true;

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        if(!isRequest) {
            // Another page exists while pages loaded * 20 < total. For a total of 45: page 1 gives
            // 20 < 45, page 2 gives 40 < 45, and page 3 gives 60, which stops paging with the
            // last-page toast.
            if (mCurrentPage * Integer.valueOf(20) < mTotalCount) {
                postEvent(pageName + ".load." + (mCurrentPage + 1));
                request(++mCurrentPage);
            } else {
                mFundReportListView.onFastRefeshComplete();
                if (mIsFristScrollBottom) {
                    mIsFristScrollBottom = false;
                    postEvent(pageName + ".bottom");
                }
                showToast("已经是最后一页!",false);
            }
        }
    }

    @Override
    public void onNetworkConnected() {
        // Retries only when the retry view is showing, which means the last load failed.
        if (isAdded() && !isRequest && null != mNetworkInavailable
                && mNetworkInavailable.getVisibility() == View.VISIBLE) {
            // 若网络连接失败，自动刷新操作
            request(mCurrentPage);
        }
    }

    @Override
    public void onNetWorkDisConnedted() {
    }

    class ViewHolder {
        TextView title;
        TextView time;
    }

    /**
     * Counts and returns items from its own list. getView reads mListData, which after refreshUI
     * is the same list object.
     */
    class ReportListAdapter extends BaseAdapter {

        private List<FundReportBean> items;

		public void setItems(List<FundReportBean> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions; onItemClick builds its event suffix from this value.
            return items != null ? position : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        ResourceIds.Layout2.fund_report_list_item, null);
                holder = new ViewHolder();

                holder.title = (TextView) convertView.findViewById(ResourceIds.Id.fund_report_list_item_title);
                holder.time = (TextView) convertView.findViewById(ResourceIds.Id.fund_report_list_item_time);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Titles over 30 characters are cut to 30 plus "...", so a 40-character title shows
            // its first 30. The publish time is converted by DateFormatUtil with the patterns
            // "yyyy-MM-dd" and "yyyy.MM.dd".
            FundReportBean data = mListData.get(position);
            String title = data.getTitle();
            String pubtime = data.getPubtime();
            holder.title.setText(title.length() > 30 ? title.substring(0, 30) + "..." : title);
            holder.time.setText(DateFormatUtil.formatDate(pubtime, "yyyy-MM-dd", "yyyy.MM.dd"));
            return convertView;
        }
    }
}
