/*
 * Shows a themed list of option positions under a four-column header and reports rows to
 * registered StockSelectListener objects. After inflation, setDatas(HQType) picks the column ids,
 * header titles and request codes. requestDatas, requestByRefresh or requestByRefreshByDate then
 * send a query through MiddlewareProxy under this view's instance id. Replies arrive in receive: a
 * table reply becomes StockItem rows, whose UI updates and listener callbacks are posted to
 * handler, and a notice becomes an alert dialog. Row clicks and each table reply are turned into
 * unnamed.StockItem objects for the listeners, and onRemove detaches the instance and the adapter.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ComponentPage;
import unnamed.DataReceiver2;
import unnamed.RuntimeParam;
import unnamed.InstanceManager;
import unnamed.DataStruct;
import unnamed.NoticeMessage;
import unnamed.Logger;

public class StockOptionXingQuanStockList extends RelativeLayout implements ComponentPage, DataReceiver2,
		AdapterView.OnItemClickListener {
	/**
	 * The only type value setDatas acts on; any other value leaves the column, request and
	 * function settings as they were.
	 */
	public static final int HQType = 2;

	/**
	 * Order matters: StockItem stores values by position in this array, bindRow picks views by
	 * index, and entries 0, 4 and 7 are read as name, usable amount and code. Reordering or adding
	 * ids must be done in all three places.
	 */
	private static final int[] COLUMN_IDS = { 3951, 4091, 4093, 4085, 3617, 2129, 2124, 3950, 3955, 3957 };

	private static final String[] COLUMN_TITLES = { "市值", "成本/现价", "持仓/可用", "盈亏" };

	private LinearLayout titleBar;

	private TextView qiquanText;

	private TextView priceText;

	private TextView amountText;

	private TextView timeText;

	private TextView noDataText;

	/**
	 * Null until setDatas(HQType) runs, so receive and bindRow do nothing with table data before
	 * then.
	 */
	private int[] columnIds;

	private String[] columnTitles;

	/**
	 * Chosen by setDatas; only the value 3606 gets the query parameters in the request methods and
	 * the listener handling in notifyStockListeners and onItemClick.
	 */
	private int functionId;

	private int requestCode;

	private ListView listView;

	private StockListAdapter adapter;

	private List<StockSelectListener> listeners;

	/**
	 * Set after the first struct of any kind, even one whose handling threw, so later notices
	 * other than 3000 no longer open a dialog.
	 */
	private boolean hasReceived;

	/**
	 * Vertical versions of titles, paired by index, so the type cell can show a label one
	 * character per line.
	 */
	private final String[] titlesMultiline = { "权\n利\n仓", "备\n兑\n仓", "义\n务\n仓" };

	private final String[] titles = { "权利仓", "备兑仓", "义务仓" };

	/**
	 * Created with the view, so every runnable posted from receive runs on the thread that built
	 * the view, in the order it was posted.
	 */
	private Handler handler = new Handler();

	private boolean stopped = false;

	public StockOptionXingQuanStockList(Context context) {
		super(context);
	}

	public StockOptionXingQuanStockList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StockOptionXingQuanStockList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		// Views are looked up before the super call, so the fields are set by the time the
		// inflation callback completes.
		initViews();
		super.onFinishInflate();
	}

	private void initViews() {
		titleBar = (LinearLayout) findViewById(R.id.titlebar_layout);
		qiquanText = (TextView) findViewById(R.id.qiquan);
		priceText = (TextView) findViewById(R.id.price);
		amountText = (TextView) findViewById(R.id.amount);
		timeText = (TextView) findViewById(R.id.time);
		noDataText = (TextView) findViewById(R.id.nodata_tv);
		listView = (ListView) findViewById(R.id.stockcodelist);
		// The adapter is created only once, so inflating again keeps any rows already loaded.
		if (adapter == null) {
			adapter = new StockListAdapter();
		}
		if (listView != null) {
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
	}

	/**
	 * Needs initViews to have run, because the header, list and divider views are used without
	 * null checks.
	 */
	public void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_jiaoyi_global_bg_color));
		int titleColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		titleBar.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
		qiquanText.setTextColor(titleColor);
		priceText.setTextColor(titleColor);
		amountText.setTextColor(titleColor);
		timeText.setTextColor(titleColor);
		findViewById(R.id.line1).setBackgroundColor(
				ThemeManager.getColor(getContext(), R.color.list_divide_color));
		findViewById(R.id.line2).setBackgroundColor(
				ThemeManager.getColor(getContext(), R.color.list_divide_color));
		findViewById(R.id.middle_line).setBackgroundColor(
				ThemeManager.getColor(getContext(), R.color.list_divide_color));
		listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
		listView.setDividerHeight(1);
		listView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
	}

	/**
	 * Call before any request; until then functionId and requestCode are 0 and the request methods
	 * send them unchanged.
	 */
	public void setDatas(int type) {
		if (type == HQType) {
			columnIds = COLUMN_IDS;
			columnTitles = COLUMN_TITLES;
			requestCode = 22052;
			functionId = 3606;
		}
		// The header has exactly four text views, so titles are applied only when exactly four are
		// configured.
		if (columnTitles != null && columnTitles.length == 4) {
			qiquanText.setText(columnTitles[0]);
			priceText.setText(columnTitles[1]);
			amountText.setText(columnTitles[2]);
			timeText.setText(columnTitles[3]);
		}
	}

	private int getInstanceId() {
		// -1 is returned when the instance queue is full; the request is still sent with that id.
		int instanceId = -1;
		try {
			instanceId = InstanceManager.getInstanceId(this);
		} catch (QueueFullException e) {
			Logger.logException(e);
		}
		return instanceId;
	}

	@Override
	public void receive(DataStruct struct) {
		try {
			if (struct instanceof StuffTableStruct) {
				final StuffTableStruct stuffTableStruct = (StuffTableStruct) struct;
				if (columnIds != null && columnIds.length > 0) {
					updateFromStruct(stuffTableStruct);
				}
			} else if (struct instanceof NoticeMessage) {
				NoticeMessage msg = (NoticeMessage) struct;
				String title = msg.getTitle();
				String content = msg.getContent();
				int flag = msg.getId();
				// 3000: logged out
				if (flag == 3000) {
					title = getResources().getString(R.string.system_info);
					content = getResources().getString(R.string.weituo_login_out);
				}
				// A 3000 notice always opens a dialog; any other notice opens one only if no
				// earlier struct has been received and stopped is false.
				if (flag == 3000) {
					final String finalTitle = title;
					final String finalContent = content;
					// The dialog is posted to the view's message queue so it is built through the
					// view's own thread.
					post(new Runnable() {
						@Override
						public void run() {
							showDialog(finalTitle, finalContent);
						}
					});
				} else if (!stopped && !hasReceived) {
					final String finalTitle = title;
					final String finalContent = content;
					post(new Runnable() {
						@Override
						public void run() {
							showDialog(finalTitle, finalContent);
						}
					});
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		hasReceived = true;
	}

	private void updateFromStruct(StuffTableStruct structUtil) {
		// Rows are built on the calling thread, and only finished lists are handed to the posted
		// runnables.
		final List<StockItem> items = new ArrayList<StockItem>();
		int count = structUtil.getRow();
		// With zero rows, only the empty-state switch and a listener call with an empty list are
		// posted; the adapter keeps its earlier rows.
		if (count == 0) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listView.setVisibility(View.GONE);
					noDataText.setVisibility(View.VISIBLE);
				}
			});
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listView.setVisibility(View.VISIBLE);
					noDataText.setVisibility(View.GONE);
				}
			});
		}

		for (int row = 0; row < count; row++) {
			StockItem item = new StockItem();
			for (int i = 0; i < columnIds.length; i++) {
				// Each column array is indexed by row, so it must hold at least getRow() entries
				// when it is present.
				String[] datas = structUtil.getData(columnIds[i]);
				int[] colors = structUtil.getDataColor(columnIds[i]);
				String value = null;
				int color = -1;
				// A missing column leaves value null and color -1, while a present column with a
				// null cell yields an empty string; getValue shows both as "--".
				if (datas != null && datas.length > 0) {
					value = datas[row];
					if (value == null)
						value = "";
				}
				if (colors != null && colors.length > 0) {
					color = colors[row];
				}
				item.setValue(columnIds[i], value, color);
			}
			items.add(item);
		}

		if (count > 0) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (adapter != null) {
						adapter.setItems(items);
						adapter.notifyDataSetChanged();
					}
				}
			});

		}
		// Posted last so listeners run after the adapter already holds the new rows.
		handler.post(new Runnable() {
			@Override
			public void run() {
				notifyStockListeners(items);
			}
		});

	}

	/**
	 * For each listener, the first row whose code column (entry 7) equals getCurrentDisplayHY is
	 * sent; if none matches, null is sent, and an empty list sends null to every listener. For
	 * example, with rows coded A and B and a listener displaying B, that listener gets the B row.
	 */
	private void notifyStockListeners(List<StockItem> items) {
		if (items != null && items.size() > 0) {
			switch (functionId) {
			case 3606:
				if (listeners != null && listeners.size() > 0) {
					for (final StockSelectListener listener : listeners) {
						String tqStyle = listener.getCurrentDisplayHY();
						// A listener whose current code is null is skipped and gets no update.
						if (tqStyle != null && tqStyle != "") {
							boolean isHitted = false;
							boolean isMatch = true;
							for (StockItem item : items) {
								String tqTypeName = item.getValue(columnIds[7]);
								isMatch = TextUtils.equals(tqStyle, tqTypeName);
								if (isMatch) {
									unnamed.StockItem stockDto = new unnamed.StockItem();
									stockDto.stockCode = item.getValue(columnIds[7]);
									stockDto.stockName = item.getValue(columnIds[0]);
									stockDto.canUseAmount = item.getValue(columnIds[4]);
									stockDto.contractName = tqTypeName;
									listener.notifyListUpdate(stockDto);
									isHitted = true;
									break;
								}
							}
							if (!isHitted) {
								listener.notifyListUpdate(null);
							}
						}
					}
				}
				break;
			}
		} else {
			if (listeners != null && listeners.size() > 0) {
				for (final StockSelectListener listener : listeners) {
					listener.notifyListUpdate(null);
				}
			}
		}
	}

	/**
	 * The title gets a trailing colon, and the OK button only dismisses the dialog.
	 */
	private void showDialog(String title, String content) {
		String button = getResources().getString(R.string.label_ok_key);
		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext()).setTitle(title + ":").setMessage(content)
				.setPositiveButton(button, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog alertDialog = dialog.create();
		alertDialog.show();

	}

	@Override
	public void request() {

	}

	/**
	 * For function 3606 one control value is sent; for any other function the parameter string is
	 * empty.
	 */
	public void requestDatas() {
		StringBuffer sb = new StringBuffer();
		if (functionId == 3606) {
			sb.append("ctrlcount=1\nctrlid_0=34307\nctrlvalue_0=").append("QLC");
		}
		MiddlewareProxy.request(functionId, requestCode, getInstanceId(), sb.toString());
	}

	/**
	 * Sends the same query as requestDatas.
	 */
	public void requestByRefresh() {
		StringBuffer sb = new StringBuffer();
		if (functionId == 3606) {
			sb.append("ctrlcount=1\nctrlid_0=34307\nctrlvalue_0=").append("QLC");
		}
		MiddlewareProxy.request(functionId, requestCode, getInstanceId(), sb.toString());
	}

	/**
	 * Sends the start and end values as two control entries, in place of the fixed control used by
	 * the other request methods.
	 */
	public void requestByRefreshByDate(String startTime, String endTime) {

		StringBuffer sb = new StringBuffer();
		sb.append("ctrlcount=").append("2");
		sb.append("\nctrlid_0=36633\nctrlvalue_0=").append(startTime).append("\nctrlid_1=36634\nctrlvalue_1=")
				.append(endTime);
		MiddlewareProxy.request(functionId, requestCode, getInstanceId(), sb.toString());

	}

	@Override
	public void onPageFinishInflate() {

	}

	public int OnNotifyProcess(String notifyMsg) {
		return 0;
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onRemove() {
		// After this getModel returns null, so clicks are ignored and the adapter update posted by
		// updateFromStruct is skipped by its null check.
		InstanceManager.removeInstance(this);
		adapter = null;
		if (listView != null) {
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<StockItem> items = getModel();
		// The position is checked against the adapter's current list, which can be shorter than
		// the visible rows after a reload.
		if (items != null && items.size() > 0 && position < items.size()) {
			switch (functionId) {
			case 3606:
				StockItem stockItem = items.get(position);
				unnamed.StockItem stockDto = new unnamed.StockItem();
				stockDto.stockCode = stockItem.getValue(columnIds[7]);
				stockDto.stockName = stockItem.getValue(columnIds[0]);
				stockDto.canUseAmount = stockItem.getValue(columnIds[4]);
				// Contract name and stock code both come from the code column, entry 7.
				stockDto.contractName = stockItem.getValue(columnIds[7]);
				// Every registered listener receives the same unnamed.StockItem instance.
				if (listeners != null && listeners.size() > 0) {
					for (final StockSelectListener listener : listeners) {
						listener.notifySelectStock(stockDto);
					}
				}
				break;
			}
		}
	}

	private List<StockItem> getModel() {
		return adapter == null ? null : adapter.getItems();
	}

	/**
	 * Column indexes are mapped to views in a fixed layout order: 0, 1, 2, 3, 4, 5 and 6 go to
	 * result0, result1, result6, result4, result5, result2 and result3, and 8 goes to result_type.
	 * Indexes 7 and 9 are not displayed.
	 */
	private void bindRow(View v, StockItem item) {
		if (columnIds != null && columnIds.length > 0 && item != null) {
			TextView result0 = (TextView) v.findViewById(R.id.result0);
			TextView result1 = (TextView) v.findViewById(R.id.result1);
			TextView result2 = (TextView) v.findViewById(R.id.result2);
			TextView result3 = (TextView) v.findViewById(R.id.result3);
			TextView result4 = (TextView) v.findViewById(R.id.result4);
			TextView result5 = (TextView) v.findViewById(R.id.result5);
			TextView result6 = (TextView) v.findViewById(R.id.result6);
			TextView result7 = (TextView) v.findViewById(R.id.result_type);
			result7.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.qiquan_list_type_bg));
			int length = columnIds.length;
			for (int i = 0; i < length; i++) {
				TextView cellTextView = null;
				switch (i) {
				case 0:
					cellTextView = result0;
					break;
				case 1:
					cellTextView = result1;
					break;
				case 2:
					cellTextView = result6;
					break;
				case 3:
					cellTextView = result4;
					break;
				case 4:
					cellTextView = result5;
					break;
				case 5:
					cellTextView = result2;
					break;
				case 6:
					cellTextView = result3;
					break;
				case 8:
					cellTextView = result7;
					break;
				default:
					break;
				}
				if (cellTextView != null) {
					String value = item.getValue(columnIds[i]);
					// getValue already turns null and empty into "--", so this check also catches
					// the literal text "null".
					if (value == null || "null".equals(value) || value == "") {
						value = "--";
					}
					int color = item.getColor(columnIds[i]);
					// The type column is converted to its one-character-per-line form before
					// display.
					if (i == 8) {
						value = mapTypeLabel(value);
					}
					cellTextView.setText(value);
					cellTextView.setTextColor(HexinUtils.getTransformedColor(color, getContext()));
				}
			}
		}
	}

	/**
	 * Numeric text is cut to its integer part by a cast, which rounds toward zero: "1500.00"
	 * becomes "1500" and "-3.9" becomes "-3". Text that HexinUtils.isNumerical rejects is returned
	 * unchanged.
	 */
	private String formatNumber(String content) {
		try {
			if (HexinUtils.isNumerical(content)) {
				double data = Double.parseDouble(content);
				content = String.valueOf((int) data);
			}
		} catch (NumberFormatException e) {
			Logger.logException(e);
		}
		return content;
	}

	/**
	 * Holds one row's values and colors in slots that follow the order of COLUMN_IDS. The arrays
	 * are sized from columnIds when the item is built, so columnIds must be set first and must
	 * have at least ten entries, or setValue goes out of bounds.
	 */
	class StockItem {
		private String[] values = null;

		private int[] colors = null;

		public StockItem() {
			values = new String[columnIds.length];
			colors = new int[columnIds.length];
		}

		/**
		 * An id with no case is ignored, leaving that slot null and its color 0.
		 */
		public void setValue(int columnId, String value, int color) {
			switch (columnId) {
			case 3951:
				values[0] = value;
				colors[0] = color;
				break;
			case 4091:
				values[1] = value;
				colors[1] = color;
				break;
			case 4093:
				values[2] = value;
				colors[2] = color;
				break;
			case 4085:
				values[3] = value;
				colors[3] = color;
				break;
			case 3617:
				values[4] = value;
				colors[4] = color;
				break;
			case 2129:
				values[5] = value;
				colors[5] = color;
				break;
			case 2124:
				values[6] = value;
				colors[6] = color;
				break;
			case 3950:
				values[7] = value;
				colors[7] = color;
				break;
			case 3955:
				values[8] = value;
				colors[8] = color;
				break;
			case 3957:
				values[9] = value;
				colors[9] = color;
				break;
			}
		}

		/**
		 * The amount columns 4085 and 3617 go through formatNumber, and null, empty or unknown ids
		 * all come back as "--".
		 */
		public String getValue(int columnId) {
			String value = "";
			switch (columnId) {
			case 3951:
				value = values[0];
				break;
			case 4091:
				value = values[1];
				break;
			case 4093:
				value = values[2];
				break;
			case 4085:
				value = formatNumber(values[3]);
				break;
			case 3617:
				value = formatNumber(values[4]);
				break;
			case 2129:
				value = values[5];
				break;
			case 2124:
				value = values[6];
				break;
			case 3950:
				value = values[7];
				break;
			case 3955:
				value = values[8];
				break;
			case 3957:
				value = values[9];
				break;
			default:
				value = "--";
				break;
			}
			return value == null || "".equals(value) ? "--" : value;
		}

		/**
		 * Returns -1 for an unknown id; a known id whose column was missing from the reply also
		 * holds -1, as set in updateFromStruct.
		 */
		public Integer getColor(int columnId) {
			int color = -1;
			switch (columnId) {
			case 3951:
				color = colors[0];
				break;
			case 4091:
				color = colors[1];
				break;
			case 4093:
				color = colors[2];
				break;
			case 4085:
				color = colors[3];
				break;
			case 3617:
				color = colors[4];
				break;
			case 2129:
				color = colors[5];
				break;
			case 2124:
				color = colors[6];
				break;
			case 3950:
				color = colors[7];
				break;
			case 3955:
				color = colors[8];
				break;
			case 3957:
				color = colors[9];
				break;
			default:
				color = -1;
				break;
			}
			return color;
		}
	}

	/**
	 * Displays whatever list setItems last received; the list is replaced, not copied, and only
	 * updateFromStruct changes it.
	 */
	class StockListAdapter extends BaseAdapter {
		private List<StockItem> items;

		@Override
		public int getCount() {
			return items != null && items.size() > 0 ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			if (items != null && items.size() > 0 && items.size() > position) {
				return items.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled row views are reused as they are, and bindRow rewrites every displayed cell.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (items != null && items.size() > 0 && items.size() > position) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(
							R.layout.view_chicang_stock_option_list_item, null);
				}
				StockItem item = items.get(position);
				bindRow(convertView, item);
			} else {
				convertView = null;
			}
			return convertView;
		}

		public void setItems(List<StockItem> items) {
			this.items = items;
		}

		public List<StockItem> getItems() {
			return items;
		}
	}

	/**
	 * notifySelectStock fires on a row click, and notifyListUpdate fires after each table reply,
	 * with the matching row or null. getCurrentDisplayHY supplies the code that rows are matched
	 * against.
	 */
	public interface StockSelectListener {
		public void notifySelectStock(unnamed.StockItem stockDto);

		public void notifyListUpdate(unnamed.StockItem stockDto);

		public String getCurrentDisplayHY();
	}

	/**
	 * Null or empty becomes the first multiline label, and a text equal to titles[i] becomes
	 * titlesMultiline[i]. Any other text, such as "--", is returned unchanged.
	 */
	private String mapTypeLabel(String type) {
		if (type == null || "".equals(type)) {
			type = titlesMultiline[0];
		} else {
			for (int i = 0; i < titles.length; i++) {
				if (titles[i].equals(type)) {
					type = titlesMultiline[i];
				}
			}
		}
		return type;
	}

	/**
	 * The same listener can be added twice, and it is then notified twice.
	 */
	public void addItemClickStockSelectListner(StockSelectListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<StockSelectListener>();
		}
		listeners.add(listener);
	}

	/**
	 * Removes one registration, the first match, for each call.
	 */
	public void removeItemClickStockSelectListner(StockSelectListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// A NullPointerException during layout is logged, and the exception does not reach the
		// caller.
		try {
			super.onLayout(changed, left, top, right, bottom);
		} catch (NullPointerException e) {
			Logger.logException(e);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Any exception during measuring is logged, and the exception does not reach the caller.
		try {
			setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
					getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (NullPointerException e) {
			Logger.logException(e);
		} catch (Exception e) {
			Logger.logException(e);
		}

	}

	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		try {
			// A child that fails to measure is logged, and its failure does not stop the parent's
			// measure pass.
			super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
		} catch (Exception e) {
			Logger.logException(e);
		}

	}

}
