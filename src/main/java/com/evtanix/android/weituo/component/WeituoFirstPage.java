/*
 * Builds and drives a scrolling trading home page: the account header, capital figures, the
 * monthly reference profit and yield-versus-index block, and a grid of entry tiles that each
 * launch a middleware action. Views are bound once in onFinishInflate. onForeground then refreshes
 * the current account, applies the theme and starts the capital, quote, bond-rate, index and
 * reference-profit requests. onBackground and onRemove stop them and unregister their receivers.
 * Replies are applied to views through post, and they share state in currentAccountInfo,
 * dyckStatus, the dyck amounts, yieldRatio and indexChangeRate. updateDyCKYKView and
 * updateSyPyText read that state to render the yield block.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.android.component.hangqing.HQDataModel;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.android.weituo.view.WeiTuoYunyingNotice;
import com.evtanix.android.weituo.view.WeiTuoYunyingText;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plugininterface.StockListModel;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;

import unnamed.AccountManager;
import unnamed.AccountSettings;
import unnamed.AccountSwitchCallback;
import unnamed.ActionCommand;
import unnamed.ActionRequest;
import unnamed.ActiveComponent;
import unnamed.AnimationUtils2;
import unnamed.BindCallback;
import unnamed.BindingCallbackManager;
import unnamed.BindingManager;
import unnamed.CapitalTable;
import unnamed.ComponentContainer;
import unnamed.DataItemProvider;
import unnamed.DataReceiver;
import unnamed.DialogFactory;
import unnamed.DyckData;
import unnamed.DyckManager;
import unnamed.FrameSwitcher;
import unnamed.HeaderImageLoader;
import unnamed.InstanceRegistry;
import unnamed.JumpId;
import unnamed.LoginFlow;
import unnamed.Message2;
import unnamed.NoticeHelper;
import unnamed.NoticeManager;
import unnamed.PageLifecycle;
import unnamed.PageStatReporter;
import unnamed.QiquanAccount;
import unnamed.QiquanInfo;
import unnamed.QiquanNoticeManager;
import unnamed.QueryResult;
import unnamed.ReportArgs;
import unnamed.RequestAction;
import unnamed.ResultParser;
import unnamed.RuntimeDataManager2;
import unnamed.RuntimeParam;
import unnamed.RuntimeParam2;
import unnamed.RzrqAccountInfo;
import unnamed.RzrqAccountItem;
import unnamed.RzrqDetail;
import unnamed.RzrqManager;
import unnamed.RzrqStatus;
import unnamed.RzrqTypeChecker;
import unnamed.SharedPrefs;
import unnamed.StockInfoHolder;
import unnamed.StringResolver;
import unnamed.StringUtils;
import unnamed.ThemeIds;
import unnamed.TimerTask2;
import unnamed.TitleManager;
import unnamed.TitleStruct;
import unnamed.TrackUtil;
import unnamed.TradeDataSource;
import unnamed.YingkuiManager;
import unnamed.ZcfxDispatcher;
import unnamed.ZcfxManager;
import unnamed.ZcfxState;

/**
 * 委托首页面.
 *
 */
