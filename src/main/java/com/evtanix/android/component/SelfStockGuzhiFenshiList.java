/*
 * Shows the user's self-selected stock list as a reorderable, swipe-deletable list of rows, each
 * able to expand an intraday chart, with first-use guide popups. request() asks the middleware for
 * prices of every stock held by StockListManager, and receive() matches each returned row to a
 * stock by code. The filled holders are posted to a main-thread Handler that feeds
 * StockListAdapter and, after the first data following inflation, may show a guide popup. The
 * adapter records which stock's chart is open in stockOpenStates so recycled rows can restore it,
 * and mirrors moves and deletions back into StockListManager. onPageFinishInflate must run before
 * onForeground, because applyTheme uses views found in initViews.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.mobeta.android.dslv.DragSortItemViewLeftSlideable;
import com.mobeta.android.dslv.DragSortListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ComponentPage;
import unnamed.DataReceiver2;
import unnamed.DialogUtils;
import unnamed.ComponentDialog;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.InstanceManager;
import unnamed.StockListManager;
import unnamed.DataStruct;
import unnamed.CbasReporter;
import unnamed.Logger;
import unnamed.SpHelper;
import unnamed.CurveView;
import unnamed.StockHolder;

/**
 * Page container that owns the list, its adapter and the guide popups, and takes data pushed
 * through DataReceiver2.receive.
 */
public class SelfStockGuzhiFenshiList extends RelativeLayout implements ComponentPage, DataReceiver2
{
    private View.OnClickListener closeClickListener;
    private View.OnClickListener addClickListener;
    private StockListAdapter adapter;
    private DragSortListView listView;

