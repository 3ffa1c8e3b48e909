/*
 * Hosts a column of chart units for one stock, either a K-line or a fenshi chart depending on the
 * CurveModel type, and sits between the app core's request and receive calls and those units.
 * Incoming structs arrive through receive or readCache, pass handleStockData and updateModel, and
 * are posted in a ModelUpdateRunnable. doInBackground reads the stock code, name and period from a
 * struct, refreshes the shared tech filter and fills every CurveUnitModel, then publishes
 * TaskState values that onProgressUpdate handles; for TECH_FILTER and TECH_PRETREAT it waits on
 * waitLock until notifyWaiters releases it. Outgoing requests are CRLF-separated key=value texts
 * built from stockInfo, stockPeriod and fuquanType. setEqModel must run first, because it creates
 * the model, the unit list and the main and queue model lists that many methods read.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.view.ButtonBar;
import com.evtanix.android.view.CurveBuoy;
import com.evtanix.android.view.PeroidTechL2ButtonList;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;

import unnamed.StockList;
import unnamed.ComponentException;
import unnamed.AppCore;
import unnamed.InstanceManager;
import unnamed.DataCache;
import unnamed.Message2;
import unnamed.StuffCurveStruct;
import unnamed.GraphCallback;
import unnamed.TaskPublisher;
import unnamed.BackgroundTask;
import unnamed.TaskCallback;
import unnamed.CurveStyleable;
import unnamed.ModelUpdateRunnable;
import unnamed.CurveHandler;
import unnamed.ForegroundRunnable;
import unnamed.RequestTimerTask;
import unnamed.LandscapeRunnable;
import unnamed.UnitUpdateRunnable;
import unnamed.NameChangedRunnable;
import unnamed.SidChangedRunnable;
import unnamed.SmsPayRunnable;
import unnamed.PopupTouchListener;
import unnamed.CurveModel;
import unnamed.TaskState;
import unnamed.PositionListener;
import unnamed.SharingData;
import unnamed.BuoyListener;
import unnamed.SelectionListener;
import unnamed.UnitConfig;
import unnamed.CurveData;
import unnamed.PageState;
import unnamed.CurveUnitModel;
import unnamed.UnitActionListener;
import unnamed.PhoneRequest;
import unnamed.PeroidTechListener;
import unnamed.Component;
import unnamed.PacketReceiver;
import unnamed.ScrollListener;
import unnamed.Logger;
import unnamed.TaskControl;
import unnamed.PremiumChecker;
import unnamed.GraphEventListener;
import unnamed.TaskScheduler;
import unnamed.UserInfo;
import unnamed.TechUtil;
import unnamed.TechTable;
import unnamed.BaseRequest;
import unnamed.ActionRequest;
import unnamed.FrameOperation;
import unnamed.ParamPair;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.MenuParam;
import unnamed.TechIdParam;
import unnamed.StockListPair;
import unnamed.TechInfo;
import unnamed.RefreshTimer;

/**
 * K/分时线组件的容器，该容器负责和接收者交互，将任务分发至组成页面的单元
 * 
 */
