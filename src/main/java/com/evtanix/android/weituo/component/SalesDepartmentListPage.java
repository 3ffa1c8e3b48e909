/*
 * Shows a list of sales departments that comes either from a location-based query or from a
 * keyword search, with a text ad bar and an image ad list above it. On first foreground the Baidu
 * location client is started, and its listener stores the city and coordinates and posts
 * LOCATION_FINISH to ResultHandler. ResultHandler then calls requestData, which sends one reused
 * HTTP request with city, coordinates, keywords, page and limit. The HTTP callbacks parse the JSON
 * into departments and post result or error messages back to ResultHandler, which rebuilds or
 * refreshes the adapter depending on searchType and loadingMore. Pulling from the list end
 * increments the page and sends the same request again, and the pull mode is turned on only while
 * the last page came back full.
 */
package com.evtanix.android.weituo.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.ad.HxAdManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.net.http.HttpRequest;
import com.evtanix.plat.android.net.http.HttpRequestListener;
import com.evtanix.plat.android.net.http.HttpRequestProcessor;
import com.evtanix.util.HexinUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringResources;
import unnamed.ComponentPage;
import unnamed.ContainerLifecycle;
import unnamed.TitleStruct;
import unnamed.CustomToast;
import unnamed.JumpInfo;
import unnamed.SalesDepartmentListAdapter;
import unnamed.ActionRequest;
import unnamed.ActionParam;
import unnamed.RuntimeParam;
import unnamed.TitleStructFactory;
import unnamed.BundleUtils;
import unnamed.CbasReporter;
import unnamed.Logger;

/**
 * 展现营业部列表
 * 
 */
public class SalesDepartmentListPage extends RelativeLayout implements ComponentPage,ContainerLifecycle,View.OnClickListener,HttpRequestListener {

	/** * 定位类型161表明返回的是网络定位  */
	public final static int LOCATION_SUCCESS = 1;
	public final static int LOCATION_ERROR = 0;
	/** 定位完成后请求数据的消息 */
	public final static int LOCATION_FINISH = 161;
	public final static int LOCATION_FAULT = 63;
	public final static int LOCATION_TYPE = 1;
	
	/**
	 刷新动作时， 需要把 定位的城市 和 页码  作为发数据请求的参数 
	 */
	public String mylocation = "";	// 显示从百度返回的定位字符串
	/**
	 * 定位并自动取得城市名字
	 */
	public String cityName = "";
	public double mlatitude;		// 纬度
	public double mlongitude;		// 经度
	public String keysvalue = "";	// 搜索内容的输入框的中内容
	public String mProvince = "";
	/**
	 * Sent as the position parameter. The location listener sets it to 1 after a network fix with
	 * coordinates and to 0 otherwise. While it is 0, the retry button relocates instead of
	 * re-requesting.
	 */
	public int mPostionValueInt = POSTIOIN_VALUE_INT;
	/**
	 * One-based page number sent as page. doSearch resets it to 1, and each pull from the list end
	 * adds one before the next request.
	 */
	public int mPageValueInt = PAGE_VALUE_INT;
	/**
	 * Page size sent as limit, and also the divisor updateLoadMode uses to decide whether another
	 * page may exist.
	 */
	public int mLimitValue = LIMITVALUE;

	public static final int POSTIOIN_VALUE_INT = 0;
	public static final int PAGE_VALUE_INT = 1;
	public static final int LIMITVALUE = 15;
	
	private ListView listView;						// 显示结果的ListView
	private PullToRefreshListView pullRefreshList;	// listView 的包装类,以实现:加载更多
	private RelativeLayout progressLayout;
	private TextView progressText;
	private ProgressBar progressBar;
	private Button retryButton;
	private LinearLayout headList;			// listView 的头
	private TextView tipText;				// 我的位置
	private EditText searchEdit;
	private ImageButton clearButton;
	private ImageView refreshButton;		// 刷新
	private SalesDepartmentListAdapter adapter;
	public static final int SEARCH_TYPE = 0;
	/**
	 * 1 means the list holds location-based results and 0 means keyword results. Only doSearch
	 * changes it, to 0, and both ResultHandler and setHeadViewTips branch on it.
	 */
	private int searchType = 1;

	private RelativeLayout yunYing;			// 广告条
	private AdYYBListView mAdList;

	public final static int NET_CONNECTION_ERROR = 2;	// 网络连接错误
	public final static int NET_CONNECTION_TIMEOUT = 3;	// 网络连接超时
	public final static int RESULT_BACK_PARSE_OK = 1;		// 数据返回解析正确
	public final static int RESULT_BACK_FAULT = 0;			// 数据返回解析错误

	public final static int HU_A_TRADE = 0;
	public final static int GMG_TRADE = 1;

	private LocationClient locationClient;          // 百度定位插件
	private LocationReceiver locationListener;      // 百度定位接口实现

	public final static int UPDATE_ADDRESS = 4;

	private ResultHandler handler;			// 处理返回的结果

	private RotateAnimation rotateAnimation;
	/**
	 * Set by onFinishInflate and cleared by the next onForeground, so onFirstForeground runs once
	 * per inflation.
	 */
	private boolean inflated = false;

