/*
 * Shows a stock's headline row and, for some markets, a drop-down quote panel. parseRuntimeParam
 * stores the stock and picks the row type from it. request then sends the stock code (plus market
 * when valid) under a page id chosen by that type. receive wraps each incoming StuffTableStruct in
 * a new HeadLineData and passes it to the child PSFenShiHeadLineView when its update reports a
 * change. Clicking the headline builds and shows a PopupWindow holding a PanKouHangQingComponent,
 * and onDismiss and dismissPopup tear it down. receive and onActivity use the headline view
 * without a null check, so onFinishInflate must have run first.
 */
package com.galdabex.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.fenshitab.component.PanKouHangQingComponent;
import com.evtanix.android.component.hangqing.hkus.UsFenShiStockPanInfoView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import unnamed.MarketUtils;
import unnamed.RequestableComponent;
import unnamed.PankouMarkets;
import unnamed.HeadLineData;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.RuntimeDataManager;
import unnamed.ActionRequest;
import unnamed.EventCenter;
import unnamed.BaseMessage;
import unnamed.AppResources;
import unnamed.ThemeChangeListener;
import unnamed.Statistics;
import unnamed.Logger;
import unnamed.DeviceUtils;
import unnamed.StringResolver;
import unnamed.AppConfig;

/**
 * 分时数据头组件
 */
