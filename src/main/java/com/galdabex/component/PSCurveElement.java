/*
 * Hosts one stock's chart in a RelativeLayout: the fenshi, kline or five-day fenshi layout is
 * inflated per market, placed in mCurvelayout, and paired with its head view in mHeadContainer
 * whenever the bottom bar changes tab. Lifecycle calls this element receives are fanned out
 * through dispatchEvent to the PageLifecycle children collected for the current chart index in
 * mComponentMaps. parseRuntimeParam supplies the stock and refreshes frame ids, head draw ids and
 * the name; when the market is not usable, a StockInfoRequester fetches it and dispathStockInfo
 * replays the pending tab change or rebuilds the views. Two popups, a jeton view and a tech list
 * are created lazily and kept in step with the curve view.
 */
package com.galdabex.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.FenshiPriceGGRight;
import com.evtanix.android.component.GGBasePageButton;
import com.evtanix.android.component.LandPopTabContainer;
import com.evtanix.android.component.PSJetonView;
import com.evtanix.android.component.StockBaseMMPriceView;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.DpKlineHorizontalPage;
import com.evtanix.android.component.curve.view.KlineHorizontalPage;
import com.evtanix.android.component.curve.view.LundonKlineHorizontalPage;
import com.evtanix.android.component.curve.view.ShGoldKlineHorizontalPage;
import com.evtanix.android.component.fenshitab.component.PanKouHangQingComponent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.LandCurvePageBottomBar;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;
import com.galdabex.view.PSCurveElementBottomBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import unnamed.CurveLayoutUtils;
import unnamed.DeviceUtils;
import unnamed.FenshiUnit;
import unnamed.FrameIdComponent;
import unnamed.ItemListener;
import unnamed.KlineConfig;
import unnamed.KlineUnit;
import unnamed.LoginPromptDialog;
import unnamed.MarketUtils;
import unnamed.PageLifecycle;
import unnamed.ComponentContainer;
import unnamed.DataReceiver;
import unnamed.PeroidTechListener;
import unnamed.PopGuideManager;
import unnamed.ElementCloseHelper;
import unnamed.ElementCloseListener;
import unnamed.RealDataRefreshListener;
import unnamed.SpHelper;
import unnamed.StockInfoRequester;
import unnamed.StockPriceListener;
import unnamed.TechItem;
import unnamed.TechNameUtils;
import unnamed.UiThreadHelper2;
import unnamed.UserChangeListener;
import unnamed.UserChangeManager;
import unnamed.Logger;
import unnamed.FundTextUtils;
import unnamed.ThemeColors;

