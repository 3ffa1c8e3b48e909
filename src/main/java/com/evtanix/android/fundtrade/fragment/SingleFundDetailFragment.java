/*
 * Shows one fund passed in as a FundValueBean argument. The header holds its name, code, bank
 * tail, estimated income and balances. Below it, a radio group of up to three tabs sits over four
 * pull-to-refresh lists: due dates, daily income, dividends and trade flow. Switching tabs either
 * reuses a cached list or sends a request through RequestSender with this fragment as listener;
 * onData decodes the reply, dispatchResponse routes it by URL path to a parser, and the handle
 * methods merge the rows into the cached lists under a shared lock before posting adapter updates
 * to the handler. Only the list that is visible accepts a reply. One isLoading flag gates pull and
 * reconnect reloads for all four lists. Buttons and the more-actions popup open buy, recharge,
 * redemption, conversion, dividend and trade-detail screens, mostly by replacing the content
 * container and adding to the back stack.
 */
package com.evtanix.android.fundtrade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.DailyIncomeBean;
import com.evtanix.android.fundtrade.obj.FundValueBean;
import com.evtanix.android.fundtrade.obj.LcbRedemptionBean;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.obj.SingleFundDetailDividendBean;
import com.evtanix.android.fundtrade.obj.SingleFundDetailTradeDetailBean;
import com.evtanix.android.fundtrade.view.SingleFundDetailListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResponseListener;
import unnamed.RequestSender;
import unnamed.UserInfoUtil;
import unnamed.NumberFormatUtil;
import unnamed.ResourceIds;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * 基金详情页面
 */
