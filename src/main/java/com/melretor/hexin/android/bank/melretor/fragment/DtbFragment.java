/*
 * Shows a tabbed fund list: one DtbFundViewPagerItem page per entry of DTB_TYPE, with a radio
 * group choosing the period (1, 2, 3 or 5 years). Selecting a page or a period updates type or
 * dateType and asks the current page to loadWithSort, from page 1, with a URL built by
 * getRequestUrl. mCurrentFragment, type and dateType are shared across these callbacks, and
 * onCreateView must assign mCurrentFragment before checking the one-year button, because that
 * check fires onCheckedChanged. When the network comes back, the current page is reloaded only if
 * it holds no data.
 */
package com.melretor.hexin.android.bank.melretor.fragment;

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

import com.melretor.hexin.android.bank.R;
import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.bank.melretor.activity.FundSearchActivity;
import com.melretor.hexin.android.bank.widget.DtbFundViewPagerItem;
import com.melretor.hexin.android.bank.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.InitialLoadCallback;
import unnamed.StringUtils2;

@SuppressLint("HandlerLeak")
public class DtbFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, ConnectionChangeReceiver.NetWorkConnectListener {

	public static final String	ONE_YEAR		= "1";	//一年
	public static final String	TOW_YEAR		= "2";	//两年
	public static final String	THREE_YEAR		= "3";	//三年
	public static final String	FIVE_YEAR		= "5";	//五年
	/**
	 * Order matches pager positions: page 0 requests gpx, page 2 requests hhx.
	 */
	private static final String[] DTB_TYPE = { "gpx", "zsx", "hhx", "zqx" };
	private static final String REQUEST_DEFAULT_TYPE = "gpx";//默认请求的是股票型
	private String[] tabTitles = null;// 标题栏名称 数组
	private ImageView mBackBtn = null;// 返回按钮
	private ImageView mSearchBtn = null;// 搜索按钮
	private FragmentStatePagerAdapter pagerAdapter = null;
	private TabPageIndicator mTabPageIndicator = null;
	private ViewPager mViewPager = null;
	/**
	 * ViewPager 所使用的页面列表
	 */
	private List mViewList = new ArrayList();
	/**
	 * The page that receives load requests; replaced in onPageSelected before any load is issued.
	 */
	public DtbFundViewPagerItem mCurrentFragment = null;

	/**
	 * 筛选
	 */
	private RadioGroup mRadioGroup = null;
	private RadioButton mOneYearBtn = null; // 一年
	private RadioButton mTwoYearBtn = null; // 两年
	private RadioButton mThreeYearBtn = null; // 三年
	private RadioButton mFiveYearBtn = null; // 五年
	/**
	 * Index of the last selected page; also feeds the pause statistics URI.
	 */
	private int mActionPosition = 0;

	/**
	 * 请求基金类型
	 */
	public String type = REQUEST_DEFAULT_TYPE;
	/**
	 * 请求的数据类型
	 */
	public String dateType = ONE_YEAR;
	
	/**
	 * While true, a period change sets an InitialLoadCallback on the current page instead of
	 * loading directly.
	 */
	public boolean isFirstDrawUI = true;
	
	/**
	 * 根据type类型 组合成 上拉 下拉的 URL
	 */
	public final String getRequestUrl(String type){
		// Also records the type as a side effect. For type zsx the result is the full base URL
		// followed by ?type=zsx&page=%s&count= and the page-size resource value; the %s is left
		// unfilled here for the page number.
		this.type = type;
		return StringUtils2.getFullUrl("/interface/Net/dtb/")
				+ "?type=" + type + "&page=%s" + "&count=" + getString(R.string.request_list_page_size);
	}
	
	// 跳转搜索
	private void gotoSearch() {
		Intent it = new Intent(getActivity(), FundSearchActivity.class);
		startActivity(it);
	}

	// 初始化 ViewPager
	private void initViewPager() {
		// Recreated here because onDestroyView sets the list to null.
		if (mViewList == null) {
			mViewList = new ArrayList();
		}
		for (int i = 0; i < DTB_TYPE.length; i++) {
			DtbFundViewPagerItem fragment = new DtbFundViewPagerItem();
			mViewList.add(fragment);
		}
	}

	//ViewPage Item选中时回调
	private void notifyTitleSelected(int position) {
		mActionPosition = position;
		// Page 2, for example, sets type to hhx and reloads from page 1 with the current period.
		this.type = DTB_TYPE[mActionPosition];
		mCurrentFragment.loadWithSort(getRequestUrl(type), 1, dateType);
	}

	
	private void setCheckedTextColor(RadioButton rb, boolean select){
		if (select) {
			rb.setTextColor(getResources().getColor(R.color.c_0087c6));
		}else {
			rb.setTextColor(getResources().getColor(R.color.title_color));
		}
	}
	
