/*
 * Shows an introduction page for one fund plus a list of related products, inside a
 * pull-to-refresh scroll view. onCreateView wires the views, requests the fund list and may start
 * a refresh at once. Loaded data comes back through the static wrappers, which let helper
 * callbacks and tasks reach private members; postFundAndProducts and finishRefresh move that work
 * onto the main thread. Later refreshes are triggered by a pull-down or by the network
 * reconnecting. The scroll position is saved in onPause and restored in onResume. Clicks lead to
 * login or trade, recharge, fund detail, or a tip page.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library2.PullToRefreshBase;
import com.handmark.pulltorefresh.library2.PullToRefreshCustomScrollView;
import com.melretor.hexin.android.bank.R;
import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.bank.widget.CustomScrollView;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.manager.FontManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import unnamed.IntroductionItemClickListener;
import unnamed.IntroductionLoadCallback;
import unnamed.IntroductionRefreshCallback;
import unnamed.IntroductionScrollTask;
import unnamed.SybFundInfo;
import unnamed.SybDataManager;
import unnamed.ResponseCodes;
import unnamed.AppUtils;
import unnamed.StringUtils;
import unnamed.SybFundListAdapter;
import unnamed.DensityUtil;

/**
 * 介绍页面
 *
 */
public class SybIntroductionFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2,
		ConnectionChangeReceiver.NetWorkConnectListener, CustomScrollView.ScrollListener {
	/**
	 * 控件对象
	 */
	/**
	 * 下拉刷新
	 */
	private PullToRefreshCustomScrollView pullRefreshView = null;
	/**
	 * 产品服务提示信息
	 */
	private TextView productTipView = null;
	/**
	 * 返回按钮
	 */
	private ImageView backButton = null;
	/**
	 * 个人基金布局
	 */
	private RelativeLayout personalFundLayout = null;
	/**
	 * 个人基金名称
	 */
	private TextView fundNameView = null;
	/**
	 * 个人基金信息
	 */
	private TextView fundInfoView = null;
	/**
	 * 标题文字
	 */
	private TextView titleView = null;
	/**
	 * 万元日收益
	 */
	private TextView dailyIncomeView = null;
	/**
	 * 基金购买最低额度
	 */
	private TextView purchaseMinView = null;
	/**
	 * 充值布局
	 */
	private RelativeLayout rechargeLayout = null;
	/**
	 * 充值按钮文字
	 */
	private TextView rechargeButtonText = null;
	/**
	 * 基金图标
	 */
	private ImageView stopIcon = null;
	/**
	 * 产品列表
	 */
	private ListView productList = null;
	/**
	 * 进入按钮
	 */
	private Button enterButton = null;
	/**
	 * 底部布局
	 */
	private RelativeLayout bottomLayout = null;

	/**
	 * 适配器
	 */
	private SybFundListAdapter listAdapter = null;

	/**
	 * 保存滑动位置
	 */
	private int scrollY = 0;

	/**
	 * Held only so getCachedBytes can hand it out; this class never writes to it.
	 */
	private byte[] cachedBytes = new byte[0];

	/**
	 * Last fund shown by updateFundInfo; the recharge and personal-fund clicks do nothing while it
	 * is still null.
	 */
	private SybFundInfo fundInfo = null;

	/**
	 * 获取适配器
	 *
	 */
	public static SybFundListAdapter getListAdapter(
			SybIntroductionFragment fragment) {
		return fragment.listAdapter;
	}

	/**
	 * 设置view动画
	 *
	 */
	public static void slideView(SybIntroductionFragment fragment,
			View view) {
		fragment.slideView(view);
	}

	/**
	 * 更新基金信息
	 *
	 * @param info
	 */
	public static void updateFundInfo(SybIntroductionFragment fragment,
			SybFundInfo info) {
		fragment.updateFundInfo(info);
	}

	public static void postFundAndProducts(SybIntroductionFragment fragment,
			SybFundInfo info, List<SybFundInfo> itemList) {
		fragment.postFundAndProducts(info, itemList);
	}

	/**
	 * 更新产品列表
	 *
	 * @param itemList
	 */
	public static void updateProductList(SybIntroductionFragment fragment,
			List<SybFundInfo> itemList) {
		fragment.updateProductList(itemList);
	}

	/**
	 * 更新基金显示信息
	 *
	 * @param info
	 */
	private void updateFundInfo(SybFundInfo info) {
		// A null info leaves both the views and the stored fundInfo unchanged.
		if (info != null) {
			this.fundInfo = info;

			fundNameView.setText(info.getName());
			fundInfoView.setText(info.getYieldDesc());
			dailyIncomeView.setText("万元日收益 " + info.getDailyIncome());

			// A recharge state of "0" means recharge is open: the button reads 充值 and the minimum
			// amount appears, for example "100起购" for a minimum of 100. Any other value, including
			// null, shows 暂停充值 and hides the minimum.
			if ("0".equals(fundInfo.getRechargeState())) {
				rechargeButtonText.setText("充值");
				purchaseMinView.setVisibility(View.VISIBLE);
				purchaseMinView.setText(info.getMinAmount() + "起购");
			} else {
				rechargeButtonText.setText("暂停充值");
				purchaseMinView.setVisibility(View.GONE);
			}

			// The stop icon appears only when the icon state is exactly "0".
			if ("0".equals(info.getIconState())) {
				stopIcon.setVisibility(View.VISIBLE);
			} else {
				stopIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 在主线程更新基金信息和产品列表
	 *
	 * @param info
	 * @param itemList
	 */
	private void postFundAndProducts(final SybFundInfo info,
			final List<SybFundInfo> itemList) {
		// Both updates touch views, so they run as one task on the main handler and callers on any
		// thread can use this.
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				updateFundInfo(info);
				updateProductList(itemList);
			}
		});
	}

	/**
	 * 更新产品列表
	 *
	 * @param itemList
	 */
	private void updateProductList(List<SybFundInfo> itemList) {
		// A null or empty list keeps the old adapter and list height.
		if (itemList != null && itemList.size() > 0) {
			ViewGroup.LayoutParams layoutParams = productList.getLayoutParams();
			int listSize = itemList.size();
			// Each row gets 100dp, so three items make a list 300dp tall, converted to pixels for
			// this screen.
			layoutParams.height = DensityUtil.dip2px(getActivity(), 100 * listSize);
			productList.setLayoutParams(layoutParams);

			listAdapter = new SybFundListAdapter(getActivity(), itemList);
			productList.setAdapter(listAdapter);
		}
	}

	/**
	 * 设置滑动状态
	 *
	 * @param isScroll
	 */
	private void applyScrollState(final boolean isScroll) {
		// The scroll flag is passed to IntroductionScrollTask and runs on the main thread, not
		// inside the scroll callback.
		mainHandler.post(new IntroductionScrollTask(this, isScroll));
	}

	/**
	 * 初始化界面
	 *
	 */
	private void initViews(View v) {
		pullRefreshView = (PullToRefreshCustomScrollView) v
				.findViewById(R.id.pull_refresh_scrollview);
		personalFundLayout = (RelativeLayout) v.findViewById(R.id.personal_fund);
		backButton = (ImageView) v.findViewById(R.id.back_button);
		productTipView = (TextView) v.findViewById(R.id.title_tip_text);

		fundNameView = (TextView) v.findViewById(R.id.fund_name_text);
		fundInfoView = (TextView) v.findViewById(R.id.fund_info_text);
		dailyIncomeView = (TextView) v.findViewById(R.id.daily_income_view);
		purchaseMinView = (TextView) v.findViewById(R.id.purchase_min_text);
		rechargeButtonText = (TextView) v.findViewById(R.id.recharge_button_text);
		rechargeLayout = (RelativeLayout) v.findViewById(R.id.recharge_button);
		productList = (ListView) v.findViewById(R.id.product_list);
		enterButton = (Button) v.findViewById(R.id.enter_button);
		bottomLayout = (RelativeLayout) v.findViewById(R.id.bottom_layout);
		stopIcon = (ImageView) v.findViewById(R.id.fund_stop_icon);
		titleView = (TextView) v.findViewById(R.id.title_text);

		backButton.setOnClickListener(this);
		productTipView.setOnClickListener(this);
		personalFundLayout.setOnClickListener(this);
		rechargeLayout.setOnClickListener(this);
		enterButton.setOnClickListener(this);
		bottomLayout.setOnClickListener(this);
		((CustomScrollView) pullRefreshView.getRefreshableView())
				.setOnScrollListener(this);

		// Only pulling down from the top starts a refresh, which is why onPullUpToRefresh is
		// empty.
		pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullRefreshView.setOnRefreshListener(this);
		pullRefreshView.setScrollingWhileRefreshingEnabled(true);
		pullRefreshView.setShowViewWhileRefreshing(true);
		pullRefreshView.setCustomPaddingTop(true);

		// Despite its name, this call only attaches the product list's item click listener.
		showLoadingDialog();

		FontManager.changeFonts(getActivity(), titleView);
		FontManager.changeFonts(getActivity(), fundInfoView);
	}

	/**
	 * 刷新完成
	 */
	public static void finishRefresh(SybIntroductionFragment fragment) {
		fragment.finishRefresh();
	}

	private void slideView(View v) {
		// The view starts one full height below its place and slides up to it over 500 ms.
		AnimationSet moveAnim = new AnimationSet(true);

		TranslateAnimation ma = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,
				0f,
				Animation.RELATIVE_TO_SELF,
				0f,
				Animation.RELATIVE_TO_SELF,
				1f,
				Animation.RELATIVE_TO_SELF,
				0f);

		ma.setDuration(500);
		moveAnim.addAnimation(ma);
		v.startAnimation(moveAnim);
	}

	public static byte[] getCachedBytes(SybIntroductionFragment fragment) {
		return fragment.cachedBytes;
	}

	public static PullToRefreshCustomScrollView getRefreshView(
			SybIntroductionFragment fragment) {
		return fragment.pullRefreshView;
	}

	public static RelativeLayout getBottomLayout(
			SybIntroductionFragment fragment) {
		return fragment.bottomLayout;
	}

	/**
	 * 设置产品列表点击事件
	 */
	private void showLoadingDialog() {
		productList.setOnItemClickListener(new IntroductionItemClickListener(this));
	}

	/**
	 * 请求数据，需要时自动下拉刷新
	 */
	private void dismissLoadingDialog() {
		// Always requests the fund list first; the pull-to-refresh below runs only when the shared
		// flag asks for it.
		dismissTipDialog();

		// The static flag is cleared right after use, so a refresh it requests happens once, not
		// on every view creation.
		if (ResponseCodes.needRefreshSyb) {
			pullRefreshView.setRefreshing();
			ResponseCodes.needRefreshSyb = false;
		}
	}

	/**
	 * 请求基金数据
	 */
	private void dismissTipDialog() {
		// First load of the fund list; results go to IntroductionLoadCallback, which holds this
		// fragment. The last argument is 0 here and 1 on the recharge page.
		SybDataManager.getInstance().requestFundList(
				getActivity(),
				new IntroductionLoadCallback(this),
				0);
	}

	/**
	 * 刷新基金数据
	 */
	private void dismissCurrentDialog() {
		// Refresh path shared by pull-down and network reconnect; results go to
		// IntroductionRefreshCallback.
		SybDataManager.getInstance().refreshFundList(getActivity(), new IntroductionRefreshCallback(this));
	}

	/**
	 * 完成刷新
	 */
	private void finishRefresh() {
		// onRefreshComplete touches views, so it runs directly on the main thread or is posted
		// there from any other thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			pullRefreshView.onRefreshComplete();
		} else {
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					pullRefreshView.onRefreshComplete();
				}
			});
		}
	}

	/**
	 * 充值按钮被点击
	 */
	private void onRechargeClick() {
		// Does nothing when the fragment is detached or no fund has loaded yet.
		if (!isAdded() || fundInfo == null) {
			return;
		}

		// Same rule as updateFundInfo: only state "0" allows recharge; otherwise a toast explains
		// the pause.
		if (!"0".equals(fundInfo.getRechargeState())) {
			showToast("× 该基金暂停充值，看看其他的吧", false);
			return;
		}

		String fundCode = fundInfo.getCode();

		if (!StringUtils.isEmpty(fundCode)) {
			AppUtils.gotoRecharge(getActivity(), fundCode);
		}
	}

	/**
	 * 基金个人信息布局单击事件
	 */
	private void onPersonalFundClick() {
		if (!isAdded() | fundInfo == null) {
			return;
		}

		String fundCode = fundInfo.getCode();
		String fundName = fundInfo.getName();

		// Fund detail needs both a code and a name; if either is empty the click is ignored.
		if (StringUtils.isEmpty(fundName) || StringUtils.isEmpty(fundCode)) {
			return;
		}

		AppUtils.gotoFundDetail(getActivity(), fundCode, fundName);
	}

	/**
	 * 返回操作
	 */
	private void goBack() {
		// With no back stack entries this page is the root, so the whole activity is closed
		// instead of popping.
		if (getFragmentManager().getBackStackEntryCount() < 1) {
			getActivity().finish();
		} else {
			getFragmentManager().popBackStack();
		}
	}

	/**
	 * 进入按钮操作
	 */
	private void onEnterClick() {

		// When AppUtils.needLogin returns true, FundTradeActivity starts with the login_syb
		// process; otherwise trading is prepared and SybFragment replaces this page.
		if (AppUtils.needLogin(getActivity())) {
			startTradeActivity();
		} else {
			AppUtils.prepareTrade(getActivity());
			showSybFragment();
		}
	}

	private void startTradeActivity() {
		Bundle bundle = new Bundle();

		bundle.putString("process", "login_syb");

		Intent intent = new Intent(getActivity(), FundTradeActivity.class);
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}

	private void showSybFragment() {
		FragmentTransaction fragmentTransaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		SybFragment sybFragment = new SybFragment();
		fragmentTransaction.replace(R.id.main_container_layout, sybFragment);
		fragmentTransaction.addToBackStack("syb");
		// commitAllowingStateLoss lets the replacement commit even after the activity has saved
		// its state, at the cost of losing it on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * 显示提示页面
	 */
	private void showTipFragment() {
		Bundle bundle = new Bundle();
		// The tip page reads its content choice from the "tradetip" argument.
		bundle.putInt("tradetip", 7);
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		TradeTipFragment tip = new TradeTipFragment();
		tip.setArguments(bundle);
		fragmentTransaction.replace(R.id.main_container_layout, tip);
		fragmentTransaction.addToBackStack("sybTip");
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; ids not listed below, including bottom_layout,
		// get no handling here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_button:
			goBack();
			break;
		case R.id.title_tip_text:
			MobclickAgent.onEvent(getActivity(), "syb_introduce_product_tip_onclick");
			showTipFragment();
			break;
		case R.id.personal_fund:
			MobclickAgent.onEvent(getActivity(), "syb_introduce_into_personalfund_onclick");
			onPersonalFundClick();
			break;
		case R.id.recharge_button:
			MobclickAgent.onEvent(getActivity(), "syb_introduce_recharge_onclick");
			onRechargeClick();
			break;
		case R.id.enter_button:
			MobclickAgent.onEvent(getActivity(), "syb_introduce_into_syb_onclick");
			onEnterClick();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The entrance type is set only when this page is hosted outside FundTradeActivity.
		if (!(getActivity() instanceof FundTradeActivity)) {
			AppUtils.setEntranceType(Integer.valueOf(8));
		}

		// Registers this fragment on the shared receiver, so onNetworkConnected can refresh the
		// data.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.syb_introduction_view, null);
		initViews(view);
		// Must run after initViews, because a triggered refresh uses pullRefreshView.
		dismissLoadingDialog();
		return view;
	}

	@Override
	public void onNetWorkDisConnedted() {

	}

	@Override
	public void onNetworkConnected() {
		// The isAdded check keeps a reconnect after detach from starting a request with no
		// activity.
		if (isAdded()) {
			dismissCurrentDialog();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves the inner scroll position so onResume can scroll back to it.
		scrollY = ((ScrollView) pullRefreshView.getRefreshableView()).getScrollY();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if (isAdded()) {
			dismissCurrentDialog();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

	}

	@Override
	public void onResume() {
		super.onResume();
		((ScrollView) pullRefreshView.getRefreshableView()).smoothScrollTo(0,
				scrollY);
	}

	@Override
	public void onScroll(boolean scroll) {
		applyScrollState(scroll);
	}

	@Override
	public void onScrollBottom(boolean bottom) {

	}
}