public class SingleFundDetailFragment extends BaseFragment implements ResponseListener,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,
		ConnectionChangeReceiver.NetWorkConnectListener {

	// 页面标题
	private TextView fundNameView = null;

	// 基金编号
	private TextView fundCodeView = null;

	// 估算收益
	private TextView estimateValueView = null;

	// 收益率
	private TextView estimateRatioView = null;

	// 更多
	private TextView moreActionsText = null;

	// 收益提示信息
	private TextView fundChargeView = null;

	// 当前市值
	private TextView currentValueView = null;

	// 可用份额
	private TextView usableVolView = null;

	// 当前市值/当前余额
	private TextView currentValueLabel = null;

	// 可用份额/可用余额
	private TextView usableVolLabel = null;

	// 银行
	private TextView bankView = null;

	// 更多操作面板
	private PopupWindow moreActionsPopup = null;

	// 累计总收益
	private TextView fundProfitView = null;

	// 累计总收益帮助图标
	private ImageView fundProfitHelpView = null;

	// 累计总收益view
	private LinearLayout fundProfitContainer = null;

	// 切换按钮
	private RadioGroup tabRadioGroup = null;

	// 第一个切换按钮
	private RadioButton tab1Button = null;

	// 第二个切换按钮
	private RadioButton tab2Button = null;

	// 交易明细
	private RadioButton tab3Button = null;

	// 无数据时的提示view
	private LinearLayout noDataLayout = null;

	// 列表栏
	private LinearLayout listBarLayout = null;

	// 基金到期日的列表
	private SingleFundDetailListView dueDateListView = null;

	// 每日收益的列表
	private SingleFundDetailListView dailyIncomeListView = null;

	// 基金交易记录的列表
	private SingleFundDetailListView tradeDetailListView = null;

	// 基金分红的列表
	private SingleFundDetailListView dividendListView = null;

	// 列表栏文本1
	private TextView listBarText1 = null;

	// 列表栏文本2
	private TextView listBarText2 = null;

	// 列表栏文本3
	private TextView listBarText3 = null;

	// 更多操作按钮
	private LinearLayout moreActionsLayout = null;

	// 基金详情
	private FundValueBean fundValue = null;

	// 基金类型
	private String fundType = null;

	// 基金分组
	private String fundGroup = null;

	// 基金到期日列表
	private List<LcbRedemptionBean> lcbRedemptionList = null;

	// 每日收益列表
	private List<DailyIncomeBean> dailyIncomeList = null;

	// 基金分红列表
	private List<SingleFundDetailDividendBean> dividendList = null;

	// 交易明细列表
	private List<SingleFundDetailTradeDetailBean> tradeDetailList = null;

	// 买入按钮
	private LinearLayout buyButtonLayout = null;

	// 是否已添加footer
	private boolean isFooterAdded = false;

	// 是否正在加载
	private boolean isLoading = false;

	// 每日收益当前加载的页数
	private int dailyIncomePage = 1;

	// 基金分红当前加载的页数
	private int dividendPage = 1;

	// 交易记录当前加载的页数
	private int tradeDetailPage = 1;

	// 每日收益总页数
	private int dailyIncomeTotal = 1;

	// 基金分红总页数
	private int dividendTotal = 1;

	// 交易记录总页数
	private int tradeDetailTotal = 1;

	// 当前选择的tab索引值
	private int selectedTab = 0;

	/**
	 * Monitor for the synchronized blocks in the four handle*Response methods, so the check of
	 * which list view is visible and the merge into its cached list happen as one step. The
	 * zero-length array is used only for its identity and is never read or written.
	 */
	private byte[] lock = new byte[0];

	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that
	 * constructs the fragment. showListAsync, showDueDateListAsync, showNoData, onError and
	 * finishRefresh use it to reach views from response callbacks.
	 */
	private Handler handler = new Handler();

	// 进入页面时传入的流程标识
	private String process = null;

	/**
	 * Reads the fund and the optional process flag before any view exists, because onCreateView,
	 * the tab handlers and every request builder read fundValue, fundType and fundGroup. When
	 * fundValue is absent those stay null, every load method returns without sending, and
	 * updateFundInfo leaves the header as inflated.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentActivity activity = getActivity();
		// A host other than FundTradeActivity is passed to UserInfoUtil.notifyActivity; setup
		// continues the same way in both cases.
		if (!(getActivity() instanceof FundTradeActivity)) {
			UserInfoUtil.notifyActivity(Integer.valueOf(8), activity);
		}
		// With no arguments, or no "process" key, process stays null, and the screen openers then
		// fall back to their own default flags.
		Bundle arguments = getArguments();
		if (arguments != null) {
			fundValue = arguments.getParcelable("FundValueBean");
			process = arguments.getString("process");
		}
		if (fundValue != null) {
			fundType = fundValue.getFundType();
			fundGroup = fundValue.getFundGroup();
		}
		// Lets onNetworkConnected reload an empty visible list. onDestroy removes the same
		// listener from the same getInstance() receiver, so registration and removal stay paired
		// over the fragment's life.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	/**
	 * Order matters: bindViews must run first, because updateFundInfo, updateTabLabels and the tab
	 * handlers write to the fields it fills. bindViews also re-checks the saved tab. When that
	 * changes the checked button, onCheckedChanged runs the tab's show method, so its first list
	 * request can leave before the tab labels are set.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResourceIds.Layout2.ft_single_fund_detail_layout, container, false);
		ImageView back = (ImageView) view.findViewById(ResourceIds.Id.left_btn);
		Button personalFundButton = (Button) view.findViewById(ResourceIds.Id.ft_goto_personal_fund_btn);
		moreActionsLayout = (LinearLayout) view.findViewById(ResourceIds.Id.ft_more_actions_btn);
		LinearLayout addButton = (LinearLayout) view.findViewById(ResourceIds.Id.ft_add_btn);
		LinearLayout redemptionButton = (LinearLayout) view.findViewById(ResourceIds.Id.ft_redemption_btn);

		// All five buttons share onClick, which dispatches on the view id.
		back.setOnClickListener(this);
		personalFundButton.setOnClickListener(this);
		moreActionsLayout.setOnClickListener(this);
		addButton.setOnClickListener(this);
		redemptionButton.setOnClickListener(this);

		bindViews(view);
		updateFundInfo();
		updateTabLabels();
		// Sent once per view creation, apart from the tabs. Its reply goes to updateProfitDisplay,
		// and it neither sets isLoading nor shows a spinner.
		loadTotalRedemption();

		return view;
	}

	/**
	 * Fills the header from fundValue. Both branches show income as total income minus fund
	 * charge: a total of "12.50" and a charge of "0.50" give 12.0, which NumberFormatUtil formats
	 * and setIncomeText colors. Fund type "0" labels the amounts as balance and available and
	 * mentions unpaid income. Other types use market value and share labels and mention the
	 * charge. Empty amounts display as "0.00".
	 */
	private void updateFundInfo() {
		if (fundValue != null) {
			updateProfitRate();
			fundNameView.setText(fundValue.getFundName());
			fundCodeView.setText(fundValue.getFundCode());

			// 银行
			String bankName = fundValue.getBankName();
			String bankAccount = fundValue.getBankAccount();
			// Only a short tail of the account reaches the screen. An account of four characters
			// or fewer adds nothing, so only the bank name shows.
			bankAccount = getAccountTail(bankAccount);
			String bankNameText = bankName + bankAccount;
			bankView.setText(bankNameText);

			// 理财宝
			if ("0".equals(fundType)) {
				// The charge is taken off before display, so the estimate shown here is net of the
				// fund charge for both fund kinds.
				String totalFundIncome = fundValue.getTotalFundIncome();
				totalFundIncome = subtractValues(totalFundIncome, fundValue.getFundCharge());
				setIncomeText(totalFundIncome, estimateValueView);//估算收益

				String unpayIncome = fundValue.getUnpayIncome();//未付收益
				// An empty unpaid income still produces the hint line, reading 0.00.
				if (StringUtils.isEmpty(unpayIncome)) {
					unpayIncome = "0.00";
				}
				fundChargeView.setText("估算收益，含未付收益" + unpayIncome + "元");//提示信息

				//当前市值/当前余额
				currentValueLabel.setText("余额");
				usableVolLabel.setText("可用");

				String currentValueText = fundValue.getCurrentValueText();
				if (StringUtils.isEmpty(currentValueText)) {
					currentValueText = "0.00";
				}
				currentValueView.setText(currentValueText);

				String availableVol = fundValue.getAvailableVol();
				if (StringUtils.isEmpty(availableVol)) {
					availableVol = "0.00";
				}
				usableVolView.setText(availableVol);
			} else {
				String totalFundIncome = fundValue.getTotalFundIncome();
				totalFundIncome = subtractValues(totalFundIncome, fundValue.getFundCharge());
				setIncomeText(totalFundIncome, estimateValueView);// 估算收益
				// For non-"0" fund types the two amount labels switch to market value and shares,
				// and the hint below mentions the fund charge instead of unpaid income.
				currentValueLabel.setText("市值");
				usableVolLabel.setText("份额");
				String fundChargeValue = fundValue.getFundCharge();//手续费
				if (StringUtils.isEmpty(fundChargeValue)) {
					fundChargeValue = "0.00";
				}
				fundChargeView.setText("估算盈亏，含手续费" + fundChargeValue + "元");//提示信息

				String currentValueText = fundValue.getCurrentValueText();
				if (StringUtils.isEmpty(currentValueText)) {
					currentValueText = "0.00";
				}
				currentValueView.setText(currentValueText);

				String availableVol = fundValue.getAvailableVol();
				if (StringUtils.isEmpty(availableVol)) {
					availableVol = "0.00";
				}
				usableVolView.setText(availableVol);
			}
		}
	}

	/**
	 * Called first from updateFundInfo. When the rate is empty, or formatRate returns empty text,
	 * the view keeps whatever text it already had. A formatted "3.25" is shown as "(3.25%)".
	 */
	private void updateProfitRate() {
		if (fundValue.getProfitrate() != null && !TextUtils.isEmpty(fundValue.getProfitrate())) {
			String proText = StringUtils.formatRate(fundValue.getProfitrate(), estimateRatioView, getActivity());
			if (!TextUtils.isEmpty(proText)) {
				proText = "(" + proText + "%)";
				estimateRatioView.setText(proText);
			}
		}
	}

	private String subtractValues(String totalIncome, String charge) {
		double incomeValue = NumberFormatUtil.toDouble(totalIncome);
		double chargeValue = NumberFormatUtil.toDouble(charge);
		double result = incomeValue - chargeValue;
		return NumberFormatUtil.formatDouble(result);
	}

	/**
	 * 获取收益并设置到视图
	 * @param totalFundIncome
	 * @param valueView
	 */
	private void setIncomeText(String totalFundIncome, TextView valueView) {
		// Empty text shows "--" in black. A leading minus keeps the text and turns green. Anything
		// else, including "0.00", turns red and gets a "+" prefix, so zero income reads "+0.00".
		if (totalFundIncome == null || totalFundIncome.length() <= 0) {
			valueView.setText("--");
			valueView.setTextColor(getResources().getColor(ResourceIds.ColorRes.black));
		} else if (totalFundIncome.startsWith("-")) {
			valueView.setTextColor(getResources().getColor(
					ResourceIds.ColorRes.text_green));
			valueView.setText(totalFundIncome);
		} else {
			valueView.setTextColor(getResources().getColor(
					ResourceIds.ColorRes.text_red));
			valueView.setText("+" + totalFundIncome);
		}
	}

	/**
	 * Returns "(尾号" plus the last four characters plus ")" for accounts longer than four
	 * characters; "ABCDEFG1234" gives "(尾号1234)". Null, empty, or four characters or fewer return
	 * an empty string.
	 */
	private String getAccountTail(String bankAccount) {
		if (bankAccount == null || "".equals(bankAccount)) {
			return "";
		}
		int len = bankAccount.length();
		if (len > 4) {
			bankAccount = bankAccount.substring(len - 4, len);
			bankAccount = "尾号" + bankAccount;
			bankAccount = "(" + bankAccount + ")";
		} else {
			bankAccount = "";
		}
		return bankAccount;
	}

	/**
	 * Caches every view the fragment later touches and wires the listeners. Every other handler
	 * dereferences these fields, so nothing that reads them may run before this method on a new
	 * view.
	 */
	private void bindViews(View view) {
		// 标题-----------------------------start
		fundNameView = (TextView) view.findViewById(ResourceIds.Id.ft_title_fund_name);
		fundCodeView = (TextView) view.findViewById(ResourceIds.Id.ft_title_fund_code);
		// 标题-----------------------------end

		// 切换按钮的容器layout-----------------------------start
		tabRadioGroup = (RadioGroup) view.findViewById(ResourceIds.Id.ft_single_fund_detail_radio_group);
		tab1Button = (RadioButton) view.findViewById(ResourceIds.Id.ft_single_fund_detail_radio_group_btn1);
		tab2Button = (RadioButton) view.findViewById(ResourceIds.Id.ft_single_fund_detail_radio_group_btn2);
		tab3Button = (RadioButton) view.findViewById(ResourceIds.Id.ft_single_fund_detail_radio_group_btn3);
		// 切换按钮的容器layout-----------------------------end

		listBarLayout = (LinearLayout) view.findViewById(ResourceIds.Id.ft_single_fund_detail_lsit_bar);
		noDataLayout = (LinearLayout) view.findViewById(ResourceIds.Id.ft_single_fund_detail_no_data);

		// 列表View-初始化-----------------------------start
		dueDateListView = (SingleFundDetailListView) view
				.findViewById(ResourceIds.Id.ft_single_fund_detail_due_date_lsit);
		dailyIncomeListView = (SingleFundDetailListView) view
				.findViewById(ResourceIds.Id.ft_single_fund_detail_daily_income_lsit);
		tradeDetailListView = (SingleFundDetailListView) view
				.findViewById(ResourceIds.Id.ft_single_fund_detail_trade_detail_lsit);
		dividendListView = (SingleFundDetailListView) view
				.findViewById(ResourceIds.Id.ft_single_fund_detail_dividend_lsit);
		// 列表View-初始化-----------------------------end

		listBarText1 = (TextView) view.findViewById(ResourceIds.Id.ft_single_fund_detail_lsit_bar_text1);
		listBarText2 = (TextView) view.findViewById(ResourceIds.Id.ft_single_fund_detail_lsit_bar_text2);
		listBarText3 = (TextView) view.findViewById(ResourceIds.Id.ft_single_fund_detail_lsit_bar_text3);

		// 基金市值-----------------------------start
		estimateValueView = (TextView) view.findViewById(ResourceIds.Id.ft_single_fund_detail_estimate_value);
		estimateRatioView = (TextView) view.findViewById(ResourceIds.Id.ft_single_fund_detail_estimate_ratio_value);
		buyButtonLayout = (LinearLayout) view.findViewById(ResourceIds.Id.ft_buy_btn);
		fundChargeView = (TextView) view.findViewById(ResourceIds.Id.ft_single_fund_detail_fundcharge_value);
		currentValueView = (TextView) view.findViewById(ResourceIds.Id.ft_single_fund_detail_current_value);
		usableVolView = (TextView) view.findViewById(ResourceIds.Id.ft_single_fund_detail_usablevol_value);
		currentValueLabel = (TextView) view
				.findViewById(ResourceIds.Id.ft_single_fund_detail_current_value_str_text);
		usableVolLabel = (TextView) view.findViewById(ResourceIds.Id.ft_single_fund_detail_usablevol_str_text);
		// 累计总收益
		fundProfitView = (TextView) view.findViewById(ResourceIds.Id.fund_profit);
		fundProfitContainer = (LinearLayout) view.findViewById(ResourceIds.Id.fund_profit_container);
		fundProfitHelpView = (ImageView) view.findViewById(ResourceIds.Id.fund_profit_help);
		// 基金市值-----------------------------end

		// 银行-----------------------------start
		bankView = (TextView) view.findViewById(ResourceIds.Id.ft_single_fund_detail_banck);
		// 银行-----------------------------end

		tabRadioGroup.setOnCheckedChangeListener(this);
		moreActionsText = (TextView) view.findViewById(ResourceIds.Id.ft_more_actions_btn_tv);

		// Runs after the checked-change listener is attached, so re-checking the remembered tab
		// reaches onCheckedChanged. A view rebuilt after returning from the back stack therefore
		// shows and loads the same tab again.
		selectTab(selectedTab);
		// All four lists report pulls to this fragment. onPullDownToRefresh and onPullUpToRefresh
		// pick the target by which list is visible, not by the refreshView argument.
		dueDateListView.setOnRefreshListener(this);
		dailyIncomeListView.setOnRefreshListener(this);
		tradeDetailListView.setOnRefreshListener(this);
		dividendListView.setOnRefreshListener(this);

		buyButtonLayout.setOnClickListener(this);
		fundProfitHelpView.setOnClickListener(this);
		// 到期日列表只支持下拉刷新
		dueDateListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Reset because this is a new list view with no footer yet. A footer runnable that
		// selectTab may have just posted runs later on the handler, so it still sees false and
		// adds the footer to this view.
		isFooterAdded = false;

		// stockflag为1时显示买入按钮并隐藏更多操作，否则隐藏买入按钮并显示更多操作
		if (fundValue != null && "1".equals(fundValue.getStockflag())) {
			buyButtonLayout.setVisibility(View.VISIBLE);
			moreActionsText.setText(getString(ResourceIds.Str.more));
			moreActionsLayout.setVisibility(View.GONE);
		} else {
			buyButtonLayout.setVisibility(View.GONE);
			moreActionsText.setText(getString(ResourceIds.Str.ft_single_fund_detail_more_actions));
			moreActionsLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts BrowserActivity from the host activity. The "title" extra carries the help title
	 * string and the "html" extra carries a fixed page address.
	 */
	private void openProfitHelp() {
		String title = getString(ResourceIds.Str.fund_profit_help);
		Intent intent = new Intent(getActivity(), BrowserActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("html", "http://help.example/public/help/fh.html");
		getActivity().startActivity(intent);
	}

	/**
	 * Maps 0, 1 and 2 to the three buttons; any other index falls back to the first. Checking a
	 * button triggers onCheckedChanged, which writes the index back into selectedTab.
	 */
	private void selectTab(int selectedTab2) {
		if (selectedTab2 == 0) {
			tab1Button.setChecked(true);
		} else if (selectedTab2 == 1) {
			tab2Button.setChecked(true);
		} else if (selectedTab2 == 2) {
			tab3Button.setChecked(true);
		} else {
			tab1Button.setChecked(true);
		}
	}

	/**
	 * fundGroup "1" takes precedence over fundType "0" when choosing labels. Only the second
	 * button is ever hidden, and the third keeps its layout label in every case. showNoData builds
	 * its message from the checked button's text, so these labels also decide that message.
	 */
	private void updateTabLabels() {
		if ("1".equals(fundGroup)) {
			// 定期开放
			tab2Button.setVisibility(View.VISIBLE);
			tab1Button.setText(getString(ResourceIds.Str.ft_single_fund_detail_due_date));
			tab2Button.setText(getString(ResourceIds.Str.ft_syb_daylyincome_detail));
		} else if ("0".equals(fundType)) {
			// 理财宝
			tab2Button.setVisibility(View.VISIBLE);
			tab1Button.setText(getString(ResourceIds.Str.ft_syb_daylyincome_detail));
			tab2Button.setText(getString(ResourceIds.Str.ft_single_fund_detail_revenue_settlements));
		} else {
			// 非理财宝或定期开放
			tab2Button.setVisibility(View.GONE);
			tab1Button.setText(getString(ResourceIds.Str.ft_single_fund_detail_daily_income));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 分红记录列表
	 * 	/rs/incomequery/querysinglefundbonusrecord/:userid
	 * @param pageNo
	 */
	private void loadDividendPage(int pageNo) {
		// A null fundValue sends nothing and leaves isLoading untouched.
		if (fundValue != null) {
			// Cleared only in onData or onError. Until then, pull gestures and reconnect reloads
			// on every list are ignored.
			isLoading = true;
			dividendListView.setRefreshing();
			RequestParams params = new RequestParams();
			String userId = UserInfoUtil.getUserId(getActivity());
			// The user id is part of the path. dispatchResponse later matches the fixed part of
			// this path to route the reply.
			String url = StringUtils.buildUrl("/rs/incomequery/querysinglefundbonusrecord/" + userId);
			params.url = url;
			params.requestMethod = 0;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("fundCode", fundValue.getFundCode());
			map.put("transactionAccountId", fundValue.getTransActionAccountId());
			// Page numbers become a 1-based row offset with a page size of 20: page 1 sends offer
			// 1, page 2 sends 21, page 3 sends 41.
			String offer = "" + ((pageNo - 1) * 20 + 1);
			map.put("offer", offer);
			map.put("limit", 20 + "");
			params.params = map;
			RequestSender.send(params, this, getActivity(), true);
		}
	}

	/**
	 * 查询单个基金赎回的累计收益 	/rs/incomequery/totalred/:user
	 */
	private void loadTotalRedemption() {
		// Unlike the list loads, this sends no paging fields, no requestMethod and shows no
		// spinner, so it can run alongside a list request.
		if (fundValue != null) {
			RequestParams params = new RequestParams();
			String user = UserInfoUtil.getUserId(getActivity());
			String url = StringUtils.buildUrl("/rs/incomequery/totalred/" + user);
			params.url = url;
			HashMap<String, String> paramsmap2 = new HashMap<String, String>();
			paramsmap2.put("transactionAccountId", fundValue.getTransActionAccountId());
			paramsmap2.put("fundCode", fundValue.getFundCode());
			params.params = paramsmap2;
			RequestSender.send(params, this, getActivity(), true);
		}
	}

	/**
	 * 基金到期日
	 * 	/rs/trade/financial/redemption/order/:userId/init/:fundCode/:transActionAccountId
	 */
	private void loadRedemptionOrders() {
		// The fund code and transaction account id go into the path, not a parameter map, and
		// there is no paging. The due-date list always comes back whole, which is why its list
		// view allows only pull-down.
		if (fundValue != null) {
			isLoading = true;
			dueDateListView.setRefreshing();
			RequestParams params = new RequestParams();
			String user = UserInfoUtil.getUserId(getActivity());
			String url = StringUtils.buildUrl("/rs/trade/financial/redemption/order/" + user + "/init/"
					+ fundValue.getFundCode() + "/" + fundValue.getTransActionAccountId());
			params.url = url;
			params.requestMethod = 0;
			RequestSender.send(params, this, getActivity(), true);
		}
	}

	/**
	 * 每日收益
	 * 	/rs/incomequery/queryfundprofit/:userid
	 * @param pageNo
	 */
	private void loadDailyIncomePage(int pageNo) {
		if (fundValue != null) {
			// Same shared flag as the other list loads. A daily-income request in flight also
			// blocks pulls on the other lists.
			isLoading = true;
			// 显示正在加载样式
			dailyIncomeListView.setRefreshing();
			RequestParams params = new RequestParams();
			String user = UserInfoUtil.getUserId(getActivity());
			String url = StringUtils.buildUrl("/rs/incomequery/queryfundprofit/" + user);
			params.url = url;
			params.requestMethod = 0;
			HashMap<String, String> paramsmap2 = new HashMap<String, String>();
			paramsmap2.put("fundCode", fundValue.getFundCode());
			paramsmap2.put("transactionAccountId", fundValue.getTransActionAccountId());
			// limit offset pageNo
			String offer = "" + ((pageNo - 1) * 20 + 1);
			paramsmap2.put("offer", offer);
			paramsmap2.put("limit", 20 + "");
			params.params = paramsmap2;
			RequestSender.send(params, this, getActivity(), true);
		}
	}

	/**
	 * 交易明细
	 * 	/rs/incomequery/querytransactionflow/:userid
	 * @param pageNo
	 */
	private void loadTradeDetailPage(int pageNo) {
		if (fundValue != null) {
			isLoading = true;
			// 显示正在加载样式
			tradeDetailListView.setRefreshing();
			RequestParams params = new RequestParams();
			String user = UserInfoUtil.getUserId(getActivity());
			String url = StringUtils.buildUrl("/rs/incomequery/querytransactionflow/" + user);
			params.url = url;
			params.requestMethod = 0;
			HashMap<String, String> paramsmap2 = new HashMap<String, String>();
			paramsmap2.put("fundCode", fundValue.getFundCode());
			paramsmap2.put("transactionAccountId", fundValue.getTransActionAccountId());
			// limit offset pageNo
			String offer = "" + ((pageNo - 1) * 20 + 1);
			paramsmap2.put("offer", offer);
			paramsmap2.put("limit", 20 + "");
			params.params = paramsmap2;
			RequestSender.send(params, this, getActivity(), true);
		}
	}

	/**
	 * Stores the index first, so selectTab can restore it after the view is rebuilt. The first two
	 * buttons have no fixed lists. For fundGroup "1" the first shows due dates and the second
	 * daily income. Otherwise the first shows daily income and the second dividends.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == ResourceIds.Id.ft_single_fund_detail_radio_group_btn1) {
			selectedTab = 0;
			showDueDateTab();
		} else if (checkedId == ResourceIds.Id.ft_single_fund_detail_radio_group_btn2) {
			selectedTab = 1;
			showDividendTab();
		} else if (checkedId == ResourceIds.Id.ft_single_fund_detail_radio_group_btn3) {
			selectedTab = 2;
			showTradeDetailTab();
		}
	}

	/*
	 * 显示交易明细的Tab
	 */
	private void showTradeDetailTab() {
		// The trade tab has no column bar. The other three lists are hidden, so the visibility
		// checks in the handlers and pull callbacks now resolve to the trade list.
		listBarLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);

		dueDateListView.setVisibility(View.GONE);
		dailyIncomeListView.setVisibility(View.GONE);
		dividendListView.setVisibility(View.GONE);
		tradeDetailListView.setVisibility(View.VISIBLE);

		tab1Button.setTextColor(getResources().getColor(
				ResourceIds.ColorRes.ft_single_fund_detail_radiobtn_normal_color));
		tab2Button.setTextColor(getResources().getColor(
				ResourceIds.ColorRes.ft_single_fund_detail_radiobtn_normal_color));
		tab3Button.setTextColor(getResources().getColor(ResourceIds.ColorRes.melretor_white));

		postEventMethod("fundvalue_detail_trade_detail_onclick");

		// A non-empty cache is rebound without a request. An empty or null cache resets to page 1
		// and the default refresh mode before loading. Pulling down is the way to force a reload
		// of cached rows.
		if (tradeDetailList == null || tradeDetailList.size() == 0) {
			tradeDetailPage = 1;
			tradeDetailListView.setDefaultMode();
			loadTradeDetailPage(tradeDetailPage);
		} else {
			showTradeDetailList(tradeDetailList, "/rs/incomequery/querytransactionflow/");
		}
	}

	/**
	 * For funds outside fundGroup "1" the column bar ends hidden, although it is shown at the top.
	 * For fundGroup "1" the bar stays, and setListBarTitles fills it with daily-income columns
	 * chosen by fundType.
	 */
	private void showDividendTab() {
		listBarLayout.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);

		// 非定期开放
		if (!"1".equals(fundGroup)) {
			dueDateListView.setVisibility(View.GONE);
			dailyIncomeListView.setVisibility(View.GONE);
			dividendListView.setVisibility(View.VISIBLE);
			tradeDetailListView.setVisibility(View.GONE);
			listBarLayout.setVisibility(View.GONE);
			postEventMethod("fundvalue_detail_syjz_onclick");

			// Same reuse rule as the trade tab: only an empty or null cache resets dividendPage to
			// 1 and requests again.
			if (dividendList == null || dividendList.size() == 0) {
				dividendPage = 1;
				dividendListView.setDefaultMode();
				loadDividendPage(dividendPage);
			} else {
				showListAsync(dividendList, "/rs/incomequery/querysinglefundbonusrecord/",
						dividendListView);
			}
		} else {
			dueDateListView.setVisibility(View.GONE);
			dailyIncomeListView.setVisibility(View.VISIBLE);
			dividendListView.setVisibility(View.GONE);
			tradeDetailListView.setVisibility(View.GONE);

			postEventMethod("fundvalue_detail_dailyincome_onclick");

			if (dailyIncomeList == null || dailyIncomeList.size() == 0) {
				dailyIncomePage = 1;
				dailyIncomeListView.setDefaultMode();
				loadDailyIncomePage(dailyIncomePage);
			} else {
				showListAsync(dailyIncomeList, "/rs/incomequery/queryfundprofit/",
						dailyIncomeListView);
			}

			// Column titles depend on fundType alone. Type "0" gets income, balance and
			// income-value columns; any other type gets value, share and income-date columns.
			if ("0".equals(fundType)) {
				setListBarTitles(getString(ResourceIds.Str.ft_fundincome),
						getString(ResourceIds.Str.ft_single_fund_detail_daily_fund_balance),
						getString(ResourceIds.Str.ft_single_fund_detail_daily_income_value));
			} else {
				setListBarTitles(getString(ResourceIds.Str.ft_single_fund_detail_daily_value),
						getString(ResourceIds.Str.ft_single_fund_detail_daily_fund_share),
						getString(ResourceIds.Str.ft_single_fund_detail_daily_income_data));
			}
		}

		tab1Button.setTextColor(getResources().getColor(
				ResourceIds.ColorRes.ft_single_fund_detail_radiobtn_normal_color));
		tab2Button.setTextColor(getResources().getColor(ResourceIds.ColorRes.melretor_white));
		tab3Button.setTextColor(getResources().getColor(
				ResourceIds.ColorRes.ft_single_fund_detail_radiobtn_normal_color));
	}

	/**
	 * The non-"1" branch matches the fundGroup "1" branch of showDividendTab: same list, event
	 * name and column titles. Either button can therefore end on the daily-income list, depending
	 * on fund kind.
	 */
	private void showDueDateTab() {
		listBarLayout.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		// 如果是定期开放
		if ("1".equals(fundGroup)) {
			dueDateListView.setVisibility(View.VISIBLE);
			dailyIncomeListView.setVisibility(View.GONE);
			dividendListView.setVisibility(View.GONE);
			tradeDetailListView.setVisibility(View.GONE);

			setListBarTitles(getString(ResourceIds.Str.ft_single_fund_detail_fund_share),
					getString(ResourceIds.Str.ft_single_fund_detail_due_date),
					getString(ResourceIds.Str.ft_operation));

			postEventMethod("fundvalue_detail_due_date_onclick");

			// No page counter is reset, because the due-date request is unpaged.
			if (lcbRedemptionList == null || lcbRedemptionList.size() == 0) {
				loadRedemptionOrders();
			} else {
				// Rebinding through showDueDateListAsync also re-registers the row click listener,
				// and adds the footer when this list view has none.
				showDueDateListAsync(lcbRedemptionList, "/rs/trade/financial/redemption/");
			}
		} else {
			dueDateListView.setVisibility(View.GONE);
			dailyIncomeListView.setVisibility(View.VISIBLE);
			dividendListView.setVisibility(View.GONE);
			tradeDetailListView.setVisibility(View.GONE);

			postEventMethod("fundvalue_detail_dailyincome_onclick");

			// An empty daily-income cache restarts at page 1 with the default mode. A filled one
			// is rebound as is, keeping the page counter from the last reply.
			if (dailyIncomeList == null || dailyIncomeList.size() == 0) {
				dailyIncomePage = 1;
				dailyIncomeListView.setDefaultMode();
				loadDailyIncomePage(dailyIncomePage);
			} else {
				showListAsync(dailyIncomeList, "/rs/incomequery/queryfundprofit/",
						dailyIncomeListView);
			}

			if ("0".equals(fundType)) {
				setListBarTitles(getString(ResourceIds.Str.ft_fundincome),
						getString(ResourceIds.Str.ft_single_fund_detail_daily_fund_balance),
						getString(ResourceIds.Str.ft_single_fund_detail_daily_income_value));
			} else {
				setListBarTitles(getString(ResourceIds.Str.ft_single_fund_detail_daily_value),
						getString(ResourceIds.Str.ft_single_fund_detail_daily_fund_share),
						getString(ResourceIds.Str.ft_single_fund_detail_daily_income_data));
			}
		}

		tab1Button.setTextColor(getResources().getColor(ResourceIds.ColorRes.melretor_white));
		tab2Button.setTextColor(getResources().getColor(
				ResourceIds.ColorRes.ft_single_fund_detail_radiobtn_normal_color));
		tab3Button.setTextColor(getResources().getColor(
				ResourceIds.ColorRes.ft_single_fund_detail_radiobtn_normal_color));
	}

	/**
	 * Also forces the bar visible, so a caller that hid it earlier in the same method gets it
	 * back.
	 */
	private void setListBarTitles(String title1, String title2, String title3) {
		listBarLayout.setVisibility(View.VISIBLE);
		listBarText1.setText(title1);
		listBarText2.setText(title2);
		listBarText3.setText(title3);
	}

	/**
	 * Calls BaseFragment.onClick first, then dispatches on the view id. Buttons inside the
	 * more-actions popup have their own listeners in bindMoreActionButtons and never reach here.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == ResourceIds.Id.left_btn) {
			postEventMethod("fundvalue_zc_back_onclick");
			// Pops the top entry of this fragment's back stack rather than finishing the activity.
			FragmentManager fm = getFragmentManager();
			fm.popBackStack();
		} else if (id == ResourceIds.Id.ft_more_actions_btn) {
			postEventMethod("fundvalue_zc_more_onclick");
			showMoreActionsPopup(v);
		} else if (id == ResourceIds.Id.ft_add_btn) {
			postEventMethod("fundvalue_detail_add_onclick");
			// The add button decides by fundGroup "0" alone. The redemption branch below decides
			// by fundType first and fundGroup "1" second, so both fund kinds in group "1" go to
			// LcbRedemptionFragment.
			if ("0".equals(fundGroup)) {
				openSybRecharge(getActivity(), fundValue);
			} else {
				openBuyActivity(getActivity(), fundValue);
			}
		} else if (id == ResourceIds.Id.ft_redemption_btn) {
			// Redemption needs an available volume that parses above zero. Otherwise only the tip
			// toast appears, and no event is posted.
			if (!canRedeem()) {
				showNoAvailableTip();
			} else {
				postEventMethod("fundvalue_detail_redemption_onclick");
				if ("0".equals(fundType)) {  //理财宝
					if ("1".equals(fundGroup)) {  //定期开放型理财宝
						// From the button the list index is always 0. A due-date row click passes
						// its own index instead.
						openLcbRedemption(getActivity(), fundValue, 0);
					} else {
						openEnchashment(getActivity(), fundValue);
					}
				} else {
					if ("1".equals(fundGroup)) {  //定期开放型普通基金赎回
						openLcbRedemption(getActivity(), fundValue, 0);
					} else {  //普通基金赎回
						openRedemption(getActivity(), fundValue);
					}
				}
			}
		} else if (id == ResourceIds.Id.ft_goto_personal_fund_btn) {
			// Returns early when detached, because UserInfoUtil.openPersonalFund is handed
			// getActivity().
			if (!isAdded()) {
				return;
			}
			if (fundValue != null) {
				postEventMethod("fundvalue_detail_gj_onclick");
				String fundCode = fundValue.getFundCode();
				String fundName = fundValue.getFundName();
				UserInfoUtil.openPersonalFund(getActivity(), fundCode, fundName);
			}
		} else if (id == ResourceIds.Id.ft_buy_btn) {  //买
			postEventMethod("fundvalue_detail_syb_buyfund");
			openBuyFund();
		} else if (id == ResourceIds.Id.fund_profit_help) {
			openProfitHelp();
		}
	}

	/**
	 * Guards on the text shown in usableVolView, not on fundValue. An empty view, or exactly
	 * "0.00" (which updateFundInfo writes for an empty available volume), stops with a toast.
	 * Other text, such as "0", passes the check.
	 */
	private void openBuyFund() {
		String amountText = usableVolView.getText().toString();
		if (TextUtils.isEmpty(amountText) || amountText.equals("0.00")) {
			showToast(getResources().getString(ResourceIds.Str.ft_money_is_not_enough), false);
			return;
		}
		// fundValue is set here, since bindViews makes the buy button visible only when fundValue
		// is non-null and its stockflag is "1". The bank label is built exactly as in
		// updateFundInfo.
		String bankName = fundValue.getBankName();
		String bankAccount = fundValue.getBankAccount();
		bankAccount = getAccountTail(bankAccount);
		String bankNameText = bankName + bankAccount;
		String code = fundValue.getFundCode();
		String availableVol = fundValue.getAvailableVol();

		String name = fundValue.getFundName();
		String appendFundCode = "(" + code + ")";
		String fundName = name;
		fundName = fundName + appendFundCode;

		// The raw account is passed as "bankCode" alongside the label. The fund name gets its code
		// appended, so a name "Alpha" with code "000001" is sent as "Alpha(000001)".
		String bankCode = fundValue.getBankAccount();
		Bundle b = new Bundle();
		b.putString("bankName", bankNameText);
		b.putString("code", code);
		b.putString("name", name);
		b.putString("availableBalance", availableVol);
		b.putString("shouyibaoBuyFundName", fundName);
		b.putString("bankCode", bankCode);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ShouyibaoBuyFragment buyFragment = new ShouyibaoBuyFragment();
		buyFragment.setArguments(b);
		ft.replace(ResourceIds.Id.content, buyFragment);
		ft.addToBackStack("singleFundDetail_tradeDetail");
		ft.commit();
	}

	/**
	 * Parses the raw available volume with NumberFormatUtil.parseDouble, so zero or a negative
	 * amount denies. A null fundValue always denies. The redemption button and both popup entries
	 * share this check.
	 */
	private boolean canRedeem() {
		boolean canRedeem = false;
		if (fundValue != null) {
			double availableVol = NumberFormatUtil.parseDouble(fundValue.getAvailableVol());
			if (availableVol > 0) {
				canRedeem = true;
			}
		}
		return canRedeem;
	}

	/**
	 * isAdded is checked first because Fragment.getResources throws when the fragment is not
	 * attached.
	 */
	private void showNoAvailableTip() {
		if (!isAdded()) {
			return;
		}
		String tip = getResources().getString(ResourceIds.Str.ft_single_fund_detaill_no_available_tip);
		showToast(tip, false);
	}

	/**
	 * 理财宝充值
	 * @param activity
	 * @param bean
	 */
	private void openSybRecharge(FragmentActivity activity, FundValueBean bean) {
		// Replaces the content container and adds the transaction under "sybrechargefragment", so
		// back returns here. The process flag is fixed and ignores the one this page received.
		if (bean != null && activity != null) {
			Bundle bundle = new Bundle();
			bundle.putString("name", bean.getFundName());
			bundle.putString("code", bean.getFundCode());
			bundle.putString("process", "process_singleFundDetail_syb_recharge");
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			SybRechargeFragment rechargeFragment = new SybRechargeFragment();
			rechargeFragment.setArguments(bundle);
			ft.replace(ResourceIds.Id.content, rechargeFragment);
			ft.addToBackStack("sybrechargefragment");
			ft.commit();
		}
	}

	/**
	 * 增加按钮
	 * @param activity
	 * @param bean
	 */
	private void openBuyActivity(FragmentActivity activity, FundValueBean bean) {
		// Unlike the other openers, this starts a new FundTradeActivity with process "buy" and the
		// fund code, instead of replacing a fragment.
		if (bean != null && activity != null) {
			Intent intent = new Intent(activity, FundTradeActivity.class);
			intent.putExtra("process", "buy");
			intent.putExtra("code", bean.getFundCode());
			activity.startActivity(intent);
		}
	}

	/**
	 * 理财宝赎回页面
	 * @param activity
	 * @param bean
	 */
	private void openEnchashment(FragmentActivity activity, FundValueBean bean) {
		if (bean != null && activity != null) {
			Bundle bundle = new Bundle();
			bundle.putString("code", bean.getFundCode());
			bundle.putString("name", bean.getFundName());
			bundle.putString("transActionAccountId", bean.getTransActionAccountId());
			bundle.putString("unPayIncome", bean.getUnpayIncome());
			// A non-empty incoming process flag is forwarded, so the next screen continues the
			// flow this page was entered with. Otherwise a default flag for this screen is used.
			// Unpaid income travels as "unPayIncome".
			if (process != null && !"".equals(process)) {
				bundle.putString("process", process);
			} else {
				bundle.putString("process", "process_singleFundDetail_syb_enchashment");
			}
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction ft2 = fm.beginTransaction();
			SybEnchashmentSecondFragment fragment = new SybEnchashmentSecondFragment();
			fragment.setArguments(bundle);
			ft2.replace(ResourceIds.Id.content, fragment);
			ft2.addToBackStack("FundValueDetail");
			ft2.commit();
		}
	}

	/**
	 * 定期开放型基金 赎回时候的对应的到期日列表
	 * @param activity
	 * @param bean
	 * @param position
	 */
	private void openLcbRedemption(FragmentActivity activity, FundValueBean bean, int position) {
		// Passes the cached due-date list and the index to open at. The list is null until a
		// due-date reply has been parsed, and it is null again after a reply that failed to parse.
		if (bean != null && activity != null) {
			Bundle bundle = new Bundle();
			bundle.putString("code", bean.getFundCode());
			bundle.putString("name", bean.getFundName());
			bundle.putString("transActionAccountId", bean.getTransActionAccountId());
			// The cast works because parseLcbRedemptionList always builds an ArrayList. Within one
			// transaction, calling addToBackStack before replace gives the same result as the
			// reverse order.
			bundle.putParcelableArrayList("list", (ArrayList) lcbRedemptionList);
			bundle.putInt("position", position);
			bundle.putString("unPayIncome", bean.getUnpayIncome());
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			LcbRedemptionFragment fragment = new LcbRedemptionFragment();
			fragment.setArguments(bundle);
			ft.addToBackStack("singleFundDetail_redemption");
			ft.replace(ResourceIds.Id.content, fragment);
			ft.commit();
		}
	}

	/**
	 * 非理财宝的基金赎回
	 * @param activity
	 * @param bean
	 */
	private void openRedemption(FragmentActivity activity, FundValueBean bean) {
		// Same process forwarding rule as openEnchashment. Here the fallback flag belongs to the
		// redemption flow.
		if (bean != null && activity != null) {
			Bundle bundle = new Bundle();
			bundle.putString("code", bean.getFundCode());
			bundle.putString("name", bean.getFundName());
			bundle.putString("transActionAccountId", bean.getTransActionAccountId());
			if (process != null && !"".equals(process)) {
				bundle.putString("process", process);
			} else {
				bundle.putString("process", "process_singlefunddetail_redemption");
			}
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			RedemptionFragment redemptionFragment = new RedemptionFragment();
			redemptionFragment.setArguments(bundle);
			ft.replace(ResourceIds.Id.content, redemptionFragment);
			ft.addToBackStack("singleFundDetail_redemption");
			ft.commit();
		}
	}

	/**
	 * 显示转换、分红界面
	 * @param anchor
	 */
	private void showMoreActionsPopup(View anchor) {
		// Acts as a toggle: a showing popup is dismissed and dropped; otherwise a fresh popup and
		// its buttons are inflated on every open.
		if (moreActionsPopup != null && moreActionsPopup.isShowing()) {
			moreActionsPopup.dismiss();
			moreActionsPopup = null;
		} else {
			View popView = LayoutInflater.from(getActivity()).inflate(
					ResourceIds.Layout2.ft_single_fund_detail_more_actions_layout, null);
			int width = ViewGroup.LayoutParams.WRAP_CONTENT;
			int height = ViewGroup.LayoutParams.WRAP_CONTENT;
			// Focusable, so it takes key input while shown. Setting a background drawable before
			// showing lets it close on an outside touch.
			moreActionsPopup = new PopupWindow(popView, width, height, true);
			int yoff = anchor.getHeight();
			moreActionsPopup.setBackgroundDrawable(getResources().getDrawable(
					ResourceIds.Drawable2.popup_pointer_button_backgroup));
			// Placed from the window's bottom-right corner, 10 pixels in from the right edge and
			// raised by the anchor's height.
			moreActionsPopup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, 10, yoff);

			bindMoreActionButtons(popView);
		}
	}

	/**
	 * The dividend entry is hidden for fundType "0". Both entries dismiss the popup first, then
	 * apply the same canRedeem check as the redemption button.
	 */
	private void bindMoreActionButtons(View view) {
		LinearLayout convertButton = (LinearLayout) view.findViewById(ResourceIds.Id.ft_convert_btn);//转换
		LinearLayout dividendButton = (LinearLayout) view.findViewById(ResourceIds.Id.ft_divdend_btn);//分红
		if ("0".equals(fundType)) {  //理财宝
			dividendButton.setVisibility(View.GONE);
		} else {
			dividendButton.setVisibility(View.VISIBLE);
		}

		// moreActionsPopup is the popup shown together with these buttons, because
		// showMoreActionsPopup binds them right after assigning it.
		convertButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreActionsPopup.dismiss();
				if (!canRedeem()) {
					showNoAvailableTip();
				} else {
					postEventMethod("fundvalue_detail_convert_onclick");
					openConvert(getActivity(), fundValue);
				}
			}

		});
		dividendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreActionsPopup.dismiss();
				if (!canRedeem()) {
					showNoAvailableTip();
				} else {
					postEventMethod("fundvalue_detail_dividend_onclick");
					openDividend(getActivity(), fundValue);
				}
			}
		});
	}

	/**
	 * 转换页面
	 * @param activity
	 * @param bean
	 */
	private void openConvert(FragmentActivity activity, FundValueBean bean) {
		if (bean != null && activity != null) {
			Bundle bundle = new Bundle();
			bundle.putString("code", bean.getFundCode());
			bundle.putString("name", bean.getFundName());
			bundle.putString("transActionAccountId", bean.getTransActionAccountId());
			if (process != null && !"".equals(process)) {
				bundle.putString("process", process);
			} else {
				bundle.putString("process", "process_singlefunddetail_convert");
			}
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction ft2 = fm.beginTransaction();
			ConvertFragment convertFragment = new ConvertFragment();
			convertFragment.setArguments(bundle);
			ft2.replace(ResourceIds.Id.content, convertFragment);
			ft2.addToBackStack("singleFundDetail_convent");
			ft2.commit();
		}
	}

	/**
	 * 从更多进入  分红
	 * @param activity
	 * @param bean
	 */
	private void openDividend(FragmentActivity activity, FundValueBean bean) {
		if (bean != null && activity != null) {
			Bundle bundle = new Bundle();
			bundle.putString("code", bean.getFundCode());
			bundle.putString("name", bean.getFundName());
			bundle.putString("transActionAccountId", bean.getTransActionAccountId());
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction fmt = fm.beginTransaction();
			Fragment fragment = new DividendFragment();
			fragment.setArguments(bundle);
			fmt.replace(ResourceIds.Id.content, fragment);
			fmt.addToBackStack("fundvalue_dividend");
			fmt.commit();
		}
	}

	@Override
	public void onPause() {
		setPageTag("p_capital_fund");
		super.onPause();
	}

	/**
	 * A popup still open when the view is destroyed is dismissed, because it was shown over a view
	 * of this layout.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (moreActionsPopup != null && moreActionsPopup.isShowing()) {
			moreActionsPopup.dismiss();
			moreActionsPopup = null;
		}
	}

	/**
	 * Unregisters the connectivity listener added in onCreate, then empties each cached list in
	 * place. Clearing keeps the list objects, and the tab handlers treat an empty list as not
	 * loaded.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
		if (lcbRedemptionList != null) {
			lcbRedemptionList.clear();
		}
		if (dailyIncomeList != null) {
			dailyIncomeList.clear();
		}
		if (dividendList != null) {
			dividendList.clear();
		}
		if (tradeDetailList != null) {
			tradeDetailList.clear();
		}
	}

	/**
	 * 处理后端返回的数据
	 */
	@Override
	public void onData(byte[] response, String serviceUrl) {
		// Runs for every request this fragment sends, including the total-redemption one. It
		// therefore clears isLoading and stops the visible spinner before the reply is decoded. A
		// null body only shows the generic error toast.
		isLoading = false;
		finishRefresh();
		if (response == null) {// 数据为空
			if (isAdded()) {
				String msg = getString(ResourceIds.Str.ft_response_error_tip);
				showToast(msg, false);
			}
		} else { // 数据不为空
			try {
				// A reply that arrives after the fragment is detached is dropped, since parsing
				// and display need resources and views.
				if (response != null && isAdded()) {
					String utfResult = new String(response, "utf-8");
					dispatchResponse(serviceUrl, utfResult);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				if (isAdded()) {
					String msg = getString(ResourceIds.Str.ft_response_error_tip);
					showToast(msg, false);
				}
			}
		}
	}

	/**
	 * Routes by substring of the request URL against the fixed paths the load methods build. A URL
	 * matching none of them is ignored. None of these paths contains another, so the order of the
	 * tests does not change the match.
	 */
	private void dispatchResponse(String serviceUrl, String response) {
		if (serviceUrl.contains("/rs/trade/financial/redemption/")) { // 定期开放到期日列表
			handleLcbResponse(serviceUrl, response);
		} else if (serviceUrl.contains("/rs/incomequery/queryfundprofit/")) {  //每日收益
			handleDailyIncomeResponse(serviceUrl, response);
		} else if (serviceUrl.contains("/rs/incomequery/querysinglefundbonusrecord/")) { //分红记录
			handleDividendResponse(serviceUrl, response);
		} else if (serviceUrl.contains("/rs/incomequery/querytransactionflow/")) { //交易流水
			handleTradeDetailResponse(serviceUrl, response);
		} else if(serviceUrl.contains("/rs/incomequery/totalred/")){//单个基金赎回累计收益
			updateProfitDisplay(response);
		}
	}

	/**
	 * Only a reply that arrives while the trade list is visible is applied; switching tabs first
	 * discards it. With rows cached, a non-empty page replaces the cache when tradeDetailPage is 1
	 * and is appended otherwise. An empty or failed page only shows the error toast and keeps the
	 * old rows. With nothing cached, the rows are shown, or the no-data view appears.
	 */
	private void handleTradeDetailResponse(String serviceUrl, String response) {
		if (!isAdded()) {
			return;
		}
		// Parsed outside the lock. Parsing also overwrites tradeDetailPage with the i_n_rowbegin
		// value of this reply, which the page test below then reads.
		List<SingleFundDetailTradeDetailBean> list = parseTradeDetailList(response);
		synchronized (lock) {
			if (tradeDetailListView.getVisibility() == View.VISIBLE) {
				if (tradeDetailList != null && tradeDetailList.size() > 0) {
					if (list != null && list.size() > 0) {
						// A pull-down cleared the cache beforehand, so a refreshed first page
						// reaches the empty-cache branch below rather than this one.
						if (tradeDetailPage != 1) {
							tradeDetailList.addAll(list);
						} else {
							tradeDetailList = list;
						}
						showTradeDetailList(tradeDetailList, serviceUrl);
					} else {
						if (isAdded()) {
							String msg = getString(ResourceIds.Str.ft_response_error_tip);
							showToast(msg, false);
						}
					}
				} else {
					if (list != null && list.size() > 0) {
						tradeDetailList = list;
						showTradeDetailList(tradeDetailList, serviceUrl);
					} else {
						showNoData();
					}
				}
			}
		}
	}

	/**
	 * Empty or "0" singleData leaves the container in its layout state. Otherwise the text is the
	 * fund_plus string followed by the value as received. Malformed JSON is only logged.
	 */
	private void updateProfitDisplay(String response) {
		try {
			JSONObject json = new JSONObject(response);
			final String singleData = json.optString("singleData");
			// 累计收益汇总
			if (!TextUtils.isEmpty(singleData) && !"0".equals(singleData)) {
				// The view change goes through mUiHandler rather than being made directly.
				// singleData is final so the Runnable can read it.
				mUiHandler.post(new Runnable() {
					
					@Override
					public void run() {
						fundProfitView.setText(getString(ResourceIds.Str.fund_plus) + singleData);
						fundProfitContainer.setVisibility(View.VISIBLE);
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebinds the rows and sets the click listener again on each call.
	 */
	private void showTradeDetailList(final List<SingleFundDetailTradeDetailBean> list,
			String serviceUrl) {
		showListAsync(list, serviceUrl, tradeDetailListView);
		tradeDetailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is shifted by one before lookup. A null row is only logged.
				SingleFundDetailTradeDetailBean tradeDetailBean = (SingleFundDetailTradeDetailBean) tradeDetailListView
						.getItemData(position - 1);
				if (tradeDetailBean == null) {
					Logger.log("SingleFundDetailFragment",
							"refreshTradeDetailUI tradeDetailBean is null");
				} else {
					postEventMethod("fundvalue_detail_trade_detail_onclick");
					final String businessCode = tradeDetailBean.getBusinessCode();
					// 143 不打开详情
					if (!"143".equals(businessCode)) {

						// Codes "024", "036" and "039" each open their own detail fragment, and
						// every other code opens TradeShenBuyDetailFragment. Every one of them
						// receives the same serial number and flag.
						String appsheetserialno = tradeDetailBean.getAppsheetserialNo();
						if ("024".equals(businessCode)) { // 赎回
							TradeRedemptionDetailFragment tradeDetailFragment = new TradeRedemptionDetailFragment();
							openTradeDetailFragment(appsheetserialno, tradeDetailFragment);
						} else if ("036".equals(businessCode)) {// 转换
							TradeConvertDetailFragment tradeDetailFragment = new TradeConvertDetailFragment();
							openTradeDetailFragment(appsheetserialno, tradeDetailFragment);
						} else if ("039".equals(businessCode)) {
							TradeDtDetailFragment tradeDetailFragment = new TradeDtDetailFragment();
							openTradeDetailFragment(appsheetserialno, tradeDetailFragment);
						} else {
							TradeShenBuyDetailFragment tradeDetailFragment = new TradeShenBuyDetailFragment();
							openTradeDetailFragment(appsheetserialno, tradeDetailFragment);
						}
					}
				}
			}
		});
	}

	/**
	 * 分红记录
	 * 	/rs/incomequery/querysinglefundbonusrecord/:userid
	 * @param serviceUrl
	 * @param response
	 */
	private void handleDividendResponse(String serviceUrl, String response) {
		// Same merge rules as handleTradeDetailResponse, applied to dividendList and
		// dividendListView. dividendPage has already been replaced by parseDividendList when it is
		// tested.
		if (!isAdded()) {
			return;
		}
		List<SingleFundDetailDividendBean> list = parseDividendList(response);
		synchronized (lock) {
			if (dividendListView.getVisibility() == View.VISIBLE) {
				if (dividendList != null && dividendList.size() > 0) {
					if (list != null && list.size() > 0) {
						if (dividendPage != 1) {
							dividendList.addAll(list);
						} else {
							dividendList = list;
						}
						showListAsync(dividendList, serviceUrl, dividendListView);
					} else {
						if (isAdded()) {
							String msg = getString(ResourceIds.Str.ft_response_error_tip);
							showToast(msg, false);
						}
					}
				} else {
					if (list != null && list.size() > 0) {
						dividendList = list;
						showListAsync(dividendList, serviceUrl, dividendListView);
					} else {
						showNoData();
					}
				}
			}
		}
	}

	private void handleDailyIncomeResponse(String serviceUrl, String response) {
		// Same merge rules again, for dailyIncomeList. The visibility check still holds when the
		// daily-income list was opened from either tab button.
		if (!isAdded()) {
			return;
		}
		List<DailyIncomeBean> list = parseDailyIncomeList(response);
		synchronized (lock) {
			if (dailyIncomeListView.getVisibility() == View.VISIBLE) {
				if (dailyIncomeList != null && dailyIncomeList.size() > 0) {
					if (list != null && list.size() > 0) {
						if (dailyIncomePage != 1) {
							dailyIncomeList.addAll(list);
						} else {
							dailyIncomeList = list;
						}
						showListAsync(dailyIncomeList, serviceUrl, dailyIncomeListView);
					} else {
						if (isAdded()) {
							String msg = getString(ResourceIds.Str.ft_response_error_tip);
							showToast(msg, false);
						}
					}
				} else {
					if (list != null && list.size() > 0) {
						dailyIncomeList = list;
						showListAsync(dailyIncomeList, serviceUrl, dailyIncomeListView);
					} else {
						showNoData();
					}
				}
			}
		}
	}

	private void handleLcbResponse(String serviceUrl, String response) {
		// Unlike the paged handlers, this has no append step: each reply replaces the whole
		// due-date cache.
		if (!isAdded()) {
			return;
		}
		// Assigned before the lock and the visibility check, so the cache follows the latest reply
		// even while the due-date list is hidden.
		lcbRedemptionList = parseLcbRedemptionList(response);
		synchronized (lock) {
			if (dueDateListView.getVisibility() == View.VISIBLE) {
				if (lcbRedemptionList != null && lcbRedemptionList.size() > 0) {
					showDueDateList(lcbRedemptionList, serviceUrl);
				} else {
					showNoData();
				}
			}
		}
	}

	/**
	 * 基金赎回到期日列表
	 * @param list
	 * @param serviceUrl
	 */
	private void showDueDateList(final List<LcbRedemptionBean> list, String serviceUrl) {
		// Only forwards to showDueDateListAsync.
		showDueDateListAsync(list, serviceUrl);
	}

	/**
	 * 打开fragment
	 * @param appsheetserialNo
	 * @param fragment
	 */
	private void openTradeDetailFragment(String appsheetserialNo,
			Fragment fragment) {
		// Without an application serial number nothing opens, and only an error log line is
		// written. The detail fragment receives just the number and a fixed process flag.
		if (appsheetserialNo == null || "".equals(appsheetserialNo)) {
			Log.e("SingleFundDetailFragment", "appsheetserialno is null");
			return;
		} else {
			if (!isAdded()) {
				return;
			}
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			Bundle b = new Bundle();
			b.putString("appsheetserialno", appsheetserialNo);
			b.putString("process", "process_singleFundDetail");
			fragment.setArguments(b);
			ft.replace(ResourceIds.Id.content, fragment);
			ft.addToBackStack("singleFundDetail_tradeDetail");
			ft.commit();
		}
	}

	/**
	 * finishRefresh runs at once; the view changes are posted to the handler. Every list is hidden
	 * afterwards, so pull gestures, reconnect reloads and later replies for any list do nothing
	 * until a tab change shows a list again.
	 */
	private void showNoData() {
		finishRefresh();
		handler.post(new Runnable() {

			@Override
			public void run() {
				// The first child of noDataLayout must be a TextView, since the posted block casts
				// it to one.
				if (isAdded()) {
					// The text names what the checked tab lacks, by the label that updateTabLabels gave it.
					RadioButton tab = tab1Button.isChecked() ? tab1Button : tab2Button.isChecked() ? tab2Button : tab3Button;
					((TextView) noDataLayout.getChildAt(0)).setText("暂无" + tab.getText());
					noDataLayout.setVisibility(View.VISIBLE);
					listBarLayout.setVisibility(View.GONE);
					dailyIncomeListView.setVisibility(View.GONE);
					dueDateListView.setVisibility(View.GONE);
					tradeDetailListView.setVisibility(View.GONE);
					dividendListView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * isAdded is rechecked inside the posted block, because the fragment may be detached by the
	 * time it runs. Making the list visible here also undoes the hiding done by showNoData.
	 */
	private void showListAsync(final List<?> list, final String serviceUrl,
			final SingleFundDetailListView listView) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					listView.setVisibility(View.VISIBLE);
					listView.onRefreshComplete();
					listView.initAdapter(list, serviceUrl, fundValue);
				}
			}
		});
	}

	/**
	 * The adapter update is posted, but the click listener is set at once. Each click maps
	 * position - 1 to a due-date row, posts an event for its state, and opens
	 * LcbRedemptionFragment at that index.
	 */
	private void showDueDateListAsync(final List<LcbRedemptionBean> list, final String serviceUrl) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					dueDateListView.setVisibility(View.VISIBLE);
					dueDateListView.onRefreshComplete();
					dueDateListView.initAdapter(list, serviceUrl, fundValue);
					// The footer is added once per list view. bindViews resets the flag when a new
					// view is bound.
					if (!isFooterAdded) {
						dueDateListView.addFooterView(createFooterView());
						isFooterAdded = true;
					}
				}
			}
		});

		dueDateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LcbRedemptionBean lcbRedemption = (LcbRedemptionBean) dueDateListView
						.getItemData(position - 1);
				if (lcbRedemption == null) {
					Logger.log("SingleFundDetailFragment", "refreshDueDateUI lcbRedemption is null");
				} else {
					String state = lcbRedemption.getState();
					postStateEvent(state);
					// The index passed matches the row read by getItemData, so
					// LcbRedemptionFragment opens at the clicked due date within the same cached
					// list.
					openLcbRedemption(getActivity(), fundValue, position - 1);
				}
			}
		});
	}

	/**
	 * optString gives "" for a missing state, which matches no branch, so no event is posted.
	 * States outside "0" to "4" post nothing either.
	 */
	private void postStateEvent(String state) {
		if (state.equals("0")) { //赎回
			postEventMethod("fundvalue_detail_redemption_onclick");
		} else if (state.equals("2")) { //预约赎回
			postEventMethod("fundvalue_detail_appointment_onclick");
		} else if (state.equals("1") || state.equals("4")) { //取消预约
			postEventMethod("fundvalue_detail_unappointment_onclick");
		} else if (state.equals("3")) { //顺延
			postEventMethod("fundvalue_detail_next_onclick");
		}
	}

	/**
	 * Inflated with no parent, so the inflater does not apply layout params from the footer
	 * layout's root element.
	 */
	private View createFooterView() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		return inflater.inflate(ResourceIds.Layout2.ft_single_fund_detail_duedate_foot, null);
	}

	/**
	 * 到期日的结果解析
	 * @param response
	 * @return
	 */
	private List<LcbRedemptionBean> parseLcbRedemptionList(String response) {
		// Returns null when code is not "0000", after a toast of the server message; an empty
		// message, or "null" in any case, is replaced by the generic error text. Also returns null
		// when any JSON step throws. Otherwise it returns one bean per listData element, possibly
		// none.
		List<LcbRedemptionBean> list = new ArrayList<LcbRedemptionBean>();
		try {
			JSONObject json = new JSONObject(response);

			// "message" and "code" are read with getString, so a reply missing either one fails in
			// the catch below and returns null without any toast.
			String errorMsg = json.getString("message");// 错误信息
			String code = json.getString("code");
			if (!code.equals("0000")) {
				if (errorMsg == null || "".equals(errorMsg)
						|| ("null".equals(errorMsg.toLowerCase(Locale.getDefault())))) {
					errorMsg = getString(ResourceIds.Str.ft_response_error_tip);
				}
				showToast(errorMsg, false);
				return null;
			}
			// Row fields use optString, so a missing field becomes "" instead of failing the row.
			JSONArray listData = json.getJSONArray("listData");
			int size = listData.length();
			JSONObject jObject = null;
			for (int i = 0; i < size; i++) {
				jObject = listData.getJSONObject(i);
				LcbRedemptionBean lcbRedemptionBean = new LcbRedemptionBean();
				lcbRedemptionBean.setCustId(jObject.optString("custId"));
				lcbRedemptionBean.setBankName(jObject.optString("bankName"));
				lcbRedemptionBean.setTaAccountId(jObject.optString("taAccountId"));
				lcbRedemptionBean.setFundCode(jObject.optString("fundCode"));
				lcbRedemptionBean.setFundName(jObject.optString("fundName"));
				lcbRedemptionBean.setShareType(jObject.optString("shareType"));
				lcbRedemptionBean.setAppDay(jObject.optString("appDay"));
				lcbRedemptionBean.setTransactionAccountId(jObject.optString("transactionAccountId"));
				lcbRedemptionBean.setMaxRedemptionVol(jObject.optString("maxRedemptionVol"));
				lcbRedemptionBean.setMinRedemptionVol(jObject.optString("minRedemptionVol"));
				lcbRedemptionBean.setTransactionCfmDate(jObject.optString("transactionCfmDate"));
				lcbRedemptionBean.setBankAccountSummary(jObject.optString("bankAccountSummary"));
				lcbRedemptionBean.setFundSelectText(jObject.optString("fundSelectText"));
				lcbRedemptionBean.setTransactionDate(jObject.optString("transactionDate"));
				lcbRedemptionBean.setMaturity(jObject.optString("maturity"));
				lcbRedemptionBean.setNowVol(jObject.optString("nowVol"));
				lcbRedemptionBean.setConfirmFlag(jObject.optString("confirmFlag"));
				lcbRedemptionBean.setConfirmVol(jObject.optString("confirmVol"));
				lcbRedemptionBean.setToAccountTime(jObject.optString("toAccountTime"));
				lcbRedemptionBean.setState(jObject.optString("state"));
				list.add(lcbRedemptionBean);
			}
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 每日收益数据解析
	 * @param response
	 * @return
	 */
	private List<DailyIncomeBean> parseDailyIncomeList(String response) {
		// Same envelope rules as parseLcbRedemptionList, with the rows inside
		// singleData.ov_cursor.
		List<DailyIncomeBean> list = new ArrayList<DailyIncomeBean>();
		try {
			JSONObject json = new JSONObject(response);

			String errorMsg = json.getString("message");// 错误信息
			String code = json.getString("code");
			if (!code.equals("0000")) {
				if (errorMsg == null || "".equals(errorMsg)
						|| ("null".equals(errorMsg.toLowerCase(Locale.getDefault())))) {
					errorMsg = getString(ResourceIds.Str.ft_response_error_tip);
				}
				showToast(errorMsg, false);
				return null;
			}
			// ov_sum becomes dailyIncomeTotal and i_n_rowbegin replaces dailyIncomePage before any
			// row is read, so both fields change even if a later row fails. onPullUpToRefresh
			// requests dailyIncomePage + 1 while dailyIncomePage is below dailyIncomeTotal.
			JSONObject singleData = json.getJSONObject("singleData");
			dailyIncomeTotal = StringUtils.parseInt(singleData.getString("ov_sum"));
			dailyIncomePage = StringUtils.parseInt(singleData.getString("i_n_rowbegin"));
			JSONArray ovCursorArray = singleData.getJSONArray("ov_cursor");
			int size = ovCursorArray.length();
			JSONObject jObject = null;
			for (int i = 0; i < size; i++) {
				jObject = ovCursorArray.getJSONObject(i);
				DailyIncomeBean dailyIncomeBean = new DailyIncomeBean();
				dailyIncomeBean.setCustId(jObject.optString("custId"));
				// Every field after custId is read with getString. One row missing, say, "yield"
				// makes the whole page come back null.
				dailyIncomeBean.setTaAccountId(jObject.getString("taAccountId"));
				dailyIncomeBean.setFundCode(jObject.getString("fundCode"));
				dailyIncomeBean.setYield(jObject.getString("yield"));
				dailyIncomeBean.setConfirmedVol(jObject.getString("confirmedVol"));
				dailyIncomeBean
						.setTransactionCfmDate(jObject.getString("transactionCfmDate"));
				dailyIncomeBean.setTransactionAccountId(jObject
						.getString("transactionAccountId"));
				dailyIncomeBean.setIncome(jObject.getString("income"));
				dailyIncomeBean.setYesterdayNav(jObject.getString("yesterdayNav"));
				dailyIncomeBean.setNav(jObject.getString("nav"));
				dailyIncomeBean.setNavratIo(jObject.getString("navratIo"));
				dailyIncomeBean.setYesterdayIncome(jObject.getString("yesterdayIncome"));
				dailyIncomeBean.setWorkflag(jObject.getString("workflag"));
				dailyIncomeBean.setFundsplitflag(jObject.getString("fundsplitflag"));
				list.add(dailyIncomeBean);
			}
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 基金分红数据解析
	 * @param response
	 * @return
	 */
	private List<SingleFundDetailDividendBean> parseDividendList(String response) {
		// Same envelope and paging as parseDailyIncomeList, updating dividendTotal and
		// dividendPage. Every row field uses getString, so any missing field fails the whole page.
		List<SingleFundDetailDividendBean> list = new ArrayList<SingleFundDetailDividendBean>();
		try {
			JSONObject json = new JSONObject(response);

			String errorMsg = json.getString("message");// 错误信息
			String code = json.getString("code");
			if (!code.equals("0000")) {
				if (errorMsg == null || "".equals(errorMsg)
						|| ("null".equals(errorMsg.toLowerCase(Locale.getDefault())))) {
					errorMsg = getString(ResourceIds.Str.ft_response_error_tip);
				}
				showToast(errorMsg, false);
				return null;
			}
			JSONObject singleData = json.getJSONObject("singleData");
			dividendTotal = StringUtils.parseInt(singleData.getString("ov_sum"));
			dividendPage = StringUtils.parseInt(singleData.getString("i_n_rowbegin"));
			JSONArray ovCursorArray = singleData.getJSONArray("ov_cursor");
			int size = ovCursorArray.length();
			JSONObject jObject = null;
			for (int i = 0; i < size; i++) {
				jObject = ovCursorArray.getJSONObject(i);
				SingleFundDetailDividendBean dividendBean = new SingleFundDetailDividendBean();
				dividendBean.setSeq(jObject.getString("seq"));
				dividendBean.setFundCode(jObject.getString("fundCode"));
				dividendBean.setFundName(jObject.getString("fundName"));
				dividendBean.setShareType(jObject.getString("shareType"));
				dividendBean.setBusinessCode(jObject.getString("businessCode"));
				dividendBean.setConfirmedAmount(jObject.getString("confirmedAmount"));
				dividendBean.setDividendOrShare(jObject.getString("dividendOrShare"));
				dividendBean.setTransactionAccountId(jObject.getString("transactionAccountId"));
				dividendBean.setNum(jObject.getString("num"));
				dividendBean.setBusinessName(jObject.getString("businessName"));
				dividendBean.setTransactionCfmDate(jObject.getString("transactionCfmDate"));
				dividendBean.setVolofDividendForReinvest(jObject.getString("volofDividendForReinvest"));
				list.add(dividendBean);
			}
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 交易流水解析
	 * @param response
	 * @return
	 */
	private List<SingleFundDetailTradeDetailBean> parseTradeDetailList(String response) {
		// Same envelope and paging as the other paged parsers, updating tradeDetailTotal and
		// tradeDetailPage. Rows use optString, so missing fields become "" and the row is kept.
		List<SingleFundDetailTradeDetailBean> list = new ArrayList<SingleFundDetailTradeDetailBean>();
		try {
			JSONObject json = new JSONObject(response);

			String errorMsg = json.getString("message");// 错误信息
			String code = json.getString("code");
			if (!code.equals("0000")) {
				if (errorMsg == null || "".equals(errorMsg)
						|| ("null".equals(errorMsg.toLowerCase(Locale.getDefault())))) {
					errorMsg = getString(ResourceIds.Str.ft_response_error_tip);
				}
				showToast(errorMsg, false);
				return null;
			}
			JSONObject singleData = json.getJSONObject("singleData");
			tradeDetailTotal = StringUtils.parseInt(singleData.getString("ov_sum"));
			tradeDetailPage = StringUtils.parseInt(singleData.getString("i_n_rowbegin"));
			JSONArray ovCursorArray = singleData.getJSONArray("ov_cursor");
			int size = ovCursorArray.length();
			JSONObject jObject = null;
			for (int i = 0; i < size; i++) {
				jObject = ovCursorArray.getJSONObject(i);
				SingleFundDetailTradeDetailBean tradeDetailBean = new SingleFundDetailTradeDetailBean();
				// 交易类型
				tradeDetailBean.setBusinessCode(jObject.optString("businessCode"));
				// 确认份额
				tradeDetailBean.setConfirmedVol(jObject.optString("confirmedVol"));
				// 确认金额
				tradeDetailBean.setConfirmedAmount(jObject.optString("confirmedAmount"));
				// 交易日期
				tradeDetailBean.setTransactionDate(jObject.optString("transactionDate"));
				// 分红/转换/切换标示
				tradeDetailBean.setDividendorShare(jObject.optString("dividendorShare"));
				// 交易类型
				tradeDetailBean.setBusinessName(jObject.optString("businessName"));
				// 申请序号
				tradeDetailBean.setAppsheetserialNo(jObject.optString("appsheetserialNo"));
				// 申请日期
				tradeDetailBean.setApplicationDate(jObject.optString("applicationDate"));
				//nav单位净值
				tradeDetailBean.setNav(jObject.optString("nav"));
				// A row kept with an empty appsheetserialNo can still be listed, but clicking it
				// stops in openTradeDetailFragment.
				list.add(tradeDetailBean);
			}
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 请求后端失败
	 */
	@Override
	public void onError(Object error, String url) {
		// isLoading is cleared even when detached, so a later load is not blocked. The toast and
		// the spinner stop are posted to the handler. Cached lists and page counters keep their
		// values.
		isLoading = false;
		if (isAdded()) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					showToast(getString(ResourceIds.Str.ft_request_error_tip), false);
					finishRefresh();
				}
			});
		}
	}

	/**
	 * 网络连接变为有网络
	 */
	@Override
	public void onNetworkConnected() {
		// Reloads only while attached; reloadCurrentTab decides whether any request is needed.
		if (isAdded()) {
			reloadCurrentTab();
		}
	}

	/**
	 * Checks the lists in a fixed order; the first visible one wins. That list reloads only when
	 * nothing is in flight and its cache is empty, starting at page 1 with the default mode. A
	 * list with cached rows is left alone, and when showNoData has hidden every list, nothing
	 * reloads.
	 */
	private void reloadCurrentTab() {
		if (dueDateListView.getVisibility() == View.VISIBLE) {
			if (!isLoading && (lcbRedemptionList == null || lcbRedemptionList.size() == 0)) {
				loadRedemptionOrders();
			}
		} else if (dailyIncomeListView.getVisibility() == View.VISIBLE) {
			if (!isLoading && (dailyIncomeList == null || dailyIncomeList.size() == 0)) {
				dailyIncomePage = 1;
				dailyIncomeListView.setDefaultMode();
				loadDailyIncomePage(dailyIncomePage);
			}
		} else if (dividendListView.getVisibility() == View.VISIBLE) {
			if (!isLoading && (dividendList == null || dividendList.size() == 0)) {
				dividendPage = 1;
				dividendListView.setDefaultMode();
				loadDividendPage(dividendPage);
			}
		} else if (tradeDetailListView.getVisibility() == View.VISIBLE) {
			if (!isLoading && (tradeDetailList == null || tradeDetailList.size() == 0)) {
				tradeDetailPage = 1;
				tradeDetailListView.setDefaultMode();
				loadTradeDetailPage(tradeDetailPage);
			}
		}
	}

	/**
	 * 网络连接变为无网络
	 */
	@Override
	public void onNetWorkDisConnedted() {
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Ignored while detached or while any request is in flight, since all lists share
		// isLoading.
		if (!isAdded() || isLoading) {
			return;
		}
		// The visible list's cache is cleared in place and its adapter notified before page 1 is
		// reloaded, so old rows vanish at once. When the reply arrives the cache is empty, and the
		// handler takes its show-or-no-data path. The refresh mode is not reset here.
		if (dueDateListView.getVisibility() == View.VISIBLE) {
			if (lcbRedemptionList != null) {
				lcbRedemptionList.clear();
				dueDateListView.notifyDataSetChanged();
			}
			loadRedemptionOrders();
		} else if (dailyIncomeListView.getVisibility() == View.VISIBLE) {
			if (dailyIncomeList != null) {
				dailyIncomeList.clear();
				dailyIncomeListView.notifyDataSetChanged();
			}
			dailyIncomePage = 1;
			loadDailyIncomePage(dailyIncomePage);
		} else if (dividendListView.getVisibility() == View.VISIBLE) {
			if (dividendList != null) {
				dividendList.clear();
				dividendListView.notifyDataSetChanged();
			}
			dividendPage = 1;
			loadDividendPage(dividendPage);
		} else if (tradeDetailListView.getVisibility() == View.VISIBLE) {
			if (tradeDetailList != null) {
				tradeDetailList.clear();
				tradeDetailListView.notifyDataSetChanged();
			}
			tradeDetailPage = 1;
			loadTradeDetailPage(tradeDetailPage);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the page after the last stored one: with dividendTotal 5 and dividendPage 2 it
		// requests page 3, offer 41. The due-date list has no paging, and bindViews lets it pull
		// only from the start.
		if (!isAdded() || isLoading) {
			return;
		}
		if (dueDateListView.getVisibility() == View.VISIBLE) {
			// 没有上拉刷新
		} else if (dailyIncomeListView.getVisibility() == View.VISIBLE) {
			if (checkHasNextPage(dailyIncomeTotal, dailyIncomePage)) {
				loadDailyIncomePage(dailyIncomePage + 1);
			}
		} else if (dividendListView.getVisibility() == View.VISIBLE) {
			if (checkHasNextPage(dividendTotal, dividendPage)) {
				loadDividendPage(dividendPage + 1);
			}
		} else if (tradeDetailListView.getVisibility() == View.VISIBLE) {
			if (checkHasNextPage(tradeDetailTotal, tradeDetailPage)) {
				loadTradeDetailPage(tradeDetailPage + 1);
			}
		}
	}

	/**
	 * Returns false once pageNo has reached total; with total 3 and page 3, it shows a last-page
	 * toast. The spinner is stopped here because no request will follow to stop it. Before any
	 * reply both values default to 1, so the first pull-up already reports the last page.
	 */
	private boolean checkHasNextPage(int total, int pageNo) {
		if (pageNo >= total) {
			String msg = "已经是最后一页!";
			ToastUtil.make(getActivity(), msg, 3000, 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0).show();
			finishRefresh();
			return false;
		}
		return true;
	}

	/**
	 * Stops the spinner of the first visible list, in the order due date, daily income, dividend,
	 * trade detail. Off the main looper's thread the same work is posted to the handler instead of
	 * touching views directly.
	 */
	private void finishRefresh() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (dueDateListView.getVisibility() == View.VISIBLE) {
				dueDateListView.onFastRefeshComplete();
			} else if (dailyIncomeListView.getVisibility() == View.VISIBLE) {
				dailyIncomeListView.onFastRefeshComplete();
			} else if (dividendListView.getVisibility() == View.VISIBLE) {
				dividendListView.onFastRefeshComplete();
			} else if (tradeDetailListView.getVisibility() == View.VISIBLE) {
				tradeDetailListView.onFastRefeshComplete();
			}
		} else {
			// The posted copy reads visibility again when it runs, so it stops the spinner of
			// whichever list is visible then.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (dueDateListView.getVisibility() == View.VISIBLE) {
						dueDateListView.onFastRefeshComplete();
					} else if (dailyIncomeListView.getVisibility() == View.VISIBLE) {
						dailyIncomeListView.onFastRefeshComplete();
					} else if (dividendListView.getVisibility() == View.VISIBLE) {
						dividendListView.onFastRefeshComplete();
					} else if (tradeDetailListView.getVisibility() == View.VISIBLE) {
						tradeDetailListView.onFastRefeshComplete();
					}
				}
			});
		}
	}
}
