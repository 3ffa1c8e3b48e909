/*
 * Drives an account home screen that shows totals, profit, holdings count, a pending-trade
 * summary, up to five recent records and an optional new-user guide. onResume calls
 * checkLoginState on every resume, and that either locks and blanks the page or unlocks it and
 * requests account data. Request callbacks, listeners and posted tasks come back through the
 * static call* accessors into refreshAll, refreshHomeData and showRecentRecordsList, which hop to
 * the main thread through mainHandler when called from another thread. Taps open FundTradeActivity
 * with a "process" extra that picks the target screen. Static flags on HttpClient and
 * ResponseCodes carry state between this screen and others.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library2.PullToRefreshBase;
import com.handmark.pulltorefresh.library2.PullToRefreshScrollView;
import com.melretor.hexin.android.bank.melretor.activity.Browser;
import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.fundtrade.view.RunnerTextView;
import com.melretor.hexin.android.manager.NewUserGuideRequest;
import com.melretor.hexin.android.manager.NewUserGuideRequest.NewUserGuideBean;
import com.melretor.hexin.android.manager.OperationProtocol;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

import unnamed.CustomToast;
import unnamed.PreferenceHelper;
import unnamed.AccountRequestCallback;
import unnamed.GuideCloseListener2;
import unnamed.GuideFirstClickListener;
import unnamed.GuideSecondClickListener;
import unnamed.ScrollTouchListener;
import unnamed.StopRefreshTask;
import unnamed.AccountRequestListener;
import unnamed.ShowToastTask2;
import unnamed.RefreshHomeTask;
import unnamed.PendingDetailClickListener;
import unnamed.OverviewClickListener;
import unnamed.ShowRecordsTask;
import unnamed.RecordClickListener;
import unnamed.NewUserGuideCallback;
import unnamed.HttpClient;
import unnamed.AccountDataRequest;
import unnamed.AccountDataRequest.HomeParam;
import unnamed.AccountDataRequest.RecordItem;
import unnamed.ResponseCodes;
import unnamed.DateUtils;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.NumberUtils;
import unnamed.StringUtils;
import unnamed.StringUtils2;

public class MyAccountFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, ConnectionChangeReceiver.NetWorkConnectListener {

	private RelativeLayout loadingLayout = null;
	private RelativeLayout slideLayout = null;
	private Button buyButton = null;
	private Button sellButton = null;
	private PullToRefreshScrollView refreshScrollView = null;
	private RelativeLayout sybLayout = null;
	private TextView totalAssetText = null;
	private RelativeLayout planListLayout = null;
	private TextView fundCountText = null;
	private LinearLayout fundValueLayout = null;
	private TextView detailText = null;
	private TextView dailyProfitText = null;
	private RelativeLayout pendingLayout = null;
	private TextView pendingText = null;
	private LinearLayout tradeListContainer = null;
	private RelativeLayout overviewLayout = null;
	private RelativeLayout detailLayout = null;
	private TextView bonusText = null;

	private TextView profitLabelText = null;
	private RunnerTextView profitRunnerText = null;
	private TextView totalProfitText = null;
	private LinearLayout profitLayout = null;

	/**
	 * Holds the last non-null data accepted by refreshHomeData, so openDetail can pass its
	 * totalBonus; it stays null before the first response and is cleared in onDestroyView.
	 */
	private HomeParam homeParam = null;
	/**
	 * A zero-length array used only as a monitor, so that refreshAll's reset-then-refresh sequence
	 * does not interleave when two responses arrive on different threads.
	 */
	private byte[] lock = new byte[0];
	private Dialog dialog = null;

	private LinearLayout guideLayout = null;
	private TextView guideSecondText = null;
	private TextView guideFirstText = null;
	private ImageView guideCloseImage = null;

	/**
	 * Counts the rendered recent records whose business code is 039, 022 or 020; it is reset to 0
	 * in refreshAll and passed as "tradeReqCount" when the asset-detail and daily-income screens
	 * open.
	 */
	private int tradeRequestCount = 0;

	// Accessors for the listener and task classes
	public static void callStopRefreshing(MyAccountFragment fragment) {
		// Each accessor takes the fragment as its first argument and forwards to the private
		// member unchanged, so objects built with this can reach private state without other
		// checks.
		fragment.stopRefreshing();
	}

	public static void callHandleGuideJump(MyAccountFragment fragment, NewUserGuideBean bean, Context context) {
		fragment.handleGuideJump(bean, context);
	}

	public static void callRefreshAll(MyAccountFragment fragment, HomeParam homeParam, List trades, boolean interactive) {
		fragment.refreshAll(homeParam, trades, interactive);
	}

	public static void callRefreshHomeData(MyAccountFragment fragment, HomeParam homeParam, boolean interactive) {
		fragment.refreshHomeData(homeParam, interactive);
	}

	public static void callShowErrorToast(MyAccountFragment fragment, String msg) {
		fragment.showErrorToast(msg);
	}

	public static void callShowTipDialog(MyAccountFragment fragment, String proxyText, String status) {
		fragment.showTipDialog(proxyText, status);
	}

	public static void callShowRecentRecordsList(MyAccountFragment fragment, List list) {
		fragment.showRecentRecordsList(list);
	}

	public static void callSetInteractive(MyAccountFragment fragment, boolean clickable) {
		fragment.setInteractive(clickable);
	}

	/**
	 * Hands out the guide container itself, so callers can change its visibility directly.
	 */
	public static LinearLayout getGuideLayout(MyAccountFragment fragment) {
		return fragment.guideLayout;
	}

	public static void callOpenTotalTrade(MyAccountFragment fragment, String tradeReqCount) {
		fragment.openTotalTrade(tradeReqCount);
	}

	public static void callShowNewUserGuide(MyAccountFragment fragment, List beans) {
		fragment.showNewUserGuide(beans);
	}

	public static PullToRefreshScrollView getRefreshScrollView(MyAccountFragment fragment) {
		return fragment.refreshScrollView;
	}

	/**
	 * 初始化部件
	 * */
	private void initViews(View root) {
		// Top title bar
		if (getActivity() instanceof FundTradeActivity) {
			// The title bar and back button are shown only when the host is FundTradeActivity;
			// onClick finishes that activity on back under the same host check.
			RelativeLayout titleBar = (RelativeLayout) root
					.findViewById(R.id.activity_title);
			ImageView backImage = (ImageView) root
					.findViewById(R.id.title_back_image);
			backImage.setOnClickListener(this);
			titleBar.setVisibility(View.VISIBLE);
		}
		loadingLayout = (RelativeLayout) root.findViewById(R.id.loading_layout);
		slideLayout = (RelativeLayout) root.findViewById(R.id.slide_layout);
		// buttons
		buyButton = (Button) root.findViewById(R.id.button_buy);
		sellButton = (Button) root.findViewById(R.id.button_sell);
		buyButton.setOnClickListener(this);
		sellButton.setOnClickListener(this);
		//pull to refresh layoyt
		refreshScrollView = (PullToRefreshScrollView) root
				.findViewById(R.id.refresh_scrollview);
		
		profitLayout = (LinearLayout) root
				.findViewById(R.id.total_Profit_Layout);
		profitLabelText = (TextView) root
				.findViewById(R.id.total_profit_label_text);
		profitRunnerText = (RunnerTextView) root
				.findViewById(R.id.total_profit_text);
		totalProfitText = (TextView) root.findViewById(R.id.amount_totalprofit);
		
		sybLayout = (RelativeLayout) root.findViewById(R.id.syb_layout);
		totalAssetText = (TextView) root
				.findViewById(R.id.totalasset_value_text);
		planListLayout = (RelativeLayout) root
				.findViewById(R.id.paln_list_layout);
		fundCountText = (TextView) root.findViewById(R.id.funds_count_text);
		fundValueLayout = (LinearLayout) root.findViewById(R.id.fundvalue_layout);
		dailyProfitText = (TextView) root.findViewById(R.id.dailyProfitText);
		detailText = (TextView) root.findViewById(R.id.details_text);
		pendingLayout = (RelativeLayout) root.findViewById(R.id.pending_layout);
		tradeListContainer = (LinearLayout) root
				.findViewById(R.id.trade_list_container);
		overviewLayout = (RelativeLayout) root
				.findViewById(R.id.overview_layout);
		pendingText = (TextView) root.findViewById(R.id.pending_text);

		detailLayout = (RelativeLayout) root
				.findViewById(R.id.account_detail_layout);
		bonusText = (TextView) root.findViewById(R.id.account_detail_text);
		//新手引导
		guideLayout = (LinearLayout) root.findViewById(R.id.new_guide_layout);
		guideCloseImage = (ImageView) root.findViewById(R.id.new_guide_close);
		guideFirstText = (TextView) root.findViewById(R.id.new_guide_first);
		guideSecondText = (TextView) root.findViewById(R.id.new_guide_second);
		
		// Register items
		sybLayout.setOnClickListener(this);
		planListLayout.setOnClickListener(this);
		pendingLayout.setOnClickListener(this);
		detailLayout.setOnClickListener(this);
		fundValueLayout.setOnClickListener(this);
		profitLayout.setOnClickListener(this);
		
		//Default is not clickable
		profitLayout.setClickable(false);
		// These three stay disabled until data arrives: refreshHomeData enables the profit and
		// fund-value areas, and updateFundValueClickable enables the plan list only for a
		// non-empty fund count.
		fundValueLayout.setClickable(false);
		planListLayout.setClickable(false);

		// Only a pull from the top triggers a refresh, which lands in onPullDownToRefresh;
		// onPullUpToRefresh is never reached in this mode.
		refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshScrollView.setOnRefreshListener(this);
		refreshScrollView.setScrollingWhileRefreshingEnabled(true);
		refreshScrollView.setShowViewWhileRefreshing(true);
		refreshScrollView.setCustomPaddingTop(true);
	}

	/**
	 * 检查用户是否已登录
	 * */
	public void checkLoginState(Context context) {
		// A null activity is only logged; the check still runs with the given context, and the
		// branch depends solely on AppUtils.checkLogin.
		if (getActivity() == null) {
			Log.e("MyAccountFragment", "getActivity is null");
		}
		if (AppUtils.checkLogin(context)) {
			showLoggedIn();
		} else {
			showLoggedOut();
		}
	}

	/**
	 * Runs when checkLogin returns true: it resets global state, shows the loading overlay, slides
	 * it up, disables interaction and blanks every value, with no data request made from here.
	 */
	private void showLoggedIn() {
		AppUtils.resetState(getActivity());
		AppUtils.clearData();
		
		loadingLayout.setVisibility(View.VISIBLE);
		// play slide animation
		playSlideUpAnimation(slideLayout);
		setInteractive(false);
		resetViews();
	}

	/**
	 * 重置部件
	 * */
	private void resetViews() {
		((ScrollView) refreshScrollView.getRefreshableView()).scrollTo(0, 0);
		
		// Puts back the placeholders shown before data arrives; the background is the same one
		// setProfitValue uses for null or non-negative profit.
		profitLayout.setBackgroundColor(Color.rgb(222, 49, 99));
		dailyProfitText.setTextColor(getResources().getColor(R.color.profit_base));
		profitLabelText.setText("");
		profitRunnerText.setText("0.00");
		dailyProfitText.setText("0.00");
		totalProfitText.setText("0.00");
		detailText.setText("");
		totalAssetText.setText("0.00");
		fundCountText.setText("0");
		pendingText.setText("");
		bonusText.setText("0积分");
		if (tradeListContainer.getChildCount() > 0) {
			tradeListContainer.removeAllViews();
		}
		overviewLayout.setVisibility(View.GONE);
	}

	private void showLoggedOut() {
		// Runs when checkLogin returns false: it hides the overlay, re-enables interaction and
		// asks for home data through refreshOnStart.
		loadingLayout.setVisibility(View.GONE);
		setInteractive(true);
		refreshOnStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// App mode is set to 0 only when this fragment is not hosted by FundTradeActivity.
		if (!(getActivity() instanceof FundTradeActivity)) {
			AppUtils.setAppMode(0);
		}
		
		//Listen for network
		ConnectionChangeReceiver c = ConnectionChangeReceiver.getInstance();
		// Registering on the shared receiver makes onNetworkConnected fire a fresh account request
		// once connectivity returns.
		c.setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.fragment_myaccount, container, false);
		initViews(v);
		return v;
	}

	/**
	 * Open paln list
	 * */
	private void openPlanList() {
		// Both this and openNoPlanList reach the same activity, told apart only by the "process"
		// extra.
		Intent intent = new Intent(getActivity(), FundTradeActivity.class);
		intent.putExtra("process", "planList");
		startActivity(intent);
	}

	/**
	 * Entry for all transaction records
	 * */
	private void openDetail() {
		Intent intent = new Intent(getActivity(), FundTradeActivity.class);
		intent.putExtra("process", "myaccount_detail");
		// Before any data has arrived homeParam is null, so the detail screen opens without a
		// "totalBonus" extra.
		if (homeParam != null) {
			intent.putExtra("totalBonus", homeParam.totalBonus);
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Each case logs an analytics event, where one applies, before starting the target screen;
		// ids with no case are ignored after the base class handles the click.
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.title_back_image:
			if (getActivity() instanceof FundTradeActivity) {
				getActivity().finish();
			}
			break;
		case R.id.fundvalue_layout:
			MobclickAgent.onEvent(getActivity(), "myaccount_fundvalue_detail_onclick");
			openFundValueDetail();
			break;
		case R.id.total_Profit_Layout:
			MobclickAgent.onEvent(getActivity(), "myaccount_fundvalue_detail_onclick");
			openDailyIncome();
			break;
		case R.id.paln_list_layout:
			// call methods to show paln list
			MobclickAgent.onEvent(getActivity(),
					"myaccount_planlist_onclick");
			openPlanListOrNoPlan();
			break;
		case R.id.syb_layout:
			MobclickAgent.onEvent(getActivity(),
					"myaccount_syb_onclick");
			openSyb();
			break;
		case R.id.account_detail_layout:
			// Jump to account detail
			MobclickAgent.onEvent(getActivity(), "myaccount_detail_onclick");
			openDetail();
			break;
		case R.id.button_sell:
			// The transition override comes after the screen is opened so it applies to that
			// activity start.
			AppUtils.openSell(getActivity());
			getActivity().overridePendingTransition(R.anim.bottom_up_in, R.anim.bottom_up_out);
			break;
		case R.id.button_buy:
			AppUtils.openBuy(getActivity());
			getActivity().overridePendingTransition(R.anim.bottom_up_in, R.anim.bottom_up_out);
			break;
		}
	}

	/**
	 * 获取我的账户数据
	 * @return
	 */
	private boolean requestMyAccount() {
		// Returns true without sending anything when the fragment is detached; otherwise it
		// returns whatever requestHomeData reports, and the result arrives later through
		// AccountRequestCallback.
		if (!isAdded()) {
			AppConfig.log("MyAccountFragment", "requestMyAccount isAdd is false");
			return true;
		}
		AccountDataRequest req = new AccountDataRequest();
		boolean isLogined = req.requestHomeData(getActivity(),
				new AccountRequestCallback(this));
		return isLogined;
	}
	
	/**
	 * 获取我的账户数据
	 * listener
	 * @return
	 */
	private void requestAccountIfAdded() {
		// Same detached guard as requestMyAccount, but it calls loadHomeData with an
		// AccountRequestListener and returns nothing.
		if (!isAdded()) {
			AppConfig.log("MyAccountFragment", "requestMyAccount isAdd is false");
			return;
		}
		new AccountDataRequest().loadHomeData(getActivity(), new AccountRequestListener(this));
	}

	/**
	 * 刷新我的账户数据
	 * @param homeParam
	 * @param trades
	 * @param interactive
	 */
	private void refreshAll(HomeParam homeParam, List trades, boolean interactive) {
		synchronized (lock) {
			// The counter is reset before records are rebuilt, because buildRecordItem increments
			// it once for each rendered record of the counted types.
			tradeRequestCount = 0;
			// Refresh account amount first
			refreshHomeDataSafe(homeParam, interactive);
			// After then refresh list
			showRecentRecords(trades);
		}
	}

	/**
	 * 刷新我的账户基本数据(safely)
	 * @param homeParam
	 * @param interactive
	 */
	private void refreshHomeDataSafe(final HomeParam homeParam, final boolean interactive) {
		// On the main thread it updates views at once; from any other thread it posts a
		// RefreshHomeTask, so the update may run after refreshAll has released the lock.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			refreshHomeData(homeParam, interactive);
		} else {
			mainHandler.post(new RefreshHomeTask(this, homeParam, interactive));
		}
	}

	
	/**
	 * 更新我的账户基本数据
	 * @param homeParam
	 * @param interactive
	 */
	private void refreshHomeData(HomeParam homeParam, boolean interactive) {

		//For avoid NPE
		if(!isAdded()){
			return;
		}
		// A null response still completes the pull-to-refresh so the header does not keep
		// spinning, and the views keep their previous values.
		if (homeParam == null) {
			AppConfig.log("MyAccountFragment", "refreshData homeParam is null");
			refreshScrollView.onRefreshComplete();
			return;
		}
		// Stored before rendering so that openDetail sees the latest totalBonus even if rendering
		// later fails.
		this.homeParam = homeParam;
		refreshScrollView.onRefreshComplete();
		
		// Converts a yyyy-MM-dd profit date into a month-day label placed in front of the 盈亏
		// suffix.
		String date = DateUtils.formatDate(homeParam.profitDate, "yyyy-MM-dd", "MM月dd日");
		
		profitLabelText.setText(date + "盈亏");
		profitLabelText.setTextColor(Color.argb(180, 255, 255, 255));
		
		// interactive is passed on to RunnerTextView.setText for the day's profit.
		setProfitValue(homeParam.dayProfit, interactive);
		
		String totalProfit = homeParam.totalProfit;
		// Longer figures get smaller text: a 10-character value such as "1234567.89" gets 20dip,
		// 12 or more characters get 18dip, and anything shorter or null gets 24dip.
		if(totalProfit!=null && totalProfit.length()>=10 && totalProfit.length()<12){
			totalProfitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);			
		}else if(totalProfit!=null && totalProfit.length()>=12){
			totalProfitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		}else{
			totalProfitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
		}
		
		totalProfitText.setText(StringUtils.isEmpty(totalProfit) ? "0.00" : totalProfit);

		// The holding profit uses setProfitText, which adds a leading "+" and the positive color
		// to non-negative values.
		setProfitText(homeParam.holdingProfit, dailyProfitText);
		// holdingCount is concatenated as given, so a null shows as "null" inside the parentheses.
		detailText.setText("查看资产明细(" + homeParam.holdingCount + "只)");
		fundValueLayout.setClickable(true);
		profitLayout.setClickable(true);

		totalAssetText.setText(StringUtils.isEmpty(homeParam.totalAsset) ? "0.00元" : homeParam.totalAsset
				+ "元");
		fundCountText.setText(StringUtils.isEmpty(homeParam.fundCount) ? "0份" : homeParam.fundCount
				+ "份");
		// This also updates the shared HttpClient.hasNoHoldings flag, which decides which
		// plan-list screen opens later.
		updateFundValueClickable(homeParam.fundCount);
		// A new listener is attached on every refresh so that it captures the current homeParam;
		// updatePendingText then decides whether the area is clickable.
		pendingLayout.setOnClickListener(new PendingDetailClickListener(this,homeParam));
		
		updatePendingText(homeParam);

		updateOverviewVisibility(homeParam);
		bonusText
				.setText(StringUtils.isEmpty(homeParam.totalBonus) ? "0积分" : homeParam.totalBonus + "积分");
		
		// The guide loads only while the "myaccount_guide" preference is false and tradeCount
		// parses to exactly 0; in every other case the guide is hidden.
		double isIncome = NumberUtils.parseDouble(homeParam.tradeCount);
		if(!PreferenceHelper.getBoolean(getActivity(), "sp_hexin_new", "myaccount_guide") && isIncome == 0D){
			loadNewUserGuide();
		}else{
			guideLayout.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 设置盈亏区域的值
	 * @param t_profit
	 * @param interactive
	 */
	private void setProfitValue(String t_profit,boolean interactive){
		// Both null and the literal text "null" show "--" on the default background, without
		// running the animated setText.
		if(t_profit == null || "null".equals(t_profit)){
			profitLayout.setBackgroundColor(Color.rgb(222, 49, 99));
			profitRunnerText.setText("--");
		}
		else if(t_profit.startsWith("-")){
			profitRunnerText.setText(t_profit, interactive);
			profitLayout.setBackgroundColor(Color.rgb(46, 204, 113));
		}else{
			profitLayout.setBackgroundColor(Color.rgb(222, 49, 99));
			profitRunnerText.setText(t_profit, interactive);
		}
	}
	
	
	/**
	 * 设置待确认,待回款区域的文字
	 * @param homeParam
	 */
	private void updatePendingText(HomeParam homeParam){
		// Each count counts as empty when it is null, empty or "0"; for example "2" confirming
		// with "0" refunding shows only "2笔待确认".
		boolean c_pendingSum = isZeroOrEmpty(homeParam.pendingConfirmCount);
		boolean n_pendingSum = isZeroOrEmpty(homeParam.pendingRefundCount);
		// 订单数为0显示查看全部
		if (c_pendingSum && n_pendingSum) {
			// With no pending orders the area shows the overall trade count; for example
			// tradeCount "7" gives "查看全部(7笔)" and stays clickable.
			if (StringUtils.isEmpty(homeParam.tradeCount) || "0".equals(homeParam.tradeCount)) {
				// 待处理交易条目数为0不能点击
				pendingLayout.setClickable(false);
				pendingText.setText("0笔");
			} else {
				pendingLayout.setClickable(true);
				pendingText.setText("查看全部(" + homeParam.tradeCount + "笔)");
			}
		} else {
			// 待确认交易 待回款交易都不为0 显示
			if (!c_pendingSum && !n_pendingSum) {
				// Both counts are non-zero, so they are shown on two lines.
				pendingLayout.setClickable(true);
				pendingText.setText(homeParam.pendingConfirmCount + "笔待确认\n" + homeParam.pendingRefundCount + "笔待回款");
			} else {
				// 待确认只显示待确认
				if (!c_pendingSum && n_pendingSum) {
					pendingLayout.setClickable(true);
					pendingText.setText(homeParam.pendingConfirmCount + "笔待确认");
				} else {
					// 待回款只显示待回款
					if (c_pendingSum && !n_pendingSum) {
						// The four branches together cover every combination of the two flags, so
						// the text is always replaced.
						pendingLayout.setClickable(true);
						pendingText.setText(homeParam.pendingRefundCount + "笔待回款");
					}
				}
			}
		}
	}

	/**
	 * 根据待确认与待回款的总笔数设置查看全部区域
	 * @param homeParam
	 */
	private void updateOverviewVisibility(HomeParam homeParam) {
		// Both counts must parse as integers; a null, empty or non-numeric value throws
		// NumberFormatException and the overview is hidden.
		try {
			// For example "3" plus "4" gives 7, which is over 5, so the overview appears with a
			// listener; "2" plus "3" gives 5 and it stays hidden; any sum below zero also falls
			// through and shows it.
			int sum = Integer.parseInt(homeParam.pendingConfirmCount) + Integer.parseInt(homeParam.pendingRefundCount);
			if (sum == 0) {
				if (tradeListContainer.getChildCount() > 0) {
					tradeListContainer.removeAllViews();
				}
				overviewLayout.setVisibility(View.GONE);
			} else if (sum > 0 && sum <= 5) {
				// Up to five pending items fit in the inline list, whose cap is also five in
				// showRecentRecordsList, so no overview link is needed.
				overviewLayout.setVisibility(View.GONE);
			} else {
				overviewLayout.setVisibility(View.VISIBLE);
				overviewLayout.setOnClickListener(new OverviewClickListener(this, homeParam));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			AppConfig.log("MyAccountFragment", "refreshData ov_sum error");
			overviewLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 判断是否为null或者为0
	 * @param value
	 * @return
	 */
	private boolean isZeroOrEmpty(String value){
		// Values such as "00" or "0.0" do not count as zero here.
		return StringUtils.isEmpty(value) || "0".equals(value);
	}
	
	/**
	 * 显示最近交易记录
	 * @param list
	 */
	private void showRecentRecords(final List list) {
		// Applies the same main-thread check as refreshHomeDataSafe, posting a ShowRecordsTask
		// from other threads.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			showRecentRecordsList(list);
		} else {
			mainHandler.post(new ShowRecordsTask(this,list));
		}
	}

	/**
	 * 设置第一区域的点击事件
	 * @param totalSum
	 */
	private void updateFundValueClickable(String totalSum) {
		// An empty count returns early, so the plan list stays non-clickable and the shared flag
		// keeps its old value.
		if(!StringUtils2.isNotEmpty(totalSum)){
			AppConfig.log("MyAccountFramgment", "setFundValueDetailClickable sum is null");
			return;
		}
		// The plan list becomes clickable before parsing, so a non-numeric count leaves it
		// clickable with a stale hasNoHoldings value.
		planListLayout.setClickable(true);
		try {
			// Any count of 0 or less marks the account as having no holdings, which makes
			// openPlanListOrNoPlan open the no-plan screen.
			int sum = Integer.parseInt(totalSum);
			if (sum > 0) {
				HttpClient.hasNoHoldings = false;
			} else {
				HttpClient.hasNoHoldings = true;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 资产明细
	 */
	private void openFundValueDetail() {
		// Passes the int tradeRequestCount, which is built from the records rendered most
		// recently.
		Intent intent = new Intent(getActivity(), FundTradeActivity.class);
		intent.putExtra("process", "fundvalue");
		intent.putExtra("tradeReqCount", tradeRequestCount);
		startActivity(intent);
	}
	
	/**
	 * 每日收益
	 */
	private void openDailyIncome(){
		// Opens the same "fundvalue" process as openFundValueDetail, with an extra "type" that
		// selects the daily-income view.
		Intent intent = new Intent(getActivity(), FundTradeActivity.class);
		intent.putExtra("process", "fundvalue");
		intent.putExtra("type", "daily_income");
		intent.putExtra("tradeReqCount", tradeRequestCount);
		startActivity(intent);
	}

	private void openSyb() {
		Intent intent = new Intent(getActivity(), FundTradeActivity.class);
		intent.putExtra("process", "syb");
		startActivity(intent);
	}

	/**
	 * 判断是否可以加载没有持仓的列表
	 */
	private void openPlanListOrNoPlan(){
		// Reads the static flag last written by updateFundValueClickable; before any write it
		// keeps whatever value HttpClient was given elsewhere.
		if(HttpClient.hasNoHoldings){
			openNoPlanList();
		}else{
			openPlanList();
		}
	}
	
	/**
	 * 跳转到没有持仓的列表页
	 */
	private void openNoPlanList() {
		Intent intent = new Intent(getActivity(), FundTradeActivity.class);
		intent.putExtra("process", "no_plan_list");
		startActivity(intent);
	}
	
	/**
	 * 查看全部
	 * @param tradeReqCount
	 */
	private void openTotalTrade(String tradeReqCount){
		// Ignored when detached, because both the analytics call and the Intent need the activity.
		if(!isAdded()){
			return;
		}
		MobclickAgent.onEvent(getActivity(), "myaccount_totaltrade_onclick");
		// Sets the shared ResponseCodes flag and clears HttpClient's request params before the
		// trade-request screen starts.
		ResponseCodes.tradeReqOpened = true;
		HttpClient.setRequestParams(null);
		Intent intent = new Intent(getActivity(),FundTradeActivity.class);
		intent.putExtra("process", "tradeReq");
		intent.putExtra("tradingReqCount", tradeReqCount);
		startActivity(intent);
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Without a network it shows a toast and ends the refresh at once; otherwise it scrolls to
		// the top and sends a fresh request, whose callback completes the refresh.
		if(!isAdded()){
			return;
		}else{
			// 无网络时提示
			if (!StringUtils.isNetworkAvailable(getActivity())) {
				if (isAdded()) {
					CustomToast.makeText(getActivity(),
							getActivity().getString(R.string.network_disconnected),
							3000, 4).show();
					// Without this the pull-to-refresh header would keep spinning, since no
					// request is sent.
					stopRefreshing();
				}
				return;
			}
			((ScrollView) refreshScrollView.getRefreshableView()).scrollTo(0, 0);
			// The boolean result is not used here.
			requestMyAccount();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	}

	/**
	 *显示接口获得的数据
	 */
	private void showRecentRecordsList(List list) {
		// Discard null result
		if(!isAdded()){
			return;
		}
		// A null or empty list returns before onRefreshComplete and leaves the existing record
		// views in place.
		if (list == null || list.size() <= 0) {
			return;
		}

		this.refreshScrollView.onRefreshComplete();

		int count = 0;
		// At most five records are rendered; for example a list of 8 draws items 0 to 4.
		if (list.size() > 5) {
			count = 5;
		} else {
			count = list.size();
		}
		// Remove old views
		if (tradeListContainer.getChildCount() > 0) {
			// Old rows are removed first so that repeated refreshes do not stack duplicates.
			tradeListContainer.removeAllViews();
		}
		// Add new views
		View v = null;
		for (int i = 0; i < count; i++) {
			v = buildRecordItem((RecordItem) list.get(i));
			tradeListContainer.addView(v);
		}
	}

	/**
	 * Create a record item view in the recent transaction list
	 */
	private View buildRecordItem(RecordItem record) {
		// Inflated with a null parent, so the root's layout params come from the container's
		// defaults when addView is called.
		View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_myaccount_listitem, null);
		TextView descrText = (TextView) convertView.findViewById(R.id.my_account_list_item_descr_text);
		TextView statusText = (TextView) convertView.findViewById(R.id.my_account_list_item_status_text);
		TextView amountText = (TextView) convertView.findViewById(R.id.my_account_list_item_amount_text);
		TextView applyText = (TextView) convertView
				.findViewById(R.id.my_account_list_item_apply_date_text);
		
		String businessType = record.businessCode;
		String result = record.status;
		// The label prefix depends on the business code; codes outside the six listed keep the
		// layout's default description text.
		if ("024".equals(businessType)) {
			descrText.setText("赎回-" + record.fundName);
			
		} else if ("036".equals(businessType)) {
			descrText.setText("转换-" + record.fundName);
			
		} else if ("039".equals(businessType)) {
			descrText.setText("定投-" + record.fundName);
			// Only codes 039, 022 and 020 raise tradeRequestCount, and only for records that are
			// actually rendered.
			tradeRequestCount++;
		} else if ("022".equals(businessType)) {
			// With code 022, status "1" gets the two-tone "申购(撤)" prefix; any other status gets
			// the plain "申购" prefix.
			if ("1".equals(result)) {
				applyTwoToneSpan(descrText, "申购(撤)");
				descrText.append("-" + record.fundName);
			} else {
				descrText.setText("申购-" + record.fundName);
			}
			tradeRequestCount++;
		} else if ("020".equals(businessType)) {
			// 认购
			descrText.setText("认购-" + record.fundName);
			tradeRequestCount++;
		} else if ("052".equals(businessType)) {
			applyTwoToneSpan(descrText, "申购(撤)");
			descrText.append("-" + record.fundName);
		}

		setRecordTime(record, statusText);
		setRecordStatusText(businessType, result, applyText, record.confirmTime);
		// Codes 024 and 036 show shares with a 份 suffix; all others show an amount in 元.
		if ("024".equals(businessType) || "036".equals(businessType)) {
			amountText.setText(record.shares + "份");
		} else {
			amountText.setText(record.amount + "元");
		}
		// Each row gets its own listener carrying the record and its code.
		convertView.setOnClickListener(new RecordClickListener(this,record,businessType));
		return convertView;
	}

	/**
	 * 设置交易记录列表条目中的交易时间
	 */
	private void setRecordTime(RecordItem record, TextView tv) {
		// applyTime must match "yyyy.MM.dd HH:mm:ss"; a day gap of 0 gives "今天 HH:mm", 1 gives "昨天
		// HH:mm", and anything else gives "MM-dd HH:mm".
		String time = record.applyTime;
		int dayBetween = DateUtils
				.daysFromToday(DateUtils.parseDate(time, "yyyy.MM.dd HH:mm:ss"));
		if (dayBetween == 0) {
			tv.setText("今天 "
					+ DateUtils.formatDate(time, "yyyy.MM.dd HH:mm:ss", "HH:mm"));
		} else if (dayBetween == 1) {
			tv.setText("昨天 "
					+ DateUtils.formatDate(time, "yyyy.MM.dd HH:mm:ss", "HH:mm"));
		} else {
			tv.setText(DateUtils.formatDate(time, "yyyy.MM.dd HH:mm:ss",
					"MM-dd HH:mm"));
		}

	}
	
	/**
	 * 给部分文字设置不同样式
	 */
	private void applyTwoToneSpan(TextView tv, String strings) {
		
		// The text must be at least five characters long, because spans cover indices 0 to 2 and 2
		// to 5; for "申购(撤)" the first two characters take the blue style and "(撤)" takes the black
		// style.
		SpannableString span = new SpannableString(strings);
		TextAppearanceSpan blue = new TextAppearanceSpan(getActivity(), R.style.blueProfit);
		span.setSpan(blue, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		TextAppearanceSpan black = new TextAppearanceSpan(getActivity(), R.style.strBlackStyle);
		span.setSpan(black, 2, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		tv.setText(span,TextView.BufferType.SPANNABLE);
	}

	/**
	 * 设置交易记录条目中的交易状态
	 */
	private void setRecordStatusText(String businessType, String result,
			TextView tv, String s) {
		// confirmTime is read with minute precision, "yyyy.MM.dd HH:mm", and shown as MM-dd;
		// result must be non-null for codes 022, 024 and 020 because equals is called on it.
		String time = "";
		time = DateUtils.formatDate(s, "yyyy.MM.dd HH:mm",
				"MM-dd");
		boolean isBehindDate = isDateBeforeNow(s);
		// Code 022 with status "1": a confirm time already passed gives "MM-dd回款", a future one
		// gives "预计MM-dd回款".
		if ("022".equals(businessType)) {
			if (result.equals("1")) {
				if (isBehindDate) {
					tv.setText(time + "回款");
				} else {
					tv.setText("预计" + time + "回款");
				}
			} else {
				// 结果非1显示为预计确认
				tv.setText("预计" + time + "确认");
			}
		} else if ("024".equals(businessType)) {
			// Code 024 follows the same past-or-future rule as 022, but keyed on status "3".
			if (result.equals("3")) {
				if (isBehindDate) {
					tv.setText(time + "回款");
				} else {
					tv.setText("预计" + time + "回款");
				}
			} else {
				// 非3显示预计确认
				tv.setText("预计" + time + "确认");
			}
		} else if ("020".equals(businessType)) {
			// Code 020 sets text only for statuses "0" and "5"; any other status leaves the
			// layout's default text.
			if (result.equals("0")) {
				tv.setText("预计" + time + "确认");
			} else if (result.equals("5")) {
				tv.setText("待基金成立");
			}
		} else {
			// Any other business code always shows the expected-confirmation form.
			tv.setText("预计" + time + "确认");
		}

	}

	/**
	 * 判断传入的时间跟当前时间对比，判断某笔交易是否已经过期
	 */
	private boolean isDateBeforeNow(String s) {
		// The current time is formatted and parsed back with the same minute pattern so both sides
		// compare at equal precision; the local names are swapped, and the result is true when s
		// is earlier than now.
		String nowDate = HttpClient
				.formatNow("yyyy.MM.dd HH:mm");
		Date now = DateUtils.toDate("yyyy.MM.dd HH:mm",
				s);
		Date trueDate = DateUtils.toDate(
				"yyyy.MM.dd HH:mm", nowDate);
		// An unparseable time returns false, so callers fall back to the "预计" wording.
		if (now != null && trueDate != null) {
			return DateUtils.isBefore(now, trueDate);
		}
		return false;
	}
	
	@Override
	public void onNetworkConnected() {
		// Only sends a request while attached; a disconnect, handled in onNetWorkDisConnedted,
		// does nothing.
		if(isAdded()){
			requestMyAccount();
		}
	}

	private void stopRefreshing() {
		// onRefreshComplete touches views, so calls from other threads are posted as a
		// StopRefreshTask.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			refreshScrollView.onRefreshComplete();
		} else {
			mainHandler.post(new StopRefreshTask(this));
		}
	}

	//类型托管对话框
	private void showTipDialog(final String proxyText,
			final String status) {
		// Both arguments must be non-empty, otherwise the call only logs.
		if (proxyText == null || "".equals(proxyText) || status == null || "".equals(status)) {
			Log.e("MyAccountFragment",
					"appsheetserialno or businessCode is null ");
			return;
		}
		// 状态为143时不弹框
		if (isAdded() && !"143".equals(status)) {
			// Status "143" never shows the dialog, and a detached fragment skips it too.
			AppUtils.showTrustDialog(getActivity(), status, proxyText);
		}
	}
	
	@Override
	public void onDestroyView() {
		// Runs after super so the release steps happen once views are torn down: cached data is
		// dropped, the refresh is ended, pending RunnerTextView callbacks are removed, and any
		// dialog is dismissed.
		super.onDestroyView();
		if(homeParam!=null){
			homeParam = null;
		}
		
		if(refreshScrollView!=null){
			stopRefreshing();
		}
		
		if(profitRunnerText!=null){
			// Removing pending callbacks stops the runner animation from touching a view that has
			// been destroyed.
			profitRunnerText.removeCallbacksAndMessages();
		}
		//Close dialog if it is showing
		if(dialog!=null){
			dialog.dismiss();
			dialog = null;
		}
	}
	
	
	/**
	 * 请求账户数据，必要时触发下拉刷新
	 */
	private void refreshOnStart() {
		// Always requests data; the pull-to-refresh is forced only when the shared needRefresh
		// flag is set.
		requestAccountIfAdded();
		if(ResponseCodes.needRefresh){
			// The flag is cleared right after, so a single set produces only one forced refresh.
			refreshScrollView.setRefreshing();
			ResponseCodes.needRefresh = false;
		}
	}
	
	/**
	 * 设置收益值的颜色
	 */
	private void setProfitText(String f_profit, TextView tv){
		// Null, empty and the literal "null" all show "0.00" in the base color; a leading "-"
		// keeps the text as given in the negative color; anything else gets a "+" prefix in the
		// positive color, for example "12.50" shows as "+12.50".
		if(f_profit == null || f_profit.length() <= 0 || "null".equals(f_profit)){
			tv.setText("0.00");
			tv.setTextColor(getResources().getColor(R.color.profit_base));
		} else if(f_profit.startsWith("-")){
			tv.setTextColor(getResources().getColor(R.color.profit_negative));
			tv.setText(f_profit);
		} else {
			tv.setTextColor(getResources().getColor(R.color.profit_positive));
			tv.setText("+" + f_profit);
		}
	}
	
	/**
	 * @Function: showErrorToast
	 * @Description: 显示错误信息
	 */
	private void showErrorToast(String msg) {
		// Off the main thread the toast is posted as a ShowToastTask2; on it the toast and
		// stopRefreshing run only while attached.
		if(Looper.getMainLooper()==Looper.myLooper()){
			if(isAdded()){
				CustomToast.makeText(getActivity(), msg, 3000, 4).show();				
				stopRefreshing();
			}
		}else{
			mainHandler.post(new ShowToastTask2(this, msg));
		}
	}


	@Override
	public void onNetWorkDisConnedted() {
	}

	/**
	 * 
	 * @Description:设置页面是否可交互
	 * @param mClickable
	 */
	private void setInteractive(boolean mClickable) {
		// Used to lock the page while loading and while the guide is shown; scrolling, the touch
		// listener and five tappable areas all follow the same flag.
		refreshScrollView.setScrollAble(mClickable);
		setScrollTouchEnabled(mClickable);
		fundValueLayout.setClickable(mClickable);
		profitLayout.setClickable(mClickable);
		refreshScrollView.setScrollAble(mClickable);
		sybLayout.setClickable(mClickable);
		pendingLayout.setClickable(mClickable);
		detailLayout.setClickable(mClickable);
	}
	
	/**
	 * 设置滑动事件是否可以触发
	 *
	 */
	private void setScrollTouchEnabled(boolean b){
		// A new ScrollTouchListener replaces the previous one on each call, so only the last flag
		// applies.
		if(refreshScrollView!=null){
			((ScrollView)refreshScrollView.getRefreshableView()).setOnTouchListener(new ScrollTouchListener(this,b));
		}
	}

	/**
	 * 播放分页切动效
	 */
	private void playSlideUpAnimation(View view) {
		// The view starts one full height below its place and slides up into position over 500 ms.
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setDuration(500);
		animationSet.addAnimation(translateAnimation);
		view.startAnimation(animationSet);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		setPageId("2019");
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// Running the check on every resume re-evaluates state and reloads after returning from
		// any screen opened here.
		super.onResume();
		// 更新主页面状态
		checkLoginState(getActivity());
	}
	
	
	private void loadNewUserGuide() {
		// The guide data arrives through NewUserGuideCallback, which ends in showNewUserGuide.
		if(isAdded()){
			NewUserGuideRequest.readData(getActivity(), new NewUserGuideCallback(this));
		}
		
	}
	
	/**
	 * 显示新手引导
	 * @param beans
	 */
	private void showNewUserGuide(List beans) {

		// The list must hold at least two beans, since items 0 and 1 are read directly; the page
		// stays locked until the guide's listeners restore it.
		reportClickEvent("new_account_guide_show_onclick");
		
		guideLayout.setVisibility(View.VISIBLE);
		setInteractive(false);
		
	    guideCloseImage.setOnClickListener(new GuideCloseListener2(this));

		// The first and second guide lines each get their own click listener holding the full bean
		// list.
		guideFirstText.setText(((NewUserGuideBean)beans.get(0)).
				getContent());
		guideFirstText.setOnClickListener(new GuideFirstClickListener(this, beans));

		guideSecondText.setText(((NewUserGuideBean)beans.get(1)).
				getContent());
		guideSecondText.setOnClickListener(new GuideSecondClickListener(this, beans));

	}
	
	private void handleGuideJump(NewUserGuideBean b, Context c){
		// A null bean or null jump URL does nothing.
		if (b == null || b.getJumpurl() == null) {
			return;
		}
		// Handle action protocol
		if (b.getJumpurl().startsWith("action")) {
			// URLs beginning with "action" go to OperationProtocol; all others open Browser with
			// the bean content as the title and the URL as "html".
			OperationProtocol operationProtocol = new OperationProtocol(c);
			operationProtocol.protocolUrl(b.getJumpurl());
		} else {
			// Open internal browser
			Intent i = new Intent(c, Browser.class);
			i.putExtra("title", b.getContent());
			i.putExtra("html", b.getJumpurl());
			c.startActivity(i);
		}
	}
}
