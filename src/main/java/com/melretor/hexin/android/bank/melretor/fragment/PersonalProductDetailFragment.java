/*
 * Shows a four-tab detail screen for one fund: a ViewPager holding three web pages built from the
 * fund id and one native page, kept in step with a RadioGroup, plus a bottom bar with a buy button
 * and a 定投 button. onCreate reads the starting tab index and the fund's PersonalBasicData from the
 * arguments, and onCreateView then builds the pages, checks the starting tab, fills the bottom bar
 * and moves to that tab. Swiping reaches onPageSelected, which checks the matching radio button,
 * and checking a button recolors the tabs and moves the pager, so either path ends with tab and
 * page aligned. Clicks post statistics events and hand off to AppUtils, gated by the "1" flags in
 * the fund data.
 */
package com.melretor.hexin.android.bank.melretor.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.activity.PersonalFundActivity;
import com.melretor.hexin.android.manager.PersonalBasicData;

import java.util.ArrayList;
import java.util.List;

import unnamed.CustomToast;
import unnamed.AppUtils;
import unnamed.StringUtils;

/** 
 *  产品明细选择TAB
 *  功能1: 详情
 *  功能2: 基金经理
 *  功能3: 投资策略
 *  功能4: 业绩走势
 */
public class PersonalProductDetailFragment extends BaseFragment implements  ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener{

	/**
	 * 基金详情按钮标记
	 */
	public static final int CPXQ_FLAG = 0;
	/**
	 * 基金经理标记
	 */
	public static final int JJJL_FLAG = 1;
	/**
	 * 投资策略标记
	 */
	public static final int ZCPZ_FLAG = 2;
	/**
	 * 收益走势标记
	 */
	public static final int SYTJ_FLAG = 3;
	// pages count
	private static final int MAX_COUNT = 4;
	
	private RadioGroup mRadioGroup = null;
	private RadioButton mCpxqBtn = null;// 基金详情标记
	private RadioButton mJjjlBtn = null;// 基金经理标记
	private RadioButton mZcpzBtn = null;// 投资策略标记
	private RadioButton mSytjBtn = null;// 收益走势
	
	private ViewPager mViewpager = null;
	// 原始费率TextView
	private TextView mSgOldFlText = null;
	// 优惠费率TextView
	private TextView mSgflText = null;
	// 购买按钮
	private Button mBuyBtn = null;
	/**
	 * Container that acts as the 定投 button; initBottomBarUI shows it only when the fund's dt flag
	 * is "1".
	 */
	private LinearLayout mDtBtn = null;
	// 选中的位置
	private int mParam = 0;
	// 当前选中基金的相关参数
	private PersonalBasicData mPersonalBasicData = null;
	// 基金详情页面
	private String personal_product_cpxq_url =  "/mobile/%s/newcpxq.html";
	// 基金经理页面
	private String personal_product_jjjl_url =  "/mobile/%s/newmanager.html";
	// 收益走势页面
	private String personal_product_sytj_url = "/mobile/%s/sytj.html";
	
	/**
	 * Host activity, cast in onCreate; its mFundCode is the code the click handlers and statistics
	 * events use, not the id in mPersonalBasicData.
	 */
	private PersonalFundActivity mActivity = null;
	// 保存每个页面的fragment
	private List mViewList = new ArrayList<>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast means this fragment can only be hosted by PersonalFundActivity; any other host
		// throws ClassCastException here.
		mActivity = (PersonalFundActivity)getActivity();
		
		Bundle args = getArguments();
		// Without arguments, mParam stays 0 (the details tab) and mPersonalBasicData stays null,
		// while the view setup later reads the data's id and flags.
		if(null != args){
			mParam = args.getInt("product_param");
			mPersonalBasicData = (PersonalBasicData) args.getParcelable("personal_basic");
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.personal_product_detail_layout, container, false);

		mViewpager = (ViewPager)contentView.findViewById(R.id.personal_detail_viewpager);
		
		// tab
		mRadioGroup = (RadioGroup)contentView.findViewById(R.id.group);
		mCpxqBtn = (RadioButton)contentView.findViewById(R.id.personal_cpxq_tag);
		mJjjlBtn = (RadioButton)contentView.findViewById(R.id.personal_jjjl_tag);
		mZcpzBtn = (RadioButton)contentView.findViewById(R.id.personal_zcpz_tag);
		mSytjBtn = (RadioButton)contentView.findViewById(R.id.personal_sytj_tag);

		// 原始费率(带删除线)
		mSgOldFlText = (TextView)contentView.findViewById(R.id.personal_sgoldfl);
		// 优惠费率
		mSgflText = (TextView)contentView.findViewById(R.id.personal_sgfl);
		
		mBuyBtn = (Button)contentView.findViewById(R.id.personal_buy_btn);
		mDtBtn = (LinearLayout)contentView.findViewById(R.id.personal_dt_btn);

