/*
 * Shows a market page with a header of two index items and a link row, followed by an expandable
 * list of four groups with a pinned group header. Header data arrives through receive, which
 * copies the requested field columns into an HQDataModel and hands the redraw to the handler.
 * Group data sits in groupModels and is drawn by ExpandableAdapter: group 0 packs three items per
 * child row and the other groups show one item per row. refreshVisibleGroups works out which
 * expanded groups are on screen, and requestIfChanged sends group requests only when that set or
 * the header flag has changed. initPages must fill pageRequests before any flush can send, and
 * releasePages clears it again when the page goes to the background.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.PinnedHeaderExpandableListView;
import com.evtanix.android.component.fenshitab.view.BankuaiItemView;
import com.evtanix.android.component.fenshitab.view.HkUsSingleStockItemView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.CbasNames;
import unnamed.DataReceiver;
import unnamed.ComponentPage;
import unnamed.DataReceiver2;
import unnamed.ExecutorRequest;
import unnamed.ActionRequest;
import unnamed.StockActionRequest;
import unnamed.ActionParam;
import unnamed.IntRequestParam;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.StockEntry;
import unnamed.TitleLabelStruct;
import unnamed.InstanceManager;
import unnamed.DataStruct;
import unnamed.CbasReporter;
import unnamed.Logger;
import unnamed.StringList;
import unnamed.CbasPaths;

public class GangGuPage extends PinnedHeaderExpandablePage implements DataReceiver, ComponentPage, DataReceiver2, View.OnClickListener,
		ExpandableListView.OnGroupClickListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener {

	/**
	 * Header layout inflated in initGuzhiLayout and added to headerContainer. applyTheme reads its
	 * child views, so initGuzhiLayout must run before any theme is applied.
	 */
	private LinearLayout guzhiLayout;

	/**
	 * The two header item views. updateItemViews fills at most this many rows from mModel.
	 * onRemove sets the array to null.
	 */
	private HangQingGuZhiItemView[] columnViews = new HangQingGuZhiItemView[2];

	/**
	 * Header link row; onClick tells it apart from the item views by reference.
	 */
	private RelativeLayout hsgtColumn;

	/**
	 * True when the last request sent included the header request. request() sets it, and
	 * requestIfChanged sets it to isTop, so a change in isTop alone forces a new send.
	 */
	private boolean lastRequested;

	/**
	 * One request per group, with the index matching the group position. It is null before
	 * initPages and after releasePages, and isPagesReady checks this.
	 */
	private GroupRequest[] pageRequests;

	public int mGuzhiPageId = 21201;

	public int mFrameid = 2371;

	/**
	 * Field ids asked of the header reply. Their order sets the column order of the values and
	 * colors arrays built in receive.
	 */
	private static int[] dataFieldIds = { 55, 10, 34818, 34821, 4, 34338 };

	/**
	 * Points to the same array as dataFieldIds. receive returns early if this is null.
	 */
	public int[] mIds = dataFieldIds;

	/**
	 * Latest header model. receive replaces it with a single reference assignment, so
	 * updateItemViews always reads one complete model.
	 */
	public HQDataModel mModel = null;

	/**
	 * Indexed by group position and used by jumpToGroupPage as the jump parameter. Slot 1 is never
	 * read, because group 1 jumps with no parameter.
	 */
	private static final int[] groupJumpCodes = { 4098, 0, 24, 27 };

	protected int stockFrameId = 2205;

	public GangGuPage(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public GangGuPage(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	public GangGuPage(Context context) {
		super(context);
	}

	/**
	 * Created without a Looper argument, so messages run on the Looper of the thread that built
	 * the page. Message 1 redraws the header items.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updateItemViews();
				break;
			}
		};
	};

	/**
	 * Copies up to two rows of mModel into the header item views. With 5 model rows, only rows 0
	 * and 1 are drawn. The arrow is red or green only when the transformed color of field 10
	 * equals the theme's red or green; any other color leaves arrowRes at 0.
	 */
	protected void updateItemViews() {
		if (mModel != null) {
			int rows = Math.min(mModel.rows, columnViews.length);
			for (int i = 0; i < rows; i++) {
				String name = mModel.getValueById(i, 55);
				String code = mModel.getValueById(i, 4);
				String marketId = mModel.getValueById(i, 34338);
				String rate = mModel.getValueById(i, 10);
				String newRate = HexinUtils.signValue(mModel.getValueById(i, 34821), new StringBuffer());
				String newPrice = HexinUtils.signValue(mModel.getValueById(i, 34818), new StringBuffer());
				int rateColor = HexinUtils.getTransformedColor(mModel.getColorById(i, 10), getContext());
				HangQingGuZhiItemView column = columnViews[i];
				int arrowRes = 0;
				if (rateColor == ThemeManager.getColor(getContext(), R.color.new_red)) {
					arrowRes = R.drawable.red_arrow;
				}
				else if (rateColor == ThemeManager.getColor(getContext(), R.color.new_green)) {
					arrowRes = R.drawable.green_arrow;
				}
				if (column != null) {
					column.updateView(name, itemType, code, rate, rateColor, arrowRes, newRate, newPrice);
					column.setMarketId(marketId);
				}
			}
		}
	}

	/**
	 * Reports expand and collapse events as the group's prefix plus ".open" or ".close". Groups
	 * outside the prefix table report nothing.
	 */
	@Override
	protected void onGroupStateChanged(boolean isOn, int groupPosition) {
		super.onGroupStateChanged(isOn, groupPosition);
		String PreCbas = getGroupCbas(groupPosition);
		if (PreCbas != null) {
			cbasId = PreCbas + "." + (isOn ? "open" : "close");
			sendStandardFunctionCbasByClick(cbasId, true);
		}
	}

	/**
	 * Builds a rows by mIds.length table from the reply, where column i holds field mIds[i]. If a
	 * field has no data or no colors, its column stays null and 0 for every row. The new model is
	 * published first, and the redraw is queued after it.
	 */
	@Override
	public void receive(DataStruct data) {
		if (data instanceof StuffTableStruct) {
			if (mIds == null) {
				return;
			}
			StuffTableStruct stuff = (StuffTableStruct) data;
			int rows = stuff.getRow();
			int cols = stuff.getCol();
			int columnCount = mIds.length;
			int[][] colors = new int[rows][columnCount];
			String[][] values = new String[rows][columnCount];
			for (int i = 0; i < columnCount; i++) {
				if (i < mIds.length) {
					int id = mIds[i];
					String[] column = stuff.getData(id);
					int[] colorColumn = stuff.getDataColor(id);
					if (column == null || colorColumn == null) {
						continue;
					}
					for (int j = 0; j < rows; j++) {
						values[j][i] = column[j];
						colors[j][i] = colorColumn[j];
					}
				}
			}
			HQDataModel model = new HQDataModel();
			model.ids = mIds;
			model.rows = rows;
			model.cols = cols;
			model.values = values;
			model.colors = colors;
			mModel = model;

			handler.post(new Runnable() {
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			});
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Listeners are set before the header is built and the list is initialised.
		// initGuzhiLayout needs headerContainer, which the superclass supplies.
		expandableListView.setIsOnGroupClickListener(true);
		expandableListView.setOnHeaderUpdateListener(this);
		initGuzhiLayout();

		initListView();
	}

	/**
	 * Recolors the header text and divider lines and resets the two header images to the current
	 * theme. It reads views from guzhiLayout and columnViews, so it needs initGuzhiLayout to have
	 * run.
	 */
	protected void applyTheme() {
		((DigitalTextView) guzhiLayout.findViewById(R.id.guzhi_name02)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		guzhiLayout.findViewById(R.id.dividerline01).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hangqing_tableitem_divider));
		guzhiLayout.findViewById(R.id.dividerline02).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hangqing_tableitem_divider));
		((DigitalTextView) guzhiLayout.findViewById(R.id.guzhi_name02)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

		((ImageView) guzhiLayout.findViewById(R.id.ah_imgview_arrow)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.hangqing_label_grey_close));
		((ImageView) guzhiLayout.findViewById(R.id.ah_imgview_new)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.ah_img_new));
		columnViews[0].initTheme();
		columnViews[1].initTheme();
	}

	/**
	 * Inflates the header, wires the two item views and the link row to this page's onClick, sets
	 * the link row's label, and shows the header container.
	 */
	protected void initGuzhiLayout() {
		guzhiLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.page_hangqing_hushen_guzhi_layout, null);
		columnViews[0] = (HangQingGuZhiItemView) guzhiLayout.findViewById(R.id.column01);
		columnViews[0].setOnClickListener(this);
		columnViews[1] = (HangQingGuZhiItemView) guzhiLayout.findViewById(R.id.column02);
		columnViews[1].setOnClickListener(this);
		hsgtColumn = (RelativeLayout) guzhiLayout.findViewById(R.id.column03);
		hsgtColumn.setOnClickListener(this);
		((TextView) hsgtColumn.findViewById(R.id.guzhi_name02)).setText(R.string.hsgt_name);

		headerContainer.addView(guzhiLayout);
		headerContainer.setVisibility(View.VISIBLE);
	}

	@Override
	protected String getCurrentPageCbas() {
		return "hangqing_bankuai_ganggu";
	}

	@Override
	protected String getCurrentPageMoreCbas() {
		return "hangqing_bankuai_ganggu_more";
	}

	@Override
	public void request() {
		if (getVisibility() != View.GONE) {
			MiddlewareProxy.addRequestToBuffer(mFrameid, mGuzhiPageId, getInstanceId(), "");
			lastRequested = true;
		}
	}

	/**
	 * Registers this page on every call and returns the id. It returns -1 when the queue is full;
	 * that exception is logged and not thrown.
	 */
	public int getInstanceId() {
		int id = -1;
		try {
			id = InstanceManager.register(this);
		}
		catch (QueueFullException e) {
			Logger.logException(e);
		}
		return id;
	}

	@Override
	protected void initModels() {
		adapter = new ExpandableAdapter();
		// One slot longer than the group count, so groupPositions[i + 1] can hold the end of the last
		// group.
		groupPositions = new int[5];
		groupExpandStates = new boolean[4];
		requestedGroups = new boolean[4];
		groupModels = new HQDataModel[4];
	}

	@Override
	public void onPageFinishInflate() {
		ThemeManager.addThemeChangeListener(this);
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Group 1 reads name, code and market from different field ids than the other
				// groups. The same ids are used both for the clicked row and for the list of all
				// rows saved below.
				HQDataModel model = groupModels[groupPosition];
				int nameId = 55, codeId = 4, marketId = 34338;
				if (isSecondGroup(groupPosition)) {
					nameId = 35354;
					codeId = 35350;
					marketId = 35353;
				}
				String name = model.getValueById(childPosition, nameId);
				String code = model.getValueById(childPosition, codeId);
				String market = model.getValueById(childPosition, marketId);
				// An empty or double-line market becomes "" for the jump. The saved list still
				// keeps the raw market values.
				if (HexinUtils.isEmptyOrDoubleline(market)) {
					market = "";
				}

				TitleLabelStruct titleLabelStruct = new TitleLabelStruct();
				StringList names = new StringList();
				StringList codes = new StringList();
				StringList marketIds = new StringList();
				for (int i = 0; i < model.rows; i++) {
					names.add(model.getValueById(i, nameId));
					codes.add(model.getValueById(i, codeId));
					marketIds.add(model.getValueById(i, marketId));
				}
				titleLabelStruct.setSelectedIndex(childPosition);
				titleLabelStruct.setNames(names);
				titleLabelStruct.setCodes(codes);
				titleLabelStruct.setMarketIds(marketIds);
				// The target page gets every row of the group, with the clicked row selected,
				// before the jump runs.
				titleLabelStruct.setAllSameMarket(HexinUtils.isAllSameMarketIdInList(marketIds));

				MiddlewareProxy.saveTitleLabelListStruct(titleLabelStruct);
				String preCbas = getGroupCbas(groupPosition);
				if (preCbas != null) {
					cbasId = preCbas + "." + (childPosition + 1);
					CbasReporter.sendJumpCbas(cbasId, stockFrameId, null, true, code);
				}
				StockActionRequest request = new StockActionRequest(1, stockFrameId, (byte) 1, market);
				StockInfo info = new StockInfo(name, code, market);
				ActionParam param = new ActionParam(1, info);
				param.prepare();
				request.setParam(param);
				MiddlewareProxy.executorAction(request);
				MiddlewareProxy.updateStockInfoToDb(info);
				// Returning true marks the click as handled.
				return true;
			}
		});
	}

	/**
	 * Returns the report prefix for a group, or null when the position is negative or beyond the
	 * table. Callers skip reporting on null.
	 */
	private String getGroupCbas(int groupPosition) {
		return (groupPosition >= 0) && (groupPosition < CbasNames.GANGGU_GROUP_CBAS.length) ? CbasNames.GANGGU_GROUP_CBAS[groupPosition] : null;
	}

	public int OnNotifyProcess(String packet) {
		return 0;
	}

	@Override
	public void onBackground() {
		releasePages();
	}

	@Override
	protected void refreshVisibleGroups(boolean force, boolean multiRequest) {
		boolean[] tmpRequestedArr = new boolean[groupModels.length];
		groupPositions[0] = 0;
		for (int i = 0; i < groupModels.length; i++) {
			if (expandableListView.isGroupExpanded(i)) {
				groupExpandStates[i] = true;
				groupPositions[i + 1] = groupPositions[i] + adapter.getChildrenCount(i) + 1;
			}
			else {
				groupExpandStates[i] = false;
				groupPositions[i + 1] = groupPositions[i] + 1;
			}
		}
		int firstPosition = expandableListView.getFirstVisiblePosition();
		int lastPosition = expandableListView.getLastVisiblePosition();
		boolean isTop = firstPosition == 0; // 第一条数据显示, 请求股指信息
		int firstGroup = findGroupIndex(firstPosition);
		int lastGroup = findGroupIndex(lastPosition);
		for (int i = 0; i < groupModels.length; i++) {
			if (i >= firstGroup && i <= lastGroup && groupExpandStates[i]) {
				tmpRequestedArr[i] = true;
			}
			else {
				tmpRequestedArr[i] = false;
			}
		}
		requestIfChanged(force, multiRequest, tmpRequestedArr, isTop);
	}

	/**
	 * A send happens when force is true, when isTop differs from lastRequested, or when any
	 * group's flag differs from the last sent set. When it sends, the new array replaces
	 * requestedGroups, so the next call compares against it. multiRequest additionally asks
	 * MiddlewareProxy to flush at once.
	 */
	private void requestIfChanged(boolean force, boolean multiRequest, boolean[] requestGroups, boolean isTop) {
		boolean diff = false;
		if (force || isTop != lastRequested) {
			diff = true;
		}
		else {
			for (int i = 0; i < groupModels.length; i++) {
				if (requestGroups[i] != requestedGroups[i]) {
					diff = true;
					break;
				}
			}
		}

		if (diff) {
			flushGroups(requestGroups, isTop);
			if (multiRequest) {
				MiddlewareProxy.requestFlush(true);
			}
			requestedGroups = requestGroups;
			lastRequested = isTop;
		}
		else {
			Logger.debug("hqinfo", "send request 相同");
		}
	}

	/**
	 * Clears the pending page list, then sends one request per flagged group; when isTop is set it
	 * also sends the header request.
	 */
	protected void flushGroups(boolean[] requestedArr, boolean isTop) {
		// This does nothing until initPages has filled every slot. After releasePages sets
		// pageRequests to null, no group request goes out until onForeground builds them again.
		if (isPagesReady()) {
			MiddlewareProxy.clearRequestPageList();
			for (int i = 0; i < pageRequests.length; i++) {
				if (requestedArr[i]) {
					pageRequests[i].request(1);
				}
			}
			if (isTop) {
				request();
			}
		}
	}

	/**
	 * Returns the first group whose range from groupPositions[i] to groupPositions[i + 1] holds
	 * the position. With the positions 0, 4, 5, 11, 12, position 7 gives group 2. If no range
	 * matches, it falls back to group 0.
	 */
	private int findGroupIndex(int groupItemIndex) {
		for (int i = 0; i < groupModels.length; i++) {
			if (groupItemIndex >= groupPositions[i] && groupItemIndex <= groupPositions[i + 1]) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * If data is still needed, it resends the stored group set without the header. Otherwise it
	 * recomputes the visible groups and forces a send.
	 */
	public void refreshData() {
		if (needsData()) {
			flushGroups(requestedGroups, false);
		}
		else {
			refreshVisibleGroups(true, false);
		}
	}

	@Override
	public void onForeground() {
		// initPages runs before the flush below, because flushGroups sends nothing while
		// pageRequests is null.
		onPrepareForeground();

		// Nothing beyond onPrepareForeground happens while the page is GONE.
		if (getVisibility() != View.GONE) {
			initPages();
			refreshBaseTheme();
			applyTheme();

			if (visibleListener != null) {
				visibleListener.visibleChanged(true);
			}

			if (needsData()) {
				flushGroups(requestedGroups, false);
			}
			else {
				refreshVisibleGroups(true, false);
			}

			// Report fields are set after the requests go out. They are built from the page name
			// at index 1 of CbasPaths.pageNames.
			cbasId = CbasPaths.pageNames[1] + ".navi.3";
			naviCbasEnabled = true;
			cbasPrefix = CbasPaths.pageNames[1] + ".1.";
			moreCbasFormat = CbasPaths.pageNames[1] + ".morepage.%s";
		}

	}

	@Override
	public void onRemove() {
		columnViews = null;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (expandableListView != null) {
			expandableListView.setOnScrollListener(null);
			expandableListView.setOnHeaderUpdateListener(null);
		}
		ThemeManager.removeThemeChangeListener(this);
		InstanceManager.unregister(this);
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
	public void notifyThemeChanged() {
		refreshBaseTheme();
		applyTheme();
	}

	/**
	 * Chooses the target by group. Group 0 goes to 2280 with ActionParam(40, jump code), group 1
	 * goes to 2337 with no parameter, and groups 2 and 3 go to 2336 with IntRequestParam(48, jump
	 * code) and flag 0. For example, group 2 gives code 24 and target 2336. The report uses the
	 * group prefix plus ".0" with the same target.
	 */
	protected void jumpToGroupPage(int groupPosition) {
		ExecutorRequest actionRequest;
		ActionParam jumpParam;
		int targetPageCbas = 2280;
		if (isFirstGroup(groupPosition)) {
			actionRequest = new ActionRequest(1, 2280);
			jumpParam = new ActionParam(40, groupJumpCodes[groupPosition]);
		}
		else if (isSecondGroup(groupPosition)) {
			targetPageCbas = 2337;
			actionRequest = new ActionRequest(1, 2337);
			jumpParam = null;
		}
		else {
			actionRequest = new ActionRequest(1, 2336);
			IntRequestParam param = new IntRequestParam(48, groupJumpCodes[groupPosition]);
			param.setFlag(0);
			jumpParam = param;
			targetPageCbas = 2336;
		}

		String preCbas = getGroupCbas(groupPosition);
		if (preCbas != null) {
			cbasId = preCbas + ".0";
			sendStandardJumpPageCbas(cbasId, targetPageCbas, true);
		}
		actionRequest.setParam(jumpParam);
		MiddlewareProxy.executorAction(actionRequest);
	}

	@Override
	protected void bindRightClick(View view, final int groupPosition, final boolean isExpand) {
		View button = view.findViewById(R.id.rightCklick);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isExpand) {
					jumpToGroupPage(groupPosition);
				}
			}
		});
	}

	@Override
	protected boolean isPinnedHeaderEnabled() {
		return true;
	}

	@Override
	protected boolean hasMorePage() {
		return true;
	}

	@Override
	protected void initPages() {
		pageRequests = new GroupRequest[4];
		pageRequests[0] = new GroupRequest(5, 0, CbasPaths.bankuaiGroup);
		pageRequests[1] = new GroupRequest(5, 1, CbasPaths.SECOND_GROUP_REQUEST_PARAM);
		pageRequests[2] = new GroupRequest(5, 2, CbasPaths.stockGroup);
		pageRequests[3] = new GroupRequest(5, 3, CbasPaths.stockGroup);
	}

	@Override
	protected void releasePages() {
		if (pageRequests != null) {
			for (GroupRequest framReq : pageRequests) {
				InstanceManager.unregister(framReq);
			}
			pageRequests = null;
		}
		InstanceManager.unregister(this);
	}

	@Override
	protected boolean isPagesReady() {
		boolean ready = false;
		if (pageRequests != null) {
			ready = true;
			for (GroupRequest req : pageRequests) {
				if (req == null) {
					ready = false;
					break;
				}
			}
		}
		return ready;
	}

	/**
	 * Reads the expanded state from the list instead of the isExpanded argument, then binds the
	 * row style and the right-hand button.
	 */
	protected View buildGroupView(int groupPosition, boolean isExpanded, View groupView, ViewGroup parent) {
		boolean expanded = expandableListView.isGroupExpanded(groupPosition);
		bindChildRow(groupView, 5, groupPosition, expanded);
		bindRightClick(groupView, groupPosition, expanded);
		return groupView;
	}

	/**
	 * Does the same binding as buildGroupView. updatePinnedHeader uses it to redraw the pinned
	 * header.
	 */
	protected void bindGroupView(int groupPosition, View groupView) {
		boolean expanded = expandableListView.isGroupExpanded(groupPosition);
		bindChildRow(groupView, 5, groupPosition, expanded);
		bindRightClick(groupView, groupPosition, expanded);
	}

	/**
	 * Exposes groupModels as four groups. The child count depends on the group: group 0 fits three
	 * items per child row.
	 */
	public class ExpandableAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getGroup(int groupPosition) {
			return groupModels[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return groupModels.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View groupView = null;
			if (convertView == null) {
				groupView = LayoutInflater.from(getContext()).inflate(R.layout.hangqing_gmg_label_bar, parent, false);
			}
			else {
				groupView = convertView;
			}

			return buildGroupView(groupPosition, isExpanded, groupView, parent);
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns the whole group model, not a per-row object, and only when childPosition is
			// below totalSize; otherwise it returns null.
			return groupModels[groupPosition] != null && groupModels[groupPosition].totalSize > childPosition ? groupModels[groupPosition] : null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, final int dataIdx, boolean isLastChild, View convertView, ViewGroup parent) {
			HQDataModel model = groupModels[groupPosition];
			if (model == null) {
				return null;
			}
			if (isFirstGroup(groupPosition)) {
				View row = null;
				if (convertView == null || !isMatchingTag(groupPosition, convertView.getTag())) {
					BankuaiItemView bkItem = new BankuaiItemView(getContext());
					bkItem.setColumnPerRow(3);
					bkItem.buildItemViewAndViewHolder(false);
					row = bkItem;
				}
				else {
					row = convertView;
				}
				BankuaiItemView.ViewHolder[] holders = (BankuaiItemView.ViewHolder[]) row.getTag();
				final int rows = model.totalSize;
				final int columns = 3;
				// Rounds up to whole rows of three. For example, 7 items give (7 - 1) / 3 + 1 = 3
				// rows, so dataIdx 0 to 2 get filled.
				final int group_row_count = ((rows - 1) / columns) + 1;
				if (group_row_count > dataIdx) {
					fillBankuaiRow(groupPosition, dataIdx, isLastChild, (ViewGroup) row, model, holders, rows);
				}
				convertView = row;
			}
			else {
				if (convertView == null || !isMatchingTag(groupPosition, convertView.getTag())) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.hkus_single_stock_listview_item, null);
				}
				HkUsSingleStockItemView.ViewHolder holder = (HkUsSingleStockItemView.ViewHolder) convertView.getTag();
				// The row is filled only when dataIdx is within totalSize. The icon is set again
				// on every bind.
				if (model != null && model.totalSize > dataIdx) {
					holder.bindData(model, dataIdx, getContext(), isSecondGroup(groupPosition));
					Bitmap bmp = ThemeManager.getTransformedBitmap(getContext(), -2, R.drawable.hk);
					holder.iconView.setImageBitmap(bmp);
				}
			}

			return convertView;
		}

		/**
		 * Fills the three cells of child row dataIdx. Each cell's item index is dataIdx * 3 + i,
		 * so with 7 items, row 2 fills index 6 and leaves indexes 7 and 8 empty. A cell click
		 * reports and jumps to 2281 with action code 4098, after saving the group list with the
		 * clicked index selected.
		 */
		private void fillBankuaiRow(final int groupPosition, final int dataIdx, boolean isLastChild, ViewGroup row, final HQDataModel model,
				BankuaiItemView.ViewHolder[] holders, final int rows) {
			final int columns = 3;
			for (int i = 0; i < columns; i++) {
				View column = row.getChildAt(i);
				final int myDataIdx = dataIdx * columns + i;// 公用一个model，需要自己设置序号
				styleCellLines(column, i, isLastChild);
				if (myDataIdx < rows && column != null && holders[i] != null) {
					int nameId = 55, codeId = 4, marketId = 34338;
					final String name = model.getValueById(myDataIdx, nameId);
					final String code = model.getValueById(myDataIdx, codeId);
					final String market = model.getValueById(myDataIdx, marketId);
					holders[i].setDataId(34313);
					holders[i].bindData(model, myDataIdx, getContext());
					column.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hkus_bankuai_item));
					column.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String preCbas = getGroupCbas(groupPosition);
							if (preCbas != null) {
								cbasId = preCbas + "." + (myDataIdx + 1);
								sendStandardJumpPageCbas(cbasId, 2281, true);
							}
							StockActionRequest request = new StockActionRequest(1, 2281, (byte) 1, market);
							StockEntry entry = new StockEntry(name, code, market);
							entry.setActionCode(4098);
							saveStockList(model, myDataIdx);

							request.setParam(new ActionParam(1, entry));
							MiddlewareProxy.executorAction(request);
						}

					});
				}
			}
		}

		/**
		 * Sets every line visible first, because views are recycled, and then hides lines by cell.
		 * Column 0 drops the left line, the full bottom line and the short right line. Column 2
		 * drops the full bottom line and the short left line. The last child row drops all bottom
		 * lines.
		 */
		private void styleCellLines(View column, int i, boolean isLastChild) {
			View leftline = column.findViewById(R.id.table_item_leftline);
			View bottomline = column.findViewById(R.id.table_item_bottomline);
			View bottomline_sl = column.findViewById(R.id.table_item_bottomline_shortleft);
			View bottomline_sr = column.findViewById(R.id.table_item_bottomline_shortright);
			leftline.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hangqing_tableitem_divider));
			bottomline.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hangqing_tableitem_divider));
			bottomline_sl.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hangqing_tableitem_divider));
			bottomline_sr.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hangqing_tableitem_divider));
			leftline.setVisibility(View.VISIBLE);
			bottomline.setVisibility(View.VISIBLE);
			bottomline_sl.setVisibility(View.VISIBLE);
			bottomline_sr.setVisibility(View.VISIBLE);
			if (i == 0) {
				leftline.setVisibility(View.GONE);
				bottomline.setVisibility(View.GONE);
				bottomline_sr.setVisibility(View.GONE);
			}
			if (i == 2) {
				bottomline.setVisibility(View.GONE);
				bottomline_sl.setVisibility(View.GONE);
			}
			if (isLastChild) {
				bottomline.setVisibility(View.GONE);
				bottomline_sl.setVisibility(View.GONE);
				bottomline_sr.setVisibility(View.GONE);
			}
		}

		/**
		 * Saves every row of the model with the given index selected, using fixed field ids and a
		 * same-market flag of false. An empty or null model saves null instead.
		 */
		private void saveStockList(HQDataModel model, int position) {
			if (model != null && model.rows > 0) {
				TitleLabelStruct titleLabelStruct = new TitleLabelStruct();
				StringList names = new StringList();
				StringList codes = new StringList();
				StringList marketIds = new StringList();
				for (int i = 0; i < model.rows; i++) {
					names.add(model.getValueById(i, 55));
					codes.add(model.getValueById(i, 4));
					marketIds.add(model.getValueById(i, 34338));
				}
				titleLabelStruct.setSelectedIndex(position);
				titleLabelStruct.setNames(names);
				titleLabelStruct.setCodes(codes);
				titleLabelStruct.setMarketIds(marketIds);
				titleLabelStruct.setAllSameMarket(false);

				MiddlewareProxy.saveTitleLabelListStruct(titleLabelStruct);
			}
			else {
				MiddlewareProxy.saveTitleLabelListStruct(null);
			}
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			HQDataModel modelZT = groupModels[groupPosition];
			// Group 0 packs 3 items per child row, and this count rounds up so a partial last row
			// still counts. For example, 7 items give 3 child rows and 6 items give 2. The other
			// groups get one child row per item.
			return modelZT != null ? isFirstGroup(groupPosition) ? (modelZT.totalSize + 2) / 3 : modelZT.totalSize : 0;
		}
	}

	@Override
	protected void bindChildRow(View row, int pageType, int groupPosition, boolean isExpanded) {
		super.bindChildRow(row, pageType, groupPosition, isExpanded);
		row.findViewById(R.id.dividerline1).setBackgroundColor(dividerColor);
		row.findViewById(R.id.dividerline2).setBackgroundColor(dividerColor);
		if (3 == groupPosition || isExpanded) {
			row.findViewById(R.id.dividerline2).setVisibility(View.VISIBLE);
		}
		else {
			row.findViewById(R.id.dividerline2).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A null tag never matches, so the caller builds a new view.
	 */
	private boolean isMatchingTag(int groupPosition, Object tag) {
		if (tag == null) {
			return false;
		}
		return isFirstGroup(groupPosition) ? tag instanceof BankuaiItemView.ViewHolder[] : tag instanceof HkUsSingleStockItemView.ViewHolder;
	}

	private boolean isFirstGroup(int groupPosition) {
		return groupPosition == 0;
	}

	private boolean isSecondGroup(int groupPosition) {
		return groupPosition == 1;
	}

	@Override
	public void onClick(View v) {
		if (v instanceof HangQingGuZhiItemView) {
			StockInfo info = ((HangQingGuZhiItemView) v).getStockInfo();
			if (info != null) {
				cbasId = "zhishu." + info.stockCode;
				CbasReporter.sendJumpCbas(cbasId, 2340, null, true, info.stockCode);
			}
			ActionRequest request = new ActionRequest(1, 2340);
			MiddlewareProxy.saveTitleLabelListStruct(null);
			ActionParam param = new ActionParam(1, info);
			param.prepare();
			request.setParam(param);
			MiddlewareProxy.executorAction(request);
		}
		else if (hsgtColumn == v) {
			cbasId = "hsgtong";
			sendStandardJumpPageCbas(cbasId, 2370, true);
			MiddlewareProxy.executorAction(new ActionRequest(1, 2370));
		}

	}

	@Override
	public void notifyScrollerVisibleChanged(boolean btnVisible) {
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return false;
	}

	@Override
	public View getPinnedHeader() {
		View header = LayoutInflater.from(getContext()).inflate(R.layout.hangqing_gmg_label_bar, null);
		header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView showText = (TextView) header.findViewById(R.id.showtext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		params.addRule(RelativeLayout.RIGHT_OF, R.id.expand_button);
		showText.setLayoutParams(params);
		return header;
	}

	@Override
	public void updatePinnedHeader(View pinnedHeader, int index) {
		if (pinnedHeader == null || index < 0) {
			return;
		}
		bindGroupView(index, pinnedHeader);
	}

}
