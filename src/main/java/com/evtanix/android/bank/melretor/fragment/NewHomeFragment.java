/*
 * Builds a scrolling home page from a JSON document whose "data" array lists blocks, each with a
 * "type" that selects how the block is rendered. On first view creation the fragment inflates its
 * root, renders any JSON cached by AssetReader, then starts pull-to-refresh, whose listener calls
 * request() to fetch the page again. A fetched response replaces the cache only when its MD5
 * differs from the stored one and it holds a "data" array; a failed fetch re-renders the current
 * cache, or a bundled asset when the cache is empty. Each render clears mContent and rebuilds it.
 * The cache is written back to storage only in goBack, and onResume and onPause start and stop the
 * banner and live-room refresh around each visit.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.handmark.pulltorefresh.lib2.PullToRefreshCustomScrollView;
import com.evtanix.android.bank.melretor.activity.MoreActivity;
import com.evtanix.android.bank.manager.AsyncImageLoader;
import com.evtanix.android.bank.volley.VolleyError;
import com.evtanix.android.bank.widget.CommunityModule;
import com.evtanix.android.bank.widget.FundBanner;
import com.evtanix.android.bank.widget.NoticeMoudle;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.AccountInfo;
import com.evtanix.android.fundtrade.view.CustomScrollView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionRouter;
import unnamed.AssetReader;
import unnamed.ConfigUtils;
import unnamed.DeviceInfoUtil;
import unnamed.GesturePwdHelper;
import unnamed.Md5Util;
import unnamed.ModuleView;
import unnamed.RequestQueue;
import unnamed.RequestSender;
import unnamed.Response;
import unnamed.ResourceIds;
import unnamed.StatisticsTracker;
import unnamed.StringRequest;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

public class NewHomeFragment extends BaseFragment {
    /**
     * Key under which AssetReader stores and reads the raw home-page JSON string between sessions.
     */
    private static final String HOME_CACHED = "homeCache";
    /**
     * Separator placed after each value in the request URL, so each key/value pair becomes two
     * path segments.
     */
    private static final String STASH = "/";
    private static final String CUSTID = "custid/";//用户Id
    private static final String DEVICEID = "deviceid/";//设备ID
    private static final String OPERATOR = "operator/";
    private static final String SYS = "sys/";//Android
    private static final String VERSION = "version/";
    private static final String USERID = "userid/";//基金账号

    /**
     * Fixed value sent in the "sys/" segment of the request URL.
     */
    private static final String ANDROID = "android";
    //模块介绍
    private final static  String BANNER = "banner";//图片广告
    private final static  String HOT_TOPIC = "hotTopics";//热门主题
    private final static  String IMAGE = "image";//单图
    private final static  String TYPE = "type";//一个模块块的名称
    /**
     * Literal text sent in place of an id when no account info or customer id is available, so the
     * URL keeps the same number of segments.
     */
    private final static  String NULL = "null";
    private final static  String TXT = "txt";//文本
    //模块的标题介绍
    private static final String GRID = "grid";
    private static final String FIRST_PIC = "firstpic";
    private static final String TAGS = "tags";//包含最赚钱排行、推荐产品等
    private static final String ONE_ONE = "oneAddone";//基金申购和追加
    private static final String OPEN = "openAccount";//开户和开户有礼
    private static final String RCMD_PRD = "rcmdProduct";
    private static final String SINGLE_BA = "singleBanner";
    private static final String SYB_LCB = "sybLcb";
    private static final String LIVE_ROOM = "liveRoom";//直播间
    private final static  String JUMPACTION = "jumpAction";//点击链接
    private final static  String LINK_LIST = "linkList";//图片链接
    private final static String NOTICE = "notice";
    private final static  String LIST = "list";
    private final static  String CONTENT = "content";
    private final static  String DATA = "data";
    private final static  String BOTTOM = "bottom";

    /**
     * module name-view
     */
    private final static Map<String, Integer> modulesMap = new HashMap<String, Integer>();

    static {
        // Block types looked up here are inflated generically in parseData; "grid", "liveRoom",
        // "bottom" and "notice" have no entry and are handled by their own branches, and the TAGS
        // and ONE_ONE layouts are also read by parseHeadArea.
        modulesMap.put(BANNER, ResourceIds.Layout2.fragment_home_banner);
        modulesMap.put(LINK_LIST, ResourceIds.Layout2.fragment_home_link_list_module);
        modulesMap.put(TXT, ResourceIds.Layout2.fragment_home_mere_text_module);
        modulesMap.put(RCMD_PRD, ResourceIds.Layout2.fragment_home_rcdm_product);
        modulesMap.put(SINGLE_BA, ResourceIds.Layout2.fragment_home_mere_image);
        modulesMap.put(SYB_LCB, ResourceIds.Layout2.home_fragment_syb_ycb_module);
        modulesMap.put(HOT_TOPIC, ResourceIds.Layout2.fragment_home_hot_theme);
        //以下两个模块在grid模块里解析
        modulesMap.put(TAGS, ResourceIds.Layout2.fragment_home_operation_container);
        modulesMap.put(ONE_ONE, ResourceIds.Layout2.fragment_home_main_operation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is created once and kept across view recreations; a retained view still
        // attached to an old parent must be detached first, because a View can have only one
        // parent.
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        } else {
            // Inflated with a null parent, so the root takes its layout params from whatever
            // container it is returned to.
            contentView = inflater.inflate(ResourceIds.Layout2.fragment_new_home, null);
            mQueus = RequestSender.getRequestQueue();
            initView(contentView);
            // Cached content is rendered before the network call so the page is not blank while
            // the fetch runs.
            loadCache();
            // Marks the first open so the onResume that follows creation does not issue a second
            // request on top of the refresh started below.
            isFirstOpen = true;
            // Puts the pull-to-refresh view into its refreshing state; the refresh listener set in
            // initView is where request() is called, and onResume skips fetching on this first
            // open.
            mContentContainer.setRefreshing();
        }
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume, or while no banner has been parsed yet, a resume neither restarts
        // banner playback nor fetches; it only clears the first-open flag.
        if (isFirstOpen||mBanner == null) {
            isFirstOpen = false;
        } else {
            // Restarts the carousel that onPause stopped.
            mBanner.startPlay();
            if (mCommunityModule != null) {//刷新直播间模块
                mCommunityModule.startRefreshCommunity();
            }
            // Each later resume fetches the page again, and the page re-renders only if the
            // content changed.
            request();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the banner carousel and the live-room polling so neither runs while the
        // page is hidden; onResume restarts both.
        if (mBanner != null) {
            mBanner.stopPlay();
        }
        if (mCommunityModule != null) {//停止刷新直播间
            mCommunityModule.stopRefreshCommunity();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 标题栏LOGO
     */
    private ImageView mLeftBtn;

    /**
     * 标题栏菜单图片
     */
    private ImageView mRightBtn;

    /**
     * 标题
     */
    private TextView mTitleTv;

    private RelativeLayout mTitleBar;

    /**
     * 内容
     */
    private LinearLayout mContent;

    /**
     * 公告模块
     */
    private NoticeMoudle mNotice;
    /**
     * 广告模块
     */
    private FundBanner mBanner;

    /**
     * 用于缓存服务器返回的数据
     */
    private String cache;

    /**
     * 用于判断缓存是否需要更新
     */
    private String responseDataMd5;

    private View contentView;

    private ImageView mSDKLeftBtn;

    private PullToRefreshCustomScrollView mContentContainer;

    private CommunityModule mCommunityModule;//直播间模块
    private boolean isFirstOpen;
    /**
     * Set to false the first time the page reaches the bottom and never reset, so the
     * bottom-reached event is posted at most once per fragment instance.
     */
    private boolean isFirstToBottom = true;
    /**
     * Outcome of the MD5 comparison for the latest response; it is read only inside the response
     * listener that sets it.
     */
    private boolean isNeedRefresh;
    private RequestQueue mQueus;
    private StringRequest mRequest;
    private LinearLayout mSettingContainer;


    /**
     * Finds the title-bar and content views, registers this fragment as click listener for the
     * three title buttons, and wires pull-to-refresh and scroll handling before the title bar is
     * put into its SDK or normal state.
     */
    private void initView(View rootView) {
        mContent = (LinearLayout) rootView.findViewById(ResourceIds.Id.home_page_content);
        mNotice = (NoticeMoudle)rootView.findViewById(ResourceIds.Id.notice);
        // The notice view lies outside mContent, so removeAllViews during a render never drops it;
        // it stays hidden here until a "notice" block reaches initNotice.
        mNotice.setVisibility(View.GONE);
        mLeftBtn = (ImageView) rootView.findViewById(ResourceIds.Id.home_left_btn);
        mLeftBtn.setOnClickListener(this);
        mRightBtn = (ImageView) rootView.findViewById(ResourceIds.Id.home_right_btn);
        mRightBtn.setOnClickListener(this);
        mSDKLeftBtn = (ImageView) rootView.findViewById(ResourceIds.Id.sdk_left_btn);
        mSDKLeftBtn.setOnClickListener(this);
        mTitleTv = (TextView) rootView.findViewById(ResourceIds.Id.home_title);
        // Title text starts fully transparent (alpha 0) and fades in as the page scrolls past the
        // banner.
        mTitleTv.setTextColor(Color.argb(0, 255, 255, 255));
        mTitleBar = (RelativeLayout) rootView.findViewById(ResourceIds.Id.home_page_title_bar);
        mContentContainer = (PullToRefreshCustomScrollView) rootView.findViewById(ResourceIds.Id.page_home_scrollview);
        mContentContainer.setCustomPaddingTop(true);
        mContentContainer.setScrollingWhileRefreshingEnabled(true);
        mContentContainer.setShowViewWhileRefreshing(true);
        // Only pulling down from the top triggers a refresh; onPullUpToRefresh is never reached in
        // this mode.
        mContentContainer.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mContentContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                request();
                // request() is sent even when offline; the toast only tells the user the network
                // is unavailable, and the request's error path then re-renders cached content.
                if (getActivity() != null && !StringUtils.isNetworkAvailable(getActivity())) {
                    showToast(getString(ResourceIds.Str.fail_tips),false);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        mContentContainer.setOnScrollListener(new CustomScrollView.OnScrollListener() {

            @Override
            public void onScrollChange(int l, int t, int oldl, int oldt) {
                // The fade applies only outside SDK mode, where initTitleBar leaves the bar
                // transparent, and only once a banner exists to measure.
                if(!ConfigUtils.isSdkMode() && mBanner != null) {
                    // Fade distance is the part of the banner not covered by the title bar; with a
                    // 400 px banner and a 100 px bar the fade spans the first 300 px of scroll.
                    int moveY = mBanner.getHeight() - mTitleBar.getHeight();
                    // Negative offsets, such as overscroll during a pull, leave the title bar
                    // unchanged.
                    if (t >= 0) {
                        // Past the fade distance the bar is fully opaque, the title fully visible
                        // and the button backgrounds hidden.
                        if (t > moveY) {
                            mTitleBar.getBackground().setAlpha(255);
                            mLeftBtn.getBackground().setAlpha(0);
                            mRightBtn.getBackground().setAlpha(0);
                            mTitleTv.setTextColor(Color.argb(255, 255, 255, 255));
                        } else {// 在渐变范围内
                            // Bar and title alpha grow linearly with scroll: at t = 150 with moveY
                            // = 300, 255 * 150 / 300 gives 127 after integer division.
                            mTitleBar.getBackground().setAlpha(255 * t / moveY);
                            mTitleTv.setTextColor(Color.argb(255 * t / moveY, 255, 255, 255));
                            // Button backgrounds fade the opposite way, from 255 at t = 0 down to
                            // 0 at t = moveY, so the buttons lose their backdrop as the bar
                            // becomes solid.
                            mLeftBtn.getBackground().setAlpha(255 * (moveY - t) / moveY);
                            mRightBtn.getBackground().setAlpha(255 * (moveY - t) / moveY);
                        }
                    }
                }
            }

            @Override
            public void onScrollBottom(boolean bottom) {
                // Only the first arrival at the bottom posts the event.
                if (bottom && isFirstToBottom) {
                    isFirstToBottom = false;
                    postEventMethod("home_scrolltobottom_tigger");
                }
            }

            @Override
            public void onScroll(boolean isScrolling) {

            }
        });
        initTitleBar();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        if (ConfigUtils.isSdkMode()) {
            mLeftBtn.setVisibility(View.GONE);
            mSDKLeftBtn.setVisibility(View.VISIBLE);
            // mutate() gives this view its own copy of the drawable state, so later alpha changes
            // do not alter other views sharing the same background resource; in SDK mode the bar
            // stays fully opaque and the scroll fade is off.
            mTitleBar.getBackground().mutate().setAlpha(255);
            mTitleTv.setTextColor(Color.argb(255, 255, 255, 255));
            ((ViewGroup.MarginLayoutParams)mContentContainer.getLayoutParams()).setMargins(0, 30, 0, 0);
            mContentContainer.requestLayout();
        } else {
            mLeftBtn.setVisibility(View.VISIBLE);
            mSDKLeftBtn.setVisibility(View.GONE);
            // Outside SDK mode the bar starts transparent over the banner, and onScrollChange
            // fades it in.
            mTitleBar.getBackground().mutate().setAlpha(0);
            mTitleTv.setTextColor(Color.argb(0, 255, 255, 255));
        }
    }

    private void initSettingContainer(ViewGroup parentContainer) {
        if (ConfigUtils.isSdkMode()) {
            // The settings panel is inflated and wired once, then reused on each render; a reused
            // panel is detached from any former parent before it is added to the new container.
            if (mSettingContainer == null) {
                mSettingContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.sdk_setting_layout, null);
                ((RelativeLayout) mSettingContainer.findViewById(ResourceIds.Id.ft_sdk_setting_normal_question)).setOnClickListener(this);
                ((RelativeLayout) mSettingContainer.findViewById(ResourceIds.Id.ft_sdk_setting_feedback_layout)).setOnClickListener(this);
                ((RelativeLayout) mSettingContainer.findViewById(ResourceIds.Id.ft_sdk_setting_tel_layout)).setOnClickListener(this);
                ((RelativeLayout) mSettingContainer.findViewById(ResourceIds.Id.ft_sdk_setting_download_layout)).setOnClickListener(this);
            } else if (mSettingContainer.getParent() != null) {
                ((ViewGroup) mSettingContainer.getParent()).removeView(mSettingContainer);
            }
            // Adds the panel at the current end of the content, ahead of the bottom text that
            // parseData adds straight after.
            parentContainer.addView(mSettingContainer);
        }
    }

    /**
     * 载入缓存到内存
     */
    private void loadCache() {
        // A missing or non-string object leaves cache null, so the page renders nothing until a
        // fetch completes.
        Object obj = AssetReader.readObject(HOME_CACHED);
        if (obj != null && obj instanceof String) {
            cache = (String) obj;
            // The MD5 of the loaded cache is the baseline that request() compares each response
            // against.
            responseDataMd5 = Md5Util.getMd5(cache);
        }
        if (!TextUtils.isEmpty(cache)) {
            parseData(cache);
        }
    }

    /**
     * 从网络端获取数据，如果与原来的不一致，则替换内存中的缓存
     */
    public void request() {
        // The URL is the base path followed by key/value path segments, e.g.
        // .../deviceid/<id>/custid/<login
        // id>/operator/<operator>/sys/android/version/<version>/userid/<account cust id>.
        String url = StringUtils.buildUrl("/interface/rs/customhome/newcustomhome/");
        AccountInfo accountInfo = FundTradeActivity.accountInfo;
        // The "userid/" segment takes the customer id from the shared AccountInfo, or "null" when
        // no account info is loaded.
        String userId = accountInfo == null ? NULL : accountInfo.getCustId();
        // The "custid/" segment takes the stored customer id from UserInfoUtil, or "null" when it
        // is empty.
        String operatorId = TextUtils.isEmpty(UserInfoUtil.getCustId(getActivity())) ? NULL : UserInfoUtil.getCustId(getActivity());
        StringBuilder builder = new StringBuilder();
        String id = DeviceInfoUtil.getDeviceIds(getActivity())[0];
        // The first device id in the returned array is the one sent.
        builder.append(url).append(DEVICEID).append(id).append(STASH)
                .append(CUSTID).append(operatorId).append(STASH)
                .append(OPERATOR).append(StringUtils.getOperator(getActivity())).append(STASH)
                .append(SYS).append(ANDROID).append(STASH)
                .append(VERSION).append(StringUtils.getVersion((Context) getActivity())).append(STASH)
                .append(USERID).append(userId);
        mRequest = new StringRequest(builder.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A response is considered only if it is non-empty and contains the text "data";
                // anything else leaves the current page as it is.
                if (!TextUtils.isEmpty(response) && response.contains(DATA)) {
                    // Comparing against the stored MD5 avoids rebuilding every view when the
                    // server returns identical content.
                    isNeedRefresh = !Md5Util.isSameMd5(response, responseDataMd5);
                    // Changed content is adopted only if it parses as a JSON object with a "data"
                    // array; the new MD5 becomes the next baseline and the page is rebuilt from
                    // it.
                    if (isNeedRefresh && isValidData(response)) {
                        cache = response;
                        responseDataMd5 = Md5Util.getMd5(cache);
                        onDataReceive();
                    }
                }
                // The refresh indicator is closed on every response, whether or not the page
                // changed.
                refreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the page is rebuilt from the in-memory cache, or from the
                // bundled asset when there is none, so something is still shown.
                onDataReceive();
                refreshComplete();
            }
        });
        try {
            // Any exception from adding to the queue is caught and printed; in that case neither
            // listener runs.
            mQueus.add(mRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isValidData(String response) {
        try {
            // Valid only when the top level is a JSON object holding a "data" array; malformed
            // JSON counts as invalid rather than throwing.
            return new JSONObject(response).optJSONArray(DATA) != null;
        } catch (JSONException e) {
            return false;
        }
    }

    private void onDataReceive() {
        if (TextUtils.isEmpty(cache)) {
            // With no cache, the page falls back to a home page bundled as an asset.
            parseData(AssetReader.readAsset(getActivity(), "fund/orign_home_page.txt"));
        } else {
            parseData(cache);
        }
    }

    private void refreshComplete() {
        // Posted through mUiHandler, so the refresh header is closed on that handler's thread
        // after the current callback returns.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                mContentContainer.onRefreshComplete();
            }
        });
    }

    private void parseData(String response) {
        // Renders only while the fragment is attached, since getString, getResources and
        // getActivity below need a host.
        if (isAdded()) {
            if (TextUtils.isEmpty(response)) {// 数据为空
                showToast(getString(ResourceIds.Str.response_error_tip),false);
                return;
            }

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
                if (jsonObject == null) {// json数据有误
                    showToast(getString(ResourceIds.Str.response_error_tip),false);
                    return;
                }
                // A missing or non-array "data" shows the error toast and keeps the views already
                // on screen, because removeAllViews comes after this check.
                JSONArray dataArray = jsonObject.optJSONArray(DATA);
                if (dataArray == null) {//无法解析
                    showToast(getString(ResourceIds.Str.response_error_tip),false);
                    return;
                }
                // Each render starts from an empty container; blocks are then appended in the
                // order the "data" array lists them.
                mContent.removeAllViews();
                if (getActivity() == null) {
                    return;
                }
                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                if (layoutInflater != null) {
                    String type;
                    // Entries that are not objects, or have an empty "type", are skipped without
                    // affecting the others.
                    for (int j = 0; j < dataArray.length(); j++) {
                        JSONObject block = dataArray.optJSONObject(j);
                        if (block != null) {
                            type = block.optString(TYPE);
                            if (!TextUtils.isEmpty(type)) {
                                // "grid" builds the head area, "liveRoom" the live-room module
                                // outside SDK mode only, and "bottom" the settings panel and
                                // bottom text; any other type goes through modulesMap.
                                if (GRID.equals(type)) {//开户+赚钱
                                    parseHeadArea(block, layoutInflater);
                                } else if (LIVE_ROOM.equals(type)) {//直播间模块
                                    if (!ConfigUtils.isSdkMode()) {
                                        parseCommunityMoudle(layoutInflater);
                                    }
                                } else if (BOTTOM.equals(type)) {//底部文字区域
                                    // The settings panel is added before the bottom text, so in
                                    // SDK mode it sits directly above it.
                                    initSettingContainer(mContent);
                                    initBottomText(block, layoutInflater);
                                } else {
                                    //公告模块
                                    if (NOTICE.equals(type)) {
                                        // A notice block only fills the fixed mNotice view; with
                                        // no modulesMap entry for it, nothing is appended to
                                        // mContent.
                                        initNotice(block);
                                    }
                                    View view;
                                    // Unknown types give a null view, and only views that
                                    // implement ModuleView are initialised and added, so other
                                    // types are skipped.
                                    if (modulesMap.get(type) != null) {
                                        view = layoutInflater.inflate(modulesMap.get(type).intValue(), null);
                                    } else {
                                        view = null;
                                    }
                                    if (view instanceof ModuleView) {
                                        ((ModuleView) view).initModule(block);
                                        // Margins are set after addView because inflating with a
                                        // null parent leaves no layout params;
                                        // LinearLayout.addView supplies default ones, which are
                                        // margin params.
                                        mContent.addView(view);
                                        ((ViewGroup.MarginLayoutParams) view.getLayoutParams())
                                                .setMargins(0,0,0,(int) getResources().getDimension(ResourceIds.Dimen.home_page_divider_height));
                                        view.requestLayout();
                                        // The banner reference is kept for play and stop control
                                        // and for the title-bar fade; if several banner blocks
                                        // appear, the last one wins.
                                        if (BANNER.equals(type)) {//如果是广告，要控制播放的停止
                                            mBanner = (FundBanner) view;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化页面头一个区域
     */
    private void parseHeadArea(JSONObject headData, LayoutInflater layoutInflater) {
        if (headData != null) {
            JSONObject tag = headData.optJSONObject(TAGS);//赚钱排行
            JSONObject oneAddone = headData.optJSONObject(ONE_ONE);
            JSONObject openAccount = headData.optJSONObject(OPEN);
            JSONObject curr;
            String openId;
            // The open-account image is built only when the block has an "openAccount" object with
            // a "list" array.
            if (openAccount != null && openAccount.optJSONArray(LIST) != null) {
                JSONArray openArr = openAccount.optJSONArray(LIST);
                // Logged-in users get list entry 0 and the "home_openaccount_onclick" event id;
                // others get entry 1 and "home_oa_gift_onclick".
                if (RequestSender.isLogin(getActivity())) {//如果登录了
                    curr = openArr.optJSONObject(0);
                    openId = "home_openaccount_onclick";
                } else {
                    curr = openArr.optJSONObject(1);//否则，显示第二个
                    openId = "home_oa_gift_onclick";
                }
                String url = curr.optString(IMAGE);
                if (!TextUtils.isEmpty(url)) {
                    String jumpAction = curr.optString(JUMPACTION);
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) getResources().getDimension(ResourceIds.Dimen.home_page_open_account_height)));
                    // The image loads asynchronously; the resource passed as the default drawable
                    // is presumably shown until the callback sets the loaded drawable.
                    AsyncImageLoader.loadDrawable2(url, new AsyncImageLoader.ImageCallback2() {
                        @Override
                        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                            imageView.setImageDrawable(imageDrawable);
                        }
                    },getResources(), ResourceIds.Drawable2.open_account_defalut, true);
                    final JSONObject object = curr;
                    final String eventId = openId;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionRouter.route(jumpAction, getActivity());
                            StatisticsTracker.onEvent(getContext(), eventId, null,StatisticsTracker.getEventParams(object));
                        }
                    });
                    // A 1 px divider in the line colour is added just before the open-account
                    // image.
                    ImageView divider = new ImageView(getActivity());
                    divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    divider.setBackgroundColor(getResources().getColor(ResourceIds.ColorRes.ft_select_line_color));
                    mContent.addView(divider);
                    mContent.addView(imageView);
                }
            }

            View view;
            // Head-area views are appended in a fixed order after the image: the "tags" module,
            // then the "oneAddone" module, each only when its object exists.
            if (tag != null) {
                view = layoutInflater.inflate(modulesMap.get(TAGS), null);
                ((ModuleView) view).initModule(tag);
                mContent.addView(view);
            }
            if (oneAddone != null) {
                // Unlike the tags module, which gets only its own object, this module is
                // initialised with the whole grid block.
                view = layoutInflater.inflate(modulesMap.get(ONE_ONE), null);
                ((ModuleView) view).initModule(headData);
                mContent.addView(view);
                ((ViewGroup.MarginLayoutParams) view.getLayoutParams())
                        .setMargins(0,0,0,(int) getResources().getDimension(ResourceIds.Dimen.home_page_divider_height));
                view.requestLayout();
            }
        }
    }

    private void parseCommunityMoudle(LayoutInflater layoutInflater) {
        // Each render inflates a new live-room module and replaces the field, so onPause and
        // onResume act on the latest instance.
        mCommunityModule = (CommunityModule) layoutInflater.inflate(ResourceIds.Layout2.fragment_home_community, null);
        mContent.addView(mCommunityModule);
        ((ViewGroup.MarginLayoutParams) mCommunityModule.getLayoutParams()).setMargins(0, 0, 0, (int) getResources().getDimension(ResourceIds.Dimen.home_page_divider_height));
        mCommunityModule.requestLayout();
        // Polling starts as soon as the module is built; onPause stops it.
        mCommunityModule.startRefreshCommunity();
    }

    /**
     * 初始化公告模块
     */
    private void initNotice(JSONObject data) {
        // A null block leaves the notice view unchanged.
        if (data != null) {
            mNotice.initModule(data);
        }
    }

    private void initBottomText(JSONObject bottomText, LayoutInflater layoutInflater) {
        LinearLayout root = (LinearLayout)layoutInflater.inflate(ResourceIds.Layout2.fragment_home_bottom_text, null);
        // When "content" is missing or empty, the layout's own text is kept.
        if (bottomText != null) {
            String text = bottomText.optString(CONTENT);
            if (!TextUtils.isEmpty(text)) {
                ((TextView)root.findViewById(ResourceIds.Id.bottom_text)).setText(text);
            }
        }
        // Added at the current end of mContent; the margin below is set after addView for the same
        // layout-params reason as in parseData.
        mContent.addView(root);
        ((ViewGroup.MarginLayoutParams) root.getLayoutParams())
                .setMargins(0,0,0,(int) getResources().getDimension(ResourceIds.Dimen.home_page_divider_height));
        root.requestLayout();
    }

    /**
     * 转到更多界面
     */
    private void gotoMore() {
        postEventMethod("111");
        Intent intent = new Intent(new Intent(getActivity(), MoreActivity.class));
        // Started through the host activity, so request code 1000 is delivered to the activity's
        // onActivityResult rather than this fragment's.
        getActivity().startActivityForResult(intent, 1000);
    }

    /**
     * 回退处理
     */
    private void goBack() {
        // The only place the in-memory cache is written back, so the latest accepted response is
        // what loadCache reads the next time the view is created.
        AssetReader.saveObject(cache, HOME_CACHED);
        if (ConfigUtils.isSdkMode()) {
            getActivity().finish();
        } else {
            // Outside SDK mode the fragment pops its back stack and finishes the activity only
            // when the back stack is empty.
            if (getFragmentManager().getBackStackEntryCount() == 0) {
                getActivity().finish();
            } else {
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id; ids that match none of the branches are ignored.
        int i = v.getId();
        if (i == ResourceIds.Id.home_left_btn) {
            gotoMore();
        } else if (i == ResourceIds.Id.home_right_btn) {
            GesturePwdHelper.openMenu((Activity)getActivity());
        } else if (i == ResourceIds.Id.ft_sdk_setting_normal_question) {
            // 常见问题
            postEventMethod("2756");
            GesturePwdHelper.openWebPage(getActivity(), getString(ResourceIds.Str.more_common_problem_str),
                    "http://fund.example/public/help/cjwt.html");
        } else if (i == ResourceIds.Id.ft_sdk_setting_feedback_layout) {
            // 意见与反馈
            postEventMethod("1715");
            GesturePwdHelper.openFeedback((Activity)getActivity());
        } else if (i == ResourceIds.Id.ft_sdk_setting_tel_layout) {
            postEventMethod("1701");
            GesturePwdHelper.callPhone(getActivity(), "4000-000-000");
        } else if (i == ResourceIds.Id.ft_sdk_setting_download_layout) {// 下载应用
            GesturePwdHelper.downloadApp((Context) getActivity(), "com.evtanix.android.bank");
        } else if(i == ResourceIds.Id.sdk_left_btn) {
            goBack();
        }
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        // Returning true reports the back press as consumed, since goBack has already handled
        // navigation.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
