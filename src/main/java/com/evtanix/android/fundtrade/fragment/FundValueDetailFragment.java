/*
 * Shows a user's fund holdings on three tabs: a value breakdown with a pie chart and three fund
 * sections, a daily income chart with a pager, and a paged history profit list grouped by year.
 * Choosing a tab drives the work. switchTab either renders data held in fields or calls one of
 * three endpoints through RequestSender with this fragment as listener. onData decodes the reply
 * as UTF-8, and dispatchResponse sends it by URL substring to a handler that parses and then
 * renders. Replies can arrive off the main thread, so view work is posted to mUiHandler and
 * re-checks isAdded. The share list reply is cached in RequestSender and replayed on later visits,
 * while history pages pile up in historyDates and historyProfitsByDate until a reset.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.handmark.pulltorefresh.lib2.PullToRefreshScrollView;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.widget.PieChart;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.FundValueBean;
import com.evtanix.android.fundtrade.obj.HistoryProfitBean;
import com.evtanix.android.fundtrade.obj.PieCharBean;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.view.FundValueDailyIncomeAdapter;
import com.evtanix.android.fundtrade.view.HistoryProfitListView;
import com.evtanix.android.fundtrade.view.IncomeChartView;
import com.evtanix.fund.file.MelretorSPConfig;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FundRatioData;
import unnamed.HistoryProfitAdapter;
import unnamed.RequestSender;
import unnamed.ResponseListener;
import unnamed.ResourceIds;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.TradeGuideHelper;
import unnamed.DateFormatUtil;
import unnamed.UserInfoUtil;
import unnamed.NumberFormatUtil;
import unnamed.FundRefreshState;
import unnamed.ToastUtil;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * Serves as its own network listener, tab listener, pull-to-refresh listener for the value scroll
 * view and scroll listener for the history list, so one instance handles every callback for the
 * screen.
 */
