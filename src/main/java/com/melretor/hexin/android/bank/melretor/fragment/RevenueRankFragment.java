/*
 * Shows a fund ranking screen made of eight pager pages, one per fund type in FUND_TYPES, each a
 * RevenueRankViewPagerItem that loads its rows from a URL built by getRequestUrl. The five period
 * radio buttons, the two tappable column headers and the sliding filter menu all end in order or
 * reloadPage on mCurrentFragment, the page now shown. getRequestUrl also stores key, sort, ifbuy
 * and orgid in fields, so later reloads after a period change, a reconnect or a filter confirm
 * reuse the last choices. Switching tabs relabels the period buttons and headers for the new type,
 * clears the company filter and re-checks a button, and that check sends the new request.
 * mDateType is static, so its value is shared by every instance of this class.
 */
package com.melretor.hexin.android.bank.melretor.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.bank.melretor.activity.FundSearchActivity;
import com.melretor.hexin.android.bank.melretor.activity.RevenueRankActivity;
import com.melretor.hexin.android.bank.widget.RevenueRankViewPagerItem;
import com.melretor.hexin.android.bank.widget.TabPageIndicator;
import com.melretor.hexin.android.manager.FundCompany;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.RequestInfo;
import unnamed.StringUtils2;

/**
 * 排行榜基金
 */
