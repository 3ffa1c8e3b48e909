/*
 * Shows a list of stocks whose positions have been fully closed, with each one's realized profit
 * or loss, ratio, holding days and clearance date. request() sends a snappy-encoded POST through
 * MiddlewareProxy and may also start a poll task. Parsed JSON reaches parseSuccessExData, which
 * builds StockItem rows, sorts them and hands them to StockAdapter. Header clicks switch the sort
 * key and direction and re-sort the rows already loaded, without a new request. The sort fields
 * (sortKey, sortOrder, lastSortKey, lastSortOrder) are shared by the click handling, sortList and
 * initTheme, so the arrows, the cancel label and the row order stay in step.
 */
package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ComponentPage;
import unnamed.ContainerLifecycle;
import unnamed.DataReceiver2;
import unnamed.TitleStruct;
import unnamed.PositionInfo;
import unnamed.PositionManager;
import unnamed.TaskManager;
import unnamed.PollTask;
import unnamed.StockHoldingInfo;
import unnamed.ActionRequest;
import unnamed.RuntimeParam;
import unnamed.DateUtils;
import unnamed.CbasReporter;
import unnamed.Logger;
import unnamed.ViewFactory;
import unnamed.RefreshClickHandler;
import unnamed.ClickBinder;

/**
 * 已清仓股票平仓盈亏界面
 */
