/*
 * Shows a user's fund trade requests in two modes: pending requests, when currentType is "", and
 * trade records for the categories "0" to "5", which are paged. A tab or button click, a pull
 * gesture or a network reconnect reaches loadByType, which stores currentType, sets loading and
 * sends a request through HttpClient with this fragment as the RequestCallback. onRequestData
 * passes the body to handleResponse, which parses the JSON and groups the items by month into a
 * key list plus a map. It then posts ShowDataTask or ShowEmptyTask2 to the inherited handler. The
 * static accessors give those task and listener classes direct access to the fragment's private
 * views and collections. ResponseCodes.e decides whether a new view refetches or reuses the groups
 * it already holds.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library2.PullToRefreshBase;
import com.melretor.hexin.android.bank.melretor.activity.Browser;
import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.fundtrade.view.TradeReqListView;
import com.melretor.hexin.android.manager.OperationProtocol;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CustomToast;
import unnamed.TradeReqItemClickListener;
import unnamed.RequestErrorTask;
import unnamed.TradeListComparator;
import unnamed.ShowDataTask;
import unnamed.ShowEmptyTask2;
import unnamed.ListTouchListener2;
import unnamed.TabClickListener;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.TradeDetailData;
import unnamed.TradeRequestItem;
import unnamed.HttpClient;
import unnamed.ResponseCodes;
import unnamed.DateUtils;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.StringUtils;
import unnamed.TradeDateAdapter;
import unnamed.TradeTypeAdapter;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * Each listener interface here feeds loadByType or the scroll bookkeeping, and RequestCallback
 * receives the results of every request this fragment sends.
 */
