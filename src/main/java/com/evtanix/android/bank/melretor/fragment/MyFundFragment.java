/*
 * Shows the user's holdings on two pager pages, the MyFundItemExtFragment list first and the
 * MyFundItemFragment list second, with a switch choosing which one is shown. The switch drives the
 * pager, and the page-selected callback sets mFundType and the current page. notifyFundTypeChange
 * then tells that page to load its list, and the page answers through dataArrived, which shows the
 * fund-manager button only when there are entries. The first load waits until the page has drawn,
 * resume and network reconnect reload the current page, and the root view is kept and reused when
 * the view is recreated.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.melretor.activity.FundManagerActivity;
import com.evtanix.android.bank.manager.FundInfo;
import com.evtanix.android.bank.widget.Switch;
import com.evtanix.android.fundtrade.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfigUtils;
import unnamed.DrawObserver;
import unnamed.ResourceIds;
import unnamed.StatisticsTracker;
import unnamed.UserInfoUtil;

/**
 * 我的基金
 */
public class MyFundFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ConnectionChangeReceiver.NetWorkConnectListener {

    private ImageView mManagerBtn = null; // 底层登录状态下的管理按钮
    private ImageView mSearchBtn = null; // 搜索按钮
    private ImageView mBankBtn = null; // 左侧返回按钮
    private ImageView mSDKManagerBtn = null; // SDK版底层登录状态下的管理控件

    /**
     * Inflated once and reused: later onCreateView calls detach it from its old parent and return
     * it, so the pager and its pages are built only once per fragment instance.
     */
    private View rootView = null;
    private CustomViewPager mViewPager = null;
    /**
     * Holds the two page fragments in pager order; the adapter serves these same instances, so
     * mCurrentFragment taken from this list is the page the pager shows.
     */
    private List<Fragment> mViewList = new ArrayList<Fragment>();
    private MyFundBaseFragment mCurrentFragment = null;
    private ViewPagerAdapter mViewPagerAdapter = null;
    /**
     * 0 while the switch is off and 1 while it is on; passed to the pages and to the fund manager
     * screen.
     */
    private int mFundType = 0;
    /**
     * True until the first page load has started after drawing; notifyFundTypeChange reads it to
     * defer that first load and clears it once the load begins.
     */
    private boolean isMyFundFirstDrawUI = true;

    private Switch mSwitch = null;
    private static final String TAG = "MyFundFragment";

    public interface OnRequestMyFundListDataArriveListener {
        /**
         * hasData true 有数据，否则没有数据
         *
         * @param hasData true 有数据，否则没有数据
         */
        void dataArrived(boolean hasData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so network callbacks reach this fragment for
        // its whole lifetime, including while its view is gone.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    @Override
    public void onDestroy() {
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached root is removed from the container it was
        // last added to before it is returned again.
        if (rootView != null) {
            ViewGroup vp = (ViewGroup) rootView.getParent();
            if (vp != null) {
                vp.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(ResourceIds.layout.my_fund, container, false);
        mManagerBtn = (ImageView) rootView.findViewById(ResourceIds.id.my_fund_manager_btn);
        mSearchBtn = (ImageView) rootView.findViewById(ResourceIds.id.my_fund_search_btn);
        mSwitch = (Switch) rootView.findViewById(ResourceIds.id.my_fund_switch);
        mViewPager = (CustomViewPager) rootView.findViewById(ResourceIds.id.myfund_content_pager);
        mBankBtn = (ImageView) rootView.findViewById(ResourceIds.id.left_btn);
        mSDKManagerBtn = (ImageView) rootView.findViewById(ResourceIds.id.my_fund_sdk_manager_btn);
        // Both manager buttons start hidden; refreshMyFundSettingBtnUI shows one once a page
        // reports data.
        mManagerBtn.setVisibility(View.GONE);
        mSDKManagerBtn.setVisibility(View.GONE);
        mManagerBtn.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mSDKManagerBtn.setOnClickListener(this);
        mBankBtn.setOnClickListener(this);
        mSwitch.setOnCheckedChangeListener(this);
        initViewPager();
        // 加载用户信息
        UserInfoUtil.notifyActivity(Integer.valueOf(0), getActivity());
        // The back button is shown only in the SDK build, where goBack always finishes the
        // activity.
        if (ConfigUtils.isSdkVersion()) {
            mBankBtn.setVisibility(View.VISIBLE);
        } else {
            mBankBtn.setVisibility(View.GONE);
        }
        return rootView;
    }

    private void initViewPager() {
        MyFundItemExtFragment frag1 = new MyFundItemExtFragment();// 场外基金
        // Both pages share one listener, so whichever page reports its data decides the manager
        // button's visibility.
        OnRequestMyFundListDataArriveListener caller = new OnRequestMyFundListDataArriveListener() {
            @Override
            public void dataArrived(boolean hasData) {
                refreshMyFundSettingBtnUI(hasData);
            }
        };
        frag1.setOnRequestMyFundListListener(caller);
        mViewList.add(frag1);
        MyFundItemFragment frag2 = new MyFundItemFragment();// 场内基金
        frag2.setOnRequestMyFundListListener(caller);
        mViewList.add(frag2);
        mViewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), mViewList);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        // The starting page comes from the local fund table. isNormalFundExistDB is false only
        // when there are no fundType 0 rows but some fundType 1 rows, and only then is the switch
        // turned on for the second page.
        if (isMyFundFirstDrawUI) {
            mSwitch.setChecked(!isNormalFundExistDB());
        }
        //default first page
        mCurrentFragment = (MyFundBaseFragment) mViewList.get(mViewPager.getCurrentItem());
    }

    private void goBack() {
        if (ConfigUtils.isSdkVersion()) {
            getActivity().finish();
        } else {
            // Outside the SDK build the activity closes only when nothing is left on the back
            // stack; otherwise the previous entry is popped.
            if ((getFragmentManager().getBackStackEntryCount() == 0)) {
                getActivity().finish();
            } else {
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.popBackStack();
            }
        }

    }

    /**
     * 根据请求的我的基金列表数据是否存在，刷新基金管理按钮的显示隐藏。<br/>
     * 存在则显示，否则隐藏。
     *
     * @param hasData true 有数据，否则没有数据
     */
    private void refreshMyFundSettingBtnUI(boolean hasData) {
        if (ConfigUtils.isSdkVersion()) {
            mSDKManagerBtn.setVisibility(hasData ? View.VISIBLE : View.GONE);
        } else {
            mManagerBtn.setVisibility(hasData ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the current page's list fresh after returning from the
        // fund manager screen this fragment opens.
        notifyFundTypeChange(mFundType);
    }

    @Override
    public void onPause() {
        setPageTag("p_myfundlist");
        super.onPause();
    }

    // -----------pagerChangeInterface-------------------------------------
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The fund type comes from the switch, not from the page position, so the two must stay in
        // step through onCheckedChanged.
        changListForSwitch(mSwitch.isChecked());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == ResourceIds.id.my_fund_manager_btn || viewId == ResourceIds.id.my_fund_sdk_manager_btn) {
            StatisticsTracker.trackEvent(getActivity(), "931");
            gotoFundManager(mFundType);
        } else if (viewId == ResourceIds.id.my_fund_search_btn) {
            UserInfoUtil.openSearch(getActivity());
        } else if (viewId == ResourceIds.id.left_btn) {
            goBack();
        }
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return true;
    }

    // ------------switchChangeInterface-----------------------------------
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean in) {
        // Example: turning the switch on selects page 1, the MyFundItemFragment list; turning it
        // off selects page 0.
        int position = in ? 1 : 0;
        mViewPager.setCurrentItem(position);

    }

