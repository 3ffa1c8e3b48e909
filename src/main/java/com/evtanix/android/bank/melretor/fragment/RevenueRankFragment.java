/*
 * Shows a fund ranking screen with one pager page per fund type and a row of period buttons, and
 * reloads the visible page whenever the type, period, sort column, sort direction or filter
 * changes. Checking a period button calls dealWithChecked, which chooses a period key and goes
 * through orderByTab and order to getRequestUrl, then asks the current page to reload. The class
 * fields key, order, orgid and ifbuy hold the last request's parameters, so later reloads from the
 * filter menu or a reconnect reuse them. The "hbx" type maps the same buttons to different period
 * keys and keeps its own remembered selection. Period choices are saved to preferences as button
 * indexes.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.melretor.activity.FundSearchActivity;
import com.evtanix.android.bank.melretor.activity.RevenueRankActivity;
import com.evtanix.android.bank.manager.FundCompany;
import com.evtanix.android.bank.manager.FundDescFactory;
import com.evtanix.android.bank.manager.RevenueRank;
import com.evtanix.android.bank.widget.RevenueRankViewPagerItem;
import com.evtanix.android.bank.widget.TabPageIndicator;
import com.evtanix.fund.file.MelretorSPConfig;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.DrawObserver;
import unnamed.MelretorUtil;
import unnamed.R;
import unnamed.StatisticsTracker;

/**
 * 收益排行fragment
 */
