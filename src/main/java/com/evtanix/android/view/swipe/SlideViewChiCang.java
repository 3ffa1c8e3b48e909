/*
 * Shows the detail panel for one holding in a slide view: name, code and logo, current price,
 * floating profit/loss with its percent, and a change percent. initData chooses the path. When the
 * account's data model holds usable items, it configures a CapitalTable with this view as listener
 * and hands the items to it on a ChiCangLoadThread; otherwise it reports zero profit/loss at once.
 * Results reach updateCaptialView, which derives the strings, caches them in four fields and posts
 * refreshValues to the handler. A stored preference, changed later through notifyShowZCInFoChange,
 * picks which of two view sets shows them.
 */
package com.evtanix.android.view.swipe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.AutoAdaptContentTwoTextView;
import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.ChiCangListComponent;
import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plugininterface.R;
import com.evtanix.plugininterface.StockListModel;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import unnamed.DataReceiver;
import unnamed.ZcShowListener;
import unnamed.YkDataArriveListener;
import unnamed.YkData;
import unnamed.HangQingRequestListener;
import unnamed.CapitalQuery;
import unnamed.CapitalTable;
import unnamed.HeaderImageLoader;
import unnamed.AccountSettings;
import unnamed.QiquanAccount;
import unnamed.ActiveComponent;
import unnamed.InstanceRegistry;
import unnamed.Message2;
import unnamed.RzrqUtils;
import unnamed.SharedPrefs;

/**
 * 持仓lan对应的详情
 *
 */
public class SlideViewChiCang extends SlideView implements ZcShowListener ,CapitalQuery.CaptialListener{
	
	public static final String defaultValue = "--";
	private AutoAdaptContentTwoTextView changeText;
	private DigitalTextView valueDigitalText;
	private TextView percentText;
	private DigitalTextView percentDigital;
	private DigitalTextView ykDigitalLeft;
	private DigitalTextView ykDigitalRight;
	private TextView changeTextView;
	private TextView nameText;
	private TextView priceText;
	private TextView labelRight;
	private TextView labelLeft;
	private TextView chicangLabel;
	private View sectionBgOne;
	private View sectionBgTwo;
	private View sectionBgThree;
	private ImageView logoView;
	private View headerBg;
	private View zcDivider;
	private YkDataArriveListener ykDataListener;
	private HangQingRequestListener hangQingListener;
	private ImageView arrowIcon;//箭头
	private String stockCode;
	/**
	 * Shared by initData, requestDRYKData, HangQingRequest.receive and the load thread; destory
	 * sets it to null, and the next request creates a new one.
	 */
	private CapitalTable requester;
	private ChiCangLoadThread loadThread;
	private HangQingRequest hangQingRequest;
	
	
	/**
	 * Created without a Looper argument, so it posts to the thread that built the view; callback
	 * work that touches views goes through it.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Cached display strings; refreshValues writes them into whichever view set the current mode
	 * shows, so they survive a mode switch.
	 */
	private String ykValue = defaultValue;
	private String ykPercent = defaultValue;
	private String currentPrice = defaultValue;
	private String changePercent = defaultValue;
	private boolean showZC = true;
	
