/*
 * Lets the user pick a fund to recharge from a list. onCreate reads the optional "process"
 * argument; onCreateView wires the list and requests the fund list with a RechargeListCallback.
 * The static setters and getters let that callback and RechargeListUpdateTask fill productItems
 * and listAdapter, and refreshList posts the list update to the main thread. A tap on a fund open
 * for recharge pushes SybRechargeSecondFragment; a reconnect reloads the list.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.melretor.hexin.android.bank.R;
import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;

import java.util.List;

import unnamed.RechargeListCallback;
import unnamed.RechargeListUpdateTask;
import unnamed.SybFundInfo;
import unnamed.SybDataManager;
import unnamed.AppUtils;
import unnamed.SybFundListAdapter;

/**
 * 充值页面（选择基金）
 *
 */
public class SybRechargeFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		ConnectionChangeReceiver.NetWorkConnectListener {
	/**
	 * 控件对象
	 */
	/**
	 * 产品列表
	 */
	private ListView productListView = null;
	
	/**
	 * 产品内容项
	 */
	private List<SybFundInfo> productItems = null;
	
	/**
	 * 适配器
	 */
	private SybFundListAdapter listAdapter = null;
	
	/**
	 * 充值流程
	 */
	private String processName = "";
	
	/**
	 * Stores the adapter and returns it, so the caller can assign and use it in one expression.
	 */
	public static SybFundListAdapter setListAdapter(
			SybRechargeFragment fragment, SybFundListAdapter adapter) {
		fragment.listAdapter = adapter;
		return fragment.listAdapter;
	}

	/**
	 * Replaces the list that onItemClick indexes; positions must match this list.
	 */
	public static List<SybFundInfo> setProductItems(
			SybRechargeFragment fragment, List<SybFundInfo> itemList) {
		fragment.productItems = itemList;
		return fragment.productItems;
	}

	/**
	 * 刷新列表
	 */
	public static void refreshList(SybRechargeFragment fragment) {
		// Despite the name, this only posts RechargeListUpdateTask to the main handler to rebuild
		// the list.
		fragment.dismissLoadingDialog();
	}
	
	/**
	 * 打开充值页面
	 * 
	 * @param info 基金信息
	 */
	private void openRecharge(SybFundInfo info) {
		if (info != null) {
			reportEvent("syb_recharge_list_onclick", info.getCode());

			Bundle bundle = new Bundle();
			bundle.putString("name", info.getName());
			bundle.putString("code", info.getCode());
			// The key is spelled minAmmount, and the receiving fragment must read it with the same
			// spelling.
			bundle.putString("minAmmount", info.getMinAmount());
			// Passes on the process name from this page's own arguments, or "" if it had none.
			bundle.putString("process", processName);

			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			SybRechargeSecondFragment secondFragment = new SybRechargeSecondFragment();
			secondFragment.setArguments(bundle);
			fragmentTransaction.replace(R.id.main_container_layout, secondFragment);
			fragmentTransaction.addToBackStack("rechargeSecond");
			fragmentTransaction.commit();
		}
	}

	public static List<SybFundInfo> getProductItems(
			SybRechargeFragment fragment) {
		return fragment.productItems;
	}

	public static SybFundListAdapter getListAdapter(SybRechargeFragment fragment) {
		return fragment.listAdapter;
	}

	public static ListView getProductListView(SybRechargeFragment fragment) {
		return fragment.productListView;
	}

	/**
	 * 显示加载框并请求基金列表
	 */
	private void showLoadingDialog() {
		// Skips the request when detached, since it needs the activity as context.
		if (isAdded()) {
			showLoading();
			SybDataManager.getInstance().requestFundList(getActivity(), new RechargeListCallback(this), 1);
		}
	}

	/**
	 * 在主线程刷新列表
	 */
	private void dismissLoadingDialog() {
		mainHandler.post(new RechargeListUpdateTask(this));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_button:
			getFragmentManager().popBackStack();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideLoading();
		if (!(getActivity() instanceof FundTradeActivity)) {
			AppUtils.setEntranceType(Integer.valueOf(8));
		}

		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("process")) {
			// processName stays "" unless the argument is present.
			processName = bundle.getString("process");
		}

		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.syb_recharge_view, container,
				false);

		ImageView backButton = (ImageView) view.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		productListView = (ListView) view.findViewById(R.id.syb_list);
		productListView.setOnItemClickListener(this);

		showLoadingDialog();

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (productItems != null) {
			// Taps on a position beyond productItems, or before items load, are ignored.
			if (productItems.size() > position) {
				SybFundInfo info = productItems.get(position);
				if (info != null) {
					// Only recharge state "0" opens the recharge step; any other state shows the
					// paused-recharge toast.
					if ("0".equals(info.getRechargeState())) {
						openRecharge(info);
					} else {
						showToast("× 该基金暂停充值，看看其他的吧", false);
					}
				}
			}
		}
	}

	@Override
	public void onNetWorkDisConnedted() {

	}

	@Override
	public void onNetworkConnected() {
		if (isAdded()) {
			showLoadingDialog();
		}
	}

	@Override
	public void onPause() {
		// The page id is set before the base onPause runs.
		setPageId("2034");
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
