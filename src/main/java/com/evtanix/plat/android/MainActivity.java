/*
 * Shows the user's stock list on a watch as a scrolling list, loaded from the phone in windows of
 * 20 rows. requestData sends the start row and column ids through MessageSender on a worker
 * thread. The phone's reply arrives as a broadcast in onMessageArrived, and parseData turns it
 * into ItemData rows keyed by absolute position in mDatas, which the adapter then draws. When
 * scrolling stops, slidingStop compares the centre row with the loaded window and asks for a new
 * window around it. Results and list-change notices reach the views through mHandler on the main
 * thread, and the broadcast listener lives only between onStart and onStop.
 */
package com.evtanix.plat.android;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.wearable.view.WearableListView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsazo.android.wearable.DataMap;
import com.pelvora.net.mobile.broadcast.BroadcastHelper;
import com.pelvora.net.mobile.util.ColorConversionUtil;
import com.pelvora.net.mobile.util.Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Show My Stock
 */
public class MainActivity extends Activity implements WearableListView.ClickListener, BroadcastHelper.ServiceMessageListener, BroadcastHelper.ServiceDataListener {
    /**
     * Column ids asked for in each request, in the order each row's cells are stored. The INDEX_
     * constants are positions in this array, so reordering it changes which cell is shown as name,
     * price, change, code or market.
     */
    private final static String[] DATAIDS = { "55", "10", "34818", "34821", "4", "34338", };
    /**
     * Broadcast actions registered in onStart: the first two reach onMessageArrived and the last
     * two reach onDataArrived.
     */
    private static final String[] mActions = { "message.com.hexin.mystock", "message.com.hexin.error", "data.com.hexin.stock.update", "data.com.hexin.stock.tocal" };
    private static final String TAG = "wear";
    public static final int INDEX_NAME = 0;
    private static final int INDEX_CODE = 4;
    public static final int INDEX_MARKET = 5;
    private static final int INDEX_PRICE = 1;
    private static final int INDEX_ZHANGFU = 2;
    private static final int INDEX_ZHANGDIE = 3;

    private WearableListView mWearableListView;

    private WearableListView.OnScrollListener mOnScrollListener;
    /**
     * Adapter position of the row at the list's centre, updated on each centre change; slidingStop
     * measures the loaded window against it.
     */
    private int mCenterPosition = 0;
    /**
     * First absolute row of the window last requested or received; parseData resets it from the
     * reply's CURRPOS value.
     */
    private int mStartrow = 0;
    public final static String ROWCOUNT = "rowcount";
    public final static String CURRPOS = "currpos";
    public final static String TOTALCOUNT = "totalcount";

    /**
     * Total rows reported by the phone. It is the adapter's item count, so rows outside the loaded
     * window still take space and draw as placeholders.
     */
    private int mTotalcount = 0;
    /**
     * Set on each centre change: Up when the centre index grew or stayed the same, DOWN when it
     * fell.
     */
    private ScrollDirection mDirection = ScrollDirection.IDLE;
    private final static int WHAT_SELFCODECHANGED = 10;

    public enum ScrollDirection {
        Up, DOWN, IDLE
    }

    private MyAdapter mAdapter;
    /**
     * Loaded rows keyed by absolute list position. parseData clears it first, so it only ever
     * holds the latest window.
     */
    private SparseArray<ItemData> mDatas = new SparseArray<ItemData>();