	public SlideViewChiCang(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideViewChiCang(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		// Settings are initialised here because updateCaptialView and the load thread read its
		// mode and enabled flag.
		AccountSettings settings = AccountSettings.getInstance();
		if (!settings.isReady()) {
			settings.init();
		}
		showZC = readShowFlag();
		
		updateVisibility();
	}
	

	public void setHangQingRequestAddListener(HangQingRequestListener l) {
		this.hangQingListener = l;
	}
	
	public void setOnYkDataArriveListener(YkDataArriveListener l) {
		this.ykDataListener = l;
	}
	
	/**
	 * The capital callback does its work in a posted Runnable, so views are touched only on the
	 * handler's thread.
	 */
	@Override
	public void updateCaptialView(final Hashtable<Integer, String> data) {
		if (data == null || handler == null) {
			return;
		}
		Runnable r = new Runnable() {
			public void run() {
				String nowPriceStr = RzrqUtils.formatValue(data.get(CapitalQuery.codes[0]));
				String costStr = RzrqUtils.formatValue(data.get(CapitalQuery.codes[3]));
				
				currentPrice = nowPriceStr;
				
				// When settings are enabled in mode 2, the profit/loss is blanked and the listener
				// is not told. The price is still stored, but changePercent keeps its previous
				// value.
				AccountSettings s = AccountSettings.getInstance();
				
				//此模式下不显示盈亏数据
				if(s.isEnabled(true) &&
						s.getMode(true) == 2){
					changeText.setText(defaultValue, defaultValue);
					ykValue = defaultValue;
					ykPercent = defaultValue;
					
					refreshValues();
					
					return;
				}
				
				
				// The profit/loss has its own key; yk and costPrice stay 0 when either it or the
				// price is not numeric.
				String ykStr = data.get(1000000);
				double yk = 0 ;
				double costPrice = 0;
				String ykPercentString = defaultValue;
				String changePercentString = defaultValue;
				if(HexinUtils.isNumerical(ykStr) && HexinUtils.isNumerical(nowPriceStr)){ // yk && nowPrice are numerical
					double nowPrice = Double.parseDouble(nowPriceStr);
					yk = Double.parseDouble(ykStr );
					
					// The cost basis is price minus profit/loss: a price of 10.50 and yk of 0.50
					// give a costPrice of 10.00.
					costPrice = nowPrice -yk;
					
					// With a positive basis the percent is |yk|*100/costPrice; 0.50*100/10.00 = 5
					// shows as "+" plus formatDouble(5) and "%", and an equal loss gets "-". Above
					// 20, or with a basis of zero or less, it stays "--".
					if(costPrice > 0){
						double ykPercentPre = Math.abs(yk *100)/ costPrice;
						if(ykPercentPre <= 20){
							ykPercentString = (yk >=0?"+":"-" )+ RzrqUtils.formatDouble(ykPercentPre)+"%";
						}
					}
					
					if(nowPrice > 0){
						// Change percent is |costStr*100|/price: 0.21 at a price of 10.50 gives 2,
						// and a non-numeric costStr gives 0. A price of exactly 0 shows "0.00%", a
						// negative price "--".
						double cpStr = !HexinUtils.isNumerical(costStr) ? 0.0 :Double.parseDouble(costStr )* 100;
						double changePercentPre = Math.abs(cpStr) / nowPrice;
						changePercentString = RzrqUtils.formatDouble(changePercentPre)+"%";
					}else if(nowPrice == 0){
						changePercentString = "0.00%";
					}else{
						changePercentString = defaultValue;
					}
				} else {
					// Without a numeric yk, the change percent is still derived from the price in
					// the same way, and the shown profit/loss becomes "--".
					if(HexinUtils.isNumerical(nowPriceStr)){// only nowPrice is numerical
						double nowPrice = Double.parseDouble(nowPriceStr);
						if(nowPrice > 0){
							double cpStr = !HexinUtils.isNumerical(costStr) ? 0.0 :Double.parseDouble(costStr )* 100;
							double changePercentPre = Math.abs(cpStr) / nowPrice;
							changePercentString = RzrqUtils.formatDouble(changePercentPre)+"%";
						}else if(nowPrice == 0){
							changePercentString = "0.00%";
						}else{
							changePercentString = defaultValue;
						}
					}
					ykStr = defaultValue;
				}
				
				int ykColor;
				// yk is 0 when it could not be parsed, so that case takes the up colour here; in
				// showZC mode refreshValues then recolours changeText from the cached string.
				if(yk >= 0){
					ykColor = ThemeManager.getColor(getContext(), R.color.hangqing_text_up_color);
					changeText.setTextColor(ykColor);
				}else{
					ykColor = ThemeManager.getColor(getContext(), R.color.global_red);
					changeText.setTextColor(ykColor);
				}
				ykValue = ykStr;
				ykPercent = ykPercentString;
				changePercent = changePercentString;
				refreshValues();
				
				// The listener gets the parsed numbers (0 and 0 when parsing failed) and is called
				// on the handler's thread.
				if (ykDataListener != null) {
					ykDataListener.onYkDataArrive(new YkData(stockCode, yk, costPrice));
				}
			}

		};
		handler.post(r);
	}
	
	/**
	 * Posted like the capital update; the logo is loaded by the item's qsId, and priceText shows
	 * the formatted stock code after a space.
	 */
	private void updateHeaderViews( final String name , final String code, final String stockCode){
		if (handler != null) {
			handler.post(new Runnable() {
				public void run() {
					//logo图标
					if (logoView != null) {
						Bitmap logoBtimap = ThemeManager.getTransformedBitmap(HeaderImageLoader.getInstance().loadLogo(getContext(), code, null));
						logoView.setImageBitmap(logoBtimap);
					}
					if (nameText != null) {//股票Name
						nameText.setText(name);
					}
					if (priceText != null) {//股票Code
						priceText.setText(" " + QiquanAccount.formatStockCode(stockCode));
					}
				}
			});
		}
	}
	
	/**
	 * 调整状态
	 */
	public void initData(ChiCangListComponent.ChiCangItem item){
		ActiveComponent account = item.account;
		String name = RzrqUtils.formatName(item.name);
		String ltgblv = item.qsId;//logo id
		
		// Without an account the code stays "--" and no detail data is read, so the fallback below
		// runs.
		String stockCode = defaultValue;
		Hashtable<Integer,AbsWTDataItem> detailData = null;
		if(account != null){
			stockCode = account.getStockCode();
			this.stockCode = stockCode;
			
			if(account.getDataModel() != null){
				detailData = account.getDataModel().getItems(false);
			}
		}else{
			this.stockCode = stockCode;
			detailData = null;
		}
		
		
		if(detailData != null){
			// Both entries must exist, the first non-empty and the second holding a
			// StuffTableStruct; otherwise no capital request is made.
			AbsWTDataItem item1 = detailData.get(4);
			AbsWTDataItem item2 = detailData.get(2);
			if(item1 != null && !item1.isEmpty() && item2 != null && item2.getData() instanceof StuffTableStruct) {
				//重置
				if (requester != null) {
					requester.reset(false);
				} else {
					requester = new CapitalTable();
				}
				requester.needRefresh = false;
				requester.listener = this;
				requester.needCallback = true;
				
				//开始请求
				loadThread = new ChiCangLoadThread(item1 , item2);
				loadThread.start();
				
				updateHeaderViews(name, ltgblv, stockCode);
			
				return;
			}
		}
		
		// Fallback: both listeners are notified at once, the data listener with zero profit/loss
		// and cost for this code.
		if (hangQingListener != null) {
			hangQingListener.hangQingRequestHasAddToBuffer();
		}
		if (ykDataListener != null) {
			ykDataListener.onYkDataArrive(new YkData(this.stockCode, 0, 0));
		}
		updateHeaderViews(name, ltgblv, stockCode);
	}
	
	private void initViews() {
		nameText = (TextView) findViewById(R.id.text_stock_name);
		priceText = (TextView) findViewById(R.id.text_stock_code);
		
		chicangLabel = (TextView) findViewById(R.id.chicang);
		changeText = (AutoAdaptContentTwoTextView) findViewById(R.id.value_chicang_two);
		percentText = (TextView) findViewById(R.id.chengbenjia);
		valueDigitalText = (DigitalTextView) findViewById(R.id.value_chengben);
		
		logoView = (ImageView) findViewById(R.id.logo_icon);
		headerBg = findViewById(R.id.header_background);

		sectionBgOne = findViewById(R.id.section_bg_1);
		arrowIcon = (ImageView) findViewById(R.id.forward_icon);
		changeText.setSubTextSize(getResources().getDimensionPixelSize(R.dimen.font_huge));
		changeText.setSubToMainTextSpace(getResources().getDimensionPixelSize(R.dimen.part_7px));
		
		ykDigitalLeft = (DigitalTextView) findViewById(R.id.value_yingkui_left);
		
		labelRight = (TextView) findViewById(R.id.yingkui_right);
		labelLeft = (TextView) findViewById(R.id.yingkui_left);
		ykDigitalRight = (DigitalTextView) findViewById(R.id.value_yingkui_right);
		percentDigital = (DigitalTextView) findViewById(R.id.value_yingkui_percent_right);
		
		zcDivider = findViewById(R.id.ZC_YK_divider);
		sectionBgTwo = findViewById(R.id.section_bg_2);
		sectionBgThree = findViewById(R.id.section_bg_3);
	}
	
	/**
	 * Clears the code text and the cached strings; nameText and the logo keep what they had.
	 */
	public void clearDataUi(){
		priceText.setText(defaultValue);
		changeText.setText(defaultValue , defaultValue);
		valueDigitalText.setText(defaultValue);
		currentPrice = defaultValue;
		changePercent = defaultValue;
		ykValue = defaultValue;
		ykPercent = defaultValue;
		refreshValues();
	}
	
	/**
	 * changeText is set to gray here, but refreshValues recolours it by sign in showZC mode.
	 */
	public void initTheme() {
		backgroundColor = ThemeManager.getColor(getContext(), R.color.slide_background_color);
		setBackgroundColor(backgroundColor);
		
		int color = ThemeManager.getColor(getContext(), R.color.gray_999999);
		nameText.setTextColor(color);
		priceText.setTextColor(color);
		
		chicangLabel.setTextColor(color);
		changeText.setTextColor(color);
		percentText.setTextColor(color);
		
		labelRight.setTextColor(color);
		labelLeft.setTextColor(color);
		
		color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		valueDigitalText.setTextColor(color);
		percentDigital.setTextColor(color);
		ykDigitalRight.setTextColor(color);
		
		color = ThemeManager.getColor(getContext(), R.color.weituo_chicang_light_bg);
		headerBg.setBackgroundColor(color);
		sectionBgOne.setBackgroundColor(Color.TRANSPARENT);
		sectionBgTwo.setBackgroundColor(Color.TRANSPARENT);
		sectionBgThree.setBackgroundColor(color);
		arrowIcon.setImageResource(
				ThemeManager.getDrawableRes(getContext(), R.drawable.textview_forward));
		
	}
	
	/**
	 * 根据是否显示浮动盈亏,设置控件可见性
	 */
	private void updateVisibility() {
		// showZC shows the two-part profit/loss text and its divider; the other mode shows the
		// left and right digit views, the right label and the first section background.
		// percentDigital and valueDigitalText are not touched here.
		if (showZC) {
			ykDigitalLeft.setVisibility(View.GONE);
			labelRight.setVisibility(View.GONE);
			ykDigitalRight.setVisibility(View.GONE);
			sectionBgOne.setVisibility(View.GONE);
			changeText.setVisibility(View.VISIBLE);
			zcDivider.setVisibility(View.VISIBLE);
		}else{
			zcDivider.setVisibility(View.GONE);
			changeText.setVisibility(View.GONE);
			ykDigitalLeft.setVisibility(View.VISIBLE);
			labelRight.setVisibility(View.VISIBLE);
			ykDigitalRight.setVisibility(View.VISIBLE);
			sectionBgOne.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Writes only the active mode's views. showZC fills the two-part text, percentDigital and
	 * valueDigitalText; the other mode puts the percent, coloured by ykValue, on the left and the
	 * change percent on the right. The other mode's views keep older text.
	 */
	private void refreshValues() {
		int color = pickValueColor(ykValue);
		if (showZC) {
			changeText.setTextColor(color);
			changeText.setText(ykValue, ykPercent);
			percentDigital.setText(changePercent);
			valueDigitalText.setText(currentPrice);
		}else{
			ykDigitalRight.setText(changePercent);
			ykDigitalLeft.setText(ykPercent);
			ykDigitalLeft.setTextColor(color);
		}
	}
	
	/**
	 * 请求盈亏数据
	 * @param account
	 */
	public void requestDRYKData(ActiveComponent account) {
		// Uses the same requester setup as initData, but an existing requester is reused without a
		// reset before requesting for the account.
		if (requester == null) {
			requester = new CapitalTable();
		}
		requester.needRefresh = false;
		requester.listener = this;
		requester.needCallback = true;
		
		requester.request(true ,account);
	}

	private int pickValueColor(String string) {
		int color;
		if (HexinUtils.isNumerical(string)) {
			if (string.startsWith("-")) {
				color = ThemeManager.getColor(getContext(), R.color.global_red);
			}else{
				color = ThemeManager.getColor(getContext(), R.color.hangqing_text_up_color);
			}
		}else{
			color = ThemeManager.getColor(getContext(), R.color.text_weak_color);
		}
		return color;
	}
	
	@Override
	public void updateStockListView(ArrayList<StockListModel> stockInfos) {
	}

	@Override
	public boolean isNeedUpdateStockListView() {
		return false;
	}

	@Override
	public void requestHangqing(String stockCode) {
		// Null or empty codes are ignored; a single HangQingRequest is reused and only its code
		// changes.
		if (stockCode == null || "".equals(stockCode)) {
			return;
		}
		if (hangQingRequest==null) {
			hangQingRequest = new HangQingRequest();
		}
		hangQingRequest.stockCode = stockCode;
		hangQingRequest.request();
	}

	
	/**
	 * Takes the request out of the registry, resets the requester, interrupts the thread and drops
	 * pending handler posts, so no queued update runs afterwards; listeners are cleared last.
	 */
	public void destory() {
		if (hangQingRequest != null) {
			InstanceRegistry.unregister(hangQingRequest);
			hangQingRequest = null;
		}
		
		if (requester != null) {
			requester.reset(true);
			requester = null;
		}
		if (loadThread != null) {
			try {
				// run never checks the interrupt flag, so a started thread still finishes with the
				// table it copied.
				loadThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadThread = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		
		hangQingListener = null;
		ykDataListener = null;
	}
	
	private boolean readShowFlag() {
		return SharedPrefs.getBoolean(
				"_sp_selfcode_tip", "sp_key_chicang_list_zc_show", true);
	}
	
	@Override
	public void notifyShowZCInFoChange(boolean isShow) {
		// refreshValues follows updateVisibility because the newly shown views only hold values
		// from before the last switch.
		if (showZC != isShow) {
			showZC = isShow ;
			updateVisibility();
			refreshValues();
		}
	}

	/**
	 * Forwards each StuffTableStruct reply to the current requester; replies that arrive while
	 * requester is null are dropped.
	 */
	class HangQingRequest implements DataReceiver{
		
		public String stockCode = "";

		@Override
		public void receive(Message2 data) {
			if (data instanceof StuffTableStruct) {
				if (requester != null) {
					requester.handleReceive(data);
				}
			}
		}

		@Override
		public void request() {
			// Registers itself to get an id, queues the request and flushes; on a full queue the
			// trace is printed and the request is dropped.
			if (!"".equals(stockCode) ) {
				try {
					MiddlewareProxy.addRequestToBuffer(
							2250, 1307, InstanceRegistry.register(this), stockCode);
					MiddlewareProxy.requestFlush(false);
				} catch (QueueFullException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	class ChiCangLoadThread extends Thread {

		private AbsWTDataItem item1;
		private AbsWTDataItem item2;
		/**
		 * Copied from the outer requester when the thread object is built, so later changes to
		 * requester, including destory setting it to null, do not affect this run.
		 */
		private final CapitalTable table = requester;

		public ChiCangLoadThread(AbsWTDataItem item1 , AbsWTDataItem item2) {
			this.item1 = item1;
			this.item2 = item2;
		}

		public void run() {
			AccountSettings s = AccountSettings.getInstance();
			// Holding data is withheld when settings are enabled, item1's value fails isValid and
			// the mode is not 1; otherwise item1's data is passed.
			int acVer= s.getMode(true);
			boolean isModelOne = false;
			if (acVer == 1) {
				isModelOne = true;
			}
			if(s.isEnabled(true) &&
					!s.isValid(item1.getValue(), true) && !isModelOne){
				table.setHoldingData(null);
			}else{
				table.setHoldingData(item1.getData());
			}
			// The request uses item2's data, and the quote listener is then called on this worker
			// thread, not the handler's.
			table.requestWithData(item2.getData() , true);
			
			if (hangQingListener != null) {
				hangQingListener.hangQingRequestHasAddToBuffer();
			}
		}
	}
	
}
