/*
 * Shows one fund's asset allocation: a pie chart of the stock, bond and cash mix for one date, a
 * bar chart of a value series, and up to three holdings lists for the same date. onCreateView
 * sends two requests keyed by the activity's fund code, and MiddleProxy hands each response back
 * through receive or one of the notify methods. Parsed data is kept in fields so the date arrows
 * can redraw without new requests. mCurrentPos is the one index shared by the pie chart and every
 * holdings list. View changes after a response are posted to a main-thread Handler and skipped
 * once the fragment is no longer added.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.melretor.activity.PersonalFundActivity;
import com.evtanix.android.bank.widget.BarChart;
import com.evtanix.android.bank.widget.PieChart;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConfigUtils;
import unnamed.DensityUtil;
import unnamed.RequestCallback;
import unnamed.ResourceIds;
import unnamed.StockPageLauncher;
import unnamed.StringUtils;

/**
 * Implementing RequestCallback is what lets MiddleProxy.request(this, url) report back to receive,
 * notifyRequestFail, notifyRequestTimeout and notifyNetworkInavailable.
 */
public class PersonalProductZcpzFragment extends BaseFragment implements View.OnClickListener, RequestCallback {

	/**
	 * The same path is used as a substring test in receive and dealWithFail, so any URL containing
	 * it is treated as the asset response and every other URL as the holdings response.
	 */
	private static final String REQUST_ASSEST_URL = "/interface/Net/asset/";//资产配置资产净值走势数据

	private LinearLayout mProcessLayout = null;//请求过程布局
	private TextView mRequestFailText = null;//请求失败文本
	private TextView mZcDateText = null;//当前显示的资产净值日期
	/**
	 * Despite the TextView-style name this is the left arrow image; clicking it raises
	 * mCurrentPos.
	 */
	private ImageView mBeforeDateText = null;//前一天数据
	private ImageView mAfterDateText = null;//后一天数据
	private LinearLayout mPieChartLayout = null;//饼图布局，按数据是否为空来判断是否显示
	private LinearLayout mBarChartLayout = null;//柱状图布局，按数据是否为空来判断是否显示
	private PieChart mPieChart = null;//饼图
	private BarChart mBarChart = null;//柱状图
	private ListView mZccgListView = null;//资产持股
	private ListView  mQdiiZccgListView = null;//QDII资产持股
	private ListView mZczqListView = null;//资产债券
	private LinearLayout mZccgContainer = null;//容器，资产持股
	private LinearLayout mQdiiZccgContainer = null;//容器，QDII资产持股
	private LinearLayout mZczqContainer = null;//容器，资产债券
	private ScrollView mScrollView = null;//滚动试图
	private TextView mNoDataTextView = null;//无数据提示

	private TextView mBarGraphTitleTv;

	//饼图颜色
	private static final int[] PIE_CHART_COLOR = new int[]{0xFFE23C67,0xFF3593E2,0xFF27C29C};
	//饼图显示文本
	private static final String[] PIE_CHART_STR = new String[]{"股票类", "债券类", "现金类"};

	private PersonalFundActivity mActivity = null;
	/**
	 * Valid range is 0 to mAssestDataList.size()-1; onClick clamps to it, and the same value
	 * indexes the outer list of each holdings field.
	 */
	private int mCurrentPos = 0;//记录当前时间坐标（X 轴坐标）

	/**
	 * The outer list has one entry per position and the inner list holds that entry's rows; each
	 * map has name, data1 and data2, and stock maps also have code.
	 */
	private List<List<Map<String, String>>> mStockList = null;
	private List<List<Map<String, String>>> mBondList = null;
	private List<List<Map<String, String>>> mQdiiStockList = null;

