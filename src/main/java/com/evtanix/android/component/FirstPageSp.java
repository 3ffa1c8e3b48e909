/*
 * Shows a fixed 12-cell home grid whose first cell is system settings, and sends a frame request
 * when a cell is tapped. Titles, icons and frame ids come straight from the static arrays, matched
 * by index to the grid position. onFinishInflate sets the title, loads icon copies and attaches
 * FirstPageSpAdapter, and onRemove recycles those copies.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.AppCore;
import unnamed.AppHolder;
import unnamed.Component;
import unnamed.FirstPageSpAdapter;
import unnamed.FrameOperation;
import unnamed.TaskScheduler;
import unnamed.TradeManager;
import unnamed.RuntimeParam;

public class FirstPageSp extends LinearLayout implements AdapterView.OnItemClickListener, Component {

    // 第一页显示的图标名称
    public static final String[] SELECT_NAME = { "系统设置", "我的自选", "委托交易", "我的持仓", "大盘走势", "分类排名",
	    "热门板块", "其它市场", "实时资讯", "决策密码", "Level-2", "选股模型" };
    /**
     * Icons for the cells; entry i belongs with SELECT_NAME[i] and FRAME_IDS[i].
     */
    public static final int RESOURCEIDS[] = { R.drawable.xitongshezhi, R.drawable.sy_myself, R.drawable.weituojiaoyi,
	    R.drawable.mychicang, R.drawable.dapanzoushi, R.drawable.fenleipaiming, R.drawable.bankuaifenxi,
	    R.drawable.qitashichang, R.drawable.zixunzhongxin, R.drawable.juecemima, R.drawable.level,
	    R.drawable.xuangumoxing };

    public static final String ITEM_TEXT = "ItemText";
    public static final String ITEM_IMAGE = "ItemImage";
    private GridView gridView;
    private Bitmap[] bitmaps = null;
    /**
     * Public, and overwritten in onFinishInflate with AppCore.getUrl("343").
     */
    public String URL = "http://i.stockapp.example/mobile/index.php?platform=gphone";
    private TextView titleView;
    
    public static final int[] FRAME_IDS = {
	2282, //系统设置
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
    
    public FirstPageSp(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    /**
     * 初始化图标
     */
    private void loadBitmaps() {
	// Fills an array sized to RESOURCEIDS, reloading only when none exists or its length differs.
	// Each icon is copied as an immutable ARGB_8888 bitmap, so recycling the copies in onRemove
	// leaves the drawable's own bitmap, which Resources may cache and share, untouched. The cast
	// requires every resource to be a BitmapDrawable.
	if (bitmaps == null || bitmaps.length != RESOURCEIDS.length) {
	    if (bitmaps == null) {
		bitmaps = new Bitmap[RESOURCEIDS.length];
	    }
	    Resources res = getResources();
	    Drawable icon;
	    for (int i = 0; i < RESOURCEIDS.length; i++) {
		icon = res.getDrawable(RESOURCEIDS[i]);
		bitmaps[i] = ((BitmapDrawable) icon).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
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
	titleView = (TextView) findViewById(R.id.navi_title);
	// The title view is optional in the layout; without it the title is simply not set.
	if (titleView != null) {
	    titleView.setText(getContext().getResources().getString(R.string.sp_first_page_title));
	}
	
	URL = AppCore.getUrl("343");
	
	gridView = (GridView) findViewById(R.id.firstpagegrid);
	loadBitmaps();
	gridView.setVerticalSpacing(15);
	FirstPageSpAdapter adapter = new FirstPageSpAdapter(this);
	gridView.setAdapter(adapter);
	gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
	// Fallback request for any position outside FRAME_IDS.
	FrameOperation request = new FrameOperation(1, 2790);
	if (FRAME_IDS.length > position) {
	    request = new FrameOperation(1, FRAME_IDS[position]);
	    // Position 2 is 委托交易; with a logged-in trade manager it opens frame 2680 rather than 2602.
	    if(position == 2){
		TradeManager manager = AppHolder.getInstance().getTradeManager();
		if(manager != null && manager.isLoggedIn()){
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
	// Start the shared scheduler only when it is not running.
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
	// Frees the copies and clears the array so the next loadBitmaps call allocates it again.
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

    public static Bitmap[] getBitmaps(FirstPageSp p) {
	return p.bitmaps;
    }
}
