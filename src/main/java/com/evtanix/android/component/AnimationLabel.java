/*
 * Shows a stock title bar that holds parallel lists of codes, names, markets and sha params plus a
 * current index, putting the current name in a TextView and the code or price change in a
 * two-child flipper. Data enters through initStockListInfo or insert, and showStockName picks the
 * entry to display. It then asks the HQ container for the stock type, which comes back through
 * receiveStockType as a logo. A missing name is requested and filled in later only if that stock
 * is still pending. The prev/next buttons move the index with wraparound, log an event, notify the
 * listener and dispatch a page action. onFinishInflate binds the views that the other methods use,
 * and attach and detach register and release the receiver and the requester.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.component.fenshitab.view.FenShiHeadLineView;
import com.evtanix.android.component.hangqing.BasicHQContainer;
import com.evtanix.android.view.FenShiTitleBarFlipper;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;

import unnamed.ScrollFlagHelper;
import unnamed.StockTypeReceiver;
import unnamed.StockLogoLoader;
import unnamed.ActionRequest;
import unnamed.StockActionRequest;
import unnamed.StockTitleListStruct;
import unnamed.UiThreadHelper2;
import unnamed.StockInfoRequester;
import unnamed.ResourceUtil;
import unnamed.Statistics;
import unnamed.StockStringList;
import unnamed.DimensionHelper;

public class AnimationLabel extends LinearLayout implements View.OnClickListener, StockTypeReceiver ,StockInfoRequester.StockTypeListener {
	private LinearLayout prevButton;
	private LinearLayout nextButton;
	private ImageView prevIcon;
	private ImageView nextIcon;
	private LinearLayout nameContainer;
	private FenShiTitleBarFlipper titleFlipper;
	private StockStringList stockNames;
	private StockStringList stockCodes;//如果市场不为空，股票代码用市场分割
	private StockStringList stockMarkets;// 市场
	private StockStringList stockShaParams;// sha
	/**
	 * Position of the shown entry in the parallel lists; initStockListInfo may set it to -1 when
	 * the caller has no list.
	 */
	private int currentIndex;
	/**
	 * Target page for the action sent from onClick; setFocusPageId replaces it.
	 */
	private int focusPageId = 2205;
	/**
	 * When true, onClick sends a plain ActionRequest instead of a StockActionRequest carrying the
	 * market.
	 */
	private boolean simpleMode = false;
	/**
	 * The fullScreenStatus from the previous applyFlipState call; clearLabel resets it to 0.
	 */
	private int lastFlipState = 0;
	/**
	 * Flipper child that was showing when full screen was entered, restored when it is left.
	 */
	private int savedFlipChild = 0;

	public AnimationLabel(Context context) {
		super(context);
	}

	public AnimationLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		prevButton = (LinearLayout) findViewById(R.id.prev_title_btn);
		nextButton = (LinearLayout) findViewById(R.id.next_title_btn);
		prevIcon = findViewById(R.id.anim_titlebar_prev);
		if (prevIcon != null) {
			prevIcon.getLayoutParams().width = DimensionHelper.INSTANCE.getDimenPx(R.dimen.dp_49);
			prevIcon.getLayoutParams().height = DimensionHelper.INSTANCE.getDimenPx(R.dimen.dp_32);
			prevIcon.setImageResource(ResourceUtil.getDrawableRes(getContext(),
					R.drawable.icon_titlebar_previous_small));
		}

		nextIcon = findViewById(R.id.anim_titlebar_next);
		if (nextIcon != null) {
			nextIcon.getLayoutParams().width = DimensionHelper.INSTANCE.getDimenPx(R.dimen.dp_49);
			nextIcon.getLayoutParams().height = DimensionHelper.INSTANCE.getDimenPx(R.dimen.dp_32);
			nextIcon.setImageResource(ResourceUtil.getDrawableRes(getContext(),
					R.drawable.icon_titlebar_next_small));
		}

		if (prevButton != null) {
			prevButton.setOnClickListener(this);
			prevButton.getLayoutParams().width = DimensionHelper.INSTANCE.getDimenPx(R.dimen.dp_76);
		}
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
			nextButton.getLayoutParams().width = DimensionHelper.INSTANCE.getDimenPx(R.dimen.dp_76);
		}
		nameContainer = (LinearLayout) findViewById(R.id.stock_name_container);
		TextView stockNameTv = (TextView) nameContainer.findViewById(R.id.stock_name_tv);
		if (stockNameTv != null) {
			stockNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.INSTANCE.getDimenPx(R.dimen.dp_156));
			stockNameTv.getLayoutParams().width = DimensionHelper.INSTANCE.getDimenPx(R.dimen.dp_148);
		}
		titleFlipper = (FenShiTitleBarFlipper) findViewById(R.id.stock_showText_container);
		if (titleFlipper!=null){
			titleFlipper.getLayoutParams().width=DimensionHelper.INSTANCE.getDimenPx(R.dimen.dp_148);
		}
	}
	/**
	 * A view from the window's hierarchy, not a child of this label; cached here and looked up
	 * again lazily by pushStockToHQ if still null.
	 */
	private View hqContainer;
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		hqContainer = getRootView().findViewById(R.id.hqContainer_view);
		if (hqContainer instanceof BasicHQContainer) {
			((BasicHQContainer) hqContainer).getmIStockTypePresenter().setStockTypeReceiver(this);
		}
	}

	/**
	 * The given list objects are stored, not copied, so insert and updata later change them in
	 * place.
	 */
	public void initStockListInfo(StockStringList shareCodes,
			StockStringList shareNames, int shareIndex,
			StockStringList shareMarkets,StockStringList shareShas, boolean simpleMode) {
		// If either codes or names is null, codes, names and markets are all reset to empty so the
		// three lists stay the same length, even when a market list was passed; shas get their own
		// default.
		if (shareCodes == null || shareNames == null) {
			shareCodes = new StockStringList();
			shareNames = new StockStringList();
			shareMarkets = new StockStringList();
		}
		if (shareMarkets == null ) {
			shareMarkets = new StockStringList();
		}
		if (shareShas == null){
			shareShas = new StockStringList();
		}
		this.stockCodes = shareCodes;
		this.stockNames = shareNames;
		this.stockMarkets = shareMarkets;
		this.stockShaParams = shareShas;
		this.simpleMode = simpleMode;
		currentIndex = shareIndex;
		updateButtonVisibility();
	}

	/**
	 * 根据股票代码和市场确定在titleLabel中的位置
	 */
	public int getStockIndex(String stock_code,String marketId) {
		int index = -1;
		int length = stockCodes.size();
		String tmpCode = "";
		String tmpMarket = "";

		for (int i = 0; i < length; i++) {
			tmpCode = stockCodes.get(i);
			tmpMarket = stockMarkets.get(i);
			if (HexinUtils.isMarketIdAvailable(tmpMarket)){
				if ((tmpCode != null)
						&& (tmpMarket != null)
						&& TextUtils.equals(tmpCode, stock_code)
						&& TextUtils.equals(tmpMarket, marketId)) {
					index = i;
					break;
				}
			}else {
				if ((tmpCode != null)
						&& TextUtils.equals(tmpCode, stock_code)) {
					index = i;
					break;
				}
			}

		}
		return index;
	}

	/**
	 * Despite the name, this discards the whole list and leaves one entry at index 0, which it
	 * returns; with a single entry the prev/next buttons are hidden.
	 */
	public int insert(String stock_name, String stock_code, String marketId) {
		stockCodes.clear();
		stockNames.clear();
		stockMarkets.clear();
		currentIndex = -1;
		stockCodes.add(stock_code, ++currentIndex);
		stockNames.add(stock_name, currentIndex);
		stockMarkets.add(marketId, currentIndex);
		updateButtonVisibility();
		return currentIndex;
	}

	/**
	 * The type is paired with stockType, the market that showStockName recorded for the shown
	 * entry.
	 */
	public void receiveStockType(String type) {
		setStockTypeLogo(type,stockType);
	}

	/**
	 * Replaces the name of the first entry matching the code, and the market when available, using
	 * the same rule as getStockIndex. The name is removed and then added at the same index, so
	 * positions stay aligned with the code list. Nothing is redrawn here.
	 */
	public void updata(EQBasicStockInfo curStockInfo) {
		if (curStockInfo == null || !curStockInfo.isStockCodeValiable()
				|| !curStockInfo.isStockNameValiable()) {
			return;
		}
		int length = stockCodes.size();
		String tmpCode = "";
		String tmpMarket = "";

		for (int i = 0; i < length; i++) {
			tmpCode = stockCodes.get(i);
			tmpMarket = stockMarkets.get(i);
			if (HexinUtils.isMarketIdAvailable(tmpMarket)){
				if ((tmpCode != null)
						&& (tmpMarket != null)
						&& TextUtils.equals(tmpCode,curStockInfo.mStockCode)
						&& TextUtils.equals(tmpMarket,curStockInfo.mMarket)) {
					stockNames.remove(i);
					stockNames.add(curStockInfo.mStockName, i);
					break;
				}
			}else {
				if ((tmpCode != null)
						&& TextUtils.equals(tmpCode,curStockInfo.mStockCode)) {
					stockNames.remove(i);
					stockNames.add(curStockInfo.mStockName, i);
					break;
				}
			}
		}
	}

	/**
	 * An index of -1 keeps the current one. An empty market in the list falls back to marketId.
	 */
	public void showStockName(int index,String marketId) {
		if (index == -1) {
			index = currentIndex;
		}
		String stock_name = stockNames.get(index);
		String stockCode = stockCodes.get(index);
		String market = stockMarkets.get(index);
		if (TextUtils.isEmpty(market) && !TextUtils.isEmpty(marketId)){
			market = marketId;
		}
		TextView nameTv = (TextView) nameContainer.findViewById(R.id.stock_name_tv);
		// Set before the early return so receiveStockType always pairs the type with the market of
		// this entry.
		stockType = market;
		currentIndex = index;
		// When the flipper already shows this code and the TextView already shows this real name,
		// only the type request is repeated, which avoids a redraw.
		if (stockCode != null && stockCode.equals(titleFlipper.getCurrentShowText())
				&& stock_name != null && !stock_name.equals("--") && stock_name.equals(nameTv.getText().toString())){
			pushStockToHQ(stock_name,stockCode,stockType);
			return;
		}
		if (HexinUtils.isStockNameAvailable(stock_name)) {

			// Clearing the pending code stops a late dispathStockInfo for an earlier stock from
			// overwriting this name.
			pendingStockCode = null;
			nameTv.setText(stock_name);
		}else {
			nameTv.setText("--");
			pendingStockCode = stockCode;
			requestStockInfo(new EQBasicStockInfo(stock_name, stockCode, stockType));
		}
		// On child 0 the code is shown at once; otherwise only the text data is updated, so the
		// price-change side stays in view.
		if (titleFlipper.getDisplayedChild() == 0){
			titleFlipper.showStockInfoWithoutAnim(stockCode);
		}else {
			titleFlipper.updateShowTextData(stockCode, -1, 0);
		}

		nameTv.setTextColor(Color.WHITE);
		pushStockToHQ(stock_name,stockCode,stockType);
	}

    private void pushStockToHQ(String stockName, String stockCode, String market) {
		// 收集股票和市场码，以便查询行情栏中的类型信息
		if(!TextUtils.equals(market,"176")){
            if (hqContainer == null) {
                hqContainer = getRootView().findViewById(R.id.hqContainer_view);
            }
			if (hqContainer instanceof BasicHQContainer) {
                ((BasicHQContainer) hqContainer).getmIStockTypePresenter().requestStockType(new EQBasicStockInfo(stockName, stockCode, market));
            }
        }
    }

    /**
     * Only the visible text and the flip bookkeeping are reset, so a later full-screen change
     * starts fresh; the lists and the index are kept.
     */
    public void clearLabel() {
        TextView nameTv = (TextView) nameContainer.findViewById(R.id.stock_name_tv);
        nameTv.setText("");
        titleFlipper.clearAllText();
        lastFlipState = 0;
        savedFlipChild = 0;
    }

	/**
	 * The struct refers to the same list objects; sha params and simple mode are not put into it.
	 */
	public StockTitleListStruct getCurrentStruct() {
		StockTitleListStruct struct = new StockTitleListStruct();
		struct.setCodes(stockCodes);
		struct.setNames(stockNames);
		struct.setMarkets(stockMarkets);
		struct.setIndex(currentIndex);
		return struct;
	}

	private void updateButtonVisibility() {
		if (!hasMultipleStocks()) {
			prevButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		} else {
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		}
	}

	private boolean hasMultipleStocks() {
		return stockCodes.size() > 1;
	}

	@Override
	public void onClick(View v) {
		if(stockCodes.size() == 1){
			return;
		}
		int index = currentIndex;
		String command = null;
		if (v.getId() == R.id.next_title_btn) {
			if(currentIndex >= stockNames.size() - 1){
				currentIndex = 0;
			}
			else{
				currentIndex++;
			}
			command = "you";
		} else if (v.getId() == R.id.prev_title_btn) {
			if(currentIndex <= 0){
				currentIndex = stockNames.size() - 1;
			}
			else{
				currentIndex--;
			}
			command = "zuo";
		}
		if (command != null) {
            String stockCode = stockCodes.get(index);
            String stockName = stockNames.get(index);
            String market = null;
            if (stockMarkets != null) {
                market = stockMarkets.get(index);
            }
            Statistics.sendEvent(command, StockActionRequest.getPageName(2205, stockMarkets.get(currentIndex)), new EQBasicStockInfo(stockName, stockCode, market), true, stockCodes.get(currentIndex));
		}
		
		String stockName = stockNames.get(currentIndex);
		String stockCode = stockCodes.get(currentIndex);
		String stockMarket = stockMarkets.get(currentIndex);
		String sharediais = stockShaParams.get(currentIndex);
		EQBasicStockInfo info = new EQBasicStockInfo(stockName,stockCode,stockMarket);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("param_sha", sharediais);
		info.setMoreParams(map);
		// The logo belonged to the previous stock; the new type arrives later through
		// receiveStockType.
		titleFlipper.showStockLogo(null);
		if (stockInfoListener != null) {
			stockInfoListener.onStockInfoChanged(info);
		}
		
		ActionRequest request;
        if (simpleMode) {
            request = new ActionRequest(1, focusPageId);
        } else {
            request = new StockActionRequest(1, focusPageId, (byte) 1, stockMarket);
        }
        EQGotoParam param = new EQGotoParam(1, info);
        param.setUsedForAll();
        request.setParam(param);
        MiddlewareProxy.executorAction(request);
	}

	public void setFocusPageId(int id, int fullScreenStatus) {
		this.focusPageId = id;
		applyFlipState(fullScreenStatus);
	}

	/**
	 * Status 1 remembers the shown child and falls back to child 0 if it was child 1. A later
	 * status 0 restores the remembered child if it differs. For example, with child 1 showing,
	 * status 1 saves 1 and shows 0, and status 0 then calls showNext to return to 1. Other values,
	 * such as -1, only update lastFlipState.
	 */
	private void applyFlipState(int fullScreenStatus) {
		if (fullScreenStatus == 1) {
			savedFlipChild = titleFlipper.getDisplayedChild();
			if (savedFlipChild == 1) {
				titleFlipper.showPreviousWithoutAnim();
			}
		} else if (lastFlipState == 1 && fullScreenStatus == 0) {
			int currentChild = titleFlipper.getDisplayedChild();
			if (savedFlipChild != currentChild) {
				if (savedFlipChild == 1) {
					titleFlipper.showNextWithoutAnim();
				} else {
					titleFlipper.showPreviousWithoutAnim();
				}
			}
		}
		lastFlipState = fullScreenStatus;
	}

	/**
	 * Applies only while child 1 shows. It expects exactly [text, color], where the color is a
	 * decimal integer string; a non-numeric value throws NumberFormatException.
	 */
	public void notifyZhangDieChanged(String[] contents) {
		if (titleFlipper.getDisplayedChild() != 1) {
			return;
		}
		if (contents != null && contents.length == 2) {
			String content = contents[0];
			int color = Integer.valueOf(contents[1]);
			titleFlipper.showStockPriceWithoutAnim(content, color);
		}
	}

	public void notifyScrollStatusChanged(final boolean isScrolling) {
		// Posted so the work runs later on the UI thread. Scrolling shows the price data and
		// clears the skip flag after one use; stopping animates back to child 0 with the code, and
		// empty content becomes "-- --".
		post(() -> {
			String content = null;
			int color = -1;
			if (isScrolling) {
				String[] zhangdieContent = getCurrentZhangDieData();
				if (zhangdieContent != null && zhangdieContent.length == 2) {
					content = zhangdieContent[0];
					color = Integer.valueOf(zhangdieContent[1]);
				}
			} else {
				content = stockCodes.get(currentIndex);
			}
			if (TextUtils.isEmpty(content)) {
				content = "-- --";
			}
			if (!isScrolling) {
				titleFlipper.showTextWithAnim(content,-1, 0);
			} else {
				if (ScrollFlagHelper.isSkipAnim()) {
					titleFlipper.showStockPriceWithoutAnim(content, color);
					ScrollFlagHelper.setSkipAnim(false);
				} else {
					titleFlipper.showTextWithAnim(content, color, 1);
				}
			}
		});
	}

	/**
	 * Returns null when the root holds no FenShiHeadLineView under that id.
	 */
	public String[] getCurrentZhangDieData() {
		View root = getRootView();
		if (root != null) {
			View fenshiview = root.findViewById(R.id.fsview_layout);
			if (fenshiview instanceof FenShiHeadLineView) {
				FenShiHeadLineView curveView = (FenShiHeadLineView) fenshiview;
				return curveView.getZhangDieData();
			}
		}
		return null;
	}

	public interface OnStockInfoChangedListener {
		void onStockInfoChanged(EQBasicStockInfo info);
	}

	/**
	 * Clamps into the flipper's child range: with two children, 5 becomes 1 and -3 becomes 0.
	 */
	public void setFillerIndex(int index) {
		if (index < 0) {
			index = 0;
		}
		if (index >= titleFlipper.getChildCount()) {
			index = titleFlipper.getChildCount() - 1;
		}
		titleFlipper.setDisplayedChild(index);
	}

	public void setOnStockInfoChangedListener(
			OnStockInfoChangedListener stockInfoListener) {
		this.stockInfoListener = stockInfoListener;
	}

	public void removeOnStockInfoChangedListener() {
		this.stockInfoListener = null;
	}

	public boolean isShowZhangdieText() {
		return titleFlipper.isSecondViewShown();
	}

	public void showDefaultZhangdieText() {
		titleFlipper.showStockPriceWithoutAnim("-- --", -1);
	}

	private OnStockInfoChangedListener stockInfoListener;
	
	/**
	 * Created by the first requestStockInfo call and released and cleared on detach.
	 */
	private StockInfoRequester stockInfoRequester;
	private String stockType;
	
	/**
	 * showStockName supplies the market as hspid by way of stockType.
	 */
	public void setStockTypeLogo(String type,String  hspid) {
		Drawable logo =StockLogoLoader.getLogo(type,hspid);
		titleFlipper.showStockLogo(logo);
	}

	public void goneStockTypeLogo() {
		titleFlipper.showStockLogo(null);
	}

	/**
	 * Code whose name is awaited; dispathStockInfo writes a name only when it matches this value.
	 */
	private String pendingStockCode;

	/**
	 * 获取股票类型
	 */
	private void requestStockInfo(@NonNull EQBasicStockInfo stockInfo) {
		if (stockInfo.isMarketIdValiable()) {
			if (stockInfoRequester == null) {
				stockInfoRequester = new StockInfoRequester();
				stockInfoRequester.setFlag(false);
			}
			stockInfoRequester.setStockTypeListener(this);
			stockInfoRequester.request(stockInfo);
		}
	}

	@Override
	public void onStockTypeReceive(String stockType, EQBasicStockInfo stockInfo) {
		// Switches to the UI thread before touching views; the stockInfo argument is not used.
		UiThreadHelper2.runOnUiThread(() -> receiveStockType(stockType));
	}

	@Override
	public void dispathStockInfo(EQBasicStockInfo stockInfo) {
		// Empty names and "--" are dropped. The pending-code check runs on the UI thread, so a
		// newer showStockName decides whether the result still applies.
		if (stockInfo != null && stockInfo.mStockCode!= null && !TextUtils.isEmpty(stockInfo.mStockName)
				&& !"--".equals(stockInfo.mStockName)) {
			UiThreadHelper2.runOnUiThread(() -> {
				if (TextUtils.equals(pendingStockCode, stockInfo.mStockCode)) {
					TextView nameTv = nameContainer.findViewById(R.id.stock_name_tv);
					nameTv.setText(stockInfo.mStockName);
				}
			});
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (stockInfoRequester != null) {
			stockInfoRequester.release();
			stockInfoRequester = null;
		}
		if (hqContainer instanceof BasicHQContainer) {
			((BasicHQContainer) hqContainer).getmIStockTypePresenter().removeStockTypeReceiver();
		}
	}

	/**
	 * A later initStockListInfo or insert with more than one entry makes the buttons visible again
	 * through updateButtonVisibility.
	 */
	public void hideChangeStockButton() {
		prevButton.setVisibility(View.GONE);
		prevButton.setClickable(false);
		nextButton.setVisibility(View.GONE);
		nextButton.setClickable(false);
		if(nextIcon != null) {
			nextIcon.setVisibility(View.GONE);
			nextIcon.setClickable(false);
		}
		if(prevIcon != null) {
			prevIcon.setVisibility(View.GONE);
			prevIcon.setClickable(false);
		}
	}
}
