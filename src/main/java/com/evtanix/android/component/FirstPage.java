/*
 * Builds the home grid of feature icons and turns a tap into a navigation request sent through
 * AppCore. The constructor fills three parallel vectors (titles, drawable ids and frame ids) whose
 * shared index is the grid position. It picks the item set from the double_authentication config
 * value. onFinishInflate then decodes the icons and attaches the adapter and click listener, and
 * onItemClick reads the frame id at the tapped position, with overrides for positions 0 and 2.
 * onRemove recycles the decoded bitmaps, and the static accessors hand the bitmaps and titles to
 * other classes.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import java.util.Vector;

import unnamed.AppCore;
import unnamed.AppHolder;
import unnamed.BaseRequest;
import unnamed.Component;
import unnamed.FirstPageAdapter;
import unnamed.FirstPageItem;
import unnamed.FrameOperation;
import unnamed.ActionRequest;
import unnamed.ParamPair;
import unnamed.RuntimeParam;
import unnamed.StringUtil;
import unnamed.TaskScheduler;
import unnamed.TradeManager;
import unnamed.UserInfo;

public class FirstPage extends LinearLayout implements AdapterView.OnItemClickListener, Component {

    private GridView gridView;
    // 第一页显示的图标名称
    public static final String[] SELECT_NAME = { "个人中心", "我的自选", "委托交易", "我的持仓", "大盘走势", "分类排名",
	    "热门板块", "其它市场", "实时资讯", "决策密码", "Level-2", "选股模型", "意见反馈", "系统设置" };
    /**
     * Default icon set of 14 drawables; entry i belongs with SELECT_NAME[i] and FRAME_IDS[i], so
     * the three arrays must keep the same order and length.
     */
    public static final int RESOURCEIDS[] = { R.drawable.myaccount, R.drawable.sy_myself, R.drawable.weituojiaoyi,
	    R.drawable.mychicang, R.drawable.dapanzoushi, R.drawable.fenleipaiming, R.drawable.bankuaifenxi,
	    R.drawable.qitashichang, R.drawable.zixunzhongxin, R.drawable.juecemima, R.drawable.level,
	    R.drawable.xuangumoxing, R.drawable.yijianfankui, R.drawable.xitongshezhi };

    /**
     * Alternative set of 12 titles used when double_authentication is 10000; index i lines up with
     * RESOURCEIDS_QS, FRAME_IDS_QS and flags.
     */
    public static final String[] SELECT_NAME_QS = { "开放式基金", "我的自选", "委托交易", "我的持仓", "大盘走势", "分类排名", "热门板块", "其它市场", "实时资讯",
	    "决策密码", "Level-2", "选股模型" };
    public static final int RESOURCEIDS_QS[] = { R.drawable.qs_jijin, R.drawable.sy_myself, R.drawable.weituojiaoyi,
	    R.drawable.mychicang, R.drawable.dapanzoushi, R.drawable.fenleipaiming, R.drawable.bankuaifenxi,
	    R.drawable.qitashichang, R.drawable.zixunzhongxin, R.drawable.juecemima, R.drawable.level,
	    R.drawable.xuangumoxing };

    /**
     * Decoded icons in grid order; null until loadBitmaps runs and again after onRemove.
     */
    private Bitmap[] bitmaps = null;
    /**
     * Replaced in onFinishInflate by AppCore.getUrl("343") and passed as parameter 19 when
     * position 0 opens frame 2300.
     */
    private String url = "http://i.stockapp.example/mobile/index.php?platform=gphone";
    
    /**
     * Grid titles; with resourceIds and frameIds it forms three parallel lists indexed by grid
     * position, filled once in the constructor.
     */
    private Vector names = new Vector();
    private Vector resourceIds = new Vector();
    private Vector frameIds = new Vector();
    
    /**
     * Keys that match each QS item against the entries of the first_page_seq string array, which
     * sets the display order.
     */
    public static final String[] flags = {"qs_jijin", "sy_myself", "weituojiaoyi", "mychicang", "dapanzoushi", "fenleipaiming", "bankuaifenxi",
	"qitashichang", "zixunzhongxin", "juecemima", "level", "xuangumoxing"};
    
    public static final int[] FRAME_IDS = {
	2300, //个人中心
	2201, //我的自选
	2602, //委托交易
	2250, //我的持仓
	2202, //大盘走势
	2203, //分类排名
	2204, //热门板块
	2271,  //多市场行情
	2708, //实时资讯
	2784, //决策密码
	2785, //level2
	2781, //选股模型
	1722, // 意见反馈
	2282}; // 系统设置
    
    public static final int[] FRAME_IDS_QS = {
		2272, //开放式基金
		2201, //我的自选
		2602, //委托交易 
		2250, //我的持仓
		2202, //大盘走势
		2203, //分类排名
		2204, //热门板块 
		2271,  //多市场行情
		2708, //实时资讯
		2784, //决策密码
		2785, //level2
		2781}; //选股模型


    public FirstPage(Context context, AttributeSet attrs) {
	super(context, attrs);
	// A value of 0 keeps the 14 default items in array order, and 10000 builds the 12 QS items and
	// reorders them. Any other value leaves all three vectors empty, so every tap falls back to
	// frame 2790.
	int dou = AppCore.getConfig().getInt("double_authentication", 0);
	if (dou == 0) {
	    for (int i = 0; i < SELECT_NAME.length; i++) {
		names.add(SELECT_NAME[i]);
	    }
	    for (int i = 0; i < RESOURCEIDS.length; i++) {
		resourceIds.add(RESOURCEIDS[i]);
	    }
	    for (int i = 0; i < FRAME_IDS.length; i++) {
		frameIds.add(FRAME_IDS[i]);
	    }
	} else if (dou == 10000) {
	    // FirstPageItem bundles one entry so its title, icon and frame id stay together while
	    // reordering.
	    Vector items = new Vector();
	    for (int i = 0; i < SELECT_NAME_QS.length; i++) {
		FirstPageItem item = new FirstPageItem(this, null);
		item.title = SELECT_NAME_QS[i];
		item.resourceId = RESOURCEIDS_QS[i];
		item.frameId = FRAME_IDS_QS[i];
		item.flag = flags[i];
		items.add(item);
	    }
	    // 按资源中配置的顺序排列图标
	    String[] sortFlags = this.getContext().getResources().getStringArray(R.array.first_page_seq);
	    // The outer loop walks the configured sequence, so output order follows it. A flag missing
	    // from the sequence drops that item, and a flag listed twice adds the item twice. For
	    // example, a sequence starting with "sy_myself" puts 我的自选 at position 0.
	    for(int i = 0; i < sortFlags.length; i ++){
		for(int j = 0; j <  items.size(); j ++){
		    FirstPageItem item = (FirstPageItem) items.get(j);
		    if(item.flag.equals(sortFlags[i])){
			names.add(item.title);
			resourceIds.add(item.resourceId); 
			frameIds.add(item.frameId);
		    }
		}
	    }
	}
    }

    /**
     * 初始化图标
     */
    private void loadBitmaps() {
	// An existing array of length 12 is kept as is. Otherwise each id in resourceIds is decoded
	// into the array, and a new array sized to resourceIds is allocated only when none exists.
	if (bitmaps == null || bitmaps.length != 12) {
	    if (bitmaps == null) {
		bitmaps = new Bitmap[resourceIds.size()];
	    }
	    Resources res = getResources();
	    for (int i = 0; i < resourceIds.size(); i++) {
		bitmaps[i] = BitmapFactory.decodeResource(res, (Integer) resourceIds.get(i));
	    }
	}
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    protected void onFinishInflate() {
	// The configured URL overrides the field's initial value before any tap can use it.
	url = AppCore.getUrl("343");
	gridView = (GridView) findViewById(R.id.firstpagegrid);
	// Icons are decoded before the adapter is created, so they are ready when it is attached.
	loadBitmaps();
	gridView.setVerticalSpacing(15);
	FirstPageAdapter adapter = new FirstPageAdapter(this);
	gridView.setAdapter(adapter);
	gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
	// Default request, kept when position lies beyond frameIds, for example when the vectors were
	// left empty.
	BaseRequest request = new FrameOperation(1, 2790);
	if (frameIds.size() > position) {
	    request = new FrameOperation(1, (Integer)frameIds.get(position));
	    int dou = AppCore.getConfig().getInt("double_authentication", 0);
	    // Position 0 gets special handling only when the config value is 0. A signed-in,
	    // non-temporary user opens frame 2300 carrying url as parameter 19, with an empty string
	    // in place of null. Any other user gets ActionRequest(1, 0, false) instead.
	    if (dou == 0 && position == 0) {
		UserInfo userInfo = AppCore.getUserInfo();
		if (userInfo != null) {
		    Log.e("FirstPage", "userInfo:" + userInfo + ",isTemporary=" + userInfo.isTemporary() + 
			    ",name=" + userInfo.getName());
		}
		if (userInfo != null && !userInfo.isTemporary()) {
		    String tmpUrl = StringUtil.getStringOrDefault(url, "");
		    request = new FrameOperation(1, 2300);
		    request.addParam(new ParamPair(19, tmpUrl));
		} else {
		    request = new ActionRequest(1, 0, false);
		}
	    } 
	    // Checked whatever the config value is: when the trade manager reports a login, the cell
	    // at position 2 opens frame 2680 instead of its listed frame.
	    if (position == 2) {
		TradeManager manager = AppHolder.getInstance().getTradeManager();
		if (manager != null && manager.isLoggedIn()) {
		    request = new FrameOperation(1, 2680);
		}
	    } 
	}
	AppCore.sendRequest(request);
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onForeground() {
	TaskScheduler scheduler = TaskScheduler.getInstance();
	// Starts the shared scheduler only if it is not already running, so coming to the foreground
	// again does not restart it.
	if (!scheduler.isRunning()) {
	    scheduler.start();
	}
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public void onPageFinishInflate() {
    }

    // 当页面被退掉时，要释放资源
    @Override
    public void onRemove() {
	// Recycles each decoded bitmap, skipping null slots, and drops the array so a later
	// loadBitmaps call allocates a new one.
	if (bitmaps != null) {
	    for (Bitmap bitmap : bitmaps) {
		if (bitmap != null) {
		    bitmap.recycle();
		}
	    }
	    bitmaps = null;
	}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	return super.onTouchEvent(event);
    }

    public int OnNotifyProcess(String arg0) {
	return 0;
    }

    /**
     * Static accessors give other classes the icon array and title vector; the array is null
     * before loading and after onRemove.
     */
    public static Bitmap[] getBitmaps(FirstPage p) {
	return p.bitmaps;
    }

    public static Vector getNames(FirstPage p) {
	return p.names;
    }
}
