/*
 * Loads two JSON responses for the host activity's fund code and shows them: an asset allocation
 * history drawn as a pie chart and a bar chart, and per-period holding lists for stock, bond and
 * QDII assets. Both requests start in onCreateView, and each response or failure comes back
 * through receive or a notify method, which tells the two apart by which path the URL contains.
 * Parsed lists are kept in fields so the date arrows can move mCurrentPos and redraw the same
 * data. Every view change is wrapped in a task object and posted to a main-looper handler, most of
 * them only while the fragment is attached.
 */
package com.melretor.hexin.android.bank.melretor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melretor.hexin.android.bank.R;
import com.melretor.hexin.android.bank.melretor.activity.PersonalFundActivity;
import com.melretor.hexin.android.bank.widget.BarChart;
import com.melretor.hexin.android.bank.widget.PieChart;
import com.melretor.hexin.android.communication.middle.MiddleProxy;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HideRequestProcessTask;
import unnamed.RefreshZcListTask;
import unnamed.RefreshZcListExceptionTask;
import unnamed.ShowRequestFailTask;
import unnamed.ShowScrollViewTask;
import unnamed.RefreshBeforeAndAfterTask;
import unnamed.RefreshAssetPieChartTask;
import unnamed.RefreshAssetBarChartTask;
import unnamed.RefreshNoAssetPieDataTask;
import unnamed.RefreshNoAssetBarDataTask;
import unnamed.RefreshAssetExceptionTask;
import unnamed.NetResponseListener;
import unnamed.DensityUtil;
import unnamed.StringUtils2;

/**
 * Acts as its own click listener for the two date arrows and as the network listener for both
 * requests.
 */
