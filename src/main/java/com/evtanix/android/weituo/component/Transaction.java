/*
 * Transaction is the order-entry screen for one side of a trade; the styleable flag read in init
 * fixes whether it buys or sells and picks the matching frame ids. A chosen stock goes through
 * MessageHandler (message 13, 14 or 15) to onStockCodeChanged, then fillStockInfo and
 * requestStockQuote, and every quote, order and confirmation call goes through one OrderRequester.
 * Its replies come back through tradeCallback, where handleSyncData and handleCouldBuyData post
 * messages 11, 17 and 18 to update the tradable count and auto-fill the volume. These steps share
 * stockInfo, couldTradeCount, priceUnit and several one-shot flags such as allowAutoFill,
 * pankouPriceFilled and requestOnPriceChange. Submitting runs checkOrderInput and then placeOrder,
 * and the server answers with a confirmation whose confirm button calls submitOrder.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.facebook.react.uimanager.FloatUtil;
import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.hangqing.AutoAdapterContentEditText;
import com.evtanix.android.component.hangqing.ZoomInAndOutEditText;
import com.evtanix.android.component.listview.ListNestedScrollView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ButtonBar;
import com.evtanix.android.view.CangweiTips;
import com.evtanix.android.view.MultipleButton;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.WeiTuoCalculateUtil;
import com.evtanix.android.weituo.YYWConstant;
import com.evtanix.android.weituo.component.search.TransactionSearchStockLayout;
import com.evtanix.android.weituo.view.WeiTuoYunyingNotice;
import com.evtanix.android.weituo.view.WeituoAdjustButton;
import com.evtanix.android.weituo.voicetrans.VoiceTransButton;
import com.evtanix.android.weituo.voicetrans.VoiceTransManager;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQGGTStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.bubblelayout.ArrowDirection;
import com.evtanix.util.bubblelayout.BubbleLayout;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AccountDataStore;
import unnamed.AccountFactory;
import unnamed.AccountFlagUtil;
import unnamed.AccountInfo;
import unnamed.AccountStateChecker;
import unnamed.ActionRequest;
import unnamed.AppResources;
import unnamed.AvailableMoneyRequest;
import unnamed.BackgroundExecutor;
import unnamed.BaseMessage;
import unnamed.BinaryResponseMessage;
import unnamed.ButtonStyle;
import unnamed.CangweiSummary;
import unnamed.CbasIdProvider;
import unnamed.ChannelUtils;
import unnamed.ClickBinder;
import unnamed.ConfigProvider;
import unnamed.DataReceiver;
import unnamed.DialogFactory;
import unnamed.DimensionHelper;
import unnamed.EventCenter;
import unnamed.EventDispatcher;
import unnamed.GgtAccountInfo;
import unnamed.HexinKeyboard;
import unnamed.HttpRequest;
import unnamed.IndexedPageRequest;
import unnamed.KeyboardListeners;
import unnamed.Logger;
import unnamed.LoginEventCenter;
import unnamed.MarketUtils;
import unnamed.MoneyFormatter;
import unnamed.NumberCheckUtils;
import unnamed.OrderErrorHelper;
import unnamed.OrderRequester;
import unnamed.PageSwitchAction;
import unnamed.PankouData;
import unnamed.PriceStepManager;
import unnamed.PriceTipReport;
import unnamed.RefreshClickHandler;
import unnamed.RequestParams;
import unnamed.ResourceUtil;
import unnamed.RuntimeDataManager;
import unnamed.SearchPopup;
import unnamed.SelfStockChangeListener;
import unnamed.SessionManager;
import unnamed.SimpleDialogFactory;
import unnamed.SimulatedAccount;
import unnamed.SpHelper;
import unnamed.Statistics;
import unnamed.StockCache;
import unnamed.StockRecordHelper;
import unnamed.StringResolver;
import unnamed.SuitabilityHelper;
import unnamed.SuitabilityManager;
import unnamed.SyncListener;
import unnamed.TitleStruct;
import unnamed.TitleStructBuilder;
import unnamed.ToastUtils;
import unnamed.TradeCallback;
import unnamed.TradeResult;
import unnamed.TradeRuleManager;
import unnamed.TradeStarter;
import unnamed.UiThreadHelper;
import unnamed.ViewLocationUtils;
import unnamed.WeituoUtils;

public class Transaction
		extends WeiTuoActionbarFrame
		implements View.OnClickListener, StockWDMMView.OnStockWDMMSelectChangeListener,
		StockWDMMView.OnStockWDMMDataReceiveListener, MultipleButton.OnMultipleButtonClickListener,
		MultipleButton.OnMultipleButtonChangeListener, WeiTuoChicangStockList.OnStockSelectListener,
		CbasIdProvider, PriceStepManager.Listener, SuitabilityHelper.Listener, SyncListener,
		LoginEventCenter.LoginEventListener, SuitabilityManager.Listener, SelfStockChangeListener {
	/** 默认金额最小单位 **/
	public static final String		MONEY_MINI_UNIT_DEFAULT 									= "100";

	/**
	 * param spdj.
	 */
	public static final String                   PARAM_SPDJ                                      = "spdj";

	/**
	 * Matches a positive whole number with no leading zero. isDigital uses it, so "100" passes
	 * while "0", "007" and "" fail.
	 */
	private static final Pattern            positiveIntPattern                              = Pattern
			.compile("[1-9]\\d*");

	/**
	 * Matches any run of digits, including the empty string. checkPriceInput pairs it with
	 * decimalPattern so that plain integers such as "12" count as numbers.
	 */
	private static final Pattern            digitsPattern                                   = Pattern
			.compile("[0-9]*");

	/**
	 * Needs at least one digit on each side of a single point: "12.34" matches, but "1." and ".5"
	 * do not.
	 */
	private static final Pattern            decimalPattern                                  = Pattern
			.compile("[0-9]\\d*\\.\\d+");

	/**
	 * 可买，可卖前缀
	 */
	private static final String[]           buyOrSellPrefixes                               = {
			"可买", "可卖" };

	/**
	 * 正常界面
	 */
	protected static final int[]            functionIds                                     = {
			2682, 2604 };

	/**
	 * Four-entry id tables. init points currentFrameIds at the buy or the sell table, and
	 * parseRuntimeParam swaps in the spdj table of the same length when spdj mode is set.
	 */
	protected static final int[]            buyFrameIds                                     = {
			1804, 1804, 1804, 1820 };

	protected static final int[]            sellFrameIds                                    = {
			1805, 1805, 1805, 1821 };

	/**
	 * 盘后定价买入frameId.
	 */
	protected static final int[]            spdjBuyFrameIds                                 = {
			22927, 22929, 22915, 22916 };

	/**
	 * 盘后定价卖出frameId.
	 */
	protected static final int[]            spdjSellFrameIds                                = {
			22928, 22930, 22917, 22918 };

	/**
	 * Volume step for special stocks in getVolumeByButton and the lower bound in applyPercentFill:
	 * on a special stock, a percent fill that comes out below 200 is written as "0".
	 */
	private static final BigInteger         specialNumStep                                  = BigInteger
			.valueOf(200L);

	/**
	 * Step that special stocks switch back to once the current volume passes the thresholds tested
	 * in getVolumeByButton.
	 */
	private static final BigInteger         normalNumStep                                   = BigInteger
			.valueOf(100L);

	/**
	 * Static, so after any instance runs init the flag stays true for every instance in the
	 * process.
	 */
	protected static boolean                initialized                                     = false;

	protected boolean                       isBuy;

	/**
	 * 标题栏视图
	 */
	protected View                          titleView;

	/**
	 * 最新成交价
	 */
	protected View                          dealPriceContainer;

	/**
	 * 底部bar
	 */
	protected View 							bottomBarView;

	/**
	 * 股票代码padding
	 */
	protected int stockCodePaddingPx;

	/**
	 * 输入框margin
	 */
	protected int inputMarginPx;

	/**
	 * Created by initKeyboard on each foreground when no attached manager exists, and released and
	 * set to null in onRemove. Code that runs while the view is shown depends on it being present.
	 */
	protected HexinKeyboard                 keyboardManager;

	private Dialog                          confirmDialog;

	/**
	 * Dialog built either from the raw suitability text in a sync result or from a type-5 binary
	 * reply; requestStockQuote dismisses it when it is showing and SuitabilityHelper is not
	 * active.
	 */
	private SuitabilityHelper.SuitabilityDialog suitabilityCheck;

	/**
	 * Time of the last full stock refresh. TradeRuleManager.canRefresh compares against it, and
	 * requestRefresh updates it only when a stock is loaded.
	 */
	private long                            lastRequestTime;

	/**
	 * 股票搜索弹窗
	 */
	private SearchPopup searchPopup;

	/**
	 * Filled when the money panel (keyboard type 20) opens; set to "0" until the
	 * AvailableMoneyRequest callback supplies the real figure.
	 */
	private String                          availableMoney;

	/**
	 * Last amount typed on the money keyboard. It is cleared whenever the keyboard hides or
	 * switches panel, and notifySelectPrice uses it to recompute the volume when a new price is
	 * picked.
	 */
	private String                          moneyEditText;

	private HangQingRequest                 hangQingRequest;

	private WeiTuoYunyingNotice             yunyingNotice;

	private YunyingNoticeListener           noticeListener;

	private VoiceTransButton                voiceButton;

	private WeituoAdjustButton              priceMinusButton;

	private WeituoAdjustButton              priceAddButton;

	private TextView                        couldTradeText;

	private TextView                        amountText;

	private TextView                        percent100View;

	private TextView                        percent50View;

	private TextView                        percent33View;

	private TextView                        percent25View;

	private View                            riseView;

	private View                            fallView;

	private TextView                        referenceRateView;

	private TextView                        limitTagView;

	private CangweiTips                     cangweiTips;

	/**
	 * Limit prices from the last sync ("dieting" and "zhangting"); both are reset to null before
	 * each sync and by clear, and reportLimitPrice acts only when both are set.
	 */
	private String                          downLimitPrice;

	private String                          upLimitPrice;

	/**
	 * The "strunit" value from the server. It is appended to the tradable-count text and passed to
	 * WeituoUtils when volume is converted to money.
	 */
	private String                          priceUnit;

	private String                          referenceRate;

	/**
	 * Volume step sent by the server. getNumStep uses it only on the GGT path and only when it
	 * parses as a number.
	 */
	private String                          numChangeStep;

	/**
	 * Cleared by each requestStockQuote, filled from a sync result, and passed to confirmOrder
	 * when an order is confirmed.
	 */
	private String                          suitabilityNo;

	/**
	 * Set when a voice-trade price differs from the live price; message 17 then fills the volume
	 * from stockInfo.mWTOrderNum once and clears the flag.
	 */
	private boolean                         needFillOrderNum;

	/**
	 * Buy side only: set when the price box is empty or zero, so message 11 shows a tradable count
	 * of zero even if the server reported more.
	 */
	private boolean                         isEmptyPrice;

	/**
	 * Handle 消息
	 */
	protected MessageHandler                handler;

	/**
	 * 外层的ScrollView
	 */
	protected ListNestedScrollView                       scrollView;

	/**
	 * 买卖盘（五档盘口）组件
	 */
	protected StockWDMMView                 wdmmView;

	/**
	 * 持仓列表
	 */
	protected WeiTuoChicangStockList        chiCangList;

	/**
	 * 股票代码输入框
	 */
	protected EditText                      stockCodeEdit;

	/**
	 * 标题栏返回监听
	 */
	public TitleBar.OnBackActionOnTopListener		mOnBackActionOnTopListener;

	/**
	 * 委托价格
	 */
	protected ZoomInAndOutEditText          priceEdit;

	/**
	 * 委托数量
	 */
	protected ZoomInAndOutEditText          volumeEdit;

	/**
	 * 数量减号
	 */
	protected WeituoAdjustButton volumeMinusButton;

	/**
	 * 数量加号
	 */
	protected WeituoAdjustButton volumePlusButton;

	/**
	 * 跌停价/利息
	 */
	protected TextView                      downLimitView;

	/**
	 * 涨停价/全价
	 */
	protected TextView                      upLimitView;

	/**
	 * 最新成交价
	 */
	protected TextView                      dealPriceView;

	/**
	 * 跌停/利息标签
	 */
	protected TextView                      downLimitLabelView;

	/**
	 * 涨停/全价标签
	 */
	protected TextView                      upLimitLabelView;

	/**
	 * 委托价格标签
	 */
	protected TextView                      priceLabelView;

	/**
	 * 超出价格风险提示图标
	 */
	protected ImageView                     outPriceTipIcon;

	/**
	 * 委托按钮
	 */
	protected MultipleButton                tradeButton;

	/**
	 * 股票名称控件
	 */
	protected TextView                      stockNameView;

	/**
	 * 当前frameId
	 */
	protected int currentFrameId = Transaction.functionIds[0];

	/**
	 * 当前frameIds
	 */
	protected int[] currentFrameIds = Transaction.buyFrameIds;

	/**
	 * 默认数量变动步长
	 */
	protected BigInteger                    defaultNumStep                                  = BigInteger
			.valueOf(100L);

	/**
	 * Created in initViews around tradeCallback and released in onRemove; every quote, order,
	 * confirm and cancel request of this screen goes through it.
	 */
	private OrderRequester orderRequester = null;

	/**
	 * tradeParam4字段.
	 */
	private String                          tradeParam4                                     = "";

	/**
	 * tradeParam3字段.
	 */
	private String                          tradeParam3                                     = "";

	/**
	 * 股票代码前缀
	 */
	private String[]                        stockCodePrefixes                               = null;

	/**
	 * 默认价格最小变动单位
	 */
	private double                          priceStep                                       = 0.01;

	/**
	 * Set when a sync carries "lixi" or "fullprice" and cleared when it carries limit prices.
	 * While set, checkPriceInput reports non-numeric input as code 0 and skips the range check.
	 */
	private boolean							hasSpecialPrice									= false;

	/**
	 * GGT相关信息
	 */
	private EQGGTStockInfo ggtStockInfo = null;

	/**
	 * 可买数量
	 */
	private BigInteger                      couldTradeCount                                 = BigInteger
			.valueOf(0L);
	/**
	 * True between onBackground and onForeground. handleSyncData drops results while it is set,
	 * and the keyboard focus listener skips the limit report.
	 */
	private boolean                         inBackground                                    = false;
	private View                            scrollContainer                                 = null;

	protected EQBasicStockInfo              stockInfo                                       = null;
	/**
	 * Mirror of the volume box as a long, updated on every volume edit. onForeground writes it
	 * back when the same stock returns, and handleSyncData uses it to decide whether to restore
	 * the old price.
	 */
	private long pendingVolume = 0L;
	/**
	 * Stock code saved in onBackground; onForeground compares it with the restored stock to decide
	 * whether the old inputs still apply.
	 */
	protected String                          lastStockCode                                   = null;
	/**
	 * Assigned at the top of every price afterTextChanged, so after a rollback it holds the
	 * restored text. It starts as, and requestRefresh resets it to, the four-letter text "null"
	 * rather than a null reference.
	 */
	protected String                          lastPriceText                                   = "null";

	private TitleStructBuilder              titleStructBuilder                              = new TitleStructBuilder();

	/**
	 * 价格是通过点击事件填入
	 */
	protected boolean                       priceFromClick                                  = false;

	/**
	 * Computed by setNeedUpdateStockPrice. When it is false, handleSyncData rewrites the price the
	 * user already has instead of the latest market price.
	 */
	private boolean shouldUpdatePrice = true;

	/**
	 * 通过home键返回
	 */
	private boolean homeKeyPressed = false;

	private RuntimeDataManager runtimeDataManager = MiddlewareProxy
			.getmRuntimeDataManager();

	/**
	 * One-shot guard so that the asset callback in refreshChiCang triggers a single price quote
	 * per refresh.
	 */
	private boolean							isRefreshingChicang								= false;

	/**
	 * 价格变化时是否请求可买数量.
	 */
	private boolean requestOnPriceChange = true;

	/**
	 * Result of WeituoUtils.isSpecialStockCode. It changes the volume steps, the limit labels, the
	 * out-of-range price icon and whether limit reports are sent.
	 */
	private boolean isSpecialStock = false;

	/**
	 * 是否是盘后定价.
	 */
	private boolean isSpdj = false;

	/**
	 * 是否是模拟用户.
	 */
	private boolean isSimulated = false;

	/**
	 * 是否用盘口价格重新填充上次的价格.
	 */
	private volatile boolean pankouRefillPending = false;

	/**
	 * Gates filling the volume from the tradable count through message 18. Message 18 clears it,
	 * so only the first count after a stock change or foreground fills the box.
	 */
	private volatile boolean allowAutoFill = true;

	/**
	 * Makes notifyPankouDataReceive fill the price only once per stock; message 13 and
	 * notifySettingDataChange reset it.
	 */
	private boolean pankouPriceFilled = false;

	/**
	 * Stock of the last confirmed order, kept so that error 3004 in showOrderError can remove it
	 * from StockRecordHelper.
	 */
	private EQBasicStockInfo lastConfirmedStock = null;

	/**
	 * Filled asynchronously by HangQingRequest and cleared at the start of each requestMarketData;
	 * getPriceFromPankou passes it on to PriceStepManager.
	 */
	private String stockBlock = null;

	/**
	 * Tracks whether the outer scroll view is at offset 0; startVoiceTrans uses it to pick the
	 * anchor for the voice panel.
	 */
	private boolean scrollTop = true;

	/**
	 * Replaced by each notifyPankouDataReceive and cleared on a stock change, so a price derived
	 * from it never uses an older stock's book.
	 */
	private List<PankouData> pankouDataList = new ArrayList<>();

	/**
	 * Single entry point for OrderRequester replies. Result type 1 carries quote data, 2 an error
	 * tip, 3 an interactive prompt and 4 an unhandled binary reply.
	 */
	private TradeCallback tradeCallback = new TradeCallback() {
		@Override
		public void onTradeResult(TradeResult result) {
			switch (result.getType()) {
				case 1: {
					HashMap<String, String> data = result.getData();
					if (data != null) {
						// Request type 2 is the price-quote request, whose reply only updates the
						// tradable count; every other type-1 reply goes through the full
						// handleSyncData.
						if (result.getRequestType() == 2) {
							handleCouldBuyData(data);
							break;
						}
						handleSyncData(data);
					}
					break;
				}
				case 2: {
					HashMap<String, String> data = result.getData();
					if (data != null) {
						String content = data.get("content");
						String tipId = data.get("tipid");
						String title = data.get("title");
						if (!TextUtils.isEmpty(content) && NumberCheckUtils.isNumber(tipId)) {
							int errorCode = Integer.parseInt(tipId);
							// Tip 3047 gets a two-button warning whose confirm button cancels the
							// order through orderRequester. Every other numeric tip id goes to
							// showOrderError, which also covers the 3016/3020 confirmation path.
							if (errorCode == 3047) {
								showWarningDialog(content);
								break;
							}
							showOrderError(errorCode, title, content);
						}
					}
					break;
				}
				case 3: {
					HashMap<String, String> data = result.getData();
					if (data != null) {
						String interactType = data.get("key_interact_type");
						if (NumberCheckUtils.isNumber(interactType)) {
							int type = Integer.parseInt(interactType);
							String caption = data.get("key_interact_caption");
							String content = data.get("key_interact_content");
							String confirmText = data.get("key_interact_confirmtext");
							String cancelText = data.get("key_interact_canceltext");
							showInteractDialog(type, content, caption, confirmText, cancelText);
						}
					}
					break;
				}
				case 4: {
					BinaryResponseMessage struct = result.getStruct();
					if (!result.isHandled() && struct != null) {
						// A type-5 struct holds GBK-encoded suitability text. The dialog is built
						// on the UI thread, so it can appear after later replies have been
						// handled.
						if (struct.getType() == 5) {
							try {
								final String content = new String(struct.getBytes(), "GBK").trim();
								UiThreadHelper.runOnUi(new Runnable() {
									@Override
									public void run() {
										suitabilityCheck = SuitabilityHelper.create(getContext(), content,
												Transaction.this, isBuy, "jiaoyi_mairu_agu", "", "",
												"", "", true);
									}
								});
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						// Logged for every unhandled binary reply, whatever its struct type.
						Statistics.logCbas(1, String.format("jiaoyi_%s", "faildialog"), stockInfo, false);
					}
					break;
				}
				default:
					break;
			}
		}
	};

	private KeyboardListeners.SoftKeyboardListener keyboardSoftListener = new KeyboardListeners.SoftKeyboardListener() {
		@Override
		public void onShow(int keyboardType, View view) {
			// When the keyboard would cover the list area, the container is scrolled up. Type 2
			// moves by a fixed dimension and types 3 and 4 by the overlap itself, and onHide
			// reverses the move for the same types.
			if (scrollContainer != null) {
				int moveY = getContainerMoveY();
				switch (keyboardType) {
					case 2:
						if (moveY > 0) {
							int offset = getResources().getDimensionPixelSize(2131167743);
							scrollContainer.scrollBy(getLeft(), offset);
						}
						break;
					case 3:
					case 4:
						if (moveY > 0) {
							scrollContainer.scrollBy(getLeft(), moveY);
						}
						break;
					default:
						break;
				}
				if (view == priceEdit.getEditText()) {
					logCbas("price", "input");
				} else if (view == volumeEdit.getEditText()) {
					logCbas("number", "input");
				}
			}
		}

		@Override
		public void onHide(int keyboardType, View view) {
			// Any keyboard hide ends money-amount input, so notifySelectPrice stops recomputing
			// the volume from a stale amount.
			moneyEditText = null;
			// The keyboard type chosen for the stock code box is saved to preferences and to its
			// binding, so the code box reopens with the same layout.
			if (view == stockCodeEdit) {
				SpHelper.putInt("sp_weituo", "sp_key_weituo_soft_key_board_type", keyboardType);
				HexinKeyboard.EditBinding binding = keyboardManager.getEditBinding(view);
				if (binding != null) {
					binding.setKeyboardType(keyboardType);
				}
			}
			// Reverses the scroll done in onShow; the overlap is measured again here, so the two
			// moves are equal only if the layout has not changed in between.
			if (scrollContainer != null) {
				int moveY = getContainerMoveY();
				switch (keyboardType) {
					case 2:
						if (moveY > 0) {
							int offset = getResources().getDimensionPixelSize(2131167743);
							scrollContainer.scrollBy(getLeft(), -offset);
						}
						break;
					case 3:
					case 4:
						if (moveY > 0) {
							scrollContainer.scrollBy(getLeft(), -moveY);
						}
						break;
					default:
						break;
				}
			}
		}
	};

	/**
	 * Both constructors run init, so isBuy and the frame ids are fixed before onFinishInflate
	 * looks up the child views.
	 */
	public Transaction(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public Transaction(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Styleable index 0 chooses the side and defaults to buy. The buy side uses functionIds[0]
	 * with buyFrameIds and the sell side functionIds[1] with sellFrameIds, and the TypedArray is
	 * recycled at once.
	 */
	public void init(Context context, AttributeSet attrs) {
		TypedArray isBuyArray = context.obtainStyledAttributes(attrs,
				AppResources.Styleable.Transaction);
		isBuy = isBuyArray.getBoolean(0, true);
		if (isBuy) {
			currentFrameId = functionIds[0];
			currentFrameIds = buyFrameIds;
		} else {
			currentFrameId = functionIds[1];
			currentFrameIds = sellFrameIds;
		}
		isBuyArray.recycle();
		initialized = true;
	}

	/**
	 * initViews must run first because resetQuoteViews writes into the label views it looks up.
	 * The PriceStepManager listener registered here is removed in onRemove.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		resetQuoteViews(true);
		if (chiCangList != null) {
			chiCangList.setOuterScrollView(scrollView);
		}
		PriceStepManager.getInstance().addListener((PriceStepManager.Listener) this);
	}

	@Override
	public void notifySettingDataChange() {
		// A step setting changed: the volume is cleared and the auto-fill, order-book price and
		// refill flags are re-armed so that the next data applies the new settings.
		volumeEdit.setText(null);
		pankouPriceFilled = false;
		allowAutoFill = true;
		pankouRefillPending = true;
	}

	/**
	 * Registers for login and suitability events, which onRemove undoes, and creates the
	 * OrderRequester before any view can start a request.
	 */
	private void initViews() {
		LoginEventCenter.getInstance().register(this);
		SuitabilityManager.getInstance().register(this);
		Resources resources = getContext().getResources();
		orderRequester = new OrderRequester(tradeCallback);
		stockStuffInit(resources);
	}

	private void stockStuffInit(Resources resources) {
		// Handler and listeners are set up here, before any data arrives, because every later
		// stage posts to handler and reads these views without null checks.
		stockCodePaddingPx = (int) resources.getDimension(2131167912);
		inputMarginPx = (int) resources.getDimension(2131165485);

		yunyingNotice = (WeiTuoYunyingNotice) findViewById(2131304848);
		if (yunyingNotice != null) {
			yunyingNotice.setPageStatus(true);
			if (isBuy) {
				yunyingNotice.showAt(YYWConstant.PageShowNotice.NORMAL_BUY_PAGE);
			} else {
				yunyingNotice.showAt(YYWConstant.PageShowNotice.NORMAL_SELL_PAGE);
			}
		}

		stockCodePrefixes = resources.getString(2131825346)
				.split(":");

		// Must exist before the listeners below are attached, because the order-book and text
		// callbacks post to it.
		handler = new MessageHandler();
		wdmmView = (StockWDMMView) findViewById(2131298569);
		wdmmView.addStockWDMMSelectChangeListner(this);
		wdmmView.setStockWDMMDataReceiveListener(this);

		stockCodeEdit = (EditText) findViewById(2131296564);
		stockCodeEdit.setCursorVisible(false);

		stockNameView = (TextView) findViewById(2131302769);
		priceMinusButton = (WeituoAdjustButton) findViewById(2131297486);
		priceMinusButton.setBuy(isBuy);
		priceMinusButton.setAdd(false);
		priceMinusButton.setOnClickListener(this);
		priceAddButton = (WeituoAdjustButton) findViewById(2131297483);
		priceAddButton.setBuy(isBuy);
		priceAddButton.setAdd(true);
		priceAddButton.setOnClickListener(this);
		couldTradeText = (TextView) findViewById(2131297551);
		// Colours from index 2 up to the last character exclusive, which for "可买0股" is just the
		// "0": the two-character prefix and the one-character unit keep the default colour.
		String tip = getDefaultCouldbuyOrSellText();
		couldTradeText.setText(buildColorSpan(tip, 2, tip.length() - 1,
				2131101444));

		amountText = (TextView) findViewById(2131297552);
		downLimitLabelView = (TextView) findViewById(2131297841);
		upLimitLabelView = (TextView) findViewById(2131305066);
		priceLabelView = (TextView) findViewById(2131304890);
		upLimitView = (TextView) findViewById(2131305068);
		downLimitView = (TextView) findViewById(2131297843);
		outPriceTipIcon = (ImageView) findViewById(2131299525);
		outPriceTipIcon.setOnClickListener(this);
		dealPriceView = (TextView) findViewById(2131304891);

		volumeMinusButton = (WeituoAdjustButton) findViewById(2131302780);
		volumeMinusButton.setBuy(isBuy);
		volumeMinusButton.setAdd(false);
		volumeMinusButton.setOnClickListener(this);
		volumePlusButton = (WeituoAdjustButton) findViewById(2131302778);
		volumePlusButton.setBuy(isBuy);
		volumePlusButton.setAdd(true);
		volumePlusButton.setOnClickListener(this);
		volumeEdit = (ZoomInAndOutEditText) findViewById(2131302777);

		volumeEdit.setScaling(0.2);
		// Recomputes the order amount as price times WeituoUtils.getVolumeWithUnit(volume,
		// priceUnit), formatted with the price's decimals, and hides it when either box is not
		// numeric. A volume too long for a long is caught and logged.
		volumeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String volumeText = s.toString();
				String priceText = getStockPriceString();
				refreshCangweiTips();
				if (NumberCheckUtils.isNumber(priceText)
						&& NumberCheckUtils.isNumber(volumeText)) {
					try {
						double money = Double.parseDouble(priceText)
								* WeituoUtils.getVolumeWithUnit(Long.parseLong(volumeText), priceUnit);
						amountText.setText(NumberCheckUtils.getFormat(priceText).format(money));
						if (amountText.getVisibility() == View.INVISIBLE) {
							amountText.setVisibility(View.VISIBLE);
						}

					} catch (NumberFormatException e) {
						Logger.logException(e);
					}
				} else {
					amountText.setVisibility(View.INVISIBLE);
				}
				// pendingVolume follows the box on every edit, falling to 0 for non-integer text,
				// so onForeground restores exactly what was last typed.
				if (NumberCheckUtils.isInteger(volumeText)) {
					pendingVolume = Long.valueOf(volumeText);
				} else {
					pendingVolume = 0L;
				}
				delayKeyboardLayout();
			}
		});
		tradeButton = (MultipleButton) findViewById(2131296950);

		String number = getButtonString();
		tradeButton.setMultipleButtonTitles(new String[] {
				number });
		tradeButton.setOnMultipleButtonClickListener(this);
		tradeButton.setOnMultipleButtonChangeListener(this);
		tradeButton.setOnMultipleButtonExpandIconClickListener(new MultipleButton.OnMultipleButtonExpandIconClickListener() {
			@Override
			public void onMultipleButtonExpandIconClick() {
				hideSoftKeyboard();
			}
		});

		chiCangList = (WeiTuoChicangStockList) findViewById(2131297165);

		chiCangList.setInTransaction(true);
		chiCangList.setOnChiCangStockSelectListner(this);
		chiCangList.setOnChiCangListener(new ChiCangListener());
		scrollView = (ListNestedScrollView) findViewById(2131300580);
		scrollView.setSlidingRecyclerView(chiCangList.getChiCangList().getRecyclerView());
		// Runs once, after the first layout, removing itself first. The scroll view's top height
		// is the header height plus the notice height when the notice is visible.
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						getViewTreeObserver().removeOnGlobalLayoutListener(
								this);
						int topHeight = findViewById(2131303393).getHeight();
						if (yunyingNotice.getVisibility() == View.VISIBLE) {
							topHeight += yunyingNotice.getHeight();
						}
						scrollView.setTopViewHeight(topHeight);
						chiCangList.setExpectedHeight(scrollView.getHeight());
					}
				});

		priceEdit = (ZoomInAndOutEditText) findViewById(2131302774);
		priceEdit.setScaling(0.2);
		priceEdit.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private String lastValid = null;
			private String previousText = null;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reports the price when an edit past the second character leaves exactly two
				// decimals: for "12.34" the point is at index 2 and 5 - 2 - 1 = 2.
				if (start > 1 && s != null) {
					String inputValue = s.toString();
					int firstDecimalPoint = inputValue.indexOf(".");
					// 小数点后正好两位时上报价格
					if (firstDecimalPoint != -1 && (inputValue.length() - firstDecimalPoint - 1) == 2) {
						reportLimitPrice();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Saves the cursor and the text before the edit so that afterTextChanged can roll
				// an invalid edit back.
				selectionStart = priceEdit.getSelectionStart();
				previousText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String priceText = s.toString();
				lastPriceText = priceText;
				int originLength = priceText.length();
				StringBuffer errorMsg = new StringBuffer();
				// Skipping text equal to lastValid stops the rollback's own setText from being
				// checked again and looping.
				if (!priceText.equals(lastValid)) {
					refreshCangweiTips();
					boolean hasError = false;
					int dotNumber = 0;
					// Rejects a point at index 0 and any second point. For "1.2." the count
					// reaches 2 at index 3 and the loop stops with the matching message.
					for (int i = 0; i < priceText.length(); i++) {
						if (priceText.charAt(i) == '.') {
							if (i == 0) {
								hasError = true;
								errorMsg.append(getResources().getString(
										2131826221));
								break;
							}
							dotNumber++;
						}
						if (dotNumber > 1) {
							hasError = true;
							errorMsg.append(getResources().getString(
									2131826222));
							break;
						}
					}
					// Restores the text from before the edit and moves the cursor back by the
					// number of characters removed, clamped between 0 and the restored length; the
					// toast shows for 4000 ms.
					if (hasError) {
						lastValid = previousText;
						int afterInputLength = lastValid.length();
						setStockPriceContent(lastValid);
						Editable whenInputError = priceEdit.getText();
						if (whenInputError != null) {
							Selection
							.setSelection(
									whenInputError,
									Math.max(0, Math.min(
											selectionStart
											- (originLength - afterInputLength),
											whenInputError.toString()
											.length())));
							priceEdit.invalidate();
							ToastUtils.makeText(
									getContext(),
									errorMsg.toString(),
									4000, 0).show();
						}
					} else {
						// A valid price gets the same amount calculation as the volume watcher, so
						// the amount follows whichever box changed.
						String volumeText = getStockVolumeString();
						if (NumberCheckUtils.isNumber(priceText)
								&& NumberCheckUtils.isNumber(volumeText)) {
							try {
								double price = Double
										.parseDouble(priceText);
								double money = WeituoUtils.getVolumeWithUnit(
										Long.valueOf(volumeText).longValue(), priceUnit)
										* price;
								amountText.setText(NumberCheckUtils
										.getFormat(priceText).format(money));
								if (amountText.getVisibility() == View.INVISIBLE) {
									amountText
											.setVisibility(View.VISIBLE);
								}
							} catch (NumberFormatException e) {
								Logger.logException(e);
							}
						} else {
							if (amountText.getVisibility() == View.VISIBLE) {
								amountText.setVisibility(View.INVISIBLE);
							}
						}
						// GGT price steps depend on the current price, so the step labels on both
						// buttons are refreshed on every edit.
						if (isGGTTrading()) {
							priceMinusButton.setTransationText(String.valueOf(getPriceStep(true)));
							priceAddButton.setTransationText(String.valueOf(getPriceStep(false)));
						}
						if (isBuy) {
							isEmptyPrice = false;
							//如果价格可交易，请求可交易数量
							if (NumberCheckUtils.isNumber(priceText) && Float
									.valueOf(priceText).floatValue() > 0.0) {
								// A positive buy price asks the server for the tradable count at
								// that price, unless a sync has just delivered it
								// (requestOnPriceChange false), in which case one request is
								// skipped.
								if (requestOnPriceChange) {
									String lastPrice = getStockPriceString();
									orderRequester.requestPriceQuote(currentFrameId, stockInfo, false, lastPrice,
											Integer.valueOf(getGGTChannel()));
								} else {
									requestOnPriceChange = true;
								}
							} else {
								// The count drops to zero for any price that is not positive, but
								// the zero is posted through message 11 only for an empty or zero
								// price; other text such as "0." or "abc" just leaves the
								// displayed count as it was.
								couldTradeCount = BigInteger.valueOf(0L);
								// 为0或空时，主动调用一遍刷新数量
								if (TextUtils.isEmpty(priceText)
										|| (NumberCheckUtils.isNumber(priceText)
										&& FloatUtil.floatsEqual(Float
												.valueOf(priceText), 0.0F))) {
									isEmptyPrice = true;
									handler.obtainMessage(11,
											couldTradeCount.toString()).sendToTarget();
								}
							}
						}

					}
					// Runs for every new text, valid or rolled back, so the keyboard layout waits
					// 800 ms after typing.
					delayKeyboardLayout();
				}
			}
		});

		scrollContainer = findViewById(androidx.navigation.ui.R.id.container);

		riseView = findViewById(2131305064);
		riseView.setOnClickListener(this);

		fallView = findViewById(2131297839);
		fallView.setOnClickListener(this);

		limitTagView = (TextView) findViewById(2131300991);
		referenceRateView = (TextView) findViewById(2131303798);
		if (isGGTTrading()) {
			referenceRateView.setVisibility(View.VISIBLE);
			riseView.setVisibility(View.INVISIBLE);
			fallView.setVisibility(View.INVISIBLE);
		} else {
			referenceRateView.setVisibility(View.INVISIBLE);
			riseView.setVisibility(View.VISIBLE);
			fallView.setVisibility(View.VISIBLE);
		}

		dealPriceContainer = findViewById(2131304889);
		if (dealPriceContainer != null) {
			dealPriceContainer.setOnClickListener(this);
		}

		// Tags hold the percent codes as strings; onClick parses them back for applyPercentFill:
		// -60000 is 100%, -60001 50%, -60002 33% and -60003 25%.
		percent100View = (TextView) findViewById(2131296447);
		percent100View.setTag(String.valueOf(-60000));
		percent50View = (TextView) findViewById(2131298977);
		percent50View.setTag(String.valueOf(-60001));
		percent33View = (TextView) findViewById(2131301081);
		percent33View.setTag(String.valueOf(-60002));
		percent25View = (TextView) findViewById(2131301079);
		percent25View.setTag(String.valueOf(-60003));
		percent100View.setOnClickListener(this);
		percent50View.setOnClickListener(this);
		percent25View.setOnClickListener(this);
		percent33View.setOnClickListener(this);

		bottomBarView = findViewById(2131301857);

		cangweiTips = (CangweiTips) findViewById(2131301911);
		cangweiTips.setBuy(isBuy);
		noticeListener = new YunyingNoticeListener();
		searchPopup = new SearchPopup(getContext(), isBuy ? 1 : 2);
		initSearchListeners();
		// Installed on the title bar in onForeground. When the search popup is open it is hidden
		// first, and the page switch waits 200 ms until the popup is restored.
		mOnBackActionOnTopListener = new TitleBar.OnBackActionOnTopListener() {

				@Override
				public void onBackAction() {
					// 查询框在屏幕上面，返回的时候需要先把它隐藏了.
					if (searchPopup.isShowing()) {
						searchPopup.hide();
						postDelayed(new Runnable() {

								@Override
								public void run() {
									searchPopup.restore();
									MiddlewareProxy.executorAction(new PageSwitchAction(1));
								}
							}, 200L);
					} else {
						MiddlewareProxy.executorAction(new PageSwitchAction(1));
					}

				}
			};
		// Keeps scrollTop exact, being true only at offset 0.
		scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				if (scrollY == 0) {
					scrollTop = true;
				} else {
					scrollTop = false;
				}
			}
		});
		voiceButton = (VoiceTransButton) findViewById(2131304676);
		final View voiceAnchor = findViewById(2131303392);
		voiceButton.setImageResource(ResourceUtil.getResId(getContext(), 2131232962));
		initVoiceButton(voiceAnchor);
		voiceButton.setOnPressListener(new VoiceTransButton.OnPressListener() {
			@Override
			public void onTouchDown() {
				// The guide shows on touch until the preference is set, which happens only when a
				// press completes.
				if (!SpHelper.getBoolean("sp_name_voice_trans_click", "sp_key_voice_trans_click", false)) {
					VoiceTransManager.getInstance().showGuide(getContext(), voiceAnchor);
				}
				VoiceTransManager.getInstance().setCbasPrefix(getCbasPrefix());
			}

			@Override
			public void onPressed() {
				startVoiceTrans(true);
				SpHelper.putBoolean("sp_name_voice_trans_click", "sp_key_voice_trans_click", true);
			}

			@Override
			public void onCancel() {
				VoiceTransManager.getInstance().cancel();
			}
		});
		needFillOrderNum = false;
	}

	private void initVoiceButton(final View anchor) {
		// The voice container is shown only while VoiceTransManager is enabled and an anchor
		// exists; the guide is posted so that it is placed after layout.
		if (anchor != null) {
			if (VoiceTransManager.getInstance().isEnabled()) {
				if (voiceButton != null) {
					findViewById(2131300194).setVisibility(VISIBLE);
					if (SpHelper.getBoolean("sp_name_voice_trans", "sp_key_voice_trans", true)) {
						post(new Runnable() {
							@Override
							public void run() {
								VoiceTransManager.getInstance().showGuide(getContext(), anchor);
							}
						});
					}
				}
			} else if (voiceButton != null) {
				findViewById(2131300194).setVisibility(GONE);
			}
		}
	}

	private void startVoiceTrans(boolean isClick) {
		// Always starts in auto mode with this page's CBAS prefix. When the page is scrolled away
		// from the top the panel anchors to the root content view, because the voice button may be
		// off screen.
		final VoiceTransManager.Builder builder = new VoiceTransManager.Builder(getContext(), VoiceTransManager.Function.TYPE_MRMC);
		builder.setAutoStart(true).setFromClick(isClick).setCbasPrefix(getCbasPrefix()).setListener(new VoiceStockListener());
		if (!scrollTop && MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getRootContentView() != null) {
			builder.setAnchorView(MiddlewareProxy.getUiManager().getRootContentView()).setAnchorOnPage(true);
		} else {
			builder.setAnchorView(voiceButton).setAnchorOnPage(false);
		}
		VoiceTransManager.getInstance().start(builder);
	}

	private void setStockCodeAndNamePosition(String code) {
		// A filled code is left-aligned with padding so the name can show beside it; an empty code
		// is centred with the hint colour and the name hidden.
		if (!TextUtils.isEmpty(code)) {
			stockCodeEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			stockCodeEdit.setPadding(getResources().getDimensionPixelOffset(2131167912), 0, 0, 0);
			stockNameView.setVisibility(VISIBLE);
		} else {
			stockCodeEdit.setHintTextColor(ThemeManager.getColor(getContext(), 2131102156));
			stockCodeEdit.setGravity(Gravity.CENTER);
			stockCodeEdit.setPadding(0, 0, 0, 0);
			stockNameView.setVisibility(GONE);
		}
	}

	private int getGGTChannel() {
		// Channel argument for every OrderRequester call: 0 outside GGT, 1 for GGT by default and
		// 2 when the selected button title starts with "深港通".
		int result = 0;
		if (isGGTTrading()) {
			result = 1;
			if (tradeButton.getCurrentTitle().startsWith("深港通")) {
				result = 2;
			}
		}
		return result;
	}

	private boolean isGGTTrading() {
		// Spdj mode never trades GGT. Otherwise account 119 must be a GGT-enabled GgtAccountInfo,
		// and for a non-empty code one side must be enabled both for the stock and for the
		// account.
		if (isSpdj) {
			return false;
		}
		AccountInfo account = AccountFactory.getAccount(119);
		boolean isGgtTrading = false;
		if (account instanceof GgtAccountInfo) {
			GgtAccountInfo ggtAccount = (GgtAccountInfo) account;
			if (ggtAccount.isGgtEnabled()) {
				String code = getStockCodeString();
				if (!TextUtils.isEmpty(code) && runtimeDataManager != null) {
					int stockFlags = runtimeDataManager.getStockFlags(code);
					// On the sell side an explicit channel in ggtStockInfo wins (bit 1 for one
					// side, bit 2 for the other). Otherwise the cached stock flags are read, bit
					// 0x20 against isShEnabled and 0x40 against isSzEnabled; flags 0x60 with only
					// the second side enabled still return true.
					if (!isBuy && ggtStockInfo != null) {
						boolean isShGgtEnabled = (ggtStockInfo.getGGTFlag() & 1) == 1
												 && ggtAccount
												.isShEnabled();
						boolean isSzGgtEnabled = (ggtStockInfo.getGGTFlag() & 2) == 2
												 && ggtAccount
												.isSzEnabled();
						if (isShGgtEnabled || isSzGgtEnabled) {
							isGgtTrading = true;
						}
					} else {
						boolean isShGgtEnabled = (stockFlags & 0x20) == 32
												 && ggtAccount
												.isShEnabled();
						boolean isSzGgtEnabled = (stockFlags & 0x40) == 64
												 && ggtAccount
												.isSzEnabled();
						if (isShGgtEnabled || isSzGgtEnabled) {
							isGgtTrading = true;
						}
					}
				}
			}
		}
		return isGgtTrading;
	}

	private String getDefaultCouldbuyOrSellText() {
		// Zero-count text used before any count arrives; buildColorSpan colours its digit.
		return isBuy ? "可买0股" : "可卖0股";
	}

	private SpannableStringBuilder buildColorSpan(
			String content, int start, int end, int colorId) {
		// The span is exclusive at the start and inclusive at the end, so text inserted at the end
		// of the coloured range takes the colour too.
		SpannableStringBuilder couldBuyMessage = new SpannableStringBuilder(
				content);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(ThemeManager
				.getColor(getContext(), colorId));
		couldBuyMessage
				.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return couldBuyMessage;
	}

	/**
	 * 应用主题
	 */
	private void applyTheme() {
		// Re-run on every foreground, so theme changes made while the page was hidden are applied;
		// the buy and sell branches differ only in the drawables and colours used.
		setBackgroundColor(ThemeManager.getColor(getContext(),
				2131102244));
		int lightTextColor = ThemeManager.getColor(getContext(),
				2131102013);

		int downLimitTextColor = ThemeManager.getColor(getContext(),
				2131101652);
		int upLimitTextColor = ThemeManager.getColor(getContext(),
				2131102281);
		int hintTextColor = ThemeManager.getColor(getContext(),
				2131102156);

		// 买卖盘宽度
		ViewGroup.LayoutParams wdmmLayoutParams = wdmmView.getLayoutParams();
		wdmmLayoutParams.width = DimensionHelper.Converter
				.toPx(2131167929);
		wdmmView.setLayoutParams(wdmmLayoutParams);

		findViewById(2131300268).setBackgroundColor(
				ThemeManager.getColor(getContext(),
						2131102143));

		findViewById(2131298820).setBackgroundColor(
				ThemeManager.getColor(getContext(), 2131100809));

		chiCangList.initTheme();
		chiCangList.setTopDividerVisible(false);

		priceMinusButton.initTransationTheme();
		priceAddButton.initTransationTheme();
		volumeMinusButton.initTransationTheme();
		volumePlusButton.initTransationTheme();
		cangweiTips.initTransationTheme();

		int paddingLeft = stockCodeEdit.getPaddingLeft();
		stockCodeEdit.setHintTextColor(hintTextColor);
		stockCodeEdit.setTextColor(lightTextColor);
		if (isBuy) {
			stockCodeEdit.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), 2131235310));
		} else {
			stockCodeEdit
					.setBackgroundResource(ThemeManager.getDrawableRes(
							getContext(), 2131235312));
		}
		stockCodeEdit.setPadding(paddingLeft, 0, 0, 0);

		stockNameView.setTextColor(lightTextColor);
		referenceRateView.setTextColor(lightTextColor);
		downLimitLabelView.setTextColor(lightTextColor);
		upLimitLabelView.setTextColor(lightTextColor);
		priceLabelView.setTextColor(lightTextColor);
		downLimitView.setTextColor(downLimitTextColor);
		upLimitView.setTextColor(upLimitTextColor);
		outPriceTipIcon.setImageResource(ResourceUtil.getResId(getContext(), 2131233106));
		dealPriceView.setTextColor(lightTextColor);
		volumeEdit.setHintTextColor(hintTextColor);
		volumeEdit.setTextColor(lightTextColor);

		if (isBuy) {
			findViewById(2131302779).setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), 2131235310));
			findViewById(2131300184).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131235310));
		} else {
			findViewById(2131302779).setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), 2131235312));
			findViewById(2131300184).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131235312));
		}

		if (isBuy) {
			tradeButton.setBackgroundResId(ThemeManager.getDrawableRes(
					getContext(), 2131235079));
			tradeButton
					.setDialogBackgroundResId(ThemeManager
							.getDrawableRes(
									getContext(),
									2131233160));
			tradeButton.setMulipleSplitColor(ThemeManager.getColor(
					getContext(), 2131102301));
		} else {
			tradeButton.setBackgroundResId(ThemeManager.getDrawableRes(
					getContext(), 2131235284));
			tradeButton
					.setDialogBackgroundResId(ThemeManager
							.getDrawableRes(
									getContext(),
									2131233162));
			tradeButton.setMulipleSplitColor(ThemeManager.getColor(
					getContext(), 2131102303));
		}

		priceEdit.setHintTextColor(hintTextColor);
		priceEdit.setTextColor(lightTextColor);

		TextView priceText = (TextView) findViewById(2131303142);
		if (priceText != null) {
			priceText.setTextColor(lightTextColor);
			priceText.setBackgroundColor(ThemeManager.getColor(getContext(),
					2131099699));
		}

		percent100View.setTextColor(lightTextColor);
		percent50View.setTextColor(lightTextColor);
		percent25View.setTextColor(lightTextColor);
		percent33View.setTextColor(lightTextColor);

		percent100View.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.Converter.toPx(2131167799));
		percent50View.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.Converter.toPx(2131167799));
		percent25View.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.Converter.toPx(2131167799));
		percent33View.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.Converter.toPx(2131167799));

		percent100View.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131234907));
		percent50View.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131234907));
		percent25View.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131234907));
		percent33View.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131234907));

		amountText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131231246));
		updateLimitBackground();
		limitTagView.setTextColor(ThemeManager.getColor(getContext(), 2131100758));
		limitTagView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131233594));

		if (isBuy) {
			voiceButton.setBackgroundResource(ResourceUtil.getResId(getContext(), 2131231066));
		} else {
			voiceButton.setBackgroundResource(ResourceUtil.getResId(getContext(), 2131231064));
		}
	}

	protected void updateLimitBackground() {
		// The limit areas look tappable only when both limit values are present; otherwise they
		// take the plain page background.
		if (!TextUtils.isEmpty(downLimitView.getText()) && !TextUtils.isEmpty(upLimitView.getText())) {
			riseView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131234907));
			fallView.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), 2131234907));
		} else {
			riseView.setBackgroundColor(ThemeManager.getColor(getContext(), 2131102244));
			fallView.setBackgroundColor(ThemeManager.getColor(getContext(), 2131102244));
		}
	}

	protected void resetQuoteViews(boolean reset) {
		// Puts the limit area back to its empty state: "--" labels, empty values, flat backgrounds
		// and a hidden night-session tag.
		downLimitLabelView.setText("--");
		downLimitView.setText("");

		upLimitLabelView.setText("--");
		upLimitView.setText("");
		riseView.setBackgroundColor(ThemeManager.getColor(getContext(), 2131102244));
		fallView.setBackgroundColor(ThemeManager.getColor(getContext(), 2131102244));
		limitTagView.setVisibility(GONE);
	}

	/**
	 * 创建titleView
	 *
	 * @return
	 */
	private View createTitleView() {
		// The settings entry is shown only when PriceStepManager allows it and spdj is off, and
		// its guide bubble appears until showGuidePopup saves the preference. A click opens the
		// settings page with a different index depending on whether the current stock code is
		// valid.
		View view = LayoutInflater.from(getContext()).inflate(
				2131494686, null, false);
		ImageView settingIcon = (ImageView) view.findViewById(2131302301);
		ImageView refreshIcon = (ImageView) view.findViewById(2131301737);
		RelativeLayout settingLayout = (RelativeLayout) view
				.findViewById(2131302302);
		if (PriceStepManager.getInstance().isSettingEnabled() && !isSpdj) {
			settingLayout.setVisibility(View.VISIBLE);
		} else {
			settingLayout.setVisibility(View.GONE);
		}
		if (settingLayout.getVisibility() == View.VISIBLE
				&& !SpHelper.getBoolean(
				"_trade_setting_guide",
				"_trade_setting_guide",
				false)) {
			showGuidePopup(settingIcon);
		}
		settingIcon.setImageResource(ResourceUtil.getResId(getContext(), 2131234901));
		refreshIcon.setImageResource(ResourceUtil.getResId(getContext(), 2131232550));
		settingLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Statistics.logCbas(1, "mmshezhi", null, true);
				if (stockInfo != null && MarketUtils.isValidCode(stockInfo.mStockCode)) {
					MiddlewareProxy.executorAction(new IndexedPageRequest(1, 3054, 3053));
				} else {
					MiddlewareProxy.executorAction(new IndexedPageRequest(1, 3054, 3052));
				}
			}
		});
		return view;
	}

	/**
	 * 获取titleStruct
	 *
	 * @return
	 */
	@Override
	public TitleStruct getTitleStruct() {
		// Spdj mode builds its own struct with a fixed title, while normal mode goes through the
		// shared builder with the frame's left and right views. In both cases the refresh icon is
		// bound to the shared handler.
		final View view = createTitleView();
		ClickBinder.bind(view.findViewById(2131301738), getCommonRefreshClickHandler());
		TitleStruct titleStruct;
		if (isSpdj) {
			titleStruct = new TitleStruct();
			titleStruct.setTitle(getResources().getString(2131823480));
			titleStruct.setCustomView(view);
			titleView = titleStruct.getTitleView();
		} else {
			titleStructBuilder.setTitle((String)null);
			titleStructBuilder.setCustomView(view);
			titleStruct = titleStructBuilder.build(getContext(), titleLeftView, titleRightView);
			if (titleStruct != null) {
				titleView = titleStruct.getTitleView();
			}
		}
		return titleStruct;
	}

	private RefreshClickHandler getCommonRefreshClickHandler() {
		// Created once and reused; refreshing is allowed as soon as the position list has had a
		// response, even if the base rule would refuse.
		if (refreshClickHandler == null) {
			View.OnClickListener delegate = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					logCbas("refresh", "");
					requestRefresh();
				}
			};
			refreshClickHandler = new RefreshClickHandler(delegate) {
				@Override
				public boolean canRefresh() {
					return chiCangList.hasReceivedResponse() || super
							.canRefresh();
				}
			};
		}
		return refreshClickHandler;
	}

	protected void requestRefresh() {
		// When the throttle allows, positions are always re-requested. Market data, the order book
		// and the quote are re-requested only with a stock loaded, and onStockCodeChanged re-runs
		// the button setup and the quote.
		if (TradeRuleManager.getInstance().canRefresh(lastRequestTime)) {
			requestChicang((WeiTuoChicangPage.ZhzcConnection) null);
			lastPriceText = "null";
			if (stockInfo != null) {
				priceFromClick = true;
				requestMarketData();
				if (wdmmView != null) {
					wdmmView.request();
				}
				lastRequestTime = System.currentTimeMillis();
				onStockCodeChanged(stockInfo.mStockCode);
			}
		}
	}

	/**
	 * 设置当前选择的GGT通道信息
	 */
	private void updateGGTChannel() {
		// Replaces the saved channel info when it belongs to another code, then stores 2 for a
		// "深港通" title and 1 otherwise.
		String code = getStockCodeString();
		if (ggtStockInfo == null || !ggtStockInfo.mStockCode.equals(code)) {
			ggtStockInfo = new EQGGTStockInfo("", code);
		}
		int channel = tradeButton.getCurrentTitle().startsWith("深港通") ? 2 : 1;
		ggtStockInfo.setGGTFlag(channel);
	}

	protected String getStockCodeString() {
		// The three text getters return "" before inflation, so callers can compare or parse
		// without null checks.
		return stockCodeEdit != null ? stockCodeEdit.getText().toString() : "";
	}

	protected String getStockPriceString() {
		return priceEdit != null ? priceEdit.getText().toString() : "";
	}

	protected String getStockVolumeString() {
		return volumeEdit != null ? volumeEdit.getText().toString() : "";
	}

	@Override
	protected boolean handleRequest(String title, String content, RequestParams params) {
		boolean hasHandled = false;
		// Runs only when the base class did not handle the request. The price is kept unless
		// empty, the title bar is rebuilt, data are re-requested, and view work is queued on the
		// UI thread.
		if (!super.handleRequest(title, content, params)) {
			setNeedUpdateStockPrice(false);
			if (MiddlewareProxy.getUiManager() != null
					&& MiddlewareProxy.getUiManager().getTitleBarContainer() != null) {
				MiddlewareProxy.getUiManager().getTitleBarContainer().setTitleBarStruct(getTitleStruct(), null);
			}
			resetStockAndRequest();
			UiThreadHelper.runOnUi(new Runnable() {
				@Override
				public void run() {
					refreshQuoteLabels();
					findViewById(2131298603).requestFocus();
					if (chiCangList != null) {
						chiCangList.sendServiceStatusCBAS();
					}
					View titleBarLayout = findViewById(2131303392);
					initVoiceButton(titleBarLayout);
				}
			});
			hasHandled = true;
		}
		return hasHandled;
	}

	protected void resetStockAndRequest() {
		// Clears the position list before re-requesting it, so rows from before cannot mix with
		// the new reply.
		chiCangList.clearRealdataRequest();
		chiCangList.clearData();
		requestChicang((WeiTuoChicangPage.ZhzcConnection) null);
		requestMarketData();
		if (wdmmView != null) {
			wdmmView.request();
		}
		if (stockInfo != null) {
			onStockCodeChanged(stockInfo.mStockCode);
		}
	}

	@Override
	protected void openRelatedTrade() {
		// Opens the related trade page at index 0 for buy and 1 for sell.
		int redirectTo = isBuy ? 0 : 1;
		TradeStarter.getInstance().start(getContext(), redirectTo, null, 2, "");
	}

	@Override
	public void onBackground() {
		// Saves the stock to RuntimeDataManager and then drops it, so onForeground reloads it with
		// getLastStock. lastStockCode is taken first so that the old inputs can be matched on
		// return.
		super.onBackground();
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().removeOnBackActionOnTopListener();
		}
		if (yunyingNotice != null) {
			yunyingNotice.onBackground();
		}
		inBackground = true;
		chiCangList.onBackground();
		clearStockDisplay();
		MiddlewareProxy.requestStopRealTimeData(2250);
		if (stockInfo != null && stockInfo.mStockCode != null) {
			lastStockCode = stockInfo.mStockCode;
		}
		// The "wt_number" extra is blanked so a voice-filled volume is not replayed after
		// returning.
		if (stockInfo != null && stockInfo.getMoreParams() != null && stockInfo.getMoreParams().get("wt_number") != null) {
			stockInfo.getMoreParams().put("wt_number", "");
		}
		if (runtimeDataManager != null && stockInfo != null) {
			runtimeDataManager.saveTransactionStock(stockInfo);
			runtimeDataManager.setLastGgtStockInfo(ggtStockInfo);
			stockInfo = null;
		}
		if (getParent() != null) {
			ButtonBar buttonBar = (ButtonBar) ((ViewGroup) getParent()).findViewById(2131300913);
			if (runtimeDataManager != null && buttonBar != null) {
				runtimeDataManager
						.setSelectedIndex(buttonBar.getSelectedIndex());
			}
		}
		// 通过回到首页返回的时候，保留滚动状态
		if (!homeKeyPressed) {
			// Leaving by any route other than the home key resets both scroll positions and the
			// top view.
			scrollView.smoothScrollTo(0, 0);
			chiCangList.getChiCangList().getRecyclerView().scrollToPosition(0);
			hideTopView();
		}
		hideDialog();
		// The search popup is closed unless the app reports page state 5.
		if (MiddlewareProxy.getHexin() != null && MiddlewareProxy.getHexin().getCurrentPageState() != 5) {
			searchPopup.close();
		}
		SessionManager.getInstance().flush();
		if (wdmmView != null) {
			wdmmView.onBackground();
		}
		MiddlewareProxy.removeSelfStockChangeListener(this);
	}

	private void hideDialog() {
		// Only the order confirmation dialog is closed here; other dialogs are left to their own
		// buttons.
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
	}

	@Override
	public void onForeground() {
		// Order matters: the theme and inputs are set up before the stock is restored, and
		// refreshStockInfo runs last, when the keyboard and order book are ready.
		super.onForeground();
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().setOnBackActionOnTopListener(mOnBackActionOnTopListener);
		}
		EventDispatcher.register(this);

		applyTheme();
		inBackground = false;
		refreshQuoteLabels();
		chiCangList.onForeground();
		if (yunyingNotice != null) {
			yunyingNotice.onForeground();
		}
		if (noticeListener != null) {
			noticeListener.registerAllClosed();
		}
		AccountInfo account = AccountFactory.getAccount(119);
		isSimulated = account instanceof SimulatedAccount;
		long accountKey = AccountDataStore.getInstance().getKey(account);
		boolean shouldRefreshChicang = true;
		// With valid cached account data a full refresh is made, which includes positions;
		// otherwise only the position list is refreshed by frame.
		if (AccountDataStore.getInstance().isCacheValid(accountKey)) {
			requestRefresh();
			shouldRefreshChicang = false;
		}

		if (shouldRefreshChicang) {
			refreshChicangByFrame();
		}

		clearFocus();
		updateImeOptions();

		initKeyboard();
		tradeButton.unlock();
		// The saved GGT channel is used again only when it belongs to the restored stock's code.
		if (stockInfo == null && runtimeDataManager != null) {
			stockInfo = runtimeDataManager.getLastStock();
			EQGGTStockInfo backGgtStockInfo = runtimeDataManager.getLastGgtStockInfo();
			if (stockInfo != null && backGgtStockInfo != null
					&& TextUtils.equals(stockInfo.mStockCode, backGgtStockInfo.mStockCode)) {
				ggtStockInfo = backGgtStockInfo;
			}
		}

		boolean isSameStock = stockInfo != null && !TextUtils.isEmpty(lastStockCode)
										   && lastStockCode.equals(stockInfo.mStockCode);
		// When the stock is unchanged, the last volume is restored without animation, and the last
		// price too if it is blank or numeric. Otherwise the volume is cleared and the next sync
		// may overwrite the price.
		if (isSameStock) {
			if (pendingVolume != 0L) {
				volumeEdit.setRunAnimator(false);
				volumeEdit.setText(String.valueOf(pendingVolume));
				if (isValidPriceText(lastPriceText)) {
					setStockPriceContent(lastPriceText);
				}
			} else {
				volumeEdit.setText(null);
				// Auto-fill from the tradable count is re-armed only when no order number is
				// waiting to be filled.
				if (stockInfo != null && stockInfo.mWTOrderNum <= 0) {
					allowAutoFill = true;
				}
			}
		} else {
			setNeedUpdateStockPrice(true);
			volumeEdit.setText(null);
			if (stockInfo != null && stockInfo.mWTOrderNum <= 0) {
				allowAutoFill = true;
			}
		}
		homeKeyPressed = false;
		initVoiceButton(findViewById(2131303392));
		SuitabilityHelper.reset();
		if (wdmmView != null) {
			wdmmView.onForeground();
		}
		refreshStockInfo();
		MiddlewareProxy.addSelfStockChangeListener(this);
	}

	/**
	 * 刷新持仓列表的持有天数显示
	 */
	private void refreshQuoteLabels() {
		// The hold-days column of the position list is shown or hidden from the current account's
		// flags.
		boolean isShowHoldDays = isHoldDaysVisibleNow();
		if (chiCangList != null) {
			chiCangList.setHoldDaysVisible(isShowHoldDays);
		}
	}

	private boolean isHoldDaysVisibleNow() {
		// All checks must pass: account 119 is valid, not special, and both has and enables hold
		// days.
		AccountInfo account = AccountFactory.getAccount(119);
		return !AccountStateChecker.isInvalid(account)
				&& account != null
				&& !AccountFactory.isSpecialAccount(account)
				&& AccountFlagUtil.hasHoldDays(account)
				&& AccountFlagUtil.isHoldDaysEnabled(account);
	}

	@Override
	public void onRemove() {
		// Undoes every registration and listener made in initViews, onFinishInflate and
		// initKeyboard, and drops queued handler messages so none run against the removed view.
		LoginEventCenter.getInstance().unregister(this);
		SuitabilityManager.getInstance().unregister(this);
		EventDispatcher.unregister(this);
		if (yunyingNotice != null) {
			yunyingNotice.onRemove();
		}
		if (noticeListener != null) {
			noticeListener.unregisterAllClosed();
		}
		if (keyboardManager != null) {
			keyboardManager.release();
			keyboardManager = null;
		}
		if (wdmmView != null) {
			wdmmView.onRemove();
			wdmmView.removeStockWDMMSelectChangeListner(this);
			wdmmView.setStockWDMMDataReceiveListener(null);
		}
		orderRequester.release();
		if (chiCangList != null) {
			chiCangList.onRemove();
		}
		handler.removeCallbacksAndMessages(null);

		titleStructBuilder.reset();

		couldTradeCount = BigInteger.valueOf(0L);
		clearStockInfo();
		ggtStockInfo = null;
		if (refreshClickHandler != null) {
			refreshClickHandler.release();
		}
		searchPopup.close();
		searchPopup.destroy();
		PriceStepManager.getInstance().removeListener((StockWDMMView.OnStockWDMMDataReceiveListener) this);
	}

	protected void clearStockInfo() {
		// Also clears the copy in StockCache, which the confirm button fills; clearStockInfoOnly
		// leaves that copy alone.
		stockInfo = null;
		if (StockCache.getInstance().stockInfo != null) {
			StockCache.getInstance().stockInfo = null;
		}
	}

	protected void clearStockInfoOnly() {
		stockInfo = null;
	}

	@Override
	public void parseRuntimeParam(EQParam param) {
		// The stock is cloned and the parameter value cleared, so the same stock is not applied
		// twice. Spdj mode is worked out again for every non-null parameter and swaps in the spdj
		// frame tables.
		if (param != null) {
			Object obj = param.getValue();
			if (obj instanceof EQGGTStockInfo) {
				EQGGTStockInfo tmp = (EQGGTStockInfo) obj;
				ggtStockInfo = (EQGGTStockInfo) tmp.clone();
			}
			if (obj instanceof EQBasicStockInfo
					&& ((EQBasicStockInfo) obj).isStockCodeValiable()) {
				EQBasicStockInfo tmp = (EQBasicStockInfo) obj;
				stockInfo = (EQBasicStockInfo) tmp.clone();
				param.setValue(null);
				isSpecialStock = WeituoUtils.isSpecialStockCode(stockInfo.mStockCode);
			}
			isSpdj = PARAM_SPDJ.equals(param.getExtraValue("business_description"));
			if (isSpdj) {
				//设置frameid.
				if (isBuy) {
					currentFrameIds = spdjBuyFrameIds;
				} else {
					currentFrameIds = spdjSellFrameIds;
				}
			}
		}
	}

	/**
	 * 需要时请求行情服务，获取股票所属板块.
	 */
	private void requestMarketData() {
		// The block is cleared first, so the order-book price never uses a block from another
		// stock; a new one is requested only when PriceStepManager needs it.
		stockBlock = null;
		if (stockInfo != null && stockInfo.mMarket != null
			&& PriceStepManager.getInstance().needMarketRequest(stockInfo, isBuy)) {
			requestHQAddMarket(stockInfo.mStockCode, stockInfo.mMarket, 1);
		}
	}

	private void refreshStockInfo() {
		// With no logged-in account, a toast is shown through message 5 and the login action runs
		// synchronously. With a stock, the order book is restarted and message 15 fills the
		// inputs; without one, every input is cleared.
		if (MiddlewareProxy.getCommonLoginWeiTuoAccount() == null) {
			requestLoginAccount();
		} else {
			if (stockInfo != null) {
				requestMarketData();
				wdmmView.setStockInfo(stockInfo);
				if (pankouDataList != null) {
					pankouDataList.clear();
				}
				wdmmView.addRequestToRealdataBuff();
				Message msg = new Message();
				msg.what = 15;
				msg.obj = stockInfo.mStockCode;
				handler.sendMessage(msg);
			} else {
				clearStockDisplay();
				clear(true);
				volumeEdit.setText(null);
				setStockPriceContent(null);
			}
		}
	}

	protected void submitBuy() {
		// After a valid order is sent, the button stays locked until the confirmation dialog is
		// dismissed or message 16 fires 5000 ms later.
		if (checkOrderInput()) {
			String price = getStockPriceString();
			String number = getStockVolumeString();
			boolean hasSubmitted = orderRequester.placeOrder(currentFrameId, stockInfo, false, true, price, number,
					Integer.valueOf(getGGTChannel()));
			if (hasSubmitted) {
				tradeButton.lock();
				handler.sendEmptyMessageDelayed(16, 5000L);
			}
		}
	}

	protected void submitSell() {
		// Same flow as submitBuy with the sell flag passed to placeOrder.
		if (checkOrderInput()) {
			String price = getStockPriceString();
			String number = getStockVolumeString();
			boolean hasSubmitted = orderRequester.placeOrder(currentFrameId, stockInfo, false, false, price, number,
					Integer.valueOf(getGGTChannel()));
			if (hasSubmitted) {
				tradeButton.lock();
				handler.sendEmptyMessageDelayed(16, 5000L);
			}
		}
	}

	protected boolean checkOrderInput() {
		// Checks the code, then the price, then the volume, and stops at the first failure. Each
		// failure posts message 4 with a PromptInfo whose type decides which box gets focus after
		// the dialog.
		boolean result = false;

		String stockCode = getStockCodeString();

		String price = getStockPriceString();

		String count = getStockVolumeString();

		PromptInfo prompt = new PromptInfo();
		Message msg = new Message();
		msg.what = 4;
		if (!isStockCodeNotEmpty(stockCode)) {
			prompt.type = 0;
			prompt.message = getResources().getString(
					2131825364);
			msg.obj = prompt;
			handler.sendMessage(msg);
			return false;
		}
		int prefixType = getStockPrefixType(stockCode);
		int priceInputCode = checkPriceInput(price);
		if (priceInputCode != 3) {
			prompt.type = 1;
			if (priceInputCode == 0) {
				if (isBuy) {
					prompt.message = getResources().getString(
							2131820973);
				} else {
					prompt.message = getResources().getString(
							2131825021);
				}
			} else if (priceInputCode == 1) {
				prompt.message = getResources().getString(
						2131825726);
			} else if (priceInputCode == 2) {
				// Prefix type 3 (no configured prefix matched) and type 2 get different messages
				// for non-numeric input.
				if (prefixType == 3) {
					prompt.message = getResources().getString(
							2131825727);
				} else {
					prompt.message = getResources().getString(
							2131825728);
				}
			}
			msg.obj = prompt;
			handler.sendMessage(msg);
			return false;
		}
		if (!isVolumeValid(count)) {
			prompt.type = 2;
			if (isBuy) {
				// Result 1 means above 10,000,000,000 and 0 means not a positive integer without
				// leading zeros; each picks its own message.
				if (checkBuyVolume(count) == 1) {
					prompt.message = getResources().getString(
							2131825731);
				} else if (checkBuyVolume(count) == 2) {
					prompt.message = getResources().getString(
							2131820976);
				} else if (checkBuyVolume(count) == 0) {
					prompt.message = getResources().getString(
							2131820975);
				}
			} else {
				if (checkSellVolume(count) == 1) {
					prompt.message = getResources().getString(
							2131825731);
				} else if (checkSellVolume(count) == 0) {
					prompt.message = getResources().getString(
							2131825022);
				}
			}
			msg.obj = prompt;
			handler.sendMessage(msg);
			return false;
		}
		result = true;
		return result;
	}

	private boolean isStockCodeNotEmpty(String stockCode) {
		return !TextUtils.isEmpty(stockCode);
	}

	/**
	 * 0--输入为空（有特殊价格时也表示输入不是数字）
	 * 1--值范围有问题
	 * 2--输入的不是数字
	 * 3--输入符合要求
	 */
	private int checkPriceInput(String text) {
		// Result codes, traced: "" gives 0; "abc" gives 2, or 0 when a special price is shown; "0"
		// and "10000.01" give 1; "12.5" gives 3. Parse errors are swallowed, leaving 3.
		int flag = 3;
		if (!TextUtils.isEmpty(text)) {
			Matcher matcher = digitsPattern.matcher(text);
			Matcher decimalMatcher = decimalPattern.matcher(text);
			if (hasSpecialPrice) {
				if (!matcher.matches() && !decimalMatcher.matches()) {
					flag = 0;
				}
			} else {
				if (!matcher.matches() && !decimalMatcher.matches()) {
					flag = 2;
				} else {
					try {
						if (Float.parseFloat(text) <= 0.0F
								|| Float.parseFloat(text) > 10000.0F) {
							flag = 1;
						}
					} catch (Exception e) {
					}
				}
			}
		} else {
			flag = 0;
		}
		return flag;
	}

	private boolean isVolumeValid(String volume) {
		// Null is invalid; otherwise a volume is valid only when the side's checker returns 3.
		if (volume == null) {
			return false;
		}
		boolean isValid = false;
		if (isBuy) {
			if (checkBuyVolume(volume) == 3) {
				isValid = true;
			}
		} else {
			if (checkSellVolume(volume) == 3) {
				isValid = true;
			}
		}
		return isValid;
	}

	private int checkSellVolume(String volume) {
		// Returns 0 for text that is not a positive integer, such as "0" or "01", 1 above
		// 10,000,000,000 and 3 otherwise. Too many digits for a long make parsing throw; that is
		// logged and the result stays 0.
		int result = 0;
		if (isDigital(volume)) {
			try {
				if (Long.parseLong(volume) > 10000000000L) {
					result = 1;
				} else {
					result = 3;
				}
			} catch (NumberFormatException nfe) {
				Logger.logException(nfe);
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
		return result;
	}

	private int checkBuyVolume(String volume) {
		// Same rules and limits as checkSellVolume.
		int result = 0;
		if (isDigital(volume)) {
			try {
				if (Long.parseLong(volume) > 10000000000L) {
					result = 1;
				} else {
					result = 3;
				}
			} catch (NumberFormatException nfe) {
				Logger.logException(nfe);
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
		return result;
	}

	public boolean isDigital(String text) {
		return positiveIntPattern.matcher(text).matches();
	}

	private void requestLoginAccount() {
		// The toast message goes first, then the blocking login action 2602.
		Message message = new Message();
		message.what = 5;
		handler.sendMessage(message);

		ActionRequest request = new ActionRequest(0, 2602);
		request.setAsync(false);
		MiddlewareProxy.executorAction(request);
	}

	private void showGuidePopup(final View anchor) {
		// The preference is saved before the popup shows, so the guide appears once even if
		// showing fails. The bubble arrow and the offset are both taken from the popup content's
		// position.
		if (anchor == null) {
			return;
		}
		final PopupWindow popup = HexinUtils.getBubbleGuidePop(getContext(),
				2131825713);
		UiThreadHelper.runOnUi(new Runnable() {
			@Override
			public void run() {
				int[] loc = new int[2];
				anchor.getLocationOnScreen(loc);
				if (popup != null && !popup.isShowing()) {
					View popupContent = popup.getContentView();
					int[] position = ViewLocationUtils.getLocation(popupContent);
					BubbleLayout bubbleLayout = (BubbleLayout) popupContent
							.findViewById(2131296958);
					bubbleLayout.setArrowDirection(ArrowDirection.TOP);
					bubbleLayout
							.setArrowPosition(position[0]
											  - getResources()
													.getDimensionPixelOffset(
															2131165796));
					popup.setFocusable(false);
					SpHelper.putBoolean(
							"_trade_setting_guide",
							"_trade_setting_guide",
							true);
					popup.showAtLocation(
							anchor,
							Gravity.NO_GRAVITY,
							getWidth()
							- position[0]
							- getResources()
									.getDimensionPixelOffset(
											2131165940),
							loc[1]
							+ getResources()
									.getDimensionPixelOffset(
											2131165696)
									);

				}
			}
		});

	}

	@Override
	public void onClick(View view) {
		// Minus moves the price down by one step only if the result stays above zero, so 0.01 with
		// step 0.01 stays 0.01. The value is formatted with the step's decimals and the cursor
		// goes to the end.
		if (view == priceMinusButton) {
			String text = getStockPriceString();
			if (NumberCheckUtils.isNumber(text)) {
				priceEdit.getEditText().requestFocus();
				double number = Double.parseDouble(text);
				double step = number - getPriceStep(true);
				if (step > 0) {
					number = step;
				}
				setStockPriceContent(NumberCheckUtils.getFormat(String
						.valueOf(getPriceStep(true))).format(number));
				Editable editable = priceEdit.getText();
				if (editable != null) {
					Selection.setSelection(editable, editable.toString()
							.length());
				}
			}
			logCbas("price", "spin");
			reportLimitPrice();
			return;
		}
		// Plus has no upper bound. Logging and the limit report run even when the box is not
		// numeric and nothing changed.
		if (view == priceAddButton) {
			String text = getStockPriceString();
			if (NumberCheckUtils.isNumber(text)) {
				priceEdit.getEditText().requestFocus();
				double number = Double.parseDouble(text);
				number += getPriceStep(false);
				setStockPriceContent(NumberCheckUtils.getFormat(String
						.valueOf(getPriceStep(false)))
						.format(number));
				Editable editable = priceEdit.getText();
				if (editable != null) {
					Selection.setSelection(editable, editable.toString()
							.length());
				}
			}
			logCbas("price", "spin");
			reportLimitPrice();
			return;
		}
		if (view == volumeMinusButton || view == volumePlusButton) {
			// Volume buttons do nothing without a stock, but the money keyboard is still switched
			// back.
			if (stockInfo != null) {
				setStockVolume(view);
			}
			dismissMoneyKeyboard();
			return;
		}
		if (view.getId() == 2131305064) {
			// Tapping a limit copies its value into the price unless it is empty or "--", with
			// animation.
			String price = upLimitView.getText().toString();
			if (!TextUtils.isEmpty(price) && !"--".equals(price)) {
				priceFromClick = true;
				setStockPriceContent(price);
			}
			logCbas("price", "rose");
			return;
		}
		if (view.getId() == 2131297839) {
			String price = downLimitView.getText().toString();
			if (!TextUtils.isEmpty(price) && !"--".equals(price)) {
				priceFromClick = true;
				setStockPriceContent(price);
			}
			logCbas("price", "drop");
			return;
		}
		if (view.getId() == 2131299525) {
			// The out-of-range icon only logs and asks PriceTipReport to show its tip.
			logCbas("outpricets", (String) null);
			PriceTipReport.Reporter.showOutPriceTip();
			return;
		}
		if (view == dealPriceContainer) {
			String price = dealPriceView.getText().toString();
			if (!TextUtils.isEmpty(price) && !"--".equals(price)) {
				priceFromClick = true;
				setStockPriceContent(price);
			}
			logCbas("price", "deal");
			return;
		}
		if (view == percent100View
				|| view == percent25View
				|| view == percent33View
				|| view == percent50View) {
			// The tag parses back to the percent code, which applyPercentFill turns into a volume.
			String percentTag = (String) view.getTag();
			dismissMoneyKeyboard();
			applyPercentFill(Integer.valueOf(percentTag).intValue(),
					volumeEdit.getEditText(), false);
		}
	}

	/**
	 * 获取价格变动幅度.
	 *
	 * @param isMinus true:减号;false:加号.
	 * @return
	 */
	private double getPriceStep(boolean isMinus) {
		// GGT steps depend on price and direction, through HexinUtils with 0 for a non-numeric
		// price. Spdj uses the field as is, and other stocks ask PriceStepManager with the field
		// as fallback.
		double result;
		if (isGGTTrading()) {
			String priceText = getStockPriceString();
			double price = NumberCheckUtils.isNumber(priceText) ? Double.valueOf(priceText).doubleValue() : 0.0;
			result = HexinUtils.getMinPriceStep(price, isMinus);
		} else if (isSpdj) {
			result = priceStep;
		} else {
			result = PriceStepManager.getInstance().getPriceStep(stockInfo, priceStep);
		}
		return result;
	}

	/**
	 * 获取数量变动幅度.
	 *
	 * @return
	 */
	private BigInteger getNumStep() {
		// The server step replaces the default only on the GGT path and only when it parses as a
		// number.
		BigInteger step = defaultNumStep;
		if (isGGTTrading() && NumberCheckUtils.isNumber(numChangeStep)) {
			step = BigInteger.valueOf(Long.parseLong(numChangeStep));
		}
		return step;
	}

	private void setStockVolume(View view) {
		// Results longer than 11 characters are not written, so the box keeps its old value; the
		// cursor still moves to the end.
		String text = getVolumeByButton(view);
		if (text != null) {
			volumeEdit.requestFocus();
			if (text.length() <= 11) {
				volumeEdit.setRunAnimator(false);
				volumeEdit.setText(text);
			}
			Editable editable = volumeEdit.getText();
			if (editable != null) {
				String editableString = editable.toString();
				if (!TextUtils.isEmpty(editableString)) {
					Selection.setSelection(editable, editableString.length());
				}
			}
			logCbas("number", "spin");
		}
	}

	private String getVolumeByButton(View view) {
		// Returns null when the step is not positive. Minus on a normal stock with step 100: "250"
		// gives 150 and "80" gives 0, because a volume not above the step drops to zero.
		// Non-numeric text gives "0".
		String result = null;
		BigInteger numChange = getNumStep();
		if (BigInteger.ZERO.compareTo(numChange) >= 0) {
			return null;
		}
		String volumeText = getStockVolumeString();
		BigInteger volume = BigInteger.valueOf(0L);
		if (view == volumeMinusButton) {
			if (NumberCheckUtils.isNumber(volumeText)) {
				BigInteger tempVolume = BigInteger.valueOf(Long
						.parseLong(volumeText));
				if (isSpecialStock) {
					if (specialNumStep.compareTo(tempVolume) >= 0) {
						numChange = specialNumStep;
					} else {
						numChange = normalNumStep;
					}
				}
				//盘后定价不调整数量步长
				if (!isSpdj) {
					numChange = PriceStepManager.getInstance().getNumStep(stockInfo, numChange);
				}
				if (tempVolume.compareTo(numChange) > 0) {
					volume = tempVolume.subtract(numChange);
				} else {
					volume = BigInteger.valueOf(0L);
				}
			}
		} else if (view == volumePlusButton) {
			// Plus adds one step. From empty or non-numeric text a special stock starts at 200,
			// spdj at the raw step and others at PriceStepManager's step.
			if (NumberCheckUtils.isNumber(volumeText)) {
				BigInteger tempVolume = BigInteger.valueOf(Long
						.parseLong(volumeText));
				if (isSpecialStock) {
					if (normalNumStep.compareTo(tempVolume) > 0) {
						numChange = specialNumStep;
					} else {
						numChange = normalNumStep;
					}
				}
				//盘后定价不调整数量步长
				if (!isSpdj) {
					numChange = PriceStepManager.getInstance().getNumStep(stockInfo, numChange);
				}
				volume = tempVolume.add(numChange);
			} else {
				if (isSpecialStock) {
					volume = specialNumStep;
				} else if (!isSpdj) {
					volume = PriceStepManager.getInstance().getNumStep(stockInfo, numChange);
				} else {
					volume = numChange;
				}
			}
		}
		result = volume.toString();
		return result;
	}

	private boolean handleKeyEvent(int keyCode, KeyEvent event) {
		// On key down the back key's result is replaced by whether the keyboard was hidden, so
		// back first closes the keyboard.
		boolean handle = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			handle = super.onKeyDown(keyCode, event);
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK: {
					handle = hideSoftKeyboard();
				}
				break;
				default:
				break;
			}
		}
		return handle;
	}

	private void initSearchListeners() {
		// 选中股票的回调
		searchPopup.setSelectListener(new TransactionSearchStockLayout.OnStockSelectListener() {
			@Override
			public void onStockSelected(Object obAtom, boolean isFromStockInput) {
				// Buy-side stocks that WeiTuoCalculateUtil marks go to another trade page. Others
				// are loaded through message 13, and the GGT channel is dropped so the new stock
				// picks its own.
				if (obAtom instanceof EQBasicStockInfo) {
					EQBasicStockInfo info = (EQBasicStockInfo) obAtom;
					searchPopup.dismiss();
					if (isBuy && WeiTuoCalculateUtil.needsSpecialTradePage(info.mStockCode)) {
						requestTradePage();
					} else {
						handleStockSelect(info, 13);
						refreshCangweiTips();
						if (isFromStockInput) {
							recordStockSearch(info);
						}
						ggtStockInfo = null;
					}
				}
			}
		});
		// 数据回调
		searchPopup.setDataListener(new TransactionSearchStockLayout.OnDataListener() {
			@Override
			public void onData(Object stock) {
				// Same handling for stocks delivered as data; an empty string instead clears the
				// page through message 12 and forgets the saved stock.
				if (stock instanceof EQBasicStockInfo) {
					EQBasicStockInfo realstock = (EQBasicStockInfo) stock;
					searchPopup.dismiss();
					if (isBuy && WeiTuoCalculateUtil.needsSpecialTradePage(realstock.mStockCode)) {
						requestTradePage();
					} else {
						handleStockSelect(realstock, 13);
						refreshCangweiTips();
					}
				} else if ("".equals(stock)) {
					handler.sendEmptyMessage(12);
					if (runtimeDataManager != null) {
						runtimeDataManager.saveTransactionStock((EQBasicStockInfo) null);
						stockInfo = null;
					}
				}
			}
		});
		searchPopup.setCloseListener(new SearchPopup.CloseListener() {
			@Override
			public void onClose() {
				// 解除刷新的禁止
				if (wdmmView != null) {
					// The order book may refresh again once search is closed.
					wdmmView.setIsForbidenfreshView(false);
				}
			}
		});
	}

	private void requestTradePage() {
		// Opens the page by index when the account has hold days, and by plain action otherwise.
		MiddlewareProxy.executorAction(AccountFlagUtil.hasHoldDays(AccountFactory.getAccount(119))
				? new IndexedPageRequest(1, 2629, 2640)
				: new ActionRequest(1, 2640));
	}

	private void recordStockSearch(EQBasicStockInfo info) {
		// Only stock info that passes HexinUtils validation is recorded.
		if (HexinUtils.isStockInfoValidate(info)) {
			// 记录搜索历史
			MiddlewareProxy.recordSearchLog(info);
			MiddlewareProxy.updateStockInfoToDb(info);
		}
	}

	private void updateImeOptions() {
		stockStuffImeOptions();
	}

	private void stockStuffImeOptions() {
		// Both boxes finish with a Done action labelled by side.
		priceEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		volumeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		if (isBuy) {
			priceEdit.setImeActionLabel(getResources().getString(
					2131826458), EditorInfo.IME_ACTION_DONE);
			volumeEdit.setImeActionLabel(getResources().getString(
					2131826458), EditorInfo.IME_ACTION_DONE);
		} else {
			priceEdit.setImeActionLabel(getResources().getString(
					2131826456), EditorInfo.IME_ACTION_DONE);
			volumeEdit.setImeActionLabel(getResources().getString(
					2131826456), EditorInfo.IME_ACTION_DONE);
		}
	}

	private void initKeyboard() {
		// Runs on each foreground and returns early while an attached manager exists. Binding
		// types 13 and 12 give the price and volume boxes their keyboards, and the code box opens
		// the search popup instead of a keyboard.
		if (keyboardManager != null && keyboardManager.isAttached()) {
			return;
		}
		keyboardManager = new HexinKeyboard(getContext());
		stockCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (scrollView != null) {
						scrollView.smoothScrollTo(0, 0);
					}
					hideSoftKeyboard();
					searchPopup.show();
					wdmmView.setIsForbidenfreshView(true);
				}
			}
		});
		stockCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setStockCodeAndNamePosition(s.toString());
			}
		});
		HexinKeyboard.EditBinding priceEditBinding = new HexinKeyboard.EditBinding(priceEdit.getEditText(), 13);
		keyboardManager.addEditBinding(priceEditBinding);
		HexinKeyboard.EditBinding numEditBinding = new HexinKeyboard.EditBinding(this.volumeEdit.getEditText(), 12);
		keyboardManager.addEditBinding(numEditBinding);
		keyboardManager.addSoftKeyboardListener(keyboardSoftListener);
		HexinKeyboard.FocusListener keyboardFocusListener = new HexinKeyboard.FocusListener() {
			@Override
			public void onAction(int keyboardType, View editText) {
				handleFocusKeyboard(editText);
			}

			@Override
			public void onPercentClick(int percent, View view, int[] params) {
				applyPercentFill(percent,
						(EditText) view,
						true);
			}

			@Override
			public void onDone(View view) {
				updateKeyboardType();
				dismissMoneyKeyboard();
			}

			@Override
			public void onFocusChange(View input, boolean hasFocus) {
				if (hasFocus && input instanceof EditText) {
					updateKeyboardType();
					dismissMoneyKeyboard();
				}
				if (!inBackground && !hasFocus && input == priceEdit.getEditText()) {
					reportLimitPrice();
				}
			}

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				return handleKeyEvent(keyCode, event);
			}
		};

		HexinKeyboard.KeyStyleProvider listener = new HexinKeyboard.KeyStyleProvider() {
			@Override
			public int getTextColor(int keyCode) {
				// Only key 100001 is styled, and its look follows isInputValid; -1 leaves every
				// other key at its default.
				return keyCode == 100001
						? isInputValid() ? ThemeManager.getColor(getContext(), 2131101230)
						: ThemeManager.getColor(getContext(), 2131101058) : -1;
			}

			@Override
			public int getKeyBackground(int keyCode) {
				return keyCode == 100001
						? isInputValid()
						? isBuy
						? ThemeManager.getDrawableRes(getContext(), 2131235304)
						: ThemeManager.getDrawableRes(getContext(), 2131233141)
						: ThemeManager.getDrawableRes(getContext(), 2131233113) : -1;
			}
		};

		keyboardManager.setFocusListener(keyboardFocusListener);
		keyboardManager.setKeyStyleProvider(listener);
		keyboardManager.setPanelListener(new KeyboardListeners.PanelListener() {
			@Override
			public void onPanelSwitch(int from, int to, View view) {
				moneyEditText = null;
				// Panel 20 is the money panel. Available money comes from WeituoUtils or is
				// fetched, and each amount typed there is converted to a volume that is written
				// one frame later.
				if (to == 20) {
					availableMoney = WeituoUtils.getAvailableMoney();
					if (availableMoney == null) {
						availableMoney = "0";
						new AvailableMoneyRequest(
								WeiTuoChiCangPersonalCapitalItemView.IDS[2],
								2605, 1807,
								new AvailableMoneyRequest.Callback() {
									@Override
									public void onMoneyFetched(String money) {
										availableMoney = money;
										setAvaMoneyToKeyboard();
									}
								});
					}
					final WeituoMoneyKeyboardTopView moneyTopView = (WeituoMoneyKeyboardTopView) LayoutInflater
							.from(getContext()).inflate(
									2131493754,
									null);

					moneyTopView.setOnMoneyEditChangeListener(new WeituoMoneyKeyboardTopView.OnMoneyEditChangeListener() {
						@Override
						public void onMoneyEditChange(String moneyText) {
							if (TextUtils.isEmpty(moneyText)) {
								volumeEdit.setText("");
							} else {
								// The money-to-volume step uses the market's minimum unit, falling
								// back to MONEY_MINI_UNIT_DEFAULT, and is capped by the available
								// money and the current tradable count.
								String unitString = TradeRuleManager.getInstance()
										.getMiniUnitString(MONEY_MINI_UNIT_DEFAULT,
														   stockInfo != null ? stockInfo.mMarket : null,
														   priceUnit);
								final BigInteger volume = WeituoUtils.calculateVolumeByMoney(moneyText,
																getStockPriceString(),
																unitString,
																availableMoney,
																couldTradeCount.toString(),
																priceUnit);
								volumeEdit.setRunAnimator(true);
								post(new Runnable() {
									@Override
									public void run() {
										volumeEdit.setText(volume.toString());
									}
								});
							}
							moneyEditText = moneyText;
						}
					});
					keyboardManager.setCustomView(moneyTopView);
					setAvaMoneyToKeyboard();
					clearFocus();
					moneyTopView.editTextRequestFocus();
				} else {
					keyboardManager.setCustomView((View) null);
				}
			}
		});
		MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboardManager);
	}

	public void setAvaMoneyToKeyboard() {
		// Does nothing unless availableMoney is numeric. The write is posted so that it runs after
		// the panel's custom view has been set.
		if (NumberCheckUtils.isNumber(availableMoney)) {
			final String formatMoney = MoneyFormatter
					.formatMoney(Double.valueOf(availableMoney));
			post(new Runnable() {
				@Override
				public void run() {
					if (keyboardManager != null) {
						View topView = keyboardManager.getCustomView();
						if (topView instanceof WeituoMoneyKeyboardTopView) {
							((WeituoMoneyKeyboardTopView) topView)
									.setAvailableMoney(formatMoney);
						}
					}
				}
			});
		}
	}

	private void handleFocusKeyboard(final View view) {
		// Done on a price, volume or auto-adapt box submits only when isInputValid holds; invalid
		// input leaves the keyboard open. Done on any other view just hides it.
		if (view == priceEdit.getEditText()
				|| view == volumeEdit.getEditText()
				|| view instanceof AutoAdapterContentEditText) {
			if (isInputValid()) {
				hideSoftKeyboard();
				String idCode = getStockCodeString();
				if (TextUtils.isEmpty(idCode)) {
					PromptInfo prompt = new PromptInfo();
					Message m = new Message();
					prompt.type = 0;
					prompt.message = getResources().getString(2131825358);
					m.what = 4;
					m.obj = prompt;
					handler.sendMessage(m);
				} else if (isBuy) {
					RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
					if (dataManager != null) {
						dataManager.setBuyCode(idCode);
					}
					submitBuy();
				} else {
					RuntimeDataManager dataManager = MiddlewareProxy
							.getmRuntimeDataManager();
					if (dataManager != null) {
						dataManager.setSellCode(idCode);
					}
					submitSell();
				}
			}
		} else {
			hideSoftKeyboard();
		}
	}

	private void delayKeyboardLayout() {
		// Waits 800 ms before re-laying out the keyboard, so it does not jump while typing.
		if (keyboardManager != null) {
			keyboardManager.delayLayout(800);
		}
	}

	private void applyPercentFill(int method,
								  EditText editText, boolean isFromKeyboard) {
		// -60005 switches to the money panel (type 20). -60006 switches to type 19 and focuses the
		// volume box with the cursor at the end.
		if (method == -60005 || method == -60006) {
			if (keyboardManager != null) {
				if (method == -60005) {
					keyboardManager.setKeyboardType(20);
				} else {
					keyboardManager.setKeyboardType(19);
					if (volumeEdit != null) {
						EditText et = volumeEdit.getEditText();
						if (et != null) {
							et.requestFocus();
							et.setSelection(et.getText() != null ? et.getText()
									.length() : 0);
						}
					}
				}
			}
			return;
		}
		if (editText == null) {
			return;
		}
		// While the money panel is open, a percent key only records the choice in the panel and
		// does not fill the volume.
		if (storeCangPercent(method)) {
			return;
		}
		if (editText.getParent() instanceof ZoomInAndOutEditText) {
			ZoomInAndOutEditText parent = (ZoomInAndOutEditText) editText
					.getParent();
			parent.setRunAnimator(true);
			String fullStation = "";
			BigInteger newCount = BigInteger.valueOf(0L);
			BigInteger step = getNumStep();
			if (step.compareTo(BigInteger.ZERO) <= 0) {
				return;
			}
			// Each share is rounded down to a multiple of the step: count 1050 with step 100 gives
			// 300 for 33% (1050 / 3 = 350, then 3 × 100) and 700 for 67%.
			switch (method) {
				case -60004:
					fullStation = "cang67";
					newCount = couldTradeCount.multiply(BigInteger.valueOf(2L))
							.divide(BigInteger.valueOf(3L)).divide(step).multiply(step);
				break;
				case -60003:
					fullStation = "cang25";
					newCount = couldTradeCount.divide(BigInteger.valueOf(4L))
							.divide(step).multiply(step);
				break;
				case -60002:
					fullStation = "cang33";
					newCount = couldTradeCount.divide(BigInteger.valueOf(3L))
							.divide(step).multiply(step);
				break;
				case -60001:
					fullStation = "cang50";
					newCount = couldTradeCount.divide(BigInteger.valueOf(2L))
							.divide(step).multiply(step);
				break;
				case -60000:
					fullStation = "cang100";
					// 100% uses the full count outside GGT. On GGT it is rounded to the step,
					// except that a sell smaller than one step keeps the whole count.
					if (isGGTTrading()) {
						if (!isBuy && couldTradeCount.compareTo(step) < 0) {
							newCount = couldTradeCount;
						} else {
							newCount = couldTradeCount.divide(step).multiply(
									step);
						}
					} else {
						newCount = couldTradeCount;
					}
				break;
				default:
				break;
			}
			if (newCount.compareTo(BigInteger.ZERO) > 0 && stockInfo != null) {
				// On a special stock a result under 200 is written as "0", except for a 100% sell.
				if (WeituoUtils.isSpecialStockCode(stockInfo.mStockCode) && (isBuy || method != -60000)
						&& specialNumStep.compareTo(newCount) > 0) {
					if (stockInfo != null) {
						parent.setText("0");
					} else {
						parent.setText("");
					}
					setSelection(parent.getEditText());
					return;
				}
				parent.setText(newCount.toString());
				setSelection(parent.getEditText());
			} else {
				if (stockInfo != null) {
					parent.setText("0");
					setSelection(parent.getEditText());
				} else {
					parent.setText("");
				}
			}
			// Logged as "input" from the keyboard and "number" from the on-screen buttons, with
			// the percent name.
			if (isFromKeyboard) {
				logCbas("input", fullStation);
			} else {
				logCbas("number", fullStation);
			}
		}
	}

	private void dismissMoneyKeyboard() {
		// Leaving the money panel means going from type 20 to 19, on the manager when a custom
		// view shows, otherwise on the active binding.
		if (keyboardManager.getKeyboardType() == 20) {
			if (keyboardManager.isCustomShowing()) {
				keyboardManager.setKeyboardType(19);
			} else if (keyboardManager.getActiveBinding() != null) {
				keyboardManager.getActiveBinding().setKeyboardType(19);
			}
		}
	}

	private void updateKeyboardType() {
		// A buy in a special market uses keyboard 19 unless a money keyboard already shows. Any
		// other market leaves the money keyboards for type 12.
		if (keyboardManager != null) {
			boolean isSpecialMarket = TradeRuleManager.getInstance()
					.isSpecialMarket(stockInfo != null ? stockInfo.mMarket : null);
			if (isBuy && isSpecialMarket && !isMoneyKeyboardShowing()) {
				if (keyboardManager.isCustomShowing()) {
					keyboardManager.setKeyboardType(19);
				} else {
					keyboardManager.getEditBinding(volumeEdit.getEditText())
							.setKeyboardType(19);
				}
			} else if (isMoneyKeyboardShowing() && !isSpecialMarket) {
				if (keyboardManager.isCustomShowing()) {
					keyboardManager.setKeyboardType(12);
				} else {
					keyboardManager.getEditBinding(volumeEdit.getEditText())
							.setKeyboardType(12);
				}
			}
		}
	}

	private boolean isMoneyKeyboardShowing() {
		// Types 20 and 19 both count as money keyboards.
		return keyboardManager != null
				&& (keyboardManager.getKeyboardType() == 20 || keyboardManager
							   .getKeyboardType() == 19);
	}

	private boolean storeCangPercent(int method) {
		// Returns true when the percent key was used by the money panel; applyPercentFill then
		// stops.
		if (keyboardManager.getKeyboardType() == 20) {
			View customView = keyboardManager.getCustomView();
			if (customView instanceof WeituoMoneyKeyboardTopView) {
				String name = null;
				int type;
				switch (method) {
					case -60003:
						type = 4;
						name = "cang25";
					break;
					case -60002:
						type = 3;
						name = "cang33";
					break;
					case -60001:
						type = 2;
						name = "cang50";
					break;
					case -60000:
						name = "cang100";
						type = 1;
					break;
					default:
						type = -1;
					break;
				}
				if (type != -1) {
					((WeituoMoneyKeyboardTopView) customView).setStorage(type);
					Statistics.logEvent("shujine." + name, true);
					return true;
				}
			}
		}
		return false;
	}

	private void setSelection(EditText editText) {
		// Moves the cursor to the end of the text when both the box and its text exist.
		if (editText != null) {
			Editable editable = editText.getText();
			if (editable != null) {
				Selection.setSelection(editable, editable.toString()
						.length());
			}
		}
	}

	private boolean isInputValid() {
		// True only when the code is present, the price is numeric and positive, and the volume is
		// a positive integer.
		boolean result = false;
		String code = getStockCodeString();
		String price = getStockPriceString();
		String amount = getStockVolumeString();
		if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(price)
				&& !TextUtils.isEmpty(amount) && NumberCheckUtils.isNumber(price)
				&& NumberCheckUtils.isInteger(amount)) {
			float priceValue = Float.valueOf(price);
			double amountValue = Double.valueOf(amount);
			if (priceValue > 0.0F && amountValue > 0.0) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 清空
	 */
	public void clear(boolean clearInput) {
		// Always resets the name, limits, amount and tradable count text, and clears the stock in
		// RuntimeDataManager. With clearInput it also clears the code, the GGT display and the
		// button titles.
		stockNameView.setText("股票名称");
		resetQuoteViews(true);
		downLimitPrice = null;
		upLimitPrice = null;
		amountText.setVisibility(View.INVISIBLE);
		String couldBuy = getDefaultCouldbuyOrSellText();
		couldTradeText.setText(buildColorSpan(couldBuy,
				2,
				couldBuy.length() - 1,
				2131101444));
		if (clearInput) {
			cangweiTips.displayOrHideCangweiTips(false);
			stockCodeEdit.setText(null);
			referenceRateView.setVisibility(View.INVISIBLE);
			riseView.setVisibility(View.VISIBLE);
			fallView.setVisibility(View.VISIBLE);
			priceMinusButton.setTransationText("");
			priceAddButton.setTransationText("");
			volumeMinusButton.setTransationText("");
			volumePlusButton.setTransationText("");
			String number = getButtonString();
			tradeButton.setMultipleButtonTitles(new String[] {
					number });
		}
		clearFocus();
		RuntimeDataManager dataManager = MiddlewareProxy
				.getmRuntimeDataManager();
		if (dataManager != null) {
			dataManager.setStockInfo((EQBasicStockInfo) null);
		}
	}

	@NonNull
	private String getButtonString() {
		// Spdj and normal modes each get their own title, and simulated accounts get a suffix.
		String number;
		if (isSpdj) {
			number = isBuy ? "盘后固定价格买入" : "盘后固定价格卖出";
			if (isSimulated) {
				number += "(模拟)";
			}
		} else {
			number = isBuy ? "买 入" : "卖 出";
			if (isSimulated) {
				number += "(模拟炒股)";
			}
		}
		return number;
	}

	protected void clearStockDisplay() {
		wdmmView.clearData();
	}

	private void handleStockSelect(EQBasicStockInfo info, int messageType) {
		// Null info is only logged. Otherwise the stock is cloned and the code sent as the given
		// message: 13 reloads everything, 14 only re-runs onStockCodeChanged.
		hideSoftKeyboard();
		if (info == null) {
			Logger.log("Transaction", "stockinfo is null when Transaction.handleCode()");
			return;
		}
		setNeedUpdateStockPrice(true);
		setStockInfo(info);
		sendStockCodeMessage(info.mStockCode, messageType);
	}

	protected void sendStockCodeMessage(String stockCode, int messageType) {
		// Queued on handler, so the UI work runs after the current callback returns.
		if (stockCode != null) {
			Message msg = new Message();
			msg.what = messageType;
			msg.obj = stockCode;
			handler.sendMessage(msg);
		}
	}

	protected void onStockCodeChanged(final String code) {
		// The button and quote setup runs only once the code box exists; the notice update always
		// goes to the UI thread.
		if (stockCodeEdit != null && code != null) {
			fillStockInfo(code);
		}
		UiThreadHelper.runOnUi(new Runnable() {
			@Override
			public void run() {
				if (yunyingNotice != null) {
					yunyingNotice.handleStockCode(code);
				}
			}
		});
	}

	private void fillStockInfo(String code) {
		// Spdj asks for the quote at once. Otherwise the button titles are resolved first, maybe
		// over HTTP on a background thread, because requestStockQuote reads the channel from the
		// selected title.
		if (isSpdj) {
			requestStockQuote();
		} else {
			getButtonInfoAsync(code, new ButtonInfoCallback() {
				@Override
				public void onInfoReady(final ButtonInfo info) {
					UiThreadHelper.runOnUi(new Runnable() {
						@Override
						public void run() {
							applyButtonInfo(info);
							requestStockQuote();
						}
					});
				}
			});
		}
	}

	private void requestStockQuote() {
		// The special-stock flag follows the code box and suitabilityNo is cleared, so a
		// confirmation cannot carry the number of another stock.
		isSpecialStock = WeituoUtils.isSpecialStockCode(getStockCodeString());
		suitabilityNo = null;
		if (suitabilityCheck != null && suitabilityCheck.isShowing() && !SuitabilityHelper.isActive()) {
			suitabilityCheck.dismiss();
		}
		if (isBuy) {
			orderRequester.requestBuyQuote(currentFrameId, stockInfo, false, Integer.valueOf(getGGTChannel()));
		} else {
			orderRequester.requestSellQuote(currentFrameId, stockInfo,
					false, Integer.valueOf(getGGTChannel()));
		}
	}

	private void getButtonInfoAsync(String code, final ButtonInfoCallback callback) {
		// The GGT info is taken before any background work, so the preselected channel matches the
		// stock at request time.
		final EQGGTStockInfo specifyGgtStockInfo = getSpecifyGGTStockInfo();
		requestSelectedType(code,
				new StockTypeCallback() {
					@Override
					public void onTypeReady(int type) {
						ButtonInfo buttonInfo = buildButtonInfo(Integer.valueOf(type), specifyGgtStockInfo);
						if (callback != null) {
							callback.onInfoReady(buttonInfo);
						}
					}
				});
	}

	private void requestSelectedType(final String stockCode,
									 final StockTypeCallback callback) {
		// A non-GGT account always gets type 1 at once. A GGT account uses the cached flags, and
		// only when they are 0 queries over HTTP on a background thread, so the callback may run
		// off the UI thread.
		if (callback == null) {
			return;
		}
		AccountInfo account = AccountFactory.getAccount(119);
		if (account instanceof GgtAccountInfo && ((GgtAccountInfo) account).isGgtEnabled()) {
			int type = 0;
			if (runtimeDataManager != null) {
				type = runtimeDataManager.getStockFlags(stockCode);
			}
			if (type == 0) {
				BackgroundExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						callback.onTypeReady(queryStockType(stockCode));
					}
				});
			} else {
				callback.onTypeReady(type);
			}
			return;
		}
		callback.onTypeReady(1);
	}

	private EQGGTStockInfo getSpecifyGGTStockInfo() {
		// Creates channel info with no flag for the current code when none is held.
		if (ggtStockInfo == null) {
			ggtStockInfo = new EQGGTStockInfo("", getStockCodeString());
		}
		return ggtStockInfo;
	}

	/**
	 * 刷新仓位
	 */
	@Override
	public void refreshChiCang() {
		// On the buy side the asset callback requests a price quote once per refresh. On the sell
		// side the quote is asked for again, keeping a price already typed.
		if (stockInfo != null) {
			if (isBuy) {
				isRefreshingChicang = true;
				requestChicang(new WeiTuoChicangPage.ZhzcConnection() {

					@Override
					public boolean isHaveZCXX() {
						return true;
					}

					@Override
					public void setZCXX(String zzc, String ghkcdlje,
										 String kyzj, String dbbzj, String syzzc,
										 String sdsyk, String byz, String kzgbz,
										 String byzz) {
						if (isRefreshingChicang) {
							isRefreshingChicang = false;
							String priceText = getStockPriceString();
							orderRequester.requestPriceQuote(currentFrameId, stockInfo, false, priceText,
									Integer.valueOf(getGGTChannel()));
						}
					}
				});
			} else {
				requestChicang((WeiTuoChicangPage.ZhzcConnection) null);
				setNeedUpdateStockPrice(false);
				requestStockQuote();
			}
		} else {
			requestChicang((WeiTuoChicangPage.ZhzcConnection) null);
		}
	}

	/**
	 * 适当性弹窗取消
	 */
	@Override
	public void onCancelSuitability(boolean isPersist) {
		// Declining suitability stops live data, clears the stock and inputs, and empties the
		// order book.
		stopRealTimeData();
		resetStockState(true, true);
		wdmmView.setStockInfo(null);
	}

	@Override
	public void notifySyncSucc() {
		// After a sync the hold-days column is re-evaluated on the UI thread.
		UiThreadHelper.runOnUi(new Runnable() {
			@Override
			public void run() {
				refreshQuoteLabels();
			}
		});
	}

	@Override
	public String onComponentCreateCbasId(String stockCode) {
		// Only spdj mode gets its own component CBAS id; others return null.
		return isSpdj ? (isBuy ? "jiaoyi_mairu_agu_spdj" : "jiaoyi_maichu_agu_spdj") : null;
	}

	@Override
	public void onContinueSuitability() {

	}

	@Override
	public void onRawHtmlQuite() {

	}

	@Override
	public void selfStockChange(boolean isAdd, String id) {
		if (isAdd && !TextUtils.isEmpty(id)) {
			if (!"".equals(SpHelper.getString(
					"self_stock_add_auto_code",
					"self_stock_add_auto_code"))) {
				SpHelper.putString(
						"self_stock_add_auto_code",
						"self_stock_add_auto_code",
						id);
			}
		}
	}

	@Override
	public void syncSelfStockSuccess() {
	}

	private ButtonInfo buildButtonInfo(Integer type, EQGGTStockInfo ggtInfo) {
		// Adds one title per channel that isChannelEnabled allows, or the plain title if none. A
		// flag of 2 preselects the "深港通" title, which is index 1 when both exist; with both bits
		// set bit 1 is checked first. A missing title falls back to index 0.
		ButtonInfo info = new ButtonInfo();
		List<String> names = new ArrayList<String>();
		String number = getButtonString();
		String postFix = isBuy ? "买入" : "卖出";
		if (isChannelEnabled(type.intValue(), true)) {
			names.add("沪港通" + postFix);
		}
		if (isChannelEnabled(type.intValue(), false)) {
			names.add("深港通" + postFix);
		}
		if (names.size() == 0) {
			names.add(number);
		}
		info.buttonTitles = names.toArray(new String[names.size()]);
		if (ggtInfo != null && ggtInfo.getGGTFlag() != 0 && ggtInfo.mStockCode.equals(getStockCodeString())) {
			String defaultTitle = null;
			if ((ggtInfo.getGGTFlag() & 1) == 1) {
				defaultTitle = "沪港通" + postFix;
			} else if ((ggtInfo.getGGTFlag() & 2) == 2) {
				defaultTitle = "深港通" + postFix;
			}
			int selectIndex = names.indexOf(defaultTitle);
			if (selectIndex == -1) {
				selectIndex = 0;
			}
			info.selectedIndex = selectIndex;
		}
		return info;
	}

	private boolean isChannelEnabled(int type, boolean isSH) {
		// A channel needs a GgtAccountInfo with that side enabled. A sell with an explicit channel
		// bit passes, otherwise the stock flag bit (0x20 or 0x40) decides.
		AccountInfo originAccount = AccountFactory.getAccount(119);
		if (!(originAccount instanceof GgtAccountInfo)) {
			return false;
		}
		GgtAccountInfo account = (GgtAccountInfo) originAccount;
		if (isSH) {
			if (!account.isShEnabled()) {
				return false;
			}
			if (!isBuy && ggtStockInfo != null
					&& (ggtStockInfo.getGGTFlag() & 1) == 1) {
				return true;
			}
			if ((type & 0x20) != 32) {
				return false;
			}
		} else {
			if (!account.isSzEnabled()) {
				return false;
			}
			if (!isBuy && ggtStockInfo != null
					&& (ggtStockInfo.getGGTFlag() & 2) == 2) {
				return true;
			}
			if ((type & 0x40) != 64) {
				return false;
			}
		}
		return true;
	}

	private void applyButtonInfo(ButtonInfo info) {
		// Sets titles, selection and side colours, then switches the price area between the GGT
		// look (reference rate, steps on buttons) and the normal look (limit areas, no step
		// labels).
		tradeButton.setMultipleButtonTitles(info.buttonTitles);
		tradeButton.setCurrentIndex(info.selectedIndex);
		if (isBuy) {
			tradeButton.setBackgroundResId(ThemeManager
					.getDrawableRes(
							getContext(),
							2131235079));
			tradeButton
					.setDialogBackgroundResId(ThemeManager
							.getDrawableRes(
									getContext(),
									2131233160));
			tradeButton.setMulipleSplitColor(ThemeManager.getColor(
					getContext(),
					2131102301));
		} else {
			tradeButton.setBackgroundResId(ThemeManager
					.getDrawableRes(
							getContext(),
							2131235284));
			tradeButton
					.setDialogBackgroundResId(ThemeManager
							.getDrawableRes(
									getContext(),
									2131233162));
			tradeButton.setMulipleSplitColor(ThemeManager.getColor(
					getContext(),
					2131102303));
		}
		// 是否是港股通交易
		if (isGGTTrading()) {
			referenceRateView.setVisibility(View.VISIBLE);
			riseView.setVisibility(View.INVISIBLE);
			fallView.setVisibility(View.INVISIBLE);
			limitTagView.setVisibility(View.INVISIBLE);
			priceMinusButton.setTransationText(String.valueOf(getPriceStep(true)));
			priceAddButton.setTransationText(String.valueOf(getPriceStep(false)));
			if (!TextUtils.isEmpty(numChangeStep)) {
				volumeMinusButton.setTransationText(numChangeStep);
			}
			if (!TextUtils.isEmpty(referenceRate)) {
				referenceRateView.setText(String.format(getContext().getString(
						2131822698), referenceRate));
			}
		} else {
			referenceRateView.setVisibility(View.INVISIBLE);
			riseView.setVisibility(View.VISIBLE);
			fallView.setVisibility(View.VISIBLE);
			priceMinusButton.setTransationText("");
			priceAddButton.setTransationText("");
			volumeMinusButton.setTransationText("");
			volumePlusButton.setTransationText("");
		}
	}

	private int queryStockType(String stockCode) {
		// Blocking HTTP with 3000 ms connect and read timeouts, run off the UI thread. When the
		// reply parses to the code still in the box, the cached flags are read again; any other
		// case yields 1.
		final String url = String.format(StringResolver.getInstance().getString(
				2131825384),
										 stockCode, Integer.valueOf(1), Integer.valueOf(0),
										 MiddlewareProxy.getUserId());
		String response = HttpRequest.create()
				.setUrl(url.trim())
				.setCharset(ConfigProvider.getCharset())
				.setConnectTimeout(3000L)
				.setReadTimeout(3000L)
				.execute();
		return !TextUtils.isEmpty(response)
				&& getStockCodeString().equals(WeituoUtils.parseStockCode(response))
				&& runtimeDataManager != null ? runtimeDataManager.getStockFlags(stockCode) : 1;
	}

	private void handleSyncData(HashMap<String, String> result) {
		// Results that arrive while in the background are dropped; requests sent on foreground
		// replace them.
		if (inBackground) {
			return;
		}

		if (result.containsKey("stockname") && stockNameView != null) {
			stockNameView
					.setText(WeituoUtils
							.formatStockName(result
									.get("stockname")));
		}

		// Both limits are cleared before parsing, so a reply without them leaves null and
		// reportLimitPrice stays quiet.
		upLimitPrice = null;
		if (result.containsKey("zhangting") && upLimitView != null) {
			upLimitPrice = result.get("zhangting");
			hasSpecialPrice = false;
			upLimitLabelView.setText("涨停");
			upLimitView.setText(upLimitPrice);
			updateLimitBackground();
		}
		downLimitPrice = null;
		if (result.containsKey("dieting") && downLimitView != null) {
			downLimitPrice = result.get("dieting");
			hasSpecialPrice = false;
			downLimitLabelView.setText("跌停");
			downLimitView.setText(downLimitPrice);
			updateLimitBackground();
		}

		// 夜盘状态
		String nightMarketState = result.get("night_market_title");
		// The night-session tag shows when the title is longer than two characters.
		if (nightMarketState != null && nightMarketState.length() > 2) {
			setLimitTagVisible(true);
		} else {
			setLimitTagVisible(false);
		}

		String couldSell;
		String couldBuy;
		// A sell count is also kept as couldBuy, so the sell auto-fill below can use it. A later
		// "couldbuy" key overrides it and suppresses one price-change quote.
		if (result.containsKey("couldsale")) {
			couldSell = result.get("couldsale");
			priceUnit = result.get("strunit");
			Message couldSellMsg = handler.obtainMessage(11, couldSell);
			handler.sendMessage(couldSellMsg);
			couldBuy = couldSell;
		} else {
			couldSell = null;
			couldBuy = "";
		}
		if (result.containsKey("couldbuy")) {
			couldBuy = result.get("couldbuy");
			requestOnPriceChange = false;
			priceUnit = result.get("strunit");
			Message couldBuyMsg = handler.obtainMessage(11, couldBuy);
			handler.sendMessage(couldBuyMsg);
		}
		// Sell-side auto-fill runs only with auto-fill armed, outside spdj, with a count and no
		// order number waiting; any older fill message is removed first.
		if (allowAutoFill && !isSpdj && !isBuy && couldSell != null && !TextUtils
				.isEmpty(couldBuy) && stockInfo != null && stockInfo.mWTOrderNum <= 0) {
			handler.removeMessages(18);
			BigInteger couldBuyCount = new BigInteger(couldBuy);
			BigInteger amount = PriceStepManager.getInstance().adjustOrderNum(
					stockInfo, couldBuyCount, isBuy);
			if (amount != null) {
				Message message = handler.obtainMessage(18, amount);
				handler.sendMessage(message);
			}
		}

		numChangeStep = null;
		if (result.containsKey("number_change_step")) {
			numChangeStep = result.get("number_change_step");
			if (isGGTTrading()) {
				volumeMinusButton.setTransationText(numChangeStep);
				volumePlusButton.setTransationText(numChangeStep);
			}
		}

		if (result.containsKey("price")) {
			String latestPrice = result.get("price");
			// The latest price beside 最新, which a tap puts into the price.
			dealPriceView.setText(latestPrice);
			// Price source by priority: a stock flagged to fill price and number; a waiting order
			// number with the order-book price; a restored last price when a volume is pending;
			// the current text when updates are off; otherwise the order-book or latest price.
			if (stockInfo != null && latestPrice != null) {
				notifyVoiceTrans(latestPrice, couldBuy, getNumStep());
				if (priceEdit != null) {
					if (stockInfo != null && stockInfo.isNeedFillPriceAndOrderNum()) {
						allowAutoFill = false;
						setStockPriceContent(stockInfo.mPrice);
						volumeEdit.setText(String.valueOf(stockInfo.mWTOrderNum));
						stockInfo.clearPriceAndOrderNumData();
					} else if (stockInfo != null && stockInfo.mWTOrderNum > 0) {
						allowAutoFill = false;
						setStockPriceContent(isSpdj ? latestPrice : getPriceFromPankou(latestPrice));
						volumeEdit.setText(String.valueOf(stockInfo.mWTOrderNum));
						stockInfo.clearPriceAndOrderNumData();
					} else if (pendingVolume > 0L && isValidPriceText(lastPriceText)) {
						setStockPrice(isSpdj ? lastPriceText : pankouRefillPending ? getPriceFromPankou(lastPriceText) : lastPriceText);
					} else if (!shouldUpdatePrice) {
						setStockPriceContent(getStockPriceString());
					} else {
						setStockPrice(isSpdj ? latestPrice : getPriceFromPankou(latestPrice));
					}
				}
				// After the fill, later syncs may update the price again, and the price step
				// follows the latest price.
				setNeedUpdateStockPrice(true);
				setAddAndSubButtonText(latestPrice);
				updateSpecialStockLabels();
			}
		}

		referenceRate = null;
		if (result.containsKey("reference_rate")) {
			referenceRate = result.get("reference_rate");
			// The reference rate is stored for every reply but shown only on the GGT path.
			if (isGGTTrading()) {
				referenceRateView.setText(String.format(getContext().getString(
						2131822698), referenceRate));
			}
		}
		// 适当性处理逻辑
		if (result.containsKey("suitability_no")) {
			suitabilityNo = result
					.get("suitability_no");
		}
		// The suitability and SMS fields default to empty strings, and a dialog is built only when
		// raw suitability text arrived.
		String supcontent = "";
		if (result
				.containsKey("suitablitity_raw_data")) {
			supcontent = result
					.get("suitablitity_raw_data");
		}
		String msgtype = "";
		if (result
				.containsKey("sms_verify_flag")) {
			msgtype = result
					.get("sms_verify_flag");
		}
		String phone = "";
		if (result
				.containsKey("sms_telephone_number")) {
			phone = result
					.get("sms_telephone_number");
		}
		String valid = "";
		if (result
				.containsKey("telephone_number_flag")) {
			valid = result
					.get("telephone_number_flag");
		}

		String gap = "";
		if (result
				.containsKey("verify_code_gap")) {
			gap = result
					.get("verify_code_gap");
		}

		if (!TextUtils.isEmpty(supcontent)) {
			suitabilityCheck = SuitabilityHelper.create(getContext(), supcontent, this,
					isBuy, "jiaoyi_mairu_agu", msgtype, phone, valid, gap, false);
		}

		// 利息、全价显示
		if (result.containsKey("lixi") && downLimitLabelView != null) {
			/*
			 * 如果是利息-全价的特殊价格的情况那么价格填充之后不能再自动更新
			 */
			hasSpecialPrice = true;
			int color = ThemeManager.getColor(getContext(), 2131101438);
			downLimitView.setTextColor(color);
			downLimitLabelView.setText("利息");
			downLimitView.setText(result.get("lixi"));
		}

		// Interest and full-price values replace the limit labels and turn on hasSpecialPrice,
		// which changes how checkPriceInput judges the price.
		if (result.containsKey("fullprice") && downLimitLabelView != null) {
			hasSpecialPrice = true;
			upLimitLabelView.setText("全价");
			this.upLimitView.setText(result.get("fullprice"));
		}

	}

	private void handleCouldBuyData(HashMap<String, String> result) {
		// Message 11 is queued before 17, so the voice volume fill sees the new count. Auto-fill
		// then follows the same rules as in handleSyncData, but on both sides.
		if (result.containsKey("couldbuy")) {
			priceUnit = result.get("strunit");
			String couldBuy = result
					.get("couldbuy");
			Message couldBuyMsg = handler.obtainMessage(11, couldBuy);
			handler.sendMessage(couldBuyMsg);
			handler.obtainMessage(17).sendToTarget();
			if (allowAutoFill && !isSpdj && couldBuy != null
					&& stockInfo != null && stockInfo.mWTOrderNum <= 0) {
				handler.removeMessages(18);
				BigInteger couldBuyCount = new BigInteger(couldBuy);
				BigInteger amount = PriceStepManager.getInstance()
						.adjustOrderNum(stockInfo,
										couldBuyCount, isBuy);
				if (amount != null) {
					Message message = handler.obtainMessage(18, amount);
					handler.sendMessage(message);
				}
			}
		}
	}

	private String getPriceFromPankou(String price) {
		// Clears the refill flag, then asks PriceStepManager for a price from the current book,
		// block and limits; the given price is the fallback.
		pankouRefillPending = false;
		String downLimitText = downLimitView != null ? downLimitView.getText().toString() : null;
		String upLimitText = upLimitView != null ? upLimitView.getText().toString() : null;
		String ret = PriceStepManager.getInstance().getPankouPrice(stockInfo, pankouDataList, stockBlock, upLimitText, downLimitText, isBuy);
		return ret != null ? ret : price;
	}

	@Override
	public void notifyPankouDataReceive(List<PankouData> pankouDataList) {
		this.pankouDataList = pankouDataList;
		if (!isSpdj && !pankouPriceFilled) {
			String price = getPriceFromPankou(null);
			if (price != null) {
				setStockPrice(price);
				pankouPriceFilled = true;
			}
		}
	}

	/**
	 * 更新特殊股票的涨跌停标签文字及价格风险图标.
	 */
	private void updateSpecialStockLabels() {
		// Special stocks show the risk icon and their own limit labels. When the night tag is
		// hidden, a buy shows only the up limit and a sell only the down limit.
		if (outPriceTipIcon != null) {
			outPriceTipIcon.setVisibility(isSpecialStock ? VISIBLE : GONE);
		}
		if (downLimitLabelView != null && upLimitLabelView != null) {
			upLimitLabelView.setText(getResources().getString(isSpecialStock ?
					2131823474 : 2131826339));
			downLimitLabelView.setText(getResources().getString(isSpecialStock ?
					2131823471 : 2131826078));
		}
		if (isSpecialStock && stockInfo != null && !isLimitTagVisible()) {
			if (isBuy) {
				upLimitView.setText(upLimitPrice);
			} else {
				downLimitView.setText(downLimitPrice);
			}
		}
	}

	private boolean isLimitTagVisible() {
		return limitTagView != null && limitTagView.getVisibility() == VISIBLE;
	}

	/**
	 * 上报价格超出风险提醒.
	 */
	private void reportLimitPrice() {
		// Sent only for special stocks with both limits known.
		if (isSpecialStock && upLimitPrice != null && downLimitPrice != null) {
			String price = getStockPriceString();
			PriceTipReport.Reporter.reportLimit(price, upLimitPrice, downLimitPrice);
		}
	}

	private void setStockPrice(String defaultPrice) {
		// A price carried by the stock wins over the given default.
		String stockPrice = "";
		if (stockInfo != null) {
			stockPrice = stockInfo.mPrice;
		}
		if (TextUtils.isEmpty(stockPrice)) {
			setStockPriceContent(defaultPrice);
		} else {
			setStockPriceContent(stockPrice);
		}
	}

	private void setLimitTagVisible(boolean visible) {
		// Shows or hides the tag only when the view exists.
		if (limitTagView != null) {
			limitTagView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	private boolean isValidPriceText(String lastPriceText) {
		// True for text that is blank after trimming, or that NumberCheckUtils accepts as a
		// number.
		return lastPriceText != null
				&& TextUtils.equals(lastPriceText.trim(), "")
				|| NumberCheckUtils.isNumber(lastPriceText);
	}

	private void setAddAndSubButtonText(String limitPrice) {
		// The step follows the latest price; see WeituoUtils.getMinPriceStep.
		priceStep = WeituoUtils.getMinPriceStep(limitPrice);
	}

	/**
	 * 刷新仓位提示
	 */
	private void refreshCangweiTips() {
		// Shown only for supported markets with a code. It passes the code, price, volume, book
		// prices 4 and 5 and the tradable count as a double.
		if (isMarketSupported()) {
			String stockCodeText = getStockCodeString();
			if (!TextUtils.isEmpty(stockCodeText)) {
				cangweiTips.displayOrHideCangweiTips(true);
				String priceText = getStockPriceString();
				String volumeText = getStockVolumeString();
				String priceAt4 = wdmmView.getPrice(4);
				String priceAt5 = wdmmView.getPrice(5);
				cangweiTips.setCalculateData(
						stockCodeText,
						priceText,
						volumeText,
						priceAt4,
						priceAt5,
						Double.parseDouble(couldTradeCount.toString()));
				cangweiTips.refreshCangweiTips();
			}
		} else {
			cangweiTips.displayOrHideCangweiTips(false);
		}
	}

	private boolean isMarketSupported() {
		// Supported when the stock's market is an HSA market or any of MarketUtils' three tip
		// markets.
		return stockInfo != null && (HexinUtils
				.isMarketIdHSA(stockInfo.mMarket)
				|| MarketUtils.isPositionTipMarket(stockInfo.mMarket)
				|| MarketUtils.isCangweiTipMarket(stockInfo.mMarket)
				|| MarketUtils.isHoldingTipMarket(stockInfo.mMarket));
	}

	private int getStockPrefixType(String stockCode) {
		// Returns 3 for an empty code or an empty prefix list, and 2 for a matching prefix.
		int result = 3;
		if (stockCode == null || stockCode.length() == 0) {
			return result;
		}
		if (stockCodePrefixes == null || stockCodePrefixes.length == 0) {
			return result;
		}
		for (String item : stockCodePrefixes) {
			if (stockCode.startsWith(item)) {
				result = 2;
				break;
			}
		}
		return result;
	}

	/**
	 * 买入/卖出按钮点击事件
	 */
	@Override
	public void onMultipleButtonClick(View v, int position) {
		// Same flow as Done on the keyboard: a missing code posts a prompt, otherwise the code is
		// saved for the side before submitting.
		PromptInfo prompt = new PromptInfo();
		Message m = new Message();
		hideSoftKeyboard();
		String idCode = getStockCodeString();

		if (TextUtils.isEmpty(idCode)) {
			prompt.type = 0;
			prompt.message = getResources().getString(2131825358);
			m.what = 4;
			m.obj = prompt;
			handler.sendMessage(m);
		} else if (isBuy) {
			RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
			if (dataManager != null) {
				dataManager.setBuyCode(idCode);
			}
			submitBuy();
		} else {
			RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
			if (dataManager != null) {
				dataManager.setSellCode(idCode);
			}
			submitSell();
		}
	}

	/**
	 * 切换 深港通/沪港通
	 */
	@Override
	public void onMultipleButtonSelected(int position, boolean changedByClick) {
		// Only on the GGT path: logs the selected channel, asks for the quote again, then saves
		// the channel.
		if (isGGTTrading()) {
			Statistics.logCbasClick(changedByClick ? 2 : 1, position == 1 ? "sgt" : "hgt", stockInfo);
			requestStockQuote();
			updateGGTChannel();
		}
	}

	public void requestHQAddMarket(String stockCode, String market,
								   int rowcount) {
		// Builds a request body such as "stocklist=600000\r\nmarketlist=17\r\nrowcount=1".
		requestHangQing(new StringBuffer()
				.append("stocklist=")
				.append(stockCode)
				.append("\r\n")
				.append("marketlist=")
				.append(market)
				.append("\r\n")
				.append("rowcount=")
				.append(rowcount).toString());
	}

	public void requestHangQing(String stockCodes) {
		// One request object is reused, so a new call overwrites the codes of the one before.
		if (!TextUtils.isEmpty(stockCodes)) {
			if (hangQingRequest == null) {
				hangQingRequest = new HangQingRequest();
			}
			hangQingRequest.stockCodes = stockCodes;
			hangQingRequest.request();
		}
	}

	private void resetStockState(boolean clearStockInfo,
								  boolean needHide) {
		// Resets the code, the inputs and the tradable count; the stock object is kept unless
		// clearStockInfo is set.
		if (needHide) {
			hideSoftKeyboard();
		}
		if (clearStockInfo) {
			clearStockInfoOnly();
		}
		lastStockCode = null;
		couldTradeCount = BigInteger.valueOf(0L);
		setStockPriceContent("");
		volumeEdit.setText("");
		clear(true);
		clearFocus();
	}

	protected void stopRealTimeData() {
		wdmmView.requestStopRealTimeData();
	}

	protected void submitOrder() {
		// Sends back the values parsed from the confirmation, with the suitability number and
		// channel.
		orderRequester.confirmOrder(currentFrameId, stockInfo, false, isBuy, tradeParam3, tradeParam4, suitabilityNo,
				Integer.valueOf(getGGTChannel()));
	}

	/**
	 * 提示框
	 *
	 * @param errorCode 错误码
	 * @param title     标题
	 * @param message   消息
	 */
	private void showOrderError(final int errorCode, String title, String message) {
		// Needs both title and message. Code 0 drops the saved stock, and codes 3016 and 3020
		// build the confirmation dialog; every other code gets an error dialog.
		if (!WeituoUtils.allNotEmpty(new String[] { title, message })) {
			return;
		}
		if (errorCode == 0 && runtimeDataManager != null) {
			runtimeDataManager.saveTransactionStock((EQBasicStockInfo) null);
			stockInfo = null;
		}
		if (errorCode != 3016 && errorCode != 3020) {
			String confirm = getResources()
					.getString(2131820957);
			final Dialog dialog = SimpleDialogFactory.create(getContext(), title,
														(CharSequence) message, confirm);
			if (dialog != null) {
				Button confirmButton = (Button) dialog
						.findViewById(2131301068);
				confirmButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// Codes 3006 and 3004 mark the account error, and 3004 also removes the last
				// confirmed stock; dismissing re-requests positions instead of stopping live data.
				if (errorCode != 3006 && errorCode != 3004) {
					Statistics.logCbas(1, String.format(
							"jiaoyi_%s", "faildialog"), stockInfo, false);
				} else {
					OrderErrorHelper.markError(
							AccountFactory.getAccount(119),
							message);
					if (errorCode == 3004) {
						StockRecordHelper.remove(lastConfirmedStock);
					}
					lastConfirmedStock = null;
				}
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface di) {
						Statistics.logStatus(2682, 2);
						if (errorCode != 3006 && errorCode != 3004) {
							stopRealTimeData();
						} else {
							requestChicang((WeiTuoChicangPage.ZhzcConnection) null);
						}
					}
				});
				dialog.show();
			}
		} else {
			parseOrderExtra(message);
			String customTitle = getConfirmTitleString();

			String confirmString = isBuy ? "确认买入" : "确认卖出";
			int colorId;
			if (isBuy) {
				colorId = 2131102128;
			} else {
				colorId = 2131102203;
			}
			confirmDialog = createConfirmDialog(message, customTitle,
												confirmString,
												getResources().getString(
														2131820949),
												colorId);
			TextView textView = (TextView) confirmDialog
					.findViewById(2131297828);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimensionPixelSize(2131165421));
			final Button confirmButton = (Button) confirmDialog
					.findViewById(2131301068);
			confirmButton.getPaint().setFakeBoldText(false);
			confirmButton
					.setTextColor(ThemeManager.getColor(getContext(), colorId));
			confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimensionPixelSize(2131165446));

			confirmButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Caches the stock in StockCache with mode 1 before sending the confirmation,
					// then clears the page and keeps the stock for a 3004 reply.
					logCbasEvent(getCBASWeituoConfirmStr(), null, stockInfo);
					StockCache.getInstance().stockInfo = stockInfo;
					StockCache.getInstance().mode = 1;
					submitOrder();
					stopRealTimeData();
					clear(true);
					volumeEdit.setText(null);
					setStockPriceContent(null);
					lastConfirmedStock = stockInfo;
					clearStockInfoOnly();
					couldTradeCount = BigInteger.valueOf(0L);
					confirmDialog.dismiss();
				}
			});

			Button cancelButton = (Button) confirmDialog
					.findViewById(2131297018);
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimensionPixelSize(2131165446));
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (confirmDialog != null) {
						confirmDialog.dismiss();
					}
				}
			});
			confirmDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface di) {
							tradeButton.unlock();
							Statistics.logStatus(2604, 1);
						}
					});
			confirmDialog.show();
			// Cancels the 5000 ms unlock, so the button stays locked until the dialog is
			// dismissed.
			handler.removeMessages(16);
		}
	}

	@NonNull
	private String getConfirmTitleString() {
		// Titles differ by side and by spdj mode.
		int resId;
		if (isSpdj) {
			resId = isBuy ? 2131823457 : 2131823458;
		} else {
			resId = isBuy ? 2131826295 : 2131826300;
		}
		return getResources().getString(resId);
	}

	protected Dialog createConfirmDialog(String message, String title,
										 String buttonText, String cancelButtonText, int colorId) {
		// Rows are split on ":" and -1 keeps the default colour.
		return DialogFactory.getInstance().create(getContext(), title, message,
												  cancelButtonText, buttonText, colorId, new ButtonStyle() {
					@Override
					public String getSeparator() {
						return ":";
					}

					@Override
					public int getColor() {
						return -1;
					}
				});
	}

	/**
	 * 解析确认信息中的第3、4行
	 *
	 * @param content
	 */
	private void parseOrderExtra(String content) {
		if (!TextUtils.isEmpty(content)) {
			String[] arr = content.split("\n");
			tradeParam3 = getSplitValue(arr, 3);
			tradeParam4 = getSplitValue(arr, 4);
		}
	}

	private String getSplitValue(String[] arr, int key) {
		// Takes the trimmed second field: "Price: 10.00" gives "10.00", "a:b:c" gives "b", and a
		// line without ":" gives "".
		String value = "";
		if (arr != null && arr.length > key) {
			String[] subArr = arr[key].split(":");
			if (subArr.length < 2) {
				value = "";
			} else {
				value = subArr[1].trim();
			}
		}
		return value;
	}

	// 输入校验提示框
	private void showMessageDialog(PromptInfo prompt) {
		// The type picks the action on confirm: 0 forgets the saved stock, 1 focuses the price, 2
		// focuses the volume.
		if (prompt != null) {
			final int type = prompt.type;
			String message = prompt.message;
			String title = getResources().getString(
					2131825495);
			String confirm = getResources().getString(
					2131820957);
			final Dialog dialog = SimpleDialogFactory.create(getContext(), title,
														(CharSequence) message, confirm);
			Button confirmButton = (Button) dialog
					.findViewById(2131301068);
			confirmButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (type) {
						case 0:
							if (runtimeDataManager != null) {
								runtimeDataManager.saveTransactionStock((EQBasicStockInfo) null);
								stockInfo = null;
							}
						break;
						case 1:
							clearFocus();
							priceEdit.getEditText().requestFocus();
						break;
						case 2:
							clearFocus();
							volumeEdit.getEditText().requestFocus();
						break;
						default:
						break;
					}
					dialog.dismiss();
				}
			});

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface di) {
					Statistics.logStatus(currentFrameId, 0);
				}
			});
			dialog.show();
		}
	}

	private void showWarningDialog(String content) {
		// Confirming cancels the pending order through orderRequester.
		if (!TextUtils.isEmpty(content)) {
			String title = getResources().getString(2131821517);
			String positiveButton = getResources().getString(2131821411);
			String negativeButton = getResources()
					.getString(2131820949);
			final Dialog dialog = SimpleDialogFactory.create(getContext(), title,
														content, negativeButton, positiveButton);
			Button confirmButton = (Button) dialog
					.findViewById(2131301068);
			confirmButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					orderRequester.cancelOrder(false);
					dialog.dismiss();
				}
			});

			Button cancelButton = (Button) dialog
					.findViewById(2131297018);
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	private void showInteractDialog(int type,
									 String content, String title, String positiveButton,
									 String negativeButton) {
		// Empty title and button texts fall back to resources. Type 0 shows plain text, type 1
		// shows HTML in a styled TextView, and confirm accepts the pending request.
		if (!TextUtils.isEmpty(content)) {
			if (TextUtils.isEmpty(title)) {
				title = getResources()
						.getString(2131821518);
			}
			if (TextUtils.isEmpty(positiveButton)) {
				positiveButton = getResources().getString(
						2131821411);
			}
			if (TextUtils.isEmpty(negativeButton)) {
				negativeButton = getResources().getString(
						2131820949);
			}
			switch (type) {
				case 0: {
					final Dialog dialog = SimpleDialogFactory.create(getContext(), title,
																content, negativeButton,
																positiveButton);
					setOnDialogClickListener(dialog);
					dialog.show();
				}
				break;
				case 1: {
					TextView view = new TextView(getContext());
					view.setLayoutParams(new LinearLayout.LayoutParams(
												 LinearLayout.LayoutParams.MATCH_PARENT,
												 LinearLayout.LayoutParams.WRAP_CONTENT));
					view.setText(Html.fromHtml(content));
					view.setTextColor(ThemeManager.getColor(
							getContext(),
							2131100758));
					view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							getContext()
							.getResources().getDimensionPixelSize(
									2131166359));
					float spacingAdd = getResources().getDimension(2131165997);
					float spacingMult = 1.0F;
					view.setLineSpacing(spacingAdd, spacingMult);
					Dialog dialog2 = SimpleDialogFactory.create(getContext(),
														   title, view, negativeButton,
														   positiveButton);
					setOnDialogClickListener(dialog2);
					if (dialog2 != null) {
						dialog2.show();
					}
				}
				break;
				default:
				break;
			}
		}
	}

	protected String getCBASWeituoConfirmStr() {
		String cbasStr;
		// The confirm event name depends on the channel: "oksgt", "okhgt" or "ok".
		if (isGGTTrading()) {
			boolean isSzGgt = tradeButton.getCurrentTitle().startsWith("深港通");
			cbasStr = isSzGgt ? "oksgt" : "okhgt";
		} else {
			cbasStr = "ok";
		}
		return cbasStr;
	}

	private void setOnDialogClickListener(final Dialog dialog) {
		// Either button may be missing; confirm calls confirmPending.
		TextView positiveTextView = (TextView) dialog
				.findViewById(2131301068);
		TextView negativeTextView = (TextView) dialog
				.findViewById(2131297018);
		if (positiveTextView != null) {
			positiveTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					orderRequester.confirmPending();
					dialog.dismiss();
				}
			});
		}
		if (negativeTextView != null) {
			negativeTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}

	@Override
	public void notifySelectPrice(String nextPrice) {
		// An order-book price, except empty or "--", is written with animation. When the money
		// panel holds an amount, the volume is recomputed at the new price.
		if (nextPrice != null && !"".equals(nextPrice)
				&& !"--".equals(nextPrice)) {
			priceFromClick = true;
			setStockPriceContent(nextPrice);
			if (keyboardManager.getKeyboardType() == 20
					&& !TextUtils.isEmpty(moneyEditText)) {
				String minUnit = TradeRuleManager.getInstance()
						.getMiniUnitString(MONEY_MINI_UNIT_DEFAULT,
										   stockInfo != null ? stockInfo.mMarket : null,
										   priceUnit);
				final BigInteger volume = WeituoUtils.calculateVolumeByMoney(moneyEditText,
												nextPrice,
												minUnit,
												availableMoney,
												couldTradeCount.toString(),
												priceUnit);
				volumeEdit.setRunAnimator(true);
				post(new Runnable() {
					@Override
					public void run() {
						volumeEdit.setText(volume.toString());
					}
				});
			}
			logCbas("price", "dangwei");
		}
	}

	private void notifyVoiceTrans(String wdmmPrice, String couldBuy, BigInteger changeStep) {
		// Applies a voice-chosen book price first. A stock price that differs from the live price
		// arms a quote and the volume fill, then the trade info goes to the voice manager.
		if (stockInfo != null) {
			HashMap<String, String> extras = stockInfo.getMoreParams();
			if (extras != null) {
				String priceParams = extras.get("wt_wdmm_price");
				if (!TextUtils.isEmpty(priceParams)) {
					updatePriceFromWdmm(priceParams);
				}
				String price;
				if (!TextUtils.isEmpty(stockInfo.mPrice)) {
					price = stockInfo.mPrice;
					if (!TextUtils.equals(wdmmPrice, price)) {
						requestOnPriceChange = true;
						needFillOrderNum = true;
					}
				} else {
					price = wdmmPrice;
				}
				VoiceTransManager.getInstance().updateTradeInfo(stockInfo, couldBuy, changeStep, price, priceUnit);
			}
		}
	}

	private void updatePriceFromWdmm(String priceParam) {
		// Picks the up limit, the down limit or a book level for the price param, and keeps the
		// stock's price when none is found.
		String price = null;
		if (VoiceTransManager.getInstance().isUpLimitPrice(priceParam)) {
			price = upLimitPrice;
		} else if (VoiceTransManager.getInstance().isDownLimitPrice(priceParam)) {
			price = downLimitPrice;
		} else if (VoiceTransManager.getInstance().isWdmmPrice(priceParam)) {
			int index = ChannelUtils.getChannelIndex(priceParam);
			price = wdmmView.getPrice(index);
		}
		if (!TextUtils.isEmpty(price) && !"--".equals(price)) {
			stockInfo.mPrice = price;
		}
	}

	private void clearWdmmPrice() {
		// Blanks the param so the book price is applied only once.
		if (stockInfo != null) {
			HashMap<String, String> extras = stockInfo.getMoreParams();
			if (extras != null) {
				extras.put("wt_wdmm_price", "");
			}
		}
	}

	@Override
	public void notifyUpdateCurrentPrice(double newPrice, int isShowPerBefore) {
		// Applies a voice-chosen book level once, then arms the volume fill.
		if (stockInfo != null) {
			HashMap<String, String> extras = stockInfo.getMoreParams();
			if (extras != null) {
				String priceParam = extras.get("wt_wdmm_price");
				if (VoiceTransManager.getInstance().isWdmmPrice(priceParam)) {
					updatePriceFromWdmm(priceParam);
					setStockPrice(stockInfo.mPrice);
					needFillOrderNum = true;
					clearWdmmPrice();
				}
			}
		}
	}

	private void setStockPriceContent(String text) {
		// Re-arms the price quote and uses the click flag only for this write.
		requestOnPriceChange = true;
		priceEdit.setRunAnimator(priceFromClick);
		priceEdit.setText(text);
		priceFromClick = false;
	}

	@Override
	public void notifySelectStock(EQBasicStockInfo obj, int position) {
		// A stock tapped in the position list replaces the GGT info, or drops it, and is loaded
		// through message 13; the position is logged from 1.
		hideSoftKeyboard();
		volumeEdit.setText(null);
		if (obj instanceof EQGGTStockInfo) {
			ggtStockInfo = (EQGGTStockInfo) obj.clone();
		} else {
			ggtStockInfo = null;
		}
		setStockInfo(obj);
		sendStockCodeMessage(obj.mStockCode, 13);
		searchPopup.reset();
		scrollView.smoothScrollTo(0, 0);
		chiCangList.getChiCangList().getRecyclerView().scrollToPosition(0);
		Statistics.logEvent("stock." + (position + 1), true);
	}

	protected void setStockInfo(EQBasicStockInfo info) {
		// Stores a clone, so later changes to the caller's object do not reach this page.
		if (info != null) {
			stockInfo = (EQBasicStockInfo) info.clone();
			setNeedUpdateStockPrice(true);
		}
	}

	@Override
	public boolean hideSoftKeyboard() {
		boolean hideKeyboard = false;
		if (keyboardManager != null) {
			hideKeyboard = keyboardManager.hideKeyboard();
		}
		return hideKeyboard;
	}

	private int getContainerMoveY() {
		// Keyboard height minus the room below the list's top. With a screen of 2000 and a top at
		// 1500 there are 500 px, so an 800 px keyboard gives 300. A height of 0 falls back to 4
		// key heights plus 6, and no manager gives a negative value.
		RelativeLayout rightlayout = (RelativeLayout) findViewById(2131297165);
		Rect rect = new Rect();
		rightlayout.getGlobalVisibleRect(rect);
		int moveY = getResources().getDisplayMetrics().heightPixels - rect.top;
		int keyboardHeight = -1;
		if (keyboardManager != null) {
			keyboardHeight = keyboardManager.getKeyboardHeight();
		}
		if (keyboardHeight == 0) {
			keyboardHeight = getResources().getDimensionPixelSize(
					2131166793) * 4 + 6;
		}
		return keyboardHeight - moveY;
	}

	private String getBuyOrSalePrefix() {
		// "可买" for buy, "可卖" for sell.
		return isBuy ? buyOrSellPrefixes[0] : buyOrSellPrefixes[1];
	}

	/**
	 * 登陆成功事件
	 */
	@Override
	public void handleLoginSuccssEvent(String account, String loginResult) {
		// After login, dialogs and search close and the typed price is kept.
		hideDialog();
		if (searchPopup != null) {
			searchPopup.dismiss();
		}
		setNeedUpdateStockPrice(false);
	}

	private void setNeedUpdateStockPrice(boolean needUpdate) {
		// The price may be updated when it is empty or when asked: with "12.30" in the box, false
		// keeps it, while with an empty box either value allows it.
		if (priceEdit != null) {
			shouldUpdatePrice = TextUtils.isEmpty(getStockPriceString()) || needUpdate;
		}
	}

	/**
	 * 登陆失败事件
	 */
	@Override
	public void handleLoginFailEvent() {
		// Closes the dialogs and the search popup.
		hideDialog();
		searchPopup.dismiss();
	}

	/**
	 * home键消息处理
	 */
	@Override
	public void homeKeyClick() {
		// Checked in onBackground to keep the scroll position.
		homeKeyPressed = true;
	}

	/**
	 * 获取cbas公共前缀
	 *
	 * @return
	 */
	private String getCbasPrefix() {
		// Builds "jiaoyi_mairu_agu." for buy or "jiaoyi_maichu_agu." for sell, with "_spdj" added
		// before the point in spdj mode.
		String prefix = String.format(isBuy ? "jiaoyi_mairu_%s" : "jiaoyi_maichu_%s", "agu");
		if (isSpdj) {
			prefix = prefix + "_spdj";
		}
		prefix = prefix + ".";
		return prefix;
	}

	/**
	 * 请求持仓数据
	 */
	private void requestChicang(WeiTuoChicangPage.ZhzcConnection connection) {
		// The connection gets asset info (null for none), and the frame is 2631 for buy and 2632
		// for sell.
		chiCangList.setZHZCConnection(connection);

		if (isBuy) {
			chiCangList
					.requestByRefresh(2631);
		} else {
			chiCangList
					.requestByRefresh(2632);
		}
	}

	protected void refreshChicangByFrame() {
		// Like requestChicang without assets, using frame-based refresh.
		chiCangList.setZHZCConnection(null);
		if (isBuy) {
			chiCangList.requestByRefreshByFrameid(2631);
		} else {
			chiCangList.requestByRefreshByFrameid(2632);
		}
	}

	/**
	 * 打cbas
	 *
	 * @param user
	 * @param para
	 */
	protected void logCbasEvent(String user, String para, EQBasicStockInfo eqBasicStockInfo) {
		// Adds the user and the para to the prefix, skipping empty ones: a buy logCbas("price",
		// "spin") logs "jiaoyi_mairu_agu.price.spin".
		String prefix = getCbasPrefix();
		if (!TextUtils.isEmpty(user)) {
			prefix = prefix + user;
		}
		if (!TextUtils.isEmpty(para)) {
			prefix = prefix + "." + para;
		}
		Statistics.logCbas(1, prefix, eqBasicStockInfo, false);
	}

	/**
	 * 打cbas
	 *
	 * @param user
	 * @param para
	 */
	protected void logCbas(String user, String para) {
		// Logs without a stock.
		logCbasEvent(user, para, (EQBasicStockInfo) null);
	}

	/**
	 * Called with the stock type, possibly from a background thread.
	 */
	public interface StockTypeCallback {

		void onTypeReady(int type);
	}

	/**
	 * Called with the built titles and index, possibly from a background thread.
	 */
	public interface ButtonInfoCallback {

		void onInfoReady(ButtonInfo info);
	}

	/**
	 * Registers for each request and unregisters on the first message. The block is read from
	 * column 10 of the first row.
	 */
	class HangQingRequest implements DataReceiver {
		private int requestId;
		String stockCodes = "";

		private void unregisterReceiver() {
			EventCenter.unregister(this);
		}

		@Override
		public void receive(BaseMessage msg) {
			unregisterReceiver();
			if (msg instanceof StuffTableStruct) {
				handleStuffTable(msg);
			}
		}

		private void handleStuffTable(BaseMessage message) {
			if (message instanceof StuffTableStruct
					&& ((StuffTableStruct) message).getRowCount() > 0) {
				String[] result = ((StuffTableStruct) message).getData(10);
				stockBlock = result[0];
			}
		}

		@Override
		public void request() {
			// Empty codes send nothing.
			if (!"".equals(stockCodes)) {
				requestId = EventCenter.register(this);
				MiddlewareProxy.request(2250, 1307, requestId,
										stockCodes, false, false);
			}
		}
	}

	class VoiceStockListener implements VoiceTransManager.StockListener {
		@Override
		public void onStockRecognized(final EQBasicStockInfo info) {
			UiThreadHelper.runOnUi(new Runnable() {
				@Override
				public void run() {
					if (info != null) {
						if (!getStockCodeString().equals(info.mStockCode)) {
							handleStockSelect(info, 13);
						} else {
							handleStockSelect(info, 14);
						}
					}
				}
			});
		}
	}

	class ChiCangListener implements WeiTuoChicangStockList.ChiCangListener {
		@Override
		public void onChiCangData(CangweiSummary summary) {
			cangweiTips.setZZC(summary.getTotalAssets());
			cangweiTips.setStockList(summary.getStockList());
			if (isMarketSupported()) {
				UiThreadHelper.runOnUi(new Runnable() {
					@Override
					public void run() {
						cangweiTips.refreshCangweiTips();
					}
				});
			}
			if (yunyingNotice != null && yunyingNotice.getVisibility() == VISIBLE) {
				yunyingNotice.notifyStockListChanged();
			}
		}
	}

	class YunyingNoticeListener implements WeiTuoYunyingNotice.OnAllClosedListener {
		/**
		 * Registers and removes the notice's all-closed callback, which does nothing.
		 */
		void registerAllClosed() {
			if (yunyingNotice != null) {
				yunyingNotice.registerOnAllClosedListener(this);
			}
		}

		void unregisterAllClosed() {
			if (yunyingNotice != null) {
				yunyingNotice.removeOnAllClosedListener();
			}

		}

		@Override
		public void onAllClosed(boolean visible) {
		}
	}

	/**
	 * Runs the page's UI steps in queue order: 4 prompt dialog, 5 login toast, 11 tradable count,
	 * 12 clear, 13 full stock load, 14 code refresh, 15 fill from restored stock, 16 unlock, 17
	 * voice volume fill, 18 auto-fill volume.
	 */
	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 4:
					showMessageDialog((PromptInfo) msg.obj);
				break;
				case 5:
					ToastUtils.makeText(getContext(), getContext()
												.getResources().getString(2131823661),
										4000, 1).show();
				break;
				case 11:
					// The count is applied only with a code present. An empty-price buy shows 0,
					// and the span colours the count between the prefix and the unit.
					if (!TextUtils
							.isEmpty(getStockCodeString())
							&& msg.obj instanceof String) {
						try {
							couldTradeCount = new BigInteger(
									(String) msg.obj);
							if (isEmptyPrice) {
								couldTradeCount = BigInteger.ZERO;
							}
						} catch (Exception e) {
							Logger.logException(e);
						}
						refreshCangweiTips();
						String number = getBuyOrSalePrefix()
								 + couldTradeCount.toString() + priceUnit;
						if (!TextUtils.equals(number,
											  couldTradeText.getText())) {
							couldTradeText
									.setText(buildColorSpan(
											number,
											2,
											number
												.length() - 1,
											2131101444));
						}
					}
				break;
				case 12:
					// 清空输入框
					resetStockState(true, false);
					pendingVolume = 0L;
					stopRealTimeData();
				break;
				case 13:
					// Re-arms the fills, clears the inputs, shows the code, then restarts the
					// button setup, book and market data for the new stock.
					pankouPriceFilled = false;
					allowAutoFill = true;
					resetStockState(false, true);
					clearStockDisplay();
					if (stockCodeEdit != null) {
						stockCodeEdit.setText((String) msg.obj);
					}
					onStockCodeChanged((String) msg.obj);
					wdmmView.setStockInfo(stockInfo);
					if (pankouDataList != null) {
						pankouDataList.clear();
					}
					requestMarketData();
					wdmmView.request();
				break;
				case 14:
					onStockCodeChanged((String) msg.obj);
				break;
				case 15:
					// Fills the code of a restored stock after clearing everything.
					clear(true);
					if (stockCodeEdit != null) {
						stockCodeEdit.setText((String) msg.obj);
					}
					onStockCodeChanged((String) msg.obj);
				break;
				case 16:
					tradeButton.unlock();
					break;
				case 17:
					// Runs only after a voice price change; it fills the stock's order number and
					// clears it.
					if (needFillOrderNum) {
						notifyVoiceTrans(getStockPriceString(), couldTradeCount.toString(),
								getNumStep());
						if (stockInfo != null) {
							volumeEdit.setText(String.valueOf(stockInfo.mWTOrderNum));
							stockInfo.clearPriceAndOrderNumData();
						}
						needFillOrderNum = false;
					}
					break;
				case 18:
					// Disables further auto-fill. A positive amount is written, otherwise "0" with
					// a stock or "" without one.
					if (msg.obj instanceof BigInteger) {
						allowAutoFill = false;
						BigInteger orderNum = (BigInteger) msg.obj;
						if (orderNum.compareTo(BigInteger.ZERO) > 0 && stockInfo != null) {
							volumeEdit.setText(orderNum.toString());
							setSelection(volumeEdit.getEditText());
						} else if (stockInfo != null) {
							volumeEdit.setText("0");
							setSelection(volumeEdit.getEditText());
						} else {
							volumeEdit.setText("");
						}
					}
					break;
				default:
				break;
			}
		}

	}

	/**
	 * Carries the message and the focus action for the message 4 dialog.
	 */
	public class PromptInfo {
		// 0-清除股票, 1-聚焦价格, 2-聚焦数量
		public int    type;
		public String message;
	}

	/**
	 * Titles and preselected index built by buildButtonInfo.
	 */
	public class ButtonInfo {
		String[] buttonTitles;
		int selectedIndex = 0;

		ButtonInfo() {
		}
	}

}
