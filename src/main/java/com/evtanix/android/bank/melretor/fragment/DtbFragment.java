/*
 * Shows a pager of fund lists, one page per fund-type code in DTB_TYPE, with a tab indicator above
 * it and a radio group that picks a holding period of 1, 2, 3 or 5 years. Each child page is
 * reloaded through reloadWithFilter with a URL built by getRequestUrl, starting at page 1, plus
 * the current dateType. Selecting a tab, changing the period and regaining network all lead to
 * that same reload of the page in mCurrentFragment. The fields type, dateType and mCurrentFragment
 * are shared by all these paths, and the first reload waits until the first page has drawn.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.melretor.activity.FundSearchActivity;
import com.evtanix.android.bank.manager.DtbDetail;
import com.evtanix.android.bank.widget.DtbFundViewPagerItem;
import com.evtanix.android.bank.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.DrawObserver;
import unnamed.R;
import unnamed.StringUtils;

@SuppressLint("HandlerLeak")
public class DtbFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, ConnectionChangeReceiver.NetWorkConnectListener {

    /**
     * Current fund-type code sent as the type parameter. It starts as "gpx" and is rewritten by
     * notifyTitleSelected and by getRequestUrl.
     */
    private String type = REQUEST_DEFAULT_TYPE;

    private String[] tabTitles = null;

    /**
     * Period code ("1", "2", "3" or "5") passed to every reload. Only onCheckedChanged changes it
     * after onCreate.
     */
    private String dateType = ONE_YEAR;

    private ImageView mBackBtn = null;

    private ImageView mSearchBtn = null;

    private FragmentStatePagerAdapter pagerAdapter = null;

    private TabPageIndicator mTabPageIndicator = null;

    private ViewPager mViewPager = null;

    private List<Fragment> mViewList = new ArrayList<Fragment>();

    private DtbFundViewPagerItem mCurrentFragment = null;

    private static final String REQUEST_DEFAULT_TYPE = "gpx";

    /**
     * Page index i loads DTB_TYPE[i], so this order must match the title order in
     * R.array.dtb_fund_types. The adapter counts pages by tabTitles.length, while initViewPager
     * makes one child per entry here.
     */
    private static final String[] DTB_TYPE = {"gpx", "zsx", "hhx", "zqx"};

    public static final String ONE_YEAR = "1";

    public static final String TOW_YEAR = "2";

    public static final String THREE_YEAR = "3";

    public static final String FIVE_YEAR = "5";

    private RadioGroup mRadioGroup = null;

    private RadioButton mOneYearBtn = null;

    private RadioButton mTwoYearBtn = null;

    private RadioButton mThreeYearBtn = null;

    private RadioButton mFiveYearBtn = null;

    /**
     * Index of the last selected page, reported in onPause.
     */
    private int mActionPosition = 0;

    /**
     * Stays true until the first reload has run after the first page finished drawing.
     */
    private boolean isFirstDrawUI = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
        tabTitles = getActivity().getResources().getStringArray(R.array.dtb_fund_types);
        dateType = ONE_YEAR;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = null;
        mView = inflater.inflate(R.layout.dtb_layout, container, false);
        mBackBtn = (ImageView) mView.findViewById(R.id.back_btn);
        mSearchBtn = (ImageView) mView.findViewById(R.id.search_btn);
        mTabPageIndicator = (TabPageIndicator) mView.findViewById(R.id.tab_page_indicator);
        mViewPager = (ViewPager) mView.findViewById(R.id.dtb_content_pager);
        mRadioGroup = (RadioGroup) mView.findViewById(R.id.radio_group);
        mOneYearBtn = (RadioButton) mView.findViewById(R.id.one_year_btn);
        mTwoYearBtn = (RadioButton) mView.findViewById(R.id.tow_year_btn);
        mThreeYearBtn = (RadioButton) mView.findViewById(R.id.three_year_btn);
        mFiveYearBtn = (RadioButton) mView.findViewById(R.id.five_year_btn);
        mBackBtn.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        initViewPager();
        // Uses the child fragment manager because the pages are fragments nested in this one.
        pagerAdapter = new DtbPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mTabPageIndicator.setViewPager(mViewPager);
        // Page changes are listened for through the indicator, not the pager. onPageSelected below
        // relies on this registration.
        mTabPageIndicator.setOnPageChangeListener(this);
        // Must be set before setChecked below, because the onCheckedChanged call that it triggers
        // reloads mCurrentFragment.
        mCurrentFragment = (DtbFundViewPagerItem) mViewList.get(0);
        // The listener is registered before One-year is checked, so that check fires
        // onCheckedChanged, which performs the initial load.
        mRadioGroup.setOnCheckedChangeListener(this);
        mOneYearBtn.setChecked(true);
        return mView;
    }

    private void initViewPager() {
        // onDestroyView nulls the list, so it is recreated here when the view is built again.
        if (mViewList == null) {
            mViewList = new ArrayList<Fragment>();
        }
        // One fresh child per type code, so list order is page order.
        for (int i = 0; i < DTB_TYPE.length; i++) {
            DtbFundViewPagerItem child = new DtbFundViewPagerItem();
            mViewList.add(child);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The cast holds because initViewPager fills the list only with DtbFundViewPagerItem.
        mCurrentFragment = (DtbFundViewPagerItem) mViewList.get(position);
        notifyTitleSelected(position);
    }

    private void notifyTitleSelected(int position) {
        mActionPosition = position;
        // Maps the page to its code, for example position 2 to "hhx". The page then reloads from
        // page 1 with the current period.
        type = DTB_TYPE[position];
        mCurrentFragment.reloadWithFilter(getRequestUrl(type), 1, dateType);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            getActivity().finish();
        } else if (id == R.id.search_btn) {
            gotoSearch();
        }
    }

    private String getRequestUrl(String type) {
        String url = StringUtils.getServerUrl("/interface/Net/dtb/");
        this.type = type;
        // For type "zsx" this gives the server URL followed by "?type=zsx&page=%s&count=" and the
        // request_counts string. The %s is left unformatted for the page number.
        return url + "?type=" + type + "&page=%s&count=" + getString(R.string.request_counts);
    }

    class DtbPagerAdapter extends FragmentStatePagerAdapter {

        public DtbPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built instances, so mViewList and the pager always refer to the same
            // child fragments.
            return mViewList.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the titles, not from mViewList. Both arrays must have the same
            // length.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    private void gotoSearch() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), FundSearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        setPageTag("p_dingtou");
        // Reports the index minus one: the first tab (position 0) gives "-1", and the fourth gives
        // "2".
        setPageUri(String.valueOf(mActionPosition - 1));
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are detached and the child list is cleared and nulled. initViewPager rebuilds the
        // list if onCreateView runs again.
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

    public void onDestroy() {
        // Pairs with the listener registration made in onCreate.
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        super.onDestroy();
    }

    @Override
    public void onNetworkConnected() {
        // The guard skips callbacks that arrive while detached. A reload happens only when the
        // current page holds no details, so data already shown is not fetched again.
        if (isAdded()) {
            List<DtbDetail> dtbDetailList = mCurrentFragment.getDetails();
            if (dtbDetailList == null || dtbDetailList.size() == 0) {
                mCurrentFragment.reloadWithFilter(getRequestUrl(type), 1, dateType);
            }
        }
    }

    @Override
    public void onNetWorkDisConnedted() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // All four buttons are recoloured, so the one that was just unchecked also returns to the
        // normal colour.
        setCheckedTextColor(mOneYearBtn, mOneYearBtn.isChecked());
        setCheckedTextColor(mTwoYearBtn, mTwoYearBtn.isChecked());
        setCheckedTextColor(mThreeYearBtn, mThreeYearBtn.isChecked());
        setCheckedTextColor(mFiveYearBtn, mFiveYearBtn.isChecked());
        // When checkedId matches no button (for example -1), dateType keeps its previous value,
        // but the reload below still runs.
        if (checkedId == R.id.one_year_btn) {
            if (mOneYearBtn.isChecked()) {
                dateType = ONE_YEAR;
            }
        } else if (checkedId == R.id.tow_year_btn) {
            if (mTwoYearBtn.isChecked()) {
                dateType = TOW_YEAR;
            }
        } else if (checkedId == R.id.three_year_btn) {
            if (mThreeYearBtn.isChecked()) {
                dateType = THREE_YEAR;
            }
        } else if (checkedId == R.id.five_year_btn) {
            if (mFiveYearBtn.isChecked()) {
                dateType = FIVE_YEAR;
            }
        }

        // The first call comes from setChecked in onCreateView, before the first page has drawn.
        // The reload is deferred to onDrawFinished, and the inner flag check stops it from
        // repeating if the observer fires again.
        if (isFirstDrawUI) {
            mCurrentFragment.setDataListener(new DrawObserver() {

                @Override
                public void onDrawFinished() {
                    if (isFirstDrawUI) {
                        mCurrentFragment.reloadWithFilter(getRequestUrl(type), 1, dateType);
                        isFirstDrawUI = false;
                    }
                }
            });
        } else {
            mCurrentFragment.reloadWithFilter(getRequestUrl(type), 1, dateType);
        }
    }

    private void setCheckedTextColor(RadioButton button, boolean isChecked) {
        // Checked buttons get the pressed colour and all others get the normal colour.
        button.setTextColor(isChecked ? getResources().getColor(R.color.raido_btn_pressed_color) : getResources().getColor(R.color.raido_btn_normal_color));
    }
}