	/**
	 * Assigned only when the parsed list is non-empty, so an empty later response leaves the
	 * previous series in place for the arrows.
	 */
	private List<AssetDataItem> mAssestDataList = null;
	private List<AssetChangeItem> mAssetChangeList = null;
	/**
	 * Every view change after a response goes through this handler, so it runs on the main thread
	 * whichever thread delivers the callback.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast means this fragment can only be hosted by PersonalFundActivity, and both
		// request methods read mActivity.mFundCode, so this must run before onCreateView.
		mActivity = (PersonalFundActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View contentView = inflater.inflate(ResourceIds.Layout2.personal_product_zc_layout, container, false);
		mPieChartLayout = (LinearLayout) contentView.findViewById(ResourceIds.Id.personal_zc_piechart_layout);
		mBarChartLayout = (LinearLayout) contentView.findViewById(ResourceIds.Id.personal_zc_barchart_layout);
		mZcDateText = (TextView) contentView.findViewById(ResourceIds.Id.personal_zc_date);
		mBeforeDateText = (ImageView) contentView.findViewById(ResourceIds.Id.personal_zc_before);
		mAfterDateText = (ImageView) contentView.findViewById(ResourceIds.Id.personal_zc_after);
		mPieChart  = (PieChart) contentView.findViewById(ResourceIds.Id.personal_zc_piechart);
		mBarChart = (BarChart) contentView.findViewById(ResourceIds.Id.personal_zc_barchart);
		mZccgListView = (ListView) contentView.findViewById(ResourceIds.Id.personal_zc_zccg_list);
		mQdiiZccgListView = (ListView) contentView.findViewById(ResourceIds.Id.personal_zc_qdii_zccg_list);
		mZczqListView = (ListView) contentView.findViewById(ResourceIds.Id.personal_zc_zczq_list);
		mZccgContainer = (LinearLayout) contentView.findViewById(ResourceIds.Id.personal_zc_zccg);
		mQdiiZccgContainer = (LinearLayout) contentView.findViewById(ResourceIds.Id.personal_zc_qdii_zccg);
		mZczqContainer = (LinearLayout) contentView.findViewById(ResourceIds.Id.personal_zc_zczq);
		mScrollView = (ScrollView) contentView.findViewById(ResourceIds.Id.personal_zc_scroll);
		mNoDataTextView = (TextView) contentView.findViewById(ResourceIds.Id.personal_zc_no_date);
		mProcessLayout = (LinearLayout) contentView.findViewById(ResourceIds.Id.personal_request_process);
		mRequestFailText = (TextView) contentView.findViewById(ResourceIds.Id.personal_request_fail);
		mBarGraphTitleTv = (TextView) contentView.findViewById(ResourceIds.Id.bar_graph_title);


		// Listeners are attached here but disabled just below; refreshBeforeAndAfter turns them on
		// only when there is more than one date.
		mBeforeDateText.setOnClickListener(this);
		mAfterDateText.setOnClickListener(this);

		// Only the stock holdings list gets an item listener, and only when the config does not
		// disable stock jumps; the bond and QDII lists never open a stock page.
		if(!ConfigUtils.isStockJumpDisabled()){
			mZccgListView.setOnItemClickListener(zccgItemClickListener);
		}

		mBeforeDateText.setClickable(false);
		mAfterDateText.setClickable(false);

		// Runs directly rather than posted because onCreateView is on the main thread; it leaves
		// only the progress layout visible until the first response.
		showRequestProcess();

		// The two requests are independent, and receive matches each response by URL, so they may
		// complete in either order.
		requestAssest();
		requestZcData();

		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		this.setPageTag("p_fund_jichanpeizhi");
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if(v.getId() == ResourceIds.Id.personal_zc_before){
			//前一天的数据
			postEventMethod("1445");
			// Left moves to a higher index. With three dates at position 1, one click gives 2,
			// which equals size-1, so the left arrow switches to its empty image.
			mCurrentPos++;
			if(mCurrentPos >= mAssestDataList.size()-1){
				mCurrentPos = mAssestDataList.size()-1;
				mBeforeDateText.setImageResource(ResourceIds.Drawable2.personal_zc_left_empty);
				mAfterDateText.setImageResource(ResourceIds.Drawable2.personal_zc_right);
			}else{
				mBeforeDateText.setImageResource(ResourceIds.Drawable2.personal_zc_left);
				mAfterDateText.setImageResource(ResourceIds.Drawable2.personal_zc_right);
			}

			refreshAssetPieChartUI(mAssestDataList, mCurrentPos);
			// The bar chart always redraws the whole series; only the pie chart and the lists
			// depend on the position.
			refreshAssetBarChartUI(mAssetChangeList);
			// A holdings list with fewer entries than the new position hides its section instead
			// of failing.
			refrehsZcList(mStockList, mBondList, mQdiiStockList, mCurrentPos);
		}else if(v.getId() == ResourceIds.Id.personal_zc_after){
			//后一天的数据
			postEventMethod("1446");
			// Right moves back toward index 0; at 0 the value is clamped and the right arrow shows
			// its empty image.
			mCurrentPos--;
			if(mCurrentPos <= 0){
				mCurrentPos = 0;
				mBeforeDateText.setImageResource(ResourceIds.Drawable2.personal_zc_left);
				mAfterDateText.setImageResource(ResourceIds.Drawable2.personal_zc_right_empty);
			}else{
				mBeforeDateText.setImageResource(ResourceIds.Drawable2.personal_zc_left);
				mAfterDateText.setImageResource(ResourceIds.Drawable2.personal_zc_right);
			}
			refreshAssetPieChartUI(mAssestDataList, mCurrentPos);
			refreshAssetBarChartUI(mAssetChangeList);
			refrehsZcList(mStockList, mBondList, mQdiiStockList, mCurrentPos);
		}
	}

	/**
	 * 请求资产净值走势数据
	 */
	private void requestAssest() {
		String url = StringUtils.buildUrl(REQUST_ASSEST_URL);
		// The fund code is appended as the code query parameter with no other parameters.
		url += "?code=" + mActivity.mFundCode;
		MiddleProxy.request(this, url);
	}

