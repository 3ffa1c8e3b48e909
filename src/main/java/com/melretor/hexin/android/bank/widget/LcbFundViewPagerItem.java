/*
 * One tab of a paged fund list: it requests a page URL built from urlFormat and a page number,
 * receives the response bytes in receive, parses them in parseResponse and hands the rows to
 * handler, which shows them through showList. Pulling down reloads page 1, pulling up asks for
 * currentPage + 1 until totalPages is reached, and tapping a row opens the detail screen and posts
 * an event chosen by period. Shared state is the loading flag, the three page counters and the
 * details list, which showList either replaces or appends to. Failure callbacks show the error
 * view only when no rows are loaded yet; otherwise they just end the refresh indicator.
 */
package com.melretor.hexin.android.bank.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.melretor.hexin.android.manager.LcbDetail;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CustomToast;
import unnamed.LoadingDialogHelper;
import unnamed.NetResponseListener;
import unnamed.RankListener;

/**
 * 类 名：LcbFundViewPagerItem<br/> 功能说明：理财宝主界面ViewPager各Tab页<br/>
 */

@SuppressLint("HandlerLeak")
public class LcbFundViewPagerItem extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2, NetResponseListener{

	private LinearLayout errorLayout = null; // 错误提示界面
	private LcbListView listView = null; // 滚动数据表
	private View noDataView = null; // 无数据
	private View reloadView = null; // 重新加载
	private String period = ""; // 理财宝类型：货币、7天、14天...
	private String urlFormat = ""; // 请求URL
	private int currentPage = 1; // 当前页
	private int totalPages = 1; // 总页数
	private int requestPage = 1; // 请求中的页
	/**
	 * Set when a request starts and cleared by receive and every failure callback; refresh and
	 * next-page requests are ignored while it is set.
	 */
	private boolean loading = false; // 加载中标记
	private List details = null; // 表格数据
	/**
	 * A zero-length array used only as the monitor around the merge and hand-off of details in
	 * showList.
	 */
	private final byte[] lock = new byte[0];
	private RankListener listener = null; // 理财宝事件列表
	// 请求结果的消息体处理
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// What 0 carries the parsed rows (or null for an empty result), what 1 switches to the
			// error view, and what 2 shows a long toast.
			switch (msg.what) {
			case 0: // 显示列表
				if (isAdded()) {
					showList((ArrayList<LcbDetail>) msg.obj);
				}
				break;
			case 1: // 错误提示界面显示
				showErrorIfAdded();
				break;
			case 2: // 提示信息
				showToast3(LcbFundViewPagerItem.this);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Static accessors like this let other classes reach private members of a given tab instance.
	 */
	public static LcbListView getListView(LcbFundViewPagerItem item) {
		return item.listView;
	}

	/**
	 * 请求页面数据
	 * 
	 * @param page
	 */
	private void loadPage(int page) {
		// Only requestPage changes here; currentPage moves to it in parseResponse once that page
		// returns rows.
		loading = true;
		requestPage = page;
		MiddleProxy.request(this, String.format(urlFormat, page + ""));
	}

	/**
	 * 加载下一页
	 * 
	 * @param current
	 * @param total
	 * @param loading
	 */
	private void loadNextPage(int current, int total, boolean loading) {
		// At the last page a toast is shown and the pull-up indicator is ended straight away;
		// otherwise a new page is requested only if none is in flight.
		if (current >= total) {
			CustomToast.makeText(getActivity(), "已经是最后一页!",
					3000, 0, 81, 0).show();
			listView.onFastRefeshComplete();
		} else {
			if (!loading) {
				this.loadPage(current + 1);
			}
		}
	}

	/**
	 * 把消息体的数据添加到界面数据表中
	 * 
	 * @param msgObj
	 */
	private void handleData(Message msgObj) {
		if (isAdded()) {
			showList((ArrayList<LcbDetail>) msgObj.obj);
		}
	}

	/**
	 * Runs the same display step as handler message 0 for a message supplied from outside.
	 */
	public static void handleData(LcbFundViewPagerItem item, Message message) {
		item.handleData(message);
	}

	/**
	 * 解析查询结果
	 * 
	 * @param jsonStr
	 */
	private void parseResponse(String jsonStr) {
		// Failures (non-zero error id, JSON or number errors) lead to the error view; rows parsed
		// before a failure stay in temp and go through the final branch.
		List temp = new ArrayList();
		try {
			JSONObject jObject = new JSONObject(jsonStr);
			JSONObject error = jObject.getJSONObject("error");
			int errorID = Integer.valueOf(error.getString("id"));
			if (errorID != 0)// 数据的合理性判定
			{
				handler.sendEmptyMessage(1); // 错误抛出
				return;
			}
			// 解析详细数据
			JSONObject dataObject = jObject.getJSONObject("data");
			JSONObject info = dataObject.getJSONObject("info");
			int recordCount = Integer.valueOf(info.getString("count"));// 总记录数
			// A zero count sets details to null and sends message 0 without rows, so showList sets
			// details back to null and hands the list view no rows.
			if (recordCount == 0) { // 没有记录
				details = null; // 清空界面数据对象
				handler.sendEmptyMessage(0);
				return;
			}
			// Page size comes from a string resource, so totalPages depends on that value matching
			// the server's paging.
			int pageSize = Integer.valueOf(getString(2131362939));// 每页显示记录数
			// 计算页码
			totalPages = recordCount / pageSize;
			// Ceiling division: count 45 with page size 20 gives 2, then the remainder 5 raises it
			// to 3.
			if (recordCount % pageSize != 0) {
				totalPages += 1;
			}
			// 解析数据
			JSONArray array = dataObject.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject dataJsonObj = (JSONObject) array.getJSONObject(i);
				LcbDetail data;
				data = new LcbDetail();
				data.setFundCode(dataJsonObj.getString("fundCode"));
				data.setFundName(dataJsonObj.getString("fundName"));
				data.setFinancialDays(dataJsonObj.getString("financialDays"));
				data.setMinBidsAmountByIndi(dataJsonObj.getString(
						"minBidsAmountByIndi"));
				data.setFundIncome(dataJsonObj.getString("fundIncome"));
				data.setFundManager(dataJsonObj.getString("fundManager"));
				data.setYield(dataJsonObj.getString("yield"));
				data.setAlterNationDate(dataJsonObj.getString(
						"alterNationDate"));
				temp.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
		// Only a non-empty result advances currentPage; an empty one keeps the old page and shows
		// the error view.
		if (temp != null && temp.size() > 0) {
			currentPage = requestPage;
			Message m = new Message();
			m.what = 0;
			m.obj = temp;
			handler.sendMessage(m);
		} else {
			handler.post(new Runnable() {
				public void run() {
					showErrorIfAdded();
				}
			});
		}
	}
	
	/**
	 * Used by the no-data and reload views to repeat the last requested page with the stored URL
	 * format.
	 */
	private void reloadList(String url, int currentpage) {
		if (this.details != null) {
			this.details.clear();
		}
		loadData(url, currentpage);
	}
	
	/**
	 * 事件发送
	 * 
	 * @param lcbType
	 */
	private void postClickEvent(String lcbType, LcbDetail detail) {
		// Each known period maps to its own event id, with the empty period meaning the first tab;
		// any other period posts no event.
		if ("".equals(lcbType)) {
			this.postEvent("2107", detail.getFundCode());
		} else if ("7".equals(lcbType)) {
			this.postEvent("2108", detail.getFundCode());
		} else if ("14".equals(lcbType)) {
			this.postEvent("2109", detail.getFundCode());
		} else if ("21".equals(lcbType)) {
			this.postEvent("2110", detail.getFundCode());
		} else if ("30".equals(lcbType)) {
			this.postEvent("2111", detail.getFundCode());
		} else if ("60".equals(lcbType)) {
			this.postEvent("2112", detail.getFundCode());
		}
	}
	
	/**
	 * 更新表格数据，并刷新表格
	 * 
	 * @param temp
	 *            待加载的数据
	 */
	private void showList(List temp) {
		errorLayout.setVisibility(View.GONE); // 错误提示界面隐藏
		listView.setVisibility(View.VISIBLE); // 列表界面显示
		noDataView.setVisibility(View.GONE); // 无数据界面隐藏
		reloadView.setVisibility(View.GONE);
		synchronized (lock) {
			// Rows are appended only when some are already held and the page just loaded is not 1;
			// page 1 always replaces the list, so a pull-down refresh starts over.
			if (this.details != null && this.details.size() > 0
					&& currentPage != 1) { // 如果第一页就刷新，不需要合并数据
				this.details.addAll(temp);
			} else {
				this.details = temp;
			}
			listView.setLcbDetails((ArrayList<LcbDetail>) this.details);
			listView.onRefreshComplete(); // 刷新表格
		}
	}
	
	/**
	 * Ignored while a request is in flight; otherwise rows are cleared and the list redrawn before
	 * page 1 is requested.
	 */
	private void refreshData(boolean loading) {
		if (!loading) {
			// 显示滚动列表
			if (this.details != null) {
				this.details.clear(); // 清空数据数组
				listView.notifyDataSetChanged();
			}
			LoadingDialogHelper.reset();
			loadPage(1);
		}
	}
	
	private void showToast2() {
		if (isAdded()) {
			Toast.makeText(this.getActivity(),
					getString(2131362692),
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 请求指定页的数据，并显示刷新状态
	 * 
	 * @param urlFormat
	 *            请求URL格式
	 * @param currentPage
	 *            请求的页码
	 */
	private void loadData(String urlFormat, int currentPage) {
		// Unlike loadPage, this also sets currentPage and the stored urlFormat and starts the
		// pull-to-refresh indicator.
		loading = true;
		this.currentPage = currentPage;
		this.requestPage = currentPage;
		this.urlFormat = urlFormat;
		MiddleProxy.request(LcbFundViewPagerItem.this,
				String.format(urlFormat, currentPage + ""));
		startRefresh();
	}
	
	/**
	 * 错误提示
	 */
	private void showErrorIfAdded() {
		if (isAdded()) {
			showErrorView();
		}
	}
	/**
	 * 刷新表格
	 */
	private void startRefresh() {
		// setRefreshing runs directly on the main thread and is otherwise posted through handler,
		// which is bound to the looper of the thread that created this fragment.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			listView.setRefreshing();
		} else {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					listView.setRefreshing();
				}
			});
		}
	}
	
	/**
	 * 错误提示界面显示
	 */
	private void showErrorView() {
		// Ends the refresh indicator first, then shows only the error layout in place of list,
		// no-data and reload views.
		listView.onRefreshComplete(); // 刷新完成
		listView.setVisibility(View.GONE); // 隐藏列表界面
		noDataView.setVisibility(View.GONE); // 隐藏无数据显示
		reloadView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);// 显示错误提示界面
	}
	