    private TextView mWord;
    private LinearLayout mPrompt;
    private ProgressBar mProgressBar;
    /**
     * Created on the main thread, so result strings from worker threads and list-change notices
     * update the views here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                String connectionStatus = (String) msg.obj;
                Log.i(TAG, "mConnectionStatus--->" + connectionStatus);
                // Any result first sets the waiting text; only a "disconnect" result replaces it
                // and hides the list behind the prompt.
                mWord.setText("请求数据中");
                if ("disconnect".equals(connectionStatus)) {
                    mWord.setText("手机手表未连接");
                    mPrompt.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    mWearableListView.setVisibility(View.GONE);
                }
                break;
            case WHAT_SELFCODECHANGED:
                // The phone's stock list changed: the window restarts at row 0, the prompt covers
                // the list, and a fresh first window is requested.
                mStartrow = 0;
                mCenterPosition = 0;

                mPrompt.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mWearableListView.setVisibility(View.GONE);

                mWord.setText("数据正在更新");
                mWearableListView.smoothScrollToPosition(0);//回第一條數據
                requestData();
                Log.i(TAG, "onDataArrived:startrow=" + mStartrow + ", mcenterposition=" + mCenterPosition);
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w(TAG, "onCreate: ...");
        setContentView(R.layout.activity_main);
        mWearableListView = (WearableListView) findViewById(R.id.wearable_list);
        mPrompt = (LinearLayout) findViewById(R.id.prompt);
        mWord = (TextView) findViewById(R.id.tv_word);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar2);
        initScrollListener();
        mWearableListView.setClickListener(this);
        mAdapter = new MyAdapter();
        mWearableListView.setAdapter(mAdapter);
        // The list starts hidden behind the prompt until the first reply with a non-zero total
        // arrives.
        mPrompt.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mWearableListView.setVisibility(View.GONE);
        sendUserStatistic();
    }

    private void sendUserStatistic() {
        Intent intent = getIntent();
        // A launch whose "from" extra is "frompush" is counted under a separate statistic event
        // from a normal launch.
        if (intent != null && "frompush".equals(intent.getStringExtra("from"))) {
            Statistic.send(this, "g_watch_push.zixuangu");
        } else {
            Statistic.send(this, "g_watch_zixuangu");
        }
    }

    private void initScrollListener() {
        mOnScrollListener = new WearableListView.OnScrollListener() {
            @Override
            public void onScroll(int i) {
            }

            @Override
            public void onAbsoluteScrollChange(int i) {
            }

            @Override
            public void onScrollStateChanged(int i) {
                // Only the idle state decides whether to load; settling and scroll offsets are
                // ignored.
                switch (i) {
                case WearableListView.SCROLL_STATE_IDLE:
                    slidingStop();
                    break;
                case WearableListView.SCROLL_STATE_SETTLING:
                    break;
                }
            }

            @Override
            public void onCentralPositionChanged(int i) {
                Log.i(TAG, "onCentralPositionChanged: i=" + i);
                // Comparing with the previous centre gives the direction: a move from 10 to 14 is
                // Up, a move from 14 to 10 is DOWN, and an unchanged centre counts as Up.
                mDirection = i >= mCenterPosition ? ScrollDirection.Up : ScrollDirection.DOWN;
                mCenterPosition = i;
            }
        };

        mWearableListView.addOnScrollListener(mOnScrollListener);
    }

    private void slidingStop() {
        Log.i(TAG, "slidingStop: startrow=" + mStartrow + ", centerPos=" + mCenterPosition + ", totalcount=" + mTotalcount);
        // A missing row at the centre forces a request in either direction; otherwise a request is
        // made only when the centre comes within offset rows of an edge of the window.
        boolean isDataAvaliable = mDatas.get(mCenterPosition) == null ? false : true;
        int offset = 3;
        int requestRowCount = 20;
        // Down case, with the window at 28 and the centre at 30: 30-3=27 is below 28, so it loads.
        // Since 30-20+1=11 is not below 0, the new window starts at 30-20+6=16 and still covers
        // the centre. A centre of 10 gives 10-19 below 0 and a start of 0.
        if ((mDirection == ScrollDirection.DOWN) && (!isDataAvaliable || mCenterPosition - offset < mStartrow && mStartrow > 0)) {
            mProgressBar.setVisibility(View.VISIBLE);
            boolean isReachTop = mCenterPosition - requestRowCount + 1 < 0;//当前可视范围20个adapter,是否达到顶部
            mStartrow = isReachTop ? 0 : mCenterPosition - requestRowCount + 6;
            Log.i(TAG, "slidingStop: direction down, request startrow=" + mStartrow);
            requestData();
        } else if ((mDirection == ScrollDirection.Up) && (!isDataAvaliable || mStartrow + requestRowCount - offset < mCenterPosition
                && mCenterPosition < mTotalcount)) {//是否到底部，一直请求20个可视数量
            mProgressBar.setVisibility(View.VISIBLE);
            mStartrow = mCenterPosition - 6 >= 0 ? (mCenterPosition - 6) : 0;//从P-6开始请求
            Log.i(TAG, "slidingStop: direction up, request startrow=" + mStartrow);
            requestData();
        }
    }

    private void requestData() {
        // The start row is copied now, so the worker sends this call's value even if a reply
        // changes mStartrow first.
        final int startRow = mStartrow;
        // The send blocks while connecting and awaiting results, so it runs off the main thread.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                requestDataThroughClient(startRow);
            }
        }.start();
    }

    private void requestDataThroughClient(int startrow) {
        // Every value goes as a string: the start row, a fixed count of 20, and the column ids
        // joined by "|", sent as both the column order and the data ids.
        DataMap dataMap = new DataMap();
        String start = startrow + "";
        dataMap.putString("startrow", start);
        dataMap.putString(MainActivity.ROWCOUNT, 20 + "");
        String keys = TextUtils.join("|", Arrays.asList(DATAIDS));
        dataMap.putString("columnorder", keys);
        dataMap.putString("dataid", keys);
        byte[] bytes = dataMap.toByteArray();
        // The listener can only change a final local through an array element; it marks a
        // disconnect for the retry check after the send.
        final boolean[] disconnected = {false};
        MessageSender.ResultListener resultListener = new MessageSender.ResultListener() {
            @Override
            public void onResult(String result) {
                // The listener runs on the sending thread, so the result is passed to mHandler
                // rather than touching views.
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
                if (result.equals("disconnect")) {
                    disconnected[0] = true;
                }
            }
        };
        MessageSender.sendMessageOnce(this, bytes, "/hx/request/selfcode", resultListener);
        // A "disconnect" result starts another request once this one has ended (the sender may
        // report it twice), while the screen is started, so requests repeat until one reports
        // something else.
        if (disconnected[0] && mBroadcastHelper != null) {
            requestData();
        }
    }

    /**
     * Builds one ItemData per returned row. Cell j of each column comes from that id's string
     * array, and its color from the matching "_col" list. Missing cells become "--", and missing
     * or non-numeric colors become white. CURRPOS 12 with ROWCOUNT 20 fills keys 12 to 31.
     */
    private void parseData(DataMap dataMap) {
        Map<String, String[]> colorMap = stuffColorCollection(dataMap);
        int len = DATAIDS.length;
        mStartrow = dataMap.getInt(CURRPOS);
        int rowCount = dataMap.getInt(ROWCOUNT);
        mDatas.clear();
        Log.i(TAG, "parseData: startrow=" + mStartrow + ", rowCount=" + rowCount);
        for (int j = 0; j < rowCount; ++j) {
            ItemData itemData = new ItemData();
            String[] rowData = new String[len];
            int[] rowColor = new int[len];
            for (int i = 0; i < len; ++i) {
                String id = DATAIDS[i];
                String[] valueCols = dataMap.getStringArray(id);
                String[] valueColCols = colorMap.get(id + "_col");
                rowData[i] = isValide(valueCols, j) ? valueCols[j] : "--";
                rowColor[i] = isValide(valueColCols, j) ? (Util.isNumberical(valueColCols[j]) ? Integer.parseInt(valueColCols[j]) : Color.WHITE)
                        : Color.WHITE;
            }
            // Colors pass through ColorConversionUtil before being stored alongside cells kept in
            // DATAIDS order.
            rowColor = ColorConversionUtil.colorConversion(rowColor);
            itemData.setRowData(rowData);
            itemData.setColorData(rowColor);
            mDatas.put(mStartrow + j, itemData);
            Log.i(TAG, "parseData:j=" + j + ", value=" + Arrays.toString(rowData) + ", color=" + Arrays.toString(rowColor));
        }

    }

