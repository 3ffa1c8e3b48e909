/*
 * A ListView that shows rows of a paged CjtjModel through SimpleTableAdapter and turns scroll,
 * touch, click and context-menu events into RequestMessages sent to the app's message center.
 * Inflation calls onFinishInflate, which runs initView to create an empty model and adapter,
 * resolve the sort id and market name, and build the row-number popup. setEqModel later swaps in
 * new models and reloads menu entries when the page id changes. Touch events fix a scroll
 * direction, onScroll shows a row tip that a delayed task hides, and when scrolling stops
 * invokeRequestData asks for data if the visible rows leave the loaded window [offset, offset +
 * rowCount).
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.AppContext;
import unnamed.CellClickInfo;
import unnamed.RequestMessage;
import unnamed.OrderRequest;
import unnamed.PageModel;
import unnamed.PagedData;
import unnamed.EqView;
import unnamed.DataSource;
import unnamed.TableEntry;
import unnamed.MenuEntry;
import unnamed.ModelListener;
import unnamed.ResultTableModel;
import unnamed.EqModel;
import unnamed.CjtjModel;
import unnamed.ReversiblePriceModel;
import unnamed.TableModel;
import unnamed.TableModelListener;
import unnamed.IntList;
import unnamed.MainPage;
import unnamed.AppEnvironment;
import unnamed.StyleableAttrs;
import unnamed.ConfigStore;
import unnamed.HideTipTask;
import unnamed.MenuClickHandler;
import unnamed.LongClickHandler;
import unnamed.SimpleTableAdapter;
import unnamed.Logger;
import unnamed.Page;

public class AndroidSimpleTable extends ListView
		implements View.OnClickListener, 
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, DataSource,
		ModelListener, TableModelListener {

	/**
	 * Also the default description, which getDescription returns and onTouchEvent uses as a log
	 * tag.
	 */
	public static final String TAG = "AndroidSimpleTable";

	/**
	 * invokeRequestData compares the model id with this value; a match sets requesting and bumps
	 * requestCount.
	 */
	public static int getRefreshTableId() {
		return refreshTableId;
	}
	private static int refreshTableId = 4549;

	protected String description = TAG;
	/**
	 * xml中配置的资源id
	 */
	private int resourceId;
	/**
	 * 悬浮提示窗口
	 */
	private PopupWindow popupWindow;
	/**
	 * 悬浮提示文本
	 */
	private TextView popupTextView;
	/**
	 * 显示悬浮提示的行数
	 */
	private int rowStep;
	
	/**
	 * 最后一次显示位置
	 */
	private int lastPosition;
	
	/**
	 * 开始滚动的Y位置
	 */
	private float touchDownY;
	
	/**
	 * 开始滚动的位置
	 */
	private int touchDownPosition;
	
	/**
	 * 滚动方向
	 */
	private int scrollDirection;
	
	/**
	 * 用来切换行背景样式
	 */
	private boolean rowToggle = false;
	
	/**
	 * 上次滚动停止时第一个可见项的index
	 */
	private int lastFirstVisiblePosition = 0;

	/**
	 * 用来记录滚动状态
	 */
	private int scrollState = SCROLL_STATE_IDLE;
	/**
	 * 是否启用快速滚动
	 */
	private boolean fastScroll;
	/**
	 * Created in initView; scrolling, clicks, menus and data-window methods all dereference it, so
	 * they need initView to have run first.
	 */
	private SimpleTableAdapter adapter;
	/**
	 * 悬浮提示隐藏延时(ms)
	 */
	private int tipDelay;
	/**
	 * 延迟隐藏窗口
	 */
	Runnable hidePopupTask = new HideTipTask(this);
	/**
	 * 悬浮提示隐藏执行器
	 */
	Handler handler = new Handler();
	/**
	 * 上下文菜单对应item的position
	 */
	private int contextPosition = -1;
	/**
	 * 菜单项
	 */
	private List menuItems;
	
	/**
	 * One shared listener is attached to every item that onCreateContextMenu adds.
	 */
	private final MenuItem.OnMenuItemClickListener menuItemClickListener = new MenuClickHandler(this);

	/**
	 * Installed by initView; it holds this table for its callbacks.
	 */
	private final OnItemLongClickListener itemLongClickListener = new LongClickHandler(this);

	/**
	 * 排序字段id
	 */
	private int orderId;
	/**
	 * Format string with three integer slots: total count, then the first and last visible rows,
	 * both 1-based.
	 */
	private String noticeFormat;
	/**
	 * Cached in initView and setEqModel, then compared with a freshly resolved name in
	 * getDataStartPos and getDataSize to detect a market switch.
	 */
	private String marketName;
	private String loadingText;
	/**
	 * Public; holds only the loaded window of rows, whose first row sits at list position
	 * getOffset().
	 */
	public CjtjModel eqModel;

	/**
	 * Maps a configured order id (as text) to the id to use instead; read only by the 4432 branch
	 * of resolveOrderId.
	 */
	private HashMap orderMap = new HashMap();
	
	public AndroidSimpleTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every constructor reads attributes only; initView runs from onFinishInflate, not here.
		readAttributes(context, attrs);
	}

	public AndroidSimpleTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	public AndroidSimpleTable(Context context) {
		super(context);
		readAttributes(context, null);
	}

	/**
	 * 读取xml中配置的属性
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		// With null attrs, fastScroll, tipDelay and rowStep keep Java defaults (false, 0, 0)
		// rather than the XML defaults 1500 and 1.
		if (context != null && attrs != null) {
			// Indices 0 to 3 follow the order of StyleableAttrs.SIMPLE_TABLE; the array must be
			// recycled once read.
			TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.SIMPLE_TABLE);
			resourceId = typedArray.getResourceId(0, 0);
			fastScroll = typedArray.getBoolean(1, false);
			tipDelay = typedArray.getInteger(2, 1500);
			rowStep = typedArray.getInteger(3, 1);
			typedArray.recycle();
		}
	}

	/**
	 * 上下文菜单项点击动作
	 */
	private void handleMenuItem(MenuItem item) {
		// Without AdapterContextMenuInfo, or when the row lies outside the loaded window, itemName
		// stays null and nothing is sent.
		int position = -1;

		ContextMenu.ContextMenuInfo contextMenuInfo = item.getMenuInfo();
		String itemName = null;
		if (contextMenuInfo instanceof AdapterContextMenuInfo) {
			position = ((AdapterContextMenuInfo) contextMenuInfo).position;
			itemName = getItemName(position);
		}
		if (itemName != null) {
			String cellName = getCellName(position);
			int itemId = item.getItemId();
			// Only the first entry whose id matches is handled; type 3 sends the item name and
			// stores id and name in the stock list state, type 6 sends a cell/item pair, and any
			// other type sends nothing.
			for (Iterator it = menuItems.iterator(); it.hasNext();) {
				MenuEntry entry = (MenuEntry) it.next();
				if (entry.getMenuId() != itemId) {
					continue;
				}
				switch (entry.getType()) {
					case 3:
						RequestMessage requestMessage3 = new RequestMessage(itemId, 1, itemName);
						AppContext.getInstance().getMessageCenter().send(requestMessage3);
						AppContext.getInstance().getStockListState().setMenuItemId(itemId);
						AppContext.getInstance().getStockListState().setSelectedItem(itemName);
						break;
					case 6:
						CellClickInfo info = new CellClickInfo(cellName, itemName);
						RequestMessage requestMessage2 = new RequestMessage(itemId, 1, info);
						AppContext.getInstance().getMessageCenter().send(requestMessage2);
						break;
				}
				break;
			}
		}
	}

	private String getCellName(int position) {
		return getCellText(position, 55);
	}

	private String getItemName(int position) {
		return getCellText(position, 4);
	}

	/**
	 * Converts a list position to a row of the loaded window by subtracting a positive offset:
	 * offset 20 and position 25 give row 5, while position 15 gives -5 and returns null. Also null
	 * when no model is set.
	 */
	private String getCellText(int position, int fieldId) {
		String result = null;
		if (eqModel != null) {
			int offset = eqModel.getOffset();
			if (offset > 0) {
				position -= offset;
			}
			if (position >= 0 && position < eqModel.getRowCount()) {
				result = eqModel.getCellValue(position, fieldId);
			}
		}
		return result;
	}

	/**
	 * Together with isMarketHidden, decides which context-menu entries are shown.
	 */
	private boolean isMarketEnabled(String marketName) {
		return AppContext.getInstance().getMarketConfig().isEnabled(marketName);
	}

	private boolean isMarketHidden(String marketName) {
		return AppContext.getInstance().getMarketConfig().isHidden(marketName);
	}

	/**
	 * 获得排序字段id
	 */
	private int resolveOrderId() {
		// getId is overridden below to return the model id, so the branch depends on the current
		// model, not the view id. Each known id reads a saved int and, when that is 0, parses a
		// config string; a non-numeric string makes Integer.valueOf throw NumberFormatException.
		// Unknown ids return 0.
		int catId = this.getId();
		int rootOrder = 0;
		if (catId == 4334) {
			rootOrder = AppContext.getInstance().getConfig().getInt("market_order_by_id", rootOrder);
			if (rootOrder == 0) {
				rootOrder = Integer.valueOf(AppContext.getInstance().getConfig().getString("308"));
			}
		} else if (catId == 4432) {
			rootOrder = AppContext.getInstance().getConfig().getInt("bankuai_order_by_id", rootOrder);
			
			// During the first call from initView the map is still empty, because the entry is put
			// afterwards; later calls remap a saved 34313 to 34818.
			String test = (String) orderMap.get(rootOrder+"");
			if (test != null) {
				rootOrder = Integer.parseInt(test);
			}
			Logger.info("KOP", rootOrder+"");

			if (rootOrder == 0) {
				rootOrder = Integer.valueOf(AppContext.getInstance().getConfig().getString("309"));
			}
		} else if (catId == 4830) {
			rootOrder = AppContext.getInstance().getConfig().getInt("zjlx_liquidity_order_by_id", rootOrder);
			if (rootOrder == 0) {
				rootOrder = Integer.valueOf(AppContext.getInstance().getConfig().getString("323"));
			}
		} else if (catId == 4828) {
			rootOrder = AppContext.getInstance().getConfig().getInt("zjlx_gg_order_by_id", rootOrder);
			if (rootOrder == 0) {
				rootOrder = Integer.valueOf(AppContext.getInstance().getConfig().getString("321"));
			}
		} else if (catId == 4829) {
			rootOrder = AppContext.getInstance().getConfig().getInt("zjlx_bankuai_order_by_id", rootOrder);
			if (rootOrder == 0) {
				rootOrder = Integer.valueOf(AppContext.getInstance().getConfig().getString("322"));
			}
		}
		return rootOrder;
	}

	/**
	 * 初始化悬浮提示窗口，及选择项提示
	 */
	private void initView() {
		// The model and adapter come first because resolveOrderId (through getId) and the loop
		// below use them.
		eqModel = new CjtjModel();
		adapter = new SimpleTableAdapter(this);
		setAdapter(adapter);
		setOnItemClickListener(this);
		setOnScrollListener(this);

		this.orderId = resolveOrderId();
		this.marketName = resolveMarketName();
		this.noticeFormat = this.getResources().getString(R.string.list_notice);
		this.loadingText = this.getResources().getString(R.string.list_loading);

		setOnItemLongClickListener(itemLongClickListener);
		setFastScrollEnabled(fastScroll);

		// The inflated TextView is the popup's whole content; its size is set later in onLayout.
		popupTextView = (TextView) View.inflate(getContext(), R.layout.pop_tip, null);
		popupWindow = new PopupWindow(popupTextView);
		// -1 marks that no touch is in progress.
		touchDownPosition = -1;
		touchDownY = -1;
		lastPosition = 0;
		// 为各项背景设置点击监听
		Logger.debug("kop", "count = " + adapter.getCount());
		// Assumes adapter.getItem returns each row's View; null items are skipped.
		for (int i = 0; i < adapter.getCount(); i++) {
			View cellView = (View)adapter.getItem(i);
			if (cellView != null) {
				cellView.findViewById(R.id.view_simple_table_item_background).setOnClickListener(this);
			}
		}
		// Placed after resolveOrderId, so it affects only later lookups through
		// getResolvedOrderId.
		orderMap.put("34313", "34818");
	}

	private String resolveMarketName() {
		ConfigStore configStore = (ConfigStore) AppContext.getInstance().getConfig();
		String marketName = configStore.getSavedString("market_name");
		// A null or empty saved name falls back to the configured default string.
		if (marketName == null || marketName.length() == 0) {
			marketName = configStore.getString("301");
		}
		return marketName;
	}

	public void onClick(View v) {
		// Any non-null view flips rowToggle and redraws every row, so row backgrounds can switch
		// style.
		if (v != null) {
			this.rowToggle = !this.rowToggle;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 列表项的上下文菜单
	 */
	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		// contextPosition is set from outside through setContextPosition before the menu is built.
		String itemName = getItemName(contextPosition);
		String cellName = getCellName(contextPosition);
		// A row outside the loaded window gets the default menu with no header.
		if (itemName == null) {
			super.onCreateContextMenu(menu);
			return;
		}

		menu.setHeaderTitle(cellName);

		boolean enabled = isMarketEnabled(itemName);
		boolean hidden = isMarketHidden(itemName);

		if (menuItems != null) {
			for (Iterator it = menuItems.iterator(); it.hasNext();) {
				MenuEntry item = (MenuEntry) it.next();
				boolean visible;
				// 6145 appears only when the market is not enabled, 6146 only when it is, 6223 and
				// 6224 only when it is hidden; all other entries always appear.
				switch (item.getMenuId()) {
					case 6145:
						visible = !enabled;
						break;

					case 6146:
						visible = enabled;
						break;

					case 6223:
					case 6224:
						visible = hidden;
						break;

					default:
						visible = true;
				}
				if (visible) {
					menu.add(0, item.getMenuId(), 0, item.getTitle()).setOnMenuItemClickListener(menuItemClickListener);
				}
			}
		}
		super.onCreateContextMenu(menu);
	}


	@Override
	public void onFinishInflate() {
		// initView runs after children are inflated, so the popup layout and the adapter exist
		// before any event arrives.
		super.onFinishInflate();
		initView();
	}

	/**
	 * 列表项点击事件
	 */
	public void onItemClick(AdapterView adp, View view, int position, long arg) {
		Logger.debug("onItemClick", "position=" + position);
		// Ignores negative positions and calls before initView has set the adapter.
		if (position < 0 || adapter == null || position > adapter.getCount()) {
			return;
		}
		int offset = eqModel.getOffset();
		// 将本表格的全部代码，列表名称装入列表
		IntList codeAll = new IntList();
		IntList namesAll = new IntList();
		for (int i = 0; i < eqModel.getRowCount(); i++) {
			ResultTableModel o = adapter.getRowModel(i);

			namesAll.add(o.getValue(55));// 列表名称
			codeAll.add(o.getValue(4));// 股票代码
		}
		
		Page curPage = AppContext.getInstance().getCurrentPage();
		if (curPage instanceof MainPage) {
			MainPage page = (MainPage) curPage;
			int pageType = page.getPageType();
			OrderRequest request = new OrderRequest();
			request.setCodes(codeAll);
			request.setNames(namesAll);
			// position - offset turns the list position into an index within the collected lists;
			// pageType 2 fills the primary list, any other type the secondary one.
			request.setPosition(position-offset);
			if (pageType == 2) {
				AppContext.getInstance().getStockListState().setPrimaryStockList(request);
			} else {
				AppContext.getInstance().getStockListState().setSecondaryStockList(request);
			}
		}
		
		if (view instanceof AndroidSimpleTableItem || view instanceof AndroidStockBoardTableItem || view instanceof AndroidSelectStockResultTableItem) {
			// The lists are stored even when the click falls outside the loaded window; only the
			// message is skipped.
			if (position < offset || position >= eqModel.getRowCount() + offset) {
				return;
			}

			EqView eqView = (EqView) view;
			// The row view's own model, which shadows the field.
			EqModel eqModel = eqView.getEqModel();
			ResultTableModel tableModel = (ResultTableModel) eqModel;
			if (tableModel.getValue(4) != null) {// 如果股票代码内容为空，则不发送
				CellClickInfo info = new CellClickInfo(tableModel.getValue(55), tableModel.getValue(4));
				RequestMessage requestMessage = new RequestMessage(getId(), 1, info);
				AppContext.getInstance().getMessageCenter().send(requestMessage);
			}
		} else if (view instanceof AndroidResultTableItem) {
			// Stores the clicked position as text for getReqStr; result rows send values 2103 and
			// 2102 instead.
			reqStr = position + "";
			
			ResultTableModel rtable = (ResultTableModel) ((AndroidResultTableItem) view).getEqModel();
			
			CellClickInfo info = new CellClickInfo(rtable.getValue(2103), rtable.getValue(2102));
			RequestMessage requestMessage = new RequestMessage(getId(), 1, info);
			AppContext.getInstance().getMessageCenter().send(requestMessage);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if(changed){
			// Size is recomputed only when bounds change: text size 24, padding 4 and 4 give
			// height 42; a width of 720 gives a 360 px popup.
			int height = (int) popupTextView.getTextSize() + 10 + popupTextView.getPaddingTop() + popupTextView.getPaddingBottom();
				popupWindow.setHeight(height);
				popupWindow.setWidth((r - l) / 2);
		}
	}

	
	private String reqStr;


	/**
	 * The tip updates only when the first visible row changed, is a multiple of rowStep and the
	 * direction from onTouchEvent is 1; with rowStep 5 it shows at rows 0, 5, 10 as 1, 6, 11.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (lastPosition == firstVisibleItem
				|| !(firstVisibleItem%rowStep == 0 && scrollDirection == 1)) {
			return ;
		}
		popupTextView.setText("第" + (firstVisibleItem + 1) + "行");
		
		lastPosition = firstVisibleItem;
		int[] location = new int[2];
		// location[1] is the table's top edge on screen; the tip sits 5 px below it, centred.
		getLocationOnScreen(location);

				// When the tip is already up, its pending hide is removed so the delay restarts;
				// each update posts a hide after tipDelay ms.
				if (!popupWindow.isShowing() ) {
					popupWindow.showAtLocation(this, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1]+5);
				} else {
					handler.removeCallbacks(hidePopupTask);
				}

				handler.postDelayed(hidePopupTask, tipDelay);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Logger.debug("onScrollStateChanged", "scrollState =" + scrollState);

		switch (scrollState) {
			// On idle, data is requested and a notice is posted only if the first visible row
			// moved since the last idle state.
			case SCROLL_STATE_IDLE:
				scrolling = false;
				invokeRequestData();

				if (lastFirstVisiblePosition != getFirstVisiblePosition()) {
					postNoticeMessage();
					lastFirstVisiblePosition = getFirstVisiblePosition();
				}
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
			case SCROLL_STATE_FLING:
				scrolling = true;
				break;

		}
		// Stored for onTouchEvent, which checks for SCROLL_STATE_TOUCH_SCROLL on release.
		this.scrollState = scrollState;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			// Down records the first visible row and finger Y that later moves are compared
			// against.
			case MotionEvent.ACTION_DOWN:
				touchDownPosition = getFirstVisiblePosition();
				touchDownY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchDownPosition = -1;
				touchDownY = -1;
				// Release requests data in direction 1, or while a touch scroll is still active,
				// then clears the direction for the next gesture.
				if (scrollDirection == 1) {
					invokeRequestData();
				} else if (scrolling && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					Logger.debug(getDescription(), "onTouchEvent -----------");
					invokeRequestData();
				}
				scrollDirection = 0;
				break;
			case MotionEvent.ACTION_MOVE: {
				int first = getFirstVisiblePosition();
				float y = event.getY();
				// 首次发生位置变化时，根据手指移动与列表位置变化的关系确定滚动方向
				if (scrollDirection == 0) {
					if (touchDownPosition != first) {
						double product = (touchDownPosition - first) * (touchDownY - y);
						if (product > 0.0) {
							scrollDirection = 1;
						} else if (product < 0.0) {
							scrollDirection = 2;
						}
					} else {
						touchDownY = y;
					}
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 通知服务，请求数据
	 */
	public void invokeRequestData() {
		int first = getFirstVisiblePosition();
		int last = getLastVisiblePosition();

		int offset = eqModel.getOffset();
		// A request goes out when the first visible row is before the window, or when the last is
		// past it and the model has rows.
		if ((first < offset) || (last >= (offset + eqModel.getRowCount()))
				&& eqModel.getRowCount() > 0) {
			scrolling = true;

			int newFirst = Math.max(first - 20, 0);
			int newCount = Math.min((last - first) + 40, 40);

			// Only the refresh table marks requesting and counts requests.
			if (eqModel.getModelId() == AndroidSimpleTable.getRefreshTableId()) {// 刷新列表请求数据
				requesting = true;
				requestCount++;
			}
			// Type 3 carries only the model id; the receiver can read the range from
			// getDataStartPos and getDataSize.
			RequestMessage message = new RequestMessage(eqModel.getModelId(), 3);
			AppContext.getInstance().getMessageCenter().send(message);

			Logger.debug("onScrollStateChanged", "request list from " + newFirst + " count "
					+ newCount);
		}
	}

	/**
	 * Set by scroll state changes and by invokeRequestData.
	 */
	private boolean scrolling;

	public int getDataStartPos() {
		int first = getFirstVisiblePosition();
		int last = getLastVisiblePosition();
		int offset = eqModel.getOffset();

		int dataPos = 0;

		// Visible rows outside the window restart 20 before the first: first 50, last 60, offset
		// 0, 30 rows give 30.
		if (first < offset || last >= (offset + eqModel.getRowCount())) {
			dataPos = Math.max(first - 20, 0);

		} else {
			dataPos = offset;
		}
		
		if (marketName != null && marketName.length() > 0) {
			if (adapter != null && SimpleTableAdapter.isDataLoaded(adapter)) {
				String newMarketName = resolveMarketName();
				// After a market switch once data is loaded, the model is replaced by an empty one
				// and 0 is returned, so the call has side effects.
				if (!marketName.equals(newMarketName)) {
					// 当列表切换市场时，清空offset,内容
					eqModel = new CjtjModel();
					adapter.setModel(eqModel);
					dataPos = 0;
				}
			}
		}
		return dataPos;
	}

	public int getDataSize() {
		int first = getFirstVisiblePosition();
		int last = getLastVisiblePosition();

		if (marketName != null && marketName.length() > 0) {
			if (adapter != null && SimpleTableAdapter.isDataLoaded(adapter)) {
				String newMarketName = resolveMarketName();
				// Unlike getDataStartPos, a market switch here only zeroes first and last; the
				// model is left as is.
				if (!marketName.equals(newMarketName)) {
					// 当列表切换市场时，清空offset,内容
					first = 0;
					last = 0;
				}
			}
		}

		int offset = eqModel.getOffset();

		int dataSize = 0;

		if (first < offset || last > (offset + eqModel.getRowCount())) {
			// For example first 10, last 20 gives min(50, 40) = 40.
			dataSize = Math.min(last - first + 40, 40);
		} else {
			dataSize = 40;
		}
		return dataSize;
	}

	public int getClassType() {
		return 15;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	public int getId() {
		// Replaces the view id with the model id, or 0 with no model; resolveOrderId and click
		// messages use this value.
		return eqModel != null ? eqModel.getModelId() : 0;
	}

	public EqModel getEqModel() {
		return eqModel;
	}

	public void updateModel(EqModel model) {
		// Only models reporting an update are applied.
		if (model.isUpdated())
			setEqModel(model);
	}

	public void setEqModel(EqModel model) {
		// Non-CjtjModel models are ignored.
		if (model instanceof CjtjModel) {
			int oldModelId = eqModel != null ? eqModel.getPageId() : 0;
			int newModelId = model.getPageId();

			// Order matters: the market name is refreshed, the adapter gets the model, then the
			// field is swapped and this table listens to it.
			this.marketName = resolveMarketName();

			this.reSetData((CjtjModel) model);

			this.eqModel = (CjtjModel) model;
			eqModel.setListener(this);

			// Menus are reloaded and context menus registered only for a positive page id that
			// differs from the old one; the current page must be an AppEnvironment.
			if (newModelId > 0 && newModelId != oldModelId) {// 如果新模式id不为0，而且不等于旧的模式id，则为该模式装载上下文菜单
				loadMenuItems();
				((AppEnvironment) AppContext.getInstance().getCurrentPage()).getActivity().registerForContextMenu(this);
			}
		}
	}

	public void reSetData(CjtjModel model) {
		adapter.setModel(model);
	}

	/**
	 * 加载菜单项
	 */
	private void loadMenuItems() {
		// Keeps MenuEntry items in order from the page's PagedData; for any other config menuItems
		// keeps its previous list.
		int menuId = eqModel.getPageId();
		PageModel menuConfig = AppContext.getInstance().getPageModels().get(menuId);
		if (menuConfig instanceof PagedData) {
			PagedData pagedData = (PagedData) menuConfig;
			menuItems = new ArrayList(pagedData.getEntryCount());

			for (Iterator it = pagedData.getEntries(); it.hasNext();) {
				TableEntry entry = (TableEntry) it.next();
				if (entry instanceof MenuEntry) {
					menuItems.add((MenuEntry) entry);
				}
			}
		}
	}

	/**
	 * From here to getItemIndexAt, setters have empty bodies and getters return constants, so
	 * table style settings have no effect on this list.
	 */
	public boolean isShowVerticalTableLines() {
		return false;
	}

	public boolean isShowHorizontalTableLines() {
		return false;
	}

	public boolean isTableFitsHorizontally() {
		return false;
	}

	public void setCursorOn(boolean paramBoolean) {

	}

	public boolean isCursorOn() {
		return false;
	}

	public void tableModelChanged(TableModel paramTableModel) {

	}

	/**
	 * Set in invokeRequestData and through the static accessors below.
	 */
	private boolean requesting;
	private int requestCount;
	private int loadCount;

	/**
	 * 更新通知信息
	 */
	private void postNoticeMessage() {
		// Total 500 with rows 0 to 14 visible formats 500, 1 and 15 and sends it as type 6; a
		// total of 0 sends nothing.
		int count = eqModel.getTotalCount();
		if (count > 0) {
			int first = this.getFirstVisiblePosition();
			int last = this.getLastVisiblePosition();
			String notice = String.format(noticeFormat, new Object[] { Integer.valueOf(count),
					Integer.valueOf(first + 1), Integer.valueOf(last + 1) });
			RequestMessage message = new RequestMessage(eqModel.getModelId(), 6, notice);
			AppContext.getInstance().getMessageCenter().send(message);
		}
	}

	public void setRowPadding(int paramInt) {

	}

	public void setColPadding(int paramInt) {

	}

	public int getRowPadding() {
		return 0;
	}

	public int getColPadding() {
		return 0;
	}

	public void setBorderLineColor(int paramInt) {

	}

	public void setBorderLineWidth(int paramInt) {

	}

	public int getBorderLineWidth() {
		return 0;
	}

	public void setShowVerticalTableLines(boolean paramBoolean) {

	}

	public void setShowHorizontalTableLines(boolean paramBoolean) {

	}

	public SimpleTableAdapter getSimpleTableAdapter() {
		return adapter;
	}

	public void setSimpleTableAdapter(SimpleTableAdapter paramSimpleTableAdapter) {
		// Replaces only the field; setAdapter is not called.
		this.adapter = paramSimpleTableAdapter;

	}

	public void setValuesFontSize(float paramFloat) {

	}

	public void setHeadersFontSize(float paramFloat) {

	}

	public void setHeadersColor(int paramInt) {

	}

	public void setValuesColor(int paramInt) {

	}

	public void setModel(TableModel model) {

	}

	public TableModel getTableModel() {
		return null;
	}

	public void setCellCursorEnable(boolean paramBoolean) {

	}

	public void setDefaultCellHeight(int paramInt) {

	}

	public int getCellHeight() {
		return 0;
	}

	public void setCursorColor(int paramInt) {

	}

	public int getSelectedCellColumn() {
		return 0;
	}

	public int getSelectedCellRow() {
		return 0;
	}

	public boolean moveAction(MotionEvent paramMotionEvent) {
		return false;
	}

	public int[] getItemIndexAt(int paramInt1, int paramInt2) {
		return null;
	}

	public void reversalPriceSwitch() {
		for (int i = 0; i < adapter.getCount(); i++) {
			adapter.getItem(i);
		}

		// The price switch runs only when the model implements ReversiblePriceModel.
		if (eqModel != null && eqModel instanceof ReversiblePriceModel) {
			((ReversiblePriceModel) eqModel).switchPrice();
		}
	}

	public String getReqStr() {
		// Null until a result row has been clicked.
		return reqStr;
	}

	/**
	 * The static accessors below read or write the given table's private fields; each setter
	 * returns the assigned value.
	 */
	public static int setOrderId(AndroidSimpleTable abstractTable, int orderId) {
		return abstractTable.orderId = orderId;
	}

	public static PopupWindow getPopupWindow(AndroidSimpleTable abstractTable) {
		return abstractTable.popupWindow;
	}

	public static String getLoadingText(AndroidSimpleTable abstractTable) {
		return abstractTable.loadingText;
	}

	public static int getLoadCount(AndroidSimpleTable abstractTable) {
		return abstractTable.loadCount;
	}

	public static int setLoadCount(AndroidSimpleTable abstractTable, int loadCount) {
		return abstractTable.loadCount = loadCount;
	}

	public static int getAndIncrementLoadCount(AndroidSimpleTable abstractTable) {
		
		// Returns the count before incrementing.
		return abstractTable.loadCount++;
	}

	public static boolean setRowToggle(AndroidSimpleTable abstractTable, boolean rowToggle) {
		return abstractTable.rowToggle = rowToggle;
	}

	public static boolean setRequesting(AndroidSimpleTable abstractTable, boolean requesting) {
		return abstractTable.requesting = requesting;
	}

	public static boolean isRequesting(AndroidSimpleTable abstractTable) {
		return abstractTable.requesting;
	}

	public static boolean isRowToggled(AndroidSimpleTable abstractTable) {
		return abstractTable.rowToggle;
	}

	public static int getResolvedOrderId(AndroidSimpleTable abstractTable) {
		// Recomputes the id without storing it in orderId.
		return abstractTable.resolveOrderId();
	}

	public static int setContextPosition(AndroidSimpleTable abstractTable, int contextPosition) {
		// Read by the next onCreateContextMenu.
		return abstractTable.contextPosition = contextPosition;
	}

	public static int getOrderId(AndroidSimpleTable abstractTable) {
		return abstractTable.orderId;
	}

	public static int getResourceId(AndroidSimpleTable abstractTable) {
		return abstractTable.resourceId;
	}

	public static int setRequestCount(AndroidSimpleTable abstractTable, int requestCount) {
		return abstractTable.requestCount = requestCount;
	}

	public static int getRequestCount(AndroidSimpleTable abstractTable) {
		return abstractTable.requestCount;
	}

	public static void dispatchMenuItem(AndroidSimpleTable abstractTable, MenuItem item) {
		// Gives other classes access to the private menu handling.
		abstractTable.handleMenuItem(item);
	}
	
	
}