	public static void showToast3(LcbFundViewPagerItem x) {
		x.showToast2();
	}
	
	public static void showErrorIfAdded(LcbFundViewPagerItem item) {
		item.showErrorIfAdded();
	}
	
	public List getDetails() {
		return this.details;
	}
	
	public void setListener(RankListener listener) {
		this.listener = listener;
	}
	
	public static View getNoDataView(LcbFundViewPagerItem x) {
		return x.noDataView;
	}
	
	public static View getReloadView(LcbFundViewPagerItem x) {
		return x.reloadView;
	}
	public void loadPeriodData(final String urlFormat, final int currentPage,
			final String period) {
		// Period is stored before loading so later row taps post events for the new tab type.
		this.period = period;
		if (details != null) {
			this.details.clear();
			this.listView.notifyDataSetChanged();
		}
		loadData(urlFormat, currentPage);
	}
	
	public void loadOrRestore(String urlFormat, int currentPage, String period, boolean change) {
		this.period = period;
			// 数据已经加载过则直接显示，否则重新加载
			if (details != null && details.size() > 0) { // 数据已经加载
				listView.setLcbDetails(this.details);
			} else {
				// 重新构造并加载
				loadData(urlFormat, currentPage);
			}
	}
	
	@Override
	public void notifyNetworkInavailable(String result) {
		super.notifyNetworkInavailable(result);
		// The flag is cleared at once so a new pull can retry; the view work is posted and skipped
		// when the fragment is no longer added.
		loading = false;
		uihandler.post(new Runnable() {
			@Override
			public void run() {
				if (!isAdded()) {
					return;
				}
				//如果当前tab没有加载数据，显示错误
				if (details == null || details.size() == 0) {
					showErrorView();//显示错误
				}else{
					listView.onRefreshComplete();
				}
			}
		});
	}
	