    private boolean isValide(String[] value, int i) {
        // True when the array exists and reaches index i.
        return value != null && value.length > i;
    }

    /**
     * Reads each id's "_col" string, such as "x|y", splits it on "|" into per-row values, and keys
     * it by id + "_col". Ids with an empty or missing string get no entry, so parseData falls back
     * to white for them.
     */
    private Map<String, String[]> stuffColorCollection(DataMap datamap) {
        Map<String, String[]> colorMap = new HashMap<String, String[]>();
        for (int i = 0; i < DATAIDS.length; i++) {
            String key = DATAIDS[i] + "_col";
            String colors = datamap.getString(key);
            if (TextUtils.isEmpty(colors)) {
                Log.e(TAG, "stuffColorCollection: colors is null");
                continue;
            }
            String colorArr[] = colors.split("\\|");
            if (colorArr != null && colorArr.length > 0)
                colorMap.put(key, colorArr);
            else
                Log.e(TAG, "stuffColorCollection:colorArr is null");
        }

        return colorMap;
    }

    @Override
    public void onClick(WearableListView.ViewHolder viewHolder) {
        // Only a row already loaded opens the chart screen; the stock code, name and market are
        // taken from columns 4, 0 and 5.
        int pos = viewHolder.getAdapterPosition();
        Log.i(TAG, "onClick: pos=" + pos);
        ItemData itemData = mDatas.get(pos);
        if (itemData != null) {
            Intent intent = new Intent(MainActivity.this, TimeSharingActivity.class);//Activity是当前控件所在的context
            intent.putExtra("stockcode", itemData.getData(INDEX_CODE));
            intent.putExtra("stockname", itemData.getData(INDEX_NAME));
            intent.putExtra("marketid", itemData.getData(INDEX_MARKET));
            startActivity(intent);
        }
    }

