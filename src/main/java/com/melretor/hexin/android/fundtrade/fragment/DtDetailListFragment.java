/*
 * Shows the payment records of one plan, which is picked by the protocolNo passed in the fragment
 * arguments. The view creation, the detail button and a network reconnect each call
 * showLoadingDialog, which sends the query through HttpClient with this fragment as the
 * RequestCallback. onRequestSuccess decodes the body as UTF-8, and parseRecords turns its listData
 * array into PlanRecord items tagged with fundName and fundCode, storing them in records. The list
 * is then drawn on the main thread by posting ShowRecordsRunnable when records has items, and
 * ShowEmptyRunnable when it is null or empty.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.HttpClient;
import unnamed.LoadingDialog;
import unnamed.PlanRecord;
import unnamed.RecordClickListener;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.ResponseCodes;
import unnamed.ShowEmptyRunnable;
import unnamed.ShowRecordsRunnable;

public class DtDetailListFragment extends BaseFragment implements View.OnClickListener,
		ConnectionChangeReceiver.NetWorkConnectListener, RequestCallback {
	
	/**
	 * Read from the arguments in onCreate and sent as the protocolNo request parameter; it stays
	 * null when the fragment has no arguments.
	 */
	private String protocolNo = null;

	/**
	 * Replaced on every successful response; null after a non-SUCCESS code or a JSON error, which
	 * sends the screen to the empty state.
	 */
	private List records = null;

	/**
	 * Copied into every PlanRecord in parseRecords, because the items in the response do not carry
	 * the fund name or code.
	 */
	private String fundName = null;

	private String fundCode = null;

	private ListView listView = null;

	private TextView emptyView = null;

	private LoadingDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			protocolNo = args.getString("protocolNo");
			fundName = args.getString("fundName");
			fundCode = args.getString("fundCode");
		}
		// 设置菜单索引

		if (!(getActivity() instanceof FundTradeActivity)) {
			// The menu index is only changed when the host is not a FundTradeActivity.
			AppUtils.setMenuIndex(8);
		}
		// 设置网络监听
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dt_detail_list,
				container, false);
		ImageView back = (ImageView) view.findViewById(R.id.btn_back);
		ImageView more = (ImageView) view.findViewById(R.id.ib_detail);

		rootView = (RelativeLayout) view.findViewById(R.id.root_view);

		back.setOnClickListener(this);
		more.setOnClickListener(this);

		// The request starts before listView and emptyView are looked up, so results are drawn
		// through runnables posted to mainHandler and not inside this method.
		showLoadingDialog();
		listView = (ListView) view.findViewById(R.id.lv_detail);
		emptyView = (TextView) view.findViewById(R.id.detail_empty_view);
		listView.setOnItemClickListener(new RecordClickListener(this));
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			getFragmentManager().popBackStack();
			break;
		// The detail button runs the same query again, which refreshes the list.
		case R.id.ib_detail:
			showLoadingDialog();
			break;
		}
	}

	// 打开扣款明细页面
	private void showDetailFragment(String appSheetSerialNo) {
		// Swaps TradeDtDetailFragment into content_root with the serial number under
		// "appsheetserialno", and pushes it on the "dt_detail" back stack entry so that going back
		// returns here.
		Bundle bundle = new Bundle();
		bundle.putString("appsheetserialno", appSheetSerialNo);
		FragmentTransaction ftr = getActivity().getSupportFragmentManager().beginTransaction();
		Fragment fragment = new TradeDtDetailFragment();
		fragment.setArguments(bundle);
		ftr.replace(R.id.content_root, fragment);
		ftr.addToBackStack("dt_detail");
		ftr.commit();
	}

	/**
	 * The path ends with the device id, and AppConfig.isDebug chooses which host and port come
	 * before it.
	 */
	private String buildUrl() {
		String url = "/rs/tradeplan/queryPlanPaymentRecordList/"
				+ AppUtils.getDeviceId(getActivity());
		if (AppConfig.isDebug) {
			url = "https://api.example:8443" + url;
		} else {
			url = "https://api.example" + url;
		}
		return url;
	}

	/**
	 * 显示加载框并请求扣款记录
	 */
	private void showLoadingDialog() {
		showLoading();
		RequestParams params = new RequestParams();
		params.url = buildUrl();
		params.mode = 0;
		HashMap map = new HashMap();
		map.put("protocolNo", protocolNo);
		map.put("type", "1");
		params.params = map;

		HttpClient.request(params, this, getActivity(), true);
	}

	private void dismissLoadingDialog() {
		// Posting to mainHandler keeps the drawing of the records on the main thread.
		mainHandler.post(new ShowRecordsRunnable(this));
	}

	private void dismissTipDialog() {
		mainHandler.post(new ShowEmptyRunnable(this));
	}

	@Override
	public void onRequestFailed(Object params, String msg) {

		// The loader is hidden in every case, but the toast is only shown while attached, because
		// getString needs the fragment's context.
		hideLoading();
		if (isAdded()) {
			showToast(getString(R.string.msg_request_failed), false);
		}

	}

	@Override
	public void onRequestSuccess(byte[] response, String msg) {
		hideLoading();
		if (response == null) {
			if (isAdded()) {
				showToast(getString(R.string.transmission_error), false);
			}

		} else if (response != null) {
			try {
				records = parseRecords(new String(response, "utf-8"));

				// A null list, from an error code or a parse failure, and a zero-item list both
				// lead to the empty view.
				if (records != null && records.size() > 0) {
					// 显示结果
					dismissLoadingDialog();
				} else {
					// 显示空
					dismissTipDialog();
				}
			} catch (UnsupportedEncodingException e) {
				// The loader is already hidden here, so an encoding failure leaves the screen with
				// nothing new on it.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when the code is not SUCCESS (after a toast) or when any JSONException happens,
	 * including a missing field in a single item, which drops the whole list; otherwise it returns
	 * one PlanRecord per listData entry in order, so three entries give three records.
	 */
	private List parseRecords(String response) {
		List ret = null;
		List items = new ArrayList();
		try {
			JSONObject jObj = new JSONObject(response);
			String message = jObj.getString("message");
			String code = jObj.getString("code");
			if (!code.equals(ResponseCodes.SUCCESS)) {
				if (isAdded()) {
					// An empty message, or the text "null" in any case, is replaced by the generic
					// transmission error string.
					message = message == null || "".equals(message)
							|| "null".equals(message.toLowerCase(Locale.getDefault())) ? getString(R.string.transmission_error)
							: message;
					showToast(message, false);
				}
			} else {
				// 获取记录列表
				JSONArray jsonArray = jObj.getJSONArray("listData");
				for (int i = 0, cnt2 = jsonArray.length(); i < cnt2; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					PlanRecord item = new PlanRecord();
					item.setFundName(fundName);
					item.setFundCode(fundCode);
					item.setSeq(jsonObject.getString("seq"));
					item.setAppSheetSerialNo(jsonObject
							.getString("appSheetSerialNo"));
					item.setConfirmDate(jsonObject
							.getString("transActionCfmDate"));
					item.setNav(jsonObject.getString("nav"));
					item.setTransactionDate(jsonObject
							.getString("transActionDate"));
					item.setAmountText(jsonObject
							.getString("confirmedAmountText"));
					item.setNum(jsonObject.getString("num"));
					item.setVolText(jsonObject.getString("confirmedVolText"));
					item.setCheckFlagName(jsonObject
							.getString("checkFlagName"));
					item.setShareTypeName(jsonObject
							.getString("shareTypeName"));
					item.setChargeText(jsonObject.getString("chargeText"));
					items.add(item);
				}
				ret = items;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void onNetworkConnected() {
		// The reload on reconnect only runs while the fragment is attached.
		if(isAdded()){
			showLoadingDialog();
		}
	}

	@Override
	public void onNetWorkDisConnedted() {

	}

	@Override
	public void onPause() {
		// The page id is set before the superclass pause runs.
		setPageId("2008");
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