public class PersonalProductZcpzFragment extends BaseFragment implements
		View.OnClickListener, NetResponseListener {
	/**
	 * Set in onCreate; its mFundCode is read when both request URLs are built, so onCreate must
	 * run before onCreateView.
	 */
	private PersonalFundActivity mActivity = null;
	/** 加载框 */
	public LinearLayout mProcessLayout = null;
	/** 请求失败提示 */
	public TextView mRequestFailText = null;
	
	/** 资产数据中的时间 */
	public TextView mZcDateText = null;
	/** 资产日期-前一天 */
	public ImageView mBeforeDateText = null;
	/** 资产日期-后一天 */
	public ImageView mAfterDateText = null;
	
	/** 存放饼状图的容器 */
	public LinearLayout mPieChartLayout = null;
	/** 存放柱状图的容器 */
	public LinearLayout mBarChartLayout = null;
	
	/** 饼状图 */
	public PieChart mPieChart = null;
	/** 柱状图 */
	public BarChart mBarChart = null;
	
	/** 股票类资产的列表 */
	public ListView mZccgListView = null;
	/** QDII类资产的列表 */
	public ListView mQdiiZccgListView = null;
	/** 债券类资产的列表 */
	public ListView mZczqListView = null;
	
	/** 证券列表的容器 */
	public LinearLayout mZccgContainer = null;
	/** QDII资产列表的容器 */
	public LinearLayout mQdiiZccgContainer = null;
	/** 债券资产列表的容器 */
	public LinearLayout mZczqContainer = null;
	
	/** ScrollView控件 */
	public ScrollView mScrollView = null;
	
	/** 暂无数据提示框 */
	public TextView mNoDataTextView = null;

	/** 当前显示资产的位置 */
	private int mCurrentPos = 0;
	
	/**
	 * Holding-list path; used both to build the request URL and, with contains, to match a
	 * response or failure to this request.
	 */
	private static final String REQUST_ZC_URL = "/interface/Net/tenzc/";
	
	/**
	 * Asset-history path; receive and dealWithFail test for this path before the list path, so a
	 * URL containing it counts as the asset request.
	 */
	private static final String REQUST_ASSEST_URL = "/interface/Net/asset/";
	
	/** 股票类资产数据集合 */
	private List mStockList = null;
	/** 债券类资产数据集合 */
	private List mBondList = null;
	/** QDII类资产数据集合 */
	private List mQdiiStockList = null;
	/** 资产数据集合 */
	private List mAssestDataList = null;
	/** 资产变化集合 */
	private List mAssetChangeList = null;
	
	/**
	 * Colors line up by index with PIE_CHART_STR: index 0 stock, 1 bond, 2 cash.
	 */
	public static final int[] PIE_CHART_COLOR = {0xffe23c67, 0xff3593e2, 0xff27c29c};
	
	public static final String[] PIE_CHART_STR = {"股票类", "债券类", "现金类"};
	
	
	public PersonalProductZcpzFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast fails unless the host is a PersonalFundActivity.
		mActivity = (PersonalFundActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View entryView = inflater.inflate(R.layout.fund_detail_zcpz_content,
				container, false);
		
		/** 饼状图容器 */
		mPieChartLayout = (LinearLayout) entryView.findViewById(R.id.zcpz_piechart_container);
		
		mBarChartLayout = (LinearLayout) entryView.findViewById(R.id.zcpz_barchart_container);
		
		mZcDateText = (TextView) entryView.findViewById(R.id.zcpz_content_date);
		
		mBeforeDateText = (ImageView) entryView.findViewById(R.id.zcpz_content_before_date);
		
		mAfterDateText = (ImageView) entryView.findViewById(R.id.zcpz_content_after_date);
		
		mPieChart = (PieChart) entryView.findViewById(R.id.zcpz_piechart);
		
		mBarChart = (BarChart) entryView.findViewById(R.id.zcpz_barchart);
		
		mZccgListView = (ListView) entryView.findViewById(R.id.zcpz_zccg_list);
		mQdiiZccgListView = (ListView) entryView.findViewById(R.id.zcpz_qdii_zccg_list);
		mZczqListView = (ListView) entryView.findViewById(R.id.zcpz_zczq_list);
		
		mZccgContainer = (LinearLayout) entryView.findViewById(R.id.zcpz_content_zccg_title);
		mQdiiZccgContainer = (LinearLayout) entryView.findViewById(R.id.zcpz_content_qdii_title);
		mZczqContainer = (LinearLayout) entryView.findViewById(R.id.zcpz_content_zczq_title);
		
		mScrollView = (ScrollView) entryView.findViewById(R.id.zcpz_content_scrollview);
		mNoDataTextView = (TextView) entryView.findViewById(R.id.zcpz_nodata_text);
		
		mProcessLayout = (LinearLayout) entryView.findViewById(R.id.request_process_layout);
		mRequestFailText = (TextView) entryView.findViewById(R.id.request_fail_text);
		
		// Listeners are attached, but the arrows start unclickable, so onClick cannot run while
		// mAssestDataList is still null.
		mBeforeDateText.setOnClickListener(this);
		mAfterDateText.setOnClickListener(this);
		mBeforeDateText.setClickable(false);
		mAfterDateText.setClickable(false);
		
		// The loading state is shown first, then both requests go out back to back without waiting
		// for each other.
		showRequestProcess();
		requestAssest();
		requestZcData();
		
		return entryView;
	}
	
    /**
     * Bound to the main looper, so posted tasks run on the UI thread whichever thread calls
     * receive or the notify methods.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
	
    /**
     * 显示加载框
     */
	private void showRequestProcess() {
		// The loading state hides the content, failure and no-data views.
		mProcessLayout.setVisibility(View.VISIBLE);
		mRequestFailText.setVisibility(View.GONE);
		mScrollView.setVisibility(View.GONE);
		mNoDataTextView.setVisibility(View.GONE);
	}
	
	
	private void requestAssest() {
		// The URL is the built base path plus "?code=" and the fund code, added as it is with no
		// encoding.
		String url = StringUtils2.buildUrl(REQUST_ASSEST_URL) + "?code=" + mActivity.mFundCode;
		MiddleProxy.request(this, url);
	}
	
	/**
	 * 请求资产配置列表
	 */
	private void requestZcData() {
		String url = StringUtils2.buildUrl(REQUST_ZC_URL) + "?code=" + mActivity.mFundCode;
		MiddleProxy.request(this, url);
	}
	
	/**
	 * 隐藏加载框
	 */
	private void hideRequestProcess() {
		// Posted instead of run directly, so it is safe to call from the network callback.
		handler.post(new HideRequestProcessTask(this));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// "Before" raises the index into the asset list and "after" lowers it, and index 0 is the
		// first element. Example: size 3, mCurrentPos 1; a click makes it 2, 2 >= 2, so it is
		// clamped to 2 and the before arrow is disabled.
		if (id == R.id.zcpz_content_before_date) {// 点击上一条
			postEvent("1445");
			++mCurrentPos;
			if (mCurrentPos >= mAssestDataList.size() - 1) {
				mCurrentPos = mAssestDataList.size() - 1;
				mBeforeDateText.setImageResource(R.drawable.before_date_disable);
				mAfterDateText.setImageResource(R.drawable.after_date_nomal);
			} else {
				mBeforeDateText.setImageResource(R.drawable.before_date_nomal);
				mAfterDateText.setImageResource(R.drawable.after_date_nomal);
			}
			
			refreshAssetPieChartUI(mAssestDataList, mCurrentPos);
			// The bar chart is always redrawn from the whole change list, while the pie chart and
			// the holding lists use the new position.
			refreshAssetBarChartUI(mAssetChangeList);
			refrehsZcList(mStockList, mBondList, mQdiiStockList, mCurrentPos);
			
		} else if (id == R.id.zcpz_content_after_date) {// 点击下一条
			postEvent("1446");
			--mCurrentPos;
			// Example: mCurrentPos 1; a click makes it 0, so it is clamped at 0 and the after
			// arrow is disabled.
			if (mCurrentPos <= 0) {
				mCurrentPos = 0;
				mBeforeDateText.setImageResource(R.drawable.before_date_nomal);
				mAfterDateText.setImageResource(R.drawable.after_date_disable);
			} else {
				mBeforeDateText.setImageResource(R.drawable.before_date_nomal);
				mAfterDateText.setImageResource(R.drawable.after_date_nomal);
			}
			
			refreshAssetPieChartUI(mAssestDataList, mCurrentPos);
			refreshAssetBarChartUI(mAssetChangeList);
			refrehsZcList(mStockList, mBondList, mQdiiStockList, mCurrentPos);
		}
	}
	
	@Override
	public void showWatingDialog() {
	}

	
	@Override
	public void receive(String href, Object obj) {
		// Whichever request answers first hides the loading layout, even before its body is
		// checked.
		hideRequestProcess();
		super.receive(href, obj);
		// The payload is taken to be the raw UTF-8 response bytes.
		byte[] buff = (byte[])obj;
		try {
			String datas = new String(buff, "utf-8");
			// An empty body takes the error path of the request it answers.
			if(datas == null || "".equals(datas)) {
				if (href.contains(REQUST_ZC_URL)) {
					refreshZcListException();
				} else {
					refreshAssetException();
				}
				return;
			}
			// The asset path is checked first, so a URL that contains both paths goes to the asset
			// parser.
			if (href.contains(REQUST_ASSEST_URL)) {
				dealWithAssetData(datas);
			} else if (href.contains(REQUST_ZC_URL)) {
				parseZcData(datas);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A missing "data" object gives null for both lists. If both lists are empty, the pie and bar
	 * charts get their no-data state and the asset error is shown. Otherwise the content is shown
	 * and each chart falls back to no-data on its own. A JSON parse failure takes the same path as
	 * two empty lists.
	 */
	private void dealWithAssetData(String datas) {
		try {
			JSONObject obj = new JSONObject(datas);
			JSONObject assetObj = obj.optJSONObject("data");
			List assetDataList = assetObj == null ? null : getAssetData(assetObj);
			List assetchangeList = assetObj == null ? null : getAssetChange(assetObj);
			if ((assetDataList == null || assetDataList.size() == 0) && (assetchangeList == null || assetchangeList.size() == 0)) {
				refreshNoAssetBarData();
				refreshNoAssetPieData();
				refreshAssetException();
			} else {
				showScrollView();
				if (assetDataList != null && assetDataList.size() > 0) {
					// Stored only when non-empty, since onClick reads this field; the pie chart
					// starts at position 0.
					mAssestDataList = assetDataList;
					refreshBeforeAndAfter(assetDataList);
					refreshAssetPieChartUI(assetDataList, 0);
				} else {
					refreshNoAssetPieData();
				}
				
				if (assetchangeList != null && assetchangeList.size() > 0) {
					mAssetChangeList = assetchangeList;
					refreshAssetBarChartUI(assetchangeList);
				} else {
					refreshNoAssetBarData();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			
			refreshNoAssetBarData();
			refreshNoAssetPieData();
			refreshAssetException();
		}
	}
	
	/**
	 * Returns null, not an empty list, when "assetData" is missing or empty. Each numeric field
	 * goes through stringToFloat, so a value that cannot be parsed becomes 0.
	 */
	private List getAssetData(JSONObject assetObj) {
		List assetList = null;
		JSONArray arry = assetObj.optJSONArray("assetData");
		if (arry != null && arry.length() != 0) {
			assetList = new ArrayList();
			for (int i = 0; i < arry.length(); ++i) {
				AssetDataItem assetDataItem = new AssetDataItem();
				JSONObject obj = arry.optJSONObject(i);
				assetDataItem.stockRatio = stringToFloat(obj.optString("stock"));
				assetDataItem.bondRatio = stringToFloat(obj.optString("bond"));
				assetDataItem.otherRatio = stringToFloat(obj.optString("other"));
				assetDataItem.assetTotal = stringToFloat(obj.optString("asset"));
				assetDataItem.endDate = obj.optString("enddate");
				assetList.add(assetDataItem);
			}
		}
		
		return assetList;
	}
	
	
	/**
	 * Example: "12.5" gives 12.5f, while "" or "--" throws NumberFormatException, which is caught
	 * and gives 0.
	 */
	private float stringToFloat(String str) {
		float result = 0;
		
		try {
			result = Float.parseFloat(str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			result = 0;
		}
		
		return result;
	}
	
	/**
	 * Same shape as getAssetData: returns null for a missing or empty "assetChange" array, and
	 * each entry's "data" string becomes value.
	 */
	private List getAssetChange(JSONObject assetObj) {
		List assetChangeList = null;
		JSONArray arry = assetObj.optJSONArray("assetChange");
		if (arry != null && arry.length() != 0) {
			assetChangeList = new ArrayList();
			for (int i = 0; i < arry.length(); ++i) {
				AssetChangeItem assetChangeItem = new AssetChangeItem();
				JSONObject obj = arry.optJSONObject(i);
				assetChangeItem.value = stringToFloat(obj.optString("data"));
				assetChangeItem.endDate = obj.optString("enddate");
				assetChangeList.add(assetChangeItem);
			}
		}
		
		return assetChangeList;
	}

	/**
	 * 解析资产配置
	 * @param zcpzData
	 */
	private void parseZcData(String zcpzData) {
		try {
			JSONObject obj = new JSONObject(zcpzData);
			JSONObject objData = obj.optJSONObject("data");
			
			JSONArray zqarry = null;
			/** 债券列表 */
			List zqList = new ArrayList();
			// contains checks the raw response text, not the keys; "qdiistock" also contains
			// "stock", so the stock branch can run, and optJSONArray then returns null and leaves
			// zcList empty.
			if (zcpzData.contains("bond")) {
				zqarry = objData.optJSONArray("bond");
				if (zqarry != null && zqarry.length() > 0) {
					for (int i = 0; i < zqarry.length(); ++i) {
						JSONArray itemArry = zqarry.optJSONArray(i);
						/** 债券内部列表 */
						List zqdList = new ArrayList();
						if (itemArry != null && itemArry.length() > 0) {
							for (int j = 0; j < itemArry.length(); ++j) {
								Map<String, String> hashMap = new HashMap<String, String>();
								JSONObject itemObj = itemArry.optJSONObject(j);
								hashMap.put("name", itemObj.optString("name"));
								hashMap.put("data1", itemObj.optString("ccRate"));
								hashMap.put("data2", itemObj.optString("totalPrice"));
								zqdList.add(hashMap);
							}
						}
						// An empty period is still added, so period indexes stay in line with the
						// asset history positions.
						zqList.add(zqdList);
					}
				}
			}
			
			JSONArray zcarry = null;
			/** 资产列表 */
			List zcList = new ArrayList();
			if (zcpzData.contains("stock")) {
				zcarry = objData.optJSONArray("stock");
				if (zcarry != null && zcarry.length() > 0) {
					for (int i = 0; i < zcarry.length(); ++i) {
						JSONArray itemArry = zcarry.optJSONArray(i);
						/** 资产内部列表 */
						List zcdList = new ArrayList();
						if (itemArry != null && itemArry.length() > 0) {
							for (int j = 0; j < itemArry.length(); ++j) {
								Map<String, String> hashMap = new HashMap<String, String>();
								JSONObject itemObj = itemArry.optJSONObject(j);
								hashMap.put("name", itemObj.optString("name"));
								hashMap.put("data1", itemObj.optString("ccRate"));
								hashMap.put("data2", itemObj.optString("rate"));
								zcdList.add(hashMap);
							}
						}
						zcList.add(zcdList);
					}
				}
			}
			
			JSONArray qdiiarry = null;
			/** QDII列表 */
			List qdiiList = new ArrayList();
			if (zcpzData.contains("qdiistock")) {
				qdiiarry = objData.optJSONArray("qdiistock");
				if (qdiiarry != null && qdiiarry.length() > 0) {
					for (int i = 0; i < qdiiarry.length(); ++i) {
						JSONArray itemArry = qdiiarry.optJSONArray(i);
						/** QDII内部列表 */
						List qdiizcList = new ArrayList();
						if (itemArry != null && itemArry.length() > 0) {
							for (int j = 0; j < itemArry.length(); ++j) {
								Map<String, String> hashMap = new HashMap<String, String>();
								JSONObject itemObj = itemArry.optJSONObject(j);
								hashMap.put("name", itemObj.optString("name"));
								hashMap.put("data1", itemObj.optString("ccRate"));
								hashMap.put("data2", itemObj.optString("totalPrice"));
								qdiizcList.add(hashMap);
							}
						}
						qdiiList.add(qdiizcList);
					}
				}
			}
			
			// Kept so date navigation can show another period without a new request; the first
			// render shows period 0.
			mStockList = zcList;
			mBondList = zqList;
			mQdiiStockList = qdiiList;
			
			refrehsZcList(zcList, zqList, qdiiList, 0);
		} catch (JSONException e) {
			e.printStackTrace();
			refreshZcListException();
		}
	}
	
	
	
	/**
	 * 刷新列表
	 * @param zcList 股票资产
	 * @param zqList 债券资产
	 * @param qdiiList qdii资产
	 * @param pos 要刷新的期数
	 */
	private void refrehsZcList(List zcList, List zqList, List qdiiList, int pos) {
		// Nothing is posted once the fragment is detached, so late responses change no views.
		if (isAdded()) {
			handler.post(new RefreshZcListTask(this, zcList, zqList, qdiiList, pos));
		}
	}
	
	/**
	 * 刷新资产配置列表
	 */
	public final void refreshZcList(ListView zcListView, List zqList, boolean raw) {
		// The ListView height is set to fit every row so it does not scroll inside the ScrollView.
		// Example: 4 rows give 4 × 50 = 200 dp, converted to pixels by DensityUtil. raw is passed
		// on to the adapter.
		if (isAdded()) {
			ViewGroup.LayoutParams lp = zcListView.getLayoutParams();
			int height = zqList.size() * 50;
			lp.height = DensityUtil.dip2px(getActivity(), height);
			zcListView.setLayoutParams(lp);
			ZcListAdapter adapter = new ZcListAdapter(zqList, raw);
			zcListView.setAdapter(adapter);
		}
	}
	/**
	 * Each row is a map with "name", "data1" and "data2", as built in parseZcData.
	 */
	class ZcListAdapter extends BaseAdapter {
		private List dataList = null;
		private boolean rawValue = false;
		
		public ZcListAdapter(List dataList, boolean rawValue) {
			this.dataList = dataList;
			this.rawValue = rawValue;
		}
		@Override
		public int getCount() {
			// A null list shows as zero rows.
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			Object obj = null;
			if (dataList != null) {
				obj = (Map) dataList.get(position);
			}
			return obj;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fund_detail_zccg_list_item, null);
			}
			TextView nameText = (TextView) convertView.findViewById(R.id.zccg_list_item_name);
			TextView middleText = (TextView) convertView.findViewById(R.id.zccg_list_item_middle);
			TextView rightText = (TextView) convertView.findViewById(R.id.zccg_list_item_right);
			Map listItem = (Map) dataList.get(position);
			if (listItem == null) {
				convertView = null;
			} else {
				nameText.setText((CharSequence)listItem.get("name"));
				
				// data1 gets a "%" suffix, or shows "--" when it is empty.
				middleText.setText(StringUtils2.isEmpty((String)listItem.get("data" + 1)) ? "--" : (String)listItem.get("data" + 1) + "%");
				
				
				// Without raw, data2 is colored by its leading minus sign and gets a "%" suffix,
				// so "-1.2" shows as "-1.2%" in the first color. With raw, data2 is shown as it
				// is, and only an exact "" becomes "--".
				if (rawValue == false) {
					if (StringUtils2.isEmpty((String)listItem.get("data" + 2))) {
						rightText.setText("--");
					} else {
						rightText.setTextColor( ((String)listItem.get("data" + 2)).startsWith("-") ? getResources().getColor(R.color.fund_zccc_margin_text_color) : getResources().getColor(R.color.fund_zccc_margin_text_color1));
						
						rightText.setText((String)listItem.get("data" + 2) + "%");
					}
				} else {
					rightText.setText("".equals(listItem.get("data" + 2)) ? "--" : (String)listItem.get("data" + 2));
				}
			}
			
			return convertView;
		}
	}
	
	
	/**
	 * One period of the allocation history. Each field is parsed from a JSON string and is 0 when
	 * the value cannot be parsed.
	 */
	public class AssetDataItem {
		/** 股票占比 */
		public float stockRatio;
		/** 债券占比 */
		public float bondRatio;
		/** 其它占比 */
		public float otherRatio;
		/** 资产总计 */
		public float assetTotal;
		/** 日期 */
		public String endDate;

		AssetDataItem() {
		}
	}
	
	/**
	 * One point of the asset change series shown in the bar chart.
	 */
	public class AssetChangeItem {
		/** 长度 */
		public float value;
		/** 日期 */
		public String endDate;

		AssetChangeItem() {
		}
	}
	
	
	/**
	 * Error state for the holding lists, posted only while the fragment is attached.
	 */
	private void refreshZcListException() {
		if (isAdded()) {
			handler.post(new RefreshZcListExceptionTask(this));
		}
	}
	
	
	private void showRequestFail() {
		handler.post(new ShowRequestFailTask(this));
	}
	
	/**
	 * The isAdded check is made here, since showRequestFail posts without checking it.
	 */
	private void refreshFail() {
		if (isAdded()) {
			showRequestFail();
		}
	}
	
	
	/**
	 * No network, request failure and timeout all take the same path, routed by the service name.
	 */
	@Override
	public void notifyNetworkInavailable(String serviceName) {
		dealWithFail(serviceName);
	}

	@Override
	public void notifyRequestFail(String serviceName) {
		dealWithFail(serviceName);
	}

	@Override
	public void notifyRequestTimeout(String serviceName) {
		dealWithFail(serviceName);
	}
	
	/**
	 * A name containing the asset path shows the general failure view; any other name, including
	 * the list path, shows the list error state.
	 */
	private void dealWithFail(String serviceName) {
		if (serviceName.contains(REQUST_ASSEST_URL)) {
			refreshFail();
		} else {
			refreshZcListException();
		}
	}
	
	/**
	 * 显示资产内容区域
	 */
	public final void showScrollView() {
		// Posted without an isAdded check, unlike most other refresh helpers.
		handler.post(new ShowScrollViewTask(this));
	}
	
	
	private void refreshNoAssetPieData() {
		if (isAdded()) {
			handler.post(new RefreshNoAssetPieDataTask(this));
		}
	}
	
	private void refreshNoAssetBarData() {
		if (isAdded()) {
			handler.post(new RefreshNoAssetBarDataTask(this));
		}
	}
	
	@Override
	public void onDestroyView() {
		// Only the three holding lists are cleared and dropped with the view; mAssestDataList and
		// mAssetChangeList are kept.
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
	
	private void refreshAssetBarChartUI(List assetChangeList) {
		// Nothing is posted when the list is null or empty or the fragment is detached, so the
		// chart already shown stays as it is.
		if (assetChangeList != null && assetChangeList.size() != 0 && isAdded()) {
			handler.post(new RefreshAssetBarChartTask(this, assetChangeList));
		}
	}
	private void refreshAssetPieChartUI(List assetDataList, int currentPos) {
		if (assetDataList != null && assetDataList.size() != 0 && isAdded()) {
			handler.post(new RefreshAssetPieChartTask(this, assetDataList, currentPos));
		}
	}
	private void refreshBeforeAndAfter(List assetDataList) {
		if (assetDataList != null && assetDataList.size() != 0 && isAdded()) {
			handler.post(new RefreshBeforeAndAfterTask(this, assetDataList));
		}
	}
	/**
	 * Public and final; posted only while the fragment is attached, from the empty-body, no-data
	 * and parse-error paths.
	 */
	public final void refreshAssetException() {
		if (isAdded()) {
			handler.post(new RefreshAssetExceptionTask(this));
		}
	}
	
}
