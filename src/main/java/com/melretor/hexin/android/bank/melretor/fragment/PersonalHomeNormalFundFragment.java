/*
 * Shows one fund's details from the hosting PersonalFundActivity's PersonalBasicData: header
 * values, purchase fee and buy button, period returns, a switchable area (net-value chart,
 * valuation chart with holdings lists, or a web page) and lists of associated and similar funds.
 * mActivity is set in onCreate and must exist before onCreateView, which reads its
 * mPersonalBasicData and mFundCode. Data comes from PersonalFundRequest (pull-to-refresh, network
 * reconnect) and MiddleProxy callbacks. Those hand results to the public methods here, which post
 * runnables to a main-looper Handler so views change on the UI thread.
 */
package com.melretor.hexin.android.bank.melretor.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library2.PullToRefreshBase;
import com.handmark.pulltorefresh.library2.PullToRefreshCustomScrollView;
import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.bank.melretor.activity.PersonalFundActivity;
import com.melretor.hexin.android.bank.widget.CustomScrollView;
import com.melretor.hexin.android.bank.widget.GzChartView;
import com.melretor.hexin.android.communication.middle.MiddleProxy;
import com.melretor.hexin.android.manager.PersonalBasicData;
import com.melretor.hexin.android.manager.PersonalFundRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NormalCpClickListener;
import unnamed.ChartErrorRunnable;
import unnamed.GzChartCallback;
import unnamed.GzChartRunnable;
import unnamed.GzChartErrorRunnable;
import unnamed.ZccgCallback;
import unnamed.ZcListRunnable;
import unnamed.ZcExceptionRunnable;
import unnamed.RefreshCompleteRunnable3;
import unnamed.AssociatedFundsCallback;
import unnamed.AssociatedFundsErrorRunnable;
import unnamed.AssociatedFundsRunnable;
import unnamed.RequestFailRunnable2;
import unnamed.NormalFundRunnable;
import unnamed.NormalWebViewClient;
import unnamed.DateRequestCallback;
import unnamed.ChartViewRunnable;
import unnamed.CustomToast;
import unnamed.LoadingDialogHelper;
import unnamed.AppUtils;
import unnamed.DensityUtil;
import unnamed.LogUtil;
import unnamed.StringUtils2;


public class PersonalHomeNormalFundFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener2<CustomScrollView>,
		ConnectionChangeReceiver.NetWorkConnectListener, CustomScrollView.ScrollListener,
		PersonalFundRequest.PersonalFundRequestListener {

	/**
	 * Tag used by the Log.e calls in setNormalJdsy and getGzMapList.
	 */
	private static final String TAG = "PersonalHomeNormalFundFragment";
	
//    获取净值数据的地址
    private static final String PERSONAL_FUND_CHART_URL = "/interface/Net/flash/"; 
    /**
     * Holdings path; requestZccg adds "?code=" and the fund code after StringUtils2.buildUrl
     * expands it.
     */
    private static final String PERSONAL_REQUST_ZC_URL = "/interface/Net/tenzc/";
    /**
     * Already ends with "?code=", so requestAssociatedFunds appends the fund code directly with no
     * extra separator.
     */
    private static final String PERSONAL_FUND_SIMILAR_URL = "/interface/net/similar?code=";

	/**
	 * Group whose checked tab decides which single view dealWithNetChecked puts into
	 * mNormalDataContainer.
	 */
	private RadioGroup mNormalFundNetLayout = null;; 
	public RadioButton mNetTrendBtn = null;
	public RadioButton mFundGzBtn = null;
	private RadioButton mNewNetBtn = null;

	/**
	 * Pull-to-refresh wrapper; its refreshable view is a CustomScrollView that reports scroll
	 * events back to this fragment.
	 */
	public PullToRefreshCustomScrollView mNormalScrollView = null;
	/**
	 * Emptied and refilled on every tab change, so it only ever holds the view of the current tab.
	 */
	private LinearLayout mNormalDataContainer = null;

	private LinearLayout mTitleLayout = null;
	public TextView mNetText = null;
	public TextView mRateText = null;
	public TextView mRateDateText = null;
	public TextView mTypeText = null;
	public TextView mAssestText = null;
	public TextView mTmonthSyText = null;
    public TextView mYearSyText = null;

	/**
	 * Old fee, drawn with a strikethrough when both fees are real percentages; also reused for the
	 * "not tradable" message.
	 */
	private TextView mSgOldFlText = null;
	private TextView mSgflText = null;

	private TextView mCpxqText = null;
	private TextView mJjjlText = null;
	private TextView mZcpzText = null;
	private TextView mSytjText = null;

	private Button mBuyBtn = null;
	/**
	 * A LinearLayout used as the regular-investment button; its clicks go through onClick.
	 */
	public LinearLayout mDtBtn = null;

	/**
	 * Host for the net-value chart; dealWithDateChecked empties it before each new period request
	 * and onDestroy clears it.
	 */
	public LinearLayout mNetChartLayout = null; 
	/**
	 * Host for the valuation chart; an empty layout is what makes dealWithNetChecked fetch
	 * valuation data, and onDestroy treats its first child as a GzChartView.
	 */
	public LinearLayout mGzChartLayout = null;
	// 净值走势日期选择按钮
	public RadioGroup mDateSelectBtn = null; 
	/**
	 * Period buttons; changeDate checks them from code, which runs onCheckedChanged just like a
	 * user tap.
	 */
	private RadioButton mMonthBtn = null;
	private RadioButton mTmonthBtn = null;
	private RadioButton mHyearBtn = null;
	private RadioButton mYearBtn = null;

	// 当未请求到数据的时候显示的window
	public LinearLayout mRequestChartView = null; 
	// 请求失败提示
	public TextView mRequestChartFailView = null; 
	// 当未请求到数据的时候显示的window
	public LinearLayout mGZRequestChartView = null; 
	// 请求失败提示
	public TextView mGZRequestChartFailView = null; 
																	
	/**
	 * Kept in a field so the same view can be re-added after mNormalDataContainer.removeAllViews
	 * on each tab switch.
	 */
	private View mNormalNetChartContainer = null;
	/**
	 * Valuation container, kept and re-added the same way; its chart survives tab switches because
	 * the view is reused, not rebuilt.
	 */
	private View mNormalGzContainer = null;

	private TextView mNormalJdsyText = null; // 阶段收益以来标题
	private TextView mNormalJdsySyMonthText = null; // 最近一月收益率
	private TextView mNormalJdsyHspointMonthText = null; // 该基金同类收益率//大盘
	private TextView mNormalJdsySyTmonthText = null; // 最近三月收益率
	private TextView mNormalJdsyHspointTmonthText = null; // 该基金同类收益率//大盘
	private TextView mNormalJdsySyHyearText = null;
	private TextView mNormalJdsyHspointHyearText = null;
	private TextView mNormalJdsySyYearText = null;
	private TextView mNormalJdsyHspointYearText = null;

	/**
	 * Holdings containers and lists, filled through refreshZcList with HoldingListAdapter.
	 */
	public LinearLayout mStockContainer = null;
	public LinearLayout mQdiiStockContainer = null;
	public ListView mStockListView = null;
	public ListView mQdiiStockListView = null;
	private TextView mStockText = null;

	/**
	 * Associated and similar fund sections; requestSuccess checks whether both are GONE to decide
	 * on a repeat request.
	 */
	public LinearLayout mAssociatedFundsContainer = null;
	private ListView mAssociatedFundsListView = null;
	public LinearLayout mSimilarFundsContainer = null;
	private ListView mSimilarFundsListView = null;
	private RadioGroup mSimilarFundsRadioGroup = null;
	/**
	 * Maps each similar-fund typeName to its list of fund maps; filled in
	 * dealWithAssociatedFundsData and read when a similar-fund button is checked. A repeated
	 * typeName overwrites the earlier list, though each occurrence still adds a button.
	 */
	private Map mSimilarFundsMap = null;
	/**
	 * Period key sent as the date parameter: "month", "tmonth", "hyear" or "year". It keeps its
	 * previous value if a checked id matches none of the four buttons.
	 */
	public String mNetMonthDateSelected = "month";
	/**
	 * Host activity; it holds the fund code, user ids and the shared PersonalBasicData that this
	 * fragment both reads and replaces.
	 */
	public PersonalFundActivity mActivity = null;

	/**
	 * Bound to the main looper, so runnables posted from network callback threads run on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Set only while the latest-net tab is shown; destroyed on the next tab change and in
	 * onDestroy.
	 */
	private WebView mNearNetWebView = null;

	/**
	 * Lets the scroll-to-bottom event fire once per resume; onPause resets it.
	 */
	private boolean mIsFristScrollBottom = true;
	/**
	 * showWebContent resets it to false before each page load.
	 */
	public boolean isLoadUrlError = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the host is not a PersonalFundActivity; every
		// later method dereferences mActivity.
		mActivity = (PersonalFundActivity) getActivity();
		// Registers with the shared receiver so onNetworkConnected can re-request data after
		// connectivity returns.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed explicitly to free its native resources, then dropped so
		// nothing uses it again.
		if (mNearNetWebView != null) {
			mNearNetWebView.destroy();
			mNearNetWebView = null;
		}
		if (mNetChartLayout != null) {
			mNetChartLayout.removeAllViews();
		}
		if (mGzChartLayout != null) {
			// Only the first child is recycled, and it is cast to GzChartView; any other view type
			// there would throw.
			if(mGzChartLayout.getChildCount()>0){
				((GzChartView) mGzChartLayout.getChildAt(0)).recycleGzPoint();
			}
			mGzChartLayout.removeAllViews();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with the activity's inflater rather than the one passed in; attachToRoot is
		// false because the fragment manager attaches the view.
		View rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.normalfund_layout, container, false);

		// Views must be bound before dealWithArgument, whose posted runnable fills them.
		initNormalFundUI(rootView);

		// Renders data the activity already has; a null PersonalBasicData leaves the views empty
		// until a refresh succeeds.
		dealWithArgument(mActivity.mPersonalBasicData);
		// Sent on every view creation, whether or not basic data exists, because it needs only the
		// fund code.
		requestAssociatedFunds();
		return rootView;
	}

	private void initNormalFundUI(View rootView) {
		mTitleLayout = (LinearLayout) rootView
				.findViewById(R.id.normalfund_title);
		mNetText = (TextView) rootView.findViewById(R.id.normalfund_net_text);
		mRateText = (TextView) rootView.findViewById(R.id.normalfund_rate_text);
		mRateDateText = (TextView) rootView
				.findViewById(R.id.normalfund_rate_date_text);
		mTypeText = (TextView) rootView.findViewById(R.id.normalfund_type_text);
		mAssestText = (TextView) rootView
				.findViewById(R.id.normalfund_total_assets_text);
		mTmonthSyText = (TextView) rootView
				.findViewById(R.id.normalfund_tmonth_syl);
		mYearSyText = (TextView) rootView.findViewById(R.id.normalfund_year_syl);

		mSgOldFlText = (TextView) rootView
				.findViewById(R.id.normalfund_fl_old_text);
		mSgflText = (TextView) rootView.findViewById(R.id.normalfund_fl_new_text);

		mBuyBtn = (Button) rootView.findViewById(R.id.normalfund_buy_btn);
		mDtBtn = (LinearLayout) rootView.findViewById(R.id.normalfund_dt_btn);

		mCpxqText = (TextView) rootView.findViewById(R.id.normalfund_cpxq_text);
		mJjjlText = (TextView) rootView.findViewById(R.id.normalfund_jjjl_text);
		mZcpzText = (TextView) rootView.findViewById(R.id.normalfund_zcpz_text);
		mSytjText = (TextView) rootView.findViewById(R.id.normalfund_sytj_text);

		mNormalScrollView = (PullToRefreshCustomScrollView) rootView
				.findViewById(R.id.normalfund_container);
		// 数据容器，这里的数据会根据净值类型直接切换刷新
		mNormalDataContainer = (LinearLayout) rootView
				.findViewById(R.id.normalfund_sjorgssjz_container);

		mNormalFundNetLayout = (RadioGroup) rootView
				.findViewById(R.id.fund_change_sjz_layout);
		mNetTrendBtn = (RadioButton) rootView.findViewById(R.id.sjz_trend_btn);
		mFundGzBtn = (RadioButton) rootView.findViewById(R.id.sjz_fundgz_btn);
		mNewNetBtn = (RadioButton) rootView.findViewById(R.id.sjz_new_btn);

		mNormalNetChartContainer = rootView
				.findViewById(R.id.normalfund_netchart_container);

		mNormalGzContainer = rootView
				.findViewById(R.id.normalfund_gz_container);

		//月，季，半年，一年的radiogroup
		mDateSelectBtn = (RadioGroup) rootView.findViewById(R.id.fund_sjz_info_btn_layout);
		mMonthBtn = (RadioButton) rootView.findViewById(R.id.fund_month_btn);
		mTmonthBtn = (RadioButton) rootView.findViewById(R.id.fund_tmonth_btn);
		mHyearBtn = (RadioButton) rootView.findViewById(R.id.fund_hyear_btn);
		mYearBtn = (RadioButton) rootView.findViewById(R.id.fund_year_btn);

		/**
		 * 图表显示容器
		 */
		mNetChartLayout = (LinearLayout) rootView
				.findViewById(R.id.normalfund_chart_layout);
		mGzChartLayout = (LinearLayout) rootView
				.findViewById(R.id.fund_gz_chart_layout);
		mRequestChartView = (LinearLayout) rootView
				.findViewById(R.id.fund_info_load_view);
		mRequestChartFailView = (TextView) rootView
				.findViewById(R.id.fund_info_fail_view);

		mGZRequestChartView = (LinearLayout) rootView
				.findViewById(R.id.fund_info_load_gz_view);
		mGZRequestChartFailView = (TextView) rootView
				.findViewById(R.id.fund_info_fail_gz_view);

		mStockContainer = (LinearLayout) rootView
				.findViewById(R.id.normalfund_stock_container);
		mStockListView = (ListView) rootView
				.findViewById(R.id.normalfund_stock_listview);

		mQdiiStockContainer = (LinearLayout) rootView
				.findViewById(R.id.normalfund_qdiistock_container);
		mQdiiStockListView = (ListView) rootView
				.findViewById(R.id.normalfund_qdiistock_listview);
		mStockText = (TextView) rootView.findViewById(R.id.normalfund_sjgp_text);

		mNormalJdsyText = (TextView) rootView
				.findViewById(R.id.normalfund_jdsy_text);
		mNormalJdsySyMonthText = (TextView) rootView
				.findViewById(R.id.normalfund_jdsy_monthsy_syltext);
		mNormalJdsyHspointMonthText = (TextView) rootView
				.findViewById(R.id.normalfund_jdsy_monthsy_hspointtext);
		mNormalJdsySyTmonthText = (TextView) rootView
				.findViewById(R.id.normalfund_jdsy_tmonthsy_syltext);
		mNormalJdsyHspointTmonthText = (TextView) rootView
				.findViewById(R.id.normalfund_jdsy_tmonthsy_hspointtext);
		mNormalJdsySyHyearText = (TextView) rootView
				.findViewById(R.id.normalfund_jdsy_hyearsy_syltext);
		mNormalJdsyHspointHyearText = (TextView) rootView
				.findViewById(R.id.normalfund_jdsy_hyearsy_hspointtext);
		mNormalJdsySyYearText = (TextView) rootView
				.findViewById(R.id.normalfund_jdsy_yearsy_syltext);
		mNormalJdsyHspointYearText = (TextView) rootView
				.findViewById(R.id.normalfund_jdsy_yearsy_hspointtext);

		mAssociatedFundsContainer = (LinearLayout) rootView
				.findViewById(R.id.normalfund_associated_container);
		mAssociatedFundsListView = (ListView) rootView
				.findViewById(R.id.normalfund_associated_listview);

		mSimilarFundsContainer = (LinearLayout) rootView
				.findViewById(R.id.normalfund_similar_container);
		mSimilarFundsRadioGroup = (RadioGroup) rootView
				.findViewById(R.id.normalfund_similar_radiogroup);
		mSimilarFundsListView = (ListView) rootView
				.findViewById(R.id.normalfund_similar_listview);

		// Clicks go to onClick, which tells the views apart by id.
		mStockText.setOnClickListener(this);

		mNormalJdsyText.setOnClickListener(this);

		// All three radio groups share one listener; onCheckedChanged tells them apart by object
		// identity.
		mNormalFundNetLayout.setOnCheckedChangeListener(this);
		mDateSelectBtn.setOnCheckedChangeListener(this);

		mBuyBtn.setOnClickListener(this);
		mDtBtn.setOnClickListener(this);

		// The four product-detail links share a listener field. Field initializers run before any
		// method, so it is non-null here.
		mCpxqText.setOnClickListener(normalCpClickListener);
		mJjjlText.setOnClickListener(normalCpClickListener);
		mZcpzText.setOnClickListener(normalCpClickListener);
		mSytjText.setOnClickListener(normalCpClickListener);

		mTitleLayout.setOnClickListener(this);

		mSimilarFundsRadioGroup.setOnCheckedChangeListener(this);

		((CustomScrollView)mNormalScrollView.getRefreshableView()).setOnScrollListener(this);
		
		// Only pull-from-start is enabled, which is why onPullUpToRefresh is empty; content stays
		// visible and scrollable during a refresh.
		mNormalScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mNormalScrollView.setOnRefreshListener(this);
		mNormalScrollView.setScrollingWhileRefreshingEnabled(true);
		mNormalScrollView.setShowViewWhileRefreshing(true);
		mNormalScrollView.setCustomPaddingTop(true);
	}

	private void dealWithArgument(PersonalBasicData mPersonalBasicData) {
		// A null argument is skipped so nothing is posted with empty data.
		if (mPersonalBasicData != null) {
			dealWithNormalFund(mPersonalBasicData);
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<CustomScrollView> refreshView) {
		// Guarded with isAdded because pullDownToRefresh passes getActivity to the request.
		if(isAdded()){
			pullDownToRefresh();
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<CustomScrollView> refreshView) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Net tabs and period buttons go to their helpers; period changes are skipped while
		// detached, since they use resources.
		if (group == mNormalFundNetLayout) {
			dealWithNetChecked(checkedId);
		} else if (group == mDateSelectBtn) {
			if (isAdded()) {
				dealWithDateChecked(checkedId);
			}
		} else if (group == mSimilarFundsRadioGroup) {
			// For similar funds, the list is looked up in mSimilarFundsMap by the checked button's
			// text. It is refreshed only when the map and the list are non-empty, so an empty
			// group keeps the previous list on screen.
			RadioButton checkedButton = (RadioButton) group.findViewById(checkedId);
			if(checkedButton != null){
				if(mSimilarFundsMap != null && mSimilarFundsMap.size() > 0){
					List dataList = (List)mSimilarFundsMap.get(checkedButton.getText());
					if(dataList != null && dataList.size() > 0){
						refreshAssociatedFunds(mSimilarFundsListView, dataList, false);
					}
				}
			}
			// Each child is restyled so only the checked button looks selected. Every child is
			// cast to RadioButton, so the group must hold only radio buttons.
			int childCount = group.getChildCount();
			for (int i = 0; i < childCount; i++) {
				if(checkedButton == (RadioButton)group.getChildAt(i)){
					setCheckedRadioBtn((RadioButton)group.getChildAt(i));
				} else {
					setUnCheckedRadioBtn((RadioButton)group.getChildAt(i));
				}
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		// Each branch posts its event before navigating. The product-detail page flag (0, 3 or 2)
		// is passed through unchanged as "product_param".
		int id = v.getId();
		if (id == R.id.normalfund_buy_btn) {//检查购买按钮
			postEvent("1402", mActivity.mFundCode);
			gotoBuyActivity(mActivity.mFundCode, mActivity.mThsUserId, mActivity.mThsCustid);
		} else if (id == R.id.normalfund_dt_btn) {
			postEvent("1423", mActivity.mFundCode);
			gotoDtActivity(mActivity.mFundCode, mActivity.mThsUserId,
					mActivity.mThsCustid);
		} else if (id == R.id.normalfund_title) {
			postEvent("1437");
			// 普通基金跳转到产品详情
			gotoNormalProductDetail(0, mActivity.mPersonalBasicData);
		} else if (id == R.id.normalfund_jdsy_text) {
			postEvent("1452");
			// 普通基金跳转到产品详情
			gotoNormalProductDetail(3, mActivity.mPersonalBasicData);
		} else if (id == R.id.normalfund_sjgp_text) {
			postEvent("1453");
			// 普通基金跳转到产品详情
			gotoNormalProductDetail(2, mActivity.mPersonalBasicData);
		}

	}

//	跳转到产品详情
	public void gotoNormalProductDetail(int pageFlag, PersonalBasicData mPersonalBasicData) {
		// No basic data means there is nothing to pass to the detail page, so the click does
		// nothing.
		if (mPersonalBasicData == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("product_param", pageFlag);
		bundle.putParcelable("personal_basic", mPersonalBasicData);

		// Replaces the content of R.id.root and adds the change to the back stack, so Back returns
		// to this fragment.
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		Fragment fragment = new PersonalProductDetailFragment();
		fragment.setArguments(bundle);
		transaction.replace(R.id.root, fragment);
		transaction.addToBackStack("personal_product");
		transaction.commit();
	}
	private void gotoBuyActivity(String fundCode, String userId, String custId) {
		// Buying needs getBuy() equal to "1". Then getZtsg() "1" shows a "purchase paused" toast;
		// otherwise an event chosen by network state is posted and AppUtils.gotoBuy opens the buy
		// flow. Any other getBuy() value shows dt_not_basic.
		if(mActivity.mPersonalBasicData != null && mActivity.mPersonalBasicData.getBuy().equals("1")){
			if("1".equals(mActivity.mPersonalBasicData.getZtsg())){
				CustomToast.makeText(getActivity(), "该基金暂停购买",
						3000, 1, 17, 0).show();
			} else {			
				if (AppUtils.isNetworkAvailable(getActivity())) {
					postEvent("1432", mActivity.mFundCode);
				} else {
					postEvent("1424", mActivity.mFundCode);
				}
				AppUtils.gotoBuy(getActivity(), fundCode, userId, custId);	
			}
		} else {
			CustomToast.makeText(getActivity(),getActivity().getResources().getString(R.string.dt_not_basic),
				3000, 1, 17, 0).show();
		}

	}

	private void gotoDtActivity(String fundCode, String userId, String custId) {
		// Regular investment proceeds only when getDt() is "1"; otherwise the click silently does
		// nothing.
		if(mActivity.mPersonalBasicData != null && "1".equals(mActivity.mPersonalBasicData.getDt())){
			// The event id depends on network state, but navigation happens either way.
			if (AppUtils.isNetworkAvailable(getActivity())) {
				postEvent("1425", mActivity.mFundCode);
			} else {
				postEvent("1426", mActivity.mFundCode);	
			}

			AppUtils.gotoDt(getActivity(), fundCode, userId, custId);	
		}

	}

	@Override
	public void onNetworkConnected() {
		// Re-requests basic data once connectivity returns; the result arrives at requestSuccess
		// or requestFail.
		if(isAdded()){
			PersonalFundRequest.requestPersonalBasic(getActivity(), mActivity.mFundCode, this);
		}
	}

	@Override
	public void requestSuccess(PersonalBasicData mPersonalBasicData) {
		// Stored on the activity so the click handlers and tab logic see the newest data.
		mActivity.mPersonalBasicData = mPersonalBasicData;
		dealWithNormalFund(mPersonalBasicData);
		// The associated-funds request is repeated only while both fund sections are still hidden,
		// so a successful earlier load is not fetched twice.
		if(mSimilarFundsContainer.getVisibility() == View.GONE && mAssociatedFundsContainer.getVisibility() == View.GONE){
			requestAssociatedFunds();
		}
	}

	@Override
	public void requestFail() {
		// Stops the pull-to-refresh indicator first, then posts the failure runnable.
		onRefreshComplete();
		mHandler.post(new RequestFailRunnable2(this));
	}
		
	public void onRefreshComplete(){
		// Completes the refresh directly on the main thread; from any other thread it posts a
		// runnable so the view is touched only on the UI thread.
		if(Looper.myLooper() == Looper.getMainLooper()){
			if (mNormalScrollView != null) {
				mNormalScrollView.onRefreshComplete();
			}
		} else {
			mHandler.post(new RefreshCompleteRunnable3(this));
		}
		
	}

	private void dealWithNormalFund(final PersonalBasicData mPersonalBasicData) {
		// Always posted, even from the main thread, so rendering happens in a later message and
		// views from onCreateView are already bound.
		mHandler.post(new NormalFundRunnable(this, mPersonalBasicData));
	}
	
	public void setNormalJdsy(Map sectionProfitMap) {
		// Missing section data leaves all period texts as they were.
		if (sectionProfitMap == null) {
			Log.e(TAG, "PersonalHomeNormalFundFragment jdsyMap is null");
			return;
		}

		// 最近一个月
		Map jdsyMonthMap = (Map) sectionProfitMap.get("month");
		// jdsyMonthMap为空说明这里没有最近一个月的数据
		if (jdsyMonthMap != null) {
			mNormalJdsySyMonthText.setText("".equals(jdsyMonthMap.get("sy")) ? "--":(String) jdsyMonthMap.get("sy") + "%");
			mNormalJdsyHspointMonthText.setText("".equals(jdsyMonthMap.get("hspoint")) ? "--":(String) jdsyMonthMap.get("hspoint") + "%");
			// Coloring reads back the text set just above, so setText has to come first.
			setTextColorWithIncome(mNormalJdsySyMonthText);
			setTextColorWithIncome(mNormalJdsyHspointMonthText);
		}

		// 最近三个月
		Map jdsyTmonthMap = (Map) sectionProfitMap.get("tmonth");
		if (jdsyTmonthMap != null) {
			mNormalJdsySyTmonthText.setText("".equals(jdsyTmonthMap.get("sy")) ? "--":(String) jdsyTmonthMap.get("sy") + "%");
			mNormalJdsyHspointTmonthText.setText("".equals(jdsyTmonthMap.get("hspoint")) ? "--":(String) jdsyTmonthMap.get("hspoint") + "%");
			setTextColorWithIncome(mNormalJdsySyTmonthText);
			setTextColorWithIncome(mNormalJdsyHspointTmonthText);
		}

		// 最近半年
		Map jdsyHyearMap = (Map) sectionProfitMap.get("hyear");
		if (jdsyHyearMap != null) {
			mNormalJdsySyHyearText.setText("".equals(jdsyHyearMap.get("sy")) ? "--":(String) jdsyHyearMap.get("sy") + "%");
			mNormalJdsyHspointHyearText.setText("".equals(jdsyHyearMap.get("hspoint")) ? "--":(String) jdsyHyearMap.get("hspoint") + "%");
			setTextColorWithIncome(mNormalJdsySyHyearText);
			setTextColorWithIncome(mNormalJdsyHspointHyearText);
		}

		// 今年
		Map jdsyYearMap = (Map) sectionProfitMap.get("year");
		if (jdsyYearMap != null) {
			mNormalJdsySyYearText.setText("".equals(jdsyYearMap.get("sy")) ? "--":(String) jdsyYearMap.get("sy") + "%");
			mNormalJdsyHspointYearText.setText("".equals(jdsyYearMap.get("hspoint")) ? "--":(String) jdsyYearMap.get("hspoint") + "%");

			setTextColorWithIncome(mNormalJdsySyYearText);
			setTextColorWithIncome(mNormalJdsyHspointYearText);
		}

	}


	/**
       刷新购买和申购按钮
	 * @param mPersonalBasicData
	 */
	public void refreshBuyUI(PersonalBasicData mPersonalBasicData){
		// Both fees are expected non-null; the branches below call equals on them directly.
		String data = mPersonalBasicData.getSgoldfl(); // 旧费率
		String data2 = mPersonalBasicData.getSgfl(); // 新费率
		// Each special case needs both fees to match it. Any other pair, including only one fee
		// empty, falls through to percent formatting.
		if ("".equals(data) && "".equals(data2)) // 旧费率空,新费率空
		{
			mSgOldFlText.setText(getString(R.string.dt_nofee));
			mSgflText.setText("");
		} else if (data.equals("0") && data2.equals("0")) // 旧费率0,新费率0
		{
			mSgOldFlText.setText("");
			mSgflText.setText(getString(R.string.dt_free));
		} else if (data.equals("999") && data2.equals("999")) // 旧费率999,新费率999
		{
			mSgOldFlText.setText(getString(R.string.dt_nofee));
			mSgflText.setText("");
		} else { // 为00.00%类型
			// For example, old "1.50" and new "0.15" show a struck-through "1.50%" followed by
			// "0.15%".
			String oldfee = data + "%";
			SpannableString oldStr = new SpannableString(oldfee);
			oldStr.setSpan(new StrikethroughSpan(), 0, oldfee.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSgOldFlText.setText(oldStr);
			mSgflText.setText(data2 + "%");
		}
		// Restores the active buy styling, since refreshPauseBuyUI and refreshNotBuyUI repaint the
		// same button grey.
		mBuyBtn.setBackgroundResource(R.drawable.buy_btn_selector);
		mBuyBtn.setTextColor(Color.rgb(255, 255, 255));
	}
	
	//	刷新暂停购买的界面
	public void refreshPauseBuyUI(PersonalBasicData mPersonalBasicData){
		// Fee formatting matches refreshBuyUI. Only the button differs: dark background, grey text
		// and the paused label.
		String data = mPersonalBasicData.getSgoldfl(); // 旧费率
		String data2 = mPersonalBasicData.getSgfl(); // 新费率
		if ("".equals(data) && "".equals(data2)) // 旧费率空,新费率空
		{
			mSgOldFlText.setText(getString(R.string.dt_nofee));
			mSgflText.setText("");
		} else if (data.equals("0") && data2.equals("0")) // 旧费率0,新费率0
		{
			mSgOldFlText.setText("");
			mSgflText.setText(getString(R.string.dt_free));
		} else if (data.equals("999") && data2.equals("999")) // 旧费率999,新费率999
		{
			mSgOldFlText.setText(getString(R.string.dt_nofee));
			mSgflText.setText("");
		} else { // 为00.00%类型
			String oldfee = data + "%";
			SpannableString oldStr = new SpannableString(oldfee);
			oldStr.setSpan(new StrikethroughSpan(), 0, oldfee.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSgOldFlText.setText(oldStr);
			mSgflText.setText(data2 + "%");
		}	
		mBuyBtn.setBackgroundColor(Color.rgb(41,42, 46));
		mBuyBtn.setTextColor(Color.rgb(170, 170, 170));
		mBuyBtn.setText("暂停购买");
	}
	
	
	public void refreshNotBuyUI(){
		// The new-fee text is hidden and the old-fee text holds the message, so no fee values are
		// read here.
		mSgflText.setVisibility(View.GONE);
		mSgOldFlText.setText(getString(R.string.buy_not_now));
		mSgOldFlText.setTextSize(14);
		mSgOldFlText.setTextColor(Color.rgb(119, 119, 119));
		mBuyBtn.setBackgroundColor(Color.rgb(41,42, 46));
		mBuyBtn.setTextColor(Color.rgb(170, 170, 170));
		mBuyBtn.setText("暂不支持交易");
	}
	
	/**
	 * 设置收益率的颜色，负数是绿色，其余加"+"显示红色，为空或者--时显示无值
	 * 
	 * @Title: setTextColorWithIncome
	 * @param view
	 * @return: void
	 */
	private void setTextColorWithIncome(TextView view) {
		// Works on the text the caller already set, so it must run after setText.
		String value = view.getText().toString().trim();
		// Empty or "--" becomes dt_nofee and keeps its current color.
		if (StringUtils2.isEmpty(value)
				|| "--".equals(value)) {
			value = getResources().getString(R.string.dt_nofee);
			view.setText(value);
		} else if (value.startsWith("-")) {
			view.setText(value);
			view.setTextColor(0xFF5C9728);
		} else { // 为正
			// Everything else gets a plus sign and red, so "2.1%" becomes "+2.1%". A value that
			// already starts with "+" would show two.
			value = "+" + value;
			view.setText(value);
			view.setTextColor(0xFFFF4C49);
		}

	}
	
	
	private void dealWithNetChecked(int checkedId) {
		// Scrolls to the top so the new tab content starts in view.
		ScrollView sv = mNormalScrollView.getRefreshableView();
		sv.smoothScrollTo(0, 0);
		
		// Clears the container before adding the chosen view, since one view can have only one
		// parent. The old WebView is destroyed because the latest-net tab builds a new one each
		// time.
		mNormalDataContainer.removeAllViews();
		if (mNearNetWebView != null) {
			mNearNetWebView.destroy();
			mNearNetWebView = null;
		}
		if (checkedId ==R.id.sjz_trend_btn) { //净值走势
			postEvent("1405", mActivity.mFundCode);
			mNewNetBtn.setTextColor(getResources().getColor(R.color.fund_info_text_color));
			mFundGzBtn.setTextColor(getResources()
					.getColor(R.color.fund_info_text_color));
			mNetTrendBtn.setTextColor(getResources().getColor(
					R.color.normalfund_detail_total_assets_value));
			mNormalDataContainer.addView(mNormalNetChartContainer);
		} else if (checkedId == R.id.sjz_fundgz_btn) { //基金估值
			postEvent("1433", mActivity.mFundCode);
			mNewNetBtn.setTextColor(getResources().getColor(R.color.fund_info_text_color));
			mFundGzBtn.setTextColor(getResources().getColor(
					R.color.normalfund_detail_total_assets_value));
			mNetTrendBtn.setTextColor(getResources().getColor(R.color.fund_info_text_color));
			mNormalDataContainer.addView(mNormalGzContainer);
			// Valuation data is fetched only when basic data exists and the chart layout is still
			// empty. Returning to this tab reuses the drawn chart with no new request.
			if(mActivity.mPersonalBasicData != null ){//在此处需要进行一次判断
				if(mGzChartLayout.getChildCount() == 0){
					// The loading view shows while the failure text and the chart stay hidden
					// until the callbacks decide.
					mGZRequestChartView.setVisibility(View.VISIBLE);
					mGZRequestChartFailView.setVisibility(View.GONE);
					mGzChartLayout.setVisibility(View.GONE);
					String tempGzUrl = String.format("http://gz.fund.example/?module=api&controller=index&action=chart&info=vm_fd_%1$s&start=0930",mActivity.mPersonalBasicData.getHqCode());
					// The chart URL uses getHqCode(), not the fund code. The holdings request goes
					// out alongside it, keyed by mFundCode.
					requestGZ(tempGzUrl);
					requestZccg(mActivity.mFundCode);
				}
			}	
		} else if (checkedId == R.id.sjz_new_btn) {//最新净值
			postEvent("1406", mActivity.mFundCode);
			mNetTrendBtn.setTextColor(getResources().getColor(R.color.fund_info_text_color));
			mFundGzBtn.setTextColor(getResources().getColor(R.color.fund_info_text_color));
			mNewNetBtn.setTextColor(getResources().getColor(
					R.color.normalfund_detail_total_assets_value));
			// A fresh layout is inflated on every selection and not kept, unlike the other two
			// tabs.
			View nearNetContainer = LayoutInflater.from(getActivity()).inflate(
					R.layout.fund_info_near_net, null);
			mNormalDataContainer.addView(nearNetContainer);
			LinearLayout fetching_web_url = (LinearLayout) nearNetContainer
					.findViewById(R.id.fetching_web_url);
			WebView webView = (WebView) nearNetContainer
					.findViewById(R.id.layout_web);
			mNearNetWebView = webView;
			LinearLayout wv_view = (LinearLayout) nearNetContainer.findViewById(R.id.wvview);
//			nearnet.html 页面
			String url = StringUtils2.buildUrl("/mobile/") + mActivity.mFundCode + "/nearnet.html";
			// The page URL is the built "/mobile/" base plus the fund code and "/nearnet.html".
			showWebContent(wv_view, webView, url, fetching_web_url);
		}
	}


	@SuppressLint("SetJavaScriptEnabled")
	private void showWebContent(LinearLayout wv_view, WebView mWebView, String url,
			LinearLayout fetching_web_url) {
		// Nothing happens if the fragment is detached or the WebView is missing from the layout.
		if (getActivity() != null && mWebView != null) {
			// wv_view is shown while the WebView and fetching_web_url stay hidden. The three views
			// go to NormalWebViewClient along with this fragment.
			wv_view.setVisibility(android.view.View.VISIBLE);
			mWebView.setVisibility(android.view.View.GONE);
			fetching_web_url.setVisibility(android.view.View.GONE);
			isLoadUrlError = false;
			// JavaScript is enabled for the loaded page, which is why lint is suppressed on this
			// method.
			mWebView.getSettings().setJavaScriptEnabled(true);
			// 设置WebViewClient对象
			mWebView.setWebViewClient(new NormalWebViewClient(this, wv_view, mWebView,
					fetching_web_url));
			mWebView.loadUrl(url);
		}

	}
	// 刷新相关联基金和同类基金的数据
	public void dealWithAssociatedFundsData(String jsonString){
//		先处理相关联数据，在处理同类基金数据
		//参数转成JSONObject
		try {
			// A missing "associatedFunds" or "similarFunds" array makes getJSONArray throw. The
			// catch below only prints the trace, so a missing associated array also skips all
			// similar-fund processing.
			JSONObject resultJSONObject = new JSONObject(jsonString);
			List dataList = null;
			JSONArray associatedArray = resultJSONObject.getJSONArray("associatedFunds");
			dataList = new ArrayList();
			// Every group's listData is merged into one flat list; each entry keeps fundName,
			// fundCode and year as strings, "" when absent.
			for(int i = 0; i < associatedArray.length(); i++){
				JSONObject jsonObject = associatedArray.getJSONObject(i);
				JSONArray listDataArray = jsonObject.getJSONArray("listData");
				for(int j = 0; j < listDataArray.length(); j++){
					Map data = new HashMap();
					JSONObject itemObject = listDataArray.getJSONObject(j);
					data.put("fundName", itemObject.optString("fundName"));
					data.put("fundCode", itemObject.optString("fundCode"));
					data.put("year", itemObject.optString("year"));
					dataList.add(data);
				}
				
			}
			// An empty list is not shown, leaving that section as it was.
			if(dataList.size() > 0){
				refreshAssociatedFunds(mAssociatedFundsListView, dataList, true);
			}
			
			
			JSONArray similarArray = resultJSONObject.getJSONArray("similarFunds");
			// A new map replaces the old one. Radio buttons are only ever added to the group,
			// never removed here.
			mSimilarFundsMap = new HashMap();
			String firstStringButton = "";
			for(int k = 0; k < similarArray.length(); k++){
				dataList = new ArrayList();
				JSONObject itemObject = similarArray.getJSONObject(k);
				String btnString = itemObject.optString("typeName");
				// The first non-empty typeName becomes the default checked button. An empty
				// typeName adds no button and keeps firstStringButton empty, so the next name
				// becomes the default.
				if("".equals(firstStringButton)){
					addSimilarFundsRadioButton(btnString, mSimilarFundsRadioGroup, true);
					firstStringButton = btnString;
				} else {
					addSimilarFundsRadioButton(btnString, mSimilarFundsRadioGroup, false);
				}
				JSONArray listDataArray = itemObject.getJSONArray("listData");
				for(int l = 0; l < listDataArray.length(); l++){
					Map data = new HashMap();
					JSONObject itemObject2 = listDataArray.getJSONObject(l);
					data.put("fundName", itemObject2.optString("fundName"));
					data.put("fundCode", itemObject2.optString("fundCode"));
					data.put("year", itemObject2.optString("year"));
					dataList.add(data);
				}
				// Lists are stored even for an empty typeName, under the key "".
				mSimilarFundsMap.put(btnString, dataList);
			}
			// Shows the default group's list. If every typeName was empty, the lookup on ""
			// returns the list stored last under that key.
			if(mSimilarFundsMap.size() > 0){
				List dataList2 = (List)mSimilarFundsMap.get(firstStringButton);
				refreshAssociatedFunds(mSimilarFundsListView, dataList2,false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	public void dealWithAssociatedFundsError() {
		// Posted so the error handling runs on the UI thread.
		mHandler.post(new AssociatedFundsErrorRunnable(this));
	}

	private void refreshAssociatedFunds(ListView listView, List dataList, boolean isAssociated) {
		// The runnable gets the target list, the data and whether it is the associated section.
		// Posting lets network callbacks hand over data from any thread.
		mHandler.post(new AssociatedFundsRunnable(this, dataList, isAssociated, listView));
	}
	/**
	 * 增加相关和同类基金一行显示的RaidoButton
	 */
	private void addSimilarFundsRadioButton(String btnString, RadioGroup radioGroup, boolean isDefault){
		// Null or empty names add no button, which keeps unnamed groups out of the selector.
		if(radioGroup == null || btnString == null || "".equals(btnString)){
			LogUtil.log("PersonalHomeNormalFragment", "addlikeFundsRadioButton radioGroup or btnString is null");
			return;
		}
		// Inflation and dip conversion need the activity, so nothing is added while detached.
		if(!isAdded()){
			return;
		}
		RadioButton button = (RadioButton)LayoutInflater.from(getActivity()).inflate(R.layout.similar_funds_index_radiobutton, null);
		button.setText(btnString);
		// Buttons are 45dp tall with 10dp left and 15dp right margins, converted to pixels for
		// this screen.
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getActivity(), 45.0f));
		params.setMargins(DensityUtil.dip2px(getActivity(), 10.0f), 0, DensityUtil.dip2px(getActivity(), 15.0f), 0);
		radioGroup.addView(button, params);
		if(isDefault){
			setCheckedRadioBtn(button);
		} else {
			setUnCheckedRadioBtn(button);
		}
	}
	
	private void setCheckedRadioBtn(RadioButton checkedRadioButton){
		// Selected look: red text plus the checked background drawable. onCheckedChanged pairs it
		// with setUnCheckedRadioBtn so only one button looks selected.
		checkedRadioButton.setTextColor(0xFFFF4C49);
		checkedRadioButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.similar_checked_button_bg));
	}
	
	private void setUnCheckedRadioBtn(RadioButton unCheckedRadioButton){
		// Unselected look: dark grey text on a flat light background, replacing any checked
		// drawable.
		unCheckedRadioButton.setTextColor(0xFF5A5A5A);
		unCheckedRadioButton.setBackgroundColor(0xFFF7F7F7);
		
	}
	
	private void pullDownToRefresh() {
		// Resets LoadingDialogHelper before the request, then asks for basic data. The answer
		// arrives at requestSuccess or requestFail.
		LoadingDialogHelper.reset();
		PersonalFundRequest.requestPersonalBasic(getActivity(), mActivity.mFundCode, this);
	}


	/**
	 * Shows at most ten funds: a list of 14 gives getCount 10, a list of 3 gives 3. Each row shows
	 * the name and a year figure colored by sign.
	 */
	public class FundListAdapter extends BaseAdapter {
		private List fundList = null;

		public FundListAdapter(List fundList) {
			this.fundList = fundList;
		}

		@Override
		public int getCount() {
			if (fundList == null) {
				return 0;
			} else {
				// The cap of ten also bounds position in getView, so later entries are never read.
				return fundList.size() < 10 ? fundList.size() : 10;
			}
		}

		@Override
		public Object getItem(int position) {
			if (fundList == null) {
				return null;
			}
			return (Map) fundList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				// Rows are reused when convertView is given; the two text views are found by
				// literal view ids.
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.fund_info_stock_listview_item, null);
			}

			TextView nameText = (TextView) convertView
					.findViewById(2131167315);
			TextView yearText = (TextView) convertView
					.findViewById(2131167317);

			Map itemData = (Map) fundList.get(position);
			if (itemData == null) {
				convertView = null;
			} else {
				nameText.setText((CharSequence) itemData.get("fundName"));
				// "" shows "--". Otherwise a leading minus picks the green color and anything else
				// red, and "%" is appended, so "12.3" shows "12.3%" in red.
				if("".equals(itemData.get("year"))){
					yearText.setText("--");
				} else {
					yearText.setTextColor(((String) itemData.get("year")).startsWith("-")? getResources().getColor(R.color.green_text_color):getResources().getColor(R.color.red_text_color));
					yearText.setText((String) itemData.get("year")+"%");
				}
				

			}

			return convertView;
		}

	}

	/**
	 * Holdings rows: name, data1 as a percent, and data2 either as a colored percent or raw.
	 * dealWithZc puts "rate" in data2 for stocks and "totalPrice" for the other list.
	 */
	class HoldingListAdapter extends BaseAdapter {
		private List holdingList = null;
		/**
		 * When true, data2 is shown unchanged with no "%" and no sign coloring.
		 */
		private boolean rawValues = false; // 第二列数据是直接显示还是显示百分比
		
		public HoldingListAdapter(List holdingList, boolean rawValues) {
			this.holdingList = holdingList;
			this.rawValues = rawValues;
		}

		@Override
		public int getCount() {
			if (holdingList == null) {
				return 0;
			} else {
				// Capped at ten rows, matching the height set in refreshZcList.
				return holdingList.size() < 10 ? holdingList.size() : 10;
			}
		}

		@Override
		public Object getItem(int position) {
			if (holdingList == null) {
				return null;
			}

			return (Map) holdingList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.normalfund_index_listview_item, null);
			}

			TextView stockNameText = (TextView) convertView
					.findViewById(R.id.stock_item_name);
			TextView stockData1Text = (TextView) convertView
					.findViewById(R.id.stock_item_data1);
			TextView stockData2Text = (TextView) convertView
					.findViewById(R.id.stock_item_data2);

			Map itemData = (Map) holdingList.get(position);
			if (itemData == null) {
				convertView = null;
			} else {
				stockNameText.setText((CharSequence) itemData.get("name"));
				
				// data1 shows "--" for "" and otherwise gets "%", with no coloring.
				stockData1Text.setText("".equals(itemData.get("data1"))?"--":(String)itemData.get("data1")+"%");
				//是否直接显示数据2
				if(!rawValues) {
					// A percent data2 gets green for a leading minus and red otherwise; "" shows
					// "--".
					if("".equals(itemData.get("data2"))){
						stockData2Text.setText("--");
					}else {
						stockData2Text.setTextColor(((String) itemData.get("data2")).startsWith("-")? getResources().getColor(R.color.green_text_color):getResources().getColor(R.color.red_text_color));
						stockData2Text.setText((String) itemData.get("data2")+"%");
					}
				} else {
					stockData2Text.setText("".equals(itemData.get("data2"))?"--":(String)itemData.get("data2"));
				}
			}

			return convertView;
		}

	}

	private void requestAssociatedFunds(){
//		请求相关联基金和同类基金数据
		String url = StringUtils2.buildUrl(PERSONAL_FUND_SIMILAR_URL) + mActivity.mFundCode;
		// AssociatedFundsCallback receives the response.
		MiddleProxy.request(new AssociatedFundsCallback(this), url);
	
	}
	
	public void requestDate(String url) {
		// No request is sent without basic data, so the loading view shown by dealWithDateChecked
		// stays up.
		if (mActivity.mPersonalBasicData != null) {
			MiddleProxy.request(new DateRequestCallback(this), url);
		}

	}

	public void requestGZ(String url) {
		// Detached fragments send nothing.
		if(isAdded()) {
			MiddleProxy.request(new GzChartCallback(this), url);	
		}
	}

	public List getGzMapList(String jsonString) {
		// Null input and any parse failure both return null, so callers must handle null.
		if (jsonString == null) {
			Log.e(TAG, "getGzMapList content is null");
			return null;
		}
		try {
			// The pipe is escaped because split takes a regex. The second pipe-separated part is
			// split on "~", its third field holds ";"-separated records, and each record is
			// "time,gz,income". For "h|a~b~0930,1.01,0.5;0931,1.02,0.6" this yields two maps.
			String[] dataArray = jsonString.split("\\|");
			String finalData = dataArray[1];
			
			String[] list = finalData.split("~");
			finalData = list[2];
			String[] datas = finalData.split(";");
			List mapList = new ArrayList();
			// A record with fewer than three comma fields throws, and the whole parse returns null
			// instead of a partial list.
			for (int i = 0; i <= datas.length - 1; i++) {
				Map gzMap = new HashMap();
				finalData = datas[i];
				String[] datas2 = finalData.split(",");
				gzMap.put("time", datas2[0]);
				gzMap.put("gz", datas2[1]);
				gzMap.put("income", datas2[2]);
				mapList.add(gzMap);
			}
			return mapList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	private void requestZccg(String fundCode){
		// The holdings URL adds "?code=" and the fund code; ZccgCallback receives the response.
		String url = StringUtils2.buildUrl(PERSONAL_REQUST_ZC_URL) + "?code=" + fundCode;
		MiddleProxy.request(new ZccgCallback(this), url);
	}
	
	public void refreshExceptionZcList(){
		// Posted so the failure display runs on the UI thread.
		mHandler.post(new ZcExceptionRunnable(this));
	}
	
	private void refrehsZcList(List stockList, List qdiiStockList){
		if(isAdded()){
			// Skipped while detached; otherwise both parsed lists go to ZcListRunnable on the UI
			// thread.
			mHandler.post(new ZcListRunnable(this, stockList, qdiiStockList));	
		}
		
	}
	
	public void refreshZcList(ListView stockList,List holdingList,boolean rawValues) {
		if(isAdded()){
			// Sizes the list to exactly the rows the adapter shows, 50dp each and at most ten: 7
			// items give 350dp, 15 give 500dp.
			ViewGroup.LayoutParams lp = stockList.getLayoutParams();
			int height = holdingList.size() < 10 ? holdingList.size():10;
			lp.height = DensityUtil.dip2px(getActivity(), height*50);
			stockList.setLayoutParams(lp);
			stockList.setAdapter(new HoldingListAdapter(holdingList, rawValues));	
		}
		
	}
	
	
	/**
	 * Builds two lists of lists, one inner list per JSON group. Each item holds name, data1 from
	 * ccRate and data2 from rate (stocks) or totalPrice (qdiistock).
	 */
	public void dealWithZc(String jsonString) {
		try {
			/**
			 * json的格式： {"data":{"stock":[[{},{},{}...],...],"qdiistock":[[...],...]}}
			 */
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject jsonObjectData = jsonObject.optJSONObject("data");
			
			/**
			 * 这里将获取到的数据存入到List，供列表显示
			 */
			List mStockList = new ArrayList();
			// contains is a plain substring test on the raw text, so "qdiistock" alone also passes
			// the "stock" check. optJSONArray then returns null for a missing key and the loop is
			// skipped.
			if(jsonString.contains("stock")){
				JSONArray stockArray = jsonObjectData.optJSONArray("stock");
				if (stockArray != null && stockArray.length() > 0) {
					for (int i = 0; i < stockArray.length(); i++) {
						JSONArray itemObject = stockArray.optJSONArray(i);
						List itemList = new ArrayList();
						if(itemObject != null && itemObject.length() > 0){
							for(int j = 0; j < itemObject.length(); j++ ){
								Map item = new HashMap();
								JSONObject jb = itemObject.optJSONObject(j);
								item.put("name", jb.optString("name"));
								item.put("data1", jb.optString("ccRate"));
								item.put("data2", jb.optString("rate"));
								itemList.add(item);
							}
						}
						// Empty or missing inner arrays are still added as empty lists, so group
						// positions stay aligned.
						mStockList.add(itemList);
					}
				}
			}
			List mQdiiStockList = new ArrayList();
			if(jsonString.contains("qdiistock")){
				JSONArray qdiiStockArray = jsonObjectData.optJSONArray("qdiistock");
				if(qdiiStockArray != null && qdiiStockArray.length() > 0){
					for(int i = 0; i < qdiiStockArray.length(); i++){
						JSONArray itemObject = qdiiStockArray.optJSONArray(i);
						List itemList = new ArrayList();
						if(itemObject != null && itemObject.length() > 0){
							for(int j = 0; j < itemObject.length(); j++){
								Map item = new HashMap();
								JSONObject jb = itemObject.optJSONObject(j);
								item.put("name", jb.optString("name"));
								item.put("data1", jb.optString("ccRate"));
								item.put("data2", jb.optString("totalPrice"));
								itemList.add(item);
							}	
						}
						mQdiiStockList.add(itemList);
					}
				}
			}
			// Reached even when both lists are empty; only a JSONException takes the exception
			// path.
			refrehsZcList(mStockList, mQdiiStockList);
		} catch (JSONException e) {
			e.printStackTrace();
			refreshExceptionZcList();
		}
		
		
	}
	
//	刷新概况里面基金净值图
	public void refreshChartView(String value){
		// The chart value is drawn by a runnable on the UI thread.
		mHandler.post(new ChartViewRunnable(this, value));
	}
	
	public void refreshChartViewError(String value){
		// Errors are posted too, so failure views change on the UI thread.
		mHandler.post(new ChartErrorRunnable(this, value));
	}
	
//	刷新概况里面估值数据
	public void refreshGzChartView(String value){
		// Valuation chart text is handed to GzChartRunnable on the UI thread.
		mHandler.post(new GzChartRunnable(this, value));
	}
	
	public void refreshGzChartViewError(String value){
		// Valuation failures go through the same posting route.
		mHandler.post(new GzChartErrorRunnable(this, value));
	}

	public void changeDate(String date) {
		// Checking a button runs onCheckedChanged and so sends a new chart request. An unknown key
		// does nothing. Checking an already checked button changes nothing in the group, so no
		// request follows.
		if ("month".equals(date)) {
			mMonthBtn.setChecked(true);
		} else if ("tmonth".equals(date)) {
			mTmonthBtn.setChecked(true);
		} else if ("hyear".equals(date)) {
			mHyearBtn.setChecked(true);
		} else if ("year".equals(date)) {
			mYearBtn.setChecked(true);
		}
	}
	

	private void dealWithDateChecked(int checkedId) {
		if (!isAdded()) {
			return;
		}
		// Shows the loading state and clears the old chart before any request, so a stale curve is
		// never shown under a new period.
		mRequestChartView.setVisibility(View.VISIBLE);
		mRequestChartFailView.setVisibility(View.GONE);
		mNetChartLayout.setVisibility(View.GONE);
		if (mNetChartLayout.getChildCount() > 0) {
			mNetChartLayout.removeAllViews();
		}
		// 统计点击净值月份的事件
		// 月
		if (checkedId == R.id.fund_month_btn) {
			postEvent("1407", mActivity.mFundCode);
			mMonthBtn.setTextColor(getResources().getColor(
					R.color.fund_gz_btn_text_selected_color));
			mTmonthBtn.setTextColor(getResources().getColor(
					R.color.normalfund_detail_total_assets_value));
			mHyearBtn.setTextColor(getResources().getColor(
					R.color.normalfund_detail_total_assets_value));
			mYearBtn.setTextColor(getResources().getColor(
					R.color.normalfund_detail_total_assets_value));
			mNetMonthDateSelected = "month";
		} else if (checkedId == R.id.fund_tmonth_btn) {
			// 季
			postEvent("1408", mActivity.mFundCode);
			mMonthBtn.setTextColor(getResources().getColor(
					R.color.normalfund_detail_total_assets_value));
			mTmonthBtn.setTextColor(getResources().getColor(
					R.color.fund_gz_btn_text_selected_color));
			mHyearBtn.setTextColor(getResources().getColor(
					R.color.normalfund_detail_total_assets_value));
			mYearBtn.setTextColor(getResources().getColor(
					R.color.normalfund_detail_total_assets_value));
			mNetMonthDateSelected = "tmonth";
		} else if (checkedId == R.id.fund_hyear_btn) {
			// 半年
			postEvent("1409", mActivity.mFundCode);
			mMonthBtn.setTextColor(getResources().getColor(
					R.color.normalfund_detail_total_assets_value));
			mTmonthBtn.setTextColor(getResources().getColor(
					R.color.normalfund_detail_total_assets_value));
			mHyearBtn.setTextColor(getResources().getColor(
					R.color.fund_gz_btn_text_selected_color));
			mYearBtn.setTextColor(getResources().getColor(
					R.color.normalfund_detail_total_assets_value));
			mNetMonthDateSelected = "hyear";
		} else if (checkedId == R.id.fund_year_btn) {
			postEvent("1410", mActivity.mFundCode);
			mMonthBtn.setTextColor(getResources().getColor(
					R.color.normalfund_detail_total_assets_value));
			mTmonthBtn.setTextColor(getResources().getColor(
					R.color.normalfund_detail_total_assets_value));
			mHyearBtn.setTextColor(getResources().getColor(
					R.color.normalfund_detail_total_assets_value));
			mYearBtn.setTextColor(getResources().getColor(
					R.color.fund_gz_btn_text_selected_color));
			mNetMonthDateSelected = "year";
		}
		
		// 网络请求地址
		String netMonthUrl = StringUtils2.buildUrl(PERSONAL_FUND_CHART_URL)
				+ "?code=" + mActivity.mFundCode + "&date="
				+ mNetMonthDateSelected;
		requestDate(netMonthUrl);
	}

	@Override
	public void onScrollBottom(boolean scrollBtomFlag) {
		// Only the first bottom reach after each resume sends event "1447".
		if (mIsFristScrollBottom) {
			MobclickAgent.onEvent(getActivity(), "1447");
			mIsFristScrollBottom = false;
		}
	}

	@Override
	public void onScroll(boolean scrollstart) {
	}

	@Override
	public void onPause() {
		// Re-arms the scroll-bottom event for the next resume.
		mIsFristScrollBottom = true;
		super.onPause();
	}


	@Override
	public void onNetWorkDisConnedted() {
	}

	/**
	 * Shared by the four product links; NormalCpClickListener gets this fragment.
	 */
	View.OnClickListener normalCpClickListener = new NormalCpClickListener(this);

}
