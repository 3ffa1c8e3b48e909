/*
 * Shows a standard fund's detail page as four tabs in a ViewPager kept in step with a RadioGroup,
 * plus a bottom bar with fee rates and buy and auto-invest buttons. The starting tab index and the
 * fund's basic data come from the fragment arguments. The data's id is formatted into the three
 * web tab URLs, and its flags choose the bottom bar state and what each button does on click.
 * Selecting a tab, by swipe or by tap, checks the matching radio button, recolours the labels and
 * posts a tracking event naming the previous and new tab. The inflated root view is reused by
 * later onCreateView calls until onDestroyView clears it.
 */
package com.evtanix.android.bank.melretor.fragment;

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

import com.evtanix.android.bank.melretor.activity.PersonalFundActivity;
import com.evtanix.android.bank.manager.PersonalBasicData;

import java.util.ArrayList;
import java.util.List;

import unnamed.ResourceIds;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.UserInfoUtil;

/**
 * 普通基金产品详情
 */
public class PersonalProductDetailFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Number of tabs and pages; the four FLAG constants are the page indices 0 to 3 and are also
	 * the values setTabChecked accepts.
	 */
	private static final int MAX_COUNT = 4;
	/** 产品详情 */
	public static final int CPXQ_FLAG = 0;
	/** 经理简历 */
	public static final int JJJL_FLAG = 1;
	/** 资产配置 */
	public static final int ZCPZ_FLAG = 2;
	/** 收益统计 */
	public static final int SYTJ_FLAG = 3;
	
	private RadioGroup mRadioGroup = null;
	private RadioButton mCpxqBtn = null;
	private RadioButton mJjjlBtn = null;
	private RadioButton mZcpzBtn = null;
	private RadioButton mSytjBtn = null;
	private ViewPager mViewpager = null;
	private TextView mSgOldFlText = null;
	private TextView mSgflText = null;
	private Button mBuyBtn = null;
	private LinearLayout mDtBtn = null;
	/**
	 * Tab index to open first, read from the "product_param" argument; stays 0 when there are no
	 * arguments.
	 */
	private int mParam = 0;
	/**
	 * Parcelled data from the "personal_basic" argument; onCreateView reads its fields without a
	 * null check, so it has to be present when the view is built.
	 */
	private PersonalBasicData mPersonalBasicData = null;
	private PersonalFundActivity mActivity = null;
	private View rootView;
	/**
	 * Pages in tab order, filled by initViewPager and returned by ProductPagerAdapter by position.
	 */
	private List<Fragment> mViewList = new ArrayList<Fragment>();
	/** Url声明 */
	private String personal_product_cpxq_url = "/mobile/%s/newcpxq.html";
	private String personal_product_jjjl_url = "/mobile/%s/newmanager.html";
	private String personal_product_sytj_url = "/mobile/%s/sytj.html";
	/**上一次选中的tab*/
	private int lastChecked = -1;
	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		mActivity = (PersonalFundActivity) getActivity();
		Bundle bundle = getArguments();
		if(bundle != null){
			mParam = bundle.getInt("product_param");
			mPersonalBasicData = (PersonalBasicData) bundle.getParcelable("personal_basic");
		}
		initActionName();
	}

	/** 初始化Action name */
	private void initActionName() {
		// Runs in onCreate so pageName, which prefixes every URL query and tracking event built
		// here, is set before the view and pages are built.
		mActivity.setAction_name("details_fund_intro_");
		pageName = mActivity.getAction_name();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns the view kept from an earlier call, so pages and listeners are not set up a
		// second time while that view still exists.
		if (!StringUtils.isNull(rootView)) {
			return rootView;
		}
		rootView = LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout2.personal_normal_product_deatail_layout,
				container, false);
		mViewpager = (ViewPager) rootView.findViewById(ResourceIds.Id.personal_normal_product_content_pager);
		mRadioGroup = (RadioGroup) rootView.findViewById(ResourceIds.Id.personal_normal_product_detail_tab);
		mCpxqBtn = (RadioButton) rootView.findViewById(ResourceIds.Id.personal_normal_product_cpxq);
		mJjjlBtn = (RadioButton) rootView.findViewById(ResourceIds.Id.personal_normal_product_jjjl);
		mZcpzBtn = (RadioButton) rootView.findViewById(ResourceIds.Id.personal_normal_product_zcpz);
		mSytjBtn = (RadioButton) rootView.findViewById(ResourceIds.Id.personal_normal_product_sytj);
		mSgOldFlText = (TextView) rootView.findViewById(ResourceIds.Id.personal_sgoldfl_text);
		mSgflText = (TextView) rootView.findViewById(ResourceIds.Id.personal_sgfl_text);
		mBuyBtn = (Button) rootView.findViewById(ResourceIds.Id.personal_comfirm_buy_btn);
		mDtBtn = (LinearLayout) rootView.findViewById(ResourceIds.Id.personal_comfirm_dt_btn);
		// Pages must exist before setTabChecked, because checking a radio button fires
		// onCheckedChanged, which moves the pager.
		initViewPager(rootView, mParam);
		initSelectItemTabUI(rootView, mParam);
		initBottomBarUI(rootView, mPersonalBasicData);
		// Moves to the requested tab, because initViewPager leaves the pager on page 0.
		mViewpager.setCurrentItem(mParam);
		return rootView;
	}
	
	/** 初始化选中项tab UI */
	private void initSelectItemTabUI(View rootView, int param){
		mRadioGroup.setOnCheckedChangeListener(this);
		setTabChecked(param);
	}
	
	/** 初始化ViewPager控件 */
	private void initViewPager(View rootView, int param){
		for(int i = 0; i < MAX_COUNT; i++) {
			// Only index ZCPZ_FLAG gets a PersonalProductZcpzFragment; the other three get web
			// fragments whose URL query carries pageName plus a tab suffix.
			if(i == ZCPZ_FLAG) {
				PersonalProductZcpzFragment mZcpzFragment = new PersonalProductZcpzFragment();
				mViewList.add(mZcpzFragment);
			} else {
				PersonalProductWebFragment mPersonalProductWebFragment = new PersonalProductWebFragment();
				if(i == CPXQ_FLAG) {
					mPersonalProductWebFragment.setRequestUrl(String.format(StringUtils.processUrl(personal_product_cpxq_url)+"?pre_action_name="+pageName+".despd.", mPersonalBasicData.getId()), CPXQ_FLAG);
				} else if(i == JJJL_FLAG) {
					mPersonalProductWebFragment.setRequestUrl(String.format(StringUtils.processUrl(personal_product_jjjl_url)+"?pre_action_name="+pageName+".desmanage.", mPersonalBasicData.getId()), JJJL_FLAG);
				} else if(i == SYTJ_FLAG) {
					mPersonalProductWebFragment.setRequestUrl(String.format(StringUtils.processUrl(personal_product_sytj_url) +"?pre_action_name="+pageName+".desmanage.desrank", mPersonalBasicData.getId()), SYTJ_FLAG);
				}
				mViewList.add(mPersonalProductWebFragment);
			}
		}
		// Uses the child fragment manager because the pages live inside this fragment; the adapter
		// reports MAX_COUNT pages, so mViewList must already hold four when it is attached.
		ProductPagerAdapter eventPageAdapter = new ProductPagerAdapter(getChildFragmentManager());
		mViewpager.setAdapter(eventPageAdapter);
		mViewpager.setOnPageChangeListener(this);
		mViewpager.setCurrentItem(0);
	}
	
	/** 初始化底部bar UI */
	private void initBottomBarUI(View rootView, PersonalBasicData personalBasicData) {
		// Three bar states: buy "1" with ztsg "1" is paused, buy "1" otherwise is open, and any
		// other buy value, null included, is not open.
		if ("1".equals(personalBasicData.getBuy())) {
            /*已开启购买*/
			if ("1".equals(personalBasicData.getZtsg())) {
                /*已开启购买，但暂停申购*/
				refreshPauseBuyUI(personalBasicData);
			} else {
				refreshBuyUI(personalBasicData);
			}
		} else {
            /*未开启购买*/
			refreshNotBuyUI();
		}
		/*控制是否显示定投按钮*/
		if ("1".equals(personalBasicData.getDt())) {
			mDtBtn.setVisibility(View.VISIBLE);
		} else {
			mDtBtn.setVisibility(View.GONE);
		}
		mBuyBtn.setOnClickListener(this);
		mDtBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == ResourceIds.Id.personal_comfirm_buy_btn) {
			/* 点击购买 */
			gotoBuyActivity(mActivity.mFundCode);
		} else if (id == ResourceIds.Id.personal_comfirm_dt_btn) {
			/* 点击定投 */
			gotoDtActivity(mActivity.mFundCode);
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
		// A swipe checks the matching radio button, which fires onCheckedChanged; its
		// setCurrentItem then targets the page already shown, so swipes and taps end in the same
		// state.
		setTabChecked(position);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// No event is posted for the first check after the view is built, because there is no
		// previous tab.
		if(lastChecked != -1) {
			postThrendCheckedEvent(checkedId, lastChecked);
		}
		// The checked tab's label is white and the other three use the pressed colour; each branch
		// also moves the pager to its tab.
		if (checkedId == ResourceIds.Id.personal_normal_product_cpxq) {
			mCpxqBtn.setTextColor(this.getResources().getColor(ResourceIds.ColorRes.melretor_white));
			mJjjlBtn.setTextColor(this.getResources().getColor(ResourceIds.ColorRes.personal_bar_text_pressed));
			mZcpzBtn.setTextColor(this.getResources().getColor(ResourceIds.ColorRes.personal_bar_text_pressed));
			mSytjBtn.setTextColor(this.getResources().getColor(ResourceIds.ColorRes.personal_bar_text_pressed));
			mViewpager.setCurrentItem(CPXQ_FLAG);
		} else if (checkedId == ResourceIds.Id.personal_normal_product_jjjl) {
			mCpxqBtn.setTextColor(this.getResources().getColor(ResourceIds.ColorRes.personal_bar_text_pressed));
			mJjjlBtn.setTextColor(this.getResources().getColor(ResourceIds.ColorRes.melretor_white));
			mZcpzBtn.setTextColor(this.getResources().getColor(ResourceIds.ColorRes.personal_bar_text_pressed));
			mSytjBtn.setTextColor(this.getResources().getColor(ResourceIds.ColorRes.personal_bar_text_pressed));
			mViewpager.setCurrentItem(JJJL_FLAG);
		} else if (checkedId == ResourceIds.Id.personal_normal_product_zcpz) {
			mCpxqBtn.setTextColor(this.getResources().getColor(ResourceIds.ColorRes.personal_bar_text_pressed));
			mJjjlBtn.setTextColor(this.getResources().getColor(ResourceIds.ColorRes.personal_bar_text_pressed));
			mZcpzBtn.setTextColor(this.getResources().getColor(ResourceIds.ColorRes.melretor_white));
			mSytjBtn.setTextColor(this.getResources().getColor(ResourceIds.ColorRes.personal_bar_text_pressed));
			mViewpager.setCurrentItem(ZCPZ_FLAG);
		} else if (checkedId == ResourceIds.Id.personal_normal_product_sytj) {
			mCpxqBtn.setTextColor(this.getResources().getColor(ResourceIds.ColorRes.personal_bar_text_pressed));
			mJjjlBtn.setTextColor(this.getResources().getColor(ResourceIds.ColorRes.personal_bar_text_pressed));
			mZcpzBtn.setTextColor(this.getResources().getColor(ResourceIds.ColorRes.personal_bar_text_pressed));
			mSytjBtn.setTextColor(this.getResources().getColor(ResourceIds.ColorRes.melretor_white));
			mViewpager.setCurrentItem(SYTJ_FLAG);
		}
		// Saved after the event is posted, so the next change reports this tab as the previous
		// one.
		lastChecked = checkedId;
	}

	/**
	 * 上报动向事件
	 * @param checkedId 选中的id
	 * @param lastChecked 之前选中的id
	 */
	private void postThrendCheckedEvent(int checkedId, int lastChecked){
		String currentCode = null;
		String preCode = null;
		if(checkedId == ResourceIds.Id.personal_normal_product_cpxq){
			currentCode = ".despd";
		} else if(checkedId == ResourceIds.Id.personal_normal_product_jjjl){
			currentCode = ".desmanage";
		} else if(checkedId == ResourceIds.Id.personal_normal_product_zcpz){
			currentCode = ".desdeploy";
		} else if(checkedId == ResourceIds.Id.personal_normal_product_sytj){
			currentCode = ".desrank";
		}
		if(lastChecked == ResourceIds.Id.personal_normal_product_cpxq){
			preCode = ".despd";
		} else if(lastChecked == ResourceIds.Id.personal_normal_product_jjjl){
			preCode = ".desmanage";
		} else if(lastChecked == ResourceIds.Id.personal_normal_product_zcpz){
			preCode = ".desdeploy";
		} else if(lastChecked == ResourceIds.Id.personal_normal_product_sytj){
			preCode = ".desrank";
		}
		// For example, if pageName is details_fund_intro_, moving from the first tab to the fourth
		// posts details_fund_intro_.despd.desrank.
		postEvent(pageName + preCode + currentCode);
	}
	
	/** 刷新购买按钮 */
	private void refreshBuyUI(PersonalBasicData personalBasicData) {
		String sgOld = personalBasicData.getSgoldfl();
		String sg = personalBasicData.getSgfl();
		// Rates arrive as strings: an empty pair or a 999 pair shows the default text, a 0 pair
		// shows free purchase, and any other pair shows the old rate struck through beside the
		// current one, e.g. 1.5 and 0.15 display as 1.5% crossed out and 0.15%.
		if ("".equals(sgOld) && "".equals(sg)) {//都为空时，提示默认文字
			mSgOldFlText.setText(getString(ResourceIds.Str.default_str));
			mSgflText.setText("");
		} else if (sgOld.equals("0") && sg.equals("0")) {//当都为0时，提示免费申购
			mSgOldFlText.setText("");
			mSgflText.setText(getString(ResourceIds.Str.fund_personal_free_sale));
		} else if (sgOld .equals("999") && sg.equals("999")) {//都为999，提示默认文字
			mSgOldFlText.setText(getString(ResourceIds.Str.default_str));
			mSgflText.setText("");
		} else {
			String oldTemp = sgOld + "%";
			SpannableString spanString = new SpannableString(oldTemp);
			StrikethroughSpan span = new StrikethroughSpan();
			// The strike covers the whole string, the percent sign included.
			spanString.setSpan(span, 0, oldTemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSgOldFlText.setText(spanString);
			mSgflText.setText(sg + "%");
		}
		// Open state: selector background and white text, with the button's label left as
		// inflated.
		mBuyBtn.setBackgroundResource(ResourceIds.Drawable2.personal_comfirm_buy_btn_selector);
		mBuyBtn.setTextColor(Color.rgb(255, 255, 255));
	}
	
	/** 刷新暂停购买按钮 */
	private void refreshPauseBuyUI(PersonalBasicData personalBasicData) {
		// Same rate display as refreshBuyUI; only the button differs, greyed and relabelled as
		// paused.
		String sgOld = personalBasicData.getSgoldfl();
		String sg = personalBasicData.getSgfl();
		if ("".equals(sgOld) && "".equals(sg)) {//都为空时，提示默认文字
			mSgOldFlText.setText(getString(ResourceIds.Str.default_str));
			mSgflText.setText("");
		} else if (sgOld.equals("0") && sg.equals("0")) {//当都为0时，提示免费申购
			mSgOldFlText.setText("");
			mSgflText.setText(getString(ResourceIds.Str.fund_personal_free_sale));
		} else if (sgOld .equals("999") && sg.equals("999")) {//都为999，提示默认文字
			mSgOldFlText.setText(getString(ResourceIds.Str.default_str));
			mSgflText.setText("");
		} else {
			String oldTemp = sgOld + "%";
			SpannableString spanString = new SpannableString(oldTemp);
			StrikethroughSpan span = new StrikethroughSpan();
			spanString.setSpan(span, 0, oldTemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSgOldFlText.setText(spanString);
			mSgflText.setText(sg + "%");
		}
		mBuyBtn.setBackgroundDrawable(this.getResources().getDrawable(ResourceIds.Drawable2.single_fund_bottom));
		mBuyBtn.setTextColor(this.getResources().getColor(ResourceIds.ColorRes.open_rate_text_color));
		mBuyBtn.setText("暂停购买");
	}
	
	/** 刷新未开启购买UI */
	private void refreshNotBuyUI() {
		// Hides the current-rate text and reuses the old-rate text, smaller and grey, for the
		// not-open message.
		mSgflText.setVisibility(View.GONE);
		mSgOldFlText.setText(getString(ResourceIds.Str.fund_personal_no_open_buy));
		mSgOldFlText.setTextSize(14);
		mSgOldFlText.setTextColor(Color.rgb(119, 119, 119));
		mBuyBtn.setBackgroundDrawable(this.getResources().getDrawable(ResourceIds.Drawable2.single_fund_bottom));
		mBuyBtn.setTextColor(this.getResources().getColor(ResourceIds.ColorRes.open_rate_text_color));
		mBuyBtn.setText("暂不支持交易");
	}
	
	/**
	 * Flags outside 0 to 3 check no button.
	 */
	private void setTabChecked(int flag) {
		if (flag == CPXQ_FLAG) {
			mCpxqBtn.setChecked(true);
		} else if (flag == JJJL_FLAG) {
			mJjjlBtn.setChecked(true);
		} else if (flag == ZCPZ_FLAG) {
			mZcpzBtn.setChecked(true);
		} else if (flag == SYTJ_FLAG) {
			mSytjBtn.setChecked(true);
		}
	}
	
	/** 跳转到买入页面 */
	private void gotoBuyActivity(String fundCode){
		// Flags are checked again at click time: when the data is missing, the fund is not open or
		// the fund is paused, the click only posts a .buy.lull event and shows a toast; an open
		// fund starts the buy flow with the activity's fund code.
		if (mPersonalBasicData != null && mPersonalBasicData.getBuy().equals("1")) {
			if ("1".equals(mPersonalBasicData.getZtsg())) {
				postEvent(pageName+".buy.lull");
				ToastUtil.makeText(getActivity(), "该基金暂停购买", 3000, 1, Gravity.CENTER, 0).show();
			}else {
				UserInfoUtil.startBuyFlow(getActivity(), fundCode, pageName + ".buy", "buy_botht_fillin_" + fundCode, "func_login");
			}
		} else {
			postEvent(pageName+".buy.lull");
			ToastUtil.makeText(getActivity(), getActivity().getResources().getString(ResourceIds.Str.fund_personal_no_buy), 3000, 1, Gravity.CENTER, 0).show();
		}
	}
	
	/** 跳转到定投页面 */
	private void gotoDtActivity(String fundCode) {
		// Does nothing unless dt is "1", the same condition that shows the button.
		if(mPersonalBasicData != null && "1".equals(mPersonalBasicData.getDt())){
			UserInfoUtil.startAutoPlanFlow(this.getActivity(), fundCode,	pageName + ".autoplan", "trade_autoplan_fillin_" + fundCode, "func_login");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mViewList != null){
			// Clears the page list so a rebuilt view, which passes the rootView check once it is
			// set to null, starts from four fresh pages; without this the adapter would keep
			// returning the first four old pages.
			mViewList.clear();
		}
		if(mViewpager != null){
			mViewpager.removeAllViews();
		}
		rootView = null;
	}

	/** ViewPager适配器 */
	class ProductPagerAdapter extends FragmentStatePagerAdapter {
		public ProductPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns a prebuilt page instead of creating one, so the list must be filled before
			// the pager asks for items.
			return mViewList.get(position);
		}

		@Override
		public int getCount() {
			return MAX_COUNT;
		}
	}
}
