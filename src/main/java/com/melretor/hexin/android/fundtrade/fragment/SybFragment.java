/*
 * Shows a fund account screen: a summary header with market value, total and daily income and the
 * latest income date, above a list of funds inside a pull-to-refresh scroll view. Creating the
 * view starts a load through FundDataManager, while pulling down or regaining network starts a
 * refresh; each passes a callback object built with this fragment. Screen updates are posted to
 * mainHandler as runnables that also hold this fragment, and the public static methods expose its
 * private fields and methods to other classes. Buttons replace the fragment in root_layout with a
 * back-stack entry, and the scroll offset is saved on pause and restored on resume.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library2.PullToRefreshBase;
import com.handmark.pulltorefresh.library2.PullToRefreshCustomScrollView;
import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.bank.widget.CustomScrollView;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.manager.FontManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import unnamed.FundDataManager;
import unnamed.FundValueBean;
import unnamed.ResponseCodes;
import unnamed.DateUtils;
import unnamed.NumberUtils;
import unnamed.StringUtils;
import unnamed.DensityUtil;
import unnamed.SybFundItemClickListener;
import unnamed.SybFundLoadCallback;
import unnamed.SybFundRefreshCallback;
import unnamed.SybSummaryUpdateRunnable;
import unnamed.SybRefreshCompleteRunnable;
import unnamed.SybScrollStateRunnable;

/**
 * Acts as its own pull-to-refresh, network-change, scroll and click listener, so every one of
 * these events arrives in the methods below.
 */
