/*
 * Drives a quote page with a three-tile index header above a pinned-header expandable list of
 * seven groups: group 0 is a sector grid with three cells per row, group 1 holds three ETF models
 * shown in one row, and groups 2 to 6 are single-stock lists. Header data comes back through
 * receive(), which builds an HQDataModel and hands the tile update to uiHandler.
 * refreshVisibleGroups() works out which expanded groups are on screen, and requestIfChanged()
 * sends a new request set only when that set, or whether the header is visible, differs from the
 * last one sent. Group 1 is requested through EtfBankuaiRequestManager and the other groups
 * through pageRequests, which initPages() must build before any request is sent. onForeground()
 * rebuilds the requests and onBackground() releases them.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.PinnedHeaderExpandableListView;
import com.evtanix.android.component.fenshitab.view.BankuaiItemView;
import com.evtanix.android.component.fenshitab.view.EtfBankuaiItemView;
import com.evtanix.android.component.fenshitab.view.HkUsSingleStockItemView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.CbasNames;
import unnamed.StringResources;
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
import unnamed.PreferenceUtils;
import unnamed.StringList;
import unnamed.CbasPaths;
import unnamed.EtfBankuaiRequestManager;
import unnamed.ProductStatInfo;

/**
 * 美股页面
 *
 */