public class TradeReqFragment extends BaseFragment implements AbsListView.OnScrollListener,
		PullToRefreshBase.OnRefreshListener2, ConnectionChangeReceiver.NetWorkConnectListener, RequestCallback {

	/**
	 * First visible row, updated by onScroll and saved before a refresh, a next-page load or an
	 * item click so the list can be put back at the same row.
	 */
	private int scrollPosition = 0;
	/**
	 * An empty string selects the pending-requests view, and "0" to "5" select a record category.
	 * It is written before each request goes out, so handleResponse can discard responses for a
	 * view the user has already left.
	 */
	private String currentType = "";
	/**
	 * Overwritten from the response fields "i_n_rowbegin" and "ov_sum" on each successful record
	 * parse, and compared in onPullUpToRefresh to decide whether another page exists.
	 */
	private int pageNo = 1;
	private int totalPages = 1;
	/**
	 * True from the moment a request is dispatched until its response is handled or fails.
	 * Refresh, paging and reconnect reloads check it so they don't start a second request.
	 */
	private boolean loading = false;
	private TextView inProcessButton = null;
	private LinearLayout classifyLayout = null;
	private TextView classifyText = null;
	private TradeReqListView listView = null;
	private TextView emptyText = null;
	private View classifyPanel = null;

	/* 尚在处理中的申请：月份、数据 */
	private List reqGroupKeys = new ArrayList();
	/**
	 * Month labels are kept in first-seen order in reqGroupKeys, and that order is the section
	 * order the adapter shows. reqGroups maps each label to its list of items, and both must stay
	 * in step.
	 */
	private Map reqGroups = new HashMap();

	/* 交易记录的日期、数据 */
	private List recordGroupKeys = new ArrayList();
	/**
	 * Same key-list-plus-map layout as the pending groups, but for record items. Later pages are
	 * appended into it.
	 */
	private Map recordGroups = new HashMap();

	private String processName = null;
	/**
	 * A zero-length array used only as a monitor, so grouping and posting in handleResponse don't
	 * interleave.
	 */
	private byte[] lock = new byte[0];
	private FrameLayout footerView = null;
	private TextView footerText = null;

	/**
	 * Converts a 1-based page to the 1-based starting row, with 20 rows per page to match the
	 * "limit" of "20" in fetchTradeList. For example, page 3 gives (3-1)*20+1 = "41".
	 */
	private String offset(int page) {
		int offset = (page - 1) * 20 + 1;
		return offset + "";
	}

	/**
	 * Both listeners are built with this fragment and call back into it through the static methods
	 * below.
	 */
	PinnedHeaderListView.OnItemClickListener itemClickListener = new TradeReqItemClickListener(this);
	View.OnClickListener tabClickListener = new TabClickListener(this);

	/**
	 * These static methods let the separate listener and task classes read or drive private state.
	 * The list and map getters return the fragment's own collections, not copies.
	 */
	public static String getCurrentType(TradeReqFragment fragment) {
		return fragment.currentType;
	}

	public static void selectTab(TradeReqFragment fragment, int id) {
		fragment.onTabSelected(id);
	}

	public static void dispatchItemClick(TradeReqFragment fragment, int section, int position, String type) {
		fragment.onListItemClick(section, position, type);
	}

	public static void restoreScrollPositionOf(TradeReqFragment fragment, TradeReqListView list) {
		fragment.restoreScrollPosition(list);
	}

	public static void refreshTabUi(TradeReqFragment fragment, String type) {
		fragment.updateTabUi(type);
	}

	public static TradeReqListView getListView(TradeReqFragment fragment) {
		return fragment.listView;
	}

	public static TextView getEmptyText(TradeReqFragment fragment) {
		return fragment.emptyText;
	}

	public static List getReqGroupKeys(TradeReqFragment fragment) {
		return fragment.reqGroupKeys;
	}

	public static Map getReqGroups(TradeReqFragment fragment) {
		return fragment.reqGroups;
	}

	public static List getRecordGroupKeys(TradeReqFragment fragment) {
		return fragment.recordGroupKeys;
	}

	public static Map getRecordGroups(TradeReqFragment fragment) {
		return fragment.recordGroups;
	}

	public static TextView getFooterText(TradeReqFragment fragment) {
		return fragment.footerText;
	}

	/**
	 * Closes the category panel. For "" it reapplies the pending-button style; for any other type
	 * it only swaps the arrow icon. In both cases the list is shown and the empty text is hidden.
	 */
	private void updateTabUi(String type) {
		hideClassifyPanel();
		if ("".equals(type)) {
			inProcessButton.setBackgroundResource(2130838889);
			inProcessButton.setTextColor(0xFFFFFFFE);

			classifyLayout.setBackgroundResource(2130838894);
			classifyText.setTextColor(0xFF656572);
			Drawable drawable = this.getClassifyIcon(type);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			classifyText.setCompoundDrawables(null, null, drawable, null);
		} else {
			Drawable drawable = this.getClassifyIcon(type);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			classifyText.setCompoundDrawables(null, null, drawable, null);
		}
		this.listView.setVisibility(View.VISIBLE);
		this.emptyText.setVisibility(View.GONE);
	}

	/**
	 * Acts only when the panel exists and is GONE. Item clicks on the list stay detached while the
	 * panel is open, and hideClassifyPanel reattaches them.
	 */
	private void showClassifyPanel() {
		if (classifyPanel != null
				&& classifyPanel.getVisibility() == View.GONE) {
			classifyPanel.setVisibility(View.VISIBLE);
			bindClassifyListeners(classifyPanel);

			if (listView != null) {
				listView.setOnItemClickListener(null);
			}
		}
	}

	/**
	 * All six category buttons share tabClickListener. The panel's remaining child view gets a
	 * touch listener built with this fragment.
	 */
	private void bindClassifyListeners(View classifyTypePanel) {
		TextView btn1 = (TextView) classifyTypePanel.findViewById(2131166934);
		TextView btn2 = (TextView) classifyTypePanel.findViewById(2131166811);
		TextView btn3 = (TextView) classifyTypePanel.findViewById(2131166935);
		TextView btn4 = (TextView) classifyTypePanel.findViewById(2131166936);
		TextView btn5 = (TextView) classifyTypePanel.findViewById(2131166812);
		TextView btn6 = (TextView) classifyTypePanel.findViewById(2131166937);

		btn1.setOnClickListener(this.tabClickListener);
		btn2.setOnClickListener(this.tabClickListener);
		btn4.setOnClickListener(this.tabClickListener);
		btn3.setOnClickListener(this.tabClickListener);
		btn5.setOnClickListener(this.tabClickListener);
		btn6.setOnClickListener(this.tabClickListener);

		classifyTypePanel.findViewById(2131166938).setOnTouchListener(new ListTouchListener2(this));
	}

	/**
	 * Acts only when the panel is visible. It restores pull mode BOTH and reattaches
	 * itemClickListener, undoing what showClassifyPanel removed.
	 */
	private void hideClassifyPanel() {
		if (classifyPanel != null
				&& classifyPanel.getVisibility() == View.VISIBLE) {
			classifyPanel.setVisibility(View.GONE);

			if (listView != null) {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				listView.setOnItemClickListener(itemClickListener);
			}
		}
	}

	/**
	 * Stops the refresh indicator, drops the saved scroll position and empties both group sets, so
	 * rows from the previous category are not mixed into the new one. Each known button id maps to
	 * a type code and a label.
	 */
	private void onTabSelected(int id) {
		this.listView.onRefreshComplete();
		// 清空保存的滚动位置
		HttpClient.a((Map) null);
		this.resetList();

		if (id == 2131166810) {
			classifyText.setText("\u5f85\u786e\u8ba4");
			loadByType("", 1);
		} else {
			// An id that matches none of the branches leaves type as "", so the pending list is
			// loaded without changing the label.
			String type = "";
			if (id == 2131166934) {
				this.reportClickEvent("trade_req_subscribe");
				classifyText.setText("\u8ba4\u7533\u8d2d");
				type = "0";
			} else if (id == 2131166811) {
				this.reportClickEvent("trade_req_dt");
				classifyText.setText("\u5b9a\u6295");
				type = "1";
			} else if (id == 2131166935) {
				this.reportClickEvent("trade_req_redeem");
				classifyText.setText("\u8d4e\u56de");
				type = "2";
			} else if (id == 2131166936) {
				this.reportClickEvent("trade_req_switch");
				classifyText.setText("\u8f6c\u6362");
				type = "3";
			} else if (id == 2131166812) {
				this.reportClickEvent("trade_req_dividend");
				classifyText.setText("\u5206\u7ea2");
				type = "4";
			} else if (id == 2131166937) {
				this.reportClickEvent("trade_shen_cancel_onclick");
				classifyText.setText("\u64a4\u5355");
				type = "5";
			}
			loadByType(type, 1);
		}
		// Runs after loadByType, so it styles the tab from the type just stored.
		this.updateTabUi(currentType);
	}

	/**
	 * Chooses between two styles. For "" the pending button is highlighted and the label is reset,
	 * then the method returns early. For any known code the label is set, and the highlight moves
	 * to the category area.
	 */
	private void updateClassifyStyle(String type) {
		if ("".equals(type)) {
			inProcessButton.setBackgroundResource(2130838889);
			inProcessButton.setTextColor(0xFFFFFFFE);
			classifyText.setText("\u5206\u7c7b");
			classifyLayout.setBackgroundResource(2130838894);
			classifyText.setTextColor(0xFF656572);
			Drawable drawable = this.getResources().getDrawable(
					2130838052);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			classifyText.setCompoundDrawables(null, null, drawable, null);
			return;
		} else if ("0".equals(type)) {
			classifyText.setText("\u8ba4\u7533\u8d2d");
		} else if ("1".equals(type)) {
			classifyText.setText("\u5b9a\u6295");
		} else if ("2".equals(type)) {
			classifyText.setText("\u8d4e\u56de");
		} else if ("3".equals(type)) {
			classifyText.setText("\u8f6c\u6362");
		} else if ("4".equals(type)) {
			classifyText.setText("\u5206\u7ea2");
		} else if ("5".equals(type)) {
			classifyText.setText("\u64a4\u5355");
		}
		inProcessButton.setBackgroundResource(2130838888);
		inProcessButton.setTextColor(0xFF656572);
		classifyLayout.setBackgroundResource(2130838895);
		classifyText.setTextColor(0xFFFFFFFE);
		Drawable drawable = getResources().getDrawable(
				2130838226);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		classifyText.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * Any non-empty type gets the second icon; only "" gets the first.
	 */
	private Drawable getClassifyIcon(String type) {
		if (type.equals(""))
			return getResources().getDrawable(2130838052);
		else
			return getResources().getDrawable(2130838053);
	}

	/**
	 * Handles the pending-requests button: it reports the click, closes the panel, restores the
	 * pending style, clears all groups and loads the pending list.
	 */
	private void dismissTipDialog() {
		this.reportClickEvent("tradereq_inprocess_btn_onclick");
		/* 隐藏面板 */
		this.hideClassifyPanel();
		inProcessButton.setBackgroundResource(2130838889);
		inProcessButton.setTextColor(0xFFFFFFFE);
		classifyText.setText("\u5206\u7c7b");
		classifyLayout.setBackgroundResource(2130838894);
		classifyText.setTextColor(0xFF656572);
		Drawable drawable = this.getResources().getDrawable(
				2130838052);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		classifyText.setCompoundDrawables(null, null, drawable, null);

		this.resetList();
		this.loadByType("", 1);
	}

	/**
	 * Toggles the category panel. Closing it keeps the current type's styling and restores the
	 * pending highlight only when currentType is "". Opening it highlights the category area
	 * first.
	 */
	private void dismissCurrentDialog() {
		this.reportClickEvent("tradereq_classify_btn_onclick");
		if (classifyPanel.getVisibility() == android.view.View.VISIBLE) {
			if ("".equals(currentType)) {
				inProcessButton.setBackgroundResource(2130838889);
				inProcessButton.setTextColor(0xFFFFFFFE);
				classifyLayout.setBackgroundResource(2130838894);
				classifyText.setTextColor(0xFF656572);
			}
			Drawable drawable = this.getClassifyIcon(currentType);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			classifyText.setCompoundDrawables(null, null, drawable, null);
			this.hideClassifyPanel();
		} else {
			inProcessButton.setBackgroundResource(2130838888);
			inProcessButton.setTextColor(0xFF656572);

			classifyLayout.setBackgroundResource(2130838895);
			classifyText.setTextColor(0xFFFFFFFE);
			Drawable drawable = getResources().getDrawable(
					2130838226);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			classifyText.setCompoundDrawables(null, null, drawable, null);

			this.showClassifyPanel();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A host activity other than FundTradeActivity leads to AppUtils.a(View.GONE).
		if (!(getActivity() instanceof FundTradeActivity)) {
			AppUtils.a(View.GONE);
		}

		Bundle tabBundle =  getArguments();
		if(tabBundle != null){
			// processName comes from the "process" argument. showLoadingDialog compares it when
			// deciding which category to load first.
			processName = tabBundle.getString("process");
		}

		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Finds every view the other methods use, adds the footer to the inner
		// PinnedHeaderListView, applies the style for currentType, and then lets showLoadingDialog
		// decide whether to fetch.
		View view = inflater.inflate(2130903370,
				container, false);

		ImageView backButton = (ImageView) view.findViewById(2131166202);
		backButton.setOnClickListener(this);

		ImageView tipButton = (ImageView) view.findViewById(2131166206);
		tipButton.setOnClickListener(this);

		inProcessButton = (TextView) view.findViewById(2131166928);
		classifyLayout = (LinearLayout) view
				.findViewById(2131166929);
		classifyText = (TextView) view.findViewById(2131166930);
		listView = (TradeReqListView) view
				.findViewById(2131166932);
		emptyText = (TextView) view.findViewById(2131166809);
		classifyPanel = view.findViewById(2131166933);

		footerView = (FrameLayout) LayoutInflater.from(this.getActivity()).inflate(
				2130903368, null);
		footerText = (TextView) footerView.findViewById(2131166226);

		listView.setOnListScrollListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(itemClickListener);
		((PinnedHeaderListView) listView
				.getRefreshableView()).addFooterView(footerView);

		inProcessButton.setOnClickListener(this);
		classifyLayout.setOnClickListener(this);
		this.updateClassifyStyle(currentType);
		this.showLoadingDialog();
		return view;
	}

	/**
	 * 需要刷新时重新请求数据，否则直接显示已有数据
	 */
	private void showLoadingDialog() {
		// ResponseCodes.e is set true by onDestroy and cleared at the end of this method. A view
		// built after the fragment was destroyed therefore fetches again, while a view rebuilt on
		// a live fragment redisplays its retained groups.
		if (ResponseCodes.e) {
			resetList();
			// When opened with the "process_fundTradeActivity" argument, the category "4" list is
			// loaded instead of currentType.
			if (processName != null && "process_fundTradeActivity".equals(processName)) {
				loadByType("4", 1);
			} else {
				loadByType(currentType, 1);
			}
		} else {
			// Outside category "5", the footer is hidden before the retained groups are
			// redisplayed.
			if (footerText != null && !"5".equals(currentType)) {
				footerText.setVisibility(View.GONE);
			}
			dismissLoadingDialog();
		}
		ResponseCodes.e = false;
	}

	/**
	 * Returns true only when type is one of "0" to "5" and equals currentType. For "" it is always
	 * false, so record responses are ignored while the pending view is active.
	 */
	private boolean isCurrentType(String type) {
		boolean isCurrentType = false;
		if ("0".equals(type)) {
			isCurrentType = "0".equals(currentType) ? true : false;
		} else if ("1".equals(type)) {
			isCurrentType = "1".equals(currentType) ? true : false;
		} else if ("2".equals(type)) {
			isCurrentType = "2".equals(currentType) ? true : false;
		} else if ("3".equals(type)) {
			isCurrentType = "3".equals(currentType) ? true : false;
		} else if ("4".equals(type)) {
			isCurrentType = "4".equals(currentType) ? true : false;
		} else if ("5".equals(type)) {
			isCurrentType = "5".equals(currentType) ? true : false;
		}
		return isCurrentType;
	}

	/**
	 * The display work is handed to ShowDataTask through the inherited handler, not run on the
	 * calling thread.
	 */
	private void postShowData(String type) {
		handler.post(new ShowDataTask(this, type));
	}

	/**
	 * Clears both group sets and installs an empty TradeDateAdapter bound to the same record
	 * collections, so later grouping fills lists the adapter already holds.
	 */
	private void resetList() {
		if (footerText != null) {
			footerText.setVisibility(View.GONE);
		}
		if (recordGroupKeys != null) {
			recordGroupKeys.clear();
			recordGroups.clear();
		}

		if (reqGroupKeys != null) {
			reqGroupKeys.clear();
			reqGroups.clear();
		}

		if (listView != null) {
			listView.setRest(true);
			TradeDateAdapter adapter = new TradeDateAdapter(this.getActivity(),
					recordGroupKeys, recordGroups, "");
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Requests every pending item in one call, with "offer" "1" and "limit" "999", so the pending
	 * view has no further pages. The host depends on AppConfig.a, and AppUtils.i(activity) is
	 * appended as the last path segment.
	 */
	private void fetchCurrentReqList(String type) {
		this.listView.setRefreshing();

		this.loading = true;

		currentType = type;

		RequestParams params = new RequestParams();
		String param = "/rs/query/currentReqList/"
				+ AppUtils.i(this.getActivity());
		String url = AppConfig.a ? "https://trade.example:8443" + param : "https://trade.example" + param;
		params.a = url;

		params.d = 0;
		Map queryParams = new HashMap();

		queryParams.put("offer", "1");
		queryParams.put("limit", "999");

		params.c = queryParams;

		HttpClient.a(params, this, getActivity(), true);
	}

	/**
	 * 按月份给尚在处理中的交易分组（先排序）
	 */
	private void groupRequests(List list) {
		// Sorts the list in place before grouping, so both the month sections and the items inside
		// each month follow the comparator's order.
		if (list != null) {
			sortByDate(list);
			for (Object obj : list) {
				TradeRequestItem item = (TradeRequestItem) obj;
				String type = formatReqDate(item.k());

				// The first item of a month creates its key and empty list. For example, three
				// items falling in two months give two keys, in the order those months first
				// appear.
				if (!this.reqGroupKeys.contains(type)) {
					reqGroupKeys.add(type);
					reqGroups.put(type, new ArrayList());
				}

				if (reqGroupKeys.contains(type)) {
					((List) reqGroups.get(type)).add(item);
				}
			}
		}
	}

	/**
	 * Rewrites a date string from the input pattern into the year-month label pattern through
	 * DateUtils.a.
	 */
	private String formatReqDate(String date) {
		return DateUtils.a(date, "yyyy.MM.dd hh:ss:mm", "yyyy\u5e74MM\u6708");
	}

	/**
	 * 按照时间排序
	 */
	private void sortByDate(List list) {
		// The comparator is given this fragment when it is built.
		Collections.sort(list, new TradeListComparator(this));
	}

	/**
	 * 按照月来给交易记录分组
	 */
	private void groupRecords(List list, String type) {
		// Keeps response order with no sort. The date used depends on type: "1" uses e(), "4" uses
		// r(), and every other type uses o() with the longer input pattern. Items whose month
		// already exists join that section, so a next page extends the current sections.
		if (list != null) {
			for (Object obj : list) {
				TradeDetailData item = (TradeDetailData) obj;
				String date = "";
				if ("1".equals(type)) {
					date = formatRecordMonth(item.e());
				} else if ("4".equals(type)) {
					date = formatRecordMonth(item.r());
				} else {
					date = formatReqDate(item.o());
				}

				if (!this.recordGroupKeys.contains(date)) {
					recordGroupKeys.add(date);
					recordGroups.put(date, new ArrayList());
				}

				if (recordGroupKeys.contains(date)) {
					((List) recordGroups.get(date)).add(item);
				}
			}
		}
	}

	private String formatRecordMonth(String date) {
		return DateUtils.a(date, "yyyy.MM.dd", "yyyy\u5e74MM\u6708");
	}

	private void handleResponse(byte[] data, String url) {
		try {
			// The body is decoded as UTF-8, and the URL substring picks which parser runs.
			String resp = new String(data, "utf-8");
			if (url.contains("/rs/query/tradelist2/")) {
				List list = null;
				String type = "0";
				list = this.parseRecordList(resp);
				// The category is taken from the response's message, not from currentType. A late
				// response for a category the user has since left fails isCurrentType and is
				// dropped.
				type = this.parseTypeFromMessage(resp);
				if (isCurrentType(type)) {
					if (list != null && list.size() > 0) {
						synchronized (lock) {
							groupRecords(list, type);
							postShowData(type);
						}
					} else {
						// A null list, whether from a failure code or a parse error, also ends
						// here, so the empty view is shown after the parser's toast.
						postShowEmpty(type);
					}
				}
			} else if (url.contains("/rs/query/currentReqList/")) {
				List list = parseReqList(resp);
				// Pending responses are applied only while the pending view is still selected.
				if ("".equals(currentType)) {
					if (list != null && list.size() > 0) {
						synchronized (lock) {
							groupRequests(list);
							postShowData("");
						}
					} else {
						postShowEmpty(currentType);
					}
				}
			}
			// Reached after either URL branch, and also when neither matches, so loading is
			// cleared for every decoded response.
			this.loading = false;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			this.loading = false;
		}
	}

	private void postShowEmpty(String type) {
		handler.post(new ShowEmptyTask2(this, type));
	}

	@Override
	public void onRequestFailed(Object arg0, String arg1) {
		// The error task is posted only while the fragment is attached, but loading is reset in
		// every case so a later refresh can run.
		hideLoading();
		this.loading = false;
		if (this.isAdded()) {
			handler.post(new RequestErrorTask(this));
		}

	}

	@Override
	public void onRequestData(final byte[] resp, String url) {
		this.hideLoading();
		// A null body shows a generic toast. A body that arrives while the fragment is detached is
		// dropped without parsing.
		if (resp == null) {
			if (isAdded()) {
				showToast(TradeReqFragment.this.getString(2131361806),
						false);
				this.loading = false;
			}
		} else {
			if (isAdded()) {
				handleResponse(resp, url);
			}
		}
	}

	/**
	 * Rebuilds the adapter from the groups already held, using the pending adapter for "" and the
	 * record adapter otherwise. If the groups are empty, the current adapter stays. Then it
	 * completes the refresh and restores the saved scroll row.
	 */
	private void dismissLoadingDialog() {

		if ("".equals(currentType)) {
			if (this.reqGroupKeys != null && this.reqGroupKeys.size() > 0) {
				TradeTypeAdapter adapter = new TradeTypeAdapter(
						this.getActivity(), reqGroupKeys, reqGroups);
				listView.setAdapter(adapter);
			}
		} else {
			if (this.recordGroupKeys != null && this.recordGroupKeys.size() > 0) {
				TradeDateAdapter adapter = new TradeDateAdapter(
						this.getActivity(), recordGroupKeys, recordGroups,
						this.currentType);
				listView.setAdapter(adapter);
			}
		}
		this.listView.onRefreshComplete();
		restoreScrollPosition(this.listView);
	}

	private List parseRecordList(String resp) {
		List retList = null;
		List list = new ArrayList();
		try {
			JSONObject respJO = new JSONObject(resp);
			String message = respJO.optString("message");
			String code = respJO.optString("code");
			// Any code other than ResponseCodes.p is treated as a failure. The message is toasted
			// and null is returned without touching the paging fields.
			if (!code.equals(ResponseCodes.p)) {
				String toastMsg = message;
				// An empty message or the literal text "null" in any case is replaced by the
				// generic error string.
				if (message == null || "".equals(message)
						|| "null".equals(message.toLowerCase(Locale.getDefault())))
					toastMsg = getString(2131361806);
				showToast(toastMsg, false);
			} else {
				JSONObject obj = respJO.optJSONObject("singleData");
				// Paging fields are updated only on a successful response, before the rows are
				// read.
				this.totalPages = StringUtils.j(obj
						.optString("ov_sum"));
				this.pageNo = StringUtils.j(obj
						.optString("i_n_rowbegin"));
				JSONArray cursor = obj.optJSONArray("ov_cursor");
				for (int i = 0, len = cursor.length(); i < len; i++) {
					JSONObject data = cursor.optJSONObject(i);
					TradeDetailData item = new TradeDetailData();
					item.f(data.optString("seq")); // 序号
					item.g(data.optString("vc_fundcode")); // 基金代码
					// Unlike its neighbours this uses getString, so a row without "vc_fundname"
					// throws JSONException, and the whole page is returned as null.
					item.h(data.getString("vc_fundname")); // 基金名称
					item.i(data.optString("num")); // 编号
					item.j(data.optString("cancelflag"));// 是否可以取消
					item.B(data.optString("vc_accepttime")); // 申请时间
					item.k(data.optString("vc_transactionaccountid")); // 交易帐号
					item.l(data.optString("vc_transactiondate")); // 委托日期
					item.m(data.optString("vc_transactiontime")); // 委托时间
					item.n(data.optString("c_sharetype")); // 收费方式信息
					item.o(data.optString("vc_businesscode")); // 业务类别代码
					item.C(data.optString("nd_applicationvol")); // 委托份额
					item.p(data.optString("nd_applicationamount")); // 委托金额
					item.q(data.optString("nd_confirmedvol")); // 确认份额
					item.D(data.optString("nd_confirmedamount")); // 确认金额
					item.r(data.optString("nd_nav")); // 基金单位净值
					item.t(data.optString("c_confirmflagname")); // 确认标识中文
					item.v(data.optString("c_checkflag")); // 申请单状态
					item.w(data.optString("vc_bankaccount")); // 交易过程中驻留银行帐号
					item.x(data.optString("vc_bankname")); // 交易过程中驻留银行名称
					item.y(data.optString("capitalmethod")); // 资金方式
					item.z(data.optString("capitalmethodname")); // 资金方式名称
					item.A(data.optString("vc_appsheetserialno")); // 申请单号
					item.u(data.optString("checkflagname")); // 申请单状态名称
					item.s(data.optString("c_confirmflag")); // 确认标识
					item.F(data.optString("vc_codeoftargetfund")); // 目标基金代码
					item.E(data.optString("vc_codeoftargetfundname")); // 目标基金名称
					item.G(data.optString("vc_transactioncfmdate")); // 确认日
					item.H(data.optString("nd_volofdividendforreinvest")); // 分红份数
					item.I(data.optString("c_dividendorshare")); // 分红方式
					item.a(data.optString("vc_toaccounttime")); // 到账时间
					item.b(data.optString("vc_confirmtime")); // 确认时间
					item.c(data.optString("vc_canceltime")); // 撤单时间
					item.d(data.optString("showIncomeDay")); // 开始计息的日期
					item.e(data.optString("sysTime")); // 系统时间
					list.add(item);
				}
				retList = list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retList;
	}

	/**
	 * Most fields are read with getString, so a missing field in any row, or any other exception,
	 * makes the method return null and discard the rows already read.
	 */
	private List parseReqList(String resp) {
		List tempList = null;
		List list = new ArrayList();
		try {
			JSONObject respJO = new JSONObject(resp);

			String message = respJO.getString("message");
			String code = respJO.getString("code");
			if (!code.equals(ResponseCodes.p)) {
				String toastMsg = message;
				if (message == null || "".equals(message)
						|| "null".equals(message.toLowerCase(Locale.getDefault())))
					toastMsg = getString(2131361806);
				showToast(toastMsg, false);
			} else {
				// 网络返回正常
				JSONArray array = respJO.getJSONArray("listData");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					TradeRequestItem item = new TradeRequestItem();
					item.b(object.getString("seq")); // 序号
					item.c(object.getString("appSheetSerialNo")); // 申请单号
					item.d(object.getString("checkFlag")); // 申请单状态
					item.e(object.getString("fundCode")); // 基金代码
					item.f(object.getString("fundName")); // 基金名称
					item.g(object.getString("businessCode")); // 业务类别id
					// 委托金额
					item.h(object.getString("applicationAmountText"));
					item.i(object.getString("transActionDate")); // 委托日期
					item.j(object.getString("transActionTime")); // 委托时间
					item.k(object.getString("confirmFlag")); // 确认标识
					item.l(object.getString("businessName")); // 业务类别名称
					item.m(object.getString("confirmFlagName")); // 确认标识名称
					item.n(object.getString("cancelflag")); // 是否可以取消
					item.o(object.getString("applicationVolText")); // 委托份额
					item.p(object.getString("vc_accepttime")); // 申请时间
					item.q(object.getString("checkFlagName")); // 申请单状态
					item.a(object.optString("confirmtime")); // 确认时间（有的没有 防止缺失空指针错误）
					list.add(item);
				}

				tempList = list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempList;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Back finishes the activity when it is a FundTradeActivity, and otherwise pops this
		// fragment's back stack.
		if (id == 2131166202) {
			if (getActivity() instanceof FundTradeActivity) {
				getActivity().finish();
			} else {
				this.getFragmentManager().popBackStack();
			}
		} else if (id == 2131166928) {
			dismissTipDialog();
		} else if (id == 2131166929) {
			dismissCurrentDialog();
		} else if (id == 2131166206) {
			// The help icon opens a fixed help page. The URL does not start with "action", so
			// openUrl sends it to the Browser activity.
			reportClickEvent("trade_fund_record_tip_onclick");
			openUrl("http://help.example/public/help/jybz.html",
					getActivity());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting the flag makes the next instance's showLoadingDialog fetch fresh data, not reuse
		// the groups.
		ResponseCodes.e = true;
		if (recordGroupKeys != null) {
			recordGroupKeys.clear();
			recordGroups.clear();
		}

		if (reqGroupKeys != null) {
			reqGroupKeys.clear();
			reqGroups.clear();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes the category panel if it is open as the view goes away.
		this.hideClassifyPanel();
	}

	@Override
	public void onNetWorkDisConnedted() {
	}

	@Override
	public void onNetworkConnected() {
		// Reloads page 1 of the current view only when no request is running and the matching
		// group set is empty, so a reconnect doesn't wipe a list that is already shown.
		if (isAdded()) {
			if ("".equals(currentType)) {
				if (!loading && (reqGroupKeys == null || reqGroupKeys.size() == 0)) {
					loadByType(currentType, 1);
				}
			} else if (!loading && (recordGroupKeys == null || recordGroupKeys.size() == 0)) {
				loadByType(currentType, 1);
			}
		}
	}

	@Override
	public void onPause() {
		this.setPageId("2042");
		super.onPause();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The scroll row is saved even when a request is running, but the list is cleared and
		// reloaded only when idle.
		if (isAdded()) {
			saveScrollPosition(this.scrollPosition);
			if (!loading) {
				this.resetList();
				pageNo = 1;
				loadByType(currentType, pageNo);
			}
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (isAdded()) {
			// The pending list arrives in a single request, so pulling up there always reports the
			// last page.
			if ("".equals(currentType)) {
				showToast("\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u9875!", false);
				this.listView.onFastRefeshComplete();
			} else {
				saveScrollPosition(this.scrollPosition);
				// For example, with pageNo 2 and totalPages 5, page 3 is requested with "offer"
				// "41".
				if (pageNo >= totalPages) {
					CustomToast.a(getActivity(), "\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u9875!", 3000, 0, 81, 0).e();
					listView.onFastRefeshComplete();
				} else {
					if (!loading) {
						loadByType(currentType, pageNo + 1);
					}
				}
			}
		}
	}

	/**
	 * Stores the row under the key "scollPos", which restoreScrollPosition reads back with the
	 * same spelling.
	 */
	private void saveScrollPosition(int position) {
		Map params = new HashMap();
		params.put("scollPos", position);
		HttpClient.a(params);
	}

	private void restoreScrollPosition(TradeReqListView list) {
		// Does nothing when HttpClient.g() returns null, for example after onTabSelected cleared
		// it. A row beyond the list's count is also skipped.
		Map params = HttpClient.g();
		if (params != null) {
			int scrollStopPosition = ((Integer) params.get("scollPos"))
					.intValue();
			if (scrollStopPosition <= list.getListView().getCount()) {
				list.getListView().setSelection(scrollStopPosition);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.scrollPosition = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Stores the type, then dispatches. pageNo is used only for record categories, since the
	 * pending request always asks for everything.
	 */
	private void loadByType(String type, int pageNo) {
		currentType = type;
		if ("".equals(currentType)) {
			fetchCurrentReqList(currentType);
		} else {
			fetchTradeList(currentType, pageNo);
		}
	}

	/**
	 * Sends the category as "type" with a 20-row window starting at offset(pageNo). loading is set
	 * before the request is sent.
	 */
	private void fetchTradeList(String type, int pageNo) {
		this.loading = true;
		currentType = type;
		RequestParams params = new RequestParams();
		String param = "/rs/query/tradelist2/"
				+ AppUtils.i(this.getActivity());
		String url = AppConfig.a ? "https://trade.example:8443" + param : "https://trade.example" + param;
		params.a = url;

		params.d = 0;
		Map queryParams = new HashMap();

		queryParams.put("type", type);
		queryParams.put("offer", offset(pageNo));
		queryParams.put("limit", "20");

		params.c = queryParams;

		HttpClient.a(params, this, getActivity(), true);
		this.listView.setRefreshing();
	}

	private void openUrl(String url, Context cxt) {
		// A null context or URL does nothing. URLs starting with "action" go to OperationProtocol,
		// and any other URL opens Browser with title and "html" extras.
		if (cxt == null || url == null) {
			return;
		}
		if (url.startsWith("action")) {
			new OperationProtocol(cxt).protocolUrl(url);
		} else {
			Intent intent = new Intent(cxt, Browser.class);
			intent.putExtra("title", "\u4ea4\u6613\u5e2e\u52a9");
			intent.putExtra("html", url);
			cxt.startActivity(intent);
		}
	}

	/**
	 * Falls back to "0" when no label matches or the JSON can't be parsed. The "5" label is
	 * checked first because it begins with the same text as the "0" label, which would otherwise
	 * match first.
	 */
	private String parseTypeFromMessage(String resp) {
		String type = "0";
		try {
			JSONObject respJO = new JSONObject(resp);
			String message = respJO.optString("message");
			if (message.contains("\u7533\u8d2d\u64a4\u5355")) {
				type = "5";
			} else if (message.contains("\u7533\u8d2d")) {
				type = "0";
			} else if (message.contains("\u5b9a\u6295")) {
				type = "1";
			} else if (message.contains("\u8d4e\u56de")) {
				type = "2";
			} else if (message.contains("\u8f6c\u6362")) {
				type = "3";
			} else if (message.contains("\u5206\u7ea2")) {
				type = "4";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return type;
	}

	/**
	 * Maps a pending item's business code to a category: "022" or "020" give "0", "039" "1", "024"
	 * "2", "036" "3", "029" "4", and any other code "0".
	 */
	private String mapBusinessType(String typeId) {
		return ("022".equals(typeId) || "020".equals(typeId)) ? "0"
				: ("039".equals(typeId)) ? "1"
						: ("024".equals(typeId)) ? "2"
								: ("036".equals(typeId)) ? "3"
										: ("029".equals(typeId)) ? "4" : "0";
	}

	/**
	 * section indexes the key list and position indexes that month's items. The scroll row is
	 * saved first so it can be restored when the user returns.
	 */
	private void onListItemClick(int section, int position, String type) {
		MobclickAgent.onEvent(getActivity(), "tradereq_item_onclick");
		saveScrollPosition(this.scrollPosition);
		if ("".equals(type)) {
			if (reqGroupKeys != null && reqGroupKeys.size() != 0) {
				TradeRequestItem item = (TradeRequestItem) ((List) reqGroups.get(reqGroupKeys.get(section)))
						.get(position);
				Bundle args = new Bundle();
				args.putString("appsheetserialno", item.b());
				args.putString("checkFlag", item.c());
				// A pending item's category comes from its business code; for example "039" maps
				// to "1", which opens the TradeDtDetailFragment view.
				showDetail(mapBusinessType(item.f()), args);
			}
		} else if (recordGroupKeys != null && recordGroups.size() != 0) {
			TradeDetailData item = (TradeDetailData) ((List) recordGroups.get(recordGroupKeys.get(section)))
					.get(position);
			Bundle args = new Bundle();
			args.putString("appsheetserialno", item.n());
			args.putString("checkFlag", item.k());
			// Record items open the detail screen for the category currently shown, not one
			// derived from the item.
			showDetail(currentType, args);
		}
	}

	private void showDetail(String type, Bundle args) {
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		BaseFragment fragment = null;
		// Only "0" to "5" minus "4" lead to a screen, with "0" and "5" sharing one. Any other
		// type, including "4", returns without navigating.
		if ("0".equals(type) || "5".equals(type)) {
			fragment = new TradeShenBuyDetailFragment();
		} else if ("1".equals(type)) {
			fragment = new TradeDtDetailFragment();
		} else if ("2".equals(type)) {
			fragment = new TradeRedemptionDetailFragment();
		} else if ("3".equals(type)) {
			fragment = new TradeConvertDetailFragment();
		} else {
			return;
		}
		args.putString("process", "process_trade_detaill");
		fragment.setArguments(args);
		// Replaces the shared container and adds the transaction to the back stack as
		// "tradeDetail", so Back returns to this list.
		transaction.replace(2131165658, fragment);
		transaction.addToBackStack("tradeDetail");
		transaction.commit();
	}

}
