/*
 * Shows the savings-product landing screen for users who are logged out or hold nothing, as a
 * two-page pager (a web page, then a fund list) with a bottom bar for login, account opening or
 * recharge. The view is inflated once and cached in rootView, and the fund list is requested only
 * then. Later onCreateView calls reuse it and may act on a "recharge" bundle left by the login
 * flow. Holdings are queried on each resume after the first and on the first network reconnect,
 * and a non-empty result swaps this screen for SybFragment. It registers with the shared
 * ConnectionChangeReceiver in onCreate, unregisters in onDestroy, and clears the shared
 * FundTradeActivity.sybCode once it has used it.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.widget.Browser;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.fragment.LoginFragment;
import com.evtanix.android.fundtrade.fragment.OpenAccountFirstStep;
import com.evtanix.android.fundtrade.fragment.SybFragment;
import com.evtanix.android.fundtrade.obj.FundValueBean;
import com.evtanix.android.fundtrade.obj.SybFund;

import java.util.ArrayList;
import java.util.List;

import unnamed.FundListLoader;
import unnamed.GesturePwdHelper;
import unnamed.PositionLoader;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.StringUtils;
import unnamed.SybFundAdapter;
import unnamed.UserInfoUtil;

/**
 * Acts as its own pager, list-item, network and click listener; the setOnClickListener(this) calls
 * compile only because BaseFragment supplies View.OnClickListener.
 */