	/**
	 * 请求资产配置数据
	 */
	private void requestZcData() {
		String name = "0";
		String year = "0";
		String q = "0";
		String duan = "0";
		String month = "0";
		String beizhu = "0";
		String fundcode = mActivity.mFundCode;
		String tenzc = "0";
		String shownullorder = "0";
		String fundid = "0";
		String channelid = "0";
		// Every argument except the fund code is fixed to "0"; StringUtils.format receives them in
		// the order name, fundcode, tenzc, shownullorder, fundid, channelid, year, q, duan, month,
		// beizhu.
		String url =StringUtils
				.format(StringUtils.buildUrl("/interface/net/tenzc/"),
						name, fundcode, tenzc, shownullorder, fundid, channelid,
						year, q, duan, month, beizhu);
		MiddleProxy.request(this, url);
	}

	@Override
	public void showWatingDialog() {

	}

	@Override
	public void receive(final String url, final Object data) {

		// Called before any parsing, so the first response of either kind hides the progress
		// layout.
		hideRequestProcess();
		super.receive(url, data);

		// The response body is expected to be a byte array and is decoded as UTF-8; Java always
		// supports UTF-8, so the catch below is never reached in practice.
		byte[] result = (byte[]) data;
		try {
			String sResult = new String(result, "utf-8");
			// An empty body takes the error path of the request it answers. It is not routed to
			// either parser.
			if (sResult != null && !"".equals(sResult)) {
				//判断请求数据
				if (url.contains(REQUST_ASSEST_URL)) {
					dealWithAssetData(sResult);//处理资产配置数据
				} else if (url.contains("/interface/net/tenzc/")) {
					parseZcData(sResult);//处理资产持股数据
				}
			} else if (url.contains("/interface/net/tenzc/")) {
				refreshZcListException();
			} else {
				refreshAssetException();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void notifyNetworkInavailable(String url) {
		// All three failure callbacks go through dealWithFail, so network loss, failure and
		// timeout are handled the same way.
		dealWithFail(url);
	}

	@Override
	public void notifyRequestFail(String url) {
		dealWithFail(url);
	}

	@Override
	public void notifyRequestTimeout(String url) {
		dealWithFail(url);
	}

	private void dealWithFail(String url){
		// An asset failure replaces the whole page with the failure text, while a holdings failure
		// only hides the three holdings sections.
		if (url.contains(REQUST_ASSEST_URL))
			refreshFail();
		else{
			refreshZcListException();
		}
	}

	/**
	 * 资产配置页面刷新失败
	 */
	private void refreshFail(){
		// Once the fragment is detached, failure reporting does nothing.
		if(!isAdded()){
            return;
        }
		showRequestFail();
	}

	private void showRequestProcess() {
		mProcessLayout.setVisibility(View.VISIBLE);
		mRequestFailText.setVisibility(View.GONE);
		mScrollView.setVisibility(View.GONE);
		mNoDataTextView.setVisibility(View.GONE);
	}

	private void hideRequestProcess() {
		// Clears the failure text as well, so a success that follows an earlier failure hides that
		// text.
		handler.post(new Runnable() {
			@Override
			public void run() {
				mProcessLayout.setVisibility(View.GONE);
				mRequestFailText.setVisibility(View.GONE);
			}
		});
	}

	private void showScrollView() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				mScrollView.setVisibility(View.VISIBLE);
			}
		});
	}

	private void showRequestFail() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				mProcessLayout.setVisibility(View.GONE);
				mRequestFailText.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.GONE);
				mNoDataTextView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 处理返回的数据（资产配置）
	 * @param result
	 */
	private void dealWithAssetData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject json = jsonObject.optJSONObject("data");
			// A missing data object is replaced with an empty one, so both getters return null and
			// the page takes the no-data path instead of throwing.
			if (json == null) json = new JSONObject();
			List<AssetDataItem> assetDataList = null;
			List<AssetChangeItem> assetChangeList = null;
			assetDataList = getAssetData(json);
			assetChangeList = getAssetChange(json);
			// The page is swapped for the no-data text only when both series are empty; if only
			// one is empty, that chart is hidden and the scroll view is still shown.
			if((assetDataList == null || assetDataList.size() == 0) && (assetChangeList == null || assetChangeList.size() == 0)){//图表没有数据
				refreshNoAssetBarData();
				refreshNoAssetPieData();
				refreshAssetException();
			}else{//图表有数据，显示滚动视图
				showScrollView();

                if(assetDataList != null && assetDataList.size() > 0){
					mAssestDataList = assetDataList;
					// The position restarts at 0 each time new asset data arrives, matching the
					// index the pie chart is drawn at just below.
					mCurrentPos = 0;
                    refreshBeforeAndAfter(assetDataList);
                    refreshAssetPieChartUI(assetDataList, 0);
                }else{
                    refreshNoAssetPieData();
                }

                if(assetChangeList != null && assetChangeList.size() > 0){
					mAssetChangeList = assetChangeList;
                    refreshAssetBarChartUI(assetChangeList);
                }else{
                    refreshNoAssetBarData();
                }
			}
		} catch (JSONException e) {
			// Malformed JSON is handled the same way as a response with no chart data.
			e.printStackTrace();
			refreshNoAssetPieData();
			refreshNoAssetBarData();
			refreshAssetException();
		}
	}

	/**
	 * 刷新前一天和后一天按钮图片
	 * @param assetDataList
	 */
	private void refreshBeforeAndAfter(final List<AssetDataItem> assetDataList){
		// A single date disables and empties both arrows. With more dates both become clickable;
		// onClick clamps the position, so pressing the right arrow at 0 stays at 0.
		if(assetDataList == null || assetDataList.size() == 0 || !isAdded()){
            return;
        }

		handler.post(new Runnable() {

			@Override
			public void run() {
				if(assetDataList.size() == 1){
					mBeforeDateText.setImageResource(ResourceIds.Drawable2.personal_zc_left_empty);
					mAfterDateText.setImageResource(ResourceIds.Drawable2.personal_zc_right_empty);
					mBeforeDateText.setClickable(false);
					mAfterDateText.setClickable(false);
				}else{
					mBeforeDateText.setImageResource(ResourceIds.Drawable2.personal_zc_left);
					mBeforeDateText.setClickable(true);
					mAfterDateText.setClickable(true);
				}
			}
		});
	}

	/**
	 * 刷新资产配置饼状图UI
	 * @param assetDataList
	 */
	private void refreshAssetPieChartUI(final List<AssetDataItem> assetDataList, final int postion){
		if(assetDataList == null || assetDataList.size() == 0 || !isAdded()){
            return;
        }

		handler.post(new Runnable() {

			@Override
			public void run() {
				mPieChartLayout.setVisibility(View.VISIBLE);
				// The position must be in range; callers pass either 0 or the value clamped in
				// onClick.
				AssetDataItem item = assetDataList.get(postion);
				String date = item.date;
				mZcDateText.setText(date);
				String text = item.totalAsset+"亿";
				String subText = "资产净值";
				// Slices are matched by index to PIE_CHART_STR and PIE_CHART_COLOR, so these three
				// ratios must stay in the order stock, bond, cash.
				float[] data = new float[]{item.stockRatio,item.bondRatio,item.otherRatio};
				mPieChart.setData(text, subText, data, PIE_CHART_STR, PIE_CHART_COLOR);
			}
		});

	}

	/**
	 * 刷新资产配置柱状图
	 * @param assetChangeList
	 */
	private void refreshAssetBarChartUI(final List<AssetChangeItem> assetChangeList){
		if (assetChangeList == null || assetChangeList.size() == 0 || !isAdded()) {
            return;
        }

		handler.post(new Runnable() {

			@Override
			public void run() {
				// Checked again inside the runnable because getString needs an attached fragment,
				// and the post may run after detach.
				if (isAdded()) {
					mBarChartLayout.setVisibility(View.VISIBLE);
					// The title replaces the widcard text inside zcbd with the number of points;
					// for example, 12 entries put 12 where the wildcard was.
					mBarGraphTitleTv.setText(getString(ResourceIds.Str.zcbd).replace(getString(ResourceIds.Str.widcard), String.valueOf(assetChangeList.size())));
					mBarGraphTitleTv.setVisibility(View.VISIBLE);
					float[] data = new float[assetChangeList.size()];
					String[] text = new String[assetChangeList.size()];
					// Values and date labels are parallel arrays in response order, one bar per
					// entry.
					for (int i = 0; i < assetChangeList.size(); i++) {
						data[i] = assetChangeList.get(i).value;
						text[i] = assetChangeList.get(i).date;
					}
					mBarChart.setData(data, text);
				}
			}
		});

	}

	/**
	 * 隐藏饼状图
	 */
	private void refreshNoAssetPieData(){
		if(!isAdded()){
            return;
        }

		handler.post(new Runnable() {

			@Override
			public void run() {
				mPieChartLayout.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * 刷新无数据柱状图
	 */
	private void refreshNoAssetBarData(){
		if(!isAdded()){
            return;
        }

		handler.post(new Runnable() {

			@Override
			public void run() {
				mBarChartLayout.setVisibility(View.GONE);
				mBarGraphTitleTv.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * 刷新请求资产配置失败
	 */
	private void refreshAssetException(){
		if(!isAdded()){
            return;
        }
		handler.post(new Runnable() {

			@Override
			public void run() {
				mNoDataTextView.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * 刷新资产持股list
	 */
	private void refrehsZcList(final List<List<Map<String, String>>> mStockList,
							   final List<List<Map<String, String>>> mBondList,
			final List<List<Map<String, String>>> mQdiiStockList, final int postion){
		if(!isAdded()){
            return;
        }

		// The parameters share names with the fields, so the runnable reads the lists passed in,
		// not the fields.
		handler.post(new Runnable() {

			@Override
			public void run() {
				// When all three lists are non-null and empty, the three sections are hidden.
				// A null stock list still takes the first branch, where each section hides
				// itself.
				if (mStockList == null || mStockList.size() != 0 || mBondList.size() != 0 || mQdiiStockList.size() != 0) {
					showScrollView();
					if (mStockList != null && mStockList.size() > 0) {//资产持股
						// Each section checks the position on its own; for example, with three
						// dates but two bond entries, position 2 hides only the bond section.
						if (postion <= mStockList.size() - 1) {
							List<Map<String, String>> dataList = mStockList.get(postion);
							mZccgContainer.setVisibility(View.VISIBLE);
							// The stock list uses plain_mode false, which gives rows a selector
							// background and a coloured change value; bond and QDII lists use
							// plain mode.
							refreshZcList(mZccgListView, dataList, false);
						} else
							mZccgContainer.setVisibility(View.GONE);
					} else
						mZccgContainer.setVisibility(View.GONE);

					if (mBondList != null && mBondList.size() > 0) {//资产债券
						if (postion <= mBondList.size() - 1) {
							List<Map<String, String>> dataList = mBondList.get(postion);
							refreshZcList(mZczqListView, dataList, true);
							mZczqListView.setFocusable(false);
							mZczqContainer.setVisibility(View.VISIBLE);
						} else
							mZczqContainer.setVisibility(View.GONE);
					} else
						mZczqContainer.setVisibility(View.GONE);

					if (mQdiiStockList != null && mQdiiStockList.size() > 0) {//QDII资产持股
						if (postion <= mQdiiStockList.size() - 1) {
							List<Map<String, String>> dataList = mQdiiStockList.get(postion);
							refreshZcList(mQdiiZccgListView, dataList, true);
							mQdiiZccgListView.setFocusable(false);
							mQdiiZccgContainer.setVisibility(View.VISIBLE);
						} else
							mQdiiZccgContainer.setVisibility(View.GONE);
					} else
						mQdiiZccgContainer.setVisibility(View.GONE);
				} else
					refreshZcListException();
			}

		});

	}

	/**
	 * 刷新请求资产配置列表失败
	 */
	private void refreshZcListException(){
		if(!isAdded()){
            return;
        }

		handler.post(new Runnable() {

			@Override
			public void run() {
				mZccgContainer.setVisibility(View.GONE);
				mZczqContainer.setVisibility(View.GONE);
				mQdiiZccgContainer.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * 刷新资产配置Listview
	 * @param listView
	 * @param dataList
	 */
	private void refreshZcList(ListView listView, List<Map<String, String>> dataList, boolean plain_mode){
		if(!isAdded()){
            return;
        }

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The height is set to 50dp per row so the ListView is tall enough for every row inside
		// the ScrollView; for example, 10 rows give 500dp converted to pixels.
		params.height = DensityUtil.dip2px(getActivity(), dataList.size()*50);
		listView.setLayoutParams(params);
		ZcListAdapter listAdapter = new ZcListAdapter(dataList, plain_mode);
		listView.setAdapter(listAdapter);
	}

	/**
	 * 获取资产配置数据
	 * @param json
	 * @return
	 */
	private List<AssetDataItem> getAssetData(JSONObject json){
		List<AssetDataItem> list = null;
		// Returns null rather than an empty list when assetData is missing or empty;
		// dealWithAssetData checks for both.
		JSONArray jsonArray = json.optJSONArray("assetData");
		if (jsonArray != null && jsonArray.length() != 0) {
			list = new ArrayList<AssetDataItem>();
        }else
        {
            return   list;
        }
		for(int i =0; i < jsonArray.length(); i++){
			AssetDataItem item = new AssetDataItem();
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			String stock = jsonObject.optString("stock");
			String bond = jsonObject.optString("bond");
			String otherText = jsonObject.optString("other");
			String totalText = jsonObject.optString("asset");
			String dateText = jsonObject.optString("enddate");
			// Values that cannot be parsed become 0 through stringToFloat, so the pie shows a zero
			// slice for them.
			item.stockRatio = stringToFloat(stock);
			item.bondRatio = stringToFloat(bond);
			item.otherRatio = stringToFloat(otherText);
			item.totalAsset = stringToFloat(totalText);
			item.date = dateText;
			list.add(item);
		}
		return list;
	}

	/**
	 * 获取资产变化走势
	 * @param json
	 * @return
	 */
	private List<AssetChangeItem> getAssetChange(JSONObject json){
		List<AssetChangeItem> list = null;
		JSONArray jsonArray = json.optJSONArray("assetChange");
		if (jsonArray != null && jsonArray.length() != 0) {
			list = new ArrayList<AssetChangeItem>();
		}else
			return list;
		for(int i =0; i < jsonArray.length(); i++){
			AssetChangeItem item = new AssetChangeItem();
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			// The bar value is read from the data key of each assetChange element.
			String valueText = jsonObject.optString("data");
			String dateText = jsonObject.optString("enddate");
			item.value = stringToFloat(valueText);
			item.date = dateText;
			list.add(item);
		}
		return list;
	}

	/**
	 * 解析资产持股数据
	 * @param result
     */
	private void parseZcData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject json = jsonObject.optJSONObject("data");

			List<List<Map<String, String>>> bondList = new ArrayList<List<Map<String,String>>>();//债券数据
			// This is a plain text test on the whole body; optJSONArray still decides, and it
			// leaves the list empty when the key is absent.
			if (result.contains("bond")) {
				JSONArray bondArray = json.optJSONArray("bond");
				if (bondArray != null && bondArray.length() > 0) {
					for (int i = 0; i < bondArray.length(); i++) {
						JSONArray array = bondArray.optJSONArray(i);
						// An entry is added for each position even when its inner array is missing
						// or empty, which keeps the outer index aligned with mCurrentPos.
						List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
						if(array != null && array.length() > 0){
							for(int j = 0; j < array.length(); j++){
								Map<String, String> map = new HashMap<String, String>();
								JSONObject object = array.optJSONObject(j);
								map.put("name", object.optString("name"));
								map.put("data1", object.optString("ccRate"));
								// Bond and QDII rows take data2 from totalPrice, while stock rows
								// take it from rate and also keep code for the click listener.
								map.put("data2", object.optString("totalPrice"));
								itemList.add(map);
							}
						}
						bondList.add(itemList);
					}
				}
			}


			List<List<Map<String, String>>> stockList = new ArrayList<List<Map<String,String>>>();//股票数据
			// Any body containing qdiistock also passes this text test; the optJSONArray("stock")
			// lookup is what decides.
			if (result.contains("stock")) {
				JSONArray stockArray = json.optJSONArray("stock");
				if (stockArray != null && stockArray.length() > 0) {
					for (int i = 0; i < stockArray.length(); i++) {
						JSONArray array = stockArray.optJSONArray(i);
						List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
						if(array != null && array.length() > 0){
							for(int j = 0; j < array.length(); j++){
								Map<String, String> map = new HashMap<String, String>();
								JSONObject object = array.optJSONObject(j);
								map.put("name", object.optString("name"));
								map.put("data1", object.optString("ccRate"));
								map.put("data2", object.optString("rate"));
								map.put("code", object.optString("code"));
								itemList.add(map);
							}
						}
						stockList.add(itemList);
					}
				}
			}

			List<List<Map<String, String>>> qdiistockList = new ArrayList<List<Map<String,String>>>();//QDII股票数据
			if (result.contains("qdiistock")) {
				JSONArray stockArray = json.optJSONArray("qdiistock");
				if (stockArray != null && stockArray.length() > 0) {
					for (int i = 0; i < stockArray.length(); i++) {
						JSONArray array = stockArray.optJSONArray(i);
						List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
						if(array != null && array.length() > 0){
							for(int j = 0; j < array.length(); j++){
								Map<String, String> map = new HashMap<String, String>();
								JSONObject object = array.optJSONObject(j);
								map.put("name", object.optString("name"));
								map.put("data1", object.optString("ccRate"));
								map.put("data2", object.optString("totalPrice"));
								itemList.add(map);
							}
						}
						qdiistockList.add(itemList);
					}
				}
			}
			// The fields are replaced only after all three lists parse, and the new lists are
			// shown at position 0 whatever mCurrentPos currently is.
			mStockList = stockList;
			mBondList = bondList;
			mQdiiStockList = qdiistockList;
			refrehsZcList(stockList, bondList, qdiistockList, 0);
		} catch (JSONException e) {
			e.printStackTrace();
			refreshZcListException();
		}

	}

	/**
	 * One date of the pie chart; every number is parsed from a string and becomes 0 when it cannot
	 * be parsed.
	 */
	class AssetDataItem{
		protected float stockRatio;//股票占比
		protected float bondRatio;//债券占比
		protected float otherRatio;//现金占比
		protected float totalAsset;//资产配置净值
		protected String date;//资产配置数据日期
	}

	/**
	 * One bar of the bar chart: its date label and its value.
	 */
	class AssetChangeItem {
		protected String date;
		protected float value;
	}

	/**
	 * 资产持股listview adapter
	 *
	 */
	class ZcListAdapter extends BaseAdapter {

		private List<Map<String, String>> items = null;
		private boolean plain_mode = false;
		/**
		 * Each adapter wraps one position's rows and uses one mode, so views reused within a list
		 * always come from the same mode.
		 */
		public ZcListAdapter(List<Map<String, String>> items, boolean plain_mode){
			this.items = items;
			this.plain_mode = plain_mode;
		}

		@Override
		public int getCount() {
			// A null row list counts as zero rows.
			return items == null ? 0 : items.size();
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
			if(convertView == null){
				// Inflated with no parent, and reused when the ListView passes back a convertView.
				convertView = LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout2.personal_normal_zc_list_item, null);
			}
			TextView name = (TextView) convertView.findViewById(ResourceIds.Id.personal_zc_name);
			TextView data1 = (TextView) convertView.findViewById(ResourceIds.Id.personal_zc_data1);
			TextView data2 = (TextView) convertView.findViewById(ResourceIds.Id.personal_zc_data2);

			Map<String, String> map = items.get(position);
			if(map == null)
				convertView = null;
			else{
				name.setText(map.get("name"));
				// The ternary puts "--" for an empty value; otherwise the value gets a percent
				// sign, so "3.2" shows as "3.2%".
				data1.setText(StringUtils.isEmpty(map.get("data1")) ? "--" : map.get("data1")
                        +"%");

				if(!this.plain_mode)
				{
                    convertView.setBackgroundResource(ResourceIds.Drawable2.melretor_item_selector);
                    if(StringUtils.isEmpty(map.get("data2")))
                    {
                        data2.setText("--");
                    }else{
                        // A leading minus sign makes the change green and anything else red; for
                        // example, "-1.5" is shown green as "-1.5%".
                        data2.setTextColor(map.get("data2").startsWith("-") ? getResources().getColor(ResourceIds.ColorRes.text_green) : getResources()
                                .getColor(ResourceIds.ColorRes.text_red));
                        data2.setText(map.get("data2")+"%");
                    }
				}else
				{
				   // Plain mode shows data2 unchanged and uses "--" only for an exactly empty
				   // string, with no percent sign and no colour.
				   data2.setText("".equals(map.get("data2"))?"--":map.get("data2"));
				}
			}
			return convertView;
		}

	}

	/**
	 * Returns 0 when the text cannot be parsed; for example, "" gives 0 and "12.5" gives 12.5.
	 */
	private float stringToFloat(String value){
		float ret = 0;
		try{
			ret = Float.parseFloat(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 资产持股点击
	 */
	private AdapterView.OnItemClickListener zccgItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Acts only on taps in the stock holdings list.
			if (mZccgListView != null && parent == mZccgListView) {
				ZcListAdapter adapter = (ZcListAdapter) mZccgListView
						.getAdapter();

				// The bounds check keeps getItem within the adapter's rows.
				if(adapter!= null && position < adapter.getCount()){
					Map<String, String> data = (Map<String, String>) adapter.getItem(position);
					if(data != null){
						String stockName = data.get("name");
						String stockCode = data.get("code");
						// A stock page opens only when the row has both a name and a code; bond
						// and QDII maps have no code.
						if(stockCode != null && stockName != null && getActivity() != null){
							postEventMethod("1457");
							StockPageLauncher stockLauncher = new StockPageLauncher(getActivity(), stockCode, stockName) ;
							stockLauncher.launch() ;
						}
					}
				}
			}
		}
	};

    @Override
    public void onDestroyView() {
        // The holdings lists are cleared and released with the view, while the asset series fields
        // are kept.
        super.onDestroyView();

        if (mStockList != null) {
            mStockList.clear();
            mStockList = null;
        }

        if (mBondList != null) {
            mBondList.clear();
            mBondList = null;
        }

        if (mQdiiStockList != null) {
            mQdiiStockList.clear();
            mQdiiStockList = null;
        }

    }
}
