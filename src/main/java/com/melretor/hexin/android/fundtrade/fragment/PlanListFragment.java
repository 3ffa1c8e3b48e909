/*
 * Shows the user's investment plans in a pull-to-refresh list, loading them over HTTP and handing
 * the parsed result to the main thread. onCreate reads the "process" argument and registers for
 * network events. onCreateView either starts a refresh or reposts the cached list. A pull-down or
 * a network reconnect calls requestPlans, whose callbacks parse the JSON into PlanBean objects
 * kept in planList and then post a PlanListUpdateRunnable, while failures end the refresh and show
 * a toast. Scroll callbacks record position fields, and static accessors expose these and other
 * private state to the posted runnables.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library2.PullToRefreshBase;
import com.handmark.pulltorefresh.library2.PullToRefreshListView;
import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.PlanListUpdateRunnable;
import unnamed.RefreshCompleteRunnable4;
import unnamed.RequestCallback;
import unnamed.PlanBean;
import unnamed.RequestParams;
import unnamed.HttpClient;
import unnamed.ResponseCodes;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.PlanListAdapter;

/**
 * Implementing RequestCallback lets requestPlans pass this fragment to HttpClient, so results come
 * back through onRequestFailed and onRequestSuccess.
 */
public class PlanListFragment extends BaseFragment implements
		View.OnClickListener, AbsListView.OnScrollListener,
		PullToRefreshBase.d<ListView>, ConnectionChangeReceiver.NetWorkConnectListener,
		RequestCallback {

	private PullToRefreshListView pullListView;

	private PlanListAdapter planListAdapter;

	/**
	 * Holds the "process" argument, if any; the value "dtThird" switches handleBack to its
	 * alternate navigation.
	 */
	private String processName = null;

	/**
	 * Stays null until a response parses successfully, and onDestroy nulls it again. A value that
	 * survives view recreation lets onCreateView show the cached plans without a new request.
	 */
	private List planList = null;

	/** listivew滚动后的位置坐标 */
	private int scrollOffset = 0;
	/** listview滚动不可见的item的第一个item的位置 */
	private int firstVisiblePosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The entry flag is set only when the host activity is not a FundTradeActivity.
		if(!(getActivity() instanceof FundTradeActivity)){
			AppUtils.setEntryFlag(Integer.valueOf(8));
		}
		Bundle data = this.getArguments();
		if (data != null) {
			processName = data.getString("process");
		}
		// Registers on the shared receiver instance, so a regained connection calls
		// onNetworkConnected, which requests the plans again.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.plan_layout, container, false);

		ImageView backView = (ImageView) view.findViewById(R.id.plan_back);
		ImageView tipView = (ImageView) view.findViewById(R.id.plan_tip);

		backView.setOnClickListener(this);
		tipView.setOnClickListener(this);

		pullListView = (PullToRefreshListView) view
				.findViewById(R.id.plan_pull_list);
		// Only pull-from-start is enabled, which is why onPullUpToRefresh does nothing.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullListView.setOnRefreshListener(this);
		pullListView.setOnScrollListener(this);

		// A cached non-empty list is reposted as is unless the global needRefresh flag asks for a
		// reload. The flag is cleared after use so a later view creation does not force another
		// refresh.
		if (this.planList != null && this.planList.size() > 0) {
			if (ResponseCodes.needRefresh) {
				pullListView.setRefreshing();
				ResponseCodes.needRefresh = false;
			} else {
				postPlanUpdate();
			}
		} else {
			// With no cached list, or an empty one, the view always enters the refreshing state.
			pullListView.setRefreshing();
			ResponseCodes.needRefresh = false;
		}

		return view;
	}

	/**
	 * Replaces the content container with a TipFragment and adds it to the back stack under
	 * "dtTip", so pressing back returns to this list.
	 */
	private void showTipFragment(){
		Bundle tip = new Bundle();
		tip.putInt(ResponseCodes.TIP_SOURCE_KEY,
				ResponseCodes.TIP_SOURCE_PLAN);
		tip.putInt("help_tip",
				7);

		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		Fragment f = new TipFragment();
		f.setArguments(tip);
		transaction.replace(R.id.fund_trade_content, f);
		transaction.addToBackStack("dtTip");
		transaction.commit();
	}

	/**
	 * Reached from the posted runnables through startDetailList. The detail fragment is added to
	 * the back stack, so popping it restores this list.
	 */
	private void openDetailList(String protocolNo, String fundName,
			String fundCode) {
		Bundle args = new Bundle();
		args.putString("protocolNo", protocolNo);
		args.putString("fundName", fundName);
		args.putString("fundCode", fundCode);

		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		Fragment f = new DtDetailListFragment();
		f.setArguments(args);
		transaction.replace(R.id.fund_trade_content, f);
		transaction.addToBackStack("dt_detail_list");
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.plan_back:
			handleBack();
			break;
		case R.id.plan_tip:
			showTipFragment();
			break;
		default:
			break;
		}
	}

	/**
	 * 点击回退 显示前一个页面
	 */
	private void handleBack() {
		// In the "dtThird" process the process state is reset first. An empty back stack then gets
		// MyAccountFragment in place of this screen. Otherwise the activity is finished, but only
		// when it is a FundTradeActivity. Other processes pop the back stack, or finish the
		// activity when it is empty.
		if (this.processName != null && "dtThird".equals(this.processName)) {
			AppUtils.resetProcess();
			if (getFragmentManager().getBackStackEntryCount() == 0) {
				FragmentTransaction beginTransaction = getFragmentManager()
						.beginTransaction();
				beginTransaction.replace(R.id.fund_trade_content,
						new MyAccountFragment());
				beginTransaction.commit();
			} else {
				if (getActivity() instanceof FundTradeActivity) {
					getActivity().finish();
				}
			}
		} else {
			if (getFragmentManager().getBackStackEntryCount() < 1) {
				getActivity().finish();
			} else {
				getFragmentManager().popBackStack();
			}
		}
	}

	// Accessors used by the runnables posted to the main handler
	public static PlanListAdapter setPlanListAdapter(PlanListFragment planListFragment,
			PlanListAdapter adapter) {
		planListFragment.planListAdapter = adapter;
		return adapter;
	}

	public static void refreshComplete(PlanListFragment planListFragment) {
		planListFragment.onRefreshCompleteSafe();
	}

	public static void startDetailList(PlanListFragment planListFragment,
			String protocolNo, String fundName, String fundCode) {
		planListFragment.openDetailList(protocolNo, fundName, fundCode);
	}

	public static List getPlanList(PlanListFragment planListFragment) {
		return planListFragment.planList;
	}

	public static String getProcessName(PlanListFragment planListFragment) {
		return planListFragment.processName;
	}

	public static PlanListAdapter getPlanListAdapter(PlanListFragment planListFragment) {
		return planListFragment.planListAdapter;
	}

	public static PullToRefreshListView getPullListView(PlanListFragment planListFragment) {
		return planListFragment.pullListView;
	}

	public static int getFirstVisiblePosition(PlanListFragment planListFragment) {
		return planListFragment.firstVisiblePosition;
	}

	public static int getScrollOffset(PlanListFragment planListFragment) {
		return planListFragment.scrollOffset;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The isAdded check matters because requestPlans needs getActivity for the user id and the
		// request context.
		if (isAdded()) {
			requestPlans();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		return;
	}

	/**
	 * Appends the user id to the query path and prefixes one of two hosts, chosen by
	 * AppConfig.isTestServer. The response arrives through this fragment's RequestCallback
	 * methods.
	 */
	private void requestPlans() {
		RequestParams params = new RequestParams();
		String url = "/rs/tradeplan/queryinvestmentplan/"
				+ AppUtils.getUserId(getActivity());
		if (AppConfig.isTestServer) {
			url = "https://api.planhost.example:8443" + url;
		} else {
			url = "https://api.planhost.example" + url;
		}
		params.url = (url);
		params.method = (0);
		HttpClient.request(params, this, getActivity(), true);
		return;
	}

	@Override
	public void onRequestFailed(Object object, String asyncTaskName) {
		if (isAdded()) {
			onRefreshCompleteSafe();
			showToast(getString(R.string.plan_request_fail), false);
		}
	}

	/**
	 * The request callbacks may run off the main thread. When the current looper is not the main
	 * looper, completion is posted to mainHandler instead of touching the view directly.
	 */
	private void onRefreshCompleteSafe() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			pullListView.onRefreshComplete();
		} else {
			this.mainHandler
					.post(new RefreshCompleteRunnable4(
							this));
		}
	}

	@Override
	public void onRequestSuccess(byte[] result, String asyncTaskName) {
		// The loading indicator is hidden before any check, so both the null path and the parse
		// path leave it dismissed.
		hideLoading();
		if (result == null) {
			if (isAdded()) {
				onRefreshCompleteSafe();
				showToast(getString(R.string.request_ret_code_p3), false);
			}
			return;
		}
		try {
			if (null != result && isAdded()) {

				// parsePlans returns null for a non-success code or a parse error. That null path
				// only ends the refresh, and any toast has already been shown inside parsePlans.
				this.planList = parsePlans(new String(result, "utf-8"));
				if (this.planList != null) {
					postPlanUpdate();
				} else {
					onRefreshCompleteSafe();
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void postPlanUpdate() {
		this.mainHandler
				.post(new PlanListUpdateRunnable(this));
	}

	/**
	 * result stays null unless the code equals SUCCESS_CODE and every item parses. getString
	 * throws when a key is missing, and the catch then drops the partly built list. For example,
	 * with three items where the second lacks "appday", the method returns null rather than one
	 * plan.
	 */
	private List parsePlans(String jsonString) {
		List planList = new ArrayList();
		List result = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String msg = jsonObject.getString("message");
			String code = jsonObject.getString("code");
			if (!code.equals(ResponseCodes.SUCCESS_CODE)) {
				// The server message is shown unless it is null, empty, or "null" in any letter
				// case. For example, "NULL" falls back to the generic request_ret_code_p3 string.
				String toShow = (null != msg) && !"".equals(msg)
						&& !"null".equals(msg.toLowerCase(Locale.getDefault())) ? msg
						: getString(R.string.request_ret_code_p3);
				showToast(toShow, false);
			} else {
				JSONArray jsonArray = jsonObject.getJSONArray("listData");
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					PlanBean plan = new PlanBean();
					plan.setCapitalMethod(object.getString("capitalMethod"));
					plan.setBankName(object.getString("bankName"));
					plan.setBankAccount(object.getString("bankAccount"));
					plan.setFundCode(object.getString("fundCode"));
					plan.setFundName(object.getString("fundName"));
					plan.setTransActionAccountId(object.getString("transActionAccountId"));
					plan.setShareType(object.getString("shareType"));
					plan.setFirstAppDay(object.getString("firstAppDay"));
					plan.setEndType(object.getString("endType"));
					plan.setPurposeOfPeSubs(object.getString("purposeOfPeSubs"));
					plan.setFrequencyOfPeSubs(object.getString("frequencyOfPeSubs"));
					plan.setPeriodSubTimeUnit(object.getString("periodSubTimeUnit"));
					plan.setValidFlag(object.getString("validFlag"));
					plan.setProtocolNo(object.getString("protocolNo"));
					plan.setApplicationAmountText(object.getString("applicationAmountText"));
					plan.setCapitalMethodName(object.getString("capitalMethodName"));
					plan.setMaxPeriod(object.getString("maxPeriod"));
					plan.setPlanStatus(object.getString("planStatus"));
					plan.setMinText(object.getString("minText"));
					plan.setMaxText(object.getString("maxText"));
					plan.setNextAppDay(object.getString("nextAppDay"));
					plan.setAgmOpenDay(object.getString("agmOpenDay"));
					plan.setConfirmedVolText(object.getString("confirmedVolText"));
					plan.setShareTypeName(object.getString("shareTypeName"));
					plan.setSumCfmAmount(object.getString("sumCfmAmount"));
					plan.setInvestmentCount(object.getString("investmentCount"));
					plan.setEndCondition(object.getString("endCondition"));
					plan.setPlanSubTimeUnit(object.getString("planSubTimeUnit"));
					plan.setValidFlagName(object.getString("validFlagName"));
					plan.setAppday(object.getString("appday"));
					planList.add(plan);
				}
				result = planList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The first visible position is recorded only once scrolling stops, but the offset is
		// refreshed on every state change. getTop of the first child is negative when that row is
		// partly scrolled off, and 0 is used when the list has no children.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			this.firstVisiblePosition = ((ListView) pullListView
					.getRefreshableView()).getFirstVisiblePosition();
		}

		View itemView = ((ListView) pullListView.getRefreshableView())
				.getChildAt(0);
		this.scrollOffset = (itemView == null ? 0 : itemView.getTop());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// clear empties the list object itself, so any caller still holding the reference from
		// getPlanList sees it empty too.
		if (this.planList != null) {
			planList.clear();
			planList = null;
		}
	}

	@Override
	public void onPause() {
		setPageId("2024");
		super.onPause();
	}

	@Override
	public void onNetworkConnected() {
		// The list reloads on reconnect only while the fragment is attached, since requestPlans
		// needs the activity.
		if (isAdded()) {
			requestPlans();
		}
	}

	@Override
	public void onNetWorkDisConnedted() {

	}
}