public class SybFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2,
		ConnectionChangeReceiver.NetWorkConnectListener,
		CustomScrollView.ScrollListener {

	private PullToRefreshCustomScrollView pullRefreshScrollView = null;

	private ListView listView = null;

	private TextView marketValueView = null;

	private TextView latestIncomeLabel = null;

	private TextView totalIncomeView = null;

	private TextView dailyIncomeView = null;

	private RelativeLayout headerLayout = null;

	private Button rechargeButton = null;

	private ImageView backIcon = null;

	private Button tradeDetailButton = null;

	private ImageView helpIcon = null;

	private LinearLayout emptyLayout = null;

	/**
	 * Zero-length array used only as an object to lock on; other classes get it through getLock,
	 * and no code here synchronizes on it.
	 */
	private byte[] lock = new byte[0];

	private FundAdapter adapter = null;

	/**
	 * Vertical offset saved in onPause and restored in onResume; it starts at 0, so the first
	 * resume scrolls to the top.
	 */
	private int scrollPosition = 0;

	/**
	 * Stays null unless the host is a FundTradeActivity; null or any value other than
	 * "introduction_syb" makes openFundDetail and openRecharge pick their default process value.
	 */
	private String fromPage = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers on the shared receiver so that regaining the network calls onNetworkConnected,
		// which starts a refresh.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
		if (getActivity() instanceof FundTradeActivity) {
			fromPage = ((FundTradeActivity) getActivity()).process;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_syb, null);
		// initViews must run first, because dismissLoadingDialog uses pullRefreshScrollView;
		// despite its name, that method starts the data load and may start a refresh.
		initViews(rootView);
		dismissLoadingDialog();
		return rootView;
	}

	@Override
	public void onNetworkConnected() {
		// Refresh passes getActivity(), so it only runs while the fragment is attached.
		if (this.isAdded()) {
			dismissCurrentDialog();
		}
	}

	@Override
	public void onNetWorkDisConnedted() {
	}

	@Override
	public void onPause() {
		setPageId("2030");
		super.onPause();
		// Reads the current offset of the inner ScrollView so that onResume can return to it.
		scrollPosition = ((ScrollView) pullRefreshScrollView
				.getRefreshableView()).getScrollY();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if (this.isAdded()) {
			dismissCurrentDialog();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	}

	@Override
	public void onResume() {
		// Scrolls smoothly back to the offset saved in onPause, after the base class has resumed.
		super.onResume();
		((ScrollView) pullRefreshScrollView.getRefreshableView()).smoothScrollTo(0,
				scrollPosition);
	}

	/**
	 * 监听滑动变化
	 */
	@Override
	public void onScroll(boolean result) {
		// Always goes through mainHandler, whatever thread reports the scroll.
		postScrollState(result);
	}

	@Override
	public void onScrollBottom(boolean result) {
	}

	/**
	 * Caches the views of one fund row; incomeView only has its visibility toggled and never
	 * receives text here.
	 */
	static class FundViewHolder {
		TextView nameView;
		TextView codeView;
		TextView incomeView;
		TextView netValueView;
		TextView dailyView;
		TextView rateView;
	}

	/**
	 * Shows the list it is given without copying it; a null list counts as zero rows, but getView
	 * still reads items directly.
	 */
	public class FundAdapter extends BaseAdapter {

		private List<FundValueBean> items = null;

		public FundAdapter(List<FundValueBean> items) {
			this.items = items;
		}

		public List<FundValueBean> getItems() {
			return items;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return items == null ? null : items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row position doubles as its id.
			return arg0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			FundViewHolder holder = null;
			// A new row is inflated only when there is no recycled view; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				holder = new FundViewHolder();
				convertView = LayoutInflater
						.from(getActivity())
						.inflate(R.layout.fragment_syb_fund_item_view, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.fund_name);
				holder.codeView = (TextView) convertView
						.findViewById(R.id.fund_code);
				holder.netValueView = (TextView) convertView
						.findViewById(R.id.net_value);
				holder.dailyView = (TextView) convertView
						.findViewById(R.id.daily_value);
				holder.rateView = (TextView) convertView.findViewById(R.id.week_yield);
				holder.incomeView = (TextView) convertView
						.findViewById(R.id.fund_income);
				convertView.setTag(holder);
			} else {
				holder = (FundViewHolder) convertView.getTag();
			}
			FundValueBean bean = items.get(arg0);
			holder.nameView.setText(bean.getFundName());
			holder.codeView.setText(bean.getFundCode());
			// 状态为"1"时各项数值显示为0.00
			if ("1".equals(bean.getStatus())) {
				holder.incomeView.setVisibility(View.VISIBLE);
				holder.netValueView.setText("0.00");
				holder.dailyView.setText("0.00");
				holder.rateView.setText("0.00");
			} else {
				holder.incomeView.setVisibility(View.GONE);
				holder.netValueView.setText(bean.getNetValue());
				holder.dailyView.setText(bean.getDailyValue());
				holder.rateView.setText(bean.getWeekYield());
			}
			return convertView;
		}

	}

	private void openFundDetail(FundValueBean bean) {
		FragmentManager manager = getActivity().getSupportFragmentManager();
		Bundle fundBundle = new Bundle();
		// The whole bean goes to the detail page as a Parcelable under the key "FundValueBean".
		fundBundle.putParcelable("FundValueBean", bean);
		// For example, fromPage "introduction_syb" gives "process_syb_goto_singlefunddetail",
		// while null or any other value gives "process_home_goto_syb_singlefunddetail".
		if (fromPage != null
				&& fromPage.equals("introduction_syb")) {
			fundBundle.putString("process",
					"process_syb_goto_singlefunddetail");
		} else {
			fundBundle.putString("process",
					"process_home_goto_syb_singlefunddetail");
		}

		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		Fragment fragment = new SingleFundDetailFragment();
		fragment.setArguments(fundBundle);
		fragmentTransaction.replace(R.id.root_layout, fragment);
		// The back-stack entry makes Back return to this screen.
		fragmentTransaction.addToBackStack("singleFundDetail");
		fragmentTransaction.commit();
	}

	/**
	 * 显示账户摘要
	 */
	private void bindSummary(FundDataManager.Summary summary) {
		// A null summary leaves the header exactly as it was.
		if (summary != null) {
			String marketValue = summary.marketValue;
			if (StringUtils.isEmpty(marketValue)) {
				marketValueView.setText("0.00");
			} else {
				marketValueView.setText(marketValue);
			}

			// 累计收益
			String totalIncome = NumberUtils.formatAmount(NumberUtils.normalizeAmount(summary.totalIncome));
			// totalIncome is normalized and then formatted; if the result is empty, the label
			// falls back to showing 0.00.
			if (StringUtils.isEmpty(totalIncome)) {
				totalIncomeView.setText("累计收益 0.00 元");
			} else {
				totalIncomeView.setText("累计收益 " + totalIncome + " 元");
			}

			String dailyIncome = summary.dailyIncome;
			// The market value is shown as it arrives, but dailyIncome is passed through
			// formatAmount, and only when it is non-empty.
			if (StringUtils.isEmpty(dailyIncome)) {
				dailyIncomeView.setText("0.00");
			} else {
				dailyIncomeView.setText(NumberUtils.formatAmount(dailyIncome));
			}

			String latestDate = summary.latestDate;

			// Converts the eight-digit year-month-day text to month-day before it goes into the
			// label's parentheses.
			latestDate = DateUtils.convertFormat(latestDate, "yyyyMMdd", "MM-dd");
			latestIncomeLabel.setText("最新收益(" + latestDate + ")");
		}
	}

	private void postSummaryUpdate(final FundDataManager.Summary summary,
			final List<FundValueBean> list) {
		// Posting to mainHandler lets this be called from a background callback while the views
		// are still updated on the main thread.
		mainHandler.post(new SybSummaryUpdateRunnable(this, summary, list));
	}

	private void updateList(List<FundValueBean> list) {
		if (list != null && list.size() > 0) {
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			int length = list.size();
			// Gives the ListView a fixed height of 130 dp per row, because it sits inside a scroll
			// view: 3 funds give 390 dp, which dip2px then converts to pixels.
			int test = length * 130;
			int height = DensityUtil.dip2px(getActivity(), test);
			params.height = height;
			listView.setLayoutParams(params);
			// A new adapter replaces the old one on every update, so getAdapter always returns the
			// latest list.
			adapter = new FundAdapter(list);
			listView.setAdapter(adapter);
		} else {
			// A null or empty list hides the ListView and shows the empty layout instead.
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	private void postScrollState(final boolean result) {
		mainHandler.post(new SybScrollStateRunnable(this, result));
	}

	private void initViews(View v) {
		backIcon = (ImageView) v.findViewById(R.id.title_back);
		tradeDetailButton = (Button) v.findViewById(R.id.trade_detail);

		helpIcon = (ImageView) v.findViewById(R.id.syb_help);
		pullRefreshScrollView = (PullToRefreshCustomScrollView) v
				.findViewById(R.id.syb_scroll);
		listView = (ListView) v.findViewById(R.id.list_view);
		marketValueView = (TextView) v.findViewById(R.id.syb_market_value);
		latestIncomeLabel = (TextView) v.findViewById(R.id.syb_lastest_income);
		totalIncomeView = (TextView) v.findViewById(R.id.syb_total_income);
		dailyIncomeView = (TextView) v.findViewById(R.id.syb_daily_income);
		rechargeButton = (Button) v.findViewById(R.id.syb_trade_recharge);
		headerLayout = (RelativeLayout) v.findViewById(R.id.syb_header_layout);
		emptyLayout = (LinearLayout) v.findViewById(R.id.list_empty);

		// The header click has no case in onClick, so clicking it only reaches super.onClick.
		backIcon.setOnClickListener(this);
		tradeDetailButton.setOnClickListener(this);
		helpIcon.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		headerLayout.setOnClickListener(this);
		ScrollView scrollView = (ScrollView) pullRefreshScrollView
				.getRefreshableView();
		// Assumes the refreshable view is a CustomScrollView, so that onScroll can receive its
		// scroll events.
		CustomScrollView customScrollView = (CustomScrollView) scrollView;
		customScrollView.setOnScrollListener(this);
		// Only pulling down from the top is enabled, which is why onPullUpToRefresh is empty.
		pullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullRefreshScrollView.setOnRefreshListener(this);
		pullRefreshScrollView.setScrollingWhileRefreshingEnabled(true);
		pullRefreshScrollView.setShowViewWhileRefreshing(true);
		pullRefreshScrollView.setCustomPaddingTop(true);
		// Despite its name, this call attaches the list's item click listener.
		showLoadingDialog();
		FontManager.changeFonts(getActivity(), marketValueView);
	}

	/**
	 * 通过SybFragment对象，获取列表适配器
	 */
	public static FundAdapter getAdapter(SybFragment fragment) {
		return fragment.adapter;
	}

	public static void startEnterAnimation(SybFragment fragment, View view) {
		fragment.animateIn(view);
	}

	public static void showFundDetail(SybFragment fragment, FundValueBean bean) {
		fragment.openFundDetail(bean);
	}

	public static void showSummary(SybFragment fragment,
			FundDataManager.Summary summary) {
		fragment.bindSummary(summary);
	}

	public static void postSummary(SybFragment fragment,
			FundDataManager.Summary summary, List list) {
		fragment.postSummaryUpdate(summary, list);
	}

	public static void showFundList(SybFragment fragment, List list) {
		fragment.updateList(list);
	}

	public static void finishRefresh(SybFragment fragment) {
		fragment.completeRefresh();
	}

	/**
	 * view进入时，自定义动画
	 */
	private void animateIn(View view) {
		// Slides the view up from one view-height below its place to its place over 500 ms.
		AnimationSet animSet = new AnimationSet(true);
		TranslateAnimation translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
		translate.setDuration(500);
		animSet.addAnimation(translate);
		view.startAnimation(animSet);
	}

	/**
	 * 通过SybFragment对象，获取锁对象
	 */
	public static byte[] getLock(SybFragment fragment) {
		return fragment.lock;
	}

	/**
	 * 通过SybFragment对象，获取可刷新控件容器
	 */
	public static PullToRefreshCustomScrollView getRefreshView(
			SybFragment fragment) {
		return fragment.pullRefreshScrollView;
	}

	/**
	 * 通过SybFragment对象，获取头部布局
	 */
	public static RelativeLayout getHeaderLayout(SybFragment fragment) {
		return fragment.headerLayout;
	}

	private void showLoadingDialog() {
		listView.setOnItemClickListener(new SybFundItemClickListener(this));
	}

	private void dismissLoadingDialog() {
		dismissTipDialog();
		// ResponseCodes.needRefresh is a static one-shot flag: it shows the refreshing state once
		// and is then cleared, so the next time the view is created it does not refresh again.
		if (ResponseCodes.needRefresh) {
			pullRefreshScrollView.setRefreshing();
			ResponseCodes.needRefresh = false;
		}
	}

	private void dismissTipDialog() {
		// Loads through the shared FundDataManager with a callback that holds this fragment.
		FundDataManager.getInstance().load(getActivity(), new SybFundLoadCallback(this));
	}

	private void dismissCurrentDialog() {
		// Refreshes through the shared FundDataManager with a callback that holds this fragment;
		// this is used for pull-down and for regaining the network.
		FundDataManager.getInstance().refresh(getActivity(), new SybFundRefreshCallback(this));
	}

	/**
	 * 打开交易明细页
	 */
	private void openTradeDetail() {
		FragmentManager manager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		SybTradeDetailFragment fragment = new SybTradeDetailFragment();
		transaction.replace(R.id.root_layout, fragment);
		transaction.addToBackStack("syb");
		transaction.commit();
	}

	/**
	 * 
	 * 打开充值页
	 * 
	 */
	private void openRecharge() {
		FragmentManager manager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		Bundle rechargeBundle = new Bundle();
		// 判断来源
		if (fromPage != null
				&& fromPage.equals("introduction_syb")) {
			rechargeBundle.putString("process",
					"process_syb");
		} else {
			rechargeBundle.putString("process",
					"process_myaccount_goto_recharge");
		}
		SybRechargeFragment fragment = new SybRechargeFragment();
		fragmentTransaction.replace(R.id.root_layout, fragment);
		fragment.setArguments(rechargeBundle);
		fragmentTransaction.addToBackStack("syb_recharge");
		fragmentTransaction.commit();
	}

	/**
	 * 打开帮助页
	 */
	private void openHelp() {
		Bundle bundle = new Bundle();
		bundle.putInt("help_tip", 6);
		FragmentManager manager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		Fragment fragment = new TipFragment();
		fragment.setArguments(bundle);
		transaction.replace(R.id.root_layout, fragment);
		transaction.addToBackStack("sybHelp");
		transaction.commit();
	}

	private void completeRefresh() {
		// The refresh view may only be changed on the main thread, so a call from any other thread
		// posts a runnable instead.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			pullRefreshScrollView.onRefreshComplete();
		} else {
			mainHandler.post(new SybRefreshCompleteRunnable(this));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			// With no back-stack entries this screen is the first one, so Back closes the activity
			// instead of popping.
			if (getFragmentManager().getBackStackEntryCount() < 1) {
				getActivity().finish();
			} else {
				getFragmentManager().popBackStack();
			}
			break;

		case R.id.trade_detail:
			// Each button logs its analytics event before it navigates.
			MobclickAgent.onEvent(getActivity(), "syb_trade_detail_onclick");
			openTradeDetail();
			break;

		case R.id.syb_trade_recharge:
			MobclickAgent.onEvent(getActivity(), "syb_index_recharge_onclick");
			openRecharge();
			break;

		case R.id.syb_help:
			MobclickAgent.onEvent(getActivity(), "syb_bottom_help_onclick");
			openHelp();
			break;

		default:
			break;
		}
	}

}
