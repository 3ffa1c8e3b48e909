/*
 * Hosts a set of chart units inside a LinearLayout and drives their models from one CurveModel.
 * setEqModel stores that model and calls buildUnits, which finds child views tagged unit_0, unit_1
 * and so on, binds a TechModel or a queue of TechModels to each, and registers this control for
 * positions, buoys, flings, scrolls and unit actions. When updateModel gets a ready CurveModel, it
 * submits an UpdateTask whose doInBackground reads the symbol, name and period from the
 * QueryRequest and updates the tech filter set. That run can block in publishAndWait until
 * onProgressUpdate has applied a filter or pretreat stage and called notifyWaiter. Keys, menus,
 * the button bar and the buoy are turned into RequestMessage events carrying period, code, tech or
 * fuquan parameters.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.AccountListener;
import unnamed.AccountSession;
import unnamed.AppContext;
import unnamed.AppSession;
import unnamed.BuoyListener;
import unnamed.ButtonListModel;
import unnamed.Component;
import unnamed.CurveListener;
import unnamed.CurveModel;
import unnamed.CurveObj;
import unnamed.DataRequest;
import unnamed.Dispatcher;
import unnamed.EqCodes;
import unnamed.EqModel;
import unnamed.EventData;
import unnamed.EventReceiver;
import unnamed.FlingListener;
import unnamed.Logger;
import unnamed.ModelManager;
import unnamed.QueryRequest;
import unnamed.RequestMessage;
import unnamed.ScrollToListener;
import unnamed.SelectionListener;
import unnamed.StyleableAttrs;
import unnamed.Task;
import unnamed.TechModel;
import unnamed.UnitLayout;
import unnamed.UnitListener;
import unnamed.UpdateTask;
import unnamed.UpdateType;

/**
 * Android平台上的走势图控件
 */