	/**
	 * Set only when the user triggers a relocation through startLocate. The location listener
	 * reads and clears it to decide whether to skip reloading data that is already shown.
	 */
	private boolean locating = false;

	/**
	 * Set by a pull from the list end and cleared only by doSearch and the retry button. It
	 * selects the append path in ResultHandler and the load-more branch of the error handling.
	 */
	private boolean loadingMore = false; // 是否正在加载更多
	/**
	 * True from doSearch until a search result or network failure is handled, so errors during a
	 * search hide the progress layout with a toast instead of showing the retry panel.
	 */
	private boolean searching = false;

	private HttpRequest request;
	private HttpRequestProcessor requestProcessor;
	/**
	 * Holds the models from the latest successful response only. onSuccess replaces it with each
	 * parsed page, or with null when the response held no content entries.
	 */
	List<SalesDepartmentListModel> departments = null;
	/**
	 * Static, so one lock object is shared by every instance of this page. It guards the adapter
	 * updates in the two synchronized list-refresh paths.
	 */
	private static Object listLock = new Object();

	private String jumpUrl = null;
	
	// --------------------------------------------------初始化--------------------------------------------------/
	public SalesDepartmentListPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SalesDepartmentListPage(Context context) {
		super(context);
	}

	// --------------------------------------------------接口实现--------------------------------------------------/
	@Override
	public void onPageFinishInflate() {
	}
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	// about title
	@Override
	public TitleStruct getTitleStruct() {
		int pagid = MiddlewareProxy.getCurrentPageId();
		TitleStruct titleStruct;
		// Only when the current page id equals 1843 is the title built from ids 1843 and 1844; any
		// other page gets the default title.
		if (pagid == 1843) {
			titleStruct = TitleStructFactory.create(getContext(), 1843, 1844);
		} else {
			titleStruct = TitleStructFactory.create(getContext());
		}
		return titleStruct;
	}
	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	public int OnNotifyProcess(String param) {
		return 0;
	}
	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}
	@Override
	public void onForeground(){
		if (inflated) {		// 第一次生成组件,或者是重新加载组件,为自己造成界面
			onFirstForeground();
		}
		inflated = false;
		// Ad data is re-read from the cache files on every foreground, not only the first one.
		refreshAd();
	}
	@Override
	public void onBackground(){
		if (mAdList != null) {
			mAdList.onBackground();
		}
	}
	@Override
	public void onComponentContainerForeground(){

	}
	@Override
	public void onComponentContainerBackground() {
		// 切换时停止动画
		if (refreshButton != null) {
			refreshButton.clearAnimation();
		}
	}
	@Override
	public void onRemove() {
		// Queued messages are dropped first, and then the handler is nulled. After that, every
		// later location or HTTP callback skips its sendMessage, because each one checks the
		// handler for null.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
		pullRefreshList = null;
		progressLayout = null;
		listView = null;
		adapter = null;

		// The client is stopped only if it is still running, and its listener is unregistered so
		// no fix arrives after removal.
		if (locationClient != null) {
			if (locationClient.isStarted()) {
				locationClient.stop();
			}
			locationClient.unRegisterLocationListener(locationListener);
			locationClient = null;
			locationListener = null;
		}
		request = null;
		requestProcessor = null;
	}
	@Override
	public void onComponentContainerRemove() {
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
	
	
	// -------------------------------------------------- 内部方法 --------------------------------------------------/

	// --------------------------------------------------请求数据--------------------------------------------------/
	/** 请求数据 */
	private synchronized void requestData(){
		// One HttpRequest is created lazily and reused. Every call overwrites all its parameters,
		// so the request always carries the current page, keywords and location fields.
		if (request == null) {
			request = new HttpRequest(StringResources.getInstance().getString(R.string.weituo_openaccount_url));
			request.method = 1;
		}
		request.params.put("platform",String.valueOf("gphone"));
		request.params.put("position",String.valueOf(mPostionValueInt));
		request.params.put("city", String.valueOf(cityName)); // 城市名字
		request.params.put("keys",String.valueOf(keysvalue));
		request.params.put("selfJd",String.valueOf(mlongitude));
		request.params.put("version","G037.08.230");
		request.params.put("selfWd",String.valueOf(mlatitude));
		request.params.put("page",String.valueOf(mPageValueInt));
		request.params.put("limit",String.valueOf(mLimitValue));
		request.params.put("province",String.valueOf(mProvince)); //省名字
		request.isGzip = true;
		
		if (requestProcessor == null) {
			requestProcessor = new HttpRequestProcessor();
		}
		// Results arrive asynchronously through onSuccess, onError or onTimeout on this object,
		// and each of these posts a message to ResultHandler.
		requestProcessor.execute(request, this);
	}
	// 定位
	private void showLocationTip() {
		// Only states 0 and 1 from requestLocation produce a toast here. State -1 means the client
		// is absent or not started, and nothing is shown.
		int state = getLocationState();
		switch (state) {
		case -1:
			// locationClient未开启
			break;
		case 0:																// 定位开始
			CustomToast.makeText(getContext(), getResources().getString(R.string.yyb_being_location), 2000, 0).show();
			break;
		case 1:																// 初始化失败或未开启GPS
			CustomToast.makeText(getContext(),getResources().getString(R.string.yyb_not_open_location_service), 2000, 0).show();
			break;
		}
	}
	private int getLocationState() {
		int state = -1;
		// requestLocation is called only on a started client, so the result is -1 whenever the
		// client is null or stopped.
		if (locationClient != null && locationClient.isStarted()) {			// locationClient开始后才有效
			state = locationClient.requestLocation();
		}
		return state;
	}
	// 百度定位
	private void startLocation() {
		// A new client and listener are created on each call, and onRemove is the only place that
		// stops and unregisters them.
		locationClient = new LocationClient(getContext());
		locationListener = new LocationReceiver();
		// 绑定监听接口
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); 							// 打开 GPS
		option.setAddrType("all");	 						// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");   					// 设置坐标类型
		option.disableCache(true);	 						// 不缓存定位数据
		option.setPriority(2);
		locationClient.setLocOption(option);
		// start begins fixing asynchronously, and each fix is delivered to
		// LocationReceiver.onReceiveLocation.
		locationClient.start();								// 获取定位
	}

	// ----------------------------------------------------初始化 UI------------------------------------------------/
	private void initViews() {
		handler = new ResultHandler();
		// Rotates from -180 to 0 degrees around the view centre, one half turn per 250 ms. It
		// repeats until clearAnimation is called by the location listener, by container
		// background, or by startLocate before restarting it.
		rotateAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(250);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setFillAfter(true);

		progressBar = (ProgressBar) findViewById(R.id.progress);
		progressLayout = (RelativeLayout) findViewById(R.id.relativelayout_prgress);
		progressText = (TextView) findViewById(R.id.progress_below_textview);
		retryButton = (Button) findViewById(R.id.progress_below_button);
		retryButton.setOnClickListener(this);
		tipText = (TextView) findViewById(R.id.tip_text);
		initSearchBar();
		initListView();
		// applyTheme styles progressText, retryButton and tipText, so it must run after those
		// views are looked up above.
		applyTheme();
	}
	// 初始化标题栏
	private void initSearchBar() {
		RelativeLayout searchTitle = (RelativeLayout) findViewById(R.id.search_title);
		View editBack = searchTitle.findViewById(R.id.edit_background_view);
		editBack.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_addqs_input_bg));

		refreshButton = (ImageView) searchTitle.findViewById(R.id.imageview_refresh);
		refreshButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yingyebu_location_right_icon));
		refreshButton.setOnClickListener(this);

		clearButton = (ImageButton) searchTitle.findViewById(R.id.imagebutton_right);
		clearButton.setOnClickListener(this);
		clearButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yingyebu_edit_delete_icon));

		ImageView searchIcon = (ImageView) searchTitle.findViewById(R.id.imageview_left);
		searchIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yingyebu_edit_search_icon));

		searchEdit = (EditText) searchTitle.findViewById(R.id.editview);
		// 软键盘上的完成键
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				// Both the done action and IME_NULL start a search. The soft keyboard is hidden
				// through the window token of the view focused in the host activity before
				// doSearch runs.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
					MiddlewareProxy.saveBehaviorStr("kaihuzhuanhu.search");
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(MiddlewareProxy.getHexin().getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					doSearch();
				}
				// Returning false leaves the event to the editor's default handling as well.
				return false;
			}
		});
		// 是聚焦的时候,才会显示 edittext 清除按钮
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// The clear button is visible only while the search field has focus.
				if (hasFocus) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.INVISIBLE);
				}
			}
		});
		searchEdit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
		searchEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
	}
	/** 应用主题 */
	private void applyTheme() {
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		mainLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

		progressText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		retryButton.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		retryButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));

		// The left padding is read before setBackgroundResource because setting a background
		// drawable can replace the view's padding with the drawable's own. The saved left padding
		// is then restored, with top, right and bottom set to 0.
		int left = tipText.getPaddingLeft();
		tipText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hangqing_tab_bar_bg));
		tipText.setTextColor(ThemeManager.getColor(getContext(), R.color.yyb_text_address_color));
		tipText.setPadding(left, 0, 0, 0);
	}
	private void setHeadViewTips(int tipsNumber2) {
		// The recommendation tip appears only when the server code is -1 during a keyword search.
		// Any other code, or location mode, hides it.
		if (tipsNumber2 == -1 && this.searchType == 0) {			// 搜索的结果为空
			tipText.setText(R.string.recommedtitile);
			setTipVisible(true);
		} else {													// 隐藏提示
			setTipVisible(false);
		}
	}
	private void setTipVisible(boolean flag) {
		// The tip is hidden by collapsing its height to 0 and shown by restoring WRAP_CONTENT, not
		// by changing its visibility.
		if (flag) {
			LayoutParams tipLayoutParams = (LayoutParams) tipText.getLayoutParams();
			tipLayoutParams.height = LayoutParams.WRAP_CONTENT;
			tipText.setLayoutParams(tipLayoutParams);
		} else {
			LayoutParams tipLayoutParams = (LayoutParams) tipText.getLayoutParams();
			tipLayoutParams.height = 0;
			tipText.setLayoutParams(tipLayoutParams);
		}
	}
	/**
	 * 按输入的关键字搜索营业部，最多两个关键字
	 */
	private void doSearch() {
		// Blank or whitespace-only input is rejected with a toast, and more than two words gives
		// an input error. Only one or two words reach the request.
		this.keysvalue = searchEdit.getText().toString();
		if (keysvalue == null || "".equals(keysvalue.trim())) {
			CustomToast.makeText(getContext(),getContext().getString(R.string.pleaseinputcontent), 4000, 0).show();
		} else {
			String[] keys = splitKeys(keysvalue);
			if (keys == null) {
				CustomToast.makeText(getContext(), getContext().getString(R.string.inputerror), 4000, 0).show();
			} else {
				progressLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				progressText.setText(getResources().getString(R.string.loading));
				retryButton.setVisibility(View.INVISIBLE);
				// Two keywords are joined with an encoded space, so "a b" is sent as "a%20b" in
				// the keys parameter. A single keyword is sent as it is after trimming.
				if (keys.length == 1) {
					this.keysvalue = keys[0];
				} else if (keys.length == 2) {
					this.keysvalue = keys[0] + "%20" + keys[1];
				}
				// A new search restarts from page 1 in search mode and drops any load-more state.
				// It also clears the adapter, so old rows vanish while the list stays hidden until
				// the result arrives.
				this.mPageValueInt = 1;
				searchType = 0;
				loadingMore = false;
				searching = true;
				setTipVisible(false);
				if (adapter != null) {
					adapter.clear();
					if (pullRefreshList != null) {
						pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				}
				pullRefreshList.setVisibility(View.INVISIBLE);
				requestData();
			}
		}
	}
	/** 输入的分词 */
	private String[] splitKeys(String key) {
		// 去掉左边的空格
		key = key.replaceAll("^[　 ]*", "");
		// 去掉右边的空格
		key = key.replaceAll("[　 ]*$", "");
		// 按空白分割几个词存进数组
		String[] keys = key.split("\\s{1,}");
		// The edges are first trimmed of both ASCII and full-width spaces, then the text is split
		// on runs of whitespace. For example, "  north  gate " gives two keys, while three words
		// return null. Java's \s does not match the full-width space, so one inside the text does
		// not split it.
		if (keys.length <= 0 || keys.length > 2) {
			return null;
		}
		return keys;
	}
	/** 显示广告文字和icon */
	private void showAdTip(JSONObject jObject, RelativeLayout yunying_view) {
		if (yunying_view != null) {
			String title = null;
			if (jObject != null) {
				JSONObject object = jObject.optJSONObject("ad");
				String key = null;
				if (object != null) {
					// Only the first key of the ad object is read. Its alert text becomes the
					// banner title, and its jumpurl is kept for onClick. jumpUrl is left unchanged
					// when no ad key exists.
					Iterator<String> keys = object.keys();
					if (keys.hasNext()) {
						key = keys.next().toString();		// 广告由key值来区分
					}
					if (key != null) {
						JSONObject ad = object.optJSONObject(key);
						title = ad.optString("alert");
						jumpUrl = ad.optString("jumpurl");
					}
				}
			}
			// An empty or missing title hides the banner entirely with GONE.
			if (title != null && !"".equals(title)) {
				yunying_view.setVisibility(View.VISIBLE);
				yunying_view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.add_qs_tip_bg_color));
				ImageView yunying_icon = (ImageView) findViewById(R.id.yunying_icon);
				yunying_icon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyblist_icon_message_notification));
				TextView yunying_text = (TextView) findViewById(R.id.yunying_text);
				yunying_text.setText(title);
				yunying_text.setTextColor(ThemeManager.getColor(getContext(), R.color.add_qs_tip_text_color));
				yunying_view.setOnClickListener(this);
				ImageView yunying_arrow = (ImageView) findViewById(R.id.yunying_arrow);
				yunying_arrow.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.add_qs_arrow_right));
			} else {
				yunying_view.setVisibility(View.GONE);
			}
		}
	}
	/** 初始化广告区域 - 图文列表广告 */
	private void initAdList(JSONObject jAdList) {
		// The image ad list is told it is in the foreground before it receives new data.
		if (mAdList != null) {
			mAdList.onForeground();
			mAdList.initData(jAdList);
		}
	}
	private void refreshAd() {
		// headList is non-null only after initListView, so ads are not loaded before the views
		// exist.
		if(headList != null){
			RelativeLayout yunying_view = (RelativeLayout)findViewById(R.id.yunying_view);
			mAdList = (AdYYBListView)findViewById(R.id.guanggao_view);
			// 文字广告
			JSONObject object = HxAdManager.getYYBListWordAdDataOfCacheFile(getContext());
			// 图文列表广告
			JSONObject jAdList = HxAdManager.getYYBListImageAdDataOfCacheFile(getContext());
			showAdTip(object,yunying_view);
			initAdList(jAdList);
		}
	}
	private void initListView () {
		headList = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_saledepartment_list_head, null);
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Pulling stays disabled until a result decides whether another page may follow.
		pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
		pullRefreshList.setShowIndicator(false);
		pullRefreshList.setOnRefreshListener(new RefreshListener());
		listView = pullRefreshList.getRefreshableView();
		// A transparent selector and divider mean the list itself draws no press highlight or
		// divider colour.
		listView.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
	}
	private void startLocate() {
		// Unlike showLocationTip, this also handles state 6. On state 0 it starts the spinning
		// refresh icon and sets locating.
		int state = getLocationState();
		switch (state) {
		case -1:
			// LocationClient 未开启
			break;
		case 0:							// 定位开始
			CustomToast.makeText(getContext(), getResources().getString(R.string.yyb_being_location), 2000, 0).show();
			refreshButton.clearAnimation();
			refreshButton.startAnimation(rotateAnimation);
			locating = true;
			break;
		case 1:							// 初始化失败或未开启GPS
			CustomToast.makeText(getContext(), getResources().getString(R.string.yyb_not_open_location_service), 2000, 0).show();
			break;
		case 6:							// 间隔小于1s
			CustomToast.makeText(getContext(), getResources().getString(R.string.yyb_location_interval_shorter), 2000, 0).show();
			break;
		}
	}
	private synchronized ParseResult parseResponse(byte[] result) {
		ParseResult parseResult = new ParseResult();
		try {
			// The body is decoded as UTF-8, and result is read first so its code is kept even if
			// content is missing. In that case getJSONArray throws and the models stay null.
			JSONObject jobj = new JSONObject(new String(result, "UTF-8"));
			int resultId = jobj.getInt("result");
			parseResult.setResultCode(resultId);

			JSONArray list = jobj.getJSONArray("content");
			if (list == null || list.length() > 0) {
				List<SalesDepartmentListModel> temp = new ArrayList<SalesDepartmentListModel>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject iobj = (JSONObject) list.opt(i);
					SalesDepartmentListModel decModel = new SalesDepartmentListModel();
					// Each present key is copied to a fixed model setter whose name differs from
					// the key, such as title to setName, addr to setCode, number to setParentCode
					// and distance to setLevel. Anything reading the model relies on this pairing,
					// and absent or null keys leave the field unset.
					if (!iobj.isNull("title")) {
						decModel.setName(iobj.getString("title"));
					}
					if (!iobj.isNull("addr")) {
						decModel.setCode(iobj.getString("addr"));
					}
					if (!iobj.isNull("number")) {
						decModel.setParentCode(iobj.getString("number"));
					}
					if (!iobj.isNull("distance")) {
						decModel.setLevel(iobj.getString("distance"));
					}
					if (!iobj.isNull("recommend")) {
						decModel.setRegion(iobj.getString("recommend"));
					}
					if (!iobj.isNull("tel")) {
						// tel holds several numbers separated by ';', so "x;y" becomes two
						// entries.
						decModel.setOptions(splitTel(iobj.getString("tel")));
					}
					if (!iobj.isNull("latitude")) {
						decModel.setRemark(iobj.getString("latitude"));
					}
					if (!iobj.isNull("longitude")) {
						decModel.setShortName(iobj.getString("longitude"));
					}
					if (!iobj.isNull("advertise")) {		// 宣传
						decModel.setContact(iobj.getString("advertise"));
					}
					if (!iobj.isNull("star")) {				// 星级
						decModel.setSort(iobj.getString("star"));
					}
					if (!iobj.isNull("logo")) {
						decModel.setManager(iobj.getString("logo"));
					}
					// dealerData and licai each carry an optional clientJump string. A non-empty
					// one is parsed into a JumpInfo and stored on the model.
					if (!iobj.isNull("dealerData")) {
						JSONObject dealerInfo = (JSONObject) iobj.get("dealerData");
						String dclientjump = dealerInfo.optString("clientJump");
						if (dclientjump != null && !"".equals(dclientjump)) {
							JumpInfo dinfo = parseJumpInfo(dclientjump);
							decModel.setManagerInfo(dinfo);
						}
					}
					if (!iobj.isNull("licai")) {
						JSONObject licaiInfo = (JSONObject) iobj.get("licai");
						String lclientjump = licaiInfo.optString("clientJump");
						if (lclientjump != null && !"".equals(lclientjump)) {
							JumpInfo linfo = parseJumpInfo(lclientjump);
							decModel.setParentInfo(linfo);
						}
					}
					
					temp.add(decModel);
				}
				// models is set only when content had entries, so an empty content array leads
				// onSuccess to post RESULT_BACK_FAULT with the server code.
				parseResult.setModels(temp);
			}

		} catch (UnsupportedEncodingException e) {
			// Parse failures are only logged. The caller gets a ParseResult with null models and
			// either the default code or the code already read.
			Logger.logException(e);
		} catch (JSONException e) {
			Logger.logException(e);
		}
		return parseResult;
	}
	// 解析跳转链接
	private JumpInfo parseJumpInfo(String clientJump) {
		JumpInfo info = null;
		if (clientJump != null && !"".equals(clientJump)) {
			info = new JumpInfo();

			// The first matching jump kind sets the type, from "1" to "5". With no match, the type
			// is left unset.
			if (HxURLIntent.isJumpAppAction(clientJump)) {
				info.setType("1");
			} else if (HxURLIntent.isJumpSDKAction(clientJump)) {
				info.setType("2");
			} else if (HxURLIntent.isJumpWebAction(clientJump)) {
				info.setType("3");
			} else if (HxURLIntent.isJumpExplorerAction(clientJump)) {
				info.setType("4");
			} else if (HxURLIntent.isJumpPluginAction(clientJump)) {
				info.setType("5");
			}

			// Drops as many leading characters as "client.html?" has, so clientJump is expected to
			// begin with that prefix. The rest is split on '^' into key=value segments.
			String despan = clientJump.substring("client.html?".length(), clientJump.length());
			String[] infos = HexinUtils.split(despan, "^");

			for (int i = 0; i < infos.length; i++) {
				String spanStr = infos[i];
				// schemeurl is tested before url because every schemeurl segment also contains
				// "url" and would otherwise be taken as a plain url.
				if (spanStr.contains("schemeurl")) {
					String schemeUrl = valueAfter("schemeurl", spanStr);
					info.setSchemeUrl(schemeUrl);
				} else if (spanStr.contains("url")) {
					String url = valueAfter("url", spanStr);
					// A url segment becomes the web URL for web and explorer jumps and the app URL
					// for app jumps; for other kinds it is dropped.
					if (HxURLIntent.isJumpWebAction(clientJump) || HxURLIntent.isJumpExplorerAction(clientJump)) {
						info.setWebUrl(url);
					} else if (HxURLIntent.isJumpAppAction(clientJump)) {
						info.setAppUrl(url);
					}
				} else if (spanStr.contains("packageName")) {
					String packageName = valueAfter("packageName", spanStr);
					info.setPackageName(packageName);
				} else if (spanStr.contains("className")) {
					String className = valueAfter("className", spanStr);
					info.setClassName(className);
				} else if (spanStr.contains("paramstring")) {
					String paramstring = valueAfter("paramstring", spanStr);
					// paramstring holds '&'-separated pairs. Only pairs that split into exactly
					// two parts on '=' are kept, so "a=1" is stored while "a" or "a=1=2" is
					// skipped.
					String[] params = paramstring.split("&");
					for (int j = 0; j < params.length; j++) {
						String temp = params[j];
						String[] touples = temp.split("=");
						if (touples != null && touples.length == 2) {
							info.putParam(touples[0], touples[1]);
						}
					}
				}
			}

		}
		return info;
	}
	/** 获取电话号码 */
	private String[] splitTel(String tel) {
		return tel.split(";");
	}

	private void showResults(int tipsNumber) {
		// The adapter is detached before the tip and load mode change, and then a new adapter is
		// built on departments.
		listView.setAdapter(null);
		setHeadViewTips(tipsNumber);
		listView.invalidateViews();
		// 设置刷新模式
		updateLoadMode();

		adapter = new SalesDepartmentListAdapter(getContext(), departments);
		listView.setAdapter(adapter);
	}
	public void loadinglistviewDataPulltofresh() {
		synchronized (listLock) {
			// Used for load-more results. The existing adapter receives the latest departments,
			// and the pull spinner is closed before the load mode is recalculated.
			if (adapter != null) {
				adapter.setData(departments);
				adapter.notifyDataSetChanged();
			}
			pullRefreshList.onRefreshComplete();
			updateLoadMode();
			listView.invalidateViews();
		}
	}
	/**
	 * 上拉:显示 加载更多 的控件
	 */
	private void updateLoadMode() {
		if (departments != null) {
			int size = departments.size();
			// The end pull stays enabled only when the latest page came back full. With limit 15,
			// a page of 15 allows another pull, while a page of 7 or 0 disables it. A null list
			// leaves the mode untouched.
			if (size == 0 || size % mLimitValue != 0) {
				pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
		}
	}
	private void showResultsSynchronized(int tipsNumber) {
		synchronized (listLock) {
			listView.setAdapter(null);
			setHeadViewTips(tipsNumber);
			// Unlike showResults, any non-empty list enables the end pull here, regardless of page
			// size.
			if (departments != null && departments.size() > 0) {
				pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
			adapter = new SalesDepartmentListAdapter(getContext(), departments);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child views exist only after inflation, so initViews runs here. The inflated flag
		// tells onForeground to perform the first-foreground setup.
		initViews();
		inflated = true;
	}
	private void onFirstForeground() {
		// Location is started first so that showLocationTip can query the new client. The list
		// header is added here, before any result has set an adapter.
		startLocation();
		showLocationTip();
		tipText.setVisibility(View.VISIBLE);
		listView.addHeaderView(headList);
	}


	// --------------------------------------------------解析百度返回的数据--------------------------------------------------/
	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			// The spinning refresh icon is stopped through the handler, so the view is touched on
			// the thread where initViews created the handler.
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (refreshButton != null) {
							refreshButton.clearAnimation();
						}
					}
				});
			}
			if (location != null) {
				int loctype = location.getLocType();
				// Only a network-type fix updates the city and coordinates and sets position to 1.
				// Any other type keeps the previous coordinates, posts the failure text and sets
				// position to 0.
				if (loctype == BDLocation.TypeNetWorkLocation) {
					cityName = location.getCity();
					mlatitude = location.getLatitude();
					mlongitude = location.getLongitude();
					postLocationMessage(location.getAddrStr());
					mPostionValueInt = 1;
					// After a user-triggered relocation with rows already shown, the method
					// returns before LOCATION_FINISH. No new request is sent, and mylocation is
					// not updated.
					if (locating) {
						locating = false;
						if (departments != null && departments.size() > 0) {
							// 上次数据
							return;
						}
					}
				} else {
					postLocationMessage(getResources().getString(R.string.dingweishibai));
					mPostionValueInt = 0;							// 未取得经纬度
				}
				mylocation = location.getAddrStr();
				// LOCATION_FINISH makes ResultHandler call requestData, after both successful and
				// failed fixes.
				Message message = Message.obtain();
				message.what = LOCATION_FINISH;
				if (handler != null) {	// 请求数据
									handler.sendMessage(message);
				}
			}
		}
		@Override
		public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
		}
		private void postLocationMessage(String addr) {
			// A null or empty address produces no toast.
			if (addr != null && !"".equals(addr)) {
				Message msg = new Message();
				msg.what = UPDATE_ADDRESS;
				msg.obj = addr;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		}
	}

	// --------------------------------------------------解析服务器返回的结果--------------------------------------------------/
	@Override
	public void onSuccess(byte[] result, String url, String encode) {
		// -9999 marks that no result code was read, matching the defaults in ParseResult and
		// ResultHandler.
		int key = -9999;
		if (result != null && result.length > 0) {
			ParseResult parseResult = parseResponse(result);
			departments = parseResult.getModels();
			key = parseResult.getResultCode();
		}
		// The message kind follows departments after parsing: a list posts RESULT_BACK_PARSE_OK
		// and null posts RESULT_BACK_FAULT. Both carry the code under result_code for
		// ResultHandler.
		if (departments != null) {
			Message message = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putInt("result_code", key);
			message.setData(bundle);
			message.what = RESULT_BACK_PARSE_OK;
			if (handler != null) {
				handler.sendMessage(message);
			}
		} else if (departments == null) {
			Message message = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putInt("result_code", key);
			message.what = RESULT_BACK_FAULT;
			message.setData(bundle);
			if (handler != null) {
				handler.sendMessage(message);
			}
		}
	}
	@Override
	public void onProgress(String url) {
	}
	@Override
	public void onError(Object reason, String url) {
		// Network errors and timeouts carry no result code, so ResultHandler sees -9999 for them.
		Message message = Message.obtain();
		message.what = NET_CONNECTION_ERROR;
		if (handler != null) {
			handler.sendMessage(message);
		}
	}
	@Override
	public void onTimeout(Object reason, String url) {
		Message message = Message.obtain();
		message.what = NET_CONNECTION_TIMEOUT;
		if (handler != null) {
			handler.sendMessage(message);
		}
	}
	// --------------------------------------------------OnClickListener--------------------------------------------------/
	@Override
	public void onClick(View v) {
		// 删除输入内容按钮
		if (v == this.clearButton) {
			// Clearing the text also hides the search tip, but it does not reload the list.
			searchEdit.setText("");
			setTipVisible(false);
		} else if (v == refreshButton) {	// 刷新按钮
			MiddlewareProxy.saveBehaviorStr("kaihuzhuanhu.locate");
			startLocate();
		} else if (v == retryButton) {		// 重试按钮
			progressBar.setVisibility(View.VISIBLE);
			progressText.setText(getResources().getString(R.string.loading));
			retryButton.setVisibility(View.INVISIBLE);
			this.loadingMore = false;
			// Position 0 means the last fix gave no coordinates, so retry relocates first.
			// Otherwise it resends the request with the current parameters.
			if (mPostionValueInt == 0) {
				startLocate();
			} else {
				requestData();
			}
		} else if(v.getId() == R.id.yunying_view){	// 广告栏
			CbasReporter.report("yunyingwei");
			if (jumpUrl != null) {
				// A login-required action opens jumpUrl in the common browser.
				ActionRequest req = new ActionRequest(1, 2804);
				req.setRequireLogin(true);
				req.setActionParam(new ActionParam(19, CommonBrowserLayout.createCommonBrowserEnity("", jumpUrl)));
				MiddlewareProxy.executorAction(req);
			}
		} 
	}

	// 取出 key= 之后的值
	private String valueAfter(String key, String value) {
		// Returns the text after the key plus one more character, the separator. For example, key
		// "url" in "url=abc" gives begin 0 and end 4, so the result is "abc".
		int begin = value.indexOf(key);
		int end = key.length() + 1;
		return value.substring(begin + end);
	}
	// 页面分页
	private class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// The page is increased before the request, so requestData sends the next page.
			// loadingMore routes the result to the append path.
			increasePage();
			loadingMore = true;
			// The task's background step returns null, and its completion calls requestData on the
			// main thread.
			new RefreshTask().execute(new String[0]);
		}

		private synchronized void increasePage() {
			mPageValueInt++;
		}
	}

	// --------------------------------------------------数据处理封装--------------------------------------------------/
	@SuppressLint("HandlerLeak")
	class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// -9999 remains when the message has no result_code, as with location, network error
			// and address messages.
			int resultId = -9999;
			Bundle bundle = msg.getData();
			if (BundleUtils.hasKey(bundle, "result_code")) {
				resultId = BundleUtils.getInt(bundle, "result_code");
			}
			switch (msg.what) {
			case LOCATION_FINISH:		//定位处理
				requestData();
				break;
			// Search results also make the list visible again and end the searching state.
			// Location results skip this because the list was never hidden for them.
			case RESULT_BACK_PARSE_OK:		// 数据解析正确
				progressLayout.setVisibility(View.GONE);
				if (searchType == 1) {		// 定位后的推荐
					if (loadingMore) {		// 加载更多
						loadinglistviewDataPulltofresh();
					} else {
						showResultsSynchronized(resultId);
					}
				} else if (searchType == 0) {	// 搜索
					pullRefreshList.setVisibility(View.VISIBLE);
					searching = false;
					if (loadingMore) {
						loadinglistviewDataPulltofresh();
					} else {
						showResults(resultId);
					}
				}
				break;
			case RESULT_BACK_FAULT:			// 数据解析错误
				progressLayout.setVisibility(View.GONE);
				// Among failure codes, -2, -3, and -4 or 0 each show their own message. -4 and 0
				// also close the pull spinner and disable further pulls. Other codes, including
				// -9999, only hide the progress layout.
				if (resultId == -2) {
					CustomToast.makeText(getContext(), getContext().getString(R.string.yybunfind), 2000, 0).show();
				} else if (resultId == -3) {
					CustomToast.makeText(getContext(), getContext().getString(R.string.yybone), 2000, 0).show();
				} else if (resultId == -4 || resultId==0) {
					pullRefreshList.onRefreshComplete();
					pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
					CustomToast.makeText(getContext(), getContext().getString(R.string.yybnomore), 2000, 0).show();
				}
				break;
			case NET_CONNECTION_ERROR:			// 网络连接错误
				// Errors are shown in three ways. During a search, the progress layout is hidden
				// with a toast. During load more, the pull spinner is closed with a toast.
				// Otherwise, the progress panel shows the error text and a retry button.
				if (searching) {
					progressLayout.setVisibility(View.GONE);
					searching = false;
					CustomToast.makeText(getContext(), getResources().getString(R.string.netNotConnectedError), 2000, 0).show();
				} else if (loadingMore) {
					CustomToast.makeText(getContext(), getResources().getString(R.string.netNotConnectedError), 2000, 0).show();
					pullRefreshList.onRefreshComplete();
				} else {
					progressLayout.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					progressText.setText(getResources().getString(R.string.netConnectedError));
					retryButton.setVisibility(View.VISIBLE);
				}
				break;
			case NET_CONNECTION_TIMEOUT:		// 网络连接超时
				if (searching) {
					progressLayout.setVisibility(View.GONE);
					searching = false;
					CustomToast.makeText(getContext(), getResources().getString(R.string.request_timeout_tip), 2000, 0).show();
				} else if (loadingMore) {
					CustomToast.makeText(getContext(), getResources().getString(R.string.request_timeout_tip), 2000, 0).show();
					pullRefreshList.onRefreshComplete();
				} else {
					progressLayout.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					progressText.setText(getResources().getString(R.string.netConnectedError));
					retryButton.setVisibility(View.VISIBLE);
				}
				break;
			case UPDATE_ADDRESS:		// 地址提示
				// The address text posted by LocationReceiver is shown as a long toast.
				String addr = (String) msg.obj;
				if (addr != null && !"".equals(addr)) {
					CustomToast.makeText(getContext(), addr, 4000, 0).show();
				}
				break;
			}
		}
	}
	// 加载下一页
	class RefreshTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			// params is the empty String array passed in by RefreshListener.
			return doWork((String[]) params);
		}
		@Override
		protected void onPostExecute(Object result) {
			finishTask((Integer) result);
		}
		protected Integer doWork(String... elapseIds) {
			return null;
		}
		protected void finishTask(Integer result) {
			// Calls the base onPostExecute, then requests the next page with the already
			// incremented page number.
			super.onPostExecute(result);
			requestData();
		}
	}
	class ParseResult{
		/**
		 * Stays -9999 until a result field is read, and models stay null unless content has
		 * entries.
		 */
		int resultCode = -9999;
		List<SalesDepartmentListModel> models;
		public int getResultCode() {
			return resultCode;
		}
		public void setResultCode(int code) {
			this.resultCode = code;
		}
		public List<SalesDepartmentListModel> getModels() {
			return models;
		}
		public void setModels(List<SalesDepartmentListModel> mds) {
			this.models = mds;
		}
	};
}
