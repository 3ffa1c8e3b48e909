/*
 * Builds the detail screen of an ordinary fund inside PersonalFundActivity: header figures and
 * fees, buy and fixed-investment buttons, a tabbed area (a net chart by period, a gz chart with
 * holdings, or a web page), stage returns, a report row, associated and similar funds, and
 * diagnose tabs. View creation, pull-to-refresh and network reconnect all call
 * PersonalFundRequest.requestPersonalBasic. requestSuccess stores the result on the activity,
 * fills the views and may chain the diagnose and associated-funds requests. Request callbacks can
 * arrive off the main thread, so view work is posted to the main looper and mostly guarded by
 * isAdded. Fund code, name and basic data live in the activity's fields.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.handmark.pulltorefresh.lib2.PullToRefreshCustomScrollView;
import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.melretor.activity.PersonalFundActivity;
import com.evtanix.android.bank.manager.PersonalBasicData;
import com.evtanix.android.bank.manager.PersonalFundRequest;
import com.evtanix.android.bank.widget.Browser;
import com.evtanix.android.bank.widget.ChartView;
import com.evtanix.android.bank.widget.FundDignoseContainer;
import com.evtanix.android.bank.widget.GzChartView;
import com.evtanix.android.bank.widget.NormalFundDignoseView;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.obj.StockFundDiagnoseInfo;
import com.evtanix.android.fundtrade.view.CustomScrollView;
import com.evtanix.android.webviewjsinterface.WebviewJavaScriptBridge;
import com.evtanix.fund.file.MelretorSPConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResponseListener;
import unnamed.RequestSender;
import unnamed.DateFormatUtil;
import unnamed.UserInfoUtil;
import unnamed.ConfigUtils;
import unnamed.R;
import unnamed.RequestCallback;
import unnamed.RequestCache;
import unnamed.DensityUtil;
import unnamed.StockDetailJumper;
import unnamed.ActionRouter;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * One instance listens to its three radio groups, the pull-to-refresh view, the connection
 * receiver, the basic-data request and the custom scroll view. Every callback lands in the methods
 * below, and onCheckedChanged tells the groups apart by identity.
 */
