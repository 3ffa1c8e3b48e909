/*
 * Builds a filter panel with a buy-exclusive checkbox and an expandable list of fund companies,
 * and reports the chosen filter through a static confirm listener. The company list comes from the
 * shared MiddleProxy.companies cache. When that cache is null it comes from a network request, and
 * receive parses the JSON, fills the cache and rebuilds the list on the main thread. Checkbox
 * changes in the adapter flow through OnCheckListener into mSelectedFundCompanyList, which the
 * confirm and clear buttons pass to the listener. Each resumed instance registers a reset callback
 * in the static slidingMenuResetListener and unregisters it on destroy.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.manager.FundCompany;
import com.evtanix.fund.file.MelretorSPConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResourceIds;
import unnamed.RequestCallback;
import unnamed.StringUtils;

/**
 * 产品筛选条件
 * 
 */
public class SlidingMenuFragment extends BaseFragment implements View.OnClickListener, RequestCallback {

    private static final String TAG = "SlidingMenuFragment";

    /**
     * Bound to the main looper so that receive can hand the list rebuild to the UI thread,
     * whatever thread delivers the response.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /** 基金公司 */
    private List<FundCompany> mFundCompanyList = null;
    /** 存储用户选中的基金公司的列表 */
    private List<FundCompany> mSelectedFundCompanyList = new ArrayList<FundCompany>();

    /** 买基专享 */
    private RelativeLayout mIfBuyCheckLayout = null;
    /** 买基专享 */
    private CheckBox mIfBuyCheckBox = null;

    /** 选择基金公司List */
    private ExpandableListView mListView = null;

    /** 清除按钮 */
    private ImageView mClearBtn = null;
    /** 确定按钮 */
    private ImageView mConfirmBtn = null;

    /** 确认回调 */
    private static SlidingMenuConfirmListener slidingMenuConfirmListener = null;

