/*
 * A scrolling page view loads a list of sales items together with banner, marquee, VIP and bottom
 * content, and redraws them whenever the user pulls down, retries or refreshes the location. A
 * load always starts with a location request. When it finishes, onLocationFinish calls
 * refreshData, which fetches a config (hotline, recommend tags, backhaul field names) into
 * infoMap. Only when that config request succeeds are the list and operational-data requests sent.
 * Each HTTP callback posts a what-coded Message to UiHandler, and the handler applies the results
 * to the views. infoMap, salesList, salesData and the requesting flag are shared between the
 * callbacks and the handler.
 */
package com.evtanix.android.weituo.component.salesDepartment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.hardware.HardwareInfo;
import com.evtanix.util.HexinUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpResponse;

import unnamed.PageLifecycle;
import unnamed.StatParams;
import unnamed.SalesItem;
import unnamed.SalesDepartmentData;
import unnamed.SalesListAdapter;
import unnamed.TradeManager;
import unnamed.ActionCommand;
import unnamed.RequestParams;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.SourceInfo;
import unnamed.PrefsHelper;
import unnamed.StatHelper;
import unnamed.ErrorLogger;
import unnamed.JsonUtils;
import unnamed.ConfigProvider;
import unnamed.ResourceManager;

/**
 * A RelativeLayout that acts as its own click, pull-to-refresh and location-finished listener, so
 * every user action comes back through the methods of this class.
 */
public class SalesDepartmentListPageOld extends RelativeLayout implements View.OnClickListener, PageLifecycle, PullToRefreshBase.OnRefreshListener2<ListView>, SalesDepartmentlistLocationOld.LocationFinishListener {
    /**
     * Key names for JSON fields. Of these, DATA, CODE and HOTLINE are the ones the parsers and the
     * handler here read.
     */
    public static final String AREA_CODE = "area_code";
    public static final String BROKER_ID = "broker_id";
    public static final String BROKER_NAME = "broker_name";
    public static final String DATA = "data";
    public static final String TAG = "SalesDepartmentListPage2";
    public static final String SLOGAN = "slogan";
    public static final String SJ_LOGO = "sj_logo";
    public static final String LABELS = "labels";
    public static final String PRICE = "price";
    public static final String SCORE = "score";
    public static final String RANK = "rank";
    public static final String TIER = "tier";
    public static final String PROTOCOL = "protocol";
    public static final String PROTOCOL_AREA = "area_protocol";
    public static final String ACTIVITIES = "activities";
    public static final String URL = "url";
    public static final String PARAMSTRING = "paramstring";
    public static final String JUMPSCHEME = "schemeurl";
    public static final String PACKAGENAME = "packageName";
    public static final String CLASSNAME = "className";
    public static final String HOTLINE = "hotline";

    public static final int HU_A_TRADE = 0;
    public static final int GMG_TRADE = 1;

    public static final String CODE = "code";
    /**
     * Values for Message.what posted to UiHandler. NET_CONNECTION_ERROR and NET_CONNECTION_TIMEOUT
     * share one branch there, so both show the same failure screen.
     */
    public static final int RESULT_BACK_FAULT = 0;
    public static final int RESULT_BACK_PARSE_OK = 1;
    public static final int NET_CONNECTION_ERROR = 2;// 网络错误
    public static final int NET_CONNECTION_TIMEOUT = 3; // 连接超时
    public static final int RESULT_OPERATIVE_PARSE_OK = 4; // 解析运营数据成功
    public static final int RESULT_COM_CONFIG_PARSE_OK = 5; // 解析公共config数据成功

    /**
     * Guards adapter creation and data replacement in refreshAdapter. Because it is static, all
     * instances of this page share the one monitor.
     */
    private static Object LOCK = new Object();

