/*
 * Shows the watch-list as a ListView whose rows come from a ColumnModel passed in through
 * doAfterReceiveData. Rows the model does not cover can be filled from the locally stored
 * watch-list codes. Inflation calls setup, which installs the inner StockListAdapter and copies
 * the code list from MiddlewareProxy. Each later data call replaces the adapter's model and
 * triggers a redraw. The adapter maps each list position to a model row by subtracting the model's
 * start row, binds text and colours by column id, and can flash a row background up or down for
 * one second through a main-thread Handler that then fades it out.
 */
package com.galdabex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.galdabex.component.PSSelfStocksView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.ColumnModel;
import unnamed.SelfStockInfo;
import unnamed.StockColorUtils;
import unnamed.StockLogoLoader;
import unnamed.ThemeColors;

/**
 * 自选股列表
 */
public class PSSelfStocksList extends ListView {
    /**
     * 自选股列名
     */
    public static final String[] COLUMN_NAMES = { "名称", "现价", "涨幅", };

    /** 是否显示闪烁背景 */
    private boolean showIndicator = true;

    /** 数据列模型id */
    private int[] dataIds;

    /** 自选股列表适配器 */
    private StockListAdapter stockAdapter;

    /** 自选股分组 */
    private boolean zxgStockGroup = true;

    /** 自选股票代码列表 */
    private List<SelfStockInfo> selfStockInfos = new Vector<SelfStockInfo>();

    /** 空值 */
    private String emptyText;

    /**
     * The constructors only forward to ListView; the adapter is installed in onFinishInflate, so
     * an instance built in code has no adapter, and doAfterReceiveData and clear do nothing on it.
     */
    public PSSelfStocksList(Context context) {
        super(context);
    }