public class NewSybLogoutFragment extends BaseFragment implements ViewPager.OnPageChangeListener,AdapterView
        .OnItemClickListener,ConnectionChangeReceiver.NetWorkConnectListener{

    private View rootView;
    private LinearLayout mNoFundsBottomView,mLogoutBottomView;
    private Button mLoginBtn,mOpenAccountBtn;
    private ImageView mLeftBtn,mEmptyIcon;
    private TextView mSylTv;
    private ViewPager mContent;
    private ViewPageAdapter mViewPageAdapter;
    private List<View> mViews;
    private Browser mBrowser;
    private Button mPreBtn,mRechargeBtn;
    private LinearLayout mIndicator;
    private RelativeLayout mTopView, mEmptyView;
    private List<SybFund> mSybFundList;
    private SybFundAdapter mListViewAdapter;
    private ListView listView;
    /**
     * Latches after the first reconnect, so onNetworkConnected queries holdings at most once per
     * instance.
     */
    private boolean isGotoSyb = false;
    // 未登录显示该页面
    public static final int LOGOUT = 1001;
    // 登陆之后没有持仓查询返回
    public static final int NO_NET_POSITION = 1002;
    /**
     * Chooses the bottom bar in initView: NO_NET_POSITION shows the no-funds bar, and any other
     * value shows the logged-out bar.
     */
    private int mType = LOGOUT;
    /**
     * Lets the first onResume, which directly follows creation, skip the holdings query.
     */
    private boolean isFirstIn = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            // Bundle.getInt returns 0 when "syb_type" is absent, and 0 falls through to the
            // logged-out bar just like LOGOUT.
            mType = args.getInt("syb_type");
        }
        // Paired with removeNetworkConnectListener in onDestroy so the shared receiver stops
        // calling a destroyed fragment.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning from the back stack reuses the cached view; it must first be detached from its
        // old parent, because adding a view that still has a parent throws IllegalStateException.
        if(rootView != null){
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent != null){
                parent.removeView(rootView);
            }
            // The login flow leaves a nested "recharge" bundle; its "from_login" value switches to
            // the no-funds bar and, if a sybCode is set, opens recharge for it.
            Bundle args = getArguments() != null ? getArguments().getBundle("recharge") : null;
            if(args != null){
                String process = args.getString("from_login");
                if("from_login".equals(process)){
                    mNoFundsBottomView.setVisibility(View.VISIBLE);
                    mLogoutBottomView.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(FundTradeActivity.sybCode)){
                        UserInfoUtil.gotoRecharge(getContext(),FundTradeActivity.sybCode);
                    }
                }
                // Clearing the arguments stops the same recharge request from firing on the next
                // view creation; mType was already read in onCreate.
                getArguments().clear();
            }
            // sybCode is reset on every reuse of the view, whether or not it was consumed above.
            FundTradeActivity.sybCode = null;
            return rootView;
        }
        rootView = inflater.inflate(ResourceIds.Layout2.fragment_new_syb_logout,null);
        initView(rootView);
        // Only the first inflation loads the fund list; reused views keep their data until the
        // retry icon is tapped.
        request();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstIn) {
            isFirstIn = false;
        } else if (!RequestSender.isNotLogin(getActivity())) {
            // 查询持仓，有持仓则进入收益宝页面
            PositionLoader.getInstance().requestPositions(getActivity(), new PositionLoader.PositionListener() {
                @Override
                public void onSuccess(PositionLoader.PositionResult result, List<FundValueBean> list) {
                    // Any non-empty holdings list means the user owns funds, so this screen is
                    // replaced by SybFragment.
                    if (list != null && list.size() > 0) {
                        gotoSybWithNetPosition();
                    }
                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        FundTradeActivity.sybCode = null;
    }

    private void initView(View rootView){
        mNoFundsBottomView = (LinearLayout) rootView.findViewById(ResourceIds.Id.no_funds_bottom_view);
        mLogoutBottomView = (LinearLayout) rootView.findViewById(ResourceIds.Id.no_account_bottom_view);
        mLoginBtn = (Button) rootView.findViewById(ResourceIds.Id.syb_login);
        mOpenAccountBtn = (Button) rootView.findViewById(ResourceIds.Id.syb_open_account);
        mRechargeBtn = (Button) rootView.findViewById(ResourceIds.Id.syb_recharge);
        mLeftBtn = (ImageView)rootView.findViewById(ResourceIds.Id.left_btn);
        mSylTv = (TextView) rootView.findViewById(ResourceIds.Id.syl_value);

        mContent = (ViewPager) rootView.findViewById(ResourceIds.Id.content_pager);
        // The Browser is inflated on its own rather than found in the root layout, because it
        // becomes page 0 of the pager.
        mBrowser = (Browser) LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout2.browser_layout,null);
        mIndicator = (LinearLayout) rootView.findViewById(ResourceIds.Id.indicator);

        mBrowser.loadUrl("", StringUtils.buildUrl("/public/160302syb/index.html#iapp"));
        mViews = new ArrayList<>();
        // Must run before mEmptyIcon gets its click listener below, because it is what assigns
        // mEmptyIcon and builds mTopView.
        initTopView();
        mViews.add(mBrowser);
        mViews.add(mTopView);
        // Exactly two pages are added, so two indicator dots are created and shown.
        initIndicator(mViews.size());
        mViewPageAdapter = new ViewPageAdapter();
        mContent.setOnPageChangeListener(this);
        mContent.setAdapter(mViewPageAdapter);
        mViewPageAdapter.notifyDataSetChanged();
        mContent.setCurrentItem(0);
        // The first dot starts highlighted, and mPreBtn remembers it so onPageSelected can
        // un-highlight it later.
        mIndicator.getChildAt(0).setBackgroundResource(ResourceIds.Drawable2.syb_selected_indicator_shape);
        mPreBtn = (Button) mIndicator.getChildAt(0);

        mLoginBtn.setOnClickListener(this);
        mOpenAccountBtn.setOnClickListener(this);
        mRechargeBtn.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);
        mEmptyIcon.setOnClickListener(this);

        if (mType == NO_NET_POSITION) {
            mNoFundsBottomView.setVisibility(View.VISIBLE);
            mLogoutBottomView.setVisibility(View.GONE);
        } else {
            mNoFundsBottomView.setVisibility(View.GONE);
            mLogoutBottomView.setVisibility(View.VISIBLE);
        }
    }

    private void initTopView(){
        mTopView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout2.list_view,null);
        mEmptyView = (RelativeLayout)mTopView.findViewById(ResourceIds.Id.network_inavailable);
        mEmptyIcon = (ImageView)mTopView.findViewById(ResourceIds.Id.icon);
        listView = (ListView) mTopView.findViewById(ResourceIds.Id.list_view);
        // On first creation mSybFundList is still null here, because request() runs after
        // initView; the adapter is filled later through updateData.
        mListViewAdapter = new SybFundAdapter(getContext(),mSybFundList);
        listView.setAdapter(mListViewAdapter);
        listView.setOnItemClickListener(this);
        // When the list is empty the network-unavailable view shows instead, and its icon retries
        // request() through onClick.
        listView.setEmptyView(mEmptyView);
    }

    /**
     * Adds one dot per page, each 12x12 pixels with a 12-pixel right margin, and hides the strip
     * when there is one page or none.
     */
    private void initIndicator(int views) {
        if (views <= 1) {
            mIndicator.setVisibility(View.GONE);
        } else {
            mIndicator.setVisibility(View.VISIBLE);
            for (int i = 0; i < views; i++) {
                Button indicator = new Button(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
                indicator.setLayoutParams(params);
                ((LinearLayout.LayoutParams) indicator.getLayoutParams()).setMargins(0, 0, 12, 0);
                indicator.setBackgroundResource(ResourceIds.Drawable2.syb_indicator_shape);
                mIndicator.addView(indicator);
            }
        }
    }

    /**
     * Pages are the views in mViews themselves, so the view is its own key and isViewFromObject
     * compares identity.
     */
    class ViewPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViews == null ? 0 : mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            container.addView(view);
            return view;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        // Moves the highlight. For example, swiping to page 1 resets dot 0 (held in mPreBtn),
        // highlights dot 1 and stores it as the new mPreBtn.
        if (mViews.size() >= 2) {
            if (mPreBtn != null) {
                mPreBtn.setBackgroundResource(ResourceIds.Drawable2.syb_indicator_shape);
            }
            if (mIndicator != null) {
                Button button = (Button) mIndicator.getChildAt(i);
                button.setBackgroundResource(ResourceIds.Drawable2.syb_selected_indicator_shape);
                mPreBtn = button;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail page only for a non-null fund, keyed by its fund code.
        SybFund fund = (SybFund)parent.getItemAtPosition(position);
        if(fund != null){
            GesturePwdHelper.gotoFundDetail((Context) getActivity(),fund.getFundCode());
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if(resId == ResourceIds.Id.syb_recharge){
            // 进入充值
            postEventMethod("syb_recharge_onclick");
            // Unlike the post-login path in onCreateView, a tap here opens recharge with no fund
            // code.
            UserInfoUtil.gotoRecharge(getContext(),null);
        }else if(ResourceIds.Id.syb_login == resId){
            gotoLogin("syb_goto_login");
            postEventMethod("syb_home_login");
        }else if(ResourceIds.Id.syb_open_account == resId){
            goToOpenAccount();
            postEventMethod("syb_home_openaccount");
        }else if(ResourceIds.Id.left_btn == resId){
            onBackPressed();
        }else if(ResourceIds.Id.icon == resId){
            // Only the empty-view icon uses this id, so tapping it retries the fund list request.
            request();
        }
    }

    /**
     * Replaces the content container with the first account-opening step on the back stack, so
     * back returns here.
     */
    private void goToOpenAccount(){
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        OpenAccountFirstStep firstStep = new OpenAccountFirstStep();
        Bundle bundle = new Bundle();
        bundle.putString("process", "syb_goto_openaccount");
        firstStep.setArguments(bundle);
        transaction.replace(ResourceIds.Id.content,firstStep);
        transaction.addToBackStack("openAccount");
        transaction.commit();
    }

    @Override
    public boolean onBackPressed() {
        FragmentManager manager = getFragmentManager();
        if (manager.getBackStackEntryCount() == 1) {
            getActivity().finish();
        } else {
            manager.popBackStack();
        }
        return true;
    }

    /**
     * commitAllowingStateLoss lets the switch to LoginFragment happen even after state is saved,
     * at the cost of losing it if the activity is later restored.
     */
    private void gotoLogin(String process){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment newFragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("process", process);
        newFragment.setArguments(bundle);
        transaction.addToBackStack("sybLogin");
        transaction.replace(ResourceIds.Id.content,newFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Parses each yield as a float and keeps the largest. For example, "3.1" then "4.2" gives
     * "4.2" plus the rate unit. A null list gives "0.0" with no unit, and a non-numeric yield ends
     * the scan with the maximum found so far.
     */
    private String getMaxYield(){
        float rate = 0.0f,temp;
        if(mSybFundList == null){
            return String.valueOf(rate);
        }
        try {
            for (int i = 0; i < mSybFundList.size(); i++) {
                temp = Float.valueOf(mSybFundList.get(i).getYield());
                if (rate < temp) {
                    rate = temp;
                }
            }
        }catch (NumberFormatException e){
            // 异常处理：没有处理
        }
        return String.valueOf(rate)+getString(ResourceIds.Str.rate_unit);
    }

    public void request(){
        FundListLoader.getInstance().requestFundList(getActivity(), new FundListLoader.FundListCallback() {
            @Override
            public void onSuccess(final SybFund sybFund, final List<SybFund> list) {
                // Stored before posting, so getMaxYield and updateData on the UI thread read the
                // new list.
                mSybFundList = list;
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // isAdded guards getString and the views, since the callback can arrive
                        // after the fragment is detached.
                        if(isAdded()) {
                            String maxYield = TextUtils.isEmpty(getMaxYield()) ? getString(ResourceIds.Str
                                    .ft_str_zero_per) : getMaxYield();
                            mSylTv.setText(String.format(getString(ResourceIds.Str.qrbh), maxYield));
                            mListViewAdapter.updateData(mSybFundList);
                        }
                    }
                });
            }

            @Override
            public void onError(String errorInfo) {
                // On failure the text is built from whatever list was loaded earlier, which is
                // still null if nothing has loaded yet; only while the fragment is added.
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(isAdded()) {
                            String maxYield = TextUtils.isEmpty(getMaxYield()) ? getString(ResourceIds.Str.ft_str_zero_per)
                                    : getMaxYield();
                            mSylTv.setText(String.format(getString(ResourceIds.Str.qrbh), maxYield));
                        }
                    }
                });
            }
        });
    }

    /**
     * Pops the top back stack entry, then adds SybFragment with the current sybCode and process
     * "from_web" under a new "new_syb_login" entry.
     */
    private void gotoSybWithNetPosition() {
        Bundle bundle = new Bundle();
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        supportFragmentManager.popBackStack();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        Fragment fragment = new SybFragment();
        bundle.putString("code", FundTradeActivity.sybCode);
        bundle.putString("process","from_web");
        fragment.setArguments(bundle);
        transaction.add(ResourceIds.Id.content, fragment);
        transaction.addToBackStack("new_syb_login");
        transaction.commit();
    }

    @Override
    public void onNetworkConnected() {
        // Same holdings check as onResume, but it also runs while logged out and runs only once
        // because of the isGotoSyb latch.
        if (!isGotoSyb) {
            isGotoSyb = true;
            PositionLoader.getInstance().requestPositions(getActivity(), new PositionLoader.PositionListener() {
                @Override
                public void onSuccess(PositionLoader.PositionResult result, List<FundValueBean> list) {
                    if (list != null && list.size() > 0) {
                    gotoSybWithNetPosition();
                    }
                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    @Override
    public void onNetWorkDisConnedted() {

    }
}
