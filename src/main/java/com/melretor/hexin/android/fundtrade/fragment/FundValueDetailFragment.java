/*
 * Shows a fund holder's assets on three tabs: current holdings with a pie chart, a daily income
 * chart with a day-by-day pager, and a paged profit history grouped by year. Choosing a tab either
 * redraws from data already held or sends an HTTP request through HttpClient, with this fragment
 * as the callback. Each response is decoded, routed by its URL path, parsed into fields and lists,
 * and then handed to the UI as a task posted on mainHandler. Those tasks reach private state
 * through the static accessors. Paging state (rowBegin, totalRows, loadingMore) and the year
 * groups are shared between the request, parse and display steps.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library2.PullToRefreshBase;
import com.handmark.pulltorefresh.library2.PullToRefreshScrollView;
import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.bank.widget.PieChart;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.fundtrade.view.FundValueDailyIncomeAdapter;
import com.melretor.hexin.android.fundtrade.view.HistoryProfitListView;
import com.melretor.hexin.android.fundtrade.view.IncomeChartView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DailyIncomeTask;
import unnamed.DailyProfitErrorTask;
import unnamed.EmptyHistoryTask;
import unnamed.EmptyHoldingsTask;
import unnamed.FundRowClickListener;
import unnamed.FundValueBean;
import unnamed.GuideCloseListener;
import unnamed.HideHistoryTask;
import unnamed.HistoryPageTask;
import unnamed.HistoryProfitTask;
import unnamed.HistoryRefreshListener;
import unnamed.HttpClient;
import unnamed.PercentItemBean;
import unnamed.PreferenceHelper;
import unnamed.ProfitHistoryAdapter;
import unnamed.RefreshCompleteTask;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.ResponseCodes;
import unnamed.DateUtils;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.NumberUtils;
import unnamed.ShareHisIncomeBean;
import unnamed.StringUtils;

/**
 * Every request it sends uses this object as the callback, and all three requests use the same
 * request code. The URL passed back to onRequestSucceeded is therefore the only thing that tells
 * the responses apart.
 */