public class FundValueDetailFragment extends BaseFragment implements ResponseListener, View.OnClickListener,
		AbsListView.OnScrollListener, RadioGroup.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener2<ScrollView>,
		ConnectionChangeReceiver.NetWorkConnectListener {

	/**
	 * tab
	 */
	private RadioGroup tabGroup = null;
	/**
	 * Checking one of these three tabs is what starts loading; their text colours are swapped by
	 * hand in the show*Tab methods.
	 */
	private RadioButton fundValueTab = null;
	private RadioButton dailyIncomeTab = null;
	private RadioButton historyProfitTab = null;
	/**
	 * fundvalue detail layout
	 */

	private PullToRefreshScrollView detailScroll = null;

	/**
	 * Only one of these three panels is VISIBLE at a time; refreshUI reads fundValueLayout's
	 * visibility to decide whether the trade guide may appear.
	 */
	private View fundValueLayout = null;
	private View dailyIncomeLayout = null;
	private View historyProfitLayout = null;

	/**
	 * Read from the "tradeReqCount" argument, and 0 when absent. When total value is zero it picks
	 * between the no-content and not-confirmed views, and when nonzero it shows
	 * hasDataNotConfirmedText beside real data.
	 */
	private int tradeCount = 0;

	/**
	 * Both are filled as a side effect of parseFundValue from the first element of listData; the
	 * total also labels the pie chart's centre.
	 */
	private String totalCurrentValue = null;
	private List<PieCharBean> pieData = null;

	private LinearLayout pieChartLayout = null;
	private PieChart pieChart = null;
	private ImageView pieChartLine = null;

	private LinearLayout hbLayout = null;
	private LinearLayout hbContainer = null;
	private TextView hbValueText = null;

	private LinearLayout ptLayout = null;
	private LinearLayout ptContainer = null;
	private TextView ptValueText = null;

	private LinearLayout lcbLayout = null;
	private LinearLayout lcbContainer = null;
	private TextView lcbValueText = null;

	private TextView noContentText = null;
	private TextView notConfirmedText = null;
	private TextView hasDataNotConfirmedText = null;

	/**
	 * Both palettes hold the same five colours, with the first and third swapped; drawPieChart
	 * switches to stockColors when a slice with a stock name has a positive share.
	 */
	private static final int[] stockColors = new int[] { -14171492, -13265950, -1950617, -75452, -681399 };
	private static final int[] fundColors = new int[] { -1950617, -13265950, -14171492, -75452, -681399 };

	private TradeGuideHelper tradeGuideHelper = null;
	/**
	 * Saved in onPause and reapplied after refreshUI rebuilds the sections, so returning from a
	 * detail screen keeps the position; it is zeroed before a forced or pull-down refresh.
	 */
	private int scrollPosition = 0;
	/**
	 * Taken from the "fundRatioList" argument and used to overwrite each matching fund's profit
	 * rate; when it is null the overwrite is skipped.
	 */
	private List<FundRatioData.FundRatioItem> fundRatios = null;

	/**
	 * daily income layout
	 */
	private ViewPager dailyIncomePager = null;
	private IncomeChartView incomeChartView = null;
	private LinearLayout dailyIncomeTextLayout = null;

	/**
	 * Kept after the first successful load so that switching back to the daily tab re-renders
	 * without a new request.
	 */
	private List<Map<String, String>> dailyIncomeData = null;

	private Dialog incomeGuideDialog = null;

	/**
	 * Its label depends on the workflag of the first daily entry.
	 */
	private TextView currentDayDetailText = null;

	/**
	 * history profit layout
	 */
	private HistoryProfitListView historyProfitList = null;
	private TextView noHistoryProfitText = null;
	private LinearLayout noHistoryIntroLayout = null;
	private TextView totalInvestorText = null;
	private TextView totalIncomeText = null;
	private TextView moneyIncomeText = null;
	/**
	 * Start as empty strings, which the zero-aware display turns into "0.00"; parseHistoryProfit
	 * overwrites them on every successful reply.
	 */
	private String totalAmount = "";
	private String totalIncome = "";
	private String moneyIncome = "";
	/**
	 * Holds only the most recent page; a non-empty value tells showHistoryProfitTab that grouped
	 * data already exists.
	 */
	private List<HistoryProfitBean> historyProfits = null;
	/**
	 * Year labels in first-seen order, which becomes section order, plus the beans for each year;
	 * both collect across pages until resetHistory clears them.
	 */
	private List<String> historyDates = new ArrayList<String>();
	private Map<String, List<HistoryProfitBean>> historyProfitsByDate = new HashMap<String, List<HistoryProfitBean>>();

	/**
	 * Set when a history request starts and cleared in finishRefresh; pull handlers return early
	 * while it is true, so only one history request runs at once.
	 */
	private boolean isLoading = false;
	/**
	 * Both are overwritten from the server's "i_n_rowbegin" and "sum" fields, so the page number
	 * moves forward only when a reply reports it.
	 */
	private int currentPage = 1;
	private int totalPages = 1;

	/**
	 * firstVisibleItem follows the list as it scrolls; it is copied to historySelectPosition just
	 * before a reload so the new adapter can restore that row.
	 */
	private int firstVisibleItem = 0;
	private int historySelectPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!(getActivity() instanceof FundTradeActivity)) {
			UserInfoUtil.notifyActivity(8, getActivity());
		}
		readArguments();
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both header buttons route to onClick: the left one goes back and the right one opens the
		// help tip.
		View view = inflater.inflate(ResourceIds.Layout2.ft_my_trade_layout, container, false);
		ImageView leftImage = (ImageView) view.findViewById(ResourceIds.Id.left_btn);
		ImageView rightImage = (ImageView) view.findViewById(ResourceIds.Id.right_btn);
		leftImage.setOnClickListener(this);
		rightImage.setOnClickListener(this);
		bindViews(view);
		return view;
	}

	/**
	 * Looks up every view this fragment uses and wires the listeners. selectInitialTab must stay
	 * last, because checking a tab fires onCheckedChanged at once, and that path touches almost
	 * every field set above.
	 */
	private void bindViews(View parent) {
		tabGroup = (RadioGroup) parent.findViewById(ResourceIds.Id.ft_my_trade_tab_layout);
		fundValueTab = (RadioButton) parent.findViewById(ResourceIds.Id.ft_my_trade_fundvalue_tab);
		dailyIncomeTab = (RadioButton) parent.findViewById(ResourceIds.Id.ft_my_trade_dailyincome_tab);
		historyProfitTab = (RadioButton) parent.findViewById(ResourceIds.Id.ft_my_trade_historyprofit_tab);

		fundValueLayout = parent.findViewById(ResourceIds.Id.ft_my_trade_fundvalue_layout);
		dailyIncomeLayout = parent.findViewById(ResourceIds.Id.ft_my_trade_dailyincome_layout);
		historyProfitLayout = parent.findViewById(ResourceIds.Id.ft_my_trade_historyprofit_layout);

		detailScroll = (PullToRefreshScrollView) parent.findViewById(ResourceIds.Id.ft_fundvalue_detail_scroll);

		pieChartLayout = (LinearLayout) parent.findViewById(ResourceIds.Id.ft_fundvalue_detail_piechart_layout);
		pieChart = (PieChart) parent.findViewById(ResourceIds.Id.ft_fundvalue_detail_piechart);
		pieChartLine = (ImageView) parent.findViewById(ResourceIds.Id.ft_fundvalue_detail_piechart_line_buttom);

		hbLayout = (LinearLayout) parent.findViewById(ResourceIds.Id.ft_fundvalue_detail_hb_layout);
		hbContainer = (LinearLayout) parent.findViewById(ResourceIds.Id.ft_fundvalue_detail_hb_addview_layout);
		hbValueText = (TextView) parent.findViewById(ResourceIds.Id.ft_fundvalue_detail_hb_value_text);

		ptLayout = (LinearLayout) parent.findViewById(ResourceIds.Id.ft_fundvalue_detail_pt_layout);
		ptContainer = (LinearLayout) parent.findViewById(ResourceIds.Id.ft_fundvalue_detail_pt_addview_layout);
		ptValueText = (TextView) parent.findViewById(ResourceIds.Id.ft_fundvalue_detail_pt_value_text);

		lcbLayout = (LinearLayout) parent.findViewById(ResourceIds.Id.ft_fundvalue_detail_lcb_layout);
		lcbContainer = (LinearLayout) parent.findViewById(ResourceIds.Id.ft_fundvalue_detail_lcb_addview_layout);
		lcbValueText = (TextView) parent.findViewById(ResourceIds.Id.ft_fundvalue_detail_lcb_value_text);

		noContentText = (TextView) parent.findViewById(ResourceIds.Id.ft_no_content_text);
		notConfirmedText = (TextView) parent.findViewById(ResourceIds.Id.ft_not_confirmed_text);
		hasDataNotConfirmedText = (TextView) parent.findViewById(ResourceIds.Id.ft_has_data_not_confirmed_text);

		dailyIncomePager = (ViewPager) parent.findViewById(ResourceIds.Id.ft_fundvalue_dailyincome_content_pager);
		incomeChartView = (IncomeChartView) parent.findViewById(ResourceIds.Id.ft_dailyincome_chart_view);
		dailyIncomeTextLayout = (LinearLayout) parent.findViewById(ResourceIds.Id.ft_dailyincome_text_layout);

		currentDayDetailText = (TextView) parent.findViewById(ResourceIds.Id.ft_current_day_detail_text);

		historyProfitList = (HistoryProfitListView) parent.findViewById(ResourceIds.Id.ft_history_porfit_listview);
		noHistoryProfitText = (TextView) parent.findViewById(ResourceIds.Id.ft_no_history_profit_content_text);
		totalInvestorText = (TextView) parent.findViewById(ResourceIds.Id.ft_history_porfit_total_investor_text);
		totalIncomeText = (TextView) parent.findViewById(ResourceIds.Id.ft_history_porfit_total_income_text);
		moneyIncomeText = (TextView) parent.findViewById(ResourceIds.Id.ft_history_porfit_money_income_text);
		noHistoryIntroLayout = (LinearLayout) parent.findViewById(ResourceIds.Id.ft_no_history_introduce_layout);

		// Only pull-down is enabled, which matches the empty onPullUpToRefresh.
		detailScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		detailScroll.setOnRefreshListener(this);
		detailScroll.setScrollingWhileRefreshingEnabled(true);
		detailScroll.setShowViewWhileRefreshing(true);
		detailScroll.setCustomPaddingTop(true);

		// The history list has its own listener object with both pull directions, separate from
		// the scroll view's listener, which this fragment implements itself.
		historyProfitList.setOnRefreshListener(historyRefreshListener);
		historyProfitList.setOnScrollListener(this);

		tabGroup.setOnCheckedChangeListener(this);
		selectInitialTab(getArguments());
	}

	/**
	 * Bundle.getInt returns 0 for a missing key, so tradeCount falls back to the no-trades case.
	 */
	private void readArguments() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			tradeCount = arguments.getInt("tradeReqCount");
			fundRatios = arguments.getParcelableArrayList("fundRatioList");
		}
	}

	/**
	 * Only the exact type "daily_income" opens the daily tab; null arguments or any other value
	 * open the fund value tab. Because the change listener is already set, this call loads data.
	 */
	private void selectInitialTab(Bundle arguments) {
		if (arguments != null) {
			String type = arguments.getString("type");
			if (type != null && "daily_income".equals(type)) {
				dailyIncomeTab.setChecked(true);
				return;
			}
		}
		fundValueTab.setChecked(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh guide helper is built on every resume, using getView(), which exists by then.
		initTradeGuide();
	}

	@Override
	public void onPause() {
		// The scroll offset is captured here so refreshUI can restore it when the fragment is
		// shown again.
		setPageTag("p_capital_mingxi_meiri_lishi");
		super.onPause();
		scrollPosition = detailScroll.getRefreshableView().getScrollY();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Back pops this fragment's back stack when it has entries, otherwise it finishes the host
	 * activity. Both click events are posted before acting.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.Id.left_btn) {
			if (getActivity() != null) {
				postEventMethod("trade_mx_back_onclick");
				if (getFragmentManager().getBackStackEntryCount() < 1) {
					getActivity().finish();
				} else {
					getFragmentManager().popBackStack();
				}
			}
		} else if (id == ResourceIds.Id.right_btn) {
			postEventMethod("fundvalue_detail_tip_onclick");
			showHelpTip();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switchTab(checkedId);
	}

	/**
	 * Replaces the content container with a TipFragment and adds it to the back stack, so back
	 * returns here; isAdded guards the getActivity call.
	 */
	private void showHelpTip() {
		if (isAdded()) {
			Bundle bundle = new Bundle();
			bundle.putInt("help_tip", 9);
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			Fragment tipFragment = new TipFragment();
			tipFragment.setArguments(bundle);
			transaction.replace(ResourceIds.Id.content, tipFragment);
			transaction.addToBackStack("fundValueDetailTip");
			transaction.commit();
		}
	}

	/**
	 * Each branch clears the overlays that belong to other tabs. The income guide dialog stays
	 * only on the daily tab, and the trade guide is hidden on the other two; the fund tab shows it
	 * through refreshUI once data renders.
	 */
	private void switchTab(int checkedId) {
		if (checkedId == ResourceIds.Id.ft_my_trade_fundvalue_tab) {
			dismissIncomeGuide();
			showFundValueTab();
		} else if (checkedId == ResourceIds.Id.ft_my_trade_dailyincome_tab) {
			showDailyIncomeTab();
			hideTradeGuide();
		} else if (checkedId == ResourceIds.Id.ft_my_trade_historyprofit_tab) {
			dismissIncomeGuide();
			hideTradeGuide();
			showHistoryProfitTab();
		}
	}

	/**
	 * Always calls loadFundValue, which reads the cached reply first, so re-selecting this tab
	 * does not always hit the network.
	 */
	private void showFundValueTab() {
		postEventMethod("fundvalue_detail_tab_btn_onclick");
		fundValueTab.setTextColor(0xFFFFFFFF);
		dailyIncomeTab.setTextColor(0xFF656572);
		historyProfitTab.setTextColor(0xFF656572);
		fundValueLayout.setVisibility(View.VISIBLE);
		dailyIncomeLayout.setVisibility(View.GONE);
		historyProfitLayout.setVisibility(View.GONE);
		loadFundValue();
	}

	/**
	 * Reuses dailyIncomeData when present. Otherwise requestDailyProfit shows the progress bar,
	 * and finishRefresh hides it when the reply or error arrives.
	 */
	private void showDailyIncomeTab() {
		postEventMethod("fundvalue_dailyincome_tab_btn_onclick");
		fundValueTab.setTextColor(0xFF656572);
		dailyIncomeTab.setTextColor(0xFFFFFFFF);
		historyProfitTab.setTextColor(0xFF656572);
		fundValueLayout.setVisibility(View.GONE);
		dailyIncomeLayout.setVisibility(View.VISIBLE);
		historyProfitLayout.setVisibility(View.GONE);

		if (dailyIncomeData != null && dailyIncomeData.size() > 0) {
			showDailyIncome(dailyIncomeData);
		} else {
			requestDailyProfit();
		}
	}

	/**
	 * Grouped pages already in memory are re-rendered as they are; otherwise the accumulators are
	 * emptied and page 1 is requested.
	 */
	private void showHistoryProfitTab() {
		postEventMethod("fundvalue_historyprofit_tab_btn_onclick");
		fundValueTab.setTextColor(0xFF656572);
		dailyIncomeTab.setTextColor(0xFF656572);
		historyProfitTab.setTextColor(0xFFFFFFFF);
		fundValueLayout.setVisibility(View.GONE);
		dailyIncomeLayout.setVisibility(View.GONE);
		historyProfitLayout.setVisibility(View.VISIBLE);

		if (historyProfits != null && historyProfits.size() > 0) {
			renderHistoryProfit(historyDates, historyProfitsByDate);
		} else {
			currentPage = 1;
			resetHistory();
			requestHistoryProfit(currentPage);
		}
	}

	/**
	 * There are three cases. With a cached reply and needRefresh set, it renders the cache at the
	 * top and then starts a refresh. With a cache and no flag, it hides the scroll view, renders,
	 * and lets refreshUI show it again after restoring the offset. With no cache it only starts a
	 * refresh. setRefreshing is the only way to reach the network here, since requestShareList is
	 * called only from onPullDownToRefresh.
	 */
	private void loadFundValue() {
		String response = RequestSender.getCachedShareList();
		if (response != null && !"".equals(response)) {
			if (FundRefreshState.needRefresh) {
				scrollPosition = 0;
				handleFundValueResponse(response);
				detailScroll.setRefreshing();
				FundRefreshState.needRefresh = false;
			} else {
				detailScroll.setVisibility(View.INVISIBLE);
				handleFundValueResponse(response);
			}
		} else {
			detailScroll.setRefreshing();
			FundRefreshState.needRefresh = false;
		}
	}

	/**
	 * The user id is put at the end of the path; the reply is matched back in dispatchResponse by
	 * the "/rs/incomequery/sharelist/" substring.
	 */
	private void requestShareList() {
		RequestParams params = new RequestParams();
		params.url = StringUtils.buildUrl("/rs/incomequery/sharelist/" + UserInfoUtil.getUserId(getActivity()));
		params.requestMethod = 0;
		params.requestType = 100;
		RequestSender.request(params, this, getActivity(), true);
	}

	private void requestDailyProfit() {
		displayProgressBarLay();
		RequestParams params = new RequestParams();
		params.url = StringUtils.buildUrl("/rs/incomequery/querydailyprofit/" + UserInfoUtil.getUserId(getActivity()));
		params.requestMethod = 0;
		params.requestType = 100;
		RequestSender.request(params, this, getActivity(), true);
	}

	/**
	 * isLoading is set before sending so pull gestures made in the meantime are ignored. The page
	 * becomes an "offer" offset, with a fixed limit of 20 rows.
	 */
	private void requestHistoryProfit(int pageNum) {
		isLoading = true;
		historyProfitList.setRefreshing();
		RequestParams params = new RequestParams();
		params.url = StringUtils.buildUrl("/rs/incomequery/querysharehistory/" + UserInfoUtil.getUserId(getActivity()));
		params.requestMethod = 0;
		params.requestType = 100;

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("offer", pageOffset(pageNum));
		paramMap.put("limit", "20");
		params.params = paramMap;
		RequestSender.request(params, this, getActivity(), true);
	}

	/**
	 * Returns a 1-based row offset for pages of 20. The integer sum is formed before the string
	 * concatenation, so page 1 gives "1" and page 3 gives 1 + 2*20 = "41".
	 */
	private String pageOffset(int pageNum) {
		return 1 + (pageNum - 1) * 20 + "";
	}

	/**
	 * A code other than "0000" raises a toast, but parsing still goes on. listData is read by
	 * position: index 0 holds the summary with totalCurrentValue and the pie "percent" array, and
	 * indexes 1 to 3 hold the hbx, pt and lcb fund arrays. An empty array leaves its key out of
	 * the map. Any exception, such as fewer than four elements, yields null. By then the summary
	 * fields may already have been updated.
	 */
	private Map<String, List<FundValueBean>> parseFundValue(String jsonRet) {
		Map<String, List<FundValueBean>> result = null;
		try {
			JSONObject retObj = new JSONObject(jsonRet);
			String errorMsg = retObj.optString("message");
			String errno = retObj.optString("code");
			if (!errno.equals("0000")) {
				if (errorMsg == null || "".equals(errorMsg) || "null".equals(errorMsg.toLowerCase(Locale.getDefault()))) {
					errorMsg = "请求数据异常，请重试！";
				}
				showToast(errorMsg, false);
			}
			JSONArray listData = retObj.getJSONArray("listData");
			if (listData != null) {
				List<FundValueBean> hbxList = null;
				List<FundValueBean> ptList = null;
				List<FundValueBean> lcbList = null;

				JSONObject object0 = listData.getJSONObject(0);
				totalCurrentValue = object0.optString("totalCurrentValue");
				pieData = parsePieData(object0);
				result = new HashMap<String, List<FundValueBean>>();

				JSONArray array1 = listData.getJSONArray(1);
				if (array1 != null) {
					int length = array1.length();
					if (length > 0) {
						hbxList = parseFundList(length, array1);
						result.put("hbx", hbxList);
					}
				}
				JSONArray array2 = listData.getJSONArray(2);
				if (array2 != null) {
					int length = array2.length();
					if (length > 0) {
						ptList = parseFundList(length, array2);
						result.put("pt", ptList);
					}
				}
				JSONArray array3 = listData.getJSONArray(3);
				if (array3 != null) {
					int length = array3.length();
					if (length > 0) {
						lcbList = parseFundList(length, array3);
						result.put("lcb", lcbList);
					}
				}
			} else {
				result = null;
				Logger.info("FundValueDetail", "parseData listData is null");
			}
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns null when "percent" is missing or an entry is not an object; missing name, pct or
	 * val fields become empty strings through optString.
	 */
	private List<PieCharBean> parsePieData(JSONObject objData) {
		List<PieCharBean> list = null;
		try {
			list = new ArrayList<PieCharBean>();
			JSONArray array = objData.getJSONArray("percent");
			for (int i = 0; i < array.length(); i++) {
				PieCharBean bean = new PieCharBean();
				JSONObject obj = array.getJSONObject(i);
				bean.setVal(obj.optString("val"));
				bean.setPct(obj.optString("pct"));
				bean.setName(obj.optString("name"));
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * Copies each fund object's fields into a bean in array order; one JSON failure throws away
	 * the whole group by returning null.
	 */
	private List<FundValueBean> parseFundList(int length, JSONArray fundArray) {
		List<FundValueBean> list = null;
		double total = 0;
		try {
			list = new ArrayList<FundValueBean>();
			for (int i = 0; i < length; i++) {
				FundValueBean bean = new FundValueBean();
				JSONObject obj = fundArray.getJSONObject(i);

				bean.setAvailableVol(obj.optString("availableVol"));
				bean.setProfitorlossText(obj.optString("profitorlossText"));
				bean.setUnpayIncome(obj.optString("unpayIncome"));
				bean.setFundIncome(obj.optString("fundIncome"));
				bean.setCapitalmethodName(obj.optString("capitalmethodName"));
				bean.setYield(obj.optString("yield"));
				bean.setFundCode(obj.optString("fundCode"));
				bean.setFundName(obj.optString("fundName"));
				bean.setAlternationDate(obj.optString("alternationDate"));
				bean.setBankName(obj.optString("bankName"));

				bean.setDefDividendMethodName(obj.optString("defDividendMethodName"));
				bean.setNavText(obj.optString("navText"));
				bean.setTransActionAccountId(obj.optString("transActionAccountId"));
				bean.setYesterdayIncome(obj.optString("yesterdayIncome"));
				bean.setProfitrate(obj.optString("profitrate"));
				bean.setTotalText(obj.optString("totalText"));

				bean.setNavRatioText(obj.optString("navRatioText"));
				bean.setCurrentValueText(obj.optString("currentValueText"));
				bean.setTotalFundIncome(obj.optString("totalFundIncome"));
				bean.setFundGroup(obj.optString("fundGroup"));
				bean.setBankAccount(obj.optString("bankaccount"));
				bean.setFundCharge(obj.optString("fundCharge"));
				bean.setStockflag(obj.optString("stockFlag"));
				String fundType = obj.optString("fundType");
				bean.setFundType(fundType);

				String value = "0".equals(fundType) ? obj.optString("yesterdayIncome") : obj.optString("profitorlossText");
				double valueNum = 0;
				try {
					valueNum = Double.parseDouble(value);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				total += valueNum;
				total = new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * Keeps each entry's date, yesterdayIncome and workflag in server order, which
	 * renderDailyIncome depends on. A missing "singleData.ov_cursor" or a non-object entry throws
	 * inside the try, and the whole result becomes null.
	 */
	private List<Map<String, String>> parseDailyIncome(String jsonRet) {
		List<Map<String, String>> list = null;
		try {
			JSONObject retObj = new JSONObject(jsonRet);
			String errorMsg = retObj.optString("message");
			String errno = retObj.optString("code");
			if (!errno.equals("0000")) {
				if (errorMsg == null || "".equals(errorMsg) || "null".equals(errorMsg.toLowerCase(Locale.getDefault()))) {
					errorMsg = "请求数据异常，请重试！";
				}
				showToast(errorMsg, false);
			}
			JSONArray array = retObj.getJSONObject("singleData").getJSONArray("ov_cursor");
			list = new ArrayList<Map<String, String>>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("date", obj.optString("date"));
				map.put("yesterdayIncome", obj.optString("yesterdayIncome"));
				map.put("workflag", obj.optString("workflag"));
				list.add(map);
			}
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The totals, page counters and rows are read only when the code is "0000". Total income is
	 * stored net of totalCharge, and the totals are set before the row loop, so the empty-state
	 * view can still show them. The method returns null on an error code, on no rows, or on any
	 * exception; an exception also raises a toast.
	 */
	private List<HistoryProfitBean> parseHistoryProfit(String jsonRet) {
		List<HistoryProfitBean> list = null;
		try {
			JSONObject retObj = new JSONObject(jsonRet);
			String errorMsg = retObj.optString("message");
			String errno = retObj.optString("code");
			if (!errno.equals("0000")) {
				if (errorMsg == null || "".equals(errorMsg) || "null".equals(errorMsg.toLowerCase(Locale.getDefault()))) {
					errorMsg = "请求数据异常，请重试！";
				}
				showToast(errorMsg, false);
			} else {
				JSONObject jsonData = retObj.getJSONObject("singleData");
				String totalCharge = jsonData.optString("totalCharge");
				totalIncome = subtractFloat(jsonData.optString("totalIncome"), totalCharge);
				totalAmount = jsonData.optString("totalAmount");
				moneyIncome = jsonData.optString("moneyIncome");
				totalPages = StringUtils.parseInt(jsonData.optString("sum"));
				currentPage = StringUtils.parseInt(jsonData.optString("i_n_rowbegin"));

				JSONArray array = jsonData.getJSONArray("shareHisIncomeListResult");
				if (array != null && array.length() > 0) {
					list = new ArrayList<HistoryProfitBean>();
					HistoryProfitBean bean = null;
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						bean = new HistoryProfitBean();
						bean.setFundName(obj.optString("fundName"));
						bean.setFundCode(obj.optString("fundCode"));
						bean.setStartDate(obj.optString("startDate"));
						bean.setEndDate(obj.optString("endDate"));
						bean.setCustId(obj.optString("custId"));
						bean.setBankName(obj.optString("bankName"));
						bean.setBankAccountSuffix(obj.optString("bankAccountSuffix"));
						bean.setConfirmedAmount(obj.optString("confirmedAmount"));
						bean.setCharge(obj.optString("charge"));
						bean.setIncome(obj.optString("income"));
						list.add(bean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("请求数据异常，请重试！", false);
		}
		return list;
	}

	/**
	 * Refresh indicators are stopped before parsing, so they end even when the data is null or the
	 * decoding fails.
	 */
	@Override
	public void onData(byte[] data, String url) {
		finishRefresh();
		if (data != null) {
			try {
				String response = new String(data, "utf-8");
				dispatchResponse(response, url);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Only a failed daily-profit request hides the income chart; a fund value or history failure
	 * leaves the previous content on screen and shows a toast.
	 */
	@Override
	public void onError(Object error, String url) {
		finishRefresh();
		if (isAdded()) {
			showToast(getString(ResourceIds.Str.ft_request_error_tip), false);
			if (url.contains("/rs/incomequery/querydailyprofit/")) {
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						incomeChartView.setVisibility(View.GONE);
					}
				});
			}
		}
	}

	/**
	 * Any URL that matches neither of the first two paths is treated as a history reply.
	 */
	private void dispatchResponse(String response, String url) {
		if (url.contains("/rs/incomequery/sharelist/")) {
			handleFundValueResponse(response);
		} else if (url.contains("/rs/incomequery/querydailyprofit/")) {
			handleDailyIncomeResponse(response);
		} else {
			handleHistoryResponse(response);
		}
	}

	/**
	 * A response is cached only when it parses, and loadFundValue later replays it.
	 * totalCurrentValue and pieData are filled as a side effect of parseFundValue, so they must be
	 * read only after it returns.
	 */
	private void handleFundValueResponse(String response) {
		// When parsing fails, the scroll view is made visible again, because loadFundValue may
		// have left it INVISIBLE while waiting for this render.
		Map<String, List<FundValueBean>> map = parseFundValue(response);
		if (map != null) {
			RequestSender.cacheShareList(response);
		} else {
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (isAdded()) {
						detailScroll.setVisibility(View.VISIBLE);
					}
				}
			});
		}
		if (isAdded() && map != null) {
			// Zero total value shows an empty state instead of sections. For example, with
			// totalCurrentValue "0.00" and tradeCount 2, showNotConfirmed runs; with tradeCount 0,
			// showNoContent runs.
			if (NumberFormatUtil.parseFloat(totalCurrentValue) == 0) {
				if (tradeCount == 0) {
					showNoContent();
				} else {
					showNotConfirmed();
				}
			} else {
				bindFundRatios(map, fundRatios);
				refreshUI(pieData, map);
			}
		}
	}

	/**
	 * A null or empty parse is ignored, so the chart keeps whatever it showed before.
	 */
	private void handleDailyIncomeResponse(String response) {
		List<Map<String, String>> list = parseDailyIncome(response);
		if (isAdded() && list != null && list.size() > 0) {
			dailyIncomeData = list;
			showDailyIncome(list);
		}
	}

	/**
	 * Groups are appended to the existing ones, so each new page adds rows under existing or new
	 * year sections; a failed or empty page switches the whole tab to its empty layout.
	 */
	private void handleHistoryResponse(String response) {
		List<HistoryProfitBean> list = parseHistoryProfit(response);
		if (isAdded()) {
			if (list != null && list.size() > 0) {
				historyProfits = list;
				groupHistoryByDate(list);
				showHistoryProfit(historyDates, historyProfitsByDate);
			} else {
				showHistoryEmpty();
			}
		}
	}

	/**
	 * Applies the same ratio list to all three groups; a group missing from the map comes through
	 * as null and is skipped.
	 */
	private void bindFundRatios(Map<String, List<FundValueBean>> mainMap, List<FundRatioData.FundRatioItem> ratioList) {
		List<FundValueBean> hbx = mainMap.get("hbx");
		List<FundValueBean> pt = mainMap.get("pt");
		List<FundValueBean> lcb = mainMap.get("lcb");
		applyRatioToFunds(hbx, ratioList);
		applyRatioToFunds(pt, ratioList);
		applyRatioToFunds(lcb, ratioList);
	}

	/**
	 * A fund matches a ratio item only when both its transaction account id and its fund code are
	 * equal. The first match wins and overwrites the bean's profit rate in place, before the rows
	 * are built.
	 */
	private void applyRatioToFunds(List<FundValueBean> fundList, List<FundRatioData.FundRatioItem> ratioList) {
		if (fundList == null || ratioList == null) {
			return;
		}
		for (int i = 0; i < fundList.size(); i++) {
			FundValueBean fund = fundList.get(i);
			if (fund == null) {
				continue;
			}
			for (int j = 0; j < ratioList.size(); j++) {
				FundRatioData.FundRatioItem item = ratioList.get(j);
				if (item == null) {
					continue;
				}
				if (fund.getTransActionAccountId().equals(item.getAccountId()) && fund.getFundCode().equals(item.getFundCode())) {
					fund.setProfitrate(item.profitRate);
					break;
				}
			}
		}
	}

	/**
	 * All view work runs in one posted task. The scroll restore is posted again onto the
	 * ScrollView so it runs after the rebuilt sections are queued for layout, and only then is the
	 * view made visible.
	 */
	private void refreshUI(final List<PieCharBean> pieList, final Map<String, List<FundValueBean>> mainMap) {
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					drawPieChart(pieList);
					fillFundSection(hbLayout, hbContainer, hbValueText, mainMap.get("hbx"));
					fillFundSection(ptLayout, ptContainer, ptValueText, mainMap.get("pt"));
					fillFundSection(lcbLayout, lcbContainer, lcbValueText, mainMap.get("lcb"));

					detailScroll.getRefreshableView().post(new Runnable() {
						@Override
						public void run() {
							detailScroll.getRefreshableView().scrollTo(0, scrollPosition);
							detailScroll.setVisibility(View.VISIBLE);
						}
					});

					noContentText.setVisibility(View.GONE);
					if (tradeCount != 0) {
						hasDataNotConfirmedText.setVisibility(View.VISIBLE);
					} else {
						hasDataNotConfirmedText.setVisibility(View.GONE);
					}
					// Checked when the task runs, not when it was posted, so a tab switch made in
					// between keeps the trade guide hidden.
					if (fundValueLayout.getVisibility() == View.VISIBLE) {
						showTradeGuide();
					}
				}
			}
		});
	}

	/**
	 * This and showNotConfirmed are exclusive states: each hides the scroll view and the other
	 * message.
	 */
	private void showNoContent() {
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					detailScroll.setVisibility(View.GONE);
					notConfirmedText.setVisibility(View.GONE);
					noContentText.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void showNotConfirmed() {
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					detailScroll.setVisibility(View.GONE);
					noContentText.setVisibility(View.GONE);
					notConfirmedText.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void showDailyIncome(final List<Map<String, String>> list) {
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					renderDailyIncome(list);
				}
			}
		});
	}

	private void showHistoryProfit(final List<String> dates, final Map<String, List<HistoryProfitBean>> map) {
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					renderHistoryProfit(dates, map);
				}
			}
		});
	}

	/**
	 * Still writes the totals parsed from the reply, so an account with no rows shows its summary
	 * figures next to the intro layout.
	 */
	private void showHistoryEmpty() {
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					totalInvestorText.setText(StringUtils.isEmpty(totalAmount) ? "0.00" : totalAmount);
					setSignedValueZeroAware(totalIncome, totalIncomeText);
					setSignedValueZeroAware(moneyIncome, moneyIncomeText);
					historyProfitList.setVisibility(View.GONE);
					noHistoryIntroLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Pull-down remembers the visible row, clears the grouped data and starts again from page 1.
	 * Pull-up checks the last page first, so the "last page" toast appears even while a load is
	 * running, and then asks for currentPage + 1.
	 */
	PullToRefreshBase.OnRefreshListener2<PinnedHeaderListView> historyRefreshListener = new PullToRefreshBase.OnRefreshListener2<PinnedHeaderListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
			if (!isAdded() || isLoading) {
				return;
			}
			setHistorySelectPosition(firstVisibleItem);
			resetHistory();
			currentPage = 1;
			requestHistoryProfit(currentPage);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
			if (!isAdded()) {
				return;
			}
			if (currentPage >= totalPages) {
				ToastUtil.makeText(getActivity(), "已经是最后一页!", 3000, 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0).show();
				historyProfitList.onFastRefeshComplete();
				return;
			}
			if (isLoading) {
				return;
			}
			setHistorySelectPosition(firstVisibleItem);
			requestHistoryProfit(currentPage + 1);
		}
	};

	/**
	 * Each slice's share comes from parseFloatSafe, so text that is not a number draws as 0. One
	 * stock-named slice with a positive share switches the whole chart to the stock palette.
	 */
	private void drawPieChart(List<PieCharBean> pieCharLsit) {
		if (!isAdded()) {
			return;
		}
		if (pieCharLsit == null || pieCharLsit.size() == 0) {
			Logger.info("FundValueDetailFragment", "refreshUI pieCharLsit is null");
			return;
		}
		pieChartLine.setVisibility(View.VISIBLE);
		pieChartLayout.setBackgroundColor(0xFFFEFDF3);
		int size = pieCharLsit.size();
		float[] percent = new float[size];
		String[] names = new String[size];
		int[] fintalColors = fundColors;
		for (int i = 0; i < size; i++) {
			percent[i] = parseFloatSafe(pieCharLsit.get(i).getPct());
			names[i] = pieCharLsit.get(i).getName();
			if (names[i] != null && names[i].contains("股票") && percent[i] > 0) {
				fintalColors = stockColors;
			}
		}
		pieChart.setData(totalCurrentValue, "总资产", percent, names, fintalColors);
	}

	/**
	 * Removes old rows before adding new ones so repeated renders do not duplicate them, and hides
	 * the section when its list is null or empty. Fund type "0" adds availableVol to the total and
	 * other types add currentValueText: for example "100.50" plus "200" gives "￥" + format(300.5).
	 */
	private void fillFundSection(LinearLayout fundLayout, LinearLayout fundinnerLayout, TextView fundValue,
			List<FundValueBean> beanList) {
		if (!isAdded() || getActivity() == null) {
			return;
		}
		if (beanList == null || beanList.size() <= 0) {
			fundLayout.setVisibility(View.GONE);
			return;
		}
		fundLayout.setVisibility(View.VISIBLE);
		double total = 0;
		if (fundinnerLayout.getChildCount() > 0) {
			fundinnerLayout.removeAllViews();
		}
		for (int i = 0; i < beanList.size(); i++) {
			final FundValueBean fund = beanList.get(i);
			fundinnerLayout.addView(createFundItemView(fund));
			String value = "0".equals(beanList.get(i).getFundType()) ? beanList.get(i).getAvailableVol() : beanList.get(i)
					.getCurrentValueText();
			total += NumberFormatUtil.parseDouble(value);
		}
		fundValue.setText("￥" + NumberFormatUtil.format(total));
	}

	/**
	 * Builds one tappable row. The amount uses the same type rule as the section total. The income
	 * shown is total fund income minus fund charge, so "12.30" and "1.30" give format(11.0), shown
	 * in red with a "+" sign.
	 */
	private View createFundItemView(final FundValueBean fund) {
		View itemView = LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout2.ft_my_trade_fundvalue_item_layout, null);
		TextView itemTitle = (TextView) itemView.findViewById(ResourceIds.Id.ft_fundvalue_detail_item_fundname);
		TextView itemFundCode = (TextView) itemView.findViewById(ResourceIds.Id.ft_fundvalue_detail_item_fundcode);
		TextView itemValue = (TextView) itemView.findViewById(ResourceIds.Id.ft_fundvalue_detail_item_currentvalue);
		TextView itemIncome = (TextView) itemView.findViewById(ResourceIds.Id.ft_fundvalue_detail_item_totalincome_value);
		TextView itemRateValue = (TextView) itemView.findViewById(ResourceIds.Id.ft_fundvalue_detail_item_ratio_value);

		itemTitle.setText(fund.getFundName());
		itemFundCode.setText(fund.getFundCode());
		if ("0".equals(fund.getFundType())) {
			itemValue.setText("￥" + fund.getAvailableVol());
		} else {
			itemValue.setText("￥" + fund.getCurrentValueText());
		}

		// A rate of exactly "0" leaves the rate view untouched; an empty or nonzero rate is handed
		// to setProfitRate.
		if (TextUtils.isEmpty(fund.getProfitrate()) || !fund.getProfitrate().equals("0")) {
			setProfitRate(fund.getProfitrate(), itemRateValue);
		}

		String incomeNum = subtractAmounts(fund.getTotalFundIncome(), fund.getFundCharge());
		setSignedValue(incomeNum, itemIncome);

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postEventMethod("fundvalue_detail_single_fund_detail_onclick");
				openSingleFundDetail(fund);
			}
		});
		return itemView;
	}

	/**
	 * Writes the text in parentheses with a percent sign only when formatRate returns non-empty
	 * text; otherwise the view keeps its layout default.
	 */
	private void setProfitRate(String rateStr, TextView itemRateValue) {
		String ratp = StringUtils.formatRate(rateStr, itemRateValue, getActivity());
		if (!TextUtils.isEmpty(ratp)) {
			itemRateValue.setText("(" + ratp + "%)");
		}
	}

	private String subtractAmounts(String a, String b) {
		return NumberFormatUtil.format(NumberFormatUtil.parseFloat(a) - NumberFormatUtil.parseFloat(b));
	}

	/**
	 * Pages are built from the last entry to the first, so the pager's final page, which it opens
	 * on, is list entry 0. The workflag label is taken from that same entry. The list must not be
	 * empty: both callers check size before calling.
	 */
	private void renderDailyIncome(List<Map<String, String>> list) {
		dailyIncomeTextLayout.setVisibility(View.VISIBLE);
		incomeChartView.setVisibility(View.VISIBLE);
		incomeChartView.setData(list);
		List<FundValueDailyIncomeFragment> fragmentList = new ArrayList<FundValueDailyIncomeFragment>();
		FundValueDailyIncomeFragment fragment = null;
		for (int i = list.size() - 1; i >= 0; i--) {
			fragment = new FundValueDailyIncomeFragment();
			fragment.setFundCode(list.get(i).get("date"));
			fragmentList.add(fragment);
		}
		FundValueDailyIncomeAdapter adapter = new FundValueDailyIncomeAdapter(getChildFragmentManager(), fragmentList);
		dailyIncomePager.setAdapter(adapter);
		dailyIncomePager.setCurrentItem(list.size() - 1, false);
		if ("0".equals(list.get(0).get("workflag"))) {
			currentDayDetailText.setText("当日明细(节假日)");
		} else {
			currentDayDetailText.setText("当日明细");
		}
		incomeChartView.setViewPager(dailyIncomePager, currentDayDetailText);
		showIncomeGuide();
	}

	/**
	 * Shown at most once. The flag is saved right after show(), so closing the dialog by an
	 * outside tap or back also counts as seen; the OK image saves the flag again as it dismisses.
	 */
	private void showIncomeGuide() {
		if (getActivity() == null) {
			return;
		}

		boolean isShowed = MelretorSPConfig.getBooleanValue("sp_hexin_new", "fundvalue_income_guide");
		if (!isShowed) {
			incomeGuideDialog = new Dialog(getActivity(), ResourceIds.StyleIds.Dialog);
			incomeGuideDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			incomeGuideDialog.setCancelable(true);
			incomeGuideDialog.setCanceledOnTouchOutside(true);
			View view = LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout2.ft_fundvalue_daily_income_guide_layout, null);
			ImageView okImage = (ImageView) view.findViewById(ResourceIds.Id.ft_dailyincome_guide_img);
			okImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (incomeGuideDialog != null) {
						incomeGuideDialog.dismiss();
						MelretorSPConfig.saveValue(getActivity(), "fundvalue_income_guide", true, "sp_hexin_new");
					}
				}
			});
			incomeGuideDialog.setContentView(view);
			incomeGuideDialog.show();
			MelretorSPConfig.saveValue(getActivity(), "fundvalue_income_guide", true, "sp_hexin_new");
		}
	}

	/**
	 * 交易引导图
	 */
	private void initTradeGuide() {
		// Needs getView(), so it cannot run before onCreateView; until onResume builds it, the
		// show and hide calls below do nothing.
		tradeGuideHelper = new TradeGuideHelper(getActivity(), getView(), ResourceIds.Layout2.ft_fundvalue_detail_trade_guide_layout,
				"fundValue_trade_guide", "sp_hexin_new");
	}

	private void showTradeGuide() {
		if (tradeGuideHelper != null) {
			tradeGuideHelper.show();
		}
	}

	private void hideTradeGuide() {
		if (tradeGuideHelper != null) {
			tradeGuideHelper.hide();
		}
	}

	/**
	 * Nulling the field also makes the OK-click handler's null check skip later calls.
	 */
	private void dismissIncomeGuide() {
		if (incomeGuideDialog != null) {
			incomeGuideDialog.dismiss();
			incomeGuideDialog = null;
		}
	}

	/**
	 * The chosen bean is passed as a Parcelable and the detail screen goes on the back stack, so
	 * back returns here and onPause has saved the scroll offset.
	 */
	private void openSingleFundDetail(FundValueBean fundValue) {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		Bundle bundle = new Bundle();
		bundle.putParcelable("FundValueBean", fundValue);
		FragmentTransaction transaction = fm.beginTransaction();
		Fragment fragment = new SingleFundDetailFragment();
		fragment.setArguments(bundle);
		transaction.replace(ResourceIds.Id.content, fragment);
		transaction.addToBackStack("singleFundDetail");
		transaction.commit();
	}

	/**
	 * Builds a new adapter over the shared collections each time, then restores the remembered row
	 * only if it still lies within the list's item count.
	 */
	private void renderHistoryProfit(List<String> dates, Map<String, List<HistoryProfitBean>> profitsMap) {
		totalInvestorText.setText(StringUtils.isEmpty(totalAmount) ? "0.00" : totalAmount);
		setSignedValueZeroAware(totalIncome, totalIncomeText);
		setSignedValueZeroAware(moneyIncome, moneyIncomeText);
		if (dates != null && profitsMap != null) {
			historyProfitList.setVisibility(View.VISIBLE);
			noHistoryProfitText.setVisibility(View.GONE);
			noHistoryIntroLayout.setVisibility(View.GONE);
			HistoryProfitAdapter adapter = new HistoryProfitAdapter(getActivity(), dates, profitsMap);
			historyProfitList.setAdapter(adapter);
			if (historySelectPosition < historyProfitList.getListView().getCount()) {
				historyProfitList.getListView().setSelection(historySelectPosition);
			}
		}
	}

	/**
	 * Each bean is filed under the year taken from its start date. A new year is added to
	 * historyDates and gets an empty list first, so sections keep first-seen order; beans from
	 * years A, B, A give sections [A, B], with two beans under A.
	 */
	private void groupHistoryByDate(List<HistoryProfitBean> profits) {
		if (profits == null || profits.size() <= 0) {
			return;
		}
		for (HistoryProfitBean profitBean : profits) {
			String yearStr = formatYear(profitBean.getStartDate());
			if (!historyDates.contains(yearStr)) {
				historyDates.add(yearStr);
				historyProfitsByDate.put(yearStr, new ArrayList<HistoryProfitBean>());
			}
			if (historyDates.contains(yearStr)) {
				historyProfitsByDate.get(yearStr).add(profitBean);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only the first visible position is kept, for use by the next reload.
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void setHistorySelectPosition(int position) {
		this.historySelectPosition = position;
	}

	/**
	 * A leading "-" is shown in green as it is; any other non-empty value is shown in red with a
	 * "+" prefix. Empty shows "--" in a neutral colour.
	 */
	private void setSignedValue(String money, TextView textView) {
		if (!StringUtils.isEmpty(money)) {
			if (money.startsWith("-")) {
				textView.setTextColor(getResources().getColor(ResourceIds.ColorRes.text_green));
				textView.setText(money);
			} else {
				textView.setTextColor(getResources().getColor(ResourceIds.ColorRes.text_red));
				textView.setText("+" + money);
			}
		} else {
			textView.setTextColor(0xFF323232);
			textView.setText("--");
		}
	}

	/**
	 * Same rules as setSignedValue, except that a value equal to zero, or an empty value, shows
	 * "0.00" in the neutral colour instead of "+0.00" or "--"; "5" still becomes "+5".
	 */
	private void setSignedValueZeroAware(String money, TextView textView) {
		if (!StringUtils.isEmpty(money)) {
			if (money.startsWith("-")) {
				textView.setTextColor(getResources().getColor(ResourceIds.ColorRes.text_green));
				textView.setText(money);
			} else {
				float amount = NumberFormatUtil.parseFloat(money);
				if (amount == 0f) {
					textView.setTextColor(0xFF323232);
					textView.setText("0.00");
				} else {
					textView.setTextColor(getResources().getColor(ResourceIds.ColorRes.text_red));
					textView.setText("+" + money);
				}
			}
		} else {
			textView.setTextColor(0xFF323232);
			textView.setText("0.00");
		}
	}

	/**
	 * Text that is not a number becomes 0 instead of stopping the chart draw.
	 */
	private float parseFloatSafe(String val) {
		float f = 0;
		try {
			f = Float.parseFloat(val);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return f;
	}

	private String formatYear(String dateStr) {
		return DateFormatUtil.convert(dateStr, "yyyymmdd", "yyyy");
	}

	/**
	 * Returns the difference formatted by NumberFormatUtil, for example "100" and "2.5" give
	 * format(97.5). If either string fails to parse, including an empty totalCharge, the minuend
	 * is returned unchanged.
	 */
	private String subtractFloat(String minuend, String subtrahend) {
		String result = minuend;
		try {
			float subUsed = Float.parseFloat(subtrahend);
			float subMinus = Float.parseFloat(minuend);
			result = NumberFormatUtil.format(subMinus - subUsed);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onNetworkConnected() {
	}

	@Override
	public void onNetWorkDisConnedted() {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (isAdded()) {
			// A manual pull always brings the rebuilt content back to the top.
			scrollPosition = 0;
			requestShareList();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	/**
	 * Completes both refresh widgets and clears isLoading whatever request finished, and it always
	 * does so on the main thread, either directly or through mUiHandler.
	 */
	private void finishRefresh() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			detailScroll.onRefreshComplete();
			historyProfitList.onRefreshComplete();
			isLoading = false;
			hideProgressBarLay();
		} else {
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					detailScroll.onRefreshComplete();
					historyProfitList.onRefreshComplete();
					isLoading = false;
					hideProgressBarLay();
				}
			});
		}
	}

	/**
	 * Empties the shared grouping collections and binds a new adapter to them, so the list shows
	 * nothing until the next page arrives.
	 */
	private void resetHistory() {
		if (historyDates != null) {
			historyDates.clear();
			historyProfitsByDate.clear();
			if (historyProfitList != null) {
				historyProfitList.setRest(true);
				HistoryProfitAdapter adapter = new HistoryProfitAdapter(getActivity(), historyDates, historyProfitsByDate);
				historyProfitList.setAdapter(adapter);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the inflated fund rows and pager children, closes any open guide dialog, and
		// unregisters the listener that onCreate added.
		if (hbContainer.getChildCount() > 0) {
			hbContainer.removeAllViews();
			hbContainer = null;
		}
		if (ptContainer.getChildCount() > 0) {
			ptContainer.removeAllViews();
			ptContainer = null;
		}
		if (lcbContainer.getChildCount() > 0) {
			lcbContainer.removeAllViews();
			lcbContainer = null;
		}
		if (dailyIncomePager != null) {
			dailyIncomePager.removeAllViews();
		}
		dismissIncomeGuide();
		ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
	}
}