public class RevenueRankFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener,
        ConnectionChangeReceiver.NetWorkConnectListener,
        SlidingMenuFragment.SlidingMenuConfirmListener {
    /**
     * Request type per tab: entry i is sent as type= for pager position i. Entry 1 ("hbx") gets
     * its own period keys, button labels and headers throughout.
     */
    private static final String[] FUND_TYPES = new String[] { "all", "hbx", "gpx",
            "zsx", "zqx", "hhx", "bbx", "QDII" };

    private static final String FUND_CAN_BUY_SALE = "1";

    private static final String FUND_CAN_BUY_ALL = "0";

    /**
     * getRequestUrl substitutes this when ifbuy is empty, and resetSlidingMenu shows the filter
     * mark only while ifbuy equals it.
     */
    private static final String FUND_BUY_DEFALUT = "1";

    private RevenueRankActivity mActivity = null;
    /** 基金分类的item名称 */
    private String[] tabTitles = null;
    /** 返回按钮 */
    private ImageView mBackBtn = null;
    /** 搜索按钮 */
    private ImageView mSearchBtn = null;
    /** 筛选按钮 */
    private TextView mFilterBtn = null;
    /** viewpager适配器 */
    private FragmentStatePagerAdapter pagerAdapter = null;
    /** tab按钮 */
    private TabPageIndicator mTabPageIndicator = null;
    /** viewpager */
    private ViewPager mViewPager = null;

    /**
     * Holds the eight pages built by initViewPager, in FUND_TYPES order. The adapter and
     * onPageSelected index it by pager position.
     */
    private List mViewList = new ArrayList();

    /**
     * fragment
     */
    public RevenueRankViewPagerItem mCurrentFragment = null;

    /**
     * While true, order hands a RequestInfo to loadFromRequest. Once false, order calls reloadPage
     * and relabels the date header instead.
     */
    public boolean isFirstDrawUI = true;

    /**
     * 头部第一个的text
     */
    private TextView mNetText = null;

    /**
     * 头部第二个日的text
     */
    private TextView mDateText = null;

    /**
     * 排名参数
     */
    public static String mDateType = "rate";

    /**
     * Its checked-change callback sends every period-based request through dealWithChecked.
     */
    private RadioGroup mRadioGroup = null;

    /** 排名天 */
    private RadioButton mDayBtn = null;
    /** 排名月 */
    private RadioButton mMonthBtn = null;
    /** 排名季度 */
    private RadioButton mTmonthBtn = null;
    /** 排名年 */
    private RadioButton mYearBtn = null;
    /** 排名今年 */
    private RadioButton mNowYearBtn = null;
    /** 筛选标签 */
    private ImageView mFilterFlag = null;

    /**
     * Click counters whose parity picks the direction: odd sorts desc and even sorts asc. Clicking
     * one column resets the other counter to 0, so the other column's next click gives 1 and sorts
     * desc.
     */
    private int mLeftOrderCount = 0;

    /**
     * Starts at 1 to match the initial desc date sort, so the first date-header click makes it 2
     * and sorts asc.
     */
    private int mRightOrderCount = 1;

    /**
     * 0 when the date column was sorted last and 1 when the net column was. dealWithChecked passes
     * it to orderByTab, so a period change keeps sorting the same column.
     */
    private int orderParamFlag = 0;

    /**
     * Pager position of the shown tab. notifyTitleSelected reads it as the previous tab before
     * overwriting it.
     */
    private int mActionPosition = 0;
    /** 基金分类 */
    public String mType = null;
    /**
     * 排序
     */
    private String key = "nowyear";

    /**
     * 排序
     */
    private String order = "desc";

    /**
     * Last filter values sent. getRequestUrl writes both, notifyTitleSelected clears only orgid,
     * and initFileCase sets ifbuy to "1".
     */
    private String ifbuy = "";

    private String orgid = "";

    /**
     * Last period button picked on a tab other than FUND_TYPES[1]. It is restored when moving to
     * such a tab, so that tab's fixed day choice never overwrites it.
     */
    private int mCheckedId = R.id.radio_has_nowyear;

    /**
     * fragment创建
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers on the shared receiver and on the static sliding-menu hook, so reconnects and
        // filter confirmations reach this instance.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
        SlidingMenuFragment.setSlidingMenuConfirmListener(this);
        // The cast requires the host to be a RevenueRankActivity. filterFund, ignoreView and
        // confirmSlidingMenu use its sliding menu.
        mActivity = (RevenueRankActivity) getActivity();
        tabTitles = getActivity().getResources().getStringArray(
                R.array.rank_tab_titles);
    }

    /**
     * fragment页面
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mRootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.tydmap_fundranking, container, false);
        mBackBtn = (ImageView) mRootView.findViewById(R.id.back_icon_id);
        mSearchBtn = (ImageView) mRootView.findViewById(R.id.search_icon_id);
        mFilterBtn = (TextView) mRootView.findViewById(R.id.filter_with_text);
        mTabPageIndicator = (TabPageIndicator) mRootView
                .findViewById(R.id.tab_with_gridview);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.id_stickynavlayout_viewpager);
        mNetText = (TextView) mRootView.findViewById(R.id.SortId);
        mDateText = (TextView) mRootView.findViewById(R.id.sortByDate);

        mRadioGroup = (RadioGroup) mRootView.findViewById(R.id.radio_date);
        mDayBtn = (RadioButton) mRootView.findViewById(R.id.radio_has_today);
        mMonthBtn = (RadioButton) mRootView
                .findViewById(R.id.radio_has_tradeday);
        mTmonthBtn = (RadioButton) mRootView
                .findViewById(R.id.radio_has_tmonth);
        mYearBtn = (RadioButton) mRootView.findViewById(R.id.radio_has_year);
        mNowYearBtn = (RadioButton) mRootView.findViewById(R.id.radio_has_nowyear);

        mFilterFlag = (ImageView) mRootView.findViewById(R.id.filter_without_text);
        // Starts on the first tab, which matches mCurrentFragment set below.
        mType = FUND_TYPES[0];
        postEvent("1011");
        mBackBtn.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mFilterBtn.setOnClickListener(this);
        mNetText.setOnClickListener(this);
        mDateText.setOnClickListener(this);
        // Pages must exist before the adapter is set, because getItem reads mViewList.
        initViewPager();
        pagerAdapter = new RevenueRankTabAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mTabPageIndicator.setViewPager(mViewPager);
        // The listener goes on the indicator, so onPageSelected fires through it.
        mTabPageIndicator.setOnPageChangeListener(this);
        mCurrentFragment = (RevenueRankViewPagerItem) mViewList.get(0);
        // Adds the tab strip and pager to the sliding menu's ignored views, so touches on them are
        // not taken by the menu.
        ignoreView(mTabPageIndicator);
        ignoreView(mViewPager);
        // The listener is attached before the now-year button is checked, so that check, if it
        // changes state, runs dealWithChecked and sends the first request. With type all and date
        // flag 0, it orders desc by nowyear, and getRequestUrl turns the empty ifbuy into "1".
        mRadioGroup.setOnCheckedChangeListener(this);
        mNowYearBtn.setChecked(true);
        // Runs after the first request. It shows the filter mark and keeps ifbuy at "1", the value
        // that request already stored.
        initFileCase();
        return mRootView;
    }

    /**
     * Serves the pre-built pages, with titles from rank_tab_titles. That array must have no more
     * entries than FUND_TYPES, or getItem would read past mViewList.
     */
    class RevenueRankTabAdapter extends FragmentStatePagerAdapter {

        public RevenueRankTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) mViewList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the pager, the page list and the tab views so they are not held after the view
        // is gone. Each is nulled once cleared.
        if (mViewPager != null) {
            mViewPager.removeAllViews();
            mViewPager = null;
        }
        if (mViewList != null) {
            mViewList.clear();
            mViewList = null;
        }
        if (mTabPageIndicator != null) {
            mTabPageIndicator.removeAllTabView();
            mTabPageIndicator.removeAllViews();
            mTabPageIndicator = null;
        }
    }

    /**
     * 初始化TabPageIndicator和Viewpager
     */
    private void initViewPager() {
        // Creates one page per FUND_TYPES entry. The pages get their requests later from order and
        // reloadPage.
        RevenueRankViewPagerItem viewPagerItem = null;
        for (int i = 0; i < FUND_TYPES.length; i++) {
            viewPagerItem = new RevenueRankViewPagerItem();
            mViewList.add(viewPagerItem);
        }
    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first. Ids not listed below do nothing here.
        super.onClick(view);
        switch (view.getId()) {
        case R.id.back_icon_id:
            getActivity().onBackPressed();
            break;
        case R.id.search_icon_id:
            gotoSearch();
            break;
        case R.id.SortId:
            orderByLeft();
            break;
        case R.id.sortByDate:
            orderByDate();
            break;
        case R.id.filter_with_text:
            filterFund();
            break;
        default:
            break;
        }
    }

    /**
     * Sorts by latest net value. The first click after a date sort makes the count 1 and sorts
     * desc with a down arrow, and the next click makes it 2 and sorts asc with an up arrow. The
     * date header loses its arrow.
     */
    private void orderByLeft() {
        orderParamFlag = 1;
        mLeftOrderCount++;
        mRightOrderCount = 0;
        Drawable ic_arrow_down = getResources().getDrawable(R.drawable.index_arrow_down);
        Drawable ic_arrow_up = getResources().getDrawable(R.drawable.index_arrow_up);
        // setCompoundDrawables draws nothing without bounds, so each arrow first gets its minimum
        // size as bounds.
        ic_arrow_down.setBounds(0, 0, ic_arrow_down.getMinimumWidth(),
                ic_arrow_down.getMinimumHeight());
        ic_arrow_up.setBounds(0, 0, ic_arrow_up.getMinimumWidth(),
                ic_arrow_up.getMinimumHeight());
        mDateText.setCompoundDrawables(null, null, null, null);
        if (mLeftOrderCount % 2 == 0) {
            mNetText.setCompoundDrawables(null, null, ic_arrow_up, null);
            order("asc", "net");
        } else {
            mNetText.setCompoundDrawables(null, null, ic_arrow_down, null);
            order("desc", "net");
        }
    }

    /**
     * Sorts by the period key in mDateType with the same parity rule, and clears the net header's
     * arrow.
     */
    private void orderByDate() {
        orderParamFlag = 0;
        mRightOrderCount++;
        mLeftOrderCount = 0;
        Drawable ic_arrow_down = getResources().getDrawable(R.drawable.index_arrow_down);
        Drawable ic_arrow_up = getResources().getDrawable(R.drawable.index_arrow_up);
        ic_arrow_down.setBounds(0, 0, ic_arrow_down.getMinimumWidth(),
                ic_arrow_down.getMinimumHeight());
        ic_arrow_up.setBounds(0, 0, ic_arrow_up.getMinimumWidth(),
                ic_arrow_up.getMinimumHeight());
        mNetText.setCompoundDrawables(null, null, null, null);
        if (mRightOrderCount % 2 == 0) {
            mDateText.setCompoundDrawables(null, null, ic_arrow_up, null);
            order("asc", mDateType);
        } else {
            mDateText.setCompoundDrawables(null, null, ic_arrow_down, null);
            order("desc", mDateType);
        }
    }

    /**
     * @param orderKey 排序方式(asc/desc)
     * @param type 排序关键字
     */
    private void order(String orderKey, String type) {
        // Builds the page-1 URL. As a side effect, it stores type as key and orderKey as order for
        // later reloads.
        String finalUri = getRequestUrl(type, orderKey, ifbuy, orgid);
        if (isFirstDrawUI) { // 暂时缓存
            mCurrentFragment.loadFromRequest(new RequestInfo(this, finalUri));
        } else {
            // Reloads from page 1 and then syncs the date header label with mDateType.
            mCurrentFragment.reloadPage(finalUri, 1);
            // 更换当前每日净值要统计的Name
            changeTitleName(mDateType);
        }
    }

    /**
     * 涨跌幅排序
     *
     * @param orderKey
     *            排序关键字
     * @param LeftOrRight
     *            0按日期列排序, 否则按净值列排序
     */
    private void orderByTab(String orderKey, int LeftOrRight) {
        // Reuses the last direction stored in order; only the column follows the flag.
        if (LeftOrRight == 0) {
            order(order, orderKey);
        } else {
            order(order, "net");
        }
    }

    private void gotoSearch() {
        startActivity(new Intent(getActivity(),
                FundSearchActivity.class));
    }

    private void filterFund() {
        // Opens the filter menu. Its confirm comes back through confirmSlidingMenu.
        if (mActivity != null) {
            if (mActivity.getSlidingMenu() != null) {
                mActivity.getSlidingMenu().showMenu();
            }
        }
    }

    /**
     * 获取请求的url
     *
     * @param key
     *            排序关键字
     * @param sort
     *            排序
     * @param ifbuy
     *            是否仅可购买
     * @param orgid
     *            基金公司id, 逗号分隔
     * @return 请求的url, 页码以%s占位
     */
    private String getRequestUrl(String key, String sort, String ifbuy,
            String orgid) {
        String url;
        // An empty ifbuy falls back to "1". The values are then saved, so a later request built
        // from the fields repeats them.
        if ("".equals(ifbuy)) {
            ifbuy = FUND_BUY_DEFALUT;
        }
        this.ifbuy = ifbuy;
        this.orgid = orgid;
        this.key = key;
        this.order = sort;
        // Example: type all, key nowyear, sort desc, ifbuy 1 and empty orgid give
        // "?type=all&page=%s&count=<load count>&key=nowyear&sort=desc&ifbuy=1&orgid=" after the
        // base path. The page number fills %s later.
        url = StringUtils2.buildUrl("/interface/Net/minfo/")
                + "?type=" + mType + "&page=%s"
                + "&count="
                + getString(R.string.revenue_rank_fund_load_count)
                + "&key=" + key + "&sort=" + sort + "&ifbuy=" + ifbuy + "&orgid="
                + orgid;
        return url;
    }

    @Override
    public void onCheckedChanged(RadioGroup arg0, int checkedId) {
        dealWithChecked(checkedId);
    }

    /**
     * 记录用户最后选择的有关日的checkId
     *
     * @param checkedId
     */
    private void dealWithChecked(int checkedId) {
        // Every button is recoloured first, so the colours follow the group even for id -1 from
        // clearCheck. That id matches no branch below and sends no request.
        setCheckedTextColor(mDayBtn, mDayBtn.isChecked());
        setCheckedTextColor(mMonthBtn, mMonthBtn.isChecked());
        setCheckedTextColor(mTmonthBtn, mTmonthBtn.isChecked());
        setCheckedTextColor(mYearBtn, mYearBtn.isChecked());
        setCheckedTextColor(mNowYearBtn, mNowYearBtn.isChecked());
        // Each branch posts its event and then acts only if its button is still checked. On
        // FUND_TYPES[1] the five buttons map to totalnet, week, month, tmonth and year; elsewhere
        // they map to rate, month, tmonth, year and nowyear, matching the labels from
        // changeTabWithFundType.
        if (checkedId == R.id.radio_has_today) {
            UmsAgent.onEvent(getActivity(), "1023");
            if (mDayBtn.isChecked()) {
                if (!FUND_TYPES[1].equals(mType)) {
                    mDateType = "rate";
                } else {
                    mDateType = "totalnet";
                }
                // Requests with the last direction on whichever column was sorted last.
                orderByTab(mDateType, orderParamFlag);
                // The choice is remembered only outside FUND_TYPES[1], whose tab always starts on
                // this button.
                if (!FUND_TYPES[1].equals(mType) && checkedId != -1) {
                    mCheckedId = checkedId;
                }
            }
        } else if (checkedId == R.id.radio_has_tradeday) {
            UmsAgent.onEvent(getActivity(), "1020");
            if (mMonthBtn.isChecked()) {
                if (!FUND_TYPES[1].equals(mType)) {
                    mDateType = "month";
                } else {
                    mDateType = "week";
                }
                orderByTab(mDateType, orderParamFlag);
                if (!FUND_TYPES[1].equals(mType) && checkedId != -1) {
                    mCheckedId = checkedId;
                }
            }
        } else if (checkedId == R.id.radio_has_tmonth) {
            UmsAgent.onEvent(getActivity(), "1021");
            if (mTmonthBtn.isChecked()) {
                if (!FUND_TYPES[1].equals(mType)) {
                    mDateType = "tmonth";
                } else {
                    mDateType = "month";
                }
                orderByTab(mDateType, orderParamFlag);
                if (!FUND_TYPES[1].equals(mType) && checkedId != -1) {
                    mCheckedId = checkedId;
                }
            }
        } else if (checkedId == R.id.radio_has_year) {
            UmsAgent.onEvent(getActivity(), "1022");
            if (mYearBtn.isChecked()) {
                if (!FUND_TYPES[1].equals(mType)) {
                    mDateType = "year";
                } else {
                    mDateType = "tmonth";
                }
                orderByTab(mDateType, orderParamFlag);
                if (!FUND_TYPES[1].equals(mType) && checkedId != -1) {
                    mCheckedId = checkedId;
                }
            }
        } else if (checkedId == R.id.radio_has_nowyear) {
            UmsAgent.onEvent(getActivity(), "1019");
            if (mNowYearBtn.isChecked()) {
                if (!FUND_TYPES[1].equals(mType)) {
                    mDateType = "nowyear";
                } else {
                    mDateType = "year";
                }
                orderByTab(mDateType, orderParamFlag);
                if (!FUND_TYPES[1].equals(mType) && checkedId != -1) {
                    mCheckedId = checkedId;
                }
            }
        }
    }

    /**
     * 设置文字颜色
     *
     * @param view
     * @param isChecked
     */
    private void setCheckedTextColor(RadioButton view, boolean isChecked) {
        // Checked buttons get one fixed colour and unchecked buttons another.
        if (isChecked) {
            view.setTextColor(-2);
        } else {
            view.setTextColor(-10132110);
        }
    }

    /**
     * 网络连接
     */
    @Override
    public void onNetworkConnected() {
        // Acts only when the fragment is attached and the visible page has no rows. It then
        // reloads page 1 with the stored key, order and filters, so a page that has rows is left
        // as it is.
        if (isAdded()) {
            List revenueRanks = mCurrentFragment.getRevenueRanks();
            if (revenueRanks == null || revenueRanks.size() == 0) {
                mCurrentFragment.reloadPage(
                        getRequestUrl(key, order, ifbuy, orgid),
                        1);
            }
        }
    }

    /**
     * 网络中断
     */
    @Override
    public void onNetWorkDisConnedted() {
    }

    /**
     * 更换当前每日净值要统计的Name
     *
     * @param mType
     */
    private void changeTitleName(String mType) {
        // Keys other than these seven leave the label unchanged. The parameter is the period key,
        // not the fund-type field it shadows.
        if (isAdded()) {
            if (mType.equals("rate")) {
                mDateText.setText("日涨幅");
            } else if (mType.equals("week")) {
                mDateText.setText("周涨幅");
            } else if (mType.equals("month")) {
                mDateText.setText("月涨幅");
            } else if (mType.equals("tmonth")) {
                mDateText.setText("季涨幅");
            } else if (mType.equals("year")) {
                mDateText.setText("年涨幅");
            } else if (mType.equals("nowyear")) {
                mDateText.setText("今年涨幅");
            } else if (mType.equals("totalnet")) {
                mDateText.setText("七日年化");
            }
        }
    }

    private void initFileCase() {
        // Default filter state: ifbuy "1", with the filter mark shown.
        mFilterFlag.setVisibility(View.VISIBLE);
        ifbuy = "1";
    }

    private void ignoreView(View view) {
        // Requires the activity's sliding menu to exist when the view is created.
        mActivity.getSlidingMenu().addIgnoredView(view);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Points at the new page first, because the re-check at the end of notifyTitleSelected
        // sends its request to mCurrentFragment.
        mCurrentFragment = (RevenueRankViewPagerItem) mViewList.get(arg0);
        notifyTitleSelected(arg0);
    }

    private void notifyTitleSelected(int currentPosition) {
        // Events go out before mActionPosition changes. The new tab's event uses position + 1, and
        // the duration report uses the tab being left.
        postActionBarEvent(currentPosition + 1);
        postActionBarDurtion(mActionPosition);
        resetSlidingMenu();
        mActionPosition = currentPosition;
        // mType must change before the re-check below, because dealWithChecked reads it to pick
        // the period key.
        mType = FUND_TYPES[mActionPosition];
        // The company filter is cleared on every tab change, while the buyable flag is kept.
        orgid = "";
        changeTabWithFundType(mType);
        changeTitleWithFundType(mType);
        changeRequestKeyWithFundType(mType);

        // Clearing first makes the following setChecked a real change, even for the same button,
        // so a request for the new tab always follows.
        mRadioGroup.clearCheck();
        if (FUND_TYPES[1].equals(mType)) {
            mDayBtn.setChecked(true);
        } else {
            setCheckedFromCheckId(mCheckedId);
        }
    }

    private void resetSlidingMenu() {
        // Shows the filter mark only while ifbuy is at its default. It then lets the menu reset
        // itself if a reset listener is registered.
        if (FUND_BUY_DEFALUT.equals(ifbuy)) {
            mFilterFlag.setVisibility(View.VISIBLE);
        } else {
            mFilterFlag.setVisibility(View.GONE);
        }
        if (SlidingMenuFragment.slidingMenuResetListener != null) {
            SlidingMenuFragment.slidingMenuResetListener.resetSlidingMenu();
        }
    }

    /**
     * Ids other than the five period buttons check nothing.
     */
    private void setCheckedFromCheckId(int checkId) {
        if (checkId == R.id.radio_has_today) {
            mDayBtn.setChecked(true);
        } else if (checkId == R.id.radio_has_tradeday) {
            mMonthBtn.setChecked(true);
        } else if (checkId == R.id.radio_has_tmonth) {
            mTmonthBtn.setChecked(true);
        } else if (checkId == R.id.radio_has_year) {
            mYearBtn.setChecked(true);
        } else if (checkId == R.id.radio_has_nowyear) {
            mNowYearBtn.setChecked(true);
        }
    }

    private void changeTabWithFundType(String fundType) {
        // FUND_TYPES[1] shifts the labels so they line up with its period keys in dealWithChecked.
        if (FUND_TYPES[1].equals(fundType)) {
            mDayBtn.setText("年化");
            mMonthBtn.setText("周");
            mTmonthBtn.setText("月");
            mYearBtn.setText("季");
            mNowYearBtn.setText("年");
        } else {
            mDayBtn.setText("日");
            mMonthBtn.setText("月");
            mTmonthBtn.setText("季");
            mYearBtn.setText("年");
            mNowYearBtn.setText("今年");
        }
    }

    private void changeTitleWithFundType(String fundType) {
        // Also resets mDateType to the tab's first period key. The re-check in notifyTitleSelected
        // then overwrites it with the chosen button's key.
        if (isAdded()) {
            if (FUND_TYPES[1].equals(fundType)) {
                mDateType = "totalnet";
                mNetText.setText("万份收益");
                mDateText.setText("七日年化");
            } else {
                mDateType = "rate";
                mNetText.setText("最新净值");
                mDateText.setText("日涨幅");
            }
        }
    }

    private void changeRequestKeyWithFundType(String fundType) {
        // Keeps key valid for the new type: a totalnet or rate key becomes totalnet on
        // FUND_TYPES[1] and rate elsewhere, net stays net, and other period keys are kept. For
        // example, totalnet moving to the all tab becomes rate.
        if (key.contains("totalnet") || key.contains("rate")) {
            if (FUND_TYPES[1].equals(fundType)) {
                key = "totalnet";
            } else {
                key = "rate";
            }
        } else if (key.contains("net")) {
            key = "net";
        }
    }

    /**
     * Closes the menu, then reloads page 1 of the shown tab with the chosen filters. getRequestUrl
     * stores those filters for later requests.
     */
    @Override
    public void confirmSlidingMenu(boolean sizeFlag, List list) {
        if (mActivity != null) {
            if (mActivity.getSlidingMenu() != null) {
                mActivity.getSlidingMenu().showContent();
            }
        }
        // The mark hides only when sizeFlag is false and no company is chosen.
        if (!sizeFlag && (list == null || list.size() == 0)) {
            mFilterFlag.setVisibility(View.GONE);
        } else {
            mFilterFlag.setVisibility(View.VISIBLE);
        }
        String buyFlag = "1";
        String orgidStr = "";
        // sizeFlag true sends ifbuy 1 and false sends 0. Either value is non-empty, so the
        // fallback in getRequestUrl does not apply.
        if (!sizeFlag) {
            buyFlag = "0";
        }
        if (list != null && list.size() > 0) {
            Iterator iterator = list.iterator();
            String orgid = "";
            while (iterator.hasNext()) {
                FundCompany fundCompany = (FundCompany) iterator.next();
                orgid = orgid + fundCompany.getOrgid() + ",";
            }
            // Drops the trailing comma: orgids 12 and 34 build "12,34," and then "12,34".
            orgidStr = orgid.substring(0, orgid.lastIndexOf(","));
        }
        mCurrentFragment.reloadPage(
                getRequestUrl(key, order, buyFlag, orgidStr),
                1);
    }

    /**
     * Ids 1 to 8 post 1011 to 1018, where the id is the tab position plus one. The first tab's
     * event is also posted in onCreateView.
     */
    private void postActionBarEvent(int id) {
        switch (id) {
        case 1:
            postEvent("1011");
            break;
        case 2:
            postEvent("1012");
            break;
        case 3:
            postEvent("1013");
            break;
        case 4:
            postEvent("1014");
            break;
        case 5:
            postEvent("1015");
            break;
        case 6:
            postEvent("1016");
            break;
        case 7:
            postEvent("1017");
            break;
        case 8:
            postEvent("1018");
            break;
        default:
            break;
        }
    }

    private void postActionBarDurtion(int id) {
        // Reports the tab being left under tag 1020 with its position minus one, so position 3
        // sends "2". It then calls UmsAgent.onResume.
        postPauseInfo(getActivity(), "1020", (id - 1) + "");
        UmsAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        // Uses the same tag and position-minus-one form as postActionBarDurtion, and sets both
        // before super.onPause().
        setPageTag("1020");
        setPageUri((mActionPosition - 1) + "");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only a page that already has rows. An empty page waits for a request or a
        // reconnect.
        if (mCurrentFragment != null) {
            if (mCurrentFragment.getRevenueRanks() != null) {
                if (mCurrentFragment.getRevenueRanks().size() > 0) {
                    mCurrentFragment.refreshList();
                }
            }
        }
    }
}
