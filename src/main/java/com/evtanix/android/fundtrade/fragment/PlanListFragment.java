/*
 * Shows the user's investment plans in a pull-to-refresh list loaded from a server endpoint keyed
 * by the user id. A pull-down gesture or a regained network connection calls requestPlanList, and
 * the reply comes back through onData or onError. onData parses the JSON into PlanBean objects and
 * displayList posts a UI-thread task that rebuilds the adapter and restores the scroll position
 * saved by onScrollStateChanged. Static flags in FundRefreshState are shared with other screens:
 * needRefreshPlanList forces a reload on resume, and fromMyAccount is set when leaving for
 * DtbActivity. Back navigation depends on the "process" argument.
 */
package com.evtanix.android.fundtrade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.handmark.pulltorefresh.lib2.PullToRefreshListView;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.melretor.activity.DtbActivity;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.PlanBean;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.PlanAdapter;
import unnamed.RequestSender;
import unnamed.ResourceIds.Id;
import unnamed.ResourceIds.Layout2;
import unnamed.ResourceIds.Str;
import unnamed.FundRefreshState;
import unnamed.Logger;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

public class PlanListFragment extends BaseFragment implements
		ResponseListener, View.OnClickListener, AbsListView.OnScrollListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, ConnectionChangeReceiver.NetWorkConnectListener {
	private PullToRefreshListView planListView;
	/**
	 * Taken from the "process" argument; the value "dtThird" switches goBack to its multi-step
	 * exit path.
	 */
	private String process = null;
	/**
	 * Last parsed plans; null before the first successful reply, and set back to null when a later
	 * reply fails to parse, so refreshIfNeeded then reloads.
	 */
	private List<PlanBean> planList = null;
	private PlanAdapter planAdapter;
	/**
	 * Pixel top of the first visible row, paired with firstVisiblePosition and fed to
	 * setSelectionFromTop so a rebuilt list keeps its scroll position.
	 */
	private int listTopOffset = 0;
	private int firstVisiblePosition = 0;
	private Button addPlanButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When hosted by any activity other than FundTradeActivity, the host is notified through
		// UserInfoUtil with a fixed code.
		if (!(getActivity() instanceof FundTradeActivity)) {
			UserInfoUtil.notifyActivity(Integer.valueOf(8),
					getActivity());
		}
		Bundle arguments = getArguments();
		if (arguments != null) {
			process = arguments.getString("process");
		}
		// Registers with the shared receiver; onDestroy removes it again.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(Layout2.ft_planlist_layout, container,
				false);
		ImageView backButton = (ImageView) rootView
				.findViewById(Id.left_btn);
		ImageView helpButton = (ImageView) rootView
				.findViewById(Id.right_btn);
		addPlanButton = (Button) rootView
				.findViewById(Id.add_plan_button);
		backButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		addPlanButton.setOnClickListener(this);

		planListView = (PullToRefreshListView) rootView
				.findViewById(Id.planListView);
		planListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		planListView.setOnRefreshListener(this);
		planListView.setOnScrollListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshIfNeeded();
		// Cleared only after refreshIfNeeded has run; openDtbActivity may set it again before
		// leaving this screen.
		FundRefreshState.fromMyAccount = false;
	}

	@Override
	public void onPause() {
		setPageTag("p_trade_dingtou_jihualist");
		super.onPause();
	}
	@Override
	public void onClick(View v) {
		// Each click runs its navigation action first and then posts the matching analytics event.
		int id = v.getId();
		if(id == Id.left_btn){
			goBack();
			postEventMethod("trade_dt_jihua_back_onclick");
		}else if(id == Id.right_btn){
			showHelpTip();
			postEventMethod("trade_dt_jihua_help_onclick");
		} else if(id == Id.add_plan_button){
			openDtbActivity();
			postEventMethod("trade_dt_jihua_plus");
		}
	}

	/**
	 * @Description:从我的账户页进入时设置标志
	 * @param bundle
	 * @return void
	 */
	private void checkFromMyAccount(Bundle bundle) {
		// Only ever sets the flag to true; onResume is what resets it to false.
		if (bundle != null
				&& bundle.getBoolean(
						"fromMyAccountFragment",
						false)) {
			FundRefreshState.fromMyAccount = true;
		}
	}

	/**
	 *@Description:跳转基金定投
	 *@return void
	 */
	private void openDtbActivity() {
		checkFromMyAccount(getArguments());
		Intent intent = new Intent(getActivity(), DtbActivity.class);
		getActivity().startActivity(intent);
	}
	private void requestPlanList() {
		RequestParams mRequestParams = new RequestParams();
		// The user id is appended as the last path segment; StringUtils.buildUrl turns this
		// relative path into the full request URL.
		String url = "/rs/tradeplan/queryinvestmentplan/"+ UserInfoUtil.getUserId(getActivity());
		mRequestParams.url = StringUtils.buildUrl(url);
		mRequestParams.requestMethod = 0;
		// Passing this as the listener routes the result to onData on success or onError on
		// failure.
		RequestSender.send(mRequestParams, this, getActivity(),true);
	}

	@Override
	public void onData(byte[] data, String url) {
		hideProgressBarLay();
		// A null body is handled like a failed request: stop the spinner and show the generic
		// response error.
		if (data == null) {
			if (isAdded()) {
				completeRefresh();
				showToast(getString(Str.ft_response_error_tip), false);
			}
		} else {
			try {
				// The fragment can be detached by the time the reply arrives, and getString and
				// the views need it attached, so the reply is dropped in that case.
				if (data != null && isAdded()) {
					planList = parsePlanList(new String(data, "utf-8"));
					// A null result means parsePlanList has already shown its own toast, so only
					// the refresh spinner is stopped here.
					if (planList != null) {
						displayPlanList();
					} else {
						completeRefresh();
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	private List<PlanBean> parsePlanList(String res) {
		// This local list shadows the field; the field is only updated by the caller's assignment.
		List<PlanBean> planList = new ArrayList<PlanBean>();
		try {
			JSONObject json = new JSONObject(res);
			String message = json.getString("message");
			String code = json.getString("code");
			// Only the code "0000" counts as success. For example,
			// {"code":"0001","message":"NULL"} fails this check, and because the lower-cased
			// message equals "null" the generic error text is shown instead.
			if (!code.equals("0000")) {
				if(message == null || "".equals(message)
						||"null".equals(message.toLowerCase(Locale.getDefault()))){
					message = getString(Str.ft_response_error_tip);
				}
				showToast(message,false);
				return null;
			}
			// getString and getJSONArray throw when a key is missing, so one plan lacking any
			// single field sends control to the catch block and the whole list is discarded.
			JSONArray jsonPlanList = json.getJSONArray("listData");
			int plansLength = jsonPlanList.length();
			for (int i = 0; i < plansLength; i++) {
				JSONObject planJson = jsonPlanList.getJSONObject(i);
				PlanBean plan = new PlanBean();
				plan.setCapitalMethod(planJson.getString("capitalMethod"));
				plan.setBankName(planJson.getString("bankName"));
				plan.setBankAccount(planJson.getString("bankAccount"));
				plan.setFundCode(planJson.getString("fundCode"));
				plan.setFundName(planJson.getString("fundName"));
				plan.setTransActionAccountId(planJson
						.getString("transActionAccountId"));
				plan.setShareType(planJson.getString("shareType"));
				plan.setFirstAppDay(planJson.getString("firstAppDay"));
				plan.setEndType(planJson.getString("endType"));
				plan.setPurposeOfPeSubs(planJson.getString("purposeOfPeSubs"));
				plan.setFrequencyOfPeSubs(planJson
						.getString("frequencyOfPeSubs"));
				plan.setPeriodSubTimeUnit(planJson
						.getString("periodSubTimeUnit"));
				plan.setValidFlag(planJson.getString("validFlag"));
				plan.setProtocolNo(planJson.getString("protocolNo"));
				plan.setApplicationAmountText(planJson
						.getString("applicationAmountText"));
				plan.setCapitalMethodName(planJson
						.getString("capitalMethodName"));
				plan.setMaxPeriod(planJson.getString("maxPeriod"));
				plan.setPlanStatus(planJson.getString("planStatus"));
				plan.setMinText(planJson.getString("minText"));
				plan.setMaxText(planJson.getString("maxText"));
				plan.setNextAppDay(planJson.getString("nextAppDay"));
				plan.setAgmOpenDay(planJson.getString("agmOpenDay"));
				plan.setConfirmedVolText(planJson.getString("confirmedVolText"));
				plan.setShareTypeName(planJson.getString("shareTypeName"));
				plan.setSumCfmAmount(planJson.getString("sumCfmAmount"));
				plan.setInvestmentCount(planJson.getString("investmentCount"));
				plan.setEndCondition(planJson.getString("endCondition"));
				plan.setPlanSubTimeUnit(planJson.getString("planSubTimeUnit"));
				plan.setValidFlagName(planJson.getString("validFlagName"));
				plan.setAppday(planJson.getString("appday"));
				planList.add(plan);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast(getString(Str.ft_response_error_tip), false);
			return null;
		}
		return planList;
	}
	private void displayPlanList() {
		// Posted to the UI handler because onData may run off the main thread; the task reads the
		// planList field when it runs, not when it is posted.
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked again because the fragment can detach between posting and running.
				if (!PlanListFragment.this.isAdded()) {
					return;
				}
				completeRefresh();
				if (getActivity() == null) {
					Logger.log("PlanListFragment",
							"PlanListFragment displayUI getActivity() is null");
					return;
				}
					// A new adapter is built on every display, so the scroll position has to be
					// restored by hand right after it is set.
					planAdapter = new PlanAdapter(getActivity(),
							getActivity(), planList);
				planListView.setAdapter(planAdapter);
				ListView listView = planListView.getRefreshableView();
				listView.setSelectionFromTop(firstVisiblePosition,
						listTopOffset);
				planListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if(planAdapter != null){
							List<PlanBean> planArrayList = planAdapter.getPlanList();
							if (planArrayList != null && planArrayList.size() > 0) {
								 postEventMethod("dt_plan_item_onclick");
								// The click position is one ahead of the adapter index, so
								// position 1 maps to the first plan at index 0.
								PlanBean plan = planArrayList.get(position - 1);
								openPlanDetail(plan.getProtocolNo(), plan.getFundName(),plan.getFundCode());
							}
						}
							
					}
				});
		
			}
		});
	}
	@Override
	public void onError(Object data, String url) {
		// Uses the request-error text, unlike onData, which shows the response-error text for a
		// bad reply.
		if (isAdded()) {
			completeRefresh();
			showToast(getString(Str.ft_request_error_tip), false);
		}
	}
	@Override
	public boolean onBackPressed() {
		goBack();
		return true;
	}
	/**
	 * @Description:返回时的处理逻辑
	 * @return void
	 */
	private void goBack() {
		// For the "dtThird" flow with an empty back stack, MyAccountFragment replaces this screen.
		// With a non-empty stack, a FundTradeActivity host is finished, and any other host pops
		// back to the "myAccount" entry; flag 0 leaves that entry itself on the stack.
		if (process != null && "dtThird".equals(process)) {
			UserInfoUtil.clearTradeProcess();
			FragmentManager fm = getFragmentManager();
			int stackLength = fm.getBackStackEntryCount();
			if (stackLength == 0) {
				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();
				Fragment fragment = new MyAccountFragment();
				fragmentTransaction.replace(Id.content, fragment);
				fragmentTransaction.commit();
			} else {
				if (getActivity() instanceof FundTradeActivity) {
					getActivity().finish();
				} else {
					getFragmentManager().popBackStack("myAccount",
							0);
				}
			}
		} else {
			// In every other flow a single back-stack pop returns to the previous screen.
			getFragmentManager().popBackStack();
		}
	}
	/**
	 * @Description:帮助提示界面
	 * @return void
	 */
	private void showHelpTip() {
		Bundle bundle = new Bundle();
		bundle.putInt(FundRefreshState.ARG_TRADE_TYPE, FundRefreshState.TYPE_PLAN);
		bundle.putInt("help_tip", 7);
		FragmentTransaction fragmentTransaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		Fragment fragment = new TipFragment();
		fragment.setArguments(bundle);
		fragmentTransaction.replace(Id.content, fragment);
		// Added under "dtTip" so that Back returns to this list.
		fragmentTransaction.addToBackStack("dtTip");
		fragmentTransaction.commit();
	}
	private void refreshIfNeeded() {
		// 如果有数据，看下有没有标志，要刷新
		if (planList != null && planList.size() > 0) {
			if (FundRefreshState.needRefreshPlanList) {
				planListView.setRefreshing();
				FundRefreshState.needRefreshPlanList = false;
			} else {
				displayPlanList();
			}
		} else {
			// 如果没有数据直接刷新界面
			planListView.setRefreshing();
			// The flag is cleared in both refresh branches, so one request to refresh triggers
			// only one reload.
			FundRefreshState.needRefreshPlanList = false;
		}
	}
	/**
	 * @Description:计划列表跳转计划详情
	 * @param protocol
	 *            协议编号
	 * @param fundName
	 *            基金名称
	 * @param fundCode
	 *            基金代码
	 * @return void
	 */
	private void openPlanDetail(String protocol, String fundName,String fundCode) {
		Bundle bundle = new Bundle();
		bundle.putString("protocolNo", protocol);
		bundle.putString("fundName", fundName);
		bundle.putString("fundCode", fundCode);
		FragmentTransaction fragmentTransaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		Fragment fragment = new DtDetailListFragment();
		fragment.setArguments(bundle);
		fragmentTransaction.replace(Id.content, fragment);
		// Added under "dt_detail_list" so that Back from the detail returns to this list.
		fragmentTransaction.addToBackStack("dt_detail_list");
		fragmentTransaction.commit();

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (planList != null) {
			planList.clear();
			planList = null;
		}
		// Removes the registration made in onCreate so the shared receiver no longer calls back
		// into this destroyed fragment.
		ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
	}

	@Override
	public void onPullDownToRefresh(com.handmark.pulltorefresh.lib2.PullToRefreshBase<ListView> refreshView) {
		// requestPlanList needs getActivity for the user id and the sender, so a detached fragment
		// skips the request.
		if (isAdded()) {
			requestPlanList();
		}
		
	}

	/**
	 * The list mode is PULL_FROM_START, so this callback is left empty.
	 */
	@Override
	public void onPullUpToRefresh(com.handmark.pulltorefresh.lib2.PullToRefreshBase<ListView> refreshView) {
		
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The first visible position is recorded only once scrolling settles, but the row offset
		// below is updated on every state change.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			firstVisiblePosition = planListView.getRefreshableView()
					.getFirstVisiblePosition();
		}
		View firstView = planListView.getRefreshableView().getChildAt(0);
		// An empty list has no child view, so the offset falls back to 0.
		listTopOffset = firstView == null ? 0 : firstView.getTop();
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
    /**
     * @Description 完成刷新
     * @return void
     */
    private void completeRefresh(){       
        // onRefreshComplete touches views and callers may be on a worker thread, so the call is
        // posted to the UI handler unless it is already on the main looper.
        if(Looper.myLooper() == Looper.getMainLooper()){
        	planListView.onRefreshComplete();
        }
        else {
        	mUiHandler.post(new Runnable() {              
				@Override
				public void run() {
				    planListView.onRefreshComplete();
				}
			});
        }
    }
	@Override
	public void onNetworkConnected() {
		// A regained connection reloads the plans while the fragment is attached.
		if(isAdded()){
			requestPlanList();
		}
		
	}
	@Override
	public void onNetWorkDisConnedted() {
		
	}
}