    @Override
    public void onTopEmptyRegionClick() {
        Log.i(TAG, "onTopEmptyRegionClick: ...");
    }

    private BroadcastHelper mBroadcastHelper;

    @Override
    protected void onStart() {
        Log.w(TAG, "onStart:...");
        // A new helper is made on each start and dropped in onStop; its null state is what ends
        // disconnect retries in requestDataThroughClient.
        mBroadcastHelper = new BroadcastHelper(this);
        mBroadcastHelper.setServiceDataListener(this);
        mBroadcastHelper.setServiceMessageListener(this);
        mBroadcastHelper.registerBroadcastReceiver(mActions);
        super.onStart();

        // Also listens for the system-dialog close broadcast, which a Home press sends; it is
        // unregistered in onStop.
        mReceiver = new ScreenOffOnReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mReceiver, filter);
    }

    // 监听家按键
    private ScreenOffOnReceiver mReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume asks for the current window again, so returning to the screen refreshes it.
        requestData();
        Log.w(TAG, "onResume: ...  mGoogleClient  connect");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.w(TAG, "onPause: ....  mGoogleClient  disconnect");
    }

    @Override
    protected void onStop() {
        Log.w(TAG, "on stop");
        super.onStop();
        mBroadcastHelper.unregisterBroadcastReceiver();
        mBroadcastHelper = null;

        unregisterReceiver(mReceiver);
        mReceiver = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ...");
        // On destroy, a last empty message goes to "/hx/exit" with no listener, on its own thread
        // because the send blocks.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                MessageSender.sendMessageOnce(getApplicationContext(), "".getBytes(), "/hx/exit", null);
                // Quit is requested before loop(), so loop() returns once pending work is done and
                // the thread ends.
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }

    @Override
    public void onDataArrived(Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "onDataArrived:action=" + action);
        // A stock update only triggers a reload through the handler; its bytes are logged, not
        // parsed.
        if (action.equals("data.com.hexin.stock.update")) {
            byte[] order = intent.getByteArrayExtra("data.bytes.update");
            Log.i(TAG, "onDataArrived:selfcode change,order=" + order);
            mHandler.sendEmptyMessage(WHAT_SELFCODECHANGED);
        } else if (action.equals("data.com.hexin.stock.tocal")) {
            // The total sent under this action is only logged; mTotalcount comes from the list
            // reply instead.
            byte[] totalCount = intent.getByteArrayExtra("data.bytes.total");
            Log.i(TAG, "界面1totalCount---》" + totalCount.toString());
        }
    }

    @Override
    public void onMessageArrived(Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "onMessageArrived: action=" + action);
        if ("message.com.hexin.mystock".equals(action)) {
            byte[] bytes = intent.getByteArrayExtra("message.bytes.mystock");
            DataMap dataMap = null;
            try {
                Log.d(TAG, "stock bytes lenght=" + bytes.length);
                // A reply that fails to decode is dropped, and the screen keeps its current state.
                dataMap = DataMap.fromByteArray(bytes);
                Log.i(TAG, "dataMap数据--->" + dataMap);
            } catch (Exception e) {
                // 捕获到未知错误
                Log.e(TAG, "onMessageArrived: e=" + e);
                return;
            }
            // A zero total shows the empty-list text and leaves the list hidden; otherwise the new
            // window is parsed and the list is shown.
            mTotalcount = dataMap.getInt(TOTALCOUNT);
            if (mTotalcount == 0) {
                mWord.setText("自选股为空，请添加...");
                mWord.setVisibility(View.VISIBLE);
                Log.i(TAG, "onMessageArrived: totalcount=" + mTotalcount);
            } else {
                parseData(dataMap);
                mAdapter.notifyDataSetChanged();

                mProgressBar.setVisibility(View.GONE);
                mPrompt.setVisibility(View.GONE);
                mWearableListView.setVisibility(View.VISIBLE);
            }
        } else if ("message.com.hexin.error".equals(action)) {
            // The phone's error text is shown in the prompt in place of the list.
            String messagePayload = intent.getStringExtra("message.error");
            mWord.setText(messagePayload);

            mPrompt.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mWearableListView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds a row layout's four text views; the adapter fills them from the name, code, price and
     * change columns of ItemData.
     */
    public class ItemViewHolder extends WearableListView.ViewHolder {
        private TextView mStockId;//代码
        private TextView mStockName;//名称
        private TextView mStockPrice;//价格
        private TextView mGains;//涨跌幅

        public ItemViewHolder(View itemView) {
            super(itemView);
            mStockName = (TextView) itemView.findViewById(R.id.tv_name);
            mStockId = (TextView) itemView.findViewById(R.id.tv_id);
            mStockPrice = (TextView) itemView.findViewById(R.id.tv_price);
            mGains = (TextView) itemView.findViewById(R.id.tv_gains);
        }

        /**
         * Placeholder for rows not loaded: dashes in a fixed opaque grey.
         */
        public void setDefaultValue() {
            mStockName.setText("--");
            mStockId.setText("--");
            mStockPrice.setText("--");
            mGains.setText("--");
            mStockName.setTextColor(0xff323232);
            mStockId.setTextColor(0xff323232);
            mStockPrice.setTextColor(0xff323232);
            mGains.setTextColor(0xff323232);
        }

    }

    public class MyAdapter extends WearableListView.Adapter {
        @Override
        public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Log.i(TAG, "onCreateViewHolder: viewType=" + viewType);
            ItemViewHolder viewHolder = new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, null));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // Rows are looked up by absolute position, so positions outside the loaded window fall
            // back to the placeholder.
            ItemData itemData = mDatas.get(position);
            Log.i(TAG, "position-->" + position + "itenData--->" + itemData);
            //itemData无值时,页面默认显示--,颜色0xff323232
            if (itemData != null) {
                String code = itemData.getData(INDEX_CODE);
                // Each cell takes its color from the same column's color entry, or blue when that
                // entry is missing.
                int code_col = itemData.getColor(INDEX_CODE);
                itemHolder.mStockId.setTextColor(code_col);
                itemHolder.mStockId.setText(code);

                String price = itemData.getData(INDEX_PRICE);
                int price_col = itemData.getColor(INDEX_PRICE);
                itemHolder.mStockPrice.setTextColor(price_col);
                itemHolder.mStockPrice.setText(price);

                String zhangfu = itemData.getData(INDEX_ZHANGFU);
                int zhangfu_col = itemData.getColor(INDEX_ZHANGFU);
                itemHolder.mGains.setTextColor(zhangfu_col);
                itemHolder.mGains.setText(zhangfu);

                String name = itemData.getData(INDEX_NAME);
                int name_col = itemData.getColor(INDEX_NAME);
                itemHolder.mStockName.setTextColor(name_col);
                itemHolder.mStockName.setText(name);
            } else {
                itemHolder.setDefaultValue();
            }
        }

        @Override
        public int getItemCount() {
            // The count is the phone's total, not the number of loaded rows, so the list can
            // scroll past the window and trigger loading.
            return mTotalcount;
        }
    }

}