public class PSCurveElement
extends RelativeLayout
implements View.OnClickListener, PopupWindow.OnDismissListener, ItemListener.CursorVisibleListener, ItemListener.MeasureFinishListener, KlineUnit.CfqChangeListener, PageLifecycle, LandCurvePageBottomBar.OnItemChangedListener, PSCurveElementBottomBar.OnTechButtonClickedListener, PSCurveElementBottomBar.OnChipButtonClickedListener, StockInfoRequester.OnStockInfoListener, StockPriceListener, unnamed.SelfStockChangeListener {
    /**
     * Id lists handed to the kline head view by refreshKlineDrawIds; the curve view subclass and
     * the market checks there decide which one applies.
     */
    private static final int[] DRAW_IDS_DP = new int[]{11, 36944, 36908, 1, 8, 9, 7, 19, 13};
    private static final int[] DRAW_IDS_DP_SPECIAL = new int[]{11, 36944, 36908, 1, 8, 9, 7, 37800};
    private static final int[] DRAW_IDS_DEFAULT = new int[]{11, 36944, 36908, 1, 8, 9, 7, 36909, 13, 19};
    private static final int[] DRAW_IDS_SH_GOLD = new int[]{11, 36944, 36908, 1, 8, 9, 7, 11, 13, 65};
    private static final int[] DRAW_IDS_LUNDON = new int[]{11, 36944, 36908, 1, 8, 9, 7, 11};
    private static final int[] DRAW_IDS_EXTENDED_MARKET = new int[]{11, 36944, 36908, 1, 8, 9, 66, 65, 13, 34355};
    /**
     * Event codes read by dispatchEvent: 1, 2 and 3 also drive the component container hooks, 6
     * triggers data requests, and 8 matches no case there, so dispatching it does nothing.
     */
    public static final int EVENT_ONBACKGROUND = 1;
    public static final int EVENT_ONFOREGROUND = 2;
    public static final int EVENT_ONREMOVE = 3;
    public static final int EVENT_ONLOCK = 4;
    public static final int EVENT_ONUNLOCK = 5;
    public static final int EVENT_REQUEST = 6;
    public static final int EVENT_ONPAGEFINISHLOAD = 7;
    public static final int EVENT_STOPREALDATE = 8;
    public static final int EVENT_ONACTIVITY = 9;
    public static final String sTag = "PSCurveElement";
    private CurveSurfaceView mCurveView;
    private View mFenshi;
    private View mFiveFenshi;
    private View mKline;
    private PSFenShiHeadLineComponent mFiveFenshiHeadlineView;
    private PSFenShiHeadLineComponent mFenshiHeadlineView;
    private PSKlineHeadView mKlineHeadLineView;
    private LinearLayout mCurvelayout;
    private LinearLayout mHeadContainer;
    private LinearLayout mTechContainer;
    TextView mFenshiTab;
    private TextView mStockNameView;
    TextView mKlineTab;
    private PSCurveElementBottomBar mBottomBar;
    private TechAdapter mTechAdapter;
    private ListView mL2ButtonList;
    private ComponentContainer mComponentContainer;
    private EQBasicStockInfo mStockInfo;
    private EQParam mParam;
    private View mWdmxTab;
    private PSJetonView mJetonView;
    /**
     * True while the tech list was open when the jeton view replaced it, so hideJetonView reopens
     * the list; toggleTechList is the only place that writes it.
     */
    private boolean mShowJetonView;
    /**
     * Chart shown now: 0 fenshi, 1 kline, 2 five-day fenshi; it also keys mComponentMaps and
     * indexes mFrameIds.
     */
    private int mCurIndex;
    /**
     * Set once layoutTechContainer has computed the tech container margins; after that they are
     * never recomputed, even if the kline tech area moves.
     */
    private boolean udpateContentInCurrentThread;
    /**
     * PageLifecycle children per chart index; getComponentsByIndex creates an empty vector on
     * first access, and collectComponents fills it.
     */
    private Map<Integer, Vector<PageLifecycle>> mComponentMaps;
    /**
     * Frame ids from CurveLayoutUtils for the current market, indexed by mCurIndex; updateFrameIds
     * compares the first three entries, so arrays need at least three.
     */
    private int[] mFrameIds;
    /**
     * Set by updateFrameIds when the frame ids for the market differ from the stored ones;
     * dispathStockInfo reads it to pick a full view reload over a plain content refresh.
     */
    private boolean mNeedUpdateFrames;
    private KlineUnit mKlineUnit;
    private StockInfoRequester mStockInfoRequester;
    /**
     * Chart index before the last changeTab; its components are backgrounded and removed when the
     * chart is swapped.
     */
    private int mLastIndex;
    /**
     * Last known cfq state, -1 until read; the value 10 highlights the kline tab, any other value
     * the fenshi tab.
     */
    int mCfqLastState;
    /**
     * Which path made the last change: -1 none yet, 1 a bottom bar tab change; dispathStockInfo
     * replays a tab change for 1 and refreshes or reloads the views for 0.
     */
    private int mWhichClickLastChange;
    private int mEditRequestId;
    /**
     * These two flags mark a popup that was just shown, so the next dispatchEvent(6) sends one
     * request to it and then clears the flag.
     */
    private boolean mL2LayoutFirstShowFlag;
    private boolean mHangQingFirstShowFlag;
    private List<TechItem> mTechList;
    private PeroidTechListener mTechListener;
    /**
     * Position of the selected item in the tech list, -1 when none; getView and
     * setListItemHighLight colour that row.
     */
    private int mTechListSelected;
    /**
     * Slot of this element in its parent, passed to the close listener and to the container's
     * cursor notification.
     */
    private int mLocation;
    private ElementCloseListener mElementCloseListener;
    PopupWindow mHangQingParent;
    PopupWindow mLandPopParent;
    PanKouHangQingComponent mHangQingView;
    LandPopTabContainer mLandPopView;
    private boolean mIsSelfStock;
    private Button mSelfStockBtn;
    /**
     * Cleared when a tech list click starts a tech change, so the echo that comes back through
     * notifyTechChangedByCurveViewClicked is skipped once instead of re-highlighting.
     */
    private boolean mShouldHandleThurMessage;
    private FenshiPriceGGRight mFenshiWdmx;

    /**
     * Told through onRealDataRefresh each time content is refreshed or a popup is shown; null
     * means nobody is told.
     */
    private RealDataRefreshListener mRealDataRefreshListener;

    /**
     * All three constructors end here, where every field gets its starting value before the layout
     * inflater calls onFinishInflate; the mComponentMaps and mTechList collections exist from this
     * point on.
     */
    public PSCurveElement(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        this.mComponentMaps = new HashMap<Integer, Vector<PageLifecycle>>();
        this.mNeedUpdateFrames = false;
        this.mStockInfo = null;
        this.mShowJetonView = false;
        this.mCurIndex = 0;
        this.mLastIndex = 0;
        this.mWhichClickLastChange = -1;
        this.mEditRequestId = -1;
        this.mShouldHandleThurMessage = true;
        this.udpateContentInCurrentThread = false;
        this.mCfqLastState = -1;
        this.mTechListSelected = -1;
        this.mHangQingFirstShowFlag = false;
        this.mL2LayoutFirstShowFlag = false;
        this.mTechList = new ArrayList<TechItem>();
        this.mLocation = -1;
        this.mElementCloseListener = null;
        this.mIsSelfStock = false;
        this.mSelfStockBtn = null;
        this.mRealDataRefreshListener = null;
        // A RelativeLayout skips its own onDraw unless this flag is cleared.
        this.setWillNotDraw(false);
    }

    public PSCurveElement(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        this.setWillNotDraw(false);
    }

    public PSCurveElement(Context context) {
        this(context, null);
        this.setWillNotDraw(false);
    }

    public void setLocation(int location) {
        this.mLocation = location;
    }

    public void setStockInfo(EQBasicStockInfo stockInfo) {
        this.mStockInfo = stockInfo;
    }

    public EQBasicStockInfo getStockInfo() {
        return this.mStockInfo;
    }

    public void setElementCloseInterface(ElementCloseListener elementCloseListener) {
        this.mElementCloseListener = elementCloseListener;
    }

    public void setRealDataRefreshListen(RealDataRefreshListener realDataRefreshListener) {
        this.mRealDataRefreshListener = realDataRefreshListener;
    }

    /**
     * The views must be found before initBackground, which colours views looked up by id in the
     * same tree.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.findAllViews();
        this.initBackground();
    }

    /**
     * Wires click and callback listeners for the head, close, self-stock, tabs, curve view and
     * bottom bar. When the inflated curve view carries a fenshi request id, the element starts on
     * index 0 with the fenshi head and a freshly built kline head view, and the bottom bar selects
     * tab 0. The cfq state is read from the runtime data manager so the tab colours match from the
     * start.
     */
    private void findAllViews() {
        this.mHeadContainer = (LinearLayout)this.findViewById(2131300378);
        this.mHeadContainer.setOnClickListener(this);
        this.mStockNameView = (TextView)this.findViewById(2131304106);
        ImageView closeView = (ImageView)this.findViewById(2131303578);
        this.mSelfStockBtn = (Button)this.findViewById(2131298236);
        closeView.setOnClickListener(this);
        this.mSelfStockBtn.setOnClickListener(this);
        this.mTechContainer = (LinearLayout)this.findViewById(2131300451);
        this.mCurvelayout = (LinearLayout)this.findViewById(2131300387);
        this.mL2ButtonList = (ListView)this.findViewById(2131300566);
        // A cache colour hint of 0 is transparent, so scrolling the list does not paint an opaque
        // backdrop behind its rows.
        this.mL2ButtonList.setCacheColorHint(0);
        this.mTechAdapter = new TechAdapter(this.mTechList);
        this.mL2ButtonList.setAdapter(this.mTechAdapter);
        this.mFenshiTab = (TextView)this.findViewById(2131303568);
        this.mKlineTab = (TextView)this.findViewById(2131304021);
        this.mFenshiTab.setOnClickListener(this);
        this.mKlineTab.setOnClickListener(this);
        this.mCurveView = (CurveSurfaceView)this.findViewById(2131297598);
        this.mCurveView.setPSCurveElement(this);
        this.mCurveView.setOnCursorVisibleListener(this);
        this.mBottomBar = (PSCurveElementBottomBar)this.findViewById(2131300075);
        this.mBottomBar.setmOnItemChangedListener(this);
        this.mBottomBar.setmOnTechButtonClickedListener(this);
        this.mBottomBar.setOnChipButtonClickedListener(this);
        if (this.mCurveView != null) {
            this.mEditRequestId = this.mCurveView.getmRid();
            // Only a fenshi request id sets up the head views here; mLastIndex then mirrors
            // mCurIndex so the first chart swap releases the right index.
            if (KlineConfig.isFenshiRequestId(this.mEditRequestId)) {
                this.mCurIndex = 0;
                this.mFenshi = this.findViewById(2131300379);
                this.mFenshiHeadlineView = (PSFenShiHeadLineComponent)this.findViewById(2131301406);
                this.mKlineHeadLineView = new PSKlineHeadView(this.getContext());
                this.mBottomBar.setSelectedIndex(0);
            }
            this.mLastIndex = this.mCurIndex;
        }
        if (MiddlewareProxy.getmRuntimeDataManager() != null) {
            this.mCfqLastState = MiddlewareProxy.getmRuntimeDataManager().getCfqConfig().getCfqState();
            this.updateTabColor(this.mCfqLastState);
        }
    }

    /**
     * Paints the element background and then six divider views with the shared theme divider
     * colour.
     */
    private void initBackground() {
        this.setBackgroundColor(this.getResources().getColor(2131101601));
        this.findViewById(2131303664).setBackgroundColor(ThemeColors.dividerColor);
        this.findViewById(2131303666).setBackgroundColor(ThemeColors.dividerColor);
        this.findViewById(2131303669).setBackgroundColor(ThemeColors.dividerColor);
        this.findViewById(2131303662).setBackgroundColor(ThemeColors.dividerColor);
        this.findViewById(2131303668).setBackgroundColor(ThemeColors.dividerColor);
        this.findViewById(2131303670).setBackgroundColor(ThemeColors.dividerColor);
    }

    /**
     * The fenshi and kline tabs here pick a cfq state rather than a chart: state 10, as set by the
     * kline tab through switchTab(10), gets the selected colour on the kline tab, and every other
     * state, such as 0 from the fenshi tab, puts it on the fenshi tab.
     */
    private void updateTabColor(int cfqState) {
        int normalColor = ThemeManager.getColor(this.getContext(), 2131101155);
        int selectedColor = ThemeManager.getColor(this.getContext(), 2131101149);
        if (cfqState == 10) {
            this.mFenshiTab.setTextColor(normalColor);
            this.mKlineTab.setTextColor(selectedColor);
        } else {
            this.mFenshiTab.setTextColor(selectedColor);
            this.mKlineTab.setTextColor(normalColor);
        }
    }

    // Returns {fenshi, kline, five-day fenshi}; missing views (or all, when forced) are inflated anew.
    private View[] inflateCurveViews(boolean forceInflate) {
        // Stays null when no stock is set; otherwise entries that are not inflated keep the cached
        // views, and callers read only the slot they need.
        View[] views = null;
        if (this.mStockInfo != null) {
            views = new View[]{this.mFenshi, this.mKline, this.mFiveFenshi};
            // The market string must be numeric, otherwise parseInt throws NumberFormatException
            // out of this method.
            int market = Integer.parseInt(this.mStockInfo.mMarket);
            if (this.mKline == null || forceInflate) {
                int layoutId = CurveLayoutUtils.getCurveLayoutId(market, 1);
                views[1] = LayoutInflater.from(this.getContext()).inflate(layoutId, null);
            }
            if (this.mFenshi == null || forceInflate) {
                int layoutId = CurveLayoutUtils.getCurveLayoutId(market, 0);
                views[0] = LayoutInflater.from(this.getContext()).inflate(layoutId, null);
            }
            if (this.mFiveFenshi == null || forceInflate) {
                int layoutId = CurveLayoutUtils.getCurveLayoutId(market, 2);
                views[2] = LayoutInflater.from(this.getContext()).inflate(layoutId, null);
            }
        }
        return views;
    }

    /**
     * Each call inflates a new head view for the market, because one view instance can have only
     * one parent; reloadCurveViews calls it twice to give fenshi and five-day fenshi separate
     * heads.
     */
    private PSFenShiHeadLineComponent inflateHeadLine() {
        int layoutId = CurveLayoutUtils.getHeadLineLayoutId(Integer.parseInt(this.mStockInfo.mMarket));
        return (PSFenShiHeadLineComponent)LayoutInflater.from(this.getContext()).inflate(layoutId, null);
    }

    /**
     * Only does work on the fenshi chart with an inflated fenshi layout. It caches the price view
     * that changeMMLayoutParams later resizes and registers this element as measure-finish
     * listener on the fenshi unit, so measureFinish fires once the unit knows its layout.
     */
    public void initWDMXVisibilityState() {
        if (this.mCurIndex == 0 && this.mFenshi != null) {
            this.mWdmxTab = this.mFenshi.findViewById(2131301165);
            if (this.mWdmxTab != null && this.mWdmxTab instanceof GGBasePageButton) {
                ((GGBasePageButton)this.mWdmxTab).checkPermissionAndSetStyle();
            }
            this.mFenshiWdmx = (FenshiPriceGGRight)this.mFenshi.findViewById(2131301164);
            // The listener is attached only when the current curve view is a fenshi one with a
            // fenshi unit.
            if (this.mCurveView != null && this.mCurveView.getFenshiUnit() != null && KlineConfig.isFenshiRequestId(this.mCurveView.getmRid())) {
                this.mCurveView.getFenshiUnit().setMeasureFinishListener((ItemListener.MeasureFinishListener)this);
            }
        }
    }

    /**
     * Pushes the frame id of the current chart index to every FrameIdComponent among its
     * components; nothing happens until mFrameIds is set, and mCurIndex must be below its length.
     */
    public void initComponentsFrameid() {
        if (this.mFrameIds != null) {
            for (PageLifecycle component : this.getComponents()) {
                if (component instanceof FrameIdComponent) {
                    ((FrameIdComponent)component).updateCurFrameid(this.mFrameIds[this.mCurIndex]);
                }
            }
        }
    }

    /**
     * Swaps the chart: the previous index's components are backgrounded and removed, the layout is
     * emptied, the new view is detached and added, and the cursor listener moves from the old
     * curve view to the one inside the new layout. The head view for mCurIndex replaces the old
     * head; on the kline chart the kline unit is also given the head and cfq listener, and draw
     * ids are refreshed.
     */
    public void replaceCurveView(View curveView) {
        try {
            if (this.mCurvelayout != null && this.mHeadContainer != null) {
                // Must run before mCurIndex's view replaces the old one, since it releases
                // mLastIndex's components, which still belong to the outgoing chart.
                this.releaseLastComponents();
                this.mCurvelayout.removeAllViews();
                // addView throws IllegalStateException for a child that still has a parent, so
                // cached views are detached first.
                this.removeFromParent(curveView);
                this.mCurvelayout.addView(curveView);
                // The old curve view stops reporting cursor changes before mCurveView is pointed
                // at the new one.
                if (this.mCurveView != null) {
                    this.mCurveView.removeOnCursorVisibleListener(this);
                }
                this.mCurveView = (CurveSurfaceView)curveView.findViewById(2131297598);
                this.mCurveView.setIsNeedShadowBg(false, ThemeManager.getDrawableRes(this.getContext(), 2131233281));
                this.mCurveView.setPSCurveElement(this);
                this.mCurveView.setOnCursorVisibleListener(this);
                this.mHeadContainer.removeAllViews();
                View headView = null;
                if (this.mCurIndex == 0) {
                    headView = this.mFenshiHeadlineView;
                } else if (this.mCurIndex == 2) {
                    headView = this.mFiveFenshiHeadlineView;
                } else if (this.mCurIndex == 1) {
                    headView = this.mKlineHeadLineView;
                }
                // A head view can be null here if mCurIndex holds a value other than 0, 1 or 2;
                // removeFromParent skips null.
                this.removeFromParent(headView);
                this.mHeadContainer.addView(headView);
                // The kline unit only exists on the kline chart, so its head view and cfq listener
                // are set just for index 1.
                if (this.mCurIndex == 1) {
                    this.mKlineUnit = this.mCurveView.getKlineUnit();
                    if (this.mKlineUnit != null) {
                        this.mKlineUnit.setHeadView(this.mKlineHeadLineView);
                        this.mKlineUnit.setCfqChangeListener((KlineUnit.CfqChangeListener)this);
                    }
                    this.refreshKlineDrawIds();
                }
            }
        }
        catch (Exception exception) {
            Logger.printException(exception);
        }
    }

    /**
     * Empties the whole parent rather than removing just this view, so the previous container
     * loses every child.
     */
    private void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup)view.getParent()).removeAllViews();
        }
    }

    /**
     * Events 1 then 3, so the outgoing components go to background before they are removed.
     */
    private void releaseLastComponents() {
        this.dispatchEvent(1, this.mLastIndex);
        this.dispatchEvent(3, this.mLastIndex);
    }

    /**
     * A new requester is made on each call; its answer arrives through dispathStockInfo, which
     * also releases it.
     */
    public void requestStockMarketID(EQBasicStockInfo stockInfo) {
        Logger.info("EQGotoUnknownFrameAction", "requestStockMarketID");
        this.mStockInfoRequester = new StockInfoRequester();
        this.mStockInfoRequester.setListener(this);
        this.mStockInfoRequester.request(stockInfo);
    }

    /**
     * Clicks on the head container, tabs, close and self-stock button all arrive here, dispatched
     * by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131298236:
                this.onSelfStockClicked();
                break;
            // HuShen stocks get the land popup; other stocks get the hang-qing popup only when
            // their market supports it. Either popup is not reopened while showing.
            case 2131300378:
                if (CurveLayoutUtils.isHuShenStock(this.mStockInfo)) {
                    if (this.mLandPopParent != null && this.mLandPopParent.isShowing()) {
                        break;
                    }
                    this.showLandPopup();
                    break;
                }
                if (CurveLayoutUtils.supportsHangQingPopup(this.mStockInfo.mMarket) && (this.mHangQingParent == null || !this.mHangQingParent.isShowing())) {
                    this.showHangQingPopup();
                }
                break;
            // The fenshi tab sets cfq state 0 and the kline tab sets 10; neither changes which
            // chart is shown.
            case 2131303568:
                this.switchTab(0);
                break;
            case 2131303578:
                this.onCloseClicked();
                break;
            case 2131304021:
                this.switchTab(10);
                break;
            default:
                break;
        }
    }

    /**
     * Needs both a stock and frame ids. The popup gets the stock, comes to foreground and receives
     * the current frame id when mCurIndex is within range, then is shown centred over this
     * element.
     */
    private void showLandPopup() {
        if (this.mStockInfo != null && this.mFrameIds != null) {
            this.ensureLandPopup();
            if (this.mLandPopView != null) {
                this.mLandPopView.setmStockInfo(this.mStockInfo);
                this.mLandPopView.onForeground();
                // Guards the frame id lookup, so an index past the array only skips the frame id.
                if (this.mCurIndex < this.mFrameIds.length) {
                    this.mLandPopView.setmCurLandFrameid(this.mFrameIds[this.mCurIndex]);
                }
                this.mLandPopView.dispatchParam(new EQParam(0, this.mStockInfo));
                // Makes the next dispatchEvent(6) send one request to the popup content along with
                // the regular refresh.
                this.mL2LayoutFirstShowFlag = true;
                this.notifyRealDataRefresh();
                this.setHuShenWindowPrefix(this.mCurIndex);
                // Gravity value 17 is Gravity.CENTER, with no extra offset.
                this.mLandPopParent.showAtLocation(this, 17, 0, 0);
            }
        }
    }

    /**
     * Builds the popup once, or again when either the window or its content is missing.
     */
    private void ensureLandPopup() {
        if (this.mLandPopParent == null || this.mLandPopView == null) {
            this.mLandPopParent = new PopupWindow(this.createLandPopView());
            // -2 is WRAP_CONTENT for both sides.
            this.mLandPopParent.setHeight(-2);
            this.mLandPopParent.setWidth(-2);
            this.mLandPopParent.setFocusable(true);
            // A focusable, outside-touchable window with a background drawable closes on a touch
            // outside it; the transparent ColorDrawable meets that need without showing a frame.
            this.mLandPopParent.setOutsideTouchable(true);
            this.mLandPopParent.setBackgroundDrawable(new ColorDrawable(0));
            this.mLandPopParent.setOnDismissListener(this);
            this.mLandPopParent.setAnimationStyle(2131886674);
        }
    }

    /**
     * Only a change of state does work: the kline unit recomputes for the new state, the tabs
     * recolour, and the state is saved to shared preferences under the given file and key.
     */
    private void switchTab(int cfqState) {
        if (this.mCfqLastState != cfqState) {
            this.mCfqLastState = cfqState;
            if (this.mKlineUnit != null) {
                this.mKlineUnit.refreshCfq();
            }
            this.updateTabColor(this.mCfqLastState);
            // Saving here is what makes the choice outlast this element; onCFQStateChanged updates
            // the field and colours but saves nothing.
            SpHelper.saveInt(this.getContext(), "sp_cfq_setting", "sp_key_cfq_setting", this.mCfqLastState);
        }
    }

    /**
     * Posts a message with what and arg1 both 4 to the curve view's handler; getHandler returns
     * null while the view is not attached, and then nothing is sent.
     */
    private void sendLockMessage() {
        if (this.mCurveView != null) {
            Handler handler = this.mCurveView.getHandler();
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.arg1 = 4;
                message.what = 4;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Nothing happens without a close listener; with one, the helper is told about the stock first
     * and then the listener gets this element's slot.
     */
    private void onCloseClicked() {
        if (this.mElementCloseListener != null) {
            ElementCloseHelper.onElementClosed(this.mStockInfo);
            this.mElementCloseListener.closeElement(this.mLocation);
        }
    }

    /**
     * Without a connection a prompt dialog is shown; otherwise the stock is added or removed by
     * the current mIsSelfStock. The button text changes later, when the change arrives through
     * selfStockChange.
     */
    private void onSelfStockClicked() {
        if (!FundTextUtils.isConnected(HexinApplication.getInstance())) {
            new LoginPromptDialog(this.getContext(), 8).show();
        } else if (this.mIsSelfStock) {
            MiddlewareProxy.deleteSelfcode(2201, 0, this.mStockInfo, false);
        } else {
            MiddlewareProxy.addSelfcode(2201, 0, this.mStockInfo, false);
        }
    }

    /**
     * Same flow as showLandPopup, but the hang-qing content takes the frame id through
     * updateCurFrameid.
     */
    private void showHangQingPopup() {
        if (this.mStockInfo != null && this.mFrameIds != null) {
            this.ensureHangQingPopup();
            if (this.mHangQingView != null) {
                this.mHangQingView.setmStockInfo(this.mStockInfo);
                this.mHangQingView.onForeground();
                if (this.mCurIndex < this.mFrameIds.length) {
                    this.mHangQingView.updateCurFrameid(this.mFrameIds[this.mCurIndex]);
                }
                this.mHangQingFirstShowFlag = true;
                this.notifyRealDataRefresh();
            }
            this.mHangQingParent.showAtLocation(this, 17, 0, 0);
        }
    }

    /**
     * Clearing the flag drops the pending first request, whether or not the window was showing.
     */
    private void dismissHangQingPopup() {
        if (this.mHangQingParent != null && this.mHangQingParent.isShowing()) {
            this.mHangQingParent.dismiss();
        }
        this.mHangQingFirstShowFlag = false;
    }

    /**
     * Created once and then reused; its width is 40% of the screen, for example 432 px on a 1080
     * px wide screen.
     */
    private void ensureHangQingPopup() {
        if (this.mHangQingParent == null) {
            this.mHangQingParent = new PopupWindow(this.createHangQingView());
            this.mHangQingParent.setHeight(-2);
            // The cast truncates the product toward zero.
            this.mHangQingParent.setWidth((int)(DeviceUtils.getScreenWidth(HexinApplication.getInstance()) * 0.4));
            this.mHangQingParent.setFocusable(true);
            this.mHangQingParent.setOutsideTouchable(true);
            this.mHangQingParent.setBackgroundDrawable(new ColorDrawable(0));
            this.mHangQingParent.setOnDismissListener(this);
            this.mHangQingParent.setAnimationStyle(2131886674);
        }
    }

    /**
     * The inflated root is itself the hang-qing component; its close area dismisses the popup.
     */
    private View createHangQingView() {
        View view = LayoutInflater.from(this.getContext()).inflate(2131493767, null);
        this.mHangQingView = (PanKouHangQingComponent)view;
        TextView textView = (TextView)view.findViewById(2131303982);
        ImageView imageView = (ImageView)view.findViewById(2131299737);
        textView.setTextColor(ThemeManager.getColor(this.getContext(), 2131101157));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelOffset(2131167727));
        imageView.setImageResource(ThemeManager.getDrawableRes(this.getContext(), 2131233279));
        view.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), 2131231961));
        ((RelativeLayout)view.findViewById(2131301895)).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                PSCurveElement.this.dismissHangQingPopup();
            }
        });
        return view;
    }

    /**
     * The root view fills the window and dismisses it on click, while the tab container inside is
     * made clickable so its own taps are consumed before reaching the root. Its size comes from
     * two dimension resources.
     */
    private View createLandPopView() {
        View view = LayoutInflater.from(this.getContext()).inflate(2131493321, null);
        // Dismissing also clears the first-show flag so no stale request is sent to the closed
        // popup.
        view.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if (PSCurveElement.this.mLandPopParent != null && PSCurveElement.this.mLandPopParent.isShowing()) {
                    PSCurveElement.this.mLandPopParent.dismiss();
                    PSCurveElement.this.mL2LayoutFirstShowFlag = false;
                }
            }
        });
        // Width and height are written into the existing layout params, which the inflated
        // container must already have.
        this.mLandPopView = (LandPopTabContainer)view.findViewById(2131298457);
        this.mLandPopView.setClickable(true);
        this.mLandPopView.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), 2131231961));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.mLandPopView.getLayoutParams();
        layoutParams.width = this.getResources().getDimensionPixelSize(2131167700);
        layoutParams.height = this.getResources().getDimensionPixelSize(2131167699);
        return view;
    }

    private void refreshStockName() {
        this.fillStockName(this.mStockInfo);
    }

    /**
     * Mutates the given stock: an unusable name is looked up in the database by code and market,
     * and an empty result becomes "--". Stocks with no code are skipped, so the name view keeps
     * its text.
     */
    private void fillStockName(EQBasicStockInfo stockInfo) {
        if (stockInfo != null && stockInfo.mStockCode != null) {
            if (!HexinUtils.isStockNameAvailable(stockInfo.mStockName)) {
                stockInfo.mStockName = MiddlewareProxy.getStockNameFromDB(stockInfo.mStockCode, stockInfo.mMarket);
            }
            if (TextUtils.isEmpty(stockInfo.mStockName)) {
                stockInfo.mStockName = "--";
            }
            if (this.mStockNameView != null) {
                this.mStockNameView.setText(stockInfo.mStockName);
            }
        }
    }

    /**
     * Walks depth-first into the current index's vector. A ViewGroup that is itself a
     * PageLifecycle, other than a PSCurveElement, is added whole and not entered; a direct child
     * that is one is added without looking inside it. Starting from this element therefore enters
     * its children, since it is a PSCurveElement.
     */
    private void collectComponents(ViewGroup group) {
        if (group != null) {
            Vector<PageLifecycle> components = this.getComponents();
            // The PSCurveElement check stops this element, which is also a PageLifecycle, from
            // adding itself instead of its children.
            if (group instanceof PageLifecycle && !(group instanceof PSCurveElement)) {
                components.add((PageLifecycle)group);
            } else {
                int childCount = group.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View child = group.getChildAt(index);
                    if (child instanceof PageLifecycle) {
                        components.add((PageLifecycle)child);
                    } else if (child instanceof ViewGroup) {
                        this.collectComponents((ViewGroup)child);
                    }
                }
            }
        }
    }

    /**
     * Only fills an empty vector, so a rebuild must clear it first, as refreshTabContent does;
     * calling this twice never doubles entries.
     */
    protected void ensureComponents() {
        if (this.getComponents().isEmpty()) {
            this.collectComponents((ViewGroup)this);
        }
    }

    /**
     * Targets the current chart index.
     */
    public void dispatchEvent(int event) {
        this.dispatchEvent(event, this.getComponents());
    }

    /**
     * Targets one chart index, for example mLastIndex when releasing the outgoing chart.
     */
    public void dispatchEvent(int event, int index) {
        this.dispatchEvent(event, this.getComponentsByIndex(index));
    }

    /**
     * The container's foreground hook runs before the components, while its background and remove
     * hooks run after them, so the container surrounds its children's lifecycle in both
     * directions.
     */
    public void dispatchEvent(int event, Vector<PageLifecycle> components) {
        if (this.mComponentContainer != null && event == 2) {
            this.mComponentContainer.onComponentContainerForeground();
        }
        if (components != null) {
            int size = components.size();
            for (int index = 0; index < size; index++) {
                PageLifecycle component = components.elementAt(index);
                switch (event) {
                    case 1:
                        // Events 1, 3 and 9 clear the middleware request page list once per
                        // component, before calling it.
                        MiddlewareProxy.clearRequestPageList();
                        component.onBackground();
                        break;
                    case 2:
                        component.onForeground();
                        break;
                    case 3:
                        MiddlewareProxy.clearRequestPageList();
                        component.onRemove();
                        break;
                    case 4:
                        component.lock();
                        break;
                    case 5:
                        component.unlock();
                        break;
                    case 7:
                        component.onPageFinishInflate();
                        break;
                    case 9:
                        MiddlewareProxy.clearRequestPageList();
                        component.onActivity();
                        break;
                    default:
                        break;
                }
                // Event 6 asks each data receiver and curve view to request data; a pending popup
                // request is sent during the first loop pass and only when the vector has at least
                // one component.
                if (event == 6) {
                    if (component instanceof DataReceiver) {
                        ((DataReceiver)component).request();
                    }
                    if (component instanceof CurveSurfaceView) {
                        ((CurveSurfaceView)component).notifyRequest();
                    }
                    // A freshly shown popup gets one request along with the regular refresh.
                    if (this.mL2LayoutFirstShowFlag && this.mLandPopView != null) {
                        this.mLandPopView.request();
                        this.mL2LayoutFirstShowFlag = false;
                    } else if (this.mHangQingFirstShowFlag && this.mHangQingView != null) {
                        this.mHangQingView.request();
                        this.mHangQingFirstShowFlag = false;
                    }
                }
            }
        }
        // For event 1, the container goes to background only after every component did.
        if (this.mComponentContainer != null && event == 1) {
            this.mComponentContainer.onComponentContainerBackground();
        }
        if (this.mComponentContainer != null && event == 3) {
            this.mComponentContainer.onComponentContainerRemove();
        }
    }

    /**
     * Does nothing until parseRuntimeParam has stored a param. The stored param is reused: its
     * value is set to the current stock and passed to every component of the current index.
     */
    public void dispatchParam() {
        if (this.mParam != null) {
            // Frame ids are filled lazily here from the stock's market if nothing set them yet.
            if (this.mFrameIds == null && this.mStockInfo != null && this.mStockInfo.mMarket != null) {
                this.updateFrameIds(this.getNewFrameIdsByMarket(this.mStockInfo.mMarket));
            }
            this.mParam.setValue(this.mStockInfo);
            for (PageLifecycle component : this.getComponents()) {
                component.parseRuntimeParam(this.mParam);
            }
        }
    }

    private Vector<PageLifecycle> getComponents() {
        return this.getComponentsByIndex(this.mCurIndex);
    }

    /**
     * Never returns null; an index seen for the first time gets a new empty vector stored in the
     * map.
     */
    private Vector<PageLifecycle> getComponentsByIndex(int index) {
        Vector<PageLifecycle> vector;
        if (this.mComponentMaps.keySet().contains(index)) {
            vector = this.mComponentMaps.get(index);
        } else {
            vector = new Vector<PageLifecycle>();
            this.mComponentMaps.put(index, vector);
        }
        return vector;
    }

    /**
     * Components are collected here at the latest, and only StockBaseMMPriceView components get
     * onActivity.
     */
    @Override
    public void onPageFinishInflate() {
        this.ensureComponents();
        for (PageLifecycle component : this.getComponents()) {
            if (component instanceof StockBaseMMPriceView) {
                component.onActivity();
            }
        }
    }

    /**
     * Always answers 0, whatever the message.
     */
    public int OnNotifyProcess(String message) {
        return 0;
    }

    /**
     * Dismissing the popups runs onDismiss, which backgrounds and removes their content before the
     * element's own components go to background. The self-stock listener is dropped last.
     */
    @Override
    public void onBackground() {
        Logger.info("AM_PS", "curveElement onBackground");
        if (this.mLandPopParent != null) {
            this.mLandPopParent.dismiss();
        }
        if (this.mHangQingParent != null) {
            this.mHangQingParent.dismiss();
        }
        this.dispatchEvent(1);
        MiddlewareProxy.removeSelfStockChangeListener(this);
    }

    /**
     * Any standout window is closed first. The price view setup runs before the foreground event
     * so its components see the new state, then the pop guide is registered and resumed, the land
     * popup content gets event 9, and self-stock changes are listened to again. mCurveView must be
     * set.
     */
    @Override
    public void onForeground() {
        Logger.info("AM_PS", "curveElement onForeground");
        if (MiddlewareProxy.isStandoutWindowShow()) {
            MiddlewareProxy.closeStandoutWindow();
        }
        this.initWDMXVisibilityState();
        this.dispatchEvent(2);
        this.mCurveView.registerPopGuide();
        PopGuideManager.getInstance().resume();
        if (this.mLandPopView != null) {
            this.mLandPopView.dispatchEventAllComponent(9);
        }
        MiddlewareProxy.addSelfStockChangeListener(this);
    }

    /**
     * Removes the components of every chart index, not just the current one, then detaches
     * listeners, releases the pop guide, drops the jeton view, forgets the close and refresh
     * listeners and removes all child views.
     */
    @Override
    public void onRemove() {
        Logger.info("AM_PS", "curveElement onRemove");
        for (Vector<PageLifecycle> vector : this.mComponentMaps.values()) {
            for (int i = 0; i < vector.size(); ++i) {
                vector.get(i).onRemove();
            }
        }
        if (this.mWdmxTab instanceof UserChangeListener) {
            UserChangeManager.INSTANCE.removeUserChangeListener((UserChangeListener)this.mWdmxTab);
        }
        PopGuideManager.getInstance().release();
        this.hideJetonIfShown();
        this.mElementCloseListener = null;
        this.mRealDataRefreshListener = null;
        if (this.mCurveView != null) {
            this.mCurveView.removeOnCursorVisibleListener(this);
        }
        this.removeAllViews();
    }

    @Override
    public void onActivity() {
        this.dispatchEvent(9);
    }

    @Override
    public void lock() {
        this.dispatchEvent(4);
    }

    @Override
    public void unlock() {
        this.dispatchEvent(5);
    }

    /**
     * A null param keeps the previous param and stock; a param whose value is not a stock still
     * replaces mParam but leaves the stock alone.
     */
    @Override
    public void parseRuntimeParam(EQParam param) {
        Logger.info("AM_PS", "curveElement parseRuntimeParam");
        // The new param is kept so later dispatchParam calls forward it.
        if (param != null) {
            this.mParam = param;
            Object value = param.getValue();
            if (value instanceof EQBasicStockInfo) {
                this.mStockInfo = (EQBasicStockInfo)value;
            }
        }
        // With a stock: self-stock state and button, bar period type, parameters to components,
        // then draw ids and frame ids. On the first call dispatchParam fills mFrameIds and sets
        // mNeedUpdateFrames to true; the updateFrameIds call below then compares the same three
        // ids and sets it back to false.
        if (this.mStockInfo != null) {
            this.mIsSelfStock = MiddlewareProxy.isSelfStock(this.mStockInfo.mStockCode, this.mStockInfo.mMarket);
            this.updateSelfStockButton();
            this.updatePeriodType();
            this.dispatchParam();
            if (this.mStockInfo != null && this.mStockInfo.mMarket != null) {
                this.refreshKlineDrawIds();
                this.updateFrameIds(this.getNewFrameIdsByMarket(this.mStockInfo.mMarket));
            }
            this.refreshStockName();
        }
    }

    /**
     * Picks one of two strings for the button from mIsSelfStock; nothing happens before the button
     * is found.
     */
    private void updateSelfStockButton() {
        if (this.mSelfStockBtn != null) {
            if (this.mIsSelfStock) {
                this.mSelfStockBtn.setText(this.getResources().getString(2131824645));
            } else {
                this.mSelfStockBtn.setText(this.getResources().getString(2131824644));
            }
        }
    }

    /**
     * Selects position - offset + 1; with offset 2 as used by setTechContainerVisible and selected
     * position 5, row 4 goes to the top so one row shows above the selection.
     */
    private void scrollToSelection(ListView listView, int position, int offset) {
        if (listView != null && listView.getAdapter() != null) {
            listView.setSelection(position - offset + 1);
        }
    }

    /**
     * Returns null for a null market or one that is not numeric, logging the parse failure.
     */
    public int[] getNewFrameIdsByMarket(String market) {
        int[] frameIds = null;
        if (market != null) {
            try {
                frameIds = CurveLayoutUtils.getFrameIdsByMarket(Integer.parseInt(market));
            }
            catch (NumberFormatException exception) {
                Logger.printException(exception);
                Logger.error("LandCurve", "mMarket NumberFormatException,strMarket = " + market);
            }
        }
        return frameIds;
    }

    /**
     * Skipped for null ids or when the stock or its market is missing. The first call always flags
     * an update; later calls flag one only when any of the first three ids differ, for example
     * stored {a, b, c} and new {a, b, d} set the flag.
     */
    private void updateFrameIds(int[] frameIds) {
        if (frameIds != null && this.mStockInfo != null && this.mStockInfo.mMarket != null) {
            if (this.mFrameIds != null) {
                // Only the first three frame ids take part in the comparison; entries after them
                // never trigger a reload.
                if (frameIds[0] == this.mFrameIds[0] && frameIds[1] == this.mFrameIds[1] && frameIds[2] == this.mFrameIds[2]) {
                    this.mNeedUpdateFrames = false;
                } else {
                    this.mNeedUpdateFrames = true;
                }
            } else {
                this.mNeedUpdateFrames = true;
            }
            if (this.mFrameIds != null) {
                this.mFrameIds = frameIds;
            } else {
                this.mFrameIds = frameIds;
            }
        }
    }

    /**
     * Marks the bottom bar as the source of the change. With a usable market the tab changes now;
     * otherwise the market is requested, and dispathStockInfo replays the change from the bar's
     * previous and current tab indexes.
     */
    @Override
    public void onItemChanged(int preIndex, int curIndex, boolean clicked) {
        this.mWhichClickLastChange = 1;
        if (this.mStockInfo != null) {
            if (this.mStockInfo.mMarket != null && CurveLayoutUtils.isMarketAvailable(this.mStockInfo.mMarket)) {
                this.handleTabChange(preIndex, curIndex);
            } else {
                this.requestStockMarketID(this.mStockInfo);
            }
        }
    }

    /**
     * Tabs 0 and 1 switch chart and close the tech list; the jeton layout stays up only when
     * moving between tabs 0 and 1, for example from period tab 3 to tab 0 it is hidden. Tabs from
     * 2 up are kline periods and try to bring the jeton view back.
     */
    private void handleTabChange(int preIndex, int curIndex) {
        switch (curIndex) {
            case 0:
                this.changeTab(curIndex);
                if (preIndex != 1) {
                    this.hideJetonLayout();
                }
                this.setTechContainerVisible(false);
                break;
            case 1:
                this.changeTab(curIndex);
                if (preIndex != 0) {
                    this.hideJetonLayout();
                }
                this.setTechContainerVisible(false);
                break;
            default:
                this.switchKlinePeriod(preIndex, curIndex);
                this.restoreJetonState();
                break;
        }
    }

    /**
     * A period tab reached from tab 0 or 1 first switches to the kline chart, since changeTab maps
     * every tab from 2 up to index 1.
     */
    private void switchKlinePeriod(int preIndex, int curIndex) {
        // Moving between two period tabs keeps the same kline view and only changes its period.
        if (preIndex < 2) {
            this.changeTab(curIndex);
        }
        if (this.mJetonView != null) {
            this.mJetonView.cleanCacheData();
        }
        // The bottom bar's table maps the tab index to the period value sent to the curve view.
        int period = PSCurveElementBottomBar.sKlinePeriodTabIndex2Value.get(curIndex);
        // The period only changes when the curve view carries a kline request id; its status is
        // reset first, and the bar selection follows.
        if (KlineConfig.isKlineRequestId(this.mCurveView.getmRid())) {
            this.resetCurveStatusView();
            this.mCurveView.onPeroidOrTechChanage(1, period);
            this.mBottomBar.setSelectedIndex(curIndex);
        }
    }

    /**
     * Shows or hides the tech list and then sends the lock message to the curve view.
     */
    @Override
    public void onTechButtonClicked(boolean visible) {
        this.setTechContainerVisible(visible);
        this.sendLockMessage();
    }

    /**
     * Cached jeton data is dropped before the cfq state changes, so it is rebuilt for the new
     * state.
     */
    @Override
    public void onCFQChangedBefore() {
        if (this.mJetonView != null) {
            this.mJetonView.cleanCacheData();
        }
    }

    /**
     * Keeps the field and tab colours in line with a change made by the kline unit.
     */
    @Override
    public void onCFQStateChanged(int cfqState) {
        this.mCfqLastState = cfqState;
        this.updateTabColor(this.mCfqLastState);
    }

    /**
     * Serves both popups: whichever one closes, the content of each popup that exists is
     * backgrounded, told to remove its requests and removed. Showing a popup again brings its
     * content back through onForeground.
     */
    @Override
    public void onDismiss() {
        if (this.mHangQingView != null) {
            this.mHangQingView.onBackground();
            this.mHangQingView.onRequestRemove();
            this.mHangQingView.onRemove();
        }
        if (this.mLandPopView != null) {
            this.mLandPopView.onBackground();
            this.mLandPopView.onRequestRemove();
            this.mLandPopView.onRemove();
        }
    }

    /**
     * Works on the vector of the current chart index, so the added component follows that chart's
     * lifecycle only.
     */
    private void addComponent(PageLifecycle pageLifecycle) {
        Vector<PageLifecycle> vector = this.getComponents();
        if (vector != null) {
            vector.add(pageLifecycle);
        }
    }

    private void removeComponent(PageLifecycle pageLifecycle) {
        Vector<PageLifecycle> vector = this.getComponents();
        if (vector != null) {
            vector.remove(pageLifecycle);
        }
    }

    /**
     * The jeton view is inflated once, bound to the kline unit and curve view, placed in its
     * layout and added as a component; later calls only show the layout. The bar then hides its
     * jeton and tech buttons, the curve view gets the lock message, and the jeton view is told it
     * is shown. The curve view must have a kline unit.
     */
    private void addJetonView() {
        RelativeLayout jetonLayout = (RelativeLayout)this.findViewById(2131300076);
        if (this.mJetonView == null) {
            this.mJetonView = (PSJetonView)LayoutInflater.from(this.getContext()).inflate(2131494475, null);
            this.mJetonView.registeJetonListener(this.mCurveView.getKlineUnit());
            this.mJetonView.init(this.mCurveView);
            jetonLayout.addView(this.mJetonView);
            this.addComponent((PageLifecycle)this.mJetonView);
        }
        jetonLayout.setVisibility(View.VISIBLE);
        this.mBottomBar.hideJetonAndTechButton(1);
        this.sendLockMessage();
        this.mJetonView.notifyJetonShow(true);
    }

    /**
     * Undoes addJetonView in reverse. With no jeton view it still empties and hides the layout and
     * brings the bar buttons back.
     */
    public void removeJetonView() {
        if (this.mJetonView != null) {
            this.removeComponent(this.mJetonView);
            this.sendLockMessage();
            this.mJetonView.notifyJetonShow(false);
            this.mJetonView.init(null);
            this.mJetonView.removeJetonListener(this.mCurveView.getKlineUnit());
            this.mJetonView.clean();
            this.mJetonView = null;
        }
        RelativeLayout jetonLayout = (RelativeLayout)this.findViewById(2131300076);
        jetonLayout.removeAllViews();
        jetonLayout.setVisibility(View.GONE);
        this.mBottomBar.showJetonAndTechButton();
    }

    /**
     * When no tab is selected (-1) or a fenshi tab (0 or 1) is, tab 2 is selected without a click
     * flag, so the kline chart shows before the jeton view is added.
     */
    private void resetTabSelection() {
        if (this.mBottomBar != null) {
            int tabIndex = this.mBottomBar.getCurSelectTabIndexWithSub();
            if (tabIndex == -1 || tabIndex == 1 || tabIndex == 0) {
                this.mBottomBar.doTabClicked(2, false);
            }
        }
    }

    /**
     * Acts only while the bar reports the tech list visible. Closing the list (false) sets
     * mShowJetonView to true and opening it sets it back to false.
     */
    private void toggleTechList(boolean visible) {
        if (this.mBottomBar != null && this.mBottomBar.getTechListVisiable()) {
            this.onTechButtonClicked(visible);
            this.mShowJetonView = !visible;
        }
    }

    /**
     * The tech list is reopened only when a jeton view exists but is not shown; the jeton layout
     * becomes visible whenever the jeton view exists.
     */
    private void restoreJetonState() {
        if (this.mShowJetonView && this.mJetonView != null && !this.mJetonView.isShow()) {
            this.toggleTechList(true);
        }
        if (this.mJetonView != null) {
            ((RelativeLayout)this.findViewById(2131300076)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * With a jeton view, the layout is hidden and its cache cleared but the view is kept for
     * restoreJetonState; without one, the bar's buttons are brought back. The tech list is closed
     * either way.
     */
    private void hideJetonLayout() {
        if (this.mJetonView != null) {
            this.findViewById(2131300076).setVisibility(View.GONE);
            this.mJetonView.cleanCacheData();
        } else {
            this.mBottomBar.showJetonAndTechButton();
        }
        this.toggleTechList(false);
    }

    /**
     * Used by onRemove so the jeton view is torn down only when it exists.
     */
    private void hideJetonIfShown() {
        if (this.mJetonView != null) {
            this.hideJetonView();
        }
    }

    /**
     * Removes the jeton view and reopens the tech list if showing the jeton had closed it.
     */
    public void hideJetonView() {
        this.removeJetonView();
        if (this.mShowJetonView) {
            this.toggleTechList(true);
        }
    }

    /**
     * Order matters: the tab reset makes sure the kline chart and its kline unit exist, the tech
     * list is closed before addJetonView records the state, and the jeton view is added last.
     */
    public void showJetonView() {
        this.resetTabSelection();
        this.toggleTechList(false);
        this.addJetonView();
    }

    /**
     * The update runs through the UI thread helper because it changes the button text.
     */
    @Override
    public void selfStockChange(final boolean isSelfStock, final String stockCode) {
        UiThreadHelper2.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                // Only a change for this element's stock code updates the button and mIsSelfStock;
                // changes for other codes or an empty code are ignored.
                if (PSCurveElement.this.mSelfStockBtn != null && PSCurveElement.this.mStockInfo != null && !TextUtils.isEmpty(stockCode) && stockCode.equals(PSCurveElement.this.mStockInfo.mStockCode)) {
                    if (isSelfStock) {
                        PSCurveElement.this.mSelfStockBtn.setText(PSCurveElement.this.getResources().getString(2131824645));
                        PSCurveElement.this.mIsSelfStock = true;
                    } else {
                        PSCurveElement.this.mSelfStockBtn.setText(PSCurveElement.this.getResources().getString(2131824644));
                        PSCurveElement.this.mIsSelfStock = false;
                    }
                }
            }
        });
    }

    @Override
    public void syncSelfStockSuccess() {
    }

    @Override
    public void onJetonButtonClicked() {
        this.showJetonView();
    }

    /**
     * Reacts only on the fenshi chart once initWDMXVisibilityState has found the price view.
     */
    @Override
    public void measureFinish() {
        if (this.mCurIndex == 0 && this.mFenshiWdmx != null) {
            this.changeMMLayoutParams();
        }
    }

    // Aligns the order-book view with the fenshi chart area.
    public void changeMMLayoutParams() {
        // The price view's top margin is set to the fenshi unit's top and its height to the rest
        // of the curve view. For a 600 px curve view with top 40, the margin becomes 40 and the
        // height 560. A new layout pass is requested only when the margin or height changed.
        boolean needLayout = true;
        boolean marginChanged = false;
        if (this.mCurveView != null && this.mCurveView.getFenshiUnit() != null) {
            FenshiUnit fenshiUnit = this.mCurveView.getFenshiUnit();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.mFenshiWdmx.getLayoutParams();
            if (layoutParams.topMargin != fenshiUnit.getLayoutInfo().top) {
                layoutParams.topMargin = fenshiUnit.getLayoutInfo().top;
                layoutParams.bottomMargin = 0;
                marginChanged = true;
            }
            // The height is measured from the current curve view height, so it must run after the
            // curve view has its size.
            int height = this.mCurveView.getHeight() - fenshiUnit.getLayoutInfo().top;
            if (height != this.mFenshiWdmx.getHeight()) {
                layoutParams.height = height;
                this.mFenshiWdmx.setMinimumHeight(height);
            } else {
                needLayout = marginChanged;
            }
            if (needLayout) {
                this.mFenshiWdmx.requestLayout();
                this.invalidate();
            }
        }
    }

    /**
     * A visible cursor moves focus to the curve view, which lets onKeyDown drive the cursor. The
     * element container, found by id in the root view, is told of the change together with this
     * element's slot.
     */
    @Override
    public void onCursorVisible(boolean visible) {
        if (visible && this.mCurveView != null) {
            this.mCurveView.requestFocus();
        }
        // Lookup through the root view; any other view type, or none, means no container is told.
        View container = this.getRootView().findViewById(2131301447);
        if (container instanceof PSCurveElementContainer) {
            ((PSCurveElementContainer)container).notifyCurveElementCursorVisible(this.mLocation, visible);
        }
    }

    /**
     * No-op while no curve view is set.
     */
    private void resetCurveStatusView() {
        if (this.mCurveView != null) {
            this.mCurveView.doResetStatus();
        }
    }

    /**
     * Uses no offsets and an item spacing of 1.
     */
    public void setListItemHighLight(int selectedPosition, int lastPosition, ListView listView) {
        this.setListItemHighLight(selectedPosition, lastPosition, listView, 0, 0, 1);
    }

    /**
     * Both positions are list positions, converted to child indexes by subtracting the first
     * visible position; for first visible 3 and selected 5, child 2 is recoloured. Nothing happens
     * while the list reports no visible rows.
     */
    public void setListItemHighLight(int selectedPosition, int lastPosition, ListView listView, int topOffset, int bottomOffset, int itemSpacing) {
        if (listView != null) {
            int firstVisible = listView.getFirstVisiblePosition();
            int lastVisible = listView.getLastVisiblePosition();
            if (firstVisible >= 0 && lastVisible >= 0) {
                // The previous row loses its highlight only if it is still on screen; off-screen
                // rows get the right colour from getView when they return.
                if (lastPosition >= firstVisible && lastPosition <= lastVisible) {
                    this.setTechItemTextColor(listView, lastPosition - firstVisible, ThemeManager.getColor(this.getContext(), 2131101155));
                }
                if (selectedPosition >= firstVisible && selectedPosition <= lastVisible) {
                    this.setTechItemTextColor(listView, selectedPosition - firstVisible, ThemeManager.getColor(this.getContext(), 2131101149));
                    this.highlightListItem(listView, selectedPosition, firstVisible, lastVisible, topOffset, bottomOffset, itemSpacing);
                } else if (selectedPosition < firstVisible) {
                    listView.setSelection(selectedPosition);
                } else if (selectedPosition > lastVisible) {
                    this.scrollFromBottom(selectedPosition, listView, topOffset, bottomOffset, itemSpacing);
                }
            }
        }
    }

    // Scrolls so that the given position ends up as the last fully visible item.
    private void scrollFromBottom(int position, ListView listView, int topOffset, int bottomOffset, int itemSpacing) {
        // Assumes every row has the height of the first visible one. With 500 px visible, 60 px
        // rows and spacing 0: 500 / 60 gives 8 rows with 20 px left, so the count becomes 9 and
        // the list starts at position - 8 shifted up 40 px, which ends the target row exactly at
        // the bottom.
        int visibleHeight = listView.getHeight() - topOffset - bottomOffset;
        View firstChild = listView.getChildAt(0);
        // Adding one spacing to the height counts the gaps between rows, since n rows have only n
        // - 1 gaps.
        int visibleCount = (visibleHeight + itemSpacing) / (firstChild.getHeight() + itemSpacing);
        int remainder = (visibleHeight + itemSpacing) % (firstChild.getHeight() + itemSpacing);
        // A remainder means a partly visible row, so the top row is pulled up by the part that
        // does not fit.
        if (remainder > 0) {
            visibleCount++;
            listView.setSelectionFromTop(position - visibleCount + 1, -(firstChild.getHeight() - remainder));
        } else {
            listView.setSelection(position - visibleCount + 1);
        }
    }

    /**
     * A selection on the first visible row is snapped to the top and one on the last visible row
     * to the bottom, so a partly cut-off edge row ends up fully shown.
     */
    private void highlightListItem(ListView listView, int position, int firstVisible, int lastVisible, int topOffset, int bottomOffset, int itemSpacing) {
        if (position == firstVisible) {
            listView.setSelection(position);
        } else if (position == lastVisible) {
            this.scrollFromBottom(position, listView, topOffset, bottomOffset, itemSpacing);
        }
    }

    /**
     * The child index counts from the first visible row, not from the start of the list.
     */
    private void setTechItemTextColor(ListView listView, int childIndex, int color) {
        ((TextView)listView.getChildAt(childIndex).findViewById(2131304106)).setTextColor(color);
    }

    /**
     * Lets the bottom bar set its period tabs for the current stock.
     */
    private void updatePeriodType() {
        if (this.mBottomBar != null) {
            this.mBottomBar.setPeriodType(this.mStockInfo);
        }
    }

    public void setmOnPeroidTechL2ButtonListListener(PeroidTechListener peroidTechListener) {
        this.mTechListener = peroidTechListener;
    }

    /**
     * Rebuilds the tech list from the given ids. The ids are sorted in place first so the names
     * from TechNameUtils line up by index. If the selected id is not in the list,
     * mTechListSelected keeps its earlier value; a null or empty list leaves the list empty.
     */
    public void setValue(int selectedTechId, int type, List<Integer> techIds) {
        if (this.mTechList != null) {
            this.mTechList.clear();
            if (techIds != null && !techIds.isEmpty()) {
                // Sorting must precede the name lookup, because names are matched to ids by
                // position.
                this.sortTechIds(techIds);
                int size = techIds.size();
                String[] techNames = TechNameUtils.getTechNames(techIds, true);
                for (int index = 0; index < size; index++) {
                    int techId = techIds.get(index).intValue();
                    TechItem techItem = new TechItem(techId, techNames[index]);
                    this.mTechList.add(techItem);
                    // The selection follows the position after sorting.
                    if (techId == selectedTechId) {
                        this.mTechListSelected = index;
                    }
                }
            }
            if (this.mTechAdapter != null) {
                this.mTechAdapter.updateItems(this.mTechList);
            }
            if (this.mBottomBar != null && this.mCurIndex == 1) {
            }
        }
    }

    // Moves tech 7102 to the front, followed by 7108, when enabled for the device.
    private void sortTechIds(List<Integer> techIds) {
        // Only runs on large screens. For [7101, 7108, 7102], 7102 moves to the front giving
        // [7102, 7101, 7108], then 7108 moves to index 1 giving [7102, 7108, 7101]. Without 7102,
        // 7108 goes to index 0. firstIndex is read before the move and serves only to tell whether
        // 7102 was present.
        if (techIds != null && DeviceUtils.isLargeScreen(HexinApplication.getInstance())) {
            int firstIndex = techIds.indexOf(7102);
            if (firstIndex != -1 && firstIndex != 0) {
                techIds.remove(firstIndex);
                techIds.add(0, Integer.valueOf(7102));
            }
            int secondIndex = techIds.indexOf(7108);
            if (secondIndex != -1) {
                if (firstIndex != -1) {
                    if (secondIndex != 1) {
                        techIds.remove(secondIndex);
                        techIds.add(1, Integer.valueOf(7108));
                    }
                } else if (secondIndex != 0) {
                    techIds.remove(secondIndex);
                    techIds.add(0, Integer.valueOf(7108));
                }
            }
        }
    }

    /**
     * A change started from the tech list itself arrives here once more; the cleared flag makes
     * that one call reset the flag and return. Other calls move the selection to the id's row, or
     * to -1 if it is not listed, and redraw the highlight while the list is visible.
     */
    public void notifyTechChangedByCurveViewClicked(int techId) {
        // Each cleared flag absorbs exactly one notification.
        if (!this.mShouldHandleThurMessage) {
            this.mShouldHandleThurMessage = true;
        } else if (this.mTechAdapter != null) {
            List<TechItem> items = this.mTechAdapter.getItems();
            if (items != null && items.size() > 0) {
                int newSelected = this.findTechIndex(items, techId);
                int lastSelected = this.mTechListSelected;
                this.mTechListSelected = newSelected;
                if (this.mL2ButtonList.getVisibility() == View.VISIBLE) {
                    int bottomOffset = this.getResources().getDimensionPixelOffset(2131166902);
                    this.setListItemHighLight(newSelected, lastSelected, this.mL2ButtonList, 0, bottomOffset, 0);
                }
            }
        }
    }

    /**
     * Returns the first row with the id, or -1 when none has it.
     */
    private int findTechIndex(List<TechItem> list, int techId) {
        for (int index = 0; index < list.size(); index++) {
            if (list.get(index).techId == techId) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Opening the list scrolls the selection into view and lays the container out the first time.
     */
    private void setTechContainerVisible(boolean visible) {
        this.mTechContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            this.scrollToSelection(this.mL2ButtonList, this.mTechListSelected, 2);
            this.layoutTechContainer();
        }
    }

    /**
     * The top margin sits below the kline tech area by two fixed dimensions, and the bottom margin
     * subtracts one resource dimension from two others. It requires the kline unit and runs only
     * once.
     */
    private void layoutTechContainer() {
        if (!this.udpateContentInCurrentThread) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.mTechContainer.getLayoutParams();
            layoutParams.topMargin = this.mCurveView.getKlineUnit().getTechArea().getTop() + KlineConfig.dimens[34] + KlineConfig.dimens[35];
            layoutParams.bottomMargin = KlineConfig.dimens[6] + KlineConfig.dimens[38] - (int)this.getResources().getDimension(2131166902);
            this.mTechContainer.setLayoutParams(layoutParams);
            this.udpateContentInCurrentThread = true;
        }
    }

    /**
     * Forwards the pattern to the bottom bar if it exists.
     */
    public void switchPattern(int pattern) {
        if (this.mBottomBar != null) {
            this.mBottomBar.showBtmBarByPattern(pattern);
        }
    }

    /**
     * Answer from the StockInfoRequester. A stock with another code than the current one is
     * replaced by the current stock; a missing market becomes "--" before the market info is
     * filled in. The fields are then copied, the name looked up when it was not usable, and the
     * bar period updated.
     */
    @Override
    public void dispathStockInfo(EQBasicStockInfo stockInfo) {
        if (stockInfo != null && stockInfo.mStockCode != null) {
            // The current stock wins when codes differ, so a late answer for a previous stock does
            // not overwrite it.
            if (this.mStockInfo != null && !stockInfo.mStockCode.equals(this.mStockInfo.mStockCode)) {
                stockInfo = this.mStockInfo;
            }
            if (stockInfo.mMarket == null) {
                stockInfo.mMarket = "--";
            }
            CurveLayoutUtils.fillMarketInfo(stockInfo);
            if (!this.mStockInfo.isStockNameValiable()) {
                this.setStockInfoFields(stockInfo);
                this.fillStockName(this.mStockInfo);
            } else {
                this.setStockInfoFields(stockInfo);
            }
            this.updatePeriodType();
            // Path 0 refreshes in place when the frame ids are unchanged and reloads every view
            // when they differ; path 1 replays the bar's tab change now that the market is known.
            if (this.mWhichClickLastChange == 0) {
                int[] newFrameIds = this.getNewFrameIdsByMarket(this.mStockInfo.mMarket);
                // Without frame ids for the market the method stops here, and the requester is not
                // released and the popup gets no event.
                if (newFrameIds == null) {
                    return;
                }
                this.updateFrameIds(newFrameIds);
                if (!this.mNeedUpdateFrames) {
                    this.refreshTabContent(false);
                } else {
                    this.reloadCurveViews();
                }
            } else if (this.mWhichClickLastChange == 1) {
                this.handleTabChange(this.mBottomBar.getpreSelectedTabIndex(), this.mBottomBar.getCurSelectTabIndexWithSub());
            }
            // The requester is released only after its answer has been applied.
            if (this.mStockInfoRequester != null) {
                this.mStockInfoRequester.release();
            }
            if (this.mLandPopView != null) {
                this.mLandPopView.dispatchEventAllComponent(9);
            }
        }
    }

    /**
     * Keeps the existing stock object when there is one, updating its market, code and name in
     * place, so the param value that points to it sees the new fields.
     */
    private void setStockInfoFields(EQBasicStockInfo stockInfo) {
        if (stockInfo != null) {
            if (this.mStockInfo == null) {
                this.mStockInfo = stockInfo;
            } else {
                this.mStockInfo.mMarket = stockInfo.mMarket;
                this.mStockInfo.mStockCode = stockInfo.mStockCode;
                this.mStockInfo.mStockName = stockInfo.mStockName;
            }
        }
    }

    /**
     * Needs a usable market. All three chart views and both fenshi heads are inflated anew and the
     * current one is shown; then every component of every index is removed and the vectors
     * emptied, and the current index is collected again.
     */
    private void reloadCurveViews() {
        if (this.mStockInfo != null && CurveLayoutUtils.isMarketAvailable(this.mStockInfo.mMarket)) {
            // Forced, because views built for the old market no longer match the new frame ids.
            View[] views = this.inflateCurveViews(true);
            this.mFenshi = views[0];
            this.mKline = views[1];
            this.mFiveFenshi = views[2];
            this.mFenshiHeadlineView = this.inflateHeadLine();
            this.mFiveFenshiHeadlineView = this.inflateHeadLine();
            if (this.mCurIndex == 0) {
                this.replaceCurveView(this.mFenshi);
            } else if (this.mCurIndex == 1) {
                this.replaceCurveView(this.mKline);
            } else if (this.mCurIndex == 2) {
                this.replaceCurveView(this.mFiveFenshi);
            }
            // Runs after replaceCurveView so that the outgoing components have already been
            // released by it.
            for (Vector<PageLifecycle> vector : this.mComponentMaps.values()) {
                for (int i = 0; i < vector.size(); ++i) {
                    vector.get(i).onRemove();
                }
                vector.clear();
            }
            this.refreshTabContent(true);
        } else {
            Logger.debug(sTag, "marketid is null while updateCurveview by changedstock");
        }
    }

    // Bottom bar tab 0 is fenshi (index 0), tab 1 is five-day fenshi (index 2), others are kline (index 1).
    private void changeTab(int tabIndex) {
        // Cached views are reused when all five chart and head views exist; otherwise only the
        // chart needed now is inflated, with a new head for the two fenshi charts. The kline head
        // is never inflated here, as findAllViews builds it. The old index's components then go to
        // background, and the new index is rebuilt.
        this.mLastIndex = this.mCurIndex;
        if (tabIndex == 0) {
            this.mCurIndex = 0;
        } else if (tabIndex == 1) {
            this.mCurIndex = 2;
        } else {
            this.mCurIndex = 1;
        }
        // One missing view sends every tab down the inflate path, which replaces the view for the
        // current chart.
        if (!this.curveViewsMissing()) {
            if (this.mCurIndex == 0) {
                this.replaceCurveView(this.mFenshi);
            } else if (this.mCurIndex == 1) {
                this.replaceCurveView(this.mKline);
            } else {
                this.replaceCurveView(this.mFiveFenshi);
            }
        } else if (this.mCurIndex == 0) {
            // Passing false keeps cached views and inflates only missing ones; only the needed
            // slot is kept.
            this.mFenshi = this.inflateCurveViews(false)[0];
            this.mFenshiHeadlineView = this.inflateHeadLine();
            this.replaceCurveView(this.mFenshi);
        } else if (this.mCurIndex == 1) {
            this.mKline = this.inflateCurveViews(false)[1];
            this.replaceCurveView(this.mKline);
        } else {
            this.mFiveFenshi = this.inflateCurveViews(false)[2];
            this.mFiveFenshiHeadlineView = this.inflateHeadLine();
            this.replaceCurveView(this.mFiveFenshi);
        }
        // Backgrounds the outgoing chart's components after the swap.
        this.dispatchEvent(1, this.mLastIndex);
        this.refreshTabContent(true);
    }

    /**
     * Covers both chart and fenshi head views; the kline head is not checked because findAllViews
     * creates it.
     */
    private boolean curveViewsMissing() {
        return this.mFenshi == null || this.mKline == null || this.mFenshiHeadlineView == null || this.mFiveFenshi == null || this.mFiveFenshiHeadlineView == null;
    }

    /**
     * With rebuildComponents false, as from dispathStockInfo when frame ids did not change, the
     * existing components only get the new param, the foreground event and the refresh notice.
     */
    private void refreshTabContent(boolean rebuildComponents) {
        // A visible jeton view on a kline chart moves to the new surface view before components
        // are rebuilt.
        if (this.mJetonView != null && this.mJetonView.getVisibility() == View.VISIBLE && rebuildComponents && this.isKlineType()) {
            this.mJetonView.notifyReplaceSurfaceView(this.mCurveView);
        }
        // The current vector is emptied before collecting, since ensureComponents fills only an
        // empty one; frame ids are pushed to the freshly collected components.
        if (rebuildComponents) {
            this.getComponents().clear();
            this.ensureComponents();
            this.initComponentsFrameid();
        }
        this.initWDMXVisibilityState();
        this.dispatchParam();
        this.dispatchEvent(2);
        this.notifyRealDataRefresh();
    }

    /**
     * True for any of the four kline page subclasses.
     */
    private boolean isKlineType() {
        return this.mCurveView instanceof KlineHorizontalPage || this.mCurveView instanceof DpKlineHorizontalPage
                || this.mCurveView instanceof LundonKlineHorizontalPage || this.mCurveView instanceof ShGoldKlineHorizontalPage;
    }

    /**
     * A child failing during drawing is logged instead of crashing; the rest of that frame's child
     * drawing is skipped.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        }
        catch (Exception exception) {
            Logger.printException(exception);
        }
    }

    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        try {
            super.dispatchWindowFocusChanged(hasFocus);
        }
        catch (Exception exception) {
            Logger.printException(exception);
        }
    }

    /**
     * Checks in order: market page (special market variant first), gold page, Lundon page,
     * extended markets, then the default. A plain kline page for a market that is not extended
     * gets DRAW_IDS_DEFAULT. mKlineHeadLineView must already exist.
     */
    private void refreshKlineDrawIds() {
        if (this.mCurveView != null) {
            if (this.mCurveView instanceof DpKlineHorizontalPage) {
                if (this.mStockInfo != null && MarketUtils.isDpSpecialMarket(this.mStockInfo.mMarket)) {
                    this.mKlineHeadLineView.setDrawIds(DRAW_IDS_DP_SPECIAL);
                } else {
                    this.mKlineHeadLineView.setDrawIds(DRAW_IDS_DP);
                }
            } else if (this.mCurveView instanceof ShGoldKlineHorizontalPage) {
                this.mKlineHeadLineView.setDrawIds(DRAW_IDS_SH_GOLD);
            } else if (this.mCurveView instanceof LundonKlineHorizontalPage) {
                this.mKlineHeadLineView.setDrawIds(DRAW_IDS_LUNDON);
            } else if (this.mStockInfo != null && (MarketUtils.isExtendedMarket(this.mStockInfo.mMarket) || MarketUtils.isSecondExtendedMarket(this.mStockInfo.mMarket))) {
                this.mKlineHeadLineView.setDrawIds(DRAW_IDS_EXTENDED_MARKET);
            } else {
                this.mKlineHeadLineView.setDrawIds(DRAW_IDS_DEFAULT);
            }
        }
    }

    /**
     * The prefix follows the chart index; any other index leaves the previous prefix, and the land
     * popup content must exist.
     */
    public void setHuShenWindowPrefix(int index) {
        if (index == 1) {
            this.mLandPopView.setProfix("kxian");
        } else if (index == 0) {
            this.mLandPopView.setProfix("fenshi");
        } else if (index == 2) {
            this.mLandPopView.setProfix("fivefenshi");
        }
    }

    /**
     * Skipped when no refresh listener is set, for example after onRemove.
     */
    private void notifyRealDataRefresh() {
        if (this.mRealDataRefreshListener != null) {
            this.mRealDataRefreshListener.onRealDataRefresh();
        }
    }

    public EQBasicStockInfo getmStockInfo() {
        return this.mStockInfo;
    }

    /**
     * Sends the request event to the current chart's components.
     */
    public void refreshRequest() {
        this.dispatchEvent(6);
    }

    /**
     * Keys are handled only while the curve view shows its cursor and holds a MotionEvent. That
     * event is reused, with its action set from the key action: down, up, or move for anything
     * else. Every key, including ones with no mapping, counts as handled while the cursor is
     * visible.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean handled = false;
        int cursorAction = 0;
        Logger.info("PSCurveElement", "onKeyDown==" + keyCode);
        if (this.mCurveView != null && this.mCurveView.mEvent != null && this.mCurveView.mIsCursorVisible) {
            MotionEvent motionEvent = this.mCurveView.mEvent;
            // The stored MotionEvent is changed in place, so the curve view sees the new action
            // too.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                motionEvent.setAction(MotionEvent.ACTION_DOWN);
            } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                motionEvent.setAction(MotionEvent.ACTION_UP);
            } else {
                motionEvent.setAction(MotionEvent.ACTION_MOVE);
            }
            // D-pad up/down go to the kline unit, left/right move the cursor.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    cursorAction = 7;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    cursorAction = 8;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    cursorAction = 23;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    cursorAction = 24;
                    break;
                default:
                    break;
            }
            // 23 and 24 move the cursor; 7 and 8 go to the kline unit; any other key takes neither
            // path.
            if (cursorAction != 23 && cursorAction != 24) {
                if (cursorAction == 7 || cursorAction == 8) {
                    this.dispatchKeyToCurve(motionEvent, cursorAction);
                }
            } else {
                this.moveCursor(motionEvent, cursorAction);
            }
            handled = true;
        }
        return handled;
    }

    /**
     * The curve view is measured before the cursor moves.
     */
    private void moveCursor(MotionEvent motionEvent, int cursorAction) {
        this.mCurveView.forceMeasure();
        this.mCurveView.moveCursorAction(motionEvent.getAction(), cursorAction);
    }

    /**
     * No-op unless the kline chart has set mKlineUnit; the clicked view is passed as null.
     */
    private void dispatchKeyToCurve(MotionEvent motionEvent, int cursorAction) {
        if (this.mKlineUnit != null) {
            this.mKlineUnit.onCurveViewClicked(null, cursorAction, motionEvent);
        }
    }

    /**
     * Sends the same lock message used before tech list and jeton view changes.
     */
    public void hideCurveCursor() {
        this.sendLockMessage();
    }

    /**
     * Row views cached in a row's tag so getView can reuse them.
     */
    public static class ViewHolder {
        LinearLayout container;
        TextView title;
    }

    /**
     * Keeps its own copy of the tech items; row positions index this copy and are compared with
     * mTechListSelected for the highlight.
     */
    public class TechAdapter
    extends BaseAdapter {
        List<TechItem> items = new ArrayList<TechItem>();

        /**
         * Copies the given list, so later changes to mTechList reach the adapter only through
         * updateItems.
         */
        public TechAdapter(List<TechItem> list) {
            this.items.clear();
            this.items.addAll(list);
        }

        /**
         * Only a different list replaces the items and redraws; when the list is visible it then
         * jumps to the selected row.
         */
        public void updateItems(List<TechItem> list) {
            if (!CurveLayoutUtils.isSameList(list, this.items)) {
                this.items.clear();
                this.items.addAll(list);
                this.notifyDataSetChanged();
                int visibility = PSCurveElement.this.mL2ButtonList.getVisibility();
                ListView listView = PSCurveElement.this.mL2ButtonList;
                // Visibility value 0 is View.VISIBLE.
                if (visibility == 0) {
                    PSCurveElement.this.mL2ButtonList.setSelection(PSCurveElement.this.mTechListSelected);
                }
            }
        }

        public List<TechItem> getItems() {
            return this.items;
        }

        /**
         * An empty list shows no rows.
         */
        @Override
        public int getCount() {
            return this.items != null ? this.items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return this.items != null ? this.items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        /**
         * Each row gets the normal colour first and the highlight colour when it is the selected
         * one, so recycled rows never keep an old highlight.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = new ViewHolder();
            // New rows are inflated and their views stored in the tag; recycled rows read them
            // back.
            if (convertView == null) {
                convertView = LayoutInflater.from(PSCurveElement.this.getContext()).inflate(2131494474, null);
                viewHolder.container = (LinearLayout)convertView.findViewById(2131300449);
                viewHolder.title = (TextView)convertView.findViewById(2131304106);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            viewHolder.title.setText(this.items.get(position).name);
            viewHolder.title.setTextColor(ThemeManager.getColor(PSCurveElement.this.getContext(), 2131101155));
            // The highlight comes from the element's selection index, not from the adapter.
            if (PSCurveElement.this.mTechListSelected == position) {
                viewHolder.title.setTextColor(ThemeManager.getColor(PSCurveElement.this.getContext(), 2131101149));
            }
            viewHolder.container.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View clickedView) {
                    // Clicking the selected row does nothing, and so does a row whose position no
                    // longer exists after the items changed.
                    if (PSCurveElement.this.mTechListSelected != position && position < TechAdapter.this.items.size()) {
                        int techId = TechAdapter.this.items.get(position).techId;
                        if (PSCurveElement.this.mTechListener != null) {
                            // With a tech listener set, the echo back through
                            // notifyTechChangedByCurveViewClicked is muted, the curve status is
                            // reset, and type 2 asks for a tech change. Highlight and selection
                            // are updated even without a listener.
                            PSCurveElement.this.mShouldHandleThurMessage = false;
                            PSCurveElement.this.resetCurveStatusView();
                            PSCurveElement.this.mTechListener.onPeroidOrTechChanage(2, techId);
                        }
                        PSCurveElement.this.setListItemHighLight(position, PSCurveElement.this.mTechListSelected, PSCurveElement.this.mL2ButtonList);
                        PSCurveElement.this.mTechListSelected = position;
                    }
                }
            });
            return convertView;
        }

    }

}