public class AndroidCurveCtrl extends LinearLayout implements View.OnClickListener,
		Component, SelectionListener, EventReceiver, Task, BuoyListener,
		CurveListener, UnitListener, FlingListener, ScrollToListener,
		AccountListener {
	/**
	 * Monitor shared by publishAndWait and notifyWaiter; the background task waits on it, and
	 * onProgressUpdate, onBackground, onForeground and onRemoved wake it.
	 */
	private Object lock;
	/** 按钮控制条 */
	private AndroidButtonBar buttonBar;
	/** 取消标志 */
	private boolean cancelled;
	/** 走势图单位 */
	private List units;
	/** 个股代码(由控制条指定) */
	private String stockCode;
	/** 周期 */
	private int period;
	/** 预处理包中的个股代码 */
	private String pendingSymbol;
	/** 代码按钮 */
	private Button symbolButton;
	/** 水平滚动视图集 */
	private List scrollViews;
	/**
	 * Title view found in onFinishInflate; refreshViews writes stockName into it only when both
	 * are non-null.
	 */
	private TextView stockNameView;
	/**
	 * Period label; refreshViews sets it from periodTitleRes only when that returns a resource id
	 * above zero.
	 */
	private TextView periodView;
	/** 走势类描述 */
	private String description;
	/** 股票名称 */
	private String stockName;
	/** 当前显示的股票代码 */
	private String symbol;
	/** 周期类型 */
	private int periodType;
	/** 复权参数 */
	private String quanParam;
	/** 复权类型 */
	private int fuquanType;
	/** 指标过滤表 */
	private Set techFilterSet;
	/**
	 * Set only by setEqModel when it is given a CurveModel; most methods use it directly, so
	 * setEqModel must run before them.
	 */
	private CurveModel curveModel;
	/** 单值指标模型集 */
	private List eqModels;
	/**
	 * Models of every queue unit, filled by bindQueueModels; buildUnits hands this one list object
	 * to each queue unit.
	 */
	private List queueModels;
	/**
	 * Id last read from field 32772 of a request that is neither pretreat nor refresh;
	 * checkFileDataChanged compares refresh requests against it.
	 */
	private int fileDataId;
	/** 显示模式 */
	private int displayMode;
	/**
	 * True when the config property debug_curve equals "true" ignoring case; updateModel then lets
	 * only non-refresh requests through.
	 */
	private boolean debugEnabled;

	/**
	 * Used when the view is built in code; with no attributes, fuquanType and displayMode keep
	 * their default of 0.
	 */
	public AndroidCurveCtrl(Context context) {
		super(context);
		initAttributes(context, null);
	}

	/**
	 * Used by layout inflation; fuquanType and displayMode come from the first two styled
	 * attributes.
	 */
	public AndroidCurveCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	/**
	 * 处理图形显示单位
	 */
	private void buildUnits() {
		// With no layout or a zero unit count, nothing is built and units is left as it was, so
		// handlers that check units for null do nothing.
		UnitLayout al = curveModel.getUnitLayout();
		int count = al != null ? al.getUnitCount() : 0;

		if (count <= 0) {
			Logger.warn("AndroidCurveCtrl", "count is zero");
			return;
		}

		ModelManager managerDataDriver = AppContext.getInstance().getModelManager();
		if (managerDataDriver == null) {
			Logger.error("AndroidCurveCtrl", "EQModelManager is null");
			return;
		}

		// Fresh model lists replace those of any earlier call, so calling setEqModel again rebinds
		// every unit from scratch.
		units = new ArrayList(count);
		eqModels = new ArrayList();
		queueModels = new ArrayList();
		// Tag builder holding the prefix unit_, five characters long; each pass appends the index
		// and setLength(5) cuts it back, e.g. unit_3 back to unit_ before unit_4 is built.
		StringBuffer sb = new StringBuffer("unit_");

		for (int i = 0; i < count; ++i) {
			View view = this.findViewWithTag(sb.append(i).toString());

			// Indices with no matching AndroidCurveUnit are skipped, so units can hold fewer
			// entries than count and the entry at position i need not be the view tagged unit_i.
			if (!(view instanceof AndroidCurveUnit)) {
				// 标签恢复到原来状态
				sb.setLength(5);
				continue;
			}

			AndroidCurveUnit unit = (AndroidCurveUnit) view;
			// 负责分时图和K线图的单元都需要关联模型分时和模型K线
			unit.setFenshi(curveModel.isFenshi());
			unit.setKline(curveModel.isKline());
			unit.setTechFilterSet(techFilterSet);
			unit.setOnUnitActionListener(this);
			AndroidCurveGraph graph = unit.getCurveGraph();

			if (unit.isSuppertPosition()) {
				// 若支持定位，则接收图形的位置事件
				graph.setOnPositionListener(this);
			}

			// 绑定浮标
			AndroidCurveBuoy buoy = unit.getCurveBuoy();
			if (buoy != null) {
				buoy.setOnBuoyListener(this);
			}

			// Tech ids for unit i; a queue unit binds all of them while a single unit uses only
			// the first.
			int[] ids = al.getTechIds(i);
			// 决定是单值还是一组指标模型集
			if (al.isQueue(i)) {
				// queue
				bindQueueModels(unit, managerDataDriver, ids);
				// Each queue unit receives the same shared list, which also holds the models bound
				// for earlier queue units.
				unit.setQueueUnitModelList(queueModels);
				graph.setForQueue(true);
				// A clickable queue graph reports clicks to its own unit, while a clickable single
				// graph reports them to this control, where onClick sends a quan event.
				if (graph.isClickable()) {
					graph.setOnClickListener(unit);
				}
			} else {
				// single
				bindSingleModel(unit, managerDataDriver, ids[0]);
				if (graph.isClickable()) {
					graph.setOnClickListener(this);
				}
			}

			// 若取得有效的默认周期
			int period = unit.getDefaultPeriod();
			// A negative default period means the unit has none; when several units have one, the
			// last of them decides this.period.
			if (period >= 0) {
				this.period = period;
			}

			units.add(unit);

			AndroidHorizontalScrollView scrollView = unit.getScrollView();

			// Scroll views are collected so onFling and onScrollTo can copy one view's motion onto
			// the others.
			if (scrollView != null) {
				scrollView.setOnFlingListener(this);
				scrollView.setOnScrollToListener(this);

				if (scrollViews == null) {
					scrollViews = new ArrayList();
				}

				scrollViews.add(scrollView);
			}
			// 标签恢复到原来状态
			sb.setLength(5);
		}
	}

	/**
	 * 处理初始属性
	 * 
	 * @param attrs
	 *            AttributeSet
	 */
	private final void initAttributes(Context context, AttributeSet attrs) {
		// period -1 means no period chosen yet, and the empty quanParam lets changePeriod build
		// one on the first period that needs it.
		description = "AndroidCurveCtrl";
		period = -1;
		quanParam = "";

		if (context != null && attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs,
					StyleableAttrs.CURVE_CTRL);
			// Styled indices 0 and 1 give the fuquan type and display mode, both defaulting to 0;
			// recycle hands the array back as TypedArray requires.
			fuquanType = ta.getInt(0, 0);
			displayMode = ta.getInt(1, 0);
			ta.recycle();
		}

		techFilterSet = new HashSet(5);
		// Created here, before any task can be submitted, since publishAndWait and notifyWaiter
		// both synchronize on it.
		lock = new Object();

		// 调试模式,只要获得一次最新数据即可
		debugEnabled = "true".equalsIgnoreCase(AppContext.getInstance().getConfig()
				.getProperty("debug_curve"));
	}

	/**
	 * @param unit
	 *            AndroidCurveUnit
	 * @param modelManager
	 *            EQModelManager
	 * @param techIds
	 *            int
	 */
	private void bindSingleModel(AndroidCurveUnit unit,
			ModelManager modelManager, int techIds) {
		// An id that resolves to null or to a model that is not a TechModel leaves the unit
		// without a model and adds nothing to eqModels.
		EqModel ai = modelManager.getModel(techIds);
		if (ai instanceof TechModel) {
			TechModel model = (TechModel) ai;
			// Each model takes the current period index, fuquan type and display mode so it starts
			// in step with the control.
			model.setPeriodIndex(curveModel.getPeriodIndex());
			model.setFuquanType(fuquanType);
			model.setDisplayMode(displayMode);
			// 设置模型
			unit.setEqModel(model);
			eqModels.add(model);
		}
	}

	/**
	 * @param unit
	 *            AndroidCurveUnit
	 * @param modelManager
	 *            EQModelManager
	 * @param techIds
	 *            int[]
	 */
	private void bindQueueModels(AndroidCurveUnit unit,
			ModelManager modelManager, int[] techIds) {
		// Null or empty id arrays leave the unit unbound and do not mark pretreat.
		if (techIds == null || techIds.length == 0) {
			return;
		}

		// techType is the tech to show first; resolveTechType picks it from pretreat state, chart
		// kind and account permission flags.
		TechModel model = null;
		// 默认指标
		int techType = resolveTechType();

		for (int j = 0; j < techIds.length; j++) {
			EqModel ai = modelManager.getModel(techIds[j]);
			if (ai instanceof TechModel) {
				TechModel tab = (TechModel) ai;
				tab.setPeriodIndex(curveModel.getPeriodIndex());
				tab.setFuquanType(fuquanType);
				tab.setDisplayMode(displayMode);
				// If several models match techType, the last one found is kept.
				if (tab.getTechId() == techType) {
					model = tab;
				}

				queueModels.add(tab);
			}
		}

		// With no match, the first entry of the shared queue list is used; if the list is empty
		// the unit is given null.
		if (model == null && !queueModels.isEmpty()) {
			model = (TechModel) queueModels.get(0);
		}

		// Recording the tech and setting pretreat makes the next doInBackground run publish a
		// TECH_PRETREAT stage so units can select the model for this tech.
		unit.setEqModel(model);
		// 记录当前指标并标记预处理
		curveModel.setPretreatTech(techType);
		curveModel.setPretreat(true);
	}

	/**
	 * 将请求应用到所有指标模型
	 * 
	 * @param queryRequest
	 *            QueryRequest
	 */
	private void applyFilterParams(QueryRequest queryRequest) {
		// A null request is ignored; otherwise every bound model, single or queue, gets the same
		// request object.
		if (queryRequest != null) {
			for (Iterator model = eqModels.iterator(); model.hasNext();) {
				TechModel tab = (TechModel) model.next();
				tab.setQueryRequest(queryRequest);
			}

			for (Iterator model = queueModels.iterator(); model.hasNext();) {
				TechModel tab = (TechModel) model.next();
				tab.setQueryRequest(queryRequest);
			}
		}
	}

	/**
	 * 切换个股代码
	 * 
	 * @param stockCode
	 *            String
	 */
	private void switchStockCode(String stockCode) {
		this.stockCode = stockCode;
		// Action 3 goes out under the curve model's request id with no data; the new code is only
		// reachable through getStockCode.
		int reqCode = curveModel.getRequestId();
		AppContext.getInstance().getEventCenter().send(
				new RequestMessage(reqCode, 3));
	}

	/**
	 * 更新各指标的过滤状态
	 * 
	 * @param oldSymbol
	 *            判断代码是否改变
	 * @param symbol
	 *            当前代码
	 */
	private void updateTechFilter(String oldSymbol, String symbol) {
		// 更换了股票代码才会更新指标过滤
		if (symbol != null && !symbol.equals(oldSymbol)) {
			// 更新指标过滤细节
			AppSession session = AppContext.getInstance();
			// The market code must parse as an int; if it does not, the error is logged and the
			// filter set stays as it was.
			String marketName = session.getMarketTable().getMarketCode(symbol);
			int market;
			try {
				market = Integer.parseInt(marketName);
			} catch (NumberFormatException e) {
				Logger.error("AndroidCurveCtrl", "parse market error:"
						+ marketName);
				return;
			}

			int[] timeAry = session.getTechSupport().getSupportedTechs(symbol,
					market);
			// isWork is true when the symbol has no supported list; then every filterable model
			// ends up in the filter set.
			boolean isWork = timeAry == null;

			boolean add = false;

			for (Iterator model = eqModels.iterator(); model.hasNext();) {
				TechModel tab = (TechModel) model.next();
				int techId = tab.getTechId();

				if (tab.isFilterable()) {
					// A filterable tech is kept out of the filter set only if the supported list
					// contains it; e.g. with supported ids {7003, 7102}, a model with id 7102 is
					// removed from the set and one with id 7134 is added.
					add = !isWork && containsValue(timeAry, techId);

					if (add) {
						techFilterSet.remove(techId);
					} else {
						techFilterSet.add(techId);
					}
				}
			}

			// Queue models follow the same rule, so a tech shared by single and queue models gets
			// one result.
			for (Iterator model = queueModels.iterator(); model.hasNext();) {
				TechModel tab = (TechModel) model.next();
				int techId = tab.getTechId();

				if (tab.isFilterable()) {
					add = !isWork && containsValue(timeAry, techId);

					if (add) {
						techFilterSet.remove(techId);
					} else {
						techFilterSet.add(techId);
					}
				}
			}
		}
	}

	/**
	 * 预处理指标返回包,然后同步
	 * 
	 * @param dispatcher
	 *            UpdateDispatcher
	 * @param queryRequest
	 *            QueryRequest
	 */
	private void pretreatAndWait(Dispatcher dispatcher,
			QueryRequest queryRequest) {
		// Nothing is published or waited on unless a queue unit marked pretreat in bindQueueModels
		// or it is still pending from a pretreat request.
		if (!curveModel.isPretreat()) {
			// 没有指标需要预处理
			return;
		}

		// 发送一次预处理更新,并等待回调
		int techType = curveModel.getPretreatTech();
		// Only an advanced tech that is not filtered out needs the pretreat stage; any other tech
		// just clears the flag without waiting.
		if (EqCodes.isAdvancedTech(techType) && !techFilterSet.contains(techType)) {
			UpdateType updateType = UpdateType.TECH_PRETREAT;
			// A pretreat-marked request keeps the flag so a later normal request reaches the
			// pretreat branch of doInBackground; a normal request clears it here.
			if (!queryRequest.isPretreat()) {
				curveModel.setPretreat(false);
			}

			// Blocks until onProgressUpdate has handled TECH_PRETREAT and called notifyWaiter.
			publishAndWait(dispatcher, updateType);
		} else {
			curveModel.setPretreat(false);
		}
	}

	/**
	 * 提交并等待回调
	 * 
	 * @param dispatcher
	 *            Dispatcher
	 * @param updateType
	 *            UpdateType
	 */
	private void publishAndWait(Dispatcher dispatcher, UpdateType updateType) {

		// The lock is held while publishing so notifyWaiter, which also synchronizes on it, cannot
		// notify before this thread is waiting; wait releases the lock while blocked.
		synchronized (lock) {
			dispatcher.publishProgress(updateType);
			try {
				// onBackground, onForeground and onRemoved also call notifyWaiter, so this wait
				// can end before the published stage has been applied.
				lock.wait();
			} catch (InterruptedException e) {
				Logger.debug("AndroidCurveCtrl", "InterruptedException"
						+ " when publishAndWait:" + e.getMessage());
			}
		}
	}

	/**
	 * 上下切换周期
	 * 
	 * @param up
	 *            boolean
	 */
	private void shiftPeriod(boolean up) {
		if (curveModel == null || units == null) {
			// 模型或者单元为空
			return;
		}

		// up moves to the next period index; e.g. index 2 going up gives 3, which every unit and
		// the model take when it lies inside CurveObj.PERIODS.
		int delta = up ? 1 : -1;

		int index = curveModel.getPeriodIndex() + delta;

		// Going below the first period changes nothing.
		if (index < 0) {
			// 已是第一个周期
		} else if (index >= CurveObj.PERIODS.length) {
			index = CurveObj.PERIODS.length - 1;
		} else {
			for (Iterator unit = units.iterator(); unit.hasNext();) {
				AndroidCurveUnit element = (AndroidCurveUnit) unit.next();
				element.setPeriodTechs(up, index);
			}

			curveModel.setPeriodIndex(index);
		}
	}

	/**
	 * 是否在功能表指定位置有支持标志
	 * 
	 * @param location
	 *            int
	 * @return boolean
	 */
	private boolean isFlagSet(int location) {
		// Permissions are a string of flag characters; position location counts as set only when
		// it exists and holds '1', e.g. "0001" gives true for 3 and false for 0 or 4, and a null
		// account or string gives false.
		if (location < 0) {
			return false;
		}

		AccountSession account = AppContext.getInstance().getUserCenter().getAccount();
		String perm = account != null ? account.getPermissions() : null;
		return (perm != null ? perm.length() : 0) > location ? perm
				.charAt(location) == '1' : false;
	}

	/**
	 * 指定值是否存在于数组
	 * 
	 * @param ints
	 *            int[]
	 * @param value
	 *            int
	 * @return boolean
	 */
	private boolean containsValue(int[] ints, int value) {
		// A null array counts as not containing the value.
		if (ints == null) {
			return false;
		}

		for (int i = 0; i < ints.length; i++) {
			if (value == ints[i]) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 解析当前指标
	 * 
	 * @return int
	 */
	private int resolveTechType() {
		int kind = 0;

		// A valid pretreat tech takes priority over the defaults chosen from the chart kind.
		if (curveModel.isPretreat()) {
			// 预处理
			kind = curveModel.getPretreatTech();
			if (EqCodes.isValidTech(kind)) {
				return kind;
			}
		}

		// The default depends on chart kind, whether the stock is an index, and permission flags
		// 12 and 9; e.g. a kline for a non-index with flag 9 set gives 7134, and with only flag 12
		// set gives 7131.
		if (curveModel.isFenshi()) {
			// 分时
			if (isFlagSet(12)) {
				kind = curveModel.isIndex() ? 7030 : 7031;
			} else {
				kind = 7003;
			}
		} else if (curveModel.isKline()) {
			// K线
			if (isFlagSet(9) && !curveModel.isIndex()) {
				kind = 7134;
			} else if (isFlagSet(12)) {
				kind = curveModel.isIndex() ? 7130 : 7131;
			} else {
				kind = 7102;
			}
		} else {
			// A chart that is neither fenshi nor kline yields 0.
			kind = 0;
		}

		return kind;
	}

	/**
	 * 获得指定编号的参数字符串
	 * 
	 * @param techType
	 *            int
	 * @return String
	 */
	private String techParamFor(int techType) {
		String techParam = null;

		// Ids not listed give null, which sendTechParam takes as nothing to send; four ids share
		// the BBD parameter.
		switch (techType) {
		case 7030:
		case 7031:
		case 7130:
		case 7131:
			techParam = "tech=BBD";
			break;
		case 7032:
			techParam = "tech=DDE";
			break;
		case 7132:
			techParam = "tech=DDJE";
			break;
		case 7133:
			techParam = "tech=ZLMM";
			break;
		case 7134:
			techParam = "tech=TJ";
			break;
		default:
			break;
		}

		return techParam;
	}

	/**
	 * 发送代码查询事件
	 * 
	 * @param symbol
	 *            String
	 */
	private void sendSymbolEvent(String symbol) {
		if (curveModel == null || symbol == null) {
			return;
		}

		// Action 10 carries the symbol string under the curve model's request id.
		int reqCode = curveModel.getRequestId();
		RequestMessage requestMsg = new RequestMessage(reqCode,
				10, symbol);
		AppContext.getInstance().getEventCenter().send(
				requestMsg);
	}

	/**
	 * 检测FileDataId是否发生变化
	 * 
	 * @param queryRequest
	 *            QueryRequest
	 * @return boolean
	 */
	private boolean checkFileDataChanged(QueryRequest queryRequest) {
		// Pretreat requests, and requests without an Integer in field 32772, always pass.
		if (!queryRequest.isPretreat()) {
			Object value = queryRequest.getFieldValue(queryRequest
					.getFieldIndex(32772));

			if (value instanceof Integer) {
				int newId = ((Integer) value).intValue();

				// A refresh passes only when its id equals the stored one, e.g. stored 12 lets a
				// refresh with 12 through and rejects 13 without storing it; a non-refresh request
				// stores its id and passes.
				if (queryRequest.isRefresh()) {
					return fileDataId == newId;
				}

				fileDataId = newId;
			}
		}

		return true;
	}

	private int periodTitleRes() {
		int titleRes = 0;

		// Unknown period types give 0, which refreshViews takes as no change to the period label.
		switch (periodType) {
		case 5:
			titleRes = R.string.frame_subtitle_stock_period_day;
			break;
		case 6:
			titleRes = R.string.frame_subtitle_stock_period_week;
			break;
		case 7:
			titleRes = R.string.frame_subtitle_stock_period_month;
			break;
		case 9:
			titleRes = R.string.frame_subtitle_stock_period_year;
			break;
		case 1:
			titleRes = R.string.frame_subtitle_stock_period_5min;
			break;
		case 2:
			titleRes = R.string.frame_subtitle_stock_period_15min;
			break;
		case 3:
			titleRes = R.string.frame_subtitle_stock_period_30min;
			break;
		case 4:
			titleRes = R.string.frame_subtitle_stock_period_60min;
			break;
		default:
			break;
		}

		return titleRes;
	}

	/**
	 * 获得复权参数
	 * 
	 * @param type
	 *            int
	 * @return String
	 */
	private String fuquanParamFor(int type) {
		String quanParam = null;

		// Types 0, 1 and 10 map to the C, B and Q parameters and any other type to an empty
		// string, so callers never get null.
		switch (type) {
		case 0:
			quanParam = "Fuquan=C";
			break;
		case 1:
			quanParam = "Fuquan=B";
			break;
		case 10:
			quanParam = "Fuquan=Q";
			break;
		default:
			quanParam = "";
			break;
		}

		return quanParam;
	}

	/**
	 * 根据Request设置parameter
	 * 
	 * @param queryRequest
	 *            QueryRequest
	 */
	private void readQueryParams(QueryRequest queryRequest) {
		if (queryRequest == null) {
			return;
		}

		// 读取股票名称
		if (queryRequest.hasField(55)) {
			// Each field is read only when present and of the expected type; a missing or mistyped
			// field keeps the old value, so state carries over between requests.
			Object name = queryRequest.getFieldValue(queryRequest
					.getFieldIndex(55));
			if (name instanceof String) {
				stockName = (String) name;
			}
		}

		// 读取个股代码
		if (queryRequest.hasField(4)) {
			Object symbolObj = queryRequest.getFieldValue(queryRequest
					.getFieldIndex(4));
			if (symbolObj instanceof String) {
				String symbol = (String) symbolObj;
				// A pretreat request's code goes to pendingSymbol; doInBackground and onClick use
				// pendingSymbol only while symbol is still null.
				if (queryRequest.isPretreat()) {
					// 属于预处理包
					pendingSymbol = symbol;
				} else {
					this.symbol = (String) symbolObj;
				}
			}
		}

		// 周期类型
		if (queryRequest.hasField(32769)) {
			Object periodObj = queryRequest.getFieldValue(queryRequest
					.getFieldIndex(32769));
			if (periodObj instanceof Integer) {
				periodType = ((Integer) periodObj).intValue();
			}
		}
	}

	/**
	 * 发送选择事件
	 * 
	 * @param quanParam
	 *            String
	 */
	private void sendQuanEvent(String quanParam) {
		// Action 1 with the given string; onClick passes the current symbol, so nothing is sent
		// before a symbol is known.
		if (curveModel == null || quanParam == null) {
			return;
		}

		int reqCode = curveModel.getRequestId();
		RequestMessage requestMsg = new RequestMessage(reqCode,
				1, quanParam);
		AppContext.getInstance().getEventCenter().send(
				requestMsg);
	}

	/**
	 * 隐藏各单元光标
	 */
	private void hideCursors() {
		if (units == null) {
			return;
		}

		// Clears each unit's cursor and buoy before onFling and onScrollTo move the other scroll
		// views.
		for (Iterator unit = units.iterator(); unit.hasNext();) {
			AndroidCurveUnit element = (AndroidCurveUnit) unit.next();
			element.hiddenCursor();
			element.hiddenBuoy();
		}
	}

	/**
	 * 应用技术分析上线指定的状态
	 * 
	 * @param techId
	 *            int
	 */
	private void applyUnitMode(int techId) {
		if (units == null) {
			return;
		}

		// Every unit is asked to select the tech; menu action 8 calls this.
		for (Iterator unit = units.iterator(); unit.hasNext();) {
			AndroidCurveUnit element = (AndroidCurveUnit) unit.next();
			element.selectTech(techId);
		}
	}

	/**
	 * 更新技术分析过滤表
	 * 
	 * @param queryRequest
	 *            QueryRequest
	 */
	private void updateTechFilterSet(QueryRequest queryRequest) {
		// Refresh requests never change the filter set here.
		if (queryRequest == null || queryRequest.isRefresh()) {
			return;
		}

		// reqCode is 7003 for fenshi, 7102 for kline and 0 otherwise; field 33541 present puts it
		// in the filter set and absent takes it out, and for 7003 the id 7005 follows the same
		// switch.
		int reqCode = techKindFor(33541);
		if (queryRequest.hasField(33541)) {
			if (reqCode == 7003) {
				techFilterSet.add(7005);
			}

			techFilterSet.add(reqCode);
		} else {
			if (reqCode == 7003) {
				techFilterSet.remove(7005);
			}

			techFilterSet.remove(reqCode);
		}
	}

	/**
	 * 更新界面控件和图形
	 */
	private void refreshViews() {
		// Runs from onProgressUpdate on UI_UPDATE; with no units nothing is redrawn, not even the
		// title.
		if (units == null || units.isEmpty()) {
			return;
		}

		// 更新标题
		if (stockNameView != null) {
			if (stockName != null) {
				stockNameView.setText(stockName);
			}
		}

		// 更新周期
		if (periodView != null) {
			int res = periodTitleRes();
			if (res > 0) {
				periodView.setText(res);
			}
		}

		// Each unit is redrawn from the model it already holds.
		for (Iterator unit = units.iterator(); unit.hasNext();) {
			AndroidCurveUnit element = (AndroidCurveUnit) unit.next();

			element.updateModel(element.getEqModel());
		}
	}

	/**
	 * 控制界面根据指定周期更新
	 * 
	 * @param index
	 *            int
	 */
	private void selectPeriodIndex(int index) {
		if (curveModel == null) {
			return;
		}

		if (buttonBar != null) {
			// The button bar's period table turns the index into an item position so the bar
			// highlights the matching button before the period request is sent.
			int period = buttonBar.getEqModel().getPeriodTable().indexOfPeriod(index);
			buttonBar.setSelectedItem(period);
		}

		changePeriod(index);
	}

	/**
	 * 提交结束通知
	 */
	private void notifyWaiter() {
		// notify wakes at most one thread; publishAndWait is the only place in this class that
		// waits on lock.
		synchronized (lock) {
			lock.notify();
		}
	}

	/**
	 * 改变复权类型
	 * 
	 * @param type
	 *            int
	 */
	private void changeFuquanType(int type) {
		if (units == null || units.isEmpty()) {
			return;
		}
		// 复权类型
		int fuquanType = -1;

		// Menu codes 272, 273 and 274 map to types 0, 10 and 1, and any other code is ignored;
		// e.g. 273 gives 10, which fuquanParamFor turns into Fuquan=Q.
		switch (type) {
		case 272:
			fuquanType = 0;
			break;
		case 273:
			fuquanType = 10;
			break;
		case 274:
			fuquanType = 1;
			break;
		default:
			return;
		}

		// Choosing the type already in use sends nothing.
		if (fuquanType == this.fuquanType) {
			return;
		}

		// The new type is stored before the checks below, so later binds and period changes use it
		// even when no model supports it.
		this.fuquanType = fuquanType;

		boolean need = false, fuquan = false;
		TechModel tab;
		// need becomes true if any model supports fuquan, and fuquan if any model's period is a
		// fuquan period; both loops cover single and queue models.
		for (Iterator model = eqModels.iterator(); model.hasNext();) {
			tab = (TechModel) model.next();
			if (EqCodes.isFuquanPeriod(tab.getPeriod())) {
				fuquan = true;
			}

			if (tab.supportsFuquan()) {
				need = true;
			}
		}

		for (Iterator model = queueModels.iterator(); model.hasNext();) {
			tab = (TechModel) model.next();
			if (EqCodes.isFuquanPeriod(tab.getPeriod())) {
				fuquan = true;
			}

			if (tab.supportsFuquan()) {
				need = true;
			}
		}

		if (!need) {
			return;
		}

		// With a fuquan period present the new parameter is stored and sent as a request;
		// otherwise each unit switches with the type itself.
		if (fuquan) {
			// 有复权周期
			quanParam = fuquanParamFor(fuquanType);
			sendFuquanParam(fuquanType);
		} else {
			for (Iterator unit = units.iterator(); unit.hasNext();) {
				AndroidCurveUnit element = (AndroidCurveUnit) unit.next();
				element.switchTech(fuquanType);
			}
		}
	}

	/**
	 * 重新发送当前指标
	 */
	private void refreshTech() {
		int techType = 0;
		// Takes the tech of the first unit whose model has an advanced tech; if none has one,
		// techType stays 0, techParamFor gives null and nothing is sent.
		for (Iterator unit = units.iterator(); unit.hasNext();) {
			AndroidCurveUnit element = (AndroidCurveUnit) unit.next();
			int tech = element.getEqModel().getTechId();
			if (EqCodes.isAdvancedTech(tech)) {
				techType = tech;
				break;
			}
		}

		sendTechParam(techType);
	}

	/**
	 * 改变周期
	 * 
	 * @param period
	 *            int
	 */
	private void changePeriod(int period) {
		// A period equal to the one last read from a request is not sent again.
		if (period == periodType) {
			return;
		}

		// Periods that need fuquan keep an existing quanParam or build one from fuquanType, e.g.
		// type 1 gives Fuquan=B; other periods clear it.
		if (EqCodes.isFuquanPeriod(period)) {
			// 需要复权的周期
			if (quanParam == null || "".equals(quanParam)) {
				quanParam = fuquanParamFor(fuquanType);
			}
		} else {
			quanParam = "";
		}

		this.period = period;
		int reqCode = curveModel.getRequestId();

		// Action 9 carries the period as an Integer under the curve model's request id.
		AppContext.getInstance().getEventCenter().send(
				new RequestMessage(reqCode, 9,
						Integer.valueOf(period)));
	}

	/**
	 * 发送指标参数
	 * 
	 * @param techType
	 *            int
	 */
	private void sendTechParam(int techType) {
		String techParam = techParamFor(techType);
		if (techParam == null) {
			return;
		}

		// getQuanParam returns an empty string while the message is sent and the saved value
		// afterwards.
		String saveParam = quanParam;
		quanParam = "";

		int reqCode = curveModel.getRequestId();
		AppContext.getInstance().getEventCenter().send(
				new RequestMessage(reqCode, 3,
						techParam));

		quanParam = saveParam;
	}

	/**
	 * 发送复权参数
	 * 
	 * @param fuquanType
	 *            int
	 */
	private void sendFuquanParam(int fuquanType) {
		// Sent as action 3, the same action used for tech parameters and code switches.
		String quan = fuquanParamFor(fuquanType);
		if (quan == null) {
			return;
		}

		int reqCode = curveModel.getRequestId();
		AppContext.getInstance().getEventCenter().send(
				new RequestMessage(reqCode, 3, quan));
	}

	/**
	 * 附加曲线走势焦点状态
	 * 
	 * @param type
	 *            int
	 */
	private void sendCurveTypeEvent(int type) {
		// Uses the fixed request id 65047 rather than the curve model's id, with action 1 and the
		// type as an Integer.
		AppContext.getInstance().getEventCenter().send(
				new RequestMessage(65047, 1, Integer.valueOf(type)));
	}

	/**
	 * 获得分类技术指标
	 * 
	 * @param technique
	 *            int
	 * @return int
	 */
	private int techKindFor(int technique) {
		int fieldType = 0;

		// Only 33541 is handled; any other number, or a chart that is neither fenshi nor kline,
		// yields 0.
		switch (technique) {
		case 33541:
			if (curveModel.isFenshi()) {
				// 分时
				fieldType = 7003;
			} else if (curveModel.isKline()) {
				// K线
				fieldType = 7102;
			}
			break;
		default:
			break;
		}

		return fieldType;
	}

	/**
	 * 后台处理数据包
	 * 
	 * @param request
	 *            DataRequest
	 * @param dispatcher
	 *            Dispatcher
	 */
	@Override
	public void doInBackground(DataRequest request, Dispatcher dispatcher) {
		UpdateType updateType = UpdateType.NO_UPDATE;
		// Other request types publish NO_UPDATE, which onProgressUpdate ignores.
		if (!(request instanceof QueryRequest)) {
			dispatcher.publishProgress(updateType);
			return;
		}

		// Filter size, symbol and period are saved before reading the request so the branches
		// below can tell what the request changed.
		int filterSize = techFilterSet.size();
		String oldSymbol = symbol;
		int oldPeriodType = periodType;
		QueryRequest queryRequest = (QueryRequest) request;
		readQueryParams(queryRequest);
		String newSymbol = symbol;
		// pendingSymbol is used while symbol is still null.
		if (newSymbol == null) {
			newSymbol = pendingSymbol;
		}
		int newPeriodType = periodType;

		// The branches are checked in order and only one runs: a new code, a pending pretreat with
		// a normal request, a kline period change, then any non-refresh request without field
		// 33282; e.g. a refresh with the same code and period runs none of them.
		if (newSymbol != null && !newSymbol.equals(oldSymbol)) {
			// 代码变化,更新过滤表并重新发送指标
			updateTechFilterSet(queryRequest);
			updateTechFilter(oldSymbol, symbol);
			pretreatAndWait(dispatcher, queryRequest);
			// The TECH_FILTER stage is published and waited on only when the filter set changed
			// size.
			if (filterSize != techFilterSet.size()) {
				publishAndWait(dispatcher, UpdateType.TECH_FILTER);
			}
			refreshTech();
		} else if (curveModel.isPretreat() && !queryRequest.isPretreat()) {
			int techType = curveModel.getPretreatTech();
			if (EqCodes.isAdvancedTech(techType) && !techFilterSet.contains(techType)) {
				// With a normal request, pretreatAndWait clears the flag before waiting and the
				// tech parameter is sent after the units have switched; the flag is cleared in
				// every case.
				pretreatAndWait(dispatcher, queryRequest);
				sendTechParam(techType);
			}
			curveModel.setPretreat(false);
		} else if (curveModel.isKline() && oldPeriodType != newPeriodType) {
			refreshTech();
		} else if (!queryRequest.isRefresh() && !queryRequest.hasField(33282)) {
			refreshTech();
		}

		// Every query request, whatever branch ran, is handed to all models, then UI_UPDATE asks
		// onProgressUpdate to redraw.
		applyFilterParams(queryRequest);
		dispatcher.publishProgress(UpdateType.UI_UPDATE);
	}

	@Override
	public int getClassType() {
		return 33;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public CurveModel getEqModel() {
		return curveModel;
	}

	/**
	 * @return int
	 */
	@Override
	public int getPeriod() {
		// Period chosen by this control: -1 until a unit default, the button bar or changePeriod
		// sets it.
		return period;
	}

	/**
	 * @return String
	 */
	@Override
	public String getQuanParam() {
		// Current fuquan parameter, empty when the period needs none.
		return quanParam;
	}

	/**
	 * 获得请求字符串
	 * 
	 * @return String
	 */
	@Override
	public String getReqStr() {
		return "";
	}

	/**
	 * @return String
	 */
	@Override
	public String getStockCode() {
		// Code set by the button bar or switchStockCode, kept apart from the displayed symbol.
		return stockCode;
	}

	/**
	 * @return String
	 */
	@Override
	public String getTechParam() {

		return "";
	}

	/**
	 * 获得用户识别代码
	 * 
	 * @return String
	 */
	@Override
	public String getUserLicense() {
		return "AndroidCurveCtrl";
	}

	@Override
	public boolean isCancel() {
		// Set by onBackground and onRemoved, cleared by onForeground.
		return cancelled;
	}

	/**
	 * 是否可以多个实例同时刷新
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isMultiable() {
		return true;
	}

	@Override
	public void onActivity() {
	}

	/**
	 * 将要进入后台
	 */
	@Override
	public void onBackground() {
		// Cancel first, then wake any waiting task so it is not left blocked.
		cancelled = true;
		notifyWaiter();
	}

	/**
	 * @param buoy
	 *            AndroidCurveBuoy
	 * @param action
	 *            int
	 */
	@Override
	public void onBuoyAction(AndroidCurveBuoy buoy, int action) {
		// Actions 1 and 2 scroll every kline, with 1 passed as true; 3 and 4 shift the period,
		// with 4 moving up.
		switch (action) {
		case 1:
		case 2:
			for (Iterator unit = units.iterator(); unit.hasNext();) {
				AndroidCurveUnit element = (AndroidCurveUnit) unit.next();
				element.scrollKline(
						action == 1 ? true : false);
			}
			break;
		case 3:
		case 4:
			shiftPeriod(action == 4 ? true : false);
			break;
		default:
			break;

		}

		AndroidCurveUnit unit;
		// Button states come from the first unit only, so units must hold at least one unit here.
		unit = (AndroidCurveUnit) units.get(0);
		boolean left = unit.checkLeftScroll();
		boolean right = unit.checkRightScroll();

		buoy.setLeftMoveEnable(left);
		buoy.setRightMoveEnable(right);

		boolean up = unit.checkZoomUp();
		boolean down = unit.checkZoomDown();

		buoy.setZoomUpEnable(up);
		buoy.setZoomDownEnable(down);
	}

	/**
	 * Click基本逻辑处理
	 * 
	 * @param v
	 *            View
	 */
	@Override
	public void onClick(View v) {
		// A single unit's graph click sends a quan event with the symbol; queue graphs send their
		// clicks to their unit instead.
		if (v instanceof AndroidCurveGraph) {
			sendQuanEvent(symbol);
		} else if (v == symbolButton) {
			// 点击代码时,提交一次查询请求
			String code = symbol != null ? symbol : pendingSymbol;
			sendSymbolEvent(code);
		}
	}

	/**
	 * onFinishInflate
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View component;
		// Each child is optional; a missing id leaves the field null and that feature unused.
		component = findViewById(R.id.curve_button_bar);
		if (component != null) {
			// A view with this id must be an AndroidButtonBar for the cast to succeed.
			buttonBar = (AndroidButtonBar) component;
			buttonBar.setSelectedChangeListener(this);

		}

		// 标题
		component = findViewById(R.id.curve_stockName);
		if (component != null) {
			stockNameView = (TextView) component;
		}

		// 周期
		component = findViewById(R.id.curve_stockPeriod);
		if (component != null) {
			periodView = (TextView) component;
		}

		// 代码按钮
		component = findViewById(R.id.curve_symbol);
		if (component != null) {
			symbolButton = (Button) component;
			symbolButton.setOnClickListener(this);
		}
	}

	/**
	 * @param view
	 *            AndroidHorizontalScrollView
	 * @param fling
	 *            int
	 */
	@Override
	public void onFling(AndroidHorizontalScrollView view, int fling) {
		// Until buildUnits finds a scroll view the list is null and flings are ignored.
		if (scrollViews != null) {
			hideCursors();
			for (Iterator scrolled = scrollViews.iterator(); scrolled.hasNext();) {
				AndroidHorizontalScrollView scrollView = (AndroidHorizontalScrollView) scrolled
						.next();
				// The view that flung is skipped so it does not get its own fling back.
				if (scrollView != view) {
					scrollView.receiveFling(fling);
				}
			}
		}
	}

	/**
	 * 进入前台调用
	 */
	@Override
	public void onForeground() {
		// Clears the cancel flag and wakes any waiting task.
		cancelled = false;
		notifyWaiter();
	}

	/**
	 * @param keyCode
	 *            int
	 * @param event
	 *            KeyEvent
	 * @return boolean
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Left and right step every unit's cursor, up and down shift the period only on kline
		// charts, and anything else goes to LinearLayout.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (units != null && !units.isEmpty()) {
				boolean left = keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
				for (Iterator unit = units.iterator(); unit.hasNext();) {
					AndroidCurveUnit element = (AndroidCurveUnit) unit.next();
					element.stepCursor(left);
				}
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_UP:
			if (curveModel.isKline()) {
				shiftPeriod(keyCode == KeyEvent.KEYCODE_DPAD_UP ? true : false);
				return true;
			}
			break;
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 接受到菜单事件
	 * 
	 * @param requestMsg
	 *            RequestMessage
	 */
	@Override
	public void onMenuEvent(RequestMessage requestMsg) {
		Object data = requestMsg.getData();
		EventData eventData;
		// Actions 8, 9 and 14 act on EventData of type 8 whose value must be an Integer: select a
		// tech, select a period, change the fuquan type.
		switch (requestMsg.getAction()) {
		case 8:
			if (data instanceof EventData) {
				eventData = (EventData) data;
				if (eventData.getType() == 8) {
					applyUnitMode(((Integer) eventData.getValue())
							.intValue());
				}
			}
			break;
		case 9:
			if (data instanceof EventData) {
				eventData = (EventData) data;

				if (eventData.getType() == 8) {
					selectPeriodIndex(((Integer) eventData.getValue())
							.intValue());
				}
			}
			break;
		case 14:
			if (data instanceof EventData) {
				eventData = (EventData) data;
				if (eventData.getType() == 8) {
					changeFuquanType(((Integer) eventData.getValue())
							.intValue());
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 用户帐户名称变更
	 * 
	 * @param oldName
	 *            String
	 * @param newName
	 *            String
	 */
	@Override
	public void onNameChanged(String oldName, String newName) {

	}

	/**
	 * 位置移动到指定坐标点
	 * 
	 * @param graphW
	 *            int
	 * @param x
	 *            int
	 * @param y
	 *            int
	 * @param graphH
	 *            int
	 * @param source
	 *            int
	 */
	@Override
	public void onPosition(int graphW, int x, int y, int graphH, int source) {
		// 改变各个图形的位置指针
		if (units == null || units.isEmpty()) {
			return;
		}

		// 坐标偏移到正确的X坐标
		for (Iterator anUnit = units.iterator(); anUnit.hasNext();) {
			AndroidCurveUnit element = (AndroidCurveUnit) anUnit.next();

			element.moveCursorTo(graphW, x, y, graphH - getPaddingLeft(), source);
		}

	}

	/**
	 * 处理下载进度
	 * 
	 * @param values
	 *            Object[]
	 * @return boolean
	 */
	@Override
	public boolean onProgressUpdate(Object... values) {
		if (values == null || values.length < 0) {
			return true;
		}

		// The first value is the stage published by doInBackground.
		UpdateType status = (UpdateType) values[0];
		if (status == UpdateType.NO_UPDATE) {
			return true;
		}

		if (status == UpdateType.UI_UPDATE) {
			// UI_UPDATE redraws and returns true; TECH_FILTER and TECH_PRETREAT return false after
			// waking the waiting task.
			refreshViews();
		} else if (status == UpdateType.TECH_FILTER) {
			// 应用指标过滤结果
			for (Iterator anUnit = units.iterator(); anUnit.hasNext();) {
				AndroidCurveUnit element = (AndroidCurveUnit) anUnit.next();
				// Applies the filter set built in doInBackground, then releases publishAndWait.
				element.doTechFilter();
			}

			notifyWaiter();
			return false;
		} else if (status == UpdateType.TECH_PRETREAT) {
			// 预处理指标对应指标组
			int techType = curveModel.getPretreatTech();
			// Units select the model for the pretreat tech before the background task resumes.
			for (Iterator anUnit = units.iterator(); anUnit.hasNext();) {
				AndroidCurveUnit element = (AndroidCurveUnit) anUnit.next();
				element.selectModelByTech(techType);
			}

			notifyWaiter();
			return false;
		}

		return true;
	}

	/**
	 * 控件正在被移除
	 */
	@Override
	public void onRemoved() {
		System.out.println("onRemoved()");
		// Cancels and wakes any waiting task, then removes the account listener added in
		// setEqModel.
		cancelled = true;
		notifyWaiter();
		AccountSession account = AppContext.getInstance().getUserCenter().getAccount();
		if (account != null) {
			account.removeListener(this);
		}
	}

	/**
	 * @param view
	 *            AndroidHorizontalScrollView
	 * @param x
	 *            int
	 * @param y
	 *            int
	 */
	@Override
	public void onScrollTo(AndroidHorizontalScrollView view, int x, int y) {
		// Copies the scroll to every other collected scroll view after hiding cursors; the source
		// view is skipped.
		if (scrollViews != null) {
			hideCursors();

			for (Iterator scrolled = scrollViews.iterator(); scrolled.hasNext();) {
				AndroidHorizontalScrollView scrollView = (AndroidHorizontalScrollView) scrolled
						.next();
				if (scrollView != view) {
					scrollView.receiveScroll(x, y);
				}
			}
		}
	}

	/**
	 * @param selected
	 *            int
	 * @param state
	 *            int
	 */
	@Override
	public void onSelectedChange(int selected, int state) {
		// Item kind 2 is a code and 11 a period; a negative selected only stores the value,
		// otherwise a request is sent, and other kinds are ignored.
		ButtonListModel listModel = buttonBar.getEqModel();
		if (listModel != null) {
			int kind = listModel.getItemKind(state);

			switch (kind) {
			case 2:
				// 点击代码
				String code = listModel.getItemCode(state);
				if (selected < 0) {
					stockCode = code;
				} else {
					switchStockCode(code);
				}
				break;
			case 11:
				int period = listModel.getItemPeriod(state);
				if (selected < 0) {
					this.period = period;
				} else {
					changePeriod(period);
				}

				break;
			}
		}
	}

	/**
	 * Sid变化回调
	 * 
	 * @param oldSid
	 *            String
	 * @param newSid
	 *            String
	 */
	@Override
	public void onSidChanged(String oldSid, String newSid) {

		// Every unit rechecks its premium state, so units must be built before this is called.
		for (Iterator anUnit = units.iterator(); anUnit.hasNext();) {
			AndroidCurveUnit element = (AndroidCurveUnit) anUnit.next();

			element.checkPremium();
		}
	}

	/**
	 * onUnitAction
	 * 
	 * @param action
	 *            int
	 * @param detail
	 *            Object
	 */
	@Override
	public void onUnitAction(int action, Object detail) {
		// detail must be an Integer: 1 selects a period index, 2 sends that tech's parameter, 3
		// sends a curve type event.
		switch (action) {
		case 1:
			selectPeriodIndex(((Integer) detail).intValue());
			break;
		case 2:
			sendTechParam(((Integer) detail).intValue());
			break;
		case 3:
			sendCurveTypeEvent(((Integer) detail).intValue());
			break;
		default:
			break;
		}
	}

	/**
	 * 设置描述
	 * 
	 * @param description
	 *            String
	 */
	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param model
	 *            EqModel
	 */
	@Override
	public void setEqModel(EqModel model) {
		// Other model types are ignored and the old model stays.
		if (model instanceof CurveModel) {
			curveModel = (CurveModel) model;
		} else {
			return;
		}

		// Units are built from the new model, then this control listens to the account until
		// onRemoved.
		buildUnits();
		AccountSession account = AppContext.getInstance().getUserCenter().getAccount();
		if (account != null) {
			account.addListener(this);
		}
	}

	/**
	 * @param model
	 *            EqModel
	 */
	@Override
	public void updateModel(EqModel model) {
		if (!(model instanceof CurveModel)) {
			return;
		}

		// Only a ready model with built units schedules work.
		if (model.isReady() && units != null) {
			CurveModel curveModel = (CurveModel) model;
			QueryRequest queryRequest = curveModel.getQueryRequest();
			// In debug mode refresh requests are dropped, so only normal requests reach the task.
			if (queryRequest != null
					&& (!queryRequest.isRefresh() || !debugEnabled)) {
				// A refresh whose file data id differs from the stored one stops here; otherwise
				// an UpdateTask runs doInBackground with the request.
				if (!checkFileDataChanged(queryRequest)) {
					Logger.debug("AndroidCurveCtrl", "checkFileDataId false");
					return;
				}
				// 只刷新本身
				Dispatcher.getInstance().submit(
						new UpdateTask(queryRequest, this));
			}
		}
	}
}
