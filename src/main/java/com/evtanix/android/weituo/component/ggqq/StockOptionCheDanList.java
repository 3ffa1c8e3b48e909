/*
 * Shows the option account's open orders as a list and cancels one on request. requestByRefresh
 * asks frame 3616, page 22056 with this view registered as the receiver. receive turns a table
 * answer into rows of seven cells in FIELD_IDS order and posts them to the main thread, where rows
 * and the adapter change together. Tapping a row asks first and then sends page 22054 with the
 * row's order id. A NoticeMessage answer shows in a dialog whose OK either opens the option login
 * page (id 3000) or asks for the list again; onRemove unregisters the view.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver2;
import unnamed.DataStruct;
import unnamed.DialogUtils;
import unnamed.InstanceManager;
import unnamed.NoticeMessage;

/**
 * 期权撤单列表: the option account's open orders on the option trading page (StockOptionTransaction),
 * under frame 3616, page 22056 (table 3951 contract name, 2109 operation, 2127 price, 2126 amount,
 * 2128 amount dealt, 2140 time, 2135 order id). A picked order is cancelled after a question
 * (page 22054, ctrl 2135 the order id); the answer shows and the list is asked again.
 */
public class StockOptionCheDanList extends RelativeLayout implements DataReceiver2, AdapterView.OnItemClickListener {

    /**
     * Column ids read from each table answer; a field's index here is its cell index in a row, so
     * the question's order[0..3] and the cancel's order[6] depend on this order.
     */
    private static final int[] FIELD_IDS = { 3951, 2109, 2127, 2126, 2128, 2140, 2135 };
    /**
     * Only the first six cells are shown by the item layout; the seventh, the order id from 2135,
     * stays in the row for the cancel request alone.
     */
    private static final int[] VIEW_IDS = { R.id.result0, R.id.result1, R.id.result2, R.id.result3, R.id.result4,
            R.id.result5 };

    /**
     * Answers may arrive off the main thread, so every change to rows and every dialog goes
     * through this handler; the adapter sees rows change only on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Rows of cells in FIELD_IDS order, owned by the main thread and replaced whole on each table
     * answer.
     */
    private final List<String[]> rows = new ArrayList<>();
    private ListView listView;
    private BaseAdapter adapter;

    public StockOptionCheDanList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list view exists only once the layout is inflated, so the adapter and click listener
        // are set here and not in the constructor.
        listView = findViewById(R.id.stockcodelist);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public Object getItem(int position) {
                return rows.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    // A recycled view already carries the item layout; only a null one is
                    // inflated.
                    view = View.inflate(getContext(), R.layout.view_weituo_stock_option_list_item, null);
                }
                for (int i = 0; i < VIEW_IDS.length; i++) {
                    ((TextView) view.findViewById(VIEW_IDS[i])).setText(rows.get(position)[i]);
                }
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void initTheme() {
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        for (int id : new int[] { R.id.qiquan, R.id.chengbenandnewprice, R.id.chicangandcanuse, R.id.yingkui }) {
            ((TextView) findViewById(id)).setTextColor(textColor);
        }
    }

    @Override
    public void request() {
        requestByRefresh();
    }

    public void requestByRefresh() {
        // Each request registers this view again and passes the returned id, so the answer lands
        // in receive.
        MiddlewareProxy.request(3616, 22056, InstanceManager.register(this), "");
    }

    public void onRemove() {
        InstanceManager.unregister(this);
    }

    @Override
    public void receive(DataStruct data) {
        if (data instanceof StuffTableStruct) {
            StuffTableStruct table = (StuffTableStruct) data;
            final List<String[]> answered = new ArrayList<>();
            for (int row = 0; row < table.getRowCount(); row++) {
                String[] cells = new String[FIELD_IDS.length];
                for (int i = 0; i < FIELD_IDS.length; i++) {
                    // A column that is absent fills "--" into every row; for example, with no 2140
                    // column, cell 5 of each row reads "--".
                    String[] values = table.getData(FIELD_IDS[i]);
                    cells[i] = values == null ? "--" : values[row];
                }
                answered.add(cells);
            }
            // The new rows are built first and handed over whole, so the list never shows a
            // half-filled table.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    rows.clear();
                    rows.addAll(answered);
                    adapter.notifyDataSetChanged();
                }
            });
        } else if (data instanceof NoticeMessage) {
            final NoticeMessage notice = (NoticeMessage) data;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final Dialog dialog = DialogUtils.createInfoDialog(getContext(), notice.getCaption(),
                            notice.getContent(), getResources().getString(R.string.button_ok));
                    dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Id 3000 sends the user to the option login page; any other notice
                            // re-asks for the list, so a cancelled order drops out.
                            if (notice.getId() == 3000) {
                                MiddlewareProxy.gotoQiQuanLoginPage();
                            } else {
                                requestByRefresh();
                            }
                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The question shows contract name, operation, price and amount (cells 0 to 3); order[6],
        // the order id, is what the request carries.
        final String[] order = rows.get(position);
        final Dialog dialog = DialogUtils.createConfirmDialog(getContext(), "撤单",
                order[0] + " " + order[1] + " " + order[2] + " x " + order[3],
                getResources().getString(R.string.button_cancel), getResources().getString(R.string.button_ok));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The cancel sends one control, 2135, set to the order id; registering this view
                // again brings its answer to receive.
                MiddlewareProxy.request(3616, 22054, InstanceManager.register(StockOptionCheDanList.this),
                        "ctrlcount=1\nctrlid_0=2135\nctrlvalue_0=" + order[6]);
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