public class FundValueDetailFragment extends BaseFragment implements View.OnClickListener,
		AbsListView.OnScrollListener, RadioGroup.OnCheckedChangeListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView>, ConnectionChangeReceiver.NetWorkConnectListener,
		RequestCallback {

	/**
	 * Palette used when the pie contains a positive slice whose label holds a specific text. It
	 * has five entries, the same colors as defaultPieColors but with the first and third swapped.
	 */
	private static final int[] stockPieColors = { -14171492, -13265950, -1950617, -75452, -681399 };
	/**
	 * Palette used for all other pies. refreshPieChart passes the whole array with no check
	 * against the number of slices.
	 */
	private static final int[] defaultPieColors = { -1950617, -13265950, -14171492, -75452, -681399 };

	private View holdingPanel;
	private View dailyIncomePanel;
	private View historyPanel;
	private TextView fundTotalView;
	private TextView profitTotalView;
	private TextView holdingTotalView;
	private HistoryProfitListView historyProfitList;
	private TextView historyEmptyView;
	private TextView totalAmountView;
	private TextView totalIncomeView;
	private TextView moneyIncomeView;

	private LinearLayout historyLayout;

	private PieChart pieChart;
	private ImageView pieBackground;
	private ViewPager dailyIncomePager;
	private IncomeChartView incomeChartView;
	private LinearLayout incomeChartLayout;
	private LinearLayout pieLayout;
	private LinearLayout holdingContainer;
	private LinearLayout sectionOneLayout;
	private LinearLayout sectionTwoLayout;
	private LinearLayout sectionThreeLayout;
	private LinearLayout sectionFourLayout;
	private LinearLayout sectionFiveLayout;
	private Dialog guideDialog;
	private RadioGroup tabGroup;
	private RadioButton holdingTab;
	private RadioButton dailyIncomeTab;
	private RadioButton historyTab;

	private TextView dailyDetailTitle;
	private TextView sectionOneTotal;
	private TextView sectionTwoTotal;
	private TextView sectionThreeTotal;
	private PullToRefreshScrollView scrollView;

	/**
	 * Filled from totalCurrentValue when a holdings response is parsed. handleHoldings reads it to
	 * detect an empty account, and the pie chart shows it as its centre text.
	 */
	private String totalValue;
	/**
	 * totalIncome, moneyIncome and totalAmount start as empty strings, so showHistoryProfit shows
	 * "0.00" for them before any history response arrives.
	 */
	private String totalIncome;
	private String moneyIncome;
	private String totalAmount;

	private int scrollY;
	/**
	 * Read from the fragment arguments and 0 when the key is absent. When the total value is zero,
	 * it decides whether the empty-holdings task or the empty-history task is posted.
	 */
	private int tradeReqCount;
	/**
	 * Paging position for the history list. parseShareHistory overwrites it from each response,
	 * and showHistoryTab resets it to 1 before requesting a first page.
	 */
	private int rowBegin;
	/**
	 * Total row count reported by the server. It is set only in parseShareHistory and read only
	 * through getTotalRows.
	 */
	private int totalRows;
	/**
	 * Updated from the history list's scroll callback.
	 */
	private int firstVisibleItem;
	/**
	 * Saved through callSaveHistoryScrollPosition and restored by showHistoryProfit after the
	 * adapter is replaced.
	 */
	private int historyScrollPosition;
	/**
	 * Becomes true when a history page request starts and false again in onRequestFinished.
	 */
	private boolean loadingMore;
	/**
	 * Set while a holdings response is parsed and passed on to HistoryProfitTask.
	 */
	private List pieItems;
	private List shareHistoryList;
	/**
	 * historyYears keeps the year keys in the order they were first seen, and historyByYear maps
	 * each key to its list of ShareHisIncomeBean. The history adapter holds these same two
	 * objects, so they are changed in place and never replaced.
	 */
	private List historyYears;
	private List dailyIncomeList;
	private Map historyByYear;

	/**
	 * Used only to compute the offset. The request's limit parameter is written separately as the
	 * literal "20", so the two must change together.
	 */
	private static final int HISTORY_PAGE_SIZE = 20;

	PullToRefreshBase.OnRefreshListener2 historyRefreshListener;

	/**
	 * Paging starts at row 1 with a total of 1. The two history collections are created here and
	 * stay non-null for the fragment's life. Views are null until bindViews runs, and the other
	 * lists stay null until a response arrives.
	 */
	public FundValueDetailFragment() {
		scrollY = 0;
		tradeReqCount = 0;
		rowBegin = 1;
		totalRows = 1;
		firstVisibleItem = 0;
		historyScrollPosition = 0;
		loadingMore = false;
		historyRefreshListener = new HistoryRefreshListener(this);
		holdingTab = null;
		dailyIncomeTab = null;
		historyTab = null;
		tabGroup = null;
		scrollView = null;
		guideDialog = null;
		holdingPanel = null;
		dailyIncomePanel = null;
		historyPanel = null;
		pieItems = null;
		shareHistoryList = null;
		dailyIncomeList = null;
		historyYears = new ArrayList();
		historyByYear = new HashMap();
		pieLayout = null;
		pieChart = null;
		pieBackground = null;
		holdingContainer = null;
		sectionOneLayout = null;
		sectionTwoLayout = null;
		sectionThreeLayout = null;
		sectionFourLayout = null;
		sectionFiveLayout = null;
		fundTotalView = null;
		profitTotalView = null;
		holdingTotalView = null;
		sectionOneTotal = null;
		sectionTwoTotal = null;
		sectionThreeTotal = null;
		totalValue = null;
		dailyIncomePager = null;
		incomeChartView = null;
		incomeChartLayout = null;
		dailyDetailTitle = null;
		historyProfitList = null;
		historyEmptyView = null;
		historyLayout = null;
		totalAmountView = null;
		totalIncomeView = null;
		moneyIncomeView = null;
		totalAmount = "";
		totalIncome = "";
		moneyIncome = "";
	}

	// Accessors used by the posted tasks and listeners outside this class.

	public static int getFirstVisibleItem(FundValueDetailFragment fragment) {
		return fragment.firstVisibleItem;
	}

	/**
	 * Used by outside tasks to drop the grouped history before reloading from the first page.
	 */
	public static void callClearHistory(FundValueDetailFragment fragment) {
		fragment.clearHistory();
	}

	public static int getRowBegin(FundValueDetailFragment fragment) {
		return fragment.rowBegin;
	}

	public static int getTotalRows(FundValueDetailFragment fragment) {
		return fragment.totalRows;
	}

	public static IncomeChartView getIncomeChartView(FundValueDetailFragment fragment) {
		return fragment.incomeChartView;
	}

	public static void callSaveHistoryScrollPosition(FundValueDetailFragment fragment, int position) {
		fragment.saveHistoryScrollPosition(position);
	}

	public static void callFillFundRows(FundValueDetailFragment fragment, LinearLayout layout,
			LinearLayout container, TextView textView, List fundBeans) {
		fragment.fillFundRows(layout, container, textView, fundBeans);
	}

	public static void callOpenSingleFundDetail(FundValueDetailFragment fragment, FundValueBean bean) {
		fragment.openSingleFundDetail(bean);
	}

	public static void callShowProfitText(FundValueDetailFragment fragment, String data, TextView v) {
		fragment.showProfitText(data, v);
	}

	public static void callRefreshPieChart(FundValueDetailFragment fragment, List pieItems) {
		fragment.refreshPieChart(pieItems);
	}

	public static void callShowHistoryProfit(FundValueDetailFragment fragment, List yearHistory, Map monthHistory) {
		fragment.showHistoryProfit(yearHistory, monthHistory);
	}

	/**
	 * Returns the value it was given, not the previous one.
	 */
	public static boolean setLoadingMore(FundValueDetailFragment fragment, boolean loadingMore) {
		fragment.loadingMore = loadingMore;
		return loadingMore;
	}

	/**
	 * Returns the value it was given, so a caller can assign and use the new row position in one
	 * expression.
	 */
	public static int setRowBegin(FundValueDetailFragment fragment, int rowBegin) {
		fragment.rowBegin = rowBegin;
		return rowBegin;
	}

	public static LinearLayout getHoldingContainer(FundValueDetailFragment fragment) {
		return fragment.holdingContainer;
	}

	public static void callShowDailyIncomeChart(FundValueDetailFragment fragment, List dayIncomes) {
		fragment.showDailyIncomeChart(dayIncomes);
	}

	public static LinearLayout getSectionOneLayout(FundValueDetailFragment fragment) {
		return fragment.sectionOneLayout;
	}

	public static void callRequestHistoryPage(FundValueDetailFragment fragment, int rowIndex) {
		fragment.requestHistoryPage(rowIndex);
	}

	public static TextView getSectionOneTotal(FundValueDetailFragment fragment) {
		return fragment.sectionOneTotal;
	}

	public static LinearLayout getSectionTwoLayout(FundValueDetailFragment fragment) {
		return fragment.sectionTwoLayout;
	}

	public static LinearLayout getSectionThreeLayout(FundValueDetailFragment fragment) {
		return fragment.sectionThreeLayout;
	}

	public static TextView getSectionTwoTotal(FundValueDetailFragment fragment) {
		return fragment.sectionTwoTotal;
	}

	public static LinearLayout getSectionFourLayout(FundValueDetailFragment fragment) {
		return fragment.sectionFourLayout;
	}

	public static LinearLayout getSectionFiveLayout(FundValueDetailFragment fragment) {
		return fragment.sectionFiveLayout;
	}

	public static TextView getSectionThreeTotal(FundValueDetailFragment fragment) {
		return fragment.sectionThreeTotal;
	}

	public static int getSavedScrollY(FundValueDetailFragment fragment) {
		return fragment.scrollY;
	}

	public static PullToRefreshScrollView getScrollView(FundValueDetailFragment fragment) {
		return fragment.scrollView;
	}

	public static TextView getFundTotalView(FundValueDetailFragment fragment) {
		return fragment.fundTotalView;
	}

	public static int getTradeReqCount(FundValueDetailFragment fragment) {
		return fragment.tradeReqCount;
	}

	public static TextView getHoldingTotalView(FundValueDetailFragment fragment) {
		return fragment.holdingTotalView;
	}

	public static TextView getProfitTotalView(FundValueDetailFragment fragment) {
		return fragment.profitTotalView;
	}

	public static String getTotalAmount(FundValueDetailFragment fragment) {
		return fragment.totalAmount;
	}

	public static TextView getTotalAmountView(FundValueDetailFragment fragment) {
		return fragment.totalAmountView;
	}

	public static String getTotalIncome(FundValueDetailFragment fragment) {
		return fragment.totalIncome;
	}

	public static TextView getTotalIncomeView(FundValueDetailFragment fragment) {
		return fragment.totalIncomeView;
	}

	public static String getMoneyIncome(FundValueDetailFragment fragment) {
		return fragment.moneyIncome;
	}

	public static TextView getMoneyIncomeView(FundValueDetailFragment fragment) {
		return fragment.moneyIncomeView;
	}

	public static HistoryProfitListView getHistoryProfitList(FundValueDetailFragment fragment) {
		return fragment.historyProfitList;
	}

	public static LinearLayout getHistoryLayout(FundValueDetailFragment fragment) {
		return fragment.historyLayout;
	}

	public static Dialog getGuideDialog(FundValueDetailFragment fragment) {
		return fragment.guideDialog;
	}

	public static boolean isLoadingMore(FundValueDetailFragment fragment) {
		return fragment.loadingMore;
	}

	/**
	 * Looks up all views by resource id and wires the listeners. The listeners must be set before
	 * selectDefaultTab, because checking a tab fires onCheckedChanged. That call is what loads the
	 * first tab's data, so changing the order would leave the screen empty.
	 */
	private void bindViews(View view) {
		tabGroup = (RadioGroup) view.findViewById(2131166558);
		holdingTab = (RadioButton) view.findViewById(2131166559);
		dailyIncomeTab = (RadioButton) view.findViewById(2131166560);
		historyTab = (RadioButton) view.findViewById(2131166561);
		holdingPanel = view.findViewById(2131166562);
		dailyIncomePanel = view.findViewById(2131166563);
		historyPanel = view.findViewById(2131166564);
		scrollView = (PullToRefreshScrollView) view.findViewById(2131166536);
		pieLayout = (LinearLayout) view.findViewById(2131166537);
		pieChart = (PieChart) view.findViewById(2131166538);
		pieBackground = (ImageView) view.findViewById(2131166539);
		holdingContainer = (LinearLayout) view.findViewById(2131166541);
		sectionOneLayout = (LinearLayout) view.findViewById(2131166543);
		sectionOneTotal = (TextView) view.findViewById(2131166542);
		sectionTwoLayout = (LinearLayout) view.findViewById(2131166544);
		sectionThreeLayout = (LinearLayout) view.findViewById(2131166546);
		sectionTwoTotal = (TextView) view.findViewById(2131166545);
		sectionFourLayout = (LinearLayout) view.findViewById(2131166547);
		sectionFiveLayout = (LinearLayout) view.findViewById(2131166549);
		sectionThreeTotal = (TextView) view.findViewById(2131166548);
		fundTotalView = (TextView) view.findViewById(2131166405);
		profitTotalView = (TextView) view.findViewById(2131166550);
		holdingTotalView = (TextView) view.findViewById(2131166540);
		dailyIncomePager = (ViewPager) view.findViewById(2131166530);
		incomeChartView = (IncomeChartView) view.findViewById(2131166527);
		incomeChartLayout = (LinearLayout) view.findViewById(2131166528);
		dailyDetailTitle = (TextView) view.findViewById(2131166529);
		historyProfitList = (HistoryProfitListView) view.findViewById(2131166555);
		historyEmptyView = (TextView) view.findViewById(2131166556);
		totalAmountView = (TextView) view.findViewById(2131166551);
		totalIncomeView = (TextView) view.findViewById(2131166552);
		moneyIncomeView = (TextView) view.findViewById(2131166553);
		historyLayout = (LinearLayout) view.findViewById(2131166557);
		// Only a pull from the top triggers onPullDownToRefresh. onPullUpToRefresh is never
		// reached in this mode.
		scrollView.setMode(com.handmark.pulltorefresh.library2.PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(this);
		scrollView.setScrollingWhileRefreshingEnabled(true);
		scrollView.setShowViewWhileRefreshing(true);
		scrollView.setCustomPaddingTop(true);
		// The history list refreshes through its own listener object, separate from this
		// fragment's pull-to-refresh handling of the outer scroll view.
		historyProfitList.setOnRefreshListener(historyRefreshListener);
		historyProfitList.setOnScrollListener(this);
		tabGroup.setOnCheckedChangeListener(this);
		selectDefaultTab(getArguments());
	}

	/**
	 * Bundle.getInt returns 0 when the key is missing, so that is the default count.
	 */
	private void readTradeReqCount() {
		Bundle bundle = getArguments();
		if (bundle != null)
			tradeReqCount = bundle.getInt("tradeReqCount");
	}

	/**
	 * Converts a 1-based page number into the 1-based index of that page's first row. Page 1 gives
	 * "1", page 2 gives 1 + 1*20 = "21", and page 3 gives "41".
	 */
	private String pageOffset(int page) {
		return (new StringBuilder()).append(1 + (page - 1) * HISTORY_PAGE_SIZE).toString();
	}

	/**
	 * Returns 0 for text that is not a number. For example, "12.5" returns 12.5 and "n/a" returns
	 * 0.0 after the stack trace is printed.
	 */
	private float parseFloatOrZero(String stringValue) {
		float floatValue = 0.0F;
		try {
			floatValue = Float.parseFloat(stringValue);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return floatValue;
	}

	/**
	 * Turns a start date into the year string that serves as a grouping key in groupHistoryByYear.
	 */
	private String formatYear(String date) {
		return DateUtils.convert(date, "yyyymmdd", "yyyy");
	}

	/**
	 * Subtracts deduction from total using NumberUtils conversions, then formats the result. For
	 * example, "12.50" and "0.50" give the formatted value of 12.0. createFundRow uses it for each
	 * fund's income after its charge.
	 */
	private String diffValue(String total, String deduction) {
		float result = 0.0F;
		float totalAmount = NumberUtils.toFloat(total);
		float deductionAmount = NumberUtils.toFloat(deduction);
		result = totalAmount - deductionAmount;
		return NumberUtils.format(result);
	}

	/**
	 * Same subtraction as diffValue, but if either value fails Float.parseFloat the unchanged
	 * total is returned. For example, total "3.2" with deduction "" returns "3.2".
	 */
	private String subtractValue(String total, String deduction) {
		String sub = total;
		try {
			float totalValue = Float.parseFloat(total);
			float deductionValue = Float.parseFloat(deduction);
			sub = NumberUtils.format(totalValue - deductionValue);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return sub;
	}

	/**
	 * Parses the daily profit response into maps with date, yesterdayIncome and workflag keys. A
	 * non-success code raises a toast, but parsing still goes on. Any exception, such as a missing
	 * singleData object or a non-object array entry, returns null instead of a partial list.
	 */
	private List parseDailyIncome(String jsonString) {
		List incomes;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String message = jsonObject.optString("message");
			String code = jsonObject.optString("code");
			if (!code.equals(ResponseCodes.SUCCESS)) {
				// optString never gives null, so the fallback text is used when the message is
				// empty or is the literal word null in any letter case.
				if (message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault())))
					message = "\u8BF7\u6C42\u6570\u636E\u5F02\u5E38\uFF0C\u8BF7\u91CD\u8BD5\uFF01";
				showToast(message, false);
			}
			// getJSONObject throws when singleData is missing, and the catch below turns that into
			// a null result.
			JSONObject dataObject = jsonObject.getJSONObject("singleData");
			JSONArray ocCursorArray = dataObject.getJSONArray("ov_cursor");
			incomes = new ArrayList();
			for (int i = 0; i < ocCursorArray.length(); i++) {
				JSONObject ocCursorObject = ocCursorArray.optJSONObject(i);
				Map map = new HashMap();
				String date = ocCursorObject.optString("date");
				map.put("date", date);
				String yesterdayIncome = ocCursorObject.optString("yesterdayIncome");
				map.put("yesterdayIncome", yesterdayIncome);
				String workflag = ocCursorObject.optString("workflag");
				map.put("workflag", workflag);
				incomes.add(map);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return incomes;
	}

	/**
	 * Parses one history page. Before the list itself is checked, it sets the summary fields and
	 * the paging fields. That means an empty page still updates what showHistoryProfit displays.
	 * An empty or missing list gives null, and a parse failure shows a generic toast and also
	 * gives null.
	 */
	private List parseShareHistory(String jsonString) {
		List incomeHistory;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String message = jsonObject.optString("message");
			String code = jsonObject.optString("code");
			if (!code.equals(ResponseCodes.SUCCESS)) {
				if (message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault())))
					message = "\u8BF7\u6C42\u6570\u636E\u5F02\u5E38\uFF0C\u8BF7\u91CD\u8BD5\uFF01";
				showToast(message, false);
			}
			JSONObject dataObject = jsonObject.getJSONObject("singleData");
			String totalCharge = dataObject.optString("totalCharge");
			// The income shown is the server's total income minus the total charge. If either
			// value is not numeric, the raw total income is kept.
			totalIncome = subtractValue(dataObject.optString("totalIncome"), totalCharge);
			totalAmount = dataObject.optString("totalAmount");
			moneyIncome = dataObject.optString("moneyIncome");
			// Both counters are replaced with the server's values, so the next page request uses
			// the row position the server reported.
			totalRows = StringUtils.toInt(dataObject.optString("sum"));
			rowBegin = StringUtils.toInt(dataObject.optString("i_n_rowbegin"));
			JSONArray historyArray = dataObject.getJSONArray("shareHisIncomeListResult");
			if (historyArray == null || historyArray.length() <= 0)
				return null;
			incomeHistory = new ArrayList();
			for (int i = 0; i < historyArray.length(); i++) {
				JSONObject historyObject = historyArray.optJSONObject(i);
				ShareHisIncomeBean historyBean = new ShareHisIncomeBean();
				historyBean.setFundName(historyObject.optString("fundName"));
				historyBean.setFundCode(historyObject.optString("fundCode"));
				historyBean.setStartDate(historyObject.optString("startDate"));
				historyBean.setEndDate(historyObject.optString("endDate"));
				historyBean.setCustId(historyObject.optString("custId"));
				historyBean.setBankName(historyObject.optString("bankName"));
				historyBean.setBankAccountSuffix(historyObject.optString("bankAccountSuffix"));
				historyBean.setConfirmedAmount(historyObject.optString("confirmedAmount"));
				historyBean.setCharge(historyObject.optString("charge"));
				historyBean.setIncome(historyObject.optString("income"));
				incomeHistory.add(historyBean);
			}

		} catch (Exception e) {
			e.printStackTrace();
			showToast("\u8BF7\u6C42\u6570\u636E\u5F02\u5E38\uFF0C\u8BF7\u91CD\u8BD5\uFF01", false);
			return null;
		}
		return incomeHistory;
	}

	/**
	 * Builds one FundValueBean for each of the first count entries of fundArray, copying the
	 * string fields. If an entry is not a JSON object, the whole group becomes null and no partial
	 * list is returned.
	 */
	private List parseFundBeans(int count, JSONArray fundArray) {
		List fundBeans;
		try {
			fundBeans = new ArrayList();
			double totalAccount = 0.0D;
			for (int i = 0; i < count; i++) {
				FundValueBean fundBean = new FundValueBean();
				JSONObject fundObject = fundArray.getJSONObject(i);
				fundBean.setAvailableVol(fundObject.optString("availableVol"));
				fundBean.setProfitOrLossText(fundObject.optString("profitorlossText"));
				fundBean.setUnpayIncome(fundObject.optString("unpayIncome"));
				fundBean.setFundIncome(fundObject.optString("fundIncome"));
				fundBean.setCapitalMethodName(fundObject.optString("capitalmethodName"));
				fundBean.setYield(fundObject.optString("yield"));
				fundBean.setFundCode(fundObject.optString("fundCode"));
				fundBean.setFundName(fundObject.optString("fundName"));
				fundBean.setAlternationDate(fundObject.optString("alternationDate"));
				fundBean.setBankName(fundObject.optString("bankName"));
				fundBean.setDefDividendMethodName(fundObject.optString("defDividendMethodName"));
				fundBean.setNavText(fundObject.optString("navText"));
				fundBean.setTransActionAccountId(fundObject.optString("transActionAccountId"));
				fundBean.setYesterdayIncome(fundObject.optString("yesterdayIncome"));
				fundBean.setProfitRate(fundObject.optString("profitrate"));
				fundBean.setTotalText(fundObject.optString("totalText"));
				fundBean.setNavRatioText(fundObject.optString("navRatioText"));
				fundBean.setCurrentValueText(fundObject.optString("currentValueText"));
				fundBean.setTotalFundIncome(fundObject.optString("totalFundIncome"));
				fundBean.setFundGroup(fundObject.optString("fundGroup"));
				fundBean.setBankAccount(fundObject.optString("bankaccount"));
				fundBean.setFundCharge(fundObject.optString("fundCharge"));
				String fundType = fundObject.optString("fundType");
				fundBean.setFundType(fundType);
				String income;
				// Type "0" funds take yesterday's income, and all other types take the
				// profit-or-loss text.
				if ("0".equals(fundType))
					income = fundObject.optString("yesterdayIncome");
				else
					income = fundObject.optString("profitorlossText");
				double singleIncome = 0.0D;
				try {
					singleIncome = Double.parseDouble(income);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				totalAccount += singleIncome;
				BigDecimal b = new BigDecimal(totalAccount);
				totalAccount = b.setScale(2, 4).doubleValue();
				fundBeans.add(fundBean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return fundBeans;
	}

	/**
	 * Turns the summary's percent array into PercentItemBean slices holding value, percent and
	 * name. A missing array gives null.
	 */
	private List parsePieItems(JSONObject jsonObject) {
		List pieItems;
		try {
			pieItems = new ArrayList();
			JSONArray percentArray = jsonObject.getJSONArray("percent");
			for (int i = 0; i < percentArray.length(); i++) {
				PercentItemBean pieItem = new PercentItemBean();
				JSONObject percentObject = percentArray.getJSONObject(i);
				pieItem.setValue(percentObject.optString("val"));
				pieItem.setPercent(percentObject.optString("pct"));
				pieItem.setName(percentObject.optString("name"));
				pieItems.add(pieItem);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return pieItems;
	}

	/**
	 * Inflates one holdings row. Type "0" funds show the money fund value and the others show the
	 * current value, each after a currency prefix. The profit column shows total fund income minus
	 * fund charge. Tapping the row opens that fund's detail page.
	 */
	private View createFundRow(FundValueBean fundBean) {
		View rowView = LayoutInflater.from(getActivity()).inflate(2130903300, null);
		TextView fundName = (TextView) rowView.findViewById(2131166531);
		TextView fundCode = (TextView) rowView.findViewById(2131166532);
		TextView amountSum = (TextView) rowView.findViewById(2131166533);
		TextView profitTotal = (TextView) rowView.findViewById(2131166534);
		fundName.setText(fundBean.getFundName());
		fundCode.setText(fundBean.getFundCode());
		if ("0".equals(fundBean.getFundType()))
			amountSum.setText((new StringBuilder()).append("\uFFE5").append(fundBean.getMoneyFundValue()).toString());
		else
			amountSum.setText((new StringBuilder()).append("\uFFE5").append(fundBean.getCurrentValue()).toString());
		String difference = diffValue(fundBean.getTotalFundIncome(), fundBean.getFundCharge());
		showSignedValue(difference, profitTotal);
		rowView.setOnClickListener(new FundRowClickListener(this, fundBean));
		return rowView;
	}

	/**
	 * Shows a missing value as "--" in a fixed color, and a negative value as it is in one color
	 * resource. Anything else gets a leading "+" and the other color, so "0.00" becomes "+0.00"
	 * here, unlike in showProfitText.
	 */
	private void showSignedValue(String value, TextView v) {
		if (StringUtils.isEmpty(value)) {
			v.setTextColor(0xff323232);
			v.setText("--");
		} else if (value.startsWith("-")) {
			v.setTextColor(getResources().getColor(2131230749));
			v.setText(value);
		} else {
			v.setTextColor(getResources().getColor(2131230750));
			v.setText((new StringBuilder()).append("+").append(value).toString());
		}
	}

	/**
	 * Like showSignedValue, except that empty or zero values show a neutral "0.00". For example,
	 * "" and "0.00" both show "0.00", "1.5" shows "+1.5", and "-2" shows "-2".
	 */
	private void showProfitText(String data, TextView v) {
		if (StringUtils.isEmpty(data)) {
			v.setTextColor(0xff323232);
			v.setText("0.00");
		} else if (data.startsWith("-")) {
			v.setTextColor(getResources().getColor(2131230749));
			v.setText(data);
		} else {
			float value = NumberUtils.toFloat(data);
			if (value == 0.0F) {
				v.setTextColor(0xff323232);
				v.setText("0.00");
			} else {
				v.setTextColor(getResources().getColor(2131230750));
				v.setText((new StringBuilder()).append("+").append(data).toString());
			}
		}
	}

	/**
	 * Maps a checked radio id to its tab. The holdings and history tabs close the guide dialog.
	 * The daily income tab leaves it open because that tab is the one that shows it. Unknown ids
	 * are ignored.
	 */
	private void selectTab(int checkedId) {
		switch (checkedId) {
		default:
			break;
		case 2131166559:
			dismissGuide();
			showHoldingTab();
			break;
		case 2131166560:
			showDailyIncomeTab();
			break;
		case 2131166561:
			dismissGuide();
			showHistoryTab();
			break;
		}
	}

	/**
	 * Highlights the holdings tab, shows only its panel and loads the holdings, from the cache
	 * first when there is one.
	 */
	private void showHoldingTab() {
		reportClickEvent("fundvalue_detail_tab_btn_onclick");
		holdingTab.setTextColor(0xfffffffe);
		dailyIncomeTab.setTextColor(0xff656572);
		historyTab.setTextColor(0xff656572);
		holdingPanel.setVisibility(View.VISIBLE);
		dailyIncomePanel.setVisibility(View.GONE);
		historyPanel.setVisibility(View.GONE);
		refreshHoldings();
	}

	private void showDailyIncomeTab() {
		reportClickEvent("fundvalue_dailyincome_tab_btn_onclick");
		holdingTab.setTextColor(0xff656572);
		dailyIncomeTab.setTextColor(0xfffffffe);
		historyTab.setTextColor(0xff656572);
		holdingPanel.setVisibility(View.GONE);
		dailyIncomePanel.setVisibility(View.VISIBLE);
		historyPanel.setVisibility(View.GONE);
		// A non-empty list kept from an earlier response is redrawn without a request. Otherwise
		// the data is fetched with the loading indicator shown.
		if (dailyIncomeList != null && dailyIncomeList.size() > 0)
			mainHandler.post(new DailyIncomeTask(this, dailyIncomeList));
		else
			requestDailyProfit();
	}

	private void showHistoryTab() {
		reportClickEvent("fundvalue_historyprofit_tab_btn_onclick");
		holdingTab.setTextColor(0xff656572);
		dailyIncomeTab.setTextColor(0xff656572);
		historyTab.setTextColor(0xfffffffe);
		holdingPanel.setVisibility(View.GONE);
		dailyIncomePanel.setVisibility(View.GONE);
		historyPanel.setVisibility(View.VISIBLE);
		// History already received is redrawn from its year groups. Otherwise the paging and the
		// groups are reset, and page 1 is requested.
		if (shareHistoryList != null && shareHistoryList.size() > 0) {
			showHistoryProfit(historyYears, historyByYear);
		} else {
			rowBegin = 1;
			clearHistory();
			requestHistoryPage(rowBegin);
		}
	}

	/**
	 * The isAdded check guards the getActivity call. The tip page replaces the shared container
	 * and goes on the back stack, so going back returns to this screen.
	 */
	private void showTipPage() {
		if (isAdded()) {
			Bundle extras = new Bundle();
			extras.putInt("help_tip", 9);
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			Fragment fragment = new TipFragment();
			fragment.setArguments(extras);
			transaction.replace(2131165658, fragment);
			transaction.addToBackStack("fundValueDetailTip");
			transaction.commit();
		}
	}

	/**
	 * Passes the bean as a Parcelable under the key "FundValueBean". It replaces the same
	 * container as the tip page and goes on the back stack.
	 */
	private void openSingleFundDetail(FundValueBean bean) {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		Bundle args = new Bundle();
		args.putParcelable("FundValueBean", bean);
		FragmentTransaction transaction = fm.beginTransaction();
		Fragment singlefragment = new SingleFundDetailFragment();
		singlefragment.setArguments(args);
		transaction.replace(2131165658, singlefragment);
		transaction.addToBackStack("singleFundDetail");
		transaction.commit();
	}

	/**
	 * Needs a non-empty list, because entry 0 is read below. Both callers that post it check for
	 * that. The pages are built in reverse, so page i shows dayIncomes[size-1-i]. With entries d0,
	 * d1 and d2 the pages are d2, d1, d0, and the current page is set to index 2, which is d0.
	 */
	private void showDailyIncomeChart(List dayIncomes) {
		incomeChartLayout.setVisibility(View.VISIBLE);
		incomeChartView.setVisibility(View.VISIBLE);
		incomeChartView.setData(dayIncomes);
		List fragmentList = new ArrayList();
		for (int i = dayIncomes.size() - 1; i >= 0; i--) {
			FundValueDailyIncomeFragment dailyFragment = new FundValueDailyIncomeFragment();
			String date = (String) ((Map) dayIncomes.get(i)).get("date");
			// Each page fragment receives the entry's date through setFundCode.
			dailyFragment.setFundCode(date);
			fragmentList.add(dailyFragment);
		}

		FundValueDailyIncomeAdapter pagerAdapter = new FundValueDailyIncomeAdapter(getChildFragmentManager(),
				fragmentList);
		dailyIncomePager.setAdapter(pagerAdapter);
		dailyIncomePager.setCurrentItem(dayIncomes.size() - 1, false);
		// The title follows the workflag of entry 0, which is the page shown first. The chart is
		// then linked to the pager and this title.
		if ("0".equals(((Map) dayIncomes.get(0)).get("workflag")))
			dailyDetailTitle.setText("\u5F53\u65E5\u660E\u7EC6(\u8282\u5047\u65E5)");
		else
			dailyDetailTitle.setText("\u5F53\u65E5\u660E\u7EC6");
		incomeChartView.setViewPager(dailyIncomePager, dailyDetailTitle);
		showGuide();
	}

	/**
	 * Draws the pie from the parsed slices. Values that do not parse count as 0. If any slice
	 * label contains the specific text and has a positive value, the whole chart uses
	 * stockPieColors. A null or empty list only writes a log line.
	 */
	private void refreshPieChart(List pieItems) {
		if (!isAdded())
			return;
		if (pieItems != null && pieItems.size() != 0) {
			pieBackground.setVisibility(View.VISIBLE);
			pieLayout.setBackgroundColor(0xfffefdf3);
			int length = pieItems.size();
			float values[] = new float[length];
			String labels[] = new String[length];
			int colors[] = defaultPieColors;
			for (int i = 0; i < length; i++) {
				values[i] = parseFloatOrZero(((PercentItemBean) pieItems.get(i)).getValue());
				labels[i] = ((PercentItemBean) pieItems.get(i)).getLabel();
				if (labels[i] != null && labels[i].contains("\u80A1\u7968") && values[i] > 0.0F)
					colors = stockPieColors;
			}

			pieChart.setData(totalValue, "\u603B\u8D44\u4EA7", values, labels, colors);
		} else {
			AppConfig.log("FundValueDetailFragment", "refreshUI pieCharLsit is null");
		}
	}

	/**
	 * The three summary figures are always refreshed, even when the groups are null. A new adapter
	 * is built over the same collections on each call. The saved scroll position is restored only
	 * if it falls inside the new list's item count.
	 */
	private void showHistoryProfit(List yearHistory, Map monthHistory) {
		totalAmountView.setText(StringUtils.isEmpty(totalAmount) ? "0.00" : totalAmount);
		showProfitText(totalIncome, totalIncomeView);
		showProfitText(moneyIncome, moneyIncomeView);
		if (yearHistory == null)
			return;
		if (monthHistory == null)
			return;
		historyProfitList.setVisibility(View.VISIBLE);
		historyEmptyView.setVisibility(View.GONE);
		ProfitHistoryAdapter adapter = new ProfitHistoryAdapter(getActivity(), yearHistory, monthHistory);
		historyProfitList.setAdapter(adapter);
		if (historyScrollPosition < historyProfitList.getListView().getCount())
			historyProfitList.getListView().setSelection(historyScrollPosition);
	}

	private void saveHistoryScrollPosition(int position) {
		this.historyScrollPosition = position;
	}

	/**
	 * Each of these three helpers posts a task from the unnamed package, so the view changes
	 * happen on mainHandler and not in the network callback.
	 */
	private void showEmptyHoldings() {
		mainHandler.post(new EmptyHoldingsTask(this));
	}

	private void showEmptyHistory() {
		mainHandler.post(new EmptyHistoryTask(this));
	}

	private void hideHistory() {
		mainHandler.post(new HideHistoryTask(this));
	}

	/**
	 * The argument "type" equal to "daily_income" opens the daily income tab, and any other value
	 * or no arguments opens holdings. Checking the button fires the group listener that bindViews
	 * set, and that loads the tab.
	 */
	private void selectDefaultTab(Bundle extras) {
		if (extras != null) {
			String type = extras.getString("type");
			if (type != null && "daily_income".equals(type)) {
				dailyIncomeTab.setChecked(true);
				return;
			}
		}
		holdingTab.setChecked(true);
	}

	/**
	 * Parses the holdings response. Element 0 of listData is the summary, which sets totalValue
	 * and pieItems as side effects. Elements 1, 2 and 3 are fund groups stored under "hbx", "pt"
	 * and "lcb", and an empty group is left out of the map. If any of the four elements is
	 * missing, the result is null, but fields set earlier keep their new values.
	 */
	private Map parseHistoryResponse(String jsonString) {
		Map fundMap;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String message = jsonObject.optString("message");
			String code = jsonObject.optString("code");
			if (!code.equals(ResponseCodes.SUCCESS)) {
				if (message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault())))
					message = "\u8BF7\u6C42\u6570\u636E\u5F02\u5E38\uFF0C\u8BF7\u91CD\u8BD5\uFF01";
				showToast(message, false);
			}
			JSONArray ovCursorArray = jsonObject.getJSONArray("listData");
			if (ovCursorArray == null) {
				AppConfig.log("FundValueDetail", "parseData listData is null");
				return null;
			}
			JSONObject ovCursorObject = ovCursorArray.getJSONObject(0);
			totalValue = ovCursorObject.optString("totalCurrentValue");
			pieItems = parsePieItems(ovCursorObject);
			fundMap = new HashMap();
			int fundCount = 0;
			JSONArray hbxArray = ovCursorArray.getJSONArray(1);
			if (hbxArray != null) {
				fundCount = hbxArray.length();
				if (fundCount > 0)
					fundMap.put("hbx", parseFundBeans(fundCount, hbxArray));
			}
			JSONArray ptArray = ovCursorArray.getJSONArray(2);
			if (ptArray != null) {
				fundCount = ptArray.length();
				if (fundCount > 0)
					fundMap.put("pt", parseFundBeans(fundCount, ptArray));
			}
			JSONArray lccArray = ovCursorArray.getJSONArray(3);
			if (lccArray != null) {
				fundCount = lccArray.length();
				if (fundCount > 0)
					fundMap.put("lcb", parseFundBeans(fundCount, lccArray));
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return fundMap;
	}

	/**
	 * Redraws one holdings section. Old rows are removed before one row per bean is added. The
	 * section total uses the same value choice by fund type as createFundRow. A null or empty list
	 * hides the whole section. The isAdded and activity checks are there because posted tasks can
	 * run after the fragment has been detached.
	 */
	private void fillFundRows(LinearLayout layout, LinearLayout container, TextView textView, List fundBeans) {
		if (!isAdded())
			return;
		if (getActivity() == null)
			return;
		if (fundBeans != null && fundBeans.size() > 0) {
			layout.setVisibility(View.VISIBLE);
			double totalAmount = 0.0D;
			if (container.getChildCount() > 0)
				container.removeAllViews();
			for (int i = 0; i < fundBeans.size(); i++) {
				View rowView = createFundRow((FundValueBean) fundBeans.get(i));
				container.addView(rowView);
				double amount;
				if ("0".equals(((FundValueBean) fundBeans.get(i)).getFundType()))
					amount = NumberUtils.toDouble(((FundValueBean) fundBeans.get(i)).getMoneyFundValue());
				else
					amount = NumberUtils.toDouble(((FundValueBean) fundBeans.get(i)).getCurrentValue());
				totalAmount += amount;
			}

			textView.setText((new StringBuilder()).append("\uFFE5").append(NumberUtils.format(totalAmount)).toString());
		} else {
			layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Empties both groups in place and installs a fresh adapter over them. Any earlier adapter
	 * holds the same collections, so it must not be left in use after they change.
	 */
	private void clearHistory() {
		if (historyYears != null) {
			historyYears.clear();
			historyByYear.clear();
			if (historyProfitList != null) {
				historyProfitList.setRest(true);
				ProfitHistoryAdapter adapter = new ProfitHistoryAdapter(getActivity(), historyYears, historyByYear);
				historyProfitList.setAdapter(adapter);
			}
		}
	}

	/**
	 * Marks a load as in progress and shows the list's refresh state before sending. The user id
	 * is appended to the path, and AppConfig.debug chooses the debug host. The offset comes from
	 * pageOffset(rowIndex) and the page size is fixed at 20.
	 */
	private void requestHistoryPage(int rowIndex) {
		loadingMore = true;
		historyProfitList.setRefreshing();
		String url = "/rs/incomequery/querysharehistory/";
		RequestParams request = new RequestParams();
		String userId = AppUtils.getUserId(getActivity());
		url = (new StringBuilder()).append(url).append(userId).toString();
		if (AppConfig.debug)
			url = (new StringBuilder()).append("https://trade.broker.example:8443").append(url).toString();
		else
			url = (new StringBuilder()).append("https://trade.broker.example").append(url).toString();
		request.url = url;
		request.method = 0;
		request.requestCode = 100;
		HashMap<String, String> params = new HashMap<String, String>();
		String offset = pageOffset(rowIndex);
		params.put("offer", offset);
		params.put("limit", "20");
		request.params = params;
		HttpClient.request(request, this, getActivity(), true);
	}

	/**
	 * Requests the holdings list with no parameters. It is sent by a pull-down on the outer scroll
	 * view.
	 */
	private void requestShareList() {
		String url = "/rs/incomequery/sharelist/";
		RequestParams request = new RequestParams();
		String userId = AppUtils.getUserId(getActivity());
		url = (new StringBuilder()).append(url).append(userId).toString();
		if (AppConfig.debug)
			url = (new StringBuilder()).append("https://trade.broker.example:8443").append(url).toString();
		else
			url = (new StringBuilder()).append("https://trade.broker.example").append(url).toString();
		request.url = url;
		request.method = 0;
		request.requestCode = 100;
		HttpClient.request(request, this, getActivity(), true);
	}

	/**
	 * The loading indicator started here is hidden in onRequestFinished, on success or on failure.
	 */
	private void requestDailyProfit() {
		showLoading();
		String url = "/rs/incomequery/querydailyprofit/";
		RequestParams request = new RequestParams();
		String userId = AppUtils.getUserId(getActivity());
		url = (new StringBuilder()).append(url).append(userId).toString();
		if (AppConfig.debug)
			url = (new StringBuilder()).append("https://trade.broker.example:8443").append(url).toString();
		else
			url = (new StringBuilder()).append("https://trade.broker.example").append(url).toString();
		request.url = url;
		request.method = 0;
		request.requestCode = 100;
		HttpClient.request(request, this, getActivity(), true);
	}

	/**
	 * Redraws holdings from the cached response if there is one. The global needRefresh flag then
	 * decides whether to start a refresh as well, with the scroll offset reset. With no cache, a
	 * refresh is started and the flag is cleared, since the new data answers it.
	 */
	private void refreshHoldings() {
		String temp = HttpClient.getShareListCache();
		if (temp == null || "".equals(temp)) {
			scrollView.setRefreshing();
			ResponseCodes.needRefresh = false;
		} else {
			handleHoldings(temp);
			if (ResponseCodes.needRefresh) {
				scrollY = 0;
				scrollView.setRefreshing();
				ResponseCodes.needRefresh = false;
			}
		}
	}

	/**
	 * Matches on path fragments. Any URL that is neither the holdings path nor the daily profit
	 * path, including the share history query, is handled as history.
	 */
	private void dispatchResponse(String jsonString, String url) {
		if (url.contains("/rs/incomequery/sharelist/"))
			handleHoldings(jsonString);
		else if (url.contains("/rs/incomequery/querydailyprofit/"))
			handleDailyIncome(jsonString);
		else
			handleShareHistory(jsonString);
	}

	/**
	 * The raw response is cached before parsing, so even a response that cannot be parsed replaces
	 * the cache. A zero total value shows one of two empty states, chosen by tradeReqCount.
	 * Otherwise the pie items and fund groups go to HistoryProfitTask on the main thread.
	 */
	private void handleHoldings(String jsonString) {
		HttpClient.saveShareListCache(jsonString);
		Map fundMap = parseHistoryResponse(jsonString);
		if (!isAdded())
			return;
		if (fundMap == null) {
			return;
		} else {
			float totalFund = NumberUtils.toFloat(totalValue);
			if (totalFund == 0.0F) {
				if (tradeReqCount == 0)
					showEmptyHoldings();
				else
					showEmptyHistory();
				return;
			} else {
				mainHandler.post(new HistoryProfitTask(this, pieItems, fundMap));
				return;
			}
		}
	}

	/**
	 * The list is kept for reuse by showDailyIncomeTab only when it is non-empty. A null or empty
	 * result changes nothing on screen.
	 */
	private void handleDailyIncome(String jsonString) {
		List dayIncomes = parseDailyIncome(jsonString);
		if (isAdded()) {
			if (dayIncomes == null || dayIncomes.size() <= 0) {
				return;
			} else {
				dailyIncomeList = dayIncomes;
				mainHandler.post(new DailyIncomeTask(this, dayIncomes));
				return;
			}
		}
	}

	/**
	 * An empty page hides the history. Otherwise the new page is added to the existing year
	 * groups, so pages pile up until clearHistory runs. HistoryPageTask is run directly inside the
	 * posted runnable, so it sees the groups right after they change.
	 */
	private void handleShareHistory(String jsonString) {
		final List historyList = parseShareHistory(jsonString);
		if (!isAdded())
			return;
		if (historyList == null || historyList.size() <= 0) {
			hideHistory();
		} else {
			shareHistoryList = historyList;
			// The groups back the history adapter, so they grow on the main thread only.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					groupHistoryByYear(historyList);
					new HistoryPageTask(FundValueDetailFragment.this, historyYears, historyByYear).run();
				}
			});
		}
	}

	/**
	 * Adds each bean to the list for the year of its start date. New years are appended in the
	 * order they are first met. For example, beans from years A, B, A give historyYears [A, B],
	 * and A's list holds two beans.
	 */
	private void groupHistoryByYear(List shareHistory) {
		if (shareHistory != null && shareHistory.size() > 0) {
			for (Iterator iterator = shareHistory.iterator(); iterator.hasNext();) {
				ShareHisIncomeBean historyBean = (ShareHisIncomeBean) iterator.next();
				String year = formatYear(historyBean.getStartDate());
				if (!historyYears.contains(year)) {
					historyYears.add(year);
					historyByYear.put(year, new ArrayList());
				}
				if (historyYears.contains(year))
					((List) historyByYear.get(year)).add(historyBean);
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Saves the inner scroll offset so the holdings view can be put back at the same position, and
	 * sets the page id before super.onPause runs.
	 */
	@Override
	public void onPause() {
		setPageId("2055");
		super.onPause();
		scrollY = scrollView.getRefreshableView().getScrollY();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Tracks only the history list's first visible row, because the history list is the only view
	 * that registers this listener.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	/**
	 * Shows the income guide only once per install. The preference flag is written right after the
	 * dialog is shown, so it will not appear again even if closed at once. requestWindowFeature(1)
	 * is Window.FEATURE_NO_TITLE.
	 */
	private void showGuide() {
		if (getActivity() == null)
			return;
		if (PreferenceHelper.getBoolean(getActivity(), "sp_hexin_new", "fundvalue_income_guide"))
			return;
		guideDialog = new Dialog(getActivity(), 2131492873);
		guideDialog.requestWindowFeature(1);
		guideDialog.setCancelable(true);
		guideDialog.setCanceledOnTouchOutside(true);
		View guideView = LayoutInflater.from(getActivity()).inflate(2130903276, null);
		ImageView guideClose = (ImageView) guideView.findViewById(2131166403);
		guideClose.setOnClickListener(new GuideCloseListener(this));
		guideDialog.setContentView(guideView);
		guideDialog.show();
		PreferenceHelper.put(getActivity(), "fundvalue_income_guide", Boolean.valueOf(true), "sp_hexin_new");
	}

	/**
	 * Setting the field to null makes a second call do nothing.
	 */
	private void dismissGuide() {
		if (guideDialog != null) {
			guideDialog.dismiss();
			guideDialog = null;
		}
	}

	/**
	 * Runs for every request, success or failure. It stops both refresh indicators, clears
	 * loadingMore and hides the loading view. When called off the main thread, it posts the same
	 * work as RefreshCompleteTask, because views must be changed on the main thread.
	 */
	private void onRequestFinished() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			scrollView.onRefreshComplete();
			historyProfitList.onRefreshComplete();
			loadingMore = false;
			hideLoading();
		} else {
			mainHandler.post(new RefreshCompleteTask(this));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Page source 8 is set only when the host activity is not FundTradeActivity.
		if (!(getActivity() instanceof FundTradeActivity))
			AppUtils.setPageSource(Integer.valueOf(8));
		readTradeReqCount();
		// Registers with the shared network receiver. Both network callbacks in this class are
		// empty.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The back and tip icons are handled in onClick. bindViews comes last because it checks
		// the default tab, and that starts loading data.
		View view = inflater.inflate(2130903303, container, false);
		ImageView backView = (ImageView) view.findViewById(2131166202);
		ImageView tipView = (ImageView) view.findViewById(2131166206);
		backView.setOnClickListener(this);
		tipView.setOnClickListener(this);
		bindViews(view);
		return view;
	}

	/**
	 * Removes the fund rows from the three sections that hold them and closes the guide dialog if
	 * one is open.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (sectionOneLayout.getChildCount() > 0) {
			sectionOneLayout.removeAllViews();
			sectionOneLayout = null;
		}
		if (sectionThreeLayout.getChildCount() > 0) {
			sectionThreeLayout.removeAllViews();
			sectionThreeLayout = null;
		}
		if (sectionFiveLayout.getChildCount() > 0) {
			sectionFiveLayout.removeAllViews();
			sectionFiveLayout = null;
		}
		if (dailyIncomePager != null)
			dailyIncomePager.removeAllViews();
		dismissGuide();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case 2131166206:
			MobclickAgent.onEvent(getActivity(), "fundvalue_detail_tip_onclick");
			showTipPage();
			break;

		case 2131166202:
			// With nothing on the back stack, the host activity is closed. Otherwise only the top
			// fragment is popped.
			if (getFragmentManager().getBackStackEntryCount() < 1)
				getActivity().finish();
			else
				getFragmentManager().popBackStack();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		selectTab(id);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The scroll offset is reset so the redrawn holdings start at the top. The isAdded check
		// avoids using the activity after the fragment has been detached.
		if (isAdded()) {
			scrollY = 0;
			requestShareList();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase pulltorefreshbase) {
	}

	@Override
	public void onNetworkConnected() {
	}

	@Override
	public void onNetWorkDisConnedted() {
	}

	@Override
	public void onRequestSucceeded(byte[] responseBody, String url) {
		// Refresh indicators are stopped before anything else, so they also stop when the body is
		// null.
		onRequestFinished();
		if (responseBody == null)
			return;
		try {
			// UTF-8 is a charset every Java platform must support, so the catch is not expected to
			// run.
			String temp = new String(responseBody, "utf-8");
			dispatchResponse(temp, url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestFailed(Object extra, String url) {
		// Every failed request shows the same generic toast. Only a failed daily profit request
		// also posts DailyProfitErrorTask.
		onRequestFinished();
		if (!isAdded())
			return;
		showToast(getString(2131361804), false);
		if (url.contains("/rs/incomequery/querydailyprofit/"))
			mainHandler.post(new DailyProfitErrorTask(this));
	}

}
