/*
 * A fragment that shows a paged, pull-to-refresh list of fund rows and switches between list,
 * loading, empty and error views. Each request formats a page number into urlTemplate and sends it
 * through MiddleProxy.request. The byte response comes back in receive and is parsed into
 * DtbDetail rows, which messageHandler receives as message 0 (rows) or 1 (error) before it updates
 * the views. The loading flag is set by each request and cleared by each response or failure, and
 * pull gestures send nothing while it is set. Pull gestures and reloads reuse the urlTemplate that
 * loadData stored, so loadWithSort must reach loadData before they can build a usable URL.
 */
package com.melretor.hexin.android.bank.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library2.PullToRefreshBase;
import com.melretor.hexin.android.bank.melretor.activity.PersonalFundActivity;
import com.melretor.hexin.android.bank.melretor.fragment.BaseFragment;
import com.melretor.hexin.android.communication.middle.MiddleProxy;
import com.melretor.hexin.android.manager.DtbDetail;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CustomToast;
import unnamed.RankListener;
import unnamed.NetResponseListener;
import unnamed.LoadingDialogHelper;

@SuppressLint("HandlerLeak")
public class DtbFundViewPagerItem extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2,
		NetResponseListener {

	private LinearLayout loadingLayout=null;
	private DtbListView listView = null;
	private View errorView = null;
	private View emptyView = null;
	/**
	 * Format string with one %s slot for the page number. It stays empty until loadData stores the
	 * caller's template.
	 */
	private String urlTemplate="";
	/**
	 * Page number of the last request, counting from 1. loadPage and loadData overwrite it before
	 * sending.
	 */
	private int pageIndex = 1;
	/**
	 * Highest page known to exist. handleDataMessage recomputes it after each non-empty page, and
	 * loadNextPage compares pageIndex against it.
	 */
	private int pageCount = 1;
	/**
	 * True from the moment a request is sent until receive or a failure callback clears it. Pull
	 * handlers skip new requests while it is true.
	 */
	private boolean loading=false;

	/**
	 * Rows on screen. It is null before the first page arrives and after onDestroy. showData
	 * replaces it for page 1 and appends to it for later pages.
	 */
	private List dataList = null;
	/**
	 * Zero-length array used only as the monitor object in showData.
	 */
	private final byte[] lock = new byte[0];

	public List getDataList() {
		return dataList;
	}

	private RankListener listener = null;

	public void setListener(RankListener listener) {
		this.listener = listener;
	}

	@Override
	public void receive(String requestId, Object o) {
		super.receive(requestId, o);
		// Cleared before parsing, so a response that fails to parse still lets the next pull send
		// a request.
		loading=false;
		byte[] data = (byte[]) o;
		try {
			String result = new String(data, "utf-8");
			parseResponse(result);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects an object with error.id and a data array. A non-zero id, malformed JSON or a
	 * non-numeric id sends message 1 and returns. optString yields "" for a missing field, so any
	 * year value ("1", "2", "3", "5") can come out empty.
	 */
	@SuppressWarnings("unchecked")
	private void parseResponse(String testJSON) {
		List list = new ArrayList();
		try {
			JSONObject json = new JSONObject(testJSON);
			JSONObject errorJson = json.getJSONObject("error");
			int errorId = Integer.valueOf(errorJson.getString("id"));
			if (errorId != 0) {
				messageHandler.sendEmptyMessage(1);
				return;
			}
			JSONArray array = json.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject dtbJson = array.getJSONObject(i);
				DtbDetail detail = new DtbDetail();
				detail.setFundCode(dtbJson.optString("code"));
				detail.setFundName(dtbJson.optString("name"));
				detail.setNet(dtbJson.optString("net"));
				detail.setEnddate(dtbJson.optString("enddate"));
				detail.setOneYear(dtbJson.optString("1"));
				detail.setTowYear(dtbJson.optString("2"));
				detail.setThreeYear(dtbJson.optString("3"));
				detail.setFiveYear(dtbJson.optString("5"));
				list.add(detail);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			messageHandler.sendEmptyMessage(1);
			return;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			messageHandler.sendEmptyMessage(1);
			return;
		}

		// list is created at the top and never reassigned, so only its size decides between
		// message 0 and the empty branch.
		if (list != null && list.size() > 0) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = list;
			messageHandler.sendMessage(msg);
		} else {
			messageHandler.post(new Runnable() {

				@Override
				public void run() {
					// nothing to show: switch to the empty view
					if (listView == null) {
						return;
					}
					listView.onRefreshComplete();
					// An empty later page keeps the rows already shown.
					if (pageIndex > 1 && dataList != null && dataList.size() > 0) {
						return;
					}
					listView.setVisibility(View.GONE);
					errorView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			});

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		final int id = v.getId();
		// Retries the page last requested. dataList is cleared first, so showData treats the
		// retried rows as the whole list.
		if (id == R.id.chose_fund_reload_emptyview||id==R.id.chose_fund_reload_errorview) {
			// 重新加载
			reload(urlTemplate, pageIndex);
		}
	}

	@Override
	public void onPullDownToRefresh(com.handmark.pulltorefresh.library2.PullToRefreshBase refreshView) {
		// 下拉刷新
		if (isAdded()) {
			refresh(loading);
		}
	}

	/**
	 * Ignored while a request is in flight. Otherwise it drops the cached rows and asks for page
	 * 1, which showData then treats as a replacement.
	 */
	private void refresh(boolean isLoading) {
		if (!isLoading) {
			if (dataList != null) {
				dataList.clear();
			}
			LoadingDialogHelper.reset();
			loadPage(1);
		}
	}

	@Override
	public void onPullUpToRefresh(com.handmark.pulltorefresh.library2.PullToRefreshBase refreshView) {
		// 上拉加载更多
		if (isAdded()) {
			loadNextPage(pageIndex, pageCount, loading);
		}
	}

	/**
	 * 加载下一页
	 * 
	 * @param pageIndex
	 */
	private void loadNextPage(int pageIndex, int pageCount, boolean isLoading) {
		if (pageIndex >= pageCount) {
			CustomToast.makeText(
					getActivity(),
					"已经是最后一页!",
					3000, 0,
					Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0).show();
			listView.onFastRefeshComplete();
		} else {
			if(!isLoading){
				loadPage(pageIndex+1);
			}
		}
	}

	/**
	 * Unlike loadData, this keeps the stored urlTemplate and does not start the refreshing
	 * indicator itself.
	 */
	private void loadPage(int pageIndex) {
		loading=true;
		this.pageIndex = pageIndex;
		String url=String.format(urlTemplate, ""+pageIndex);
		MiddleProxy.request(this, url);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Year key passed to DtbListView, which picks the column that is shown and sorted. Default
	 * "1".
	 */
	private String sortKey = "1";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=null;
		// When the fragment is not attached, null is returned and none of the view fields are set.
		if (isAdded()) {
			view = inflater.inflate(R.layout.dtb_viewpager_item, null);
			listView = (DtbListView) view
					.findViewById(R.id.pulltorefresh_listview);
			loadingLayout = (LinearLayout) view.findViewById(R.id.chose_fund_loading);
			errorView = view.findViewById(R.id.chose_fund_reload_errorview);
			emptyView = view.findViewById(R.id.chose_fund_reload_emptyview);
			emptyView.setOnClickListener(this);
			errorView.setOnClickListener(this);
			listView.setOnRefreshListener(this);
			listView.setListOnItemClick(this);
			// Fired only after the list and state views are wired, so the listener may start a
			// load from this callback.
			if (listener != null) {
				listener.onViewCreated();
			}
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing and nulling these lets the later null checks on listView and dataList stop late
		// responses from touching released views.
		if (dataList != null) {
			dataList.clear();
			dataList = null;
		}
		if (listView != null) {
			listView.clear();
			listView.recycleAdapter();
			listView = null;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long paramLong) {
		if (dataList != null) {
			// The position is shifted down by one before the lookup, so the first data row is
			// expected at list position 1.
			DtbDetail detail = listView.getDtbDetail(position - 1);
			postEvent("2400", detail.getFundCode());
			// 跳转到基金详情
			Intent intent = new Intent(getActivity(), PersonalFundActivity.class);
			intent.putExtra("code", detail.getFundCode());
			intent.putExtra("name", detail.getFundName());
			startActivity(intent);
		}
	}

	/**
	 * With cached rows, only re-sorts them under the new key and sends no request. In that case
	 * the urlTemplate and pageIndex arguments are not used.
	 */
	public void loadWithSort(String urlTemplate,int pageIndex,String sort) {
		sortKey = sort;
		if (dataList != null && dataList.size() > 0) {
			showData(dataList, sortKey);
		} else {
			loadData(urlTemplate, pageIndex);
		}
	}

	private void reload(String urlTemplate, int pageIndex) {
		if (dataList != null) {
			dataList.clear();
		}
		loadData(urlTemplate, pageIndex);
	}

	/**
	 * Stores the template for later pulls and reloads, then shows the pull indicator while the
	 * request runs.
	 */
	private void loadData(String urlTemplate, int pageIndex) {
		loading=true;
		this.pageIndex = pageIndex;
		this.urlTemplate=urlTemplate;
		String url=String.format(urlTemplate, ""+pageIndex);
		MiddleProxy.request(this, url);
		startRefresh();
	}

	
	@Override
	public void showWatingDialog() {
	}

	@Override
	public void notifyNetworkInavailable(final String requestId) {
		super.notifyNetworkInavailable(requestId);
		loading=false;
		uihandler.post(new Runnable() {
			
			@Override
			public void run() {
				if(!(dataList!=null&&dataList.size()>0)){
					showLoadingIfAdded();
				}
				mfToastLoadFail();
			}
		});
	}

	@Override
	public void notifyRequestFail(String requestId) {
		super.notifyRequestFail(requestId);
		loading=false;
		// With no connection this goes through notifyNetworkInavailable, so that path's super
		// callback also runs.
		if (isNetAvailable(getActivity())) {
			uihandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(!(dataList!=null&&dataList.size()>0)){
						showLoadingIfAdded();
					}
					mfToastLoadFail();
				}
			});
		} else {
			notifyNetworkInavailable(requestId);
		}
	}
	@Override
	public void notifyRequestTimeout(String requestId) {
		super.notifyRequestTimeout(requestId);
		loading=false;
		if (isNetAvailable(getActivity())) {
			uihandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(!(dataList!=null&&dataList.size()>0)){
						showLoadingIfAdded();
					}
					mfToastLoadFail();
				}
			});
			
		} else {
			notifyNetworkInavailable(requestId);
		}
	}

	/**
	 * Handler bound to the looper of the thread that constructed the fragment. Message 0 carries
	 * the parsed ArrayList in obj; message 1 has no payload.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(final Message msg) {
			if (msg.what == 0) {
				handleDataMessage(msg);
			} else if (msg.what == 1) {
				showErrorIfAdded();
			}
		};
	};

	/**
	 * Example: if request_list_page_size is 20 and page 2 returns 20 rows, pageCount becomes 3;
	 * with 12 rows it stays 2. That string resource must parse as an integer.
	 */
	private void handleDataMessage(Message msg) {
		if(isAdded()){
			// A full page (the request's count of rows) may have another after it; a shorter one is the last.
			pageCount = ((List) msg.obj).size() < Integer.valueOf(getString(R.string.request_list_page_size)) ? pageIndex : pageIndex + 1;
			showData((ArrayList) msg.obj,sortKey);
		}
	}

	private void mfToastLoadFail() {
		if (isAdded()) {
			Toast.makeText(getActivity(), getString(2131362692), Toast.LENGTH_LONG).show();
		}
	}

	private void showLoadingIfAdded() {
		if (isAdded()) {
			showLoading();
		}
	}

	/**
	 * The error view replaces the list only when no rows are cached. Otherwise the rows stay and
	 * only the pull indicator stops.
	 */
	private void showErrorIfAdded() {
		if (isAdded() && listView != null) {
			listView.onRefreshComplete();
			if (!(dataList != null && dataList.size() > 0)) {
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * A later page (pageIndex not 1) with rows cached is appended. Page 1, or an empty cache,
	 * replaces dataList with the new list. The whole list is re-sorted by setDtbDetails, so
	 * appended rows mix into the order, and each call scrolls back to the top.
	 */
	private void showData(List list, String sortKey) {
		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		synchronized (lock) {
			if (dataList != null && dataList.size() > 0&&pageIndex!=1) {
				dataList.addAll(list);
			} else {
				dataList = list;
			}
			listView.setDtbDetails((ArrayList) dataList,sortKey);
			listView.onRefreshComplete();
			listView.setSelection(0);
		}
	}

	/**
	 * When called off the main thread, setRefreshing is posted through messageHandler instead of
	 * being run directly.
	 */
	private void startRefresh() {
		if (Looper.getMainLooper() != Looper.myLooper()) {
			messageHandler.post(new Runnable() {
				@Override
				public void run() {
					listView.setRefreshing();
				}
			});
		} else {
			listView.setRefreshing();
		}
	}

	/**
	 * Hides the list, empty and error views and shows only the loading layout.
	 */
	private void showLoading() {
		listView.onRefreshComplete();
		listView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
	}
	
}