    public PSSelfStocksList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PSSelfStocksList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setup();
    }

    /**
     * On every touch event, whether down, move or up, this closes the popup of the
     * PSSelfStocksView found by id under the root view, then dispatches normally so scrolling and
     * clicks still reach the list.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getRootView().findViewById(R.id.self_content);
        if (view instanceof PSSelfStocksView) {
            ((PSSelfStocksView) view).dismissPop();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setup() {
        // Loaded before the adapter exists because bindEmpty shows this text in the name column of
        // rows the data does not fill.
        emptyText = getResources().getString(R.string.history_query_no_data);
        stockAdapter = new StockListAdapter();
        setAdapter(stockAdapter);

        // Copies the watch-list codes now so rows can show names and codes before the first
        // ColumnModel arrives.
        stuffSelfCodeList();
    }

    /**
     * 接收到数据后处理。<br/>
     * 
     * @param model
     *            数据模型
     */
    public void doAfterReceiveData(ColumnModel model) {
        // A null model is ignored and the current rows stay on screen; clear is the way to blank
        // the list.
        if (model == null) {
            return;
        }

        if (stockAdapter != null) {
            stockAdapter.setData(model);
        }
    }

    /**
     * bindColumns loops over this array for every bound row, so only the column ids listed here
     * reach the row views.
     */
    public void setDataIds(int[] dataIds) {
        this.dataIds = dataIds;
    }

    /**
     * When false, rows past the model's stock list are not filled from the local code list.
     */
    public void setZXGStockGroup(boolean zxgStockGroup) {
        this.zxgStockGroup = zxgStockGroup;
    }

    /**
     * 填充自选股票代码列表
     */
    public void stuffSelfCodeList() {
        // A null result keeps the previous list; otherwise the list is replaced rather than
        // merged, so repeated calls do not pile up duplicates.
        Vector<SelfStockInfo> currInfoList = MiddlewareProxy.getSelfStockInfoList();
        if (currInfoList != null) {
            selfStockInfos.clear();
            selfStockInfos.addAll(currInfoList);
        }
    }

    /**
     * 清空列表数据
     */
    public void clear() {
        if (stockAdapter != null) {
            // With a null model the adapter drops its data, getCount returns 0 and every row
            // disappears.
            stockAdapter.setData((ColumnModel) null);
        }
    }

    /**
     * 外部要删除时调用
     */
    public void onRemove() {
        // After this the adapter field is null, so doAfterReceiveData and clear become no-ops.
        selfStockInfos.clear();
        stockAdapter = null;
    }

    /**
     * 
     * ViewHolder
     * 
     */
    class ViewHolder {
        /**
         * One holder is made per inflated row and stored under R.id.holder_key, so recycled rows
         * skip the findViewById lookups.
         */
        DigitalTextView nameView;
        DigitalTextView valueView;
        TextView logoView;
        DigitalTextView changeView;
        DigitalTextView rangeView;

        /**
         * Target of the up/down flash background; getView skips all flash handling for a row whose
         * holder has no divider view.
         */
        View dividerView;
    }

    /**
     * 
     * StockListAdapter
     * 
     */
    class StockListAdapter extends BaseAdapter {
        /**
         * 数据模型
         */
        private ColumnModel columnModel = null;

        /**
         * 自选股票列表
         */
        private List<EQBasicStockInfo> stockInfos = new ArrayList<EQBasicStockInfo>();

        /**
         * 保存闪烁已处理的请求位置
         */
        private List<Integer> pendingPositions = new ArrayList<Integer>();

        /**
         * 消息映射处理
         */
        private Handler handler = new Handler(Looper.getMainLooper()) {
            // A message with what set to 1 carries the adapter row in arg1 and the row view in
            // obj, and flashBackground posts it one second after a flash starts. Running on the
            // main looper lets resetBackground touch views and read the visible positions.
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                    resetBackground(msg.arg1, (View) msg.obj);
                    break;
                default:
                    break;
                }
            }
        };

        /**
         * 设置数据
         * 
         * @param model
         */
        public void setData(ColumnModel model) {
            // A model without a stock list counts as no model, so getCount falls to 0 instead of
            // reporting rows that cannot be bound.
            if (model == null || model.getStockInfoList() == null) {
                columnModel = null;
                stockInfos.clear();
            }
            else {
                columnModel = model;
                // The rows are copied into the adapter's own list, so later changes to the model's
                // list do not appear until setData is called again.
                stockInfos.clear();
                stockInfos.addAll(model.getStockInfoList());
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The count is the model's total when that is positive, otherwise its row count. For
            // example, total 0 with 20 rows gives 20, while total 50 with 20 rows gives 50, and
            // the rows beyond the copied stock list go to the fallbacks in getView.
            int count = 0;
            if (columnModel != null) {
                count = columnModel.getTotalCount();
                if (count <= 0) {
                    count = columnModel.getRowCount();
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; the row's stock is read from the view tag under
            // R.id.data_key instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder h = null;
            if (view == null) {
                // Every new row gets this fixed pixel height, whatever height the item layout
                // declares.
                int rowHeight = getResources().getDimensionPixelSize(R.dimen.ps_dimen_55px);
                view = LayoutInflater.from(getContext()).inflate(R.layout.ps_self_stock_item, parent, false);

                h = new ViewHolder();
                h.nameView = (DigitalTextView) view.findViewById(R.id.ps_self_stock_name_text);
                h.valueView = (DigitalTextView) view.findViewById(R.id.ps_self_stock_cur_price);
                h.logoView = (TextView) view.findViewById(R.id.ps_self_stock_type_text);
                h.changeView = (DigitalTextView) view.findViewById(R.id.ps_self_stock_growth_text);
                h.rangeView = (DigitalTextView) view.findViewById(R.id.ps_self_stock_growth_range);
                // The holder is kept under its own key so that the data tag, set later under
                // R.id.data_key, does not overwrite it.
                view.setTag(R.id.holder_key, h);

                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight);
                view.setLayoutParams(layoutParams);
            }
            else {
                h = (ViewHolder) view.getTag(R.id.holder_key);
            }
            if (columnModel == null || stockInfos == null) {
                view = null;
            }
            else {
                // The model's rows begin at startRow within the full list, so the list position is
                // shifted to an index into stockInfos; for example, startRow 10 and list position
                // 12 give index 2.
                int topCount = columnModel.getStartRow();
                if (topCount > 0) {
                    position -= topCount;
                }

                if (position >= 0 && position < stockInfos.size()) {
                    // Tagging the row view with its stock lets click handling read the stock
                    // straight from the view.
                    view.setTag(R.id.data_key, stockInfos.get(position));

                    if (h.dividerView != null) {
                        if (showIndicator) {
                            h.dividerView.setVisibility(View.VISIBLE);

                            // getFlashDrawable consumes the row's indicator, so a flash starts
                            // only on the first bind after a price move.
                            int id = getFlashDrawable(position);
                            if (id != 0) {
                                flashBackground(position, h.dividerView, id);
                            }
                            else {
                                // A row that is still flashing keeps its background; otherwise a
                                // recycled view loses any leftover flash from another row.
                                if (!pendingPositions.contains(position)) {
                                    h.dividerView.clearAnimation();
                                    h.dividerView.setBackgroundResource(0);
                                }
                            }
                        }
                        else {
                            h.dividerView.setVisibility(View.GONE);
                        }
                    }

                    bindColumns(h, columnModel, position);
                }
                else if (zxgStockGroup && position >= 0 && position < selfStockInfos.size()) {
                    SelfStockInfo selfStockInfo = selfStockInfos.get(position);
                    view.setTag(R.id.data_key, new EQBasicStockInfo(selfStockInfo.getStockName(), selfStockInfo.getStockCode(), selfStockInfo.getMarketId()));
                    bindSelfStock(h, position);
                }
                else {
                    // Remaining positions below the model's total get the empty-text row; any
                    // other position returns the view with whatever it last showed.
                    if (position < columnModel.getTotalCount()) {
                        bindEmpty(h);
                    }
                }
            }
            return view;
        }

        /**
         * With no quote yet, the stock code goes into the price column, both change columns show
         * "--", everything uses the default text colour and the logo is shown with type 1.
         */
        private void bindSelfStock(ViewHolder h, int position) {
            SelfStockInfo selfStockInfo = selfStockInfos.get(position);
            h.nameView.setText(selfStockInfo.getStockName());
            h.nameView.setTextColor(ThemeColors.defaultTextColor);
            h.valueView.setText(selfStockInfo.getStockCode());
            h.valueView.setTextColor(ThemeColors.defaultTextColor);
            h.changeView.setText("--");
            h.changeView.setTextColor(ThemeColors.defaultTextColor);
            h.rangeView.setText("--");
            h.rangeView.setTextColor(ThemeColors.defaultTextColor);
            StockLogoLoader.showLogo(getContext(), h.logoView, 1);
        }

        /**
         * 显示空行
         * 
         * @param h
         */
        private void bindEmpty(ViewHolder h) {
            // Fills a row with the no-data text and "--" placeholders in the default colour, with
            // logo type 1.
            h.nameView.setText(emptyText);
            h.nameView.setTextColor(ThemeColors.defaultTextColor);
            h.valueView.setText("--");
            h.valueView.setTextColor(ThemeColors.defaultTextColor);
            h.changeView.setText("--");
            h.changeView.setTextColor(ThemeColors.defaultTextColor);
            h.rangeView.setText("--");
            h.rangeView.setTextColor(ThemeColors.defaultTextColor);
            StockLogoLoader.showLogo(getContext(), h.logoView, 1);
        }

        /**
         * 绑定数据列
         * 
         * @param h
         *            视图持有者
         * @param model
         *            数据模型
         * @param index
         *            数据模型行号
         */
        private void bindColumns(ViewHolder h, ColumnModel model, int index) {
            // 数据列模型
            int[] dataIds = PSSelfStocksList.this.dataIds;
            // 循环绑定数据及字体颜色
            for (int id : dataIds) {
                // Each listed column id is read for text and colour and routed to one row view;
                // unknown ids are read but ignored. Id 34393 sets the logo from the model's stock
                // type rather than from text.
                String text = model.getValue(index, id);
                int color = model.getColor(index, id);
                switch (id) {
                case 55:
                    h.nameView.setText(text);
                    h.nameView.setTextColor(StockColorUtils.getTextColor(color));
                    break;
                case 4:
                    h.valueView.setText(text);
                    h.valueView.setTextColor(StockColorUtils.getTextColor(color));
                    break;
                case 10:
                    h.changeView.setText(text);
                    h.changeView.setTextColor(StockColorUtils.getTextColor(color));
                    break;
                case 34818:
                    h.rangeView.setText(text);
                    h.rangeView.setTextColor(StockColorUtils.getTextColor(color));
                    break;
                case 34393:
                    int logo = model.getStockType(index);
                    StockLogoLoader.showLogo(getContext(), h.logoView, logo);
                    break;
                default:
                    break;
                }
            }
        }

        /**
         * 根据一定的规则返回闪动的背景标识。<br/>
         * 
         * @param index
         *            数据模型行号
         * @return 背景资源标识
         */
        private int getFlashDrawable(int index) {
            // An indicator of -1 selects the themed down background and 1 the up background; any
            // other value leaves 0, which means no flash.
            int resId = 0;
            int[] indicators = columnModel.getFlashIndicators();
            if (indicators != null) {
                if (index >= 0 && index < indicators.length) {
                    switch (indicators[index]) {
                    case -1:
                        resId = ThemeManager.getDrawableRes(getContext(), R.drawable.item_price_down);
                        break;
                    case 1:
                        resId = ThemeManager.getDrawableRes(getContext(), R.drawable.item_price_up);
                        break;
                    default:
                        break;
                    }
                    // The indicator is reset so the same move is not flashed again on the next
                    // redraw. For example, indicators[2] = 1 yields the up drawable once, and
                    // later binds of row 2 get 0.
                    indicators[index] = 0;
                }
            }
            return resId;
        }

        /**
         * 设置闪烁背景，一秒后恢复
         * 
         * @param position
         *            列表行号
         * @param view
         *            视图
         * @param resId
         *            背景资源标识
         */
        private void flashBackground(int position, View view, int resId) {
            if (view == null) {
                return;
            }

            // When a flash restarts on the same row, its old pending entry and the reset already
            // queued for this view are dropped, so the one-second timer starts over instead of
            // stacking.
            removePending(position);

            view.clearAnimation();
            handler.removeMessages(1, view);

            view.setBackgroundResource(resId);
            pendingPositions.add(position);
            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = position;
            msg.obj = view;
            handler.sendMessageDelayed(msg, 1000);
        }

        /**
         * 重置背景
         * 
         * @param position
         *            列表行号
         * @param view
         *            视图
         */
        private void resetBackground(final int position, final View view) {
            if (view == null) {
                return;
            }
            // position is an adapter row index, so startRow is added back before comparing with
            // the visible list positions. For example, row 2 with startRow 10 is list position 12,
            // which fades only if the visible range covers 12.
            int firstPosition = PSSelfStocksList.this.getFirstVisiblePosition();
            int lastPosition = PSSelfStocksList.this.getLastVisiblePosition();
            int listPosition = position;
            if (columnModel != null && columnModel.getStartRow() > 0) {
                listPosition += columnModel.getStartRow();
            }
            // If the row has scrolled off, its view may now show another row, so only the pending
            // mark is dropped and the background is left for getView to reset.
            if (listPosition < firstPosition || listPosition > lastPosition) {
                removePending(position);
                return;
            }

            final Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
            // Fill-after holds the faded state until onAnimationEnd clears the background.
            fadeOut.setFillAfter(true);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The background is cleared only while the row is still pending; if a
                    // scroll-off already removed the mark, the background is left alone.
                    if (removePending(position)) {
                        view.setBackgroundResource(0);
                    }
                }
            });
            view.startAnimation(fadeOut);
        }

        /**
         * Removes by the index found with indexOf because remove(int) on a List<Integer> takes its
         * argument as an index, not a value; the method returns whether the row was pending.
         */
        private boolean removePending(int position) {
            int id = pendingPositions.indexOf(position);
            if (id != -1) {
                pendingPositions.remove(id);
                return true;
            }
            return false;
        }
    }
}