    private void gotoFundManager(int index) {
        // Uses the page currently shown; with an empty or missing list the tap is only logged and
        // no screen opens.
        List<FundInfo> fundList = mCurrentFragment.getMyFundList();
        if (fundList != null && fundList.size() > 0) {
            Intent intent = new Intent(getActivity(), FundManagerActivity.class);
            intent.putExtra("fundType", index);
            startActivity(intent);
        } else {
            Log.d(TAG, "go to fund Manager,but list is null");
        }
    }

    // ------------change list for 市场--------------------------------------
    private void changListForSwitch(boolean in) {
        mFundType = in ? 1 : 0;
        mCurrentFragment = (MyFundBaseFragment) mViewList.get(mViewPager.getCurrentItem());
        notifyFundTypeChange(mFundType);
    }

    private void notifyFundTypeChange(final int fundType) {
        // The buttons are hidden before each load and return only through dataArrived, so a page
        // with no entries leaves them hidden.
        mManagerBtn.setVisibility(View.GONE);
        mSDKManagerBtn.setVisibility(View.GONE);
        if (isMyFundFirstDrawUI) {
            mCurrentFragment.setObserver(new DrawObserver() {
                @Override
                public void onDrawFinished() {
                    // The page's views are made while the pager measures: the list loads once
                    // that pass is over, so that the manager button it shows gets laid out.
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again inside the posted task so that, if several loads were
                            // scheduled before the first draw, only the first one to run starts a
                            // load and clears the flag.
                            if (isMyFundFirstDrawUI) {
                                mCurrentFragment.notifyFundTypeChange(fundType);
                                isMyFundFirstDrawUI = false;
                            }
                        }
                    });
                }
            });
        } else {
            mCurrentFragment.notifyFundTypeChange(fundType);
        }
    }

    private boolean isNormalFundExistDB() {
        // Row checks run in order: any fundType 0 row returns true, otherwise any fundType 1 row
        // returns false, otherwise true. An empty table therefore leaves the switch off.
        if (MiddleProxy.fundDataBase.checFundInfokExistDB(getContext(), "financing", "fundType='0'")) {
            return true;
        }
        if (MiddleProxy.fundDataBase.checFundInfokExistDB(getContext(), "financing", "fundType='1'")) {
            return false;
        }
        return true;
    }

    /**
     * Serves the shared mViewList; as a state adapter it may drop the saved state of pages that
     * leave the screen, while the list keeps the instances.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments = null;

        public ViewPagerAdapter(FragmentManager fm, List<Fragment> fs) {
            super(fm);
            this.fragments = fs;
        }

        @Override
        public Fragment getItem(int position) {
            if (position > getCount()) {
                return null;
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return fragments == null ? 0 : fragments.size();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mViewPager != null) {
            // Removes the page views from the pager, which lives on inside the cached rootView
            // after this view is destroyed.
            mViewPager.removeAllViews();
        }
    }

    @Override
    public void onNetworkConnected() {
        // Reloads the current page when the network returns, but only while the fragment is
        // attached, since the callback can arrive at any point in its lifetime.
        if (isAdded()) {
            notifyFundTypeChange(mFundType);
        }
    }

    @Override
    public void onNetWorkDisConnedted() {

    }
}