public class CurveCtrl extends LinearLayout implements GraphCallback, BackgroundTask, TaskCallback, View.OnClickListener, PositionListener, BuoyListener, SelectionListener, UnitActionListener, PeroidTechListener, Component,
        PacketReceiver, ScrollListener, TaskControl, GraphEventListener {
    public static final int SHOW_POP_UP_NOTICE = 1;
    public static final int DISMISS_POP_UP_NOTICE = 2;
    /**
     * Load timing for one foreground cycle: created in onForeground, marked in request, receive
     * and dispatchDraw, then passed to AppCore.recordTimer and dropped once isComplete returns
     * true.
     */
    private RefreshTimer loading;
    /**
     * Current stock. Its b field is the code that incoming structs are matched against in
     * handleStockData and that request texts carry. openSlide, onSelectedIdChange,
     * updateStockByIndex and parseRuntimeParam replace it.
     */
    private StockInfo stockInfo;
    /**
     * Code last read from a full struct by readStockInfo. doInBackground compares it with its
     * value before the read to detect a stock change.
     */
    private String stockCode;
    /**
     * Code from a tech-only struct. It stands in for stockCode only while stockCode is null, in
     * doInBackground and on a symbol click.
     */
    private String pendingStockCode;
    private String stockName;
    /**
     * Set by readCache and cleared by receive. While it is true, requestDefaultTech sends no tech
     * request.
     */
    private boolean cacheRead; // 当前页面的缓存数据是否显示在界面
    private TextView stockNameView;
    /**
     * Period from the last struct that has key 32769. It starts at 5, which getPeriodTitleRes maps
     * to the day title. requestPeriod2 compares against it but never changes it.
     */
    private int stockPeriod = 5;
    private TextView periodView;
    private Button symbolButton;
    private ButtonBar buttonBar;
    private PeroidTechL2ButtonList periodTechButtons;
    private StockList stockCodeList;
    private StockList stockNameList;
    /**
     * Position in the parallel stockNameList and stockCodeList. The arrow clicks in onClick wrap
     * it around at both ends.
     */
    private int stockIndex;
    /**
     * CurveUnit views in layout order, built by stuffUnits. It is null until setEqModel runs, and
     * several methods check for that before iterating.
     */
    private List unitList;
    /**
     * Set by clear and reset by onForeground; reported through isCancel.
     */
    private boolean cancelled;
    private Handler handler = new CurveHandler(this);
    /**
     * The one set is passed to every unit in stuffUnits and changed in place by updateFilterSet
     * and updateTechFilter. A change in its size during doInBackground triggers a TECH_FILTER
     * pass.
     */
    private Set techFilterSet; // 技术线过滤器
    private List mainModels; // 主应用队列的数据模型
    /**
     * Both lists are rebuilt by stuffUnits, and every queue unit receives this same queueModels
     * list.
     */
    private List queueModels; // 副应用队列的数据模型
    private CurveModel model;
    private PhoneRequest request;
    /**
     * Copy of the bytes of the last full struct (neither tech-only nor update) for the current
     * stock. writeCache stores it under stockInfo.b.
     */
    private byte[] cachedData;
    /**
     * Monitor shared by publishAndWait and notifyWaiters.
     */
    private Object waitLock;
    /**
     * Stays 5 until stuffUnits or restorePageState sets it. stuffUnits keeps the default of the
     * last unit that reports a non-negative one.
     */
    private int defaultPeriod;
    /**
     * Adjustment type 0, 1 or 10, as getFuquanParam reads it. It comes from attribute index 0 and
     * is changed by changeFuquan and applyFuquan.
     */
    private int fuquanType;
    private int exRightsMode;
    /**
     * Id recorded by checkFileData from the last full struct. Update structs must carry the same
     * id to be accepted.
     */
    private int fileDataId;
    /**
     * Scroll views of the units that have one. A fling or scroll on one of them is replayed on the
     * others.
     */
    private List scrollViews; // 同级组件
    private HexinApplication application;
    private CurveLayout layout;
    /**
     * Set from the config map in receiveSMSPayConfigData and compared with the
     * TejiBuyDescriptionDialog constants in requestSmsPay.
     */
    private int smsPayType;
    private boolean forceUpdate;
    /**
     * Adjustment text kept by requestPeriod2. requestTech2 saves it, empties it for its own send
     * and restores it afterwards.
     */
    private String fenshiParam;
    // 短信支付数据
    private HashMap smsPayConfig;
    /**
     * Created in onFinishInflate. Until then isPremiumTech returns false and updateTechFilter
     * works with a null array.
     */
    private PremiumChecker premiumChecker;
    /**
     * requestPremium sets it from the tech type. A tech type it does not list leaves the previous
     * id in place.
     */
    private int premiumId = 0; // 溢价配置id
    private String premiumInfo = null;
    /**
     * Static, so every instance shares it. Each onFinishInflate replaces it, and
     * setCurrentDownTechType writes into the current one.
     */
    private static SharingData sharingData = null;// 导出数据

    /**
     * Created in onForeground only when the frame is neither 2205 nor 2210 and the flag curve_por
     * is not set. It runs one RequestTimerTask after 1000 ms.
     */
    private Timer timer = null;
    private PopupWindow popupWindow;
    private LayoutInflater inflater;
    /**
     * Other classes read and write it through getPopupFlag and setPopupFlag. showPopupWindow
     * clears it once the window is shown.
     */
    private boolean popupFlag = false;
    /**
     * Set by an arrow click so that the next request() goes through AppCore.refreshRequest.
     * request() clears it again.
     */
    private boolean needRefresh = false;

    private ImageView leftArrow;
    private ImageView rightArrow;

    /**
     * Without an attribute set, fuquanType and exRightsMode stay 0.
     */
    public CurveCtrl(Context c) {
        super(c);
        initAttributes(c, null);
    }

    public CurveCtrl(Context c, AttributeSet a) {
        super(c, a);
        initAttributes(c, a);
    }

    // 技术线默认切换顺序
    private int getDefaultTechType() {
        // A pending tech on the model (model.h()) wins when TechUtil.isChartTech accepts
        // model.g(). Otherwise fenshi gives 7030 or 7031 with flag 12 and 7003 without it. A K
        // line gives 7134 when flag 9 is set and model.c() is false; otherwise 7130 or 7131 with
        // flag 12, else 7102. Any other chart gives 0. For example, a K line with flag 9 set,
        // model.c() true and flag 12 unset falls through to 7102.
        int techType = 0;
        if (model.h()) {
            techType = model.g();
            if (TechUtil.isChartTech(techType)) {
                return techType;
            }
        }

        if (model.a()) {
            if (hasFlag(12)) {
                if (model.c()) { // 大盘
                    techType = 7030;
                } else { // 个股
                    techType = 7031;
                }
            } else {
                techType = 7003; // (默认)
            }
        } else if (model.b()) {
            boolean trend = hasFlag(9);
            if (trend && !model.c()) {
                techType = 7134;
            } else if (hasFlag(12)) {
                if (model.c()) { // 大盘
                    techType = 7130;
                } else { // 个股
                    techType = 7131;
                }
            } else {
                techType = 7102; // (默认)
            }
        } else {
            techType = 0;
        }
        return techType;
    }

    /**
     * Gives other classes the private unit list; it is null before setEqModel.
     */
    public static List getUnitList(CurveCtrl view) {
        return view.unitList;
    }

    // 处理接收到的曲线数据
    private void handleStockData(Message2 data) {
        // Only a StuffCurveStruct whose key 4 holds a String equal to stockInfo.b goes on.
        // Anything else is logged or ignored, including a null from a cache miss, which fails the
        // instanceof test. Data for a stock the page has left is therefore dropped.
        if (data instanceof StuffCurveStruct) {
            Logger.d("ned", "receive StuffCurveStruct data");
            StuffCurveStruct struct = (StuffCurveStruct) data;
            Object ret = struct.getExtData(4);
            if (ret instanceof String) {
                String code = (String) ret;
                if (stockInfo != null && code.equals(stockInfo.b)) {

                    // Only full structs are cached, so tech-only and update structs never replace
                    // the bytes writeCache stores. arraycopy makes cachedData independent of the
                    // struct's own array.
                    if (!struct.isTechOnly() && !struct.isUpdate() && struct.getBytes() != null) {
                        byte[] temp = struct.getBytes();
                        cachedData = new byte[temp.length];
                        System.arraycopy(temp, 0, cachedData, 0, cachedData.length);
                    }
                    if (model != null) {
                        model.setCurveStruct(struct);
                    }
                    // This call runs even when model is null; its instanceof test then returns at
                    // once.
                    updateModel(model);
                } else {
                    Logger.d("CurveCtrl", "StockCode is different");
                }
            } else {
                Logger.d("CurveCtrl", "StockCode is error");
            }
        }
    }

    private void notifyModels(StuffCurveStruct struct) {
        // Main and queue models all build from the same struct. A null struct leaves every model
        // as it is.
        if (struct != null) {
            for (CurveUnitModel model : (List<CurveUnitModel>) mainModels) {
                model.buildData(struct);
            }
            for (CurveUnitModel model : (List<CurveUnitModel>) queueModels) {
                model.buildData(struct);
            }
        }
    }

    // 如果需要过滤某些技术线则预处理数据模型
    private void pretreatModel(TaskPublisher publisher, StuffCurveStruct struct) {
        // Acts only while model.h() is true. When model.g() passes TechUtil.f and is not filtered,
        // a TECH_PRETREAT pass runs and the caller waits for it; model.a(false) comes first for a
        // full struct and is skipped for a tech-only one. A filtered type, or one that fails
        // TechUtil.f, only gets model.a(false).
        if (model.h()) {
            int techType = model.g();
            if (TechUtil.f(techType) && (!techFilterSet.contains(techType))) {
                TaskState state = TaskState.TECH_PRETREAT;
                if (!struct.isTechOnly()) { // 预处理
                    model.a(false);
                }
                publishAndWait(publisher, state);
            } else {
                model.a(false);
            }
        }
    }

    // 发布任务给UI并等待处理完毕
    private void publishAndWait(TaskPublisher publisher, TaskState state) {
        // waitLock is held from before publishProgress until wait() releases it. A notifyWaiters
        // call on another thread therefore cannot take the lock early, so its notify is not lost.
        // An interrupt ends the wait and is only logged.
        synchronized (waitLock) {
            publisher.publishProgress(state);
            try {
                waitLock.wait();
            } catch (InterruptedException ex) {
                Logger.d("CurveCtrl", "InterruptedException when publishAndWait:" + ex.getMessage());
            }
        }
    }

    // 初始化资源
    private final void initAttributes(Context c, AttributeSet a) {
        // Attributes are read only when both a context and an attribute set exist. Index 0 becomes
        // fuquanType and index 1 exRightsMode, both defaulting to 0, and the TypedArray is
        // recycled as Android requires.
        defaultPeriod = 5;
        fenshiParam = "";
        if (c != null && a != null) {
            TypedArray array = c.obtainStyledAttributes(a, CurveStyleable.CURVE_CTRL_ATTRS);
            fuquanType = array.getInt(0, 0);
            exRightsMode = array.getInt(1, 0);
            array.recycle();
        }
        // Both objects are made here, before stuffUnits hands the filter to the units and before
        // doInBackground can wait on the lock.
        techFilterSet = new HashSet(5);
        waitLock = new Object();

        if (application == null) {
            application = (HexinApplication) getContext().getApplicationContext();
        }
    }

    // 设置副队列单元的当前技术线
    public static void forwardQueueTechType(CurveCtrl view, int techType) {
        // Sets the current tech type on every queue unit, so unitList must already exist.
        view.setQueueTechType(techType);
    }

    private void postUnitUpdate(CurveUnit unit) {
        // View.post queues the unit update on the UI thread's message queue instead of running it
        // on the calling thread.
        post(new UnitUpdateRunnable(this, unit));
    }

    // 创建一个主队列模型
    private void createUnitModel(CurveUnit unit, String techTitle, int techType, int style) {
        // requireNonNull fails at once on a null unit. The model takes its zoom level from the
        // controller model's current period and uses the current fuquanType and exRightsMode. It
        // becomes both the unit's current tech type and its eq model.
        CurveUnitModel curveModel = new CurveUnitModel(Objects.requireNonNull(unit));
        TechInfo info = new TechInfo(0);
        info.setTechName(techTitle);
        curveModel.setTechType(techType);
        curveModel.setTechInfo(info);
        curveModel.setZoomLevel(model.getPeriod());
        curveModel.setFuquanType(fuquanType);
        curveModel.setExRightsMode(exRightsMode);
        unit.setCurrentTechType(techType);
        curveModel.setStyle(style);
        unit.setEqModel(curveModel);
        mainModels.add(curveModel);
    }

    // 创建副队列模型
    private void createQueueModels(CurveUnit unit, String[] techTitles, int[] techTypes, int style) {
        // techTypes needs at least as many entries as techTitles. Each title becomes a model
        // appended to the shared queueModels list, and the one whose type equals
        // getDefaultTechType() becomes the unit's shown model. Inside the loop the local model
        // hides the field, hence this.model for the period. A null or empty title array sets no eq
        // model.
        if (techTitles != null && techTitles.length != 0) {
            CurveUnitModel defaultModel = null;
            int defaultType = getDefaultTechType();
            for (int i = 0; i < techTitles.length; i++) {
                CurveUnitModel model = new CurveUnitModel(Objects.requireNonNull(unit));
                TechInfo info = new TechInfo(0);
                info.setTechName(techTitles[i]);
                model.setTechType(techTypes[i]);
                model.setTechInfo(info);
                model.setZoomLevel(this.model.getPeriod());
                model.setFuquanType(fuquanType);
                model.setExRightsMode(exRightsMode);
                model.setStyle(style);
                if (model.c() == defaultType) { // 将默认选择的技术线设置为初始显示
                    unit.setCurrentTechType(defaultType);
                    defaultModel = model;
                }
                queueModels.add(model);
            }
            // With no type match, the first entry of the whole queueModels list is used. For a
            // second queue unit, that entry is a model built for the first one.
            if (defaultModel == null && !queueModels.isEmpty()) {
                defaultModel = (CurveUnitModel) queueModels.get(0);
                unit.setCurrentTechType(defaultModel.c());
            }
            unit.setEqModel(defaultModel);
        }
    }

    // 进行资讯请求
    private void requestStockCode(String code) {
        // Only a fenshi page builds a query. Code 123456 gives
        // "stockcode=123456\r\nrowcount=40\r\nstartrow=0 " with its trailing space, and a null
        // code gives "stockcode=" with no value. A K line logs and sends an empty text, and any
        // other kind sends nothing.
        Logger.logEnter("CurveCtrl", "requestStockCode");
        int instanceid = getInstanceId();
        if (instanceid == -1) {
            Logger.d("CurveCtrl", "error for instanceid");
        } else {
            StringBuffer text = new StringBuffer();
            if (isKline()) {
                Logger.d("CurveCtrl", "  fenshi has no requestStockCode");
            } else if (isFenshi()) {
                if (code == null) {
                    code = "";
                }
                text.append("stockcode=").append(code);
                text.append("\r\nrowcount=40\r\nstartrow=0 ");
            } else {
                Logger.d("CurveCtrl", "  unknow curve type");
                return;
            }
            String mesag = text.toString();
            Logger.d("ned", "requestPeriod  frameid = " + layout.getFrameid() + "    pageid = " + layout.getPageid());
            Logger.d("ned", "requestText = " + mesag);
            AppCore.refreshRequest(layout.getFrameid(), layout.getPageid(), instanceid, mesag);
            Logger.logExit("CurveCtrl", "requestStockCode");
        }
    }

    // 申请分时图
    private void requestCurve(String stockCode, String stockName) {

        // Layout curve types 4 to 7 map to action ids 2215, 2224, 2217 and 2226. Any other type, a
        // null model or a null code sends nothing. The operation carries a new StockInfo as
        // parameter 1.
        int actionId = -1;

        Logger.logEnter("CurveCtrl", "requestCurve");
        if (model == null) {
            return;
        }
        if (stockCode == null) {
            return;
        }

        int instanceid = getInstanceId();
        if (instanceid == -1) {
            Logger.d("CurveCtrl", "error for instanceid");
        } else {
            Logger.d("ned", "AndroidCurve -> stockCode = " + stockCode + "   stockName = " + stockName);
            switch (layout.getCurveType()) {
                case 4:
                    actionId = 2215;
                    break;
                case 5:
                    actionId = 2224;
                    break;
                case 6:
                    actionId = 2217;
                    break;
                case 7:
                    actionId = 2226;
                    break;
                default:
                    break;
            }

            if (actionId != -1) {
                FrameOperation operation = new FrameOperation(1, actionId);
                StockInfo info = new StockInfo(stockName, stockCode);
                operation.setParam(new ParamPair(1, info));
                AppCore.a(operation);
                Logger.logExit("CurveCtrl", "requestCurve");
            }
        }
    }

    // 将需要显示的技术线分发至各单元中
    private void stuffUnits(String unitTech, String[] queueUnitTechs, int unitTechId, int[] queueUnitTechIds, int[] flags) {
        // Needs model and its UnitConfig, a positive unit count and exactly two flags: flags[0] is
        // the style for main units and flags[1] for queue units. On any failure it returns before
        // the unit and model lists are created, so they keep their earlier contents.
        if (model == null) {
            Logger.e("CurveCtrl", "stuffUnit -> this.model is null");
            return;
        }
        UnitConfig config = model.getUnitConfig();
        if (config == null) {
            Logger.e("CurveCtrl", "stuffUnit -> preContent is null");
            return;
        }

        int sum = config.getUnitCount();
        if (sum <= 0) {
            Logger.e("CurveCtrl", "stuffUnit -> count is zero");
            return;
        } else {
            if (flags == null || flags.length != 2) {
                Logger.d("CurveCtrl", "stuffUnit -> menuids is null");
                return;
            }
        }

        // The three lists are replaced on every call, so models from an earlier setEqModel no
        // longer appear in them.
        unitList = new ArrayList(sum);
        mainModels = new ArrayList();
        queueModels = new ArrayList();
        // tags holds the five characters "unit_". Units 0 and 1 are found by id and the rest by
        // tag, so unit 3 is looked up as "unit_3".
        StringBuffer tags = new StringBuffer("unit_");
        for (int i = 0; i < sum; i++) {
            View view = null;
            if (i == 0) {
                view = findViewById(R.id.unit_0);
            } else if (i == 1) {
                view = findViewById(R.id.unit_1);
            } else {
                view = findViewWithTag(tags.append(i).toString());
            }
            // Views that are not CurveUnit, and units without a graph, are skipped and never enter
            // unitList. unitList can therefore be shorter than the configured count.
            if (view instanceof CurveUnit) {
                CurveUnit unit = (CurveUnit) view;
                unit.setFenshi(model.a());
                unit.setKline(model.b());
                unit.setDapan(model.c());
                unit.setTechFilterSet(techFilterSet);
                unit.setOnUnitActionListener(this);
                CurveGraph graph = unit.getCurveGraph();
                if (graph == null) {
                    Logger.d("CurveCtrl", "stuffUnit -> graph is null");
                    // The buffer is cut back to "unit_" before continue; otherwise the next tag
                    // would grow from "unit_2" to "unit_23".
                    tags.setLength(5);
                    continue;
                }
                // Only units that report position support get the cross-cursor callback.
                if (unit.isSuppertPosition()) {
                    graph.setOnPositionListener(this);
                }
                CurveBuoy buoy = unit.getCurveBuoy();
                if (buoy != null) {
                    buoy.setOnBuoyListener(this);
                }
                // Queue units build their models from the queue titles and send graph clicks to
                // the unit. Main units build one model and send graph clicks to onClick here,
                // which opens the simple page.
                if (config.isQueueUnit(i)) { // 创建第i 组副队列单元
                    createQueueModels(unit, queueUnitTechs, queueUnitTechIds, flags[1]);
                    unit.setQueueUnitModelList(queueModels);
                    graph.setForQueue(true);
                    if (graph.isClickable()) {
                        graph.setOnClickListener(unit);
                    }
                } else { // 初始化第i组主队列内的单元
                    createUnitModel(unit, unitTech, unitTechId, flags[0]);
                    if (graph.isClickable()) {
                        graph.setOnClickListener(this);
                    }
                }
                // A negative unit default leaves defaultPeriod unchanged; otherwise the last such
                // unit wins.
                int p = unit.getDefaultPeriod();
                if (p >= 0) {
                    defaultPeriod = p;
                }

                unitList.add(unit);
                CurveHorizontalScrollView scrollView = unit.getScrollView();
                if (scrollView != null) {
                    scrollView.setOnFlingListener(this);
                    scrollView.setOnScrollToListener(this);
                    if (scrollViews == null) {
                        scrollViews = new ArrayList();
                    }
                    scrollViews.add(scrollView);
                }
            }
            // Reset so that each iteration appends to "unit_" alone.
            tags.setLength(5);
        }
    }

    // 根据移动方向调整各单元的刻度
    private void shiftPeriod(boolean added) {
        // Steps model.getPeriod() by one. A result below 0, or at or past
        // CurveData.ITEM_WIDTHS.length, changes nothing. With 6 entries and 5 current, adding
        // gives 6 and the scale stays as it is.
        if (model != null && unitList != null) {
            int period = model.getPeriod();
            period += (added ? 1 : -1);
            if (period >= 0) {
                int length = CurveData.ITEM_WIDTHS.length;
                if (period >= length) {
                    period = length - 1;
                } else {
                    for (CurveUnit unit : (List<CurveUnit>) unitList) {
                        unit.setTechAxis(added, period);
                    }
                    this.model.setPeriod(period);
                }
            }
        }
    }

    /**
     * 判断是否具有某项功能的权限
     * 
     * @param index 权限id
     * @return boolean true表示有权限, false表示无权限
     */
    private boolean hasFlag(int index) {
        // Reads the user's flag string from AppCore.j().e(); index i is granted only when
        // character i is '1'. With "1011", index 2 gives true, index 1 gives false, and index 4
        // gives false because 4 is not below the length. A missing user or string, or a negative
        // index, gives false.
        if (index < 0) {
            return false;
        }
        UserInfo info = AppCore.j();
        int length = 0;
        String flags = null;
        if (info != null) {
            flags = info.e();
        }
        if (flags != null) {
            length = flags.length();
        }
        if (length <= index) {
            return false;
        }
        return flags.charAt(index) == '1';
    }

    /**
     * Writes the private popupFlag for other classes and returns the value just set.
     */
    public static boolean setPopupFlag(CurveCtrl view, boolean flag) {
        view.popupFlag = flag;
        return view.popupFlag;
    }

    private boolean containsId(int[] a, int b) {
        // A null array contains nothing.
        if (a != null) {
            for (int i = 0; i < a.length; i++) {
                if (b == a[i]) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    private int getPeriodTitleRes() {
        // Maps stockPeriod values 1 to 7 and 9 to title resources. Any other value, such as 8,
        // gives 0, and updateUI then keeps the old title.
        int resId = 0;
        switch (stockPeriod) {
            case 1:
                resId = R.string.frame_subtitle_stock_period_5min;
                break;
            case 2:
                resId = R.string.frame_subtitle_stock_period_15min;
                break;
            case 3:
                resId = R.string.frame_subtitle_stock_period_30min;
                break;
            case 4:
                resId = R.string.frame_subtitle_stock_period_60min;
                break;
            case 5:
                resId = R.string.frame_subtitle_stock_period_day;
                break;
            case 6:
                resId = R.string.frame_subtitle_stock_period_week;
                break;
            case 7:
                resId = R.string.frame_subtitle_stock_period_month;
                break;
            case 9:
                resId = R.string.frame_subtitle_stock_period_year;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Gives other classes the CurveHandler created for this view.
     */
    public static Handler getHandler(CurveCtrl ctrl) {
        return ctrl.handler;
    }

    // 获取技术线组合参数
    private String getTechQuery(int techType) {
        // Types 7030, 7031, 7130 and 7131 share "tech=BBD", and each other listed type has its own
        // query. An unlisted type yields null, so requestTech2 sends nothing.
        String techQuery = null;
        switch (techType) {
            case 7030:
            case 7031:
            case 7130:
            case 7131:
                techQuery = "tech=BBD";
                break;
            case 7032:
                techQuery = "tech=DDE";
                break;
            case 7132:
                techQuery = "tech=DDJE";
                break;
            case 7133:
                techQuery = "tech=ZLMM";
                break;
            case 7134:
                techQuery = "tech=TJ";
                break;
            case 7135:
                techQuery = "tech=QKX";
                break;
            default:
                break;
        }
        return techQuery;
    }

    // 点击打开个股简单页面
    private void requestClickCurve(String stockCode) {

        // Only layout curve types 8 and 9 have a simple page (action ids 2214 and 2223). The
        // StockInfo pairs the stockName field with the given code.
        int actionId = -1;

        Logger.logEnter("CurveCtrl", "requestClick");
        if (model == null) {
            return;
        }
        if (stockCode == null) {
            return;
        }

        switch (layout.getCurveType()) {
            case 8:
                actionId = 2214;
                break;
            case 9:
                actionId = 2223;
                break;
            default:
                break;
        }

        if (actionId == -1) {
            Logger.d("ned", "not simple fenshi page");
        } else {
            FrameOperation operation = new FrameOperation(1, actionId);
            StockInfo info = new StockInfo(stockName, stockCode);
            operation.setParam(new ParamPair(1, info));
            AppCore.a(operation);
            Logger.logExit("CurveCtrl", "requestClick");
        }
    }

    // 预加载技术线过滤器
    private void updateTechFilter(String oldCode, String newCode) {
        // Does nothing when the code is null or unchanged. AppCore.c must give a market string
        // that parses as an int; otherwise the filter is left as it is.
        if (newCode == null || newCode.equals(oldCode)) {
            return;
        }
        String b = AppCore.c(newCode);
        int market = 0;
        try {
            market = Integer.parseInt(b);
        } catch (NumberFormatException e) {
            Logger.d("CurveCtrl", "parse market error:" + b);
            return;
        }
        // The array from premiumChecker.a decides. If it is null, or there is no checker, every
        // main and queue model with q() true has its type added to techFilterSet. Otherwise each
        // such type is removed when listed and added when not: with t = {7030} and models of types
        // 7030 and 7031, 7030 is removed and 7031 added. Models with q() false are never touched.
        int[] t = null; // order id null means none can show
        if (premiumChecker != null) {
            t = premiumChecker.a(newCode, market);
        }
        boolean show = (t == null);
        for (CurveUnitModel model : (List<CurveUnitModel>) mainModels) {
            int config = model.c();
            if (!model.q()) {
                continue;
            }
            if (show || !containsId(t, config)) {
                techFilterSet.add(config); // 添加不需要显示的技术线
            } else {
                techFilterSet.remove(config);
            }
        }
        for (CurveUnitModel model : (List<CurveUnitModel>) queueModels) {
            int config = model.c();
            if (!model.q()) {
                continue;
            }
            if (show || !containsId(t, config)) {
                techFilterSet.add(config);
            } else {
                techFilterSet.remove(config);
            }
        }
    }

    /**
     * A struct for which isTechOnly() holds, or one with no Integer under key 32772, always passes.
     * Otherwise, a struct for which isUpdate() does not hold records its id, and a struct for which
     * isUpdate() holds is accepted only if its id equals the last recorded one. For example, after
     * 17 is recorded, 17 passes and 18 is rejected.
     */
    private boolean checkFileData(StuffCurveStruct struct) {

        if (!struct.isTechOnly()) {
            Object ret = struct.getExtData(32772);
            if (ret instanceof Integer) {
                int id = (Integer) ret;
                if (struct.isUpdate()) {
                    return fileDataId == id;
                } else {
                    fileDataId = id;
                }
            }
        }
        return true;
    }

    // 获取复权参数
    private String getFuquanParam(int fuquanType) {
        // 0 gives "Fuquan=67", 1 gives "Fuquan=66" and 10 gives "Fuquan=81". Any other type gives
        // an empty string, never null.
        String fuquanParam = "";
        if (fuquanType == 0) {
            fuquanParam = "Fuquan=67";
        } else if (fuquanType == 1) {
            fuquanParam = "Fuquan=66";
        } else if (fuquanType == 10) {
            fuquanParam = "Fuquan=81";
        }
        return fuquanParam;
    }

    /**
     * 已有手机号码时请求溢价配置信息
     * 
     */
    private void requestPhoneData() {
        // Needs a non-empty number from AppCore.j().h(). premiumId must already be set by
        // requestPremium; when TaskScheduler gives no text for that id, no request is sent.
        String fenfphoneNum = AppCore.j().h();
        Logger.d("KOP", "StockSDMMAndCJTJContainer phoneNum==>" + fenfphoneNum);
        if (fenfphoneNum == null || fenfphoneNum.equals("")) {
            return;
        } else {
            premiumInfo = TaskScheduler.a().a(premiumId);
            if (premiumInfo != null) {
                request = new PhoneRequest();
                request.a(premiumInfo);
                request.a(this);
                request.request();
            }
        }
    }

    /**
     * Key 55 holds the name, key 4 the code and key 32769 the period. Values of any other type are
     * ignored. A code in a struct for which isTechOnly() holds goes to pendingStockCode and
     * leaves stockCode unchanged.
     */
    private void readStockInfo(StuffCurveStruct struct) {
        if (struct != null) {
            // STOCKNAME
            if (struct.hasExtData(55)) {
                Object ret = struct.getExtData(55);
                if (ret instanceof String) {
                    stockName = (String) ret;
                }
            }

            // STOCKCODE
            if (struct.hasExtData(4)) {
                Object ret = struct.getExtData(4);
                if (ret instanceof String) {
                    String code = (String) ret;
                    if (struct.isTechOnly()) {
                        pendingStockCode = code;
                    } else {
                        stockCode = (String) ret;
                    }
                }
            }

            // PERIOD
            if (struct.hasExtData(32769)) {
                Object ret = struct.getExtData(32769);
                if (ret instanceof Integer) {
                    stockPeriod = (Integer) ret;
                    Logger.d("ned", "this.stockPeriod = " + stockPeriod);
                }
            }
        }
    }

    public static void callSmsPay(CurveCtrl view) {
        view.requestSmsPay();
    }

    // 选中按钮栏中当前的股票
    private void selectButton(String stockCode) {

        // A code that is not among the bar's command values gives index -1 and leaves the focus
        // unchanged.
        if (buttonBar == null) {
            Logger.d("CurveCtrl", "buttonBar is null");
            return;
        }
        int index = buttonBar.getIndexWithCommandValue(stockCode);
        if (index != -1) {
            buttonBar.setButtonFocus(index);
        }
    }

    public static PopupWindow getPopupWindow(CurveCtrl temp) {
        return temp.popupWindow;
    }

    // 隐藏每个单元的十字光标
    private void hideCursors() {
        // Hides both the cross cursor and the buoy of each unit. onFling and onScrollTo call this
        // before replaying the motion.
        if (unitList != null) {
            for (CurveUnit unit : (List<CurveUnit>) unitList) {
                unit.hiddenCursor();
                unit.hiddenBuoy();
            }
        }
    }

    // 切换各队列的技术线
    private void updateQueueUnits(int currentTechId) {
        // Only queue units switch tech; main units keep theirs.
        if (unitList != null) {
            for (CurveUnit unit : (List<CurveUnit>) unitList) {
                if (unit.isQueue()) {
                    unit.selectTech(currentTechId);
                }
            }
        }
    }

    /**
     * Structs for which isUpdate() holds are skipped. When key 33541 is present, the menu's
     * default tech is added to the filter; when it is absent, that tech is removed. 7003 always
     * carries 7005 along with it.
     */
    private void updateFilterSet(StuffCurveStruct struct) {
        if (struct == null) {
            return;
        }
        if (struct.isUpdate()) {
            return;
        }
        // getDefaultTechByMenu gives 0 for a chart that is neither fenshi nor a K line, so 0 is
        // what gets added or removed in that case.
        int defaultTech = getDefaultTechByMenu(33541);
        if (struct.hasExtData(33541)) {
            if (defaultTech == 7003) {
                techFilterSet.add(7005);
            }
            techFilterSet.add(defaultTech);
        } else {
            if (defaultTech == 7003) {
                techFilterSet.remove(7005);
            }
            techFilterSet.remove(defaultTech);
        }
    }

    private void updateUI() {
        Logger.logEnter("CurveCtrl", "_updateUI()");
        // Nothing happens before stuffUnits has found at least one unit. Each unit then redraws
        // from its own eq model, one of the models notifyModels filled.
        if (unitList == null || unitList.isEmpty()) {
            return;
        }
        if (stockNameView != null && stockName != null) {
            stockNameView.setGravity(Gravity.CENTER);
            stockNameView.setText(stockName);
            stockNameView.requestFocus();
        }
        if (periodView != null) {
            int res = getPeriodTitleRes();
            if (res > 0) {
                periodView.setText(res);
            }
        }
        for (CurveUnit unit : (List<CurveUnit>) unitList) {
            unit.updateModel(unit.getEqModel());
        }
        Logger.logExit("CurveCtrl", "_updateUI()");
    }

    private void selectPeriod(int selectPeriod) {
        // Focuses the period button before requesting. requestPeriod2 sends nothing when the
        // period equals stockPeriod.
        if (model == null) {
            return;
        }
        if (periodTechButtons != null) {
            periodTechButtons.setPeroidButtonFocus(selectPeriod);
        }
        requestPeriod2(selectPeriod);
    }

    public static void callShowPopupWindow(CurveCtrl view) {
        view.showPopupWindow();
    }

    private void restorePageState() {
        // Runs only for a state that savePageState marked as saved. Queue units switch to the
        // saved tech's model, every unit takes the saved fuquan, and every model the saved zoom
        // level; then the buttons get focus and defaultPeriod takes the saved period. getPeriod()
        // is the data period and getModelPeriod() the zoom level taken from model.getPeriod().
        PageState state = ((HexinApplication) getContext().getApplicationContext()).getPageState();
        if (state == null || !state.isSaved()) {
            return;
        }

        int techType = state.getTechType();

        applyTechToQueue(techType);

        int fuquanType = state.getFuquan();
        applyFuquan(fuquanType);

        int period = state.getModelPeriod();
        setModelPeriod(period);

        if (periodTechButtons != null) {
            techType = state.getTechType();
            periodTechButtons.setPeroidButtonFocus(state.getPeriod());
            periodTechButtons.setTechButtonFocus(techType);
        }
        defaultPeriod = state.getPeriod(); // 保存周期
        notifyStateChanged();
    }

    // 切换复权
    private void changeFuquan(int id) {
        // Menu ids 272, 273 and 274 select fuquan 0, 10 and 1; if a request follows, id 273 gives
        // "Fuquan=81". Any other id, or the type already in use, changes nothing. fuquanType is
        // set before the models are checked.
        if (unitList == null || unitList.isEmpty()) {
            return;
        }
        int fuquan;
        switch (id) {
            case 272:
                fuquan = 0;
                break;
            case 273:
                fuquan = 10;
                break;
            case 274:
                fuquan = 1;
                break;
            default:
                return;
        }
        if (fuquan == fuquanType) {
            return;
        }
        fuquanType = fuquan;
        boolean include = false;
        boolean changed = false;
        for (CurveUnitModel model : (List<CurveUnitModel>) mainModels) {
            include = include | TechUtil.isFuquanPeriod(model.getPeriodId());
            // |= calls hasKlinePrices() on every model even after one has returned true. A
            // short-circuit form would skip the remaining models.
            changed |= model.hasKlinePrices();
        }
        for (CurveUnitModel model : (List<CurveUnitModel>) queueModels) {
            include = include | TechUtil.isFuquanPeriod(model.getPeriodId());
            changed |= model.hasKlinePrices();
        }
        // A new request is sent only when some model's getPeriodId() passes
        // TechUtil.isFuquanPeriod and some hasKlinePrices() returned true. When only
        // hasKlinePrices() returned true, the units switch locally through changePeriod.
        if (changed && include) {
            for (CurveUnit unit : (List<CurveUnit>) unitList) {
                unit.setPeriod(fuquan);
            }
            requestQuan(fuquan);
        } else {
            if (changed) {
                for (CurveUnit unit : (List<CurveUnit>) unitList) {
                    unit.changePeriod(fuquan);
                }
            }
        }
    }

    public static boolean getPopupFlag(CurveCtrl ctrl) {
        return ctrl.popupFlag;
    }

    public static Timer getTimer(CurveCtrl ctrl) {
        return ctrl.timer;
    }

    /**
     * 读取当前股票的缓存
     */
    private void readCache() {
        // cacheRead is set before the cached struct is handled, so requestDefaultTech sends no
        // tech request while cached data is shown. A null from the cache is ignored by
        // handleStockData's instanceof test.
        Logger.d("ned", "readCacheWithStockode -> cahe process");
        DataCache cache = AppCore.getDataCache();
        if (cache == null) {
            Logger.d("CurveCtrl", "readCacheWithStockode -> moblieDataCache is null");
            return;
        } else if (stockInfo == null) {
            Logger.d("CurveCtrl", "readCacheWithStockode -> stockInfo is null");
            return;
        } else {
            cacheRead = true;

            if (isKline()) {
                handleStockData((Message2) cache.getKline(stockInfo.b));
            } else if (isFenshi()) {
                handleStockData((Message2) cache.getFenshi(stockInfo.b));
            }
        }
    }

    // 进行周期请求
    private void requestPeriod2(int period) {
        Logger.d("ned", "AndroidCurveCtrl -> period = " + period + "   stockPeriod = " + stockPeriod);
        Logger.logEnter("CurveCtrl", "requestPeriod()");
        // Only a period different from stockPeriod is requested. stockPeriod changes only when a
        // struct with key 32769 arrives, so asking for the same new period again before that
        // resends it.
        if (period == stockPeriod) {
            return;
        }
        // fenshiParam is filled from fuquanType only when it is empty and TechUtil.isFuquanPeriod
        // accepts the period. Otherwise it is cleared.
        if (TechUtil.isFuquanPeriod(period)) {
            if (fenshiParam == null || "".equals(fenshiParam)) {
                fenshiParam = getFuquanParam(fuquanType);
            }
        } else {
            fenshiParam = "";
        }
        int instanceid = getInstanceId();
        if (instanceid == -1) {
            Logger.d("CurveCtrl", "error for instanceid");
        } else {
            StringBuffer text = new StringBuffer();
            if (isKline()) {

                // Example for code "123456", period 6 and fuquanType 0, when
                // TechUtil.isFuquanPeriod(6) holds:
                // "\r\nstockcode=123456\r\nklinecount=-150\r\nklineperiod=6\r\nFuquan=67". Fenshi
                // pages send nothing.
                text.append("\r\nstockcode=").append(getStockCode());
                text.append("\r\nklinecount=-150\r\nklineperiod=").append(period);
                if (TechUtil.isFuquanPeriod(period)) {
                    text.append("\r\n").append(getFuquanParam(fuquanType));
                }
            } else if (isFenshi()) {
                Logger.d("CurveCtrl", "fenshi has no Period");
                return;
            }

            String mesag = text.toString();
            AppCore.refreshRequest(layout.getFrameid(), layout.getPageid(), instanceid, mesag);
            Logger.logExit("CurveCtrl", "requestPeriod()");
        }
    }

    public static SharingData getCurveGraphSharingData() {
        return sharingData;
    }

    /**
     * 写当前股票的缓存
     */
    private void writeCache() {
        Logger.d("ned", "writeCacheWithStockode -> cahe process");
        // Needs a cache, a stock and cached bytes. A chart that is neither kind stores nothing.
        DataCache cache = AppCore.getDataCache();
        if (cache == null) {
            Logger.d("CurveCtrl", "writeCacheWithStockode -> moblieDataCache is null");
            return;
        } else if (stockInfo == null || cachedData == null) {
            Logger.d("CurveCtrl", "writeCacheWithStockode -> stockInfo or struct is null");
            return;
        } else {
            if (isKline()) {
                cache.putKline(stockInfo.b, cachedData);
            } else if (isFenshi()) {
                // K-line data goes to cache.putKline and fenshi data to cache.putFenshi, matching
                // readCache.
                cache.putFenshi(stockInfo.b, cachedData);
            }
        }
    }

    public static void callDismissPopup(CurveCtrl view) {
        view.dismissPopupWindow();
    }

    // 请求技术线
    private void requestTech2(int techTypeeh) {
        Logger.logEnter("CurveCtrl", "requestTech()");

        // Sends nothing for a type getTechQuery does not know. For code 123456, type 7032 and
        // period 5, a K line sends
        // "\r\nstockcode=123456\r\nklinecount=-150\r\ntech=DDE\r\nklineperiod=5". Fenshi uses
        // klineperiod=14 and puts the query last.
        String techQuery = getTechQuery(techTypeeh);
        if (techQuery == null) {
            return;
        }

        // fenshiParam is emptied for this send and put back once the request has gone out.
        String fenshiParam_temp = fenshiParam;
        fenshiParam = "";
        int instanceid = getInstanceId();
        if (instanceid == -1) {
            Logger.d("CurveCtrl", "error for instanceid");
        } else {
            String text = null;
            if (isKline()) {
                text = "\r\nstockcode=" + getStockCode() + "\r\nklinecount=-150\r\n" + techQuery + "\r\nklineperiod=" + getCurrentPeriod();
            } else if (isFenshi()) {
                text = "\r\nstockcode=" + getStockCode() + "\r\nklineperiod=14" + "\r\n" + techQuery;
                Logger.d("CurveCtrl", "fenshi  Periods");

            } else {
                Logger.d("CurveCtrl", "  unknow curve type");
                return;
            }
            Logger.d("AM_Speed", "requestPeriod  frameid = " + layout.getFrameid() + "    pageid = " + layout.getPageid());
            AppCore.refreshRequest(layout.getFrameid(), layout.getPageid(), instanceid, text);

            Logger.logExit("CurveCtrl", "requestTech()");
            fenshiParam = fenshiParam_temp;
        }
    }

    private void notifyWaiters() {
        // notify wakes one thread waiting on waitLock; publishAndWait is the only waiter in this
        // class.
        synchronized (waitLock) {
            waitLock.notify();
        }
    }

    // 切换前后复权(内部调用的切换复权方法)
    private void requestQuan(int fuquanType) {

        Logger.logEnter("CurveCtrl", "requestQuan");
        // A K line sends stockcode, klinecount=-150, the current stockPeriod and the adjustment;
        // for type 1 the text ends "\r\nklineperiod=5\r\nFuquan=66" when stockPeriod is 5. Fenshi
        // and other kinds send an empty text through refreshRequest.
        String fuquanParam = getFuquanParam(fuquanType);
        if (fuquanParam == null) {
            return;
        }

        int instanceid = getInstanceId();
        if (instanceid == -1) {
            Logger.d("CurveCtrl", "error for instanceid");
        } else {
            String text = null;
            if (isKline()) {
                text = "\r\nstockcode=" + getStockCode() + "\r\nklinecount=-150" + "\r\nklineperiod=" + getCurrentPeriod() + "\r\n" + fuquanParam;
            } else if (isFenshi()) {
                text = "";
                Logger.d("CurveCtrl", "  fenshi has no requestQuan");
            } else {
                text = "";
            }
            AppCore.refreshRequest(layout.getFrameid(), layout.getPageid(), instanceid, text);
            Logger.logExit("CurveCtrl", "requestQuan");
        }
    }

    // 请求单元当前的技术线数据
    private void requestDefaultTech() {
        // Takes the type of the first unit whose eq model type passes TechUtil.f, else 0, so every
        // unit must have an eq model. Type 0, and any type getTechQuery does not know, sends
        // nothing. No request goes out while cached data is shown.
        int techType = 0;
        for (CurveUnit u : (List<CurveUnit>) unitList) {
            techType = u.getEqModel().c();
            if (TechUtil.f(techType)) {
                break;
            }
            techType = 0;
        }
        if (!cacheRead) {
            requestTech2(techType);
        }
    }

    private void requestPremiumDialog(int techType) {
        Logger.logEnter("CurveCtrl", "requestPremium");
        // A null user, or one for which AppCore.j().f() holds, gets ActionRequest(1, 0, false)
        // with an empty parameter 25. Otherwise the operation is 2301 by default, 2791 for 100,
        // 7030, 7031, 7130 and 7131, or 2787 for 101 and 7134, and parameter 25 carries the tag
        // from getTechIdFromMap.
        ParamPair pair = new ParamPair(25, null);
        BaseRequest req = null;
        if (AppCore.j() == null || AppCore.j().f()) {
            req = new ActionRequest(1, 0, false);
            pair = new ParamPair(25, null);
        } else {
            req = new FrameOperation(1, 2301);
            switch (techType) {
                case 100:
                case 7030:
                case 7031:
                case 7130:
                case 7131: {
                    AppCore.p().a("level_2_tittle", 0);
                    req = new FrameOperation(1, 2791);
                }
                    break;
                case 101:
                case 7134: {
                    req = new FrameOperation(1, 2787);
                }
                    break;
                default:
                    break;
            }
            pair = new ParamPair(25, getTechIdFromMap(techType));
        }
        req.setParam(pair);
        AppCore.a(req);
        Logger.logExit("CurveCtrl", "requestPremium");
    }

    private int getInstanceId() {
        // Returns -1 when InstanceManager throws ComponentException. Every request path checks for
        // -1 and sends nothing then.
        int id = -1;
        try {
            id = InstanceManager.getInstanceId(this);
        } catch (ComponentException ex) {
            ex.printStackTrace();
            Logger.d("CurveCtrl", "  Exception   e = " + ex.getMessage());
        }
        return id;
    }

    private void requestPremium(int techType) {
        Logger.logEnter("CurveCtrl", "requestPremium");
        // The same user test as requestPremiumDialog sends ActionRequest(1, 0, false) at once.
        // Otherwise premiumId is chosen from the tech type (13, 4, 10 or 9; unlisted types keep
        // the previous id). Without a phone number, operation 1721 is sent with premiumId as
        // parameter 0; with one, requestPhoneData continues from that id.
        ParamPair pair = new ParamPair(25, null);
        BaseRequest req = null;
        if (AppCore.j() == null || AppCore.j().f()) {
            req = new ActionRequest(1, 0, false);
            pair = new ParamPair(25, null);
            AppCore.a(req);
        } else {
            switch (techType) {
                case 100:
                case 7030:
                case 7031:
                case 7032:
                case 7130:
                case 7131:
                case 7132:
                case 7133:
                    premiumId = 13;
                    break;
                case 101:
                    premiumId = 4;
                    break;
                case 7134:
                    premiumId = 10;
                    break;
                case 7135:
                    premiumId = 9;
                    break;
                default:
                    break;
            }
            UserInfo userInfo = AppCore.j();
            String phoneNum = null;
            if (userInfo != null) {
                phoneNum = userInfo.h();
            }
            if (phoneNum == null || "".equals(phoneNum)) {
                req = new FrameOperation(1, 1721);
                req.setParam(new ParamPair(0, Integer.valueOf(premiumId)));
                AppCore.a(req);
            } else {
                requestPhoneData();
            }
        }
        Logger.logExit("CurveCtrl", "requestPremium");
    }

    private int getTechIdFromMap(int techid) {
        // TechTable.a rows are [tag, techId] pairs, and the tag of the first row whose second
        // entry matches is returned. A row of any other length reached before a match makes the
        // result 0, as do no match and a null table. For techid 7030 and a row {5, 7030}, the
        // result is 5.
        int tag = 0;
        if (TechTable.a != null) {
            for (int i = 0; i < TechTable.a.length; i++) {
                int[] table = TechTable.a[i];
                if (table.length != 2) {
                    return 0;
                }
                if (table[1] == techid) {
                    tag = table[0];
                    break;
                }
            }
        }
        return tag;
    }

    private void checkQueueTech() {
        // For each queue unit whose current tech type matches no queue model's c(), every queue
        // unit is reset to getDefaultTechType().
        for (int i = 0; i < unitList.size(); i++) {
            CurveUnit u = (CurveUnit) unitList.get(i);
            if (u.isQueue()) {
                boolean isHave = false;
                for (CurveUnitModel unitModel : (List<CurveUnitModel>) queueModels) {
                    Logger.d("CurveCtrl", "model.getTechType() = " + unitModel.c() + "   unit.getCurrentTechType() = " + u.getCurrentTechType());
                    if (unitModel.c() == u.getCurrentTechType()) {
                        isHave = true;
                        break;
                    }
                }
                if (!isHave) {
                    Logger.d("CurveCtrl", "getDefaultTech() = " + getDefaultTechType());
                    setQueueTechType(getDefaultTechType());
                }
            }
        }
    }

    // 根据菜单键取默认技术线
    private int getDefaultTechByMenu(int key) {
        // Only key 33541 is known: it gives 7003 for fenshi, 7102 for a K line and 0 otherwise,
        // the same as the no-flag defaults of getDefaultTechType.
        int dt = 0;
        switch (key) {
            case 33541:
                if (model.a()) {
                    dt = 7003;
                } else if (model.b()) {
                    dt = 7102;
                }
                break;
            default:
                break;
        }
        return dt;
    }

    /**
     * 进行调用短信购买请求
     */
    private void requestSmsPay() {
        // ONESENDSMS, GOTOJINGDOU and URLBUY send operation 2788, TWOSENDSMS sends 1719 and
        // THREESENDSMS sends 1720, each with the config map as parameter 0. Any other type sends
        // nothing.
        if (smsPayType == TejiBuyDescriptionDialog.ONESENDSMS || smsPayType == TejiBuyDescriptionDialog.GOTOJINGDOU
                || smsPayType == TejiBuyDescriptionDialog.URLBUY) {
            FrameOperation op = new FrameOperation(1, 2788);
            op.setParam(new ParamPair(0, smsPayConfig));
            AppCore.a(op);
        } else if (smsPayType == TejiBuyDescriptionDialog.TWOSENDSMS) {
            FrameOperation op = new FrameOperation(1, 1719);
            op.setParam(new ParamPair(0, smsPayConfig));
            AppCore.a(op);
        } else if (smsPayType == TejiBuyDescriptionDialog.THREESENDSMS) {
            FrameOperation op = new FrameOperation(1, 1720);
            op.setParam(new ParamPair(0, smsPayConfig));
            AppCore.a(op);
        }

    }

    // 弹出提示框
    private void showPopupWindow() {
        try {
            // The window takes no touches itself (setTouchable(false)) and is set to close on
            // outside touches. After a successful show the flag curve_por is set, so later
            // onForeground calls skip the request timer, and popupFlag is cleared. A failure to
            // show is swallowed.
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View tView = inflater.inflate(R.layout.component_popup, null);
            popupWindow = new PopupWindow(tView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            popupWindow.update();
            popupWindow.setTouchable(false);
            try {
                popupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
                AppCore.setFlag("curve_por", true);
                popupFlag = false;
            } catch (Exception e) {

            }
        } catch (Exception ex) {
            Logger.d("============", "SelfCode pop Error");
        }
        popupWindow.getContentView().setOnTouchListener(new PopupTouchListener(this));
    }

    private void setModelPeriod(int period) {
        // Sets the zoom level on main and queue models alike.
        for (int i = 0; i < mainModels.size(); i++) {
            ((CurveUnitModel) mainModels.get(i)).setZoomLevel(period);
        }
        for (int i = 0; i < queueModels.size(); i++) {
            ((CurveUnitModel) queueModels.get(i)).setZoomLevel(period);
        }
    }

    private void dismissPopupWindow() {
        // The field is nulled only after a showing window is dismissed; exceptions are swallowed.
        try {
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        } catch (Exception ee) {
        }
    }

    private void applyFuquan(int fuquan) {
        // Unlike changeFuquan, this sends no request; it only sets the field and each unit's
        // period.
        fuquanType = fuquan;
        for (CurveUnit unit : (List<CurveUnit>) unitList) {
            unit.setPeriod(fuquan);
        }
    }

    private void updateArrows() {
        // Both arrows must exist. They show when there is more than one stock name and hide
        // otherwise, and the application's multi-stock flag is set to match.
        if (leftArrow != null && rightArrow != null) {
            if (!hasMultiStocks()) {
                leftArrow.setVisibility(View.INVISIBLE);
                rightArrow.setVisibility(View.INVISIBLE);
                ((HexinApplication) getContext().getApplicationContext()).setMultiStocks(false);
            } else {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
                ((HexinApplication) getContext().getApplicationContext()).setMultiStocks(true);
            }
        }
    }

    private void applyTechToQueue(int techType) {
        // Queue units take their own model for the tech type; main units are left alone.
        for (CurveUnit unit : (List<CurveUnit>) unitList) {
            if (unit.isQueue()) {
                CurveUnitModel newModel = unit.getUnitModelByTech(techType);
                unit.setCurrentTechType(techType);
                unit.setEqModel(newModel);
            }
        }
    }

    private void setQueueTechType(int techType) {
        // Only the current tech type changes and the eq model stays, unlike applyTechToQueue.
        for (int i = 0; i < unitList.size(); i++) {
            CurveUnit unit = (CurveUnit) unitList.get(i);
            if (unit.isQueue()) {
                unit.setCurrentTechType(techType);
            }
        }
    }

    private boolean hasMultiStocks() {
        boolean res = false;
        if (stockNameList != null) {
            res = stockNameList.size() > 1;
        }
        return res;
    }

    private int getMenuType(int id) {
        Logger.d("ned", "getMenuType -> id =" + id);
        // Type 0 covers 6022 to 6028 and 6604 to 6610 (periods), 1 covers 6600 to 6603 (stock
        // switch), 2 covers 6089 and 6090 (fuquan), and 3 covers 6045 to 6052, 6059 to 6067 and
        // 6080 (queue tech). Anything else is -1. For example, 6050 gives 3.
        if ((id >= 6022 && id <= 6028) || (id >= 6604 && id <= 6610)) {
            return 0;
        } else if (id >= 6600 && id <= 6603) {
            return 1;
        } else if (id == 6089 || id == 6090) {
            return 2;
        } else if ((id >= 6045 && id <= 6052) || (id >= 6059 && id <= 6067) || id == 6080) {
            return 3;
        }
        return -1;
    }

    private void updateStockByIndex() {
        // The name and code lists must be parallel and must hold stockIndex. The new StockInfo is
        // requested at once through request().
        stockInfo = new StockInfo(stockNameList.getString(stockIndex), stockCodeList.getString(stockIndex));
        if (stockInfo != null && periodTechButtons != null) {
            periodTechButtons.setValue(model.c(), stockInfo.b, getCurrentTechType(), getPeriod());
        }
        request();
    }

    // 通知状态的改变
    private void notifyStateChanged() {
        ((HexinApplication) getContext().getApplicationContext()).markPageStateRestored();
    }

    // 复权转换的监听接口
    @Override
    public void changeCFQOnGraphClicked(int quanShu) {
        changeFuquan(quanShu);
    }

    public int OnNotifyProcess(String param) {

        return 0;
    }

    /**
     * 清除数据
     */
    public void clear() {
        // Forgets the stock and the cached bytes and resets every unit; cancelled stays true until
        // the next onForeground. stockNameView is dropped too, and only onFinishInflate assigns it
        // again, so updateUI stops writing the name. Exceptions are swallowed.
        Logger.d("CurveCtrl", "clear -> clear+++++");
        try {
            stockCode = null;
            pendingStockCode = null;
            stockName = null;
            stockNameView = null;
            cancelled = true;
            cachedData = null;
            if (unitList != null) {
                if (periodTechButtons != null) {
                    periodTechButtons.clear();
                }
                for (int i = 0; i < unitList.size(); i++) {
                    CurveUnit unit = (CurveUnit) unitList.get(i);
                    if (unit != null) {
                        unit.reset();
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    // 关闭组件
    public void closeSlide() {
        // onBackground writes the cache first; then onRemove drops the user-info listener and the
        // instance registration.
        onBackground();
        onRemove();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first. The timer then records the draw, and once complete it is recorded
        // once and dropped so later draws do not record it again.
        super.dispatchDraw(canvas);
        if (loading != null) {
            loading.markDraw();
            if (loading.isComplete()) {
                AppCore.recordTimer(loading);
                loading = null;
            }
        }
    }

    @Override
    public void doInBackground(Message2 param, TaskPublisher publisher) {
        Logger.logEnter("CurveCtrl", "doInBackground()");
        // Anything but a StuffCurveStruct only publishes NO_UPDATE. filterSize, oldCode and
        // oldPeriod capture the state before readStockInfo, so the changes it makes can be
        // detected.
        TaskState state = TaskState.NO_UPDATE;
        if (!(param instanceof StuffCurveStruct)) {
            publisher.publishProgress(state);
            return;
        }
        boolean updateRequired = false;
        int filterSize = techFilterSet.size();
        String oldCode = stockCode;
        int oldPeriod = stockPeriod;
        StuffCurveStruct struct = (StuffCurveStruct) param;
        // 更新股票名称、代码和周期
        readStockInfo(struct);
        // A tech-only struct fills pendingStockCode instead, and that value counts as the code
        // only while stockCode is null.
        String code = stockCode;
        if (code == null) {
            code = pendingStockCode;
        }
        int period = stockPeriod;
        // On a stock change the menu-key filter and the premium filter are refreshed and the model
        // pretreated. If the filter size changed, queue unit updates are posted to the UI thread
        // and this method waits for the TECH_FILTER pass. updateTechFilter gets stockCode, so it
        // acts only when readStockInfo changed stockCode itself.
        if (code != null && !code.equals(oldCode)) { // 代码改变
            updateFilterSet(struct);
            updateTechFilter(oldCode, stockCode);
            pretreatModel(publisher, struct); // 预处理
            if (filterSize != techFilterSet.size()) {
                for (CurveUnit unit : (List<CurveUnit>) unitList) {
                    if (unit.isQueue()) {
                        postUnitUpdate(unit);
                    }
                }
                publishAndWait(publisher, TaskState.TECH_FILTER);
            }
            updateRequired = true;
        } else {
            // For the same stock and a full struct, a pending tech that passes TechUtil.f and is
            // not filtered is pretreated and requested; model.a(false) follows either way.
            if (model.h() && !struct.isTechOnly()) { // 切换技术
                int techType = model.g();
                if (TechUtil.f(techType) && !techFilterSet.contains(techType)) {
                    pretreatModel(publisher, struct);
                    requestTech2(techType);
                }
                model.a(false);
            } else {
                // For K lines, a period change counts as a full update. Otherwise, any struct for
                // which isUpdate() does not hold and which lacks key 33282 forces one.
                if (model.b() && oldPeriod != period) {
                    updateRequired = true;
                } else {
                    if (!struct.isUpdate()) {
                        if (!struct.hasExtData(33282)) {
                            updateRequired = true;
                        }
                    }
                }
            }
        }
        // After the branches, queue units fall back to the default tech if theirs is gone, and all
        // models rebuild from the struct. The unit tech is requested when a full update is due,
        // and the sharing data type is set. UI_UPDATE then makes onProgressUpdate call updateUI.
        checkQueueTech();
        notifyModels(struct);
        if (updateRequired) {
            requestDefaultTech();
        }
        setCurrentDownTechType();// 设置导出数据
        Logger.logExit("CurveCtrl", "doInBackground()");
        publisher.publishProgress(TaskState.UI_UPDATE);
    }

    public int getCurrentPeriod() {
        return stockPeriod;
    }

    public int getCurrentTechType() {
        // Type of the first queue unit's eq model; -1 when no unit is a queue unit.
        int techType = -1;
        for (int i = 0; i < unitList.size(); i++) {
            CurveUnit unit = (CurveUnit) unitList.get(i);
            if (unit.isQueue()) {
                techType = unit.getEqModel().c();
                break;
            }
        }
        return techType;
    }

    public int getPeriod() {
        // A saved page-state period other than -1 overrides stockPeriod, and clearPeriod is called
        // right after it is read. request, updateStockByIndex and onForeground all call this
        // method, so the first of them to run takes the saved value.
        int period = stockPeriod;
        HexinApplication app = (HexinApplication) getContext().getApplicationContext();
        PageState state = app.getPageState();
        if (state != null && state.getPeriod() != -1) {
            period = app.getPageState().getPeriod();
            app.getPageState().clearPeriod();
        }
        return period;
    }

    public String getStockCode() {
        // Never null: a missing stock, or a null or empty code, gives "".
        return stockInfo != null && stockInfo.b != null && !"".equals(stockInfo.b) ? stockInfo.b : "";
    }

    public StockInfo getStockInfo() {
        return stockInfo;
    }

    public String getTechParam() {
        return "";
    }

    @Override
    public String getUserLicense() {
        return "AndroidCurveCtrl";
    }

    public void initLandscapeListStruct() {
        // With no saved list frame (-1) and the multi-stock flag set, the last frame id is used
        // instead. When no pair is saved, the lists stay as they were.
        int frameId = AppCore.getSavedListFrameId();
        if (frameId == -1 && application.hasMultiStocks()) {
            frameId = application.getLastFrameId();
        }

        Logger.i("Otto", "lastFrameId:" + frameId);
        StockListPair pair = AppCore.getSavedList(frameId);
        if (pair != null) {
            initStockListInfo(pair.getNames(), pair.getCodes());
        }
    }

    public void initStockListInfo(StockList entries, StockList codes) {
        Logger.d("CurveCtrl", "initStockListInfo()");
        // If either list is null, both become empty lists, so the two always keep the same length.
        if (entries == null || codes == null) {
            entries = new StockList();
            codes = new StockList();
        }
        stockNameList = entries;
        stockCodeList = codes;
    }

    @Override
    public boolean isCancel() {
        return cancelled;
    }

    public boolean isFenshi() {
        return model != null ? model.a() : false;
    }

    public boolean isKline() {
        return model != null ? model.b() : false;
    }

    @Override
    public boolean isMultiable() {
        return true;
    }

    @Override
    public boolean isPremiumTech(int techId) {
        return premiumChecker != null ? premiumChecker.a(techId) : false;
    }

    @Override
    public void lock() {

    }

    @Override
    public void multiTouch(boolean down) {
        // A multi-touch zoom steps the period, adding one when down is true.
        shiftPeriod(down);
    }

    @Override
    public void onActivity() {
        Logger.d("CurveCtrl", "onActivity");
        // clear runs even without units; only the posted LandscapeRunnable needs them.
        clear();
        if (unitList == null) {
            Logger.d("CurveCtrl", "onSidChanged -> unitList is null");
            return;
        }
        if (unitList == null) {
            Logger.d("CurveCtrl", "onSidChanged -> unitList is null");
        } else {
            post(new LandscapeRunnable(this));
        }
    }

    @Override
    public void onBackground() {
        Logger.d("CurveCtrl", "onBackground");
        writeCache();
    }

    @Override
    public void onBuoyAction(CurveBuoy buoy, int what) {
        // 1 and 2 scroll every unit (1 passes true), and 3 and 4 step the period (4 adds one). The
        // buoy's move and zoom buttons are then enabled from the first unit's checks, so unitList
        // must not be empty.
        switch (what) {
            case 1:
            case 2:
                for (CurveUnit unit : (List<CurveUnit>) unitList) {
                    unit.scrollTo(what == 1);
                }
                break;
            case 3:
            case 4:
                shiftPeriod(what == 4);
                break;
            default:
                break;
        }
        CurveUnit unit = (CurveUnit) unitList.get(0);
        boolean left = unit.checkLeftScroll();
        boolean right = unit.checkRightScroll();
        buoy.setLeftMoveEnable(left);
        buoy.setRightMoveEnable(right);

        boolean zoomUp = unit.checkZoomUp();
        boolean zoomDown = unit.checkZoomDown();
        buoy.setZoomUpEnable(zoomUp);
        buoy.setZoomDownEnable(zoomDown);
    }

    @Override
    public void onClick(View clicked) {
        try {
            // A main graph click opens the simple page for stockCode. A symbol click opens the
            // full curve with the stock's name and code, using pendingStockCode when the code is
            // null. Either way the arrow handling below still runs, and a single stock stops here.
            if (clicked instanceof CurveGraph) { // 点击大图
                requestClickCurve(stockCode);
            } else if (clicked == symbolButton) { // 单击图标
                String code = stockInfo.b;
                String name = stockInfo.a;
                if (code == null) {
                    code = pendingStockCode;
                }
                requestCurve(code, name);
            }

            if (stockNameList == null || stockNameList.size() == 1) {
                return;
            }
            // Both arrows wrap around: with 3 stocks, right from index 2 goes to 0, and left from
            // 0 goes to 2. needRefresh makes request() send through AppCore.refreshRequest
            // instead of AppCore.request.
            if (clicked.getId() == R.id.al_rightbutton) {
                if (stockIndex >= stockCodeList.size() - 1) {
                    stockIndex = 0;
                } else {
                    stockIndex++;
                }
                needRefresh = true;
                updateStockByIndex();
            } else if (clicked.getId() == R.id.al_leftbutton) {
                if (stockIndex <= 0) {
                    stockIndex = stockCodeList.size() - 1;
                } else {
                    stockIndex--;
                }
                needRefresh = true;
                updateStockByIndex();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Each optional child is wired only if the layout has it. The user info gets this as a
        // listener until onRemove removes it. A new PremiumChecker and a new SharingData are made
        // on every inflate, and the SharingData replaces the static one for all instances.
        View view = findViewById(R.id.curve_button_bar);
        if (view != null) {
            buttonBar = (ButtonBar) view;
            buttonBar.setSelectedChangeListener(this);
        }
        view = findViewById(R.id.curve_button_list);
        /**
         * 处理周期\技术切换事件
         */
        if (view != null) {
            periodTechButtons = (PeroidTechL2ButtonList) view;
            periodTechButtons.setOnPeroidTechL2ButtonListListener(this);
        }
        view = findViewById(R.id.curve_stockName);
        if (view != null) {
            stockNameView = (TextView) view;
        }
        view = findViewById(R.id.curve_stockPeriod);
        if (view != null) {
            periodView = (TextView) view;
        }
        view = findViewById(R.id.curve_symbol);
        if (view != null) {
            symbolButton = (Button) view;
            symbolButton.setOnClickListener(this);
        }
        UserInfo info = AppCore.j();
        if (info != null) {
            info.addListener(this);
        }
        premiumChecker = new PremiumChecker();
        leftArrow = (ImageView) findViewById(R.id.al_leftbutton);
        rightArrow = (ImageView) findViewById(R.id.al_rightbutton);
        if (leftArrow != null && rightArrow != null) {
            leftArrow.requestFocus();
            rightArrow.requestFocus();
            leftArrow.setOnClickListener(this);
            rightArrow.setOnClickListener(this);
        }
        sharingData = new SharingData();
    }

    @Override
    public void onFling(CurveHorizontalScrollView sview, int velocity) {
        // The source view is skipped so the fling is not fed back to it; cursors are hidden first.
        if (scrollViews != null) {
            hideCursors();
            for (CurveHorizontalScrollView view : (List<CurveHorizontalScrollView>) scrollViews) {
                if (view != sview) {
                    view.receiveFling(velocity);
                }
            }
        }
    }

    @Override
    public void onForeground() {
        Logger.d("CurveCtrl", "onForeground");
        HexinApplication app = (HexinApplication) getContext().getApplicationContext();
        // A stock saved by savePageState is taken once and then cleared in the application, so a
        // later foreground does not reuse it; a chart that its page handed a stock keeps its own.
        StockInfo info = app.getStockInfo();
        if (info != null) {
            stockInfo = stockInfo != null ? stockInfo : info;
            ((HexinApplication) getContext().getApplicationContext()).setStockInfo(null);
        }
        // The stock lists are loaded from a saved list only once; later calls keep them.
        if (stockNameList == null) {
            initLandscapeListStruct();
        }
        if (hasMultiStocks()) {
            updateArrows();
        }
        // restorePageState runs before the buttons get their values, so getCurrentTechType sees
        // the restored queue tech.
        restorePageState();
        if (stockInfo != null && periodTechButtons != null) {
            periodTechButtons.setValue(model.c(), stockInfo.b, getCurrentTechType(), getPeriod());
        }
        if (hasMultiStocks()) {
            stockIndex = stockNameList.indexOf(stockInfo.b);
        }
        // A new load timer starts on each foreground, and cached data is read before cancelled is
        // cleared.
        loading = new RefreshTimer();
        readCache();
        cancelled = false;
        if (unitList == null) {
            Logger.d("CurveCtrl", "onSidChanged -> unitList is null");
            return;
        }
        post(new ForegroundRunnable(this));
        // Frames 2205 and 2210, and pages where the flag curve_por is set, get no timer. Otherwise
        // one RequestTimerTask runs after 1000 ms.
        if (layout.getFrameid() == 2205 || layout.getFrameid() == 2210) {
        }
        else if (AppCore.isFlagSet("curve_por")) {
        } else {
            timer = new Timer();
            timer.schedule(new RequestTimerTask(this), 1000);
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Up and down step the period only on a K line, with up adding one. Left and right move
        // every unit's cursor when units exist. Any other key, or up and down on fenshi, goes to
        // the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (model.b()) { // 只有K线才修改周期
                    shiftPeriod(keyCode == KeyEvent.KEYCODE_DPAD_UP);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (unitList == null || unitList.isEmpty()) {
                    break;
                }
                boolean left = keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
                for (CurveUnit unit : (List<CurveUnit>) unitList) {
                    unit.moveCursor(left);
                }
                return true;// 事件处理完毕
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNameChanged(String oldName, String newName) {
        // The change is handled later through a posted NameChangedRunnable; nothing is posted
        // before units exist.
        if (unitList == null) {
            Logger.d("CurveCtrl", "onSidChanged -> unitList is null");
            return;
        } else {
            post(new NameChangedRunnable(this));
        }
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onPeroidChanage(int viewId, int currentSelectId) {
        // The tech and L2 bars switch the queue units; the period bar requests a period.
        switch (viewId) {
            case R.id.textview_bar_tech:// 副队列单元切换技术线
            case R.id.textview_bar_l2:
                updateQueueUnits(currentSelectId);
                break;
            case R.id.textview_bar_period:// 切换周期
                requestPeriod2(currentSelectId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPosition(int position, int x2, int y2, int x3, int y3) {
        // x3 is made relative to this view's content by subtracting the left padding before each
        // unit draws its cursor.
        if (unitList == null || unitList.isEmpty()) {
            return;
        }
        for (CurveUnit unit : (List<CurveUnit>) unitList) {
            unit.performCursor(position, x2, y2, x3 - getPaddingLeft(), y3);
        }
    }

    // 数据更新
    @Override
    public boolean onProgressUpdate(Object... param) {
        // NO_UPDATE and UI_UPDATE return true. TECH_FILTER and TECH_PRETREAT must each end in
        // notifyWaiters, because doInBackground is waiting in publishAndWait until then; both
        // return false. TECH_PRETREAT selects model.g() on every unit.
        if (param != null && param.length >= 0) {
            TaskState state = (TaskState) param[0];
            if (state == TaskState.NO_UPDATE) {
                return true;
            }
            if (state == TaskState.UI_UPDATE) {
                updateUI(); // 界面更新
                return true;
            }
            if (state == TaskState.TECH_FILTER) { // 重算技术线数据
                for (CurveUnit unit : (List<CurveUnit>) unitList) {
                    unit.doTechFilter();
                }
                notifyWaiters();
                return false;
            }
            if (state == TaskState.TECH_PRETREAT) { // 预处理技术线数据
                int type = model.g();
                for (CurveUnit unit : (List<CurveUnit>) unitList) {
                    unit.selectTechType(type);
                }
                notifyWaiters();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRemove() {
        // Drops the user-info listener added in onFinishInflate and this view's InstanceManager
        // entry.
        Logger.d("CurveCtrl", "onRemove");
        UserInfo info = AppCore.j();
        if (info != null) {
            info.removeListener(this);
        }
        InstanceManager.removeInstance(this);
    }

    @Override
    public void onScrollTo(CurveHorizontalScrollView sview, int width, int height) {
        if (scrollViews != null) {
            hideCursors();
            for (CurveHorizontalScrollView view : (List<CurveHorizontalScrollView>) scrollViews) {
                if (view != sview) {
                    view.receiveScroll(width, height);
                }
            }
        }
    }

    @Override
    public void onSelectedChange(int currentSelectId, int selectedIndex) {
        Logger.d("ned", "AndroidCurveCtrl ->oldIdex = " + currentSelectId + "   newIndex = " + selectedIndex);

    }

    @Override
    public void onSelectedIdChange(int currentSelectId) {
        Logger.d("ned", "AndroidCurveCtrl -> onSelectedIdChange -> currentSelectId = " + currentSelectId);
        // The menu type comes from the id of the bar's selected button, not from currentSelectId.
        // Type 0 requests currentSelectId as the period. Type 1 takes the button's command value
        // as the new code with no name, requests it and tells the layout's listener.
        int index = buttonBar.getSelectedIndex();
        int id = buttonBar.getButtonId(index);
        if (getMenuType(id) == 0) { // 周期点击
            requestPeriod2(currentSelectId);
        } else if (getMenuType(id) == 1) { // 切换股票
            String code = buttonBar.getCommandValue(buttonBar.getSelectedIndex());
            stockInfo = new StockInfo(null, code);
            Logger.d("ned", "AndroidCurveCtrl -> onSelectedIdChange -> code = " + code);
            requestStockCode(code);
            layout.getStockInfoChangeListener().stockInfoChanged(code);
        }

    }

    @Override
    public void onSidChanged(String oldSid, String newSid) {
        // Handled through a posted SidChangedRunnable; nothing is posted before units exist.
        if (unitList == null) {
            Logger.d("CurveCtrl", "onSidChanged -> unitList is null");
            return;
        } else { // 收到请求后转移给主线程处理
            post(new SidChangedRunnable(this));
        }
    }

    @Override
    public void onTechChanaged(int techId) {
        if (periodTechButtons != null) {
            periodTechButtons.setTechButtonFocus(techId);
        }
    }

    @Override
    public void onUnitAction(int what, Object arg) {
        // 1 selects a period and 2 requests a tech, each from an Integer. For 3, the value
        // AppCore.p().a gives for level_2_tittle picks the path: 0 goes to requestPremium, 10000
        // to requestPremiumDialog, and any other value does nothing.
        switch (what) {
            case 1:
                selectPeriod((Integer) arg);
                break;
            case 2:
                requestTech2((Integer) arg);
                break;
            case 3:
                int id = (Integer) arg;
                int flag = AppCore.p().a("level_2_tittle", 0);
                if (flag == 0) {
                    requestPremium(id);
                } else if (flag == 10000) {
                    requestPremiumDialog(id);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 打开时请求指定股票的数据
     * 
     * @param mStockcode 请求的股票代码
     */
    public void openSlide(String mStockcode) {
        // stockCode and stockInfo are set before onForeground, so onForeground keeps this stock
        // rather than one saved in the application. The first request uses period 5 for a K line
        // and klineperiod=14 for fenshi, with no adjustment parameter, and is sent through
        // refreshRequest.
        this.stockCode = mStockcode;
        stockInfo = new StockInfo(null, mStockcode);
        onForeground();
        selectButton(mStockcode);
        int instanceid = getInstanceId();
        if (instanceid == -1) {
            Logger.d("CurveCtrl", "error for instanceid");
        } else if (stockCode == null) {
            Logger.d("CurveCtrl", "error for  stockCode is null ");
        } else {
            String text = null;
            if (isKline()) { // 日线
                text = "\r\nstockcode=" + mStockcode + "\r\nklinecount=-150\r\nklineperiod=5";
            } else if (isFenshi()) { // 分时
                text = "\r\nstockcode=" + mStockcode + "\r\nklineperiod=14";
            } else {
                Logger.d("CurveCtrl", "  unknow curve type");
                return;
            }
            Logger.d("ned", "frameid = " + layout.getFrameid() + "    pageid = " + layout.getPageid());
            Logger.d("ned", "requestText = " + text);
            AppCore.refreshRequest(layout.getFrameid(), layout.getPageid(), instanceid, text);
        }
    }

    // 私有事件处理
    @Override
    public void parseRuntimeParam(RuntimeParam privateEvent) {
        Logger.d("CurveCtrl", "parseRuntimeParam++++  isKline = " + isKline());
        // Type 1 sets the stock and sends a request only after an arrow click has set needRefresh.
        // Type 21 carries a StockInfo that is also a TechIdParam: queue units take its tech id and
        // model.a(true) is set, the counterpart of model.a(false) in doInBackground and
        // pretreatModel. Type 30 routes a menu by getMenuType: 0 period, 2 fuquan, 3 queue tech; 1
        // and -1 do nothing.
        int type = privateEvent.getValueType();

        if (type == 1) {
            stockInfo = (StockInfo) privateEvent.getValue();

            if (needRefresh) {
                request();
                needRefresh = false;
            }
        } else if (type == 21) {
            stockInfo = (StockInfo) privateEvent.getValue();
            int techId = ((TechIdParam) stockInfo).getTechId();

            Logger.d("ned", "parseRuntimeParam -> techId = " + techId);
            setQueueTechType(techId);
            model.a(true);
            model.setTechId(techId);
        } else if (type == 30) {
            MenuParam param = (MenuParam) privateEvent.getValue();
            int menuType = getMenuType(param.getMenuId());
            Logger.d("ned", "parseRuntimeParam -> menuType =" + menuType);
            if (menuType == 0) {
                requestPeriod2(param.getValue());
            } else if (menuType == 2) {
                changeFuquan(param.getValue());
            } else if (menuType == 3) {
                updateQueueUnits(param.getValue());
            }
        }
    }

    @Override
    public void receive(Message2 param) {
        Logger.d("CurveCtrl", "receive");
        Logger.logEnter("CurveCtrl", "receive()");
        // Network data clears cacheRead, so the next tech request is no longer suppressed.
        if (loading != null) {
            loading.markReceive();
        }
        cacheRead = false;
        handleStockData(param);
        Logger.logExit("CurveCtrl", "receive()");
    }

    // 接收到短信购买的配置数据
    @Override
    public void receiveSMSPayConfigData(HashMap param) {
        // The map must hold an Integer under TejiBuyDescriptionDialog.dataIDS[2]. Without a phone
        // number the config is only stored; with one, an SmsPayRunnable is posted.
        smsPayConfig = param;
        smsPayType = (Integer) smsPayConfig.get(TejiBuyDescriptionDialog.dataIDS[2]);
        String fenfphoneNum = AppCore.j().h();
        Logger.d("KOP", "StockSDMMAndCJTJContainer phoneNum==>" + fenfphoneNum);
        if (fenfphoneNum == null || fenfphoneNum.equals("")) {
            return;
        } else {
            post(new SmsPayRunnable(this));
        }
    }

    @Override
    public void request() {
        // A K line sends the code, klinecount=-150, getPeriod() and the adjustment: code 123456,
        // period 5 and type 0 give
        // "\r\nstockcode=123456\r\nklinecount=-150\r\nklineperiod=5\r\nFuquan=67". Fenshi sends
        // the code and klineperiod=14, and other kinds send an empty text. needRefresh picks
        // refreshRequest over request and is then cleared.
        Logger.d("CurveCtrl", "request");
        if (loading != null) {
            loading.markRequest();
        }
        int instanceid = getInstanceId();
        if (instanceid == -1) {
            Logger.d("CurveCtrl", "error for instanceid");
            return;
        }
        String stockCode = getStockCode();
        if (stockCode == null) {
            Logger.d("CurveCtrl", "error for  stockCode is null ");
            return;
        }

        String fuquanParam = getFuquanParam(fuquanType);
        if (fuquanParam == null) {
            return;
        }
        String text = null;
        if (isKline()) { // 日线
            text = "\r\nstockcode=" + stockCode + "\r\nklinecount=-150\r\nklineperiod=" + getPeriod() + "\r\n" + fuquanParam;
        } else if (isFenshi()) { // 分时
            text = "\r\nstockcode=" + stockCode + "\r\nklineperiod=14";
        } else {
            text = "";
        }
        if (needRefresh) {
            AppCore.refreshRequest(layout.getFrameid(), layout.getPageid(), instanceid, text);
            needRefresh = false;
        } else {
            AppCore.request(layout.getFrameid(), layout.getPageid(), instanceid, text);
        }
    }

    @Override
    public void savePageState() {
        // Stores the data period, fuquan, queue tech, zoom level and the stock in the application;
        // onForeground and restorePageState read them back.
        PageState state = new PageState();
        state.setPeriod(getCurrentPeriod());
        state.setFuquan(fuquanType);
        state.setTechType(getCurrentTechType());
        state.setModelPeriod(model.getPeriod());
        state.setSaved(true);
        ((HexinApplication) getContext().getApplicationContext()).setPageState(state);
        ((HexinApplication) getContext().getApplicationContext()).setStockInfo(stockInfo);
    }

    public void setCurrentDownTechType() {

        // Every queue unit writes its type, so the last queue unit in unitList decides the shared
        // value.
        for (int i = 0; i < unitList.size(); i++) {
            CurveUnit unit = (CurveUnit) unitList.get(i);
            if (unit.isQueue()) {
                sharingData.setType(unit.getEqModel().c());
            }
        }
    }

    // 设置布局与数据模型并初始化各单元
    public void setEqModel(CurveLayout o, int type, UnitConfig preContent, String unitTech, String[] queueUnitTechs, int unitTechId, int[] queueUnitTechIds, int[] flags, int size) {
        // Must run before the other methods: it sets the layout used for frame and page ids,
        // creates the model with this view, and builds the units through stuffUnits.
        this.layout = o;
        this.model = new CurveModel(this);
        this.model.setType(type);
        this.model.setUnitConfig(preContent);
        stuffUnits(unitTech, queueUnitTechs, unitTechId, queueUnitTechIds, flags);
    }

    @Override
    public void unlock() {

    }

    // 模型数据更新
    public void updateModel(CurveModel pmodel) {
        // Drops a null struct, an update struct while forceUpdate is set, and any struct
        // checkFileData rejects. checkFileData also records the id of each full struct, so structs
        // must pass through it in arrival order. An accepted struct is posted to the UI thread in
        // a ModelUpdateRunnable.
        if (!(pmodel instanceof CurveModel)) {
            return;
        }

        if (unitList == null) {
            return;
        }
        StuffCurveStruct data = pmodel.getCurveStruct();
        if (data == null || (data.isUpdate() && forceUpdate)) {
            return;
        }
        if (!checkFileData(data)) {
            Logger.d("CurveCtrl", "checkFileDataId false");
            return;
        }

        post(new ModelUpdateRunnable(this, data));
    }
}