public class PSFenShiHeadLineComponent extends LinearLayout implements View.OnClickListener, PopupWindow.OnDismissListener,
		RequestableComponent, PageLifecycle, DataReceiver, UsFenShiStockPanInfoView.UsChangeHeadlineHeightListener, ThemeChangeListener {
	public static final String TAG = "FenShiHeadLineComponent";
	private PSFenShiHeadLineView headLineView;
	private EQBasicStockInfo stockInfo;
	/**
	 * Chooses the request page id, the type-6 handling in receive, and the type passed to every
	 * HeadLineData; parseRuntimeParam overwrites it per stock.
	 */
	private int type;
	/**
	 * Keeps the attribute value so parseRuntimeParam can restore it after a stock that forced type
	 * 8.
	 */
	private int defaultType;
	private String qiquanType;
	/**
	 * -1 means no frame was pushed through updateCurFrameid, so getFrameid falls back to the
	 * current page id.
	 */
	private int frameId = -1;
	private UsFenShiStockPanInfoView usPanInfoView;
	private PopupWindow popupWindow;
	PanKouHangQingComponent panKouComponent;
	private LinearLayout headLineContainer;
	private boolean dismissPending = false;

	public PSFenShiHeadLineView getmFenShiHeadLineView() {
		return headLineView;
	}

	public PSFenShiHeadLineComponent(Context context) {
		super(context);
	}

	public PSFenShiHeadLineComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	/**
	 * Reads index 0 of the styleable as the type, defaulting to 1 if unreadable; when absent, type
	 * and defaultType stay 0, as they also do for the one-argument constructor, which skips this.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, AppResources.styleable.PanKouHangQing);
		if (a.hasValue(0)) {
			type = a.getInteger(0, 1);
			defaultType = type;
		}
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		headLineView = (PSFenShiHeadLineView)findViewById(2131298449);
		// Gives the headline a data object before the first response, so clearData in onActivity
		// has something to clear.
		HeadLineData fenShiHeadLineData = new HeadLineData(stockInfo, type);
		headLineView.setPSFenShiHeadLineData(fenShiHeadLineData);
		usPanInfoView = (UsFenShiStockPanInfoView)findViewById(com.evtanix.plat.android.R.id.pankou_file);
		// The US panel can shrink the headline only in portrait; in landscape the listener is
		// never set.
		if (usPanInfoView != null && !HexinUtils.isLandscape()) {
			usPanInfoView.setmUsChangeHeadlineHeightListener(this);
		}
		headLineContainer = (LinearLayout)findViewById(com.evtanix.plat.android.R.id.linear_stockinfo);
		ThemeManager.addThemeChangeListener(this);
	}

	@Override
	public void receive(BaseMessage msg) {
		if (msg instanceof StuffTableStruct) {
			StuffTableStruct data = (StuffTableStruct)msg;
			// A fresh object per message, so cells from an earlier message are not carried into
			// this one; the view is only replaced when update returns true.
			HeadLineData fenShiHeadLineData = new HeadLineData(stockInfo, type);
			boolean isUpdate = fenShiHeadLineData.update(data);
			// For type 6 the first cell of field 148 is kept as qiquanType and returned by
			// getQiquanType; isQiquanType uses the same type test.
			if (type == 6) {
				String[] s = ((StuffTableStruct)msg).getData(148);
				if (s != null && s.length > 0) {
					qiquanType = s[0];
				}
			}
			if (isUpdate) {
				headLineView.setPSFenShiHeadLineData(fenShiHeadLineData);
			}
			// The first cell of field 34393 is saved under the stock code only when the message
			// changed the data, the market passes isSupportedMarket and the field is present.
			if (isUpdate && MarketUtils.isSupportedMarket(stockInfo.mMarket) && ((StuffTableStruct)msg).hasData(34393)) {
				String[] value = ((StuffTableStruct)msg).getData(34393);
				setStockData(stockInfo, value[0]);
			}
		}
	}

	private void setStockData(EQBasicStockInfo tempStockInfo, String volumeDone) {
		if (tempStockInfo != null && volumeDone != null) {
			RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
			if (runtimeDataManager != null)
				runtimeDataManager.saveStockData(tempStockInfo.mStockCode, volumeDone);
		}
	}

	/**
	 * Type 3 sends 1255 as the page id rather than the 1248 getRequestPageId would return for it;
	 * every other type uses getRequestPageId, including -1 for unknown types.
	 */
	private void sendRequest(String requestString) {
		int requestId;
		if (type == 3) {
			requestId = 1255;
			MiddlewareProxy.addRequestToBuffer(getFrameid(), requestId, getInstanceId(), requestString);
		} else {
			MiddlewareProxy.addRequestToBuffer(getFrameid(), getRequestPageId(), getInstanceId(), requestString);
		}
	}

	/**
	 * Precedence: the fixed frame 2201 when AppConfig.useFixedFrame is set, then the frame from
	 * updateCurFrameid, then the current page id.
	 */
	private int getFrameid() {
		int result;
		if (AppConfig.useFixedFrame) {
			result = 2201;
		}else if(frameId != -1){
			result = frameId;
		} else {
			result = MiddlewareProxy.getCurrentPageId();
		}
		return result;
	}

	@Override
	public void request() {
		if (stockInfo != null) {
			String stockCode = stockInfo.mStockCode;
			String requestString;
			if (stockCode != null && !"".equals(stockCode)) {
				requestString = "\r\nstockcode=" + stockCode;
				if (stockInfo.isMarketIdValiable()) {
					requestString = requestString + "\r\nmarketcode=" + stockInfo.mMarket;
				}
				sendRequest(requestString);
			}
			if (usPanInfoView != null && !HexinUtils.isLandscape()) {
				usPanInfoView.setStockInfoAndRequest(stockInfo, getFrameid());
			}

		}
	}

	/**
	 * Maps type to page id, for example 7 and 12 both to 1402 and 1, 2 and 13 to 1269; 0 (no
	 * attribute) and any other value give -1.
	 */
	private int getRequestPageId() {
		int pageId;
		if (type == 3) {
			pageId = 1248;
		} else if (type == 4) {
			pageId = 1253;
		} else if (type == 8) {
			pageId = 1236;
		} else if (type == 7 || type == 12) {
			pageId = 1402;
		} else if (type == 1 || type == 2 || type == 13) {
			pageId = 1269;
		} else if (type == 6) {
			pageId = 4003;
		} else {
			pageId = -1;
		}
		return pageId;
	}

	/**
	 * Returns the id EventCenter.register hands out for this component, or -1 after logging when
	 * the queue is full.
	 */
	private int getInstanceId() {
		int instance = -1;
		try {
			instance = EventCenter.register(this);
		} catch (QueueFullException e) {
			Logger.logException(e);
		}
		return instance;
	}

	public String getWeiXinData() {
		return headLineView != null ? headLineView.getWeiXinData() : null;
	}

	/**
	 * 获取最下与涨跌幅以及数值相关的变化色
	 */
	public String[] getZhangDieData() {
		return headLineView != null ? headLineView.getZhangDieData() : null;
	}

	@Override
	public void onPageFinishInflate() {
	}

	public int OnNotifyProcess(String notifyProcess) {
		return 0;
	}

	/**
	 * Detaching the content and dropping both references makes ensurePopup build a new window and
	 * panel on the next showPopup.
	 */
	private void dismissPopup() {
		if (this.popupWindow != null) {
			popupWindow.dismiss();
			popupWindow.setContentView(null);
			popupWindow = null;
			panKouComponent = null;
		}
	}

	@Override
	public void onBackground() {
		dismissPopup();
		EventCenter.unregister(this);
	}

	@Override
	public void onForeground() {
		setTheme();
	}

	public void setTheme() {
		if (usPanInfoView != null) {
			usPanInfoView.initTheme();
		}
	}
	
	@Override
	public void onRemove() {
		EventCenter.unregister(this);
		if (usPanInfoView != null) {
			usPanInfoView.removeRequestClient();
		}
		ThemeManager.removeThemeChangeListener(this);
	}

	@Override
	public void onActivity() {
		headLineView.clearData();
		if (usPanInfoView != null) {
			usPanInfoView.setVisibility(View.GONE);
		}
		setTheme();
		if (panKouComponent != null) {
			panKouComponent.clearDataAndRefresh();
		}
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	public void gotoStockDiary() {
		// A temporary user is sent to login; otherwise action 2804 is fired with a parameter
		// formatted from the stock code and name, and nothing happens without a stock.
		if (MiddlewareProxy.isUserInfoTemp()) {
			MiddlewareProxy.gotoLoginActivity();
		} else if (stockInfo != null) {
			ActionRequest req = new ActionRequest(1, 2804);
			String value = String.format(unnamed.StringResolver.getInstance().getString(2131825348), stockInfo.mStockCode,
					stockInfo.mStockName);
			EQGotoParam gotoParam = new EQGotoParam(19, value);
			req.addParam(gotoParam);
			MiddlewareProxy.executorAction(req);
		}
	}

	/**
	 * Same request as request, but never asks the US panel to request.
	 */
	public void requestNow() {
		if (stockInfo != null) {
			String stockCode = stockInfo.mStockCode;
			String requestString;
			if (stockCode != null && !"".equals(stockCode)) {
				requestString = "\r\nstockcode=" + stockCode;
				if (stockInfo.isMarketIdValiable()) {
					requestString = requestString + "\r\nmarketcode=" + stockInfo.mMarket;
				}
				sendRequest(requestString);
			}
		}
	}

	@Override
	public void notifyThemeChanged() {
		setTheme();
	}

	@Override
	public void parseRuntimeParam(EQParam p) {
		// Only an EQBasicStockInfo value is taken; market "217" forces type 8, any other stock
		// restores defaultType, and the headline is told whether this market gets the popup.
		if (p != null) {
			Object value = p.getValue();
			if (value instanceof EQBasicStockInfo) {
				stockInfo = (EQBasicStockInfo)value;
				if (stockInfo != null && stockInfo.isMarketIdValiable() && stockInfo.mMarket.equals(String.valueOf(217))) {
					type = 8;
				} else {
					type = defaultType;
				}
				if (headLineView != null && stockInfo != null) {
					headLineView.setHasPankouPopWin(PankouMarkets.isPankou(stockInfo.mMarket));
				}
			}
		}
	}

	public boolean isQiquanType() {
		return type == 6;
	}

	public String getQiquanType() {
		return qiquanType;
	}

	@Override
	public void updateCurFrameid(int frameid) {
		this.frameId =frameid;
	}
	
	@Override
	public void changeFenShiHeadlineHeight(final boolean isSmallHeadLine) {
		if (headLineContainer != null) {
			post(new Runnable() {

				@Override
				public void run() {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)headLineContainer.getLayoutParams();
					lp.height = (int)(isSmallHeadLine ? getContext().getResources().getDimension(2131166549) : getContext().getResources().getDimension(2131166545));
					lp.width = LayoutParams.MATCH_PARENT;
					headLineContainer.setLayoutParams(lp);
					postInvalidate();
					View viewByID = getRootView().findViewById(2131298425);
					if (viewByID != null && viewByID instanceof CurveSurfaceView) {
						CurveSurfaceView container = (CurveSurfaceView)viewByID;
						container.notifyGuidePositionChanged(isSmallHeadLine);
					}
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		// A click on the headline opens the popup only for a pankou market with a stock set and no
		// popup already showing, and records the event.
		switch (v.getId()) {
		case 2131298449:
			if (stockInfo != null && PankouMarkets.isPankou(stockInfo.mMarket) && (popupWindow == null || !popupWindow.isShowing())) {
				showPopup();
				Statistics.track(1, "fenshi.head", stockInfo, false);
			}
			break;
		}
	}
	
	@Override
	public void onDismiss() {
		if (panKouComponent != null) {
			panKouComponent.onRequestRemove();
			panKouComponent.onRemove();
		}
		if (dismissPending) {
			dismissPending = false;
		}
	}
	
	private void ensurePopup() {
		// Builds the window once; tapping its content dismisses it, and the height is screen minus
		// status bar minus headline, e.g. 1920 - 60 - 120 = 1740.
		if (this.popupWindow == null || this.panKouComponent == null) {
			LinearLayout content = (LinearLayout) LayoutInflater
					.from(getContext())
					.inflate(2131493328, null);
			content.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			this.panKouComponent = (PanKouHangQingComponent) content
					.findViewById(2131298446);
			panKouComponent.setClickable(true);
			this.popupWindow = new PopupWindow(content);
			this.popupWindow.setHeight(
				DeviceUtils.getScreenHeight(HexinApplication.getAppContext())
					- DeviceUtils.getStatusBarHeight(HexinApplication.getAppContext(), 
									MiddlewareProxy.getCurrentActivity())
					- headLineView.getHeight());
			this.popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			// Focusable and outside-touchable with a transparent background, so a tap outside or
			// back closes it and onDismiss runs.
			this.popupWindow.setFocusable(true);
			this.popupWindow.setOutsideTouchable(true);
			this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			this.popupWindow.setOnDismissListener(this);
			this.popupWindow.setAnimationStyle(2131886674);
		}
	}
	
	private void showPopup() {
		// Order matters: the panel gets its theme and stock before it is foregrounded and asked to
		// request, the buffer is flushed, then the height is corrected and the window shown under
		// the headline.
		ensurePopup();
		if (this.panKouComponent != null && this.popupWindow != null && this.stockInfo != null) {
			applyPopupTheme();
			this.panKouComponent.setmStockInfo(this.stockInfo);
			this.panKouComponent.onForeground();
			this.panKouComponent.request();
			MiddlewareProxy.requestFlush(false);
			adjustPopupHeight(popupWindow, headLineView);
			this.popupWindow.showAsDropDown(headLineView);
		}
	}
	
	private void adjustPopupHeight(PopupWindow pw, View view) {
		// From Android N the height is recomputed from the headline's on-screen bottom, e.g. a
		// bottom of 300 on a 1920 screen gives 1620.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Rect visibleRect = new Rect();
			view.getGlobalVisibleRect(visibleRect);
			pw.setHeight(DeviceUtils.getScreenHeight(HexinApplication.getAppContext()) - visibleRect.bottom);
		}
	}
	
	private void applyPopupTheme() {
		panKouComponent.setBackgroundColor(ThemeManager.getColor(HexinApplication.getAppContext(), 2131100451));
		panKouComponent.findViewById(2131298481)
			.setBackgroundColor(ThemeManager.getColor(HexinApplication.getAppContext(), 2131100456));
	}
}
