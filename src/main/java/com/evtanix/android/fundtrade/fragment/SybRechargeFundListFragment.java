/*
 * Lets the user pick which fund to purchase into and hands the choice back to the previous screen.
 * The "code" and "process" arguments seed fundCode (the current choice, also passed to the
 * adapter) and processName. The list loads through FundListLoader, with argument 1, on view
 * creation and on network reconnection. Picking an open fund (status "0") or going back writes
 * fundCode into a bundle stored under "sybFundListFragment" in the arguments of the fragment
 * tagged "sybrechargefragment", then pops the back stack.
 */
package com.evtanix.android.fundtrade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.SybFund;
import com.evtanix.android.fundtrade.view.CustomScrollView;
import com.evtanix.fund.file.MelretorSPConfig;

import java.util.List;

import unnamed.FundListLoader;
import unnamed.ResourceIds;
import unnamed.SybFundAdapter;
import unnamed.UserInfoUtil;

/**
 * 收益宝充值中的基金列表
 */
public class SybRechargeFundListFragment extends BaseFragment implements AdapterView.OnItemClickListener,ConnectionChangeReceiver.NetWorkConnectListener,CustomScrollView.OnScrollListener {
	private ListView fundList = null;
	private List<SybFund> funds = null;
	private SybFundAdapter adapter = null;

	private String processName = null;
	// 点击『充值』按钮时的fundcode
	private String fundCode = null;
	private boolean canLoadMore = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The progress bar starts hidden; loadFundList shows it and both loader callbacks hide it
		// again.
		hideProgressBarLay();

		if (!(getActivity() instanceof FundTradeActivity)) {
			UserInfoUtil.notifyActivity(8, getActivity());
		}
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			fundCode = bundle.getString("code");
			processName = bundle.getString("process");
		}
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
		
		initPageName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated against container without attaching, so the root's layout params are resolved.
		View rootView = inflater.inflate(ResourceIds.Layout2.ft_syb_recharge_layout, container, false);
		ImageView backBtn = (ImageView) rootView.findViewById(ResourceIds.Id.left_btn);
		backBtn.setOnClickListener(this);

		fundList = (ListView) rootView.findViewById(ResourceIds.Id.ft_syb_recharge_list);
		fundList.setOnItemClickListener(this);
		
		loadFundList();
		
		return rootView;
	}

	private void initPageName() {
		pageName = "list_shouyibao";
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		setPageTag("p_syb_my_fundlist");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == ResourceIds.Id.left_btn) {
			onBackPressed();
		}
	}

	/**
	 * After returning the choice, it always reports back as handled; the base class result is
	 * ignored.
	 */
	@Override
	public boolean onBackPressed() {
		super.onBackPressed();
		returnToRecharge();
		return true;
	}

	/**
	 * If nothing was picked, the fundCode received in the arguments is sent back unchanged.
	 */
	private void returnToRecharge() {
		Bundle bundle = new Bundle();
		// 基金code
		bundle.putString("code", fundCode);
		Fragment rechargeFragment = getFragmentManager().findFragmentByTag("sybrechargefragment");
		if (rechargeFragment != null) {
			// The result is passed by adding to the target fragment's own arguments bundle;
			// nothing is sent when no fragment has that tag.
			rechargeFragment.getArguments().putBundle("sybFundListFragment", bundle);
		}
		getFragmentManager().popBackStack();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The bounds check guards against clicks that arrive before funds is set or after a
		// shorter reload.
		if (funds != null && funds.size() > position && isAdded()) {
			SybFund clickFund = funds.get(position);
			if (clickFund != null) {
				if ("0".equals(clickFund.getFundStatus())) {
					// The event records the previous fundCode before it is replaced, and the
					// position is one-based, e.g. the third row logs "list_shouyibao.3".
					postEvent(pageName +"."+ (position + 1), null, "trade_buy_chongzhi_" + fundCode, null, "jj_" + clickFund.getFundCode());
					fundCode = clickFund.getFundCode();
					returnToRecharge();
				} else {
					// 打点
					postEvent(pageName + "." + (position + 1), null, null, null, "jj_" + clickFund.getFundCode());
					String sybNamePlan = MelretorSPConfig.getStringValue("sp_hexin_new", "syb_name_plan");
					showToast("× 该基金暂停" + ("0".equals(sybNamePlan) ? getString(ResourceIds.Str.ft_syb_recharge) : getString(ResourceIds.Str.ft_buy)) + "，看看其他的吧", false);
				}
			}
		}
	}

	private void loadFundList() {
		if (isAdded()) {
			displayProgressBarLay();
			FundListLoader.getInstance().loadFunds(getActivity(), new FundListLoader.Listener() {

				@Override
				public void onLoaded(SybFund myFund, List<SybFund> funds) {
					hideProgressBarLay();
					// A null or empty result keeps the list already shown.
					if (funds != null && funds.size() > 0) {
						SybRechargeFundListFragment.this.funds = funds;
						showFundAdapter();
					}
				}

				@Override
				public void onFailed(String errorMsg) {
					hideProgressBarLay();
					showToast(errorMsg, false);
				}
			}, 1);
		}
	}

	private void showFundAdapter() {
		mUiHandler.post(new Runnable() {

			@Override
			public void run() {
				if (isAdded()) {
					synchronized (funds) {
						// funds is checked again inside the runnable because it runs later than
						// the load callback.
						if (funds != null &&  funds.size() > 0) {
							List<SybFund> datas =  funds;
							adapter = new SybFundAdapter(getActivity(), datas, fundCode);
							fundList.setAdapter(adapter);
						}
					}
				}
			}
		});
	}

	@Override
	public void onNetworkConnected() {
		if (isAdded()) {
			loadFundList();
		}
	}

	@Override
	public void onNetWorkDisConnedted() {
	}

	@Override
	public void onScroll(boolean bottom) {
	}

	@Override
	public void onScrollBottom(boolean bottom) {
		// A bottom event is logged whenever a scroll reaches the bottom while canLoadMore is true.
		if (bottom && canLoadMore) {
			postEvent(pageName + ".bottom");
		}
	}
	
	@Override
	public void onScrollChange(int l, int t, int oldl, int oldt) {
	}
}
