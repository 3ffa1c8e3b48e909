/*
 * Shows three index tiles filled from a table response. request sends a query under this object's
 * EventCenter listener id. receive copies the column for each id in indexIds into a new
 * HQDataModel, then posts message 0. uiHandler handles that on the main thread by calling
 * refreshFromModel, which paints each tile matched by code. Tiles show "--" placeholders until
 * data arrives. onBackground and onRemove cancel pending refreshes and unregister; onRemove also
 * nulls the fields the other methods use.
 */
package com.galdabex.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.hangqing.HQDataModel;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.galdabex.view.PSZhiShuItemView;

import unnamed.BaseMessage;
import unnamed.ColorUtils;
import unnamed.DataReceiver;
import unnamed.EventCenter;
import unnamed.NumberStringUtil;
import unnamed.PageLifecycle;
import unnamed.StockListPresenter;
import unnamed.ThemeColors;

public class PSZhiShuView extends LinearLayout implements View.OnClickListener, PageLifecycle, DataReceiver {

    /**
     * Tile labels in the order sh, sz, cy; updateIndexViews and refreshFromModel use indexes 0–2.
     */
    private static final String[] indexNames = new String[]{"沪指", "深指", "创指"};

    /**
     * The order of these ids sets the column positions in the model's arrays. refreshFromModel
     * reads ids 4 and 34338 as code and market id.
     */
    private static final int[] indexIds = new int[]{
            55,
            10,
            34818,
            34821,
            19,
            4, // stock code
            34338 // market id
    };

    /**
     * Written by receive and read by refreshFromModel on the main thread. It is always replaced by
     * a new model, never changed in place.
     */
    public HQDataModel mModel = null;
    private Handler uiHandler;
    private PSZhiShuItemView shIndexView;
    private PSZhiShuItemView szIndexView;
    private PSZhiShuItemView cyIndexView;
    private ZhiShuItemClickListener listener;
    private int displayMode = ThemeColors.MODE_DEFAULT;

    public PSZhiShuView(Context context) {
        super(context);
        // All three constructors install the same handler; message 0 repaints the tiles from
        // mModel.
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        refreshFromModel();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public PSZhiShuView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        refreshFromModel();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public PSZhiShuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        refreshFromModel();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindItemViews();
        // bindItemViews has already drawn the placeholders using the field's initial value, the
        // same default this resets to.
        resetDisplayMode();
    }

    private void resetDisplayMode() {
        displayMode = ThemeColors.MODE_DEFAULT;
    }

    private void bindItemViews() {
        shIndexView = (PSZhiShuItemView) findViewById(R.id.view_ps_zhishuitem_sh);
        szIndexView = (PSZhiShuItemView) findViewById(R.id.view_ps_zhishuitem_sz);
        cyIndexView = (PSZhiShuItemView) findViewById(R.id.view_ps_zhishuitem_cy);

        shIndexView.setOnClickListener(this);
        szIndexView.setOnClickListener(this);
        cyIndexView.setOnClickListener(this);

        updateIndexViews();
    }

    private void updateIndexViews() {
        // Placeholder state: a fixed code for each tile, "--" for the other texts and the neutral
        // colour.
        shIndexView.updateView(indexNames[0], displayMode, "1A0001", "--", ThemeColors.COLOR_NEUTRAL, "--", "--", "--");
        szIndexView.updateView(indexNames[1], displayMode, "399001", "--", ThemeColors.COLOR_NEUTRAL, "--", "--", "--");
        cyIndexView.updateView(indexNames[2], displayMode, "399006", "--", ThemeColors.COLOR_NEUTRAL, "--", "--", "--");
    }

    @Override
    public void onPageFinishInflate() {

    }

    public int OnNotifyProcess(String notifyMsg) {
        return 0;
    }