	@Override
	public void notifyRequestFail(String result) {
		super.notifyRequestFail(result);
		loading = false;
		// Failure and timeout share this logic: with a network connection they end the refresh or
		// show the error view, and without one they fall back to notifyNetworkInavailable.
		if (this.isNetAvailable(this.getActivity())) {
			uihandler.post(new Runnable() {
				@Override
				public void run() {
					if (!isAdded()) {
						return;
					}
					//如果当前tab没有加载数据，显示错误
					if (details == null || details.size() == 0) {
						showErrorView();//显示错误
					}else{
						listView.onRefreshComplete();
					}
				}
			});
		} else {
			notifyNetworkInavailable(result);
		}
	}
	
	
	@Override
	public void notifyRequestTimeout(String result) {
		super.notifyRequestTimeout(result);
		loading = false;
		if (this.isNetAvailable(this.getActivity())) {
			uihandler.post(new Runnable() {
				@Override
				public void run() {
					if (!isAdded()) {
						return;
					}
					//如果当前tab没有加载数据，显示错误
					if (details == null || details.size() == 0) {
						showErrorView();//显示错误
					}else{
						listView.onRefreshComplete();
					}
				}
			});
		} else {
			notifyNetworkInavailable(result);
		}
	}
	
	@Override
	public void showWatingDialog() {
	}
	