public class MeiGuPage extends PinnedHeaderExpandablePage implements
		DataReceiver, ComponentPage, DataReceiver2, View.OnClickListener,
		ExpandableListView.OnGroupClickListener,
		PinnedHeaderExpandableListView.OnHeaderUpdateListener,
		EtfBankuaiRequestManager.RequestListener {
	/**
	 * 关注请求的数据字段ID
	 */
	private static final int[] sortFieldIds = new int[] { 55, 10, 34818,
			34821, 4, 34338 };
	/**
	 * 各分组跳转使用的action参数
	 */
	private static final int[] actionCodes = new int[] { 4099, 0, 34, 33,
			36, 35, 35 };

	/**
	 * One GroupRequest per group, indexed by group position. Built by initPages and set to null by
	 * releasePages; requestGroups reads it without a null check, so initPages must have run first.
	 */
	private GroupRequest[] pageRequests;
	/**
	 * Three EtfRequest objects, one per etfModels slot, created on first use by requestEtfBankuai
	 * and dropped by releasePages.
	 */
	private EtfRequest[] expandRequests;
	
	/**
	 * 关注的页面ID 和功能号ID
	 */
	public int mGuzhiPageId = 1206;
	/**
	 * The same frame id is passed as a literal to EtfBankuaiRequestManager.request in
	 * requestGroups.
	 */
	public int mFrameid = 2371;
	/**
	 * Field ids read by receive(); their order sets the column order of the header model's value
	 * and color matrices.
	 */
	public int[] mIds = sortFieldIds;
	/**
	 * Names kept by the hideIndex filter in saveTitleLabels. Only the two-argument constructor
	 * fills it.
	 */
	private List<String> indexCodes = new ArrayList<String>();
	/**
	 * 关注的展示
	 */
	private LinearLayout headerLayout;
	/**
	 * Slot 0 shows DJI, slot 1 IXIC and slot 2 SPX, as routed by updateItemViews. Filled by
	 * initHeaderView and set to null by onRemove.
	 */
	private HangQingGuZhiItemView[] guzhiItemViews = new HangQingGuZhiItemView[3];// 关注的指数内容控件

	/**
	 * 关注的数据
	 */
	public HQDataModel mModel = null;

	protected int functionId = 2205;// 默认跳转ID
	/**
	 * Whether the last request set included the header request; requestIfChanged compares it with
	 * current header visibility to decide on a resend.
	 */
	private boolean requestPending;
	private static final int MSG_ID_UPDATE_VIEW = 1;
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that builds the page, and updateItemViews runs there.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ID_UPDATE_VIEW:
				updateItemViews();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Leaves indexCodes empty, so a hideIndex filter in saveTitleLabels keeps no rows for a page
	 * built this way.
	 */
	public MeiGuPage(Context context) {
		super(context);
	}

	/**
	 * The only constructor that fills indexCodes.
	 */
	public MeiGuPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initIndexCodes();
	}

	/**
	 * Like the one-argument constructor, this leaves indexCodes empty.
	 */
	public MeiGuPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initIndexCodes() {
		indexCodes.add("DJI");

		indexCodes.add("IXIC");
		indexCodes.add("SPX");
	}

	/**
	 * 更新关注信息等
	 */
	protected void updateItemViews() {
		if (mModel != null) {
			// Each row is routed by its name (field 4). A row whose name is not one of the three
			// codes is skipped, and if two rows share a name the later row wins.
			int rowCount = mModel.rows;
			for (int j = 0; j < rowCount; j++) {
				String stockcode = mModel.getValueById(j, 55);
				String stockContent = mModel.getValueById(j, 4);
				String marketCode = mModel.getValueById(j, 34338);
				String dynamicPoint = mModel.getValueById(j, 10);
				String differRate = HexinUtils.signValue(
						mModel.getValueById(j, 34821), new StringBuffer());
				String rate = HexinUtils.signValue(
						mModel.getValueById(j, 34818), new StringBuffer());
				// Color comes from the color column of field 10 after theme transformation. The
				// arrow is chosen by exact match with the theme's red or green, and any other
				// color leaves resourceId at 0, meaning no arrow.
				int color = HexinUtils.getTransformedColor(
						mModel.getColorById(j, 10), getContext());

				int resourceId = 0;
				if (color == ThemeManager.getColor(getContext(),
						R.color.new_red)) {
					resourceId = R.drawable.red_arrow;
				} else if (color == ThemeManager.getColor(getContext(),
						R.color.new_green)) {
					resourceId = R.drawable.green_arrow;

				}
				if ("DJI".equals(stockContent)) {
					guzhiItemViews[0].updateView(stockcode, itemType,
							stockContent, dynamicPoint, color, resourceId,
							differRate, rate);
					guzhiItemViews[0].setMarketId(marketCode);
				} else if ("IXIC".equals(stockContent)) {
					guzhiItemViews[1].updateView(stockcode, itemType,
							stockContent, dynamicPoint, color, resourceId,
							differRate, rate);
					guzhiItemViews[1].setMarketId(marketCode);
				} else if ("SPX".equals(stockContent)) {
					guzhiItemViews[2].updateView(stockcode, itemType,
							stockContent, dynamicPoint, color, resourceId,
							differRate, rate);
					guzhiItemViews[2].setMarketId(marketCode);
				}
			}
		}
	}

	/**
	 *  获取指定的cbas统计业务域页面名称
	 */
	private String getCbasPageName(int groupIndex) {
		// An index outside meiguGroupPages yields null, and every caller then skips its cbas
		// report.
		if(groupIndex >= 0 && groupIndex < CbasNames.meiguGroupPages.length){
			return CbasNames.meiguGroupPages[groupIndex];
		}
		return null;
	}
	
	@Override
	protected void onGroupStateChanged(boolean expandOrCollapsed, int index) {
		super.onGroupStateChanged(expandOrCollapsed, index);
		String pageName = getCbasPageName(index);
		if(pageName != null){
			String str = expandOrCollapsed?"open":"close";
			// For example, expanding a group whose page name is P reports "P.open" and collapsing
			// it reports "P.close".
			cbasId = pageName + "." + str;
			sendStandardFunctionCbasByClick(cbasId, true);
		}
	}

	/**
	 * 关注处理
	 */
	@Override
	public void receive(DataStruct dataStruct) {
		// Builds a rows-by-mIds.length matrix. A field missing either its values or its colors
		// leaves that column null, with color 0, in every row. Each returned column is read for
		// row indices 0 to rows-1.
		if (dataStruct instanceof StuffTableStruct && mIds != null) {
			int index = 0;
			StuffTableStruct struct = (StuffTableStruct) dataStruct;
			int rows = struct.getRowCount();
			int cols = struct.getColumnCount();
			int size = mIds.length;
			int[][] colors = new int[rows][size];
			String[][] values = new String[rows][size];
			while (index < size && index < mIds.length) {
				int id = mIds[index];
				String[] column = struct.getData(id);
				int[] colorcolumn = struct.getDataColor(id);
				if (column != null && colorcolumn != null) {
					for (int i = 0; i < rows; i++) {
						values[i][index] = column[i];
						colors[i][index] = colorcolumn[i];
					}

				}
				index++;
			}
			HQDataModel hqDataModel = new HQDataModel();
			hqDataModel.ids = mIds;
			hqDataModel.rows = rows;
			// cols holds the struct's column count, not the number of mapped ids.
			hqDataModel.cols = cols;
			hqDataModel.values = values;
			hqDataModel.colors = colors;
			// The model is published only after its arrays are filled, and one reference
			// assignment replaces the whole model.
			mModel = hqDataModel;

			// Two queued steps: the posted runnable runs on uiHandler's looper and enqueues
			// MSG_ID_UPDATE_VIEW, which then calls updateItemViews.
			uiHandler.post(new Runnable() {

				@Override
				public void run() {
					Message msg = new Message();
					msg.what = MSG_ID_UPDATE_VIEW;
					uiHandler.sendMessage(msg);
				}
			});
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Group headers take clicks; onGroupClick returns false, so the list still expands and
		// collapses the group itself.
		expandableListView.setIsOnGroupClickListener(true);// 设置容器Group可以点击
		expandableListView.setOnHeaderUpdateListener(this);// 设置标签监听
		// initHeaderView needs headerContainer from the superclass, and refreshTheme needs the
		// headerLayout it creates.
		initHeaderView();
		initListView();
		// Registers for ETF callbacks (notifyEtfBankuaiRequest). onRemove calls the manager's
		// clear().
		EtfBankuaiRequestManager.getInstance().addListener(this);
	}

	protected void refreshTheme() {
		headerLayout.findViewById(R.id.dividerline01).setBackgroundColor(
				ThemeManager.getColor(getContext(),
						R.color.hangqing_tableitem_divider));
		headerLayout.findViewById(R.id.dividerline02).setBackgroundColor(
				ThemeManager.getColor(getContext(),
						R.color.hangqing_tableitem_divider));
		guzhiItemViews[0].initTheme();
		guzhiItemViews[1].initTheme();
		guzhiItemViews[2].initTheme();
	}

	/**
	 * 初始化view
	 */
	protected void initHeaderView() {
		// Inflated without a parent and then added to headerContainer. The three column views fill
		// the tile slots in order, and each routes its clicks to onClick.
		headerLayout = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.page_hangqing_hk_guzhi_layout, null);
		guzhiItemViews[0] = (HangQingGuZhiItemView) headerLayout
				.findViewById(R.id.column01);
		guzhiItemViews[0].setOnClickListener(this);
		guzhiItemViews[1] = (HangQingGuZhiItemView) headerLayout
				.findViewById(R.id.column02);
		guzhiItemViews[1].setOnClickListener(this);
		guzhiItemViews[2] = (HangQingGuZhiItemView) headerLayout
				.findViewById(R.id.column03);
		guzhiItemViews[2].setOnClickListener(this);
		headerContainer.addView(headerLayout);

		headerContainer.setVisibility(VISIBLE); // 给关注布局显示
	}

	@Override
	protected String getCurrentPageCbas() {
		return "hangqing_bankuai_meigu";
	}

	@Override
	protected String getCurrentPageMoreCbas() {
		return "hangqing_bankuai_meigu_more";
	}

	@Override
	public void request() {
		// Skipped while GONE. The request is only buffered here; it goes out when a caller
		// flushes, for example requestIfChanged with sendNow.
		if (getVisibility() != View.GONE) {
			MiddlewareProxy
					.addRequestToBuffer(
							mFrameid,
							mGuzhiPageId,
							getInstanceId(),
							"classifyId=1\r\nrowcount=8\r\nstartrow=0");
			// Marks the header as part of the sent set, which requestIfChanged compares against.
			requestPending = true;
		}
	}

	public int getInstanceId() {
		// Stays -1 when InstanceManager throws QueueFullException; the exception is only logged.
		int instanceId = -1;
		try {
			instanceId = InstanceManager.getInstanceId(this);
		} catch (QueueFullException e) {
			Logger.printStackTrace(e);
		}
		return instanceId;
	}

	@Override
	protected void initModels() {
		// Array sizes fix the group count at seven and the ETF slot count at three; groupPositions
		// holds one more entry so that entry i+1 marks the start of the group after i.
		adapter = new MeiGuListAdapter();
		// 加1是为了简化计算指定位置对应的组
		groupPositions = new int[8];
		// 标志位组
		groupExpandStates = new boolean[7];
		requestedGroups = new boolean[7];
		groupModels = new HQDataModel[7];
		etfModels = new HQDataModel[3];
	}

	@Override
	public void onPageFinishInflate() {
		ThemeManager.addThemeChangeListener(this);
		// Builds the title-label list from every row of the tapped group with the tapped row
		// selected, reports cbas "page.(row+1)", then launches functionId for that stock. With no
		// model it returns false and does nothing.
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				HQDataModel model = groupModels[groupPosition];
				boolean consume = false;
				if (model != null) {
					String stockCode = model.getValueById(childPosition, 55);
					String stockName = model.getValueById(childPosition, 4);
					String marketId = model.getValueById(childPosition, 34338);
					// Values that isEmptyOrDoubleline flags are sent as "" in the jump, but the
					// saved marketIds list keeps the raw values.
					if (HexinUtils.isEmptyOrDoubleline(marketId)) {
						marketId = "";
					}
					TitleLabelStruct titleLabelResponse = new TitleLabelStruct();
					StringList stockCodes = new StringList();
					StringList stockNames = new StringList();
					StringList marketIds = new StringList();
					for (int i = 0; i < model.rows; i++) {
						String code = model.getValueById(i, 55);
						String name = model.getValueById(i, 4);
						String mId = model.getValueById(i, 34338);
						stockCodes.add(code);
						stockNames.add(name);
						marketIds.add(mId);
					}
					titleLabelResponse.setSelectedIndex(childPosition);
					titleLabelResponse.setStockCodes(stockCodes);
					titleLabelResponse.setStockNames(stockNames);
					titleLabelResponse.setMarketIds(marketIds);
					titleLabelResponse
							.setSameMarket(HexinUtils.isAllSameMarketIdInList(marketIds));
					MiddlewareProxy.saveTitleLabelListStruct(titleLabelResponse);
					String pageName = getCbasPageName(groupPosition);
					if(pageName != null){
						cbasId =  pageName + "." + (childPosition + 1);
						CbasReporter.sendJumpCbas(cbasId, functionId, null, true, stockName);
					}
					// Classify id 1 is passed both to the request, as a byte, and to the
					// ActionParam.
					int classifyId = 1;
					StockActionRequest stockActionRequest = new StockActionRequest(
							1, functionId, (byte) classifyId, marketId);

					StockInfo info = new StockInfo(stockCode, stockName,
							marketId);
					ActionParam param = new ActionParam(classifyId, info);
					param.prepare();
					stockActionRequest.setParam(param);
					MiddlewareProxy.executorAction(stockActionRequest);
					// The stock's info is also written through updateStockInfoToDb after the jump
					// is queued.
					MiddlewareProxy.updateStockInfoToDb(info);
					consume = true;
				}
				return consume;
			}
		});
	}

	public int OnNotifyProcess(String caller) {
		return 0;
	}

	@Override
	public void onBackground() {
		// Drops all request instances; onForeground rebuilds them with initPages.
		releasePages();
	}

	@Override
	protected void refreshVisibleGroups(boolean forceChange, boolean sendNow) {
		boolean[] changedExpandState = new boolean[groupModels.length];
		// Flattens header positions. Example: group 0 collapsed, group 1 expanded with 1 child,
		// group 2 expanded with 5 children gives 0, 1, 3, 9.
		groupPositions[0] = 0;
		for (int i = 0; i < groupModels.length; i++) {
			if (expandableListView.isGroupExpanded(i)) {
				groupExpandStates[i] = true;
				groupPositions[i + 1] = groupPositions[i] + adapter.getChildrenCount(i) + 1;
			} else {
				groupExpandStates[i] = false;
				groupPositions[i + 1] = groupPositions[i] + 1;
			}
		}

		int firstPosition = expandableListView.getFirstVisiblePosition();
		int lastPosition = expandableListView.getLastVisiblePosition();
		// True only when the list's first position is on screen; only then does the header request
		// go out.
		boolean isFirstGroupVisible = firstPosition == 0;

		int firstVisibleGroup = findGroupIndex(firstPosition);// 标签显示子项也需要发送请求
		int lastVisibleGroup = findGroupIndex(lastPosition);
		for (int i = 0; i < groupModels.length; i++) {
			// A group is requested only if it is both expanded and inside the visible group range.
			if (i >= firstVisibleGroup && i <= lastVisibleGroup && groupExpandStates[i]) {
				changedExpandState[i] = true;
			} else {
				changedExpandState[i] = false;
			}
		}

		requestIfChanged(forceChange, sendNow, changedExpandState,
				isFirstGroupVisible);

	}

	/**
	 * 如果布局发生变化，则发送请求更新
	 */
	private void requestIfChanged(boolean forceChange, boolean sendNow,
			boolean[] changedExpandState, boolean isFirstGroupVisible) {
		// A resend is needed if forced, if header visibility changed, or if any group's flag
		// differs. Scrolling within one expanded group with the header still visible sends
		// nothing.
		boolean needRequest = forceChange || isFirstGroupVisible != requestPending;
		for (int i = 0; !needRequest && i < groupModels.length; i++) {
			if (changedExpandState[i] != requestedGroups[i]) {
				needRequest = true;
				break;
			}
		}
		if (needRequest) {
			// requestGroups clears the buffered page list first, so the whole set is rebuilt
			// rather than added to.
			requestGroups(changedExpandState, isFirstGroupVisible);
			if (sendNow) {
				MiddlewareProxy.requestFlush(true);
			}
			// changedExpandState is a fresh array from refreshVisibleGroups, so storing the
			// reference keeps a snapshot of what was sent.
			requestedGroups = changedExpandState;
			requestPending = isFirstGroupVisible;
		} else {
			Logger.debug("hqinfo", "send request 相同");
		}

	}

	/**
	 * 请求ETF板块
	 */
	private void requestEtfBankuai() {
		// Created once and reused; request() is called on all three each time.
		if (expandRequests == null) {
			expandRequests = new EtfRequest[3];
			for (int i = 0; i < expandRequests.length; i++) {
				expandRequests[i] = new EtfRequest(i);
			}
		}
		for (EtfRequest request : expandRequests) {
			request.request();
		}
		//发送请求
        MiddlewareProxy.requestFlush(true);
	}

	protected void requestGroups(boolean[] changedExpandState,
			boolean isFirstGroupVisible) {
		// Clears the buffered page requests before re-adding, so only the flagged groups and the
		// optional header remain.
		MiddlewareProxy.clearRequestPageList();
		for (int i = 0; i < pageRequests.length; i++) {
			if (changedExpandState[i]) {
				// Group 1 goes through EtfBankuaiRequestManager; its ETF rows are then requested
				// by requestEtfBankuai when the manager's callback arrives.
				if(isEtfGroup(i)){
					EtfBankuaiRequestManager.getInstance().request(2371);
				}else{
					pageRequests[i].request(1);
				}
			}
		}

		// 第一个不可见的情况下，不用更新数据
		if (isFirstGroupVisible) {
			request();
		}

	}

	private int findGroupIndex(int firstPosition) {
		for (int i = 0; i < groupModels.length; i++) {
			// Bounds are inclusive, so a position equal to groupPositions[i+1] matches group i
			// first. With 0, 1, 3, 9, position 3 maps to group 1. When no range matches, 0 is
			// returned.
			if (firstPosition >= groupPositions[i] && firstPosition <= groupPositions[i + 1]) {
				return i;
			}
		}
		return 0;
	}

	public void refreshData() {
		// If any model is missing or empty, the last sent group set is sent again without the
		// header; otherwise visibility is recomputed and a resend is forced.
		if(needsData()){
			requestGroups(requestedGroups, false);
		}else{
			refreshVisibleGroups(true, false);
		}
	}

	@Override
	public void onForeground() {

		// Runs before the visibility check, so it happens even for a GONE page, which then skips
		// all later steps.
		onPrepareForeground();
		if(getVisibility() == View.GONE)
        {
            return;
        }
        // Rebuilds request objects that onBackground released, before anything is requested.
        initPages();
		refreshBaseTheme();
		refreshTheme();
		if(visibleListener != null){
			visibleListener.visibleChanged(true);
		}
		
		// This unbraced if covers only the following if/else. The cbas fields below are set for
		// any non-GONE page, including an INVISIBLE one that sent nothing.
		if (getVisibility() == View.VISIBLE)
			if(needsData()){
				requestGroups(requestedGroups, false);
			}else{
				refreshVisibleGroups(true, false);
			}
		cbasId = CbasPaths.pageNames[6]+".navi.3";
        naviCbasEnabled=true;
        cbasPrefix = CbasPaths.pageNames[6]+".6.";
        moreCbasFormat = CbasPaths.pageNames[6]+".morepage.%s";
	}

	@Override
	protected boolean needsData() {
		//1. 空判断
		if(groupModels == null){
			return true;
		}
		for (int i = 0; i < groupModels.length; i++) {
			if(isEtfGroup(i)){
				if(etfModels == null){
					return true;
				}
				for (int j = 0; j < etfModels.length; j++) {
					if(etfModels[j] == null || etfModels[j].totalSize == 0){
						return true;
					}
				}
			}else{
				if(groupModels[i] == null || groupModels[i].totalSize == 0){
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void expandDefaultGroup() {
		// Group 1 is the ETF group.
		expandableListView.expandGroup(1);
	}

	@Override
	public void onRemove() {
		guzhiItemViews = null;
		mModel = null;
		if (uiHandler != null) {
			// Discards any queued update runnable or message so updateItemViews does not run after
			// the tiles are released.
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
		}
		if (expandableListView != null) {
			expandableListView.setOnScrollListener(null);
			expandableListView.setOnHeaderUpdateListener(null);
		}
		EtfBankuaiRequestManager.getInstance().clear();
		ThemeManager.removeThemeChangeListener(this);
		InstanceManager.removeInstance(this);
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
		refreshTheme();
	}

	/**
	 * 跳转到分组对应的列表页面
	 */
	protected void openStockPage(int groupIndex) {
		// Group 0 opens 2280 with ActionParam(40, 4099). Group 1 opens 2294 with no param. Others
		// open 2277 with IntRequestParam(48, actionCodes[i]); for example, group 3 sends 33.
		int resultId = 2280;
		ExecutorRequest request;
		ActionParam param;
		if(isBankuaiGroup(groupIndex)){
			request = new ActionRequest(1, resultId);
			param = new ActionParam(40,
					actionCodes[groupIndex]);
		}else if(isEtfGroup(groupIndex)){
			resultId = 2294;
			request = new ActionRequest(1, resultId);
			param = null;
		}else{
			resultId = 2277;
			request = new ActionRequest(1, resultId);
			IntRequestParam intParam = new IntRequestParam(48,
					actionCodes[groupIndex]);
			intParam.setFlag(0);
			// Groups 5 and 6 share code 35 and differ only by this flag.
			if (groupIndex == 6) {
				intParam.setFlag(1);
			}
			param = intParam;
		}
        
        String pageName = getCbasPageName(groupIndex);
        if(pageName != null){
            cbasId = pageName + ".0";
            sendStandardJumpPageCbas(cbasId, resultId, true);
        }
		request.setParam(param);
		MiddlewareProxy.executorAction(request);
	}

	@Override
	protected void bindRightClick(View view, final int groupIndex,
			final boolean expanded) {
		// The expanded flag is captured when the row is bound. Each rebind of the group view
		// replaces the listener, so the flag follows the current state.
		view.findViewById(R.id.rightCklick).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (expanded) {
							openStockPage(groupIndex);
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

	/**
	 * 构建需要的请求
	 */
	@Override
	protected void initPages() {
		pageRequests = new GroupRequest[7];
		// The first argument is 6 for every group and the second is the group index. Groups 2 to 6
		// share CbasPaths.stockGroup.
		pageRequests[0] = new GroupRequest(6, 0, CbasPaths.bankuaiGroup);
		// requestGroups sends group 1 through EtfBankuaiRequestManager instead of this entry, but
		// isPagesReady still needs it non-null.
		pageRequests[1] = new GroupRequest(6, 1, CbasPaths.etfGroup);
		pageRequests[3] = new GroupRequest(6, 3, CbasPaths.stockGroup);
		pageRequests[2] = new GroupRequest(6, 2, CbasPaths.stockGroup);
		pageRequests[4] = new GroupRequest(6, 4, CbasPaths.stockGroup);
		pageRequests[5] = new GroupRequest(6, 5, CbasPaths.stockGroup);
		pageRequests[6] = new GroupRequest(6, 6, CbasPaths.stockGroup);
	}

	@Override
	protected void releasePages() {
		// Unregisters each request from InstanceManager, then the page itself. requestGroups
		// cannot run again until initPages rebuilds the array.
		if (pageRequests != null) {
			for (GroupRequest request : pageRequests) {
				InstanceManager.removeInstance(request);
			}
			pageRequests = null;
		}
		if(expandRequests != null){
			for (EtfRequest request : expandRequests) {
				InstanceManager.removeInstance(request);
			}
			expandRequests = null;
		}
		InstanceManager.removeInstance(this);
	}

	@Override
	protected boolean isPagesReady() {
		// True only when the array exists and all seven entries are non-null.
		boolean allRequestValid = false;
		if (pageRequests != null) {
			allRequestValid = true;
			for (GroupRequest request : pageRequests) {
				if (request == null) {
					allRequestValid = false;
					break;
				}
			}
		}
		return allRequestValid;
	}

	protected View buildGroupView(int groupPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// Expansion is read from the list rather than from the parameter, which getGroupView fills
		// with its isExpanded flag.
		boolean isExpanded = expandableListView.isGroupExpanded(groupPosition);
		bindChildRow(convertView, 6, groupPosition,
				isExpanded);
		updateTipsBar(convertView, groupPosition, isExpanded);
		bindRightClick(convertView, groupPosition, isExpanded);
		return convertView;
	}
	
	private void updateTipsBar(View convertView, final int groupIndex, boolean isExpanded) {
		// Only the ETF group shows the info icon, and it shows the tips bar when expanded unless
		// the user has closed it before. Other groups hide both. The icon uses INVISIBLE, so it
		// keeps its layout space.
		if(isEtfGroup(groupIndex)){
			boolean isHideView = PreferenceUtils.getBoolean(getContext(),
					"hangqing_hide_tips_etf_name", "hangqing_hide_tips_etf_key",
					false);
			bindInfoIcon(convertView, groupIndex, true);
			bindTipsLayout(convertView, groupIndex, !isHideView, isExpanded);
		}else{
			bindTipsLayout(convertView, groupIndex, false, isExpanded);
			bindInfoIcon(convertView, groupIndex, false);
		}
	}

	private void bindTipsLayout(View convertView, final int groupIndex, boolean isShowTips, boolean isExpanded) {
		if(convertView == null){
			return;
		}
		final RelativeLayout tipsBar = (RelativeLayout) convertView.findViewById(R.id.labelbar_tips);
		if(tipsBar == null){
			return;
		}
		// The bar shows only when both allowed and expanded; any other case hides it on every
		// bind.
		if(isShowTips && isExpanded){
			tipsBar.setVisibility(View.VISIBLE);
			tipsBar.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.guzhiqihuo_tips_bg));
			TextView tipsContent = (TextView) tipsBar.findViewById(R.id.tips_content);
			tipsContent.setTextColor(ThemeManager.getColor(getContext(), R.color.guzhiqihuo_tips_textcolor));
			tipsBar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					String title = StringResources.getInstance().getString(R.string.etf_introduce);
					String etfContent = getResources().getString(R.string.labelbar_etf_introduce_tips);
					
					//cbas
					String pageName = getCbasPageName(groupIndex);
					if(pageName != null){
						ProductStatInfo statInfo = new ProductStatInfo(String.valueOf(2804), null, "free_intro_etf");
						CbasReporter.sendCbas(pageName + ".des", statInfo, true);
					}
					
					openIntroPage(title, etfContent);
				}
			});
			ImageView closeImg = (ImageView) tipsBar.findViewById(R.id.tips_close_img);
			closeImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Storing true makes updateTipsBar hide the bar for every later bind,
					// including after restarts, since it reads the same preference.
					tipsBar.setVisibility(View.GONE);
					// 把状态存起来
					PreferenceUtils.putBoolean(getContext(), "hangqing_hide_tips_etf_name",
							"hangqing_hide_tips_etf_key", true);
					//cbas
					String pageName = getCbasPageName(groupIndex);
					if(pageName != null){
						pageName = pageName + ".shut";
						sendStandardFunctionCbasByClick(pageName, true);
					}
					
				}
			});
		}else{
			tipsBar.setVisibility(View.GONE);
		}
	}

	private void bindInfoIcon(View convertView, final int groupIndex, boolean isShowIcon) {
		if(convertView == null){
			return;
		}
		final ImageView infoIcon = (ImageView) convertView.findViewById(R.id.view_tips_info);
		if(infoIcon == null){
			return;
		}
		int resId = ThemeManager.getDrawableRes(getContext(), R.drawable.tips_info_img);
		// The drawable is resolved through ThemeManager on each bind, so a rebind picks up the
		// current theme.
		infoIcon.setBackgroundResource(resId);
		infoIcon.setVisibility(isShowIcon?View.VISIBLE:View.INVISIBLE);
		infoIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = StringResources.getInstance().getString(R.string.etf_introduce);
				String etfContent = getResources().getString(R.string.labelbar_etf_introduce_tips);
				//cbas
				String pageName = getCbasPageName(groupIndex);
				if(pageName != null){
					ProductStatInfo statInfo = new ProductStatInfo(String.valueOf(2804), null, "free_intro_etf");
					CbasReporter.sendCbas(pageName + ".des", statInfo, true);
				}
				
				openIntroPage(title, etfContent);
			}
		});
	}

	private void openIntroPage(String title, String etfContent) {
		ActionRequest introRequest = new ActionRequest(1, 2804);
		// Opens the common browser page (2804) with the given text and title wrapped by
		// createCommonBrowserEnity.
		introRequest.setParam(new ActionParam(19, CommonBrowserLayout.createCommonBrowserEnity(etfContent, title)));
		MiddlewareProxy.executorAction(introRequest);
	}

	protected void updatePinnedHeaderView(int groupIndex, View convertView) {
		// Mirrors buildGroupView so the pinned header looks and behaves like the group row it
		// covers.
		boolean isExpanded = expandableListView.isGroupExpanded(groupIndex);
		bindChildRow(convertView, 6, groupIndex,
				isExpanded);
		updateTipsBar(convertView, groupIndex, isExpanded);
		bindRightClick(convertView, groupIndex, isExpanded);
	}

	@Override
	protected void bindChildRow(View convertView, int childType,
			int groupPosition, boolean isExpanded) {
		super.bindChildRow(convertView, childType, groupPosition, isExpanded);
		convertView.findViewById(R.id.dividerline1).setBackgroundColor(dividerColor);
        convertView.findViewById(R.id.dividerline2).setBackgroundColor(dividerColor);
        // 收起的分组隐藏底部分割线
        if (6 != groupPosition && !isExpanded) {
            convertView.findViewById(R.id.dividerline2).setVisibility(View.INVISIBLE);
        } else {
            convertView.findViewById(R.id.dividerline2).setVisibility(View.VISIBLE);
        }
	}

	/**
	 * 允许用户点击组
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return false;
	}

	@Override
	public View getPinnedHeader() {
		// Uses the same label-bar layout as group rows, but returns only its content view, with
		// the text centered vertically to the right of the expand button.
		LayoutInflater inflate = LayoutInflater.from(getContext());
		View v = inflate.inflate(R.layout.hangqing_gmg_label_bar, null).findViewById(
				R.id.label_bar_content);
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		TextView tv  = (TextView) v.findViewById(R.id.showtext);
		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        // 文字位于展开按钮右侧
        tvParams.addRule(RelativeLayout.RIGHT_OF, R.id.expand_button);
		tv.setLayoutParams(tvParams);
		return v;
	}

	@Override
	public void updatePinnedHeader(View pinnedHeaderView, int groupPosition) {
		// Ignores a null view or negative group index, as when no group is pinned.
		if (pinnedHeaderView != null && groupPosition >= 0) {
			updatePinnedHeaderView(groupPosition, pinnedHeaderView);
		}
	}

	private int findRowIndex(String selectedStockCode) {
		int resultIndex = 0;
		// Matches against field 4 of mModel. The last matching row wins, and 0 is returned when
		// nothing matches, the code is empty, or there is no model.
		if (!TextUtils.isEmpty(selectedStockCode) && mModel != null) {
			int rowsize = mModel.rows;
			for (int i = 0; i < rowsize; i++) {
				if (selectedStockCode.equals(mModel.getValueById(i, 4))) {
					resultIndex = i;
				}
			}
		}
		return resultIndex;
	}
	
	private boolean isViewTypeMatch(int groupType, Object viewHolder){
		boolean isMacth = false;
		if(viewHolder == null){
			return false;
		}
		// Groups 0 and 1 store an array of holders as the tag; other groups store one holder. A
		// mismatched tag forces a new view.
		if(isBankuaiGroup(groupType)){
			isMacth = viewHolder instanceof BankuaiItemView.ViewHolder[];
		}else if(isEtfGroup(groupType)){
			isMacth = viewHolder instanceof EtfBankuaiItemView.ViewHolder[];
		}else{
			isMacth = viewHolder instanceof HkUsSingleStockItemView.ViewHolder;
		}
		return isMacth;
	}
	
	private boolean isBankuaiGroup(int groupIndex){
		// Group-type checks across the page rely on these fixed indices: 0 is the sector grid and
		// 1 is the ETF row.
		return groupIndex == 0;
	}
	
	private boolean isEtfGroup(int groupIndex){
		return groupIndex == 1;
	}
	
	public class MeiGuListAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// For group 1 the whole etfModels array is returned. If that array is null, the lookup
			// falls through to groupModels[1].
			if(MeiGuPage.this.isEtfGroup(groupPosition)){
				if(etfModels != null){
					return etfModels;
				}
			}
			if (groupModels[groupPosition] != null
					&& groupModels[groupPosition].totalSize > childPosition) {
				return groupModels[groupPosition];
			}
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			HQDataModel model = groupModels[groupPosition];
			// Returns null when the group has no data. For group 1 only the etfModels array is
			// checked, not the group model.
			if (!hasChildData(groupPosition, model)) {
				return null;
			}
			if (isBankuaiGroup(groupPosition)) {
				BankuaiItemView.ViewHolder[] holders;
				if (needsNewView(convertView, groupPosition)) {
					BankuaiItemView itemView = new BankuaiItemView(
							getContext());
					convertView = itemView;
					itemView.setColumnPerRow(3);
					itemView.buildItemViewAndViewHolder(false);
				}
				holders = ((BankuaiItemView.ViewHolder[]) convertView.getTag());
				int count = model.totalSize;
				// Rounds up to whole rows of three: 7 items give 3 rows and 6 items give 2.
				int rowCount = (count - 1) / 3 + 1;

				// Rows past the last whole or partial row of three are left unbound.
				if (rowCount > childPosition) {
					bindBankuaiRow(groupPosition, childPosition, isLastChild, (ViewGroup) convertView, model, holders, count);
				}
			}  else if (isEtfGroup(groupPosition)) {
				EtfBankuaiItemView.ViewHolder[] holders;
				if (needsNewView(convertView, groupPosition)) {
					EtfBankuaiItemView itemView = new EtfBankuaiItemView(
							getContext());
					convertView = itemView;
					itemView.setColumnPerRow(3);
					itemView.buildItemViewAndViewHolder();
				}
				holders = ((EtfBankuaiItemView.ViewHolder[]) convertView.getTag());
				// The ETF row always shows all three ETF models, one per cell, whatever
				// childPosition is.
				bindEtfRow(groupPosition, isLastChild, (ViewGroup) convertView, holders);
			}else {
				// Other groups use the inflated list item and its tag as a single holder; a row is
				// bound only while childPosition is below totalSize.
				if (needsNewView(convertView, groupPosition)) {
					convertView = LayoutInflater.from(getContext()).inflate(
							R.layout.us_single_stock_listview_item,
							null);
				}
				HkUsSingleStockItemView.ViewHolder holder = (HkUsSingleStockItemView.ViewHolder) convertView
						.getTag();
				if (model != null && model.totalSize > childPosition) {
					holder.bindData(model, childPosition, getContext(), false);
					Bitmap bitmap2 = ThemeManager.getTransformedBitmap(getContext(),
							-2, R.drawable.us);
					holder.iconView.setImageBitmap(bitmap2);
				}
			}
			return convertView;
		}

		/**
		 * 是否需要一个新的ViewHolder
		 * 
		 * 如果当前ConvertView为null 或者 convertView的viewHolder类型和将要绑定数据的类型不符
		 * ，则应该生成新的viewHolder
		 */
		private boolean needsNewView(View convertView,
				int groupPosition) {
			return convertView == null || !isViewTypeMatch(groupPosition, convertView.getTag());
		}

		/**
		 * 是否有子项数据
		 */
		private boolean hasChildData(int groupPosition, HQDataModel model) {
			// The ETF group counts as having data once the etfModels array exists, even if its
			// slots are null.
			if(isEtfGroup(groupPosition)){
				return etfModels != null;
			}
			return model != null;
		}

		private void bindBankuaiRow(final int groupIndex, final int childPosition,
				boolean isLastChild, ViewGroup convertView,
				final HQDataModel model, BankuaiItemView.ViewHolder[] holders, int count) {
			for (int i = 0; i < 3; i++) {
				View rowItemView = convertView.getChildAt(i);
				// Row r covers items 3r to 3r+2; with count 7, row 2 binds only position 6.
				final int position = childPosition * 3 + i;
				setBorderLines(rowItemView, i, isLastChild);
				if (position < count && rowItemView != null
						&& holders[i] != null) {
					final String innerCode = model.getValueById(position, 55);
					final String code = model.getValueById(position, 4);
					final String marketId = model.getValueById(position, 34338);
					// Sets data id 34313 on the holder before each bind.
					holders[i].setDataId(34313);
					holders[i].bindData(model, position, getContext());
					rowItemView.setBackgroundResource(
                            ThemeManager.getDrawableRes(getContext(),
                                    R.drawable.hkus_bankuai_item));
					// Reports cbas "page.(position+1)", saves every row of the model as title
					// labels with this one selected, then jumps to 2281 with a StockEntry whose
					// action code is 4099.
					rowItemView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String pageName = getCbasPageName(groupIndex);
							if(pageName != null){
								cbasId = pageName + "." + (position + 1);
								sendStandardJumpPageCbas(cbasId, 2281, true);
							}
							int jumpActionId = 2281;
							StockActionRequest stockActionRequest = new StockActionRequest(
									1, jumpActionId, (byte) 1, marketId);

							StockEntry entry = new StockEntry(innerCode, code,
									marketId);
							entry.setActionCode(4099);
							saveTitleLabels(model, position, false);
							stockActionRequest
									.setParam(new ActionParam(1, entry));
							MiddlewareProxy.executorAction(stockActionRequest);

						}
					});
				}
			}
		}
		
		private void bindEtfRow(final int groupIndex, boolean isLastChild,
				ViewGroup convertView, EtfBankuaiItemView.ViewHolder[] holders) {
			// Needs exactly three models; any other length leaves the row untouched.
			if (etfModels == null || etfModels.length != 3) {
				return;
			}
			for (int i = 0; i < 3; i++) {
				HQDataModel model = etfModels[i];
				View rowItemView = convertView.getChildAt(i);
				// 设置左右的边框
				setBorderLines(rowItemView, i, isLastChild);
				if( rowItemView != null && holders[i] != null) {

					// Cell i shows row 0 of etfModels[i].
					holders[i].bindData(model, 0, i, getContext());
					rowItemView.setBackgroundResource(
							ThemeManager.getDrawableRes(getContext(),
									R.drawable.hkus_bankuai_item));
					// The cell's view id holds its index, so the click handler reads its position
					// back from v.getId().
					rowItemView.setId(i);
					rowItemView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int position = v.getId();
							// 添加CBAS统计
							String pageName = getCbasPageName(groupIndex);
							if(pageName != null){
								cbasId = pageName + "." + (position + 1);
								sendStandardJumpPageCbas(cbasId, 2293, true);
							}
							final int jumpActionId = 2293;
							ExecutorRequest request = new ActionRequest(1,
									jumpActionId);
							// The ETF list page (2293) gets the cell index through ActionParam
							// type 65.
							request.setParam(new ActionParam(
									65,
									Integer.valueOf(position)));
							MiddlewareProxy.executorAction(request);
						}
					});
				}
			}
		}

		private void setBorderLines(View rowItemView, int position,
				boolean isLastChild) {
			View leftLine = rowItemView.findViewById(R.id.table_item_leftline);
			View bottomLine = rowItemView
					.findViewById(R.id.table_item_bottomline);
			View bottomShortLeftLine = rowItemView
					.findViewById(R.id.table_item_bottomline_shortleft);
			View bottomShortRightLine = rowItemView
					.findViewById(R.id.table_item_bottomline_shortright);
			leftLine.setBackgroundColor(ThemeManager.getColor(getContext(),
					R.color.hangqing_tableitem_divider));
			bottomLine.setBackgroundColor(ThemeManager.getColor(getContext(),
					R.color.hangqing_tableitem_divider));
			bottomShortLeftLine.setBackgroundColor(ThemeManager.getColor(
					getContext(), R.color.hangqing_tableitem_divider));
			bottomShortRightLine.setBackgroundColor(ThemeManager.getColor(
					getContext(), R.color.hangqing_tableitem_divider));
			leftLine.setVisibility(View.VISIBLE);
			bottomLine.setVisibility(View.VISIBLE);
			bottomShortLeftLine.setVisibility(View.VISIBLE);
			bottomShortRightLine.setVisibility(View.VISIBLE);
			// Column 0 keeps only the short bottom-left line; column 1 keeps all four lines;
			// column 2 keeps the left line and the short bottom-right line.
			if (position == 0) {
				leftLine.setVisibility(View.GONE);
				bottomLine.setVisibility(View.GONE);
				bottomShortRightLine.setVisibility(View.GONE);
			}
			if (position == 2) {
				bottomLine.setVisibility(View.GONE);
				bottomShortLeftLine.setVisibility(View.GONE);
			}
			// The last row drops all bottom lines, so column 0 ends up with none and columns 1 and
			// 2 with only the left line.
			if (isLastChild) {
				bottomLine.setVisibility(View.GONE);
				bottomShortLeftLine.setVisibility(View.GONE);
				bottomShortRightLine.setVisibility(View.GONE);
			}
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if(isEtfGroup(groupPosition)){
				// Only the first ETF slot is checked: the group shows one child once etfModels[0]
				// exists, even if other slots are still null.
				return etfModels[0] != null?1:0;
			}
			HQDataModel model = groupModels[groupPosition];
			int count = 0;
			if (model != null) {
				if (isBankuaiGroup(groupPosition)) {
					// Three sectors fit in each row, and a partial last row still counts. For
					// example, 8 items give 3 rows.
					count =  (model.totalSize + 2) / 3;
				} else{
					// Single-stock groups show one child per row of data.
					count = model.totalSize;
				}
			}
			return count;
		}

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
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A recycled view is reused as-is; buildGroupView rebinds all of its content.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.hangqing_gmg_label_bar, null);
			}
			return buildGroupView(groupPosition, isExpanded, convertView, parent);
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	@Override
	public void notifyScrollerVisibleChanged(boolean visible) {
	}

	@Override
	public void notifyEtfBankuaiRequest() {
		//请求ETF行情
		requestEtfBankuai();
	}
	
	/**
	 * A null or empty model stores null, clearing the saved list. With hideIndex, only rows named
	 * in indexCodes are kept; for example, rows X, DJI, SPX with position 2 give DJI, SPX and
	 * selected index 1.
	 */
	private void saveTitleLabels(HQDataModel model, int position, boolean hideIndex){
		if(model != null && model.rows > 0){
			TitleLabelStruct titleLabelResponse = new TitleLabelStruct();
			StringList stockCodes = new StringList();
			StringList stockNames = new StringList();
			StringList marketIds = new StringList();
			int selectedIndex = position;
			for (int i = 0; i < model.rows; i++) {
				if(hideIndex){//只保留关注的指数
					String stockName = model.getValueById(i, 4);
					if(stockName != null && indexCodes.contains(stockName)){
						if (i == position) {
							selectedIndex = stockCodes.size();
						}
						stockCodes.add(model.getValueById(i, 55));
						stockNames.add(stockName);
						marketIds.add(model.getValueById(i, 34338));
					}
				}else{
					stockCodes.add(model.getValueById(i, 55));
					stockNames.add(model.getValueById(i, 4));
					marketIds.add(model.getValueById(i, 34338));
				}
			}
			// When hideIndex has filtered the list, the selected index is moved to the row's
			// place in the filtered list.
			titleLabelResponse.setSelectedIndex(selectedIndex);
			titleLabelResponse.setStockCodes(stockCodes);
			titleLabelResponse.setStockNames(stockNames);
			titleLabelResponse.setMarketIds(marketIds);
			titleLabelResponse
					.setSameMarket(false);
			MiddlewareProxy.saveTitleLabelListStruct(titleLabelResponse);
		}else{
			MiddlewareProxy.saveTitleLabelListStruct(null);
		}
	}

	@Override
	public void onClick(View v) {
		if (v instanceof HangQingGuZhiItemView) {
			StockInfo info = ((HangQingGuZhiItemView) v).getStockInfo();
			// Skipped until the tile has stock info. Otherwise it reports cbas "zhishu.<code>",
			// saves the title list filtered to the three index names, and jumps to 2210 with the
			// tile's market id.
			if (info != null) {
				cbasId = "zhishu." + info.stockCode;
				CbasReporter.sendJumpCbas(cbasId, 2210,
						null, true, info.stockCode);
				StockActionRequest stockActionRequest = new StockActionRequest(1,
						2210, (byte) 1, info.marketId);
				saveTitleLabels(mModel, findRowIndex(info.stockCode), true);
				ActionParam param = new ActionParam(1, info);
				param.prepare();
				stockActionRequest.setParam(param);
				MiddlewareProxy.executorAction(stockActionRequest);
			}
		}
	}

}