    /** 本实例注册的重置回调 */
    private SlidingMenuResetListener mResetListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.layout.sliding_menu_layout, container, false);

        mIfBuyCheckLayout = (RelativeLayout) view.findViewById(ResourceIds.id
                .filter_fund_ifbuy_layout);
        mIfBuyCheckBox = (CheckBox) view.findViewById(ResourceIds.id.filter_fund_ifbuy_checkbox);

        mListView = (ExpandableListView) view.findViewById(ResourceIds.id
                .filter_company_listview);

        mClearBtn = (ImageView) view.findViewById(ResourceIds.id.filter_fund_clear_btn);
        mConfirmBtn = (ImageView) view.findViewById(ResourceIds.id.filter_fund_confirm_btn);

        initFilterFund();
        
        mIfBuyCheckLayout.setOnClickListener(this);
        mClearBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new callback is created on each resume and published in the static field, so the most
        // recently resumed instance is the one that outside code resets.
        mResetListener = new SlidingMenuResetListener() {
            
            @Override
            public void resetSlidingMenu() {
                resetFilterConfig();
            }
        };
        slidingMenuResetListener = mResetListener;
    }

    @Override
    public void onPause() {
        setPageTag("p_rank_select");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clears the static slot only while it still holds this instance's callback, so destroying
        // an older instance does not remove a newer instance's registration.
        if (slidingMenuResetListener == mResetListener) {
            slidingMenuResetListener = null;
        }
        mResetListener = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == ResourceIds.id.filter_fund_confirm_btn) {
            // Passes the live selection list itself, not a copy, so the listener holds the same
            // object this fragment keeps changing until the field is replaced.
            confirmFundFilter(mIfBuyCheckBox.isChecked(), mSelectedFundCompanyList);
        } else if (viewId == ResourceIds.id.filter_fund_clear_btn) {

            // Clear unchecks the box and rebuilds the list from the cache, which resets every row
            // to unchecked. It then starts a new empty selection list and confirms at once with
            // false and that empty list. Replacing the list instead of clearing it leaves any list
            // given to the listener earlier unchanged.
            mIfBuyCheckBox.setChecked(false);
            resetFilterFund();
            mSelectedFundCompanyList = new ArrayList<FundCompany>();
            confirmFundFilter(mIfBuyCheckBox.isChecked(), mSelectedFundCompanyList);

        } else if (viewId == ResourceIds.id.filter_fund_ifbuy_layout) {
            setBuyChecked();
        }

    }

    /**
     * 确定筛选基金
     */
    private void confirmFundFilter(boolean isChecked, List<FundCompany> list) {
        // Only logs when no listener was set; the listener is static, so one registration serves
        // every instance.
        if (null != slidingMenuConfirmListener) {
            slidingMenuConfirmListener.confirmSlidingMenu(isChecked, list);
        } else {
            Log.e(TAG, "confirmFundFilter slidingMenuConfirmListener is null");
        }
    }

    /**
     * 重置注册事件
     */
    public static interface SlidingMenuResetListener {
        public void resetSlidingMenu();
    }

    /**
     * 重置注册事件
     */
    public static SlidingMenuResetListener slidingMenuResetListener = null;

    /**
     * 对外接口
     */
    public static void setSlidingMenuConfirmListener(SlidingMenuConfirmListener listener) {
        slidingMenuConfirmListener = listener;
    }

    /**
     * 接口回调 isBuy 买基专享 fundCompanyList 选择的基金公司列表
     */
    public static interface SlidingMenuConfirmListener {
        public void confirmSlidingMenu(boolean isBuy, List<FundCompany> fundCompanyList);
    }

    /**
     * Same reset as the clear button, but it does not touch the checkbox or notify the confirm
     * listener.
     */
    private void resetFilterConfig() {
        resetFilterFund();
        mSelectedFundCompanyList = new ArrayList<FundCompany>();
    }

    /**
     * 设置买基专享选择
     */
    private void setBuyChecked() {
        // Toggles the checkbox, posting event 1025 when it goes from checked to unchecked and 1024
        // when it goes to checked.
        if (mIfBuyCheckBox.isChecked()) {
            postEventMethod("1025");
            mIfBuyCheckBox.setChecked(false);
        } else {
            postEventMethod("1024");
            mIfBuyCheckBox.setChecked(true);
        }
    }

    /**
     * 初始化数据
     */
    private void initFilterFund() {
        String choosePlan = MelretorSPConfig.getStringValue("sp_hexin_new",
                "revenuerank_filter_plan");
        // Maps the stored plan to the checkbox: "1", "2" and any value other than "3" or "4", null
        // included, check it. "4" unchecks it, and "3" uses the stored revenuerank_filter_isbuy
        // boolean.
        if (!"1".equals(choosePlan) && !"2".equals(choosePlan)) {
            if ("3".equals(choosePlan)) {
                boolean choosePlanBool = MelretorSPConfig.getBooleanValue(
                        "sp_hexin_new", "revenuerank_filter_isbuy");
                mIfBuyCheckBox.setChecked(choosePlanBool);
            } else if ("4".equals(choosePlan)) {
                mIfBuyCheckBox.setChecked(false);
            } else {
                mIfBuyCheckBox.setChecked(true);
            }
        } else {
            mIfBuyCheckBox.setChecked(true);
        }
        // A null cache triggers a network fetch whose result arrives in receive; otherwise the
        // cached list is shown at once.
        if (MiddleProxy.companies == null) {
            requestFundCompany();
        } else {
            mFundCompanyList = MiddleProxy.companies;
            refreshFundCompany(mFundCompanyList);
        }
    }

    /**
     * 还原为默认数据
     */
    private void resetFilterFund() {
        // Does nothing while the cache is still null, so a clear before the first response leaves
        // the list as it is.
        if (null != MiddleProxy.companies) {
            mFundCompanyList = MiddleProxy.companies;
            refreshFundCompany(mFundCompanyList);
        }
    }

    /**
     * 获取基金公司
     */
    private void requestFundCompany() {
        if (!isAdded()) {
            return;
        }
        MiddleProxy.request(this, StringUtils.buildUrl("/mInterface/jjgs.txt"));
    }

    /**
     * 解析数据
     */
    private List<FundCompany> protocolFundCompany(byte[] model) {
        // Decodes the bytes as UTF-8 and expects a JSON array of objects; optString turns a
        // missing orgid, shortname or namesign into an empty string. Any JSON error, for example a
        // response that is an object rather than an array, returns null instead of a partial list.
        try {
            String json = new String(model, "utf-8");
            List<FundCompany> fundcompanyList = new ArrayList<FundCompany>();
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                FundCompany fundCompany = new FundCompany();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                fundCompany.setOrgid(jsonObject.optString("orgid"));
                fundCompany.setShortname(jsonObject.optString("shortname"));
                fundCompany.setNamesign(jsonObject.optString("namesign"));
                fundcompanyList.add(fundCompany);
            }
            return fundcompanyList;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void refreshFundCompany(final List<FundCompany> list) {
        // A null list, which protocolFundCompany returns on a parse failure, leaves the current
        // list untouched. An empty list still gets an adapter with one group and no children.
        if (null == list || list.size() < 0) {
            return;
        }
        // A fresh adapter starts every row unchecked but does not touch mSelectedFundCompanyList,
        // so callers that rebuild on reset also replace the selection list.
        FundCompanyExpandAdapter fundCompanyExpandAdapter = new FundCompanyExpandAdapter(list,
                getActivity(), new OnCheckListener() {

                    @Override
                    public void setOnCheckListener(int position, boolean isChecked) {
                        // The contains checks keep each company in the selection at most once and
                        // make repeated callbacks for the same state harmless.
                        if (isChecked) {
                            if (!mSelectedFundCompanyList.contains(list.get(position))) {
                                mSelectedFundCompanyList.add(list.get(position));
                            }
                        } else {
                            if (mSelectedFundCompanyList.contains(list.get(position))) {
                                mSelectedFundCompanyList.remove(list.get(position));
                            }
                        }
                    }
                });
        // The built-in group indicator is removed because getGroupView draws its own arrow in the
        // group row.
        mListView.setGroupIndicator(null);
        mListView.setIndicatorBounds(0, 0);
        mListView.setAdapter(fundCompanyExpandAdapter);
        // The adapter always reports one group, so expanding group 0 shows every company right
        // away.
        if (fundCompanyExpandAdapter.getGroupCount() > 0) {
            mListView.expandGroup(0);
        }

    }

    @Override
    public void receive(String functionId, Object content) {
        super.receive(functionId, content);
        // content is cast to byte[] unchecked, and functionId is not consulted. A parse failure
        // stores null in the shared cache, so the next initFilterFund requests the list again.
        mFundCompanyList = protocolFundCompany((byte[]) content);
        MiddleProxy.companies = mFundCompanyList;
        handler.post(new Runnable() {

            @Override
            public void run() {
                // The fragment may have been detached before the posted rebuild runs, and the
                // rebuild needs getActivity() and the views.
                if (isAdded()) {
                    refreshFundCompany(mFundCompanyList);
                }
            }
        });
    }

    /**
     * 基金公司适配器
     * 
     */
    public class FundCompanyExpandAdapter extends BaseExpandableListAdapter {

        private List<FundCompany> mList = null;
        private LayoutInflater mInflater = null;
        private OnCheckListener listener = null;
        /**
         * Checked state per child index, all false at construction; it lets a recycled row view
         * show the right state for its current position.
         */
        private Map<Integer, Boolean> isSelectMap = null;

        public FundCompanyExpandAdapter(List<FundCompany> list, Context ctx,
                                        OnCheckListener listener) {
            this.mList = list;
            this.mInflater = LayoutInflater.from(ctx);
            this.listener = listener;
            initSelectMap(list);
        }

        @SuppressLint("UseSparseArrays")
        private void initSelectMap(List<FundCompany> list) {
            isSelectMap = new HashMap<Integer, Boolean>();
            for (int i = 0; i < list.size(); i++) {
                isSelectMap.put(i, false);
            }

        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // There is only one group, so groupPosition is ignored and the child index maps
            // straight into the company list.
            return mList.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parentView) {

            FundCompanyChildHolder fundCompanyChildHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(ResourceIds.layout.slide_menu_child_layout, null);
                fundCompanyChildHolder = new FundCompanyChildHolder();
                fundCompanyChildHolder.companyName = (TextView) convertView
                        .findViewById(ResourceIds.id.menu_fund_company_name);
                fundCompanyChildHolder.checkBox = (CheckBox) convertView
                        .findViewById(ResourceIds.id.menu_fund_company_checkbox);
                convertView.setTag(fundCompanyChildHolder);
            } else {
                fundCompanyChildHolder = (FundCompanyChildHolder) convertView.getTag();

            }

            fundCompanyChildHolder.companyName.setText(mList.get(childPosition).getShortname());
            // The new listener is attached before setChecked, so restoring the state of a recycled
            // view cannot fire the old row's listener with the old position. The new listener may
            // fire, but it only rewrites the same state.
            fundCompanyChildHolder.checkBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            isSelectMap.put(childPosition, isChecked);
                            listener.setOnCheckListener(childPosition, isChecked);
                        }
                    });
            fundCompanyChildHolder.checkBox.setChecked(isSelectMap.get(childPosition));
            final CheckBox box = fundCompanyChildHolder.checkBox;
            // Tapping anywhere on the row toggles the box, which goes through the listener above
            // and updates both the map and the selection list.
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (box.isChecked()) {
                        box.setChecked(false);
                    } else {
                        box.setChecked(true);
                    }
                }
            });
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            // One fixed group holds every company, whatever the list size.
            return 1;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parentView) {

            FundCompanyGroupHolder fundCompanyGroupHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(ResourceIds.layout.slide_menu_group_layout, null);
                fundCompanyGroupHolder = new FundCompanyGroupHolder();
                fundCompanyGroupHolder.titleView = (TextView) convertView
                        .findViewById(ResourceIds.id.group_title);
                fundCompanyGroupHolder.indicatorView = (ImageView) convertView
                        .findViewById(ResourceIds.id.indicator);
                convertView.setTag(fundCompanyGroupHolder);
            } else {
                fundCompanyGroupHolder = (FundCompanyGroupHolder) convertView.getTag();
            }
            fundCompanyGroupHolder.titleView.setText(getString(ResourceIds.string
                    .fund_company_str));
            if (isExpanded) {
                fundCompanyGroupHolder.indicatorView
                        .setImageResource(ResourceIds.drawable.menu_slide_down_arrow);
            } else {
                fundCompanyGroupHolder.indicatorView
                        .setImageResource(ResourceIds.drawable.menu_slide_right_arrow);
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable; checking happens through the row click listener set in
            // getChildView.
            return false;
        }

        /**
         * 基金公司group
         * 
         */
        class FundCompanyGroupHolder {

            private TextView titleView;
            private ImageView indicatorView;
        }

        /**
         * 基金公司child
         * 
         */
        class FundCompanyChildHolder {

            private TextView companyName;
            private CheckBox checkBox;
        }

    }

    /**
     * 选择事件
     * 
     */
    public interface OnCheckListener {

        /**
         * Receives the child index in the adapter's list and the new checked state.
         */
        public void setOnCheckListener(int position, boolean isChecked);
    }

}