		// The pager gets its adapter before the tab is checked, because checking a tab can fire
		// onCheckedChanged, which calls setCurrentItem on the pager.
		initViewPager(contentView, mParam);
		initSelectItemTabUI(contentView, mParam);

		initBottomBarUI(contentView, mPersonalBasicData);

		// Moves to the requested tab explicitly, since initViewPager ends by selecting page 0; for
		// example, mParam 3 opens on the 收益走势 page.
		mViewpager.setCurrentItem(mParam);
		
		return contentView;
	}

	// 底部两个购买按钮初始化
	private void initBottomBarUI(View contentView, PersonalBasicData personalBasicData){

		// 停申购
		if("1".equals(personalBasicData.getBuy()))
		{
			// When buy is "1", a ztsg of "1" gives the paused look and any other ztsg gives the
			// normal buy look; when buy is anything but "1", the fee line becomes a fixed
			// not-supported notice.
			if("1".equals(personalBasicData.getZtsg()))
				refreshPauseBuyUI(personalBasicData);
			else
				refreshBuyUI(personalBasicData);
		}
		else
		{
			// 不支持交易
			refreshNotBuyUI();
		}

		if("1".equals(personalBasicData.getDt()))
		{
			mDtBtn.setVisibility(View.VISIBLE);
		}else
			mDtBtn.setVisibility(View.GONE);

		// Both buttons share this fragment as listener, and onClick tells them apart by view id.
		mBuyBtn.setOnClickListener(this);

		mDtBtn.setOnClickListener(this);
	}
	
	// 刷新底部购买按钮UI(暂停申购)
	private void refreshPauseBuyUI(PersonalBasicData personalBasicData){

		updateSgoldflView(personalBasicData);

		mBuyBtn.setBackgroundColor(Color.rgb(41,42,46));
		mBuyBtn.setTextColor(Color.rgb(170,170,170));
		mBuyBtn.setText("暂停购买");
	}
	
	// 刷新底部购买按钮UI(支持申购)
	private void refreshBuyUI(PersonalBasicData personalBasicData){

		updateSgoldflView(personalBasicData);

		// The normal state uses the selector drawable and keeps whatever text the button already
		// has from the layout.
		mBuyBtn.setBackgroundResource(R.drawable.fund_btn_buy_selector);
		mBuyBtn.setTextColor(Color.rgb(255, 255, 255));

	}

	/**
	 * 点击购买
	 */
	private void gotoBuyActivity(String fundCode){
		// Checks the same flags as initBottomBarUI, but at click time: buy "1" with ztsg "1" shows
		// the paused toast and returns before any event or navigation, and any buy value other
		// than "1" shows the not-allowed toast.
		if(mPersonalBasicData != null && mPersonalBasicData.getBuy().equals("1"))
		{
			if("1".equals(mPersonalBasicData.getZtsg()))
			{
				CustomToast.makeText(getActivity(), "该基金暂停购买", 3000, 1, Gravity.CENTER, 0).show();
				return;
			}

			// The event code depends on the hosting app: 1432 inside the stock app, 1424
			// otherwise. Both use the activity's fund code, and that code is also what gets
			// bought.
			if(AppUtils.isStockApp(getActivity()))
			{
				// 自选股区域
				postEvent("1432", mActivity.mFundCode);
			}
			else
			{
				postEvent("1424", mActivity.mFundCode);
			}

			// 进行购买业务
			AppUtils.gotoBuy(getActivity(), fundCode);
		}
		else
		{
            // 不支持交易
			CustomToast.makeText(getActivity(), getActivity().getResources().getString(R.string.personal_jijin_not_allow_tip), 3000, 1, Gravity.CENTER, 0).show();
		}
	}
	
	/**
	 * 点击定投
	 */
	private void gotoDtActivity(String fundCode){
			
		// When the dt flag is not "1", this does nothing, so the only trace of the click is the
		// 1423 event already posted in onClick.
		if(mPersonalBasicData!= null && "1".equals(mPersonalBasicData.getDt()))
		{
			// 自选股区域
			if(AppUtils.isStockApp(getActivity()))
			{
				postEvent("1425", mActivity.mFundCode);
			}
			else
			{
				postEvent("1426", mActivity.mFundCode);
			}

			// 进行定投业务
			AppUtils.gotoDt(getActivity(), fundCode);
		}
	}

	// 刷新优惠费率和原始费率的显示
	private void updateSgoldflView(PersonalBasicData personalBasicData) {
		// Worked cases: both "" or both "999" show the update message with a blank current fee,
		// and both "0" show the free message. Otherwise, for example, sgoldfl "1.5" and sgfl
		// "0.15" show a struck-through "1.5%" beside "0.15%". Mixed values such as "" with "0.15"
		// also fall to the last branch.
		String sgoldfl = personalBasicData.getSgoldfl();
		String sgfl = personalBasicData.getSgfl();

		if("".equals(sgoldfl) && "".equals(sgfl))
		{
            mSgOldFlText.setText(getString(R.string.personal_update_sg_msg));
            mSgflText.setText("");
		}
		else if(sgoldfl.equals("0") && sgfl.equals("0"))
		{
            mSgOldFlText.setText("");
            mSgflText.setText(getString(R.string.personal_free_sg_msg));
		}
		else if(sgoldfl.equals("999") && sgfl.equals("999"))
		{
            mSgOldFlText.setText(getString(R.string.personal_update_sg_msg));
            mSgflText.setText("");
		}
		else
		{
			String oldFlText = sgoldfl + "%";
			SpannableString spanString = new SpannableString(oldFlText);
			StrikethroughSpan span = new StrikethroughSpan();
			// The strikethrough spans the whole text, including the percent sign.
			spanString.setSpan(span, 0, oldFlText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSgOldFlText.setText(spanString);

			mSgflText.setText(sgfl + "%");
		}
	}
	
	// 不支持申购(申购率 购买按钮)
	private void refreshNotBuyUI(){
		
      	// 隐藏优惠费率
		mSgflText.setVisibility(View.GONE);
		
		// 暂不支持申购
		mSgOldFlText.setText(getString(2131362868));
		// Restyles the fee line as a small gray notice, since the discounted-fee view next to it
		// is hidden.
		mSgOldFlText.setTextSize(14);
		mSgOldFlText.setTextColor(Color.rgb(119, 119, 119));
		
		mBuyBtn.setBackgroundColor(Color.rgb(41,42,46));
		mBuyBtn.setTextColor(Color.rgb(170,170,170));
		mBuyBtn.setText("暂不支持交易");
	}

	/**
	 * 初始化viewpager
	 * @param contentView
	 */
	private void initViewPager(View contentView, int position){
		// 基金详情
		for (int index = 0; index < MAX_COUNT; index++) {
            // 投资组合
			if(index == ZCPZ_FLAG)
			{
				// Index 2 (投资策略) is the only native page. Indexes 0, 1 and 3 become web pages
				// whose URL is the matching template after StringUtils.buildUrl, with the fund id
				// put in place of %s.
				PersonalProductZcpzFragment f = new PersonalProductZcpzFragment();
                mViewList.add(f);
			}
			else
            {
                PersonalProductWebFragment f = new PersonalProductWebFragment();
                    // For example, index 1 formats the jjjl template with the fund id. The URL
                    // must be set here, before the page creates its view, because the page loads
                    // it only then.
                    if(index == 0)
                        // 基金详情，类似于产品详情
                        f.setRequestUrl(String.format(StringUtils.buildUrl(personal_product_cpxq_url), mPersonalBasicData.getId()));
                    else if(index == 1)
                        // 基金经理
                        f.setRequestUrl(String.format(StringUtils.buildUrl(personal_product_jjjl_url), mPersonalBasicData.getId()));
                    else if(index == 3)
                        // 业绩走势
                        f.setRequestUrl(String.format(StringUtils.buildUrl(personal_product_sytj_url), mPersonalBasicData.getId()));

                // Pages are added in index order, so each list position equals its tab flag and
                // getItem can index the list directly.
                mViewList.add(f);
            }
		}
		
		// 更新viewpage
		ProductPagerAdapter adapter = new ProductPagerAdapter(getChildFragmentManager());
		// The child fragment manager ties the pages' lifecycle to this fragment.
		mViewpager.setAdapter(adapter);
		// This fragment listens for swipes so onPageSelected can bring the tabs in line.
		mViewpager.setOnPageChangeListener(this);
		// 设置默认选中项
		mViewpager.setCurrentItem(0);
	}
	
	/**交易、投资策略、基金经理、收益走势初始化
	 * @param contentView
	 * @param position
	 */
	private void initSelectItemTabUI(View contentView, int position){
		
		// The listener is attached before checking, so the initial check can run the same coloring
		// and paging as a user tap.
		mRadioGroup.setOnCheckedChangeListener(this);
		
		// 设置选中
		setTabChecked(position);
	}
	
	/*
	 * setTabChecked
	 * 
	 * 功能： tab切换设置
	 */
	private void setTabChecked(int pos){
		// Positions outside 0..3 check no tab.
		if(pos == CPXQ_FLAG)
			mCpxqBtn.setChecked(true);
		else if(pos == JJJL_FLAG)
			mJjjlBtn.setChecked(true);
		else if(pos == ZCPZ_FLAG)
			mZcpzBtn.setChecked(true);
		else if(pos == SYTJ_FLAG)
			mSytjBtn.setChecked(true);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int state, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int pos) {
		
		// 改变tab状态
		setTabChecked(pos);

		// Each page change, whether from a swipe or a tab tap, posts one of the 1441–1444 tab
		// events.
		postEvent(pos);
	}

	/*
	数据统计的事件编码：

	1441：基金详情tab
	1442：基金经理tab
	1443：投资策略tab
	1444：收益走势tab
	*/
	private void postEvent(int pos){
        // Maps a tab flag to its statistics code; any other value posts nothing.
        if(pos == CPXQ_FLAG)
            postEvent("1441");
        else if(pos == JJJL_FLAG)
            postEvent("1442");
        else if(pos == ZCPZ_FLAG)
            postEvent("1443");
        else if(pos == SYTJ_FLAG)
            postEvent("1444");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkdId) {

		// Each branch paints the checked tab red and the other three middle gray, then shows the
		// page with the same flag. ViewPager does not re-fire onPageSelected for the page already
		// shown, which keeps the tab and page listeners from calling each other endlessly.
		if(checkdId == R.id.personal_cpxq_tag)
		{
			// 选中产品详情
			mCpxqBtn.setTextColor(getResources().getColor(R.color.red_color));
			mJjjlBtn.setTextColor(getResources().getColor(R.color.middle_gray_color));
			mZcpzBtn.setTextColor(getResources().getColor(R.color.middle_gray_color));
			mSytjBtn.setTextColor(getResources().getColor(R.color.middle_gray_color));
			
			mViewpager.setCurrentItem(CPXQ_FLAG);
		}
		else if(checkdId == R.id.personal_jjjl_tag)
		{
			// Only the 基金经理 tab posts this extra 1430 event with the fund code, in addition to the
			// 1442 page event.
			postEvent("1430", mActivity.mFundCode);
			
			// 选中基金经理
			mCpxqBtn.setTextColor(getResources().getColor(R.color.middle_gray_color));
			mJjjlBtn.setTextColor(getResources().getColor(R.color.red_color));
			mZcpzBtn.setTextColor(getResources().getColor(R.color.middle_gray_color));
			mSytjBtn.setTextColor(getResources().getColor(R.color.middle_gray_color));
			
			mViewpager.setCurrentItem(JJJL_FLAG);
		}
		else if(checkdId == R.id.personal_zcpz_tag)
		{
			// 选中 投资策略
			mCpxqBtn.setTextColor(getResources().getColor(R.color.middle_gray_color));
			mJjjlBtn.setTextColor(getResources().getColor(R.color.middle_gray_color));
			mZcpzBtn.setTextColor(getResources().getColor(R.color.red_color));
			mSytjBtn.setTextColor(getResources().getColor(R.color.middle_gray_color));
			
			mViewpager.setCurrentItem(ZCPZ_FLAG);
		}
		else if(checkdId == R.id.personal_sytj_tag)
		{
			// 选中 收益走势
			mCpxqBtn.setTextColor(getResources().getColor(R.color.middle_gray_color));
			mJjjlBtn.setTextColor(getResources().getColor(R.color.middle_gray_color));
			mZcpzBtn.setTextColor(getResources().getColor(R.color.middle_gray_color));
			mSytjBtn.setTextColor(getResources().getColor(R.color.red_color));
			
			mViewpager.setCurrentItem(SYTJ_FLAG);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		// Base-class click handling runs before the two bottom buttons are checked.
		super.onClick(v);
		
		int id = v.getId();
		
		// Each button posts its own click event (1423 for 定投, 1402 for buy) before the flag checks
		// inside the goto methods, so the event is sent even when the action is refused.
		if(id == R.id.personal_dt_btn)
		{
			// 定投
			postEvent("1423", mActivity.mFundCode);
			gotoDtActivity(mActivity.mFundCode);

		}
		else if(id == R.id.personal_buy_btn)
		{
			// 购买
			postEvent("1402", mActivity.mFundCode);
			gotoBuyActivity(mActivity.mFundCode);
		}
	}

	//函数名	onDestroyView
	//功能 			销毁界面
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(null != mViewList)
		{
			// Clearing the list means initViewPager builds fresh page fragments when the view is
			// created again.
			mViewList.clear();
		}
		if(null != mViewpager)
		{
			mViewpager.removeAllViews();
		}
	}
	
	//类名 	ProductPagerAdapter
	//功能	ProductPagerAdapter，继承FragmentStatePagerAdapter
	class ProductPagerAdapter extends FragmentStatePagerAdapter {

		public ProductPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Always four pages, matching the four fragments initViewPager adds.
			return MAX_COUNT;
		}

		@Override
		public Fragment getItem(int pos) {
			// Returns the prebuilt instance for pos, so this works only after initViewPager has
			// filled mViewList.
			Fragment f = (Fragment) mViewList.get(pos);
			return f;
		}
	}

}