	/**
	 * All four buttons are recoloured on every change so the one just unchecked returns to the
	 * normal title colour; the isChecked guards below let only the newly checked button set
	 * dateType.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		//一年
		setCheckedTextColor(mOneYearBtn, mOneYearBtn.isChecked());
		//两年
		setCheckedTextColor(mTwoYearBtn, mTwoYearBtn.isChecked());
		//三年
		setCheckedTextColor(mThreeYearBtn, mThreeYearBtn.isChecked());
		//五年
		setCheckedTextColor(mFiveYearBtn, mFiveYearBtn.isChecked());
		
		if (checkedId == R.id.dtb_one_year_text) {
			if (mOneYearBtn.isChecked()) {
				dateType = ONE_YEAR;
			}
		} else if (checkedId == R.id.dtb_two_year_text) {
			if (mTwoYearBtn.isChecked()) {
				dateType = TOW_YEAR;
			}
		} else if (checkedId == R.id.dtb_three_year_text) {
			if (mThreeYearBtn.isChecked()) {
				dateType = THREE_YEAR;
			}
		} else if (checkedId == R.id.dtb_five_year_text) {
			if (mFiveYearBtn.isChecked()) {
				dateType = FIVE_YEAR;
			}
		}
		
		// The first time this runs (from setChecked in onCreateView) the current page gets a
		// callback instead of an immediate load.
		if (isFirstDrawUI) {
			//首次绘制时通过回调加载数据
			mCurrentFragment.setListener(new InitialLoadCallback(this));
		}else {
			//直接请求数据
			mCurrentFragment.loadWithSort(getRequestUrl(type), 1, dateType);
		}
	}

	@Override
	public void onClick(View v) {
		int clickId = v.getId();
		switch (clickId) {
		case R.id.dtb_back_btn:
			getActivity().finish();
			break;
		case R.id.dtb_search_btn:
			gotoSearch();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the shared receiver so onNetworkConnected is called when connectivity
		// returns.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
		tabTitles = getActivity().getResources().getStringArray(R.array.dtb_fund_tab_name);
		dateType = ONE_YEAR;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dtb_fund_layout, container,
				false);
		mBackBtn = (ImageView) rootView.findViewById(R.id.dtb_back_btn);
		mSearchBtn = (ImageView) rootView.findViewById(R.id.dtb_search_btn);

		mTabPageIndicator = (TabPageIndicator) rootView
				.findViewById(R.id.dtb_indicator);
		mViewPager = (ViewPager) rootView.findViewById(R.id.dtb_view_pager);

		mRadioGroup = (RadioGroup) rootView
				.findViewById(R.id.dtb_date_radio_group);
		mOneYearBtn = (RadioButton) rootView.findViewById(R.id.dtb_one_year_text);
		mTwoYearBtn = (RadioButton) rootView.findViewById(R.id.dtb_two_year_text);
		mThreeYearBtn = (RadioButton) rootView
				.findViewById(R.id.dtb_three_year_text);
		mFiveYearBtn = (RadioButton) rootView.findViewById(R.id.dtb_five_year_text);

		mBackBtn.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);

		initViewPager();
		pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(pagerAdapter);

		mTabPageIndicator.setViewPager(mViewPager);
		mTabPageIndicator.setOnPageChangeListener(this);
		
		// Must be set before setChecked below, since that triggers onCheckedChanged, which uses
		// mCurrentFragment.
		mCurrentFragment = (DtbFundViewPagerItem) mViewList.get(0);
		
		mRadioGroup.setOnCheckedChangeListener(this);
		mOneYearBtn.setChecked(true);
		
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Views and the page list are dropped with the view; initViewPager builds a new list when
		// the view is recreated.
		if (mViewPager != null) {
			mViewPager.removeAllViews();
			mViewPager = null;
		}
		if (mViewList != null) {
			mViewList.clear();
			mViewList = null;
		}
	}

	// 包装viewpage
	class TabPagerAdapter extends FragmentStatePagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Tab count comes from the title array while pages come from mViewList, which holds
			// DTB_TYPE.length (4) pages; the title array must not be longer, or getItem fails.
			return tabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public Fragment getItem(int position) {
			return (Fragment) mViewList.get(position);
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
		// Updated first so notifyTitleSelected loads into the newly shown page.
		mCurrentFragment = (DtbFundViewPagerItem) mViewList.get(position);
		notifyTitleSelected(position);
	}

	//页面统计使用
	@Override
	public void onPause() {
		// Set before super.onPause, which sends them. The URI is the page index minus one: page 0
		// gives "-1", page 3 gives "2".
		setPageTag("1025");
		setPageUri((mActionPosition-1) +"");
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onNetWorkDisConnedted() {
		
	}

	@Override
	public void onNetworkConnected() {
		if (isAdded()) {
			List list = mCurrentFragment.getDataList();
			// Reloads only when the current page has no data yet, so an already filled list is
			// kept.
			if (list == null || list.size() == 0) {
				mCurrentFragment.loadWithSort(getRequestUrl(type), 1, dateType);
			}
		}
	}

}