    /**
     * Set by onBackground and onRemove and cleared by onForeground; while true, neither guide
     * popup is shown.
     */
    private boolean inBackground = false;
    private PopupWindow firstPopup;
    private PopupWindow secondPopup;
    private boolean attachedToWindow = false;
    /**
     * Static, so once set it holds for every instance while the class stays loaded, and the first
     * guide shows at most once in that span.
     */
    private static boolean guideShown = false;
    private static boolean secondGuideShown = false;
    private ImageView closeButton;
    private ImageView addButton;
    private ImageView addButtonGuide;
    /**
     * Static, so the add-button hint stays hidden for later instances once it has been tapped.
     */
    private static boolean addGuideDismissed = false;
    /**
     * Armed by onPageFinishInflate and cleared after the first data message, so showGuide runs at
     * most once per inflation.
     */
    private boolean checkGuideOnMessage = false;
    /**
     * Bound to the main looper, so adapter updates posted from receive() run on the UI thread;
     * what 1 carries the freshly built StockHolder list. onRemove sets this field to null, and
     * fillStockFields then skips posting.
     */
    private Handler handler = new Handler(Looper.getMainLooper())
    {
        public void handleMessage(Message msg)
        {
            if (msg != null)
            {
                switch (msg.what)
                {
                    case 1:
                        if (adapter != null && msg.obj instanceof ArrayList)
                        {
                            adapter.updateData((ArrayList<StockHolder>) msg.obj);
                            if (checkGuideOnMessage)
                            {
                                showGuide();
                                checkGuideOnMessage = false;
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    };
    /**
     * The row whose chart was last opened through stateListener; opening another row collapses
     * this one first, so only one chart stays open while listeners are attached.
     */
    private SelfStockGuzhiFenshiItem currentOpenItem;
    /**
     * Maps a stock code to true when that stock's chart is open. stateListener clears it on every
     * change, so it holds at most one code from that path.
     */
    private HashMap<String, Boolean> stockOpenStates = new HashMap<String, Boolean>();
    private ComponentDialog tipsDialog;
    SelfStockGuzhiFenshiItem.FenshiStateListener stateListener = new SelfStockGuzhiFenshiItem.FenshiStateListener()
    {
        @Override
        public void onFenshiStateChanged(SelfStockGuzhiFenshiItem item, boolean isOpen)
        {
            // Clearing first means a close event leaves the map empty, and an open event leaves
            // exactly the newly opened code.
            stockOpenStates.clear();
            if (isOpen)
            {
                //判断 之前是否有已经展开的成分股列表,若有则收缩已经展开的
                if (currentOpenItem != null && currentOpenItem.isFenshiComponentOpen())
                {
                    currentOpenItem.closeFenshiComponent();
                }
                currentOpenItem = item;
                StockInfo stockInfo = item != null ? item.getStockInfo() : null;
                if (stockInfo != null)
                {
                    stockOpenStates.put(stockInfo.code, isOpen);
                }
            }
        }
    };

    /**
     * A click on a row's curve is handled like the close button, but with a null view passed to
     * the listener.
     */
    CurveView.CurveClickListener curveListener = new CurveView.CurveClickListener()
    {
        @Override
        public void onCurveClick()
        {
            if(closeClickListener != null)
            {
                closeClickListener.onClick(null);
            }
        }
    };

    public SelfStockGuzhiFenshiList(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public SelfStockGuzhiFenshiList(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SelfStockGuzhiFenshiList(Context context)
    {
        super(context);
    }

    /**
     * Arms the one-time guide check for the first data message, then wires up the views; this must
     * run before the other methods touch the buttons or the list.
     */
    @Override
    public void onPageFinishInflate()
    {
        checkGuideOnMessage = true;
        initViews();
    }

    /**
     * Finds the child views, installs the click handlers and configures the drag-sort list and its
     * footer.
     */
    private void initViews()
    {
        // Count of earlier add-hint dismissals read once here; the add-button handler below
        // captures this value, so each dismissal stores it plus one.
        int guideCount = SpHelper.getInt("_sp_selfstock_xw_tip", "sp_key_show_selfguzhi_addguzhi_guide", 0);
        addButton = (ImageView) findViewById(R.id.add_button);
        addButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (addClickListener != null)
                {
                    addClickListener.onClick(v);
                }
                // Only a tap while the hint is visible counts, so taps after it is hidden don't
                // raise the stored count again.
                if (addButtonGuide.getVisibility() == View.VISIBLE)
                {
                    addGuideDismissed = true;
                    addButtonGuide.setVisibility(View.INVISIBLE);
                    //引导出现次数加1
                    SpHelper.putInt("_sp_selfstock_xw_tip", "sp_key_show_selfguzhi_addguzhi_guide", guideCount + 1);
                }
            }
        });
        // The larger touch area calls performClick on the button, so it shares the button's
        // listener and hint logic.
        findViewById(R.id.add_click_layout).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                addButton.performClick();
            }
        });
        addButtonGuide = (ImageView) findViewById(R.id.add_button_guide);
        // The hint shows only while the stored count is 0, 1 or 2. For example, dismissals in
        // three sessions store 1, 2 and 3, and from the fourth session on the count of 3 keeps it
        // hidden.
        if(addGuideDismissed == false && guideCount <= 2)
        {
            addButtonGuide.setVisibility(View.VISIBLE);
        }
        closeButton = (ImageView) findViewById(R.id.close_button);
        closeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (closeClickListener != null)
                {
                    closeClickListener.onClick(v);
                }
            }
        });
        findViewById(R.id.close_click_layout).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (closeClickListener != null)
                {
                    closeClickListener.onClick(v);
                }
            }
        });

        // The footer is a vertical LinearLayout with a one-pixel divider line at the top and a
        // total height of tabbar_height, added below the last row.
        listView = (DragSortListView) findViewById(R.id.dragsortlist);

        // 增加一个footerview
        LinearLayout footer = new LinearLayout(getContext());
        footer.setOrientation(LinearLayout.VERTICAL);

        View line = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        line.setLayoutParams(params);
        line.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.guzhilist_divide_color));
        footer.addView(line);
        footer.setClickable(false);
        footer.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.tabbar_height)));
        // A null data object and false for isSelectable, so taps on the footer are not treated as
        // item clicks.
        listView.addFooterView(footer, null, false);
        listView.setFooterDividersEnabled(false);
        adapter = new StockListAdapter();
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(false);
        // Items can't take focus, so taps reach the list's own handling rather than child views.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.guzhilist_divide_color)));
        listView.setDividerHeight(1);
        listView.setFloatViewBackGroundDrawableRes(ThemeManager.getDrawableRes(getContext(),
                R.drawable.list_item_pressed_bg));
        listView.setSelector(getResources().getDrawable(R.drawable.transparent));
        View closeLayout = findViewById(R.id.close_layout);
        // An alpha of 230 out of 255 leaves this bar's themed background slightly translucent; it
        // is checked for null because the theme may give no drawable.
        closeLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.guzhi_fenshi_bottom_bg));
        if(closeLayout.getBackground() != null)
        {
            closeLayout.getBackground().setAlpha(230);
        }

        closeLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //close_layout的点击事件用于阻止事件传搋到下面的listview
            }
        });
    }

    /**
     * Re-reads the themed images and line colours on each foreground. The lines are looked up by
     * id and null-checked, since the layout may lack them.
     */
    private void applyTheme()
    {
        closeButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.guzhi_close_selector));
        addButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.guzhi_goto_list));
        View topLine = findViewById(R.id.top_line);
        if (topLine != null)
        {
            topLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.guzhilist_divide_color));
        }
        View bottomLine = findViewById(R.id.bottom_line);
        if (bottomLine != null)
        {
            bottomLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.guzhilist_bottom_line_color));
        }
    }

    /**
     * Returns 0 for any input and does nothing with the string.
     */
    public int OnNotifyProcess(String data)
    {
        return 0;
    }

    @Override
    public void onActivity()
    {

    }

    /**
     * Dropping queued messages discards any data update posted before backgrounding, and open
     * guides are dismissed so they don't outlive the visible page.
     */
    @Override
    public void onBackground()
    {
        inBackground = true;
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
        closePopwindow();
    }

    /**
     * Dismisses whichever guide popups exist and are showing; safe to call when neither was ever
     * created.
     */
    public void closePopwindow()
    {
        if (firstPopup != null && firstPopup.isShowing())
        {
            firstPopup.dismiss();
        }
        if (secondPopup != null && secondPopup.isShowing())
        {
            secondPopup.dismiss();
        }
    }

    /**
     * Re-applies the theme before clearing inBackground, so a guide triggered later sees themed
     * views.
     */
    @Override
    public void onForeground()
    {
        CbasReporter.reportPage("zixuan_zhishulist", (StockInfo)null, false);
        applyTheme();
        inBackground = false;
    }

    /**
     * Tears the page down: the listeners are dropped so rows can't call back into their owners,
     * and the instance id goes back to InstanceManager.
     */
    @Override
    public void onRemove()
    {
        inBackground = true;
        closeClickListener = null;
        addClickListener = null;
        InstanceManager.releaseInstanceId(this);
        // Setting handler to null also stops later receive() calls from posting, because
        // fillStockFields checks it for null.
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Visible rows are wrapped in DragSortItemViewLeftSlideable, so the real item is fetched
        // with getRootChildView before its resources are destroyed.
        if (listView != null)
        {
            int count = listView.getChildCount();
            for (int i = 0; i < count; i++)
            {
                View view = listView.getChildAt(i);
                if (view instanceof DragSortItemViewLeftSlideable)
                {
                    view = ((DragSortItemViewLeftSlideable) view).getRootChildView();
                    if (view instanceof SelfStockGuzhiFenshiItem)
                    {
                        ((SelfStockGuzhiFenshiItem) view).destoryRes();
                    }
                }
            }

            // The adapter is detached before being released, so the list won't ask it for views
            // after its data is cleared.
            listView.setAdapter(null);
            listView.destoryListViewResAndListener();
        }

        if (null != adapter)
        {
            adapter.releaseResources();
            adapter = null;
        }
    }

    @Override
    public void lock()
    {

    }

    @Override
    public void unlock()
    {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param)
    {

    }

    /**
     * Ignores data sets that are not complete: extractStockData returns null unless every id in
     * DATAIDS_DP_PRICE is present with one entry per row.
     */
    @Override
    public void receive(DataStruct dataset)
    {
        SelfStockTab.DataHolder data = extractStockData(dataset, SelfStockTab.DATAIDS_DP_PRICE);
        if (data != null && data.size() > 0)
        {
            fillStockFields(data);
        }
    }

    /**
     * Builds fresh holders from the current StockListManager order rather than from the response
     * order, fills each by code and hands the list to the UI thread.
     */
    private void fillStockFields(SelfStockTab.DataHolder data)
    {
        if (data != null && data.size() > 0)
        {

            // Null when the local list is null or empty; in that case nothing is posted and the
            // adapter keeps its old data.
            ArrayList<StockHolder> stockHolderList = buildStockList();
            if (stockHolderList != null)
            {
                for (StockHolder stah : stockHolderList)
                {
                    fillStockFields(data, stah);
                }

                if (handler != null)
                {
                    handler.sendMessage(handler.obtainMessage(1, stockHolderList));
                }
            }
        }
    }

    /**
     * Copies one stock's row from the response into its holder, for every requested id.
     */
    private void fillStockFields(SelfStockTab.DataHolder data, StockHolder stah)
    {
        if (data == null || stah == null || stah.stockInfo == null || TextUtils.isEmpty(stah.stockInfo.code))
        {
            return;
        }

        final String stockCode = stah.stockInfo.code;
        final int dataAmount = data.size();
        final int idAmount = SelfStockTab.DATAIDS_DP_PRICE.length;

        // Rows are matched by code through the text column stored under id 4, so server order may
        // differ from local order. For example, a local list X, Y against that column reading Y, X
        // gives X index 1.
        final int stockIndex = findStockIndex(data.getTexts(4), stockCode);
        // If the code is missing or the id count differs, the holder keeps only its StockInfo and
        // the row shows without values.
        if (stockIndex >= 0 && dataAmount == idAmount)
        {
            for (int i = 0; i < idAmount; i++)
            {
                final int id = SelfStockTab.DATAIDS_DP_PRICE[i];
                String[] s = data.getTexts(id);
                int[] r = data.getValues(id);
                // A column is used only if its text and value arrays line up and are long enough
                // for this row; otherwise that id is left unset.
                if (s != null && r != null && s.length == r.length)
                {
                    if (s.length > stockIndex)
                    {
                        stah.setValue(id, r[stockIndex]);
                        stah.setText(id, s[stockIndex]);
                    }
                }
            }
        }
    }

    /**
     * Linear search returning the first position equal to code, or -1 for a null or empty array,
     * an empty code or no match.
     */
    private int findStockIndex(String[] codeArray, String code)
    {
        if (codeArray == null || codeArray.length <= 0 || TextUtils.isEmpty(code))
        {
            return -1;
        }

        final int len = codeArray.length;
        for (int i = 0; i < len; i++)
        {
            if (code.equals(codeArray[i]))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Turns a StuffTableStruct into a DataHolder keyed by data id; any other DataStruct type
     * yields null.
     */
    private SelfStockTab.DataHolder extractStockData(DataStruct dataset, int[] dataids)
    {
        SelfStockTab.DataHolder data = null;
        if (dataset instanceof StuffTableStruct)
        {
            StuffTableStruct stuff = (StuffTableStruct) dataset;
            final int dataidsLen = dataids.length;
            final int stockAmount = stuff.getRowCount();
            data = new SelfStockTab.DataHolder();
            for (int i = 0; i < dataidsLen; i++)
            {
                int id = dataids[i];
                String[] s = stuff.getData(id);
                int[] r = stuff.getValues(id);
                // Keeps an id only if both its text and value arrays have exactly one entry per
                // table row.
                if (s != null && s.length == stockAmount && r != null && r.length == stockAmount)
                {
                    data.putTexts(id, s);
                    data.putValues(id, r);
                }
            }
            // All-or-nothing: if any requested id was dropped above, the whole result is
            // discarded, so callers never see partial columns.
            if (data.size() != dataidsLen)
            {
                data = null;
            }
        }
        return data;
    }

    /**
     * Queues a request tagged with this page's instance id, so the response is delivered back to
     * receive(); the id is -1 if none could be obtained.
     */
    @Override
    public void request()
    {
        MiddlewareProxy.addRequestToBuffer(9001, 1201, getInstanceId(), buildRequestParams());
    }

    /**
     * Joins the local stocks' codes and markets, each followed by a pipe. For example, codes X and
     * Y in markets M and N give "stocklist=X|Y|\r\nmarketlist=M|N|\r\nrowcount=2". An empty or
     * null list gives an empty string.
     */
    private String buildRequestParams()
    {
        // 从本地StockListManager中获取Stockinfo列表
        ArrayList<StockInfo> list = StockListManager.getInstance().getStockList();
        // This method reads info.code for each entry without a null check, unlike buildStockList,
        // which skips null entries.
        if (list != null && list.size() > 0)
        {
            int size = list.size();

            StringBuilder codes = new StringBuilder();
            StringBuilder markets = new StringBuilder();
            for (int i = 0; i < size; i++)
            {
                StockInfo info = list.get(i);
                codes = codes.append(info.code).append("|");
                markets = markets.append(info.market).append("|");
            }

            if (codes.length() > 0 && markets.length() > 0)
            {
                return String.format("stocklist=%s\r\nmarketlist=%s\r\nrowcount=%s", codes.toString(),
                        markets.toString(), String.valueOf(size));
            }
        }
        return "";
    }

    /**
     * Returns one holder per non-null StockInfo in local order, or null when the local list is
     * null or empty.
     */
    private ArrayList<StockHolder> buildStockList()
    {
        ArrayList<StockHolder> data = null;
        ArrayList<StockInfo> list = StockListManager.getInstance().getStockList();
        if (list != null && list.size() > 0)
        {
            int size = list.size();
            data = new ArrayList<StockHolder>(size);
            for (StockInfo info : list)
            {
                // Skipped nulls make the result shorter than the local list, which is the count
                // used for rowcount in the request.
                if (info != null)
                {
                    StockHolder stah = new StockHolder();
                    stah.stockInfo = info;
                    data.add(stah);
                }
            }
        }
        return data;
    }

    /**
     * Gets this page's id from InstanceManager; when its queue is full, the exception is logged
     * and -1 is returned.
     */
    private int getInstanceId()
    {
        try
        {
            return InstanceManager.obtainInstanceId(this);
        }
        catch (QueueFullException e)
        {
            Logger.logException(e);

        }
        return -1;
    }

    /**
     * Replaces any tip dialog already showing with a new one holding the given text, whose OK
     * button only dismisses it.
     */
    public void showTipsDialog(String content)
    {
        if (tipsDialog != null && tipsDialog.isShowing())
        {
            tipsDialog.dismiss();
        }
        String btnStr = getResources().getString(R.string.ok_str);
        String titleStr = getResources().getString(R.string.tip_str);
        tipsDialog = DialogUtils.createTipDialog(getContext(), titleStr, content, btnStr);
        if (tipsDialog != null)
        {
            tipsDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    tipsDialog.dismiss();
                }
            });
            tipsDialog.show();
        }
    }

    /**
     * The close listener is shared by the close button, its touch area and a click on a row's
     * curve.
     */
    public void setOnClickCloseListener(View.OnClickListener onClickListener)
    {
        closeClickListener = onClickListener;
    }

    public void setOnClickAddListener(View.OnClickListener clickListener)
    {
        addClickListener = clickListener;
    }

    /**
     * attachedToWindow is tracked because a PopupWindow needs the page attached before
     * showAtLocation can anchor to it.
     */
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        attachedToWindow = false;
    }

    // 显示引导页
    private void showGuide()
    {
        // 偶数次显示第一个引导,奇数次显示第二个引导,共显示4次
        int guideCount = SpHelper.getInt("_sp_selfstock_xw_tip", "sp_key_show_selfguzhi_fenshilist_guide", 0);
        // Across launches the stored count alternates the two guides: 0 shows the first guide and
        // stores 1, 1 shows the second and stores 2, 2 shows the first and stores 3, 3 shows the
        // second and stores 4, and from 4 on no guide shows.
        if (guideCount < 4)
        {
            if (guideCount % 2 == 0)
            {
                showFirstGuide(guideCount);
            }
            else
            {
                showSecondGuide(guideCount);
            }
        }
    }

    /**
     * Shows a full-screen overlay image once per loaded class, only while attached and in the
     * foreground, and stores guideCount plus one.
     */
    private void showFirstGuide(int guideCount)
    {
        if (!guideShown)
        {
            if (attachedToWindow && !inBackground)
            {
                // The flag is set before the showing check, so a popup already on screen still
                // uses up this show.
                guideShown = true;
                if (firstPopup == null || !firstPopup.isShowing())
                {
                    guideCount++;
                    firstPopup = new PopupWindow(getContext());
                    firstPopup.setHeight(LayoutParams.MATCH_PARENT);
                    firstPopup.setWidth(LayoutParams.MATCH_PARENT);
                    firstPopup.setFocusable(true);
                    firstPopup.setOutsideTouchable(true);
                    // A background drawable is set so the PopupWindow handles touches outside its
                    // content and the back key.
                    firstPopup.setBackgroundDrawable(new BitmapDrawable());

                    RelativeLayout popLayout = new RelativeLayout(getContext());
                    popLayout.setBackgroundResource(R.drawable.ggqq_yindao_bg);
                    popLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT));
                    ImageView guideImg = new ImageView(getContext());

                    RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.guzhilist_valuebar_height)
                            + getResources().getDimensionPixelSize(R.dimen.xuangu_list_height));
                    // The image sits below two rows plus the tab bar. For example, with a valuebar
                    // of 40 px, a list row of 60 px and a tab bar of 50 px, the image is 100 px
                    // tall and offset by 2 × 100 + 50 = 250 px.
                    int imgMargin = (getResources().getDimensionPixelSize(R.dimen.guzhilist_valuebar_height)
                            + getResources().getDimensionPixelSize(R.dimen.xuangu_list_height))
                            * 2 + getResources().getDimensionPixelSize(R.dimen.tabbar_height);
                    // Below API level 14 the offset is applied as a top margin; otherwise setY is
                    // used.
                    if (Build.VERSION.SDK_INT < 14)
                    {
                        imgParam.topMargin = imgMargin;
                    }
                    else
                    {
                        guideImg.setY(imgMargin);
                    }
                    guideImg.setBackgroundResource(R.drawable.guide_guzhi_fenshi_list);
                    popLayout.addView(guideImg, imgParam);
                    // A tap anywhere on the overlay dismisses it.
                    popLayout.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dismissPopup(firstPopup);
                        }
                    });
                    firstPopup.setContentView(popLayout);
                    firstPopup.showAtLocation(this, Gravity.CENTER, 0, 0);
                    // The count is stored only when the popup was actually shown, so a blocked
                    // attempt is retried on a later inflation.
                    SpHelper.putInt("_sp_selfstock_xw_tip", "sp_key_show_selfguzhi_fenshilist_guide", guideCount);
                }
            }
        }
    }

    /**
     * Same pattern as the first guide, but with a bar-high image placed a titlebar height down.
     * Here the static flag is set only once the popup is actually built.
     */
    private void showSecondGuide(int guideCount)
    {
        if (!secondGuideShown)
        {
            if (attachedToWindow && !inBackground)
            {
                if (secondPopup == null || !secondPopup.isShowing())
                {
                    guideCount++;
                    secondGuideShown = true;
                    secondPopup = new PopupWindow(getContext());
                    secondPopup.setHeight(LayoutParams.MATCH_PARENT);
                    secondPopup.setWidth(LayoutParams.MATCH_PARENT);
                    secondPopup.setFocusable(true);
                    secondPopup.setOutsideTouchable(true);
                    secondPopup.setBackgroundDrawable(new BitmapDrawable());

                    RelativeLayout popLayout = new RelativeLayout(getContext());
                    popLayout.setBackgroundResource(R.drawable.ggqq_yindao_bg);
                    popLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT));
                    ImageView guideImg = new ImageView(getContext());
                    int guideImgHeight = getResources().getDimensionPixelSize(R.dimen.guzhilist_valuebar_height);
                    RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, guideImgHeight);
                    int imgMargin = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
                    if (Build.VERSION.SDK_INT < 14)
                    {
                        imgParam.topMargin = imgMargin;
                    }
                    else
                    {
                        guideImg.setY(imgMargin);
                    }
                    guideImg.setBackgroundResource(R.drawable.guzhi_open_fenshi_guide);
                    popLayout.addView(guideImg, imgParam);
                    // The image and the surrounding overlay both dismiss the popup, so a tap
                    // anywhere closes it.
                    guideImg.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dismissPopup(secondPopup);
                        }
                    });
                    popLayout.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dismissPopup(secondPopup);
                        }
                    });
                    secondPopup.setContentView(popLayout);
                    secondPopup.showAtLocation(this, Gravity.CENTER, 0, 0);
                    SpHelper.putInt("_sp_selfstock_xw_tip", "sp_key_show_selfguzhi_fenshilist_guide", guideCount);
                }
            }
        }
    }

    /**
     * Dismisses the given popup if it is showing; null is ignored.
     */
    private void dismissPopup(PopupWindow popupWindow)
    {
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
    }

    /**
     * Holds the rows, keeps each row's open state across recycling, and applies drags and
     * deletions to the list and to StockListManager.
     */
    public class StockListAdapter extends BaseAdapter
            implements DragSortListView.e, DragSortListView.k, DragSortListView.l
    {
        /**
         * Rows currently shown; replaced, not copied, on each update.
         */
        private ArrayList<StockHolder> stockList;
        /**
         * Latest data that arrived while updatesEnabled was false; moveItem uses it as the new
         * list before applying a move.
         */
        private ArrayList<StockHolder> pendingStockList;
        /**
         * Weak references to every row view inflated, so releaseResources can destroy them without
         * keeping them alive.
         */
        private ArrayList<WeakReference<SelfStockGuzhiFenshiItem>> itemRefs = new ArrayList<WeakReference<SelfStockGuzhiFenshiItem>>();
        private boolean firstLoad = true;
        /**
         * Set false by b(int) for arguments 0 and 1 and true for 2; while false, incoming data
         * waits in pendingStockList so the list isn't refreshed under the user.
         */
        private boolean updatesEnabled = true;

        /**
         * The first call for this adapter clears any remembered open state, so charts start from
         * the defaults applied in getView.
         */
        public void updateData(ArrayList<StockHolder> list)
        {
            if (firstLoad)
            {
                stockOpenStates.clear();
                firstLoad = false;
            }
            if (updatesEnabled)
            {
                stockList = list;
                notifyDataSetChanged();
            }
            else
            {
                pendingStockList = list;
            }
        }

        @Override
        public int getCount()
        {
            return stockList == null ? 0 : stockList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return stockList.get(position);
        }

        /**
         * Below API level 14 the list declares 7 view types and each position is its own type, so
         * a row view is reused only at the same position; from 14 on the default single type is
         * used.
         */
        @Override
        public int getViewTypeCount()
        {
            return Build.VERSION.SDK_INT < 14 ? 7 : super.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position)
        {
            return Build.VERSION.SDK_INT >= 14 ? super.getItemViewType(position) : position;
        }

        @Override
        public long getItemId(int position)
        {
            // Every row reports the same id.
            return 2130968923L;
        }

        /**
         * Binds a row and restores its chart state: with two rows or fewer charts open by default,
         * and with more only the stock recorded in stockOpenStates is open.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            StockHolder stockHolder = null;
            // An out-of-range position leaves stockHolder null; the item is then bound with null
            // data.
            if (position >= 0 && position < getCount())
            {
                stockHolder = stockList.get(position);
            }
            SelfStockGuzhiFenshiItem item;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(SelfStockGuzhiFenshiList.this.getContext()).inflate(
                        R.layout.guzhi_fenshi_item_layout, parent, false);
                item = (SelfStockGuzhiFenshiItem) convertView;
                item.setOnFenshiComponentStateChangeListener(stateListener);
                item.setOnSelfstockDpClickListener(curveListener);
                // New views get both listeners and are tracked weakly for release; recycled views
                // keep the listeners they already have.
                itemRefs.add(new WeakReference<SelfStockGuzhiFenshiItem>(item));
            }
            else
            {
                item = (SelfStockGuzhiFenshiItem) convertView;
                // A recycled view that showed a different stock is reset with onActivity, so old
                // chart data isn't shown for the new stock.
                if (item.getStockInfo() != null && stockHolder != null && !item.getStockInfo().isSameStock(stockHolder.stockInfo))
                {
                    item.onActivity();// 代码被替换后，清空页面数据
                }
            }
            // The tag is the 1-based position as a string, so the first row is tagged "1".
            item.setTag(String.valueOf(position + 1));
            item.setGuzhiValueBarData(stockHolder);
            item.setAllComponentStockInfo(stockHolder != null ? stockHolder.stockInfo : null);
            boolean fenshReopened = false;
            // 若为一支股票或者两支自选股的情况下,不进行*状态记录,此时如果没有显示分时列表则,默认打开*,若用户手动收起，则在刷新时保持收起状态。
            if (getCount() <= 2)
            {
                // 将promt置空,若切换为多支自选股,删除到一支自选股显示引导的情况.
                item.setOnFenshiComponentStateChangeListener(null);
                // With two rows or fewer the state listener is removed, so open and close aren't
                // recorded here. A closed chart reopens unless the user closed it, or when the map
                // still marks this code open; the map is then cleared.
                if (!item.isFenshiComponentOpen())
                {
                    // 第一次安装的情况下，一支股票或者两支都是默认展开的，
                    // 若非第一次安装，则判断：若为用户手动收起，则仍然保持收起状态。其他情况默认展开。		
                    if (!item.isFenshiCloseByUserClick() || (stockHolder != null) && stockHolder.stockInfo != null
                            && stockOpenStates.get(stockHolder.stockInfo.code) != null
                            && stockOpenStates.get(stockHolder.stockInfo.code))
                    {
                        // Because the listener was just removed, this open doesn't go through
                        // stateListener, so the map is cleared by hand below.
                        item.openFenshiComponent();
                        fenshReopened = true;
                        stockOpenStates.clear();
                    }
                }
            }
            else
            {
                // 其他涉及到多个分时列表同时显示的情况下 需要重新添加监听器
                if (!item.hasOnFenshiComponentStateChangeListener())
                {
                    // With more than two rows the listener is re-attached, since it may have been
                    // removed while the list was short.
                    item.setOnFenshiComponentStateChangeListener(stateListener);
                }
                // 回收的时候判断是否展开过,若回收前已经是展开状态，则需要重新展开并关闭其他展开的item
                if (!fenshReopened && getCount() > 2 && stockHolder != null && stockHolder.stockInfo != null)
                {
                    // Here fenshReopened is still false and the count is above two, so only the
                    // holder check matters. For example, with three stocks and the second one's
                    // chart open, the view rebound for that stock reopens and becomes
                    // currentOpenItem, while a reused view still open for another stock is closed.
                    if (!item.isFenshiComponentOpen() && stockOpenStates.get(stockHolder.stockInfo.code) != null
                            && stockOpenStates.get(stockHolder.stockInfo.code))
                    {
                        item.openFenshiComponent();
                        currentOpenItem = item;
                    }
                    else if (item.isFenshiComponentOpen()
                            && (stockOpenStates.get(stockHolder.stockInfo.code) == null || !stockOpenStates
                            .get(stockHolder.stockInfo.code)))
                    {
                        item.closeFenshiComponent();
                    }
                }
            }
            // Called on every bind, after the data and chart state have been applied.
            item.onComponentContainerForeground();
            return convertView;
        }

        /**
         * Moves a row, syncing StockListManager and reporting the 1-based source position. For
         * example, moving from 2 to 0 turns A, B, C into C, A, B and reports ".3.move". The list
         * is refreshed even when from equals to.
         */
        public void moveItem(int from, int to)
        {
            if (from != to)
            {
                // While updates are paused, the move is applied to the newest data so that data
                // isn't lost behind a stale order.
                if (pendingStockList != null && !updatesEnabled)
                {
                    // 数据回调后，拖动列表，保证数据顺序最新。
                    stockList = pendingStockList;
                }
                StockHolder holder = stockList.remove(from);
                stockList.add(to, holder);

                // 同步更新自选股列表
                if (holder != null)
                {
                    // The target index is the adapter's, so StockListManager is moved to the same
                    // position as the row.
                    StockListManager.getInstance().moveStock(holder.stockInfo, to, true);
                    // CBas 自选指数列表拖动排序(拖动前位置1,2,3)
                    CbasReporter.report(String.format("zixuan_zhishulist.%s.move", from + 1), false);
                }
            }
            // Runs even when from equals to, so a drop in place still redraws the list.
            notifyDataSetChanged();
        }

        /**
         * Removes the row at which unless it is the last one, in which case a tip dialog is shown
         * and the list is unchanged, so at least one stock stays.
         */
        @Override
        public void a(int which)
        {
            if (stockList != null)
            {
                // A count of 1 or fewer blocks the removal, so the list is never emptied from
                // here.
                if (getCount() <= 1)
                {
                    String content = getContext().getResources().getString(R.string.guzhi_prewaring_atlest);
                    showTipsDialog(content);
                }
                else
                {
                    // 同步删除自选股列表
                    StockHolder holder = stockList.remove(which);
                    // The stock is removed from StockListManager and its open state is forgotten.
                    // The report uses the 1-based position before removal, so which 0 reports
                    // ".1.del".
                    if (holder != null)
                    {
                        StockListManager.getInstance().removeStock(holder.stockInfo, true);
                        // Dropping the code keeps a deleted stock from reopening if it is added
                        // back later.
                        stockOpenStates.remove(holder.stockInfo.code);
                        // CBas 自选指数列表删除（删除前自选股位置）
                        CbasReporter.report(String.format("zixuan_zhishulist.%s.del", which + 1), false);
                    }
                    notifyDataSetChanged();
                }
            }

        }

        /**
         * Forwards to moveItem with the same two positions.
         */
        @Override
        public void c(int from, int to)
        {
            moveItem(from, to);

        }

        /**
         * Intentionally does nothing with either position.
         */
        @Override
        public void b(int beforePosition, int afterPosition)
        {

        }

        /**
         * Passes a row click to the item that is the clicked view's grandparent, so the item
         * decides how to react; other views and out-of-range positions are ignored.
         */
        @Override
        public void a(int itemPosition, View view)
        {

            if (itemPosition >= 0 && itemPosition < stockList.size() && view != null && view.getParent() != null
                    && view.getParent().getParent() instanceof SelfStockGuzhiFenshiItem)
            {
                SelfStockGuzhiFenshiItem item = (SelfStockGuzhiFenshiItem) view.getParent().getParent();
                item.handleItemClick();
            }
        }

        /**
         * Empties the data and destroys every row view still reachable, then drops the reference
         * list. getCount returns 0 afterwards.
         */
        public void releaseResources()
        {
            if (stockList != null)
            {
                stockList.clear();
                stockList = null;
            }

            // Views already collected have a cleared reference and are skipped.
            if (itemRefs != null)
            {
                final int SIZE = itemRefs.size();
                for (int i = 0; i < SIZE; i++)
                {
                    WeakReference<SelfStockGuzhiFenshiItem> ref = itemRefs.get(i);
                    if (ref != null)
                    {
                        SelfStockGuzhiFenshiItem item = ref.get();
                        if (item != null)
                        {
                            item.destoryRes();
                        }
                    }
                }

                itemRefs.clear();
                itemRefs = null;
            }
        }

        /**
         * Switches data refreshes on or off depending on the argument, and ignores other values.
         */
        @Override
        public void b(int pickUpPositionIndex)
        {
            switch (pickUpPositionIndex)
            {
                // Arguments 0 and 1 pause refreshes, so incoming data goes to pendingStockList.
                case 0:
                case 1:
                {
                    updatesEnabled = false;
                    break;
                }
                // Argument 2 resumes refreshes and discards the pending list, so the rows stay as
                // they are until the next updateData call.
                case 2:
                {
                    updatesEnabled = true;
                    pendingStockList = null;
                    break;
                }
            }
        }
    }
}