    /**
     * Created in initViews and set to null in onRemove. Every callback checks it before sending,
     * so responses that arrive after removal are dropped instead of touching views.
     */
    private UiHandler messageHandler;
    private RelativeLayout errorLayout;
    private FrameLayout contentLayout;
    private RelativeLayout searchLayout;
    private ProgressBar progressBar;
    private TextView statusText;
    private Button retryButton;
    private ListView listView;
    private PullToRefreshListView refreshListView;
    private SalesDepartmentlistLocationOld locationView;
    private View callView;
    private View topView;
    private SalesDepartmentMarqueeItemOld marqueeView;
    private SalesDepartmentListSearchItemOld searchView;
    private SalesDepartmentListBannerItemOld bannerView;
    private SaleDepartmentListVipItem vipView;
    /**
     * Covers the page during loads. Its touch listener consumes every event, and it is hidden
     * again when a list result or an error arrives.
     */
    private View loadingMask;

    /**
     * Replaced on each list response before the message is posted. refreshAdapter and the search
     * view read it on the handler side.
     */
    List<SalesItem> salesList = null;
    /**
     * Set by the operational-data callback and read only when the RESULT_OPERATIVE_PARSE_OK
     * message is handled.
     */
    SalesDepartmentData salesData = null;

    /**
     * This is the single entry point for a reload. The config must come first, because parseItems
     * reads the recommend and backhaul values that loadConfig stores in infoMap.
     */
    private synchronized void refreshData() {
        loadConfig();
    }