	/**
	 * 详情页跳转
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row position maps to details index position - 1, and the stored period selects the event
		// posted after the detail screen is started.
		if (details != null) {
			// 得到点击的理财宝类
			LcbDetail data = (LcbDetail) details.get(position - 1);
			Intent intent=new Intent(getActivity(),PersonalFundActivity.class);
			intent.putExtra("code", data.getFundCode());
			intent.putExtra("name", data.getFundName());
			startActivity(intent);
			//统计
			postClickEvent(period, data);
		}
	}
	
	@Override
	public void onClick(View v) {
	    super.onClick(v);
		int idtmp = v.getId();
		// Both the no-data and reload views retry the current request.
		if (idtmp == R.id.lcb_nodata_bottom||idtmp == R.id.lcb_nodata_bottom_center) {

			reloadList(urlFormat, requestPage);
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if (isAdded()) {
			// The current loading flag is passed so refreshData can drop the request while another
			// is in flight.
			refreshData(loading); // 刷新数据
		}
		
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (isAdded()) {
			// currentPage and totalPages come from the last successful parse.
			loadNextPage(currentPage, totalPages, loading); // 加载下一页
		}
	}
	
	@Override
	public void receive(String action, Object content) {
		super.receive(action, content);
		// The flag is cleared before parsing so parse errors do not block later requests; content
		// must be the UTF-8 response bytes.
		loading = false;
		byte[] datas = (byte[]) content;
		try {
			String dataStr = new String(datas, "utf-8");
			parseResponse(dataStr);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	@Override  
	public void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);  
	}  
	
	@Override  
	public void onResume() {  
	    super.onResume();  
	}
	
	/**
	 * 创建Tab页 初始化对象
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Views are only inflated while the fragment is attached; otherwise null is returned and
		// the view fields stay unset.
		if (isAdded()) {
			View rootView = inflater.inflate(
					2130903405, null);
			listView = (LcbListView) rootView
					.findViewById(R.id.lcb_viewpager_item);
			errorLayout = (LinearLayout) rootView
					.findViewById(R.id.lcb_error_view);// 错误提示
			noDataView = rootView.findViewById(R.id.lcb_nodata_bottom);
			reloadView = rootView.findViewById(R.id.lcb_nodata_bottom_center);
			reloadView.setOnClickListener(this);
			noDataView.setOnClickListener(this);
			listView.setOnRefreshListener(this);
			listView.setListOnItemClick(this);
			// The listener is told only after all views are found and wired, so it can already use
			// them.
			if (listener != null) {
				listener.onViewCreated();
			}
			return rootView;
		}
		return null;
	}
	
	/**
	 * 回收
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Rows and the list view are released here; later callbacks that touch them check isAdded
		// first.
		if (details != null) {
			details.clear();
			details = null;
		}
		if (listView != null) {
			listView.clear();
			listView.recycleAdapter();
			listView = null;
		}
	}
}