    @Override
    public void onBackground() {
        // The null check is needed because onRemove sets uiHandler to null.
        if (uiHandler != null) {
            uiHandler.removeMessages(0);
        }
        EventCenter.unregister(this);
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onRemove() {
        if (uiHandler != null) {
            uiHandler.removeMessages(0);
        }
        EventCenter.unregister(this);
        // Releases the listener, model and tile views. onClick, receive and refreshFromModel all
        // use these fields, so none of them may run after this.
        listener = null;
        uiHandler = null;
        mModel = null;
        shIndexView = null;
        szIndexView = null;
        cyIndexView = null;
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

    /**
     * Builds a rows × ids matrix of values and colours. An id with no values or colours is
     * skipped, so its column stays null and 0. For example, with 3 rows and id 19 missing,
     * values[k][4] is null for k = 0..2.
     */
    @Override
    public void receive(BaseMessage message) {
        if (message instanceof StuffTableStruct && indexIds != null) {
            int rows;
            int cols;
            StuffTableStruct data = (StuffTableStruct) message;
            rows = data.getRow();
            cols = indexIds.length;
            int[][] colors = new int[rows][cols];
            String[][] values = new String[rows][cols];
            for (int i = 0; i < cols && i < indexIds.length; i++) {
                String[] stockValues;
                int[] stockColors;
                int id = indexIds[i];
                stockValues = data.getData(id);
                stockColors = data.getDataColor(id);
                if (stockValues == null || stockColors == null) {
                    continue;
                }
                // Each returned column must hold at least rows entries, or the copy throws.
                for (int k = 0; k < rows; k++) {
                    values[k][i] = stockValues[k];
                    colors[k][i] = stockColors[k];
                }
            }
            HQDataModel m = new HQDataModel();
            m.ids = indexIds;
            m.rows = rows;
            // cols records the number of requested ids, matching the stored arrays.
            m.cols = cols;
            m.values = values;
            m.colors = colors;
            mModel = m;
            // The model is complete before it is published and the message is posted, so the main
            // thread never reads a half-built model.
            Message msg = new Message();
            msg.what = 0;
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void request() {
        MiddlewareProxy.request(9001, 1201, EventCenter.getListenerId(this), "");
    }

    /**
     * Rows are matched by their code string, so row order does not matter and rows with other
     * codes are ignored. The two numeric columns pass through NumberStringUtil.format. One colour,
     * taken from the cell for id 10, is used for the whole tile.
     */
    protected void refreshFromModel() {
        if (mModel != null) {
            int rows = mModel.rows;
            for (int j = 0; j < rows; j++) {
                String code = mModel.getValueById(j, 4);
                String name = mModel.getValueById(j, 10);
                String marketId = mModel.getValueById(j, 34338);//market id
                String priceVariation = NumberStringUtil.format(mModel.getValueById(j, 34821), new StringBuffer());
                String price = NumberStringUtil.format(mModel.getValueById(j, 34818), new StringBuffer());
                String turnover = mModel.getValueById(j, 19);

                int color = ColorUtils.resolveColor(mModel.getColorById(j, 10));

                if ("1A0001".equals(code)) {
                    shIndexView.updateView(indexNames[0], displayMode, code, name, color, priceVariation, price, turnover);
                    shIndexView.setMarketId(marketId);
                } else if ("399001".equals(code)) {
                    szIndexView.updateView(indexNames[1], displayMode, code, name, color, priceVariation, price, turnover);
                    szIndexView.setMarketId(marketId);
                } else if ("399006".equals(code)) {
                    cyIndexView.updateView(indexNames[2], displayMode, code, name, color, priceVariation, price, turnover);
                    cyIndexView.setMarketId(marketId);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {

        // When the listener is a StockListPresenter, its selection is cleared before the tile
        // choice is passed on.
        if (listener instanceof StockListPresenter) {
            ((StockListPresenter) listener).clearSelection();
        }

        EQBasicStockInfo info = null;
        int id = view.getId();
        switch (id) {
            case R.id.view_ps_zhishuitem_sh:
                info = shIndexView.getStockInfo();
                break;
            case R.id.view_ps_zhishuitem_sz:
                info = szIndexView.getStockInfo();
                break;
            case R.id.view_ps_zhishuitem_cy:
                info = cyIndexView.getStockInfo();
                break;
            default:
                break;
        }
        notifyItemClicked(info);
    }

    private void notifyItemClicked(EQBasicStockInfo info) {
        // The listener is called only when it is set and the info has non-empty name, code and
        // market.
        if (listener != null && !TextUtils.isEmpty(info.mStockName) && !TextUtils.isEmpty(info.mStockCode) && !TextUtils.isEmpty(info.mMarket)) {
            listener.onItemSelected(info);
        }
    }

    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    public void setZhiShuItemClickListener(ZhiShuItemClickListener listener) {
        this.listener = listener;
    }

    public interface ZhiShuItemClickListener {
        void onItemSelected(EQBasicStockInfo info);
    }

}