    /**
     * Sends the list request using the coordinates and province that locationView currently holds,
     * plus device, user and trade-account flags. The outcome always reaches UiHandler as either a
     * parse-OK or an error/timeout message.
     */
    private synchronized void loadSalesList() {
        final RequestParams requestParams = new RequestParams(ResourceManager.getInstance().getString(R.string.url_sales_list));
        requestParams.requestType = 0;
        //加入参数
        requestParams.params.put("platform", String.valueOf("gphone"));
        requestParams.params.put("province", String.valueOf(locationView.mProvince));
        requestParams.params.put("app_version", "G037.08.407");
        requestParams.params.put("longitude", String.valueOf(locationView.mlongitude));
        requestParams.params.put("latitude", String.valueOf(locationView.mlatitude));
        requestParams.params.put("deviceid", HardwareInfo.INSTANCE.getUDID(HardwareInfo.UDIDType.SYSTEM));
        requestParams.params.put("ths_id", MiddlewareProxy.getUserId());
        // Sends "1" when TradeManager reports at least one account; for example, a list of two
        // accounts gives "1" and an empty list gives "0".
        requestParams.params.put("trade", TradeManager.getInstance().getAccountList().size() > 0 ? "1" : "0");

        requestParams.requestFlag = true;
        final HttpClient httpClient = new HttpClient(ConfigProvider.getConfig());
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(byte[] data, String contentType, String type) {
                // Stays -9999 when the body is empty, because parseResponse is then never called.
                int result = -9999;
                // Cleared first so an empty body or a failed parse produces NET_CONNECTION_ERROR
                // instead of redisplaying the previous list.
                salesList = null;
                if (data != null && data.length > 0) {
                    ParseResult parseResult = parseResponse(data);
                    salesList = parseResult.getItems();
                    result = parseResult.getResultCode();
                }

                // A null list covers more than transport failure. For example,
                // {"code":0,"data":[]} leaves the items null in parseResponse, so an empty result
                // is also shown as a load failure.
                if (salesList != null) {
                    final Message mainHandleMessage = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putInt("result_code", result);
                    mainHandleMessage.setData(bundle);
                    mainHandleMessage.what = RESULT_BACK_PARSE_OK;
                    if (messageHandler != null) {
                        messageHandler.sendMessage(mainHandleMessage);
                    }
                } else {
                    final Message mainHandleMessage = Message.obtain();
                    mainHandleMessage.what = NET_CONNECTION_ERROR;
                    if (messageHandler != null) {
                        messageHandler.sendMessage(mainHandleMessage);
                    }
                }
            }

            @Override
            public void onResponse(HttpResponse data) {

            }

            @Override
            public void onError(Object error, String content) {
                // A transport failure goes to the same error branch as an unparsable body, which
                // shows the retry button.
                final Message mainHandleMessage = Message.obtain();
                mainHandleMessage.what = NET_CONNECTION_ERROR;
                if (messageHandler != null) {
                    messageHandler.sendMessage(mainHandleMessage);
                }
            }

            @Override
            public void onTimeout(Object error, String content) {
                final Message mainHandleMessage = Message.obtain();
                mainHandleMessage.what = NET_CONNECTION_TIMEOUT;
                if (messageHandler != null) {
                    messageHandler.sendMessage(mainHandleMessage);
                }
            }
        };
        httpClient.request(requestParams, httpCallback);
    }

    /**
     * Lets only one operational-data request be in flight at a time. It is claimed by
     * compareAndSet in loadSalesData and released in onSuccess, onError and onTimeout.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Both default to "" and are filled once in initViews from StatHelper's source info, with null
     * values turned into "". They are copied into every item's stat params and into salesData.
     */
    private String fromObject = "";
    private String fromResourceId = "";

    /**
     * If an earlier request is still pending, the whole call is skipped silently, so two quick
     * refreshes produce only one operational-data response.
     */
    private synchronized void loadSalesData() {
        if (requesting.compareAndSet(false, true)) {
            final RequestParams requestParams = new RequestParams(ResourceManager.getInstance().getString(R.string.url_sales_data));
            requestParams.requestType = 0;
            //加入参数
            requestParams.params.put("platform", String.valueOf("gphone"));
            requestParams.params.put("province", String.valueOf(locationView.mProvince));
            requestParams.params.put("app_version", "G037.08.407");
            requestParams.params.put("longitude", String.valueOf(locationView.mlongitude));
            requestParams.params.put("latitude", String.valueOf(locationView.mlatitude));
            // The group value comes from a static accessor on SalesDepartmentData, not from this
            // instance's salesData.
            requestParams.params.put("group", SalesDepartmentData.getGroup());
            requestParams.requestFlag = true;
            final HttpClient httpClient = new HttpClient(ConfigProvider.getConfig());
            HttpCallback httpCallback = new HttpCallback() {
                @Override
                public void onSuccess(byte[] data, String contentType, String type) {
                    if (data != null && data.length > 0) {
                        try {
                            // The body is decoded as UTF-8, and only its "data" element is
                            // converted into SalesDepartmentData.
                            JsonObject json = JsonUtils.fromJson(new String(data, "UTF-8"), JsonObject.class);
                            if (json != null) {
                                JsonElement dataEle = json.get(DATA);
                                salesData = JsonUtils.fromJson(dataEle, SalesDepartmentData.class);
                                // fromObject is preferred. For example, fromObject "" with
                                // fromResourceId "r1" gives "r1", while fromObject "o2" gives "o2"
                                // whatever the resource id is.
                                salesData.setFromSource(TextUtils.isEmpty(fromObject) ? fromResourceId : fromObject);
                                Message message = Message.obtain();
                                message.what = RESULT_OPERATIVE_PARSE_OK;
                                if (messageHandler != null) {
                                    messageHandler.sendMessage(message);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Released after both parse success and parse failure so that the next refresh
                    // can request again.
                    requesting.set(false);
                }

                @Override
                public void onResponse(HttpResponse data) {

                }

                @Override
                public void onError(Object error, String content) {
                    requesting.set(false);
                }

                @Override
                public void onTimeout(Object error, String content) {
                    requesting.set(false);
                }
            };
            httpClient.request(requestParams, httpCallback);
        }
    }

    /**
     * Requests three config keys. On success it sends the list and operational-data requests even
     * when the config body could not be parsed; in that case infoMap is simply empty.
     */
    private synchronized void loadConfig() {
        final RequestParams requestParams = new RequestParams(ResourceManager.getInstance().getString(R.string.url_sales_config));
        requestParams.requestType = 0;
        // The comma-separated key list is URL-encoded before it is put into the params, so the
        // commas travel as %2C.
        requestParams.params.put("keys", URLEncoder.encode("hotline,recommend_tags,backhaul"));

        final HttpClient httpClient = new HttpClient(ConfigProvider.getConfig());
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(byte[] data, String contentType, String type) {
                // Cleared before parsing so keys missing from this response do not keep older
                // values. A parse failure therefore leaves no hotline, recommend or backhaul
                // values at all.
                infoMap.clear();
                if (data != null && data.length > 0) {
                    try {
                        JsonObject json = JsonUtils.fromJson(new String(data, "utf-8"), JsonObject.class);
                        if (json != null) {
                            JsonObject dataObject = json.get(DATA).getAsJsonObject();
                            if (dataObject != null) {
                                if (dataObject.has(HOTLINE)) {
                                    infoMap.put(HOTLINE, dataObject.get(HOTLINE).getAsString());
                                }
                                if (dataObject.has("backhaul")) {
                                    infoMap.put("backhaul", dataObject.get("backhaul").getAsString());
                                }
                                // The value is expected as count|text. For example, "3|Hot" stores
                                // recommend_num "3" and recommend "Hot"; a value that does not
                                // split into exactly two parts, such as "Hot" or "1|a|b", is
                                // ignored.
                                if (dataObject.has("recommend_tags")) {
                                    String recommend = dataObject.get("recommend_tags").getAsString();
                                    if (!TextUtils.isEmpty(recommend)) {
                                        String[] values = recommend.split("\\|");
                                        if (values.length == 2) {
                                            infoMap.put("recommend_num", values[0]);
                                            infoMap.put("recommend", values[1]);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Sent only from here, after infoMap is filled, because parseItems reads the
                // recommend and backhaul values that this callback just stored.
                loadSalesList();
                loadSalesData();
                // Posted after both requests are sent; its handling only shows or hides the call
                // button based on the hotline.
                Message message = Message.obtain();
                message.what = RESULT_COM_CONFIG_PARSE_OK;
                if (messageHandler != null) {
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onResponse(HttpResponse data) {

            }

            @Override
            public void onError(Object error, String content) {
                // A config failure shows the error screen, and neither the list nor the
                // operational data is requested.
                final Message mainHandleMessage = Message.obtain();
                mainHandleMessage.what = NET_CONNECTION_ERROR;
                if (messageHandler != null) {
                    messageHandler.sendMessage(mainHandleMessage);
                }
            }

            @Override
            public void onTimeout(Object error, String content) {
                final Message mainHandleMessage = Message.obtain();
                mainHandleMessage.what = NET_CONNECTION_TIMEOUT;
                if (messageHandler != null) {
                    messageHandler.sendMessage(mainHandleMessage);
                }
            }
        };
        httpClient.request(requestParams, httpCallback);
    }

    /**
     * A concurrent map because it is written by the config callback and read by parseItems,
     * UiHandler and onClick. Its keys are hotline, backhaul, recommend_num and recommend.
     */
    private Map<String, String> infoMap = new ConcurrentHashMap<>();

    /**
     * Created lazily by refreshAdapter and set to null in onRemove.
     */
    private SalesListAdapter adapter = null;

    /**
     * Must run after inflation because every child is found by id. The no-argument Handler created
     * here binds to the looper of the thread that calls onFinishInflate, which is where all view
     * updates are then applied.
     */
    private void initViews() {
        messageHandler = new UiHandler();
        progressBar = (ProgressBar) findViewById(R.id.loading_process);
        errorLayout = (RelativeLayout) findViewById(R.id.error_ll);
        contentLayout = (FrameLayout) findViewById(R.id.content_layout);
        searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        searchView = (SalesDepartmentListSearchItemOld) findViewById(R.id.search_item);
        statusText = (TextView) findViewById(R.id.loading_tv);
        retryButton = (Button) findViewById(R.id.retry_btn);
        retryButton.setOnClickListener(this);
        locationView = (SalesDepartmentlistLocationOld) findViewById(R.id.locationview);
        locationView.setOnLocationFinish(this);
        locationView.getRefresh_image().setOnClickListener(this);
        callView = findViewById(R.id.phone);
        callView.setOnClickListener(this);
        topView = findViewById(R.id.top);
        topView.setOnClickListener(this);
        loadingMask = findViewById(R.id.loading_mask);
        // Returning true consumes every touch, so the page underneath cannot be used while the
        // mask is visible.
        loadingMask.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        initListView();
        applyTheme();
        // 统计来源信息
        SourceInfo sourceInfo = StatHelper.getSourceInfo();
        if (sourceInfo != null) {
            fromObject = sourceInfo.getFromObject();
            fromObject = fromObject == null ? "" : fromObject;
            fromResourceId = sourceInfo.getFromResourceId();
            fromResourceId = fromResourceId == null ? "" : fromResourceId;
        }
    }

    /**
     * Looks up each color and drawable through ThemeManager, so the page follows the theme that is
     * active when it is inflated.
     */
    private void applyTheme() {
        ((RelativeLayout) findViewById(R.id.title)).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.blue_titlebar_bgd));
        statusText.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_status_tv_color));
        retryButton.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_status_tv_color));
        retryButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.retry_btn));
        topView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sales_top));
        callView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sales_call));
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_sales));
    }

    /**
     * Sets up pull-to-refresh from the top only, without the indicator and with scrolling blocked
     * while a refresh runs. It also keeps one scroll listener that drives the floating marquee,
     * the bottom event and the back-to-top button.
     */
    private void initListView() {
        marqueeView = (SalesDepartmentMarqueeItemOld) findViewById(R.id.marquee_layout);
        refreshListView = (PullToRefreshListView) findViewById(R.id.sales_list);
        refreshListView.setPullToRefreshOverScrollEnabled(false);
        refreshListView.setScrollingWhileRefreshingEnabled(false);
        refreshListView.setShowIndicator(false);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(this);
        listView = refreshListView.getRefreshableView();
        listView.setBackgroundResource(R.color.transparent);
        listView.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        // A single Rect reused by every scroll callback for the visibility check.
        final Rect visibleRect = new Rect();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Nothing is attached yet, so there is nothing to measure or count.
                if (totalItemCount <= 0) {
                    return;
                }
                // The banner header holds a marquee, and marqueeView is a floating copy. When the
                // header's marquee is fully visible from its top, the copy is hidden; once it is
                // partly scrolled off or hidden, the copy is shown. Nothing changes once the
                // header's marquee has been closed.
                if (bannerView != null) {
                    SalesDepartmentMarqueeItemOld marquee = bannerView.getMarqueeLayout();
                    if (!marquee.isClosed()) {
                        marquee.getLocalVisibleRect(visibleRect);
                        if (visibleRect.height() >= marquee.getMeasuredHeight() && marquee.isShown()) {
                            if (visibleRect.top == 0) {
                                marqueeView.setVisibility(View.GONE);
                            }
                        } else {
                            marqueeView.setVisibility(View.VISIBLE);

                        }
                    }
                }
                // canScrollVertically with direction 1 is false once the list cannot scroll
                // further down, and the "bottom" event is reported then.
                if (!ViewCompat.canScrollVertically(listView, 1)) {
                    StatHelper.reportEvent("bottom", true);
                }

                // The counts are reduced to data rows only. For example, 27 rows with one banner
                // header and one VIP footer give 25, and a firstVisibleItem of 15 becomes 14.
                totalItemCount = totalItemCount - listView.getFooterViewsCount() - listView.getHeaderViewsCount();
                firstVisibleItem = firstVisibleItem - listView.getHeaderViewsCount();
                final int enterLine = 20;
                final int firstVisibleItemEnd = firstVisibleItem + visibleItemCount;
                // The top button appears once the last visible row reaches row 20 of a list with
                // at least 20 rows. For example, total 25 with first 14 and 8 visible gives an end
                // of 22, so it is shown; a list of 10 rows never shows it, because both conditions
                // need at least 20 data rows.
                if ((enterLine <= totalItemCount && firstVisibleItemEnd >= totalItemCount)
                        || (firstVisibleItemEnd <= totalItemCount && firstVisibleItemEnd >= enterLine)) {
                    topView.setVisibility(View.VISIBLE);
                } else {
                    topView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    // 解析营业部列表返回的数据
    private synchronized ParseResult parseResponse(byte[] data) {
        ParseResult result = new ParseResult();
        try {
            JsonObject json = JsonUtils.fromJson(new String(data, "UTF-8"), JsonObject.class);
            if (json != null) {
                int code = json.get(CODE).getAsInt();
                result.setResultCode(code);
                JsonArray dataArray = json.get(DATA).getAsJsonArray();
                // An empty or absent array leaves the items null, which loadSalesList treats as a
                // failed load.
                if (dataArray != null && dataArray.size() > 0) {
                    List<SalesItem> items = parseItems(dataArray);
                    result.setItems(items);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }

    @NonNull
    private List<SalesItem> parseItems(JsonArray dataArray) throws Exception {
        String recommend = infoMap.get("recommend");
        int recommendNum;
        // A missing or non-numeric recommend_num, such as null or "x", falls back to 0, so no item
        // gets the recommend label.
        try {
            recommendNum = Integer.parseInt(infoMap.get("recommend_num"));
        } catch (Exception e) {
            e.printStackTrace();
            recommendNum = 0;
        }
        String backhaul = infoMap.get("backhaul");
        // A null user name is sent as "" in the stat params.
        String userName = MiddlewareProxy.getUserName();
        if (userName == null) {
            userName = "";
        }

        List<SalesItem> items = new ArrayList<>();
        for (int i = 0; i < dataArray.size(); i++) {
            JsonObject object = dataArray.get(i).getAsJsonObject();
            SalesItem item = SalesItem.parse(object);
            // The rank is 1-based and taken from the position in the response array: the first
            // element gets "1".
            item.setRank(String.valueOf((i + 1)));
            StatParams params = item.getStatParams();
            StatParams params2 = item.getExtraStatParams();
            // Items that carry neither stat-param set get no tracking fields at all.
            if (params != null || params2 != null) {
                StringBuilder extraSbBuffer = new StringBuilder();
                // backhaul names fields to copy out of each item's JSON. For example, "id|name"
                // with {"id":7,"name":"A"} gives "id=7&name=A", and a field the item lacks gives
                // an empty value, as in "id=".
                if (!TextUtils.isEmpty(backhaul)) {
                    String[] backhauls = backhaul.split("\\|");
                    int length = backhauls.length;
                    for (int b = 0; b < length; b++) {
                        JsonElement element = object.get(backhauls[b]);
                        extraSbBuffer.append(backhauls[b])
                                .append('=')
                                .append(element == null ? "" : element.getAsString());
                        if (b < length - 1) {
                            extraSbBuffer.append('&');
                        }
                    }
                }
                // Both sets receive the same extra data, source fields and user name.
                if (params != null) {
                    params.put("qs_extra_data", extraSbBuffer.toString());
                    params.put("from_resourceid", fromResourceId);
                    params.put("from_object", fromObject);
                    params.put("username", userName);
                }
                if (params2 != null) {
                    params2.put("qs_extra_data", extraSbBuffer.toString());
                    params2.put("from_resourceid", fromResourceId);
                    params2.put("from_object", fromObject);
                    params2.put("username", userName);
                }
            }

            // Only the first recommendNum items are labelled. For example, with recommend_num 3
            // the items at indexes 0, 1 and 2 get the recommend text.
            if (!TextUtils.isEmpty(recommend) && i < recommendNum) {
                item.setRecommend(recommend);
            }

            items.add(item);
        }
        return items;
    }


    /**
     * Set in onFinishInflate so the first onForeground starts a location request. It is reset
     * there, so later foregrounds do not reload on their own.
     */
    private boolean needLocate = false;

    // 刷新已经通信的listview
    private void refreshAdapter() {
        synchronized (LOCK) {
            if (adapter == null) {
                adapter = new SalesListAdapter(getContext());
                adapter.setData(salesList);
                listView.setAdapter(adapter);
            } else {
                adapter.setData(salesList);
            }
        }
    }

    /**
     * Neither constructor sets up views; all setup happens in onFinishInflate once the children
     * exist.
     */
    public SalesDepartmentListPageOld(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SalesDepartmentListPageOld(Context context) {
        super(context);
    }

    @Override
    public void onPageFinishInflate() {

    }

    public int OnNotifyProcess(String param) {
        return 0;
    }

    /**
     * Detaches the back listener and stops the location view. It also drops every queued message
     * and nulls the handler, so callbacks that finish later post nothing.
     */
    @Override
    public void onRemove() {
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null)
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        locationView.onRemove();
        if (messageHandler != null) {
            // Passing null removes all pending callbacks and messages for this handler.
            messageHandler.removeCallbacksAndMessages(null);
        }
        messageHandler = null;
        errorLayout = null;
        listView = null;
        adapter = null;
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
    public void parseRuntimeParam(EQParam param) {

    }

    @Override
    public void onBackground() {

    }

    /**
     * Installs a back-action listener on the shared title bar: back first closes an open search,
     * and otherwise runs ActionCommand(1).
     */
    @Override
    public void onForeground() {
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null)
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(new TitleBar.OnBackActionOnTopListener() {
                @Override
                public void onBackAction() {
                    if (searchView.isShown()) {
                        searchView.cancelSerach();
                    } else {
                        MiddlewareProxy.executorAction(new ActionCommand(1));
                    }
                }
            });
        // The location result reaches onLocationFinish, which triggers the full reload chain.
        if (needLocate) {
            loadingMask.setVisibility(VISIBLE);
            locationView.requestLocation();
        }
        needLocate = false;
    }

    // 返回对象
    class ParseResult {
        int resultCode = -9999;
        List<SalesItem> items;

        private ParseResult() {

        }

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public List<SalesItem> getItems() {
            return items;
        }

        public void setItems(List<SalesItem> items) {
            this.items = items;
        }
    }

    // --------------------ui操作-----------

    /**
     * ui更新handler
     *
     */
    @SuppressLint("HandlerLeak")
    class UiHandler extends Handler {

        private UiHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESULT_BACK_PARSE_OK: { // 数据结果OK
                    // Ends the pull animation when the load was started by pulling or by the
                    // location refresh button.
                    if (refreshListView.isRefreshing()) {
                        refreshListView.onRefreshComplete();
                    }
                    errorLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    refreshAdapter();
                    loadingMask.setVisibility(GONE);
                    break;
                }
                case NET_CONNECTION_ERROR:
                case NET_CONNECTION_TIMEOUT: {

                    if (refreshListView.isRefreshing()) {
                        refreshListView.onRefreshComplete();
                    }
                    loadingMask.setVisibility(GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.INVISIBLE);
                    statusText.setText(getResources().getString(R.string.loading_fail));
                    retryButton.setVisibility(View.VISIBLE);
                    break;
                }
                case RESULT_COM_CONFIG_PARSE_OK: {
                    // The call button is shown only when the latest config supplied a non-empty
                    // hotline.
                    if (TextUtils.isEmpty(infoMap.get(HOTLINE))) {
                        callView.setVisibility(View.GONE);
                    } else {
                        callView.setVisibility(View.VISIBLE);
                    }

                    break;
                }
                case RESULT_OPERATIVE_PARSE_OK: {
                    // On the first operational result, the banner header is inflated and the
                    // search hooks are wired. It is added as a non-selectable header, and later
                    // results reuse it.
                    final List<SalesDepartmentData.MarqueeInfo> infos = salesData.getBannerList();
                    if (bannerView == null) {
                        searchView.setOnSearchCancel(new SalesDepartmentListSearchItemOld.OnSearchCancelListener() {
                            @Override
                            public void onCancel() {
                                if (searchView.isShown()) {
                                    searchView.setVisibility(GONE);
                                    searchLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                        bannerView = (SalesDepartmentListBannerItemOld) LayoutInflater.from(getContext()).inflate(R.layout.layout_sales_banner_item_new, null);
                        bannerView.setOnSearchStart(new SalesDepartmentListBannerItemOld.OnSearchStartListener() {
                            @Override
                            public void onSearchStart() {
                                // Search is ignored until a non-empty list has loaded; the search
                                // view then receives the current salesList.
                                if (salesList == null || salesList.isEmpty())
                                    return;
                                if (searchLayout.isShown()) {
                                    searchLayout.setVisibility(GONE);
                                    searchView.setVisibility(View.VISIBLE);
                                    searchView.setSerachData(salesList);
                                }
                            }
                        });
                        listView.addHeaderView(bannerView, null, false);
                    }

                    // A marquee whose id matches the id stored as closed in preferences is
                    // suppressed. For example, stored "m5" hides a marquee with id "m5" but shows
                    // one with id "m6".
                    SalesDepartmentData.MarqueeInfo marquee = salesData.getMarquee();
                    // A one-element array lets the close listeners below read the id. It holds the
                    // original id even when the marquee itself is set to null here.
                    final String[] marqueeId = {""};
                    if (marquee != null) {
                        marqueeId[0] = marquee.getId();
                        String value = PrefsHelper.getString("sp_name_sales_list", "sp_key_marquee_closed_id");
                        if (!TextUtils.isEmpty(value) && value.equals(marquee.getId())) {
                            marquee = null;
                        }
                    }

                    // Each close listener stores the id and closes the other copy, so the header
                    // marquee and the floating marquee close together and stay closed after
                    // reloads.
                    bannerView.setOnMarqueeCloseListener(new SalesDepartmentMarqueeItemOld.OnCloseListener() {
                        @Override
                        public void onClose() {
                            PrefsHelper.putString("sp_name_sales_list", "sp_key_marquee_closed_id", marqueeId[0]);
                            marqueeView.close();
                        }
                    });
                    marqueeView.setOnCloseListener(new SalesDepartmentMarqueeItemOld.OnCloseListener() {
                        @Override
                        public void onClose() {
                            PrefsHelper.putString("sp_name_sales_list", "sp_key_marquee_closed_id", marqueeId[0]);
                            if (bannerView != null) {
                                bannerView.getMarqueeLayout().close();
                            }
                        }
                    });
                    bannerView.updateBannerData(infos, marquee);
                    // With a marquee but no banners, the list is laid out below the visible
                    // floating marquee. With banners, that rule is cleared and the floating copy
                    // stays hidden until scrolling shows it.
                    if (marquee != null) {
                        marqueeView.showMarquee(marquee);
                        if (infos == null || infos.isEmpty()) {
                            ((RelativeLayout.LayoutParams) refreshListView.getLayoutParams()).addRule(RelativeLayout.BELOW, marqueeView.getId());
                        } else {
                            ((RelativeLayout.LayoutParams) refreshListView.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
                            marqueeView.setVisibility(GONE);
                        }

                    } else {
                        marqueeView.setVisibility(GONE);
                    }

                    List<SalesDepartmentData.MarqueeInfo> vips = salesData.getVipList();
                    // The VIP footer is inflated once and added as a non-selectable footer; later
                    // results only update its contents.
                    if (vipView == null) {
                        vipView = (SaleDepartmentListVipItem) View.inflate(getContext(), R.layout.layout_sales_list_vip_item, null);
                        listView.addFooterView(vipView, null, false);
                    }
                    vipView.updateVipData(vips);
                    vipView.updateBottomData(salesData.getBottomData());
                    break;
                }
                default:
                    break;
            }

        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        needLocate = true;
        onForeground();
    }

    @Override
    public void onClick(View v) {
        if (v == retryButton) {
            progressBar.setVisibility(View.VISIBLE);
            statusText.setText(getResources().getString(R.string.loading_statustext));
            retryButton.setVisibility(View.INVISIBLE);
            loadingMask.setVisibility(VISIBLE);
            locationView.requestLocation();
        } else if (v == callView) {
            StatHelper.reportClick("phone", true);
            // Dials the hotline stored by the latest config response.
            HexinUtils.startPhoneCallActivity(getContext(), String.valueOf(infoMap.get(HOTLINE)));
        } else if (v == topView) {
            StatHelper.reportClick("top", true);
            if (listView != null) {
                // First jumps to the current first visible row, then smooth-scrolls to position 0.
                listView.setSelection(listView.getFirstVisiblePosition());
                listView.smoothScrollToPosition(0);
            }
        } else if (v == locationView.getRefresh_image()) {
            StatHelper.reportClick("loc.refresh", true);
            // Shows the mask and starts the list's refreshing state unless a refresh is already
            // running.
            loadingMask.setVisibility(VISIBLE);
            if (!refreshListView.isRefreshing()) {
                refreshListView.setRefreshing(true);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        loadingMask.setVisibility(VISIBLE);
        locationView.requestLocation();
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onLocationFinish(boolean isSuccess) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) refreshListView.getLayoutParams();
        if (isSuccess) {
            param.addRule(RelativeLayout.ABOVE, 0);
        } else {
            param.addRule(RelativeLayout.ABOVE, locationView.getId());
        }
        refreshData();
    }
}