public class YKYiQingCangStocks extends YKBasePage implements ComponentPage, ContainerLifecycle, DataReceiver2,
		View.OnClickListener, AdapterView.OnItemClickListener, PollTask.PollTaskListener {
	/** 无数据 */
	public static final int DATA_STATUS_NODATA = 1;

	/** 有数据 */
	public static final int DATA_STATUS_HASDATA = 2;

	/**
	 * Date column header; it also serves as the "cancel sort" button while another column is the
	 * sort key.
	 */
	private TextView timeTv;

	private TextView dayNumTv;
	private TextView yingKuiTv;
	private TextView yingKuiRatioTv;

	/** 当前正在排序的字段 */
	private TextView currentSortView;

	/** 数据列表 */
	private ListView listView;

	/** "暂无数据" */
	private View noDataLayout;

	private TextView noDataTv;

	private TextView dataTimeTip;

	private TextView dataDefaultTip;

	/**
	 * Created in initViews, so it is null until the layout has been inflated.
	 */
	public StockAdapter mSimpleAdapter;

	/** 数据时间段 */
	private String statStartDate;
	private String statEndDate;

	// 定时查询用持仓查询信息
	private PositionInfo queryInfo;

	/**
	 * Poll task for timed queries; request() stops and releases any old one before it makes a new
	 * one.
	 */
	private PollTask jobHandle;

	/**
	 * Built lazily by getCommonRefreshClickHandler and reused, then released in onRemove.
	 */
	private RefreshClickHandler refreshHandler;

	/**
	 * Sort state: sortOrder is 0 (descending arrow) or 1 (ascending arrow), and sortKey is one of
	 * qcrq, cgts, sxyk, ykbl. lastSortOrder starts at -1 so that it differs from sortOrder 0, and
	 * the first parsed list is still sorted by date.
	 */
	private int sortOrder = 0;
	private String sortKey = "qcrq";
	private String lastSortKey = "qcrq";
	private int lastSortOrder = -1;

	private Drawable descDrawable;
	private Drawable ascDrawable;
	private float imgMagnification;

	/**
	 * Both constructors load the themed arrow drawables and read the image scale factor from a
	 * string resource, which must parse as a float.
	 */
	public YKYiQingCangStocks(Context context) {
		super(context);
		descDrawable = getResources().getDrawable(
				ThemeManager.getDrawableRes(getContext(), R.drawable.order_desc));
		ascDrawable = getResources().getDrawable(
				ThemeManager.getDrawableRes(getContext(), R.drawable.order_asc));
		imgMagnification = Float
				.valueOf(getContext().getResources().getString(
						R.string.img_magnification));
	}

	public YKYiQingCangStocks(Context context, AttributeSet attrs) {
		super(context, attrs);
		descDrawable = getResources().getDrawable(
				ThemeManager.getDrawableRes(getContext(), R.drawable.order_desc));
		ascDrawable = getResources().getDrawable(
				ThemeManager.getDrawableRes(getContext(), R.drawable.order_asc));
		imgMagnification = Float
				.valueOf(getContext().getResources().getString(
						R.string.img_magnification));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		mSimpleAdapter = new StockAdapter();

		timeTv = (TextView) findViewById(R.id.time_tv);
		timeTv.setOnClickListener(this);

		dayNumTv = (TextView) findViewById(R.id.daynum_tv);
		dayNumTv.setOnClickListener(this);
		yingKuiTv = (TextView) findViewById(R.id.yingkui_tv);
		yingKuiTv.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.setAdapter(mSimpleAdapter);

		yingKuiRatioTv = (TextView) findViewById(R.id.yingkui_bili_tv);
		yingKuiRatioTv.setOnClickListener(this);

		currentSortView = timeTv;
		// Scales the arrow bounds down by the magnification factor; for example, a 30px-wide
		// drawable with factor 1.5 gets a width of 20px.
		ascDrawable.setBounds(
				0,
				0,
				(int) (ascDrawable.getMinimumWidth() / imgMagnification),
				(int) (ascDrawable.getMinimumHeight() / imgMagnification));
		descDrawable.setBounds(
				0,
				0,
				(int) (descDrawable.getMinimumWidth() / imgMagnification),
				(int) (descDrawable.getMinimumHeight() / imgMagnification));

		noDataLayout = findViewById(R.id.nodata_layout);
		noDataTv = (TextView) findViewById(R.id.nodata_tv);
		dataTimeTip = (TextView) findViewById(R.id.data_time_tip);
		dataDefaultTip = (TextView) findViewById(R.id.data_default_tip);

		// The same position info is used for request parameters and for starting or stopping
		// polling.
		queryInfo = PositionManager.getInstance().getCurrentPositionInfo();
	}

	public void initTheme() {
		setBackgroundColor(ThemeManager.getColor(
				getContext(), R.color.global_bg));
		// The date header is blue while another column is sorted, because it then reads "cancel
		// sort"; this matches updateSortIndicator.
		if (!"qcrq".equals(sortKey)) {
			timeTv.setTextColor(mNewBlueColor);
		}else{
			timeTv.setTextColor(mTextLightColor);
		}
		dayNumTv.setTextColor(mTextLightColor);
		yingKuiRatioTv.setTextColor(mTextLightColor);
		yingKuiTv.setTextColor(mTextLightColor);
		noDataTv.setTextColor(mTextDarkColor);
		dataTimeTip.setTextColor(mTextLightColor);
		dataDefaultTip.setTextColor(mTextLightColor);

		findViewById(R.id.head).setBackgroundColor(mTitleBarBgCol);

		findViewById(R.id.slide_0).setBackgroundColor(mDiviserColor);
		findViewById(R.id.slide_1).setBackgroundColor(mDiviserColor);
		findViewById(R.id.slide_2).setBackgroundColor(mDiviserColor);
		findViewById(R.id.slide_3).setBackgroundColor(mDiviserColor);
		findViewById(R.id.slide_4).setBackgroundColor(mDiviserColor);

		if (listView != null) {
			listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
			listView.setDividerHeight(1);
			listView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
		}
	}

	@Override
	public void request() {
		// 第二次进入本页面不再请求数据。
		if (mSimpleAdapter == null || mSimpleAdapter.getCount() <= 0) {
			MiddlewareProxy.request(2151, 1101, getIntanceId(), getRequestStr());
			// Polling starts only when the position info allows timed queries ("1"), and the
			// loading indicator shows its update date as yyyy/MM/dd.
			if (queryInfo != null && "1".equals(queryInfo.autoQuery)) { // 定时查询:是否允许定时查询
				if (jobHandle != null) {
					jobHandle.stop();
					jobHandle.release();
				}
				jobHandle = TaskManager.getInstance().createPollTask(queryInfo);
				jobHandle.setListener(this);
				showLoading(DateUtils.convertFormat(queryInfo.updateDate, "yyyyMMdd", "yyyy/MM/dd"));
			}
		}
	}

	@Override
	public void onRemove() {
		super.onRemove();
		if (jobHandle != null) {
			jobHandle.stop();
			jobHandle.release();
			jobHandle = null;
		}
		if (refreshHandler != null) {
			refreshHandler.release();
		}
	}

	// 获取请求数据请求字符串
	private String getRequestStr() {
		// Builds a Host line, the TaskManager query parameters with encode=snappy appended, and a
		// flag=post line; the compressed reply is why isDataNeedUnPress returns true.
		StringBuilder request = new StringBuilder();
		request.append("Host=dataserver_qingcangykzb\n")
				.append(TaskManager.getInstance().getRequestParams(queryInfo)).append("&encode=snappy")
				.append("\nflag=post");
		return request.toString();
	}

	public void changeSortRequest() {
		// Sorts a fresh copy of the current rows and swaps it into the adapter; when nothing has
		// loaded, it requests data instead.
		if (mSimpleAdapter != null && mSimpleAdapter.getCount() > 0) {
			// 不需要重新加载数据
			List<StockItem> list = new ArrayList<StockItem>();
			list.addAll(mSimpleAdapter.items);
			sortList(list, lastSortKey, lastSortOrder, sortKey, sortOrder);
			mSimpleAdapter.setItems(list);
			mSimpleAdapter.notifyDataSetChanged();
		} else {
			request();
		}
	}

	public void notifyChangeView(int status, String start, String end) {
		switch (status) {
		case DATA_STATUS_NODATA:
			noDataLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			// The period tip shows only when both dates are non-empty; INVISIBLE keeps its space
			// in the layout.
			if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
				String timeTipStr = getResources().getString(
						R.string.wtyk_yiqingcangstock_nomore_data_tip);
				dataTimeTip.setText(String.format(timeTipStr, start, end));
				dataTimeTip.setVisibility(View.VISIBLE);
			} else {
				dataTimeTip.setVisibility(View.INVISIBLE);
			}
			break;
		case DATA_STATUS_HASDATA:
			noDataLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The count includes the footer row, so a single stock gives a count of 2 and sorting
		// still goes ahead; only an empty list returns here.
		if (mSimpleAdapter == null || mSimpleAdapter.getCount() < 2) {
			// 无数据或者数据项小于2时不作排序
			return;
		}
		if (v == dayNumTv) {
			changeSort("cgts", dayNumTv);
		} else if (v == yingKuiTv) {
			changeSort("sxyk", yingKuiTv);
		} else if (v == yingKuiRatioTv) {
			changeSort("ykbl", yingKuiRatioTv);
		} else if (v == timeTv) {
			// Clicking the date header while date is already the key does nothing; otherwise it
			// resets the sort to date, which acts as cancelling the column sort.
			if("qcrq".equals(sortKey))return;
			changeSort("qcrq", timeTv);
		}

	}

	private void changeSort(String newSortKey, TextView newView) {
		// A new key starts at order 0 and records the old key, so sortList sees a key change; the
		// same key flips 0 and 1 and records the old order, so sortList sees an order change.
		// Example: clicking cgts twice from qcrq gives cgts/0 and then cgts/1.
		if (!newSortKey.equals(sortKey)) {
			// 变更排序字段
			lastSortKey = sortKey;
			sortKey = newSortKey;
			sortOrder = 0;
		} else {
			// 相同的字段，切换排序降升序
			lastSortOrder = sortOrder;
			sortOrder = (sortOrder == 0) ? 1 : 0;
		}

		// Reports the chosen key and order as one event, such as "sxyk.1".
		CbasReporter.report(sortKey + "." + sortOrder);
		updateSortIndicator(newView);
		changeSortRequest();
	}

	private void updateSortIndicator(TextView view) {
		// Clears the arrow from the previously sorted header before another header gets one.
		currentSortView.setCompoundDrawables(null, null, null, null);
		if (view == timeTv) {
			// 恢复显示"清仓日期"
			timeTv.setText(R.string.wtyk_qingcangriqi);
			timeTv.setTextColor(mTextLightColor);
		} else {
			// 根据排序标识显示向上、向下箭头，并显示"取消排序"
			if (sortOrder == 0) {
				view.setCompoundDrawables(null, null, descDrawable, null);
			} else if (sortOrder == 1) {
				view.setCompoundDrawables(null, null, ascDrawable, null);
			}
			timeTv.setText(R.string.wtyk_quxiaopaixu);
			timeTv.setTextColor(mNewBlueColor);
		}
		currentSortView = view;
	}

	private void sortList(List<StockItem> displayItems, String lastSortKey,
			int lastSortOrder, String sortKey, int sortOrder) {
		// Re-sorts only when the key or the order differs from the last one; for example,
		// lastSortKey qcrq and sortKey sxyk trigger a sort by sxyk.
		if (!lastSortKey.equals(sortKey) || lastSortOrder != sortOrder) {
			Collections.sort(displayItems, (new ItemComparator(sortKey,
					sortOrder)));
		}
	}

	@Override
	public void parseSuccessExData(JSONObject jsonObj) {
		List<StockItem> list = parseStockList(jsonObj);
		if (list.size() > 0) {
			// New data is sorted by the current key before display, so an active column sort stays
			// in place after a refresh.
			sortList(list, lastSortKey, lastSortOrder, sortKey, sortOrder);
			mSimpleAdapter.setItems(list);
			mSimpleAdapter.notifyDataSetChanged();
			notifyChangeView(DATA_STATUS_HASDATA, statStartDate, statEndDate);
		} else {
			notifyChangeView(DATA_STATUS_NODATA, statStartDate, statEndDate);
		}
	}

	// 返回数据为snappy压缩，需要解压
	@Override
	public boolean isDataNeedUnPress() {
		return true;
	}

	/* 股票项 */
	class StockItem extends SortableItem {
		String stockCode;
		// 股票名称
		String stockName;
		// 建仓日期(开仓日期)
		String openDate;
		// 日期(清仓日期)
		String baseDate;
		// 持仓天数
		int holdDays;
		// 盈亏(平仓，纯收益)
		double profitLoss;
		// 盈亏比
		String profitRatio;
		// 是否隐藏 0：需要显示；非0：需要隐藏
		int isHidden;

		@Override
		public boolean isNull() {
			// Hidden rows report themselves as null to the sorting code.
			return this.isHidden != 0;
		}

		@Override
		public double computeValue(SortableItem src, String sortKey) {
			// Returns this item minus the other item for the chosen key; the sign gives the order.
			double value = 0;
			StockItem item = (StockItem) src;
			if (sortKey.equals("cgts")) {
				value = (holdDays - item.holdDays);
			} else if (sortKey.equals("sxyk")) {
				value = (profitLoss - item.profitLoss);
			} else if (sortKey.equals("ykbl")) {
				// Removes one trailing percent sign from each ratio before parsing; for example,
				// "12.5%" versus "3%" gives 12.5 - 3 = 9.5.
				String s1 = this.profitRatio;
				String s2 = item.profitRatio;
				if (s1.endsWith("%"))
					s1 = s1.substring(0, s1.length() - 1);
				if (s2.endsWith("%"))
					s2 = s2.substring(0, s2.length() - 1);
				value = Double.valueOf(s1) - Double.valueOf(s2);
			} else {
				// The date key compares yyyyMMdd strings, where string order matches date order; a
				// null date gives 0.
				if (baseDate != null) {
					value = baseDate.compareTo(item.baseDate);
				}
			}
			return value;
		}

	}

	/**
	 * 已清仓股票列表
	 */
	class StockAdapter extends BaseAdapter {
		private List<StockItem> items;

		void setItems(List<StockItem> newItems) {
			items = newItems;
		}

		// 一条默认提示（统计时间等），占一个item
		@Override
		public int getCount() {
			// Adds one extra row after the stocks for the period and default tip, but only when at
			// least one stock exists.
			int count = (items == null) ? 0 : items.size();
			if(count>0){
				count++;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for the footer position, which makes onItemClick ignore that row.
			return (items == null || position >= items.size()) ? null
					: items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ItemViewHolder holder;
			// The footer row is a new TextView each time, showing the statistics period and the
			// default tip text; it has no holder tag, so a stock row cannot reuse it.
			if (position == items.size()) {
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT,
						getResources().getDimensionPixelSize(
								R.dimen.dragablelist_cell_height));
				TextView mTv = new TextView(getContext());
				view = mTv;
				mTv.setGravity(Gravity.CENTER);
				mTv.setLayoutParams(layoutParams);
				String defaultTipStr = getResources().getString(
					R.string.wtyk_yiqingcangstock_default_tip);
				TextView tv = (TextView) view;
				tv.setText(String.format("统计时间：%1$s-%2$s",
								statStartDate, statEndDate) + "\n"+defaultTipStr);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext()
				.getResources().getDimensionPixelSize(R.dimen.dragablelist_code_textsize));
				tv.setTextColor(mTextLightColor);
			}else{
				// Reuses a stock row only when the recycled view carries an ItemViewHolder;
				// otherwise it inflates the layout and applies the fixed text colors and sizes
				// once.
				if (view != null && view.getTag() != null) {
					holder = (ItemViewHolder) view.getTag();
				} else {
					holder = new ItemViewHolder();
					view = LayoutInflater.from(getContext()).inflate(
							R.layout.view_wtyk_yiqingcang_stock_item, null);
					holder.nameTv = (TextView) view.findViewById(R.id.col1_1);
					holder.nameTv.setTextColor(mTextDarkColor);
					holder.dateTv = (TextView) view.findViewById(R.id.col1_2);
					holder.dateTv.setTextColor(mTextLightColor);
					holder.holdDaysTv = (TextView) view.findViewById(R.id.col2);
					holder.holdDaysTv.setTextColor(mTextDarkColor);
					holder.amountTv = (TextView) view.findViewById(R.id.col3);
					holder.amountTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							mWeituoGeneralTextsize);
					holder.ratioTv = (TextView) view.findViewById(R.id.col4);
					holder.ratioTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							mWeituoGeneralTextsize);
					view.setTag(holder);
				}
				bindItemView(holder, position);
				view.setBackgroundResource(mListItemBgRes);
			}	
			return view;
		}

		private void bindItemView(ItemViewHolder holder, int position) {
			// Guards against a position past the stock rows; getView's footer check normally keeps
			// such positions out of here.
			if (position >= items.size()) {
				Logger.log("ykfx_",
						"YKYiQingCangStocks setItemData error positon="
								+ position);
				return;
			}

			StockItem mStockItem = items.get(position);
			holder.nameTv.setText(mStockItem.stockName);
			// 需要隐藏的条目显示"??"
			if (mStockItem.isHidden != 0) {
				holder.dateTv.setText("??");
				holder.holdDaysTv.setText("??");
				holder.amountTv.setText("??");
				holder.ratioTv.setText("??");
				holder.amountTv.setTextColor(mTextDarkColor);
				holder.ratioTv.setTextColor(mTextDarkColor);
			} else {
				// 清仓日期.将格式yyyyMMdd转为yyyy-MM-dd格式
				holder.dateTv.setText(DateUtils.convertFormat(mStockItem.baseDate,
						"yyyyMMdd", "yyyy-MM-dd"));
				holder.holdDaysTv.setText(String.valueOf(mStockItem.holdDays));
				holder
						.amountTv.setText(String.valueOf(mDecimalFormat2
								.format(mStockItem.profitLoss)));
				holder.ratioTv.setText(mStockItem.profitRatio);
				// A negative profit is shown in blue, and zero or a gain in red, for both the
				// amount and the ratio.
				if (mStockItem.profitLoss < 0) {
					holder.amountTv.setTextColor(mNewBlueColor);
					holder.ratioTv.setTextColor(mNewBlueColor);
				} else {
					holder.amountTv.setTextColor(mNewRedColor);
					holder.ratioTv.setTextColor(mNewRedColor);
				}
			}
		}
	}

	/* 持仓列表item */
	static class ItemViewHolder {
		TextView nameTv;
		// 清仓日期
		TextView dateTv;
		// 持仓天数
		TextView holdDaysTv;
		// 平仓收益
		TextView amountTv;
		// 盈亏比
		TextView ratioTv;
	}

	private List<StockItem> parseStockList(JSONObject jsonObj) {
		ArrayList<StockItem> list = new ArrayList<StockItem>();
		if (jsonObj == null) {
			return list;
		}
		String tmpStr;
		// Dates arrive as yyyyMMdd and are stored in year-month form for the tips.
		tmpStr = jsonObj.optString("startdate");// 统计起始时间
		statStartDate = DateUtils.convertFormat(tmpStr, "yyyyMMdd", "yyyy年MM月");
		tmpStr = jsonObj.optString("enddate");// 统计结束时间
		statEndDate = DateUtils.convertFormat(tmpStr, "yyyyMMdd", "yyyy年MM月");
		JSONArray dayArray = jsonObj.optJSONArray("table_data");
		if (dayArray != null) {
			int count = dayArray.length();
			for (int idx = 0; idx < count; ++idx) {
				JSONObject stockItem = dayArray.optJSONObject(idx);
				// Array entries that are not objects are skipped; missing numbers default to 0 and
				// missing strings to empty.
				if (stockItem != null) {
					StockItem item = new StockItem();
					item.stockCode = stockItem.optString("zqdm");
					item.stockName = stockItem.optString("zqmc");
					item.openDate = stockItem.optString("jcrq");
					item.baseDate = stockItem.optString("qcrq");// 清仓日期
					item.holdDays = stockItem.optInt("cgts", 0);// 持仓天数
					item.profitLoss = stockItem.optDouble("sxyk", 0.0);// 实现盈亏
					item.profitRatio = stockItem.optString("ykbl");// 盈亏比例。
					item.isHidden = stockItem.optInt("flag", 0);// 是否隐藏
					// An empty ratio becomes "0.00%". A ratio without a percent sign is treated as
					// a fraction, multiplied by 100, formatted and given "%"; for example, "0.05"
					// becomes 5 formatted plus "%". computeValue relies on every ratio being
					// numeric text with an optional percent sign.
					if(TextUtils.isEmpty(item.profitRatio)){
						item.profitRatio = "0.00%";
					}else if (!item.profitRatio.endsWith("%")) {
						item.profitRatio = mDecimalFormat2.format(Double
								.valueOf(item.profitRatio) * 100d)
								+ "%";
					}
					list.add(item);
				}
			}
		}
		return list;
	}

	private void openStockDetail(StockItem item) {
		// 第一个传参为股票名称，第二个传参为股票代码
		String stockName = item.stockName;
		String stockCode = item.stockCode;
		// Rows without a stock code do not open a detail page.
		if (TextUtils.isEmpty(stockCode)) {
			return;
		}
		StockHoldingInfo data = new StockHoldingInfo(stockName, stockCode);
		// Sends the formatted profit, the ratio, the clearance date (as openDate), the holding
		// days and the hidden flag to action 2152 as runtime parameter 52.
		data.yingkuiValue = mDecimalFormat2.format(item.profitLoss);
		data.yingkuiRatio = item.profitRatio;
		data.openDate = item.baseDate;
		data.holdingDays = item.holdDays;
		data.noData = item.isHidden != 0;
		ActionRequest request = new ActionRequest(1, 2152);
		request.setParam(new RuntimeParam(52, data));
		MiddlewareProxy.executorAction(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mSimpleAdapter != null) {
			// The footer position yields null from getItem, so only stock rows open a detail page.
			StockItem item = (StockItem) mSimpleAdapter.getItem(position);
			if (item != null) {
				openStockDetail(item);
			}
		}
	}

	/*****
	 * 回到前台时刷新主题
	 */
	@Override
	public void onForeground() {
		initTheme();
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct result = new TitleStruct();
		// Binds the refresh icon to the shared handler, which is created on first use.
		View refresh = ViewFactory.createImageView(getContext(), R.drawable.hk_refresh_img);
		ClickBinder.bind(refresh, getCommonRefreshClickHandler());
		result.setRightView(refresh);
		return result;
	}

	private RefreshClickHandler getCommonRefreshClickHandler() {
		if (refreshHandler == null) {
			View.OnClickListener clickWrapper = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CbasReporter.report("refresh");
					// Clears dataReceived before sending the same request that request() uses.
					// shouldBlock reports blocking while dataReceived is true or whenever the base
					// handler blocks.
					dataReceived = false;
					MiddlewareProxy.request(2151, 1101, getIntanceId(),
							getRequestStr());
				}
			};
			refreshHandler = new RefreshClickHandler(clickWrapper) {
				@Override
				public boolean shouldBlock() {
					return dataReceived || super.shouldBlock();
				}
			};
		}
		return refreshHandler;
	}

	@Override
	public void notifyJobStatus(String status, String pollInfo) {
		// Status "0" runs one query and hides the loading indicator, "1" skips this round, and any
		// other status stops polling for this position info.
		if ("0".equals(status)) { // 0：执行查询
			MiddlewareProxy.request(2151, 1101, getIntanceId(),
					getRequestStr());
			hideLoading();
		} else if (!"1".equals(status)) {
			TaskManager.getInstance().stopPolling(queryInfo);
		}
		// 1：不请求数据
		// 其他：停止定时查询
	}

	@Override
	public void notifyJobStatusError(String jobId) {
		// A poll job error stops timed polling for the current position info.
		TaskManager.getInstance().stopPolling(queryInfo);
	}
}