public class RevenueRankFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener,
        ConnectionChangeReceiver.NetWorkConnectListener,
        SlidingMenuFragment.SlidingMenuConfirmListener {
    /**
     * Pager position i shows fund type FUND_TYPES[i], so the order here must match the pages built
     * in initViewPager and the titles in the adapter.
     */
    private static final String[] FUND_TYPES = new String[]{"all", "hbx",
            "gpx", "zsx", "zqx", "hhx", "bbx", "QDII"};
    /**
     * Static, so every instance shares it; it holds the period key of the date column, which
     * changeTitleName uses to pick that header's label.
     */
    public static String mDateType = "rate"; // 日涨幅

    /**
     * Cast from the host activity in onCreate; ignoreView, filterFund and confirmSlidingMenu reach
     * the sliding menu through it.
     */
    private RevenueRankActivity mActivity = null;
    private FragmentStatePagerAdapter pagerAdapter = null;

    /**
     * Read from a resource array in onCreate; its length sets the adapter's page count, so it must
     * not be longer than FUND_TYPES.
     */
    private String[] tabTitles = null;

    private ImageView mBackBtn = null;
    private ImageView mSearchBtn = null;
    private TextView mFilterBtn = null;

    private TabPageIndicator mTabPageIndicator = null;
    private ViewPager mViewPager = null;
    /**
     * One page per entry in FUND_TYPES, in the same order; onPageSelected casts entries back to
     * RevenueRankViewPagerItem.
     */
    private List<Fragment> mViewList = new ArrayList<Fragment>();
    /** 当前fragment */
    private RevenueRankViewPagerItem mCurrentFragment = null;

    /**
     * Stays true until the first reload runs after the first page finishes drawing; order checks
     * it to decide between waiting for the draw and reloading at once.
     */
    private boolean isFirstDrawUI = true;

    private TextView mNetText = null;
    private TextView mDateText = null;
    private RadioGroup mRadioGroup = null;
    private RadioButton mDayBtn = null;
    private RadioButton mMonthBtn = null;
    private RadioButton mTmonthBtn = null;
    private RadioButton mYearBtn = null;
    private RadioButton mNowYearBtn = null;
    private RadioButton mWeekBtn = null;

    private LinearLayout mFundDescLayout = null;
    private TextView mFundDescTextView = null;
    private TextView mFundDescCloseTextView = null;
    private TextView mFundDescMoreTextView = null;

    /** 筛选标志 */
    private ImageView mFilterFlag = null;

    /**
     * Parity sets the direction of the net column: odd means desc, even means asc. orderByLeft
     * resets the other counter to zero.
     */
    private int mLeftOrderCount = 0; // 净值排序
    /**
     * Starts at 1, so the first tap on the date column makes it 2 and sorts asc. After a net tap
     * resets it to 0, the next date tap makes it 1 and sorts desc.
     */
    private int mRightOrderCount = 1; // 日涨跌幅或目标日期排序

    private int orderParamFlag = 0;// 判断净值排序、日涨跌幅或目标日期排序哪个最后一次被点击，0为日涨跌幅或目标日期排序，1为净值排序

    /**
     * Page position that was showing before the latest page change; the duration stats are posted
     * for it before it is replaced.
     */
    private int mActionPosition = 0; // actionbar点击位置

    public String mType = null; // 类型
    /**
     * The last request's fields are kept here because confirmSlidingMenu and onNetworkConnected
     * rebuild the URL from them instead of from the buttons.
     */
    private String key = "nowyear"; // 排序依据
    private String order = "desc"; // 升降，升序：asc ，降序： desc
    /**
     * Empty until getRequestUrl first fills it from the saved filter plan; after that it only
     * changes through getFilterRequestUrl.
     */
    private String ifbuy = "";
    private String orgid = "0";

    /**
     * Remembered button id for every type except "hbx"; it starts at the nowyear button and is
     * restored when switching to such a page.
     */
    private int mCheckedId = R.id.revenuerank_nowyear_tab;
    /**
     * Remembered button id for the "hbx" type; it stays 0 until a button is read or checked while
     * "hbx" is showing, and 0 matches no button in getIndex.
     */
    private int mHBXCheckedId = 0;
    /**
     * List index is what gets saved to preferences: day 0, month 1, tmonth 2, year 3, nowyear 4,
     * week 5. Reordering the adds would change what saved values mean.
     */
    private List<RadioButton> mButtonList = new ArrayList<RadioButton>();

    /**
     * Makes the saved "hbx" selection load from preferences only on the first visit to that page;
     * later visits reuse mHBXCheckedId.
     */
    private boolean isFirstToHBX = true;

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this instance as the network and filter-menu listener; onDestroy removes both,
        // so the static menu listener does not keep a destroyed fragment.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
        SlidingMenuFragment.setSlidingMenuConfirmListener(this);

        mActivity = (RevenueRankActivity) getActivity();
        // Needs the activity, so it runs here and not in a field initializer; the adapter reads
        // this array for the page count and titles.
        this.tabTitles = getActivity().getResources().getStringArray(R.array.fund_types);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     *      android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout2.revenue_rank_layout, container, false);
        mBackBtn = (ImageView) view.findViewById(R.id.back_btn);
        mSearchBtn = (ImageView) view.findViewById(R.id.search_btn);
        mFilterBtn = (TextView) view.findViewById(R.id.filter_btn);

        mTabPageIndicator = (TabPageIndicator) view
                .findViewById(R.id.tab_page_indicator);
        mViewPager = (ViewPager) view.findViewById(R.id.revenuerank_content_pager);
        mNetText = (TextView) view.findViewById(R.id.net_str_text);
        mDateText = (TextView) view.findViewById(R.id.date_rate_text);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.revenuerank_tab_layout);
        mDayBtn = (RadioButton) view.findViewById(R.id.revenuerank_day_tab);
        mMonthBtn = (RadioButton) view.findViewById(R.id.revenuerank_month_tab);
        mTmonthBtn = (RadioButton) view.findViewById(R.id.revenuerank_tmonth_tab);
        mYearBtn = (RadioButton) view.findViewById(R.id.revenuerank_year_tab);
        mNowYearBtn = (RadioButton) view.findViewById(R.id.revenuerank_nowyear_tab);
        mWeekBtn = (RadioButton) view.findViewById(R.id.revenuerank_week_tab);
        mFilterFlag = (ImageView) view.findViewById(R.id.filter_point);

        mFundDescTextView = (TextView) view
                .findViewById(R.id.revenue_fund_desc_text);
        mFundDescCloseTextView = (TextView) view
                .findViewById(R.id.revenue_fund_desc_close_button);
        mFundDescLayout = (LinearLayout) view
                .findViewById(R.id.revenue_rank_fund_layout);
        mFundDescMoreTextView = (TextView) view
                .findViewById(R.id.revenue_fund_desc_more);

        // The add order fixes the saved indexes that obtainSelectedTimeItem and getIndex rely on.
        mButtonList.add(mDayBtn);
        mButtonList.add(mMonthBtn);
        mButtonList.add(mTmonthBtn);
        mButtonList.add(mYearBtn);
        mButtonList.add(mNowYearBtn);
        mButtonList.add(mWeekBtn);

        // Page 0 is "all", so the type starts there before any page change.
        mType = "all";

        postEventMethod("1011");

        mBackBtn.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mFilterBtn.setOnClickListener(this);
        mNetText.setOnClickListener(this);
        mDateText.setOnClickListener(this);
        mFundDescCloseTextView.setOnClickListener(this);
        mFundDescMoreTextView.setOnClickListener(this);

        initViewPager();
        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mTabPageIndicator.setViewPager(mViewPager);
        mTabPageIndicator.setOnPageChangeListener(this);
        // Sets the current page before any button is checked, because checking a button reloads
        // through mCurrentFragment.
        mCurrentFragment = (RevenueRankViewPagerItem) mViewList.get(0);

        // Keeps horizontal swipes on the tabs and pager from opening the sliding menu.
        ignoreView(mTabPageIndicator);
        ignoreView(mViewPager);
        // The listener is attached before the saved period is restored below, so that restore
        // fires dealWithChecked and starts the first load.
        mRadioGroup.setOnCheckedChangeListener(this);

        // Checking the saved button triggers the first request through onCheckedChanged, and order
        // delays that request until the first page draws.
        obtainSelectedTimeItem("all");
        initFilterPlan();
        return view;
    }

    /**
     * 从SP中取出用户上次选择的时间选项
     */
    private void obtainSelectedTimeItem(String type) {
        // The "hbx" and other types keep separate saved indexes, so each restores its own button;
        // a stored -1 means nothing was saved yet.
        if (type.equals("hbx")) {
            int position = MelretorSPConfig.getIntValue("sp_hexin_new",
                    "revenueRankHBX");
            if (position == -1) { // 未保存过时选中默认的日
                mDayBtn.setChecked(true);
                mHBXCheckedId = mDayBtn.getId();
            } else {
                // Only indexes 0 to 4 are accepted here, so a saved week index (5) checks nothing,
                // because the week button is hidden for "hbx".
                if (position < mButtonList.size() - 1) {
                    RadioButton radioButton = mButtonList.get(position);
                    radioButton.setChecked(true);
                    mHBXCheckedId = radioButton.getId();
                }
            }
        } else {
            int position = MelretorSPConfig.getIntValue("sp_hexin_new",
                    "revenueRankNotHBX");
            if (position == -1) {
                mNowYearBtn.setChecked(true);
                mCheckedId = mNowYearBtn.getId();
            } else {
                // Any saved index is used directly as a list position, e.g. a stored 2 checks the
                // tmonth button and records its id.
                RadioButton radioButton = mButtonList.get(position);
                radioButton.setChecked(true);
                mCheckedId = radioButton.getId();
            }
        }

    }

    /**
     * 获取筛选设置提示
     */
    private void initFilterPlan() {
        String plan = MelretorSPConfig.getStringValue("sp_hexin_new",
                "revenuerank_filter_plan");
        // Plans "1" and "2" and any unknown or missing plan show the filter dot. Plan "3" shows it
        // only when the stored buy flag is true, and plan "4" hides it. The same plan values
        // decide ifbuy in getRequestUrl.
        if ("1".equals(plan) || "2".equals(plan)) {
            mFilterFlag.setVisibility(View.VISIBLE);
        } else if ("3".equals(plan)) {
            final boolean b = MelretorSPConfig.getBooleanValue("sp_hexin_new",
                    "revenuerank_filter_isbuy");
            mFilterFlag.setVisibility(b ? View.VISIBLE : View.GONE);
        } else if ("4".equals(plan)) {
            mFilterFlag.setVisibility(View.GONE);
        } else {
            mFilterFlag.setVisibility(View.VISIBLE);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only a page that already has rows, leaving an empty page to the load triggered
        // elsewhere.
        if (mCurrentFragment != null
                && mCurrentFragment.getRevenueRanks() != null
                && mCurrentFragment.getRevenueRanks().size() > 0) {
            mCurrentFragment.updateList();
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see com.evtanix.android.bank.melretor.fragment.BaseFragment#onPause()
     */
    @Override
    public void onPause() {
        setPageTag("p_revenuerank");
        // Reports the page position minus one as text, so page 0 is sent as "-1";
        // postActionBarDurtion uses the same offset.
        setPageUri(mActionPosition - 1 + "");
        super.onPause();
    }

    /**
     * Called when the user confirms the sliding filter menu; it closes the menu, updates the
     * filter dot and reloads the current page with the chosen buy flag and companies.
     */
    @Override
    public void confirmSlidingMenu(boolean isbuy, List<FundCompany> companys) {
        if (mActivity != null && mActivity.getSlidingMenu() != null) {
            mActivity.getSlidingMenu().showContent();
        }

        final String plan = MelretorSPConfig.getStringValue("sp_hexin_new",
                "revenuerank_filter_plan");
        // Only plan "3" stores the buy checkbox, which initFilterPlan and getRequestUrl read back
        // for that plan.
        if ("3".equals(plan)) {// 对筛选按钮为勾选可购买做处理
            MelretorSPConfig.saveValue(getActivity(),
                    "revenuerank_filter_isbuy", isbuy,
                    "sp_hexin_new");
        }

        // The dot is hidden only when both filters are empty: buy unchecked and no company
        // selected.
        if (isbuy == false && (companys == null || companys.size() == 0)) {
            mFilterFlag.setVisibility(View.GONE);
        } else {
            mFilterFlag.setVisibility(View.VISIBLE);
        }

        String buy = isbuy ? "1" : "0";
        String comps = "";
        // Joins company org ids with commas and trims the trailing one, e.g. ids 12 and 34 give
        // "12,34,", which becomes "12,34". No companies leaves an empty string.
        if (companys != null && companys.size() > 0) {
            for (FundCompany company : companys) {
                comps += company.getOrgid() + ",";
            }
            comps = comps.substring(0, comps.lastIndexOf(","));
        }

        // Reuses the current sort key and direction, so only the filter part of the request
        // changes.
        mCurrentFragment.reload(getFilterRequestUrl(key, order, buy, comps), 1);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged
     * (int)
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int,
     * float, int)
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
     */
    @Override
    public void onPageSelected(int position) {
        // Switches the current page before notifyTitleSelected, because the button restore it
        // triggers reloads through mCurrentFragment.
        mCurrentFragment = (RevenueRankViewPagerItem) mViewList.get(position);
        mCurrentFragment.hideHeader();

        notifyTitleSelected(position);

        // Runs after notifyTitleSelected, so mType already holds the newly selected type.
        displayFundDesc(mType);// 类型粉底说明信息
    }

    /**
     * 显示基金类型描述信息
     */
    private void displayFundDesc(String fundType) {
        // The "all" type never shows a description, and an empty description from the factory also
        // hides the panel.
        if ("all".equals(fundType)) {
            mFundDescLayout.setVisibility(View.GONE);
        } else {
            final String fundDesc = FundDescFactory.getFundDesc(getActivity(),
                    fundType);
            if (!"".equals(fundDesc)) {
                mFundDescLayout.setVisibility(View.VISIBLE);
                mFundDescTextView.setText(fundDesc);
            } else {
                mFundDescLayout.setVisibility(View.GONE);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android
     * .widget.RadioGroup, int)
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Also fires with -1 when notifyTitleSelected calls clearCheck; dealWithChecked then only
        // recolors the buttons.
        dealWithChecked(checkedId);

    }

    /**
     * 点击排序
     */
    @Override
    public void onClick(View v) {
        // Calls the base handler first, then dispatches on the view id to the header sort, search,
        // filter and description actions.
        super.onClick(v);
        int id = v.getId();

        if (id == R.id.back_btn) {
            getActivity().finish();

        } else if (id == R.id.search_btn) {
            gotoSearch();

        } else if (id == R.id.filter_btn) {
            filterFund();

        } else if (id == R.id.net_str_text) {
            // A tap on the net header sorts by net, and a tap on the date header sorts by the
            // current period key.
            orderByLeft();

        } else if (id == R.id.date_rate_text) {
            orderByDate();

        } else if (id == R.id.revenue_fund_desc_close_button) {
            disappearFundDesc();

        } else if (id == R.id.revenue_fund_desc_more) {
            postEventMethod("revenuerank_fundclass_introduce_more");
            gotoFundClass();

        }
    }

    /**
     * Opens the fund class help page in the in-app browser; it skips when the fragment is detached
     * because the title comes from resources.
     */
    private void gotoFundClass() {

        if (getActivity() != null) {
            String title = getActivity().getResources().getString(
                    R.string.more_jijin_class_str);
            String html = "http://fund.example/public/help/jjkt.html";
            gotoBrowser(title, html);
        }

    }

    /**
     * 进入详情
     *
     * @param title
     * @param url
     */
    private void gotoBrowser(String title, String url) {
        // The receiving activity reads the "title" and "html" extras.
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("html", url);
        startActivity(intent);
    }

    /**
     * 类型粉底消失
     */
    private void disappearFundDesc() {
        mFundDescLayout.setVisibility(View.GONE);
        // Tells the factory the user closed the description for the current type, along with
        // hiding the panel.
        FundDescFactory.closeFundDesc(getActivity(), mType);
    }

    /**
     * 将最后一次选择的时间选项保存到SP
     */
    private void writeSelectedTimeItemToSP() {
        // Both remembered selections are saved on every change. An id that matches no button, such
        // as the initial 0 for "hbx", gives -1 and is skipped.
        int hbxSaveIndex = getIndex(mHBXCheckedId);
        int notHBXSaveIndex = getIndex(mCheckedId);

        if (hbxSaveIndex != -1) {
            MelretorSPConfig.saveValue(getActivity(),
                    "revenueRankHBX", hbxSaveIndex,
                    "sp_hexin_new");
        }

        if (notHBXSaveIndex != -1) {
            MelretorSPConfig
                    .saveValue(getActivity(),
                            "revenueRankNotHBX",
                            notHBXSaveIndex, "sp_hexin_new");
        }
    }

    /**
     * Linear search over the six buttons for a matching view id; it returns the list index, or -1
     * when none matches.
     */
    private int getIndex(int checkId) {
        int saveIndex = -1;
        for (int i = 0; i < mButtonList.size(); i++) {
            if (checkId == mButtonList.get(i).getId()) {
                saveIndex = i;
                break;
            }
        }

        return saveIndex;
    }

    /**
     * 按净值进行排序
     */
    private void orderByLeft() {
        // Marks net as the active sort column so later period changes keep sorting by net, and
        // clears the date counter so the next date tap starts at desc.
        orderParamFlag = 1;
        mLeftOrderCount++;
        mRightOrderCount = 0;

        Drawable desDrawable = this.getResources().getDrawable(
                R.drawable2.melretor_order_desc);
        Drawable ascDrawable = this.getResources().getDrawable(
                R.drawable2.melretor_order_asc);

        // Compound drawables set with setCompoundDrawables need explicit bounds, so each icon is
        // sized to its minimum width and height.
        desDrawable.setBounds(0, 0, desDrawable.getMinimumWidth(),
                desDrawable.getMinimumHeight());
        ascDrawable.setBounds(0, 0, ascDrawable.getMinimumWidth(),
                ascDrawable.getMinimumHeight());

        // Only the tapped header shows a direction arrow.
        mDateText.setCompoundDrawables(null, null, null, null);

        // First tap makes the count 1 (odd), so it sorts desc; the second tap makes it 2, so it
        // sorts asc; taps alternate after that.
        if (mLeftOrderCount % 2 == 0) {
            mNetText.setCompoundDrawables(null, null, ascDrawable, null);
            order("asc", "net");
        } else {
            mNetText.setCompoundDrawables(null, null, desDrawable, null);
            order("desc", "net");
        }
    }

    /**
     * 按日涨跌幅或目标日期进行排序
     */
    private void orderByDate() {
        // Marks the period column as active; mRightOrderCount parity picks the direction the same
        // way as the net column.
        orderParamFlag = 0;
        mRightOrderCount++;
        mLeftOrderCount = 0;
        Drawable desDrawable = this.getResources().getDrawable(
                R.drawable2.melretor_order_desc);
        Drawable ascDrawable = this.getResources().getDrawable(
                R.drawable2.melretor_order_asc);

        desDrawable.setBounds(0, 0, desDrawable.getMinimumWidth(),
                desDrawable.getMinimumHeight());
        ascDrawable.setBounds(0, 0, ascDrawable.getMinimumWidth(),
                ascDrawable.getMinimumHeight());

        mNetText.setCompoundDrawables(null, null, null, null);

        if (mRightOrderCount % 2 == 0) {
            mDateText.setCompoundDrawables(null, null, ascDrawable, null);
            // Sorts by the static mDateType, i.e. the period of the button currently checked.
            order("asc", mDateType);
        } else {
            mDateText.setCompoundDrawables(null, null, desDrawable, null);
            order("desc", mDateType);
        }
    }

    /**
     * 进入收索界面
     */
    private void gotoSearch() {
        Intent searchIntent = new Intent(getActivity(), FundSearchActivity.class);
        startActivity(searchIntent);
    }

    /**
     * 筛选基金
     */
    private void filterFund() {
        // The filter UI lives in the activity's sliding menu; confirming it calls back into
        // confirmSlidingMenu.
        if (mActivity != null && mActivity.getSlidingMenu() != null) {
            mActivity.getSlidingMenu().showMenu();
        }
    }

    /**
     * 时间段选择
     */
    private void dealWithChecked(int checkId) {
        // Recolors all six buttons first, so the checked one is white and the rest grey, even when
        // the id is -1 from clearCheck.
        setCheckedTextColor(mDayBtn, mDayBtn.isChecked());
        setCheckedTextColor(mMonthBtn, mMonthBtn.isChecked());
        setCheckedTextColor(mTmonthBtn, mTmonthBtn.isChecked());
        setCheckedTextColor(mYearBtn, mYearBtn.isChecked());
        setCheckedTextColor(mNowYearBtn, mNowYearBtn.isChecked());
        setCheckedTextColor(mWeekBtn, mWeekBtn.isChecked());

        // Each branch acts only if its button is really checked. It maps the button to a period
        // key that depends on whether mType is "hbx", reloads through orderByTab, and stores the
        // id in the map for that type.
        if (checkId == R.id.revenuerank_day_tab) {
            StatisticsTracker.onEvent(getActivity(), "1023");// 日
            if (mDayBtn.isChecked()) {
                // For "hbx" the day button sorts by "totalnet" and the other type buttons shift
                // one period down, e.g. month sorts by "week" and nowyear by "year".
                mDateType = "hbx".equals(mType) ? "totalnet" : "rate";
                orderByTab(mDateType, orderParamFlag);
                if (!"hbx".equals(mType) && checkId != -1) {
                    mCheckedId = checkId;
                } else if (checkId != -1 && "hbx".equals(mType)) {
                    mHBXCheckedId = checkId;
                }
            }
        } else if (checkId == R.id.revenuerank_month_tab) {
            StatisticsTracker.onEvent(getActivity(), "1020");// 月
            if (mMonthBtn.isChecked()) {
                mDateType = "hbx".equals(mType) ? "week" : "month";
                orderByTab(mDateType, orderParamFlag);
                if (!"hbx".equals(mType) && checkId != -1) {
                    mCheckedId = checkId;
                } else if (checkId != -1 && "hbx".equals(mType)) {
                    mHBXCheckedId = checkId;
                }
            }
        } else if (checkId == R.id.revenuerank_tmonth_tab) {
            StatisticsTracker.onEvent(getActivity(), "1021");// 季
            if (mTmonthBtn.isChecked()) {
                mDateType = "hbx".equals(mType) ? "month" : "tmonth";
                orderByTab(mDateType, orderParamFlag);
                if (!"hbx".equals(mType) && checkId != -1) {
                    mCheckedId = checkId;
                } else if (checkId != -1 && "hbx".equals(mType)) {
                    mHBXCheckedId = checkId;
                }
            }
        } else if (checkId == R.id.revenuerank_year_tab) {
            StatisticsTracker.onEvent(getActivity(), "1022");// 年
            if (mYearBtn.isChecked()) {
                mDateType = "hbx".equals(mType) ? "tmonth" : "year";
                orderByTab(mDateType, orderParamFlag);
                if (!"hbx".equals(mType) && checkId != -1) {
                    mCheckedId = checkId;
                } else if (checkId != -1 && "hbx".equals(mType)) {
                    mHBXCheckedId = checkId;
                }
            }
        } else if (checkId == R.id.revenuerank_nowyear_tab) {
            StatisticsTracker.onEvent(getActivity(), "1019");// 今年
            if (mNowYearBtn.isChecked()) {
                mDateType = "hbx".equals(mType) ? "year" : "nowyear";
                orderByTab(mDateType, orderParamFlag);
                if (!"hbx".equals(mType) && checkId != -1) {
                    mCheckedId = checkId;
                } else if (checkId != -1 && "hbx".equals(mType)) {
                    mHBXCheckedId = checkId;
                }
            }
        } else if (checkId == R.id.revenuerank_week_tab) {
            // The week button is hidden for "hbx", so only the id for the other types is stored
            // here.
            StatisticsTracker.onEvent(getActivity(), "2757");// 周
            if (mWeekBtn.isChecked()) {
                mDateType = "week";
                orderByTab(mDateType, orderParamFlag);
                if (!"hbx".equals(mType) && checkId != -1) {
                    mCheckedId = checkId;
                }
            }
        }

        // Nothing is saved after clearCheck, when no button is checked, so a page change does not
        // overwrite the stored choice with -1.
        if (mDayBtn.isChecked() || mMonthBtn.isChecked()
                || mTmonthBtn.isChecked() || mYearBtn.isChecked()
                || mNowYearBtn.isChecked() || mWeekBtn.isChecked()) {
            writeSelectedTimeItemToSP();
        }
    }

    private void setCheckedTextColor(RadioButton btn, boolean isChecked) {
        // Checked buttons get white text; unchecked ones get an opaque grey.
        btn.setTextColor(isChecked ? Color.WHITE : 0xFF656572);
    }

    /**
     * 通知ViewPager当前选择项
     */
    private void notifyTitleSelected(int position) {
        // Posts the event for the new position and the duration for the old one before
        // mActionPosition is overwritten.
        postActionBarEvent(position);
        postActionBarDurtion(mActionPosition);
        resetSlidingMenu();
        mActionPosition = position;
        // The position indexes FUND_TYPES directly, so the pager must not have more pages than
        // that array.
        mType = FUND_TYPES[position];
        // The company filter resets on every page change, while the buy flag in ifbuy is kept.
        orgid = "0";
        changeTabWithFundType(mType);
        // Also resets mDateType and the header texts for the new type before any button is
        // re-checked.
        changeTitleWithFundType(mType);
        changeRequestKeyWithFundType(mType);
        // Clears the check so that re-checking the remembered button, even the same one, fires a
        // real change and reloads the new page.
        mRadioGroup.clearCheck();
        if ("hbx".equals(mType)) {
            if (isFirstToHBX) { // 只在首次切换时读取上次选择的时间
                obtainSelectedTimeItem("hbx");
                isFirstToHBX = false;
            } else {
                setCheckedFromCheckId(mHBXCheckedId);
            }
        } else {
            // Types other than "hbx" always restore mCheckedId, so all of them share one period
            // choice.
            setCheckedFromCheckId(mCheckedId);
        }
    }

    /**
     * 根据checkId选中按钮
     */
    private void setCheckedFromCheckId(int checkId) {
        // Unknown ids, such as 0, check nothing and so trigger no reload.
        if (checkId == R.id.revenuerank_day_tab) {
            mDayBtn.setChecked(true);
        } else if (checkId == R.id.revenuerank_month_tab) {
            mMonthBtn.setChecked(true);
        } else if (checkId == R.id.revenuerank_tmonth_tab) {
            mTmonthBtn.setChecked(true);
        } else if (checkId == R.id.revenuerank_year_tab) {
            mYearBtn.setChecked(true);
        } else if (checkId == R.id.revenuerank_nowyear_tab) {
            mNowYearBtn.setChecked(true);
        } else if (checkId == R.id.revenuerank_week_tab) {
            mWeekBtn.setChecked(true);
        }
    }

    /**
     * SlidingMenu还原
     */
    private void resetSlidingMenu() {
        // The filter dot follows only the kept buy flag, because the company filter was just
        // cleared by the page change.
        if ("1".equals(ifbuy)) {
            mFilterFlag.setVisibility(View.VISIBLE);
        } else {
            mFilterFlag.setVisibility(View.GONE);
        }

        // The reset listener is a static field on the menu fragment and may be null if no menu
        // registered one.
        if (SlidingMenuFragment.slidingMenuResetListener != null) {
            SlidingMenuFragment.slidingMenuResetListener.resetSlidingMenu();
        }
    }

    /**
     * 切换时事件。
     */
    private void postActionBarEvent(int position) {
        // Positions 0 to 7 match FUND_TYPES; any other position posts nothing.
        switch (position) {
            case 0:
                postEventMethod("1011");
                break;
            case 1:
                postEventMethod("1012");
                break;
            case 2:
                postEventMethod("1013");
                break;
            case 3:
                postEventMethod("1014");
                break;
            case 4:
                postEventMethod("1015");
                break;
            case 5:
                postEventMethod("1016");
                break;
            case 6:
                postEventMethod("1017");
                break;
            case 7:
                postEventMethod("1018");
                break;
            default:
                break;
        }
    }

    /**
     * 切换时时长统计
     */
    private void postActionBarDurtion(int position) {
        // Reports the position minus one, the same offset onPause uses, then calls the analytics
        // resume hook to start timing the next page.
        postPauseInfo(getActivity(), "p_revenuerank", position - 1 + "");
        UmsAgent.onResume(getActivity());
    }

    /**
     * 根据不同项排,必须以一个排序依据order和升降order进行升降
     *
     * @param order    升降eg:升序：asc ，降序： desc
     * @param dateType 类型
     */
    private void order(final String order, final String dateType) {
        // Building the URL also stores key, order and orgid in the class fields for later reloads.
        final String url = getRequestUrl(dateType, order, orgid);
        // The first load waits for the page's draw callback, and the inner check makes sure the
        // reload runs only once even if the callback fires again.
        if (isFirstDrawUI) {
            // 首次绘制完成后再加载数据
            mCurrentFragment.setListener(new DrawObserver() {

                @Override
                public void onDrawFinished() {
                    if (isFirstDrawUI) {
                        mCurrentFragment.reload(url, 1);
                        isFirstDrawUI = false;
                    }

                }
            });
            // The header label uses the field mDateType and not the dateType argument, so sorting
            // by "net" keeps the current period label.
            changeTitleName(mDateType);
        } else {
            mCurrentFragment.reload(url, 1);
            changeTitleName(mDateType);
        }
    }

    /**
     * 根据类型改变时间选项
     *
     * @param type 类型
     */
    private void changeTabWithFundType(String type) {
        // "hbx" relabels the five visible buttons and hides week; other types restore the standard
        // labels and show week again.
        if ("hbx".equals(type)) {
            mDayBtn.setText("\u5e74\u5316");
            mMonthBtn.setText("\u5468");
            mTmonthBtn.setText("\u6708");
            mYearBtn.setText("\u5b63");
            mNowYearBtn.setText("\u5e74");
            mWeekBtn.setVisibility(View.GONE);
        } else {
            mDayBtn.setText("\u65e5");
            mMonthBtn.setText("\u6708");
            mTmonthBtn.setText("\u5b63");
            mYearBtn.setText("\u5e74");
            mNowYearBtn.setText("\u4eca\u5e74");
            mWeekBtn.setVisibility(View.VISIBLE);
            mWeekBtn.setText("\u5468");
        }
    }

    /**
     * 根据类型切换标题
     */
    private void changeTitleWithFundType(String type) {
        if (isAdded()) {
            if ("hbx".equals(type)) {
                // Resetting mDateType here means a page change starts from the default date column
                // for the type before the restored button overrides it.
                mDateType = "totalnet";
                mNetText.setText("\u4e07\u4efd\u6536\u76ca");
                mDateText.setText("\u4e03\u65e5\u5e74\u5316");
            } else {
                mDateType = "rate";
                mNetText.setText("\u6700\u65b0\u51c0\u503c");
                mDateText.setText("\u65e5\u6da8\u5e45");
            }
        }
    }

    /**
     * 根据点击类型切换标题
     */
    private void changeTitleName(String type) {
        // Each known period key sets its own date header label; an unknown key, including "net",
        // leaves the label as it is.
        if (isAdded()) {
            if (type.equals("rate")) {
                mDateText.setText("\u65e5\u6da8\u5e45");
            } else if (type.equals("week")) {
                mDateText.setText("\u5468\u6da8\u5e45");
            } else if (type.equals("month")) {
                mDateText.setText("\u6708\u6da8\u5e45");
            } else if (type.equals("tmonth")) {
                mDateText
                        .setText("\u5b63\u6da8\u5e45");
            } else if (type.equals("year")) {
                mDateText.setText("\u5e74\u6da8\u5e45");
            } else if (type.equals("nowyear")) {
                mDateText
                        .setText("\u4eca\u5e74\u6da8\u5e45");
            } else if (type.equals("totalnet")) {
                mDateText
                        .setText("\u4e03\u65e5\u5e74\u5316");
            }
        }
    }

    /**
     * Description:根据类型改变请求Key
     */
    private void changeRequestKeyWithFundType(String fundType) {
        // Keeps the sort column kind across types: a date-style key becomes "totalnet" for "hbx"
        // or "rate" otherwise. A key containing "net" becomes "net", and period keys such as
        // "month" are left unchanged.
        if (key.contains("totalnet")
                || key.contains("rate")) {
            key = "hbx".equals(fundType) ? "totalnet"
                    : "rate";
        } else if (key.contains("net")) {
            key = "net";
        }
    }

    /**
     * 根排序依据和升降改变请求额度key和order
     *
     * @param type:|rate|net|month|tmonth|nowyear|year|week|
     */
    private void orderByTab(String type, int sortColumnFlag) {
        // A sortColumnFlag of 0 sorts on the period column with type, and any other value sorts on
        // "net". Both keep the current order direction.
        if (sortColumnFlag == 0) {
            order(order, type);
        } else {
            order(order, "net");
        }
    }

    /**
     * Requires mActivity and its sliding menu to be non-null, unlike filterFund, which checks them
     * first.
     */
    private void ignoreView(View view) {
        mActivity.getSlidingMenu().addIgnoredView(view);
    }

    /**
     * ViewPager相关操作
     */
    private void initViewPager() {
        // One page object per fund type, created up front and handed to the adapter by index.
        for (int i = 0; i < FUND_TYPES.length; i++) {
            mViewList.add(new RevenueRankViewPagerItem());
        }
    }

    /**
     * 根据筛选条件得到请求url
     *
     * @param key    请求基金字段
     * @param order  升降代码
     * @param ifbuy  是否可购买
     * @param orgids 组织代码
     * @return 请求URL
     */
    private String getFilterRequestUrl(String key, String order, String ifbuy,
                                       String orgids) {
        // Stores all four values so onNetworkConnected can repeat this exact filtered request.
        this.orgid = orgids;
        this.key = key;
        this.order = order;
        this.ifbuy = ifbuy;

        String url = MelretorUtil.buildUrl("/interface/net/minfo/");
        // Argument order is type, "0", the text %s, the request count resource, key, order, "0",
        // "0", org ids and buy flag, the same as in getRequestUrl.
        return MelretorUtil.format(url, mType, "0", "%s",
                getString(R.string.request_counts),
                key, // 评分字段/净值/日/月涨跌幅
                order, // 升降asc(正序)， desc(倒序)
                "0", "0", orgids, ifbuy);
    }


    /**
     * 根据参数获取请求url
     *
     * @param key   请求基金字段
     * @param order 升降代码,asc或desc
     * @param orgid 组织代码
     * @return 请求URL
     */
    private String getRequestUrl(String key, String order, String orgid) {

        // ifbuy is filled from the saved plan only while it is empty, using the same plan rules as
        // initFilterPlan; after that the filter menu sets it through getFilterRequestUrl.
        if ("".equals(ifbuy)) {
            String plan = MelretorSPConfig.getStringValue("sp_hexin_new",
                    "revenuerank_filter_plan");
            if ("1".equals(plan) || "2".equals(plan)) {
                ifbuy = "1";
            } else if ("3".equals(plan)) {
                final boolean b = MelretorSPConfig.getBooleanValue("sp_hexin_new",
                        "revenuerank_filter_isbuy");
                ifbuy = b ? "1" : "0";
            } else if ("4".equals(plan)) {
                ifbuy = "0";
            } else {
                ifbuy = "1";
            }
        }
        this.orgid = orgid;
        this.key = key;
        this.order = order;

        String url = MelretorUtil.buildUrl("/interface/net/minfo/");
        return MelretorUtil.format(url, mType, "0", "%s",
                getString(R.string.request_counts),
                key, // 评分字段/净值/日/月涨跌幅
                order, // 升降asc(正序)， desc(倒序)
                "0", "0", orgid, ifbuy);
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver.NetWorkConnectListener#onNetWorkDisConnedted()
     */
    @Override
    public void onNetWorkDisConnedted() {

    }

    /*
     * (非 Javadoc)
     *
     * @see
     * com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver.NetWorkConnectListener#onNetworkConnected()
     */
    @Override
    public void onNetworkConnected() {
        // Reloads after reconnecting only when attached and the current page has no rows, using
        // the last saved request parameters.
        if (isAdded()) {
            List<RevenueRank> ranks = mCurrentFragment.getRevenueRanks();
            if (ranks == null || ranks.size() == 0) {
                mCurrentFragment.reload(getFilterRequestUrl(key, order, ifbuy, orgid), 1);
            }
        }

    }

    /*
     * (非 Javadoc)
     *
     * @see android.support.v4.app.Fragment#onDestroyView()
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 在viewPager内容所在的Fragment中onDestroyView中释放资源。
        if (mViewPager != null) {
            // Drops the pager, page list and tab views so they are not kept after the view is
            // gone; the adapter must not be used after this because mViewList is null.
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

    @Override
    public void onDestroy() {
        // Unregisters both listeners set in onCreate, so the static receiver and menu callbacks
        // stop reaching this fragment.
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        SlidingMenuFragment.setSlidingMenuConfirmListener(null);
        super.onDestroy();
    }

    /**
     * 收益排行adapter
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Pages are the fragments stored in mViewList, not new ones, so the current-page reference
         * stays the same object the pager shows.
         */
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mViewList.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the title array while getItem indexes mViewList, so both must
            // have the same length as FUND_TYPES.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