public class PersonalHomeNormalFundFragment extends BaseFragment
		implements RadioGroup.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener2<ScrollView>,
		ConnectionChangeReceiver.NetWorkConnectListener,
		PersonalFundRequest.PersonalFundRequestListener, CustomScrollView.OnScrollListener {
	/**
	 * Key of the array read from the diagnose response in parseFundDignoseData. A response without
	 * it throws JSONException there, and no tabs are shown.
	 */
	private static final String DATA = "data";
	private static final String TAG = "PersonalHomeNormalFundFragment";
	/** 相关界面控件 */
	private View rootView;

	/** 基金净值相关 */
	private RadioGroup mNormalFundNetLayout = null;
	/**
	 * The three tabs of mNormalFundNetLayout. dealWithNetChecked compares the checked id with
	 * their ids to pick what goes into mNormalDataContainer, and recolors their text to mark the
	 * active one.
	 */
	private RadioButton mNetTrendBtn = null;
	private RadioButton mFundGzBtn = null;
	private RadioButton mNewNetBtn = null;
	/**
	 * Only pulling from the start is enabled. A pull calls onPullDownToRefresh, and the spinner
	 * stops in onRefreshComplete.
	 */
	private PullToRefreshCustomScrollView mNormalScrollView = null;
	/**
	 * Holds one tab's content at a time. dealWithNetChecked empties it, then adds the chart
	 * container, the gz container or a newly inflated web view.
	 */
	private LinearLayout mNormalDataContainer = null;

	/** 基金标题相关 */
	private LinearLayout mTitleLayout = null;
	private TextView mNetText = null;
	private TextView mRateText = null;
	private TextView mRateDateText = null;
	private TextView mTypeText = null;
	private TextView mAssestText = null;
	private TextView mTmonthSyText = null;
	private TextView mYearSyText = null;
	private TextView mSgOldFlText = null;
	private TextView mSgflText = null;
	private TextView mCpxqText = null;
	private TextView mJyplText = null;
	private TextView mJjjlText = null;
	private TextView mZcpzText = null;
	private TextView mSytjText = null;
	private Button mBuyBtn = null;
	/**
	 * Button text read from the layout in initNormalFundUI, so refreshBuyUI can put it back after
	 * the paused or not-tradable states replaced it with fixed text.
	 */
	private CharSequence mBuyBtnText = null;
	/**
	 * Visible only when the basic data's getDt() is "1". gotoDtActivity tests the same flag again
	 * before opening the plan screen.
	 */
	private LinearLayout mDtBtn = null;

	/** 基金净值走势相关 */
	private LinearLayout mNetChartLayout = null;
	/**
	 * Holds at most one GzChartView. An empty layout is the signal in dealWithNetChecked to
	 * request gz data. dealWithNormalFund empties it, so each refresh refetches on the next visit
	 * to that tab. onDestroy casts child 0 to GzChartView.
	 */
	private LinearLayout mGzChartLayout = null;
	/**
	 * Period group with month, tmonth, hyear and year buttons. Its selection becomes
	 * mNetMonthDateSelected and part of the chart request URL.
	 */
	private RadioGroup mDateSelectBtn = null;
	private RadioButton mMonthBtn = null;
	private RadioButton mTmonthBtn = null;
	private RadioButton mHyearBtn = null;
	private RadioButton mYearBtn = null;

	/**
	 * Loading and failure views for the net chart. refreshChartViewError turns the failure view
	 * into a retry button. The GZ pair below plays the same role for the gz chart.
	 */
	private LinearLayout mRequestChartView = null;
	private TextView mRequestChartFailView = null;
	private LinearLayout mGZRequestChartView = null;
	private TextView mGZRequestChartFailView = null;

	/** 用来addView用的 */
	private View mNormalNetChartContainer = null;
	/**
	 * Both containers come from the inflated layout and are moved in and out of
	 * mNormalDataContainer by dealWithNetChecked, so their children, such as charts and holdings
	 * lists, stay attached to them across tab switches.
	 */
	private View mNormalGzContainer = null;

	/** 阶段收益 */
	private TextView mNormalJdsyText = null;
	private TextView mNormalJdsySyMonthText = null;
	private TextView mNormalJdsyHspointMonthText = null;
	private TextView mNormalJdsySyTmonthText = null;
	private TextView mNormalJdsyHspointTmonthText = null;
	private TextView mNormalJdsySyHyearText = null;
	private TextView mNormalJdsyHspointHyearText = null;
	private TextView mNormalJdsySyYearText = null;
	private TextView mNormalJdsyHspointYearText = null;

	/** 资产重仓 */
	private LinearLayout mStockContainer = null;
	private LinearLayout mQdiiStockContainer = null;
	private ListView mStockListView = null;
	private ListView mQdiiStockListView = null;
	private TextView mStockText = null;

	/** 基金公告 */
	private LinearLayout mFundReportContainer = null;
	private RelativeLayout mFundReportLayout = null;
	private TextView mFundReportTitle = null;
	private TextView mFundReportTime = null;
	private TextView mFundReportStr = null; // 底部的基金公告栏

	/** 基金信息 */
	private LinearLayout mAssociatedFundsContainer = null;
	private ListView mAssociatedFundsListView = null;
	private LinearLayout mSimilarFundsContainer = null;
	private ListView mSimilarFundsListView = null;
	private RadioGroup mSimilarFundsRadioGroup = null;
	/**
	 * Similar-fund lists keyed by typeName, which is also the radio button text; onCheckedChanged
	 * looks a list up by the checked button's text. A repeated typeName adds a second button, but
	 * its list replaces the earlier one under the same key.
	 */
	private Map<String, List<Map<String, String>>> mSimilarFundsMap = null;

	/** 基金诊断 */
	private FundDignoseContainer mFundDiagnoseContainer = null;
	private LinearLayout mDiagnoseViewContainer = null;
	private NormalFundDignoseView mFundDiagnoseView = null;
	private LinearLayout mDiagnoseGroup = null;
	/**
	 * Starts empty so the size check in the diagnose tab listener is false before any data
	 * arrives. parseFundDignoseData replaces the whole list.
	 */
	private List<StockFundDiagnoseInfo> mDiagnoseInfos = new ArrayList<StockFundDiagnoseInfo>();

	/** 标记变量 */
	private String mNetMonthDateSelected = "month";

	/** 两个常用变量 */
	private PersonalFundActivity mActivity = null;
	/**
	 * Bound to the main looper, so runnables posted from request callbacks on any thread run on
	 * the thread that may touch views.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Set by onReceivedError and read in onPageFinished to choose between the page and the error
	 * view. showWebContent resets it before each load, and this one flag serves every web view the
	 * fragment creates.
	 */
	private boolean isLoadUrlError = false;
	/**
	 * -1 means no tab has been handled yet, so the first selection posts no switch event.
	 * Afterwards it holds the previous tab id for postThrendCheckedEvent.
	 */
	private int lastChecked = -1;
	/**
	 * Same role for the period group and postThrendMonthCheckedEvent.
	 */
	private int lastMonthChecked = -1;

	/**
	 * Makes the report-list show event post at most once per fragment instance. onScroll and
	 * onScrollBottom both read and set it.
	 */
	private boolean IsJJGG_Send = false;
	/**
	 * Screen height in pixels, read once in onCreate. onScroll compares it with the report label's
	 * on-screen position.
	 */
	private int mScreenHeight = 0;

	/**
	 * One flag per tab, so each tab's bottom event is posted only the first time the view reaches
	 * the bottom while that tab is checked.
	 */
	private boolean IsArputrendTag_FristScrollBottom = true;
	private boolean IsRealtimeTag_FristScrollBottom = true;
	private boolean IsArpudayTag_FristScrollBottom = true;

	/**
	 * The host is cast to PersonalFundActivity, so this fragment works only in that activity,
	 * whose fields supply fund code, name and cached basic data. initActionName reads mActivity
	 * and so must come after the cast. The connection listener registered here is removed in
	 * onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (PersonalFundActivity) getActivity();
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
		mScreenHeight = DensityUtil.getScreenHeight(getActivity());
		initActionName();
	}

	/**
	 * The inflated view is kept in rootView. The first call binds views, shows any basic data the
	 * activity already holds, wires the diagnose tabs and starts a fresh request. Later calls,
	 * such as coming back from a back-stack entry pushed by gotoFundReport or
	 * gotoNormalProductDetail, return the same view without reloading.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (StringUtils.isNull(rootView)) {
			rootView = LayoutInflater.from(getActivity()).inflate(
					R.layout2.personal_normal_home_layout, container, false);
			// Views must be bound before dealWithArgument posts updates that use them.
			initNormalFundUI(rootView);
			dealWithArgument(mActivity.mPersonalBasicData);
			initFundDignose();
			// Runs even when cached data was just shown, so the screen is refreshed from the
			// network on first display.
			pullDownToRefresh();
		} else {
			return rootView;
		}
		return rootView;
	}

	/**
	 * pageName, kept by the base class, becomes the prefix of every event name posted here, e.g.
	 * pageName + ".buy" or pageName + ".arputrend.month1".
	 */
	private void initActionName() {
		mActivity.setAction_name("details_fund_");
		pageName = mActivity.getAction_name();
	}

	private void initNormalFundUI(View v) {
		mTitleLayout = (LinearLayout) v.findViewById(R.id.personal_fund_normal_title);
		mNetText = (TextView) v.findViewById(R.id.personal_net_text);
		mRateText = (TextView) v.findViewById(R.id.personal_rate_text);
		mRateDateText = (TextView) v.findViewById(R.id.personal_rate_date_text);
		mTypeText = (TextView) v.findViewById(R.id.personal_type_text);
		mAssestText = (TextView) v.findViewById(R.id.personal_assest_text);
		mTmonthSyText = (TextView) v.findViewById(R.id.personal_tmonth_text);
		mYearSyText = (TextView) v.findViewById(R.id.personal_year_text);
		mSgOldFlText = (TextView) v.findViewById(R.id.personal_sgoldfl_text);
		mSgflText = (TextView) v.findViewById(R.id.personal_sgfl_text);
		mBuyBtn = (Button) v.findViewById(R.id.personal_comfirm_buy_btn);
		mBuyBtnText = mBuyBtn.getText();
		mDtBtn = (LinearLayout) v.findViewById(R.id.personal_comfirm_dt_btn);
		mCpxqText = (TextView) v.findViewById(R.id.personal_normal_cpxq);
		mJyplText = (TextView) v.findViewById(R.id.personal_normal_jypl);
		mJjjlText = (TextView) v.findViewById(R.id.personal_normal_jjjl);
		mZcpzText = (TextView) v.findViewById(R.id.personal_normal_zcpz);
		mSytjText = (TextView) v.findViewById(R.id.personal_normal_sytj);

		mFundDiagnoseContainer = (FundDignoseContainer) v.findViewById(R.id.diagnose_container);
		mDiagnoseViewContainer = (LinearLayout) v.findViewById(R.id.diagonse_view_container);
		// Created in code rather than found in the layout. initFundDignose places it in
		// mDiagnoseViewContainer.
		mFundDiagnoseView = new NormalFundDignoseView(getActivity());
		mDiagnoseGroup = (LinearLayout)v.findViewById(R.id.diagnose);

		mNormalScrollView = (PullToRefreshCustomScrollView) v
				.findViewById(R.id.personal_normal_scrollview);
		mNormalDataContainer = (LinearLayout) v.findViewById(R.id.personal_jz_data_view);

		mNormalFundNetLayout = (RadioGroup) v.findViewById(R.id.radio_group);
		mNetTrendBtn = (RadioButton) v.findViewById(R.id.net_trend_btn);
		mFundGzBtn = (RadioButton) v.findViewById(R.id.fund_gz_btn);
		mNewNetBtn = (RadioButton) v.findViewById(R.id.new_net_btn);

		mNormalNetChartContainer = v.findViewById(R.id.personal_normal_netchart);
		mNormalGzContainer = v.findViewById(R.id.personal_normal_gz);

		mDateSelectBtn = (RadioGroup) v.findViewById(R.id.radio_group2);
		mMonthBtn = (RadioButton) v.findViewById(R.id.month_btn);
		mTmonthBtn = (RadioButton) v.findViewById(R.id.tmonth_btn);
		mHyearBtn = (RadioButton) v.findViewById(R.id.hyear_btn);
		mYearBtn = (RadioButton) v.findViewById(R.id.year_btn);
		mNetChartLayout = (LinearLayout) v.findViewById(R.id.line_chart_layout);
		mGzChartLayout = (LinearLayout) v.findViewById(R.id.fund_gz_layout);
		mRequestChartView = (LinearLayout) v
				.findViewById(R.id.personal_request_chart_process);
		mRequestChartFailView = (TextView) v.findViewById(R.id.personal_request_chart_fail);
		mGZRequestChartView = (LinearLayout) v
				.findViewById(R.id.personal_request_gz_chart_process);
		mGZRequestChartFailView = (TextView) v.findViewById(R.id.personal_request_gz_chart_fail);

		mStockContainer = (LinearLayout) v.findViewById(R.id.personal_normal_zc_layout);
		mStockListView = (ListView) v.findViewById(R.id.personal_normal_zc_list);
		mQdiiStockContainer = (LinearLayout) v
				.findViewById(R.id.personal_normal_qdii_zc_layout);
		mQdiiStockListView = (ListView) v.findViewById(R.id.personal_normal_qdii_zc_list);
		mStockText = (TextView) v.findViewById(R.id.personal_normal_zc_stock);

		mNormalJdsyText = (TextView) v.findViewById(R.id.personal_normal_jdsy);
		mNormalJdsySyMonthText = (TextView) v.findViewById(R.id.personal_normal_jdsy_sy_month);
		mNormalJdsyHspointMonthText = (TextView) v
				.findViewById(R.id.personal_normal_jdsy_hspoint_month);
		mNormalJdsySyTmonthText = (TextView) v.findViewById(R.id.personal_normal_jdsy_sy_tmonth);
		mNormalJdsyHspointTmonthText = (TextView) v
				.findViewById(R.id.personal_normal_jdsy_hspoint_tmonth);
		mNormalJdsySyHyearText = (TextView) v.findViewById(R.id.personal_normal_jdsy_sy_hyear);
		mNormalJdsyHspointHyearText = (TextView) v
				.findViewById(R.id.personal_normal_jdsy_hspoint_hyear);
		mNormalJdsySyYearText = (TextView) v.findViewById(R.id.personal_normal_jdsy_sy_year);
		mNormalJdsyHspointYearText = (TextView) v
				.findViewById(R.id.personal_normal_jdsy_hspoint_year);

		mFundReportContainer = (LinearLayout) v
				.findViewById(R.id.personal_normal_fund_report_container);
		mFundReportLayout = (RelativeLayout) v
				.findViewById(R.id.personal_normal_fund_report_layout);
		mFundReportTitle = (TextView) v.findViewById(R.id.personal_normal_fund_report_title);
		mFundReportTime = (TextView) v.findViewById(R.id.personal_normal_fund_report_time);
		mFundReportStr = (TextView) v.findViewById(R.id.jijingonggao_str);

		mAssociatedFundsContainer = (LinearLayout) v
				.findViewById(R.id.personal_normal_associated_funds_container);
		mAssociatedFundsListView = (ListView) v
				.findViewById(R.id.personal_normal_association_funds_list);

		mSimilarFundsContainer = (LinearLayout) v
				.findViewById(R.id.personal_normal_similar_funds_container);
		mSimilarFundsRadioGroup = (RadioGroup) v
				.findViewById(R.id.personal_normal_similar_funds_radiogroup);
		mSimilarFundsListView = (ListView) v.findViewById(R.id.personal_normal_similar_funds_list);
		// The field is declared further down. onScroll uses this bar's height to decide when the
		// report label counts as shown.
		mPersonalNormalTradeBottom = (LinearLayout) v
				.findViewById(R.id.personal_normal_trade_bottom);

		// Stock rows open a stock detail only when ConfigUtils allows it. The qdii list never gets
		// an item listener.
		if (!ConfigUtils.isStockJumpDisabled()) {
			mStockListView.setOnItemClickListener(zccgItemClickListener);
		}
		mStockText.setOnClickListener(this);
		mNormalJdsyText.setOnClickListener(this);

		// Both groups and mSimilarFundsRadioGroup share this fragment's onCheckedChanged, which
		// branches on the group instance.
		mNormalFundNetLayout.setOnCheckedChangeListener(this);
		mDateSelectBtn.setOnCheckedChangeListener(this);
		mBuyBtn.setOnClickListener(this);
		mDtBtn.setOnClickListener(this);
		mFundReportLayout.setOnClickListener(this);

		mCpxqText.setOnClickListener(normalCpClickListener);
		mJyplText.setOnClickListener(normalCpClickListener);
		mZcpzText.setOnClickListener(normalCpClickListener);
		mSytjText.setOnClickListener(normalCpClickListener);
		mJjjlText.setOnClickListener(normalCpClickListener);

		mTitleLayout.setOnClickListener(this);
		mSimilarFundsRadioGroup.setOnCheckedChangeListener(this);

		((CustomScrollView) mNormalScrollView.getRefreshableView()).setOnScrollListener(this);
		mNormalScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mNormalScrollView.setOnRefreshListener(this);
		mNormalScrollView.setScrollingWhileRefreshingEnabled(true);
		mNormalScrollView.setShowViewWhileRefreshing(true);

		mNormalScrollView.setCustomPaddingTop(true);
		// The five detail entries stay unclickable until refreshChartView receives non-empty chart
		// data and turns them on; nothing here turns them off again.
		mCpxqText.setClickable(false);
		mJyplText.setClickable(false);
		mJjjlText.setClickable(false);
		mZcpzText.setClickable(false);
		mSytjText.setClickable(false);
		// A stored value of exactly "1" shows the comment entry and hides the manager entry. Any
		// other value, including none, does the reverse.
		String value = MelretorSPConfig.getStringValue("sp_hexin_new", "sp_key_if_comment");
		if ("1".equals(value)) {
			mJyplText.setVisibility(View.VISIBLE);
			mJjjlText.setVisibility(View.GONE);
		} else {
			mJyplText.setVisibility(View.GONE);
			mJjjlText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Maps clicked ids to actions. The title opens the product detail at section 0, the jdsy
	 * header at 3 and the zc_stock label at 2, matching the indices normalCpClickListener gives
	 * sytj and zcpz. The report row opens FundReportFragment.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.personal_comfirm_buy_btn) {
			gotoBuyActivity(mActivity.mFundCode);
		} else if (v.getId() == R.id.personal_comfirm_dt_btn) {
			gotoDtActivity(mActivity.mFundCode);
		} else if (v.getId() == R.id.personal_fund_normal_title) {
			gotoNormalProductDetail(0, mActivity.mPersonalBasicData);
		} else if (v.getId() == R.id.personal_normal_jdsy) {
			postEvent(pageName + ".rankhead",
					"details_fund_intro_" + mActivity.mFundCode);
			gotoNormalProductDetail(3, mActivity.mPersonalBasicData);
		} else if (v.getId() == R.id.personal_normal_zc_stock) {
			postEvent(pageName + ".deployhead",
					"details_fund_intro_" + mActivity.mFundCode);
			gotoNormalProductDetail(2, mActivity.mPersonalBasicData);
		} else if (v.getId() == R.id.personal_normal_fund_report_layout) {
			gotoFundReport(mActivity.mPersonalBasicData);
			postEvent(pageName + ".arputrend.gglist",
					"list_gonggao_fund_" + mActivity.mFundCode);
		}
	}

	/**
	 * Replaces R.id.content with a FundReportFragment and pushes it on the back stack under
	 * "personal_fundreport", so Back returns here and onCreateView hands back the kept rootView.
	 */
	private void gotoFundReport(PersonalBasicData data) {
		FundReportFragment fundReportFragment = new FundReportFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("personal_basic", data);
		bundle.putString("fundCode", mActivity.mFundCode);
		bundle.putString("fundName", mActivity.mFundName);
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		fundReportFragment.setArguments(bundle);
		ft.replace(R.id.content, fundReportFragment);
		ft.addToBackStack("personal_fundreport");
		ft.commit();
	}

	/**
	 * Clearing first keeps mFundDiagnoseView the only child. The tab listener maps the first,
	 * second and third buttons to entries 0, 1 and 2. It does nothing until at least three entries
	 * exist, the same threshold parseFundDignoseData uses before showing the group.
	 */
	private void initFundDignose() {
		mDiagnoseViewContainer.removeAllViews();
		mDiagnoseViewContainer.addView(mFundDiagnoseView);

		mFundDiagnoseContainer
				.setRadionGroupOncheckChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (mDiagnoseInfos.size() >= 3) {
							if (checkedId == R.id.first_button) {
								mFundDiagnoseView.refreshFundDignoseData(mDiagnoseInfos.get(0));
							} else if (checkedId == R.id.second_button) {
								mFundDiagnoseView.refreshFundDignoseData(mDiagnoseInfos.get(1));
							} else if (checkedId == R.id.third_button) {
								mFundDiagnoseView.refreshFundDignoseData(mDiagnoseInfos.get(2));
							}
						}

					}
				});
	}

	/**
	 * Three outcomes. Buy flag "1" with ztsg "1" posts ".buy.lull" and shows a paused toast. Buy
	 * flag "1" otherwise hands off to UserInfoUtil.gotoBuy with the ".buy" event and a per-code
	 * event string. No data, or any other buy flag, posts ".buy.lull" and shows the no-buy toast.
	 */
	private void gotoBuyActivity(String code) {
		if (null != mActivity.mPersonalBasicData
				&& mActivity.mPersonalBasicData.getBuy().equals("1")) {
			if ("1".equals(mActivity.mPersonalBasicData.getZtsg())) {
				postEvent(pageName + ".buy.lull");
				ToastUtil.makeText(getActivity(), "该基金暂停购买", 3000,
						1, 17, 0).show();
			} else {
				UserInfoUtil.gotoBuy(getActivity(), code, pageName + ".buy",
						"buy_botht_fillin_" + code, "func_login");
			}
		} else {
			postEvent(pageName + ".buy.lull");
			ToastUtil.makeText(
					getActivity(),
					getActivity().getResources().getString(
							R.string.fund_personal_no_buy), 3000,
					1, 17, 0).show();
		}

	}

	/**
	 * Does nothing when data is missing or getDt() is not "1". In that case dealWithNormalFund
	 * also hides the button.
	 */
	private void gotoDtActivity(String code) {
		if (null != mActivity.mPersonalBasicData && "1".equals(mActivity.mPersonalBasicData.getDt())) {
			UserInfoUtil.gotoFixedInvest(getActivity(), code, pageName + ".autoplan",
					"trade_autoplan_fillin_" + code,
					"func_login");
		}
	}

	/**
	 * Null means the activity holds no basic data yet, so the views keep their layout defaults
	 * until requestSuccess.
	 */
	private void dealWithArgument(PersonalBasicData data) {
		if (null != data) {
			dealWithNormalFund(data);
		}
	}

	/**
	 * productDetailIndex goes to PersonalProductDetailFragment as "product_param", together with
	 * the basic data. A null data argument makes the click do nothing.
	 */
	private void gotoNormalProductDetail(int productDetailIndex,
			PersonalBasicData data) {
		if (data != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("product_param", productDetailIndex);
			bundle.putParcelable("personal_basic", data);
			FragmentTransaction ft = getActivity()
					.getSupportFragmentManager().beginTransaction();
			PersonalProductDetailFragment productDetailFragment = new PersonalProductDetailFragment();
			productDetailFragment.setArguments(bundle);
			ft.replace(R.id.content, productDetailFragment);
			ft.addToBackStack("personal_product");
			ft.commit();
		}
	}

	/**
	 * Stores the data on the activity first, so tab and chart code that reads
	 * mActivity.mPersonalBasicData sees the new value. Diagnose data is requested only when
	 * getIfzj() is "1". Associated funds are requested only while both fund containers are hidden,
	 * so once either has been shown, later refreshes skip that request.
	 */
	@Override
	public void requestSuccess(PersonalBasicData data) {
		mActivity.mPersonalBasicData = data;
		dealWithNormalFund(data);
		// ifzj 为 1 时请求基金诊断信息
		if ("1".equals(data.getIfzj())) {
			requestFundDignose();
		}
		if (mSimilarFundsContainer.getVisibility() == View.GONE
				&& mAssociatedFundsContainer.getVisibility() == View.GONE) {
			requestAssociatedFunds();
		}
	}

	/**
	 * The fund code is the second of ten buildUrl arguments; the rest are "0". The body is decoded
	 * as UTF-8 on the callback thread and parsed on the main thread, because parsing also adds
	 * radio buttons. Timeout and failure both hide the two containers.
	 */
	private void requestAssociatedFunds() {
		String url = StringUtils.buildUrl(StringUtils.getServerUrl("/interface/net/similar/"),
				"0", mActivity.mFundCode, "0", "0", "0", "0", "0", "0", "0",
				"0");
		MiddleProxy.request(new RequestCallback() {

			@Override
			public void showWatingDialog() {
			}

			@Override
			public void receive(String url, Object result) {
				// The callback hands the body over as an Object; the cast relies on MiddleProxy
				// passing a byte array.
				byte[] responseBody = (byte[]) result;
				try {
					final String data = new String(responseBody, "utf-8");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							dealWithAssociatedFundsData(data);
						}
					});
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void notifyRequestTimeout(String url) {
				dealWithAssociatedFundsError();
			}

			@Override
			public void notifyRequestSuccess(String url) {

			}

			@Override
			public void notifyRequestFail(String url) {
				dealWithAssociatedFundsError();
			}
		}, url);

	}

	/**
	 * Posted because it runs from request callbacks. Hiding both lists makes requestSuccess ask
	 * again on the next refresh.
	 */
	private void dealWithAssociatedFundsError() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mAssociatedFundsContainer.setVisibility(View.GONE);
				mSimilarFundsContainer.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Every group under "associatedFunds" is flattened into one list of fundName, fundCode and
	 * year. Each entry under "similarFunds" gets a radio button and a map entry under its
	 * typeName. Example: types A with 2 funds and B with 3 give buttons A (styled checked) and B,
	 * a map {A: 2 rows, B: 3 rows}, and a list showing A's 2 rows. A missing array key throws and
	 * is caught, leaving whatever was already shown.
	 */
	private void dealWithAssociatedFundsData(String data) {
		try {
			JSONObject object = new JSONObject(data);
			// 处理联接基金的数据
			JSONArray associatedFundsArray = object
					.getJSONArray("associatedFunds");
			List<Map<String, String>> associatedFundsList = new ArrayList<Map<String, String>>();
			for (int i = 0; i < associatedFundsArray.length(); i++) {
				JSONObject associatedFundObject = associatedFundsArray
						.getJSONObject(i);
				JSONArray associatedFundsListData = associatedFundObject
						.getJSONArray("listData");
				for (int j = 0; j < associatedFundsListData.length(); j++) {
					Map<String, String> associatedData = new HashMap<String, String>();
					JSONObject associatesFundData = associatedFundsListData
							.getJSONObject(j);
					associatedData.put("fundName",
							associatesFundData.optString("fundName"));
					associatedData.put("fundCode",
							associatesFundData.optString("fundCode"));
					associatedData.put("year",
							associatesFundData.optString("year"));
					associatedFundsList.add(associatedData);
				}
			}
			// An empty flattened list leaves the associated container hidden.
			if (associatedFundsList.size() > 0) {
				refreshAssociatedFunds(mAssociatedFundsListView,
						associatedFundsList, true);
			}

			// 处理同类基金的数据
			JSONArray similarFundsArray = object.getJSONArray("similarFunds");
			mSimilarFundsMap = new HashMap<String, List<Map<String, String>>>();
			String firstBtnString = "";
			for (int i = 0; i < similarFundsArray.length(); i++) {
				List<Map<String, String>> similarFundsList = new ArrayList<Map<String, String>>();
				JSONObject setailedSimilarObject = similarFundsArray
						.getJSONObject(i);
				String btnString = setailedSimilarObject.optString("typeName");
				// firstBtnString stays "" until a non-empty typeName arrives, so the first
				// non-empty type is styled checked and shown first. addSimilarFundsRadioButton
				// skips empty names, though their lists are still stored.
				if ("".equals(firstBtnString)) {
					addSimilarFundsRadioButton(btnString, mSimilarFundsRadioGroup, true);
					firstBtnString = btnString;
				} else {
					addSimilarFundsRadioButton(btnString, mSimilarFundsRadioGroup, false);
				}
				JSONArray detaildSimilarArray = setailedSimilarObject
						.getJSONArray("listData");
				for (int j = 0; j < detaildSimilarArray.length(); j++) {
					Map<String, String> similarData = new HashMap<String, String>();
					JSONObject detailObject = detaildSimilarArray
							.getJSONObject(j);
					similarData.put("fundName",
							detailObject.optString("fundName"));
					similarData.put("fundCode",
							detailObject.optString("fundCode"));
					similarData.put("year", detailObject.optString("year"));
					similarFundsList.add(similarData);
				}
				mSimilarFundsMap.put(btnString, similarFundsList);
			}
			// refreshAssociatedFunds ignores a null or empty list, so a first type without funds
			// keeps the similar container hidden.
			if (mSimilarFundsMap.size() > 0) {
				List<Map<String, String>> similarFundList = mSimilarFundsMap
						.get(firstBtnString);
				refreshAssociatedFunds(mSimilarFundsListView, similarFundList,
						false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posted to the main thread, and skipped if the fragment is detached or the list is null or
	 * empty. The list height is set to rows × 50dp so all rows show inside the scroll view, e.g. 3
	 * funds give 150dp converted to pixels. Tapping a row starts another PersonalFundActivity with
	 * that fund's code and name.
	 */
	private void refreshAssociatedFunds(final ListView listView,
			final List<Map<String, String>> dataList, final boolean isAssociated) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!isAdded()) {
					return;
				}
				if (dataList == null || dataList.size() == 0) {
					return;
				}
				if (isAssociated) {
					mAssociatedFundsContainer.setVisibility(View.VISIBLE);
				} else {
					mSimilarFundsContainer.setVisibility(View.VISIBLE);
				}
				ViewGroup.LayoutParams params = listView.getLayoutParams();
				params.height = DensityUtil.dip2px(getActivity(),
						dataList.size() * 50);
				listView.setLayoutParams(params);
				final AssociatedFundsAdapter adapter = new AssociatedFundsAdapter(
						dataList);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Map<String, String> map = (Map<String, String>) adapter
								.getItem(position);
						Intent intent = new Intent(getActivity(),
								PersonalFundActivity.class);
						intent.putExtra("code", map.get("fundCode"));
						intent.putExtra("name", map.get("fundName"));
						startActivity(intent);
					}
				});
			}
		});
	}

	/**
	 * Stops the refresh spinner, then posts the failure toast only if the fragment is still
	 * attached.
	 */
	@Override
	public void requestFail() {
		onRefreshComplete();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isAdded() && getActivity() != null) {
					ToastUtil
							.showToast(getActivity(),
									"网络连接失败，请重试！");
				}
			}
		});
	}

	/**
	 * Runs on the main thread and only while attached. Each text field treats "" as missing and
	 * shows default text in black. Other values are colored by sign, leading "-" green and
	 * anything else red, e.g. rate "-1.23" shows "-1.23%" in green. Re-checking the period and net
	 * trend buttons fires their group listeners only when those buttons were not already checked.
	 */
	private void dealWithNormalFund(final PersonalBasicData data) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (!isAdded()) {
					return;
				}

				onRefreshComplete();
				String type = data.getType();
				mTypeText.setText("".equals(type) ? "--" : type);
				String net = data.getNet();
				if ("".equals(net)) {
					mNetText.setText(getString(R.string.default_str));
					mNetText.setTextColor(0xFF000000);
				} else {
					mNetText.setText(net);
					mNetText.setTextColor(net.startsWith("-") ? getResources().getColor(R.color.text_green) : getResources().getColor(
							R.color.text_red));
				}
				String rate = data.getRate();
				if ("".equals(rate)) {
					mRateText.setText(getString(R.string.default_str));
					mRateText.setTextColor(0xFF000000);
				} else {
					mRateText.setText(rate + "%");
					mRateText.setTextColor(rate.startsWith("-") ? (getResources().getColor(
							R.color.text_green)) : getResources().getColor(
							R.color.text_red));
				}

				String date = data.getDate();
				if ("".equals(date)) {
					mRateDateText.setText("");
				} else {
					String datetmp = DateFormatUtil.formatDate(date, "yyyy-mm-dd",
							"mm-dd");
					mRateDateText.setText("(" + datetmp + ")");
				}
				String asset = data.getAsset();
				// Example: asset "12.5" shows "12.5亿元", and "" shows "--".
				mAssestText.setText("".equals(asset) ? "--" : ( asset + "亿元"));
				String tmonth = data.getTmonth();
				if ("".equals(tmonth)) {
					mTmonthSyText.setText(getString(R.string.default_str));
					mTmonthSyText.setTextColor(0xFF000000);
				} else {
					mTmonthSyText.setText(tmonth + "%");
					mTmonthSyText.setTextColor(tmonth.startsWith("-") ? (getResources().getColor(
							R.color.text_green)) : getResources().getColor(
							R.color.text_red));
				}
				String year = data.getYear();
				if ("".equals(year)) {
					mYearSyText.setText(getString(R.string.default_str));
					mYearSyText.setTextColor(0xFF000000);
				} else {
					mYearSyText.setText(year + "%");
					mYearSyText.setTextColor(year.startsWith("-") ? (getResources().getColor(
							R.color.text_green)) : getResources().getColor(
							R.color.text_red));
				}
				// Buy "1" with ztsg "1" means paused, buy "1" alone means buyable, and anything
				// else means not tradable. gotoBuyActivity applies the same test when the button
				// is pressed.
				if ("1".equals(data.getBuy())) {
					if ("1".equals(data.getZtsg())) {
						refreshPauseBuyUI(data);
					} else {
						refreshBuyUI(data);
					}
				} else {
					refreshNotBuyUI();
				}
				if ("1".equals(data.getDt())) {
					mDtBtn.setVisibility(View.VISIBLE);
				} else {
					mDtBtn.setVisibility(View.GONE);
				}
				// Checking the stored period runs dealWithDateChecked, and so a chart request,
				// when that button changes state.
				changeDate(mNetMonthDateSelected);
				mNetTrendBtn.setChecked(true);
				// The gz tab is offered only when getIfgz() is "1".
				mFundGzBtn.setVisibility("1".equals(data.getIfgz()) ? View.VISIBLE
						: View.GONE);
				// Emptying the gz layout makes dealWithNetChecked request the gz chart and
				// holdings again the next time that tab is chosen.
				if (mGzChartLayout != null && mGzChartLayout.getChildCount() > 0) {
					mGzChartLayout.removeAllViews();
				}
				setNormalJdsy(data.getNormalJdsy());
				setFundReport(data);
			}
		});
	}

	/**
	 * An empty title hides the report row. Titles longer than 26 characters are cut to 26 and
	 * "..." is appended, e.g. a 30-character title shows its first 26 characters plus "...".
	 * DateFormatUtil reformats the time from yyyy-MM-dd to yyyy.MM.dd.
	 */
	private void setFundReport(PersonalBasicData data) {
		String title = data.getReportTitle();
		String time = data.getReportTime();
		if (!StringUtils.isEmpty(title)) {
			mFundReportContainer.setVisibility(View.VISIBLE);
			title = title.length() > 26 ? title.substring(0, 26) + "..."
					: title;
			mFundReportTitle.setText(title);
			mFundReportTime.setText(DateFormatUtil.formatDate(time, "yyyy-MM-dd",
					"yyyy.MM.dd"));
		} else {
			mFundReportContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills four rows, keyed "month", "tmonth", "hyear" and "year", each with "sy" and "hspoint"
	 * values. A missing row leaves its texts as they were. Values get "%" appended, "" becomes
	 * "--", and setTextColorWithIncome then adds sign and color to each text.
	 */
	private void setNormalJdsy(Map<String, Map<String, String>> jdsyMap) {
		if (null == jdsyMap) {
			Log.e(TAG, "PersonalHomeNormalFundFragment jdsyMap is null");
			return;
		}
		// month
		Map<String, String> map_month = jdsyMap.get("month");
		if (null != map_month) {
			mNormalJdsySyMonthText.setText("".equals(map_month.get("sy")) ? "--" : (map_month.get("sy") + "%"));
			mNormalJdsyHspointMonthText.setText("".equals(map_month
					.get("hspoint")) ? "--" : (map_month.get("hspoint") + "%"));
			setTextColorWithIncome(mNormalJdsySyMonthText);
			setTextColorWithIncome(mNormalJdsyHspointMonthText);
		}
		// tmonth
		Map<String, String> map_tmonth = jdsyMap.get("tmonth");
		if (null != map_tmonth) {
			mNormalJdsySyTmonthText.setText("".equals(map_tmonth.get("sy")) ? "--" : map_tmonth.get("sy") + "%");
			mNormalJdsyHspointTmonthText.setText("".equals(map_tmonth
					.get("hspoint")) ? "--" : (map_tmonth.get("hspoint") + "%"));
			setTextColorWithIncome(mNormalJdsySyTmonthText);
			setTextColorWithIncome(mNormalJdsyHspointTmonthText);
		}
		// hyear
		Map<String, String> map_hyear = jdsyMap.get("hyear");
		if (null != map_hyear) {
			mNormalJdsySyHyearText.setText("".equals(map_hyear.get("sy")) ? "--" : ( map_hyear.get("sy") + "%"));
			mNormalJdsyHspointHyearText.setText("".equals(map_hyear
					.get("hspoint")) ? "--" : (map_hyear.get("hspoint") + "%"));
			setTextColorWithIncome(mNormalJdsySyHyearText);
			setTextColorWithIncome(mNormalJdsyHspointHyearText);
		}
		// year
		Map<String, String> map_year = jdsyMap.get("year");
		if (null != map_year) {
			mNormalJdsySyYearText.setText("".equals(map_year.get("sy")) ? "--" : (map_year.get("sy") + "%"));
			mNormalJdsyHspointYearText.setText("".equals(map_year
					.get("hspoint")) ? "--" : (map_year.get("hspoint") + "%"));
			setTextColorWithIncome(mNormalJdsySyYearText);
			setTextColorWithIncome(mNormalJdsyHspointYearText);
		}
	}

	/**
	 * Reads back the text just set. Empty or "--" becomes the default string, uncolored. A leading
	 * "-" keeps the text and uses green. Anything else gets "+" prefixed and red, e.g. "3.2%"
	 * becomes "+3.2%".
	 */
	private void setTextColorWithIncome(TextView view) {
		String text = view.getText().toString().trim();
		if ((StringUtils.isEmpty(text)) || "--".equals(text)) {
			view.setText(getResources().getString(R.string.default_str));
			return;
		}
		if (text.startsWith("-")) {
			view.setText(text);
			view.setTextColor(0xFF5C9728);
		} else {
			view.setText("+" + text);
			view.setTextColor(0xFFFF4C49);
		}
	}

	/**
	 * 能够购买的UI
	 * 
	 * @param data
	 */
	private void refreshBuyUI(PersonalBasicData data) {
		// Fee text rules: both fees "" or both "999" show the default string, and both "0" show
		// the free-sale text. Otherwise the old fee is struck through, e.g. oldFl "1.5" and newFl
		// "0.15" show "1.5%" struck and "0.15%".
		String oldFl = data.getSgoldfl();
		String newFl = data.getSgfl();
		if ("".equals(oldFl) && "".equals(newFl)) {
			mSgOldFlText.setText(getString(R.string.default_str));
			mSgflText.setText("");
		} else if (oldFl.equals("0") && newFl.equals("0")) {
			mSgOldFlText.setText("");
			mSgflText.setText(getString(R.string.fund_personal_free_sale));
		} else if (oldFl.equals("999") && newFl.equals("999")) {
			mSgOldFlText.setText(getString(R.string.default_str));
			mSgflText.setText("");
		} else {
			String tmpStr = oldFl + "%";
			SpannableString spanStr = new SpannableString(tmpStr);
			spanStr.setSpan(new StrikethroughSpan(), 0, tmpStr.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSgOldFlText.setText(spanStr);
			mSgflText.setText(newFl + "%");
		}
		// refreshNotBuyUI hides this text, so it is made visible again whenever the fund becomes
		// buyable.
		mSgflText.setVisibility(View.VISIBLE);
		mBuyBtn.setBackgroundResource(R.drawable2.personal_comfirm_buy_btn_selector);
		mBuyBtn.setTextColor(Color.rgb(255, 255, 255));
		// Restores the text captured in initNormalFundUI.
		mBuyBtn.setText(mBuyBtnText);
	}

	/**
	 * 暂停购买的UI
	 * 
	 * @param data
	 */
	private void refreshPauseBuyUI(PersonalBasicData data) {
		// Same fee texts as refreshBuyUI. Only the button differs: it gets a greyed style and
		// fixed paused text.
		String oldFl = data.getSgoldfl();
		String newFl = data.getSgfl();
		if ("".equals(oldFl) && "".equals(newFl)) {
			mSgOldFlText.setText(getString(R.string.default_str));
			mSgflText.setText("");
		} else if (oldFl.equals("0") && newFl.equals("0")) {
			mSgOldFlText.setText("");
			mSgflText.setText(getString(R.string.fund_personal_free_sale));
		} else if (oldFl.equals("999") && newFl.equals("999")) {
			mSgOldFlText.setText(getString(R.string.default_str));
			mSgflText.setText("");
		} else {
			String tmpStr = oldFl + "%";
			SpannableString spanStr = new SpannableString(tmpStr);
			spanStr.setSpan(new StrikethroughSpan(), 0, tmpStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSgOldFlText.setText(spanStr);
			mSgflText.setText(newFl + "%");
		}
		this.mBuyBtn.setBackgroundDrawable(getResources().getDrawable(
				R.drawable2.single_fund_bottom));
		mBuyBtn.setTextColor(getResources().getColor(R.color.open_rate_text_color));
		mBuyBtn.setText("暂停购买");
	}

	/**
	 * Replaces the fee area with the not-open text at size 14 in grey and greys the buy button.
	 * The button still takes clicks, and gotoBuyActivity then shows the no-buy toast.
	 */
	private void refreshNotBuyUI() {
		mSgflText.setVisibility(View.GONE);
		mSgOldFlText
				.setText(getString(R.string.fund_personal_no_open_buy));
		mSgOldFlText.setTextSize(14);
		mSgOldFlText.setTextColor(Color.rgb(0x77, 0x77, 0x77));
		this.mBuyBtn.setBackgroundDrawable(getResources().getDrawable(
				R.drawable2.single_fund_bottom));
		mBuyBtn.setTextColor(getResources()
				.getColor(R.color.open_rate_text_color));
		mBuyBtn.setText("暂不支持交易");
	}

	/**
	 * Maps a stored period string to its button. An unknown string changes nothing.
	 */
	private void changeDate(String type) {
		if ("month".equals(type)) {
			mMonthBtn.setChecked(true);
		} else if ("tmonth".equals(type)) {
			mTmonthBtn.setChecked(true);
		} else if ("hyear".equals(type)) {
			mHyearBtn.setChecked(true);
		} else if ("year".equals(type)) {
			mYearBtn.setChecked(true);
		}
	}

	/**
	 * Net tab and period changes are handled only while attached. For similar funds, the checked
	 * button's text is the map key, and the list is refreshed when it has rows. Every child is
	 * then restyled: the checked one red with an indicator, the others grey. A missing checked
	 * button leaves all children in the unchecked style.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == mNormalFundNetLayout) {
			if (isAdded()) {
				dealWithNetChecked(checkedId);
			}
		} else if (group == mDateSelectBtn) {
			if (isAdded()) {
				dealWithDateChecked(checkedId);
			}
		} else if (group == mSimilarFundsRadioGroup) {
			RadioButton checkedRadioButton = (RadioButton) group
					.findViewById(checkedId);
			if (checkedRadioButton != null && mSimilarFundsMap != null
					&& mSimilarFundsMap.size() > 0) {
				List<Map<String, String>> dataList = mSimilarFundsMap
						.get(checkedRadioButton.getText());
				if (dataList != null && dataList.size() > 0) {
					refreshAssociatedFunds(mSimilarFundsListView, dataList,
							false);
				}
			}
			for (int i = 0; i < group.getChildCount(); i++) {
				RadioButton btn = (RadioButton) group.getChildAt(i);
				if (checkedRadioButton == btn) {
					setCheckedRadioBtn(btn);
				} else {
					setUnCheckedRadioBtn(btn);
				}
			}

		}

	}

	/**
	 * 标记相似基金按钮为选中状态
	 * 
	 * @param btn
	 */
	private void setCheckedRadioBtn(RadioButton btn) {
		// Selected look for a similar-funds tab: red text and the indicator drawable.
		// onCheckedChanged and addSimilarFundsRadioButton apply it by hand instead of relying on
		// the button's checked state.
		btn.setTextColor(0xFFFF4C49);
		btn.setBackgroundDrawable(getResources().getDrawable(
				R.drawable2.base_tabpager_indicator_selected));
	}

	/**
	 * 标记相似基金按钮未选中状态
	 * 
	 * @param btn
	 */
	private void setUnCheckedRadioBtn(RadioButton btn) {
		// Unselected look: grey text on a plain light background, which also replaces any
		// indicator drawable set before.
		btn.setTextColor(0xFF5A5A5A);
		btn.setBackgroundColor(0xFFF7F7F7);
	}

	/**
	 * Scrolls to the top and swaps the content. Any web view from the previous visit is found
	 * before the container is emptied, given a plain client so its old callbacks stop touching
	 * views, and destroyed. The gz tab requests chart and holdings only when basic data exists and
	 * no chart is present yet. The new-net tab inflates a fresh web layout on every visit.
	 * lastChecked is updated last so the switch event names the previous tab.
	 */
	private void dealWithNetChecked(int checkedId) {
		mNormalScrollView.getRefreshableView().smoothScrollTo(0, 0);
		Browser oldWeb = (Browser) mNormalDataContainer.findViewById(R.id.personal_home_web);
		mNormalDataContainer.removeAllViews();
		if (oldWeb != null) {
			oldWeb.getWebView().setWebViewClient(new WebViewClient());
			oldWeb.getWebView().destroy();
		}
		if (lastChecked != -1) {
			postThrendCheckedEvent(checkedId, lastChecked);
		}
		if (checkedId == R.id.net_trend_btn) {
			mNewNetBtn.setTextColor(getResources().getColor(
					R.color.personal_bar_text_normal));
			mFundGzBtn.setTextColor(getResources().getColor(
					R.color.personal_bar_text_normal));
			mNetTrendBtn.setTextColor(getResources().getColor(
					R.color.personal_bar_text_pressed));
			mNormalDataContainer.addView(mNormalNetChartContainer);
		} else if (checkedId == R.id.fund_gz_btn) {
			mNewNetBtn.setTextColor(getResources().getColor(
					R.color.personal_bar_text_normal));
			mFundGzBtn.setTextColor(getResources().getColor(
					R.color.personal_bar_text_pressed));
			mNetTrendBtn.setTextColor(getResources().getColor(
					R.color.personal_bar_text_normal));
			mNormalDataContainer.addView(mNormalGzContainer);
			if (mActivity.mPersonalBasicData != null
					&& mGzChartLayout.getChildCount() == 0) {
				mGZRequestChartView.setVisibility(View.VISIBLE);
				mGZRequestChartFailView.setVisibility(View.GONE);
				mGzChartLayout.setVisibility(View.GONE);
				// %1$s is filled with the basic data's getHqCode().
				String url = "http://gz.fund.example/?module=api&controller=index&action=chart&info=vm_fd_%1$s&start=0930";
				requestGZ(String.format(url, mActivity.mPersonalBasicData.getHqCode()));
				// Holdings are fetched together with the gz chart, so their lists load only when
				// the gz tab is first opened, or reopened after a refresh cleared the chart.
				requestZccg(mActivity.mFundCode);
			}
		} else if (checkedId == R.id.new_net_btn) {
			mNetTrendBtn.setTextColor(getResources().getColor(
					R.color.personal_bar_text_normal));
			mFundGzBtn.setTextColor(getResources().getColor(
					R.color.personal_bar_text_normal));
			mNewNetBtn.setTextColor(getResources().getColor(
					R.color.personal_bar_text_pressed));
			View webView = LayoutInflater.from(getActivity()).inflate(
					R.layout2.personal_home_webview, null);
			mNormalDataContainer.addView(webView);
			Browser webview = (Browser) webView.findViewById(R.id.personal_home_web);
			LinearLayout webLoadingBar = (LinearLayout) webView
					.findViewById(R.id.personal_request_process);
			LinearLayout networkError = (LinearLayout) webView
					.findViewById(R.id.network_inavailable);
			// Page path: the server URL from StringUtils, then the fund code and "/nearnet.html".
			String url = StringUtils.getServerUrl("/mobile/") + mActivity.mFundCode
					+ "/nearnet.html";
			showWebContent(webLoadingBar, webview, url, networkError);
		}
		lastChecked = checkedId;
	}

	/**
	 * The event name is pageName, then the previous tab's suffix, then the new tab's, e.g. net
	 * trend to gz gives pageName + ".arputrend.realtime".
	 */
	private void postThrendCheckedEvent(int checked, int lastChecked) {
		String s1 = null;
		String s2 = null;
		if (lastChecked != -1) {
			if (checked == R.id.net_trend_btn) {
				s1 = ".arputrend";
			} else if (checked == R.id.fund_gz_btn) {
				s1 = ".realtime";
			} else if (checked == R.id.new_net_btn) {
				s1 = ".arpuday";
			}

			if (lastChecked == R.id.net_trend_btn) {
				s2 = ".arputrend";
			} else if (lastChecked == R.id.fund_gz_btn) {
				s2 = ".realtime";
			} else if (lastChecked == R.id.new_net_btn) {
				s2 = ".arpuday";
			}

			postEvent(pageName + s2 + s1);
		}

	}

	/**
	 * Shows the loading bar, hides the page and error views, then loads with JavaScript on.
	 * onPageStarted resets mHasRegisterJSBridge, so WebviewJavaScriptBridge is told once per
	 * finished page. onPageFinished hides the bar and shows the page or the error view according
	 * to isLoadUrlError. Returns at once when detached or when the Browser is null.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void showWebContent(final LinearLayout webLoadingBar,
			final Browser webview, String url, final LinearLayout networkError) {

		if (getActivity() == null || webview == null) {
			return;
		}
		webLoadingBar.setVisibility(View.VISIBLE);
		webview.setVisibility(View.GONE);
		networkError.setVisibility(View.GONE);
		isLoadUrlError = false;
		webview.getWebView().getSettings().setJavaScriptEnabled(true);
		webview.getWebView().setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webLoadingBar.setVisibility(View.GONE);
				if (!webview.mHasRegisterJSBridge) {
					webview.mHasRegisterJSBridge = true;
					WebviewJavaScriptBridge.getInstance()
							.onWebviewPageLoadFinish();
				}
				if (!isLoadUrlError) {
					webview.setVisibility(View.VISIBLE);
					networkError.setVisibility(View.GONE);
				} else {
					webview.setVisibility(View.GONE);
					networkError.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				webview.mHasRegisterJSBridge = false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				isLoadUrlError = true;
				webLoadingBar.setVisibility(View.GONE);
				webview.setVisibility(View.GONE);
				networkError.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every branch returns true, so the WebView never loads a link itself. tel: links
				// go nowhere, and other URLs are passed to ActionRouter.route.
				if (url.startsWith("tel:")) {
					return true;
				}
				if (ActionRouter.route(url, getActivity())) {
					return true;
				}
				return true;
			}
		});

		webview.loadUrl(url);
	}

	/**
	 * Posts the switch event after the first choice, shows the loader, clears the old chart,
	 * colors the chosen button white and the rest with the pressed color, stores the period and
	 * requests data. Example: year_btn stores "year" and event ".month12", so the chart gets the
	 * action name pageName + ".arputrend.month12.chart". The period is the eighth buildUrl
	 * argument.
	 */
	private void dealWithDateChecked(int checkedId) {
		if (!isAdded()) {
			return;
		}
		String event = null;
		if (lastMonthChecked != -1) {
			postThrendMonthCheckedEvent(checkedId, lastMonthChecked);
		}
		// The loader stays visible until refreshChartView or refreshChartViewError replaces it.
		mRequestChartView.setVisibility(View.VISIBLE);
		mRequestChartFailView.setVisibility(View.GONE);
		mNetChartLayout.setVisibility(View.GONE);
		if (mNetChartLayout.getChildCount() > 0) {
			mNetChartLayout.removeAllViews();
		}
		if (checkedId == R.id.month_btn) {
			mMonthBtn.setTextColor(getResources().getColor(
					R.color.melretor_white));
			mTmonthBtn.setTextColor(getResources().getColor(
					R.color.personal_bar_text_pressed));
			mHyearBtn.setTextColor(getResources().getColor(
					R.color.personal_bar_text_pressed));
			mYearBtn.setTextColor(getResources().getColor(
					R.color.personal_bar_text_pressed));
			mNetMonthDateSelected = "month";
			event = ".month1";
		} else if (checkedId == R.id.tmonth_btn) {
			mMonthBtn.setTextColor(getResources().getColor(
					R.color.personal_bar_text_pressed));
			mTmonthBtn.setTextColor(getResources().getColor(
					R.color.melretor_white));
			mHyearBtn.setTextColor(getResources().getColor(
					R.color.personal_bar_text_pressed));
			mYearBtn.setTextColor(getResources().getColor(
					R.color.personal_bar_text_pressed));
			mNetMonthDateSelected = "tmonth";
			event = ".month3";
		} else if (checkedId == R.id.hyear_btn) {
			mMonthBtn.setTextColor(getResources().getColor(
					R.color.personal_bar_text_pressed));
			mTmonthBtn.setTextColor(getResources().getColor(
					R.color.personal_bar_text_pressed));
			mHyearBtn.setTextColor(getResources().getColor(
					R.color.melretor_white));
			mYearBtn.setTextColor(getResources().getColor(
					R.color.personal_bar_text_pressed));
			mNetMonthDateSelected = "hyear";
			event = ".month6";
		} else if (checkedId == R.id.year_btn) {
			mMonthBtn.setTextColor(getResources().getColor(
					R.color.personal_bar_text_pressed));
			mTmonthBtn.setTextColor(getResources().getColor(
					R.color.personal_bar_text_pressed));
			mHyearBtn.setTextColor(getResources().getColor(
					R.color.personal_bar_text_pressed));
			mYearBtn.setTextColor(getResources().getColor(
					R.color.melretor_white));
			mNetMonthDateSelected = "year";
			event = ".month12";
		}
		String url = StringUtils.buildUrl(
				StringUtils.getServerUrl("/interface/net/flash/"), "0", mActivity.mFundCode, "0", "0", "0", "0", "0",
				mNetMonthDateSelected, "0", "0");
		requestDate(url, ".arputrend" + event);
		lastMonthChecked = checkedId;
	}

	/**
	 * E.g. moving from month to year posts pageName + ".arputrend.month1.month12".
	 */
	private void postThrendMonthCheckedEvent(int checkId, int lastCheckedId) {
		String s1 = null;
		String s2 = null;
		if (lastCheckedId != -1) {
			if (checkId == R.id.month_btn) {
				s1 = ".month1";
			} else if (checkId == R.id.tmonth_btn) {
				s1 = ".month3";
			} else if (checkId == R.id.hyear_btn) {
				s1 = ".month6";
			} else if (checkId == R.id.year_btn) {
				s1 = ".month12";
			}

			if (lastCheckedId == R.id.month_btn) {
				s2 = ".month1";
			} else if (lastCheckedId == R.id.tmonth_btn) {
				s2 = ".month3";
			} else if (lastCheckedId == R.id.hyear_btn) {
				s2 = ".month6";
			} else if (lastCheckedId == R.id.year_btn) {
				s2 = ".month12";
			}
			postEvent(pageName + ".arputrend" + s2 + s1);
		}
	}

	/**
	 * Retry path from refreshChartViewError. A null event means the new ChartView gets no action
	 * name.
	 */
	private void requestDate(String url) {
		this.requestDate(url, null);
	}

	/**
	 * 请求时间轴基金净值数据
	 * 
	 * @param url
	 */
	private void requestDate(String url, final String event) {
		// Without basic data no request is made, because ChartView needs the fund type from it.
		// Attachment is checked here on the callback thread and again in refreshChartView on the
		// main thread, since the fragment can detach in between.
		if (mActivity.mPersonalBasicData != null) {
			MiddleProxy.request(new RequestCallback() {

				@Override
				public void showWatingDialog() {
				}

				@Override
				public void receive(String url, Object result) {
					byte[] responseBody = (byte[]) result;
					try {
						String data = new String(responseBody, "utf-8");
						if (isAdded()) {
							refreshChartView(data, event);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void notifyRequestTimeout(String url) {
					refreshChartViewError(url);
				}

				@Override
				public void notifyRequestSuccess(String url) {

				}

				@Override
				public void notifyRequestFail(String url) {
					refreshChartViewError(url);
				}
			}, url);
		}
	}

	/**
	 * Non-empty data with basic data present builds one ChartView from the raw text and the fund
	 * type, replacing any earlier chart, and makes the detail entries clickable. Empty data shows
	 * the fail view with the "数据为空" text.
	 */
	private void refreshChartView(final String data, final String event) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (!isAdded()) {
					return;
				}

				if (data != null && !"".equals(data)) {
					if (mActivity.mPersonalBasicData != null) {
						mRequestChartView.setVisibility(View.GONE);
						mRequestChartFailView.setVisibility(View.GONE);
						mNetChartLayout.setVisibility(View.VISIBLE);
						if (mNetChartLayout != null && mNetChartLayout.getChildCount() > 0) {
							mNetChartLayout.removeAllViews();
						}
						ChartView chartView = new ChartView(getActivity(), data,
								mActivity.mPersonalBasicData.getType());

						// Only charts requested by a period tap carry an event, so only they get
						// an action name.
						if (!TextUtils.isEmpty(event)) {
							chartView.setActionName(pageName + event + ".chart");
						}

						mNetChartLayout.addView(chartView);
					}
					mCpxqText.setClickable(true);
					mJyplText.setClickable(true);
					mJjjlText.setClickable(true);
					mZcpzText.setClickable(true);
					mSytjText.setClickable(true);
				} else {
					mRequestChartView.setVisibility(View.GONE);
					mRequestChartFailView.setVisibility(View.VISIBLE);
					mRequestChartFailView.setText("数据为空");
					mNetChartLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Clears and hides the chart and shows the fail view. Tapping it shows the loader and
	 * re-requests the same URL through the one-argument requestDate. Each failure replaces the
	 * click listener.
	 */
	private void refreshChartViewError(final String url) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (!isAdded()) {
					return;
				}
				if (mNetChartLayout != null && mNetChartLayout.getChildCount() > 0) {
					mNetChartLayout.removeAllViews();
				}
				mNetChartLayout.setVisibility(View.GONE);
				mRequestChartView.setVisibility(View.GONE);
				mRequestChartFailView.setVisibility(View.VISIBLE);
				mRequestChartFailView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mRequestChartView.setVisibility(View.VISIBLE);
						mRequestChartFailView.setVisibility(View.GONE);
						requestDate(url);
					}
				});
			}
		});
	}

	/**
	 * 请求分钟级的实时估值走势数据
	 * 
	 * @param url
	 */
	private void requestGZ(String url) {
		// Nothing is sent while detached. A body goes to refreshGzChartView; timeout and failure
		// go to refreshGzChartViewError.
		if (!isAdded()) {
			return;
		}
		MiddleProxy.request(new RequestCallback() {
			
			@Override
			public void showWatingDialog() {
			}
			
			@Override
			public void receive(String url, Object result) {
				byte[] responseBody = (byte[]) result;
				try {
					String data = new String(responseBody, "utf-8");
					if (isAdded()) {
						refreshGzChartView(data);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void notifyRequestTimeout(String url) {
				refreshGzChartViewError(url);
			}
			
			@Override
			public void notifyRequestSuccess(String url) {
			}
			
			@Override
			public void notifyRequestFail(String url) {
				refreshGzChartViewError(url);
			}
		}, url);

	}

	/**
	 * Parses on the main thread. A null or empty point list shows the "数据为空" fail text; otherwise
	 * one GzChartView replaces any earlier chart.
	 */
	private void refreshGzChartView(final String content) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (!isAdded()) {
					return;
				}
				List<Map<String, String>> dataList = getGzMapList(content);
				if (dataList == null || dataList.size() == 0) {
					Log.e(TAG, "refreshGzChartView getGzList is null");
					mGZRequestChartView.setVisibility(View.GONE);
					mGZRequestChartFailView.setVisibility(View.VISIBLE);
					mGZRequestChartFailView.setText("数据为空");
					mGzChartLayout.setVisibility(View.GONE);
					return;
				}
				mGZRequestChartView.setVisibility(View.GONE);
				mGZRequestChartFailView.setVisibility(View.GONE);
				mGzChartLayout.setVisibility(View.VISIBLE);
				if (mGzChartLayout != null && mGzChartLayout.getChildCount() > 0) {
					mGzChartLayout.removeAllViews();
				}
				GzChartView gzchartView = new GzChartView(getActivity(), dataList);
				gzchartView.setActionName(pageName + ".realtime.chart");
				mGzChartLayout.addView(gzchartView);
			}
		});
	}

	/**
	 * Same as refreshChartViewError but for the gz chart; the fail view retries requestGZ with the
	 * same URL.
	 */
	private void refreshGzChartViewError(final String url) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (!isAdded()) {
					return;
				}
				if (mGzChartLayout != null && mGzChartLayout.getChildCount() > 0) {
					mGzChartLayout.removeAllViews();
				}
				mGzChartLayout.setVisibility(View.GONE);
				mGZRequestChartView.setVisibility(View.GONE);
				mGZRequestChartFailView.setVisibility(View.VISIBLE);
				mGZRequestChartFailView
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mGZRequestChartView.setVisibility(View.VISIBLE);
								mGZRequestChartFailView
										.setVisibility(View.GONE);
								requestGZ(url);
							}
						});
			}
		});
	}

	/**
	 * Format: split on "|" and take the second part, split that on "~" and take the third piece,
	 * then split on ";" into points of "time,gz,income". Example: "h|a~b~p1,1.0,0.2;p2,1.1,0.3"
	 * gives two maps. split drops trailing empty pieces. Any part with too few fields throws, the
	 * exception is caught, and null is returned.
	 */
	private List<Map<String, String>> getGzMapList(String content) {
		if (content == null) {
			Log.e(TAG, "getGzMapList content is null");
			return null;
		}
		try {
			String[] contentStr = content.split("\\|");
			String chartStr = contentStr[1];
			String[] chartContent = chartStr.split("~");
			String[] points = chartContent[2].split(";");

			List<Map<String, String>> dataList = null;
			dataList = new ArrayList<Map<String, String>>();
			for (int i = 0; i <= points.length - 1; i++) {
				Map<String, String> tempMap = new HashMap<String, String>();
				String[] data = points[i].split(",");
				tempMap.put("time", data[0]);
				tempMap.put("gz", data[1]);
				tempMap.put("income", data[2]);
				dataList.add(tempMap);
			}

			return dataList;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 请求资产重仓的数据
	 * 
	 * @param code
	 */
	private void requestZccg(String code) {
		// The fund code is the second of ten buildUrl arguments. The body goes to dealWithZc while
		// attached; timeout and failure hide both holdings containers.
		String requsetUrl = StringUtils.buildUrl(
				StringUtils.getServerUrl("/interface/net/tenzc/"), "0", code, "0", "0", "0", "0", "0", "0", "0", "0");
		MiddleProxy.request(new RequestCallback() {

			@Override
			public void showWatingDialog() {
			}

			@Override
			public void receive(String url, Object result) {
				byte[] responseBody = (byte[]) result;
				try {
					String data = new String(responseBody, "utf-8");
					if (isAdded()) {
						dealWithZc(data);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void notifyRequestTimeout(String url) {
				refreshExceptionZcList();
			}

			@Override
			public void notifyRequestSuccess(String url) {
			}

			@Override
			public void notifyRequestFail(String url) {
				refreshExceptionZcList();
			}
		}, requsetUrl);
	}
	
	/**
	 * 请求基金诊断数据
	 */
	private void requestFundDignose() {
		// The path has the text of R.string.widcard replaced by the fund code. A null body shows
		// an error toast. Otherwise the UTF-8 text is parsed on the callback thread, and view
		// changes go through mUiHandler. An error hides the diagnose group.
		final String url = StringUtils.getServerUrl("/public/awc/*.json".
				replace(getString(R.string.widcard), mActivity.mFundCode));
		RequestParams params = new RequestParams();
		params.url = url;
		RequestSender.sendRequest(params, new ResponseListener() {

			@Override
			public void onData(byte[] data, String requestUrl) {
				if (isAdded()) {
					String result = null;
					if (data == null) {
						showToast(getString(R.string.ft_response_error_tip), false);
					} else {
						try {
							result = new String(data, "UTF-8");
							parseFundDignoseData(result);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onError(Object error, String message) {
				mUiHandler.post(new Runnable() {
					
					@Override
					public void run() {
						mDiagnoseGroup.setVisibility(View.GONE);
					}
				});
			}
		}, getActivity());
	}
	
	/**
	 * 解析基金诊断数据
	 * @param result
	 */
	private void parseFundDignoseData(String result) {
		// The parsed list replaces mDiagnoseInfos even when it is short. Only with three or more
		// entries is the group shown, its radio selection reset and its titles set; fewer entries
		// leave the group as it was. The titles are built before posting, so the runnable uses a
		// fixed array.
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			JSONArray dataJsonArray = jsonObject.getJSONArray(DATA);
			//解析基金诊断数据
			mDiagnoseInfos = StockFundDiagnoseInfo.parseStockFundDignoseInfos(dataJsonArray);
			if (mDiagnoseInfos.size() >= 3) {
				final String[] titles = getFundDiagnoseTitles();
				mUiHandler.post(new Runnable() {
					
					@Override
					public void run() {
						mFundDiagnoseContainer.initRadionGroupChecked();
						mFundDiagnoseContainer.setTitles(titles);
						mDiagnoseGroup.setVisibility(View.VISIBLE);
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 获取基金诊断顶部的tab名
	 * @return
	 */
	private String[] getFundDiagnoseTitles() {
		// One title per entry in list order, e.g. four entries give four titles, though the tab
		// listener reads only the first three entries.
		String[] titles = new String[mDiagnoseInfos.size()];
		for (int i = 0; i < mDiagnoseInfos.size(); i++) {
			titles[i] = mDiagnoseInfos.get(i).getTitle();
		}
		return titles;
	}

	/**
	 * Bottom trade bar, bound in initNormalFundUI. onScroll adds its height to the report label's
	 * screen position.
	 */
	private LinearLayout mPersonalNormalTradeBottom;

	/**
	 * 处理资产重仓返回的数据
	 * 
	 * @param content
	 */
	private void dealWithZc(String content) {
		// Each row under "stock" becomes name, data1 from ccRate, data2 from rate, and code. Rows
		// under "qdiistock" keep name, data1 from ccRate and data2 from totalPrice, with no code.
		// The contains checks test raw text, and optJSONArray gives null for an absent key, so
		// either list may stay empty. A JSON error hides both containers.
		try {
			JSONObject object = new JSONObject(content);
			JSONObject dataObject = object.optJSONObject("data");
			List<List<Map<String, String>>> stockList = new ArrayList<List<Map<String, String>>>();
			if (content.contains("stock")) {
				JSONArray stockArray = dataObject.optJSONArray("stock");
				if (stockArray != null && stockArray.length() > 0) {
					for (int i = 0; i < stockArray.length(); i++) {
						JSONArray arrayChild = stockArray.optJSONArray(i);
						List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
						if (arrayChild != null && arrayChild.length() > 0) {
							for (int j = 0; j < arrayChild.length(); j++) {
								Map<String, String> tempMap = new HashMap<String, String>();
								JSONObject stockObject = arrayChild
										.optJSONObject(j);
								tempMap.put("name", stockObject.optString("name"));
								tempMap.put("data1", stockObject.optString("ccRate"));
								tempMap.put("data2", stockObject.optString("rate"));
								tempMap.put("code", stockObject.optString("code"));
								dataList.add(tempMap);
							}
						}
						stockList.add(dataList);
					}
				}
			}
			List<List<Map<String, String>>> qdiiList = new ArrayList<List<Map<String, String>>>();
			if (content.contains("qdiistock")) {
				JSONArray qdiistockArray = dataObject.optJSONArray("qdiistock");
				if (qdiistockArray != null && qdiistockArray.length() > 0) {
					for (int i = 0; i < qdiistockArray.length(); i++) {
						JSONArray arrayChild = qdiistockArray.optJSONArray(i);
						List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
						if (arrayChild != null && arrayChild.length() > 0) {
							for (int j = 0; j < arrayChild.length(); j++) {
								Map<String, String> tempMap = new HashMap<String, String>();
								JSONObject stockObject = arrayChild
										.optJSONObject(j);
								tempMap.put("name",
										stockObject.optString("name"));
								// data1里传的是ccRate
								tempMap.put("data1",
										stockObject.optString("ccRate"));
								// data2里传的是totalPrice
								tempMap.put("data2",
										stockObject.optString("totalPrice"));
								dataList.add(tempMap);
							}
						}
						qdiiList.add(dataList);
					}
				}
			}
			refrehsZcList(stockList, qdiiList);
		} catch (JSONException e) {
			e.printStackTrace();
			refreshExceptionZcList();
		}

	}

	/** 刷新资产重仓一般基金和qdii 基金 */
	private void refrehsZcList(final List<List<Map<String, String>>> stockList,
			final List<List<Map<String, String>>> qdiiList) {
		// Only the first inner list of each kind is shown. An empty outer list hides its
		// container.
		if (!isAdded()) {
			return;
		}
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (stockList != null && stockList.size() > 0) {
					List<Map<String, String>> normalFundList = stockList.get(0);
					mStockContainer.setVisibility(View.VISIBLE);
					refreshZcList(mStockListView, normalFundList, false);
				} else {
					mStockContainer.setVisibility(View.GONE);
				}
				if (qdiiList != null && qdiiList.size() > 0) {
					List<Map<String, String>> qdiiFundList = qdiiList.get(0);
					mQdiiStockContainer.setVisibility(View.VISIBLE);
					refreshZcList(mQdiiStockListView, qdiiFundList, true);
				} else {
					mQdiiStockContainer.setVisibility(View.GONE);
				}
			}
		});

	}

	/** 刷新资产重仓列表 */
	private void refreshZcList(ListView listView,
			final List<Map<String, String>> dataList, final boolean isQline) {
		// Height is min(rows, 10) × 50dp, matching HoldingListAdapter's cap, e.g. 14 rows give
		// 500dp. isQline becomes the adapter's isQdii.
		if (!isAdded()) {
			return;
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int size = dataList.size() < 10 ? dataList.size() : 10;
		params.height = DensityUtil.dip2px(getActivity(), size * 50);
		listView.setLayoutParams(params);
		listView.setAdapter(new HoldingListAdapter(dataList, isQline));

	}

	/**
	 * Hides both holdings containers on the main thread while attached.
	 */
	private void refreshExceptionZcList() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!isAdded()) {
					return;
				}
				mStockContainer.setVisibility(View.GONE);
				mQdiiStockContainer.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Null or empty text is logged and skipped. The button is inflated 45dp high, with a 10dp left
	 * and a 15dp right margin, and styled as checked when isFirst, grey otherwise. No RadioButton
	 * checked state is set here; only the look changes.
	 */
	private void addSimilarFundsRadioButton(String btnString,
			RadioGroup radioGroup, boolean isFirst) {
		if (radioGroup == null || btnString == null || "".equals(btnString)) {
			Logger.log("PersonalHomeNormalFragment",
					"addlikeFundsRadioButton radioGroup or btnString is null");
			return;
		}
		if (!isAdded()) {
			return;
		}
		RadioButton radioButton = (RadioButton) LayoutInflater.from(
				getActivity()).inflate(
				R.layout2.personal_normal_similar_funds_radiobutton, null);
		radioButton.setText(btnString);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(
						getActivity(), 45));
		params.setMargins(DensityUtil.dip2px(getActivity(), 10), 0,
				DensityUtil.dip2px(getActivity(), 15), 0);
		radioGroup.addView(radioButton, params);
		if (isFirst) {
			setCheckedRadioBtn(radioButton);
		} else {
			setUnCheckedRadioBtn(radioButton);
		}
	}

	/**
	 * Shows at most ten holdings. data1 shows "--" when empty, otherwise the value with "%".
	 * Normal rows get a selector background and a sign-colored data2 with "%". Qdii rows show
	 * data2 unchanged and uncolored.
	 */
	class HoldingListAdapter extends BaseAdapter {

		private List<Map<String, String>> items = null;
		private boolean isQdii = false;

		public HoldingListAdapter(List<Map<String, String>> items, boolean isQdii) {
			this.items = items;
			this.isQdii = isQdii;
		}

		@Override
		public int getCount() {
			if (items == null) {
				return 0;
			}
			// E.g. 14 rows report 10; fewer rows report their own count.
			return (items.size() < 10) ? items.size() : 10;
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout2.personal_normal_zc_list_item, null);
			}
			TextView name = (TextView) convertView
					.findViewById(R.id.personal_zc_name);
			TextView data1 = (TextView) convertView
					.findViewById(R.id.personal_zc_data1);
			TextView data2 = (TextView) convertView
					.findViewById(R.id.personal_zc_data2);
			Map<String, String> dataMap = items.get(position);
			if (dataMap == null) {
				return null;
			}
			name.setText(dataMap.get("name"));
			data1.setText("".equals(dataMap.get("data1")) ? "--"
					: (dataMap.get("data1") + "%"));
			if (!isQdii) {
				convertView
						.setBackgroundResource(R.drawable2.melretor_item_selector);
				if ("".equals(dataMap.get("data2"))) {
					data2.setText("--");
				} else {
					data2.setTextColor(dataMap.get("data2").startsWith("-") ? getResources().getColor(R.color.text_green)
							: getResources().getColor(R.color.text_red));
					data2.setText((dataMap.get("data2") + "%"));
				}
			} else {
				data2.setText("".equals(dataMap.get("data2")) ? "--" : dataMap
						.get("data2"));
			}
			return convertView;
		}

	}

	/**
	 * Shows at most ten funds with name and year. A year of "" shows "--"; otherwise "%" is
	 * appended, in green for a leading "-" and red otherwise.
	 */
	class AssociatedFundsAdapter extends BaseAdapter {

		private List<Map<String, String>> items = null;

		public AssociatedFundsAdapter(List<Map<String, String>> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			if (items == null) {
				return 0;
			}
			return (items.size() < 10) ? items.size() : 10;
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout2.personal_normal_associate_funds_list_item,
						null);
			}
			TextView name = (TextView) convertView
					.findViewById(R.id.personal_associate_funds_name);
			TextView year = (TextView) convertView
					.findViewById(R.id.personal_associate_funds_year_data);
			Map<String, String> dataMap = items.get(position);
			if (dataMap == null) {
				return null;
			}
			name.setText(dataMap.get("fundName"));
			if ("".equals(dataMap.get("year"))) {
				year.setText("--");
			} else {
				year.setTextColor(dataMap.get("year").startsWith("-") ? getResources().getColor(R.color.text_green)
						: getResources().getColor(R.color.text_red));
				year.setText((dataMap.get("year") + "%"));
			}
			return convertView;
		}

	}

	/**
	 * Attached only to mStockListView, and only when stock jumps are enabled. Positions past the
	 * adapter's count are ignored, and a row opens StockDetailJumper only when it has both a name
	 * and a code.
	 */
	AdapterView.OnItemClickListener zccgItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (mStockListView != null && parent == mStockListView) {
				HoldingListAdapter adapter = (HoldingListAdapter) mStockListView
						.getAdapter();
				if (adapter == null || position >= adapter.getCount()) {
					return;
				}
				Map<String, String> map = (Map<String, String>) adapter
						.getItem(position);
				if (map != null) {
					String name = map.get("name");
					String code = map.get("code");
					if (code != null && name != null
							&& getActivity() != null) {
						new StockDetailJumper(getActivity(), code, name).jump();
					}
				}
			}
		}
	};

	/**
	 * jypl posts its event and opens the comment screen, returning before any detail page. cpxq
	 * keeps index 0; jjjl, zcpz and sytj use 1, 2 and 3 as the section for
	 * PersonalProductDetailFragment, each posting its own event first.
	 */
	View.OnClickListener normalCpClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = 0;
			if (v.getId() == R.id.personal_normal_jypl) {
				index = 0;
				postEvent(pageName + ".pinglun",
						"details_fund_pinglun_" + mActivity.mFundCode);
				UserInfoUtil.gotoFundComment(mActivity,
						mActivity.mFundName,
						mActivity.mFundCode);
				return;
			} else if (v.getId() == R.id.personal_normal_cpxq) {
				postEvent(pageName + ".pdhead",
				                "details_fund_intro_" + mActivity.mFundCode);
			} else if (v.getId() == R.id.personal_normal_jjjl) {
				index = 1;
				postEvent(pageName + ".managehead",
						"details_fund_intro_" + mActivity.mFundCode);
			} else if (v.getId() == R.id.personal_normal_zcpz) {
				index = 2;
				postEvent(pageName + ".deployhead",
						"details_fund_intro_" + mActivity.mFundCode);
			} else if (v.getId() == R.id.personal_normal_sytj) {
				index = 3;
				postEvent(pageName + ".rankhead",
						"details_fund_intro_" + mActivity.mFundCode);
			}
			gotoNormalProductDetail(index,
					mActivity.mPersonalBasicData);
		}
	};

	/**
	 * Removes the connection listener registered in onCreate and clears the chart views. The gz
	 * chart's points are released with recycleGzPoint before removal; the cast relies on
	 * refreshGzChartView adding only GzChartView there. mNormalDataContainer is set to null.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
		if (mNetChartLayout != null) {
			mNetChartLayout.removeAllViews();
		}
		if (mNormalDataContainer != null) {
			mNormalDataContainer.removeAllViews();
			mNormalDataContainer = null;
		}
		if (mGzChartLayout != null) {
			if (mGzChartLayout.getChildCount() > 0) {
				GzChartView chartView = (GzChartView) mGzChartLayout
						.getChildAt(0);
				chartView.recycleGzPoint();
			}
			mGzChartLayout.removeAllViews();
		}

	}

	/**
	 * Scroll position changes need no handling here.
	 */
	@Override
	public void onScrollChange(int l, int t, int oldL, int oldT) {

	}

	// 处理基金公告事件
	@Override
	public void onScroll(boolean up) {
		// When up is true and the event is unsent, on the net trend tab, it reads the report
		// label's y on screen. If y plus the bottom bar's height fits within the screen height,
		// the label counts as shown. Example: screen 1920px, bar 150px, label at 1700px gives 1850
		// ≤ 1920, so the event posts once.
		if (up && !IsJJGG_Send) {
			if (mNormalFundNetLayout.getCheckedRadioButtonId() == R.id.net_trend_btn) {
				int[] location = new int[2];
				mFundReportStr.getLocationOnScreen(location);
				if (location[1] + mPersonalNormalTradeBottom.getHeight() <= mScreenHeight) {
					postEvent(pageName + ".arputrend.show.gglist");
					IsJJGG_Send = true;
				}
			}
		}
	}

	/**
	 * At the bottom, posts the checked tab's bottom event the first time only. On net trend it
	 * also posts the report show event if onScroll has not done so yet.
	 */
	@Override
	public void onScrollBottom(boolean bottom) {
		if (bottom) {
			if (mNormalFundNetLayout.getCheckedRadioButtonId() == R.id.net_trend_btn
					&& IsArputrendTag_FristScrollBottom) {
				postEvent(pageName + ".arputrend.bottom");
				IsArputrendTag_FristScrollBottom = false;
				if(!IsJJGG_Send){
					postEvent(pageName + ".arputrend.show.gglist");
					IsJJGG_Send = true;
				}

			} else if (mNormalFundNetLayout.getCheckedRadioButtonId() == R.id.fund_gz_btn
					&& IsRealtimeTag_FristScrollBottom) {
				postEvent(pageName + ".realtime.bottom");
				IsRealtimeTag_FristScrollBottom = false;
			} else if (mNormalFundNetLayout.getCheckedRadioButtonId() == R.id.new_net_btn
					&& IsArpudayTag_FristScrollBottom) {
				postEvent(pageName + ".arpuday.bottom");
				IsArpudayTag_FristScrollBottom = false;
			}
		}
	}

	/**
	 * Ignored while detached.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (!isAdded()) {
			return;
		}
		pullDownToRefresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

	}

	/**
	 * RequestCache is cleared before asking for basic data. The answer comes back through
	 * requestSuccess or requestFail.
	 */
	private void pullDownToRefresh() {
		RequestCache.clear();
		PersonalFundRequest.requestPersonalBasic(getActivity(),
				mActivity.mFundCode, this);
	}

	/**
	 * Calls the refresh view directly on the main thread and posts the call otherwise, since
	 * requestFail may run on another thread.
	 */
	private void onRefreshComplete() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (mNormalScrollView != null) {
				mNormalScrollView.onRefreshComplete();
			}
		} else {
			mHandler.post(new Runnable() {
				public void run() {
					if (mNormalScrollView != null) {
						mNormalScrollView.onRefreshComplete();
					}
				}
			});
		}
	}

	/**
	 * Re-requests basic data while attached, without clearing RequestCache as pullDownToRefresh
	 * does.
	 */
	@Override
	public void onNetworkConnected() {
		if (isAdded()) {
			PersonalFundRequest.requestPersonalBasic(getActivity(),
					mActivity.mFundCode, this);
		}
	}

	@Override
	public void onNetWorkDisConnedted() {

	}
}