public class WeituoFirstPage extends ScrollView implements PageLifecycle,
		ComponentContainer, ThemeIds.Listener, CapitalTable.CapitalListener,
		HeaderImageLoader.DownloadListener,
		NoticeManager.NoticeListener, View.OnClickListener,
		DyckManager.DyckListener, ZcfxDispatcher.Listener, FrameSwitcher.JumpIdCreator {
	/**
	 * Display strings and keys for the yield block. SYLV and the two PY/PS prefixes are joined
	 * with formatted percentages in updateSyPyText, and the "****" variants replace them whenever
	 * the figures are hidden or unavailable.
	 */
	public static final String FILE_NAME = "rzrqtipcount.txt";
	public static final String LSSYL = "lssyl";
	public static final String PSSZZZ = "，跑输上证指数 ";
	public static final String PYSZZZ = "，跑赢上证指数 ";
	public static final String PYSZZZNO = "，跑赢上证指数 ****";
	public static final String SYLV = "收益率";
	public static final String SYLVNO = "收益率 ****";
	public static final String ZZJS = "正在计算";
	public static final String kQSJSB = "获取数据失败";
	public static final String HQSJCS = "获取数据超时";
	public static final String XKJW = "想看？就点我";
	public static final String YK = "yk";
	public static final String ACCOUNT = "account";
	public static final String DATE = "date";
	public static final String RESULT = "result";
	public static final String QCZS = "qczs";

	/**
	 * Keys into the capital Hashtable passed to updateCaptialView. setTextViewData reads positions
	 * 0, 1 and 3, and updateDrsylv reads position 0 together with the separate key 1000000.
	 */
	public static final int[] IDS = ThemeIds.CAPITAL_IDS;

	private RelativeLayout headerLayout;
	private ImageView headerImage;
	private TextView accountNameText;
	private TextView accountIdText;
	private RelativeLayout moreAccountLayout;
	private RelativeLayout singleAccountLayout;
	private View loginSwitch;
	private TextView headerTitle;
	private ImageView capitalIcon;
	private LinearLayout chengjiaoLayout;
	private LinearLayout statusLayout;
	private ImageView pwdIcon;
	private ImageView eyeIcon;
	private ImageView refreshIcon;

	private LinearLayout topPanel;

	private ImageView ipoIcon;

	private ImageView rzrqIcon;

	private ImageView guozhaiIcon;

	private ImageView zhuanzhangIcon;

	private ImageView qiquanIcon;

	private ImageView bankIcon;

	private ImageView yingkuiIcon;

	private ImageView pwdTxIcon;

	private ImageView feedbackIcon;

	private ImageView buyImageA;

	private ImageView buyIcon;

	private ImageView sellIcon;

	private ImageView holdIcon;

	private ImageView orderIcon;

	private TextView capitalValueA;

	private TextView capitalValueB;

	private TextView capitalValueC;

	private TextView todayProfitText;

	private TextView totalAssetText;

	private TextView availableText;

	private TextView profitLabelA;

	private TextView todayPnlText;


	private TextView buyLabel;

	private TextView sellLabel;

	private TextView holdLabel;

	private TextView orderLabel;

	private TextView queryLabel;

	private TextView loginLabel;

	private TextView bankValue;

	private TextView ipoLabel;

	private TextView rzrqLabel;

	private TextView bankLabel;

	private TextView yingkuiTip;

	private TextView pwdLabel;

	private TextView pwdTxLabel;

	private TextView exitLabel;

	private TextView feedbackLabel;

	private RelativeLayout loginLayout;


	private RelativeLayout disabledLayout;

	private RelativeLayout ipoLayout;

	private RelativeLayout rzrqLayout;

	private RelativeLayout bankLayout;

	private RelativeLayout yingkuiLayout;

	private RelativeLayout yieldShowLayout;

	private RelativeLayout yieldLoadingLayout;

	private RelativeLayout brandLayout;

	private RelativeLayout pwdLayout;

	private RelativeLayout pwdTxLayout;

	private RelativeLayout feedbackLayout;

	private LinearLayout buyButton;

	private LinearLayout sellButton;

	private LinearLayout holdButton;

	private LinearLayout orderButton;

	private LinearLayout buyLayout;

	private LinearLayout capitalLayoutB;

	private ImageView refreshAnimIcon;

	private RotateAnimation rotateAnim;

	private PopupWindow moreAccountPopup;

	private PopupWindow fullPopup;

	/**
	 * Message codes handled by uiHandler. SHOW shows the account-switch bubble and schedules
	 * DISMISS after DISMISS_TIP_DELAY_MS, so the bubble closes itself after 3 seconds.
	 */
	public static final int DISMISS_POP_UP_NOTICE = 4;
	public static final int SHOW_POP_UP_NOTICE = 3;

	private TextView yieldCompareText2;

	private TextView yieldText2;

	private AutoAdaptContentTextView yieldValueText2;

	private RelativeLayout desLayout2;

	private RelativeLayout qiquanLayout;

	private TextView qiquanLabel;

	private TextView rzrqNewTag;

	private WeiTuoYunyingNotice yunyingNotice;

	private WeiTuoYunyingText yunyingText;


	public static final String SZZZID = "1A0001";

	public static final String DATA_FILE_NAME = "dyykckdata.txt";

	/**
	 * Today's return ratio computed in updateDrsylv as pnl / (total − pnl). It stays at its last
	 * value until resetYieldState sets it back to 0.
	 */
	private double yieldRatio = 0.0d;

	/**
	 * Latest value read for the row whose code equals SZZZID in HqDataRequester.fillModel.
	 * updateSyPyText compares against it.
	 */
	private double indexChangeRate = 0d;

	public static final String ZZDATA = "正在获取数据......";


	AccountManager accountManager = null;
	/**
	 * Account string last shown in the header. refreshAccountHeader compares it with the current
	 * account to decide whether the old capital figures must be cleared.
	 */
	private String currentAccount;
	/**
	 * Current account as read from AccountManager by refreshAccountState or refreshPage. Most
	 * handlers read this field rather than asking AccountManager again, so it must be refreshed
	 * before they run.
	 */
	private ActiveComponent currentAccountInfo;
	CapitalTable capitalTable = null;
	/**
	 * A single quote requester is reused. requestHangqing overwrites its stockCode, and
	 * onBackground drops it so that the next request creates a new one.
	 */
	HangqingRequester hangqingRequester = null;

	/**
	 * Set true near the end of onForeground and false in onBackground. requestHangqing ignores
	 * every call while it is false.
	 */
	private boolean isPageVisible = false;
	/**
	 * Set from runtime parameter type 57 in parseRuntimeParam. clearLoginTip shows the notice only
	 * when this is true and then resets it.
	 */
	private boolean needShowPopup = false;

	/**
	 * DISMISS_TIP_DELAY_MS is how long the account-switch bubble stays up. TIP_DELAY_MS is the
	 * wait before it first appears.
	 */
	private static final int DISMISS_TIP_DELAY_MS = 3000;
	private static final int TIP_DELAY_MS = 1000;

	private ZcfxState zcfxState;

	private TimerTask2 timerTask;

	/**
	 * Bound to the main looper, so every branch runs on the UI thread whichever thread sends the
	 * message.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			switch (msg.what) {
				// Message 1 refreshes the asset-analysis state for the current account, asks the
				// dispatcher to re-request it, then removes the pending timer task. Message 2 only
				// removes the timer task.
				case 1:
					zcfxState = ZcfxManager.getInstance().getState(currentAccountInfo);
					ZcfxDispatcher.getInstance().requestState(zcfxState, true);
					cancelPendingRefresh();
					break;
				case 2:
					cancelPendingRefresh();
					break;
				// Shows the bubble, then posts a delayed DISMISS message. onBackground removes
				// pending SHOW messages but not this runnable, so dismissMoreAccountPopup must
				// tolerate a bubble that is already gone.
				case SHOW_POP_UP_NOTICE:
					showMoreAccountPopup();
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = DISMISS_POP_UP_NOTICE;
							uiHandler.sendMessage(msg);
						}
					}, DISMISS_TIP_DELAY_MS);
					break;
				case DISMISS_POP_UP_NOTICE:
					dismissMoreAccountPopup();
					break;

				default:
					break;
			}
		}
	};
	private LinearLayout capitalPanel;

	/**
	 * All three constructors only pass through to ScrollView. Setup happens in onFinishInflate, so
	 * the view is only usable when inflated from XML.
	 */
	public WeituoFirstPage(Context context) {
		super(context);
	}

	public WeituoFirstPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeituoFirstPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onPageFinishInflate() {

	}

	/**
	 * 隐藏资产时显示的文字
	 */
	public static final String[] eyeHideTextArray = new String[]{"你猜你猜", "就不给看", "你猜不到"};

	/**
	 * Requests action 2890 without adding it to the back stack. refreshPage uses this instead of
	 * the normal refresh when the account manager is in rzrq mode.
	 */
	protected void requestRzrqRefresh() {
		ActionRequest actionRequest = new ActionRequest(0, 2890);
		actionRequest.setAddToStack(false);
		MiddlewareProxy.executorAction(actionRequest);
	}

	/**
	 * Creates the refresh button shown in the title area. It is built once per page and reused
	 * until onRemove detaches it, and clicks on it reach onClick through the brandLayout identity
	 * check.
	 */
	private void createBrandView() {
		brandLayout = new RelativeLayout(getContext());
		refreshAnimIcon = new ImageView(getContext());

		brandLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2130840248));
		brandLayout.setOnClickListener(this);
		attachBrandView();
	}

	private void attachBrandView() {
		// The button is placed in the grandparent of this view. Until the parent exists, the
		// method re-posts itself every 200 ms.
		ViewGroup boca = (ViewGroup) getParent();
		if (boca == null) {
			// 父布局尚未添加时稍后重试
			postDelayed(new Runnable() {
				@Override
				public void run() {
					attachBrandView();
				}
			}, 200);
		} else {
			ViewGroup vp = (ViewGroup) boca.getParent();
			// Only a RelativeLayout grandparent receives the button. Otherwise nothing is added
			// and no retry is scheduled, so the button stays detached.
			if (vp != null && vp instanceof RelativeLayout) {
				RelativeLayout ovp = (RelativeLayout) vp;
				RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(
						getResources().getDimensionPixelSize(2131167291),
						getResources().getDimensionPixelSize(2131167291));
				menuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				brandLayout.setGravity(Gravity.CENTER);
				ovp.addView(brandLayout, menuParams);


				int imageSize = getResources().getDimensionPixelSize(2131166471);
				int titleHeight = getResources().getDimensionPixelSize(2131167291);

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageSize, titleHeight);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				brandLayout.addView(refreshAnimIcon, layoutParams);
			}

		}
	}

	/**
	 * Hides rather than removes the button, so onForeground can make it visible again without
	 * rebuilding it.
	 */
	private void hideBrandView() {
		if (brandLayout != null) {
			brandLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * bindViews must run first, because bindClickListeners and initFields both dereference the
	 * bound fields.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
		bindClickListeners();
		initFields();
	}

	/**
	 * Bind references to all views from layout XML.
	 */
	private void bindViews() {
		// Looks up every view by id. Later methods assume these are non-null, so the layout must
		// contain every id used here. Some fields declared near the end of the class, such as
		// accountIcon, monthYieldTitle and the bond texts, are also bound here.
		headerLayout = (RelativeLayout) findViewById(2131627831);
		headerImage = (ImageView) findViewById(2131627832);
		accountNameText = (TextView) findViewById(2131627833);
		accountIdText = (TextView) findViewById(2131627834);
		moreAccountLayout = (RelativeLayout) findViewById(2131627835);
		accountIcon = (ImageView) findViewById(2131627629);
		singleAccountLayout = (RelativeLayout) findViewById(2131627836);
		topPanel = (LinearLayout) findViewById(2131627830);
		loginSwitch = findViewById(2131627837);
		headerTitle = (TextView) findViewById(2131627838);

		capitalValueA = (TextView) findViewById(2131629592);
		capitalValueB = (TextView) findViewById(2131629593);
		capitalValueC = (TextView) findViewById(2131629595);

		capitalIcon = (ImageView) findViewById(2131624634);
		todayProfitText = (TextView) findViewById(2131629596);
		profitLabelA = (TextView) findViewById(2131629598);

		availableText = (TextView) findViewById(2131629599);
		totalAssetText = (TextView) findViewById(2131629601);
		todayPnlText = (TextView) findViewById(2131629603);
		buyLayout = (LinearLayout) findViewById(2131627964);
		buyImageA = (ImageView) findViewById(2131627965);
		buyLabel = (TextView) findViewById(2131627966);
		buyButton = (LinearLayout) findViewById(2131627967);
		buyIcon = (ImageView) findViewById(2131627968);
		sellLabel = (TextView) findViewById(2131627969);
		sellButton = (LinearLayout) findViewById(2131629261);
		sellIcon = (ImageView) findViewById(2131629262);
		holdLabel = (TextView) findViewById(2131629263);
		holdButton = (LinearLayout) findViewById(2131627973);
		holdIcon = (ImageView) findViewById(2131627974);
		orderLabel = (TextView) findViewById(2131627975);
		orderButton = (LinearLayout) findViewById(2131629264);
		orderIcon = (ImageView) findViewById(2131629265);
		queryLabel = (TextView) findViewById(2131629267);

		loginLayout = (RelativeLayout) findViewById(2131627864);
		disabledLayout = (RelativeLayout) findViewById(2131627869);
		chengjiaoLayout = (LinearLayout) findViewById(2131629591);
		capitalLayoutB = (LinearLayout) findViewById(2131629597);
		desLayout2 = (RelativeLayout) findViewById(2131629602);

		statusLayout = (LinearLayout) findViewById(2131629590);
		loginLabel = (TextView) findViewById(2131627866);
		bankValue = (TextView) findViewById(2131627871);
		ipoLayout = (RelativeLayout) findViewById(2131627853);
		ipoLabel = (TextView) findViewById(2131627855);
		rzrqLayout = (RelativeLayout) findViewById(2131627858);
		rzrqLabel = (TextView) findViewById(2131627860);
		bankLayout = (RelativeLayout) findViewById(2131627881);
		bankLabel = (TextView) findViewById(2131627882);
		bankIcon = (ImageView) findViewById(2131627883);
		yingkuiLayout = (RelativeLayout) findViewById(2131627840);
		yieldShowLayout = (RelativeLayout) findViewById(2131627844);
		yieldLoadingLayout = (RelativeLayout) findViewById(2131627846);
		yingkuiTip = (TextView) findViewById(2131627842);
		yingkuiIcon = (ImageView) findViewById(2131627841);
		pwdLayout = (RelativeLayout) findViewById(2131627887);
		pwdLabel = (TextView) findViewById(2131627888);
		pwdIcon = (ImageView) findViewById(2131627889);
		pwdTxLayout = (RelativeLayout) findViewById(2131627891);
		pwdTxLabel = (TextView) findViewById(2131627892);
		pwdTxIcon = (ImageView) findViewById(2131627893);
		feedbackLayout = (RelativeLayout) findViewById(2131627896);
		feedbackLabel = (TextView) findViewById(2131627897);
		feedbackIcon = (ImageView) findViewById(2131627898);

		qiquanLayout = (RelativeLayout) findViewById(2131627874);

		qiquanLabel = (TextView) findViewById(2131627876);

		eyeIcon = (ImageView) findViewById(2131627845);
		refreshIcon = (ImageView) findViewById(2131627847);
		ipoIcon = (ImageView) findViewById(2131627854);
		rzrqIcon = (ImageView) findViewById(2131627859);
		zhuanzhangIcon = (ImageView) findViewById(2131627870);
		qiquanIcon = (ImageView) findViewById(2131627875);
		guozhaiIcon = (ImageView) findViewById(2131627865);
		bondNameText = (TextView) findViewById(2131627867);
		bondRateText = (TextView) findViewById(2131627868);
		yieldValueText2 = (AutoAdaptContentTextView) findViewById(2131627848);
		yieldText2 = (TextView) findViewById(2131627849);
		yieldCompareText2 = (TextView) findViewById(2131627850);
		monthYieldTitle = (TextView) findViewById(2131627843);
		exitLabel = (TextView) findViewById(2131627900);

		// One rotation lasts 250 ms and restarts up to 80 more times, about 20 seconds in all,
		// unless clearAnimation stops it earlier. The same instance spins both the title refresh
		// icon and the yield refresh icon.
		rotateAnim = new RotateAnimation(0f, 360f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setInterpolator(new LinearInterpolator());
		rotateAnim.setDuration(250);
		rotateAnim.setRepeatCount(80);
		rotateAnim.setRepeatMode(Animation.RESTART);

		rzrqNewTag = (TextView) findViewById(2131627861);

		yunyingNotice = (WeiTuoYunyingNotice) findViewById(2131627829);
		yunyingText = (WeiTuoYunyingText) findViewById(2131627799);
		newTag = (TextView) findViewById(2131627872);

		capitalPanel = (LinearLayout) findViewById(2131627852);
	}

	/**
	 * Builds the command used by the buy, sell, hold, cancel, query and status tiles. It is action
	 * 2607 with the given frame id and a type-21 runtime parameter holding a StockInfoHolder with
	 * empty code and name.
	 */
	private RequestAction createRequest(int frame) {
		RequestAction action = new ActionCommand(1, 2607, frame);
		StockInfoHolder holder = new StockInfoHolder("", "");
		RuntimeParam2 param = new RuntimeParam2(21, holder);
		action.setRuntimeParam(param);
		return action;
	}

	/**
	 * 绑定点击事件.
	 */
	private void bindClickListeners() {
		// Every tile routes to this page's onClick, which tells them apart by view identity or
		// view id. headerLayout, loginSwitch and singleAccountLayout get their listeners later, in
		// updateAccountSwitch.
		buyLayout.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		sellButton.setOnClickListener(this);
		holdButton.setOnClickListener(this);
		orderButton.setOnClickListener(this);
		loginLayout.setOnClickListener(this);
		ipoLayout.setOnClickListener(this);
		rzrqLayout.setOnClickListener(this);
		bankLayout.setOnClickListener(this);
		yingkuiLayout.setOnClickListener(this);
		yieldShowLayout.setOnClickListener(this);
		yieldLoadingLayout.setOnClickListener(this);
		pwdLayout.setOnClickListener(this);
		pwdTxLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		qiquanLayout.setOnClickListener(this);
		statusLayout.setOnClickListener(this);
		disabledLayout.setOnClickListener(this);
		exitLabel.setOnClickListener(this);
		desLayout2.setOnClickListener(this);
	}

	/***
	 * 初始化字段
	 */
	private void initFields() {
		// capitalTable reports back through both owner and listener. onRemove clears listener and
		// drops the table, after which refreshCapital does nothing.
		accountManager = AccountManager.getInstance();
		capitalTable = new CapitalTable();
		capitalTable.owner = this;
		capitalTable.listener = this;
		// The timer task is given uiHandler. cancelPendingRefresh later removes it from
		// InstanceRegistry.
		timerTask = new TimerTask2(uiHandler);

		monthYieldTitle.setText(AccountSettings.getInstance().getMonth(true) + "月参考盈亏");
	}

	/**
	 * 应用主题
	 */
	private void applyTheme() {
		// Applies themed colours and drawables to every bound view. It runs on each onForeground,
		// after refreshAccountState, so that loadHeaderImage sees the current account.
		int color = ThemeManager.getColor(getContext(), 2131559383);
		int borderColor = ThemeManager.getColor(getContext(), 2131559531);
		int iconBg = ThemeManager.getDrawableRes(getContext(), 2130840589);
		int bkg = ThemeManager.getDrawableRes(getContext(), 2130840467);
		setBackgroundColor(ThemeManager.getColor(getContext(), 2131559529));
		headerLayout.setBackgroundResource(bkg);

		topPanel.setBackgroundResource(bkg);

		loginLayout.setBackgroundResource(bkg);
		disabledLayout.setBackgroundResource(bkg);
		ipoLayout.setBackgroundResource(bkg);
		rzrqLayout.setBackgroundResource(bkg);
		bankLayout.setBackgroundResource(bkg);
		yingkuiLayout.setBackgroundResource(bkg);
		pwdLayout.setBackgroundResource(bkg);
		pwdTxLayout.setBackgroundResource(bkg);
		feedbackLayout.setBackgroundResource(bkg);
		capitalPanel.setBackgroundResource(bkg);

		chengjiaoLayout.setBackgroundResource(bkg);
		capitalLayoutB.setBackgroundResource(bkg);
		buyLayout.setBackgroundResource(bkg);
		buyButton.setBackgroundResource(bkg);
		sellButton.setBackgroundResource(bkg);
		holdButton.setBackgroundResource(bkg);
		orderButton.setBackgroundResource(bkg);
		// Loads the avatar for currentAccountInfo as part of theming. Nothing is loaded when no
		// account is set.
		loadHeaderImage();
		accountNameText.setTextColor(ThemeManager.getColor(getContext(), 2131559545));
		yieldValueText2.setTextColor(ThemeManager.getColor(getContext(), 2131559545));
		accountIdText.setTextColor(ThemeManager
				.getColor(getContext(), 2131559513));
		accountIcon.setImageResource(ThemeManager.getDrawableRes(getContext(),
				2130837505));
		ipoIcon.setImageResource(ThemeManager.getDrawableRes(getContext(),
				2130838872));
		rzrqIcon.setImageResource(ThemeManager.getDrawableRes(getContext(),
				2130838867));
		guozhaiIcon.setImageResource(ThemeManager.getDrawableRes(getContext(),
				2130838862));
		zhuanzhangIcon.setImageResource(ThemeManager.getDrawableRes(getContext(),
				2130838864));
		qiquanIcon.setImageResource(ThemeManager.getDrawableRes(getContext(),
				2130838878));
		loginSwitch.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				2130839365));
		headerTitle.setTextColor(color);
		capitalValueA.setTextColor(ThemeManager
				.getColor(getContext(), 2131559513));
		capitalValueB.setTextColor(ThemeManager
				.getColor(getContext(), 2131559545));
		profitLabelA.setTextColor(ThemeManager
				.getColor(getContext(), 2131559513));
		availableText.setTextColor(ThemeManager
				.getColor(getContext(), 2131559545));
		capitalValueC.setTextColor(ThemeManager
				.getColor(getContext(), 2131559513));
		totalAssetText.setTextColor(ThemeManager
				.getColor(getContext(), 2131559513));
		if (capitalIcon != null) {
			capitalIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), 2130840315));
		}
		// Re-colours the two profit texts from their current text after the theme colours above
		// were applied, so signs keep their colours after a theme change.
		updateYieldColor();
		buyLabel.setTextColor(ThemeManager
				.getColor(getContext(), 2131559513));
		buyImageA.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				2130840305));
		sellLabel.setTextColor(ThemeManager
				.getColor(getContext(), 2131559513));
		buyIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				2130840327));
		holdLabel.setTextColor(ThemeManager
				.getColor(getContext(), 2131559513));
		sellIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				2130840321));
		orderLabel.setTextColor(ThemeManager
				.getColor(getContext(), 2131559513));
		holdIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				2130840325));
		queryLabel.setTextColor(ThemeManager
				.getColor(getContext(), 2131559513));
		orderIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				2130840319));
		loginLabel.setTextColor(ThemeManager.getColor(getContext(),
				2131559545));
		bankValue.setTextColor(ThemeManager.getColor(getContext(),
				2131559545));
		ipoLabel.setTextColor(ThemeManager.getColor(getContext(),
				2131559545));
		rzrqLabel.setTextColor(ThemeManager.getColor(getContext(),
				2131559545));
		bankLabel.setTextColor(ThemeManager.getColor(getContext(),
				2131559545));
		bankIcon.setBackgroundResource(iconBg);
		yingkuiTip.setTextColor(ThemeManager.getColor(getContext(),
				2131559527));
		yingkuiIcon.setBackgroundResource(iconBg);
		pwdLabel.setTextColor(ThemeManager.getColor(getContext(),
				2131559545));
		pwdIcon.setBackgroundResource(iconBg);
		pwdTxLabel.setTextColor(ThemeManager.getColor(getContext(),
				2131559545));
		pwdTxIcon.setBackgroundResource(iconBg);
		feedbackLabel.setTextColor(ThemeManager.getColor(getContext(),
				2131559545));
		feedbackIcon.setBackgroundResource(iconBg);
		exitLabel.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				2130840591));
		// The NEW badge on the rzrq tile is styled only while visible. updateRzrqTip runs after
		// applyTheme in onForeground, so a badge that only just became visible keeps its earlier
		// styling until the next theme pass.
		if (rzrqNewTag.getVisibility() == View.VISIBLE) {
			rzrqNewTag.setTextColor(getResources().getColor(2131559563));
			rzrqNewTag.setGravity(Gravity.CENTER);
			rzrqNewTag.setText("NEW");
			rzrqNewTag.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					2130839749));
		}

		newTag.setTextColor(ThemeManager.getColor(getContext(), 2131559367));
		newTag.setGravity(Gravity.CENTER);
		newTag.setText("NEW");
		newTag.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2130839749));

		// 线条
		findViewById(2131624317).setBackgroundColor(borderColor);
		// Divider views are given the border colour. Several of them are also shown or hidden
		// elsewhere, in setYKFXVisibility and setPanelVisible.
		findViewById(2131624300).setBackgroundColor(borderColor);
		findViewById(2131624338).setBackgroundColor(borderColor);

		findViewById(2131627880).setBackgroundColor(borderColor);
		findViewById(2131627884).setBackgroundColor(borderColor);
		findViewById(2131627885).setBackgroundColor(borderColor);
		findViewById(2131627890).setBackgroundColor(borderColor);
		findViewById(2131627894).setBackgroundColor(borderColor);
		findViewById(2131627895).setBackgroundColor(borderColor);
		findViewById(2131627899).setBackgroundColor(borderColor);

		findViewById(2131627839).setBackgroundColor(borderColor);
		findViewById(2131627851).setBackgroundColor(borderColor);

		findViewById(2131629594).setBackgroundColor(borderColor);
		findViewById(2131629600).setBackgroundColor(borderColor);
		findViewById(2131629259).setBackgroundColor(borderColor);
		findViewById(2131629268).setBackgroundColor(borderColor);
		qiquanLayout.setBackgroundResource(bkg);
		qiquanLabel.setTextColor(ThemeManager.getColor(getContext(),
				2131559545));

		applyTextTheme();
		refreshIcon.setImageResource(ThemeManager
				.getDrawableRes(getContext(), 2130840323));
	}

	/**
	 * 是否展示文字
	 */
	private void applyTextTheme() {
		// The "sp_key_zcfx_show" preference, default true, controls whether the yield figures are
		// shown. It picks between the two eye icon drawables.
		boolean needShow = SharedPrefs.getBoolean("_sp_selfcode_tip",
				"sp_key_zcfx_show",
				true);
		int showResId = (needShow ? 2130840311 : 2130840309);
		eyeIcon.setImageResource(ThemeManager
				.getDrawableRes(getContext(), showResId));
		// When figures are hidden while the yield row is visible, the value text is forced to the
		// neutral colour, so a leftover positive or negative colour is not shown on the
		// placeholder phrase.
		if (!needShow && yieldShowLayout.getVisibility() == View.VISIBLE) {
			yieldValueText2.setTextColor(
					ThemeManager.getColor(getContext(), 2131559545));
		}
	}

	/**
	 * 设置YKFX按钮
	 */
	public void setYKFXVisibility() {
		// Does nothing without a current account, so the tile keeps its previous visibility. When
		// enabled, the two dividers become INVISIBLE, keeping their space; when disabled, they
		// become GONE.
		if (currentAccountInfo != null) {
			if (YingkuiManager.getInstance().isYkfxEnabled()) {
				if (yingkuiLayout != null) {
					yingkuiLayout.setVisibility(View.VISIBLE);
					View ykfxDivider = findViewById(2131627839);
					ykfxDivider.setVisibility(View.INVISIBLE);
					View qiquanDivider = findViewById(2131627851);
					qiquanDivider.setVisibility(View.INVISIBLE);
					TrackUtil.sendEvent("yingkuifenxi.show");
				}
			} else {
				if (yingkuiLayout != null) {
					yingkuiLayout.setVisibility(View.GONE);
					findViewById(2131627839).setVisibility(View.GONE);
					findViewById(2131627851).setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The option tile and the disabled tile are mutually exclusive. The option tile shows only
	 * when the account's rzrq detail has an option account type, and any missing account or detail
	 * shows the disabled tile.
	 */
	public void setQiQuanVisibility() {
		RzrqDetail detail = null;
		if (currentAccountInfo != null) {
			detail = currentAccountInfo.getRzrqDetail();
		}
		if (detail != null && RzrqTypeChecker.isQiquanType(detail.accountType)) {
			qiquanLayout.setVisibility(VISIBLE);
			disabledLayout.setVisibility(GONE);
		} else {
			qiquanLayout.setVisibility(GONE);
			disabledLayout.setVisibility(VISIBLE);
		}
	}

	/**
	 * Starts both profit texts in the neutral colour, then colours each one whose text, with
	 * commas removed, is numeric. Positive values use 2131559527, negative use 2131559171, and
	 * zero keeps the neutral colour. For example, "-1,234.00" becomes -1234.0 and gets 2131559171.
	 */
	private void updateYieldColor() {
		int defaultColor = ThemeManager.getColor(getContext(), 2131559545);
		int greenColor = ThemeManager.getColor(getContext(), 2131559171);
		int redColor = ThemeManager.getColor(getContext(), 2131559527);
		todayProfitText.setTextColor(defaultColor);
		todayPnlText.setTextColor(defaultColor);

		String text1 = todayProfitText.getText().toString();
		String text2 = todayPnlText.getText().toString();

		// Commas are stripped from both texts when either one contains a comma, because the
		// numeric check and Double.parseDouble do not accept thousands separators.
		if (text1.indexOf(",") > -1 || text2.indexOf(",") > -1) {
			text1 = text1.replaceAll(",", "");
			text2 = text2.replaceAll(",", "");
		}

		if (HexinUtils.isNumerical(text1)) {
			Double number = Double.parseDouble(text1);

			if (number > 0) {
				todayProfitText.setTextColor(redColor);
			} else if (number < 0) {
				todayProfitText.setTextColor(greenColor);
			}
		}

		if (HexinUtils.isNumerical(text2)) {
			Double number = Double.parseDouble(text2);

			if (number > 0) {
				todayPnlText.setTextColor(redColor);
			} else if (number < 0) {
				todayPnlText.setTextColor(greenColor);
			}
		}
	}

	/**
	 * 更新资产数据
	 */
	private void setTextViewData(Hashtable<Integer, String> data) {
		// Writes the capital figures from one update. Keys absent from the table leave their views
		// unchanged. Today's profit comes from key 1000000 unless the account settings force the
		// default dash.
		if (data == null) {
			return;
		}
		String text = "";

		String value = data.get(IDS[0]);
		if (value != null) {
			text = getShowNumberValue(value);
			capitalValueB.setText(text);
		}

		value = data.get(IDS[1]);
		if (value != null) {
			setProfitText(todayProfitText, value);
		}

		value = data.get(IDS[3]);
		if (value != null) {
			text = getShowNumberValue(value);
			availableText.setText(text);
		}

		AccountSettings accountSettings = AccountSettings.getInstance();
		// When tx is supported and the tx model is 2, the dash is always shown for today's profit,
		// whatever the table holds.
		if (accountSettings.isTxSupported(true) && accountSettings.getTxModel(true) == 2) {
			notifySetDefaultJRYKData();
		} else {
			value = data.get(1000000);
			if (value != null) {
				notifySetJRYKData(value);
			} else {
				// With no key 1000000, the text falls back to zero formatted by getMoneyNumber. If
				// the main account's data item 1 is a table with at least one row, the dash is
				// shown instead, so zero is displayed only when that table is empty or missing.
				ActiveComponent runtimeAccount = AccountManager.getInstance().getMainAccount();
				if (runtimeAccount != null) {
					double sumJRYK = 0;
					text = HexinUtils.getMoneyNumber(sumJRYK + "");
					DataItemProvider delegate = runtimeAccount.getDataProvider();
					if (delegate != null) {
						AbsWTDataItem dataItem = delegate.getDataItem(1);
						if (dataItem != null && dataItem.getData() != null && dataItem.getData() instanceof StuffTableStruct) {
							StuffTableStruct cphStuff = (StuffTableStruct) dataItem.getData();
							if (cphStuff != null && cphStuff.getRow() > 0) {
								text = "—";
							}
						}
					}
					if ("—".equals(text)) {
						notifySetDefaultJRYKData();
					} else {
						notifySetJRYKData(text);
					}
				}
			}
		}
	}

	/**
	 * 获取资产信息格式化后的数值，如果数值为空或者不合法，显示--
	 * 如果合法，显示格式化后的描述。
	 */
	public String getShowNumberValue(String value) {
		// Returns "--" for null, empty or non-numeric input, otherwise the money-formatted value.
		String numberValue = "--";
		if (!TextUtils.isEmpty(value)) {
			if (!HexinUtils.isNumerical(value)) {
				return numberValue;
			}
			numberValue = HexinUtils.getMoneyNumber(value);
		}
		return numberValue;
	}

	/**
	 * 初始化资产数据显示
	 */
	private void resetCapitalData() {
		// Clears the capital fields to "--" and today's profit to "—". It is called directly on
		// account switch and through notifySetDefaultCapitalData from other threads.
		String defaultValue = "--";
		capitalValueB.setText(defaultValue);
		setProfitText(todayProfitText, "--");
		availableText.setText(defaultValue);
		setProfitText(todayPnlText, "—");
	}

	/**
	 * 请求股票的实时行情数据
	 **/
	@Override
	public void requestHangqing(String stockCode) {
		// Ignored while the page is in the background or the code is empty. A new code replaces
		// the one held by the shared requester before it re-sends.
		if (isPageVisible == false) {
			return;
		}
		if (stockCode == null || "".equals(stockCode)) {
			return;
		}
		if (hangqingRequester == null) {
			hangqingRequester = new HangqingRequester();
		}

		hangqingRequester.stockCode = stockCode;
		hangqingRequester.request();
	}

	/**
	 * 设置盈亏值
	 */
	private void setProfitText(TextView v, String value) {
		// Non-numeric or empty input shows "—" in the neutral colour. Zero keeps its text
		// unchanged in the neutral colour, and a negative value is money-formatted in 2131559171.
		// A positive value gets a "+" and money formatting; if it already starts with "+", it is
		// kept as given and not reformatted. Example: "1234.5" becomes "+" plus
		// getMoneyNumber("1234.5") in colour 2131559180.
		if (v != null) {
			if (value == null || "".equals(value) || !HexinUtils.isNumerical(value)) {
				v.setText("—");
				int defaultColor = ThemeManager.getColor(getContext(), 2131559545);
				v.setTextColor(defaultColor);
				return;
			}
			Double number = Double.parseDouble(value);

			int color;
			if (number.doubleValue() == 0) {
				color = ThemeManager.getColor(getContext(), 2131559545);
			} else if (number > 0) {
				color = ThemeManager.getColor(getContext(), 2131559180);
				if (!value.startsWith("+")) {
					value = "+" + HexinUtils.getMoneyNumber(value);
				}
			} else {
				color = ThemeManager.getColor(getContext(), 2131559171);
				value = HexinUtils.getMoneyNumber(value);
			}
			v.setTextColor(color);
			v.setText(value);
		}
	}

	/**
	 * 通知当日盈亏
	 */
	public void notifySetJRYKData(final String value) {
		// Drops null or non-numeric values silently, so the previous text stays. The update is
		// posted, so callers may be on any thread.
		if (value != null && HexinUtils.isNumerical(value)) {
			post(new Runnable() {
				@Override
				public void run() {
					setProfitText(todayPnlText, value);
				}
			});
		}
	}

	/**
	 * 通知当日盈亏显示默认值
	 */
	public void notifySetDefaultJRYKData() {
		post(new Runnable() {
			@Override
			public void run() {
				String emptyData = "—";
				setProfitText(todayPnlText, emptyData);
			}
		});
	}

	/**
	 * Posts resetCapitalData, so the reset runs on the UI thread after the current message.
	 */
	public void notifySetDefaultCapitalData() {
		post(new Runnable() {
			@Override
			public void run() {
				resetCapitalData();
			}
		});
	}

	/**
	 * Always returns 0 and takes no action on the message.
	 */
	public int OnNotifyProcess(String message) {
		return 0;
	}

	/**
	 * 加载头像
	 */
	private void loadHeaderImage() {
		// Passes this page as the download listener. If the bitmap is not cached,
		// onBitmapDownloadComplete later sets it. The first returned bitmap is still transformed
		// and set here, even if it is a placeholder.
		if (currentAccountInfo != null) {
			Bitmap headerbmp = HeaderImageLoader.getInstance().getHeaderBitmap(getContext(),
					currentAccountInfo.getAccountId(), this);
			Bitmap transformedBmp = ThemeManager.getTransformedBitmap(headerbmp);
			headerImage.setImageBitmap(transformedBmp);
		}
	}


	/**
	 * Marks the page hidden first, so quote requests arriving during teardown are ignored.
	 */
	@Override
	public void onBackground() {
		isPageVisible = false;
		// Removing the queued SHOW message stops the bubble from appearing over the next page.
		uiHandler.removeMessages(SHOW_POP_UP_NOTICE);
		dismissMoreAccountPopup();

		NoticeManager.getInstance().removeListener(this);

		hideBrandView();
		dismissTipPopup();

		// 释放BindingCallbackManager
		BindingCallbackManager.getInstance().release();
		// Each requester is removed from InstanceRegistry and its reference dropped, so
		// onForeground must build fresh ones. onRemove only unregisters hangqingRequester.
		if (hangqingRequester != null) {
			InstanceRegistry.removeInstance(hangqingRequester);
			hangqingRequester = null;
		}

		if (bondRequester != null) {
			InstanceRegistry.removeInstance(bondRequester);
			bondRequester = null;
		}

		if (hqDataRequester != null) {
			InstanceRegistry.removeInstance(hqDataRequester);
			hqDataRequester = null;
		}

		// Stops real-time data for page 2250, the id used by all three requesters in this class.
		MiddlewareProxy.requestStopRealTimeData(2250);
		ZcfxDispatcher.getInstance().removeListener(this);

		// The full-screen popup is dismissed and discarded, so showFullPopup rebuilds it on next
		// use.
		if (fullPopup != null) {
			fullPopup.dismiss();
			fullPopup = null;
		}
		if (yunyingNotice != null) {
			yunyingNotice.onBackground();
		}

		if (yunyingText != null) {
			yunyingText.onBackground();
		}
	}

	/**
	 * Reloads the page after a login or account switch. In rzrq mode only the rzrq refresh action
	 * is fired; otherwise the header, capital, tiles, reference profit and notices are rebuilt for
	 * the new account.
	 */
	final void refreshPage() {
		currentAccountInfo = AccountManager.getInstance().getCurrentAccount(false, false);
		if (accountManager.isRzrqMode()) {
			requestRzrqRefresh();
		} else {
			refreshAccountState();
			refreshAccountHeader();
			loadHeaderImage();
			// Stops real-time quotes and cancels the capital table's pending work before
			// requesting capital again, so figures from the previous account do not land after the
			// reset.
			MiddlewareProxy.requestStopRealTimeData(2250);

			if (hangqingRequester != null) {
				hangqingRequester.cancelRequest();
			}
			if (capitalTable != null) {
				capitalTable.stop(false);
			}
			// The reset is posted, so it runs after this method returns. The capital request made
			// just below may still answer before or after it.
			notifySetDefaultCapitalData();
			refreshCapital(true);
			setYKFXVisibility();
			setQiQuanVisibility();
			updateRzrqTip();
			getDYYCKData();
			updateNoticeText();
			handleYKFXTextShow();
		}
	}

	/**
	 * Page entry point. It also handles the return from login, because a missing account or a zero
	 * login time here starts login and the login callbacks call refreshPage.
	 */
	@Override
	public void onForeground() {
		PageStatReporter.report(4);
		// The account is refreshed before applyTheme, because theming loads the avatar of
		// currentAccountInfo.
		refreshAccountState();
		applyTheme();
		// If the frame switcher redirects to another page, the rest of the setup is skipped.
		// createJumpIdBySpecialFrameId is what lets it veto some targets.
		if (FrameSwitcher.getInstance().checkJump(0, 1, this)) {
			return;
		}
		// Clears any runtime data left by the previous page before this page starts its own
		// requests.
		if (MiddlewareProxy.getmRuntimeDataManager() != null) {
			MiddlewareProxy.getmRuntimeDataManager().setRuntimeData((RuntimeDataManager2) null);
		}

		// The refresh button is created only once. Later visits show it again after hideBrandView,
		// and its icon is reset to the themed drawable every time.
		if (brandLayout == null) {
			createBrandView();
		} else {
			brandLayout.setVisibility(View.VISIBLE);
		}
		refreshAnimIcon.setImageResource(ThemeManager.getDrawableRes(getContext(),
				2130838757));
		updateRzrqTip();
		NoticeManager.getInstance().addListener(this);
		// updateNoticeText reports whether a coloured tip or a lucky-stock badge is showing. Only
		// when neither is showing does clearLoginTip run, which may show the notice requested
		// through parseRuntimeParam.
		boolean hasTip = updateNoticeText();
		if (!hasTip) {
			clearLoginTip();
		}
		// Set before the capital requests below, so quote requests they trigger through
		// requestHangqing are accepted.
		isPageVisible = true;
		refreshAccountHeader();
		// A listener is set on every visit, replacing the previous one. The header name update is
		// posted to the UI thread because the callback thread is not known here.
		accountManager.setAccountChangeListener(new AccountManager.AccountChangeListener() {
			@Override
			public void onAccountChanged() {
				post(new Runnable() {
					@Override
					public void run() {
						refreshAccountText();
					}
				});
			}
		});
		updateAccountSwitch();
		setProfitText(todayPnlText, "—");
		getDYYCKData();
		// Capital is requested once. A ready cached item 4 refreshes with progress and skips the
		// rest. With no account, action 2602 opens on the back stack. A zero login time starts the
		// login flow, whose success calls refreshPage. Otherwise it refreshes without progress.
		boolean sendRefreshData = true;
		if (currentAccountInfo != null) {
			TradeDataSource dataSource = (TradeDataSource) currentAccountInfo.getDataProvider();
			if (dataSource != null) {
				AbsWTDataItem item = dataSource.getCachedItem(4);
				if (dataSource.isItemReady(item)) {
					refreshCapital(true);
					sendRefreshData = false;
				}
			}
		}
		if (sendRefreshData) {
			if (currentAccountInfo == null) {
				ActionRequest request = new ActionRequest(0, 2602);
				request.setAddToStack(true);
				MiddlewareProxy.executorAction(request);
			} else {
				if (currentAccountInfo.getLoginTime() == 0) {
					LoginFlow.getInstance().login(true, false, tradeCallback, 1);
				} else {
					refreshCapital(false);
				}
			}
		}

		setYKFXVisibility();
		setQiQuanVisibility();
		updateBondTip();
		ZcfxDispatcher.getInstance().addListener(this);
		if (yunyingNotice != null) {
			yunyingNotice.setPageStatus(true);
			yunyingNotice.onForeground();
		}

		if (yunyingText != null) {
			yunyingText.setPageStatus(true);
			yunyingText.onForeground();
		}

		// The bond fields are set to "--" before the bond and index requesters are recreated, so
		// stale rates are not shown while the new request is pending.
		DyckManager.getInstance().setListener(this);
		bondNameText.setText("--");
		bondRateText.setText("--");
		bondRateText.setTextColor(ThemeManager.getColor(getContext(), 2131559513));
		bondRequester = new BondRateRequester();
		bondRequester.request();
		hqDataRequester = new HqDataRequester();
		hqDataRequester.request();
		handleYKFXTextShow();
	}

	/**
	 * 资产分析tip内容
	 */
	public void handleYKFXTextShow() {
		// Hides the asset-analysis tip once it has been clicked 3 or more times. See the click
		// counting in onClick.
		int clickCount = SharedPrefs.getInt("_sp_selfcode_tip", "sp_key_zcfx_count", 0);
		if (clickCount >= 3) {
			yingkuiTip.setVisibility(INVISIBLE);
		}
	}

	/**
	 * Shows notice type 2 only when parseRuntimeParam set needShowPopup. The notice state is
	 * cleared and the flag reset either way, so the notice appears at most once per request.
	 */
	private void clearLoginTip() {
		if (needShowPopup) {
			NoticeHelper.showNotice(getContext(), 2);
		}
		NoticeManager.getInstance().clearNotice();
		needShowPopup = false;
	}

	/**
	 * 展示融资融券提示红点
	 */
	private void updateRzrqTip() {
		// The NEW badge shows only for rzrq-type accounts clicked fewer than 2 times. The count is
		// stored per account id.
		if (isRzrqAccount() && getRzrqTipClickCount() < 2) {
			rzrqNewTag.setVisibility(VISIBLE);
		} else {
			rzrqNewTag.setVisibility(GONE);
		}
	}

	/**
	 * 融资融券点击次数记录
	 */
	private int getRzrqTipClickCount() {
		int result = 0;
		if (currentAccountInfo != null) {
			// The preference key is the fixed prefix joined with the account id. Without an
			// account, the count reads as 0 and saves are skipped.
			String key = "sp_key_rzrq_new_account" + currentAccountInfo.getAccountId();
			result = SharedPrefs.getInt("_sp_weituo_flag_tip", key, 0);
		}
		return result;
	}

	/**
	 * 融资融券点击次数保存
	 */
	private void saveRzrqTipClickCount(int count) {
		if (currentAccountInfo != null) {
			String key = "sp_key_rzrq_new_account" + currentAccountInfo.getAccountId();
			SharedPrefs.putInt("_sp_weituo_flag_tip", key, count);
		}
	}

	/**
	 * 更新账户列表切换控件
	 */
	private void updateAccountSwitch() {
		// When isMultiAccountLogin is true, the whole header switches accounts and the once-only
		// bubble may be scheduled. Otherwise only loginSwitch and the single-account row react,
		// both handled as id 2131627837 in onClick.
		boolean singleLogined = AccountManager.getInstance().isMultiAccountLogin();
		if (singleLogined) {
			showMoreAccountTip();
			loginSwitch.setOnClickListener(null);
			headerLayout.setOnClickListener(this);
			moreAccountLayout.setVisibility(View.VISIBLE);
			singleAccountLayout.setVisibility(GONE);
		} else {
			headerLayout.setOnClickListener(null);
			loginSwitch.setOnClickListener(this);
			moreAccountLayout.setVisibility(View.GONE);
			singleAccountLayout.setVisibility(VISIBLE);
			singleAccountLayout.setOnClickListener(this);
		}
	}


	/**
	 * Final teardown. It clears the account listener, releases the capital table and removes the
	 * refresh button from its parent. The page cannot show capital again after this, because
	 * capitalTable becomes null.
	 */
	@Override
	public void onRemove() {
		if (accountManager != null) {
			accountManager.setAccountChangeListener((AccountManager.AccountChangeListener) null);
		}
		if (capitalTable != null) {
			capitalTable.stop(true);
			capitalTable.release();
			capitalTable.listener = null;
			capitalTable = null;
		}
		// The requester is unregistered but its reference is kept.
		if (hangqingRequester != null) {
			InstanceRegistry.removeInstance(hangqingRequester);
		}
		dismissMoreAccountPopup();
		// brandLayout and refreshAnimIcon are nulled only when the button had a parent. A button
		// that was never attached keeps its references.
		if (brandLayout != null) {
			ViewGroup bocaView = (ViewGroup) brandLayout.getParent();
			if (bocaView != null) {
				bocaView.removeView(brandLayout);
				brandLayout = null;
				refreshAnimIcon = null;
			}
		}
		if (yunyingText != null) {
			yunyingText.onRemove();
		}

		if (yunyingNotice != null) {
			yunyingNotice.onRemove();
		}

		ZcfxDispatcher.getInstance().removeListener(this);
		DyckManager.getInstance().release();
	}

	/**
	 * Removes the timer task from InstanceRegistry but keeps the reference.
	 */
	private void cancelPendingRefresh() {
		if (timerTask != null) {
			InstanceRegistry.removeInstance(timerTask);
		}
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

	/**
	 * Only a type-57 parameter holding a Boolean is used. It sets needShowPopup, which
	 * onForeground reads through clearLoginTip.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam2 param) {
		if (param != null) {
			if (param.getValueType() == 57 && param.getValue() instanceof Boolean) {
				needShowPopup = ((Boolean) param.getValue()).booleanValue();
			}
		}
	}

	@Override
	public TitleStruct getTitleStruct() {
		return TitleManager.getInstance().createTitle(0, 1);
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}

	/**
	 * Called with fresh capital values. The posted block stops the refresh spin, writes the
	 * figures, and then recomputes today's return from the same table.
	 */
	@Override
	public void updateCaptialView(final Hashtable<Integer, String> values) {
		post(new Runnable() {
			@Override
			public void run() {
				if (refreshAnimIcon != null) {
					refreshAnimIcon.clearAnimation();
				}
				setTextViewData(values);
				updateDrsylv(values);
			}
		});
	}

	/**
	 * 更新当日收益率
	 *
	 * @param data
	 */
	public void updateDrsylv(Hashtable<Integer, String> data) {
		// Recomputes yieldRatio only when both the position-0 value and key 1000000 are numeric;
		// otherwise the previous ratio stays. Example: 10500 total and 500 profit gives 500 /
		// (10500 − 500) = 0.05. The view refresh runs even when the ratio is unchanged.
		if (data == null) {
			return;
		}

		String value1 = data.get(IDS[0]);
		String value2 = data.get(1000000);
		if (HexinUtils.isNumerical(value1) && HexinUtils.isNumerical(value2)) {
			double d1 = Double.parseDouble(value1);
			double d2 = Double.parseDouble(value2);
			yieldRatio = d2 / (d1 - d2);
		}
		updateDyCKYKView();
	}

	/**
	 * 刷新当月参考盈亏
	 */
	public void updateDyCKYKView() {
		// Renders the reference-profit block from dyckStatus on the UI thread. "0" shows the
		// amount, "1" the calculating text, "2" the failure text, "3" the timeout text, and "" the
		// fetching text. It always finishes with updateSyPyText, which reads the layout visibility
		// set here.
		post(new Runnable() {
			@Override
			public void run() {
				ZcfxState zcfxState = ZcfxManager.getInstance().getState(currentAccountInfo);
				boolean needShow = SharedPrefs.getBoolean("_sp_selfcode_tip",
						"sp_key_zcfx_show",
						true);
				// When asset analysis is not opened, the "click to see" text replaces every status
				// and both rows are hidden.
				if (ZcfxManager.getInstance().isOpened(zcfxState)) {
					if (needShow) {
						if (TextUtils.equals(dyckStatus, "0")) {
							yieldShowLayout.setVisibility(View.VISIBLE);
							yieldLoadingLayout.setVisibility(View.GONE);

							// 获取账户配置信息
							AccountSettings accountSettings = AccountSettings.getInstance();
							// When tx is supported and the model is neither 1 nor 2, today's P&L
							// from the screen is added to the monthly amount. A dash or a
							// non-numeric value shows the dash with value 0. In every other
							// configuration, dyckAmount alone is shown.
							int txModel = accountSettings.getTxModel(true);
							double todayProfitLoss = 0;
							String drylpStr = "";
							if (accountSettings.isTxSupported(true) && txModel != 1
									&& txModel != 2) {
								if (todayPnlText != null) {
									String todayPnlStr = todayPnlText.getText().toString();
									todayPnlStr = todayPnlStr == null ? "" : todayPnlStr.replaceAll(",", "");
									if (TextUtils.equals("—", todayPnlStr)) {
										drylpStr = "—";
										todayProfitLoss = 0;
									} else if (HexinUtils.isNumerical(todayPnlStr)) {
										// Example: today's text "1,200.50" loses its comma and
										// becomes 1200.5. With dyckAmount 300 the sum is 1500.5,
										// which is formatted and later given a "+" in colour
										// 2131559527.
										todayProfitLoss = Double.parseDouble(todayPnlStr) + dyckAmount;
										drylpStr += HexinUtils.getMoneyNumber(todayProfitLoss + "");
									} else {
										drylpStr = "—";
										todayProfitLoss = 0;
									}
								} else {
									drylpStr = "—";
									todayProfitLoss = 0;
								}
							} else {
								todayProfitLoss = dyckAmount;
								drylpStr += HexinUtils.getMoneyNumber(todayProfitLoss + "");
							}
							// Positive sums get a "+" and colour 2131559527, negative ones colour
							// 2131559171, and zero the neutral colour. The large text size
							// 2131166570 is used only in this data branch.
							if (todayProfitLoss > 0) {
								yieldValueText2.setTextColor(ThemeManager.getColor(WeituoFirstPage.this.getContext(), 2131559527));
								yieldValueText2.setText("+" + drylpStr);
							} else if (todayProfitLoss < 0) {
								yieldValueText2.setTextColor(ThemeManager.getColor(WeituoFirstPage.this.getContext(), 2131559171));
								yieldValueText2.setText(drylpStr);
							} else {
								yieldValueText2.setTextColor(ThemeManager.getColor(WeituoFirstPage.this.getContext(), 2131559545));
								yieldValueText2.setText(drylpStr);
							}
							yieldValueText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(2131166570));
						} else if (TextUtils.equals(dyckStatus, "1")) {
							yieldValueText2.setText(ZZJS);
							yieldValueText2.setTextColor(ThemeManager.getColor(WeituoFirstPage.this.getContext(), 2131559545));
							yieldShowLayout.setVisibility(View.GONE);
							yieldLoadingLayout.setVisibility(View.VISIBLE);
							yieldValueText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(2131165545));
						} else if (TextUtils.equals(dyckStatus, "2")) {
							yieldValueText2.setText(kQSJSB);
							yieldValueText2.setTextColor(ThemeManager.getColor(WeituoFirstPage.this.getContext(), 2131559545));
							yieldShowLayout.setVisibility(View.GONE);
							yieldLoadingLayout.setVisibility(View.VISIBLE);
							yieldValueText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(2131165545));
						} else if (TextUtils.equals(dyckStatus, "3")) {
							yieldValueText2.setText(HQSJCS);
							yieldValueText2.setTextColor(ThemeManager.getColor(WeituoFirstPage.this.getContext(), 2131559545));
							yieldShowLayout.setVisibility(View.GONE);
							yieldLoadingLayout.setVisibility(View.VISIBLE);
							yieldValueText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(2131165545));
						} else if (TextUtils.equals(dyckStatus, "")) {
							yieldValueText2.setText(ZZDATA);
							yieldValueText2.setTextColor(ThemeManager.getColor(WeituoFirstPage.this.getContext(), 2131559545));
							yieldShowLayout.setVisibility(View.GONE);
							yieldLoadingLayout.setVisibility(View.GONE);
							yieldValueText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(2131165545));
						}
					} else {
						// While the figures are hidden, an empty value text is filled with the
						// first hide phrase. A phrase picked by the eye toggle is kept.
						String textValue = yieldValueText2.getText().toString();
						if (TextUtils.isEmpty(textValue)) {
							yieldValueText2.setText(eyeHideTextArray[0]);
						}
						yieldValueText2.setTextColor(ThemeManager.getColor(WeituoFirstPage.this.getContext(), 2131559545));
						yieldValueText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(2131165545));
						yieldShowLayout.setVisibility(View.VISIBLE);
						yieldLoadingLayout.setVisibility(View.GONE);
					}
				} else {
					yieldValueText2.setText(XKJW);
					yieldValueText2.setTextColor(ThemeManager.getColor(WeituoFirstPage.this.getContext(), 2131559545));
					yieldShowLayout.setVisibility(View.GONE);
					yieldLoadingLayout.setVisibility(View.GONE);
					yieldValueText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(2131165545));
				}
				// Runs inside the posted block, after visibilities are set, because updateSyPyText
				// checks whether yieldShowLayout is visible.
				updateSyPyText();
			}
		});
	}

	/**
	 * 刷新收益率与指数对比文字
	 */
	public void updateSyPyText() {
		// The month return is dyckBase × (1 + today's ratio) − 1. Example: base 1.05 and ratio
		// 0.02 give 1.071 − 1 = 0.071, shown as 7.1 before formatting.
		double lssyl = dyckBase * (yieldRatio + 1) - 1;
		// Assigning 0.0 replaces a negative zero, since -0.0 == 0.0 is true in Java. This keeps a
		// "-" sign out of the formatted text.
		if (lssyl == 0.0) {
			lssyl = 0.0;
		}
		// The index change is computed relative to dyckCost. Example: index 3100 and cost 3000
		// give 100 / 3000 ≈ 0.0333.
		double zszzl = (indexChangeRate - dyckCost) / dyckCost;

		// The gap is an absolute difference. Its direction comes only from the prefix chosen
		// below. With the numbers above it is |0.071 − 0.0333| ≈ 0.0377, shown as about 3.77%.
		double cz = Math.abs(lssyl - zszzl);
		boolean needShowContent = SharedPrefs.getBoolean("_sp_selfcode_tip",
				"sp_key_zcfx_show",
				true);
		ZcfxState zcfxState = ZcfxManager.getInstance().getState(currentAccountInfo);

		// Not opened, or the profit text missing, both show the starred placeholders and return
		// before any percentage is formatted.
		if (!ZcfxManager.getInstance().isOpened(zcfxState)) {
			yieldText2.setText(SYLVNO);
			yieldCompareText2.setText(PYSZZZNO);
			return;
		}
		if (todayPnlText == null) {
			yieldText2.setText(SYLVNO);
			yieldCompareText2.setText(PYSZZZNO);
			return;
		}

		String todayPnlStr = todayPnlText.getText().toString();
		if (yieldShowLayout.getVisibility() == View.VISIBLE &&
				needShowContent) {
			AccountSettings accountSettings = AccountSettings.getInstance();
			int txModel = accountSettings.getTxModel(true);
			// In the tx configuration that adds today's P&L, a dash in today's text means no
			// figure can be computed, so the placeholders are shown.
			if (accountSettings.isTxSupported(true) && (txModel != 1
					&& txModel != 2)
					&& TextUtils.equals("—", todayPnlStr)) {
				yieldText2.setText(SYLVNO);
				yieldCompareText2.setText(PYSZZZNO);
			} else {
				String syl = StringUtils.formatDouble(lssyl * 100);
				String cCz = StringUtils.formatDouble(cz * 100);
				String lsSylUnit = SYLV + syl + "%";
				yieldText2.setText(lsSylUnit);
				String zzPre = "";
				// 跑赢上证指数 跑输上证指数
				if (lssyl >= zszzl) {
					// When ahead of or level with the index, the win prefix is used; otherwise the
					// lose prefix plus "-" is put before the absolute gap.
					zzPre = PYSZZZ;
				} else {
					zzPre = PSSZZZ + "-";
				}
				String zzStr = zzPre + cCz + "%";
				yieldCompareText2.setText(zzStr);
			}
		} else {
			yieldText2.setText(SYLVNO);
			yieldCompareText2.setText(PYSZZZNO);
		}
	}

	/**
	 * Sends a tracking event and then runs at most one middleware action. Cases that set no action
	 * only show dialogs or take their own path, and some of them return early, skipping the
	 * trailing page-code event.
	 */
	@Override
	public void onClick(View view) {
		String pageCode = "";
		RequestAction action = null;
		// The refresh button spins the icon when animations are enabled. The capital request goes
		// out only when YingkuiManager allows it based on server time and the last refresh time,
		// which starts at 0. When the request is refused, the spin stops at once.
		if (view == brandLayout) {
			TrackUtil.sendEvent("weituoshouyeshuaxin");
			refreshAnimIcon.clearAnimation();
			if (AnimationUtils2.isAnimationEnabled()) {
				refreshAnimIcon.startAnimation(rotateAnim);
			}
			if (YingkuiManager.getInstance().canRefresh(AccountSettings.getInstance().getServerTime(), lastRefreshTime)) {
				refreshCapital(true);
				lastRefreshTime = AccountSettings.getInstance().getServerTime();
			} else if (refreshAnimIcon != null) {
				refreshAnimIcon.clearAnimation();
			}
		} else if (view == headerLayout) {
			dismissTipPopup();
			TrackUtil.sendClick(1, "qiehuan", null, true);
			LoginFlow.getInstance().switchAccount(tradeCallback, pageCallback);
		} else if (view == exitLabel) {
			showLogoutDialog();
			TrackUtil.sendClick(1, "exit", null, true);
		} else {
			// Remaining views are matched by id. The first five trade tiles and the status row all
			// build their actions through createRequest with their own frame ids.
			switch (view.getId()) {
				case 2131627964:
					TrackUtil.sendJump(1, "mairu", true, null, null, new ReportArgs(String.valueOf(2682)));
					action = createRequest(2682);
					break;
				case 2131627967:
					TrackUtil.sendJump(1, "maichu", true, null, null, new ReportArgs(String.valueOf(2604)));
					action = createRequest(2604);
					break;
				case 2131627973:
					TrackUtil.sendJump(1, "chicang", true, null, null, new ReportArgs(String.valueOf(2605)));
					action = createRequest(2605);
					break;
				case 2131629261:
					TrackUtil.sendJump(1, "chedan", true, null, null, new ReportArgs(String.valueOf(2683)));
					action = createRequest(2683);
					break;
				case 2131629264:
					TrackUtil.sendJump(1, "chaxun", true, null, null, new ReportArgs(String.valueOf(2698)));
					action = createRequest(2698);
					break;

				// Each tile sends a jump-tracking event carrying its target id and then builds the
				// matching action. The IPO tile uses a type-18 runtime parameter with 0 and marks
				// the IPO notice as clicked.
				case 2131627864:
					TrackUtil.sendJump(1, "guozhai", true, null, null, new ReportArgs(String.valueOf(2625)));
					action = new ActionRequest(1, 2625);
					break;
				case 2131627853:
					TrackUtil.sendJump(1, "ipo", true, null, null, new ReportArgs(String.valueOf(2633)));
					action = new ActionCommand(1, 2665, 2633);
					RuntimeParam2 jumpParam = new RuntimeParam2(18, Integer.valueOf(0));
					action.setRuntimeParam(jumpParam);

					NoticeManager.getInstance().setIpoClicked(true);

					break;
				case 2131627858:
					// The badge hides on the second click. The first click saves count 1 with the
					// badge still shown; the second sees 1, hides it and saves 2. From then on
					// updateRzrqTip keeps it hidden, since 2 is not less than 2.
					if (rzrqNewTag.getVisibility() == View.VISIBLE) {
						int tipClickCount = getRzrqTipClickCount();
						if (tipClickCount >= 1) {
							rzrqNewTag.setVisibility(View.GONE);
						}
						saveRzrqTipClickCount(tipClickCount + 1);
					}
					RzrqDetail istatus = null;
					if (currentAccountInfo != null) {
						istatus = currentAccountInfo.getRzrqDetail();
					}
					// A missing detail is looked up by broker and account id. When found, it is
					// stored on the account and the account is saved, so later clicks take the
					// direct path.
					if (istatus == null && currentAccountInfo != null) { // 融资融券账户数据为空时重新查找
						istatus = AccountManager.getInstance()
								.getRzrqDetailStore().findRzrqDetail(currentAccountInfo.getBrokerId(),
										currentAccountInfo.getAccountId());
						// 更新融资融券账户
						if (istatus != null) {
							currentAccountInfo.setRzrqDetail(istatus);
							AccountManager.getInstance().saveAccount(currentAccountInfo);
						}
					}
					// A missing detail, or a type that is neither rzrq nor ordinary, shows the
					// info dialog. Ordinary accounts go to handleRzrqOrder and rzrq accounts to
					// handleRzrqAccount.
					if (istatus == null
							|| (!RzrqTypeChecker.isRzrqType(istatus.accountType)
							&& !RzrqTypeChecker.isOrdinaryType(istatus.accountType))) {
						// 弹出提示文字
						showAlertDialog(
								getResources().getString(2131230779),
								getResources().getString(2131234289));
					} else {
						if (RzrqTypeChecker.isOrdinaryType(istatus.accountType)) {
							handleRzrqOrder(istatus);
						} else {
							handleRzrqAccount(currentAccountInfo);
						}
					}
					break;
				case 2131627869:
					showAlertDialog(
							getResources().getString(2131230779),
							getResources().getString(2131234860));
					break;
				case 2131627881:
					TrackUtil.sendJump(1, "zhuanzhang", true, null, null, new ReportArgs(String.valueOf(2621)));
					action = new ActionRequest(1, 2621);
					break;
				// The analysis tip is counted only while visible. Clicks with stored counts 0 and
				// 1 raise it to 1 and 2. The third click sees 2, hides the tip and stores 3.
				// handleYKFXTextShow then keeps it hidden on later visits.
				case 2131627840:
					if (yingkuiTip.getVisibility() == View.VISIBLE) {
						int count = SharedPrefs.getInt("_sp_selfcode_tip", "sp_key_zcfx_count", 0);
						if (count >= 2) {
							yingkuiTip.setVisibility(INVISIBLE);
						}
						count += 1;
						SharedPrefs.putInt("_sp_selfcode_tip", "sp_key_zcfx_count", count);
					}
					// Without permission the click is tracked and the method returns. When not yet
					// opened, the open flow goes through the dispatcher with a type-19 parameter
					// and returns. When opened, action 2932 runs with a RuntimeParam carrying the
					// same string.
					ZcfxState state = ZcfxManager.getInstance().getState(currentAccountInfo);
					boolean hasPermission = ZcfxDispatcher.getInstance().checkPermission(getContext(), state);
					if (!hasPermission) {
						TrackUtil.sendClick(1, "zcfxnull", null, true);
						return;
					}
					ZcfxDispatcher.getInstance().setAccount(currentAccountInfo);
					if (!ZcfxManager.getInstance().isOpened(state)) {
						// 开通
						TrackUtil.sendJump(1, "zcfxkt", true, null, null, new ReportArgs(String.valueOf(2672)));
						ActionRequest openAction = new ActionRequest(1, 2932);
						openAction.setRuntimeParam(new RuntimeParam2(19,
								StringResolver.getInstance().getString(2131235209)));
						ZcfxDispatcher.getInstance().openPage(openAction, state);
						return;
					} else {
						action = new ActionRequest(1, 2932);
						action.setRuntimeParam(new RuntimeParam(19,
								StringResolver.getInstance().getString(2131235209)));
						TrackUtil.sendJump(1, "zcfx", true, null, null, new ReportArgs(String.valueOf(2932)));
					}
					break;
				// Flips and stores the show flag. Hiding picks one of the three hide phrases at
				// random and shows the starred placeholders. Showing recomputes through
				// updateDyCKYKView. The eye icon is then switched to match.
				case 2131627844:
					//展示 true 收起 false
					boolean needShow = SharedPrefs.getBoolean("_sp_selfcode_tip",
							"sp_key_zcfx_show",
							true);
					needShow = !needShow;
					SharedPrefs.putBoolean("_sp_selfcode_tip",
							"sp_key_zcfx_show",
							needShow);
					if (!needShow) {
						TrackUtil.sendClick(1, "zchide", null, true);
						Random random = new Random();
						int textIndex = random.nextInt(eyeHideTextArray.length);
						yieldValueText2.setText(eyeHideTextArray[textIndex]);
						yieldValueText2.setTextColor(ThemeManager.getColor(WeituoFirstPage.this.getContext(), 2131559545));
						yieldValueText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(2131165545));
						yieldText2.setText(SYLVNO);
						yieldCompareText2.setText(PYSZZZNO);
					} else {
						TrackUtil.sendClick(1, "zcshow", null, true);
						updateDyCKYKView();
					}
					int showResId = (needShow ? 2130840311
							: 2130840309);
					eyeIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), showResId));
					break;
				// Spins the yield refresh icon and forces a new reference-profit request. Each
				// DyckManager callback (calculating, fail, timeout or data) stops the spin through
				// stopRefreshAnim.
				case 2131627846:
					refreshIcon.clearAnimation();
					if (AnimationUtils2.isAnimationEnabled()) {
						refreshIcon.startAnimation(rotateAnim);
					}
					DyckManager.getInstance().requestData(currentAccountInfo, MiddlewareProxy.getUserId(), true);
					break;
				// Feedback opens action 2804 with a type-19 browser parameter built from a
				// resolved title and URL string.
				case 2131627896:
					TrackUtil.sendJump(1, "fankui", true, null, null, new ReportArgs(String.valueOf(2804)));
					action = new ActionRequest(1, 2804);
					String url = StringResolver.getInstance().getString(2131234839);
					String title = getResources().getString(2131235009);
					RuntimeParam browserParam = new RuntimeParam(19,
							CommonBrowserLayout.createCommonBrowserEnity(title, url));
					action.setRuntimeParam(browserParam);
					break;
				case 2131627887:
					TrackUtil.sendJump(1, "modifypwdjy", true, null, null, new ReportArgs(String.valueOf(2613)));
					action = new ActionRequest(1, 2613);
					break;
				case 2131627891:
					TrackUtil.sendJump(1, "modifypwdtx", true, null, null, new ReportArgs(String.valueOf(2614)));
					action = new ActionRequest(1, 2614);
					break;
				case 2131629602:
					TrackUtil.sendClick(1, "des", null, true);
					showAlertDialog(
							getResources().getString(2131230775),
							getResources().getString(2131234863)
					);
					break;
				// Only this case sets pageCode. For every other case, the event below is sent with
				// the empty initial value.
				case 2131627837:
					pageCode = "weituoduozhanghaodenglu";
					action = new ActionRequest(0, 2012);
					break;
				case 2131627874:
					handleQiquan(currentAccountInfo);
					break;
				case 2131629590:
					TrackUtil.sendJump(1, "status", true, null, null, new ReportArgs(String.valueOf(2605)));
					action = createRequest(2605);
					break;
				default:
					break;
			}
			TrackUtil.sendEvent(pageCode);
			if (action != null) {
				MiddlewareProxy.executorAction(action);
			}
		}
	}

	/**
	 * Delegates to RzrqManager to close its tip. It is called on header clicks and in
	 * onBackground.
	 */
	private void dismissTipPopup() {
		RzrqManager.getInstance().dismissTip();
	}

	/**
	 * Login or binding callbacks used throughout this page. Failure shows a fixed dialog and
	 * success reloads through refreshPage.
	 */
	BindingCallbackManager.PageEventListener tradeCallback = new BindingCallbackManager.PageEventListener() {
		@Override
		public void onFailure(BindingWTInfo result) {
			showAlertDialog("登录失败", "请确定是否为当前登录账户");
		}

		@Override
		public void onSuccess(BindingWTInfo result, ActiveComponent account) {
			refreshPage();
		}
	};

	/**
	 * Called by the account switch started from the header. It reloads the page for the new
	 * account.
	 */
	AccountSwitchCallback pageCallback = new AccountSwitchCallback() {
		@Override
		public void onSwitched() {
			refreshPage();
		}
	};

	/**
	 * 请求绑定账户
	 */
	private boolean requestBinding(BindingWTInfo bindingWTInfo, BindingCallbackManager.PageEventListener callback,
	                               int protocol, int accountType, int type) {
		// Starts binding through BindingCallbackManager with the user's open id.
		if (bindingWTInfo != null) {
			int action = 2648;
			// The binding action depends on accountType: 2 gives 2650, 6 gives 2652, anything else
			// 2648. The result is false only for null info.
			if (bindingWTInfo.accountType == 2) {
				action = 2650;
			} else if (bindingWTInfo.accountType == 6) {
				action = 2652;
			}
			String openId = BindingManager.getOpenId();
			BindingCallbackManager.getInstance().startBinding(callback, bindingWTInfo, openId, action,
					protocol, false, true, accountType, type);

			return true;
		}
		return false;
	}

	/**
	 * 绑定检测和处理
	 */
	private boolean handleBindingResult(final RzrqDetail istatus, final BindingWTInfo bindingWTInfo, final ActiveComponent account) {
		// Returns true whenever info is non-null, so the caller stops there. If the user is not
		// yet bound and the app object exists, a dialog asks first. Otherwise the account is
		// handled directly when already bound, or binding is requested with protocol 6, account
		// type 1 and type 2.
		if (bindingWTInfo != null) {
			boolean bond = BindingManager.getInstance().isBound(MiddlewareProxy.getUserId());
			Hexin hexin = MiddlewareProxy.getHexin();

			if (!bond && hexin != null) {
				BindingManager.getInstance().showBindDialog(hexin, new BindCallback() {
					@Override
					public void onCancel() {
						// Cancelling the bind dialog clears every account and reopens action 2602.
						reloginAccount();
					}

					@Override
					public void onBind(String qsId) {
						BindingManager.getInstance().saveBindInfo(MiddlewareProxy.getUserId(), qsId);
						if (bindingWTInfo.isBound()) {
							handleRzrqDetail(istatus);
						} else {
							requestBinding(bindingWTInfo, tradeCallback, 6, 1, 2);

						}
					}

					@Override
					public void onResult(boolean hasBind) {

					}
				});
			} else {
				if (bindingWTInfo.isBound()) {
					handleRzrqDetail(istatus);
				} else {
					requestBinding(bindingWTInfo, tradeCallback, 6, 1, 2);
				}
			}
			// True is returned before the dialog has any answer. The real outcome arrives later
			// through the dialog callbacks.
			return true;
		}
		return false;
	}

	/**
	 * 清除账户后重新初始化账户
	 */
	private void reloginAccount() {
		// Clears all stored accounts before action 2602 opens, so the next screen starts with no
		// account.
		AccountManager.getInstance().clearAccounts();
		MiddlewareProxy.executorAction(new ActionRequest(1, 2602));
	}

	/**
	 * Credit-type details open the credit page; any other detail, or null, fires action 2830.
	 */
	private void handleRzrqDetail(RzrqDetail istatus) {
		if (istatus != null && RzrqTypeChecker.isCreditType(istatus.accountType)) {
			RzrqManager.getInstance().showCreditPage(true);
		} else {
			MiddlewareProxy.executorAction(new ActionRequest(0, 2830));
		}

	}

	/**
	 * 处理融资融券账户
	 */
	private void handleRzrqAccount(ActiveComponent account) {
		// A normal status resets the rzrq account and opens 2890. A credit type opens the credit
		// page. Otherwise binding info decides, or the server status is shown. Only when none of
		// these apply does it fall through to action 2830 at the end.
		if (account != null && account.getRzrqDetail() != null) {
			RzrqAccountInfo rzrqAccount = AccountManager.getInstance().getRzrqAccountInfo(account);
			if (rzrqAccount != null && rzrqAccount.getRzrqStatus() != null) {
				RzrqStatus status = rzrqAccount.getRzrqStatus();
				// The status check uses the account's login time.
				if (status.isNormal(account.getLoginTime())) {
					// 进入信用账户首页
					rzrqAccount.reset();
					TrackUtil.sendJump(1, "rzrq", true, null, null, new ReportArgs(String.valueOf(2890)));
					MiddlewareProxy.executorAction(new ActionRequest(1, 2890));
					return;
				} else if (RzrqTypeChecker.isCreditType(account.getRzrqDetail().accountType)) {
					RzrqManager.getInstance().showCreditPage(true);
					return;
				} else {
					// The binding lookup uses the user id from MiddlewareProxy together with the
					// rzrq account info.
					String openId = MiddlewareProxy.getUserId();
					//从BindManager中查询绑定结果
					BindingWTInfo bindingWTInfo = BindingManager.getInstance().getBindingInfo(openId, rzrqAccount);

					if (bindingWTInfo != null) {
						//绑定检测逻辑
						if (handleBindingResult(account.getRzrqDetail(), bindingWTInfo, rzrqAccount)) {
							return;
						}
					} else {
						//绑定查询结果缺失时，有服务状态则按服务状态提示
						if (status.getStatusCode() != null && status.getStatusMessage() != null) {
							// A copy with only the code and message is passed to showStatusTip, so
							// the stored status object is not handed on.
							RzrqStatus tmpStatus = new RzrqStatus();
							tmpStatus.setStatusCode(status.getStatusCode());
							tmpStatus.setStatusMessage(status.getStatusMessage());
							RzrqManager.getInstance().showStatusTip(tmpStatus);
							return;
						}
					}
				}
			}

		}
		// Fallback for a null account or detail, a missing account info or status, or missing
		// binding info and status text.
		TrackUtil.sendJump(1, "rzrq", true, null, null, new ReportArgs(String.valueOf(2830)));
		MiddlewareProxy.executorAction(new ActionRequest(0, 2830));
	}

	/**
	 * For an ordinary account, a detail holding any RzrqAccountItem shows the full-screen popup.
	 * Otherwise action 2639 is requested with the detail.
	 */
	private void handleRzrqOrder(RzrqDetail istatus) {
		// 常规委托是否存在融资融券账户
		if (istatus != null && containsRzrqItem(istatus)) {
			showFullPopup();
		} else {
			requestRzrqDetail(istatus);
		}
	}

	/**
	 * Runtime parameter type 45 carries the detail, which may be null, and Boolean true as a
	 * two-element array.
	 */
	private void requestRzrqDetail(RzrqDetail istatus) {
		TrackUtil.sendJump(1, "rzrq", true, null, null, new ReportArgs(String.valueOf(2639)));
		ActionRequest request = new ActionRequest(0, 2639);
		RuntimeParam runtimeParam = new RuntimeParam(45, new Object[]{istatus, new Boolean(true)});
		request.setRuntimeParam(runtimeParam);
		MiddlewareProxy.executorAction(request);
	}

	private void showFullPopup() {

		// The popup is built once and reused until onBackground discards it. It has a coloured top
		// band tagged with id 2131623943, an image strip and a filler, and any tap on the content
		// dismisses it.
		if (fullPopup == null) {
			fullPopup = new PopupWindow(getContext());
			fullPopup.setOutsideTouchable(false);
			fullPopup.setTouchable(true);
			fullPopup.setFocusable(true);
			fullPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

			fullPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			fullPopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

			LinearLayout layoutMain = new LinearLayout(getContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			layoutMain.setOrientation(LinearLayout.VERTICAL);
			layoutMain.setLayoutParams(layoutParams);
			// Band height is the title dimension plus the status bar height plus 2 px. It is
			// recomputed below on every show.
			int navigationHeight = getResources().getDimensionPixelSize(2131167291) +
					HexinUtils.getStatusBarHeight(getContext()) + 2;

			View fl = new View(getContext());
			fl.setId(2131623943);
			fl.setBackgroundColor(getResources().getColor(2131558707));
			LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, navigationHeight);
			layoutMain.addView(fl, btnParams);
			ImageView img = new ImageView(getContext());
			img.setBackgroundResource(2130838915);
			int tipHeight = getResources().getDimensionPixelSize(2131166743);
			LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tipHeight);
			layoutMain.addView(img, imgParams);

			LinearLayout view = new LinearLayout(getContext());
			view.setBackgroundColor(getResources().getColor(2131558707));
			layoutMain.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			layoutMain.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (fullPopup != null && fullPopup.isShowing()) {
						fullPopup.dismiss();
					}
				}
			});

			fullPopup.setContentView(layoutMain);
		}
		// Scrolls the page to the top before showing the popup over it.
		WeituoFirstPage.this.scrollTo(0, 0);
		// The band is found by its id so its height can be refreshed, in case the status bar
		// height changed since the popup was built.
		View rl = fullPopup.getContentView().findViewById(2131623943);
		if (rl != null) {
			int navigationHeight = getResources().getDimensionPixelSize(2131167291) +
					HexinUtils.getStatusBarHeight(getContext()) + 2;
			ViewGroup.LayoutParams rlParams = rl.getLayoutParams();
			if (rlParams == null) {
				rlParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navigationHeight);

			}
			rlParams.height = navigationHeight;
			rl.setLayoutParams(rlParams);
		}

		fullPopup.showAtLocation(WeituoFirstPage.this, Gravity.CENTER, 0, 0);

	}

	/**
	 * True as soon as any account in the detail is an RzrqAccountItem. A null detail gives false.
	 */
	private boolean containsRzrqItem(RzrqDetail rzrqDetail) {
		if (rzrqDetail != null) {
			Iterator<ActiveComponent> iterator = rzrqDetail.getAccounts().iterator();
			while (iterator.hasNext()) {
				ActiveComponent account = iterator.next();
				if (account instanceof RzrqAccountItem) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Fetches real-time data for one stock code and passes every table reply to the capital table.
	 * Replies of other types are ignored.
	 */
	class HangqingRequester implements DataReceiver {

		/**
		 * An empty code makes request a no-op.
		 */
		public String stockCode = "";

		@Override
		public void receive(Message2 message) {
			if (message instanceof StuffTableStruct) {
				if (capitalTable != null) {
					capitalTable.onHangqingReceive(message);
				}
			}
		}

		@Override
		public void request() {
			// Sends on page 2250, request 1307, with this object's registry id. A full queue is
			// printed and the request is lost.
			if ("".equals(stockCode)) {
				return;
			}
			try {
				MiddlewareProxy.request(2250, 1307, InstanceRegistry.getInstanceId(this),
						stockCode, true, false);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Unregisters this receiver. A later request registers it again through getInstanceId.
		 */
		public void cancelRequest() {
			InstanceRegistry.removeInstance(this);
		}

	}


	/**
	 * 期权入口逻辑
	 */
	private void handleQiquan(final ActiveComponent account) {
		// An opened option account goes to 3601. An applying one shows a status tip built from a
		// copy of the status code and message. Every other account is tracked and sent to 3600. A
		// null account goes to 3600 without tracking.
		if (account != null) {
			if (account instanceof QiquanAccount) {
				QiquanAccount qiquanAccount = (QiquanAccount) account;
				QiquanInfo status = qiquanAccount.getQiquanInfo();
				if (status != null) {
					if (status.isOpened(account.getLoginTime())) {
						MiddlewareProxy.executorAction(new ActionRequest(1, 3601));
						return;
					} else if (status.isApplying(account.getLoginTime())) {
						QiquanInfo tempStatus = new QiquanInfo();
						tempStatus.setStatusCode(status.getStatusCode());
						tempStatus.setStatusMessage(status.getStatusMessage());
						QiquanNoticeManager.getInstance().showStatusTip(tempStatus);
						return;
					}
				}
			}
			TrackUtil.sendJump(1, "qiquan", true, null, null, new ReportArgs(String.valueOf(3600)));
		}
		MiddlewareProxy.executorAction(new ActionRequest(1, 3600));
	}


	/**
	 * One-button dialog whose button only dismisses it. Exceptions from show are caught and
	 * printed, so a dialog that cannot be shown fails quietly.
	 */
	private void showAlertDialog(String title, String content) {
		final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), title, content,
				getResources().getString(2131230726));
		if (dialog != null) {
			View btn = dialog.findViewById(2131624792);
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 首次展示账号切换提示
	 */
	private void showMoreAccountTip() {
		// The bubble is shown at most once: the stored count is 0 only before the first schedule
		// and is saved as 1 straight away. The bubble appears TIP_DELAY_MS later through
		// uiHandler.
		int tipCount = SharedPrefs.getIntWithContext(getContext(), "_sp_moreaccount_tip",
				"moreaccount_tip", 0);
		if (tipCount < 1) {
			uiHandler.sendEmptyMessageDelayed(SHOW_POP_UP_NOTICE, TIP_DELAY_MS);
			tipCount++;
			SharedPrefs.putIntWithContext(getContext(), "_sp_moreaccount_tip",
					"moreaccount_tip", tipCount);
		}
	}

	/**
	 * 显示账户切换气泡
	 */
	private void showMoreAccountPopup() {
		// Returns early while a bubble is showing, so a repeated SHOW message does not stack a
		// second one.
		if (moreAccountPopup != null && moreAccountPopup.isShowing()) return;
		try {

			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout popupLayout = (RelativeLayout) inflater
					.inflate(2130904340, null);
			ImageView image = (ImageView) popupLayout
					.findViewById(2131625359);
			image.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					2130839367));
			// The bubble covers the full width and height below the header. Tapping anywhere on it
			// dismisses it, and any exception while building it is swallowed.
			moreAccountPopup = new PopupWindow(popupLayout,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			moreAccountPopup.showAsDropDown(headerLayout, 0, 0);
			moreAccountPopup.setOutsideTouchable(false);
			moreAccountPopup.update();
			moreAccountPopup.getContentView().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != moreAccountPopup) {
						dismissMoreAccountPopup();
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * 销毁账号切换提示气泡
	 */
	private void dismissMoreAccountPopup() {
		// Clears the reference only when the bubble was showing, so a built but not showing bubble
		// keeps its reference.
		try {
			if (moreAccountPopup != null && moreAccountPopup.isShowing()) {
				moreAccountPopup.dismiss();
				moreAccountPopup = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 是否是融资融券账户
	 */
	private boolean isRzrqAccount() {
		// True only when the current account has a detail whose type is rzrq.
		return currentAccountInfo != null
				&& currentAccountInfo.getRzrqDetail() != null
				&& RzrqTypeChecker.isRzrqType(currentAccountInfo.getRzrqDetail().accountType);
	}


	private ImageView accountIcon;
	private TextView monthYieldTitle;
	private TextView bondNameText;
	private TextView bondRateText;
	private TextView newTag;

	/**
	 * Each DyckManager callback sets the status code read by updateDyCKYKView and stops the
	 * refresh spin. "1" means calculating, "2" failure and "3" timeout.
	 */
	@Override
	public void onCalculate(String code) {
		//增加正在计算的提示UI
		dyckStatus = "1";
		updateDyCKYKView();
		stopRefreshAnim();
	}

	@Override
	public void onFail(String code) {
		//显示获取数据失败
		dyckStatus = "2";
		updateDyCKYKView();
		stopRefreshAnim();
	}

	@Override
	public void onTimeOut() {
		//显示获取数据超时
		dyckStatus = "3";
		updateDyCKYKView();
		stopRefreshAnim();
	}

	/**
	 * Posted because the callbacks that call it may run off the UI thread.
	 */
	private void stopRefreshAnim() {
		post(new Runnable() {
			@Override
			public void run() {
				refreshIcon.clearAnimation();
			}
		});
	}

	/**
	 * Server time of the last allowed manual refresh. YingkuiManager.canRefresh compares against
	 * it to throttle the refresh button.
	 */
	private long lastRefreshTime = 0;

	/**
	 * 当月参考盈亏
	 **/
	private String dyckStatus = "";
	/**
	 * Values from the reference-profit data. dyckCost is the divisor in updateSyPyText, dyckAmount
	 * is added to today's profit, and dyckBase scales today's ratio. resetYieldState sets all
	 * three back to 0.
	 */
	private double dyckCost = 0d;
	private double dyckAmount = 0d;
	private double dyckBase = 0d;

	/**
	 * Created fresh on each onForeground and dropped in onBackground.
	 */
	private BondRateRequester bondRequester;

	private HqDataRequester hqDataRequester;

	/**
	 * Requests a quote list and scans it for the row whose code equals SZZZID. That row's change
	 * value is stored in indexChangeRate and the yield block is redrawn.
	 */
	class HqDataRequester implements DataReceiver {

		@Override
		public void receive(Message2 msg) {

			// Seven column ids are requested. Their positions set the column order of the values
			// and colors arrays built below.
			int[] ids = new int[7];
			ids[0] = 55;
			ids[1] = 10;
			ids[2] = 34818;
			ids[3] = 34821;
			ids[4] = 19;
			ids[5] = 4;
			ids[6] = 34338;
			if (msg instanceof StuffTableStruct) {
				StuffTableStruct struct = (StuffTableStruct) msg;
				int rowCount = struct.getRow();
				int colCount = struct.getCol();

				// Arrays are laid out as rows by requested columns. Columns the reply lacks stay
				// null or 0. The model's cols field holds the reply's own column count.
				int[][] colors = new int[rowCount][ids.length];
				String[][] values = new String[rowCount][ids.length];
				for (int i = 0, len = ids.length; i < len; i++) {
					if (i >= ids.length) {
						break;
					}
					int idValue = ids[i];
					String[] columns = struct.getData(idValue);
					int[] columnColors = struct.getDataColor(idValue);
					if (columns == null || columnColors == null) {
						continue;
					}
					for (int j = 0; j < rowCount; j++) {
						values[j][i] = columns[j];
						colors[j][i] = columnColors[j];
					}
				}
				// The model keeps the id list, so lookups by id map back to the column positions
				// above.
				HQDataModel model = new HQDataModel();
				model.ids = ids;
				model.rows = rowCount;
				model.cols = colCount;
				model.values = values;
				model.colors = colors;
				fillModel(model);
			}
		}

		/**
		 * Every row is scanned, and each matching row with a numeric value overwrites the rate and
		 * triggers a redraw.
		 */
		private void fillModel(HQDataModel model) {
			int rows = model.rows;
			for (int i = 0; i < rows; i++) {
				String code = model.getValueById(i, 4);
				String value = model.getValueById(i, 10);

				if (TextUtils.equals(code, SZZZID) && HexinUtils.isNumerical(value)) {
					indexChangeRate = Double.parseDouble(value);
					updateDyCKYKView();
				}
			}
		}

		/**
		 * Sends request 1201 on page 2250 with empty content. A full queue is printed and nothing
		 * is retried.
		 */
		@Override
		public void request() {
			try {
				String content = "";
				MiddlewareProxy.addRequestToBuffer(2250, 1201, InstanceRegistry.getInstanceId(this), content);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches one bond row and shows its name and rate. Empty results show "--" in the neutral
	 * colour, and non-empty ones show the rate with "%" in colour 2131559527.
	 */
	class BondRateRequester implements DataReceiver {

		@Override
		public void receive(Message2 msg) {


			int[] ids = new int[7];
			ids[0] = 55;
			ids[1] = 10;
			ids[2] = 36015;
			ids[3] = 36016;
			ids[4] = 36017;
			ids[5] = 4;
			ids[6] = 34338;

			// Titles from resources and the same id list form the table config used to parse the
			// reply. Only the first row's columns 55 and 10 are read.
			String[] titles = getResources().getStringArray(2131492949);
			ColumnDragableTable.TableConfig config = new ColumnDragableTable.TableConfig(0, 2500, 2250, 8, ids,
					titles, BondRateRequester.PARAMS3103);
			final QueryResult result = ResultParser.parse(msg, config, null);

			if (result != null) {
				// A null parse result skips the update, so the "--" set in onForeground stays.
				final String bondName = result.getValue(0, 55);
				final String bondRate = result.getValue(0, 10);
				post(new Runnable() {
					@Override
					public void run() {
						if (!TextUtils.isEmpty(bondName)
								&& !TextUtils.isEmpty(bondRate)) {
							WeituoFirstPage.this.bondNameText.setText(bondName);
							WeituoFirstPage.this.bondRateText.setText(bondRate + "%");
							WeituoFirstPage.this.bondRateText.setTextColor(
									ThemeManager.getColor(WeituoFirstPage.this.getContext(),
											2131559527));
						} else {
							WeituoFirstPage.this.bondNameText.setText("--");
							WeituoFirstPage.this.bondRateText.setText("--");
							WeituoFirstPage.this.bondRateText.setTextColor(
									ThemeManager.getColor(WeituoFirstPage.this.getContext(),
											2131559513));
						}
					}
				});

			}
		}

		/**
		 * Asks for one row starting at row 0, sorted on column 10 with sort order 0, for the
		 * HUSHEN_BOND type.
		 */
		private static final String PARAMS3103 = "id=3103\n"
				+ "rowcount=1\n" + "startrow=0\n" + "sortid=10\n"
				+ "sortorder=0\n" + "type=HUSHEN_BOND\n";

		/**
		 * Sends request 2500 on page 2250 with the parameter text above. A full queue is printed.
		 */
		@Override
		public void request() {
			try {
				String content = BondRateRequester.PARAMS3103;
				MiddlewareProxy.addRequestToBuffer(2250, 2500, InstanceRegistry.getInstanceId(this), content);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Redraws the IPO notice when the day's application data changes.
	 */
	@Override
	public void notifyTodayApplyStockInfoUpdate() {
		updateNoticeText();
	}

	/**
	 * Forwards the data to the capital table while it exists. After onRemove the message is
	 * dropped.
	 */
	@Override
	public void notifyDRCJDataArrive(Message2 message) {
		if (capitalTable != null) {
			capitalTable.onDRCJDataReceive(message);
		}
	}

	/**
	 * Fresh reference-profit data. A non-numeric cost leaves the previous dyckCost in place, while
	 * base and amount are always replaced. Setting status "0" makes updateDyCKYKView show the
	 * amount.
	 */
	@Override
	public void notifyData(double base, String cost, double amount) {
		this.dyckBase = base;
		if (HexinUtils.isNumerical(cost)) {
			this.dyckCost = Double.parseDouble(cost);
		}
		this.dyckAmount = amount;
		dyckStatus = "0";
		updateDyCKYKView();
		stopRefreshAnim();
	}

	/**
	 * 读取本地缓存的参考盈亏数据
	 */
	private void getDYYCKDataFromLocal() {
		// Same as notifyData but reads the cached data and does not stop the spin. Nothing changes
		// when no cached data exists.
		DyckData data = DyckManager.getInstance().getLocalData(currentAccountInfo);
		if (data != null) {
			this.dyckBase = data.base;
			if (HexinUtils.isNumerical(data.cost)) {
				this.dyckCost = Double.parseDouble(data.cost);
			}
			this.dyckAmount = data.amount;
			dyckStatus = "0";
			updateDyCKYKView();
		}
	}

	/**
	 * 当月参考盈亏数据获取
	 */
	private void getDYYCKData() {
		// Resets the yield state first, so the numbers from a previous account are not mixed in.
		// It then uses cached data if present, or requests it with a forced flag.
		resetYieldState();
		boolean hasLocalData = DyckManager.getInstance().hasLocalData(currentAccountInfo);
		if (hasLocalData) {
			//本地数据显示
			getDYYCKDataFromLocal();
		} else {
			DyckManager.getInstance().requestData(currentAccountInfo, MiddlewareProxy.getUserId(), true);
		}
	}

	/**
	 * Zeroes every derived value and sets the status to "", which updateDyCKYKView shows as
	 * fetching. The dash placeholders are posted only when analysis is opened, the row is visible
	 * and figures are shown.
	 */
	private void resetYieldState() {
		yieldRatio = 0d;
		dyckAmount = 0d;
		dyckCost = 0d;
		dyckBase = 0d;
		dyckStatus = "";

		// 检测资产分析权限
		ZcfxState zcfxState = ZcfxManager.getInstance().getState(currentAccountInfo);
		boolean needShow = SharedPrefs.getBoolean("_sp_selfcode_tip",
				"sp_key_zcfx_show",
				true);
		if (ZcfxManager.getInstance().isOpened(zcfxState) && yieldShowLayout.getVisibility() == VISIBLE && needShow) {
			post(new Runnable() {
				@Override
				public void run() {
					yieldValueText2.setTextColor(
							ThemeManager.getColor(getContext(), 2131559545));
					yieldValueText2.setText("—");
					yieldText2.setText(SYLVNO);
					yieldCompareText2.setText(PYSZZZNO);
				}
			});

		}
	}

	/**
	 * 刷新账户信息
	 */
	private void refreshAccountHeader() {
		// Returns early without a detail or with a hidden detail. In that case the name, the id
		// and the tx-password tile are not updated.
		if (currentAccountInfo != null) {
			if (currentAccountInfo.getRzrqDetail() == null
					|| currentAccountInfo.getRzrqDetail().isHidden) {
				return;
			}
			// 账户切换时清空资产数据
			if (currentAccount != null && !TextUtils.equals(currentAccount, currentAccountInfo.getAccount())) {
				// Capital figures are cleared only on a real change of account. The first call,
				// with currentAccount still null, keeps them.
				resetCapitalData();
			}
			currentAccount = currentAccountInfo.getAccount();

			String accountName = currentAccountInfo.getAccountName();
			if (currentAccount != null && accountName != null) {
				accountNameText.setText(accountName);
				// The id line is the resource format text, a space, and the account formatted by
				// QiquanAccount.formatAccount.
				String trimedId = QiquanAccount.formatAccount(currentAccount);
				String weituoAccountFormat = getResources().getString(2131234841);
				String header = weituoAccountFormat + " " + trimedId;
				accountIdText.setText(header);
			}

			// A non-empty comm password makes setPanelVisible(false), which shows the tx-password
			// tile and its divider. An empty or null one hides them.
			if (currentAccountInfo.getCommPassword() != null
					&& !"".equals(currentAccountInfo.getCommPassword())) {
				setPanelVisible(false);
			} else {
				setPanelVisible(true);
			}
		}
	}

	/**
	 * Posted from the account change listener. It re-reads the account and updates only the name,
	 * under the same hidden-detail rule as refreshAccountHeader.
	 */
	private void refreshAccountText() {
		refreshAccountState();

		if (currentAccountInfo != null) {

			if (currentAccountInfo.getRzrqDetail() == null
					|| currentAccountInfo.getRzrqDetail().isHidden) {
				return;
			}
			String accountName = currentAccountInfo.getAccountName();
			accountNameText.setText(accountName);

		}
	}

	/**
	 * 刷新账户状态
	 */
	private void refreshAccountState() {
		// Re-reads the current account. If it is not the same account as the main one, matched by
		// account, broker code and type, it is reset.
		currentAccountInfo = AccountManager.getInstance().getCurrentAccount(false, false);

		ActiveComponent mainAccount = AccountManager.getInstance().getMainAccount();
		if (currentAccountInfo != null && mainAccount != null) {
			if (!currentAccountInfo.isSameAccount(mainAccount.getAccount(), mainAccount.getBrokerCode(),
					mainAccount.getAccountType())) {
				currentAccountInfo.reset();
			}
		}
	}

	/**
	 * The cancel button only closes the dialog. Confirm logs out, closes it, and opens action 2602
	 * on the back stack.
	 */
	private void showLogoutDialog() {
		String title = getResources().getString(2131234581);
		String content = getResources().getString(2131234849);
		String cancelBtnText = getResources().getString(2131230725);
		String okBtnText = getResources().getString(2131230726);
		final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title, content,
				cancelBtnText,
				okBtnText);
		// Button lookups assume the dialog is non-null. Only the final show checks for null.
		Button btn1 = (Button) dialog.findViewById(2131624115);
		btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.cancel();
				}
			}
		});

		btn1 = (Button) dialog.findViewById(2131624792);
		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountManager instance = AccountManager.getInstance();
				if (instance != null) {
					instance.logout();
				}
				if (dialog != null) {
					dialog.cancel();
				}
				// Without an account the trading login shows, as onForeground opens it.
				ActionRequest request = new ActionRequest(0, 2602);
				request.setAddToStack(true);
				MiddlewareProxy.executorAction(request);
			}
		});
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * 通讯密码修改入口显示控制
	 */
	private void setPanelVisible(boolean visible) {
		// The argument works in reverse: true hides the tx-password tile and its divider, and
		// false shows them.
		if (visible) {
			pwdTxLayout.setVisibility(GONE);
			View tDiv = findViewById(2131627890);
			tDiv.setVisibility(GONE);
		} else {
			pwdTxLayout.setVisibility(VISIBLE);
			View tDiv = findViewById(2131627890);
			tDiv.setVisibility(VISIBLE);
		}
	}

	/**
	 * 刷新资产
	 */
	private void refreshCapital(boolean showProgress) {
		// Both arguments go to the capital table. Nothing happens after onRemove has dropped the
		// table.
		if (capitalTable != null) {
			capitalTable.requestCapital(showProgress, currentAccountInfo);
		}
	}


	/**
	 * This page does not use stock list updates.
	 */
	@Override
	public void updateStockListView(ArrayList<StockListModel> stockList) {
	}

	@Override
	public boolean isNeedUpdateStockListView() {
		return false;
	}

	/**
	 * Re-evaluates the query badge after a sync finishes.
	 */
	@Override
	public void notifySyncSucc() {
		updateBondTip();
	}

	/**
	 * 更新查询按钮提示标记
	 */
	private void updateBondTip() {
		// The badge on the query tile follows shouldShowBondTip.
		View bondTip = findViewById(2131629266);
		if (shouldShowBondTip()) {
			bondTip.setVisibility(View.VISIBLE);
		} else {
			bondTip.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新首页新股提示文字
	 **/
	private boolean updateNoticeText() {
		// Fills the IPO notice and the lucky-stock badge. It returns true when a coloured tip or
		// the badge is shown; plain tips without tags and the default text return false.
		boolean hasTip = false;
		int wtTipResId = 2131627857;
		int datiResId = 2131627856;
		TextView wtTipNoticeText = (TextView) findViewById(wtTipResId);
		TextView datiNoticeText = (TextView) findViewById(datiResId);
		boolean isDaiti = NoticeManager.getInstance().hasLuckyStock(true);
		String daiti = NoticeManager.getInstance().getApplyTip();
		if (!TextUtils.isEmpty(daiti)) {
			// Both tags must be present for highlighting. When only one is present, the raw text
			// is shown with its tag.
			int leftIndex = daiti.indexOf("<red>");
			int rightIndex = daiti.indexOf("</red>");
			if (leftIndex > -1 && rightIndex > -1) {
				String temp = daiti;
				temp = temp.replace("<red>", "");
				temp = temp.replace("</red>", "");
				// 去掉"<red>"后结束位置前移5位
				int indexJiXiao = rightIndex - 5;
				// Example: "abc<red>12</red>x" has the opening tag at 3 and the closing tag at 10.
				// With tags removed it is "abc12x", and the end index 10 − 5 = 5 spans "12". This
				// assumes the opening tag comes first.
				CharSequence single = buildColoredSpan(temp, leftIndex,
						indexJiXiao, 2131559527);
				wtTipNoticeText.setText(single);
				wtTipNoticeText.setTextColor(ThemeManager.getColor(getContext(),
						2131559513));
				hasTip = true;
			} else {
				wtTipNoticeText.setText(daiti);
				wtTipNoticeText.setTextColor(ThemeManager.getColor(getContext(),
						2131559513));
			}
		} else {
			// With no tip text, a count placeholder of "--" is shown between the fixed start and
			// end words.
			String startStr = "今日有新股";
			String endStr = "只";
			wtTipNoticeText.setText(startStr + "--" + endStr);
			wtTipNoticeText.setTextColor(ThemeManager.getColor(getContext(),
					2131559513));
		}
		// The badge is hidden with INVISIBLE, so the notice keeps its layout space.
		if (isDaiti) {
			datiNoticeText.setText("中签");
			datiNoticeText.setTextColor(getResources().getColor(2131559563));
			datiNoticeText.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), 2130840702));
			datiNoticeText.setVisibility(View.VISIBLE);

		} else {
			datiNoticeText.setVisibility(View.INVISIBLE);
		}
		return hasTip || isDaiti;
	}

	/**
	 * Colours characters start through end − 1 with the themed colour. EXCLUSIVE_INCLUSIVE means
	 * text later inserted at the end would also take the colour.
	 */
	private SpannableStringBuilder buildColoredSpan(String text, int start, int end, int colorResId) {
		SpannableStringBuilder span = new SpannableStringBuilder(text);
		span.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), colorResId)),
				start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return span;
	}

	/**
	 * 判断查询按钮提示标记是否展示
	 **/
	private boolean shouldShowBondTip() {
		// No badge without an rzrq detail on the current account. The analysis check then uses the
		// manager's current state, not this account's.
		RzrqDetail currentAcc = currentAccountInfo == null ? null : currentAccountInfo.getRzrqDetail();

		if (currentAcc == null) {
			return false;
		}

		boolean result = false;

		if (ZcfxManager.getInstance().isAvailable(ZcfxManager.getInstance().getCurrentState())) {
			int chaxunCount = SharedPrefs.getIntWithContext(getContext(),
					"sp_status",
					"sp_key_weituo_chaxun_yiqingcang_count",
					0);

			int chaxunCount2 = SharedPrefs.getIntWithContext(getContext(),
					"sp_status",
					"sp_key_weituo_chaxun_duizhangdan_count",
					0);

			// The badge shows while either of the two stored view counts is still below 1.
			if (chaxunCount < 1 || chaxunCount2 < 1) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Three-button dialog that cannot be cancelled by back or outside touch, so one of the buttons
	 * must close it. The buttons open the business flow, request the rzrq sell page, or log in
	 * with protocol 6, account type 1 and type 2.
	 */
	private void showConfirmDialog(final ActiveComponent account, String content) {

		String cancelText = getResources().getString(2131230725);
		String title = getResources().getString(2131233489);
		String cancelText1 = getResources().getString(2131231019);
		String okText = getResources().getString(2131233490);
		final Dialog dialog1 = DialogFactory.createThreeButtonDialog(getContext(), title,
				content, cancelText, okText, cancelText1);

		// Each button is wired only if found, and each closes the dialog before acting.
		Button btn = (Button) dialog1.findViewById(2131624115);
		if (btn != null) {

			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog1 != null) {
						dialog1.dismiss();
					}

					LoginFlow.getInstance().openBusiness(false, false);
				}
			});
		}

		btn = (Button) dialog1.findViewById(2131624790);
		if (btn != null) {
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog1 != null) {
						dialog1.dismiss();
					}
					requestRzrqSell(account);
				}
			});
		}

		Button btn2 = (Button) dialog1.findViewById(2131624792);
		if (btn2 != null) {
			btn2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog1 != null) {
						dialog1.dismiss();
					}
					BindingManager.getInstance().requestLogin(account,
							tradeCallback, 6, 1, 2);
				}
			});
		}

		dialog1.setCanceledOnTouchOutside(false);
		dialog1.setCancelable(false);
		dialog1.show();
	}

	/**
	 * Fires action 2638 without the back stack, and only for a detail that exists and reports
	 * itself valid.
	 */
	private void requestRzrqSell(ActiveComponent account) {
		RzrqDetail detail = StringUtils.findRzrqDetail(account);
		if (detail != null && detail.isValid()) {
			ActionRequest action = new ActionRequest(0, 2638);
			RuntimeParam2 rt = new RuntimeParam2(0, detail);
			action.setRuntimeParam(rt);
			action.setAddToStack(false);
			MiddlewareProxy.executorAction(action);
		}
	}

	/**
	 * Download callback from loadHeaderImage. A null bitmap keeps the current image, and the
	 * update is posted to the UI thread.
	 */
	@Override
	public void onBitmapDownloadComplete(final Bitmap bitmap) {
		post(new Runnable() {
			@Override
			public void run() {

				if (bitmap != null) {
					Bitmap transformedBmp = ThemeManager.getTransformedBitmap(bitmap);
					headerImage.setImageBitmap(transformedBmp);
				}
			}
		});
	}

	/**
	 * Filters frame-switch targets. A page id of -1 means the frame id is used instead. Target
	 * 2932 is kept only when analysis is available for the current account, 2635 is always dropped
	 * by returning null, and any other target is returned unchanged.
	 */
	@Override
	public JumpId createJumpIdBySpecialFrameId(JumpId jumpId) {
		if (jumpId != null) {
			int id = -1;
			if (jumpId.pageId == id) {
				id = jumpId.frameId;
			} else {
				id = jumpId.pageId;
			}

			switch (id) {
				case 2932:
					ZcfxState state = ZcfxManager.getInstance().getState(currentAccountInfo);
					if (!ZcfxManager.getInstance().isAvailable(state)) {
						jumpId = null;
					}
					break;
				case 2635:
					jumpId = null;
					break;
			}
		}

		return jumpId;
	}
}
