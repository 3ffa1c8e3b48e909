/*
 * Wraps a column-draggable list and its header, both found by id after inflation, and feeds them a
 * CjtjModel through a DragableListAdapter. Scroll callbacks and raw touches decide when the
 * visible window has left the loaded rows. invokeRequestData then dispatches a request, and
 * setEqModel or updateModel later hands the new model to the header and the adapter. A click on a
 * loaded row dispatches that row's name and code cells, and settling on a new first row dispatches
 * a status line. The requesting flag and the list's own scrollState and touch fields are shared
 * across these callbacks.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.CellClickInfo;
import unnamed.RequestMessage;
import unnamed.EqView;
import unnamed.DataSource;
import unnamed.EqModel;
import unnamed.CjtjModel;
import unnamed.StyleableAttrs;
import unnamed.DragableListAdapter;
import unnamed.DragableTouchListener;
import unnamed.Logger;

/**
 * 支持列拖动列表表格组件
 */
public class AndroidColumnDragableTable extends LinearLayout implements
        OnScrollListener, OnItemClickListener, EqView, DataSource,
        DragableTouchListener {
    /**
     * TAG
     */
    public static final String TAG = "AndroidSimpleTable";

    /**
     * 控件
     */
    private ColumnDragableListView listView;

    /**
     * 适配器
     */
    private DragableListAdapter adapter;

    /**
     * 数据模型
     */
    private CjtjModel model;

    /**
     * 是否正在请求数据
     */
    private boolean requesting;

    /**
     * 上次请求数据字符串
     */
    private String reqString;

    /**
     * 表头
     */
    private DragableListViewItemExt header;

    /**
     * 通知消息
     */
    private String noticeFormat;

    /**
     * 加载中
     */
    private String loadingText;

    /**
     * 布局填充器
     */
    private LayoutInflater inflater;

    /**
     * 滚动状态
     */
    private int scrollState;

    /**
     * 当前可见的条目
     */
    private int curVisibleCount;

    /**
     * 上一次可见首条目位置
     */
    private int lastFirstPosition = 0;

    /**
     * 是否是第一次加载
     */
    private boolean firstLoad = true;

    /**
     * init reads this from layout attribute index 0 during construction, before onFinishInflate,
     * so initViews sees the value when it configures the header.
     */
    private boolean headSortable = false;

    /**
     * SimpleTable构造函数
     * @param context context
     */
    public AndroidColumnDragableTable(Context context) {
        super(context);
        init(context,null);
    }

    /**
     * SimpleTable构造函数
     * @param context context
     * @param attrs 属性
     */
    public AndroidColumnDragableTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);

    }

    /**
     * 获取指定位置Name
     * @param row 行
     * @return 值
     */
    private String getNameAt(int row) {
        return getCellAt(row, 4);
    }

    /**
     * 获取指定位置值
     * @param row 行
     * @param col 列
     * @return 值
     */
    private String getCellAt(int row, int col) {
        String value = null;

        // List positions count rows before the model's start row, so a positive start is
        // subtracted: with start 1, position 5 reads model row 4. A row outside the model, or no
        // model at all, gives null.
        if (model != null) {
            // 考虑表头的位置
            int start = model.getStartRow();
            if (start > 0) {
                row -= start;
            }

            if (row >= 0 && row < model.getRowCount()) {
                value = model.getValueById(row, col);
            }
        }
        return value;
    }

    /**
     * 获取等待提示
     * @param table 当前控件
     * @return 值
     */
    public static String getLoadingText(AndroidColumnDragableTable table) {
        return table.loadingText;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Runs from onFinishInflate, so the children with these ids must already exist; setEqModel
        // later replaces the empty model created here.
        model = new CjtjModel();

        adapter = new DragableListAdapter(this);
        adapter.setModel(model);
        listView = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        listView.setDragableListViewTouchListener(this);
        header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        header.setSortable(isHeadSortable());
        listView.setListHeader(header);

        // 提示信息
        Resources resources = getResources();
        noticeFormat = resources.getString(R.string.list_notice);
        loadingText = resources.getString(R.string.list_loading);
    }

    /**
     * 获取当前点击代码
     * @param row 行
     * @return 值
     */
    private String getCodeAt(int row) {
        return getCellAt(row, 55);
    }

    /**
     * 获取列表模型
     * @param table 表格
     * @return 列表模型
     */
    public static CjtjModel getModel(AndroidColumnDragableTable table) {
        return table.model;
    }

    /**
     * 底部状态栏显示信息
     */
    private void postStatusMessage() {
        // Nothing is sent while the total count is 0. Positions are shown 1-based: a total of 200
        // with rows 0 to 14 visible formats as 200, 1, 15.
        if (model.getTotalCount() > 0) {
            // 格式化底部数据信息
            String msg = String.format(noticeFormat, model.getTotalCount(),
                    listView.getFirstVisiblePosition() + 1,
                    listView.getLastVisiblePosition() + 1);

            // 构造通知消息
            RequestMessage message = new RequestMessage(model.getId(),
                    6, msg);

            // 分发到Dispatcher
            AppContext.getFramework().getDispatcher().dispatch(message);
        }
    }

    /**
     * 获取Inflater
     * @param table 列表
     * @return 布局 Inflater
     */
    public static LayoutInflater getInflater(AndroidColumnDragableTable table) {
        return table.inflater;
    }

    @Override
    public int getClassType() {
        return 0;
    }

    /**
     * 获取当前可见条目数量
     * @return 当前条目数量
     */
    public int getCurVisibleItemCount() {
        return curVisibleCount;
    }

    @Override
    public int getDataSize() {
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();

        // 考虑表头的位置
        int less = model.getStartRow();

        // If the visible rows already fall within the loaded range, the answer is 40. Otherwise it
        // is the visible span plus 40, capped at 40, so start 10 and end 25 give min(55, 40) = 40.
        int total = 40;

        // 如果可见范围在已有数据内
        if (start >= less && end <= less + model.getRowCount())
            return total;

        total = Math.min(end - start + total, total);
        return total;
    }

    @Override
    public int getDataStartPos() {
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();

        // 考虑表头的位置
        int less = model.getStartRow();

        // 如果可见范围在已有数据内
        if (start >= less && end <= less + model.getRowCount())
            return less;

        // Outside the loaded range, the window starts 20 rows before the first visible one,
        // clamped at 0: first visible 50 gives 30, and first visible 5 gives 0.
        start = Math.max(start - 20, 0);
        return start;
    }

    @Override
    public String getDescription() {
        return "AndroidColumnDragableListView";
    }

    @Override
    public EqModel getEqModel() {
        return model;
    }

    @Override
    public int getId() {
        // The result is 0 only before initViews has created a model.
        return model != null ? model.getId() : 0;
    }

    @Override
    public String getReqStr() {
        return reqString;
    }

    /**
     * Both constructors call this before inflation finishes. Only headSortable is read, with its
     * current value false as the default.
     */
    public void init(Context context,AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                StyleableAttrs.TABLE_ATTRS);
        setHeadSortable(typedArray.getBoolean(0,headSortable));
        typedArray.recycle();
    }


    /**
     * 调用请求数据
     */
    public void invokeRequestData() {
        // 判断可见的首行和末行
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();

        // 考虑表头的位置
        int less = model.getStartRow();

        // 如果可见范围超出已有数据，就发请求
        if (start < less || end > less + model.getRowCount() && model.getRowCount() > 0) {
            // Because && binds tighter than ||, a request is made when the first visible row is
            // before the start row, or when the last visible row is past the loaded rows and at
            // least one row is loaded.
            requesting = true;

            // 起始位置向前20条
            int pos = Math.max(start - 20, 0);
            // pos and size follow the same rules as getDataStartPos and getDataSize and go into
            // the debug log, while the message carries only the model id and the value 3.
            int total = 40;

            // 修正取得记录的数量
            int size = Math.min(end - start + total, total);

            // 构造请求消息
            RequestMessage message = new RequestMessage(model.getId(),
                    3);
            // 分发到Dispatcher
            AppContext.getFramework().getDispatcher().dispatch(message);

            Logger.debug("onScrollStateChanged", "request list from " + pos
                    + " count " + size);
        }
    }

    public boolean isHeadSortable() {
        return headSortable;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initViews runs after super, so the inflated children are in place for findViewById.
        initViews();
        inflater = LayoutInflater.from(getContext());
    }

    /**
     * 选中代码数据
     * @param adapter adapter
     * @param view view
     * @param position 位置
     * @param id id
     */
    @Override
    public void onItemClick(AdapterView adapter, View view, int position,
            long id) {
        Logger.debug("onItemClick", "position=" + position);
        // Views other than DragableListViewItem are ignored, and only positions from start up to
        // start plus the row count are used; getCellAt then maps the position to a model row.
        if (view instanceof DragableListViewItem) {
            // 判断位置
            int start = model.getStartRow();
            int total = model.getRowCount();

            // 如果在数据范围内
            if (position >= start && position < start + total) {
                String name = getNameAt(position);
                String code = getCodeAt(position);
                // A message is dispatched only when the name cell is present, and the code cell
                // may still be null.
                if (name != null) {
                    // 点击结果对象
                    CellClickInfo result = new CellClickInfo(code, name);

                    // 构造点击消息
                    RequestMessage message = new RequestMessage(getId(),
                            1, result);

                    // 分发到Dispatcher
                    AppContext.getFramework().getDispatcher().dispatch(message);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int first, int visibleItem,
            int totalItem) {
        Logger.debug("onScrollStateChanged", "firstVisibleItem=" + first
                + " visibleItemCount=" + visibleItem + " totalItemCount="
                + totalItem);
        // The list receives every scroll callback first. Item scroll positions are recomputed only
        // when the visible count changes, and storing the new count stops an equal count from
        // repeating it.
        listView.onScroll(view, first, visibleItem, totalItem);
        if (visibleItem != getCurVisibleItemCount()) {
            setCurVisibleItemCount(visibleItem);
            listView.computeItemsScroll();
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState=scrollState;
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_FLING:
            // Touch scroll and fling mark a request as pending. Idle clears the flag and then
            // calls invokeRequestData, which can set it again.
            requesting = true;
            break;
        case OnScrollListener.SCROLL_STATE_IDLE:
            requesting = false;
            invokeRequestData();
            // The status line is posted only when the list settles on a different first row than
            // at the last idle, and that row becomes the new baseline.
            if (lastFirstPosition != listView.getFirstVisiblePosition()) {
                postStatusMessage();
                lastFirstPosition = listView.getFirstVisiblePosition();
            }
            break;
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            requesting = true;
            break;
        default:
            break;

        }
    }
    @Override
	public void onTouch(MotionEvent event) {
    	switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The first visible position and finger Y at touch down are the baseline for the move
			// checks below.
			listView.tipIndex=listView.getFirstVisiblePosition();
			listView.lastTouchY=event.getY();
        	Logger.info("AndroidColumnDragableTable", "ACTION_DOWN  beforescrollFirstPosition:" + listView.tipIndex+" beforeScrollY:"+listView.lastTouchY);
			break;
		case MotionEvent.ACTION_MOVE:
			int scrollFirstPosition = listView.getFirstVisiblePosition();
			float scrollY = event.getY();
        	Logger.info("AndroidColumnDragableTable", "ACTION_MOVE currentFirstPosition:" + scrollFirstPosition+" scrollY:"+scrollY +" beforescrollFirstPosition:" + listView.tipIndex+" beforeScrollY:"+listView.lastTouchY);
        	
			if (listView.scrollState==SCROLL_STATE_IDLE) {
				if (listView.tipIndex != scrollFirstPosition) {
					// 首条位置变化与手指移动方向同号还是异号
					double dempY=(listView.tipIndex-scrollFirstPosition)*(listView.lastTouchY-scrollY);
					// The product is positive when the first position and finger Y moved in the
					// same direction. With baseline 10 at y 300 and now 12 at y 200, (10 - 12) *
					// (300 - 200) = -200, which sets FLING; a zero product leaves the state idle.
					if (dempY>0) {
						listView.scrollState=SCROLL_STATE_TOUCH_SCROLL;
					}else if (dempY<0) {
						listView.scrollState=SCROLL_STATE_FLING;
					}
				} else if (listView.tipIndex==scrollFirstPosition) {
					// While the first position stays the same, the baseline Y follows the finger,
					// so only movement since the last row change is compared.
					listView.lastTouchY=scrollY;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
        	Logger.info("AndroidColumnDragableTable", event.getAction()+" ");
			// A request is tried when the touch logic classed the move as touch scroll, or when
			// the list callback reported touch scroll and requesting is still set. After that, -1
			// and idle reset the touch state for the next gesture.
			if (listView.scrollState==SCROLL_STATE_TOUCH_SCROLL) {
				invokeRequestData();
			}else if (requesting&&scrollState==SCROLL_STATE_TOUCH_SCROLL) {
				 invokeRequestData();
			}
			listView.tipIndex=-1;
			listView.lastTouchY=-1f;
			listView.scrollState=SCROLL_STATE_IDLE;
			break;
		}
	}

    public void setCurVisibleItemCount(int curVisibleItemCount) {
        this.curVisibleCount = curVisibleItemCount;
    }

    @Override
    public void setDescription(String text) {
    }

    @Override
    public void setEqModel(EqModel model) {
        if (model != null && model instanceof CjtjModel) {
            this.model = (CjtjModel) model;
            // Each header column starts with a width of -1 and the new model's column names, and
            // the header and adapter both switch to this model. Null and other model types are
            // ignored.
            int[] maxWidths=new int[this.model.getColumnCount()];
            for (int i = 0; i < maxWidths.length; i++) {
            	maxWidths[i]=-1;
			}
            header.setModel(this.model);
            header.setValues(this.model.getColumnNames(), maxWidths);
            adapter.setModel(this.model);
        }
    }

    public void setHeadSortable(boolean headSortable) {
        this.headSortable = headSortable;
    }

    /**
     * 更新模型数据
     * @param model 模型数据
     */
    @Override
    public void updateModel(EqModel model) {
        // Only changed models are applied, and firstLoad is cleared on the first one.
        if (model.isChanged()) {
            // 设置模型
            setEqModel(model);

            // 修改第一次加载标志
            if (firstLoad) {
                firstLoad = false;
            }
        }
    }
}
